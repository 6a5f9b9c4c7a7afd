/*
 * Turns HiCar start and stop broadcasts into callbacks on a single registered
 * IHiCarLifeCycleMonitor, shared through one lazily created instance. listenHiCarLifeCycle wraps
 * the monitor, registers the broadcast receiver if it is not already registered, and reports
 * "started" at once when the remote service is already alive. Each broadcast passes a signature
 * check in the receiver, then doReceiver matches the action and compares it with the service's
 * liveness before notifying. unListenHiCarLifeCycle unregisters the receiver and drops the
 * monitor. The calls share the mMonitor and mIsInitRegister state.
 */
package com.huawei.hicarsdk.capability.lifecycle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.huawei.hicarsdk.capability.response.RequestCallBack;
import com.huawei.hicarsdk.capability.response.Response;
import com.huawei.hicarsdk.event.CapabilityService;
import com.huawei.hicarsdk.sign.AuthSignUtil;
import com.huawei.hicarsdk.util.CommonUtils;
import com.huawei.hicarsdk.util.LogUtils;

/**
 * The life cycle of the HiCar can be listened through the listenHiCarLifeCycle interface.
 */
public class CarServiceLifeCycleMgr extends CapabilityService {
    private static final String TAG = "CarServiceLifeCycleMgr ";

    private static CarServiceLifeCycleMgr sInstance;

    /**
     * Each listen call replaces this wrapper, so only the most recently registered monitor gets
     * events; after unListen it is null, and doReceiver then takes the skip branch.
     */
    private HiCarLifeCycleMonitor mMonitor;

    /**
     * Keeps the receiver from being registered twice; it is cleared on unregister so a later
     * listen call registers again.
     */
    private boolean mIsInitRegister = false;

    /**
     * Forwards start and stop notifications to the wrapped monitor, logging a warning and doing
     * nothing if that monitor is null.
     */
    private class HiCarLifeCycleMonitor {
        private IHiCarLifeCycleMonitor mMonitor;
        private RequestCallBack<Response> mCallback;
        private Context mContext;

        HiCarLifeCycleMonitor(Context context, IHiCarLifeCycleMonitor monitor,
            RequestCallBack<Response> callback) {
            mMonitor = monitor;
            mContext = context;
            mCallback = callback;
        }

        void notifyStarted() {
            if (mMonitor == null) {
                LogUtils.w(TAG, "hicar life cycle monitor is null");
                return;
            }

            mMonitor.onHiCarStarted();
        }

        void notifyStopped() {
            if (mMonitor == null) {
                LogUtils.w(TAG, "hicar life cycle monitor is null");
                return;
            }

            mMonitor.onHiCarStopped();
        }
    }

    private CarServiceLifeCycleMgr() {
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                LogUtils.w(TAG, "hicar life cycle broadcast intent is null");
                return;
            }

            // Broadcasts are dropped unless AuthSignUtil.checkSign passes for the receiving
            // context, so no action is acted on before that check.
            if (!AuthSignUtil.checkSign(context)) {
                LogUtils.w(TAG, "hicar life cycle broadcast hicar is not exist");
                return;
            }

            LogUtils.i(TAG, "intent action:" + intent.getAction());
            doReceiver(context, intent);
        }
    };

    private void doReceiver(Context context, Intent intent) {
        if ((TextUtils.equals(intent.getAction(), "com.huawei.hicar.ACTION_HICAR_STARTED")
            || TextUtils.equals(intent.getAction(), "com.huawei.hicar.ACTION_HICAR_DRIVING_MODE_STARTED"))
            && mMonitor != null) {
            // A start action is forwarded only while the remote service is reported alive, so a
            // start broadcast with no live service is ignored.
            if (!CommonUtils.checkRemoteServiceAlive(context)) {
                LogUtils.w(TAG, "HiCar is not alive");
                return;
            }

            mMonitor.notifyStarted();
        } else if ((TextUtils.equals(intent.getAction(), "com.huawei.hicar.ACTION_HICAR_STOPPED")
            || TextUtils.equals(intent.getAction(), "com.huawei.hicar.ACTION_HICAR_DRIVING_MODE_STOPPED"))
            && mMonitor != null) {
            // The stop case is the inverse check: if the service is still reported alive, for
            // example after a driving-mode-stopped broadcast while HiCar keeps running, no stop
            // callback fires.
            if (CommonUtils.checkRemoteServiceAlive(context)) {
                LogUtils.i(TAG, "HiCar is alive");
                return;
            }
            mMonitor.notifyStopped();
        } else {
            LogUtils.i(TAG, "unrelated actions, skip");
        }
    }

    /** Obtain the CarServiceLifeCycleMgr instance. */
    public static synchronized CarServiceLifeCycleMgr getInstance() {
        if (sInstance == null) {
            sInstance = new CarServiceLifeCycleMgr();
        }

        return sInstance;
    }

    /**
     * Register to listen HiCar's lifecycle. If HiCar is already alive,
     * the started event is reported right away.
     *
     * @param context Application context
     * @param monitor The callback interface for HiCar's life cycle functions, the method
     *               {@link IHiCarLifeCycleMonitor#onHiCarStarted} is called when the projection starts,
     *               and the method {@link IHiCarLifeCycleMonitor#onHiCarStopped} is called when the projection ends.
     * @param callback Get the data callback
     */
    public void listenHiCarLifeCycle(Context context, IHiCarLifeCycleMonitor monitor,
        RequestCallBack<Response> callback) {
        LogUtils.i(TAG, "register listen hicar lifecycle");
        if (context == null || monitor == null || callback == null) {
            LogUtils.w(TAG, "monitor hicar life cycle changed failed! params is null");
            return;
        }

        mMonitor = new HiCarLifeCycleMonitor(context, monitor, callback);

        // register if only receiver is not register
        if (!mIsInitRegister) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.huawei.hicar.ACTION_HICAR_STARTED");
            intentFilter.addAction("com.huawei.hicar.ACTION_HICAR_STOPPED");
            intentFilter.addAction("com.huawei.hicar.ACTION_HICAR_DRIVING_MODE_STARTED");
            intentFilter.addAction("com.huawei.hicar.ACTION_HICAR_DRIVING_MODE_STOPPED");
            // Registered with a broadcast permission, so Android delivers these actions only from
            // senders that hold that permission.
            context.registerReceiver(mReceiver, intentFilter, "com.huawei.hicar.HICAR_PERMISSION", null);
            mIsInitRegister = true;
        }

        // Covers the case where HiCar was already running before registration, because no start
        // broadcast would arrive for it.
        if (CommonUtils.checkRemoteServiceAlive(context)) {
            mMonitor.notifyStarted();
        }
    }

    /**
     * Unregister to listen HiCar's life cycle.
     *
     * @param context Application context
     * @param callback Get the data callback
     */
    public void unListenHiCarLifeCycle(Context context, RequestCallBack<Response> callback) {
        LogUtils.i(TAG, "unregister listen hicar lifecycle");
        if (context == null || callback == null) {
            LogUtils.w(TAG, "cancel listen hicar life cycle failed! params is null");
            return;
        }

        if (mIsInitRegister) {
            // Clearing the flag here means a repeated unListen call skips unregisterReceiver,
            // which Android rejects with an exception for a receiver that is not registered.
            context.unregisterReceiver(mReceiver);
            mIsInitRegister = false;
        }

        mMonitor = null;
    }
}
