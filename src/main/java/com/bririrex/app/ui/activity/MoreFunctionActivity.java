/*
 * Shows and edits a set of camera settings: event clip length, parking record mode, record
 * duration, battery guard, collision sensitivity, resolution, ADAS sensitivity, time watermark,
 * microphone, speaker and auto power. initData takes the device from P2PManager and closes the
 * screen if it is missing or disconnected. Otherwise updateViews renders the cached
 * mDevice.params, and QueryDeviceParamTask reloads them from the device and renders again. A row
 * tap goes through showParamDialog, which maps the wheel position to a device value and hands it
 * to modifyDeviceParam. A successful save writes that value back into mDevice.params and calls
 * updateViews, and a failed one undoes the switch that started it. Storage formatting reports its
 * outcome through msgArrival, using message ids registered just before the format starts.
 */
package com.bririrex.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cam.ddpplugins50pro.R;
import com.bririrex.app.VApplication;
import com.bririrex.app.WheelView;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.GlobalMsgID;
import com.bririrex.app.sdk.bz.devmgr.IDeviceStateListener;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.bz.devmgr.model.DeviceParamInfo;
import com.bririrex.app.sdk.bz.devmgr.model.GeneralParam;
import com.bririrex.app.sdk.bz.devmgr.service.DeviceService;
import com.bririrex.app.sdk.bz.p2p.DeviceConnectStateUtil;
import com.bririrex.app.sdk.bz.phone.PhoneMgr;
import com.bririrex.app.sdk.bz.statistics.StatisticsEvent;
import com.bririrex.app.sdk.bz.statistics.StatisticsMgr;
import com.bririrex.app.sdk.contast.VerConstant;
import com.bririrex.app.sdk.transport.model.JsonRspMsg;
import com.bririrex.app.sdk.transport.model.RspMsg;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.JsonUtils;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.SystemUtils;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.ui.util.MultiLanguageUtils;
import com.bririrex.app.ui.util.NumUtil;
import com.bririrex.app.ui.util.VToast;
import com.bririrex.app.ui.util.p2p.P2PManager;
import com.bririrex.app.ui.util.widget.WAysnTask;
import com.bririrex.app.ui.widget.FunctionParamDialog;
import com.bririrex.app.ui.widget.dialog.BottomDialog;
import com.bririrex.app.ui.widget.dialog.WaitingDialog;
import com.bririrex.app.ui.widget.dialog.WifiModifyDialog;
import com.bririrex.app.ui.widget.dialog.WifiPswModifyDlg;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 设置主界面的更多设置界面
 * 
 */
public class MoreFunctionActivity extends FoldingScreenSecondaryBaseActivity implements View.OnClickListener, IDeviceStateListener {
    private static final String TAG = "MoreFunctionActivity";
    private CompoundButton microImg;
    private CompoundButton switchSound;
    private CompoundButton autoPowrBtn;
    private TextView collisionSensityTv;// 碰撞灵敏度
    private TextView batteryProtectTv;
    private View wifiLayout;
    private DeviceService mDevMgr;
    private TextView relateVideoTv;
    private CompoundButton timeWaterMarkSbtn;
    private View videoRelateLayout;
    /**
     * Set in onCreate to the same DeviceService instance as mDevMgr.
     */
    private DeviceService devService;
    /**
     * Alias of mDevice.params, re-read at the start of updateViews and by QueryDeviceParamTask.
     * Writing a field through it changes the device's cached parameters.
     */
    private DeviceParamInfo mInfo;
    /**
     * Read from P2PManager.device in initData. When it is null or disconnected the activity
     * finishes before any view is rendered.
     */
    private Device mDevice;
    private View batteryProtectLayout;
    private View collisionSensityLayout;
    private View rlDeviceStorageInfo;
    private View recordModeLayout;
    private View clParkingModeAccConnectNot;
    private View viewRecordMode;
    private View viewRecordSelect;
    private View wifiPswLayout;
    private View recordDurationSelectLayout;
    private TextView tvRecordModeTitle;
    private TextView recordModeTips;
    private TextView tvRecordDurationTitleTips;
    /** 热点密码修改 */
    private View clModifyPassword;
    private View clAdasDriverIntelligentAuxliary;
    private View clAdasEffectOfReset;
    private View clRecordResolution;
    private TextView recordMode;
    private TextView recordDurationTv;
    private TextView tvDeviceStorageInfoValue;
    private TextView tvRecordResolutionArrow;
    /**
     * Only one parameter dialog is kept. showParamDialog dismisses a showing one before building
     * the next, and onConfigurationChanged rebuilds it from actionIndex.
     */
    private FunctionParamDialog dialog;
    /**
     * The wheel and title belong to the single content view inflated in initView, which every
     * FunctionParamDialog reuses. showParamDialog refills the items, the selection and the title
     * each time.
     */
    private WheelView wheelView;
    private View view;
    private TextView titleTv;
    private TextView tvAdasDriverIntelligentAuxiliaryArrow;
    /**
     * 保存wifi
     */
    public static final int SAVE_WIFI_NAME = 0;
    /**
     * 保存wifi密码
     */
    public static final int SAVE_WIFI_PSW = 1;
    /** 录制模式-自动开关机 **/
    public static final int ACTION_AUTO_POWR = 2;
    /**
     * Action ids passed to modifyDeviceParam. onSaveResult switches on them to choose which cached
     * parameter to update on success, or which switch to revert on failure.
     */
    private static final int ACTION_DATE_WATERMARK = 4;
    private static final int ACTION_MICRO = 13;
    private static final int ACTION_SPEAKER_TURN = 14;
    private static final int ACTION_CAPTURE_RELATION_VIDEO = 16;
    /** 碰撞灵敏度 **/
    private static final int ACTION_COLLSION_SENSITY = 23;
    /** 录制模式 */
    private static final int ACTION_RECORD_MODE = 24;
    private static final int ACTION_RECORD_DURATION = 25;
    private static final int ACTION_BATTERY_PROTECT = 26;// 电池保护
    private static final int ACTION_RECORD_RESOLUTION = 27;
    private static final int ACTION_ADAS_DRIVER_INTELLIGENT_AUXILIARY = 28;
    /**
     * The action last opened by showParamDialog, kept so a configuration change can reopen the
     * same dialog.
     */
    private int actionIndex;
    /**
     * Shared by the auto power, no-shutdown and ADAS reset dialogs, so it refers to whichever of
     * them was created last.
     */
    private BottomDialog bottomDialog;
    /**
     * Which dialog bottomDialog currently holds: ACTION_AUTO_POWR, ACTION_RECORD_DURATION for the
     * no-shutdown dialog, or 0 for the ADAS reset dialog.
     */
    private int bottomDialogAction;
    /** 存储管理相关 */
    private BottomDialog storageFormatBottomDialog;
    /**
     * Created lazily by the first format or save task, then reused by both.
     */
    private WaitingDialog waitingDialog;
    private WifiModifyDialog wifiModifyDialog;
    protected PhoneMgr phoneMgr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_function);
        setTitle(getString(R.string.title_more_function));
        // mDevMgr must be set before initData, because the query task and every save and format
        // call go through it.
        mDevMgr = AppLib.getInstance().devMgr;
        devService = mDevMgr;
        phoneMgr = AppLib.getInstance().phoneMgr;
        // initView must run first: initData may call updateViews at once, and updateViews writes
        // into the views looked up there.
        initView();
        initData();
        StatisticsMgr.getInstance().statisticEvent(StatisticsEvent.MORE, this);
    }


    /**
     * Looks up every row and value view once. No listeners are attached here; updateViews attaches
     * them through initListener after the first render.
     */
    private void initView() {
        videoRelateLayout = (View) findViewById(R.id.rl_video_relate);
        relateVideoTv = (TextView) findViewById(R.id.tv_video_relate_value);
        timeWaterMarkSbtn = (CompoundButton) findViewById(R.id.sbtn_time_watermark);
        autoPowrBtn = (CompoundButton) findViewById(R.id.auto_powr_switch);
        switchSound = (CompoundButton) findViewById(R.id.switch_sound);
        microImg = (CompoundButton) findViewById(R.id.micro_img);
        collisionSensityTv = (TextView) findViewById(R.id.tv_collsion_sensity);
        batteryProtectTv = (TextView) findViewById(R.id.tv_battery_protect_value);
        recordDurationSelectLayout = findViewById(R.id.rl_record_select);
        batteryProtectLayout = findViewById(R.id.rl_battery_protect);
        clParkingModeAccConnectNot = findViewById(R.id.cl_parking_mode_acc_connect_not);
        viewRecordMode = findViewById(R.id.view_record_mode);
        viewRecordSelect = findViewById(R.id.view_record_select);
        collisionSensityLayout = findViewById(R.id.rl_collision_adjust);
        recordModeLayout = findViewById(R.id.rl_record_mode);
        rlDeviceStorageInfo = findViewById(R.id.rl_device_storage_info);
        recordMode = (TextView) findViewById(R.id.record_mode);
        tvRecordModeTitle = (TextView) findViewById(R.id.tv_record_mode_title);
        recordModeTips = (TextView) findViewById(R.id.tv_record_mode_title_tips);
        tvRecordDurationTitleTips = (TextView) findViewById(R.id.tv_record_duration_tips);
        recordDurationTv = (TextView) findViewById(R.id.tv_record_duration_value);
        tvDeviceStorageInfoValue = (TextView) findViewById(R.id.tv_device_storage_info_value);
        clModifyPassword = findViewById(R.id.cl_modify_password);
        clAdasDriverIntelligentAuxliary = findViewById(R.id.cl_adas_driver_Intelligent_auxiliary);
        clAdasEffectOfReset = (View) findViewById(R.id.cl_adas_effect_of_reset);
        clRecordResolution = (View) findViewById(R.id.cl_record_resolution);
        tvRecordResolutionArrow = (TextView) findViewById(R.id.tv_record_resolution_arrow);
        tvAdasDriverIntelligentAuxiliaryArrow = (TextView) findViewById(R.id.tv_adas_driver_Intelligent_auxiliary_arrow);
        // Inflated without a parent so it can be handed as content to a new FunctionParamDialog
        // each time a dialog opens.
        view = View.inflate( this, R.layout.layout_functionparam_dialog, null );
        wheelView = (WheelView) view.findViewById( R.id.wheel_view );
        titleTv = (TextView) view.findViewById( R.id.tv_title );
    }

    /**
     * Renders mDevice.params into all rows, shows or hides rows by device abilities and ACC state,
     * then reattaches listeners. Runs after the first load, after each successful query and after
     * each successful save.
     */
    private void updateViews() {
        mInfo = mDevice.params;
        // The event clip label is refreshed only when the device reports ifcan_set_eventTime as 1.
        // NumUtil turns the parameters into an index into fetch_video_modes.
        if(mInfo.ifcan_set_eventTime ==1) {
            String[] fetchVideoModes = getResources().getStringArray(R.array.fetch_video_modes);
            relateVideoTv.setText(fetchVideoModes[NumUtil.initFetchVideoModeNew(mInfo)]);
        }
        // Listeners are detached first so that setting the switches to the device state does not
        // fire onCheckedChanged and send the same value back as a save. initListener reattaches
        // them at the end.
        timeWaterMarkSbtn.setOnCheckedChangeListener(null);
        microImg.setOnCheckedChangeListener(null);
        autoPowrBtn.setOnCheckedChangeListener(null);
        switchSound.setOnCheckedChangeListener(null);
        VLog.v(TAG,"mInfo.videoOsd:"+mInfo.videoOsd+"mInfo.isOpenMIC:"+mInfo.isOpenMIC);
        // The query decodes osd_switch as na=0, on=1, off=2, so only 1 shows as checked. A device
        // answering "na" therefore shows the watermark off.
        timeWaterMarkSbtn.setChecked( mInfo.videoOsd == 1);
        autoPowrBtn.setChecked(mInfo.autoStaticShutdown == 1);
        microImg.setChecked(mInfo.isOpenMIC);
        // The speaker counts as on for any positive volume. Saving writes 75 for on and 0 for off.
        switchSound.setChecked(mInfo.sound > 0);
        // 碰撞灵敏度
        if(mInfo.gSensor<0) {
            collisionSensityTv.setVisibility(View.GONE);
        }else {
            String[] ms = getResources().getStringArray(R.array.gravity_sensor_mode);
            // gsensorGetPosition reverses the device value into a list position, so a device value
            // of 0 shows the last entry (position 3).
            collisionSensityTv.setText(ms[gsensorGetPosition()]);
        }
        // The label array is chosen three ways: ordinary-video devices, the one model with quick
        // start, and all others. getCarStallMode makes the same split, so its index matches the
        // array picked here. For example, "quickstart" on the quick-start model gives index 2.
        String[] mode_video = VApplication.getApplication().isSupportOrdinaryVideo() ? getResources().getStringArray(R.array.parking_video_ordinary_video_mode_acc) : isHasQuickStart() ? getResources()
                .getStringArray(R.array.parking_video_mode_acc_has_quickstart) : getResources().getStringArray(R.array.parking_video_mode_acc);
        int index = getCarStallMode();
        recordMode.setText(mode_video[index]);
        String[] mode = getResources().getStringArray(R.array.power_guard_mode);
        // powerGuardValue is a float, cast to an int index (high=0, mid=1, low=2). A value of -1
        // ("na") leaves the label as it was.
        if (mInfo.powerGuardValue >= 0) {
            batteryProtectTv.setText(mode[(int) mInfo.powerGuardValue]);
        }
        recordDurationTv.setText(getRecordDurationString());
        // With ACC connected, the duration row is hidden when the parking mode is hibernate or
        // quickstart, or when parkingPower is unknown (-1). In that case the record mode row takes
        // the standalone background and the battery row appears only on ordinary-video devices.
        if (mDevice.isConnectACC) { // ACC接通时
            // On devices without ordinary video, index 0 is hibernate and 2 is quickstart, so the
            // tip shows only for those two modes.
            recordModeTips.setVisibility((index == 0 || index == 2)  && !VApplication.getApplication().isSupportOrdinaryVideo() ? View.VISIBLE : View.GONE);
            if (mInfo.parkingModeACC.equals("hibernate") || mInfo.parkingModeACC.equals("quickstart") || mInfo.parkingPower < 0) {
                recordDurationSelectLayout.setVisibility(View.GONE);
                batteryProtectLayout.setVisibility(VApplication.getApplication().isSupportOrdinaryVideo() ? View.VISIBLE : View.GONE);
                viewRecordMode.setVisibility(VApplication.getApplication().isSupportOrdinaryVideo() ? View.VISIBLE : View.GONE);
                viewRecordSelect.setVisibility(View.GONE); 
                recordModeLayout.setBackgroundResource(R.drawable.bg_common_view);
            } else {
                recordModeLayout.setBackgroundResource(R.drawable.bg_setting_select_first);
                batteryProtectLayout.setVisibility(View.VISIBLE);
                recordDurationSelectLayout.setVisibility(View.VISIBLE);
                recordDurationSelectLayout.setBackgroundResource(R.drawable.bg_setting_select);
                viewRecordMode.setVisibility(View.VISIBLE);
                viewRecordSelect.setVisibility(View.VISIBLE);
            }
            clParkingModeAccConnectNot.setVisibility(View.GONE);
            recordModeLayout.setVisibility(View.VISIBLE);
            tvRecordDurationTitleTips.setText(getString(R.string.title_setting_record_duration_hint));
        } else {
            clParkingModeAccConnectNot.setVisibility(VApplication.getApplication().isSupportOrdinaryVideo() ? View.GONE : View.VISIBLE);
            viewRecordMode.setVisibility(View.GONE);
            viewRecordSelect.setVisibility(View.GONE);
            recordModeTips.setVisibility(VApplication.getApplication().isSupportOrdinaryVideo() ? View.VISIBLE : View.GONE);
            recordModeLayout.setVisibility(VApplication.getApplication().isSupportOrdinaryVideo() ? View.VISIBLE : View.GONE);
            // This second assignment to viewRecordMode decides its final visibility, overriding
            // the GONE set a few lines above.
            viewRecordMode.setVisibility((VApplication.getApplication().isSupportOrdinaryVideo() && !mInfo.parkingModeACC.equals("hibernate") && !mInfo.parkingModeACC.equals("quickstart") && mInfo.parkingPower >= 0 ) ? View.VISIBLE : View.GONE);
            recordDurationSelectLayout.setVisibility((VApplication.getApplication().isSupportOrdinaryVideo() && !mInfo.parkingModeACC.equals("hibernate") && !mInfo.parkingModeACC.equals("quickstart") && mInfo.parkingPower >= 0 ) ? View.VISIBLE : View.GONE);
            recordDurationSelectLayout.setBackgroundResource(R.drawable.bg_setting_select_last);
            if(VApplication.getApplication().isSupportOrdinaryVideo()) {
                tvRecordModeTitle.setText(R.string.title_setting_record_mode_not_acc);
                recordModeTips.setText(R.string.record_mode_title_tip_ordinary_video);
            }
            tvRecordDurationTitleTips.setText(getString(R.string.title_setting_record_duration_hint_not_acc));
        }
        // Devices with both eMMC and TF storage get the second storage row, which opens
        // StorageManagementActivity. Others get the first row, which offers a format dialog.
        if (mDevice.params.isSupportEmmcAndTf) {
            findViewById(R.id.rl_device_storage_info).setVisibility(View.GONE);
            findViewById(R.id.rl_device_storage_info_1).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_device_storage_info).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_device_storage_info_1).setVisibility(View.GONE);
        }
        // The capacity is multiplied by 1024L in long arithmetic, so a large int capacity cannot
        // overflow before FileUtils formats it.
        tvDeviceStorageInfoValue.setText( MessageFormat.format( getString(R.string.storage_lable_camera_allsize),
                FileUtils.showFileSize(mInfo.sdCapacity * 1024L)));
        clModifyPassword.setVisibility( VApplication.getApplication().isUseWifiApConnect() ? View.VISIBLE : View.GONE );
        clRecordResolution.setVisibility(VApplication.getApplication().isSupportOrdinaryVideo() ? View.VISIBLE : View.GONE);
        clAdasDriverIntelligentAuxliary.setVisibility(VApplication.getApplication().isSupportAdas() ? View.VISIBLE : View.GONE);
        if(VApplication.getApplication().isSupportOrdinaryVideo()) {
            String[] resolution = getResolutionString();
            // graphicQC comes from image_quality decoded as high=0, middle=1, low=2, which indexes
            // the resolution labels directly.
            tvRecordResolutionArrow.setText(resolution[mInfo.graphicQC]);
        }
        // -1 means the device answered "na", and the ADAS label is then left unchanged.
        if (mInfo.aiAlgorithmSensitivity >= 0) {
            tvAdasDriverIntelligentAuxiliaryArrow.setText(getAdasString().get(mInfo.aiAlgorithmSensitivity));
        }
        clAdasEffectOfReset.setVisibility((VApplication.getApplication().isSupportAdas() ? View.VISIBLE : View.GONE));
        // The time watermark row appears only when the application's appModel is "plugin".
        findViewById(R.id.cl_setting_time_watermark).setVisibility(VApplication.getApplication().appModel.equals("plugin") ? View.VISIBLE : View.GONE);
        initListener();
    }

    /**
     * On ordinary-video devices, parkingPower indexes the ACC or non-ACC duration array and is
     * clamped to the last entry. For example, 7 against a 5-entry array shows entry 4. On other
     * devices, the values 3, 2 and 4 map to entries 0, 1 and 2, and any other value shows entry 1.
     */
    private String getRecordDurationString() {
        if(VApplication.getApplication().isSupportOrdinaryVideo()) {
            String[] recordDurationStrings = getRecordDurationStrings();
            if(mInfo.parkingPower >= recordDurationStrings.length) {
                return recordDurationStrings[recordDurationStrings.length - 1];
            }else {
                return recordDurationStrings[Math.max(mInfo.parkingPower, 0)];
            }
        }else {
            String[] powerArr = getResources().getStringArray(R.array.parking_power_mode);
            switch (mInfo.parkingPower) {
                case 2:
                    return powerArr[1];
                case 3:
                    return powerArr[0];
                case 4:
                    return powerArr[2];
                default:
                    return powerArr[1];
            }
        }
    }

    /**
     * The duration labels depend on whether ACC is currently connected. getRecordDurationString
     * and the duration dialog both use this choice, so label and list stay consistent.
     */
    private String[] getRecordDurationStrings() {
        if(mDevice.isConnectACC) {
            return getResources().getStringArray(R.array.parking_power_mode_acc_connect);
        }else {
            return getResources().getStringArray(R.array.parking_power_mode_not_acc_connect);
        }

    }
    /**
     * Gives the wheel position for the current parkingPower. Ordinary-video devices use the value
     * itself, except that 5 selects position 4. Other devices map 3, 2 and 4 to 0, 1 and 2, the
     * inverse of getRecordDurationByPosition, and anything else to 0.
     */
    private int getRecordDuration() {
        if(VApplication.getApplication().isSupportOrdinaryVideo()) {
            if(mInfo.parkingPower == 5) {
                return 4;
            }else {
                return mInfo.parkingPower;
            }
        }else {
            switch (mInfo.parkingPower) {
                case 2:
                    return 1;
                case 3:
                    return 0;
                case 4:
                    return 2;
                default:
                    return 0;
            }
        }
    }

    /**
     * The same label array serves every device; its order must match the high, middle, low
     * decoding of image_quality.
     */
    private String[] getResolutionString() {
        return getResources().getStringArray(R.array.graphic_level_4kplus);
    }

    /**
     * Labels and tips are passed to the wheel together, so both arrays must keep the same order:
     * high, low, off, matching positions 0 to 2.
     */
    private List<String> getAdasString() {
        String[] adass = getResources().getStringArray(R.array.Adas_Driver_Intelligent_Auxiliary);
        return Arrays.asList(adass);
    }

    private List<String> getAdasTipString() {
        String[] adassTip = getResources().getStringArray(R.array.Adas_Driver_Intelligent_Auxiliary_tip);
        return Arrays.asList(adassTip);
    }

    /**
     * Device values 0 to 3 are listed in reverse order: 3 is position 0 and 0 is position 3.
     * Unknown values select position 0. positionGetGsensor performs the inverse mapping when
     * saving.
     */
    private int gsensorGetPosition() {
        int index = 0;
        switch (mInfo.gSensor) {
            case 0:
                index = 3;
                break;
            case 3:
                index = 0;
                break;
            case 2:
                index = 1;
                break;
            case 1:
                index = 2;
                break;
            default:
                index = 0;
                break;
        }
        return index;
    }

    /**
     * Each row opens the wheel dialog for its action. The exceptions are the storage rows, the
     * ADAS reset row and the password row, which notifies devMgr listeners with message 327958 and
     * no payload and then closes this screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_video_relate:
                showParamDialog(ACTION_CAPTURE_RELATION_VIDEO);
                break;
            case R.id.cl_record_resolution:
                showParamDialog(ACTION_RECORD_RESOLUTION);
                break;
            case R.id.cl_modify_password:
                AppLib.getInstance().devMgr.notifyMessage(GlobalMsgID.SHOW_MODIFY_DEVICE_PASSWORD, null);
                finish();
                break;
            case R.id.cl_adas_driver_Intelligent_auxiliary:
                showParamDialog(ACTION_ADAS_DRIVER_INTELLIGENT_AUXILIARY);
                break;
            case R.id.cl_adas_effect_of_reset:
                doAdasReset();
                break;
            case R.id.rl_collision_adjust:// 碰撞调节
                showParamDialog(ACTION_COLLSION_SENSITY);
                break;
            case R.id.rl_device_storage_info:
                showStorageFormatDlg();
                break;
            case R.id.rl_device_storage_info_1:
                Intent intent = new Intent(this, StorageManagementActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_record_mode:
                showParamDialog(ACTION_RECORD_MODE);
                break;
            case R.id.rl_record_select:
                showParamDialog(ACTION_RECORD_DURATION);
                break;
            case R.id.rl_battery_protect:
                showParamDialog(ACTION_BATTERY_PROTECT);
                break;
        }

    }

    /**
     * 格式化提示
     */
    private void showStorageFormatDlg() {
        // Rebuilt from scratch on every call, which lets onConfigurationChanged dismiss the dialog
        // and show a fresh one.
        View titleSaveView = View.inflate( this, R.layout.layout_setting_bottom_dialog_3, null );
        TextView tvSave = (TextView) titleSaveView.findViewById( R.id.tv_confirm );
        TextView tvGiveUpSave = (TextView) titleSaveView.findViewById( R.id.tv_cancel );
        TextView tvContent = (TextView) titleSaveView.findViewById( R.id.tv_content );
        tvGiveUpSave.setText( getString( R.string.comm_btn_cancel ) );
        tvSave.setText( getString( R.string.comm_ok ) );
        tvContent.setText(getString(R.string.storage_con_dev_sdcard_format_confirm_emmc));
        storageFormatBottomDialog = new BottomDialog( this, titleSaveView, true );
        storageFormatBottomDialog.setOutsideTouchDismiss( true );
        storageFormatBottomDialog.show();

        tvSave.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both completion ids are registered before the format request is sent, so
                // msgArrival cannot miss them. msgArrival unregisters each id when it arrives, and
                // onDestroy drops any left over.
                mDevMgr.register(GlobalMsgID.DEVICE_SDCARD_FORMAT_SUCCESS, MoreFunctionActivity.this);
                mDevMgr.register(GlobalMsgID.DEVICE_SDCARD_FORMAT_FAILED, MoreFunctionActivity.this);
                storageFormat();
                storageFormatBottomDialog.dismiss();
            }
        } );
        tvGiveUpSave.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                storageFormatBottomDialog.dismiss();

            }
        } );
    }

    /**
     * 存储管理,格式化
     */
    private void storageFormat() {
        // The waiting dialog opens before the request. formatDeviceSDCard runs in the background,
        // and a non-zero faultNo goes to sdCardFormatErrorTip. A zero result does nothing here:
        // the success toast and dismissal of the waiting dialog come later, when msgArrival
        // receives 263171.
        SystemUtils.asyncTaskExec(new AsyncTask(){

            @Override
            protected Object doInBackground(Object[] params) {
                return formatStorage(params);
            }

            @Override
            protected void onPostExecute(Object result) {
                onFormatResult((Integer) result);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (waitingDialog == null) {
                    waitingDialog = WaitingDialog.createGeneralDialog( MoreFunctionActivity.this,
                            getString( R.string.comm_waiting ) );
                    waitingDialog.getWindow().setDimAmount( 0f );
                }
                waitingDialog.show(800);
            }
            
            // Runs on the background thread and blocks until the device answers. Only faultNo is
            // passed on.
            protected Integer formatStorage(Object[] params) {
                RspMsg res = mDevMgr.formatDeviceSDCard(mDevice);
                return res.faultNo;
            }

            /**
             * 格式化结果处理
             */
            protected void onFormatResult(Integer result) {
                super.onPostExecute(result);
                if (result != 0) {
                    sdCardFormatErrorTip();
                } 
            }
        });
    }

    /**
     * 修改WiFi密码
     */
    private void showWifiPswDialog() {
        WifiPswModifyDlg wifiModifyDialog = new WifiPswModifyDlg( this );
        wifiModifyDialog.show();
        wifiModifyDialog.setOnConfirmClickListener( new WifiPswModifyDlg.OnConfirmClickListener() {

            @Override
            public void onConfirmListener(String psw) {
                saveWifiParam( SAVE_WIFI_PSW, psw );
            }
        } );
    }

    /**
     * wifi名称修改
     */
    private void showWifiDialog() {
        wifiModifyDialog = new WifiModifyDialog( this, "" );
        wifiModifyDialog.show();
        wifiModifyDialog.setOnConfirmClickListener( new WifiModifyDialog.OnConfirmClickListener() {

            @Override
            public void onConfirmBtnClick(String cs) {
                if (TextUtils.isEmpty( cs )) {
                    return;
                }
                saveWifiParam( SAVE_WIFI_NAME, cs );
            }
        } );
    }

    protected void saveWifiParam(int type, String cs) {

    }

    /**
     * ACC录制模式在选项列表中的位置，无法识别时为0
     */
    private int getCarStallMode() {
        // Values must line up with the label arrays chosen in updateViews and showParamDialog.
        // Examples: on an ordinary-video device "normal" gives 1. On the quick-start model
        // "quickstart" gives 2. On other devices "quickstart" falls to the default 0, as does the
        // empty string the query stores when parking_status is missing.
        int index = -1;
        if(VApplication.getApplication().isSupportOrdinaryVideo()) {
            switch (mInfo.parkingModeACC) {
                case "hibernate":
                    index = 2;
                    break;
                case "normal":
                    index = 1;
                    break;
                case "timelapse":
                    index = 0;
                    break;
                default:
                    index = 0;
                    break;
            }
        }else {
            if (isHasQuickStart()) {
                switch (mInfo.parkingModeACC) {
                    case "hibernate":
                        index = 0;
                        break;
                    case "timelapse":
                        index = 1;
                        break;
                    case "quickstart":
                        index = 2;
                        break;
                    default:
                        index = 0;
                        break;
                }
            } else {
                switch (mInfo.parkingModeACC) {
                    case "hibernate":
                        index = 0;
                        break;
                    case "timelapse":
                        index = 1;
                        break;
                    default:
                        index = 0;
                        break;
                }
            }
        }
        return index;
    }

    /**
     * Quick-start parking mode is offered only when VerConstant's model match for this device
     * equals one fixed model name.
     */
    private boolean isHasQuickStart() {
        return VerConstant.modeMatchMethod(mDevice).equals("DDPAI S50");
    }

    private void initData() {
        P2PManager.getInstance();
        mDevice = P2PManager.device;
        // Registered before the null check, so even an activity that finishes at once has a
        // listener. onDestroy unregisters it. While registered, disconnected() closes the screen.
        DeviceConnectStateUtil.getInstance().registerDeviceStateListener(this);
        if (mDevice == null || !mDevice.isConnected) { // 查询信息的时候，mDevice有可能是null
            VLog.i(TAG, "mDevice is null or mDevice is disconnected");
            finish();
        } else {
            updateViews();
            // The cached values are shown at once, and the background query then refreshes them.
            // If the query fails, the activity finishes.
            SystemUtils.asyncTaskExec(new QueryDeviceParamTask(this));
        }
    }

    /**
     * Called at the end of every updateViews. Setting a listener again replaces the previous one,
     * so repeated calls do not stack handlers.
     */
    private void initListener() {
        videoRelateLayout.setOnClickListener( this );
        collisionSensityLayout.setOnClickListener( this );
        recordModeLayout.setOnClickListener( this );
        recordDurationSelectLayout.setOnClickListener( this );
        batteryProtectLayout.setOnClickListener( this );
        rlDeviceStorageInfo.setOnClickListener( this );
        clRecordResolution.setOnClickListener( this );
        clAdasEffectOfReset.setOnClickListener(this);
        clModifyPassword.setOnClickListener( this );
        clAdasDriverIntelligentAuxliary.setOnClickListener( this );
        findViewById(R.id.rl_device_storage_info_1).setOnClickListener(this);
        timeWaterMarkSbtn.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The value sent comes from the switch state, not the callback argument. The index
                // passed is 0 because onSaveResult reads the switch again for this action.
                GeneralParam sendParam = new GeneralParam.Builder().param( "osd_switch",
                        timeWaterMarkSbtn.isChecked() ? "on" : "off" ).build();
                modifyDeviceParam( ACTION_DATE_WATERMARK, sendParam,0 );
            }
        } );
        microImg.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the microphone on requires a healthy SD card. The setChecked(false)
                // revert runs with this listener attached, so it re-enters here unchecked and
                // sends mic_switch "off" to the device.
                if(microImg.isChecked() && !mDevice.isSdcardStatsOK()) {
                    microImg.setChecked(false);
                    VToast.makeShort(getString(R.string.fault_info_title_sdcard));
                    return;
                }
                GeneralParam sendParam = new GeneralParam.Builder()
                        .param( "mic_switch", microImg.isChecked() ? "on" : "off" )
                        .build();
                modifyDeviceParam( ACTION_MICRO, sendParam,0 );
            }
        } );
        switchSound.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                GeneralParam sendParam = new GeneralParam.Builder()
                        .param( "speaker_turn", Integer.valueOf(switchSound.isChecked() ? 75 : 0) ).build();
                modifyDeviceParam( ACTION_SPEAKER_TURN, sendParam,0);
            }
        } );
        autoPowrBtn.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning auto power on saves at once. Turning it off first asks for confirmation
                // in autoPowrBtn.
                if(isChecked) {
                    GeneralParam sendParam = new GeneralParam.Builder()
                            .param( "autoStaticShutdown", autoPowrBtn.isChecked() ? "on" : "off" )
                            .build();
                    modifyDeviceParam( ACTION_AUTO_POWR, sendParam,0 );
                }else {
                    autoPowrBtn();
                }

            }
        } );
    }

    /**
     * Confirm sends "off", since the switch is already unchecked. Cancel calls setChecked(true);
     * the listener is attached, so that takes the on branch and sends "on" to the device.
     */
    private void autoPowrBtn() {
        View view = View.inflate( this, R.layout.layout_content_center_bottom_dialog, null );
        TextView tvConfirm = (TextView) view.findViewById( R.id.tv_confirm );
        TextView tvCancel = (TextView) view.findViewById( R.id.tv_cancel );
        TextView tvContent = (TextView) view.findViewById( R.id.tv_content );
        tvContent.setText(getString(R.string.title_auto_power_tips));
        bottomDialogAction = ACTION_AUTO_POWR;
        tvConfirm.setText( getString( R.string.comm_ok ) );
        bottomDialog = new BottomDialog( this, view, true );
        bottomDialog.setOutsideTouchDismiss( true );
        bottomDialog.show();
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GeneralParam sendParam = new GeneralParam.Builder()
                        .param( "autoStaticShutdown", autoPowrBtn.isChecked() ? "on" : "off" )
                        .build();
                modifyDeviceParam( ACTION_AUTO_POWR, sendParam,0 );
                bottomDialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoPowrBtn.setChecked(true);
                bottomDialog.dismiss();
            }
        });
    }

    /**
     * Opened when a duration is confirmed at position 4 without ACC. Confirm sends 5 if
     * parkingModeACC is non-empty and 4 otherwise. The new value is passed as index, so
     * onSaveResult stores it directly. If the device already holds that value, the click does
     * nothing.
     */
    private void showNoShutDownDialog() {
        View view = View.inflate( this, R.layout.layout_content_center_bottom_dialog, null );
        TextView tvConfirm = (TextView) view.findViewById( R.id.tv_confirm );
        TextView tvCancel = (TextView) view.findViewById( R.id.tv_cancel );
        TextView tvContent = (TextView) view.findViewById( R.id.tv_content );
        tvContent.setText(getString(R.string.title_not_shut_down_tips));
        bottomDialogAction = ACTION_RECORD_DURATION;
        tvConfirm.setText( getString( R.string.hicar_record_video_mode_off ) );
        bottomDialog = new BottomDialog( this, view, true );
        bottomDialog.setOutsideTouchDismiss( true );
        bottomDialog.show();
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int savePos = 4;
                if(!StringUtils.isEmpty(mInfo.parkingModeACC)) {
                    if(mDevice.params.parkingPower == 5) {
                        return;
                    }
                    savePos = 5;
                }else {
                    if(mDevice.params.parkingPower == 4) {
                        return;
                    }
                    savePos = 4;
                }
                GeneralParam sendParam = new GeneralParam.Builder()
                        .param("parking_power_mgr",savePos).build();
                modifyDeviceParam(ACTION_RECORD_DURATION, sendParam,savePos);
                bottomDialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel moves the wheel back to the raw parkingPower value, used directly as a
                // position.
                wheelView.setSeletion(mDevice.params.parkingPower);
                bottomDialog.dismiss();
            }
        });
    }

    /**
     * Records actionId for rotation, then fills the shared wheel with the labels and current
     * selection for that action. Each confirm branch returns early when the selection equals the
     * current value. Otherwise it builds one GeneralParam and passes the position, or the
     * converted device value, to modifyDeviceParam as the value to cache.
     */
    private void showParamDialog(final int actionId) {
        actionIndex = actionId;
        switch (actionId) {
            case ACTION_CAPTURE_RELATION_VIDEO:
                titleTv.setText(getString(R.string.related_video_title_text));
                int select = NumUtil.initFetchVideoModeNew(mDevice.params);
                String[] fetchVideoModes = getResources().getStringArray(R.array.fetch_video_modes);
                wheelView.setItems(Arrays.asList(fetchVideoModes));
                wheelView.setSeletion(select);
                break;
            case ACTION_RECORD_MODE: // 录制模式
                titleTv.setText(getString(R.string.title_setting_record_mode));
                // The same three-way array choice as in updateViews. getCarStallMode depends on
                // this order to produce a matching selection.
                String[] mode_video = VApplication.getApplication().isSupportOrdinaryVideo() ? getResources().getStringArray(R.array.parking_video_ordinary_video_mode_acc) : VerConstant.modeMatchMethod(mDevice).equals("DDPAI S50") ? getResources().getStringArray(R.array.parking_video_mode_acc_has_quickstart) : getResources().getStringArray(R.array.parking_video_mode_acc);
                wheelView.setItems(Arrays.asList(mode_video));
                int index = getCarStallMode();
                wheelView.setSeletion(index);
                break;
            case ACTION_RECORD_DURATION: // 录制时长
                titleTv.setText(getString(R.string.title_setting_record_duration_select));
                // Ordinary-video devices use the ACC-dependent list. Others use the fixed
                // parking_power_mode list, and getRecordDuration converts the stored device value
                // into a position.
                String[] record_durations = VApplication.getApplication().isSupportOrdinaryVideo() ? getRecordDurationStrings() : getResources().getStringArray(R.array.parking_power_mode);

                wheelView.setItems(Arrays.asList(record_durations));
                wheelView.setSeletion( getRecordDuration());
                break;
            case ACTION_BATTERY_PROTECT:// 电池保护
                titleTv.setText(getString(R.string.title_battery_protect));
                // The float guard value is truncated to an int position, for example 1.0 becomes 1
                // (mid).
                int powerSel = (int) mDevice.params.powerGuardValue;
                String[] power_protects = getResources().getStringArray(R.array.power_guard_mode);
                wheelView.setItems(Arrays.asList(power_protects));
                wheelView.setSeletion(powerSel);
                break;
            case ACTION_RECORD_RESOLUTION:
                titleTv.setText(getString(R.string.record_resolution_title));
                wheelView.setItems(Arrays.asList(getResolutionString()));
                wheelView.setSeletion(mInfo.graphicQC);
                break;
            case ACTION_ADAS_DRIVER_INTELLIGENT_AUXILIARY:
                titleTv.setText(getString(R.string.adas_driver_Intelligent_auxiliary_title));
                wheelView.setItems(getAdasString(),getAdasTipString());
                wheelView.setSeletion(mInfo.aiAlgorithmSensitivity);
                break;
            case ACTION_COLLSION_SENSITY:// 碰撞灵敏度；
                titleTv.setText(getString(R.string.title_setting_collision_ajust));
                int colSel = gsensorGetPosition();
                String[] collisionArr = getResources().getStringArray(R.array.gravity_sensor_mode);
                wheelView.setItems(Arrays.asList(collisionArr));
                wheelView.setSeletion(colSel);
                break;
        }
        // The shared content view can have only one parent, so a still-showing dialog is dismissed
        // before a new one is built around the same view.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new FunctionParamDialog(this, view,true);
        dialog.setOutsideTouchDismiss( true );
        dialog.show();
        dialog.setOnClickListener(new FunctionParamDialog.OnDialogClickListener() {
            @Override
            public void onConfirm(int position,String select) {
                VLog.v(TAG,"position"+position+"select"+select);
                dialog.dismiss();
                GeneralParam sendParam = null;
                switch (actionId){
                    case ACTION_RECORD_DURATION:
                        // Without ACC, position 4 does not save directly. showNoShutDownDialog
                        // asks first and picks the value itself.
                        if (!isAAC()) { // acc未接通
                            if(position == 4) {
                                showNoShutDownDialog();
                                return;
                            }
                        }
                        // 非普通录像设备需把选项位置换算为设备取值
                        if(!VApplication.getApplication().isSupportOrdinaryVideo()) {
                            // Positions 0, 1 and 2 become device values 3, 2 and 4. For example,
                            // row 0 sends parking_power_mgr 3; onSaveResult then caches 3, and
                            // getRecordDurationString maps it back to powerArr[0].
                            position = getRecordDurationByPosition(position);
                        }
                        sendParam = new GeneralParam.Builder()
                                .param("parking_power_mgr",position).build();
                        break;
                    case ACTION_COLLSION_SENSITY:// 碰撞灵敏度；
                        // The row is converted back to a device value before sending. For example,
                        // row 1 sends gsensor_mode 2.
                        if(position == gsensorGetPosition()) {
                            return;
                        }
                        int gsensor = positionGetGsensor(position);
                        sendParam = new GeneralParam.Builder()
                                .param("gsensor_mode",gsensor).build();
                        break;
                    case ACTION_RECORD_MODE: // 录制模式
                        if(position == getCarStallMode()) {
                            return;
                        }
                        // Positions map to strings in a per-device-kind order, and unlisted
                        // positions fall back to "timelapse". onSaveResult repeats the same
                        // mapping to cache the string that was sent, so the two switches must
                        // change together.
                        String videoMode = "timelapse";
                        if (VApplication.getApplication().isSupportOrdinaryVideo()) {
                            switch (position) {
                                case 0:
                                    videoMode = "timelapse";
                                    break;
                                case 1:
                                    videoMode = "normal";
                                    break;
                                case 2:
                                    videoMode = "hibernate";
                                    break;
                            }
                        } else {
                            switch (position) {
                                case 0:
                                    videoMode = "hibernate";
                                    break;
                                case 1:
                                    videoMode = "timelapse";
                                    break;
                                case 2:
                                    videoMode = "quickstart";
                                    break;
                            }
                        }

                        sendParam = new GeneralParam.Builder()
                                .param("parking_status", videoMode).build();
                        break;
                    case ACTION_BATTERY_PROTECT:// 电池保护
                        // The int position is compared with the float cache, so 1 matches 1.0. The
                        // high, mid, low strings mirror how the query decodes power_guard_value.
                        if(position == mDevice.params.powerGuardValue) {
                            return;
                        }
                        String modeBatter = "mid";
                        switch (position) {
                            case 0://高
                                modeBatter = "high";
                                break;
                            case 1://中
                                modeBatter = "mid";
                                break;
                            case 2://低
                                modeBatter = "low";
                                break;
                        }
                        sendParam = new GeneralParam.Builder()
                                .param("power_guard_value", modeBatter).build();
                        break;
                    case ACTION_RECORD_RESOLUTION:
                        // "middle" is the string the query decodes as 1, so the cached graphicQC
                        // agrees with the device after a save.
                        if (position == mDevice.params.graphicQC) {
                            return;
                        }
                        String resolution = "mid";
                        switch (position) {
                            case 0:// 高
                                resolution = "high";
                                break;
                            case 1:// 中
                                resolution = "middle";
                                break;
                            case 2:// 低
                                resolution = "low";
                                break;
                        }
                        sendParam = new GeneralParam.Builder()
                                .param("image_quality", resolution).build();
                        break;
                    case ACTION_ADAS_DRIVER_INTELLIGENT_AUXILIARY:
                        // The order high=0, low=1, off=2 matches the query's decoding of
                        // ai_algorithm_sensitivity and the ADAS label arrays.
                        if (position == mDevice.params.aiAlgorithmSensitivity) {
                            return;
                        }
                        String adasStr = "off";
                        switch (position) {
                            case 0:// 高
                                adasStr = "high";
                                break;
                            case 1:// 低
                                adasStr = "low";
                                break;
                            case 2:// 关闭
                                adasStr = "off";
                                break;
                        }
                        sendParam = new GeneralParam.Builder()
                                .param("ai_algorithm_sensitivity", adasStr).build();
                        break;
                    case ACTION_CAPTURE_RELATION_VIDEO: // 相关视频
                        // NumUtil gives a before/after pair for the chosen row. Both keys go in
                        // one request so the device gets them together.
                        int oldSaveModeNew = NumUtil.initFetchVideoModeNew(mDevice.params);
                        if (position == oldSaveModeNew) {
                            return;
                        }
                        int[] videoModeNew = NumUtil.getFetchVideoModeValueNew(position);
                        String[] keys = new String[] { "event_before_time",
                                "event_after_time" };
                        Integer[] values = new Integer[] {videoModeNew[0], videoModeNew[1] };
                        sendParam = new GeneralParam.Builder().params( keys, values ).build();
                        break;
                }
                // Position doubles as the value to cache on success, except where the branches
                // above have already converted it.
                modifyDeviceParam(actionId, sendParam,position);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Safe to call even if mDevice is null.
     */
    private boolean isAAC() {
        return mDevice != null && mDevice.isConnectACC;
    }

    /**
     * When the device is disconnected, nothing is sent and no cached value or switch changes.
     * Otherwise the save runs in the background, and the outcome is applied on completion through
     * actionId and index.
     */
    @SuppressLint("StaticFieldLeak")
    private void modifyDeviceParam(int actionId, GeneralParam param, int index) {
        if (mDevice.isConnected) {
            SystemUtils.asyncTaskExec(new AsyncTask(){
                
                @Override
                protected Object doInBackground(Object[] params) {
                    return saveParams(params);
                }
                
                @Override
                protected void onPostExecute(Object result) {
                    onSaveResult((Integer) result);
                }
                
                @Override
                protected void onPreExecute() {
                    if (waitingDialog == null) {
                        waitingDialog = WaitingDialog.createGeneralDialog( MoreFunctionActivity.this,
                                getString( R.string.comm_waiting ) );
                        waitingDialog.getWindow().setDimAmount( 0f );
                    }
                    waitingDialog.show(800);
                }
                
                protected Integer saveParams(Object[] params) {
                    // Blocking device call, kept on the background thread. Only faultNo is
                    // returned.
                    RspMsg result = mDevMgr.generalSaveParams( mDevice, param);
                    return result.faultNo;
                }
                
                protected void onSaveResult(Integer result) {
                    // The waiting dialog closes before the result is applied, for both success and
                    // failure.
                    waitingDialog.dismiss();
                    super.onPostExecute(result);
                    // faultNo 0 is success. Only then is the cached parameter changed to match
                    // what the device accepted.
                    if (result == 0) {
                        switch (actionId) {
                            case ACTION_MICRO:
                                mDevice.params.isOpenMIC = microImg.isChecked();
                                break;
                            case ACTION_SPEAKER_TURN:
                                mDevice.params.sound = switchSound.isChecked() ? 75 : 0;
                                break;
                            case ACTION_COLLSION_SENSITY:// 碰撞灵敏度；
                                // index is a list position and is converted back to the device
                                // value, so row 0 stores gSensor 3.
                                mDevice.params.gSensor = positionGetGsensor(index);
                                break;
                            case ACTION_AUTO_POWR:// 录制模式，自动开关机
                                mDevice.params.autoStaticShutdown = autoPowrBtn.isChecked() ? 1 : 0;
                                break;
                            case ACTION_DATE_WATERMARK:
                                mDevice.params.videoOsd = timeWaterMarkSbtn.isChecked() ? 1 : 0;
                                break;
                            case ACTION_CAPTURE_RELATION_VIDEO: // 相关视频
                                // The before/after seconds are recomputed from the row rather than
                                // read back from the device.
                                int[] videoModeNew = NumUtil.getFetchVideoModeValueNew(index);
                                mDevice.params.eventBefore = videoModeNew[0];
                                mDevice.params.eventAfter = videoModeNew[1];
                                break;
                            case ACTION_RECORD_RESOLUTION:
                                mDevice.params.graphicQC = index;
                                break;
                            case ACTION_ADAS_DRIVER_INTELLIGENT_AUXILIARY:
                                mDevice.params.aiAlgorithmSensitivity = index;
                                break;
                            case ACTION_RECORD_DURATION: // 录制时长
                                // For devices without ordinary video, index already holds the
                                // converted device value (3, 2 or 4), or 4 or 5 from
                                // showNoShutDownDialog.
                                mDevice.params.parkingPower = index;
                                break;
                            case ACTION_RECORD_MODE: // 录制模式
                                String videoMode = "timelapse";
                                if(VApplication.getApplication().isSupportOrdinaryVideo()) {
                                    switch (index) {
                                        case 0:
                                            videoMode = "timelapse";
                                            break;
                                        case 1:
                                            videoMode = "normal";
                                            break;
                                        case 2:
                                            videoMode = "hibernate";
                                            break;
                                    }
                                }else {
                                    switch (index) {
                                        case 0:
                                            videoMode = "hibernate";
                                            break;
                                        case 1:
                                            videoMode = "timelapse";
                                            break;
                                        case 2:
                                            videoMode = "quickstart";
                                            break;
                                    }
                                }

                                // Mirrors the mapping in onConfirm, so the cached parkingModeACC
                                // equals the parking_status string that was sent.
                                mDevice.params.parkingModeACC = videoMode;
                                break;
                            case ACTION_BATTERY_PROTECT:// 电池保护
                                mDevice.params.powerGuardValue = index;
                                break;
                        }
                        // Re-renders every row. Because updateViews detaches listeners before
                        // syncing the switches, this refresh sends nothing back.
                        updateViews();
                    } else {
                        VToast.makeShort(R.string.comm_msg_save_failed);
                        // Only switch actions need undoing, since the dialog actions changed no
                        // cache before saving. The listeners are detached while the switch is
                        // reverted, so the revert sends nothing back; initListener reattaches them.
                        microImg.setOnCheckedChangeListener(null);
                        switchSound.setOnCheckedChangeListener(null);
                        autoPowrBtn.setOnCheckedChangeListener(null);
                        timeWaterMarkSbtn.setOnCheckedChangeListener(null);
                        switch (actionId) {
                            case ACTION_MICRO:
                                microImg.setChecked(!microImg.isChecked());
                                break;
                            case ACTION_SPEAKER_TURN:
                                switchSound.setChecked(!switchSound.isChecked());
                                break;
                            case ACTION_AUTO_POWR:// 录制模式，自动开关机
                                autoPowrBtn.setChecked(!autoPowrBtn.isChecked());
                                break;
                            case ACTION_DATE_WATERMARK:
                                timeWaterMarkSbtn.setChecked(!timeWaterMarkSbtn.isChecked());
                                break;
                        }
                        initListener();
                    }
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void connected(Device device) {
    }

    /**
     * Any device disconnect closes the screen, since every row depends on a live connection.
     */
    @Override
    public void disconnected(Device device) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Removes the connection listener and every devMgr registration of this activity,
        // including a format message that never arrived.
        DeviceConnectStateUtil.getInstance().unRegisterDeviceStateListener(this);
        mDevMgr.unRegister(this);
        super.onDestroy();
    }

    /**
     * Dialogs are rebuilt so their layout follows the new configuration. A parameter dialog is
     * reopened for actionIndex. Any showing bottomDialog is rebuilt as the same dialog. The
     * format dialog is rebuilt.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged( newConfig );
        if (dialog != null && dialog.isShowing()) {
            showParamDialog( actionIndex );
        } else if (bottomDialog != null && bottomDialog.isShowing()) {
            bottomDialog.dismiss();
            if (bottomDialogAction == ACTION_AUTO_POWR) {
                autoPowrBtn();
            } else if (bottomDialogAction == ACTION_RECORD_DURATION) {
                showNoShutDownDialog();
            } else {
                doAdasReset();
            }
        } else if (storageFormatBottomDialog != null && storageFormatBottomDialog.isShowing()) {
            storageFormatBottomDialog.dismiss();
            showStorageFormatDlg();
        }
    }

    /**
     * Handles the two format completion ids registered in showStorageFormatDlg. Each id is
     * unregistered on arrival, so a later format must register again. UI work is posted to a
     * Runnable, and false is always returned.
     */
    @Override
    public boolean msgArrival(int globalMsgID, Object msgData) {
        VLog.v( TAG, "msgArrival;globalMsgID" + globalMsgID );
        switch (globalMsgID) {
        // SD卡初始化+设备重置成功
            case GlobalMsgID.DEVICE_SDCARD_FORMAT_SUCCESS:
                mDevMgr.unRegister( GlobalMsgID.DEVICE_SDCARD_FORMAT_SUCCESS, this );
                post(new Runnable() {
                    @Override
                    public void run() {
                        VToast.makeShort( R.string.storage_msg_dev_sdcard_format_and_reset_ok_emmc );
                        if (waitingDialog != null) {
                            waitingDialog.dismiss();
                        }
                    }
                });
                break;
            case GlobalMsgID.DEVICE_SDCARD_FORMAT_FAILED:
                mDevMgr.unRegister( GlobalMsgID.DEVICE_SDCARD_FORMAT_FAILED, this );
                post(new Runnable() {
                    @Override
                    public void run() {
                        sdCardFormatErrorTip();
                    }
                });
                break;
        }

        return false;
    }

    /**
     * SD卡格式化失败提示
     */
    private void sdCardFormatErrorTip() {
        // CLEAR_TOP with SINGLE_TOP reuses an existing error screen instead of stacking a second
        // one. waitingDialog is expected to have been created by storageFormat.
        Intent errorIntent = new Intent( this, TFCardFormatErrorActivity.class );
        errorIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(errorIntent);
        VToast.makeShort(R.string.storage_msg_dev_sdcard_format_fail);
        waitingDialog.dismiss();
    }
    /**
     * English text is left-aligned and other languages are centred. Go opens LivePlayerActivity
     * with adas_guide 2 and is_from_live, then closes this screen.
     */
    private void doAdasReset() {
        View view = View.inflate(this, R.layout.layout_content_center_bottom_dialog, null);
        TextView btnGo = view.findViewById(R.id.tv_confirm);
        TextView btnCancel = view.findViewById(R.id.tv_cancel);
        TextView tvContent = view.findViewById(R.id.tv_content);
        btnGo.setTextColor(getResources().getColor(R.color.control_activated_text));
        btnGo.setText(getResources().getString(R.string.title_go));
        Locale locale = MultiLanguageUtils.getAppLocale(getContext());
        if (locale.getLanguage().toLowerCase().equals("en")) {
            tvContent.setGravity(Gravity.LEFT);
        } else {
            tvContent.setGravity(Gravity.CENTER);
        }
        bottomDialogAction = 0;
        bottomDialog = new BottomDialog(this, view, true);
        bottomDialog.setOutsideTouchDismiss(true);
        bottomDialog.show();
        tvContent.setText(getResources().getString(R.string.adas_reset_bottom_dialog_tip_content));
        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                Intent intent = new Intent(MoreFunctionActivity.this,LivePlayerActivity.class);
                intent.putExtra("adas_guide",2);
                intent.putExtra("is_from_live",true);
                startActivity(intent);
                finish();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
    }

    /**
     * Wheel position to device value for devices without ordinary video: 0 becomes 3, 1 becomes 2,
     * 2 becomes 4, and anything else becomes 0. getRecordDuration is the reverse.
     */
    private int getRecordDurationByPosition(int position) {
        switch (position) {
            case 0:
                return 3;
            case 1:
                return 2;
            case 2:
                return 4;
            default:
                return 0;
        }
    }

    /**
     * Inverse of gsensorGetPosition: row 0 gives 3 and row 3 gives 0. Out-of-range rows give 0.
     */
    private int positionGetGsensor(int position) {
        switch (position) {
            case 0:
                return 3;
            case 1:
                return 2;
            case 2:
                return 1;
            case 3:
                return 0;
            default:
                return 0;
        }
    }

    /**
     * Static, so it holds no implicit reference to the activity. WAysnTask keeps the activity and
     * getT returns it. The background step fills mDevice.params, and handleResult either
     * re-renders or closes the screen.
     */
    private static final class QueryDeviceParamTask extends WAysnTask<MoreFunctionActivity> {

        QueryDeviceParamTask(MoreFunctionActivity activity) {
            super(activity);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return queryDeviceParams(params);
        }

        @Override
        protected void handleResult(Object result) {
            // Anything other than an Integer result is ignored, leaving the cached view as it was.
            if(!(result instanceof Integer)) {
                return;
            }
            Integer res = (Integer) result;
            MoreFunctionActivity activity = getT();
            if (res == 0) {
                activity.updateViews();
            } else {
                VLog.i(TAG, "query mDevice param failed");
                activity.finish();
            }
        }

        /**
         * Starts at -1 and becomes 0 only after the whole reply has been decoded into mInfo. Any
         * earlier exit reports failure, and handleResult then closes the screen.
         */
        protected Integer queryDeviceParams(Object... params) {
            int result = -1;
            MoreFunctionActivity activity = getT();
            String[] keys = new String[] {
                    "parking_power_mgr", "button_match",
                    "record_split_time", "vertical_mirror",
                    "horizontal_mirror", "power_guard_value",
                    "scam_vertical_mirror", "scam_horizontal_mirror",
                    "wdr_enable", "gsensor_mode",
                    "cycle_record_space", "speaker_turn",
                    "default_user", "ldc_switch",
                    "anti_fog", "is_need_update",
                    "event_after_time",
                    "event_before_time", "mic_switch",
                    "image_quality", "display_mode",
                    "osd_switch", "osd_speedswitch",
                    "start_sound_switch", "delay_poweroff_time", "edog_switch",
                    "parking_mode_switch", "timelapse_rec_switch",
                    "quick_report", "ifcan_set_eventTime",
                    "video_codec","iov_bind", "parking_status",
                    "bat_gwakeup_switch", "upload_video_switch",
                    "iov_bind", "ctrlscreen_info",
                    "auto_upload", "ai_algorithm_switch",
                    "ai_algorithm_sensitivity",
                    "boot_tone", "fm_enable",
                    "fm_channel", "aispeech_support", "car_bindtype",
                    "autoStaticShutdown"
            };
            RspMsg rspMsg = activity.mDevMgr.generalQueryParams(activity.mDevice, keys);
            if (rspMsg.faultNo != 0) {
                // A failed query is retried once with the same keys. A second failure leaves
                // result at -1.
                rspMsg = activity.mDevMgr.generalQueryParams(activity.mDevice, keys);//查询设备参数
            }
            if (rspMsg.faultNo == 0) {
                // A zero faultNo is taken to mean a JsonRspMsg, whose payload is unpacked into one
                // flat JSONObject of the requested keys.
                JSONObject json = JsonUtils.unpackGeneralRes2Comm(((JsonRspMsg) rspMsg).jsonRstData);
                VLog.v(TAG, "QueryDeviceParamTask" + json.toString());
                // A reply missing anti_fog, ldc_switch and osd_switch alike is treated as a failed
                // query, even with faultNo 0.
                if (StringUtils.isEmpty(json.toString()) || !(json.has("anti_fog") || json.has("ldc_switch") || json.has("osd_switch"))) {
                    return -1;
                }
                activity.mInfo = activity.mDevice.params;
                // default_user falls back to a single space. Any change to the binding flag is
                // stored on the device and announced to devMgr listeners as 262401 with the
                // device.
                String newValue = json.optString("default_user", " ");
                if (!newValue.equals(activity.mDevice.bindedPhoneFlag)) {
                    activity.mDevice.bindedPhoneFlag = newValue;
                    activity.mDevMgr.notifyMessage(GlobalMsgID.DEVICE_BINDED_PHONE_CHANGE, activity.mDevice);
                }
                activity.mInfo.recordIntervalTime = json.optInt("record_split_time", -1);
                // turnString2Int maps the listed strings to the paired ints. Most switches use
                // na=0, on=1, off=2, so checks elsewhere compare with 1 for on.
                activity.mInfo.verticalMirrorMode = JsonUtils.turnString2Int(json,
                        "vertical_mirror",
                        new String[] { "na",
                                "on",
                                "off" },
                        new int[] {0, 1, 2 });
                activity.mInfo.horizontalMirrorMode = JsonUtils.turnString2Int(json,
                        "horizontal_mirror", new String[] { "na",
                                "on", "off" },
                        new int[] { 0,1,2 });
                activity.mInfo.realVerticalMirrorMode = JsonUtils.turnString2Int(json,
                        "scam_vertical_mirror", new String[] { "na",
                                "on", "off" },
                        new int[] { 0, 1, 2 });
                activity.mInfo.realHorizontalMirrorMode = JsonUtils.turnString2Int(json, "scam_horizontal_mirror", new String[] {
                        "na", "on",
                        "off" }, new int[] {0,1,2 });
                activity.mInfo.ldcState = JsonUtils.turnString2Int(json, "ldc_switch",
                        new String[] { "na", "on", "off" },
                        new int[] { 0,1,2 });
                activity.mInfo.videoOsd = JsonUtils.turnString2Int(json, "osd_switch",
                        new String[] { "na", "on", "off" },
                        new int[] { 0,1,2 });
                activity.mInfo.speedOsd = JsonUtils.turnString2Int(json, "osd_speedswitch",
                        new String[] { "na", "on", "off" },
                        new int[] { 0,1,2 });
                activity.mInfo.pushVideo = JsonUtils.turnString2Int(json, "upload_video_switch",
                        new String[] { "na", "on", "off" },
                        new int[] { 0,1,2 });
                activity.mInfo.displayMode = json.optInt("display_mode");
                activity.mInfo.graphicQC = JsonUtils.turnString2Int(json, "image_quality", new String[] {
                        "high", "middle",
                        "low" },
                        new int[] { 0,1,2 });
                activity.mInfo.ridFog = json.optInt("anti_fog");
                activity.mInfo.sound = json.optInt("speaker_turn");
                activity.mInfo.bootTone = Long.valueOf(json.optString("boot_tone","-1"));
                activity.mInfo.fmEnable = JsonUtils.turn2Boolean(json,"fm_enable","on");
                // The channel is stored in tenths and divided by 10 as a float, so 1025 becomes
                // 102.5. A missing key gives -0.1.
                activity.mInfo.fmChannel = json.optInt("fm_channel", -1)/10.f;
                activity.mInfo.bootSound = JsonUtils.turnString2Int(json, "start_sound_switch",
                        new String[] { "na", "on", "off" },
                        new int[] { 0,1,2 });
                activity.mInfo.edogStatus = JsonUtils.turnString2Int(json, "edog_switch",
                        new String[] { "na", "on", "off" ,
                                "on_no_data", "off_no_data"}, new int[] { 0,1,2,3,4 });
                activity.mInfo.isOpenMIC = JsonUtils.turn2Boolean(json, "mic_switch", "on");
                activity.mInfo.video_codec = JsonUtils.turnString2Int( json, "video_codec",
                        new String[]{ "na", "h265", "h264" },
                        new int[]{ 0, 1, 2 } );
                activity.mInfo.aiAlgorithmSwitch = JsonUtils.turnString2Int( json, "ai_algorithm_switch",
                        new String[]{ "na", "on", "off" },
                        new int[]{ 0, 1, 2 } );
                activity.mInfo.btnMatch = JsonUtils.turnString2Int( json, "button_match",
                        new String[]{ "na", "on", "off" },
                        new int[]{ 0, 1, 2 } );
                // 设置碰撞灵敏度
                activity.mInfo.gSensor = json.optInt("gsensor_mode", -1);
                // Decoded straight into list positions (high=0, low=1, off=2), with "na" as -1 so
                // updateViews skips the label.
                activity.mInfo.aiAlgorithmSensitivity = JsonUtils.turnString2Int(json,
                        "ai_algorithm_sensitivity", new String[] {
                                "na", "off", "low",
                                "high" }, new int[] { -1, 2, 1, 0 });
                activity.mInfo.eventBefore = json.optInt("event_before_time");
                activity.mInfo.eventAfter = json.optInt("event_after_time");
                activity.mInfo.ifcan_set_eventTime = json.optInt("ifcan_set_eventTime");
                // -1 marks an unknown duration. updateViews then hides the duration row when ACC
                // is connected.
                activity.mInfo.parkingPower = json.optInt("parking_power_mgr", -1);
                activity.mInfo.parkingMode = JsonUtils.turnString2Int(json, "parking_mode_switch",
                        new String[] { "na", "on", "off" },
                        new int[] { 0, 1, 2 });
                activity.mInfo.timelapseRecMode = JsonUtils.turnString2Int(json, "timelapse_rec_switch",
                        new String[] { "na", "on", "off" },
                        new int[] { 0, 1, 2 });
                // An empty string when the key is missing. getCarStallMode then selects position
                // 0, and showNoShutDownDialog picks 4 instead of 5.
                activity.mInfo.parkingModeACC = json.optString("parking_status", "");
                activity.mInfo.collisionAwaken = JsonUtils.turnString2Int(json, "bat_gwakeup_switch",
                        new String[] { "na", "on", "off" },
                        new int[] { 0, 1, 2 });
                activity.mInfo.aispeechSupport = JsonUtils.turnString2Int(json, "aispeech_support",
                        new String[] { "na", "on", "off" },
                        new int[] { 0, 1, 2 });
                // do not add default value while not json contain this key
                if (!json.isNull("auto_upload")) {
                    activity.mInfo.cloudAlbumMode = JsonUtils.turnString2Int(json,
                            "auto_upload", new String[] { "na",
                                    "on", "off" },
                            new int[] { 0, 1, 2 });
                }
                activity.mInfo.autoStaticShutdown = JsonUtils.turnString2Int(json, "autoStaticShutdown",
                        new String[] { "na", "on", "off" },
                        new int[] { 0, 1, 2 });
                // The delay in seconds is bucketed by upper bounds 10, 30, 60, 180 and 300 into 0
                // to 4. For example, 45 gives 2. A missing key gives -1, and values above 300
                // leave powerTime unchanged.
                int delayPowerTime = json.optInt("delay_poweroff_time", -1);
                if (delayPowerTime < 0) {
                    activity.mInfo.powerTime = -1;
                } else if (delayPowerTime <= 10) {
                    activity.mInfo.powerTime = 0;
                } else if (delayPowerTime <= 30) {
                    activity.mInfo.powerTime = 1;
                } else if (delayPowerTime <= 60) {
                    activity.mInfo.powerTime = 2;
                } else if (delayPowerTime <= 180) {
                    activity.mInfo.powerTime = 3;
                } else if (delayPowerTime <= 300) {
                    activity.mInfo.powerTime = 4;
                }
                // Named levels map high=0, mid=1, low=2, na=-1. Any other non-empty string is
                // parsed as a number instead, so "2" becomes 2.0.
                String powerGuardValue = json.optString("power_guard_value");
                if(!StringUtils.isEmpty(powerGuardValue)) {
                    activity.mInfo.powerGuardValue = JsonUtils.turnString2Int( json, "power_guard_value",
                            new String[]{ "high",
                                    "mid", "low", "na" },
                            new int[]{ 0, 1, 2, -1 } );
                    if(!(powerGuardValue.equals("high") || powerGuardValue.equals("mid") || powerGuardValue.equals("low") || powerGuardValue.equals("na"))) {
                        activity.mInfo.powerGuardValue = Float.valueOf(powerGuardValue);
                    }
                }
                activity.mInfo.cycleRecordSpace = json.optInt("cycle_record_space");

                activity.mInfo.wdrSwitch = JsonUtils.turn2Boolean( json, "wdr_enable", "on" );
                activity.mInfo.onekeyTrafficReport = JsonUtils.turnString2Int( json, "quick_report", new String[]{"na","on","off"},new int[]{0,1,2});

                // With ctrlscreen_info present, the nested JSON supplies the pairing details, and
                // a last_state other than 1 forces deviceType to 0. Any exception stops the block
                // silently, keeping whatever fields were already set. Without it, iov_bind alone
                // sets iovIsBind, with -1 when the key cannot be read.
                if(!json.isNull("ctrlscreen_info")) {
                    String iovStatus = json.optString("ctrlscreen_info");
                    try {
                        JSONObject jsonObject = new JSONObject(iovStatus);
                        activity.mInfo.iovBind = json.getInt("iov_bind");
                        activity.mInfo.pairInfo.deviceType = jsonObject.optInt("device_type", -1);
                        int connected = jsonObject.optInt("last_state", 1);
                        if (connected != 1) {
                            activity.mInfo.pairInfo.deviceType = 0;
                        }
                        activity.mInfo.pairInfo.deviceSsid = jsonObject.optString("device_ssid", "");
                    } catch (Exception e) {
                    }
                } else {
                    try {
                        activity.mInfo.iovBind = json.getInt("iov_bind");
                        activity.mInfo.iovIsBind = (activity.mInfo.iovBind == 1);
                    } catch (Exception e) {
                        activity.mInfo.iovBind = -1;
                    }
                }
                // Reached only after every field has been written, so handleResult re-renders from
                // complete data.
                result = 0;
            }
            return result;
        }
    }
}
