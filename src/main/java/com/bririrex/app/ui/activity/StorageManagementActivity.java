/*
 * Shows the connected device's internal and TF card storage (capacity, photo and video counts) and
 * lets the user format either one. On create, the views are bound and the device is taken from
 * P2PManager. A background command then refreshes the counts, and a connection listener closes the
 * screen on disconnect. A format starts from a confirm dialog that records formatTarget, registers
 * for the device's result messages and runs the format call off the UI thread. A nonzero fault or
 * a failure message opens TFCardFormatErrorActivity; a success message reloads the data.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.cam.ddpplugins50pro.R;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.GlobalMsgID;
import com.bririrex.app.sdk.api.AbsApi;
import com.bririrex.app.sdk.api.RemoteOptor;
import com.bririrex.app.sdk.bz.devmgr.IDeviceStateListener;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.bz.devmgr.service.DeviceService;
import com.bririrex.app.sdk.bz.p2p.DeviceConnectStateUtil;
import com.bririrex.app.sdk.utils.SystemUtils;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.ui.util.VToast;
import com.bririrex.app.ui.util.p2p.P2PManager;
import com.bririrex.app.ui.widget.dialog.BottomDialog;
import com.bririrex.app.ui.widget.dialog.WaitingDialog;

/**
 * sdcard和内置存储
 */
public class StorageManagementActivity extends FoldingScreenSecondaryBaseActivity implements IDeviceStateListener {

    /**
     * Intent extra key that carries formatTarget to TFCardFormatErrorActivity; 0 means the TF
     * card, any other value internal storage.
     */
    public static final String STORAGE_ERROR = "storage_error";

    private static final String TAG = "StorageManagementActivity";
    private Device device;
    private DeviceService mDevMgr;

    /**
     * Storage chosen in the last format dialog: 0 for the TF card, 1 for internal storage. It is
     * read again when the dialog is rebuilt and when the error screen opens.
     */
    private int formatTarget;

    /**
     * Kept so onConfigurationChanged can tell whether the confirm dialog is showing and rebuild
     * it.
     */
    private BottomDialog storageFormatBottomDialog;

    private TextView tvEmmcTotalCapacity;
    private TextView tvEmmcTotalPicture;
    private TextView tvEmmcTotalVideo;
    private TextView tvTfTotalCapacity;
    private TextView tvTfTotalPicture;
    private TextView tvTfTotalVideo;
    private TextView tvTfError;

    /**
     * Created on the first format and reused after that. sdCardFormatErrorTip and the success
     * handler dismiss it, so they depend on a format having already run.
     */
    private WaitingDialog waitingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_management);
        // initView must run before initData, because updateViews writes to the text views that
        // initView binds.
        initView();
        initData();
    }

    /*
    * 初始化数据
    * */
    private void initData() {
        // Every view update reads this device, so it must be set before updateViews runs.
        device = P2PManager.device;
        mDevMgr = AppLib.getInstance().devMgr;

        // Shows the values the device already holds; getStorageFileCount below asks for fresh
        // ones.
        updateViews();
        // 内部存储格式化
        findViewById(R.id.tv_emmc_format_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStorageFormatDlg(1);
            }
        });
        // sdcard格式化
        findViewById(R.id.tv_tf_format_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStorageFormatDlg(0);
            }
        });
        // With this registration, disconnected() finishes the screen when the device drops;
        // onDestroy removes it again.
        DeviceConnectStateUtil.getInstance().registerDeviceStateListener(this);
        getStorageFileCount();
    }

    private void updateViews() {
        tvEmmcTotalCapacity.setText(String.format(getString(R.string.storage_total), device.emmc));
        tvEmmcTotalPicture.setText(String.format(getString(R.string.total_picture), device.firstStoragePhotoNum));
        tvEmmcTotalVideo.setText(String.format(getString(R.string.total_video), device.firstStorageVideoNum));
        tvTfTotalCapacity.setText(String.format(getString(R.string.storage_total), device.params.extSdCapacityString));
        tvTfTotalPicture.setText(String.format(getString(R.string.total_picture), device.extStoragePhotoNum));
        tvTfTotalVideo.setText(String.format(getString(R.string.total_video), device.extStorageVideoNum));
        // The error label shows only when a TF card exists, its stats are not OK and sdCapacity is
        // nonzero. For example, a card with bad stats and sdCapacity 32 shows it, while sdCapacity
        // 0 hides it. INVISIBLE keeps the label's space, unlike GONE.
        tvTfError.setVisibility(device.isSdcardStatsOK() || !device.isHasExtStorage() || device.params.sdCapacity == 0?View.INVISIBLE : View.VISIBLE);

        setGroupEmmcStorageManagementVisibility();
        setGroupTfStorageManagementVisibility();
    }

    /**
     * 内置存储状态
     */
    private void setGroupEmmcStorageManagementVisibility() {
        // The whole internal-storage group hides when params.sdCapacity is 0, so that field
        // decides whether internal storage appears at all.
        findViewById(R.id.iv_emmc_management_bg).setVisibility(device.params.sdCapacity == 0 ? View.GONE : View.VISIBLE);
        findViewById(R.id.tv_emmc_title).setVisibility(device.params.sdCapacity == 0 ? View.GONE : View.VISIBLE);
        findViewById(R.id.tv_emmc_total_capacity).setVisibility(device.params.sdCapacity == 0 ? View.GONE : View.VISIBLE);
        findViewById(R.id.tv_emmc_total_picture).setVisibility(device.params.sdCapacity == 0 ? View.GONE : View.VISIBLE);
        findViewById(R.id.tv_emmc_total_video).setVisibility(device.params.sdCapacity == 0 ? View.GONE : View.VISIBLE);
        findViewById(R.id.tv_emmc_format_confirm).setVisibility(device.params.sdCapacity == 0 ? View.GONE : View.VISIBLE);
        findViewById(R.id.view_emmc_format_end).setVisibility(device.params.sdCapacity == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * 外部存储（TF卡）状态
     */
    private void setGroupTfStorageManagementVisibility() {
        // view_emmc_format_end is also set by the internal-storage method. This method runs after
        // it in updateViews, so its rule wins: the divider shows only when a TF card exists and
        // sdCapacity is nonzero.
        findViewById(R.id.view_emmc_format_end).setVisibility(device.isHasExtStorage() && device.params.sdCapacity != 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_tf_total_picture).setVisibility(device.isHasExtStorage() ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_tf_total_video).setVisibility(device.isHasExtStorage() ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_tf_format_confirm_left).setVisibility(device.isHasExtStorage() ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_tf_format_confirm).setVisibility(device.isHasExtStorage() ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_tf_format_confirm_right).setVisibility(device.isHasExtStorage() ? View.VISIBLE : View.GONE);
        findViewById(R.id.iv_tf_management_bg).setVisibility(device.isHasExtStorage() ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_tf_total_capacity).setVisibility(device.isHasExtStorage() ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_tf_title).setVisibility(!device.isHasExtStorage() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void disconnected(Device device) {
        // Closes the screen once the device disconnects, since every action here needs it.
        finish();
    }

    @Override
    public void connected(Device device) {

    }

    /*
    * 获取文件数量
    * */
    private void getStorageFileCount(){
        AsyncTask asyncTask = new AsyncTask<Object,Object,Integer>(){
            @Override
            protected Integer doInBackground(Object... params) {
                // A blocking request, hence the background thread. Only faultNo is used;
                // updateViews then re-reads the device fields.
                return RemoteOptor.synSendCtrlCmd(device, AbsApi.DEV_GET_STORAGE_FILE_COUNT, null).faultNo;
            }

            @Override
            protected void onPostExecute(Integer faultNo) {
                super.onPostExecute(faultNo);
                // Any nonzero fault leaves the values shown at start unchanged.
                if(faultNo == 0){
                    updateViews();
                }
            }
        };
        SystemUtils.asyncTaskExec(asyncTask);
    }

    /*
    * 存储格式化
    * @param type 0:外置存储;1:内置存储
    * */
    private void storageFormat(final int type){
        AsyncTask asyncTask = new AsyncTask<Object,Object,Integer>(){
            @Override
            protected Integer doInBackground(Object... params) {
                // Type 1 (internal) goes to formatDeviceSDCard; any other value goes to
                // formatDeviceSecondSDCard.
                if(type == 1) {
                    return mDevMgr.formatDeviceSDCard(device).faultNo;
                }else {
                    return mDevMgr.formatDeviceSecondSDCard(device).faultNo;
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog is built once and reused; a dim amount of zero leaves the screen
                // behind it undimmed.
                if (waitingDialog == null) {
                    waitingDialog = WaitingDialog.createGeneralDialog(StorageManagementActivity.this, getString(R.string.comm_waiting));
                    waitingDialog.getWindow().setDimAmount(0.0f);
                }
                waitingDialog.show(800);
            }

            @Override
            protected void onPostExecute(Integer faultNo) {
                super.onPostExecute(faultNo);
                // A nonzero fault from the direct call shows the error screen here, the one place a
                // refused format is shown (DeviceService posts no 263170).
                if (faultNo != 0) {
                    sdCardFormatErrorTip();
                }
            }
        };
        SystemUtils.asyncTaskExec(asyncTask);
    }

    //sd卡格式化失败提示
    private void sdCardFormatErrorTip(){
        Intent intent = new Intent(this, TFCardFormatErrorActivity.class);
        // Passes the stored formatTarget rather than the task's type, so the error screen's text
        // follows the last dialog choice.
        intent.putExtra(STORAGE_ERROR,formatTarget);
        // CLEAR_TOP with SINGLE_TOP reuses an existing error screen instead of stacking a second
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        VToast.makeShort(R.string.storage_msg_dev_sdcard_format_fail);

        // Closes the waiting dialog opened in storageFormat's onPreExecute.
        waitingDialog.dismiss();
    }

    private void initView() {
        setTitle(R.string.title_format_sdcard_and_emmc);

        // These fields must be bound before initData runs, since updateViews writes to them.
        tvEmmcTotalCapacity = (TextView)findViewById(R.id.tv_emmc_total_capacity);
        tvEmmcTotalPicture = (TextView)findViewById(R.id.tv_emmc_total_picture);
        tvEmmcTotalVideo = (TextView)findViewById(R.id.tv_emmc_total_video);
        tvTfTotalCapacity = (TextView)findViewById(R.id.tv_tf_total_capacity);
        tvTfTotalPicture = (TextView)findViewById(R.id.tv_tf_total_picture);
        tvTfTotalVideo = (TextView)findViewById(R.id.tv_tf_total_video);
        tvTfError = (TextView)findViewById(R.id.tv_tf_error);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:

                // The home/up button closes the screen.
                finish();

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean msgArrival(int globalMsgID, Object arg) {
        VLog.v(TAG, "msgArrival;globalMsgID" + globalMsgID);

        switch (globalMsgID) {
            case GlobalMsgID.DEVICE_SDCARD_FORMAT_FAILED:

                // Each message is handled once: its ID is unregistered before the UI work is
                // posted.
                mDevMgr.unRegister(GlobalMsgID.DEVICE_SDCARD_FORMAT_FAILED, this);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if(formatTarget == 0){
                            sdCardFormatErrorTip();
                        }else{
                            sdCardFormatErrorTip();
                        }
                    }
                });
                break;

            case GlobalMsgID.DEVICE_SDCARD_FORMAT_SUCCESS:

                mDevMgr.unRegister(GlobalMsgID.DEVICE_SDCARD_FORMAT_SUCCESS, this);
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Re-running initData reloads the device, refreshes the views and asks for
                        // new file counts after the format.
                        initData();
                        VToast.makeShort(R.string.storage_msg_dev_sdcard_format_and_reset_ok_emmc);
                        waitingDialog.dismiss();
                    }
                });
                break;
            default:
                break;
        }
        // Returns false for every message ID.
        return false;
    }

    /**
     * 格式化操作提示
     * @param target 0:外置存储 1:内置存储
     */
    private void showStorageFormatDlg(final int target) {
        // Stored first, so a rebuilt dialog and the error screen use this choice.
        formatTarget = target;
        View inflate = View.inflate(this, R.layout.layout_setting_bottom_dialog_3, null);
        TextView tv_confirm = (TextView) inflate.findViewById(R.id.tv_confirm);
        TextView tv_cancel = (TextView) inflate.findViewById(R.id.tv_cancel);
        TextView tv_content = (TextView) inflate.findViewById(R.id.tv_content);
        tv_cancel.setText(getString(R.string.comm_btn_cancel));
        tv_confirm.setText(getString(R.string.comm_ok));
        // Both targets show the same confirm text.
        tv_content.setText(getString(R.string.storage_con_dev_sdcard_format_confirm_emmc));
        storageFormatBottomDialog = new BottomDialog(this, inflate, true);
        storageFormatBottomDialog.setOutsideTouchDismiss(true);
        storageFormatBottomDialog.show();
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both result messages are registered on every confirm, before the format starts,
                // so neither reply can be missed. Each handler unregisters only its own ID, so the
                // other stays registered until it arrives or the screen is destroyed.
                mDevMgr.register(GlobalMsgID.DEVICE_SDCARD_FORMAT_SUCCESS, StorageManagementActivity.this);
                mDevMgr.register(GlobalMsgID.DEVICE_SDCARD_FORMAT_FAILED, StorageManagementActivity.this);

                storageFormat(target);
                storageFormatBottomDialog.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                storageFormatBottomDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listeners added in initData and in the confirm handler, so no callback
        // reaches this finished screen.
        DeviceConnectStateUtil.getInstance().unRegisterDeviceStateListener(this);
        mDevMgr.unRegister(GlobalMsgID.DEVICE_SDCARD_FORMAT_FAILED, this);
        mDevMgr.unRegister(GlobalMsgID.DEVICE_SDCARD_FORMAT_SUCCESS, this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // list dialog
        if(storageFormatBottomDialog != null){
            if(storageFormatBottomDialog.isShowing()){
                storageFormatBottomDialog.dismiss();
                showStorageFormatDlg(formatTarget);
            }
        }
    }
}
