package com.huawei.hicarsdk.capability.carservice;

import com.huawei.hicarsdk.capability.response.Response;

/**
 * 打开通道的回包信息，包括返回信息和通道信息
 */
public class OpenChannelResponse extends Response {
    private String mResponseInfo;
    private String mChannelInfo;

    /**
     * @param errorCode    err
     * @param errDes       err描述
     * @param responseInfo 返回信息
     * @param channelInfo  通道信息
     */
    public OpenChannelResponse(int errorCode, String errDes, String responseInfo, String channelInfo) {
        // The values are stored exactly as given; no check ties the channel info to a zero error
        // code.
        super(errorCode, errDes);
        this.mResponseInfo = responseInfo;
        this.mChannelInfo = channelInfo;
    }

    /**
     * 获取返回信息
     *
     * @return 返回信息
     */
    public String getResponseInfo() {
        return this.mResponseInfo;
    }

    /**
     * 获取通道信息
     *
     * @return 通道信息
     */
    public String getChannelInfo() {
        return this.mChannelInfo;
    }
}
