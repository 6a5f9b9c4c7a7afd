/*
 * Tags a message received over TCP; data and sender handling stay in AsynRspMsg.
 */
package com.bririrex.app.sdk.transport.impl.tcp;

import com.bririrex.app.sdk.transport.model.AsynRspMsg;

import java.net.InetAddress;

public class TcpRspMsg extends AsynRspMsg {
    public TcpRspMsg(byte[] data, int length, InetAddress addr, int fromPort) {
        super(data, length, addr, fromPort);
    }
}
