/*
 * Carries the car display's width, height, dpi and dock position as a Response, or an error code
 * and description when the request failed. A successful result is built with error code 0 and an
 * empty description, and the dock position falls back to LEFT.
 */
package com.huawei.hicarsdk.capability.display;

import com.huawei.hicarsdk.capability.response.Response;

public class CarDisplayInfo extends Response {
    private int mWidthPixels;

    private int mHeightPixels;

    private int mDpi;

    /**
     * LEFT is kept when the constructor gets a null dock position and in the error constructor, so
     * getDockPosition does not return null.
     */
    private DockPosition mDockPosition = DockPosition.LEFT;

    public CarDisplayInfo(int widthPixels, int heightPixels, int dpi, DockPosition dockPosition) {
        super(0, "");
        mWidthPixels = widthPixels;
        mHeightPixels = heightPixels;
        mDpi = dpi;
        if (dockPosition != null) {
            mDockPosition = dockPosition;
        }
    }

    /**
     * Error form: width, height and dpi stay 0 and the dock position stays LEFT.
     */
    public CarDisplayInfo(int errorCode, String errorDes) {
        super(errorCode, errorDes);
    }

    public int getWidthPixels() {
        return mWidthPixels;
    }

    public int getHeightPixels() {
        return mHeightPixels;
    }

    public int getDpi() {
        return mDpi;
    }

    public DockPosition getDockPosition() {
        return mDockPosition;
    }

    public enum DockPosition {
        /**
         * 定义左边停靠位置
         */
        LEFT(0),
        /**
         * 定义底部停靠位置
         */
        BOTTOM(1);

        private int mValue;

        DockPosition(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Maps an integer code back to a position. Any unmatched value returns LEFT rather than
         * null, e.g. the -1 default used by CarDisplayMgr.
         */
        public static DockPosition getEnum(int value) {
            for (DockPosition dockPosition : DockPosition.values()) {
                if (dockPosition.getValue() == value) {
                    return dockPosition;
                }
            }
            return DockPosition.LEFT;
        }
    }
}
