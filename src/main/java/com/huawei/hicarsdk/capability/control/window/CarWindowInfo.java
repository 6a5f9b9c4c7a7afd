/*
 * Holds one car window's state, its position, whether it can be controlled or opened by
 * percentage, and its current opening degree, as a Response so that a failure can carry an error
 * code and description in place of window data.
 */
package com.huawei.hicarsdk.capability.control.window;

import com.huawei.hicarsdk.capability.response.Response;

/**
 * Car window info
 */
public class CarWindowInfo extends Response {
    /**
     * car window position
     */
    private CarWindowPositionEnum mWindowPosition;

    /**
     * car window supports control
     */
    private boolean mIsSupportControl;

    /**
     * car window is support percentage open
     */
    private boolean mIsSupportPercentageOpening;

    /**
     * car window current open degree
     */
    private int mCurrentOpeningDegree;

    /**
     * window info constructor
     * @param errorCode error code
     * @param errorDes error description
     */
    public CarWindowInfo(int errorCode, String errorDes) {
        super(errorCode, errorDes);
        // On an error no window data exists, so the fields take fixed neutral values: unknown
        // position, no support and degree 0.
        mWindowPosition = CarWindowPositionEnum.NOT_KNOW_WINDOW;
        mIsSupportControl = false;
        mIsSupportPercentageOpening = false;
        mCurrentOpeningDegree = 0;
    }

    public CarWindowInfo(CarWindowPositionEnum windowPosition, boolean isSupportControl,
                            boolean isSupportPercentageOpening, int currentOpeningDegree) {
        // Error code 0 with an empty description marks this object as a successful response.
        super(0, "");
        this.mWindowPosition = windowPosition;
        this.mIsSupportControl = isSupportControl;
        this.mIsSupportPercentageOpening = isSupportPercentageOpening;
        this.mCurrentOpeningDegree = currentOpeningDegree;
    }

    public CarWindowPositionEnum getWindowPosition() {
        return mWindowPosition;
    }

    public boolean isSupportControl() {
        return mIsSupportControl;
    }

    public boolean isSupportPercentageOpening() {
        return mIsSupportPercentageOpening;
    }

    /**
     * When CarWindowMgr builds this from a bundle that lacks the degree, the value is -1, not 0.
     */
    public int getCurrentOpeningDegree() {
        return mCurrentOpeningDegree;
    }
}
