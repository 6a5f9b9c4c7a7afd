/*
 * Serves as the base for capability requests. Each of post, query, listen and cancelListen checks
 * its arguments and confirms that the host package advertises capability support in its manifest
 * meta-data. It then tags the parameter Bundle under the METHOD key with the operation name and
 * passes it to EventMgr.sendEvent with the CapabilityEnum's event id. Replies reach the callback
 * later, matched through EventMgr's result id. Failures known before sending are answered at once
 * with a fixed error Bundle. listen and cancelListen also keep ListenCentre in step, changing its
 * registration for that event id only after the send did not throw.
 */
package com.huawei.hicarsdk.event;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hicarsdk.capability.CapabilityEnum;
import com.huawei.hicarsdk.capability.params.AbstractParams;
import com.huawei.hicarsdk.exception.RemoteServiceNotRunning;
import com.huawei.hicarsdk.listen.AbstractListener;
import com.huawei.hicarsdk.listen.ListenCentre;
import com.huawei.hicarsdk.util.LogUtils;

/** Capabilityservice interface */
public abstract class CapabilityService {
    private static final String TAG = "CapabilityService ";

    private static final String METHOD = "HiCarRequestMethod";

    private static final String GET = "get";
    private static final String POST = "post";
    private static final String LISTEN = "listen";
    private static final String UNLISTEN = "unlisten";

    private static final String HICAR_PACKAGE_NAME = "com.huawei.hicar";
    private static final String HICAR_SUPPORT_CAPABILITY_KEY =
            "com.huawei.hicar.supportCapability";
    /**
     * These are prebuilt error replies holding only errorCode: 999 for not running and 401 for not
     * supported. The same instances are passed to every callback without a copy.
     */
    private static final Bundle HICAR_NOT_RUNNING;
    private static final Bundle HICAR_NOT_SUPPORT;

    static {
        HICAR_NOT_RUNNING = new Bundle();
        HICAR_NOT_RUNNING.putInt("errorCode", 999);
        HICAR_NOT_SUPPORT = new Bundle();
        HICAR_NOT_SUPPORT.putInt("errorCode", 401);
    }

    /**
     * Sends a request to HiCar
     *
     * @param params Request parameters
     * @param callback response callback
     * @param event get event type
     */
    protected void post(Context context, AbstractParams params,
            AbstractEventCallback callback, CapabilityEnum event) {
        // A missing argument returns silently; even a non-null callback gets no reply.
        if (context == null || params == null || event == null ||
                callback == null) {
            LogUtils.w(TAG,"request params is empty");
            return;
        }

        // Support is checked before anything is sent. Without the host package or its meta-data,
        // the callback gets errorCode 401 at once, on the caller's thread.
        if (!isHiCarSupport(context)) {
            callback.onResult(HICAR_NOT_SUPPORT);
            return;
        }

        try {
            Bundle bundle = params.getParams(context);
            // Because the METHOD key is set after getParams, it overwrites any value the params
            // put under that key.
            bundle.putString(METHOD, POST);
            EventMgr.sendEvent(context, event.getValue(), bundle, callback);
        } catch (RemoteServiceNotRunning e) {
            LogUtils.e(TAG, "HiCar not running");
            // EventMgr throws this when the host service is not alive, and it is reported as
            // errorCode 999.
            callback.onResult(HICAR_NOT_RUNNING);
        }
    }

    /**
     * Gets the event source
     *
     * @param params Request parameters
     * @param callback response callback
     * @param event get event type
     */
    protected void query(Context context, AbstractParams params,
            AbstractEventCallback callback, CapabilityEnum event) {
        if (context == null || params == null || event == null ||
                callback == null) {
            LogUtils.w(TAG,"query params is empty");
            return;
        }

        if (!isHiCarSupport(context)) {
            callback.onResult(HICAR_NOT_SUPPORT);
            return;
        }

        try {
            Bundle bundle = params.getParams(context);
            // query follows the same path as post and differs only in the METHOD value.
            bundle.putString(METHOD, GET);
            EventMgr.sendEvent(context, event.getValue(), bundle, callback);
        } catch (RemoteServiceNotRunning e) {
            LogUtils.w(TAG,"HiCar not running");
            callback.onResult(HICAR_NOT_RUNNING);
        }
    }

    /**
     * Register an event listener
     *
     * @param params Request parameters
     * @param callback response callback
     * @param listener Event listener
     * @param event get event type
     */
    protected void listen(Context context, AbstractParams params,
            AbstractEventCallback callback, AbstractListener listener,
            CapabilityEnum event) {
        if (context == null || params == null || event == null ||
                callback == null) {

            LogUtils.w(TAG,"listen params is empty");
            return;
        }

        if (!isHiCarSupport(context)) {
            callback.onResult(HICAR_NOT_SUPPORT);
            return;
        }

        Bundle bundle = params.getParams(context);
        bundle.putString(METHOD, LISTEN);
        try {
            EventMgr.sendEvent(context, event.getValue(), bundle, callback);
            // The listener is registered only if sendEvent returned without throwing, so a host
            // that is not running leaves no listener behind.
            ListenCentre.getInstance()
                    .registerListener(event.getValue(), listener);
        } catch (RemoteServiceNotRunning e) {
            callback.onResult(HICAR_NOT_RUNNING);
        }
    }

    /**
     * Delete an event listener
     *
     * @param params Request parameters
     * @param callback response callback
     * @param event get event type
     */
    protected void cancelListen(Context context, AbstractParams params,
            AbstractEventCallback callback, CapabilityEnum event) {
        if (context == null || params == null || event == null ||
                callback == null) {
            LogUtils.w(TAG,"cancel listen params is empty");
            return;
        }

        if (!isHiCarSupport(context)) {
            callback.onResult(HICAR_NOT_SUPPORT);
            return;
        }

        Bundle bundle = params.getParams(context);
        bundle.putString(METHOD, UNLISTEN);
        try {
            EventMgr.sendEvent(context, event.getValue(), bundle, callback);
            // The listener for the event id is removed only after the unlisten request is sent. If
            // the host is not running, it stays registered and the callback gets errorCode 999.
            ListenCentre.getInstance().unregisterListener(event.getValue());
        } catch (RemoteServiceNotRunning e) {
            callback.onResult(HICAR_NOT_RUNNING);
        }
    }

    /**
     * Returns true only when the package manager exists, the host package is installed, and its
     * application meta-data holds a non-empty string under HICAR_SUPPORT_CAPABILITY_KEY.
     */
    private boolean isHiCarSupport(Context context) {
        try {
            ApplicationInfo applicationInfo;
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                LogUtils.w(TAG,"get packageManager error");
                return false;
            }

            // GET_META_DATA is needed; without it, ApplicationInfo.metaData is left null.
            applicationInfo = packageManager.getApplicationInfo(HICAR_PACKAGE_NAME,
                    PackageManager.GET_META_DATA);
            LogUtils.i(TAG,"isHiCarSupport: application = " + applicationInfo);

            if (applicationInfo == null || applicationInfo.metaData == null) {
                LogUtils.w(TAG, "get application info error");
                return false;
            }
            // Bundle.getString returns null when the value under the key is not a string, for
            // example one declared as an integer in the manifest, so that case also counts as
            // unsupported.
            String metaData = applicationInfo.metaData.getString(HICAR_SUPPORT_CAPABILITY_KEY);
            if (TextUtils.isEmpty(metaData)) {
                LogUtils.w(TAG, "no such meta data");
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // This is reached when the host package is not installed.
            LogUtils.e(TAG,"get application info error");
            return false;
        }

        return true;
    }
}
