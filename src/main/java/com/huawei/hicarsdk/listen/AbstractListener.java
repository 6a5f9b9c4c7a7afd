/*
 * Base for typed event listeners: a subclass turns the raw event bundle into a Response of type T
 * through conversionCarEvent, and deliverEvent passes the result to the wrapped CarEventListener.
 */
package com.huawei.hicarsdk.listen;

import android.os.Bundle;

import com.huawei.hicarsdk.capability.response.CarEventListener;
import com.huawei.hicarsdk.capability.response.Response;

/**
 * 分发事件变更消息
 */
public abstract class AbstractListener<T extends Response> {
    // CarEvent监听器
    private CarEventListener<T> mListener;

    /**
     * 构造方法
     *
     * @param listener 监听接口
     */
    public AbstractListener(CarEventListener<T> listener) {
        this.mListener = listener;
    }

    /**
     * 分发事件
     *
     * @param bundle CarEvent事件数据
     */
    protected void deliverEvent(Bundle bundle) {
        // Conversion runs even when no listener was given; with a null listener, both delivery and
        // disconnect notices do nothing.
        T event = conversionCarEvent(bundle);
        if (mListener != null) {
            mListener.onListener(event);
        }
    }

    /**
     * 通知连接中断
     */
    protected void notifyDisconnect() {
        if (mListener != null) {
            mListener.onDisconnect();
        }
    }

    /**
     * 反序列化
     *
     * @param bundle 事件数据
     * @return 反序列化后的对象
     */
    public abstract T conversionCarEvent(Bundle bundle);
}
