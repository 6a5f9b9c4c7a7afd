/*
 * Static helpers for screen and window work: keep-awake, fullscreen and immersive flags, display
 * size, soft navigation keys, status bar and notch sizes, dp/sp/px conversion, and drawing views
 * and bitmaps into new bitmaps. The methods keep no mutable state of their own, and several read
 * the application through VApplication.getApplication(). getDisplaySize feeds isFoldingScreen,
 * updateBottomDialogWidth and updateTabLayoutTabViewPadding, and hasSoftKey gates
 * getVirtualBarHeight. dip2px supplies the margins and paddings that the layout helpers compute.
 * The clipping overload of makeBitmapFromFilmView first builds the full bordered bitmap and then
 * crops it.
 */
package com.bririrex.app.ui.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.cam.ddpplugins50pro.R;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.libvlc.Util;
import com.bririrex.app.ui.fragment.HomeFragmentPageAdapter;
import com.bririrex.app.ui.widget.TabLayout;

import java.lang.reflect.Method;

public class DisplayUtils {
	private static final String TAG = "DisplayUtils";
	public static final float ONROAD_PIC_SINGLE_SCALE_SIZE = 0.5f;
	public static final float ONROAD_PIC_ITEM_SCALE_SIZE = 0.8f;

	public static void keepScreenOn(final Activity activity, boolean status) {
		// A null activity is ignored rather than throwing.
		if (activity == null) {
			return;
		}
		// Sets the keep-screen-on flag when status is true and clears it when status is false.
		activity.getWindow().setFlags(status ? WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON : 0,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	}

	/**
	 * 保持全屏
	 */
	@SuppressLint("NewApi")
    public static void keepFullScreen(final Activity activity, final View contentView, boolean status) {
		// Delegates with force set to false; the four-argument form changes system UI flags only
		// when force is true.
		keepFullScreen(activity, contentView, status, false);
	}
	
	/**
	 * The view's system UI changes only when all of these hold: Honeycomb or later with a
	 * navigation bar, hasCombBar false, Jelly Bean or later, and force true. Otherwise the call
	 * has no effect. A status of true hides the bars and false shows them.
	 */
	@SuppressLint("NewApi")
	public static void keepFullScreen(final Activity activity, final View contentView, boolean status, boolean force) {
		// 判断是Android X版本 并且有虚拟键
		if (Util.isHoneycombOrLater() && Util.hasNavBar()) {
			if (!hasCombBar()) {
				if (Util.isJellyBeanOrLater() && force) {
					if (status) {
						hideSystemUI(contentView);
					} else {
						showSystemUI(contentView);
					}
				}
			}
		}
	}

	/**
	 * Immersive sticky mode hides both bars and lets them reappear only briefly on a swipe, while
	 * the layout flags lay content out as if the bars were absent.
	 */
	@SuppressLint("NewApi")
	private static void hideSystemUI(View contentView) {
		contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	/**
	 * Drops the hide flags so the bars return, but keeps the three layout flags so content stays
	 * sized to the full screen and does not jump when the bars toggle.
	 */
	@SuppressLint("NewApi")
	private static void showSystemUI(View contentView) {
		contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
	}

	/** 是否隐藏标题栏 */
	public static void disableTitleBar(Activity activity, boolean disableTitle) {
		// FULLSCREEN and FORCE_NOT_FULLSCREEN conflict, so each branch sets one and clears the
		// other.
		if (disableTitle) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		} else {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	public static boolean hasCombBar() {
		// True only on devices with no phone radio running API 11 to 16 inclusive.
		return !isPhone() && Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT <= 16;
	}

	/** 是否是手机设备 */
	public static boolean isPhone() {
		// PHONE_TYPE_NONE marks a device without telephony; any other type counts as a phone.
		TelephonyManager telephony = (TelephonyManager) VApplication.getApplication()
				.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		return telephony.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

	@SuppressLint("NewApi")
    public static DisplayMetrics getDisplaySize(Context context) {
		// On API 17 and later only widthPixels and heightPixels are filled, from the real size
		// including system bars, and the other fields of this new object stay unset, so callers
		// should read just those two.
		DisplayMetrics metrics = new DisplayMetrics();
		if (Util.isJelly_Bean_Mr1OrLater()) {
			WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			Point point = new Point();
			display.getRealSize(point);
			metrics.widthPixels = point.x;
			metrics.heightPixels = point.y;
		}else{
			// Older versions fall back to the resource metrics, which describe the app area and
			// may leave out system bars.
			metrics = context.getResources().getDisplayMetrics();
		}
		return metrics;
	}

	/** 处理UI控件横向显示不下 */
	public static String turnTwoHalfString(TextView textView, String text) {
		if (textView == null 
				|| text == null){
			return "";
		}
		// Measures with the view's own paint, so its font size and typeface are taken into
		// account.
		float size = textView.getPaint().measureText(text);
		// Splits only when the measured width exceeds the view's current width; a view not yet
		// laid out has width 0, so any text with measurable width would be split.
		if (textView.getWidth() < Math.ceil(size)){
			int len = text.length();
			// Breaks at len / 2 with the shorter half first: "ABCDE" becomes "AB" and "CDE" on two
			// lines, and text of two characters or fewer comes back unchanged.
			if (len > 2){
				String firstString = text.substring(0, len / 2);
				String lastString = text.substring(len / 2);
				text = firstString + "\n" + lastString;
			}
		}
		return text;
	}

	/**
	 * 判断是否有虚拟键
	 */
	@SuppressLint("NewApi")
    public static boolean hasSoftKey() {
		// Starts from the framework's config_showNavigationBar resource, or false if that id is
		// absent. The system property read below overrides it with "1" meaning no soft keys and
		// "0" meaning soft keys, and any other value leaves it as is.
		boolean isSoftShowing = false;
		Resources resources = VApplication.getApplication().getResources();
		int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
		if (id > 0) {
			isSoftShowing = resources.getBoolean(id);
		}
		try {
			// SystemProperties is hidden API, so it is reached through reflection, and any failure
			// lands in the catch block.
			Class<?> sysClass = Class.forName("android.os.SystemProperties");
			Method get = sysClass.getMethod("get", String.class);
			String mainKeys = (String)get.invoke(sysClass, "qemu.hw.mainkeys");
			if ("1".equals(mainKeys)) {
				isSoftShowing = false;
			} else if ("0".equals(mainKeys)) {
				isSoftShowing = true;
			}
		} catch (Exception e) {
			VLog.e("displayutils.hasSoftKey", e);
			// 反射失败时，ICS及以上根据是否有实体菜单键判断
			if (Util.isICSOrLater()) {
				isSoftShowing = !ViewConfiguration.get(VApplication.getApplication())
						.hasPermanentMenuKey();
			}
		}
		return isSoftShowing;
	}
	/** 虚拟键的高度 */
	public static int getVirtualBarHeight(Context context,boolean isLandscape) {
		// Returns 0 when hasSoftKey reports no soft keys, skipping the reflection.
		if (!hasSoftKey()) {
			return 0;
		}
		int vh = 0;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		try {
			@SuppressWarnings("rawtypes")
			Class displayClass = Class.forName("android.view.Display");
			@SuppressWarnings("unchecked")
			Method method = displayClass.getMethod("getRealMetrics", DisplayMetrics.class);
			method.invoke(display, dm);
			if (isLandscape) {
				vh = dm.widthPixels - windowManager.getDefaultDisplay().getWidth();
			} else {
				vh = dm.heightPixels - windowManager.getDefaultDisplay().getHeight();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vh;
	}
	/** 根据手机的分辨率从 dip 的单位 转成为 px(像素) */
	public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to nearest for non-negative input: 10 dp at
        // density 2.75 is 27.5 + 0.5 = 28.0, which gives 28. Negative results truncate toward zero
        // instead.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

	/** 得到Float 的Dip */
	public static float dip2pxReturnFloat(Context context, float dpValue) {
		// Same conversion without the rounding, keeping fractional pixels.
		float scale = context.getResources().getDisplayMetrics().density;
        return dpValue * scale;
	}

	/** 根据手机的分辨率从 px(像素) 的单位 转成为 dp */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Inverse of dip2px with the same rounding: 28 px at density 2.75 is 10.18 + 0.5, which
        // casts to 10.
        return (int) (pxValue / scale + 0.5f);
    }
    public static int px2sp(Context context, float pxValue) {
        // scaledDensity includes the user's font size setting, so sp values follow it while dp
        // values do not.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }
    /**
     * sp转成px
     */
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
	/**
	 * 画影片的边边和logo
	 */
	/*
	 * 213-320像素 放大4倍, 320-480像素 放大3倍, 480-640像素 放大2倍, 其他 原大小
	 */
	public static Bitmap makeBitmapFromFilmView(Context context, View contentLayout,
			Bitmap bitmap, int screenWidth, int bitmapHeight, boolean hasBorder) {
		// Picks an upscale factor from the width bucket: 213–319 gives 4, 320–479 gives 3, 480–639
		// gives 2, and anything else, including widths under 213, gives 1. For example, width 360
		// with a 200x100 bitmap yields a 600x300 canvas.
		float scale = 1f;
		if (screenWidth >= 213 && screenWidth < 320) {
			scale = 4;
		} else if (screenWidth >= 320 && screenWidth < 480) {
			scale = 3;
		} else if (screenWidth >= 480 && screenWidth < 640) {
			scale = 2;
		} else {
			scale = 1;
		}
		int witdh = (int)(bitmap.getWidth() * scale);
		int height = (int)(bitmap.getHeight() * scale);
		Bitmap scaleBitmap = Bitmap.createBitmap(witdh, height, Config.ARGB_8888);
		Canvas canvas = new Canvas(scaleBitmap);
		// A null source rect draws the whole input bitmap stretched into the scaled bounds.
		canvas.drawBitmap(bitmap, null, new Rect(0, 0, witdh, height), null);

		// 画影片四周及上下边框
		int borderHeight = 0;
		if (hasBorder) {
			Paint borderPaint = new Paint();
			borderPaint.setColor(android.graphics.Color.BLACK);
			borderPaint.setAntiAlias(true);
			borderPaint.setStyle(Style.FILL);
			// The border dimension is given relative to bitmapHeight and is rescaled to the output
			// height with integer math: 20 px with bitmapHeight 150 and height 300 gives 40. A
			// bitmapHeight of 0 throws ArithmeticException.
			int bottomHeight = context.getResources().getDimensionPixelOffset(
					R.dimen.img_film_border);
			// 边框高度按图片缩放比例换算
			borderHeight = bottomHeight * height / bitmapHeight;
			canvas.translate(0, 0);
			// 上下四角矩形
			canvas.drawRect(0, 0, witdh, borderHeight, borderPaint);
			// Both black bands are borderHeight tall and span the full width, painted over the
			// image.
			canvas.drawRect(0, height - borderHeight, witdh, height, borderPaint);
		}
		// 底部的logo文字信息
		if (contentLayout != null) {
			// logoScale fits the layout's width to the output width, and its height scales by the
			// same factor so proportions hold.
			float logoScale = (float)witdh / contentLayout.getWidth();
			// 文本内容放在尺寸缩放后的下边框
			int contentHeight = (int)(contentLayout.getHeight() * logoScale);
			// offest places the scaled layout so its bottom meets the inner edge of the bottom
			// border; the translate then lifts it 5 px more. Without a border, borderHeight is 0
			// and the layout sits 5 px above the image bottom.
			int offest = height - contentHeight - borderHeight;
			// The horizontal term centres the layout and works out to about 0, since its scaled
			// width equals witdh.
			canvas.translate((witdh - contentLayout.getWidth() * logoScale) / 2f, offest - 5);
			// Translating before scaling keeps the offset in output pixels while the layout draws
			// in its own units.
			canvas.scale(logoScale, logoScale);
			contentLayout.draw(canvas);
		}
		return scaleBitmap;
	}

	public static Bitmap makeBitmapFromFilmView(Context context, View contentLayout,
			Bitmap bitmap, int screenWidth, int bitmapHeight, boolean hasBorder,
			RectF clipedRectF) {
		// clipedRectF holds fractions of the scaled bitmap, from 0 to 1 on each side, not pixels.
		Bitmap scaleBitmap = makeBitmapFromFilmView(context, contentLayout, bitmap, screenWidth,
				bitmapHeight, hasBorder);
		// 按clipedRectF的比例区域裁剪
		if (clipedRectF != null) {
			int sWidth = scaleBitmap.getWidth();
			int sHeight = scaleBitmap.getHeight();
			int dWidth = (int)(sWidth * clipedRectF.width());
			int dHeight = (int)(sHeight * clipedRectF.height());
			Rect dRect = new Rect(0, 0, dWidth, dHeight);
			// For example, on a 600x300 bitmap, left 0.25, right 0.75, top 0 and bottom 1 select x
			// 150 to 450 and copy that strip into a 300x300 output.
			Rect sRect = new Rect((int)(sWidth * clipedRectF.left),
					(int)(sHeight * clipedRectF.top), (int)(sWidth * clipedRectF.right),
					(int)(sHeight * clipedRectF.bottom));
			Bitmap output = Bitmap.createBitmap(dWidth, dHeight, Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
			canvas.drawBitmap(scaleBitmap, sRect, dRect, null);
			return output;
		} else {
			return scaleBitmap;
		}
	}

	/** 得到当前的View的宽高 */
	public static int[] getViewdSize(View child) {
		try {
			// UNSPECIFIED on both axes lets the view report its natural size without parent
			// limits; if measuring throws, the last laid-out size is returned, which is 0x0 before
			// layout.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			return new int[] {
					child.getMeasuredWidth(), child.getMeasuredHeight()
			};
		} catch (Exception e) {
			return new int[] {
					child.getWidth(), child.getHeight()
			};
		}
	}

	// 设置RelativeLayout类型控件的LayoutParams
	public static void setViewRelativeLayoutParams(View view, float scale) {
		// The view's params must be RelativeLayout.LayoutParams or the cast throws
		// ClassCastException. Margins and sizes are scaled and truncated, and a width or height
		// holding the negative MATCH_PARENT or WRAP_CONTENT value is multiplied as a plain number
		// too.
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)view.getLayoutParams();
		p.leftMargin = (int)(p.leftMargin * scale);
		p.rightMargin = (int)(p.rightMargin * scale);
		p.topMargin = (int)(p.topMargin * scale);
		p.bottomMargin = (int)(p.bottomMargin * scale);
		p.width = (int)(p.width * scale);
		p.height = (int)(p.height * scale);
		view.setLayoutParams(p);
	}

	// 设置LinearLayout类型控件的LayoutParams
	public static void setViewLinearLayoutLayoutParams(View view, float scale) {
		// Same as the RelativeLayout version, but it requires LinearLayout.LayoutParams; weight
		// and gravity are left alone.
		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams)view.getLayoutParams();
		p.leftMargin = (int)(p.leftMargin * scale);
		p.rightMargin = (int)(p.rightMargin * scale);
		p.topMargin = (int)(p.topMargin * scale);
		p.bottomMargin = (int)(p.bottomMargin * scale);
		p.width = (int)(p.width * scale);
		p.height = (int)(p.height * scale);
		view.setLayoutParams(p);
	}

	/**生成bitmap*/
	public static Bitmap createViewBitmap(View v) {
	    // Uses the current laid-out size, so the view must already be laid out;
	    // Bitmap.createBitmap rejects a width or height of 0.
	    Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Config.ARGB_8888);
	    Canvas canvas = new Canvas(bitmap);
	    v.draw(canvas);
	    return bitmap;
	}
	
    public static int getStatusBarHeight(Context context){
        Resources resources = context.getResources();
        // Looks up the framework's status_bar_height dimension; an id of 0 makes
        // getDimensionPixelSize throw Resources.NotFoundException.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    public static int[] getNotchSizeAtHuawei(Context context) {
	    // Defaults to {0,0}. The vendor class is loaded by name and asked for the notch size
	    // through reflection, and a failure is logged and leaves the default. The return sits in
	    // finally, so the logged value is the one returned.
	    int[] ret = new int[]{0,0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class notchSizeUtilClass = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = notchSizeUtilClass.getMethod("getNotchSize");
            ret = (int[]) get.invoke(notchSizeUtilClass);
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "getNotchSizeAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "getNotchSizeAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "getNotchSizeAtHuawei Exception");
        } finally {
            VLog.i(TAG, "getNotchSizeAtHuawei:" + ret[0] + " " + ret[1]);
            return ret;
        }
    }

    /**
     * 折叠屏设备横向适配
     * @param layout
     */
    public static void updateBottomDialogWidth(View layout, Context context) {
        // Folding screens get wide side margins with the dialog centred; other screens get 12 dp
        // margins with gravity set to bottom. bottom_dialog_bg must exist in layout, and for
        // linear or relative params its parent must be that same layout type.
        if (isFoldingScreen(context)) {
            DisplayMetrics displayMetrics = getDisplaySize(context);
            int widthPixels = displayMetrics.widthPixels;
            View bottomDialogBg = layout.findViewById(R.id.bottom_dialog_bg);
            if (bottomDialogBg.getLayoutParams() instanceof FrameLayout.LayoutParams) {//帧布局
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bottomDialogBg.getLayoutParams();
                // Divides the width into 8 columns after removing nine 12 dp gaps, and each margin
                // covers two columns plus three gaps. For example, width 2200 at density 2 (gap
                // 24) gives (2200 - 216) / 8 = 248, doubled to 496, plus 72, for 568 px per side.
                // The integer division happens before the doubling.
                int maxWidth = (widthPixels - dip2px(context, 12) * 9) / 8 * 2;
                layoutParams.leftMargin = maxWidth + dip2px(context, 12) * 3;
                layoutParams.rightMargin = maxWidth + dip2px(context, 12) * 3;
                bottomDialogBg.setLayoutParams(layoutParams);
            } else if (bottomDialogBg.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bottomDialogBg.getLayoutParams();
                int maxWidth = (widthPixels - dip2px(context, 12) * 9) / 8 * 2;
                layoutParams.leftMargin = maxWidth + dip2px(context, 12) * 3;
                layoutParams.rightMargin = maxWidth + dip2px(context, 12) * 3;
                bottomDialogBg.setLayoutParams(layoutParams);
                ((LinearLayout)bottomDialogBg.getParent()).setGravity(Gravity.CENTER);
            } else if (bottomDialogBg.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomDialogBg.getLayoutParams();
                int maxWidth = (widthPixels - dip2px(context, 12) * 9) / 8 * 2;
                layoutParams.leftMargin = maxWidth + dip2px(context, 12) * 3;
                layoutParams.rightMargin = maxWidth + dip2px(context, 12) * 3;
                bottomDialogBg.setLayoutParams(layoutParams);
                ((RelativeLayout)bottomDialogBg.getParent()).setGravity(Gravity.CENTER);
            }
        } else {
            View bottomDialogBg = layout.findViewById(R.id.bottom_dialog_bg);
            // In both branches, params of any other type are left untouched.
            if (bottomDialogBg.getLayoutParams() instanceof FrameLayout.LayoutParams) {//帧布局
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bottomDialogBg.getLayoutParams();
                layoutParams.leftMargin = dip2px(context, 12);
                layoutParams.rightMargin = dip2px(context, 12);
                bottomDialogBg.setLayoutParams(layoutParams);
            } else if (bottomDialogBg.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bottomDialogBg.getLayoutParams();
                layoutParams.leftMargin = dip2px(context, 12);
                layoutParams.rightMargin = dip2px(context, 12);
                bottomDialogBg.setLayoutParams(layoutParams);
                ((LinearLayout)bottomDialogBg.getParent()).setGravity(Gravity.BOTTOM);
            } else if (bottomDialogBg.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomDialogBg.getLayoutParams();
                layoutParams.leftMargin = dip2px(context, 12);
                layoutParams.rightMargin = dip2px(context, 12);
                bottomDialogBg.setLayoutParams(layoutParams);
                ((RelativeLayout)bottomDialogBg.getParent()).setGravity(Gravity.BOTTOM);
            }
        }
    }

    /**
     * 宽度大于1700且高宽比小于1.3时视为折叠屏
     * @param context
     * @return
     */
    public static boolean isFoldingScreen(Context context) {
        // For example, 2200 wide and 2480 high gives a ratio of about 1.13, so the result is true;
        // a 1080x2340 phone fails the width test.
        DisplayMetrics displayMetrics = getDisplaySize(context);
        return displayMetrics.widthPixels > 1700 && displayMetrics.heightPixels / (float) displayMetrics.widthPixels < 1.3;
    }

    /**
     * 更新底部导航
     * @param tabLayout
     * @param tabLayoutChangeListener
     * @param context
     */
    public static void updateTabLayoutTabViewPadding(TabLayout tabLayout, HomeFragmentPageAdapter tabLayoutChangeListener, Context context) {
        // smallMode is half the screen width. Tab widths come from the last measure pass, so the
        // tabs must already be measured.
        DisplayMetrics displayMetrics = getDisplaySize(context);
        int widthPixels = displayMetrics.widthPixels;
        int smallMode = widthPixels / 2;

        // An empty tab layout is skipped.
        if (tabLayout.getTabAt(0) != null) {
            int titleLengthWidth = 0;
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                titleLengthWidth += tabLayout.getTabAt(i).view.getMeasuredWidth();
            }
            // Padding is reset only when the tabs overflow the screen or fill no more than half of
            // it; in between, they keep their current padding.
            if (titleLengthWidth > widthPixels || titleLengthWidth <= smallMode) {//主界面底部控件显示
                // For example, width 1080 at density 3 gives smallMode 540, then (540 - 144 - 48)
                // / 4 = 87, plus 24, for 111 px on both sides of every tab.
                int padding = ((smallMode - DisplayUtils.dip2px(context, 48) - DisplayUtils.dip2px(context, 16)) / 4) + DisplayUtils.dip2px(context, 8);
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    ViewCompat.setPaddingRelative(tabLayout.getTabAt(i).view, padding, 0, padding, 0);
                }
                // The adapter is notified only when the padding was changed.
                tabLayoutChangeListener.notifyDataSetChanged();
            }
        }
    }
}
