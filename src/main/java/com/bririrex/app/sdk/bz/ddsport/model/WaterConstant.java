/*
 * Holds fixed values shared across the sport code: a width and height pair, three integer type
 * codes, a JSON file name, several "f_" file-name prefixes, one video file name and the "#"
 * separator; each is a compile-time literal.
 */
package com.bririrex.app.sdk.bz.ddsport.model;

public class WaterConstant {
    public final static int SCREENW = 1080;
    public final static int SCREENH = 1920;
    public final static int TYPE_TEXT_IMAGE = 0;
    public final static int TYPE_COMPRASS = 1;
    public final static int TYPE_COMPRASS_INTERVAL = 2;
    public final static String WATERMARK_FILENAME = "watermarkJSON.txt";
    public final static String F_SPORT = "f_sport_";
    public final static String F_NETWORK = "f_network_";
    public final static String F_SHRINK = "f_shrink_";
    public final static String F_VIDEO = "f_video_";
    public final static String F_SHARE = "f_share_";
    public final static String F_SPORT_SR3 = "f_sport_sr3_";
    public final static String TEST_H254VIDEO = "h265.mp4";

    public static final String SPLITE = "#";
}
