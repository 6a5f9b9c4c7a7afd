/*
 * Maps a reply to one of three results told apart by faultNo, and always keeps the raw body in
 * dataStr. Only a 200 reply with a parseable JSON body yields a JsonRspMsg, and its jsonRstData is
 * never null.
 */
package com.bririrex.app.sdk.transport.phraser;

import android.text.TextUtils;

import com.bririrex.app.sdk.transport.model.JsonRspMsg;
import com.bririrex.app.sdk.transport.model.RspMsg;
import com.bririrex.app.sdk.utils.VLog;

import org.json.JSONObject;

import java.net.HttpURLConnection;

/**
 * VY设备回复解析: {"errcode":0,"data":{...}} , data 也可能是一段json字符串.
 * 非200回复为 4114, 不是json为 4115, 都返回原文在 dataStr.
 */
public class VYRawRspHandler implements IRawRspPhraser {
    private static final String TAG = "VYRawRspHandler";

    @Override
    public RspMsg phrase(String dataBackStr, int httpCode) {
        // The status is checked before any parsing, so a non-200 body is never read as JSON, even
        // when it is valid JSON.
        if (HttpURLConnection.HTTP_OK != httpCode) {
            VLog.e(TAG, "http getResponseCode():" + httpCode);
            RspMsg rspMsg = new RspMsg();
            rspMsg.faultNo = 4114;
            rspMsg.dataStr = dataBackStr;
            return rspMsg;
        }
        try {
            JSONObject root = new JSONObject(dataBackStr);
            JsonRspMsg rspMsg = new JsonRspMsg();
            rspMsg.dataStr = dataBackStr;
            // optInt returns 0 when errcode is absent or not a number, so such a reply counts as
            // success.
            rspMsg.faultNo = root.optInt("errcode");
            JSONObject data = root.optJSONObject("data");
            if (data == null) {
                // Reached when data is absent, a string or another non-object. optString gives ""
                // when data is absent, and a string such as "{\"a\":1}" is parsed below into
                // {"a":1}.
                String dataStr = root.optString("data");
                // Starts empty, so an absent, empty or non-JSON data value still leaves
                // jsonRstData as {}.
                data = new JSONObject();
                if (!TextUtils.isEmpty(dataStr)) {
                    try {
                        data = new JSONObject(dataStr);
                    } catch (Exception e) {
                        VLog.w(TAG, "data is not json:" + dataStr);
                    }
                }
            }
            rspMsg.jsonRstData = data;
            return rspMsg;
        } catch (Exception e) {
            VLog.e(TAG, "phrase json error:" + dataBackStr);
            RspMsg rspMsg = new RspMsg();
            rspMsg.faultNo = 4115;
            rspMsg.dataStr = dataBackStr;
            return rspMsg;
        }
    }
}
