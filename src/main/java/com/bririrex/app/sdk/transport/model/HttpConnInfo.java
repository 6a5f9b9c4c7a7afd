/*
 * Adds a command URL prefix and a protocol that defaults to NetworkContast.HTTP_PROTROL.
 */
package com.bririrex.app.sdk.transport.model;

import com.bririrex.app.sdk.transport.constant.NetworkContast;

public class HttpConnInfo extends ConnInfo {
    /** 命令url前缀 */
    public String httpUrlPre;
    public String protol = NetworkContast.HTTP_PROTROL;
}
