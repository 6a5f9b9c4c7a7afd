/*
 * Drives a device firmware update screen through six button states: 0 offers the download, 1 shows
 * download progress, 2 offers the transfer, 3 shows transfer progress, 4 offers the install and 5
 * shows the finished or already-latest result. The update manager reports progress through the two
 * listeners that initData installs, and they move the screen between states. The single action
 * button reads currentState on each click to pick the next step. After a finished transfer, a
 * bottom dialog counts down on uiHandler and then sends the upgrade-confirm command. onDestroy
 * detaches the listeners and, unless a background run is flagged, stops both transfers.
 */
package com.bririrex.app.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.cam.ddpplugins50pro.R;
import com.bririrex.app.VApplication;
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
import com.bririrex.app.ui.util.PermissionXUtils;
import com.bririrex.app.ui.util.VToast;
import com.bririrex.app.ui.util.p2p.P2PManager;
import com.bririrex.app.ui.widget.UpdateLoadingHarmonyView;
import com.bririrex.app.ui.widget.dialog.BottomDialog;
import com.bririrex.app.ui.widget.dialog.SimpleTipDialog;

import java.io.File;

public class UpdateDeviceHarmonyActivity extends FoldingScreenSecondaryBaseActivity implements IMsgObserver {
    public static final String TAG = "UpdateDeviceActivity";
    private TextView tvUpdatePercentNumber;
    private TextView tvVersionPercentBottom;
    private TextView tvVersionPercentImageBottom;
    private TextView tvUpdateStatus;
    private TextView tvNewVersionContent;
    private View llNewVersion;
    private UpdateLoadingHarmonyView updateLoadingView;
    private TextView tvVersionContent;
    private TextView tvUpdateTip;
    private TextView tvUpdateTip2;
    /**
     * The dialog texts are kept in tipDialogStr and tipDialogStrror so that onConfigurationChanged
     * can rebuild an open dialog with the same message.
     */
    private SimpleTipDialog simpleTipDialog, simpleTipDialogError;
    private String tipDialogStr,tipDialogStrror;
    /**
     * Guard set by showUpdatingDeviceBottomDialog and cleared by the dialog's onDismiss, so only
     * one countdown dialog and one chain of WAIT_REBOOT messages exist at a time.
     */
    private boolean isShowUpdatingDeviceBottomDialog;
    private BottomDialog updatingDeviceBottomDialog;
    /**
     * Seconds shown in the countdown. showUpdatingDeviceBottomDialog resets it to 6 before each
     * countdown starts.
     */
    private int waitingReboot=6;
    /**
     * The handler is tied weakly to the activity and, on each WAIT_REBOOT message, either ticks
     * the countdown or finishes it.
     */
    private WeakHandler<UpdateDeviceHarmonyActivity> uiHandler = new WeakHandler<UpdateDeviceHarmonyActivity>(this) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WAIT_REBOOT) {
                if (waitingReboot != 0) {
                    // Post-decrement shows the current value and then lowers it. Starting at 6,
                    // the ticks show 6, 5, 4, 3, 2, 1, and the seventh message finds 0, so the
                    // confirm command goes out about seven seconds after the dialog opens.
                    tvDismiss.setText(String.format(getResources().getString(R.string.waiting_reboot_device), waitingReboot--));
                    // Each tick schedules the next one, so the countdown continues only while
                    // messages keep arriving. Dismissing the dialog removes the pending one and
                    // ends the chain.
                    uiHandler.sendEmptyMessageDelayed(WAIT_REBOOT, 1000);
                } else {
                    // Once the count reaches 0 the dialog is closed before the confirm command is
                    // sent, and onDismiss also clears the showing flag.
                    if (null != updatingDeviceBottomDialog && updatingDeviceBottomDialog.isShowing()) {
                        updatingDeviceBottomDialog.dismiss();
                    }
                    new VTask<Void, Boolean>() {
                        protected Boolean doBackground(Void param) {
                            // Sends the upgrade-confirm control command to the P2P device off the
                            // UI thread; only faultNo 0 counts as success.
                            return RemoteOptor.synSendCtrlCmd(P2PManager.getInstance().device, AbsApi.DEV_TEST_UPGRADE_CONFIRM, null).faultNo == 0;
                        }

                        protected void doPost(Boolean result) {
                            // On success the stored connected-device record gets the new version
                            // as both displayVersion and version and is saved through devDao.
                            // updateFinishShowView then compares displayVersion with
                            // updateInfo.version, finds it no longer lower and moves to state 5.
                            if (result) {
                                AppLib.getInstance().devMgr.notifyMessage(GlobalMsgID.UPLOAD_UPDATE_PACKAGE_SUCCESS, null);
                                AppLib.getInstance().devMgr.getCurConnectDev().displayVersion = updateInfo.version;
                                AppLib.getInstance().devMgr.getCurConnectDev().version = updateInfo.version;
                                AppLib.getInstance().devMgr.devDao.update(AppLib.getInstance().devMgr.getCurConnectDev());
                                updateFinishShowView(true);
                                VToast.makeLong(getString(R.string.device_updateing_disconnect));
                            } else {
                                // On failure the versions stay as they were, so
                                // updateFinishShowView usually lands in state 4 with the error
                                // text and lets the user retry the install.
                                updateFinishShowView(true);
                                VToast.makeLong(getString(R.string.device_update_fail_wait_next_device_reboot_update));
                            }
                        }
                    };
                }
            }
        }
    };
    private UpdateInfo updateInfo;

    public static final String IS_CLICK_MAIN_BOTTOM_CONFIRM = "is_click_main_bottom_confirm";
    /**
     * Message code that uiHandler uses for countdown ticks.
     */
    public static final int WAIT_REBOOT              = 0;
    private boolean                            isNewest;
    private TextView tvDismiss;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because initData and initState use the views it looks up.
        initView();
        initData();
    }

    private void initView() {
        setTitle(R.string.device_update);
        setContentView(R.layout.activity_update_device_harmony);
        updateLoadingView = findViewById(R.id.ulhv);
        // marginView is the single action button whose label and click behaviour follow
        // currentState.
        marginView = findViewById(R.id.tv_update_format_confirm);

        tvUpdatePercentNumber = findViewById(R.id.tv_update_percent_number);
        tvVersionPercentBottom = findViewById(R.id.tv_version_percent_bottom);
        tvVersionPercentImageBottom = findViewById(R.id.tv_version_percent_image_bottom);
        tvUpdateStatus = findViewById(R.id.tv_update_status);
        tvNewVersionContent = findViewById(R.id.tv_new_version_content);
        llNewVersion = findViewById(R.id.ll_new_version);
        tvVersionContent = findViewById(R.id.tv_version_content);
        tvUpdateTip = findViewById(R.id.tv_update_tip);
        tvUpdateTip2 = findViewById(R.id.tv_update_tip_2);
    }

    private void setVersionString(String versionString) {
        tvVersionPercentBottom.setText(versionString);
        tvVersionPercentImageBottom.setText(versionString);
        // The version label always shows the device's current display version, whatever
        // versionString is passed.
        tvVersionContent.setText(P2PManager.device.getDisplayVersion());
    }

    /**
     * true means a transfer is running. It shows the percent group and the shade and disables the
     * button, so the button cannot be clicked again until the transfer ends. false hides the
     * percent group, shows the version image row instead and re-enables the button.
     */
    private void setGroupPercentVisible(boolean isShow) {
        findViewById(R.id.cl_update_percent_number).setVisibility(isShow ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_version_percent_image).setVisibility(isShow ? View.GONE : View.VISIBLE);
        findViewById(R.id.tv_update_format_confirm_shade).setVisibility(isShow ? View.VISIBLE : View.GONE);
        marginView.setEnabled(!isShow);
    }


    private void initData() {
        // The update manager holds these listeners until onDestroy sets them to null. Calling
        // initData again just replaces them with the same objects.
        AppLib.getInstance().updateMgr.uiUpdateFileDownListener = downListener;
        AppLib.getInstance().updateMgr.listener = upListener;
        marginView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                VLog.i(TAG, "onNoDoubleClick");
                // The click is dispatched on the last state set. States 1 and 3 do nothing while a
                // transfer runs, and state 5 closes the screen.
                switch (getState()) {
                    case 0:
                        // The download starts only after storage permission is granted. If
                        // permission is refused, the screen stays in state 0.
                        PermissionXUtils.getStoragePermission(UpdateDeviceHarmonyActivity.this, new PermissionXUtils.StoragePermissionCallBack() {

                            @Override
                            protected void onPermissionGranted() {
                                AppLib.getInstance().updateMgr.startAsynDownloadAllUpdate();
                            }
                        });
                    break;
                    case 1:
                        break;
                    case 2:
                        // The upload is started only when no P2P connection attempt is in progress
                        // and the device is connected with its SD card reported OK. For the car
                        // build the SD card check is skipped. Otherwise showDlgError(null)
                        // explains which condition failed.
                        if (!P2PManager.getInstance().isConnecting) {
                            if (P2PManager.getInstance().device.isConnected && (P2PManager.getInstance().device.isSdcardStatsOK()||VApplication.getApplication().isCar())) {
                                AppLib.getInstance().updateMgr.uploadDeviceFw(P2PManager.getInstance().device);
                            }else {
                                showDlgError(null);
                            }
                        } else {
                            VToast.makeLong(getString(R.string.connecting_update_tips));
                        }
                        break;
                    case 3:
                        break;
                    case 4:
                        if(!P2PManager.getInstance().isConnecting) {
                            // This branch does not skip the SD card check for the car build the
                            // way state 2 does.
                            if (P2PManager.getInstance().device.isConnected&& P2PManager.getInstance().device.isSdcardStatsOK()) {
                                showUpdatingDeviceBottomDialog();
                            }else {
                                showDlgError(null);
                            }
                        }else {
                            VToast.makeLong(getString(R.string.connecting_update_tips));
                        }
                        break;
                    case 5:
                        finish();
                        break;
                }
            }
        });

        // From here on, updateInfo is the package that the whole screen describes. Progress
        // percentages divide by its fileSize, and onUpError checks its localFilePath.
        updateInfo = AppLib.getInstance().updateMgr.getUpdateInfo();
        VLog.i(TAG,updateInfo.toString());
        setVersionString(updateInfo.version);
        // isNewest compares the device's displayVersion, while initState and onBackPressed compare
        // the device's version field with the package version.
        isNewest = !AppLib.getInstance().updateMgr.isLower(P2PManager.getInstance().device.displayVersion, updateInfo.version);
        // Uses the English description only when the app locale language is "en"; every other
        // locale gets des.
        String updateContent = MultiLanguageUtils.getAppLocale(this).getLanguage().toLowerCase().equals("en") ? updateInfo.desEn : updateInfo.des;
        llNewVersion.setVisibility(isNewest ? View.GONE : View.VISIBLE);
        tvUpdateTip.setVisibility(isNewest ? View.GONE : View.VISIBLE);
        marginView.setVisibility(!isNewest ? View.VISIBLE : View.GONE);
        tvNewVersionContent.setText(String.format(getString(R.string.update_content), updateInfo.version, FileUtils.showFileSize(updateInfo.fileSize), isNewest ? "" : updateContent));
        // When no local path is recorded, the package is expected in the temporary cache directory
        // under its file name, for example CACHE_PATH_TEMP followed by fileName.
        if (StringUtils.isEmpty(updateInfo.localFilePath)) {
            updateInfo.localFilePath = StorageMgr.CACHE_PATH_TEMP + updateInfo.fileName;
        }
        initState();
        // Registers for message 459011, which msgArrival handles by re-running initData. The
        // observer is removed in onDestroy.
        AppLib.getInstance().updateMgr.register(GlobalMsgID.UPDATE_CHECK_STATE_FINISH, this);
        AppLib.getInstance().updateMgr.notifyMessage(GlobalMsgID.DISCOVER_NEW_VERSION_DISMISS, null);
    }

    /**
     * Builds a new countdown dialog each time it is called, with title, content and dismiss views
     * taken from the inflated layout.
     */
    private void initBottom(){
        View view = View.inflate(this, R.layout.dialog_tip_bottom, null);
        tvTitle = view.findViewById(R.id.tv_title);
        tvContent = view.findViewById(R.id.tv_content);
        tvDismiss = view.findViewById(R.id.tv_dismiss);
        updatingDeviceBottomDialog = new BottomDialog(this, view, true) {
            @Override
            public void onDismiss() {
                super.onDismiss();
                uiHandler.removeMessages(WAIT_REBOOT);
                isShowUpdatingDeviceBottomDialog = false;
            }
        };
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.tv_dismiss:
                        // Closing early cancels the countdown before it reaches 0, so the confirm
                        // command is never sent. The screen is then refreshed without the error
                        // flag.
                        uiHandler.removeMessages(WAIT_REBOOT);
                        updatingDeviceBottomDialog.dismiss();
                        updateFinishShowView(false);
                        break;
                }
            }
        };
        tvDismiss.setOnClickListener(listener);

        updatingDeviceBottomDialog.setOutsideTouchDismiss(true);
        updatingDeviceBottomDialog.setFocusable(true);
        updatingDeviceBottomDialog.setOnBackActionCancel(false);
    }

    private void setState(int btnStatus) {
        setState(btnStatus,false);
    }

    int currentState;
    /**
     * Records the state and redraws the button label, status text and percent group. The progress
     * view is reset to 0 on every call, so the progress listeners must set the percentage after
     * calling setState. The error flag only changes the status text and colour in states 0, 2 and
     * 4.
     */
    private void setState(int btnStatus,boolean error) {
        currentState = btnStatus;
        String btnText = "";
        updateLoadingView.setPercent(0);
        int colorId = R.color.emui_color_8;
        switch (btnStatus) {
            case 0:
                btnText = getResources().getString(R.string.comm_btn_download);
                setGroupPercentVisible(false);
                tvUpdateStatus.setText(getString(error ? R.string.download_update_package_error : R.string.discover_new_version));
                tvUpdateStatus.setTextColor(getResources().getColor(error ? colorId : R.color.text_color_secondary));
                break;
            case 1:
                btnText = getResources().getString(R.string.comm_btn_download);
                tvUpdateStatus.setText(R.string.downloading);
                setGroupPercentVisible(true);
                break;
            case 2:
                // While a P2P connection attempt is in progress, the transfer button shows the
                // connecting label instead of the transfer label.
                btnText = P2PManager.getInstance().isConnecting?getContext().getString(R.string.in_the_connection):getContext().getString(R.string.transmission);
                tvUpdateStatus.setText(getString(error ? R.string.transmission_error : R.string.download_update_package_finish));
                tvUpdateStatus.setTextColor(getResources().getColor(error ? colorId : R.color.text_color_secondary));
                setGroupPercentVisible(false);
                break;
            case 3:
                setGroupPercentVisible(true);
                btnText = getContext().getString(R.string.transmission);
                tvUpdateStatus.setText(R.string.transmitting);
                break;
            case 4:
                tvUpdateStatus.setText(getString(error ? R.string.update_error : R.string.transmission_finish));
                tvUpdateStatus.setTextColor(getResources().getColor(error ? colorId : R.color.text_color_secondary));
                setGroupPercentVisible(false);
                btnText = getResources().getString(R.string.update);
                break;
            case 5:
                llNewVersion.setVisibility(View.GONE);
                tvUpdateStatus.setText(isNewest ? R.string.is_the_latest : R.string.update_success);
                tvUpdateStatus.setTextColor(getResources().getColor(R.color.text_color_secondary));
                setGroupPercentVisible(false);
                btnText = getResources().getString(R.string.update_finish);
                break;
        }
        marginView.setText(btnText);
    }

    private int getState() {
        return currentState;
    }

    /**
     * The three checks run in order, and a later match overrides an earlier state. The first
     * starts a delayed download click, the second jumps to state 2 and clicks at once, and the
     * third shows the finished view when the device version is not lower than the package.
     */
    private void initState() {
        setState(0);
        // The download click is automatic only when the update manager reports that the package
        // check fails, the device is older than the package, and the screen was opened with
        // IS_CLICK_MAIN_BOTTOM_CONFIRM set to true.
        if (!AppLib.getInstance().updateMgr.isUpdateFwCorrect(updateInfo, 1)
                && AppLib.getInstance().updateMgr.isLower(P2PManager.getInstance().device.version, updateInfo.version)
                && getIntent().getBooleanExtra(IS_CLICK_MAIN_BOTTOM_CONFIRM,false)) {
            setState(0);
            //当离开了升级页面 有后台升级工程在运行
            if (!P2PManager.device.isAutoDownFileOnBgRun){
                // The click is delayed by 200 ms and only queued when no background run is
                // flagged. When it fires it goes through the state 0 path, which means the
                // permission check comes first.
                runOnUiDelayed(new Runnable() {
                    @Override
                    public void run() {
                        marginView.performClick();
                    }
                },200);
            }
        }
        // When the package passes the check and the device is still older, the screen goes
        // straight to state 2. The immediate click then tries the transfer to the device, with the
        // same connection checks as a manual click.
        if (AppLib.getInstance().updateMgr.isUpdateFwCorrect(updateInfo, 1) && AppLib.getInstance().updateMgr.isLower(P2PManager.getInstance().device.version, updateInfo.version)) {
            setState(2);
            //当离开了升级页面 有后台升级工程在运行
            if (!P2PManager.device.isAutoDownFileOnBgRun){
                marginView.performClick();
            }
        }

        if (!AppLib.getInstance().updateMgr.isLower(P2PManager.getInstance().device.version, updateInfo.version)) {
            updateFinishShowView(false);
            // The "latest" toast appears only when the display version is also not lower and the
            // update manager reports that the device does not need an update.
            if (!AppLib.getInstance().updateMgr.isLower
                    (P2PManager.getInstance().device.displayVersion, updateInfo.version ) && !AppLib.getInstance().updateMgr.isDevNedUpdate(P2PManager.getInstance().device)) {
                VToast.makeShort(R.string.is_the_latest);
            }
        }
    }

    private AbsDownloadProgressListener downListener = new AbsDownloadProgressListener() {
        @Override
        public void onStart(final long fileSize) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    setState(1);
                }
            });
        }

        @Override
        public void onDownloadSize(final long size) {
            // The runnables that update the views are posted to the UI thread through runOnUi.
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    setState(1);
                    // Both values are fractions of updateInfo.fileSize. For 5,000,000 of
                    // 20,000,000 bytes the view gets 0.25f and the label shows 25. The long
                    // literal keeps size times 100 in long arithmetic before the division.
                    updateLoadingView.setPercent(size * 1.0f / updateInfo.fileSize);
                    tvUpdatePercentNumber.setText((int) (size * 100l / updateInfo.fileSize) + "");
                }
            });
        }

        @Override
        public void onStopped(String fileName) {
        }

        @Override
        public void onDownError(TransportException e) {
            VLog.e(TAG, "onDownError:" + e.toString());
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    // The error tip is shown only after storage permission is granted. The state
                    // drops back to 0 with the error text either way, so the button offers the
                    // download again.
                    PermissionXUtils.getStoragePermission(UpdateDeviceHarmonyActivity.this, new PermissionXUtils.StoragePermissionCallBack() {
                        @Override
                        protected void onPermissionGranted() {
                            showDlg(getResources().getString(R.string.update_device_download_error_tips));
                        }
                    });
                    setState(0,true);
                }
            });
        }

        @Override
        public void onFinish(String downedFile) {
            VLog.i(TAG,"onFinish(String downedFile) "+downedFile);
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    setState(2);
                    // A finished download goes straight to state 2 and clicks the button, which
                    // starts the transfer to the device if the connection checks pass.
                    marginView.performClick();
                }
            });
        }

        @Override
        public boolean isInterrupt() {
            return false;
        }
    };


    /**
     * Listener for the transfer of the package to the device. It mirrors the download listener but
     * uses states 3 and 4.
     */
    private UploadProgressListener upListener = new UploadProgressListener() {
        @Override
        public void onStart(long fileSize) {
            VLog.i(TAG, " onStart：fileSize" + fileSize);
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    setState(3);
                }
            });
        }

        @Override
        public void onUploadSize(final long size) {
            VLog.i(TAG, "upListener onUploadSize：size" + size);
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    setState(3);
                    updateLoadingView.setPercent(size * 1.0f / updateInfo.fileSize);
                    tvUpdatePercentNumber.setText((int) (size * 100l / updateInfo.fileSize) + "");
                }
            });
        }

        @Override
        public void onFinish(final String uploadFile) {
            VLog.i(TAG, "onFinish：uploadFile" + uploadFile);
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    setState(4);
                    // The countdown dialog is not shown while the activity is paused. The screen
                    // then stays in state 4, where a later click shows the dialog after checking
                    // the connection again.
                    if (!isOnPause) {
                        showUpdatingDeviceBottomDialog();
                    }
                }
            });
        }

        @Override
        public void onUpError(Exception e) {
            VLog.e(TAG, "onUpError" + e);
            // On the car build, a failed transfer is followed by a synchronous base-info request
            // to the device before the UI is updated.
            if(VApplication.getApplication().isCar()){
                RemoteOptor.synSendCtrlCmd(P2PManager.getInstance().device, AbsApi.DEV_GET_BASE_INFO, null);
            }
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    // If the local package has disappeared, blockDownSize is cleared and the
                    // screen returns to state 0, so the next click downloads the file again from
                    // the start. If the file is still there, state 2 lets the user retry only the
                    // transfer.
                    if (!new File(updateInfo.localFilePath).exists()) {
                        showDlg(getResources().getString(R.string.device_update_package_delete_tips));
                        updateInfo.blockDownSize="";
                        setState(0,true);
                    } else {
                        showDlgError(null);
                        setState(2,true);
                    }
                }
            });
        }

        @Override
        public boolean isInterrupt() {
            // Reports true once the activity is finishing, and false at any other time.
            if(isFinishing()){
                VLog.i(TAG, "isInterrupt true");
                return true;
            }else {
                VLog.i(TAG, "isInterrupt false");
                return false;
            }
        }
    };

    private TextView tvContent;
    private TextView tvTitle;

    /**
     * Replaces any open general tip dialog with a new one and remembers the text so a
     * configuration change can show it again.
     */
    private void showDlg(String tip) {
        if (null != simpleTipDialog && simpleTipDialog.isShowing()) {
            simpleTipDialog.dismiss();
        }
        tipDialogStr = tip;
        simpleTipDialog = new SimpleTipDialog(this);
        simpleTipDialog.setSimpleTipText(tip);
        simpleTipDialog.tvDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                simpleTipDialog.dismiss();
            }
        });
        simpleTipDialog.show();
    }

    /**
     * A null tip means the message is chosen here from the device status. Not connected gives the
     * P2P message; if the HiCar app is installed, the second P2P message replaces it; and if the
     * HiCar channel mode is unsupported, the access-point message replaces both. A connected
     * device gets the generic transfer error when its SD card is OK, or the SD card message when
     * it is not.
     */
    private void showDlgError(String tip) {
        if (null != simpleTipDialogError && simpleTipDialogError.isShowing()) {
            simpleTipDialogError.dismiss();
        }
        simpleTipDialogError = new SimpleTipDialog(this);
        if (tip != null){
            tipDialogStrror = tip;
        }else {
            if (!P2PManager.getInstance().device.isConnected){
                tipDialogStrror = getString(R.string.device_p2p_not);
                if(HicarServiceMgr.getInstance().isInstallApp(this,"com.huawei.hicar")){
                    tipDialogStrror = getString(R.string.device_p2p_not2);
                }
                if(OSUtils.isUnSupportHicarChannelMode(this)){
                    tipDialogStrror = getString(R.string.upload_device_update_package_error_isconnect_false_ap_tips);
                }
            }else if(P2PManager.getInstance().device.isSdcardStatsOK()){
                tipDialogStrror = getString(R.string.upload_device_update_package_error_tips);
            }
            else{
                tipDialogStrror = getString(R.string.upload_device_update_package_error_sd_tips);
            }
        }
        simpleTipDialogError.setSimpleTipText(tipDialogStrror);
        simpleTipDialogError.tvDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                simpleTipDialogError.dismiss();
            }
        });
        simpleTipDialogError.show();
    }

    /**
     * Shows state 5 with the device's display version once that version is no longer lower than
     * the package. Otherwise it shows state 4, and newfirm only selects the error text.
     */
    private void updateFinishShowView(boolean newfirm) {
        if (!AppLib.getInstance().updateMgr.isLower(P2PManager.getInstance().device.displayVersion, updateInfo.version)) {
            setVersionString(P2PManager.getInstance().device.displayVersion);
            setState(5);
        } else {
            setState(4,newfirm);
        }
    }

    /**
     * Set between onPause and onResume. The upload finish callback reads it before opening the
     * countdown dialog.
     */
    private boolean isOnPause;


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



    private void showUpdatingDeviceBottomDialog(){
        // Returns early while a countdown dialog is already showing, so a second call does not
        // start a second chain of ticks.
        if (isShowUpdatingDeviceBottomDialog) {
            return;
        }
        isShowUpdatingDeviceBottomDialog = true;
        initBottom();
        waitingReboot = 6;
        tvTitle.setText(getString(R.string.waiting_discover_install_info));
        tvContent.setText(getString(R.string.update_waiting_tips));
        tvDismiss.setText(String.format(getResources().getString(R.string.waiting_reboot_device), waitingReboot));
        updatingDeviceBottomDialog.show();
        // The first tick is queued one second after the dialog appears, and each tick then queues
        // the next one.
        uiHandler.sendEmptyMessageDelayed(WAIT_REBOOT, 1000);
    }

    /**
     * 下载或传输进行中按返回键时，询问是否退出
     */
    private void showUpdatingDeviceBottomDialogNotBackPressed(){
        View view = View.inflate(this, R.layout.layout_setting_bottom_dialog, null);
        TextView tv_confirm = (TextView)view.findViewById(R.id.tv_confirm);
        TextView tv_cancel = (TextView)view.findViewById(R.id.tv_cancel);
        TextView tv_title = (TextView)view.findViewById(R.id.tv_title);
        TextView tv_content = (TextView)view.findViewById(R.id.tv_content);
        tv_title.setText(getString(R.string.device_update));
        tv_content.setText(getResources().getString(R.string.update_device_on_backpress_tips));
        tv_cancel.setTextColor(getResources().getColor(R.color.control_activated_text));
        tv_confirm.setTextColor(getResources().getColor(R.color.control_activated_text));
        tv_confirm.setText(getResources().getString(R.string.continue_to_exit));
        // The exit confirmation is a local BottomDialog. Leaving through confirm finishes the
        // activity, and onDestroy then stops the running transfer unless a background run is
        // flagged.
        BottomDialog bottomDialog = new BottomDialog(this, view, true);

        bottomDialog.setOutsideTouchDismiss(true);
        bottomDialog.show();
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                finish();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });

    }

    @Override
    public void onBackPressed() {
        //当离开了升级页面 有后台升级工程在运行
        if (!P2PManager.getInstance().device.isAutoDownFileOnBgRun &&
                AppLib.getInstance().updateMgr.isLower(P2PManager.getInstance().device.version, updateInfo.version) &&
                (getState()==1 || getState()==3)) {
            showUpdatingDeviceBottomDialogNotBackPressed();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home button follows the same path as the back key, including the
                // exit confirmation.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        uiHandler.removeMessages(WAIT_REBOOT);
        if (null != updatingDeviceBottomDialog && updatingDeviceBottomDialog.isShowing()) {
            updatingDeviceBottomDialog.dismiss();
        }
        // The update manager keeps the listeners until they are nulled here, so later callbacks do
        // not reach this destroyed screen.
        AppLib.getInstance().updateMgr.unRegister(this);
        AppLib.getInstance().updateMgr.uiUpdateFileDownListener = null;
        AppLib.getInstance().updateMgr.listener = null;
        //当离开了升级页面 有后台升级工程在运行
        if (!P2PManager.getInstance().device.isAutoDownFileOnBgRun){
            AppLib.getInstance().updateMgr.stopDownload();
            AppLib.getInstance().updateMgr.stopUpload();
        }
    }

    @Override
    public boolean msgArrival(int what, Object arg) {
        // Message 459011 reloads the update info and redraws the screen through initData, except
        // while a download or upload is in progress, so a running progress display is not reset to
        // its starting state.
        if (what == GlobalMsgID.UPDATE_CHECK_STATE_FINISH) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    if(getState()!=1 && getState()!=3) {
                        initData();
                    }
                }
            });
        }
        return super.msgArrival(what, arg);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only one open dialog is rebuilt, checked in this order. The tip dialogs are recreated
        // with their remembered text. The countdown dialog is dismissed first, because its
        // onDismiss clears the showing flag that would otherwise make
        // showUpdatingDeviceBottomDialog return early. It is then shown again with the count back
        // at 6.
        super.onConfigurationChanged(newConfig);
        if (null != simpleTipDialog && simpleTipDialog.isShowing()) {
            showDlg(tipDialogStr);
        } else if (null != simpleTipDialogError && simpleTipDialogError.isShowing()) {
            showDlgError(tipDialogStrror);
        } else if (null != updatingDeviceBottomDialog && updatingDeviceBottomDialog.isShowing()) {
            updatingDeviceBottomDialog.dismiss();
            showUpdatingDeviceBottomDialog();
        }
    }
}
