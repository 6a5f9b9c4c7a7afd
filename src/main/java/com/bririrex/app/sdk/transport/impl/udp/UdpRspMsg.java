/*
 * Tags a message received over UDP; data and sender handling stay in AsynRspMsg.
 */
package com.bririrex.app.sdk.transport.impl.udp;

import com.bririrex.app.sdk.transport.model.AsynRspMsg;

import java.net.InetAddress;

public class UdpRspMsg extends AsynRspMsg {
    public UdpRspMsg(byte[] data, int length, InetAddress addr, int fromPort) {
        super(data, length, addr, fromPort);
    }
}
