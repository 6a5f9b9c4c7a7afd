/*
 * Holds a private copy of one received UDP datagram's bytes, together with the sender's address
 * and port, and renders those bytes as UTF-8 text.
 */
package com.bririrex.app.sdk.transport.model;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;

/**
 * udp收到的异步通知消息.
 */
public class AsynRspMsg extends RspMsg {

	public byte[] payload;//接收到消息内容
	public int payloadLength;//接收到消息内容长度
	public InetAddress fromAddr;//从哪个ip过来
	public int fromPort;//从哪个端口过来

	public AsynRspMsg(byte[] data, int length, InetAddress addr, int fromPort){
		// Copies only the first length bytes, so the caller may reuse its receive buffer; a length
		// beyond data.length makes arraycopy throw.
		payload = new byte[length];
		System.arraycopy(data, 0, payload, 0, length);
		this.payloadLength = length;
		this.fromAddr = addr;
		this.fromPort = fromPort;
	}

	@Override
	public String toString(){
		String str;
		try {
			str = new String(payload,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			str = "";
		}
		return str;
	}
}
