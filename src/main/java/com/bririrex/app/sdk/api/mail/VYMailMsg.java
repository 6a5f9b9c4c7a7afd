/*
 * Lists the mail messages a device can send. Each one pairs the id string found in a response's
 * msgid field with a model number. MailMsgHandler passes that model, together with the device's
 * API type, to DevApiTypeMgr to choose the handler that processes the message. getMsgById turns a
 * received id back into a constant, matching it against the constant names.
 */
package com.bririrex.app.sdk.api.mail;

import com.bririrex.app.sdk.utils.VLog;

public enum VYMailMsg {
    /**
     * dvr app msg
     */
    MSG_PlaybackFileSwitched("MSG_PlaybackFileSwitched",     3), // 播放切换文件通知//3--dvr
    /**
     * MailMsgHandler compares each incoming msgid with this id and moves these messages to the
     * front of its dispatch list.
     */
    MSG_EventOccured("MSG_EventOccured",         2), // 事件通知//2--dms
    MSG_ParkingEvent("MSG_ParkingEvent",         2), // 停车守卫 //2-dms
    MSG_DeleteEvent("MSG_DeleteEvent",           2), // DR删除事件通知//2--dms
    MSG_CameraCaptureDone("MSG_CameraCaptureDone",        3), // 截图文件生成完毕//3--dvr
    MSG_PlaybackListUpdate("MSG_PlaybackListUpdate",        3), // 点播列表更新通知//3--dvr
    
    //cgi app msg
    MSG_MMCWarning("MSG_MMCWarning",                1), // sd卡异常通知
    MSG_IntoAlbum("MSG_IntoAlbum",                    1), // 通知进入相册
    MSG_TopvdnStatus("MSG_TopvdnStatus",            1), // topvdn通道状态通知
    MSG_RecordSizeWarning("MSG_RecordSizeWarning",        1), // 录像空间不足通知
    MSG_Report_Warning("MSG_Report_Warning",        1), // 报警通知
    MSG_PrivacyMode("MSG_PrivacyMode",            1), // 隐私模式设置通知
    MSG_AssociateStart("MSG_AssociateStart",            1), // 关联通知 开始
    
    
    /**
     * dvr方点播与直播二中选一的情况得通知一下
     */
    MSG_PlaybackLiveSwitch("MSG_PlaybackLiveSwitch",            3), // 点播变化通知
    /**
     * 低电量提示
     */
    MSG_PowerDown("MSG_PowerDown",                    1), // 关机，使用一次有效
  //cgi camera control msg
    MSG_ButtonMatch("MSG_ButtonMatch",            1), // 摇摇按钮匹配状态反馈
    MSG_ButtonBattery("MSG_ButtonBattery",            1), // 摇摇电量变化通知

    MSG_CameraNeedUpdate("MSG_CameraNeedUpdate",            1), // camera升级通知
    MSG_PbResolutionChanged("MSG_PbResolutionChanged",            3), // 点播分辨率发生变化
    MSG_SetRouterAuth("MSG_SetRouterAuth",            1), // 设置路由器鉴权
    MSG_UpdateFailed("MSG_UpdateFailed",            1), // 升级失败通知
    MSG_RecordStatusChanged("MSG_RecordStatusChanged",            1), // dvr录制变化通知
    MSG_TrackInfoChanged("MSG_TrackInfoChanged",            1), // 卫星定位信息变化
    MSG_EDogStatusChanged("MSG_EDogStatusChanged",            1), // 电子狗mode变化
    MSG_BindWifiBegin("MSG_BindWifiBegin",            1), // 绑定对方wifi处理开始
    MSG_BindWifiResult("MSG_BindWifiResult",            1), // 绑定对方wifi处理结果
    MSG_OtherWifiStateChanged("MSG_OtherWifiStateChanged",        1), // 对端wifi状态变化通知
    MSG_ModuleState("MSG_ModuleState",            1), // 模组状态变化通知
    MSG_CallTopVdnMedia("MSG_CallTopVdnMedia",            1), // topvdn多媒体服务有数据流通知
    MSG_RearCamStateChanged("MSG_RearCamStateChanged",        1), // 后置摄像头状态改变
    MSG_FrontCamStateChanged("MSG_FrontCamStateChanged",        1), // 前置摄像头状态改变
    MSG_WiFi_To_Sta("MSG_WiFi_To_Sta",            1), // wifi约束特权状态通知
    MSG_4GStatusChange("MSG_4GStatusChange",            1), // 4g状态变化通知
    MSG_4GPlugStatus("MSG_4GPlugStatus",            1), // 4g拨号状态变化通知
    MSG_AR_State_Change("MSG_AR_State_Change",        1), // AR模式变化通知
    MSG_SimState_Change("MSG_SimState_Change",        1), // 电信sim卡状态变化通知
    
    
    /**
     * 运动轨迹消息事件
     */
    MSG_GpsState("MSG_GpsState",            5), // gps状态通知
    MSG_GpsData("MSG_GpsData",            5), // 编码后的gps数据
    MSG_GsensorData("MSG_GsensorData",            5), // Gsensor信息
    MSG_SportPointData("MSG_SportPointData",    5), // 运动点信息
    MSG_GpsDataReady("MSG_GpsDataReady",        5), // GPS数据准备完毕
    MSG_AddGpxFile("MSG_AddGpxFile",            5), // 通知添加gpx文件
    MSG_AddGitFile("MSG_AddGitFile",            5), // 通知添加git文件
    MSG_AddGsxFile("MSG_AddGsxFile",            5), // 通知添加门限工程文件
    MSG_AddGstFile("MSG_AddGstFile",            5), // 通知添加gst文件
    MSG_GyroData("MSG_GyroData",            5), // 陀螺仪数据
    
    MSG_AdasState("MSG_AdasState",            6), // ADAS状态数据
    /**
     * Carries model -1, a value no other constant here uses.
     */
    MSG_UNKNOW("msg_unknow",                -1),
    MSG_DriveInfo("MSG_DriveInfo",            1);
    
    /**
     * The string sent in the msgid field; for every constant except MSG_UNKNOW it equals the
     * constant's own name.
     */
    public String msgId;
    /**
     * The constants here use 1, 2, 3, 5 and 6, plus -1; MailMsgHandler passes this value with the
     * device's API type to DevApiTypeMgr.getMsgHandler.
     */
    public int model;
    
    /**
     * Each constant sets its id and model here, but both fields are public and not final, so they
     * can still be reassigned after the enum is loaded.
     */
    private VYMailMsg(String msgId,int model) {
        this.msgId = msgId;
        this.model = model;
    }
    
    /**
     * Looks the id up through valueOf, so it must match a constant's name exactly. An unknown
     * name, or a null id (valueOf throws NullPointerException for it), is logged and returns null
     * instead of an exception, so callers must check the result.
     */
    public static VYMailMsg getMsgById(String msgId) {
        VYMailMsg mailMsg = null;
        try {
            mailMsg = VYMailMsg.valueOf(msgId);
        } catch (Exception e) {
            VLog.e("MailMsg", "unknow msg:" + msgId);
        }
        return mailMsg;
    }
}
