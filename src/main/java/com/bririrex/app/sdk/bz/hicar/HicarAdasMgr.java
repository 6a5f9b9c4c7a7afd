/*
 * Receives raw device data, splits it into NUL-separated JSON messages, and passes ADAS state
 * messages to HicarMsgHandler. That handler writes adasCameraStatus back into this singleton and
 * calls updateOngoingCard. UI code sets the static callbacks to hear about ongoing-card and
 * guide-card updates.
 */
package com.bririrex.app.sdk.bz.hicar;

import com.bririrex.app.sdk.api.mail.VYMailMsg;
import com.bririrex.app.sdk.transport.IDataHandler;
import com.bririrex.app.sdk.transport.model.AsynRspMsg;
import com.bririrex.app.sdk.utils.VCallBack;
import com.bririrex.app.sdk.utils.VLog;

import java.nio.charset.StandardCharsets;
import java.util.LinkedList;

import org.json.JSONObject;

public class HicarAdasMgr implements IDataHandler {
	private static final String TAG = "HicarAdasMgr";
	/**
	 * Reused across calls and cleared at the start of each handleData, which is synchronized so
	 * calls do not interleave on it.
	 */
	private LinkedList<JSONObject> msgList = new LinkedList<JSONObject>();


	/**
	 * Stays -1 until the first ADAS state message arrives.
	 */
	public int adasCameraStatus = -1;
	/**
	 * A single NUL character that separates messages within one buffer.
	 */
	private static final String MSG_SPLIT = new String(new byte[] { 0 });
	private HicarMsgHandler rstHandler = new HicarMsgHandler();
	public static VCallBack vAdasCallBack;
	public static VCallBack vUpdateCallBack;

	private static volatile HicarAdasMgr instance;

	/**
	 * Double-checked locking; the volatile instance field keeps other threads from seeing a
	 * half-built object.
	 */
	public static HicarAdasMgr getInstance() {
		if (instance == null) {
			synchronized (HicarAdasMgr.class) {
				if (instance == null) {
					instance = new HicarAdasMgr();
				}
			}
		}
		return instance;
	}

	private HicarAdasMgr(){}

	public void updateOngoingCard(boolean ongoingCardShow){
		// 通知ongoingcard更新卡片
		if(vAdasCallBack != null) {
			vAdasCallBack.callBack(ongoingCardShow);
		}
	}

	public void updateGuideCard(boolean isShow) {
		if(vUpdateCallBack != null) {
			vUpdateCallBack.callBack(isShow);
		}
	}

	/**
	 * Only the first listLen bytes are decoded. Pieces that are not valid JSON are logged and
	 * skipped. A message without msgid or data, or whose data is not a JSON object string, is
	 * dropped without logging.
	 */
	@Override
	public synchronized void handleData(byte[] resData, int listLen) {
		String[] msgStrAry = null;
		try {
			msgStrAry = new String(resData, 0, listLen, StandardCharsets.UTF_8).split(MSG_SPLIT);
		} catch (Exception e) {
			VLog.e(TAG, e);
			return;
		}
		msgList.clear();
		JSONObject msgDataJson = null;
		for (String msgData : msgStrAry) {
			try {
				msgDataJson = new JSONObject(msgData);
				msgList.add(msgDataJson);
			} catch (Exception e) {
				VLog.e(TAG, "buff less than msgData!!!!!  " + msgData, e);
			}
		}
		String msgId;
		for (JSONObject msgObj : msgList) {
			try {
				msgId = msgObj.getString("msgid");
				if (msgId.equals(VYMailMsg.MSG_AdasState.msgId)) {
					VLog.v(TAG, "handleData ADAS:"+msgObj.toString());
					String dataStr = msgObj.getString("data");
					JSONObject json = new JSONObject(dataStr);
					rstHandler.handleMailMsg(null,VYMailMsg.MSG_AdasState,json);
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void handleData(AsynRspMsg rsp) {}

	@Override
	public void handleDataException(int statCode) {}
}
