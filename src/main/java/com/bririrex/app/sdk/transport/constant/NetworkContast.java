/*
 * Holds mutable static network defaults shared by the transport layer: the default device address,
 * URL schemes and ports, HTTP method codes, and the multicast, control and audio/video data ports.
 * None of the fields is final, so any code can change them at run time.
 */
package com.bririrex.app.sdk.transport.constant;

import java.net.InetAddress;

public class NetworkContast {
    public static String  VYOU_DFT_IPADDR = "192.168.43.1";
    public static String  HTTP_PROTROL    = "http";
    public static String  HTTPS_PROTROL   = "https";
    public static int     COMM_DOWN_THREAD_NUM = 4;
    public static int     HTTP_PORT   = 80;
    public static int     HTTPS_PORT  = 443;

    /**
     * HttpTransport tests only for HTTP_METHOD_GET; every other value, this one included, is sent
     * as a POST.
     */
    public static int     HTTP_METHOD_POST = 0X00000001;//http post方式
    public static int     HTTP_METHOD_GET  = 0X00000002;//http get方式
    public static InetAddress multicastAddress;
    public static int    multicastPort   = 3702;
    public static String multicastStr    = "hello|vyou";

    public static int    ctrlPort        = 6100;//控制端口
    public static int    avDataPort      = 6200;//tcp数据端口
    public static int    udpAvDataPort   = 3703;//udp数据端口

}
