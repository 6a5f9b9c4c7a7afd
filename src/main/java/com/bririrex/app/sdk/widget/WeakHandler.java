/*
 * A Handler that holds its owner only through a weak reference and records the what code of each
 * message sent through sendMessageAtTime or dispatched. destroy then removes any pending messages
 * that carry those codes.
 */
package com.bririrex.app.sdk.widget;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.HashSet;

/**
 * 弱引用持有者的Handler，记录用过的消息id以便统一移除
 */

public abstract class WeakHandler<T> extends Handler {
    HashSet<Integer> messageIds = new HashSet<Integer>();
    /**
     * getOwner returns null once the owner has been garbage collected.
     */
    private WeakReference<T> mOwner;

    public WeakHandler(T owner) {
        mOwner = new WeakReference<>(owner);
    }

    public T getOwner() {
        return mOwner.get();
    }


    @Override
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        // Locked because sends can come from any thread while dispatch runs on the looper thread.
        synchronized (messageIds) {
            messageIds.add(msg.what);
        }
        return super.sendMessageAtTime(msg, uptimeMillis);
    }

    //分发消息
    @Override
    public void dispatchMessage(Message msg) {
        synchronized (messageIds) {
            messageIds.add(msg.what);
        }
        super.dispatchMessage(msg);
    }

    /**
     * 释放所有消息
     */
    public void destroy() {
        // Clears code 0 even when no message with that code was recorded.
        removeMessages(0);
        synchronized (messageIds) {
            for (Integer id : messageIds) {
                removeMessages(id);
            }
        }
    }
}
