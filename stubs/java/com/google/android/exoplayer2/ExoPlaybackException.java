/*
 * Stand-in for ExoPlayer 2's com.google.android.exoplayer2.ExoPlaybackException (not served by any
 * Maven registry): the error handed to Player.EventListener.onPlayerError.
 */
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {

    public ExoPlaybackException(String message, Throwable cause) {
        super(message, cause);
    }
}
