/*
 * Long-connection TCP transport that builds one socket or non-blocking channel in init and
 * connects it in start. It hands that connection to a TCPReceiverThread, which delivers incoming
 * data to the handler or to a 100-slot queue. Calls must follow init, then start; stop asks the
 * thread to finish and waits a bounded time. The thread reports back through onStart and onEnd,
 * which keep isRunning and isInited in step with it, so a transport whose thread has ended needs
 * init again. Synchronous commands bypass the long connection and go through TCPSocketUtils.
 */
package com.bririrex.app.sdk.transport.impl.tcp;

import android.os.Looper;

import com.bririrex.app.sdk.transport.IDataHandler;
import com.bririrex.app.sdk.transport.LongConnTransport;
import com.bririrex.app.sdk.transport.OnLongConnTracsportListener;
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
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.SocketChannel;
import java.util.concurrent.LinkedBlockingQueue;

public class TcpTransport extends LongConnTransport implements OnLongConnTracsportListener {
	private static final String TAG = "TcpTransport";
	/** 网络连接信息 */
	private ConnInfo connInfo;
	private TCPReceiverThread recThread = null;
	private int msgId = 0;
	private boolean isInited = false;
	private boolean isRunning = false;
	private LinkedBlockingQueue<AsynRspMsg> recvQueue = null;
	private Socket socket=null;
	private SocketChannel channel=null;
	/**
	 * setDataHandler and enableNio only take effect before init, which hands dataHandler to the
	 * thread and uses isUseNio to choose the socket kind; timeout is also read again by start.
	 */
	private IDataHandler dataHandler;
	private boolean isUseNio =true;
	private int timeout=60000;
	private int priority=9;

	@Override
	public void init(ConnInfo connInfo) throws TransportUnInitiallizedException {
	    this.connInfo = connInfo;
        this.recvQueue = new LinkedBlockingQueue<AsynRspMsg>(100);
		//创建接收socket
		if(!isUseNio)
		{
		    try {
	            socket = new Socket();
	            // 256 * 64 gives 16384 bytes for each direction.
	            socket.setSendBufferSize(256 * 64);
	            socket.setReceiveBufferSize(256 * 64);
	            socket.setSoTimeout(timeout);
	            socket.setTcpNoDelay(true);
	        } catch (Exception e) {
	            throw new TransportUnInitiallizedException("create receive socket failed.", e);
	        }
		}
		else
		{
		    try {
                channel = SocketChannel.open();
                channel.configureBlocking(false);
                channel.socket().setSendBufferSize(256 * 64);
                channel.socket().setReceiveBufferSize(256 * 64);
                channel.socket().setTcpNoDelay(true);
            } catch (Exception e) {
                throw new TransportUnInitiallizedException("create receive socket failed.", e);
            }
		}
		
		//创建接收线程
		try {
		    // The thread is named after the peer address and port, and gets the channel or the
		    // socket to match isUseNio.
		    this.recThread = new TCPReceiverThread(this.connInfo.ipAddr + "_"+this.connInfo.port, isUseNio, recvQueue, isUseNio ? channel : socket, dataHandler);
		    this.recThread.setOnLongConnTracsportListener(this);
        } catch (Exception e) {
            throw new TransportUnInitiallizedException("create receive thread failed.", e);
        }
		isInited = true;
	}
	
	@Override
	public synchronized void start() throws TransportUnInitiallizedException{
		if (!isInited) {
			throw new TransportUnInitiallizedException(
					"start() called before init(). transport layer is not initialized.");
		}
		//连接到服务器
		try {
             InetSocketAddress addr = new InetSocketAddress(this.connInfo.ipAddr, this.connInfo.port);
             if(!isUseNio)
             {
                 socket.connect(addr,timeout);
             } 
             else
             {
                 // A non-blocking connect usually returns before the handshake ends; the receiver
                 // thread completes it with finishConnect.
                 channel.connect(addr);
                 VLog.v(TAG, "@@@@@@@@@receive buffer:" + channel.socket().getReceiveBufferSize());
             } 
        } catch (IOException e) {
            throw new TransportUnInitiallizedException("create receive socket failed.", e);
        }
	
		//启动接收线程
        recThread.setPriority(priority);
		// A Thread can run only once, so a second start on the same thread object is skipped.
		if (!recThread.hasBeenStarted())
			recThread.start();
		VLog.v(TAG, "---recThread.start():" + System.currentTimeMillis());
		
		int count=0;
		
		// Waits in 100 ms steps, up to 20 steps (about 2 s), for the thread to report running;
		// start returns either way and reports no timeout.
		while (!recThread.isRunning() && count <2000) {
			count+=100;
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
 			   break;
			}
		}
	}
	
	@Override
	public ConnInfo getConInfo() {
		return this.connInfo;
	}

	/**
	 * 向目标发送同步指令 
	 * @param sendMsg 发送的消息，包含目标地址和端口
	 * @return
	 */
	@Override
	public RspMsg sendSynCmd(SendMsg sendMsg) {
		return TCPSocketUtils.sendCmd(sendMsg.dstAddr,sendMsg.dstPort,sendMsg);
	}
	
	@Override
	public void stop() {
	    stop(false);
	}
	
	@Override
	public synchronized void stop(boolean forceStop) {
		if (recThread == null) {
			return;		
		}
		boolean isMainThread;
		long millis=0;
		try {
			// Without forceStop the streams stay open, and the loop below waits for the thread to
			// end on its own.
			recThread.done(forceStop);
			isMainThread = Looper.myLooper() == Looper.getMainLooper();
			millis=System.currentTimeMillis();
			while (!forceStop && recThread.isRunning()) {
			    try {
	                Thread.sleep(50);
			    } catch (InterruptedException e) {
			        break;
			    }
				// On the main thread, once 500 ms have passed, every 50 ms poll forces done(true),
				// and the wait gives up at 1000 ms; on other threads the same happens at 5000 ms
				// and 5500 ms.
				if(isMainThread)
				{
					if (System.currentTimeMillis() - millis > 500) {//主线程超过500毫秒时自动用强制关闭方式
					    if(System.currentTimeMillis() - millis < 1000)
					        recThread.done(true);
					    else
					        break;
					}
				}
				else
				{
					if (System.currentTimeMillis() - millis > 5000) {//超过5s时自动用强制关闭方式
					    if(System.currentTimeMillis() - millis < 5500)
					        recThread.done(true);
					    else
					        break;
					}
				}
				
			}
		} finally
		{
			// Cleared even when the wait was cut short, so the next start requires a fresh init.
			isRunning = false;
			isInited = false;
		}
	}

	@Override
    public void download(String url, File fileSave, DownloadProgressListener listener, boolean enableAb)
    {
    }
	
	@Override
    public void upload(String url, File file, UploadProgressListener listener)
    {
    }
	
	public int generateMsgId() {
		// Counts 1, 2, … up to Integer.MAX_VALUE, then returns 0 and starts again, so the id never
		// overflows to a negative value.
		if (msgId >= Integer.MAX_VALUE)
			msgId = 0;
		else
			msgId++;
		return msgId;
	}

    @Override
    public void setDataHandler(IDataHandler dataHandler)
    {
        this.dataHandler = dataHandler;
    }
    
    public boolean isRunning() {
        return isRunning;
    }
    
    public void enableNio(boolean enable) {
        isUseNio = enable;
    }
    
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
    
    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public void onStart()
    {
        this.isRunning = true;
    }

    @Override
    public void onEnd()
    {
        // Called from the receiver thread's run when it finishes; clearing isInited forces a new
        // init before the next start.
        this.isRunning = false;
        this.isInited = false;
    }
}
