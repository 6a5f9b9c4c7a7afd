/*
 * Rotates an image by a fixed angle, in degrees, given at construction, as a Glide bitmap
 * transformation that ignores the pool and requested size. createBitmap sizes the result to hold
 * the rotated bounds, so a 90 degree turn of a 200x100 image gives 100x200.
 */
package com.bririrex.app.ui.util.transformation;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class RotateTransformation extends BitmapTransformation {

    private static final String ID = "com.bririrex.app.ui.util.transformation.RotateTransformation";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);
    /**
     * Degrees, with positive values turning clockwise in screen coordinates.
     */
    private float rotateRotationAngle = 0f;
    public RotateTransformation(float rotateRotationAngle) {
        this.rotateRotationAngle = rotateRotationAngle;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Matrix m = new Matrix();
        m.postRotate(rotateRotationAngle);
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), m, true);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The class ID and the angle both go into the key, so each angle is cached separately.
        messageDigest.update(ID_BYTES);
        messageDigest.update(Float.toString(rotateRotationAngle).getBytes(CHARSET));
    }
}
