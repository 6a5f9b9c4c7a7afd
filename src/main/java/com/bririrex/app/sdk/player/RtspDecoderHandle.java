/*
 * Turns an RTSP H.264 stream, pulled and decoded by a native decoder, into RGB_565 bitmaps held in
 * a fixed pool of ten cache slots. init builds the pool and a JNI callback. decode applies stream
 * options and starts the native decode with that callback, and each callback copies one decoded
 * frame into a free slot through toImg. getShowCacheBitmap gives the display side the cached frame
 * with the lowest dts. Slots pass between the two sides through their isFree flags, and lockImg
 * serialises bitmap filling against recycling in destory.
 */
package com.bririrex.app.sdk.player;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.decoder.AbsH264Decoder;
import com.bririrex.app.sdk.utils.decoder.CacheBitmap;
import com.bririrex.app.sdk.utils.decoder.RtspH264Decoder;
import com.bririrex.app.sdk.utils.decoder.VMediaVideoFormater;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class RtspDecoderHandle extends AbsH264Decoder {
	
	private static final String TAG = "RtspDecoderHandle";
	private ByteBuffer frameBuffer;

	public boolean isInited = false;
	public static final int CACHE_SIZE = 10;
	/**
	 * Fixed pool of slots; a slot holds a frame while isFree is false and can be refilled once
	 * isFree is true again.
	 */
	public CacheBitmap[] cacheBitmapArray = new CacheBitmap[CACHE_SIZE];
	/**
	 * Timestamp in microseconds for the next frame; 0 means no frame has been stamped yet.
	 */
	private long baseDTS = 0;
	private RtspH264Decoder.JniDecoderListener decoderListener;
	private String rtspUrl = "";
	/**
	 * Microseconds added per frame, about 1,000,000 / 33333 ≈ 30 frames per second.
	 */
	public static final int FRAME_DATE = 33333;
	public static final int DTS_DELAY = 50000;
	/**
	 * Used only for logging the interval between decode callbacks.
	 */
	private long decodeTime = 0;
	public boolean isStartDecoder = false;
	private Object lockImg = new Object();
	public RtspH264Decoder rtspH264Decoder;
	RtspDirectMediaPlayer player;
	
	public RtspDecoderHandle(){
		// Starts at 1 MiB; toImg replaces it with a larger buffer when the native output needs
		// more.
		frameBuffer = ByteBuffer.allocateDirect(1024 * 1024);
	}
	
	public RtspDecoderHandle(RtspDirectMediaPlayer player){
		this.player = player;
		frameBuffer = ByteBuffer.allocateDirect(1024 * 1024);
	}
	
	@Override
	public void init(){
		// Repeat calls are no-ops, so the pool and listener are built once per init/destory cycle.
		if (isInited) {
            return;
        }

        rtspH264Decoder = new RtspH264Decoder();
        for(int i=0 ; i< CACHE_SIZE ;i++){
            CacheBitmap cacheBitmap = new CacheBitmap();
            cacheBitmapArray[i] = cacheBitmap;
        }
		initData();
		isInited = true;
    	// decode refuses to run while this listener is null, so init must come before decode.
    	decoderListener = new RtspH264Decoder.JniDecoderListener(){
			@Override
			public void onDecoded(float videoWidth, float videoHeight, int error){
				if(VPlayerConfig.IS_SHOW_DECODER_LOG){
	    			if(0 == decodeTime){
	    				decodeTime = System.currentTimeMillis();
	    			}
	    			Log.v(TAG, "onDecoded width:" + videoWidth + " height:" + videoHeight + " errCode:" + error + " decodeTime:" + (System.currentTimeMillis() - decodeTime));
	    			decodeTime = System.currentTimeMillis();
	    		}
				
				// A zero-size frame counts as a failure even when error is 0, and then -1 is
				// passed so decodeEnd never receives 0; decoding ends only if a player is attached
				// and its callbackError is non-zero.
				if(0 != error || (0 == videoWidth && 0 == videoHeight)){
					VLog.i(TAG, "onDecoded error:" + error);
	    			if(null != player && 0 != player.callbackError){
	    				decodeEnd(0 == error ? -1 : error);
	    			}
	    			return ;
	    		}

				// Drops callbacks that arrive after destory has cleared isInited.
				if(!isInited){
	                return;
	            }
				
				// Only the first frame triggers listener calls; later frames stay in the pool
				// until getShowCacheBitmap picks them up.
				notifyRecFramImg(toImg(videoWidth, videoHeight), 0);
			}
		};
    }
	
	@Override
   	public void initData(){
		// Frees every slot but keeps its bitmap so the next stream reuses it.
		baseDTS = 0;
		frame_length = 0;
   		dropFrameStatic = 0;
   		isFirstFrameDecoded = false;
    	for(CacheBitmap ele : cacheBitmapArray){
    		if(null != ele){
    			ele.isFree = true;
    		}
    	}
    	validCacheBitmapNum = 0;
   	}
	
	@Override
	public void resetBitmapBuff(){
		for(CacheBitmap ele : cacheBitmapArray){
    		if(null != ele){
    			ele.isFree = true;
    		}
    	}
	}
	
	@Override
   	public void destory(){
		super.destory();
    	VLog.v(TAG, "destory isInited：" + isInited);
        if (!isInited) {
            return;
        }
        
        if(null != rtspH264Decoder){
        	VLog.v(TAG, "destory rtspH264Decoder stop：");
        	rtspH264Decoder.stop();
        }
        
        // Runs before isInited is cleared, because initData is skipped once the guard above
        // returns.
        initData();
        isInited = false;

        // Recycles under lockImg so toImg cannot be copying into a bitmap at that moment; nulling
        // lets a later init cycle create new bitmaps.
        synchronized (lockImg) {
            for (CacheBitmap cacheBitmap : cacheBitmapArray) {
                if (cacheBitmap != null && cacheBitmap.bitmap != null) {
                    cacheBitmap.bitmap.recycle();
                    cacheBitmap.bitmap = null;
                }
            }
        }
   	}
	
	/**
	 * 设置路径
	 * @param rtspUrl
	 */
	public void setRtspUrl(String rtspUrl){
		this.rtspUrl = rtspUrl;
	}
	
    /**
     * Takes the first free slot in array order; when none is free it sets both drop flags, so the
     * next getShowCacheBitmap releases one frame, and this frame is lost.
     */
    public CacheBitmap getFreeCacheBitmap() {
        CacheBitmap free = null;
        for (CacheBitmap cacheBitmap : cacheBitmapArray) {
            if (cacheBitmap != null && cacheBitmap.isFree) {
                free = cacheBitmap;
                break;
            }
        }
        if (null == free) {
            isNeedDrop = true;
            isNeedDropImage = true;
            if(VPlayerConfig.IS_SHOW_DECODER_LOG)
            Log.v(TAG, "getFree over cache.");
        }
        return free;
    }
    
    private void notifyRecFramImg(CacheBitmap cacheBitmap) {
        if (null != cacheBitmap && null != mDecodeListener) {
            // The first frame sends formatChanged with the bitmap size, then onDecodeFristFrame,
            // and sets isNeedDropImage so one older frame is dropped on the next show.
            if (!isFirstFrameDecoded) {
                isFirstFrameDecoded = true;
                isNeedDropImage = true;
                VMediaVideoFormater format = new VMediaVideoFormater();
                format.width = cacheBitmap.bitmap.getWidth();
                format.height = cacheBitmap.bitmap.getHeight();
                mDecodeListener.formatChanged(format);
                mDecodeListener.onDecodeFristFrame(cacheBitmap);
            }
        }
    }
    
    private void notifyRecFramImg(CacheBitmap cacheBitmap, int frame_index) {
        if(null != cacheBitmap && !isFirstFrameDecoded){
			VLog.i(TAG, "notifyRecFramImg first frame = " + frame_index);
		}
        notifyRecFramImg(cacheBitmap);
    }
    
    @Override
    public CacheBitmap getShowCacheBitmap() {
    	if(VPlayerConfig.IS_SHOW_DECODER_LOG){
			Log.v(TAG, "getShowCacheBitmap---" + System.currentTimeMillis());	    		
    	}
    	CacheBitmap first = null;
        CacheBitmap second = null;
        // This scan looks for the cached frame with the lowest dts. second holds the cached frame
        // with the second-lowest dts.
        for (CacheBitmap cBitmap : cacheBitmapArray) {
            if (cBitmap != null && !cBitmap.isFree) {
                if (null == first) {
                    first = cBitmap;
                } else {
                    if (cBitmap.dts < first.dts) {
                        second = first;
                        first = cBitmap;
                    } else if (null == second || cBitmap.dts < second.dts) {
                        second = cBitmap;
                    }
                }
            }
        }
        // 需要丢帧时释放一个已缓存的图像
        if (isNeedDropImage && null != second) {
            isNeedDropImage = false;
            second.isFree = true;
            validCacheBitmapNum--;
            if(VPlayerConfig.IS_SHOW_DECODER_LOG)
                Log.v(TAG, "drop one image.");
        }
        // The returned slot keeps isFree false; this method does not free it.
        if (first == null) {
            isNeedDrop = true;
            if(VPlayerConfig.IS_SHOW_DECODER_LOG){
                dropFrameStatic++;
                Log.v(TAG, "null show，dropFrameStatic:" + dropFrameStatic);
            }
        } else {
            if(VPlayerConfig.IS_SHOW_DECODER_LOG)
                Log.v(TAG, "one show.");
        }
        return first;
    }
    
    private CacheBitmap toImg(float videoWidth, float videoHeight) {
    	int nLineSize = rtspH264Decoder.getOutputByteSize();
    	// The buffer only ever grows.
    	if (nLineSize > frameBuffer.capacity()) {
    		frameBuffer = ByteBuffer.allocateDirect(nLineSize);  		
    	}
    	
    	((Buffer) frameBuffer).rewind();
    	if (-1 == rtspH264Decoder.decodeFrameToDirectBuffer(frameBuffer)) {
    		if(VPlayerConfig.IS_SHOW_DECODER_LOG)
				VLog.v(TAG, "toImg Buffer error.");
			return null;
		}
    	
    	// Checked after the native copy, so a bad-size frame is still consumed.
    	if (videoWidth <= 0 || videoHeight <= 0) {
    		VLog.v(TAG, "toImg width or height error.");
    		return null;
    	}
        CacheBitmap cacheBitmap = null;
        // 首帧以当前时间（微秒）作为基准dts，后续帧依次累加
        if (0 == baseDTS) {
            baseDTS = System.currentTimeMillis() * 1000;
        }
        synchronized (lockImg){
            if(!isInited){
                return cacheBitmap;
            }
            cacheBitmap = getFreeCacheBitmap();
            Bitmap bmp = null;
            if (null != cacheBitmap) {
                if (null == cacheBitmap.bitmap) {
                    // Created only when the slot has none, so its size comes from the first frame
                    // decoded into that slot.
                    cacheBitmap.bitmap = Bitmap.createBitmap((int) videoWidth,
                            (int) videoHeight, Bitmap.Config.RGB_565);
                }
                bmp = cacheBitmap.bitmap;
                if (null == bmp) {
                	if(VPlayerConfig.IS_SHOW_DECODER_LOG)
                    Log.v(TAG, "get picture faild.");
                    return null;
                }
                if (bmp.isRecycled()) {
                	if(VPlayerConfig.IS_SHOW_DECODER_LOG)
                    Log.v(TAG, "bitmap is recycled");
                    return null;
                }
                bmp.copyPixelsFromBuffer(frameBuffer);
                if(VPlayerConfig.IS_SHOW_DECODER_LOG)
                    Log.v(TAG, "decode one picture.");
                cacheBitmap.isFree = false;
                validCacheBitmapNum++;
                cacheBitmap.dts = baseDTS + DTS_DELAY;
                if(VPlayerConfig.IS_SHOW_DECODER_LOG){
					Log.v(TAG, "cmap.dts=" + cacheBitmap.dts);	    		
				}
            }
           
        }
        
        // Advances even when no slot was free, so a lost frame still takes its 33333 µs step; the
        // early returns inside the lock skip it.
        baseDTS += FRAME_DATE;
        return cacheBitmap;
    }
    
    private void initDecode(){
    	rtspH264Decoder.init(VPlayerConfig.IS_SHOW_DECODER_LOG);
		VLog.v(TAG, "start initDecode");
        //修改最大缓存区大小
    	rtspH264Decoder.setOptions("buffer_size", "1024000", 0);
        //以tcp模式拉流
    	rtspH264Decoder.setOptions("rtsp_transport", "tcp", 0);
    	rtspH264Decoder.setOptions("stimeout", "1000000", 0);
    	rtspH264Decoder.setOptions("max_delay", "500000", 0);
        //设置探测的时长
    	rtspH264Decoder.setOptions("analyzeduration", "2000000", 0);
    	//数据包最大大小
    	rtspH264Decoder.setOptions("pkt_size", "655360", 0);
    }
    
	@Override
	public void decode(){
		// setRtspUrl and init must both have run first.
		if(TextUtils.isEmpty(rtspUrl) || null == decoderListener){
			return ;
		}
		VLog.v(TAG, "decode start,rtspUrl:" + rtspUrl);
		initDecode();
		
		// True only while the native decode call is in progress.
		isStartDecoder = true;
    	int ret = rtspH264Decoder.decode(rtspUrl, decoderListener);
    	// A return of 1 means success; any other code ends decoding through decodeEnd.
    	if(1 != ret){
    		VLog.i(TAG, "decode start error:" + ret);
    		decodeEnd(ret);
    	}
    	isStartDecoder = false;
	}

	@Override
	public boolean isHwDecode() {
		return false;
	}

	@Override
	public void decodeFrame(int what, byte[] data, int offset, int length) {
		
	}
	
	@Override
   	public void setSurface(Surface surface){
		
	}
	
	@Override
	public void decodeEnd(int errCode){
		// After the first call destory clears isInited, so later calls return here; the listener
		// is notified once and then dropped.
		if(!isInited){
			return;
		}
		VLog.v(TAG, "rtsp decoder dstory.");
        destory();
        if(null != mDecodeListener){
			mDecodeListener.decodeEnd(errCode);
			mDecodeListener = null;
		}
	}
}
