package com.bririrex.app.ui.fragment;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.Nullable;

import com.cam.ddpplugins50pro.R;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.GlobalConfig;
import com.bririrex.app.sdk.GlobalMsgID;
import com.bririrex.app.sdk.bz.albummgr.mode.VBaseFile;
import com.bririrex.app.sdk.bz.albummgr.mode.VVideo;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.bz.devmgr.router.DeviceRouterService;
import com.bririrex.app.sdk.framework.DevApiTypeMgr;
import com.bririrex.app.sdk.framework.IMsgObserver;
import com.bririrex.app.sdk.player.AbsMediaPlayerLib;
import com.bririrex.app.sdk.player.MediaPlayerFactory;
import com.bririrex.app.sdk.player.NativeMediaPlayerLib;
import com.bririrex.app.sdk.transport.constant.NetworkContast;
import com.bririrex.app.sdk.transport.model.HttpConnInfo;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.OSUtils;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.VCallBack;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.bean.VTask;
import com.bririrex.app.ui.activity.AbsActionbarActivity;
import com.bririrex.app.ui.activity.ImageAndVideoActivity;
import com.bririrex.app.ui.player.LocalNewMediaController;
import com.bririrex.app.ui.player.MediaCtrlLineLayouter;
import com.bririrex.app.ui.util.VToast;
import com.bririrex.app.ui.util.p2p.P2PManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener and as a message observer. It registers with the video,
 * local-resource and live managers in onCreateView and unregisters from all three in onDestroy.
 */
public class LocalPlayerFragment extends AbsPlayerFragment implements View.OnClickListener, IMsgObserver {

    private static final String TAG = "LocalPlayerFragment";

    /**
     * Argument key for a serialized VBaseFile that, for the special-camera list, replaces the
     * database lookup when building the playback URL.
     */
    public static final String VBASE_FILE = "vbase_file";
    public static final String IS_PLAYBACK = "is_playback";
    public static final String IS_SPECIAL_CAM = "is_special_cam";
    /**是否是云相册*/
    public static final String KEY_KEY_IS_CLOUD_ALBUM = "key_key_is_cloud_album";
    /**云相册文件id*/
    public long cloudAlbumID;
    /**云相册缩略图URL*/
    private String cloudAlbumThumbUrl;
    /**
     * When true, getPlaybackFileUrl skips the device router and falls back to the file's remote
     * URL.
     */
    public boolean isCloudAlbum;
    private long fileListKey;
    private Device mDevice;
    /**
     * Paths from the "extra" argument. They are indexed by curPos without null or bounds checks,
     * so the array must be non-empty and curPos must stay in range.
     */
    private String[] allVideoPaths;
    /** 回放列表 */
    public List<VBaseFile> playbackVideos = new ArrayList<>();
    /** 是否是专业相机列表跳转而来的*/
    private boolean isSpecialCam;
    private boolean isPlayback;
    /**
     * Used only when isSpecialCam is set: setupPlayer compares its local URL with the activity's
     * current path, and getPlaybackFileUrl builds the URL from it.
     */
    public VBaseFile isSpecialCamCurrentVbaseFile;

    /**
     * Set by mediaCtrlPlay and cleared on a tab change; onResume restarts playback only while it
     * is true.
     */
    public boolean isStartAnlyData;
    /**
     * Set in onStop and cleared in onResume, so a resume restarts playback only after a real stop.
     */
    private boolean isOnStop;
    /**
     * Position saved by onPause while playing; -1 means nothing to restore.
     */
    private long lastPos = -1;
    private ViewStub viewStub;
    // 当前视频播放索引
    private int curPos = -1;

    /** 是否支持超分 */
    private Map<String, Boolean> supportSrMap = new HashMap<String, Boolean>();
    /**
     * Built in initIntent from the device's API type, IP address and the fixed HTTP port; it stays
     * empty when there is no device.
     */
    private HttpConnInfo connInfo;
    private ViewGroup controlSurfaceView;
    /**
     * Counts consecutive failed video-size callbacks and is reset to 0 on success or after the
     * third failure.
     */
    private int retryTime;
    /**
     * Re-sends the current path to the controller with mode 1 for http and 2 otherwise. It is
     * posted 300 ms after a failed size callback and removed in onDestroy.
     */
    private Runnable retryRunnable = new Runnable() {

        @Override
        public void run() {
            if (mediaController != null) {
                // 1: http 地址，2: 本地文件
                mediaController.setMediaPath(videoPath, isStartWithHttp(videoPath) ? 1 : 2);
            }
        }
    };

    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            // Cache-progress update carrying "cache_value" in a Bundle. At 100 or more, a hide is
            // scheduled 1.5 s later through message 515. Below that, the spinner is shown only for
            // http paths that are not being downloaded manually. For example, 40 on an http path
            // shows the spinner, and 100 hides it after 1500 ms.
            case 259:
                boolean isManualDownload = mediaController != null
                        && ((LocalNewMediaController) mediaController).isManualDownloading();
                // During a manual download the spinner is hidden whatever the value, and the else
                // branch below will not show it again.
                if (isManualDownload && waitProgress.getVisibility() == View.VISIBLE) {
                    waitProgress.setVisibility(View.GONE);
                }

                Bundle dataBundle = (Bundle)msg.obj;
                int value = dataBundle.getInt("cache_value");
                if (value >= 100) {
                    //缓冲结束，延时隐藏缓冲框
                    if (waitProgress.getVisibility() == View.VISIBLE || frameSurfaceView.videoCover.getVisibility() == View.VISIBLE) {
                        // The delay lets the last buffered frames appear before case 515 hides the
                        // spinner.
                        playerHandler.sendEmptyMessageDelayed(515, 1500);
                    }
                } else {
                    //显示缓冲框
                    if (waitProgress.getVisibility() != View.VISIBLE && videoPath != null && !StringUtils.isEmpty(videoPath) &&
                            isStartWithHttp(videoPath) && !isManualDownload) {
                        waitProgress.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 515:
                if (waitProgress.getVisibility() == View.VISIBLE) {
                    waitProgress.setVisibility(View.GONE);
                }
                break;
            // Hides the cover image through showVideoCover's non-override branch.
            case 274:
                showVideoCover(false, null, null, 0, 0);
                break;
            default:
                break;
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the arguments first, so device, paths, curPos and videoPath are set before the
        // base view is created.
        initIntent();
        // Each of these registrations is undone by unRegister(this) in onDestroy.
        AppLib.getInstance().videoMgr.register(GlobalMsgID.SR_LOAD_DATA_SUCCESS, this);
        AppLib.getInstance().videoMgr.register(GlobalMsgID.SR_FIRST_LOAD_AND_CAR_DATA_UPDATE, this);
        AppLib.getInstance().videoMgr.register(GlobalMsgID.LOCAL_PLAY_PLAY, this);
        AppLib.getInstance().videoMgr.register(GlobalMsgID.TAB_CHANGE_LOCAL_PLAY_CHANGE, this);
        AppLib.getInstance().localResMgr.register(GlobalMsgID.MAP_VISIBLE, this);

        AppLib.getInstance().localResMgr.register(GlobalMsgID.MAP_GONE, this);
        
        AppLib.getInstance().liveMgr.register(GlobalMsgID.PLAYER_FRAME_LAYOUT_INIT, this);
        
        AppLib.getInstance().localResMgr.register(GlobalMsgID.SR_STYLE_CHANGE, this);

        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stops the shared thumbnail loader while this player is visible.
        if (null != AppLib.getInstance().localResMgr.thumbUtil) {
            AppLib.getInstance().localResMgr.thumbUtil.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only if playback had started and the fragment was stopped. mediaCtrlPlay then
        // sets the path again and seeks to lastPos if onPause saved one.
        if (mediaController != null && isStartAnlyData && isOnStop) {
            VLog.v(TAG, " if (mediaCtrl != null && isStartAnlyData)");
            ((LocalNewMediaController) mediaController).resume();
            isOnStop = false;
            mediaCtrlPlay();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The position is saved only when the player was actually playing, so pausing an
        // already-paused video leaves lastPos at -1.
        if (mediaPlayerLib != null && mediaPlayerLib.getStatus() == AbsMediaPlayerLib.PLAYER_STATUS.PLAYER_PLAYING) {
            lastPos = mediaPlayerLib.getCurTime();
            mediaPlayerLib.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Lets onResume tell a return from background apart from a plain pause.
        isOnStop = true;
        if (mediaController != null && mediaController.isSupportHide()) {
            mediaController.hide(false);
        }

        if (mediaController != null) {
            ((LocalNewMediaController) mediaController).stop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        VLog.v(TAG, "onDestroyView");
        viewStub = null;
    }

    @Override
    public void onDestroy() {
        // Removes any pending retry first, so it cannot touch the controller after the fragment is
        // destroyed.
        playerHandler.removeCallbacks(retryRunnable);
        super.onDestroy();
        AppLib.getInstance().videoMgr.unRegister(this);
        AppLib.getInstance().localResMgr.unRegister(this);
        AppLib.getInstance().liveMgr.unRegister(this);
        verticalShowView.destroy();
    }

    int lastOrientation = -1;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Ignores repeated callbacks for the same orientation; -1 marks the first call, which is
        // always handled.
        if (lastOrientation != -1 && lastOrientation == newConfig.orientation) {
            return;
        }
        lastOrientation = newConfig.orientation;
        if (mediaPlayerLib != null) {
            mediaPlayerLib.updateZoomMode();
        }
        if (mediaController != null) {
            // Play-time calculation runs only in landscape and is stopped when returning to
            // portrait.
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                ((LocalNewMediaController) mediaController).stopCalculateTime();
            } else {
                ((LocalNewMediaController) mediaController).startCalculateTime(videoPath);
            }
        }
        playerFrameLayout.updateByFigurationChanged(newConfig);
        if (playerFrameLayout != null && playerFrameLayout.frameSurface != null) {
            playerFrameLayout.frameSurface.dismissMenuPop();
        }
        if (mediaController != null) {
            updateFrameVerShowView();
            mediaController.setLandspaceOrVertical(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Reads device, flags, paths and position from the arguments, then picks the initial
     * videoPath. For special-camera launches, the live manager's playback videos for the device
     * (and its slave device, if associated) are merged and sorted in natural order.
     */
    private void initIntent() {
        Bundle arg = getArguments();
        P2PManager.getInstance();
        mDevice = P2PManager.device;
        isSpecialCam = arg.getBoolean(IS_SPECIAL_CAM, false);
        fileListKey = arg.getLong("file_list_key", 0);
        isPlayback = arg.getBoolean(IS_PLAYBACK, false);
        isSpecialCamCurrentVbaseFile = ((VBaseFile)arg.getSerializable(VBASE_FILE));
        isCloudAlbum =  arg.getBoolean(KEY_KEY_IS_CLOUD_ALBUM,false);
        if(isSpecialCam){
            playbackVideos.addAll(AppLib.getInstance().liveMgr.getPlaybackVideo(mDevice));
            if (mDevice.isAssociated()) {
                playbackVideos.addAll(AppLib.getInstance().liveMgr.getPlaybackVideo(mDevice.getSlaveDev()));
            }
            Collections.sort(playbackVideos);
        }
        allVideoPaths = arg.getStringArray("extra");
        curPos = arg.getInt("position", 0);

        connInfo = new HttpConnInfo();
        if (mDevice != null) {
            connInfo.httpUrlPre = DevApiTypeMgr.getInstance().getHttpUrlPre(mDevice.devApiType);
            connInfo.ipAddr = mDevice.ipAddrStr;
            connInfo.port = NetworkContast.HTTP_PORT;
        }

        // Launched by a third party: the given path is used as is, with no download check and no
        // activity refresh.
        if (arg.getString("schema") != null) {// 第三方调起
            videoPath = allVideoPaths[curPos];
        } else {
            // 如果视频已经下载过了，播放本地视频
            if (isVideoDownloaded(allVideoPaths[curPos])) {
                videoPath = "file://" + allVideoPaths[curPos];
            } else {
                videoPath = getPlaybackFileUrl(curPos);
            }
            ((ImageAndVideoActivity) getActivity()).updateDownloadedViews();
        }
        // 获取当前视频数据库对象
        curVideoFile = (VVideo) getDatabaseFile(allVideoPaths[curPos]);

        VLog.i(TAG, "initMpLib, will play video path = " + OSUtils.getAnonymityLog(videoPath,25));
        // On auto-download devices, a local file without a finished database record counts as
        // partial and is deleted. For example, a record with isDownFinish false removes
        // allVideoPaths[curPos].
        if ((mDevice != null) && (mDevice.isAutoDown) && ((curVideoFile == null) || !curVideoFile.getIsDownFinish())) {
            FileUtils.deleteFile(allVideoPaths[curPos]);
        }
    }

    /**
     * Builds the player through the factory with hardware decoding and playback mode. Only the
     * native implementation receives videoSizeCallback, so the retry logic applies only to that
     * player.
     */
    @Override
    protected void createMediaPlayer() {
        mediaPlayerLib = MediaPlayerFactory.getMediaPlayerLib(surfaceView, getActivity(), 16,false);
        mediaPlayerLib.init();
        mediaPlayerLib.setHwDecodeMode(true);
        mediaPlayerLib.setPlayBack(true);
        if (mDevice != null) {
            // Uses the data port of the device currently being operated, which may differ from
            // mDevice itself.
            mediaPlayerLib.setAvDataPort(mDevice.getCurOprDev().avDataPort);
        }
        if (mediaPlayerLib instanceof NativeMediaPlayerLib) {
            ((NativeMediaPlayerLib) mediaPlayerLib).setVideoSizeCallback(videoSizeCallback);
        }
        mediaPlayerLib.setShowSurfaceViewBottom(true);
        mediaPlayerLib.setCurAspectRatio(2);
    }

    /**
     * Inflates the OSD layout into the control surface and wires a LocalNewMediaController to the
     * player, wait view, device and this fragment. In landscape, playback analysis starts at once
     * instead of waiting for portrait setup.
     */
    @Override
    protected void initController() {
        controlSurfaceView = (ViewGroup) playerView.findViewById(R.id.control_surface_view);
        controlSurfaceView.removeAllViews();
        View localTwoLayout = null;
        try {
            localTwoLayout = View.inflate(getActivity(), R.layout.local_player_osd_layout, null);
        } catch (OutOfMemoryError e) {
            System.gc();
            localTwoLayout = View.inflate(getActivity(), R.layout.local_player_osd_layout, null);
        } catch (Exception e){
            VLog.e(TAG,e);
        }
        // Without an OSD layout the controller cannot be built, so the host activity is closed.
        if(localTwoLayout == null){
            getActivity().finish();
            return;
        }
        controlSurfaceView.addView(localTwoLayout);
        mediaController = new LocalNewMediaController((AbsActionbarActivity) getActivity(), mediaPlayerLib,
                controlSurfaceView, this);
        mediaController.init();

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// 判断横竖屏
            curVideoFile = (VVideo) getDatabaseFile(allVideoPaths[curPos]);
            ((LocalNewMediaController) mediaController).startCalculateTime(videoPath);
            analysisSport();
        }
        ((LocalNewMediaController) mediaController).setOnUpdateViewsListener(new LocalNewMediaController.OnUpdateViewsListener() {

            // Called with the new path when the controller's view state changes. The cached record
            // is marked finished, so later checks treat the video as downloaded, and the menu and
            // vertical button are refreshed.
            @Override
            public void onViewsUpdate(String videoPath) {
                ((ImageAndVideoActivity) getActivity()).updateDownloadedViews();
                if (null == curVideoFile) {
                    curVideoFile = (VVideo) getDatabaseFile(allVideoPaths[curPos]);
                }
                curVideoFile.setIsDownFinish(true);
                LocalPlayerFragment.this.videoPath = videoPath;
                updateFrameVerShowView();
            }
        });
        ((LocalNewMediaController) mediaController).setDevice(mDevice);
        ((LocalNewMediaController) mediaController).setPlayerWaitView(waitProgress);
        ((LocalNewMediaController) mediaController).setFragment(this);

        ((MediaCtrlLineLayouter) controlSurfaceView).setMediaCtrl(mediaController);
        ((MediaCtrlLineLayouter) controlSurfaceView).setmFrameSurfaceView(frameSurfaceView);
    }

    private void initViews() {
        showVideoCover(true, null, null, 0, 0);

        // A tap on the background first dismisses an open file-info popup; otherwise it toggles
        // the activity's title and bottom bars.
        playerView.findViewById(R.id.view_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof ImageAndVideoActivity) {
                    if (((ImageAndVideoActivity) getActivity()).popupWindowFileInfo != null && ((ImageAndVideoActivity) getActivity()).popupWindowFileInfo.isShowing()) {
                        ((ImageAndVideoActivity) getActivity()).popupWindowFileInfo.dismiss();
                        return;
                    }
                    ((ImageAndVideoActivity) getActivity()).setTitleAndBottomLayoutVisibility((((ImageAndVideoActivity) getActivity()).mTitleBarLayout.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE, false);
                }
            }
        });
    }

    private void updateFrameVerShowView(){
        updateMediaCtrlMenu();
        updateFrameVerBtn();
    }

    /**
     * SR support defaults to false when the map has no entry for the current path. For
     * special-camera files, actions stay disabled until the download finishes; for example, not
     * downloaded gives updateMenu(false, false, false).
     */
    private void updateMediaCtrlMenu(){
        Boolean isSupport = supportSrMap.get(allVideoPaths[curPos]);
        boolean isDown = isVideoDownloaded(allVideoPaths[curPos]);
        boolean isAllowAction = true;
        if (isSpecialCam) {
            if(!isDown) // 表示没下载完成
                isAllowAction = false;
        }
        if (mediaController != null) {
            ((LocalNewMediaController) mediaController).updateMenu(isDown, isSupport != null ? isSupport.booleanValue() : false,
                    isAllowAction);
        }
    }

    private void updateFrameVerBtn() {
        // The vertical-mode view is shown only in portrait.
        boolean landspace = verticalShowView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        verticalShowView.setVisibility(landspace ? View.GONE : View.VISIBLE);
    }

    /**
     * With override, a background VTask loads the thumbnail and then shows it. It calls
     * setupPlayer unless the activity has already auto-played. Without override, the cover is
     * simply hidden.
     */
    @Override
    public void showVideoCover(boolean override, String mediaPath, String aliaName, int nowTotal, int nowIndex) {
        if (frameSurfaceView == null || frameSurfaceView.videoCover == null) {
            return;
        }
        if (override) {
            new VTask() {
                @Override
                protected Object doBackground(Object arg0) {
                    return loadBitmap(arg0);
                }

                @Override
                protected void doPost(Object result) {
                    showBitmap((Bitmap) result);
                }

                protected Bitmap loadBitmap(Object arg0) {
                    Bitmap thumbnail = null;
                    try {

                        // The thumbnail is always taken from the first path in the list, not from
                        // curPos.
                        thumbnail = ((ImageAndVideoActivity) getActivity()).getBitmap(allVideoPaths[0],
                                frameSurfaceView.videoCover);
                    } catch (OutOfMemoryError e) {
                        System.gc();
                    }
                    return thumbnail;
                }

                protected void showBitmap(Bitmap result) {
                    if (result != null) {
                        frameSurfaceView.videoCover.setVisibility(View.VISIBLE);
                        frameSurfaceView.videoCover.setImageBitmap(result);
                    }
                    if ((getActivity() != null) && !((ImageAndVideoActivity) getActivity()).isAutoPlayed) {
                        LocalPlayerFragment.this.setupPlayer();
                    }
                }
            };
        } else {
            frameSurfaceView.videoCover.setVisibility(View.GONE);
        }
    }

    /**
     * 获取对应文件的数据库对象
     */
    private VBaseFile getDatabaseFile(String path){
        // Each successful lookup also updates cloudAlbumID and cloudAlbumThumbUrl as a side
        // effect; a missing record returns null and leaves them unchanged.
        VVideo video = AppLib.getInstance().localResMgr.videoDao.queryByFilePath(path);
        if(video == null){
            return null;
        }
        cloudAlbumID = video.getCloudAlbumId();
        cloudAlbumThumbUrl = video.getThumUrl();
        return video;
    }

    /**
     * 视频是否已经下载
     */
    public boolean isVideoDownloaded(String path) {
        // A path counts as downloaded only if the file exists on disk and its database record is
        // marked finished. An http path never counts, even though the change notification below
        // may still be sent.
        boolean isStartWithHttp = isStartWithHttp(path);
        VVideo tmpVideo = (VVideo) getDatabaseFile(path);
        VLog.v(TAG, "tmpVideo = " + tmpVideo);
        boolean isDownFinish = new File(path).exists() && (tmpVideo != null && tmpVideo.getIsDownFinish());
        VLog.v(TAG, "isStartWithHttp = " + isStartWithHttp + ", isDownFinish = " + isDownFinish + ", path = " + path);
        // Notifies the resource manager every time a finished download is found, so each call to
        // this method can emit this message.
        if (isDownFinish) {
            AppLib.getInstance().localResMgr.notifyMessage(GlobalMsgID.RESOURCE_WAIT_DOWNLOAD_FILE_CHANGE, null);
        }
        return !isStartWithHttp && isDownFinish;
    }

    private boolean isStartWithHttp(String path) {
        // Null or empty gives false; any "http" prefix, including https, gives true.
        return path != null && !StringUtils.isEmpty(path) && path.startsWith("http");
    }

    /**
     * 获取回放文件播放路径
     */
    private String getPlaybackFileUrl(int i) {
        // Order of preference: the device router's playback URL (not for cloud albums, and only
        // when a router exists), then the file's remote URL, else null. For example, a cloud-album
        // file with a remote URL returns that URL.
        VBaseFile vbaseFile = null;
        if(isSpecialCam){
        	vbaseFile = isSpecialCamCurrentVbaseFile;
        }else{
        	vbaseFile = getDatabaseFile(allVideoPaths[i]);	
        }
        if(!isCloudAlbum&&vbaseFile!=null&&DeviceRouterService.getInstance().deviceRouter!=null){
        	return DeviceRouterService.getInstance().deviceRouter.getPlayBackFileUrl(connInfo,vbaseFile);
        }else if(vbaseFile!=null&&vbaseFile.getRemoteUrl()!=null){
        	return vbaseFile.getRemoteUrl();
        }
        return null;
    }

    /**
     * Database record for the current video; it is null when the path has no record.
     */
    public VVideo curVideoFile;

    /**
     * Chooses the local file when the record's local URL exists and storage permission is granted,
     * otherwise the playback URL. It then hides the play button, shows the vertical view and
     * starts playback.
     */
    private void analysisSport() {
        if (curVideoFile != null && new File(curVideoFile.getLocalUrl()).exists() && AppLib.getInstance().localResMgr.hasStoragePermission) {
            videoPath = "file://" + allVideoPaths[curPos];

        } else {
            videoPath = getPlaybackFileUrl(curPos);
        }
        frameSurfaceView.ivFrameSurfacePlayButton.setVisibility(View.GONE);
        verticalShowView.setVisibility(View.VISIBLE);
        updateFrameVerShowView();
        VLog.v(TAG, "isStartAnlyData:" + isStartAnlyData);
        mediaCtrlPlay();
    }

    /**
     * 获取总的视频数量
     */
    public int getVideoNum() {
        return allVideoPaths.length;
    }

    /**
     * 获取下个视频播放路径
     */
    public String getNextVideoPath() {
        // Clamps at the last index, so at the end of the list the same video comes back. For
        // example, length 3 and curPos 2 becomes 3 and is clamped back to 2.
        curPos++;
        if (curPos >= allVideoPaths.length) {
            curPos = allVideoPaths.length - 1;
        }

        if (isVideoDownloaded(allVideoPaths[curPos])) {
            return "file://" + allVideoPaths[curPos];
        }
        return getPlaybackFileUrl(curPos);
    }

    /**
     * 获取前一个视频播放路径
     */
    public String getPreVideoPath() {
        // Clamps at 0, so at the start of the list the first video is returned again.
        curPos--;
        if (curPos < 0) {
            curPos = 0;
        }
        if (isVideoDownloaded(allVideoPaths[curPos])) {
            return "file://" + allVideoPaths[curPos];
        }
        return getPlaybackFileUrl(curPos);
    }

    /**
     * 获取当前视频播放路径
     */
    public String getCurrentVideoPath() {
        return allVideoPaths[curPos];
    }

    public String[] getVideoPaths() {
        return allVideoPaths;
    }

    public int getCurPos() {
        return curPos;
    }

    /**
     * Destroys the current player, builds a new one through the factory, and gives it the current
     * path. The counter is checked before it is incremented, so the activity is asked to finish
     * from the fourth call on.
     */
    @Override
    protected void onPlayStart() {
        if (mediaPlayerLib != null) {
            mediaPlayerLib.destory();
            mediaPlayerLib = null;
        }
        VLog.i(TAG, "native is not support , switch to custom play.");
        if (mediaController != null) {
            if (GlobalConfig.IS_DEV_MODE) {
                VToast.makeLong("此机器不支持回放硬解，需定位！！！");
            }
            if (mediaPlayUnsupportTime >= 3) {
                VLog.i(TAG, "unSupportLocalPlay finish");
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
            mediaPlayUnsupportTime++;
            mediaPlayerLib = MediaPlayerFactory.getMediaPlayerLib(surfaceView, getActivity(), 16,false);
            mediaPlayerLib.init();
            mediaController.updateMediaPlayerLib(mediaPlayerLib);
            mediaController.setMediaPath(videoPath, isStartWithHttp(videoPath) ? 1 : 2);
        }
    }

    /**
     * Counts player rebuilds in onPlayStart for the life of this fragment; it is never reset.
     */
    private int mediaPlayUnsupportTime;

    /**
     * Proceeds only when this fragment's file matches the activity's current path, so fragments
     * for other pages do not start playing. It creates a player only if none exists, then
     * registers the player notifier and starts playback.
     */
    @Override
    protected void setupPlayer() {
    	// Special-camera fragments compare the VBaseFile's local URL instead of the path at
    	// curPos.
    	if(isSpecialCam){
    		if(!isSpecialCamCurrentVbaseFile.getLocalUrl().equals(((ImageAndVideoActivity) getActivity()).mCurrentVBaseFilePath)){
    			VLog.v(TAG, "isSpecialCamCurrentVbaseFile.getLocalUrl():"+isSpecialCamCurrentVbaseFile.getLocalUrl()+hashCode());
    			VLog.v(TAG, "((ImageAndVideoActivity)getActivity()).mCurrentVBaseFilePath:"+((ImageAndVideoActivity)getActivity()).mCurrentVBaseFilePath);
    			return;
    		}
    	}else if(!((ImageAndVideoActivity) getActivity()).mCurrentVBaseFilePath.equals(allVideoPaths[curPos])){
			VLog.v(TAG, "allVideoPaths[curPos]:"+allVideoPaths[curPos]);
    		return;
    	}
        ((ImageAndVideoActivity) getActivity()).isAutoPlayed = true;
        VLog.i(TAG, "mLib == null");
        if (mediaPlayerLib == null) {
            super.setupPlayer();
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && mediaController != null) {
            mediaController.setLandspaceOrVertical(true);
        }
        registerPlayerMsgNotifier();
        analysisSport();
    }
    
    /**
     * Returns false for every message. A play request with the file-info popup open only closes
     * the popup.
     */
    @Override
    public boolean msgArrival(int msgId, Object msgObj) {
        switch (msgId) {
            case GlobalMsgID.LOCAL_PLAY_PLAY:
                if (((ImageAndVideoActivity) getActivity()).popupWindowFileInfo != null && ((ImageAndVideoActivity) getActivity()).popupWindowFileInfo.isShowing()) {
                    ((ImageAndVideoActivity) getActivity()).popupWindowFileInfo.dismiss();
                    return false;
                }
                setupPlayer();
                break;
            case GlobalMsgID.TAB_CHANGE_LOCAL_PLAY_CHANGE:
                // Releases the player and puts the page back into its idle state: cover and play
                // button shown, spinner and vertical view hidden.
                release();
                isStartAnlyData = false;
                if (mediaController != null) {
                    mediaController.mOsdRoot.setVisibility(View.GONE);
                }
                frameSurfaceView.videoCover.setVisibility(View.VISIBLE);
                waitProgress.setVisibility(View.GONE);
                frameSurfaceView.ivFrameSurfacePlayButton.setVisibility(View.VISIBLE);
                verticalShowView.setVisibility(View.GONE);
                break;
            case GlobalMsgID.EDITE_VIDEO_FINISH:

                break;
        }
        return false;
    }

    /**
     * Each false result schedules retryRunnable after 300 ms; the third consecutive false closes
     * the activity without a retry. For example, false, false, true retries twice and then resets
     * the count.
     */
    private VCallBack videoSizeCallback = new VCallBack() {
        @Override
        public Object callBack(Object obj) {
            boolean isOk = (Boolean) obj;
            if (isOk) {
                VLog.v(TAG, "videoSizeCallback obj = true");
                retryTime = 0;
            } else {
                retryTime++;
                VLog.i(TAG, "videoSizeCallback obj = false retryTime = " + retryTime);
                if (retryTime >= 3) {
                    retryTime = 0;
                    getActivity().finish();
                    VLog.v(TAG, "retry more than 3 times, just finish the activity cause play error");
                    return null;
                }
                playerHandler.postDelayed(retryRunnable, 300);
            }
            return null;
        }
    };

    /**
     * Sets isStartAnlyData before the null check, so onResume treats playback as started even when
     * the controller is not there yet.
     */
    private void mediaCtrlPlay() {
        isStartAnlyData = true;
        if (mediaController == null) {
            return;
        }
        
        // lastPos is set only when onPause paused a playing video; -1 means no position to
        // restore. It is reset after the seek, so only the next play restores that position.
        if (-1 != lastPos) {
            mediaPlayerLib.seekTo(lastPos);
            lastPos = -1;
        }
        VLog.i(TAG, "isStartAnlyData = true lastPos:" + lastPos);
        // Chooses the mode from the download state (2 if downloaded, else 1), not from the path
        // prefix as retryRunnable does.
        mediaController.setMediaPath(videoPath, isVideoDownloaded(allVideoPaths[curPos]) ? 2
                : 1);
        mediaController.setOsdMenuVisibile(true);
        // Tells the local-resource manager that snapshots can now be offered.
        AppLib.getInstance().localResMgr.notifyMessage(GlobalMsgID.SNAPSHOT_VISIBLE, null);
    }

    @Override
    public void onClick(View view) {
        // Back is handled elsewhere; delete is passed on to the controller.
        switch (view.getId()) {
            case R.id.title_back:
                break;
            case R.id.btn_delete:
                if (mediaController != null) {
                    mediaController.onPerformClick(view, null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Pauses only from a state that is not already paused, ended, stopped or finished with
     * playback. Unlike onPause, it does not save lastPos.
     */
    public void mediaPause() {
        if ((mediaPlayerLib != null) && (mediaPlayerLib.getStatus() != AbsMediaPlayerLib.PLAYER_STATUS.PLAYER_PAUSE) && (mediaPlayerLib.getStatus() != AbsMediaPlayerLib.PLAYER_STATUS.PLAYER_END)
                && (mediaPlayerLib.getStatus() != AbsMediaPlayerLib.PLAYER_STATUS.PLAYER_STOP) && (mediaPlayerLib.getStatus() != AbsMediaPlayerLib.PLAYER_STATUS.PLAYER_PLAYBACK_END)) {
            mediaPlayerLib.pause();
        } else {
            VLog.v(TAG, "media player already pause");
        }
    }
}
