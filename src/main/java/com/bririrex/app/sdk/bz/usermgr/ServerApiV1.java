/*
 * Builds the version-check, OAuth open-id lookup and journey query, save, paged list and delete
 * endpoints from SERVER_MICRO_URL_PRE. These static final values are fixed when the class is first
 * loaded, so later ServerApiPre.init calls do not change them.
 */
package com.bririrex.app.sdk.bz.usermgr;

/*
服务器api 版本v1 接口配置
*/
public class ServerApiV1 extends ServerApiPre{

    public static final String update_version_check = SERVER_MICRO_URL_PRE+"/version/api/v2/version/checkVersion";

    public static final String GET_HUAWEI_OPENID = SERVER_MICRO_URL_PRE + "/staticData/api/v1/oauth/huawei/openid";

public static final String QUERY_JOURNEY_DATA_URL = SERVER_MICRO_URL_PRE + "/device/api/v1/travel/list/range";
    public static final String REPORT_JOURNEY_DATA_URL = SERVER_MICRO_URL_PRE + "/device/api/v1/travel/save";
    public static final String REPORT_JOURNEY_DATA_BYPAGE_URL = SERVER_MICRO_URL_PRE + "/device/api/v1/travel/list/page";
    public static final String DEL_JOURNEY_DATA = SERVER_MICRO_URL_PRE + "/device/api/v1/travel/delete";
}
