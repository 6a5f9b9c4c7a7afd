/*
 * Sends one request over a new short-lived socket and returns the first line of the reply as a
 * RspMsg, closing the socket before returning whether or not the exchange worked.
 */
package com.bririrex.app.sdk.transport.impl.tcp;

import com.bririrex.app.sdk.transport.model.RspMsg;
import com.bririrex.app.sdk.transport.model.SendMsg;
import com.bririrex.app.sdk.utils.VLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

/**
 * Socket访问工具类
 * 
 */
public class TCPSocketUtils {
	private static final String TAG = "TCPSocketUtils";

	/**
	 * 发送指令并读取一行回复
	 * 
	 * @param dstAddr 目标地址
	 * @param port 端口号
	 * @param sendMsg 发送的消息
	 * @return 回复消息，失败时设置faultNo
	 */
	public static RspMsg sendCmd(InetAddress dstAddr, int port, SendMsg sendMsg)
	{
		BufferedReader is = null;
		OutputStream os;
		Socket socket = null;
		RspMsg rspMsg = new RspMsg();
		try {
			socket = new Socket(dstAddr, port);
			// readLine gives up after 60 s of silence; that timeout, like any other failure here,
			// sets faultNo to 4117.
			socket.setSoTimeout(60000);
			socket.setTcpNoDelay(true);//禁用nagle算法
			// With linger on, close waits up to 100 s for unsent data to be delivered.
			socket.setSoLinger(true, 100);
			socket.setKeepAlive(true);
			is = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			//输出流
			os = socket.getOutputStream();
			os.write(sendMsg.getPayload());
			os.flush();
			//读取服务器返回信息 
			StringBuilder builder = new StringBuilder();		
			String line  = is.readLine(); 
			// Only one line is read; if the peer closes first, dataStr is left empty and faultNo
			// is not touched.
			if (line!= null) {
				builder.append(line);
			}
			VLog.v(TAG, "receive respond:" + builder);
			rspMsg.dataStr = builder.toString();
		} catch (Exception e) {
			e.printStackTrace();
			rspMsg.faultNo = 4117;
		} finally {
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					VLog.e(TAG, e.getMessage(), e);
				}
			}
		}

		return rspMsg;
	}

}
