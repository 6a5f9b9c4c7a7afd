/*
 * Maps air conditioning positions to the integers exchanged with the car, and back again.
 */
package com.huawei.hicarsdk.capability.control.airconditioning;

/**
 * 空调方向枚举类
 */
public enum AirConditioningPositionEnum {
    BACK_AIR(5),
    FRONT_AIR(4),
    RIGHT_BACK_AIR(3),
    LEFT_BACK_AIR(2),
    RIGHT_FRONT_AIR(1),
    LEFT_FRONT_AIR(0),
    UNKNOWN_POSITION_AIR(-1);

    private int mValue;

    AirConditioningPositionEnum(int value) {
        this.mValue = value;
    }

    /**
     * 获取空调方向数值
     * @return 空调方向对应数值
     */
    public int getValue() {
        return mValue;
    }

    /**
     * Scans all constants for a matching value. Anything unmatched, such as 7, becomes
     * UNKNOWN_POSITION_AIR, which also matches -1 directly.
     */
    protected static AirConditioningPositionEnum fromValue(int value) {
        for (AirConditioningPositionEnum status : AirConditioningPositionEnum.values()) {
            if (value == status.getValue()) {
                return status;
            }
        }
        return UNKNOWN_POSITION_AIR;
    }
}
