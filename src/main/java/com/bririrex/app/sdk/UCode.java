package com.bririrex.app.sdk;

/**
 * 持有一个结果码(如网络连接检查的结果码)的对象
 */
public interface UCode {
    void setUCode(int code);

    int getUCode();
}
