/*
 * Fetches the head-unit configuration as a CarAttributes object through one lazily created, shared
 * manager. getCarAttributes sends an empty parameter bundle through query under
 * CapabilityEnum.CAR_ATTRIBUTES and wraps the caller's callback in RequestCallback.
 * RequestCallback's conversionResponse turns the returned Bundle into CarAttributes through the
 * builder: a null bundle or a non-zero error code gives an error-only object, and otherwise each
 * named key is read into the matching setter.
 */
package com.huawei.hicarsdk.capability.attributes;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hicarsdk.capability.CapabilityEnum;
import com.huawei.hicarsdk.capability.params.AbstractParams;
import com.huawei.hicarsdk.capability.response.RequestCallBack;
import com.huawei.hicarsdk.event.AbstractEventCallback;
import com.huawei.hicarsdk.event.CapabilityService;
import com.huawei.hicarsdk.util.BundleUtils;
import com.huawei.hicarsdk.util.LogUtils;

/**
 * 车机端配置管理类
 */
public class CarAttributesMgr extends CapabilityService {
    private static final String TAG = "CarAttributesMgr ";

    private static CarAttributesMgr sInstance;

    private CarAttributesMgr() {
    }

    /**
     * 实例化方法
     *
     * @return 车机端配置管理类自身
     */
    public static synchronized CarAttributesMgr getInstance() {
        // Lazy creation under the class lock, so concurrent first calls still share one instance.
        if (sInstance == null) {
            sInstance = new CarAttributesMgr();
        }
        return sInstance;
    }

    /**
     * 车机端配置请求
     *
     * @param context  context
     * @param callBack 回调
     */
    public void getCarAttributes(Context context, RequestCallBack<CarAttributes> callBack) {
        // With a null argument nothing is sent, and the callback, if any, is never invoked; only a
        // warning is logged.
        if (context == null || callBack == null) {
            LogUtils.w(TAG, "query car attributes params is null");
            return;
        }
        query(context, new AbstractParams() {
            @Override
            public Bundle getData() {
                // The request carries no parameters; the capability enum alone says what is asked
                // for.
                return new Bundle();
            }
        }, new RequestCallback(callBack), CapabilityEnum.CAR_ATTRIBUTES);
    }

    /**
     * Inner class, so it can reach CarAttributes.Builder's package-private constructor and
     * setters; the string constants name the bundle keys it reads.
     */
    private class RequestCallback extends AbstractEventCallback<CarAttributes> {
        private static final String VENDOR = "vendor";
        private static final String MODEL = "model";
        private static final String CAR_MODULE_ID = "carModuleId";
        private static final String CAR_SUBMODULE_ID = "carSubModuleId";
        private static final String CAR_ID = "carId";
        private static final String CAR_TYPE = "carType";
        private static final String COCKPIT_POSITION = "cockpitPosition";
        private static final String NICKNAME = "nickName";
        private static final int DEFAULT_CAR_TYPE = 0;
        /**
         * Non-zero on purpose: it is the fallback for both errorCode and cockpitPosition, so a
         * fallback error code is treated as a failure and a fallback position maps to LEFT_RUDDER.
         */
        private static final int DEFAULT = -1;

        RequestCallback(RequestCallBack<CarAttributes> callBack) {
            super(callBack);
        }

        @Override
        public CarAttributes conversionResponse(Bundle event) {
            if (event == null) {
                // A missing event becomes error 501 with an empty description, so the callback
                // still gets an object instead of null.
                return new CarAttributes.Builder(501, "").build();
            }
            // When getInt returns the -1 fallback, the check below treats the event as an error
            // and not a success.
            int errCode = BundleUtils.getInt(event, "errorCode", DEFAULT);
            if (errCode != 0) {
                String errDes = BundleUtils.getString(event, "errorDes");
                return new CarAttributes.Builder(errCode, errDes).build();
            }
            CarAttributes.Builder builder = new CarAttributes.Builder(0, "");
            // Chained setters fill the success object; for example, a cockpitPosition of 1 gives
            // RIGHT_RUDDER, and carType falls back to 0 rather than -1.
            builder.setCockpitPosition(CarAttributes.CockpitPosition.getEnum(BundleUtils.getInt(event,
                    COCKPIT_POSITION, DEFAULT))).setNickName(BundleUtils.getString(event, NICKNAME))
                    .setVendor(BundleUtils.getString(event, VENDOR))
                    .setModel(BundleUtils.getString(event, MODEL))
                    .setModuleId(BundleUtils.getString(event, CAR_MODULE_ID))
                    .setSubModuleId(BundleUtils.getString(event, CAR_SUBMODULE_ID))
                    .setId(BundleUtils.getString(event, CAR_ID))
                    .setCarType(BundleUtils.getInt(event, CAR_TYPE, DEFAULT_CAR_TYPE));
            return builder.build();
        }
    }
}
