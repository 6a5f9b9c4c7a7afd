/*
 * Catalogs the device commands the SDK can send as enum constants. Each constant holds a module
 * number, a command name, and an alternate query-string or CGI-path form. RemoteOptor uses the
 * module number and the device API type to pick a message handler, then hands that handler the
 * constant itself to turn into the text that is sent. Building the constants has side effects:
 * each one copies the URL prefix into TransportConstants. The three built with a true fourth
 * argument also register their command name with HttpTransport.andFilterLog when the enum first
 * loads.
 */
package com.bririrex.app.sdk.api;

import com.bririrex.app.sdk.transport.constant.TransportConstants;
import com.bririrex.app.sdk.transport.impl.http.HttpTransport;

public enum AbsApi {

	/**
	 * The two-argument constructor sets nvtCmd to the empty string rather than leaving it null.
	 */
	MAIL_CMD(4, "API_GetMailboxData"),
	/**
	 * Both forms carry the same text, so the command reads query_devinfo whichever form a handler
	 * picks.
	 */
	G_DEV_TYPE(0x01, "query_devinfo", "query_devinfo"),
	/**
	 * The true flag makes the constructor register API_RequestCertificate with
	 * HttpTransport.andFilterLog during enum initialization; the empty nvtCmd leaves only the
	 * named form.
	 */
	DEV_LOGIN_AUTH(0x01, "API_RequestCertificate", "",	true),
	/**
	 * The two auth-modify constants share one command name and differ only in the query form's cmd
	 * number, 3003 here and 3004 below; both end in an empty str= parameter.
	 */
	DEV_LOGIN_MODIFY_AUTH_USER(0x01, "API_AuthModify", "custom=1&cmd=3003&str="),
	DEV_LOGIN_MODIFY_AUTH_PWD(0x01, "API_AuthModify", "custom=1&cmd=3004&str="),
	DEV_LOGIN_SESSION_REQ(0x01, "API_RequestSessionID", "custom=1&cmd=3023", true),
	DEV_AUTHENTICATION(0x01, "API_Authentication", ""),
	DEV_PRIVACYMODE(0x01, "API_PrivacyMode", ""),
	DEV_SEND_PRIVACY_MODE_PWD(0x01, "API_PrivacyModePWD","" ),
	DEV_ROUTER_AUTH_SET(0x01, "API_SetRouterAuth", ""),
	DEV_ROUTER_STATUS_QUERY(0x01, "API_GetRouterStatus", ""),
	
	
	DEV_LOGOUT(0x01, "API_Logout", ""),
	/**
	 * An empty command name with only a query form, a pattern many of the setting toggles below
	 * also follow.
	 */
	DEV_HEARTBEAT(0x01, "", "custom=1&cmd=3016"),
	DEV_GET_BASE_INFO(0x01, "API_GetBaseInfo", "custom=1&cmd=3014", true),
	DEV_GET_POST_CAM_BASE_INFO(0x01, "API_GetRearCamBaseInfo", ""),
	DEV_GET_MODULE_STATE(0x01, "API_GetModuleState","" ),
	
	DEV_REBOOT(0x01, "API_Reboot", ""),
	RESET_ADAS(0x01, "API_AdasRecalibration", ""),
	DEV_REBOOT_WIFI(0x01, "", "custom=1&cmd=3018"),
	DEV_GENERAL_QUERY_PARAM(0x01, "API_GeneralQuery", ""),
	DEV_INTOALBUM_QUERY_PARAM(0x01, "API_GetIntoAlbumState", ""),
	DEV_REALEASE_ASSOCIATION_OPT(0x01, "API_UnbindWifiNetWork", ""),
	DEV_GET_BSSID_CARMERA(0x01, "API_GetWifiNetWorkInfo", ""),
	DEV_GET_FRONT_CAM_CONNECT_INFO(0x01, "API_GetFrontCamConnectInfo", ""),
	DEV_GET_REAR_CAM_CONNECT_INFO(0x01, "API_GetRearCamConnectInfo","" ),
	DEV_GENERAL_SAVE_PARAM(0x01, "API_GeneralSave", ""),
	DEV_SPERAKER_TURN(0x01, "API_SpeakerTurn", ""),
	
	DEV_SEND_MD5_CODE(0x01, "API_UpdFileMd5", ""),
	DEV_SEND_SET_UPD_INFO(0x01, "API_SetUpdInfo", ""),
	DEV_SEND_GET_UPD_INFO(0x01, "API_GetUpdInfo", ""),
	DEV_GET_HICAR_INFO(0x01, "API_GetHicarVer", ""),
	/**
	 * Shares API_UpdFileMd5 with DEV_SEND_MD5_CODE; handlers receive the constant rather than the
	 * name, so handleSynMsg can still tell the two apart.
	 */
	DEV_SEND_MD5_CODE_FOR_DEPART(0x01, "API_UpdFileMd5", ""),
	DEV_SEND_UPDATE_CMD(0x01, "", "custom=1&cmd=3013"),
	DEV_SEND_PHONE_IMEI(0x01, "API_GeneralSave", ""),
	DEV_SEND_LOGON_INFO(0x01, "API_SetLogonInfo", ""),
	
	DEV_SDCARD_FORMAT(0x01, "API_MmcFormat", "custom=1&cmd=3010&par=1"),
	DEV_MMC_FORMAT_SECOND_STORAGE(0x01, "API_MmcFormatSecondStorage", ""),
	DEV_SUPER_DOWNLOAD(0x01, "API_SuperDownload", ""),
	/**
	 * Both forms are empty; whenever a handler's getRealCmd yields empty text,
	 * RemoteOptor.sendCtrlCmd returns a blank RspMsg without contacting the device.
	 */
	DEV_STOP_CAMERA_UPLOAD_VIDEO(0x01, "", ""),
	DEV_STOP_DOWNLOAD_PROGRESS(0x01, "APP_StopDownload", ""),
	
	SETTING_ButtonMatch(0x01, "API_ButtonMatch", ""),
	/**
	 * Shares API_GeneralQuery with DEV_GENERAL_QUERY_PARAM; only the constant's identity
	 * distinguishes the two.
	 */
	DEV_QUERY_RUN_TIME(0x01, "API_GeneralQuery", ""),
	DEV_GET_STORAGE_FILE_COUNT(0x01, "API_GetStorageFileCount", ""),
	DEV_QUERY_TrackInfo(0x01, "API_TrackInfoQuery", ""),
	DEV_GET_STORAGE_INFO(0x01, "API_GetStorageInfo", ""),
	DEV_GetLogonInfo(0x01, "API_GetLogonRecord", ""),

	/**
	 * Query forms ending in an empty par= leave the value slot open, while DEV_SDCARD_FORMAT above
	 * fixes it at par=1.
	 */
	DEV_MIC_SWITCH(0x01, "", "custom=1&cmd=2007&par="),
	DEV_DATA_IMPRINT_SWITCH(0x01, "", "custom=1&cmd=2008&par="),
	DEV_AUTO_RECODE_SWITCH(0x01, "", "custom=1&cmd=2012&par="),
	DEV_MOTION_DET_SWITCH(0x01, "", "custom=1&cmd=2006&par="),
	DEV_WDR_SWITCH(0x01, "", "custom=1&cmd=2004&par="),
	DEV_RESET_FACTORY(0x01, "", "custom=1&cmd=3011"),
	DEV_GET_VERSION(0x01, "", "custom=1&cmd=3012"),
	DEV_SET_DATE(0x01, "API_SyncDate", "custom=1&cmd=3005&str="),
	DEV_SET_TIME(0x01, "", "custom=1&cmd=3006&str="),
	DEV_SET_TVMODE(0x01, "", "custom=1&cmd=3009&par="),
	DEV_SET_RECORD_INTERVAL_TIME(0x01, "", "custom=1&cmd=2003&par="),
	
	/**
	 * Same command name and module as DEV_GET_STORAGE_INFO, but a separate constant.
	 */
	API_GetStorageInfo(0x01, "API_GetStorageInfo","" ),
	API_GetGpsStarAlmanac(0x01, "API_GetGpsStarAlmanac","" ),
	
	DEV_SET_GSENSOR_SENSITIVITY(0x01, "", "custom=1&cmd=2011&par="),
	DEV_GET_BATTERY_STATUS(0x01, "", "custom=1&cmd=3019"),
	
	DEV_S3_BUCKET_AUTH_SET(0x01, "API_S3_AuthSet", ""),
	DEV_S3_BUCKET_AUTH_GET(0x01, "API_S3_AuthGet", ""),

	DEV_SDCARD_STATUS_QUERY(0x01, "", "custom=1&cmd=3024"),
	DEV_QUERY_UPDATE_SOURCE(0x01, "", "custom=1&cmd=3025"),
	DEV_QUERY_UPDATE_UPLOAD_URL(0x01, "", "custom=1&cmd=3026"),
	DEV_SET_UUID(0x01, "API_SetUuid", ""),

	DEV_RECORD_STATUS_QUERY(0x01, "", "custom=1&cmd=2016"),
	DEV_GET_CAM_WIFI_CAPACITY(0x01, "API_GetCamWifiCapacity", ""),

	
	DEV_GET_WIFI_NETWORK_INFO(0x01, "API_GetWifiNetWorkInfo","" ),
	DEV_UNBIND_WIFI_NETWORK(0x01, "API_UnbindWifiNetWork","" ),
	DEV_GET_SIM_STATE(0x01, "API_GetCamSimState", "" ),
    DEV_GET_4G_CAMERA_STATUS(0x01, "API_GetCameraState","" ),
    DEV_SET_SIM_STATE(0x01, "API_SetCamSimState","" ),
    /**
     * Shares API_SetCamSimState with DEV_SET_SIM_STATE; handlers can distinguish the two only by
     * constant.
     */
    DEV_PAUSE_SIMCARD_STATE(0x01, "API_SetCamSimState","" ),
	DEV_GET_SIM_FLOW_INFO(0x01, "API_QueryFlow","" ),
	DEV_GET_TEST_DATE(0x01, "API_GetTestdate", ""),
	DEV_QUERY_VOD_STATUS_INFO(0x01, "API_GetTopvdnStat", ""),
	DEV_STOP_VOD_LIVE_ACTION(0x01, "API_StopTopvdnLive", ""),
	DEV_OPR_CALLREQUEST_ACTION(0x01, "API_SetTopvdnMediaCallQeq", ""),
	DEV_QUERY_NET_DATA_INFO(0x01, "API_GetDataNetInfo","" ),
	DEV_QUERY_PARKING_EVENT_LIST(0x01, "APP_ParkingEventListReq", ""),
	DEV_QUERY_DEVICE_WARNING_MSG(0x01, "API_DeviceWarningMsgReq", ""),
	DEV_DEVICE_WARNING_MSG_CLEAR(0x01, "API_DeviceWarningMsgClear", ""),
	DEV_DEVICE_BI_MSG(0x01, "API_DeviceBIMsgReq", ""),
	DEV_DEVICE_BI_MSG_CLEAR(0x01, "API_DeviceBIMsgClear", ""),
	DEV_CLEAR_PATKING_EVENT_LIST(0x01, "APP_ParkingEventListClear", ""),
	DEV_GET_CONNECT_ACC_STATUS(0x01, "API_Get_ConnectAccStatus","" ),
	/**
	 * RES_GET_EVENT_NUM_FOR_STATIS below shares APP_EventListReq with RES_EVENT_QUERY but uses
	 * module 0x01 rather than 0x02, so RemoteOptor looks up its handler under a different module
	 * value.
	 */
	RES_GET_EACH_FILE_SIZE(0x01, "API_GetEachFileSize"),
	RES_GET_EVENT_NUM_FOR_STATIS(0x01, "APP_EventListReq"),
	RES_GET_GPS_GSENSOR_REFRESH(0x01, "API_GpsGsensorRefresh"),
	DEV_GET_AUTHQUERY(0x01, "API_AuthQuery ", ""),
	DEV_GET_BANMASYNC(0x01, "API_BanMaSync", ""),
	DEV_GET_BANMAUNBIND(0x01, "API_BanMaUnbind", ""),
	DEV_GET_AR_STATE(0x01, "API_GetARState ", ""),
	DEV_GET_EQUIPFMAUDIOLOOP(0x01, "API_EquipFMAudioLoop", ""),

	/**
	 * Module 0x06 groups the four ADAS get and set commands.
	 */
	DEV_GET_ADAS_STATE(0x06, "API_GetAiAdasDeal", ""),
	DEV_SET_ADAS_STATE(0x06, "API_SetAiAdasDeal", ""),
	DEV_GET_ADAS_SWITCH(0x06, "API_GetAiAdasDealSwitch", ""),
	DEV_SET_ADAS_SWITCH(0x06, "API_SetAiAdasDealSwitch", ""),


	
	DEV_TEST_UPGRADE_CONFIRM(0x03, "API_TestUpgradeConfirm",""),



	/**
	 * The one-argument constructor leaves cmdName and nvtCmd null; every other constant has
	 * non-null strings, with empty ones for unused forms.
	 */
	SERVER_LOGOUT(0x04),


	LIVE_VIDEO_CAP_SET(0x03, "APP_AvCapSet",""),
	LIVE_VIDEO_CAP_REQ(0x03, "APP_AvCapReq", ""),
	LIVE_MODE_QUERY(0x03, "API_PlayModeQuery", ""),
	LIVE_CAMERACAPTURE(0x03, "API_CameraCapture", "custom=1&cmd=1001"),
	LIVE_LIVE_CTRL(0x03, "", "custom=1&cmd=2015&par="),

	PLAYBACK_FILE_LIST_QUERY(0x03, "APP_PlaybackListReq", ""),
	PLAYBACK_FILE_LIST_QUERY_POST_CAM(0x03, "APP_PlaybackListReq_RearCam","" ),
	PLAYBACK_LIVE_SWITCH(0x03, "APP_PlaybackLiveSwitch","" ),
	SET_VIDEO_LOCK(0x03, "API_SetLockFile", ""),
	QUERY_VIDEO_LOCK_LIST(0x03, "APP_LockedListReq", ""),
	
	SET_CAPTURE_SIZE(0x03, "", "custom=1&cmd=1002&par="),
	SET_RECORD_SIZE(0x03, "", "custom=1&cmd=2002&par="),
	SET_LIVE_SIZE(0x03, "", "custom=1&cmd=2010&par="),
	PLAY_MODE_SWITCH(0x03, "", "custom=1&cmd=3001&par="),
	VIDEO_RECORD_OPT(0x03, "API_RecordOpt", "custom=1&cmd=2001&par="),
	VIDEO_RECORD_SETCLIPREGION(0x03, "API_SetClipRegion", ""),
	VIDEO_RECORD_GETCLIPREGION(0x03, "API_GetClipRegion", ""),

	
	/**
	 * Module 0x05 covers GPS state, track and sensor-file commands.
	 */
	GPS_STATE_QUERY(0x05, "API_GetGpsState", ""),
	GPS_SET_PACKBACK_FILE(0x05, "API_SetGpsDownloadInfo", ""),
	GPS_SET_TrackDivideTime(0x05, "API_TrackDivideTime", ""),
	
	GPS_FILE_TAR_QUERY(0x05, "API_GpsFileListReq", ""),
	GSENSOR_FILE_TAR_QUERY(0x05, "API_GsensorFileListReq", ""),
	
	TRACK_FILES_QUERY(0x05, "API_TrackList", ""),

	
	/**
	 * These CGI paths request a fixed window of 16 entries starting at index 0; the _REAR variants
	 * replace action=dir with action=reardir.
	 */
	DEV_PLAYBACK_LIST_NORMAL_REQ(0x01, "",
			"Config.cgi?action=dir&property=Normal&format=all&count=16&from=0"),
	DEV_PLAYBACK_LIST_NORMAL_REQ_REAR(0x01, "",
			"Config.cgi?action=reardir&property=Normal&format=all&count=16&from=0"),
	DEV_PLAYBACK_LIST_PARKING_REQ(0x01, "", "Config.cgi?action=dir&property=Parking&format=all&count=16&from=0"),
	DEV_PLAYBACK_LIST_PARKING_REQ_REAR(0x01, "",
			"Config.cgi?action=reardir&property=Parking&format=all&count=16&from=0"),
	DEV_REAR_STATUS(0x01, "", "Config.cgi?action=get&property=Camera.Rear.status"),
	DEV_PLAYBACK_HEARTBEAT(0x01, "", "Config.cgi?action=set&property=Playback&value=heartbeat"),
	DEV_PLAYBACK_ENTER(0x01, "", "Config.cge?action=set&property=Playback&value=enter"),
	/**
	 * Contains a %s placeholder, so this text is a format template rather than a ready command.
	 */
	DEV_TIME_SETTING(0x01, "", "Config.cgi?action=set&property=TimeSettings&value=%s"),
	DEV_PLAYBACK_EXIT(0x01, "", "Config.cge?action=set&property=Playback&value=exit"),
	DEV_BASEINFO(0x01, "", "Config.cgi?action=get&property=Net.WIFI_AP.SSID&property=Net.WIFI_AP.CryptoKey&property=Camera.Menu.FWVersion&property=Camera.Menu.MacAddr&property=Camera.Menu.Sn"),
	DEV_EVENT_LIST_PARKING_REQ(0x01, "", "Config.cgi?action=dir&property=event&format=all&count=16&from=0"),
	DEV_EVENT_LIST_PARKING_REQ_REAR(0x01, "",
			"Config.cgi?action=reardir&property=event&format=all&count=16&from=0"),
	DEV_PHOTO_LIST_REQ(0x01, "", "Config.cgi?action=dir&property=photo&format=all&count=16&from=0"),
	DEV_PHOTO_LIST_REQ_REAR(0x01, "", "Config.cgi?action=reardir&property=photo&format=all&count=16&from=0"),
	/**
	 * Two %s slots in order: the SSID value first, then the crypto key.
	 */
	DEV_SET_SSID_AND_PSW(0x01, "", "Config.cgi?action=set&property=Net.WIFI_AP.SSID&value=%s&property=Net.WIFI_AP.CryptoKey&value=%s"),
	DEV_RESET_PSW(0x01, "", "Config.cgi?action=set&property=Net&value=reset"),
	DEV_SPEAKER_SWITCH(0x01, "", "Config.cgg?action=set&property=Camera.Menu.DDP_Speaker&value=%s"),
	DEV_MIC_SWITCH_S601(0x01, "", "Config.cgg?action=set&property=Camera.Menu.DDP_MIC&value=%s"),
	DEV_STATIONARY_SETTING(0x01, "", "Config.cgg?action=set&property=Camera.Menu.DDP_Stationary_15min&value=%s"),
	DEV_DURATION_SETTING(0x01, "", "Config.cgg?action=set&property=Camera.Menu.DDP_Duration&value=%s"),
	DEV_GSENSOR_SETTING(0x01, "", "Config.cgg?action=set&property=Camera.Menu.GSensor&value=%s"),
	DEV_SD_FORMAT_SETTING(0x01, "", "Config.cgg?action=set&property=Camera.Menu.SD0&value=format"),
	DEV_LCD_POWER_SETTING(0x01, "", "Config.cgg?action=set&property=Camera.Menu.LCDPower&value=%s"),
	DEV_RESET_SETTING(0x01, "", "Config.cgg?action=set&property=Camera.Menu.DDP_Reset&value=Reset"),
	DEV_GET_SETTING(0x01, "", "Config.cgg?action=get&property=Camera.Menu.DDP_Speaker&property=Camera.Menu.DDP_MIC&property=Camera.Menu.DDP_Stationary_15min&property=Camera.Menu.DDP_Duration&property=Camera.Menu.GSensor&property=Camera.Menu.LCDPower"),
	DEV_PREVIEW(0x01, "", "Config.cgc?action=get&property=Camera.Preview.*"),
	DEV_PREVIEW_FRONT(0x01, "", "Config.cgc?action=set&property=Camera.Preview.Source.1.Camid&value=front"),
	DEV_PREVIEW_START(0x01, "", "Config.cgc?action=get&property=Camera.Preview.Source.1.Camid"),
	DEV_PREVIEW_REAR(0x01, "", "Config.cgc?action=set&property=Camera.Preview.Source.1.Camid&value=rear"),

	/**
	 * Paged counterparts of the module 0x03 playback list queries.
	 */
	PLAYBACK_FILE_LIST_QUERY_MODE(0x03, "API_Get_PageFileListStatus", ""),
	PLAYBACK_FILE_PAGE_LIST_QUERY(0x03, "APP_PlaybackPageListReq", ""),
	PLAYBACK_FILE_PAGE_LIST_QUERY_REAR(0x03, "APP_PlaybackPageListReq_RearCam", ""),

	NOTIFICATION_CAM_PREVIEW_STATUS(0x03, "API_SetAppLiveState","" ),

    /**
     * Module 0x02 holds the event resource commands; the rear-camera query reuses the same
     * cmd=3015 query form as the front one.
     */
    RES_EVENT_DEL(0x02, "APP_DeleteEvent", "custom=1&cmd=4003&str="),
	RES_EVENT_QUERY(0x02, "APP_EventListReq", "custom=1&cmd=3015"),
	RES_EVENT_QUERY_REAR(0x02, "APP_EventListReq_RearCam", "custom=1&cmd=3015");



	/**
	 * As a compile-time constant, this can be read from the instance initializer below; enum rules
	 * forbid that for non-constant static fields.
	 */
	public static final String HTTP_URL_PRE = "/vcam/cmd.cgi?cmd=";

	/**
	 * These fields are public and non-final, so a write changes the value for every later use of
	 * that constant in the process.
	 */
	public String cmdName;
	/**
	 * RemoteOptor passes this module number, with the device API type, to DevApiTypeMgr to choose
	 * the message handler.
	 */
	public int module;
	public String nvtCmd;

	// every constant publishes the command URL prefix to the transport layer
	{
		// Runs once per constant as it is built, writing the same value each time.
		TransportConstants.HTTP_URL_PRE = HTTP_URL_PRE;
	}
	
	/**
	 * Sets only the module; SERVER_LOGOUT is the sole user.
	 */
	AbsApi(int type) {
		module = type;
	}

	AbsApi(int type, String cmd) {
		module = type;
		cmdName = cmd;
		nvtCmd = "";
	}

	AbsApi(int type, String cmd, String nvtCmd) {
		module = type;
		cmdName = cmd;
		this.nvtCmd = nvtCmd;
	}
	/**
	 * Registration happens in the constructor, so it occurs once, when the enum class initializes,
	 * for DEV_LOGIN_AUTH, DEV_LOGIN_SESSION_REQ and DEV_GET_BASE_INFO.
	 */
	AbsApi(int type, String cmd, String nvtCmd, boolean needFilter) {
		module = type;
		cmdName = cmd;
		this.nvtCmd = nvtCmd;
		if(needFilter) {
			HttpTransport.andFilterLog(cmdName);
		}
	}

}
