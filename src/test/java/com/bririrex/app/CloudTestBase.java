package com.bririrex.app;

import com.bririrex.app.sdk.bz.phone.bs.StorageMgr;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.bz.hicar.HicarSdkMgr;
import com.bririrex.app.ui.util.p2p.P2PManager;
import com.huawei.smarthome.plugin.communicate.PluginOauthMgr;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import cloud.Cloud;

/**
 * Adds the cloud stand-in (stubs/cloud) on the dash-cam's loopback address, port 18081, and points the app at it
 * through config.info in its album root, as a user would. ServerApiV1 fixes its URLs when it is first loaded, so
 * these tests get a sandbox of their own (the instrumented package only sets it apart; it holds no classes).
 */
@Config(instrumentedPackages = "com.bririrex.app.cloudsandbox")
public abstract class CloudTestBase extends DeviceTestBase {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    protected Cloud cloud;

    @Before
    @Override
    public void startDevice() throws Exception {
        super.startDevice();
        cloud = Cloud.start(HOST, Cloud.DEFAULT_PORT, tmp.newFolder("cloud"));
        pointServersAt(cloud.prefix());
        PluginOauthMgr.pluginDevice.deviceId = "standin-0001"; // the device id that the host hands in
    }

    /** The config.info keys of the cloud prefixes. */
    public static final String[] SERVER_PREFIX_KEYS = {"server_api_pre_http", "server_api_pre_https",
            "server_mic_api_pre_http", "server_mic_api_pre_https"};

    /** Points the cloud prefixes at the stand-in through config.info in the album root, as a user would. */
    public static void pointServersAt(String prefix) throws IOException {
        File config = new File(StorageMgr.TRUNK_PATH_ROOT, "config.info");
        config.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(config, true)) {
            for (String key : SERVER_PREFIX_KEYS) {
                w.write(key + "=" + prefix + "\n");
            }
        }
        StorageMgr.initDirectoryUrl();
    }

    @After
    public void stopCloud() {
        if (cloud != null) {
            cloud.stop();
        }
    }

    /** Connects the plug-in's device as P2PManager does once the phone reaches the camera. */
    protected Device connect() throws Exception {
        return connect(true);
    }

    /** Connects with the device's "download firmware in the background" setting as given. */
    protected Device connect(boolean autoDownloadFirmware) throws Exception {
        P2PManager p2p = P2PManager.getInstance();
        p2p.init(RuntimeEnvironment.getApplication());
        HicarSdkMgr.getInstance().deviceId = PluginOauthMgr.pluginDevice.deviceId; // kept as MainActivity keeps it
        p2p.initDevice(PluginOauthMgr.pluginDevice);
        P2PManager.device.isConnected = false;
        P2PManager.device.isAutoDownFileOnBgRun = autoDownloadFirmware;
        p2p.isInitBaseInfo = false;
        p2p.initDeviceBaseInfo(true);
        // until its result is posted too: the query task runs once at a time
        waitFor(() -> P2PManager.device.isConnected && p2p.isInitBaseInfo);
        return P2PManager.device;
    }

    /** Runs the main looper, 100 ms of its clock a turn, until the condition holds (20 s at most). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the main thread's clock moves on too
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }
}
