package com.huawei.hicarsdk.capability.rpcservice;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hicarsdk.IRpcCallback;
import com.huawei.hicarsdk.capability.response.RequestCallBack;
import com.huawei.hicarsdk.connect.HiCarRpcConnector;
import com.huawei.hicarsdk.event.CapabilityService;
import com.huawei.hicarsdk.util.LogUtils;

/**
 * 用于处理Rpc的相关能力的Mgr对象，该Mgr对象主要用于处理Rpc的初始化，取消初始化，上报请求等
 * The Mgr object of the relevant capabilities used to deal with the Rpc,
 * which is mainly used to process the initialization,
 * cancel the initialization, and report requests of the Rpc, etc.
 */
public class RpcCapabilityMgr extends CapabilityService {
    private static final String TAG = "RpcCapability ";

    private static RpcCapabilityMgr sInstance;

    /**
     * Starts empty and is sent with every request until init supplies a non-empty package name.
     */
    private String mPkgName = "";

    /**
     * Bundle keys expected on the HiCar side; renaming either breaks the request format.
     */
    private static final String PARAM_KEY = "rpcCapabilityParams";

    private static final String CAPABILITY_TYPE = "capabilityType";

    /**
     * 用于监听初始化能力服务的状态回调
     * Status callback for monitoring initialization capability service
     */
    public interface IInitListener {
        /**
         * 处理初始化状态回调
         * Handle initialization status callbacks
         *
         * @param resultCode 初始化状态码
         *                   Initialize status code
         */
        void onInitFinish(int resultCode);

        /**
         * 当HiCar服务断开连接时回调此方法
         * Callback this method when HiCar service is disconnected
         *
         * @param resultCode 初始化状态码
         *                   Initialize status code
         */
        void onDisconnect(int resultCode);
    }

    /**
     * 获取RpcCapabilityMgr实例
     * Obtain the instance of RpcCapabilityMgr
     *
     * @return RpcCapabilityMgr
     */
    public static synchronized RpcCapabilityMgr getInstance() {
        if (sInstance == null) {
            sInstance = new RpcCapabilityMgr();
        }

        return sInstance;
    }

    /**
     * 初始化RpcCapability能力服务
     * Initialize RpcCapability capability service
     *
     * @param context 上下文
     *                context
     * @param pkgName 包名
     *                Package of name
     * @param listener 初始化状态回调
     *                 Initialize status callback
     */
    public void init(Context context, String pkgName, IInitListener listener) {
        LogUtils.i(TAG, "init, pkgName: " + pkgName);
        // An empty or null pkgName keeps the previous value instead of clearing it.
        if (!TextUtils.isEmpty(pkgName)) {
            mPkgName = pkgName;
        }

        // Binding completes asynchronously; the result is reported through the listener, and
        // isInitSuccess reflects the connection state.
        HiCarRpcConnector.getInstance().bindRemoteRpcService(context, listener);
    }

    /**
     * 解绑hicar服务
     * unbind hicar service
     */
    public void destroy() {
        LogUtils.i(TAG, "destroy");
        HiCarRpcConnector.getInstance().unbindRemoteRpcService();
    }

    /**
     * RpcCapability初始化是否成功
     * whether RpcCapability initialization is successful
     *
     * @return 初始化是否成功
     *         Is successful initialization
     */
    public boolean isInitSuccess() {
        // Reads the live connection state, so it becomes false again after the service disconnects
        // or destroy is called.
        return HiCarRpcConnector.getInstance().isServiceConnected();
    }

    /**
     * 向HiCar端上报RPC能力处理逻辑
     * Report RpcCapability processing logic to HiCar
     *
     * @param capabilityType 注册的能力类型
     *                       Registered capability type
     * @param params 上报到HiCar端的参数
     *               Parameters reported to HiCar
     * @param callback 接收来自HiCar端处理结果的回调
     *                 Callbacks that receive status callbacks from HiCar
     */
    public void reportRpcCapability(int capabilityType,
                                    Bundle params,
                                    @NonNull final RequestCallBack<Bundle> callback) {
        // The connection is checked before the callback, so a missing connection drops the request
        // silently even when the callback is valid.
        if (!HiCarRpcConnector.getInstance().isServiceConnected()) {
            LogUtils.w(TAG, "reportRpcCapability, the HiCar mobile connector has not connect");
            return;
        }

        // Checked despite the NonNull annotation, because the annotation does not stop callers
        // from passing null at run time.
        if (callback == null) {
            LogUtils.w(TAG, "reportRpcCapability callback is null");
            return;
        }
        LogUtils.i(TAG, "reportRpcCapability, mPkgName: " + mPkgName);
        HiCarRpcConnector.getInstance().requestToHiCar(mPkgName,
                createAbstractParams(capabilityType, params), new IRpcCallback.Stub() {
                    @Override
                    public void onResult(int resultCode, Bundle data) {
                        if (callback == null) {
                            LogUtils.w(TAG, "reportRpcCapability requestToHiCar, callback is null");
                            return;
                        }

                        callback.onResult(data);
                    }
                }
        );
    }

    /**
     * Null params are left out of the Bundle, so the receiver sees only the capability type.
     */
    private Bundle createAbstractParams(int capabilityType, Bundle params) {
        Bundle bundle = new Bundle();
        // The caller's Bundle is stored as a nested Parcelable under PARAM_KEY, not merged into
        // the outer Bundle.
        if (params != null) {
            bundle.putParcelable(PARAM_KEY, params);
        }

        bundle.putInt(CAPABILITY_TYPE, capabilityType);
        return bundle;
    }
}
