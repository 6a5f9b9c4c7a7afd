/*
 * Process-wide LRU bitmap cache behind Volley's ImageLoader.ImageCache, created lazily on the
 * first getInstance call. The synchronized accessor keeps concurrent first calls from building two
 * caches.
 */
package com.bririrex.app.sdk.utils.filecache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * 图片内存缓存（LRU，占最大内存的 1/8），供 VCacheSDK 的 ImageLoader 使用
 */
public class VCacheBitmap implements ImageLoader.ImageCache {
    private static VCacheBitmap instance;
    private final LruCache<String, Bitmap> cache;

    private VCacheBitmap() {
        // The budget is measured in bytes to match sizeOf; with 256 MiB of maxMemory it is 32 MiB.
        // Past that limit, the least recently used bitmaps are evicted.
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public static synchronized VCacheBitmap getInstance() {
        if (instance == null) {
            instance = new VCacheBitmap();
        }
        return instance;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
