/*
 * Sends car notification requests through EventMgr.sendEvent with event code 100002. The same code
 * is used to post a notification built from a CarNotification and to cancel one by id; the two
 * cases differ only by the "cancel" flag in the bundle.
 */
package com.huawei.hicarsdk.notification;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hicarsdk.event.EventMgr;
import com.huawei.hicarsdk.exception.RemoteServiceNotRunning;
import com.huawei.hicarsdk.util.LogUtils;

/**
 * 车机通知栏管理器
 */
public class CarNotificationManager {
    private static final String TAG = "CarNotificationManager ";

    private static CarNotificationManager sInstance;

    private CarNotificationManager() {

    }

    /**
     * 获取单例
     *
     * @return CarNotificationManager
     */
    public static synchronized CarNotificationManager getInstance() {
        if (sInstance == null) {
            sInstance = new CarNotificationManager();
        }
        return sInstance;
    }

    /**
     * 通知
     *
     * @param context Android Context
     * @param notification CarNotification
     * @throws RemoteServiceNotRunning 服务未启动
     */
    public void notify(Context context, CarNotification notification) throws RemoteServiceNotRunning {
        LogUtils.i(TAG, "notify CarNotification");
        // Null arguments are logged and dropped without throwing, so a caller cannot tell this
        // case from a successful send.
        if (context == null || notification == null) {
            LogUtils.w(TAG, "notify, param is null");
            return;
        }

        // build returns the notification's own Bundle, so the data sent includes any buttons added
        // before this call.
        EventMgr.sendEvent(context, 100002, notification.build(), null);
    }

    /**
     * cancel notification
     *
     * @param context Android Context
     * @param notificationId notification id
     * @throws RemoteServiceNotRunning 服务未启动
     */
    public void cancel(Context context, int notificationId) throws RemoteServiceNotRunning {
        LogUtils.i(TAG, "cancel CarNotification");
        if (context == null) {
            LogUtils.w(TAG, "cancel, context is null");
            return;
        }
        Bundle bundle = new Bundle();
        // A cancel request carries only the flag and the id. The id must equal the one that build
        // wrote under "id" for the same notification.
        bundle.putBoolean("cancel", true);
        bundle.putInt("id", notificationId);
        EventMgr.sendEvent(context, 100002, bundle, null);
    }

}
