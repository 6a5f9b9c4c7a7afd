/*
 * Mutable holder for width and height, both 0 until they are set.
 */
package com.bririrex.app.sdk.utils.decoder;

/**
 * 视频格式信息（解码得到的宽高）
 */
public class VMediaVideoFormater {
    public int width;
    public int height;

    public VMediaVideoFormater() {
    }
}
