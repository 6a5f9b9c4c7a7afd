/*
 * Lists a device's files in an AlbumListDisplay that it builds in code and adds to its layout, and
 * keeps that list in step with device and SD-card events. onCreateView must call initViews before
 * initListener, because every callback that initListener registers touches mPlaybackListView. The
 * list is reloaded on a channel-0 playback-list update from live listener slot 3 and on
 * SD_DEVICE_IS_OK, and cleared on disconnect or a missing SD card. Thumbnails come from the
 * device's PlaybackMgr. The empty-list text depends on whether P2PManager's device is connected,
 * and onDestroy unregisters every listener and observer registered here.
 */
package com.bririrex.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cam.ddpplugins50pro.R;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.GlobalMsgID;
import com.bririrex.app.sdk.bz.devmgr.IDeviceStateListener;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.bz.livemgr.service.ILiveStateListener;
import com.bririrex.app.sdk.bz.livemgr.service.PlaybackMgr;
import com.bririrex.app.sdk.bz.p2p.DeviceConnectStateUtil;
import com.bririrex.app.sdk.framework.IMsgObserver;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.decoder.CacheBitmap;
import com.bririrex.app.ui.activity.AbsActionbarActivity;
import com.bririrex.app.ui.handlerview.AlbumListDisplay;
import com.bririrex.app.ui.util.VToast;
import com.bririrex.app.ui.util.p2p.P2PManager;

import java.util.List;

public class PlaybackVideoFragment extends LiveTabFragment implements IDeviceStateListener,
        PlaybackMgr.UpdateThumbListener, IMsgObserver {

    private static final String TAG = "PlaybackVideoFragment";
    public static final String FILE_LIST_KEY = "file_list_key";
    private AlbumListDisplay mPlaybackListView;
    private PlaybackMgr playbackMgr;
    /**
     * Text for an empty list while a device is connected; it is filled in onCreateView before
     * updateEmptyText runs.
     */
    private String emptyText;
    private Device mDevice;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        VLog.v(TAG, "onCreateView");
        View view = View.inflate(getContext(), R.layout.activity_playback_video_list, null);
        initViews(view);
        initListener();
        // AlbumListDisplay.init takes an Intent, so the fragment arguments are copied into a new
        // Intent as extras.
        Intent intent = new Intent();
        intent.putExtras(getArguments());
        emptyText = getRes().getString(R.string.title_no_notdownload_file);
        mPlaybackListView.init(intent);
        mPlaybackListView.setEmptyImage(R.drawable.ic_wujilu);
        updateEmptyText();
        // Turns off the host's enableAutoGrivate; onHiddenChanged applies it again whenever the
        // fragment is shown.
        enableGravity(false, false);
        // Both SD messages are handled in msgArrival; onDestroy removes them with
        // unRegister(this).
        AppLib.getInstance().alarmMgr.register(GlobalMsgID.SD_DEVICE_IS_OK, this);
        AppLib.getInstance().alarmMgr.register(GlobalMsgID.SD_DEVICE_NOTFOUND_ALARM, this);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            enableGravity(false, false);
        }
    }

    private void initViews(View view) {
        // The list view is created in code and fills ll_playback_video_list through MATCH_PARENT
        // in both directions.
        mPlaybackListView = new AlbumListDisplay(getActivity());
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_playback_video_list);
        LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mPlaybackListView.setLayoutParams(layoutParams);
        layout.addView(mPlaybackListView);
    }

    private void initListener() {
        // Registered before the device check, so connect and disconnect callbacks arrive even when
        // no device was present at creation.
        DeviceConnectStateUtil.getInstance().registerDeviceStateListener(this);
        P2PManager manager = P2PManager.getInstance();
        mDevice = manager.device;
        if (mDevice != null) {
            // Slot 3 is the key for this listener; onDestroy releases it with
            // unRegisteLiveListener(3) under the same mDevice != null condition. Only channel 0
            // updates reload the list.
            AppLib.getInstance().liveMgr.registeLiveListener(3, new ILiveStateListener() {
                @Override
                public void liveVideoStarted(int clientType, int channelId) {
                }

                @Override
                public void liveVideoEnd(int clientType, int code) {
                }

                @Override
                public void recFrameData(int channelId, CacheBitmap frameData) {
                }

                @Override
                public void playbackListUpdate(int channelId, Object updateInfo) {
                    if (channelId == 0) {
                        VLog.v(TAG, "receive playback video list changed");
                        mPlaybackListView.initData(false);
                    }
                }
            });
            // playbackMgr may be null, and then no thumbnail callbacks reach updateThumb.
            playbackMgr = AppLib.getInstance().liveMgr.getDevPlaybackMgr(mDevice);
            if (playbackMgr != null) {
                VLog.v(TAG, "playbackMgr.registerUpdateThumbListener(this, true);");
                playbackMgr.registerUpdateThumbListener(this, true);
            }
            // The thumbnail task starts only after the thumb listener is registered, so finished
            // thumbnails can reach updateThumb.
            AppLib.getInstance().liveMgr.starDownloadThumbTask(mDevice);
        }
    }

    @Override
    public void disconnected(Device device) {
        // On disconnect the list and its thumbnails are cleared, and the empty text switches to
        // the no-device message.
        VToast.makeLong(R.string.device_msg_disconncet2);
        mPlaybackListView.clearPlaybackListAndNotifyUpdateThumb();
        updateEmptyText();
    }

    @Override
    public void connected(Device device) {
        updateEmptyText();
    }

    @Override
    public void updateRemindVisibility(int remindCount) {}

    @Override
    public void updateThumb(List<PlaybackMgr.ThumbInfo> thumbList) {
        if (mPlaybackListView != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPlaybackListView.notifyUpdateThumb();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // The list view is torn down first, then the device-state, alarm, live and thumbnail
        // registrations are removed.
        mPlaybackListView.onDestroy();
        DeviceConnectStateUtil.getInstance().unRegisterDeviceStateListener(this);
        AppLib.getInstance().devMgr.unRegisterDeviceStateListener(this);
        AppLib.getInstance().alarmMgr.unRegister(this);
        if (mDevice != null) {
            AppLib.getInstance().liveMgr.unRegisteLiveListener(3);
        }
        if (playbackMgr != null) {
            VLog.v(TAG, "playbackMgr.registerUpdateThumbListener(this, true);");
            playbackMgr.unRegisterUpdateThumbListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void enableGravity(boolean enable, boolean unitFrist) {
        // activity is inherited from LiveTabFragment; the call is skipped when it is null,
        // finishing, or not an AbsActionbarActivity.
        if (activity != null && !activity.isFinishing() && activity instanceof AbsActionbarActivity) {
            ((AbsActionbarActivity) activity).enableAutoGrivate(enable, unitFrist);
        }
    }

    /**
     * Returns false until onCreateView has created the list.
     */
    public boolean isSelectMode() {
        if (mPlaybackListView == null) {
            return false;
        }
        return mPlaybackListView.isSelectMode();
    }

    public void exitSelectMode() {
        mPlaybackListView.exitSelectMode();
    }

    private void updateEmptyText() {
        // The decision is posted through runOnUi, so connected and disconnected callbacks can call
        // this from any thread.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                P2PManager manager = P2PManager.getInstance();
                // Reads the connection state of P2PManager's current device when the runnable
                // runs. A null device counts as not connected.
                if (manager.device != null && manager.device.isConnected) {
                    mPlaybackListView.setEmptyText(emptyText);
                } else {
                    mPlaybackListView.setEmptyText(getString(R.string.no_device_connect_tips));
                }
            }
        });
    }

    @Override
    public boolean msgArrival(int what, Object obj) {
        // SD_DEVICE_IS_OK reloads the list directly, while SD_DEVICE_NOTFOUND_ALARM clears it
        // through runOnUi. The method always returns false.
        switch (what) {
            case GlobalMsgID.SD_DEVICE_IS_OK:
                mPlaybackListView.initData(false);
                break;
            case GlobalMsgID.SD_DEVICE_NOTFOUND_ALARM:
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        clearFileList();
                    }
                });
                break;
            default:
                break;
        }
        return false;
    }

    private void clearFileList() {
        mPlaybackListView.clearFileList();
    }
}
