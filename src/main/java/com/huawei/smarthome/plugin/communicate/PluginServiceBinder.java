/*
 * Handles remote calls passed as a JSON string and dispatched on its functionName field. Three
 * names are acted on: deleting the bound device, opening the local album from a message-centre
 * entry, and reacting to car-connection status changes. Results go back through
 * IRemoteControlCallback, with 2000 for success and -1 for failure; unknown function names and the
 * album jump return without calling it. The device id from a request is written into the shared
 * PluginOauthMgr.pluginDevice. checkDoubleClick keeps the last launch target and time so that a
 * repeated jump to the same target within 500 ms is dropped.
 */
package com.huawei.smarthome.plugin.communicate;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.cam.ddpplugins50pro.R;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.bz.hicar.HicarSdkMgr;
import com.bririrex.app.sdk.bz.phone.PhoneMgr;
import com.bririrex.app.sdk.bz.policy.PolicyInfo;
import com.bririrex.app.sdk.sharedata.VParams;
import com.bririrex.app.sdk.utils.CommonUtil;
import com.bririrex.app.sdk.utils.OSUtils;
import com.bririrex.app.sdk.utils.VCallBack;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.ui.activity.DriveJourneyActivity;
import com.bririrex.app.ui.activity.LocalAlbumActivity;
import com.bririrex.app.ui.activity.MainActivity;
import com.bririrex.app.ui.hicar.HicarCardMgr;
import com.bririrex.app.ui.hicar.HicarServiceMgr;
import com.bririrex.app.ui.service.ShakeHandsServicePlugin;
import com.bririrex.app.ui.util.VCacheUtil;
import com.bririrex.app.ui.util.VToast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginServiceBinder extends PluginRemoteControlBinder {

    /**
     * getClass() makes log lines carry the runtime subclass name.
     */
    private final String TAG = getClass().getSimpleName();
    //两次快速点击之间的时间间隔
    private long timeOut = 500;

    /**
     * Uptime of the last checkDoubleClick call; together with mActivityJumpTag it is all the state
     * the debounce keeps.
     */
    private long mClickTime;
    private String mActivityJumpTag;

    public PluginServiceBinder(Context context) {

    }

    @Override
    public void call(String paramJsonString, IRemoteControlCallback iCallback) throws RemoteException {
        // Only an anonymised form of the parameters is logged, since they carry device ids.
        VLog.i(TAG, "paramJsonString:" + OSUtils.getAnonymityLog(paramJsonString, 20));
        try {
            JSONObject paramJson = new JSONObject(paramJsonString);
            String functionName = paramJson.optString("functionName");
            if ("deleteHomeDevice".equals(functionName)) {

                // deviceIds is a JSON array encoded as a string, so it is parsed a second time,
                // and only its first entry is used.
                if (TextUtils.isEmpty(paramJson.optString("deviceIds"))) {
                    iCallback.onFailure(-1, "", "");
                    return;
                }
                JSONArray deviceIds = new JSONArray(paramJson.optString("deviceIds"));

                if (deviceIds.length() == 0) {
                    iCallback.onFailure(-1, "", "");
                    return;
                }
                JSONObject data = deviceIds.getJSONObject(0);
                String deviceId = data.optString("deviceId");
                VLog.i(TAG, "deleteHomeDevice deviid:" + OSUtils.getAnonymityLog(deviceId));
                // Without a network the user is told via a toast and the call fails before any
                // state is touched.
                boolean networkConnect = PhoneMgr.isNetworkConnect(VApplication.getContext());
                if (!networkConnect) {
                    VToast.makeLong(R.string.network_fial);
                    iCallback.onFailure(-1, "", "");
                    return;
                }
                boolean isRemoveCloudData = data.optBoolean("isRemoveCloudData");
                PluginOauthMgr.pluginDevice.deviceId = deviceId;
                // The call can arrive before AppLib has been set up, so it is initialised here
                // with the application context before any of its managers are used.
                if (!AppLib.getInstance().isInit()) {
                    AppLib.getInstance().appContext = VApplication.getContext();
                    AppLib.getInstance().firstInit();
                }
                if (AppLib.getInstance().localResMgr.thumbUtil != null) {
                    AppLib.getInstance().localResMgr.thumbUtil.stop();
                }
                PluginOauthMgr.getInstance().initOauth(VApplication.getApplication());
                // 解绑设备
                Device device = AppLib.getInstance().devMgr.devDao.queryDeviceByDeviceId(deviceId);
                AppLib.getInstance().localResMgr.deleteDevice(device, isRemoveCloudData, new VCallBack() {
                    @Override
                    public Object callBack(Object in) {
                        VLog.i(TAG, "deleteHomeDevice result:" + in + " isRemoveCloudData:" + isRemoveCloudData);
                        try {
                            // The outcome arrives as a Boolean, and only true runs the local
                            // cleanup and reports success.
                            boolean result = (boolean) in;
                            if (result) {
                                HicarCardMgr.getInstance().removeCards();
                                if (VCacheUtil.cacheObject != null) {
                                    if (device != null && device.macAddr != null) {
                                        // Cache entries are keyed by DATA_CACHE_NAME followed by
                                        // the device MAC address, so only this device's cached
                                        // journey data is cleared.
                                        VCacheUtil.cacheObject.clearCache(DriveJourneyActivity.DATA_CACHE_NAME + device.macAddr);
                                    }
                                }
                                AppLib.getInstance().devMgr.deleteDevice(device);
                                // Marks the delete policy state for the id stored in pluginDevice
                                // earlier in this branch.
                                CommonUtil.setPolicyState(PluginOauthMgr.pluginDevice.deviceId, PolicyInfo.POLICYTYPE_DELETE);
                                ShakeHandsServicePlugin.setEnable(false);
                                HicarServiceMgr.getInstance().disConnectDevice();

                                iCallback.onSuccess(2000, "", "");
                            } else {
                                iCallback.onFailure(-1, "", "");
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                });
            } else if ("messageCenterJumpPlugin".equals(functionName)) {
                int msgType = paramJson.optInt("messageTypeValue");
                String deviceId = paramJson.optString("deviceId");
                PluginOauthMgr.pluginDevice.deviceId = deviceId;
                VLog.i(TAG, "messageCenterJumpPlugin deviid:" + OSUtils.getAnonymityLog(deviceId) + " msgType:" + msgType);
                // Only type 1 is handled; other types return without any result sent to the
                // caller.
                if (msgType == 1) {
                    //消息中心跳转
                    if (AppLib.getInstance().isInit() && VApplication.getApplication().isInited) {
                        Intent albumIntent = new Intent(VApplication.getContext(), LocalAlbumActivity.class);
                        albumIntent.putExtra("local_album_activity_current_item", 0);
                        albumIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // NEW_TASK is needed to start from a non-activity context.
                        albumIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        VApplication.getContext().startActivity(albumIntent);
                    } else {
                        Intent mainIntent = new Intent(VApplication.getContext(), MainActivity.class);
                        // Only this cold-start path is debounced; a blocked jump returns without
                        // starting anything.
                        boolean canJump = checkDoubleClick(mainIntent);
                        VLog.i(TAG, "jumtoLocalAlbumActivity:" + canJump + " msgType" + msgType);
                        if (!canJump) {
                            return;
                        }
                        mainIntent.putExtra("local_album_activity_current_item", 0);
                        mainIntent.putExtra("to_flag", "LocalAlbumActivity.class");
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        VApplication.getContext().startActivity(mainIntent);
                    }
                }
            } else if ("hiCarStatusChange".equals(functionName)) {
                // Success is reported before the status is read, so the caller gets 2000 for any
                // status value.
                iCallback.onSuccess(2000, "", "");
                int hiCarStatus = paramJson.optInt("hiCarStatus");
                if (hiCarStatus == 0) {
                    HicarSdkMgr.getInstance().deviceId = paramJson.optString("deviceId");
                    // An id already set by an earlier call is kept; the car's id is copied only
                    // when none is stored.
                    if (TextUtils.isEmpty(PluginOauthMgr.pluginDevice.deviceId)) {
                        PluginOauthMgr.pluginDevice.deviceId = HicarSdkMgr.getInstance().deviceId;
                    }
                    VLog.i(TAG, "hiCarStatusChange 连接 deviid:" + OSUtils.getAnonymityLog(HicarSdkMgr.getInstance().deviceId));
                    VParams.putParam("device_id_tagstring", HicarSdkMgr.getInstance().deviceId);
                    HicarCardMgr.getInstance().isCreateCard = false;
                    // Privacy consent is looked up per device id, so switching cars re-evaluates
                    // it.
                    HicarSdkMgr.getInstance().isAgreedPrivacy = CommonUtil.isOnceAgreePolicy(HicarSdkMgr.getInstance().deviceId);
                    HicarServiceMgr.getInstance().initHicar();
                } else if (hiCarStatus == 1) {
                    // Status 1 releases car resources; other values besides 0 and 1 do nothing.
                    HicarServiceMgr.getInstance().clearRes();
                    VLog.i(TAG, "hiCarStatusChange 断开");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON, at the top level, in deviceIds or a first entry that is not an
            // object, is reported as -1.
            iCallback.onFailure(-1, "", "");
        }
    }

    /**
     * Returns true when the jump should go ahead; the key is the target class name, or the action
     * when the intent has no component.
     */
    protected boolean checkDoubleClick(Intent in) {
        boolean jumpActivity;
        String tag;
        if (in.getComponent() != null) {
            tag = in.getComponent().getClassName();
        } else {
            if (in.getAction() == null) {
                // With neither a component nor an action there is no key to compare, so the jump
                // is allowed and nothing is recorded.
                return true;
            }
            tag = in.getAction();
        }
        // uptimeMillis is used so wall-clock changes cannot wrongly block or allow a jump.
        if (tag.equals(mActivityJumpTag) && (SystemClock.uptimeMillis() - mClickTime) <= timeOut) {
            //因为与上面的点击间隔小于500ms所以返回false使其不执行操作
            jumpActivity = false;
        } else {
            jumpActivity = true;
        }
        // Tag and time are recorded even for a blocked jump: calls at 1000, 1400 and 1800 ms pass,
        // then block, then block, because each gap is 400 ms from the previous call.
        mActivityJumpTag = tag;
        mClickTime = SystemClock.uptimeMillis();
        return jumpActivity;
    }
}
