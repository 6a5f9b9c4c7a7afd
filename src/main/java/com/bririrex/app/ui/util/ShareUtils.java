package com.bririrex.app.ui.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.loader.p.PluginProviderClient;
import com.bririrex.app.sdk.bz.statistics.StatisticsEvent;
import com.bririrex.app.sdk.bz.statistics.StatisticsMgr;
import com.bririrex.app.sdk.utils.VLog;

import java.io.File;

public class ShareUtils {
    public static int SHARE_TYPE_VIDEO = 1;
    public static int SHARE_TYPE_IMG = 0;
    public static int SHARE_TYPE_TEXT = 2;
    private static final String TAG = "ShareUtils";

    private Context mContext;

    /**
     * volatile plus the second null check inside the lock stop concurrent first calls from
     * building two instances or seeing a partly built one.
     */
    private static volatile ShareUtils instance;

    public static ShareUtils getInstance() {
        if (instance == null) {
            synchronized (ShareUtils.class) {
                if (instance == null) {
                    instance = new ShareUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before shareThirdPlatform, which dereferences mContext.
     */
    public void init(Context context) {
        mContext = context;
    }

    /**
     * Images carry only the stream; videos carry the stream plus itemContent as text; text carries
     * only itemContent. Only image and video shares record a statistic, and any other resType
     * opens the chooser with a bare ACTION_SEND intent.
     */
    public void shareThirdPlatform(int resType, Uri fileUri, String itemContent) {
        VLog.i(TAG, "shareThirdPlatform  resType = " + resType + ", fileUri = " + fileUri);
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (resType == SHARE_TYPE_IMG) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
            StatisticsMgr.getInstance().statisticEvent(StatisticsEvent.SCREENSHOT_SHARING, mContext);
        } else if (resType == SHARE_TYPE_VIDEO) {
            intent.setType("video/*");
            intent.putExtra(Intent.EXTRA_TEXT, itemContent);
            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
            StatisticsMgr.getInstance().statisticEvent(StatisticsEvent.VIDEO_SHARING, mContext);
        } else if (resType == SHARE_TYPE_TEXT) {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, itemContent);
        }
        mContext.startActivity(Intent.createChooser(intent, ""));
    }

    public static Uri getShareFileUri(Context context, File file, int resType) {
        Uri uri;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(file);
        } else {
            uri = Uri.fromFile(file);
            if (resType == SHARE_TYPE_VIDEO) {
                uri = getVideoContentUri(context, file);
            } else if (resType == SHARE_TYPE_IMG) {
                uri = getImageContentUri(context, file);
            }
            if (uri == null) {
                uri = Uri.fromFile(file);
            }
        }
        return uri;
    }

    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        context.getContentResolver();
        // Queries through the RePlugin host context rather than the context passed in; the
        // getContentResolver calls have no effect. The cursor is closed once it has been read.
        Cursor cursor = PluginProviderClient.query(RePlugin.getPluginContext(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                context.getContentResolver();
                return PluginProviderClient.insert(RePlugin.getPluginContext(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    public static Uri getVideoContentUri(Context context, File videoFile) {
        String filePath = videoFile.getAbsolutePath();
        context.getContentResolver();
        Cursor cursor = PluginProviderClient.query(RePlugin.getPluginContext(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/video/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (videoFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.DATA, filePath);
                context.getContentResolver();
                return PluginProviderClient.insert(RePlugin.getPluginContext(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }


}
