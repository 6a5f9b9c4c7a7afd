package com.bririrex.app.sdk.utils.filecache.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.bririrex.app.sdk.utils.filecache.VCacheSDK;
import com.bririrex.app.sdk.utils.filecache.utils.Utils;

import java.util.HashMap;

/**
 * Handles fetching an image from a URL as well as the life-cycle of the
 * associated request.
 */

public class VNetworkImageView extends ImageView {

    /**
     * Called on the UI thread once an image is shown for the current URL, or when the same URL is
     * found already loaded.
     */
    public interface OnLoadedListener {
        void onLoaded(VNetworkImageView view);
    }

    public int index = 0;
    private static final String TAG = "VNetworkImageView";
    /** The URL of the network image to load */
    private String mUrl;

    /**
     * Resource ID of the image to be used as a placeholder until the network
     * image is loaded.
     */
    private int mDefaultImageId = 0;

    /**
     * Resource ID of the image to be used if the network response fails.
     */
    private int mErrorImageId;

    private boolean isNetCapacityEnable = true;
    private ColorDrawable colorDrawable = new ColorDrawable();

    /** Local copy of the ImageLoader. */
    private ImageLoader mImageLoader;
    /** Current ImageContainer. (either in-flight or finished) */
    private ImageLoader.ImageContainer mImageContainer;
    private Bitmap bitmapHandler = null;
    private boolean isInLayoutPass = false;
    private String aveColorAarrggbb;
    private long delayLoadTime = 0;
    private boolean isSleeping = false;
    private Thread currentLoadThread;
    private HashMap<String, Object> tagMap;
    private OnLoadedListener onLoadedListener;

    public VNetworkImageView(Context context) {
        super(context);
    }

    public VNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTagObj(String key, Object obj) {
        if (tagMap == null)
            tagMap = new HashMap<String, Object>();
        tagMap.put(key, obj);
    }

    public Object getTagObj(String key) {
        return tagMap != null ? tagMap.get(key) : null;
    }

    public Object removeTagObj(String key) {
        return tagMap != null ? tagMap.remove(key) : null;
    }

    public void cleanTagObj() {
        tagMap = null;
    }

    /**
     * ImageView's own code also calls these setters, for example during construction from XML.
     * Such calls are passed straight through; only calls from outside turn off network loading and
     * cancel the pending request, so a manual image is not overwritten later.
     */
    private void onUserSetImage(Object obj) {
        final String PARENT = ImageView.class.getName();
        StackTraceElement[] stackTraces = Thread.currentThread().getStackTrace();
        for (StackTraceElement stackTrace : stackTraces) {
            if (PARENT.equals(stackTrace.getClassName())) {
                setImageReal(obj);
                return;
            }
        }
        isNetCapacityEnable = false;
        if (mImageContainer != null) {
            // If the container is non-null, it implies that the request was
            // already started
            // Standard cleanup.
            mImageContainer.cancelRequest();
            mImageContainer = null;
        }
        setImageReal(obj);

    }

    private void setImageReal(Object obj) {
        if (obj == null) {
            super.setImageBitmap(null);
        } else if (obj instanceof Bitmap) {
            super.setImageBitmap((Bitmap) obj);
        } else if (obj instanceof Drawable) {
            super.setImageDrawable((Drawable) obj);
        } else if (obj instanceof Integer) {
            super.setImageResource((Integer) obj);
        } else if (obj instanceof Uri) {
            super.setImageURI((Uri) obj);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        onUserSetImage(bm);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        onUserSetImage(drawable);
    }

    @Override
    public void setImageResource(int resId) {
        onUserSetImage(resId);
    }

    @Override
    public void setImageURI(Uri uri) {
        onUserSetImage(uri);
    }

    /**
     * 尝试加载图片
     * @param url 下载图片Url
     * @param avecolor argb颜色编码值,如0x01aa7b或#01aa7b,省略透明度时为ff
     */
    public void setImageUrl(String url, String avecolor) {
        setImageUrl(url,avecolor, VCacheSDK.imageLoader);
    }

    /**
     * 设置加载网络图片前的延迟时间
     * @param milliseconds
     */
    public void setDelayLoadNetworkImage(long milliseconds) {
        this.delayLoadTime = milliseconds;
    }

    /**
     * Sets URL of the image that should be loaded into this view.
     *
     * NOTE: If applicable, {@link VNetworkImageView#setDefaultImageResId(int)}
     * and {@link VNetworkImageView#setErrorImageResId(int)} should be called
     * prior to calling this function.
     *
     * @param url        The URL that should be loaded into this ImageView.
     * @param imageLoader ImageLoader that will be used to make the request.
     */
    public void setImageUrl(String url,String avecolor, ImageLoader imageLoader) {
        if (!Utils.isNetworkUrl(url)) {
            Log.v(TAG, "VNetworkImageView url is invalid:" + url);
            return;
        }
        mUrl = url;
        updateAvecolor(avecolor);
        mImageLoader = imageLoader;
        isNetCapacityEnable = true;
        // The URL has potentially changed. See if we need to load it.
        isInLayoutPass = false;
        loadImageIfNecessary();
    }


    /**
     * Normalises the colour to 8 hex digits AARRGGBB: "01aa7b" becomes "ff01aa7b", "abc" becomes
     * "ffaabbcc", "1abc" becomes "11aabbcc", and 2 or fewer digits become fully transparent.
     * Lengths over 8 clear the colour.
     */
    private void updateAvecolor(String avecolor){
        if(avecolor==null)
            this.aveColorAarrggbb =null;
        else{
            // Every "0x" and "#" is removed, not only a leading one.
            String color =avecolor.replace("0x", "").replace("#", "");
            switch (color.length()) {
                case 8: aveColorAarrggbb= color;break;
                case 7: aveColorAarrggbb= "0"+color;break;
                case 6: aveColorAarrggbb= "ff"+color;break;
                case 5: aveColorAarrggbb= "ff0"+color;break;
                case 4:
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < 4; i++) {
                        sb.append(color.charAt(i));
                        sb.append(color.charAt(i));
                    }
                    aveColorAarrggbb= sb.toString();break;
                case 3:
                    sb = new StringBuilder("ff");
                    for (int i = 0; i < 3; i++) {
                        sb.append(color.charAt(i));
                        sb.append(color.charAt(i));
                    }
                    aveColorAarrggbb= sb.toString();break;
                case 2:
                case 1:
                case 0:
                    aveColorAarrggbb = "00000000";break;
                default:
                    aveColorAarrggbb = null;
            }
        }
    }

    /**
     * Sets the default image resource ID to be used for this view until the
     * attempt to load it completes.
     */
    public void setDefaultImageResId(int defaultImage) {
        mDefaultImageId = defaultImage;
    }

    /**
     * Sets the error image resource ID to be used for this view in the event
     * that the image requested fails to load.
     */
    public void setErrorImageResId(int errorImage) {
        mErrorImageId = errorImage;
    }

    /**
     * Loads the image for the view if it isn't already loaded.
     */
    private void loadImageIfNecessary() {
        if (!isNetCapacityEnable) {
            return;
        }
        int width = getWidth();
        int height = getHeight();

        // if the view's bounds aren't known yet, and this is not a
        // wrap-content/wrap-content
        // view, hold off on loading the image.
        boolean isFullyWrapContent = getLayoutParams() != null
                && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT
                && getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT;
        // Both sizes are 0 before the first layout; onLayout calls back in here once the bounds
        // are known.
        if (width == 0 && height == 0 && !isFullyWrapContent) {
            return;
        }

        // if the URL to be loaded in this view is empty, cancel any old
        // requests and clear the
        // currently loaded image.
        if (TextUtils.isEmpty(mUrl)) {
            if (mImageContainer != null) {
                mImageContainer.cancelRequest();
                mImageContainer = null;
            }
            setDefaultImageOrNull();
            return;
        }

        // if there was an old request in this view, check if it needs to be
        // canceled.
        if (mImageContainer != null && mImageContainer.getRequestUrl() != null) {
            // The same URL with a live bitmap means nothing needs reloading; the listener is still
            // told, so callers see a load on each request.
            if (mImageContainer.getRequestUrl().equals(mUrl)
                    && bitmapHandler != null && !bitmapHandler.isRecycled()) {
                // if the request is from the same URL and already loaded, return.
                if (onLoadedListener != null)
                    onLoadedListener.onLoaded(this);
                return;
            }
            // otherwise cancel the pre-existing request.
            mImageContainer.cancelRequest();
            setDefaultImageOrNull();
        } else {
            setDefaultImageOrNull();
        }
        // Wakes the worker of an earlier delayed load; that worker then sees a changed URL and
        // drops its result.
        if (isSleeping && delayLoadTime > 0) {
            isSleeping = false;
            currentLoadThread.interrupt();
        }
        // The pre-existing content of this view didn't match the current URL.
        // Load the new image
        // from the network.
        Utils.asyncTaskExec(new AsyncTask<Void, Void, ImageLoader.ImageContainer>() {
            // Captures the URL at scheduling time; both stages compare it with mUrl and quietly
            // drop the work if the view has moved on to another URL or was detached.
            String requestUrl = mUrl;

            @Override
            protected ImageLoader.ImageContainer doInBackground(Void... arg0) {
                return loadContainer(arg0);
            }

            @Override
            protected void onPostExecute(ImageLoader.ImageContainer result) {
                deliverContainer(result);
            }

            protected ImageLoader.ImageContainer loadContainer(Void... arg0) {
                currentLoadThread = Thread.currentThread();
                isSleeping = true;
                Utils.sleep(delayLoadTime);
                isSleeping = false;
                if (!isNetCapacityEnable || !requestUrl.equals(mUrl)) {
                    return null;
                }

                // Runs off the UI thread after the optional delay and checks only the cache; any
                // network request starts later, on the UI thread.
                return ((VCacheSDK.VImageLoader) mImageLoader).getCacheImageContainer(mUrl);
            }

            protected void deliverContainer(ImageLoader.ImageContainer result) {
                if (!isNetCapacityEnable || !requestUrl.equals(mUrl)) {
                    return;
                }
                if (result != null) {
                    // A cache hit is delivered as immediate, so during a layout pass onResponse
                    // sends it on again as non-immediate.
                    imageListener.onResponse(result, true);
                    mImageContainer = result;
                } else {
                    // Not cached: cancel any old request and start a network request.
                    if (mImageContainer != null) {
                        mImageContainer.cancelRequest();
                        mImageContainer = null;
                    }

                    mImageContainer = mImageLoader.get(requestUrl, imageListener);
                }
            }
        });

    }

    private boolean isAveColorValid() {
        return !TextUtils.isEmpty(aveColorAarrggbb) && !TextUtils.isEmpty(mUrl);
    }

    /**
     * Fallback order is: the average colour when one is set, then the default resource, then an
     * empty image. A colour that cannot be parsed leaves the current image unchanged. The bitmap of
     * an earlier URL no longer counts as loaded.
     */
    private void setDefaultImageOrNull() {
        bitmapHandler = null;
        if (isAveColorValid()) {
            try {
                colorDrawable.setColor(Color.parseColor("#" + aveColorAarrggbb));
                setImageReal(colorDrawable);
            } catch (Exception e) {
            }
        } else if (mDefaultImageId != 0) {
            setImageReal(mDefaultImageId);
        } else {

            setImageReal(null);
        }
    }
    /**
     * 根据aveColorAarrggbb颜色值生成与控件同尺寸的纯色Bitmap
     * @return Bitmap
     */
    public Bitmap getBitmapColor(){
        try {
            if (!isAveColorValid()){
                return null;
            }
            String pixelsData = aveColorAarrggbb;
            Bitmap bitmap;
            int width = getWidth();
            int height = getHeight();
            // Returns null before layout, when the view has no size.
            if(width==0||height==0){
                return null;
            }
            switch (getScaleType()) {
                case FIT_START:
                case FIT_END:
                case FIT_CENTER:{
                    int divisor = divisor(width, height);
                    width/=divisor;
                    height/=divisor;
                    break;
                }
                default:
                    break;
            }

            // Splits from the right, so the last six digits are RGB and whatever comes before them
            // is alpha.
            int argb = pixelsData.length();
            String blue = pixelsData.substring(argb-2, argb);
            String green = pixelsData.substring(argb-4, argb-2);
            String red = pixelsData.substring(argb-6, argb-4);
            String alpha = pixelsData.substring(0, argb-6);
            // The bitmap uses the full view size; the width and height reduced above are not used
            // for it.
            bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);

            canvas.drawARGB(Integer.parseInt(alpha, 16),Integer.parseInt(red, 16),Integer.parseInt(green, 16),Integer.parseInt(blue, 16));
            return bitmap;
        } catch (OutOfMemoryError e) {
            // Running out of memory returns null instead of crashing the view.
            System.gc();
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * Euclid's greatest common divisor, e.g. divisor(1920, 1080) = 120. It returns 1 when b is 0.
     */
    public static int divisor(int a, int b) {
        if (b == 0) {
            return 1;
        } else {
            int c = a % b;
            if (c == 0) {
                return b;
            } else {
                return divisor(b, c);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            if (isNetCapacityEnable) {
                // While network loading is active, the view draws nothing until a bitmap has
                // arrived, unless an average colour or a default or error image is set.
                if (!isAveColorValid() && mDefaultImageId == 0 && mErrorImageId == 0 &&
                        (bitmapHandler == null || bitmapHandler.isRecycled()))
                    return;
            }
            super.onDraw(canvas);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        isInLayoutPass = true;
        loadImageIfNecessary();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching turns network loading off, so any loads still queued drop their results; the
        // view loads again only after a new setImageUrl call.
        if (isNetCapacityEnable) {
            isNetCapacityEnable = false;
            if (mImageContainer != null) {
                // If the view was bound to an image request, cancel it and clear
                // out the image from the view.
                mImageContainer.cancelRequest();
                mImageContainer = null;
            }
        }
        setImageReal(null);
        bitmapHandler = null;
        // Emptied rather than nulled, so the mUrl.equals(...) checks in callbacks that arrive late
        // do not throw and simply fail to match.
        mUrl = "";
        super.onDetachedFromWindow();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    /**
     * Listener for getting responses from the ImageLoader
     */
    private ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (mErrorImageId != 0) {
                setImageReal(mErrorImageId);
            }
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            boolean isNull = response.getBitmap() == null && mDefaultImageId == 0;
            // Responses for any URL other than the current one are ignored. A response with no
            // bitmap is also ignored when there is no default resource.
            if (isNull || !mUrl.equals(response.getRequestUrl())) {
                return;
            }
            // Immediate hits during layout are handed on the same way as normal delivery; the flag
            // is not used to defer setting the image.
            if (isImmediate && isInLayoutPass) {
                onResponse(response, false);
                return;
            }
            if (response.getBitmap() != null && !response.getBitmap().isRecycled()) {
                bitmapHandler = response.getBitmap();
                setImageReal(bitmapHandler);
            } else if (mDefaultImageId != 0) {
                setImageReal(mDefaultImageId);
            } else {
                setImageReal(null);
            }
            if(onLoadedListener!=null)
                onLoadedListener.onLoaded(VNetworkImageView.this);
        }
    };

    public void setOnLoadedListener(OnLoadedListener onLoadedListener) {
        this.onLoadedListener = onLoadedListener;
    }

}
