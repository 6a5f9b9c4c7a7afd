/*
 * Manages the phone's link to one camera device. It is a singleton that keeps the current Device
 * in a static field and a list of one-shot connect listeners. Callers first call init, which
 * registers the Wi‑Fi Direct and time/locale receivers. They then call initDevice to load or
 * create the Device, and then connectNotWithWaitingDialog. That call either joins the device's
 * Wi‑Fi network (permission request, then connectAp) or goes straight to initDeviceBaseInfo, which
 * runs a background chain of device commands with retries. The result reaches listeners through
 * connectSuccess or connectFail, and both empty the listener list after notifying.
 */
package com.bririrex.app.ui.util.p2p;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.cam.ddpplugins50pro.R;
import com.huawei.hicarsdk.util.CommonUtils;
import com.huawei.smarthome.plugin.communicate.IPluginAIDLResultCallback;
import com.huawei.smarthome.plugin.communicate.PluginAIDLManager;
import com.huawei.smarthome.plugin.communicate.PluginDevice;
import com.huawei.smarthome.plugin.communicate.PluginOauthMgr;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ForwardScope;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.GlobalConfig;
import com.bririrex.app.sdk.GlobalMsgID;
import com.bririrex.app.sdk.api.AbsApi;
import com.bririrex.app.sdk.api.RemoteOptor;
import com.bririrex.app.sdk.bz.alarmmgr.model.Alarm;
import com.bririrex.app.sdk.bz.devmgr.DirectActionListener;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.bz.devmgr.router.DeviceRouterService;
import com.bririrex.app.sdk.bz.devmgr.service.DeviceDataMgr;
import com.bririrex.app.sdk.bz.hicar.HicarSdkMgr;
import com.bririrex.app.sdk.bz.p2p.DeviceConnectStateUtil;
import com.bririrex.app.sdk.bz.p2p.IWifiP2PConnectListener;
import com.bririrex.app.sdk.bz.p2p.WiFiDirectBroadcastReceiver;
import com.bririrex.app.sdk.contast.CommContast;
import com.bririrex.app.sdk.framework.IMsgObserver;
import com.bririrex.app.sdk.sharedata.VParams;
import com.bririrex.app.sdk.transport.model.JsonRspMsg;
import com.bririrex.app.sdk.transport.model.RspMsg;
import com.bririrex.app.sdk.utils.AESCrypt;
import com.bririrex.app.sdk.utils.CommonUtil;
import com.bririrex.app.sdk.utils.JsonUtils;
import com.bririrex.app.sdk.utils.LogcatUtils;
import com.bririrex.app.sdk.utils.OSUtils;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.VRunnable;
import com.bririrex.app.sdk.utils.bean.VTask;
import com.bririrex.app.ui.hicar.HicarServiceMgr;
import com.bririrex.app.ui.service.ShakeHandsServicePlugin;
import com.bririrex.app.ui.util.NetworkMgr;
import com.bririrex.app.ui.util.PermissionXUtils;
import com.bririrex.app.ui.util.VToast;
import com.bririrex.app.ui.util.WifiHandler;
import com.bririrex.app.ui.util.widget.WeakVTask;
import com.bririrex.app.ui.widget.dialog.CustomPermissionDialog;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 连接wifi Direct
 */
public class P2PManager implements WifiP2pManager.ChannelListener, DirectActionListener, IMsgObserver{
    /**
     * Shared current device, read by every query and callback in this class; it is null until
     * initDevice runs and can be swapped by a later initDevice call.
     */
    public static Device device;
    /**
     * Connection budget in milliseconds (60000); the derived constant below is the same budget in
     * seconds (60).
     */
    public static  final int   CONNECT_TIME_OUT = 60 * 1000;
    public static  final int   CONNECT_P2P_WARTING_TIME = CONNECT_TIME_OUT / 1000;
    private static final String TAG = "P2PManager";

    public Context mContext;
    private WifiManager wifiMgr;
    private WifiP2pManager mWifiP2pManager;
    private WifiP2pManager.Channel mChannel;
    private WiFiDirectBroadcastReceiver broadcastReceiver;
    private TimeChangeBroadcastReceiver timeChangeBroadcastReceiver;
    /**
     * Holds the MAC exactly as the plugin supplied it; it is only passed through AESCrypt.decrypt
     * in discoverPeers before being used as a peer address.
     */
    private String p2pMac = "";

    public NetworkMgr netMgr;
    public WifiP2pInfo wifiP2pInfo;
    /**
     * Guards both init and initWiFiDirectReceiver. If initWiFiDirectReceiver is called on its own
     * first, init returns early and wifiMgr, wifiHandler and netMgr stay null.
     */
    private boolean isRegisterReceiver;
    private boolean isInitTimeChange;
    /**
     * When true, connect() fails at once; connectAp resets it to false at the start of each
     * attempt.
     */
    private boolean isConnectWithWaitingDialog;
    public boolean isInitBaseInfo;
    /**
     * Set by connectAp and cleared by handleQueryResult, handleConnectApResult or a permission
     * denial. While it is true, connectNotWithWaitingDialog ignores new requests, and clearing it
     * stops connectAp's Wi‑Fi wait loop.
     */
    public boolean isConnecting;
    /**
     * Read by connect, which fails the attempt, and by connectSuccess, which reports failure code
     * 0 instead of success.
     */
    private boolean isCancel;
    /**
     * Start time of the current attempt, stamped by connectAp; connect and the info-retry in
     * onConnectionInfoAvailable compare it against CONNECT_TIME_OUT.
     */
    private long connectCurrentTimeMillis;
    private ConnectivityManager netConnMgr;
    /**
     * One-shot listeners: each one is removed right after it receives connected or connectOnFial,
     * so a caller must register again for every attempt.
     */
    private List<IWifiP2PConnectListener> listIWifiP2PConnectListener = new LinkedList<IWifiP2PConnectListener>();
    /**
     * Created by the first initDeviceBaseInfo call and reused afterwards, so its callback keeps
     * the isQueryInfo value from that first call.
     */
    private WeakVTask weakVTask;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile P2PManager mDefaultInstance;
    public WifiHandler wifiHandler;

    private P2PManager(){
        // Seeds the shared device id from persisted params; it stays null if nothing was stored
        // under that key.
        HicarSdkMgr.getInstance().deviceId = (String) VParams.getParam("device_id_tagstring", null);
    }

    public static P2PManager getInstance() {
        if (mDefaultInstance == null) {
            synchronized (P2PManager.class) {
                if (mDefaultInstance == null) {
                    mDefaultInstance = new P2PManager();
                }
            }
        }
        return mDefaultInstance;
    }


    /**
     * Looks up the stored record by deviceId, then by MAC. The static device is kept if it equals
     * that record; otherwise it is replaced and marked disconnected. With no record, a fresh
     * Device is built and inserted. Example: empty deviceId and MAC "M" found in the DB while
     * device is null gives device = that record, and isConnected is left unchanged because the
     * objects are equal.
     */
    public synchronized void initDevice(PluginDevice mPluginDevice) {
        Device dbDevice = null;
        p2pMac = mPluginDevice.macAddr;
        if(!StringUtils.isEmpty(mPluginDevice.deviceId)) {
            dbDevice = AppLib.getInstance().devMgr.devDao.queryDeviceByDeviceId(mPluginDevice.deviceId);
        }
        if(dbDevice == null && !StringUtils.isEmpty(p2pMac)) {
            dbDevice = AppLib.getInstance().devMgr.devDao.queryDeviceByMac(p2pMac);
        }
        if(device == null) {
            device = dbDevice;
        }
        VLog.i(TAG, "initDevice:" + device);
        // With no stored record, initDevice() replaces device even when an earlier device was
        // already held.
        if(dbDevice == null) {
            initDevice();
        }
        // 数据库有对象，需更新当前设备信息
        if(dbDevice != null && !device.equals(dbDevice)) {
            device = dbDevice;
            // The swapped-in record counts as unconnected until queryDeviceApiFirst succeeds and
            // sets the flag again.
            device.isConnected = false;
        }
        // Id priority: the plugin's deviceId first, then the persisted id; an empty MAC on the
        // Device is filled from the plugin, but an existing MAC is never overwritten.
        if (!StringUtils.isEmpty(mPluginDevice.deviceId)) {
            device.setDeviceId(mPluginDevice.deviceId);
        } else if (!StringUtils.isEmpty(HicarSdkMgr.getInstance().deviceId)) {
            device.setDeviceId(HicarSdkMgr.getInstance().deviceId);
        }
        if(!StringUtils.isEmpty(p2pMac) && StringUtils.isEmpty(device.macAddr)){
            device.setMacAddr(p2pMac);
        }
        AppLib.getInstance().devMgr.addDevs(device);
        AppLib.getInstance().devMgr.setCurConnectDev(device);
        // Only records that were not found in the database are inserted, so a found record is not
        // added twice.
        if (dbDevice == null) {
            AppLib.getInstance().devMgr.devDao.insert(device);
        }
        VLog.i(TAG, "p2pAddr=" + p2pMac + " deviId:" + OSUtils.getAnonymityLog(mPluginDevice.deviceId) + " isNullDev:" + (dbDevice == null) + " " + device);
    }

    /**
     * mContext is replaced on every call, even after setup, so the latest context is the one later
     * cast to FragmentActivity for permission dialogs.
     */
    public void init(Context context){
        mContext = context;
        if(isRegisterReceiver) {
            return;
        }
        wifiMgr = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        netConnMgr = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        wifiHandler = new WifiHandler(wifiMgr, netConnMgr);
        netMgr = new NetworkMgr(mContext);
        // Both messages reach msgArrival, which turns them into onDisconnection.
        AppLib.getInstance().phoneMgr.register(GlobalMsgID.PHONE_INTERNET_DISCONNECT, this);
        AppLib.getInstance().devMgr.register(GlobalMsgID.DEVICE_POWEROFF_MSG, this);
        initWiFiDirectReceiver();
        initTimeChangeReceiver();
        isRegisterReceiver = true;
    }

    /**
     * 新设备初始化
     */
    public Device initDevice(){
        // Car mode turns off automatic download. Background auto-download also requires that the
        // Wi‑Fi AP connection mode is off.
        device = new Device();
        device.isAutoDown = !VApplication.getApplication().isCar();
        device.isAutoDownFileOnBgRun = !VApplication.getApplication().isCar() && !VApplication.getApplication().isUseWifiApConnect();
        return device;
    }

    /**
     * These action strings equal Intent.ACTION_TIME_CHANGED and Intent.ACTION_LOCALE_CHANGED,
     * which the receiver compares against.
     */
    public IntentFilter getTimeBrodCastFilter() {
        IntentFilter filter = new IntentFilter();
        // 系统时间修改
        filter.addAction("android.intent.action.TIME_SET");
        // 语言区域改变广播
        filter.addAction("android.intent.action.LOCALE_CHANGED");

        return filter;
    }

    public void initWiFiDirectReceiver(){
        if(isRegisterReceiver) {
            return;
        }
        mWifiP2pManager = (WifiP2pManager) VApplication.getContext().getSystemService(Context.WIFI_P2P_SERVICE);
        // The channel is bound to the main looper, so WifiP2pManager callbacks for it run on the
        // main thread; this instance also receives channel-disconnect callbacks.
        mChannel = mWifiP2pManager.initialize(VApplication.getContext(), VApplication.getContext().getMainLooper(), this);
        // The receiver gets this instance as its DirectActionListener, which is how the callbacks
        // below are reached.
        broadcastReceiver = new WiFiDirectBroadcastReceiver(mWifiP2pManager, mChannel, this);
        VApplication.getContext().registerReceiver(broadcastReceiver, WiFiDirectBroadcastReceiver.getIntentFilter());
        isRegisterReceiver = true;
    }

    /**
     * On a clock change it resyncs the device's date on a background thread. On a locale change it
     * closes all activities and clears isInited so the screens initialise again.
     */
    public class TimeChangeBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_TIME_CHANGED.equals(intent.getAction())) {
                P2PManager.getInstance();
                VLog.i(TAG, "LocaleChangeReceiver system time change..." + device);
                //app内时间发生变化，重新同步时间
                new VRunnable("syn_state_Third") {
                    @Override
                    public void vrun() {
                        P2PManager.getInstance();
                        AppLib.getInstance().devMgr.synDateTime2Device(device);
                    }
                }.start();
            }else if(intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)){
                VLog.i(TAG, "LocaleChangeReceiver Language change:" + Locale.getDefault().getLanguage());
                // 使各界面OnCreate再次执行
                VApplication.finishAllActivity();
                VApplication.getApplication().isInited = false;
            }
        }

    }

    /**
     * Registered once, guarded by its own flag, independent of the Wi‑Fi Direct receiver flag.
     */
    public void initTimeChangeReceiver() {
        if(isInitTimeChange) {
            return;
        }
        timeChangeBroadcastReceiver = new TimeChangeBroadcastReceiver();
        VApplication.getContext().registerReceiver(timeChangeBroadcastReceiver, getTimeBrodCastFilter());
        isInitTimeChange = true;
    }

    @Override
    public void wifiP2pEnabled(boolean enabled) {
        VLog.d(TAG, "wifiP2pEnabled:" + enabled);
    }

    @Override
    public void onConnectionInfoAvailable(final WifiP2pInfo info) {
        VLog.d(TAG, "onConnectionInfoAvailable:" + info);
        if(getwifiP2PInfoIsSuccess(info)){
            wifiP2PConnectSuccessDoSomething(info);
        }else {
            AppLib.getInstance().globalHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (System.currentTimeMillis() - connectCurrentTimeMillis <= CONNECT_TIME_OUT) {
                        requestConnectionInfo();
                    }else {
                        connectFail();
                    }
                }
            }, 2 * 1000);
        }
    }

    /**
     * Stores the info on the singleton, sets the device IP to the group owner's host address, then
     * runs the full base-info query with listener notification.
     */
    private void wifiP2PConnectSuccessDoSomething(WifiP2pInfo info){
        getInstance().wifiP2pInfo = info;
        device.setIpAddr(info.groupOwnerAddress.getHostAddress());
        initDeviceBaseInfo(true);
    }

    /**
     * Returns 0 to let the query go on, 8 when the persisted id is empty, and 7 when the two ids
     * differ. The check is skipped (returns 0) in HILINK mode, in the unsupported-channel mode, or
     * when the plugin's id is empty. Example: "abc" vs "abc" gives 0, "abc" vs "xyz" gives 7.
     */
    private int supportHicarAndDeviceIdEquals(){
        if (GlobalConfig.IS_HILINK_MODE) {
            return 0;
        }
        if (OSUtils.isUnSupportHicarChannelMode(mContext)) {
            return 0;
        }
        if (StringUtils.isEmpty(HicarSdkMgr.getInstance().deviceId)) {
            VLog.e(TAG, "deviId isEmpty");
            return 8;
        } else if (StringUtils.isEmpty(PluginOauthMgr.pluginDevice.deviceId)) {
            VLog.e(TAG, "device.deviId isEmpty");
            return 0;
        }else {
            VLog.i(TAG, "deviIdEquals:" + OSUtils.getAnonymityLog(HicarSdkMgr.getInstance().deviceId) + "," + OSUtils.getAnonymityLog(PluginOauthMgr.pluginDevice.deviceId));
        }
        return HicarSdkMgr.getInstance().deviceId.equals(PluginOauthMgr.pluginDevice.deviceId) ? 0 : 7;

    }


    /**
     * Resolves the device router, then runs the query task. runBackground produces an Integer code
     * and onPostResult hands it to handleQueryResult.
     */
    public void initDeviceBaseInfo(final boolean isQueryInfo) {
        VLog.i(TAG, "initDeviceBaseInfo isQueryInfo");
        DeviceRouterService.getInstance().getDeviceRouter(device);
        if(weakVTask == null) {
            weakVTask = new WeakVTask(this) {
                @Override
                protected void onPostResult(Object result) {
                    handleQueryResult((Integer) result);
                }

                @Override
                protected Object runBackground(Object param) {
                    return queryDeviceInBackground((Void) param);
                }

                protected Integer queryDeviceInBackground(Void param) {
                    //检查这一次的智联新旧环信deviceId和上次是否相同
                    VLog.i(TAG, "hicar deviid:" + OSUtils.getAnonymityLog(HicarSdkMgr.getInstance().deviceId) + "card deviid:" + OSUtils.getAnonymityLog(PluginOauthMgr.pluginDevice.deviceId));
                    // An id-check failure (7 or 8) is returned as is, and no device command is
                    // sent.
                    int result = supportHicarAndDeviceIdEquals();
                    if (result != 0) {
                        return result;
                    }
                    result = queryDeviceApiFirst();
                    // Codes 4 and 6 end the query without retries; 6 is what queryDeviceApiFirst
                    // returns when the privacy mode is not passed.
                    if (result == 4 || result == 6) {
                        return result;
                    }
                    boolean connected = false;
                    // The retry loop below runs only if the remote service is alive or, failing
                    // that, the channel mode is unsupported; otherwise connected stays false and
                    // no retry happens.
                    if (result != 0 && device != null) {
                        connected = CommonUtils.checkRemoteServiceAlive(VApplication.getContext());
                        if (!connected) {
                            connected = OSUtils.isUnSupportHicarChannelMode(VApplication.getContext());
                        }
                    }
                    int tries = 0;
                    int maxTries = 20;
                    // Each retry waits 2 s, so there are at most 20 tries, roughly 40 s. tries
                    // grows only on passes where the link counts as connected. When the fallback
                    // Wi-Fi check is used, the limit drops to 10.
                    while (result != 0 && tries < maxTries && connected) {
                        SystemClock.sleep(2000);
                        connected = CommonUtils.checkRemoteServiceAlive(VApplication.getContext());
                        if (!connected && OSUtils.isUnSupportHicarChannelMode(VApplication.getContext()) && wifiHandler.isConnected(device)) {
                            connected = true;
                            maxTries = 10;
                        }
                        VLog.i(TAG, "queryDeviceApiFirst continue :" + connected + " tryTime:" + tries);
                        if (connected) {
                            tries++;
                            result = queryDeviceApiFirst();
                        }
                    }
                    // The secondary status commands run only after a fully successful first query.
                    if (result == 0) {
                        queryDeviceApiSecond();
                    }
                    // This one fault code is passed through only in the unsupported-channel mode
                    // with Wi‑Fi still linked to the device; every other nonzero result becomes
                    // -1.
                    if (result == 1996488783
                            && OSUtils.isUnSupportHicarChannelMode(VApplication.getContext())
                            && wifiHandler.isConnected(device)) {
                        return 1996488783;
                    } else {
                        return result == 0 ? 0 : -1;
                    }
                }

                // On 0 it restarts the handshake service, notifies listeners if isQueryInfo, posts
                // the auto-download message when enabled, and marks base info done. Any other code
                // goes to connectFail. In both cases isConnecting is cleared and an album refresh
                // message is sent.
                protected void handleQueryResult(Integer result) {
                    VLog.i(TAG, "initDeviceBaseInfo result:" + result);
                    if (result == 0) {
                        startShakeHandsService(true);
                        if (isQueryInfo) {
                            connectSuccess();
                        }
                        P2PManager.getInstance();
                        if (device.isAutoDown) {
                            AppLib.getInstance().liveMgr.notifyMessage(GlobalMsgID.CONFIG_WIFI_AUTO_DOWN_FILE, null);
                        }
                        isInitBaseInfo = true;
                    } else {
                        connectFail(result);
                    }
                    isConnecting = false;
                    AppLib.getInstance().localResMgr.notifyMessage(GlobalMsgID.ALBUM_LOCAL_FILE_NUMBER_CHANGE, null);
                }
            };
        }
        weakVTask.startVTask();
    }

    /**
     * Outside car mode it sends privacy, session, auth and base-info commands in that order; car
     * mode sends only base info. It returns the first nonzero faultNo. Because it is synchronized
     * on the instance, calls from the retry loop and from connectAp never interleave.
     */
    public synchronized int queryDeviceApiFirst() {
        int result;
        if (!(VApplication.getApplication().isCar())) {
            result = RemoteOptor.synSendCtrlCmd(device, AbsApi.DEV_PRIVACYMODE, null).faultNo;
            //返回未弹隐私声明窗口
            if (result == 0) {
                if (!device.isPrivacyModePass()) {
                    return 6;
                }
            }
            result = RemoteOptor.synSendCtrlCmd(device, AbsApi.DEV_LOGIN_SESSION_REQ, null).faultNo;
            if (result != 0) {
                VLog.i(TAG, "dev_get_session failed.");
                return result;
            }
            // A null session gets one more session request after 500 ms; that request's result is
            // ignored and auth is sent either way.
            if (null != device
                    && null == device.session) {
                VLog.i(TAG, "synSendCtrlCmd session null:");
                SystemClock.sleep(500);
                RemoteOptor.synSendCtrlCmd(device, AbsApi.DEV_LOGIN_SESSION_REQ, null);
            }
            result = RemoteOptor.synSendCtrlCmd(device, AbsApi.DEV_LOGIN_AUTH, null).faultNo;
            if (result != 0) {
                VLog.i(TAG, "dev_get_login_auth_info failed.");
                return result;
            }
        }
        result = RemoteOptor.synSendCtrlCmd(device, AbsApi.DEV_GET_BASE_INFO, null).faultNo;
        if (result != 0) {
            VLog.i(TAG, "dev_get_base_info failed.");
            return result;
        } else {
            // On success the device is marked connected, the plugin's udid is filled only if
            // empty, and the success message is broadcast. The record is then updated or inserted
            // depending on whether Device.equals matches a stored one.
            device.isConnected = true;
            if(TextUtils.isEmpty(PluginOauthMgr.pluginDevice.deviceUdId)){
                PluginOauthMgr.pluginDevice.deviceUdId = device.deviceUdid;
            }
            VLog.i(TAG, "device queryDeviceApiFirst success:" + device);
            AppLib.getInstance().devMgr.notifyMessage(GlobalMsgID.DEVICE_CONNECT_SUCCESS, null);

            //保存设备
            if(AppLib.getInstance().devMgr.devDao.queryAll().contains(device)){
                AppLib.getInstance().devMgr.devDao.update(device);
            } else {
                AppLib.getInstance().devMgr.devDao.insert(device);
            }
            // The agreed-privacy flag is only re-read while it is false, so once true it stays
            // true here.
            if (!HicarSdkMgr.getInstance().isAgreedPrivacy) {
                HicarSdkMgr.getInstance().isAgreedPrivacy = CommonUtil.isOnceAgreePolicy(HicarSdkMgr.getInstance().deviceId);
            }

            // Car mode returns before the device date sync that follows.
            if(VApplication.getApplication().isCar()) {
                return 0;
            }

            queryDeviceApiThird();
        }
        return result;
    }

    /**
     * Runs on its own thread and ignores every command result. The version update check is skipped
     * in AP mode. Car mode stops after the car-info command; otherwise the status, camera, fault,
     * warning, storage and report commands are sent in sequence.
     */
    public void queryDeviceApiSecond() {
        new VRunnable("syn_state_Second") {
            @Override
            public void vrun() {
                if (!VApplication.getApplication().isUseWifiApConnect()) {
                    AppLib.getInstance().updateMgr.asynUpdateAllUpdateVerInfo();
                }

                RemoteOptor.synSendCtrlCmd(device, AbsApi.DEV_GET_HICAR_INFO, null);
                if (VApplication.getApplication().isCar()) {
                    return;
                }

                //初始化设备在线状态
                AppLib.getInstance().devMgr.setLogonInfo(device);

                RemoteOptor.synSendCtrlCmd(device, AbsApi.DEV_GET_CONNECT_ACC_STATUS, null);
                RemoteOptor.synSendCtrlCmd(device, AbsApi.DEV_GET_FRONT_CAM_CONNECT_INFO, null);
                RemoteOptor.synSendCtrlCmd(device, AbsApi.DEV_GET_REAR_CAM_CONNECT_INFO, null);

                // 设备故障通知
                queryGneralParams();
                RemoteOptor.synSendCtrlCmd(device, AbsApi.DEV_QUERY_DEVICE_WARNING_MSG, null);
                RemoteOptor.synSendCtrlCmd(device, AbsApi.DEV_GET_STORAGE_FILE_COUNT, null);
                RemoteOptor.synSendCtrlCmd(device, AbsApi.DEV_GET_STORAGE_INFO, null);
                getDeviceBiMsg();
            }
        }.start();
    }

    /**
     * Synchronized on the instance, so it waits for any running queryDeviceApiFirst.
     */
    private synchronized void getDeviceBiMsg() {
        RemoteOptor.synSendCtrlCmd(device, AbsApi.DEV_DEVICE_BI_MSG, null);
    }

    public void queryDeviceApiThird() {
        new VRunnable("syn_state_Third") {
            @Override
            public void vrun() {
                AppLib.getInstance().devMgr.synDateTime2Device(device);
            }
        }.start();
    }

    /**
     * A lens status of 1 sets fault 2 and raises Alarm(1). A previously stored fault 2 is cleared
     * to 1 with Alarm(1) if the SD card is not OK, or to 0 with Alarm(2). Any other status with a
     * stored fault other than 2 changes nothing. A missing key reads as 0 through optInt.
     */
    private void queryGneralParams() {
        String[] params = new String[]{"cameralens_status"};
        RspMsg msg = AppLib.getInstance().devMgr.generalQueryParams(device, params);
        if (msg.faultNo == 0) {
            JSONObject obj = JsonUtils.unpackGeneralRes2Comm(((JsonRspMsg) msg).jsonRstData);
            int cameralens_status = obj.optInt("cameralens_status");
            if (cameralens_status == 1) {
                CommonUtil.setFaultMessage(device, 2);
                AppLib.getInstance().alarmMgr.notifyMessage(GlobalMsgID.DEVICE_MESSAGE_RESION, new Alarm(1));
            } else if (CommonUtil.getFaultMessage(device) == 2) {
                //清除摄像头异常故障
                if (!device.isSdcardStatsOK()) {
                    //清除摄像头异常故障，但sd卡异常，显示sd卡异常
                    CommonUtil.setFaultMessage(device, 1);
                    AppLib.getInstance().alarmMgr.notifyMessage(GlobalMsgID.DEVICE_MESSAGE_RESION, new Alarm(1));
                } else {
                    //清除故障
                    CommonUtil.setFaultMessage(device, 0);
                    AppLib.getInstance().alarmMgr.notifyMessage(GlobalMsgID.DEVICE_MESSAGE_RESION, new Alarm(2));
                }
            }
        }
    }

    /**
     * A success needs at least one waiting listener and a non-empty group owner address; with no
     * listener even a valid group is treated as failure and polled again.
     */
    private boolean getwifiP2PInfoIsSuccess(WifiP2pInfo wifiP2pInfo){
        boolean result = true;
        if(listIWifiP2PConnectListener.isEmpty()){
            result = false;
        }else if(wifiP2pInfo.groupOwnerAddress == null || StringUtils.isEmpty(wifiP2pInfo.groupOwnerAddress.getHostAddress())){
            result = false;
        }
        return result;
    }

    @Override
    public void onDisconnection() {
        // Ignored unless a device exists and is marked connected; the teardown then runs on a
        // background thread.
        if(device == null || !device.isConnected){
            return;
        }
        new VRunnable("onDisconnection") {
            @Override
            public void vrun() {
                device.isConnected = false;
                stopShakeHandsService();
                getInstance().wifiP2pInfo = null;
                DeviceConnectStateUtil.getInstance().disconnected(device);
                AppLib.getInstance().devMgr.deviceDisconnected(device);
            }
        }.start();
    }


    @Override
    public void onSelfDeviceAvailable(WifiP2pDevice wifiP2pDevice) {
        VLog.d(TAG, "onSelfDeviceAvailable wifiP2pDevice:" + wifiP2pDevice);
    }

    @Override
    public void onPeersAvailable(Collection<WifiP2pDevice> wifiP2pDeviceList) {
        VLog.d(TAG, "wifiP2pDeviceList:" + wifiP2pDeviceList);
    }

    @Override
    public void onChannelDisconnected() {
    }

    /**
     * After discovery it decrypts the stored MAC and fails if the result is empty. It then waits 2
     * s before connecting with push-button WPS, and waits another 2 s after a connect success
     * before reading the connection info. Any failure schedules connect() again 2.5 s later, which
     * re-checks the timeout.
     */
    private void discoverPeers(){
        mWifiP2pManager.discoverPeers(mChannel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                VLog.d(TAG, "discoverPeers onSuccess p2pMa：" + p2pMac);
                final WifiP2pConfig config = new WifiP2pConfig();
                config.deviceAddress = AESCrypt.decrypt(p2pMac);
                if (TextUtils.isEmpty(config.deviceAddress)) {
                    connectFail();
                    return;
                }
                config.wps.setup = WpsInfo.PBC;

                AppLib.getInstance().globalHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mWifiP2pManager.connect(mChannel, config, new WifiP2pManager.ActionListener() {

                            @Override
                            public void onSuccess() {
                                VLog.d(TAG, "connect onSuccess");
                                AppLib.getInstance().globalHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        requestConnectionInfo();
                                    }
                                }, 2 * 1000);
                            }

                            @Override
                            public void onFailure(int i) {
                                VLog.d(TAG, "连接失败 " + i);
                                postDelayedConnect(2500);
                            }
                        });
                    }
                }, 2 * 1000);
            }

            @Override
            public void onFailure(int i) {
                VLog.d(TAG, "discoverPeers onFailure");
                postDelayedConnect(2500);
            }
        });
    }

    /**
     * Checks for an existing group first, so an already formed link skips peer discovery entirely.
     */
    public void connectP2P() {
        mWifiP2pManager.requestConnectionInfo(mChannel, new WifiP2pManager.ConnectionInfoListener() {
            @Override
            public void onConnectionInfoAvailable(final WifiP2pInfo info) {
                if(getwifiP2PInfoIsSuccess(info)){
                    wifiP2PConnectSuccessDoSomething(info);
                }else {
                    discoverPeers();
                }
            }
        });
    }

    /**
     * Sends the answer through the singleton's onConnectionInfoAvailable, which keeps the 2 s poll
     * going until success or timeout.
     */
    private void requestConnectionInfo() {
        mWifiP2pManager.requestConnectionInfo(mChannel, new WifiP2pManager.ConnectionInfoListener() {
            @Override
            public void onConnectionInfoAvailable(final WifiP2pInfo info) {
                getInstance().onConnectionInfoAvailable(info);
            }
        });
    }

    private void postDelayedConnect(int connectTime){
        AppLib.getInstance().globalHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                connect();
            }
        }, connectTime);
    }

    /**
     * Guards run in order: already connected reports success; no MAC, cancelled, waiting-dialog
     * mode or 60 s elapsed reports failure. If Wi‑Fi is off, it is turned on and connectP2P waits
     * 5 s. Example: an attempt stamped at t0 and retried at t0+61000 fails here.
     */
    private void connect() {
        if (device.isConnected) {
            connectSuccess();
        } else {
            if(TextUtils.isEmpty(p2pMac)){
                VLog.e(TAG, "p2pMa is null");
                connectFail();
                return;
            }
            if(isCancel){
                connectFail();
                return;
            }
            if (isConnectWithWaitingDialog || System.currentTimeMillis() - connectCurrentTimeMillis >= CONNECT_TIME_OUT){
                connectFail();
                return;
            }
            if(!wifiMgr.isWifiEnabled()){
                wifiMgr.setWifiEnabled(true);
                AppLib.getInstance().globalHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        connectP2P();
                    }
                }, 5 * 1000);
            }else {
                connectP2P();
            }
        }
    }

    /**
     * Ignored while an attempt is running. In the AP or unsupported-channel mode it either reports
     * success at once or asks for location permission and then calls connectAp, with a denial
     * giving failure 9. Otherwise a connected device reports success at once, and an unconnected
     * one goes through initDeviceBaseInfo.
     */
    public void connectNotWithWaitingDialog(final IWifiP2PConnectListener listener){
        if(isConnecting){
            return;
        }
        if(!listIWifiP2PConnectListener.contains(listener)){
            this.listIWifiP2PConnectListener.add(listener);
        }
        if(OSUtils.isUnSupportHicarChannelMode(VApplication.getContext()) || VApplication.getApplication().isUseWifiApConnect()) {
            listener.connectStart();
            if (device.isConnected) {
                connectSuccess();
            } else {
                // Requires that init was given a FragmentActivity, since mContext is cast to one
                // for both permission requests.
                PermissionX.init((FragmentActivity) mContext).permissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).onForwardToSettings(new ForwardToSettingsCallback() {
                    @Override
                    public void onForwardToSettings(ForwardScope scope, List<String> deniedList) {
                        CustomPermissionDialog permissionDialog = new CustomPermissionDialog((FragmentActivity) mContext, mContext.getResources().getString(R.string.storage_permission_tip_content), mContext.getResources().getString(R.string.permission_confirm), mContext.getResources().getString(R.string.comm_cancel), deniedList);
                        scope.showForwardToSettingsDialog(permissionDialog);
                    }
                }).request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                        if (allGranted) {
                            connectAp();
                        } else {
                            isConnecting = false;
                            connectFail(9);
                            VToast.makeShort(mContext.getResources().getString(R.string.request_permissions_result_tip));
                        }
                        // The storage permission request follows every location result, whether
                        // granted or not.
                        PermissionXUtils.getStoragePermission((FragmentActivity) mContext, new PermissionXUtils.StoragePermissionCallBack());
                    }
                });
            }
            return;
        }

        if(device.isConnected){
            if(!isInitBaseInfo){
                initDeviceBaseInfo(true);
            }
            // Success is reported right away here, so a later connectSuccess from the base-info
            // task finds the listener list already empty.
            connectSuccess();
        }else {
            listener.connectStart();
            initDeviceBaseInfo(true);
        }
    }

    /**
     * Stamps the attempt start and clears the waiting-dialog flag, then builds the background task
     * that joins the device's Wi‑Fi. doPost passes only nonzero codes on as failures.
     */
    private void connectAp(){
        isConnecting = true;
        isConnectWithWaitingDialog = false;
        connectCurrentTimeMillis = System.currentTimeMillis();
        new VTask() {
            @Override
            protected Object doBackground(Object param) {
                return connectApInBackground((Void) param);
            }

            @Override
            protected void doPost(Object result) {
                handleConnectApResult((Integer) result);
            }

            protected Integer connectApInBackground(Void param){
                VLog.i(TAG, "connectAp()");
                int result;
                try {
                    // Forces requests onto Wi‑Fi first; openWifi gets 15000 ms, and a
                    // still-disabled radio returns 2.
                    P2PManager.getInstance().wifiHandler.forceUseWifiSendRequest();

                    wifiHandler.openWifi(15 * 1000);
                    if(!wifiMgr.isWifiEnabled()) {
                        VLog.i(TAG, "wait wifi enable failed.");
                        return 2;
                    }
                    // In the non-AP mode it polls every 50 ms for up to 60 s until the ssid is
                    // filled elsewhere, stopping early when the remote service is not alive. In AP
                    // mode it first asks the plugin for ssid and password, whose callback fills
                    // the device, then polls the same way.
                    if(!VApplication.getApplication().isUseWifiApConnect()) {
                        long beginTime = System.currentTimeMillis();
                        while (System.currentTimeMillis() - beginTime < CONNECT_TIME_OUT && CommonUtils.checkRemoteServiceAlive(mContext)) {
                            if (!StringUtils.isEmpty(device.ssid)) {
                                break;
                            }
                            TimeUtils.sleep(50);
                        }
                    } else {
                        if (StringUtils.isEmpty(device.ssid)) {
                            PluginAIDLManager.getInstance().getDeviceSsidAndPassword(PluginOauthMgr.pluginDevice.accessId, PluginOauthMgr.pluginDevice.deviceId, mContext, new IPluginAIDLResultCallback() {
                                @Override
                                public void onSuccess(int errorCode, String errorMsg, String response) {
                                    VLog.i(TAG, "getDeviceSsidAndPassword success");
                                    try {
                                        JSONObject data = new JSONObject(response);
                                        device.ssid = data.optString("ssid");
                                        device.wifiPwd = data.optString("password");
                                    } catch (JSONException e) {
                                        VLog.e(TAG, e.toString());
                                    }
                                }

                                @Override
                                public void onFailure(int errorCode, String errorMsg, String response) {
                                    VLog.i(TAG, "getDeviceSsidAndPassword fail");
                                }
                            });

                            long beginTime = System.currentTimeMillis();
                            while (System.currentTimeMillis() - beginTime < CONNECT_TIME_OUT) {
                                if (!StringUtils.isEmpty(device.ssid)) {
                                    break;
                                }
                                TimeUtils.sleep(50);
                            }
                        }
                    }
                    // Without an ssid after the wait the attempt ends with code 3.
                    if(StringUtils.isEmpty(device.ssid)){
                        VLog.i(TAG, "sid empty" + device);
                        return 3;
                    }

                    if(!VApplication.getApplication().isUseWifiApConnect()) {
                        //断开智联
                        HicarServiceMgr.getInstance().disConnectHicar();
                    }

                    //已连上wifi，但没完成p2p链接
                    if (!StringUtils.isEmpty(device.getSsid()) && wifiHandler.isConnected2Wifi(device.getSsid())
                            && wifiHandler.isConnected(device)) {
                        initDeviceBaseInfo(true);
                        return 0;
                    }

                    VLog.i(TAG, "connectToWifi start");
                    if(!StringUtils.isEmpty(device.getSsid()) && isConnecting){
                        result = wifiHandler.connectToWifi();
                        if(result != 0) {
                            return result;
                        }
                    }
                    long beginTimeStamp = System.currentTimeMillis();
                    long retryConnectBeginTime = System.currentTimeMillis();
                    // Checks the link every 50 ms for up to 60 s and issues connectToWifi again
                    // once more than 3 s have passed since the last try. Example: retries at about
                    // 3.05 s and 6.1 s. A nonzero connect result ends the wait with that code.
                    while (System.currentTimeMillis() - beginTimeStamp < CONNECT_TIME_OUT && isConnecting) {
                        VLog.i(TAG, "app wifi don't connected, wait " + (System.currentTimeMillis() - beginTimeStamp));
                        if (wifiHandler.isConnected(device)) {
                            VLog.i(TAG, "connectToWifi end");
                            initDeviceBaseInfo(true);
                            return 0;
                        }

                        if (System.currentTimeMillis() - retryConnectBeginTime > 3 * 1000 && isConnecting) {
                            retryConnectBeginTime = System.currentTimeMillis();
                            result = wifiHandler.connectToWifi();
                            if (result != 0) {
                                return result;
                            }
                        }
                        TimeUtils.sleep(50);
                    }
                }catch(Exception ex) {
                    VLog.e(TAG, "connect wifi exception.", ex);
                }
                // 超时、取消或异常
                return -1;
            }

            protected void handleConnectApResult(Integer result) {
                if(result != 0){
                    isConnecting = false;
                    connectFail(result);
                }
            }
        };
    }

    @Override
    public boolean msgArrival(int what, Object obj) {
        // Both phone-internet loss and device power-off are handled as a disconnection; returning
        // false lets other observers get the message too.
        switch (what){
            case GlobalMsgID.PHONE_INTERNET_DISCONNECT:
            case GlobalMsgID.DEVICE_POWEROFF_MSG:
                onDisconnection();
                break;
            default:
                break;
        }
        // 不拦截消息，返回false
        return false;
    }

    /**
     * Starts the drive-data download unless turned off, and the camera-log timer. Each listener
     * then gets connected, or connectOnFial(0) when cancelled, and is removed; the
     * connection-state helper is told last.
     */
    private synchronized void connectSuccess() {
        LogcatUtils.printStack(TAG, "connectSuccess");
        if(!CommContast.notSportJourneyData) {
            DeviceDataMgr.getInstance().downloadDriveData(device);
        }
        DeviceDataMgr.getInstance().downloadCameraLogTimer(device);
        for (Iterator<IWifiP2PConnectListener> iterator = listIWifiP2PConnectListener.iterator();iterator.hasNext();) {
            IWifiP2PConnectListener listener = iterator.next();
            if (!isCancel) {
                listener.connected(device);
            } else {
                listener.connectOnFial(0);
            }
            iterator.remove();
        }
        DeviceConnectStateUtil.getInstance().connected(device);
    }

    public void connectFail(){
        connectFail(0);

    }

    /**
     * Clears the device's connected flag and stops the camera-log download. Each waiting listener
     * gets the reason and is removed; with no listeners only those two steps happen. The
     * no-argument overload passes reason 0.
     */
    public synchronized void connectFail(int reason) {
        if(device != null) {
            device.isConnected = false;
        }
        DeviceDataMgr.getInstance().stopDownCameraLog();
        VLog.i(TAG, "listIWifiP2PConnectListener.size():" + listIWifiP2PConnectListener.size());
        for (Iterator<IWifiP2PConnectListener> iterator = listIWifiP2PConnectListener.iterator();iterator.hasNext();) {
            IWifiP2PConnectListener iWifiP2PConnectListener = iterator.next();
            iWifiP2PConnectListener.connectOnFial(reason);
            iterator.remove();
        }
    }

    /**
     * Registers a listener without starting an attempt; it is told about the next success or
     * failure, and duplicates are skipped.
     */
    public void addIWifiP2PConnectListener(final IWifiP2PConnectListener listener){
        if(!listIWifiP2PConnectListener.contains(listener)){
            this.listIWifiP2PConnectListener.add(listener);
        }
    }

    public void onDestroy() {

    }

    /**
     * Does nothing in car mode, and nothing when ignoreEnable is false and the service is already
     * alive. Otherwise it enables the service and stops it before starting it, so a running
     * instance is restarted.
     */
    public static void startShakeHandsService(boolean ignoreEnable) {
        if (VApplication.getApplication().isCar()) {
            return;
        }
        if (!ignoreEnable) {
            if (ShakeHandsServicePlugin.isALive) {
                return;
            }
        }

        ShakeHandsServicePlugin.setEnable(true);
        Intent intent = new Intent(VApplication.getContext(), ShakeHandsServicePlugin.class);
        VApplication.getContext().stopService(intent);
        VApplication.getContext().startService(intent);

    }


    /**
     * The enable flag is cleared before the stop request.
     */
    public static void stopShakeHandsService() {
        ShakeHandsServicePlugin.setEnable(false);
        Intent intent = new Intent(VApplication.getContext(), ShakeHandsServicePlugin.class);
        VApplication.getContext().stopService(intent);
    }
}
