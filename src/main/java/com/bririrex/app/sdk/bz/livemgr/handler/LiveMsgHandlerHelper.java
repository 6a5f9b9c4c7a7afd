package com.bririrex.app.sdk.bz.livemgr.handler;

import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.GlobalMsgID;
import com.bririrex.app.sdk.bz.albummgr.mode.VBaseFile;
import com.bririrex.app.sdk.bz.albummgr.mode.VImage;
import com.bririrex.app.sdk.bz.albummgr.mode.VVideo;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.bz.devmgr.model.DeviceCap;
import com.bririrex.app.sdk.bz.livemgr.mode.DevFileInfo;
import com.bririrex.app.sdk.bz.livemgr.mode.PlaybackFileInfo;
import com.bririrex.app.sdk.bz.livemgr.service.ILiveStateListener;
import com.bririrex.app.sdk.transport.model.JsonRspMsg;
import com.bririrex.app.sdk.transport.model.RspMsg;
import com.bririrex.app.sdk.transport.model.SendMsg;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.VRunnable;
import com.bririrex.app.sdk.utils.VThreadPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns SendMsg.paramObj into JSON request bodies and parses JSON replies and device pushes for
 * live view and playback. Parsed values go onto the Device and its DeviceCap, or into the live
 * manager's per-device playback list and video-file list. Listeners get
 * liveMgr.notifyPlaybackListChanged with a type code (0 for the whole list, 1 for one switched
 * file, 3 for a playtime string), and only when the device is the current operated device.
 * prasePageStatus sets the pageTotalCount that the thumbnail scan compares against the list size,
 * so the page status should be known before the scan can treat the list as complete.
 */
public class LiveMsgHandlerHelper {
	private static final String TAG = "LiveMsgHandlerHelper";

	/**
	 * paramObj must already be a JSONObject. It is sent as is.
	 */
	public String playbackLiveSwitch(SendMsg sendMsg) {
		JSONObject msgDetail = (JSONObject) sendMsg.paramObj;
		return msgDetail.toString();
	}
	
	public String setPreviewStatus(SendMsg sendMsg) {
		JSONObject msgDetail = (JSONObject) sendMsg.paramObj;
		return msgDetail.toString();
	}
	
	/**
	 * Writes into the device's existing DeviceCap and returns that same object. A non-JSON reply
	 * returns it unchanged, and a missing key gives "" or 0 through the opt getters.
	 */
	protected DeviceCap parseCapacity(RspMsg rspInfo){
		Device dev = (Device)rspInfo.device;
		DeviceCap cap = dev.capacity;
		if(rspInfo instanceof JsonRspMsg){
			JSONObject root = ((JsonRspMsg)rspInfo).jsonRstData;
			cap.audioType = root.optString("aud_pt");
			cap.bitRate = root.optInt("bs_bitrat");
			cap.frameRate = root.optInt("bs_frmrate");
			cap.resolutionRatio = root.optString("bs_pixel");
			cap.audioSampleRate = root.optInt("aud_samplerate");
		}
		return cap;
	}
	
	/**
	 * 当前直播模式查询
	 * @param rspInfo
	 */
	public void liveModeQuery(RspMsg rspInfo){
		if(rspInfo instanceof JsonRspMsg){
			JSONObject root = ((JsonRspMsg)rspInfo).jsonRstData;
			Device dev = (Device)rspInfo.device;
			// "playback" maps to 2. Any other value, including a missing key, maps to 1.
			dev.capacity.curLiveMode = root.optString("playmode").equals("playback")?2:1;//1-直播画面 2-回放画面
			dev.capacity.curStreamType = root.optInt("stream_type");
			dev.capacity.curFrameRate = root.optInt("frmrate");
		}
	}
	
	public String liveVideoCapSetDetail(SendMsg sendMsg) {

		// Only the current stream type and frame rate are sent. If put fails, the error is logged
		// and whatever was built so far is still returned.
		DeviceCap cap = (DeviceCap) sendMsg.paramObj;
		JSONObject msgJ = new JSONObject();
		try {
			msgJ.put("stream_type", cap.curStreamType);
			msgJ.put("frmrate", cap.curFrameRate);
		} catch (JSONException e) {
			VLog.e(TAG, "", e);
		}
		return msgJ.toString();
	}
	
	/**
	 * Each reply is added to what earlier pages stored. The method starts from copies of the
	 * stored playback and video-file lists and appends the files in this reply. It returns null if
	 * the reply is not JSON or has no "file" entries, and then nothing stored changes.
	 */
	public List<PlaybackFileInfo> playbackFilelistQuery(RspMsg rspInfo) {
		if (rspInfo instanceof JsonRspMsg) {
			JSONObject root = ((JsonRspMsg) rspInfo).jsonRstData;
			Device dev = (Device) rspInfo.device;
			List<PlaybackFileInfo> fileList = new ArrayList<PlaybackFileInfo>();
			List<DevFileInfo> devVideoFiles = new ArrayList<DevFileInfo>();
			// Working on copies means the stored lists change only through setDevVideoFiles here
			// and setDevPlaybackList in the caller.
			fileList.addAll(AppLib.getInstance().liveMgr.getDevPlaybackList(dev));
			devVideoFiles.addAll(AppLib.getInstance().liveMgr.getDevVideoFiles(dev));
			//文件列表按开始时间升序排列后再处理
			JSONArray fileListJsonArray = root.optJSONArray("file");
			if(fileListJsonArray==null||fileListJsonArray.length()<=0){
				return null;
			}
			ArrayList<JSONObject> singleFils = new ArrayList<JSONObject>();
			for(int i=0;i<fileListJsonArray.length();i++){
				singleFils.add(fileListJsonArray.optJSONObject(i));
			}
			// Start times are compared as strings, which matches number order only when they have
			// the same digit count: "900" sorts after "1000".
			Collections.sort(singleFils, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject lhs, JSONObject rhs) {
					String str1 = lhs.optString("starttime");
					String str2 = rhs.optString("starttime");
					if(str1.compareTo(str2) > 0){
						return 1;
					}else if(str1.compareTo(str2) < 0){
						return -1;
					}
					return 0;
				}
			});
			boolean isAllfileDownload = false;
			for (JSONObject singleFileObj : singleFils) {
				String fileName = singleFileObj.optString("name");
				// A missing or non-numeric starttime or endtime throws NumberFormatException, and
				// the rest of the reply is lost.
				long startTime = Long.parseLong(singleFileObj.optString("starttime"));
				long endTime = Long.valueOf(singleFileObj.optString("endtime"));
				float compressRaito = PlaybackFileInfo.getCompressRaitoByName(fileName);
				int matchval = singleFileObj.optInt("matchval");
				long fileSize = singleFileObj.optLong("size");
				// A file with a zero time is left out of both lists. A reversed range is clamped:
				// start 100 and end 90 become end 101, giving a duration of 1.
				if (startTime == 0 || endTime == 0) {
					VLog.v(TAG, "playbackFilelistQuery file error to remove:" + fileName);
					continue;
				} else if (startTime > endTime) {
					endTime = startTime + 1;
				}
				DevFileInfo devFile = new DevFileInfo();
				devFile.startTime = startTime;
				devFile.endTime = endTime;
				devFile.name = fileName;
				devFile.compressRaito = compressRaito;
				devFile.matchval = matchval;
				devVideoFiles.add(devFile);
				//如果有一个匹配就说明这个文件在SD卡上面将存在小流视频文件
				if(devFile.matchval == DevFileInfo.MATCHVAL_ALL){
					isAllfileDownload = true;
				}
				// Duration is end minus start, and each file starts with an empty thumbnail list.
				PlaybackFileInfo pbFile = new PlaybackFileInfo(fileName, startTime, endTime, endTime - startTime, compressRaito, new ArrayList(), fileSize);
				fileList.add(pbFile);
			}

			AppLib.getInstance().liveMgr.setDevVideoFiles(dev, devVideoFiles);
			// One MATCHVAL_ALL file is enough to mark the device as supporting small streams and
			// save it through devDao. This code never sets the flag back to false.
			if(isAllfileDownload && !dev.isSuportSmallStream()){
				dev.capacity.isSuportSmallStream = true;
				AppLib.getInstance().devMgr.devDao.update(dev);
			}
			return fileList;
		}
		return null;
	}

	/**
	 * Runs only when the device supports thumbnails. The pooled task waits 100 ms, marks the
	 * device's playback manager as all-downloading and may scan local thumbnails. The manager's
	 * own download task starts at once on the calling thread.
	 */
	public void startDownloadThumbTask(final Device dev) {
		if (dev.capacity.isSupportThumb) {
			VThreadPool.start( new VRunnable("down_playback_thumb") {
					@Override
					public void vrun() {
						TimeUtils.sleep(100);
						AppLib.getInstance().liveMgr.getDevPlaybackMgr(dev).isAllDownloading = true;
						List<PlaybackFileInfo> curFileList = AppLib.getInstance().liveMgr.getDevPlaybackList(dev);
						// 列表已全部获取时才扫描本地缩略图
						if(curFileList.size() >= dev.pageTotalCount){
							AppLib.getInstance().liveMgr.getDevPlaybackMgr(dev).scanNativeThumbData(dev, curFileList);
						}
					}
			});
			AppLib.getInstance().liveMgr.getDevPlaybackMgr(dev).startDownloadThumbTask(dev);
		}

	}
	
	/**
	 * Builds the single playback file the device switched to and passes it to listeners with type
	 * 0. A null device, or a start not before its end, drops the push.
	 */
	public void mailHandlePlaybakFileSwitch(Device dev,JSONObject root){
		if (dev == null) {
			VLog.i(TAG, "mailHandlePlaybakFileSwitch dev=NULL");
			return;
		}
		// 回放文件切换
		String fileName = root.optString("name");
		long startTime = Long.parseLong(root.optString("starttime"));
		long endTime = Long.valueOf(root.optString("endtime"));
		if (startTime >= endTime) {
			VLog.i(TAG, "mailHandlePlaybakFileSwitch date error :"+startTime+" "+endTime);
			return;
		}
		float compressRaito = PlaybackFileInfo.getCompressRaitoByName(fileName);
		PlaybackFileInfo fileInfo = new  PlaybackFileInfo(fileName, startTime, endTime, endTime - startTime, compressRaito);
		fileInfo.name = fileName;
		if(dev.getCurOprDev().equals(dev)){
			AppLib.getInstance().liveMgr.notifyPlaybackListChanged(1, fileInfo);
		}
		
	}
	
	public void mailHandleCaptureDone(Device dev,JSONObject root){
		String imgName = root.optString("imgname");
		if(StringUtils.isEmpty(imgName)){
			return;
		}
		// The image is addressed as http on the device's IP address with imgName as the path. The
		// URL goes out in RspMsg.dataStr with DEVICE_NEW_CAPTURE_COMING. An empty imgname sends
		// nothing.
		String picUrl = "http://" + dev.ipAddrStr + "/" + imgName;
		RspMsg rspMsg = new RspMsg();
		rspMsg.dataStr = picUrl;
		rspMsg.device = dev;
		AppLib.getInstance().liveMgr.notifyMessage(GlobalMsgID.DEVICE_NEW_CAPTURE_COMING, rspMsg);
	}
	
	public void mailHandlePlaybackListUpdate(Device dev,JSONObject root){
		if (dev == null) {
			VLog.i(TAG, "mailHandlePlaybackListUpdate dev=NULL");
			return;
		}
		// Only "delete" and "add" change the playback list. Any other action still adds the file
		// to the video-file list as a non-delete and still notifies listeners.
		String action = root.optString("action");
		boolean isDeleteAction = action.equals("delete");
		boolean isAddAction = action.equals("add");
		long startTime = Long.parseLong(root.optString("starttime"));
		long endTime = Long.valueOf(root.optString("endtime"));
		if (startTime >= endTime) {
			VLog.i(TAG, "mailHandlePlaybackListUpdate date error :"+startTime+" "+endTime);
			return;
		}
		String fileName = root.optString("name");
		float compressRaito = PlaybackFileInfo.getCompressRaitoByName(fileName);
		int matchVal = root.optInt("matchval");
		Device orgDev = dev;
		// A rear-camera file on a hardware-associated device is applied to the first associated
		// device. orgDev is kept so that the current-device check and the list sent at the end
		// refer to the device the push came from.
		if(dev.isAssociateByHard() && VBaseFile.isRearCamFile(fileName)){
			VLog.v(TAG, "this is rear cam file:"+fileName);
			if (dev.associationdevList != null && !dev.associationdevList.isEmpty()) {
				VLog.v(TAG, "reset target dev");
				dev = dev.associationdevList.get(0);
			}
		}
		// The small-stream check uses the push's own matchval on the target device, the same rule
		// as for list query replies.
		if(matchVal == DevFileInfo.MATCHVAL_ALL && !dev.isSuportSmallStream()){
			dev.capacity.isSuportSmallStream = true;
			AppLib.getInstance().devMgr.devDao.update(dev);
		}
		PlaybackFileInfo fileInfo = new  PlaybackFileInfo(fileName, startTime, endTime, endTime - startTime, compressRaito);
		if(isDeleteAction){
			fileInfo.isDelete = true;
			AppLib.getInstance().liveMgr.updatePlaybackList(dev,fileInfo);
			AppLib.getInstance().liveMgr.getDevPlaybackMgr(dev).deleteOnePlaybackFile(fileInfo, false);
			//紧急文件：从下载队列移除并通知本地资源
			if(PlaybackFileInfo.isGsensorFile(fileName)){
				VLog.v(TAG, "miniOne urgent file, notify delete name = "+fileName);
				ArrayList<VBaseFile> listDel = new ArrayList<>();
				if(fileName.toUpperCase().endsWith(".JPG"))
					listDel.add(new VImage(fileName,dev));
				else
					listDel.add(new VVideo(fileName,dev));
				AppLib.getInstance().localResMgr.downMgr.remove(listDel);
				AppLib.getInstance().localResMgr.notifyMessage(GlobalMsgID.RESOURCE_REMOTE_FILE_CHANGE, listDel);
			}
		}else if(isAddAction){
			fileInfo.isDelete = false;
			AppLib.getInstance().liveMgr.updatePlaybackList(dev,fileInfo);
			AppLib.getInstance().liveMgr.getDevPlaybackMgr(dev).startDownloadThumbTask(dev);
		}
		DevFileInfo devVideoFile = new DevFileInfo();
		devVideoFile.startTime = startTime;
		devVideoFile.endTime = endTime;
		devVideoFile.name = root.optString("name");
		devVideoFile.compressRaito = compressRaito;
		// This entry carries no matchval. The live manager adds it, or removes it when the action
		// is delete.
		AppLib.getInstance().liveMgr.updateDevVideoFileList(dev, devVideoFile, isDeleteAction);
		if(orgDev.equals(orgDev.getCurOprDev())){
			AppLib.getInstance().liveMgr.notifyPlaybackListChanged(0, AppLib.getInstance().liveMgr.getDevPlaybackList(orgDev));
		}
	}
	
	public void mailHandlePlaybackStatusUpdate(Device dev,JSONObject root){
		String switchKey = root.optString("switch");
		String playTime = root.optString("playtime");
		if(dev.getCurOprDev().equals(dev)){
			// The switch and playtime strings are turned into a playback status, but only for the
			// current operated device.
			AppLib.getInstance().liveMgr.updatePlaybackStatus(ILiveStateListener.PLAYBACK_STATUS.getPlaybackStatus(switchKey, playTime,dev));
		}
	}
	
	public String videoLockSwitch(SendMsg sendMsg) {
		VVideo video = (VVideo)sendMsg.paramObj;
		JSONObject msgJ = new JSONObject();
		try {
			// The request asks for the opposite of the video's current state: a locked video sends
			// "unlock", and an unlocked one sends "lock".
			msgJ.put("switch", video.getIsLocked()?"unlock":"lock");
			msgJ.put("filename", video.getName());
		} catch (JSONException e) {
			VLog.e(TAG, "", e);
		}
		return msgJ.toString();
	}
	
	/**
	 * The reply must be a JsonRspMsg. Every file listed is returned marked as locked, and a
	 * missing or empty array gives an empty list, not null.
	 */
	public Object videoLockQuery(RspMsg rspInfo){
		List<VVideo> lockList = new ArrayList<VVideo>();
		JSONArray fileListJsonArray = ((JsonRspMsg)rspInfo).jsonRstData.optJSONArray("file");
		if(fileListJsonArray==null||fileListJsonArray.length()==0){
			return lockList;
		}
		for(int i=0;i<fileListJsonArray.length();i++){
			JSONObject fileObj = fileListJsonArray.optJSONObject(i);
			String fileName = fileObj.optString("filename");
			VVideo video = new VVideo(fileName, (Device)rspInfo.device);
			video.setIsLocked(true);
			lockList.add(video);
		}
		return lockList;
	}
	
	public void videoRegionQuery(RspMsg rspInfo){
		JSONObject root = ((JsonRspMsg) rspInfo).jsonRstData;
		// Listeners receive the raw JSON root here, not the RspMsg.
		AppLib.getInstance().liveMgr.notifyMessage(GlobalMsgID.DEVICE_VIDEO_REGION_GET_STATUS, root);
	}
	public void mailHandlePbChange(Device dev,JSONObject root){
		if(dev.getCurOprDev().equals(dev)){
			// Type 3 carries only the playtime string. The device must be the current operated
			// device.
			AppLib.getInstance().liveMgr.notifyPlaybackListChanged(3, root.optString("playtime"));
		}
	}
	public String videoRecordOperate(SendMsg sendMsg) {
		JSONObject msgJ = new JSONObject();
		try {
			// Only a paramObj equal to the String "0" gives "off". Anything else, such as the
			// Integer 0, gives "on".
			msgJ.put("record_status", sendMsg.paramObj.equals("0")?"off":"on");
		} catch (JSONException e) {
			VLog.e(TAG, "", e);
		}
		return msgJ.toString();
	}
	public String videoRecordClip(SendMsg sendMsg) {
		// The clip region body is whatever paramObj's toString returns.
		return sendMsg.paramObj.toString();
	}
	public void prasePageStatus(RspMsg rspInfo) {
		JSONObject root = ((JsonRspMsg) rspInfo).jsonRstData;
		Device dev = (Device) rspInfo.device;
		// Only "on" enables paging. filenum becomes pageTotalCount, which the thumbnail scan uses
		// as the full list size.
		dev.pageStatus = root.optString("page_status").equals("on");
		dev.pageTotalCount = root.optInt("filenum");
	}
	public String playbackFilePageListQuery(SendMsg sendMsg) {
		// paramObj must be a HashMap holding startnum and endnum. With org.json, a missing key
		// puts null, which leaves that field out of the body.
		HashMap<String, Object> params = (HashMap<String, Object>) sendMsg.paramObj;
		JSONObject msgJ = new JSONObject();
		try {
			msgJ.put("startnum", params.get("startnum"));
			msgJ.put("endnum", params.get("endnum"));
		} catch (JSONException e) {
			VLog.e(TAG, "", e);
		}
		return msgJ.toString();
	}
}
