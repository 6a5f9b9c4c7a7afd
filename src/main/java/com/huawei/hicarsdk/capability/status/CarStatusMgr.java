package com.huawei.hicarsdk.capability.status;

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

/**
 * The vehicle status includes the low oil warning status, low power warning status,
 * tire status and vehicle type.
 * When the vehicle status changes, you can listen to the vehicle status through
 * the listenCarStatus interface.
 */
public class CarStatusMgr extends CapabilityService {
    private static final String TAG = "CarStatusMgr ";

    private static final String OIL_STATUS = "oilStatus";

    private static final String BATTERY_STATUS = "batteryStatus";

    private static final String TP_STATUS = "tpStatus";

    private static final String CAR_TYPE = "carType";

    /**
     * -1 matches no enum value, so a missing key always falls back to INIT_STATUS or UNKNOWN.
     */
    private static final int INIT_STATUS = -1;

    private static CarStatusMgr sInstance;

    private CarStatusMgr() {
    }

    /** Obtain the CarStatusMgr instance. */
    public static synchronized CarStatusMgr getInstance() {
        if (sInstance == null) {
            sInstance = new CarStatusMgr();
        }

        return sInstance;
    }

    /**
     * Get the real-time status of the vehicle.
     *
     * @param context Application context
     * @param callback Get the data callback
     */
    public void getCarStatus(Context context, RequestCallBack<CarStatus> callback) {
        if (context == null || callback == null) {
            LogUtils.w(TAG, "query car status failed! params is null");
            return;
        }

        AbstractParams params = new AbstractParams() {
            @Override
            public Bundle getData() {
                return new Bundle();
            }
        };

        // One-shot query for CAR_STATUS; the reply goes through the same conversion used for
        // pushed events.
        AbstractEventCallback<CarStatus> abstractEventCallback = new AbstractEventCallback<CarStatus>(callback) {
            @Override
            public CarStatus conversionResponse(Bundle data) {
                return conversion(data);
            }
        };

        query(context, params, abstractEventCallback, CapabilityEnum.CAR_STATUS);
    }

    /**
     * A missing errorCode defaults to 501 and is treated as an error, so only an explicit 0
     * produces a status object. Example: {errorCode: 3, errorDes: "x"} gives CarStatus(3, "x")
     * with every status left at its default.
     */
    private CarStatus conversion(Bundle data) {
        int error = BundleUtils.getInt(data, "errorCode", 501);

        if (error != 0) {
            String errorDes = BundleUtils.getString(data, "errorDes", "");
            return new CarStatus(error, errorDes);
        }

        // Each field is decoded independently; e.g. oilStatus 2 gives LOW_STATUS while a missing
        // batteryStatus gives INIT_STATUS.
        int oilStatus = BundleUtils.getInt(data, OIL_STATUS, INIT_STATUS);
        int batteryStatus = BundleUtils.getInt(data, BATTERY_STATUS, INIT_STATUS);
        int tpStatus = BundleUtils.getInt(data, TP_STATUS, INIT_STATUS);
        int carType = BundleUtils.getInt(data, CAR_TYPE, INIT_STATUS);

        return new CarStatus(CarStatus.StatusEnum.getEnum(oilStatus),
            CarStatus.StatusEnum.getEnum(batteryStatus),
            CarStatus.StatusEnum.getEnum(tpStatus),
            CarStatus.CarTypeEnum.getEnum(carType));
    }

    /**
     * Listen for vehicle status changes: tire pressure, low battery, low fuel and car type.
     *
     * @param context Application context
     * @param callback Get the data callback
     * @param listener Service callback
     */
    public void listenCarStatus(Context context, RequestCallBack<Response> callback, CarEventListener<CarStatus>
        listener) {
        if (context == null || callback == null || listener == null) {
            LogUtils.w(TAG, "listen car status failed! params is null");
            return;
        }

        AbstractParams params = new AbstractParams() {
            @Override
            public Bundle getData() {
                return new Bundle();
            }
        };

        CommonEventCallback commonEventCallback = new CommonEventCallback(callback);

        // Pushed events use the same conversion, so an error Bundle reaches the listener as an
        // error CarStatus.
        AbstractListener<CarStatus> abstractListener = new AbstractListener<CarStatus>(listener) {
            @Override
            public CarStatus conversionCarEvent(Bundle msg) {
                return conversion(msg);
            }
        };

        listen(context, params, commonEventCallback, abstractListener, CapabilityEnum.CAR_STATUS);
    }

    /**
     * Unregister to listen CarStatus.
     *
     * @param context Application context
     * @param callback Get the data callback
     */
    public void unListenCarStatus(Context context, RequestCallBack<Response> callback) {
        // Null arguments are logged and dropped without calling back, the same rule used by the
        // other methods here.
        if (context == null || callback == null) {
            LogUtils.w(TAG, "cancel listen car status failed! params is null");
            return;
        }

        AbstractParams params = new AbstractParams() {
            @Override
            public Bundle getData() {
                return new Bundle();
            }
        };

        CommonEventCallback commonEventCallback = new CommonEventCallback(callback);
        // Cancels the CAR_STATUS listener registered through listen.
        cancelListen(context, params, commonEventCallback, CapabilityEnum.CAR_STATUS);
    }
}
