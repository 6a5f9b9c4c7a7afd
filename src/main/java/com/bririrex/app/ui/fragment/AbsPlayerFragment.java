/*
 * Hosts a video player view and relays player events to it. onCreateView inflates the layout
 * (layoutId, or the default layout when it is 0) and finds the capture thumbnail, the gesture
 * layer, the surface layer and the vertical display layer. A subclass then calls setupPlayer,
 * which uses the abstract factories to build mediaPlayerLib and mediaController and hands the
 * controller to each layer. Once registerPlayerMsgNotifier has run, events reach playerHandler
 * through the EventHandler singleton. The handler updates the wait spinner, the video cover,
 * playBackVideoOut and the player status, then forwards every message to onMessage. release stops
 * the player, and onDestroy unregisters and tears down the handler, controller and gesture layer.
 */
package com.bririrex.app.ui.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cam.ddpplugins50pro.R;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.player.AbsMediaPlayerLib;
import com.bririrex.app.sdk.player.utils.VPlayerUtil;
import com.bririrex.app.sdk.utils.ImgUtils;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.libvlc.EventHandler;
import com.bririrex.app.sdk.widget.WeakHandler;
import com.bririrex.app.ui.activity.ImageAndVideoActivity;
import com.bririrex.app.ui.player.FrameSurfaceView;
import com.bririrex.app.ui.player.FrameVerticalShowView;
import com.bririrex.app.ui.player.MediaController;
import com.bririrex.app.ui.player.PlayerFrameLayout;
import com.bririrex.app.ui.player.VMediaController;
import com.bririrex.app.ui.util.DisplayUtils;

public abstract class AbsPlayerFragment extends Fragment {

    protected ViewGroup container;
    /**
     * Static but overwritten in onCreateView with the concrete class's simple name, so all
     * instances share whichever value was written last.
     */
    private static String TAG = "AbsPlayerFragment";
    /**
     * 视频文件路径
     */
    protected String videoPath;
    protected ImageView captureImg;
    public FrameSurfaceView frameSurfaceView;
    protected PlayerFrameLayout playerFrameLayout;
    protected FrameVerticalShowView verticalShowView;
    protected AbsMediaPlayerLib mediaPlayerLib = null;
    protected SurfaceView surfaceView = null;
    private EventHandler eventHandler;
    protected VMediaController mediaController;
    protected View playerView;
    private int sysUiVisible = -1;
    /**
     * While true, playerHandler drops every message before dispatch, and onMessage is not called
     * either.
     */
    protected boolean isReleased = false;
    /**
     * Read in onCreateView, so it must be set before the view is created; 0 selects
     * R.layout.player_activity_layout.
     */
    protected int layoutId;

    public static final int CMD_VIDEO_OUT = 0;
    /** 隐藏等待圈 */
    public static final int CMD_HIDE_WAIT = 10;

    /**
     * Posted 5000 ms after each showCaptureThumb call and removed in onDestroy.
     */
    private static final int CMD_CAPTURE_GONE = 2;
    protected View waitProgress;// 加载框
    /**
     * When true, message 274 leaves waitProgress showing; CMD_VIDEO_OUT still hides it.
     */
    protected boolean keepProgressVisible = false;
    /**
     * Set true by CMD_VIDEO_OUT and 274 and cleared by 265, 266 and 4098, but only when a
     * controller exists and is not in preview mode; in preview mode it keeps its last value.
     */
    protected boolean playBackVideoOut = false;

    /**
     * Maps what to a status: 0 gives PLAYER_END and any other value gives PLAYER_ERR. data is not
     * read here, and nothing happens when there is no player.
     */
    public void playEnd(int what, Bundle data) {
        if (mediaPlayerLib != null) {
            if (what != 0) {//视频播放错误
                mediaPlayerLib.setStatus(AbsMediaPlayerLib.PLAYER_STATUS.PLAYER_ERR);
            } else {//视频播放完成
                mediaPlayerLib.setStatus(AbsMediaPlayerLib.PLAYER_STATUS.PLAYER_END);
            }
        }
    }

    /**
     * Bound weakly to this fragment; it receives player events via EventHandler and the delayed
     * CMD_CAPTURE_GONE from showCaptureThumb.
     */
    protected WeakHandler<AbsPlayerFragment> playerHandler = new WeakHandler<AbsPlayerFragment>(this) {
        @Override
        public void handleMessage(Message msg) {
            if(isReleased)
                return;
            switch (msg.what) {
                case CMD_CAPTURE_GONE: {//隐藏提示图片
                    // The host activity's thumbnail is cleared only when this fragment's
                    // captureImg exists. The cast requires the host to be ImageAndVideoActivity,
                    // or it throws ClassCastException.
                    if (captureImg != null) {
                        captureImg.setImageBitmap(null);
                        captureImg.setVisibility(View.GONE);
                        ((ImageAndVideoActivity)getActivity()).ivCaptureImgImageAndVideo.setImageBitmap(null);
                        ((ImageAndVideoActivity) getActivity()).ivCaptureImgImageAndVideo.setVisibility(View.GONE);
                    }
                }
                break;
                case CMD_VIDEO_OUT: //视频画面输出
                {
                    // Hides the spinner and cover unconditionally, ignoring keepProgressVisible.
                    waitProgress.setVisibility(View.GONE);
                    frameSurfaceView.videoCover.setVisibility(View.GONE);
                    if (null != mediaController && !mediaController.isPreviewMode()) {
                        VLog.i(TAG, "isPlayBackVideoOut = true");
                        playBackVideoOut = true;
                    }
                    break;
                }
                case 4097:// 开始播放
                    onPlayStart();
                    break;
                case 265:
                {
                    if (null != mediaController && !mediaController.isPreviewMode()) {
                        VLog.v(TAG, "isPlayBackVideoOut = false");
                        playBackVideoOut = false;
                    }
                    break;
                }
                case 266: //播放结束
                {
                    Bundle data = null;
                    // Only a Bundle payload is passed on; any other obj leaves data null.
                    if (msg.obj!=null && msg.obj instanceof Bundle){
                        data = (Bundle) msg.obj;
                    }
                    playEnd(-1, data);
                    if (null != mediaController && !mediaController.isPreviewMode()) {
                        VLog.v(TAG, "isPlayBackVideoOut = false");
                        playBackVideoOut = false;
                    }
                    break;
                }
                case 274: //更新视频布局
                {
                    // Resizes the surface from the player's current video width and height before
                    // the spinner is hidden.
                    updateSurfaceSize();
                    if (!keepProgressVisible)
                        waitProgress.setVisibility(View.GONE);
                    if (null != mediaController && !mediaController.isPreviewMode()) {
                        VLog.v(TAG, "isPlayBackVideoOut = true");
                        playBackVideoOut = true;
                    }
                    break;
                }
                case 4098:
                {
                    if (null != mediaController && !mediaController.isPreviewMode()) {
                        VLog.v(TAG, "isPlayBackVideoOut = false");
                        playBackVideoOut = false;
                    }
                    break;
                }
                default:
                    break;
            }
            // Runs after the built-in cases for every code, including unmatched ones, so
            // subclasses can add cases without overriding handleMessage.
            onMessage(msg);
        }
    };
    protected void onMessage(Message msg){}

    /**
     * Only show is used here, switching the cover between VISIBLE and GONE; it does nothing while
     * the surface layer or its cover is missing.
     */
    public void showVideoCover(boolean show, String videoPath, String imagePath, int adjustWidth, int adjustHeight) {
        if (frameSurfaceView != null && frameSurfaceView.videoCover != null) {
            int visible = show ? View.VISIBLE : View.GONE;
            frameSurfaceView.videoCover.setVisibility(visible);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TAG = getClass().getSimpleName();
        // Inflated with no parent, so the layout's root params are not applied against the
        // fragment container.
        playerView = View.inflate(getContext(),layoutId == 0 ? R.layout.player_activity_layout: layoutId, null);
        captureImg = (ImageView) playerView.findViewById(R.id.capture_img_id);//抓拍图
        playerFrameLayout = (PlayerFrameLayout) playerView.findViewById(R.id.playerFramelayout); //手势跟随层
        frameSurfaceView = ((FrameSurfaceView)playerView.findViewById(R.id.surface_view_lay));//SurfaceView层和操作层
        verticalShowView = (FrameVerticalShowView)playerView.findViewById(R.id.vertical_show_view);//垂直界面显示层
        surfaceView = frameSurfaceView.getContentView();
        frameSurfaceView.gestureEnable = true;
        waitProgress = frameSurfaceView.findViewById(R.id.wait_progress);
        frameSurfaceView.ivFrameSurfacePlayButton.setVisibility(View.VISIBLE);
        // An empty listener makes the spinner clickable, so taps on it are consumed instead of
        // reaching the surface's single-click handler underneath.
        waitProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });
        return playerView;
    }

    /**
     * Must run after onCreateView because it uses the view fields. createMediaPlayer has to assign
     * mediaPlayerLib before it is passed on, and initController has to assign mediaController
     * before initListener dereferences it. The 1 passed below equals
     * Configuration.ORIENTATION_PORTRAIT.
     */
    protected void setupPlayer() {
        createMediaPlayer();
        frameSurfaceView.setMediaPlayerLib(mediaPlayerLib);
        initController();
        initListener();
        initPageData(videoPath);
        frameSurfaceView.setMediaCtrl(mediaController);
        verticalShowView.setMediaCtrl(mediaController);
        playerFrameLayout.setMediaCtrl(mediaController);
        updateCenterPauseView(1);
        DisplayUtils.keepScreenOn(getActivity(), true);
    }
    /**
     * In landscape min is the screen height; otherwise it is the shorter side scaled by 9/16, e.g.
     * 1080x1920 gives 1080*9/16 = 607 after integer division.
     */
    private void updateCenterPauseView( int ctlOrientation) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int min;
        boolean isLandscape;
        if (ctlOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            min = dm.heightPixels;
            isLandscape = true;
        } else {
            min = Math.min(dm.widthPixels, dm.heightPixels);
            isLandscape = false;
        }
        if(!isLandscape){
            min = min*9/16;
        }
    }
    protected abstract void createMediaPlayer();

    protected abstract void initController();

    public String getStrVideoPath() {
        return videoPath;
    }

    public void setStrVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    /**注册播放监听器*/
    protected void registerPlayerMsgNotifier() {
        // The controller is given the handler only if it already exists, so call this after
        // initController; playerHandler is registered either way.
        eventHandler = EventHandler.getInstance();
        if (null != mediaController) {
            mediaController.registPalyerEventHandler(eventHandler);
        }
        eventHandler.addHandler(playerHandler);
    }
    /**注销播放监听器*/
    private void unRegistePlayerMsgNotifier() {
        // Mirrors registration and is called from both release and onDestroy.
        eventHandler = EventHandler.getInstance();
        if (null != mediaController) {
            mediaController.removePalyerEventHandler(eventHandler);
        }
        eventHandler.removeHandler(playerHandler);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if(playerFrameLayout !=null){
        }
    }

    private void initPageData(String videoPath){
        if(StringUtils.isEmpty(videoPath))
            return;
    }

    /**
     * 初始化其他事件监听器
     */
    private void initListener() {
        mediaController.addOsdListener(new MediaController.OsdShowListener() {
            @Override
            public void osdShowSwitch(boolean isShow) {
                if (!DisplayUtils.hasSoftKey()) {// 没有虚拟按键
                    return;
                }
            }
        });
        // 单击控制条的显示和消失
        frameSurfaceView.setOnSingleClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A single tap does nothing without a controller, hides a visible OSD only if the
                // controller supports hiding, and otherwise shows it.
                if (null == mediaController) {

                } else if (mediaController.mOsdRoot.getVisibility() == View.VISIBLE) {
                    if (mediaController.isSupportHide()) {
                        mediaController.hide(true);
                    }
                } else {
                    mediaController.show();
                }
            }
        });
        captureImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image path comes from the view's tag and is passed to ImageAndVideoActivity
                // through the shared liveMgr.imageUrls as a one-element array, with index 0 in the
                // intent extra.
                String pathImg = (String) v.getTag();
                Intent i = new Intent(getContext(), ImageAndVideoActivity.class);
                AppLib.getInstance().liveMgr.imageUrls = new String[]{pathImg};

                i.putExtra("key_download_image_position", 0);
                startActivity(i);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The surface is resized first, then the pause view is recomputed for the new orientation.
        updateSurfaceSize();
        updateCenterPauseView(newConfig.orientation);
        VLog.v(TAG,"onConfigurationChanged isLandscape = "+(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE));
    }
    /** 根据屏幕变化更新视频布局*/
    protected void updateSurfaceSize(){
        // Acts only in portrait with a player present: the width fills the display and the height
        // keeps the video's aspect, e.g. a 1080 px display with 1920x1080 video gives ratio 1.777
        // and height 607; landscape is left unchanged here.
        if(mediaPlayerLib !=null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            DisplayMetrics dm = VPlayerUtil.getDisplaySizeNoHasVirtualKeyPlugin(getActivity());
            float videoWidth = mediaPlayerLib.getVideoWidth();

            float videoHeight = mediaPlayerLib.getVideoHeight();
            float videoRatio = videoWidth/videoHeight;
            mediaPlayerLib.setSurfaceParentWidth(dm.widthPixels);
            mediaPlayerLib.setSurfaceParentHeight((int) (dm.widthPixels / videoRatio));

            mediaPlayerLib.updateZoomMode();
        }
    }

    public VMediaController getMediaCtrl() {
        return mediaController;
    }

    protected void onPlayStart() {}

    /**
     * 展现抓拍图片缩略图
     *
     * @param picName 抓拍图片全路径
     */
    public void showCaptureThumb(String picName) {
        // Returns when detached; otherwise the host must be ImageAndVideoActivity for the casts
        // below.
        if (null == getActivity())
            return;
        ((ImageAndVideoActivity)getActivity()).ivCaptureImgImageAndVideo.setVisibility(View.VISIBLE);
        ((ImageAndVideoActivity)getActivity()).ivCaptureImgImageAndVideo.setTag(picName);
        ((ImageAndVideoActivity)getActivity()).ivCaptureImgImageAndVideo.setImageBitmap(
                ImgUtils.getImageThumbnail(picName,
                        getResources().getDimensionPixelSize(R.dimen.capture_thumb_width),
                        getResources().getDimensionPixelSize(R.dimen.capture_thumb_height)));
        if (null != playerHandler) {
            // Each call posts another CMD_CAPTURE_GONE, so the thumbnail is cleared 5000 ms after
            // the earliest pending call.
            playerHandler.sendEmptyMessageDelayed(CMD_CAPTURE_GONE, 5000);
        }
    }
    public void onDestroy() {
        super.onDestroy();
        // Unregistering first stops new events from reaching the handler while the rest is torn
        // down.
        unRegistePlayerMsgNotifier();
        try {
            // Only drops the reference; stopping and destroying the player is done in release,
            // which is separate.
            if (null != mediaPlayerLib) {
                mediaPlayerLib = null;
            }
            if (null != playerHandler) {
                // Pending delayed messages are removed before the handler is destroyed.
                playerHandler.removeMessages(CMD_CAPTURE_GONE);
                playerHandler.removeMessages(9);
                playerHandler.destroy();
            }
            if (null != mediaController) {
                mediaController.destroy();
            }
            if (playerFrameLayout != null) {
                playerFrameLayout.destroy();
            }
        } catch (Exception e) {
            VLog.e(TAG, e);
        }
    }

    /**
     * The player teardown and the unregistration are in separate try blocks, so a failing stop or
     * destory still lets the handler be unregistered. The mediaPlayerLib reference is kept.
     */
    public void release() {
        VLog.i(TAG, "release...");
        try {
            if (null != mediaPlayerLib) {
                mediaPlayerLib.stop();
                mediaPlayerLib.destory();
            }
        } catch (Exception e) {
            VLog.e(TAG, e);
        }
        try {
            unRegistePlayerMsgNotifier();
        } catch (Exception e) {
            VLog.e(TAG, e);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Passes false to hide, unlike the true used on a tap.
        if (mediaController != null && mediaController.isSupportHide()) {
            mediaController.hide(false);
        }
    }

    @Override
    public void onPause() {
        VLog.i(TAG, "onPause");
        super.onPause();
        // Requires onCreateView to have run, since playerFrameLayout is dereferenced without a
        // null check; the same applies in onResume.
        playerFrameLayout.onPause();

    }

    @Override
    public void onResume() {
        VLog.i(TAG, "onResume");
        super.onResume();
        playerFrameLayout.onResume();
    }

}
