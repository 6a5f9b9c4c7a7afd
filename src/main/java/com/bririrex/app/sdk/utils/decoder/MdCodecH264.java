/*
 * Hardware H.264 decoding with Android MediaCodec, rendering straight to a Surface instead of
 * producing bitmaps. setSurface configures and starts the codec and a render thread. decodeFrame
 * copies each compressed frame into a codec input buffer with a synthetic presentation time. The
 * render thread pulls decoded buffers, releases them to the Surface and sleeps between frames to
 * pace playback near 15 fps. The caller and the render thread share the codec, isInited and
 * isStopRender, and destory stops and joins the thread before releasing the codec.
 */
package com.bririrex.app.sdk.utils.decoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import com.bririrex.app.sdk.player.VPlayerConfig;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.VThreadUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;

//硬解
@TargetApi(16)
public class MdCodecH264 extends AbsH264Decoder
{
    /**
     * Initial format hints only; the real decoded size arrives through INFO_OUTPUT_FORMAT_CHANGED
     * in getOutput.
     */
    private static final int     MEDIA_WIDTH      = 864;
    private static final int     MEDIA_HEIGHT     = 480;
    private static final String  H264_TYPE        = "video/avc";
    private static final String  TAG              = "MdCodecH264";
    private static final int     FPS              = 15;
    /**
     * 1,000,000 / 15 = 66666 µs per frame, and 1000 / 15 = 66 ms after integer division.
     */
    private static final int     FRAME_DURATION_US = 1000 * 1000 / FPS;
    private static final int     FRAME_DURATION_MS = 1000 / FPS;
    /**
     * Wait used by each dequeueInputBuffer attempt in decodeFrame.
     */
    private static final int     TIME_OUT_US      = 20 * 1000;
    private static final int     TIME_OUT_MS      = 20;
    /**
     * Reused by every dequeueOutputBuffer call on the render thread.
     */
    private MediaCodec.BufferInfo info            = new MediaCodec.BufferInfo();
    /**
     * Volatile because destory sets it on the caller's thread while the render loop and
     * decodeFrame's retry loop read it.
     */
    private volatile boolean     isStopRender     = false;
    private MediaCodec           decoder;
    private ByteBuffer[]         inputBuffers;
    private ByteBuffer[]         outputBuffers;
    private RenderThread         renderThread;
    private long                 presentationTimeUs = 0;
    private long                 startDecodeTime;
    private boolean              isFrameDataVaild = false;
    
    /**
     * Runs until stop is requested, the thread is interrupted, the codec is gone or isInited is
     * false. Each output buffer is released with render set to true. The thread then sleeps one
     * frame, or half a frame while it is behind.
     */
    class RenderThread extends Thread
    {
        private long lastTime     = 0;
        private boolean isSlow       = false;
        private long totalSlowTimeMs = 0;
        
        public RenderThread(String name) {
            super(name);
        }
        
        @Override
        public void run() {
            VLog.v(TAG, "render thread start...");
            long startTime = 0;
            
            while (!isStopRender && !isInterrupted() && decoder != null && isInited) {
                int outIndex = getOutput();
                if (outIndex >= 0) {
                    startTime = System.currentTimeMillis();
                    // The gap is measured from the end of the previous release, so it includes
                    // that iteration's sleep plus the wait for this output.
                    long offset = startTime - lastTime;
                    if (lastTime != 0) {
                        // 累计渲染慢于帧间隔的时间，超过一帧即进入加速渲染
                        totalSlowTimeMs = totalSlowTimeMs + offset - FRAME_DURATION_MS;
                        // Example: two gaps of 100 ms add 34 and then 34, for a total of 68 > 66,
                        // so slow mode starts. It ends only once the total drops below zero, which
                        // also resets the total to 0.
                        if (totalSlowTimeMs > FRAME_DURATION_MS) {
                            isSlow = true;
                        }
                        else if (totalSlowTimeMs < 0) {
                            totalSlowTimeMs = 0;
                            isSlow = false;
                        }
                    }
                    
                    if (VPlayerConfig.IS_SHOW_DECODER_LOG) {
                        Log.d("outIndex", "release out buffer time:" + System.currentTimeMillis()
                                + ", offset:" + offset);
                    }
                    // true renders the buffer to the configured Surface and returns it to the
                    // codec.
                    decoder.releaseOutputBuffer(outIndex, true);
                    lastTime = System.currentTimeMillis();
                    if (isSlow) {
                        VThreadUtil.sleep(FRAME_DURATION_MS / 2);
                    }
                    else {
                        VThreadUtil.sleep(FRAME_DURATION_MS);
                    }
                }
                else {
                    if (VPlayerConfig.IS_SHOW_DECODER_LOG) {
                        Log.d("outIndex",
                                "release out buffer nothing @@:" + System.currentTimeMillis());
                    }
                }
            }
            
            VLog.v(TAG, "render thread exit.");
        }
    }
    
    @Override
    public void init() {
        // Only resets the stop flag and timestamp; the codec itself is created in setSurface,
        // which calls this.
        isStopRender = false;
        presentationTimeUs = 0;
    }
    
    @Override
    public void setSurface(Surface videoSurface) {
        // Returns early while running, so a new Surface is not applied until destory has run.
        if (isInited) {
            VLog.v(TAG, "has been inited.");
            return;
        }
        init();
        
        // 初始化解码器
        if (decoder == null) {
            try {
                decoder = MediaCodec.createDecoderByType(H264_TYPE);
                MediaFormat format = MediaFormat.createVideoFormat(H264_TYPE, MEDIA_WIDTH,
                        MEDIA_HEIGHT);
                // 输出格式设为YUV420SemiPlanar
                format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                        MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
                
                // The Surface given here receives every rendered output buffer; no crypto and no
                // configure flags are used.
                decoder.configure(format, videoSurface, null, 0);
                renderThread = new RenderThread("mc_render");
                VLog.v(TAG, "new decoder set surface.");
            }
            catch (Exception e) {
                VLog.e(TAG, "new decoder create failed." + e.getMessage());
                if (decoder != null) {
                    decoder.release();
                    decoder = null;
                }
                renderThread = null;
                // On failure the half-built codec is released and the error is rethrown, leaving
                // isInited false.
                throw new IllegalStateException("new decoder create failed.", e);
            }
        }
        decoder.start();
        // Buffer arrays are fetched after start. decodeFrame indexes the input array, and
        // outputBuffers is refreshed on INFO_OUTPUT_BUFFERS_CHANGED.
        inputBuffers = decoder.getInputBuffers();
        outputBuffers = decoder.getOutputBuffers();
        // Set before the thread starts because the render loop exits at once while isInited is
        // false.
        isInited = true;
        renderThread.start();
        VLog.v(TAG, "init decoder done. the inputBuffers:" + inputBuffers.length + " outputBuffers:"
                + outputBuffers.length);
    }
    
    @Override
    public void decodeFrame(int frameType, byte[] bufferData, int offset, int len) {
        if (decoder == null) {
            VLog.v(TAG, "decodeFrame: decoder is null.");
            return;
        }
        if (VPlayerConfig.IS_SHOW_DECODER_LOG) {
            startDecodeTime = System.currentTimeMillis();
        }
        
        // Timestamps start at one frame duration and advance 66666 µs per queued frame, regardless
        // of the stream's own timing; init resets them to 0.
        if (presentationTimeUs == 0) {
            presentationTimeUs = FRAME_DURATION_US;
        }
        
        // len is an end index, so the payload is len - offset bytes.
        int streamSize = len - offset;
        int inIndex = decoder.dequeueInputBuffer(TIME_OUT_US); // 负数表示无效
        // Blocks the caller, retrying every 20 ms, until an input buffer frees up or destory sets
        // isStopRender. In that case the frame is dropped and the timestamp does not advance.
        while (inIndex < 0 && !isStopRender) {
            if (VPlayerConfig.IS_SHOW_DECODER_LOG) {
                Log.d(TAG, "queueInputBuffer timeout:" + inIndex);
            }
            inIndex = decoder.dequeueInputBuffer(TIME_OUT_US);
        }
        
        if (inIndex >= 0) {
            if (VPlayerConfig.IS_SHOW_DECODER_LOG) {
                Log.d(TAG,
                        "queue input buffer success,input buffer index: " + inIndex
                                + ",presentationTimeUs:" + presentationTimeUs + ",,offset:"
                                + ((presentationTimeUs / 1000) - System.currentTimeMillis()));
            }
            ByteBuffer buffer = inputBuffers[inIndex];
            ((Buffer) buffer).rewind();
            // The buffer was rewound so data lands at position 0, matching the offset 0 passed to
            // queueInputBuffer.
            buffer.put(bufferData, offset, streamSize);
            decoder.queueInputBuffer(inIndex, 0, streamSize, presentationTimeUs, 0);
            presentationTimeUs = presentationTimeUs + FRAME_DURATION_US;
        }
        
        if (VPlayerConfig.IS_SHOW_DECODER_LOG) {
            Log.v(TAG,
                    "decodeFrame time 输入input的时间= " + (System.currentTimeMillis() - startDecodeTime)
                            + " , " + System.currentTimeMillis());
        }
    }
    
    private int getOutput() {
        // Called only from the render thread, with a 13333 µs wait. Negative status codes are
        // handled below and returned unchanged, so the loop treats them as nothing to render.
        int outIndex = decoder.dequeueOutputBuffer(info, 13333L);
        switch (outIndex) {
        case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED: {
            MediaFormat outFormat = decoder.getOutputFormat();
            VMediaVideoFormater videoFormater = new VMediaVideoFormater();
            // Reports the real decoded size to the listener.
            videoFormater.width = outFormat.getInteger(MediaFormat.KEY_WIDTH);
            videoFormater.height = outFormat.getInteger(MediaFormat.KEY_HEIGHT);
            if (mDecodeListener != null) {
                mDecodeListener.formatChanged(videoFormater);
            }
            else {
                Log.e(TAG, "mDecodeListener == null");
            }
            
            VLog.d(TAG, "New format " + outFormat);
        }
            break;
        case MediaCodec.INFO_TRY_AGAIN_LATER:
            break;
        
        case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED: {
            Log.d(TAG, "INFO_OUTPUT_BUFFERS_CHANGED");
            outputBuffers = decoder.getOutputBuffers();
            break;
        }
        
        default:
            if (outIndex >= 0) {
                if (VPlayerConfig.IS_SHOW_DECODER_LOG) {
                    Log.v(TAG, "info:" + info.presentationTimeUs + "/" + info.offset + ", index="
                            + outIndex);
                }
                
                // In Surface mode there is no bitmap, so the first real output buffer is signalled
                // with null, once per session.
                if (mDecodeListener != null && !isFirstFrameDecoded) {
                    isFirstFrameDecoded = true;
                    mDecodeListener.onDecodeFristFrame(null);
                }
            }
            break;
        }
        
        // End of stream is only logged; the loop keeps polling.
        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            Log.d(TAG, "OutputBuffer BUFFER_FLAG_END_OF_STREAM");
        }
        return outIndex;
    }
    
    /**
     * Synchronized so concurrent calls do not interleave. The listener receives fps after the
     * codec is released and is then cleared.
     */
    @Override
    public synchronized void decodeEnd(int fps) {
        VLog.v(TAG, "decodeEnd isInited：" + isInited);
        //多余释放直接跳过
        if (!isInited) {
            return;
        }
        destory();
        if (mDecodeListener != null) {
            mDecodeListener.decodeEnd(fps);
            mDecodeListener = null;
        }
        VLog.v(TAG, "media coder release.");
    }
    
    @Override
    public void destory() {
        if (!isInited) {
            return;
        }
        super.destory();
        // Setting the flag also breaks decodeFrame's input retry loop.
        isStopRender = true;
        if (renderThread != null) {
            // Interrupting and joining ensure the render thread has stopped using the codec before
            // it is flushed and released. The join is skipped when destory runs on that thread
            // itself, which would otherwise wait on itself.
            renderThread.interrupt();
            if (renderThread != Thread.currentThread()) {
                try {
                    renderThread.join();
                }
                catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            renderThread = null;
        }
        if (decoder != null) {
            // The codec is flushed, stopped and released, then nulled so decodeFrame returns early
            // afterwards.
            decoder.flush();
            decoder.stop();
            decoder.release();
            decoder = null;
        }
        VLog.v(TAG, "destory");
    }
    
    @Override
    public boolean isHwDecode() {
        return true;
    }
    
    @Override
    public CacheBitmap getShowCacheBitmap() {
        // Frames go to the Surface, so there is never a bitmap to hand out.
        return null;
    }
    
}
