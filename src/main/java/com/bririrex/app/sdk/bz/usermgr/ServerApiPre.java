/*
 * Holds the server URL prefixes that request URLs are built from. The public static fields start
 * from release values and a few built-in development values. init replaces them at runtime only
 * when both the plain and the secure base prefixes are non-empty; otherwise nothing changes.
 * ServerApiV1 concatenates SERVER_MICRO_URL_PRE into static final strings when that class is first
 * loaded, so init must run before ServerApiV1 is touched, or those URLs keep the earlier prefix.
 */
package com.bririrex.app.sdk.bz.usermgr;

import com.bririrex.app.sdk.GlobalConfig;
import com.bririrex.app.sdk.sharedata.VSDK;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.VLog;

/**
 * web server 接口域名配置
 */
@SuppressWarnings("MagicCharacter")
public class ServerApiPre {

    private static String TAG = "ServerApiPre";

    // dev debug config
    private static final String DEV_MODE_SERVER_URL_PRE = "http://192.168.3.220:80/d";
    private static final String DEV_MODE_SERVER_URL_SSL_PRE = "http://192.168.3.220:80/d";
    private static final String DEV_MODE_SERVER_URL_PORT_PRE = "http://192.168.3.12:18080/quality";
    private static final String DEV_MODE_SERVER_MICRO_URL_PRE = "http://192.168.3.12:18080";
    private static final String DEV_MODE_SERVER_MICRO_DDPAI_URL_PRE = "http://micob.vendor.example:8600";
    private static final String DEV_MODE_SERVER_APPGW_DDPAI_URL_PRE = "https://appgw.vendor.example:18081";
    private static final boolean DEV_MODE_SERVER_URL_ABROAD = false;

    private static final String RELEASE_SERVER_URL_PRE = VSDK.SERVER_API_PRE_RELEASE_HTTP;
    private static final String RELEASE_SERVER_URL_SSL_PRE = VSDK.SERVER_API_PRE_RELEASE_HTTPS;
    private static final boolean RELEASE_SERVER_URL_ABROAD = VSDK.SERVER_API_PRE_RELEASE_ABROAD;
    private static final String RELEASE_SERVER_MICRO_URL_PRE = VSDK.SERVER_MICOR_API_PRE_RELEASE_HTTP;
    private static final String RELEASE_SERVER_SHORT_MICRO_URL_PRE = VSDK.SERVER_SHORT_MICOR_API_PRE_RELEASE_HTTP;
    private static final String RELEASE_SERVER_MICRO_URL_SSL_PRE = VSDK.SERVER_MICOR_API_PRE_RELEASE_HTTPS;
    private static final String RELEASE_SERVER_URL_PORT_PRE = VSDK.RELEASE_SERVER_URL_PORT_PRE;
    // beta
    private static final String BETA_SERVER_URL_PRE = VSDK.SERVER_API_PRE_BETA_HTTP;
    private static final String BETA_SERVER_URL_SSL_PRE = VSDK.SERVER_API_PRE_BETA_HTTPS;
    private static final boolean BETA_SERVER_URL_ABROAD = VSDK.SERVER_API_PRE_BETA_ABROAD;

    private static final String RELEASE_SERVER_URL_SHARE = VSDK.SERVER_API_SHARE_RELEASE_HTTP;
    private static final String RELEASE_SERVER_URL_SHOPPING = VSDK.SERVER_API_SHOPPING_RELEASE_HTTP;

    public static String SERVER_URL_PRE = RELEASE_SERVER_URL_PRE;
    public static String SERVER_URL_PORT_PRE = RELEASE_SERVER_URL_PORT_PRE;
    public static String SERVER_URL_SHARE = RELEASE_SERVER_URL_SHARE;
    public static String SERVER_URL_SSL_PRE = RELEASE_SERVER_URL_SSL_PRE;
    public static String SERVER_URL_SSL_PORT_PRE = RELEASE_SERVER_URL_SSL_PRE;
    public static String SERVER_URL_SHOPPING = RELEASE_SERVER_URL_SHOPPING;
    public static boolean SERVER_ABROAD = RELEASE_SERVER_URL_ABROAD;
    /**
     * Starts from the development app-gateway prefix rather than a release constant, and init
     * replaces it only when apiMicroPre is non-empty.
     */
    public static String SERVER_MICRO_URL_PRE = DEV_MODE_SERVER_APPGW_DDPAI_URL_PRE;
    public static String SERVER_SHORT_MICRO_URL_PRE = RELEASE_SERVER_SHORT_MICRO_URL_PRE;
    public static String SERVER_MICRO_URL_SSL_PRE = RELEASE_SERVER_MICRO_URL_SSL_PRE;

    /**
     * Set together with SERVER_ABROAD by init, and stays false when init skips its update.
     */
    public static boolean SERVER_4G_INNER_TEST = false;

    public static void init(String apiHttpPre, String apiHttpsPre, String apiPortPre, String apiPortSslPre, String apiMicroPre, String apiMicroSslPre, String shareUrl,String shoppingUrl, boolean abroad, boolean inner4gTest){
        // Both base prefixes are required, and if either is empty none of the other arguments,
        // including abroad and inner4gTest, are applied.
        if (!StringUtils.isEmpty(apiHttpPre) && !StringUtils.isEmpty(apiHttpsPre)){
            VLog.v(TAG,"apiHttpPre:"+apiHttpPre+",apiHttpsPre:"+apiHttpsPre+", apiMicHttpPre:"+apiMicroPre+", apiMicHttpsPre:"+apiMicroSslPre);
            SERVER_URL_PRE = apiHttpPre;
            SERVER_URL_SSL_PRE = apiHttpsPre;
            // Only apiPortPre is checked, so a non-empty apiPortPre paired with an empty
            // apiPortSslPre still overwrites SERVER_URL_SSL_PORT_PRE.
            if(!StringUtils.isEmpty(apiPortPre)) {
                SERVER_URL_PORT_PRE = apiPortPre;
                SERVER_URL_SSL_PORT_PRE = apiPortSslPre;
            }
            if(!StringUtils.isEmpty(apiMicroPre)){
                SERVER_MICRO_URL_PRE = apiMicroPre;
                SERVER_MICRO_URL_SSL_PRE = apiMicroSslPre;
            }
            if (!StringUtils.isEmpty(apiMicroPre)){
                SERVER_SHORT_MICRO_URL_PRE = apiMicroPre.lastIndexOf("/") > apiMicroPre.indexOf("//") + 1 ? apiMicroPre.substring(0, apiMicroPre.lastIndexOf("/")) : apiMicroPre;
            }
            if (!StringUtils.isEmpty(shareUrl)){
                SERVER_URL_SHARE = shareUrl;
            }
            if (!StringUtils.isEmpty(shoppingUrl)){
                SERVER_URL_SHOPPING = shoppingUrl;
            }
            // Applied unconditionally once the base prefixes pass the check, so a caller must pass
            // the intended flags on every successful init.
            SERVER_ABROAD = abroad;
            SERVER_4G_INNER_TEST = inner4gTest;
        }else {
            if (GlobalConfig.IS_DEBUG_MODE)
                VLog.v(TAG, "GlobalConfig.IS_DEBUG_MODE:" + GlobalConfig.IS_DEBUG_MODE);
        }
    }
}
