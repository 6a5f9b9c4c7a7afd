/*
 * Runs a firmware update for the device reached through P2PManager: it downloads the package,
 * uploads it to the device, counts down while the device reboots, then sends a confirm command.
 * The integer state of UpdateLoadingView drives the flow. State 0 starts the download, 1 is set
 * while downloading, 2 starts the upload, 3 is set while uploading, and 4 reopens the reboot
 * countdown. initData installs this screen's download and upload listeners into updateMgr, and
 * onDestroy removes them. Progress callbacks pass their view changes to runOnUi. Message 459011
 * from updateMgr re-runs initData unless a transfer is in progress.
 */
package com.bririrex.app.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.cam.ddpplugins50pro.R;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.GlobalMsgID;
import com.bririrex.app.sdk.api.AbsApi;
import com.bririrex.app.sdk.api.RemoteOptor;
import com.bririrex.app.sdk.bz.phone.bs.StorageMgr;
import com.bririrex.app.sdk.bz.update.model.UpdateInfo;
import com.bririrex.app.sdk.framework.IMsgObserver;
import com.bririrex.app.sdk.transport.exception.TransportException;
import com.bririrex.app.sdk.transport.listener.AbsDownloadProgressListener;
import com.bririrex.app.sdk.transport.listener.UploadProgressListener;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.OSUtils;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.bean.VTask;
import com.bririrex.app.sdk.widget.WeakHandler;
import com.bririrex.app.ui.hicar.HicarServiceMgr;
import com.bririrex.app.ui.util.MultiLanguageUtils;
import com.bririrex.app.ui.util.NoDoubleClickListener;
import com.bririrex.app.ui.util.VToast;
import com.bririrex.app.ui.util.p2p.P2PManager;
import com.bririrex.app.ui.widget.UpdateLoadingView;
import com.bririrex.app.ui.widget.dialog.BottomDialog;
import com.bririrex.app.ui.widget.dialog.SimpleTipDialog;

import java.io.File;

/**
 * 升级固件
 */
public class UpdateDeviceActivity extends AbsActionbarActivity implements
																																IMsgObserver {
	/**
	 * Intent extra read by initState; when true and the local package is not yet valid, the
	 * download starts by itself.
	 */
	public static final String IS_CLICK_MAIN_BOTTOM_CONFIRM = "is_click_main_bottom_confirm";
	public static final String TAG = "UpdateDeviceActivity";
	private UpdateLoadingView updateLoadingView;
	private TextView tvNewVersion;
	private TextView tvNewVersionDes;
	private TextView tvNewVersionDesTitle;
	private UpdateInfo updateInfo;
	private TextView tvUpdateDeviceFlowTips;
	private SimpleTipDialog simpleTipDialog;
	private SimpleTipDialog simpleTipDialogError;
	/**
	 * Saved texts of the two tip dialogs, so onConfigurationChanged can rebuild them with the same
	 * message.
	 */
	private String tipDialogStr;
	private String tipDialogStrror;
	/**
	 * Set in onPause and cleared in onResume; a finished upload skips the countdown dialog while
	 * this is true.
	 */
	private boolean isOnPause;
	private BottomDialog updatingDeviceBottomDialog;
	private TextView tvTitle;
	private TextView tvDismiss;
	private TextView tvContent;
	public static final int WAIT_REBOOT = 0;
	/**
	 * Seconds left in the reboot countdown; reset to 6 each time the countdown dialog opens and
	 * decremented on each tick.
	 */
	private int waitingReboot = 6;
	/**
	 * Keeps the countdown from starting twice; cleared by the dialog's onDismiss.
	 */
	private boolean isShowUpdatingDeviceBottomDialog;

	/**
	 * Runs the reboot countdown one tick per second. Trace: the dialog opens showing 6, and the
	 * first tick a second later shows 6 again (post-decrement), leaving 5. The ticks show 6, 5, 4,
	 * 3, 2, 1, and the tick after that finds 0 and sends the confirm, about seven seconds after
	 * opening.
	 */
	private WeakHandler<UpdateDeviceActivity> uiHandler = new WeakHandler<UpdateDeviceActivity>(this) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WAIT_REBOOT:
				if (waitingReboot == 0) {
					// Dismissing runs the dialog's onDismiss, which also drops any queued tick and
					// clears the show guard.
					if (updatingDeviceBottomDialog != null
							&& updatingDeviceBottomDialog.isShowing()) {
						updatingDeviceBottomDialog.dismiss();
					}

					// doBackground sends the confirm command and doPost hands its result to
					// onUpgradeConfirmed.
					new VTask<Void, Boolean>() {
						@Override
						protected Boolean doBackground(Void unUsed) {
							return sendUpgradeConfirm(unUsed);
						}

						@Override
						protected void doPost(Boolean isSuccess) {
							onUpgradeConfirmed(isSuccess);
						}

						/**
						 * 升级后向设备发送固件版本确认命令
						 */
						protected Boolean sendUpgradeConfirm(Void unUsed) {
							// Success means the device answered with faultNo 0.
							return RemoteOptor.synSendCtrlCmd(
											P2PManager.getInstance().device,
											AbsApi.DEV_TEST_UPGRADE_CONFIRM, null).faultNo == 0;
						}

						protected void onUpgradeConfirmed(Boolean isSuccess) {
							// On success the new version goes into both displayVersion and version
							// of the current device and is saved via devDao. initData then finds
							// the version no longer lower and hides the progress view.
							if (isSuccess) {
								AppLib.getInstance().devMgr.notifyMessage(GlobalMsgID.UPLOAD_UPDATE_PACKAGE_SUCCESS, null);
								//更新设备版本号
								AppLib.getInstance().devMgr.getCurConnectDev().displayVersion = updateInfo.version;
								AppLib.getInstance().devMgr.getCurConnectDev().version = updateInfo.version;
								AppLib.getInstance().devMgr.devDao.update(AppLib.getInstance().devMgr.getCurConnectDev());
								initData();
								VToast.makeLong(getString(R.string.device_updateing_disconnect));
							} else {
								// displayVersion is still lower here, so updateFinishShowView puts
								// the view back in state 4 and a tap restarts the countdown.
								updateFinishShowView();
								VToast.makeLong(getString(R.string.device_update_fail_wait_next_device_reboot_update));
							}
						}
					};
				} else {
					// Shows the current value, then decrements it for the next tick.
					tvDismiss.setText(String.format(getResources()
							.getString(R.string.waiting_reboot_device), waitingReboot--));
					uiHandler.sendEmptyMessageDelayed(WAIT_REBOOT, 1000);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run first, because initData writes into the views it looks up.
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	private void initView() {
		setTitle(R.string.device_update);
		setContentView(R.layout.activity_update_device);
		updateLoadingView = (UpdateLoadingView) findViewById(R.id.ulv);
		tvNewVersion = (TextView) findViewById(R.id.tv_new_version);
		tvNewVersionDes = (TextView) findViewById(R.id.tv_new_version_des);
		tvNewVersionDesTitle = (TextView) findViewById(R.id.tv_new_version_des_title);
		tvUpdateDeviceFlowTips = (TextView) findViewById(R.id.tv_update_device_flow_tips);
	}

	/**
	 * Called from onCreate, after a successful confirm and on message 459011; each call reinstalls
	 * the listeners and click handler and rereads updateInfo.
	 */
	private void initData() {
		AppLib.getInstance().updateMgr.uiUpdateFileDownListener = downListener;
		AppLib.getInstance().updateMgr.listener = upListener;
		updateLoadingView.setVisibility(View.VISIBLE);
		updateLoadingView.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onDebouncedClick(View v) {
				VLog.i(TAG, "onNoDoubleClick");
				// The current view state picks the next step of the update.
				switch (updateLoadingView.getState()) {
				case 0:
					AppLib.getInstance().updateMgr.startAsynDownloadAllUpdate();
					break;
				case 2:
					// While the P2P link is still connecting, the tap is refused with a toast.
					if (P2PManager.getInstance().isConnecting) {
						VToast.makeLong(getString(R.string.connecting_update_tips));
						return;
					}
					// The device must be connected and its SD card OK; otherwise showDlgError
					// picks a message for whichever check failed.
					if (!P2PManager.getInstance().device.isConnected
							|| !P2PManager.getInstance().device.isSdcardStatsOK()) {
						showDlgError(null);
						return;
					}
					AppLib.getInstance().updateMgr.uploadDeviceFw(P2PManager.getInstance().device);
					break;
				case 4:
					if (P2PManager.getInstance().isConnecting) {
						VToast.makeLong(getString(R.string.connecting_update_tips));
						return;
					}
					if (!P2PManager.getInstance().device.isConnected
							|| !P2PManager.getInstance().device.isSdcardStatsOK()) {
						showDlgError(null);
						return;
					}
					// In state 4 the package is already on the device, so a tap only restarts the
					// reboot countdown.
					showUpdatingDeviceBottomDialog();
					break;
				default:
					break;
				}
			}
		});
		updateInfo = AppLib.getInstance().updateMgr.getUpdateInfo();
		VLog.i(TAG, updateInfo.toString());
		tvNewVersion.setText(String.format(
				getResources().getString(R.string.new_version), updateInfo.version));
		tvUpdateDeviceFlowTips.setText(String.format(
				getResources().getString(R.string.update_device_flow_tips),
				FileUtils.showFileSize(updateInfo.fileSize)));
		// True when the shown version is not lower than the package version; the flow tips and the
		// description are then hidden.
		boolean isLatestUpdate = !AppLib.getInstance().updateMgr
				.isLower(P2PManager.getInstance().device.displayVersion, updateInfo.version);
		tvUpdateDeviceFlowTips.setVisibility(isLatestUpdate ? View.GONE
				: View.VISIBLE);
        // English locales get desEn; every other language gets des.
        String updateDes = MultiLanguageUtils.getAppLocale(UpdateDeviceActivity.this).getLanguage().
            toLowerCase().equals("en") ? updateInfo.desEn : updateInfo.des;
		tvNewVersionDes.setText(isLatestUpdate ? "":updateDes);
		tvNewVersionDesTitle.setVisibility(isLatestUpdate ? View.GONE
				: View.VISIBLE);
		// Only fills a missing path: the cache temp directory plus fileName.
		if (StringUtils.isEmpty(updateInfo.localFilePath)) {
			updateInfo.localFilePath = StorageMgr.CACHE_PATH_TEMP
					+ updateInfo.fileName;
		}
		// 更新状态
		initState();
		AppLib.getInstance().updateMgr.register(GlobalMsgID.UPDATE_CHECK_STATE_FINISH, this);
		AppLib.getInstance().updateMgr.notifyMessage(GlobalMsgID.DISCOVER_NEW_VERSION_DISMISS, null);
	}

	/**
	 * Builds the countdown dialog once and reuses it. tvTitle, tvContent and tvDismiss are set
	 * only here, so callers must run this before touching them.
	 */
	private void initBottom() {
		if (updatingDeviceBottomDialog == null) {
			View view = View.inflate(this, R.layout.dialog_tip_bottom, null);
			tvTitle = view.findViewById(R.id.tv_title);
			tvContent = view.findViewById(R.id.tv_content);
			tvDismiss = view.findViewById(R.id.tv_dismiss);
			updatingDeviceBottomDialog = new BottomDialog(UpdateDeviceActivity.this, view,
					true) {
				@Override
				public void onDismiss() {
					super.onDismiss();
					uiHandler.removeMessages(WAIT_REBOOT);
					isShowUpdatingDeviceBottomDialog = false;
				}
			};
			View.OnClickListener clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int id = v.getId();
					// The dismiss button abandons the countdown without sending the confirm and
					// restores the view.
					if (id == R.id.tv_dismiss) {
						uiHandler.removeMessages(WAIT_REBOOT);
						updatingDeviceBottomDialog.dismiss();
						updateFinishShowView();
					}
				}
			};
			tvDismiss.setOnClickListener(clickListener);
			updatingDeviceBottomDialog.setOutsideTouchDismiss(true);
			updatingDeviceBottomDialog.setFocusable(true);
			updatingDeviceBottomDialog.setOnBackActionCancel(false);
		}

	}

	/**
	 * Three separate checks, not else-if. The first two exclude each other through
	 * isUpdateFwCorrect. An invalid package plus a lower device version plus the intent extra
	 * means state 0 and a download. A valid package plus a lower version means state 2 and an
	 * upload. A version that is not lower shows the finished view.
	 */
	private void initState() {
		if (!AppLib.getInstance().updateMgr.isUpdateFwCorrect(updateInfo, 1)
				&& AppLib.getInstance().updateMgr.isLower(P2PManager.getInstance().device.version, updateInfo.version)
				&& getIntent().getBooleanExtra(IS_CLICK_MAIN_BOTTOM_CONFIRM, false)) {
			updateLoadingView.setState(0);
			// Unless the device runs downloads in the background, the download is started by a tap
			// sent 200 ms later.
			if (!P2PManager.getInstance().device.isAutoDownFileOnBgRun) {
				runOnUiDelayed(new Runnable() {
					@Override
					public void run() {
						updateLoadingView.performClick();
					}
				}, 200);

			}
		}
		if (AppLib.getInstance().updateMgr.isUpdateFwCorrect(updateInfo, 1)
				&& AppLib.getInstance().updateMgr.isLower(P2PManager.getInstance().device.version, updateInfo.version)) {
			updateLoadingView.setState(2);
			// A valid package is uploaded at once by the same click handler, which first checks
			// the connection and SD card.
			if (!P2PManager.getInstance().device.isAutoDownFileOnBgRun) {
				updateLoadingView.performClick();
			}
		}
		if (!AppLib.getInstance().updateMgr.isLower(P2PManager.getInstance().device.version, updateInfo.version)) {
			updateFinishShowView();
			// The "latest" toast needs both version fields up to date and isDevNedUpdate false.
			if (!AppLib.getInstance().updateMgr.isLower(P2PManager.getInstance().device.displayVersion, updateInfo.version)
					&& !AppLib.getInstance().updateMgr.isDevNedUpdate(P2PManager.getInstance().device)) {
				VToast.makeShort(R.string.is_the_latest);
			}
		}
	}

	/**
	 * Receives upload progress from updateMgr and moves the view through states 3 and 4.
	 */
	private UploadProgressListener upListener = new UploadProgressListener() {

		@Override
		public void onUploadSize(final long size) {
			VLog.i(TAG, "upListener onUploadSize：size" + size);
			runOnUi(new Runnable() {
				@Override
				public void run() {
					updateLoadingView.setState(3);
					// Fraction uploaded; for example, 5,000,000 of 20,000,000 bytes gives 0.25.
					updateLoadingView.setPercent(size * 1f / updateInfo.fileSize);
				}
			});
		}

		@Override
		public void onStart(long fileSize) {
			VLog.i(TAG, " onStart：fileSize" + fileSize);
			runOnUi(new Runnable() {
				@Override
				public void run() {
					updateLoadingView.setState(3);
				}
			});
		}

		@Override
		public void onFinish(String uploadFile) {
			VLog.i(TAG, "onFinish：uploadFile" + uploadFile);
			runOnUi(new Runnable() {
				@Override
				public void run() {
					updateLoadingView.setState(4);
					// When paused, the view stays in state 4 and the user can tap to start the
					// countdown later.
					if (!isOnPause) {
						showUpdatingDeviceBottomDialog();
					}
				}
			});
		}

		@Override
		public void onUpError(Exception e) {
			VLog.e(TAG, "onUpError" + e);
			runOnUi(new Runnable() {
				@Override
				public void run() {
					// If the package file is gone, blockDownSize is cleared and the state goes
					// back to 0 so it is downloaded again. Otherwise the state returns to 2 so the
					// same file can be uploaded again.
					if (!new File(updateInfo.localFilePath).exists()) {
						showDlg(getResources().getString(R.string.device_update_package_delete_tips));
						updateInfo.blockDownSize = "";
						updateLoadingView.setState(0);
						return;
					}
					showDlgError(null);
					updateLoadingView.setState(2);
				}
			});
		}

		@Override
		public boolean isInterrupt() {
			// Reports true once the activity is finishing, so the upload can stop.
			if (isFinishing()) {
				VLog.i(TAG, "isInterrupt true");
				return true;
			} else {
				VLog.i(TAG, "isInterrupt false");
				return false;
			}
		}
	};

	/**
	 * Receives download progress; unlike the upload listener, it never asks to interrupt.
	 */
	private AbsDownloadProgressListener downListener = new AbsDownloadProgressListener() {
		@Override
		public void onStart(long fileSize) {
			runOnUi(new Runnable() {
				@Override
				public void run() {
					updateLoadingView.setState(1);
				}
			});
		}

		@Override
		public void onStopped(String token) {
		}

		@Override
		public void onDownloadSize(final long size) {
			runOnUi(new Runnable() {
				@Override
				public void run() {
					updateLoadingView.setState(1);
					// Same fraction as the upload, measured against updateInfo.fileSize.
					updateLoadingView.setPercent(size * 1f / updateInfo.fileSize);
				}
			});
		}

		@Override
		public void onDownError(TransportException te) {
			VLog.e(TAG, "onDownError:" + te.toString());
			runOnUi(new Runnable() {
				@Override
				public void run() {
					showDlg(getResources().getString(R.string.update_device_download_error_tips));
					// State 0 lets a tap start the download again.
					updateLoadingView.setState(0);
				}
			});
		}

		@Override
		public void onFinish(String downedFile) {
			VLog.i(TAG, "onFinish(String downedFile) " + downedFile);

			runOnUi(new Runnable() {
				@Override
				public void run() {
					// Setting state 2 and then tapping chains a finished download straight into
					// the upload checks.
					updateLoadingView.setState(2);
					updateLoadingView.performClick();
				}
			});
		}

		@Override
		public boolean isInterrupt() {
			return false;
		}
	};

	/**
	 * Closes any tip that is already showing before building a new one, and remembers the text for
	 * rebuilds.
	 */
	private void showDlg(String string) {
		if (simpleTipDialog != null && simpleTipDialog.isShowing()) {
			simpleTipDialog.dismiss();
		}
		tipDialogStr = string;
		simpleTipDialog = new SimpleTipDialog(UpdateDeviceActivity.this);
		simpleTipDialog.setSimpleTipText(string);
		simpleTipDialog.tvDismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				simpleTipDialog.dismiss();
			}
		});
		simpleTipDialog.show();
	}

	/**
	 * A null argument means the message is taken from the device state; a non-null one is reused
	 * as is.
	 */
	private void showDlgError(String string) {
		if (simpleTipDialogError != null && simpleTipDialogError.isShowing()) {
			simpleTipDialogError.dismiss();
		}
		simpleTipDialogError = new SimpleTipDialog(UpdateDeviceActivity.this);
		if (string != null) {
			tipDialogStrror = string;
		} else {
			// For a disconnected device the later checks override earlier ones: the HiCar variant
			// replaces the P2P text, and the unsupported-channel text replaces both.
			if (!P2PManager.getInstance().device.isConnected) {
				tipDialogStrror = getString(R.string.device_p2p_not);
				if (HicarServiceMgr.getInstance().isInstallApp(this, "com.huawei.hicar")) {
					tipDialogStrror = getString(R.string.device_p2p_not2);
				}
				if (OSUtils.isUnSupportHicarChannelMode(UpdateDeviceActivity.this)) {
					tipDialogStrror = getString(R.string.upload_device_update_package_error_isconnect_false_ap_tips);
				}
			} else if (P2PManager.getInstance().device.isSdcardStatsOK()) {
				tipDialogStrror = getString(R.string.upload_device_update_package_error_tips);
			} else {
				tipDialogStrror = getString(R.string.upload_device_update_package_error_sd_tips);
			}
		}
		simpleTipDialogError.setSimpleTipText(tipDialogStrror);
		simpleTipDialogError.tvDismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				simpleTipDialogError.dismiss();
			}
		});
		simpleTipDialogError.show();
	}



	/**
	 * Uses displayVersion: when it is not lower, the progress view is hidden and the current
	 * version is shown; otherwise state 4 allows another confirm attempt.
	 */
	private void updateFinishShowView() {
		if (!AppLib.getInstance().updateMgr
				.isLower(P2PManager.getInstance().device.displayVersion, updateInfo.version)) {
			updateLoadingView.setVisibility(View.GONE);
			tvNewVersion.setText(String.format(
					getResources().getString(R.string.current_version), P2PManager.getInstance().device.displayVersion));
		} else {
			updateLoadingView
					.setState(4);
			updateLoadingView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isOnPause = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isOnPause = true;
	}

	/**
	 * Resets the countdown to 6, fills the texts, and schedules the first tick a second after
	 * showing.
	 */
	private void showUpdatingDeviceBottomDialog() {
		if (isShowUpdatingDeviceBottomDialog) {
			return;
		}
		isShowUpdatingDeviceBottomDialog = true;
		initBottom();
		waitingReboot = 6;
		tvTitle.setText(getString(R.string.waiting_discover_install_info));
		tvContent.setText(getString(R.string.update_waiting_tips));
		tvDismiss.setText(String.format(
				getResources().getString(R.string.waiting_reboot_device), waitingReboot));
		updatingDeviceBottomDialog.show();
		uiHandler.sendEmptyMessageDelayed(WAIT_REBOOT, 1000);
	}

	/**
	 * Asks for confirmation before leaving during a transfer; choosing to exit finishes the
	 * activity.
	 */
	private void showUpdatingDeviceBottomDialogNotBackPressed() {
		View view = View.inflate(this,
				R.layout.layout_setting_bottom_dialog, null);
		TextView tvExit = view.findViewById(R.id.tv_confirm);
		TextView tvNotExit = view.findViewById(R.id.tv_cancel);
		TextView tvTitle = view.findViewById(R.id.tv_title);
		TextView tvNotice = view.findViewById(R.id.tv_content);
		tvTitle.setText(getString(R.string.device_update));
		tvNotice.setText(getResources().getString(R.string.update_device_on_backpress_tips));
		tvNotExit.setTextColor(getResources().getColor(R.color.control_activated_text));
		tvExit.setTextColor(getResources().getColor(R.color.control_activated_text));
		tvExit.setText(getResources().getString(R.string.continue_to_exit));
		final BottomDialog dialog = new BottomDialog(this, view, true);
		dialog.setOutsideTouchDismiss(true);
		dialog.show();
		tvExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		tvNotExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Intercepts back only when the update is not running in the background, the device still
		// needs it, and a transfer is in progress (state 1 or 3).
		if (!P2PManager.getInstance().device.isAutoDownFileOnBgRun && AppLib.getInstance().updateMgr
				.isLower(P2PManager.getInstance().device.version, updateInfo.version)
				&& (updateLoadingView.getState() == 1
						|| updateLoadingView.getState() == 3)) {
			showUpdatingDeviceBottomDialogNotBackPressed();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home goes through onBackPressed so the same exit prompt applies.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		uiHandler.removeMessages(WAIT_REBOOT);
		if (updatingDeviceBottomDialog != null && updatingDeviceBottomDialog.isShowing()) {
			updatingDeviceBottomDialog.dismiss();
		}
		// Detaches this screen from updateMgr so no callbacks reach the destroyed views.
		AppLib.getInstance().updateMgr.unRegister(this);
		AppLib.getInstance().updateMgr.uiUpdateFileDownListener = null;
		AppLib.getInstance().updateMgr.listener = null;
		// Transfers are stopped unless the device is set to keep downloading in the background.
		if (!P2PManager.getInstance().device.isAutoDownFileOnBgRun) {
			// 停止下载
			AppLib.getInstance().updateMgr.stopDownload();
			AppLib.getInstance().updateMgr.stopUpload();
		}
	}

	@Override
	public boolean msgArrival(int what, Object arg) {
		if (what == GlobalMsgID.UPDATE_CHECK_STATE_FINISH) {
			runOnUi(new Runnable() {
				@Override
				public void run() {
					// A refresh during download or upload would reset the state, so it is skipped.
					if (updateLoadingView.getState() == 1
							|| updateLoadingView.getState() == 3) {
						return;
					}
					initData();
				}
			});
		}
		return super.msgArrival(what, arg);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Rebuilds whichever tip dialog is showing with its saved text; the error text passed in
		// is non-null, so it is not worked out again.
		if (simpleTipDialog != null && simpleTipDialog.isShowing()) {
			showDlg(tipDialogStr);
		} else if (simpleTipDialogError != null
				&& simpleTipDialogError.isShowing()) {
			showDlgError(tipDialogStrror);
		}
	}
}
