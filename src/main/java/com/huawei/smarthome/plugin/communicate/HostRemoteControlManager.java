/*
 * Keeps a single process-wide binding to a service in the host app and forwards JSON requests to
 * it over a binder interface. bindRemoteService raises isBindRemoteService, stores the caller's
 * callback and calls bindService; the ServiceConnection then stores or clears the interface,
 * reports to whichever callback was stored last, lowers the flag and wakes every thread waiting on
 * the waiting monitor. While a bind is pending, a caller off the main thread blocks until it
 * resolves and then reuses the connection or starts a new bind. call only works once
 * onServiceConnected has stored the interface; before that it reports 4000 to its callback.
 */
package com.huawei.smarthome.plugin.communicate;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.bririrex.app.sdk.utils.VLog;

/**
 * remote control
 */
public class HostRemoteControlManager {
    /**
     * service connect SUCCESS
     */
    private static final int AIDL_SERVICE_CONNECTED = 2000;
    /**
     * service disconnected
     */
    private static final int AIDL_SERVICE_DISCONNECTED = 4000;
    /**
     * service is offline
     */
    private static final int AIDL_SERVICE_OFFLINE = 4001;
    /**
     * service Exception
     */
    private static final int AIDL_SERVICE_EXCEPTION = 4002;
    /**
     * service context is null
     */
    private static final int AIDL_SERVICE_CONTEXT_NULL = 4004;
    /**
     * service name
     */
    private static final String INTENT_SERVICE = "com.huawei.smarthome.plugin.communicate"
            + ".HostRemoteControlService";
    /**
     * lock object
     */
    private static final Object lockObject = new Object();
    private static final String TAG = "RemoteControlManager";
    /**
     * Instance
     */
    private static volatile HostRemoteControlManager instance;
    /**
     * remote service callback
     */
    private ICallback callback;
    /**
     * remote control interface
     */
    private volatile IHostRemoteControlInterface iHostRemoteControlInterface;
    /**
     * True from just before bindService until a connection callback arrives or bindService returns
     * false; callers wait on the waiting monitor while it is set.
     */
    private boolean isBindRemoteService;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface hands back the service object itself in the same process, otherwise a
            // proxy that transacts across processes.
            iHostRemoteControlInterface = IHostRemoteControlInterface.Stub.asInterface(service);
            if (callback != null) {
                callback.onSuccess(AIDL_SERVICE_CONNECTED, "service connected", null);
            }
            // Lowering the flag and notifying lets threads stuck in the wait loop of
            // bindRemoteService go on and see the new interface.
            isBindRemoteService = false;
            synchronized (waiting) {
                waiting.notifyAll();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the interface makes isBind return false and makes call report 4000 until a
            // new bind succeeds.
            iHostRemoteControlInterface = null;
            if (callback != null) {
                callback.onFailure(AIDL_SERVICE_DISCONNECTED, "service Disconnected", null);
            }
            isBindRemoteService = false;
            synchronized (waiting) {
                waiting.notifyAll();
            }
        }
    };

    /**
     * Monitor for the bind wait; the connection callbacks only touch it when invoked, after
     * construction has finished, so its place after serviceConnection does no harm.
     */
    private Object waiting = new Object();

    /**
     * 获取RemoteControlManager的实例对象
     *
     * @return Instance
     */
    public static HostRemoteControlManager getInstance() {
        // Double-checked locking: the volatile field lets the unsynchronized first check see a
        // fully built instance, and the second check stops two threads that both passed the first
        // from each creating one.
        if (instance == null) {
            synchronized (lockObject) {
                if (instance == null) {
                    instance = new HostRemoteControlManager();
                }
            }
        }
        return instance;
    }

    /**
     * 绑定远程服务
     *
     * @param context 上下文
     */
    public void bindRemoteService(Context context) {
        // With no callback the caller learns the outcome only through isBind.
        bindRemoteService(context, null);
    }

    /**
     * 绑定远程服务
     *
     * @param context  上下文
     * @param callback 成功或失败回调
     */
    public synchronized void bindRemoteService(Context context, ICallback callback) {
        // A null context is reported as 4004 before any state changes.
        if (context == null) {
            if (callback != null) {
                callback.onFailure(AIDL_SERVICE_CONTEXT_NULL, "context is null", null);
            }
            return;
        }

        try {
            // If a bind is already in flight, wait for its outcome instead of binding twice. The
            // main thread cannot wait, as the connection callback runs there; the pending bind
            // reports to its callback instead.
            synchronized (waiting) {
                if (isBindRemoteService && Looper.myLooper() == Looper.getMainLooper()) {
                    if (callback != null) {
                        this.callback = callback;
                    }
                    return;
                }
                // Looping rather than waiting once re-checks the flag after each wakeup, so a
                // spurious wakeup cannot end the wait early.
                while (isBindRemoteService) {
                    waiting.wait();
                }
            }
        } catch (InterruptedException e) {
            // Restoring the interrupt flag keeps the interruption visible to the caller's code
            // after this returns.
            Thread.currentThread().interrupt();
            Log.w(TAG, "bind wait interrupted");
            if (callback != null) {
                callback.onFailure(AIDL_SERVICE_EXCEPTION, "bind wait interrupted", null);
            }
            return;
        }

        // An earlier bind, possibly the one just waited for, may already have connected, so its
        // interface is reused instead of binding again.
        if (iHostRemoteControlInterface != null) {
            if (callback != null) {
                callback.onSuccess(AIDL_SERVICE_CONNECTED, "service has connected", null);
            }
            return;
        }

        isBindRemoteService = true;
        Intent intent = new Intent();
        intent.setClassName(context, INTENT_SERVICE);
        // Replaces any earlier stored callback, so only the latest caller hears the connection
        // result.
        this.callback = callback;
        if (!context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            // No such service: no connection callback will come, so the waiters are released here.
            isBindRemoteService = false;
            synchronized (waiting) {
                waiting.notifyAll();
            }
            if (callback != null) {
                callback.onFailure(AIDL_SERVICE_OFFLINE, "service not found", null);
            }
        }
    }

    /**
     * remote service is bind?
     *
     * @return true/false
     */
    public boolean isBind() {
        return iHostRemoteControlInterface != null;
    }

    /**
     * invoke call method by this method( remote api method)
     *
     * @param paramJsonStr call json params
     * @param callback     the call update callback
     */
    public void call(final String paramJsonStr, final ICallback callback) {
        // Reads the volatile field; a null interface means not connected or disconnected, reported
        // as 4000.
        if (iHostRemoteControlInterface != null) {
            try {
                VLog.i(TAG, "paramJsonStr:" + paramJsonStr);
                // Uses callV2, not call; the remote side answers through the wrapped callback,
                // which forwards each result unchanged to the caller's ICallback.
                iHostRemoteControlInterface.callV2(paramJsonStr, new IRemoteControlCallback
                        .Stub() {
                    @Override
                    public void onSuccess(int errCode, String errMsg, String data) {
                        if (callback != null) {
                            callback.onSuccess(errCode, errMsg, data);
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg, String data) {
                        if (callback != null) {
                            callback.onFailure(errCode, errMsg, data);
                        }
                    }
                });
            } catch (RemoteException e) {
                // Logs only a non-empty message, so a RemoteException without text produces no log
                // line.
                if (!TextUtils.isEmpty(e.getMessage())) {
                    Log.e(TAG, e.getMessage());
                }
                if (callback != null) {
                    callback.onFailure(AIDL_SERVICE_EXCEPTION, "service api exception", null);
                }
            }
        } else {
            if (callback != null) {
                callback.onFailure(AIDL_SERVICE_DISCONNECTED, "service Disconnected", null);
            }
        }
    }
}
