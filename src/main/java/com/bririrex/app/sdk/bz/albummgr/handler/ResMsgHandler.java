/*
 * Routes SDK message callbacks for album resources: synchronous replies to remote event queries
 * and deletes, and pushed mail about new, parking or deleted events. Parsing and DAO work go to
 * ResMsgHandlerHelper. This class only picks the branch and sends delete success or failure
 * notices through LocalResService.
 */
package com.bririrex.app.sdk.bz.albummgr.handler;

import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.GlobalMsgID;
import com.bririrex.app.sdk.api.AbsApi;
import com.bririrex.app.sdk.api.IMsgHandler;
import com.bririrex.app.sdk.api.mail.VYMailMsg;
import com.bririrex.app.sdk.bz.albummgr.service.LocalResService;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.transport.model.RspMsg;
import com.bririrex.app.sdk.transport.model.SendMsg;
import com.bririrex.app.sdk.utils.VLog;

import org.json.JSONObject;

/**************************
 *
 * 报文回调处理器
 *
 **************************
 */
public class ResMsgHandler implements IMsgHandler {

    private static final String TAG = "ResMsgHandler";

    /**本地资源管理局*/
    private LocalResService resMgr = AppLib.getInstance().localResMgr;
    /**
     * Declared after resMgr because field initializers run in order. Moving it above resMgr would
     * hand the helper a null service.
     */
    private ResMsgHandlerHelper helper = new ResMsgHandlerHelper(this, resMgr);

    @Override
    public String getRealCmd(AbsApi api) {
        // Every api maps to its own cmdName.
        switch (api) {
            default:
                return api.cmdName;
        }
    }
    @Override
    public String getSendCmdDetail(AbsApi api, SendMsg sendMsg) {
        // Only RES_EVENT_DEL carries a body, which is the file-name JSON. Any other api gets an
        // empty string.
        String detail = "";
        switch (api) {
            case RES_EVENT_DEL:
                detail = helper.getResEventDelDetail(sendMsg);
                break;
            default:
                break;
        }
        return detail;
    }

    @Override
    public void handleSynMsg(AbsApi api, RspMsg rspMsg) {
        // Any nonzero faultNo stops here after logging. Only a failed delete sends a notice;
        // failed queries are just logged.
        if(rspMsg.faultNo != 0) {
            VLog.w(TAG, "faultNo:"+rspMsg.faultNo);
            if(api == AbsApi.RES_EVENT_DEL)
                resMgr.notifyMessage(GlobalMsgID.RESOURCE_REMOTE_DELETE_FAILED, rspMsg.device);
            return;
        }
        switch (api) {
            // Front and rear listing replies share one parser, which uses api to decide whether to
            // clear the collected list first.
            case RES_EVENT_QUERY:
            case RES_EVENT_QUERY_REAR:
                helper.handlerRemoteResListQuery(rspMsg, api);
                break;
            case RES_EVENT_DEL:
                resMgr.notifyMessage(GlobalMsgID.RESOURCE_REMOTE_DELETE_SUCCESS, rspMsg.device);
                break;
            default:
                break;
        }
    }
    @Override
    public void handleMailMsg(Device device, Object type,
            JSONObject msg) {
        // type must be a VYMailMsg. Mail types not listed below are ignored.
        switch((VYMailMsg)type) {
            case MSG_EventOccured:
                helper.mailHandleEventOccured(device, msg);
                break;
            case MSG_ParkingEvent:
                helper.mailHandleParkingEvent(device, msg);
                break;
            case MSG_DeleteEvent :
                helper.mailHandleEventOverdue(device, msg);
            default://do nothing
                break;
        }
    }

}
