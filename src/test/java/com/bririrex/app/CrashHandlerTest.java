/*
 * Starts MainActivity in car mode with the host's launch extras, checks the car screen size and
 * the saved launch data, then calls the default uncaught-exception handler with a SecurityManager
 * that turns its exit into a SecurityException. The activity started next must carry carsh_flag,
 * and creating MainActivity from that intent, with the static device record and car mode cleared,
 * must bring both back.
 */
package com.bririrex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.bririrex.app.sdk.bz.hicar.HicarState;
import com.bririrex.app.sdk.sharedata.VParams;
import com.bririrex.app.ui.activity.MainActivity;
import com.bririrex.app.ui.hicar.AdaptiveMgr;
import com.huawei.smarthome.plugin.communicate.PluginOauthMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;

/**
 * A launch in car mode sizes the car screen; an uncaught exception restarts MainActivity with carsh_flag,
 * which restores the host's launch data.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest extends DeviceTestBase {

    @Test
    public void crashRestartsMainActivityWithTheHostLaunchDataIncludingCarMode() {
        Application app = RuntimeEnvironment.getApplication();
        // All four extras are strings, car mode included as "true"; the check below looks for that
        // quoted pair inside the saved launch data.
        Intent launch = new Intent(app, MainActivity.class).putExtra("accessId", "acc-1")
                .putExtra("deviceId", "dev-crash-1").putExtra("deviceName", "cam").putExtra("isHiCarMode", "true");
        Robolectric.buildActivity(MainActivity.class, launch).create();
        assertTrue(AdaptiveMgr.getInstance().screen_w > 0);
        assertTrue(String.valueOf(VParams.getParam("defalt_splash_data_tagstring", null)).contains("\"isHiCarMode\":\"true\""));

        // The handler ends the process with System.exit, which the test turns into an exception.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            // Left empty so every other permission check passes, including the one that
            // setSecurityManager(null) in the finally block goes through.
            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            // Invoked directly on the test thread; the handler has to start the restart activity
            // before it exits, because the SecurityException thrown at exit ends the call.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        } catch (SecurityException expected) {
            // System.exit(0) reached
        } finally {
            System.setSecurityManager(null);
        }
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals("carsh_flag", restart.getStringExtra("carsh_flag"));

        // Cleared so the assertions below can only pass if the second launch reads the device and
        // car mode back from the restart.
        PluginOauthMgr.pluginDevice.deviceId = null;
        HicarState.isHiCarMode = false;
        Robolectric.buildActivity(MainActivity.class, restart).create();
        assertEquals("dev-crash-1", PluginOauthMgr.pluginDevice.deviceId);
        assertEquals("acc-1", PluginOauthMgr.pluginDevice.accessId);
        assertTrue(HicarState.isHiCarMode);
    }
}
