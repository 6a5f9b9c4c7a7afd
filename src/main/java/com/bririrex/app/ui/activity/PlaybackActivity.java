/*
 * Shows a two-tab pager that holds a local album list and a device playback list, and keeps the
 * title bar in step with select mode on either page. initView builds the pager, tabs and
 * listeners, and it fills the fragment and title lists before the adapter is created. Local
 * messages drive the title bar. The 143400 message switches select mode on or off and locks or
 * unlocks paging, and 143399 updates the selected count. The field currentFragment follows the
 * visible page, and onBackPressed reads it so that Back leaves select mode before it leaves the
 * screen.
 */
package com.bririrex.app.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cam.ddpplugins50pro.R;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.GlobalMsgID;
import com.bririrex.app.sdk.bz.albummgr.mode.VAlbum;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.bz.statistics.StatisticsEvent;
import com.bririrex.app.sdk.bz.statistics.StatisticsMgr;
import com.bririrex.app.ui.fragment.AbsFragment;
import com.bririrex.app.ui.fragment.AlbumListDisplayFragment;
import com.bririrex.app.ui.fragment.HomeFragmentPageAdapter;
import com.bririrex.app.ui.fragment.PlaybackVideoFragment;
import com.bririrex.app.ui.util.DisplayUtils;
import com.bririrex.app.ui.util.p2p.P2PManager;
import com.bririrex.app.ui.widget.MyViewPager;
import com.bririrex.app.ui.widget.TabLayout;

import java.util.ArrayList;

/**
 * 录像回放页
 */

public class PlaybackActivity extends AbsActionbarActivity{
    private Device mDevice;
    /**
     * The fragment on the visible page. It is set to index 0 at first and then updated by
     * onPageSelected, and onBackPressed reads it.
     */
    private AbsFragment currentFragment;
    TabLayout tabLayout;
    MyViewPager viewPager;
    private HomeFragmentPageAdapter myAdapter;
    /**
     * Parallel to mFragments: the title at index i labels fragment i, and both lists always hold
     * exactly two entries.
     */
    private ArrayList<String> mTitleList=new ArrayList<>(2);
    private ArrayList<AbsFragment> mFragments=new ArrayList<>(2);
    private ImageView ivTitleBack;
    
    private TextView tvTitleContent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        StatisticsMgr.getInstance().statisticEvent(StatisticsEvent.DRIVING_RECORD, this);
    }

    private void initView() {
        setTitle(getResources().getString(R.string.playback_video_list));
        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.activity_playback);
        viewPager = (MyViewPager) findViewById(R.id.vp_playback);
        tabLayout = (TabLayout) findViewById(R.id.tab_playback);
        ivTitleBack = (ImageView) findViewById(R.id.iv_title_back);
        tvTitleContent = (TextView) findViewById(R.id.tv_title_content);
        // Must run before the adapter is built, because the adapter is given these same list
        // objects and must find them already filled.
        initFragmentList();
        myAdapter=new HomeFragmentPageAdapter(getSupportFragmentManager(),mFragments,mTitleList);
        viewPager.setAdapter(myAdapter);
        myAdapter.notifyDataSetChanged();
        tabLayout.setTabMode(1);
        tabLayout.setupWithViewPager(viewPager);
        // Recomputes tab padding on every layout pass of the tab strip, not only once;
        // onConfigurationChanged repeats the same call.
        tabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                DisplayUtils.updateTabLayoutTabViewPadding(tabLayout, myAdapter, PlaybackActivity.this);
            }
        });
        // Subscribes to the two message codes handled in msgArrival; onDestroy drops both with a
        // single unRegister.
        AppLib.getInstance().localResMgr.register(GlobalMsgID.ALBUM_LIST_DISPLAY_SELECT_CHANGE,this);
        AppLib.getInstance().localResMgr.register(GlobalMsgID.ALBUM_LIST_DISPLAY_MODE_CHANGE,this);
        ivTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The right title icon is visible only on page 1 while select mode is on (see msgArrival).
        // Tapping it broadcasts 327955 with no payload.
        ivTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLib.getInstance().localResMgr.notifyMessage(GlobalMsgID.ALBUM_LIST_DISPLAY_DOWNLOAD, null);
            }
        });
    }

    /**
     * If the visible fragment is in select mode, Back only leaves select mode and turns paging
     * back on; otherwise the activity closes as usual.
     */
    @Override
    public void onBackPressed() {
        if (currentFragment instanceof AlbumListDisplayFragment) {
            if (((AlbumListDisplayFragment) currentFragment).isSelectMode()) {
                ((AlbumListDisplayFragment) currentFragment).exitSelectMode();
                viewPager.setScrollEenable(true);
                return;
            }
        }

        if (currentFragment instanceof PlaybackVideoFragment) {
            if (((PlaybackVideoFragment) currentFragment).isSelectMode()) {
                ((PlaybackVideoFragment) currentFragment).exitSelectMode();
                viewPager.setScrollEenable(true);
                return;
            }
        }

        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home arrow is routed through onBackPressed so it also leaves select mode first, and
        // the call still continues to the superclass.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initFragmentList() {
        // Guards against a second call adding duplicate titles and fragments; an early return also
        // skips adding another page listener.
        if(mTitleList.size()!=0){
            return;
        }
        mTitleList.add(getString(R.string.playback_recycle_video));
        mTitleList.add(getString(R.string.playback_video_list_title));
        mDevice = P2PManager.getInstance().device;
        // The playback tab's list key is derived from the current device, while the album tab uses
        // the fixed key -60.
        long key = VAlbum.getIdByDevice(mDevice);
        AlbumListDisplayFragment albumListDisplayFragment = new AlbumListDisplayFragment();
        Bundle albumArgs = new Bundle();
        albumArgs.putBoolean("is_from_local_album", true);
        albumArgs.putLong("file_list_key", -60);
        albumArgs.putString("EMPTY_TEXT", getString(R.string.title_no_download_file));
        albumListDisplayFragment.setArguments(albumArgs);
        mFragments.add(albumListDisplayFragment);
        PlaybackVideoFragment playbackVideoFragment=new PlaybackVideoFragment();
        Bundle playbackArgs=new Bundle();
        playbackArgs.putLong("file_list_key",key);
        playbackArgs.putBoolean("play_back_list", true);
        playbackVideoFragment.setArguments(playbackArgs);
        mFragments.add(playbackVideoFragment);
    
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any page change clears select mode on every fragment, so a selection never
                // carries over to the other tab.
                currentFragment = mFragments.get(position);
                for (AbsFragment fragment : mFragments) {
                    if (fragment instanceof AlbumListDisplayFragment) {
                        AlbumListDisplayFragment lastVisibleFragment = (AlbumListDisplayFragment) fragment;
                        if (lastVisibleFragment.isSelectMode()) {
                            lastVisibleFragment.exitSelectMode();
                            continue;
                        }
                    }
                    if (fragment instanceof PlaybackVideoFragment) {
                        PlaybackVideoFragment lastVisibleFragment = (PlaybackVideoFragment) fragment;
                        if (lastVisibleFragment.isSelectMode()) {
                            lastVisibleFragment.exitSelectMode();
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The pager does not call onPageSelected for the page it shows first, so page 0 is set
        // here by hand.
        currentFragment=mFragments.get(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLib.getInstance().localResMgr.unRegister(this);
    }

    @Override
    public boolean msgArrival(int what, Object obj ){
        super.msgArrival(what, obj);
        switch (what){
            case GlobalMsgID.ALBUM_LIST_DISPLAY_SELECT_CHANGE:
                // The payload must be a non-null Integer; the cast unboxes it directly.
                int count=(Integer)obj;
                tvTitleContent.setText(String.format(getString(R.string.comm_title_choice_nums),count));
                break;
            case GlobalMsgID.ALBUM_LIST_DISPLAY_MODE_CHANGE:
                boolean isDown=(boolean)obj;
                ivTitleBack.setImageResource(isDown? R.drawable.exit_select_mode: R.drawable.common_nav_back);
                tvTitleContent.setText(isDown? String.format(getString(R.string.comm_title_choice_nums),0):getString(R.string.playback_video_list));
                // For example, isDown true on page 1 shows the download icon; on page 0, or when
                // isDown is false, resource 0 clears the image and the view is hidden.
                ivTitleRight.setImageResource(viewPager.getCurrentItem()==1&&isDown? R.drawable.ic_download:0);
                ivTitleRight.setVisibility(viewPager.getCurrentItem()==1&&isDown? View.VISIBLE:View.GONE);
                // Paging is locked while selecting, so the user cannot swipe away from a selection
                // in progress.
                viewPager.setScrollEenable(!isDown);
                break;

        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Tab padding depends on the new screen size, so it is recomputed after a rotation or
        // resize.
        DisplayUtils.updateTabLayoutTabViewPadding(tabLayout,myAdapter,this);
    }
}
