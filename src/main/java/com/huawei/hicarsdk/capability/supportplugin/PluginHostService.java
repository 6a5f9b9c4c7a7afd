/*
 * Sends lists of plugin tags to the remote service's PLUGIN_SERVICE capability through the post
 * mechanism inherited from CapabilityService. The two public methods differ only in the method
 * string they pass, SEND_ALL_PLUGIN_TAG or DISCONNECT_PLUGIN_TAG. sendTagToHiCar packs that string
 * and the list into a Bundle and wraps the caller's RequestCallBack in a CommonEventCallback for
 * the response.
 */
package com.huawei.hicarsdk.capability.supportplugin;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hicarsdk.capability.CapabilityEnum;
import com.huawei.hicarsdk.capability.params.AbstractParams;
import com.huawei.hicarsdk.capability.response.RequestCallBack;
import com.huawei.hicarsdk.capability.response.Response;
import com.huawei.hicarsdk.event.CapabilityService;
import com.huawei.hicarsdk.event.CommonEventCallback;
import com.huawei.hicarsdk.util.LogUtils;

import java.util.ArrayList;

/**
 * 插件宿主服务接口
 *
 */
public class PluginHostService extends CapabilityService {
    private static final String TAG = "PluginHostService ";
    /**
     * Bundle keys for the request: one names the operation and the other carries the tag list; the
     * last two constants are the operation values.
     */
    private static final String PLUGIN_HOST_METHOD = "pluginHostRequestMethod";
    private static final String PLUGIN_TAG_LIST = "pluginTagList";
    private static final String DISCONNECT_PLUGIN_TAG = "disconnectPluginTag";
    private static final String SEND_ALL_PLUGIN_TAG = "sendAllPluginTag";
    private static PluginHostService sInstance;

    private PluginHostService() {

    }

    public static synchronized PluginHostService getInstance() {
        if (sInstance == null) {
            sInstance = new PluginHostService();
        }
        return sInstance;
    }

    /**
     * 跟车机发送所有插件连接信息
     * @param context 上下文
     * @param pluginTagList 插件信息列表
     * @param requestCallBack 回调
     */
    public void sendAllPluginTagToHiCar(Context context, final ArrayList<String> pluginTagList, RequestCallBack<Response> requestCallBack) {
        // On any null argument the request is dropped after logging and the callback is never
        // invoked; an empty list passes and is sent as is.
        if (requestCallBack == null || pluginTagList == null || context == null) {
            LogUtils.w(TAG, "params is null");
            return;
        }
        sendTagToHiCar(context, pluginTagList, requestCallBack, SEND_ALL_PLUGIN_TAG);
    }

    /**
     * 跟车机发送所有断开连接插件信息
     * @param context 上下文
     * @param pluginTagList 插件信息列表
     * @param requestCallBack 回调
     */
    public void sendDisconnectPluginTagToHiCar(Context context, final ArrayList<String> pluginTagList, RequestCallBack<Response> requestCallBack) {
        if (requestCallBack == null || pluginTagList == null || context == null) {
            LogUtils.w(TAG, "params is null");
            return;
        }
        sendTagToHiCar(context, pluginTagList, requestCallBack, DISCONNECT_PLUGIN_TAG);
    }

    private void sendTagToHiCar(Context context, final ArrayList<String> tagList, RequestCallBack<Response> requestCallBack, final String method) {
        LogUtils.i(TAG, "sendTagToHiCar");
        // getData builds the Bundle from the captured method and list, e.g.
        // pluginHostRequestMethod set to "sendAllPluginTag" and pluginTagList holding the given
        // tags.
        post(context, new AbstractParams() {
            @Override
            public Bundle getData() {
                Bundle data = new Bundle();
                data.putString(PLUGIN_HOST_METHOD, method);
                data.putStringArrayList(PLUGIN_TAG_LIST, tagList);
                return data;
            }
        }, new CommonEventCallback(requestCallBack), CapabilityEnum.PLUGIN_SERVICE);
    }
}
