/*
 * Stand-in for ExoPlayer 2's com.google.android.exoplayer2.source.MediaSource (not served by any
 * Maven registry): the media that SimpleExoPlayer.prepare loads into its MediaPlayer.
 */
package com.google.android.exoplayer2.source;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

public interface MediaSource {

    /** Sets this media as the player's data source. */
    void prepareSource(Context context, MediaPlayer player) throws IOException;
}
