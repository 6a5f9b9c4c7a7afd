/*
 * Shows video in a SurfaceView and lets the user zoom and pan it with pinch, drag and double tap,
 * but only in landscape and while gestureEnable is set. onTouchEvent records the unzoomed size of
 * contentLayout while the zoom is 1 and feeds both gesture detectors. onScale, onScroll and
 * onDoubleTap then rewrite the SurfaceView's LinearLayout params, and move keeps its margins in
 * range. init registers for device and live messages and destroy unregisters them; msgArrival only
 * stores the playback status. The inner ChildSurfaceHolder runs a small preview surface with its
 * own player and uses a token to drop stale results.
 */
package com.bririrex.app.ui.player;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cam.ddpplugins50pro.R;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.GlobalMsgID;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.bz.livemgr.service.ILiveStateListener;
import com.bririrex.app.sdk.contast.VerConstant;
import com.bririrex.app.sdk.framework.IMsgObserver;
import com.bririrex.app.sdk.player.AbsMediaPlayerLib;
import com.bririrex.app.sdk.player.MediaPlayerFactory;
import com.bririrex.app.sdk.player.TcpDirectMediaPlayer;
import com.bririrex.app.sdk.sharedata.VParams;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.bean.VTask;
import com.bririrex.app.sdk.widget.WeakHandler;
import com.bririrex.app.ui.activity.ImageAndVideoActivity;
import com.bririrex.app.ui.util.TouchUtils;
import com.bririrex.app.ui.widget.VNetworkImageView;

/**
 * 播放界面，使用SurfaceView方式实现
 */
public class FrameSurfaceView extends AbsFrameView<SurfaceView>
        implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener,
        ScaleGestureDetector.OnScaleGestureListener, View.OnClickListener, IMsgObserver {

    private static final int REFERENCE_LINE_MAX_COUNT = 3;

    /**
     * Read lazily from getParent() on the first double tap in small_right_top mode, so the parent
     * must be a PlayerFrameLayout.
     */
    private PlayerFrameLayout parentLay;
    /**
     * 初始化状态缩放比率
     */
    private static final float ORGI_SCALE_FACTOR = 1f;
    /**
     * 缩放最大的比率
     */
    private static final float MAX_SCALE_FACTOR = 6f;
    private static final String TAG = "FrameSurfaceView";
    public static final int HANDLER_ID = 100;
    /**
     * 菜单弹窗消失的handler event
     */
    private static final int DISS_POP_VIEW = 11;

    /**
     * Zoom code casts its layout params to LinearLayout.LayoutParams, so this surface must sit
     * inside a LinearLayout.
     */
    public SurfaceView mSurfaceView;

    public VNetworkImageView videoCover;
    public View ivFrameSurfacePlayButton;

    /**
     * Keeps this view through a WeakHandler; only DISS_POP_VIEW does anything, closing the menu
     * popup.
     */
    public WeakHandler<FrameSurfaceView> uiHandler = new WeakHandler<FrameSurfaceView>(this) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DISS_POP_VIEW:
                    dismissMenuPop();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Baseline size of contentLayout, taken while the zoom is 1; scale multiplies it and move uses
     * it to bound the margins.
     */
    private int surfaceOrginWidth = 0;
    private int surfaceOrginHeight = 0;
    /**
     * Current zoom relative to the baseline, kept between 1 and 6; it goes back to exactly 1 on a
     * double tap back or a configuration change.
     */
    private float curScalFactor = ORGI_SCALE_FACTOR;

    private View displayView;

    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleGetureDetector;
    public boolean gestureEnable = true;
    private VMediaController mediaCtrl;
    private AbsMediaPlayerLib mLib;
    /** 防止双指按下时，抬起一个手指，执行双击回调*/
    private boolean mIsDoubleTouch;
    /** 防止双指动作，执行双击调节*/
    private boolean mDoubleTapDebounce;
    private View.OnClickListener mExternalClickListener;
    protected PopupWindow menuPop;
    /**
     * True only while parentLay.onDoubleClick runs from onDoubleTap.
     */
    private boolean isDoubleSelf = false;
    /** 默认为横屏*/
    private boolean isLandscape = true;

    /**
     * Taken once in init; the preview holder uses it for its picture-in-picture support check.
     */
    private Device device;
    /**
     * Starts as live and is replaced by the payload of each LIVE_PLAY_MODE_CHANGED message.
     */
    private ILiveStateListener.PLAYBACK_STATUS status = ILiveStateListener.PLAYBACK_STATUS.live;

    /**
     * Each constructor inflates the same layout through the base class, then calls init.
     */
    public FrameSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, R.layout.frame_surface_view_lay);
        init();
    }

    public FrameSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.frame_surface_view_lay);
        init();
    }

    public FrameSurfaceView(Context context) {
        super(context, R.layout.frame_surface_view_lay);
        init();
    }

    /**
     * init must run after the base class has built the content view, because it wires the cover,
     * play button and detectors found there; the four registrations are undone in destroy.
     */
    private void init() {
        isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        device = AppLib.getInstance().devMgr.getCurConnectDev();
        mSurfaceView = getContentView();
        videoCover = (VNetworkImageView) findViewById(R.id.cover_img);
        ivFrameSurfacePlayButton = findViewById(R.id.iv_frame_surface_play_button);
        ivFrameSurfacePlayButton.setOnClickListener(this);

        videoCover.setOnClickListener(this);

        mGestureDetector = new GestureDetector(context, this);
        mScaleGetureDetector = new ScaleGestureDetector(context, this);
        AppLib.getInstance().devMgr.register(GlobalMsgID.DEVICE_SHARE_STATE_CHANGE, this);
        AppLib.getInstance().devMgr.register(GlobalMsgID.DEVICE_SHARE_NETFLOE_CHANG, this);
        AppLib.getInstance().liveMgr.register(GlobalMsgID.LIVE_PLAY_MODE_CHANGED, this);
        AppLib.getInstance().liveMgr.register(GlobalMsgID.DEVICE_REFERENCE_LINE_NOTIFY, this);
        setContentMode(MODE.full);
    }


    @Override
    public void onClick(View v) {
        // The play button broadcasts LOCAL_PLAY_PLAY with a null payload; a cover tap switches
        // mode only when the host is an ImageAndVideoActivity.
        switch (v.getId()) {
            case R.id.iv_frame_surface_play_button:
                AppLib.getInstance().videoMgr.notifyMessage(GlobalMsgID.LOCAL_PLAY_PLAY, null);
                break;
            case R.id.cover_img:
                // 播放区域屏幕切换
                if (getContext() instanceof ImageAndVideoActivity) {
                    ImageAndVideoActivity mediaActivity = (ImageAndVideoActivity) getContext();
                    mediaActivity.modeChange();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The flag is ignored: this method and updateOsdShow both just call display().
     */
    public void setGpsInfoVisibility(boolean isVisble) {
        display();
    }

    private void display() {
        uiHandler.sendEmptyMessage(100);
    }

    public void updateOsdShow(boolean isOsdShown) {
        display();
    }

    public void setMediaPlayerLib(AbsMediaPlayerLib lib) {
        this.mLib = lib;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepts only when more than one pointer is down, so pinches reach this view while
        // single taps still reach the cover and play button.
        int pointercount = ev.getPointerCount();
        return pointercount > 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The exact float test works because the zoom is only ever assigned ORGI_SCALE_FACTOR or
        // clamped to at least 1f, so an unzoomed view reads exactly 1.0f.
        if (curScalFactor == 1.0f) {
            surfaceOrginWidth = contentLayout.getWidth();
            surfaceOrginHeight = contentLayout.getHeight();
        }

        // Only touches inside contentLayout feed the detectors, but the event is consumed either
        // way.
        if (TouchUtils.isTouchOnView(contentLayout, ev)) {
            mScaleGetureDetector.onTouchEvent(ev);
            mGestureDetector.onTouchEvent(ev);
        }

        return true;
    }

    public void setMediaCtrl(VMediaController mediaCtrl) {
        this.mediaCtrl = mediaCtrl;
    }

    /**
     * Keeps the enlarged surface over the viewport. Example: a 1000x500 baseline zoomed 2x gives
     * 2000x1000, so deltaX is 1000 and deltaY is 500; leftMargin is clamped to -1000..0 and
     * topMargin to -250..250.
     */
    private void move(LinearLayout.LayoutParams lp) {
        int deltaX = lp.width - surfaceOrginWidth;
        int deltaY = lp.height - surfaceOrginHeight;

        int x = lp.leftMargin > 0 ? 0 : lp.leftMargin;
        // The vertical range is split evenly around zero, while the horizontal range runs from
        // -deltaX to 0.
        int y = lp.topMargin > (deltaY / 2) ? (deltaY / 2) : lp.topMargin;

        // Lower bounds; at zoom 1 both deltas are 0, which forces both margins to 0.
        x = x >= -deltaX ? x : -deltaX;
        y = y >= (-deltaY / 2) ? y : (-deltaY / 2);
        lp.leftMargin = x;
        lp.topMargin = y;

        mSurfaceView.setLayoutParams(lp);
        mSurfaceView.postInvalidateDelayed(10);
        VLog.i(TAG, "lp.width:" + lp.width + ",lp.height:" + lp.height);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // A tap that was part of a pinch is not forwarded; the flag is cleared here so the next
        // plain tap is.
        if (mExternalClickListener != null && !mIsDoubleTouch)
            mExternalClickListener.onClick(this);
        mIsDoubleTouch = false;
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // In portrait or with gestures off, double tap does nothing.
        if (!gestureEnable || !isLandscape)
            return false;

        //视图缩放
        if (getContentMode() == MODE.small_right_top) {
            isDoubleSelf = true;
            if (parentLay == null) {
                parentLay = (PlayerFrameLayout) getParent();
            }
            setContentMode(MODE.full);
            parentLay.onDoubleClick(this);
            isDoubleSelf = false;
            return false;
        }

        // 双击在原始大小与铺满显示之间切换
        if (!mDoubleTapDebounce) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mSurfaceView.getLayoutParams();
            // When zoomed, return to the baseline size with zero margins.
            if (curScalFactor != 1.0f) {
                curScalFactor = ORGI_SCALE_FACTOR;
                lp.width = surfaceOrginWidth;
                lp.height = surfaceOrginHeight;
                lp.leftMargin = 0;
                lp.topMargin = 0;
                mSurfaceView.setLayoutParams(lp);
                mSurfaceView.invalidate();
            } else {
                // When unzoomed, fit by aspect. Example: baseline 1000x500 (ratio 2.0) and params
                // 800x600 (ratio 1.33) are not wide, so the factor is 1000/800 = 1.25, the size
                // becomes 1000x750 and the margins become 0 and -125.
                float scWRatio = (float)lp.width/lp.height;
                boolean isWide = scWRatio > (float)surfaceOrginWidth/surfaceOrginHeight;
                if (isWide) {
                    curScalFactor = (float) surfaceOrginHeight / (float) lp.height;
                    lp.height = surfaceOrginHeight;
                    lp.width = (int)(lp.height * scWRatio);
                } else {
                    curScalFactor = (float) surfaceOrginWidth / (float) lp.width;
                    lp.width = surfaceOrginWidth;
                    lp.height = (int)(lp.width/scWRatio);
                }
                // Negative half-overflow margins centre the resized surface in the baseline area.
                lp.leftMargin = -(lp.width - surfaceOrginWidth) / 2;
                lp.topMargin = -(lp.height - surfaceOrginHeight) / 2;
                mSurfaceView.setLayoutParams(lp);
                mSurfaceView.invalidate();
            }
        }
        mDoubleTapDebounce = false;
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return true;
    }


    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }


    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (!gestureEnable || !isLandscape)
            return false;
        // Marks the gesture as multi-touch so onSingleTapConfirmed and onScaleEnd treat it as a
        // pinch.
        mIsDoubleTouch = true;
        // The pinch factor builds up over the gesture, and each result is clamped to between 1
        // and 6.
        curScalFactor = Math.max(ORGI_SCALE_FACTOR, Math.min(MAX_SCALE_FACTOR, curScalFactor * detector.getScaleFactor()));
        scale(curScalFactor);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true lets the detector keep sending onScale for this gesture.
        mIsDoubleTouch = true;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        // Arms the double-tap debounce once the pinch has ended.
        if (mIsDoubleTouch)
            mDoubleTapDebounce = true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // distanceX and distanceY are the previous position minus the current one. Subtracting
        // them makes the surface follow the finger: a 30 px drag right gives distanceX -30 and
        // adds 30 to leftMargin before move clamps it.
        if (!gestureEnable || !isLandscape)
            return false;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mSurfaceView.getLayoutParams();

        lp.leftMargin = (int) (lp.leftMargin - distanceX);
        lp.topMargin = (int) (lp.topMargin - distanceY);
        move(lp);
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * 比例调节
     */
    private void scale(float scalFactor) {
        // Clamps again to 1..6, then sizes from the baseline. Example: 1000x500 at 2.5 becomes
        // 2500x1250, and move then limits the margins to the new range.
        if (scalFactor > MAX_SCALE_FACTOR) {
            scalFactor = MAX_SCALE_FACTOR;
        } else if (scalFactor < ORGI_SCALE_FACTOR) {
            scalFactor = ORGI_SCALE_FACTOR;
        }

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mSurfaceView.getLayoutParams();
        lp.width = (int) (surfaceOrginWidth * scalFactor);
        lp.height = (int) (surfaceOrginHeight * scalFactor);
        move(lp);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Updates the landscape flag and resets the zoom factor; the surface's layout params are
        // not changed here.
        super.onConfigurationChanged(newConfig);
        isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        curScalFactor = ORGI_SCALE_FACTOR;
        if (mLib == null) {
            return;
        }
    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    public void setOnSingleClickListener(View.OnClickListener listener) {
        mExternalClickListener = listener;
    }

    @Override
    public void destroy() {
        // Unregisters this observer from both managers, covering all four ids registered in init.
        super.destroy();
        AppLib.getInstance().devMgr.unRegister(this);
        AppLib.getInstance().liveMgr.unRegister(this);
    }

    /**
     * Filled from VParams in the ChildSurfaceHolder constructor, defaulting to true, and decides
     * whether the switch tip is shown.
     */
    private boolean isShowSwitchTip;

    public void switchPlay() {
        // Stores false under the key the holder constructor reads, so holders built later hide the
        // switch tip.
        VParams.putParam("app_show_switch_tip_tagboolean", false);
    }

    @Override
    public boolean msgArrival(int msgId, Object obj) {
        // obj is cast to PLAYBACK_STATUS, so this message must carry that type; false is returned
        // for every message.
        if (msgId == GlobalMsgID.LIVE_PLAY_MODE_CHANGED) {
            status = (ILiveStateListener.PLAYBACK_STATUS) obj;
            return false;
        }
        return false;
    }

    /**
     * 子surface view大小
     */

    private void updateChildSurfaceSize(View surfaceView, int orientation) {
        // Takes the screen size in pixels and swaps it so width is the longer side, whatever the
        // current orientation.
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        int width = metric.widthPixels;  // 屏幕宽度（像素）
        int height = metric.heightPixels;  // 屏幕高度（像素）
        if (width < height) {
            // Swaps through the sum without a temporary. Pixel sizes are far too small for the int
            // sum to overflow.
            int temp = width + height;
            height = temp - height;
            width = temp - height;
        }
        int surfaceWidth;
        int surfaceHeight;

        // Orientation 1 gives one fifth of each side and any other value gives one third:
        // 2400x1080 becomes 480x216 or 800x360.
        if (orientation == 1) {
            surfaceWidth = width / 5;
            surfaceHeight = height / 5;
        } else {
            surfaceWidth = width / 3;
            surfaceHeight = height / 3;
        }

        VLog.v(TAG, "surface width = " + surfaceWidth + ", surface height = " + surfaceHeight);
        ViewGroup.LayoutParams params = surfaceView.getLayoutParams();

        // A view with no params yet gets plain ViewGroup params of the computed size.
        if (params == null) {
            params = new ViewGroup.LayoutParams(surfaceWidth, surfaceHeight);
            surfaceView.setLayoutParams(params);
        } else {
            params.width = surfaceWidth;
            params.height = surfaceHeight;
            surfaceView.setLayoutParams(params);
        }
    }

    public boolean isShowingMenuPop() {
        return menuPop != null && menuPop.isShowing();
    }

    public void dismissMenuPop() {
        if (menuPop != null && menuPop.isShowing()) {
            menuPop.dismiss();
        }
    }


    /**
     * 子surface view，主要用作预览视图
     */
    public class ChildSurfaceHolder {
        /**
         * Preview surface, placed above the main media layer with a transparent format.
         */
        SurfaceView surfaceView;
        LinearLayout parentLayout;
        View overlayView;
        /**
         * Created lazily in play from MediaPlayerFactory type 3 and cast to TcpDirectMediaPlayer.
         */
        TcpDirectMediaPlayer player;
        /**
         * Last connected device passed to play; rePlay reuses it.
         */
        Device device;
        long playToken = 0; // 防止快速切换时，读取到错误的设备信息
        boolean isStarted = false;
        /**
         * When false, play still bumps the token, which cancels pending work, but it starts
         * nothing.
         */
        boolean canPlay = true;
        TextView switchTipText;
        FrameLayout clickArea;

        /**
         * Sets up the overlay, shows the switch tip according to the saved flag, makes a tap on
         * the click area call switchPlay, and sizes the click area at one fifth of the screen.
         */
        public ChildSurfaceHolder(View overlayView) {
            this.overlayView = overlayView;

            surfaceView.setZOrderMediaOverlay(true);       // 放置到媒体层之上
            surfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT); // 设置整个surface透明

            // The stored value is cast to Boolean, with true used when the key is absent.
            isShowSwitchTip = (Boolean) VParams.getParam("app_show_switch_tip_tagboolean", true);
            switchTipText.setVisibility(isShowSwitchTip ? View.VISIBLE : View.GONE);

            clickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switchPlay();
                }
            });

            updateChildSurfaceSize(clickArea, 1);
        }

        /**
         * The surface and overlay are shown only when asked, when mediaCtrl exists and is in
         * preview mode, and when the device supports picture-in-picture. Any exception from the
         * visibility step is logged, and the player is still stopped afterwards when requested.
         */
        void applyPreviewState(boolean visible, boolean shouldStop) {
            boolean useVisible = visible;
            boolean useStop = shouldStop;

            // Checks the outer view's device captured in init, not this holder's device.
            if (VerConstant.isNotSupportPictureInPicture(FrameSurfaceView.this.device)) {
                useVisible = false;
                useStop = true;
            }

            try {
                if(mediaCtrl != null) {
                    VLog.v(TAG, "mediaCtrl.isPreviewMode() = " + mediaCtrl.isPreviewMode());
                } else {
                    VLog.v(TAG, "mediaCtrl == null");
                }

                if (useVisible && mediaCtrl != null && mediaCtrl.isPreviewMode()) {
                    surfaceView.setVisibility(View.VISIBLE);
                    overlayView.setVisibility(View.VISIBLE);
                } else {
                    surfaceView.setVisibility(View.GONE);
                    overlayView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                VLog.e(TAG, e);
            }

            if (useStop && player != null) {
                player.stop();
            }
        }

        /**
         * Does nothing without mediaCtrl. It hides and stops the preview when not in preview mode,
         * when there is no connected device, or when asked to hide; otherwise it shows the preview
         * and restarts playback.
         */
        public void updateChildSurfaceVisibility(boolean isVisible) {
            if (mediaCtrl == null) {
                return;
            }

            VLog.v(TAG, "mediaCtrl.playType = " + mediaCtrl.playType + ", mediaCtrl.isPreviewMode()" + mediaCtrl.isPreviewMode());
            if (!(mediaCtrl.isPreviewMode() && device != null && device.isConnected)) {
                applyPreviewState(false, true);
                return;
            }

            if (!isVisible) {
                applyPreviewState(false, true);
                return;
            }

            applyPreviewState(true, false);
            rePlay();
        }

        /** 重新播放预览视图 */
        public void rePlay() {
            play(device);
        }

        public void play(Device dev) {
            // The token is bumped before any check, so every call, even a rejected one, makes
            // older pending tasks stale.
            final long token = ++playToken;
            if (dev == null || !dev.isConnected) {
                applyPreviewState(false, true);
                return;
            }

            if (!canPlay) {
                return;
            }
            // Shows the preview before storing the device, so rePlay and later calls target this
            // device.
            applyPreviewState(true, false);
            device = dev;
            if (player == null) {
                player = (TcpDirectMediaPlayer) MediaPlayerFactory.getMediaPlayerLib(null, getContext(), 3, false);
            }

            // Measured sizes are zero before the first layout; waitForLayout then hides the
            // surface and fills in the real size once layout completes.
            player.setSurfaceParentWidth(parentLayout.getMeasuredWidth());
            player.setSurfaceParentHeight(parentLayout.getMeasuredHeight());
            if (player.getSurfaceParentWidth() == 0 || player.getSurfaceParentHeight() == 0) {
                waitForLayout();
            }

            // The VTask gets the device as its parameter; the doBackground result goes to doPost
            // as a Boolean.
            new VTask(device) {
                @Override
                protected Object doBackground(final Object dObj) {
                    return queryLiveSwitch((Device) dObj);
                }

                @Override
                protected void doPost(Object result) {
                    applySurfaceConfig((Boolean) result);
                }

                protected Boolean queryLiveSwitch(final Device dev) {
                    // A newer play call has replaced this one, so the live switch request is
                    // skipped.
                    if (token != playToken) {
                        return false;
                    }
                    VLog.v(TAG, "rePlay playbaclLiveSwitch dev.getCurOprDev() = " + dev.deviceName);
                    return AppLib.getInstance().liveMgr.playbaclLiveSwitch(dev, 1, "");
                }

                // Re-checks the token and drops stale results. It then sizes the preview to one
                // third of the screen in landscape or one fifth in portrait, passes that size to
                // the player, and restarts the player on the task's own device address and port.
                // Any exception is logged.
                protected void applySurfaceConfig(Boolean isWrong) {
                    if (token != playToken) {
                        return;
                    }
                    updateChildSurfaceSize(surfaceView, isLandscape ? 2 : 1);
                    int childSurfaceWidth = surfaceView.getLayoutParams().width;
                    int childSurfaceHeight = surfaceView.getLayoutParams().height;

                    VLog.v(TAG, "surface change width = " + childSurfaceWidth + ", surface change height = " + childSurfaceHeight);

                    player.setSurfaceParentWidth(childSurfaceWidth);
                    player.setSurfaceParentHeight(childSurfaceHeight);

                    try {
                        player.stop();
                        player.setCurAspectRatio(2);
                        player.setShowSurfaceViewBottom(true);

                        player.updateSurfaceView(surfaceView);
                        player.init();
                        player.setAvDataPort(((Device) getParams()).avDataPort);
                        player.setMediaPath(((Device) getParams()).ipAddrStr, 0);
                    } catch (Exception e) {
                        VLog.e(TAG, e);
                    }
                }
            };
        }

        /**
         * The listener removes itself first so it runs only once, then gives the player the real
         * parent size, updates its zoom mode and shows the surface.
         */
        protected void waitForLayout() {
            // 父布局完成布局前先隐藏子surfaceview，布局完成后再更新尺寸并显示
            surfaceView.setVisibility(View.GONE);
            parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    parentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    player.setSurfaceParentWidth(parentLayout.getWidth());
                    player.setSurfaceParentHeight(parentLayout.getHeight());
                    player.updateZoomMode();
                    surfaceView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

}
