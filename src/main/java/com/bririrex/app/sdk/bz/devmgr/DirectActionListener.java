package com.bririrex.app.sdk.bz.devmgr;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;

import java.util.Collection;

/**
 * Wifi直连的生命周期中的回调函数
 */
public interface DirectActionListener extends WifiP2pManager.ChannelListener {

    /** 当Wifi使能/未使能时调用*/
    public void wifiP2pEnabled(boolean enabled);
    /** 当对等点的列表可用时调用*/
    public void onPeersAvailable(Collection<WifiP2pDevice> devices);

    /**
     * 当WIFI连接成功时调用
     *
     * @param info 连接的信息
     */
    public void onConnectionInfoAvailable(WifiP2pInfo info);

    /** 当连接被断开时调用*/
    public void onDisconnection();

    /** 当本机设备信息可用时调用*/
    public void onSelfDeviceAvailable(WifiP2pDevice wifiP2pDevice);

}
