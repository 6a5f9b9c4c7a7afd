/*
 * Maps the integer theme codes found in theme replies to enum constants, 0 to WHITE and 1 to DARK.
 */
package com.huawei.hicarsdk.capability.theme;

/**
 * 主题色
 *
 */
public enum ThemeConfig {
    WHITE(0),
    DARK(1);

    private int mValue;

    /**
     * 构造函数
     *
     * @param value 色值
     */
    ThemeConfig(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * 根据色值获取枚举类型
     *
     * @param i 色值
     * @return 枚举对象
     */
    public static ThemeConfig getEnum(int i) {
        // Linear search over all constants; any unmatched code, e.g. 2 or -1, returns DARK rather
        // than null.
        for (ThemeConfig themeConfig : ThemeConfig.values()) {
            if (i == themeConfig.getValue()) {
                return themeConfig;
            }
        }
        return DARK;
    }
}
