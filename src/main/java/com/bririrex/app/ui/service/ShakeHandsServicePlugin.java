/*
 * Keeps the session with the currently connected device alive by sending a mail command every 3000
 * ms on a one-thread scheduler. It counts consecutive failures for the main device and for each
 * associated device, and ends the session on repeated failures or on particular fault codes. It
 * also keeps a static map of per-device TCP transports for quick messages; transports are created
 * for connected devices that support the feature and are started or stopped according to the
 * static shakeHandSwitch flag. onCreate needs a current connected device, or the service stops
 * itself. Message observers rebuild the transport map when associations change, and device state
 * callbacks start or stop the service through P2PManager.
 */
package com.bririrex.app.ui.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.cam.ddpplugins50pro.R;
import com.huawei.hicarsdk.util.CommonUtils;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.GlobalConfig;
import com.bririrex.app.sdk.GlobalMsgID;
import com.bririrex.app.sdk.api.AbsApi;
import com.bririrex.app.sdk.api.QuickMsgHandler;
import com.bririrex.app.sdk.api.RemoteOptor;
import com.bririrex.app.sdk.bz.devmgr.IDeviceStateListener;
import com.bririrex.app.sdk.bz.devmgr.handler.FeatureSupportChecker;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.framework.IMsgObserver;
import com.bririrex.app.sdk.transport.constant.NetworkContast;
import com.bririrex.app.sdk.transport.impl.tcp.TcpTransport;
import com.bririrex.app.sdk.transport.model.ConnInfo;
import com.bririrex.app.sdk.transport.model.RspMsg;
import com.bririrex.app.sdk.utils.LogcatUtils;
import com.bririrex.app.sdk.utils.SystemUtils;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.VRunnable;
import com.bririrex.app.sdk.utils.bean.VTask;
import com.bririrex.app.ui.util.VToast;
import com.bririrex.app.ui.util.p2p.P2PManager;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ShakeHandsServicePlugin extends Service implements IDeviceStateListener, IMsgObserver {

    private static final String TAG = "ShakeHandsServicePlugin";

    private NotificationManager notifyMgr;
    private String channelId;
    private String channelName;

    private Device dev;
    private ScheduledExecutorService exec;

    /**
     * Poll interval in milliseconds. It is also added to conDuration on each tick, so 100 ticks
     * make 300000 ms.
     */
    private static final int MAIL_CHECK_FRE = 3000;

    /**
     * Static switch. When it is false the timer still checks the connection but skips polling.
     */
    private static boolean shakeHandSwitch;
    /**
     * Static map shared with the static setQuickTransportEnable. It is keyed by Device, so lookups
     * depend on Device equality.
     */
    private static HashMap<Device, TcpTransport> quickTransports = new HashMap<Device, TcpTransport>();

    /**
     * Consecutive failure count per associated device. It is reset to 0 on success or after the
     * threshold fires.
     */
    private HashMap<Device, Integer> aDevErrnums = new HashMap<>();
    /**
     * Consecutive failure count for the main device. It is reset on success, after passing 3, and
     * when the timer starts.
     */
    private int errNum = 0;
    private long conDuration = 0;
    public static boolean isDisconnect = false;

    /**
     * Volatile so other threads see it. Each timer tick sets it true and stopTimer sets it false.
     */
    public static volatile boolean isALive = false;
    @Override
    public IBinder onBind(Intent intent) {
        
        // Started service only; binding is not supported.
        return null;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        VLog.i(TAG, "ShakeHandsServicePlugin onCreate");
        
        // The notification manager is fetched only in debug mode, and onDestroy uses it only under
        // the same flag.
        if (GlobalConfig.IS_DEBUG_MODE) {
            notifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // If the app is not initialized or devMgr is null, the service keeps running with no timer
        // and no registrations.
        if (VApplication.getApplication().isInited && AppLib.getInstance().devMgr != null) {
            this.dev = AppLib.getInstance().devMgr.getCurConnectDev();
            if (dev == null) {
                stopSelf();
                return;
            }

            // Transports must be in the map before startMailMsgTimer calls setEnable(true), which
            // starts them.
            updateQuickTransports(dev);
            startMailMsgTimer();
            // These registrations are undone in unregisterDevMgr.
            AppLib.getInstance().phoneMgr.register(GlobalMsgID.PHONE_AP_DEVICE_WIFI_CONN_FAILED, this);
            AppLib.getInstance().phoneMgr.register(GlobalMsgID.PHONE_AP_DEVICE_WIFI_CONN_SUCCESS, this);
            AppLib.getInstance().devMgr.register(GlobalMsgID.DEVICE_ASSOCIATION_DEV_CONNECT_STATUS_CHANGE, this);
            AppLib.getInstance().devMgr.registerDeviceStateListener(this);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);
    }
    
    // 初始化所有连接设备的快速传输通道
    private void updateQuickTransports(Device dev) {
        // The main device goes first, then each associated device. A device keeps or gets a
        // transport only while it is connected and supports quick transport.
        initDeviceQuickTransport(dev);
        // 关联设备也要初始化
        for (Device assdev : dev.associationdevList) {
            initDeviceQuickTransport(assdev);
        }
        
        // 释放断开的快速传输连接
        List<Device> delQucikTansdev = new LinkedList<Device>();
        // Stale devices are gathered into a separate list because removing keys while iterating
        // the key set would throw ConcurrentModificationException.
        for (Device qdev : quickTransports.keySet()) {
            if (qdev.equals(dev) || dev.associationdevList.contains(qdev)) {
                continue;
            }
            delQucikTansdev.add(qdev);
        }
        for (Device qdev : delQucikTansdev) {
            if (!quickTransports.containsKey(qdev)) return;
            // A running transport is stopped before it is dropped from the map.
            if (quickTransports.get(qdev).isRunning()) quickTransports.get(qdev).stop(true);
            quickTransports.remove(qdev);
        }
    }
    
    private void initDeviceQuickTransport(Device dev){
        if (dev.isConnected && FeatureSupportChecker.isSupportQuickTransport(dev)) {
            // An existing transport is kept, so repeated calls never create duplicates.
            if (quickTransports.containsKey(dev))
                return;
            
            TcpTransport tcpt = new TcpTransport();
            tcpt.setDataHandler(new QuickMsgHandler(dev));
            // Blocking mode. The transport is only created here; setQuickTransportEnable
            // initializes and starts it later.
            tcpt.enableNio(false);
            quickTransports.put(dev, tcpt);
        } else {
            if (!quickTransports.containsKey(dev))
                return;
            
            if (quickTransports.get(dev).isRunning()) quickTransports.get(dev).stop(true);
            quickTransports.remove(dev);
        }
    }
    
    private void startMailMsgTimer() {
        // The switch is set before scheduling, so the first tick at delay 0 already polls.
        setEnable(true);
        exec = Executors.newScheduledThreadPool(1);
        // With fixed delay, each tick starts 3000 ms after the previous one ends, so a slow
        // synchronous poll pushes the next tick back instead of overlapping it.
        exec.scheduleWithFixedDelay(new Runnable() {

            @Override
            public void run() {
                isALive = true;
                // If the device dropped, teardown runs on the timer thread itself.
                if (!dev.isConnected) {
                    shakeHandsInterrupt(false);
                    return;
                }
                
                // Counts scheduled intervals, not measured elapsed time.
                conDuration = conDuration + MAIL_CHECK_FRE;
                if (shakeHandSwitch) {
                    pollMailBox();
                    // Restarts any transport that stopped; transports already running are skipped.
                    setQuickTransportEnable(true);
                    
                    // 连接五分钟更新一下录像信息
                    if (conDuration >= 300000) {
                        conDuration = 0;
                        AppLib.getInstance().localResMgr.downMgr.update(dev); 
                        AppLib.getInstance().devMgr.queryDeviceTrackInfo(dev);
                    }
                }
            }
        }, 0, MAIL_CHECK_FRE, TimeUnit.MILLISECONDS);
        errNum = 0;
        conDuration = 0;
        VLog.i(TAG, "start mail box check ");
    }

    protected void pollMailBox() {
        // Throwable is caught so nothing escapes run(); an exception escaping a
        // scheduleWithFixedDelay task would cancel all later executions.
        try {
            // A synchronous call that blocks the timer thread until the reply arrives.
            RspMsg rsp = RemoteOptor.synSendCtrlCmd(dev, AbsApi.MAIL_CMD, null);
            if (rsp.faultNo != 0) {
                errNum++;
                VLog.i(TAG, "continuation connect fail errNum rsp.errorCode: " + errNum + " " + rsp.faultNo);
                // For this fault code a re-auth is tried. Two of its return values end the
                // session, and one of them also shows a rejection toast.
                if (rsp.faultNo == 1996488765) {
                    int ret = AppLib.getInstance().devMgr.reAuthOnSessionTimeOut(dev, 0, false);
                    if (ret == 1996488784 || ret == 1996488789) {
                        if(ret == 1996488789){
                            VToast.makeShort(R.string.device_msg_login_rejectee);
                        }
                        shakeHandsInterrupt(true);
                        return;
                    }
                } else if (rsp.faultNo == 1996488770) {
                    shakeHandsInterrupt(true);
                    AppLib.getInstance().devMgr.notifyMessage(GlobalMsgID.DEVICE_OTHER_USER_LOGIN, dev);
                }
                // Failures 1 to 3 only log. The 4th resets the counter, and the session survives
                // only if checkRemoteServiceAlive reports true.
                if (errNum > 3) {
                    errNum = 0;
                    if (CommonUtils.checkRemoteServiceAlive(VApplication.getContext())) {
                        VLog.i(TAG, "receiveMailBox errNum>3,continue");
                    } else {
                        shakeHandsInterrupt(true);
                    }
                }
                // A failed main poll skips the associated-device checks for this tick.
                return;
            } else {
                errNum = 0;
            }

            // 判断关联设备状态
            for (Device assdev : dev.associationdevList) {
                VLog.v(TAG, "assdev.isConnected = " + assdev.isConnected + ", assdev.isOnLine = " + assdev.isOnLine);
                if (assdev.isConnected) {
                    rsp = RemoteOptor.synSendCtrlCmd(assdev, AbsApi.MAIL_CMD, null);
                    if (rsp.faultNo != 0) {
                        if (rsp.faultNo == 1996488765) {
                            // A re-auth is attempted, but the reply still counts as a failure
                            // below.
                            AppLib.getInstance().devMgr.reAuthOnSessionTimeOut(assdev, 0, true);
                        }

                        // A missing entry counts as 0, so the first failure stores 1.
                        int assDevErrNum = (aDevErrnums.containsKey(assdev) ? aDevErrnums.get(assdev) : 0) + 1;
                        aDevErrnums.put(assdev, assDevErrNum);
                        VLog.v(TAG, "i = " + assDevErrNum);
                        // On the 4th consecutive failure the associated device is marked
                        // disconnected and observers are told through its parent.
                        if (assDevErrNum > 3) {
                            LogcatUtils.printStack(TAG, dev);
                            assdev.isConnected = false;
                            assdev.disConnected();

                            // 通知关联状态开关
                            AppLib.getInstance().devMgr
                                    .notifyMessage(GlobalMsgID.DEVICE_ASSOCIATION_DEV_CONNECT_STATUS_CHANGE, assdev.getParentDev());
                            // 当前操作是关联设备,切换到主设备并通知连接状态
                            if (dev.getCurOprDev() == assdev) {
                                assdev.associatDevSwitchDev();
                                AppLib.getInstance().devMgr.notifyMessage(GlobalMsgID.DEVICE_POWEROFF_MSG, assdev);
                            }
                            // Reset so that counting starts fresh if the device reconnects.
                            aDevErrnums.put(assdev, 0);
                        }
                    } else {
                        aDevErrnums.put(assdev, 0);
                    }
                }
            }
        } catch (Throwable e) {
            VLog.e(TAG, e);
        }
    }

    private void shakeHandsInterrupt(boolean tip) {
        VLog.i(TAG, "-------------------------------------shakeHandsInterrupt ----------------------------");
        // Order: P2P disconnect, then the device manager, then the timer and transports, then the
        // service itself. onDestroy calls stopTimer again, which skips the shutdown because exec
        // is already null.
        P2PManager.getInstance().onDisconnection();
        AppLib.getInstance().devMgr.deviceDisconnected(dev);
        stopTimer();
        stopSelf();
    }

    private void stopTimer() {
        if (exec != null) {
            // shutdown blocks further ticks, but a tick in progress finishes, including one that
            // called this method.
            exec.shutdown();
            exec = null;
            VLog.i(TAG, "stop mailBox Msg Timer .");
        }
        // Transports are stopped before the map is cleared, so none stay running without a
        // reference.
        setQuickTransportEnable(false);
        quickTransports.clear();
        isALive = false;
    }

    /**
     * Static so code outside the service can toggle polling. It also starts or stops every
     * transport in the map.
     */
    public static void setEnable(boolean shakeHandSwitch) {
        VLog.i(TAG, "setEnable:" + shakeHandSwitch);
        ShakeHandsServicePlugin.shakeHandSwitch = shakeHandSwitch;
        ShakeHandsServicePlugin.setQuickTransportEnable(shakeHandSwitch);
    }
    
    private static void setQuickTransportEnable(final boolean enable) {
        // An enable on the main thread is handed to a VRunnable that calls this method again off
        // the main thread. A disable runs on the caller's thread.
        if (enable && SystemUtils.isInMainThread()) {
            new VRunnable("setQuickTransportEnable") {
                @Override
                public void vrun() {
                    ShakeHandsServicePlugin.setQuickTransportEnable(enable);
                }
            }.start();
            return;
        }
        
        try {
            if (quickTransports == null || quickTransports.isEmpty())
                return;
            
            for (Device dev : quickTransports.keySet()) {
                TcpTransport tcpt = quickTransports.get(dev);
                if (tcpt == null) continue;
                if (enable) {
                    // Disconnected devices and running transports are skipped, so repeated enables
                    // do not restart a transport.
                    if (!dev.isConnected || tcpt.isRunning()) continue;
                    // Connects to the device's IP address on the control port.
                    ConnInfo conn = new ConnInfo();
                    conn.ipAddr = dev.ipAddrStr;
                    conn.port = NetworkContast.ctrlPort;
                    tcpt.init(conn);
                    tcpt.start();
                } else {
                    if (tcpt.isRunning()) tcpt.stop(true);
                }
            }
        } catch (Exception e) {
            VLog.e(TAG, e);
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception here is logged with a fixed message, and the remaining steps in the try
        // block are skipped.
        try {
            unregisterDevMgr();
            stopTimer();
            // Notification channels exist from API 26 onward.
            if (GlobalConfig.IS_DEBUG_MODE && Build.VERSION.SDK_INT >= 26) {
                notifyMgr.deleteNotificationChannel(channelId);
            }
        } catch (Exception e) {
            VLog.i(TAG, "ShakeHandsServicePlugin unregister exception");
        }

        isDisconnect = false;
        VLog.i(TAG, "onDestroy");
    }
    
    private void unregisterDevMgr(){
        // The background step detaches this observer from phoneMgr and devMgr and removes the
        // state listener. doUnregister returns null, so onUnregisterDone receives null.
        new VTask() {
            
            @Override
            protected Object doBackground(Object p) {
                return doUnregister(p);
            }
            
            @Override
            protected void doPost(Object res) {
                onUnregisterDone((Integer)res);
            }
            
            protected Integer doUnregister(Object p){
                AppLib.getInstance().phoneMgr.unRegister(ShakeHandsServicePlugin.this);
                AppLib.getInstance().devMgr.unRegister(ShakeHandsServicePlugin.this);
                AppLib.getInstance().devMgr.unRegisterDeviceStateListener(ShakeHandsServicePlugin.this);
                return null;
            }
            
            protected void onUnregisterDone(Integer errno){
            }
        };
    }
    
    @Override
    public boolean msgArrival(int what, Object obj) {
        // An association change rebuilds the transports. Both Wi-Fi results fall through to
        // setEnable(true), which resumes polling and transports.
        switch (what) {
            case GlobalMsgID.DEVICE_ASSOCIATION_DEV_CONNECT_STATUS_CHANGE:{
                updateQuickTransports(dev);
                break;
            }
            case GlobalMsgID.PHONE_AP_DEVICE_WIFI_CONN_FAILED :
                
            case GlobalMsgID.PHONE_AP_DEVICE_WIFI_CONN_SUCCESS : 
                setEnable(true);
                break;
        }
        // Returns false for every message.
        return false;
    }
    
    @Override
    public void disconnected(Device dev) {
        // A disconnect of any device stops the service through P2PManager.
        P2PManager.stopShakeHandsService();

    }
    
    @Override
    public void connected(Device dev) {
        // A connect starts the service through P2PManager with false as the argument.
        P2PManager.startShakeHandsService(false);
    }
}
