/*
 * Routes live-video messages by their AbsApi value, and leaves the work to a single
 * LiveMsgHandlerHelper. For outgoing requests it asks the helper for the body string. For
 * synchronous replies it parses results onto the Device or into the live manager. For mail
 * messages pushed by the device it hands the JSON root to the matching helper method. The command
 * name sent is api.cmdName unchanged. An API or mail id outside the switches gets an empty body on
 * send and no action on receive.
 */
package com.bririrex.app.sdk.bz.livemgr.handler;

import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.GlobalMsgID;
import com.bririrex.app.sdk.api.AbsApi;
import com.bririrex.app.sdk.api.IMsgHandler;
import com.bririrex.app.sdk.api.mail.VYMailMsg;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.bz.livemgr.mode.PlaybackFileInfo;
import com.bririrex.app.sdk.transport.model.RspMsg;
import com.bririrex.app.sdk.transport.model.SendMsg;
import com.bririrex.app.sdk.utils.VLog;

import java.util.List;

import org.json.JSONObject;

public class LiveMsgHandler implements IMsgHandler {
	private static final String TAG = "LiveMsgHandler";
	LiveMsgHandlerHelper helper;

	public LiveMsgHandler() {
		helper = new LiveMsgHandlerHelper();
	}

	@Override
	public String getRealCmd(AbsApi api) {
		return api.cmdName;
	}

	@Override
	public String getSendCmdDetail(AbsApi api, SendMsg sendMsg) {

		String msg = "";
		// Both paging queries share one body builder. Any API without a case here is sent with an
		// empty detail string.
		switch (api) {
		case LIVE_VIDEO_CAP_SET:    //直播参数设置
			msg = helper.liveVideoCapSetDetail(sendMsg);
			break;
		case PLAYBACK_LIVE_SWITCH:
			msg = helper.playbackLiveSwitch(sendMsg);
			break;
		case SET_VIDEO_LOCK:
			msg = helper.videoLockSwitch(sendMsg);
			break;
		case PLAYBACK_FILE_PAGE_LIST_QUERY_REAR:  //录像列表分页查询
		case PLAYBACK_FILE_PAGE_LIST_QUERY:
			msg = helper.playbackFilePageListQuery(sendMsg);
			break;
		case VIDEO_RECORD_OPT:
			msg = helper.videoRecordOperate(sendMsg);
			break;
		case VIDEO_RECORD_SETCLIPREGION:
			msg = helper.videoRecordClip(sendMsg);
			break;
		case NOTIFICATION_CAM_PREVIEW_STATUS:
			msg = helper.setPreviewStatus(sendMsg);
			break;
		default:
			// 其他消息不需要处理
			break;
		}
		return msg;
	}

	@Override
	public void handleSynMsg(AbsApi api, RspMsg rspData) {

		// A failed reply is only logged. Nothing is parsed, and neither the device nor
		// rspData.cusObj changes.
		if (rspData.faultNo != 0) {
			VLog.w(TAG, "faultNo:" + rspData.faultNo);
			return;
		}
		// The reply's device is expected to be a Device. Every case below reads it or passes it
		// on.
		Device dev = (Device) rspData.device;

		List<PlaybackFileInfo> fileList = null;
		switch (api) {

		case LIVE_VIDEO_CAP_REQ:   //获取视频参数
			dev.capacity = helper.parseCapacity(rspData);
			break;
		
		case LIVE_MODE_QUERY:   //当前直播模式查询
			helper.liveModeQuery(rspData);
			break;
		case PLAYBACK_FILE_PAGE_LIST_QUERY: //摄像头视频录像列表分页查询
		case PLAYBACK_FILE_PAGE_LIST_QUERY_REAR:
		case PLAYBACK_FILE_LIST_QUERY:
		case PLAYBACK_FILE_LIST_QUERY_POST_CAM:
			// The helper merges this reply into the stored list. A null result (reply not JSON, or
			// no files) leaves the stored lists as they were, but the thumbnail task below still
			// starts.
			fileList = helper.playbackFilelistQuery(rspData);
			if (fileList != null) {
				AppLib.getInstance().liveMgr.setDevPlaybackList(dev, fileList);
				// Listeners hear of the whole list (type 0) only when this device is the one
				// currently being operated.
				if(dev.getCurOprDev().equals(dev)){
					AppLib.getInstance().liveMgr.notifyPlaybackListChanged(0, fileList);
				}
			}
			helper.startDownloadThumbTask(dev);
			break;
		
		case PLAYBACK_FILE_LIST_QUERY_MODE:
			//分页状态查询
			helper.prasePageStatus(rspData);
			break;
		case QUERY_VIDEO_LOCK_LIST:
			// The lock list is handed back in cusObj for whoever issued the query to read.
			rspData.cusObj = helper.videoLockQuery(rspData);
			break;
		case VIDEO_RECORD_GETCLIPREGION:
			AppLib.getInstance().liveMgr.notifyMessage(GlobalMsgID.DEVICE_VIDEO_REGION_GET_STATUS, rspData);
			break;
		default:
			// 其他消息不需要处理
			break;
		}
	}
	
	@Override
	public void handleMailMsg(Device dev, Object mailMsg, JSONObject root) {
		// The mail object is expected to be a VYMailMsg. Any other type fails on the cast.
		VYMailMsg msgId = (VYMailMsg) mailMsg;

		switch (msgId) {
		case MSG_PlaybackFileSwitched: {
			helper.mailHandlePlaybakFileSwitch(dev, root);
		}
			break;
		case MSG_CameraCaptureDone:
			helper.mailHandleCaptureDone(dev, root);
			break;
		case MSG_PlaybackListUpdate:
			helper.mailHandlePlaybackListUpdate(dev, root);
			break;
		case MSG_PlaybackLiveSwitch:
			helper.mailHandlePlaybackStatusUpdate(dev, root);
			break;
		case MSG_PbResolutionChanged:
			helper.mailHandlePbChange(dev,root);
			
		default:
			// 其他消息不需要处理
			break;
		}
	}
}
