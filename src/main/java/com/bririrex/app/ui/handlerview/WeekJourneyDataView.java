/*
 * Custom Android view that shows one week of driving-journey totals as a seven-bar chart. A header
 * gives the week range, the weekly totals and the figures for one chosen day. Creation with a
 * Context reads the current device from P2PManager. It then fills the chart for the current week
 * from the serialized per-device cache and from a JourneyDao query; each source runs through a
 * VTask whose post step calls setWeekChartData. setWeekChartData rebuilds the bars and totals and
 * picks the highlighted day from flags set by the chart listener and the arrow clicks. The arrows
 * move selectWeekStartdate one week at a time, bounded by lastDataDate and by the creation time,
 * and each resulting query records its month so lastDataDate can move once three months have been
 * seen.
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

public class WeekJourneyDataView extends FrameLayout implements View.OnClickListener {

    private TextView weekDateTv;
    private ImageView arrowLeftIv;
    private ImageView arrowRightIv;
    private TextView weekDistanceTv;
    private TextView weekTimeTv;
    private LinearLayout topDataLayout;
    private TextView dateTv;
    private BarChart weekChart;
    //总里程
    private TextView weekTotalDistanceTv;
    //总时间
    private TextView weekTotalTimeTv;
    private TextView weekOneTv;
    private TextView weektwoTv;
    private TextView weekThreeTv;
    private TextView weekFourTv;
    private TextView weekFifTv;
    private TextView weekSixTv;
    private TextView weekSevenTv;
    private Context context;
    private Device device;
    /**
     * Colour for unselected weekday labels, read in initView; setLabelSelect resets all seven
     * labels to it before marking one.
     */
    private int LabelColor;
    private int labelSelectColor;
    private JourneyDao journeyDao = new JourneyDao();
    /**
     * Timestamp taken in initData; loadWeekCache cuts the cache to the week containing it.
     */
    private long curDate;
    /**
     * A timestamp inside the week being shown: the creation time at first, then the value
     * getWeekMonday returns after each accepted arrow click.
     */
    private long selectWeekStartdate;
    /**
     * Creation time, used as the upper bound for the right arrow: onClick refuses any next week
     * whose start lies after it.
     */
    private long endWeekStartdate;
    private static final String TAG = "WeekJourneyDataView";
    //已查询过的月份
    private HashSet<String> dataSet = new HashSet<>();
    //标记是否已根据查询过的月份更新最早数据日期
    private boolean ishasInitLastThreeMonthDate = false;
    //最早有效数据的日期
    private long lastDataDate = 0;
    //记录周里程
    private float totalWeekDistanceData = 0;
    //记录周时间
    private float totalWeekTimeData = 0;
    private final int WEEK_DAY_NUM = 7;
    /**
     * Set by the chart selection listener; lets later refreshes in setWeekChartData keep
     * selectIndex highlighted unless isSwitch overrides it.
     */
    private boolean isDataSelect = false;
    //记录当前选中的标签
    private int selectIndex = 0;
    //标记是否切换过周
    private boolean isSwitch = false;
    /**
     * False only until the first setWeekChartData call, which highlights today instead of applying
     * the selection flags.
     */
    private boolean hasInitData = false;

    /**
     * Only this constructor inflates the layout and runs init and then initListener; initListener
     * needs the views that initView binds.
     */
    public WeekJourneyDataView(@NonNull Context context) {
        super(context);
        this.context = context;
        inflate(context, R.layout.layout_weekjourney_view, this);
        init();
        initListener();
    }

    public WeekJourneyDataView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WeekJourneyDataView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initListener() {
        arrowLeftIv.setOnClickListener(this);
        arrowRightIv.setOnClickListener(this);
        weekChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Every entry built in setWeekChartData carries a DistanceData, zero placeholders
                // included, so this cast holds for bars from this view.
                DistanceData data = (DistanceData) e.getData();
                VLog.v("TAG", data.totalDistance + ":" + data.totalTime);
                topDataLayout.setVisibility(VISIBLE);
                updateSingleDayData(data);
                isDataSelect = true;
                // Turns the day's timestamp into a 0 to 6 label index in the same way
                // setWeekChartData turns days into bar x positions, so the label and the bar stay
                // aligned.
                selectIndex = TimeUtils.getDayOfWeek(data.curTime) - 1;
                setLabelSelect(selectIndex);
            }

            @Override
            public void onNothingSelected() {
            }
        });
    }

    /**
     * Paints every label with LabelColor, then the one at position with labelSelectColor; a
     * position outside 0 to 6 leaves all seven unselected.
     */
    private void setLabelSelect(int position) {
        weekOneTv.setTextColor(LabelColor);
        weektwoTv.setTextColor(LabelColor);
        weekThreeTv.setTextColor(LabelColor);
        weekFourTv.setTextColor(LabelColor);
        weekFifTv.setTextColor(LabelColor);
        weekSixTv.setTextColor(LabelColor);
        weekSevenTv.setTextColor(LabelColor);
        switch (position) {
            case 0:
                weekOneTv.setTextColor(labelSelectColor);
                break;
            case 1:
                weektwoTv.setTextColor(labelSelectColor);
                break;
            case 2:
                weekThreeTv.setTextColor(labelSelectColor);
                break;
            case 3:
                weekFourTv.setTextColor(labelSelectColor);
                break;
            case 4:
                weekFifTv.setTextColor(labelSelectColor);
                break;
            case 5:
                weekSixTv.setTextColor(labelSelectColor);
                break;
            case 6:
                weekSevenTv.setTextColor(labelSelectColor);
                break;
        }

    }

    /**
     * initView must run first because the header update and the task post steps in initData write
     * to the views it binds.
     */
    private void init() {
        initView();
        initData();
    }

    private void initView() {
        weekDateTv = (TextView) findViewById(R.id.tv_select_date);
        arrowLeftIv = (ImageView) findViewById(R.id.iv_arrow_left);
        arrowRightIv = (ImageView) findViewById(R.id.iv_arrow_right);
        weekDistanceTv = (TextView) findViewById(R.id.tv_week_distance);
        weekTimeTv = (TextView) findViewById(R.id.tv_week_time);
        weekTotalDistanceTv = (TextView) findViewById(R.id.tv_total_distance_value);
        weekTotalTimeTv = (TextView) findViewById(R.id.tv_total_time_value);
        topDataLayout = (LinearLayout) findViewById(R.id.ll_week_top_data);
        dateTv = (TextView) findViewById(R.id.tv_date);
        weekOneTv = (TextView) findViewById(R.id.tv_week_1);
        weektwoTv = (TextView) findViewById(R.id.tv_week_2);
        weekThreeTv = (TextView) findViewById(R.id.tv_week_3);
        weekFourTv = (TextView) findViewById(R.id.tv_week_4);
        weekFifTv = (TextView) findViewById(R.id.tv_week_5);
        weekSixTv = (TextView) findViewById(R.id.tv_week_6);
        weekSevenTv = (TextView) findViewById(R.id.tv_week_7);

        weekChart = (BarChart) findViewById(R.id.chart_week);
        // 不显示描述
        weekChart.getDescription().setEnabled(false);
        weekChart.setMaxVisibleValueCount(60);
        LabelColor = getResources().getColor(R.color.color_000000_60);
        labelSelectColor = getResources().getColor(R.color.color_007dff);
        // 缩放
        weekChart.setPinchZoom(false);
        // 不绘制柱子阴影
        weekChart.setDrawBarShadow(false);
        // 是否在后绘制网格背景
        weekChart.setDrawGridBackground(false);
        // 不可拖拽滑动
        weekChart.setDragEnabled(false);
        // 不可缩放范围
        weekChart.setScaleEnabled(false);
        XAxis xAxis = weekChart.getXAxis();
        // 不显示轴的Grid
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(getResources().getColor(R.color.color_000000_60));
        xAxis.setDrawLabels(false);
        // Maps bar x positions 0 to 6 onto getWeekDayName's 1 to 7, so x 0 reads as Monday.
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return getWeekDayName(value + 1);
            }
        });
        // 不显示左侧边上数据刻度
        weekChart.getAxisLeft().setEnabled(false);
        weekChart.getAxisRight().setDrawAxisLine(false);
        weekChart.getAxisRight().setLabelCount(5, false);
        // 不显示图例
        weekChart.getLegend().setEnabled(false);
        // 不显示网格
        weekChart.getAxisLeft().setDrawGridLines(false);
        weekChart.setNoDataText(context.getString(R.string.title_no_data));
        weekChart.setNoDataTextColor(context.getResources().getColor(R.color.color_000000_60));
        weekChart.getAxisRight().setDrawZeroLine(false);
        weekChart.getAxisLeft().setDrawZeroLine(false);
        weekChart.getAxisLeft().setAxisMinimum(0);
        weekChart.getAxisRight().setAxisMinimum(0);
        weekChart.getAxisRight().setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        weekChart.getAxisRight().setYOffset(-6);
        weekChart.getAxisRight().setXOffset(2);
    }

    private void initData() {
        // device must be set before either task runs, since the cache key and the query both use
        // device.macAddr.
        device = P2PManager.getInstance().device;
        curDate = System.currentTimeMillis();
        //获取本地存的有效数据的最早日期
        lastDataDate = (long) VParams.getParam("first_upload_jouney_data_taglong", 0L);
        selectWeekStartdate = System.currentTimeMillis();
        endWeekStartdate = System.currentTimeMillis();
        updateCurWeekDate(selectWeekStartdate);
        // Both the cache task and the query end in setWeekChartData, which rebuilds everything, so
        // whichever post step runs later decides what is shown.
        loadWeekCache(curDate);
        queryWeekData(selectWeekStartdate);
    }

    /**
     * 更新当前周的时间区间
     */
    private void updateCurWeekDate(long startDate) {
        // The range runs from the Monday computed for startDate to the week end computed from that
        // Monday.
        weekDateTv.setText(TimeUtils.formatYYMMDataStart(TimeUtils.getThisWeekMonday(startDate), TimeUtils.getThisWeekend(TimeUtils.getThisWeekMonday(startDate))));
    }

    private void loadWeekCache(long date) {
        // The week bounds come from curDate, the creation time.
        long cachstartDate = TimeUtils.getThisWeekMonday(curDate);
        long cachendDate = TimeUtils.getThisWeekend(TimeUtils.getThisWeekMonday(curDate));
        new VTask<Object, List<DistanceData>>() {

            @Override
            public List<DistanceData> doBackground(Object input) {
                // Reads the list stored under DATA_CACHE_NAME plus the device MAC; a missing entry
                // becomes an empty list so the post step can loop without a null check.
                List<DistanceData> list = VCacheUtil.cacheObject.getSerialObjList(DriveJourneyActivity.DATA_CACHE_NAME + device.macAddr, DistanceData.class);
                if (list == null) {
                    list = new ArrayList<>();
                }
                return list;
            }

            @Override
            public void doPost(List<DistanceData> result) {
                ArrayList<DistanceData> weekList = new ArrayList<>();
                for (DistanceData data : result) {
                    // Both bounds are inclusive; entries outside the week are dropped.
                    if ((data.curTime >= cachstartDate) && (data.curTime <= cachendDate)) {
                        weekList.add(data);
                    }
                }
                // An empty filtered list leaves the chart untouched, so the database query alone
                // fills it.
                if (weekList.size() > 0) {
                    setWeekChartData(weekList);
                }
            }
        };
    }

    /**
     * Rebuilds the chart from one week of DistanceData. It sums the totals, keys each entry by day
     * index and fills seven bars, using placeholders for missing days. Then it refreshes the
     * totals and picks a day to highlight.
     */
    private void setWeekChartData(ArrayList<DistanceData> list) {
        totalWeekDistanceData = 0;
        totalWeekTimeData = 0;
        HashMap<Integer, DistanceData> distanceHashMap = new HashMap<>();
        ArrayList<BarEntry> yVals = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            DistanceData data = list.get(i);
            totalWeekDistanceData += (data.totalDistance);
            totalWeekTimeData += (data.totalTime);
            VLog.v(TAG, "day of week" + TimeUtils.getDayOfWeek(data.curTime));
            // Two entries on the same day both count toward the totals, but only the later one
            // stays in the map and therefore on the bar.
            distanceHashMap.put(TimeUtils.getDayOfWeek(data.curTime) - 1, data);
        }
        VLog.v(TAG, "time:" + TimeUtils.getDayOfWeek(System.currentTimeMillis()));
        for (int i = 0; i < WEEK_DAY_NUM; i++) {
            DistanceData data = distanceHashMap.get(i);
            if (data == null) {
                VLog.v(TAG, "time:" + TimeUtils.getThisWeekMonday(selectWeekStartdate));
                data = new DistanceData();
                // Placeholder dated from the shown week's Monday plus i days: for i = 3 that is
                // Monday plus 259,200,000 ms, the Thursday. The L suffix makes the final
                // multiplication long.
                data.curTime = TimeUtils.getThisWeekMonday(selectWeekStartdate) + i * 24 * 60 * 60 * 1000L;
                data.totalDistance = 0;
                // A missing day gets a bar of ZERO_GUIDE_LINE height instead of zero, and the bar
                // keeps its placeholder so tapping it still has data to show.
                yVals.add(new BarEntry(i, MonthJourneyDataView.ZERO_GUIDE_LINE, data));
            } else {
                //处理0值显示问题
                float distance = (float) data.totalDistance;
                // A stored day with zero distance is drawn the same way as a missing one.
                if (distance == 0) {
                    yVals.add(new BarEntry(i, MonthJourneyDataView.ZERO_GUIDE_LINE, data));
                } else {
                    yVals.add(new BarEntry(i, distance, data));
                }
            }
        }
        // Reusing the existing data set keeps the colours and bar width set on the first build.
        // data.notifyDataChanged recomputes the data's min and max, and the chart's call
        // recomputes its axes.
        if (weekChart.getData() != null && weekChart.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) weekChart.getData().getDataSetByIndex(
                    0);
            set1.setValues(yVals);
            weekChart.getData().notifyDataChanged();
            weekChart.notifyDataSetChanged();

        } else {
            BarDataSet set1 = new BarDataSet(yVals, "Data Set");
            set1.setColor(context.getResources().getColor(R.color.color_7FBFFF));
            set1.setDrawValues(false);
            set1.setHighLightColor(context.getResources().getColor(R.color.color_007DFF));
            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            BarData data = new BarData(dataSets);
            //柱子的宽度
            data.setBarWidth(0.12f);
            weekChart.setData(data);
            // fitBars pads the x range by half a bar width at each end so the outer bars are not
            // clipped.
            weekChart.setFitBars(true);
        }
        weekChart.invalidate();
        updateTotalData(totalWeekDistanceData, totalWeekTimeData);

        //判断下执行初始化数据显示逻辑 还是切换周更新 点击选择日
        int dayOfWeek;
        long curTime = System.currentTimeMillis();
        // The first call highlights today's index. Later calls use 0 by default, or selectIndex
        // once a bar has been selected, and 0 whenever isSwitch is set. Each arrow click sets
        // isSwitch, and nothing in this class clears it.
        if (!hasInitData) {
            hasInitData = true;
            dayOfWeek = TimeUtils.getDayOfWeek(curTime) - 1;
        } else {
            dayOfWeek = 0;
            if (isDataSelect) {
                dayOfWeek = selectIndex;
            }
            if (isSwitch) {
                dayOfWeek = 0;
            }
        }

        // The map holds only real entries, so a day with no data falls back to a zero record
        // stamped with curTime, the current time.
        DistanceData distanceData = distanceHashMap.get(dayOfWeek);
        if (distanceData == null) {
            distanceData = new DistanceData();
            distanceData.totalTime = 0;
            distanceData.totalDistance = 0;
            distanceData.curTime = curTime;
            updateSingleDayData(distanceData);
        } else {
            updateSingleDayData(distanceData);
        }
        // Highlights the bar at x = dayOfWeek in data set 0. This overload also notifies the
        // selection listener, which repeats the single-day update from the bar's own entry, sets
        // isDataSelect and selectIndex, and recolours the labels.
        weekChart.highlightValue(dayOfWeek, 0);
    }

    /**
     * Loads the week containing date from JourneyDao in the background; the device MAC is passed
     * as both of the first two query arguments. The post step records the month, may move
     * lastDataDate, and redraws.
     */
    private void queryWeekData(long date) {
        new VTask<Void, ArrayList<DistanceData>>() {
            @Override
            protected void onStart() {
                super.onStart();
            }

            @Override
            protected ArrayList<DistanceData> doBackground(Void param) {
                return queryDistanceList(param);
            }

            protected ArrayList<DistanceData> queryDistanceList(Void params) {
                long startDate = TimeUtils.getThisWeekMonday(date);
                long endDate = TimeUtils.getThisWeekend(date);
                return journeyDao.getDistanceList(device.macAddr, device.macAddr, startDate, endDate);
            }

            @Override
            protected void doPost(ArrayList<DistanceData> result) {
                handleWeekResult(result);
            }

            protected void handleWeekResult(ArrayList<DistanceData> result) {
                // A null or empty result hides the single-day panel, but the chart below is still
                // rebuilt with seven placeholder bars.
                if (result == null || result.isEmpty()) {
                    topDataLayout.setVisibility(INVISIBLE);
                } else {
                    topDataLayout.setVisibility(VISIBLE);
                }
                VLog.v(TAG, "doPost");
                // dataSet holds month keys, so querying more weeks of a month already seen does
                // not grow it.
                dataSet.add(TimeUtils.formatYYMMData(date));
                //查询过三个不同月份后，只更新一次最早数据的日期
                if (dataSet.size() == 3 && !ishasInitLastThreeMonthDate) {
                    ishasInitLastThreeMonthDate = true;
                    //判断lastdate是否与date是同月，若是则不处理，否则更新lastdate
                    if(!TimeUtils.isSameMonth(date,lastDataDate)){
                        lastDataDate = TimeUtils.getMonthStartTime(date);
                    }
                }
                // A null result becomes an empty list so setWeekChartData can loop without a
                // check.
                setWeekChartData(result == null ? new ArrayList<DistanceData>() : result);
            }

        };

    }

    /**
     * 更新选中日的里程时间总时间
     */
    private void updateSingleDayData(DistanceData data) {
        // Shows the date as formatted by formatMMddData, the distance truncated to an int, and
        // totalTime divided by 60.
        String date = TimeUtils.formatMMddData(data.curTime);
        dateTv.setText(date);
        weekDistanceTv.setText("" + (int) data.totalDistance);
        weekTimeTv.setText("" + (data.totalTime / 60));
    }

    /**
     * 更新当周的总公里总时间
     */
    private void updateTotalData(float kilometre, float time) {
        // Both totals are truncated, not rounded: a distance of 12.9 shows as 12, and a time of
        // 119 gives 1.
        weekTotalDistanceTv.setText("" + (int) kilometre);
        weekTotalTimeTv.setText("" + (int) (time / 60));

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_arrow_left:
                // Set before the bounds check, so even a refused click makes the next chart
                // refresh highlight index 0.
                isSwitch = true;
                long preWeekDate = TimeUtils.getWeekMonday(selectWeekStartdate, -1);
                VLog.v(TAG, "preWeekDate:" + preWeekDate + "lastDataDate:" + lastDataDate);
                if (lastDataDate == 0) {
                    return;
                } else {
                    // A previous week starting after lastDataDate is allowed. One starting less
                    // than seven days before it is allowed too, so the week holding lastDataDate
                    // stays reachable. For example, if lastDataDate is a Wednesday, its Monday is
                    // two days earlier and passes, while the Monday before is nine days earlier
                    // and is refused.
                    if (preWeekDate > lastDataDate) {
                    } else {
                        if ((lastDataDate - preWeekDate) >= 7 * 24 * 60 * 60 * 1000L) {
                            return;
                        }
                    }
                }

                // After a step back a later week always remains, so both arrows are shown again.
                arrowLeftIv.setVisibility(VISIBLE);
                arrowRightIv.setVisibility(VISIBLE);

                selectWeekStartdate = preWeekDate;
                updateCurWeekDate(selectWeekStartdate);
                queryWeekData(preWeekDate);
                break;
            case R.id.iv_arrow_right:
                isSwitch = true;
                // Refused when the next week's start lies after endWeekStartdate, the creation
                // time.
                long nextDate = TimeUtils.getWeekMonday(selectWeekStartdate, 1);
                if (nextDate > endWeekStartdate) {
                    return;
                }
                arrowLeftIv.setVisibility(VISIBLE);
                arrowRightIv.setVisibility(VISIBLE);
                // Tested against the week being left: if its start plus seven days is at most
                // seven days before now, the new week is the latest one and the right arrow is
                // hidden. On a Wednesday, leaving last week's Monday gives 2 days and hides the
                // arrow; leaving the week before gives 9 days and keeps it.
                if (((System.currentTimeMillis() - (selectWeekStartdate + 7 * 24 * 60 * 60 * 1000L))) <= 7 * 24 * 60 * 60 * 1000L) {
                    arrowRightIv.setVisibility(INVISIBLE);
                }
                selectWeekStartdate = nextDate;
                updateCurWeekDate(selectWeekStartdate);
                queryWeekData(nextDate);
                break;
        }
    }

    /**
     * Maps 1 to 7 to the Chinese names for Monday to Sunday after truncating the float; any other
     * value gives an empty string.
     */
    private String getWeekDayName(float day) {
        switch ((int) day) {
            case 1:
                return "周一";
            case 2:
                return "周二";
            case 3:
                return "周三";
            case 4:
                return "周四";
            case 5:
                return "周五";
            case 6:
                return "周六";
            case 7:
                return "周日";

        }
        return "";

    }
}
