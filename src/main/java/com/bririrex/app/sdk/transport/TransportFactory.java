/*
 * Maps a protocol code to a new ITransport: 1 gives HTTP, 2 UDP, 3 TCP, and each call builds a
 * fresh instance.
 */
package com.bririrex.app.sdk.transport;

import com.bririrex.app.sdk.transport.impl.http.HttpTransport;
import com.bririrex.app.sdk.transport.impl.tcp.TcpTransport;
import com.bririrex.app.sdk.transport.impl.udp.UdpTransport;

public class TransportFactory {
    public static final int HTTP_TRANSPORT = 1;
    public static final int UDP_TRANSPORT  = 2;
    public static final int TCP_TRANSPORT  = 3;

    public static ITransport getTransportLayer(int protol) {
        ITransport transport = null;
        switch (protol) {
            case HTTP_TRANSPORT:
                transport = new HttpTransport();
                break;
            case UDP_TRANSPORT:
                transport = new UdpTransport();
                break;
            case TCP_TRANSPORT:
                transport = new TcpTransport();
                break;
        }
        // Any other code leaves transport null, so callers get null back.
        return transport;
    }
}
