/*
 * Only public static final int constants are declared here, with no methods, instances or shared
 * state, so there is no call order to keep. Following the rule in the class Javadoc, many values
 * read as a module code in the upper 16 bits plus a sequence number in the lower 16 bits:
 * PHONE_PATTERY_CHANGE is 131073 = 2 × 65536 + 1, and LIVE_PLAY is 851969 = 13 × 65536 + 1. Within
 * a group, neighbouring IDs mostly differ by one, so a new ID should take the next unused sequence
 * in its block. Every field here is a compile-time constant, so Java copies its value into any
 * class that reads it, and changing a value means recompiling those classes too.
 */
package com.bririrex.app.sdk;

/**
 * 对外部接口中的全局消息定义，定义为int型，定义规则：
 * 【当前模块代码】+【顺序代码】
 */
public class GlobalMsgID {

	//公共消息
	/**公共消息*/
	public static final int COMM_MSG_ID = 1;//保留
	/**语言改变*/
	public static final int LANGUAGE_CHANGE = 65537;//保留
	
	//手机硬件相关操作消息
	/**接入电源 or 拔出电源*/
	public static final int PHONE_PATTERY_CHANGE = 131073;
	/**屏幕解锁 or 锁屏*/
	public static final int PHONE_SCRREN_LOCK_CHANGE = 131074;
	/**app前后台运行切换*/
	public static final int PHONE_APP_RUN_SCENE_CHANGE = 131075;
	/**apwifi连接上*/
	public static final int PHONE_AP_DEVICE_WIFI_CONN_SUCCESS = 131585;
	/**apwifi连接失败*/
	public static final int PHONE_AP_DEVICE_WIFI_CONN_FAILED = 131586;
	/**apwifi搜到最热设备*/
	public static final int PHONE_AP_DEVICE_WIFI_NEARBY_NEWEST = 131587;
	/**因特网连上*/
	public static final int PHONE_INTERNET_CONNECTED = 131841;
	/**因特网断开*/
	public static final int PHONE_INTERNET_DISCONNECT = 131842;
	/**WIFI连上*/
	public static final int PHONE_WIFI_CONNECTED = 132097;
	/***MOBILE连上*/
	public static final int PHONE_MOBILE_CONNECTED = 132098;
	
	//设备类消息
	/**设备断电*/
	public static final int DEVICE_POWEROFF_MSG = 262145;
	/**设备遥控匹配回复时间*/
	public static final int DEVICE_REMOTE_CTRL_MATCH_OPT_RSP = 262146;
	/**设备登录错误*/
	public static final int DEVICE_LOGON_FAILED = 262148;
	/**设备WIFI账号有变化*/
	public static final int DEVICE_WIFI_ACCOUNT_CHANGE = 262657;
	/**设备按键电量更改*/
	public static final int DEVICE_BUTTON_BATTERY_CHANGE = 262152;
	/**遥控视频区域状态*/
	public static final int DEVICE_VIDEO_REGION_GET_STATUS = 262151;
	/**edog状态改变*/
	public static final int DEVICE_EDOG_STATUS_CHANGE = 262150;
	/**设备更新升级状态*/
	public static final int DEVICE_UPDATE_STATUS_CHANGE = 262147;
	/**设备绑定的phone变化*/
	public static final int DEVICE_BINDED_PHONE_CHANGE = 262401;
	/**设备重启完成*/
	public static final int DEVICE_REBOOT_FINISH = 262913;
	/**设备路由器配置完成*/
	public static final int DEVICE_ROUTER_CFG_FINISH = 262914;
	/**设备wifi网络重启*/
	public static final int DEVICE_WIFI_REBOOT_START = 262915;
	/**设备wifi网络重启结束*/
	public static final int DEVICE_WIFI_REBOOT_FINISH = 262916;
	/**设备添加成功*/
	public static final int DEVICE_ADD_SUCCESS = 262149;
	/**格式化某个存储装置开始*/
	public static final int DEVICE_SDCARD_FORMAT_START = 263169;
	/**Sd卡格式化失败*/
	public static final int DEVICE_SDCARD_FORMAT_FAILED = 263170;
	/**Sd卡格式化成功*/
	public static final int DEVICE_SDCARD_FORMAT_SUCCESS = 263171;
	/**设备添加获取所有信息*/
	public static final int DEVICE_ADD_GET_ALL_INFO = 263172;
	/**设备升级失败,未被发现*/
	public static final int DEVICE_UPDATE_CAMERA_ERR = 263681;
	/**设备已经连接*/
	public static final int DEVICE_CONNECTED = 263425;
	/**设备未连接*/
	public static final int DEVICE_DISCONNECTED = 263426;
	/**需要尝试连接设备*/
	public static final int DEVICE_NEED_TRY_CONN_DEVICE = 263937;
	/**设备已被另一手机用户登录登录*/
	public static final int DEVICE_OTHER_USER_LOGIN = 264193;
	/**设备录像状态改变*/
	public static final int DEVICE_RECORD_STATUS_CHANGE = 264449;
	/**设备非法状态*/
	public static final int DEVICE_ILLEGAL = 264451;
	/**设备电量耗尽*/
	public static final int DEVICE_BATTARY_EXHAUSTED = 264452;
	/**设备UUID设置成功*/
	public static final int DEVICE_UUID_SET = 264961;
	/**设备列表数据变化*/
	public static final int DEVICE_LIST_DATA_CHANGE = 264705;
	/**设备连接变化*/
	public static final int DEVICE_ASSOCIATION_DEV_CONNECT_STATUS_CHANGE = 265220;
	/**设备关联开始*/
	public static final int DEVICE_ASSOCIATE_START = 265473;
	/**设备当前前置设备切换*/
	public static final int DEVICE_FRONT_DEVICE_SWITCH = 265475;
	/**设备解绑成功*/
	public static final int DEVICE_UNBIND_SUCCESS = 265476;
	/**设置主设备后需重启*/
	public static final int DEVICE_SET_MASTER_NEED_REBOOT = 265477;
	/**设备删除*/
	public static final int DEVICE_DELETED_UPDATE = 265480;
	/**设备连接错误*/
	public static final int DEVICE_CONNECT_ERROR = 265481;
	/**设备未同意下载*/
	public static final int DEVICE_NOT_ALLOW_DOWNLOAD = 265478;
	/**设备资源准备完成*/
	public static final int DEVICE_RESOURCE_READY = 265479;
	/**设备绘制辅助线*/
	public static final int DEVICE_REFERENCE_LINE_NOTIFY = 265488;
	/**操作设备变化*/
	public static final int DEVICE_OPRATE_DEV_CHANGE = 265221;
	/**设备轨迹信息改变*/
	public static final int DEVICE_TRACK_INFO_CHANGE = 265217;
	/**设备wifi网络信息改变*/
	public static final int DEVICE_WIFI_NETWORK_INFO_CHANGE = 265218;
	/**设备wifi上下线切换*/
	public static final int DEVICE_WIFI_ONLINE_CHANGE = 265219;
	/**新的SD卡照片到来*/
	public static final int DEVICE_NEW_CAPTURE_COMING = 264450;
	/**sd卡格式化*/
	public static final int SD_FORMAT_S601 = 327945;
	
	//服务器相关消息
	/**收到一个新的服务器通知*/
	public static final int PUSH_MSG_NEW_ARRIVE = 917505;
	/**新的服务器摄像头告警*/
	public static final int PUSH_MSG_NEW_CAMERA_ALARM = 917507;
	/**摄像头流量告警*/
	public static final int PUSH_MSG_CAMERA_FLOW_ALARM = 917508;
	/**设备权限变化告警*/
	public static final int PUSH_MSG_DEVICE_AUTHORITY_CHANGE = 917509;
	/**停车监控远程请求下载图片完成*/
	public static final int PARKING_LOCAL_PIC_DOWN_FINISH = 917510;
	/**停车监控本地报警通知界面激活*/
	public static final int PARKING_LOCAL_ALARM_SHOW_DLG = 917511;
	
	//导航类
	/**gps状态改变*/
	public static final int GPS_STATE_CHANGE = 720897;
	/**行进中设置地理位置信息改变*/
	public static final int GPS_LOCATION_CHANGE = 720898;
	/**新路线添加*/
	public static final int MAP_ROUTE_NEW_ADD = 720899;
	/**地图定位数据回调*/
	public static final int MAP_LOCATION_CHANGE = 720900;
	/**新的事件添加*/
	public static final int MAP_EVENT_NEW_ADD = 720901;
	/**地图快照完成*/
	public static final int MAP_SNAPSHOT_FINISH = 720902;
	/**地图请空覆盖*/
	public static final int MAP_OVERLAY_CLEAN = 720903;
	/**地图覆盖物改变*/
	public static final int MAP_EVENT_OVERLAY_CHANGE = 720904;

	//轨迹类
	/***轨迹更新成功*/
	public static final int TRACK_UPDATE_SUCCESS = 18874386;
	/**轨迹发生变化，需要轨迹列表等界面通知更新*/	
	public static final int TRACK_CHANGE = 1052675;
	/**远程视频所在轨迹的gps信息下载成功*/
	public static final int TRACK_REMOTE_DOWNLOAD_SUCCESS = 1052674;
	/**远程轨迹删除相关信息*/
	public static final int TRACK_REMOTE_DELETE_RESULT = 1052673;
	/**当前直播CACHE轨迹更新*/
	public static final int TRACK_LIVE_CACHE_UPDATE = 721155;
	/**添加新一个gprmc项*/
	public static final int TRACK_LIVE_CACHE_ADD_GPRMC = 721154;
	/**自身轨迹信息改变*/
	public static final int TRACK_SELF_CHANGE = 721153;
	/**轨迹实时xy加速度值变化*/
	public static final int TRACK_G_SENSOR_CHANGE = 721156;
	/**轨迹数据生成完毕**/
	public static final int TRACK_POINT_DATA_GENERATE = 721157;
	
	//蓝牙wifi等消息
	/**模块工作状态切换*/
	public static final int REMOTE_DEV_WORKING_STATUS_CHANGE = 17825812;
	/**模块插入sim卡但未激活*/
	public static final int SIMCARD_NEED_ACTIVATE = 17825809;
	/**模块MIC状态改变*/
	public static final int VOD_MIC_STATUS_CHANGE = 17825808;
	/**IOV绑定设备*/
	public static final int IOV_BIND_DEVICE = 17825816;
	/**AR状态改变*/
	public static final int AR_STATE_CHANGE = 17825817;
	/**驾驶信息改变*/
	public static final int DRIVE_INFO_CHANGE = 17825832;
	/**APP分享状态变化*/
	public static final int APP_SHARE_STATE_CHANGE = 1114117;
	/**远程设备分享状态变化*/
	public static final int DEVICE_SHARE_STATE_CHANGE = 1114114;
	/**远程设备分享的手机个数变化*/
	public static final int DEVICE_SHARE_USER_NUM_CHANGE = 1114116;
	/**远程分享设备分享用户变化*/
	public static final int DEVICE_SHARE_USER_CHANGE = 1114118;
	/**远程分享设备分享流量变化*/
	public static final int DEVICE_SHARE_NETFLOE_CHANG = 1114115;
	/**分享操作账号的扫描时间改变*/
	public static final int DEVICE_SHARE_USER_SCAN_TIME_CHANGE = 1114119;
	/**请求获取设备支持直播或者回看相关信息*/
	public static final int VOD_DEV_INFO_CHANGE = 1114120;
	/**语音通话请求*/
	public static final int VOD_CALL_REQUEST = 1114121;
	/**语音通话请求回应*/
	public static final int VOD_CALL_REQUEST_RESPONE = 1114122;
	/**宿主模块发现新版本提示已经消失**/
	public static final int DISCOVER_NEW_VERSION_DISMISS = 143408;
	/**ap wifi状态改变**/
	public static final int AP_WIFI_STATUS_CHANGE = 17825813;
	/***用户第三方授权登录失败**/
	public static final int PLUGIN_OAUTH_FAIL = 143410;
	/***权限申请成功**/
	public static final int PERMISSIONS_SUCCESS = 143409;
	/***设备名称更改成功**/
	public static final int DEVICE_NAME_CHANGE_SUCCESS = 143411;
	/***设备连接成功**/
	public static final int DEVICE_CONNECT_SUCCESS = 143412;
	/***设备开始连接**/
	public static final int DEVICE_CONNECT_START = 327956;
	
	//设备消息区域
	/*** 信息响应**/
	public static final int DEVICE_MESSAGE_RESION = 5247001;
	/** SD卡no free space**/
	public static final int SD_NOT_FREE_SPACE = 143413;
	/*** 进入相册**/
	public static final int DEVICE_INTO_ALBUM = 143414;
	/**添加设备引导页**/
	public static final int ADD_DEVICE_INTRO = 987137;
	/*** 宿主的注册已经成功**/
	public static final int USER_REGISTER_SUCCESS = 987138;
	/*** 宿主登陆成功**/
	public static final int USER_LOGON_SUCCESS = 987139;
	/*** 宿主用户有关注操作**/
	public static final int USER_FOLLOW_ACTION = 987140;
	/*** 宿主用户有删除自己行为**/
	public static final int EVENT_USER_DEL_ACTION = 987141;
	
	//路径类
	/*** 刷新页面内容**/
	public static final int ONROAD_REFRESH_CONTENT = 983041;
	/*** 分享成功**/
	public static final int ONROAD_SHARED_SUCCESSFUL = 983042;
	
	//相册
	/**相册图片显示模式变化*/
	public static final int ALBUM_LIST_DISPLAY_MODE_CHANGE = 143400;
	/**相册图片选择状态变化*/
	public static final int ALBUM_LIST_DISPLAY_SELECT_CHANGE = 143399;
	/**相册图片下载*/
	public static final int ALBUM_LIST_DISPLAY_DOWNLOAD = 327955;
	
	//回看
	/**video file changed(add or delete or rename) in cur dir**/
	public static final int ALBUM_LOCAL_FILE_NUMBER_CHANGE = 196611;
	/**本地相册文件扫描完毕**/
	public static final int ALBUM_LOCAL_FILE_SCAN_FINISH = 196609;
	/**获取session成功*/
	public static final int GET_SESSION_SUCCESS = 143398;
	/**下载完成驾驶行为数据*/
	public static final int DOWNLOAD_DRIVEDATA_SUCCESS = 143401;
	/**文件下载同步*/
	public static final int DOWNLOAD_FILE_SYN = 143401;
	/**下载完成一个SR文件*/
	public static final int HICAR_DOWNFILE_FINISH = 143393;
	/**开启loacleplay播放页**/
	public static final int LOCAL_PLAY_PLAY = 143379;
	/**相机登录获取session超时状态**/
	public static final int CAMERA_SESSION_TIMEOUT_NOTIFY = 143369;
	/**云下载添加成功通知**/
	public static final int CLOUD_ALBUM_DOWNLOAD_SUCCESS = 2293761;
	
	//云相册
	/**回看的type改变了**/
	public static final int PLAY_BACK_EVENT = 53255;
	/**视频缩略图全部生成**/
	public static final int RESOURCE_VIDEO_ALL_THUMB_CRETED = 198657;
	/**缩略图下载完成**/
	public static final int LOACL_RESOURCE_THUMB_DOWNLOAD_FINISH = 197635;
	/**云下载管理开始下载某个文件**/
	public static final int LOACL_RESOURCE_DOWNLOAD_START= 197633;
	/**云下载管理一个文件下载结束**/
	public static final int LOACL_RESOURCE_DOWNLOAD_END= 197634;
	/**远程资源删除失败**/
	public static final int RESOURCE_REMOTE_DELETE_FAILED= 198402;
	/**云下载删除成功通知**/
	public static final int RESOURCE_REMOTE_DELETE_SUCCESS= 198401;
	/**远端文件有变化**/
	public static final int RESOURCE_REMOTE_FILE_CHANGE= 197893;
	/**下载资源中有文件状态变化**/
	public static final int RESOURCE_WAIT_DOWNLOAD_FILE_CHANGE= 197892;
	/**开始回看**/
	public static final int START_PLAY_BACK = 2162690;
	/**H265设置改变**/
	public static final int H265_SETTING_CHANGED = 53252;
	/**剪辑完成，可打开剪辑并分享**/
	public static final int EDITE_VIDEO_FINISH = 2162689;
	/**进入后加载偏好视频数据成功， 点亮金点、已点赞**/
	public static final int SR_LOAD_DATA_SUCCESS = 2162691;
	/**视频客户端，云端首次加载数据 或车辆信息变更**/
	public static final int SR_FIRST_LOAD_AND_CAR_DATA_UPDATE = 2162692;
	/**SR行车体验风格笔刷变化**/
	public static final int SR_STYLE_CHANGE = 143392;

	//用户类
	/**宿主用户登录完成**/
	public static final int SVR_USER_LOGGED = 655361;
	/**宿主用户登出完成**/
	public static final int SVR_USER_LOGOUT = 655362;
	/**用户头像改变**/
	public static final int SVR_USER_AVATAR_CHANGED = 655363;
	/**用户昵称改变**/
	public static final int SVR_USER_NICKNAME_CHANGED= 655364;
	/**用户视频被删除**/
	public static final int SVR_USER_FRAGMENT_DELETED= 655617;
	/**点赞成功通知**/
	public static final int SVR_USER_ENSHRINE_SUCCESS = 655618;
	/**取消点赞失败**/
	public static final int SVR_USER_UN_ENSHRINE_FAILED = 655619;
	/**当前设备强制要求绑定手机号**/
	public static final int SVR_USER_FORCE_BIND_PHONE = 655620;
	
	
	//视频模块所需
	/**图片地图窗口可见/隐藏**/
	public static final int DOWNLOAD_IMAGE_MAP_VISIBLE = 143377;
	/**
	 * Holds 143378, one above DOWNLOAD_IMAGE_MAP_VISIBLE (143377), so the visible and hidden
	 * events form an adjacent pair. The Javadoc on the line above mentions both visible and
	 * hidden, which is why this field has none of its own. Read by the module-plus-sequence rule,
	 * 143378 = 2 × 65536 + 12306, which puts it in the same upper block as the player constants
	 * that follow (143380 to 143385). Any new ID in this area must avoid the values already used
	 * nearby, since nothing in Java stops two constants from sharing a number.
	 */
	public static final int DOWNLOAD_IMAGE_MAP_GONE = 143378;
	/**播放器tab切换**/
	public static final int TAB_CHANGE_LOCAL_PLAY_CHANGE = 143380;
	/**播放器截屏列表可见**/
	public static final int SNAPSHOT_VISIBLE = 143381;
	/**播放器截屏**/
	public static final int SNAPSHOT = 143382;
	/**地图可见**/
	public static final int MAP_VISIBLE = 143383;
	/**地图隐藏**/
	public static final int MAP_GONE = 143384;
	/**播放器界面初始化完成*/
	public static final int PLAYER_FRAME_LAYOUT_INIT = 143385;
	
	//直播
	public static final int LIVE_PLAY = 851969;
	/**
	 * Holds 851970 = 13 × 65536 + 2, the next sequence after LIVE_PLAY (851969) in the same module
	 * 13 block. Since a receiver can only tell messages apart by their int value, this value must
	 * stay different from every other constant in the class. That includes LIVE_PLAY and
	 * PLAYBACK_NEXT_OR_LIVEPLAY, or the three live messages would no longer be distinguishable.
	 */
	public static final int LIVE_PLAY_MODE_CHANGED = 851970;
	/**
	 * Holds 851971 = 13 × 65536 + 3, the third and last live-play sequence here. A further ID in
	 * this group would take 851972 to keep the block contiguous.
	 */
	public static final int PLAYBACK_NEXT_OR_LIVEPLAY = 851971;
	
	//录像及SD卡状态
	public static final int REC_STOPPED = 589825;
	/**
	 * Holds 589826 = 9 × 65536 + 2, paired with REC_STOPPED (589825 = 9 × 65536 + 1). The two
	 * recording states take sequences 1 and 2 of the module 9 block, and the SD card states below
	 * continue that numbering.
	 */
	public static final int REC_STARTED = 589826;
	/**
	 * Holds 589827 = 9 × 65536 + 3. It shares the module 9 block with the recording start and stop
	 * IDs, not the 327936-based block that the remote SD card alarms further down use
	 * (SD_DEVICE_FULL_ALARM is 327939). So a full card has two different IDs in this class, and a
	 * receiver must check for the one its sender actually uses.
	 */
	public static final int NVT_SD_CARD_FULL = 589827;
	/**
	 * Holds 589828 = 9 × 65536 + 4, the next sequence after NVT_SD_CARD_FULL. Like the other
	 * values in this block, it must stay unique across the whole class.
	 */
	public static final int NVT_SD_CARD_ERR = 589828;
	/**
	 * Holds 589829 = 9 × 65536 + 5, the last used sequence in the module 9 block. A new recording
	 * or SD card state added to this group would take 589830.
	 */
	public static final int NVT_SD_CARD_SLOW = 589829;
	
	//本地存储
	/**本地存储是正常的**/
	public static final int SD_PHONE_IS_OK = 328192;
	//远程存储
	/**SD卡正常**/
	public static final int SD_DEVICE_IS_OK = 327936;
	/**SD卡未找到**/
	public static final int SD_DEVICE_NOTFOUND_ALARM = 327937;
	/**SD卡需要格式化**/
	public static final int SD_DEVICE_NEED_FORMAT_ALARM = 327938;
	/**SD卡占满**/
	public static final int SD_DEVICE_FULL_ALARM = 327939;
	/**SD卡不可用**/
	public static final int SD_DEVICE_UNAVAILABE_ALARM = 327940;
	/**SD卡挂载失败**/
	public static final int SD_DEVICE_MOUNT_FAILED_ALARM = 327941;
	/**SD卡录像异常**/
	public static final int SD_DEVICE_RECORD_ALARM = 327942;
	/**SD卡过期，寿命不足**/
	public static final int SD_DEVICE_SMART_LIFETIME_NOT_ENOUGH_ALARM = 327943;
	/**SD卡备用块不足**/
	public static final int SD_DEVICE_SMART_BACKUP_BLOCK_NOT_ENOUGH_ALARM = 327944;
	//S601 ，二级存储未找到
	public static final int SD_DEVICE_NOT_FOUND_ALARM_SECOND_STORAGE = 327953;
	/**设备升级包上传成功**/
	public static final int UPLOAD_UPDATE_PACKAGE_SUCCESS = 327954;
	//NPS提交成功
	public static final int NPS_COMMIT_SUCCESS = 327957;
	//修改设备密码
	public static final int SHOW_MODIFY_DEVICE_PASSWORD = 327958;
	//回退到主界面连接设备
	public static final int BACK_MAINACTIVITY_CONNECT_DEVICE = 147457;
	//设备隐私模式改变
	public static final int DEVICE_PRIVACY_MODE_CHANGE = 147458;
	//重置设备
	public static final int DEVICE_RESET_S601 = 327952;
	
	//配置
	/**wifi下自动下载文件**/
	public static final int CONFIG_WIFI_AUTO_DOWN_FILE = 393473;
	/**wifi下后台自动下载**/
	public static final int CONFIG_WIFI_AUTO_DOWN_ON_BG = 393474;
	/**播放器仪表盘显示改变**/
	public static final int CONFIG_PLAYER_DIAL_SHOW_CHANGE = 393475;
	
	//检测更新
	/**检测更新状态**/
	public static final int UPDATE_STATE_CHANGE = 459009;
	/**开始检测更新流程**/
	public static final int UPDATE_CHECK_STATE_START = 459010;
	/**检测更新结束**/
	public static final int UPDATE_CHECK_STATE_FINISH = 459011;
	/**检测监听所有收取更新包成功**/
	public static final int UPDATE_ALL_DOWN_FINISH = 459012;
	/**IOV设备更新状态**/
	public static final int UPDATE_DEVICE_STATE_CHANGE = 459265;
	/**用于设备更新，用户手机连接上外网**/
	public static final int UPDATE_CONNECT_INTERNET_CHECK_FINISH = 459266;
	
	//资源页面
	/**资源页新消息变化**/
	public static final int RESFRAGMENT_MSG_NEW_CHANGE = 786433;
}
