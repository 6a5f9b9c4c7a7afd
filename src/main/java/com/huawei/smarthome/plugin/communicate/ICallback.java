package com.huawei.smarthome.plugin.communicate;

/**
 * Result of a call to the host's remote control service, or of binding to it.
 */
public interface ICallback {
    /**
     * @param code     result code (2000 when the service is connected)
     * @param msg      message, may be empty
     * @param response data of the reply, may be null
     */
    void onSuccess(int code, String msg, String response);

    /**
     * @param code     error code
     * @param errMsg   message, may be empty
     * @param response data of the reply, may be null
     */
    void onFailure(int code, String errMsg, String response);
}
