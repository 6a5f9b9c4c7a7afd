/*
 * Stand-in for ExoPlayer 2's com.google.android.exoplayer2.upstream.DataSource (not served by any
 * Maven registry). Here a data source opens a URI on the android.media.MediaPlayer that plays it.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

public interface DataSource {

    /** Sets uri as the player's data source. */
    void open(Context context, MediaPlayer player, Uri uri) throws IOException;

    interface Factory {
        DataSource createDataSource();
    }
}
