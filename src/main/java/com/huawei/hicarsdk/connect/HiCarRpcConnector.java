/*
 * Binds to a remote RPC service in the package held in HI_CAR_PACKAGE and forwards requests, each
 * with an IRpcCallback, over IPC. bindRemoteRpcService(Context, listener) validates its input,
 * checks the package signature, stores the listener and starts the bind. Results go to
 * onInitFinish: 0 for success, 1001 for a null context, 1002 for a failed signature check and 1003
 * for a null binding. Connection losses go to onDisconnect: 2002 when disconnected, 2001 when the
 * binding died. mIsBind records that a bind was requested and mIsConnected that a proxy is live;
 * unbindRemoteRpcService resets both and drops the context.
 */
package com.huawei.hicarsdk.connect;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.hicar.IRemoteRpcService;
import com.huawei.hicarsdk.IRpcCallback;
import com.huawei.hicarsdk.capability.rpcservice.RpcCapabilityMgr;
import com.huawei.hicarsdk.sign.AuthSignUtil;
import com.huawei.hicarsdk.util.LogUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Connector for {@link com.huawei.hicar.IRemoteRpcService}
 */
public class HiCarRpcConnector implements ServiceConnection {
    private static final String TAG = "HiCarRpcConnector ";

    private static final String HI_CAR_PACKAGE = "com.huawei.hicar";

    private static final String ACTION_CONNECT_MOBILE = "com.huawei.hicar.ACTION_CONNECT_MOBILE";

    private static HiCarRpcConnector sInstance;

    private Context mContext;

    private IRemoteRpcService mRemoteRpcService;

    /**
     * Set once bindService has been called, whatever it returned; it decides whether
     * unbindRemoteRpcService calls unbindService.
     */
    private AtomicBoolean mIsBind = new AtomicBoolean(false);

    private AtomicBoolean mIsConnected = new AtomicBoolean(false);

    /**
     * Latest listener passed a successful signature check; it receives every later init and
     * disconnect result until replaced.
     */
    private RpcCapabilityMgr.IInitListener mInitListener = null;

    private HiCarRpcConnector() {
        // no-op
    }

    /**
     * bind remote rpc service
     *
     * @param context application context
     * @param initListener listener for init and disconnect results
     */
    public void bindRemoteRpcService(Context context, RpcCapabilityMgr.IInitListener initListener) {
        if (initListener == null) {
            LogUtils.w(TAG, "bindRemoteRpcService, initListener is null");
            return;
        }
        if (context == null) {
            initListener.onInitFinish(1001);
            return;
        }
        // The context is stored before the signature check, so it is kept even when the check
        // fails with 1002.
        mContext = context;
        if (!AuthSignUtil.checkSign(mContext)) {
            LogUtils.w(TAG, "bindRemoteRpcService, is not have hicar");
            initListener.onInitFinish(1002);
            return;
        }
        // The listener is stored only after the checks pass; earlier failures are reported to the
        // passed listener directly.
        mInitListener = initListener;
        // Already connected: success is reported immediately without binding again.
        if (isServiceConnected()) {
            LogUtils.i(TAG, "bindRemoteRpcService is connected");
            initListener.onInitFinish(0);
            return;
        }
        bindRemoteRpcService();
    }

    private void bindRemoteRpcService() {
        Intent intent = new Intent();
        intent.setAction(ACTION_CONNECT_MOBILE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage(HI_CAR_PACKAGE);
        // The bindService result is only logged; mIsBind is set either way, so a later unbind will
        // call unbindService.
        boolean ret = mContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
        mIsBind.set(true);
        LogUtils.i(TAG, "bindRemoteRpcService: " + ret);
    }

    /**
     * unbind remote rpc service from HiCar
     */
    public void unbindRemoteRpcService() {
        LogUtils.i(TAG, "unbindRemoteRpcService isServiceBind: " + isServiceBind());
        // Nothing to do when never bound or after a previous unbind cleared the context.
        if (!isServiceBind() || mContext == null) {
            return;
        }
        mContext.unbindService(this);
        mRemoteRpcService = null;
        mIsBind.set(false);
        mIsConnected.set(false);
        // The context is cleared, so the next bindRemoteRpcService call must supply one again.
        mContext = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        LogUtils.i(TAG, "onServiceConnected: component = " + name);
        mRemoteRpcService = IRemoteRpcService.Stub.asInterface(service);
        mIsConnected.set(true);
        if (mInitListener != null) {
            mInitListener.onInitFinish(0);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        LogUtils.i(TAG, "onServiceDisconnected: component = " + name);
        // The binding itself and mIsBind stay in place, so the framework can reconnect and
        // onServiceConnected will report 0 again.
        mRemoteRpcService = null;
        mIsConnected.set(false);
        if (mInitListener != null) {
            mInitListener.onDisconnect(2002);
        }
    }

    @Override
    public void onBindingDied(ComponentName name) {
        LogUtils.i(TAG, "onBindingDied: component = " + name);
        mRemoteRpcService = null;
        mIsConnected.set(false);
        if (mInitListener != null) {
            mInitListener.onDisconnect(2001);
        }
    }

    @Override
    public void onNullBinding(ComponentName name) {
        LogUtils.i(TAG, "onNullBinding: component = " + name);
        // Code 1003 is reported first, and then the unbind resets all binding state.
        if (mInitListener != null) {
            mInitListener.onInitFinish(1003);
        }
        unbindRemoteRpcService();
    }

    /**
     * send request to HiCar rpc service
     *
     * @param requestPkg application package
     * @param params request params
     * @param callback request callback
     */
    public void requestToHiCar(String requestPkg, Bundle params, IRpcCallback callback) {
        // The request is dropped without invoking the callback when params is null or no
        // connection is live.
        if (params == null) {
            LogUtils.w(TAG, "requestToHiCar, params is null");
            return;
        }
        if (mRemoteRpcService == null || !isServiceConnected()) {
            LogUtils.w(TAG, "requestToHiCar, HiCarRpcConnector not running");
            return;
        }
        LogUtils.i(TAG, "requestToHiCar: package = " + requestPkg);
        try {
            mRemoteRpcService.requestToHiCar(requestPkg, params, callback);
        } catch (RemoteException e) {
            LogUtils.e(TAG, "requestToHiCar find a remote exception!");
        }
    }

    /**
     * get remote service connect status
     *
     * @return remote service connected, return true, else return false
     */
    public boolean isServiceConnected() {
        return mIsConnected.get();
    }

    private boolean isServiceBind() {
        return mIsBind.get();
    }

    /**
     * get HiCarRpcConnector instance
     *
     * @return HiCarRpcConnector instance
     */
    public static synchronized HiCarRpcConnector getInstance() {
        if (sInstance == null) {
            sInstance = new HiCarRpcConnector();
        }
        return sInstance;
    }
}
