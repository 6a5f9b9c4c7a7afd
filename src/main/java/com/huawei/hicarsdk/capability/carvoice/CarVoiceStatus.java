package com.huawei.hicarsdk.capability.carvoice;

import android.os.Bundle;

import com.huawei.hicarsdk.capability.response.Response;
import com.huawei.hicarsdk.util.BundleUtils;

/**
 * This class is used to contain the voice status,
 * and carVoiceState is one of the {@link com.huawei.hicarsdk.capability.carvoice.CarVoiceStatus#IDLE}
 *
 */
public class CarVoiceStatus extends Response {
    /**
     * Bundle keys read from replies; they must match what the sending side writes.
     */
    private static final String CAR_VOICE_STATE = "carVoiceState";
    private static final String CAR_VOICE_RESULT = "carVoiceResult";
    public static final int INIT = -1;
    public static final int IDLE = 0;
    public static final int LISTENING = 1; // listening
    public static final int THINKING = 2; // thinking
    public static final int TTS = 3; // in tts
    /**
     * Result codes share numbers with state codes (SUCCESS equals IDLE, FAILED equals LISTENING),
     * so always read state and result through their own getters.
     */
    public static final int SUCCESS = 0; // voice result is success
    public static final int FAILED = 1; // voice result is failed

    /**
     * The current voice status
     */
    private int mState = INIT;

    /**
     * The last voice result
     */
    private int mResult = INIT;

    /**
     * Contain the voice status from hicar
     *
     * @param data the voice status bundle data from hicar
     */
    public CarVoiceStatus(Bundle data) {
        // A missing errorCode falls back to 501, so an empty or null bundle is reported as an
        // error rather than success.
        super(BundleUtils.getInt(data, "errorCode", 501),
            BundleUtils.getString(data, "errorDes", ""));
        // Missing keys leave both fields at INIT (-1), which no state or result constant other
        // than INIT uses.
        mState = BundleUtils.getInt(data, CAR_VOICE_STATE, INIT);
        mResult = BundleUtils.getInt(data, CAR_VOICE_RESULT, INIT);
    }

    /**
     * Get the current voice status
     *
     * @return int voice status
     */
    public int getCarVoiceState() {
        return mState;
    }

    /**
     * Get the last voice result
     *
     * @return int voice result
     */
    public int getCarVoiceResult() {
        return mResult;
    }
}
