/*
 * Snapshot album list built on AlbumListDisplay, with the no-photo empty text. init subscribes it
 * to two messages before running the base init. A pending-download change reloads the list, and a
 * live play mode change stores whether playback is active in the
 * "non_toast_cancel_download_tagboolean" param. onDestroy drops both subscriptions.
 */
package com.bririrex.app.ui.handlerview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.cam.ddpplugins50pro.R;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.GlobalMsgID;
import com.bririrex.app.sdk.bz.livemgr.service.ILiveStateListener;
import com.bririrex.app.sdk.sharedata.VParams;

/**
 * @description 快拍界面
 */
public class SnapshotEventView extends AlbumListDisplay {
    public SnapshotEventView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SnapshotEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SnapshotEventView(Context context) {
        super(context);
    }
    @Override
    public void init(Intent intent){
        AppLib.getInstance().localResMgr.register(GlobalMsgID.RESOURCE_WAIT_DOWNLOAD_FILE_CHANGE, this);
        AppLib.getInstance().liveMgr.register(GlobalMsgID.LIVE_PLAY_MODE_CHANGED, this);
        super.init(intent);
        setEmptyText(getContext().getResources().getString(R.string.no_photo_file_yet));
    }

    @Override
    public boolean msgArrival(int what, Object arg) {
        switch (what){
            case GlobalMsgID.RESOURCE_WAIT_DOWNLOAD_FILE_CHANGE:
                initData(false);
                break;
            case GlobalMsgID.LIVE_PLAY_MODE_CHANGED:
                ILiveStateListener.PLAYBACK_STATUS playbackStatus = (ILiveStateListener.PLAYBACK_STATUS) arg;
                // Stores true only for PLAYBACK_STATUS.playback and false for any other status.
                VParams.putParam("non_toast_cancel_download_tagboolean", playbackStatus== ILiveStateListener.PLAYBACK_STATUS.playback);
                break;
        }
        return false;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        AppLib.getInstance().localResMgr.unRegister(this);
        AppLib.getInstance().liveMgr.unRegister(GlobalMsgID.LIVE_PLAY_MODE_CHANGED, this);
    }
}
