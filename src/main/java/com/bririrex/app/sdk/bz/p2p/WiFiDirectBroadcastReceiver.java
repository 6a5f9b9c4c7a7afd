/*
 * Turns Android Wi-Fi P2P broadcasts and plain Wi-Fi network-state broadcasts into calls on a
 * DirectActionListener. The owner builds it with a WifiP2pManager, its Channel and the listener,
 * then registers it with the filter from getIntentFilter, so only the five handled actions arrive.
 * onReceive dispatches on the action. The P2P enable state, peer lists and this device's details
 * are forwarded to the listener. P2P connection changes start a connection-info request and write
 * a log line. A Wi-Fi disconnect may be reported to the phone manager.
 */
package com.bririrex.app.sdk.bz.p2p;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;

import com.huawei.hicarsdk.util.CommonUtils;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.GlobalMsgID;
import com.bririrex.app.sdk.bz.devmgr.DirectActionListener;
import com.bririrex.app.sdk.utils.VLog;

public class WiFiDirectBroadcastReceiver extends BroadcastReceiver {
    public static final String TAG = "WiFiDirectBroadcastReceiver";
    private WifiP2pManager mWifiP2pManager;
    private WifiP2pManager.Channel mChannel;
    /**
     * Holds the detailed state from the last NETWORK_STATE_CHANGED_ACTION that carried network
     * info. It is written and read only inside onReceive.
     */
    private NetworkInfo.DetailedState curWifiState;

    private DirectActionListener mDirectActionListener;

    public WiFiDirectBroadcastReceiver(WifiP2pManager manager, WifiP2pManager.Channel channel, DirectActionListener directActionListener) {
        super();
        this.mWifiP2pManager = manager;
        this.mChannel = channel;
        this.mDirectActionListener = directActionListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        VLog.d(TAG, action);
        if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action)) {
            // Report whether Wi-Fi P2P is enabled.
            int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);
            // Any value other than WIFI_P2P_STATE_ENABLED counts as disabled, including the -1
            // default used when the extra is missing.
            if (state == WifiP2pManager.WIFI_P2P_STATE_ENABLED) {// Wifi P2P is enabled
                mDirectActionListener.wifiP2pEnabled(true);
            } else {// Wi-Fi P2P is not enabled
                mDirectActionListener.wifiP2pEnabled(false);
            }
        } else if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {
            // request available peers from the wifi p2p manager. This is an
            // asynchronous call and the listener is notified with a
            // callback on PeerListListener.onPeersAvailable()
            mWifiP2pManager.requestPeers(mChannel, new WifiP2pManager.PeerListListener() {
                @Override
                public void onPeersAvailable(WifiP2pDeviceList peers) {
                    // Runs later, when the manager answers requestPeers, so the listener may get a
                    // peer list twice for one broadcast: first from the extra below, then here.
                    mDirectActionListener.onPeersAvailable(peers.getDeviceList());
                }
            });
            // The list carried in the broadcast extra is forwarded at once, without waiting for
            // the asynchronous reply above.
            WifiP2pDeviceList mPeers = intent.getParcelableExtra(WifiP2pManager.EXTRA_P2P_DEVICE_LIST);
            mDirectActionListener.onPeersAvailable(mPeers.getDeviceList());
        } else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
            // Respond to new connection or disconnections
            NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
            // The connection state is taken from the NetworkInfo in the P2P broadcast, not from a
            // separate query.
            if (networkInfo.isConnected()) {
                // We are connected with the other device, request connection info
                mWifiP2pManager.requestConnectionInfo(mChannel, new WifiP2pManager.ConnectionInfoListener() {
                    @Override
                    public void onConnectionInfoAvailable(final WifiP2pInfo info) {
                    }
                });
                VLog.i(TAG,"已连接p2p设备");
            }else{
                VLog.i(TAG,"与p2p设备已断开连接");
            }
        } else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action)) {
            // The device in the extra describes this phone's own P2P identity and status, and is
            // logged before it is forwarded.
            WifiP2pDevice mDevice = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);
            VLog.i(TAG, mDevice.toString());
            mDirectActionListener.onSelfDeviceAvailable(mDevice);
        }
        else if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            // This is ordinary Wi-Fi network state, not P2P. It arrives only because
            // getIntentFilter also adds NETWORK_STATE_CHANGED_ACTION.
            NetworkInfo networkInfo =
                    (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

            // A broadcast without network info is ignored and leaves curWifiState unchanged.
            if(networkInfo == null){
                return;
            }

            curWifiState = networkInfo.getDetailedState();
            VLog.i(TAG, "P2P NETWORK_STATE_CHANGED_ACTION: "+curWifiState+" isConnected():"+networkInfo.isConnected());

            // Only DISCONNECTED causes an action; every other detailed state is just stored and
            // logged.
            switch (curWifiState){
                //假如手机切换去别的wifi了，标记手机已断开
                case DISCONNECTED:
                    //远程服务不在时，将手机设置为未连接状态
                    if (!CommonUtils.checkRemoteServiceAlive(context)) {
                        // The phone is marked as disconnected from the internet only when
                        // CommonUtils.checkRemoteServiceAlive reports the remote service is not
                        // alive.
                        AppLib.getInstance().phoneMgr.notifyMessage(GlobalMsgID.PHONE_INTERNET_DISCONNECT, false);
                    }
                    break;
            }
        }
    }

    /**
     * Each action added here matches one branch of onReceive. An action missing from the filter is
     * never delivered, so its branch would never run.
     */
    public static IntentFilter getIntentFilter(){
        IntentFilter intentFilter = new IntentFilter();
        // Indicates a change in the Wi-Fi P2P status.
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
        // Indicates a change in the list of available peers.
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        // Indicates the state of Wi-Fi P2P connectivity has changed.
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        // Indicates this device's details have changed.
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);

        // Without this line, the DISCONNECTED handling in onReceive would never run.
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        return intentFilter;
    }
}
