/*
 * Drives the phone's Wi-Fi to reach the device held in P2PManager.device: it turns the radio on or
 * off, scans for the device, reuses or creates a saved configuration and enables it, and judges by
 * SSID, BSSID or Network object whether the phone is on that device's Wi-Fi. Scan results are
 * grouped by BSSID into VWifi entries and kept in nearbyWifiList. forceUseWifiSendRequest
 * registers callbacks that record the current Wi-Fi and cellular Network in wifiNetwork and
 * mobileNetwork, bind the process, and pass a chosen network to the HTTP and download classes. The
 * connection checks read those fields, and camNetid links a successful device discovery to the
 * current Wi-Fi network id.
 */
package com.bririrex.app.ui.util;

import android.annotation.TargetApi;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;

import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.bz.devmgr.router.DeviceRouterService;
import com.bririrex.app.sdk.transport.impl.http.HttpRequestSpecial;
import com.bririrex.app.sdk.transport.utils.httpparalleldownload.ParallelDownloadThread;
import com.bririrex.app.sdk.transport.utils.httpparalleldownload.ParallelDownloader;
import com.bririrex.app.sdk.utils.AESCrypt;
import com.bririrex.app.sdk.utils.OSUtils;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.ui.util.p2p.P2PManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WifiHandler {
	private final static String TAG = "WifiHandler";  
	public final static String DEFAULT_BSSID = "00:00:00:00:00:00";
	/**
	 * Written into the configuration's "priority" field by updateConfigOwner through reflection.
	 */
	public final static int DEFAULT_CONFIG_PRIORITY = 49577;
	public final static int WIFI_ENABLE_TIMEOUT = 10000;
    public final static int APP_WIFI_ENCY_TYPE_FLAG = 3;
    
    /**
     * Set once forceUseWifiSendRequest has registered its callbacks, so later calls return without
     * registering a second pair.
     */
    private boolean isForceUseWifiSendRequest;
	public WifiManager wifiMgr;
	/**
	 * Network id of the Wi-Fi the phone was on when device discovery last succeeded; -1 means
	 * none, and the Wi-Fi loss callback resets it.
	 */
	private int camNetid = -1;
	/**
	 * Holds every VWifi from the last getCameraWifiList call, including entries with an empty
	 * SSID; getNearbyWifis hands out this list itself.
	 */
	private List<VWifi> nearbyWifiList;
	private long lastCheckInternetOkTimeMs;
	/**
	 * Pause before each getScanResults read in startScan; at 300 ms a 2000 ms window gives roughly
	 * seven reads.
	 */
	public long wifiScanWaitTimeMS = 300;
	/** 
	 * 如果wifi连接上，wifi的Network
	 */
	private Network wifiNetwork;
	/** 
	 * 移动数据网络的Network
	 */
    private Network mobileNetwork;
    private ConnectivityManager netConnMgr;
    
	/**
	 * The nearby list starts empty, so getNearbyWifis returns a list even before any scan.
	 */
	public WifiHandler(WifiManager wm, ConnectivityManager cm){
		this.wifiMgr=wm;
		this.netConnMgr=cm;
		this.nearbyWifiList = new ArrayList<>();
	}
	 
	/**
	 * 打开wifi，最多等待timeMs毫秒
	 * @param timeMs
	 * @return
	 */
	public boolean openWifi(long timeMs) {
		// Returns at once when the radio is already on, without logging or waiting.
		if (wifiMgr.isWifiEnabled()) {
			return true;
		}
		
		wifiMgr.setWifiEnabled(true);
		long startTime = System.currentTimeMillis();
		// Polls every 500 ms until the radio reports enabled or timeMs has passed; timeMs 10000
		// gives at most about 20 checks, and the final read after the loop is the result.
		while (System.currentTimeMillis() - startTime < timeMs) {
			if (wifiMgr.isWifiEnabled()) {
				break;
			}
			VLog.i(TAG, "[wifi]" + "setWifiEnabled - true");
			TimeUtils.sleep(500);
		}
		return wifiMgr.isWifiEnabled();
	}

	public void closeWifi() {
		if (wifiMgr.isWifiEnabled()) {
			VLog.v(TAG, "[wifi]" + "setWifiEnabled - false");
			wifiMgr.setWifiEnabled(false);
		}
	}
	
	/**
	 * 开始搜索
	 * @return
	 */
	public int startScan() {
		// Returns 0 once the device is seen in scan results, and 5 on the 15 s timeout, on
		// interrupt or on any exception.
		VLog.v(TAG, "startScan : " + 0);
		try {
            long startTime = System.currentTimeMillis();
            int scanRetries = 0;
            //最多搜索15秒
            while (System.currentTimeMillis() - startTime < 15 * 1000) {
                // startScan() is retried at most 5 times, 2 s apart, across the whole 15 s window.
                // Once scanRetries reaches 5, later passes of the outer loop only poll results and
                // never start a new scan.
                while (!wifiMgr.startScan() && scanRetries < 5) {
                    scanRetries++;
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        // Restores the interrupt flag so the caller can still see it, then reports
                        // the failure code.
                        return 5;
                    }
                    VLog.i(TAG, "startScan : " + scanRetries);
                }
                List<ScanResult> scanList = null;
                long lastTime = System.currentTimeMillis();
                // Each outer pass rereads results for a 2 s window, so a scan started earlier
                // keeps being checked until the 15 s limit.
                while (System.currentTimeMillis() - lastTime < 2000) {
                	SystemClock.sleep(wifiScanWaitTimeMS);
                    scanList = wifiMgr.getScanResults();
                    for (ScanResult scanResult : scanList) {
                        // The device is found either by exact SSID or by a BSSID equal to its
                        // decrypted MAC; in the BSSID case the device's SSID is overwritten with
                        // the scanned one.
                        if (scanResult.SSID.equals(P2PManager.device.getSsid())) {
                            VLog.i(TAG, scanResult.SSID);
                            return 0;
                        } else if (scanResult.BSSID.equals(AESCrypt.decrypt(P2PManager.device.getMacAddr()))) {
                            P2PManager.device.setSsid(scanResult.SSID);
                            VLog.i(TAG, scanResult.SSID);
                            return 0;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including a null P2PManager.device, ends the search with code 5.
            VLog.e(TAG, e.toString());
        }
		return 5;
	}

	/**
	 * 连接wifi，新建配置时saveConfiguration
	 * @return
	 */
	public int connectToWifi() {
		String ssid = P2PManager.device.getSsid();
		String wifiPwd = P2PManager.device.getWifiPwd();
		VLog.i(TAG, "[connectToWifi] start - " + ssid);
		// Already on the target SSID, so no scan or configuration change is made.
		if (isConnected2Wifi(ssid)) {
			return 0;
		}

		int errCode = startScan();
		if (errCode != 0) {
			//搜索失败直接返回
			return errCode;
		}
		// Reread because startScan may have replaced the SSID with the one found by BSSID.
		ssid = P2PManager.device.getSsid();
		// The SSID is wrapped in quotes to match the quoted form stored in saved configurations;
		// the enableNetwork result is only logged and 0 is returned either way.
		int netId = getNetworkId("\"" + ssid + "\"", wifiPwd);
		boolean enabled = wifiMgr.enableNetwork(netId, true);
		VLog.i(TAG, "  netID: " + netId + ",isEnable:" + enabled);
		return 0;
	}
	
	private int getNetworkId(String ssid, String pwd){
		// An existing saved configuration is reused by SSID, with its password updated. A new
		// config is added only when there is no match. addNetwork returns -1 on
		// failure, and that -1 is passed to enableNetwork.
		for (WifiConfiguration wc : wifiMgr.getConfiguredNetworks()) {
			if (wc.SSID.equals(ssid)) {
				wc.preSharedKey = "\"" + pwd + "\"";
				wifiMgr.updateNetwork(wc);
				return wc.networkId;
			}
		}
		// The new configuration gets the reflective field from updateWlanConfig before addNetwork,
		// so the value goes in with it.
		WifiConfiguration wc = createConfig(ssid, pwd);
		updateWlanConfig(wc);
		int netId = wifiMgr.addNetwork(wc);
		if (!wifiMgr.saveConfiguration()) {
			VLog.i(TAG, "[connectToWifi] saveConfiguration failed.");
		}
		return netId;
	}
	
	/**
	 * Enables the current network if its unquoted SSID matches, otherwise the first saved
	 * configuration with that SSID; when neither matches it does nothing and never creates a
	 * configuration.
	 */
	public void weakConnToWifi(String ssid) {
		if (ssid == null) return;
		WifiInfo connInfo = wifiMgr.getConnectionInfo();
		if (connInfo != null && ssid.equals(removeDoubleQue(connInfo.getSSID()))
				&& connInfo.getNetworkId() > -1) {
			boolean enabled = wifiMgr.enableNetwork(connInfo.getNetworkId(), true);
			VLog.i(TAG, "[weakConnToWifi] enableNetwork 4 enable = " + enabled);
			return;
		}
		for (WifiConfiguration conf : getWifiConfigs()) {
			if (ssid.equals(removeDoubleQue(conf.SSID))) {
				boolean enabled = wifiMgr.enableNetwork(conf.networkId, true);
				VLog.i(TAG, "[weakConnToWifi] enableNetwork 5 enable = " + enabled);
				return;
			}
		}
	}
	
	/**
	 * ssid is stored as given, so callers pass it already quoted; the password is wrapped in
	 * quotes as a passphrase, and each allowed set is cleared before its bit indices, taken from
	 * WifiConfiguration's nested constants, are set.
	 */
	public WifiConfiguration createConfig(String ssid, String pwd) {
		final WifiConfiguration result = new WifiConfiguration();
		result.allowedAuthAlgorithms.clear();
		result.allowedGroupCiphers.clear();
		result.allowedKeyManagement.clear();
		result.allowedPairwiseCiphers.clear();
		result.allowedProtocols.clear();
		result.SSID = ssid;
		result.hiddenSSID = true;
		result.preSharedKey = "\"" + pwd + "\"";
		result.allowedAuthAlgorithms.set(0);
		result.allowedGroupCiphers.set(2);
		result.allowedKeyManagement.set(1);
		result.allowedPairwiseCiphers.set(1);
		result.allowedGroupCiphers.set(3);
		result.allowedPairwiseCiphers.set(2);
		return result;
	}
	
	/**
	 * Handles only the first saved configuration whose unquoted SSID matches; returns that
	 * configuration when removal fails, and null when it succeeds, nothing is saved, or nothing
	 * matches.
	 */
	public WifiConfiguration removeConfigIfExist(String ssid) {
		List<WifiConfiguration> wcs = wifiMgr.getConfiguredNetworks();
		if (wcs == null || wcs.isEmpty()) {
			VLog.i(TAG, "[removeConfigIfExist] 111 return null.");
			return null;
		}
		for (WifiConfiguration conf : wcs) {
			if (removeDoubleQue(conf.SSID).equals(ssid)) {
				boolean removed = wifiMgr.removeNetwork(conf.networkId);
				if (!removed) {
					VLog.i(TAG, "[removeConfigIfExist] remove failed: " + conf);
					return conf;
				}
				break;
			}
		}
		return null;
	}

	/**
	 * Sets three hidden fields in order; if one is missing the exception skips the remaining ones,
	 * but updateNetwork still runs with whatever was set.
	 */
	private void updateConfigOwner(WifiConfiguration conf) {
		if (conf == null) return;
		try {
			Field ownerField = conf.getClass().getDeclaredField("didSelfAdd");
			ownerField.setAccessible(true);
			ownerField.set(conf, true);
			ownerField = conf.getClass().getDeclaredField("selfAdd");
			ownerField.setAccessible(true);
			ownerField.set(conf, true);
			ownerField = conf.getClass().getDeclaredField("priority");
			ownerField.setAccessible(true);
			ownerField.set(conf, DEFAULT_CONFIG_PRIORITY);

		} catch (Exception e) {
			VLog.e(TAG, e);
		}
		int id = wifiMgr.updateNetwork(conf);
		VLog.i(TAG, "[updateConfigOwner] updateConfigOwner:"
				+ OSUtils.getAnonymityLog(conf.SSID) + " netid=" + id);
	}
	
	/**
	 * On platforms without this field the exception is only logged and the configuration is left
	 * unchanged.
	 */
	private void updateWlanConfig(WifiConfiguration conf) {
		try {
			Field newField = conf.getClass().getDeclaredField("connectToCellularAndWLAN");
			newField.setAccessible(true);
			newField.set(conf, 1);
		} catch (Exception e) {
			VLog.e(TAG, e);
		}
	}
	
	/**
	 * Returns a copy, and an empty list when the manager returns null or throws, so callers can
	 * iterate without checks.
	 */
	public List<WifiConfiguration> getWifiConfigs(){
		try {
			List<WifiConfiguration> configs = wifiMgr.getConfiguredNetworks();
			if (configs != null) {
				return new ArrayList<WifiConfiguration>(configs);
			}
		} catch (Exception e) {
		}
		return new ArrayList<WifiConfiguration>();
	}
	
	/**
	 * 获取扫描到的所有WIFI
	 * @return
	 */
	public List<VWifi> getCameraWifiList() {
		List<VWifi> cameraWifiList = new ArrayList<>();
		try {
			List<ScanResult> scanList = wifiMgr.getScanResults();
			if (scanList != null) {
				// Ascending by level puts the weakest first, so for a shared BSSID the SSID kept
				// is the strongest one's: levels -70 "A" then -50 "B" leave SSID "B" with
				// repeatSsidList [A, B].
				Collections.sort(scanList, new ScanResultLevelComparator());// 按信号强度排序
				boolean bExist = false;
				for (ScanResult result : scanList) {
					if (result.BSSID == null || result.SSID == null) continue;
					bExist = false;
					// Matches by exact BSSID string against every entry already collected.
					for (VWifi dropWifi : cameraWifiList) {
						if (dropWifi.BSSID.equals(result.BSSID)) {
							bExist = true;
							if (null == dropWifi.repeatSsidList) {
								dropWifi.repeatSsidList = new ArrayList<String>();
								dropWifi.repeatSsidList.add(dropWifi.SSID);
							}
							dropWifi.repeatSsidList.add(result.SSID);
							dropWifi.SSID = result.SSID; // 取最后一个
							break;
						}
					}
					if (!bExist) {
						VWifi cwifi = new VWifi();
						cwifi.SSID = result.SSID;
						cwifi.BSSID = result.BSSID;
						cameraWifiList.add(cwifi);
					}
				}
			} else {
				VLog.e(TAG, "null == scanList");
			}
		} catch (Exception e) {
			VLog.e(TAG, e);
		}
		
		// The full list, hidden-SSID entries included, is kept for getNearbyWifis, while the
		// returned copy drops entries with an empty SSID; after an exception both hold what was
		// collected before it.
		nearbyWifiList = cameraWifiList;
		List <VWifi> rst = new ArrayList<>();// 处理搜索到没有获取到SSID的wifi
		for(VWifi wifi:nearbyWifiList){
			if(!StringUtils.isEmpty(wifi.SSID)){
				rst.add(wifi);
			}
		}
        return rst;
	}
	
	/**
	 * 阻塞查找wifi是否连接上
	 * @param timeout
	 * @return
	 */
	public boolean isConnected(long timeout, Device device) {
		boolean bConnected = false;
		try {
			long startTime = System.currentTimeMillis() - 1;
			while (System.currentTimeMillis() - startTime < timeout) {
				bConnected = isConnected(device);
				if (bConnected) {
					return true;
				}
				TimeUtils.sleep(1000);
			}
			bConnected = isConnected(device);
		} catch (Exception e) {
			VLog.e(TAG, e);
		}
		return bConnected;
	}
	
	/**
	 * 查找wifi是否连接上
	 * @return
	 */
	public boolean isConnected(Device device) {
		boolean bConnected = false;
		try {
			bConnected = DeviceRouterService.getInstance().deviceDiscovery(device);
			if (bConnected) {
				WifiInfo wifiinfo = wifiMgr.getConnectionInfo();
				if (null != wifiinfo){
					camNetid = wifiinfo.getNetworkId();
				}
				
			} else {
				camNetid = -1;
			}
			device.network = bConnected ? wifiNetwork : null;
			for(Device d : device.associationdevList){
				d.network = bConnected ? wifiNetwork : null;
			}
		} catch (Throwable e) {
			VLog.e(TAG, "[isCameraConnected] catch Exception", e);
		}
		
		return bConnected;
	}
	
	/**
	 * 判断当前连接的WiFi的SSID是否为指定SSID
	 * @param ssid
	 * @return
	 */
	public boolean isSystemOptSsid(String ssid) {
		WifiInfo connInfo = wifiMgr.getConnectionInfo();
		if (connInfo != null) {
			String curSsid = connInfo.getSSID();
			return curSsid != null && removeDoubleQue(curSsid).equals(ssid);
		}
		return false;
	}

	/**
     * 根据wifi网络的状态，判断是否可用
     * @return
     */
    public boolean isConnectedWifi() {
    	// A Network recorded by the Wi-Fi callback counts as connected without asking
    	// ConnectivityManager; otherwise the TYPE_WIFI NetworkInfo decides.
    	if (null != wifiNetwork) {
    		VLog.d(TAG, wifiNetwork.toString());
    		return true;
    	}
		NetworkInfo netInfo = netConnMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (null != netInfo) {
			return netInfo.isConnected();
		} else {
			VLog.i(TAG, "wifi没连上");
			return false;
		}
    }
    
    /**
     * 移动数据状态是否已连接
     * @return
     */
    public boolean isConnectedMobile() {
    	// The recorded cellular Network counts only while Wi-Fi is not connected; otherwise the
    	// TYPE_MOBILE NetworkInfo decides.
    	if (null != mobileNetwork && !isConnectedWifi()) {
    		return true;
    	}
    	NetworkInfo netInfo = netConnMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (null != netInfo) {
			return netInfo.isConnected();
		} else {
			return false;
		}
    }
	
	/**
	 * 查找当前连接的wifi能否使用上网
	 * @return
	 */
	public boolean isConnectedWifi2Intenet() {
		boolean bInternet = false;
		// Wi-Fi counts as internet only when it is not the device's network.
		bInternet = isConnectedWifi() && (!isConnectedWifi2Camera());//内网不能上外网
		return bInternet;
	}

	/**
	 * 查找是否连接到摄像机wifi
	 * 
	 * @return
	 */
	public boolean isConnectedWifi2Camera() {
        boolean bConnectedCamera = false;
		if (isConnectedWifi()) {
			WifiInfo connectionInfo = wifiMgr.getConnectionInfo();
			// The camNetid > -1 guard keeps an unset id from matching a connection whose id is
			// also -1.
			if (connectionInfo != null && (connectionInfo.getNetworkId() == camNetid) && (camNetid > -1)) {
				bConnectedCamera = true;
			}
		}
        return bConnectedCamera;
    }

	/**
	 * 是否已连接到指定SSID
	 * @param ssid
	 * @return
	 */
	public boolean isConnected2Wifi(String ssid) {
        if (ssid == null) return false;
        if (isConnectedWifi()) {
            WifiInfo connectionInfo = wifiMgr.getConnectionInfo();
            // The current SSID is compared with quotes removed; an unconnected Wi-Fi gives false.
            if (connectionInfo != null && ssid.equals(removeDoubleQue(connectionInfo.getSSID()))) {
                return true;
            }
        }
        return false;
    }
	
	/**
	 * 手机当前连接的wifi是否就是连接的设备
	 * @param bid
	 * @param mca
	 * @return
	 */
	public boolean isConnectedWifi2Camera(String bid, String mca, Network network) {
		getWifiConfigs();
		// Same Network object as the Wi-Fi callback's is a match; otherwise the connection's BSSID
		// and MAC are fuzzily compared with bid and mca.
		if (wifiNetwork != null && network == wifiNetwork) {
			return true;
		}
		WifiInfo wifiinfo = wifiMgr.getConnectionInfo();
		if (wifiinfo == null) {
			VLog.i(TAG, "[isCameraWifiOk] wifi info is null. BID: " + bid + " --- MCa: " + mca);
			return false;
		}
		String bssid = wifiinfo.getBSSID();
		String mac = wifiinfo.getMacAddress();
		return isBssidLikeMatch(bssid, bid) || isBssidLikeMatch(mac, bid) || isBssidLikeMatch(bssid, mca) || isBssidLikeMatch(mac, mca);
	}
	
	/**
     * 获取上一次连接失败的wifi的失败原因
     * @param ssid
     * @return
     */
	public int getWifiLastConnDetailsBySsid(String ssid) {
		int reason = 0;
		if (StringUtils.isEmpty(ssid)) {
			return reason;
		}
		List<WifiConfiguration> wcs = wifiMgr.getConfiguredNetworks();
		if (wcs == null || wcs.isEmpty()) {
			return reason;
		}
		for (WifiConfiguration conf : wcs) {
			if (conf == null) continue;
			if (removeDoubleQue(conf.SSID).equals(ssid) 
					&& conf.status == WifiConfiguration.Status.DISABLED){
				try{
                    Class<WifiConfiguration> hackConfClass = (Class<WifiConfiguration>) Class.forName(WifiConfiguration.class.getName());
                    Field filed = hackConfClass.getDeclaredField("disableReason");
                    filed.setAccessible(true);
                    reason = filed.getInt(conf);
                    break;
                }catch(Exception e){
                    VLog.e(TAG, e);
                }
				break;
			}
		}
		VLog.i(TAG,"WI-FI Connect failed detail code: "+reason);
		return reason;
	}
	
	/**
	 * 返回搜索到的可用wifi
	 * @return
	 */
	public List<VWifi> getNearbyWifis() {
		return nearbyWifiList;
	}

	/**
	 * Checks in order: the current connection, then freshly grouped scan results (which also
	 * refreshes nearbyWifiList), then the current connection's BSSID, MAC and SSID.
	 */
	public boolean isNearby(String ssid, String bid, String mca, Network network) {
		if (isConnectedWifi2Camera(bid, mca, network)) {
			return true;
		}
		getWifiConfigs();
		try {
			if (Build.VERSION.SDK_INT >= 26) {
				netConnMgr.getAllNetworks();
				wifiMgr.getPasspointConfigurations().size();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (VWifi wifi : getCameraWifiList()) {
			// SSIDs go through the same fuzzy matcher; without colons they match only when equal.
			if (isBssidLikeMatch(ssid, wifi.SSID) || isBssidLikeMatch(bid, wifi.BSSID)
					|| isBssidLikeMatch(mca, wifi.BSSID)) {
				return true;
			}
		}
		WifiInfo connInfo = wifiMgr.getConnectionInfo();
		if (connInfo != null) {
			String bssid = connInfo.getBSSID();
			String mac = connInfo.getMacAddress();
			if (isBssidLikeMatch(bssid, bid) || isBssidLikeMatch(mac, bid) || isBssidLikeMatch(bssid, mca)
					|| isBssidLikeMatch(mac, mca) || isBssidLikeMatch(ssid, connInfo.getSSID())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Strips the first and last character when the string starts with a quote and is longer than
	 * 2: "\"Cam\"" gives "Cam", null gives "", and "\"\"" stays as it is.
	 */
	public static String removeDoubleQue(String src) {
		if (StringUtils.isEmpty(src)) {
			return "";
		}
		if (src.startsWith("\"") && src.length() > 2) {
			src = src.substring(1, src.length() - 1);
		}
		return src;
	}
	
	/**
	 * Wi-FI Mac地址比较
     * 按":"分段，段数相同且至少4段、有至少4段相同时，也视为相同地址
	 * @param bssid1
	 * @param bssid2
	 * @return
	 */
	public static boolean isBssidLikeMatch(String bssid1, String bssid2) {
        try {
	    	bssid1 = removeDoubleQue(bssid1);
			bssid2 = removeDoubleQue(bssid2);
			// Both inputs have already passed through removeDoubleQue, which turns null or empty
			// into "". An empty input never matches, and the null check on the
			// next line can never be true.
			if (bssid1.isEmpty() || bssid2.isEmpty()) return false;
			if (bssid1 == null || bssid2 == null) return false;
            if (bssid1.equals(bssid2)) return true;
            
            String[] segments1 = bssid1.split(":");
            String[] segments2 = bssid2.split(":");
            
            if (segments1 == null || segments2 == null) return false;
        	// Different segment counts, or fewer than four segments, rule out the fuzzy match.
        	if (segments1.length != segments2.length) return false;
            if (segments1.length < 4) return false;
            
            int validCounts = 0;
            for (int i=0; i<segments1.length; i++) {
            	if (segments1[i].equals(segments2[i])) {
                	validCounts++;
                }
            	if (validCounts >= 4) {
                    return true;
                }
            }
        } catch (Exception e) {
            VLog.e(TAG, "[isMatchBSSID]", e);
        }
        return false;
    }
	/**
	 * Equality and hash use BSSID alone, while compareTo orders by SSID ignoring case and returns
	 * only -1, 0 or 1.
	 */
	public static class VWifi implements Comparable<VWifi> {
		public String SSID = "";
		public String BSSID = "";
		public String wifiPwd = "";
		/**
		 * Null until a second SSID is seen for the same BSSID; then it holds the first SSID and
		 * each later one in scan order.
		 */
		public ArrayList<String> repeatSsidList;
		@Override
		public int compareTo(VWifi another) {
			if (another == null || another.BSSID == null) {
				return 1;
			}
			if (this.SSID == null) {
				return -1;
			}
			int ret = this.SSID.compareToIgnoreCase(another.SSID);
			if (ret > 0) {
				ret = 1;
			} else if (ret < 0) {
				ret = -1;
			}
			return ret;
		}
		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			VWifi cameraWifi = (VWifi) o;

			return BSSID != null ? BSSID.equals(cameraWifi.BSSID) : cameraWifi.BSSID == null;

		}
		@Override
		public int hashCode() {
			return BSSID != null ? BSSID.hashCode() : 0;
		}

		@Override
		public String toString() {
			return "VWifi{" + "SSID='" + SSID + '\'' + ", BSSID='"  + BSSID + '\'' +
					", wifiPwd='" + wifiPwd + '\'' +", repeatSsidList=" + repeatSsidList +'}';
		}
	}

	/**
	 * Sorts by ascending level, weakest first; a null element compares as equal to anything.
	 */
	private final class ScanResultLevelComparator implements Comparator<ScanResult> {
		@Override
		public int compare(ScanResult lhs, ScanResult rhs) {
			if (lhs == null || rhs == null) return 0;
			return lhs.level - rhs.level;// 从小到大排序
		}
	}
	
    /**
     * Registers the cellular listener first, then a Wi-Fi request; the flag is set only after
     * requestNetwork returns, so a throwing call leaves it false.
     */
    public void forceUseWifiSendRequest() {
    	if (isForceUseWifiSendRequest) {
    		VLog.i(TAG, "isForceUseWifiSendRequest");
    		return;
    	}
    	VLog.i(TAG, "forceUseWifiSendRequest");
    	initMobileNetworkListener();
		NetworkRequest.Builder req = new NetworkRequest.Builder();
		req.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
		NetworkRequest networkRequest = req.build();
		ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
			@Override
			public void onLost(Network network) {
				super.onLost(network);
				VLog.v(TAG, "[NetworkCallback.onLost] wifi: " + network);
				wifiNetwork = null;
				camNetid = -1;
				// API 23 and later use bindProcessToNetwork; older releases use the static
				// setProcessDefaultNetwork, and null removes the binding in both.
				if (Build.VERSION.SDK_INT >= 23) {
					netConnMgr.bindProcessToNetwork(null);
				} else {
					ConnectivityManager.setProcessDefaultNetwork(null);
				}
				setNetworkSpecial(mobileNetwork);
			}

			@Override
			public void onAvailable(Network network) {
				super.onAvailable(network);
				VLog.v(TAG, "[NetworkCallback.onAvailable] wifi: " + network);
				wifiNetwork = network;
				if (Build.VERSION.SDK_INT >= 23) {
					netConnMgr.bindProcessToNetwork(network);
				} else {
					ConnectivityManager.setProcessDefaultNetwork(network);
				}
                if (OSUtils.isConnectDDPaiWifi(wifiMgr)) {
                    setNetworkSpecial(mobileNetwork);
                } else {
                    setNetworkSpecial(wifiNetwork);
                }
			}
		};
		netConnMgr.requestNetwork(networkRequest, networkCallback);
		isForceUseWifiSendRequest = true;
	}
    
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initMobileNetworkListener() {
    	// 监听可上网的蜂窝网络
    	try {
    		NetworkRequest.Builder req = new NetworkRequest.Builder();
    		req.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    		req.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
    		
    		NetworkRequest networkRequest = req.build();
    		netConnMgr.requestNetwork(networkRequest, new ConnectivityManager.NetworkCallback() {
    			@Override
    			public void onLost(Network network) {
    				super.onLost(network);
    				VLog.i(TAG, "[NetworkCallback.onLost] internet and cellular: " + network);
    				mobileNetwork = null;
    				setNetworkSpecial(null);
    			}
    			
    			@Override
    			public void onAvailable(Network network) {
    				super.onAvailable(network);
    				VLog.i(TAG, "[NetworkCallback.onAvailable] internet and cellular: " + network);
    				mobileNetwork = network;
    				setNetworkSpecial(mobileNetwork);
    			}
    		});
    	} catch (Exception e) {
    		VLog.e(TAG, e.toString());
    	}
    }
    
    /**
     * Keeps the HTTP client and both download classes on the same network by setting all three
     * together.
     */
    private void setNetworkSpecial(final Network network) {
		HttpRequestSpecial.setNetworkSpecial(network);
		ParallelDownloader.setNetworkSpecial(network);
		ParallelDownloadThread.setNetworkSpecial(network);
	}
    
    /**
     * Acts only when wifiMgr exists and the OSUtils check returns true; P2PManager is told of the
     * disconnection before the link is dropped.
     */
    public void disconnectAp() {
		if (null == wifiMgr) {
			return;
		}
		if (!OSUtils.isConnectDDPaiWifi(wifiMgr)) {
			return;
		}
        P2PManager.getInstance().onDisconnection();
        int netId = wifiMgr.getConnectionInfo().getNetworkId();
        wifiMgr.disconnect();
        // Reads the network id before disconnect(), so removeNetwork gets the camera's id.
        wifiMgr.removeNetwork(netId);
	}
}
