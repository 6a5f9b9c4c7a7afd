/*
 * Software H.264 decoding through the native VideoLib wrapper. Compressed frames enter
 * decodeFrame, and their NAL units are copied into a direct buffer and fed to the native decoder.
 * When a slot is free, each ready picture is copied into an RGB_565 Bitmap in a pool of ten
 * CacheBitmap slots and stamped with a synthetic timestamp. getShowCacheBitmap hands back the busy
 * slot with the smallest dts and, after the pool has overflowed, frees the second-oldest slot.
 * init must run before decoding, and destory and decodeEnd tear down the native decoder and
 * recycle the bitmaps.
 */
package com.bririrex.app.sdk.utils.decoder;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.Surface;

import com.bririrex.app.sdk.player.VPlayerConfig;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.video.VideoLib;

import java.nio.Buffer;
import java.nio.ByteBuffer;

//视频解码
public class H264Decoder extends AbsH264Decoder
{
    private final static String  TAG                   = "SoftH264Decoder";
    /**每秒帧时间间隔：30f*/
    public final static int      FRAME_DATE            = 33333;
    //dts延迟参考值,时间戳的补偿值
    public final static int      DTS_DELAY             = 50000;
    
    public final static int      COLOR_FORMAT_YUV420   = 0;
    public final static int      COLOR_FORMAT_RGB565LE = 1;
    public final static int      COLOR_FORMAT_BGR32    = 2;
    public static final int      CACHE_SIZE            = 10; // 10帧图片
                                                    
    // 存放NALU数据
    private ByteBuffer           nalBuffer             = ByteBuffer.allocateDirect(102040);
    // 保存解码图片的变量地址
    private ByteBuffer           frameBuffer           = ByteBuffer.allocateDirect(1024 * 40);
                                                    
    // 图片缓存空间(1倍）
    private CacheBitmap          cacheBitmap           = null;
    // 图片缓存空间(多倍）
    public CacheBitmap[]         cacheBitmapArray      = new CacheBitmap[CACHE_SIZE];
                                                    
    /**
     * Native decoder handle, created in init and released in destory; every feed and conversion
     * call goes through it.
     */
    private VideoLib             videoLib;
    // 是否收到第一个I帧了
    private boolean              getFistIframe         = false;
    //计算出来的DTS时间戳
    private long                 baseDTS               = 0;
                                                    
    // 丢弃的帧数
    private long                 dropNum               = 0;
    
    /**
     * Set only when decoder logging is on, to time each decodeFrame call.
     */
    long                         startDecodeTime;
                                                    
    @Override
    public void init() {
        // Repeat calls are ignored until destory clears isInited, so the native decoder and the
        // slot pool are created once per lifecycle.
        if (isInited) {
            return;
        }
        videoLib = new VideoLib();
        videoLib.nativeDecoderInit(1);
        
        // All ten slots start without a Bitmap; toImg creates one lazily at the decoded size.
        for (int i = 0; i < CACHE_SIZE; i++) {
            CacheBitmap cm = new CacheBitmap();
            cacheBitmapArray[i] = cm;
        }
        
        cacheBitmap = new CacheBitmap();
        
        initData();
        
        isInited = true;
    }
    
    /**
     * Scans in array order and returns the first free slot, so lower indexes are reused first.
     * When all ten are busy it sets both drop flags and returns null, and isNeedDropImage makes
     * the next getShowCacheBitmap free one slot.
     */
    public CacheBitmap getFreeCacheBitmap() {
        for (CacheBitmap cm : cacheBitmapArray) {
            if (cm != null && cm.isFree) {
                return cm;
            }
        }
        isNeedDrop = true;
        //缓存已满，需要主动丢弃一个图片
        isNeedDropImage = true;
        if (VPlayerConfig.IS_SHOW_DECODER_LOG) {
            Log.v(TAG, "getFree over cache.");
        }
        return null;
    }
    
    /**获取一个可用的bitmap*/
    @Override
    public CacheBitmap getShowCacheBitmap() {
        if (VPlayerConfig.IS_SHOW_DECODER_LOG) {
            Log.v(TAG, "getShowCacheBitmap---" + System.currentTimeMillis());
        }
        // One pass keeps the busy slot with the smallest dts (minCache) and the one with the
        // second-smallest (minCache1). Example: busy dts 300, 100, 200 gives minCache 100 and
        // minCache1 200.
        CacheBitmap minCache = null, minCache1 = null;
        for (CacheBitmap cm : cacheBitmapArray) {
            if (cm != null && !cm.isFree) {
                if (minCache == null || cm.dts < minCache.dts) {
                    minCache1 = minCache;
                    minCache = cm;
                } else if (minCache1 == null || cm.dts < minCache1.dts) {
                    minCache1 = cm;
                }
            }
        }
        // On overflow the second-oldest picture is discarded, not the oldest that is about to be
        // returned. If fewer than two slots are busy, the flag stays set for a later call.
        if (isNeedDropImage) {
            if (minCache1 != null) {
                isNeedDropImage = false;
                minCache1.isFree = true;
                validCacheBitmapNum--;
                if (VPlayerConfig.IS_SHOW_DECODER_LOG) {
                    Log.v(TAG, "drop one image.");
                }
            }
        }
        
        if (minCache == null) {
            isNeedDrop = true;
            if (VPlayerConfig.IS_SHOW_DECODER_LOG) {
                dropFrameStatic++;
                Log.v(TAG, "null show，dropFrameStatic:" + dropFrameStatic);
            }
        }
        else {
            if (VPlayerConfig.IS_SHOW_DECODER_LOG) {
                Log.v(TAG, "one show.");
            }
        }
        // The returned slot stays marked busy here. Null means nothing is queued, and isNeedDrop
        // is then set.
        return minCache;
    }
    
    /**转换视频输出为bitmap*/
    private CacheBitmap toImg(int frameType) {
        // Returns null when no picture is ready, conversion fails, the size is not positive, no
        // slot is free, no Bitmap exists, or a non-I frame arrives before the first picture has
        // been reported.
        if (!videoLib.isFrameReady()) {
            if (VPlayerConfig.IS_SHOW_DECODER_LOG) {
                Log.v(TAG, "img is not ready.");
            }
            return null;
        }
        
        int width = 0;
        int height = 0;
        int img_size = videoLib.getOutputByteSize();
        // The output buffer only grows: it is replaced by a larger direct buffer when a picture
        // needs more than the current capacity.
        if (img_size > frameBuffer.capacity()) {
            frameBuffer = ByteBuffer.allocateDirect(img_size);
        }
        ((Buffer) frameBuffer).rewind();
        
        // A result of -1 means the conversion failed; baseDTS is then not advanced.
        if (-1 == videoLib.decodeFrameToDirectBuffer(frameBuffer)) {
            if (VPlayerConfig.IS_SHOW_DECODER_LOG) {
                VLog.v(TAG, "decodeFrameToDirectBuffer error.");
            }
            return null;
        }
        
        width = videoLib.getFrameWidth();
        height = videoLib.getFrameHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        
        // Timestamps are in microseconds. The first stored picture seeds baseDTS from the wall
        // clock (milliseconds × 1000), and initData resets it to 0 so the next session reseeds.
        if (0 == baseDTS) {
            baseDTS = System.currentTimeMillis() * 1000;
        }
        
        // When no slot is free the picture is not stored, but baseDTS still advances below, so
        // later timestamps keep 33333 µs spacing.
        CacheBitmap cmap = getFreeCacheBitmap();
        
        if (cmap != null) {
            
            // A slot's Bitmap is reused while the size matches and is recreated on a resolution
            // change.
            if (cmap.bitmap == null || cmap.bitmap.getWidth() != width
                    || cmap.bitmap.getHeight() != height) {
                cmap.bitmap = Bitmap.createBitmap(videoLib.getFrameWidth(),
                        videoLib.getFrameHeight(), Bitmap.Config.RGB_565);
            }
            
            if (cmap.bitmap == null) {
                if (VPlayerConfig.IS_SHOW_DECODER_LOG) {
                    Log.v(TAG, "get picture faild.");
                }
                return null;
            }
            
            //有可能画面未就绪
            if (!isFirstFrameDecoded && frameType != 0) {
                // Before the first picture has been reported, only frameType 0 may produce an
                // image, and the slot taken above stays free. isFirstFrameDecoded is set only in
                // notifyRecFramImg, and only when a listener exists.
                VLog.i(TAG, "toImage frameType = " + frameType + ", return null.");
                return null;
            }
            else if (!isFirstFrameDecoded) {
                VLog.i(TAG, "first toImage frameType = " + frameType);
            }
            
            cmap.bitmap.copyPixelsFromBuffer(frameBuffer);
            
            if (VPlayerConfig.IS_SHOW_DECODER_LOG) {
                Log.v(TAG, "decode one picture.");
            }
            
            // 保存至缓存
            cmap.isFree = false;
            validCacheBitmapNum++;
            // Example: if baseDTS is 1,000,000,000 µs, this picture gets dts 1,000,050,000 and the
            // next stored one gets 1,000,083,333.
            cmap.dts = baseDTS + DTS_DELAY;
            if (VPlayerConfig.IS_SHOW_DECODER_LOG) {
                Log.v(TAG, "cmap.dts=" + cmap.dts);
            }
        }
        
        baseDTS = baseDTS + FRAME_DATE;
        
        return cmap;
    }
    
    @Override
    public void decodeFrame(int frameType, byte[] h264bufferData, int offset, int len) {
        
        if (VPlayerConfig.IS_SHOW_DECODER_LOG) {
            startDecodeTime = System.currentTimeMillis();
        }
        
        // Frame type 0 is split at start codes before feeding; other types are fed whole and
        // converted once.
        if (frameType == 0) {
            handleIFrame(h264bufferData, offset, len,frameType);
        }
        else {
            decNalUnits(h264bufferData, offset, len);
            notifyRecFramImg(toImg(frameType),frameType);
        }
        
        if (VPlayerConfig.IS_SHOW_DECODER_LOG) {
            Log.v(TAG, "decodeFrame time = " + (System.currentTimeMillis() - startDecodeTime));
        }
        
    }
    
    /**
     * Treats len as an end index, like decNalUnits, and matches only four-byte 00 00 00 01 start
     * codes. A start code exactly at offset does not end a unit. Each later start code ends the
     * unit running from start, which is fed and converted at once. After the fourth match,
     * everything from start to len is fed as one unit and the method returns.
     */
    private void handleIFrame(byte[] h264bufferData, int offset, int len, int frameType) {
        int temp = offset;
        int start = offset;
        int startCodes = 0; // 出现0x00000001次数
        while (temp < len) {
            if (startCodes < 4 && temp + 3 < len && h264bufferData[temp] == 0 && h264bufferData[temp + 1] == 0
                    && h264bufferData[temp + 2] == 0 && h264bufferData[temp + 3] == 1) {
                
                startCodes++;
                
                if (temp == offset) {
                    temp += 4;
                    if (temp < h264bufferData.length) {
                        // The low five bits of the NAL header byte give the unit type, which is
                        // read only for logging.
                        int typeH264 = h264bufferData[temp] & 0x1f;// 低5位
                        if (VPlayerConfig.IS_SHOW_DECODER_LOG) {
                            Log.v(TAG, "in I Frame typeH264:" + typeH264);
                        }
                    }
                    continue;
                }
                // 复制NALU到接收BUFFER
                decNalUnits(h264bufferData, start, temp);
                // 获取图片，并显示
                notifyRecFramImg(toImg(frameType),frameType);
                
                temp += 4;
                if (temp < h264bufferData.length) {
                    int typeH264 = h264bufferData[temp] & 0x1f;// 低5位
                    if (VPlayerConfig.IS_SHOW_DECODER_LOG) {
                        Log.v(TAG, "in I Frame typeH264:" + typeH264);
                    }
                }
                
                // start points back at the start code, so each fed unit keeps its own start code.
                // Example with offset 0 and start codes at 0, 20, 28 and 40: units 0–20, 20–28 and
                // 28–40 are fed in turn, then 40 to len in one call.
                start = temp - 4;
            }
            else if (startCodes >= 4) {
                // 剩余数据整体送入解码器
                decNalUnits(h264bufferData, start, len);
                // 获取图片，并显示
                notifyRecFramImg(toImg(frameType),frameType);
                return;
            }
            else {
                temp++;
            }
        }
        // 剩余数据整体送入解码器
        decNalUnits(h264bufferData, start, len);
        // Reached with fewer than four start codes found (or with the fourth at the very end): the
        // tail from start is fed as one unit.
        notifyRecFramImg(toImg(frameType),frameType);
    }
    
    /**如果是第一帧要通知*/
    private void notifyRecFramImg(CacheBitmap cacheBitmap) {
        // Fires once per session, on the first non-null picture and only when a listener is set.
        // It reports the picture size through formatChanged, then hands over the picture itself.
        // It also sets isNeedDropImage so getShowCacheBitmap discards the second-oldest queued
        // picture.
        if (cacheBitmap != null && mDecodeListener != null && !isFirstFrameDecoded) {
            isFirstFrameDecoded = true;
            isNeedDropImage = true;
            VMediaVideoFormater videoFormater = new VMediaVideoFormater();
            videoFormater.width = cacheBitmap.bitmap.getWidth();
            videoFormater.height = cacheBitmap.bitmap.getHeight();
            mDecodeListener.formatChanged(videoFormater);
            mDecodeListener.onDecodeFristFrame(cacheBitmap);
        }
    }
    
    private void notifyRecFramImg(CacheBitmap cacheBitmap, int frameType) {
        if (cacheBitmap != null && !isFirstFrameDecoded) {
            VLog.i(TAG, "notifyRecFramImg first frame = " + frameType);
        }
        
        notifyRecFramImg(cacheBitmap);
    }
    
    /** 将offset到len之间的数据送入解码器 */
    private void decNalUnits(byte[] h264bufferData, int offset, int len) {
        // len is an end index, so the unit is len - offset bytes. The direct buffer grows to fit
        // and is rewound so each unit is written from position 0; the native call receives the
        // buffer and that size.
        int streamSize = len - offset;
        if (streamSize > nalBuffer.capacity()) {
            nalBuffer = ByteBuffer.allocateDirect(streamSize);
        }
        ((Buffer) nalBuffer).rewind();
        nalBuffer.put(h264bufferData, offset, streamSize);
        
        // 将NALU输入到解码器中
        videoLib.nalUnitsFromDirectBuffer(nalBuffer, streamSize, 0);
    }
    
    @Override
    protected void finalize() throws Throwable {
        // Tears down native resources if the object is collected without an explicit destory. The
        // isInited check in destory makes a repeat call skip the native part.
        destory();
        super.finalize();
    }
    
    @Override
    public void initData() {
        // Resets per-session state: timestamps, counters and the first-frame flag. It also marks
        // every slot free while keeping their Bitmaps for reuse.
        baseDTS = 0;
        frame_length = 0;
        dropFrameStatic = 0;
        iframeMaxSize = 1024 * 32;
        isFirstFrameDecoded = false;
        //所有缓存置为空闲
        for (CacheBitmap cb : cacheBitmapArray) {
            if (cb != null) {
                cb.isFree = true;
            }
        }
        validCacheBitmapNum = 0;
        if (cacheBitmap != null) {
            cacheBitmap.isFree = true;
        }
    }
    
    @Override
    public void resetBitmapBuff() {
        // Frees every pool slot but, unlike initData, leaves validCacheBitmapNum, the first-frame
        // flag and the timestamps untouched.
        for (CacheBitmap cb : cacheBitmapArray) {
            if (cb != null) {
                cb.isFree = true;
            }
        }
    }
    
    @Override
    public synchronized void destory() {
        // super.destory runs even when not initialized; the native and bitmap teardown below runs
        // only once per init.
        super.destory();
        if (!isInited) {
            return;
        }
        VLog.v(TAG, "need img drop statis:" + dropFrameStatic);
        initData();
        // 释放解码器
        videoLib.nativeDecoderDestroy();
        
        // 图片释放
        if (cacheBitmap != null && cacheBitmap.bitmap != null) {
            cacheBitmap.bitmap.recycle();
            cacheBitmap = null;
        }
        // Slots stay in the array with null bitmaps. A later init replaces them, and toImg
        // recreates bitmaps on demand.
        for (CacheBitmap cb : cacheBitmapArray) {
            if (cb != null && cb.bitmap != null) {
                cb.bitmap.recycle();
                cb.bitmap = null;
            }
        }
        
        // Cleared last so a later init creates a fresh native decoder.
        isInited = false;
    }
    
    @Override
    public void decodeEnd(int fps) {
        if (!isInited) {
            return;
        }
        // Teardown happens before the listener hears decodeEnd. The listener is then dropped, so a
        // second decodeEnd returns at the isInited check without reporting.
        destory();
        if (mDecodeListener != null) {
            mDecodeListener.decodeEnd(fps);
            mDecodeListener = null;
        }
        VLog.v(TAG, "soft decoder dstory.");
    }
    
    @Override
    public boolean isHwDecode() {
        return false;
    }
    
    @Override
    public void setSurface(Surface surface) {
    }
    
}
