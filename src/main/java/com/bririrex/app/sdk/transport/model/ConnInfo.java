/*
 * A mutable address and port pair whose toString puts the address in quotes.
 */
package com.bririrex.app.sdk.transport.model;

/**
 * 连接信息.
 */
public class ConnInfo {
    public String ipAddr;
    public int port;

    @Override
    public String toString() {
        return "ConnInfo{ipAddr='" + ipAddr + "', port=" + port + "}";
    }
}
