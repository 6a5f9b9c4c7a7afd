/*
 * Stand-in for ExoPlayer 2's com.google.android.exoplayer2.ExoPlayerFactory (not served by any
 * Maven registry): makes the MediaPlayer-backed SimpleExoPlayer.
 */
package com.google.android.exoplayer2;

import android.content.Context;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context) {
        return new SimpleExoPlayer(context);
    }
}
