/* Stand-in for part of the car host SDK (com.huawei.hicarsdk), which no registry serves: written from its callers in this tree. */
package com.huawei.hicarsdk.capability.theme;

import com.huawei.hicarsdk.capability.response.Response;

/**
 * Theme reply: an error, or the car screen's theme.
 */
public class ThemeResponse extends Response {
    private ThemeConfig mThemeConfig;

    public ThemeResponse(int errorCode, String errDes) {
        super(errorCode, errDes);
    }

    public ThemeResponse(ThemeConfig themeConfig) {
        super(0, "");
        mThemeConfig = themeConfig;
    }

    public ThemeConfig getThemeConfig() {
        return mThemeConfig;
    }
}
