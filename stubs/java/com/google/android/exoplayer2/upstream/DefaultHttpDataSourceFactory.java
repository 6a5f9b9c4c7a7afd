/*
 * Stand-in for ExoPlayer 2's com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
 * (not served by any Maven registry): HTTP sources that MediaPlayer streams with the given
 * User-Agent header.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class DefaultHttpDataSourceFactory implements DataSource.Factory {
    private final String userAgent;

    public DefaultHttpDataSourceFactory(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            @Override
            public void open(Context context, MediaPlayer player, Uri uri) throws IOException {
                Map<String, String> headers = new HashMap<>();
                headers.put("User-Agent", userAgent);
                player.setDataSource(context, uri, headers);
            }
        };
    }
}
