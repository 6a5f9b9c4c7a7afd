/*
 * Base reply holder that the JSON and XML variants extend; faultNo starts at 0, and toString shows
 * only faultNo and dataStr.
 */
package com.bririrex.app.sdk.transport.model;

/**
 * 回复消息. faultNo 0 表示成功.
 */
public class RspMsg {
    public int faultNo = 0;
    /** 原始回复内容 */
    public String dataStr;
    public Terminal device;
    /** 处理者解析出的对象 */
    public Object cusObj;

    @Override
    public String toString() {
        return "RspMsg{faultNo=" + faultNo + ", dataStr='" + dataStr + "'}";
    }
}
