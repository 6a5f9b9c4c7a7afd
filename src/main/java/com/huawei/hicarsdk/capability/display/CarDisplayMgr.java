/*
 * Singleton gateway for the car-display capability: it queries display metrics and posts
 * full-screen, exit-full-screen and activity-launch requests, each tagged with
 * CapabilityEnum.CAR_DISPLAY. Every public call checks its arguments first and, on a null, logs a
 * warning and returns without invoking the callback. Requests go through the inherited query and
 * post methods. Commands carry a Bundle whose "displayMethod" key names the action, plus an Intent
 * for launches. Query replies are turned into CarDisplayInfo by conversion, while command replies
 * go to a CommonEventCallback.
 */
package com.huawei.hicarsdk.capability.display;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hicarsdk.capability.CapabilityEnum;
import com.huawei.hicarsdk.capability.params.AbstractParams;
import com.huawei.hicarsdk.capability.response.RequestCallBack;
import com.huawei.hicarsdk.capability.response.Response;
import com.huawei.hicarsdk.event.AbstractEventCallback;
import com.huawei.hicarsdk.event.CapabilityService;
import com.huawei.hicarsdk.event.CommonEventCallback;
import com.huawei.hicarsdk.util.BundleUtils;
import com.huawei.hicarsdk.util.LogUtils;

public class CarDisplayMgr extends CapabilityService {
    /**
     * Bundle keys read from a display-info reply; conversion reads a missing one as DEFAULT_NUM.
     */
    private static final String HEIGHT_PIXELS = "heightPixels";

    private static final String WIDTH_PIXELS = "widthPixels";

    private static final String DPI = "dpi";

    private static final String DOCK_POSITION = "dockPosition";

    /**
     * Key whose string value selects which display command a post performs; the four command
     * values follow.
     */
    private static final String REQUEST_METHOD = "displayMethod";

    private static final String FULL_SCREEN = "fullScreen";

    private static final String EXIT_FULL = "exitFull";

    private static final String START_ACTIVITY_ON_CAR = "startActivityOnCar";

    private static final String START_PERMISSION_ACTIVITY = "startPermissionActivity";

    /**
     * Key under which the Intent to launch is stored as a Parcelable.
     */
    private static final String ACTIVITY_INTENT = "activityIntent";

    private static final String TAG = "CarDisplayMgr ";

    /**
     * Fallback for missing integer fields and for a missing error code, so a reply without
     * "errorCode" is treated as a failure.
     */
    private static final int DEFAULT_NUM = -1;

    private static CarDisplayMgr sInstance;

    private CarDisplayMgr() {}

    /**
     * Creates the instance on first use; synchronized so concurrent first calls share one object.
     */
    public static synchronized CarDisplayMgr getInstance() {
        if (sInstance == null) {
            sInstance = new CarDisplayMgr();
        }
        return sInstance;
    }

    /**
     * 获取车机Display信息
     *
     * @param context 当前Activity的上下文
     * @param callBack 回调函数
     */
    public void getCarDisplayInfo(Context context, RequestCallBack<CarDisplayInfo> callBack) {
        if (context == null || callBack == null) {
            LogUtils.w(TAG, "query display info failed! params is null");
            return;
        }
        // Sends an empty Bundle because the capability alone identifies a display-info query; the
        // reply Bundle is converted when it arrives.
        query(context, new AbstractParams() {
            @Override
            public Bundle getData() {
                return new Bundle();
            }
        }, new AbstractEventCallback<CarDisplayInfo>(callBack) {
            @Override
            public CarDisplayInfo conversionResponse(Bundle message) {
                return conversion(message);
            }
        }, CapabilityEnum.CAR_DISPLAY);
    }

    /**
     * Builds the response from a reply Bundle. Any non-zero error code, including -1 when the key
     * is absent, yields an error CarDisplayInfo with "errorDes" or an empty string. On success, a
     * missing width, height or dpi becomes -1, and the dock code maps through getEnum, e.g. 1
     * gives BOTTOM and -1 gives LEFT.
     */
    private CarDisplayInfo conversion(Bundle message) {
        int errorCode = BundleUtils.getInt(message, "errorCode", DEFAULT_NUM);
        if (errorCode != 0) {
            String errorDes = BundleUtils.getString(message, "errorDes", "");
            return new CarDisplayInfo(errorCode, errorDes);
        }

        int widthPixels = BundleUtils.getInt(message, WIDTH_PIXELS, DEFAULT_NUM);
        int heightPixels = BundleUtils.getInt(message, HEIGHT_PIXELS, DEFAULT_NUM);
        int dpi = BundleUtils.getInt(message, DPI, DEFAULT_NUM);
        int dockPosition = BundleUtils.getInt(message, DOCK_POSITION, DEFAULT_NUM);
        return new CarDisplayInfo(widthPixels, heightPixels, dpi,
                CarDisplayInfo.DockPosition.getEnum(dockPosition));
    }

    /**
     * 手机内容全屏到车机
     *
     * @param context 当前Activity上下文
     * @param callBack 回调函数
     */
    public void fullScreen(Context context, RequestCallBack<Response> callBack) {
        if (context == null || callBack == null) {
            LogUtils.w(TAG, "full screen failed! params is null");
            return;
        }
        // Posts a command with "displayMethod" set to "fullScreen" and no Intent entry.
        post(context, new AbstractParams() {
            @Override
            public Bundle getData() {
                return getParamsBundle(FULL_SCREEN, null);
            }
        }, new CommonEventCallback(callBack), CapabilityEnum.CAR_DISPLAY);
    }

    /**
     * 退出车机内容全屏模式
     *
     * @param context 当前Activity上下文
     * @param callBack 回调函数
     */
    public void exitFullScreen(Context context, RequestCallBack<Response> callBack) {
        if (context == null || callBack == null) {
            LogUtils.w(TAG, "exit full screen failed! params is null");
            return;
        }
        post(context, new AbstractParams() {
            @Override
            public Bundle getData() {
                return getParamsBundle(EXIT_FULL, null);
            }
        }, new CommonEventCallback(callBack), CapabilityEnum.CAR_DISPLAY);
    }

    /**
     * 手机端拉起权限设置页面
     *
     * @param context 当前Activity上下文
     * @param callBack 回调函数
     * @param intent 拉起的权限设置页面intent，不能为空
     */
    public void startPermissionActivity(Context context, RequestCallBack<Response> callBack,
            Intent intent) {
        // The Intent is required here because it is the payload placed in the request Bundle.
        if (context == null || callBack == null || intent == null) {
            LogUtils.w(TAG, "start permission activity failed! params is null");
            return;
        }
        // The anonymous params captures the intent, so the Bundle is built only when getData is
        // called.
        post(context, new AbstractParams() {
            @Override
            public Bundle getData() {
                return getParamsBundle(START_PERMISSION_ACTIVITY, intent);
            }
        }, new CommonEventCallback(callBack), CapabilityEnum.CAR_DISPLAY);
    }

    /**
     * 手机端拉起投屏Activity
     *
     * @param context 当前Activity上下文
     * @param callBack 回调函数
     * @param intent 拉起的Activity intent，不能为空
     */
    public void startActivityOnCar(Context context, RequestCallBack<Response> callBack,
            Intent intent) {
        if (context == null || callBack == null || intent == null) {
            LogUtils.w(TAG, "start permission activity failed! params is null");
            return;
        }
        post(context, new AbstractParams() {
            @Override
            public Bundle getData() {
                return getParamsBundle(START_ACTIVITY_ON_CAR, intent);
            }
        }, new CommonEventCallback(callBack), CapabilityEnum.CAR_DISPLAY);
    }

    /**
     * Always sets the method key. The Intent entry is added only when it is non-null, so
     * full-screen commands carry just the one key.
     */
    private Bundle getParamsBundle(String method, Intent intent) {
        Bundle data = new Bundle();
        data.putString(REQUEST_METHOD, method);
        if (intent != null) {
            data.putParcelable(ACTIVITY_INTENT, intent);
        }
        return data;
    }
}
