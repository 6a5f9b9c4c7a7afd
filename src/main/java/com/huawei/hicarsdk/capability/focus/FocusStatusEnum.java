/*
 * Call focus states with their integer codes, 0 for released focus and 1 for taken focus; getEnum
 * converts a code back to a constant.
 */
package com.huawei.hicarsdk.capability.focus;

public enum FocusStatusEnum {
    /**
     * 释放焦点
     */
    CALL_STATE_IDLE(0),

    /**
     * 获取焦点
     */
    CALL_STATE_RINGING(1);

    private int mValue;

    FocusStatusEnum(int value) {
        this.mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Unmatched codes, e.g. -1 or 2, map to CALL_STATE_IDLE rather than null.
     */
    public static FocusStatusEnum getEnum(int value) {
        for (FocusStatusEnum statusType : FocusStatusEnum.values()) {
            if (value == statusType.getValue()) {
                return statusType;
            }
        }
        return FocusStatusEnum.CALL_STATE_IDLE;
    }
}
