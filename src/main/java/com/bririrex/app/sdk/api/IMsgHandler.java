package com.bririrex.app.sdk.api;

import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.transport.model.RspMsg;
import com.bririrex.app.sdk.transport.model.SendMsg;

import org.json.JSONObject;

/**
 * 按模块处理设备命令: 生成命令名和消息体, 处理同步回复和设备推送的站内信.
 */
public interface IMsgHandler {
    String getRealCmd(AbsApi api);

    String getSendCmdDetail(AbsApi api, SendMsg msg);

    void handleSynMsg(AbsApi api, RspMsg rspMsg);

    /** @param mailMsg VYMailMsg */
    void handleMailMsg(Device device, Object mailMsg, JSONObject data);
}
