package com.bririrex.app.ui.activity;

import com.bririrex.app.DeviceTestBase;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.utils.filecache.VCacheBitmap;
import com.bririrex.app.sdk.utils.filecache.VCacheSDK;
import com.bririrex.app.ui.util.VCacheUtil;
import com.bririrex.app.sdk.bz.hicar.HicarSdkMgr;
import com.bririrex.app.ui.util.NetworkMgr;
import com.bririrex.app.ui.util.p2p.P2PManager;
import com.huawei.smarthome.plugin.communicate.PluginOauthMgr;

import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The app as the start screen leaves it: the host's device record handed in, the dash-cam stand-in logged in
 * (privacy check, session, certificate, base info), and the internet probe pointed at the stand-in's HTTP server.
 */
public abstract class ConnectedDeviceTest extends DeviceTestBase {
    protected static final String DEVICE_ID = "dev1";

    @Before
    public void connectDevice() throws Exception {
        PluginOauthMgr.pluginDevice.accessId = "access1";
        PluginOauthMgr.pluginDevice.deviceId = DEVICE_ID;
        PluginOauthMgr.pluginDevice.deviceName = "Cam";
        PluginOauthMgr.pluginDevice.roomName = "Car";
        // as MainActivity.initInner and initAppEnd leave the app
        AppLib.getInstance().globalHandler = VApplication.getApplication().globalUiHanlder;
        VCacheSDK.imageLoader = new VCacheSDK.VImageLoader(null, VCacheBitmap.getInstance()); // Volley's queue needs Apache HttpClient, absent on the JVM
        VCacheUtil.init();
        P2PManager.getInstance().init(RuntimeEnvironment.getApplication());
        HicarSdkMgr.getInstance().deviceId = DEVICE_ID;
        P2PManager.getInstance().initDevice(PluginOauthMgr.pluginDevice);
        if (P2PManager.getInstance().queryDeviceApiFirst() != 0) {
            throw new AssertionError("device stand-in did not log in: " + cam.commandLog);
        }
        File[] files = cam.folder.listFiles(File::isFile);
        NetworkMgr.INTERNET_PROBE_URL = "http://" + HOST + "/" + files[0].getName();
    }

    /** Runs the queries the app sends once connected (P2PManager.queryDeviceApiSecond) until the last is sent. */
    protected void queryAfterConnect() {
        P2PManager.getInstance().queryDeviceApiSecond();
        waitFor(() -> cam.commandLog.contains("API_DeviceBIMsgReq"));
    }

    /** Runs the main looper until the condition holds (background tasks post their results to it). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets background work started now run out, then the main looper. */
    protected static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The view with this id in the newest window that holds one (dialogs and bottom sheets are windows). */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T inTopWindow(int id) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            if (v != null) {
                return (T) v;
            }
        }
        throw new AssertionError("no window holds view " + id);
    }

    /** Taps the ring of one row of the wheel in the newest parameter sheet. */
    protected static void pickWheelRow(int position) {
        androidx.recyclerview.widget.RecyclerView wheel = inTopWindow(com.cam.ddpplugins50pro.R.id.wheel_view);
        wheel.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        wheel.layout(0, 0, 1080, 2000);
        wheel.findViewHolderForAdapterPosition(position).itemView
                .findViewById(com.cam.ddpplugins50pro.R.id.iv_setting_check).performClick();
    }
}
