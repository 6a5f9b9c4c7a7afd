/*
 * Wraps one private SharedPreferences file behind static get and put calls that pick the stored
 * type from the key suffix. init must run before either call, because both use the static sp that
 * init sets.
 */
package com.bririrex.app.sdk.sharedata;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用参数存储(SharedPreferences). 键的后缀决定值的类型:
 * _tagint, _taglong, _tagboolean, _tagfloat, _tagstring(其它后缀也按字符串存取).
 */
public class VParams {
    private static final String PREFS_NAME = "vparams";
    private static final String TAG_INT = "_tagint";
    private static final String TAG_LONG = "_taglong";
    private static final String TAG_BOOLEAN = "_tagboolean";
    private static final String TAG_FLOAT = "_tagfloat";

    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** @return 已存的值, 没有时返回 dftValue; 类型由键的后缀决定 */
    public static Object getParam(String key, Object dftValue) {
        // Checking contains first returns dftValue for missing keys, so the type defaults below
        // are never returned; for example, getParam("count_tagint", 5) gives 5 until something is
        // stored.
        if (!sp.contains(key)) {
            return dftValue;
        }
        if (key.endsWith(TAG_INT)) {
            return sp.getInt(key, 0);
        } else if (key.endsWith(TAG_LONG)) {
            return sp.getLong(key, 0L);
        } else if (key.endsWith(TAG_BOOLEAN)) {
            return sp.getBoolean(key, false);
        } else if (key.endsWith(TAG_FLOAT)) {
            return sp.getFloat(key, 0f);
        }
        return sp.getString(key, null);
    }

    public static void putParam(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        // A null value removes the key, so getParam falls back to dftValue afterwards.
        if (value == null) {
            editor.remove(key);
        } else if (key.endsWith(TAG_INT)) {
            // Int, long and float keys accept any Number and narrow it, while boolean keys need a
            // Boolean or the cast throws.
            editor.putInt(key, ((Number) value).intValue());
        } else if (key.endsWith(TAG_LONG)) {
            editor.putLong(key, ((Number) value).longValue());
        } else if (key.endsWith(TAG_BOOLEAN)) {
            editor.putBoolean(key, (Boolean) value);
        } else if (key.endsWith(TAG_FLOAT)) {
            editor.putFloat(key, ((Number) value).floatValue());
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }
}
