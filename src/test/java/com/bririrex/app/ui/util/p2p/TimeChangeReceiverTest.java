package com.bririrex.app.ui.util.p2p;

import android.content.Intent;

import com.bririrex.app.ui.activity.ConnectedDeviceTest;
import com.bririrex.app.ui.activity.ServiceInfoActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import com.bririrex.app.sdk.transport.constant.NetworkContast;
import dashcam.DashCam;

/** A system time change syncs the device's clock; a locale change finishes the activities. */
@RunWith(RobolectricTestRunner.class)
public class TimeChangeReceiverTest extends ConnectedDeviceTest {

    /** Another test class may leave the HTTP port on its own server; the login here uses it. */
    @BeforeClass
    public static void devicePort() {
        NetworkContast.HTTP_PORT = DashCam.HTTP_PORT;
    }

    private long syncs() {
        return cam.commandLog.stream().filter(c -> c.contains("API_SyncDate")).count();
    }

    @Test
    public void timeSetSyncsTheDeviceClockAndLocaleChangeFinishesTheActivities() {
        // the singleton registered its receiver on an earlier test's application: register it again as init() does
        ReflectionHelpers.setField(P2PManager.getInstance(), "isInitTimeChange", false);
        P2PManager.getInstance().initTimeChangeReceiver();
        waitFor(() -> syncs() >= 1); // the login's own sync
        long before = syncs();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        waitFor(() -> syncs() > before);

        ActivityController<ServiceInfoActivity> screen = Robolectric.buildActivity(ServiceInfoActivity.class).setup();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        waitFor(() -> screen.get().isFinishing());
    }
}
