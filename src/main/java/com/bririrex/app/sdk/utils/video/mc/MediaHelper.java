/*
 * Reads video facts through the platform media classes. Duration, width and height each open a
 * fresh MediaMetadataRetriever and read one integer key, with 0 standing for any failure.
 * isSupport asks MediaExtractor for the tracks and MediaCodecList for a matching decoder.
 */
package com.bririrex.app.sdk.utils.video.mc;

import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.bririrex.app.sdk.utils.VLog;

import java.io.IOException;

/**
 * 通过系统媒体接口 (MediaMetadataRetriever / MediaCodec) 读取视频信息
 */
public class MediaHelper {
    private static final String TAG = "MediaHelper";

    /** 视频时长（毫秒），读取失败返回 0 **/
    public static int GetDuration(Uri uri) {
        return getIntMeta(uri, MediaMetadataRetriever.METADATA_KEY_DURATION);
    }

    public static int GetWidth(Uri uri) {
        return getIntMeta(uri, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
    }

    public static int GetHeight(Uri uri) {
        return getIntMeta(uri, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
    }

    private static int getIntMeta(Uri uri, int key) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Only the path part of the Uri is used, so it must name a local file.
            retriever.setDataSource(uri.getPath());
            String value = retriever.extractMetadata(key);
            // Trimmed before parsing; an absent key gives 0, and text that is not a number throws
            // and also ends as 0.
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (Exception e) {
            VLog.e(TAG, "getIntMeta " + key + " " + uri, e);
            return 0;
        } finally {
            try {
                // Release runs in finally and its own errors are swallowed, so they never replace
                // the returned value.
                retriever.release();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 本机 MediaCodec 能否解码该文件的视频轨
     */
    public static boolean isSupport(String path) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            // A file that cannot be opened throws IOException to the caller instead of returning
            // false.
            extractor.setDataSource(path);
            MediaCodecList codecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                // Only the first track whose MIME type starts with "video/" decides the answer;
                // later video tracks are not checked.
                if (mime != null && mime.startsWith("video/")) {
                    return codecList.findDecoderForFormat(format) != null;
                }
            }
            // A file with no video track counts as unsupported.
            return false;
        } finally {
            extractor.release();
        }
    }
}
