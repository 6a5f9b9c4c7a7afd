package com.bririrex.app;

import static org.junit.Assert.assertTrue;

import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.bz.albummgr.mode.VAlbum;
import com.bririrex.app.sdk.bz.albummgr.service.DeviceDownloadMgr;
import com.bririrex.app.sdk.bz.hicar.HicarState;
import com.bririrex.app.sdk.bz.phone.bs.StorageMgr;
import com.bririrex.app.sdk.framework.DevApiTypeMgr;
import com.bririrex.app.sdk.transport.constant.NetworkContast;
import com.bririrex.app.ui.hicar.HicarServiceMgr;
import com.bririrex.app.ui.util.p2p.P2PManager;
import com.huawei.smarthome.plugin.communicate.HostRemoteControlManager;
import com.huawei.smarthome.plugin.communicate.PluginDevice;
import com.huawei.smarthome.plugin.communicate.PluginOauthMgr;
import com.huawei.smarthome.plugin.communicate.HostRemoteControlService;

import android.content.ComponentName;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.util.Set;
import java.util.function.BooleanSupplier;

import dashcam.DashCam;

/**
 * Runs each test against a fresh dash-cam stand-in on this machine, with the app's services started as
 * MainActivity starts them, and the host's stand-in service bound for the plug-in. The loopback address
 * is 127.0.0.1, or the one that -Ddashcam.host gives.
 */
public abstract class DeviceTestBase {
    public static final String HOST = System.getProperty("dashcam.host", "127.0.0.1");
    protected DashCam cam;
    protected HostRemoteControlService host;

    /** Runs the main looper until the condition holds, 15 s at most; fails with what otherwise. */
    protected static void waitFor(String what, BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 300 && !cond.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(what, cond.getAsBoolean());
    }

    @Before
    public void startDevice() throws Exception {
        startStandIns();
        NetworkContast.VYOU_DFT_IPADDR = HOST;
        AppLib.getInstance().appContext = RuntimeEnvironment.getApplication();
        AppLib.getInstance().firstInit();
        // a late thread of the last test may have made a reply handler meanwhile, bound to no services yet
        DevApiTypeMgr.getInstance().handlerMap.clear();
    }

    /** A fresh process's state, the dash-cam stand-in, and the host's stand-in service for the plug-in's bind. */
    protected void startStandIns() throws Exception {
        freshProcessState();
        cam = DashCam.start(HOST, null);
        host = Robolectric.setupService(HostRemoteControlService.class);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), HostRemoteControlService.class),
                host.onBind(null));
    }

    /**
     * The app's process-wide state as a fresh process has it: all test classes share one JVM, and what an
     * earlier test left there (the reply handlers made with its services, its host binding and device record, the
     * P2P manager bound to its application, car mode, its album registry, download pauses) would otherwise carry into this one.
     */
    private static void freshProcessState() {
        DevApiTypeMgr.getInstance().handlerMap.clear();
        ReflectionHelpers.setStaticField(HostRemoteControlManager.class, "instance", null);
        ReflectionHelpers.setStaticField(P2PManager.class, "mDefaultInstance", null);
        ReflectionHelpers.setStaticField(HicarServiceMgr.class, "instance", null);
        P2PManager.device = null;
        PluginOauthMgr.pluginDevice = new PluginDevice();
        HicarState.isHiCarMode = false;
        HicarState.ispermissionsSuccess = true;
        ReflectionHelpers.<Set<?>>getStaticField(VAlbum.class, "albums").clear();
        ReflectionHelpers.setStaticField(VAlbum.class, "otherAlbum", null);
        NetworkContast.HTTP_PORT = DashCam.HTTP_PORT;
        StorageMgr.isLocalResScanEnd = false;
        DeviceDownloadMgr.isManualDownload = false;
        DeviceDownloadMgr.isPreviewMode = false;
    }

    @After
    public void stopDevice() {
        AppLib.getInstance().destroy();
        if (cam != null) {
            cam.stop();
        }
    }
}
