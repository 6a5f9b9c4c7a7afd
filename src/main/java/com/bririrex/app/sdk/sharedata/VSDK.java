/*
 * Compile-time constants for server prefixes, grouped into release, beta, share, shopping and
 * update sets. As static final strings and primitives, javac copies them into every class that
 * uses them, so changing one needs those classes rebuilt.
 */
package com.bririrex.app.sdk.sharedata;

/**
 * 服务器地址前缀(发布/测试). 真实地址由存储根目录的 config.info 经 ServerApiPre.init / UpdateContast.init 覆盖;
 * 这里的默认值只是保留域名下的占位.
 */
public class VSDK {
    /**
     * The release HTTP and HTTPS prefixes differ only in scheme.
     */
    public static final String  SERVER_API_PRE_RELEASE_HTTP             = "http://api.vendor.example";
    public static final String  SERVER_API_PRE_RELEASE_HTTPS            = "https://api.vendor.example";
    public static final boolean SERVER_API_PRE_RELEASE_ABROAD           = false;
    public static final String  SERVER_MICOR_API_PRE_RELEASE_HTTP       = "http://micro.vendor.example/api";
    public static final String  SERVER_MICOR_API_PRE_RELEASE_HTTPS      = "https://micro.vendor.example/api";
    public static final String  SERVER_SHORT_MICOR_API_PRE_RELEASE_HTTP = "http://micro.vendor.example";
    public static final String  RELEASE_SERVER_URL_PORT_PRE             = "http://api.vendor.example/quality";

    /**
     * The beta group mirrors the release HTTP, HTTPS and ABROAD trio but has no micro variants.
     */
    public static final String  SERVER_API_PRE_BETA_HTTP                = "http://beta.vendor.example";
    public static final String  SERVER_API_PRE_BETA_HTTPS               = "https://beta.vendor.example";
    public static final boolean SERVER_API_PRE_BETA_ABROAD              = false;

    public static final String  SERVER_API_SHARE_RELEASE_HTTP           = "http://share.vendor.example";
    public static final String  SERVER_API_SHOPPING_RELEASE_HTTP        = "http://shop.vendor.example";

    /**
     * Only these two update prefixes end in a slash.
     */
    public static final String  SERVER_UPDATE_PRE_RELEASE               = "http://update.vendor.example/file/update/";
    public static final String  SERVER_UPDATE_PRE_BETA                  = "http://update.vendor.example/file/update_beta/";
}
