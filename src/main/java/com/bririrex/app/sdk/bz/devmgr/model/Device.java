/*
 * Holds the app-side record of one camera: its identity, firmware and storage state, feature
 * flags, remote-login details, and a per-type cache of transport objects used to talk to it.
 * Devices can form a two-level master/slave grouping, where a master keeps its slaves in
 * associationdevList and each slave points back through parentDev and parentDevMac. The
 * association, switch and current-device queries walk these links to pick which device to operate
 * on or route through. The IP string feeds both the resolved InetAddress and the command
 * transport's connection info: setIpAddr updates the address, and the next getTransportLayer call
 * re-initialises the command transport when its IP no longer matches. Equality and hashing rest on
 * macAddr, with deviceId as a fallback, and the association-list lookups depend on that.
 */
package com.bririrex.app.sdk.bz.devmgr.model;

import android.net.Network;
import android.text.TextUtils;
import android.util.SparseArray;

import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.GlobalMsgID;
import com.bririrex.app.sdk.bz.albummgr.mode.DistanceData;
import com.bririrex.app.sdk.bz.albummgr.mode.VImage;
import com.bririrex.app.sdk.bz.devmgr.handler.FeatureSupportChecker;
import com.bririrex.app.sdk.bz.livemgr.mode.DevFileInfo;
import com.bririrex.app.sdk.bz.livemgr.mode.RecordInfo;
import com.bririrex.app.sdk.bz.phone.bs.StorageMgr;
import com.bririrex.app.sdk.bz.update.model.UpdateInfo;
import com.bririrex.app.sdk.bz.update.service.UpdateMgr;
import com.bririrex.app.sdk.contast.VerConstant;
import com.bririrex.app.sdk.framework.DevApiTypeMgr;
import com.bririrex.app.sdk.transport.ITransport;
import com.bririrex.app.sdk.transport.LongConnTransport;
import com.bririrex.app.sdk.transport.TransportFactory;
import com.bririrex.app.sdk.transport.constant.NetworkContast;
import com.bririrex.app.sdk.transport.exception.TransportUnInitiallizedException;
import com.bririrex.app.sdk.transport.model.HttpConnInfo;
import com.bririrex.app.sdk.transport.model.Terminal;
import com.bririrex.app.sdk.utils.OSUtils;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.VLog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备信息
 */
public class Device extends Terminal {

	/**
	 * Log tag for every VLog call in this class.
	 */
	private static final String TAG = "Device";
	
	/** 产品类型 : 卡片式行车记录仪   */
	public static final int DEV_TYPE_CARDDV = 1;
	/** 产品类型 : ipcamera   */
	public static final int DEV_TYPE_IPCAM = 2;
	
	/** 相机登录级别    byuser */
	public static final int LOGIN_LEVEL_BYUSER = 0;
	/** 相机登录级别    单向静默登录 */
	public static final int LOGIN_LEVEL_INVISIBLE_AUTO = 1;
	
	
	/** sd卡初始化成功*/
	public static final int SDCARD_INIT_OK = 0;
	/** sd卡存储空间满*/
	public static final int SDCARD_FULL = 1;
	/** sd卡没又初始化成功*/
	public static final int SDCARD_UNPLUGIN = 2;
	/** sd卡 破坏*/
	public static final int SDCARD_DAMAGE_NEEDFORMATE = 3;

	/** sd卡插入,初始化成功,挂载成功. */
	public static final int SDCARD_PLUGIN_MOUNTED_OK = 4;
	/** sd卡格式化成功,挂载成功. */
	public static final int SDCARD_FORMATED_MOUNT_OK = 5;

	/** 电量:满格*/
	public static final int BATTERY_FULL = 0;

	public static final int MSG_SDCARD = 1;
	public static final int MSG_SENSOR = 2;

	/** 设备回放列表每页数量 */
	public static final int DEVICE_PLAYBACK_LIST_PAGE_COUNT = 512;
	
	
	/**
	 * Eight capturing groups; the dashes split the text into pieces of 8, 4, 4, 4 and 12
	 * characters, and the first piece allows digits only.
	 */
	public static final String UUID_PATTERN =  "([0-9]{8})-([0-9, a-z, A-Z]{2})([0-9, a-z, A-Z]{2})-([0-9, a-z, A-Z]{4})-([0-9, a-z, A-Z]{2})([0-9, a-z, A-Z]{2})-([0-9, a-z, A-Z]{4})([0-9, a-z, A-Z]{8})";
	
	/**
	 * 绑定标志的占位值，表示没有手机绑定
	 */
	public static final String CAMERA_FAKE_BOUND_TAG = "null";

	/**
	 * Empty means the device has no built-in storage; isSupportEmmc tests exactly this.
	 */
	public String emmc = "";
	public int localMaxStorage = 1;
	public Long id;
	public String orderNum;
	public String p2pUuid = "";
	public String deviceName = "";
	public int channelId = 0;
	/**
	 * The no-arg constructor replaces this null with NetworkContast.VYOU_DFT_IPADDR; the full
	 * constructor takes it from its argument.
	 */
	public String ipAddrStr = null;
	public String pin = null;
	public boolean isOnLine = false;
	public int updateStatus = -1;
	public boolean isNeedDown = false;
	public String userName = "admin";
	public int devType = DEV_TYPE_CARDDV;
	public long lastAccessDate;
	public String userPwd = "admin";
	public String mfgr;
	public String model;
	public String version = "";
	private String hicarSdkVersion = "";
	public String ssid;
	public String wifiPwd;
	public String displayVersion = "";
	public String eDogModel;
	public String eDogVersion = "";
	public int eDogStatus = 0;
	public int btnVersion = 1;
	public DeviceCap capacity = new DeviceCap();
	public RecordInfo recordInfo = new RecordInfo();
	/**
	 * Starts as a single space rather than empty; isBinded compares it with the phone IMEI, and
	 * isOtherBinded treats empty or CAMERA_FAKE_BOUND_TAG as unbound.
	 */
	public String bindedPhoneFlag = " ";
	public boolean isLastLogin = false;//是不是用户上一次登录的设备
	public boolean isSupportGps = false;
	public boolean isConnectACC = false;//是否接通acc
	public boolean isNeedAutoReConn = true;
	public boolean isAutoDown = false;//自动下载
	public boolean isAutoDownFileOnBgRun = true;//后台运行时是否需要自动下载
	public int tabId;

	public int matchTime;
	public int currentRate;
	public long avgSpeed;
	public long totalTime;
	public long totalMileage;
	public String lastGpsRmc;

	/**
	 * One of the SDCARD_* constants; isSdcardStatsOK and isSdCardCanInstall read it.
	 */
	public int sdcardState = SDCARD_INIT_OK;
	/** 用户登录时根据该级别走不同流程 */
	public int loginLevel = LOGIN_LEVEL_BYUSER;
	public String macAddr = "";
	public String devUuid;
	public int runTime = 0;
	public boolean isConnected = false;
	public int batteryStatus = BATTERY_FULL;
	/** wifi的账号密码错误时，设置为false */
	public boolean isRouterAuthVaild = true;
	/** 被过滤掉的前缀字符串 */
	public String filtedWifiHead = "";
	/** 是不是合法设备 */
	public boolean isLegal = true;
	/** -1:默认的 0:表示摄像头不支持大小流，1:表示支持大小流 */
	public int supportSmallStream = -1;
	/** isStartSmallStream用于控制本地视频是否播放小流 */
	public boolean isStartSmallStream = true;
	/** 临时保存固件升级的下载地址*/
	public String updateSourceUrl="";
	/** 设备是否是第一次添加到手机上 */
	public boolean isFirstAdded = false;
	/** 车牌号对应的uCode */
	public int uCode = 0;
	
	/** Device关联关系 1：一个WiFi双摄相机uuid是两个， 0：不区分主从设备，通用设备*/
	public int associationType;
	/**
	 * Slave devices of this master. It is filled by addAssociatedDev and emptied by
	 * removeAssociatedDev, setParentDev and setParentDevMac. A non-empty list makes this device a
	 * master whenever parentDev is null.
	 */
	public List<Device> associationdevList = new ArrayList<Device>();
	/** 主设备(本设备为从设备时不为空) */
	private Device parentDev;
	/** 当前操作的设备 */
	private Device curOprDev;
	/** 当前已连接的设备 */
	private Device curConnectDev;
	/**
	 * Defaults to no rear camera and a present front camera until the setters change them.
	 */
	private boolean isHasRear;
	private boolean isHasFront = true;
	/**
	 * Starts true, so a device whose privacy state was never set counts as passed.
	 */
	private boolean isPrivacyModePass = true;//true 表示隐私模式已输入密码或未开启隐私模式
	/** gps刷新时间间隔s，默认为1 */
	public int gpsRefreshTime = 1;
	/** gsensor刷新时间间隔s，默认为1 */
	public int gsensorRefreshTime = 1;
    public String sn;
    public String deviceId;
    public String deviceUdid;
    public boolean isH265AdviceOpen = false;//默认值不开
	public String bleMac;
	private String parentDevMac;
	public boolean pageStatus;
	public int pageTotalCount;
	public int supportCloudAlbum = 2;
	public List<DevFileInfo> devFileInfoList = new ArrayList<DevFileInfo>();
	public int supportOneKeyReport = 2;
	public int supportIpsShow = 0;
	public DistanceData.SingleJourneyDistance singleJourneyDistance = new DistanceData.SingleJourneyDistance();// 单次行驶汇总数据

    //for transport layer
	public static int CMD_TP = 1;//command and status
	/**
	 * These transport type ids are public static and not final, and they serve as keys into
	 * transports. CMD_TP and FILE_TP share the value 1, so both resolve to the same cached command
	 * transport.
	 */
	public static int DATA_TP = 3;//xxDB
	public static int FILE_TP = 1;//fatfs command and data
	public String livePlayUrl;
	public boolean isAuthorityByUser;
	public long lastRemoteLinkTime;

	public Network network;
	public DeviceParamInfo params = new DeviceParamInfo();
	public DeviceModuleState moduleState = new DeviceModuleState();
	//存储一些运行信息 硬件计数统计,更新频率较低的数据等
	public RemoteResStatis resStatis = new RemoteResStatis();
	public String firstStoragePhotoNum;
	public String firstStorageVideoNum;
	public String extStoragePhotoNum;
	public String extStorageVideoNum;
	/** 远程登录信息，登录成功后会将token更新进去 */
	public LogonInfo logonInfo = new LogonInfo();
	/**
	 * Unlike logonInfo, this list is not initialised and stays null until assigned.
	 */
	public List<LogonInfo> logonInfos;
	/** transport layer*/
	public SparseArray<ITransport> transports = new SparseArray<ITransport>();

	/**
	 * Only the IP string is set here; intetAddr stays unresolved until setIpAddr is called.
	 */
	public Device() {
		ipAddrStr = NetworkContast.VYOU_DFT_IPADDR;
	}
	
	/**
	 * Copies each argument into its field, including the private hicarSdkVersion and parentDevMac.
	 * Fields not in the list keep their initialisers: userName and userPwd stay "admin", and
	 * capacity, params, resStatis and the lists stay freshly built. The parentDev link itself is
	 * not restored, so a slave rebuilt this way is not associated until parentDev is linked again.
	 */
	public Device(Long id, String emmc, int localMaxStorage, String orderNum, String p2pUuid,
			String deviceName, int channelId, String ipAddrStr, String pin, boolean isOnLine,
			int updateStatus, boolean isNeedDown, int devType, long lastAccessDate,
			String mfgr, String model, String version, String ssid, String wifiPwd, String hicarSdkVersion, String displayVersion,
			String eDogModel, String eDogVersion, int eDogStatus, int btnVersion, String bindedPhoneFlag,
			boolean isLastLogin, boolean isSupportGps, boolean isConnectACC, boolean isNeedAutoReConn, boolean isAutoDown,
			boolean isAutoDownFileOnBgRun,
			int tabId, int matchTime, int currentRate, long avgSpeed, long totalTime, long totalMileage, String lastGpsRmc,
			int sdcardState, int loginLevel, String macAddr, String devUuid, int runTime,
			String livePlayUrl, int batteryStatus, boolean isRouterAuthVaild, String filtedWifiHead, boolean isLegal,
			int supportSmallStream, boolean isStartSmallStream, boolean isAuthorityByUser, long lastRemoteLinkTime,
			String updateSourceUrl, boolean isFirstAdded, int uCode, int associationType, int gpsRefreshTime,
			int gsensorRefreshTime, String sn, String deviceId,String deviceUdid,boolean isH265AdviceOpen,String bleMac,String parentDevMac,boolean pageStatus, int pageTotalCount,
			int supportCloudAlbum,int supportOneKeyReport,int supportIpsShow) {
		this.id = id;
		this.emmc = emmc;
		this.localMaxStorage = localMaxStorage;
		this.orderNum = orderNum;
		this.p2pUuid = p2pUuid;
		this.deviceName = deviceName;
		this.channelId = channelId;
		this.ipAddrStr = ipAddrStr;
		this.pin = pin;
		this.isOnLine = isOnLine;
		this.updateStatus = updateStatus;
		this.isNeedDown = isNeedDown;
		this.devType = devType;
		this.lastAccessDate = lastAccessDate;
		this.mfgr = mfgr;
		this.model = model;
		this.version = version;
		this.ssid = ssid;
		this.wifiPwd = wifiPwd;
		this.hicarSdkVersion = hicarSdkVersion;
		this.displayVersion = displayVersion;
		this.eDogModel = eDogModel;
		this.eDogVersion = eDogVersion;
		this.eDogStatus = eDogStatus;
		this.btnVersion = btnVersion;
		this.bindedPhoneFlag = bindedPhoneFlag;
		this.isLastLogin = isLastLogin;
		this.isSupportGps = isSupportGps;
		this.isConnectACC = isConnectACC;
		this.isNeedAutoReConn = isNeedAutoReConn;
		this.isAutoDown = isAutoDown;
		this.isAutoDownFileOnBgRun = isAutoDownFileOnBgRun;
		this.tabId = tabId;
		this.matchTime = matchTime;
		this.currentRate = currentRate;
		this.avgSpeed = avgSpeed;
		this.totalTime = totalTime;
		this.totalMileage = totalMileage;
		this.lastGpsRmc = lastGpsRmc;
		this.sdcardState = sdcardState;
		this.loginLevel = loginLevel;
		this.macAddr = macAddr;
		this.devUuid = devUuid;
		this.runTime = runTime;
		this.livePlayUrl = livePlayUrl;
		this.batteryStatus = batteryStatus;
		this.isRouterAuthVaild = isRouterAuthVaild;
		this.filtedWifiHead = filtedWifiHead;
		this.isLegal = isLegal;
		this.supportSmallStream = supportSmallStream;
		this.isStartSmallStream = isStartSmallStream;
		this.isAuthorityByUser = isAuthorityByUser;
		this.lastRemoteLinkTime = lastRemoteLinkTime;
		this.updateSourceUrl = updateSourceUrl;
		this.isFirstAdded = isFirstAdded;
		this.uCode = uCode;
		this.associationType=associationType;
		this.gpsRefreshTime = gpsRefreshTime;
		this.gsensorRefreshTime = gsensorRefreshTime;
		this.sn =sn;
        this.deviceId =deviceId;
		this.deviceUdid=deviceUdid;
		this.isH265AdviceOpen = isH265AdviceOpen;
		this.bleMac=bleMac;
		this.parentDevMac=parentDevMac;
		this.pageStatus=pageStatus;
		this.pageTotalCount=pageTotalCount;
		this.supportCloudAlbum = supportCloudAlbum;
		this.supportOneKeyReport = supportOneKeyReport;
		this.supportIpsShow = supportIpsShow;
	}
	
	/**
	 * 具备远程到视频的权限（账号有权限看该设备视频）
	 */
	public boolean isSupportRemoteVedio(){
		// isSupport4G always returns false in this class, so this does too.
		return isSupport4G();
	}

	public boolean isDataDirectional() {
	    // Positive dataUnDirectVolume in the device parameters is what counts as directional data
	    // here; zero or negative gives false.
	    return params.dataUnDirectVolume > 0;
	}
	public boolean isSupport4G() {
		return false;
	}
	
	public boolean isPrivacyModePass() {
		return isPrivacyModePass;
	}

	public void setPrivacyModePass(boolean isPrivacyModePass) {
		this.isPrivacyModePass = isPrivacyModePass;
	}

	/**
	 * 是否已处于主从关系
	 */
	public boolean isAssociateByHard() {
		return isAssociated();
	}

	/**
	 * 是否已处于主从关系的Master
	 *
	 */
	public boolean isAssociateByHardParent() {
		// True only for a device with children and no other parent, because isAssociaParentSelf
		// delegates to isMasterDev.
		return isAssociateByHard() && isAssociaParentSelf();
	}
	/**
	 * 是否已处于主从关系的Slaver
	 *
	 */
	public boolean isAssociateByHardChild() {
		// True for any device whose parentDev is set to another device, through isSlaverDev.
		return isAssociateByHard() && isAssociaChildSelf();
	}
	
	/**
	 * 是否支持内置存储
	 * emmc 为空代表不支持内置
	 */
	public boolean isSupportEmmc(){
		return !StringUtils.isEmpty(emmc);
	}
	
	public boolean isAssociaParentSelf(){
	    return isMasterDev();
	}
	
	public boolean isAssociaChildSelf(){
	    return isSlaverDev();
	}

	/**
	 * 两g设备
	 * @return
	 */
	public boolean is2GDevice() {
		// Reads capacity.networkType; only the value 2 counts.
		return capacity.networkType == 2;
	}

	/**
	 * 获取app分享的图片地址，优先用本地album的，没找到再用默认的封面
	 * @return
	 */
	public String getShareImgPath(){
		// Asks the local resource manager for the newest album image of this device first.
		VImage devAlbum = AppLib.getInstance().localResMgr.getDeviceNewImage(this);
		if(devAlbum != null){
			return devAlbum.getLocalUrl();
		}

		// Falls back to copying a default cover into this device's folder and returning that path.
		return StorageMgr.copyDefaultCoverToDeviceFolder(this);
	}

	/**
	 * get rtsp url
	 * TODO:这里的url用母版号来区分比较合理
	 */
	public String getRtspUrl() {
		// A non-empty livePlayUrl, whether set by setLivePlayUrl or cached by an earlier call, is
		// returned unchanged, so a later devApiType change does not rebuild it.
		if (StringUtils.isEmpty(livePlayUrl)) {
            // For devApiType 0 the URL is built from the current IP string on port 8554. Type 2
            // gets a fixed URL. Any other type leaves livePlayUrl as it was, possibly null or
            // empty.
            if(devApiType==0)
			    livePlayUrl = "rtsp://" + ipAddrStr + ":8554/camera";
            else if(devApiType==2){
                livePlayUrl  = "rtsp://192.72.1.1/liveRTSP/v1";
            }
		}
		return livePlayUrl;
	}

	public boolean isLiveTcp() {
		// isPostCamDev returns false in this class, so this parent branch runs only where that
		// method is overridden.
		if(isPostCamDev()) {
			return parentDev.isLiveTcp();
		}
		// devApiType 1 or 2 gives false. Type 0 gives true unless VerConstant.isLowerDdpCamV3
		// reports an older camera. Any other value, for example 3, gives true.
		return devApiType != 2 && devApiType != 1 && (devApiType!=0
				|| !VerConstant.isLowerDdpCamV3(this));
	}
	
	/**
	 * 判此设备支持mp4格式
	 * @return
	 */
	public boolean isSupportMp4(){
		// Same parent-delegation pattern as isLiveTcp: the MP4 check is made against the parent
		// when isPostCamDev is true.
		if(isPostCamDev()) {
			return VerConstant.isVyouAndSupportMP4(parentDev);
		}
		return VerConstant.isVyouAndSupportMP4(this);
	}

	/**
	 * 获取当前操作设备对象(获取所有设备列表的时候使用到)
	 * 这个方法必须是针对当前选中主从设备的,不是这个设备,就取选中的设备为目标操作设备
	 *
	 */
	public Device getCurOprDev(){
		// Resolves the device to operate on and caches it in the curOprDev field. An unassociated
		// device returns itself. A slave whose parent is connected returns whatever the parent
		// resolves. Any other associated device returns its cached curOprDev, filling it with
		// itself on first use.
		Device curOprDev = null;
		if(!isAssociated()){
			curOprDev = this;
			if(this.curOprDev == null){
				setCurOprDev(curOprDev);
			}
		}else{
			//如果parentDev || slaverDev已处于连接状态,就取对应的状态
			if((parentDev != null && parentDev.isConnected)){
				// The parent's parentDev is null and its list holds this device, so the recursive
				// call takes the cached branch and stops after one level.
				curOprDev = parentDev.getCurOprDev();
			}
			else{
				curOprDev = this;
				//没有连接状态,就取上次使用后的状态(默认第一次取第一个设备,如果那个设备被删除,?)
				if(this.curOprDev == null){
					setCurOprDev(curOprDev);
				}
				curOprDev = this.curOprDev;
			}
		}
		return curOprDev;
	}
	/**
	 * Stores the cached device without any check; associatDevSwitchDev sets it on both sides of a
	 * pair so the two agree.
	 */
	public void setCurOprDev(Device curOprDev){
		this.curOprDev = curOprDev;
	}
	
	/**
	 * 获取当前已连接设备对象(部分api操作时使用)
	 */
	public Device getCurConnectDev(){
		// Unlike getCurOprDev, a slave here always defers to its parent whether or not the parent
		// is connected, and only a master uses the cached curConnectDev.
		Device connectDev = null;
		if(!isAssociated()){
			connectDev = this;
		}else{
			if(parentDev != null){
				// Only two levels are allowed. A grandparent link is logged, cut on the parent,
				// and the query answers with this device.
				if(parentDev.parentDev != null) {//已经到顶层，不可能出现在爸爸有爸爸的多层关系
					VLog.e(TAG, "data error : parentDev.parentDev != null parent = " + parentDev.deviceName + ", parentDev.parentDev = " + parentDev.parentDev.deviceName);
					parentDev.parentDev = null;
					connectDev = this;
				} else {//找到真正连接的设备
					connectDev =  parentDev.getCurConnectDev();
				}
			}
			else{
				//没有连接状态,就取上次使用后的状态(默认第一次取第一个设备,如果那个设备被删除,?)
				if(curConnectDev == null){
					// First call on a master caches the master itself as the connected device.
					curConnectDev = this;
				}
				connectDev = curConnectDev;
			}
		}
		return connectDev;
	}
	
	public void setCurConnectDev(Device connectDev){
		this.curConnectDev = connectDev;
	}
	
	public Device getParentDev() {
		return parentDev;
	}

	/**
	 * When the parent changes, this device is removed from the old parent's associationdevList. A
	 * non-null parent only replaces the reference: parentDevMac and the new parent's list are left
	 * alone, and addAssociatedDev is the call that links both sides.
	 */
	public void setParentDev(Device parentDev) {
		if(this.parentDev != null && this.parentDev != parentDev) {
			this.parentDev.associationdevList.remove(this);
		}
		this.parentDev = parentDev;
		// Detaching resets the IP string and the InetAddress to the default address and
		// re-initialises the cached command transport with it. A failure there is only logged, so
		// the detach still completes.
		if(parentDev == null){
			parentDevMac = null;
			setIpAddr(NetworkContast.VYOU_DFT_IPADDR);
			try {
				reInitTransportLayout(CMD_TP);
			} catch (TransportUnInitiallizedException e) {
				VLog.e(TAG, e.toString());
			}
		}
	}
	
	public String getParentDevMac() {
		return parentDevMac;
	}
	
	/**
	 * Null or empty detaches this device from its parent in the same way setParentDev(null) does:
	 * it leaves the parent's list, resets the IP and re-initialises the command transport. Any
	 * other value is stored without touching parentDev.
	 */
	public void setParentDevMac(String macAddr) {
		parentDevMac = macAddr;
		if(parentDevMac == null || parentDevMac.isEmpty()){
			if(parentDev != null) {
				parentDev.associationdevList.remove(this);
			}
			parentDev = null;
			setIpAddr(NetworkContast.VYOU_DFT_IPADDR);
			try {
				reInitTransportLayout(CMD_TP);
			} catch (TransportUnInitiallizedException e) {
				VLog.e(TAG, e.toString());
			}
		}
	}
	
	/**
	 * 主从设备进行切换操作(只能对界面上选中的设备进行切换)
	 */
	public Device associatDevSwitchDev(){
		// Order of choice: a connected parent first, then this device itself if it is not
		// connected, then the first connected child in list order, and otherwise this device. Only
		// the parent and child choices post DEVICE_OPRATE_DEV_CHANGE.
		if(!isAssociated()){
			return this;
		}else{
			if(parentDev != null && parentDev.isConnected){
				// Both the parent and this device cache the parent, so getCurOprDev gives the same
				// answer from either side.
				parentDev.setCurOprDev(parentDev);
				setCurOprDev(parentDev);
				AppLib.getInstance().devMgr.notifyMessage(GlobalMsgID.DEVICE_OPRATE_DEV_CHANGE, curOprDev);
				return curOprDev;
			}else{
				if(!isConnected){
					setCurOprDev(this);
					return curOprDev;
				}else{
					if(!associationdevList.isEmpty()){
						for (Device childDev : associationdevList) {
							if(childDev.isConnected){
								// The child caches itself and this master caches the child, so
								// later lookups from either device agree.
								childDev.setCurOprDev(childDev);
								setCurOprDev(childDev);
								AppLib.getInstance().devMgr.notifyMessage(GlobalMsgID.DEVICE_OPRATE_DEV_CHANGE, curOprDev);
								return curOprDev;
							}
						}
					}
				}
			}
		}
		
		// Reached when this device is connected but has no connected child; no change message is
		// posted in that case.
		curOprDev = this;
		setCurOprDev(curOprDev);
		return curOprDev;
	}

	/**
	 * 是否需要强制升级
	 * 
	 * @return
	 */
	public boolean isNeedForceUpdate() {
		VLog.i(TAG, "isNeedForceUpdate model:" + model + " version:" + version);
		// A missing or empty model or version never forces an update, and no update info is looked
		// up for it.
		if (null == model || null == version || StringUtils.isEmpty(model) || StringUtils.isEmpty(version))
			return false;

		// Update info comes from the update manager for this device; a null result just disables
		// the suggest check.
		UpdateInfo info = AppLib.getInstance().updateMgr.getDevUpdateInfo(this);
		// Forces an update for either of two hard-coded model names, compared case-insensitively,
		// when UpdateMgr.isLower finds the version below the listed threshold. It also forces one
		// whenever the update info's suggest field equals 10.
		return (("DDPai M6".equalsIgnoreCase(model) || "DDPai M6C".equalsIgnoreCase(model))
				&& UpdateMgr.isLower(version, "v3.1.5.1")) || (null != info && info.suggest == 10);
	}

	/**
	 * Returns the first entry of associationdevList when this device is a master; a non-master, or
	 * a master with no non-null child, gets null.
	 */
	public Device getSlaveDev() {
		//主设备
		if (isMasterDev()){
			for (Device childDev : associationdevList) {
            	VLog.v(TAG, "getSlaveDev: size"+associationdevList.size()+"macAddr:"+childDev.macAddr);
                if(childDev != null){
					return childDev;
				}
            }
		}
        return null;
    }

	/**
	 * 是否支持切换
	 */
	public boolean isSupportSwitch(){
		//不存在主从关系
		if(!isAssociated()){
			return false;
		}else{
			//parent已连接
			if(parentDev != null && parentDev.isConnected){
				return true;
			}else{
				if(!isConnected){
					return false;
				}else{
					if(!associationdevList.isEmpty()){
						for (Device childDev : associationdevList) {
							if(childDev.isConnected){
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * 获取连接通道, 需要注意的是传输层定义的连接通道是指设备本身的连接通道
	 * @param transportType(cmd or file或data)
	 * @return
	 * @throws TransportUnInitiallizedException 
	 */
	public ITransport getTransportLayer(int transportType) throws TransportUnInitiallizedException{
		// Transports are created lazily, one per type key, and cached in the transports
		// SparseArray for the life of this object.
		ITransport transport = transports.get(transportType);
		if(transport == null){
			//create communication object
			if(transportType == CMD_TP){
				// The command transport is initialised with the HTTP URL prefix for this
				// devApiType, the current IP string and NetworkContast.HTTP_PORT.
				transport = TransportFactory.getTransportLayer(CMD_TP);
				HttpConnInfo connInfo = new HttpConnInfo();
				connInfo.httpUrlPre = DevApiTypeMgr.getInstance().getHttpUrlPre(this.devApiType);
				connInfo.ipAddr = ipAddrStr;
				connInfo.port = NetworkContast.HTTP_PORT;
				transport.init(connInfo);
			}else if(transportType == DATA_TP){
				// The data transport is taken from the factory without any connection info.
				transport = TransportFactory.getTransportLayer(DATA_TP);
			}
			// Any type other than CMD_TP or DATA_TP stores and returns null, so the next call for
			// it tries again.
			transports.put(transportType, transport);
		}else {//ip与已存在的连接的ip地址不同了
			// An empty IP string never triggers a rebuild. A cached transport whose recorded IP
			// differs from ipAddrStr is re-initialised in place, and the same object is returned.
			if(!StringUtils.isEmpty(ipAddrStr) && transport.getConInfo() != null && !ipAddrStr.equals(transport.getConInfo().ipAddr)){
				reInitTransportLayout(transportType);
			}
		}
		return transport;
	}
	
	/**
	 * Re-initialises an already cached command transport with fresh connection info built from the
	 * current IP. A missing cache entry or a non-command type makes this a no-op, and any
	 * TransportUnInitiallizedException is passed to the caller.
	 */
	public void reInitTransportLayout(int transportType) throws TransportUnInitiallizedException{
		ITransport transport = transports.get(transportType);
		if(transport != null){
		    if(transportType == CMD_TP){
	    		HttpConnInfo connInfo = new HttpConnInfo();
				connInfo.httpUrlPre = DevApiTypeMgr.getInstance().getHttpUrlPre(this.devApiType);
	    		connInfo.ipAddr = ipAddrStr;
	    		connInfo.port = NetworkContast.HTTP_PORT;
	    		transport.init(connInfo);
	        }
		}
	}
	
	/**
	 * Returns the address last resolved by setIpAddr. setIpAddrStr and the constructors do not
	 * update it.
	 */
	@Override
	public InetAddress getInetAddress(){
		return intetAddr;
	}

	public void setIpAddr(String ip){
		// Null or empty input is ignored, and both the IP string and the resolved address keep
		// their old values.
		if(TextUtils.isEmpty(ip)){
			return;
		}
		ipAddrStr = ip;
		if (ipAddrStr != null && ipAddrStr.trim().length() > 0) {
			try {
				// Name resolution can fail. The exception is logged and intetAddr keeps its
				// previous value while ipAddrStr already holds the new string.
				intetAddr = InetAddress.getByName(ipAddrStr);
			} catch (UnknownHostException e) {
				VLog.e(TAG, e);
			}
		} else {
			// Reached for whitespace-only input such as "  ", which passes the emptiness check but
			// trims to length 0.
			intetAddr = null;
		}
	}
	
	/**
	 * 本手机是否绑定了这个设备
	 * 通过手机的imei和设备的bindPhoneFlag进行匹配
	 */
	public boolean isBinded() {
	    // With user binding switched off no phone counts as bound, so isOtherBinded is also false.
	    if(!FeatureSupportChecker.isSuporUserBind()) {
	        return false;
	    } 
		return AppLib.getInstance().phoneMgr.getImei().equals(bindedPhoneFlag);
	}
	
	/**
	 * 是否被其他手机绑定了
	 * @return
	 */
	public boolean isOtherBinded(){
	    // Empty flags and the CAMERA_FAKE_BOUND_TAG placeholder both mean no phone is bound, so
	    // they are not treated as bound to another phone.
	    if(!FeatureSupportChecker.isSuporUserBind() || StringUtils.isEmpty(bindedPhoneFlag) || CAMERA_FAKE_BOUND_TAG.equals(bindedPhoneFlag)) {
	        return false;
	    }
		return !isBinded();
	}
	
	/**
	 * sd卡状态
	 * @return true表示无问题
	 */
	public boolean isSdcardStatsOK() {
		// isPostCamDev is false in this class, so the state check below decides. Only
		// SDCARD_INIT_OK, SDCARD_PLUGIN_MOUNTED_OK and SDCARD_FORMATED_MOUNT_OK pass.
		if(isPostCamDev()) return true;
		if(sdcardState == SDCARD_INIT_OK || sdcardState == SDCARD_PLUGIN_MOUNTED_OK || sdcardState == SDCARD_FORMATED_MOUNT_OK) return true;
		return false;
	}
	
	/**
	 * 纽扣电池电量
	 */
	public boolean isButtonBatteryOK(){
		if(isPostCamDev()) return true;
		// A null params or any btnBattery value other than 2 counts as OK.
		if(params == null) return true;
		if(params.btnBattery == 2) return false;
		return true;
	}
	
	public int getSdcardStates() {
		return sdcardState;
	}
	
	/**
	 * sd卡状态是否能安装。注意和sd卡的可装载状态区分开来。sd卡的可装载状态是指处于已插入
	 * 已初始化成功，或已格式化成功
	 */
	public boolean isSdCardCanInstall() {
		if(isPostCamDev()) return true;
		// Like isSdcardStatsOK but also accepts SDCARD_FULL, so only SDCARD_UNPLUGIN and
		// SDCARD_DAMAGE_NEEDFORMATE fail.
		if(sdcardState == SDCARD_FULL || sdcardState == SDCARD_INIT_OK 
				|| sdcardState == SDCARD_PLUGIN_MOUNTED_OK || sdcardState == SDCARD_FORMATED_MOUNT_OK) return true;
		return false;
	}
	
	/**
	 * 被从设备下线时要关闭动态通道
	 */
	public void disConnected(){
		// Only long-connection transports are stopped. Every entry stays in the transports cache,
		// and a failing stop is printed while the loop goes on to the next one.
		for (int i = 0; i < transports.size(); i++) {
			try {
				ITransport tp = transports.valueAt(i);
				if(tp instanceof LongConnTransport)
					((LongConnTransport)tp).stop();
			} catch (TransportUnInitiallizedException e) {
				e.printStackTrace();
			}
		}
		
	}

	public boolean isAssociated(){
		// True for a slave, meaning a parent that is not equal to this device, or for a device
		// with at least one child.
		return (parentDev != null && !parentDev.equals(this)) || !associationdevList.isEmpty();
	}

	public boolean isMasterDev(){
	    // A device with both a parent and children is a slave by isSlaverDev but not a master
	    // here.
	    return parentDev == null && associationdevList != null && !associationdevList.isEmpty();
    }

    public boolean isSlaverDev(){
	    // The parent is compared with equals, which matches on macAddr or deviceId, so a parent
	    // equal to this device does not count.
	    return parentDev != null && !parentDev.equals(this);
    }

	/**
	 * The child's parentDevMac is set to this macAddr even when it is already listed. Duplicates
	 * are judged by equals, and the child's parentDev field is assigned directly, so
	 * setParentDev's detach, IP reset and transport re-init do not run.
	 */
	public void addAssociatedDev(Device dev) {
		if(dev != null && dev != this) {
			dev.parentDevMac = macAddr;
			boolean find = false;
			for(Device device : associationdevList) {
				if(dev.equals(device)) {
					find = true;
					break;
				}
			}
			if(!find) {
				dev.parentDev = this;
				associationdevList.add(dev);
			}
		}
	}

	public void removeAssociatedDev(Device dev) {
		if(dev != null && dev != this) {
			// The child's parentDevMac is cleared directly, without going through setParentDevMac,
			// so no IP reset or transport re-init happens for it.
			dev.parentDevMac = "";
			boolean find = false;
			for(Device device : associationdevList) {
				if(dev.equals(device)) {
					find = true;
					break;
				}
			}
			if(find) {
				// List.remove also matches by equals, so the first entry with the same MAC, or the
				// same deviceId, is removed.
				associationdevList.remove(dev);
			}
		}
	}

	/**
	 * 支持双摄（2双摄）
	 * @return
	 */
	public boolean isSupportAssociated() {
		// Reads capacity.wifiMode; any value above zero counts as support.
		return capacity.wifiMode > 0;
	}

	public String getPlayBackFileUrl(String filePath) {
		// Defaults to the small-stream choice whenever the device allows it.
		return getPlayBackFileUrl(filePath, false);
	}
	
	public String getPlayBackFileUrl(String filePath, boolean isBigStream) {
		VLog.v(TAG, "isStartSmallStream："+isStartSmallStream+",supportSmallStream="+supportSmallStream +",useBigStream="+isBigStream);
		if(isStartSmallStream && supportSmallStream == 1 && !isBigStream) {
	            filePath = "http://" + ipAddrStr + "/" + insert_S2String(filePath);
		} else {
                filePath = "http://" + ipAddrStr + "/" + filePath;
		}
		return filePath;
	}
	
	public boolean isSuportSmallStream() {
		return capacity.isSuportSmallStream;
	}
	
	/**
	 * 是否能不限制网速速率
	 * @return
	 */
	public boolean isUnLimitBrandWidth() {
	    // Parent-delegation branch again; in this class the device's own model is checked.
	    if(isPostCamDev()) return VerConstant.isSuportUnlimitBrandWidth(parentDev.model);
        return VerConstant.isSuportUnlimitBrandWidth(model);
    }
	
	/**
	 * 获取总的设备列表(包括之前在操作中有连接过主从设备)
	 *
	 */
	public List<Device> getConnectDeviceList(){
		// This device is always the first entry. In this class the rest is its own children, so a
		// slave's list holds only itself.
		List<Device> connectDevList = new ArrayList<>();
		connectDevList.add(this);
		if(isPostCamDev()) { //该设备是从机
			connectDevList.add(parentDev);
		} else { //该设备是主机或者其本身
			connectDevList.addAll(associationdevList);
		}
		return connectDevList;
	}
	
	public boolean isValid(){
		// All three fields must be non-empty; a failure logs the whole toString output.
		if(!StringUtils.isEmpty(macAddr) && !StringUtils.isEmpty(deviceName) && !StringUtils.isEmpty(model))
			return true;
		
		VLog.e(TAG, "device is not valid: " + toString());
		return false;
	}

	/**
	 * 是否有外置存储(有容量且有剩余空间)
	 */
	public boolean isHasExtStorage() {
		// Either the device parameters or the resource statistics can report external storage;
		// both capacity and spare space must be above zero in the same source.
		if(params.extSdCapacity > 0 && params.extSdSpare > 0) {
			return true;
		}
		return resStatis.ext_storeAllSize > 0 && resStatis.ext_freeSize > 0;
	}

	/**
	 * Both sources are zeroed, so isHasExtStorage returns false until one is updated again.
	 */
	public void setNoHasExtStorage() {
		params.extSdCapacity = 0;
		params.extSdSpare = 0;
		resStatis.ext_storeAllSize = 0;
		resStatis.ext_freeSize = 0;
	}

    /**
     * Equality is decided by macAddr when this device has one, otherwise by deviceId. When both
     * are null, a device is equal only to itself.
     * hashCode uses macAddr only, so a device without a MAC hashes to 0.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object)
            return true;
        // getClass is compared rather than instanceof, so an instance of a subclass never equals a
        // plain Device.
        if (object == null || getClass() != object.getClass())
            return false;
        Device other = (Device) object;
        if(macAddr != null){
			return macAddr.equals(other.macAddr);
        }
        if(deviceId != null){
			return deviceId.equals(other.deviceId);
        }
		// This is reached only when both macAddr and deviceId are null, and the same instance was handled above.
		return false;
	}

	@Override
	public int hashCode() {
		// Devices that are equal only by deviceId both have a null macAddr, so they both hash to 0
		// and stay consistent with equals.
		return macAddr != null ? macAddr.hashCode(): 0;
	}

	@Override
	public String toString() {
		// ssid, macAddr, sn, deviceId, deviceUdid and devUuid go through OSUtils.getAnonymityLog
		// before printing, while the other fields are printed as stored.
		return "Device [deviceName=" + deviceName + ", sid=" + OSUtils.getAnonymityLog(ssid) + ", isNeedDown=" + isNeedDown
				+ ", model=" + model + ", version=" + version + ", displayVersion=" + displayVersion
				+ ", isAutoDown=" + isAutoDown + ", isAutoDownFileOnBgRun="+isAutoDownFileOnBgRun
				+", localMaxStorage=" + localMaxStorage 
				+ ", sdcardState=" + sdcardState
				+ ", mcaddr="+ OSUtils.getAnonymityLog(macAddr) +", s**n=" + OSUtils.getAnonymityLog(sn) +", blemac="+bleMac
				+ ", runTime=" + runTime + ", isConnected=" + isConnected
				+ ", isRouterAuthVaild=" + isRouterAuthVaild
				 +" ,deviId="+ OSUtils.getAnonymityLog(deviceId) +" ,carid="+ OSUtils.getAnonymityLog(deviceUdid)+" ,devUid="+ OSUtils.getAnonymityLog(devUuid, 15)
				 +" ,id="+id+ "]";
	}
	public int getAssociationType() {
		return associationType;
	}
	public void setAssociationType(int associationType) {
		this.associationType = associationType;
	}
	public boolean getIsH265AdviceOpen() {
		return isH265AdviceOpen;
	}
	public void setIsH265AdviceOpen(boolean isH265AdviceOpen) {
		this.isH265AdviceOpen = isH265AdviceOpen;
	}

	public Long getId() {
		return this.id;
	}
	/**
	 * The long overload boxes into the Long field; the Long overload also accepts null.
	 */
	public void setId(long id) {
		this.id = id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getEmmc() {
		return emmc;
	}
	public void setEmmc(String emmc) {
		this.emmc = emmc;
	}
	public int getLocalMaxStorage() {
		return localMaxStorage;
	}
	public void setLocalMaxStorage(int localMaxStorage) {
		this.localMaxStorage = localMaxStorage;
	}
	public String getOrderNum() {
		return this.orderNum;
	}
	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}
	public String getP2pUuid() {
		return this.p2pUuid;
	}
	public void setP2pUuid(String p2pUuid) {
		this.p2pUuid = p2pUuid;
	}
	public String getDeviceName() {
		return this.deviceName;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public int getChannelId() {
		return channelId;
	}
	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}
	public String getIpAddrStr() {
		return ipAddrStr;
	}
	/**
	 * Changes only the string; intetAddr and any cached transport are not touched here, although
	 * getTransportLayer re-initialises the command transport when it sees the new IP.
	 */
	public void setIpAddrStr(String ipAddrStr) {
		this.ipAddrStr = ipAddrStr;
	}
	public boolean getIsOnLine() {
		return this.isOnLine;
	}
	public void setIsOnLine(boolean isOnLine) {
		this.isOnLine = isOnLine;
	}
	public int getUpdateStatus() {
		return updateStatus;
	}
	public void setUpdateStatus(int updateStatus) {
		this.updateStatus = updateStatus;
	}
	public boolean getIsNeedDown() {
		return this.isNeedDown;
	}
	public void setIsNeedDown(boolean isNeedDown) {
		this.isNeedDown = isNeedDown;
	}
	public String getUserName() {
		return this.userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public int getDevType() {
		return this.devType;
	}
	public void setDevType(int devType) {
		this.devType = devType;
	}
	public long getLastAccessDate() {
		return this.lastAccessDate;
	}
	public void setLastAccessDate(long lastAccessDate) {
		this.lastAccessDate = lastAccessDate;
	}
	public String getUserPwd() {
		return this.userPwd;
	}
	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}
	public String getMfgr() {
		return mfgr;
	}
	public void setMfgr(String mfgr) {
		this.mfgr = mfgr;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getDisplayVersion() {
		return displayVersion;
	}
	public void setDisplayVersion(String displayVersion) {
		this.displayVersion = displayVersion;
	}
	public String getEDogModel() {
		return eDogModel;
	}
	public void setEDogModel(String eDogModel) {
		this.eDogModel = eDogModel;
	}
	public String getEDogVersion() {
		return eDogVersion;
	}
	public void setEDogVersion(String eDogVersion) {
		this.eDogVersion = eDogVersion;
	}
	public int getEDogStatus() {
		return eDogStatus;
	}
	public void setEDogStatus(int eDogStatus) {
		this.eDogStatus = eDogStatus;
	}
	public int getBtnVersion() {
		return btnVersion;
	}
	public void setBtnVersion(int btnVersion) {
		this.btnVersion = btnVersion;
	}
	public String getBindedPhoneFlag() {
		return bindedPhoneFlag;
	}
	public void setBindedPhoneFlag(String bindedPhoneFlag) {
		this.bindedPhoneFlag = bindedPhoneFlag;
	}
	public boolean getIsLastLogin() {
		return isLastLogin;
	}
	public void setIsLastLogin(boolean isLastLogin) {
		this.isLastLogin = isLastLogin;
	}
	public boolean getIsSupportGps() {
		return isSupportGps;
	}
	public void setIsSupportGps(boolean isSupportGps) {
		this.isSupportGps = isSupportGps;
	}
	public boolean getIsConnectACC() {
		return isConnectACC;
	}
	public void setIsConnectACC(boolean isConnectACC) {
		this.isConnectACC = isConnectACC;
	}
	public boolean getIsNeedAutoReConn() {
		return isNeedAutoReConn;
	}
	public void setIsNeedAutoReConn(boolean isNeedAutoReConn) {
		this.isNeedAutoReConn = isNeedAutoReConn;
	}
	public boolean getIsAutoDown() {
		return isAutoDown;
	}
	public void setIsAutoDown(boolean isAutoDown) {
		this.isAutoDown = isAutoDown;
	}
	public boolean getIsAutoDownFileOnBgRun() {
		return isAutoDownFileOnBgRun;
	}
	public void setIsAutoDownFileOnBgRun(boolean isAutoDownFileOnBgRun) {
		this.isAutoDownFileOnBgRun = isAutoDownFileOnBgRun;
	}
	public int getTabId() {
		return tabId;
	}
	public void setTabId(int tabId) {
		this.tabId = tabId;
	}
	public int getMatchTime() {
		return this.matchTime;
	}
	public void setMatchTime(int matchTime) {
		this.matchTime = matchTime;
	}
	public int getCurrentRate() {
		return this.currentRate;
	}
	public void setCurrentRate(int currentRate) {
		this.currentRate = currentRate;
	}
	public long getAvgSpeed() {
		return this.avgSpeed;
	}
	public void setAvgSpeed(long avgSpeed) {
		this.avgSpeed = avgSpeed;
	}
	public long getTotalTime() {
		return this.totalTime;
	}
	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}
	public long getTotalMileage() {
		return this.totalMileage;
	}
	public void setTotalMileage(long totalMileage) {
		this.totalMileage = totalMileage;
	}
	public String getLastGpsRmc() {
		return this.lastGpsRmc;
	}
	public void setLastGpsRmc(String lastGpsRmc) {
		this.lastGpsRmc = lastGpsRmc;
	}
	public int getSdcardState() {
		return this.sdcardState;
	}
	public void setSdcardState(int sdcardState) {
		this.sdcardState = sdcardState;
	}
	public int getLoginLevel() {
		return this.loginLevel;
	}
	public void setLoginLevel(int loginLevel) {
		this.loginLevel = loginLevel;
	}
	public String getMacAddr() {
		return this.macAddr;
	}
	/**
	 * macAddr drives equals and hashCode, so changing it while this device sits in a hash-based
	 * collection or an association list changes how it is found.
	 */
	public void setMacAddr(String macAddr) {
		this.macAddr = macAddr;
	}
	public int getRunTime() {
		return this.runTime;
	}
	public void setRunTime(int runTime) {
		this.runTime = runTime;
	}
	public boolean getIsConnected() {
		return this.isConnected;
	}
	/**
	 * The switch logic in associatDevSwitchDev, isSupportSwitch and getCurOprDev reads this flag
	 * on both parent and child.
	 */
	public void setIsConnected(boolean isConnected) {
		this.isConnected = isConnected;
	}
	public String getLivePlayUrl() {
		return this.livePlayUrl;
	}
	/**
	 * A non-empty value here is returned by getRtspUrl as is, instead of a derived URL.
	 */
	public void setLivePlayUrl(String livePlayUrl) {
		this.livePlayUrl = livePlayUrl;
	}
	public int getBatteryStatus() {
		return this.batteryStatus;
	}
	public void setBatteryStatus(int batteryStatus) {
		this.batteryStatus = batteryStatus;
	}
	public boolean getIsRouterAuthVaild() {
		return this.isRouterAuthVaild;
	}
	public void setIsRouterAuthVaild(boolean isRouterAuthVaild) {
		this.isRouterAuthVaild = isRouterAuthVaild;
	}
	public String getFiltedWifiHead() {
		return filtedWifiHead;
	}
	public void setFiltedWifiHead(String filtedWifiHead) {
		this.filtedWifiHead = filtedWifiHead;
	}
	public boolean getIsLegal() {
		return isLegal;
	}
	public void setIsLegal(boolean isLegal) {
		this.isLegal = isLegal;
	}
	public int getSupportSmallStream() {
		return supportSmallStream;
	}
	/**
	 * Only the value 1 enables the small-stream URL in getPlayBackFileUrl.
	 */
	public void setSupportSmallStream(int supportSmallStream) {
		this.supportSmallStream = supportSmallStream;
	}
	public boolean getIsStartSmallStream() {
		return isStartSmallStream;
	}
	public void setIsStartSmallStream(boolean isStartSmallStream) {
		this.isStartSmallStream = isStartSmallStream;
	}
	public boolean getIsAuthorityByUser() {
		return isAuthorityByUser;
	}
	public void setIsAuthorityByUser(boolean isAuthorityByUser) {
		this.isAuthorityByUser = isAuthorityByUser;
	}
	public long getLastRemoteLinkTime() {
		return lastRemoteLinkTime;
	}
	public void setLastRemoteLinkTime(long lastRemoteLinkTime) {
		this.lastRemoteLinkTime = lastRemoteLinkTime;
	}
	public String getUpdateSourceUrl() {
		return this.updateSourceUrl;
	}
	public void setUpdateSourceUrl(String updateSourceUrl) {
		this.updateSourceUrl = updateSourceUrl;
	}
	public boolean getIsFirstAdded() {
		return isFirstAdded;
	}
	public void setIsFirstAdded(boolean isFirstAdded) {
		this.isFirstAdded = isFirstAdded;
	}
	public int getUCode() {
		return this.uCode;
	}
	public void setUCode(int uCode) {
		this.uCode = uCode;
	}
	public int getGpsRefreshTime() {
		return gpsRefreshTime;
	}
	public void setGpsRefreshTime(int gpsRefreshTime) {
		this.gpsRefreshTime = gpsRefreshTime;
	}

	public int getGsensorRefreshTime() {
		return gsensorRefreshTime;
	}

	public void setGsensorRefreshTime(int gsensorRefreshTime) {
		this.gsensorRefreshTime = gsensorRefreshTime;
	}

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        // deviceId is the equality key when macAddr is null.
        this.deviceId = deviceId;
    }

	public String getDeviceUdid() {
		return deviceUdid;
	}

	public void setDeviceUdid(String deviceUdid) {
		this.deviceUdid = deviceUdid;
	}

	public String getBleMac() {
		return bleMac;
	}

	public void setBleMac(String bleMac) {
		this.bleMac = bleMac;
	}

    public boolean getPageStatus() {
        return pageStatus;
    }

    public void setPageStatus(boolean pageStatus) {
        this.pageStatus = pageStatus;
    }

	public int getPageTotalCount() {
		return pageTotalCount;
	}

	public void setPageTotalCount(int pageTotalCount) {
		this.pageTotalCount = pageTotalCount;
	}

	public int getSupportCloudAlbum() {
		return supportCloudAlbum;
	}

	public void setSupportCloudAlbum(int supportCloudAlbum) {
		this.supportCloudAlbum = supportCloudAlbum;
	}

	public int getSupportOneKeyReport() {
		return supportOneKeyReport;
	}

	public void setSupportOneKeyReport(int supportOneKeyReport) {
		this.supportOneKeyReport = supportOneKeyReport;
	}

	public int getSupportIpsShow() {
		return supportIpsShow;
	}

	public void setSupportIpsShow(int supportIpsShow) {
		this.supportIpsShow = supportIpsShow;
	}

	/**
     * @return the pin
     */
    public String getPin() {
        return pin;
    }

    /**
     * @param pin the pin to set
     */
    public void setPin(String pin) {
        this.pin = pin;
    }

	public String getHicarSdkVersion() {
		return hicarSdkVersion;
	}

	public void setHicarSdkVersion(String hicarSdkVersion) {
		this.hicarSdkVersion = hicarSdkVersion;
	}

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getWifiPwd() {
        return wifiPwd;
    }

    public void setWifiPwd(String wifiPwd) {
        this.wifiPwd = wifiPwd;
    }

	public String getDevUuid() {
		return devUuid;
	}

	public void setDevUuid(String devUuid) {
		this.devUuid = devUuid;
	}

	public String insert_S2String(String str){
		// A "_S" anywhere in the path leaves it unchanged, so the method can be called twice
		// safely.
		if(str.contains("_S")){
			return str;
		}
        StringBuilder filePath = new StringBuilder(str);
		// Inserts before the last four characters, which assumes a four-character extension such
		// as ".mp4": "b.mp4" has length 5, so "_S" goes in at index 1, giving "b_S.mp4". Input
		// shorter than four characters throws StringIndexOutOfBoundsException.
		filePath.insert(str.length() - 4, "_S");
		return filePath.toString();
	}

    public String delete_S2String(String str){
        // Only checks that "_S" occurs somewhere in the string, not where it occurs.
        if(!str.contains("_S")){
            return str;
        }
        StringBuilder filePath = new StringBuilder(str);
        // Always removes the two characters before the last four: "b_S.mp4" has length 7, so
        // indices 1 to 3 are deleted, giving "b.mp4".
        filePath.delete(str.length() - 6, str.length() - 4);
        return filePath.toString();
    }

	public boolean getIsHasRear() {
		return isHasRear;
	}

	public void setIsHasRear(boolean isHasRear) {
		this.isHasRear = isHasRear;
	}

	public boolean getIsHasFront() {
		return isHasFront;
	}

	public void setIsHasFront(boolean isHasFront) {
		this.isHasFront = isHasFront;
	}

	/**
	 * Always false in this class, so every parent-delegating branch in isLiveTcp, isSupportMp4,
	 * the SD-card and battery checks, isUnLimitBrandWidth and getConnectDeviceList falls through
	 * to the device's own data.
	 */
	public boolean isPostCamDev() {
		return false;
	}

}
