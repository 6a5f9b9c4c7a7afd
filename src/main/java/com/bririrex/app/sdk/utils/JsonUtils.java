/*
 * Flattens general-query replies into one key/value object and maps string fields to ints or
 * booleans. putPair is the shared step that both recognizes a {"key","value"} item and copies it.
 */
package com.bririrex.app.sdk.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

public class JsonUtils {
    private static final String TAG = "JsonUtils";

    /**
     * 把通用查询(API_GeneralQuery)的回复展开为 {key: value}.
     * 参数项可以直接是成员, 也可以是 {"key":..,"value":..} 对象或这种对象的数组.
     */
    public static JSONObject unpackGeneralRes2Comm(JSONObject rstData) {
        JSONObject result = new JSONObject();
        if (rstData == null) {
            return result;
        }
        try {
            Iterator<String> keys = rstData.keys();
            while (keys.hasNext()) {
                String name = keys.next();
                Object value = rstData.get(name);
                if (value instanceof JSONArray) {
                    JSONArray array = (JSONArray) value;
                    // An empty array starts as false, so it is kept as is under its own name.
                    boolean allPairs = array.length() > 0;
                    for (int i = 0; i < array.length(); i++) {
                        // &= still calls putPair for every element. So in a mixed array such as
                        // [{"key":"x","value":1}, 5], the pair is copied as x=1 and the whole
                        // array is also kept under its name.
                        allPairs &= putPair(result, array.opt(i));
                    }
                    if (!allPairs) {
                        result.put(name, value);
                    }
                } else if (!putPair(result, value)) {
                    // Non-pair members keep their own name; when keys repeat, the later put
                    // overwrites the earlier one.
                    result.put(name, value);
                }
            }
        } catch (Exception e) {
            VLog.e(TAG, e);
        }
        return result;
    }

    private static boolean putPair(JSONObject result, Object item) {
        if (item instanceof JSONObject && ((JSONObject) item).has("key") && ((JSONObject) item).has("value")) {
            JSONObject pair = (JSONObject) item;
            try {
                result.put(pair.optString("key"), pair.opt("value"));
                return true;
            } catch (Exception e) {
                VLog.e(TAG, e);
            }
        }
        return false;
    }

    /**
     * 把字符串取值映射为数字: json[key] 等于 names[i] 时返回 values[i]; 没有或不认识时返回 values[0].
     */
    public static int turnString2Int(JSONObject json, String key, String[] names, int[] values) {
        String value = json.optString(key);
        // Stops at the end of the shorter array, and optString gives "" for a missing key. With
        // names {"off","on"} and values {0,1}, "on" gives 1 and "auto" gives 0.
        for (int i = 0; i < names.length && i < values.length; i++) {
            if (names[i].equals(value)) {
                return values[i];
            }
        }
        // values must be non-empty, or this throws ArrayIndexOutOfBoundsException.
        return values[0];
    }

    /** @return json[key] 是否等于 trueValue */
    public static boolean turn2Boolean(JSONObject json, String key, String trueValue) {
        return trueValue.equals(json.optString(key));
    }
}
