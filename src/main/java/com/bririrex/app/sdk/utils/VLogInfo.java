/*
 * Plain log-entry record whose fields are all public and writable after construction.
 */
package com.bririrex.app.sdk.utils;

/**
 * 一条待写入的日志, 记下产生时的时间和线程名.
 */
public class VLogInfo {
    public int level;
    public String tag;
    public String msg;
    public Throwable throwable;
    public long time;
    public String threadName;

    public VLogInfo(int level, String tag, String msg, Throwable throwable) {
        this.level = level;
        this.tag = tag;
        this.msg = msg;
        this.throwable = throwable;
        // The time and thread name are captured here, so a queued entry keeps its creator's values
        // even when it is written later on another thread.
        this.time = System.currentTimeMillis();
        this.threadName = Thread.currentThread().getName();
    }
}
