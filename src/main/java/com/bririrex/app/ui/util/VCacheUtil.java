/*
 * Holds process-wide caches: two static in-memory maps keyed by the string constants below, one
 * for arbitrary objects and one for numbers. It also holds object-file, bitmap and image-loader
 * handles that init() builds once through VCacheSDK. Those handle fields stay null until init()
 * has run.
 */
package com.bririrex.app.ui.util;

import com.android.volley.toolbox.ImageLoader;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.bz.phone.bs.StorageMgr;
import com.bririrex.app.sdk.utils.filecache.VCacheBitmap;
import com.bririrex.app.sdk.utils.filecache.VCacheObject;
import com.bririrex.app.sdk.utils.filecache.VCacheSDK;

import java.util.HashMap;

/**
 * 应用缓存使用中心
 *
 */
public class VCacheUtil {
    /** 内存缓存对象(和应用同一生命周期) **/
    private static HashMap<String, Object> memoryObjMap = new HashMap<String, Object>();
    // 内存缓存数字(和应用同一生命周期)
    private static HashMap<String, Double> memoryNumMap = new HashMap<String, Double>();

    public static final String OBJ_TRACK_TRANK_ACTIVITY = "cache_obj_track_rank_activity";
    public static final String OBJ_EVENT_ACTIVITY = "cache_obj_event_activity";
    public static final String OBJ_MINE_EVENT_ACTIVITY = "cache_obj_mine_event_activity";
    public static final String OBJ_MINE_SHARE_ACTIVITY = "cache_obj_mine_share_activity";
    public static final String OBJ_MINE_ENSHRINE = "cache_obj_mine_enshrine";
    public static final String OBJ_ONROAD_CATEGORY = "cache_obj_onroad_category";
    public static final String OBJ_ONROAD_CATEGORY_TYPE_HEAD = "cache_obj_onroad_category_";
    public static final String OBJ_ONROAD_NEWEST = "cache_obj_hot_fragmet";
    public static final String OBJ_ONROAD_ATTENTIONS = "cache_obj_attentions_fragmet";
    public static final String OBJ_JOURNEY_LIST = "obj_journey_list";
    public static final String OBJ_WATERMARK_LIST = "obj_watermark_list";
    public static final String NPS_QUESTIONNAIRE = "nps_questionnaire";

    // 一次性全局缓存变量
    public static VCacheObject cacheObject;
    public static VCacheBitmap cacheBitmap;
    public static ImageLoader cacheImageLoader;

    /**
     * Set before the SDK calls, so any later init() returns at once. Nothing ever resets it.
     */
    private static boolean isInit;

    public static void init() {
        if (isInit) {
            return;
        }
        isInit = true;
        // VCacheSDK has to be initialised before its imageLoader field is read below.
        // cacheImageLoader keeps whatever reference that field holds at that moment.
        VCacheSDK.initSDK(VApplication.getContext());
        cacheBitmap = VCacheBitmap.getInstance();
        cacheObject = new VCacheObject(StorageMgr.CACHE_TEMP_CACHE);
        cacheImageLoader = VCacheSDK.imageLoader;
    }

    public static Object getMemoryObj(String cacheName) {
        // Returns null both for an absent key and for a key stored with a null object.
        return memoryObjMap.get(cacheName);
    }

    public static void putMemoryObj(String cacheName, Object object) {
        memoryObjMap.put(cacheName, object);
    }

    public static double getMemoryNum(String cacheName) {
        // The containsKey check avoids unboxing a missing entry. An absent key reads as 0, the
        // same as a stored 0.
        if (memoryNumMap.containsKey(cacheName)) {
            return memoryNumMap.get(cacheName);
        }
        return 0;
    }

    public static void putMemoryNum(String cacheName, double value) {
        memoryNumMap.put(cacheName, value);
    }
}
