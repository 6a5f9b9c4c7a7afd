/*
 * Receives a live H.264 stream over a long connection and shows it on a SurfaceView. A config flag
 * chooses UDP or TCP for the connection. init() registers the surface callbacks, gets the decoder
 * and the transport, and joins them through an AVDataHandler. setMediaPath() then works on a
 * background task: it tears down any earlier session, waits for a valid surface when decoding in
 * hardware, and starts the transport and the decode thread. With a hardware decoder the decoder
 * writes to the Surface itself; with a software decoder RefreshFrameThread locks the canvas and
 * draws decoded bitmaps at a paced rate. The isDestry, isSurfaceCreate and status fields are
 * shared between the surface callbacks, the background task, the render loop and the lifecycle
 * calls.
 */
package com.bririrex.app.sdk.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.bririrex.app.sdk.transport.LongConnTransport;
import com.bririrex.app.sdk.transport.TransportFactory;
import com.bririrex.app.sdk.transport.exception.TransportUnInitiallizedException;
import com.bririrex.app.sdk.transport.impl.tcp.TcpTransport;
import com.bririrex.app.sdk.transport.impl.udp.UdpTransport;
import com.bririrex.app.sdk.transport.model.ConnInfo;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.VThreadUtil;
import com.bririrex.app.sdk.utils.VTimer;
import com.bririrex.app.sdk.utils.VasyncTaskUtil;
import com.bririrex.app.sdk.utils.decoder.AbsH264Decoder;
import com.bririrex.app.sdk.utils.decoder.CacheBitmap;
import com.bririrex.app.sdk.utils.decoder.DecoderThread;
import com.bririrex.app.sdk.utils.decoder.IDecoderListener;
import com.bririrex.app.sdk.utils.decoder.VMediaVideoFormater;
import com.bririrex.app.sdk.utils.libvlc.EventHandler;

import java.util.TimerTask;

/**
 * Implements IDecoderListener so the decoder can report format changes, the first decoded frame
 * and the end of decoding back to this player.
 */
public class TcpDirectMediaPlayer extends AbsMediaPlayerLib implements IDecoderListener {
    private final static String TAG = "TcpDirectMediaPlayer";
    public AbsH264Decoder decoder;//解码器
    private LongConnTransport avTransport;//tcp连接对象
    private DecoderThread decodeThread;//数据解码线程
    private RefreshFrameThread refreshFrameThread;//界面刷新线程
    /**
     * Counts drawn frames, but only while decoder logging is on; the once-a-second timer logs it
     * and sets it back to zero.
     */
    private int refreshNum;
    /**
     * Target rectangle for software frames, set to the full surface size in surfaceChanged; until
     * then it is 0x0.
     */
    protected Rect surfaceRect = new Rect();
    /**
     * Makes onDecodeFristFrame act once per session; stop() and destory() clear it so the next
     * session reports its first frame again.
     */
    private boolean firstFameShowed = false;
    public boolean isTcpPause = false;
    private boolean isResetSurface = false;
    private VTimer countRefreshFrameTimer;
    /**
     * The render loop draws only while this is true; it is set by surfaceCreated or by
     * isSurfaceVaild and cleared by surfaceDestroyed.
     */
    public boolean isSurfaceCreate = false;
    /**
     * Set when the surface is destroyed or destory() runs, and cleared by setMediaPath; the
     * background connect task checks it so it can stop waiting for a surface.
     */
    public boolean isDestry = false;

    public TcpDirectMediaPlayer(SurfaceView s, Context context) {
        super(s, context);
        // The callback is built here but registered only in init(), so surface events are not seen
        // before init() runs.
        surfaceCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                       int height) {
                VLog.i(TAG, "--surfaceChanged--:width-"+width+",height-"+height+",format:"+format+
                        "mSurfaceView.getWidth():"+mSurfaceView.getWidth()+",mSurfaceView.getHeight():"+mSurfaceView.getHeight());
                // Each software frame is stretched over the whole surface, e.g. a 1280x720 bitmap
                // drawn into a 1080x1920 surface fills all 1080x1920 pixels.
                surfaceRect.set(0, 0, width, height);
                // Clearing the inherited flag lets the render loop go back to drawing and posting
                // at once instead of skipping frames.
                isSurfaceChangeing = false;
            }

            @Override
            public void surfaceCreated(final SurfaceHolder holder) {
                VLog.i(TAG, "--surfaceCreated-- "+holder.getSurface().isValid());
               isSurfaceCreate = true;
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                isSurfaceCreate = false;
                VLog.v(TAG, "--surfaceDestroyed--");
                // Setting isDestry before stop() also makes a setMediaPath task that is still
                // polling for a valid surface return without building a session.
                isDestry=true;
                stop();
            }
        };
    }

    /**
     * The released flag is handed to MediaDecoderFactory each time init() builds a decoder.
     */
    public TcpDirectMediaPlayer(SurfaceView s, Context context, boolean released) {
        this(s, context);
        this.released = released;
    }

    /**
     * Can run more than once, from setMediaPath and from its background task. The transport is
     * created only on the first call, but its data handler is replaced each time so it feeds the
     * decoder just built.
     */
    @Override
    public void init() {
        VLog.i(TAG, "init");
        mSurfaceView.getHolder().addCallback(surfaceCallback);
        // Covers a surface that already exists before the callback is added, where surfaceCreated
        // would not be reported for it.
        isSurfaceVaild();
        decoder = MediaDecoderFactory.getLiveDecoder(context, released);
        decoder.init();
        decoder.setDecoderListener(TcpDirectMediaPlayer.this);

        //直接传输数据
        if (avTransport == null) {
            // The factory is asked for layer 2 when UDP is configured and layer 3 otherwise.
            if (VPlayerConfig.isUseUdpReceicePreviewData) {
                avTransport = (UdpTransport) TransportFactory.getTransportLayer(2);
            } else {
                avTransport = (TcpTransport) TransportFactory.getTransportLayer(3);
            }
        }
        avTransport.setDataHandler(new AVDataHandler(decoder));
    }

    /**
     * Returns 0 at once. The connection is built on a background task, and any failure there is
     * reported through EventHandler event 266 with isOutFromVlc set.
     */
    @Override
    public int setMediaPath(final String address, int mode) {
        //软解码器未初始化时重新初始化
        if(decoder != null && !decoder.isInited && !decoder.isHwDecode()){
            init();
        }
        final ConnInfo info = new ConnInfo();
        int port = 0;
        info.ipAddr = address;
        // UDP uses the fixed UDP port. TCP uses avDataPort when it is above zero and the default
        // data port otherwise, so avDataPort 0 falls back to VPlayerConst.avDataPort.
        if (VPlayerConfig.isUseUdpReceicePreviewData) {
            port = VPlayerConst.udpAvDataPort;
        } else {
            port = avDataPort > 0 ? avDataPort : VPlayerConst.avDataPort;
        }
        info.port = port;
        VLog.v(TAG, "LIVE set media:" + address + ", connInfo.ipAddr = " + info.ipAddr + ", connInfo.port = " + info.port + ", VPlayerConst.avDataPort = " + VPlayerConst.avDataPort+", avDataPort = " + avDataPort);

        status = PLAYER_STATUS.PLAYER_PREPARING;

        isDestry = false;
        VasyncTaskUtil.asyncTaskExec(new AsyncTask<Object, Void, Void>() {
            protected Void doInBackground(Object... params) {
                try {
                    // Locking on the transport runs overlapping setMediaPath tasks one after
                    // another, so two sessions never set up the same transport and decoder
                    // together.
                    synchronized (avTransport) {
                        // Stops any running transport and threads before the new connection is
                        // built. The old decode thread ends the shared hardware decoder as it
                        // exits, so it must be gone before the decoder is set up again.
                        DecoderThread oldDecodeThread = decodeThread;
                        stop();
                        if (oldDecodeThread != null) {
                            // stop() only signals the decode thread; join() waits until it has
                            // really exited and ended the decoder.
                            oldDecodeThread.join();
                        }
                        if (decoder != null && decoder.isHwDecode()) {
                            //硬解就直接用SurfaceView的Surface
                            VLog.v(TAG, "@@@@@@@@@@@@ surface is valid:" + mSurfaceView.getHolder().getSurface().isValid());
                            // Polls every 20 ms until the surface becomes valid, and gives up as
                            // soon as the surface is destroyed or destory() is called.
                            if(isDestry){
                                return null;
                            }
                            while (!isDestry&&!mSurfaceView.getHolder().getSurface().isValid()){
                                VThreadUtil.sleep(20L);
                            }
                            if(isDestry){
                                return null;
                            }
                            // Builds the decoder again after the old thread ended it, then hands
                            // it the live Surface to render into.
                            init();
                            VLog.v(TAG, "decoder setSurface");
                            decoder.setSurface(mSurfaceView.getHolder().getSurface());
                            decoder.setDecoderListener(TcpDirectMediaPlayer.this);
                        }

                        // Binds the data handler to the decoder this session uses, which may be a
                        // new instance after init().
                        avTransport.setDataHandler(new AVDataHandler(decoder));
                        avTransport.init(info);
                        avTransport.start();
                        // The decode thread starts only after the transport is running, and runs
                        // at top thread priority.
                        decodeThread = new DecoderThread("decode_thread", decoder);
                        decodeThread.setPriority(Thread.MAX_PRIORITY);
                        decodeThread.start();
                        status = PLAYER_STATUS.PLAYER_PREPARING;
                    }
                } catch (Exception e) {
                    // Tears down whatever had started. If the decode thread was never created and
                    // decoding is in hardware, it sets isSupportMdCodec to 0 and ends the decoder,
                    // ignoring any error from that.
                    stop();
                    if (decodeThread == null) {
                        if (decoder != null && decoder.isHwDecode()) {
                            VPlayerConfig.isSupportMdCodec = 0;
                            try{
                                decoder.decodeEnd(0);
                            }catch(Exception e1){
                            }
                        }
                    }
                    VLog.e(TAG, e);

                    Bundle bd = new Bundle();
                    bd.putBoolean("isOutFromVlc", true);
                    EventHandler.getInstance().callback(266, bd);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {

            }
        });
        return 0;
    }

    @Override
    public void restart(Context context) {

    }

    @Override
    public boolean snapshot(String imgPath) {
        return false;
    }

    @Override
    public void refresh(String url,int type) {

    }

    /**
     * Only the software path needs the render thread, and any running one is stopped before a
     * fresh one starts. With hardware decoding only the status changes.
     */
    @Override
    public void play() {
        VLog.i(TAG, "play");
        if (decoder != null && !decoder.isHwDecode()) {
            //开启解码图片渲染线程
            if (refreshFrameThread != null) {
                refreshFrameThread.stopThread();
            }
            refreshFrameThread = new RefreshFrameThread("frame_refresh");
            refreshFrameThread.setPriority(8);
            refreshFrameThread.start();
        }
        status = PLAYER_STATUS.PLAYER_PLAYING;
    }

    /**
     * Only stops the render thread; the transport and the decode thread keep receiving and
     * decoding.
     */
    @Override
    public void pause() {
        VLog.i(TAG, "pause");
        isTcpPause=true;
        if (refreshFrameThread != null) {
            refreshFrameThread.stopThread();
            refreshFrameThread = null;
        }
        status = PLAYER_STATUS.PLAYER_PAUSE;
    }

    /**
     * The transport is stopped first so no more data arrives, then the render and decode threads
     * are signalled; neither thread is waited for here.
     */
    @Override
    public void stop() {
        //停止线程
        VLog.i(TAG, "stop");
        if (avTransport != null) {
            try {
                avTransport.stop(false);
            } catch (TransportUnInitiallizedException e) {
                e.printStackTrace();
            }
        }
        if (refreshFrameThread != null) {
            refreshFrameThread.stopThread();
            refreshFrameThread = null;
        }
        if (decodeThread != null) {
            decodeThread.stopDecode();
            decodeThread = null;
        }

        status = PLAYER_STATUS.PLAYER_IDLE;
        firstFameShowed = false;
        uiHandler.removeMessages(1);
    }

    /**
     * Hardware decoders are ended here only if they finished init; any error from decodeEnd is
     * swallowed.
     */
    @Override
    public void destory() {
        VLog.i(TAG, "destory");
        isDestry=true;
        stop();
        if (mSurfaceView != null) {
            mSurfaceView.getHolder().removeCallback(surfaceCallback);
        }
        if(decoder != null && decoder.isHwDecode() && ((AbsH264Decoder)decoder).isInited){
            VLog.v(TAG, "decodeThread==null,decoder decodeEnd");
            try{
                decoder.decodeEnd(0);
            }catch(Exception e){

            }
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

    @Override
    public long getCurTime() {
        return 0;
    }

    @Override
    public void seekTo(long time) {

    }

    @Override
    public long getTotalTime() {
        return 0;
    }

    /**
     * Returns false while the holder is still being created, and sets isSurfaceCreate when the
     * surface is already valid; it never clears the flag.
     */
    private boolean isSurfaceVaild() {
        if(mSurfaceView == null || mSurfaceView.getHolder() == null){
            return false;
        }
        if(mSurfaceView.getHolder().isCreating()){
            return false;
        }
        if (mSurfaceView.getHolder().getSurface().isValid()) {
            VLog.i(TAG, "mSurfaceView.isValid=true");
            isSurfaceCreate = true;
            return true;
        }
        return false;
    }

    /**
     * Paces software frames: it takes a decoded bitmap, draws it, then waits for the rest of
     * frameInterval, with the wait tuned to how many bitmaps are buffered.
     */
    private class RefreshFrameThread extends Thread {
        /**
         * volatile so that stopThread(), called from another thread, is seen by the loop.
         */
        private volatile boolean isRunning = true;
        private Object lockObj = new Object();

        public RefreshFrameThread(String name) {
            super(name);
        }

        /**
         * 停止线程
         */
        public void stopThread() {
            isRunning = false;
            synchronized (lockObj) {
                lockObj.notify();
            }
        }

        @Override
        public void run() {
            VLog.i(TAG, "RefreshFrameThread started...");
            long startTime = System.currentTimeMillis();
            long wTime = 0;
            long cmapTime = 0;
            int adjustTime = 0;
            Canvas canvas = null;
            while (isRunning) {
                startTime = System.currentTimeMillis();
                CacheBitmap cmap = decoder.getShowCacheBitmap();
                if (VPlayerConfig.IS_SHOW_DECODER_LOG) {
                    Log.v(TAG, "getShowCacheBitmap cost = " + (System.currentTimeMillis() - startTime) + ", cmap == null : " + (cmap == null));
                }
                // Nothing ready: waits up to 5 ms or until stopThread() wakes it, then tries
                // again.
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
                        // While the surface is changing, up to six bitmaps are passed over without
                        // drawing. frameCount goes from 0 up to 6, and the seventh bitmap resets
                        // it and draws.
                        if (isSurfaceChangeing && frameCount < 6) {
                            frameCount++;
                        } else {
                            frameCount = 0;
                            isSurfaceChangeing = false;
                            // A canvas left locked in an earlier round, because the surface was
                            // changing at post time, is posted before a new lock is taken.
                            if (canvas != null) {
                                mSurfaceView.getHolder().unlockCanvasAndPost(canvas);
                            }
                            if (!mSurfaceView.getHolder().getSurface().isValid()) {
                                if (VPlayerConfig.IS_SHOW_DECODER_LOG){
                                    Log.v(TAG, "mSurfaceView.getHolder().getSurface().isValid()");
                                }
                            } else {
                                canvas = mSurfaceView.getHolder().lockCanvas();
                                if (canvas != null) {
                                    if (cmap != null && cmap.bitmap != null && !cmap.bitmap.isRecycled()) {
                                        cmapTime = System.currentTimeMillis();
                                        canvas.drawBitmap(cmap.bitmap, null, surfaceRect, null);
                                        if (VPlayerConfig.IS_SHOW_DECODER_LOG) {
                                            Log.v(TAG, "cmap.dts  " + "drawBitmap=" + (System.currentTimeMillis() - cmapTime));
                                        }
                                        // Marks the bitmap free for the decoder to reuse and
                                        // lowers the count of ready bitmaps.
                                        cmap.isFree = true;
                                        decoder.validCacheBitmapNum--;
                                        if (VPlayerConfig.IS_SHOW_DECODER_LOG) {
                                            refreshNum++;
                                            Log.v(TAG, "cmap.dts=" + cmap.dts + ", wTime = " + wTime + ", drawBitmap cost = " + (System.currentTimeMillis() - startTime));
                                        }
                                    }
                                    // If the surface changed during the draw, the canvas stays
                                    // locked and is posted on a later round.
                                    if (isSurfaceCreate && !isSurfaceChangeing) {
                                        mSurfaceView.getHolder().unlockCanvasAndPost(canvas);
                                        canvas = null;
                                    }
                                }
                            }
                        }
                    }

                    // adjustTime is frameSkipMax when fewer than cacheMinFrame bitmaps are ready,
                    // frameSkipMin when more than cacheMaxFrame are ready, and 0 otherwise. It is
                    // added to what is left of the frame interval: with frameInterval 40, 12 ms
                    // spent and no adjustment, wTime is 28.
                    synchronized (lockObj) {
                        if (decoder.validCacheBitmapNum < cacheMinFrame && decoder.validCacheBitmapNum >= 0) {
                            adjustTime = frameSkipMax;
                        } else if (decoder.validCacheBitmapNum > cacheMaxFrame) {
                            adjustTime = frameSkipMin;
                        } else {
                            adjustTime = 0;
                        }

                        wTime = frameInterval - (System.currentTimeMillis() - startTime) + adjustTime;
                        if (wTime>0) {
                            if (VPlayerConfig.IS_SHOW_DECODER_LOG) {
                                Log.v(TAG, "before lockObj.wait wTime = " + wTime + " adjustTime = " + adjustTime);
                            }
                            // 忙等待剩余帧间隔，最长1秒
                            long waitStart = System.currentTimeMillis();
                            while ((System.currentTimeMillis() - waitStart < wTime)&&System.currentTimeMillis() - waitStart <=1000);
                            if (VPlayerConfig.IS_SHOW_DECODER_LOG) {
                                Log.v(TAG, "after lockObj.wait wTime = " + wTime + " cost:" + (System.currentTimeMillis() - waitStart));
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
                    // Errors are logged and the loop goes on with the next bitmap.
                    VLog.e(TAG, e);
                } finally{
                    // Created once, on the first pass, and only when drop counts are shown; it
                    // logs refreshNum every second and resets it.
                    if (VPlayerConfig.isShowDropFrameNum && countRefreshFrameTimer == null) {
                        countRefreshFrameTimer = new VTimer("log_refresh_num");
                        countRefreshFrameTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (VPlayerConfig.IS_SHOW_DECODER_LOG){
                                    Log.e(TAG, "refreshNum num = " + refreshNum + ", validCacheBitmapNum = " + decoder.validCacheBitmapNum);
                                }
                                refreshNum = 0;
                            }
                        }, 1000, 1000);
                    }
                }
                if (VPlayerConfig.IS_SHOW_DECODER_LOG)
                    Log.v(TAG, "runOneRoune cost = " + (System.currentTimeMillis() - startTime));
            }
            VLog.i(TAG, "RefreshFrameThread exit...");
            // The timer is cancelled when the thread exits, so the next render thread makes its
            // own.
            if (VPlayerConfig.isShowDropFrameNum && countRefreshFrameTimer != null){
                VLog.v(TAG, "destory countRefreshFrameTimer.cancel() ");
                countRefreshFrameTimer.cancel();
                countRefreshFrameTimer = null;
            }
        }
    }

    /**
     * Rounds each dimension up to a multiple of 8 while keeping the visible size: a width of 1278
     * gives 1278 % 8 = 6, so 1278 + 2 = 1280, and 1280 stays 1280. The pixel aspect is fixed at
     * 1:1 before the zoom mode is updated.
     */
    @Override
    public void formatChanged(VMediaVideoFormater media) {
        videoVisibleHeight = media.height;
        videoVisibleWidth = media.width;
        videoWidth = videoVisibleWidth + (videoVisibleWidth % 8 == 0 ? 0 : 8 - videoVisibleWidth % 8);
        videoHeight = videoVisibleHeight + (videoVisibleHeight % 8 == 0 ? 0 : 8 - videoVisibleHeight % 8);
        videoAspectNumerator = 1;
        videoAspectDenominator = 1;
        updateZoomMode();
    }

    /**
     * Runs once per session: it moves the status to playing, fires event 0, and starts the
     * software render thread when play() has not already started one.
     */
    @Override
    public void onDecodeFristFrame(CacheBitmap bitmap) {
        if (!firstFameShowed) {
            firstFameShowed = true;
            status = PLAYER_STATUS.PLAYER_PLAYING;
            VLog.i(TAG, "the tcp first frame is come.");
            EventHandler.getInstance().callback(0, null);
            if (refreshFrameThread == null && decoder != null && !decoder.isHwDecode()) {
                //开启解码图片渲染线程
                refreshFrameThread = new RefreshFrameThread("frame_refresh");
                refreshFrameThread.setPriority(8);
                refreshFrameThread.start();
            }
        }
    }

    /**
     * A result of 0 is not reported. Any other result fires event 266, and the event carries the
     * current address and port when the transport has connection info.
     */
    @Override
    public void decodeEnd(int result) {
        if (result != 0) {
            Bundle bd = new Bundle();
            bd.putBoolean("isOutFromVlc", true);
            if(avTransport!=null&&avTransport.getConInfo()!=null) {
                ConnInfo connInfo= avTransport.getConInfo();
                bd.putString("playingurl",connInfo.ipAddr);
                bd.putInt("playingport",connInfo.port);
            }
            EventHandler.getInstance().callback(266, bd);
        }
    }

    public void resetBitmapBuff() {
        if (decoder != null) {
            decoder.resetBitmapBuff();
        }
    }

    /**
     * Sets the flag, then does nothing more if no global UI handler is configured. Otherwise, on
     * the UI thread, the callback is removed before hiding the view and added back before showing
     * it, so the destroyed handler that would call stop() does not run for this step.
     */
    public void resetSurface() {
        isResetSurface = true;
        if (VPlayerConfig.getInstance().globalUiHanlder != null) {
            VPlayerConfig.getInstance().globalUiHanlder.post(new Runnable() {
                @Override
                public void run() {
                    mSurfaceView.getHolder().removeCallback(surfaceCallback);
                    mSurfaceView.setVisibility(View.GONE);
                    mSurfaceView.getHolder().addCallback(surfaceCallback);
                    mSurfaceView.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
