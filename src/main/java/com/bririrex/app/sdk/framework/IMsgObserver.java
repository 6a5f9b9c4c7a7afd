package com.bririrex.app.sdk.framework;

/**
 * 服务消息观察者.
 */
public interface IMsgObserver {
    /** @return true 表示消息已被处理, 不再继续传递 */
    boolean msgArrival(int msgID, Object data);
}
