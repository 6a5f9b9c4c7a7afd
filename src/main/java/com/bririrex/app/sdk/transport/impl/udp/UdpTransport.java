package com.bririrex.app.sdk.transport.impl.udp;

import android.util.Log;

import com.bririrex.app.sdk.transport.IDataHandler;
import com.bririrex.app.sdk.transport.LongConnTransport;
import com.bririrex.app.sdk.transport.constant.NetworkContast;
import com.bririrex.app.sdk.transport.exception.TransportUnInitiallizedException;
import com.bririrex.app.sdk.transport.listener.DownloadProgressListener;
import com.bririrex.app.sdk.transport.listener.UploadProgressListener;
import com.bririrex.app.sdk.transport.model.AsynRspMsg;
import com.bririrex.app.sdk.transport.model.ConnInfo;
import com.bririrex.app.sdk.transport.model.RspMsg;
import com.bririrex.app.sdk.transport.model.SendMsg;
import com.bririrex.app.sdk.utils.VLog;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.UnknownHostException;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * udp通道：<br>
 * 管理通道的发送及接收队列，最基本操作类，后续所有对udp报文的发送与接收都需要通过该类实现；
 * <br>
 * 
 * 
 */
public class UdpTransport extends LongConnTransport {
	private static final String TAG = "UdpTransportLayer";

	private static final int UDP_MSG_SEND_NUM = 1;

	// 多播发送的TTL
	private int multicastTtl = 5;
	// 接收UDP消息队列
	private LinkedBlockingQueue<AsynRspMsg> recvQueue = new LinkedBlockingQueue<AsynRspMsg>();
	// UDP发送消息队列
	private DelayQueue<SendMsg> sendQueue = new DelayQueue<SendMsg>();
	/** 消息发送线程: 实现封装好的消息发送请求 */
	private UdpSendThread senderThread;
	/** 消息接收线程: 接收封装为消息 */
	private UdpReceiverThread receiverThread;

	private ConnInfo connInfo;

	private InetAddress udpAddr;

	private IDataHandler dataHandler;

	/**
	 * Opens the socket and creates the sender and receiver threads.
	 * @throws com.bririrex.app.sdk.transport.exception.TransportUnInitiallizedException
	 */
	@Override
	public void init(ConnInfo connInf) throws TransportUnInitiallizedException {
		connInfo = connInf;

		try {
			// Create and bind the receive socket to listen for incoming udp
			// packets.
			MulticastSocket socket = null;
			try {
				// Port 0 gives an ephemeral port; the real one is written back into connInfo
				// below.
				socket = new MulticastSocket(connInfo.port);
				VLog.v(TAG, "connInfo.port = " + connInfo.port);
				// 音视频数据端口：将socket加入组播地址
				if (connInfo.port == NetworkContast.udpAvDataPort) {
					socket.setTimeToLive(multicastTtl);
					// Both threads share this one socket, so it has to be on the audio/video port
					// to receive the group's traffic.
					if (socket.getLocalPort() != NetworkContast.udpAvDataPort) {
						socket.close();
						throw new TransportUnInitiallizedException(
								"Unable to bind multicast socket to multicast port,port is used:"
										+ NetworkContast.udpAvDataPort);
					}
					socket.joinGroup(NetworkContast.multicastAddress);
				} else {
					// Saves the bound port; the start and stop messages are sent to this same port
					// number on the device.
					connInfo.port = socket.getLocalPort();
				}

				senderThread = new UdpSendThread("send thread", sendQueue, socket);
				receiverThread = new UdpReceiverThread("udp rec thread", recvQueue,
						socket, dataHandler);

				isInited = true;
			} catch (IOException e) {
				if (socket != null) {
					socket.close();
				}
				throw new TransportUnInitiallizedException(
						"Unable to open main socket."
								+ e.getLocalizedMessage(), e);
			}
		} catch (Throwable t) {
			throw t;
		}

		try {
			// If the name cannot be resolved, udpAddr stays null and start() sends no start
			// message.
			udpAddr = InetAddress.getByName(connInfo.ipAddr);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setDataHandler(IDataHandler handler) {
		dataHandler = handler;
	}

	@Override
	public void start() throws TransportUnInitiallizedException {
		if (!isInited) {
			throw new TransportUnInitiallizedException(
					"start() called before init(). transport layer is not initialized.");
		}

		// Start up the sender and receiver threads and finish the
		// initialization.
		senderThread.start();
		// Thread.start() may be called only once per thread object, so a second start() without a
		// new init() throws.
		receiverThread.start();

		// Wait for the threads to be running.
		while (true) {
			// Waits in 100 ms steps until both run() methods have set their running flag; an
			// interrupt only cuts one sleep short.
			boolean rcv = receiverThread.isRunning();
			boolean snd = senderThread.isRunning();
			if (!rcv || !snd) {
				try {
					Thread.sleep(100);
					continue;
				} catch (InterruptedException e) {
				}
			}
			break;
		}

		isRunning = true;

		// UDP发送模块已启动，发送“start”报文给设备
		if (udpAddr != null) {
			SendMsg dgPacketMsg = new SendMsg(udpAddr, connInfo.port, "start");
			// Not blocking here, so start() returns before the start message has gone out.
			send(dgPacketMsg, false);
		}
	}

	@Override
	public ConnInfo getConInfo() {
		return connInfo;
	}

	/**
	 * 该通道不支持同步命令
	 */
	@Override
	public RspMsg sendSynCmd(SendMsg msg) {
		throw new UnsupportedOperationException(
				"UdpTransportLayer is not support this operation.");
	}

	/**
	 * <p>
	 * Asynchronously send a message using the UDP transport layer.
	 * </p>
	 * <p>
	 * If blocking is true, this method will wait (block) until the message is
	 * sent by the send thread.
	 * </p>
	 * 
	 * @param blockUntilSent
	 *            Should this method wait until the data is sent?
	 */
	public void send(SendMsg msg, boolean blockUntilSent) {
		Log.v(TAG, "message = " + msg + ", blockUntilSent = " + blockUntilSent);
		sendQueue.add(msg);

		// Block on an object to wait for this to be sent. Block forever.
		if (blockUntilSent) {
			while (true) {
				// Checks the whole queue, not this message; with other messages queued, or some
				// still in delay, the caller waits until all are gone.
				synchronized (senderThread) {
					if (!sendQueue.isEmpty()) {
						try {
							// 等待发送线程循环一次
							senderThread.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						break;
					}
				}
			}
		}
	}

	/**
	 * Uses this transport to send a multicast message.
	 * 
	 * @param msg
	 */
	public void sendMulticast(SendMsg msg) {
		msg.dstAddr = NetworkContast.multicastAddress;
		msg.dstPort = NetworkContast.multicastPort;
		send(msg, false);
	}

	/**
	 * Uses this transport to send a multicast message. Blocks until sent.
	 * 
	 * @param msg
	 */
	public void sendMulticastBlocking(SendMsg msg) {
		msg.dstAddr = NetworkContast.multicastAddress;
		msg.dstPort = NetworkContast.multicastPort;
		send(msg, true);
	}

	/**
	 * <p>
	 * Grabs an async. response message from the transport. If a message is
	 * already queued, it will be returned immediately. Otherwise, this call
	 * will block until a message is available.
	 * </p>
	 * 
	 * @return The next received message, or null if interrupted.
	 */
	public AsynRspMsg recv() {
		try {
			return recvQueue.take();
		} catch (InterruptedException e) {
			return null;
		}
	}

	/**
	 * It is the same as its parameterless partner (see above), but with a
	 * timeout.
	 * 
	 * @param timeout
	 *            How long to wait (milliseconds) to receive a message?
	 * @return The next received message, or null on timeout or interruption.
	 */
	public AsynRspMsg recv(long timeout) {
		try {
			return recvQueue.poll(timeout, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			return null;
		}
	}

	@Override
	public void stop() {
		if (!isRunning) {
			return;
		}

		// The stop message is queued first and drained below before the threads are told to
		// finish, so it reaches the device.
		if (udpAddr != null) {
			SendMsg dgPacketMsg = new SendMsg(udpAddr, connInfo.port, "stop");
			send(dgPacketMsg, false);
		}

		try {

			while (true) {
				// Same drain-wait as send(), but it also ends once the sender thread has ended.
				synchronized (senderThread) {
					if (!sendQueue.isEmpty() && senderThread.isAlive()) {
						try {
							// 等待发送线程循环一次
							senderThread.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						break;
					}
				}
			}

			// 循环等待两个线程停止后再修改isRunning的值
			receiverThread.done();
			senderThread.done();

			// Can take up to the receiver's 5 second socket timeout, or longer if the socket is
			// closed first by the sender.
			while (true) {
				if (receiverThread.isRunning() || senderThread.isRunning()) {
					try {
						VLog.v(TAG, "receiverThread.isRunning():"
								+ receiverThread.isRunning()
								+ ",senderThread.isRunning()"
								+ senderThread.isRunning());
						Thread.sleep(100);
					} catch (InterruptedException e) {
						break;
					}
				} else {
					break;
				}
			}

		} finally {
			// Runs even if waiting was cut short, so a new init() is needed before start().
			isRunning = false;
			isInited = false;
		}

	}

	@Override
	public void upload(String urlPath, File uploadFile,
			UploadProgressListener listener) {

	}

	@Override
	public void download(String downPath, File saveFile,
			DownloadProgressListener listener, boolean continueBroken) {

	}

	@Override
	public synchronized void stop(boolean immediate) {
		stop();
	}

}
