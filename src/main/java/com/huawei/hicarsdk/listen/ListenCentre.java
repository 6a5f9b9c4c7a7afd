/*
 * Routes incoming event bundles to the listener registered for their event type, with one listener
 * per type. eventChanged reads the "eventType" int and the nested "eventChangeData" bundle, looks
 * up the listener while holding the instance lock, and calls its deliverEvent after releasing the
 * lock. disconnectToService sends every listener a disconnect notice and then empties the map, so
 * listeners must register again afterwards.
 */
package com.huawei.hicarsdk.listen;

import android.os.Bundle;

import com.huawei.hicarsdk.util.BundleUtils;
import com.huawei.hicarsdk.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件监听代理类
 */
public class ListenCentre {

    private static final String TAG = "ListenCentre ";

    private static ListenCentre sInstance;

    private static final int DEFAULT_SIZE = 12;

    private Map<Integer, AbstractListener> mListenerMap = new HashMap<>(DEFAULT_SIZE);

    private ListenCentre() {
    }

    /**
     * 单例获取实例
     *
     * @return 单例
     */
    public static synchronized ListenCentre getInstance() {
        if (sInstance == null) {
            sInstance = new ListenCentre();
        }
        return sInstance;
    }

    /**
     * 注册事件监听
     *
     * @param action   事件类型
     * @param listener 监听
     */
    public void registerListener(int action, AbstractListener listener) {
        synchronized (this) {
            if (listener != null) {
                // Registering a second listener for the same action replaces the first; a null
                // listener is ignored and does not clear the slot.
                mListenerMap.put(action, listener);
            }
        }
    }

    /**
     * 链接断开处理
     */
    public void disconnectToService() {
        LogUtils.i(TAG, "hicar stopped!");
        synchronized (this) {
            for (AbstractListener abstractListener : mListenerMap.values()) {
                if (abstractListener != null) {
                    // Notices are sent while the instance lock is held, so registrations from
                    // other threads wait until the map has been cleared.
                    abstractListener.notifyDisconnect();
                }
            }
            // Clearing after the loop means each listener gets one disconnect notice per call and
            // receives no later events.
            mListenerMap.clear();
        }
    }

    /**
     * 取消注册事件监听
     *
     * @param action 事件类型
     */
    public void unregisterListener(int action) {
        synchronized (this) {
            mListenerMap.remove(action);
        }
    }

    /**
     * 分发事件
     *
     * @param event 事件
     */
    public void eventChanged(Bundle event) {
        if (event == null || event.isEmpty()) {
            LogUtils.w(TAG, "event change params is empty");
            return;
        }
        // Zero is also the default for a missing key, so an event whose type is 0 can never be
        // dispatched.
        int eventType = BundleUtils.getInt(event, "eventType", 0);
        if (eventType == 0) {
            LogUtils.w(TAG, "event type not find!");
            return;
        }
        AbstractListener listener;
        synchronized (this) {
            listener = mListenerMap.get(eventType);
        }
        if (listener == null) {
            LogUtils.w(TAG, "not find ");
            return;
        }
        // 获取真实的Event
        Bundle eventBundle = BundleUtils.getBundle(event, "eventChangeData");
        if (eventBundle == null || eventBundle.isEmpty()) {
            LogUtils.w(TAG, "event data is empty!");
            return;
        }
        // Runs outside the lock, so a listener can register or unregister from inside its own
        // callback.
        listener.deliverEvent(eventBundle);
        LogUtils.i(TAG, "event: " + eventType + " data is change");
    }
}
