/*
 * Singleton gateway for the driving-mode capability: it queries the current mode and registers or
 * cancels a listener for mode changes, all tagged with CapabilityEnum.DRIVING_MODEL. Each public
 * method checks its arguments and, on a null, logs and returns without calling back. Query replies
 * and pushed change events both pass through conversion, so they produce the same DrivingModel
 * shape. Registration and cancellation results go to a CommonEventCallback.
 */
package com.huawei.hicarsdk.capability.drivingmodel;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hicarsdk.capability.CapabilityEnum;
import com.huawei.hicarsdk.capability.params.AbstractParams;
import com.huawei.hicarsdk.capability.response.CarEventListener;
import com.huawei.hicarsdk.capability.response.RequestCallBack;
import com.huawei.hicarsdk.capability.response.Response;
import com.huawei.hicarsdk.event.AbstractEventCallback;
import com.huawei.hicarsdk.event.CapabilityService;
import com.huawei.hicarsdk.event.CommonEventCallback;
import com.huawei.hicarsdk.listen.AbstractListener;
import com.huawei.hicarsdk.util.BundleUtils;
import com.huawei.hicarsdk.util.LogUtils;

public class DrivingModelMgr extends CapabilityService {
    private static final String TAG = "DrivingModelMgr ";

    private static final String DRIVING_MODEL = "drivingModel";

    private static DrivingModelMgr sInstance;

    /**
     * One params object with an empty Bundle, shared by listen, cancel and query. It holds no
     * state, so every request sends the same empty payload.
     */
    private AbstractParams mParams = new AbstractParams() {
        @Override
        public Bundle getData() {
            return new Bundle();
        }
    };

    /**
     * Creates the instance on first use; synchronized so concurrent first calls get one object.
     */
    public static synchronized DrivingModelMgr getInstance() {
        if (sInstance == null) {
            sInstance = new DrivingModelMgr();
        }
        return sInstance;
    }

    /**
     * 监听DrivingMode变化
     *
     * @param context 当前Activity的上下文
     * @param callBack 回调函数
     * @param eventListener 事件监听器
     */
    public void listenerDrivingModel(Context context,
            RequestCallBack<Response> callBack,
            CarEventListener<DrivingModel> eventListener) {
        if (context == null || callBack == null || eventListener == null) {
            LogUtils.w(TAG, "listener driving model change,params is empty");
            return;
        }
        // The callback reports the outcome of registration. The listener receives each later mode
        // change after conversion.
        listen(context, mParams, new CommonEventCallback(callBack),
                new AbstractListener<DrivingModel>(eventListener) {
                    @Override
                    public DrivingModel conversionCarEvent(Bundle message) {
                        return conversion(message);
                    }
                }, CapabilityEnum.DRIVING_MODEL);
    }

    /**
     * 取消监听DrivingMode变化
     *
     * @param context 当前Activity的上下文
     * @param callBack 回调函数
     */
    public void unListenerDrivingModel(Context context,
            RequestCallBack<Response> callBack) {
        if (context == null || callBack == null) {
            LogUtils.w(TAG, "cancel listener driving model change,params is empty");
            return;
        }
        // Cancellation sends the same empty params and capability as registration.
        cancelListen(context, mParams, new CommonEventCallback(callBack),
                CapabilityEnum.DRIVING_MODEL);
    }

    /**
     * 查询当前驾驶模式
     *
     * @param context 当前的上下文
     * @param callBack 回调函数
     */
    public void getDrivingModel(Context context,
            RequestCallBack<DrivingModel> callBack) {
        if (context == null || callBack == null) {
            LogUtils.w(TAG, "get driving model,params is empty");
            return;
        }
        query(context, mParams, new AbstractEventCallback<DrivingModel>(callBack) {
            @Override
            public DrivingModel conversionResponse(Bundle message) {
                return conversion(message);
            }
        }, CapabilityEnum.DRIVING_MODEL);
    }

    /**
     * Reads "errorCode" without an explicit fallback. A non-zero code returns an error
     * DrivingModel whose mode stays null. On 0 the "drivingModel" integer maps through getEnum,
     * e.g. 1 gives PARKING and an unrecognised value gives UNKNOWN.
     */
    private DrivingModel conversion(Bundle message) {
        int errorCode = BundleUtils.getInt(message, "errorCode");
        if (errorCode != 0) {
            LogUtils.w(TAG, "request failed! error code: " + errorCode);
            return new DrivingModel(errorCode, BundleUtils.getString(message, "errorDes"));
        }
        DrivingModel drivingModel = new DrivingModel(0, "");
        int drivingMode = BundleUtils.getInt(message, DRIVING_MODEL);
        drivingModel.setDrivingModel(DrivingModel.DrivingModelEnum.getEnum(drivingMode));
        return drivingModel;
    }
}
