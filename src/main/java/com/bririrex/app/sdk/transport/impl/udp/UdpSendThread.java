/*
 * Drains a delay queue of outgoing messages on a daemon thread, turning each message into a
 * datagram for its destination address and port and sending it on the given socket. After each
 * send it notifies threads waiting on this thread's monitor, which UdpTransport.send and stop use
 * to wait until the queue is empty.
 */
package com.bririrex.app.sdk.transport.impl.udp;

import com.bririrex.app.sdk.transport.model.SendMsg;
import com.bririrex.app.sdk.utils.VLog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.TimeUnit;

/**
 * udp报文发送队列维护：管理发送的报文
 *
 */
public class UdpSendThread extends Thread {

    private static final String TAG                         = "UdpSendThread";


    protected volatile boolean stopRequested = false;
    protected volatile boolean running = false;

    /** The socket used to send UDP messages. */
    protected DatagramSocket socket;

    /** 消息发送队列：消息延时发送 */
    protected DelayQueue<SendMsg> sendQueue;




    public UdpSendThread(String name, DelayQueue<SendMsg> sendQueue, DatagramSocket socket) {
        super(name);
        this.sendQueue = sendQueue;
        this.socket = socket;
        setDaemon(true);
    }

    public UdpSendThread(String name, DelayQueue<SendMsg> sendQueue) throws SocketException {
        this(name, sendQueue, new DatagramSocket());
    }

    @Override
    public synchronized void start() {
        stopRequested = false;
        super.start();
    }

    @Override
    public void run() {
        running = true;
        try {
            while (!stopRequested) {
                try {
                    // The one-second poll limits how long done() takes to be noticed, and a
                    // DelayQueue only hands out messages whose delay has expired.
                    SendMsg msg = sendQueue.poll(1, TimeUnit.SECONDS);
                    if (msg != null) {
                        VLog.v(TAG, "send msg: " + msg.payloadStr);
                        socket.send(createDgPacket(msg));
                        synchronized (this) {
                            notifyAll();
                        }
                        // Sends are spaced at least 50 ms apart.
                        Thread.sleep(50);
                    }
                } catch (Exception e) {
                    // Any failure, including a send error or an interruption, stops the thread for
                    // good instead of retrying.
                    stopRequested = true;
                    VLog.e(TAG, e);
                }
            }
        } finally {
            running = false;
            if (socket != null) {
                VLog.v(TAG, "upd send socket is closed.");
                socket.close();
            }
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void done() {
        stopRequested = true;
    }

    private DatagramPacket createDgPacket(SendMsg msg) {
        byte[] payload = msg.getPayload();
        VLog.v(TAG, "send to :" + msg.dstAddr.getHostAddress() + ",port:" + msg.dstPort);
        // The whole payload array is sent, so its length sets the datagram size.
        return new DatagramPacket(payload, payload.length, msg.dstAddr, msg.dstPort);
    }

}
