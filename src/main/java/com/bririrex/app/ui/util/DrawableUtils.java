/*
 * Sets compound drawables on a TextView, either one side at a time or all four at once. The
 * resource-id methods all go through updateDrawable, where an id of 0 means no drawable on that
 * side, so setting one side clears the other three and updateNonDrawable clears all four. The
 * Drawable overloads call setCompoundDrawables directly, which draws each drawable at its current
 * bounds.
 */
package com.bririrex.app.ui.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

public class DrawableUtils {
    public static void updateLeftDrawable(Context context, @NonNull TextView tv, @DrawableRes int leftDrawableId) {
        updateDrawable(context, tv, leftDrawableId, 0, 0, 0);
    }

    /**
     * Bounds are not set here, so the caller must size the drawable first.
     */
    public static void updateLeftDrawable(@NonNull TextView tv, @NonNull Drawable leftDrawable) {
        tv.setCompoundDrawables(leftDrawable, null, null, null);
    }

    public static void updateTopDrawable(Context context, @NonNull TextView tv, @DrawableRes int topDrawableId) {
        updateDrawable(context, tv, 0, topDrawableId, 0, 0);
    }

    public static void updateTopDrawable(@NonNull TextView tv, @NonNull Drawable topDrawable) {
        tv.setCompoundDrawables(null, topDrawable, null, null);
    }

    public static void updateRightDrawable(Context context, @NonNull TextView tv, @DrawableRes int rightDrawableId) {
        updateDrawable(context, tv, 0, 0, rightDrawableId, 0);
    }

    /**
     * Unlike the other Drawable overloads, this one sizes the drawable to its minimum width and
     * height first.
     */
    public static void updateRightDrawable(@NonNull TextView tv, @NonNull Drawable rightDrawable) {
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        tv.setCompoundDrawables(null, null, rightDrawable, null);
    }

    public static void updateBottomDrawable(Context context, @NonNull TextView tv, @DrawableRes int bottomDrawableId) {
        updateDrawable(context, tv, 0, 0, 0, bottomDrawableId);
    }

    /**
     * As with the left and top overloads, the caller must set bounds beforehand.
     */
    public static void updateBottomDrawable(@NonNull TextView tv, @NonNull Drawable bottomDrawable) {
        tv.setCompoundDrawables(null, null, null, bottomDrawable);
    }


    public static void updateNonDrawable(Context context, @NonNull TextView tv) {
        updateDrawable(context, tv, 0, 0, 0, 0);
    }

    /**
     * Resolves each non-zero id with ContextCompat and sizes it to its minimum dimensions, because
     * setCompoundDrawables uses bounds as given and a freshly loaded drawable would otherwise have
     * empty bounds.
     */
    public static void updateDrawable(Context context, TextView tv, int leftDrawableId, int topDrawableId, int rightDrawableId, int bottomDrawableId) {
        Drawable leftDrawable = null;
        Drawable topDrawable = null;
        Drawable rightDrawable = null;
        Drawable bottomDrawable = null;

        if (leftDrawableId != 0) {
            leftDrawable = ContextCompat.getDrawable(context, leftDrawableId);
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
        }
        if (topDrawableId != 0) {
            topDrawable = ContextCompat.getDrawable(context, topDrawableId);
            topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
        }
        if (rightDrawableId != 0) {
            rightDrawable = ContextCompat.getDrawable(context, rightDrawableId);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        }
        if (bottomDrawableId != 0) {
            bottomDrawable = ContextCompat.getDrawable(context, bottomDrawableId);
            bottomDrawable.setBounds(0, 0, bottomDrawable.getMinimumWidth(), bottomDrawable.getMinimumHeight());
        }

        tv.setCompoundDrawables(leftDrawable, topDrawable, rightDrawable, bottomDrawable);
    }
}
