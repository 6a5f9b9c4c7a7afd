package com.huawei.hicarsdk.capability.media;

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
 * The media status refers to the play, pause or stop status of the media source.
 * You can call the queryMediaStatus interface to query the current media status.
 */
public class MediaMgr extends CapabilityService {
    private static final String TAG = "MediaMgr ";

    private static MediaMgr sInstance;

    /**
     * Private so instances come only from getInstance.
     */
    private MediaMgr() {
    }

    /** Obtain the MediaMgr instance. */
    public static synchronized MediaMgr getInstance() {
        if (sInstance == null) {
            sInstance = new MediaMgr();
        }

        return sInstance;
    }

    /**
     * Query the current media status.
     *
     * @param context Application context
     * @param callback Get the data callback
     */
    public void queryMediaStatus(Context context, RequestCallBack<MediaStatus> callback) {
        if (context == null || callback == null) {
            LogUtils.w(TAG, "query media status failed!");
            return;
        }

        LogUtils.i(TAG, "query media status");

        // This query sends no parameters, so an empty Bundle is supplied.
        AbstractParams params = new AbstractParams() {
            @Override
            public Bundle getData() {
                return new Bundle();
            }
        };

        // Converts the raw reply Bundle into a MediaStatus before it reaches the caller's
        // callback.
        AbstractEventCallback<MediaStatus> abstractEventCallback = new AbstractEventCallback<MediaStatus>(callback) {
            @Override
            public MediaStatus conversionResponse(Bundle data) {
                return new MediaStatus(data);
            }
        };
        // Sends a one-shot request for the CAR_MEDIA_SERVICE capability through the inherited query.
        query(context, params, abstractEventCallback, CapabilityEnum.CAR_MEDIA_SERVICE);
    }

    /**
     * Listen for changes in the playback status of media sources.
     *
     * @param context Application context
     * @param callback Get the data callback
     * @param listener Service callback
     */
    public void listenMediaStatus(Context context, RequestCallBack<Response> callback,
                                  CarEventListener<MediaStatus> listener) {
        if (context == null || callback == null || listener == null) {
            LogUtils.w(TAG, "listen media status failed!");
            return;
        }

        LogUtils.i(TAG, "listener media status.");

        AbstractParams params = new AbstractParams() {
            @Override
            public Bundle getData() {
                return new Bundle();
            }
        };

        // The callback receives only the registration result, while status changes arrive through
        // the listener below.
        CommonEventCallback commonEventCallback = new CommonEventCallback(callback);

        AbstractListener<MediaStatus> abstractListener = new AbstractListener<MediaStatus>(listener) {
            @Override
            public MediaStatus conversionCarEvent(Bundle msg) {
                return new MediaStatus(msg);
            };
        };

        // Registers through the inherited listen, so every pushed Bundle is converted to a MediaStatus
        // before reaching the listener.
        listen(context, params, commonEventCallback, abstractListener, CapabilityEnum.CAR_MEDIA_SERVICE);
    }

    /**
     * Unregister to listen MediaStatus.
     *
     * @param context Application context
     * @param callback Get the data callback
     */
    public void unListenMediaStatus(Context context, RequestCallBack<Response> callback) {
        if (context == null || callback == null) {
            LogUtils.w(TAG, "unListen hicar media status failed params is null");
            return;
        }

        LogUtils.i(TAG, "Listener hicar media status");

        AbstractParams params = new AbstractParams() {
            @Override
            public Bundle getData() {
                return new Bundle();
            }
        };

        CommonEventCallback commonEventCallback = new CommonEventCallback(callback);
        // Cancels through the inherited cancelListen for the same capability that listenMediaStatus
        // registered.
        cancelListen(context, params, commonEventCallback, CapabilityEnum.CAR_MEDIA_SERVICE);
    }
}
