/*
 * Holds one process-wide instance that loads the native library "vvediojni" and keeps a pure-Java
 * MP4 reader for durations. The constructor logs a failed library load but still builds the
 * object, so getDuraion works either way. The native methods declare a frame decoder that is
 * initialized, fed NAL units from a ByteBuffer, checked for a ready frame, decoded into an output
 * buffer and destroyed. The class also holds error codes, a changeable static temporary path, and
 * ffmpeg-style command templates with numbered placeholders.
 */
package com.bririrex.app.sdk.utils.video;

import android.os.Environment;
import android.util.Log;

import java.nio.ByteBuffer;

/**
 * 视频库
 *
 */
public class VideoLib {
    private static final String TAG = "VideoLib";
    /**
     * Negative result codes; VideoMcLib returns ERR_JNI_ERR_PARAM and ERR_JNI_UNSUPPORT from its
     * frame extraction.
     */
    public static final int ERR_JNI_NO_INPUT = -1; // 没有输入文件
    public static final int ERR_JNI_NO_OUTPUT = -2; // 没有输出文件
    public static final int ERR_JNI_ERR_PARAM = -3; // 参数错误
    public static final int ERR_JNI_ERR_CONVERT = -4; // 转码失败
    public static final int ERR_JNI_STOP_CONVERT = -5; // 用户停止转码
    public static final int ERR_JNI_UNSUPPORT = -6; // 不支持的视频格式
    private VideoLib4Java libJ;

    private static volatile VideoLib sInstance;
    public boolean       isOprating            = false;
    private long         cdata64;
    private int cdata;

    public static boolean isShowLog;
    /**
     * Default temporary directory built from the data directory; updateTemPath replaces it for the
     * whole process.
     */
    private static String CACHE_PATH_TEMP = Environment.getDataDirectory()
            .getAbsolutePath() + "/Android/data/com.bririrex.vcameraclient/tmp/";

    /**
     * Copies the streams without re-encoding from start {0} for length {1}, reading {2} and
     * writing MP4 {3}.
     */
    private static final String VIDEO_SPLIT = "vv -ss {0} -i {2} -c copy -t {1} "
            + "-movflags faststart -f mp4 -y {3}";
    /**
     * Re-encodes {0} to H.264 at 960x540, 15 fps and 1024k, copies the audio, puts extra options
     * at {2} and writes {1}.
     */
    private static final String ZIP_VIDEO = "vv -i {0} -r 15 -b:v 1024k -sws_flags neighbor -c:v libx264 -g 15 -bf 0 "
            + "-s 960x540 {2} -c:a copy -strict -2 -movflags faststart -f mp4 -y {1}";
    /**
     * The same 960x540 re-encode, but at 2000k with a 120-frame keyframe gap and no frame-rate
     * change.
     */
    private static final String ZIP_VIDEO_SAME_RD = "vv -i {0} -s 960x540 -sws_flags gauss -c:v libx264 -bf 0 -g 120 "
            + "-b:v 2000k -c:a copy -strict -2 -movflags faststart -f mp4 -y {1}";
    /**
     * Drops audio (-an) and copies the video stream of {0} into {1}, with extra options at {2}.
     */
    private static final String AUDIO_REMOVE = "vv -i {0} -an -c:v copy {2} -strict -2 -movflags faststart -y -f mp4 {1}";
    private static final String AUDIO_REMOVE_WITH_ZIP = "vv -i {0} -an -r 15 -b:v 1024k -sws_flags neighbor -c:v libx264 "
            + "-s 960x540 {2} -strict -2 -movflags faststart -y -f mp4 {1}";
    /**
     * Video from {0} and audio from {1}, cut to {3}, written to {2}; the _WITH_ZIP variant also
     * re-encodes the video to 960x540.
     */
    private static final String AUDIO_REPLACE = "vv -i {0} -i {1} -t {3} -map 0:v -c:v copy "
            + "-map 1:a -strict -2 -movflags faststart -f mp4 -y {2}";
    private static final String AUDIO_REPLACE_WITH_ZIP = "vv -i {0} -i {1} -t {3} -map 0:v -r 15 -b:v 1024k "
            + "-s 960x540 -sws_flags neighbor -c:v libx264 -map 1:a -strict -2 -movflags faststart -f mp4 -y {2}";
    /**
     * Joins two inputs that each have one video and one audio stream, in order, into {2}.
     */
    private static final String VIDEO_CONCAT = "vv -i {0} -i {1} "
            + "-filter_complex \"'[0:0] [0:1] [1:0] [1:1] concat=n=2:v=1:a=1 [v] [a]'\" "
            + "-map '[v]' -map '[a]' -strict -2 -movflags faststart -f mp4 -y {2}";
    /**
     * Keeps the first {0} of {2} and the part from {1} on, then joins the two pieces into {3}.
     */
    private static final String VIDEO_DEL = "vv -i {2} -filter_complex \"[0]trim=duration={0},setpts=PTS-STARTPTS[a]; "
            + "[0]trim=start={1}:10,setpts=PTS-STARTPTS[b];[a][b]concat[c]\" "
            + "-map [c] -strict -2 -movflags faststart -f mp4 -y {3}";
    /**
     * Writes one frame of {0}, taken at {3} and scaled to size {2}, as an image at {1}.
     */
    private static final String VIDEO_IMG = "vv -ss {3} -i {0} -vframes 1 -sws_flags neighbor "
            + "-s {2} -f image2 -y {1}";
    /**
     * {0} is a concat list file whose entries are joined by stream copy into {1}.
     */
    private static final String VIDEO_CONCAT_SAME_TYPE = "vv -f concat -i {0} -c copy "
            + "-strict -2 -movflags faststart -f mp4 -y {1}";
    /**
     * Mixes the audio of both inputs, stopping at the shorter one, limited to {3}, and writes {2}.
     */
    private static final String VIDEO_AUDIO_MIX = "vv -i {0} -i {1} -t {3} -filter_complex amix=inputs=2:duration=shortest:dropout_transition=2 "
            + "-strict -2 -movflags faststart -f mp4 -y {2}";
    private static final String VIDEO_AUDIO_MIX_ZIP = "vv -i {0} -i {1} -t {3} -filter_complex amix=inputs=2:duration=shortest:dropout_transition=2 "
            + "-r 15 -b:v 1024k -sws_flags neighbor -c:v libx264 -vf scale=960x540 -strict -2 -movflags faststart -f mp4  -y {2}";
    /**
     * Writes 96x54 frames of {1} at rate {0} as numbered JPEGs, such as {2}001.jpeg, {2}002.jpeg
     * and so on.
     */
    private static final String VIDEO_IMGS = "vv -i {1} -r {0} -sws_flags neighbor "
            + "-s 96x54 -f image2 {2}%03d.jpeg";
    /**
     * Crops {0} to width {2}, height {3} at offset {4},{5}, re-encodes at {6} fps and {7}k, copies
     * the audio and writes {1}.
     */
    private static final String VIDEO_CROP = "vv -threads 8 -y -i {0} -vf crop={2}:{3}:{4}:{5} -preset ultrafast -tune zerolatency -r {6} -b:v {7}k "
            + "-vcodec libx264 -acodec copy {1}";
    private static final int initColor = 0;
    /**
     * Reads the duration in seconds from the MP4 header in Java; this works even when the native
     * library failed to load.
     */
    public long getDuraion(String filename){
    	return libJ.getDuration(filename);
    }
    public VideoLib() {
        // Catching Throwable also catches UnsatisfiedLinkError, so the object is still built; the
        // native methods would then throw when called.
        try {
            System.loadLibrary("vvediojni");
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage());
        }
        libJ = new VideoLib4Java();
    }

    /*
     * native method
     */
    public native void nativeDecoderInit(int width);

    public native void nalUnitsFromDirectBuffer(ByteBuffer byteBuffer, int from, long origin);

    public native boolean isFrameReady();

    public native long decodeFrameToDirectBuffer(ByteBuffer bufferOut);

    public native int getOutputByteSize();

    public native int getFrameWidth();

    public native int getFrameHeight();

    public native void nativeDecoderDestroy();

    /**
     * Double-checked lazy singleton; sInstance is volatile.
     */
    public static VideoLib getInstance() {
        if (sInstance == null) {
            synchronized (VideoLib.class) {
                if (sInstance == null)
                    sInstance = new VideoLib();
            }
        }
        return sInstance;
    }

    /**
     * Sets a static field, so the choice applies to every caller, not just this instance.
     */
    public void setPrintJniLog(boolean isPrint) {
        isShowLog = isPrint;
    }

    public void stopConvert() {

    }

    public void stopAsync() {
        Log.v("", "stopAsync");
    }

    public boolean isStoppedConvert() {
        return true;
    }

    /**
     * Static and unsynchronized; the new path applies to every later getTemPath call.
     */
    public static void updateTemPath(String cachePath) {
        CACHE_PATH_TEMP = cachePath;
    }

    public static String getTemPath() {
        return CACHE_PATH_TEMP;
    }

    public void stopSync(int waitCount) {

    }
}
