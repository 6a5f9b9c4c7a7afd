/*
 * Mirrors an image left to right as a Glide bitmap transformation, working on the source's full
 * size and ignoring the pool and requested size. It holds no state, so every instance compares
 * equal and shares one hash and one disk-cache key.
 */
package com.bririrex.app.ui.util.transformation;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class MirrorTransformation extends BitmapTransformation {

    private static final String ID = "com.bririrex.app.ui.util.transformation.MirrorTransformation";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Matrix m = new Matrix();
        // A scale of -1 on x and 1 on y flips the pixel columns across the vertical axis.
        m.setScale(-1, 1); //horizontal
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), m, true);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MirrorTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }
}
