/*
 * Gives apps one shared entry point to the car's voice capability: listening for voice state
 * changes, cancelling that listening, querying the state once, and sending a voice task. Each
 * public method first checks its arguments. If any is null, it logs a warning and returns without
 * calling back. Otherwise it hands the request to the inherited CapabilityService call (listen,
 * cancelListen, query or post), tagged with CAR_VOICE_SERVICE. Replies arrive as Bundles and are
 * turned into Response or CarVoiceStatus objects by the callback and listener wrappers built here.
 */
package com.huawei.hicarsdk.capability.carvoice;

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
import com.huawei.hicarsdk.util.LogUtils;

/**
 * This tool manager is used to query voice status and send voice task to HiCar
 */
public class CarVoiceMgr extends CapabilityService {
    private static final String TAG = "CarVoiceMgr ";
    /**
     * Created lazily by getInstance and then kept, so every caller shares this one manager.
     */
    private static CarVoiceMgr sInstance;

    /**
     * Private so that getInstance is the only way to obtain a manager.
     */
    private CarVoiceMgr(){
    }

    /**
     * Singleton
     */
    public static synchronized CarVoiceMgr getInstance() {
        // The null check runs under the class lock of this synchronized method, so concurrent
        // first calls still create only one instance.
        if (sInstance == null) {
            sInstance = new CarVoiceMgr();
        }
        return sInstance;
    }

    /**
     * Listen voice status
     *
     * @param context Context
     * @param requestCallBack RequestCallBack<Response>
     * @param listener CarEventListener<CarVoiceStatus>
     */
    public void listenCarVoiceStatus(Context context, RequestCallBack<Response> requestCallBack,
        CarEventListener<CarVoiceStatus> listener) {
        if (context == null || requestCallBack == null || listener == null) {
            LogUtils.w(TAG, "listen car voice status failed! params is null");
            return;
        }
        LogUtils.i(TAG, "listen car voice status to hicar");
        // Nothing needs selecting, so the parameters are an empty Bundle. The CommonEventCallback
        // reports whether registration itself succeeded, while the AbstractListener turns each
        // later pushed Bundle into a CarVoiceStatus for the caller's listener.
        listen(context, new AbstractParams() {
            @Override
            public Bundle getData() {
                return new Bundle();
            }
        }, new CommonEventCallback(requestCallBack), new AbstractListener<CarVoiceStatus>(listener) {
            @Override
            public CarVoiceStatus conversionCarEvent(Bundle result) {
                return new CarVoiceStatus(result);
            }
        }, CapabilityEnum.CAR_VOICE_SERVICE);
    }

    /**
     * Un-listen voice status
     *
     * @param context Context
     * @param requestCallBack RequestCallBack<Response>
     */
    public void unListenCarVoiceStatus(Context context, RequestCallBack<Response> requestCallBack) {
        if (context == null || requestCallBack == null) {
            LogUtils.w(TAG, "cancel listen car voice status failed! params is null");
            return;
        }
        LogUtils.i(TAG, "unListen car voice status");
        // Uses the same CAR_VOICE_SERVICE capability as listenCarVoiceStatus and again sends an
        // empty Bundle.
        cancelListen(context, new AbstractParams() {
            @Override
            public Bundle getData() {
                return new Bundle();
            }
        }, new CommonEventCallback(requestCallBack), CapabilityEnum.CAR_VOICE_SERVICE);
    }

    /**
     * Query voice status
     *
     * @param context Context
     * @param requestCallBack RequestCallBack<CarVoiceStatus>
     */
    public void queryCarVoiceStatus(Context context, RequestCallBack<CarVoiceStatus> requestCallBack) {
        if (context == null || requestCallBack == null) {
            LogUtils.w(TAG, "cancel listen car voice status failed! params is null");
            return;
        }
        LogUtils.i(TAG, "query car voice status");
        query(context, new AbstractParams() {
            @Override
            public Bundle getData() {
                return new Bundle();
            }
        }, new AbstractEventCallback<CarVoiceStatus>(requestCallBack) {
            @Override
            public CarVoiceStatus conversionResponse(Bundle result) {
                return new CarVoiceStatus(result);
            }
        }, CapabilityEnum.CAR_VOICE_SERVICE);
    }

    /**
     * Send voice task
     *
     * @param context Context
     * @param carVoiceTask CarVoiceTask
     * @param requestCallBack RequestCallBack<Response>
     */
    public void sendVoiceTask(Context context, CarVoiceTask carVoiceTask, RequestCallBack<Response> requestCallBack) {
        if (context == null || carVoiceTask == null || requestCallBack == null) {
            LogUtils.w(TAG, "send voice task failed params is null");
            return;
        }
        LogUtils.i(TAG, "send voice task to hicar");
        // The task object itself serves as the request parameters, so whatever Bundle it produces
        // is what gets posted; the outcome returns as a plain Response.
        post(context, carVoiceTask, new CommonEventCallback(requestCallBack), CapabilityEnum.CAR_VOICE_SERVICE);
    }
}
