/*
 * Runs a daemon loop that blocks on a datagram socket, passes each packet's bytes and length to an
 * optional data handler, and then wakes threads waiting on this thread's monitor. UdpTransport
 * starts it, polls isRunning(), and calls done() to end the loop. The socket is closed when run()
 * exits.
 */
package com.bririrex.app.sdk.transport.impl.udp;

import com.bririrex.app.sdk.transport.IDataHandler;
import com.bririrex.app.sdk.transport.model.AsynRspMsg;
import com.bririrex.app.sdk.utils.VLog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.concurrent.BlockingQueue;

/**
 * UDP报文接收线程：接收到的数据交给数据处理器处理
 */
public class UdpReceiverThread extends Thread {

    private static final String TAG                         = "UdpReceiverThread";

    /**
     * stopRequested and running are volatile so changes from other threads are seen by the loop
     * and by UdpTransport.
     */
    protected volatile boolean stopRequested = false;
    protected volatile boolean running = false;

    /** The socket to receive UDP messages from. */
    protected DatagramSocket socket;

    protected BlockingQueue<AsynRspMsg>  receiveQueue;

    private IDataHandler dataHandler;



    public UdpReceiverThread(String name, BlockingQueue<AsynRspMsg> receiveQueue, DatagramSocket socket) throws SocketException {
        super(name);
        this.socket = socket;
        this.receiveQueue = receiveQueue;
        // A 5000 ms receive timeout makes receive() throw at least every five seconds even with no
        // traffic, so the loop re-reads stopRequested after done().
        socket.setSoTimeout(5000);
        setDaemon(true);
    }

    public UdpReceiverThread(String name, BlockingQueue<AsynRspMsg> receiveQueue, DatagramSocket socket, IDataHandler dataHandler) throws SocketException {
        this(name, receiveQueue, socket);
        this.dataHandler = dataHandler;
    }

    @Override
    public synchronized void start() {
        // The flag is cleared before starting, so a done() issued earlier does not end the new run
        // at once.
        stopRequested = false;
        super.start();
    }

    @Override
    public void run() {
        running = true;
        try {
            VLog.v(TAG, "udp socket is start to receive...");
            while (!stopRequested) {

                // A fresh 1024-byte buffer is used for each packet, and a longer datagram is cut
                // to 1024 bytes.
                byte[] buf = new byte[1024];
                DatagramPacket dgPacket = new DatagramPacket(buf, buf.length);
                try {

                    socket.receive(dgPacket);
                    if (dataHandler != null) {
                        dataHandler.handleData(dgPacket.getData(), dgPacket.getLength());
                    }

                    if (dataHandler != null) {
                        synchronized (this) {
                            notifyAll();
                        }
                    }
                    Thread.sleep(2);
                } catch (Exception e) {
                    // Timeouts and handler failures are only logged, so the loop goes on until
                    // stopRequested is set.
                    VLog.w(TAG, e);
                }
            }
            VLog.v(TAG, "socket is stop or closed.");
        } finally {
            running = false;
            if (socket != null) {
                // UdpTransport gives this same socket to UdpSendThread, so closing it here also
                // ends that thread's sending.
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

    private AsynRspMsg createMsg(DatagramPacket dgPacket, InetSocketAddress addr) {
        VLog.v(TAG, "[receive data]:" + new String(dgPacket.getData(), 0, dgPacket.getLength()));
        return new UdpRspMsg(dgPacket.getData(), dgPacket.getLength(), addr.getAddress(), addr.getPort());
    }

}
