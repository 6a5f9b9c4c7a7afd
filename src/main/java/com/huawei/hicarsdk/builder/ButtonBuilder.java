package com.huawei.hicarsdk.builder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.huawei.hicarsdk.constant.ConstantEx;

/**
 * Collects button fields into one Bundle under fixed keys. build returns that same Bundle, so
 * setter calls made after build still change the result already handed out.
 */
public class ButtonBuilder
{
    private Context mContext;
    private Bundle mButtonBundle = new Bundle();

    /**
     * Constructor.
     * @param context Need Context to load resource.
     */
    public ButtonBuilder(Context context)
    {
        mContext = context;
    }

    /**
     * Constructor.
     * @param buttonBundle An existed button.
     * @param context Need Context to load resource.
     */
    public ButtonBuilder(Context context, Bundle buttonBundle)
    {
        mContext = context;
        // The given Bundle is used directly, not copied, so setters modify the caller's bundle.
        mButtonBundle = buttonBundle;
    }


    /**
     * Build the button to bundle.
     * @return A button.
     */
    public Bundle build()
    {
        return  mButtonBundle;
    }

    /**
     * Set style to the button.
     * @param style Button style.
     * @return Button self.
     */
    public ButtonBuilder style(ConstantEx.ButtonStyle style)
    {
        if(style == null)
        {
            // A null style falls back to CHIPS, so the "style" key is always written.
            style = ConstantEx.ButtonStyle.CHIPS;
        }
        mButtonBundle.putInt("style", style.getValue());
        return this;
    }

    /**
     * Set icon to the button.
     * @param icon The icon of button.
     * @return Button self.
     */
    public ButtonBuilder icon(Bitmap icon)
    {
        // A Bitmap icon goes under "icon" and a resource id under "iconId". These are separate
        // keys, so setting one does not clear the other.
        mButtonBundle.putParcelable("icon", icon);
        return this;
    }

    /**
     * Set icon to the button.
     * @param resId The icon of button.
     * @return Button self.
     */
    public ButtonBuilder icon(int resId)
    {
        mButtonBundle.putInt("iconId", resId);
        return this;
    }


    /**
     * Set icon color to the button.
     * @param iconColor The icon color of button.
     * @return Button self.
     */
    public ButtonBuilder iconColor(int iconColor)
    {
        mButtonBundle.putInt("iconColor", iconColor);
        return this;
    }

    /**
     * Set text to the button.
     * @param text The text of button.
     * @return Button self.
     */
    public ButtonBuilder text(String text)
    {
        mButtonBundle.putString("text", text);
        return this;
    }

    /**
     * Set action to the button.
     * @param action The action of button.
     * @return Button self.
     */
    public ButtonBuilder action(Bundle action)
    {
        mButtonBundle.putParcelable("action", action);
        return this;
    }

    /**
     * An intent, which starting it can call a APP on host.
     * @param activityIntent The intent of the button is invoked.
     * @return Button self.
     */
    public ButtonBuilder activityIntent(Intent activityIntent)
    {
        mButtonBundle.putParcelable("activityIntent", activityIntent);
        return this;
    }

    /**
     * Set the position index to the button.
     * @param index The index of button.
     * @return Button self.
     */
    public ButtonBuilder index(int index)
    {
        mButtonBundle.putInt("index", index);
        return this;
    }

    /**
     * Set isHangUp to the button.
     * @param isHangUp Whether the button is a hang-up button.
     * @return Button self.
     */
    public ButtonBuilder hangUp(boolean isHangUp)
    {
        mButtonBundle.putBoolean("hangUp", isHangUp);
        return this;
    }

    /**
     * Mark the button as a hang-up button.
     * @return Button self.
     */
    public ButtonBuilder hangUp()
    {
        return hangUp(true);
    }

    /**
     * A missing resource yields a blank 1x1 ARGB_8888 bitmap instead of null.
     */
    private Bitmap drawableToBitmap(int resId)
    {
        Drawable draw = mContext.getDrawable(resId);
        if(draw == null)
        {
            return Bitmap.createBitmap(1, 1,Bitmap.Config.ARGB_8888);
        }
        return drawableToBitmap(draw);
    }

    private static Bitmap drawableToBitmap(@NonNull Drawable drawable)
    {
        if(drawable instanceof BitmapDrawable)
        {
            // Returns the drawable's own bitmap, not a copy.
            return ((BitmapDrawable)drawable).getBitmap();
        }

        // 取 drawable 的长宽
        Rect rect = drawable.getBounds();
        // Non-empty bounds win over intrinsic size, because intrinsic size can be -1 for drawables
        // without one.
        int w = !rect.isEmpty() ? rect.width() : drawable.getIntrinsicWidth();
        int h = !rect.isEmpty() ? rect.height() : drawable.getIntrinsicHeight();

        // Clamped to at least 1 because Bitmap.createBitmap rejects a zero or negative size. For
        // example, an intrinsic size of -1 becomes 1.
        w = w < 1 ? 1 : w;
        h = h < 1 ? 1 : h;

        // 使用 ARGB_8888 颜色格式
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        // 建立对应 bitmap
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        // 建立对应 bitmap 的画布
        Canvas canvas = new Canvas(bitmap);
        // This leaves the drawable's bounds changed to the bitmap size after the call.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        // 把 drawable 内容画到画布中
        drawable.draw(canvas);
        return bitmap;
    }
}
