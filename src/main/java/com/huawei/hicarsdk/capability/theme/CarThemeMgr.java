/*
 * Queries the car's current theme and subscribes or unsubscribes to theme changes through the
 * CapabilityService query, listen and cancelListen calls on the CAR_THEME capability. One shared
 * empty-parameter object is sent for all three requests. One conversion method turns both query
 * results and change events into ThemeResponse, so replies and events are parsed identically. Each
 * public method checks its arguments first and, on null, only logs and returns without calling
 * back.
 */
package com.huawei.hicarsdk.capability.theme;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hicarsdk.capability.CapabilityEnum;
import com.huawei.hicarsdk.capability.params.AbstractParams;
import com.huawei.hicarsdk.capability.response.CarEventListener;
import com.huawei.hicarsdk.capability.response.RequestCallBack;
import com.huawei.hicarsdk.capability.response.Response;
import com.huawei.hicarsdk.event.AbstractEventCallback;
import com.huawei.hicarsdk.event.CapabilityService;
import com.huawei.hicarsdk.event.CommonEventCallback;
import com.huawei.hicarsdk.listen.AbstractListener;
import com.huawei.hicarsdk.util.BundleUtils;
import com.huawei.hicarsdk.util.LogUtils;

/**
 * 车机主题管理类
 *
 */
public class CarThemeMgr extends CapabilityService {
    private static final String TAG = "CarThemeMgr ";

    /**
     * 返回Bundle中的themeConfig，数据类型为int
     */
    private static final String THEME_CONFIG = "themeConfig";

    private static CarThemeMgr sCarThemeMgr;

    /**
     * Shared by every request because none of them sends parameters; getData returns a new empty
     * Bundle each time.
     */
    private AbstractParams mParams = new AbstractParams() {

        @Override
        public Bundle getData() {
            return new Bundle();
        }
    };

    public static synchronized CarThemeMgr getInstance() {
        if (sCarThemeMgr == null) {
            sCarThemeMgr = new CarThemeMgr();
        }
        return sCarThemeMgr;
    }

    /**
     * 查询当前主题配置
     *
     * @param callBack 查询结果回调
     */
    public void getThemeConfig(Context context, RequestCallBack<ThemeResponse> callBack) {

        if (context == null || callBack == null) {
            LogUtils.w(TAG, "query theme failed!");
            return;
        }

        query(context, mParams, new AbstractEventCallback<ThemeResponse>(callBack) {
            @Override
            public ThemeResponse conversionResponse(Bundle data) {
                return conversion(data);
            }
        }, CapabilityEnum.CAR_THEME);


    }

    /**
     * A non-zero errorCode yields an error response with errorDes, or an empty description when it
     * is absent. Otherwise themeConfig is mapped: 0 gives WHITE, 1 gives DARK, and any other value
     * falls back to DARK.
     */
    private ThemeResponse conversion(Bundle data) {
        int errorCode = BundleUtils.getInt(data, "errorCode");
        if (errorCode != 0) {
            return new ThemeResponse(errorCode, BundleUtils.getString(data, "errorDes", ""));
        }
        int iTheme = BundleUtils.getInt(data, THEME_CONFIG);
        return new ThemeResponse(ThemeConfig.getEnum(iTheme));
    }

    /**
     * 主题切换监听
     *
     * @param abstractListener 监听回调
     * @param callback         执行结果回调
     */
    public void listenThemeConfigChange(Context context, RequestCallBack<Response> callback, CarEventListener<ThemeResponse> abstractListener) {
        if (context == null || callback == null || abstractListener == null) {
            LogUtils.w(TAG, "listen theme failed!");
            return;
        }

        // The caller's listener is wrapped so each raw event Bundle passes through conversion
        // before it is delivered.
        listen(context, mParams, new CommonEventCallback(callback), new AbstractListener<ThemeResponse>(abstractListener) {
            @Override
            public ThemeResponse conversionCarEvent(Bundle eventMsg) {
                return conversion(eventMsg);
            }
        }, CapabilityEnum.CAR_THEME);
    }

    /**
     * 取消主题切换监听
     *
     * @param callback 执行回调
     */
    public void unListenThemeConfigChange(Context context, RequestCallBack<Response> callback) {
        if (context == null || callback == null) {
            LogUtils.w(TAG, "cancel listen theme failed!");
            return;
        }
        // Sends the same empty parameters as listen; the change listener itself is not passed
        // here.
        cancelListen(context, mParams, new CommonEventCallback(callback), CapabilityEnum.CAR_THEME);
    }

}
