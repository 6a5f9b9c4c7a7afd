/*
 * Wraps the head-unit app's reply to a connect request and reads the error code (fallback 501),
 * description (fallback empty), vendor, model and command format from the reply bundle.
 */
package com.huawei.hicarsdk.capability.carservice;

import android.os.Bundle;

import com.huawei.hicarsdk.capability.response.Response;
import com.huawei.hicarsdk.util.BundleUtils;

/**
 * 连接车机端响应
 */
public class ConnectResponse extends Response {

    private static final String VENDOR = "vendor";
    private static final String MODEL = "model";
    private static final String COMMAND_FORMAT = "commandFormat";
    /**
     * These empty-string initializers run before the constructor body, which then replaces them
     * with the values read from the bundle.
     */
    private String mVendor = "";
    private String mModel = "";
    private String mCommandFormat = "";

    /**
     * 构造函数
     *
     * @param data 连接车机端响应数据
     */
    public ConnectResponse(Bundle data) {
        // A reply without errorCode therefore reads as failure 501, and the description falls back
        // to an empty string.
        super(BundleUtils.getInt(data, "errorCode", 501),
                BundleUtils.getString(data, "errorDes", ""));
        this.mVendor = BundleUtils.getString(data, VENDOR);
        this.mModel = BundleUtils.getString(data, MODEL);
        this.mCommandFormat = BundleUtils.getString(data, COMMAND_FORMAT);
    }

    /**
     * 获取车机app车机制造商信息
     *
     * @return 制造商
     */
    public String getVendor() {
        return this.mVendor;
    }

    /**
     * 获取车机app车机型号信息
     *
     * @return 型号
     */
    public String getModel() {
        return this.mModel;
    }

    /**
     * 获取车机app车机通信格式
     *
     * @return 格式
     */
    public String getCommandFormat() {
        return this.mCommandFormat;
    }
}
