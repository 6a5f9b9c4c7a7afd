/*
 * Wraps one cloud HTTP response as an immutable result holding the HTTP status, a result code, a
 * parsed payload and the raw body. The two static factories parse the body: makeString yields text
 * and makeJson a JSONObject. On HTTP 200 both read error_code and, when it is 0, unwrap
 * error_info. Other statuses get their code from ServerUtils.handleErrRsp.
 */
package com.bririrex.app.sdk.bz.devnet.api;

import com.bririrex.app.sdk.bz.usermgr.service.ServerUtils;
import com.bririrex.app.sdk.utils.VLog;

import org.json.JSONObject;

/**
 * 云接口返回数据
 */
public class ServerRst<T> {
	public static final String TAG = "MicroRst";
	/** http请求状态码 */
	public final int httpStatus;
	/** 请求结果码，0为成功 */
	public final int code;
	/** 请求结构解析结果 */
	public final T result;
	/** 请求原始结果 */
	public final String original;

	/**
	 * Only the result code is checked, not httpStatus, so a 200 whose body has no error_code also
	 * counts as success because the code stays 0.
	 */
	public boolean isSuccess() {
		return code == 0;
	}

	private ServerRst(int httpStatus, int code, T result, String original) {
		this.httpStatus = httpStatus;
		this.code = code;
		this.result = result;
		this.original = original;
	}

	@Override
	public String toString() {
		return "MicroRst{" + "original='" + original + '\'' + '}';
	}

	// 以字符串形式解析返回结果
	public static ServerRst<String> makeString(int httpStatus, String restBStr) {
		// A body that is not a brace-wrapped object mentioning error_code passes through unchanged
		// with code 0, so a body of ok gives the result ok. When error_code is 0 the result is
		// error_info as text, or an empty string if it is absent. A non-zero code keeps the raw
		// body as the result.
		String resultObj = null;
		int resultcode = 0;
		try {
			if (httpStatus == 200) {
				// 对于http 200,若数据不是带错误码的json,则不判断错误码,直接返回
				if(!restBStr.endsWith("}")||!restBStr.startsWith("{")||!restBStr.contains("error_code")) {
					resultObj = restBStr;
				} else {
					JSONObject robj = new JSONObject(restBStr);

					if(!robj.isNull("error_code")) {
						resultcode = robj.getInt("error_code");
						if(resultcode == 0) {
							resultObj = robj.optString("error_info");
						} else {
							resultObj = restBStr;
						}
					} else {
						resultObj = restBStr;
					}
				}
			} else {
				// 错误响应无法解析时使用的默认错误码
				resultcode = 7340032;
				resultcode = ServerUtils.handleErrRsp(restBStr);
			}
		} catch (Exception e) {
			// A 200 body that fails JSON parsing, or whose error_code is not an int, falls back to
			// the raw text with code 0.
			if (httpStatus == 200) {
				resultObj = restBStr;
			}
			VLog.e(TAG, e);
		}
		return new ServerRst<String>(httpStatus, resultcode, resultObj, restBStr);
	}

	// 以json形式解析返回结果
	public static ServerRst<JSONObject> makeJson(int httpStatus, String restBStr) {
		JSONObject resultObj = null;
		int resultcode = 0;
		try {
			if (httpStatus == 200) {
				// 对于http 200,先解析整个返回数据
				resultObj = new JSONObject(restBStr);
				// A missing or null error_code leaves the whole parsed body as the result with
				// code 0. A non-zero code also keeps the whole body.
				if(!resultObj.isNull("error_code")) {
					resultcode = resultObj.getInt("error_code");
					if(resultcode == 0) {
						JSONObject errRstJson = resultObj.optJSONObject("error_info");
						if(errRstJson != null) {
							resultObj = errRstJson;
						} else {
							// error_info也可能是json字符串
							String errRstStr = resultObj.optString("error_info");
							// error_info given as a string is parsed only when it looks like an
							// object; otherwise the result stays the whole body.
							if(errRstStr.startsWith("{") && errRstStr.endsWith("}")) {
								resultObj = new JSONObject(errRstStr);
							}						
						}									
					}
				}

			} else {
				resultcode = ServerUtils.handleErrRsp(restBStr);
			}
		} catch (Exception e) {
			// Any parse failure, including a 200 body that is not JSON, takes its code from
			// handleErrRsp. The result keeps whatever was assigned before the failure, which is
			// null if the outer parse failed.
			resultcode = ServerUtils.handleErrRsp(restBStr);
			VLog.e(TAG, e);
		}
		return new ServerRst<JSONObject>(httpStatus, resultcode, resultObj, restBStr);
	}
}
