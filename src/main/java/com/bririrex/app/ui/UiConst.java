/*
 * Shared constants for the UI layer: cache sizes, input length limits, request codes, Intent extra
 * keys, one Intent action, and timing values. All of them are compile-time constants, so Java
 * copies each value into every class that reads it, and changing one means recompiling those
 * readers.
 */
package com.bririrex.app.ui;

public class UiConst {
	/**
	 * CACHE_MEMORY_MAX_SIZE, at 10, is the smaller in-memory bound beside this overall limit of
	 * 30.
	 */
	public static final int CACHE_MAX_SIZE = 30;
	public static final int CACHE_MEMORY_MAX_SIZE = 10;//内存缓存最大值设置为10
	public static final int CACHE_MAX_TRACK = 100;//轨迹最多缓存的个数
	

	public static final int CONNECT_TIME_OUT = 20000;//连接时间
	public static final int ACCOUNT_PWD_MAX_LENGTH = 16;//账号密码最大16位
	public static final int ACCOUNT_PWD_MIN_LENGTH = 6;//账号密码最小6位
	/**
	 * The minimum and maximum are both 11, so a valid login name must be exactly 11 characters
	 * long.
	 */
	public static final int ACCOUNT_LOGONNAME_MAX_LENGTH = 11; //用户名（手机）最大11位
	public static final int ACCOUNT_LOGONNAME_MIN_LENGTH = 11; //用户名（手机）最小11位
	public static final int VERTIFY_CODE_LENGTH = 4; //验证码4位
	public static final int WIFI_SSID_MAX_LENGTH = 22;//wifi名称最长22
	public static final int WIFI_SSID_MIN_LENGTH = 2;
	public static final int WIFI_PWD_MAX_LENGTH = 32;//wifi密码最长32
	public static final int WIFI_PWD_MIN_LENGTH = 8;//wifi密码最小8
	/**
	 * Request codes run from 1 through 21 with no gaps, then jump to 26. Codes handled by the same
	 * result callback must stay distinct so each result can be told apart.
	 */
	public static final int REQUEST_CODE_BIG_IMAGE = 1; //大图
	public static final int REQUEST_CODE_SMALL_IMAGE = 2; //略缩图
	public static final int REQUEST_CODE_CAMERA_PHOTO = 3; //用相机照相
	public static final int REQUEST_CODE_CROP_PHOTO = 4; //裁剪照片
	public static final int REQUEST_CODE_ONROAD_DETAIL_OPERATE_RESULT  = 5; //在路上在详情页的操作 结果
	public static final int REQUEST_CODE_SEARCH_DEV  = 6; //搜索设备
	public static final int REQUEST_CODE_MSG_LIST  = 7; //消息列表
	public static final int REQUEST_CODE_LOCAL_ALBUM_FAVE_OPERATE_RESULT  = 8; //本地相册 喜欢的操作结果
	public static final int REQUEST_CODE_IMG_SUBTITLES = 9; // 图片加字幕
	public static final int REQUEST_CODE_ONROAD_EIDT_OPERATE_RESULT  = 10; //在路上编辑哦回来的结果
	public static final int REQUEST_CODE_ONROAD_EIDT_IMGVIEW_OPERATE_RESULT  = 11; // 在路上单图编辑回来的结果 
	public static final int REQUEST_CODE_SHARE_COVER_CHOOSE  = 12; //在路上 分享封面选择
	public static final int REQUEST_CODE_SHARE_IMAGE_CHOOSE  = 13; //在路上 分享图片选择 
	public static final int REQUEST_CODE_SHARE_IMAGE_FULL_SCREEN  = 14; //图片全屏播放
	public static final int REQUEST_CODE_IMG_FILM_FRAME = 15; //图片加胶片
	public static final int REQUEST_CODE_IMG_CROP = 16; //图片裁剪
	public static final int REQUEST_CODE_SHARE_VIDEO_COVER = 17; // 视频选择封面
	public static final int REQUEST_CODE_LOGIN_MORE_ACCOUNT = 18; //登录更多账号
	public static final int REQUEST_CODE_REPORT_REASON_ACCOUNT = 19; //举报理由界面
	public static final int REQUEST_CODE_WEB_ACTIVITY = 20; //加载web页面
	public static final int REQUEST_CODE_TRACK_DETAIL = 21; //轨迹详情
	public static final int REQUEST_CODE_REGIST_EMAIL_ACCOUNT = 26;


	//曝光视频时长范围
	public static final int EXPOSURE_VIDEO_DURATION_MIN = 10;
	public static final int EXPOSURE_VIDEO_DURATION_MAX = 15;

	//分享图文 最多图片选择
	public static final int 	SHARE_MAX_IMAGE_SIZE = 9;
	
	//打开手机下载权限， 要求在设备上开启下载设备中开启
	public static final int TRY_ENABLE_DOWNLOAD_NUM = 3;//尝试三次
	/**
	 * Keys for Intent extras. Sender and receiver must use the same constant, because a mismatched
	 * string simply yields a missing extra.
	 */
	public final static String EXTRA_USER = "extra_user";
	public final static String EXTRA_USER_ID = "extra_user_id";
	public final static String EXTRA_RESFRAG = "extra_resfrag";
	public final static String EXTRA_QRCODE_IS_BLACKLIST = "extra_qrcode_is_blacklist";
	public final static String EXTRA_QRCODECHECKCODE = "extra_qrcode_check_code";
	public final static String EXTRA_QRCODELISTBEAN = "extra_qrcodelistbean";
	public final static String EXTRA_IS_JUMP_INTO_MAIN_ACTIVITY = "extra_jumpInto_main";

	/**
	 * Unlike the group above, these keys have no extra_ prefix; as written, none of their strings
	 * collide with that group.
	 */
	public final static String IMG_OPT_ACTIVITY_EXTR = "img_opt";
	public final static String IMG_POS_ACTIVITY_EXTR = "img_pos";           //原发送坐标，用于动画显示
	public final static String VIDEO_POS_ACTIVITY_EXTR = "video_pos";
	public final static String IMGS_ACTIVITY_EXTR = "imgs_extr"; //优享-但涧固定list
	public final static String IMGS_ACTIVITY_EXTR_SHOW = "imgs_extr_show";
	public final static String IMGS_SELECTED_ACTIVITY_EXTR = "imgs_selected_extr"; //优享-多选list
	public final static String VIDEOS_ACTIVITY_EXTR = "videos_extr"; //正常视频播放list
	public final static String RES_OPT_MODE = "opt_mode";
	public final static String RES_LIST_TYPE = "list_type";
	public final static String STORE_DELETE = "store_delete"; //存放已经删除的201折线图对应轨迹
	public final static String FROM_PAGE = "from_page"; //登录来自的Activity

	/**
	 * A full action string with a package-style prefix, which keeps this custom action distinct
	 * from other apps' actions.
	 */
	public final static String ACTION_PROCESS_HEARTBEAT = "com.bririrex.intent.action.PROCESS_HEARTBEAT";

	public static final String LIVE_THUMB = "/assets/live_thumb.png";                 // 直播缩略图的asset文件路径
	/**
	 * Given in seconds, unlike the products of 1000 below, so it needs converting before it goes
	 * to any millisecond-based delay.
	 */
	public static final int DEVICE_REBOOT_TIME = 35; //定时重启时间, 单位:秒
	/**
	 * The cast is needed because 0.15 is a double literal; 0.15f would give the same value.
	 */
	public static final float UPDATE_DELAY = (float) 0.15;
	public static final int WIFI_RESTART_TIME= 15*1000; //wifi重启时间
	/**
	 * 30*10*1000 evaluates to 300000, which equals the five minutes in the comment only if the
	 * unit is milliseconds.
	 */
	public static final int SYNCH_EVENT_LIST_TIME= 30*10*1000; //5分钟同步一次event
	public static final int SEARCG_DEV_DLG_TIMEOUT= 25; //搜索设备弹窗时间
	public static final int UPDATE_MAX_SCALE = 100;
	public static final int COMM_SCALE = 100;
	/**
	 * 30*1000 evaluates to 30000, which equals the 30 seconds in the comment when read as
	 * milliseconds.
	 */
	public static final int CONTINUE_DELAY_TIME = 30*1000; //30秒钟
	public static final int DEFAULT_DEVICE_DLG_SHOW_DURATION = 20; //连续拍照腾出空间拍第一张 提示框

	public static final String UPLOAD_FORUM = "upload_forum"; //上传广场彷界面

	/**
	 * Values 1 to 3 repeat REQUEST_CODE_BIG_IMAGE, SMALL_IMAGE and CAMERA_PHOTO, so these two
	 * groups can only be told apart by where they are used.
	 */
	public static final int ACTIVITY_RST_CAMERA = 1;//拍照上传
	public static final int ACTIVITY_RST_PHOTO_CHOOSE = 2;//照片选择
	public static final int ACTIVITY_RST_PHOTO_CROP = 3;//照片裁剪

	/**
	 * 27 and 28 continue after 26 and stay clear of the 1 to 21 range above.
	 */
	public static final int REQUEST_CODE_WRITE_SETTING_TO_OPEN_ROTATION = 27; //权限检测，是否允许锁定旋转
	public static final int REQUEST_CODE_WRITE_SETTING_TO_CLOSE_ROTATION = 28; //权限检测，是否允许锁定旋转，关闭旋转
}
