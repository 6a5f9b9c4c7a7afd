/*
 * Drives the on-screen controls for local video playback on top of VMediaController, covering
 * player status icons, layout by orientation, a manual download of the current video with a
 * progress dialog, a network receive-rate sampler and a running record-time label. Player status
 * and download events end up as handler messages that handleExtraMessage dispatches to UI updates.
 * FileDownloadListener callbacks share state with download(), cancelDownload() and restorePlay()
 * through mIsManualDownload, mPausedForDownload and mDownloadedVideoMap. initExtraViews must run
 * initViews, initData and initListener in that order. destroy() cancels both timers, unregisters
 * the download listener and hands device download restoration to a background thread.
 */
package com.bririrex.app.ui.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.net.TrafficStats;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cam.ddpplugins50pro.R;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.GlobalMsgID;
import com.bririrex.app.sdk.bz.albummgr.FileDownloadListener;
import com.bririrex.app.sdk.bz.albummgr.mode.FileLoadInfo;
import com.bririrex.app.sdk.bz.albummgr.mode.VBaseFile;
import com.bririrex.app.sdk.bz.albummgr.mode.VImage;
import com.bririrex.app.sdk.bz.albummgr.mode.VVideo;
import com.bririrex.app.sdk.bz.albummgr.service.DeviceDownloadMgr;
import com.bririrex.app.sdk.bz.albummgr.service.DownloadMgr;
import com.bririrex.app.sdk.bz.ddsport.service.SportUtils;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.bz.devmgr.router.DeviceRouterService;
import com.bririrex.app.sdk.bz.livemgr.mode.PlaybackFileInfo;
import com.bririrex.app.sdk.bz.livemgr.service.PlaybackMgr;
import com.bririrex.app.sdk.bz.phone.bs.StorageMgr;
import com.bririrex.app.sdk.player.AbsMediaPlayerLib;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.sdk.utils.VCallBack;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.VRunnable;
import com.bririrex.app.sdk.utils.VThreadPool;
import com.bririrex.app.sdk.utils.VTimer;
import com.bririrex.app.ui.activity.AbsActionbarActivity;
import com.bririrex.app.ui.activity.ImageAndVideoActivity;
import com.bririrex.app.ui.fragment.LocalPlayerFragment;
import com.bririrex.app.ui.util.VToast;
import com.bririrex.app.ui.widget.dialog.BottomDialog;
import com.bririrex.app.ui.widget.dialog.FileOperateProgressDialog;
import com.bririrex.app.ui.widget.dialog.SimpleDialog;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimerTask;

/**
 * Most helpers delegate to the LocalPlayerFragment passed to the constructor. The activity is cast
 * to ImageAndVideoActivity in several places without a type check.
 */
public class LocalNewMediaController extends VMediaController {
    private static final String TAG = "LocalNewMediaController";

    private static final String TEMP_THUMB_DIR = StorageMgr.CACHE_TEMP_CACHE + "video_analysis_thumb/";
    private static final long SCROLL_TIME_RANGE = 200;
    /**
     * Local message codes 17 to 21 go through the same handler switch as the numeric codes 2 and
     * 260 to 266, so they must stay distinct from those values.
     */
    private static final int MSG_VIDEO_PROGRESS_UPDATE = 17;
    private static final int MSG_DOWNLOAD_FINISH = 18;
    private static final int MSG_DOWNLOAD_PROGRESS_UPDATE = 19;
    private static final int MSG_DOWNLOAD_FINISH_DISMISS_DIALOG = 20;
    private static final int MSG_DOWNLOAD_CANCEL_DISMISS_DIALOG = 21;

    private ViewGroup mOsdLayout;
    private LocalPlayerFragment mLocalPlayerFragment;
    private ViewGroup mTitleBarLayout;
    private TextView mTvCurRecordTime;
    private ImageView mBtnMore;

    private ViewGroup mLandscapeButtonLayout;

    private long curPlayTime;
    /**
     * Holds CurrentTimeTask's accumulated time divided by 1000. It is fed back into calculateTime
     * when the landscape pause button toggles the timer and when resume() restarts it.
     */
    private long mCurrentPlaybackTime;

    private ImageView mBtnDownload, mBtnShare;
    private ImageView mBtnPause;
    private ImageView mBtnSwitchLandscape;
    private ImageView mBtnPausePortrait;
    private ViewGroup mProgressLayout;

    private String lastVideoPath;

    public boolean mIsSROpen = true;
    /**
     * Pixel sizes converted from dp in initViews. changeMediaCtrlButtonSize applies the two PAUSE
     * values.
     */
    private int PORTRAIT_PAUSE_SIZE = 0, PORTRAIT_CHANGE_FILE_SIZE = 0, LANDSCAPE_PAUSE_SIZE = 0, LANDSCAPE_CHANGE_FILE_SIZE = 0;
    private boolean mIsExposure = false;

    private long mVideoDuration;
    private boolean mIsSpecialCam;
    /**
     * Set by stop() so that resume() restarts the rate and time timers only after a matching stop.
     */
    private boolean mIsStopCalculate;

    /**
     * Each timer is replaced with a new VTimer on every start. The stop methods cancel it and null
     * the field.
     */
    private VTimer mCurrentTimeTimer, mRateTimer;
    private FileOperateProgressDialog mProgressDialog;
    private OnUpdateViewsListener mOnUpdateViewsListener;

    private View mPlayerWaitView;
    private String mCurrentRate;
    /**
     * mLastRate is the device's total received byte count at the previous sample, not a rate.
     * mLastTime is the wall-clock millisecond time of that sample.
     */
    private long mLastRate, mLastTime;

    private DownloadMgr mDownloadMgr;
    private VVideo mVideo;
    private FileDownloadListener mFileDownloadListener;
    /**
     * True from the moment download() queues a file until the finish, error or cancel callback for
     * it. It gates the progress dialog updates and the toasts.
     */
    private boolean mIsManualDownload;
    /**
     * Records whether download() itself paused the player, so restorePlay toggles playback back on
     * only in that case.
     */
    private boolean mPausedForDownload;
    /**
     * Maps a list position to the local path of its downloaded video. destroy() nulls it and
     * getDownloadedMap recreates it when needed.
     */
    private SparseArray<String> mDownloadedVideoMap = new SparseArray<>();

    private Device mDevice;
    private boolean mIsCalculatingTime;
    private View mSurfacePauseBtn;
    private VImage mAttachImage;
    private int thumbnailsCount;
    private boolean isFirst = true;

    private Context mContext;

    /**
     * mIsSpecialCam comes from the "is_playback" intent extra. It disables auto download and picks
     * a formatting flag in setCurrentTimeText. The fragment is stored in localPlayerFragment,
     * which getActivity returns, not in mLocalPlayerFragment.
     */
    public LocalNewMediaController(AbsActionbarActivity activity, AbsMediaPlayerLib mediaPlayerLib, View window, LocalPlayerFragment localPlayerFragment) {
        super(activity, mediaPlayerLib, window);
        mContext = activity;
        mIsSpecialCam = activity.getIntent().getBooleanExtra("is_playback", false);
        this.localPlayerFragment = localPlayerFragment;
    }


    @Override
    protected void handleExtraMessage(Message msg) {

        // Code 2 writes arg1/arg2 into the current-time label. Code 260 starts the self-repeating
        // progress message and shows the pause icon. Code 265 stops that loop, zeroes the seek bar
        // and label, stops the record-time timer and shows the controls.
        switch (msg.what) {
            case 2:
                updateTimeText(currentTimeText, msg.arg1, msg.arg2);
                break;
            case 260:
                handler.sendEmptyMessage(MSG_VIDEO_PROGRESS_UPDATE);
                overlayImg.setBackgroundResource(getPauseIconRes());
                break;
            case 261:
            case 262:
            case 266:
                overlayImg.setBackgroundResource(getPlayIconRes());
                break;
            case 265:
                handler.removeMessages(MSG_VIDEO_PROGRESS_UPDATE);
                timeSeekBar.setProgress(0);
                updateTimeText(currentTimeText, 0, 0);
                mIsCalculatingTime = false;
                stopCalculateTime();
                show();
                overlayImg.setBackgroundResource(getPlayIconRes());
                break;
            // Removing before re-posting keeps at most one pending copy, so the message repeats
            // every 1000 ms until code 265 removes it.
            case MSG_VIDEO_PROGRESS_UPDATE:
                handler.removeMessages(MSG_VIDEO_PROGRESS_UPDATE);
                handler.sendEmptyMessageDelayed(MSG_VIDEO_PROGRESS_UPDATE, 1000);
                break;
            // onFinish has already rewritten videoPath to the local file, so the listener receives
            // the downloaded path.
            case MSG_DOWNLOAD_FINISH:
                handler.removeMessages(MSG_DOWNLOAD_FINISH);
                if (mOnUpdateViewsListener != null) {
                    mOnUpdateViewsListener.onViewsUpdate(videoPath);
                }
                changeViewsShow(activity.getResources().getConfiguration().orientation);
                break;
            case MSG_DOWNLOAD_PROGRESS_UPDATE:
                handler.removeMessages(MSG_DOWNLOAD_PROGRESS_UPDATE);
                updateDownloadVideoDialog(msg.arg1);
                break;
            case MSG_DOWNLOAD_FINISH_DISMISS_DIALOG:
                handler.removeMessages(MSG_DOWNLOAD_FINISH_DISMISS_DIALOG);
                finishDownload();
                break;
            case MSG_DOWNLOAD_CANCEL_DISMISS_DIALOG:
                handler.removeMessages(MSG_DOWNLOAD_CANCEL_DISMISS_DIALOG);
                dismissDialog();
                break;
        }
    }

    @Override
    protected void updatePlayStatus(AbsMediaPlayerLib.PLAYER_STATUS status) {
        super.updatePlayStatus(status);
        if (status == AbsMediaPlayerLib.PLAYER_STATUS.PLAYER_IDLE) {
            overlayImg.setBackgroundResource(getPlayIconRes());
        } else if (status == AbsMediaPlayerLib.PLAYER_STATUS.PLAYER_PREPARED) {
            overlayImg.setBackgroundResource(getPauseIconRes());
        } else if (status == AbsMediaPlayerLib.PLAYER_STATUS.PLAYER_PLAYING) {
            overlayImg.setBackgroundResource(getPauseIconRes());
        } else if (status == AbsMediaPlayerLib.PLAYER_STATUS.PLAYER_PAUSE) {
            overlayImg.setBackgroundResource(getPlayIconRes());
        } else if (status == AbsMediaPlayerLib.PLAYER_STATUS.PLAYER_END) {
            overlayImg.setBackgroundResource(getPlayIconRes());
        } else if (status == AbsMediaPlayerLib.PLAYER_STATUS.PLAYER_ERR) {
            overlayImg.setBackgroundResource(getPlayIconRes());
        }
    }

    @Override
    protected void initExtraViews() {
        // initViews must come first because initData calls show() and initListener attaches
        // listeners to those views. initData also sets mDownloadMgr, which initListener registers
        // on.
        initViews();
        initData();
        initListener();
    }

    private void initViews() {
        mOsdLayout = mOsdRoot.findViewById(R.id.rl_player_osd_root);
        mTitleBarLayout = mOsdRoot.findViewById(R.id.rl_player_title_bar);
        mTvCurRecordTime = mOsdRoot.findViewById(R.id.tv_current_record_time);
        mBtnMore = mOsdRoot.findViewById(R.id.btn_player_more);
        mLandscapeButtonLayout = mOsdRoot.findViewById(R.id.ll_landscape_button_layout);
        mBtnDownload = mOsdRoot.findViewById(R.id.btn_player_download);
        mBtnShare = mOsdRoot.findViewById(R.id.btn_player_share);
        mBtnPause = mOsdRoot.findViewById(R.id.pause);
        mBtnPausePortrait = mOsdRoot.findViewById(R.id.iv_local_player_osd_portrait);
        currentTimeText = mOsdRoot.findViewById(R.id.tv_player_current_time);
        totalTimeText = mOsdRoot.findViewById(R.id.tv_player_total_time);
        mBtnSwitchLandscape = mOsdRoot.findViewById(R.id.btn_player_switch_landscape);
        mProgressLayout = mOsdRoot.findViewById(R.id.ll_player_progress_layout);
        // This uses the same id as mBtnPausePortrait, so both fields point at one view. Visibility
        // changes made in changeViewsShow therefore also affect the overlay icon.
        overlayImg = mOsdRoot.findViewById(R.id.iv_local_player_osd_portrait);
        fullAdaterImg = mOsdRoot.findViewById(R.id.full_srceen_adater_img);

        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // For example, at a display density of 2.0, 25 dp gives 50.0, which the int cast turns
        // into 50 px. Fractional results are truncated.
        PORTRAIT_PAUSE_SIZE = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, dm);
        PORTRAIT_CHANGE_FILE_SIZE = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, dm);
        LANDSCAPE_PAUSE_SIZE = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, dm);
        LANDSCAPE_CHANGE_FILE_SIZE = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, dm);

        timeSeekBar.setProgress(0);
    }

    private void initData() {

        mDownloadMgr = AppLib.getInstance().localResMgr.downMgr;
        // Seeds the downloaded map for the current position so autoDownload does not queue a file
        // the fragment already reports as downloaded.
        String curUrl = getCurrentVideoPath();
        int curPos = getCurPos();
        if (isVideoDownloaded(curUrl)) {
            getDownloadedMap().put(curPos, curUrl);
        }
        // Starts the repeating rate timer. stop() and destroy() must cancel it through
        // stopCalculateRate.
        calculateRate();
        show();


    }

    private void initListener() {
        mOsdLayout.setOnClickListener(this);
        mBtnMore.setOnClickListener(this);
        mBtnDownload.setOnClickListener(this);
        mBtnShare.setOnClickListener(this);
        mBtnSwitchLandscape.setOnClickListener(this);
        overlayImg.setOnClickListener(this);
        fullAdaterImg.setOnClickListener(this);
        // The callbacks do their dialog work by sending handler messages instead of touching the
        // dialog directly.
        mFileDownloadListener = new FileDownloadListener() {
            @Override
            public void onStart(FileLoadInfo fileLoadInfo) {
                VLog.v(TAG, "mFileDownloadListener FileLoadInfo remotePath:" + fileLoadInfo.remotePath);

            }

            @Override
            public void onFinish(FileLoadInfo fileLoadInfo) {
                // Lock files are ignored in all four callbacks, so they never affect the dialog,
                // the map or playback.
                if (fileLoadInfo.isLockFile()) {
                    return;
                }
                AppLib.getInstance().localResMgr.notifyMessage(GlobalMsgID.RESOURCE_WAIT_DOWNLOAD_FILE_CHANGE, null);
                String curPath = getCurrentVideoPath();
                String curPathName = FileUtils.getFileName(curPath);
                String downPathName = FileUtils.getFileName(fileLoadInfo.localPath);
                // Only file names are compared, so a finished download counts for the current
                // video when the names match even though one path may be remote and the other
                // local.
                if (downPathName.equals(curPathName)) {// 下载完成
                    VLog.v(TAG, "downloaded, video path = " + fileLoadInfo.localPath);
                    if (mIsManualDownload) {// 手动下载
                        mIsManualDownload = false;
                        handler.sendEmptyMessage(MSG_DOWNLOAD_FINISH_DISMISS_DIALOG);
                    }

                    // 需要先更新map
                    getDownloadedMap().put(getCurPos(), fileLoadInfo.localPath);
                    // The map and videoPath are updated before MSG_DOWNLOAD_FINISH is sent because
                    // that handler passes videoPath to the listener.
                    videoPath = "file://" + fileLoadInfo.localPath;
                    handler.sendEmptyMessage(MSG_DOWNLOAD_FINISH);
                }
            }

            @Override
            public void onDownloadSizeChanged(FileLoadInfo fileLoadInfo) {
                if (fileLoadInfo.isLockFile()) {
                    return;
                }
                String curPath = getCurrentVideoPath();
                String curPathName = FileUtils.getFileName(curPath);
                String downPathName = FileUtils.getFileName(fileLoadInfo.localPath);
                // Progress is forwarded only for a manual download of the current file. arg1
                // carries the value that the dialog, whose max is 100, shows as a percent.
                if (mIsManualDownload && downPathName.equals(curPathName)) {
                    Message msg = Message.obtain();
                    msg.what = MSG_DOWNLOAD_PROGRESS_UPDATE;
                    msg.arg1 = fileLoadInfo.getProgress();
                    handler.sendMessage(msg);
                }

            }

            @Override
            public void onDownError(FileLoadInfo fileLoadInfo) {
                if (fileLoadInfo.isLockFile()) {
                    return;
                }
                // Automatic downloads fail silently. A manual one resumes playback, clears the
                // flag, closes the dialog through the handler and shows a toast with the file
                // name.
                if (mIsManualDownload) {// 手动下载

                    String downPathName = FileUtils.getFileName(fileLoadInfo.localPath);
                    // Resumes playback that download() paused; restorePlay toggles only in that case.
                    restorePlay();
                    mIsManualDownload = false;
                    handler.sendEmptyMessage(MSG_DOWNLOAD_CANCEL_DISMISS_DIALOG);
                    String msg = mContext.getString(R.string.download_msg_fiel_down_error);
                    VToast.makeShort(MessageFormat.format(msg, downPathName));
                }
            }

            @Override
            public void onCanceled(FileLoadInfo fileLoadInfo) {
                if (fileLoadInfo.isLockFile()) {
                    return;
                }
                // Mirrors the error path but with the cancel-success message. This fires after
                // cancelDownload has already called restorePlay, which is harmless because
                // mPausedForDownload is by then false.
                if (mIsManualDownload) {// 手动下载
                    String downPathName = FileUtils.getFileName(fileLoadInfo.localPath);
                    restorePlay();
                    mIsManualDownload = false;
                    handler.sendEmptyMessage(MSG_DOWNLOAD_CANCEL_DISMISS_DIALOG);
                    String msg = mContext.getString(R.string.download_msg_cancel_down_success);
                    VToast.makeShort(MessageFormat.format(msg, downPathName));
                }
            }
        };
        mDownloadMgr.registerListener(mFileDownloadListener);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, and the cases below only add behaviour for this
        // controller's own views.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.rl_player_osd_root:
                hide(true);
                break;
            case R.id.btn_player_more:
                hide(true);
                break;
            case R.id.btn_player_download:
                download();
                break;
            case R.id.btn_player_share:
                share();

                break;
            case R.id.pause:
                if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

                    // In landscape the pause button toggles the record-time timer, restarting it
                    // from mCurrentPlaybackTime. In portrait it does nothing here.
                    if (mIsCalculatingTime) {
                        stopCalculateTime();
                    } else {
                        calculateTime(mCurrentPlaybackTime);
                    }
                }
                break;

            case R.id.btn_player_switch_landscape:                    //竖转横
                setLandspaceOrVertical(true);
                break;

        }
    }

    @Override
    public void onPerformClick(View v, VCallBack callBack) {
        switch (v.getId()) {
            case R.id.play_pause:
                playPause();
                if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (mIsCalculatingTime) {
                        stopCalculateTime();
                    } else {
                        calculateTime(mCurrentPlaybackTime);
                    }
                }
                if(callBack!=null){
                    // The callback receives a visibility value: GONE while playing, VISIBLE while
                    // paused, and GONE for every other status after the toggle.
                    if(mediaPlayerLib.getStatus() == AbsMediaPlayerLib.PLAYER_STATUS.PLAYER_PLAYING){
                        callBack.callBack(View.GONE);
                    }
                    else if(mediaPlayerLib.getStatus() == AbsMediaPlayerLib.PLAYER_STATUS.PLAYER_PAUSE){
                        callBack.callBack(View.VISIBLE);
                    }else{
                        callBack.callBack(View.GONE);
                    }
                }

                break;
            case R.id.more_menu_delete_layout:
                delete();
                break;

            case R.id.btn_delete://点击删除按钮事件

                showButtomMenu();
                break;

            default:
                super.onPerformClick(v, callBack);
                break;
        }
    }

    /**
     * 自动下载当前视频，并取消上一个未完成的视频
     */
    private void autoDownload() {
        // Acts only when auto download applies and the current position has no entry in the
        // downloaded map.
        if (isAutoDown()) {
            String curPath = getCurrentVideoPath();
            String downloadedPath = getDownloadedMap().get(getCurPos());
            if (downloadedPath == null) {
                // 取消上一个未完成的文件
                if (lastVideoPath != null && !StringUtils.isEmpty(lastVideoPath)) {
                    // The file name of videoPath is compared with lastVideoPath's, and the older
                    // download is cancelled only when the names differ and the last path resolves
                    // to a real path.
                    String lastFileName = FileUtils.getFileName(videoPath);
                    String curLastFileName = FileUtils.getFileName(lastVideoPath);
                    if (!lastFileName.equals(curLastFileName) && !StringUtils.isEmpty(getRealVideoPath(lastVideoPath))) {
                        List<VBaseFile> cancelList = new ArrayList<VBaseFile>(1);
                        VVideo videoExist = videoPlayBackMiniOneAndS601(lastVideoPath);
                        if (videoExist != null) {
                            videoExist.setIsCheck(true);
                            cancelList.add(videoExist);
                            mDownloadMgr.canel(cancelList);
                            VLog.v(TAG, "cancel, last origin path = " + lastVideoPath + ", VVideoPath = " + videoExist.getLocalUrl());
                        }
                    }
                }

                // 下载当前文件
                VVideo videoExist = videoPlayBackMiniOneAndS601(curPath);

                // Queues the current file only when it is not already a local file and a VVideo
                // record was found for it.
                if (!FileUtils.isFileExist(curPath) && videoExist != null) {// 下载
                    List<VBaseFile> downList = new ArrayList<VBaseFile>(1);
                    videoExist.setIsCheck(true);

                    downList.add(videoExist);
                    mDownloadMgr.download(downList);
                    VLog.v(TAG, "autoDown, origin path = " + curPath + ", VVideoPath = " + videoExist.getLocalUrl());
                }
            }
        }
    }

    private void download() {
        // The dialog is shown before the path checks and closed again when the method returns
        // early.
        showDownloadVideoDialog();
        String curRealPath = getRealVideoPath(videoPath);
        if (StringUtils.isEmpty(curRealPath)) {
            VLog.i(TAG, "download, real video path is empty");
            dismissDialog();
            return;
        }

        VVideo videoExist = videoPlayBackMiniOneAndS601(curRealPath);

        // For cloud albums the record is marked with type 7 and flagged urgent before it is
        // queued.
        if(((ImageAndVideoActivity) activity).isCloudAlbum && videoExist != null){
            videoExist.setType(7);
            videoExist.setIsUrgentFile(true);
        }
        if (videoExist != null) {
            List<VBaseFile> downList = new ArrayList<VBaseFile>(1);
            videoExist.setIsCheck(true);

            downList.add(videoExist);

            // Set before queuing so that any callback from the manager for this file already runs
            // in manual mode.
            mIsManualDownload = true;

            mDownloadMgr.download(downList);
            VLog.v(TAG, "download, origin path = " + videoPath + ", VVideoPath = " + videoExist.getLocalUrl());
            // If the player is already stopped, paused or ended, it is left alone and the flag
            // stays false, so restorePlay will not start playback that the user had stopped.
            if (mediaPlayerLib.getStatus() == AbsMediaPlayerLib.PLAYER_STATUS.PLAYER_PAUSE
                    || mediaPlayerLib.getStatus() == AbsMediaPlayerLib.PLAYER_STATUS.PLAYER_END
                    || mediaPlayerLib.getStatus() == AbsMediaPlayerLib.PLAYER_STATUS.PLAYER_STOP
                    || mediaPlayerLib.getStatus() == AbsMediaPlayerLib.PLAYER_STATUS.PLAYER_PLAYBACK_END) {
                VLog.v(TAG, "media player already pause");
                mPausedForDownload = false;
            } else {
                mediaPlayerLib.pause();
                mPausedForDownload = true;
                // The cover hides the paused frame during the download. restorePlay removes it.
                getActivity().showVideoCover(true, null, null, 0, 0);

            }
        } else {
            dismissDialog();
        }
    }

    /**
     * playPause toggles the state, so it only runs when download() paused the player.
     */
    private void restorePlay() {
        if (mPausedForDownload) {
            mPausedForDownload = false;
            playPause();
        }
        // The cover is hidden through the global UI handler whether or not playback was toggled,
        // so callers on any path clear it.
        VApplication.getApplication().globalUiHanlder.post(new Runnable() {
            @Override
            public void run() {
                getActivity().showVideoCover(false, null, null, 0, 0);
            }
        });

    }

    private VVideo videoPlayBackMiniOneAndS601(String videoPath) {
        // The database record is looked up first, but a playback-list entry with an identical
        // local URL takes precedence. That shared list object has its cache image URL cleared
        // before it is returned.
        VVideo videoExist = AppLib.getInstance().localResMgr.videoDao.queryByFilePath(videoPath);
        // 回看列表中有同路径的文件时优先使用
        if(getActivity().playbackVideos!=null && getActivity().playbackVideos.size()>0){
            for (VBaseFile baseFile:getActivity().playbackVideos) {
                if(baseFile.getLocalUrl().equals(videoPath)){
                    VVideo videoTemp = (VVideo) baseFile;
                    videoTemp.setCacheImgUrl("");
                    return videoTemp;
                }
            }
        }
        return videoExist;
    }

    /**
     * Playback is restored before the path check, so closing the dialog resumes a player that
     * download() paused.
     */
    private void cancelDownload() {
        restorePlay();
        String curRealPath = getRealVideoPath(videoPath);
        if (StringUtils.isEmpty(curRealPath)) {
            VLog.v(TAG, "cancel download, real video path is empty");
            return;
        }

        // Uses the same lookup as download() so the cancel request targets the same record that
        // was queued.
        VVideo videoExist = videoPlayBackMiniOneAndS601(curRealPath);
        if (videoExist != null) {
            List<VBaseFile> downList = new ArrayList<VBaseFile>(1);
            videoExist.setIsCheck(true);
            downList.add(videoExist);
            mDownloadMgr.canel(downList);
        }
    }

    private String getRealVideoPath(String videoPath) {
        if (videoPath != null && !StringUtils.isEmpty(videoPath)) {
            String realPath = videoPath.replace("file://", "");
            if (!realPath.startsWith("http")) {
                return realPath;
            } else {
                String[] videoPaths = getActivity().getVideoPaths();
                if (videoPaths != null && videoPaths.length > 0) {
                    String realFileName = FileUtils.getFileName(realPath);
                    int len = videoPaths.length;
                    for (int i = 0; i < len; i++) {
                        String tempRealFileName = FileUtils.getFileName(videoPaths[i]);
                        if(((ImageAndVideoActivity) activity).isCloudAlbum){
                            if(realFileName.equals(tempRealFileName)){
                                return videoPaths[i];
                            }
                        }else {
                            if (DeviceRouterService.getInstance().deviceRouter.isReturnPath(tempRealFileName, realFileName,getActivity().playbackVideos)) {
                                return videoPaths[i];
                            }
                        }

                    }
                }
            }
        }
        return "";
    }

    private void showDownloadVideoDialog() {
        // Each call builds a new dialog and overwrites mProgressDialog. The close button and the
        // back key both route to cancelDownload.
        mProgressDialog = new FileOperateProgressDialog(mContext, true);
        mProgressDialog.setCloseVisible(true);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressTitle(MessageFormat.format(mContext.getString(R.string.operate_file_percent), 0));
        mProgressDialog.setProgressDes(MessageFormat.format(mContext.getString(R.string.dialog_operate_file_des), mContext.getString(R.string.dialog_operate_file_download)));
        mProgressDialog.setCloseCallback(new VCallBack() {
            @Override
            public Object callBack(Object obj) {
                cancelDownload();

                return null;
            }
        });
        mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Acting only on ACTION_UP keeps one back press from cancelling twice. Returning
                // false leaves the dialog's own back handling in place.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    cancelDownload();
                }
                return false;
            }
        });
        mProgressDialog.show();

    }

    private void updateDownloadVideoDialog(int i) {
        // Updates arriving after the dialog was dismissed or replaced by null are dropped.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.setProgress(i, MessageFormat.format(mContext.getString(R.string.operate_file_percent), i));
        }
    }

    private void finishDownload() {
        // The field is nulled after the finish animation starts, so a later dismissDialog will not
        // close the dialog early.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.changeViewsWhenFinish(mContext.getString(R.string.dialog_download_finish_des));
            mProgressDialog.dismissTimeOut();
            mProgressDialog = null;
        }
    }

    private void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    private void share() {
        // Resolves the current VVideo into mVideo and returns early when no path is set.
        initVideo();
        if (videoPath == null) {
            VLog.e(TAG, "videoPath==null");
            return;
        }
    }

    private void delete() {

        // The path is captured when the dialog opens, so the confirm action deletes that file even
        // if the current video changes meanwhile.
        final String videoPathFinal = getCurrentVideoPath();
        SimpleDialog mDeleteDialog = new SimpleDialog(this.activity);
        mDeleteDialog.isBackCancel = true;
        mDeleteDialog.setSimpleDes(R.string.album_con_confirm_delete_file);
        mDeleteDialog.setSimpleDialogClickListener(new SimpleDialog.OnSimpleDialogClickListenerAdapter() {
            @Override
            public void onConfirm(SimpleDialog dialog) {
                super.onConfirm(dialog);
                // On success other screens are notified of the file change and the activity is
                // closed. On failure only a toast is shown.
                if (AppLib.getInstance().localResMgr.delteVideoFileByPath(videoPathFinal)) {
                    AppLib.getInstance().localResMgr.notifyMessage(GlobalMsgID.RESOURCE_WAIT_DOWNLOAD_FILE_CHANGE, null);
                    VToast.makeShort(R.string.album_msg_all_file_deleted);
                    activity.finish();
                } else {
                    VToast.makeShort(R.string.comm_file_del_failed);
                }
            }
        });
        mDeleteDialog.show();
    }

    public void setFragment(LocalPlayerFragment localPlayerFragment) {
        mLocalPlayerFragment = localPlayerFragment;
    }

    public void updateMenu(boolean isDown, boolean isSupportSr, boolean isAllowAction) {
        if (isDown) {
            mBtnDownload.setVisibility(View.GONE);
            mBtnShare.setVisibility(View.GONE);
        } else {
            mBtnDownload.setVisibility(View.GONE);
            mBtnShare.setVisibility(View.GONE);
        }
        // Download, share and more are all hidden whatever the arguments, and the layout is then
        // reapplied for the current orientation.
        mBtnMore.setVisibility(View.GONE);
        changeViewsShow(activity.getResources().getConfiguration().orientation);
    }


    private void updateCurTime(long currentTime) {
        updateTimeText(currentTimeText, currentTime, 0);
    }

    private void updateTotalTime(long totalTime) {
        updateTimeText(totalTimeText, totalTime, 0);
    }

    @Override
    protected void scheduleRefresh(boolean isFromTimer) {
        super.scheduleRefresh(isFromTimer);
        // Returns while the user is dragging the seek bar so the refresh does not overwrite the
        // drag position.
        if (isSeeking) {
            return;
        }
        mVideoDuration = mediaPlayerLib.getTotalTime();
        updateTotalTime(mVideoDuration);
        // The seek bar max is reset only when the duration changed. Current time is clamped to the
        // duration, e.g. 10500 ms on a 10000 ms video shows 10000.
        if(mediaPlayerLib.getTotalTime() != timeSeekBar.getMax())
            timeSeekBar.setMax((int) mVideoDuration);
        long curTime = mediaPlayerLib.getCurTime();
        if (curTime > mVideoDuration) {
            curTime = mVideoDuration;
        }
        updateCurTime(curTime);
        timeSeekBar.setProgress((int) curTime);
    }

    @Override
    public void setLandspaceOrVertical(boolean isClick) {
        // isClick is used as the landscape flag: true lays out the landscape controls, false the
        // portrait ones.
        super.setLandspaceOrVertical(isClick);
        hide(true);
        final boolean isLandspace = isClick;
        this.changeViewsShow(isLandspace ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT);
        // Auto-rotation is re-enabled 500 ms later on the global UI handler, after the layout
        // change above.
        VApplication.getApplication().globalUiHanlder.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.enableAutoGrivate(true, isLandspace);
            }
        }, 500);

        // In landscape the activity's title and bottom bars are hidden. In portrait they are shown
        // again.
        if(activity instanceof ImageAndVideoActivity && isLandspace){
            ((ImageAndVideoActivity)activity).setTitleAndBottomLayoutVisibility(View.GONE,true);
        }else if(activity instanceof ImageAndVideoActivity){
            ((ImageAndVideoActivity)activity).setTitleAndBottomLayoutVisibility(View.VISIBLE,false);
        }
    }

    /**
     * 根据横竖屏设置顶部信息显示/隐藏
     */
    private void changeViewsShow(int orientation) {
        // Portrait hides the title bar, the landscape button row and the landscape pause button,
        // and shows the switch button and the portrait pause button. Landscape does the reverse.
        mTitleBarLayout.setVisibility(orientation == Configuration.ORIENTATION_PORTRAIT ? View.GONE : View.VISIBLE);
        mLandscapeButtonLayout.setVisibility(orientation == Configuration.ORIENTATION_PORTRAIT ? View.GONE : View.VISIBLE);
        mBtnSwitchLandscape.setVisibility(orientation == Configuration.ORIENTATION_PORTRAIT ? View.VISIBLE : View.GONE);
        mBtnPause.setVisibility(orientation == Configuration.ORIENTATION_PORTRAIT ? View.GONE : View.VISIBLE);
        mBtnPausePortrait.setVisibility(orientation == Configuration.ORIENTATION_PORTRAIT ? View.VISIBLE : View.GONE);
        VLog.v(TAG, "changeViewsShow orientation = " + orientation + ", mpLib.getTotalTime() = " + mediaPlayerLib.getTotalTime()
                + ", mVideoDuration = " + mVideoDuration);
        // Falls back to the cached mVideoDuration when the player reports a total time of 0 or
        // less.
        updateTimeText(totalTimeText, (mediaPlayerLib.getTotalTime() > 0 ? mediaPlayerLib.getTotalTime() : mVideoDuration), 0);
        updateTimeText(currentTimeText, mediaPlayerLib.getCurTime(), 0);
        changeMediaCtrlButtonSize(orientation);
        changeSwitchButtonVisible();
        // Ends by showing the OSD menu, so every orientation change or download finish makes the
        // controls visible.
        setOsdMenuVisibile(true);
    }

    @Override
    public void setOsdMenuVisibile(boolean visible) {
        super.setOsdMenuVisibile(visible);
    }

    /**
     * 播放暂停按钮的尺寸改变,横竖屏的尺寸不同
     *
     * @param orientation
     */
    private void changeMediaCtrlButtonSize(int orientation) {
        boolean isPortrait = orientation == Configuration.ORIENTATION_PORTRAIT;
        // The surface pause button gets the same size as the pause button. changeSize skips it
        // while it is null.
        changeSize(mBtnPause, isPortrait ? PORTRAIT_PAUSE_SIZE : LANDSCAPE_PAUSE_SIZE);
        changeSize(mSurfacePauseBtn, isPortrait ? PORTRAIT_PAUSE_SIZE : LANDSCAPE_PAUSE_SIZE);
    }

    private void changeSize(View view, int newSize) {
        // Does nothing for a missing view or one without layout params. Otherwise width and height
        // are set to the same size.
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            return;
        }
        lp.width = newSize;
        lp.height = newSize;
        view.setLayoutParams(lp);
    }

    private void calculateRate() {
        // Takes a baseline sample so the first timer run, 500 ms later, can compute a rate. After
        // that it runs every 2000 ms.
        mLastRate = TrafficStats.getTotalRxBytes();
        mLastTime = System.currentTimeMillis();

        mRateTimer = new VTimer("rate_timer");
        mRateTimer.schedule(new RateTimerTask(LocalNewMediaController.this), 500, 2000);
    }

    /**
     * Holds the controller weakly so the timer does not keep it alive. The task ends its run early
     * once the controller has been collected.
     */
    private static final class RateTimerTask extends TimerTask {
        WeakReference<LocalNewMediaController> weakReference;

        RateTimerTask(LocalNewMediaController localNewMediaController) {
            weakReference = new WeakReference<>(localNewMediaController);
        }

        @Override
        public void run() {
            // Sampled before the reference check so the timing reflects when the run began.
            long time = TrafficStats.getTotalRxBytes();
            long currentTime = System.currentTimeMillis();
            if (weakReference.get() == null) {
                return;
            }
            // With no baseline (0) the first sample only records values. For example, 1048576
            // bytes over 2000 ms gives 1048576 * 1000 / 2000 = 524288 bytes per second, passed to
            // showFileSize with "/S" appended.
            if (weakReference.get().mLastRate != 0) {
                long rate = time - weakReference.get().mLastRate;// 两次采样之间接收的字节数
                long rate_time = currentTime - weakReference.get().mLastTime;// 两次采样之间的毫秒数
                // A clock that did not advance or went backwards falls back to the 2000 ms period
                // to avoid dividing by zero.
                if (rate_time <= 0) {
                    rate_time = 2000;
                }
                weakReference.get().mCurrentRate = FileUtils.showFileSize(rate * 1000 / rate_time) + "/S";
            }
            weakReference.get().mLastRate = time;
            weakReference.get().mLastTime = currentTime;
        }

    }

    public void startCalculateTime(String path) {
        // The start time is the create time taken from the file name plus the player's current
        // position. The label is updated right away, and the timer then keeps it running.
        long videoTime = SportUtils.getVideoCreateTimeByName(SportUtils.getVideoNameNoExByPath(path));
        long playBackTime = mediaPlayerLib.getCurTime();
        setCurrentTimeText(path, playBackTime);
        calculateTime(videoTime + playBackTime);
    }

    private void calculateTime(long currentStartTime) {
        // Stopping first guarantees that only one record-time timer runs. The first tick fires
        // immediately and then every 1000 ms.
        stopCalculateTime();
        mCurrentTimeTimer = new VTimer("current_timer");
        mCurrentTimeTimer.schedule(new CurrentTimeTask(LocalNewMediaController.this, currentStartTime), 0, 1000);
        mIsCalculatingTime = true;
    }

    /**
     * Ticks on the timer thread but does its work on the global UI handler. curTime holds the
     * player position from the previous tick and starts at 0, so the first tick only records a
     * baseline.
     */
    private static final class CurrentTimeTask extends TimerTask {
        WeakReference<LocalNewMediaController> weakReference;
        long curTime;
        long paybackTime;

        CurrentTimeTask(LocalNewMediaController localNewMediaController, long currentStartTime) {
            weakReference = new WeakReference<>(localNewMediaController);
            paybackTime = currentStartTime;
        }

        @Override
        public void run() {
            VApplication.getApplication().globalUiHanlder.post(new Runnable() {
                @Override
                public void run() {
                    if (weakReference.get() == null || weakReference.get().mediaPlayerLib == null) {
                        return;
                    }
                    long curTime = weakReference.get().mediaPlayerLib.getCurTime();
                    String path = null;
                    if(weakReference.get().activity instanceof ImageAndVideoActivity){
                        path = ((ImageAndVideoActivity)weakReference.get().activity).mCurrentVBaseFilePath.replace("file://", "");
                    }else {
                        if(weakReference.get().localPlayerFragment!=null){
                            path = weakReference.get().localPlayerFragment.getCurrentVideoPath().replace("file://", "");
                        }
                    }

                    float curTimeRange = curTime - CurrentTimeTask.this.curTime;
                    if (CurrentTimeTask.this.curTime != 0 && curTime != 0) {
                        // For S files the position delta is multiplied by 30, but only when it
                        // lies strictly between 0 and 2000 ms, so seeks and pauses add nothing.
                        // For example, a previous 5000 and a current 6000 add 30000 and label the
                        // position as 180000.
                        if (PlaybackFileInfo.isSFile(path)) {// S文件按30倍时间累加
                            if (curTimeRange < 2000 && curTimeRange > 0) {
                                paybackTime += curTimeRange * 30;
                                weakReference.get().setCurrentTimeText(path, curTime * 30);
                            }
                        } else {
                            // Other files add the raw delta, which can be negative after a
                            // backward seek.
                            paybackTime += curTimeRange;
                            weakReference.get().setCurrentTimeText(path, curTime);
                        }
                    }
                    CurrentTimeTask.this.curTime = curTime;
                    // Integer division stores whole seconds, e.g. 12345 becomes 12.
                    weakReference.get().mCurrentPlaybackTime = paybackTime / 1000;
                }
            });
        }
    }

    private void stopCalculateRate() {
        // Cancelling and nulling makes repeated calls harmless.
        if (mRateTimer != null) {
            mRateTimer.cancel();
            mRateTimer = null;
        }
    }

    public void stopCalculateTime() {
        // Public because the handler for code 265 and outside callers stop the label timer.
        mIsCalculatingTime = false;
        if (mCurrentTimeTimer != null) {
            mCurrentTimeTimer.cancel();
            mCurrentTimeTimer = null;
        }
    }

    /**
     * Notified with the local file URL after the current video finishes downloading.
     */
    public interface OnUpdateViewsListener {
        void onViewsUpdate(String videoPath);
    }

    private void initVideo() {
        if (videoPath == null) {
            return;
        }
        String curPath = videoPath.replace("file://", "");
        // The record is looked up again only when the path differs from the cached one.
        if (mVideo == null || !curPath.equals(mVideo.getLocalUrl())) {
            mVideo = videoPlayBackMiniOneAndS601(curPath);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public void setDevice(Device device) {
        mDevice = device;
    }

    @Override
    protected int getPlayingIconRes() {
        return R.drawable.player_sel_pause;
    }

    @Override
    protected int getIdleIconRes() {
        return R.drawable.ic_play_shadow_normal;
    }

    @Override
    public void showPre() {
        super.showPre();
    }

    @Override
    public void hide(boolean removeMessage) {
        // Ignores removeMessage and does not call the base class, so hiding only affects the OSD
        // menu.
        setOsdMenuVisibile(false);
    }

    ///////  ↓  -----------------------------------小工具封装-----------------------------------

    /**
     * 还原自动下载状态
     */
    private void restoreAutoDown() {
        // Runs on a VThreadPool thread, so destroy() returns without waiting for it. Nothing
        // happens when no device was set.
        VThreadPool.start(new VRunnable("restoreAutoDown_thread") {
            @Override
            public void vrun() {
                if(mDevice == null) {
                    return;
                }
                if (isAutoDown()) {
                    updateAutoDown(true);
                }
                restoreOtherResourceDownloading();
            }
        });
    }

    public void setPlayerWaitView(View view) {
        mPlayerWaitView = view;
    }

    private boolean isAutoDown() {
        // Dereferences mDevice, so callers need a device set. Playback-intent sessions and cloud
        // albums never auto download.
        return mDevice.isAutoDown && !mIsSpecialCam && !((ImageAndVideoActivity) activity).isCloudAlbum;
    }


    private void changeSwitchButtonVisible() {
    }

    private void updateAutoDown(boolean isReturnVideoPage) {
    }

    /**
     * A static class so the queued task does not hold the controller. It switches the device's
     * super download mode and logs the result.
     */
    private static final class SuperDownloadRunnable extends VRunnable {
        Device device;
        boolean openSuperDownload;

        SuperDownloadRunnable(String taskName, Device device, boolean openSuperDownload) {
            super(taskName);
            this.device = device;
            this.openSuperDownload = openSuperDownload;
        }

        @Override
        public void vrun() {

            boolean result = AppLib.getInstance().devMgr.setSuperDownloadEnable(device.getCurConnectDev(), openSuperDownload);
            VLog.v(TAG, "isOpenSuperDownload = " + openSuperDownload + ", result = " + result);
        }
    }

    private void restoreOtherResourceDownloading() {
        // Turns super download off in the background and drops the device download manager's stop
        // listener before resuming work.
        if (mDevice == null || mDevice.getCurOprDev() == null) {
            return;
        }

        VThreadPool.start(new SuperDownloadRunnable("super_download", mDevice, false));

        DeviceDownloadMgr deviceDownloadMgr = AppLib.getInstance().localResMgr.downMgr.getDeviceDownloadMgr(mDevice.getCurOprDev());
        if (deviceDownloadMgr != null) {
            deviceDownloadMgr.cancelDownLoadStopLitener();
        }

        // With auto download on, lock-video downloading resumes on the current device and, for a
        // hardware-associated pair, on its partner. Devices not associated by hardware restart the
        // whole download manager instead, with failures only logged.
        if (mDevice.getCurOprDev().isAutoDown && deviceDownloadMgr != null) {
            deviceDownloadMgr.onStopDownLoadingLockVideo();
            if (mDevice.isAssociateByHard()) {// 重启双通道下载
                DeviceDownloadMgr deviceDownMgr = null;
                // When the current device reports isPostCamDev, the partner is mDevice itself,
                // otherwise mDevice.getSlaveDev().
                if (mDevice.getCurOprDev().isPostCamDev()) {
                    deviceDownMgr = AppLib.getInstance().localResMgr.downMgr.getDeviceDownloadMgr(mDevice);
                } else {
                    deviceDownMgr = AppLib.getInstance().localResMgr.downMgr.getDeviceDownloadMgr(mDevice.getSlaveDev());
                }
                if (deviceDownMgr != null) {
                    deviceDownMgr.onStopDownLoadingLockVideo();
                }
            } else {
                VLog.i(TAG, "deviceDownloadMgr==null restart all");
                try {
                    AppLib.getInstance().localResMgr.downMgr.start(null);
                } catch (Exception e) {
                    VLog.e(TAG, e);
                }
            }
        }
        // Thumbnail downloading restarts for the current device, and for associated pairs also on
        // the same partner chosen as above.
        PlaybackMgr deviceMgr = AppLib.getInstance().liveMgr.getDevPlaybackMgr(mDevice.getCurOprDev());
        if (deviceMgr != null) {
            deviceMgr.startDownloadThumbTask(mDevice.getCurOprDev());
        }
        if (mDevice.isAssociateByHard()) {
            if (mDevice.getCurOprDev().isPostCamDev()) {
                deviceMgr = AppLib.getInstance().liveMgr.getDevPlaybackMgr(mDevice);
                if (deviceMgr != null) {
                    deviceMgr.startDownloadThumbTask(mDevice);
                }
            } else {
                deviceMgr = AppLib.getInstance().liveMgr.getDevPlaybackMgr(mDevice.getSlaveDev());
                if (deviceMgr != null) {
                    deviceMgr.startDownloadThumbTask(mDevice.getSlaveDev());
                }
            }
        }
    }

    private boolean isVideoDownloaded(String videoPath) {
        return getActivity().isVideoDownloaded(videoPath);
    }


    private LocalPlayerFragment getActivity() {
        // Returns the fragment set in the constructor, and the path, position and download helpers
        // below read their state through it.
        return localPlayerFragment;
    }

    private String getCurrentVideoPath() {
        return getActivity().getCurrentVideoPath();
    }

    private int getCurPos() {
        return getActivity().getCurPos();
    }


    private SparseArray<String> getDownloadedMap() {
        // destroy() nulls the map, so it is recreated here for any callback that arrives
        // afterwards.
        if (mDownloadedVideoMap == null) {
            mDownloadedVideoMap = new SparseArray<String>();
        }
        return mDownloadedVideoMap;
    }

    ///////  ↑  -----------------------------------小工具封装-----------------------------------

    public boolean isManualDownloading() {
        // Stays true from download() until the listener's finish, error or cancel callback clears
        // it.
        return mIsManualDownload;
    }

    public void stop() {
        // Both timers are cancelled and the player is paused. resume() reverses this only when the
        // flag below is set.
        stopCalculateRate();
        stopCalculateTime();
        mIsStopCalculate = true;
        mediaPlayerLib.pause();
    }

    public void resume() {
        if (mIsStopCalculate) {
            mIsStopCalculate = false;
            calculateRate();
            // The record-time timer restarts from mCurrentPlaybackTime, the value the last tick
            // stored.
            calculateTime(mCurrentPlaybackTime);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // The dialog is closed and the timers cancelled before the listener is unregistered, so no
        // download callback can update the dialog afterwards.
        dismissDialog();
        stopCalculateRate();
        stopCalculateTime();
        mDownloadMgr.unRegisterListener(mFileDownloadListener);
        // Device download state is restored in the background before the local map is released.
        restoreAutoDown();
        if (mDownloadedVideoMap != null) {
            mDownloadedVideoMap.clear();
            mDownloadedVideoMap = null;
        }

    }

    public void setOnUpdateViewsListener(OnUpdateViewsListener onUpdateViewsListener) {
        mOnUpdateViewsListener = onUpdateViewsListener;
    }

    private void setCurrentTimeText(String path, long time) {
        // Edited files take their time from a timestamp in the file name. A 13-character value is
        // read as epoch milliseconds, a 14-character one is parsed as yyyyMMddHHmmss, and other
        // lengths leave the label unchanged.
        if (SportUtils.isEditedFile(path)) {
            String timeStr = SportUtils.getEditedFileTimestamp(path);
            if (timeStr != null) {
                VLog.v(TAG, "isEdited, time = " + timeStr);
                String timeText = null;
                if (timeStr.length() == 13) {
                    timeText = TimeUtils.getTimePlayBackSeekBar(Long.valueOf(timeStr), true);
                } else if (timeStr.length() == 14) {
                    try {
                        Date lastCreateTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).parse(timeStr);
                        // The 14-character form passes mIsSpecialCam as the formatting flag, while
                        // the 13-character and plain forms always pass true.
                        timeText = TimeUtils.getTimePlayBackSeekBar(lastCreateTime.getTime(), mIsSpecialCam);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        mTvCurRecordTime.setText("");
                    }
                }
                if (timeText != null) {
                    mTvCurRecordTime.setText(timeText);
                }
            } else {
                mTvCurRecordTime.setText("");
            }
        } else {
            // Plain files show the create time from the name plus the given time offset.
            long playBackFileTime = SportUtils.getVideoCreateTimeByName(SportUtils.getVideoNameNoExByPath(path)) + time;
            String timeText = TimeUtils.getTimePlayBackSeekBar(playBackFileTime, true);
            mTvCurRecordTime.setText(timeText);
        }
    }

    /**
     * 创建底部菜单
     *
     */
    private void showButtomMenu(){
        // The bottom menu is built once and reused. Any click dismisses it, and the delete row
        // also opens the delete confirmation.
        if(bottomDialog==null){
            View.OnClickListener listener = new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if (id == R.id.tv_local_player_bottom_delete){
                        delete();
                    }
                    bottomDialog.dismiss();
                }
            };
            View contentView = View.inflate(activity,R.layout.local_activity_bottom_layout, null);
            contentView.findViewById(R.id.tv_local_player_bottom_delete).setOnClickListener(listener);
            bottomDialog = new BottomDialog(activity,contentView);
            bottomDialog.setOutsideTouchDismiss(true);
        }
        bottomDialog.show();
    }
}
