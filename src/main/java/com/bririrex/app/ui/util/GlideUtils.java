/*
 * Loads a URL into an ImageView with Glide, cropping to fill the view before any bitmap
 * transformations the caller passes in. An empty URL or a null view does nothing.
 */
package com.bririrex.app.ui.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GlideUtils {

    /**
     * 根据url加载图片，先CenterCrop再依次应用传入的变换
     * @param context
     * @param url
     * @param imageView
     * @param transformations
     */
    public static void loadImage(Context context, String url, ImageView imageView, BitmapTransformation... transformations) {
        if (TextUtils.isEmpty(url) || imageView == null) {
            return;
        }
        // The varargs array is copied into a mutable list so CenterCrop can go at index 0; with no
        // extra transformations the list holds only CenterCrop.
        List<BitmapTransformation> transformationList = new ArrayList<>(Arrays.asList(transformations));
        transformationList.add(0, new CenterCrop());
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(url)
                .transform(new CenterCrop());
        requestBuilder.transform(transformationList.toArray(new BitmapTransformation[0])).into(imageView);
    }
}
