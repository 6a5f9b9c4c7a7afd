/*
 * Receives bytes from one TCP connection on its own thread, either from a blocking Socket's input
 * stream or from a non-blocking SocketChannel polled through a Selector, as chosen at
 * construction. Each chunk read goes to the IDataHandler when one is set; otherwise it is wrapped
 * in a TcpRspMsg and put on the shared response queue. run calls the listener's onStart and runs
 * one receive loop until it ends, is stopped or fails. It then calls onEnd, closes the stream,
 * socket, selector and channel, and reports the resulting code through handleDataException. Other
 * threads steer the loop through volatile flags set by pauseData, resumeData and done.
 */
package com.bririrex.app.sdk.transport.impl.tcp;

import android.util.Log;

import com.bririrex.app.sdk.transport.IDataHandler;
import com.bririrex.app.sdk.transport.OnLongConnTracsportListener;
import com.bririrex.app.sdk.transport.constant.TransportConstants;
import com.bririrex.app.sdk.transport.model.AsynRspMsg;
import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.VLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.BlockingQueue;

public class TCPReceiverThread extends Thread {

	protected Socket socket;
	protected BlockingQueue<AsynRspMsg> rspQueue;
	
	/**
	 * Set by done and tested once per pass by both receive loops, so the blocking loop only sees
	 * it after its current read returns or fails.
	 */
	protected volatile boolean stopRequested = false;
	protected volatile boolean running = false;
	boolean started= false;
	/**
	 * Only the blocking-socket loop reads this flag; while it is true, that loop waits on this
	 * object's monitor until resumeData notifies it.
	 */
	protected volatile boolean paused = false;
	private InputStream in;

	private static final String TAG = "TCPReceiverThread";
	/**
	 * Milliseconds without activity after which the NIO loop gives up with code 4119; both of its
	 * timeout checks use this value.
	 */
	private static final long SELECT_TIME_OUT = 40000;
	
	private SocketChannel channel = null;
	private Selector selector = null;
	private boolean isUseNio = true;
	private OnLongConnTracsportListener listener;
	private IDataHandler dataHandler;

	/**
	 * 创建一个接收线程
	 * 
	 * @param name
	 *            接收线程名称，用于标识是哪个引擎的接收线程，便于调试
	 * @param isUseNio
	 *            是否使用nio方式接收
	 * @param rspQueue
	 *            回复消息队列
	 * @param socket
	 *            消息接收的socket（nio方式时为SocketChannel）
	 * @param dataHandler
	 *            数据处理器
	 */
	public TCPReceiverThread(String name, boolean isUseNio, BlockingQueue<AsynRspMsg> rspQueue, Object socket, IDataHandler dataHandler) {
		super(name);
		this.isUseNio = isUseNio;
		if(isUseNio)
		    channel = (SocketChannel) socket;
		else
		    this.socket = (Socket)socket;
		this.rspQueue = rspQueue;
		this.dataHandler=dataHandler;
	}

	@Override
	public void run() {
		// Stays 0 on a normal end, takes whatever the loop returns (such as 4119 from the NIO
		// timeouts), and becomes 4118 when the loop throws.
		int errorNo=0;
		running = true;

		// Listener failures are swallowed so they cannot keep the receive loop from running.
		try {
		    if(listener != null)
		        listener.onStart();
        } catch (Exception e1) {
        }		
		
		try {
		    errorNo = isUseNio ? handleNio() : handlerSocket();
        } catch (Exception e) {
            VLog.e(TAG, e);
            errorNo = 4118;
        }finally {
            try {
                if(listener != null)
                    listener.onEnd();
            } catch (Exception e1) {
            }
            // Runs on every exit path, so the socket, selector and channel are released whether
            // the loop returned or threw.
            closeIO();
            try {
			    dataHandler.handleDataException(errorNo);
			} catch (Exception e) {
			}
            // Cleared last, so isRunning stays true until the handler has been told of the end;
            // TcpTransport.stop polls this flag.
            running = false;
		}
	}

    /**
     * Each close sits in its own try so that one failure does not skip the rest; socket, selector
     * and channel are nulled so that a second call, from done and then from run's finally, skips
     * them.
     */
    private void closeIO() {
        IoUtils.closeSilently(in);
        if (socket != null) {
            try {
                socket.close();
            } catch (Throwable ignored) {
            }
            socket = null;
        }
        if (selector != null) {
            try {
                selector.close();
            } catch (Throwable ignored) {
            }
            selector = null;
        }
        if (channel != null) {
            try {
                channel.close();
            } catch (Throwable ignored) {
            }
            channel = null;
        }
    }

	/**
	 * Blocking loop: returns 0 when the peer closes (read gives -1) or when stopRequested is seen;
	 * a socket error, including a read timeout if one is set, throws out to run.
	 */
	private int handlerSocket() throws IOException, InterruptedException {
		in = socket.getInputStream();
		byte[] buf = new byte[TransportConstants.VIDEO_DIRECT_DATA_BUF_SIZE];
		VLog.v(TAG, "start receive data from:" + socket.getInetAddress().getHostAddress());
		while (!stopRequested) {
		    // wait() releases the monitor until resumeData's notifyAll, and the inner re-check
		    // skips waiting if resumeData ran between the two tests. continue re-tests
		    // stopRequested and paused after waking. An interrupt from done ends the wait with
		    // InterruptedException, which run reports as 4118.
		    if (paused)
		    {
		        synchronized (this)
		        {
		            if (paused)
		                wait();
		        }
		        continue;
		    }
			
            int num = in.read(buf, 0, buf.length);
            if (-1 == num)
            {
                VLog.v(TAG, "pear socket closed exception.");
                return 0;
            }
            if(TransportConstants.IS_SHOW_REC_LOG)
                Log.d("@@", "buf length:" + num);
            // The same buf is passed on every pass and overwritten by the next read, so only its
            // first num bytes are current.
            if(dataHandler != null)
                dataHandler.handleData(buf, num);
            else
            {
                // put blocks while the queue is full, stalling further reads until a consumer
                // takes messages.
                rspQueue.put(createMsg(buf, num));
                VLog.v(TAG, "rspQueue size:" + rspQueue.size() + ",data num: " + num);
            }
		}
		
		VLog.v(TAG, "TCPReceiverThread is stoped");
		return 0;
	}
	

    /**
     * NIO loop: polls the selector every 10 ms, finishes the pending connect when OP_CONNECT
     * fires, then reads whatever is ready into inBuf and copies it into buf for delivery. It
     * returns 4119 on either timeout or a lost connection, and 0 once stopRequested is set.
     */
    private int handleNio() throws IOException {
        ByteBuffer inBuf = ByteBuffer.allocate(TransportConstants.VIDEO_DIRECT_DATA_BUF_SIZE);
        byte[] buf = new byte[TransportConstants.VIDEO_DIRECT_DATA_BUF_SIZE];
        
        VLog.v(TAG, "start receive data with nio.");
        if(selector == null)
            selector = Selector.open();
        // TcpTransport.start only begins a non-blocking connect, so the connection is completed
        // here when the key becomes connectable.
        channel.register(selector, SelectionKey.OP_CONNECT);
        long oldTime = System.currentTimeMillis();
        long time = System.currentTimeMillis();
        while (!stopRequested) {
            // time holds the last moment select found a ready key; with SELECT_TIME_OUT at 40000,
            // 40 s of empty 10 ms selects returns 4119.
            int num = selector.select(10);
            if (num <= 0) {
                if(TransportConstants.IS_SHOW_REC_LOG)
                    Log.v(TAG, "selector.select <= 0:" + Thread.currentThread().getName());
                if(System.currentTimeMillis() - time > SELECT_TIME_OUT)
                {
                    VLog.v(TAG, "handleNio socket read data time out 1");
                    return 4119;
                } 
                continue;
            }
            time = System.currentTimeMillis();
            Set<SelectionKey> selectedKeys = selector.selectedKeys();
            Iterator<SelectionKey> it = selectedKeys.iterator();

            while (it.hasNext()) {
                SelectionKey key = it.next();
                // Removed by hand because the selector never clears its selected set, and the key
                // would otherwise be handled again on the next pass.
                it.remove();
    
                if (key.isConnectable()) {
                    SocketChannel sc = (SocketChannel) key.channel();
                    if (sc.isConnectionPending())
                        sc.finishConnect();
                    sc.register(selector, SelectionKey.OP_READ);
                    VLog.v(TAG, "start receive data with nio connected.");
                } else if (key.isReadable()) {
                    SocketChannel sc = (SocketChannel) key.channel();
                    inBuf.clear();
                    if(!sc.isConnected())
                        return 4119;
                    try {
                        int read = sc.read(inBuf);
                        // read returns -1 once the peer has closed and the key then stays ready,
                        // so select keeps refreshing time; in that case it is this oldTime check,
                        // 40 s after the last data, that ends the loop.
                        if(read <= 0)
                        {
                            if(System.currentTimeMillis() - oldTime > SELECT_TIME_OUT)
                            {
                                VLog.v(TAG, "handleNio socket read data time out 2");
                                return 4119;
                            }
                            continue;
                        }
                        oldTime = System.currentTimeMillis();
                        if(TransportConstants.IS_SHOW_REC_LOG)
                            Log.v(TAG, "read data num:" + read + ":" + Thread.currentThread().getName());
                        // flip sets the limit to the bytes just read, so get copies exactly read
                        // bytes, never more than the buffer size.
                        inBuf.flip();
                        if(dataHandler != null)
                        {
                            long startTime = System.currentTimeMillis();
                            inBuf.get(buf, 0, read);
                            dataHandler.handleData(buf, read);
                            if(TransportConstants.IS_SHOW_REC_LOG)
                            {
                                Log.d("@@", "buf length:" + read + ":" + Thread.currentThread().getName());
                                Log.v(TAG, "cost:" + (System.currentTimeMillis() - startTime));
                            } 
                        }
                        else
                        {
                            // buf is filled from inBuf here too; createMsg takes the peer address
                            // from the channel's socket when no blocking socket is set.
                            inBuf.get(buf, 0, read);
                            rspQueue.put(createMsg(buf, read));
                            VLog.v(TAG, "rspQueue size:" + rspQueue.size() + ",data num: " + read);
                        }
                    } catch (IOException e) {
                        VLog.w(TAG, e.getMessage());
                        // I/O errors are rethrown so run reports 4118; other exceptions, such as
                        // an interrupted put, are logged and the loop carries on.
                        throw e;
                    } catch (Exception e) {
                        VLog.w(TAG, e.getMessage());
                    }
                } else {
                    if(TransportConstants.IS_SHOW_REC_LOG)
                        Log.v(TAG, "isReadable : false");
                }
            }
        }
        return 0;
    }

	public boolean isRunning() {
		return running;
	}

	/* (non-Javadoc)
	 * @see java.lang.Thread#start()
	 */
	@Override
	public synchronized void start() {
		// Recorded before super.start so hasBeenStarted lets callers avoid a second start, which
		// Thread.start rejects with IllegalThreadStateException.
		started= true;
		super.start();
	}

	public boolean hasBeenStarted()
	{
		return  started;
	}
	
	public void pauseData() {
		paused = true;
	}

	public void resumeData() {
		// The flag is cleared before notifyAll so the woken loop sees paused as false and does not
		// wait again.
		paused = false;
		synchronized (this) {
			notifyAll();
		}
	}

	/**
	 * Sets the stop flag, optionally closes the streams so a pending read or select fails at once,
	 * then interrupts to end a paused wait or a select. Without closeIO, a blocking read only
	 * notices the stop when it returns.
	 */
	public void done(boolean closeIO) {
		stopRequested = true;
		if(closeIO)
			closeIO();
		interrupt();
	}

	private AsynRspMsg createMsg(byte[] buf, int num) {
		// Uses the blocking socket when set, otherwise the channel's socket, for the peer address
		// and port put in the message.
		Socket s = socket != null ? socket : channel.socket();
		VLog.v(TAG, "[receive data size]:" + num + ",from " + s.getInetAddress().getHostAddress());
		return new TcpRspMsg(buf, num, s.getInetAddress(), s.getPort());
	}

    /**
     * 设置数据获取监听器
     * @param l
     */
    public void setOnLongConnTracsportListener(OnLongConnTracsportListener l)
    {
        this.listener = l;
    }
}
