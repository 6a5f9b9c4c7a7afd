/*
 * Shows a device's daily driving totals on a week or month calendar. For the selected day it also
 * shows the summed distance, duration and speed, plus one row per single journey. On creation it
 * reads a cached list for the current device, then queries the current month from the journey DAO
 * in the background. Each result goes through setData, which fills dataList and the date-keyed
 * dataHashMap that both the calendar adapter and updateTotalData read. Picking a day stores it in
 * selectData, which the delete flow removes from the DAO, local files, both collections and the
 * cache, while the arrow buttons page the calendar between the first upload month and the current
 * month.
 */
package com.bririrex.app.ui.handlerview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cam.ddpplugins50pro.R;
import com.necer.calendar.BaseCalendar;
import com.necer.calendar.EmuiCalendar;
import com.necer.enumeration.CalendarState;
import com.necer.enumeration.CheckModel;
import com.necer.enumeration.DateChangeBehavior;
import com.necer.listener.OnCalendarChangedListener;
import com.necer.listener.OnCalendarStateChangedListener;
import com.necer.painter.CalendarAdapter;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.bz.albummgr.mode.DistanceData;
import com.bririrex.app.sdk.bz.albummgr.mode.VBaseFile;
import com.bririrex.app.sdk.bz.devmgr.dao.JourneyDao;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.sharedata.VParams;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.VRunnable;
import com.bririrex.app.sdk.utils.bean.VTask;
import com.bririrex.app.ui.activity.DriveJourneyActivity;
import com.bririrex.app.ui.util.VCacheUtil;
import com.bririrex.app.ui.util.VToast;
import com.bririrex.app.ui.util.p2p.P2PManager;
import com.bririrex.app.ui.widget.SingleDayDistanceView;
import com.bririrex.app.ui.widget.dialog.BottomDialog;
import com.bririrex.app.ui.widget.dialog.WaitingDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.joda.time.LocalDate;

/**
 * Acts as its own click listener for the two arrow icons, the expand icon and the delete text,
 * dispatching on view id in onClick.
 */
public class DayJourneyDataView extends FrameLayout implements View.OnClickListener {
    private static final String TAG = "DayJourneyDataView";
    private TextView curDateTv;
    private ImageView leftArrowIv;
    private ImageView rightArrowIv;
    private ImageView expandIv;
    private LinearLayout mainDataLayout;
    private LinearLayout containerLayout;
    private LinearLayout emptyDataView;
    private RelativeLayout tototalDataLayout;
    private View dividerView;
    private ImageView emptyIv;
    private TextView totalDistanceTv;
    private TextView tottalSpeedTv;
    private TextView totalDurationTv;
    private TextView dateTv;
    private TextView emptyTv;
    private TextView delDataTv;
    private TextView todayTv;
    private long curMonthDate;
    private EmuiCalendar emuiCalendar;
    private DayCalanderAdapter adapter;
    /**
     * Maps a day key to that day's totals; adapter binds look it up with LocalDate.toString(), so
     * keys written by initCalendarData must use the same text form. Entries are only added or
     * overwritten when data loads and removed on delete, so days from earlier queried months stay
     * marked.
     */
    private HashMap<String,DistanceData> dataHashMap = new HashMap<>();
    /**
     * Holds the day records from the latest non-empty setData call; single-journey rows and the
     * cache snapshot are both built from it.
     */
    private List<DistanceData> dataList = new ArrayList<>();
    private JourneyDao dao = new JourneyDao();
    /**
     * Taken from P2PManager in init; its macAddr keys the cache entry and the month query, so it
     * must be set before loadDataFromCache runs.
     */
    private Device device;
    private long firstDate = 0;//第一次上传星程数据的tagLong
    private HashSet<String> countSet = new HashSet<>();//记录有几个月有数据
    private List<VBaseFile> vBaseFiles = new ArrayList<>();
    private boolean isInit = false;//是否有第一个月的存储
    private final int SHOW_DATA_MONTHS = 3;//有数据的月数达到此值后限制向前翻页
    /**
     * monthTime of the query that made countSet reach three months; it stays 0 until then and is
     * not overwritten afterwards, and the left arrow stops at this month.
     */
    private long firstThreeMonDataDate;
    private View contentView;
    private boolean isWeekMode = true;//记录日历当前模式，初始化为周模式
    /**
     * Day shown in the totals area and target of the delete action; updateTotalData replaces it,
     * with null when the picked day has no record.
     */
    private DistanceData selectData = new DistanceData();
    /**
     * Time of the last accepted arrow click, shared by both arrows for the 600 ms repeat-click
     * guard.
     */
    private long startTime = 0;

    /**
     * Inflates the layout into this view and then runs init; contentView and context are assigned
     * first because initView and the later dialogs read them.
     */
    public DayJourneyDataView(@NonNull Context context) {
        super(context);
        this.context = context;
        this.contentView = inflate(context, R.layout.layout_dayjourney_view,this);
        init();
    }

    public DayJourneyDataView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DayJourneyDataView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView() {
        emuiCalendar = contentView.findViewById(R.id.emuicalender);
        curDateTv = (TextView) contentView.findViewById(R.id.tv_select_date);
        leftArrowIv = contentView.findViewById(R.id.iv_arrow_left);
        rightArrowIv = contentView.findViewById(R.id.iv_arrow_right);
        expandIv = contentView.findViewById(R.id.iv_expand);
        containerLayout = contentView.findViewById(R.id.ll_journey_container);
        emptyDataView = contentView.findViewById(R.id.ll_empty_data);
        tototalDataLayout = contentView.findViewById(R.id.rl_total_data);
        dividerView = contentView.findViewById(R.id.view_divider);
        totalDistanceTv = contentView.findViewById(R.id.tv_distance_value);
        tottalSpeedTv = contentView.findViewById(R.id.tv_speed_value);
        totalDurationTv = contentView.findViewById(R.id.tv_time_value);
        dateTv = contentView.findViewById(R.id.tv_date);
        delDataTv = contentView.findViewById(R.id.tv_del);
        emptyTv = contentView.findViewById(R.id.tv_empty);
        emptyIv = contentView.findViewById(R.id.iv_empty);
        mainDataLayout = contentView.findViewById(R.id.ll_main_data);
        todayTv = contentView.findViewById(R.id.tv_today);
    }

    /**
     * 初始化页面
     */
    private void init() {
        // Order matters: initListener and initCalendar use the views found by initView, and device
        // must be read before loadDataFromCache builds its cache key.
        initView();
        initListener();
        initCalendar();
        // A value of 0 means no upload has been recorded, which makes the left arrow in onClick do
        // nothing.
        firstDate = (long)VParams.getParam("first_upload_jouney_data_taglong", 0L);
        device = P2PManager.getInstance().device;
        loadDataFromCache();
    }

    /**
     * 初始化日历
     */
    private void initCalendar() {
        adapter = new DayCalanderAdapter();
        emuiCalendar.setCalendarAdapter(adapter);
        emuiCalendar.setCheckMode(CheckModel.SINGLE_DEFAULT_CHECKED);//默认选择当前时间
        emuiCalendar.setCalendarState(CalendarState.WEEK);//默认是周模式
        emuiCalendar.setScrollEnable(false);//禁止日历滚动
    }

    /**
     * 设置单次行程展示时使用的文件列表
     */
    public void setvBaseFiles(List<VBaseFile> vBaseFiles){
        VLog.v(TAG, "setvBaseFiles:" + vBaseFiles);
        // Stored as given and passed to each SingleDayDistanceView built later in
        // initSingleJourneyData.
        this.vBaseFiles = vBaseFiles;
    }

    /**
     * An empty list keeps the existing dataList and only redraws; a non-empty one replaces it,
     * while dataHashMap keeps days from earlier batches. userClick picks whose totals are shown:
     * the startup query passes the current time, so today's record shows if present.
     */
    public void setData(List<DistanceData> list, long userClick) {
        if(!list.isEmpty()) {
            dataList.clear();
        }
        dataList.addAll(list);
        initCalendarData();
        initTodayData(userClick);
    }

    // 请求数据
    public void queryData(final long monthTime) {
        // Recorded before the task runs; onQueryResult passes this field rather than monthTime to
        // setData, so a later queryData call or date change in the meantime decides which day's
        // totals are shown.
        this.curMonthDate = monthTime;
        // Month key for countSet, so repeated queries of the same month count only once.
        final String monthKey = TimeUtils.formatMonData(monthTime);
        new VTask<Void, ArrayList<DistanceData>>() {
            @Override
            protected ArrayList<DistanceData> doBackground(Void param) {
                return queryInBackground(param);
            }

            @Override
            protected void doPost(ArrayList<DistanceData> result) {
                onQueryResult(result);
            }

            @Override
            protected void onStart() {
                super.onStart();
            }

            protected ArrayList<DistanceData> queryInBackground(Void param) {
                // The range covers the whole month containing monthTime; the same macAddr is
                // passed for both device arguments.
                return dao.getDistanceList(device.macAddr, device.macAddr, TimeUtils.getMonthStartTime(monthTime), TimeUtils.getMonthEndTime(monthTime));
            }

            protected void onQueryResult(ArrayList<DistanceData> result) {
                // Empty months are not added to countSet, so only months with data count toward
                // the three-month paging limit.
                if (result == null || result.isEmpty()){
                    return;
                }
                countSet.add(monthKey);
                // Example: data is found for this month, then the previous one, then the one
                // before; the third distinct key makes the size 3 and that month becomes the left
                // paging limit.
                if (countSet.size() == SHOW_DATA_MONTHS && firstThreeMonDataDate == 0) {
                    firstThreeMonDataDate = monthTime;
                }
                setData(result,curMonthDate);
                // Runs once per view instance, after the first non-empty query; later cache writes
                // only come from the delete path.
                if (dataList.size() > 0 && !isInit){
                    isInit = true;//如果没有第一个月的存储，存储第一个月（最近一个月）的数据
                    doSaveCache();
                }
            }
        };
    }

    private void loadDataFromCache() {
        new VTask<Object, List<DistanceData>>(){
            @Override
            public List<DistanceData> doBackground(Object param) {
                // This local list shadows the field; a null read from the cache becomes an empty
                // list so doPost can call size() without a check.
                List<DistanceData> dataList = VCacheUtil.cacheObject.getSerialObjList(DriveJourneyActivity.DATA_CACHE_NAME+device.macAddr, DistanceData.class);
                if (dataList == null) {
                    dataList = new ArrayList<>();
                }
                return dataList;
            }

            @Override
            public void doPost(List<DistanceData> result) {
                if (result.size() > 0){
                    // The first cached record's time picks the day whose totals show until the
                    // live query returns.
                    setData(result, result.get(0).curTime);
                }
                // Runs even when the cache was empty, so the current month is always fetched; a
                // non-empty result replaces the cached dataList.
                queryData(System.currentTimeMillis());
            }
        };
    }

    private void doSaveCache() {
        // Snapshot taken on the calling thread, so the background write is not affected by later
        // changes to dataList.
        final List<DistanceData> cacheList = new ArrayList<>(dataList);
        new VRunnable("DayJourneyDataView:"+DriveJourneyActivity.DATA_CACHE_NAME) {
            @Override
            public void vrun() {
                VCacheUtil.cacheObject.putSerialObjList(DriveJourneyActivity.DATA_CACHE_NAME+device.macAddr, cacheList, 30);
            }
        }.start();
    }

    /**
     * Supplies one custom cell layout and binds it by date category; each bind looks up
     * dataHashMap with the date's yyyy-MM-dd text from LocalDate.toString().
     */
    public class DayCalanderAdapter extends CalendarAdapter {
        @Override
        public View getCalendarItemView(Context context) {
            return LayoutInflater.from(context).inflate(R.layout.layout_custom_view, null);
        }

        @Override
        public void onBindToadyView(View view, LocalDate date, List<LocalDate> checkedList) {
            TextView dateTv = view.findViewById(R.id.date);
            RelativeLayout contentLayout = view.findViewById(R.id.rl_content);
            RelativeLayout distanceLayout = view.findViewById(R.id.ll_licheng);
            TextView distanceTv = view.findViewById(R.id.distance);
            TextView unitTv = view.findViewById(R.id.tv_licheng);
            String key = date.toString();
            DistanceData data = dataHashMap.get(key);
            VLog.v(TAG, "onBindToadyView;key" + key + "data:"+ data);
            dateTv.setText(String.valueOf(date.getDayOfMonth()));
            if (checkedList.contains(date)) {
                dateTv.setTextColor(Color.WHITE);
                distanceLayout.setVisibility(GONE);
                contentLayout.setBackgroundResource(R.drawable.bg_checked_ding);
            } else {
                dateTv.setTextColor(Color.BLACK);
                contentLayout.setBackgroundResource(R.drawable.bg_unchecked);
                if (data != null) {
                    distanceLayout.setVisibility(VISIBLE);
                    // The unit is "m" only for distances strictly between 0 and 1, else "km".
                    if (0 < data.totalDistance && data.totalDistance < 1){
                        unitTv.setText("m");
                    } else {
                        unitTv.setText("km");
                    }
                    distanceTv.setText(DayJourneyDataView.this.formatDistance(data.totalDistance));
                } else {
                    distanceLayout.setVisibility(GONE);
                }
            }
        }

        @Override
        public void onBindCurrentMonthOrWeekView(View view, LocalDate date, List<LocalDate> checkedList) {
            RelativeLayout contentLayout = view.findViewById(R.id.rl_content);
            TextView dateTv = view.findViewById(R.id.date);
            dateTv.setTextColor(Color.BLACK);
            dateTv.setText(String.valueOf(date.getDayOfMonth()));
            RelativeLayout distanceLayout = view.findViewById(R.id.ll_licheng);
            TextView distanceTv = view.findViewById(R.id.distance);
            TextView unitTv = view.findViewById(R.id.tv_licheng);
            String key = date.toString();
            DistanceData data = dataHashMap.get(key);
            VLog.v(TAG, "onBindCurrentMonthOrWeekView;key" + key + "data:"+ data);
            if (checkedList.contains(date)) {
                dateTv.setTextColor(Color.WHITE);
                distanceLayout.setVisibility(GONE);
                contentLayout.setBackgroundResource(R.drawable.bg_checked_ding);
            } else {
                dateTv.setTextColor(Color.BLACK);
                contentLayout.setBackgroundResource(R.drawable.bg_unchecked);
                if (data == null) {
                    distanceLayout.setVisibility(GONE);
                } else {
                    distanceLayout.setVisibility(VISIBLE);
                    // Example: totalDistance 0.37 gives unit m and text .4, while 12.8 gives km
                    // and 12, since formatDistance truncates whole values.
                    if (0 < data.totalDistance && data.totalDistance < 1){
                        unitTv.setText("m");
                    } else {
                        unitTv.setText("km");
                    }
                    distanceTv.setText(DayJourneyDataView.this.formatDistance(data.totalDistance));
                    // The badge background marks days whose record has isCollision set.
                    if (data.isCollision) {
                        distanceLayout.setBackgroundResource(R.drawable.bg_item_distance_urgent);
                    } else {
                        distanceLayout.setBackgroundResource(R.drawable.bg_item_distance);
                    }
                }
            }
        }

        @Override
        public void onBindLastOrNextMonthView(View view, LocalDate date, List<LocalDate> checkedList) {
            TextView dateTv = view.findViewById(R.id.date);
            dateTv.setText(String.valueOf(date.getDayOfMonth()));
            RelativeLayout distanceLayout = view.findViewById(R.id.ll_licheng);
            TextView distanceTv = view.findViewById(R.id.distance);
            TextView unitTv = view.findViewById(R.id.tv_licheng);
            String key = date.toString();
            DistanceData data = dataHashMap.get(key);
            VLog.v(TAG, "onBindLastOrNextMonthView;key" + key + "data:"+ data);
            if (checkedList.contains(date)) {
                dateTv.setTextColor(Color.WHITE);
                distanceLayout.setVisibility(GONE);
            } else {
                dateTv.setTextColor(Color.GRAY);
                if (data == null) {
                    distanceLayout.setVisibility(GONE);
                } else {
                    distanceLayout.setVisibility(VISIBLE);
                    if (0 < data.totalDistance && data.totalDistance < 1){
                        unitTv.setText("m");
                    } else {
                        unitTv.setText("km");
                    }
                    distanceTv.setText(DayJourneyDataView.this.formatDistance(data.totalDistance));
                    if (data.isCollision) {
                        distanceLayout.setBackgroundResource(R.drawable.bg_item_distance_urgent);
                    } else {
                        distanceLayout.setBackgroundResource(R.drawable.bg_item_distance);
                    }
                }
            }
        }

        @Override
        public void onBindDisableDateView(View view, LocalDate date) {
            TextView dateTv = view.findViewById(R.id.date);
            dateTv.setText(String.valueOf(date.getDayOfMonth()));
            RelativeLayout distanceLayout = view.findViewById(R.id.ll_licheng);
            dateTv.setTextColor(Color.GRAY);
            distanceLayout.setVisibility(GONE);
        }

    }

    /**
     * Adds or overwrites one entry per record, so two records on the same day keep only the later
     * one in the map while dataList keeps both.
     */
    private void initCalendarData() {
        for (int i = 0;i< dataList.size();i++){
            String date = TimeUtils.formatCommonData(dataList.get(i).curTime);
            dataHashMap.put(date,dataList.get(i));
        }
        emuiCalendar.notifyCalendar();
    }

    /**
     * Shows totals for the day containing time, or the empty state when that day has no entry.
     */
    private void initTodayData(long time) {
        //更新日历和上半部分总的数据
        String date = TimeUtils.formatCommonData(time);
        DistanceData data = dataHashMap.get(date);
        updateTotalData(data);
    }

    /**
     * Collects journeys from every dataList record on the same day as time, so records split
     * across duplicate day entries are all listed.
     */
    private void initSingleJourneyData(long time) {
        List<DistanceData.SingleJourneyDistance> lists = new ArrayList<>();
        for (int i = 0;i< dataList.size();i++){
            DistanceData data = dataList.get(i);
            if (TimeUtils.isSameDay(time,data.curTime)){
                lists.addAll(data.list);
            }
        }
        // The combined order is reversed, e.g. journeys A, B, C are shown as C, B, A.
        Collections.reverse(lists);
        // Old rows are cleared first so switching days never mixes journeys of two days.
        if(containerLayout.getChildCount() > 0){
            containerLayout.removeAllViews();
        }
        for (int i = 0;i < lists.size();i ++){
            DistanceData.SingleJourneyDistance data = lists.get(i);
            SingleDayDistanceView distanceview = new SingleDayDistanceView(context);
            distanceview.addData(data,vBaseFiles);
            // Index i keeps the views in the reversed list order.
            containerLayout.addView(distanceview,i);
        }

    }

    private void initListener() {
        leftArrowIv.setOnClickListener(this);
        rightArrowIv.setOnClickListener(this);
        expandIv.setOnClickListener(this);
        delDataTv.setOnClickListener(this);
        // The selected date becomes curMonthDate, so the arrow checks in onClick compare against
        // the selected day, not the month start.
        emuiCalendar.setOnCalendarChangedListener(new OnCalendarChangedListener() {
            @Override
            public void onCalendarChange(BaseCalendar baseCalendar, int year, int month, LocalDate localDate, DateChangeBehavior behavior) {
                VLog.v(TAG, "onCalendarChange;curMonthDate:"+curMonthDate+"isWeekMode:" + isWeekMode);
                curMonthDate = localDate.toDate().getTime();
                curDateTv.setText(TimeUtils.formatYYMMData(curMonthDate));
                // The date's string form is the map key, matching the adapter lookups.
                String date = localDate+"";
                DistanceData data = dataHashMap.get(date);
                updateTotalData(data);
                //如果是PAGE切换，就要重新请求数据
                if (behavior == DateChangeBehavior.PAGE){
                    // A page turn fetches the month of the newly selected date; its results merge
                    // into dataHashMap rather than replacing it.
                    queryData(curMonthDate);
                }
            }
        });

        // Keeps isWeekMode, which the arrow handlers read, and the expand icon in step with the
        // calendar state.
        emuiCalendar.setOnCalendarStateChangedListener(new OnCalendarStateChangedListener() {
            @Override
            public void onCalendarStateChange(CalendarState calendarState) {
                if (emuiCalendar.getCalendarState() == CalendarState.WEEK) {
                    isWeekMode = true;
                    expandIv.setImageResource(R.drawable.ic_xingchelvcheng_zhankai);
                } else {
                    isWeekMode = false;
                    expandIv.setImageResource(R.drawable.ic_xingchelvcheng_shouqi);
                }
            }
        });
    }

    /**
     * Besides the totals it rebuilds the journey rows for the day and redraws the calendar, and
     * the stored value becomes the delete target.
     */
    private void updateTotalData(DistanceData data) {
        selectData = data;
        VLog.v(TAG,"updateTotalData;selectData:"+selectData);
        if (data == null){
            tototalDataLayout.setVisibility(GONE);
            dividerView.setVisibility(GONE);
            containerLayout.setVisibility(GONE);
            emptyDataView.setVisibility(VISIBLE);
            delDataTv.setVisibility(GONE);
        } else {
            tototalDataLayout.setVisibility(VISIBLE);
            // mainDataLayout is shown again here because a successful delete hides it.
            mainDataLayout.setVisibility(VISIBLE);
            dividerView.setVisibility(VISIBLE);
            containerLayout.setVisibility(VISIBLE);
            emptyDataView.setVisibility(GONE);
            if (TimeUtils.isSameDay(data.curTime,System.currentTimeMillis())){
                todayTv.setVisibility(VISIBLE);
            } else {
                todayTv.setVisibility(GONE);
            }
            // totalTime / 60 is truncated to an int, e.g. 150 gives 2, and avgSpeed is truncated
            // too; the delete range treats totalTime as seconds by multiplying it by 1000.
            totalDurationTv.setText(((int)(data.totalTime / 60)) + "");
            tottalSpeedTv.setText(((int)data.avgSpeed)+"");
            totalDistanceTv.setText(formatDistance(data.totalDistance));
            dateTv.setText(TimeUtils.formatMMddData(data.curTime));
            delDataTv.setVisibility(VISIBLE);
            initSingleJourneyData(data.curTime);
        }
        emuiCalendar.notifyCalendar();
    }

    private Context context;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_arrow_left:
                VLog.v(TAG,"arrow left;firstDate:"+ firstDate+"curMonthDate:"+curMonthDate);
                // Clicks within 600 ms of the last accepted arrow click are ignored; the stamp is
                // updated before the paging checks, so a refused page turn still restarts the
                // window.
                if ((System.currentTimeMillis() - startTime) < 600) {
                    return;
                }
                startTime = System.currentTimeMillis();
                // Paging back stops when no upload date exists, when the selected date is in the
                // first upload month, or when three data months are loaded and the selected date
                // is in the third one.
                if (firstDate == 0){
                    return;
                } else if (TimeUtils.isSameMonth(curMonthDate,firstDate)){
                    return;
                } else if (countSet.size() >= SHOW_DATA_MONTHS && TimeUtils.isSameMonth(firstThreeMonDataDate,curMonthDate)){
                    return;
                } else {
                    // Both arrows are shown again before deciding whether the page about to open
                    // is the last one allowed.
                    rightArrowIv.setVisibility(VISIBLE);
                    leftArrowIv.setVisibility(VISIBLE);
                    if (isWeekMode) {//如果是周模式
                        // 604800000 ms is seven days: in week mode, if one week back lands in the
                        // first upload month, the left arrow is hidden for the page about to open.
                        if (TimeUtils.isSameMonth(curMonthDate - 604800000L, firstDate)) {
                            leftArrowIv.setVisibility(INVISIBLE);
                        }
                    }else {
                        // In a month view just after the first upload month the arrow is hidden.
                        if (TimeUtils.isSameMonth(new LocalDate(curMonthDate).minusMonths(1).toDate().getTime(), firstDate)) {
                            leftArrowIv.setVisibility(INVISIBLE);
                        }
                    }
                    emuiCalendar.toLastPager();
                }
                break;
            case R.id.iv_arrow_right:
                VLog.v(TAG,"arrow right;curMonthDate:"+curMonthDate);
                if ((System.currentTimeMillis() - startTime) < 600) {
                    return;
                }
                startTime = System.currentTimeMillis();
                // Paging forward does nothing while the selected date is in the current month.
                if (TimeUtils.isSameMonth(System.currentTimeMillis(), curMonthDate)) {
                    return;
                } else {
                    rightArrowIv.setVisibility(VISIBLE);
                    leftArrowIv.setVisibility(VISIBLE);
                    if (isWeekMode) {//如果是周模式
                        // Example: in week mode with the 28th of last month selected, adding seven
                        // days reaches this month, so the right arrow is hidden.
                        if (TimeUtils.isSameMonth(curMonthDate + 604800000L, System.currentTimeMillis())) {
                            rightArrowIv.setVisibility(INVISIBLE);
                        }
                    }else {
                        // In month mode the right arrow hides when the next month is the current
                        // one.
                        if (TimeUtils.isSameMonth(new LocalDate(curMonthDate).plusMonths(1).toDate().getTime(), System.currentTimeMillis())) {
                            rightArrowIv.setVisibility(INVISIBLE);
                        }
                    }
                    emuiCalendar.toNextPager();
                }
                break;
            case R.id.iv_expand:
                expandView();
                break;
            case R.id.tv_del:
                showDelConfirmDlg();
                break;
        }
    }

    private void showDelConfirmDlg() {
        // The cast to Activity below requires this view to be created with an Activity context.
        View confirmView = View.inflate(context, R.layout.layout_setting_bottom_dialog, null);
        TextView confirmTv = (TextView) confirmView.findViewById(R.id.tv_confirm);
        TextView cancelTv = (TextView) confirmView.findViewById(R.id.tv_cancel);
        TextView titleTv = (TextView) confirmView.findViewById(R.id.tv_title);
        TextView contentTv = (TextView) confirmView.findViewById(R.id.tv_content);
        titleTv.setVisibility(View.GONE);
        contentTv.setText(context.getString(R.string.title_del_data_confirm));
        cancelTv.setTextColor(getResources().getColor(R.color.color_007DFF));
        BottomDialog dialog = new BottomDialog((Activity) context, confirmView, true);
        dialog.setOutsideTouchDismiss(true);
        dialog.show();
        // Confirm closes the dialog before starting the delete; cancel only closes it.
        confirmTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                toDelData();
            }
        });
        cancelTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Deletes the selected day's range, from its first journey's start to curTime (its last
     * journey) plus totalTime seconds, on the server side and then in local files. Nothing is done
     * when no day is selected.
     */
    private void toDelData() {
        if (selectData == null){
            return;
        }
        // Created on the calling thread and shown in onStart; both result paths dismiss it 900 ms
        // after the task finishes.
        final WaitingDialog waitingDialog = WaitingDialog.createGeneralDialog(context,context.getString(R.string.comm_waiting));
        final JourneyDao journeyDao = new JourneyDao();
        // The device is read again here, not taken from the field, and is captured for both the
        // server delete and the local file removal.
        final Device currentDevice = P2PManager.getInstance().device;
        new VTask<Void, Boolean>() {
            @Override
            protected Boolean doBackground(Void param) {
                return deleteInBackground(param);
            }

            @Override
            protected void doPost(Boolean result) {
                onDeleteResult(result);
            }

            @Override
            protected void onStart() {
                super.onStart();
                waitingDialog.show(300);
            }

            protected Boolean deleteInBackground(Void param) {
                // Needs selectData.list to hold at least one journey; e.g. a first start at 08:00
                // and curTime 18:00 with totalTime 1800 end the range at 18:30.
                return journeyDao.delJourneyData(currentDevice.macAddr, currentDevice.macAddr, selectData.list.get(0).startTime, selectData.curTime + selectData.totalTime * 1000);
            }

            protected void onDeleteResult(Boolean result) {
                // On success the page switches to the empty state and the day is removed from both
                // collections before the cache is rewritten from the trimmed dataList.
                if (result){
                    //隐藏数据界面，展示空界面
                    mainDataLayout.setVisibility(GONE);
                    dividerView.setVisibility(GONE);
                    containerLayout.setVisibility(GONE);
                    emptyDataView.setVisibility(VISIBLE);
                    delDataTv.setVisibility(GONE);
                    emptyTv.setText(context.getString(R.string.has_not_file));
                    emptyIv.setImageResource(R.drawable.ic_wujilu);
                    // Both removals use the selectData object set by updateTotalData; the map key
                    // is recomputed from its curTime.
                    dataHashMap.remove(TimeUtils.formatCommonData(selectData.curTime));
                    dataList.remove(selectData);
                    //删除本地存储文件
                    AppLib.getInstance().localResMgr.delAllLocalFile(currentDevice,
                            selectData.list.get(0).startTime,selectData.curTime + selectData.totalTime * 1000);
                    doSaveCache();
                } else {
                    VToast.makeShort(context.getString(R.string.title_del_fail));
                }
                // The delayed dismissal runs after both success and failure.
                AppLib.getInstance().globalHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        waitingDialog.dismiss();
                    }
                },900);
            }
        };
    }

    /**
     * Toggles week and month mode; the state listener also updates isWeekMode and sets the same
     * icon.
     */
    private void expandView() {
        if (emuiCalendar.getCalendarState() == CalendarState.WEEK) {
            emuiCalendar.toMonth();
            expandIv.setImageResource(R.drawable.ic_xingchelvcheng_shouqi);
        } else {
            emuiCalendar.toWeek();
            expandIv.setImageResource(R.drawable.ic_xingchelvcheng_zhankai);
        }
        emuiCalendar.notifyCalendar();
    }

    /**
     * 里程数在0到1之间时显示一位小数；否则显示整数
     */
    public String formatDistance(double distance) {
        DecimalFormat decimalFormat=new DecimalFormat("#.0");
        if (0< distance && distance < 1){
            return decimalFormat.format(distance);
        } else {
            // Values outside (0, 1) are truncated toward zero, so 12.8 gives 12 and 0 gives 0;
            // inside that range one decimal shows with no leading zero, e.g. 0.37 gives .4.
            return (int)distance + "";
        }

    }
}
