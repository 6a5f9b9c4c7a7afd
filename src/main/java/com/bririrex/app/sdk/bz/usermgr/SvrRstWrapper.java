package com.bririrex.app.sdk.bz.usermgr;

/**
 * 服务器请求结果: faultNo 0 表示成功, obj 为返回内容
 */
public class SvrRstWrapper<T> {
    public T obj;
    public int faultNo;

    public SvrRstWrapper(T obj, int faultNo) {
        this.obj = obj;
        this.faultNo = faultNo;
    }
}
