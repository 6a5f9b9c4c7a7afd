package com.huawei.hicarsdk.capability.control.window;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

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

import java.util.ArrayList;
import java.util.List;

/**
 * The car window manage
 */
public class CarWindowMgr extends CapabilityService {
    /**
     * the car window info
     */
    private static final String WINDOW_INFO = "windowInfo";

    /**
     * car support window percentage open
     */
    private static final String SUPPORT_PERCENTAGE_OPEN = "supportPercentageOpen";

    /**
     * car support control window
     */
    private static final String SUPPORT_CONTROL = "supportControl";

    /**
     * the car window position
     */
    private static final String POSITION = "windowPosition";

    /**
     * current opening degree of car window
     */
    private static final String CURRENT_OPENING_DEGREE = "currentOpeningDegree";

    /**
     * car window request method name
     */
    private static final String REQUEST_METHOD = "windowMethod";

    /**
     * positions of the car windows to adjust
     */
    private static final String ADJUST_WINDOW_POSITIONS = "adjustWindowPositions";

    /**
     * adjust car window method
     */
    private static final String ADJUST = "adjust";

    /**
     * open all window request method
     */
    private static final String OPENING_ALL = "openingAll";

    /**
     * close all window request method
     */
    private static final String CLOSE_ALL = "closeALL";

    /**
     * default value
     */
    private static final int DEFAULT_NUM = -1;

    /**
     * CarWindowMgr ： 用户显示日志
     */
    private static final String TAG = "CarWindowMgr ";

    private static CarWindowMgr sInstance;

    private CarWindowMgr() {
    }

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized CarWindowMgr getInstance() {
        if (sInstance == null) {
            sInstance = new CarWindowMgr();
        }
        return sInstance;
    }

    /**
     * Get car window info
     *
     * @param context  is the application context
     * @param callBack request callBack of car window info
     */
    public void getWindowInfo(Context context, final RequestCallBack<CarWindowInfoResponse> callBack) {
        // Null arguments only log and return, and the callback is never invoked.
        if (context == null || callBack == null) {
            LogUtils.w(TAG, "query window info failed! params is null");
            return;
        }
        AbstractParams params = new AbstractParams() {
            @Override
            public Bundle getData() {
                return new Bundle();
            }
        };
        AbstractEventCallback<CarWindowInfoResponse> callback =
                new AbstractEventCallback<CarWindowInfoResponse>(callBack) {
            @Override
            public CarWindowInfoResponse conversionResponse(Bundle data) {
                return conversion(data);
            }
        };
        query(context, params, callback, CapabilityEnum.CAR_WINDOW);
    }

    private CarWindowInfoResponse conversion(Bundle data) {
        // A missing errorCode reads as 501 and is treated as a failure.
        int errorCode = BundleUtils.getInt(data, "errorCode", 501);
        if (errorCode != 0) {
            return new CarWindowInfoResponse(errorCode, BundleUtils.getString(
                    data, "errorDes", ""));
        }
        // A missing or empty window array is still a success, with an empty window list.
        Parcelable[] windowInfos = BundleUtils.getParcelableArray(data, WINDOW_INFO);
        if (windowInfos == null || windowInfos.length == 0) {
            return new CarWindowInfoResponse(0, "");
        }
        List<CarWindowInfo> windowList = new ArrayList<>(windowInfos.length);
        for (Parcelable windowInfo : windowInfos) {
            // Array entries that are not Bundles are skipped silently, so the list can be shorter
            // than the array.
            if (windowInfo instanceof Bundle) {
                CarWindowInfo carWindowInfo = conversionWindowInfo((Bundle) windowInfo);
                windowList.add(carWindowInfo);
            }
        }
        CarWindowInfoResponse response = new CarWindowInfoResponse(0, "");
        response.addWindows(windowList);
        return response;
    }

    private CarWindowInfo conversionWindowInfo(Bundle windowInfo) {
        boolean isSupportControl = BundleUtils.getBoolean(windowInfo, SUPPORT_CONTROL, false);
        boolean isSupportPercentageOpening = BundleUtils.getBoolean(windowInfo, SUPPORT_PERCENTAGE_OPEN, false);
        // A missing degree reads as -1. A missing position reads as -1, and that or any unknown
        // number maps to NOT_KNOW_WINDOW.
        int currentOpeningDegree = BundleUtils.getInt(windowInfo, CURRENT_OPENING_DEGREE, DEFAULT_NUM);
        int windowPosition = BundleUtils.getInt(windowInfo, POSITION, DEFAULT_NUM);
        CarWindowPositionEnum positionEnum = CarWindowPositionEnum.getEnum(windowPosition);
        return new CarWindowInfo(positionEnum, isSupportControl, isSupportPercentageOpening, currentOpeningDegree);
    }

    /**
     * Listen car window status change
     *
     * @param context  is the application context
     * @param callBack request callBack of car window
     * @param listener the listener of car window info change
     */

    public void listenWindowStatus(Context context, RequestCallBack<Response> callBack,
                                                CarEventListener<CarWindowInfoResponse> listener) {
        if (context == null || callBack == null || listener == null) {
            LogUtils.w(TAG, "listen window info change failed! params is null");
            return;
        }
        AbstractParams params = new AbstractParams() {
            @Override
            public Bundle getData() {
                return new Bundle();
            }
        };
        CommonEventCallback callbackListener = new CommonEventCallback(callBack);
        // Change events are parsed by the same conversion as queries.
        AbstractListener<CarWindowInfoResponse> eventCallback =
                new AbstractListener<CarWindowInfoResponse>(listener) {
            @Override
            public CarWindowInfoResponse conversionCarEvent(Bundle data) {
                return conversion(data);
            }
        };
        listen(context, params, callbackListener, eventCallback, CapabilityEnum.CAR_WINDOW);
    }

    /**
     * Cancel listen car window status change
     *
     * @param context  is the application context
     * @param callBack request callBack of car window
     */
    public void unListenWindowStatus(Context context, RequestCallBack<Response> callBack) {
        if (context == null || callBack == null) {
            LogUtils.w(TAG, "cancel listen window info change failed! params is null");
            return;
        }
        AbstractParams params = new AbstractParams() {
            @Override
            public Bundle getData() {
                return new Bundle();
            }
        };
        CommonEventCallback callbackListener = new CommonEventCallback(callBack);
        cancelListen(context, params, callbackListener, CapabilityEnum.CAR_WINDOW);
    }

    /**
     * Operate car window
     *
     * @param context         is the application context
     * @param carWindowEnum   specify which car window to operate
     * @param percentageValue car window opening percentage
     * @param callBack        request callBack of car window
     */

    public void operateWindow(Context context, CarWindowPositionEnum carWindowEnum, int percentageValue,
                                                RequestCallBack<Response> callBack) {
        // Unlike the other commands, this also requires a window position.
        if (context == null || carWindowEnum == null || callBack == null) {
            LogUtils.w(TAG, "operate window failed! params is null");
            return;
        }
        // A single-window adjust sends a one-element list of the position's value, for example
        // LEFT_FRONT_WINDOW sends [1].
        List<Integer> positions = new ArrayList<>(1);
        positions.add(carWindowEnum.getValue());
        // percentageValue is sent unchanged, with no range check.
        AbstractParams params = new CarWindowCommand(ADJUST, positions, percentageValue);
        CommonEventCallback callback = new CommonEventCallback(callBack);
        post(context, params, callback, CapabilityEnum.CAR_WINDOW);
    }

    /**
     * open all window
     *
     * @param context  is the application context
     * @param callBack request callBack of car window
     */

    public void openAllWindow(Context context, RequestCallBack<Response> callBack) {
        if (context == null || callBack == null) {
            LogUtils.w(TAG, "open all window failed! params is null");
            return;
        }
        // Open-all and close-all send no positions, which becomes an empty list, and a degree of
        // -1.
        AbstractParams params = new CarWindowCommand(OPENING_ALL, null, -1);
        CommonEventCallback callback = new CommonEventCallback(callBack);
        post(context, params, callback, CapabilityEnum.CAR_WINDOW);
    }

    /**
     * close all window
     *
     * @param context  is the application context
     * @param callBack request callBack of car window
     */

    public void closeAllWindow(Context context, RequestCallBack<Response> callBack) {
        if (context == null || callBack == null) {
            LogUtils.w(TAG, "close all window failed! params is null");
            return;
        }
        AbstractParams params = new CarWindowCommand(CLOSE_ALL, null, -1);
        CommonEventCallback callback = new CommonEventCallback(callBack);
        post(context, params, callback, CapabilityEnum.CAR_WINDOW);
    }

    /**
     * Command payload for adjust, open-all and close-all.
     */
    private class CarWindowCommand extends AbstractParams {
        private static final int DEFAULT_WINDOW_SIZE = 4;

        private ArrayList<Integer> mPositions;

        /**
         * car window method
         */
        private String mMethod;

        /**
         * car window open degree
         */
        private int mOpeningDegree;

        CarWindowCommand(String method, List<Integer> positions, int openingDegree) {
            // Positions are copied into a new list, so later changes to the caller's list do not
            // alter the command. Null or empty input leaves the list empty.
            this.mPositions = new ArrayList<>(DEFAULT_WINDOW_SIZE);
            this.mMethod = method;
            if (positions != null && positions.size() != 0) {
                this.mPositions.addAll(positions);
            }
            this.mOpeningDegree = openingDegree;
        }

        @Override
        public Bundle getData() {
            Bundle bundle = new Bundle();
            bundle.putString(REQUEST_METHOD, mMethod);
            // The positions key is always written, possibly as an empty list but never null.
            bundle.putIntegerArrayList(ADJUST_WINDOW_POSITIONS, mPositions);
            bundle.putInt(CURRENT_OPENING_DEGREE, mOpeningDegree);
            return bundle;
        }
    }
}
