/*
 * Connects this app to a car head unit through the HiCar SDK and, once connected, sets up the
 * device that the rest of the app talks to. Control runs initHicar, then the registered
 * eventCallBack, then connectCar, then requestCallBack on a ConnectResponse, then openChannel,
 * then requestCallBack on an OpenChannelResponse. The last step brings up AppLib and P2PManager
 * and starts listening for car data reports. The flags isHicarConnected and isHicarConnecting and
 * the retry counter tryConnectTime are shared by every step of that chain. clearRes and
 * disConnectDevice tear state down again, on the main thread where P2PManager is touched.
 */
package com.bririrex.app.ui.hicar;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.huawei.hicarsdk.capability.attributes.CarAttributes;
import com.huawei.hicarsdk.capability.attributes.CarAttributesMgr;
import com.huawei.hicarsdk.capability.carservice.CarCommandMgr;
import com.huawei.hicarsdk.capability.carservice.CarDataReport;
import com.huawei.hicarsdk.capability.carservice.ConnectResponse;
import com.huawei.hicarsdk.capability.carservice.OpenChannelResponse;
import com.huawei.hicarsdk.capability.response.CarEventListener;
import com.huawei.hicarsdk.capability.response.RequestCallBack;
import com.huawei.hicarsdk.capability.response.Response;
import com.huawei.hicarsdk.capability.supportplugin.HiCarCallback;
import com.huawei.hicarsdk.capability.supportplugin.HiCarCallbackMgr;
import com.huawei.hicarsdk.capability.supportplugin.PluginListener;
import com.huawei.hicarsdk.event.callback.EventCallBack;
import com.huawei.hicarsdk.exception.RemoteServiceNotRunning;
import com.huawei.hicarsdk.util.CommonUtils;
import com.huawei.smarthome.plugin.communicate.PluginOauthMgr;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.GlobalMsgID;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.bz.hicar.HicarSdkMgr;
import com.bririrex.app.sdk.bz.phone.bs.StorageMgr;
import com.bririrex.app.sdk.bz.statistics.StatisticsEvent;
import com.bririrex.app.sdk.bz.statistics.StatisticsMgr;
import com.bririrex.app.sdk.sharedata.VParams;
import com.bririrex.app.sdk.utils.OSUtils;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.ui.util.p2p.P2PManager;

import org.json.JSONArray;

public class HicarServiceMgr {
    /**
     * Lazily created singleton; volatile so the double-checked locking in getInstance publishes a
     * fully built object.
     */
    private static volatile HicarServiceMgr instance;
    private static final String TAG = "HicarServiceMgr";
    private Context mContext;
    private HicarServiceHandler serviceHandler;
    /**
     * Retry counter shared by the connect and open-channel stages. It is reset to 1 when initHicar
     * starts and when connectCar succeeds, so each stage counts its own attempts.
     */
    private int tryConnectTime = 1;
    public boolean isHicarConnected = false;
    /**
     * Set while a connection chain is in flight, so that a second initHicar call returns early
     * instead of starting a parallel chain.
     */
    public boolean isHicarConnecting = false;
    /**
     * Tag passed to serviceHandler.isRepeatedTag so repeated initHicar calls can be detected.
     */
    private String initHicar = "initHicar";
    public Handler mainThread = new Handler(Looper.getMainLooper());

    /**
     * Single callback for both connectCar and openChannel; the runtime type of the result tells
     * which stage answered.
     */
    private RequestCallBack requestCallBack = new RequestCallBack() {
        @Override
        public void onResult(Object result) {
            VLog.i(TAG, "requestCallBack onResult:"+result);
            if (result instanceof ConnectResponse) {
                ConnectResponse response = (ConnectResponse) result;
                if (response.getErrorCode() == 0) {
                    tryConnectTime = 1;
                    openChannel(VApplication.getContext());
                } else {
                    VLog.i(TAG, "CarCommandMgr connectCar:" + response.getModel() + " " + response.getErrorCode());
                    //重试连接
                    if (tryConnectTime >= 5 || (isHicarConnected && !CommonUtils.checkRemoteServiceAlive(mContext))) {
                        isHicarConnecting = false;
                        connectCarStatus(false);

                        return;
                    }
                    // SystemClock.sleep blocks whichever thread delivers this callback for the
                    // whole delay.
                    SystemClock.sleep(tryConnectTime * 2000);
                    tryConnectTime++;
                    VLog.i(TAG, "connectCar tryConnectTime:" + tryConnectTime);
                    connectCar(mContext);
                }
            }else if (result instanceof OpenChannelResponse) {
                OpenChannelResponse response = (OpenChannelResponse) result;
                VLog.i(TAG, "OpenChannelResponse ok");
                if (response.getErrorCode() == 0) {
                    isHicarConnected = true;
                    isHicarConnecting = false;
                    String channelIp = response.getChannelInfo().replace(":80","");
                    VLog.i(TAG,"channelInfo:"+ OSUtils.getAnonymityLog(channelIp,6));

                    PluginOauthMgr.pluginDevice.deviceIp = channelIp;
                    // First successful channel only: initializes the app library and P2P layer
                    // that the steps below rely on.
                    if (!AppLib.getInstance().isInit()){
                        serviceHandler.hasExternalStoragePermission(mContext);
                        AppLib.getInstance().appContext = VApplication.getContext();
                        AppLib.getInstance().firstInit();
                        VApplication.getApplication().isInited = true;
                        P2PManager.getInstance().init(mContext);
                    }
                    initDevice();
                    P2PManager.getInstance().initTimeChangeReceiver();
                    P2PManager.getInstance().device.setIpAddr(channelIp);

                    // When the channel mode is unsupported, requests go over Wi-Fi and the
                    // connected handling (OAuth and base info) is not run.
                    if (OSUtils.isUnSupportHicarChannelMode(mContext, true)) {
                        VLog.v(TAG, "UnSupportHicarChannelMode");
                        //没有HiCar channel，走 wifi
                        if (P2PManager.getInstance().wifiHandler != null) {
                            P2PManager.getInstance().wifiHandler.forceUseWifiSendRequest();
                        }
                    } else {
                        connectCarStatus(true);
                    }
                    initListenCarReportData();
                    getDeviceWifiInfo();
                    StatisticsMgr.getInstance().statisticEvent(StatisticsEvent.SMARTHOME_PULL,mContext);
                    } else {
                    VLog.i(TAG, "CarCommandMgr openChannel:" + response.getChannelInfo() + " " + response.getErrorCode());
                    // The open-channel stage allows up to ten attempts, with waits of 2 to 18 s,
                    // because tryConnectTime was reset to 1 after the connect succeeded.
                    if (tryConnectTime >= 10 || (isHicarConnected && !CommonUtils.checkRemoteServiceAlive(mContext))) {
                        isHicarConnecting = false;
                        connectCarStatus(false);
                        return;
                    }
                    SystemClock.sleep(tryConnectTime * 2000);
                    tryConnectTime++;
                    VLog.i(TAG, "openChannel tryConnectTime:" + tryConnectTime);
                    openChannel(VApplication.getContext());
                    }
                }
            }
    };

    /**
     * Receives the result of initHiCarCallbackConnector. Bundle.getInt returns 0 for a missing
     * key, so a bundle without "errorCode" is treated as success and starts connectCar.
     */
    EventCallBack eventCallBack = new EventCallBack() {
        @Override
        public void onResult(Bundle bundle) {
            VLog.i(TAG, "EventCallBack : " + bundle +" ,"+ bundle.getInt("errorCode")+" ,"+bundle.getString("errorDes"));
            if (bundle.getInt("errorCode")!=0){
                isHicarConnected = false;
                isHicarConnecting = false;
            }else {
                connectCar(mContext);
            }
        }
    };

    /**
     * Wires the SDK's device-message callback to reportDeviceMsg and fixes the cache path before
     * any caller can use the instance.
     */
    public HicarServiceMgr() {
        mContext = VApplication.getContext();
        serviceHandler = new HicarServiceHandler();
        HicarCardMgr.getInstance().mContext = mContext;
        HicarSdkMgr.getInstance().msgCallBack = (array,device)->{
            reportDeviceMsg((JSONArray) array,device);
        };

        StorageMgr.initDirectoryUrl();

        // Moves the HiCar cache from internal to external storage by swapping the leading "/data".
        // With an external root of "/sdcard", "/data/x" becomes "/sdcard/x".
        if (StorageMgr.CACHE_HICAR_PATH.startsWith("/data")) {
            String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            StorageMgr.CACHE_HICAR_PATH =  StorageMgr.CACHE_HICAR_PATH.replaceFirst("/data", sdPath);
        }
    }

    public static HicarServiceMgr getInstance() {
        if (instance == null) {
            synchronized (HicarServiceMgr.class) {
                if (instance == null) {
                    instance = new HicarServiceMgr();
                }
            }
        }
        return instance;
    }

    /**
     * Listener handed to the SDK in initHicar. Only callback does work, taking a snapshot; query
     * always answers null.
     */
    HiCarCallback hiCarCallback = new HiCarCallback(new PluginListener() {
        @Override
        public void disconnect() {
            VLog.i(TAG, "HiCar 结束时回调 ");
        }

        @Override
        public void callback(Bundle bundle) {
            VLog.i(TAG, "HiCar给插件回调方法 "+bundle);
            snapshoot();

        }

        @Override
        public void removeCard(int id) {
            VLog.i(TAG, "删除卡片id = " + id);
        }

        @Override
        public Bundle query(String path, Bundle values) {
            return null;
        }
    });

    /**
     * Starts only after privacy consent, and only when the plugin device id is empty or matches
     * the SDK's device id. After clearRes sets the SDK id to null, a non-empty plugin id never
     * matches, so the connection is skipped.
     */
    public void initHicar() {
        if (HicarSdkMgr.getInstance().isAgreedPrivacy &&(StringUtils.isEmpty(PluginOauthMgr.pluginDevice.deviceId) || (PluginOauthMgr.pluginDevice.deviceId.equals(HicarSdkMgr.getInstance().deviceId)))){
            boolean isReapted = serviceHandler.isRepeatedTag(initHicar);
            VLog.i(TAG, "initHicar start Connecting:"+isHicarConnecting+" Connected:"+isHicarConnected+" moreRun:"+isReapted);
            if (isReapted || isHicarConnecting) {
                return;
            }
            isHicarConnecting = true;
            tryConnectTime = 1;
            // A stale connected flag whose remote service has died is cleared here, and this call
            // ends without reconnecting.
            if (isHicarConnected && !CommonUtils.checkRemoteServiceAlive(mContext)) {
                isHicarConnected = false;
                isHicarConnecting = false;
                VLog.i(TAG, "initHicar unAlive return");
                return;
            }
            try {
                if (AppLib.getInstance().devMgr != null){
                    AppLib.getInstance().devMgr.notifyMessage(GlobalMsgID.DEVICE_CONNECT_START,null);
                }
                // Registers the plugin listener and eventCallBack; the connection chain continues
                // in eventCallBack.
                HiCarCallbackMgr.getInstance().initHiCarCallbackConnector(mContext, mContext.getPackageName(),
                        "com.cam.ddpplugins50pro", hiCarCallback,eventCallBack);
            } catch (RemoteServiceNotRunning remoteServiceNotRunning) {
                remoteServiceNotRunning.printStackTrace();
                isHicarConnected = false;
                isHicarConnecting = false;
            }
        }else {
            VLog.i(TAG, "initHicar SdkMgrdeviId:"+OSUtils.getAnonymityLog(HicarSdkMgr.getInstance().deviceId)+" pluginDevice.deviId:"+OSUtils.getAnonymityLog(PluginOauthMgr.pluginDevice.deviceId)+" isAgreedPrivacy:"+HicarSdkMgr.getInstance().isAgreedPrivacy);
        }
    }

    //清空资料
    public void clearRes(){
        // Clears the stored device tag and the SDK device id and resets every connection flag so
        // the next initHicar starts fresh. The P2P disconnect is posted to the main thread.
        VParams.putParam("device_id_tagstring","");
        HicarSdkMgr.getInstance().deviceId = null;
        tryConnectTime = 1;
        isHicarConnected = false;
        isHicarConnecting = false;
        HicarCardMgr.getInstance().removeCards();
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                P2PManager.getInstance().onDisconnection();
            }
        });
    }

    /**
     * Setting the plugin tag before each command keeps the SDK request addressed to the same
     * plugin name used at registration.
     */
    public void connectCar(Context context) {
        HiCarCallbackMgr.getInstance().setTag("com.cam.ddpplugins50pro");
        CarCommandMgr.getInstance().connectCar(context, requestCallBack);
    }

    private void openChannel(Context context) {
        HiCarCallbackMgr.getInstance().setTag("com.cam.ddpplugins50pro");
        CarCommandMgr.getInstance().openChannel(context, "request car service", requestCallBack);
    }

    public void snapshoot() {
        serviceHandler.snapshoot(mContext);
    }

    /**
     * Only the connected case has an action: it starts OAuth and loads the device base info.
     */
    private void connectCarStatus(boolean isConnected) {
        if (isConnected) {
            handleHicarConnect();
        }
    }

    /**
     * Hands the plugin device to P2PManager right away. The car id arrives later, asynchronously,
     * into deviceUdId.
     */
    private void initDevice() {
        VLog.i(TAG, "initDevice");
        P2PManager.getInstance().initDevice(PluginOauthMgr.pluginDevice);
        CarAttributesMgr.getInstance().getCarAttributes(mContext, new RequestCallBack<CarAttributes>() {
            @Override
            public void onResult(CarAttributes carAttributes) {
                VLog.i(TAG, "getCarAttributesid:" + OSUtils.getAnonymityLog(carAttributes.getId()));
                PluginOauthMgr.pluginDevice.deviceUdId = carAttributes.getId();
            }
        });
    }

    /**
     * Messages for a missing device, or one without a serial number, are logged and dropped.
     */
    public void reportDeviceMsg(JSONArray msgList,Device device) {
        if (device == null || device.sn==null) {
            VLog.i(TAG, "reportDeviceMsg error sn is null,"+ device);
            return;
        }
        serviceHandler.reportDeviceMsg(mContext, msgList,device);
    }

    private void handleHicarConnect() {
        PluginOauthMgr.getInstance().initOauth(VApplication.getApplication());
        P2PManager.getInstance().initDeviceBaseInfo(true);
    }

    public void disConnectHicar(){
        CarCommandMgr.getInstance().sendCommand(mContext, "disconnect_hicar", new RequestCallBack<Response>() {
            @Override
            public void onResult(Response response) {
                VLog.i(TAG, "sendCommand:"+response.getErrorCode()+" "+response.getErrorDesc());
            }
        });
    }

    /**
     * Asks the car side for Wi-Fi details; the answer comes back through the report listener set
     * up in initListenCarReportData.
     */
    public void getDeviceWifiInfo(){
        CarCommandMgr.getInstance().sendCommand(mContext, "get_wifiInfo", new RequestCallBack<Response>() {
            @Override
            public void onResult(Response response) {
                VLog.i(TAG, "sendCommand:"+response.getErrorCode()+" "+response.getErrorDesc());
            }
        });
    }

    /**
     * Parses "WifiInfo:" reports as comma-separated fields. Field 0 is the SSID and field 1 the
     * password; with eight or more fields, fields 2 to 7 give model, MAC, UUID, serial, display
     * version and version. For example, "WifiInfo:Home,pw1" updates only SSID and password, and
     * only if either differs from the stored device.
     */
    private void initListenCarReportData(){
        CarCommandMgr.getInstance().listenCarReportData(VApplication.getContext(), new RequestCallBack<Response>() {
            @Override
            public void onResult(Response connectResponse) {
                VLog.v(TAG, "listenCarReportData call:"+connectResponse.getErrorCode());
            }
        }, new CarEventListener<CarDataReport>() {
            @Override
            public void onListener(CarDataReport carDataReport) {
                // carDataReport is checked for null before it is dereferenced.
                if (carDataReport == null) {
                    return;
                }
                String carData = carDataReport.getCarReportData();

                if (TextUtils.isEmpty(carData)) {
                    return;
                }
                if (carData.startsWith("WifiInfo:")){
                    String wifiInfo = carData.replace("WifiInfo:","");
                    String [] strings = wifiInfo.split(",");
                    VLog.v(TAG,"listenCarReportData size:"+strings.length);
                    // Also returns once disConnectDevice has nulled the P2P device, so late
                    // reports after a disconnect are ignored.
                    if (strings.length < 2 || P2PManager.device == null) {
                        return;
                    }
                    VLog.i(TAG, "listenCarReportData wifiInfo->" + strings[0]+" pw:"+ OSUtils.getAnonymityLog(strings[1]));
                    if (!strings[0].equals(P2PManager.device.ssid) || !strings[1].equals(P2PManager.device.wifiPwd)){
                        P2PManager.device.setSsid(strings[0]);
                        P2PManager.device.setWifiPwd(strings[1]);
                        VLog.i(TAG,"P2PManager.device:"+P2PManager.device);
                        AppLib.getInstance().devMgr.devDao.update(P2PManager.device);
                    }
                    if (strings.length >= 8){
                        P2PManager.device.setModel(strings[2]);
                        P2PManager.device.setMacAddr(strings[3]);
                        P2PManager.device.setDevUuid(strings[4]);
                        P2PManager.device.setSn(strings[5]);
                        P2PManager.device.setDisplayVersion(strings[6]);
                        P2PManager.device.setVersion(strings[7]);
                        AppLib.getInstance().devMgr.devDao.update(P2PManager.device);
                        // Full device info changed the version fields, so the update info for all
                        // devices is refreshed.
                        AppLib.getInstance().updateMgr.asynUpdateAllUpdateVerInfo(true);

                    }

                }
            }

            @Override
            public void onDisconnect() {

            }
        });
    }

    public void startHicarMarket(Context context){
        serviceHandler.startHicarMarket(context);
    }

    public boolean isInstallApp(Context context,String appPkName){
        return serviceHandler.isInstallApp(context,appPkName);
    }

    /**
     * Runs on the main thread because it finishes activities. It clears the plugin device identity
     * and the P2P device and marks the app as not initialized.
     */
    public void disConnectDevice(){
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                P2PManager.getInstance().onDisconnection();
                PluginOauthMgr.pluginDevice.macAddr = null;
                PluginOauthMgr.pluginDevice.deviceId = null;
                P2PManager.getInstance().device = null;
                VApplication.finishAllActivity();
                VApplication.getApplication().isInited = false;
            }
        });
    }

}
