/*
 * Sends one control command to a device and waits for the reply. Unless given a handler, it
 * resolves one from the command's module and the device API type. That handler supplies the
 * command text and payload, then receives the reply through handleSynMsg.
 */
package com.bririrex.app.sdk.api;

import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.contast.VerConstant;
import com.bririrex.app.sdk.framework.DevApiTypeMgr;
import com.bririrex.app.sdk.transport.ITransport;
import com.bririrex.app.sdk.transport.listener.DownloadProgressListener;
import com.bririrex.app.sdk.transport.listener.UploadProgressListener;
import com.bririrex.app.sdk.transport.model.HttpSendMsg;
import com.bririrex.app.sdk.transport.model.RspMsg;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.sdk.utils.VLog;

import java.io.File;

public class RemoteOptor {
	private static final String TAG = "RemoteOptor";

	public static RspMsg synSendCtrlCmd(Device device, AbsApi sendCmd, Object paramObj) {
		return synSendCtrlCmd(device, sendCmd, paramObj, null);
	}

	public static RspMsg synSendCtrlCmd(Device bindDev, AbsApi sendCmd, Object paramObj,
			IMsgHandler msgHandler) {
		// A null device returns faultNo -1 without sending anything.
		if (bindDev == null) {
			RspMsg rsp = new RspMsg();
			rsp.faultNo = -1;
			return rsp;
		}

		HttpSendMsg data = new HttpSendMsg(bindDev);
		data.sendCmd = sendCmd;

		if (msgHandler == null) {
			msgHandler = DevApiTypeMgr.getInstance().getMsgHandler(sendCmd.module, bindDev.devApiType);
		}

		RspMsg rsp;
		try {
			rsp = sendCtrlCmd(bindDev.getTransportLayer(Device.CMD_TP), msgHandler, data, paramObj);
		} catch (Throwable e) {
			VLog.e(TAG, e);
			RspMsg errorRsp = new RspMsg();
			errorRsp.faultNo = 4117;
			return errorRsp;
		}
		rsp.device = bindDev;
		// This fault code triggers session re-authentication, but only when a device manager
		// exists, and before the handler sees the reply.
		if (rsp.faultNo == 1996488773 && AppLib.getInstance().devMgr != null) {
			VLog.i(TAG, "sion\u9519\u8bef");

			AppLib.getInstance().devMgr.reAuthOnSessionTimeOut(bindDev, 0, false);
		}
		try {
			msgHandler.handleSynMsg(sendCmd, rsp);
		} catch (Throwable e) {
			VLog.e(TAG, e);
		}
			// Devices not flagged for one-by-one download get a 100 ms pause after each command.
			if (!VerConstant.isDeviceNeedDownloadOneByOne(bindDev)) {
				TimeUtils.sleep(100);
			}
		return rsp;
	}

	private static RspMsg sendCtrlCmd(ITransport linkLayer, IMsgHandler msgHandler, HttpSendMsg data, Object paramObj) {
		String sendCmdStr = msgHandler.getRealCmd((AbsApi)data.sendCmd);
		// Empty command text returns a blank RspMsg without touching the transport.
		if (StringUtils.isEmpty(sendCmdStr)) {
			return new RspMsg();
		}

		data.sendCmdStr = sendCmdStr;


		data.httpMethod = DevApiTypeMgr.getInstance().getCmdHttpMethod(data.device.devApiType);



		data.paramObj = paramObj;
		// Built last, after paramObj, httpMethod and sendCmdStr are already set on data.
		data.payloadStr = msgHandler.getSendCmdDetail((AbsApi)data.sendCmd, data);


		return linkLayer.sendSynCmd(data);
	}

	public static void download(String remoteUrl, File local, DownloadProgressListener listener) {

	}

	public static void upload(String remoteUrl, File local, UploadProgressListener listener) {

	}
}
