/*
 * Reply subtype that adds the parsed JSON data object to the common RspMsg fields.
 */
package com.bririrex.app.sdk.transport.model;

import org.json.JSONObject;

public class JsonRspMsg extends RspMsg {
    /** 回复中的 data 部分 */
    public JSONObject jsonRstData;
}
