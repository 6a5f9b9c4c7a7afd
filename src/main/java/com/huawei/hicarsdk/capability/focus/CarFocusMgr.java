/*
 * Singleton gateway for the call audio-focus capability: it queries the current focus state and
 * registers or cancels a listener for focus changes, all tagged with CapabilityEnum.CAR_FOCUS.
 * Each public method checks its arguments and, on a null, logs and returns without calling back.
 * Listening and cancelling send a CallParams Bundle with focus type 1 and status IDLE, while the
 * query sends an empty Bundle. Query replies and pushed events both pass through conversion into a
 * FocusStatusResponse.
 */
package com.huawei.hicarsdk.capability.focus;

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

public class CarFocusMgr extends CapabilityService {
    /**
     * 焦点类型和焦点状态的默认值
     */
    private static final int DEFAULT_NUM = -1;

    /**
     * 电话焦点
     */
    private static final int CALL_FOCUS_TYPE = 1;

    /**
     * Bundle keys used both when writing request params and when reading replies.
     */
    private static final String FOCUS_STATUS = "focusStatus";

    private static final String FOCUS_TYPE = "focusType";

    private static final String TAG = "CarFocusMgr ";

    private static CarFocusMgr sInstance;

    private CarFocusMgr() {}

    /**
     * Creates the instance on first use; synchronized so concurrent first calls share one object.
     */
    public static synchronized CarFocusMgr getInstance() {
        if (sInstance == null) {
            sInstance = new CarFocusMgr();
        }
        return sInstance;
    }

    /**
     * 获取CallFocus当前hicar的Audio焦点状态
     *
     * @param context 当前Activity上下文
     * @param callBack 回调接口
     */
    public void getCallFocus(Context context, RequestCallBack<FocusStatusResponse> callBack) {
        if (context == null || callBack == null) {
            LogUtils.w(TAG, "get call focus failed!");
            return;
        }
        // The query carries an empty Bundle, unlike listen and cancel, which name the call focus
        // type.
        query(context, new AbstractParams() {
            @Override
            public Bundle getData() {
                return new Bundle();
            }
        }, new AbstractEventCallback<FocusStatusResponse>(callBack) {
            @Override
            public FocusStatusResponse conversionResponse(Bundle message) {
                return conversion(message);
            }
        }, CapabilityEnum.CAR_FOCUS);
    }

    /**
     * 监听CallFocus的Audio焦点状态
     *
     * @param context 当前Activity上下文
     * @param callBack 注册结果回调接口
     * @param listener 焦点变化监听接口
     */
    public void listenerCallFocusChange(Context context, RequestCallBack<Response> callBack,
            CarEventListener<FocusStatusResponse> listener) {
        if (context == null || callBack == null || listener == null) {
            LogUtils.w(TAG, "listen call focus failed!");
            return;
        }
        // 初始化CallFocus监听数据请求参数
        AbstractParams callParams = new CallParams(CALL_FOCUS_TYPE,
                FocusStatusEnum.CALL_STATE_IDLE);
        // The registration result goes to callBack, and each later focus change is converted and
        // delivered to listener.
        listen(context, callParams, new CommonEventCallback(callBack),
                new AbstractListener<FocusStatusResponse>(listener) {
                    @Override
                    public FocusStatusResponse conversionCarEvent(Bundle message) {
                        return conversion(message);
                    }
                }, CapabilityEnum.CAR_FOCUS);
    }

    /**
     * A missing error code falls back to 501 and so counts as a failure. On success, a focus type
     * other than 1 returns a response with no status set. For type 1 the status maps through
     * FocusStatusEnum.getEnum, e.g. 1 gives CALL_STATE_RINGING and -1 gives CALL_STATE_IDLE.
     */
    private FocusStatusResponse conversion(Bundle message) {
        int errorCode = BundleUtils.getInt(message, "errorCode", 501);
        if (errorCode != 0) {
            return new FocusStatusResponse(errorCode,
                    BundleUtils.getString(message, "errorDes", ""));
        }
        FocusStatusResponse statusResponse = new FocusStatusResponse(0, "");
        int focus = BundleUtils.getInt(message, FOCUS_TYPE, DEFAULT_NUM);
        if (focus != CALL_FOCUS_TYPE) {
            return statusResponse;
        }
        int focusStatus = BundleUtils.getInt(message, FOCUS_STATUS, DEFAULT_NUM);
        statusResponse.setStatusEnum(FocusStatusEnum.getEnum(focusStatus));
        return statusResponse;
    }

    /**
     * 取消监听电话焦点
     *
     * @param context 当前Activity上下文
     * @param callBack 监听回调接口
     */
    public void unListenerCallFocusChange(Context context, RequestCallBack<Response> callBack) {
        if (context == null || callBack == null) {
            LogUtils.w(TAG, "cancel listen call focus failed!");
            return;
        }
        // Builds the same params as registration, so the cancel request names the same focus type
        // and status.
        AbstractParams callParams = new CallParams(CALL_FOCUS_TYPE,
                FocusStatusEnum.CALL_STATE_IDLE);
        cancelListen(context, callParams, new CommonEventCallback(callBack),
                CapabilityEnum.CAR_FOCUS);
    }

    /**
     * 焦点监听请求参数
     */
    private class CallParams extends AbstractParams {
        private int mFocusType;

        private int mFocusStatus;

        /**
         * Stores the enum's integer value because the Bundle carries ints; a fresh Bundle is built
         * on each getData call.
         */
        CallParams(int focusType, FocusStatusEnum types) {
            mFocusType = focusType;
            mFocusStatus = types.getValue();
        }

        @Override
        public Bundle getData() {
            Bundle data = new Bundle();
            data.putInt(FOCUS_TYPE, mFocusType);
            data.putInt(FOCUS_STATUS, mFocusStatus);
            return data;
        }
    }
}
