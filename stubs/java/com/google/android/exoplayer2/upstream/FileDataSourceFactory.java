/*
 * Stand-in for ExoPlayer 2's com.google.android.exoplayer2.upstream.FileDataSourceFactory (not
 * served by any Maven registry): local file sources, given as a path or a file:// URI.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

public final class FileDataSourceFactory implements DataSource.Factory {

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            @Override
            public void open(Context context, MediaPlayer player, Uri uri) throws IOException {
                String path = uri.getScheme() == null ? uri.toString() : uri.getPath();
                player.setDataSource(path);
            }
        };
    }
}
