/*
 * Holds the head-unit configuration from a car attributes query: cockpit side, vendor, model,
 * nickname, module and sub-module ids, car id and car type, plus the error code and description
 * passed to Response. Instances are made only through the nested Builder. Its constructor fixes
 * the error code and description, its setters fill the other values, and build hands the builder
 * to the private constructor. For a non-zero error code the constructor copies nothing more, so
 * only the cockpit position is set and the other getters return null or 0. CockpitPosition maps
 * the integers 0 and 1 to its two constants and maps any other integer to LEFT_RUDDER.
 */
package com.huawei.hicarsdk.capability.attributes;

import com.huawei.hicarsdk.capability.response.Response;

/**
 * 车机端配置信息
 */
public class CarAttributes extends Response {
    /**
     * Never null after construction: it starts as LEFT_RUDDER and is replaced only by a non-null
     * builder value.
     */
    private CockpitPosition mCockpitPosition;
    private String mModel;
    private String mModuleId;
    private String mVendor;
    private String mId;
    private String mSubModuleId;
    private int mCarType;
    private String mNickName;

    /**
     * Called only from Builder.build, which passes itself, so every field read here is whatever
     * the setters left in the builder.
     */
    private CarAttributes(CarAttributes.Builder builder) {
        super(builder.mErrorCode, builder.mErrDes);

        // Set before the error check so that error results still report a usable position instead
        // of null.
        this.mCockpitPosition = CockpitPosition.LEFT_RUDDER;
        // Any non-zero code, such as 501 for a missing event, returns here with the string fields
        // null and mCarType 0.
        if (builder.mErrorCode != 0) {
            return;
        }

        // Keeps the LEFT_RUDDER default when the builder holds null; setCockpitPosition already
        // refuses null, so this only guards the builder's own field.
        if (builder.mCockpitPosition != null) {
            this.mCockpitPosition = builder.mCockpitPosition;
        }
        this.mVendor = builder.mVendor;
        this.mModel = builder.mModel;
        this.mNickName = builder.mNickName;
        this.mModuleId = builder.mModuleId;
        this.mSubModuleId = builder.mSubModuleId;
        this.mId = builder.mId;
        this.mCarType = builder.mCarType;
    }

    /**
     * 获取车机驾驶位信息
     *
     * @return 车机驾驶位信息 {@link CarAttributes.CockpitPosition} CockpitPosition
     */
    public CarAttributes.CockpitPosition getCockpitPosition() {
        return this.mCockpitPosition;
    }

    /**
     * 获取车机制造商信息
     *
     * @return 制造商字符串
     */
    public String getVendor() {
        return this.mVendor;
    }

    /**
     * 获取车机型号信息
     *
     * @return 型号字符串
     */
    public String getModel() {
        return this.mModel;
    }

    /**
     * 获取车机昵称信息
     *
     * @return 车机昵称
     */
    public String getNickName() {
        return this.mNickName;
    }

    /**
     * 获取车机系统识别信息
     *
     * @return 车机系统识别信息id
     */
    public String getModuleId() {
        return this.mModuleId;
    }

    /**
     * 获取车机系统子模块识别信息
     *
     * @return 车机系统子模块识别信息id
     */
    public String getSubModuleId() {
        return this.mSubModuleId;
    }

    /**
     * 获取车机ID信息
     *
     * @return 车机ID
     */
    public String getId() {
        return this.mId;
    }

    /**
     * 获取车机类型信息
     *
     * @return 车机类型
     */
    public int getCarType() {
        return this.mCarType;
    }

    /**
     * 车机端配置信息对象的builder构造器
     */
    protected static class Builder {
        /**
         * Error code and description are final, fixed by the constructor and forwarded unchanged
         * to Response.
         */
        private final int mErrorCode;
        private final String mErrDes;
        /**
         * Starts as LEFT_RUDDER so a builder whose position is never set still yields a valid
         * value.
         */
        private CockpitPosition mCockpitPosition = CockpitPosition.LEFT_RUDDER;
        private String mVendor;
        private String mModel;
        private String mNickName;
        private String mModuleId;
        private String mSubModuleId;
        private String mId;
        private int mCarType;

        /**
         * Builder
         *
         * @param errorCode 错误码
         * @param errDes    错误描述
         */
        Builder(int errorCode, String errDes) {
            this.mErrorCode = errorCode;
            this.mErrDes = errDes;
        }

        /**
         * 设置驾驶位信息
         *
         * @param position 车机驾驶位
         * @return {@link Builder}
         */
        Builder setCockpitPosition(CockpitPosition position) {
            // A null argument is ignored and the earlier value is kept; the builder is returned
            // either way so calls can still be chained.
            if (position != null) {
                this.mCockpitPosition = position;
            }
            return this;
        }

        /**
         * 设置车机制造商信息
         *
         * @param vendor 车机制造商
         * @return {@link Builder}
         */
        Builder setVendor(String vendor) {
            this.mVendor = vendor;
            return this;
        }

        /**
         * 设置车机型号信息
         *
         * @param model 车机型号
         * @return {@link Builder}
         */
        Builder setModel(String model) {
            this.mModel = model;
            return this;
        }

        /**
         * 设置车机昵称
         *
         * @param nickName 车机昵称
         * @return {@link Builder}
         */
        Builder setNickName(String nickName) {
            this.mNickName = nickName;
            return this;
        }

        /**
         * 设置车机系统ModuleId信息
         *
         * @param moduleId 车机系统识别信息id
         * @return {@link Builder}
         */
        Builder setModuleId(String moduleId) {
            this.mModuleId = moduleId;
            return this;
        }

        /**
         * 设置车机SubModuleId信息
         *
         * @param subModuleId 车机系统子模块识别信息
         * @return {@link Builder}
         */
        Builder setSubModuleId(String subModuleId) {
            this.mSubModuleId = subModuleId;
            return this;
        }

        /**
         * 设置车机ID信息
         *
         * @param id 车机ID
         * @return {@link Builder}
         */
        Builder setId(String id) {
            this.mId = id;
            return this;
        }

        /**
         * 设置车机类型信息
         *
         * @param carType 车机类型
         * @return {@link Builder}
         */
        Builder setCarType(int carType) {
            this.mCarType = carType;
            return this;
        }

        /**
         * 返回生成的车机端配置信息对象
         *
         * @return 车机端配置信息
         */
        CarAttributes build() {
            // Each call makes a new CarAttributes from the builder's current values, so one
            // builder can produce several objects.
            return new CarAttributes(this);
        }
    }

    /**
     * 车机驾驶位信息的枚举类型
     */
    public enum CockpitPosition {
        /**
         * 左舵
         */
        LEFT_RUDDER(0),

        /**
         * 右舵
         */
        RIGHT_RUDDER(1);

        /**
         * The integer form of the position; getEnum matches incoming integers against it.
         */
        private int mValue;

        CockpitPosition(int value) {
            this.mValue = value;
        }

        /**
         * 获取value值
         *
         * @return mValue
         */
        public int getValue() {
            return this.mValue;
        }

        /**
         * 获取枚举类型
         *
         * @param value value
         * @return {@link CarAttributes.CockpitPosition}
         */
        public static CarAttributes.CockpitPosition getEnum(int value) {
            // Linear search over the constants. For example, 1 matches RIGHT_RUDDER on the second
            // pass, while -1 matches neither constant.
            CarAttributes.CockpitPosition[] positions = values();
            int count = positions.length;

            for (int index = 0; index < count; ++index) {
                CarAttributes.CockpitPosition attr = positions[index];
                if (attr.getValue() == value) {
                    return attr;
                }
            }

            // Any unmatched integer, including the -1 fallback used for a missing cockpit value,
            // yields LEFT_RUDDER rather than null.
            return LEFT_RUDDER;
        }
    }
}
