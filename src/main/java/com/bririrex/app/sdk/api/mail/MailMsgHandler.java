/*
 * Handles a synchronous device response carrying mail messages. Failed responses are only logged,
 * and for two fault codes the device's automatic reconnect is also turned off. Otherwise each
 * message is passed to the handler that DevApiTypeMgr returns for the message's model and the
 * device's API type, with event notifications dispatched first. The msgList field is cleared at
 * the start of every parse, so it holds only the current response.
 */
package com.bririrex.app.sdk.api.mail;

import com.bririrex.app.sdk.api.AbsApi;
import com.bririrex.app.sdk.api.IMsgHandler;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.framework.DevApiTypeMgr;
import com.bririrex.app.sdk.transport.model.JsonRspMsg;
import com.bririrex.app.sdk.transport.model.RspMsg;
import com.bririrex.app.sdk.transport.model.SendMsg;
import com.bririrex.app.sdk.transport.model.Terminal;
import com.bririrex.app.sdk.utils.VLog;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 站内信消息处理
 * </p>
 */
public class MailMsgHandler implements IMsgHandler {
    private final static String TAG = "MailMsgHandler";
    /**
     * Rebuilt on each handleSynMsg call; holds the current messages in the order they are
     * dispatched.
     */
    private LinkedList<JSONObject> msgList = new LinkedList<JSONObject>();

    @Override
    public void handleSynMsg(AbsApi api, RspMsg rspMsg) {
        if (rspMsg.faultNo != 0) {
            VLog.w(TAG, "faultNo:" + rspMsg.faultNo + "data:" + rspMsg.dataStr);
            // Every other nonzero fault is only logged.
            if (rspMsg.faultNo == 1996488770 || rspMsg.faultNo == 1996488765) {
                ((Device) rspMsg.device).isNeedAutoReConn = false;
            }
            return;
        }
        if (rspMsg instanceof JsonRspMsg) {
            JSONObject rstData = ((JsonRspMsg) rspMsg).jsonRstData;
            try {
                msgList.clear();
                JSONArray msgs = rstData.getJSONArray("msg");
                for (int i = 0; i < msgs.length(); i++) {
                    JSONObject msg = msgs.getJSONObject(i);
                    // Each event message is inserted at index 0, so later events come before
                    // earlier ones: an array [A, E1, B, E2] is dispatched as E2, E1, A, B.
                    if (msg.getString("msgid").equals(VYMailMsg.MSG_EventOccured.msgId)) {
                        /**
                         * 事件通知消息优先处理
                         */
                        msgList.add(0, msg);
                    } else {
                        msgList.add(msg);
                    }
                }
                for (JSONObject obj : msgList) {
                    handleMsgOut(obj, rspMsg.device);
                }
            } catch (Throwable e) {
                // A missing field or bad JSON ends the loop here; messages dispatched earlier stay
                // handled and the rest are skipped.
                VLog.e(TAG, e);
            }
        }
    }

    /**
     * The data field holds JSON encoded as a string, so it is parsed a second time. An id that
     * matches no VYMailMsg constant gives null, and that message is ignored.
     */
    public void handleMsgOut(JSONObject msgObj, Terminal dev) throws JSONException {
        Device device = (Device) dev;
        if (!device.isConnected) {
            return;
        }
        String msgId = msgObj.getString("msgid");
        String msgData = msgObj.getString("data");
        JSONObject data = new JSONObject(msgData);
        VYMailMsg msg = VYMailMsg.getMsgById(msgId);
        if (msg != null) {
            DevApiTypeMgr.getInstance().getMsgHandler(msg.model, dev.devApiType)
                    .handleMailMsg(device, msg, data);
        }
    }

    @Override
    public void handleMailMsg(Device device, Object msg, JSONObject data) {
    }

    @Override
    public String getRealCmd(AbsApi api) {
        return api.cmdName;
    }

    @Override
    public String getSendCmdDetail(AbsApi api, SendMsg msg) {
        return "";
    }
}
