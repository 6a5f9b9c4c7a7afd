/*
 * Maps temperature units to the integers exchanged with the car.
 */
package com.huawei.hicarsdk.capability.control.airconditioning;

/**
 * 空调温度类型枚举类
 */
public enum TemperatureTypeEnum {
    F_THERMOMETER(1), C_THERMOMETER(0);

    private int mValue;

    TemperatureTypeEnum(int value) {
        this.mValue = value;
    }

    /**
     * 获取温度类型对应的数值
     * @return int 温度类型对应的数值
     */
    public int getValue() {
        return mValue;
    }

    /**
     * Only 0 and 1 match. Any other value, including the -1 used when the key is missing, falls
     * back to C_THERMOMETER.
     */
    protected static TemperatureTypeEnum fromValue(int value) {
        for (TemperatureTypeEnum status : TemperatureTypeEnum.values()) {
            if (value == status.getValue()) {
                return status;
            }
        }
        return C_THERMOMETER;
    }
}
