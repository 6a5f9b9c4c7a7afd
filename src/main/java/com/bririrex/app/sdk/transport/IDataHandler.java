/*
 * Receives long-connection input as messages, as raw bytes with a length, or as error codes.
 */
package com.bririrex.app.sdk.transport;

import com.bririrex.app.sdk.transport.model.AsynRspMsg;

/**
 * 长连接收到数据的处理者.
 */
public interface IDataHandler {
    void handleData(AsynRspMsg msg);

    void handleData(byte[] data, int len);

    /** @param code 0, 4118 或 4119 */
    void handleDataException(int code);
}
