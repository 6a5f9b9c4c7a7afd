package com.huawei.hicarsdk.capability.control.window;

/**
 * The car window position enumerate
 */
public enum CarWindowPositionEnum {
    /**
     * rear right window
     */
    RIGHT_BACK_WINDOW(4),

    /**
     * rear left window
     */
    LEFT_BACK_WINDOW(3),

    /**
     * front right window
     */
    RIGHT_FRONT_WINDOW(2),

    /**
     * front left window
     */
    LEFT_FRONT_WINDOW(1),

    /**
     * sky window
     */
    SKY_WINDOW(0),

    /**
     * not know window
     */
    NOT_KNOW_WINDOW(-1);

    /**
     * Integer sent in and read from bundles. Values must stay unique, because getEnum returns the
     * first match.
     */
    private int mValue;

    CarWindowPositionEnum(int value) {
        this.mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * get enum type by value
     *
     * @param value enum value
     * @return enum type, NOT_KNOW_WINDOW if no value matches
     */
    public static CarWindowPositionEnum getEnum(int value) {
        // Linear search over all constants. It never returns null: any unmatched value maps to
        // NOT_KNOW_WINDOW, as -1 does.
        CarWindowPositionEnum[] windowPositions = values();
        for (CarWindowPositionEnum windowPosition : windowPositions) {
            if (value == windowPosition.getValue()) {
                return windowPosition;
            }
        }
        return NOT_KNOW_WINDOW;
    }
}
