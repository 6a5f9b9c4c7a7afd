/*
 * Adapts the hicar ADAS commands to IMsgHandler. Outgoing commands use their own name, and for the
 * two ADAS commands the send parameter becomes the detail string. Incoming mail reacts only to
 * ADAS state.
 */
package com.bririrex.app.sdk.bz.hicar;

import com.bririrex.app.sdk.api.AbsApi;
import com.bririrex.app.sdk.api.IMsgHandler;
import com.bririrex.app.sdk.api.mail.VYMailMsg;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.transport.model.RspMsg;
import com.bririrex.app.sdk.transport.model.SendMsg;
import com.bririrex.app.sdk.utils.VLog;

import org.json.JSONObject;

public class HicarMsgHandler implements IMsgHandler {
	private static final String TAG = "HicarMsgHandler";

	@Override
	public String getRealCmd(AbsApi cm) {
		return cm.cmdName;
	}

	@Override
	public String getSendCmdDetail(AbsApi cm, SendMsg sndMsg) {
		String msgDtl = "";
		// Both ADAS commands need paramObj to be a String, or the cast throws. Other commands send
		// an empty detail.
		switch (cm) {
			case DEV_SET_ADAS_STATE:// 设置adas 用户单次开关状态
				msgDtl = (String) sndMsg.paramObj;
				break;
			case DEV_SET_ADAS_SWITCH:// 设置adas 用户全局开关状态
				msgDtl = (String) sndMsg.paramObj;
				break;
			default:
				break;
		}
		return msgDtl;
	}

	@Override
	public void handleSynMsg(AbsApi cmd, RspMsg rspMsg) {
		VLog.v(TAG, "handleSynMsg:"+rspMsg);
	}


	@Override
	public void handleMailMsg(Device dev, Object mailMsg, JSONObject dataObj) {
		switch ((VYMailMsg) mailMsg) {
			case MSG_AdasState:
				// optInt yields 0 when adasstate is missing, so such a message reports status 0
				// and still refreshes the card.
				HicarAdasMgr.getInstance().adasCameraStatus = dataObj.optInt("adasstate");
				HicarAdasMgr.getInstance().updateOngoingCard(true);
				break;
			default:
				break;
		}
	}

}
