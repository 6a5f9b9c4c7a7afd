/*
 * Stand-in for ExoPlayer 2's com.google.android.exoplayer2.SimpleExoPlayer (not served by any Maven
 * registry). A plain player that hands the work on to android.media.MediaPlayer: prepare loads the
 * MediaSource and prepares asynchronously (BUFFERING, then READY), playWhenReady starts or pauses,
 * the end of the media gives ENDED, errors reach onPlayerError (posted, as the library reports them
 * later, on the player's looper), and video size, surface size and first rendered frame reach the
 * VideoListeners. Listeners are called on the thread that made the player. Only the members the app calls.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.video.VideoListener;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    /** The duration reported while it is unknown. */
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;
    /** Errors come after the loader has tried the source, not at once. */
    private static final long ERROR_DELAY_MS = 100;

    private final Context context;
    private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<VideoListener> videoListeners = new CopyOnWriteArrayList<>();

    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private boolean prepared;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private int repeatMode = REPEAT_MODE_OFF;
    private float volume = 1f;
    private long pendingSeekMs = -1;

    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            attachDisplay();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            for (VideoListener l : videoListeners) {
                l.onSurfaceSizeChanged(width, height);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(null);
            }
        }
    };

    SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setVideoSurfaceView(SurfaceView surfaceView) {
        setVideoSurfaceHolder(surfaceView == null ? null : surfaceView.getHolder());
    }

    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        if (surfaceHolder == holder) {
            return;
        }
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(surfaceCallback);
        }
        surfaceHolder = holder;
        if (holder != null) {
            holder.addCallback(surfaceCallback);
        }
        attachDisplay();
    }

    private void attachDisplay() {
        if (mediaPlayer == null) {
            return;
        }
        Surface surface = surfaceHolder == null ? null : surfaceHolder.getSurface();
        if (surface != null && surface.isValid()) {
            mediaPlayer.setDisplay(surfaceHolder);
        } else {
            mediaPlayer.setDisplay(null);
        }
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.addIfAbsent(listener);
    }

    public void removeVideoListener(VideoListener listener) {
        videoListeners.remove(listener);
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.addIfAbsent(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    /** Loads the source into a new MediaPlayer and prepares it; READY follows when it is prepared. */
    public void prepare(MediaSource mediaSource) {
        releasePlayer();
        final MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer p) {
                if (p != mediaPlayer) {
                    return;
                }
                prepared = true;
                if (pendingSeekMs >= 0) {
                    p.seekTo((int) pendingSeekMs);
                    pendingSeekMs = -1;
                }
                notifyLoading(false);
                setState(STATE_READY);
                if (playWhenReady) {
                    p.start();
                }
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer p) {
                if (p == mediaPlayer && !p.isLooping()) {
                    setState(STATE_ENDED);
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer p, int what, int extra) {
                if (p == mediaPlayer) {
                    fail(new ExoPlaybackException("MediaPlayer error " + what + "/" + extra, null));
                }
                return true;
            }
        });
        mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer p, int width, int height) {
                for (VideoListener l : videoListeners) {
                    // Rotation is always 0 and the pixel ratio always 1 in this stub, unlike
                    // ExoPlayer, which passes the values read from the video's format.
                    l.onVideoSizeChanged(width, height, 0, 1f);
                }
            }
        });
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer p, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    for (VideoListener l : videoListeners) {
                        l.onRenderedFirstFrame();
                    }
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    // Rebuffering only toggles onLoadingChanged here and the state stays READY,
                    // unlike ExoPlayer, which moves to STATE_BUFFERING until it can play again.
                    notifyLoading(true);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    notifyLoading(false);
                }
                return false;
            }
        });
        try {
            mediaSource.prepareSource(context, mp);
            attachDisplay();
            mp.setVolume(volume, volume);
            mp.setLooping(repeatMode != REPEAT_MODE_OFF);
            notifyLoading(true);
            setState(STATE_BUFFERING);
            mp.prepareAsync();
        } catch (IOException | RuntimeException e) {
            fail(new ExoPlaybackException("Source error", e));
        }
    }

    private void fail(final ExoPlaybackException error) {
        prepared = false;
        // The state drops to IDLE here without an onPlayerStateChanged call; ExoPlayer also
        // reports the change to STATE_IDLE to its listeners along with the error.
        playbackState = STATE_IDLE;
        final MediaPlayer failed = mediaPlayer;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (failed != mediaPlayer) {
                    return; // a newer prepare() replaced the source that failed
                }
                for (EventListener l : listeners) {
                    l.onPlayerError(error);
                }
            }
        }, ERROR_DELAY_MS);
    }

    private void notifyLoading(boolean loading) {
        for (EventListener l : listeners) {
            l.onLoadingChanged(loading);
        }
    }

    private void setState(int state) {
        playbackState = state;
        for (EventListener l : listeners) {
            l.onPlayerStateChanged(playWhenReady, state);
        }
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (prepared && playbackState == STATE_READY) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }
        setState(playbackState);
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(repeatMode != REPEAT_MODE_OFF);
        }
    }

    /** Seeks at once when prepared, else when preparation ends. Seeking after the end plays on. */
    @Override
    public void seekTo(long positionMs) {
        if (!prepared) {
            pendingSeekMs = positionMs;
            return;
        }
        mediaPlayer.seekTo((int) positionMs);
        if (playbackState == STATE_ENDED) {
            // Goes straight from ENDED to READY in this stub, while ExoPlayer passes through
            // STATE_BUFFERING as it loads the new position.
            setState(STATE_READY);
            if (playWhenReady) {
                mediaPlayer.start();
            }
        }
    }

    @Override
    public long getDuration() {
        if (!prepared) {
            return TIME_UNSET;
        }
        int duration = mediaPlayer.getDuration();
        return duration < 0 ? TIME_UNSET : duration;
    }

    @Override
    public long getCurrentPosition() {
        if (!prepared) {
            return pendingSeekMs >= 0 ? pendingSeekMs : 0;
        }
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public void stop() {
        releasePlayer();
        if (playbackState != STATE_IDLE) {
            setState(STATE_IDLE);
        }
    }

    @Override
    public void release() {
        releasePlayer();
        playbackState = STATE_IDLE;
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(surfaceCallback);
            surfaceHolder = null;
        }
        listeners.clear();
        videoListeners.clear();
    }

    private void releasePlayer() {
        prepared = false;
        if (mediaPlayer != null) {
            MediaPlayer mp = mediaPlayer;
            mediaPlayer = null;
            mp.release();
        }
    }
}
