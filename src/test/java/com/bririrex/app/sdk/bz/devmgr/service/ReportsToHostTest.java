/*
 * Runs on a connected device and checks three things the plug-in sends to the host service: camera
 * log files copied into StorageMgr.CACHE_PATH_LOG only once privacy is agreed, a BI event passed
 * on by StatisticsMgr, and a warning the device pushes, which the keep-alive service reports to
 * the host and then clears on the device. Log timers and the keep-alive service are stopped after
 * each test so none runs into the next.
 */
package com.bririrex.app.sdk.bz.devmgr.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.bz.hicar.HicarSdkMgr;
import com.bririrex.app.sdk.bz.phone.bs.StorageMgr;
import com.bririrex.app.sdk.bz.statistics.StatisticsEvent;
import com.bririrex.app.sdk.bz.statistics.StatisticsMgr;
import com.bririrex.app.sdk.transport.constant.NetworkContast;
import com.bririrex.app.sdk.utils.AESCrypt;
import com.bririrex.app.ui.activity.ConnectedDeviceTest;
import com.bririrex.app.ui.hicar.HicarServiceMgr;
import com.bririrex.app.ui.service.ShakeHandsServicePlugin;
import com.bririrex.app.ui.util.p2p.P2PManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import dashcam.DashCam;

/** What the plug-in hands the host: the camera logs after consent, BI events, and device warnings. */
@RunWith(RobolectricTestRunner.class)
public class ReportsToHostTest extends ConnectedDeviceTest {
    /**
     * Created only by the warning test; stopTimers destroys it when set.
     */
    private ServiceController<ShakeHandsServicePlugin> keepAlive;

    /** Another test class may leave the HTTP port on its own server; the login of each test here uses it. */
    @BeforeClass
    public static void devicePort() {
        NetworkContast.HTTP_PORT = DashCam.HTTP_PORT;
    }

    @Before
    public void freshManagers() {
        DeviceDataMgr.getInstance().stopDownCameraLog();
        // the host-side manager of an earlier test holds that test's application
        ReflectionHelpers.setStaticField(HicarServiceMgr.class, "instance", null);
    }

    /**
     * The phone's own storage is mounted, so the app lays the host's log folder out on it; unmounted, that folder
     * falls back to the machine's /data, which test classes run at the same time share.
     */
    @Override
    protected void startStandIns() throws Exception {
        // super runs first so the fresh process state and host binding are in place before storage
        // is mounted.
        super.startStandIns();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stopTimers() {
        DeviceDataMgr.getInstance().stopDownCameraLog();
        if (keepAlive != null) {
            keepAlive.destroy();
        }
    }

    @Test
    public void cameraLogLandsInTheHostLogFolderOnlyAfterConsent() throws Exception {
        Files.write(new File(cam.folder, DeviceDataMgr.CAMERA_LOG_UEL).toPath(), "full log".getBytes(StandardCharsets.UTF_8));
        File landed = new File(StorageMgr.CACHE_PATH_LOG, "h323_log_full.tar.log");
        // Removed first so a file left by an earlier run cannot fail the check before consent or
        // pass the one after it.
        landed.delete();
        HicarSdkMgr.getInstance().isAgreedPrivacy = false;
        DeviceDataMgr.getInstance().downloadCameraLogTimer(P2PManager.device);
        // Without privacy consent the timer call must copy nothing; settle gives it time, then the
        // file must still be absent.
        settle(1000);
        assertFalse(landed.exists());

        HicarSdkMgr.getInstance().isAgreedPrivacy = true;
        // Same call after consent; the file must appear with the device's content unchanged.
        DeviceDataMgr.getInstance().downloadCameraLogTimer(P2PManager.device);
        waitFor(landed::exists);
        assertEquals("full log", new String(Files.readAllBytes(landed.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void theTimersDeltaLogLandsBesideIt() throws Exception {
        Files.write(new File(cam.folder, DeviceDataMgr.CAMERA_LOG_UEL_TEMP).toPath(), "delta log".getBytes(StandardCharsets.UTF_8));
        // The delta log comes from CAMERA_LOG_UEL_TEMP on the device and lands under its own name
        // in the same folder as the full log.
        File landed = new File(StorageMgr.CACHE_PATH_LOG, "h323_log_delta.tar.log");
        // what the timer runs every two minutes (its period is a compile-time constant)
        ReflectionHelpers.callInstanceMethod(DeviceDataMgr.getInstance(), "downloadLogTemp",
                ReflectionHelpers.ClassParameter.from(Device.class, P2PManager.device));
        waitFor(landed::exists);
        assertEquals("delta log", new String(Files.readAllBytes(landed.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void biEventReachesTheHost() {
        // Uses the first StatisticsEvent constant; the host's first recorded pluginBiEvent call
        // must carry its subeventid.
        StatisticsMgr.getInstance().statisticEvent(StatisticsEvent.values()[0], RuntimeEnvironment.getApplication());
        waitFor(() -> !host.callsOf("pluginBiEvent").isEmpty());
        assertTrue(host.callsOf("pluginBiEvent").get(0).toString().contains(StatisticsEvent.values()[0].subeventid));
    }

    @Test
    public void deviceWarningPushReachesTheHostThenIsClearedOnTheDevice() throws Exception {
        // Creates the host-side manager again after freshManagers cleared it, so this test's
        // application is the one it holds.
        HicarServiceMgr.getInstance();
        // Only set when empty, so a serial that login stored is kept.
        if (P2PManager.device.sn == null) {
            P2PManager.device.sn = AESCrypt.encrypt("SN0000000001");
        }
        VApplication.getApplication().isInited = true;
        keepAlive = Robolectric.buildService(ShakeHandsServicePlugin.class).create();
        // Pushed after the service is created; the test waits first for the host's
        // reportDeviceData call and then for a clear command sent to the device.
        cam.pushMessage("MSG_Report_Warning", "{\"msgtype\":3,\"time\":1600000000}");
        waitFor(() -> !host.callsOf("reportDeviceData").isEmpty());
        assertTrue(host.callsOf("reportDeviceData").get(0).toString().contains("warningMessage"));
        waitFor(() -> cam.commandLog.stream().anyMatch(c -> c.contains("API_DeviceWarningMsgClear")));
    }
}
