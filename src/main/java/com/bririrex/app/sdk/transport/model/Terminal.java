/*
 * Holds one device's address, API family code, session string, and the command and audio/video
 * ports that SendMsg reads for its destination.
 */
package com.bririrex.app.sdk.transport.model;

import com.bririrex.app.sdk.transport.constant.NetworkContast;

import java.net.InetAddress;

/**
 * PND连接的设备信息.
 */
public class Terminal {
	/**
	 * Starts null; SendMsg copies whatever value it holds at construction.
	 */
	protected InetAddress intetAddr = null;
	public int devApiType = DEV_API_TYPE_VY;//0-VY、1-NVT、2-晨星(MSTAR)
	public static final int DEV_API_TYPE_VY = 0;
	public static final int DEV_API_TYPE_NVT = 1;
	public static final int DEV_API_TYPE_MSTAR = 2;
	
	public String session;

	public int cmdPort = NetworkContast.ctrlPort;//命令端口
	public int avDataPort = NetworkContast.avDataPort;//接收音视频流端口

	public InetAddress getInetAddress() {
		return intetAddr;
	}
}
