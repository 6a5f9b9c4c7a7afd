package com.bririrex.app.sdk.player;

import com.bririrex.app.sdk.transport.constant.NetworkContast;

/**
 * 播放器常量
 */
public class VPlayerConst {
    /** TCP 预览数据端口 **/
    public static int avDataPort = NetworkContast.avDataPort;
    /** UDP 预览数据端口 **/
    public static int udpAvDataPort = NetworkContast.udpAvDataPort;
}
