package com.bririrex.app.sdk.utils.filecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * 缓存库入口：初始化网络图片加载器 (Volley ImageLoader + VCacheBitmap 内存缓存)
 */
public class VCacheSDK {

    public static VImageLoader imageLoader;

    public static synchronized void initSDK(Context context) {
        if (imageLoader != null) {
            return;
        }
        RequestQueue queue = Volley.newRequestQueue(context.getApplicationContext());
        imageLoader = new VImageLoader(queue, VCacheBitmap.getInstance());
    }

    /**
     * ImageLoader that can also answer from its memory cache alone, off the UI thread.
     */
    public static class VImageLoader extends ImageLoader {
        private final ImageCache imageCache;

        public VImageLoader(RequestQueue queue, ImageCache imageCache) {
            super(queue, imageCache);
            this.imageCache = imageCache;
        }

        /**
         * The cached image of url as get(url, listener) stores it (no size limit, CENTER_INSIDE),
         * or null when it is not in memory.
         */
        public ImageContainer getCacheImageContainer(String url) {
            if (url == null) {
                return null;
            }
            String cacheKey = "#W0#H0#S" + ImageView.ScaleType.CENTER_INSIDE.ordinal() + url;
            Bitmap bitmap = imageCache.getBitmap(cacheKey);
            if (bitmap == null) {
                return null;
            }
            return new ImageContainer(bitmap, url, null, null);
        }
    }
}
