/*
 * Robolectric test that publishes newer firmware on the cloud, opens home with consent already
 * given, and taps live view. It checks that the new-version sheet appears and that its confirm
 * opens the update screen. It then checks that a later version check for the same device shows no
 * sheet. count() totals the version-check lines in the cloud log, which tells the test when that
 * later check has reached the cloud.
 */
package com.bririrex.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.bz.policy.PolicyInfo;
import com.bririrex.app.sdk.utils.CommonUtil;
import com.bririrex.app.ui.util.p2p.P2PManager;
import com.cam.ddpplugins50pro.R;

import org.junit.Test;
import org.robolectric.annotation.Config;


import cloud.Cloud;

/** Home's new-version sheet (459009), with the cloud stand-in that the start runs and points the app at. */
@Config(instrumentedPackages = "com.bririrex.app.cloudsandbox")
public class MainActivityNewVersionTest extends AppRun {
    @Test
    public void newFirmwareSheetShowsOncePerDeviceAndItsConfirmOpensTheUpdateScreen() throws Exception {
        cloud.publish("plugins50pro", "v3.2.0.9", "fw.bin", new byte[4096], "desc", "Fixes");
        CommonUtil.setPolicyState("dev-fw", PolicyInfo.POLICYTYPE_AGREE);
        MainActivity home = launch(phone("EmotionUI_11.0.0"), extras("dev-fw", "Dash cam", 0));
        idle(1000);
        P2PManager.getInstance().device.isAutoDownFileOnBgRun = false; // Settings' "download in background" off
        click("preview_layout");
        idle(5000);
        String sheet = home.getString(R.string.new_version, "v3.2.0.9");
        assertTrue(texts().toString(), texts().toString().contains(sheet));

        click("tv_confirm");
        idle(500);
        // stack holds the started activities with the newest on top. Popping the update screen and
        // resuming home sets up the second half.
        assertEquals(UpdateDeviceHarmonyActivity.class, stack.peek().get().getClass());
        stack.pop().pause().stop().destroy();
        stack.peek().resume();

        // the check that each connect runs (P2PManager.queryDeviceApiSecond) sends 459009 again: no sheet for this device
        int checks = count(cloud);
        AppLib.getInstance().updateMgr.asynUpdateAllUpdateVerInfo();
        long end = System.currentTimeMillis() + 10_000;
        // Polls for up to ten seconds, 100 ms per round, until the check count rises. The extra 2
        // s idle gives a sheet time to appear before the test asserts it is absent.
        while (count(cloud) == checks && System.currentTimeMillis() < end) {
            idle(100);
        }
        idle(2000);
        assertTrue(count(cloud) > checks);
        assertFalse(texts().toString(), texts().toString().contains(sheet));
    }

    private static int count(Cloud cloud) {
        int n = 0;
        for (String line : cloud.log) {
            n += line.contains(Cloud.CHECK_VERSION) ? 1 : 0;
        }
        return n;
    }
}
