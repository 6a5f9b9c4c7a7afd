package com.huawei.smarthome.plugin.communicate;

/**
 * sdk扫描回调接口
 *
 */
public interface IPluginAIDLResultCallback {
    /**
     * 请求成功回调
     *
     * @param errorCode 错误码
     * @param msg       返回关于成功请求的提示信息（可为空）
     * @param data      扫描设备列表（可为空）
     */
    void onSuccess(int errorCode, String msg, String data);

    /**
     * 请求失败回调
     *
     * @param errorCode 错误码
     * @param msg       返回关于失败请求的提示信息（可为空）
     * @param data      扫描设备列表（可为空）
     */
    void onFailure(int errorCode, String msg, String data);
}
