/*
 * Keeps one-shot callbacks keyed by a string id and runs each one when a result bundle carrying
 * that id arrives. addCallBack stores a callback under its id. onResult reads the "serializedId"
 * entry from an incoming bundle and passes it to callBack, which removes the entry before invoking
 * it, so each registration fires at most once. The map is static and guarded by LOCK, so all
 * instances share it, and destroy can drop every pending callback without an instance.
 */
package com.huawei.hicarsdk.event.callback;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hicarsdk.constant.ConstantEx;
import com.huawei.hicarsdk.util.BundleUtils;
import com.huawei.hicarsdk.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 回调结果封装
 *
 */
public class ResultStore {
    private static final String TAG = "ResultStore ";

    private static final int DEFAULT_CALLBACK = 10;

    private static final Object LOCK = new Object();

    private static ResultStore sInstance;

    /**
     * Static, so the registry does not belong to any one instance; 10 is only the initial
     * capacity, and the map grows as ids are added.
     */
    private static Map<String, EventCallBack> sCbMap = new HashMap<>(DEFAULT_CALLBACK);

    // 单例模式防止外部创建实例
    private ResultStore() {
    }

    /**
     * 单例获取实例对象
     * @return 单例
     */
    public static synchronized ResultStore getInstance() {
        if (sInstance == null) {
            sInstance = new ResultStore();
        }
        return sInstance;
    }

    /**
     * 注册CallBack
     *
     * @param id 回调ID
     * @param callBack 回调对象
     */
    public void addCallBack(String id, EventCallBack callBack) {
        if (TextUtils.isEmpty(id) || callBack == null) {
            return;
        }

        synchronized (LOCK) {
            // A second registration under the same id replaces the first, and the replaced
            // callback will then never run.
            sCbMap.put(id, callBack);
        }
    }

    /**
     * 回调
     *
     * @param id 回调ID
     * @param bundle 回调参数
     */
    public void callBack(String id, Bundle bundle) {
        if (TextUtils.isEmpty(id)) {
            LogUtils.w(TAG, "result id is empty!");
            return;
        }

        EventCallBack callBack;
        synchronized (LOCK) {
            // The entry is removed under the lock and the callback runs after the lock is
            // released, so one id triggers at most one call and LOCK is not held while user code
            // runs.
            callBack = sCbMap.remove(id);
        }

        if (callBack != null) {
            callBack.onResult(bundle);
        }
    }

    /**
     * HiCar回调处理方法
     *
     * @param bundle 回调参数
     */
    public void onResult(Bundle bundle) {
        String id = BundleUtils.getString(bundle, ConstantEx.HICAR_EVENT_RESULT_ID);
        if (TextUtils.isEmpty(id)) {
            LogUtils.w(TAG, "cant find result id");
            return;
        }
        LogUtils.i(TAG, "call back: " + id);
        callBack(id, bundle);
    }

    /**
     * 释放所有ID对应的Callback
     */
    public static void destroy() {
        synchronized (LOCK) {
            sCbMap.clear();
        }
    }
}
