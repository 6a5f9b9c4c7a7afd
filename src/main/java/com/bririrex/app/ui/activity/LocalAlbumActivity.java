/*
 * Shows one category of album files, chosen by an intent extra, as one or two
 * AlbumListDisplayFragment pages in a ViewPager with tabs, and keeps the title bar in step with
 * the pages' selection mode. onCreate must run initView before initData, because initData
 * configures the views that initView finds. The pages report their state through localResMgr
 * messages. This activity registers for them in initData and drops them in onDestroy, and
 * msgArrival swaps the title text, back icon and right-hand icon and locks paging while a
 * selection is active. Other callers drive the auto-download progress layout through
 * updateAutoDownloadLayout and updateAutoProgress.
 */
package com.bririrex.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cam.ddpplugins50pro.R;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.GlobalMsgID;
import com.bririrex.app.sdk.bz.albummgr.mode.VAlbum;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.bz.statistics.StatisticsEvent;
import com.bririrex.app.sdk.bz.statistics.StatisticsMgr;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.ui.fragment.AbsFragment;
import com.bririrex.app.ui.fragment.AlbumListDisplayFragment;
import com.bririrex.app.ui.fragment.HomeFragmentPageAdapter;
import com.bririrex.app.ui.util.DisplayUtils;
import com.bririrex.app.ui.util.p2p.P2PManager;
import com.bririrex.app.ui.widget.MyViewPager;
import com.bririrex.app.ui.widget.RoundProgressBar;
import com.bririrex.app.ui.widget.TabLayout;

import java.util.ArrayList;

/**
 * 本地回顾界面
 */
public class LocalAlbumActivity extends AbsActionbarActivity {
    /**
     * Intent extra key read in initData to pick the album category, one of the *_TAB values; when
     * the extra is absent, URGENT_TAB is used.
     */
    public static final String LOCAL_ALBUM_ACTIVITY_CURRENT_ITEM = "local_album_activity_current_item";
    // tab动态包含不一样的Livevido
    public ArrayList<String> mTitleList = new ArrayList<>(4);
    // 动态包含不一样的livefragment
    public ArrayList<AbsFragment> mFragments = new ArrayList<>(4);

    /**
     * Device taken from P2PManager when the pages are built; its album id becomes the
     * file_list_key of the device-side pages.
     */
    private Device mDevice;
    private MyViewPager vpPlayback;
    private TabLayout tabPlayback;
    private TextView tvTitleContent;
    private RelativeLayout autoDownloadLayout;
    private static final String TAG = LocalAlbumActivity.class.getSimpleName();

    /**
     * Category chosen from the intent, not the current ViewPager page; getTipsLayout, isNeedTips,
     * getTitle and the progress filter all switch on it.
     */
    private int index;
    /**
     * Adapter over mFragments and mTitleList; it is also passed to DisplayUtils whenever tab
     * padding is recomputed.
     */
    private HomeFragmentPageAdapter myAdapter;
    /**
     * Last value received with ALBUM_LIST_DISPLAY_MODE_CHANGE; it decides whether the right-hand
     * icon opens tips or sends a download request.
     */
    private boolean isInSelectedMode;
    private ImageView ivTitleBack;
    // 自动变化的进度条
    private RoundProgressBar progressBar;
    /**
     * Left margin for the progress layout, recomputed on each configuration change as half the
     * screen width minus dipValue dp.
     */
    private int progressBarMargin;
    private int dipValue=7;

    /**
     * Page currently shown; it is null until initData sets it, and onBackPressed calls into it.
     */
    private AlbumListDisplayFragment currentFragment;


    /**
     * Category codes carried by the intent extra; they are not ViewPager positions, since each
     * category builds at most two pages.
     */
    public static final int URGENT_TAB=0;
    public static final int SNAPSHOT_TAB=1;
    public static final int FAVE_TAB=2;
    public static final int PARKING_SNAPSHOT_TAB=3;
    public static final int INTERNAL_SNAPSHOT_TAB=4;
    /**
     * 保存当前设备相册id
     */
    private long albumsId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData reads the views found here, so this order is required.
        initView();
        initData();
        StatisticsMgr.getInstance().statisticEvent(StatisticsEvent.DRIVING_RECORD,this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forces portrait again each time the activity returns to the foreground.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onBackPressed() {
        // While the current page is selecting items, back leaves selection mode and re-enables
        // paging instead of closing the screen.
        if(!currentFragment.isSelectMode()){
            super.onBackPressed();
        }else{
            currentFragment.exitSelectMode();
            vpPlayback.setScrollEenable(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow is routed through onBackPressed so selection mode is exited first; the
        // tips item opens the same popup as the right-hand icon.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if(item.getItemId()==R.id.action_tips){
            showFaveWindow();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Keeps the size of the given spec but switches its mode to UNSPECIFIED, e.g. EXACTLY 500px
     * becomes UNSPECIFIED 500px.
     */
    private static int makeDropDownMeasureSpec(int measureSpec) {
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(measureSpec), View.MeasureSpec.UNSPECIFIED);
    }

    @SuppressLint("WrongConstant")
    private void showFaveWindow() {
        // The popup content is inflated against the decor view only for layout params (attach is
        // false). It is then pre-measured to fit within the decor view's measured size.
        final ViewGroup popupRootView = (FrameLayout) getWindow().getDecorView();
        View popupWindowView = LayoutInflater.from(LocalAlbumActivity.this).inflate(getTipsLayout(), popupRootView,false);
        popupWindowView.measure(View.MeasureSpec.makeMeasureSpec(popupRootView.getMeasuredWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(popupRootView.getMeasuredHeight(), View.MeasureSpec.AT_MOST));
        PopupWindow mPopupWindow = new PopupWindow(popupWindowView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A background drawable is set so that, together with outside-touchable and focusable, a
        // touch outside the popup or back can dismiss it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.update();
        mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        // The popup is anchored top-right, and its vertical offset is the right-hand icon's screen
        // y plus 32dp in pixels, so it opens just below that icon.
        int[] location = new int[2];
        ivTitleRight.getLocationOnScreen(location);
        int y = location[1];
        VLog.i(TAG, "popupRootView.getMeasuredWidth():" + mPopupWindow.getContentView().getMeasuredWidth());
        VLog.i(TAG, "ivTitleRight.getWidth():" + ivTitleRight.getWidth());
        mPopupWindow.showAtLocation(ivTitleRight, Gravity.RIGHT + Gravity.TOP, 0, y + DisplayUtils.dip2px(getContext(), 32.0F));
    }

    /**
     * Maps the category to its help popup layout; only the three categories accepted by isNeedTips
     * have one, and any other returns 0.
     */
    private int getTipsLayout() {
        switch (index){
            case FAVE_TAB:
                return R.layout.layout_fave_popup;
            case PARKING_SNAPSHOT_TAB:
                return R.layout.layout_parking_snapshot_popup;
            case INTERNAL_SNAPSHOT_TAB:
                return R.layout.layout_internal_snapshot_popup;
            default:
                return 0;
        }
    }

    private void initView() {
        setContentView(R.layout.activity_local_album);
        vpPlayback=findViewById(R.id.vp_playback);
        tabPlayback=findViewById(R.id.tab_playback);
        ivTitleBack=findViewById(R.id.iv_title_back);
        tvTitleContent=findViewById(R.id.tv_title_content);
        autoDownloadLayout=findViewById(R.id.rl_auto_download);
        progressBar=findViewById(R.id.round_progress_bar);
    }

    private void initData() {
        Intent intent = getIntent();
        // Defaults to URGENT_TAB when the caller passes no category.
        index=intent.getIntExtra(LOCAL_ALBUM_ACTIVITY_CURRENT_ITEM,URGENT_TAB);
        // Titles and fragments must exist before the adapter is created, because the adapter
        // receives these two lists.
        initFragmentList();
        myAdapter =new HomeFragmentPageAdapter(getSupportFragmentManager(),mFragments,mTitleList);
        vpPlayback.setAdapter(myAdapter);
        myAdapter.notifyDataSetChanged();
        tabPlayback.setTabMode(1);
        tabPlayback.setupWithViewPager(vpPlayback);
        invalidateOptionsMenu();
        // On every page change, all pages leave selection mode and currentFragment follows the new
        // page, so a selection never survives a swipe.
        vpPlayback.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                for(AbsFragment absFragment:mFragments){
                    // The cast expects every page to be an AlbumListDisplayFragment, which is what
                    // each init*Fragment method adds.
                    AlbumListDisplayFragment listDisplayFragment= (AlbumListDisplayFragment) absFragment;
                    if(listDisplayFragment.isSelectMode()){
                        listDisplayFragment.exitSelectMode();
                    }
                }
                currentFragment= (AlbumListDisplayFragment) mFragments.get(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Starts on the first page and points currentFragment at it directly.
        currentFragment= (AlbumListDisplayFragment) mFragments.get(0);
        vpPlayback.setCurrentItem(0);

        // The pages announce selection count and mode changes through these message ids;
        // msgArrival handles them and onDestroy unregisters.
        AppLib.getInstance().localResMgr.register(GlobalMsgID.ALBUM_LIST_DISPLAY_SELECT_CHANGE,this);
        AppLib.getInstance().localResMgr.register(GlobalMsgID.ALBUM_LIST_DISPLAY_MODE_CHANGE,this);

        ivTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ivTitleRight.setImageResource(R.drawable.ic_title_fave_tips);
        // In a tips category outside selection mode, the icon opens the help popup; otherwise it
        // broadcasts ALBUM_LIST_DISPLAY_DOWNLOAD with a null payload.
        ivTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isNeedTips()&&!isInSelectedMode){
                    showFaveWindow();
                }else{
                    AppLib.getInstance().localResMgr.notifyMessage(GlobalMsgID.ALBUM_LIST_DISPLAY_DOWNLOAD,null);
                }

            }
        });
        // Hidden for URGENT_TAB and SNAPSHOT_TAB until msgArrival turns it into a download button
        // on the second page in selection mode.
        ivTitleRight.setVisibility(isNeedTips()?View.VISIBLE:View.GONE);

        tabPlayback.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so this placement runs only on the first
                // layout pass.
                tabPlayback.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) autoDownloadLayout.getLayoutParams();
                View firstTab = tabPlayback.getTabAt(0).view;
                // Puts the progress layout 15dp to the right of the first tab's right edge;
                // getTabAt(0) needs at least one tab to exist.
                lp.leftMargin=firstTab.getRight()+DisplayUtils.dip2px(getContext(),15.0F);
                autoDownloadLayout.setLayoutParams(lp);
                DisplayUtils.updateTabLayoutTabViewPadding(tabPlayback,myAdapter,LocalAlbumActivity.this);
            }
        });

    }

    /**
     * True for FAVE_TAB, PARKING_SNAPSHOT_TAB and INTERNAL_SNAPSHOT_TAB, the categories that have
     * a help popup layout.
     */
    private boolean isNeedTips() {
        return index==FAVE_TAB||index==PARKING_SNAPSHOT_TAB||index==INTERNAL_SNAPSHOT_TAB;
    }

    private void initFragmentList() {
        // Pages are built once; a later call leaves the existing lists untouched.
        if(mTitleList.size()!=0){
            return;
        }
        // Called only for its side effect, before the static device field is read.
        P2PManager.getInstance();
        mDevice = P2PManager.device;
        // Album id of the current device, used as file_list_key by the second page of the two-page
        // categories.
        albumsId = VAlbum.getIdByDevice(mDevice);
        // An index outside 0..4 matches no case and adds no pages, leaving both lists empty.
        switch (index){
            case URGENT_TAB:
                initUrgentFragmentList();
                break;
            case SNAPSHOT_TAB:
                initSnapShotFragment();
                break;
            case FAVE_TAB:
                initFaveFragment();
                break;
            case PARKING_SNAPSHOT_TAB:
                initParkingSnapshotFragment();
                break;
            case INTERNAL_SNAPSHOT_TAB:
                initInternalFragment();
                break;

        }
    }

    /**
     * Builds a single page for the local parking list under key -80 and hides the tab strip.
     */
    private void initParkingSnapshotFragment() {
        setTitle(getString(R.string.parking_snapshot));
        mTitleList.add(getString(R.string.playback_recycle_video));
        mTitleList.add(getString(R.string.playback_video_list_title));
        tabPlayback.setVisibility(View.GONE);
        AlbumListDisplayFragment fragment = new AlbumListDisplayFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_from_local_album", true);
        // The local page uses a fixed key, while the device-side pages of other categories pass
        // albumsId instead.
        args.putLong("file_list_key", -80L);
        args.putString("EMPTY_TEXT", getString(R.string.no_paking_file_yet));
        fragment.setArguments(args);
        mFragments.add(fragment);
    }

    /**
     * Builds two pages: a local page under key -30, then a page flagged is_from_live and
     * is_urgent_event that reads the device album.
     */
    private void initUrgentFragmentList() {
        setTitle(getString(R.string.tab_urgent_event));
        mTitleList.add(getString(R.string.playback_recycle_video));
        mTitleList.add(getString(R.string.playback_video_list_title));
        AlbumListDisplayFragment fragment = new AlbumListDisplayFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_from_local_album", true);
        args.putLong("file_list_key", -30L);
        args.putString("EMPTY_TEXT",getString(R.string.title_no_download_file));
        fragment.setArguments(args);
        mFragments.add(fragment);

        AlbumListDisplayFragment fragmentReview = new AlbumListDisplayFragment();
        Bundle argsReview = new Bundle();
        argsReview.putBoolean("is_from_live", true);
        argsReview.putBoolean("is_urgent_event",true);
        argsReview.putLong("file_list_key", albumsId);
        argsReview.putString("EMPTY_TEXT",getString(R.string.title_no_notdownload_file));
        fragmentReview.setArguments(argsReview);
        mFragments.add(fragmentReview);
    }

    /**
     * Follows the same two-page shape as initSnapShotFragment with key -70, and adds
     * is_snapshot_internal_event to both pages.
     */
    private void initInternalFragment() {
        setTitle(getString(R.string.internal_snapshot));
            mTitleList.add(getString(R.string.playback_recycle_video));
            mTitleList.add(getString(R.string.playback_video_list_title));
            AlbumListDisplayFragment fragment = new AlbumListDisplayFragment();
            Bundle args = new Bundle();
            args.putBoolean("is_from_local_album", true);
            args.putBoolean("is_snapshot_internal_event",true);
            args.putLong("file_list_key", -70L);
            args.putString("EMPTY_TEXT",getString(R.string.title_no_download_file));
            fragment.setArguments(args);
            mFragments.add(fragment);

            AlbumListDisplayFragment fragmentReview = new AlbumListDisplayFragment();
            Bundle argsReview = new Bundle();
            argsReview.putBoolean("is_from_live", true);
            argsReview.putBoolean("is_snapshot_event", true);
            argsReview.putBoolean("is_snapshot_internal_event",true);
            argsReview.putLong("file_list_key", albumsId);
            argsReview.putString("EMPTY_TEXT",getString(R.string.title_no_notdownload_file));
            fragmentReview.setArguments(argsReview);
            mFragments.add(fragmentReview);
    }

    /**
     * Builds two pages: a local page under key -70, then a device page flagged is_from_live and
     * is_snapshot_event.
     */
    private void initSnapShotFragment() {
        setTitle(getString(R.string.tab_snapshot_event));
        mTitleList.add(getString(R.string.playback_recycle_video));
        mTitleList.add(getString(R.string.playback_video_list_title));
        AlbumListDisplayFragment fragment = new AlbumListDisplayFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_from_local_album", true);
        args.putLong("file_list_key", -70L);
        args.putString("EMPTY_TEXT", getString(R.string.title_no_download_file));
        fragment.setArguments(args);
        mFragments.add(fragment);

        AlbumListDisplayFragment fragmentReview = new AlbumListDisplayFragment();
        Bundle argsReview = new Bundle();
        argsReview.putBoolean("is_from_live", true);
        argsReview.putBoolean("is_snapshot_event", true);
        argsReview.putLong("file_list_key", albumsId);
        argsReview.putString("EMPTY_TEXT",getString(R.string.title_no_notdownload_file));
        fragmentReview.setArguments(argsReview);
        mFragments.add(fragmentReview);
    }

    /**
     * Builds a single page under key -40 with one title and hides the tab strip.
     */
    private void initFaveFragment() {
        setTitle(getString(R.string.comm_btn_fave));
        mTitleList.add(getString(R.string.comm_btn_fave));
        tabPlayback.setVisibility(View.GONE);
        AlbumListDisplayFragment fragment = new AlbumListDisplayFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_from_local_album", true);
        args.putLong("file_list_key", -40L);
        args.putString("EMPTY_TEXT", getString(R.string.no_collect_file_yet));
        fragment.setArguments(args);
        mFragments.add(fragment);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the message callbacks registered in initData, so later messages no longer reach
        // this activity.
        AppLib.getInstance().localResMgr.unRegister(this);
    }

    @Override
    public boolean msgArrival(int msgId, Object o) {
        super.msgArrival(msgId, o);
        switch (msgId) {
            case GlobalMsgID.ALBUM_LIST_DISPLAY_SELECT_CHANGE:
                // The payload is the selected item count, e.g. 3 fills the number placeholder of
                // comm_title_choice_nums.
                int selectedSize = (Integer) o;
                tvTitleContent.setText(String.format(getString(R.string.comm_title_choice_nums),selectedSize));
                break;
            case GlobalMsgID.ALBUM_LIST_DISPLAY_MODE_CHANGE:
                // The payload is the new mode. Entering it shows the exit icon and a zero count;
                // leaving it restores the back icon and the category title.
                isInSelectedMode= (Boolean) o;
                ivTitleBack.setImageResource(isInSelectedMode ? R.drawable.exit_select_mode : R.drawable.common_nav_back);
                tvTitleContent.setText(isInSelectedMode?String.format(getString(R.string.comm_title_choice_nums),0):getTitle(index));
                // The download icon appears only on page 1 in selection mode; otherwise tips
                // categories show the tips icon, and the others get resource 0 and are hidden. For
                // example, with SNAPSHOT_TAB while selecting, page 1 shows download and page 0
                // hides the icon.
                ivTitleRight.setImageResource(vpPlayback.getCurrentItem()==1&&isInSelectedMode?R.drawable.ic_download:(isNeedTips()?R.drawable.ic_title_fave_tips:0));
                ivTitleRight.setVisibility(vpPlayback.getCurrentItem()==1&&isInSelectedMode||isNeedTips()?View.VISIBLE:View.GONE);
                // Paging is locked while selecting so the selection stays on one page.
                vpPlayback.setScrollEenable(!isInSelectedMode);
                break;
        }
        // Returns false after every message, handled or not.
        return false;
    }

    /**
     * Returns an empty string for an index outside the five categories.
     */
    private String getTitle(int index) {
        String title="";
        switch (index){
            case URGENT_TAB:
                title= getString(R.string.tab_urgent_event);
                break;
            case SNAPSHOT_TAB:
                title= getString(R.string.tab_snapshot_event);
                break;
            case FAVE_TAB:
                title= getString(R.string.comm_btn_fave);
                break;
            case PARKING_SNAPSHOT_TAB:
                title= getString(R.string.parking_snapshot);
                break;
            case INTERNAL_SNAPSHOT_TAB:
                title= getString(R.string.internal_snapshot);
                break;

        }
        return title;
    }

    /**
     * 此方法控制自动下载回顾进度条的显示
     *
     * @param show true 显示 false 不显示
     */
    public void updateAutoDownloadLayout(boolean show) {
        // 这里设置不可见,不可用, 是因为界面切换时为了达到平滑切换其他页面所占的空间依然存在
        autoDownloadLayout.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 此方法控制进度条的改变
     *
     * @param progress      要更新的进度
     * @param isUrgentEvent 是否是紧急事件
     */
    public void updateAutoProgress(final int progress, boolean isUrgentEvent) {
        // Reports whose kind does not match the category are dropped. With index 0 (URGENT_TAB),
        // non-urgent reports are ignored; with index 1 (SNAPSHOT_TAB), urgent ones are; other
        // categories accept both. For example, index 1 with isUrgentEvent true returns before
        // touching any view.
        VLog.v(TAG, "index" + index + "isUrgent" + isUrgentEvent);
        // 回放与是否准备回放相对应的进度显示才有效
        // 0 是当前tab index 下的紧急 不是
        // 1 是当前tab index 下的非紧急 不是
        if (index == 0 && !isUrgentEvent || index == 1 && isUrgentEvent) {
            return;
        }
        // 下面操作视图，只能放在主线程中
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Both 100 and -1 end the display: the final value is shown, then the layout is
                // hidden 300 ms later so the end state is briefly visible.
                if (progress == 100 || progress == -1) {
                    progressBar.setProgress(progress);
                    runOnUiDelayed(new Runnable() {
                        public void run() {
                            autoDownloadLayout.setVisibility(View.INVISIBLE);
                        }
                    }, 300);
                } else {
                    // Any other value makes the layout visible again before the bar is updated.
                    autoDownloadLayout.setVisibility(View.VISIBLE);
                    VLog.i(TAG, "progress:" + progress);
                    progressBar.setProgress(progress);
                }
            }
        });

    }

    /**
     * 监听屏幕旋转
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputed from the new screen width, e.g. a 1080px-wide screen gives 540 minus 7dp
        // converted to pixels.
        progressBarMargin = DisplayUtils.getDisplaySize(this).widthPixels / 2 - DisplayUtils.dip2px(this, dipValue);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) autoDownloadLayout.getLayoutParams();
        lp.leftMargin = progressBarMargin;
        autoDownloadLayout.setLayoutParams(lp);
        // Tab padding is recomputed against the new screen size, as on the first layout pass.
        DisplayUtils.updateTabLayoutTabViewPadding(tabPlayback,myAdapter,this);
    }
}
