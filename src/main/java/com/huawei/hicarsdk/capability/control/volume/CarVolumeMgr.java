package com.huawei.hicarsdk.capability.control.volume;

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
 * Car volume capability manage
 */
public class CarVolumeMgr extends CapabilityService {
    /**
     * current car volume
     */
    private static final String CURRENT_VOLUME = "currentVolume";

    /**
     * car volume is mute status
     */
    private static final String SILENT_STATE = "silentState";

    /**
     * car volume is support adjust
     */
    private static final String SUPPORT_ADJUST = "supportAdjust";

    /**
     * car max volume
     */
    private static final String MAX_VOLUME = "maxVolume";

    /**
     * car min volume
     */
    private static final String MIN_VOLUME = "minVolume";

    /**
     * car volume adjust method name
     */
    private static final String REQUEST_METHOD = "volumeMethod";

    /**
     * default car volume
     */
    private static final int DEFAULT = -1;

    /**
     * adjust car volume
     */
    private static final String ADJUST = "adjust";

    /**
     * mute car volume
     */
    private static final String MUTE = "mute";

    /**
     * cancel mute car volume
     */
    private static final String UNMUTE = "unmute";

    /**
     * CarVolumeMgr ： 用户显示日志
     */
    private static final String TAG = "CarVolumeMgr ";

    /**
     * Created lazily by getInstance and never reset, so one manager serves the whole process.
     */
    private static CarVolumeMgr sInstance;

    private CarVolumeMgr() {
    }

    /**
     * Synchronized so that two threads calling this for the first time cannot create two
     * instances.
     */
    public static synchronized CarVolumeMgr getInstance() {
        if (sInstance == null) {
            sInstance = new CarVolumeMgr();
        }
        return sInstance;
    }

    /**
     * Get car media volume info
     *
     * @param context  is the application context
     * @param callBack request callBack of car media volume
     */
    public void getVolumeInfo(Context context, final RequestCallBack<CarVolumeInfo> callBack) {
        // A null context or callback only logs and returns. The callback is never invoked, so the
        // caller gets no reply at all.
        if (context == null || callBack == null) {
            LogUtils.w(TAG, "query volume failed! params is null");
            return;
        }
        // The query carries no arguments, so an empty bundle is sent.
        AbstractParams params = new AbstractParams() {
            @Override
            public Bundle getData() {
                return new Bundle();
            }
        };

        // Turns the raw reply bundle into a CarVolumeInfo through conversion, the same parser the
        // change listener uses.
        AbstractEventCallback<CarVolumeInfo> callback = new AbstractEventCallback<CarVolumeInfo>(callBack) {
            @Override
            public CarVolumeInfo conversionResponse(Bundle data) {
                return conversion(data);
            }
        };
        query(context, params, callback, CapabilityEnum.CAR_VOLUME);
    }

    /**
     * Conversion query response
     *
     * @param data response data
     * @return car volume info
     */
    private CarVolumeInfo conversion(Bundle data) {
        // A missing errorCode reads as 501, so a reply without the key counts as a failure, not a
        // success.
        int errorCode =
                BundleUtils.getInt(data, "errorCode", 501);
        // Any non-zero code gives an error-only result, and the volume keys in the reply are
        // ignored.
        if (errorCode != 0) {
            return new CarVolumeInfo(errorCode, BundleUtils.getString(data, 
                                        "errorDes", ""));
        }
        // Missing keys fall back to -1 for the numbers and false for the flags. For example, an
        // empty success reply yields current = max = min = -1, not silent and not adjustable.
        int currentVolume = BundleUtils.getInt(data, CURRENT_VOLUME, DEFAULT);
        boolean isSilentState = BundleUtils.getBoolean(data, SILENT_STATE, false);
        boolean isSupportAdjust = BundleUtils.getBoolean(data, SUPPORT_ADJUST, false);
        int maxVolume = BundleUtils.getInt(data, MAX_VOLUME, DEFAULT);
        int minVolume = BundleUtils.getInt(data, MIN_VOLUME, DEFAULT);
        return new CarVolumeInfo(currentVolume, isSilentState, isSupportAdjust, maxVolume, minVolume);
    }

    /**
     * Mute car media volume
     *
     * @param context  is the application context
     * @param callBack request callBack of car media volume
     */
    public void mute(Context context, RequestCallBack<Response> callBack) {
        if (context == null || callBack == null) {
            LogUtils.w(TAG, "mute failed! params is null");
            return;
        }
        // Mute and unmute still send a volume field, fixed at -1. Only the adjust method carries a
        // real volume.
        AbstractParams params = new CarVolumeCommand(MUTE, DEFAULT);
        post(context, params, new CommonEventCallback(callBack), CapabilityEnum.CAR_VOLUME);
    }

    /**
     * Cancel mute car media volume
     *
     * @param context  is the application context
     * @param callBack request callBack of car media volume
     */

    public void unmute(Context context, RequestCallBack<Response> callBack) {
        if (context == null || callBack == null) {
            LogUtils.w(TAG, "cancel mute failed! params is null");
            return;
        }
        AbstractParams params = new CarVolumeCommand(UNMUTE, DEFAULT);
        post(context, params, new CommonEventCallback(callBack), CapabilityEnum.CAR_VOLUME);
    }

    /**
     * Adjust the car media volume
     *
     * @param context       is the application context
     * @param targetVolume  is the car volume adjusted by user
     * @param callBack      request callBack of car media volume
     */

    public void setVolume(Context context, int targetVolume,
                          RequestCallBack<Response> callBack) {
        if (context == null || callBack == null) {
            LogUtils.w(TAG, "set volume failed! params is null");
            return;
        }
        // targetVolume is sent unchanged, with no check against the min and max reported by
        // getVolumeInfo.
        AbstractParams params = new CarVolumeCommand(ADJUST, targetVolume);
        post(context, params, new CommonEventCallback(callBack), CapabilityEnum.CAR_VOLUME);
    }

    /**
     * listen the car volume status
     *
     * @param context  is the application context
     * @param callBack request callBack of car volume
     * @param listener listen car volume status
     */

    public void listenVolumeStatus(Context context, RequestCallBack<Response> callBack,
                                                CarEventListener<CarVolumeInfo> listener) {
        // All three arguments are required. callBack reports the result of registering, and
        // listener receives each later change.
        if (context == null || callBack == null || listener == null) {
            LogUtils.w(TAG, "listen car volume failed! params is null");
            return;
        }
        AbstractParams params = new AbstractParams() {
            @Override
            public Bundle getData() {
                return new Bundle();
            }
        };
        CommonEventCallback callback = new CommonEventCallback(callBack);
        // Change events go through the same conversion as queries, so error codes and -1 defaults
        // behave the same way.
        AbstractListener<CarVolumeInfo> eventCallback = new AbstractListener<CarVolumeInfo>(listener) {
            @Override
            public CarVolumeInfo conversionCarEvent(Bundle data) {
                return conversion(data);
            }
        };
        listen(context, params, callback, eventCallback, CapabilityEnum.CAR_VOLUME);
    }

    /**
     * cancel listen the car volume status
     *
     * @param context  is the application context
     * @param callBack request callBack of car volume
     */
    public void unListenVolumeStatus(Context context, RequestCallBack<Response> callBack) {
        if (context == null || callBack == null) {
            LogUtils.w(TAG, "cancel listen failed! params is null");
            return;
        }
        AbstractParams params = new AbstractParams() {
            @Override
            public Bundle getData() {
                return new Bundle();
            }
        };
        CommonEventCallback callback = new CommonEventCallback(callBack);
        cancelListen(context, params, callback, CapabilityEnum.CAR_VOLUME);
    }

    /**
     * Command payload for mute, unmute and adjust. It reuses the currentVolume key that replies
     * use for the reported volume.
     */
    private class CarVolumeCommand extends AbstractParams {
        /**
         * car method
         */
        private String mMethod;

        /**
         * car volume used by adjust
         */
        private int mCurrentVolume;

        CarVolumeCommand(String method, int currentVolume) {
            this.mMethod = method;
            this.mCurrentVolume = currentVolume;
        }

        @Override
        public Bundle getData() {
            Bundle data = new Bundle();
            // The volume is always written, even for mute and unmute, where it is -1.
            data.putInt(CURRENT_VOLUME, mCurrentVolume);
            data.putString(REQUEST_METHOD, mMethod);
            return data;
        }
    }
}
