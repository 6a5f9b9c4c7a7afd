/*
 * Collects card layout values into one private Bundle through chained setters, and build then
 * wraps that bundle under "cardLayout" after stamping a "version" of "1.0". Each setter writes
 * fixed keys, so a repeated call overwrites the earlier value; setButton is the exception and
 * appends. Drawable overloads render the drawable to a Bitmap through drawableToBitmap and then
 * hand off to the matching Bitmap overload. Images can be given as a Bitmap or as an int id, which
 * go under separate keys. Card type and priority are fixed by the constructor and are read back
 * through getters rather than stored in the bundle.
 */
package com.huawei.hicarsdk.builder.impl;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.huawei.hicarsdk.builder.CardBuilder;
import com.huawei.hicarsdk.constant.ConstantEx;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class AbstractCardBuilder implements CardBuilder {
    /**
     * 子信息的主键
     */
    private static final String SUB_TEXT = "subText";

    /**
     * Holds every layout value the setters write. Because a repeated setter call overwrites its
     * key, the last value given wins.
     */
    private Bundle mCardBundle = new Bundle();

    private int mCardType = 0;

    private int mPriority = 0;

    private Context mContext;

    private static final String OPT_TEXT = "optText";

    private static final String BUTTONS = "buttons";

    /**
     * 构建卡片
     */
    public AbstractCardBuilder(Context context, int cardType, int priority) {
        mContext = context;
        mCardType = cardType;
        mPriority = priority;
    }

    @Override
    public Bundle build() {
        // build may be called more than once. Each call rewrites the same version entry and
        // returns a new outer bundle wrapping the same layout bundle.
        mCardBundle.putString("version", "1.0");
        Bundle bundle = new Bundle();
        bundle.putBundle("cardLayout", mCardBundle);
        return bundle;
    }

    @Override
    public CardBuilder setReBuild(boolean renew) {
        mCardBundle.putBoolean("renew", renew);
        return this;
    }

    @Override
    public CardBuilder setTitle(Bitmap cardIcon, String cardTitle) {
        // A Bitmap icon goes under "cardIcon" while the int overload writes "cardIconId", so
        // setting one form does not remove the other and both keys can be present at once.
        mCardBundle.putParcelable("cardIcon", cardIcon);
        mCardBundle.putString("cardTitle", cardTitle);
        return this;
    }

    @Override
    public CardBuilder setTitle(Drawable cardIcon, String cardTitle) {
        return setTitle(drawableToBitmap(cardIcon), cardTitle);
    }

    @Override
    public CardBuilder setTitle(int cardIconId, String cardTitle) {
        mCardBundle.putInt("cardIconId", cardIconId);
        mCardBundle.putString("cardTitle", cardTitle);
        return this;
    }

    @Override
    public AbstractCardBuilder setBackground(Bitmap background) {
        mCardBundle.putParcelable("background", background);
        return this;
    }

    @Override
    public CardBuilder setBackground(Drawable background) {
        return setBackground(drawableToBitmap(background));
    }

    @Override
    public CardBuilder setBackground(int backgroundId) {
        mCardBundle.putInt("backgroundId", backgroundId);
        return this;
    }

    @Override
    public CardBuilder setBackground(Bitmap background, ConstantEx.BackgroundStyle backgroundStyle) {
        mCardBundle.putParcelable("background", background);
        // A null style falls back to IMMERSIVE's value, so this overload always writes
        // "backgroundStyle". The one-argument overloads leave any style from an earlier call in
        // place.
        int value =
            backgroundStyle == null ? ConstantEx.BackgroundStyle.IMMERSIVE.getValue() : backgroundStyle.getValue();
        mCardBundle.putInt("backgroundStyle", value);
        return this;
    }

    @Override
    public CardBuilder setBackground(Drawable background, ConstantEx.BackgroundStyle backgroundStyle) {
        return setBackground(drawableToBitmap(background), backgroundStyle);
    }

    @Override
    public CardBuilder setBackground(int backgroundId, ConstantEx.BackgroundStyle backgroundStyle) {
        mCardBundle.putInt("backgroundId", backgroundId);
        int value =
            backgroundStyle == null ? ConstantEx.BackgroundStyle.IMMERSIVE.getValue() : backgroundStyle.getValue();
        mCardBundle.putInt("backgroundStyle", value);
        return this;
    }

    @Override
    public AbstractCardBuilder setInfoText(String infoText) {
        mCardBundle.putString("infoText", infoText);
        return this;
    }

    @Override
    public AbstractCardBuilder setInfoImage(Bitmap infoImage) {
        mCardBundle.putParcelable("infoImage", infoImage);
        return this;
    }

    @Override
    public CardBuilder setInfoImage(Drawable infoImage) {
        return setInfoImage(drawableToBitmap(infoImage));
    }

    @Override
    public CardBuilder setInfoImage(int infoImageId) {
        mCardBundle.putInt("infoImageId", infoImageId);
        return this;
    }

    @Override
    public AbstractCardBuilder setInfoImage(Bitmap infoImage, ConstantEx.InfoImageStyle infoImageStyle) {
        mCardBundle.putParcelable("infoImage", infoImage);
        // A null style falls back to IMAGE's value, so "infoImageStyle" is always written here.
        int value =
            infoImageStyle == null ? ConstantEx.InfoImageStyle.IMAGE.getValue() : infoImageStyle.getValue();
        mCardBundle.putInt("infoImageStyle", value);
        return this;
    }

    @Override
    public CardBuilder setInfoImage(Drawable infoImage, ConstantEx.InfoImageStyle infoImageStyle) {
        return setInfoImage(drawableToBitmap(infoImage), infoImageStyle);
    }

    @Override
    public CardBuilder setInfoImage(int infoImageId, ConstantEx.InfoImageStyle infoImageStyle) {
        mCardBundle.putInt("infoImageId", infoImageId);
        int value =
            infoImageStyle == null ? ConstantEx.InfoImageStyle.IMAGE.getValue() : infoImageStyle.getValue();
        mCardBundle.putInt("infoImageStyle", value);
        return this;
    }

    @Override
    public AbstractCardBuilder setMainText(String mainText) {
        mCardBundle.putString("mainText", mainText);
        return this;
    }

    @Override
    public AbstractCardBuilder setMainText(String mainText, int... imageIds) {
        mCardBundle.putString("mainText", mainText);
        // With no ids passed, varargs yields an empty array, so "mainTextImagesId" is stored as a
        // zero-length array rather than left unset.
        mCardBundle.putIntArray("mainTextImagesId", imageIds);
        return this;
    }

    @Override
    public CardBuilder setSubText(String subText) {
        mCardBundle.putString(SUB_TEXT, subText);
        return this;
    }

    @Override
    public CardBuilder setSubText(String subText, Bitmap... images) {
        mCardBundle.putString(SUB_TEXT, subText);
        mCardBundle.putParcelableArray("subTextImages", images);
        return this;
    }

    @Override
    public CardBuilder setSubText(String subText, Drawable... images) {
        // Each Drawable is rendered to a Bitmap in order, so indexes match the input. A null entry
        // yields a null element, and the Bitmap overload then stores the array under
        // "subTextImages".
        Bitmap[] imageBmp = new Bitmap[images.length];
        int i = 0;
        for (Drawable image : images) {
            imageBmp[i++] = drawableToBitmap(image);
        }
        return setSubText(subText, imageBmp);
    }

    @Override
    public CardBuilder setSubText(String subText, int... imageIds) {
        mCardBundle.putString(SUB_TEXT, subText);
        mCardBundle.putIntArray("subTextImagesId", imageIds);
        return this;
    }

    @Override
    public CardBuilder setMapArrivalInfo(ArrayList<String> mapArrivalInfoFirstLine
            , ArrayList<String> mapArrivalInfoSecondLine) {
        mCardBundle.putStringArrayList("mapArrivalInfoFirstLine", mapArrivalInfoFirstLine);
        mCardBundle.putStringArrayList("mapArrivalInfoSecondLine", mapArrivalInfoSecondLine);
        return this;
    }

    @Override
    public CardBuilder setMapLane(Bitmap mapLane) {
        mCardBundle.putParcelable("mapLaneImage", mapLane);
        return this;
    }

    @Override
    public CardBuilder setMapLane(Drawable mapLane) {
        // The Bitmap overload returns this same builder, so ignoring its result and returning this
        // gives the same object.
        setMapLane(drawableToBitmap(mapLane));
        return this;
    }

    /**
     * 设置mapLaneId
     */
    @Override
    public CardBuilder setMapLane(int mapLaneId) {
        mCardBundle.putInt("mapLaneImageId", mapLaneId);
        return this;
    }

    @Override
    public CardBuilder setOptText(String optText) {
        mCardBundle.putString(OPT_TEXT, optText);
        return this;
    }

    @Override
    public CardBuilder setOptText(String optText, Bitmap... images) {
        mCardBundle.putString(OPT_TEXT, optText);
        mCardBundle.putParcelableArray("optTextImages", images);
        return this;
    }

    @Override
    public CardBuilder setOptText(String optText, int... imageIds) {
        mCardBundle.putString(OPT_TEXT, optText);
        mCardBundle.putIntArray("optTextImagesId", imageIds);
        return this;
    }

    @Override
    public CardBuilder setPendingIntent(@NonNull Intent intent) {
        // A plain Intent goes under "pendingIntent" while the PendingIntent overload uses
        // "activityIntent". The two keys are independent, so calling both leaves both set.
        mCardBundle.putParcelable("pendingIntent", intent);
        return this;
    }

    @Override
    public CardBuilder setPendingIntent(@NonNull PendingIntent pendingIntent) {
        mCardBundle.putParcelable("activityIntent", pendingIntent);
        return this;
    }

    @Override
    public CardBuilder setButton(@NonNull Bundle bundle) {
        // Appends rather than replaces: the stored array is copied one slot longer and the new
        // bundle is placed last. For example, with two buttons stored, copyOf yields length 3 and
        // the new bundle lands at index 2. A later setButtons call replaces the whole array.
        Parcelable[] buttons = mCardBundle.getParcelableArray(BUTTONS);
        if (buttons == null) {
            buttons = new Parcelable[] {
                    bundle
            };
        } else {
            buttons = Arrays.copyOf(buttons, buttons.length + 1);
            buttons[buttons.length - 1] = bundle;
        }
        mCardBundle.putParcelableArray(BUTTONS, buttons);
        return this;
    }

    @Override
    public CardBuilder setButtons(@NonNull Bundle... buttons) {
        mCardBundle.putParcelableArray(BUTTONS, buttons);
        return this;
    }

    /**
     * Returns null for a null drawable, and the calling setter then stores that null under its
     * key.
     */
    private static Bitmap drawableToBitmap(@NonNull Drawable drawable) {
        if (null == drawable) {
            return null;
        }
        Rect bounds = drawable.getBounds();
        // Uses the current bounds when they are non-empty, otherwise the intrinsic size. Drawables
        // with no intrinsic size report -1, and the clamp below turns any value under 1 into 1, so
        // the bitmap is at least 1x1.
        int w =  !bounds.isEmpty() ? bounds.width() : drawable.getIntrinsicWidth();
        int h =  !bounds.isEmpty() ? bounds.height() : drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(w < 1 ? 1 : w, h < 1 ? 1 : h,
        Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Moves the drawable to the origin at the bitmap's size so that it draws fully inside the
        // bitmap. For example, bounds of (10,10,60,40) give a 50x30 bitmap and become (0,0,50,30).
        // The new bounds stay on the caller's drawable afterwards.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    public int getCardType() {
        // Card type and priority are fixed at construction, and build does not write them into the
        // bundle.
        return mCardType;
    }

    @Override
    public int getPriority() {
        return mPriority;
    }
}
