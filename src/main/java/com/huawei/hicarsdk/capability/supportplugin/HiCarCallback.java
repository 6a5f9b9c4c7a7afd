/*
 * Routes events from the remote service through a Binder stub to the plugin's PluginListener, the
 * shared ResultStore and ListenCentre, or a one-shot init-result callback. HiCarCallbackMgr stores
 * the init callback here through setInitResultCallback and registers the stub returned by
 * getCallback; callBack then dispatches on the action string. The listener is fixed at
 * construction. The init callback is cleared after its first delivery, so only the first
 * PluginInitResult after each set reaches it.
 */
package com.huawei.hicarsdk.capability.supportplugin;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hicarsdk.ICarCallback;
import com.huawei.hicarsdk.builder.CardMgr;
import com.huawei.hicarsdk.event.callback.EventCallBack;
import com.huawei.hicarsdk.event.callback.ResultStore;
import com.huawei.hicarsdk.listen.ListenCentre;
import com.huawei.hicarsdk.util.LogUtils;

/**
 * 回调
 *
 */
public class HiCarCallback {
    private static final String TAG = "HiCarCallback ";

    /**
     * Receives disconnect, card removal and plugin callbacks; when it is null, those events are
     * only logged.
     */
    private PluginListener mListener;

    /**
     * Pending result for the registration started by HiCarCallbackMgr; it is held only until the
     * first PluginInitResult arrives.
     */
    private EventCallBack mInitResultCallback;

    /**
     * 构造函数
     */
    public HiCarCallback(PluginListener listener) {
        mListener = listener;
    }

    private ICarCallback.Stub mCallback = new ICarCallback.Stub() {
        @Override
        public void callBack(String action, Bundle extraData) {
            LogUtils.i(TAG, "callbcak action: " + action);
            // Empty or null actions are dropped here, before the switch, which would throw a
            // NullPointerException on a null string.
            if (TextUtils.isEmpty(action)) {
                LogUtils.w(TAG, "callBack: action is null.");
                return;
            }
            switch (action) {
                case "HiCarStopped":
                    HiCarCallback.this.onDisconnect();
                    CardMgr.disconnect();
                    break;
                case "HiCarRemoveCard":
                    // A removal without extras is ignored; extras lacking cardId pass -1 to the
                    // listener.
                    if (extraData != null) {
                        HiCarCallback.this.onRemoveCard(extraData.getInt("cardId", -1));
                    }
                    break;
                case "HiCarCallBack":
                    HiCarCallback.this.onCallPlugin(extraData);
                    break;
                // Event results go to the process-wide ResultStore rather than to this instance's
                // listener.
                case "HiCarEventResult":
                    ResultStore.getInstance().onResult(extraData);
                    break;
                case "HiCarEventChange":
                    HiCarCallback.this.onEventChanged(extraData);
                    break;
                case "PluginInitResult":
                    HiCarCallback.this.onInitResultCallback(extraData);
                    break;
                default:
                    break;
            }
        }

        @Override
        public Bundle query(String action, Bundle extraData) {
            // Queries are not answered: every action gets a fresh empty Bundle.
            return new Bundle();
        }

        @Override
        public void disconnect() {

        }
    };

    private void onInitResultCallback(Bundle data) {
        LogUtils.i(TAG, "onInitResultCallback: " + data);
        if (mInitResultCallback != null) {
            LogUtils.i(TAG, "onInitResultCallback: ");
            mInitResultCallback.onResult(data);
            // Clearing the field makes the callback one-shot: a repeated PluginInitResult finds
            // null and is only logged.
            mInitResultCallback = null;
        }
    }

    private void onEventChanged(Bundle eventBundle) {
        ListenCentre.getInstance().eventChanged(eventBundle);
    }

    private void onDisconnect() {
        LogUtils.i(TAG, "hicar request disconnect!");
        if (mListener != null) {
            LogUtils.i(TAG, "disconnect callback!");
            mListener.disconnect();
        }
    }

    private void onRemoveCard(int id) {
        if (mListener != null) {
            LogUtils.i(TAG, "remove card id: " + id);
            mListener.removeCard(id);
        } else {
            LogUtils.w(TAG, "listener is null remove card id: " + id);
        }
    }

    private void onCallPlugin(Bundle bundle) {
        if (mListener != null) {
            LogUtils.i(TAG, "hicar callback!");
            mListener.callback(bundle);
        } else {
            LogUtils.w(TAG, "callback listener is null");
        }
    }

    /**
     * 获取回调
     *
     * @return 回调
     */
    public ICarCallback.Stub getCallback() {
        return mCallback;
    }

    /**
     * 设置初始化之后的回调
     *
     * @param initResultCallback 回调实例
     */
    protected void setInitResultCallback(EventCallBack initResultCallback) {
        LogUtils.i(TAG, "setInitResultCallback: " + initResultCallback);
        mInitResultCallback = initResultCallback;
    }
}
