package com.huawei.hicarsdk.util;

import android.os.Bundle;
import android.os.Parcelable;

/**
 * bundle utils
 */

public class BundleUtils {

    /**
     * default int value
     */
    private static final int DEFAULT_INT_VALUE = -1;
    /**
     * The trailing space keeps the tag apart from the message text once LogUtils adds its prefix.
     */
    private static final String TAG = "BundleUtils ";
    /**
     * One shared instance is handed to every caller of getBundle on failure, so a caller that
     * writes into it changes what later callers get back.
     */
    private static final Bundle EMPTY_BUNDLE = new Bundle();

    private BundleUtils() {
    }

    /**
     * get extras data
     *
     * @param bundle - extras data
     * @param key - get value by the key
     * @return int value
     */
    public static int getInt(Bundle bundle, String key) {
        // With no default given, a missing key or a wrong-typed value reads as -1, so -1 cannot be
        // told apart from a stored -1.
        return getInt(bundle, key, DEFAULT_INT_VALUE);
    }

    /**
     * get extras data
     *
     * @param bundle - extras data
     * @param key - get value by the key
     * @param defaultInt - default int value
     * @return int value
     */
    public static int getInt(Bundle bundle, String key, int defaultInt) {
        if (bundle == null || key == null) {
            LogUtils.w(TAG, "getInt intent is null");
            return defaultInt;
        }

        // Bundle reads can throw while unparcelling data from another process; this turns any
        // RuntimeException into the default value.
        try {
            return bundle.getInt(key, defaultInt);
        } catch (RuntimeException e) {
            LogUtils.e(TAG, "getInt RuntimeException");
            return defaultInt;
        }
    }

    /**
     * get parcelable array
     *
     * @param bundle - extras data
     * @param key - get value by the key
     * @return parcelable array, or an empty array on failure
     */
    public static Parcelable[] getParcelableArray(Bundle bundle, String key) {
        // Only the exception path returns this array; the null path builds its own.
        Parcelable[] defaultArray = new Parcelable[0];
        if (bundle == null || key == null) {
            LogUtils.w(TAG, "getParcelableArray intent is null");
            return new Parcelable[0];
        }

        try {
            // A missing key gives null here, not the empty array, so callers must handle both null
            // and empty.
            return bundle.getParcelableArray(key);
        } catch (RuntimeException e) {
            LogUtils.e(TAG, "getParcelableArray RuntimeException");
            return defaultArray;
        }
    }

    /**
     * get extras data
     *
     * @param bundle - extras data
     * @param key - get value by the key
     * @param defaultValue - default long value
     * @return long value
     */
    public static long getLong(Bundle bundle, String key, long defaultValue) {
        if (bundle == null || key == null) {
            LogUtils.w(TAG, "getLong intent is null");
            return defaultValue;
        }

        try {
            return bundle.getLong(key, defaultValue);
        } catch (RuntimeException e) {
            LogUtils.e(TAG, "getLong RuntimeException");
            return defaultValue;
        }
    }

    /**
     * get extras data
     *
     * @param bundle - extras data
     * @param key - get value by the key
     * @param defaultValue - default boolean value
     * @return boolean value
     */
    public static boolean getBoolean(Bundle bundle, String key, boolean defaultValue) {
        if (bundle == null || key == null) {
            LogUtils.w(TAG, "getBoolean bundle is null");
            return defaultValue;
        }

        try {
            return bundle.getBoolean(key, defaultValue);
        } catch (RuntimeException e) {
            LogUtils.e(TAG, "getBoolean RuntimeException");
            return defaultValue;
        }
    }

    /**
     * get extras data
     *
     * @param bundle - extras data
     * @param key - get value by the key
     * @return String value
     */
    public static String getString(Bundle bundle, String key) {
        // With no default given, a missing key reads as "", never as null.
        return getString(bundle, key, "");
    }

    /**
     * judge the bundle is empty
     *
     * @param bundle - extras data
     * @return is Empty bundle
     */
    public static boolean isEmpty(Bundle bundle) {
        return bundle == null || bundle.isEmpty();
    }

    /**
     * get extras data
     *
     * @param bundle - extras data
     * @param key - get value by the key
     * @param defaultValue - default String value
     * @return String value
     */
    public static String getString(Bundle bundle, String key, String defaultValue) {
        if (bundle == null || key == null) {
            LogUtils.w(TAG, "getString bundle is null");
            return defaultValue;
        }

        try {
            // The default is returned only when the key is absent. A key stored with a null value
            // still returns null.
            return bundle.getString(key, defaultValue);
        } catch (RuntimeException e) {
            LogUtils.e(TAG, "getString RuntimeException");
            return defaultValue;
        }
    }

    /**
     * get extras data
     *
     * @param bundle - extras data
     * @param key - get value by the key
     * @return bundle data
     */
    public static Bundle getBundle(Bundle bundle, String key) {
        if (bundle == null || key == null) {
            LogUtils.w(TAG, "getBundle bundle is null");
            return EMPTY_BUNDLE;
        }

        try {
            // A missing key returns null rather than EMPTY_BUNDLE, so only the null-argument and
            // exception paths give an empty bundle.
            return bundle.getBundle(key);
        } catch (RuntimeException e) {
            LogUtils.e(TAG, "getString RuntimeException");
            return EMPTY_BUNDLE;
        }
    }
}
