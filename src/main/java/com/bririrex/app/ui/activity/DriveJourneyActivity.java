/*
 * Presents driving-journey statistics under day, week and month tabs that share one container.
 * onCreate runs initViews, initData and initListener in that order, because each step uses fields
 * the previous one set. A tab click goes through onClick to onTabSel, which clears every tab's
 * highlight and swaps the container's single child. A statistics event is recorded each time the
 * screen is created.
 */
package com.bririrex.app.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cam.ddpplugins50pro.R;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.bz.albummgr.mode.VBaseFile;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.bz.statistics.StatisticsEvent;
import com.bririrex.app.sdk.bz.statistics.StatisticsMgr;
import com.bririrex.app.ui.handlerview.DayJourneyDataView;
import com.bririrex.app.ui.handlerview.MonthJourneyDataView;
import com.bririrex.app.ui.handlerview.WeekJourneyDataView;
import com.bririrex.app.ui.util.p2p.P2PManager;

import java.util.ArrayList;
import java.util.List;

public class DriveJourneyActivity extends AbsActionbarActivity implements View.OnClickListener{

    private static final String TAG = "DriveJourneyActivity";
    public static String DATA_CACHE_NAME = "drive_cache";

    private LinearLayout dayTabLlayout;
    private LinearLayout weekTabLlayout;
    private LinearLayout monthTabLlayout;

    private TextView dayTitleTv;
    private TextView weekTitleTv;
    private TextView monthTitleTv;

    private View dayUnderLine;
    private View weekUnderLine;
    private View monthUnderLine;

    private FrameLayout container;

    /**
     * These are the tab title colours for the unselected and selected states. They are read in
     * initData, and resetTab and onTabSel rely on them being loaded first.
     */
    private int normalColor;
    private int selColor;

    private final int DAY_TAB = 0;
    private final int WEEk_TAB = 1;
    private final int MONTH_TAB = 2;

    private DayJourneyDataView dayJourneyDataView;
    private WeekJourneyDataView weekJourneyDataView;
    private MonthJourneyDataView monthJourneyDataView;
    private Device device;

    /**
     * This is a snapshot of the local album files copied once in initData with addAll. Later
     * additions to the source list do not appear here while the screen stays open.
     */
    private List<VBaseFile> localList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_driver_journey);
        setTitle(getString(R.string.title_journey));

        initViews();

        initData();

        initListener();

        StatisticsMgr.getInstance().statisticEvent(StatisticsEvent.DRIVING_JOURNEY, this);
    }

    private void initViews() {
        dayTabLlayout = findViewById(R.id.ll_tab_day);
        weekTabLlayout = findViewById(R.id.ll_tab_week);
        monthTabLlayout = findViewById(R.id.ll_tab_month);

        dayTitleTv = findViewById(R.id.tv_day);
        weekTitleTv = findViewById(R.id.tv_week);
        monthTitleTv = findViewById(R.id.tv_month);

        dayUnderLine = findViewById(R.id.day_view_line);
        weekUnderLine = findViewById(R.id.week_view_line);
        monthUnderLine = findViewById(R.id.month_view_line);

        container = findViewById(R.id.data_conrtainer);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        // The day view is built and mounted here, so the screen opens showing it without a tab
        // click, and it alone receives the copied file list.
        localList.addAll(AppLib.getInstance().localResMgr.getLocalFileList());
        normalColor = getResources().getColor(R.color.color_000000);
        selColor = getResources().getColor(R.color.color_007dff);
        dayJourneyDataView = new DayJourneyDataView(this);
        container.addView(dayJourneyDataView);
        device = P2PManager.getInstance().device;
        dayJourneyDataView.setvBaseFiles(localList);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    private void initListener(){
        dayTabLlayout.setOnClickListener(this);
        weekTabLlayout.setOnClickListener(this);
        monthTabLlayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_tab_day) {
            onTabSel(DAY_TAB);
        } else if (id == R.id.ll_tab_week) {
            // The week and month views are built lazily on the first click of their tab. After
            // that they are reused, so the same instance returns on every later switch.
            if (weekJourneyDataView == null) {
                weekJourneyDataView = new WeekJourneyDataView(this);
            }
            onTabSel(WEEk_TAB);
        } else if (id == R.id.ll_tab_month) {
            if (monthJourneyDataView == null) {
                monthJourneyDataView = new MonthJourneyDataView(this);
            }
            onTabSel(MONTH_TAB);
        }
    }

    /**
     * Selecting a tab resets all three, then highlights only the chosen one and makes its view the
     * container's sole child. An index other than the three constants leaves every tab
     * unhighlighted and the container empty.
     */
    private void onTabSel(int index){
        resetTab();
        // The current child is removed so the new view doesn't stack on top in the FrameLayout.
        // Without this, clicking the day tab while the day view is shown would add a view that
        // already has a parent, which Android rejects with an exception.
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        switch (index){
            case DAY_TAB:
                dayUnderLine.setVisibility(View.VISIBLE);
                dayTitleTv.setTextColor(selColor);
                container.addView(dayJourneyDataView);
                break;
            case WEEk_TAB:
                weekUnderLine.setVisibility(View.VISIBLE);
                weekTitleTv.setTextColor(selColor);
                container.addView(weekJourneyDataView);
                break;
            case MONTH_TAB:
                monthUnderLine.setVisibility(View.VISIBLE);
                monthTitleTv.setTextColor(selColor);
                container.addView(monthJourneyDataView);
                break;
            default:
                break;
        }
    }

    /**
     * Underlines become INVISIBLE rather than GONE, so they keep their space and the tab row does
     * not shift when the selection moves.
     */
    private void resetTab(){
        dayUnderLine.setVisibility(View.INVISIBLE);
        weekUnderLine.setVisibility(View.INVISIBLE);
        monthUnderLine.setVisibility(View.INVISIBLE);
        dayTitleTv.setTextColor(normalColor);
        weekTitleTv.setTextColor(normalColor);
        monthTitleTv.setTextColor(normalColor);
    }
}
