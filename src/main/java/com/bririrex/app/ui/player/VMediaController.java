/*
 * Drives a player's on-screen controls and shared playback state for subclasses that supply extra
 * views and messages. Player events and internal timers both arrive as messages on one handler.
 * That handler updates the play/pause icon, runs an idle-tick loop that auto-hides the controls,
 * and runs a heartbeat loop that reports a per-slot playback timestamp through onPlayTimeChange.
 * Seek-bar drags, clicks and showPre reset the shared idleCount, and isSeeking pauses the refresh
 * loop. registPalyerEventHandler must be called for player events to arrive, and initOsd must run
 * before any event or playPause call because both use pauseButton.
 */
package com.bririrex.app.ui.player;

import static com.bririrex.app.sdk.player.AbsMediaPlayerLib.PLAYER_STATUS.PLAYER_END;
import static com.bririrex.app.sdk.player.AbsMediaPlayerLib.PLAYER_STATUS.PLAYER_ERR;
import static com.bririrex.app.sdk.player.AbsMediaPlayerLib.PLAYER_STATUS.PLAYER_IDLE;
import static com.bririrex.app.sdk.player.AbsMediaPlayerLib.PLAYER_STATUS.PLAYER_PAUSE;
import static com.bririrex.app.sdk.player.AbsMediaPlayerLib.PLAYER_STATUS.PLAYER_PLAYING;
import static com.bririrex.app.sdk.player.AbsMediaPlayerLib.PLAYER_STATUS.PLAYER_STOP;

import android.content.res.Configuration;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.cam.ddpplugins50pro.R;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.bz.phone.PhoneMgr;
import com.bririrex.app.sdk.player.AbsMediaPlayerLib;
import com.bririrex.app.sdk.player.AbsMediaPlayerLib.PLAYER_STATUS;
import com.bririrex.app.sdk.player.UnsupportPlayerException;
import com.bririrex.app.sdk.player.utils.VPlayerUtil;
import com.bririrex.app.sdk.sharedata.VParams;
import com.bririrex.app.sdk.transport.constant.NetworkContast;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.sdk.utils.VCallBack;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.libvlc.EventHandler;
import com.bririrex.app.sdk.widget.WeakHandler;
import com.bririrex.app.ui.activity.AbsActionbarActivity;
import com.bririrex.app.ui.activity.ImageAndVideoActivity;
import com.bririrex.app.ui.fragment.LocalPlayerFragment;
import com.bririrex.app.ui.util.DisplayUtils;
import com.bririrex.app.ui.util.VToast;
import com.bririrex.app.ui.widget.dialog.BottomDialog;

import java.io.File;

//播放器控制基类
public abstract class VMediaController extends MediaController implements OnClickListener {
    private final static String TAG               = "VMediaController";
    /**
     * Message code for heartbeat ticks; each tick re-posts itself after REFRESH_TIME ms, so the
     * loop only ends when stopHeartbeatTimer removes it.
     */
    private static final int CMD_UPDATE_PLAY_TIME = 0x1112;
    public static final int CODE_MODE_GRAPHIC_LIVE= 0x00;// 表图直播
    public static final int CODE_MODE_DISPLAY     = 0x01;// 码流直播
    //最大亮度
    private static final int MAX_LIGHT = 100;
    //最大音量
    private static final int MAX_VOLUME = 100;
    
    /**
     * Counts refresh ticks since the last user interaction. Clicks, seeking and showPre reset it,
     * and the refresh loop hides the controls once it passes hideTimeoutCount.
     */
    protected int                 idleCount       = 0;
    private int                   lightness       = -1;
    private int                   mVolume         = -1;
    /**
     * True while the user drags the seek bar; scheduleRefresh does nothing while it is set.
     */
    protected boolean             isSeeking       = false;
    protected String              videoTitle      = "";

    /*用于当前播放的视频是否支持加载活动轨迹水印*/
    public boolean isAddSportOverlay = false;
    /**
     * 是否为手动暂停
     */
    public boolean isPauseManually = false; 
    private int startVolume, startLightness;
    /**跳转到的播放位置*/
    private long           playPostion = 0;
    /**播放模式*/
    public int playType = -1;
    /**刷新间隔，单位：毫秒*/
    protected int updateInterval = 33;
    /**播放控件自动隐藏前的刷新次数*/
    protected int hideTimeoutCount = 2 * 1000 / updateInterval;
    /**
     * 当前播放时间，格式为时间戳，单位：秒
     * */
    private long           playTime   = 0;
    /**av数据端口*/
    protected int avDataPort = NetworkContast.avDataPort;
    
    /**
     * Set by setMediaPath; playPause reopens this path when it restarts a stopped, ended or failed
     * player.
     */
    public String videoPath;
    //用于供某些需要对时间条进行操作时使用的flag
    public boolean isShowTimeCropBar = false;
    
    /**
     * Index of the last sub-second slot reported by updatePlayTime; a slot is reported only when
     * its index grows past this value.
     */
    private int            curProssIndex = 0;
    /**
     * Number of timestamp slots per second, taken from the device's GPS or G-sensor refresh rate.
     */
    private int            refreshCount  = 1;
    
    /**
     * Delay in ms between heartbeat ticks; startHeartbeatTimer sets it to 300 for one slot per
     * second, otherwise 30.
     */
    private int            REFRESH_TIME  = 30;
    
    /**
     * Base timestamp in seconds; each reported time is this value in ms plus the elapsed slot
     * time.
     */
    private long           playBackTime;
    /**
     * Player time in ms that counts as zero elapsed for the heartbeat; it is subtracted from the
     * player's current time.
     */
    private long           offestPlayTime;
    private int            refreshBackCount; // 当前秒内已刷新的次数
    
    protected TextView    currentTimeText, titleText, totalTimeText, timeAndTotalText;
    private View backButton;
    private TextView optInfo,TimeText;
    public ImageView fullAdaterImg;
    private ImageView batteryLevelImg,batteryChangeingImg;
    private TextView batteryLevelText;
    private View batteryTimeLayout;
    protected LocalPlayerFragment localPlayerFragment;
    protected ImageView pauseButton,overlayImg;
    protected SeekBar timeSeekBar;
    
    public boolean videoIsDownload;
    protected PlayerFrameLayout playerFrameLayout;
    protected BottomDialog bottomDialog;
    
    /**
     * While true, hide() returns at once, so the controls stay visible even after the idle
     * timeout.
     */
    protected boolean keepShowing;
    
    private static final int PLAY_STATUS_CHANGED = 0;
    private static final int CMD_CLEAR_CONTROLHINT_DELAY = 5;
    private static final int CMD_CLEAR_CONTROLHINT = 4;
    
    /**
     * Video width divided by height, used by setFullScreenAdapter to size the letterboxed surface.
     */
    private float videoScale;
    /**
     * Single handler that receives registered player events and this class's own timer messages.
     * Every message, handled or not, is then passed to handleExtraMessage.
     */
    protected WeakHandler<VMediaController> handler = new WeakHandler<VMediaController>(this) {
        @Override
        public void handleMessage(Message msg) {
            if(handler == null) {
                return;
            }
            switch (msg.what) {
                case 268:
                    onMediaEvent();
                    break;
                case CMD_UPDATE_PLAY_TIME:
                    updatePlayTime();
                    // Re-posting from inside the handler forms the heartbeat loop.
                    handler.sendEmptyMessageDelayed(CMD_UPDATE_PLAY_TIME, REFRESH_TIME);
                    break;
                case 2: // 拖动进度时更新时间显示
                    if (currentTimeText != null) {
                        // The seek listener sets only arg1, the progress in ms; updateTimeText
                        // does not use the total argument.
                        updateTimeText(currentTimeText, msg.arg1,msg.arg2);
                    }
                    break;
                case 3: // 定时刷新播放状态
                    // Drops any other pending tick first, so only one refresh loop runs even when
                    // onStopTrackingTouch posts an extra one.
                    handler.removeMessages(3);
                    idleCount++;
                    if (isShowing()) {
                        updatePlayStatus(mediaPlayerLib.getStatus());
                        // Hides only when the subclass allows auto-hide, the idle count is past
                        // the limit, and no popup or dialog blocks hiding.
                        if (isSupportHide() && idleCount > hideTimeoutCount && !isHideBlocked()) {
                            hide(false);
                            idleCount = 0;
                        }
                        // While playing, the next tick goes through scheduleRefresh, which skips
                        // it during a seek. Otherwise it is posted directly. When the controls are
                        // not showing, no tick is posted, and the loop ends until showPre restarts
                        // it.
                        if(mediaPlayerLib.getStatus() == PLAYER_PLAYING) {
                            scheduleRefresh(true);
                        }else{
                            handler.sendEmptyMessageDelayed(3, updateInterval);
                        }
                    }
                    break;
                case CMD_CLEAR_CONTROLHINT:
                    if (optInfo != null) {
                        optInfo.setVisibility(View.INVISIBLE);
                    }
                    break;
                case CMD_CLEAR_CONTROLHINT_DELAY:
                    handler.sendEmptyMessageDelayed(CMD_CLEAR_CONTROLHINT, 3000);
                    break;
                case 260: // 开始播放
                    mediaPlayerLib.setStatus(PLAYER_PLAYING);
                    // pauseButton is set in initOsd, so player events must not arrive before the
                    // controls are initialised.
                    pauseButton.setImageResource(getPlayingIconRes());
                    scheduleRefresh(true);
                    pauseButton.setEnabled(true);
                    // Recomputes the surface size at play start, because fullScreenChange reads
                    // the video width and height from the player.
                    fullScreenChange();
                    break;
                case 261: // 暂停
                    mediaPlayerLib.setStatus(PLAYER_PAUSE);
                    pauseButton.setImageResource(getIdleIconRes());
                    pauseButton.setEnabled(true);
                    break;
                case 262: // 停止
                    mediaPlayerLib.setStatus(PLAYER_STOP);
                    pauseButton.setImageResource(getIdleIconRes());
                    pauseButton.setEnabled(true);
                    break;
                case 266: // 播放出错
                    mediaPlayerLib.setStatus(PLAYER_ERR);
                    pauseButton.setImageResource(getIdleIconRes());
                    pauseButton.setEnabled(true);
                    break;
                case 265: // 播放结束
                    VLog.v(TAG, "EventHandler.MediaPlayerEndReached mpLib.setStatus(PLAYER_STATUS.PLAYER_END);");
                    mediaPlayerLib.setStatus(PLAYER_END);
                    pauseButton.setImageResource(getIdleIconRes());
                    // Inside ImageAndVideoActivity the ended player is left as it is; anywhere
                    // else it is also stopped.
                    if (activity instanceof ImageAndVideoActivity) {
                        
                    } else {
                        //如果是视频播放，播放完了以后，手动停止下。
                        VLog.v(TAG, "play ended ,stop it again.");
                        mediaPlayerLib.stop();
                    }
                    pauseButton.setEnabled(true);
                    if(localPlayerFragment != null){
                        localPlayerFragment.playEnd(0, null);
                    }
                    break;
                case 4097: // 不支持的播放
                    VLog.i(TAG,"case EventHandler.MediaPlayUnsupport:");
                    break;
                case PLAY_STATUS_CHANGED:
                    updatePlayStatus(mediaPlayerLib.getStatus());
                default:
                    break;
            }
            // Runs after the switch for every message code, including those already handled above,
            // so subclasses also see the player events.
            handleExtraMessage(msg);
        };
    };
    
    public VMediaController(AbsActionbarActivity activity, AbsMediaPlayerLib mediaPlayerLib, View msgBarlyt) {
        super(activity, mediaPlayerLib, msgBarlyt);
    }
    
    
    private void fullScreenChange() {
        // Takes the adaptive path only on full-screen phones in landscape that have the adapt
        // toggle view. For example, a 1920x1080 video gives a videoScale of about 1.778.
        if (PhoneMgr.IS_FULL_SCREEN && fullAdaterImg != null && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            videoScale = 1.0f * mediaPlayerLib.getVideoWidth() / mediaPlayerLib.getVideoHeight();
            //全面屏手机 默认自适应媒体流分辨率宽高比
            fullAdaterImg.setVisibility(View.GONE);
            // Applies the saved adapt preference, which defaults to false, that is, letterboxed.
            setFullScreenAdapter((Boolean)VParams.getParam("app_full_screen_adater_tagboolean",false));
            
        } else if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            /*全屏画面*/
            DisplayMetrics dm = VPlayerUtil.getDisplaySizeNoHasVirtualKeyPlugin(activity);
            mediaPlayerLib.setSurfaceParentWidth(dm.widthPixels);
            mediaPlayerLib.setSurfaceParentHeight(dm.heightPixels);
            mediaPlayerLib.updateZoomMode();
        }
    }
    
    /**
     * Player events reach this controller only after this call; removePalyerEventHandler undoes
     * it.
     */
    public void registPalyerEventHandler(EventHandler eventhandler){
        eventhandler.addHandler(handler);
    }
    
    public void removePalyerEventHandler(EventHandler eventhandler){
        eventhandler.removeHandler(handler);
    }
    
    @Override
    protected void initOsd(View osdRoot) {
        // This local value shadows the videoPath field and only feeds the title; the field stays
        // unchanged.
        String videoPath = activity.getIntent().getDataString();
        if (!StringUtils.isEmpty(videoPath)) {
            updateVideoTitle(videoPath);
        }
        backButton = mOsdRoot.findViewById(R.id.title_back);
        if (backButton != null) {
            backButton.setOnClickListener(this);
        }
        timeSeekBar = (SeekBar) mOsdRoot.findViewById(R.id.timeseek_bar);
        timeAndTotalText = (TextView) mOsdRoot.findViewById(R.id.tv_player_current_time_and_total_time);
        pauseButton = (ImageView) mOsdRoot.findViewById(R.id.pause);
        // Unlike the other views this one is not null-checked, so the OSD layout must contain
        // R.id.pause.
        pauseButton.setOnClickListener(this);
        initListener();
        initExtraViews();
    }
    
    private void initListener() {
        if (timeSeekBar != null) {
            timeSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
                // Only user drags made while the controls are shown update the time label; the
                // progress is treated as ms.
                public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
                    if (!fromuser || !isShowing()) {
                        return;
                    }
                    idleCount = 0;
                    Message msg = handler.obtainMessage();
                    msg.what = 2;
                    msg.arg1 = progress;
                    handler.sendMessage(msg);
                }
                public void onStartTrackingTouch(SeekBar bar) {
                    isSeeking = true;
                    idleCount = 0;
                    // Drops any queued label update so the label shows the position where the
                    // touch began.
                    handler.removeMessages(2);
                    Message msg = handler.obtainMessage();
                    msg.what = 2;
                    msg.arg1 = timeSeekBar.getProgress();
                    handler.sendMessage(msg);
                }
                public void onStopTrackingTouch(SeekBar bar) {
                    int curProgress = bar.getProgress();
                    handler.removeMessages(3);
                    // Restarts the refresh loop at once. The message is handled after this method
                    // returns, so by then isSeeking is already false.
                    handler.sendEmptyMessage(3);
                    mediaPlayerLib.seekTo(curProgress);
                    playPostion = curProgress;
                    isSeeking = false;
                }
            });
        }
    }
    
    protected abstract void initExtraViews();
    
    protected abstract void handleExtraMessage(Message msg);
    
    @Override
    public void onClick(View v) {
        // Any click on a registered view resets the auto-hide countdown.
        idleCount = 0;
        switch (v.getId()) {
        case R.id.pause:
        case R.id.iv_local_player_osd_portrait:
            playPause();
            break;
        case R.id.title_back:
            // The back button asks the activity for portrait orientation instead of leaving the
            // screen.
            setLandspaceOrVertical(false);
            break;
        case R.id.full_srceen_adater_img:
            // Flips the saved adapt preference, then applies the new value immediately.
            boolean adapter = (Boolean) VParams.getParam("app_full_screen_adater_tagboolean", false);
            VParams.putParam("app_full_screen_adater_tagboolean", !adapter);
            setFullScreenAdapter(!adapter);
            break;

        default:
            break;
        }
    }
    
    public void playPause() {
        if(!isPlayerReady()) {
            VToast.makeShort(R.string.play_buffering);
            return;
        }
        // Stays disabled until a player event or updatePlayStatus enables it again, which blocks
        // repeated taps while the command runs.
        pauseButton.setEnabled(false);
        if (mediaPlayerLib.getStatus() == PLAYER_PLAYING) {
            mediaPlayerLib.pause();
            isPauseManually = true;
        } else {
            if (mediaPlayerLib.getStatus() == PLAYER_PAUSE) {
                mediaPlayerLib.play();
            } else {
                mediaPlayerLib.stop();
                try {
                    mediaPlayerLib.setAvDataPort(avDataPort);
                    if (!StringUtils.isEmpty(videoPath)) {
                        String filePath = videoPath.replace("file://", "");
                        File file = new File(filePath);
                        // 根据文件是否存在判断视频本地播放还是远程播放
                        boolean isLocal = file.exists();
                        mediaPlayerLib.setMediaPath(videoPath,(isLocal? 2 : 1));
                    }
                } catch (UnsupportPlayerException e) {
                    VLog.e(TAG, e);
                }
            }
            // Resuming or restarting always clears the manual-pause flag; only the pause branch
            // sets it.
            isPauseManually = false;
        }
    }
    
    /**
     * The playing icon and the pause icon are the same drawable.
     */
    protected int getPlayingIconRes() {
        return R.drawable.player_sel_pause;
    }
    
    protected int getIdleIconRes() {
        return R.drawable.ic_play_shadow_normal;
    }
    
    protected int getPauseIconRes() {
        return R.drawable.player_sel_pause;
    }
    
    protected int getPlayIconRes() {
        return R.drawable.player_sel_play;
    }
    
    /**
     * Maps a status to the icon and enables the button. PLAYER_PREPARED shows the playing icon,
     * and PLAYER_STOP has no branch, so the button is left unchanged.
     */
    protected void updatePlayStatus(PLAYER_STATUS status) {
        Integer resId;
        if (status == PLAYER_IDLE) {
            pauseButton.setEnabled(true);
            resId = getIdleIconRes();
            pauseButton.setImageResource(resId);
        } else if (status == PLAYER_STATUS.PLAYER_PREPARED) {
            pauseButton.setEnabled(true);
            pauseButton.setImageResource(getPlayingIconRes());
        } else if (status == PLAYER_STATUS.PLAYER_PLAYING) {
            pauseButton.setEnabled(true);
            pauseButton.setImageResource(getPlayingIconRes());
        } else if (status == PLAYER_STATUS.PLAYER_PAUSE) {
            pauseButton.setEnabled(true);
            pauseButton.setImageResource(getIdleIconRes());
        } else if (status == PLAYER_STATUS.PLAYER_END) {
            pauseButton.setEnabled(true);
            pauseButton.setImageResource(getIdleIconRes());
        } else if (status == PLAYER_STATUS.PLAYER_ERR) {
            pauseButton.setEnabled(true);
            pauseButton.setImageResource(getIdleIconRes());
        }
    }
    
    /**
     * Formats the ms value as minutes:seconds with the hours dropped. For example, 3,725,000 ms is
     * 3725 s, which gives 62 % 60 = 2 minutes and 5 seconds, shown as "02:05". Negative values
     * show their absolute time. The combined label is rebuilt from currentTimeText and
     * totalTimeText, not from timeview.
     */
    protected void updateTimeText(TextView timeview, long onTime, int total) {
        long curTotalSec = Math.abs(onTime) / 1000;
        int curSec = (int) (curTotalSec % 60);
        int curMin = (int) (curTotalSec / 60 % 60);
        timeview.setText(String.format("%02d:%02d", curMin, curSec));
        if (totalTimeText != null) {
            timeAndTotalText.setText(currentTimeText.getText() + "/" + totalTimeText.getText());
        }
    }
    
    public int getPlayback() {
        return 2;
    }
    
    /**
     * On UnsupportPlayerException it re-initialises the player and retries once. playType is
     * recorded only when opening succeeds.
     */
    public void setMediaPath(String path, int playType) {
        if (mediaPlayerLib == null) {
            return;
        }
        this.videoPath = path;
        try {
            updateCurAspectRatio(playType);
            mediaPlayerLib.setMediaPath(path, playType);
            //设置播放类型
            this.playType = playType;
        } catch (UnsupportPlayerException e) {
            VLog.e(TAG, e);
            try {
                mediaPlayerLib.init();
                updateCurAspectRatio(playType);
                mediaPlayerLib.setMediaPath(path, playType);
                this.playType = playType;
            } catch (UnsupportPlayerException e1) {
                VLog.e(TAG, e1);
            }
        }
    }
    
    /**
     * Type 0 selects aspect-ratio mode 1; any other type selects mode 2. Either way the zoom mode
     * is then reapplied.
     */
    private void updateCurAspectRatio(int playType) {
        if(playType == 0) {
            mediaPlayerLib.setCurAspectRatio(1);
        }else{
            mediaPlayerLib.setCurAspectRatio(2);
        }
        mediaPlayerLib.updateZoomMode();
    }
    
    /**
     * Uses the last path segment as the title, so "/dcim/clip.mp4" becomes "clip.mp4"; null gives
     * an empty title.
     */
    public void updateVideoTitle(String videoPath) {
        if (videoPath == null) {
            this.videoTitle = "";
        } else if (videoPath != null) {
            int slashIndex = videoPath.lastIndexOf('/');
            if (slashIndex != -1) {
                this.videoTitle = videoPath.substring(slashIndex + 1);
            } else {
                this.videoTitle = videoPath;
            }
        }
        if (titleText != null) {
            this.titleText.setText(videoTitle);
        }
    }
    
    /**
     * Reacts only to the play_pause view, and does nothing while the activity-track overlay is
     * enabled; the callback is not used.
     */
    public void onPerformClick(View view, VCallBack callback) {
        if(view.getId() == R.id.play_pause) {
            if(!isAddSportOverlay) {
                playPause();
            }
        }
    }

	/**
	 * A false argument does nothing. A true argument posts the next refresh tick unless a seek is
	 * in progress.
	 */
	protected void scheduleRefresh(boolean start) {
	    if(isSeeking) {
	        return;
	    }
        if (start){
            handler.sendEmptyMessageDelayed(3, updateInterval);
        }
    }
	
	@Override
	public void hide(boolean lockTimer) {
	    //videoPlayer自行管理的锁定页面时,页面自动关闭不再生效
	    if(keepShowing) {
	        return;
	    }
		if (handler != null) {
			// Stops the refresh loop before hiding, so idle ticks do not run while the controls
			// are hidden.
			handler.removeMessages(3);
		}
		super.hide(lockTimer);
	}

	@Override
	public void showPre() {
	    idleCount = 0;
	    if(mediaPlayerLib.getStatus() == PLAYER_PLAYING) {
	        scheduleRefresh(true);
	    }
	}
	
	public void asynMenuAction(int id, int presid, Object dt) {}
	
	public void setPlayerFrameLayout(PlayerFrameLayout playerFrameLayout) {
        this.playerFrameLayout = playerFrameLayout;
    }
	
	@Override
	public void destroy() {
        super.destroy();
        // The handler is destroyed before stopHeartbeatTimer, which guards against a null handler
        // and also sends the final stop report with a sentinel time.
        handler.destroy();
        stopHeartbeatTimer();
    }
	
	/**
	 * Resets slot tracking for a new base time. Without a connected device it returns before any
	 * report or tick, but the base and offset are already stored.
	 */
	private void startHeartbeatTimer(long playTime,long offestPlayTime) {
        curProssIndex = 0;
        this.playTime = playTime;
        playBackTime = playTime;
        this.offestPlayTime = offestPlayTime;
        refreshBackCount = 0;
        VLog.v(TAG, "startHeartbeatTimer "+this.playTime+" "+TimeUtils.formatFull(this.playTime*1000, false));
        Device dev =AppLib.getInstance().devMgr.getCurConnectDev();
        if(dev == null) {
            VLog.v(TAG, "startHeartbeatTimer dev is null, ruturn");
            return;
        }
        // Uses the faster of the two device rates as slots per second, treating 0 as 1. For
        // example, GPS 10 and G-sensor 5 give 10 slots, with ticks every 30 ms.
        int interval = Math.max(dev.getCurOprDev().gpsRefreshTime, dev.getCurOprDev().gsensorRefreshTime);
        refreshCount = dev == null ? 1 : interval == 0 ? 1 : interval;
        REFRESH_TIME = refreshCount == 1 ? 300 : 30;
        VLog.v(TAG, "refreshCount:"+refreshCount);
        // Sends a start report, state 0, with the base time converted to ms.
        onPlayTimeChange(0, this.playTime*1000);
        if(handler != null){
            handler.sendEmptyMessageDelayed(CMD_UPDATE_PLAY_TIME, REFRESH_TIME);
        }
    }
	
	private void updatePlayTime() {
        if(mediaPlayerLib == null) {
            return;
        }
        // Worked example: with refreshCount 10 a slot is 100 ms. If the player is 1250 ms past the
        // offset, the index is 12, and if the previous index was 11 the report is
        // playBackTime*1000 + 1200.
        long curOffestTime = mediaPlayerLib.getCurTime() - offestPlayTime;
        long durtime = 1000/refreshCount;
        int index = (int) (curOffestTime / durtime);
        
        //进度跳变过大时不更新
        if(curProssIndex != 0 && index - curProssIndex > 5) {
            return;
        }
        
        if(index > curProssIndex) {
            
            VLog.v(TAG, "onPlayTimeChange:"+index+" "+curProssIndex+" "+offestPlayTime+" "+curOffestTime);
            curProssIndex = index;
            refreshBackCount ++;
            onPlayTimeChange(1, (playBackTime*1000+(curOffestTime / durtime) * durtime));
            // playTime moves forward one second after each refreshCount reported slots, not by the
            // player's own clock.
            if(refreshBackCount == refreshCount) {
                playTime = playTime + 1;
                refreshBackCount = 0;
            }
        }
    }
	
	private void stopHeartbeatTimer() {
        if(handler != null){
            handler.removeMessages(CMD_UPDATE_PLAY_TIME);
        }
        // Integer.MAX_VALUE marks the timer as stopped; playTime is a long, so multiplying by 1000
        // does not overflow.
        playTime = Integer.MAX_VALUE;
        onPlayTimeChange(2, playTime*1000);
    }

    /**
     * A time at or above Integer.MAX_VALUE stops the heartbeat; any other value restarts it from
     * that time with the given player offset.
     */
    public void setPlaytime(long playtime, long offestPlayTime) {
        this.playTime = playtime;
        this.playBackTime = playtime;
        if (playtime >= Integer.MAX_VALUE) {
            stopHeartbeatTimer();
        } else {
            startHeartbeatTimer(playtime, offestPlayTime);
        }
    }

    public long getPlayTime() {
        // In preview mode the stopped sentinel is returned. The base isPreviewMode always returns
        // true, so a subclass must override it to expose the real time.
        return isPreviewMode() ? Integer.MAX_VALUE:playTime;
    }
	
    public void onConfigurationChanged(Configuration newConfig) {
        fullScreenChange();
    }
    
    /**
     * Blocks auto-hide only when the time-crop bar flag is set and either the surface menu popup
     * or the bottom dialog is showing.
     */
    protected boolean isHideBlocked() {
        //当配置是否展示时移轴按下控制条不隐藏时
        if(!isShowTimeCropBar) {
            return false;
        }
        //全局弹窗事件
        if(playerFrameLayout != null && playerFrameLayout.frameSurface != null && playerFrameLayout.frameSurface.isShowingMenuPop()) {
            if(idleCount > hideTimeoutCount) {
                // Clamps the count just past the limit, so it stops growing while blocked and the
                // controls hide on the first tick after the block clears.
                idleCount = hideTimeoutCount + 1;
            }
            return true;
        }
        //底部弹窗显示时不隐藏
        if(bottomDialog != null && bottomDialog.isShowing()) {
            if(idleCount > hideTimeoutCount) {
                idleCount = hideTimeoutCount + 1;
            }
            return true;
        }
        return false;
    }
	
    protected void onMediaEvent(){
    }

    /**
     * The base player is always considered ready; subclasses override this to make playPause show
     * a buffering toast.
     */
    protected boolean isPlayerReady() {
        return true;
    } 
    
    public void setAvDataPort(int avDataPort) {
        this.avDataPort = avDataPort;
    }
    
    public void exitPlayer() {
        // Finishes with result 102 at once if exitOsd returns true. Otherwise the callback does it
        // later, hiding first, when it receives true.
        boolean isClose = this.exitOsd(true, new VCallBack() {

            @Override
            public Object callBack(Object param) {
                if((Boolean) param){
                    hide(true);
                    activity.setResult(102);
                    activity.finish();
                }
                return null;
            }
            
        });
        if (isClose) {
            activity.setResult(102);
            activity.finish();
        }
    }
    
    public void setLandspaceOrVertical(boolean isLandscape){
        activity.enableAutoGrivate(false, isLandscape);
    }

    
    public boolean isPreviewMode() {
        return true;
    }
    
    protected void setFullScreenAdapter(boolean isFullAdapter) {
        if(playerFrameLayout==null){
            VLog.i(TAG, "setFullScreenAdater playerFrameLayout==null");
            return;
        }
        int navigationBarHeight = DisplayUtils.getVirtualBarHeight(activity,true);
        DisplayMetrics dm = VPlayerUtil.getDisplaySizeNoHasVirtualKeyPlugin(activity);
        // Falls back to 16:9 when no ratio has been measured yet.
        videoScale = videoScale > 0 ? videoScale: 1.7777778F;
        VLog.v(TAG, "setFullScreenAdater isfull:"+isFullAdapter+" "+videoScale + " "+ mediaPlayerLib.getVideoWidth() +" "+mediaPlayerLib.getVideoHeight());
        // In adapt mode the surface fills the display with no margins and gestures are enabled.
        if (isFullAdapter) {
            playerFrameLayout.frameSurface.gestureEnable = true;
            mediaPlayerLib.setMargin(0, 0, 0, 0);
            mediaPlayerLib.setSurfaceParentWidth(dm.widthPixels);
            mediaPlayerLib.setSurfaceParentHeight(dm.heightPixels);
            mediaPlayerLib.updateZoomMode();
        } else {
            playerFrameLayout.frameSurface.gestureEnable = false;
            //按视频宽高比居中显示，左右留边
            float leftAndRight = (dm.widthPixels - navigationBarHeight - dm.heightPixels * videoScale) * 0.5f; 
            mediaPlayerLib.setMargin((int) leftAndRight, 0, (int) leftAndRight, 0);
            mediaPlayerLib.setSurfaceParentWidth((int)(dm.heightPixels * videoScale));
            mediaPlayerLib.setSurfaceParentHeight(dm.heightPixels);
            mediaPlayerLib.updateZoomMode();
        }
    }
    
    /**
     * 播放时间变化回调，state：0开始，1更新，2停止
     * */
    public void onPlayTimeChange(int state,long timepts) {}
    
    @Override
    public void hidePre(boolean lockTimer) {}
}
