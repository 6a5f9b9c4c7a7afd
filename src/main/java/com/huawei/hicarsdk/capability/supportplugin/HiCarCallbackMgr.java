/*
 * Registers a plugin's HiCarCallback stub with the remote service through a lazily created, shared
 * HiCarConnector. initHiCarCallbackConnector validates its inputs and reports failures into the
 * caller's EventCallBack as an errorCode Bundle. It then records the tag and package name and
 * gives the callback its init-result callback before registering, so the later PluginInitResult
 * event can reach it. sendRequest runs the registration at once if the connector is bound,
 * otherwise passes it to bindRemoteCardService.
 */
package com.huawei.hicarsdk.capability.supportplugin;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hicarsdk.connect.HiCarConnector;
import com.huawei.hicarsdk.event.callback.EventCallBack;
import com.huawei.hicarsdk.exception.RemoteServiceNotRunning;
import com.huawei.hicarsdk.job.PendingRequest;
import com.huawei.hicarsdk.util.CommonUtils;
import com.huawei.hicarsdk.util.LogUtils;

/**
 * 初始化管理
 *
 */
public class HiCarCallbackMgr {

    /**
     * 日志标签名称
     */
    private static final String TAG = "HiCarCallbackMgr ";

    /**
     * Created from the context of the first sendRequest call and then reused for every later
     * request.
     */
    private static HiCarConnector sHiCarConnector;

    private static HiCarCallbackMgr sInstance;

    /**
     * Both stay empty strings until an initialization passes all checks.
     */
    private String mTag = "";

    private String mPackageName = "";

    private HiCarCallbackMgr() {
    }

    public static synchronized HiCarCallbackMgr getInstance() {
        if (sInstance == null) {
            sInstance = new HiCarCallbackMgr();
        }
        return sInstance;
    }

    /**
     * 获取Tag
     *
     * @return Tag值
     */
    public String getTag() {
        return mTag;
    }

    /**
     * 设置Tag
     *
     * @param tag Tag值
     */
    public void setTag(String tag) {
        mTag = tag;
    }

    /**
     * 获取包名
     *
     * @return 包名
     */
    public String getPackageName() {
        return mPackageName;
    }

    /**
     * 初始化HiCarConnector
     *
     * @param packageName 包名
     * @param tag         Tag标记
     * @param callback    回调
     */
    public void initHiCarCallbackConnector(final Context context, final String packageName, final String tag,
                                           final HiCarCallback callback, final EventCallBack eventCallBack)
            throws RemoteServiceNotRunning {
        // Without a result callback nothing can be reported, so the method returns without any
        // result or exception.
        if (eventCallBack == null) {
            LogUtils.w(TAG, "EventCallBack is null!");
            return;
        }
        final Bundle result = new Bundle();
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(tag) || callback == null
                || context == null) {
            LogUtils.w(TAG, "init hicar connector failed! params is null");
            result.putInt("errorCode", 500);
            eventCallBack.onResult(result);
            return;
        }
        // When the service check fails, the caller gets errorCode 999 through the callback and
        // also a thrown RemoteServiceNotRunning.
        if (!CommonUtils.checkRemoteServiceAlive(context)) {
            LogUtils.w(TAG, "hicar not running");
            result.putInt("errorCode", 999);
            eventCallBack.onResult(result);
            throw new RemoteServiceNotRunning();
        }
        mTag = tag;
        mPackageName = packageName;
        // Set before registration, so a PluginInitResult arriving once registration succeeds finds
        // this callback in place.
        callback.setInitResultCallback(eventCallBack);
        sendRequest(context, new PendingRequest() {
            @Override
            public void execute() {
                sHiCarConnector.registerCallback(packageName, tag, callback.getCallback());
            }

            @Override
            public void remoteServiceNotRunning() {
                // Reuses the same result Bundle as the synchronous failure paths, so the caller
                // sees the same errorCode 999 shape.
                result.putInt("errorCode", 999);
                eventCallBack.onResult(result);
            }
        });
    }

    private static void sendRequest(Context context, PendingRequest pendingRequest) {
        if (sHiCarConnector == null) {
            sHiCarConnector = HiCarConnector.getInstance(context);
        }
        if (!sHiCarConnector.isServiceConnected()) {
            sHiCarConnector.bindRemoteCardService(pendingRequest);
            return;
        }
        pendingRequest.execute();
    }
}
