/*
 * Result of a driving-mode request: a Response with an error code and description, plus a mode
 * that is set separately after a successful reply. The mode stays null until setDrivingModel is
 * called, and the error path in DrivingModelMgr does not call it.
 */
package com.huawei.hicarsdk.capability.drivingmodel;

import com.huawei.hicarsdk.capability.response.Response;

public class DrivingModel extends Response {

    private DrivingModelEnum mDrivingModel;

    public DrivingModel(int errorCode, String errorDes) {
        super(errorCode, errorDes);
    }

    public DrivingModelEnum getDrivingModel() {
        return mDrivingModel;
    }

    public void setDrivingModel(DrivingModelEnum drivingModel) {
        mDrivingModel = drivingModel;
    }

    public enum DrivingModelEnum {
        /**
         * 驾驶模式 0x00
         */
        DRIVING(0x00),
        /**
         * 泊车模式 0x01
         */
        PARKING(0x01),
        /**
         * 无效类型 未知
         */
        UNKNOWN(-1);

        private int mValue;

        DrivingModelEnum(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Returns the constant whose value equals type. Any other value, e.g. 5, yields UNKNOWN
         * rather than null.
         */
        public static DrivingModelEnum getEnum(int type) {
            for (DrivingModelEnum module : values()) {
                if (type == module.getValue()) {
                    return module;
                }
            }
            return UNKNOWN;
        }
    }
}
