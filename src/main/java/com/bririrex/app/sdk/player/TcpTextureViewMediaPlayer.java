/*
 * Streams live video from a UDP or TCP transport into a decoder and paints the decoded bitmaps
 * onto a TextureView, scaled to fill the surface. setMediaPath opens the transport, binds it to
 * the decoder through an AVDataHandler and starts a decoder thread. A drawing thread, started by
 * play or by the first decoded frame, takes bitmaps from the decoder at about 30 frames per second
 * and asks the decoder to drop images when drawing falls behind. The surface listener keeps
 * drawRect and isSurfaceCreate current, and losing the surface stops playback. Format changes post
 * message 1 so the layout size is applied on the UI thread.
 */
package com.bririrex.app.sdk.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.TextureView;
import android.widget.LinearLayout;

import com.bririrex.app.sdk.transport.LongConnTransport;
import com.bririrex.app.sdk.transport.TransportFactory;
import com.bririrex.app.sdk.transport.constant.NetworkContast;
import com.bririrex.app.sdk.transport.exception.TransportUnInitiallizedException;
import com.bririrex.app.sdk.transport.impl.tcp.TcpTransport;
import com.bririrex.app.sdk.transport.impl.udp.UdpTransport;
import com.bririrex.app.sdk.transport.model.ConnInfo;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.VTimer;
import com.bririrex.app.sdk.utils.VasyncTaskUtil;
import com.bririrex.app.sdk.utils.decoder.AbsH264Decoder;
import com.bririrex.app.sdk.utils.decoder.CacheBitmap;
import com.bririrex.app.sdk.utils.decoder.DecoderThread;
import com.bririrex.app.sdk.utils.decoder.IDecoderListener;
import com.bririrex.app.sdk.utils.decoder.VMediaVideoFormater;
import com.bririrex.app.sdk.utils.libvlc.EventHandler;
import com.bririrex.app.sdk.widget.WeakHandler;

import java.util.TimerTask;

/**
 * Registered as the decoder's listener in init, so format changes, the first frame and the end of
 * decoding come back here, often from the decoder's thread.
 */
public class TcpTextureViewMediaPlayer implements IDecoderListener{
    private static String TAG = "TcpTextureViewMediaPlayer";
    public AbsH264Decoder decoder;
    // 视频在内存中的宽高
    protected int videoWidth;
    protected int videoHeight;

    // 对齐之后的宽和高
    protected int alignedHeight;
    /**
     * Video size rounded up to a multiple of 8 by formatChanged.
     */
    protected int alignedWidth;
    
    protected Context context;
    public TextureView mSurfaceView;

    /**
     * Destination of every drawBitmap call, kept equal to the surface size by the listener, so
     * each frame is stretched to the whole texture whatever its aspect ratio.
     */
    protected Rect drawRect = new Rect();
    /**
     * 必须的两个参数
     * */
    protected int surfaceParentWidth;
    protected int surfaceParentHeight;
    
    private DecoderThread decodeThread;
    private RefreshFrameThread refreshFrameThread;
    /**
     * Lets onDecodeFristFrame fire its event once per stream; stop and destory clear it so the
     * next stream reports again.
     */
    private boolean firstFameShowed = false;
    public boolean isTcpPause;// 是否播放暂停了
    public boolean isSurfaceCreate;
    public boolean isSurfaceChangeing;
    public boolean isDestry;
    protected final int initialMode = 1;
    protected int surfaceChangeCount = 0;
    /**
     * Integer division gives 33 ms, the base pause between drawn frames.
     */
    protected int frameIntervalMs = 1000 / 30;
    /**
     * Cache bounds for pacing: with defaults, fewer than 3 ready bitmaps adds 5 ms to the pause
     * and more than 4 removes 3 ms.
     */
    protected int maxCacheBitmapNum = 4;
    protected int minCacheBitmapNum = 3;
    protected int lowCacheAdjustTime = 5;
    protected int highCacheAdjustTime = -3;
    protected int widthReady = 1;
    protected int heightReady = 1;
    protected int zoomMode = 2;
    private LongConnTransport avTransport;
    // 接收音视频数据的端口
    protected int avDataPort = NetworkContast.avDataPort;
    private VTimer countRefreshFrameTimer;
    private TextureView.SurfaceTextureListener surfaceTextureListener;
    
    /**
     * Frames drawn while decoder logging is on; the once-a-second timer logs and clears it.
     */
    private int refreshNum;
    
    /**
     * Message 1 reapplies the layout size on the UI thread; updateZoomMode posts it and stop
     * removes any still pending.
     */
    public WeakHandler<TcpTextureViewMediaPlayer> uiHandler = new WeakHandler<TcpTextureViewMediaPlayer>(this){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    setZoomMode(zoomMode);
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * Only hooks up the surface listener; init must still be called to create the decoder and
     * transport.
     */
    public TcpTextureViewMediaPlayer(TextureView mSurfaceView, Context context) {
        this.context = context;
        this.mSurfaceView = mSurfaceView;
        surfaceTextureListener = new TextureView.SurfaceTextureListener() {

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                
            }
            
            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                // Frames drawn after this point are scaled to the new size.
                drawRect.set(0, 0, width, height);
            }
            
            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                VLog.v(TAG, "--onSurfaceTextureDestroyed--");
                isSurfaceCreate = false;
                isDestry = true;
                // Losing the surface stops playback; returning true lets the view release the
                // SurfaceTexture.
                stop();
                return true;
            }
            
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                VLog.v(TAG, "--onSurfaceTextureAvailable--");
                drawRect.set(0, 0, width, height);
                isSurfaceCreate = true;
            }
        };
        mSurfaceView.setSurfaceTextureListener(surfaceTextureListener);
    }
    
    /**
     * Makes a new decoder on every call but creates the transport only once, then points the
     * transport's data handler at the new decoder.
     */
    public void init(){
        VLog.v(TAG, "init");
        // The result is not used; the call marks isSurfaceCreate when the texture was already
        // available before the listener was set.
        isSurfaceVaild();
        decoder = MediaDecoderFactory.getLiveDecoder(context, false);
        decoder.init();
        decoder.setDecoderListener(this);
        if(avTransport == null){
            if(VPlayerConfig.isUseUdpReceicePreviewData){
                // UDP
                avTransport = (UdpTransport)TransportFactory.getTransportLayer(2);
            }else{
                // TCP
                avTransport = (TcpTransport)TransportFactory.getTransportLayer(3);
            }
        }
        avTransport.setDataHandler(new AVDataHandler(decoder));
    }
    
    public int setMediaPath(final String mediaUri) {
        // Re-inits only an existing, uninitialised software decoder; init must already have run so
        // decoder and avTransport are not null.
        if(decoder != null && !((AbsH264Decoder)decoder).isInited && !decoder.isHwDecode()){
            init();
        }
        final ConnInfo connInfo = new ConnInfo();
        // The media URI is used directly as the host address.
        connInfo.ipAddr = mediaUri;

        // Example: with avDataPort at 0 the port becomes VPlayerConst.avDataPort.
        connInfo.port = avDataPort > 0 ? avDataPort : VPlayerConst.avDataPort;
        VLog.v(TAG, "LIVE set media:" + mediaUri + ", connInfo.ipAddr = " + connInfo.ipAddr + ", connInfo.port = " + connInfo.port + ", avDataPort = " + avDataPort);
        isDestry = false;
        // Connecting and starting threads run in the background, so 0 is returned at once and
        // failures are reported only through event 266.
        VasyncTaskUtil.asyncTaskExec(new AsyncTask<Object, Object, Void>(){
            @Override
            protected Void doInBackground(Object... params) {
                try {
                    // 防止停止与开始并发执行
                    synchronized (TcpTextureViewMediaPlayer.this) {
                        // Tears down any earlier transport and threads first so a restart never
                        // leaves two decoder threads running; stop locks the same monitor, which
                        // this thread already holds.
                        stop();
                        // Rebinds to the current decoder, which a call to init above may have
                        // replaced.
                        avTransport.setDataHandler(new AVDataHandler(decoder));
                        avTransport.init(connInfo);
                        avTransport.start();
                        // 解码线程
                        decodeThread = new DecoderThread("decode_thread",decoder);
                        decodeThread.setPriority(Thread.MAX_PRIORITY);
                        decodeThread.start();
                    }
                } catch (Exception e) {
                    // Undoes a partial start and raises the same event 266 that decodeEnd sends on
                    // a decode error.
                    stop();
                    VLog.e(TAG, e);
                    Bundle bundle =  new Bundle();
                    bundle.putBoolean("isOutFromVlc", true);
                    EventHandler.getInstance().callback(266, bundle);
                }
                return null;
            }
            
            protected void onPostExecute(Void result) {
            }
        });
        return 0;
    }

    /**
     * Starts the drawing thread only when none is running and decoding is not in hardware, so
     * repeated calls do nothing.
     */
    public synchronized void play() {
        VLog.v(TAG, "play");
        if(refreshFrameThread == null && decoder != null && !decoder.isHwDecode()){
            // 图像绘制线程
            refreshFrameThread = new RefreshFrameThread("frame_refresh");
            refreshFrameThread.setPriority(Thread.NORM_PRIORITY + 3);
            refreshFrameThread.start();
        }
    }

    /**
     * Stops only drawing; the transport and decoder thread keep running, and play starts a new
     * drawing thread.
     */
    public synchronized void pause() {
        VLog.v(TAG, "pause");
        isTcpPause = true;
        if (refreshFrameThread != null) {
            refreshFrameThread.stopThread();
            refreshFrameThread = null;
        }
    }

    /**
     * Stops the transport first so no more data arrives, then the drawing and decoder threads.
     * stopThread only signals the thread and does not wait for it to finish.
     */
    public synchronized void stop() {
        VLog.v(TAG, "stop");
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
        firstFameShowed = false;
        uiHandler.removeMessages(1);
    }

    /**
     * Not synchronized. The thread reference is taken before stop clears the field and is joined,
     * so the drawing thread has stopped using the canvas before the texture is released. The join
     * is skipped when called on that thread itself, because a thread cannot wait for itself to
     * end.
     */
    public void destory() {
        VLog.v(TAG, "destory");
        isDestry = true;
        isSurfaceCreate = false;
        RefreshFrameThread drawingThread = refreshFrameThread;
        stop();
        if (drawingThread != null && drawingThread != Thread.currentThread()) {
            try {
                drawingThread.join();
            } catch (InterruptedException e) {
                // Sets the interrupt flag again so callers can still see the interrupt.
                Thread.currentThread().interrupt();
            }
        }
        if (mSurfaceView != null && mSurfaceView.getSurfaceTexture() != null) {
            // Playback and the drawing thread are stopped before the surface texture is released.
            mSurfaceView.getSurfaceTexture().release();
        }
        firstFameShowed = false;
    }

    /**
     * Sets isSurfaceCreate to true when the texture exists but never clears it.
     */
    private boolean isSurfaceVaild(){
        if (mSurfaceView != null && mSurfaceView.isAvailable()) {
            VLog.v(TAG, "mSurfaceView.isValid=true");
            isSurfaceCreate = true;
            return true;
        }
        return false;
    }

    @Override
    public void formatChanged(VMediaVideoFormater fmt) {
        videoHeight = fmt.height;
        videoWidth = fmt.width;
        alignedWidth = videoWidth;
        if (alignedWidth % 8 != 0) {
            alignedWidth += 8 - (alignedWidth % 8);
        }
        alignedHeight = videoHeight;
        if (alignedHeight % 8 != 0) {
            alignedHeight += 8 - (alignedHeight % 8);
        }
        widthReady = 1;
        heightReady = 1;

        updateZoomMode();
    }

    /**
     * May run on the decoder thread, so the layout change goes through the UI handler; the flag
     * makes the drawing thread skip a few frames meanwhile.
     */
    public void updateZoomMode() {
        isSurfaceChangeing = true;
        Message msg = uiHandler.obtainMessage(1);
        uiHandler.sendMessage(msg);
    }
    
    @Override
    public void onDecodeFristFrame(CacheBitmap cbitmap) {
        if (!firstFameShowed) {
            firstFameShowed = true;
            VLog.v(TAG, "the tcp first frame is come.");
            EventHandler.getInstance().callback(0, null);
            // 绘制线程尚未启动时在此启动
            synchronized (TcpTextureViewMediaPlayer.this) {
                if (refreshFrameThread == null && decoder != null && !decoder.isHwDecode()) {
                    refreshFrameThread = new RefreshFrameThread("frame_refresh");
                    refreshFrameThread.setPriority(Thread.NORM_PRIORITY + 3);
                    refreshFrameThread.start();
                }
            }
        }
    }

    @Override
    public void decodeEnd(int errorcode) {
        if (errorcode != 0) {
            Bundle extra = new Bundle();
            extra.putBoolean("isOutFromVlc", true);
            if (avTransport != null && avTransport.getConInfo() != null) {
                ConnInfo cInfo = avTransport.getConInfo();
                extra.putString("playingurl", cInfo.ipAddr);
                extra.putInt("playingport", cInfo.port);
            }
            EventHandler.getInstance().callback(266, extra);
        }
    }
    
    public void resetBitmapBuff() {
        if (decoder != null) {
            decoder.resetBitmapBuff();
        }
    }
    
    private void setZoomMode(int playMode) {
        setZoomMode(playMode, surfaceParentWidth, surfaceParentHeight);
    }

    /**
     * Must run on the UI thread and needs the view's parent to be a LinearLayout, or the cast
     * fails. The only caller passes the size fields, so checking the parameters and assigning the
     * fields give the same size. playMode is only stored.
     */
    private void setZoomMode(int playMode, int parent_dw, int parent_dh) {
        LinearLayout.LayoutParams lp =  (LinearLayout.LayoutParams) mSurfaceView.getLayoutParams();
        if (parent_dw > 0 && parent_dh > 0) {
            lp.width = surfaceParentWidth;
            lp.height = surfaceParentHeight;
        }

        mSurfaceView.setLayoutParams(lp);
        mSurfaceView.invalidate();
        zoomMode = playMode;

        VLog.v(TAG, "mSurfaceView lp.width:"+lp.width+",lp.height :"+lp.height+",lp.leftMargin:"+lp.leftMargin+",lp.topMargin:"+lp.topMargin);
    }

    /**
     * Takes effect on the next setMediaPath; zero or below selects the default port.
     */
    public void setAvDataPort(int port){
        this.avDataPort = port;
    }

    public int getSurfaceParentWidth() {
        return surfaceParentWidth;
    }

    public void setSurfaceParentWidth(int surfaceParentWidth) {
        this.surfaceParentWidth = surfaceParentWidth;
    }

    public int getSurfaceParentHeight() {
        return surfaceParentHeight;
    }

    public void setSurfaceParentHeight(int surfaceParentHeight) {
        this.surfaceParentHeight = surfaceParentHeight;
    }
    
    /**
     * Read by the drawing thread on each pass, so new bounds apply from the next frame.
     */
    public void setCachaBtimapFrame(int max, int min){
        maxCacheBitmapNum = max;
        minCacheBitmapNum = min;
        VLog.v(TAG, "setCachaBtimapFrame max:" + maxCacheBitmapNum + " min:" + minCacheBitmapNum);
    }

    /**
     * Loop that paces and draws decoded bitmaps; the outer field holds at most one running
     * instance.
     */
    private class RefreshFrameThread extends Thread {
        // 循环控制变量
        private volatile boolean isRunning = true;
        // 等待对象
        private Object lockObj = new Object();


        public RefreshFrameThread(String threadName) {
            super(threadName);
        }

        // 停止线程
        public void stopThread() {
            isRunning = false;
            // 唤醒等待中的线程
            synchronized (lockObj) {
                lockObj.notify();
            }
        }


        @Override
        public void run() {
            VLog.v(TAG, "RefreshFrameThread started...");
            // 上一轮的等待时间
            long waitTime = 0;
            // Kept across passes: a canvas left locked during a surface change is posted on a
            // later draw or when the loop exits.
            Canvas canvas = null;

            while (isRunning) {
                long bef = System.currentTimeMillis();
                CacheBitmap cmap = decoder.getShowCacheBitmap();
                if(VPlayerConfig.IS_SHOW_DECODER_LOG){
                    Log.v(TAG,"getShowCacheBitmap cost = " + (System.currentTimeMillis() - bef) + ", cmap == null : " + (cmap == null));
                }
                if (cmap == null) {
                    try {
                        synchronized (lockObj) {
                            // Short poll while no bitmap is ready; stopThread's notify ends it
                            // early.
                            lockObj.wait(5);
                        }
                    } catch (InterruptedException ex) {
                    }
                    continue;
                }

                try {
                    if(isSurfaceCreate){
                        // surface 变化期间最多跳过 6 帧
                        if(isSurfaceChangeing && surfaceChangeCount < 6){
                            surfaceChangeCount ++;
                        }
                        else{
                            surfaceChangeCount = 0;
                            isSurfaceChangeing = false;
                            // Posts a canvas still locked from an earlier pass, since the view
                            // allows only one locked canvas at a time.
                            if(canvas != null){
                                mSurfaceView.unlockCanvasAndPost(canvas);
                            }
                            if(!mSurfaceView.isAvailable()){
                                if(VPlayerConfig.IS_SHOW_DECODER_LOG){
                                    Log.v(TAG,"mSurfaceView.getHolder().getSurface().isValid()");
                                }
                            }
                            else{
                                canvas = mSurfaceView.lockCanvas();
                                if(canvas != null){
                                    if(cmap!= null && cmap.bitmap != null && !cmap.bitmap.isRecycled()){
                                        long now = System.currentTimeMillis();
                                        // 将缩放后的图像绘制进TextureView
                                        canvas.drawBitmap(cmap.bitmap, null, drawRect, null);
                                        if(VPlayerConfig.IS_SHOW_DECODER_LOG){
                                            Log.v(TAG,"cmap.dts  drawBitmap="+(System.currentTimeMillis() - now));
                                        }
                                        // Marks the bitmap free and lowers the decoder's count of
                                        // ready bitmaps, which the pacing below reads.
                                        cmap.isFree = true;
                                        decoder.validCacheBitmapNum --;
                                        if(VPlayerConfig.IS_SHOW_DECODER_LOG){
                                            refreshNum ++;
                                            Log.v(TAG, "cmap.dts=" + cmap.dts + ", wTime = " + waitTime + ", drawBitmap cost = " + (System.currentTimeMillis() - bef));
                                        }
                                    }
                                    // If the surface went away or a size change began while
                                    // drawing, the canvas stays locked and is posted later.
                                    if(isSurfaceCreate && !isSurfaceChangeing){
                                        mSurfaceView.unlockCanvasAndPost(canvas);
                                        canvas = null;
                                    }
                                }
                            }

                        }
                    }

                    synchronized (lockObj) {
                        // 根据缓存帧数调整等待时间
                        int adjustTime;
                        if (decoder.validCacheBitmapNum < minCacheBitmapNum
                                && decoder.validCacheBitmapNum >= 0) {
                            adjustTime = lowCacheAdjustTime;
                        } else if (decoder.validCacheBitmapNum > maxCacheBitmapNum) {
                            adjustTime = highCacheAdjustTime;
                        } else {
                            adjustTime = 0;
                        }

                        // Time left in this frame: with a pass of 12 ms and a low cache, 33 - 12 +
                        // 5 = 26 ms.
                        long timeValue = frameIntervalMs - (System.currentTimeMillis() - bef) + adjustTime;
                        waitTime = timeValue;
                        if (timeValue > 0) {
                            if(VPlayerConfig.IS_SHOW_DECODER_LOG){
                                Log.v(TAG,"before lockObj.wait wTime = " + timeValue + " adjustTime = " + adjustTime);
                            }
                            long beftime = System.currentTimeMillis();
                            // 忙等待，最长 1 秒
                            while (System.currentTimeMillis() - beftime < timeValue) {
                                if (System.currentTimeMillis() - beftime > 1000) {
                                    break;
                                }
                            }
                            if(VPlayerConfig.IS_SHOW_DECODER_LOG){
                                Log.v(TAG,"after lockObj.wait wTime = " + timeValue + " cost:"+(System.currentTimeMillis() - beftime));
                            }
                        }

                        // 慢速处理
                        else if (timeValue < -20) {
                            if (decoder.validCacheBitmapNum >= 5) {
                                decoder.refrshBitmapSlowNum = 0;
                                decoder.isNeedDropImage = true;
                                if(VPlayerConfig.IS_SHOW_DECODER_LOG){
                                    Log.v(TAG,"show slow wTime 111 = " + timeValue + ", need drop image.");
                                }
                            }
                        } else if (timeValue < -10) {
                            if (decoder.validCacheBitmapNum >= 5) {
                                decoder.refrshBitmapSlowNum++;
                                if (decoder.refrshBitmapSlowNum >= 3) {
                                    decoder.refrshBitmapSlowNum = 0;
                                    decoder.isNeedDropImage = true;
                                    if(VPlayerConfig.IS_SHOW_DECODER_LOG){
                                        Log.v(TAG,"show slow wTime 222 = " + timeValue + ", need drop image.");
                                    }
                                }
                            }
                        } else if (timeValue < -5) {
                            if (decoder.validCacheBitmapNum >= 5) {
                                decoder.refrshBitmapSlowNum++;
                                if (decoder.refrshBitmapSlowNum >= 4) {
                                    decoder.refrshBitmapSlowNum = 0;
                                    decoder.isNeedDropImage = true;
                                    if(VPlayerConfig.IS_SHOW_DECODER_LOG){
                                        Log.v(TAG,"show slow wTime 333 = " + timeValue + ", need drop image.");
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    // A failed pass is logged and the loop goes on with the next bitmap.
                    VLog.e(TAG, ex);
                } finally {
                    // The timer is created once, on the first pass with the option on, and is
                    // cancelled when the loop exits.
                    if (VPlayerConfig.isShowDropFrameNum && countRefreshFrameTimer == null) {
                        countRefreshFrameTimer = new VTimer("log_refresh_num");
                        countRefreshFrameTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (VPlayerConfig.IS_SHOW_DECODER_LOG) {
                                    Log.e(TAG, "refreshNum num = " + refreshNum + ", validCacheBitmapNum = " + decoder.validCacheBitmapNum);
                                }
                                refreshNum = 0;
                            }
                        }, 1000, 1000);
                    }
                }

                if(VPlayerConfig.IS_SHOW_DECODER_LOG){
                    Log.v(TAG, "runOneRoune cost = " + (System.currentTimeMillis() - bef));
                }
            }
            // Posts any canvas still locked so the surface is not left locked after the thread
            // ends.
            if (canvas != null) {
                try {
                    mSurfaceView.unlockCanvasAndPost(canvas);
                } catch (Exception ex) {
                    VLog.e(TAG, ex);
                }
                canvas = null;
            }
            VLog.v(TAG, "RefreshFrameThread exit...");
            if (VPlayerConfig.isShowDropFrameNum && countRefreshFrameTimer != null) {
                VLog.v(TAG, "destory countRefreshFrameTimer.cancel() ");
                countRefreshFrameTimer.cancel();
                countRefreshFrameTimer = null;
            }
        }
    }
}
