/*
 * Shows one calendar month of a device's daily driving distance as a bar chart, with the selected
 * day's distance and time and the month's totals. Only the Context-only constructor sets context,
 * inflates the layout and runs init. init wires the views, configures the chart, sets the month to
 * now, draws a cached list if it belongs to that month, then queries JourneyDao for the month
 * range. Both paths feed setMonChartData, which builds one bar per day, sums the totals and
 * highlights a column. Arrow clicks move curMonthDate one month at a time, bounded below by
 * lastDataDate and above by the current month, and re-query; the x-axis formatter reads the same
 * curMonthDate.
 */
package com.bririrex.app.ui.handlerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cam.ddpplugins50pro.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.bririrex.app.sdk.bz.albummgr.mode.DistanceData;
import com.bririrex.app.sdk.bz.devmgr.dao.JourneyDao;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.sharedata.VParams;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.bean.VTask;
import com.bririrex.app.ui.activity.DriveJourneyActivity;
import com.bririrex.app.ui.util.VCacheUtil;
import com.bririrex.app.ui.util.p2p.P2PManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * @classname MonthJourneyDataView
 * @描述 月数据展示页面
 */
public class MonthJourneyDataView extends FrameLayout implements View.OnClickListener {
    private static final String TAG = "MonthJourneyDataView";
    private Context context;
    private JourneyDao journeyDao = new JourneyDao();
    private Device device;
    private BarChart monBarChart;
    private TextView dateTv,selectDateTv;
    private TextView distanceTv;
    private TextView timeTv;
    private ImageView arrowLeftIv;
    private ImageView arrowRightIv;
    /**
     * Y value given to bars of days with no record or with a distance that truncates to 0, so
     * those days still get an entry that carries a DistanceData.
     */
    public static int ZERO_GUIDE_LINE = -40;
    private LinearLayout topDataLayout;
    /**
     * Lower bound for the left arrow. It starts as the stored first-upload time (0 if none) and
     * may later be moved once to the start of a month (see onDistanceListLoaded).
     */
    private long lastDataDate = 0;
    /**
     * Any timestamp inside the month on screen; month start and end are derived from it wherever
     * needed.
     */
    private long  curMonthDate = 0;
    /**
     * Keys from TimeUtils.formatYYMMData for months whose query returned rows; the set ignores
     * repeats, so revisiting a month does not count twice.
     */
    private HashSet<String> hasDataMonSet = new HashSet<>();
    /**
     * Keeps lastDataDate from being moved more than once.
     */
    private boolean ishasInitLastThreeMonthDate = false;
    /**
     * Unchanged copy of the stored first-upload time; 0 blocks all backward navigation.
     */
    private long firstDate;

    private TextView monthTotalTimeTv;
    private TextView monthTotalDistanceTv;
    /**
     * Sums of totalTime and totalDistance over the records of the last drawn month; time is shown
     * divided by 60.
     */
    private float monthTotalTime;
    private float monthTotalDistance;

    /**
     * Leaves context null and does not inflate or init, so the view stays empty when built this
     * way.
     */
    public MonthJourneyDataView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MonthJourneyDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * context is assigned before init because initChart reads strings and colours from it.
     */
    public MonthJourneyDataView(@NonNull Context context) {
        super(context);
        this.context = context;
        inflate(context, R.layout.layout_monthjourney_view, this);
        init();
    }

    /**
     * initData must run before the loads because they use device and curMonthDate. initListener
     * needs the arrows found by initView. The cache draw may come first, and the database result
     * then redraws the same chart.
     */
    private void init() {
        initView();
        initChart();
        initData();
        initListener();
        loadMonthCache(curMonthDate);
        queryMonthData(curMonthDate);
    }

    /**
     * Fixed chart setup. Only the right axis is shown, with labels inside the chart. Pinch scaling
     * is off, and both axes start at 0.
     */
    private void initChart() {
        monBarChart = findViewById(R.id.chart_month);
        monBarChart.getDescription().setEnabled(false);
        monBarChart.setMaxVisibleValueCount(60);
        monBarChart.setDrawBarShadow(false);
        monBarChart.setDrawGridBackground(false);
        monBarChart.setScaleEnabled(false);
        monBarChart.setNoDataText(context.getString(R.string.title_no_data));
        monBarChart.setNoDataTextColor( context.getResources().getColor(R.color.color_000000_60));
        XAxis xAxis = monBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(context.getResources().getColor(R.color.color_000000_60));

        // Eight labels are requested without forcing, and the formatter below blanks most of them.
        xAxis.setLabelCount(8, false);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // value is a 0-based day index, so value 4 gives day 5 and the label month + "/5".
                // Every day except 1, 5, 10, 15, 20, 25 and 30 gets an empty label.
                int day = (int) value + 1;
                if (day == 1 || day == 5 || day == 10 || day == 15 || day == 20 || day == 25 || day == 30) {
                    return TimeUtils.getMonth(curMonthDate) + "/" + (int) (value + 1);
                } else {
                    return "";
                }
            }
        });

        monBarChart.getAxisLeft().setEnabled(false);
        monBarChart.getAxisLeft().setDrawZeroLine(false);
        YAxis rightAxis = monBarChart.getAxisRight();
        rightAxis.setLabelCount(5, false);
        monBarChart.getAxisRight().setDrawAxisLine(false);
        monBarChart.getLegend().setEnabled(false);
        monBarChart.getAxisLeft().setDrawGridLines(false);
        monBarChart.getAxisRight().setDrawZeroLine(false);
        // Pre-zooms the x axis threefold so about a third of the month's bars fit on screen at
        // once.
        monBarChart.zoom(3f, 1f, 0, 0);
        monBarChart.getAxisRight().setDrawZeroLine(false);
        monBarChart.getAxisLeft().setAxisMinimum(0f);
        monBarChart.getAxisRight().setAxisMinimum(0f);
        monBarChart.getAxisRight().setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        monBarChart.getAxisRight().setYOffset(-6f);
        monBarChart.getAxisRight().setXOffset(2);
    }

    private void initListener() {
        arrowLeftIv.setOnClickListener(this);
        arrowRightIv.setOnClickListener(this);
        monBarChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                topDataLayout.setVisibility(View.VISIBLE);
                DistanceData distanceData = (DistanceData) e.getData();
                updateSingleDayData(distanceData);
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }

    /**
     * Reads the list cached under DATA_CACHE_NAME plus the device MAC. It draws only if the first
     * element's curTime falls in the same month as curTime; other elements are not checked.
     */
    private void loadMonthCache(long curTime) {
        new VTask<Object, List<DistanceData>>() {
            @Override
            public List<DistanceData> doBackground(Object param) {
                List<DistanceData> periods = (List<DistanceData>) VCacheUtil.cacheObject.getSerialObjList(DriveJourneyActivity.DATA_CACHE_NAME + device.macAddr, DistanceData.class);
                if (periods == null) {
                    periods = new ArrayList<>();
                }
                return periods;
            }

            @Override
            public void doPost(List<DistanceData> result) {
                if (result.size()>0){
                    long poiCreatetime = result.get(0).curTime;
                    if (TimeUtils.isSameMonth(curTime,poiCreatetime)){
                        setMonChartData(result,true);
                    }

                }

            }
        };
    }

    /**
     * Both values are truncated to int. For example, totalTime 150 gives 150/60 = 2.5, shown as 2.
     */
    private void updateSingleDayData(DistanceData distanceData) {
        String dateText = TimeUtils.formatMMddData(distanceData.curTime);
        dateTv.setText(dateText);
        distanceTv.setText("" + (int) distanceData.totalDistance);
        timeTv.setText("" + (int) (distanceData.totalTime / 60));

    }

    private void updateTotalData(float totalDistance,float totalTime) {
        monthTotalDistanceTv.setText("" + (int) totalDistance);
        monthTotalTimeTv.setText("" + (int) (totalTime / 60));

    }

    /**
     * Turns one month's records into one bar per day. Records are keyed by day-of-month minus 1
     * and missing days are filled in; it then refreshes the totals and selects a column. isCache
     * marks data that came from loadMonthCache.
     */
    private void setMonChartData(List<DistanceData> result, boolean isCache) {
        ArrayList<BarEntry> yVals = new ArrayList<>();
        Map<Integer, DistanceData> map = new HashMap<>();
        VLog.v(TAG, "size" + result.size());
        VLog.v(TAG, "monthEndDate" + TimeUtils.getMonthEndTime(Long.valueOf(curMonthDate)));

        //获取当月天数
        int countOfDays = (int) ((TimeUtils.getMonthEndTime(curMonthDate) - TimeUtils.getMonthStartTime(curMonthDate))/86400000L)+1;
        monthTotalTime = 0;
        monthTotalDistance=0;

        // Two records on the same day are both added to the totals, but only the later one stays
        // in the map and gets a bar.
        for (int i = 0; i < result.size(); i++) {
            DistanceData dayData = result.get(i);
            monthTotalDistance += dayData.totalDistance;
            monthTotalTime += dayData.totalTime;
            VLog.v(TAG, "day:" + TimeUtils.getDayOfMonth(dayData.curTime));
            map.put(TimeUtils.getDayOfMonth(dayData.curTime) - 1, dayData);
        }
        //补充BarEntry
        for(int i=0;i<countOfDays;i++){
            DistanceData dayData = map.get(i);
            if (dayData==null){
                dayData = new DistanceData();
                dayData.totalTime = 0;
                dayData.totalDistance = 0;
                // Synthetic zero record dated at the start of day i, so tapping an empty bar still
                // shows that date.
                dayData.curTime = TimeUtils.getMonthStartTime(curMonthDate)+i*86400000L;
                yVals.add(new BarEntry( i, ZERO_GUIDE_LINE, dayData));
                continue;
            }
            // A distance below 1 truncates to 0 and gets the placeholder value, but the real
            // record is still attached.
            if ((int)dayData.totalDistance ==0){
                yVals.add(new BarEntry( i, ZERO_GUIDE_LINE, dayData));
                continue;
            }
            yVals.add(new BarEntry(i, (float) dayData.totalDistance, dayData));
        }

        // Reuses the existing data set so its colours and width stay; a new styled set is built
        // only on first draw.
        if (monBarChart.getData() != null &&
                monBarChart.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) monBarChart.getData().getDataSetByIndex(0);
            set1.setValues(yVals);
            monBarChart.getData().notifyDataChanged();
            monBarChart.notifyDataSetChanged();
        } else {
            BarDataSet monSet = new BarDataSet(yVals, "Mon Dataset");
            monSet.setColor(context.getResources().getColor(R.color.color_7FBFFF));
            monSet.setDrawValues(false);
            monSet.setHighLightColor(context.getResources().getColor(R.color.color_007DFF));

            List<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(monSet);

            BarData data = new BarData(dataSets);
            data.setBarWidth(.15f);
            monBarChart.setData(data);
            monBarChart.setFitBars(true);
        }
        monBarChart.invalidate();
        updateTotalData(monthTotalDistance,monthTotalTime);

        // Cache draws, and the first database draw, select today's index; for example, on the 12th
        // that is column 11. Later database draws, such as after month navigation, select column
        // 0, the first day.
        int selectColumn = 0;
        long currentTime = System.currentTimeMillis();
        if (!hasInitData && !isCache) {
            hasInitData = true;
            selectColumn = TimeUtils.getDayOfMonth(currentTime) - 1;
        }
        if (isCache) {
            selectColumn = TimeUtils.getDayOfMonth(currentTime) - 1;
        }

        // If the selected day has no record, a zero entry dated on that day is shown instead of a blank.
        DistanceData distanceData = map.get(selectColumn);
        if (distanceData==null){
            distanceData = new DistanceData();
            distanceData.totalDistance = 0;
            distanceData.totalTime = 0;
            distanceData.curTime = TimeUtils.getMonthStartTime(curMonthDate) + selectColumn * 86400000L;
            updateSingleDayData(distanceData);
        }else {
            updateSingleDayData(distanceData);
        }
        monBarChart.highlightValue(selectColumn, 0);
    }


    /**
     * Set by the first database draw. A cache draw does not set it, so the database result that
     * follows still selects today.
     */
    private boolean hasInitData = false;
    private void initView() {
        monBarChart = findViewById(R.id.chart_month);
        dateTv = findViewById(R.id.tv_date);
        distanceTv = findViewById(R.id.tv_mon_distance);
        timeTv = findViewById(R.id.tv_mon_time);
        monthTotalDistanceTv = findViewById(R.id.tv_total_distance_value);
        monthTotalTimeTv = findViewById(R.id.tv_total_time_value);

        arrowLeftIv = findViewById(R.id.iv_arrow_left);
        arrowRightIv = findViewById(R.id.iv_arrow_right);
        topDataLayout = findViewById(R.id.ll_top_data);
        selectDateTv = findViewById(R.id.tv_select_date);

    }

    /**
     * Shows the range from the month start to the month end of curTime.
     */
    private void updateCurDate(long curTime) {
        selectDateTv.setText(TimeUtils.formatYYMMDataStart(TimeUtils.getMonthStartTime(Long.valueOf(curTime)),TimeUtils.getMonthEndTime(Long.valueOf(curTime))));
    }


    /**
     * device comes from the P2PManager singleton and is used for the cache key and the query. The
     * stored first-upload time defaults to 0L.
     */
    private void initData() {
        device = P2PManager.getInstance().device;
        lastDataDate= (long) VParams.getParam("first_upload_jouney_data_taglong",0L);
        firstDate = lastDataDate;
        curMonthDate = System.currentTimeMillis();
        VLog.v(TAG,"month endtime:"+TimeUtils.getMonthEndTime(Long.valueOf(curMonthDate))+": "+TimeUtils.getMonthStartTime(Long.valueOf(curMonthDate)));
        updateCurDate(curMonthDate);
    }

    /**
     * The month range is fixed from curTime when the task is created. The device MAC is passed as
     * both of the first two query arguments.
     */
    private void queryMonthData(long curTime) {
        new VTask<Void, ArrayList<DistanceData>>() {
            @Override
            protected ArrayList<DistanceData> doBackground(Void param) {
                return queryDistanceList(param);
            }

            @Override
            protected void doPost(ArrayList<DistanceData> result) {
                onDistanceListLoaded(result);
            }

            @Override
            protected void onStart() {
                super.onStart();
            }

            protected ArrayList<DistanceData> queryDistanceList(Void param) {
                return journeyDao.getDistanceList(device.macAddr,device.macAddr, TimeUtils.getMonthStartTime(curTime), TimeUtils.getMonthEndTime(curTime));
            }

            protected void onDistanceListLoaded(ArrayList<DistanceData> result) {
                // An empty month hides the single-day panel until a bar is tapped; a month with
                // data is recorded in hasDataMonSet.
                if (result == null || result.isEmpty()) {
                    topDataLayout.setVisibility(INVISIBLE);
                }else {
                    hasDataMonSet.add(TimeUtils.formatYYMMData(curTime));
                }

                // When the third distinct month with data is found, its start becomes the left
                // bound. For example, seeing data in March, then February, then January sets the
                // bound to 1 January, and the left arrow can go no further back.
                if (hasDataMonSet.size() == 3 && !ishasInitLastThreeMonthDate) {
                    ishasInitLastThreeMonthDate = true;
                    lastDataDate = TimeUtils.getMonthStartTime(curTime);
                }
                // A null result becomes an empty list, so the chart is still redrawn with
                // placeholder bars for every day.
                setMonChartData(result == null ? new ArrayList<DistanceData>() : result, false);
                }
        };
    }

    /**
     * Time of the last arrow click that passed the 300 ms check; both arrows share it.
     */
    private long startTime = 0;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_arrow_left) {
                // The time is updated before the bound checks, so a click rejected by a bound
                // still restarts the 300 ms window.
                if (System.currentTimeMillis()-startTime <300){
                    return;
                }
                startTime = System.currentTimeMillis();
                long preMonth = TimeUtils.getBeginMonth(curMonthDate, -1);
                if (firstDate==0){
                    return;
                }
               // Compared with the start of lastDataDate's month, so any time inside that month
               // still allows stepping into it.
               if (preMonth<TimeUtils.getMonthStartTime(lastDataDate)){
                   return;
               }
                arrowLeftIv.setVisibility(VISIBLE);
                arrowRightIv.setVisibility(VISIBLE);
               // Month and year are compared here, so only the month of lastDataDate hides the
               // left arrow.
               if(TimeUtils.isSameMonth(preMonth,lastDataDate)){
                   arrowLeftIv.setVisibility(INVISIBLE);
               }

               curMonthDate = preMonth;
               updateCurDate(curMonthDate);
               VLog.v("TAG","preMonth:"+preMonth+"lastDataDate:"+lastDataDate);
               queryMonthData(preMonth);
        } else if (id == R.id.iv_arrow_right) {
                if (System.currentTimeMillis()-startTime <300){
                    return;
                }
                startTime = System.currentTimeMillis();
                long curLongTime = System.currentTimeMillis();
                // Already on the current month, so there is nothing later to show.
                if (TimeUtils.isSameMonth(curLongTime,curMonthDate)){
                    return;
                }
                long nextMonth = TimeUtils.getBeginMonth(curMonthDate, 1);
                arrowLeftIv.setVisibility(VISIBLE);
                arrowRightIv.setVisibility(VISIBLE);
                // Reaching the current month hides the right arrow; the left one is shown again
                // because we moved away from the lower bound.
                if(TimeUtils.isSameMonth(nextMonth,curLongTime)){
                    arrowRightIv.setVisibility(INVISIBLE);
                }
                VLog.v("TAG","nextMonth:"+nextMonth+"lastDataDate:"+lastDataDate);
                curMonthDate = nextMonth;
                updateCurDate(curMonthDate);
                queryMonthData(nextMonth);
        }
    }

}
