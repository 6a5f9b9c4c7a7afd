/*
 * HTTP command message that defaults to POST and hands its Terminal to SendMsg.
 */
package com.bririrex.app.sdk.transport.model;

import com.bririrex.app.sdk.transport.constant.NetworkContast;

public class HttpSendMsg extends SendMsg {
    /** NetworkContast.HTTP_METHOD_POST / HTTP_METHOD_GET */
    public int httpMethod = NetworkContast.HTTP_METHOD_POST;

    public HttpSendMsg(Terminal device) {
        super(device);
    }
}
