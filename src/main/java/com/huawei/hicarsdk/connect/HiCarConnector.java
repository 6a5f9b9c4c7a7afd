/*
 * Binds to a remote card service in the package held in HI_CAR_PACKAGE and forwards card
 * registration, callback registration, updates, removal and key/value events to it over IPC.
 * Callers start with bindRemoteCardService(PendingRequest). If the service is already connected,
 * the request runs at once. Otherwise it is queued under PENDINGREQUEST_LOCK and a bind starts;
 * onServiceConnected runs and clears the queue, and onNullBinding fails it. The framework
 * callbacks set and clear mIsConnected and mRemoteCardService, and the card and event methods only
 * forward while a proxy is held, otherwise logging and returning a fallback.
 */
package com.huawei.hicarsdk.connect;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.RemoteViews;

import com.huawei.hicar.IRemoteCardService;
import com.huawei.hicarsdk.ICarCallback;
import com.huawei.hicarsdk.job.PendingRequest;
import com.huawei.hicarsdk.sign.AuthSignUtil;
import com.huawei.hicarsdk.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Connector for {@link com.huawei.hicar.IRemoteCardService}
 *
 */
public class HiCarConnector implements ServiceConnection {
    private static final String TAG = "HiCarConnector ";

    private static final String HI_CAR_PACKAGE = "com.huawei.hicar";

    private static final String ACTION_CONNECT = "com.huawei.hicar.ACTION_CONNECT";

    /**
     * Created lazily by getInstance, so the context from the first call is the one kept for every
     * later caller.
     */
    private static HiCarConnector sInstance;

    /**
     * Guards mPendingRequestList together with the connected re-check, so a request cannot be
     * queued after onServiceConnected has already drained the list.
     */
    private static final Object PENDINGREQUEST_LOCK = new Object();

    /**
     * Requests waiting for a connection; each is either executed or told the service is not
     * running, and then the list is cleared.
     */
    private List<PendingRequest> mPendingRequestList = new ArrayList<>(1);

    private Context mContext;

    private IRemoteCardService mRemoteCardService;

    /**
     * Set true only in onServiceConnected; cleared on disconnect, binding death and unbind.
     */
    private AtomicBoolean mIsConnected = new AtomicBoolean(false);

    /**
     * Shared fallback returned by getEvent, so every caller that gets it receives the same
     * instance.
     */
    private static final Bundle EMPTY_BUNDLE = new Bundle();

    private HiCarConnector(Context context) {
        mContext = context;
    }

    private void bindRemoteCardService() {
        // When the package signature check fails no bind is attempted.
        if (!AuthSignUtil.checkSign(mContext)) {
            LogUtils.w(TAG, "is not have hicar");
            return;
        }
        Intent intent = new Intent();
        intent.setAction(ACTION_CONNECT);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage(HI_CAR_PACKAGE);
        // BIND_AUTO_CREATE starts the remote service if it is not running; the outcome arrives
        // later in onServiceConnected or onNullBinding.
        mContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
        LogUtils.i(TAG, "bindRemoteCardService: ");
    }

    public void bindRemoteCardService(PendingRequest request) {
        if (request == null) {
            LogUtils.w(TAG, "request task is null");
            return;
        }
        if (!AuthSignUtil.checkSign(mContext)) {
            LogUtils.w(TAG, "is not have hicar");
            request.remoteServiceNotRunning();
            return;
        }
        // Lock-free fast path for the common connected case.
        if (isServiceConnected()) {
            LogUtils.i(TAG, " is connected");
            request.execute();
            return;
        }
        boolean isQueued;
        synchronized (PENDINGREQUEST_LOCK) {
            // Re-checked under the lock: if onServiceConnected ran after the first check, the
            // queue was already drained, so the request is executed directly instead of waiting in
            // a list nobody will drain.
            isQueued = !isServiceConnected();
            if (isQueued) {
                mPendingRequestList.add(request);
            }
        }
        if (!isQueued) {
            request.execute();
            return;
        }
        // The bind is started after the lock is released, once per queued request.
        bindRemoteCardService();
    }

    public void unbindRemoteCardService() {
        // Does nothing unless connected, so calling it while a bind is still pending leaves that
        // binding in place.
        if (isServiceConnected()) {
            mContext.unbindService(this);
            mIsConnected.set(false);
            mRemoteCardService = null;
            LogUtils.i(TAG, "unbindRemoteCardService: ");
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        LogUtils.i(TAG, "onServiceConnected: component = " + name);
        // The proxy is stored before the flag is set, so a caller that reads the flag as true
        // through the AtomicBoolean also sees the proxy.
        mRemoteCardService = IRemoteCardService.Stub.asInterface(service);
        mIsConnected.set(true);
        synchronized (PENDINGREQUEST_LOCK) {
            // Queued requests run on the thread delivering this callback while the lock is held,
            // so a concurrent bindRemoteCardService waits until all of them finish.
            for (PendingRequest request : mPendingRequestList) {
                request.execute();
            }
            mPendingRequestList.clear();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        LogUtils.i(TAG, "onServiceDisconnected: component = " + name);
        mRemoteCardService = null;
        mIsConnected.set(false);
    }

    @Override
    public void onBindingDied(ComponentName name) {
        LogUtils.i(TAG, "onBindingDied: component = " + name);
        mIsConnected.set(false);
        mRemoteCardService = null;
    }

    @Override
    public void onNullBinding(ComponentName name) {
        LogUtils.i(TAG, "onNullBinding: component = " + name);
        // Every waiting request is told the service is not running before the queue is emptied.
        synchronized (PENDINGREQUEST_LOCK) {
            for (PendingRequest request : mPendingRequestList) {
                request.remoteServiceNotRunning();
            }
            mPendingRequestList.clear();
        }
        // The connected flag was never set in this case, so the binding is released directly.
        mContext.unbindService(this);
    }

    public boolean isServiceConnected() {
        return mIsConnected.get();
    }

    /**
     * Returns the card id from the service, or -1 when no proxy is held or the call throws
     * RemoteException.
     */
    public int registerCard(String packageName, Bundle data) {
        if (mRemoteCardService == null) {
            LogUtils.i(TAG, "registerCard: service is not connected!");
            return -1;
        }
        int result;
        try {
            result = mRemoteCardService.registerCard(packageName, data);
        } catch (RemoteException e) {
            result = -1;
            LogUtils.w(TAG, "register card find a remote exception!");
        }
        LogUtils.i(TAG, "registerCard: package = " + packageName + ", cardId = " + result);
        return result;
    }

    /**
     * Returns silently without a proxy, so the callback is simply not registered.
     */
    public void registerCallback(String packageName, String tag, ICarCallback callback) {
        if (mRemoteCardService == null) {
            LogUtils.i(TAG, "registerCard: service is not connected!");
            return;
        }
        try {
            mRemoteCardService.registerCallback(packageName, tag, callback);
        } catch (RemoteException e) {
            LogUtils.e(TAG, "register callback find a remote exception!");
        }
        LogUtils.i(TAG, "registerCallback: package = " + packageName);
    }

    public void updateCard(int cardId, RemoteViews view, Bundle data) {
        if (mRemoteCardService == null) {
            LogUtils.i(TAG, "updateCard: service is not connected!");
            return;
        }
        try {
            mRemoteCardService.updateCard(cardId, view, data);
        } catch (RemoteException e) {
            LogUtils.w(TAG, "updateCard find a remote exception!");
        }
        LogUtils.i(TAG, "updateCard: cardId = " + cardId);
    }

    public void removeCard(int cardId) {
        // When disconnected, the removal is queued to run after connect; the check is repeated
        // under the lock that the connect callback drains the queue with.
        if (!isServiceConnected()) {
            // remove card after service connected
            PendingRequest pendingRequest = new PendingRequest() {
                // Runs from onServiceConnected after the proxy has been assigned.
                @Override
                public void execute() {
                    try {
                        mRemoteCardService.removeCard(cardId);
                    } catch (RemoteException e) {
                        LogUtils.w(TAG, "removeCard find a remote exception!");
                    }
                }

                @Override
                public void remoteServiceNotRunning() {
                }
            };
            synchronized (PENDINGREQUEST_LOCK) {
                if (!isServiceConnected()) {
                    mPendingRequestList.add(pendingRequest);
                    return;
                }
            }
        }
        // Reached when connected at entry or when the connection appeared before the lock; the
        // proxy can still have been cleared by a disconnect in between.
        if (mRemoteCardService == null) {
            LogUtils.i(TAG, "removeCard: service is not connected!");
            return;
        }
        try {
            mRemoteCardService.removeCard(cardId);
        } catch (RemoteException e) {
            LogUtils.w(TAG, "remove card find a remote exception!");
        }
        LogUtils.i(TAG, "removeCard: cardId = " + cardId);
    }

    public void sendEvent(int key, Bundle bundle) {
        // A null bundle is rejected before the connection check, and both the proxy and the flag
        // must be present to send.
        if (bundle == null) {
            LogUtils.w(TAG, "params is null");
            return;
        }
        if (mRemoteCardService == null || !isServiceConnected()) {
            LogUtils.w(TAG, "HiCarConnector not running");
            return;
        }
        try {
            mRemoteCardService.setValue(key, bundle);
        } catch (RemoteException e) {
            LogUtils.e(TAG, "sendEvent setValue find a remote exception! ");
        }
    }

    public Bundle getEvent(int key) {
        // Returns the service's bundle, or EMPTY_BUNDLE when not connected or the call throws.
        if (mRemoteCardService == null || !isServiceConnected()) {
            LogUtils.w(TAG, "HiCarConnector not running");
            return EMPTY_BUNDLE;
        }
        try {
            return mRemoteCardService.getValue(key);
        } catch (RemoteException e) {
            LogUtils.e(TAG, "getEvent getValue find a remote exception! ");
        }
        return EMPTY_BUNDLE;
    }

    /**
     * get HiCarConnector instance
     *
     * @param context application context
     * @return HiCarConnector instance
     */
    public static synchronized HiCarConnector getInstance(Context context) {
        // Class-level synchronization ensures only one instance is ever created.
        if (sInstance == null) {
            sInstance = new HiCarConnector(context);
        }
        return sInstance;
    }

}
