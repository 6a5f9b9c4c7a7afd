/*
 * A portrait panel that hides itself on creation and forwards taps on its download and share
 * buttons to a VMediaController. init finds the buttons and registers with the local resource,
 * device and live managers; destroy undoes this. Clicks have no effect until setMediaCtrl is
 * called, and msgArrival returns false for every message.
 */
package com.bririrex.app.ui.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.cam.ddpplugins50pro.R;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.GlobalMsgID;
import com.bririrex.app.sdk.bz.albummgr.service.LocalResService;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.bz.livemgr.service.ILiveStateListener;
import com.bririrex.app.sdk.framework.IMsgObserver;
import com.bririrex.app.sdk.widget.WeakHandler;

/**
 * 竖屏view
 *
 */
public class FrameVerticalShowView extends RelativeLayout implements View.OnClickListener, IMsgObserver{

    private static final String TAG = "FrameVerticalShowView";
    /** Context对象 */
    private Context context;
    /** 本地资源服务 */
    private LocalResService resMgr;

    /** 下载资源 */
    private View downFilewIV;
    private View btnShare;
    /**
     * Taken once in init from the currently connected device.
     */
    private Device device;
    private VMediaController mediaCtrl;

    /**
     * A WeakHandler with no message handling; it only runs posted Runnables and is destroyed in
     * destroy.
     */
    public WeakHandler<FrameVerticalShowView> uiHandler = new WeakHandler<FrameVerticalShowView>(this) {
    };

    /**
     * The layout is inflated into this view before init, because initViews looks up its children.
     */
    public FrameVerticalShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.frame_vertical_show_view_lay, this);
        init(context);
    }

    /**
     * Hides the panel, then wires the click listeners and registers for messages as the last step.
     */
    private void init(Context context) {
        this.context = context;
        this.resMgr = AppLib.getInstance().localResMgr;

        device = AppLib.getInstance().devMgr.getCurConnectDev();

        initViews();

        int ori = context.getResources().getConfiguration().orientation;

        setVisibility(GONE);
        initListener();
    }

    private void initViews() {
        downFilewIV = findViewById(R.id.menu_down_new);
        btnShare = findViewById(R.id.tv_player_share_btn);
    }

    private void initListener() {
        downFilewIV.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        // Registers for five message ids across three managers; destroy removes them.
        resMgr.register(GlobalMsgID.ALBUM_LOCAL_FILE_NUMBER_CHANGE, this);
        resMgr.register(GlobalMsgID.SNAPSHOT, this);

        // 设备状态消息
        AppLib.getInstance().devMgr.register(GlobalMsgID.DEVICE_ASSOCIATION_DEV_CONNECT_STATUS_CHANGE, this);
        AppLib.getInstance().devMgr.register(GlobalMsgID.DEVICE_OPRATE_DEV_CHANGE, this);
        //播放状态
        AppLib.getInstance().liveMgr.register(GlobalMsgID.LIVE_PLAY_MODE_CHANGED, this);
    }

    @Override
    public void onClick(View v) {
        // Download and share both go to the controller with a null second argument, and nothing
        // happens if no controller is set. title_back calls exitPlayer directly, so a controller
        // must be set before that click.
        switch (v.getId()) {
            case R.id.menu_down_new://下载新短片
            case R.id.tv_player_share_btn:
                if (mediaCtrl != null) {
                    mediaCtrl.onPerformClick(v, null);
                }
                break;
            case R.id.title_back:
                mediaCtrl.exitPlayer();
                break;
            default:
                break;
        }
    }

    public void setMediaCtrl(VMediaController mediaCtrl) {
        this.mediaCtrl = mediaCtrl;
    }

    @Override
    public boolean msgArrival(int msgId, Object obj) {
        switch (msgId) {
            case GlobalMsgID.DEVICE_OPRATE_DEV_CHANGE:
                // Runs only when a device was known at init, and the check happens on uiHandler.
                if (device != null)
                    uiHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (!device.getCurOprDev().isPostCamDev()) {
                                device.getCurOprDev();
                            }
                        }
                    });
                break;
            case GlobalMsgID.LIVE_PLAY_MODE_CHANGED:
                ILiveStateListener.PLAYBACK_STATUS status = (ILiveStateListener.PLAYBACK_STATUS) obj;
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Destroys the handler first. The resource and device managers drop every registration, while
     * the live manager drops only LIVE_PLAY_MODE_CHANGED, the one id registered with it.
     */
    public void destroy() {
        uiHandler.destroy();
        resMgr.unRegister(this);
        AppLib.getInstance().devMgr.unRegister(this);
        AppLib.getInstance().liveMgr.unRegister(GlobalMsgID.LIVE_PLAY_MODE_CHANGED, this);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}
