/*
 * Urgent-event album list built on AlbumListDisplay, with its own empty text. init subscribes to
 * three messages before the base init, and onDestroy removes the subscriptions. A pending-download
 * change reloads the list, and a live play mode change records playback state in VParams. A remote
 * file change receives a collection of files. An AsyncTask run through SystemUtils.asyncTaskExec
 * looks up each file's video or image record by local URL. It deletes records whose download is
 * unfinished or whose local file is gone, and the list reloads only if at least one record was
 * removed.
 */
package com.bririrex.app.ui.handlerview;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.AttributeSet;

import com.cam.ddpplugins50pro.R;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.GlobalMsgID;
import com.bririrex.app.sdk.bz.albummgr.db.VImageDao;
import com.bririrex.app.sdk.bz.albummgr.db.VVideoDao;
import com.bririrex.app.sdk.bz.albummgr.mode.VBaseFile;
import com.bririrex.app.sdk.bz.albummgr.mode.VImage;
import com.bririrex.app.sdk.bz.albummgr.mode.VVideo;
import com.bririrex.app.sdk.bz.livemgr.service.ILiveStateListener;
import com.bririrex.app.sdk.sharedata.VParams;
import com.bririrex.app.sdk.utils.SystemUtils;
import com.bririrex.app.sdk.utils.VLog;

import java.io.File;
import java.util.Collection;

/**
 * @description 紧急事件界面
 */
public class UrgentEventView extends AlbumListDisplay {
    public UrgentEventView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public UrgentEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UrgentEventView(Context context) {
        super(context);
    }
    @Override
    public void init(Intent intent){
        AppLib.getInstance().localResMgr.register(GlobalMsgID.RESOURCE_WAIT_DOWNLOAD_FILE_CHANGE, this);
        AppLib.getInstance().localResMgr.register(GlobalMsgID.RESOURCE_REMOTE_FILE_CHANGE, this);
        AppLib.getInstance().liveMgr.register(GlobalMsgID.LIVE_PLAY_MODE_CHANGED, this);
        super.init(intent);
        setEmptyText(getContext().getResources().getString(R.string.no_urgent_file_yet));
    }

    @Override
    public boolean msgArrival(int what, Object arg) {
        switch (what){
            case GlobalMsgID.RESOURCE_WAIT_DOWNLOAD_FILE_CHANGE:
                initData(false);
                break;
            case GlobalMsgID.RESOURCE_REMOTE_FILE_CHANGE:
                // A null argument is ignored; otherwise the argument is cast to a collection of
                // VBaseFile.
                if (arg != null) {
                    final Collection<VBaseFile> files = (Collection<VBaseFile>)arg;
                    final VVideoDao videoDao = AppLib.getInstance().localResMgr.videoDao;
                    final VImageDao imageDao = AppLib.getInstance().localResMgr.imageDao;
                    // An empty collection starts no task.
                    if (!files.isEmpty()){
                        SystemUtils.asyncTaskExec(new AsyncTask() {
                            @Override
                            protected Object doInBackground(Object[] params) {
                                // Runs on AsyncTask's background thread, off the main thread, so
                                // database and file checks do not block the UI.
                                return deleteFiles(params);
                            }

                            @Override
                            protected void onPostExecute(Object result) {
                                // onPostExecute runs on the main thread, where reloading the list
                                // is allowed.
                                onFilesDeleted((Boolean) result);
                            }

                            // Returns true if at least one record was deleted. Files with no
                            // matching record are logged and skipped.
                            protected Boolean deleteFiles(Object[] params) {
                                boolean delete = false;
                                for (VBaseFile baseFile : files) {
                                    if (baseFile.isVideoFile()) {
                                        VVideo video = videoDao.queryByFilePath(baseFile.getLocalUrl());
                                        if (video == null) {
                                            VLog.i("AlbumListDisplay", "videoDao.queryByFilePath(file.getLocalUrl()) = null.");
                                            continue;
                                        }

                                        // A finished download whose file still exists is kept. An
                                        // unfinished one is removed even if a partial file exists.
                                        if (!video.getIsDownFinish() || !(new File(video.getLocalUrl())).exists()) {
                                            videoDao.deleteVideoByFilePath(baseFile.getLocalUrl());
                                            delete = true;
                                        }
                                    } else {
                                        VImage image = imageDao.queryByFilePath(baseFile.getLocalUrl());
                                        if (image == null) {
                                            VLog.i("AlbumListDisplay", "imageDao.queryByFilePath(file.getLocalUrl()) = null.");
                                            continue;
                                        }
                                        // 仅下载未完成或文件丢失时才删除数据库记录
                                        if (!image.getIsDownFinish() || !(new File(image.getLocalUrl())).exists()) {
                                            imageDao.deleteImageByFilePath(baseFile.getLocalUrl());
                                            delete = true;
                                        }
                                    }
                                }
                                return delete;
                            }

                            // deleteFiles always returns a non-null Boolean, so the unboxing in
                            // the check cannot fail. initData runs only when something was
                            // deleted.
                            protected void onFilesDeleted(Boolean result) {
                                super.onPostExecute(result);
                                if (result) {
                                    initData(false);
                                }
                            }
                        });
                    }
                }

                break;
            case GlobalMsgID.LIVE_PLAY_MODE_CHANGED:
                // Same flag as the snapshot view: true only while playback is active.
                ILiveStateListener.PLAYBACK_STATUS playbackStatus = (ILiveStateListener.PLAYBACK_STATUS) arg;
                VParams.putParam("non_toast_cancel_download_tagboolean", playbackStatus== ILiveStateListener.PLAYBACK_STATUS.playback);
                break;
        }
        return false;
    }

    @Override
    public void onDestroy(){
        // localResMgr drops this listener entirely, which covers both of its registrations;
        // liveMgr drops only LIVE_PLAY_MODE_CHANGED.
        super.onDestroy();
        AppLib.getInstance().localResMgr.unRegister(this);
        AppLib.getInstance().liveMgr.unRegister(GlobalMsgID.LIVE_PLAY_MODE_CHANGED, this);
    }
}
