/*
 * Shared base for player implementations: subclasses supply play, pause, seek, stop, media paths,
 * snapshot and restart, while this class holds status, video dimensions, cache and frame-rate
 * settings. Its main shared work is sizing the SurfaceView. updateZoomMode may run off the UI
 * thread and posts message 1 to uiHandler, which calls setZoomMode with the stored parent size and
 * current aspect mode. setZoomMode derives the display aspect from the visible video size and
 * sample ratio, shrinks the parent box per mode, then writes layout params, margins and the
 * surface buffer size. Subclasses must fill videoVisibleWidth/Height first, since a zero size
 * aborts the resize.
 */
package com.bririrex.app.sdk.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bririrex.app.sdk.player.utils.VPlayerUtil;
import com.bririrex.app.sdk.transport.constant.NetworkContast;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.widget.WeakHandler;

import java.io.IOException;

/**
 * 基礎MediaPlayer
 */
public abstract class AbsMediaPlayerLib{
	private static final String TAG         = "AbsMediaPlayerLib";
	/**
	 * Lifecycle states of a player; this class starts in PLAYER_IDLE and only stores and returns
	 * the value through getStatus and setStatus.
	 */
	public enum PLAYER_STATUS {
		/**未初始化**/
		PLAYER_IDLE, 
		PLAYER_INITED, 
		PLAYER_PREPARED,
		PLAYER_PREPARING,
		PLAYER_LOADING, 
		/**播放中**/
		PLAYER_PLAYING, 
		/**暂停**/
		PLAYER_PAUSE, 
		PLAYER_PLAYBACK_END, 
		PLAYER_STOP, 
		PLAYER_ERR, 
		PLAYER_END,
		/**未连接状态**/
		PLAYER_UNCONNECT,
		}
	protected final int version                    = 1;
	public static final int play_type_live = 0;
	/** 回放 **/
	public static final int play_type_playback   = 1;
	/** 本地文件播放 **/
	public static final int play_type_localfile = 2;
	/** 网络文件播放 **/
	public static final int play_type_network   = 3;
	
	protected boolean released                     = false;
	public static final int PLAY_LOCALFILE_CACHE = 50;
	
	/** 最佳效果尺寸 **/
	public static final int SURFACE_BEST_FIT  = 1;
	/** 水平铺满 **/
	public static final int SURFACE_FIT_HORIZONTAL   = 2;
	/** 垂直铺满 **/
	public static final int SURFACE_FIT_VERTICAL     = 3;
	/* 填满全部画面 */
	public static final int SURFACE_FILL      = 4;
	/** 16：9 **/
	public static final int SURFACE_16_9 = 5;
	/** 4：3 **/
	public static final int SURFACE_4_3 = 6;
	/** 原始尺寸 **/
	public static final int SURFACE_ORIGINAL      = 7;
	/** 沿用当前比例 **/
	public static final int SURFACE_OLD      = 8;
	/**16：9 并且不是全屏模式**/
    public static final int SURFACE_16_9_NOT_FULLSCREEN = 9;
	
	/**
	 * Defaults to the transport constant; setAvDataPort replaces it.
	 */
	protected int avDataPort                       = NetworkContast.avDataPort;
	 /**
	  * A parent width or height of 0 makes setZoomMode size against the screen instead. The fixed
	  * sizes hold the surface buffer size and stay 0 until the first resize.
	  */
	 protected int surfaceParentWidth,surfaceParentHeight,fixedHeight,fixedWidth;
	 public boolean isPlayBack                     = false;
	 protected SurfaceHolder.Callback surfaceCallback;
	 /**
	  * Chooses which VPlayerUtil display-size helper setZoomMode uses.
	  */
	 private boolean isFromLivePlay = false;
	//默认矫正比例为自适应窗口大小
	protected int curAspectRatio  = SURFACE_FIT_HORIZONTAL;
	protected int videoWidth;
	protected int videoHeight;
	protected int videoVisibleWidth;
	protected int videoVisibleHeight;
	/**
	 * Sample aspect ratio of the video. A ratio of exactly 1.0 makes setZoomMode use the visible
	 * width and height as they are.
	 */
	protected int videoAspectNumerator     = 1;
	protected int videoAspectDenominator   = 1;
	//宽度对齐掩码
	protected int alignment = 4;

	/**
	 * Starts at -1 and becomes 0 when setPreviewCodeStreamExToCallBack(true) is called.
	 */
	public int callbackError = -1;

	public WeakHandler<AbsMediaPlayerLib> uiHandler = new WeakHandler< AbsMediaPlayerLib >(AbsMediaPlayerLib.this) {
        @Override
        public void handleMessage(Message message) {
            switch(message.what) {
                // Message code 1 is the only one handled; it comes from updateZoomMode and
                // re-applies the current aspect mode on the handler's thread.
                case 1:
                    setZoomMode(curAspectRatio);
                    break;
            }
        }
    };

    /** 是否显示surfaceview底部 **/
	private boolean isShowSurfaceViewBottom;
	//左边距大小
	private int leftMargin =0;
	//右边距大小
	private int rightMargin = 0;
	//上边距大小
	private int topMargin = 0;
	//下边距大小
	private int bottomMargin = 0;
	/** 播放视频 SurfaceView **/
	public SurfaceView mSurfaceView;
	/**
	 * Stored here for subclasses; nothing in this class reads it.
	 */
	protected boolean hwDecodeMode = false;
	protected Context context;

	/**
	 * Only stores the view and context; a subclass's init() does the player setup.
	 */
	public AbsMediaPlayerLib(SurfaceView surfaceView, Context context) {
		this.context = context;
		this.mSurfaceView = surfaceView;
	}
	
	public boolean isShowSurfaceViewBottom() {
		return isShowSurfaceViewBottom;
	}

	public void setShowSurfaceViewBottom(boolean isShowSurfaceViewBottom) {
		this.isShowSurfaceViewBottom = isShowSurfaceViewBottom;
	}

	public int getCurAspectRatio() {
		return curAspectRatio;
	}

	public void setCurAspectRatio(int curAspectRatio) {
		this.curAspectRatio = curAspectRatio;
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

	 public void setFromLivePlay(boolean isFromLivePlay) {
		this.isFromLivePlay = isFromLivePlay;
	}

	public void setMargin(int left,int top,int right,int bottom){
		leftMargin=left;
		topMargin = top;
		rightMargin = right;
		bottomMargin = bottom;
	}
	
	/** 播放状态 **/ 
	protected PLAYER_STATUS status     = PLAYER_STATUS.PLAYER_IDLE;
	public abstract void destory();
	public PLAYER_STATUS getStatus() {
		return status;
	}
	public void setStatus(PLAYER_STATUS status) {
		this.status = status;
	}
	/**是否播放中**/
	public abstract boolean isPlaying();

	/**
	 * Set to true by updateZoomMode before the resize is posted.
	 */
	public boolean isSurfaceChangeing = false;
	
	/**
	 * 播放
	 */
	public abstract void play();
	
	/** 暂停播放 **/
	public abstract void pause();
	
	/** 跳转到某个播放点 **/
	public abstract void seekTo(long second);
	
	/** 停止播放 **/
	public abstract void stop();
	
	/** 设置循环播放 **/
	public void setLooping(boolean looping){
		
	}

	public int getVideoVisibleHeight() {
		return videoVisibleHeight;
	}

	public int getVideoVisibleWidth() {
		return videoVisibleWidth;
	}

	public int getVideoHeight() {
		return videoHeight;
	}

	public int getVideoWidth() {
		return videoWidth;
	}

	public void updateSurfaceView(SurfaceView surfaceView){
		this.mSurfaceView = surfaceView;
	}
	
	/** 初始化 **/
	public void init(SurfaceView surfaceView){
		// The same SurfaceView instance means nothing changed, so init() is not rerun.
		if(mSurfaceView == surfaceView){
			return;
		}
		updateSurfaceView(surfaceView);
		init();		
	}
	
	public abstract void init();
	
	
	
	public void setHwDecodeMode(boolean hwDecodeMode){
		this.hwDecodeMode = hwDecodeMode;
	}
	
	/** 设置媒体路径 **/
	public int setMediaPath(String mediaPath,int play_type,boolean isH264) throws UnsupportPlayerException{
		// The isH264 flag is dropped; subclasses that need it override this overload.
		return setMediaPath(mediaPath, play_type);
	}

	public abstract int setMediaPath(String mediaPath,int play_type) throws UnsupportPlayerException;

	/**
	 * 设置媒体路径
	 */
	public int setMediaPath(String mediaPath,int play_type,int encryptionType) throws UnsupportPlayerException{
		// The encryption type is ignored here and the call goes to the two-argument form.
		return setMediaPath(mediaPath, play_type);
	}
	
	public abstract long getCurTime();
	public abstract long getTotalTime();
	/**
	 * No-op by default.
	 */
	public void seekToPause(String mediaPath, int play_type, long second){}
	

  public abstract boolean isPause();
	
	/**截屏**/
	public abstract boolean snapshot(String path) throws IOException;

	
	public void setPlayBack(boolean isPlayBack){
		this.isPlayBack=isPlayBack;
		
	}

	public void setAvDataPort(int avDataPort){
		this.avDataPort = avDataPort;
	}

	/**在UI线程外，更新缩放模式**/
	public void updateZoomMode(){
        // Flags the resize before posting, so the flag is already set while the UI thread has not
        // yet applied it.
        isSurfaceChangeing = true;
        Message msg = uiHandler.obtainMessage(1);
        uiHandler.sendMessage(msg);
	}

	private void setZoomMode(int modeType){
        // Uses the stored parent size, so a parent still at 0x0 falls back to screen size.
        setZoomMode(modeType, surfaceParentWidth, surfaceParentHeight);
    }
	/**
	 * 在UI线程中设置缩放模式
	 * @param modeType 选择模式
	 * @param tmpParentWidth 父布局宽度，为0时按屏幕计算
	 * @param tmpParentHeight 父布局高度，为0时按屏幕计算
	 */
	private void setZoomMode(int modeType,int tmpParentWidth,int tmpParentHeight){
		
		// Fetched before the early returns because the margin code further down measures against
		// the screen's pixels.
		DisplayMetrics screen = null;
		if(isFromLivePlay){
			screen = VPlayerUtil.getDisplaySizeNoHasVirtualKey(context);
		}else{
			screen = VPlayerUtil.getDisplaySizeNoHasVirtualKeyPlugin(context);
		}
		// Stays true when the parent size is known. The screen fallback clears it, and lp.width is
		// then scaled by full-to-visible video width.
		boolean isLandSpace = true;
		//用于计算上边距的预览区域高度
		int previewHeight = tmpParentHeight;
		
	    if(tmpParentWidth == 0|| tmpParentHeight == 0){
	    	// 父级宽高未知时按屏幕宽高计算
			int screenWidth = screen.widthPixels;
    		int screenHeight = screen.heightPixels;
    		VLog.v(TAG,"screen.width:"+ screenWidth+",screen.height :"+screenHeight);
			tmpParentWidth  = screenWidth;
			tmpParentHeight = screenHeight;
    	   // 预览区域按16:9计算
			previewHeight = screenWidth * 9/16;
			
			isLandSpace = false;

	    }
	    
	    // Any zero dimension, of parent or visible video, leaves the layout untouched.
	    if(tmpParentWidth * tmpParentHeight == 0 ||getVideoVisibleWidth()*getVideoVisibleHeight()==0){
			VLog.w(TAG,"Invalid surface size");
			return;
		}
		if (mSurfaceView == null) {
            VLog.w(TAG,"Invalid surfaceView, return.");
			return;
		}
		double dw = getVideoVisibleWidth();
		  
		// With a non-square sample ratio the visible width is stretched first: 4/3 on 720x576
		// gives dw 960 and dar 960/576 ≈ 1.667.
		double dar = videoAspectNumerator/(double)videoAspectDenominator;
		if(dar==1.0){
			dar = (double) getVideoVisibleWidth() / getVideoVisibleHeight();
		}else{
			dw = dar * (double) getVideoVisibleWidth();
			dar = dw / getVideoVisibleHeight();
		}
			
		// The parent box; each mode below shrinks one side of it to reach the target size.
		double screenwidth = tmpParentWidth, screenheight = tmpParentHeight;
		double screenAR = screenwidth / screenheight;
	
		if(modeType==SURFACE_OLD){
			modeType = curAspectRatio;
		}
		switch (modeType) {
		case SURFACE_ORIGINAL: //分辩率原始比例
			// A video larger than the parent on either side is fitted as in best fit; a smaller
			// one keeps its own visible size.
			if (getVideoVisibleHeight() > screenheight || dw > screenwidth) {
				if (screenAR < dar) {
					screenheight = Math.ceil(screenwidth / dar);
				} else {
					screenwidth = Math.ceil(screenheight * dar);
				}
			} else {
				screenheight = getVideoVisibleHeight();
				screenwidth = (int) dw;
			}
			break;
		// Keeps the full parent size, ignoring the video aspect.
		case SURFACE_FILL: //填满画面

			break;
		case SURFACE_BEST_FIT: //最适合的
			
			// The narrower ratio bounds the other side, e.g. parent 1080x1920 (AR 0.5625) with a
			// dar of 1.778 gives height ceil(1080/1.778) = 608.
			if (screenAR < dar) {
				screenheight = Math.ceil(screenwidth / dar);
			} else {
				screenwidth = Math.ceil(screenheight * dar);
			}
			break;
		case SURFACE_FIT_HORIZONTAL: //水平铺满
			screenheight = Math.ceil(screenwidth / dar);
			break;
		case SURFACE_FIT_VERTICAL: //垂直
			screenwidth = Math.ceil(screenheight * dar);
			break;
		case SURFACE_16_9:
		case SURFACE_16_9_NOT_FULLSCREEN:
			// Same rule as best fit with 16:9 in place of the video aspect; 1080 wide gives a
			// height of 608.
			if (screenAR < (16.0 / 9.0)) {
				screenheight = Math.ceil(screenwidth / (16.0 / 9.0));
			} else {
				screenwidth = Math.ceil(screenheight * (16.0 / 9.0));
			}
			break;
		case SURFACE_4_3:
			if (screenAR < (4.0 / 3.0)) {
				screenheight = Math.ceil(screenwidth / (4.0 / 3.0));
			} else {
				screenwidth = Math.ceil(screenheight * (4.0 / 3.0));
			}
			break;
		}
		
		int alignedWidth	=	(getVideoVisibleWidth()+alignment)&~alignment;
		// The SurfaceView's parent must be a LinearLayout, or this cast throws.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mSurfaceView.getLayoutParams();
		int w = (int) screenwidth;
		int h = (int) screenheight;
		// Scales the target by full frame over visible frame, so rows or columns outside the
		// visible area fall past the target edge. Equal sizes leave w and h unchanged.
		lp.width = isLandSpace?w:(int) Math.ceil(getVideoWidth() * w / getVideoVisibleWidth());
		lp.height = (int) Math.ceil(getVideoHeight() * h / getVideoVisibleHeight());

		double surfaceAspectRatio	=	(double)w/h;
		double surfaceVideoAspectRatio	=	((double)lp.width/lp.height);
		// Grows one side so the layout's ratio matches the target w/h, e.g. a target of 1080x608
		// with lp 1000x608 gives a width of ceil(608*1.776) = 1080.
		if(surfaceVideoAspectRatio>surfaceAspectRatio){
			
			lp.height	=	(int)(lp.width/surfaceAspectRatio);	
		}else{
			lp.width	=	(int)Math.ceil(lp.height*surfaceAspectRatio);
		}
		
		// Adds each side's excess over the target once more, e.g. height 700 against h 608 becomes
		// 792.
		lp.height  +=  (lp.height - h);
		lp.width   += (lp.width - w);
		   		
		if(modeType==SURFACE_16_9_NOT_FULLSCREEN){
		    // Extra 7 dp of width only in the non-fullscreen 16:9 mode.
		    int right = VPlayerUtil.dip2px(context, 7.0f);
		    lp.width += right;
		}
        // Cleared so margins from an earlier resize do not carry over; the mode-specific code and
        // explicit margins below set them again.
        lp.leftMargin = 0;
        lp.topMargin = 0;
        //固定渲染区域
        if(fixedHeight==0||fixedWidth==0){
        	fixedWidth  =  getVideoVisibleWidth()>0?getVideoVisibleWidth():lp.width;
        	fixedHeight	=  getVideoVisibleHeight()>0?getVideoVisibleHeight():lp.height;
        }
        
		// A change in visible width resets the fixed buffer size to the new visible size.
		if(getVideoVisibleWidth()!=0&&fixedWidth!=getVideoVisibleWidth()){
			fixedWidth = getVideoVisibleWidth();
			fixedHeight = getVideoVisibleHeight();
		}
        // The surface buffer keeps the video resolution while its layout size follows lp, so the
        // view scales the picture.
        mSurfaceView.getHolder().setFixedSize(fixedWidth, fixedHeight);
        //显示底部时，超出预览区域的部分向上偏移一半
        if(modeType==SURFACE_FIT_HORIZONTAL){
            if(isShowSurfaceViewBottom()){
                // Compares against the smaller of the preview height and the screen height. Layout
                // 700 tall against 608 gives a top margin of -46, centring the overflow.
                int tmpH = previewHeight<screen.heightPixels?previewHeight:screen.heightPixels;
                if(tmpH !=0){
                    int topMarginY =  lp.height - tmpH;
                    if(topMarginY>0){
                        lp.topMargin = -topMarginY/2;
                    }
                }
            }
            
        }else if(modeType==SURFACE_BEST_FIT){
        	// Centres horizontally, e.g. width 900 on a 1080 screen gives a left margin of 90.
        	if (lp.width < screen.widthPixels) {
	            lp.leftMargin = (screen.widthPixels - lp.width)/2;
	        }
	        
	        int tmpH = previewHeight<screen.heightPixels?previewHeight:screen.heightPixels;
	        // A shorter surface gets the full gap as top margin, placing it at the bottom of the
	        // preview area.
	        if(lp.height<tmpH)lp.topMargin = tmpH - lp.height;
        }
		// Margins from setMargin override the computed ones, except where they are 0.
		if(leftMargin != 0)lp.leftMargin	 =	leftMargin;
		if(topMargin != 0)lp.topMargin = topMargin;
		if(rightMargin!=0)lp.rightMargin=rightMargin;
		if(bottomMargin!=0)lp.bottomMargin = bottomMargin;
        mSurfaceView.setLayoutParams(lp);
        mSurfaceView.invalidate();
        // Records the mode actually applied, so SURFACE_OLD never stays stored as the mode.
        curAspectRatio = modeType;
        //非横屏时同步设置渲染窗口parent的宽高
        // A non-Activity context (PlaySurfaceView passes the Application) has no requested
        // orientation, so the current configuration decides.
        boolean isLandscape = context instanceof Activity ? ((Activity)context).getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Outside landscape, the surface's grandparent must be a RelativeLayout; it is resized to
        // the surface's final layout size.
        if(!isLandscape){
        	RelativeLayout oldView  = (RelativeLayout)mSurfaceView.getParent().getParent();
            oldView.getLayoutParams().width = lp.width;
            oldView.getLayoutParams().height = lp.height;
        	oldView.setLayoutParams(oldView.getLayoutParams());
        }

        VLog.v(TAG,
                "mSurfaceView size,mVideoVisibleWidth:" + getVideoVisibleWidth() + "-mVideoVisibleHeight" + getVideoVisibleHeight() + ",video.width:" + getVideoWidth() + ",video.height :" + getVideoHeight() + ","
                        + "lp.width:" + lp.width + ",lp.height :" + lp.height + ",alignedWidth:" + alignedWidth + ",lp.leftMargin:" + lp.leftMargin + ",lp.topMargin:" + lp.topMargin + ",isShowSurfaceViewBottom:" + isShowSurfaceViewBottom + ",tmpParentWidth:" + tmpParentWidth + ",tmpParentHeight:" + previewHeight + ", modeType = " + modeType);
        VLog.v(TAG,"mSurfaceView size,leftMargin:"+leftMargin+" topMargin:"+topMargin+" rightMargin:"+rightMargin+" bottomMargin:"+bottomMargin+" ,setFixedSize ,videoWidth:"+fixedWidth+" videoHeight:"+fixedHeight);
	}


	/** 重启播放 **/
	public abstract void restart(Context clazz);
	/** 刷新流 **/
	public abstract void refresh(String mediaPath,int play_type);
	
	/**
	 * Base default; setPercent2Start below stores nothing.
	 */
	public int getPercent2Start() {
		return 0;
	}
	public void setPercent2Start(int percent2Start) {
	}
	
    /**
     * The listener, cache, mute and buffer setters are empty here; a player that supports them
     * overrides them.
     */
    public void setOnCompleteListener(MediaPlayer.OnCompletionListener listener){
    	
    };
    
    public void setOnErrorListener(MediaPlayer.OnErrorListener listener){
    	
    };
    
    public void setCacheView(View view){
    	
    };
    
    public void setMute(boolean mute){
    	
    };
    
    public void setNetworkCache(int cache){
    	
    };
    
    /** 设置网络缓冲时长 **/
    public void setBufferDuration(int duration){
    	
    }
    
    /**
     * Base default of 0.
     */
    public int getDecodeRType() {
		return 0;
	}
	
	/**
	 * 开启预览码流回调
	 * @param isShow true:开启回调
	 */
	public void setPreviewCodeStreamExToCallBack(boolean isShow){
		// false leaves callbackError unchanged.
		if(isShow){
			callbackError = 0;
		}
	}
	
	/**
	 * 设置预览帧率
	 * @param fre
	 */
	public void setPreViewFrameRate(int fre){
		if(fre<=0){
			Log.v(TAG, "preViewFrameView = "+fre+", invalid data.");
			return;
		}
		// Converts frames per second to the frame gap in ms, e.g. 25 gives 40; at 40 ms or more
		// the big and small thresholds become 8 and -8, otherwise they are 5 and -3.
		frameInterval	= 1000/fre;
		if(frameInterval>=40){
			frameSkipMax = 8;
			frameSkipMin	=	-8;
		}else{
			frameSkipMax = 5;
			frameSkipMin	=	-3;
		}
		Log.v(TAG,"preViewFrameView = "+fre+" frameInterval = "+frameInterval);
	}
	/**
	 * 设置最大、最小缓存帧数
	 * @param max
	 * @param min
	 */
	public void setCachaBtimapFrame(int max,int min){
		// Stored as given, with no check that max is at least min.
		cacheMaxFrame	=	max;
		cacheMinFrame	=	min;
		VLog.v(TAG, "setCachaBtimapFrame max:"+cacheMaxFrame+" min:"+cacheMinFrame);
	}
	
	//缓存帧数上下限
		protected int cacheMaxFrame	=	4;
		protected int cacheMinFrame	=	3;
		/**
		 * Defaults equal the thresholds setPreViewFrameRate picks for intervals under 40 ms.
		 */
		protected int frameSkipMax = 5;
		protected int frameSkipMin = -3;
		/**
		 * Five seconds, in milliseconds.
		 */
		public static final int PLAYBACK_CACHE				=	1000*5;//ms
	    protected int frameCount	=	0;
	    //帧间隔(毫秒)
	    protected int frameInterval = 33;
	    
	  //提前缓存时长设置
	    public final static int PLAY_NETWORKFILE_CACHE	=	1000*2;//ms
	    /**转码视频流缓存*/
		public final static int PLAY_NETWORKFILE_CACHE_COMPRESS	=	1000*1;//ms
		/**非转码视频流缓存*/
		public final static int PLAY_NETWORKFILE_CACHE_UN_COMPRESS	=	PLAY_NETWORKFILE_CACHE+100;//ms;

	/**
	 * Base returns 0; players that measure output rate override this.
	 */
	public float getVideoOutputFramesPerSecond() {
		return 0.0f;
	}

	/**
	 * Base returns 0 for the decode rate as well.
	 */
	public float getVideoDecodeFramesPerSecond() {
		return 0.0f;
	}

}
