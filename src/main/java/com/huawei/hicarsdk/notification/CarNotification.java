/*
 * Collects notification fields through setters and turns them into a Bundle in build, which
 * CarNotificationManager then sends. Text fields and the channel id are written only when
 * non-empty, and parcelables only when non-null; the id, type, annotation type and both flags are
 * always written. Buttons are stored directly in the same internal Bundle under "buttons", and
 * that Bundle is created lazily by whichever of setButton, setButtons or build runs first. build
 * returns this internal Bundle itself, so setter calls made later followed by another build change
 * the same object.
 */
package com.huawei.hicarsdk.notification;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;

import java.util.Arrays;

/**
 * 车机通知栏构建类
 */

public class CarNotification {
    private static final String BUTTONS = "buttons";

    private String mChannelId;

    private int mNotificationId;

    private int mNotificationType;

    private String mContentTitle;

    private Bitmap mLargeIconImage = null;

    private Bitmap mSmallIconImage = null;

    private String mContentText;

    private String mAnnotatedText;

    private int mAnnotatedType;

    private boolean mIsSpeak = false;

    private boolean mIsOngoing = false;

    private PendingIntent mAction;

    private PendingIntent mDelAction;

    private RemoteViews mRemoteViews;

    /**
     * Created lazily. It holds the button array between calls and is itself the result of build.
     */
    private Bundle mBundle;

    private String mPackageName;

    /**
     * 构造方法
     */
    public CarNotification() {
        // The no-argument constructor creates the Bundle right away; the three-argument
        // constructor leaves it null until initBundle runs.
        initBundle();
    }

    /**
     * 构造方法
     *
     * @param channelId        频道ID，标识通知栏的通知行参数
     * @param notificationId   notification id
     * @param notificationType notification的类型
     */
    public CarNotification(String channelId, int notificationId, int notificationType) {
        this.mChannelId = channelId;
        this.mNotificationId = notificationId;
        this.mNotificationType = notificationType;
    }

    /**
     * 设置应用包名
     *
     * @param packageName 应用包名
     */
    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    /**
     * 设置频道ID
     *
     * @param channelId 频道ID
     */
    public void setChannelId(String channelId) {
        this.mChannelId = channelId;
    }

    /**
     * set notification title
     *
     * @param contentTitle notification title
     */
    public void setContentTitle(String contentTitle) {
        this.mContentTitle = contentTitle;
    }

    /**
     * set Large Icon Image
     *
     * @param image Large Icon Image
     */
    public void setLargeIcon(Bitmap image) {
        this.mLargeIconImage = image;
    }

    /**
     * set Small Icon Image
     *
     * @param image Small Icon Image
     */
    public void setSmallIcon(Bitmap image) {
        this.mSmallIconImage = image;
    }

    /**
     * get Large Icon Image
     *
     * @return Bitmap image
     */
    public Bitmap getLargeIcon() {
        // Falls back to the small icon, so when only a small icon is set, build writes the same
        // Bitmap under both "large_icon" and "small_icon".
        if (mLargeIconImage == null) {
            return mSmallIconImage;
        }
        return mLargeIconImage;
    }

    /**
     * get Small Icon Image
     *
     * @return Bitmap image
     */
    public Bitmap getSmallIcon() {
        return mSmallIconImage;
    }

    /**
     * set notification message
     *
     * @param contentText notification message
     */
    public void setContentText(String contentText) {
        this.mContentText = contentText;
    }

    /**
     * set annotated text
     *
     * @param annotatedText text need speak
     * @param annotatedType annotation
     */
    public void setAnnotatedText(String annotatedText, int annotatedType) {
        this.mAnnotatedText = annotatedText;
        // The annotation type defaults to 0 when it is never set, and build always writes it.
        this.mAnnotatedType = annotatedType;
    }

    /**
     * get annotated text
     *
     * @return annotated text
     */
    public String getAnnotatedText() {
        return mAnnotatedText;
    }

    /**
     * get annotated text type
     *
     * @return annotated text type,default 0
     */
    public int getAnnotatedTextType() {
        return mAnnotatedType;
    }

    /**
     * Set the speech content
     *
     * @param isSpeak true:need speak content
     */
    public void setIsSpeak(boolean isSpeak) {
        this.mIsSpeak = isSpeak;
    }

    /**
     * Set whether the notification is ongoing
     *
     * @param isOngoing true:不可手动删除
     */
    public void setIsOngoing(boolean isOngoing) {
        this.mIsOngoing = isOngoing;
    }

    /**
     * set call click event
     *
     * @param action PendingIntent
     */
    public void setAction(PendingIntent action) {
        this.mAction = action;
    }

    /**
     * set call delete click event
     *
     * @param delAction PendingIntent
     */
    public void setDelAction(PendingIntent delAction) {
        this.mDelAction = delAction;
    }

    /**
     * set RemoteViews
     *
     * @param remoteViews RemoteViews
     */
    public void setContent(RemoteViews remoteViews) {
        this.mRemoteViews = remoteViews;
    }

    /**
     * set notification type
     *
     * @param notificationType notification type
     */
    public void setContentType(int notificationType) {
        this.mNotificationType = notificationType;
    }

    /**
     * add notification button
     *
     * @param buttonBundle button Bundle
     */
    public void setButton(@NonNull Bundle buttonBundle) {
        if (buttonBundle == null) {
            return;
        }
        // A null argument returns before this point, so a null button never creates the Bundle.
        initBundle();

        Parcelable[] parcelables = mBundle.getParcelableArray(BUTTONS);
        if (parcelables == null) {
            parcelables = new Parcelable[]{buttonBundle};
        } else {
            // Appending copies the array into one that is one slot larger: with two buttons
            // stored, Arrays.copyOf gives length 3 and the new bundle fills index 2.
            parcelables = Arrays.copyOf(parcelables, parcelables.length + 1);
            parcelables[parcelables.length - 1] = buttonBundle;
        }

        mBundle.putParcelableArray(BUTTONS, parcelables);
    }

    /**
     * Notification buttons
     *
     * @param buttons Bundle array
     */
    public void setButtons(@NonNull Bundle... buttons) {
        initBundle();
        // Replaces any buttons added earlier through setButton instead of appending to them;
        // calling with no arguments stores an empty array.
        mBundle.putParcelableArray(BUTTONS, buttons);
    }


    private void initBundle() {
        if (mBundle == null) {
            mBundle = new Bundle();
        }
    }

    /**
     * 构建通知栏数据
     *
     * @return Bundle data
     */
    public final Bundle build() {
        initBundle();
        // Every built Bundle is marked as not a cancel request; CarNotificationManager.cancel
        // sends a separate Bundle with this flag set to true.
        mBundle.putBoolean("cancel", false);
        // Empty strings are skipped. If a field is set to empty after an earlier build, the value
        // from that earlier build remains in the reused Bundle.
        if (!TextUtils.isEmpty(mContentTitle)) {
            mBundle.putString("title", mContentTitle);
        }
        if (!TextUtils.isEmpty(mContentText)) {
            mBundle.putString("content", mContentText);
        }
        if (!TextUtils.isEmpty(mAnnotatedText)) {
            mBundle.putString("annotated_text", mAnnotatedText);
        }
        if (!TextUtils.isEmpty(mChannelId)) {
            mBundle.putString("channelId", mChannelId);
        }

        mBundle.putInt("annotated_text_type", mAnnotatedType);
        // The id and type fall back to 0 when the no-argument constructor is used and no setter
        // changes them.
        mBundle.putInt("id", mNotificationId);
        mBundle.putInt("type", mNotificationType);
        mBundle.putBoolean("isSpeak", mIsSpeak);
        mBundle.putBoolean("isOngoing", mIsOngoing);

        if (mAction != null) {
            mBundle.putParcelable("action", mAction);
        }

        if (mDelAction != null) {
            mBundle.putParcelable("delAction", mDelAction);
        }

        // getLargeIcon is used here, not the field, so the small-icon fallback takes effect when
        // no large icon is set.
        if (getLargeIcon() != null) {
            mBundle.putParcelable("large_icon", getLargeIcon());
        }

        if (mSmallIconImage != null) {
            mBundle.putParcelable("small_icon", mSmallIconImage);
        }

        if (mRemoteViews != null) {
            mBundle.putParcelable("remoteViews", mRemoteViews);
        }
        return mBundle;
    }
}
