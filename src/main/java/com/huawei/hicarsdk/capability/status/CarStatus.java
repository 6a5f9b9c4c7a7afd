/*
 * Holds the car's fuel, battery, tire-pressure and car-type status as a Response. The error
 * constructor leaves all four at their defaults. The status constructor sets code 0 and replaces
 * only the non-null arguments. The nested enums map integer codes to values and fall back to a
 * default for unknown codes.
 */
package com.huawei.hicarsdk.capability.status;

import com.huawei.hicarsdk.capability.response.Response;

/**
 * Indicates the status of the car, including fuel, battery power, tire pressure and car type.
 */
public class CarStatus extends Response {
    /**
     * Each field starts at a non-null default, and the constructors assign only non-null values,
     * so none of the getters ever returns null.
     */
    private CarTypeEnum mCarType = CarTypeEnum.UNKNOWN;

    private StatusEnum mTpStatus = StatusEnum.INIT_STATUS;

    private StatusEnum mBatteryStatus = StatusEnum.INIT_STATUS;

    private StatusEnum mOilStatus = StatusEnum.INIT_STATUS;

    /**
     * Fault response, error code and error description.
     */
    public CarStatus(int code, String errorMsg) {
        super(code, errorMsg);
    }

    /**
     * Constructor of CarStatus.
     *
     * @param oilStatus class mOilStatus
     * @param batteryStatus class mBatteryStatus
     * @param tpStatus class mTpStatus
     * @param carType car type
     */
    public CarStatus(StatusEnum oilStatus, StatusEnum batteryStatus, StatusEnum tpStatus, CarTypeEnum carType) {
        // The status constructor always reports success as code 0 with an empty message.
        super(0, "");

        // A null argument keeps the INIT_STATUS or UNKNOWN default instead of storing null.
        if (oilStatus != null) {
            this.mOilStatus = oilStatus;
        }

        if (batteryStatus != null) {
            this.mBatteryStatus = batteryStatus;
        }

        if (tpStatus != null) {
            this.mTpStatus = tpStatus;
        }

        if (carType != null) {
            this.mCarType = carType;
        }
    }

    public StatusEnum getOilStatus() {
        return mOilStatus;
    }

    public StatusEnum getBatteryStatus() {
        return mBatteryStatus;
    }

    public StatusEnum getTpStatus() {
        return mTpStatus;
    }

    public CarTypeEnum getCarType() {
        return mCarType;
    }

    public enum StatusEnum {
        INIT_STATUS(0),
        NORMAL_STATUS(1),
        LOW_STATUS(2);

        private int mValue;

        StatusEnum(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Linear search over the constants: getEnum(2) gives LOW_STATUS, while -1 or 5 give
         * INIT_STATUS, so unrecognized codes cannot be told apart from a real 0.
         */
        public static StatusEnum getEnum(int code) {
            StatusEnum[] status = StatusEnum.values();
            for (StatusEnum item : status) {
                if (code == item.getValue()) {
                    return item;
                }
            }

            return INIT_STATUS;
        }
    }

    public enum CarTypeEnum {
        UNKNOWN(0),
        OIL_CAR(1),
        ELECTRIC_CAR(2),
        HYBRID_CAR(3);

        private int mValue;

        CarTypeEnum(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Same lookup: getEnum(3) gives HYBRID_CAR, and any code without a match, such as -1,
         * gives UNKNOWN.
         */
        public static CarTypeEnum getEnum(int code) {
            CarTypeEnum[] type = CarTypeEnum.values();
            for (CarTypeEnum item : type) {
                if (code == item.getValue()) {
                    return item;
                }
            }

            return UNKNOWN;
        }
    }
}
