/*
 * Holds the update server prefix and the firmware version file URL built from it. Both are mutable
 * and start from the release values. init replaces them with a given prefix, or with the
 * development prefix in debug mode.
 */
package com.bririrex.app.sdk.contast;

import com.bririrex.app.sdk.GlobalConfig;
import com.bririrex.app.sdk.sharedata.VSDK;
import com.bririrex.app.sdk.utils.StringUtils;

public class UpdateContast {
    public static final String DEV_MODE_UPDATE_URL_PRE = "http://192.168.3.220/file/update_test/";
    public static final String RELEASE_UPDATE_URL_PRE  = VSDK.SERVER_UPDATE_PRE_RELEASE;
    public static final String BETA_UPDATE_URL_PRE     = VSDK.SERVER_UPDATE_PRE_BETA;
    public static String UPDATE_URL_PRE       = RELEASE_UPDATE_URL_PRE;
    public static String UPDATE_VER_URL       = UPDATE_URL_PRE + UpdateContast.UPDATE_VER_NAME;
    public static final String UPDATE_VER_NAME = "fw_version.xml";
    public static final String THUMB_ZIP_SUF   = ".tar";
    
    
    /**
     * 初始化
     * @param url
     */
    public static void init(String url){
        // A non-empty url becomes the prefix. UPDATE_VER_URL holds a string joined at assignment,
        // not a live link to the prefix, so it is rebuilt here whenever the prefix changes.
        if(!StringUtils.isEmpty(url)){
            UPDATE_URL_PRE  = url;
            UPDATE_VER_URL  = UPDATE_URL_PRE + UPDATE_VER_NAME;
        } else {
            // With an empty url only debug mode changes anything; otherwise the values set at
            // class load stay.
            if(GlobalConfig.IS_DEBUG_MODE){
                UPDATE_URL_PRE  = DEV_MODE_UPDATE_URL_PRE;
                UPDATE_VER_URL  = UPDATE_URL_PRE + UPDATE_VER_NAME;
            }
        }
    }
}
