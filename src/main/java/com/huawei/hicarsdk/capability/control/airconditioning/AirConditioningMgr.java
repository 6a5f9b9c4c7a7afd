/*
 * Controls and reads the car's air conditioning for apps through a single shared manager. Query
 * replies and listen events both arrive as Bundles and pass through conversion. It checks the
 * error code, then turns each Bundle in the info list into an AirConditioningInfo held by an
 * AirConditioningResponse. Commands to switch on, switch off or set a temperature are built as
 * AirCommand parameters and posted, and their results return as a plain Response. Every public
 * method logs a warning and returns without invoking the callback when a required argument is
 * null. Every request is tagged with CAR_AIR_CONDITIONING.
 */
package com.huawei.hicarsdk.capability.control.airconditioning;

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
 * 空调服务类，可以使用该方法，控制空调，获取信息，监听车机数据变化，返回结果通过接口返回
 */
public class AirConditioningMgr extends CapabilityService {
    /**
     * Filler for missing integers when reading, and for the type field of on and off commands,
     * where no type applies.
     */
    private static final int DEFAULT = -1;
    /**
     * Temperature sent with on and off commands, which carry no target temperature.
     */
    private static final float DEFAULT_F = -1f;
    private static final String TAG = "AirConditioningMgr ";
    /**
     * Bundle key holding the action an AirCommand requests; its value is one of the three method
     * strings below.
     */
    private static final String REQUEST_METHOD = "airMethod";
    private static final String REQUEST_METHOD_ON = "On";
    private static final String REQUEST_METHOD_ADJUST = "adjust";
    private static final String REQUEST_METHOD_OFF = "Off";
    /**
     * Keys read from each per-unit Bundle in the info list. The position, temperatureType and
     * currentTemperature keys are also written by AirCommand, so requests and replies share them.
     */
    private static final String AIR_MAX_TEMPERATURE = "maxTemperature";
    private static final String AIR_MIN_TEMPERATURE = "minTemperature";
    private static final String AIR_SUPPORT_CONTROL = "supportControl";
    private static final String AIR_IS_WORKING = "isWorking";
    private static final String AIR_POSITION = "position";
    private static final String AIR_TEMPERATURE_TYPE = "temperatureType";
    private static final String AIR_CURRENT_TEMPERATURE = "currentTemperature";
    private static final String AIR_INFO_LIST = "airInfoList";
    private static AirConditioningMgr sInstance;

    private AirConditioningMgr() {
    }

    /**
     * 单例模式 用于获取AirConditioningMgr对象
     * @return 返回创建的AirConditioningMgr对象
     */
    public static synchronized AirConditioningMgr getInstance() {
        // The null check runs under the class lock of this synchronized method, so concurrent
        // first calls still create only one instance.
        if (sInstance == null) {
            sInstance = new AirConditioningMgr();
        }
        return sInstance;
    }

    /**
     * 获取空调信息，在接口中直接返回结果。
     * @param context context对象
     * @param requestCallBack 回调函数对象
     */
    public void getAirConditioningInfo(Context context, RequestCallBack<AirConditioningResponse> requestCallBack) {
        if (context == null || requestCallBack == null) {
            LogUtils.w(TAG, "query air conditioning params is null");
            return;
        }

        // The query selects nothing, so its parameters are an empty Bundle.
        AbstractParams params = new AbstractParams() {
            @Override
            public Bundle getData() {
                return new Bundle();
            }
        };
        query(context, params, new AbstractEventCallback<AirConditioningResponse>(requestCallBack) {
            @Override
            public AirConditioningResponse conversionResponse(Bundle result) {
                return conversion(result);
            }
        }, CapabilityEnum.CAR_AIR_CONDITIONING);
    }

    /**
     * Shared by the one-shot query and the listener, so both produce the same response shape. A
     * missing errorCode counts as 501, so a Bundle without one is treated as an error and carries
     * only the code and description. On success, a missing or empty airInfoList yields an empty
     * list rather than null. Entries that are not Bundles are skipped, so an array of three with
     * one non-Bundle gives two infos.
     */
    private AirConditioningResponse conversion(Bundle result) {
        int code = BundleUtils.getInt(result, "errorCode", 501);
        if (code != 0) {
            return new AirConditioningResponse(code, BundleUtils.getString(result, "errorDes", ""));
        }

        AirConditioningResponse response = new AirConditioningResponse(0, "");
        Parcelable[] parcelables = BundleUtils.getParcelableArray(result, AIR_INFO_LIST);
        if (parcelables == null || parcelables.length == 0) {
            return response;
        }

        List<AirConditioningInfo> infoList = new ArrayList<>(parcelables.length);
        for (Parcelable parcelable : parcelables) {
            if (parcelable instanceof Bundle) {
                infoList.add(conversionAirConditioning((Bundle) parcelable));
            }
        }
        response.addInfoList(infoList);
        return response;
    }

    /**
     * Builds one unit's info. A missing max or min becomes -1, and a missing or unknown position
     * becomes UNKNOWN_POSITION_AIR. An unknown type falls back to C_THERMOMETER, and the support
     * and working flags default to false.
     */
    private AirConditioningInfo conversionAirConditioning(Bundle bundle) {
        int max = BundleUtils.getInt(bundle, AIR_MAX_TEMPERATURE, DEFAULT);
        int min = BundleUtils.getInt(bundle, AIR_MIN_TEMPERATURE, DEFAULT);
        float temperature = BundleUtils.getInt(bundle, AIR_CURRENT_TEMPERATURE);
        boolean isSupportControl = BundleUtils.getBoolean(bundle, AIR_SUPPORT_CONTROL, false);
        boolean isWorking = BundleUtils.getBoolean(bundle, AIR_IS_WORKING, false);
        AirConditioningPositionEnum position = AirConditioningPositionEnum.fromValue(BundleUtils.getInt(bundle,
            AIR_POSITION, DEFAULT));
        TemperatureTypeEnum type = TemperatureTypeEnum.fromValue(BundleUtils.getInt(bundle,
            AIR_TEMPERATURE_TYPE, DEFAULT));
        AirConditioningInfo info = new AirConditioningInfo(position, type, max, min, temperature);
        // The two flags are not constructor arguments, so they are set after the info is built.
        info.isSupportControl(isSupportControl);
        info.isWorking(isWorking);
        return info;
    }

    /**
     * 调整空调温度，在回调接口中返回结果。
     * @param context context对象
     * @param temperature 需要调整的温度数值
     * @param direction 空调方向，使用AirConditioningPositionEnum枚举类记录
     * @param type 温度类型，使用TemperatureTypeEnum枚举类记录
     * @param requestCallBack 回调函数对象
     */
    public void adjustAirTemperature(Context context, float temperature, AirConditioningPositionEnum direction,
        TemperatureTypeEnum type, RequestCallBack<Response> requestCallBack) {
        if (context == null || requestCallBack == null || direction == null || type == null) {
            LogUtils.w(TAG, "adjust temperature failed! params is null");
            return;
        }
        // The float temperature and the integer values of the two enums are packed into an adjust
        // command; the reply is a plain Response.
        post(context, new AirCommand(REQUEST_METHOD_ADJUST, temperature, direction.getValue(),
            type.getValue()), new CommonEventCallback(requestCallBack), CapabilityEnum.CAR_AIR_CONDITIONING);
    }

    /**
     * 开启空调，在回调接口中返回结果。
     * @param context context对象
     * @param direction 空调方向，使用AirConditioningPositionEnum枚举类记录
     * @param requestCallBack 回调函数对象
     */
    public void turnOn(Context context, AirConditioningPositionEnum direction, RequestCallBack<Response> requestCallBack) {
        if (context == null || direction == null || requestCallBack == null) {
            LogUtils.w(TAG, "turnOn failed! params is null");
            return;
        }
        // Switching on needs only a position, so a temperature of -1f and a type of -1 fill the
        // fixed four-field command.
        post(context, new AirCommand(REQUEST_METHOD_ON, DEFAULT_F, direction.getValue(), DEFAULT), new CommonEventCallback(requestCallBack), CapabilityEnum.CAR_AIR_CONDITIONING);
    }

    /**
     * 关闭空调，在回调接口中返回结果。
     * @param context context对象
     * @param direction 空调方向，使用AirConditioningPositionEnum枚举类记录
     * @param requestCallBack 回调函数对象
     */
    public void turnOff(Context context, AirConditioningPositionEnum direction,
        RequestCallBack<Response> requestCallBack) {
        if (context == null || direction == null || requestCallBack == null) {
            LogUtils.w(TAG, "turnOn failed! params is null");
            return;
        }
        // Same shape as turnOn; only the Off method string differs.
        post(context, new AirCommand(REQUEST_METHOD_OFF, DEFAULT_F, direction.getValue(), DEFAULT),
            new CommonEventCallback(requestCallBack), CapabilityEnum.CAR_AIR_CONDITIONING);
    }

    /**
     * 监听车机空调信息变化
     * @param context context对象
     * @param requestCallBack 回调函数对象
     * @param listener 监听接口对象
     */
    public void listenAirConditioningStatus(Context context, RequestCallBack<Response> requestCallBack,
        CarEventListener<AirConditioningResponse> listener) {
        if (context == null || requestCallBack == null || listener == null) {
            LogUtils.w(TAG, "listen air info changed failed! params is null");
            return;
        }
        // Registration success is reported through requestCallBack. Each later change goes through
        // the same conversion as a query and is delivered to the listener.
        listen(context, new AbstractParams() {
            @Override
            public Bundle getData() {
                return new Bundle();
            }
        }, new CommonEventCallback(requestCallBack), new AbstractListener<AirConditioningResponse>(listener) {
            @Override
            public AirConditioningResponse conversionCarEvent(Bundle result) {
                return conversion(result);
            }
        }, CapabilityEnum.CAR_AIR_CONDITIONING);
    }


    /**
     * 取消监听车机空调信息
     * @param context context对象
     * @param requestCallBack 回调函数对象
     */
    public void unListenAirConditioningStatus(Context context, RequestCallBack<Response> requestCallBack) {
        if (context == null || requestCallBack == null) {
            LogUtils.w(TAG, "cancel listen failed! params is null");
            return;
        }
        // Sends an empty Bundle under the same capability used for listening.
        cancelListen(context, new AbstractParams() {
            @Override
            public Bundle getData() {
                return new Bundle();
            }
        }, new CommonEventCallback(requestCallBack), CapabilityEnum.CAR_AIR_CONDITIONING);
    }

    /**
     * 设置空调的状态和信息
     */
    private static class AirCommand extends AbstractParams {
        /**
         * Set once in the constructor and only read by getData.
         */
        private String mMethod;
        private float mTemperature;
        private int mPosition;
        private int mType;

        AirCommand(String method, float temperature, int position, int type) {
            mMethod = method;
            mTemperature = temperature;
            mPosition = position;
            mType = type;
        }

        @Override
        public Bundle getData() {
            // Writes all four keys every time, so on, off and adjust commands share one Bundle
            // layout.
            Bundle bundle = new Bundle();
            bundle.putString(REQUEST_METHOD, mMethod);
            bundle.putFloat(AIR_CURRENT_TEMPERATURE, mTemperature);
            bundle.putInt(AIR_POSITION, mPosition);
            bundle.putInt(AIR_TEMPERATURE_TYPE, mType);
            return bundle;
        }
    }
}
