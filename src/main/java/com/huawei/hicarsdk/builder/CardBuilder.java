package com.huawei.hicarsdk.builder;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.huawei.hicarsdk.constant.ConstantEx;

import java.util.ArrayList;

/**
 * Fluent card builder whose setters return the builder for chaining. CardMgr sends getCardType and
 * getPriority once, when the card is created, and build is sent on both create and update.
 */
public interface CardBuilder
{
    /**
     * Get the card type.
     * Note that the input card type must be supported by card layout.
     * @return The Card Type.
     */
    int getCardType();

    /**
     * Build card to bundle.
     * @return The card bundle.
     */
    Bundle build();

    /**
     * Set the rebuild flag of the card.
     * @param isReBuild Card reBuild key.
     * @return Card self.
     */
    CardBuilder setReBuild(boolean isReBuild);

    /**
     * Set back ground.
     * @param background Card background.
     * @param backgroundStyle card Background Style.
     * @return Card self.
     */
    CardBuilder setBackground(int background, ConstantEx.BackgroundStyle backgroundStyle);
    /**
     * Same as above without a style argument; the style used is up to the implementation.
     */
    CardBuilder setBackground(int background);

    /**
     * Set back ground.
     * @param background Card background.
     * @param backgroundStyle Card Background Style.
     * @return Card self.
     */
    CardBuilder setBackground(Bitmap background, ConstantEx.BackgroundStyle backgroundStyle);
    /**
     * Bitmap form of setBackground without a style.
     */
    CardBuilder setBackground(Bitmap background);

    /**
     * Set back ground.
     * @param background Card background.
     * @param backgroundStyle card Background Style.
     * @return Card self.
     */
    CardBuilder setBackground(Drawable background, ConstantEx.BackgroundStyle backgroundStyle);
    /**
     * Drawable form of setBackground without a style.
     */
    CardBuilder setBackground(Drawable background);

    /**
     * Set info icon.
     * @param infoImage Card info Image.
     * @param infoImageStyle Card info Image Style.
     * @return Card self.
     */
    CardBuilder setInfoImage(int infoImage, ConstantEx.InfoImageStyle infoImageStyle);
    /**
     * Resource-id form of setInfoImage without a style.
     */
    CardBuilder setInfoImage(int infoImage);

    /**
     * Set info icon.
     * @param infoImage Card info Image.
     * @param infoImageStyle Card info Image Style.
     * @return Card self.
     */
    CardBuilder setInfoImage(Bitmap infoImage, ConstantEx.InfoImageStyle infoImageStyle);
    CardBuilder setInfoImage(Bitmap infoImage);

    /**
     * Set info icon.
     * @param infoImage Card info Image.
     * @param infoImageStyle Card info Image Style.
     * @return Card self.
     */
    CardBuilder setInfoImage(Drawable infoImage, ConstantEx.InfoImageStyle infoImageStyle);
    CardBuilder setInfoImage(Drawable infoImage);

    /**
     * Set title icon for layout top.
     * @param icon Card title icon.
     * @param title Card title.
     * @return Card self.
     */
    CardBuilder setTitle(int icon, String title);
    /**
     * Same title setter taking the icon as a Bitmap or Drawable instead of a resource id.
     */
    CardBuilder setTitle(Bitmap icon, String title);
    CardBuilder setTitle(Drawable icon, String title);

    /**
     * Set main text.
     * @param text Card main text.
     * @param imageIds Card main text image ids.
     * @return Card self.
     */
    CardBuilder setMainText(String text, int... imageIds);
    /**
     * Main text without images; the image id varargs above may also be empty.
     */
    CardBuilder setMainText(String text);

    /**
     * Set opt text.
     * @param text Card opt text.
     * @param imageIds Card opt text image ids.
     * @return Card self.
     */
    CardBuilder setOptText(String text, int... imageIds);
    /**
     * Opt text whose varargs are Bitmaps rather than image ids.
     */
    CardBuilder setOptText(String text, Bitmap... images);
    CardBuilder setOptText(String text);

    /**
     * Set button.
     * @param buttons Card button.
     * @return Card self.
     */
    CardBuilder setButtons(Bundle... buttons);
    /**
     * Single-button form; buttons are Bundles such as those from ButtonBuilder.build.
     */
    CardBuilder setButton(Bundle button);

    /**
     * Set sub text.
     * @param text Card sub text.
     * @param images Card sub text images.
     * @return Card self.
     */
    CardBuilder setSubText(String text, Drawable... images);
    CardBuilder setSubText(String text, Bitmap... images);
    /**
     * imageIds may hold any number of values, including none.
     */
    CardBuilder setSubText(String text, int... imageIds);
    CardBuilder setSubText(String text);

    /**
     * Set Info text.
     * @param infoText Card Info text.
     * @return Card self.
     */
    CardBuilder setInfoText(String infoText);

    /**
     * Set Pending Intent.
     * @param actionIntent Card Info Intent.
     * @return Card self.
     */
    CardBuilder setPendingIntent(Intent actionIntent);
    /**
     * Takes a ready PendingIntent instead of an Intent.
     */
    CardBuilder setPendingIntent(PendingIntent actionIntent);

    /**
     * Set Map arrival note.
     * @param infoList Card  primary text list.
     * @param secondList Card secondary text.
     * @return Card self.
     */
    CardBuilder setMapArrivalInfo(ArrayList<String> infoList,
            ArrayList<String> secondList);

    /**
     * Set map lane image.
     * @param icon Card map lane image.
     * @return Card self.
     */
    CardBuilder setMapLane(int icon);
    /**
     * Lane image as a Bitmap or Drawable instead of a resource id.
     */
    CardBuilder setMapLane(Bitmap icon);
    CardBuilder setMapLane(Drawable icon);

    /**
     * Get card priority.
     * @return card priority.
     */
    int getPriority();
}
