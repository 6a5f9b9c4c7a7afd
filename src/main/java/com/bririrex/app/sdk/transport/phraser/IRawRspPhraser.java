/*
 * Single-method contract that maps a reply body and its HTTP status to an RspMsg.
 */
package com.bririrex.app.sdk.transport.phraser;

import com.bririrex.app.sdk.transport.model.RspMsg;

/**
 * 把http回复原文解析为 RspMsg.
 */
public interface IRawRspPhraser {
    RspMsg phrase(String dataBackStr, int httpCode);
}
