/*
 * Builds the device settings screen for a plugin-hosted dashcam: it shows the device's name, room,
 * storage limit, version and auto-download switches, and routes each row tap to a dialog, a
 * sub-screen or a host call. Identity data comes from PluginOauthMgr.pluginDevice, while local
 * settings live on P2PManager's device and are saved through devMgr.devDao after every change.
 * Rename and delete first run an internet connect task, then call PluginAIDLManager, and deletion
 * ends in deleteDeviceCallback, which clears local state. The activity observes message 327954
 * from devMgr and 459011 from updateMgr to refresh the version badge, and drops both registrations
 * in onDestroy.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cam.ddpplugins50pro.R;
import com.huawei.smarthome.plugin.communicate.IPluginAIDLResultCallback;
import com.huawei.smarthome.plugin.communicate.PluginAIDLManager;
import com.huawei.smarthome.plugin.communicate.PluginDevice;
import com.huawei.smarthome.plugin.communicate.PluginOauthMgr;
import com.bririrex.app.VApplication;
import com.bririrex.app.WheelView;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.GlobalMsgID;
import com.bririrex.app.sdk.bz.policy.PolicyInfo;
import com.bririrex.app.sdk.contast.CommContast;
import com.bririrex.app.sdk.framework.IMsgObserver;
import com.bririrex.app.sdk.sharedata.VParams;
import com.bririrex.app.sdk.utils.CommonUtil;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.VCallBack;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.ui.hicar.HicarCardMgr;
import com.bririrex.app.ui.hicar.HicarServiceMgr;
import com.bririrex.app.ui.util.DisplayUtils;
import com.bririrex.app.ui.util.DrawableUtils;
import com.bririrex.app.ui.util.NetworkConnectListener;
import com.bririrex.app.ui.util.NoDoubleClickListener;
import com.bririrex.app.ui.util.VCacheUtil;
import com.bririrex.app.ui.util.VToast;
import com.bririrex.app.ui.util.p2p.P2PManager;
import com.bririrex.app.ui.widget.FunctionParamDialog;
import com.bririrex.app.ui.widget.dialog.BottomDialog;
import com.bririrex.app.ui.widget.dialog.CheckBoxDlg;
import com.bririrex.app.ui.widget.dialog.DevicePlaceSelectDialog;
import com.bririrex.app.ui.widget.dialog.WaitingDialog;
import com.bririrex.app.ui.widget.dialog.WifiModifyDialog;

import java.util.Arrays;
import java.util.List;

/**
 * 设备设置界面
 */
public class SettingActivity extends FoldingScreenSecondaryBaseActivity implements View.OnClickListener, IMsgObserver {
    /**
     * Log tag used by every VLog call in this class.
     */
    private static final String TAG = "SettingActivity";
    private View deviceNameLayout;
    private View aboutLayout;
    private TextView deviceNameTv, devicePlaceTv, storageTv;
    private View deviceNetInfoLayout;
    private View rlVersionInfo, storageLayout, autoDownloadLayout, serviceInfoLayout, osInfoLayout, userTipsLayout, reportLogLayout;
    private RelativeLayout devicePlaceLayout;
    private CompoundButton autoDownloadBtn;
    private CompoundButton autoDownloadBtnUpdateFile;
    private WifiModifyDialog wifiModifyDialog;
    private RelativeLayout delDeviceLayout;
    private RelativeLayout deviceInfoLayout;
    private WaitingDialog versionWaitingDialog;
    private FunctionParamDialog mFunctionParamDialog;
    /**
     * Assigned from PluginOauthMgr.pluginDevice in onCreate; its accessId and deviceId identify
     * the device in every PluginAIDLManager call made here.
     */
    private PluginDevice device;
    private TextView osVersionTv, tvDeviceVersionTitle;
    private View pluginLayout;
    /**
     * Request code passed as the second argument of openHostView when the network info row is
     * tapped.
     */
    public final int OPEN_DEVICE_NET_INFO_PAGE = 10003;
    /**
     * Delete-confirmation dialog; its checkbox state becomes the isDeleteBrokenFile flag handed to
     * delData, and onConfigurationChanged rebuilds it if it is showing.
     */
    private CheckBoxDlg bottomDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views must be bound before listeners are attached, and device must be set
        // before initData reads its name and room.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitle(getString(R.string.title_device_setting));
        initView();
        device = PluginOauthMgr.pluginDevice;
        initListener();
        initData();
    }

    /**
     * Fills the views from the plugin device and the P2P device, wires the two switches, and hides
     * rows that do not apply to the current app mode or connection type.
     */
    private void initData() {
        deviceNameTv.setText(device.deviceName);
        devicePlaceTv.setText(device.roomName);
        // The user tips and report log rows, with their divider views, appear only when the app
        // runs in plugin mode.
        if (VApplication.getApplication().appModel.equals("plugin")) {
            userTipsLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.view_user_tip_info).setVisibility(View.VISIBLE);
		    reportLogLayout.setVisibility(View.VISIBLE);
			findViewById(R.id.view_report_log).setVisibility(View.VISIBLE);
        }
        // An empty displayVersion hides the version text and shows a tip view in its place.
        if (StringUtils.isEmpty(P2PManager.getInstance().device.displayVersion)) {
            osVersionTv.setVisibility(View.GONE);
            findViewById(R.id.tv_os_version_tip).setVisibility(View.VISIBLE);
        }
        // Initial states are set before the listeners are attached, so loading the saved values
        // does not fire the listeners or write back to the database.
        autoDownloadBtn.setChecked(P2PManager.getInstance().device.isAutoDown);
        autoDownloadBtnUpdateFile.setChecked(P2PManager.getInstance().device.isAutoDownFileOnBgRun);
        autoDownloadBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The stored flag is flipped, saved through devDao, and message 393473 is then
                // posted on liveMgr with no payload.
                P2PManager.getInstance().device.isAutoDown = !P2PManager.getInstance().device.isAutoDown;
                AppLib.getInstance().devMgr.devDao.update(P2PManager.getInstance().device);
                VLog.i(TAG, "目前开关状态:" + (P2PManager.getInstance().device.isAutoDown ? "已开启自动下载" : "关闭自动下载"));
                AppLib.getInstance().liveMgr.notifyMessage(GlobalMsgID.CONFIG_WIFI_AUTO_DOWN_FILE, null);
            }
        });

        autoDownloadBtnUpdateFile.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unlike the first switch, this one stores isChecked directly; turning it off
                // stops any update download and upload, and turning it on starts an asynchronous
                // refresh of all update version info.
                P2PManager.getInstance().device.isAutoDownFileOnBgRun = isChecked;
                AppLib.getInstance().devMgr.devDao.update(P2PManager.getInstance().device);
                if (!P2PManager.getInstance().device.isAutoDownFileOnBgRun) {
                    AppLib.getInstance().updateMgr.stopDownload();
                    AppLib.getInstance().updateMgr.stopUpload();
                } else {
                    AppLib.getInstance().updateMgr.asynUpdateAllUpdateVerInfo();
                }
            }
        });

        String[] storages = getResources().getStringArray(R.array.setting_storage_mode);
        // localMaxStorage is used directly as an index into the setting_storage_mode array, so it
        // must stay within that array's bounds or this lookup throws.
        int selectIndex = P2PManager.getInstance().device.localMaxStorage;
        storageTv.setText(storages[selectIndex]);

        // Registering for 327954 lets msgArrival call updateVersion whenever devMgr posts that
        // message; onDestroy removes the registration.
        AppLib.getInstance().devMgr.register(GlobalMsgID.UPLOAD_UPDATE_PACKAGE_SUCCESS, this);
        updateVersion();
        // In car mode the auto-download and storage rows and their dividers are hidden.
        if (VApplication.getApplication().isCar()) {
            autoDownloadLayout.setVisibility(View.GONE);
            storageLayout.setVisibility(View.GONE);
            findViewById(R.id.view_auto_download).setVisibility(View.GONE);
            findViewById(R.id.view_storage_info).setVisibility(View.GONE);
        }
        // The update, collision adjust and auto-update rows, and their dividers, are hidden in car
        // mode or when the app connects through a WiFi access point, and shown otherwise.
        findViewById(R.id.rl_update).setVisibility(VApplication.getApplication().isCar() || VApplication.getApplication().isUseWifiApConnect() ? View.GONE : View.VISIBLE);
        findViewById(R.id.rl_collision_adjust).setVisibility(VApplication.getApplication().isCar() || VApplication.getApplication().isUseWifiApConnect() ? View.GONE : View.VISIBLE);
        findViewById(R.id.view_auto_update).setVisibility(VApplication.getApplication().isCar() || VApplication.getApplication().isUseWifiApConnect() ? View.GONE : View.VISIBLE);
        findViewById(R.id.view_update).setVisibility(VApplication.getApplication().isCar() || VApplication.getApplication().isUseWifiApConnect() ? View.GONE : View.VISIBLE);
    }

    /**
     * Binds the view fields only; no listeners or data are set here.
     */
    private void initView() {
        deviceNameLayout = findViewById(R.id.rl_device_name);
        devicePlaceLayout = findViewById(R.id.rl_device_place);
        deviceInfoLayout = findViewById(R.id.rl_device_info);
        rlVersionInfo = findViewById(R.id.rl_version_info);
        deviceNetInfoLayout = findViewById(R.id.rl_net_info);
        osInfoLayout = findViewById(R.id.rl_os_info);
        pluginLayout = findViewById(R.id.rl_plugin_version);
        autoDownloadLayout = findViewById(R.id.rl_auto_download);
        delDeviceLayout = findViewById(R.id.rl_del_device);
        storageLayout = findViewById(R.id.rl_storage_info);
        autoDownloadBtn = findViewById(R.id.btn_auto_download);
        autoDownloadBtnUpdateFile = findViewById(R.id.btn_auto_download_update_file);
        deviceNameTv = findViewById(R.id.tv_device_name);
        devicePlaceTv = findViewById(R.id.tv_device_place);
        storageTv = findViewById(R.id.tv_storage_info_value);
        aboutLayout = findViewById(R.id.rl_about_device);
        serviceInfoLayout = findViewById(R.id.rl_service_info);
        userTipsLayout = findViewById(R.id.user_tip_info);
        reportLogLayout = findViewById(R.id.rl_report_log);
        osVersionTv = findViewById(R.id.tv_os_version);
        tvDeviceVersionTitle = findViewById(R.id.tv_device_version_title);
    }

    /**
     * Every plain row is routed to onClick; the update row gets its own debounced listener so a
     * rapid double tap cannot start two checks.
     */
    private void initListener() {
        deviceNameLayout.setOnClickListener(this);
        devicePlaceLayout.setOnClickListener(this);
        delDeviceLayout.setOnClickListener(this);
        storageLayout.setOnClickListener(this);
        deviceInfoLayout.setOnClickListener(this);
        rlVersionInfo.setOnClickListener(this);
        deviceNetInfoLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        serviceInfoLayout.setOnClickListener(this);
        userTipsLayout.setOnClickListener(this);
        reportLogLayout.setOnClickListener(this);
        findViewById(R.id.rl_update).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                // Does nothing while the device reports no displayVersion.
                if (StringUtils.isEmpty(P2PManager.getInstance().device.displayVersion)) return;
                versionWaitingDialog = WaitingDialog.createGeneralDialog(SettingActivity.this, getString(R.string.comm_waiting));
                versionWaitingDialog.show();
                // Registering for 459011 before starting the asynchronous check means the result
                // cannot arrive before the activity is listening; msgArrival dismisses
                // versionWaitingDialog and unregisters when it does.
                AppLib.getInstance().updateMgr.register(GlobalMsgID.UPDATE_CHECK_STATE_FINISH, SettingActivity.this);
                AppLib.getInstance().updateMgr.asynUpdateAllUpdateVerInfo();
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button finishes the activity, and the event is still passed to super
        // afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();

                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // Dispatches row taps by view id; ids without a case are ignored.
        switch (view.getId()) {
            case R.id.rl_device_name:
                modifyDeviceName();
                break;
            case R.id.rl_device_place:
                updateDevicePlace();
                break;
            case R.id.rl_device_info:
                startActivity(new Intent(this, DeviceInfoActivity.class));
                break;
            case R.id.rl_net_info:
                // Asks the host app to open its own network info page for this device; success and
                // failure are only logged.
                PluginAIDLManager.getInstance().openHostView(PluginOauthMgr.pluginDevice.accessId,
                        OPEN_DEVICE_NET_INFO_PAGE,
                        PluginOauthMgr.pluginDevice.deviceId,
                        this, new IPluginAIDLResultCallback() {
                            @Override
                            public void onSuccess(int errorCode, String errorMsg, String response) {
                                VLog.v(TAG, "onSuccess" + errorMsg);
                            }

                            @Override
                            public void onFailure(int errorCode, String errorMsg, String response) {
                                VLog.i(TAG, "onFailure" + errorMsg);
                            }
                        });
                break;
            case R.id.rl_version_info:
                startActivity(new Intent(this, VersionInfoActivity.class));
                break;
            case R.id.rl_storage_info:
                showStorageDlg();
                break;
            case R.id.rl_del_device:
                delDevice();
                break;


            case R.id.rl_service_info:
                startActivity(new Intent(this, ServiceInfoActivity.class));
                break;
            case R.id.user_tip_info:
                WebActivity.startWebActivity(this, getString(R.string.user_tips), getString(R.string.title_user_info));
                break;
            case R.id.rl_report_log:
                startActivity(new Intent(this, ReportLogActivity.class));
                break;
            case R.id.rl_about_device:
                startActivity(new Intent(this, AboutDeviceActivity.class));
                break;
            default:
                break;
        }
    }

    //下载图片照片
    private void autoDownloadImgVideo() {
        View bottomView = View.inflate(this, R.layout.layout_setting_bottom_dialog, null);
        TextView confrimTv = bottomView.findViewById(R.id.tv_confirm);
        TextView cancelTv = bottomView.findViewById(R.id.tv_cancel);
        TextView tv_title = bottomView.findViewById(R.id.tv_title);
        TextView tv_content = bottomView.findViewById(R.id.tv_content);
        tv_title.setVisibility(View.GONE);
        tv_content.setText(getString(R.string.title_download_img_video_tips));
        confrimTv.setText(getString(R.string.comm_ok));
        final BottomDialog bottomDialog = new BottomDialog(this, bottomView, true);
        bottomDialog.setOutsideTouchDismiss(true);
        bottomDialog.show();
        confrimTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming flips isAutoDown, saves it and posts 393473 on liveMgr, the same
                // steps as the auto-download switch listener.
                P2PManager.getInstance().device.isAutoDown = !P2PManager.getInstance().device.isAutoDown;
                VLog.i(TAG, P2PManager.getInstance().device.isAutoDown ? "开启了自动下载了..." : "关闭了自动下载了...");
                AppLib.getInstance().devMgr.devDao.update(P2PManager.getInstance().device);
                AppLib.getInstance().liveMgr.notifyMessage(GlobalMsgID.CONFIG_WIFI_AUTO_DOWN_FILE, null);
                bottomDialog.dismiss();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling flips the switch back so it again matches the stored flag.
                autoDownloadBtn.setChecked(!autoDownloadBtn.isChecked());
                bottomDialog.dismiss();
            }
        });
    }

    /**
     * Opens a wheel picker listing the storage modes, with the current localMaxStorage
     * preselected.
     */
    private void showStorageDlg() {
        // Any picker already showing is dismissed first, so a rebuild from onConfigurationChanged
        // never stacks two of them.
        if (null != mFunctionParamDialog && mFunctionParamDialog.isShowing()) {
            mFunctionParamDialog.dismiss();
        }
        View view = View.inflate(this, R.layout.layout_functionparam_dialog, null);
        WheelView wheelView = view.findViewById(R.id.wheel_view);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.title_select_storage));
        List<String> storages = Arrays.asList(getResources().getStringArray(R.array.setting_storage_mode));
        wheelView.setItems(storages);

        int selectIndex = P2PManager.getInstance().device.localMaxStorage;
        wheelView.setSeletion(selectIndex);
        mFunctionParamDialog = new FunctionParamDialog(this, view, true);
        mFunctionParamDialog.setOutsideTouchDismiss(true);
        mFunctionParamDialog.show();
        mFunctionParamDialog.setOnClickListener(new FunctionParamDialog.OnDialogClickListener() {
            @Override
            public void onConfirm(final int selectedPosition, final String content) {
                mFunctionParamDialog.dismiss();
                // Choosing a smaller index than the current one asks for confirmation first, while
                // an equal or larger one is applied at once: with current index 2, picking 1 opens
                // showStorageChangeDlg and picking 3 calls updateMaxStorage directly.
                if (selectedPosition < P2PManager.getInstance().device.localMaxStorage) {
                    showStorageChangeDlg(selectedPosition, content);
                } else {
                    updateMaxStorage(selectedPosition, content);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Confirmation step for lowering the storage limit; only the confirm button applies the
     * change, and cancel or an outside touch leaves the setting as it was.
     */
    private void showStorageChangeDlg(final int selectedPosition, final String content) {
        View view = View.inflate(this, R.layout.layout_content_center_bottom_dialog, null);
        TextView confrimTv = view.findViewById(R.id.tv_confirm);
        TextView cancelTv = view.findViewById(R.id.tv_cancel);
        TextView confrimLabelTv = view.findViewById(R.id.tv_content);
        confrimLabelTv.setText(getString(R.string.title_storage_change));
        confrimTv.setText(getString(R.string.comm_ok));
        final BottomDialog dialog = new BottomDialog(this, view, true);
        dialog.setOutsideTouchDismiss(true);
        dialog.show();
        confrimTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateMaxStorage(selectedPosition, content);
                dialog.dismiss();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Updates the label, saves the new index on the P2P device, then passes that device to
     * localResMgr.deleteLocalFile.
     */
    private void updateMaxStorage(int selectedPosition, String content) {
        storageTv.setText(content);
        P2PManager.getInstance().device.localMaxStorage = selectedPosition;
        AppLib.getInstance().devMgr.devDao.update(P2PManager.getInstance().device);
        AppLib.getInstance().localResMgr.deleteLocalFile(P2PManager.getInstance().device);
    }

    /**
     * Opens the rename dialog prefilled with the current device name, and renames through the host
     * only after an internet connection attempt succeeds.
     */
    private void modifyDeviceName() {
        // Any rename dialog already showing is dismissed first, so a rebuild after a configuration
        // change replaces it.
        if (null != wifiModifyDialog && wifiModifyDialog.isShowing()) {
            wifiModifyDialog.dismiss();
        }
        wifiModifyDialog = new WifiModifyDialog(this, device.deviceName);
        wifiModifyDialog.setTitle(getString(R.string.title_device_name));
        wifiModifyDialog.show();
        wifiModifyDialog.setOnConfirmClickListener(new WifiModifyDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmBtnClick(final String newName) {
                P2PManager.getInstance().netMgr.startInternetConnectTask(new NetworkConnectListener() {
                    WaitingDialog waitingDialog; // 等待对话框

                    @Override
                    public boolean onPreConn(boolean tryConnStatus, boolean isGlobalNetwork) {
                        // The waiting dialog is created once per connect task and reused if
                        // onPreConn runs again; show(60) is passed 60 each time.
                        if (waitingDialog == null) {
                            waitingDialog = WaitingDialog.createGeneralDialog(SettingActivity.this,
                                    getString(R.string.comm_waiting));
                            waitingDialog.getWindow().setDimAmount(0);// 全透明
                        }
                        waitingDialog.show(60);
                        return false;
                    }

                    @Override
                    public void onConnectResult(boolean result, boolean tryConnStatus) {
                        // The waiting dialog is dismissed on every result before the outcome is
                        // checked; a failed connection shows a network error toast and sends no
                        // rename request.
                        waitingDialog.dismiss();
                        if (result) {
                            PluginAIDLManager.getInstance().setDeviceName(device.accessId, device.deviceId, newName, SettingActivity.this, new IPluginAIDLResultCallback() {
                                @Override
                                public void onSuccess(int errorCode, String errorMsg, String response) {
                                    VLog.i(TAG, "onSuccess:" + errorMsg);
                                    // After the host accepts the name, the shared plugin device is
                                    // updated and devMgr posts 143411 with no payload, so
                                    // observers registered for that message can react.
                                    PluginOauthMgr.pluginDevice.deviceName = newName;
                                    AppLib.getInstance().devMgr.notifyMessage(GlobalMsgID.DEVICE_NAME_CHANGE_SUCCESS, null);
                                    // The label change is posted through globalHandler instead of
                                    // being set inside the host callback.
                                    AppLib.getInstance().globalHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            deviceNameTv.setText(newName);
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(int errorCode, String errorMsg, String response) {
                                    // A failed rename is only logged, and the shown name stays
                                    // unchanged.
                                    VLog.i(TAG, "onFailure:" + errorMsg);
                                }
                            });
                        } else {
                            VToast.makeShort(getString(R.string.network_fial));
                        }

                    }

                    @Override
                    public void onException(int step) {
                        waitingDialog.dismiss();
                    }

                    @Override
                    public boolean onConnecting() {
                        return false;
                    }
                });

            }
        });
    }

    /**
     * Shows the room picker with the current room preselected and sends the chosen room name to
     * the host.
     */
    private void updateDevicePlace() {
        View bottomView = View.inflate(this, R.layout.layout_setting_place_dialog, null);
        final DevicePlaceSelectDialog dialog = new DevicePlaceSelectDialog(this, bottomView, true);
        dialog.setOutsideTouchDismiss(true);
        dialog.setSelectItem(device.roomName);
        dialog.show();
        dialog.setOnConfirmClickListener(new DevicePlaceSelectDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm(int selectIndex) {
                VLog.v(TAG, "selectIndex:" + selectIndex);
                // The index returned by the dialog indexes setting_device_room, so the dialog's
                // items must follow that array's order.
                String[] stringArray = getResources().getStringArray(R.array.setting_device_room);
                PluginAIDLManager.getInstance().setDeviceRoomName(device.accessId, device.deviceId, stringArray[selectIndex], SettingActivity.this, new IPluginAIDLResultCallback() {
                    @Override
                    public void onSuccess(int errorCode, String errorMsg, String response) {
                        VLog.v(TAG, "setRoom success");
                        PluginOauthMgr.pluginDevice.roomName = stringArray[selectIndex];
                        AppLib.getInstance().globalHandler.post(() -> devicePlaceTv.setText(stringArray[selectIndex]));

                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg, String response) {
                        VLog.i(TAG, "setRoom fail");

                    }
                });
                // The dialog closes as soon as the request is sent, without waiting for the host's
                // answer, and the result is only logged.
                dialog.dismiss();
            }
        });
    }

    /**
     * Deletes the device's local resources, then either ends the flow or goes on to remove the
     * device from the host, depending on delDeviceData.
     */
    private void delData(final boolean isDeleteBrokenFile, final boolean delDeviceData) {
        AppLib.getInstance().localResMgr.deleteDevice(P2PManager.getInstance().device, isDeleteBrokenFile, new VCallBack() {
            @Override
            public Object callBack(Object body) {
                // The callback body is cast to boolean, so localResMgr must always report a
                // Boolean here.
                boolean result = (boolean) body;
                if (result) {
                    // When only local data is to be deleted, the success branch of
                    // deleteDeviceCallback runs at once without a host call; delDevice always
                    // passes true, so it takes the full path.
                    if (!delDeviceData) {
                        deleteDeviceCallback.onSuccess(0, "", "");
                        return null;
                    }
                    // The journey cache is keyed by DATA_CACHE_NAME plus the device MAC address,
                    // and it is cleared before the host is asked to delete the device.
                    VCacheUtil.cacheObject.clearCache(DriveJourneyActivity.DATA_CACHE_NAME + P2PManager.getInstance().device.macAddr);
                    PluginAIDLManager.getInstance().deleteDevice(device.accessId, device.deviceId, SettingActivity.this, deleteDeviceCallback);
                } else {
                    // A failed local deletion goes to the same failure handler as a failed host
                    // deletion, with code 0 and empty strings.
                    deleteDeviceCallback.onFailure(0, "", "");
                }
                return null;
            }
        });
    }

    /**
     * Shows the delete confirmation; the confirm button checks connectivity before it removes any
     * data.
     */
    private void delDevice() {
        if (null != bottomDialog && bottomDialog.isShowing()) {
            bottomDialog.dismiss();
        }
        bottomDialog = new CheckBoxDlg(this);
        // Foldable screens show the dialog centered, other screens at the bottom.
        bottomDialog.getWindow().setGravity(DisplayUtils.isFoldingScreen(this) ? Gravity.CENTER : Gravity.BOTTOM);
        bottomDialog.confrimTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                P2PManager.getInstance().netMgr.startInternetConnectTask(new NetworkConnectListener() {
                    WaitingDialog waitingDialog;// 等待对话框


                    @Override
                    public boolean onPreConn(boolean tryConnStatus, boolean isGlobalNetwork) {
                        if (waitingDialog == null) {
                            waitingDialog = WaitingDialog.createGeneralDialog(SettingActivity.this,
                                    getString(R.string.comm_waiting));
                            waitingDialog.getWindow().setDimAmount(0);// 全透明
                        }
                        waitingDialog.show(60);
                        return false;
                    }

                    @Override
                    public void onConnectResult(boolean result, boolean tryConnStatus) {
                        // With a connection, the checkbox state decides whether broken files are
                        // deleted as well; without one, a toast is shown and the dialog stays
                        // open.
                        waitingDialog.dismiss();
                        if (result) {
                            delData(bottomDialog.checkBox.isChecked(), true);
                            bottomDialog.dismiss();
                        } else {
                            VToast.makeShort(getString(R.string.network_fial));
                        }

                    }

                    @Override
                    public void onException(int step) {
                        waitingDialog.dismiss();
                    }

                    @Override
                    public boolean onConnecting() {
                        return false;
                    }
                });

            }
        });
        bottomDialog.show();
    }

    /**
     * Shared end point of the delete flow, used for both local-only and full deletions and for
     * local failures.
     */
    IPluginAIDLResultCallback deleteDeviceCallback = new IPluginAIDLResultCallback() {
        @Override
        public void onSuccess(int errorCode, String errorMsg, String response) {
            // On success, the cards are removed, the device is deleted from devMgr, the delete
            // policy state is recorded against the plugin device id, and the service connection is
            // dropped, in that order.
            HicarCardMgr.getInstance().removeCards();
            AppLib.getInstance().devMgr.deleteDevice(P2PManager.getInstance().device);
            CommonUtil.setPolicyState(PluginOauthMgr.pluginDevice.deviceId, PolicyInfo.POLICYTYPE_DELETE);
            HicarServiceMgr.getInstance().disConnectDevice();
        }

        @Override
        public void onFailure(int errorCode, String errorMsg, String response) {
            VLog.i(TAG, "deleteDevice errcode = " + errorCode + ",errMsg = " + errorMsg + ",response = " + response);
            // The failure toast is skipped when CommContast.notSportJourneyData is set; the
            // failure is logged either way.
            if (!CommContast.notSportJourneyData) {
                VToast.makeLong(R.string.delete_device_fail);
            }
        }
    };

    @Override
    public boolean msgArrival(int what, Object obj) {
        switch (what) {
            case GlobalMsgID.UPLOAD_UPDATE_PACKAGE_SUCCESS: {
                updateVersion();
                break;
            }
            case GlobalMsgID.UPDATE_CHECK_STATE_FINISH: {
                updateVersion();
                // versionWaitingDialog exists only after the update row was tapped, which is also
                // the only place 459011 is registered.
                versionWaitingDialog.dismiss();
                // The registration is removed after the first reply, so each tap on the update row
                // opens the update screen only once.
                AppLib.getInstance().updateMgr.unRegister(GlobalMsgID.UPDATE_CHECK_STATE_FINISH, this);
                startActivity(new Intent(this, UpdateDeviceHarmonyActivity.class));
                break;
            }
        }
        return super.msgArrival(what, obj);
    }

    /**
     * Wrapped in runOnUi so it can be called from msgArrival as well as from initData.
     */
    private void updateVersion() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // The version text is always set, even when empty.
                osVersionTv.setText(P2PManager.getInstance().device.displayVersion);
                int rigthId = 0;
                // A badge drawable is chosen only when the device has a version and updateMgr
                // judges it lower than the version in the latest update info; otherwise 0 is
                // passed.
                if (!StringUtils.isEmpty(P2PManager.getInstance().device.getDisplayVersion())) {
                    osVersionTv.setVisibility(View.VISIBLE);
                    findViewById(R.id.tv_os_version_tip).setVisibility(View.GONE);
                    rigthId = AppLib.getInstance().updateMgr.isLower(P2PManager.getInstance().device.displayVersion, AppLib.getInstance().updateMgr.getUpdateInfo().version) ? R.drawable.shape_emui8_radius_6 : 0;
                }
                DrawableUtils.updateRightDrawable(SettingActivity.this, tvDeviceVersionTitle, rigthId);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Both observer registrations are removed before super.onDestroy, so neither manager keeps
        // delivering messages to a finished activity.
        AppLib.getInstance().devMgr.unRegister(this);
        AppLib.getInstance().updateMgr.unRegister(this);
        super.onDestroy();

    }

    /**
     * Sheet asking whether update files should download automatically; either button records the
     * app_first_into_setting_tagboolean parameter as true.
     */
    private void autoUpdateDialog() {
        View bottomView = View.inflate(this, R.layout.layout_setting_bottom_dialog_1, null);
        final TextView confrimTv = bottomView.findViewById(R.id.tv_confirm);
        TextView cancelTv = bottomView.findViewById(R.id.tv_cancel);
        TextView tv_title = bottomView.findViewById(R.id.tv_title);
        TextView tv_content = bottomView.findViewById(R.id.tv_content);

        tv_title.setText(getString(R.string.auto_down_version));
        tv_content.setText(getString(R.string.auto_update_version_tip_content));
        cancelTv.setTextColor(getResources().getColor(R.color.color_007DFF));
        final BottomDialog autoUpdateDialog = new BottomDialog(this, bottomView, true);
        autoUpdateDialog.setOutsideTouchDismiss(true);
        autoUpdateDialog.show();
        confrimTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking the switch fires its listener, which saves isAutoDownFileOnBgRun and
                // starts the version info refresh.
                autoDownloadBtnUpdateFile.setChecked(true);
                VParams.putParam("app_first_into_setting_tagboolean", true);
                autoUpdateDialog.dismiss();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VParams.putParam("app_first_into_setting_tagboolean", true);
                autoUpdateDialog.dismiss();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (null != wifiModifyDialog && wifiModifyDialog.isShowing()) {
            // The rebuilt rename dialog is filled with the stored device name again.
            modifyDeviceName();
        } else if (null != bottomDialog && bottomDialog.isShowing()) {
            delDevice();
        } else if (null != mFunctionParamDialog && mFunctionParamDialog.isShowing()) {
            showStorageDlg();
        }
    }
}
