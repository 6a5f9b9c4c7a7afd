/*
 * Keeps the app's list of known devices, loaded from DeviceDao, and tracks the currently connected
 * device and the current front-view device. It tells registered listeners when a device connects
 * or disconnects, and wraps device control commands sent through RemoteOptor.synSendCtrlCmd.
 * preInit must run before init, because preInit creates the DAO and listener lists that init and
 * the rest of the class use. When a connect-success message arrives, the state and update
 * listeners are told about curConnectDev, so setCurConnectDev must be called before that message
 * is posted. Every command helper except sendPreViewStatus blocks the calling thread until the
 * device answers.
 */
package com.bririrex.app.sdk.bz.devmgr.service;

import android.content.Context;

import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.GlobalMsgID;
import com.bririrex.app.sdk.api.AbsApi;
import com.bririrex.app.sdk.api.RemoteOptor;
import com.bririrex.app.sdk.bz.albummgr.mode.VAlbum;
import com.bririrex.app.sdk.bz.devmgr.IDeviceStateListener;
import com.bririrex.app.sdk.bz.devmgr.IDeviceUpdateListener;
import com.bririrex.app.sdk.bz.devmgr.db.DeviceDao;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.bz.devmgr.model.GeneralParam;
import com.bririrex.app.sdk.bz.devmgr.model.LogonInfo;
import com.bririrex.app.sdk.bz.phone.bs.StorageMgr;
import com.bririrex.app.sdk.bz.update.model.UpdateInfo;
import com.bririrex.app.sdk.contast.VerConstant;
import com.bririrex.app.sdk.framework.AbsService;
import com.bririrex.app.sdk.framework.IMsgObserver;
import com.bririrex.app.sdk.transport.model.JsonRspMsg;
import com.bririrex.app.sdk.transport.model.RspMsg;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.VRunnable;
import com.bririrex.app.sdk.utils.bean.VItemTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class DeviceService extends AbsService implements IMsgObserver{
    /**
     * Public so other code can query the database directly; deviceDisconnected reaches it through
     * AppLib's devMgr.
     */
    public DeviceDao devDao;

    /**
     * In-memory cache of the database rows, replaced by init and changed only through addDevs and
     * deleteDevice. Lookups such as getDevByBSSID go through this list, not through the database.
     */
    private List<Device> deviceList;
    /**
     * A copy-on-write list, so iteration works on a snapshot and a listener may register or
     * unregister while notifications are running.
     */
    private List<IDeviceStateListener> devStateListeners;
    // 当前连接设备
    private Device curConnectDev;
    // 当前前端视图设备
    private Device curFrontDev;

    public DeviceAssistMgr deviceAssistMgr;
    //正在修改设备名称
    public boolean isChangingDevName=false;
    public IDeviceStateListener firstListener;//断开时最先通知的Listener
    public IDeviceStateListener secondListener;//断开时第二个通知的Listener
    private List<IDeviceUpdateListener> deviceUpdateListeners;
    /**
     * Guards adds and removes on deviceUpdateListeners; msgArrival iterates that list without
     * taking this lock and relies on its copy-on-write snapshot.
     */
    private Object deviceUpdateListenersLock = new Object();
    private boolean isSynDateTime2Deviceing=false;
    /**
     * Name of this service's task group, created when the service is constructed and torn down by
     * name in destroy.
     */
    private String itemTaskGroupName = VItemTask.obtainGroupName();

    public DeviceService(Context context) {
        super(context);
    }

    /**
     * Sorts in place by id, largest first; for example ids 3, 7, 5 become 7, 5, 3. A null list is
     * ignored, and a null element compares equal to everything.
     */
    public static void doSortDevs(List<Device> devs){
        if(devs == null){
            return ;
        }
        Collections.sort(devs, new Comparator<Device>() {
            @Override
            public int compare(Device o1, Device o2) {
                if(o1 == null || o2 == null){
                    return 0;
                }
                if(o1.id > o2.id){
                    return -1;
                }else if(o1.id < o2.id){
                    return 1;
                }else{
                    return 0;
                }
            }
        });
    }

    public Device getCurFrontDev() {
        return curFrontDev;
    }

    public void setCurFrontDev(Device curFrontDev) {
        this.curFrontDev = curFrontDev;
    }

    @Override
    public void preInit() {
        // This list is replaced at once by the queryAll below, and again in init.
        deviceList = new ArrayList<Device>();
        devStateListeners = new CopyOnWriteArrayList<IDeviceStateListener>(); //多线程用
        deviceUpdateListeners = new CopyOnWriteArrayList<IDeviceUpdateListener>();
        devDao = new DeviceDao(mContext);
        //load all phone device info from db
        deviceList = devDao.queryAll();

        deviceAssistMgr = new DeviceAssistMgr();
        // This registers this service as an observer with the phone and local resource managers.
        // msgArrival returns false for every message, so these two do nothing.
        AppLib.getInstance().phoneMgr.register(GlobalMsgID.PHONE_AP_DEVICE_WIFI_NEARBY_NEWEST, 1000, this);
        AppLib.getInstance().localResMgr.register(GlobalMsgID.RESOURCE_WAIT_DOWNLOAD_FILE_CHANGE, 1000, this);
        // 143412 (connect success): the state listeners hear connected()
        register(GlobalMsgID.DEVICE_CONNECT_SUCCESS, 1000, this);
    }

    @Override
    public void init() {
        // Reloads from the database, so any device added between preInit and init is dropped from
        // the cache.
        deviceList = devDao.queryAll();
        doSortDevs(deviceList);
        // 初始化关联关系
        initAssociatedRelation(deviceList);
        // Depends on the sorted, linked list built just above, and creates a storage path for each
        // cached device.
        initAutoDwonConfig();
    }

    public void initAutoDwonConfig(){
        Iterator<Device> devIt = deviceList.iterator();
        while (devIt.hasNext()) {
            Device dev = devIt.next();
            StorageMgr.createTrunkPathByDevice(dev);
        }
    }

    @Override
    public void initData() {
    }

    /**
     * Only root devices, those with no parent MAC, can act as parents. Each root scans the whole
     * list for devices whose parent MAC equals its macAddr, which takes n×n steps. Example: root A
     * with MAC m, and B and C with parent MAC m, gives B.parent = A, C.parent = A, and A holds B
     * and C as associated devices. A root with a null macAddr links nothing.
     */
    private void initAssociatedRelation(List<Device> devList){
        for (Iterator<Device> parentIt = devList.iterator(); parentIt.hasNext();) {
            Device parent = parentIt.next();
            if(parent.getParentDevMac() != null && !parent.getParentDevMac().isEmpty()){
                continue;
            }
            for (Iterator<Device> childIt = devList.iterator(); childIt.hasNext();) {
                Device child = childIt.next();
                if(parent.macAddr != null && parent.macAddr.equals(child.getParentDevMac())){
                    child.setParentDev(parent);
                    parent.addAssociatedDev(child);
                }
            }
        }
    }

    /**
     * get current connect device
     * @return
     */
    public Device getCurConnectDev(){
        return curConnectDev;
    }

    /**
     * set current connect device
     * @param dev
     */
    public void setCurConnectDev(Device dev){
        this.curConnectDev = dev;
        // Pushes the same device, including null, to phoneMgr so both managers agree on which
        // device is connected.
        AppLib.getInstance().phoneMgr.setConnectDevice(dev);
    }


    /**
     * Returns false when no device has been set, otherwise that device's own connected flag.
     */
    public boolean isConnectDevice(){
        if(curConnectDev == null){
            return false;
        }
        return curConnectDev.isConnected;
    }

    public List<Device> getDevs(){
        return deviceList;
    }

    /**
     * Skips null lists and devices already present by equals, so adding the same device twice
     * keeps one entry. The device is not saved to the database here.
     */
    public void addDevs(Device dev){
        if(deviceList != null && !deviceList.contains(dev))
        deviceList.add(dev);
    }

    /**
     * Removes the device from both the cache and the database, deleting the database row by its
     * BSSID.
     */
    public void deleteDevice(Device device){
        VLog.i(TAG, "deleteDevice:"+device);
        if(device == null){
            return;
        }
        deviceList.remove(device);
        devDao.deleteDeviceByBSSID(device);
    }

    public void registerDeviceStateListener(IDeviceStateListener l){
        if(l == null){
            return;
        }
        devStateListeners.add(l);
    }

    /**
     * <p>Title:registerDeviceUpdateListener </p>
     * <p>Description:设备更新Listener,设备类型等 </p>
     * @param l
     */
    public void registerDeviceUpdateListener(IDeviceUpdateListener l) {
        if(l == null){
            return;
        }
        synchronized(deviceUpdateListenersLock){
            deviceUpdateListeners.add(l);
        }
    }

    /**
     * <p>Title:unRegisterDeviceUpdateListener </p>
     * <p>Description:移除设备更新Listener,设备类型等 </p>
     * @param l
     */
    public void unRegisterDeviceUpdateListener(IDeviceUpdateListener l) {
        if(l == null){
            return;
        }
        synchronized(deviceUpdateListenersLock){
            deviceUpdateListeners.remove(l);
        }
    }

    public void unRegisterDeviceStateListener(IDeviceStateListener l){
        if(l == null){
            return;
        }
        devStateListeners.remove(l);
    }

    /**
     * set device to disconnect
     * @param dev which device to disconnect
     */
    public void deviceDisconnected(final Device dev){
        // A null device only logs and notifies no one.
        if(dev == null){
            VLog.i(TAG, "the device is not exist.");
            return;
        }
        VLog.i(TAG, "disconnect deviceName："+dev.deviceName);
        //设置未连接
        dev.isConnected = false;
        // Clears the runtime state: eDog status, button battery level and network. The stored
        // device record itself is not changed here.
        dev.eDogStatus = 0;
        dev.params.btnBattery = 0;

        dev.network = null;
        synchronized (devStateListeners) {
        	// The two fixed listeners are called first, in order, and outside the try/catch, so an
        	// exception from either one stops the loop below from running.
        	if(firstListener!=null)
        		firstListener.disconnected(dev);
        	if(secondListener!=null)
        		secondListener.disconnected(dev);
            for(Iterator<IDeviceStateListener> it = devStateListeners.iterator(); it.hasNext();){
                IDeviceStateListener listener = it.next();
                try {
                    // Each listener is checked against the device's connected flag. If a listener
                    // marks the device connected again, the rest of the listeners are skipped.
                    if(!dev.isConnected){
                        listener.disconnected(dev);
                    }else{
                        break;
                    }
                } catch (Exception e) {
                    VLog.e(TAG, "============Must repair=================="+listener.getClass().getSimpleName()+" IDeviceStateListener.disconnected()\n"+dev, e);
                }
            }
        }

        // Broadcast to message observers after all direct listeners have been called.
        notifyMessage(GlobalMsgID.DEVICE_DISCONNECTED, dev);
        // The flags are cleared on freshly queried objects, not on the cached deviceList entries.
        List<Device> deviceList = AppLib.getInstance().devMgr.devDao.queryAll();
        Iterator<Device> deviceIt = deviceList.iterator();
        while (deviceIt.hasNext()) {
            Device device = deviceIt.next();
            device.isConnected = false;
        }
    }
    
    
    /**
     * Two steps in order: request a session, then authenticate. A failed session request is only
     * logged, and authentication still runs. Returns 0 on success or the auth fault number. The
     * logon-failed message is posted only when autoLogin is false, so silent re-logins do not
     * raise it.
     */
    public int reAuthOnSessionTimeOut(Device dev ,int sessionType, boolean autoLogin) {
        // 获取 SESSION_ID
        RspMsg rspMsg = RemoteOptor.synSendCtrlCmd(dev, AbsApi.DEV_LOGIN_SESSION_REQ, null);
        if (rspMsg.faultNo != 0 ) {
            VLog.v(TAG, "get session failed.");
        }
        // 认证手机
        rspMsg = RemoteOptor.synSendCtrlCmd(dev, AbsApi.DEV_LOGIN_AUTH,null);
        if (rspMsg.faultNo != 0) {
            VLog.v(TAG, "authentication dev failed.");
            // 发出失败通知
            if (!autoLogin) {
                notifyMessage(GlobalMsgID.DEVICE_LOGON_FAILED, dev);
            }
            return rspMsg.faultNo;
        }
        // 验证成功
        return 0;
    }

    /**
     * get device by bssid
     * @param bssid 
     * @return
     */
    public Device getDevByBSSID(String bssid){
        // Compares the given value with VAlbum.ShortMac of each cached device and returns the
        // first match, or null if none matches.
        if(bssid == null){
            return null;
        }
        Iterator<Device> devIt = deviceList.iterator();
        while (devIt.hasNext()) {
            Device device = devIt.next();
            if(device != null && bssid.equals(VAlbum.ShortMac(device))){
                return device;
            }
        }
        return null;
    }

    //查询设备的设置界面_相册功能的开关状态
    public void queryIntoAlbumState(Device dev){
        // Only an IntoAlbumstate of 1 in a JSON reply posts DEVICE_INTO_ALBUM with argument 1. Any
        // other value, a missing key (optInt gives 0) or a reply that is not JSON posts nothing.
        RspMsg rspMsg = RemoteOptor.synSendCtrlCmd(dev,
                AbsApi.DEV_INTOALBUM_QUERY_PARAM,null);

        if(rspMsg != null && rspMsg instanceof JsonRspMsg){
             switch (((JsonRspMsg)rspMsg).jsonRstData.optInt("IntoAlbumstate")) {
				case 1:
					AppLib.getInstance().devMgr.notifyMessage(GlobalMsgID.DEVICE_INTO_ALBUM, 1);
					break;

				default:
					break;
				}
        }
    }

    
    public void synDateTime2Device(Device dev) {
           RspMsg rspMsg = RemoteOptor.synSendCtrlCmd(dev, AbsApi.DEV_SET_DATE, null);
           if (rspMsg.faultNo != 0) {
              VLog.i(TAG, "synchro time to device fail.");
           }else {
              VLog.i(TAG, "synchro time to device success.");
           }
    }

    /**
     * Fills the device's existing logonInfo in place with the phone model, IMEI, the current time
     * and a fixed "Unknown" position, then sends it to the device. The result is only logged.
     */
    public void setLogonInfo(Device device) {
        LogonInfo logonInfo = device.logonInfo;
        logonInfo.devName = AppLib.getInstance().phoneMgr.getModelName();
        logonInfo.imei = AppLib.getInstance().phoneMgr.getImei();
        logonInfo.logonTime = TimeUtils.formatFull(System.currentTimeMillis(), true);
        // 登陆手机的位置信息
        logonInfo.logonPostion = "Unknown";

        RspMsg rspMsg = RemoteOptor.synSendCtrlCmd(device, AbsApi.DEV_SEND_LOGON_INFO, logonInfo);
        if (rspMsg.faultNo != 0) {
            VLog.v(TAG, "send logon info to device fail.");
        } else {
            VLog.v(TAG, "send logon info to device success.");
        }
    }
    
    /**
     * <p>Title:generalQueryParams </p>
     * <p>Description:通用查询 </p>
     * @param dev
     * @param querys
     * @return
     */
    public JsonRspMsg generalQueryParams(Device dev,String[] querys){
    	// Always returns a JsonRspMsg with a non-null jsonRstData, so callers can call optX on the
    	// reply without first checking its type.
    	RspMsg rspMsg = RemoteOptor.synSendCtrlCmd(dev, AbsApi.DEV_GENERAL_QUERY_PARAM,querys);
    	JsonRspMsg jsonRspMsg = null;
    	if(rspMsg instanceof JsonRspMsg){
    		jsonRspMsg = (JsonRspMsg)rspMsg;
    	}else {
			//响应不是JSON时，构造一个结果为空的JsonRspMsg
    		jsonRspMsg = new JsonRspMsg();
    		// Copies the fault number, raw data and device across, so a failed or non-JSON reply
    		// still carries its error.
    		jsonRspMsg.cusObj = rspMsg.cusObj;
    		jsonRspMsg.dataStr = rspMsg.dataStr;
    		jsonRspMsg.device = rspMsg.device;
    		jsonRspMsg.faultNo = rspMsg.faultNo;
    		jsonRspMsg.jsonRstData = new JSONObject();
		}
    	return jsonRspMsg;
    }
    
    /**
     * <p>Title:generalSaveParams </p>
     * <p>Description:通用设置 </p>
     * @param dev
     * @return
     */
    public RspMsg generalSaveParams(Device dev,GeneralParam param){
    	// Returns the raw reply unchanged; the caller checks faultNo.
    	RspMsg rspMsg = RemoteOptor.synSendCtrlCmd(dev, AbsApi.DEV_GENERAL_SAVE_PARAM, param);
    	VLog.v(TAG, "generalSaveParams;rspMsg.dataStr:" + rspMsg.dataStr);
    	return rspMsg;
    }
    
    /**
     * 发送升级文件MD5验证码和升级的条件
     * @param dev
     */
    public RspMsg sendUpdateFileMD5CodeAndUpdateInfo(Device dev,UpdateInfo info) {
        // Unlike sendUpdatePartFileMD5code, this sends the update conditions together with the MD5
        // code.
        RspMsg rspMsg = RemoteOptor.synSendCtrlCmd(dev, AbsApi.DEV_SEND_MD5_CODE, info);
        if (rspMsg.faultNo == 0) {
            VLog.v(TAG, "send File M5 Code success.");
        }else {
            VLog.v(TAG, "send File M5 Code fail.");
        }
        return rspMsg;
    }
    
    /**
     * 发送升级文件MD5验证码
     * @param dev
     */
    public RspMsg sendUpdatePartFileMD5code(Device dev,UpdateInfo info) {
        RspMsg rspMsg = RemoteOptor.synSendCtrlCmd(dev, AbsApi.DEV_SEND_MD5_CODE_FOR_DEPART, info);
        if (rspMsg.faultNo == 0) {
            VLog.v(TAG, "send Part File M5 Code success.");
        }else {
            VLog.v(TAG, "send Part File M5 Code fail.");
        }
        return rspMsg;
    }

    /**
     * 查询设备的轨迹相关信息
     * @param device
     * */
    public void queryDeviceTrackInfo(Device device){
        // Null devices and LiteOS-platform devices are skipped. The reply is discarded, so any
        // result must reach callers some other way.
        if(device == null || VerConstant.isLiteOsPlatform(device)){
            return;
        }
        RemoteOptor.synSendCtrlCmd(device, AbsApi.DEV_QUERY_TrackInfo, null);
    }

    /**
     * 获取wifi网络状态
     * @param device
     * @return
     */
    public RspMsg getWifiNetWorkInfo(Device device){
        RspMsg rspMsg = RemoteOptor.synSendCtrlCmd(device, AbsApi.DEV_GET_WIFI_NETWORK_INFO, null);

        return rspMsg;
    }

    /**
     * format SD card
     * @param dev which device to format
     * @return
     */
    public RspMsg formatDeviceSDCard(Device dev) {
        RspMsg rsp = RemoteOptor.synSendCtrlCmd(dev, AbsApi.DEV_SDCARD_FORMAT, null);
        VLog.v(TAG, "formatDeviceSDCard;rsp.dataStr:" + rsp.dataStr + "rsp.faultNo" + rsp.faultNo);

        // The storage-change and success notifications are posted only when formatting succeeds; a
        // refused format is the caller's to show, from the response returned in either case.
        if (rsp.faultNo == 0) {
            notifyMessage(GlobalMsgID.DEVICE_SDCARD_FORMAT_START, dev);
            notifyMessage(GlobalMsgID.DEVICE_SDCARD_FORMAT_SUCCESS, dev);
        }
        return rsp;
    }
    
    /**
     * <p>Title:formatDeviceSecondSDCard </p>
     * <p>Description:格式化第二个SD卡(本机)</p>
     * @param dev
     * @return
     */
    public RspMsg formatDeviceSecondSDCard(Device dev) {
        // Posts the same start and success messages as the first card, so observers cannot tell
        // from the message which card was formatted.
        RspMsg rsp = RemoteOptor.synSendCtrlCmd(dev, AbsApi.DEV_MMC_FORMAT_SECOND_STORAGE, null);
        VLog.v(TAG, "formatDeviceSDCard;rsp.dataStr:" + rsp.dataStr + "rsp.faultNo" + rsp.faultNo);
        if (rsp.faultNo == 0) {
            notifyMessage(GlobalMsgID.DEVICE_SDCARD_FORMAT_START, dev);
            notifyMessage(GlobalMsgID.DEVICE_SDCARD_FORMAT_SUCCESS, dev);
        }
        return rsp;
    }
    
    /**
     * <p>Title:setSuperDownloadEnable </p>
     * <p>Description:设置高速下载功能 </p>
     * @param dev
     * @param flag
     * @return
     */
    public boolean setSuperDownloadEnable(Device dev,boolean flag){
    	RspMsg rsp = RemoteOptor.synSendCtrlCmd(dev, AbsApi.DEV_SUPER_DOWNLOAD, flag);
    	return rsp.faultNo==0?false:true;
    }

    /**
     *  Send device preview status
     *
     * @param preViewStatus
     */
    public void sendPreViewStatus(final Device mDev, final int preViewStatus) {
        // The command runs on a separate VRunnable thread, so this method returns at once and any
        // send error is only logged.
        if (mDev == null) {
            VLog.i(TAG, "sendPreViewStatus device is null");
            return;
        }
        VRunnable syncVRun = new VRunnable("set_preview_status") {
            @Override
            public void vrun() {
                try {
                    org.json.JSONObject jsonObject = new org.json.JSONObject();
                    // Only 1 means on; any other value, such as 0 or 2, sends off.
                    jsonObject.put("switch", preViewStatus == 1 ? "on" : "off");

                    RemoteOptor.synSendCtrlCmd(mDev, AbsApi.NOTIFICATION_CAM_PREVIEW_STATUS, jsonObject);
                } catch (Exception e) {
                    VLog.v(DeviceService.this.TAG, e.getMessage());
                }


            }
        };
        syncVRun.start();
    }
    
    @Override
    public void destroy() {
        super.destroy();
        // Clears this service's item tasks after the base-class teardown.
        VItemTask.destroyTaskGroup(itemTaskGroupName);
    }

	@Override
	public boolean msgArrival(int what, Object arg) {
		// Acts only on connect success, and only when a current connected device is set. Every
		// other message is ignored, and false is always returned.
		if (what == GlobalMsgID.DEVICE_CONNECT_SUCCESS && curConnectDev != null) {
			// Each state listener is called in its own try, so one failing listener does not stop
			// the others.
			for (IDeviceStateListener listener : devStateListeners) {
				try {
					listener.connected(curConnectDev);
				} catch (Exception e) {
					VLog.e(TAG, listener.getClass().getSimpleName() + " IDeviceStateListener.connected()", e);
				}
			}
			// the base info (model, version) was just read: the update listeners check it
			for (IDeviceUpdateListener listener : deviceUpdateListeners) {
				// Unlike the loop above, an exception here is not caught and stops the remaining
				// update listeners.
				listener.checkDeviceUpdate(curConnectDev);
			}
		}
		return false;
	}

    /**
     * 是否允许执行loginAuth操作，这里为外部使用
     * @param dev
     * @return
     */
	public boolean isAllowLoginAuth(Device dev){
        // Any non-null device is allowed; only null is refused.
        if(dev == null){
           return false;
        }
        return true;
    }

}
