/*
 * Decodes a buffer of NUL-separated JSON messages from the device, orders them, and passes each to
 * a MailMsgHandler along with the owning device. Event, parking and G-sensor messages go to the
 * head of the list, so they are dispatched first. The method is synchronized because msgList is an
 * instance field cleared and refilled on every call.
 */
package com.bririrex.app.sdk.api;

import com.bririrex.app.sdk.api.mail.MailMsgHandler;
import com.bririrex.app.sdk.api.mail.VYMailMsg;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.transport.IDataHandler;
import com.bririrex.app.sdk.transport.model.AsynRspMsg;
import com.bririrex.app.sdk.utils.VLog;

import java.nio.charset.StandardCharsets;
import java.util.LinkedList;

import org.json.JSONObject;

public class QuickMsgHandler implements IDataHandler {
	private static final String TAG = "QuickMsgHandler";
	private static final String MSG_SPLIT = new String(new byte[] { 0x00 });

	private Device device;
	private MailMsgHandler msgHandler;
	private LinkedList<JSONObject> msgList = new LinkedList<>();

	public QuickMsgHandler(Device device) {
		this.device = device;
		this.msgHandler = new MailMsgHandler();
	}

	@Override
	public void handleData(AsynRspMsg msg) {

	}

	@Override
	public void handleDataException(int remainderedTimes) {

	}

	@Override
	public synchronized void handleData(byte[] data, int len) {
		String[] messages;
		
		try {
			// split drops trailing empty strings, so a buffer holding A, NUL, B, NUL yields two
			// chunks; malformed chunks fail JSON parsing below and are skipped.
			messages = new String(data, 0, len, StandardCharsets.UTF_8).split(MSG_SPLIT);
		} catch(Exception e) {
			VLog.e(TAG, e);
			return;
		}
		
		JSONObject msgData;
		msgList.clear();
		for (String msg : messages) {

			try {
				msgData = new JSONObject(msg);
				String msgid = msgData.getString("msgid");

				if (msgid.equals(VYMailMsg.MSG_EventOccured.msgId)) {
					VLog.v(TAG, msgData.toString());
					// Inserting at index 0 reverses priority messages among themselves: arrivals
					// E1, X, E2 end up ordered E2, E1, X.
					msgList.add(0, msgData);
				} else if (msgid.equals(VYMailMsg.MSG_ParkingEvent.msgId)) {
					VLog.v(TAG, msgData.toString());
					msgList.add(0, msgData);
				} else if (msgid.equals(VYMailMsg.MSG_GsensorData.msgId)) {
					msgList.add(0, msgData);
				}

				else {
					msgList.add(msgData);
				}
			} catch (Exception e) {
				// A missing msgid also lands here, since getString throws for an absent key.
				VLog.e(TAG, "buff less than msgData!!!!!  " + msg, e);
			}

		}
		// An exception thrown by one message's handler is logged and skipped, so the remaining messages are
		// still dispatched.
		for (JSONObject msgData2 : msgList) {
			try {
				msgHandler.handleMsgOut(msgData2, device);
			} catch (Exception e) {
				VLog.e(TAG, e);
			}
		}
	}

}
