/*
 * Integer result codes shared across the SDK, grouped by value range. 0, -1 and -2 are generic
 * outcomes. 0x1001 to 0x1018 cover download, upload, HTTP, parsing and transport. 0x2 to 0xA cover
 * Wi-Fi, device connection and permission. 0x2001 and 0x2002 are device checks, and the 0x77000000
 * block holds login and session states.
 */
package com.bririrex.app.sdk;

public class ErrCode {
    public static final  int COMN_OK = 0;
    public static final  int COMN_FAILED = -1;
    public static final  int UNKNOWN_ERR = -2;
    public static final int DOWN_SIZE_INCORRECT = 0x1001;
    public static final int DOWN_SIZE_NULL = 0x1002;
    public static final int DOWN_SERVER_NO_RSP = 0x1003;
    public static final int DOWN_MANUAL_STOP = 0x1004;

    /**
     * 0x1012 sits between the upload codes 0x1010–0x1011 and the parse codes from 0x1013, so a new
     * code must be checked against this whole block rather than the neighbouring lines.
     */
    public static final int HTTP_RSP_ERR = 0x1012;
    
    public static final int UPLOAD_SERVER_ERR = 0x1010;
    public static final int UPLOAD_IO_ERR = 0x1011;
    public static final  int COMN_PHRASE_JSON_ERR = 0x1013;
    public static final  int COMN_PHRASE_XML_ERR = 0x1014;
    public static final  int TRANSPORT_LAYER_ERR = 0x1015;
    public static final  int AV_TCP_EXP = 0x1016;
    public static final  int AV_TCP_DISCONNECTED = 0x1017;
    public static final  int AV_TCP_END = 0x1018;
 
    /**
     * These codes run from 0x2 to 0xA with no gap, so 0x1 is the only free value between COMN_OK
     * and 0xB.
     */
    public static final int CONNECT_DEVICE_ERROR = 0x7;
    public static final int CONNECT_HICAR_NOT_SUPPORT_HICAR_TRANSPORT = 0xA;
	public static final int HICAR_NOT_CONNECT = 0x8;
	public static final int WIFI_ENABLE_FALSE = 0x2;
	public static final int WIFI_SSID_EMPTY = 0x3;
	public static final int CONNECT_ERROR_DEVICE = 0x4;
	public static final int SCAN_RESULT_NOT_CONTAINS_DEVICE_ERROR_DEVICE = 0x5;
	public static final int LOCATION_PERMISSION_FAIL = 0x9;
	public static final int PRIVACY_MODE_PLEASE_INPUT_PWD = 0X6;
	
	
	public static final int DEV_CAPNEGOTIATION_FAILED = 0x2001;//8193 设备能力协商失败
	public static final int DEV_LEGAL_ERR = 0x2002;//8194 非法设备
	/**
	 * The 0x77 block still fits in a positive int: 0x77000042 is 119×16777216 + 66 = 1996488770.
	 */
	public static final int LOGIN_SESSION_TIMEOUT = 0x77000042;
	public static final int NORMAL_SESSION_TIMEOUT = 0x7700003D;
	public static final int LOGIN_OVER_NUM = 0x7700004F;//登录流程数量超限
	public static final int SERVER_REJECTEE_LOGIN = 0x77000050;
	public static final int LOGIN_SESSION_ERROR = 0x77000045;//登录session已断开
	public static final int BINDING_LOGIN_SERVER_REJECTEE_OTHER = 0x77000055;
	public static final int DEV_NOT_ALLOW_OPT = 0x7700005D;
	public static final int IOV_DEVICE_UDP_GET_IP_FAIL = 0x77000056;
	public static final int SVR_NOT_LOGON = 0x9000;//0x9000 未登录
	/**
	 * 0x10006 is larger than 0xFFFF, so this code does not fit in 16 bits.
	 */
	public static final int SVR_USER_NAME_ILLEGAL = 0x10006;
}
