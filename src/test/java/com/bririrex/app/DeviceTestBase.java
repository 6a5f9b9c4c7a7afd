package com.bririrex.app;

import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.transport.constant.NetworkContast;
import com.huawei.smarthome.plugin.communicate.HostRemoteControlService;

import android.content.ComponentName;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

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

    @Before
    public void startDevice() throws Exception {
        cam = DashCam.start(HOST, null);
        NetworkContast.VYOU_DFT_IPADDR = HOST;
        host = Robolectric.setupService(HostRemoteControlService.class);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), HostRemoteControlService.class),
                host.onBind(null));
        AppLib.getInstance().appContext = RuntimeEnvironment.getApplication();
        AppLib.getInstance().firstInit();
    }

    @After
    public void stopDevice() {
        AppLib.getInstance().destroy();
        if (cam != null) {
            cam.stop();
        }
    }
}
