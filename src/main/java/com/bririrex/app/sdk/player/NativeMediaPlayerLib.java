/*
 * Wraps android.media.MediaPlayer behind the AbsMediaPlayerLib interface. setMediaPath creates the
 * player on first use (or resets it), sets the source and prepares it asynchronously. Playback
 * starts only after both onPrepared and a video-size report have arrived, and whichever comes
 * second calls start. The public control methods and the listener callbacks share the
 * status/mTargetState pair and the two readiness flags, and report progress to EventHandler as
 * numeric codes, with buffering sent as a "cache_value" bundle. A SurfaceHolder callback attaches
 * the display when the surface appears and releases the player when it goes away.
 */
package com.bririrex.app.sdk.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.bririrex.app.sdk.player.utils.VPlayerUtil;
import com.bririrex.app.sdk.utils.OSUtils;
import com.bririrex.app.sdk.utils.VCallBack;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.libvlc.EventHandler;

/**
 * 系统播放器接口封装
 */
public class NativeMediaPlayerLib extends AbsMediaPlayerLib {

    private static final String TAG = "NativeMediaPlayerLib";
    /** 音视频缓存消息数量 */
    private static final int MID_BUFFER_NUM = 50;

    /**
     * Returned by getTotalTime when the player reports a duration of 0, so callers see 9000 ms
     * instead of an empty timeline.
     */
    private static final int MIN_VIDEO_DURATIUON = 9*1000;

    private static final String HTTP_URL_PRE = "http://";

    /**
     * Null until the first setMediaPath, and set back to null by release; every method that
     * touches it checks for null or goes through one of the isCan* guards first.
     */
    private MediaPlayer nativePlayer;
    protected SurfaceHolder surfaceHolder;

    /**
     * Together with mIsVideoReadyToBePlayed this forms the auto-start gate; both are set by
     * different listeners and cleared by release and onCompletion.
     */
    protected boolean isVideoSizeKnown = false;
    private boolean mIsVideoReadyToBePlayed = false;

    /**
     * The state callers asked for, kept apart from the actual status; the buffering listener
     * resumes playback only while this is PLAYER_PLAYING, so a user pause is not overridden.
     */
    private PLAYER_STATUS mTargetState = PLAYER_STATUS.PLAYER_IDLE;

    public String videoPath = "";

    public boolean isSurfaceCreated = false;
    /**
     * Pending position in ms, stored by seekTo(long) while seeking is not allowed and applied then
     * zeroed in onPrepared; release does not clear it, so it carries into the next prepared
     * source.
     */
    public int seekTo = 0;

    private VCallBack videoSizeCallback;

    /**
     * When set, error and completion handling stop the player and hand the event to these
     * listeners instead of posting the EventHandler codes.
     */
    private MediaPlayer.OnErrorListener outErrorListener;
    private MediaPlayer.OnCompletionListener outCompleteListener;

    public NativeMediaPlayerLib(SurfaceView surface, Context context) {
        super(surface, context);
    }

    /**
     *  视频尺寸变化回调
     */
    public void setVideoSizeCallback(VCallBack callback) {
        // Invoked from onPrepared with whether the video size was already known at that moment.
        videoSizeCallback = callback;
    }

    @Override
    public void init() {
        status = PLAYER_STATUS.PLAYER_IDLE; mTargetState = PLAYER_STATUS.PLAYER_IDLE;
        // Registers for surface lifecycle events before any player exists, so surfaceCreated can
        // record the holder early.
        mSurfaceView.getHolder().addCallback(nativeSurfaceCallback);
    }

    private void initMediaplayer() {
        VLog.v(TAG, "init media player.");
        nativePlayer = new MediaPlayer();
        nativePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // set listener
        mSurfaceView.getHolder().addCallback(nativeSurfaceCallback);
        // The display is attached here only if the surface is already valid; otherwise
        // surfaceCreated attaches it once the surface appears.
        if(isSurfaceVaild()) {
            VLog.v(TAG, "set display.");
            surfaceHolder = mSurfaceView.getHolder();
            nativePlayer.setDisplay(surfaceHolder);
        }
        nativePlayer.setOnVideoSizeChangedListener(videoSizeChangedListener);
        nativePlayer.setOnErrorListener(playerErrorListener);
        nativePlayer.setOnPreparedListener(preparedListener);
        nativePlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
        nativePlayer.setOnCompletionListener(playerCompletionListener);
        nativePlayer.setOnInfoListener(playerInfoListener);
        status = PLAYER_STATUS.PLAYER_IDLE; mTargetState = PLAYER_STATUS.PLAYER_IDLE;
    }


    @Override
    public void setOnCompleteListener(MediaPlayer.OnCompletionListener outCompleteListener) {
        this.outCompleteListener = outCompleteListener;
    }

    /**
     *  设置外面接管的错误Listener
     */
    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        outErrorListener = listener;
    }

    @SuppressLint("DefaultLocale") private boolean isPlayHttp(String path) {
        if(path.toLowerCase().startsWith(HTTP_URL_PRE)) return true;
        else return false;
    }

    /**
     * Returns -1 when a non-http path is known, or found, not to support native play (after
     * posting 4097); otherwise returns 0, even if setDataSource fails, in which case the failure
     * is reported through 4097. With showLoading, buffering progress is posted as 0, 5 and 10
     * across the steps.
     */
    @Override public synchronized int setMediaPath(String urlOrPath, int type, boolean showLoading) {

        videoPath = urlOrPath;
        if(showLoading){
            sendBuffering(0);
        }

        if(!isPlayHttp(videoPath)){
            // isSupportNativePlay acts as a shared cache: -1 means unknown and triggers a
            // thumbnail-extraction probe, and the result (1 or 0) lets later local paths skip the
            // probe; 0 rejects at once.
            if(VPlayerConfig.isSupportNativePlay == -1) {
                if (!VPlayerUtil.isVideoThumbnailGet(videoPath)) {
                    VLog.e(TAG, "extract thumbnail failed, not support native play.");

                    VPlayerConfig.isSupportNativePlay = 0;
                    EventHandler.getInstance().callback(4097, null);
                    return -1;
                } else {
                    VPlayerConfig.isSupportNativePlay = 1;
                }
            } else if(VPlayerConfig.isSupportNativePlay == 0){
                EventHandler.getInstance().callback(4097, null);
                return -1;
            }
        }

        VLog.i(TAG, "setMediaPath:"+ OSUtils.getAnonymityLog(urlOrPath, 25) +",type:"+type);
        if(nativePlayer == null){
            initMediaplayer();
        } else {
            // reset returns an existing player to the idle state, which setDataSource requires.
            nativePlayer.reset();
        }
        if(showLoading){
            sendBuffering(5);
        }
        // Cleared so that start waits for this source's onPrepared.
        mIsVideoReadyToBePlayed = false;
        try {
            nativePlayer.setDataSource(urlOrPath);
            nativePlayer.prepareAsync();
            // Target PLAYING lets the listeners and the buffering resume logic start playback once
            // preparation and sizing complete.
            status = PLAYER_STATUS.PLAYER_PREPARING; mTargetState = PLAYER_STATUS.PLAYER_PLAYING;
            VLog.v(TAG, "PLAYER_PREPARING,next  to start.");
            EventHandler.getInstance().callback(276, null);
            if(showLoading){
                sendBuffering(10);
            }
        } catch (Exception e) {
            VLog.e(TAG, e);
            status = PLAYER_STATUS.PLAYER_ERR; mTargetState = PLAYER_STATUS.PLAYER_ERR;
            release(true);

            // A setup failure marks native play unsupported, so later local paths are rejected
            // without probing; http paths never consult this flag.
            VPlayerConfig.isSupportNativePlay = 0;
            EventHandler.getInstance().callback(4097, null);
        }

        return 0;
    }

    @Override
    public synchronized int setMediaPath(String urlOrPath, int type) throws UnsupportPlayerException {
        return setMediaPath(urlOrPath, type, true);
    }

    /**
     * Posts code 259 with the value under "cache_value"; callers use 0 to 100.
     */
    private void sendBuffering(int value) {
        Bundle b = new Bundle();
        b.putInt("cache_value", value);
        EventHandler.getInstance().callback(259, b);
    }

    /**
     * Both branches end in release, which leaves status and mTargetState as IDLE, replacing the
     * ERR set on entry.
     */
    MediaPlayer.OnErrorListener playerErrorListener = new MediaPlayer.OnErrorListener() {
        @Override public boolean onError(MediaPlayer mp, int what, int extra) {
            VLog.e(TAG, "player err:" + what+",extra:"+extra);
            status = PLAYER_STATUS.PLAYER_ERR; mTargetState = PLAYER_STATUS.PLAYER_ERR;
            if(outErrorListener!=null){
                stop(); //内部释放资源
                outErrorListener.onError(mp, what, extra);
            }
            else{
                release(true); //内部释放资源
                VLog.e(TAG, "player err:" + what+",extra:"+extra);

                // Only when no outer listener is set is native play marked unsupported and 4097
                // posted.
                VPlayerConfig.isSupportNativePlay = 0;
                EventHandler.getInstance().callback(4097, null);
            }

            return false;
        }
    };

    MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

        // Applies any pending seek, tells videoSizeCallback whether the size is known, and starts
        // only if the size report came first; otherwise onVideoSizeChanged performs the start.
        @Override public void onPrepared(MediaPlayer mp) {
            VLog.v(TAG, "player onPrepared:");
            mIsVideoReadyToBePlayed = true;
            status = PLAYER_STATUS.PLAYER_PREPARED;
            if(seekTo != 0) {
                VLog.v(TAG, "seek to:" + seekTo);
                nativePlayer.seekTo(seekTo);
                seekTo = 0;
            }
            VLog.v(TAG, "onPrepared && isVideoSizeKnown = " + isVideoSizeKnown);
            if (videoSizeCallback != null) videoSizeCallback.callBack(isVideoSizeKnown);
            if (mIsVideoReadyToBePlayed && isVideoSizeKnown) {
                VLog.v(TAG, "player start...");
                nativePlayer.start();
                status = PLAYER_STATUS.PLAYER_PLAYING;
                EventHandler.getInstance().callback(260, null);
            }
        }
    };

    MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            // A 0x0 report, which MediaPlayer sends for media without video, keeps the previous
            // dimensions but still marks the size known, so playback can start.
            if (width == 0 || height == 0) {
                Log.e(TAG, "player invalid video width(" + width + ") or height(" + height + ")");
            } else {
                Log.v(TAG, "player vvideo width("+width + ") or height("+height + ")");
                videoWidth = width;
                videoHeight = height;
                videoVisibleWidth = width;
                videoVisibleHeight = height;
            }
            isVideoSizeKnown = true;
            updateZoomMode();
            if (mIsVideoReadyToBePlayed && isVideoSizeKnown) {
                nativePlayer.start();
                VLog.v(TAG, "player start...");
                status = PLAYER_STATUS.PLAYER_PLAYING;
                EventHandler.getInstance().callback(260, null);
                // Cleared after starting, so a later size change does not call start again;
                // afterwards play() needs PAUSE status to act.
                mIsVideoReadyToBePlayed = false;
            }
        }
    };

    MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp,int percent) {

            if(mIsVideoReadyToBePlayed && isVideoSizeKnown) {
                // A threshold of 2 percent is treated as enough data: at 2 or more the loading
                // indicator is reported full and a player paused for buffering (not by the user)
                // resumes; below it a playing player is paused and the raw percent is reported.
                if (percent >= 2) {
                    sendBuffering(100);
                    // For example, at 1% while playing the player pauses and 1 is reported; a
                    // later 3% reports 100 and restarts it, provided pause() has not set the
                    // target to PAUSE.
                    if (mp != null && !mp.isPlaying() && mTargetState == PLAYER_STATUS.PLAYER_PLAYING) {
                        mp.start();
                    }
                } else if (mp != null && mp.isPlaying()) {
                    sendBuffering(percent);
                    mp.pause();
                }
            }
            VLog.i(TAG, "player --onBufferingUpdate--"+percent + " mIsVideoReadyToBePlayed=" + mIsVideoReadyToBePlayed );
        }
    };

    MediaPlayer.OnCompletionListener playerCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Clearing both gates means play() after completion does nothing until a new
            // setMediaPath prepares a source, even though isCanStart accepts END.
            status = PLAYER_STATUS.PLAYER_END; mTargetState = PLAYER_STATUS.PLAYER_END;
            VLog.v(TAG, "player --onCompletioned--");
            isVideoSizeKnown = false;
            mIsVideoReadyToBePlayed = false;
            if(outCompleteListener!=null){
                // stop() releases nativePlayer and sets it to null, so the outside listener
                // receives the finished player from the callback argument.
                stop(); //内部释放资源
                outCompleteListener.onCompletion(mp);
            }
            else{
                // Code 265 is posted only when no outer completion listener handles the end.
                EventHandler.getInstance().callback(265, null);
            }
        }
    };

    MediaPlayer.OnInfoListener playerInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            VLog.i(TAG,"onInfo:what:"+what+",extra:"+extra);
            // Only buffering start and end are handled; end reports 100 so any loading indicator
            // closes. Returning false leaves other info events unhandled.
            switch (what) {
                //mediaplayer开始缓冲
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    VLog.i(TAG,"media buffering start.......");
                    break;
                //mediaplayer缓冲结束
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    sendBuffering(100);
                    VLog.i(TAG,"media buffering end.......");
                    break;
            }
            return false;
        }
    };

    /**
     * 重写 SurfaceView 的创建函数 SurfaceCreated,SurfaceChanged 和 SurfaceDestroyed
     */
    protected final SurfaceHolder.Callback nativeSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
            VLog.v(TAG, "--surfaceChanged--:width-" + width + ",height-"+ height + ",format:"+format);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            VLog.v(TAG, "--surfaceCreated--,is hold valid:"+(holder.getSurface().isValid()));
            isSurfaceCreated = true;
            surfaceHolder = holder;
            // If no player exists yet, initMediaplayer attaches this holder through isSurfaceVaild
            // instead.
            if (nativePlayer != null) {
                nativePlayer.setDisplay(surfaceHolder);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            VLog.i(TAG, "--surfaceDestroyed--");
            isSurfaceCreated = false;
            // Losing the surface tears the player down completely, so playback needs a new
            // setMediaPath afterwards.
            release(true);
        }

    };

    @Override
    public long getTotalTime() {
        if (isCanGetDuration()) {
            // Duration is in ms; a reported 0 becomes 9000, and any other value, negatives
            // included, is passed through.
            int t = nativePlayer.getDuration();
            if(t==0) return MIN_VIDEO_DURATIUON;
            return t;
        } else {
            return 0;
        }
    }

    @Override public long getCurTime() {
        if (isCanGetDuration()) {
            return nativePlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    @Override
    public void seekTo(long pos) {
        // In IDLE, PREPARING or ERR the position is stored and applied in onPrepared; for example,
        // seekTo(30000) during preparation becomes seekTo(30000) right after prepare.
        if (isCanSeek()) {
            VLog.v(TAG, "seekTo:"+pos);
            nativePlayer.seekTo((int)pos);
        } else {
            seekTo = (int) pos;
            VLog.v(TAG, "current is not allowed seek:"+status);
        }
    }

    @Override
    public synchronized void play() {
        mTargetState = PLAYER_STATUS.PLAYER_PLAYING;
        // Starts only from PREPARED with both gates set, or from PAUSE with the size known. The
        // target is recorded first, so a call that arrives too early still lets the listeners
        // start playback later.
        if (isCanStart() && (mIsVideoReadyToBePlayed || status == PLAYER_STATUS.PLAYER_PAUSE) && isVideoSizeKnown) {
            nativePlayer.start();
            status = PLAYER_STATUS.PLAYER_PLAYING;
            EventHandler.getInstance().callback(260, null);
        } else {
            // to be start
            VLog.i(TAG, "current is not allowed start:"+status);
        }
    }

    @Override
    public synchronized void pause() {
        // The target is set even when nothing is playing, which stops the buffering listener from
        // resuming.
        mTargetState = PLAYER_STATUS.PLAYER_PAUSE;
        if (nativePlayer != null && nativePlayer.isPlaying()) {
            nativePlayer.pause();
            status = PLAYER_STATUS.PLAYER_PAUSE;
            EventHandler.getInstance().callback(261, null);
        }
    }

    @Override
    public synchronized void stop() {
        VLog.v(TAG, "stop,cur status:"+status);
        // When a player exists, release then overwrites STOP with IDLE; STOP remains only if there
        // was no player.
        status = PLAYER_STATUS.PLAYER_STOP; mTargetState = PLAYER_STATUS.PLAYER_STOP;
        if(nativePlayer!=null){
            release(true);
        }
    }

    @Override
    public void destory() {
        VLog.v(TAG, "destory");
        if(nativePlayer!=null) {
            release(true);
        }
    }

    @Override
    public void restart(Context context) {
        VLog.v(TAG, "restart");
        if(nativePlayer!=null) {
            release(true);
        }
    }

    @Override public synchronized void refresh(String urlOrPath, int type) {
        VLog.v(TAG, "refresh");
        // Releasing first makes setMediaPath build a fresh player through initMediaplayer rather
        // than reset the old one; loading progress is shown.
        if (nativePlayer != null) {
            release(true);
        }
        try {
            setMediaPath(urlOrPath, type);
        } catch (UnsupportPlayerException e) {
            VLog.e(TAG, e);
        }
    }

    @Override
    public boolean isPlaying() {
        // As a side effect, status is raised to PLAYING when the player reports playing; it is
        // never lowered here.
        boolean is = nativePlayer != null && nativePlayer.isPlaying();
        if (is) {
            VLog.v(TAG, "null != nativePlayer?:" + ((null != nativePlayer) ? true : false)
                + "|nativePlayer.isPlaying()" + ((nativePlayer != null) ? nativePlayer.isPlaying() : "xxxx"));
            status = PLAYER_STATUS.PLAYER_PLAYING;
        }
        return is;
    }

    @Override public boolean isPause() {
        if(status == PLAYER_STATUS.PLAYER_PAUSE) return true;
        return false;
    }

    @Override public boolean snapshot(String filePath) {
        VLog.d(TAG, "Snapshot:" + filePath +",surfaceview:"+mSurfaceView);
        // Fails when there is no view or when either video dimension is not positive, as after
        // release.
        if(mSurfaceView == null || getVideoWidth() <=0 || getVideoHeight()<=0) return false;

        Bitmap btm = Bitmap.createBitmap(getVideoWidth(),getVideoHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(btm);
        mSurfaceView.draw(canvas);

        if(btm != null){
            VLog.d(TAG, "Snapshot return");
            return VPlayerUtil.saveBitmapToFile(btm, filePath);
        }else
            return false;
    }

    private boolean isCanSeek() {
        boolean result = false;
        if (nativePlayer == null) {
            return result;
        }

        // ERR, IDLE and PREPARING are excluded; seeks in those states are deferred through the
        // seekTo field.
        if (status == PLAYER_STATUS.PLAYER_STOP
            || status == PLAYER_STATUS.PLAYER_END
            || status == PLAYER_STATUS.PLAYER_PAUSE
            || status == PLAYER_STATUS.PLAYER_PREPARED
            || status == PLAYER_STATUS.PLAYER_PLAYING) {

            result = true;

        }

        return result;
    }

    private boolean isCanGetDuration() {
        boolean result = false;
        if (nativePlayer == null) {
            return result;
        }

        if (status == PLAYER_STATUS.PLAYER_END
            || status == PLAYER_STATUS.PLAYER_STOP
            || status == PLAYER_STATUS.PLAYER_PAUSE
            || status == PLAYER_STATUS.PLAYER_PREPARED
            || status == PLAYER_STATUS.PLAYER_PLAYING) {

            result = true;

        }

        return result;
    }

    private boolean isCanStart() {
        boolean result = false;
        if (nativePlayer == null) {
            return result;
        }

        // PLAYING and STOP are excluded, so play() while already playing or after stop() does
        // nothing.
        if (status == PLAYER_STATUS.PLAYER_END
            || status == PLAYER_STATUS.PLAYER_PAUSE
            || status == PLAYER_STATUS.PLAYER_PREPARED) {

            result = true;

        }

        return result;
    }

    private boolean isSurfaceVaild() {
        if(mSurfaceView == null || mSurfaceView.getHolder() == null) return false;
        // Reports false while the holder is still being created; a valid surface also sets
        // isSurfaceCreated.
        if(mSurfaceView.getHolder().isCreating()) return false;
        if(mSurfaceView.getHolder().getSurface().isValid()) {
            isSurfaceCreated = true;
            return true;
        } else {
            return false;
        }
    }
    /**
     * release the player
     * @param clearTargetState
     */
    @SuppressLint("NewApi")
    private synchronized void release(boolean clearTargetState) {
        VLog.i(TAG, "release:"+clearTargetState);
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(nativeSurfaceCallback);
            surfaceHolder = null;
        }
        if (nativePlayer != null) {
            try {
                nativePlayer.reset();
                nativePlayer.release();
            } catch (Exception e) {
                VLog.e(TAG, e);
            }
            nativePlayer = null;
        }
        status = PLAYER_STATUS.PLAYER_IDLE;

        if (clearTargetState) {
            mTargetState = PLAYER_STATUS.PLAYER_IDLE;
        }
        isVideoSizeKnown = false;
        mIsVideoReadyToBePlayed = false;
        videoWidth = 0;
        videoHeight = 0;
    }

    public void resetSurface() {
    }


}
