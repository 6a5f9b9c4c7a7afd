/*
 * Stand-in for ExoPlayer 2's com.google.android.exoplayer2.video.VideoListener (not served by any
 * Maven registry): told the video size, the surface size and when the first frame is shown.
 */
package com.google.android.exoplayer2.video;

public interface VideoListener {

    default void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                    float pixelWidthHeightRatio) {
    }

    default void onSurfaceSizeChanged(int width, int height) {
    }

    default void onRenderedFirstFrame() {
    }
}
