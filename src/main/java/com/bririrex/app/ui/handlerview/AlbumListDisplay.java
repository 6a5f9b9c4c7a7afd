/*
 * Shows a device's or the local album's images and videos in a grid of three or four columns,
 * grouped under date headers, with a select mode for deleting or downloading many files at once.
 * LoadDataTask picks a file source from the intent flags and the list key, and merges database
 * rows with files already downloaded in this session. doSection then copies, groups and sorts
 * those files before onDataLoaded swaps the list and the section maps into ThumbListAdapter. The
 * download manager's callbacks are turned into uiHandler messages, which drive the manual-download
 * dialog or the auto-download listener. init must run before anything else, because it builds the
 * lists, views, adapter and listener registrations that onDestroy later removes.
 */
package com.bririrex.app.ui.handlerview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.cam.ddpplugins50pro.R;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.GlobalMsgID;
import com.bririrex.app.sdk.api.AbsApi;
import com.bririrex.app.sdk.api.RemoteOptor;
import com.bririrex.app.sdk.bz.albummgr.FileDownloadListener;
import com.bririrex.app.sdk.bz.albummgr.mode.FileLoadInfo;
import com.bririrex.app.sdk.bz.albummgr.mode.VAlbum;
import com.bririrex.app.sdk.bz.albummgr.mode.VBaseFile;
import com.bririrex.app.sdk.bz.albummgr.mode.VImage;
import com.bririrex.app.sdk.bz.albummgr.mode.VVideo;
import com.bririrex.app.sdk.bz.albummgr.service.DeviceDownloadMgr;
import com.bririrex.app.sdk.bz.albummgr.service.DownloadMgr;
import com.bririrex.app.sdk.bz.albummgr.service.LocalResService;
import com.bririrex.app.sdk.bz.ddsport.service.SportUtils;
import com.bririrex.app.sdk.bz.devmgr.IDeviceStateListener;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.bz.livemgr.mode.PlaybackFileInfo;
import com.bririrex.app.sdk.bz.p2p.DeviceConnectStateUtil;
import com.bririrex.app.sdk.bz.phone.bs.StorageMgr;
import com.bririrex.app.sdk.contast.VerConstant;
import com.bririrex.app.sdk.framework.IMsgObserver;
import com.bririrex.app.sdk.framework.language.VTimeFormat;
import com.bririrex.app.sdk.player.utils.VPlayerUtil;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.sdk.utils.VCallBack;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.VRunnable;
import com.bririrex.app.sdk.utils.VThreadPool;
import com.bririrex.app.sdk.utils.bean.VItemTask;
import com.bririrex.app.sdk.utils.bean.VTask;
import com.bririrex.app.sdk.widget.WeakHandler;
import com.bririrex.app.ui.activity.AbsActionbarActivity;
import com.bririrex.app.ui.activity.ImageAndVideoActivity;
import com.bririrex.app.ui.util.DisplayUtils;
import com.bririrex.app.ui.util.DrawableUtils;
import com.bririrex.app.ui.util.MultiLanguageUtils;
import com.bririrex.app.ui.util.PermissionXUtils;
import com.bririrex.app.ui.util.VToast;
import com.bririrex.app.ui.util.p2p.P2PManager;
import com.bririrex.app.ui.util.span.SpanOptions;
import com.bririrex.app.ui.util.span.SpanUtils;
import com.bririrex.app.ui.util.widget.WeakVTask;
import com.bririrex.app.ui.widget.RoundProgressBar;
import com.bririrex.app.ui.widget.dialog.BottomDialog;
import com.bririrex.app.ui.widget.gridview.StickyGrid.StickyGridHeadersGridView;
import com.bririrex.app.ui.widget.gridview.StickyGrid.StickyGridHeadersSimpleAdapter;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listens both for device connection changes and for app-wide messages. msgArrival returns false
 * for every message it handles.
 */
public class AlbumListDisplay extends AbsHandlerView implements IDeviceStateListener ,IMsgObserver{
	public static final String TAG = "AlbumListDisplay";
	/** 文件列表关键字 */
	public static final String FILE_LIST_KEY = "file_list_key";
	/** 是否是视频回访列表 */
	public static final String PLAY_BACK_LIST = "play_back_list";
	/** 是否是从直播页面进入 */
	public static final String IS_FROM_LIVE = "is_from_live";
	/** 是否是从本地相册进入 */
	public static final String IS_FROM_LOCAL_ALBUM = "is_from_local_album";
	/** 是否是补录截图内部存储事件 */
	public static final String IS_SNAPSHOT_INTERNAL_EVENT = "is_snapshot_internal_event";
	/** 是否是截图事件 */
	public static final String IS_SNAPSHOT_EVENT = "is_snapshot_event";
	/** 是否是停车拍照 */
	public static final String IS_PARKING_SNAPSHOT = "is_parking_snapshot";
	/** 是否是紧急事件 */
	public static final String IS_URGENT_EVENT = "is_urgent_event";
	/** 是否是不是在相册和app存储中 */
	public static final String IS_FROM_APP_STORAGE = "is_from_app_storage";
	/** 是否是允许配置的设备 */
	public static final String IS_SPECIAL_CONFIG_CAM = "is_special_config_cam";
	
	public static final String KEY_DELETE_MODE_ID = "key_delete_mode_id";
	
	public static final String KEY_DELETE_MODE_TYPE = "key_delete_mode_type";
	
	/**
	 * Set from the PLAY_BACK_LIST extra. When true, files come from the device's playback list,
	 * headers show time slots, and the delete and select-all controls are hidden.
	 */
	public boolean isPlayBackList;
	public static final int PRE_LOAD_FILE_SIZE = 40;
	/**
	 * updateGrideSpace sets this to 4 on a folding screen and to 3 otherwise.
	 * updateFileItemWidthAndHeight divides the usable screen width by it.
	 */
	public int NUM_COLUMN = 3/* 列数 */;
	private boolean isSelectMode = false;
	private boolean isFromLive = false;
	private boolean isFromLocalAlbum = false;
	private boolean isSnapshotEvent = false;
	private boolean isSnapshotInternalEvent = false;
	private boolean isParkingSnapshot = false;
	private boolean isUrgentEvent = false;
	/**
	 * Album id of the slave device. It is set only in init, and only when the view is opened from
	 * live and the current device is associated as its own parent. The loader adds this album's
	 * rows only when VAlbum.isContain accepts the id.
	 */
	private long associateDevFileListKey = VAlbum.NUKNOWN_ID;
	private long albumId;
	/**
	 * Files that finished downloading during this session, grouped by file type. Live lists put
	 * them ahead of database rows. Deletes and message 143401 take entries out again.
	 */
	protected SparseArray<List<VBaseFile>> downloadedImages;
	protected SparseArray<List<VBaseFile>> downloadedVideos;
	/**
	 * Files of the current manual download that are still pending. Finish and error callbacks
	 * remove entries by remote path. The dialog text is the total minus what is left: with a total
	 * of 5 and 2 left it shows 3 of 5.
	 */
	private List<VBaseFile> tempUnDownFileList;
	private int tempUnDownFileTotalSize;
	/**
	 * When the view is not in live or playback mode, -30, -70, -80, -40 and -60 each pick a fixed
	 * query in LoadDataTask. Any other value is used as an album id.
	 */
	private Long fileListKey =VAlbum.NUKNOWN_ID;
	/**
	 * The adapter's data. onDataLoaded replaces the whole list, while deletes and clears change it
	 * in place.
	 */
	private List<VBaseFile> fileList;
	/**
	 * Selected files. Membership depends on VBaseFile's equals and hashCode, so it matches the
	 * objects the adapter currently shows.
	 */
	private HashSet<VBaseFile> selectSet;
	/**
	 * Per-kind selection counters. updateSelectNum forces them to zero whenever selectSet is
	 * empty.
	 */
	private int imageSelectNum = 0;
	private int videoSelectNum = 0;
	/**
	 * Bounds used by the header's today check, taken once in iniGlobalVariables. Only a create
	 * time strictly between todayTime and todayTimeMax counts as today.
	 */
	private long todayTime;
	private long todayTimeMax;
	private boolean isDestroy = false;
	/**
	 * Created when the field is initialised, so it exists before init. onDestroy destroys it.
	 */
	public  WeakHandler<AlbumListDisplay> uiHandler = newUiHandler();
	private DownloadMgr downMgr;
	private LocalResService resMgr;
	/**
	 * Group name shared by every Holder's item tasks, so onDestroy can tear all of them down with
	 * one call.
	 */
	private final String itemTaskGroupName = VItemTask.obtainGroupName();
	/**
	 * Created on first use and then reused for every later refresh.
	 */
	private LoadDataTask loadTask;
	/**
	 * True from the start of a manual download until reset(). It decides whether download
	 * callbacks update the dialog or go to onAutoDownloadListener.
	 */
	private boolean isManualDownload;
	private BottomDialog bottomDialogDownload;
	private BottomDialog bottomDialog;
	/**
	 * Message codes that uiHandler passes to the matching onDown* method.
	 */
	private static final int DOWN_PROGRESS = 1;
	private static final int DOWN_CANCEL = 2;
	private static final int DOWN_ERROR = 3;
	private static final int DOWN_FINISH = 4;
	/**
	 * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL on a grid item. While true, initData
	 * (outside select mode) and notifyUpdateThumb return at once, so the grid is not rebuilt under
	 * the finger.
	 */
	private boolean onTouch;
	/**
	 * Maps a formatted date to its section number. doSection clears and refills it on every load.
	 */
	private Map<String, Integer> sectionMap = new ArrayMap<>();
	/**
	 * The map the adapter reads. loadedSectionMapVBaseFile starts as the same object and later
	 * holds the copy that doSection builds. onDataLoaded swaps that copy in under the instance
	 * lock.
	 */
	private Map<Integer, List<VBaseFile>> sectionMapVBaseFile = new HashMap<>();
	private Map<Integer, List<VBaseFile>> loadedSectionMapVBaseFile = sectionMapVBaseFile;
	/**
	 * Time-slot text built by the latest doSection. It is copied into timeSlotMap together with
	 * the new list.
	 */
	private SparseArray<String> loadedTimeSlotMap;
	private Map<String, Boolean> hasSRMap = new ArrayMap<>();
	/**
	 * True only for the load started from init. It gates the playback list query and
	 * filterDownloadDelFile.
	 */
	private boolean isInit;
	/**
	 * Square cell size in pixels, recomputed whenever the column count is applied.
	 */
	private int fileItemWidth;
	private int fileItemHeight;
	private BottomDialog bottomDlg;
	private View bottomMenu;
	private Device mDev;
	private StickyGridHeadersGridView albumGridView;
	private boolean mIsSelectAll;
	/**
	 * Tag and time of the last click, used by isRepeatClick.
	 */
	private String mRunTag;
	private long mRunTime;
	private ThumbListAdapter dayListAdapter;
	private TextView tvDownloadBottomTitle;
	private TextView tvDownloadBottomProgress;
	private ProgressBar pbDownloadBottom;
	private View tvDownloadBottomCancel;
	/**
	 * Once set, getView recomputes the cell size of every recycled view it binds.
	 */
	private boolean isOnconfigChange;//是否触发重新配置屏幕尺寸
	private String des;
	private boolean isDelete;
	private View emptyView;
	private ImageView ivAlbumListDisplayEmpty;
	private TextView tvAlbumListDisplayEmpty;
	private View bottomMenuLayout;
	private PopupWindow remindPopupWindow;
	/**
	 * True when any listed file has type 0. It is recomputed after each load and each delete.
	 */
	private boolean isHaveUrgentFile;
	public HashMap<Long, Integer> listStringHashMap = new HashMap<Long, Integer>();
	
	/**
	 * Views of one recycled header. section and headerPosition are rewritten on every bind so that
	 * a header click can find where to scroll.
	 */
	private static class HeaderViewHolder{
		TextView dateText;
    	TextView timeText;
    	View locationLayout;
    	int section;
    	int headerPosition;
    	ImageView selectAllImg;
	}
	
	/**
	 * Messages are handled only in live or playback mode. An exception from a handler is logged,
	 * so a bad FileLoadInfo does not take down the message loop.
	 */
	private WeakHandler<AlbumListDisplay> newUiHandler() {
		return new WeakHandler<AlbumListDisplay>(this) {
			@Override
			public void handleMessage(Message msg) {
				if (isFromLive || isPlayBackList) {
					try {
						switch (msg.what) {
						case DOWN_PROGRESS:
							onDownProgress((FileLoadInfo) msg.obj);
							break;
						case DOWN_CANCEL:
							onDownCancel((FileLoadInfo) msg.obj);
							break;
						case DOWN_FINISH:
							onDownFinish((FileLoadInfo) msg.obj);
							break;
						case DOWN_ERROR:
							onDownError((FileLoadInfo) msg.obj);
							break;
						}
					} catch (Exception e) {
						VLog.e(TAG, e);
					}
				}
			}
		};
	}

	/**
	 * Forwards download-manager callbacks to uiHandler as messages, so the onDown* methods run on
	 * the handler's thread. onStart is ignored.
	 */
	private final FileDownloadListener downloadListener = new FileDownloadListener() {

		@Override
		public void onDownloadSizeChanged(FileLoadInfo info) {
			uiHandler.sendMessage(uiHandler.obtainMessage(DOWN_PROGRESS, info));
		}

		@Override
		public void onDownError(FileLoadInfo info) {
			uiHandler.sendMessage(uiHandler.obtainMessage(DOWN_ERROR, info));
		}

		@Override
		public void onCanceled(FileLoadInfo info) {
			uiHandler.sendMessage(uiHandler.obtainMessage(DOWN_CANCEL, info));
		}

		@Override
		public void onFinish(FileLoadInfo info) {
			uiHandler.sendMessage(uiHandler.obtainMessage(DOWN_FINISH, info));
		}

		@Override
		public void onStart(FileLoadInfo info) {
		}
	};

	/**
	 * Every constructor only inflates the content layout. Views and data stay unset until init is
	 * called.
	 */
	public AlbumListDisplay(Context context) {
		super(context);
		this.context = context;
		inflate(context,R.layout.album_day_list_view_content_layout, this);
	}

	public AlbumListDisplay(Context context,AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflate(context,R.layout.album_day_list_view_content_layout, this);
		
	}

	public AlbumListDisplay(Context context,AttributeSet attrs, int defStyle) {
		super(context, attrs,defStyle);
		this.context = context;
		inflate(context,R.layout.album_day_list_view_content_layout, this);
	}
	
	@Override
	public void refreshUI(){
		initData(false);
	}
	
	@Override
	public void connected(Device device) {
	}
	

	@Override
	public void disconnected(Device device) {
		VLog.i(TAG, "device is disconnect");
		runOnUi(new Runnable() {
			@Override
			public void run() {
				dissmissProgressDlg();
			}
		});
		
	}
	@Override
	public void onDestroy() {
		isDestroy = true;
		VItemTask.destroyTaskGroup(itemTaskGroupName);
		uiHandler.destroy();
		if (downMgr != null) {
			downMgr.unRegisterListener(downloadListener);
		}
		AppLib.getInstance().localResMgr.unRegister(this);
		AppLib.getInstance().devMgr.unRegister(this);
		AppLib.getInstance().alarmMgr.unRegister(this);
		AppLib.getInstance().liveMgr.unRegister(this);
		DeviceConnectStateUtil.getInstance().unRegisterDeviceStateListener(this);
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}


	@Override
	public void onLowMemory() {
	}

	/**
	 * Entry point after construction, which init(Intent) also calls. It resets all collections,
	 * binds the current P2P device, builds the grid and starts the first load. Calling it again
	 * discards the selection and the session's downloaded lists.
	 */
	public void init(long listKey) {
		fileListKey = listKey;
		iniGlobalVariables();
		P2PManager.getInstance();
		mDev = P2PManager.device;
		albumId = VAlbum.getIdByDevice(mDev);
		VLog.i(TAG, "AlbumListDisplay init fileListKey=" + listKey +" albumId:"+albumId+" mDev:"+mDev);
		if (isFromLive) {
			if (mDev!=null&&mDev.isAssociated()) {
				if (mDev.isAssociaParentSelf()) {
					Device slaveDev = mDev.getSlaveDev();
					if (slaveDev != null) {
						associateDevFileListKey = VAlbum.getIdByDevice(slaveDev);
					}
				}
			}
		}
		// View lookups must come after the content layout was inflated in the constructor.
		emptyView = (View) findViewById(R.id.empty_layout);
		ivAlbumListDisplayEmpty = (ImageView) findViewById(R.id.iv_album_list_display_empty);
		tvAlbumListDisplayEmpty = (TextView) findViewById(R.id.tv_album_list_display_empty);
		ivAlbumListDisplayEmpty.setImageResource(R.drawable.ic_wujilu);
		bottomMenuLayout = (View) findViewById(R.id.bottom_menu_layout);
		albumGridView = (StickyGridHeadersGridView) findViewById(R.id.gridview);
        albumGridView.setOnHeaderClickListener(new StickyGridHeadersGridView.OnHeaderClickListener() {
			@Override
			public void onHeaderClick(AdapterView<?> parent, View view, long id) {
				// The clicked header's id is taken as one less than the stored section number.
				// Only headers still held in the adapter's cache can be matched; if none has that
				// section, nothing scrolls.
				long section = id + 1;
				List<HeaderViewHolder> allCacheView = dayListAdapter.getAllHeaderCacheView();
				if (allCacheView != null && !allCacheView.isEmpty()) {
					for (HeaderViewHolder headerViewHolder : allCacheView) {
						if (headerViewHolder.section == section) {
							albumGridView.smoothScrollToPosition(headerViewHolder.headerPosition);
							break;
						}
					}
				}
			}
		});
		dayListAdapter = new ThumbListAdapter();
		albumGridView.setAdapter(dayListAdapter);
		albumGridView.setAreHeadersSticky(false);
        
		// The first load runs with isInit true. The bottom menu and message registrations are set
		// up only after the background task has been started.
		initData(true);
		initBottomMenu();
		initDownloadListener();
	}

	/**
	 * Reads the mode flags from the extras before delegating. A null intent leaves the view
	 * uninitialised. A missing FILE_LIST_KEY reads as 0, which the loader treats as an ordinary
	 * album id.
	 */
	public void init(Intent intent) {
		if (intent == null) {
			return;
		}
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			fileListKey = bundle.getLong(FILE_LIST_KEY);
			isFromLive = bundle.getBoolean(IS_FROM_LIVE, false);
			isSnapshotEvent = bundle.getBoolean(IS_SNAPSHOT_EVENT, false);
			isSnapshotInternalEvent = bundle.getBoolean(IS_SNAPSHOT_INTERNAL_EVENT, false);
			isParkingSnapshot = bundle.getBoolean(IS_PARKING_SNAPSHOT, false);
			isUrgentEvent = bundle.getBoolean(IS_URGENT_EVENT, false);
			isPlayBackList = bundle.getBoolean(PLAY_BACK_LIST, false);
			isFromLocalAlbum = bundle.getBoolean(IS_FROM_LOCAL_ALBUM, false);
		}
		VLog.i(TAG, "isFromLive:"+isFromLive+"isSapshotEvent:"+isSnapshotEvent);
		init(fileListKey);
	}

	

	/**
	 * The storage service and download manager come from AppLib. The grid is still null here, so
	 * updateGrideSpace(false, false) only changes anything on a folding screen.
	 */
	private void iniGlobalVariables() {
		resMgr = AppLib.getInstance().localResMgr;
		downMgr = resMgr.downMgr;
		fileList = new ArrayList<VBaseFile>();
		selectSet = new HashSet<VBaseFile>();
		tempUnDownFileList = new ArrayList<VBaseFile>();
		downloadedImages = new SparseArray<List<VBaseFile>>();
		downloadedVideos = new SparseArray<List<VBaseFile>>();
		todayTime = (TimeUtils.weeHours(new Date(), 0)).getTime();
		todayTimeMax = (TimeUtils.weeHours(new Date(), 1)).getTime();
		
		updateFileItemWidthAndHeight();
		
		updateGrideSpace(false, false);
	}

	/**
	 * The horizontal padding in dp is 24 plus 8 per gap between columns. With 3 columns that is 40
	 * dp; at density 3 on a 1080 px wide screen, (1080 - 120) / 3 gives 320 px cells. With 4
	 * columns, (1080 - 144) / 4 gives 234 px. Both sides use the same value, so cells are square.
	 */
	private void updateFileItemWidthAndHeight() {
		float dp =24+ (NUM_COLUMN - 1) * 8;
		int containsWidth = VPlayerUtil.getDisplaySizeNoHasVirtualKeyPlugin(context).widthPixels - DisplayUtils.dip2px(context, dp);
		fileItemWidth  =(containsWidth / NUM_COLUMN);
		fileItemHeight = (containsWidth / NUM_COLUMN);
	
	}
	
	public void dismissRemindPopupWindow(){
		if(remindPopupWindow!=null&&remindPopupWindow.isShowing()){
			remindPopupWindow.dismiss();
		}
	}


	/**
	 * mDev is dereferenced here, so init must have found a device. If the SD card status is not OK
	 * in live or playback mode, the current list is left as it is.
	 */
	public void initData(boolean isInit) {
		this.isInit = isInit;
		// 滑动不加载数据
		if (onTouch && !isSelectMode) {
			return;
		}
		if (!mDev.isSdcardStatsOK()&&(isFromLive||isPlayBackList)) {
			return;
		}
		if (loadTask == null) {
			loadTask = new LoadDataTask(this);
		}
		loadTask.startVTask();
	}

	/**
	 * Holds the view weakly. runBackground builds and sections the list off the UI thread, and
	 * onDataLoaded applies it.
	 */
	private static class LoadDataTask extends WeakVTask<AlbumListDisplay, Object, Object> {
		LoadDataTask(AlbumListDisplay displayFragment){
			super(displayFragment);
		}
		@Override
		protected List<VBaseFile> runBackground(Object param) {
			//发送预览状态
			P2PManager.getInstance();
			AppLib.getInstance().devMgr.sendPreViewStatus(P2PManager.device, 0);
			AlbumListDisplay albumListDisplay = weakTarget.get();
			List<VBaseFile> mList = new ArrayList<VBaseFile>();
			VLog.i(TAG,"albumListDisplay.isFromLive:"+albumListDisplay.isFromLive +"albumListDisplay.isPlayBackList:"+albumListDisplay.isPlayBackList+"albumListDisplay.fileListKey:"+albumListDisplay.fileListKey);
			// The live branches add files only while the P2P device is connected. If it is not
			// connected, the list stays empty.
			if (albumListDisplay.isFromLive) {
				P2PManager.getInstance();
            	if (P2PManager.device.isConnected) {
                	// Files this session has downloaded come first, then the type-0 database rows
                	// of this album and, if present, of the associated album. These queries use
                	// albumId, while the snapshot branch uses fileListKey.
                	if (albumListDisplay.isUrgentEvent) {
                		//紧急事件
    					List<VBaseFile> downloadedImageList = albumListDisplay.downloadedImages.get(0);
    					if (downloadedImageList != null && !downloadedImageList.isEmpty()) {
    						mList.addAll(downloadedImageList);
    					}
    					mList.addAll(albumListDisplay.resMgr.imageDao.queryImageByAlbumIdAndType(albumListDisplay.albumId, 0));
                		if (VAlbum.isContain(albumListDisplay.associateDevFileListKey,true)) {
                			mList.addAll(albumListDisplay.resMgr.imageDao.queryImageByAlbumIdAndType(albumListDisplay.associateDevFileListKey, 0));
                		}
                		
    					List<VBaseFile> downloadedVideoList = albumListDisplay.downloadedVideos.get(0);
    					if (downloadedVideoList != null && !downloadedVideoList.isEmpty()) {
    						mList.addAll(downloadedVideoList);
    					}
                		mList.addAll(albumListDisplay.resMgr.videoDao.queryVideoByAlbumIdAndType(albumListDisplay.albumId, 0));
                		if (VAlbum.isContain(albumListDisplay.associateDevFileListKey,true)) {
                			mList.addAll(albumListDisplay.resMgr.videoDao.queryVideoByAlbumIdAndType(albumListDisplay.associateDevFileListKey, 0));
                		}
    					VLog.i(TAG,"urgent data size:"+mList.size());
                	} else if (albumListDisplay.isSnapshotEvent) {
    					List<VBaseFile> downloadedImageList = albumListDisplay.downloadedImages.get(1);
    					if (downloadedImageList != null && !downloadedImageList.isEmpty()) {
    						mList.addAll(downloadedImageList);
    					}
    					mList.addAll(albumListDisplay.resMgr.imageDao.queryImageByAlbumIdAndType(albumListDisplay.fileListKey, 1));
                		if (VAlbum.isContain(albumListDisplay.associateDevFileListKey,true)) {
                			mList.addAll(albumListDisplay.resMgr.imageDao.queryImageByAlbumIdAndType(albumListDisplay.associateDevFileListKey, 1));
                		}
                		
    					List<VBaseFile> downloadedSnapshotImageList = albumListDisplay.downloadedImages.get(8);
    					if (downloadedSnapshotImageList != null && !downloadedSnapshotImageList.isEmpty()) {
    						mList.addAll(downloadedSnapshotImageList);
    					}
    					mList.addAll(albumListDisplay.resMgr.imageDao.queryImageByAlbumIdAndType(albumListDisplay.fileListKey, 8));
                		
                		
                		List<VBaseFile> downloadedVideoList = albumListDisplay.downloadedVideos.get(1);
    					if (downloadedVideoList != null && !downloadedVideoList.isEmpty()) {
    						mList.addAll(downloadedVideoList);
    					}
                		mList.addAll(albumListDisplay.resMgr.videoDao.queryVideoByAlbumIdAndType(albumListDisplay.fileListKey, 1));
                		if (VAlbum.isContain(albumListDisplay.associateDevFileListKey,true)) {
                			mList.addAll(albumListDisplay.resMgr.videoDao.queryVideoByAlbumIdAndType(albumListDisplay.associateDevFileListKey, 1));
                		}
    					
    					VLog.i(TAG,"sapshot list size:"+mList.size());
                		// Runs after every add, including the session-downloaded files, and keeps
                		// only names that VBaseFile.isRearCamFile accepts.
                		if (albumListDisplay.isSnapshotInternalEvent) {
                    		for (Iterator<VBaseFile> iterator = mList.iterator(); iterator.hasNext();) {
    							VBaseFile vBaseFile = iterator.next();
    							if (!VBaseFile.isRearCamFile(vBaseFile.getName())) {
    								iterator.remove();
    							}
    						}
    						VLog.i(TAG,"isSnapshotInternalEvent list size:"+mList.size());
    					}
                	} else if (albumListDisplay.isParkingSnapshot) {
    					List<VBaseFile> downloadedSnapshotImageList = albumListDisplay.downloadedImages.get(8);
    					if (downloadedSnapshotImageList != null && !downloadedSnapshotImageList.isEmpty()) {
    						mList.addAll(downloadedSnapshotImageList);
    					}
    					mList.addAll(albumListDisplay.resMgr.imageDao.queryImageByAlbumIdAndType(albumListDisplay.fileListKey, 8));
						VLog.i(TAG,"停车拍照 list size:"+mList.size());
                	}
                	// A one-shot re-query of both event lists. The flag is cleared before the
                	// commands are sent, so only one load issues them.
                	if (StorageMgr.changeAlbumNeedUpdate && !StorageMgr.isChangeAlbum) {
    					StorageMgr.changeAlbumNeedUpdate = false;
    					RemoteOptor.synSendCtrlCmd(albumListDisplay.mDev, AbsApi.RES_EVENT_QUERY, null);
    					RemoteOptor.synSendCtrlCmd(albumListDisplay.mDev, AbsApi.RES_EVENT_QUERY_REAR, null);
                	}
            	}
            } else if (albumListDisplay.isPlayBackList) {
            	P2PManager.getInstance();
				if (P2PManager.device.isConnected) {
					if (albumListDisplay.isInit) {
						AppLib.getInstance().liveMgr.queryPlaybackList(P2PManager.device);
					}
					List<VBaseFile> downloadedVideoList = albumListDisplay.downloadedVideos.get(4);
					if (downloadedVideoList != null && !downloadedVideoList.isEmpty()) {
						mList.addAll(downloadedVideoList);
					}
					mList.addAll(AppLib.getInstance().liveMgr.getDevPlaybackFiles(albumListDisplay.mDev, 0,false));
					VLog.i(TAG,"playback mList:"+mList.size());
				}
            } else {
				// Local queries by list key, all limited to albumId. Any other key reads images
				// and videos of that album id, plus those of the associated album when one is set.
				if (albumListDisplay.fileListKey == -30L) {
					//本地相册查询
					mList.addAll(albumListDisplay.resMgr.imageDao.queryAllExistByType(0,albumListDisplay.albumId));
					mList.addAll(albumListDisplay.resMgr.videoDao.queryAllExistByType(0,albumListDisplay.albumId));
				} else if (albumListDisplay.fileListKey == -70L) {
					mList.addAll(albumListDisplay.resMgr.imageDao.queryAllExistByType(1,albumListDisplay.albumId));
					mList.addAll(albumListDisplay.resMgr.videoDao.queryAllExistByType(1,albumListDisplay.albumId));
					mList.addAll(albumListDisplay.resMgr.imageDao.queryAllExistByType(2,albumListDisplay.albumId));
					mList.addAll(albumListDisplay.resMgr.videoDao.queryAllExistByType(2,albumListDisplay.albumId));
					mList.addAll(albumListDisplay.resMgr.imageDao.queryAllExistByType(8,albumListDisplay.albumId));
					VLog.i(TAG,"sapshot download size:"+mList.size());
					// Applies the same rear-camera filter as the live snapshot branch.
					if (albumListDisplay.isSnapshotInternalEvent) {
						for (Iterator<VBaseFile> iterator = mList.iterator(); iterator.hasNext();) {
							VBaseFile vBaseFile = iterator.next();
							if (!VBaseFile.isRearCamFile(vBaseFile.getName())) {
								iterator.remove();
							}
						}
						VLog.i(TAG,"isSnapshotInternalEvent list size:"+mList.size());
					}
				} else if (albumListDisplay.fileListKey == -80L) {
					mList.addAll(albumListDisplay.resMgr.imageDao.queryAllExistByType(8,albumListDisplay.albumId));
					
				} else if (albumListDisplay.fileListKey == -40L) {
					mList.addAll(albumListDisplay.resMgr.imageDao.queryAllExistFave(true,albumListDisplay.albumId));
					mList.addAll(albumListDisplay.resMgr.videoDao.queryAllExistFave(true,albumListDisplay.albumId));
				} else if (albumListDisplay.fileListKey == -60L) {
					mList.addAll(albumListDisplay.resMgr.videoDao.queryTopSizeByAlbumIdAndTypeDownloadEnd(albumListDisplay.albumId,4));
				} else {
					mList.addAll(albumListDisplay.resMgr.imageDao.queryUndownAndDelByAlbumId(albumListDisplay.fileListKey));
					if (VAlbum.isContain(albumListDisplay.associateDevFileListKey,true)) {
						mList.addAll(albumListDisplay.resMgr.imageDao.queryUndownAndDelByAlbumId(albumListDisplay.associateDevFileListKey));
					}
					mList.addAll(albumListDisplay.resMgr.videoDao.queryDownAndUnDelByAlbumId(albumListDisplay.fileListKey));
					if (VAlbum.isContain(albumListDisplay.associateDevFileListKey,true)) {
						mList.addAll(albumListDisplay.resMgr.videoDao.queryDownAndUnDelByAlbumId(albumListDisplay.associateDevFileListKey));
					}
				}
            }
			// Missing-file filtering is limited to these local keys and to the first load.
			if (albumListDisplay.fileListKey == -30L || albumListDisplay.fileListKey == -70L
					|| albumListDisplay.fileListKey == -60L
					|| albumListDisplay.fileListKey == -40L) {
				// 过滤下载时被删除或者下载过程中文件丢失的
				if (albumListDisplay.isInit) {
					filterDownloadDelFile(mList);
				}
			}
			albumListDisplay.isHaveUrgentFile = albumListDisplay.isHaveUrgentFile(mList);
			
			// doSection empties mList and refills it with sorted, sectioned copies, so the
			// returned list holds copies rather than the queried objects.
			albumListDisplay.doSection(mList);
			return mList;
		}
		@Override
		protected void onPostResult(Object rs) {
			onDataLoaded ((List<VBaseFile>)rs);
		}
		/**
		 * Drops the result if the view is gone or destroyed. In live or playback mode a device
		 * disconnect during the load empties the result.
		 */
		protected void onDataLoaded(List<VBaseFile> mList) {
			AlbumListDisplay displayFragment = weakTarget.get();
			if (displayFragment==null || displayFragment.isDestroy){
				return;
			}
			if(displayFragment.isPlayBackList || displayFragment.isFromLive){
				P2PManager.getInstance();
	            if (!P2PManager.device.isConnected) {
	            	VLog.i(TAG,"isPlayBackList isConnected = false mList.clear()");
	            	mList.clear();
	            }
	         }
			VLog.i(TAG, "doWeakPostinit mList size=" + mList.size()+" albumId:"+displayFragment.albumId);
			if (mList.isEmpty()) {
				//没有文件
				displayFragment.albumGridView.setVisibility(View.GONE);
				displayFragment.emptyView.setVisibility(View.VISIBLE);
			} else {
				// Reapplies the column count for the current screen before the new data is shown.
				displayFragment.updateGrideSpace(true, false);
				displayFragment.emptyView.setVisibility(View.GONE);
				displayFragment.albumGridView.setVisibility(View.VISIBLE);
				int verticalSpacing = DisplayUtils.dip2px(displayFragment.albumGridView.getContext(), 0);
				displayFragment.albumGridView.setVerticalSpacing(verticalSpacing);
				// The adapter is invalidated before the swap, then notified after it. Maps and
				// list change together, so headers read section data that matches fileList.
				displayFragment.dayListAdapter.notifyDataSetInvalidated();
				// Uses the same lock as the synchronized doSection, so the maps swapped in here
				// are never half-built.
				synchronized (displayFragment) {
					displayFragment.timeSlotMap = displayFragment.loadedTimeSlotMap;
					displayFragment.sectionMapVBaseFile = displayFragment.loadedSectionMapVBaseFile;
				}
				displayFragment.fileList= mList;
				displayFragment.dayListAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 分组
	 * 
	 * @param mList
	 */
	private synchronized void doSection(List<VBaseFile> mList) {
		List<VBaseFile> tempList = new ArrayList<VBaseFile>();
		for (VBaseFile vBaseFile : mList) {
			tempList.add((VBaseFile) vBaseFile.clone());
		}
		// Sections are numbered in reversed input order. For inputs [A on day 1, B on day 2, C on
		// day 1], reversing gives C, B, A: day 1 becomes section 1, day 2 becomes section 2, and A
		// joins section 1. Collections.sort at the end then sets the final order.
		Collections.reverse(tempList);

		int section = 1;
		sectionMap.clear();
		// Only sectionMap is cleared and timeSlotMap starts empty here; startTimeMap and
		// sectionMapVBaseFile keep entries from earlier loads and are overwritten per section
		// number as new sections are created. The maps the grid reads are built as copies here
		// and handed to the UI thread together with the new list.
		SparseArray<String> timeSlotMap = new SparseArray<String>();
		Map<Integer, List<VBaseFile>> sectionMapVBaseFile = new HashMap<>(this.sectionMapVBaseFile);
		for (VBaseFile vBaseFile : tempList) {
			// Playback mode sections only videos. Images skip grouping through continue but still
			// stay in tempList and end up in the returned list.
			if (isPlayBackList) {
				if (vBaseFile.isVideoFile()) {
					String lastTime = getFileDate(vBaseFile);
					vBaseFile.setDatetime(lastTime);
					String videoName = SportUtils.getVideoNameNoExByPath(vBaseFile.getName());
					// The slot's start is taken from the time parsed out of the file name, and its
					// end adds (endTime - startTime) * 1000 ms. A video with start 100 and end 160
					// gives an end 60 000 ms after its start.
					long createTime = SportUtils.getVideoCreateTimeByName(videoName);
					if (!sectionMap.containsKey(lastTime)) {
						vBaseFile.setSection(section);
						String startTime = SportUtils.getStringTimeSlot(createTime);
						String endTime = SportUtils.getStringTimeSlot(createTime
								+ (((VVideo) vBaseFile).endTime - ((VVideo) vBaseFile).startTime) * 1000L);
						sectionMap.put(lastTime, section);
						timeSlotMap.put(section, startTime + "-" + endTime);
						startTimeMap.put(section, startTime);
						section++;
					} else {
						vBaseFile.setSection(sectionMap.get(lastTime));
						String  endTime = SportUtils.getStringTimeSlot(createTime);
						timeSlotMap.put(sectionMap.get(lastTime),startTimeMap.get(vBaseFile.getSection())+"-"+endTime);
						
					}
				} else {
					continue;
				}
			} else {
				String lastTime = getFileDate(vBaseFile);
				vBaseFile.setDatetime(lastTime);
				if (!sectionMap.containsKey(lastTime)) {
					vBaseFile.setSection(section);
					sectionMap.put(lastTime, section);
					section++;
					// Each new date gets a CopyOnWriteArrayList. Later files of the same date are
					// appended to that list in the copied map.
					List<VBaseFile> sectionList = new CopyOnWriteArrayList<VBaseFile>();
					sectionList.add(vBaseFile);
					sectionMapVBaseFile.put(vBaseFile.getSection(), sectionList);
				} else {
					vBaseFile.setSection(sectionMap.get(lastTime));
					sectionMapVBaseFile.get(vBaseFile.getSection()).add(vBaseFile);
				}
			}
			// In live mode, a file not yet flagged as associated is flagged and written back to
			// its DAO while the list loads, when the device supports a post camera.
			if (isFromLive) {
    			if (!vBaseFile.getIsAssociateFile() && mDev!=null && VerConstant.isSupportPostCam(mDev)) {
    				vBaseFile.setIsAssociateFile(true);
    				if(vBaseFile.isVideoFile()){//视频
    					AppLib.getInstance().localResMgr.videoDao.update((VVideo)vBaseFile);
    				}else{//图片
    					AppLib.getInstance().localResMgr.imageDao.update((VImage)vBaseFile);
    				}
    			}
			}
		}
		listStringHashMap.clear();
		Collections.sort(tempList);
		mList.clear();
		mList.addAll(tempList);
		// Published only here. onDataLoaded moves them into the fields the adapter reads.
		loadedTimeSlotMap = timeSlotMap;
		loadedSectionMapVBaseFile = sectionMapVBaseFile;
	}

	/**
	 * Builds the bottom dialog once. The delete button shows only outside playback, snapshot and
	 * urgent lists; the download button shows only inside them.
	 */
	private void initBottomMenu() {
		 OnClickListener onClickListener = new OnClickListener() {
             @Override
             public void onClick(View v) {
                 switch (v.getId()) {
                     case R.id.tv_select_all:
                         // Flips the stored flag and redraws the icon before applying the
                         // selection, so updateSelectAll acts on the new value.
                         mIsSelectAll = !mIsSelectAll;
                         DrawableUtils.updateTopDrawable(getContext(), (TextView) bottomMenu.findViewById(R.id.tv_select_all), mIsSelectAll ? R.drawable.ic_select_all_on : R.drawable.ic_select_all_off);
                         updateSelectAll();
                         break;
                     case R.id.tv_delete:
                         if (selectSet.isEmpty()) {
                             VToast.makeShort(R.string.album_msg_select_zero);
                             return;
                         }
                         // The darker background is restored by the delete dialog's onDismiss.
                         bottomMenu.findViewById(R.id.fl_album_file_bottom_layout_2new).setBackgroundResource(R.color.color_album_file_bottom_layout_2new_bg);
                         doDelete();
                         break;
                     case R.id.tv_download:
                         downFile();
                         break;
                     default:
                         break;
                 }
             }
         };
		bottomMenu = View.inflate(context, R.layout.album_file_bottom_layout_2new, null);
		bottomMenu.findViewById(R.id.tv_delete).setOnClickListener(onClickListener);
		bottomMenu.findViewById(R.id.tv_select_all).setOnClickListener(onClickListener);
		bottomMenu.findViewById(R.id.tv_download).setOnClickListener(onClickListener);
		bottomMenu.findViewById(R.id.tv_delete).setVisibility(isPlayBackList || isSnapshotEvent || isUrgentEvent ? View.GONE : View.VISIBLE);
		bottomMenu.findViewById(R.id.tv_select_all).setVisibility(isPlayBackList ? View.GONE : View.VISIBLE);
		bottomMenu.findViewById(R.id.tv_download).setVisibility(isPlayBackList || isSnapshotEvent || isUrgentEvent ? View.VISIBLE : View.GONE);
		DrawableUtils.updateTopDrawable(getContext(), (TextView) bottomMenu.findViewById(R.id.tv_select_all), mIsSelectAll ? R.drawable.ic_select_all_on : R.drawable.ic_select_all_off);
		// context must be an Activity here and in showOperateFileDialog; doDelete needs an
		// AbsActionbarActivity.
		bottomDlg = new BottomDialog((Activity) context, bottomMenu);
		int bottomHeight = DisplayUtils.getVirtualBarHeight(AppLib.getInstance().appContext,false);
		bottomDlg.setVirtualBarHeigh(bottomHeight);
	}

	public void updateSelectAll() {
		if (mIsSelectAll) {
			selectAll();
		} else {
			selectCancel();
		}
	}
	
	/**
	 * In select mode from the local album the layout stays INVISIBLE, keeping its space; otherwise
	 * it is GONE.
	 */
	private void updateBottomMenuLayoutVisible() {
		if (isSelectMode() && isFromLocalAlbum) {
			bottomMenuLayout.setVisibility(INVISIBLE);
		} else {
			bottomMenuLayout.setVisibility(GONE);
		}
	}
	
	/**
	 * Runs only after storage permission is granted. It checks that a device is reachable, queues
	 * every selected file without a local copy, shows the progress dialog and leaves select mode.
	 */
	private void downFile() {
		PermissionXUtils.getStoragePermission((FragmentActivity) context, new PermissionXUtils.StoragePermissionCallBack() {
			@Override
			protected void onPermissionGranted() {
				VLog.i(TAG, "selectSet:" + selectSet);
				if (selectSet.isEmpty()) {
					VToast.makeShort(R.string.album_msg_select_zero);
					return;
				}
				// With a slave device, the download is refused only when neither the slave nor the
				// master is connected.
				Device slaveDev = mDev.getSlaveDev();
				if (slaveDev != null) {
					if (!slaveDev.isConnected && !mDev.isConnected) {
						VToast.makeShort(R.string.comm_msg_device_connect);
						if (isSelectMode) {
							exitSelectMode();
						}
						return;
					}
				} else {
					if (!mDev.isConnected) {
						VToast.makeShort(R.string.comm_msg_device_connect);
						if (isSelectMode) {
							exitSelectMode();
						}
						return;
					}
				}
				// Whether a file still needs downloading is decided by its local file being
				// missing, not by its download-finished flag.
				tempUnDownFileList = new ArrayList<>(selectSet.size());
				boolean unDownloaded = false;
				for (VBaseFile vBaseFile : selectSet) {
					File localFile = new File(vBaseFile.getLocalUrl());
					if (!localFile.exists()) {
						if (!unDownloaded) {
							unDownloaded = true;
						}
						tempUnDownFileList.add(vBaseFile);
					}
				}
				if (!unDownloaded) {
					VLog.v(TAG, "file has downloaded");
					exitSelectMode();
					return;
				}
				String des = MessageFormat.format(getString(R.string.dialog_operate_file_des), getString(R.string.dialog_operate_file_download));
				showOperateFileDialog(des, false);
				// Both flags are set before auto download is stopped, so the restart paths that
				// check isManualDownload do not resume it while this batch runs.
				isManualDownload = true;
				DeviceDownloadMgr.isManualDownload = true;
				if (mDev.isAutoDown) {
					downMgr.stop(mDev);
					if (onAutoDownloadListener != null) {
						onAutoDownloadListener.getAutoDownloadState(false);
					}
				}
				if (!tempUnDownFileList.isEmpty()) {
					// Fixes the batch total, against which later callbacks count what has
					// finished.
					tempUnDownFileTotalSize = tempUnDownFileList.size();
					updateOperateFileDialog(0, 0, tempUnDownFileList.size());
					// Turns the device's super-download mode on from a pool thread before the
					// files are queued.
					VThreadPool.start(new SuperDownloadRunnable("super_download",mDev,true));
					downMgr.download(tempUnDownFileList);
					VLog.i(TAG, "tempUnDownFileList:" + tempUnDownFileList);
				} else {
					VLog.v(TAG, "all file is downloaded, close operate dialog");
					finishDownload(true);
				}
				// Leaving select mode does not restart auto download, because isManualDownload is
				// already true.
				exitSelectMode();
			}
		});
		
	}
	/**
	 * A static class, so the queued job holds only the device and not this view.
	 */
	private static final class SuperDownloadRunnable extends VRunnable{
		Device device;
		boolean enable ;
		
		SuperDownloadRunnable(String name, Device device, boolean enable) {
			super(name);
			this.device = device;
			this.enable = enable;
		}

		@Override
		public void vrun() {
			AppLib.getInstance().devMgr.setSuperDownloadEnable(device.getCurConnectDev(), enable);
		}
		
	}

	private void stopDevAutoDownload() {
		downMgr.stop(mDev);
		if (onAutoDownloadListener != null) {
			onAutoDownloadListener.getAutoDownloadState(false);
		}
	}

	/**
	 * Collects only the session-downloaded lists of types 0 and 1. autoDownload subtracts them
	 * from the full list.
	 */
	private List<VBaseFile> getDownloadedEventList() {
		List<VBaseFile> downloadedEventList = new ArrayList<VBaseFile>();
		List<VBaseFile> downloadedImageEventList = downloadedImages.get(1);
		List<VBaseFile> downloadedImageUrgentList = downloadedImages.get(0);
		List<VBaseFile> downloadedVideoEventList = downloadedVideos.get(1);
		List<VBaseFile> downloadedVideoUrgentList = downloadedVideos.get(0);
		if (downloadedImageEventList != null && !downloadedImageEventList.isEmpty()) {
			downloadedEventList.addAll(downloadedImageEventList);
		}
		if (downloadedImageUrgentList != null && !downloadedImageUrgentList.isEmpty()) {
			downloadedEventList.addAll(downloadedImageUrgentList);
		}
		if (downloadedVideoEventList != null && !downloadedVideoEventList.isEmpty()) {
			downloadedEventList.addAll(downloadedVideoEventList);
		}
		if (downloadedVideoUrgentList != null && !downloadedVideoUrgentList.isEmpty()) {
			downloadedEventList.addAll(downloadedVideoUrgentList);
		}
		VLog.i(TAG, "downloaded list size = " + downloadedEventList.size());
		return downloadedEventList;
	}

	@Override
	public boolean msgArrival(int what, Object obj) {
		switch (what) {
		case GlobalMsgID.ALBUM_LIST_DISPLAY_DOWNLOAD:
			downFile();
			break;
		case 143401:
			// In live or playback mode, the matching session-downloaded copy is updated first. The
			// list is reloaded in every mode.
			if(obj!=null&&obj instanceof VBaseFile&&(isFromLive||isPlayBackList)){
				VLog.i(TAG,"DOWNLOAD_FILE_DEL"+isPlayBackList);
				delTempDownloadFile((VBaseFile)obj);
			}
			initData(false);
			break;
		case GlobalMsgID.LOACL_RESOURCE_THUMB_DOWNLOAD_FINISH:
		case GlobalMsgID.RESOURCE_WAIT_DOWNLOAD_FILE_CHANGE:
			VLog.i(TAG,"RESOURCE_WAIT_DOWNLOAD_FILE_CHANGE");
			initData(false);
			break;
		case GlobalMsgID.DEVICE_CONNECT_SUCCESS:
			if(isPlayBackList){
				AppLib.getInstance().liveMgr.queryPlaybackList(mDev);
			}
			break;
		case GlobalMsgID.SD_DEVICE_NOTFOUND_ALARM:
			// A pending manual download is cancelled before the dialog closes. Select mode is left
			// only for device-backed lists.
			if (tempUnDownFileList != null && tempUnDownFileList.size() > 0) {
				cancelDownload();
			}
			runOnUi(new Runnable() {

				@Override
				public void run() {
					dissmissProgressDlg();
					if (isSelectMode && (isPlayBackList || isFromLive)) {
						exitSelectMode();
					}
				}
			});
			break;
		case GlobalMsgID.ALBUM_LOCAL_FILE_NUMBER_CHANGE:
			runOnUi(new Runnable() {
				@Override
				public void run() {
					// The message object is handled as a finished download only when it is a
					// FileLoadInfo.
					if (obj instanceof FileLoadInfo) {
						onDownFinish((FileLoadInfo)obj);
					}
				}
			});
			break;
		case GlobalMsgID.DEVICE_POWEROFF_MSG:
			if(isFromLive||isPlayBackList){
				runOnUi(new Runnable() {
					@Override
					public void run() {
						clearFileList();
						updateEmptyText();
						dissmissProgressDlg();
					}
				});
			}
			break;
		}
		return false;
	}

	/**
	 * Chooses between the connected and not-connected empty texts. Only the latter becomes a link,
	 * see setEmptyText.
	 */
	private void updateEmptyText() {
		P2PManager.getInstance();
		if (P2PManager.device.isConnected) {
			setEmptyText(getString(R.string.title_no_notdownload_file));
		} else {
			setEmptyText(getString(R.string.no_device_connect_tips));
		}
	}

	/**
	 * Looks up the session-downloaded list of the file's kind and type and matches entries by
	 * local path. It copies the fave flag and removes the entry when the incoming file is flagged
	 * deleted.
	 */
	private void delTempDownloadFile(VBaseFile vbaseFile) {
		if(!vbaseFile.isVideoFile()){
			List<VBaseFile> downloadedImageList = downloadedImages.get(vbaseFile.getType());
			if (downloadedImageList != null) {
				for (Iterator<VBaseFile> iterator = downloadedImageList.iterator(); iterator.hasNext();) {
					VBaseFile downloadedFile = iterator.next();
					if (vbaseFile.getLocalUrl().equals(downloadedFile.getLocalUrl())) {
						downloadedFile.setIsFave(vbaseFile.getIsFave());
						if (vbaseFile.getIsDeleted()) {
							iterator.remove();
						}
					}
				}
			}
		}else{
			List<VBaseFile> downloadedVideoList = downloadedVideos.get(vbaseFile.getType());
			if (downloadedVideoList != null) {
				for (Iterator<VBaseFile> iterator = downloadedVideoList.iterator(); iterator.hasNext();) {
					VBaseFile downloadedFile = iterator.next();
					if (vbaseFile.getLocalUrl().equals(downloadedFile.getLocalUrl())) {
						downloadedFile.setIsFave(vbaseFile.getIsFave());
						if (vbaseFile.getIsDeleted()) {
							iterator.remove();
						}
					}
				}
			}
		}
	}

	/**
	 * 非直播模式下，如果文件不存在,更新相册数据并从本地移除
	 * 
	 * @param downloadList
	 */
	private static void filterDownloadDelFile(List<VBaseFile> downloadList) {
		VLog.v(TAG, "filterDownloadDelFile");
		for (Iterator<VBaseFile> iterator = downloadList.iterator(); iterator.hasNext();) {
			VBaseFile vBaseFile = iterator.next();
			if (vBaseFile.getIsDownFinish()) {
				File localFile = new File(vBaseFile.getLocalUrl());
				if (!localFile.exists()) {
					if (!vBaseFile.getIsDeleted()) {
						vBaseFile.setIsDeleted(true);// 标记为已删除
						if (vBaseFile.isVideoFile()) {// 更新已删除文件
							AppLib.getInstance().localResMgr.videoDao.update((VVideo) vBaseFile);
						} else {
							AppLib.getInstance().localResMgr.imageDao.update((VImage) vBaseFile);
						}
						iterator.remove();
					}
				}
			}
		}
		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	private OnAutoDownloadListener onAutoDownloadListener;

	public void setAutoDownloadListener(OnAutoDownloadListener onAutoDownloadListener) {
		this.onAutoDownloadListener = onAutoDownloadListener;
	}

	/**
	 * autoDownloadProgress gets a percent for one file and whether it is urgent.
	 * getAutoDownloadState reports whether auto download is now running.
	 */
	public interface OnAutoDownloadListener {
		void autoDownloadProgress(int progress, boolean isUrgentEvent);

		void getAutoDownloadState(boolean isAutoDownFinish);
	}

	/**
	 * A file counts as urgent when the name part of its local path starts with "G_".
	 */
	private boolean isUrgentEventFile(FileLoadInfo info) {
		String fileName = FileUtils.getFileName(info.localPath);
		if (fileName.startsWith("G_")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Each registration here has a matching unRegister in onDestroy. ALBUM_LIST_DISPLAY_DOWNLOAD
	 * is the exception: it is registered only during select mode.
	 */
	private void initDownloadListener() {
		DeviceConnectStateUtil.getInstance().registerDeviceStateListener(this);
		downMgr.registerListener(downloadListener);
		AppLib.getInstance().localResMgr.register(GlobalMsgID.RESOURCE_WAIT_DOWNLOAD_FILE_CHANGE, this);
		AppLib.getInstance().localResMgr.register(GlobalMsgID.LOACL_RESOURCE_THUMB_DOWNLOAD_FINISH, this);
		AppLib.getInstance().localResMgr.register(GlobalMsgID.ALBUM_LOCAL_FILE_NUMBER_CHANGE, this);
		AppLib.getInstance().devMgr.register(GlobalMsgID.DEVICE_CONNECT_SUCCESS, this);
		AppLib.getInstance().devMgr.register(GlobalMsgID.DEVICE_POWEROFF_MSG, this);
		AppLib.getInstance().alarmMgr.register(GlobalMsgID.SD_DEVICE_NOTFOUND_ALARM, this);
		AppLib.getInstance().localResMgr.register(143401, this);
	}

	/**
	 * Waits one second on the global UI handler. It queues the unfinished files of the current
	 * list minus the session-downloaded type 0 and 1 files, then notifies the change and the
	 * listener. removeAll matches by equals.
	 */
	protected void autoDownload() {
		VLog.i(TAG, "autoDownload");
		VApplication.getApplication().globalUiHanlder.postDelayed(new Runnable() {
			@Override
			public void run() {
				List<VBaseFile> allFileList = new ArrayList<>(fileList.size());
				allFileList.addAll(fileList);
				allFileList.removeAll(getDownloadedEventList());
				if (!allFileList.isEmpty()) {
					downMgr.download(getUnDownList(allFileList));
					AppLib.getInstance().localResMgr.notifyMessage(GlobalMsgID.RESOURCE_WAIT_DOWNLOAD_FILE_CHANGE, null);
					if (onAutoDownloadListener != null) {
						onAutoDownloadListener.getAutoDownloadState(true);
					}
				}
			}
		}, 1000);
	}

	/**
	 * 获取未下载的文件(包含下载失败的文件)
	 */
	private List<VBaseFile> getUnDownList(List<VBaseFile> allFileList) {
		List<VBaseFile> unDownList = new ArrayList<>();
		for (VBaseFile vBaseFile : allFileList) {
			vBaseFile.setIsCheck(true);
			if (!vBaseFile.getIsDownFinish()) {
				unDownList.add(vBaseFile);
			}
		}
		return unDownList;
	}

	private void onDownProgress(FileLoadInfo info) {
		// Lock files never update progress.
		if (info == null || info.isLockFile()) {
			return;
		}
		if (isManualDownload) {
			// Per-file percent plus a count of finished files. With a total of 5 and 3 still
			// pending the text reads 2 of 5.
			updateOperateFileDialog(info.getProgress(), tempUnDownFileTotalSize - tempUnDownFileList.size(), tempUnDownFileTotalSize);
		} else {
			if (onAutoDownloadListener != null&&isFromLive) {
				boolean isUrgentEvent = isUrgentEventFile(info);
				onAutoDownloadListener.autoDownloadProgress(info.getProgress(), isUrgentEvent);
			}
		}
	}

	/**
	 * Marks the matching cells finished and records their files in the session-downloaded lists,
	 * then advances or closes the manual batch. Only files bound to a cached holder are recorded.
	 */
	private void onDownFinish(FileLoadInfo info) {
		VLog.i(TAG, "onDownFinish:" + info.localPath);
		List<Holder> allCacheView = dayListAdapter.getAllCacheView();
		for (Holder holder : allCacheView) {
			if (holder.file != null && info.localPath.equals(holder.file.getLocalUrl()) && !info.isLockFile()) {
				holder.file.setIsCheck(false);
				holder.file.setIsDownFinish(true);
				// 下载完成一个添加到列表
				if (holder.file.isVideoFile()) {
					// The type's list is created on first use and stored only when a new name is
					// added, so a name is never recorded twice.
					List<VBaseFile> videos = downloadedVideos.get(holder.file.getType());
					if (videos == null) {
						videos = new ArrayList<VBaseFile>();
					}
					if (!isContains(videos, holder.file)) {
						videos.add(holder.file);
						downloadedVideos.put(holder.file.getType(), videos);
					}
				} else {
					List<VBaseFile> images = downloadedImages.get(holder.file.getType());
					if (images == null) {
						images = new ArrayList<VBaseFile>();
					}
					if (!isContains(images, holder.file)) {
						images.add(holder.file);
						downloadedImages.put(holder.file.getType(), images);
					}
				}
				// Sent once per matching holder. This view listens for the same message, so each
				// send triggers a reload through initData.
				AppLib.getInstance().localResMgr.notifyMessage(GlobalMsgID.RESOURCE_WAIT_DOWNLOAD_FILE_CHANGE, null);
			}
		}
		if (isManualDownload) {
			removeTempUnDownFileList(info);
			VLog.i(TAG, "remove after tempUnDownFileList size = " + tempUnDownFileList.size());
			// 全部下载完成
			if (tempUnDownFileList.isEmpty()) {
				// The last file of the batch sets the bar to 100 and closes the dialog with the
				// success toast.
				updateOperateFileDialog(100, tempUnDownFileTotalSize, tempUnDownFileTotalSize);
				finishDownload(true);
			} else {
				updateOperateFileDialog(0, tempUnDownFileTotalSize - tempUnDownFileList.size(), tempUnDownFileTotalSize);
			}
		} else {
			if (onAutoDownloadListener != null) {
				boolean isUrgentEvent = isUrgentEventFile(info);
				onAutoDownloadListener.autoDownloadProgress(100, isUrgentEvent);
			}
		}
	}

	/**
	 * Matches the pending file's name against the callback's remote path and removes every equal
	 * entry.
	 */
	private void removeTempUnDownFileList(FileLoadInfo info) {
		for (Iterator<VBaseFile> iterator = tempUnDownFileList.iterator(); iterator.hasNext();) {
			VBaseFile vBaseFile = iterator.next();
			if (vBaseFile.getName().equals(info.remotePath)) {
				VLog.v(TAG, "removeTempUnDownFileList;list remove");
				iterator.remove();
			}
		}
	}

	/**
	 * Compares by file name only, so two objects for the same file count as one.
	 */
	private boolean isContains(List<VBaseFile> videos, VBaseFile vBaseFile) {
		for (VBaseFile vbase : videos) {
			if (vbase.getName().equals(vBaseFile.getName()))
				return true;
		}
		return false;
	}

	/**
	 * Resets the progress ring of matching cells. The auto listener is told 100, as after a
	 * finish.
	 */
	private void onDownCancel(FileLoadInfo info) {
		List<Holder> allCacheView = dayListAdapter.getAllCacheView();
		for (Holder holder : allCacheView) {
			if (holder.file != null && info.localPath.equals(holder.file.getLocalUrl())) {
				holder.downloadProgress.setProgress(0);
				holder.file.setIsCheck(false);
				VLog.v(TAG, "download cancel");
			}
		}
		if (!isManualDownload) {
			if (onAutoDownloadListener != null) {
				boolean isUrgentEvent = isUrgentEventFile(info);
				onAutoDownloadListener.autoDownloadProgress(100, isUrgentEvent);
			}
		}
	}

	/**
	 * A failed file is removed from the batch as if it had finished. If it was the last one, the
	 * dialog closes through finishDownload(false).
	 */
	private void onDownError(FileLoadInfo info) {
		VLog.i(TAG, "onDownError");
		if (isManualDownload) {
			removeTempUnDownFileList(info);
			// On a manual download error the dialog stays open while other files are still
			// pending.
			if (tempUnDownFileList.isEmpty()) {
				finishDownload(false);
			} else {
				updateOperateFileDialog(0, tempUnDownFileTotalSize - tempUnDownFileList.size(), tempUnDownFileTotalSize);
			}
		} else {
			if (onAutoDownloadListener != null) {
				boolean isUrgentEvent = isUrgentEventFile(info);
				onAutoDownloadListener.autoDownloadProgress(100, isUrgentEvent);
			}
		}
	}

	/**
	 * Playback files are removed from the manager's queue, while other lists are cancelled. Both
	 * then reset the batch and try to resume auto download.
	 */
	private void cancelDownload() {
		if(isPlayBackList){
			downMgr.remove(tempUnDownFileList);
		} else {
			downMgr.canel(tempUnDownFileList);
		}
		VToast.makeShort(getString(R.string.title_cancel_download));
		reset();
		restartAutoDownload();
	}

	/**
	 * reset must run first, so that restartAutoDownload sees isManualDownload false.
	 */
	private void finishDownload(boolean isFileDownFinish) {
		reset();
		restartAutoDownload();
		dismissOperateFileDialog(isFileDownFinish);
	}

	/**
	 * Clears the local and the global manual flag together.
	 */
	private void reset() {
		tempUnDownFileTotalSize = 0;
		isManualDownload = false;
		DeviceDownloadMgr.isManualDownload = false;
		tempUnDownFileList.clear();
	}

	/**
	 * Playback mode restarts the manager directly. Other modes go through the delayed
	 * autoDownload.
	 */
	private void restartAutoDownload() {
		if (!isManualDownload && mDev.isAutoDown) {
			if (isPlayBackList) {
				downMgr.start(null);
			} else {
				autoDownload();
			}
		}
	}

	/**
	 * Stores des and isDelete so the dialog can be rebuilt after a configuration change. The
	 * cancel button dismisses the dialog and cancels only downloads, not deletes.
	 */
	private void showOperateFileDialog(String des, final boolean isDelete) {
		this.des = des;
		this.isDelete = isDelete;
		View convertView = null;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView = inflater.inflate(R.layout.layout_download_bottom_dialog, null);
		tvDownloadBottomTitle = (TextView) convertView.findViewById(R.id.tv_download_bottom_title);
		tvDownloadBottomProgress = (TextView) convertView.findViewById(R.id.tv_download_bottom_progress);
		pbDownloadBottom = (ProgressBar) convertView.findViewById(R.id.pb_download_bottom);
		tvDownloadBottomCancel = (View) convertView.findViewById(R.id.iv_download_bottom_cancel);
		bottomDialogDownload = new BottomDialog((Activity) context, convertView,true);
		bottomDialogDownload.setOutsideTouchDismiss(true);
		bottomDialogDownload.setFocusable(true);
		bottomDialogDownload.setOnBackActionCancel(false);
		tvDownloadBottomTitle.setText(des);
		tvDownloadBottomCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bottomDialogDownload.dismiss();
				if (!isDelete) {
					cancelDownload();
				}
			}
		});
		bottomDialogDownload.show();
	}
	private void dissmissProgressDlg() {
		if (bottomDialogDownload!=null&&bottomDialogDownload.isShowing()) {
			bottomDialogDownload.dismiss();
		}
	}
	
	/**
	 * Posted to the UI thread because delete progress arrives from a background callback. Before
	 * any dialog exists, the progress bar is null and nothing happens.
	 */
	private void updateOperateFileDialog(final int progress, final int tempListSize, final int totalListSize) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				if (pbDownloadBottom != null) {
					pbDownloadBottom.setProgress(progress);
					tvDownloadBottomProgress.setText(MessageFormat.format(getString(R.string.dialog_file_download_batch_title), tempListSize, totalListSize));
				}
			}
		});
	}
	/**下载完成，如果在app界面需要弹出提示下载完成toast
	 * @param isDownFinish 
	 * */
	private void dismissOperateFileDialog(final boolean isDownFinish) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				if (bottomDialogDownload !=null&&bottomDialogDownload.isShowing()) {
					if (isDownFinish) {
						if (isFromLive || isPlayBackList) {
							VToast.makeLong(getString(R.string.title_file_download_success_tips));
						}
					} else {
						VToast.makeLong(getString(R.string.album_msg_all_file_deleted));
					}
					bottomDialogDownload.dismiss();
					bottomDialogDownload = null;
				}
			}
		});

	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(bottomDialogDownload !=null&&bottomDialogDownload.isShowing()){
			bottomDialogDownload.dismiss();
			showOperateFileDialog(des, isDelete);
		}else if(bottomDialog!=null&&bottomDialog.isShowing()){
			bottomDialog.dismiss();
			doDelete();
		}
		updateGrideSpace(true, true);

	}

	/**
	 * A folding screen always gets 4 columns. Otherwise 3 columns are applied only when isCanLoad
	 * is true. isConfig also marks cells for resizing and refreshes the grid.
	 */
	private void updateGrideSpace(boolean isCanLoad, boolean isConfig) {
		DisplayUtils.getDisplaySize(context);
		if(DisplayUtils.isFoldingScreen(context)){
			NUM_COLUMN = 4;
			if (albumGridView!=null) {
				albumGridView.setNumColumns(NUM_COLUMN);
			}
			updateFileItemWidthAndHeight();
					
			if (isConfig) {
				isOnconfigChange = true;
				if (dayListAdapter!=null) {
					dayListAdapter.notifyDataSetChanged();
				}
				
			}
			return;
		}
		if (isCanLoad) {
			NUM_COLUMN = 3;
			if (albumGridView!=null) {
				albumGridView.setNumColumns(NUM_COLUMN);
			}
			updateFileItemWidthAndHeight();
			
			if (isConfig) {
				isOnconfigChange = true;
				if (dayListAdapter!=null) {
					dayListAdapter.notifyDataSetChanged();
				}
				
			}
		}
	}

	/**
	 * Window in milliseconds within which a second click with the same tag counts as a repeat.
	 */
	private long timeOut = 400;
	private Context context;
	/**重复点击 通知使用*/
	protected boolean isRepeatClick(String tag){
		if (TextUtils.isEmpty(tag)) {
			return false;
		}
		boolean isRepeat = false;
		boolean isSameTag = tag.equals(mRunTag);
		if ( isSameTag && (System.currentTimeMillis() - mRunTime) <= timeOut) {
			isRepeat = true;
		}
		mRunTag = tag;
		mRunTime = System.currentTimeMillis();
		return isRepeat;
	}


	/**
	 * Keeps every Holder and header holder it creates, so download callbacks and header clicks can
	 * find the cells on screen.
	 */
	private class ThumbListAdapter  extends BaseAdapter implements StickyGridHeadersSimpleAdapter{
		private int itemHeight;
		private HashSet<Holder> cacheViews;
		private HashSet<HeaderViewHolder> headerCacheViews;
	
		public ThumbListAdapter() {
			cacheViews = new HashSet<Holder>();
			headerCacheViews = new HashSet<AlbumListDisplay.HeaderViewHolder>();
		}

		/**
		 * Toggles the empty view from the current list size on every refresh.
		 */
		@Override
		public void notifyDataSetChanged() {
			if (fileList.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return AlbumListDisplay.this.fileList.size();
			
		}

		@Override
		public VBaseFile getItem(int position) {
			// Returns null past the end, which getView and getHeaderView treat as nothing to bind.
			return position < AlbumListDisplay.this.fileList.size() ? AlbumListDisplay.this.fileList.get(position) : null;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder(itemTaskGroupName);
				cacheViews.add(holder);
				convertView = inflate(context, R.layout.album_grid_list_item, null);
				holder.downloadProgress = (RoundProgressBar) convertView.findViewById(R.id.round_progress_bar);
				holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
				holder.downloadImg = (ImageView) convertView.findViewById(R.id.iv_file_item_download);
				holder.downloadedImg = (ImageView) convertView.findViewById(R.id.iv_file_item_downloaded);

				holder.itemImageLayout = (RelativeLayout) convertView.findViewById(R.id.item_image_layout);//列表
				holder.coverImg = (ImageView) convertView.findViewById(R.id.file_cover_img);
				holder.srCoverImg = (ImageView) convertView.findViewById(R.id.file_sr_cover);
				holder.selectTagImg = (ImageView) convertView.findViewById(R.id.select_tag_img_new);//未选择
				holder.selectModeImg = (ImageView) convertView.findViewById(R.id.file_select_mode);//已选择可删除
				holder.srTagImg = (ImageView) convertView.findViewById(R.id.iv_sr_tag);
				holder.durationText = (TextView) convertView.findViewById(R.id.video_durationg_txt);
				holder.videoTypeImg = (ImageView) convertView.findViewById(R.id.iv_is_video);//视频
				holder.collectImg = (ImageView) convertView.findViewById(R.id.iv_is_collect);
				holder.frontRearImg = (ImageView) convertView.findViewById(R.id.iv_front_or_rear);
				holder.sVideoImg = (ImageView) convertView.findViewById(R.id.iv_s_video);
				holder.collectionsTagImg = (ImageView) convertView.findViewById(R.id.album_collections_tag);
				
				initViewHeight(convertView, holder);
				convertView.setOnLongClickListener(itemOnLongClickListener);
				convertView.setOnClickListener(itemOnclickListener);
				
				convertView.setTag(holder);
				convertView.setOnTouchListener(itemOnTouchListener);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Without a file the view is returned with its previous binding.
			VBaseFile file = getItem(position);
			if(file==null){
				return convertView;
			}
			holder.position = position;
			holder.file = file;
			if (isOnconfigChange) {
				initViewHeight(convertView, holder);
			}
			updateCover(holder, file);
			updateDownFileProgress(holder, file);
			
			// 直播界面已下载处理
			updateDownloadedTag(holder, file);
			// 选择图标处理
			updateFileSelected(holder, file);
			
			updateDuration(holder, file);
			
			updateFileTag(holder, file);

			updateSVideo(holder, file);
			
			updateAlbumCollectionsTag(holder, file);
			
			return convertView;
		}
		private void updateSVideo(Holder holder, VBaseFile vBaseFile) {
			// Shows the s-video badge only for names that PlaybackFileInfo.isSFile accepts.
			Drawable svideoRes = PlaybackFileInfo.isSFile(vBaseFile.getName()) ?getResources().getDrawable(R.drawable.s_video):null;
			holder.sVideoImg.setImageDrawable(svideoRes);
			holder.sVideoImg.setVisibility(PlaybackFileInfo.isSFile(vBaseFile.getName()) ? View.VISIBLE : View.GONE);
			
		}
		
		private void updateAlbumCollectionsTag(Holder holder,VBaseFile file) {
			// Shown only for finished videos whose local path contains "album_collections".
			if (file.isVideoFile() && file.getIsDownFinish() && file.getLocalUrl().contains("album_collections")) {
				holder.collectionsTagImg.setVisibility(VISIBLE);
			} else {
				holder.collectionsTagImg.setVisibility(GONE);
			}
		}
		/**
		 * The cell layout and both cover images take the computed square size. itemHeight is
		 * measured once with unspecified constraints.
		 */
		private void initViewHeight(View convertView, Holder holder) {
			ViewGroup.LayoutParams itemImageParams = holder.itemImageLayout.getLayoutParams();
			itemImageParams.width = fileItemWidth;
			itemImageParams.height = fileItemHeight;
			holder.itemImageLayout.setLayoutParams(itemImageParams);
			
			ViewGroup.LayoutParams coverParams = holder.coverImg.getLayoutParams();
			coverParams.width = fileItemWidth;
			coverParams.height = fileItemHeight;
			holder.coverImg.setLayoutParams(coverParams);

			ViewGroup.LayoutParams srCoverParams = holder.srCoverImg.getLayoutParams();
			srCoverParams.width = fileItemWidth;
			srCoverParams.height = fileItemHeight;
			holder.srCoverImg.setLayoutParams(srCoverParams);
			
			if (itemHeight == 0) {
				convertView.measure(0, 0);
				itemHeight = convertView.getMeasuredHeight();
			}
			
		}
		
		private void updateCover(Holder holder, VBaseFile file) {
			// "f_sport_sr3_" also starts with "f_sport_", so the first test alone decides whether
			// the sr cover shows.
			boolean isSplendidImg = FileUtils.getFileName(file.getLocalUrl()).startsWith("f_sport_") || FileUtils.getFileName(file.getLocalUrl()).startsWith("f_sport_sr3_");
			holder.srCoverImg.setVisibility(isSplendidImg ? View.VISIBLE : View.GONE);
			if (!FileUtils.getFileName(file.getLocalUrl()).startsWith("f_sport_sr3_")) {
				FileUtils.getFileName(file.getLocalUrl()).startsWith("f_sport_");
			}
			// Outside playback the cache path is refreshed before loading. Playback files load the
			// cache URL they already carry.
			if (!isPlayBackList) {
				file.updateCacheImgUrl();
			}
			VLog.v(TAG,"img thumnail show,filePath:"+file.getCacheImgUrl());
			Glide.with(context).load(file.getCacheImgUrl()).into(holder.coverImg);
			
		}
		/**
		 * The progress ring is hidden for finished files. It is shown at 0 only for unfinished
		 * files in live mode with auto download on.
		 */
		private void updateDownFileProgress(Holder holder, VBaseFile file) {
			if(file.getIsDownFinish()){
				holder.downloadProgress.setVisibility(View.GONE);
			}else{
				if (isFromLive) {
					if (mDev.isAutoDown) {
						holder.downloadProgress.setVisibility(View.VISIBLE);
						holder.downloadProgress.setProgress(0);
					}
				}
			}
		}
		
		/**
		 * In live mode the downloaded badge needs both the finished flag and an existing local
		 * file. Outside select mode, playback applies the same test.
		 */
		private void updateDownloadedTag(Holder holder, VBaseFile file) {
			if (isFromLive) {
				if (holder.file.getIsDownFinish() && new File(holder.file.getLocalUrl()).exists()) {
					holder.downloadImg.setVisibility(View.GONE);
					holder.downloadedImg.setVisibility(View.VISIBLE);
				} else {
					holder.downloadedImg.setVisibility(View.GONE);
				}
			}
			if (!isSelectMode) {
				if (isPlayBackList) {
					if (holder.file.getIsDownFinish() && new File(holder.file.getLocalUrl()).exists()) {
						holder.downloadedImg.setVisibility(View.VISIBLE);
					} else {
						holder.downloadedImg.setVisibility(View.GONE);
					}
				}
			}
		}
		
		/**
		 * The select-mode block runs after the playback block and sets the final visibility of
		 * both views.
		 */
		private void updateFileSelected(Holder holder, VBaseFile file) {
			if (isPlayBackList) {
				holder.selectTagImg.setVisibility(View.GONE);
				holder.selectModeImg.setVisibility(View.GONE);
			}
			if (isSelectMode) {
				//所有文件都可选择
               holder.selectTagImg.setVisibility(View.VISIBLE);
				if (selectSet.contains(file)) {
                     holder.selectTagImg.setBackgroundResource(R.drawable.ic_checkbox_on);
					holder.selectModeImg.setVisibility(View.VISIBLE);
				} else {
                     holder.selectTagImg.setBackgroundResource(R.drawable.ic_checkbox_off_albumlistdisplay);
					holder.selectModeImg.setVisibility(View.GONE);
				}
			} else {
				holder.selectTagImg.setVisibility(View.GONE);
				holder.selectModeImg.setVisibility(View.GONE);
			}
		}

		private void updateDuration(Holder holder, VBaseFile file) {
			// The duration is filled in later by the holder's background task. The time label uses
			// the create time, or else a time parsed from the file name.
			if (file.isVideoFile()) {
				//异步获取视频时长
				holder.durationText.setVisibility(View.VISIBLE);
					holder.videoDurationTask.start((VVideo) file);
			} else {
				holder.durationText.setVisibility(View.GONE);
			}
			// The favourite badge is hidden on the -40 list.
			holder.collectImg.setVisibility(file.getIsFave() && file.getIsDownFinish() && fileListKey != -40L ? View.VISIBLE : View.GONE);
			long timeTemp = 0;
			if (file.getCreateTime() > 0) {
				timeTemp = file.getCreateTime();
			} else {
				String videoName = SportUtils.getVideoNameNoExByPath(file.getName());
				timeTemp = SportUtils.getVideoCreateTimeByName(videoName);
			}
		 	if(isPlayBackList){
		 		holder.timeText.setText(SportUtils.getStringTimeSlot("HH:mm:ss", timeTemp));
			} else {
				holder.timeText.setText(SportUtils.getStringTimeSlot("HH:mm:ss", timeTemp));
			}
		}
		
		private void updateFileTag(Holder holder, VBaseFile file) {
			// The front badge image follows the app language. It is hidden for rear-camera files
			// or when the app has no rear camera.
			int frontResId = "en".equals(MultiLanguageUtils.language) ? R.drawable.ic_camera_front_en : R.drawable.ic_qian;
			Drawable rearRes = getResources().getDrawable(frontResId);
			holder.frontRearImg.setImageDrawable(rearRes);
			holder.frontRearImg.setVisibility(VBaseFile.isRearCamFile(file.getName()) || VApplication.getApplication().isNotHasRear() ? View.GONE : View.VISIBLE);
			
		}
		/**
		 * True when every file of the section is selected, and also for an empty section list.
		 */
		public boolean isSectionVBaseFileAllSelect(int section){
			List<VBaseFile> vbaseFileList = sectionMapVBaseFile.get(section);
			for (VBaseFile file : vbaseFileList) {
				if (!selectSet.contains(file)) {
					return false;
				}
			}
			return true;
		}
        @Override
        public long getHeaderId(int position) {
            VBaseFile fileInfo = fileList.get(position);
            return fileInfo.getSection();
        }

        @Override
        public View getHeaderView(final int position, View convertView, ViewGroup parent) {
        	
        	final HeaderViewHolder headerHolder;
            if(convertView==null){
            	headerHolder = new HeaderViewHolder();
            	headerCacheViews.add(headerHolder);
            	convertView=View.inflate(context, R.layout.album_header_list_item, null);
            	headerHolder.locationLayout = convertView.findViewById(R.id.location_layout);
            	headerHolder.dateText = (TextView) convertView.findViewById(R.id.date_tv);
            	headerHolder.timeText = (TextView) convertView.findViewById(R.id.time_tv);
            	headerHolder.selectAllImg = (ImageView) convertView.findViewById(R.id.iv_head_select_all);
            	convertView.setTag(headerHolder);
            	headerHolder.selectAllImg.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Toggles the whole section at once. The per-kind counters are not
						// adjusted here.
						List<VBaseFile> vbaseFileList = sectionMapVBaseFile.get(headerHolder.section);
						if (isSectionVBaseFileAllSelect(headerHolder.section)) {
							selectSet.removeAll(vbaseFileList);
						} else {
							selectSet.addAll(vbaseFileList);
						}
						AppLib.getInstance().localResMgr.notifyMessage(GlobalMsgID.ALBUM_LIST_DISPLAY_SELECT_CHANGE, selectSet.size());
						notifyDataSetChanged();
						updateSelectNum();
					}
				});
            }else{
            	headerHolder = (HeaderViewHolder) convertView.getTag();
            }
            VBaseFile vBaseFile = getItem(position);
            if (vBaseFile==null) {
				return convertView;
			}
            headerHolder.section = vBaseFile.getSection();
            headerHolder.headerPosition = position;
            String time = vBaseFile.getDatetime();
            // A create time of zero or less also shows as today.
            if ((vBaseFile.getCreateTime()<todayTimeMax && vBaseFile.getCreateTime()>todayTime)||vBaseFile.getCreateTime()<=0L) {
            	time = context.getString(R.string.date_comm_today);
			}
            headerHolder.dateText.setText(time+" "+TimeUtils.getWeek(new Date(vBaseFile.getCreateTime()), MultiLanguageUtils.newLocale!=null?MultiLanguageUtils.newLocale : MultiLanguageUtils.getAppLocale(context)));
            if (isPlayBackList) {
            	 // In playback mode the header shows the slot built by doSection. Other modes hide
            	 // the time line.
            	 headerHolder.timeText.setText(timeSlotMap.get(vBaseFile.getSection()));
            	 headerHolder.locationLayout.setVisibility(View.GONE);
            } else {
            	headerHolder.locationLayout.setVisibility(View.GONE);
            	headerHolder.timeText.setVisibility(View.GONE);
            }
            
            updateFileSelectedSmallTitle(headerHolder);
            
            return convertView;
        }

		/**
		 * The header's select-all box appears only in select mode outside playback, checked when
		 * the whole section is selected.
		 */
		private void updateFileSelectedSmallTitle(HeaderViewHolder headerHolder) {
			if (isPlayBackList) {
				headerHolder.selectAllImg.setVisibility(GONE);
			} else {
				if (isSelectMode) {
					headerHolder.selectAllImg.setVisibility(VISIBLE);
					if (isSectionVBaseFileAllSelect(headerHolder.section)) {
						headerHolder.selectAllImg.setImageResource(R.drawable.ic_checkbox_on);
					} else {
						headerHolder.selectAllImg.setImageResource(R.drawable.ic_checkbox_off);
					}
				} else {
					headerHolder.selectAllImg.setVisibility(GONE);
				}
			}
		}
		
		/**
		 * Returns a copy, so callers can iterate while getView adds new holders.
		 */
		private List<HeaderViewHolder> getAllHeaderCacheView() {
			List<HeaderViewHolder> list = new ArrayList<HeaderViewHolder>();
			list.addAll(headerCacheViews);
			return list;
		}
		private List<Holder> getAllCacheView() {
			List<Holder> list = new ArrayList<Holder>();
			list.addAll(cacheViews);
			return list;
		}
	}

	/**
	 * In select mode a tap toggles the file and updates the counters and the listeners. Otherwise
	 * it opens the viewer.
	 */
	private OnClickListener itemOnclickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Holder selectHolder = (Holder) v.getTag();
			// 选择视频或照片
			if (isSelectMode) {
				// 取消选中
				if (selectSet.contains(selectHolder.file)) {
					selectSet.remove(selectHolder.file);
					selectHolder.selectTagImg.setBackgroundResource(R.drawable.ic_checkbox_off_albumlistdisplay);
					selectHolder.selectModeImg.setVisibility(View.GONE);
					if (selectHolder.file.isVideoFile()) {
						videoSelectNum--;
					} else {
						imageSelectNum--;
					}
					// 选中
				} else {
					selectSet.add(selectHolder.file);
					selectHolder.selectTagImg.setBackgroundResource(R.drawable.ic_checkbox_on);
					selectHolder.selectModeImg.setVisibility(View.VISIBLE);
					if (selectHolder.file.isVideoFile()) {
						videoSelectNum++;
					} else {
						imageSelectNum++;
					}
				}
				AppLib.getInstance().localResMgr.notifyMessage(GlobalMsgID.ALBUM_LIST_DISPLAY_SELECT_CHANGE, selectSet.size());
				updateSelectNum();
				dayListAdapter.notifyDataSetChanged();
			} else {
				// 进入详情
				startImagePagerActivity(selectHolder.file);
			}
		}
	};

	/**
	 * Enters select mode with the pressed view. intoSelectMode clicks it, so the pressed file
	 * becomes the first selection.
	 */
	private OnLongClickListener itemOnLongClickListener = new OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			intoSelectMode(v);
			return true;
		}
	};

	/**
	 * Publishes every file's local path to liveMgr.imageUrls and passes the index of the tapped
	 * file; clicking the third file gives position 2. Repeated taps within 400 ms are ignored.
	 */
	private void startImagePagerActivity(VBaseFile imageUri) {
		VLog.i(TAG,"startImagePagerActivity:"+imageUri);
		if (isRepeatClick("AlbumListDisplay")) {
			VLog.i(TAG,"startImagePagerActivity reture");
			return;
		}
		ArrayList<String> uriList = new ArrayList<String>();
		int position = 0;
		for (VBaseFile file : fileList) {
			if (file.isVideoFile()) {
				uriList.add(file.getLocalUrl());
			} else {
				uriList.add(file.getLocalUrl());
			}
			if (file.equals(imageUri)) {
				position = uriList.size() - 1;
			}
		}
		String[] imageUrls = uriList.toArray(new String[uriList.size()]);
		
		
		AppLib.getInstance().liveMgr.imageUrls = imageUrls;
		Intent intent = new Intent(getContext(), ImageAndVideoActivity.class);
		intent.putExtra(PLAY_BACK_LIST, isPlayBackList);
		intent.putExtra(IS_FROM_LIVE, isFromLive);
		intent.putExtra(FILE_LIST_KEY, fileListKey);
		intent.putExtra("key_download_image_position", position);
		intent.putExtra("key_is_from_local_album", isFromLocalAlbum);
		getContext().startActivity(intent);
	}

	/** 按用户时间格式的日期部分取文件日期 */
	private String getFileDate(VBaseFile file) {
		String format = VTimeFormat.getUserFull();
		String[] formatParts = format.split(" ");
		if (formatParts.length > 0) {
			format = formatParts[0];
		}
		return getFileDate(file, StringUtils.isEmpty(format) ? context.getString(R.string.data_formate) : format);
	}

	/**
	 * A null file gives an empty date, which doSection then uses as a section key.
	 */
	private String getFileDate(VBaseFile file, String format) {
		if (file == null) {
			return "";
		}
		return TimeUtils.format(file.getCreateTime(), format, true);
	}

	/**
	 * 进入到选择模式
	 * 
	 * @param view
	 */
	public void intoSelectMode(View view) {
		if(isSelectMode||isEmpty()){
		return;
		}
		isSelectMode = true;
		if (resMgr != null && resMgr.thumbUtil != null) {
			resMgr.thumbUtil.stop();
		}
		
		if (isFromLocalAlbum) {
			bottomDlg.show();
		}
		updateSelectNum();
		if (view != null) {
			view.performClick();
		}
		stopDevAutoDownload();
		AppLib.getInstance().localResMgr.register(GlobalMsgID.ALBUM_LIST_DISPLAY_DOWNLOAD, this);
		AppLib.getInstance().localResMgr.notifyMessage(GlobalMsgID.ALBUM_LIST_DISPLAY_MODE_CHANGE, true);
		AppLib.getInstance().localResMgr.notifyMessage(GlobalMsgID.ALBUM_LIST_DISPLAY_SELECT_CHANGE, selectSet.size());
	}

	/**
	 * Clears the selection and restarts thumbnail work. Auto download restarts only if no manual
	 * batch is running.
	 */
	public void exitSelectMode() {
		if (!isSelectMode)
			return;
		
		isSelectMode = false;
		// 不选中任何项
		selectSet.clear();
		bottomDlg.dismiss();
		if (resMgr != null && resMgr.thumbUtil != null) {
			resMgr.redothumbUtil();
		}
		
		if (mDev.isAutoDown && !isManualDownload) {
			downMgr.start(mDev);
		}
		// 刷新
		updateSelectNum();
		dayListAdapter.notifyDataSetChanged();
		AppLib.getInstance().localResMgr.notifyMessage(GlobalMsgID.ALBUM_LIST_DISPLAY_MODE_CHANGE, false);
		AppLib.getInstance().localResMgr.unRegister(GlobalMsgID.ALBUM_LIST_DISPLAY_DOWNLOAD, this);
	}

	/**
	 * One grid cell's views and its current file. position and file are rewritten on every bind.
	 */
	public class Holder {
		int position;

		VBaseFile file;

		ImageView coverImg;

		ImageView srCoverImg;

		RoundProgressBar downloadProgress;

		ImageView selectTagImg;

		ImageView collectImg;
		
		ImageView selectModeImg;
		ImageView srTagImg;

		TextView durationText;

		RelativeLayout itemImageLayout;
		TextView timeText;

		ImageView downloadImg;
		ImageView frontRearImg;
		ImageView downloadedImg;
		ImageView videoTypeImg;
		ImageView sVideoImg;
		String taskGroupName = null;
		ImageView collectionsTagImg;

		/**
		 * Fetches the video's display duration in the background and writes it to this holder's
		 * duration text.
		 */
		private VItemTask<VVideo, String> videoDurationTask = new VItemTask<VVideo, String>("getVideoDuration") {
			@Override
			protected String doBackground(VVideo param) {
				return getDuration(param);
			}
			@Override
			protected void postResult(String rs) {
				setDurationText(rs);
			}
			protected String getDuration(VVideo vVideo) {
				return vVideo.getShowDuration();
			}
			protected void setDurationText(String durationValue) {
				 durationText.setText(durationValue);
			}
		};


		public Holder(String id) {
			this.taskGroupName = id;
		}

	}

	/**
	 * Returns false so the click and long-click listeners still fire. Releasing a finger outside
	 * select mode triggers a reload.
	 */
	private OnTouchListener itemOnTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				onTouch = true;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				onTouch = false;
				if (!isSelectMode) {
					initData(false);
				}
				break;
			}
			return false;
		}
	};

	public boolean isEmpty() {
		return fileList.isEmpty();
	}

	public boolean isSelectMode() {
		return isSelectMode;
	}
	
	/**
	 * Section-to-text maps for playback headers. startTimeMap keeps each section's first start so
	 * later videos of that section can extend the slot.
	 */
	private SparseArray<String> timeSlotMap = new SparseArray<String>();
	private SparseArray<String> startTimeMap = new SparseArray<String>();

	
	public void setEmptyImage(int resid) {
		if (ivAlbumListDisplayEmpty != null) {
			ivAlbumListDisplayEmpty.setImageResource(resid);
		}
	}
	/**
	 * The not-connected text becomes a link that asks the main screen to connect and closes this
	 * activity. Setting any empty text also leaves select mode.
	 */
	public void setEmptyText(String content) {
		if (tvAlbumListDisplayEmpty != null) {
			tvAlbumListDisplayEmpty.setText(content);
			if (content.equals(getString(R.string.no_device_connect_tips))) {
				SpanOptions spanOptions = new SpanOptions.Builder()
						.setForegroundSpanColor(Integer.valueOf(getContext().getResources().getColor(R.color.control_activated_text)))
						.setHasUnderline(Boolean.valueOf(false))
						.setClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						AppLib.getInstance().devMgr.notifyMessage(GlobalMsgID.BACK_MAINACTIVITY_CONNECT_DEVICE, null);
						((Activity)context).finish();
					}
				}).build();
				tvAlbumListDisplayEmpty.setText(SpanUtils.getSpanStr(context.getString(R.string.no_device_connect_tips), spanOptions, getContext().getString(R.string.go_to_connect)));
				tvAlbumListDisplayEmpty.setMovementMethod(LinkMovementMethod.getInstance());

			}
		}
		if (isSelectMode) {
			exitSelectMode();
		}
	}

	/**
	 * Skipped while a finger is down on an item.
	 */
	public void notifyUpdateThumb() {
		if (onTouch) {
			return;
		}
		if (dayListAdapter != null) {
			dayListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Clears both this view's list and liveMgr's playback list for the device, on the UI thread.
	 */
	public void clearPlaybackListAndNotifyUpdateThumb() {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				fileList.clear();
				AppLib.getInstance().liveMgr.getDevPlaybackList(mDev).clear();
				notifyUpdateThumb();
			}
		});
	}

	public void clearFileList() {
		VLog.i(TAG, "clearFileList");
		fileList.clear();
		notifyUpdateThumb();
	}
    
	/**
	 * 更新已选择条目
	 */
	private void updateSelectNum() {
		int size = selectSet.size();
		imageSelectNum = size != 0 ? imageSelectNum : 0;
		videoSelectNum = size != 0 ? videoSelectNum : 0;
		updateBottomMenuLayoutVisible();
		// 是否全选
		mIsSelectAll = fileList.size() == 0 ? false : size == fileList.size() ? true : false;
		DrawableUtils.updateTopDrawable(getContext(), (TextView) bottomMenu.findViewById(R.id.tv_select_all), mIsSelectAll ? R.drawable.ic_select_all_on : R.drawable.ic_select_all_off);
		DrawableUtils.updateTopDrawable(getContext(), (TextView) bottomMenu.findViewById(R.id.tv_delete), selectSet.size() == 0 ? R.drawable.ic_delete_gray : R.drawable.ic_detele);
		((TextView) bottomMenu.findViewById(R.id.tv_select_all)).setText(mIsSelectAll ? R.string.album_fragment_select_file_down_cacel_all : R.string.comm_btn_check_all);
	}

	/**
	 * Asks for confirmation with the selected count. Confirming runs doDeleteFiles, and cancelling
	 * shows a toast.
	 */
	private void doDelete() {
		View convertView = View.inflate(context, R.layout.layout_content_center_bottom_dialog, null);
		final TextView confirmBtn = (TextView) convertView.findViewById(R.id.tv_confirm);
		final TextView cancelBtn = (TextView) convertView.findViewById(R.id.tv_cancel);
		final TextView content = (TextView) convertView.findViewById(R.id.tv_content);

		if (MultiLanguageUtils.getAppLocale(getContext()).getLanguage().toLowerCase().equals("en")) {
			content.setGravity(Gravity.LEFT);
		} else {
			content.setGravity(Gravity.CENTER);
		}
		
		bottomDialog = new BottomDialog((AbsActionbarActivity) context, convertView, true) {
			@Override
			public void onDismiss() {
				super.onDismiss();
				bottomMenu.findViewById(R.id.fl_album_file_bottom_layout_2new).setBackgroundResource(R.color.bottom_bg);
			}
		};
		bottomDialog.setOutsideTouchDismiss(true);
		bottomDialog.show();
		
		content.setText(String.format(getContext().getString(R.string.is_confirm_delete_file_tip_content), selectSet.size()));
		confirmBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bottomDialog.dismiss();
				doDeleteFiles();
			}
		});
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				VToast.makeLong(getString(R.string.title_cancel_del));
				bottomDialog.dismiss();
			}
		});
	}

	/**
	 * onStart opens the progress dialog and copies selectSet into files, so the background delete
	 * works on a fixed set.
	 */
	private void doDeleteFiles() {
		new VTask() {
			private HashSet<VBaseFile> files;

			@Override
			protected Object doBackground(Object param) {
				deleteSelectedFiles((Void) param);
				return null;
			}

			@Override
			protected void doPost(Object param) {
				updateListAfterDelete((Void) param);
			}

			@Override
			protected void onStart() {
				String des = MessageFormat.format(getString(R.string.dialog_operate_file_des), getString(R.string.dialog_operate_file_delete));
				showOperateFileDialog(des, true);
				files = new HashSet<VBaseFile>();
				files.addAll(selectSet);
			}

			protected void deleteSelectedFiles(Void param) {
				resMgr.deleteFiles(files, new VCallBack() {
					@Override
					public Object callBack(Object callbackParam) {
						int deleteProgress = (int) callbackParam;
						// Percent of files done. The callback value is taken as the count deleted
						// so far: 3 of 4 gives (3 / 4) * 100 = 75.
						int progress = (int) ((deleteProgress * 1f / files.size()) * 100);
						updateOperateFileDialog(progress, deleteProgress, files.size());
						return null;
					}
				});
			}

			protected void updateListAfterDelete(Void param) {
				dayListAdapter.notifyDataSetInvalidated();
				List<VBaseFile> downloadedList;
				// Removes each selected file from the list, plus the first equal entry in the
				// session-downloaded lists of its type.
				for (VBaseFile vBaseFile : selectSet) {
					fileList.remove(vBaseFile);
					// 文件已下载则从下载数组中移除
					downloadedList = downloadedImages.get(vBaseFile.getType());
					if (downloadedList != null && !downloadedList.isEmpty()) {
						for (VBaseFile downloadedFile : downloadedList) {
							if (downloadedFile.equals(vBaseFile)) {
								downloadedList.remove(downloadedFile);
								break;
							}
						}
					}
					downloadedList = downloadedVideos.get(vBaseFile.getType());
					if (downloadedList != null && !downloadedList.isEmpty()) {
						for (VBaseFile downloadedFile : downloadedList) {
							if (downloadedFile.equals(vBaseFile)) {
								downloadedList.remove(downloadedFile);
								break;
							}
						}
					}
				}
				// Recomputed because deleting may have removed the last type-0 file.
				AlbumListDisplay.this.isHaveUrgentFile = AlbumListDisplay.this.isHaveUrgentFile(AlbumListDisplay.this.fileList);
				
				dayListAdapter.notifyDataSetChanged();
				dismissOperateFileDialog(false);
				// Runs last because the loop above reads selectSet, which exitSelectMode clears.
				exitSelectMode();
			}
		};
	}

	/**
	 * Returns early when the set is already as large as the list. Otherwise it adds every file and
	 * recounts images and videos from zero.
	 */
	public void selectAll() {
		if (selectSet.size() == fileList.size()) {
			return;
		}
		videoSelectNum = 0;
		imageSelectNum = 0;
		for (VBaseFile file : fileList) {
			selectSet.add(file);
			if (file.isVideoFile()) {
				videoSelectNum++;
			} else {
				imageSelectNum++;
			}
		}
		AppLib.getInstance().localResMgr.notifyMessage(GlobalMsgID.ALBUM_LIST_DISPLAY_SELECT_CHANGE, selectSet.size());
		VLog.v(TAG, "selectAll;selectSet.size():" + selectSet.size());
		updateSelectNum();
		dayListAdapter.notifyDataSetChanged();
	}

	/**
	 * Does nothing on an empty selection, so no change message is sent.
	 */
	public void selectCancel() {
		if (selectSet.size() == 0) {
			return;
		}
		selectSet.clear();
		AppLib.getInstance().localResMgr.notifyMessage(GlobalMsgID.ALBUM_LIST_DISPLAY_SELECT_CHANGE, selectSet.size());
		updateSelectNum();
		dayListAdapter.notifyDataSetChanged();

	}

	/**
	 * Any file of type 0 makes this true.
	 */
	private boolean isHaveUrgentFile(List<VBaseFile> fileList2){
		boolean isHaveUrgentFile = false;
		for (VBaseFile file : fileList2) {
			int fileType = file.getType();
			if (fileType == 0) {
				isHaveUrgentFile = true;
				break;
			}
		}
		return isHaveUrgentFile;
	}
	
}
