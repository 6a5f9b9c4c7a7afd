/*
 * Sends analytics events for the currently connected device over the plugin AIDL channel, through
 * one process-wide instance. Both report methods first return with a log line when there is no
 * device manager or no connected device. They then build a JSON payload tagged with that device's
 * firmware version and pass it to PluginAIDLManager.reportBiEvent, with the ids held in
 * PluginOauthMgr.pluginDevice. Enum events share one callback that only logs failures, while
 * device-supplied data gets its own callback that tells the device to clear that data once the
 * report succeeds.
 */
package com.bririrex.app.sdk.bz.statistics;

import android.content.Context;

import com.huawei.smarthome.plugin.communicate.IPluginAIDLResultCallback;
import com.huawei.smarthome.plugin.communicate.PluginAIDLManager;
import com.huawei.smarthome.plugin.communicate.PluginOauthMgr;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.api.AbsApi;
import com.bririrex.app.sdk.api.RemoteOptor;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.utils.VLog;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsMgr {

    private static final String TAG = "StatisticsMgr";

    private static volatile StatisticsMgr instance;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads from each creating one.
     */
    public static StatisticsMgr getInstance() {
        if (instance == null) {
            synchronized (AppLib.class) {
                if (instance == null) {
                    instance = new StatisticsMgr();
                }
            }
        }
        return instance;
    }

    private StatisticsMgr() {
    }

    /**
     * Shared by every statisticEvent call; a success needs no follow-up, so only failures are
     * logged.
     */
    IPluginAIDLResultCallback reportResultCallback = new IPluginAIDLResultCallback() {
        @Override
        public void onSuccess(int errcode, String errMsg, String response) {

        }

        @Override
        public void onFailure(int errcode, String errMsg, String response) {
            VLog.v(TAG, "reportBiEvent errcode = " + errcode + ",errMsg = " + errMsg+",response = "+response);
        }
    };

    /**
     * 埋点
     * @param event 埋点事件
     * @param context 上下文
     */
    public void statisticEvent(StatisticsEvent event, Context context) {
        if (AppLib.getInstance().devMgr == null || AppLib.getInstance().devMgr.getCurConnectDev() == null) {
            VLog.i(TAG, "statisticEvent return:" + AppLib.getInstance().devMgr + " "
                    + (AppLib.getInstance().devMgr == null ? null : AppLib.getInstance().devMgr.getCurConnectDev()));
            return;
        }
        // The access and device ids come from the plugin's static OAuth state, not from the
        // connected Device, which only supplies the firmware version.
        String accessId = PluginOauthMgr.pluginDevice.accessId;
        String deviceId = PluginOauthMgr.pluginDevice.deviceId;
        JSONObject jsonObject = new JSONObject();
        try {
            // For DRIVING_RECORD this yields
            // {"subeventid":"driving_record","errorCode":0,"errorString":"","firmwareVersion":<display
            // version>}.
            jsonObject.put("subeventid", event.subeventid);
            jsonObject.put("errorCode", event.errorCode);
            jsonObject.put("errorString", event.errorString);
            jsonObject.put("firmwareVersion",AppLib.getInstance().devMgr.getCurConnectDev().getDisplayVersion());
            String bizData = jsonObject.toString();
            PluginAIDLManager.getInstance().reportBiEvent(accessId,deviceId, bizData, context, reportResultCallback);
        } catch (JSONException e) {
            VLog.e(TAG, e);
        }
    }

    /**
     * Writes into the caller's JSON object itself, adding zero error fields and the firmware
     * version, so the object that was reported is the same one later sent back in the clear
     * command.
     */
    public void statisticDeviceEvent(final JSONObject json, Context context) {
        if (AppLib.getInstance().devMgr == null || AppLib.getInstance().devMgr.getCurConnectDev() == null) {
            VLog.i(TAG, "statisticEvent return:" + AppLib.getInstance().devMgr + " "
                    + (AppLib.getInstance().devMgr == null ? null : AppLib.getInstance().devMgr.getCurConnectDev()));
            return;
        }
        String accessId = PluginOauthMgr.pluginDevice.accessId;
        String deviceId = PluginOauthMgr.pluginDevice.deviceId;
        final Device reportDev = AppLib.getInstance().devMgr.getCurConnectDev();
        try {
            json.put("errorCode", 0);
            json.put("errorString", "");
            json.put("firmwareVersion", AppLib.getInstance().devMgr.getCurConnectDev().getDisplayVersion());
            String bizData = json.toString();
            PluginAIDLManager.getInstance().reportBiEvent(accessId,deviceId, bizData, context, new IPluginAIDLResultCallback() {
                @Override
                public void onSuccess(int errcode, String errMsg, String response) {
                    // Runs on callback; the clear goes to the device whose data was reported.
                    RemoteOptor.synSendCtrlCmd(reportDev, AbsApi.DEV_DEVICE_BI_MSG_CLEAR, json);
                }

                @Override
                public void onFailure(int errcode, String errMsg, String response) {
                    VLog.v(TAG, "reportBiEvent errcode = " + errcode + ",errMsg = " + errMsg+",response = "+response);
                }
            });
        } catch (JSONException e) {
            VLog.e(TAG, e);
        }
    }
}
