/*
 * Plays an RTSP stream by giving the URL to an RtspDecoderHandle on a background runnable and
 * drawing its decoded bitmaps onto a SurfaceView from a dedicated refresh thread. setMediaPath
 * starts decoding. The first decoded frame, or a call to play(), starts RefreshFrameThread, which
 * takes cached bitmaps from the decoder, scales them into displayRect and paces itself against
 * frameInterval. When drawing falls behind, it sets the decoder's drop flag. The surface callbacks
 * keep displayRect and the surface flags current, and destroying the surface stops playback.
 * Decode failures and non-zero decode ends are reported as EventHandler event 266 with
 * isOutFromVlc set.
 */
package com.bririrex.app.sdk.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.VRunnable;
import com.bririrex.app.sdk.utils.VTimer;
import com.bririrex.app.sdk.utils.decoder.CacheBitmap;
import com.bririrex.app.sdk.utils.decoder.IDecoderListener;
import com.bririrex.app.sdk.utils.decoder.VMediaVideoFormater;
import com.bririrex.app.sdk.utils.libvlc.EventHandler;

import java.util.TimerTask;

/**
 * 视频播放器，直接播放RTSP
 */
public class RtspDirectMediaPlayer extends AbsMediaPlayerLib implements IDecoderListener {
    private final static String TAG = "RtspDirectMediaPlayer";

    /**
     * Created by init() and read by the refresh thread, which polls its cache and adjusts
     * validCacheBitmapNum, refrshBitmapSlowNum and isNeedDropImage.
     */
    public RtspDecoderHandle decoder;
    private RefreshFrameThread refreshFrameThread;
    /**
     * Destination for every drawn frame, so bitmaps are stretched to the full surface size
     * reported by surfaceChanged; it stays empty (0,0,0,0) until the first surfaceChanged call.
     */
    protected Rect displayRect = new Rect();
    /**
     * Makes the first-frame handling run once per playback; stop() and destory() clear it so the
     * next stream reports its first frame again.
     */
    private boolean firstFameShowed = false;
    /**
     * 视频是否创建
     */
    public boolean isSurfaceCreate = false;
    /**
     * Starts true, is set false when a path is set, and is set true again on destory() or when the
     * surface is destroyed.
     */
    public volatile boolean isDestry = true;

    public RtspDirectMediaPlayer(SurfaceView surfaceView, Context context) {
        super(surfaceView, context);
        // Assigned to the inherited surfaceCallback, which init() registers on the holder and
        // destory() removes.
        surfaceCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                VLog.v(TAG, "--surfaceChanged--:width-" + width + ",height-" + height + ",format:" + format
                        + "mSurfaceView.getWidth():" + mSurfaceView.getWidth() + ",mSurfaceView.getHeight():"
                        + mSurfaceView.getHeight());
                // Clearing isSurfaceChangeing here ends the refresh thread's frame skipping, which
                // otherwise lasts for a few frames after a resize.
                displayRect.set(0, 0, width, height);
                isSurfaceChangeing = false;
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                VLog.v(TAG, "--surfaceCreated-- " + holder.getSurface().isValid());
                isSurfaceCreate = true;
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                isSurfaceCreate = false;
                VLog.v(TAG, "--surfaceDestroyed--");
                // Without a surface nothing can be drawn, so playback is stopped entirely rather
                // than paused.
                isDestry = true;
                stop();
            }
        };
    }

    @Override
    public void init() {
        VLog.v(TAG, "init");
        mSurfaceView.getHolder().addCallback(surfaceCallback);

        // The return value is ignored; the call is made so that isSurfaceCreate becomes true when
        // the surface already exists, because a callback added after creation does not receive
        // surfaceCreated.
        isSurfaceVaild();
        decoder = new RtspDecoderHandle(this);
        decoder.init();
        decoder.setDecoderListener(this);
    }

    @Override
    public int setMediaPath(final String path, final int index) {
        // A decoder that exists but reports it is not inited is rebuilt through init(), which also
        // registers the surface callback again.
        if (decoder != null && !decoder.isInited) {
            init();
        }

        VLog.v(TAG, "LIVE set media:" + path);
        status = PLAYER_STATUS.PLAYER_PREPARING;
        isDestry = false;
        // Decoding runs on its own VRunnable so this method returns 0 at once; status stays
        // PREPARING until onDecodeFristFrame sets it to PLAYING.
        VRunnable playVideoRun = new VRunnable("playing ") {
            @Override
            public void vrun() {
                try {
                    //先停止之前的显示线程
                    stopFrameThread();
                    decoder.setRtspUrl(path);
                    decoder.decode();
                } catch (Exception e) {
                    // A failure stops playback and sends the same event 266 that decodeEnd sends
                    // for a non-zero status, so listeners see one kind of error either way.
                    stop();
                    VLog.e(TAG, e);
                    Bundle data = new Bundle();
                    data.putBoolean("isOutFromVlc", true);
                    EventHandler.getInstance().callback(266, data);
                }
            }
        };
        playVideoRun.start();
        return 0;
    }

    @Override
    public void play() {
        VLog.v(TAG, "play");
        if (decoder != null) {
            // Any running display thread is stopped before a new one starts, so only one thread
            // draws.
            stopFrameThread();
            refreshFrameThread = new RefreshFrameThread("frame_refresh");
            refreshFrameThread.setPriority(8);
            refreshFrameThread.start();
        }
        status = PLAYER_STATUS.PLAYER_PLAYING;
    }

    @Override
    public void refresh(String path, int index) {
    }

    @Override
    public void pause() {
        VLog.v(TAG, "pause");
        if (refreshFrameThread != null) {
            refreshFrameThread.stopThread();
            refreshFrameThread = null;
        }

        status = PLAYER_STATUS.PLAYER_PAUSE;
    }

    public void stopFrameThread() {
        if (refreshFrameThread != null) {
            refreshFrameThread.stopThread();
            refreshFrameThread = null;
        }
    }

    @Override
    public void stop() {
        VLog.v(TAG, "stop");
        if (refreshFrameThread != null) {
            refreshFrameThread.stopThread();
            refreshFrameThread = null;
        }
        if (decoder != null) {
            decoder.decodeEnd(0);
        }
        status = PLAYER_STATUS.PLAYER_IDLE;
        firstFameShowed = false;
        // Drops any pending message 1 on the inherited uiHandler so it does not run after playback
        // has stopped.
        uiHandler.removeMessages(1);
    }

    @Override
    public void destory() {
        VLog.v(TAG, "destory");
        isDestry = true;
        stop();
        if (mSurfaceView != null) {
            mSurfaceView.getHolder().removeCallback(surfaceCallback);
        }
        status = PLAYER_STATUS.PLAYER_IDLE;
        firstFameShowed = false;
    }

    @Override
    public boolean isPlaying() {
        return status == PLAYER_STATUS.PLAYER_PLAYING;
    }

    @Override
    public boolean isPause() {
        return status == PLAYER_STATUS.PLAYER_PAUSE;
    }

    /**
     * A holder that is still being created counts as not valid; only an existing, valid surface
     * sets isSurfaceCreate.
     */
    private boolean isSurfaceVaild() {
        if (mSurfaceView == null || mSurfaceView.getHolder() == null) {
            return false;
        } else if (mSurfaceView.getHolder().isCreating()) {
            return false;
        } else if (mSurfaceView.getHolder().getSurface().isValid()) {
            VLog.v(TAG, "mSurfaceView.isValid=true");
            isSurfaceCreate = true;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public long getTotalTime() {
        return 0;
    }

    @Override
    public long getCurTime() {
        return 0;
    }

    @Override
    public void seekTo(long seektime) {
    }

    @Override
    public void restart(Context context) {
    }

    /**
     * Stored dimensions are rounded up to a multiple of 8, while the visible size keeps the exact
     * values. For example, a width of 1366 gives 1366 % 8 = 6, so 1366 + 2 = 1368, and 1920 stays
     * 1920. The aspect ratio is fixed at 1:1 before updateZoomMode() runs.
     */
    @Override
    public void formatChanged(VMediaVideoFormater format) {
        videoVisibleHeight = format.height;
        videoVisibleWidth = format.width;
        videoWidth = videoVisibleWidth + (videoVisibleWidth % 8 == 0 ? 0 : (8 - (videoVisibleWidth % 8)));
        videoHeight = videoVisibleHeight + (videoVisibleHeight % 8 == 0 ? 0 : (8 - (videoVisibleHeight % 8)));
        videoAspectNumerator = 1;
        videoAspectDenominator = 1;

        updateZoomMode();
    }

    @Override
    public void onDecodeFristFrame(CacheBitmap bitmap) {
        // Only the first frame after a start counts: it sets PLAYING, sends event 0 and starts the
        // display thread if play() has not already started one.
        if (!firstFameShowed) {
            firstFameShowed = true;
            status = PLAYER_STATUS.PLAYER_PLAYING;
            VLog.v(TAG, "the tcp first frame is come.");
            EventHandler.getInstance().callback(0, null);

            if (refreshFrameThread == null) {
                refreshFrameThread = new RefreshFrameThread("frame_refresh");
                refreshFrameThread.setPriority(8);
                refreshFrameThread.start();
            }
        }
    }

    @Override
    public void decodeEnd(int status) {
        // Status 0 is the normal end that stop() passes; any other value is reported as event 266.
        if (status != 0) {
            Bundle b = new Bundle();
            b.putBoolean("isOutFromVlc", true);
            EventHandler.getInstance().callback(266, b);
        }
    }

    @Override
    public boolean snapshot(String fullname) {
        return false;
    }

    public void resetBitmapBuff() {
        if (decoder != null) {
            decoder.resetBitmapBuff();
        }
    }

    /**
     * Per-round loop that draws the newest cached bitmap and then waits for the rest of
     * frameInterval, adjusted by cache fill. When rounds run late, it asks the decoder to drop
     * images.
     */
    private class RefreshFrameThread extends Thread {
        private volatile boolean isRunning = true;
        private Object lockObj = new Object();

        public RefreshFrameThread(String name) {
            super(name);
        }

        /**
         * The flag is cleared before the notify so a thread woken from its 5 ms wait sees the stop
         * at once. The caller is not made to wait for the thread to exit, but it blocks while the
         * thread holds lockObj during pacing, up to about one second.
         */
        public void stopThread() {
            isRunning = false;
            synchronized (lockObj) {
                lockObj.notify();
            }
        }

        @Override
        public void run() {
            // isRunning starts true at construction, so a stopThread() call made before the
            // thread starts running is kept and the loop does not run.
            VLog.v(TAG, "RefreshFrameThread started...");
            // Last computed wait, kept across rounds only for logging.
            long wTime = 0;
            // Kept outside the loop so a canvas left locked by a failed round is posted at the
            // start of the next drawing round.
            Canvas c = null;
            while (isRunning) {
                long startTime = System.currentTimeMillis();
                CacheBitmap cmap = decoder.getShowCacheBitmap();
                if (VPlayerConfig.IS_SHOW_DECODER_LOG) {
                    Log.v(TAG, "getShowCacheBitmap cost = " + (System.currentTimeMillis() - startTime) + ", cmap == null : " + (cmap == null));
                }
                // With no frame ready, the thread waits up to 5 ms on lockObj (stopThread's notify
                // can end this early) and then polls again.
                if (cmap == null) {
                    try {
                        synchronized (lockObj) {
                            lockObj.wait(5);
                        }
                    } catch (InterruptedException e) {
                    }
                    continue;
                }
                try {
                    if (isSurfaceCreate) {
                        // While the surface is changing, frames are skipped and counted with the
                        // inherited frameCount; starting from 0, six frames are skipped and the
                        // seventh is drawn, which also ends the changing state.
                        if (isSurfaceChangeing && frameCount < 6) {
                            frameCount++;
                        } else {
                            frameCount = 0;
                            isSurfaceChangeing = false;

                            // Any canvas still locked must be posted before another
                            // lockCanvas call on the same holder.
                            if (c != null) {
                                mSurfaceView.getHolder().unlockCanvasAndPost(c);
                                c = null;
                            }
                            // With an invalid surface the frame is not drawn and the round goes on
                            // to pacing.
                            if (!mSurfaceView.getHolder().getSurface().isValid()) {
                                if (VPlayerConfig.IS_SHOW_DECODER_LOG) {
                                    Log.v(TAG, "mSurfaceView.getHolder().getSurface().isValid()");
                                }
                            } else {
                                c = mSurfaceView.getHolder().lockCanvas();
                                if (c != null) {
                                    if (cmap != null && cmap.bitmap != null && !cmap.bitmap.isRecycled()) {
                                        long startDrawB = System.currentTimeMillis();
                                        c.drawBitmap(cmap.bitmap, null, displayRect, null);
                                        if (VPlayerConfig.IS_SHOW_DECODER_LOG) {
                                            Log.v(TAG, "cmap.dts  drawBitmap=" + (System.currentTimeMillis() - startDrawB));
                                        }
                                        // Marking the slot free and lowering the count lets the
                                        // decoder reuse the bitmap; the count also drives the
                                        // pacing below.
                                        cmap.isFree = true;
                                        decoder.validCacheBitmapNum--;
                                        if (VPlayerConfig.IS_SHOW_DECODER_LOG) {
                                            refreshNum++;
                                            Log.v(TAG, "cmap.dts=" + cmap.dts + ", wTime = " + wTime + ", drawBitmap cost = "
                                                    + (System.currentTimeMillis() - startTime));
                                        }
                                    }
                                    // The canvas is posted as soon as drawing ends, so the
                                    // holder's lock is never kept across rounds.
                                    mSurfaceView.getHolder().unlockCanvasAndPost(c);
                                    c = null;
                                }
                            }
                        }
                    }
                    // The wait is frameInterval minus the time this round took, plus 10 ms when
                    // the cache holds fewer than cacheMinFrame, or minus 3 ms when it holds more
                    // than cacheMaxFrame. For example, with frameInterval 40, a 12 ms round and a
                    // low cache, the wait is 40 - 12 + 10 = 38 ms.
                    synchronized (lockObj) {
                        long slpTime = 0;
                        if (decoder.validCacheBitmapNum < cacheMinFrame && decoder.validCacheBitmapNum >= 0) {
                            slpTime = 10;
                        } else if (decoder.validCacheBitmapNum > cacheMaxFrame) {
                            slpTime = -3;
                        }
                        long curTime = System.currentTimeMillis();
                        wTime = (frameInterval - (curTime - startTime)) + slpTime;
                        if (wTime > 0) {
                            if (VPlayerConfig.IS_SHOW_DECODER_LOG) {
                                Log.v(TAG, "before lockObj.wait wTime = " + wTime);
                            }
                            // The wait runs while holding lockObj, so a stopThread() call from
                            // another thread blocks until the wait ends.
                            long startWaitTime = System.currentTimeMillis();
                            // busy-wait for the remaining frame interval, capped at one second
                            while (System.currentTimeMillis() - startWaitTime < wTime
                                    && (System.currentTimeMillis() - startWaitTime) <= 1000) {
                            }
                            if (VPlayerConfig.IS_SHOW_DECODER_LOG) {
                                Log.v(TAG, "after lockObj.wait wTime = " + wTime + " cost:"
                                        + (System.currentTimeMillis() - startWaitTime));
                            }
                        } else if (wTime < -20) {
                            if (decoder.validCacheBitmapNum >= 5) {
                                decoder.refrshBitmapSlowNum = 0;
                                decoder.isNeedDropImage = true;

                                if (VPlayerConfig.IS_SHOW_DECODER_LOG) {
                                    Log.v(TAG, "show slow wTime 111 = " + wTime + ", need drop image.");
                                }
                            }
                        } else if (wTime < -10) {
                            if (decoder.validCacheBitmapNum >= 5) {
                                decoder.refrshBitmapSlowNum++;
                                if (decoder.refrshBitmapSlowNum >= 3) {
                                    decoder.refrshBitmapSlowNum = 0;
                                    decoder.isNeedDropImage = true;

                                    if (VPlayerConfig.IS_SHOW_DECODER_LOG) {
                                        Log.v(TAG, "show slow wTime 222 = " + wTime + ", need drop image.");
                                    }
                                }
                            }
                        } else if (wTime < -5) {
                            if (decoder.validCacheBitmapNum >= 5) {
                                decoder.refrshBitmapSlowNum++;
                                if (decoder.refrshBitmapSlowNum >= 4) {
                                    decoder.refrshBitmapSlowNum = 0;
                                    decoder.isNeedDropImage = true;

                                    if (VPlayerConfig.IS_SHOW_DECODER_LOG) {
                                        Log.v(TAG, "show slow wTime 333 = " + wTime + ", need drop image.");
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    VLog.e(TAG, e);
                } finally {
                    // The once-per-second logging timer is created at most once while the field is
                    // null, and it runs on every round, including rounds that threw.
                    if (VPlayerConfig.isShowDropFrameNum && countRefreshFrameTimer == null) {
                        //用于打印丢帧的数量
                        countRefreshFrameTimer = new VTimer("log_refresh_num");
                        countRefreshFrameTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (VPlayerConfig.IS_SHOW_DECODER_LOG) {
                                    Log.e(TAG, "refreshNum num = " + refreshNum + ", validCacheBitmapNum = "
                                            + decoder.validCacheBitmapNum);
                                }
                                refreshNum = 0;
                            }
                        }, 1000, 1000);
                    }
                }
                if (VPlayerConfig.IS_SHOW_DECODER_LOG) {
                    Log.v(TAG, "runOneRoune cost = " + (System.currentTimeMillis() - startTime));
                }
            }
            VLog.v(TAG, "RefreshFrameThread exit...");
            // The timer is cancelled when the thread exits, so a later display thread creates a
            // new one.
            if (VPlayerConfig.isShowDropFrameNum && countRefreshFrameTimer != null) {
                VLog.v(TAG, "destory countRefreshFrameTimer.cancel() ");
                countRefreshFrameTimer.cancel();
                countRefreshFrameTimer = null;
            }
        }
    }

    /**
     * Kept on the outer player so they outlive each RefreshFrameThread instance; refreshNum only
     * increases while decoder logging is on and is reset each second by the timer.
     */
    private VTimer countRefreshFrameTimer;
    private int refreshNum;
}
