/*
 * Describes one outgoing request: destination address and port, the command as an object or a
 * string, the original parameter object and a text body that getPayload turns into bytes. It
 * implements Delayed with zero delay and equal ordering.
 */
package com.bririrex.app.sdk.transport.model;

import java.net.InetAddress;
import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

/**
 * tcp连接发送的消息
 */
public class SendMsg implements Delayed{

	public Object paramObj;//原param对象
	public Terminal device;//该消息所要连接的设备
	protected int channelId = 0;//消息所在通道id

	public InetAddress dstAddr;//请求消息目的地址
	public int dstPort;//请求消息目的端口

	public Object sendCmd;//该消息请求的命令(调用者由开发者使用枚举定义)
	public String sendCmdStr;//该消息请求的命令(调用者由开发者使用字符串定义)
	public String payloadStr;//最终发送的消息体内容

	public SendMsg(Terminal device){
		this.device = device;
		// Address and port are read from the device once, here; later changes to the Terminal do
		// not reach this message.
		this.dstAddr = this.device.getInetAddress();
		this.dstPort = this.device.cmdPort;
	}

	/**
	 * The payload argument is stored in payloadStr and returned encoded by getPayload.
	 */
	public SendMsg(Terminal device, String payload){
		this.device = device;
		this.dstAddr = this.device.getInetAddress();
		this.dstPort = this.device.cmdPort;
		this.payloadStr = payload;
	}

	/**
	 * Leaves device null; only the explicit address and port describe the destination.
	 */
	public SendMsg(InetAddress addr, int port, String payload){
		this.dstAddr = addr;
		this.dstPort = port;
		this.payloadStr = payload;
	}


	public byte[] getPayload(){

		byte[] payload;
		if(payloadStr != null){
			// Encodes with the platform default charset; a null body gives an empty array rather
			// than null.
			payload = payloadStr.getBytes();
		}else{
			payload = new byte[0];
		}
		return payload;
	}

	@Override
	public String toString() {
		return "SendMsg{" +
				"channelId=" + channelId +
				", device=" + device +
				", dstAddr=" + dstAddr +
				", dstPort=" + dstPort +
				", sendCmd=" + sendCmd +
				", sendCmdStr='" + sendCmdStr + '\'' +
				", paramObj=" + paramObj +
				", payloadStr='" + payloadStr + '\'' +
				'}';
	}

	/**
	 * Every message compares equal and reports zero delay, so a DelayQueue makes each one
	 * available at once.
	 */
	@Override
	public int compareTo(Delayed another) {
		return 0;
	}

	@Override
	public long getDelay(TimeUnit unit) {
		return 0;
	}
}
