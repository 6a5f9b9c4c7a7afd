/*
 * Checks that sending the camera screen to the background drops the device connection and that
 * restarting it posts a reconnect message. It reports a Wi-Fi connection to the camera's network,
 * marks P2PManager's device as connected and listens for BACK_MAINACTIVITY_CONNECT_DEVICE. Then it
 * stops ServiceInfoActivity, waits for the flag to clear, restarts the activity and waits for the
 * message.
 */
package com.bririrex.app.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.bririrex.app.DeviceTestBase;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.GlobalMsgID;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.ui.hicar.CarLinkTestBase;
import com.bririrex.app.ui.util.p2p.P2PManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.concurrent.atomic.AtomicBoolean;

/** Leaving the app drops the camera Wi-Fi; coming back in access-point mode asks for a reconnect (147457). */
@RunWith(RobolectricTestRunner.class)
public class BackgroundForegroundTest extends DeviceTestBase {

    @Test
    public void leavingDropsTheCameraWifiAndComingBackInApModeAsksToReconnect() throws Exception {
        // The SDK initialises in the background, and devMgr must exist before the register call
        // below.
        CarLinkTestBase.waitFor(() -> AppLib.getInstance().isInit() && AppLib.getInstance().devMgr != null);
        VApplication.getApplication().appModel = "pluginmain";
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("hi-cam-01");
        // The shadow WifiManager now reports this SSID as the current connection.
        shadowOf(wifi).setConnectionInfo(info);
        P2PManager.getInstance().init(RuntimeEnvironment.getApplication());
        // A fresh device marked connected gives the stop step a connection to drop, which the wait
        // after it checks.
        P2PManager.device = new Device();
        P2PManager.device.isConnected = true;
        AtomicBoolean reconnect = new AtomicBoolean();
        // The handler only records that the message arrived.
        AppLib.getInstance().devMgr.register(GlobalMsgID.BACK_MAINACTIVITY_CONNECT_DEVICE, (what, data) -> {
            reconnect.set(true);
            return false;
        });

        ActivityController<ServiceInfoActivity> screen = Robolectric.buildActivity(ServiceInfoActivity.class).setup();
        screen.pause().stop();
        CarLinkTestBase.waitFor(() -> !P2PManager.device.isConnected);

        screen.restart();
        // Runs the tasks that restart posted before the polling starts.
        shadowOf(Looper.getMainLooper()).idle();
        CarLinkTestBase.waitFor(reconnect::get);
    }
}
