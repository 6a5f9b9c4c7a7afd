/*
 * Adds a start and stop lifecycle and a data handler to the transport contract; isInited and
 * isRunning are protected flags that subclasses keep for that lifecycle.
 */
package com.bririrex.app.sdk.transport;

import com.bririrex.app.sdk.transport.exception.TransportUnInitiallizedException;

/**
 * 长连接传输层(tcp/udp): init后start, stop后需重新init.
 */
public abstract class LongConnTransport implements ITransport {
    protected boolean isInited  = false;
    protected boolean isRunning = false;

    public abstract void start() throws TransportUnInitiallizedException;

    public abstract void stop() throws TransportUnInitiallizedException;

    /** @param force true: 立即关闭io, 不等待接收线程结束 */
    public abstract void stop(boolean force) throws TransportUnInitiallizedException;

    public abstract void setDataHandler(IDataHandler dataHandler);
}
