/*
 * Wraps an ExoPlayer instance behind the AbsMediaPlayerLib interface so that a URL or local file
 * can be played on the given SurfaceView. Each setMediaPath call releases the current player,
 * builds a new one and prepares a source, either HTTP or file, chosen by the path prefix.
 * ExoPlayer state changes, surface callbacks and video-size events flow back through the three
 * listener fields: they update the shared status, apply a seek that was requested too early, and
 * forward numeric events to EventHandler and to the outside completion and error listeners. Any
 * release, including one fired from a callback, nulls exoPlayer, so every method null-checks it.
 */
package com.bririrex.app.sdk.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSourceFactory;
import com.google.android.exoplayer2.video.VideoListener;
import com.bririrex.app.sdk.player.utils.VPlayerUtil;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.OSUtils;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.libvlc.EventHandler;

import java.io.IOException;
import java.util.HashMap;

/**
 * Exo硬解播放代理类
 */
public class ExoMediaPlayerLib extends AbsMediaPlayerLib {
  private static final String TAG = "ExoMediaPlayerLib";
  private SimpleExoPlayer exoPlayer;
  public String videoPath = "";
  /**
   * Pending seek in milliseconds, with -1 meaning none; it is stored while the player cannot seek
   * yet and is consumed in onPlayerStateChanged.
   */
  public long seekTo = -1;
  public boolean isStartPlayWithBuffer = false;
  private int cacheTime = 0;
  /**
   * Kept across player rebuilds, because setMediaPath2 reapplies it to each new ExoPlayer.
   */
  private boolean isMuteVolume;
  
  private Handler handler = new Handler(Looper.getMainLooper());
  private static final String HTTP_URL_PRE = "http";
  private MediaPlayer.OnCompletionListener outCompleteListener;
  private MediaPlayer.OnErrorListener outErrorListener;
  
  /**
   * Set by surfaceCreated and cleared by release, which removes the surface callback through it.
   */
  protected SurfaceHolder surfaceHolder;
   
  public ExoMediaPlayerLib(SurfaceView surface,Context context)  {
    super(surface,context);
  }
  
  @Override
  public void init(){
    status = PLAYER_STATUS.PLAYER_PREPARING;
  }
  @Override
  public void setPercent2Start(int percent){
    // Converts the value to thousandths, for example 3 becomes 3000; only a positive value sets
    // isStartPlayWithBuffer.
    cacheTime = percent*1000;
    if(percent > 0){
      isStartPlayWithBuffer = true;
    }
  }
  
  @Override
  public int setMediaPath(String path,int type){
    return setMediaPath(path,type,true);
  }

  @Override
  public int setMediaPath(final String path, final int type,final boolean isBufferData) {
    VLog.i(TAG, "setMediaPath:" + OSUtils.getAnonymityLog(path,25) + ",type:" + type);
    if(handler == null)
      return 0;
    setMediaPath2(path, type,isBufferData);
    return 0;
  }
  
  /**
   * Order matters here: the old player is released before a new one is created, so only one
   * ExoPlayer exists at a time, and status ends as PREPARING, so a seekTo issued right after this
   * call is stored rather than applied.
   */
  public void setMediaPath2(final String videoPath, final int type,boolean isBufferData) {
    this.videoPath = videoPath;
    release();
    // 刷新画面
    // 需要该代码刷新画面
    if (mSurfaceView != null) {
      mSurfaceView.setVisibility(View.GONE);
      mSurfaceView.setVisibility(View.VISIBLE);
    }
    // Creates the player that buildMediaSource's source is prepared on below; exoPlayer must be
    // non-null from here on.
    initMediaplay();
    if(isBufferData)
      sendBuffering(5);
    MediaSource mediaSource = buildMediaSource(videoPath);
    exoPlayer.prepare(mediaSource);
    status = PLAYER_STATUS.PLAYER_PREPARING;
    EventHandler.getInstance().callback(276, null);
    if(isMuteVolume) {
      exoPlayer.setVolume(0);
    }
    // Playback begins as soon as the source is ready; seekToPause turns this off again straight
    // after.
    exoPlayer.setPlayWhenReady(true);
  }
  
  private void initMediaplay(){
    VLog.v(TAG, "initMediaplay");
    exoPlayer = ExoPlayerFactory.newSimpleInstance(context);
    exoPlayer.setVideoSurfaceView(mSurfaceView);
    // The callback hands the holder to ExoPlayer once the surface exists and releases the player
    // when the surface is destroyed.
    mSurfaceView.getHolder().addCallback(exoSurfaceCallback);
    // This IDLE state is short-lived, because setMediaPath2 sets PREPARING right after prepare.
    status = PLAYER_STATUS.PLAYER_IDLE;
    exoPlayer.addVideoListener(videoListener);
    exoPlayer.addListener(playerEventListener);
  }
  
  private void sendBuffering(int cacheTime) {
    Bundle bundle = new Bundle();
    // 告知更新进度
    bundle.putInt("cache_value", cacheTime);
    EventHandler.getInstance().callback(259, bundle);
  }
  
  /**
   * 创建media资源
   */
  private MediaSource buildMediaSource(String mediaUrl) {
    Uri uri = Uri.parse(mediaUrl);
    MediaSource mediaSource = null;
    if(isPlayHttp(mediaUrl)) {
      DataSource.Factory dataSourceFactory = new DefaultHttpDataSourceFactory("gg");
      mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
    } else {
      DataSource.Factory dataSourceFactory = new FileDataSourceFactory();
      mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
    }
    return mediaSource;
  }
  
  @Override
  public void setMute(boolean isMute) {
    this.isMuteVolume = isMute;
    if(exoPlayer != null) {
      exoPlayer.setVolume(isMuteVolume ? 0 : 1);
    }
  }
  
  @Override
  public long getTotalTime() {
    // ExoPlayer reports a negative duration while it is still unknown, so the value is clamped to
    // 0, as it is when there is no player.
    return exoPlayer != null ? exoPlayer.getDuration() >= 0 ?exoPlayer.getDuration():0:0;
  }
  
  @Override
  public long getCurTime() {
    return exoPlayer != null ? exoPlayer.getCurrentPosition() >= 0 ? exoPlayer.getCurrentPosition():0:0;
  }
  
  /**
   * Seeking is allowed only once a player exists and status is past preparing; setMediaPath2
   * leaves status at PREPARING, so seeks made before the listener reports playback are stored.
   */
  public boolean isCanSeek(){
    return exoPlayer != null && (status == PLAYER_STATUS.PLAYER_PREPARED
            || status == PLAYER_STATUS.PLAYER_PLAYING
            || status == PLAYER_STATUS.PLAYER_PAUSE
            || status == PLAYER_STATUS.PLAYER_PLAYBACK_END);
  }
  
  @Override
  public void seekTo(final long ms){
    // A deferred seek is stored in the seekTo field and applied on the next BUFFERING or READY
    // state.
    if (isCanSeek()) {
      VLog.i(TAG, "seekTo isCanSeek true:" + ms);
      exoPlayer.seekTo(ms);
    } else {
      VLog.i(TAG, "seekTo :" + ms);
      seekTo = ms;
    }
  }
  
  @Override
  public void seekToPause(final String  url,final int playType,final long ms) {
    VLog.i(TAG, "seekToPause:url=" + url+",playType="+playType+",seekTime="+ms);
    // Reloading sets status to PREPARING, so the seek below is stored as pending, and pause then
    // clears playWhenReady so the new source stops at that position instead of playing.
    setMediaPath(url, playType);
    seekTo(ms);
    pause();
  }
  @Override
  public void play() {
    status = PLAYER_STATUS.PLAYER_PLAYING;
    EventHandler.getInstance().callback(260, null);
    // After the end of playback the state listener calls stop(), which releases and nulls
    // exoPlayer, so play reloads videoPath from the start with type 0 and without the buffering
    // event.
    if(exoPlayer != null && exoPlayer.getPlaybackState() != Player.STATE_ENDED) {
      exoPlayer.setPlayWhenReady(true);
    } else {
      setMediaPath(videoPath,0,false);
    }
  }

  @Override
  public void pause() {
    status = PLAYER_STATUS.PLAYER_PAUSE;
    EventHandler.getInstance().callback(261, null);
      if(exoPlayer != null){
        exoPlayer.setPlayWhenReady(false);
      }
  }
  
  @Override
  public void stop() {
    VLog.v(TAG, "stop");
    status = PLAYER_STATUS.PLAYER_STOP;
    release();
  }
  
  @Override
  public void destory() {
    VLog.v(TAG, "destory");
    release();
  }
  
  private void release() {
    VLog.i(TAG, "release");
    // Status becomes PLAYER_END on every release; callers that need another final state, such as
    // stop and onPlayerError, set it before or after this call as needed.
    status = PLAYER_STATUS.PLAYER_END;
    if(surfaceHolder != null){
      surfaceHolder.removeCallback(exoSurfaceCallback);
      surfaceHolder = null;
    }
    if(exoPlayer != null) {
      exoPlayer.removeListener(playerEventListener);
      exoPlayer.removeVideoListener(videoListener);
      exoPlayer.stop();
      exoPlayer.release();
      exoPlayer = null;
    }
  }
  
  @Override
  public void restart(Context context) {
    release();
  }
  
  @Override
  public void refresh(String path,int type) {
    release();
    setMediaPath(path,type);
  }
  
  @Override
  public boolean isPlaying() {
    // Reading the state has a side effect: buffering while playWhenReady is set is recorded as
    // PLAYING, so a stall during playback still counts as playing.
    if (exoPlayer != null && exoPlayer.getPlaybackState() == Player.STATE_BUFFERING) {
       if (exoPlayer.getPlayWhenReady()) {
         status = PLAYER_STATUS.PLAYER_PLAYING;
       }
    }
    return status == PLAYER_STATUS.PLAYER_PLAYING;
  }
  
  @Override
  public boolean isPause() {
    return status == PLAYER_STATUS.PLAYER_PAUSE;
  }
  
  @Override
  public boolean snapshot(String path) throws IOException {
    // The frame at the exact position is tried first; the second method is tried only if the first
    // returns null.
    Bitmap bitmap = getBitmapByHard();
    if(bitmap == null)
      bitmap = getBitmapByRetriever();
    if(bitmap == null)
      return false;
    return VPlayerUtil.saveBitmapToFile(bitmap, path);
  }
  
  public Bitmap getBitmapByHard() throws IOException{
    // Returns null below API level 10, where this path is not used.
    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1){
      return null;
    }
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    try {
      if (Build.VERSION.SDK_INT >= 14)
        retriever.setDataSource(videoPath.replace("file://",""), new HashMap<String, String>());
      else
        retriever.setDataSource(videoPath.replace("file://",""));
      // getFrameAtTime takes microseconds, so a position of 12345 ms becomes 12345000 µs.
      Long time = getCurTime() * 1000;
      VLog.v(TAG,"Snapshot getBitmapByHard "+time+" "+videoPath);
      return retriever.getFrameAtTime(time);
  } catch (Exception ex) {
      VLog.v(TAG,ex.toString());
  } finally {
      try {
          retriever.release();
      } catch (RuntimeException ex) {
          VLog.v(TAG,ex.toString());
      }
  }
    return null;
  }
  
  public Bitmap getBitmapByRetriever() throws IOException{
    MediaMetadataRetriever retriever = null;
    Bitmap bitmap = null;
    try {
      retriever = new MediaMetadataRetriever();
      retriever.setDataSource(videoPath.replace("file://",""));
        // Aims one second past the current position, capped at the duration: at 5000 ms of a 5500
        // ms clip, 6000 is capped to 5500, which becomes 5500000 µs below.
        Long time = getCurTime() + 1000;
        if (time > getTotalTime()) //大于视频的时长的话，取视频最后一帧图像
          time = getTotalTime();
        bitmap = retriever.getFrameAtTime(time*1000);
        VLog.v(TAG,"Snapshot getBitmapByRetriever "+(bitmap != null));
    } catch (Throwable e) {
      VLog.e(TAG,"Snapshot getBitmapByRetriever ", e);
      return null;
    }finally {
      if(retriever != null){
        retriever.release();
      }
    }
    return bitmap;
  }
  
  @Override
  public void setLooping(boolean looping) {
    VLog.v(TAG,"setLooping ："+looping);
    // Passing false turns the repeat mode off again.
    if(exoPlayer != null)
      exoPlayer.setRepeatMode(looping ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
  }
  
  private boolean isPlayHttp(String path) {
    return path.toLowerCase().startsWith(HTTP_URL_PRE);
  }
  @Override
  public void setOnCompleteListener(MediaPlayer.OnCompletionListener listener) {
    outCompleteListener = listener;
  }
  
  @Override
  public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
    outErrorListener = listener;
  }
  
  /**
   * Ties the player's output to the holder's lifetime: a new surface is attached to the player,
   * and a destroyed surface releases the whole player.
   */
  protected final SurfaceHolder.Callback exoSurfaceCallback = new SurfaceHolder.Callback() {
    
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
      VLog.v(TAG, "--surfaceChanged--:width-" + width + ",height-" + height + ",format:" + format);
    }
    
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
      VLog.i(TAG, "--surfaceCreated--,is hold valid:" + holder.getSurface().isValid());
      surfaceHolder = holder;
      if (exoPlayer != null) {
        exoPlayer.setVideoSurfaceHolder(surfaceHolder);
      }
    }
    
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
      VLog.i(TAG, "--surfaceDestroyed--");
      release();
    }
  };
  
  /**
   * Turns ExoPlayer state changes into status updates, EventHandler events and the outside
   * callbacks.
   */
  Player.EventListener playerEventListener = new Player.EventListener() {
    
    @Override
    public void onLoadingChanged(boolean isLoading) {
    }
    
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
      VLog.i(TAG,"eventListener onPlayerStateChanged:"+playWhenReady+" "+playbackState);
      if(playbackState == Player.STATE_BUFFERING || playbackState == Player.STATE_READY){
        // A pending seek is applied once, on the first buffering or ready state, and
        // is then cleared. A stored value of 0 is never applied.
        if (seekTo > 0 && exoPlayer != null) {
           VLog.v(TAG, "seekTo StateChanged:" + seekTo);
           exoPlayer.seekTo(seekTo);
           seekTo = -1;
        }
      }
      // Only READY together with playWhenReady counts as playing, so a READY state while paused
      // leaves status unchanged.
      if(playbackState == Player.STATE_READY && playWhenReady){
        status = PLAYER_STATUS.PLAYER_PLAYING;
        EventHandler.getInstance().callback(260, null);
      } else if (playbackState == Player.STATE_ENDED) {
        status = PLAYER_STATUS.PLAYER_PLAYBACK_END;
        // stop() releases the player and leaves status at PLAYER_END, so PLAYBACK_END set just
        // above does not last; a later play() reloads the same path.
        stop();
        Bundle bundle = new Bundle();
        String fileName = FileUtils.getFileName(videoPath);
        bundle.putString("url",fileName);
        VLog.i(TAG, "the url is end ,switch next,cur is:"+ fileName);
        EventHandler.getInstance().callback(265, bundle);
        // The completion listener receives null as its MediaPlayer, since there is no MediaPlayer
        // here.
        if(outCompleteListener != null)
          outCompleteListener.onCompletion(null);
      }
    }
    
    @Override
    public void onPlayerError(ExoPlaybackException error) {
      VLog.i(TAG,"player err:"+error);
      // Release runs first because it sets PLAYER_END; setting PLAYER_ERR afterwards keeps the
      // error state.
      release();
      status = PLAYER_STATUS.PLAYER_ERR;
      EventHandler.getInstance().callback(4097, null);
      // The error listener receives a null player and 0 for both the what and extra codes.
      if(outErrorListener != null)
        outErrorListener.onError(null, 0, 0);
    }
  };
  
  /**
   * Both size callbacks overwrite the same four inherited fields, so a surface size change
   * replaces the video size reported earlier with the surface's size.
   */
  VideoListener videoListener = new VideoListener() {
    
    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
        float pixelWidthHeightRatio) {
      VLog.v(TAG, "onVideoSizeChanged width:" + width + " height:" + height);
      videoWidth = width;
      videoHeight = height;
      videoVisibleWidth = width;
      videoVisibleHeight = height;
    }
    
    @Override
    public void onSurfaceSizeChanged(int width, int height) {
      videoWidth = width;
      videoHeight = height;
      videoVisibleWidth = width;
      videoVisibleHeight = height;
    }
    
    @Override
    public void onRenderedFirstFrame() {
      VLog.i(TAG, "onRenderedFirstFrame media video out.......");
      // 回调 首帧数据
      EventHandler.getInstance().callback(274, null);
    }
  };
}
