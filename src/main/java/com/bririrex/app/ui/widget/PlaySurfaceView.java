/*
 * A FrameLayout that shows a video surface with a play button, a buffering spinner, a pause
 * control and a cover image, and drives an AbsMediaPlayerLib from MediaPlayerFactory. Each
 * constructor inflates the layout, registers messageHandler with the shared EventHandler and
 * creates a type 16 player without hardware decoding. Player events arrive as messages that switch
 * the overlays and are passed on to OnPlayStateListener. Taps go through onClick, which starts
 * playback through playVideo and startNoProxy or pauses the player, then tells
 * OnPlayClickListener. destory unregisters the handler and releases the player.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.cam.ddpplugins50pro.R;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.bz.albummgr.mode.VVideo;
import com.bririrex.app.sdk.player.AbsMediaPlayerLib;
import com.bririrex.app.sdk.player.MediaPlayerFactory;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.libvlc.EventHandler;
import com.bririrex.app.sdk.widget.WeakHandler;

import java.io.File;

public class PlaySurfaceView extends FrameLayout implements View.OnClickListener{

	private final static String TAG="PlaySurfaceView";
	public LinearLayout surfaceParentLayout;
	public SurfaceView surfaceView;
	public ImageView playCacheBtn;
	private VNetworkImageView ivPlaybackCover;
	public View playCacheWait;
	private View cacheWaitLayout;
	protected View playPauseBtn;
	private TextView playCacheWaitTxt;
	public AbsMediaPlayerLib mediaPlayer;
	private String playingUrl;
	/**
	 * A value of -1 means no seek, because playVideo only seeks when seekTo is 0 or more.
	 */
	private long seekTime = -1;
	/**
	 * Lets only the first caching-progress message apply the zoom mode; later ones skip it.
	 */
	private boolean isFistUpdateZoom= true;
	/**
	 * Last non-zero size of this view, kept so updateZoomMode can reuse it while the view measures
	 * 0.
	 */
	private int videoWidth;
	private int videoHeight;
	private Context context;
	private boolean isSupportPause = true;
	private EventHandler eventHandler;
	private boolean isPlayLoop = true;

	/**
	 * When false, updateViewPlayStatus leaves the play button as it is.
	 */
	private boolean isPauseVisible = true;
	/**
	 * Set by a pause tap and cleared by a play tap; while set, caching messages do not show the
	 * spinner.
	 */
	private boolean isPauseByUser;
	private OnPlayClickListener onPlayClickListener;
	private OnPlayStateListener onPlayStateListener;

	public PlaySurfaceView(Context context) {
		super(context);
		init(context);
	}
	public PlaySurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public PlaySurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * Registered with EventHandler in init, so player events reach this view until destory removes
	 * it.
	 */
	protected WeakHandler<PlaySurfaceView> messageHandler= new WeakHandler<PlaySurfaceView>(this) {
		@Override
		public void handleMessage(Message inputMessage) {
			switch (inputMessage.what) {
				case 259: // caching progress
					if(isFistUpdateZoom){
						isFistUpdateZoom= false;
						updateZoomMode();
					}
					// The bundle holds a "cache_value" percent. For example, 40 shows the spinner
					// only for an http URL that the user has not paused, while 100 hides a visible
					// spinner 1.5 s later through message 515.
					if(inputMessage.obj != null) {
						final Bundle bundle = (Bundle) inputMessage.obj;
						int caching_value = bundle.getInt("cache_value");
						if (caching_value < 100) {
							if (!isPauseByUser && playCacheWait.getVisibility() != View.VISIBLE
									&& playingUrl != null && playingUrl.startsWith("http")){
								playCacheWait.setVisibility(View.VISIBLE);
							}
						} else if (playCacheWait.getVisibility() == View.VISIBLE) {
							messageHandler.sendEmptyMessageDelayed(515, 1500);
						}
					}
					break;
				case 260: // playing
					updateViewPlayStatus();
					if(onPlayStateListener != null)
						onPlayStateListener.onPlaying(mediaPlayer);
					// Once playback starts, a visible spinner is hidden after 500 ms instead of at
					// once.
					if(playCacheWait.getVisibility() == View.VISIBLE)
						messageHandler.sendEmptyMessageDelayed(515, 500);
					break;
				case 261: // paused
					updateViewPlayStatus();
					if(onPlayStateListener != null)
						onPlayStateListener.onPlayPause(mediaPlayer);
					break;
				case 265: // play end
					updateViewPlayStatus();
					if(onPlayStateListener != null)
						onPlayStateListener.onPlayEnd(mediaPlayer);
					break;
				// Hides the cover image and applies the zoom mode again.
				case 274:
					if(ivPlaybackCover.getVisibility() == View.VISIBLE)
						ivPlaybackCover.setVisibility(View.GONE);
					updateZoomMode();
					break;
				case 515: // hide the cache wait indicator
					if(playCacheWait.getVisibility() == View.VISIBLE)
						playCacheWait.setVisibility(View.GONE);
					break;
				default:
					break;
			}
		}
	};

	public void init(Context context){
		init(context,16,false);
	}
	/**
	 * Only types 2 and 16 create a player; any other type leaves mediaPlayer unchanged, so the
	 * first call must pass one of them before setPercent2Start runs.
	 */
	public AbsMediaPlayerLib init(Context context,int type,boolean isHwDecoding){
		this.context = context;
		View layout = inflate(context, R.layout.play_surface_video_view_layout, this);
		surfaceParentLayout = layout.findViewById(R.id.surface_parent_layout);
		surfaceView = layout.findViewById(com.bririrex.ddpai.app.sdk.R.id.surface_view);
		playCacheBtn = layout.findViewById(R.id.paly_load_view);
		playCacheWait= layout.findViewById(R.id.wait_progress);
		playCacheWaitTxt =  layout.findViewById(R.id.waitting_text);
		playPauseBtn = findViewById(R.id.play_pause);
		ivPlaybackCover = layout.findViewById(R.id.iv_playback_cover);
		cacheWaitLayout = findViewById(R.id.play_cache_btn_layout);
		surfaceParentLayout.setOnClickListener(this);

		playCacheBtn.setOnClickListener(this);
		playPauseBtn.setOnClickListener(this);

		// The null check inside means repeated init calls register the handler only once.
		registePlayerMsgNotifier();
		switch(type){
			case 2:
				mediaPlayer = MediaPlayerFactory.getMediaPlayerLib(surfaceView, VApplication.getContext(),
						2, isHwDecoding);
				break;
			case 16:
				mediaPlayer = MediaPlayerFactory.getMediaPlayerLib(surfaceView, VApplication.getContext(),
						16, isHwDecoding);
				break;
			default:
				break;
		}
		mediaPlayer.setPercent2Start(2);
		return mediaPlayer;
	}

	@Override
	public void onClick(View v){
		switch (v.getId()) {
			// Clears the user pause, resumes a paused player, then replays playingUrl; playVideo
			// restarts the source only if the URL differs or the player is not playing.
			case R.id.paly_load_view:
				isPauseByUser = false;
				if (null != mediaPlayer) {
					if (mediaPlayer.getStatus() == AbsMediaPlayerLib.PLAYER_STATUS.PLAYER_PAUSE)
						mediaPlayer.play();
				}
				playVideo(playingUrl, seekTime);
				playCacheBtn.setVisibility(View.GONE);
				if (onPlayClickListener != null)
					onPlayClickListener.onPlayBtnClick(v, this);
				break;
			case R.id.play_pause:
				// Pausing is ignored when pause is not supported or while the play button or
				// spinner is showing.
				if(isSupportPause && !ispalyCache()){
					if(null != mediaPlayer){
						mediaPlayer.pause();
					}
					isPauseByUser = true;
					playCacheBtn.setVisibility(View.VISIBLE);
					playCacheWait.setVisibility(View.GONE);
					if (onPlayClickListener != null)
						onPlayClickListener.onPauseBtnClick(v, this);
				}
				break;
			case R.id.surface_parent_layout:
				if (onPlayClickListener != null)
					onPlayClickListener.onSurfaceClick(v, this);
				break;
		}
	}

	/**
	 * 播放按钮是否该隐藏不。
	 */
	public boolean ispalyCache(){
		// Returns true while the play button or the buffering spinner is visible.
		return playCacheBtn.getVisibility() == View.VISIBLE || playCacheWait.getVisibility() == View.VISIBLE;
	}

	public void setCacheWaitLayout(boolean show){
		cacheWaitLayout.setVisibility(show ? VISIBLE : GONE);
	}
	/**
	 * 播放回放视频
	 */
	public void playVideo(String videoUrl, long seekTo){
		VLog.v(TAG, "playVideo--videoUrl:" + videoUrl +",seekTo:" + seekTo);
		if(StringUtils.isEmpty(videoUrl)){
			return;
		}
		initMediaPlayer();
		if(seekTo >=0 ){
			mediaPlayer.seekTo(seekTo);
		}
		if((!videoUrl.equals(playingUrl)) || (!mediaPlayer.isPlaying())){
			playingUrl = videoUrl;
			startNoProxy(playingUrl);
		}
	}
	/**
	 * 开始不走代理服务的回放流程
	 */
	private synchronized void startNoProxy(String endpoint){
		int streamType  = 1;
		if(!endpoint.startsWith("http")){//本地文件
			File localFile = new File(endpoint);
			if(!localFile.exists()){
				VLog.v(TAG, "localFile don't exist:" + endpoint);
				return;
			}
			streamType = 2;
			endpoint = VVideo.makeFileUrl(localFile.getAbsolutePath());
		}
		try {
			mediaPlayer.stop();
			mediaPlayer.setMediaPath(endpoint, streamType);
			mediaPlayer.setLooping(isPlayLoop);
		} catch (Exception e) {
			VLog.e(TAG, e);
		}
	}

	/**
	 * 销毁
	 */
	public void destory(){
		VLog.v(TAG, "destory");
		unRegistePlayerMsgNotifier();
		playCacheBtn.setVisibility(View.GONE);
		if(mediaPlayer != null){
			mediaPlayer.destory();
			mediaPlayer.updateSurfaceView(null);
		}
	}

	/**
	 * Simulates a tap, so the same guards and listener callbacks apply as for the user.
	 */
	public void pause() {
		playPauseBtn.performClick();
	}

	/**
	 * Simulates a tap on the play button, which replays playingUrl.
	 */
	public void play() {
		playCacheBtn.performClick();
	}

	/**
	 * Leaves the play button and isPauseByUser as they are.
	 */
	public void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
		playCacheWait.setVisibility(View.GONE);
	}

	/**
	 * Creates a type 16 player with software decoding only when none exists yet.
	 */
	private void initMediaPlayer(){
		if(mediaPlayer != null){
			return;
		}
		mediaPlayer  = MediaPlayerFactory.getMediaPlayerLib(surfaceView, VApplication.getContext(),
				16 ,false);
	}
	/**
	 * 设置硬件解码状态
	 */
	public void setHwDecodeMode(boolean isHwDecode){
		// Needs a player; it has none until init or playVideo creates one.
		mediaPlayer.setHwDecodeMode(isHwDecode);
	}

	/**
	 * Takes the view's current size whenever it is laid out; otherwise the last known size is
	 * kept.
	 */
	private void updateZoomMode() {
		mediaPlayer.setCurAspectRatio(2);
		mediaPlayer.setShowSurfaceViewBottom(true);
		if (getWidth() != 0 && getHeight() != 0){
			videoWidth = getWidth();
			videoHeight = getHeight();
		}
		mediaPlayer.setSurfaceParentWidth(videoWidth);
		mediaPlayer.setSurfaceParentHeight(videoHeight);
		mediaPlayer.updateZoomMode();
		VLog.v(TAG, "sufaceLayout width=" + mediaPlayer.getSurfaceParentWidth() + " height=" + mediaPlayer.getSurfaceParentHeight());
	}

	/**
	 * Same steps as updateZoomMode but with the caller's size, which is not stored in videoWidth
	 * or videoHeight.
	 */
	public void setSurfaceViewSize(int viewWidth,int viewHeight) {
		mediaPlayer.setCurAspectRatio(2);
		mediaPlayer.setShowSurfaceViewBottom(true);
		mediaPlayer.setSurfaceParentWidth(viewWidth);
		mediaPlayer.setSurfaceParentHeight(viewHeight);
		mediaPlayer.updateZoomMode();
	}
	/**
	 * 注册播放器消息广播接收器
	 */
	private void registePlayerMsgNotifier(){
		// eventHandler doubles as a registered flag; unregistering sets it to null so registering
		// again is possible.
		if(eventHandler == null){
			eventHandler= EventHandler.getInstance();
			eventHandler.addHandler(messageHandler);
		}
	}
	/**
	 * 解注播放器消息广播接收器
	 */
	private void unRegistePlayerMsgNotifier(){
		if(eventHandler != null){
			eventHandler.removeHandler(messageHandler);
			eventHandler = null;
		}
	}

	/**
	 * Idle, pause, end, error and playback-end states show the play button; prepared and playing
	 * hide it; any other status leaves it unchanged.
	 */
	public void updateViewPlayStatus(){
		if (!isPauseVisible)
			return;
		AbsMediaPlayerLib.PLAYER_STATUS status= mediaPlayer.getStatus();
		if(status == AbsMediaPlayerLib.PLAYER_STATUS.PLAYER_IDLE){
			if(playCacheBtn.getVisibility() == View.GONE)
				playCacheBtn.setVisibility(View.VISIBLE);
		}else if(status == AbsMediaPlayerLib.PLAYER_STATUS.PLAYER_PREPARED){
			if(playCacheBtn.getVisibility() == View.VISIBLE){
				playCacheBtn.setVisibility(View.GONE);
			}
		}else if(status == AbsMediaPlayerLib.PLAYER_STATUS.PLAYER_PLAYING){
			if(playCacheBtn.getVisibility() == View.VISIBLE){
				playCacheBtn.setVisibility(View.GONE);
			}
		}else if(status == AbsMediaPlayerLib.PLAYER_STATUS.PLAYER_PAUSE){
			if(playCacheBtn.getVisibility() == View.GONE){
				playCacheBtn.setVisibility(View.VISIBLE);
			}
		}else if(status == AbsMediaPlayerLib.PLAYER_STATUS.PLAYER_END){
			if(playCacheBtn.getVisibility() == View.GONE){
				playCacheBtn.setVisibility(View.VISIBLE);
			}
		}else if(status == AbsMediaPlayerLib.PLAYER_STATUS.PLAYER_ERR){
			if(playCacheBtn.getVisibility() == View.GONE){
				playCacheBtn.setVisibility(View.VISIBLE);
			}
		}else if(status == AbsMediaPlayerLib.PLAYER_STATUS.PLAYER_PLAYBACK_END){
			if(playCacheBtn.getVisibility() == View.GONE){
				playCacheBtn.setVisibility(View.VISIBLE);
			}
		}
	}

	public String getPlayingUrl() {
		return playingUrl;
	}

	/**
	 * Only stores the URL; nothing plays until playVideo or a play tap.
	 */
	public void updatePlayUrl(String playingUrl) {
		this.playingUrl = playingUrl;
	}

	/**
	 * Also hides or shows the pause control, so a view without pause has nothing to tap.
	 */
	public void setSupportPause(boolean supports){
		this.isSupportPause  = supports;
		playPauseBtn.setVisibility(supports ? VISIBLE : GONE);
	}

	public void setPlayback(boolean isPlayBack){
		if(null != mediaPlayer){
			mediaPlayer.setPlayBack(isPlayBack);
		}
	}

	/**
	 * The image is loaded only when shown with a URL; hiding does not clear the old image.
	 */
	public void setPlaybackCover(String url,boolean visible){
		if (visible && url != null) {
			Glide.with(context).load(url).into(ivPlaybackCover);
		}
		ivPlaybackCover.setVisibility(visible ? VISIBLE : GONE);
	}

	/**
	 * Takes effect at the next startNoProxy, where setLooping is applied.
	 */
	public void setPlayLoop(boolean isLoop){
		this.isPlayLoop = isLoop;
	}

	/**
	 * 设置播放按钮背影
	 */
	public void setPlayCacheBtnBackground(int id){
		playCacheBtn.setBackgroundResource(id);
	}

	/**
	 * 播放，暂停控制的图标是否可见。
	 */
	public void setPauseVisible(boolean b) {
		this.isPauseVisible = b;
	}

	public boolean isPauseByUser() {
		return isPauseByUser;
	}

	public AbsMediaPlayerLib getMediaPlayer() {
		return mediaPlayer;
	}

	public void setOnPlayClickListener(OnPlayClickListener mOnPlayClickListener) {
		this.onPlayClickListener = mOnPlayClickListener;
	}

	public void setOnPlayStateListener(OnPlayStateListener onPlayStateListener) {
		this.onPlayStateListener = onPlayStateListener;
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (null != mediaPlayer)
			mediaPlayer.updateZoomMode();
		updateFrameViewsParams(newConfig.orientation);
	}

	/**
	 * Landscape fills the parent. In portrait the width is the shorter screen side and the height
	 * is width*9/16; a 1080x2340 screen gives 1080x607. surfaceHeigth is only logged. The view
	 * needs layout params, so it must already be in a parent.
	 */
	public void updateFrameViewsParams(int orientation) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int titleHeight = (int) getResources().getDimension(R.dimen.local_surface_title_height);
		int width = ViewGroup.LayoutParams.MATCH_PARENT;
		int height;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE){
			//横屏
			height = ViewGroup.LayoutParams.MATCH_PARENT;
		} else {//竖屏
			int surfaceHeigth =  (dm.heightPixels - titleHeight) / 2;
			width = Math.min(dm.widthPixels, dm.heightPixels);
			int temptHeight = width * 9 / 16;
			VLog.v(TAG, "calculateSurfaceHeight = " + surfaceHeigth + ", 16:9 Height = " + temptHeight);
			height = temptHeight;
		}
		ViewGroup.LayoutParams lParams = getLayoutParams();
		lParams.width = width;
		lParams.height = height;
		setLayoutParams(lParams);
	}

	/**
	 * Tap callbacks from onClick; each receives the tapped view and this PlaySurfaceView.
	 */
	public interface OnPlayClickListener{
		void onSurfaceClick(View v, PlaySurfaceView alarmPlayView);
		void onPlayBtnClick(View v, PlaySurfaceView alarmPlayView);
		void onPauseBtnClick(View v, PlaySurfaceView alarmPlayView);
	}

	/**
	 * Player state callbacks from messageHandler, called after the play button has been updated.
	 */
	public interface OnPlayStateListener{
		void onPlaying(AbsMediaPlayerLib mediaPlayer);
		void onPlayPause(AbsMediaPlayerLib mediaPlayer);
		void onPlayEnd(AbsMediaPlayerLib mediaPlayer);
	}
}
