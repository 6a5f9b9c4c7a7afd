/*
 * Shows the connected camera's live video in landscape, using the Device held by P2PManager. The
 * screen can take snapshots, which are downloaded from the camera over HTTP into the local album,
 * and switch between front and rear streams by toggling the device's avDataPort between 6200 and
 * 6202. Opened with a positive ADAS_GUIDE extra, it instead shows a guide whose button sends a
 * reset command. onCreate pauses other downloads and registers listeners, onResume starts the
 * stream, onStop stops it, and onDestroy undoes the rest. messageHandler receives player events
 * through EventHandler and drives a recording indicator that blinks every 500 ms.
 */
package com.bririrex.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.cam.ddpplugins50pro.R;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.GlobalMsgID;
import com.bririrex.app.sdk.api.AbsApi;
import com.bririrex.app.sdk.api.RemoteOptor;
import com.bririrex.app.sdk.bz.albummgr.mode.VImage;
import com.bririrex.app.sdk.bz.albummgr.service.DeviceDownloadMgr;
import com.bririrex.app.sdk.bz.devmgr.IDeviceStateListener;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.bz.devmgr.model.GeneralParam;
import com.bririrex.app.sdk.bz.livemgr.service.PlaybackMgr;
import com.bririrex.app.sdk.bz.phone.bs.StorageMgr;
import com.bririrex.app.sdk.bz.statistics.StatisticsEvent;
import com.bririrex.app.sdk.bz.statistics.StatisticsMgr;
import com.bririrex.app.sdk.framework.IMsgObserver;
import com.bririrex.app.sdk.player.AbsMediaPlayerLib;
import com.bririrex.app.sdk.player.MediaPlayerFactory;
import com.bririrex.app.sdk.transport.exception.TransportException;
import com.bririrex.app.sdk.transport.listener.DownloadProgressListener;
import com.bririrex.app.sdk.transport.model.RspMsg;
import com.bririrex.app.sdk.transport.utils.HttpDownloader;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.SystemUtils;
import com.bririrex.app.sdk.utils.VCallBack;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.VRunnable;
import com.bririrex.app.sdk.utils.VThreadPool;
import com.bririrex.app.sdk.utils.libvlc.EventHandler;
import com.bririrex.app.sdk.widget.WeakHandler;
import com.bririrex.app.ui.util.DisplayUtils;
import com.bririrex.app.ui.util.VToast;
import com.bririrex.app.ui.util.p2p.P2PManager;
import com.bririrex.app.ui.widget.dialog.SimpleTipDialog;
import com.bririrex.app.ui.widget.dialog.WaitingDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LivePlayerActivity extends AbsActionbarActivity implements IDeviceStateListener, IMsgObserver {

	private static final String TAG = "LivePlayerActivity";

	private Device device;
	private AbsMediaPlayerLib mlib;
	private SurfaceView surfaceView;
	private WaitingDialog waitingDialog;

	private ImageView ivSnapshotThumb;
	private SimpleDateFormat format;
	private static final int MSG_SHOW_RECORD = 0x11002;
	private EventHandler mEventHandler;
	private ImageView recordView;
	private TextView recordTv;
	private boolean isShowRecord = false;
	/**
	 * Set from the DEVICE_INTO_ALBUM message object; a value of 1 hides the recording indicator,
	 * ends its blink loop and suppresses the finish-on-error path.
	 */
	private int intoAlbumstate;
	private ImageView ivFrontRearSwitch;
	private View clAdasGuide; // adas更新成功引导显示布局
	private TextView tvAdasGuideTitle2; //序列号/二维码提示文字布局
	public static final String ADAS_GUIDE = "adas_guide"; // Adas 操作引导key
	/**
	 * Read from the intent with a default of 0, so a normal launch shows the plain player UI.
	 */
	private int adasGuide; //0:正常界面 1：首次申请操作 2：重启Adas操作
	public static final int ADAS_GUIDE_FIRST = 1;
	public static final int ADAS_GUIDE_SETTING = 2;

	/**
	 * Registered with EventHandler in onCreate and removed in onDestroy, so it gets player event
	 * codes as well as this activity's own blink ticks.
	 */
	protected WeakHandler<LivePlayerActivity> messageHandler = new WeakHandler<LivePlayerActivity>(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 266:
					// 播放遇到异常了，直接关闭播放调用失败的接口
					VLog.i(TAG, "MediaPlayerEncounteredError ");
					// When the device has entered album mode, msgArrival has already stopped the
					// player and shown its own dialog, so the error toast and finish are skipped.
					if (intoAlbumstate != 1) {
						new VRunnable("deviceDisconnected") {
							@Override
							public void vrun() {
								VToast.makeLong(R.string.player_playing_err);
								LivePlayerActivity.this.finish();
							}
						}.start();
					}
					break;
				case MSG_SHOW_RECORD:
					updateRecordImgState();
					break;
				// Pending ticks are removed before one is sent because each tick schedules the
				// next; without this, two tick chains would run and the indicator would toggle
				// twice as often.
				case 0:
					messageHandler.removeMessages(MSG_SHOW_RECORD);
					if (device != null) {
						messageHandler.sendEmptyMessage(MSG_SHOW_RECORD);
					}
					break;
				default:
					break;
			}

		}
	};

	/**
	 * LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER exists only from API 28, which is why the method is
	 * limited to P.
	 */
	@RequiresApi(api = Build.VERSION_CODES.P)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		window.setStatusBarColor(Color.TRANSPARENT);
		// The decor view is padded on the left by the second value from getNotchSizeAtHuawei.
		window.getDecorView().setPadding(DisplayUtils.getNotchSizeAtHuawei(this)[1], 0, 0, 0);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
		getWindow().setAttributes(lp);
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.activity_live_player);
		findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 快照按钮
		findViewById(R.id.snapshot_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onActionSnapshot();
			}
		});
		// 相册按钮
		findViewById(R.id.album_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LivePlayerActivity.this, LocalAlbumActivity.class);
				intent.putExtra("local_album_activity_current_item", 1);
				// CLEAR_TOP reuses an existing LocalAlbumActivity in the task instead of stacking
				// a second one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		// 重启Adas按钮
		findViewById(R.id.iv_adas_guide_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetAdas();
			}
		});

		// 前后摄切换
		ivFrontRearSwitch = findViewById(R.id.iv_font_rear_change);
		ivFrontRearSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				frontRearChange();
			}
		});
		// The switch button is hidden when the application reports no rear camera.
		ivFrontRearSwitch.setVisibility(
				VApplication.getApplication().isNotHasRear() ? View.GONE : View.VISIBLE);

		ivSnapshotThumb = (ImageView) findViewById(R.id.iv_snapshot_thumb);
		ivSnapshotThumb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onActionGotoImagePager();
			}
		});

		// On a null device the activity finishes before registering anything or creating the
		// player, so mlib and mEventHandler stay null; onDestroy checks both.
		device = P2PManager.getInstance().device;
		if (device == null) {
			VLog.v(TAG, "device == null");
			finish();
			return;
		}

		// 如果设备配置了自动下载，预览期间停止自动下载
		if (device.isAutoDown) {
			// A static flag is raised while previewing, and auto download for this device is
			// stopped; onDestroy clears the flag and restarts it.
			DeviceDownloadMgr.isPreviewMode = true;
			AppLib.getInstance().localResMgr.downMgr.stop(device);
		}

		// These three subscriptions are dropped in onDestroy through unRegister(this) on each
		// manager.
		AppLib.getInstance().alarmMgr.register(GlobalMsgID.SD_DEVICE_IS_OK, this);
		AppLib.getInstance().alarmMgr.register(GlobalMsgID.SD_DEVICE_NOTFOUND_ALARM, this);
		AppLib.getInstance().devMgr.register(GlobalMsgID.DEVICE_INTO_ALBUM, this);
		// 设置屏幕常亮
		DisplayUtils.keepScreenOn(this, true);
		mEventHandler = EventHandler.getInstance();
		mEventHandler.addHandler(messageHandler);

		recordView = (ImageView) findViewById(R.id.video_record_img);
		recordTv = (TextView) findViewById(R.id.video_record_text);
		surfaceView = findViewById(com.bririrex.ddpai.app.sdk.R.id.surface_view);
		clAdasGuide = findViewById(R.id.cl_adas_guide);
		tvAdasGuideTitle2 = findViewById(R.id.tv_adas_guide_title_2);
		adasGuide = getIntent().getIntExtra(ADAS_GUIDE, 0);
		// In guide mode, a positive adasGuide hides the back and menu bars and shows the guide
		// layout. The serial/QR hint appears only for ADAS_GUIDE_FIRST.
		findViewById(R.id.back_layout).setVisibility(adasGuide > 0 ? View.GONE : View.VISIBLE);
		findViewById(R.id.menun_layout).setVisibility(adasGuide > 0 ? View.GONE : View.VISIBLE);
		clAdasGuide.setVisibility(adasGuide > 0 ? View.VISIBLE : View.GONE);
		tvAdasGuideTitle2.setVisibility(adasGuide == ADAS_GUIDE_FIRST ? View.VISIBLE : View.GONE);

		// 初始化播放器
		mlib = MediaPlayerFactory.getMediaPlayerLib(surfaceView, this,
				VApplication.getApplication().isUseRTSP() ? 1 : 3, true);
		mlib.setCachaBtimapFrame(2, 1);
		mlib.setShowSurfaceViewBottom(true);
		mlib.setFromLivePlay(true);
		// 第三方平台查询地址信息
		P2PManager.getInstance().queryDeviceApiThird();

		StatisticsMgr.getInstance().statisticEvent(StatisticsEvent.REAL_TIME_VIDEO, this);
		// Passing true also stops playback thumbnail downloads; restoreOtherResourceDownloading in
		// onDestroy resumes everything stopped here.
		stopOtherResourceDownloading(true);
		AppLib.getInstance().devMgr.registerDeviceStateListener(this);
	}

	// 前后摄切换
	private void frontRearChange() {
		if (!device.getIsHasFront() && device.getIsHasRear() && device.avDataPort == 6202) {
			VToast.makeShort(getString(R.string.not_has_front));
			return;
		}
		if (device.getIsHasFront() && !device.getIsHasRear() && device.avDataPort == 6200) {
			VToast.makeShort(getString(R.string.not_has_rear));
			return;
		}
		VLog.i(TAG, "frontRearChange");
		device.avDataPort = device.avDataPort == 6200 ? 6202 : 6200;
		toPlay();
	}

	/**
	 * Called from onResume and frontRearChange. A device reporting neither camera closes the
	 * screen, and a one-camera device is forced onto its only port whatever was chosen before. The
	 * preview-on notice, the album-state query, player init and path setup then run on a
	 * VRunnable.
	 */
	private void toPlay() {
		if (!device.getIsHasFront() && !device.getIsHasRear()) {
			VToast.makeShort(getString(R.string.not_has_front_rear));
			finish();
			return;
		}
		if (!device.getIsHasFront() && device.getIsHasRear()) {
			device.avDataPort = 6202;
			ivFrontRearSwitch.setSelected(true);
		} else if (device.getIsHasFront() && !device.getIsHasRear()) {
			device.avDataPort = 6200;
			ivFrontRearSwitch.setSelected(true);
		}
		new VRunnable("toLive") {
			/**
			 * {@inheritDoc}
			 */
			@Override
			public void vrun() {
				AppLib.getInstance().devMgr.sendPreViewStatus(device, 1);
				AppLib.getInstance().devMgr.queryIntoAlbumState(device);
				// 初始化播放器
				mlib.init();
				mlib.setAvDataPort(device.avDataPort);
				mlib.updateZoomMode();
				// 开始播放
				try {
					String url = VApplication.getApplication().isUseRTSP() ? "rtsp://"+ device.ipAddrStr+ "/liveRTSP"+ (device.avDataPort!=6202?"/av4":"/av5") : device.ipAddrStr;
					mlib.setMediaPath(url, 0);
				} catch (Exception e) {
					VLog.e(TAG, e);
				}
			}
		}.start();
	}

	/**
	 * Runs on each MSG_SHOW_RECORD tick and schedules the next one 500 ms later, toggling between
	 * two drawables to blink. A bad SD card shows the text label instead of the icon. The icon
	 * comes back only when it is currently INVISIBLE, so the text is hidden once the card
	 * recovers.
	 */
	public void updateRecordImgState() {
		// Returning here without rescheduling ends the blink loop while the device is in album
		// mode.
		if (intoAlbumstate == 1) {
			recordView.setVisibility(View.INVISIBLE);
			return;
		}
		if (!device.isSdcardStatsOK()) {
			recordView.setVisibility(View.INVISIBLE);
			recordTv.setVisibility(View.VISIBLE);
		} else if (recordView.getVisibility() == View.INVISIBLE) {
			recordView.setVisibility(View.VISIBLE);
			recordTv.setVisibility(View.INVISIBLE);
		}
		messageHandler.sendEmptyMessageDelayed(MSG_SHOW_RECORD, 500);
		isShowRecord = !isShowRecord;
		recordView.setImageResource(
				isShowRecord ? R.drawable.hicar_device_record_status_2 : R.drawable.hicar_device_record_status_1);
	}

	/**
	 * Blocks repeated snapshot taps; it is cleared on failure or when the thumbnail animation
	 * ends.
	 */
	private boolean onActionSnapshotClick;

	public void onActionSnapshot() {
		if (onActionSnapshotClick)
			return;
		onActionSnapshotClick = true;
		ImageView ivSnapshotBtn = (ImageView) findViewById(R.id.snapshot_btn);
		ivSnapshotBtn.setImageResource(R.drawable.ic_paizhao_disable);
		
		snapshoot(snapshotCallback);
	}

	/**
	 * Receives the saved VImage, or null on any failure, from snapshoot's onEnd on messageHandler.
	 */
	VCallBack snapshotCallback = new VCallBack() {
		public Object callBack(Object data) {
			if(isFinishing()) {
				return data;
			}
			if (data == null) {
				VToast.makeLong(R.string.snapshot_failed);
				onActionSnapshotClick = false;
			} else {
				VImage image = (VImage) data;
				// Cancels the hide timer of a previous snapshot so it cannot hide this new
				// thumbnail early.
				messageHandler.removeCallbacks(snapshootTask);

				AnimationSet animSet = new AnimationSet(false);
				// The thumbnail starts at the size of the video surface and shrinks back to its
				// own size. For example, a 1920x1080 surface over a 192x108 thumbnail gives scales
				// of 10 and 10.
				float xScale = surfaceView.getWidth() * 1.0f / ivSnapshotThumb.getWidth();
				float yScale = surfaceView.getHeight() * 1.0f / ivSnapshotThumb.getHeight();

				ScaleAnimation scaleAnim = new ScaleAnimation(xScale, 1f, yScale, 1f,
						ScaleAnimation.RELATIVE_TO_SELF, 0, ScaleAnimation.RELATIVE_TO_SELF, 1);
				scaleAnim.setDuration(200);
				animSet.addAnimation(scaleAnim);

				animSet.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						onActionSnapshotClick = false;
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});

				ivSnapshotThumb.setAnimation(animSet);
				ivSnapshotThumb.setVisibility(View.INVISIBLE);
				// The image is stored as a tag keyed by the view's own id, which
				// onActionGotoImagePager reads back.
				ivSnapshotThumb.setTag(ivSnapshotThumb.getId(), image);
				ivSnapshotThumb.setVisibility(View.VISIBLE);
				ivSnapshotThumb.setImageDrawable(
						new BitmapDrawable(getResources(), image.getLocalUrl()));
				// The thumbnail hides itself 2000 ms after appearing unless it is tapped first.
				messageHandler.postDelayed(snapshootTask, 2000);
				VLog.v(TAG, "snapshoot success:" + image.getLocalUrl());
			}
			return data;
		}
	};

	private Runnable snapshootTask = new Runnable() {
		@Override
		public void run() {
			ivSnapshotThumb.setVisibility(View.INVISIBLE);
		}
	};

	/**
	 * 抓拍
	 */
	public void snapshoot(final VCallBack callback) {

		// The formatter is created once on first use and reused for later snapshots.
		if (format == null) {
			format = new SimpleDateFormat("yyyyMMddHHmmss");
		}

		new VRunnable("LivePlayerActivity_snapshoot") {
			VImage savedImage = null;
			// Field initializers run when the runnable is built on the caller's thread, so the
			// timestamp is the tap time. The name is A_ for port 6200 and B_ otherwise, followed
			// by 14 yyyyMMddHHmmss digits. That same name is used for the local trunk path and the
			// device URL.
			String fileName = (device.avDataPort == 6200 ? "A_" : "B_") + format.format(new Date()) + ".jpg";
			String filePath = StorageMgr.getTrunkPath(device, 0) + fileName;
			String fileUrl = "http://" + device.ipAddrStr + "/" + fileName;

			// Posts to messageHandler so the callback and the button icon reset run on that
			// handler's thread, skipping both once the activity is finishing.
			@Override
			protected void onEnd() {
				messageHandler.post(new Runnable() {
					@Override
					public void run() {
						if(LivePlayerActivity.this.isFinishing()) {
							return;
						}
						callback.callBack(savedImage);
						((ImageView) findViewById(R.id.snapshot_btn)).setImageResource(R.drawable.ic_paizhao);
					}
				});
			}

			@Override
			public void vrun() {
				HttpDownloader downloader = new HttpDownloader(true, 25);
				downloader.bandwidthMode = 1;
				DownloadProgressListener listener = new DownloadProgressListener() {
					@Override
					public void onStart(long fileTotalSize) {
						VLog.v(TAG, "snapshoot;download capture img onStart");
					}

					@Override
					public void onDownloadSize(long size) {
					}

					@Override
					public void onDownError(TransportException error) {
						VLog.v(TAG, "snapshoot;download capture img onDownError");
						// Deleting the partial file on error makes the exists() check below fail,
						// so savedImage stays null and the callback reports failure.
						FileUtils.deleteFile(filePath);
					}

					@Override
					public boolean isInterrupt() {
						return false;
					}

					@Override
					public void onFinish(String msg) {
						VLog.v(TAG, "snapshoot;download capture img onFinish");
					}

					@Override
					public void onStopped(String msg) {
					}
				};

				try {
					File imageFile = new File(filePath);
					// An already existing local file is not downloaded again; its stored record is
					// looked up by path instead. A new file is saved to the album only if the
					// download actually left it on disk.
					if (!imageFile.exists()) {
						downloader.downloadFile(fileUrl, imageFile, listener, true);
						if (imageFile.exists()) {
							// 保存相册
							savedImage = (VImage) AppLib.getInstance().localResMgr.saveDownFile(imageFile, false, device);
							AppLib.getInstance().localResMgr.notifyMessage(GlobalMsgID.RESOURCE_WAIT_DOWNLOAD_FILE_CHANGE, null);
						}
					} else {
						// 文件已经存在
						savedImage = AppLib.getInstance().localResMgr.imageDao.queryByFilePath(filePath);
					}
				} catch (Exception e) {
					VLog.e(TAG, e);
				}
			}
		}.start();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// mlib is null when onCreate ended early for a missing device.
		if (mlib != null) {
			// 改变播放窗口
			mlib.updateZoomMode();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 停止播放
		if (mlib != null) {
			// Only the player is stopped here; toPlay in onResume initialises it and sets its path
			// again when the user returns.
			mlib.stop();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		toPlay();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // The preview status of 0 mirrors the 1 sent by toPlay.
        AppLib.getInstance().devMgr.sendPreViewStatus(device, 0);
        restoreOtherResourceDownloading();
        AppLib.getInstance().devMgr.unRegisterDeviceStateListener(this);
		// 手动停止后自动下载
		if (device != null && device.isAutoDown) {
			DeviceDownloadMgr.isPreviewMode = false;
			AppLib.getInstance().localResMgr.downMgr.start(device);
		}
		if (mlib != null) {
			// 销毁播放器
			mlib.destory();
		}
		if (mEventHandler != null) {
			mEventHandler.removeHandler(messageHandler);
		}
		if (messageHandler != null) {
			// Clearing all messages ends the blink loop and any pending thumbnail hide.
			messageHandler.removeCallbacksAndMessages(null);
		}
		if (mEventHandler != null) {
			mEventHandler.removeHandler(messageHandler);
		}
		AppLib.getInstance().alarmMgr.unRegister(this);
		AppLib.getInstance().devMgr.unRegister(this);
	}

	@Override
	public void connected(Device device) {

	}
	/**
	 * 设备连接异常了
	 *
	 * @param device
	 */
	@Override
	public void disconnected(Device device) {
		VToast.makeLong(R.string.device_msg_disconncet2);
		finish();
	}

	/**
	 * Opens the full viewer for the last snapshot. The single local URL is handed over through
	 * liveMgr.imageUrls rather than the intent, with position 0.
	 */
	public void onActionGotoImagePager() {
		VImage image = (VImage) ivSnapshotThumb.getTag(ivSnapshotThumb.getId());
        if (image == null) {
            return;
        }

		ivSnapshotThumb.setVisibility(View.INVISIBLE);
		Intent intent = new Intent(LivePlayerActivity.this, ImageAndVideoActivity.class);
		AppLib.getInstance().liveMgr.imageUrls = new String[] {image.getLocalUrl()};
		intent.putExtra("key_download_image_position", 0);
		startActivity(intent);
	}

	@Override
	public boolean msgArrival(int msgId, Object msgObj) {
		switch (msgId) {
			case GlobalMsgID.SD_DEVICE_IS_OK:
			case GlobalMsgID.SD_DEVICE_NOTFOUND_ALARM:
				// Removing before sending keeps one blink chain running when the SD state changes.
				messageHandler.removeMessages(MSG_SHOW_RECORD);
				messageHandler.sendEmptyMessage(MSG_SHOW_RECORD);
				break;
			case GlobalMsgID.DEVICE_INTO_ALBUM:
				if (mlib != null) {
					mlib.stop();
				}
				// The player is stopped first. The state is then stored for the error and
				// indicator checks, and the dialog is posted to the app's global handler rather
				// than shown inline.
				intoAlbumstate = (int) msgObj;
				AppLib.getInstance().globalHandler.post(new Runnable() {
					@Override
					public void run() {
						showConnectFailDlg(0);
					}
				});
				break;
			default:
				break;
		}
		return super.msgArrival(msgId, msgObj);
	}


	/**
	 * 恢复正在下载的资源
	 */
	private void restoreOtherResourceDownloading() {
		if (device == null) {
			return;
		}
		// 通知设备恢复拉流
		VThreadPool.start(new SuperDownloadRunnable("super_download", device, true));
		// 恢复正在下载视频本地下载
		DeviceDownloadMgr deviceDownloadMgr = AppLib.getInstance().localResMgr.downMgr
				.getDeviceDownloadMgr(device);
		if (device.isAutoDown && deviceDownloadMgr != null) {
			deviceDownloadMgr.onStopDownLoadingLockVideo();
			try {
				// 自动下载，APP需要通知设备继续下载视频
				AppLib.getInstance().localResMgr.downMgr.start(null);
			} catch (Exception e) {
				VLog.e(TAG, e);
			}
		}
		PlaybackMgr playbackMgr = AppLib.getInstance().liveMgr.getDevPlaybackMgr(device);
		if (playbackMgr != null) {
			// 恢复playback下载
			playbackMgr.startDownloadThumbTask(device);
		}
	}

	/**
	 * 停止其他资源下载
	 */
	private boolean stopOtherResourceDownloading(boolean stopPlayback) {
		if (device == null) {
			return false;
		}
		// 通知设备暂停拉流
		VThreadPool.start(new SuperDownloadRunnable("super_download", device, false));
		// 停止playback下载
		if (stopPlayback) {
			PlaybackMgr playbackMgr = AppLib.getInstance().liveMgr.getDevPlaybackMgr(device);
			if (playbackMgr != null) {
				// 停止playback下载
				playbackMgr.stopDownloadThumbTask();
			}
		}
		// 停止正在下载的本地下载
		AppLib.getInstance().localResMgr.downMgr.stop(null);
		return true;
	}

	private SimpleTipDialog simpleTipDialog;

	/**
	 * Dismisses any dialog already showing so only one is up. It hides the video and menu, and the
	 * dialog's dismiss button leaves through onBackPressed. faultNo does not affect the text.
	 */
	private void showConnectFailDlg(int faultNo) {
		if(simpleTipDialog != null && simpleTipDialog.isShowing()) {
			simpleTipDialog.dismiss();
		}
		surfaceView.setVisibility(View.GONE);
		findViewById(R.id.menun_layout).setVisibility(View.GONE);
		simpleTipDialog = new SimpleTipDialog(this);
		String prompt = this.getString(R.string.device_intoalbum_tips);
		simpleTipDialog.setSimpleTipText(prompt);
		simpleTipDialog.tvDismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
				simpleTipDialog.dismiss();
			}
		});
		simpleTipDialog.show();
	}


	/**
	 * Static so the pooled task holds only the device and flag, not the activity; it applies the
	 * flag to the device off the main thread.
	 */
	private static final class SuperDownloadRunnable extends VRunnable {
		Device device;
		boolean superDownloadEnable;

		SuperDownloadRunnable(String name, Device device, boolean superDownloadEnable) {
			super(name);
			this.device = device;
			this.superDownloadEnable = superDownloadEnable;
		}

		@Override
		public void vrun() {
			AppLib.getInstance().devMgr.setSuperDownloadEnable(device, superDownloadEnable);
		}
	}

	//重启计算adas
	private void resetAdas() {
		@SuppressLint("StaticFieldLeak") AsyncTask task = new AsyncTask() {
			@Override
			protected void onPreExecute() {
				if (waitingDialog == null) {
					waitingDialog = WaitingDialog.createGeneralDialog(LivePlayerActivity.this, getString(R.string.comm_waiting));
					waitingDialog.getWindow().setDimAmount(0f);
				}
				waitingDialog.show(20);
			}

			@Override
			protected Object doInBackground(Object[] params) {
				RspMsg rspMsg = RemoteOptor.synSendCtrlCmd(device, AbsApi.RESET_ADAS, null);
				if (device.params.aiAlgorithmSensitivity == 2) {
					GeneralParam param = new GeneralParam.Builder().param("ai_algorithm_sensitivity", "low").build();
					VLog.v(TAG,"rspMsg"+ AppLib.getInstance().devMgr.generalSaveParams(device, param));
				}

				return rspMsg.faultNo;
			}

			@Override
			protected void onPostExecute(Object result) {
				handleResetAdasResult((Integer) result);
			}

			private void handleResetAdasResult(Integer result) {
				waitingDialog.dismiss();
				super.onPostExecute(result);
				if (result == 0) {
					finish();
					if (adasGuide == ADAS_GUIDE_SETTING) {
						VToast.makeLong(getString(R.string.title_reset_adas_success_second));
					} else VToast.makeLong(getString(R.string.title_reset_adas_success));
					VLog.i(TAG, " reset adas succdess,dev:" + device.deviceName);

				} else {
					VToast.makeLong(getString(R.string.title_reset_adas_fail), Gravity.CENTER);
					VLog.i(TAG, " reset adas fail,dev:" + device.deviceName);
				}
			}
		};
		SystemUtils.asyncTaskExec(task);
	}

	/**
	 * In guide mode the back key is not passed to super, so it does nothing. Together with the
	 * hidden back bar, this leaves the reset button as the way out.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK://Adas引导界面点击返回键无效
				if (adasGuide > 0) return false;
				return super.onKeyDown(keyCode, event);
			case KeyEvent.KEYCODE_POWER:
			default:
				return super.onKeyDown(keyCode, event);
		}
	}
}
