/*
 * Tests DriveJourneyActivity's day, week and month views against a local Cloud server that holds
 * trips uploaded through JourneyDao. Before each test, the server prefixes are pointed at HOST and
 * the Cloud starts on the host and port that ServerApiV1 resolved. The image cache is set up, the
 * device is given a fixed MAC, and that MAC's cached journey data and the local file list are
 * cleared. Each test uploads trips, builds the activity and polls the main looper until the
 * labels, trip cards, calendar badges or chart bars settle, then checks them. After each test the
 * server stops and config.info is deleted.
 */
package com.bririrex.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bririrex.app.CloudTestBase;
import com.bririrex.app.DeviceTestBase;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.bz.albummgr.mode.VImage;
import com.bririrex.app.sdk.bz.devmgr.dao.JourneyDao;
import com.bririrex.app.sdk.bz.phone.bs.StorageMgr;
import com.bririrex.app.sdk.bz.usermgr.ServerApiV1;
import com.bririrex.app.sdk.sharedata.VParams;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.sdk.utils.filecache.VCacheBitmap;
import com.bririrex.app.sdk.utils.filecache.VCacheSDK;
import com.bririrex.app.ui.handlerview.MonthJourneyDataView;
import com.bririrex.app.ui.util.VCacheUtil;
import com.bririrex.app.ui.util.p2p.P2PManager;
import com.cam.ddpplugins50pro.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.huawei.smarthome.plugin.communicate.PluginOauthMgr;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import cloud.Cloud;

/**
 * The journey screen (day, week and month views) on trips held by the journey cloud stand-in, which config.info
 * points the server prefixes at. Trips are given to it through JourneyDao's own upload.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveJourneyActivityTest extends DeviceTestBase {
    /**
     * HOUR is 3,600,000 ms and DAY is 86,400,000 ms. Trip times are a day's 00:00 plus hour
     * offsets.
     */
    private static final long HOUR = 3600_000L, DAY = 24 * HOUR;
    /**
     * The server for the current test, stopped after each test.
     */
    private Cloud cloud;
    private File config;
    /**
     * The device's MAC, sent as both uuid and bssid of every uploaded trip and used as the suffix
     * of the journey cache name.
     */
    private String mac;
    /** 00:00 today, and another day of this week / of this month. */
    private final long today = TimeUtils.getDailyStartTime(System.currentTimeMillis());
    /**
     * When getDayOfWeek reports 1, the day after is taken instead of the day before, so the second
     * day stays in this week.
     */
    private final long weekDay = today + (TimeUtils.getDayOfWeek(today) == 1 ? DAY : -DAY);
    /**
     * The same rule for the month: on the 1st, monthDay is the 2nd, and on the 15th it is the
     * 14th.
     */
    private final long monthDay = today + (TimeUtils.getDayOfMonth(today) == 1 ? DAY : -DAY);

    @Before
    public void startCloud() throws Exception {
        // The stopCloud step deletes this file, so no test inherits the previous test's server
        // settings.
        config = new File(StorageMgr.TRUNK_PATH_ROOT, "config.info");
        CloudTestBase.pointServersAt("http://" + HOST + ":" + Cloud.DEFAULT_PORT);
        // ServerApiV1 takes the prefix once, when it is first loaded in this process: listen where it points.
        URI api = URI.create(ServerApiV1.QUERY_JOURNEY_DATA_URL);
        // Fails here if the prefix loaded earlier in the process does not point at HOST, rather
        // than sending requests where nothing listens.
        assertEquals(HOST, api.getHost());
        // The server gets a fresh temporary directory, so trips from earlier tests are gone.
        cloud = Cloud.start(api.getHost(), api.getPort(), java.nio.file.Files.createTempDirectory("cloud").toFile());
        // Volley's request queue needs org.apache.http on the JVM (ART does not verify it eagerly); the cache
        // objects are what the journey views use.
        VCacheSDK.imageLoader = new VCacheSDK.VImageLoader(null, VCacheBitmap.getInstance());
        // Runs after imageLoader is replaced, so the cache objects are built without a Volley
        // queue.
        VCacheUtil.init();
        PluginOauthMgr.pluginDevice.macAddr = "journey-mac";
        P2PManager.getInstance().initDevice(PluginOauthMgr.pluginDevice);
        // The MAC is read back from the device that initDevice set up.
        mac = P2PManager.getInstance().device.macAddr;
        // Without this, the screen could show journey data cached by an earlier test for the same
        // MAC.
        VCacheUtil.cacheObject.clearCache(DriveJourneyActivity.DATA_CACHE_NAME + mac);
        // Only files a test adds here can be attached to trip cards.
        AppLib.getInstance().localResMgr.getLocalFileList().clear();
    }

    @After
    public void stopCloud() {
        cloud.stop();
        config.delete();
    }

    /** Uploads trips {time, duration s, speed, mileage, collision} as the app's upload does. */
    private void upload(double[]... trips) {
        StringBuilder json = new StringBuilder("[");
        for (double[] t : trips) {
            // A comma goes before every object except the first, because the buffer is longer than
            // "[" only after the first object. For example, {t, 600, 30, 0.3, 1} gives
            // "duration":600,"speed":30.0,"mileage":0.3,"collision":1.
            json.append(json.length() > 1 ? "," : "").append(String.format(Locale.US,
                    "{\"uuid\":\"%s\",\"bssid\":\"%s\",\"time\":%d,\"duration\":%d,\"speed\":%s,\"mileage\":%s,\"collision\":%d}",
                    mac, mac, (long) t[0], (long) t[1], t[2], t[3], (int) t[4]));
        }
        // A rejected upload fails the test here, before any screen is built.
        assertTrue(new JourneyDao().reportJourneyData(json.append("]").toString()));
    }

    /** Two trips today (0.3 km + 0.4 km, 600 s + 900 s, 30 + 51 km/h). */
    private void uploadToday() {
        // Trips at 08:00 (10 min) and 10:00 (15 min) today, 0.7 km in total.
        upload(new double[]{today + 8 * HOUR, 600, 30, 0.3, 1}, new double[]{today + 10 * HOUR, 900, 51, 0.4, 0});
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of 20 ms each. The assert after the loop turns a timeout into a
        // failure.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void dayViewSumsTodaysTripsWithTheirFilesAndMarksOtherDays() throws Exception {
        uploadToday();
        // the day's later trip did not collide: the day still counts as one with a collision
        upload(new double[]{monthDay + 9 * HOUR, 1200, 60, 12.5, 1}, new double[]{monthDay + 11 * HOUR, 600, 30, 0.4, 0});
        VImage photo = new VImage();
        // 08:01 lies inside the 08:00 trip, which ends at 08:10, and outside the 10:00–10:15 trip.
        photo.setCreateTime(today + 8 * HOUR + 60_000);
        AppLib.getInstance().localResMgr.getLocalFileList().add(photo);

        DriveJourneyActivity activity = Robolectric.buildActivity(DriveJourneyActivity.class).setup().get();
        ViewGroup cards = activity.findViewById(R.id.ll_journey_container);
        // One card for each of today's trips. The trips on monthDay do not appear in the day view.
        waitFor(() -> cards.getChildCount() == 2);
        // 0.3 + 0.4 km is shown as ".7".
        assertEquals(".7", text(activity.getWindow().getDecorView(), R.id.tv_distance_value));
        // The mean speed is 40.5, which is shown as "40".
        assertEquals("40", text(activity.getWindow().getDecorView(), R.id.tv_speed_value));   // mean of 30 and 51
        assertEquals("25", text(activity.getWindow().getDecorView(), R.id.tv_time_value));    // 1500 s
        // newest trip first; the photo belongs to the 08:00 trip only
        assertEquals("10:00-10:15", text(cards.getChildAt(0), R.id.tv_date));
        // The newest card holds no files, so its empty tip is shown.
        assertEquals(View.VISIBLE, cards.getChildAt(0).findViewById(R.id.tv_empty_tips).getVisibility());
        RecyclerView files = cards.getChildAt(1).findViewById(R.id.recylerview_journey);
        // The older card's list holds the one photo.
        assertEquals(1, files.getAdapter().getItemCount());

        // the month page shows the other day's badge, urgent for its collision
        activity.findViewById(R.id.iv_expand).performClick();
        List<View> badges = new ArrayList<>();
        ViewGroup calendar = activity.findViewById(R.id.emuicalender);
        // Collects every visible distance badge across all calendar rows and cells. Only
        // monthDay's cell is expected to have one.
        for (int r = 0; r < calendar.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) calendar.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                View badge = row.getChildAt(c).findViewById(R.id.ll_licheng);
                if (badge.getVisibility() == View.VISIBLE) badges.add(badge);
            }
        }
        assertEquals(1, badges.size());
        // 12.5 + 0.4 km shows as "12".
        assertEquals("12", text(badges.get(0), R.id.distance));
        // The urgent background comes from the day's first trip, whose collision value is 1.
        assertEquals(R.drawable.bg_item_distance_urgent,
                Shadows.shadowOf(badges.get(0).getBackground()).getCreatedFromResId());
    }

    /** A calendar cell shows "m" for a day under 1 km, then "km" again once it shows a longer day. */
    @Test
    public void pagingTheMonthResetsEachCellsDistanceUnit() throws Exception {
        LocalDate now = new LocalDate(), last = now.minusMonths(1);
        // Each page's grid starts on the Monday of the week holding the 1st.
        LocalDate nowGrid = now.withDayOfMonth(1).withDayOfWeek(DateTimeConstants.MONDAY);
        LocalDate lastGrid = last.withDayOfMonth(1).withDayOfWeek(DateTimeConstants.MONDAY);
        int cell = 7; // the second row holds days of the page's own month; the checked days are avoided
        // Moves past cells that land on today, on last month's date one month on, or on last
        // month's date itself. The badges checked stay on other days.
        while (nowGrid.plusDays(cell).equals(now) || nowGrid.plusDays(cell).equals(last.plusMonths(1))
                || lastGrid.plusDays(cell).equals(last)) {
            cell++;
        }
        // The 00:00 of the chosen cell's date on last month's page.
        long shortDay = lastGrid.plusDays(cell).toDate().getTime();
        // 0.5 km on that date and 3.2 km on the date in the same cell position on this month's
        // page.
        upload(new double[]{shortDay + 9 * HOUR, 600, 30, 0.5, 0},
                new double[]{nowGrid.plusDays(cell).toDate().getTime() + 9 * HOUR, 600, 30, 3.2, 0});
        VParams.putParam("first_upload_jouney_data_taglong", shortDay);
        DriveJourneyActivity activity = Robolectric.buildActivity(DriveJourneyActivity.class).setup().get();
        activity.findViewById(R.id.iv_expand).performClick();
        ViewGroup calendar = activity.findViewById(R.id.emuicalender);
        // The row is cell / 7 and the column is cell % 7. For example, cell 9 is row 1, column 2.
        // The same view is read again after each page turn.
        View day = ((ViewGroup) calendar.getChildAt(cell / 7)).getChildAt(cell % 7);
        // 3.2 km is shown as "3".
        waitFor(() -> "3".equals(text(day, R.id.distance)));

        activity.findViewById(R.id.iv_arrow_left).performClick();
        waitFor(() -> ".5".equals(text(day, R.id.distance)) && "m".equals(text(day, R.id.tv_licheng)));
        Thread.sleep(650); // the arrows ignore a click within 600 ms of the last
        activity.findViewById(R.id.iv_arrow_right).performClick();
        waitFor(() -> "3".equals(text(day, R.id.distance)));
        // After paging forward, the cell that showed "m" has to show "km" again.
        assertEquals("km", text(day, R.id.tv_licheng));
    }

    @Test
    public void deletingADayRemovesAllItsTripsFromTheCloud() throws Exception {
        uploadToday();
        // Today holds two trips and monthDay holds one.
        upload(new double[]{monthDay + 9 * HOUR, 1200, 60, 12.5, 0});
        DriveJourneyActivity activity = Robolectric.buildActivity(DriveJourneyActivity.class).setup().get();
        // The delete control appears only once the day's data have loaded.
        waitFor(() -> activity.findViewById(R.id.tv_del).getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.tv_del).performClick();
        ShadowLooper.idleMainLooper();
        // The confirmation comes up as the newest popup window.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> activity.findViewById(R.id.ll_empty_data).getVisibility() == View.VISIBLE);
        // Both of today's trips are gone from the server, and only monthDay's trip is left.
        assertEquals(1, cloud.trips.size());
        assertEquals(monthDay + 9 * HOUR, cloud.trips.get(0).time);
    }

    @Test
    public void weekViewDrawsSevenDaysWithTheWeekTotals() throws Exception {
        uploadToday();
        // 0.7 km today plus 12.5 km on weekDay gives a total of 13.2, shown as "13".
        upload(new double[]{weekDay + 9 * HOUR, 1200, 60, 12.5, 0});
        DriveJourneyActivity activity = Robolectric.buildActivity(DriveJourneyActivity.class).setup().get();
        activity.findViewById(R.id.ll_tab_week).performClick();
        BarChart chart = activity.findViewById(R.id.chart_week);
        // The chart data and the total label are filled asynchronously, so the wait checks both.
        waitFor(() -> chart.getData() != null && "13".equals(text(activity.getWindow().getDecorView(), R.id.tv_total_distance_value)));
        BarDataSet bars = (BarDataSet) chart.getData().getDataSetByIndex(0);
        assertEquals(7, bars.getEntryCount());
        // Bars are indexed by the day of the week minus 1. For example, day 3 is bar 2.
        assertEquals(0.7f, bars.getEntryForIndex(TimeUtils.getDayOfWeek(today) - 1).getY(), 1e-4);
        assertEquals(12.5f, bars.getEntryForIndex(TimeUtils.getDayOfWeek(weekDay) - 1).getY(), 1e-4);
        // 600 + 900 + 1200 s is 2700 s, which is 45 minutes.
        assertEquals("45", text(activity.getWindow().getDecorView(), R.id.tv_total_time_value));   // 2700 s
    }

    @Test
    public void monthViewDrawsOneBarPerDayAndSendsShortDaysToTheGuideLine() throws Exception {
        uploadToday();
        upload(new double[]{monthDay + 9 * HOUR, 1200, 60, 12.5, 0});
        DriveJourneyActivity activity = Robolectric.buildActivity(DriveJourneyActivity.class).setup().get();
        activity.findViewById(R.id.ll_tab_month).performClick();
        BarChart chart = activity.findViewById(R.id.chart_month);
        waitFor(() -> chart.getData() != null && "13".equals(text(activity.getWindow().getDecorView(), R.id.tv_total_distance_value)));
        BarDataSet bars = (BarDataSet) chart.getData().getDataSetByIndex(0);
        // One bar per day of the month. For a 30-day month the span divides to 29 whole days, so
        // there are 30 bars.
        assertEquals((TimeUtils.getMonthEndTime(today) - TimeUtils.getMonthStartTime(today)) / DAY + 1, bars.getEntryCount());
        // Today's 0.7 km bar is drawn at ZERO_GUIDE_LINE instead of its own height.
        assertEquals(MonthJourneyDataView.ZERO_GUIDE_LINE, bars.getEntryForIndex(TimeUtils.getDayOfMonth(today) - 1).getY(), 1e-4);
        assertEquals(12.5f, bars.getEntryForIndex(TimeUtils.getDayOfMonth(monthDay) - 1).getY(), 1e-4);
        assertEquals("45", text(activity.getWindow().getDecorView(), R.id.tv_total_time_value));
    }
}
