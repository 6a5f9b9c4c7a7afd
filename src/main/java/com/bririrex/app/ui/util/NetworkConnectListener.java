/*
 * Abstract callback contract for connection attempts, carrying a per-instance error code that
 * stays 0 until setUCode stores one.
 */
package com.bririrex.app.ui.util;

import com.bririrex.app.sdk.UCode;

public abstract class NetworkConnectListener implements UCode {
    private int uCode = 0;

    /**
     * 开始连接之前回调
     */
    public abstract boolean onPreConn(boolean connecting,boolean checked);
    /**正在连接时回调*/
    public abstract boolean onConnecting();
    /**连接回调*/
    public abstract void onConnectResult(boolean success,boolean checked);
    /**连接异常回调*/
    public abstract void onException(int code);

    /**
     * 设置错误码
     */
    public void setUCode(int code) {
        uCode = code;
    }

    public int getUCode() {
        return uCode;
    }
}
