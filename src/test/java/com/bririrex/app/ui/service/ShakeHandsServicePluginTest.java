/*
 * Tests the keep-alive service after the car is linked. Each test marks the application
 * initialised, creates the service, and then checks one outcome: mailbox polling and a new session
 * request after the session expires, a disconnect after repeated failures while the car reports
 * not running, and the service being stopped when the device is reported lost. Outcomes are read
 * by counting entries in the device's command log.
 */
package com.bririrex.app.ui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;

import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.ui.hicar.CarLinkTestBase;
import com.bririrex.app.ui.util.p2p.P2PManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ServiceController;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The keep-alive service after a connect: mailbox polling, a session renewed, and a lost device, its own or reported. */
@RunWith(RobolectricTestRunner.class)
public class ShakeHandsServicePluginTest extends CarLinkTestBase {
    private ServiceController<ShakeHandsServicePlugin> keepAlive;

    @After
    public void stopKeepAlive() {
        if (keepAlive != null) {
            keepAlive.destroy();
        }
    }

    /**
     * Matching by substring counts every log entry that contains the command name.
     */
    private long count(String cmd) {
        return cam.commandLog.stream().filter(c -> c.contains(cmd)).count();
    }

    @Test
    public void pollsTheMailboxAndLogsInAgainWhenTheSessionExpires() throws Exception {
        linkCar();
        VApplication.getApplication().isInited = true;
        keepAlive = Robolectric.buildService(ShakeHandsServicePlugin.class).create();
        waitFor(() -> count("API_GetMailboxData") >= 1);
        // The login count is taken before expiry, so only a login made after it is counted.
        long logins = count("API_RequestSessionID");
        cam.expireSession();
        waitFor(() -> count("API_RequestSessionID") > logins);
        assertTrue(P2PManager.device.isConnected);
    }

    @Test
    public void fourFailuresInARowDisconnectWhenTheCarIsNotRunning() throws Exception {
        linkCar();
        VApplication.getApplication().isInited = true;
        keepAlive = Robolectric.buildService(ShakeHandsServicePlugin.class).create();
        waitFor(() -> count("API_GetMailboxData") >= 1);
        // The car's running status in global settings is set to 0, the condition under which the
        // failures lead to a disconnect.
        Settings.Global.putInt(app.getContentResolver(), "hicar_running_status", 0);
        cam.stop();
        cam = null;
        // The sleep gives the failing polls time to pile up before the service's end is awaited.
        Thread.sleep(9000);
        waitFor(() -> !ShakeHandsServicePlugin.isALive);
        // The assertion passes either when there is no current device or when that device is not
        // connected.
        assertFalse(AppLib.getInstance().devMgr.getCurConnectDev() != null
                && AppLib.getInstance().devMgr.getCurConnectDev().isConnected);
    }

    @Test
    public void aDeviceLostElsewhereStopsTheService() throws Exception {
        linkCar();
        VApplication.getApplication().isInited = true;
        keepAlive = Robolectric.buildService(ShakeHandsServicePlugin.class).create();
        while (Shadows.shadowOf(app).getNextStoppedService() != null) ; // stops of the link's own steps
        AppLib.getInstance().devMgr.deviceDisconnected(P2PManager.device);
        Intent stopped = Shadows.shadowOf(app).getNextStoppedService();
        assertEquals(ShakeHandsServicePlugin.class.getName(), stopped.getComponent().getClassName());
    }
}
