/*
 * Tab that shows an AlbumListDisplay built in code, added to the layout's container and configured
 * from the fragment arguments. It listens for device connection changes and for local-resource and
 * alarm messages, then reloads or clears the list. Camera-file mode (is_from_live) also reacts to
 * SD card and disconnect events and shows a no-device text while not connected. Remote-file
 * changes start a background task that deletes database records for files that are incomplete or
 * missing on disk, and the list reloads only if a record was deleted. The registrations made in
 * onCreateView are undone in onDestroy.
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
import com.bririrex.app.sdk.bz.albummgr.db.VImageDao;
import com.bririrex.app.sdk.bz.albummgr.db.VVideoDao;
import com.bririrex.app.sdk.bz.albummgr.mode.VBaseFile;
import com.bririrex.app.sdk.bz.albummgr.mode.VImage;
import com.bririrex.app.sdk.bz.albummgr.mode.VVideo;
import com.bririrex.app.sdk.bz.devmgr.IDeviceStateListener;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.bz.p2p.DeviceConnectStateUtil;
import com.bririrex.app.sdk.framework.IMsgObserver;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.bean.VTask;
import com.bririrex.app.ui.activity.LocalAlbumActivity;
import com.bririrex.app.ui.handlerview.AlbumListDisplay;
import com.bririrex.app.ui.util.p2p.P2PManager;

import java.io.File;
import java.util.Collection;

public class AlbumListDisplayFragment extends LiveTabFragment implements IDeviceStateListener, IMsgObserver {
	private static final String TAG = "AlbumListDisplayFragment";
	public static final String EMPTY_TEXT = "EMPTY_TEXT";
	public static final String FILE_LIST_KEY = "file_list_key";
	public static final String EMPTY_IMAGE = "EMPTY_IMAGE";
	private AlbumListDisplay mPlaybackListView;
	private String emptyText;
	private boolean isFromLive;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    VLog.v(TAG,"onCreateView");
		View selfView = View.inflate(getContext(),R.layout.activity_playback_video_list, null);
		initViews(selfView);
		// The arguments are copied into an Intent because AlbumListDisplay.init takes one; the
		// same extras then feed the empty image and text below.
		Intent intent = new Intent();
		intent.putExtras(getArguments());
		isFromLive = intent.getBooleanExtra("is_from_live", false);
		mPlaybackListView.init(intent);
		// A missing or 0 EMPTY_IMAGE falls back to R.drawable.ic_wujilu.
		mPlaybackListView.setEmptyImage(intent.getIntExtra(EMPTY_IMAGE, 0) == 0 ?
				R.drawable.ic_wujilu : intent.getIntExtra(EMPTY_IMAGE, 0));
		emptyText = intent.getStringExtra(EMPTY_TEXT);
		updateEmptyText();
		enableGravity(false, false);
		// Installed only in live mode. Progress is forwarded only to a LocalAlbumActivity host,
		// but the state callback casts whenever an activity exists, so a live-mode host must be
		// LocalAlbumActivity.
		if(isFromLive)
			mPlaybackListView.setAutoDownloadListener(new AlbumListDisplay.OnAutoDownloadListener() {
				@Override
				public void autoDownloadProgress(int progress, boolean isUrgentEvent) {
					if (getActivity() instanceof LocalAlbumActivity)
						((LocalAlbumActivity) getActivity()).updateAutoProgress(progress, isUrgentEvent);
				}

				@Override
				public void getAutoDownloadState(boolean isDownload) {
					if (getActivity() != null)
						((LocalAlbumActivity) getActivity()).updateAutoDownloadLayout(isDownload);
				}
			});
		// A device-state listener plus four message ids on two managers; onDestroy removes each
		// with unRegister(this).
		DeviceConnectStateUtil.getInstance().registerDeviceStateListener(this);
		AppLib.getInstance().localResMgr.register(GlobalMsgID.ALBUM_LOCAL_FILE_NUMBER_CHANGE, this);
		AppLib.getInstance().alarmMgr.register(GlobalMsgID.SD_DEVICE_IS_OK,this);
		AppLib.getInstance().alarmMgr.register(GlobalMsgID.SD_DEVICE_NOTFOUND_ALARM,this);
		AppLib.getInstance().localResMgr.register(GlobalMsgID.RESOURCE_REMOTE_FILE_CHANGE,this);
		return selfView;
	}

	/**
	 * Safe before the view exists, while exitSelectMode requires onCreateView to have run.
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

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			enableGravity(false, false);
		}
	}
	
	/** 初始化所有的view */
	private void initViews(View v) {
		mPlaybackListView = new AlbumListDisplay(getActivity());
		LinearLayout ll_playback_video_list = (LinearLayout) v.findViewById(R.id.ll_playback_video_list);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mPlaybackListView.setLayoutParams(param);
		ll_playback_video_list.addView(mPlaybackListView);

	}

	@Override
	public void onDestroy() {
		// The list view is destroyed before the listeners are removed, so a message arriving in
		// between would reach a destroyed list.
		mPlaybackListView.onDestroy();
		DeviceConnectStateUtil.getInstance().unRegisterDeviceStateListener(this);
		AppLib.getInstance().localResMgr.unRegister(this);
		AppLib.getInstance().alarmMgr.unRegister(this);
		super.onDestroy();
	}
	
	public AlbumListDisplay getmPlaybackListView() {
		return mPlaybackListView;
	}

	@Override
	public boolean msgArrival(int what, Object obj) {
		switch (what) {
		case GlobalMsgID.ALBUM_LOCAL_FILE_NUMBER_CHANGE:
			mPlaybackListView.initData(false);
			break;
		case GlobalMsgID.SD_DEVICE_IS_OK:
			if (isCameraFileUi()) {
				mPlaybackListView.initData(false);
			}
			break;
		case GlobalMsgID.SD_DEVICE_NOTFOUND_ALARM:
			// SD-card messages are acted on only in camera-file mode: OK reloads the list, and
			// not-found clears it on the UI thread.
			if (!isCameraFileUi()) {
				break;
			}
			runOnUi(new Runnable() {
				@Override
				public void run() {
					clearFileList();
				}
			});
			break;
		case GlobalMsgID.RESOURCE_REMOTE_FILE_CHANGE:
			// 清除数据库中未下载完成或本地已不存在的文件记录
			if (obj == null) break;
			Collection<VBaseFile> files = (Collection<VBaseFile>) obj;
			if (files.isEmpty()) break;
			final VVideoDao videoDao = AppLib.getInstance().localResMgr.videoDao;
			final VImageDao imageDao = AppLib.getInstance().localResMgr.imageDao;
			new VTask<Void, Boolean>() {

				@Override
				protected Boolean doBackground(Void unused) {
					// Each file is matched by local URL in the video or image table. A record is
					// deleted if its download is unfinished or its local file is gone, e.g. an
					// unfinished record is removed even if the file exists.
					boolean dFile = false;
					for (VBaseFile vbf : files) {
						if (vbf.isVideoFile()) {
							VVideo video = videoDao.queryByFilePath(vbf.getLocalUrl());
							if (video != null) {
								if (!video.getIsDownFinish() || !new File(video.getLocalUrl()).exists()) {
									videoDao.deleteVideoByFilePath(vbf.getLocalUrl());
									dFile = true;
								}
							}
						} else {
							VImage image = imageDao.queryByFilePath(vbf.getLocalUrl());
							if (image != null) {
								if (!image.getIsDownFinish() || !new File(image.getLocalUrl()).exists()) {
									imageDao.deleteImageByFilePath(vbf.getLocalUrl());
									dFile = true;
								}
							}
						}
					}
					return dFile;
				}

				@Override
				protected void doPost(Boolean dFile) {
					// Reloads only when at least one record was deleted.
					if (dFile) {
						mPlaybackListView.initData(false);
					}
				}
			};
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Camera-file mode is the same as having been opened from live.
	 */
	private boolean isCameraFileUi() {
		return  isFromLive;
	}

	@Override
	public void disconnected(Device device) {
		VLog.i(TAG, "disconnected");
		if (!isCameraFileUi()) {
			return;
		}
		runOnUi(new Runnable() {
			@Override
			public void run() {
				clearFileList();
				updateEmptyText();

			}
		});
	}

	private void clearFileList() {
		mPlaybackListView.clearFileList();
	}
	@Override
	public void connected(Device device) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				mPlaybackListView.initData(false);
				updateEmptyText();
			}
		});
	}

	/**
	 * Camera-file mode with a connected P2PManager.device shows the argument text; camera-file
	 * mode without one shows no_device_connect_tips; other modes always show the argument text,
	 * which may be null.
	 */
	private void updateEmptyText() {
		if(isCameraFileUi()){
			P2PManager.getInstance();
			if(P2PManager.device != null && P2PManager.device.isConnected){
				mPlaybackListView.setEmptyText(emptyText);
			}else {
				mPlaybackListView.setEmptyText(getString(R.string.no_device_connect_tips));
			}
		}else {
			mPlaybackListView.setEmptyText(emptyText);
		}
	}
	/**
	 * Both overrides are intentionally empty, so the enableGravity calls above have no effect
	 * here.
	 */
	@Override
	public void updateRemindVisibility(int visible) {
	}
	@Override
	public void enableGravity(boolean enable, boolean anim) {
	}
}
