/*
 * Runs the plugin's home screen for a recording device. onCreate copies launch extras, or a JSON
 * snapshot saved by an earlier launch, into the shared PluginOauthMgr.pluginDevice. Startup then
 * runs at once, or only after the privacy dialog is accepted. initInner runs on a plain thread
 * while a VRunnable polls every 40 ms until both the application and AppLib report ready, then
 * posts intoHome to the UI thread; intoHome calls initAppEnd and initData once. initData builds
 * the album grid, registers this activity with several AppLib managers, attaches a Wi-Fi P2P
 * connect listener and starts a chain of questionnaire lookups. Messages then arrive in
 * msgArrival, connected and disconnected, and dialog fields let dismissDlg and
 * onConfigurationChanged find the dialog on screen.
 */
package com.bririrex.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cam.ddpplugins50pro.R;
import com.google.gson.Gson;
import com.huawei.hicarsdk.util.CommonUtils;
import com.huawei.smarthome.plugin.communicate.IPluginAIDLResultCallback;
import com.huawei.smarthome.plugin.communicate.PluginAIDLManager;
import com.huawei.smarthome.plugin.communicate.PluginDevice;
import com.huawei.smarthome.plugin.communicate.PluginOauthMgr;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.GlobalConfig;
import com.bririrex.app.sdk.GlobalMsgID;
import com.bririrex.app.sdk.api.AbsApi;
import com.bririrex.app.sdk.api.RemoteOptor;
import com.bririrex.app.sdk.bz.albummgr.mode.DistanceData;
import com.bririrex.app.sdk.bz.albummgr.mode.DistanceData.SingleJourneyDistance;
import com.bririrex.app.sdk.bz.albummgr.mode.DrivingRecordBean;
import com.bririrex.app.sdk.bz.albummgr.mode.VAlbum;
import com.bririrex.app.sdk.bz.albummgr.mode.VBaseFile;
import com.bririrex.app.sdk.bz.albummgr.service.DeviceDownloadMgr;
import com.bririrex.app.sdk.bz.devmgr.IDeviceStateListener;
import com.bririrex.app.sdk.bz.devmgr.dao.JourneyDao;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.bz.devmgr.service.DeviceDataMgr;
import com.bririrex.app.sdk.bz.hicar.HicarSdkMgr;
import com.bririrex.app.sdk.bz.hicar.HicarState;
import com.bririrex.app.sdk.bz.p2p.IWifiP2PConnectListener;
import com.bririrex.app.sdk.bz.phone.PhoneMgr;
import com.bririrex.app.sdk.bz.phone.bs.StorageMgr;
import com.bririrex.app.sdk.bz.policy.PolicyInfo;
import com.bririrex.app.sdk.bz.statistics.StatisticsEvent;
import com.bririrex.app.sdk.bz.statistics.StatisticsMgr;
import com.bririrex.app.sdk.bz.update.model.UpdateInfo;
import com.bririrex.app.sdk.bz.update.service.UpdateMgr;
import com.bririrex.app.sdk.contast.CommContast;
import com.bririrex.app.sdk.contast.VerConstant;
import com.bririrex.app.sdk.framework.IMsgObserver;
import com.bririrex.app.sdk.player.utils.VPlayerUtil;
import com.bririrex.app.sdk.questionnaire.NpsIntervalQuestionsBean;
import com.bririrex.app.sdk.questionnaire.QuestionnaireBean;
import com.bririrex.app.sdk.questionnaire.QuestionnaireResponseBean;
import com.bririrex.app.sdk.sharedata.VParams;
import com.bririrex.app.sdk.utils.AESCrypt;
import com.bririrex.app.sdk.utils.CommonUtil;
import com.bririrex.app.sdk.utils.OSUtils;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.SystemUtils;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.VRunnable;
import com.bririrex.app.sdk.utils.VThreadPool;
import com.bririrex.app.sdk.utils.bean.VTask;
import com.bririrex.app.ui.adapter.DrivingRecordAdapter;
import com.bririrex.app.ui.hicar.AdaptiveMgr;
import com.bririrex.app.ui.hicar.HicarCardMgr;
import com.bririrex.app.ui.hicar.HicarServiceMgr;
import com.bririrex.app.ui.util.DisplayUtils;
import com.bririrex.app.ui.util.DrawableUtils;
import com.bririrex.app.ui.util.MultiLanguageUtils;
import com.bririrex.app.ui.util.PermissionXUtils;
import com.bririrex.app.ui.util.ShareUtils;
import com.bririrex.app.ui.util.VCacheUtil;
import com.bririrex.app.ui.util.VToast;
import com.bririrex.app.ui.util.p2p.P2PManager;
import com.bririrex.app.ui.util.statusbar.StatusBarCompat;
import com.bririrex.app.ui.util.widget.WeakVTask;
import com.bririrex.app.ui.widget.SpeedView;
import com.bririrex.app.ui.widget.dialog.BottomDialog;
import com.bririrex.app.ui.widget.dialog.PrivacyPasswordDialog;
import com.bririrex.app.ui.widget.dialog.PrivcayDlg;
import com.bririrex.app.ui.widget.dialog.SimpleTipDialog;
import com.bririrex.app.ui.widget.dialog.WaitingDialog;
import com.bririrex.app.ui.widget.dialog.WifiModifyDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AbsActionbarActivity implements View.OnClickListener, IDeviceStateListener, IMsgObserver{
	public final String TAG = getClass().getSimpleName();
	/**
	 * Intent extra key. When its value is non-empty and the normal accessId extras are absent,
	 * initBundle restores the device fields from the JSON that saveCrashData stored in VParams.
	 */
	public static final String CARSH_FLAG = "carsh_flag";
	/**
	 * Intent extra key. A non-null value makes onCreate show the waiting dialog at once, sends
	 * initBundle down the restore branch, and makes intoHome open LocalAlbumActivity after setup.
	 */
	public static final String TO_FLAG = "to_flag";
	private RelativeLayout bgLayout;
	private TextView tvConnect;
	private TextView tvConnectState;
	private ImageView logoImg;
	private TextView tvUpdateNowMain;
	private View progressBarConnecting;
	private View svMain;
	private SpeedView speedView;
	private TextView dateTv;
	private TextView timeTv;
	private TextView distanceTv;
	private BottomDialog bottomDialog;
	private BottomDialog connectTimeoutBottomDialog;
	private BottomDialog bottomTipDialog;
	private LinearLayout driveInfoLayout;

	/**
	 * Assigned from P2PManager in initData. Click handlers, fault display and dialogs dereference
	 * it, so they rely on initData having run first.
	 */
	private Device device;
	private JourneyDao dao = new JourneyDao();
	/**
	 * Time in milliseconds. checkLocalJourneyData uploads only journeys that start after it.
	 * initData loads it from VParams (default 0, which lets every journey through) and
	 * showLastData advances it.
	 */
	private long lastUploadTIme=0L;
	/**
	 * Album id of the current device. loadLocalAlbum refreshes it before each scan, and every DAO
	 * query in loadFiles filters on it.
	 */
	private long ablumId;
	/**
	 * Created on the first loadAllFile call and restarted by every later call, so all scans share
	 * the list fields below.
	 */
	private WeakVTask weakVTask;
	/**
	 * Rebuilt on each scan from the snapshot, urgent, playback and parking lists, then copied into
	 * localResMgr's shared list.
	 */
	private ArrayList<VBaseFile> localFileList = new ArrayList<>();
	/**
	 * Last stored journey summary. disconnected shows it again, replacing the live values that
	 * DRIVE_INFO_CHANGE writes into the same views.
	 */
	private DistanceData lastDistanceData = new DistanceData();

	/**
	 * One list per grid category. loadFiles clears and refills each list on every scan and then
	 * passes it to the matching bean.
	 */
	private List<VBaseFile> mListSnapShotFile = new ArrayList<>();
	private List<VBaseFile> mListSnapShotInternalFile = new ArrayList<>();
	private List<VBaseFile> mListGsensorFile = new ArrayList<>();
	private List<VBaseFile> mListPlayBackFile = new ArrayList<>();
	private List<VBaseFile> mListParkingSnapShotFile = new ArrayList<>();
	private List<VBaseFile> mListFavetFile = new ArrayList<>();
	private boolean isPreviousListSnapShotFile0;
	private boolean isPreviousListGsensorFile0;
	private boolean isPreviousListPlayBackFile0;
	private boolean isPreviousListFaveFile0;
	/**
	 * Grid order. A bean's index in this list is the adapter position that refreshRecordViews
	 * passes to notifyItemChanged.
	 */
	private List<DrivingRecordBean> drivingRecordBeans;
	private DrivingRecordAdapter listAdapter;
	private RecyclerView rvDrivingRecord;
	/**
	 * Each bean overrides intentAlbumListDisplay. The favourite, parking, internal, snapshot and
	 * urgent beans open LocalAlbumActivity at a fixed page index; the playback bean opens
	 * PlaybackActivity.
	 */
	private DrivingRecordBean drivingRecordFaveBean;
	private DrivingRecordBean drivingRecordParkingSnapshotBean;
	private DrivingRecordBean drivingRecordInternalSnapshotBean;
	private DrivingRecordBean drivingRecordSnapshotBean;
	private DrivingRecordBean drivingRecordUrgentBean;
	private DrivingRecordBean drivingRecordPlaybackBean;
	/**
	 * Set when the user leaves for the system Wi-Fi settings from the connect-fail tip, so that
	 * onStart retries the connection on return and then clears it.
	 */
	private boolean isGotoSystemWifiList = false;
	/**
	 * Cleared after the first dohasPermissionThing call, so the startup chain runs once per
	 * activity instance.
	 */
	private boolean isFirstResume = true;
	private PopupWindow popupWindowDisconnectHicar;
	/**
	 * Set at the start of initAppEnd. intoHome and intoHomeIfReady check it, so home setup never
	 * runs twice.
	 */
	private boolean isCallFinish = false;
	/**
	 * Taken at the very start of onCreate. The startup log lines report elapsed milliseconds
	 * against it.
	 */
	private long startTime;
	/**
	 * 用户协议框
	 */
	private PrivcayDlg bottomDialogPrivcayDlg;
	private boolean isAgreedPrivacy;
	private IWifiP2PConnectListener iWifiP2PConnectListener;
	/**
	 * True only when the isHiCarMode extra is exactly the string false. It skips the privacy
	 * dialog and the init waiting dialog, and it darkens the background.
	 */
	private boolean isShowUpdateGuide = false;
	/**
	 * The first completed scan sizes the remote-control image and the grid columns. Later scans
	 * only redraw tiles whose lists changed.
	 */
	private boolean isFirstLoadAllFile = true;
	private String toFlagClass;
	private WaitingDialog waitDlg;
	private SimpleTipDialog simpleTipDialog;
	private SimpleTipDialog connectDeviceTipsDlg;

	/**
	 * Set by the first GET_SESSION_SUCCESS. Message 143401 reloads journey data only after it is
	 * set.
	 */
	private boolean isNotify = false;
	/**
	 * Kept so onConfigurationChanged can rebuild the simple tip dialog with the same text.
	 */
	private String tipDialogString;
	/**
	 * Last reason code passed to showConnectFailDlg, kept so a rotation can rebuild the same fail
	 * dialog.
	 */
	private int failDlgError;
	private TextView tvAfterSalesService;
	private ImageView ivAfterSalesService;
	private ImageView ivBluetoothRemoteControl;
	private GridLayoutManager layoutManager;
	/**
	 * Tile size in pixels, computed by updateRecyclerViewSpanCount and pushed to the adapter.
	 */
	private int itemWidth, itemHeight;
	private View hicarPrivaty;
	private TextView privatyText;
	private WifiModifyDialog wifiModifyDialog;
	private PrivacyPasswordDialog privacyPasswordDialog;
	private WaitingDialog versionWaitingDialog,waitingDialog;

	/**
	 * Milliseconds that waitInitOk sleeps between checks.
	 */
	private static final int MAIN_LOOPER_TIME = 40;



	/**
	 * Fills the shared pluginDevice and HicarState from the launch extras. The isHiCarMode
	 * argument can be replaced by the value saved in a snapshot, and the mode flags after the
	 * branches use whichever value is current.
	 */
	private void initBundle(String isHiCarMode) {
		String crashData = getIntent().getStringExtra(CARSH_FLAG);
		Bundle bundle = getIntent().getExtras();
		// IS_HILINK_MODE writes fixed identifiers first. Either branch below can overwrite them.
		if (GlobalConfig.IS_HILINK_MODE) {
			PluginOauthMgr.pluginDevice.deviceId="1234567890";
			PluginOauthMgr.pluginDevice.bleMac="24:18:C6:8D:DC:2B";
			PluginOauthMgr.pluginDevice.hiCarStatus = 1; 
			HicarSdkMgr.getInstance().deviceId = PluginOauthMgr.pluginDevice.deviceId;
			VParams.putParam("device_id_tagstring", PluginOauthMgr.pluginDevice.deviceId);
		}
		// The restore path is taken for a TO_FLAG launch, a launch with no extras, or extras
		// without accessId. It changes anything only when CARSH_FLAG is non-empty and a snapshot
		// string exists.
		if (toFlagClass!=null || bundle==null || !bundle.containsKey("accessId")) {
			if (!TextUtils.isEmpty(crashData)) {
				String crashReulst = (String) VParams.getParam("defalt_splash_data_tagstring",null);
				VLog.i(TAG,"initBundle crashData:"+OSUtils.getAnonymityLog(crashReulst,30));
				if (!TextUtils.isEmpty(crashReulst)) {
					try{
						JSONObject jsondata= new JSONObject(crashReulst);
						PluginOauthMgr.pluginDevice.accessId=jsondata.optString("accessId");
						PluginOauthMgr.pluginDevice.roomName = jsondata.optString("deviceRoomName");
						PluginOauthMgr.pluginDevice.deviceName=jsondata.optString("deviceName");
						PluginOauthMgr.pluginDevice.deviceId=jsondata.optString("deviceId");
						PluginOauthMgr.pluginDevice.macAddr=jsondata.optString("devMac");
						PluginOauthMgr.pluginDevice.hiCarStatus=jsondata.optInt("hiCarStatus",1);
						PluginOauthMgr.pluginDevice.bleMac=jsondata.optString("sn");
						// Replaces the argument, so the HiCar and update-guide flags below follow
						// the mode that was saved.
						isHiCarMode = jsondata.optString("isHiCarMode");

						// A hiCarStatus of 0 also publishes the device id to VParams and
						// HicarSdkMgr. The normal-launch branch does the same.
						if (jsondata.optInt("hiCarStatus")==0) {
							VParams.putParam("device_id_tagstring", PluginOauthMgr.pluginDevice.deviceId);
							HicarSdkMgr.getInstance().deviceId = PluginOauthMgr.pluginDevice.deviceId;
						}
					}catch(Exception e){
						// A malformed snapshot is only logged. The fields already copied stay, and
						// startup goes on.
						VLog.e(TAG,"restartApp Jsonerror:"+e);
					}finally {
						VLog.i(TAG,"deviceId:"+OSUtils.getAnonymityLog(PluginOauthMgr.pluginDevice.deviceId));
					}
				}
			}
		}else {
			// Normal authorised launch. Each extra is copied into pluginDevice, and an empty
			// deviceName falls back to the default name resource.
			if (bundle!=null) {
				if (bundle.containsKey("accessId")) {
					//正常授权启动
					PluginOauthMgr.pluginDevice.accessId = bundle.getString("accessId");
					PluginOauthMgr.pluginDevice.roomName =  bundle.getString("deviceRoomName");
					PluginOauthMgr.pluginDevice.deviceName = bundle.getString("deviceName");
					if(StringUtils.isEmpty(PluginOauthMgr.pluginDevice.deviceName)){
						PluginOauthMgr.pluginDevice.deviceName = getResources().getString(R.string.device_name_default);
					}
					PluginOauthMgr.pluginDevice.deviceId = bundle.getString("deviceId");
					PluginOauthMgr.pluginDevice.macAddr = bundle.getString("devMac");
					PluginOauthMgr.pluginDevice.hiCarStatus = bundle.getInt("hiCarStatus",1);	
					PluginOauthMgr.pluginDevice.bleMac = bundle.getString("sn");
					// An optional locale extra switches the app language before any view is
					// inflated.
					Locale locale = (Locale)bundle.getSerializable("locale");
					if (locale!=null) {
						VLog.i(TAG, "locale.getLanguage():"+locale.getLanguage());
						MultiLanguageUtils.changeLanguage(this, locale.getLanguage());
					}
					if (bundle.getInt("hiCarStatus")==0) {
						VParams.putParam("device_id_tagstring", PluginOauthMgr.pluginDevice.deviceId);
						HicarSdkMgr.getInstance().deviceId = PluginOauthMgr.pluginDevice.deviceId;
					}
					// The mode is set before saveCrashData so that the snapshot records it. A
					// later CARSH_FLAG relaunch then restores the same mode.
					PluginOauthMgr.pluginDevice.isHiCarMode = isHiCarMode;
					saveCrashData();	
					VLog.i(TAG,"PluginOauthMgr.pluginDevice.deviceId:"+OSUtils.getAnonymityLog(PluginOauthMgr.pluginDevice.deviceId));
				}
			}
		}
		// Only the exact string true enables HiCar mode, and only the exact string false enables
		// the update guide. Null, empty or any other value leaves both flags off.
		PluginOauthMgr.pluginDevice.isHiCarMode = isHiCarMode;
		HicarState.isHiCarMode = !TextUtils.isEmpty(isHiCarMode) && "true".equals(isHiCarMode);
		if (HicarState.isHiCarMode) {
			// Screen adaptation for HiCar mode has to run here, before setContentView in onCreate.
			AdaptiveMgr.getInstance().initScreen(this);
		}
		isShowUpdateGuide = !TextUtils.isEmpty(isHiCarMode) && "false".equals(isHiCarMode);
		VLog.i(TAG,"插件启动:,HicarRuning:"+CommonUtils.checkRemoteServiceAlive(this)+ PluginOauthMgr.pluginDevice);
	}

	/**
	 * Serialises the eight pluginDevice fields that initBundle reads back, under the same keys,
	 * into one VParams string. A JSONException is only logged, which leaves any earlier snapshot
	 * in place.
	 */
	private void saveCrashData(){
		try {
			PluginDevice pluginDevice = PluginOauthMgr.pluginDevice;
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("accessId", pluginDevice.accessId);
			jsonObject.put("deviceRoomName", pluginDevice.roomName);
			jsonObject.put("deviceName", pluginDevice.deviceName);
			jsonObject.put("deviceId", pluginDevice.deviceId);
			jsonObject.put("devMac", pluginDevice.macAddr);
			jsonObject.put("sn",pluginDevice.bleMac );
			jsonObject.put("hiCarStatus", pluginDevice.hiCarStatus);
			jsonObject.put("isHiCarMode", pluginDevice.isHiCarMode);
			VParams.putParam("defalt_splash_data_tagstring", jsonObject.toString());
		} catch (JSONException e) {
			VLog.e(TAG, "saveCrashData error:"+e);
		}
	}

	private void showPrivacyPolicyDialog(){
		// Any dialog already on screen is dismissed before a fresh one replaces the field.
		if(bottomDialogPrivcayDlg != null && bottomDialogPrivcayDlg.isShowing()){
			bottomDialogPrivcayDlg.dismiss();
		}

		bottomDialogPrivcayDlg = new PrivcayDlg(this);
		// Centred on folding screens, anchored to the bottom otherwise.
		bottomDialogPrivcayDlg.getWindow().setGravity(DisplayUtils.isFoldingScreen(this)?Gravity.CENTER:Gravity.BOTTOM);
		bottomDialogPrivcayDlg.show();
		// Agreeing stores consent for this device id, tells the download manager that the P2P
		// device is connected, starts the drive-data download (unless notSportJourneyData) and the
		// camera-log timer, then runs the normal startup through onCallPermission.
		bottomDialogPrivcayDlg.setOnAgreeClickListener(new PrivcayDlg.OnAgreeClickListener() {
			@Override
			public void onAgreeClick() {
				CommonUtil.setPolicyState(PluginOauthMgr.pluginDevice.deviceId,PolicyInfo.POLICYTYPE_AGREE);
				HicarSdkMgr.getInstance().isAgreedPrivacy = true;			
				isAgreedPrivacy = true;
				// The download manager is reached only if AppLib's localResMgr and its downMgr
				// exist, because consent can be given before AppLib has finished initialising.
				if (AppLib.getInstance().localResMgr!=null && AppLib.getInstance().localResMgr.downMgr!=null) {
					DeviceDownloadMgr deviceDownloadMgr =	AppLib.getInstance().localResMgr.downMgr.getDeviceDownloadMgr(P2PManager.getInstance().device);
					if (deviceDownloadMgr!=null) {
						deviceDownloadMgr.connected(P2PManager.getInstance().device);
					}
				}
				if (!CommContast.notSportJourneyData) {
					DeviceDataMgr.getInstance().downloadDriveData(P2PManager.getInstance().device);
				}
				DeviceDataMgr.getInstance().downloadCameraLogTimer(P2PManager.getInstance().device);
				bottomDialogPrivcayDlg.dismiss();
				onCallPermission();
			}
			@Override
			public void onBackPress() {
				finish();
			}

			@Override
			public void onDisAgree() {
				finish();
			}

			@Override
			public void onclickPrivcyUrl() {
				Intent intent = new Intent(MainActivity.this, WebActivity.class);
				intent.putExtra("title", getString(R.string.about_btn_treaty_text));
				intent.putExtra("web_url", getString(R.string.app_treaty_address_url));
				startActivity(intent);
			}
		});
	}


	/**
	 * Runs initInner on a new thread off the UI thread. The polling loop started by doInit waits
	 * for the isInited flag that initInner sets.
	 */
	private void initInnerAndDelay() {
		new Thread(){
			@Override
			public void run() {
				initInner();
			};
		}.start();
	}

	/**
	 * Sizes the shared pool from the CPU count. The maximum is cpuCount*3 clamped to 12..20, and
	 * the stats count is round(cpuCount/3) clamped to 1..4. With 8 cores, 24 becomes 20 and
	 * round(2.67) gives 3. With 2 cores, 6 becomes 12 and round(0.67) gives 1.
	 */
	private void initThreadPool(){
		//线程池参数
		int cpuCount = PhoneMgr.getCpuNum();
		int maxThreadCount = cpuCount * 3;
		int statsThreadCount = Math.round(cpuCount / 3F);
		if (maxThreadCount < 12) maxThreadCount = 12;
		else if (maxThreadCount > 20) maxThreadCount = 20;
		if (statsThreadCount < 1) statsThreadCount = 1;
		else if (statsThreadCount > 4)statsThreadCount = 4;
		//强制初始化
		VThreadPool.init(maxThreadCount, 45, statsThreadCount);
		//设置异步log保存线程
		VLog.setExecutor(VThreadPool.getInstance().getThreadPool());
	}

	/**
	 * Creates the thread pool, then starts a VRunnable that blocks in waitInitOk. Its onEnd posts
	 * intoHomeIfReady to the UI thread, so the home screen is built there.
	 */
	private void doInit() {
		initThreadPool();
		new VRunnable("splash_initInner"){
			@Override
			public void vrun() {
				VLog.v(TAG, "APP 启动耗时---waitInitOk start："+ (System.currentTimeMillis()-startTime));
				waitInitOk();
				VLog.i(TAG, "APP 启动耗时---waitInitOk end："+ (System.currentTimeMillis()-startTime));
			}
			@Override
			protected void onEnd() {
				super.onEnd();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						intoHomeIfReady();
					}
				});
			}

			// Loops, sleeping MAIN_LOOPER_TIME between checks, until VApplication.isInited and
			// AppLib.isInit() are both true. There is no timeout.
			private void waitInitOk() {
				boolean init = false;
				while (!init) {
					init = true;
					if (!VApplication.getApplication().isInited || !AppLib.getInstance().isInit()) {
						init = false;
						TimeUtils.sleep(MAIN_LOOPER_TIME);
					}else {
						break;
					}
				}
			}

			protected void intoHomeIfReady() {
				// Proceeds only while the activity is not finishing and isCallFinish is not yet set.
				// intoHome itself returns early once isCallFinish is true, so home setup runs at
				// most once.
				if (!MainActivity.this.isFinishing() && !isCallFinish) {
					intoHome();
				}
			}
		}.start();
	}
	/**
	 * Returns at once if setup already ran. Otherwise it closes the startup waiting dialog and
	 * finishes setup; for a TO_FLAG launch it then opens LocalAlbumActivity with CLEAR_TOP.
	 */
	private void intoHome(){
		if(isCallFinish)
			return;
		if (waitDlg!=null) {
			waitDlg.dismiss();
		}
		if (toFlagClass!=null) {
			Intent intent = new Intent(VApplication.getContext(), LocalAlbumActivity.class);
			// Forwards the album page index from the launch intent, defaulting to 0.
			intent.putExtra("local_album_activity_current_item", getIntent().getIntExtra("local_album_activity_current_item", 0));
			initAppEnd();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		else {
			initAppEnd();
		}
	}

	/**
	 * Sets isCallFinish before anything else, so a re-entrant intoHome returns early. It then
	 * initialises P2P and sharing, builds the home screen and records the pull statistic.
	 */
	private void initAppEnd(){
		isCallFinish = true;			
		VLog.i(TAG, "APP 启动耗时---jumpIntoMainHome ："+ (System.currentTimeMillis()-startTime));
		P2PManager.getInstance().init(this);
		ShareUtils.getInstance().init(this);
		initData();
		StatisticsMgr.getInstance().statisticEvent(StatisticsEvent.SMARTHOME_PULL,this);
	}

	/**
	 * Synchronized on the activity. It links AppLib to the application's UI handler, runs the
	 * first init, and only then sets isInited, which together with AppLib.isInit() releases
	 * waitInitOk.
	 */
	private synchronized void initInner(){
		AppLib.getInstance().globalHandler = VApplication.getApplication().globalUiHanlder;
		AppLib.getInstance().appVer = "v1.0.8.7";
		AppLib.getInstance().firstInit();
		VCacheUtil.init();
		P2PManager.getInstance().initDevice(PluginOauthMgr.pluginDevice);
		VApplication.getApplication().isInited = true;
		AppLib.getInstance().initDelay();
		initScreen();
		PluginOauthMgr.getInstance().initOauth(VApplication.getApplication());
	}

	/**
	 * Common entry used after the user agrees to the policy, and for launches that already agreed
	 * or run in update-guide mode.
	 */
	public void onCallPermission() {
		dohasPermissionThing();
	}

	/**
	 * Shows the init waiting dialog while the application is not yet initialised, except in
	 * update-guide mode. The startup chain itself runs only on the first call, because
	 * isFirstResume is cleared afterwards.
	 */
	private void dohasPermissionThing(){
		if (!VApplication.getApplication().isInited && !isShowUpdateGuide) {			
			if (waitDlg==null) {
				waitDlg = WaitingDialog.createGeneralDialog(this, getString(R.string.init_waiting));
			}
			waitDlg.show();
		}
		HicarState.ispermissionsSuccess = true;
		VLog.i(TAG, "APP 启动耗时---dohasPermissionThing start："+ (System.currentTimeMillis()-startTime));
		if (!isFirstResume) {
			return;
		}
		initInnerAndDelay();
		VToast.init();
		doInit();
		isFirstResume = false;
		VLog.i(TAG, "APP 启动耗时---dohasPermissionThing doInit："+ (System.currentTimeMillis()-startTime));

	}

	/**
	 * Divides the long side by the short side, so orientation does not matter. At 2340x1080 the
	 * ratio is 2.17 and IS_FULL_SCREEN is set; at 1920x1080 it is 1.78 and the flag is left
	 * unchanged, since it is never reset here.
	 */
	private void initScreen() {
		float maxWidth,minWidth,scale;
		DisplayMetrics metric = DisplayUtils.getDisplaySize(AppLib.getInstance().appContext);
		maxWidth = metric.widthPixels > metric.heightPixels?metric.widthPixels:metric.heightPixels;
		minWidth = metric.widthPixels > metric.heightPixels?metric.heightPixels:metric.widthPixels;
		scale = maxWidth / minWidth;
		if (scale>=1.8888888F) {
			PhoneMgr.IS_FULL_SCREEN = true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		startTime = System.currentTimeMillis();
		// Passing null discards any saved instance state in the base class, so each creation
		// starts from the intent extras.
		super.onCreate(null);	
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				);
		StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.main_activity_bg), true, 1.0f);
		// Registers this instance as the application's current activity and points AppLib at the
		// application context before any manager is used.
		VApplication.getApplication().curActivity = MainActivity.this;
		AppLib.getInstance().appContext = VApplication.getContext();	
		if (CommonUtils.checkRemoteServiceAlive(this)) {
			HicarCardMgr.getInstance().mContext = VApplication.getContext();
		}
		// Extras are read before initBundle, which needs the mode string and whose restore branch
		// depends on toFlagClass.
		String  hicarMode= getIntent().getStringExtra("isHiCarMode");
		toFlagClass = getIntent().getStringExtra(TO_FLAG);
		if (toFlagClass!=null) {
			if (waitDlg==null) {
				waitDlg = WaitingDialog.createGeneralDialog(this, getString(R.string.init_waiting));
			}
			waitDlg.show();
		}
		// initBundle must run before the privacy check below, because it sets the device id,
		// isShowUpdateGuide and HicarState that the check reads.
		initBundle(hicarMode);
		setContentView(R.layout.activity_main);
		initView();
		DeviceDownloadMgr.isManualDownload = false;
		// Consent is stored per device id, so the id passed in or restored decides whether the
		// dialog appears.
		isAgreedPrivacy = CommonUtil.isAgreePolicy(PluginOauthMgr.pluginDevice.deviceId);
		HicarSdkMgr.getInstance().isAgreedPrivacy = isAgreedPrivacy ;
		VLog.i(TAG, "isAgreedPrivacy:"+isAgreedPrivacy+" hicarMode:"+hicarMode);
		if (isShowUpdateGuide) {
			bgLayout.setBackgroundColor(getResources().getColor(R.color.color_060A0C));
		}
		// Launches that already agreed, or run in update-guide mode, start at once. Otherwise the
		// policy dialog is shown, but not in HiCar mode, where neither happens here.
		if (isAgreedPrivacy || isShowUpdateGuide) {
			onCallPermission();
		}else if (!HicarState.isHiCarMode) {
			showPrivacyPolicyDialog();
		}
		VLog.v(TAG, "APP 启动耗时---onCreate end："+ (System.currentTimeMillis()-startTime));
	}

	/**
	 * Runs once on the UI thread from initAppEnd. It wires the home screen to the P2P device and
	 * the AppLib managers.
	 */
	private void initData() {
		setTitle(PluginOauthMgr.pluginDevice.deviceName);

		findViewById(R.id.iv_title_right2).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showQuestionnaireWindow();
			}
		});
		device = P2PManager.getInstance().device;
		VLog.v(TAG, "device:"+device);
		if (HicarServiceMgr.getInstance().isInstallApp(this, "com.huawei.hicar")) {
			findViewById(R.id.hicar_mgr_layout).setVisibility(View.VISIBLE);
		}

		// In IS_HILINK_MODE the device's SSID and password are replaced with fixed values, each
		// later assignment overriding the one before. Reason 10 is shown when the remote service
		// is alive but the channel mode is unsupported; its tip finishes the activity on confirm.
		// Otherwise a connection starts.
		tvConnect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(GlobalConfig.IS_HILINK_MODE){
					device.ssid = "Antelope-WB10_C091";
					device.wifiPwd = "WIFI_PASSWORD";
					device.ssid = "HC_DDPAI_S50_E26E";
					device.ssid = "HC_DDPAI_S50_E22F";
					device.ssid = "HC_DDPAI_S50_E22C";
					device.wifiPwd = "1234567890";
				}
				boolean isUnSupportHicarChannelMode = OSUtils.isUnSupportHicarChannelMode(VApplication.getContext());
				VLog.i(TAG, "isUnSupportHicarChannelMode:"+isUnSupportHicarChannelMode+" hicaralive:"+CommonUtils.checkRemoteServiceAlive(MainActivity.this)
				+" sid:"+StringUtils.isEmpty(P2PManager.getInstance().device.ssid));
				if (CommonUtils.checkRemoteServiceAlive(MainActivity.this) && isUnSupportHicarChannelMode) {
					showConnectFailDlg(10);
				}else {
					VLog.i(TAG, "connectDevice():");
					connectDevice();
				}
			}
		});
		// The page indices passed to startLocalAlbumActivity are 2 for favourites, 3 for parking,
		// 4 for internal, 1 for snapshot and 0 for urgent.
		drivingRecordFaveBean = new DrivingRecordBean() {
			@Override
			public void intentAlbumListDisplay() {
				startLocalAlbumActivity(2);
			}
		};

		drivingRecordParkingSnapshotBean = new DrivingRecordBean() {
			@Override
			public void intentAlbumListDisplay() {
				startLocalAlbumActivity(3);

			}
		};

		drivingRecordInternalSnapshotBean = new DrivingRecordBean() {
			@Override
			public void intentAlbumListDisplay() {
				startLocalAlbumActivity(4);
			}
		};
		drivingRecordSnapshotBean = new DrivingRecordBean() {
			@Override
			public void intentAlbumListDisplay() {
				startLocalAlbumActivity(1);
			}
		};

		drivingRecordUrgentBean = new DrivingRecordBean() {
			@Override
			public void intentAlbumListDisplay() {	
				startLocalAlbumActivity(0);
			}
		};

		// Playback goes to its own activity, but only after storage permission is granted.
		drivingRecordPlaybackBean = new DrivingRecordBean() {
			@Override
			public void intentAlbumListDisplay() {
				PermissionXUtils.getStoragePermission(MainActivity.this, new PermissionXUtils.StoragePermissionCallBack(){
					@Override
					protected void onPermissionGranted() {
						super.onPermissionGranted();
						Intent intent = new Intent(MainActivity.this, PlaybackActivity.class);
						startActivity(intent);
					}
				});
			}
		};

		// Grid order is favourites first; then parking and internal snapshots, only when the app
		// has an inner camera (parking also needs modeMatchMethod to return the literal compared
		// below); then snapshot, urgent and playback. That gives four to six tiles.
		drivingRecordBeans = new ArrayList<>();
		drivingRecordBeans.add(drivingRecordFaveBean);

		//如果支持内置录制模式
		if(VApplication.getApplication().isHasInnerCamera()){
			if(VerConstant.modeMatchMethod(device).equals("DDPAI S50"))
				drivingRecordBeans.add(drivingRecordParkingSnapshotBean);
			drivingRecordBeans.add(drivingRecordInternalSnapshotBean);
		}
		drivingRecordBeans.add(drivingRecordSnapshotBean);
		drivingRecordBeans.add(drivingRecordUrgentBean);
		drivingRecordBeans.add(drivingRecordPlaybackBean);

		listAdapter = new DrivingRecordAdapter(this, R.layout.item_driving_record, drivingRecordBeans );
		rvDrivingRecord.setAdapter(listAdapter);
		// Starts with two columns. updateRecyclerViewSpanCount later sets two or three.
		layoutManager = new GridLayoutManager(this, 2);
		rvDrivingRecord.setLayoutManager(layoutManager);
		rvDrivingRecord.setHasFixedSize(true);

		updateFaultMsg();

		// Sets the connect row to match the device's current isConnected state before any listener
		// is attached.
		refreshConnectSuccess();

		// When isEMUIVer11Big() is false and Wi-Fi AP connect is off, reason 10 is shown and setup
		// stops here. Registration, listeners and auto-connect then never run.
		if (!OSUtils.isEMUIVer11Big() && !VApplication.getApplication().isUseWifiApConnect()){
			showConnectFailDlg(10);
			VLog.i(TAG, "11以下手机不允许使用hicar插件，直接提示用户点击就退出");
			return;
		}

		speedView.setSpeed(0);

		// Read as a Long. A missing value yields 0, so every local journey counts as not yet
		// uploaded.
		lastUploadTIme = (Long) VParams.getParam("last_upload_jouney_data_taglong", 0L);

		ablumId = VAlbum.getIdByDevice(P2PManager.getInstance().device);
		VLog.i(TAG, "lastUploadTime:"+lastUploadTIme +" ablumId,"+ablumId+" "+device);
		loadLocalAlbum();

		// Each manager registered here is unregistered in onDestroy. msgArrival handles these IDs.
		AppLib.getInstance().devMgr.register(GlobalMsgID.DEVICE_PRIVACY_MODE_CHANGE, this);
		AppLib.getInstance().devMgr.register(GlobalMsgID.DRIVE_INFO_CHANGE, this);
		AppLib.getInstance().devMgr.register(GlobalMsgID.GET_SESSION_SUCCESS, this);
		AppLib.getInstance().devMgr.register(GlobalMsgID.BACK_MAINACTIVITY_CONNECT_DEVICE, this);
		AppLib.getInstance().devMgr.register(143401, this);
		AppLib.getInstance().devMgr.register(GlobalMsgID.DEVICE_NAME_CHANGE_SUCCESS, this);
		AppLib.getInstance().devMgr.register(GlobalMsgID.DEVICE_CONNECT_SUCCESS, this);
		AppLib.getInstance().devMgr.register(GlobalMsgID.DEVICE_CONNECT_START, this);
		AppLib.getInstance().devMgr.register(GlobalMsgID.SHOW_MODIFY_DEVICE_PASSWORD, this);

		AppLib.getInstance().localResMgr.register(GlobalMsgID.RESOURCE_WAIT_DOWNLOAD_FILE_CHANGE, this);
		AppLib.getInstance().localResMgr.register(GlobalMsgID.ALBUM_LOCAL_FILE_NUMBER_CHANGE, this);

		AppLib.getInstance().updateMgr.register(GlobalMsgID.UPDATE_STATE_CHANGE, this);
		AppLib.getInstance().updateMgr.register(GlobalMsgID.DISCOVER_NEW_VERSION_DISMISS, this);
		AppLib.getInstance().alarmMgr.register(GlobalMsgID.DEVICE_MESSAGE_RESION, this);

		AppLib.getInstance().phoneMgr.register(GlobalMsgID.PLUGIN_OAUTH_FAIL, this);
		AppLib.getInstance().phoneMgr.register(GlobalMsgID.SD_NOT_FREE_SPACE, this);
		AppLib.getInstance().phoneMgr.register(GlobalMsgID.NPS_COMMIT_SUCCESS, this);

		AppLib.getInstance().devMgr.registerDeviceStateListener(this);


		// Version info is refreshed by hand in Wi-Fi AP mode, when the device's hiCarStatus is not
		// 0 or the channel mode is unsupported.
		if (VApplication.getApplication().isUseWifiApConnect()&&(PluginOauthMgr.pluginDevice.hiCarStatus != 0
				||OSUtils.isUnSupportHicarChannelMode(getContext()))){
			//手动更新状态
			AppLib.getInstance().updateMgr.asynUpdateAllUpdateVerInfo();
		}
		if(VApplication.getApplication().isCar()){
			findViewById(R.id.ll_driving_record).setVisibility(View.GONE);
		}

		if(VApplication.getApplication().isGoneBluetoothRemoteControl()){
			findViewById(R.id.tv_related_to_recommend).setVisibility(View.GONE);
			findViewById(R.id.iv_bluetooth_remote_control).setVisibility(View.GONE);
			findViewById(R.id.tv_related_to_recommend_end).setVisibility(View.GONE);
		}

		// Built once per activity. DEVICE_CONNECT_START adds the same instance to P2PManager
		// again.
		if(iWifiP2PConnectListener == null) {
			iWifiP2PConnectListener = new IWifiP2PConnectListener() {
				@Override
				public void connectStart() {
					MainActivity.this.connectStart();
				}

				// In Wi-Fi AP mode, a per-device flag (default true) first sends the user to
				// change the Wi-Fi password and returns; resetPasswordTipEnd clears it and
				// reconnects. After that, a first-visit flag auto-clicks preview, and the preview
				// click clears that flag.
				@Override
				public void connected(Device device) {
					refreshConnectSuccess();

					if (VApplication.getApplication().isUseWifiApConnect()) {
						//首次进插件需要修改wifi密码
						boolean modify = (boolean) VParams.getParam(String.format("first_into_plugin_reset_password%s_tagboolean", P2PManager.getInstance().device.deviceId), true);
						if (modify) {
							modifyDevicePassword();
							return;
						}
					}

					//如果是首次进插件运行且设备不是hicar接入，点击就播放按钮进入预览
					if (VApplication.getApplication().isUseWifiApConnect()) {
						boolean isFirst = (boolean) VParams.getParam(String.format("first_into_plugin%s_tagboolean", P2PManager.getInstance().device.deviceId), true);
						if (isFirst) {
							View playView = MainActivity.this.findViewById(R.id.preview_layout);
							playView.performClick();
						}
					}
				}

				@Override
				public void connectOnFial(int reasonCode) {
					VLog.i(TAG, "connectOnFial");
					if(!isDestroyed()){
						showConnectFailDlg(reasonCode);
						refreshDisConnect();
					}
				}

			};
		}
		P2PManager.getInstance().addIWifiP2PConnectListener(iWifiP2PConnectListener);
		// Wi-Fi AP mode connects automatically through the same click handler as the button.
		if (VApplication.getApplication().isUseWifiApConnect()) {
			tvConnect.performClick();
		}

		// HiCar is initialised only for a known, not-yet-connected device whose hiCarStatus is 0.
		if (P2PManager.getInstance().device!=null&& !P2PManager.getInstance().device.isConnected && PluginOauthMgr.pluginDevice.hiCarStatus==0) {
			HicarServiceMgr.getInstance().initHicar();
		}

		updateVersion();

		if (!OSUtils.isUnSupportHicarChannelMode(VApplication.getContext()) && !VApplication.getApplication().isUseWifiApConnect())
			PermissionXUtils.getStoragePermission(this,new PermissionXUtils.StoragePermissionCallBack());

		//nps问卷相关
		new VRunnable("Questionnaire"){
			@Override
			public void vrun() {
				//获取nps轮询问卷内容
				PluginAIDLManager.getInstance().getNpsIntervalQuestions(getResources().getString(R.string.nps_id), MainActivity.this, new IPluginAIDLResultCallback() {
					@Override
					public void onSuccess(int errcode, String errMsg, String response) {
						new VRunnable("getNpsIntervalQuestions"){
							// Removes every backslash, including any escape inside string values,
							// so the text below can be parsed as plain JSON.
							String convertJSONString(String jsonString) {
								return jsonString.replace("\\", "");
							}

							@Override
							public void vrun() {
								VLog.i(TAG, "getNpsIntervalQuestions response:" + response);
								//去掉response的首尾字符。
								String trimmedResponse = response.substring(1,response.length()-1);
								//将response中的转义字符\去掉。
								String jsonResponse = convertJSONString(trimmedResponse);
								// The response arrives as a quoted JSON string. Cutting the first
								// and last character and all backslashes turns "{\"a\":1}" into
								// {"a":1} before Gson maps it.
								VLog.i(TAG, "getNpsIntervalQuestions response2:" + jsonResponse);
								NpsIntervalQuestionsBean bean = new Gson().fromJson(jsonResponse, NpsIntervalQuestionsBean.class);
								// Cuts the first character and joins the dot-separated parts into
								// cVer.
								String[] cVers = AppLib.getInstance().appVer.substring(1,AppLib.getInstance().appVer.length()).split("\\.");
								String cStr = "";
								//去掉版本号当中的三个小点。作为最终的cver
								for (String s : cVers) {
									cStr += s;
								}
								AppLib.getInstance().phoneMgr.cVer = cStr;
								//获取用户注册时间，对比问卷内容中的时间区域，返回times
								PluginAIDLManager.getInstance().getHiLinkDeviceRegisterTime(MainActivity.this, new IPluginAIDLResultCallback() {
									@Override
									public void onSuccess(int errcode, String errMsg, String registerTime) {
										// registerTime is parsed as epoch milliseconds. days
										// counts whole days from then to now, and that count
										// chooses the batch below.
										long activeTimeMS = Long.valueOf(registerTime);
										Date activeDate = new Date(activeTimeMS);
										Date curDate = new Date(System.currentTimeMillis());
										int days = TimeUtils.daysBetween(activeDate,curDate);
										//根据注册时长得到对应的时间区域
										String batch = bean.getResponseData().getBatch();
										if(StringUtils.isEmpty(batch)){
											return;
										}
										String[] batchs = batch.split(";");
										for(String s:batchs){
											//s是10:60-6000
											String[] times_daysScope = s.split(":");
											String[] daysScope = times_daysScope[1].split("-");
											// Each ;-separated entry is times:min-max, with
											// inclusive bounds in days. For example, 10:60-6000
											// sets times to 10 when days is between 60 and 6000.
											// The loop does not stop at a match, so with
											// overlapping ranges the last matching entry wins.
											if(Integer.valueOf(daysScope[0]) <= days && days <= Integer.valueOf(daysScope[1])){
												AppLib.getInstance().phoneMgr.times = times_daysScope[0];
											}
										}
										if(StringUtils.isEmpty(AppLib.getInstance().phoneMgr.times)){
											VLog.i(TAG, "没有获取到合适的问卷 activeTimeMS："+activeTimeMS);
											return;
										}

										//问卷对象已存在并且times就是本次需要获取的times，则不请求网络
										QuestionnaireBean questionnaireBean_cached = (QuestionnaireBean)VCacheUtil.cacheObject.getSerialObj("nps_questionnaire",QuestionnaireBean.class);
										// A cached questionnaire whose query times equals the
										// chosen times is reused without a network call.
										if (questionnaireBean_cached != null && AppLib.getInstance().phoneMgr.times.equals(questionnaireBean_cached.getQueryTimes())){
											AppLib.getInstance().phoneMgr.mQuestionnaireBean = questionnaireBean_cached;
											updateQuestionnaireEntry();
										}else {
											PluginAIDLManager.getInstance().getNpsQuestionnaireQuestions(getResources().getString(R.string.nps_id), getResources().getString(R.string.model), AppLib.getInstance().phoneMgr.cVer, AppLib.getInstance().phoneMgr.times, MainActivity.this, new IPluginAIDLResultCallback() {
												@Override
												public void onSuccess(int errcode, String errMsg, String response) {

													new VRunnable("getNpsQuestionnaireQuestions"){
														@Override
														public void vrun() {
															VLog.i(TAG, "getNpsQuestionnaireQuestions response:" + response);
															//去掉response的首尾字符。
															String trimmedResponse = response.substring(1,response.length()-1);
															//将response中的转义字符\去掉。
															String jsonResponse = convertJSONString(trimmedResponse);
															VLog.i(TAG, "getNpsQuestionnaireQuestions response2:" + jsonResponse);
															QuestionnaireResponseBean questionnaireResponseBean = new Gson().fromJson(jsonResponse,QuestionnaireResponseBean.class);
															// A questionnaire is stored and cached only when it
															// has npsContent. It is tagged with times so the
															// cache check above can match it next launch.
															if(questionnaireResponseBean.getResponseData().getNpsContent() != null){
																AppLib.getInstance().phoneMgr.mQuestionnaireBean = questionnaireResponseBean.getResponseData();
																AppLib.getInstance().phoneMgr.mQuestionnaireBean.setQueryTimes(AppLib.getInstance().phoneMgr.times);
																VCacheUtil.cacheObject.putSerialObj("nps_questionnaire", AppLib.getInstance().phoneMgr.mQuestionnaireBean);
																updateQuestionnaireEntry();
															}
														}
													}.start();
												}

												@Override
												public void onFailure(int errcode, String errMsg, String response) {
													VLog.i(TAG, "errcode:" + errcode + " errMsg:" + errMsg + " response:" + response);
												}
											});
										}
									}
									@Override
									public void onFailure(int errcode, String errMsg, String response) {
										VLog.i(TAG, "errcode:" + errcode + " errMsg:" + errMsg + " response:" + response);
									}
								});
							}
						}.start();
					}

					@Override
					public void onFailure(int errcode, String errMsg, String response) {
						VLog.i(TAG, "errcode:" + errcode + " errMsg:" + errMsg + " response:" + response);
					}
				});
			}
		}.start();

	}
	/**
	 * 一条路径代替多个activity
	 */
	private void startLocalAlbumActivity(int index) {
		// The page index is sent only after storage permission is granted. A denial opens nothing.
		PermissionXUtils.getStoragePermission(this, new PermissionXUtils.StoragePermissionCallBack(){
			@Override
			protected void onPermissionGranted() {
				super.onPermissionGranted();
				Intent intent = new Intent(MainActivity.this, LocalAlbumActivity.class);
				intent.putExtra("local_album_activity_current_item",index);
				startActivity(intent);

			}
		});
	}

	/**
	 * Shows the title entry while a questionnaire is held. The popup also opens by itself 200 ms
	 * later when more than seven days (604,800,000 ms) have passed since the stored later time.
	 */
	private void updateQuestionnaireEntry(){
		runOnUi(new Runnable() {
			@Override
			public void run() {
				rlTitleRight2.setVisibility(AppLib.getInstance().phoneMgr.mQuestionnaireBean == null ? View.GONE : View.VISIBLE);
				if (AppLib.getInstance().phoneMgr.mQuestionnaireBean != null && System.currentTimeMillis()
						- AppLib.getInstance().phoneMgr.mQuestionnaireBean.getToParticipateInLaterTime() > 7 * 24 * 60 * 60 * 1000){
					runOnUiDelayed(new Runnable() {
						@Override
						public void run() {
							MainActivity.this.findViewById(R.id.iv_title_right2).performClick();;
						}
					}, 200);
				}
			}
		});
	}

	/**
	 * Closes every tracked tip so that connect results open a fresh dialog, then connects through
	 * P2PManager with the shared listener.
	 */
	private void connectDevice() {
		dismissDlg();
		P2PManager.getInstance().connectNotWithWaitingDialog(iWifiP2PConnectListener);
	}

	/**
	 * Replaces the connect button and speed view with the progress indicator until the listener
	 * reports success or failure.
	 */
	private void connectStart(){
		tvConnectState.setText(getString(R.string.connecting));
		speedView.setVisibility(View.GONE);
		tvConnect.setVisibility(View.GONE);
		progressBarConnecting.setVisibility(View.VISIBLE);
	}

	/**
	 * Recomputes the album id in case the P2P device changed, then rescans.
	 */
	private void loadLocalAlbum() {
		VLog.v(TAG, "loadLocalAlbum");
		ablumId = VAlbum.getIdByDevice(P2PManager.getInstance().device);
		loadAllFile();
	}

	/**
	 * Dims the whole activity window through its alpha. The popup sets 0.5, and its dismiss
	 * override restores 1.
	 */
	private void setBackgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * In landscape the popup width comes from the display height, so it always spans the shorter
	 * side. Confirm closes it and reconnects; cancel only closes it.
	 */
	private void disconnectHicarTipPopuwindow(){
		View contentView = View.inflate(this, R.layout.layout_content_center_bottom_dialog, null);
		TextView tvConfirm = (TextView) contentView.findViewById(R.id.tv_confirm);
		final TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);
		TextView tvContent = (TextView) contentView.findViewById(R.id.tv_content);
		tvConfirm.setText(getString(R.string.go_on));
		tvConfirm.setTextColor(getResources().getColor(R.color.color_007dff));

		int width = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ?
				DisplayUtils.getDisplaySize(this).heightPixels : DisplayUtils.getDisplaySize(this).widthPixels;
		dismissDlg();
		// Restoring alpha inside dismiss undims the window whatever closes the popup: the buttons,
		// an outside touch or dismissDlg.
		popupWindowDisconnectHicar = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT) {
			@Override
			public void dismiss() {
				// 在dismiss中恢复透明度
				setBackgroundAlpha(1f);;
				super.dismiss();
			}
		};
		popupWindowDisconnectHicar.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindowDisconnectHicar.setBackgroundDrawable(new BitmapDrawable());//设置外面可点击
		popupWindowDisconnectHicar.setOutsideTouchable(true);
		popupWindowDisconnectHicar.setFocusable(true);
		popupWindowDisconnectHicar.update();
		popupWindowDisconnectHicar.setAnimationStyle(R.style.widget_dialog_bottom_style);
		popupWindowDisconnectHicar.showAtLocation(svMain, Gravity.BOTTOM, 0, 0);
		setBackgroundAlpha(0.5f);

		tvContent.setText(getContext().getString(R.string.disconnect_hicar_tips));

		tvConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindowDisconnectHicar.dismiss();
				connectDevice();
			}
		});

		tvCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindowDisconnectHicar.dismiss();
			}
		});
	}

	/**
	 * Shows the unconnected state: the connect button returns, the speed view and progress bar
	 * hide, and the logo switches to its normal image.
	 */
	private void refreshDisConnect(){
		VLog.i(TAG, "refreshDisConnect:"+device);
		tvConnectState.setText(getString(R.string.home_connect_state_unconnect));
		speedView.setVisibility(View.GONE);
		progressBarConnecting.setVisibility(View.GONE);
		tvConnect.setVisibility(View.VISIBLE);
		logoImg.setImageResource(R.drawable.logo_id_nor);
	}

	private void refreshConnectSuccess(){
		VLog.i(TAG, "refreshConnectSuccess:"+device);
		// Needs device to be set. It falls back to the unconnected layout when the device is not
		// connected.
		if (device.isConnected) {
			tvConnectState.setText(getString(R.string.home_connect_state_connect));
			speedView.setVisibility(View.GONE);
			tvConnect.setVisibility(View.GONE);
			progressBarConnecting.setVisibility(View.GONE);
			logoImg.setImageResource(R.drawable.logo_id_press);
		}else {
			refreshDisConnect();
		}
	}

	/**
	 * Binds the view fields and routes the listed views to onClick. The journey row is hidden when
	 * journey data is not supported.
	 */
	private void initView() {
		ivTitleRight.setVisibility(View.VISIBLE);
		ivTitleRight.setImageResource(R.drawable.ic_more);
		bgLayout = (RelativeLayout) findViewById(R.id.activity_bg);
		tvUpdateNowMain = (TextView) findViewById(R.id.tv_update_now_main);
		svMain = findViewById(R.id.sv_main);
		speedView = (SpeedView) findViewById(R.id.speed_view);
		driveInfoLayout = (LinearLayout) findViewById(R.id.ll_drive_info);
		dateTv = (TextView) findViewById(R.id.tv_date);
		timeTv = (TextView) findViewById(R.id.tv_time_value);
		distanceTv = (TextView) findViewById(R.id.tv_distance_value);
		tvConnectState = (TextView) findViewById(R.id.connect_state_tv);
		tvConnect = (TextView) findViewById(R.id.tv_connect);
		progressBarConnecting = findViewById(R.id.progressBar_connecting);
		logoImg = (ImageView) findViewById(R.id.logo_img);
		ivBluetoothRemoteControl = (ImageView) findViewById(R.id.iv_bluetooth_remote_control);
		rvDrivingRecord = (RecyclerView) findViewById(R.id.rv_driving_record);
		tvAfterSalesService = (TextView) findViewById(R.id.tv_after_sales_service);
		ivAfterSalesService = (ImageView) findViewById(R.id.iv_after_sales_service);

		findViewById(R.id.title_journey_layout).setOnClickListener(this);
		findViewById(R.id.preview_layout).setOnClickListener(this);
		findViewById(R.id.more_funtion).setOnClickListener(this);
		findViewById(R.id.fault_layout).setOnClickListener(this);
		findViewById(R.id.hicar_mgr_layout).setOnClickListener(this);
		ivAfterSalesService.setOnClickListener(this);
		ivTitleRight.setOnClickListener(this);
		driveInfoLayout.setOnClickListener(this);
		ivBluetoothRemoteControl.setOnClickListener(this);

		if (CommContast.notSportJourneyData) {
			findViewById(R.id.title_journey_layout).setVisibility(View.GONE);
		}

		updateConnectStateView();
		updateConnectView();
		updateAfterSalesServiceVisible();
	}

	/**
	 * On folding screens the right margin is (screenWidth - 11*12dp)/8 + 12dp + 16dp. At density 3
	 * and 2200 px: (2200 - 396)/8 = 225, plus 36 + 48, gives 309 px. Elsewhere it is 16dp. The
	 * progress bar gets the same params object, so both sit in one place.
	 */
	private void updateConnectView() {
		if(DisplayUtils.isFoldingScreen(this)) {
			int screenWidth = DisplayUtils.getDisplaySize(this).widthPixels;
			if(tvConnect.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvConnect.getLayoutParams();
				int parentViewRightMargin = (screenWidth - (DisplayUtils.dip2px(this,12) * 11)) / 8 + DisplayUtils.dip2px(this,12) + DisplayUtils.dip2px(this,16);
				layoutParams.rightMargin = parentViewRightMargin;
				tvConnect.setLayoutParams(layoutParams);
				progressBarConnecting.setLayoutParams(layoutParams);
			}
		} else {
			if(tvConnect.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvConnect.getLayoutParams();
				layoutParams.rightMargin = DisplayUtils.dip2px(this,16);
				tvConnect.setLayoutParams(layoutParams);
				progressBarConnecting.setLayoutParams(layoutParams);
			}
		}
	}

	/**
	 * Same margin formula as updateConnectView, but applied as the left margin of the state text.
	 */
	private void updateConnectStateView() {
		DisplayMetrics displayMetrics = DisplayUtils.getDisplaySize(this);
		if(DisplayUtils.isFoldingScreen(this)) {
			int screenWidth = DisplayUtils.getDisplaySize(this).widthPixels;
			if(tvConnectState.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvConnectState.getLayoutParams();
				int parentViewRightMargin = (screenWidth - (DisplayUtils.dip2px(this,12) * 11)) / 8 + DisplayUtils.dip2px(this,12) + DisplayUtils.dip2px(this,16);
				layoutParams.leftMargin = parentViewRightMargin;
				tvConnectState.setLayoutParams(layoutParams);
			}
		} else {
			if(tvConnectState.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvConnectState.getLayoutParams();
				layoutParams.leftMargin = DisplayUtils.dip2px(this,16);
				tvConnectState.setLayoutParams(layoutParams);
			}
		}
	}

	/**
	 * Does nothing when journey data is unsupported. doBackground reads the newest stored summary
	 * for the device's MAC; doPost shows it, stores its end time, and with uploadData scans the
	 * local drive file.
	 */
	private void getLastData(Device device, final boolean uploadData) {
		if (CommContast.notSportJourneyData) {
			return;
		}
		new VTask(){
			@Override
			protected Object doBackground(Object param) {
				return loadLastData((Void) param);
			}

			@Override
			protected void doPost(Object result) {
				showLastData((DistanceData) result);
			}

			protected DistanceData loadLastData(Void param) {
				return dao.getLastData(device.macAddr,device.macAddr);
			}

			protected void showLastData(DistanceData data) {
				// With no stored summary the local file is still checked, and lastUploadTIme keeps
				// its earlier value.
				if (data == null) {
					//数据库无last数据，检查历史文件中是否有数据未上传
					if (uploadData) {
						checkLocalJourneyData(device);
					}
					return;
				}
				// End of the last journey in milliseconds: curTime plus totalTime seconds times
				// 1000. For example, 1,000,000 and 120 give 1,120,000.
				long lastTime = data.curTime + data.totalTime * 1000L;
				VLog.v(TAG, String.format("最早上传时间为:%s;最后一次上传数据时间为:%s", data.minTime, lastTime));
				updateLastJourneyData(data);
				lastDistanceData = data;
				VParams.putParam("last_upload_jouney_data_taglong", lastTime);
				VParams.putParam("first_upload_jouney_data_taglong", data.minTime);
				lastUploadTIme = lastTime;
				if (uploadData) {
					checkLocalJourneyData(device);
				}
			}

		};
	}

	/**
	 * Builds the task once and restarts it on every call. File-count and download-change messages
	 * reach it through loadLocalAlbum.
	 */
	private void loadAllFile() {
		if (weakVTask == null) {
			weakVTask = new WeakVTask(this){
				@Override
				protected void onPostResult(Object result) {
					refreshRecordViews((Void) result);
				}

				@Override
				protected Object runBackground(Object param) {
					return loadFiles((Void) param);
				}

				// Runs in the background. Each category queries images and videos for the current
				// album id, sorts, compares with the bean's list, then replaces it. Type 8 images
				// appear in both the snapshot list and the parking list.
				protected Void loadFiles(Void p) {
					if (localFileList.size() > 0) {
						localFileList.clear();
					}
					// Snap Shot 数据
					mListSnapShotFile.clear();
					mListSnapShotFile.addAll(AppLib.getInstance().localResMgr.imageDao.queryAllExistByType(1, ablumId));
					mListSnapShotFile.addAll(AppLib.getInstance().localResMgr.videoDao.queryAllExistByType(1, ablumId));
					mListSnapShotFile.addAll(AppLib.getInstance().localResMgr.imageDao.queryAllExistByType(2, ablumId));
					mListSnapShotFile.addAll(AppLib.getInstance().localResMgr.videoDao.queryAllExistByType(2, ablumId));
					//获取停车留证数据
					mListSnapShotFile.addAll(AppLib.getInstance().localResMgr.imageDao.queryAllExistByType(8, ablumId));
					Collections.sort(mListSnapShotFile);
					localFileList.addAll(mListSnapShotFile);

					// 判断是不是新数据
					drivingRecordSnapshotBean.setFileListChange(!mListSnapShotFile.equals(drivingRecordSnapshotBean.getBaseFileList()));

					// 最新数据集合
					drivingRecordSnapshotBean.setBaseFileList(mListSnapShotFile);
					drivingRecordSnapshotBean.setName(getString(R.string.tab_snapshot_event));
					drivingRecordSnapshotBean.setDrawableId(R.drawable.snapshot_event_null);
					mListSnapShotInternalFile.clear();
					// The internal list is the subset of snapshot files whose names isRearCamFile
					// accepts.
					for (VBaseFile file : mListSnapShotFile) {
						// 如果是内置录制的文件
						if (VBaseFile.isRearCamFile(file.getName())) {
							mListSnapShotInternalFile.add(file);
						}
					}

					// 判断是不是新数据
					drivingRecordInternalSnapshotBean.setFileListChange(!mListSnapShotInternalFile.equals(drivingRecordInternalSnapshotBean.getBaseFileList()));

					// 最新数据集合
					drivingRecordInternalSnapshotBean.setBaseFileList(mListSnapShotInternalFile);
					drivingRecordInternalSnapshotBean.setName(getString(R.string.internal_snapshot));
					drivingRecordInternalSnapshotBean.setDrawableId(R.drawable.snapshot_internal_null);

					// Gsensor数据
					mListGsensorFile.clear();
					mListGsensorFile.addAll(AppLib.getInstance().localResMgr.imageDao.queryAllExistByType(0, ablumId));
					mListGsensorFile.addAll(AppLib.getInstance().localResMgr.videoDao.queryAllExistByType(0, ablumId));
					Collections.sort(mListGsensorFile);
					localFileList.addAll(mListGsensorFile);

					// 判断是不是新数据
					drivingRecordUrgentBean.setFileListChange(!mListGsensorFile.equals(drivingRecordUrgentBean.getBaseFileList()));

					// 最新数据集合
					drivingRecordUrgentBean.setBaseFileList(mListGsensorFile);
					drivingRecordUrgentBean.setName(getString(R.string.tab_urgent_event));
					drivingRecordUrgentBean.setDrawableId(R.drawable.urgent_event_null);

					// PlayBack数据
					mListPlayBackFile.clear();
					mListPlayBackFile.addAll(AppLib.getInstance().localResMgr.videoDao.queryTopSizeByAlbumIdAndTypeDownloadEnd(ablumId, 4));
					Collections.sort(mListPlayBackFile);
					localFileList.addAll(mListPlayBackFile);

					drivingRecordPlaybackBean.setFileListChange(!mListPlayBackFile.equals(drivingRecordPlaybackBean.getBaseFileList()));

					// 最新数据集合
					drivingRecordPlaybackBean.setBaseFileList(mListPlayBackFile);
					drivingRecordPlaybackBean.setName(getString(R.string.playback_video_list));
					drivingRecordPlaybackBean.setDrawableId(R.drawable.play_back_null);

					//停车留证数据
					mListParkingSnapShotFile.clear();
					mListParkingSnapShotFile.addAll(AppLib.getInstance().localResMgr.imageDao.queryAllExistByType(8, ablumId));
					mListParkingSnapShotFile.addAll(AppLib.getInstance().localResMgr.videoDao.queryAllExistByType(8, ablumId));
					Collections.sort(mListParkingSnapShotFile);
					localFileList.addAll(mListParkingSnapShotFile);

					// 判断是不是新数据
					drivingRecordParkingSnapshotBean.setFileListChange(!mListParkingSnapShotFile.equals(drivingRecordParkingSnapshotBean.getBaseFileList()));

					// 最新数据集合
					drivingRecordParkingSnapshotBean.setBaseFileList(mListParkingSnapShotFile);
					drivingRecordParkingSnapshotBean.setName(getString(R.string.parking_snapshot));
					drivingRecordParkingSnapshotBean.setDrawableId(R.drawable.parking_null);

					// Fave数据
					mListFavetFile.clear();
					mListFavetFile.addAll(AppLib.getInstance().localResMgr.imageDao.queryAllExistFave(true, ablumId));
					mListFavetFile.addAll(AppLib.getInstance().localResMgr.videoDao.queryAllExistFave(true, ablumId));
					Collections.sort(mListFavetFile);
					// The shared local list is cleared and refilled with the snapshot, urgent,
					// playback and parking files gathered above. Favourites are not added to it.
					AppLib.getInstance().localResMgr.getLocalFileList().clear();
					AppLib.getInstance().localResMgr.addALLLocalFileList(localFileList);

					// 判断是不是新数据
					drivingRecordFaveBean.setFileListChange(!mListFavetFile.equals(drivingRecordFaveBean.getBaseFileList()));

					// 最新数据集合
					drivingRecordFaveBean.setBaseFileList(mListFavetFile);
					drivingRecordFaveBean.setName(getString(R.string.comm_btn_fave));
					drivingRecordFaveBean.setDrawableId(R.drawable.fave_null);
					return null;
				}

				protected void refreshRecordViews(Void d){
					// The scan can finish after the activity has gone, so view updates are skipped
					// then.
					if (MainActivity.this.isFinishing() || MainActivity.this.isDestroyed()) {
						VLog.v(TAG, "isFinishing():"+MainActivity.this.isFinishing()+"isDestroyed():"+MainActivity.this.isDestroyed());
						return;
					}

					VLog.v(TAG, "mListSnapShotFile.size():" + mListSnapShotFile.size()
					+ "mListGsensorFile.size():" + mListGsensorFile.size()
					+ "mListPlayBackFile:" + mListPlayBackFile.size() + "mListFavetFile:" + mListFavetFile.size());

					if (isFirstLoadAllFile) {
						isFirstLoadAllFile = false;

						// 蓝牙遥控器适配
						updateBluetoothRemoteControl();

						// RecyclerView的spanCount刷新
						updateRecyclerViewSpanCount( 0);

					}else {
						// Positions follow drivingRecordBeans order, which matches the adapter's
						// data.
						for (int i = 0; i < drivingRecordBeans.size(); i++) {
							if (drivingRecordBeans.get(i).isFileListChange()) {
								listAdapter.notifyItemChanged(i);
							}
						}
					}

				}

			};

		}
		weakVTask.startVTask();
	}

	/**
	 * A curTime of 0 shows no date. Minutes use integer division, so a totalTime of 150 seconds
	 * shows 2. Distance is shown as stored.
	 */
	private void updateLastJourneyData(DistanceData lastDistanceData) {
		if (lastDistanceData==null) {
			return;
		}
		if(lastDistanceData.curTime == 0) {
			dateTv.setText("");
		}else {
			dateTv.setText(TimeUtils.formatMMddData(lastDistanceData.curTime));
		}

		timeTv.setText(""+lastDistanceData.totalTime / 60);
		distanceTv.setText(""+ lastDistanceData.totalDistance);
	}

	/**
	 * Reads the per-device drive file line by line. It keeps lines that parse as JSON and whose
	 * startStamp in seconds times 1000 is after lastUploadTIme, joins them into one array,
	 * converts each to the upload fields and reports them. Any read or parse error is only logged.
	 */
	private void checkLocalJourneyData(Device device) {
		VLog.v(TAG, "checkLocalJourneyData,准备上传数据...");
		ArrayList<SingleJourneyDistance> singleJourneyList = new ArrayList<DistanceData.SingleJourneyDistance>();
		String jsonObjStrs = "";
		JSONArray array = new JSONArray();


		String filePath = StorageMgr.DRIVE_DATA_FILE + VAlbum.ShortMac(device) + ".txt";
		File driverFile = new File(filePath);
		if (!driverFile.exists()) {
			VLog.v(TAG, "driver file is not exist");
			return;
		}

		// The try-with-resources closes the reader, the stream reader and the file stream on every
		// exit.
		try (FileInputStream fileIn = new FileInputStream(driverFile);
				InputStreamReader r = new InputStreamReader(fileIn);
				BufferedReader br = new BufferedReader(r)) {
			String readLine = "";
			VLog.v(TAG, "读取drive.txt数据文件:n");
			// 读取文件内容
			while ((readLine = br.readLine()) != null) {
				VLog.v(TAG, readLine + "n");
				if (StringUtils.isEmpty(readLine)) {
					continue;
				}
				JSONObject jsonObject = parseJsonObject(readLine);
				// With lastUploadTIme at 1,700,000,000,000, a startStamp of 1,700,000,001 is kept
				// and 1,699,999,999 is dropped.
				if (jsonObject != null && (jsonObject.optLong("startStamp") * 1000) > lastUploadTIme) {
					jsonObjStrs += readLine + ",";
				}
			}
			jsonObjStrs = "[" + jsonObjStrs + "]";
			JSONArray jsonArray = new JSONArray(jsonObjStrs);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				if (jsonObject != null) {
					long startTime = jsonObject.optLong("startStamp");
					long endTime = jsonObject.optLong("endStamp");
					long duration = jsonObject.optLong("duration");
					Double avgSpeed = jsonObject.optDouble("averageSpeed");
					Double distance = jsonObject.optDouble("mileage");
					String collision = jsonObject.optString("collision");

					JSONObject postObj = new JSONObject();
					SingleJourneyDistance singleJourney = new SingleJourneyDistance();
					singleJourney.avgSpeed = avgSpeed;
					singleJourney.distance = distance;
					singleJourney.duration = duration;
					singleJourney.startTime = startTime;
					singleJourney.endTime = endTime;
					postObj.put("uuid", device.macAddr);
					postObj.put("bssid", device.macAddr);
					// The upload uses milliseconds for time. collision becomes 1 only for the
					// exact string true, and 0 otherwise.
					postObj.put("time", startTime * 1000);
					postObj.put("duration", duration);
					postObj.put("mileage", distance);
					postObj.put("speed", avgSpeed);
					postObj.put("collision", collision.equals("true") ? 1 : 0);

					array.put(postObj);
					singleJourneyList.add(singleJourney);
				} else {
					// The loop stops at the first entry that is not an object, so later entries
					// are not reported.
					break;
				}
			}
			String postData = array.toString();
			VLog.v(TAG, "postData:" + postData);
			if (TextUtils.isEmpty(postData)) {
				return;
			}
			reportJourneyData(postData);

		} catch (Exception e) {
			VLog.v(TAG, e.getMessage());
		}
	}

	/**
	 * Sends the journey JSON through the dao on a VRunnable, off the UI thread.
	 */
	private void reportJourneyData(final String journeyJson) {
		VLog.v(TAG, "reportJourneyData");
		new VRunnable("reportData") {
			@Override
			public void vrun() {
				dao.reportJourneyData(journeyJson);
			}

			@Override
			protected void onEnd() {
				super.onEnd();
			}
		}.start();
	}

	/**
	 * Returns null for a line that is not a JSON object, and the caller skips that line.
	 */
	private JSONObject parseJsonObject(String content) {
		try {
			return new JSONObject(content);
		} catch (Exception e) {
			return null;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * P2P teardown and the oauth flag reset always run. Unregistering and the AP disconnect run
	 * only if AppLib finished initialising.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		P2PManager.getInstance().onDestroy();
		PluginOauthMgr.getInstance().isOauthing = false;

		if (AppLib.getInstance().isInit()) {
			AppLib.getInstance().alarmMgr.unRegister(this);
			AppLib.getInstance().localResMgr.unRegister(this);
			AppLib.getInstance().devMgr.unRegister(this);
			AppLib.getInstance().updateMgr.unRegister(this);
			AppLib.getInstance().devMgr.unRegisterDeviceStateListener(this);
			AppLib.getInstance().phoneMgr.unRegister(this);

			if (P2PManager.getInstance().wifiHandler!=null) {
				P2PManager.getInstance().wifiHandler.disconnectAp();
			}
		}

	}

	/**
	 * Shared handler for the views bound in initView. Actions that need the device start a
	 * connection first when it is not connected.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_right:
			Intent iSettingInit = new Intent(MainActivity.this, SettingActivity.class);
			startActivity(iSettingInit);
			break;
		case R.id.fault_layout:
			// The stored reason for this device's MAC is passed to FaultMessageActivity,
			// defaulting to 1.
			int resion = (int) VParams.getParam(String.format("device_message_resion%s_tagint", device.macAddr),1);
			Intent iFaultMessagInit = new Intent( this,FaultMessageActivity.class);
			iFaultMessagInit.putExtra("message_resion",resion);
			startActivity(iFaultMessagInit);
			break;
		case R.id.title_journey_layout:
			Intent iDriveInit = new Intent(MainActivity.this, DriveJourneyActivity.class);
			startActivity(iDriveInit);
			break;
		case R.id.preview_layout:
			// Car builds open a help web page instead of live preview.
			if(VApplication.getApplication().isCar()){
				WebActivity.startWebActivity(this, getString(R.string.app_connect_help_url), getString(R.string.home_connect_preview));
				return;
			}
			if (!device.isConnected) {
				tvConnect.performClick();
				return;
			}
			if (!device.getIsHasFront() && !device.getIsHasRear()) {
				VToast.makeShort(getString(R.string.not_has_front_rear));
				return;
			}
			Intent iPreview = new Intent(MainActivity.this, LivePlayerActivity.class);
			// In Wi-Fi AP mode the first preview adds the guide extra and clears the per-device
			// flag, so the guide appears once.
			if (VApplication.getApplication().isUseWifiApConnect()) {
				//首次进入预览时带上引导标记
				boolean isFirst = (boolean) VParams.getParam(String.format("first_into_plugin%s_tagboolean", P2PManager.getInstance().device.deviceId), true);
				if (isFirst) {
					VParams.putParam(String.format("first_into_plugin%s_tagboolean", P2PManager.getInstance().device.deviceId), false);
					iPreview.putExtra("adas_guide", 1);
				}
			}
			startActivity(iPreview);
			break;
		case R.id.more_funtion:
			// Car builds need a known display version. UPDATE_CHECK_STATE_FINISH is registered
			// only here, and its msgArrival case closes this waiting dialog and opens the update
			// screen.
			if(VApplication.getApplication().isCar()){
				if(StringUtils.isEmpty(P2PManager.getInstance().device.displayVersion)){
					VToast.makeLong(R.string.connect_device_tips);
					return;
				}
				versionWaitingDialog = WaitingDialog.createGeneralDialog(this, getString(R.string.comm_waiting));
				versionWaitingDialog.show();
				AppLib.getInstance().updateMgr.register(GlobalMsgID.UPDATE_CHECK_STATE_FINISH, this);
				AppLib.getInstance().updateMgr.asynUpdateAllUpdateVerInfo();
				return;
			}
			if (!device.isConnected) {
				tvConnect.performClick();
				return;
			}
			Intent iFunctionInit = new Intent(MainActivity.this, MoreFunctionActivity.class);
			startActivity(iFunctionInit);
			break;
		case R.id.hicar_mgr_layout:
			HicarServiceMgr.getInstance().startHicarMarket(this);
			StatisticsMgr.getInstance().statisticEvent(StatisticsEvent.HICAR_MANAGEMENT,this);
			break;
			//售后服务
		case R.id.iv_after_sales_service:
			PluginAIDLManager.getInstance().openHostView(PluginOauthMgr.pluginDevice.accessId,
					10008, PluginOauthMgr.pluginDevice.deviceId, this, new IPluginAIDLResultCallback() {
						@Override
						public void onSuccess(int errcode, String errMsg, String response) {
							VLog.v(TAG, "onSuccess" + errMsg);
						}

						@Override
						public void onFailure(int errcode, String errMsg, String response) {
							VLog.i(TAG, "onFailure" + errMsg);
						}
					});
			break;

		case R.id.iv_bluetooth_remote_control:
			WebActivity.startWebActivity(this, getString(R.string.bluetooth_remote_control_url), getString(R.string.bluetooth_remote_control));
			break;

		default:
			break;
		}
	}

	/**
	 * Car builds only. The update text gets a badge drawable when the device's display version is
	 * lower than the available version, as judged by UpdateMgr.isLower; otherwise drawable 0
	 * clears it.
	 */
	private void updateVersion() {
		if (VApplication.getApplication().isCar()) {
			runOnUi(new Runnable() {
				@Override
				public void run() {
					DrawableUtils.updateRightDrawable(MainActivity.this,tvUpdateNowMain,!StringUtils.isEmpty(P2PManager.getInstance().device.getDisplayVersion()) &&
							UpdateMgr.isLower(P2PManager.getInstance().device.displayVersion, AppLib.getInstance().updateMgr.getUpdateInfo().version) ? R.drawable.shape_emui8_radius_6 : 0);
				}
			});
		}
	}

	/**
	 * Shows or hides the after-sales label and container together.
	 */
	private void updateAfterSalesServiceVisible() {
		if (VApplication.getApplication().isAfterSalesService()) {
			findViewById(R.id.tv_after_sales_service).setVisibility(View.VISIBLE);
			findViewById(R.id.cl_after_sales_service).setVisibility(View.VISIBLE);
		}else {
			findViewById(R.id.tv_after_sales_service).setVisibility(View.GONE);
			findViewById(R.id.cl_after_sales_service).setVisibility(View.GONE);
		}
	}

	/**
	 * A null tip picks a default message: the later checks override the earlier ones, so an alive
	 * remote service wins over an installed app. The text is kept for rebuilding after rotation.
	 */
	private void showDlg(String tip) {
		dismissDlg();
		if (tip!=null) {
			tipDialogString = tip;
		}else {
			tipDialogString = getString(R.string.device_p2p_not);
			if (HicarServiceMgr.getInstance().isInstallApp(this, "com.huawei.hicar")) {
				tipDialogString =getString(R.string.device_p2p_not2);
			}
			if (CommonUtils.checkRemoteServiceAlive(this)) {
				tipDialogString =getString(R.string.device_p2p_not3);
			}
		}

		simpleTipDialog = new SimpleTipDialog(this);
		simpleTipDialog.setSimpleTipText(tipDialogString);
		simpleTipDialog.tvDismiss.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				simpleTipDialog.dismiss();
			}
		});
		simpleTipDialog.show();
	}

	private void showConnectDeviceTipsDlg() {
		dismissDlg();
		connectDeviceTipsDlg = new SimpleTipDialog(this);
		String contentString = getString(R.string.connect_device_tips);
		connectDeviceTipsDlg.setSimpleTipText(contentString);
		connectDeviceTipsDlg.tvDismiss.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				connectDeviceTipsDlg.dismiss();
			}
		});
		connectDeviceTipsDlg.show();
	}

	/**
	 * Maps a reason code to a tip. Codes 10, 9, the large code, 2, 4 and 3 are checked first, and
	 * 6 opens the privacy password dialog instead. After that, the nearby test and then codes 8
	 * and 7 decide. Some paths open a different dialog and return.
	 */
	private void showConnectFailDlg(final int reasonCode) {
		VLog.i(TAG, "showConnectFailDlg");
		dismissDlg();
		// Stored before any return so that a rotation can rebuild the same failure.
		failDlgError = reasonCode;
		String title = getString(R.string.comm_tip_hint);
		String content = getString(R.string.connect_fail_tips);
		if (reasonCode == 10) {
			content = getString(R.string.connect_hicar_not_support_hicar_transport_tip);
		}else if (reasonCode == 9) {
			content = getString(R.string.location_permission_tip_content);
		}else if(reasonCode==1996488783) {
			content = getString(R.string.connect_fail_tips2);
		}else if(reasonCode==2) {
			content = getString(R.string.wifi_enable_false_tips);
		}else if (reasonCode == 4) {
			content = getString(R.string.connect_error_device);
		}else if (reasonCode == 3) {
			content = getString(R.string.device_p2p_not2);
		}else if(reasonCode == 6){
			privacyPassword();
			return;
		}else if (P2PManager.getInstance().wifiHandler.isNearby(device.ssid, device.macAddr, device.macAddr,null) && !VApplication.getApplication().isUseWifiApConnect()) {
			if (!OSUtils.isUnSupportHicarChannelMode(MainActivity.this) && !CommonUtils.checkRemoteServiceAlive(MainActivity.this)) {
				content =getString(R.string.device_p2p_not2);
			}else {
				if (OSUtils.isUnSupportHicarChannelMode(MainActivity.this) || !CommonUtils.checkRemoteServiceAlive(MainActivity.this)) {
					disconnectHicarTipPopuwindow();
					return;
				}
				content =getString(R.string.device_p2p_not3);
			}
		}else {
			if (reasonCode == 8) {
				content = getString(R.string.device_p2p_not2);
			}else if(reasonCode == 7)
				content = getString(R.string.device_p2p_not3);
			else {
				if (VApplication.getApplication().isUseWifiApConnect()) {
					// In Wi-Fi AP mode, an unmatched reason opens the Wi-Fi settings tip, filled
					// with the SSID and the default password.
					showConnectWifiFailTip(getString(R.string.connect_fail_wifi_tips, device.ssid, "1234567890"));
					return;
				}
			}
		}
		showTipDlg(title, content, reasonCode);
	}

	/**
	 * Replaces any open password dialog. On confirm, a VTask encrypts the input with AESCrypt and
	 * sends it to the device. Success needs faultNo 0 and device.isPrivacyModePass(); it then
	 * closes the dialog and reconnects, otherwise the dialog shows its error state.
	 */
	private void privacyPassword() {
		VLog.i(TAG, "privacyPassword");
		if (privacyPasswordDialog != null && privacyPasswordDialog.isShowing()) {
			privacyPasswordDialog.dismiss();
		}
		privacyPasswordDialog = new PrivacyPasswordDialog(this,"");
		privacyPasswordDialog.show();
		privacyPasswordDialog.setOnConfirmClickListener(new WifiModifyDialog.OnConfirmClickListener() {
			@Override
			public void onConfirmBtnClick(final String content) {
				new VTask(){
					@Override
					protected Object doBackground(Object param) {
						return verifyPassword((Void) param);
					}

					@Override
					protected void doPost(Object result) {
						onVerified((Boolean) result);
					}

					@Override
					protected void onStart() {
						super.onStart();
						if (waitingDialog == null) {
							waitingDialog = WaitingDialog.createGeneralDialog(MainActivity.this, getString(R.string.comm_waiting));
							waitingDialog.getWindow().setDimAmount(0);
						}
						waitingDialog.show(800);
					}

					protected Boolean verifyPassword(Void params) {
						String pwd = AESCrypt.encrypt(content);
						return RemoteOptor.synSendCtrlCmd(device, AbsApi.DEV_SEND_PRIVACY_MODE_PWD, pwd).faultNo == 0;
					}

					protected void onVerified(Boolean success) {
						waitingDialog.dismiss();
						if (success && device.isPrivacyModePass()) {
							privacyPasswordDialog.dismiss();
							connectDevice();
						} else {
							privacyPasswordDialog.privacyPasswordError();
						}
					}
				};
			}
		});
	}

	/**
	 * Bottom tip with a single confirm. For reason 10, confirm also finishes the activity.
	 */
	private void showTipDlg(String title,String content,final int reasonCode) {
		View contentView = View.inflate(this, R.layout.layout_setting_bottom_dialog_2, null);
		TextView tvConfirm = (TextView) contentView.findViewById(R.id.tv_confirm);
		TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
		TextView tvContent = (TextView) contentView.findViewById(R.id.tv_content);
		tvTitle.setText(title);
		tvContent.setText(content);
		bottomTipDialog = new BottomDialog(this, contentView, true);
		bottomTipDialog.setOutsideTouchDismiss(true);
		bottomTipDialog.show();

		tvConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bottomTipDialog.dismiss();
				if (reasonCode==10) {
					finish();
				}
			}
		});
	}

	/**
	 * Closes these five dialogs when they are showing. The update, policy, privacy-password and
	 * Wi-Fi password dialogs are left open.
	 */
	private void dismissDlg() {
		if (simpleTipDialog != null && simpleTipDialog.isShowing()) {
			simpleTipDialog.dismiss();
		}
		if (connectDeviceTipsDlg != null && connectDeviceTipsDlg.isShowing()) {
			connectDeviceTipsDlg.dismiss();
		}
		if (bottomTipDialog != null && bottomTipDialog.isShowing()) {
			bottomTipDialog.dismiss();
		}

		if (connectTimeoutBottomDialog != null && connectTimeoutBottomDialog.isShowing()) {
			connectTimeoutBottomDialog.dismiss();
		}

		if (popupWindowDisconnectHicar != null && popupWindowDisconnectHicar.isShowing()) {
			popupWindowDisconnectHicar.dismiss();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The more action is consumed without doing anything, and the home arrow closes the
		// activity.
		if (id == R.id.action_more) {
			return true;
		}else if (id == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected( item);
	}

	/**
	 * Cases that touch views post to the UI thread; NPS_COMMIT_SUCCESS sets visibility directly.
	 * Every message also goes to the base class, and the method returns false.
	 */
	@Override
	public boolean msgArrival(int what, Object arg) {
		switch (what) {
		case GlobalMsgID.GET_SESSION_SUCCESS:
			// Only the first session success loads journey data and uploads local journeys. Later
			// ones are ignored.
			if (!isNotify) {
				VLog.v("MainActivity", "getSession success");
				getLastData(device,true);
				isNotify = true;
			}
			break;
		case 143401:
			VLog.v(TAG, "isNotify"+isNotify);
			if (isNotify) {
				getLastData(device,true);
			}
			break;
		case GlobalMsgID.DISCOVER_NEW_VERSION_DISMISS:
			if (bottomDialog!=null) {
				bottomDialog.dismiss();
			}
			break;
		case GlobalMsgID.PLUGIN_OAUTH_FAIL:
			VToast.makeLong(R.string.device_auth_fail);
			break;
		case GlobalMsgID.DEVICE_NAME_CHANGE_SUCCESS:
			runOnUi(new Runnable() {
				@Override
				public void run() {
					setTitle(PluginOauthMgr.pluginDevice.deviceName);
				}
			});
			break;
		case GlobalMsgID.DEVICE_CONNECT_SUCCESS:
			runOnUi(new Runnable() {
				@Override
				public void run() {
					refreshConnectSuccess();
				}
			});
			break;
		case GlobalMsgID.SD_NOT_FREE_SPACE:
			VToast.makeLong(R.string.sd_not_free_space);
			break;
		case GlobalMsgID.BACK_MAINACTIVITY_CONNECT_DEVICE:
			postDelayed(new Runnable() {
				@Override
				public void run() {
					tvConnect.performClick();
				}
			}, 500);
			break;
		// Drops the P2P connection, then asks for the privacy password 500 ms later.
		case GlobalMsgID.DEVICE_PRIVACY_MODE_CHANGE:
			P2PManager.getInstance().onDisconnection();
			postDelayed(new Runnable() {
				@Override
				public void run() {
					privacyPassword();
				}
			}, 500);
			break;
		// Either file change rescans the album and refreshes changed tiles.
		case GlobalMsgID.ALBUM_LOCAL_FILE_NUMBER_CHANGE:
		case GlobalMsgID.RESOURCE_WAIT_DOWNLOAD_FILE_CHANGE:
			loadLocalAlbum();
			break;
		case GlobalMsgID.UPLOAD_UPDATE_PACKAGE_SUCCESS:
			if (bottomDialog!=null) {
				bottomDialog.dismiss();
			}
			updateVersion();
			break;
		case GlobalMsgID.DEVICE_CONNECT_START:
			runOnUi(new Runnable() {
				@Override
				public void run() {
					P2PManager.getInstance().addIWifiP2PConnectListener(iWifiP2PConnectListener);
					connectStart();
				}
			});
			break;
		case GlobalMsgID.NPS_COMMIT_SUCCESS:
			rlTitleRight2.setVisibility(View.GONE);
			break;
		case GlobalMsgID.SHOW_MODIFY_DEVICE_PASSWORD:
			modifyDevicePassword();
			break;
		case GlobalMsgID.UPDATE_STATE_CHANGE: {
			if (!VApplication.getApplication().isUseWifiApConnect()) {
				discoverNewVersion();
			}
			break;
		}
		case GlobalMsgID.UPDATE_CHECK_STATE_FINISH:
			updateVersion();
			// Safe to use here because this ID is registered only by the car-mode more-function
			// click, which creates versionWaitingDialog first. It is unregistered straight away,
			// so each check opens the update screen once.
			versionWaitingDialog.dismiss();
			AppLib.getInstance().updateMgr.unRegister(GlobalMsgID.UPDATE_CHECK_STATE_FINISH, this);
			startActivity(new Intent(this, UpdateDeviceHarmonyActivity.class));
			break;
		case GlobalMsgID.DEVICE_MESSAGE_RESION:
			runOnUi(new Runnable() {
				@Override
				public void run() {
					updateFaultMsg();

				}
			});
			break;
		case GlobalMsgID.DRIVE_INFO_CHANGE: {
			// Live journey values replace the last-journey row: speed goes to the gauge, and
			// duration seconds are shown as whole minutes.
			DistanceData.SingleJourneyDistance journey = (SingleJourneyDistance) arg;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					speedView.setSpeed((float) journey.avgSpeed);
					dateTv.setText(getString(R.string.title_curtime));
					timeTv.setText(""+journey.duration / 60);
					distanceTv.setText(""+ journey.distance);
				}
			});

			break;
		}
		default:
			break;
		}
		super.msgArrival(what, arg);
		return false;
	}

	/**
	 * Shows an update prompt at most once per device id while that id stays in
	 * updateDialogIsShowList, using the first pending update. The English description is used when
	 * the app language is en.
	 */
	private void discoverNewVersion() {
		updateVersion();
		if (AppLib.getInstance().updateMgr.updateDialogIsShowList.contains(PluginOauthMgr.pluginDevice.deviceId)) {
			return;
		}
		List<UpdateInfo> downinfos = AppLib.getInstance().updateMgr.allNeedDownInfos;
		if (!downinfos.isEmpty()) {
			if (bottomDialog==null || !bottomDialog.isShowing()) {
				final UpdateInfo info = downinfos.get(0);

				View contentView = View.inflate(this, R.layout.layout_update_tips_bottom_dialog, null);
				TextView tvConfirm = (TextView) contentView.findViewById(R.id.tv_confirm);
				TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);
				TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
				TextView updateDeviceFlowTips = (TextView) contentView.findViewById(R.id.tv_update_device_flow_tips);
				TextView tvVersion = (TextView) contentView.findViewById(R.id.tv_version);
				TextView tvContent = (TextView) contentView.findViewById(R.id.tv_content);
				String des = MultiLanguageUtils.getAppLocale(this).getLanguage().toLowerCase().equals("en") ? info.desEn : info.des;
				if (CommonUtils.checkRemoteServiceAlive(this) && OSUtils.isUnSupportHicarChannelMode(this)) {
					tvContent.setText(String.format(getString(R.string.discover_new_version_content),des));
				}else {
					tvContent.setText(des);
				}
				tvVersion.setText(String.format(getResources().getString(R.string.current_version),device.version) + "\n" +
						String.format(getResources().getString(R.string.new_version),info.version));

				bottomDialog = new BottomDialog(this, contentView, true);
				bottomDialog.setOutsideTouchDismiss(true);
				bottomDialog.show();

				tvConfirm.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent navigation = new Intent(MainActivity.this, UpdateDeviceHarmonyActivity.class);
						navigation.putExtra("is_click_main_bottom_confirm",true);
						startActivity(navigation);
						bottomDialog.dismiss();
						// In unsupported channel mode, confirming also reconnects to the device.
						if (OSUtils.isUnSupportHicarChannelMode(MainActivity.this)) {
							connectDevice();
						}

					}
				});

				tvCancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						bottomDialog.dismiss();
					}
				});
				AppLib.getInstance().updateMgr.updateDialogIsShowList.add(PluginOauthMgr.pluginDevice.deviceId);
			}
		}
	}

	/**
	 * Puts back the stored last-journey values, since live updates overwrote those views.
	 */
	@Override
	public void disconnected(Device device) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				refreshDisConnect();
				updateLastJourneyData(lastDistanceData);
			}
		});
	}

	@Override
	public void connected(Device device) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				refreshConnectSuccess();
			}
		});
	}

	/**
	 * The fault row is shown only for a positive stored reason, and never in car builds.
	 */
	private void updateFaultMsg(){
		int resion = (int) VParams.getParam(String.format("device_message_resion%s_tagint", device.macAddr),0);
		VLog.v(TAG, "resion:"+resion);
		if (resion<=0 || VApplication.getApplication().isCar() ) {
			findViewById(R.id.fault_layout).setVisibility(View.GONE);
		}else {
			findViewById(R.id.fault_layout).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Rebuilds only the first showing dialog in this order. Clearing the show list lets
	 * discoverNewVersion display the update dialog again.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// 重新显示当前弹框以适配新的屏幕方向
		if (bottomDialog != null && bottomDialog.isShowing()) {
			bottomDialog.dismiss();
			AppLib.getInstance().updateMgr.updateDialogIsShowList.clear();
			discoverNewVersion();
		}else if (simpleTipDialog != null && simpleTipDialog.isShowing()) {
			showDlg(tipDialogString);
		}else if (connectDeviceTipsDlg != null && connectDeviceTipsDlg.isShowing()) {
			showConnectDeviceTipsDlg();
		}else if (bottomTipDialog != null && bottomTipDialog.isShowing()) {
			showConnectFailDlg(failDlgError);
		}else if (privacyPasswordDialog!=null && privacyPasswordDialog.isShowing()) {
			privacyPassword();
		}
		// 蓝牙遥控器适配
		updateBluetoothRemoteControl();

		// RecyclerView的spanCount刷新
		updateRecyclerViewSpanCount( 300);
		updateConnectStateView();
		updateConnectView();
	}

	/**
	 * Folding screens use half of (screenWidth - 36dp), and others use screenWidth - 24dp; the
	 * height is 9/16 of the width. At 1080 px and density 3 that is 1008 wide and 567 high.
	 */
	private void updateBluetoothRemoteControl() {
		ViewGroup.LayoutParams layoutParams = ivBluetoothRemoteControl.getLayoutParams();
		int screenWidth = VPlayerUtil.getDisplaySizeNoHasVirtualKeyPlugin(this).widthPixels;
		if (DisplayUtils.isFoldingScreen(MainActivity.this)) {
			layoutParams.width = (screenWidth - DisplayUtils.dip2px(MainActivity.this, 12) * 2 - DisplayUtils.dip2px(MainActivity.this, 12)) / 2;
			layoutParams.height = layoutParams.width * 9 / 16;
		} else {
			layoutParams.width = screenWidth - DisplayUtils.dip2px(MainActivity.this, 12) * 2;
			layoutParams.height = layoutParams.width * 9 / 16;
		}
		ivBluetoothRemoteControl.setLayoutParams(layoutParams);
	}

	/**
	 * Available width is the screen minus 16dp, 8dp and 2*12dp, split into three columns on
	 * folding screens and two elsewhere. At 1080 px and density 3: 936, then (936 - 48)/2 = 444
	 * wide and 249 high. The refresh waits 0 ms on the first load and 300 ms after rotation.
	 */
	private void updateRecyclerViewSpanCount( int runOnUiDelayedTime) {
		int screenWidth = VPlayerUtil.getDisplaySizeNoHasVirtualKeyPlugin(this).widthPixels;
		int recyclerViewWidth = screenWidth - DisplayUtils.dip2px(MainActivity.this, 16) - DisplayUtils.dip2px(MainActivity.this, 8) - DisplayUtils.dip2px(MainActivity.this, 12) * 2;
		if (DisplayUtils.isFoldingScreen(this)) {
			layoutManager.setSpanCount(3);
			itemWidth = (recyclerViewWidth - DisplayUtils.dip2px(MainActivity.this, 8) * 3) / 3;
			itemHeight = itemWidth * 9 / 16;
		} else {
			layoutManager.setSpanCount(2);
			itemWidth = (recyclerViewWidth - DisplayUtils.dip2px(MainActivity.this, 8) * 2) / 2;
			itemHeight = itemWidth * 9 / 16;
		}
		listAdapter.setItemWidth(itemWidth);
		listAdapter.setItemHeight(itemHeight);
		runOnUiDelayed(new Runnable() {
			@Override
			public void run() {
				listAdapter.notifyDataSetChanged();
			}
		}, runOnUiDelayedTime);
	}

	/**
	 * wifi连接设备失败提示框
	 */
	private void showConnectWifiFailTip(String content) {
		// Confirm sets isGotoSystemWifiList and opens the system Wi-Fi settings, so onStart
		// reconnects when the user comes back.
		View tipView = View.inflate(this, R.layout.layout_setting_bottom_dialog_1, null);
		TextView tvTitle = (TextView) tipView.findViewById(R.id.tv_title);
		TextView tvConfirm = (TextView) tipView.findViewById(R.id.tv_confirm);
		TextView tvCancel = (TextView) tipView.findViewById(R.id.tv_cancel);
		TextView tvContent = (TextView) tipView.findViewById(R.id.tv_content);
		tvTitle.setText(getString(R.string.connect_fail_tips_title));
		tvCancel.setText(getString(R.string.comm_btn_cancel));
		tvConfirm.setText(getString(R.string.title_go_wlan));
		tvContent.setText(content);
		connectTimeoutBottomDialog = new BottomDialog(this, tipView, true);
		connectTimeoutBottomDialog.setOutsideTouchDismiss(true);
		connectTimeoutBottomDialog.show();

		tvConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isGotoSystemWifiList = true;
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_WIFI_SETTINGS);
				startActivity(intent);
				connectTimeoutBottomDialog.dismiss();
			}
		});

		tvCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				connectTimeoutBottomDialog.dismiss();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Also reconnects whenever a known device is not connected in Wi-Fi AP mode. On the first
		// onStart device is still null, so this is skipped.
		if (isGotoSystemWifiList || (device != null && !device.isConnected && VApplication.getApplication().isUseWifiApConnect())) {
			isGotoSystemWifiList = false;
			tvConnect.performClick();
		}
	}

	private void showQuestionnaireWindow() {
		View popupView = View.inflate(this, R.layout.layout_questionnaire_popup, null);

		final PopupWindow popupWindow= new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());//设置外面可点击
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.update();
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);// 动画
		int[] location = new int[2];
		rlTitleRight2.getLocationOnScreen(location);
		int bottomMargin = location[1];
		// Places the popup's left edge 224dp left of the entry's right edge, and its top 36dp
		// below the entry's top.
		int rightMargin = location[0] + rlTitleRight2.getWidth() - DisplayUtils.dip2px(getContext(), 224);
		popupWindow.showAtLocation(getSupportActionBar().getCustomView(), Gravity.NO_GRAVITY, rightMargin,bottomMargin + DisplayUtils.dip2px(getContext(), 36));


		View tvConfirm = popupView.findViewById(R.id.tv_questionnaire_tip_confirm);
		tvConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent intent = new Intent(MainActivity.this, QuestionnaireSurveyActivity.class);
				startActivity(intent);

			}
		});

		View tvCancel = popupView.findViewById(R.id.tv_questionnaire_tip_cancel);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "Later" stores the current time, which restarts the seven-day wait in
				// updateQuestionnaireEntry.
				AppLib.getInstance().phoneMgr.mQuestionnaireBean.setToParticipateInLaterTime(System.currentTimeMillis());
				VCacheUtil.cacheObject.putSerialObj("nps_questionnaire", AppLib.getInstance().phoneMgr.mQuestionnaireBean);
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * A stored password equal to the literal used in showConnectFailDlg is not prefilled. Confirm
	 * sends the new password to the device; cancel and a save that succeeds both call
	 * resetPasswordTipEnd.
	 */
	private void modifyDevicePassword(){
		if (wifiModifyDialog!=null) {
			if (wifiModifyDialog.isShowing()) {
				wifiModifyDialog.dismiss();
			}
		}
		String wifiPwd = "1234567890".equals(device.wifiPwd) ? null : device.wifiPwd;
		wifiModifyDialog = new WifiModifyDialog(this, wifiPwd) {

			@Override
			protected void onConfirmClick() {
				String mWifiNewPwdString = nameEt.getText().toString().trim();
				// Accepts 8 to 32 ASCII letters or digits only: abc12345 passes, while abc-1234
				// and a 7-character input fail.
				Pattern reg = Pattern.compile("^[A-Za-z0-9]{8,32}+$");
				Matcher matcher = reg.matcher(mWifiNewPwdString);
				if(!matcher.find()){
					tipsTv.setVisibility(View.VISIBLE);
					dividerView.setBackgroundColor(getResources().getColor(R.color.color_FA2A2D));
					tipsTv.setText(R.string.please_input_8_32);
					return;
				}
				device.wifiPwd = mWifiNewPwdString;
				SystemUtils.asyncTaskExec(new AsyncTask<Object, Object, Integer>(){
					@Override
					protected void onPreExecute() {
						if (waitingDialog == null) {
							waitingDialog = WaitingDialog.createGeneralDialog(MainActivity.this, getString(R.string.comm_waiting));
							waitingDialog.getWindow().setDimAmount(0);
						}
						waitingDialog.show(800);
					}
					@Override
					protected Integer doInBackground(Object... params) {
						JSONObject userInfo=new JSONObject();
						try {
							userInfo.put("username",device.ssid);
							userInfo.put("password",device.wifiPwd);
						} catch (Exception e) {
							VLog.v("VDialog", e.toString());
						}
						// Success is judged only by the faultNo of the Wi-Fi reboot command, which
						// is sent second.
						RemoteOptor.synSendCtrlCmd(device, AbsApi.DEV_LOGIN_MODIFY_AUTH_PWD, userInfo);
						return RemoteOptor.synSendCtrlCmd(device, AbsApi.DEV_REBOOT_WIFI, userInfo).faultNo;
					}
					@Override
					protected void onPostExecute(Integer result) {
						super.onPostExecute(result);
						// On success the saved network for the SSID is removed, the Wi-Fi
						// configuration is saved and the device record is updated. After 3 seconds
						// the dialogs close and a reconnect starts.
						if(result == 0){
							P2PManager.getInstance().wifiHandler.removeConfigIfExist(device.ssid);
							WifiManager wifiM = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
							wifiM.saveConfiguration();
							AppLib.getInstance().devMgr.devDao.update(device);
							runOnUiDelayed(new Runnable() {
								@Override
								public void run() {
									VToast.makeShort(R.string.comm_msg_save_success);
									waitingDialog.dismiss();
									wifiModifyDialog.dismiss();
									resetPasswordTipEnd();
								}
							}, 3000);
						}else{
							waitingDialog.dismiss();
							VToast.makeShort(R.string.comm_msg_save_failed);
						}
					}

				});
			}

			@Override
			protected void onCancelClick(){
				super.onCancelClick();
				resetPasswordTipEnd();
			}

			@Override
			protected void showInputHint(){
			}
		};
		wifiModifyDialog.setCancelText(getString(R.string.wifi_modify_dialog_cancel));
		wifiModifyDialog.setHint(getString(R.string.default_password_tip));
		wifiModifyDialog.setTitle(getString(R.string.title_device_reset_wifipwd));
		wifiModifyDialog.show();
	}

	/**
	 * Clears the per-device first-run flag, so connected no longer asks for a password change,
	 * then reconnects.
	 */
	private void resetPasswordTipEnd(){
		VParams.putParam(String.format("first_into_plugin_reset_password%s_tagboolean", P2PManager.getInstance().device.deviceId), false);
		connectDevice();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so this activity adds no menu items of its own.
		return true;
	}
}
