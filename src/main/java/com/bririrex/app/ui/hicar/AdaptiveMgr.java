/*
 * Scales layout sizes designed for a fixed reference screen to the real display. initScreen reads
 * the display size once, places its width-to-height ratio in one of four bands and picks that
 * band's reference width and height. The scaling methods then multiply a design value by the ratio
 * of real size to reference size. The static helpers apply these sizes to a view's RelativeLayout
 * or LinearLayout params, and initTitleScreen sizes a title icon and its text for each band.
 * initScreen must run before any scaling, because the reference size is zero until a band matches.
 */
package com.bririrex.app.ui.hicar;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.ui.util.DisplayUtils;

/**
 * 按屏幕比例缩放View尺寸
 */
public class AdaptiveMgr {
    private static final String TAG = "AdaptiveMgr";
    /**
     * Created lazily in getInstance; volatile so the double-checked lock hands other threads a
     * fully built object.
     */
    private static volatile AdaptiveMgr instance;
    public int screen_w;
    public int screen_h;
    private float screen_scale;
    /**
     * Each band is half-open (min inclusive, max exclusive) and the bands meet end to end, so a
     * ratio from 0.3 up to 2.8 falls in exactly one of them; the int fields are the reference
     * sizes chosen for a band.
     */
    private float scale_3_4_min = 0.3f, scale_3_4_max = 1.0f;// 3:4
    private int wight_960 = 960, wight_1280 = 1024;
    private float scale_4_3_min = 1.0f, scale_4_3_max = 1.5f;// 4:3
    private int wight_1024 = 820, wight_768 = 768;
    private float scale_16_9_min = 1.5f, scale_16_9_max = 1.9f;// 16:9
    private int wight_1920 = 1728, wight_1080 = 1080;
    private float scale_24_9_min = 1.9f, scale_24_9_max = 2.8f;// 24:9
    private int wight_720 = 720;

    /**
     * Zero until initScreen matches a band; a ratio outside 0.3 to 2.8 leaves the previous values
     * in place.
     */
    private int screen_standard_w, screen_standard_h;// 当前屏幕比例对应的标准尺寸

    public static int MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;
    public static int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * -1 and -2 are the values of ViewGroup's MATCH_PARENT and WRAP_CONTENT, and the params
     * helpers pass negative values through without scaling.
     */
    private AdaptiveMgr() {
        MATCH_PARENT = -1;
        WRAP_CONTENT = -2;
    }

    public static AdaptiveMgr getInstance() {
        if (null == instance) {
            synchronized (AdaptiveMgr.class) {
                if (null == instance) {
                    instance = new AdaptiveMgr();
                }
            }
        }
        return instance;
    }

    public void initScreen(Context context) {
        DisplayMetrics dm = DisplayUtils.getDisplaySize(context);
        screen_w = dm.widthPixels;
        screen_h = dm.heightPixels;
        // For example, a 1920 by 1080 display gives 1.777, which falls in the 16:9 band and
        // selects 1728 by 1080 as the reference size.
        screen_scale = (float) screen_w / screen_h;
        // The 3:4 check stands alone, but its range ends where the 4:3 range starts, so the chain
        // below cannot overwrite what it sets.
        if (isScreen3_4()) {
            screen_standard_w = wight_960;
            screen_standard_h = wight_1280;
        }
        if (isScreen4_3()) {
            screen_standard_w = wight_1024;
            screen_standard_h = wight_768;
        } else if (isScreen16_9()) {
            screen_standard_w = wight_1920;
            screen_standard_h = wight_1080;
        } else if (isScreen24_9()) {
            screen_standard_w = wight_1920;
            screen_standard_h = wight_720;
        }
        VLog.v(TAG, "screen_w=" + screen_w + " screen_h=" + screen_h + " screen_scale=" + screen_scale);
    }

    /** 获取当前分辨率下对应宽度 */
    public int getScaleWight(float wight) {
        // Truncates toward zero. On a 1920 by 1080 display, 216 becomes 1920*216/1728 = 240.
        return (int) ((screen_w * wight) / screen_standard_w);
    }

    /** 获取当前分辨率下对应高度 */
    public int getScaleheigth(float h) {
        // Uses the same rule on the height axis. On a 1920 by 1080 display the reference height is
        // 1080, so heights come back unchanged.
        return (int) ((screen_h * h) / screen_standard_h);
    }

    public boolean isScreen3_4() {
        return screen_scale >= scale_3_4_min && screen_scale < scale_3_4_max;
    }

    public boolean isScreen4_3() {
        return screen_scale >= scale_4_3_min && screen_scale < scale_4_3_max;
    }

    public boolean isScreen16_9() {
        return screen_scale >= scale_16_9_min && screen_scale < scale_16_9_max;
    }

    public boolean isScreen24_9() {
        return screen_scale >= scale_24_9_min && screen_scale < scale_24_9_max;
    }

    /*************** 给View设置适合当前分辨率的宽高 ***************/
    public static RelativeLayout.LayoutParams setRelativeParamsSite(View view, float w, float h) {
        // With no view, the raw values are returned unscaled and nothing is applied.
        if (view == null) {
            return new RelativeLayout.LayoutParams((int) w, (int) h);
        }
        // Builds a new params object from the view's current params and accepts any params type,
        // then attaches it to the view.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(view.getLayoutParams());
        // Negative sizes such as MATCH_PARENT or WRAP_CONTENT are flags and are kept as they are.
        if (w < 0) {
            params.width = (int) w;
        } else {
            params.width = getInstance().getScaleWight(w);
        }
        if (h < 0) {
            params.height = (int) h;
        } else {
            params.height = getInstance().getScaleheigth(h);
        }
        view.setLayoutParams(params); // 使设置好的布局参数应用到控件上
        return params;
    }

    /*************** 给View设置适合当前分辨率的宽高 ***************/
    public static RelativeLayout.LayoutParams setOldRelativeParamsSite(View view, float w, float h) {
        if (view == null) {
            return new RelativeLayout.LayoutParams((int) w, (int) h);
        }
        // Edits the view's existing params in place, so margins and rules are kept. The view must
        // already hold RelativeLayout params, or the cast throws ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (w < 0) {
            params.width = (int) w;
        } else {
            params.width = getInstance().getScaleWight(w);
        }
        if (h < 0) {
            params.height = (int) h;
        } else {
            params.height = getInstance().getScaleheigth(h);
        }
        view.setLayoutParams(params); // 使设置好的布局参数应用到控件上
        return params;
    }

    /*************** 这个是用当前分辨率来放置view的参数 ***************/
    public static RelativeLayout.LayoutParams setNowRelativeParamsSite(View view, int w, int h) {
        if (view == null) {
            return new RelativeLayout.LayoutParams(w, h);
        }
        // Writes the given pixel sizes without scaling, for values already computed for this
        // screen. The same cast rule applies as in the Old variant.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.width = w;
        params.height = h;
        view.setLayoutParams(params); // 使设置好的布局参数应用到控件上
        return params;// 返回 RelativeParams让使用者可以自定义使用
    }

    public static LinearLayout.LayoutParams setLinearParamsSite(View view, float w, float h) {
        if (view == null) {
            return new LinearLayout.LayoutParams((int) w, (int) h);
        }
        // Works like setRelativeParamsSite for a LinearLayout parent: new params, negative values
        // passed through, positive values scaled.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(view.getLayoutParams());
        if (w < 0) {
            params.width = (int) w;
        } else {
            params.width = getInstance().getScaleWight(w);
        }
        if (h < 0) {
            params.height = (int) h;
        } else {
            params.height = getInstance().getScaleheigth(h);
        }
        view.setLayoutParams(params); // 使设置好的布局参数应用到控件上
        return params;
    }

    /*************** 给View设置适合当前分辨率的宽高 ***************/
    public static LinearLayout.LayoutParams setOldLinearParamsSite(View view, float w, float h) {
        if (view == null) {
            return new LinearLayout.LayoutParams((int) w, (int) h);
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (w < 0) {
            params.width = (int) w;
        } else {
            params.width = getInstance().getScaleWight(w);
        }
        if (h < 0) {
            params.height = (int) h;
        } else {
            params.height = getInstance().getScaleheigth(h);
        }
        view.setLayoutParams(params); // 使设置好的布局参数应用到控件上
        return params;
    }

    /*************** 这个是用当前分辨率来放置view的参数 ***************/
    public static LinearLayout.LayoutParams setNowLinearParamsSite(View view, int w, int h) {
        if (view == null) {
            return new LinearLayout.LayoutParams(w, h);
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.width = w;
        params.height = h;
        view.setLayoutParams(params); // 使设置好的布局参数应用到控件上
        return params;// 返回 LinearParams让使用者可以自定义使用
    }

    /*************** 给分辨率放大缩小Title ***************/
    public void initTitleScreen(ViewGroup fl_title) {
        // Expects the icon as child 0 and the text as child 1; any other layout makes these casts
        // fail.
        ImageView iv_icon = (ImageView) fl_title.getChildAt(0);
        TextView textView = (TextView) fl_title.getChildAt(1);
        // Each band has its own design sizes. The icon is scaled on both axes, while the margin
        // and text size follow the width scale. The text size is in pixels, so the scaled value is
        // not multiplied again by display density. No branch runs if initScreen found no band.
        if (isScreen3_4()) {
            LinearLayout.LayoutParams params = setLinearParamsSite(iv_icon, 110, 110);
            params.leftMargin = getScaleWight(6);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getScaleWight(46));
        } else if (isScreen4_3()) {
            LinearLayout.LayoutParams params = setLinearParamsSite(iv_icon, 120, 120);
            params.leftMargin = getScaleWight(6);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getScaleWight(46));
        } else if (isScreen16_9()) {
            LinearLayout.LayoutParams params = setLinearParamsSite(iv_icon, 216, 216);
            params.leftMargin = getScaleWight(10);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getScaleWight(82));
        } else if (isScreen24_9()) {
            LinearLayout.LayoutParams params = setLinearParamsSite(iv_icon, 140, 140);
            params.leftMargin = getScaleWight(17);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getScaleWight(50));
        }
    }
}
