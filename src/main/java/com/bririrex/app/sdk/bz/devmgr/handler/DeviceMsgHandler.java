/*
 * Routes device protocol traffic for the device-management APIs. It returns the command name,
 * builds the detail string for outgoing requests, processes successful synchronous replies, and
 * dispatches push messages that arrive as mail. Almost every case delegates to one
 * DeviceMsgHandlerHepler held for the handler's lifetime, so any state that helper keeps is shared
 * across send, reply and mail handling. APIs or mail types not listed hit the default branch and
 * are ignored; on the send side that means an empty detail string.
 */
package com.bririrex.app.sdk.bz.devmgr.handler;

import com.bririrex.app.sdk.api.AbsApi;
import com.bririrex.app.sdk.api.IMsgHandler;
import com.bririrex.app.sdk.api.mail.VYMailMsg;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.bz.hicar.HicarSdkMgr;
import com.bririrex.app.sdk.transport.model.JsonRspMsg;
import com.bririrex.app.sdk.transport.model.RspMsg;
import com.bririrex.app.sdk.transport.model.SendMsg;
import com.bririrex.app.sdk.utils.VLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceMsgHandler implements IMsgHandler{
    private static final String TAG = "DeviceMsgHandler";
    /**
     * One helper per handler instance, used by all three dispatch methods.
     */
    private DeviceMsgHandlerHepler helper = new DeviceMsgHandlerHepler();
    
    @Override
    public String getRealCmd(AbsApi api) {
        // The command sent is the api's cmdName unchanged; no per-device mapping happens here.
        return api.cmdName;
    }
    

    @Override
    public String getSendCmdDetail(AbsApi api, SendMsg msg) {
        // The empty string is the detail for any api not matched below.
        String detail = "";
        // Switching on the enum requires api to be non-null, or a NullPointerException is thrown.
        switch (api) {
            /*设备登录*/
        case DEV_LOGIN_AUTH:
            detail=helper.handleLoginAuth(msg);
            break;
        case DEV_LOGIN_MODIFY_AUTH_USER:
        case DEV_LOGIN_MODIFY_AUTH_PWD:
            // These cases forward paramObj's string form as-is, so the caller must set paramObj or
            // toString throws a NullPointerException.
            detail=msg.paramObj.toString();
            break;
            /*获取设备是否支持音频回调开关*/
        case DEV_GET_EQUIPFMAUDIOLOOP:
            detail = msg.paramObj.toString();
            break;
            /*设备删除报警信息*/
        case DEV_DEVICE_WARNING_MSG_CLEAR:
            detail=msg.paramObj.toString();
            break;
            /**设备删除msg下报警信息*/
        case DEV_DEVICE_BI_MSG_CLEAR:
            detail=msg.paramObj.toString();
            break;
        case DEV_SET_DATE:
            // Date setting and authentication take no message parameters; the helper builds their
            // detail by itself.
            detail=helper.handleSetDate();
            break;
        case DEV_AUTHENTICATION:
            detail=helper.handleAuthentication();
            break;
        case DEV_GENERAL_SAVE_PARAM:
            detail=helper.handleSaveCameraParam(msg);
            break;
        // Several apis appear in both switches. Here handleQueryCameraParam builds the request,
        // and in handleSynMsg handleGetCameraParam reads its reply. Date, authentication, run
        // time, logon info and SIM state follow the same pairing.
        case DEV_GENERAL_QUERY_PARAM:
            detail=helper.handleQueryCameraParam(msg);
            break;
        case DEV_SPERAKER_TURN:
            detail=helper.handleVoiceParam(msg);
            break;
        case DEV_SEND_MD5_CODE:
            detail=helper.handleMD5Code(msg);
            break;
        case DEV_SEND_PRIVACY_MODE_PWD:
            detail=helper.handlePrivacyModePwd(msg);
            break;
        case DEV_SEND_SET_UPD_INFO:
            detail=helper.handleUpdateInfo(msg);
            break;
        case DEV_SEND_MD5_CODE_FOR_DEPART:
            detail=helper.handlePartMD5Code(msg);
            break;
        case DEV_SEND_PHONE_IMEI:
            detail=helper.handlePhoneImei(msg);
            break;
        case DEV_PRIVACYMODE:
            // DEV_PRIVACYMODE sends the result of handleAndroidId, and its reply is handled in
            // handleSynMsg together with DEV_SEND_PRIVACY_MODE_PWD.
            detail=helper.handleAndroidId(msg);
            break;
        case DEV_SEND_LOGON_INFO:
            detail=helper.handleSendLogonInfo(msg);
            break;
        case DEV_QUERY_RUN_TIME:
            detail=helper.handleQueryRunTime(msg);
            break;
        case DEV_GetLogonInfo:
            detail=helper.handleLogonInfoDetail(msg);
            break;
        case DEV_SUPER_DOWNLOAD:
            detail=helper.handleSuperDownload(msg);
            break;
        case DEV_S3_BUCKET_AUTH_SET:
            detail=helper.handleS3AuthSet(msg);
            break;
        case DEV_SET_UUID:
            detail=helper.handleSetDevUuid(msg);
            break;
        case DEV_OPR_CALLREQUEST_ACTION:
            detail=helper.handleResponeCallRequest(msg);
            break;
        case DEV_GET_SIM_STATE:
            detail=helper.handleGetSimState(msg);
            break;
        case DEV_GET_BANMASYNC:
            detail = helper.handleGetBanMaSync(msg);
            break;
        default:
            break;
        }
        return detail;
    }

    @Override
    public void handleSynMsg(AbsApi api, RspMsg rspMsg) {
        // Any non-zero faultNo ends handling after a warning, so no helper method ever sees a
        // failed reply.
        if (rspMsg.faultNo != 0) {
            VLog.w(TAG, "faultNo:" + rspMsg.faultNo);
            return;
        }
        
        // Used by the cases that cast rspMsg.device to Device. Those APIs must deliver a
        // JsonRspMsg carrying a Device, otherwise the casts throw ClassCastException.
        Device dev;
        switch (api) {
        case DEV_LOGIN_SESSION_REQ:
            helper.handleSessionId(rspMsg);
            break;
        case DEV_GET_BASE_INFO:
            helper.handleQueryDevInfo(rspMsg);
            break;
        case DEV_GENERAL_QUERY_PARAM:
            helper.handleGetCameraParam(rspMsg);
            break;
        case DEV_SET_DATE:
            helper.handleSetDateRes(rspMsg);
            break;
        case DEV_AUTHENTICATION:
            helper.handleDevAuthentication(rspMsg);
            break;
        case DEV_PRIVACYMODE:
            dev = (Device) rspMsg.device;
            helper.handlePrivacyMode(dev,((JsonRspMsg)rspMsg).jsonRstData);
            break;
        // Handled the same way as DEV_PRIVACYMODE: the reply's jsonRstData goes to
        // handlePrivacyMode for the device.
        case DEV_SEND_PRIVACY_MODE_PWD:
            dev = (Device) rspMsg.device;
            helper.handlePrivacyMode(dev,((JsonRspMsg)rspMsg).jsonRstData);
            break;
        case DEV_QUERY_TrackInfo:
            helper.handleQueryTrackInfo(rspMsg);
            break;
        case RES_GET_EACH_FILE_SIZE:
            helper.handleQueryStorageFileSize(rspMsg);
            break;
        case DEV_GET_STORAGE_FILE_COUNT:
            helper.handleGetStorageFileCount(rspMsg);
            break;
        case DEV_ROUTER_STATUS_QUERY:
            helper.handleRouterStatus(rspMsg);
            break;
        case DEV_GET_FRONT_CAM_CONNECT_INFO:
            dev = (Device) rspMsg.device;
            // The front and rear camera replies reuse the handlers that the matching mail pushes
            // call in handleMailMsg, so a query and a push update the device in the same way.
            helper.handleFrontCamConnect(dev,((JsonRspMsg)rspMsg).jsonRstData);
            break;
        case DEV_GET_REAR_CAM_CONNECT_INFO:
            dev = (Device) rspMsg.device;
            helper.handleRearCamConnect(dev,((JsonRspMsg)rspMsg).jsonRstData);
            break;
        case DEV_QUERY_PARKING_EVENT_LIST:
            helper.handleDevParkingEventList(rspMsg);
            break;
        case DEV_QUERY_DEVICE_WARNING_MSG:
            helper.handleDeviceWarningMsg(rspMsg);
            break;
        case DEV_GET_CONNECT_ACC_STATUS:
            helper.handleDevIsConnectAccStatus(rspMsg);
            break;
        case DEV_DEVICE_BI_MSG:
            helper.handleDeviceBiMsg(rspMsg);
            break;
        case DEV_S3_BUCKET_AUTH_GET:
            helper.handleS3AuthInfo(rspMsg);
            break;
        case DEV_GET_STORAGE_INFO:
            helper.handlerRemoteStorageStatis(rspMsg);
            break;
        // Handled inline: the version string is copied onto the device, and optString stores an
        // empty string when hicarSdkVersion is absent.
        case DEV_GET_HICAR_INFO:
            ((Device) rspMsg.device).setHicarSdkVersion(((JsonRspMsg) rspMsg).jsonRstData.optString("hicarSdkVersion"));
            break;
        case DEV_GET_CAM_WIFI_CAPACITY:
            helper.handlerWifiCapacity(rspMsg);
            break;
        case RES_GET_GPS_GSENSOR_REFRESH:
            helper.handlerGpsAndGsensorRefresh(rspMsg);
            break;
        case DEV_GET_TEST_DATE:
            helper.handlerDevTestDate(rspMsg);
            break;
        case DEV_QUERY_VOD_STATUS_INFO:
            helper.handlerVodStatusInfo(rspMsg);
            break;
        case DEV_GET_4G_CAMERA_STATUS:
            helper.handle4gCameraStatusInfo(rspMsg);
            break;
        case DEV_GET_SIM_STATE:
            helper.handleSimStateInfo(rspMsg);
            break;
        case DEV_PAUSE_SIMCARD_STATE:
            helper.handleSimPauseState(rspMsg);
            break;
        case DEV_GET_SIM_FLOW_INFO:
            helper.handleQueryFlow(rspMsg);
            break;
        case DEV_QUERY_NET_DATA_INFO:
            helper.handleNetDataInfo(rspMsg);
            break;
        case DEV_GET_WIFI_NETWORK_INFO:
            helper.handleQueryWifiSsidAndPassword(rspMsg);
            break;
        case DEV_QUERY_RUN_TIME:
            helper.handleQueryRunTimeRes(rspMsg);
            break;
        case DEV_GetLogonInfo:
            // The helper's result is stored on the reply as cusObj, so the caller reads the logon
            // info from the response object.
            rspMsg.cusObj=helper.handleLogonInfoReq(rspMsg);
            break;
        case DEV_GET_AR_STATE:
            helper.handleQueryARState(rspMsg);
            break;
        case RES_GET_EVENT_NUM_FOR_STATIS:
            helper.handleQueryEventNum(rspMsg);
            break;
            default:
                break;
        }
    }

    @Override
    public void handleMailMsg(Device dev, Object emailMsg,JSONObject msgBody) {
        // emailMsg must be a VYMailMsg. Any other type throws ClassCastException, and null throws
        // NullPointerException at the switch.
        switch ((VYMailMsg) emailMsg) {
        //更新
        case MSG_CameraNeedUpdate:
            helper.mailUpdateStatusChange(dev, msgBody);
            break;
        //按钮电池
        case MSG_ButtonBattery:
            helper.mailCameraBtnBattery(dev, msgBody);
            break;
        /*设备告警*/
        case MSG_Report_Warning:
            // A warning is not passed to the helper. Its single body is wrapped in a one-element
            // JSONArray and forwarded with the device to HicarSdkMgr.
            JSONArray array = new JSONArray();
            array.put(msgBody);
            HicarSdkMgr.getInstance().reportDeviceMsg(array,dev);
            break;
        /*进入相册*/
        case MSG_IntoAlbum:
            helper.mailCallIntoAlbum(dev, msgBody);
            break;
        //升级失败
        case MSG_UpdateFailed:
            // An update failure is routed to the same helper method as MSG_SetRouterAuth.
            helper.mailSetRouterRsp(dev, msgBody);
            break;
        /*记录大小警告*/
        case MSG_RecordSizeWarning:
            // The record-size and privacy-mode notices are handled from the message body alone,
            // without the device.
            helper.mailRecordStore(msgBody);
            break;
        //TOPVDN状态
        case MSG_TopvdnStatus:
            helper.mailShareState(dev, msgBody);
            break;
        //配对
        case MSG_ButtonMatch:
            helper.mailCameraMatch(dev, msgBody);
            break;
        //录像状态改变
        case MSG_RecordStatusChanged:
            helper.mailRecordStatusRsp(dev, msgBody);
            break;
            //轨迹状态
        case MSG_TrackInfoChanged:
            helper.mailTrackInfoRsp(dev, msgBody);
            break;
        case MSG_CallTopVdnMedia:
            helper.mailCallRequest(dev, msgBody);
            break;
        case MSG_EDogStatusChanged:
            helper.mailEDogStatusChanged(dev, msgBody);
            break;
        case MSG_OtherWifiStateChanged:
            helper.mailDevOnlineChanged(dev, msgBody);
            break;
        case MSG_BindWifiResult:
            helper.mailBindWifiResult(dev, msgBody);
            break;
        case MSG_BindWifiBegin:
            helper.mailBindWifiBegin(dev,msgBody);
            break;
        case MSG_SetRouterAuth:
            helper.mailSetRouterRsp(dev, msgBody);
            break;
            /*隐私模式通知*/
        case MSG_PrivacyMode:
            helper.mailPrivacyMode(msgBody);
            break;
        //关机
        case MSG_PowerDown:
            helper.mailCameraPowerOff(dev, msgBody);
            break;
            //存储卡告警
        case MSG_MMCWarning:
            helper.mailSDcardWarn(dev, msgBody);
            break;
            //模块状态变化
        case MSG_ModuleState:
            helper.mailModuleState(dev,msgBody);
            break;
            //wifi的状态变化
        case MSG_WiFi_To_Sta:
            helper.mailWifiChangeSta(dev, msgBody);
            break;
            //前摄像头在线状态改变
        case MSG_FrontCamStateChanged:
            helper.handleFrontCamConnect(dev, msgBody);
            break;
            //后摄像头在线状态改变
        case MSG_RearCamStateChanged:
            helper.handleRearCamConnect(dev, msgBody);
            break;
        case MSG_4GStatusChange:
            helper.mail4GWorkingStatusChange(dev, msgBody);
            break;
        case MSG_4GPlugStatus:
            helper.mail4gPlugStatusChange(dev, msgBody);
            break;
            /*AR 陀螺仪变状态变化*/
        case MSG_AR_State_Change:
            helper.mailARStateChange(dev, msgBody);
            break;
            /*sim卡异常*/
        case MSG_SimState_Change:
            // A SIM state change goes to handle4GIccidState, not to handleSimStateInfo, which
            // handles the DEV_GET_SIM_STATE reply.
            helper.handle4GIccidState(dev,msgBody);
            break;
        case MSG_DriveInfo:
            helper.handleDriveInfo(dev,msgBody);
            break;
        // Mail types not listed are dropped without logging.
        default:
            break;
        }

    }

}
