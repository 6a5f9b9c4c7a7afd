/*
 * Holds string pieces for stream and local file URLs, suffixes and prefixes that tag video,
 * thumbnail and dual-camera file names, and three size limits.
 */
package com.bririrex.app.sdk.contast;

public class VideoContast {
    //视频网络协议头
    public static final String PROTOL_PRE      = "rtsp://";
    public static final String PROTOL_SUFF     = ":8554/camera";
    
    // 本地视频文件类型头
    public static final String PROL_TYPE_FILE       = "file://";

    /** 小视频的视频后缀 */
    public static final String  VIDEO_LOW_SUFF     = "_S.mp4";
    /**
     * VIDEO_LOW_SUFF without its ".mp4" extension.
     */
    public static final String  SMALLL_VIDEO_SUFFIX     = "_S";
    public static final String  VIDEO_PROCESS_THUMB_SUFF    = ".process.mp4";
    /**
     * Differs from IMG_THUMB_SUFF in both text and extension case, so a case-sensitive suffix test
     * tells the two apart.
     */
    public static final String IMG_THUMB_SUF       = "_T.jpg";                  // 图片缩略图文件的后缀
    public static final String  IMG_THUMB_SUFF    = "_thumb.JPG";
    public static final String  IMG_THUMB_SUFF_BY_PHONE    = "_thumb_phone.JPG";
    /**
     * Same text as UpdateContast.THUMB_ZIP_SUF.
     */
    public static final String  THUMB_ZIP_SUF    = ".tar";

    // s601 rear video fileName pattern
    public static final String  S601_REAR    = "/R/";
    
    /**当摄像头双录需要加特定后缀后，用这个区分前后路视频*/
    public static final String FILE_TAG_FRONT = "_F";
    public static final String FILE_TAG_REAR = "_R";
    
    // X2Pro 双录相机子相机的模型名
    public static final String  X2P_CHILD_CAMERA_SUFF = "_A";
    public static final String  X2P_CHILD_CAMERA_PRE1 = "R_";
    public static final String  X2P_CHILD_CAMERA_PRE2 = "U_";
    public static final String  X2P_CHILD_CAMERA_PRE3 = "B_";
    public static final String  X2P_CHILD_CAMERA_PRE4 = "Q_";
    
    public static final long BVIDEO_SIZE = 8192000L;
    /**
     * int arithmetic widened to long: 1024 × 8900 = 9,113,600, which fits in an int.
     */
    public static final long GWARN_SIZE = 1024 * 8900;
    /**
     * 900 × 1024 = 921,600.
     */
    public static final long IMG_SIZE = 900 * 1024;
    
}
