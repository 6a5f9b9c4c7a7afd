/*
 * Pairing data for a device: a type code starting at -1 and an SSID starting empty.
 */
package com.bririrex.app.sdk.bz.devmgr.model;

public class PairInfo {
	public int deviceType = -1;
	public String deviceSsid = "";
	@Override
	public String toString() {
		return "PairInfo{" +
				"deviceType=" + deviceType +
				", deviceSsid='" + deviceSsid + '\'' +
				'}';
	}
}
