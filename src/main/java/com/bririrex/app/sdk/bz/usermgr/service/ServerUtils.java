/*
 * Turns a server response body into an integer error code by reading its error_code field,
 * defaulting to SErrCode.UNKNOWN_ERR.
 */
package com.bririrex.app.sdk.bz.usermgr.service;

import com.bririrex.app.sdk.bz.usermgr.SErrCode;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.VLog;

import org.json.JSONObject;

/**
 * HTTP通讯服务工具类
 */
public class ServerUtils {

    private static final String TAG            = "ServerUtils";

    /**
     * @param result
     *            服务端返回结果
     */
    public static int handleErrRsp(String result, boolean bSaveError) {
    	if (StringUtils.isEmpty(result)) {
			return SErrCode.UNKNOWN_ERR;
		}
    	int error = SErrCode.UNKNOWN_ERR;
        try {
            JSONObject jsonObject = new JSONObject(result);
            // isNull is true for both a missing key and a JSON null, so both yield UNKNOWN_ERR.
            if (!jsonObject.isNull("error_code")) {
                error = jsonObject.getInt("error_code");
                VLog.i(TAG, "[ERR]" + jsonObject.toString());
            }else {
            	error = SErrCode.UNKNOWN_ERR;
            }
        } catch (Exception e) {
        	// Malformed JSON or a non-integer error_code is logged here, and error stays
        	// UNKNOWN_ERR.
        	VLog.e(TAG, e);
        }
        return error;
    }

    public static int handleErrRsp(String result) {
        return handleErrRsp(result, false);
    }
}
