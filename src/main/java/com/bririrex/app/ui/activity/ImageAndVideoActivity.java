package com.bririrex.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.cam.ddpplugins50pro.R;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.GlobalConfig;
import com.bririrex.app.sdk.GlobalMsgID;
import com.bririrex.app.sdk.bz.albummgr.FileDownloadListener;
import com.bririrex.app.sdk.bz.albummgr.mode.FileLoadInfo;
import com.bririrex.app.sdk.bz.albummgr.mode.VBaseFile;
import com.bririrex.app.sdk.bz.albummgr.mode.VImage;
import com.bririrex.app.sdk.bz.albummgr.mode.VVideo;
import com.bririrex.app.sdk.bz.albummgr.service.DeviceDownloadMgr;
import com.bririrex.app.sdk.bz.ddsport.service.SportUtils;
import com.bririrex.app.sdk.bz.devmgr.IDeviceStateListener;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.bz.devmgr.router.DeviceRouterService;
import com.bririrex.app.sdk.bz.livemgr.service.PlaybackMgr;
import com.bririrex.app.sdk.bz.p2p.DeviceConnectStateUtil;
import com.bririrex.app.sdk.bz.phone.bs.StorageMgr;
import com.bririrex.app.sdk.transport.constant.NetworkContast;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.ImgUtils;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.VRunnable;
import com.bririrex.app.sdk.utils.VThreadPool;
import com.bririrex.app.sdk.utils.libvlc.Util;
import com.bririrex.app.sdk.utils.video.mc.MediaHelper;
import com.bririrex.app.sdk.widget.WeakHandler;
import com.bririrex.app.ui.adapter.DDPaiFragmentStatePageAdapter;
import com.bririrex.app.ui.fragment.LocalPlayerFragment;
import com.bririrex.app.ui.fragment.PhotoViewFragment;
import com.bririrex.app.ui.player.DownloadImageController;
import com.bririrex.app.ui.util.DisplayUtils;
import com.bririrex.app.ui.util.DrawableUtils;
import com.bririrex.app.ui.util.PermissionXUtils;
import com.bririrex.app.ui.util.ShareUtils;
import com.bririrex.app.ui.util.VToast;
import com.bririrex.app.ui.util.p2p.P2PManager;
import com.bririrex.app.ui.util.statusbar.StatusBarCompat;
import com.bririrex.app.ui.widget.dialog.BottomDialog;
import com.bririrex.app.ui.widget.dialog.WaitingDialog;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Handles its own button clicks, and implements IDeviceStateListener so a device disconnect can
 * close the screen; msgArrival receives the keyed notifications registered in initListener.
 */
public class ImageAndVideoActivity extends AbsActionbarActivity implements View.OnClickListener, IDeviceStateListener {

    private static final String	TAG = "ImageAndVideoActivity";

    /**
     * Intent extra holding the start index into the path list; initData finishes the activity when
     * the index is not below the list size.
     */
    public static final String KEY_DOWNLOAD_IMAGE_POSITION = "key_download_image_position";

    /**
     * When true, isImageDownloaded reports every path as downloaded, and a device disconnect does
     * not close the screen.
     */
    public static final String KEY_IS_FROM_LOCAL_ALBUM = "key_is_from_local_album";
    /**
     * When true, the delete slot stays visible for files not on disk, and isImageDownloaded
     * accepts any file that exists even without a finished DAO record.
     */
    public static final String KEY_IS_FROM_ALARM = "key_is_from_alarm";
    public static final String KEY_IS_FROM_COLLECTOINS = "key_from_collections";
    public static final String KEY_KEY_CLOUD_ALBUM_ID = "key_cloud_album_id";
    /**
     * When set, loadImageFilePath takes cloudAlbumId from the DAO record of each file, and
     * downImage marks images with type 7 and an urgent flag.
     */
    public static final String KEY_IS_TYPE_CLOUD_ALBUM = "key_is_type_cloud_album";

    /**
     * Message codes handled by mUiHandler; each case first removes any queued copies of its own
     * code, so a burst of events collapses into one UI update.
     */
    private static final int MSG_DOWNLOAD_FINISH_DISMISS_DIALOG    = 0X04;
    private static final int MSG_DOWNLOAD_FINISH_UPDATE_VIEWS      = 0X02;
    private static final int MSG_DOWNLOAD_CANCEL_DISMISS_DIALOG    = 0X08;
    private static final int MSG_DOWNLOAD_PROGRESS_UPDATE          = 0X10;

    public ImageView ivCaptureImgImageAndVideo;
    public View         mBtnDownloadImage;
    private TextView    mBtnShareImage;
    private ImageView   mBtnImageDelete;
    public  ViewGroup mTitleBarLayout;
    private ViewGroup   mDownloadImageButtonLayout;
    private View        mBtnBack;
    private TextView    mTvDownloadImageTitle;

    /**
     * Pager holding one fragment per path; its adapter shares mFragmentList, so removing an entry
     * there removes a page.
     */
    private ViewPager   rvDownloadImage;
    private WaitingDialog waitingDialog;

    //下载进度加载页
    private BottomDialog bottomDialogDownload;
    private TextView tvDownloadBottomTitle;
    private TextView tvDownloadBottomProgress;
    private ProgressBar pbDownloadBottom;
    private View tvDownloadBottomCancel;

    /**
     * Same list object the adapter holds; removeAndShowNext removes from it through the adapter's
     * fragmentList at the same index as the path.
     */
    private List<Fragment> mFragmentList;
    /**
     * Toggled by modeChange; true hides the title bar and bottom controls.
     */
    public boolean      isFullScreenMode;

    public  boolean     isCloudAlbum;//是否为云相册
    public  long        cloudAlbumId;
    private boolean     isFromAlarm;
    private boolean     isFromLive;
    private boolean     isFromLocalAlbum;

    /**
     * Paths shown by the pager, indexed in step with mFragmentList and, in playback mode, with
     * vbasefileList; removeAndShowNext keeps all three aligned when a file is deleted.
     */
    private List<String>    mDownloadImages = new ArrayList<>();
    /**当前图片索引,从0开始*/
    private int             mCurrentImagePosition;
    /**当前图片路径*/
    public String          mCurrentVBaseFilePath;
    /**
     * Record for the current path, from the image DAO, then the video DAO, or from vbasefileList
     * in playback mode; many methods dereference it without a null check, so initData finishes the
     * activity when it cannot be resolved.
     */
    private VBaseFile mCurrentVBaseFile;
    /**
     * File of the latest manual download; once set, every download callback for a different local
     * path is ignored.
     */
    private VBaseFile downloadFile;
    /**
     * Maps a pager position to the local path of an image known to be downloaded; filled in
     * initData and onFinish.
     */
    private SparseArray<String> mDownloadedImageMap = new SparseArray<>();
    /**
     * True from a manual download start until its finish, error or cancel callback; only while it
     * is set do progress and dismiss messages reach the dialog.
     */
    private boolean         mIsManualDownload;
    /**
     * Device captured from the P2PManager singleton in initData; may be null, so download and
     * auto-download paths check it first.
     */
    private Device mDevice;
    public boolean isAutoPlayed = false;
    public String        title;
    private TextView        tvFileName;
    private TextView        tvFileSize;
    private TextView tvFileDuration;
    private TextView        tvFilePath;
    private TextView        tvDelete;
    private TextView        tvCollect;
    private DDPaiFragmentStatePageAdapter ddPaiFragmentPageAdapter;
    public PopupWindow popupWindowFileInfo;
    private PopupWindow popupWindowDelete;

    private PopupWindow mMorePopupWindow;
    /**
     * Set by the "play_back_list" extra; items then come from the device playback files, and every
     * page is a LocalPlayerFragment.
     */
    private boolean isPlayBackList;
    /**
     * Device playback files, sorted and trimmed in initData to those whose local URL is in the
     * path list.
     */
    public List<VBaseFile> vbasefileList;
    /**
     * Passed unchanged to every LocalPlayerFragment under the same key.
     */
    private long fileListKey;

    /**
     * Weakly bound handler; download listener callbacks post here so dialog and view updates run
     * on the UI thread.
     */
    private WeakHandler<ImageAndVideoActivity> mUiHandler = new WeakHandler<ImageAndVideoActivity>(this) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DOWNLOAD_FINISH_UPDATE_VIEWS:
                    mUiHandler.removeMessages(MSG_DOWNLOAD_FINISH_UPDATE_VIEWS);
                    updateDownloadedViews(true);
                    break;
                case MSG_DOWNLOAD_FINISH_DISMISS_DIALOG:
                    mUiHandler.removeMessages(MSG_DOWNLOAD_FINISH_DISMISS_DIALOG);
                    // Forces the bar to 100 before finishDownload dismisses the dialog, since the
                    // last progress callback may report less.
                    updateDownloadImageDialog(100);
                    finishDownload();
                    break;
                case MSG_DOWNLOAD_CANCEL_DISMISS_DIALOG:
                    mUiHandler.removeMessages(MSG_DOWNLOAD_CANCEL_DISMISS_DIALOG);
                    dismissDialog();
                    break;
                case MSG_DOWNLOAD_PROGRESS_UPDATE:
                    // Only the newest progress value is shown, so older queued updates are
                    // dropped.
                    mUiHandler.removeMessages(MSG_DOWNLOAD_PROGRESS_UPDATE);
                    int progress = msg.arg1;
                    updateDownloadImageDialog(progress);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_download_image);

        // initViews must run first because initData sets visibility and the adapter on the views
        // it finds; listeners are registered last, after the path list and current file exist.
        initViews(savedInstanceState);
        initData();
        initListener();

        // Same superclass call that onScreenOrientationChanged and the back key make with false as
        // the first argument.
        enableAutoGrivate(true, false);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The home arrow finishes the activity and still passes the item to the superclass.
        if (itemId == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        if (popupWindowFileInfo != null && popupWindowFileInfo.isShowing()) {
            popupWindowFileInfo.dismiss();
        }
        if (popupWindowDelete != null && popupWindowDelete.isShowing()) {
            popupWindowDelete.dismiss();
        }
        dismissDialog();
        super.onDestroy();
        if (mUiHandler != null) {
            mUiHandler.destroy();
            mUiHandler = null;
        }
        if (mDownloadedImageMap != null) {
            mDownloadedImageMap.clear();
            mDownloadedImageMap = null;

        }
        // Runs on a worker thread, so the device auto-download and thumbnail tasks resume after
        // the activity is gone.
        restoreAutoDown();
        // Each unregister call matches a registration made in initListener.
        DeviceConnectStateUtil.getInstance().unRegisterDeviceStateListener(this);
        AppLib.getInstance().devMgr.unRegisterDeviceStateListener(this);
        AppLib.getInstance().alarmMgr.unRegister(this);
        AppLib.getInstance().localResMgr.unRegister(this);
        AppLib.getInstance().localResMgr.downMgr.unRegisterListener(mFileDownloadListener);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Popups are sized by orientation, so each one that is showing is dismissed and rebuilt
        // with the new screen size.
        super.onConfigurationChanged(newConfig);
        dismissMorePopupWindow();
        if (popupWindowFileInfo != null && popupWindowFileInfo.isShowing()) {
            popupWindowFileInfo.dismiss();
            // In landscape, while the current video page shows its data analysis, the info popup
            // stays closed instead of being rebuilt.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Fragment fragment = mFragmentList.get(rvDownloadImage.getCurrentItem());
                if (fragment instanceof LocalPlayerFragment && ((LocalPlayerFragment) fragment).isStartAnlyData) {//如果正在显示数据分析
                    return;
                }
            }
            showPopupWindowFileInfo();
        }
        if (popupWindowDelete != null && popupWindowDelete.isShowing()) {
            popupWindowDelete.dismiss();
            // delete() builds a new confirmation popup at the width for the new orientation.
            delete();
        }
        if (bottomDialogDownload != null && bottomDialogDownload.isShowing()) {
            bottomDialogDownload.dismiss();
            // A fresh dialog is created; progress resumes on it with the next progress message.
            showDownloadImageDialog();
        }
    }

    private void initViews(Bundle savedInstanceState) {
        // Colours the status bar to match the translucent title bar over the media.
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.black_60));
        mTitleBarLayout = (ViewGroup) findViewById(R.id.rl_title_bar_layout);
        mBtnBack = findViewById(R.id.title_back);
        mTvDownloadImageTitle = (TextView) findViewById(R.id.tv_title);
        mBtnImageDelete = (ImageView)findViewById(R.id.btn_delete);
        rvDownloadImage = (ViewPager) findViewById(R.id.rv_download_image);
        ivCaptureImgImageAndVideo = (ImageView) findViewById(R.id.iv_capture_img_image_and_video);
        mDownloadImageButtonLayout = (ViewGroup) findViewById(R.id.rl_download_image_button_layout);
        mBtnDownloadImage = findViewById(R.id.btn_download_image);
        mBtnShareImage = (TextView) findViewById(R.id.btn_share_image);
        tvDelete = (TextView) findViewById(R.id.tv_delete);
        tvCollect = (TextView) findViewById(R.id.tv_collect);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void initData() {
        // Called with false so the screen is not held on while browsing.
        DisplayUtils.keepScreenOn(this, false);

        isFromLocalAlbum = getIntent().getBooleanExtra(KEY_IS_FROM_LOCAL_ALBUM, false);
        isFromAlarm = getIntent().getBooleanExtra(KEY_IS_FROM_ALARM, false);
        isCloudAlbum = getIntent().getBooleanExtra(KEY_IS_TYPE_CLOUD_ALBUM, false);
        cloudAlbumId = getIntent().getLongExtra(KEY_KEY_CLOUD_ALBUM_ID, 0);
        mDevice = P2PManager.getInstance().device;
        isPlayBackList = getIntent().getBooleanExtra("play_back_list", false);
        isFromLive = getIntent().getBooleanExtra("is_from_live", false);
        fileListKey = getIntent().getLongExtra("file_list_key", 0);
        VLog.v(TAG, "isFromAlarm = " + isFromAlarm);

        // In playback mode the device playback file list is copied and sorted by VBaseFile's own
        // ordering before it is trimmed below.
        if(isPlayBackList){
            vbasefileList = new ArrayList<>();
            vbasefileList.addAll(AppLib.getInstance().liveMgr.getDevPlaybackFiles(mDevice, 0, true));
            Collections.sort(vbasefileList);
        }

        mBtnImageDelete.setVisibility(View.GONE);
        // Paths come from a shared array that the caller fills before starting this activity; an
        // empty array finishes the screen at once.
        for (String url : AppLib.getInstance().liveMgr.imageUrls) {
            mDownloadImages.add(url);
        }
        if (mDownloadImages == null || mDownloadImages.size() == 0) {
            VLog.v(TAG, "download images is null or empty");
            finish();
            return;
        }
        if(vbasefileList != null) {
            VLog.i(TAG, "1 vbasefileList.size:" + vbasefileList.size() + "  mDownloadImages.size:" + mDownloadImages.size());
            // A playback launch with no device files has nothing to show and closes.
            if(isPlayBackList && vbasefileList.isEmpty()){
                finish();
                return;
            }

            // Trimming only happens when there are more playback files than paths. Example: 5
            // playback files and 3 paths, and the 2 files whose getLocalUrl is not among the paths
            // are removed, leaving 3; with equal or fewer files the list is left as is.
            if (vbasefileList.size()>mDownloadImages.size()) {
                Iterator iterator=vbasefileList.iterator();
                while (iterator.hasNext()) {
                    VBaseFile vbaseFile= (VBaseFile) iterator.next();
                    if (!mDownloadImages.contains(vbaseFile.getLocalUrl())) {
                        iterator.remove();
                    }
                }

            }
            VLog.i(TAG, "2 vbasefileList.size:" + vbasefileList.size() + "  mDownloadImages.size:" + mDownloadImages.size());
        }
        // Start index from the intent, default 0; a value past the end finishes the activity.
        mCurrentImagePosition = getIntent().getIntExtra(KEY_DOWNLOAD_IMAGE_POSITION, 0);
        if (mCurrentImagePosition >= mDownloadImages.size()) {
            VLog.i(TAG, "position is = " + mCurrentImagePosition + ", length = " + mDownloadImages.size());
            finish();
            return;
        }

        mCurrentVBaseFilePath = mDownloadImages.get(mCurrentImagePosition);
        mCurrentVBaseFile = AppLib.getInstance().localResMgr.imageDao.queryByFilePath(mCurrentVBaseFilePath);
        // loadImageFilePath re-reads the path from mCurrentImagePosition and also searches the
        // video DAO and the playback list, overwriting the two lines above.
        loadImageFilePath();

        if (mCurrentVBaseFile == null) {
            //当前文件信息为空，直接显示下一个
            if(mDownloadImages.size() > mCurrentImagePosition+1){
                mCurrentVBaseFilePath = mDownloadImages.get(mCurrentImagePosition+1);
                mCurrentVBaseFile = AppLib.getInstance().localResMgr.imageDao.queryByFilePath(mCurrentVBaseFilePath);
                loadImageFilePath();
            }
            //下一个也为空,没有可显示的数据，直接退出当前页面
            if (mCurrentVBaseFile == null) {
                VLog.v(TAG, "mCurrentVBaseFile is null");
                finish();
                return;
            }
        }
        // isAutoPlayed is set only for images.
        if (mCurrentVBaseFile instanceof  VImage) {
            isAutoPlayed = true;
        }

        // With device auto-download on, a current file that is not fully downloaded has its
        // partial local copy deleted; the delete result is only logged.
        if (mDevice != null && mDevice.isAutoDown) {
            if(mCurrentVBaseFile == null || !mCurrentVBaseFile.getIsDownFinish()){
                VLog.v(TAG, "current is auto down, image non down finish, path = " + mCurrentVBaseFilePath + ",delete result = " + FileUtils.deleteFile(mCurrentVBaseFilePath));
            }
        }

        // Seeds the downloaded map for the starting position so it matches the file on screen.
        if(isImageDownloaded(mCurrentVBaseFilePath)){
            getDownloadedMap().put(mCurrentImagePosition, mCurrentVBaseFilePath);
        }
        // Must follow the null check above because updateTitle reads the create time and name of
        // mCurrentVBaseFile.
        updateTitle(Configuration.ORIENTATION_PORTRAIT);
        mFragmentList = new ArrayList<>();
        // A path becomes a photo page only when the video DAO has no record for it and the launch
        // is not a playback list; every other path becomes a player page. Each page gets a
        // one-element extra array with position 0.
        for (int i = 0; i < mDownloadImages.size(); i++) {
            String photo = mDownloadImages.get(i);
            VVideo video = AppLib.getInstance().localResMgr.videoDao.queryByFilePath(photo);
            if (video == null && !isPlayBackList) {
                PhotoViewFragment fragment = new PhotoViewFragment();
                Bundle bundle = new Bundle();
                bundle.putStringArray("extra", new String[]{photo});
                bundle.putInt("position", 0);
                fragment.setArguments(bundle);
                mFragmentList.add(fragment);
            } else {
                LocalPlayerFragment fragment = new LocalPlayerFragment();
                Bundle bundle = new Bundle();

                bundle.putStringArray("extra", new String[]{photo});
                bundle.putInt("position", 0);
                bundle.putLong("file_list_key", fileListKey);
                // In playback mode page i also receives vbasefileList entry i; the loop stops at
                // the first index past that list, so there can be fewer pages than paths. Example:
                // 4 paths and 3 playback files give 3 pages.
                if(isPlayBackList){
                    if(i > vbasefileList.size()-1) {
                        VLog.e(TAG,"i>vbasefileList.size()-1");
                        break;
                    }
                    bundle.putSerializable("vbase_file", vbasefileList.get(i));
                    bundle.putBoolean("is_special_cam", isPlayBackList);
                }

                fragment.setArguments(bundle);
                mFragmentList.add(fragment);
            }
        }
        ddPaiFragmentPageAdapter = new DDPaiFragmentStatePageAdapter(getSupportFragmentManager(), mFragmentList);
        rvDownloadImage.setAdapter(ddPaiFragmentPageAdapter);
        rvDownloadImage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Ignores pages past the end of the path list, which can appear right after a
                // delete.
                if(position >= mDownloadImages.size()) return;
                // The direction picks onNext or onLast, each of which moves the position by one
                // and reloads the file; the position is then set to the selected page.
                if (ImageAndVideoActivity.this.mCurrentImagePosition != position) {
                    if (position > ImageAndVideoActivity.this.mCurrentImagePosition) {
                        mOnDownloadImageOsdControlListener.onNext();
                    } else {
                        mOnDownloadImageOsdControlListener.onLast();
                    }
                }
                ImageAndVideoActivity.this.mCurrentImagePosition = position;
                AppLib.getInstance().videoMgr.notifyMessage(GlobalMsgID.TAB_CHANGE_LOCAL_PLAY_CHANGE, null);
                // Refreshes the info popup text; it does nothing until showPopupWindowFileInfo has
                // inflated its views once.
                ImageAndVideoActivity.this.updateFileInfoViews();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The start page is set after the adapter; an offscreen limit of 1 keeps one neighbour on
        // each side alive.
        rvDownloadImage.setCurrentItem(mCurrentImagePosition);
        rvDownloadImage.setOffscreenPageLimit(1);
    }
    /**
     * isFromBattery adds the full-screen window flag and false clears it; in landscape the bottom
     * controls are always hidden, while in portrait the bottom background is shown only for a
     * fully downloaded file.
     */
    public void setTitleAndBottomLayoutVisibility(int visibility, boolean isFromBattery) {
        if(isFromBattery){
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }else {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        mTitleBarLayout.setVisibility(visibility);
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if(isLandscape){
            mDownloadImageButtonLayout.setVisibility(View.GONE);
            findViewById(R.id.fl_bottom_bg).setVisibility(View.GONE);
        }else {
            findViewById(R.id.fl_bottom_bg).setVisibility(mCurrentVBaseFile.getIsDownFinish() ? visibility : View.GONE);
            mDownloadImageButtonLayout.setVisibility(visibility);
        }
    }

    /**
     * Resolves the current record in order: image DAO, then video DAO; in a cloud album the image
     * or video record replaces it and provides cloudAlbumId; in playback mode the list entry at
     * the same index wins when the index is in range. It ends by refreshing the buttons for the
     * new file.
     */
    private void loadImageFilePath() {
        mCurrentVBaseFilePath = mDownloadImages.get(mCurrentImagePosition);
        VLog.v(TAG, "mCurrentImagePosition:" + mCurrentImagePosition + ",mCurrentImageFile:" + mCurrentVBaseFilePath);
        mCurrentVBaseFile = AppLib.getInstance().localResMgr.imageDao.queryByFilePath(mCurrentVBaseFilePath);
        if (mCurrentVBaseFile == null) {
            mCurrentVBaseFile = AppLib.getInstance().localResMgr.videoDao.queryByFilePath(mCurrentVBaseFilePath);
        }
        if (isCloudAlbum) {
            VImage pImage = AppLib.getInstance().localResMgr.imageDao.queryByFilePath(mCurrentVBaseFilePath);
            if(pImage != null){
                cloudAlbumId = pImage.getCloudAlbumId();
                mCurrentVBaseFile = pImage;
            } else {
                // In a cloud album a path with no image record is expected to have a video record.
                VVideo pvideo = AppLib.getInstance().localResMgr.videoDao.queryByFilePath(mCurrentVBaseFilePath);
                cloudAlbumId = pvideo.getCloudAlbumId();
                mCurrentVBaseFile = pvideo;
            }
        }
        if (isPlayBackList) {
            if(vbasefileList.size() >0 && mCurrentImagePosition<vbasefileList.size()) {
                mCurrentVBaseFile = vbasefileList.get(mCurrentImagePosition);
            }
        }
        updateDownloadedViews();
    }

    /**
     * All button clicks go to onClick; the listener registrations here are undone in onDestroy.
     */
    private void initListener() {
        mBtnBack.setOnClickListener(this);
        mBtnImageDelete.setOnClickListener(this);
        mBtnDownloadImage.setOnClickListener(this);
        mBtnShareImage.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        tvCollect.setOnClickListener(this);
        ivCaptureImgImageAndVideo.setOnClickListener(this);

        AppLib.getInstance().devMgr.registerDeviceStateListener(this);
        DeviceConnectStateUtil.getInstance().registerDeviceStateListener(this);
        AppLib.getInstance().localResMgr.downMgr.registerListener(mFileDownloadListener);
        // Keys 198401, 198402 and the alarm key 327937 are handled in msgArrival; any other key
        // goes only to the superclass.
        AppLib.getInstance().localResMgr.register(GlobalMsgID.SNAPSHOT_VISIBLE, this);
        AppLib.getInstance().localResMgr.register(GlobalMsgID.RESOURCE_REMOTE_DELETE_SUCCESS, this);
        AppLib.getInstance().localResMgr.register(GlobalMsgID.RESOURCE_REMOTE_DELETE_FAILED, this);
        AppLib.getInstance().alarmMgr.register(GlobalMsgID.SD_DEVICE_NOTFOUND_ALARM, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_download_image:
                download();
                break;
            case R.id.btn_share_image:
                // The share type follows the record type; a record of any other type shares
                // nothing.
                if (mCurrentVBaseFile instanceof VImage) {
                    shareImage();
                } else if (mCurrentVBaseFile instanceof VVideo) {
                    shareVideo();
                }
                break;
            case R.id.tv_delete:
                // Changes the bottom bar background while the confirmation is open; the cancel
                // button sets it back.
                findViewById(R.id.fl_bottom_bg).setBackgroundResource(R.color.color_fl_bottom_bg);
                delete();
                break;
            case R.id.tv_collect:
                // Toggles the favourite flag in memory first, then the typed collect method writes
                // the whole record through its DAO.
                mCurrentVBaseFile.setIsFave(!mCurrentVBaseFile.getIsFave());
                if (mCurrentVBaseFile instanceof VImage) {
                    collectImage();
                } else if (mCurrentVBaseFile instanceof VVideo) {
                    collectVideo();
                }
                // Re-reads the path from the record so later deletes and downloads use its local
                // URL.
                mCurrentVBaseFilePath = mCurrentVBaseFile.getLocalUrl();
                if(!mCurrentVBaseFile.getIsFave()){
                    cancelFaveRemoveAndShowNext();
                }
                updateDownloadedViews();
                // Key 143401 is sent only for live or playback launches; key 197892 is always sent
                // after a favourite change.
                if(isFromLive||isPlayBackList) {
                    AppLib.getInstance().localResMgr.notifyMessage(143401, mCurrentVBaseFile);
                }
                AppLib.getInstance().localResMgr.notifyMessage(GlobalMsgID.RESOURCE_WAIT_DOWNLOAD_FILE_CHANGE, null);
                break;
            case R.id.iv_capture_img_image_and_video:
                // The capture thumbnail's tag holds a URL; a new instance of this activity opens
                // on just that URL, replacing the shared imageUrls array.
                String url = (String) v.getTag();
                Intent intent = new Intent(getContext(), ImageAndVideoActivity.class);
                AppLib.getInstance().liveMgr.imageUrls = new String[]{url};
                intent.putExtra(KEY_DOWNLOAD_IMAGE_POSITION, 0);

                startActivity(intent);
                break;
            case R.id.title_back:
                finish();
                break;
            case R.id.btn_delete:
                // The top-right button toggles the info popup for a downloaded file and starts a
                // download otherwise, matching the icon chosen in updateDownloadedViews.
                if (mCurrentVBaseFile.getIsDownFinish()) {
                    if(popupWindowFileInfo != null && popupWindowFileInfo.isShowing()){
                        popupWindowFileInfo.dismiss();
                    } else {
                        showPopupWindowFileInfo();
                    }
                } else {
                    download();
                }
                break;
        }
    }

    private void cancelFaveRemoveAndShowNext(){
    }

    @SuppressLint("SetTextI18n")
    private void updateFileInfoViews(){
        if(tvFileName == null) return;
        tvFileName.setText(mCurrentVBaseFile.getName());
        int fileHeight = 0,fileWidth = 0;
        if(mCurrentVBaseFile instanceof VVideo){
            Uri mCurrentPath = Uri.parse("file://" + mCurrentVBaseFile.getLocalUrl());

            // 获取视频的宽和高
            fileWidth = MediaHelper.GetWidth(mCurrentPath);
            fileHeight = MediaHelper.GetHeight(mCurrentPath);

            tvFileDuration.setVisibility(View.VISIBLE);
            tvFileDuration.setText(getResources().getString(R.string.duration) + TimeUtils.generateDuration(((VVideo) mCurrentVBaseFile).duration));
        } else {
            Bitmap bitmap = BitmapFactory.decodeFile(mCurrentVBaseFile.getLocalUrl());
            if(bitmap ==null) return;
            fileWidth = bitmap.getWidth();
            fileHeight = bitmap.getHeight();

            tvFileDuration.setVisibility(View.GONE);
        }
        tvFileSize.setText(fileWidth + "x" + fileHeight + "  " + FileUtils.showFileSize(mCurrentVBaseFile.getFileSize()));
        // The storage root prefix of the path is replaced by the localized internal storage label.
        tvFilePath.setText(getResources().getString(R.string.file_path) + mCurrentVBaseFile.getLocalUrl().replace(StorageMgr.SDCARD_ROOT_PATH, getString(R.string.internal_storage)));
    }

    /**
     * Builds a new info popup on each call: width is the display height in landscape and the
     * display width in portrait, centred horizontally on the real screen width. Example: real
     * width 2340 and popup width 1080 give offsetX (2340 - 1080) / 2 = 630.
     */
    private void showPopupWindowFileInfo() {
        View containerView = View.inflate(this, R.layout.popupwindow_video_and_image_info_tips, null);
        tvFileName = (TextView) containerView.findViewById(R.id.tv_file_name);
        tvFileSize = (TextView) containerView.findViewById(R.id.tv_file_size);
        tvFileDuration = (TextView) containerView.findViewById(R.id.tv_file_duration);
        tvFilePath = (TextView) containerView.findViewById(R.id.tv_file_path);
        updateFileInfoViews();

        int width;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            width = DisplayUtils.getDisplaySize(this).heightPixels;
        } else {
            width = DisplayUtils.getDisplaySize(this).widthPixels;
        }

        int[] location = new int[2];
        mTvDownloadImageTitle.getLocationOnScreen(location);
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();

        //判断android版本
        if (Util.isJelly_Bean_Mr1OrLater()) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display realDisplay = wm.getDefaultDisplay();
            Point outSize = new Point();
            realDisplay.getRealSize(outSize);
            realDisplayMetrics.widthPixels = outSize.x;
            realDisplayMetrics.heightPixels = outSize.y;
        } else {
            realDisplayMetrics = getResources().getDisplayMetrics();
        }

        int offsetX = (realDisplayMetrics.widthPixels - width) / 2;
        int offsetY = location[1];

        popupWindowFileInfo = new PopupWindow(containerView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // PopupWindow soft keyboard compatible
        popupWindowFileInfo.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindowFileInfo.setBackgroundDrawable(new BitmapDrawable());
        popupWindowFileInfo.setOutsideTouchable(false);
        // Not touchable or focusable, so the popup takes no touch events and is closed by the
        // top-right button, modeChange or page changes.
        popupWindowFileInfo.setTouchable(false);
        popupWindowFileInfo.setFocusable(false);
        popupWindowFileInfo.update();
        popupWindowFileInfo.setAnimationStyle(android.R.style.Animation_Dialog);

        // Placed just below the title bar: the title's screen y plus the bar height plus 2 dp.
        popupWindowFileInfo.showAtLocation(mTitleBarLayout, Gravity.NO_GRAVITY, offsetX, offsetY + mTitleBarLayout.getHeight() + DisplayUtils.dip2px(getContext(), 2.0f));
    }

    private void collectVideo() {
        // Persists the favourite flag already toggled in onClick.
        AppLib.getInstance().localResMgr.videoDao.update((VVideo) mCurrentVBaseFile);

    }

    private void collectImage() {
        // Persists the favourite flag already toggled in onClick.
        AppLib.getInstance().localResMgr.imageDao.update((VImage) mCurrentVBaseFile);

    }

    /**
     * A create time of 0 or less falls back to a time parsed from the file name without its
     * extension.
     */
    private void updateTitle(int orientation) {
        long time = mCurrentVBaseFile.getCreateTime();
        if (time <= 0) {
            time = SportUtils.getVideoCreateTimeByName(SportUtils.getVideoNameNoExByPath(mCurrentVBaseFile.getName()));
        }
        title = TimeUtils.formatTimeDesc(time);
        mTvDownloadImageTitle.setText(title);
    }


    /**
     * Shows a bottom confirmation popup and dims the window to 0.6; the anonymous dismiss override
     * restores alpha 1, so every close path, including outside touches, undims the window.
     */
    private void delete() {
        View view = View.inflate(this, R.layout.layout_content_center_bottom_dialog, null);
        TextView tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);

        int width = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? DisplayUtils.getDisplaySize(this).heightPixels : DisplayUtils.getDisplaySize(this).widthPixels;

        // Dismiss the previous dialog
        if (popupWindowDelete != null && popupWindowDelete.isShowing())
            popupWindowDelete.dismiss();

        tvContent.setGravity(Gravity.CENTER);

        // Mask background
        popupWindowDelete = new PopupWindow(view, width, ViewGroup.LayoutParams.MATCH_PARENT) {
            @Override
            public void dismiss() {
                setBackgroundAlpha(1f);
                super.dismiss();
            }
        };

        // PopupWindow soft keyboard compatible
        popupWindowDelete.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindowDelete.setBackgroundDrawable(new BitmapDrawable());
        popupWindowDelete.setOutsideTouchable(true);
        popupWindowDelete.setFocusable(true);
        popupWindowDelete.update();
        popupWindowDelete.setAnimationStyle(R.style.widget_dialog_bottom_style);

        // Adjust width of popupwindow
        DisplayUtils.updateBottomDialogWidth(view, this);

        popupWindowDelete.showAtLocation(tvDelete, Gravity.BOTTOM, 0, 0);
        tvContent.setText(getContext().getString(R.string.album_con_confirm_delete_file));

        // onclick
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowDelete.dismiss();
                // Deletion is chosen by the record type and done by path; a failed delete, or a
                // record of any other type, shows the failure toast.
                if (mCurrentVBaseFile instanceof VImage && AppLib.getInstance().localResMgr.delteImageFileByPath(mCurrentVBaseFilePath)) {
                    deleteSuccess(mCurrentVBaseFile);
                } else if (mCurrentVBaseFile instanceof VVideo && AppLib.getInstance().localResMgr.delteVideoFileByPath(mCurrentVBaseFilePath)) {
                    deleteSuccess(mCurrentVBaseFile);
                } else {
                    VToast.makeShort(R.string.comm_file_del_failed);
                }
            }
		});

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the bottom bar colour that onClick changed before opening the popup.
                findViewById(R.id.fl_bottom_bg).setBackgroundResource(R.color.color_262626);
                popupWindowDelete.dismiss();
            }
        });
        setBackgroundAlpha(0.6f);
    }


    /**
     * set bg alpha
     *
     * @param bgAlpha
     */
    private void setBackgroundAlpha(float bgAlpha) {
        // Changes the whole window's alpha; the dim-behind flag is added on every call, including
        // the restore to 1.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        //设置背景图片 透明度可调
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.alpha = bgAlpha;
        this.getWindow().setAttributes(lp);
    }

    /**
     * A negative position means nothing is selected, so it returns. When the info popup is open
     * the delete only closes it, with no notification or toast; otherwise keys 196611 and 143401
     * are sent with the deleted file.
     */
    private void deleteSuccess(VBaseFile vBaseFile) {
        if(mCurrentImagePosition < 0) return;
        removeAndShowNext();
        if(popupWindowFileInfo != null && popupWindowFileInfo.isShowing()){
            popupWindowFileInfo.dismiss();
        } else {
            AppLib.getInstance().localResMgr.notifyMessage(GlobalMsgID.ALBUM_LOCAL_FILE_NUMBER_CHANGE, vBaseFile);
            AppLib.getInstance().localResMgr.notifyMessage(143401, vBaseFile);
            VToast.makeShort(R.string.album_msg_all_file_deleted);
        }
    }

    /**
     * Removes the path, the playback entry and the page at the same index, then steps back one so
     * onNext lands on the item that slid into the removed slot. Example: delete index 2 of 5,
     * position becomes 1, and onNext moves it to 2, the old index 3; delete index 4 of 5, position
     * 3, onNext clamps it to 3; deleting the only item leaves an empty list and onNext finishes.
     */
    private void removeAndShowNext(){
        mDownloadImages.remove(mCurrentImagePosition);
        if(isPlayBackList) {
            vbasefileList.remove(mCurrentVBaseFile);
        }
        ddPaiFragmentPageAdapter.fragmentList.remove(mCurrentImagePosition);
        mCurrentImagePosition--;
        mOnDownloadImageOsdControlListener.onNext();
        ddPaiFragmentPageAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean msgArrival(int key, Object value) {
        switch (key) {
            case GlobalMsgID.RESOURCE_REMOTE_DELETE_SUCCESS:
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if (waitingDialog != null) {
                            waitingDialog.dismiss();
                        }
                        // Key 198401 is treated as a completed delete of the current file.
                        deleteSuccess(mCurrentVBaseFile);
                    }
                });
                break;
            case GlobalMsgID.RESOURCE_REMOTE_DELETE_FAILED:
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if (waitingDialog != null) {
                            waitingDialog.dismiss();
                        }
                    }
                });
                break;
            case GlobalMsgID.SD_DEVICE_NOTFOUND_ALARM:
                // Key 327937 always closes the screen; the device exception toast shows first when
                // the SD card stats are not OK.
                if (mDevice != null && !mDevice.isSdcardStatsOK()) {
                    VToast.makeShort(R.string.dialog_device_exception_title);
                }
                finish();
                break;
        }
        return super.msgArrival(key, value);
    }

    @Override
    public void connected(Device device) {
    }

    /**
     * A disconnect always toasts and closes the screen, except for local album launches whose
     * files are already on the phone.
     */
    @Override
    public void disconnected(Device device) {
        VToast.makeLong(R.string.device_msg_disconncet2);
        if(!isFromLocalAlbum) {
            finish();
        }
    }

    /**
     * Moves the current item one step and keeps the shared current-item state in sync; used by the
     * pager and by removeAndShowNext.
     */
    private DownloadImageController.OnDownloadImageOsdControlListener mOnDownloadImageOsdControlListener = new DownloadImageController.OnDownloadImageOsdControlListener() {
        @Override
        public void onDownload() {
            download();
        }

        @Override
        public void onShare() {
            shareImage();
        }

        @Override
        public void onLast() {
            int currentOrientation = getResources().getConfiguration().orientation;

            // Steps back one and clamps at 0, so onLast on the first item reloads it.
            mCurrentImagePosition--;
            if (mCurrentImagePosition < 0) {
                mCurrentImagePosition = 0;
            }
            loadImageFilePath();
            // A file on disk refreshes the image buttons without rebuilding pages; a missing one
            // closes the info popup.
            if (mCurrentVBaseFile != null && new File(mCurrentVBaseFile.getLocalUrl()).exists()) {
                updateDownloadedViews(false);
            } else {
                if(popupWindowFileInfo != null && popupWindowFileInfo.isShowing()){
                    popupWindowFileInfo.dismiss();
                }
            }
            updateTitle(currentOrientation);
        }

        @Override
        public void onNext() {
            // An empty list, such as after deleting the last item, closes the screen.
            if(mDownloadImages.size()==0) {
                finish();
                return;
            }
            int currentOrientation = getResources().getConfiguration().orientation;

            // Steps forward one and clamps at the last index. Example: 3 items at position 2 stay
            // at 2.
            mCurrentImagePosition++;
            if (mCurrentImagePosition >= mDownloadImages.size()) {
                mCurrentImagePosition = mDownloadImages.size() - 1;
            }

            loadImageFilePath();
            if (mCurrentVBaseFile != null && new File(mCurrentVBaseFile.getLocalUrl()).exists()) {
                updateDownloadedViews(false);
            } else {
                if(popupWindowFileInfo != null && popupWindowFileInfo.isShowing()){
                    popupWindowFileInfo.dismiss();
                }
            }
            updateTitle(currentOrientation);
        }

        @Override
        public void onScreenOrientationChanged(int orientation) {
            enableAutoGrivate(false, orientation == Configuration.ORIENTATION_LANDSCAPE);
        }

        @Override
        public void onMore() {

        }
    };

    private void autoDownload() {
        if (isAutoDown()) {
            String downloadImage = getDownloadedMap().get(mCurrentImagePosition);
            if (downloadImage == null) {
                if (mCurrentVBaseFilePath != null && !StringUtils.isEmpty(mCurrentVBaseFilePath)) {
                    String irvbImgName = FileUtils.getFileName(mCurrentVBaseFilePath);
                    String currentName = FileUtils.getFileName(mCurrentVBaseFilePath);
                    if (!irvbImgName.equals(currentName)) {
                        VImage image = AppLib.getInstance().localResMgr.imageDao.queryByFilePath(mCurrentVBaseFilePath);
                        if (image != null) {
                            List<VBaseFile> list = new ArrayList<VBaseFile>(1);
                            list.add(image);
                            AppLib.getInstance().localResMgr.downMgr.canel(list);
                            VLog.v(TAG, "cancel, last origin path = " + mCurrentVBaseFilePath + ", VImagePath = " + image.getLocalUrl());
                        }
                    }
                }
                VImage image = AppLib.getInstance().localResMgr.imageDao.queryByFilePath(mCurrentVBaseFilePath);
                if(image != null && !new File(image.getLocalUrl()).exists()) {
                    List<VBaseFile> list = new ArrayList<>(1);
                    image.setIsCheck(true);
                    list.add(image);
                    AppLib.getInstance().localResMgr.downMgr.download(list);
                    VLog.v(TAG, "autoDown, origin path = " + mCurrentVBaseFilePath + ", VImagePath = " + image.getLocalUrl());
                }
            }
        }
    }

    /**
     * Runs only after the storage permission is granted: the progress dialog opens first, then an
     * image record picks downImage and anything else downloadVideo.
     */
    private void download() {
        PermissionXUtils.getStoragePermission(this, new PermissionXUtils.StoragePermissionCallBack() {
            @Override
            protected void onPermissionGranted() {
                showDownloadImageDialog();
                VImage image = AppLib.getInstance().localResMgr.imageDao.queryByFilePath(mCurrentVBaseFilePath);
                if (image != null) {
                    downImage(image);
                } else {
                    downloadVideo();
                }
            }
        });

    }

    private String getRealVideoPath(String videoPath) {
        if (videoPath == null || StringUtils.isEmpty(videoPath)) {
                return "";
        }
        videoPath = videoPath.replace("file://", "");
        if (!videoPath.startsWith("http")) {
            return videoPath;
        }

        //访问的是网络视频，因此需要请求本地视频文件
        if (mDownloadImages == null || mDownloadImages.size() <= 0) {
            return "";

        }

        String targetVideoName = FileUtils.getFileName(videoPath);
        for (String down : mDownloadImages) {
            String localVideoName = FileUtils.getFileName(down);
            //针对 云相册网络path与本地视频名称相同的情况
            if (isCloudAlbum) {
                if (targetVideoName.equals(localVideoName)) {
                    return down;
                }
            } else if(DeviceRouterService.getInstance().deviceRouter.isReturnPath(localVideoName, targetVideoName, vbasefileList)) {
                return down;
            }
        }
        return "";
    }

    /**
     * Takes the DAO video record for the path, replaced by the playback list entry with the same
     * local URL when one exists; returns null when neither has it.
     */
    private VVideo videoPlayBackMiniOneAndS601(String videoPath){
        VVideo videoInfo = AppLib.getInstance().localResMgr.videoDao.queryByFilePath(videoPath);
        if ( vbasefileList!= null && vbasefileList.size()>0) {
            for (VBaseFile videoFile : vbasefileList) {
                if (videoFile.getLocalUrl().equals(videoPath)) {
                    videoInfo = (VVideo) videoFile;
                    break;
                }
            }
        }
        return  videoInfo;
    }
    /**
     * Stops device auto-download first, then after 500 ms marks the video as the manual download,
     * queues it and pauses the current page's player.
     */
    private void downloadVideo() {
        String realVideoPath = getRealVideoPath(mCurrentVBaseFilePath);
        if (StringUtils.isEmpty(realVideoPath)) {
            VLog.i(TAG, "download, real video path is empty");
            return;
        }

        final VVideo video = videoPlayBackMiniOneAndS601(realVideoPath);
        if (video != null) {
            if(mDevice != null && mDevice.isAutoDown){
                AppLib.getInstance().localResMgr.downMgr.stop(mDevice);
            }

            postDelayed(new Runnable() {
                @Override
                public void run() {
                    downloadFile = video;
                    List<VBaseFile> list = new ArrayList<VBaseFile>(1);
                    video.setIsCheck(true);
                    list.add(video);
                    mIsManualDownload = true;
                    AppLib.getInstance().localResMgr.downMgr.download(list);
                    // The current page is cast to LocalPlayerFragment, so this needs the current
                    // path to have a player page.
                    LocalPlayerFragment localPlayerFragment = (LocalPlayerFragment) ddPaiFragmentPageAdapter.getItem(mCurrentImagePosition);
                    localPlayerFragment.mediaPause();
                }
            }, 500);
        }
    }

    /**
     * Marks the image checked; in a cloud album it gets type 7 and is flagged urgent when its name
     * contains "G_" or "U_". Device auto-download is stopped, and the image is queued 500 ms later
     * as the manual download.
     */
    private void downImage(final VImage image) {
        final List<VBaseFile> list = new ArrayList<VBaseFile>(1);
        image.setIsCheck(true);
        if (isCloudAlbum) {
            image.setType(7);
            if (image.getName().contains("G_") || image.getName().contains("U_")) {
                image.setIsUrgentFile(true);
            } else {
                image.setIsUrgentFile(false);
            }
        }

        if(mDevice != null && mDevice.isAutoDown){
            AppLib.getInstance().localResMgr.downMgr.stop(mDevice);
        }

        postDelayed(new Runnable() {
            @Override
            public void run() {
                list.add(image);
                downloadFile = image;
                mIsManualDownload = true;
                AppLib.getInstance().localResMgr.downMgr.download(list);
                VLog.v(TAG, "download, origin path = " + mCurrentVBaseFilePath + ", VImagePath = " + image.getLocalUrl() + ",  image.type = " +image.getType());
            }
        }, 500);
    }

	/**
	 * Receives events for every download of the shared manager. Each callback ignores lock files
	 * and, once downloadFile is set, any other local path, then matches the remaining events to
	 * the screen by file name before posting a handler message.
	 */
	private FileDownloadListener mFileDownloadListener = new FileDownloadListener() {
		@Override
		public void onStart(FileLoadInfo fileLoadInfo) {
            VLog.v(TAG, "onStart");
            if (downloadFile != null && !downloadFile.getLocalUrl().equals(fileLoadInfo.localPath)) return;
		}

		@Override
		public void onFinish(FileLoadInfo fileLoadInfo) {
            VLog.v(TAG, "onFinish");
            if (fileLoadInfo.isLockFile()) return;
            if (downloadFile != null && !downloadFile.getLocalUrl().equals(fileLoadInfo.localPath)) return;
            // Key 197892 is sent for every accepted finish, even when it is not the file on
            // screen.
            AppLib.getInstance().localResMgr.notifyMessage(GlobalMsgID.RESOURCE_WAIT_DOWNLOAD_FILE_CHANGE, null);
            VLog.v(TAG, "downloaded, image path = " + fileLoadInfo.localPath);
            final String downPath = fileLoadInfo.localPath;
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    if (mUiHandler == null) return;
                    String currName = FileUtils.getFileName(mCurrentVBaseFilePath);
                    String downName = FileUtils.getFileName(downPath);
                    // Matched by file name, not full path, because the downloaded local path can differ
                    // from the listed one; the current path is then switched to the downloaded location.
                    if (downName.equals(currName)) {
                        mCurrentVBaseFilePath = downPath;

                        if (mIsManualDownload) {
                            mIsManualDownload = false;
                            mUiHandler.sendEmptyMessage(MSG_DOWNLOAD_FINISH_DISMISS_DIALOG);
                        }
                        // Records the download under the position current at UI-run time, then rebuilds
                        // pages through the handler.
                        getDownloadedMap().put(mCurrentImagePosition, downPath);
                        mUiHandler.sendEmptyMessage(MSG_DOWNLOAD_FINISH_UPDATE_VIEWS);
                    }
                }
            });
		}

		@Override
		public void onDownloadSizeChanged(FileLoadInfo fileLoadInfo) {
            VLog.v(TAG, "onDownloadSizeChanged");
            if (fileLoadInfo.isLockFile()) return;
            if (downloadFile != null && !downloadFile.getLocalUrl().equals(fileLoadInfo.localPath)) return;

            String currName = FileUtils.getFileName(mCurrentVBaseFilePath);
            String downName = FileUtils.getFileName(fileLoadInfo.localPath);
            // Progress is forwarded only for a manual download of the file on screen, so
            // auto-download traffic does not move the dialog.
            if (mIsManualDownload && downName.equals(currName)) {
				Message msg = Message.obtain();
				msg.what = MSG_DOWNLOAD_PROGRESS_UPDATE;
				msg.arg1 = fileLoadInfo.getProgress();
				if (mUiHandler != null) mUiHandler.sendMessage(msg);
			}
		}

		@Override
		public void onDownError(FileLoadInfo fileLoadInfo) {
            VLog.v(TAG, "onDownError");
            if (fileLoadInfo.isLockFile()) {
                return;
            }
            if (downloadFile != null && !downloadFile.getLocalUrl().equals(fileLoadInfo.localPath)) return;
            // An error ends the manual download and closes the progress dialog without a toast.
            if (mIsManualDownload) {
                mIsManualDownload = false;
                if (mUiHandler != null) mUiHandler.sendEmptyMessage(MSG_DOWNLOAD_CANCEL_DISMISS_DIALOG);
            }
		}

		@Override
		public void onCanceled(FileLoadInfo fileLoadInfo) {
            VLog.v(TAG, "onCanceled");
            if (downloadFile != null && !downloadFile.getLocalUrl().equals(fileLoadInfo.localPath)) return;
            if (fileLoadInfo.isLockFile()) {
                return;
            }
            // A cancel ends the manual download and closes the progress dialog.
            if (mIsManualDownload) {
                mIsManualDownload = false;
                if (mUiHandler != null) mUiHandler.sendEmptyMessage(MSG_DOWNLOAD_CANCEL_DISMISS_DIALOG);
			}
		}
	};
    /**
     * Closes the dialog and toasts, then resolves the current item as an image record or, failing
     * that, through the same video lookup as downloadVideo; playback launches remove the file from
     * the manager's queue, other launches call canel on it.
     */
    private void cancelDownload() {
        VLog.v(TAG, "cancelDownload");
        dismissDialog();
        VToast.makeShort(getString(R.string.title_cancel_download));
        VImage image = AppLib.getInstance().localResMgr.imageDao.queryByFilePath(mCurrentVBaseFilePath);
        if (image != null) {
            List<VBaseFile> list = new ArrayList<VBaseFile>(1);
            list.add(image);
            if (isPlayBackList) {
                AppLib.getInstance().localResMgr.downMgr.remove(list);
            } else {
                AppLib.getInstance().localResMgr.downMgr.canel(list);
            }
        } else {
            String realVideoPath = getRealVideoPath(mCurrentVBaseFilePath);
            // An unresolved video path leaves the manager untouched.
            if (StringUtils.isEmpty(realVideoPath)) {
                return;
            }

            VVideo video = videoPlayBackMiniOneAndS601(realVideoPath);
            if (video != null) {
                List<VBaseFile> list = new ArrayList<VBaseFile> (1);
                list.add(video);
                if (isPlayBackList) {
                    AppLib.getInstance().localResMgr.downMgr.remove(list);
                } else {
                    AppLib.getInstance().localResMgr.downMgr.canel(list);
                }
            }
        }
    }

    /**
     * Builds a new bottom progress dialog on every call. Showing hides the bottom bar and sets
     * GlobalConfig.isPopupWindowShow; dismissing clears it and shows the bar again only for a
     * fully downloaded file.
     */
    private void showDownloadImageDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupWindowDownload = inflater.inflate(R.layout.layout_download_bottom_dialog, null);

        tvDownloadBottomTitle = (TextView) popupWindowDownload.findViewById(R.id.tv_download_bottom_title);
        tvDownloadBottomProgress = (TextView) popupWindowDownload.findViewById(R.id.tv_download_bottom_progress);
        pbDownloadBottom = (ProgressBar) popupWindowDownload.findViewById(R.id.pb_download_bottom);
        tvDownloadBottomCancel = popupWindowDownload.findViewById(R.id.iv_download_bottom_cancel);

        popupWindowDownload.setFocusable(true);
        popupWindowDownload.setFocusableInTouchMode(true);

        bottomDialogDownload = new BottomDialog(this, popupWindowDownload, true) {
            @Override
            public void onDismiss() {
                ImageAndVideoActivity.this.findViewById(R.id.fl_bottom_bg).setVisibility(mCurrentVBaseFile.getIsDownFinish() ? View.VISIBLE : View.GONE);
                GlobalConfig.isPopupWindowShow = false;
                super.onDismiss();
            }

            @Override
            public void show() {
                ImageAndVideoActivity.this.findViewById(R.id.fl_bottom_bg).setVisibility(View.GONE);
                GlobalConfig.isPopupWindowShow = true;
                super.show();
            }
        };
        bottomDialogDownload.setFocusable(false);
        bottomDialogDownload.setOutsideTouchable(false);
        bottomDialogDownload.setOnBackActionCancel(false);
        bottomDialogDownload.setOutsideTouchDismiss(true);

        tvDownloadBottomCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button closes the dialog before cancelDownload, so the dialog is
                // already gone when cancelDownload checks it.
                bottomDialogDownload.dismiss();
                cancelDownload();
            }
        });
        bottomDialogDownload.show();
    }

    /**
     * update progress
     *
     * @param progress
     *            progress
     */
    private void updateDownloadImageDialog(int progress) {
		if (bottomDialogDownload != null && bottomDialogDownload.isShowing()) {
            pbDownloadBottom.setProgress(progress);
            tvDownloadBottomProgress.setText(MessageFormat.format(getString(R.string.operate_file_percent), progress));
		}
	}

    /**
     * The success toast appears only if the dialog was still open; title and buttons are refreshed
     * in either case.
     */
    private void finishDownload() {
        VLog.v(TAG, "finishDownload");
        if (bottomDialogDownload != null && bottomDialogDownload.isShowing()) {
            bottomDialogDownload.dismiss();
            VToast.makeLong(getString(R.string.title_file_download_success_tips));
        }
        updateTitle(getResources().getConfiguration().orientation);
        updateDownloadedViews();
	}

    /**
     * Chooses buttons by whether the current file exists on disk; the download slot is hidden in
     * both branches. The top-right icon follows the record's down-finish flag instead, and the
     * last three calls are skipped when mCurrentVBaseFile is null.
     */
    public void updateDownloadedViews() {
        if (mCurrentVBaseFile != null && new File(mCurrentVBaseFile.getLocalUrl()).exists()) {
            findViewById(R.id.fl_download_image).setVisibility(View.GONE);
            findViewById(R.id.fl_share_image).setVisibility(View.VISIBLE);
            findViewById(R.id.fl_delete).setVisibility(View.VISIBLE);
            findViewById(R.id.fl_collect).setVisibility(View.VISIBLE);
            mBtnImageDelete.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.fl_download_image).setVisibility(View.GONE);
            findViewById(R.id.fl_bottom_bg).setVisibility(View.GONE);
            findViewById(R.id.fl_share_image).setVisibility(View.GONE);
            // A missing alarm file can still be deleted, so its delete slot stays visible.
            findViewById(R.id.fl_delete).setVisibility(isFromAlarm ? View.VISIBLE : View.GONE);
            findViewById(R.id.fl_collect).setVisibility(View.GONE);
            //实时查看中，远程相册的top bar显示
            if (isPlayBackList || isFromAlarm || isFromLive) {
                mBtnImageDelete.setVisibility(View.VISIBLE);
            }
        }
        if (mCurrentVBaseFile == null) return;
        mBtnImageDelete.setImageDrawable(getResources().getDrawable(mCurrentVBaseFile.getIsDownFinish() ? R.drawable.ic_shuoming : R.drawable.player_download_btn_selector));
        //更新收藏和取消收藏
        DrawableUtils.updateTopDrawable(this, tvCollect, mCurrentVBaseFile.getIsFave() ? R.drawable.ic_collect_on : R.drawable.ic_collect_off);
        tvCollect.setText(mCurrentVBaseFile.getIsFave() ? R.string.comm_btn_cancel_fave : R.string.comm_btn_fave);

    }

    /**
     * Image-only variant driven by isImageDownloaded; with notifyDataChanged the adapter rebuilds
     * pages so a newly downloaded image replaces its placeholder.
     */
    private void updateDownloadedViews(final boolean notifyDataChanged) {
        if (mCurrentVBaseFile instanceof VImage) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    boolean imageDownloaded = isImageDownloaded(mCurrentVBaseFilePath);
                    findViewById(R.id.fl_download_image).setVisibility(imageDownloaded ? View.GONE : View.VISIBLE);
                    findViewById(R.id.fl_share_image).setVisibility(imageDownloaded ? View.VISIBLE : View.GONE);
                    findViewById(R.id.fl_delete).setVisibility(imageDownloaded ? View.VISIBLE : View.GONE);
                    findViewById(R.id.fl_collect).setVisibility(!imageDownloaded ? View.GONE : View.VISIBLE);
                    if (notifyDataChanged) {
                        ddPaiFragmentPageAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

    }
    /**
     * Nulls the dialog so later progress messages are ignored until showDownloadImageDialog builds
     * a new one.
     */
    private void dismissDialog() {
        if (bottomDialogDownload != null && bottomDialogDownload.isShowing()) {
            bottomDialogDownload.dismiss();
            bottomDialogDownload = null;
        }

    }

	private void shareImage() {
        // Shares through a URI built by ShareUtils for the current local file rather than a raw
        // path.
        ShareUtils.getInstance().shareThirdPlatform(ShareUtils.SHARE_TYPE_IMG, ShareUtils.getShareFileUri(this, new File(mCurrentVBaseFile.getLocalUrl()), ShareUtils.SHARE_TYPE_IMG), "");
    }

    private void shareVideo() {
        ShareUtils.getInstance().shareThirdPlatform(ShareUtils.SHARE_TYPE_VIDEO, ShareUtils.getShareFileUri(this, new File(mCurrentVBaseFile.getLocalUrl()), ShareUtils.SHARE_TYPE_VIDEO), "");
	}

    private void dismissMorePopupWindow() {
        if (mMorePopupWindow != null && mMorePopupWindow.isShowing()) {
            mMorePopupWindow.dismiss();
            // Nulled after dismissal so a later call does nothing.
            mMorePopupWindow = null;
        }
    }

    private boolean stopAutoDown() {
        if (mDevice != null) {
            if (isAutoDown()) {
                updateAutoDown(false);
                List<VBaseFile> files = new ArrayList<VBaseFile>(mDownloadImages.size());
                for (String path : mDownloadImages) {
                    VImage image = new VImage(FileUtils.getFileName(path), mDevice);
                    image.setIsCheck(true);
                    files.add(image);
                }
                AppLib.getInstance().localResMgr.downMgr.canel(files);
            }
            return stopOtherResourceDownloading(true);
        }
        return false;
    }

    private void restoreAutoDown() {
        // Runs on the thread pool; auto-download is turned back on only when isAutoDown holds,
        // while other resource downloading is restored for any non-null device.
        VThreadPool.start(new VRunnable("restoreAutoDown_thread") {
            @Override
            public void vrun() {
                if (mDevice != null) {
                    if (isAutoDown()) {
                        updateAutoDown(true);
                    }
                    restoreOtherResourceDownloading();
                }
            }
        });
    }

    private boolean isAutoDown() {
        // Auto-download applies only to device files, never to cloud albums or playback lists; it
        // dereferences mDevice, so callers check it for null.
        return mDevice.isAutoDown && !isCloudAlbum && !isPlayBackList;
    }

    private boolean stopOtherResourceDownloading(boolean stopThumb) {
                // Needs a connected device. Enables super download on a pool thread, optionally
                // stops thumbnail tasks for the current device and, when paired in hardware, the
                // partner camera, then stops all downloads.
                if (mDevice == null || mDevice.getCurConnectDev() == null) return false;
                    VThreadPool.start(new SuperDownloadRunnable("super_download", mDevice, true));
                    if(stopThumb) {
                        PlaybackMgr liveControlMgr = (PlaybackMgr) AppLib.getInstance().liveMgr.getDevPlaybackMgr(mDevice.getCurConnectDev());
                        if(liveControlMgr != null){
                            liveControlMgr.stopDownloadThumbTask();
                        }

                        if(mDevice.isAssociateByHard()) {
                            PlaybackMgr liveControlSlaveMgr = null;
                            // For a rear camera the partner is mDevice itself; otherwise it is
                            // mDevice's slave device.
                            if (mDevice.getCurOprDev().isPostCamDev()){
                                liveControlSlaveMgr = (PlaybackMgr) AppLib.getInstance().liveMgr.getDevPlaybackMgr(mDevice);
                            } else {
                                liveControlSlaveMgr = (PlaybackMgr) AppLib.getInstance().liveMgr.getDevPlaybackMgr(mDevice.getSlaveDev());
                            }
                            if (liveControlSlaveMgr != null) {
                                liveControlSlaveMgr.stopDownloadThumbTask();
                            }
                        }
                    }
                AppLib.getInstance().localResMgr.downMgr.stop(null);
                return true;
    }

    private void restoreOtherResourceDownloading() {
        // Reverses the stop: super download is disabled on a pool thread and the current device's
        // stop listener is cancelled. With auto-download on, locked-video downloading resumes
        // through the partner's manager when paired in hardware, or all downloads restart
        // otherwise; thumbnail tasks restart for the current device and the partner.
        if (mDevice == null || mDevice.getCurOprDev() == null) return;
        VThreadPool.start(new SuperDownloadRunnable("super_download", mDevice, false));
        DeviceDownloadMgr downloadMgr = null;
        downloadMgr = AppLib.getInstance().localResMgr.downMgr.getDeviceDownloadMgr(mDevice.getCurOprDev());
        if (downloadMgr != null) {
            downloadMgr.cancelDownLoadStopLitener();
        }
        DeviceDownloadMgr deviceDownloadMgr = null;
        if (mDevice.getCurOprDev().isAutoDown && !isCloudAlbum) {
            if (downloadMgr != null && !isCloudAlbum) {
                downloadMgr.onStopDownLoadingLockVideo();
                if(mDevice.isAssociateByHard()) {
                    deviceDownloadMgr = null;
                    if (mDevice.getCurOprDev().isPostCamDev()){
                        deviceDownloadMgr = AppLib.getInstance().localResMgr.downMgr.getDeviceDownloadMgr(mDevice);
                    } else {
                        deviceDownloadMgr = AppLib.getInstance().localResMgr.downMgr.getDeviceDownloadMgr(mDevice.getSlaveDev());
                    }
                    if(deviceDownloadMgr != null) {
                        deviceDownloadMgr.onStopDownLoadingLockVideo();
                    }
                }else{
                    VLog.i(TAG, "deviceDownloadMgr==null restart all");
                    // A failed restart is only logged, so the thumbnail tasks below still restart.
                    try {
                        AppLib.getInstance().localResMgr.downMgr.start(null);
                    } catch (Exception e) {
                        VLog.e(TAG, e);
                    }
                }
            }
        }


            PlaybackMgr liveControlMgr = (PlaybackMgr) AppLib.getInstance().liveMgr.getDevPlaybackMgr(mDevice.getCurOprDev());
            if (liveControlMgr != null) {
                liveControlMgr.startDownloadThumbTask(mDevice.getCurOprDev());
            }

            if(mDevice.isAssociateByHard()) {
                PlaybackMgr liveControlSlaveMgr = null;
                Device slave_device = null;
                // The partner is chosen as in stopOtherResourceDownloading: mDevice for a rear
                // camera, else its slave device.
                if (mDevice.getCurOprDev().isPostCamDev()){
                    liveControlSlaveMgr = (PlaybackMgr) AppLib.getInstance().liveMgr.getDevPlaybackMgr(mDevice);
                    slave_device = mDevice;
                } else {
                    liveControlSlaveMgr = (PlaybackMgr) AppLib.getInstance().liveMgr.getDevPlaybackMgr(mDevice.getSlaveDev());
                    slave_device = mDevice.getSlaveDev();
                }
                if (liveControlSlaveMgr != null) {
                    liveControlSlaveMgr.startDownloadThumbTask(slave_device);
                }
            }
    }

    private boolean isImageDownloaded(String path) {
        boolean isImageExist = false;
        VImage image = AppLib.getInstance().localResMgr.imageDao.queryByFilePath(path);
		boolean isDownFinish = image != null && image.getIsDownFinish();
		isImageExist = new File(path).exists();
        VLog.v(TAG, "image = " + image);
        VLog.v(TAG, "isDownFinish = " + isDownFinish + ", isExist = " + isImageExist + ", imagePath = " + path + ", isFromLocalAlbum = " + isFromLocalAlbum);
        // && binds tighter than ||, so this is (exists and finished) or local album or (alarm and
        // exists). Example: an alarm launch with the file on disk but no DAO record returns true.
        return (isImageExist && isDownFinish) || isFromLocalAlbum || isFromAlarm && isImageExist;
	}

    /**
     * Created lazily, so it works again after onDestroy has nulled the map and a download callback
     * still arrives.
     */
    private SparseArray<String> getDownloadedMap() {
        if (mDownloadedImageMap == null) {
            mDownloadedImageMap = new SparseArray<String>();
        }
        return mDownloadedImageMap;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                int currentOrientation = getResources().getConfiguration().orientation;
                // Back in landscape leaves full-screen orientation instead of the screen; in
                // portrait it goes to the superclass. Volume keys return false so the system
                // handles them, and every other key is consumed.
                if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    enableAutoGrivate(false, false);
                } else {
                    super.onKeyDown(keyCode, event);
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                return false;
        }
        return true;
    }

    /**
     * Tries a screen-sized thumbnail of the path, then the cache image of its image or video
     * record; on OutOfMemoryError it collects and retries with the other thumbnail overload. With
     * no bitmap outside playback mode, Glide loads a remote image into the view asynchronously
     * while null is returned.
     */
    public Bitmap getBitmap(final String url, final ImageView imageView) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        final int reqWidth = dm.widthPixels;
        final int reqHeight = dm.heightPixels;
        Bitmap bitmap = null;
        //使用ImageUtil
        try {
            bitmap = ImgUtils.getImageThumbnail(url, reqWidth, reqHeight, true);
            VLog.v(TAG, "getImageThumbnail bitmap = " + bitmap);
            if (bitmap == null) {
                VImage image = AppLib.getInstance().localResMgr.imageDao.queryByFilePath(url);
                if(image == null) {
                    VVideo video = AppLib.getInstance().localResMgr.videoDao.queryByFilePath(url);
                    if (video != null) {
                        video.updateCacheImgUrl();
                        if (!StringUtils.isEmpty(video.getCacheImgUrl())) {
                            bitmap = ImgUtils.getImageThumbnail(video.getCacheImgUrl(), reqWidth, reqHeight, true);
                        }
                    }
                } else {
                    image.updateCacheImgUrl();
                    if (!StringUtils.isEmpty(image.getCacheImgUrl())) {
                        VLog.v(TAG, "image.getCacheImgUrl() = " + image.getCacheImgUrl() + ", new File(image.getCacheImgUrl()).exists() = " + new File(image.getCacheImgUrl()).exists());
                    }
                    bitmap = BitmapFactory.decodeFile(image.getCacheImgUrl());
                }
            }
        } catch (OutOfMemoryError error) {
            System.gc();
            try {
                bitmap = ImgUtils.getImageThumbnail(url, reqWidth, reqHeight);
            } catch (OutOfMemoryError e) {
                error.printStackTrace();
            }

        }

        if (bitmap == null && !isPlayBackList) {
            String remoteImage = null;
            if(mDevice != null) {
                // Remote image on the device's HTTP server by file name; in a cloud album the
                // record's thumbnail URL is used instead.
                remoteImage = "http://" + mDevice.ipAddrStr + ":" + NetworkContast.HTTP_PORT + "/" + FileUtils.getFileName(url);
            }
            if (isCloudAlbum) {
                VImage image = AppLib.getInstance().localResMgr.imageDao.queryByFilePath(url);
                remoteImage = image == null ? AppLib.getInstance().localResMgr.videoDao.queryByFilePath(url).getThumUrl() : image.getThumUrl();

            }
            final String remoteUrl = remoteImage;
            VLog.v(TAG, "bitmap = null, load remote image, remote image path = " + remoteUrl);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Glide.with(ImageAndVideoActivity.this).load(remoteUrl).override(reqWidth, reqHeight).into(imageView);
                }
            });
        }

        // In playback mode the result is the decoded cache image of the matching list entry,
        // replacing any earlier bitmap; if several entries match, the last wins.
        if(isPlayBackList) {
            for (VBaseFile vbasefile : vbasefileList) {
                if(vbasefile.getLocalUrl().equals(url)){
                    bitmap = BitmapFactory.decodeFile(vbasefile.getCacheImgUrl());
                }
            }
        }


        return bitmap;
    }

    public void modeChange() {
        // A tap while the info popup is open only closes it; otherwise it toggles full-screen
        // mode.
        if (popupWindowFileInfo != null && popupWindowFileInfo.isShowing()) {
            popupWindowFileInfo.dismiss();
            return;
        }
        isFullScreenMode = !isFullScreenMode;
        if (isFullScreenMode) {
            setTitleAndBottomLayoutVisibility(View.GONE, false);
        } else {
            setTitleAndBottomLayoutVisibility(View.VISIBLE, false);
        }
    }

    /**
     * Pool task that turns super download on or off for the device's current connected device and
     * logs the result.
     */
    private static final class SuperDownloadRunnable extends VRunnable {
        boolean isOpenSuperDownload;
        Device  device;
        SuperDownloadRunnable(String name, Device device, boolean isOpenSuperDownload) {
            super(name);
            this.device = device;
            this.isOpenSuperDownload = isOpenSuperDownload;
        }

        @Override
        public void vrun() {
            boolean result = AppLib.getInstance().devMgr.setSuperDownloadEnable(this.device.getCurConnectDev(), isOpenSuperDownload);
            VLog.v(TAG, "isOpenSuperDownload = " + isOpenSuperDownload + ", result = " + result);
        }
    }

    private void updateAutoDown(final boolean autoDown) {
    }
}
