/*
 * Changes only how the connection is opened, so the builder, caching and listener behaviour stay
 * those of HttpRequest.
 */
package com.bririrex.app.sdk.transport.impl.http;

import android.net.Network;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 与 HttpRequest 相同, 但连接经指定的网络(如记录仪wifi之外的移动网络)建立; 未指定时走默认网络.
 */
public class HttpRequestSpecial extends HttpRequest {
    /**
     * Static, so one setting covers every request of this class; null restores the default
     * network.
     */
    private static Network networkSpecial;

    public static void setNetworkSpecial(Network network) {
        networkSpecial = network;
    }

    protected HttpRequestSpecial(String url, String method) {
        super(url, method);
    }

    public static HttpRequestSpecial post(String url) {
        return new HttpRequestSpecial(url, METHOD_POST);
    }

    @Override
    protected HttpURLConnection openConnection(URL u) throws IOException {
        // Read into a local when each connection opens, so a later change does not move a
        // connection that is already open.
        Network network = networkSpecial;
        if (network != null) {
            return (HttpURLConnection) network.openConnection(u);
        }
        return super.openConnection(u);
    }
}
