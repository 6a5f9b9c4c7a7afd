package com.huawei.hicarsdk.capability.control.airconditioning;

/**
 * 空调信息，包含空调方向，空调温度，空调温度最小值，空调温度最大值，空调温度类型，空调是否支持控制，空调是否工作等信息
 */
public class AirConditioningInfo {
    /**
     * Defaults used when the constructor gets a null position or type.
     */
    private AirConditioningPositionEnum mPosition = AirConditioningPositionEnum.FRONT_AIR;
    private TemperatureTypeEnum mType = TemperatureTypeEnum.C_THERMOMETER;
    private float mCurrentTemperature;
    private int mMaxTemperature;
    private int mMinTemperature;
    private boolean mIsSupportControl = false;
    private boolean mIsWorking = false;

    /**
     * 包含车机空调信息
     *
     * @param position 空调方向
     * @param type 温度类型
     * @param max 最大温度
     * @param min 最小温度
     * @param temp 当前温度
     */
    public AirConditioningInfo(AirConditioningPositionEnum position, TemperatureTypeEnum type, int max, int min, float temp) {
        // Null enums keep the defaults instead of storing null, so getPosition and getType never
        // return null.
        if (position != null) {
            mPosition = position;
        }
        if (type != null) {
            mType = type;
        }
        // Max and min are stored as given; nothing checks that min is no more than max or that
        // temp lies between them.
        mMaxTemperature = max;
        mMinTemperature = min;
        mCurrentTemperature = temp;
    }

    /**
     * 是否支持控制
     * @param isSupportControl 是否支持控制
     */
    public void isSupportControl(boolean isSupportControl) {
        mIsSupportControl = isSupportControl;
    }

    /**
     * 是否工作
     * @param isWorking 是否工作
     */
    public void isWorking(boolean isWorking) {
        mIsWorking = isWorking;
    }

    /**
     * 获取空调方向
     * @return 空调方向
     */
    public AirConditioningPositionEnum getPosition() {
        return mPosition;
    }

    /**
     * 获取最大温度
     * @return int 最大温度
     */
    public int getMaxTemperature() {
        return mMaxTemperature;
    }

    /**
     * 获取最小温度
     * @return int 最小温度
     */
    public int getMinTemperature() {
        return mMinTemperature;
    }

    /**
     * 获取温度类型
     * @return 整体温度单位
     */
    public TemperatureTypeEnum getType() {
        return mType;
    }

    /**
     * 获取当前温度
     * @return float 当前温度
     */
    public float getCurrentTemperature() {
        return mCurrentTemperature;
    }

    /**
     * 是否支持控制
     * @return 是否支持控制
     */
    public boolean ismIsSupportControl() {
        return mIsSupportControl;
    }

    /**
     * 是否工作
     * @return 是否工作
     */
    public boolean ismIsWorking() {
        return mIsWorking;
    }
}
