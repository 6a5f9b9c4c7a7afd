/*
 * Singleton holding the device id, a privacy consent flag and a callback. It forwards device
 * message arrays to that callback only when one is set.
 */
package com.bririrex.app.sdk.bz.hicar;

import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.sharedata.VParams;
import com.bririrex.app.sdk.utils.ICallBack;

import org.json.JSONArray;

public class HicarSdkMgr {
	private static volatile HicarSdkMgr instance;
	public String deviceId;
	public boolean isAgreedPrivacy;
	public ICallBack msgCallBack;
	public static HicarSdkMgr getInstance() {
		if (instance == null) {
			synchronized (HicarSdkMgr.class) {
				if (instance == null) {
					instance = new HicarSdkMgr();
				}
			}
		}
		return instance;
	}

	private HicarSdkMgr() {
		if(deviceId == null) {
			// Read from the shared parameter store once, when the singleton is first created.
			deviceId = (String) VParams.getParam("device_id_tagstring",null);
		}
	}

	public void reportDeviceMsg(JSONArray array, Device dev){
		if(msgCallBack != null) {
			msgCallBack.callBack(array, dev);
		}
	}
}
