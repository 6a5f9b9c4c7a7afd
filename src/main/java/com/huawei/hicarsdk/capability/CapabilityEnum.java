/*
 * Assigns each car capability a fixed int code, read through getValue, that identifies which
 * capability a request concerns. ATOM_CAPABILITY is the code passed when atom-service reports are
 * posted.
 */
package com.huawei.hicarsdk.capability;

public enum CapabilityEnum {
    /**
     * 车机属性能力
     */
    CAR_ATTRIBUTES(101000),

    /**
     * 车机服务能力
     */
    CAR_SERVICE(102000),

    /**
     * 车机空调能力
     */
    CAR_AIR_CONDITIONING(103000),

    /**
     * 车机声音能力
     */
    CAR_VOLUME(1031000),

    /**
     * 车机车窗能力
     */
    CAR_WINDOW(1032000),

    /**
     * 车机显示能力
     */
    CAR_DISPLAY(104000),

    /**
     * 车机驾驶模式能力
     */
    DRIVING_MODEL(105000),

    /**
     * 车机焦点能力
     */
    CAR_FOCUS(106000),

    /**
     * 车机元数据能力
     */
    CAR_METADATA(107000),

    /**
     * 车机推送能力
     */
    CAR_NOTIFICATION(108000),

    /**
     * 车机状态能力
     */
    CAR_STATUS(109000),

    /**
     * 车机主题能力
     */
    CAR_THEME(110000),

    /**
     * 车机服务生命周期
     */
    CAR_HICAR_LIFECYCLE(111000),

    /**
     * 插件服务能力
     */
    PLUGIN_SERVICE(112000),

    /**
     * 车机语音能力
     */
    CAR_VOICE_SERVICE(113000),

    /**
     * 车机媒体能力
     */
    CAR_MEDIA_SERVICE(114000),

    /**
     * 原子服务能力
     */
    ATOM_CAPABILITY(115000);

    /**
     * Set once by the constructor. No setter exists, so each constant's code cannot change.
     */
    private int mValue = 0;

    CapabilityEnum(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
