/*
 * Downloads a URL into a file while reporting to an optional listener. downloadFile opens a
 * tracked connection and rejects responses without a positive Content-Length. copyStream then
 * copies in chunks, checks for interruption and reports progress at most once per 100 ms window,
 * and returns a status: 0 complete, 4097 stream ended short, 4100 interrupted.
 */
package com.bririrex.app.sdk.transport.utils;

import android.net.Uri;

import com.bririrex.app.sdk.transport.exception.TransportException;
import com.bririrex.app.sdk.transport.listener.DownloadProgressListener;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.OSUtils;
import com.bririrex.app.sdk.utils.VLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 描述http下载工具类 <br>
 */
public class HttpDownloader {
	private static final String TAG="HttpDownloader";
 	
	public static final int HIGHT_MODE=1;
	public static final int NORMAL_MODE=2;
	public static final int DEFAULT_HTTP_CONNECT_TIMEOUT = 30000;
	public static final int DEFAULT_HTTP_READ_TIMEOUT =30000;
	public static final long DEFAULT_HTTP_READ_SHLEEP_TIME =10;
	public static int BUFFER_SIZE = 8192;
	
	protected final int connectTimeout = DEFAULT_HTTP_CONNECT_TIMEOUT;
	protected final int readTimeout = DEFAULT_HTTP_READ_TIMEOUT;
	public int bandwidthMode = NORMAL_MODE;// 2 － 正常带宽 , 1 - 高带宽环境
    //后台下载时超过该时长后每次读取前休眠,同时作为进度回调的间隔
    private int minWorkDuration = 100;
	private boolean foreground;
	private int maxProgress;
	
	
	/**
	 * maxProgress is clamped to 10..500, e.g. 1000 becomes 500; it is the number of steps progress
	 * is scaled to.
	 */
	public HttpDownloader(boolean foreground,int maxProgress){
		this.foreground =foreground;
		if(maxProgress>500){
			maxProgress=500;
		}
		if(maxProgress<10){
			maxProgress=10;
		}
		this.maxProgress=maxProgress;
	}
	
	public HttpDownloader(){
		this(false,100);
	}
	
	protected HttpConnHandler openConnection2(String url) throws IOException {
        // Alphanumerics and the listed characters pass through and others are percent-escaped,
        // e.g. a space becomes %20; % itself is listed, so existing escapes survive. The tracker
        // keeps the unencoded url.
        String newUrl = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
        HttpURLConnection conn = (HttpURLConnection) (new URL(newUrl)).openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout); // (in milliseconds)
        conn.setRequestProperty("Accept-Encoding", "");
        return new HttpConnHandler(url, conn).watch();
	}

	/**
	 * Drops the handle from tracking, then reads the response code and disconnects, swallowing any
	 * exception, so it never throws even when called a second time.
	 */
	private  void closeConn(HttpConnHandler bean){
		bean.remove();
		try {
			bean.conn.getResponseCode();
		} catch (Exception e) {
		}
		
		try {
			bean.conn.disconnect();
		} catch (Exception e) {
		}
	}
	
    public void downloadFile(String url, File targetFile,DownloadProgressListener mDownListener,boolean isNeedCache) throws IOException {
    	// Starts at 8192 bytes, is multiplied by 100 in HIGHT_MODE and doubled when isNeedCache:
    	// 16384 in normal mode with cache, 1638400 in high mode with cache. This size serves both
    	// buffered streams and the copy buffer.
    	int bandMode = BUFFER_SIZE;
		
		if(bandwidthMode==HIGHT_MODE){
			bandMode=bandMode*100;
		}
			
		//增加文件缓冲减少 文件单次写入次数
		int readBandWidth=isNeedCache?bandMode*2:bandMode;
        String canonicalPath=null;
    	FileUtils.createIfNoExists( targetFile.getParent());
    	HttpConnHandler bean=openConnection2(url);
    	HttpURLConnection conn=bean.conn;
    	InputStream is;
    	try {
    		is = conn.getInputStream();
    	} catch (IOException e) {
    		closeConn(bean);
    		throw e;
    	}
    	
        int contentSize=conn.getContentLength();
        

        VLog.i(TAG, OSUtils.getAnonymityLog(url, 6, 26) + "::content Length--:"+contentSize);
        // getContentLength returns -1 when the server sends no length, so such responses fail with
        // 4098 before the target file is opened.
        if (contentSize <= 0) {
			closeConn(bean);
			if(mDownListener!=null){
				mDownListener.onDownError(new TransportException("the content Length is null.",4098));
			}
			throw new IOException("the content Length is null"+contentSize);
		}
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
			in = new BufferedInputStream(is, readBandWidth);
            if(mDownListener!=null){
				mDownListener.onStart(contentSize);
			}
            out = new BufferedOutputStream(new FileOutputStream(targetFile), readBandWidth);
            int downState=copyStream(bean,in,out,contentSize,readBandWidth,targetFile,mDownListener);
            
			// Closing here, before the callbacks, means the file is complete when onFinish runs;
			// the finally block closes the streams again.
			IoUtils.closeSilently(out);
			IoUtils.closeSilently(in);
            if(downState==4100){
				// 4100 only arises when a listener exists, so no null check is needed here.
				mDownListener.onStopped(url);
			}else if(downState!=0){
				if(mDownListener!=null){
					mDownListener.onDownError(new TransportException("the download size is not equal contentLength:"+contentSize,downState));
				}
				throw new IOException("the download size is not equal contentLength:"+contentSize);
			}
            else{
				if(mDownListener!=null){
					canonicalPath=targetFile.getCanonicalPath();
					mDownListener.onFinish(canonicalPath);
				}
			}
        } finally {
        	closeConn(bean);
			IoUtils.closeSilently(out);
            IoUtils.closeSilently(in);
        }

    }
    
    private int copyStream(HttpConnHandler bean,InputStream is, OutputStream os,int contentLength,int readBandWith,
			File targetFile,DownloadProgressListener downListener)
			throws IOException{
		int progress,downList=-1;
		int allCount=0;
		byte[] buf = new byte[readBandWith];
		long lastProgress = -1L,CurProgress=-1;
		bean.length=contentLength;
		long startTime=System.currentTimeMillis();
		while (true) {
			//前台下载的话不休眠线程,后台下载休眠线程,以免占用太多机器资源
			if(!foreground&&(System.currentTimeMillis()-startTime>=minWorkDuration)){
				// The sleep happens only when the window has already run out before a read; the
				// window restarts after that read, so a background download pauses 10 ms at most
				// once per 100 ms.
				try {
					Thread.sleep(DEFAULT_HTTP_READ_SHLEEP_TIME);
				} catch (Exception e) {
				}
			}
			downList = is.read(buf, 0, readBandWith);
			if (downList == -1) {
				// End of stream counts as success from contentLength-1 bytes up, e.g. 999 or 1000
				// of 1000 gives 0 while 500 of 1000 gives 4097; the status leaves the loop in
				// downList.
				if((allCount+1)>=contentLength){
					downList=0;
				}else{
					VLog.w(TAG, "downerror contentLength:"+contentLength+",allCount:"+allCount);
					downList=4097;  
				}
				break;
			}
			allCount += downList;
			os.write(buf, 0, downList);
			bean.load=allCount;
            //未到最小工作时长时不检查中断也不回调进度
			if(System.currentTimeMillis()-startTime<minWorkDuration)
				continue;
			startTime=System.currentTimeMillis();
			if(downListener!=null){
				if(downListener.isInterrupt()){
					downList=4100;
					break;
				}
				// Multiplying in long keeps large files from overflowing, e.g. 10,000,000 bytes
				// times 500 exceeds the int range. onDownloadSize gets the raw byte count only
				// when the scaled step changes, e.g. 100 steps over 1,000,000 bytes means at most
				// once per 10,000 bytes.
				progress=contentLength <= 0?0:(int)((long)allCount * maxProgress / contentLength);
				if (progress != lastProgress) {
					lastProgress = progress;
					CurProgress = allCount;
					downListener.onDownloadSize(CurProgress);
				}
			}
			VLog.i(TAG, "contentLength:"+contentLength+",allCount:"+allCount+",count:"+downList+" "+targetFile.getName());
		}
		return downList;
    } 
}
