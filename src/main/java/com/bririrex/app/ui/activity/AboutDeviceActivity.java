/*
 * Shows the device "about" screen. Two rows open web pages in WebActivity, and a third row asks
 * the user in a bottom dialog to refuse the service terms. Confirming that dialog disconnects P2P,
 * marks the plugin device's policy state as deleted, clears the HiCar privacy flag and finishes
 * every registered activity. A separate deletion path runs through delData and deleteCallback. It
 * first removes the current device's local resources, then either asks PluginAIDLManager to delete
 * the plugin device or calls the callback's success branch directly. That success branch removes
 * the device, sets the policy to refused and disconnects HiCar.
 */
package com.bririrex.app.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cam.ddpplugins50pro.R;
import com.huawei.smarthome.plugin.communicate.IPluginAIDLResultCallback;
import com.huawei.smarthome.plugin.communicate.PluginAIDLManager;
import com.huawei.smarthome.plugin.communicate.PluginOauthMgr;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.bz.albummgr.service.LocalResService;
import com.bririrex.app.sdk.bz.hicar.HicarSdkMgr;
import com.bririrex.app.sdk.bz.policy.PolicyInfo;
import com.bririrex.app.sdk.utils.CommonUtil;
import com.bririrex.app.sdk.utils.VCallBack;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.ui.hicar.HicarServiceMgr;
import com.bririrex.app.ui.util.VCacheUtil;
import com.bririrex.app.ui.util.VToast;
import com.bririrex.app.ui.util.p2p.P2PManager;
import com.bririrex.app.ui.widget.dialog.BottomDialog;

/**
 * 设备网络信息
 */
public class AboutDeviceActivity extends FoldingScreenSecondaryBaseActivity {
    /**
     * Used only to tag the log line written when deleteCallback reports a failure.
     */
    private   String TAG = "AboutDeviceActivity";
    public static final String IS_NET_INFO = "is_net_info";
    private boolean isNetInfo;

    /**
     * Kept as a field so the cancel button can dismiss it and onConfigurationChanged can tell
     * whether it is on screen.
     */
    private BottomDialog bottomDialog;
    private RelativeLayout refuseServicePrivacyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_net_info);

        setTitle(getString(R.string.title_about));

        // The refuse row opens the confirmation dialog and does not act directly, so consent is
        // only withdrawn after the user taps confirm.
        refuseServicePrivacyLayout = findViewById(R.id.rl_refuse_clause);
        refuseServicePrivacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refuseClause();
            }
        });

        findViewById(R.id.rl_privcay_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.startWebActivity(AboutDeviceActivity.this,
                        getString(R.string.app_treaty_address_url), getString(R.string.title_about_privacy));
            }
        });

        findViewById(R.id.rl_open_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.startWebActivity(AboutDeviceActivity.this,
                        getString(R.string.app_source_code_address_url), getString(R.string.title_source_open_tips));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow finishes the screen, and the event is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each call inflates a fresh dialog layout and replaces the bottomDialog reference, so it can
     * be called again to rebuild the dialog.
     */
    private void refuseClause() {
        View view = View.inflate(this, R.layout.layout_setting_bottom_dialog_1, null);

        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);

        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvContent = view.findViewById(R.id.tv_content);
        tvTitle.setText(getString(R.string.title_refuse_clause));
        tvContent.setText(getString(R.string.title_refuse_clause_tips));

        bottomDialog  = new BottomDialog(this, view, true);
        // A touch outside the dialog closes it with no side effects, just like cancel.
        bottomDialog.setOutsideTouchDismiss(true);
        bottomDialog.show();

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //主动p2p断开后， 这边需要主动断开登录
                P2PManager.getInstance().onDisconnection();
                //清除插件登录态
                CommonUtil.setPolicyState(PluginOauthMgr.pluginDevice.deviceId, PolicyInfo.POLICYTYPE_DELETE);

                // The HiCar agreement flag is reset together with the policy state, before all
                // activities are closed.
                HicarSdkMgr.getInstance().isAgreedPrivacy = false;
                // Closes every activity in the application's list, not just this one, which ends
                // the UI after consent is withdrawn.
                VApplication.finishAllActivity();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
    }

    /**
     * Shared result handler for device deletion. delData invokes it directly for local-only
     * deletion and failures, and passes it to PluginAIDLManager when the plugin device must also
     * be deleted.
     */
    IPluginAIDLResultCallback deleteCallback = new IPluginAIDLResultCallback() {
        @Override
        public void onSuccess(int errCode, String errMsg, String response) {
            AppLib.getInstance().devMgr.deleteDevice(P2PManager.getInstance().device);
            CommonUtil.setPolicyState(PluginOauthMgr.pluginDevice.deviceId, PolicyInfo.POLICYTYPE_REFUSE);
            HicarServiceMgr.getInstance().disConnectDevice();
        }

        @Override
        public void onFailure(int errcode, String errMsg, String response) {
            VLog.v(TAG, "deleteDevice errcode = " + errcode + ",errMsg = " + errMsg + ",response = " + response);
            // Failure is shown only as a toast, and the device stays registered.
            VToast.makeLong(R.string.comm_file_del_failed);
        }
    };

    /**
     * isDelFile is passed through to the local resource deletion; isDelPlugin selects whether the
     * plugin service is also asked to delete the device.
     */
    private void delData(boolean isDelFile ,boolean isDelPlugin){
        LocalResService localResMgr = AppLib.getInstance().localResMgr;
        localResMgr.deleteDevice(P2PManager.getInstance().device, isDelFile, new VCallBack() {
            @Override
            public Object callBack(Object result) {
                // The callback result is expected to be a Boolean that says whether local deletion
                // worked.
                boolean success = (Boolean)result;
                if(success) {
                    //删除缓存中的首页数据统计
                    VCacheUtil.cacheObject.clearCache(DriveJourneyActivity.DATA_CACHE_NAME + P2PManager.getInstance().device.macAddr);
                    if(!isDelPlugin){
                        // For local-only deletion the success branch is called directly with code
                        // 0, so the same follow-up runs without a plugin round trip.
                        deleteCallback.onSuccess(0, "", "");
                    }else {
                        PluginAIDLManager.getInstance().deleteDevice(PluginOauthMgr.pluginDevice.accessId, PluginOauthMgr.pluginDevice.deviceId, AboutDeviceActivity.this, deleteCallback);
                    }
                } else {
                    // Local deletion failure is reported with code 0 and empty strings, since no
                    // plugin error exists at this point.
                    deleteCallback.onFailure(0, "", "");
                }
                return null;
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A visible dialog is torn down and rebuilt so its inflated layout matches the new
        // configuration; a hidden one is left alone.
        if (bottomDialog != null && bottomDialog.isShowing()) {
            bottomDialog.dismiss();
            refuseClause();
        }
    }
}
