/*
 * Tracks HTTP connections along with their expected and received byte counts. Each instance takes
 * a unique sequence number from a shared counter, and that number alone decides equality and
 * hashing; watch adds the instance to a static set, remove takes it out, and getConns returns a
 * copy of the set.
 */
package com.bririrex.app.sdk.transport.utils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 记录并跟踪正在使用的http连接 <br>
 * 
 */
public class HttpConnHandler {
	public final String url;
	public final HttpURLConnection conn;
	/**
	 * HttpDownloader's copyStream fills length and load with the expected and received byte
	 * counts.
	 */
	public long length;//内容大小
	public long load;//已经下载大小
	public final int sequenceFlag;
	public final long time;
	private static final AtomicInteger flagUtil = new AtomicInteger(1);
	public HttpConnHandler(String url,HttpURLConnection conn) {
		this.url=url;
		this.conn=conn;
		// getAndIncrement on the shared counter gives each instance a distinct number starting at
		// 1, even across threads.
		this.sequenceFlag=flagUtil.getAndIncrement();
		this.time=System.currentTimeMillis();
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + sequenceFlag;
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		HttpConnHandler other = (HttpConnHandler) obj;
		if (sequenceFlag != other.sequenceFlag)
			return false;
		return true;
	}
	
	
	/**
	 * All access synchronizes on the set itself; clean empties it without disconnecting anything.
	 */
	private static final HashSet<HttpConnHandler> connBeans=new HashSet<HttpConnHandler>();
	
	
	
	public HttpConnHandler watch(){
		synchronized (connBeans) {
			connBeans.add(this);
		}
		return this;
	}
	
	
	
	public HttpConnHandler remove(){
		synchronized (connBeans) {
			connBeans.remove(this);
		}
		return this;
	}
	
	public static ArrayList<HttpConnHandler> getConns(){
		synchronized (connBeans) {
			return new ArrayList<>(connBeans);
		}
	}
	
	public static void clean(){
		synchronized (connBeans) {
			connBeans.clear();
		}
		
	}

	
}
