package com.huawei.hicarsdk.capability.control.volume;

import com.huawei.hicarsdk.capability.response.Response;

/**
 * Car volume info.
 */
public class CarVolumeInfo extends Response {
    /**
     * car volume
     */
    private int mCurrentVolume;

    /**
     * system volume is mute
     */
    private boolean mIsSilentState = false;

    /**
     * system volume is support set
     */
    private boolean mIsSupportAdjust = false;

    /**
     * max volume
     */
    private int mMaxVolume;

    /**
     * min volume
     */
    private int mMinVolume;

    /**
     * Error-only result. The volume fields keep Java defaults, so current, max and min are 0 and
     * both flags are false. Read them only when the error code is 0.
     */
    public CarVolumeInfo(int errorCode, String errorDes) {
        super(errorCode, errorDes);
    }

    /**
     * Success result with error code 0 and an empty description. Values are stored as given, with
     * no check that min <= current <= max.
     */
    public CarVolumeInfo(int currentVolume, boolean isSilentState, boolean isSupportAdjust,
            int maxVolume, int minVolume) {
        super(0, "");
        this.mCurrentVolume = currentVolume;
        this.mIsSilentState = isSilentState;
        this.mIsSupportAdjust = isSupportAdjust;
        this.mMaxVolume = maxVolume;
        this.mMinVolume = minVolume;
    }

    /**
     * Get car volume .
     *
     * @return current volume
     */
    public int getCurrentVolume() {
        return mCurrentVolume;
    }

    /**
     * true is mute, false is unmute.
     *
     * @return mute status
     */
    public boolean isSilentState() {
        return mIsSilentState;
    }

    /**
     * Is support car adjust volume
     *
     * @return true is support
     */
    public boolean isSupportAdjust() {
        return mIsSupportAdjust;
    }

    /**
     * Get the max volume.
     *
     * @return max volume
     */
    public int getMaxVolume() {
        return mMaxVolume;
    }

    /**
     * Get min volume.
     *
     * @return min volume
     */
    public int getMinVolume() {
        return mMinVolume;
    }
}
