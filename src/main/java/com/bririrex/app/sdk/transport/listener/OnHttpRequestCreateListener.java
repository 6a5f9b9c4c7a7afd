package com.bririrex.app.sdk.transport.listener;

import java.net.HttpURLConnection;
import java.util.Collection;
import java.util.HashSet;

/**
 * HTTP请求建立监听器
 *
 */
public abstract class OnHttpRequestCreateListener {

    /** URL prefixes this listener matches. */
    private Collection<String> hosts;
    private boolean            enable = true;

    public OnHttpRequestCreateListener(Collection<String> hosts) {
        updateHosts(hosts);
    }

    public final void updateHosts(Collection<String> hosts) {
        // A copy into a fresh set, so later changes to the caller's collection do not change
        // matching; null gives an empty set.
        HashSet<String> allHosts = new HashSet<String>();
        if (hosts != null) {
            allHosts.addAll(hosts);
        }
        this.hosts = allHosts;
    }

    public final void cleanHosts() {
        hosts = new HashSet<String>();
    }

    public final void setEnable(boolean enable) {
        this.enable = enable;
    }

    public final boolean match(String url) {

        // A disabled listener matches nothing, whatever hosts it holds.
        if (!enable) {
            return false;
        }

        for (String hostUrl : hosts) {
            if (url.startsWith(hostUrl)) {
                return true;
            }
        }
        // An empty host set never matches.
        return false;
    }

    /**
     * Callback on a HTTP request is created.
     * @param connId connection id
     * @param url request url
     * @param msg request message
     */
    public abstract void onRequestCreate(int connId, String url, String msg);

    /**
     * Callback on a response body received.
     * @param connId connection id
     * @param url request url
     * @param msg request message
     * @param body response body
     */
    public abstract void onResponseBody(int connId, String url, String msg, String body);

    /**
     * Callback on a response header received.
     * @param connId
     * @param url
     * @param msg
     * @param responseCode
     * @param con
     */
    public abstract void onResponseCode(int connId, String url, String msg, int responseCode, HttpURLConnection con);
}
