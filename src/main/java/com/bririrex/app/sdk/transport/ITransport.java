/*
 * Common transport contract: callers init it with connection details, then send synchronous
 * commands, move files with progress listeners and read the connection info back. init declares
 * TransportUnInitiallizedException, so callers must handle a failed setup.
 */
package com.bririrex.app.sdk.transport;

import com.bririrex.app.sdk.transport.exception.TransportUnInitiallizedException;
import com.bririrex.app.sdk.transport.listener.DownloadProgressListener;
import com.bririrex.app.sdk.transport.listener.UploadProgressListener;
import com.bririrex.app.sdk.transport.model.ConnInfo;
import com.bririrex.app.sdk.transport.model.RspMsg;
import com.bririrex.app.sdk.transport.model.SendMsg;

import java.io.File;

/**
 * 传输层接口: http命令/文件通道, tcp/udp长连接都实现它.
 */
public interface ITransport {

    void init(ConnInfo connInfo) throws TransportUnInitiallizedException;

    void download(String url, File target, DownloadProgressListener listener, boolean resumeDown);

    void upload(String url, File target, UploadProgressListener listener);

    /** 同步发送命令并返回回复 */
    RspMsg sendSynCmd(SendMsg msg);

    ConnInfo getConInfo();
}
