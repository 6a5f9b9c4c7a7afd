/*
 * Runs the firmware update end to end under Robolectric. A published firmware is found by the
 * check that follows a connect, and the update-state message that home listens to is captured. The
 * update activity is then built with the sheet-confirm extra, and its status and percent texts are
 * recorded while the download, transfer and install run. The test checks that the status texts
 * came in order, that the percent reached 100, that the device got the file and reports the new
 * version, and that the confirm command did not come before the update-info command.
 */
package com.bririrex.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.bririrex.app.CloudTestBase;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.GlobalMsgID;
import com.bririrex.app.ui.util.NoDoubleClickListener;
import com.cam.ddpplugins50pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class UpdateDeviceHarmonyActivityTest extends CloudTestBase {

    /**
     * The check after a connect tells home to show the new-version sheet; its confirm opens the update screen, which
     * downloads, transfers and installs the firmware, showing states 0 to 5 and the progress on the way.
     */
    @Test
    public void sheetConfirmDownloadsTransfersAndInstalls() throws Exception {
        // The fixed seed gives the same firmware bytes on every run, so the published package is
        // repeatable.
        byte[] fw = new byte[900_000];
        new Random(9).nextBytes(fw);
        cloud.publish("plugins50pro", "v3.2.0.9", "fw.bin", fw, "desc", "修复|Fixes");
        // Robolectric reports permissions as denied until they are granted, so storage access is
        // granted before anything tries to use it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // A copy-on-write list lets the callback add entries while the test thread polls it.
        List<Object> sheets = new CopyOnWriteArrayList<>();
        AppLib.getInstance().updateMgr.register(GlobalMsgID.UPDATE_STATE_CHANGE, (what, arg) -> sheets.add(what)); // what home listens to
        connect(false);
        // The first update-state message is the sign that the post-connect check found the new
        // version.
        waitFor(() -> !sheets.isEmpty());
        // the sheet's confirm
        Intent next = new Intent(RuntimeEnvironment.getApplication(), UpdateDeviceHarmonyActivity.class)
                .putExtra(UpdateDeviceHarmonyActivity.IS_CLICK_MAIN_BOTTOM_CONFIRM, true);
        List<String> statuses = new CopyOnWriteArrayList<>();
        List<String> percents = new CopyOnWriteArrayList<>();
        // Only create() runs here, so state 0 and its text can be checked, and both watchers
        // attached, before the rest of the lifecycle starts the work.
        ActivityController<UpdateDeviceHarmonyActivity> controller =
                Robolectric.buildActivity(UpdateDeviceHarmonyActivity.class, next).create();
        UpdateDeviceHarmonyActivity screen = controller.get();
        TextView status = screen.findViewById(R.id.tv_update_status);
        assertEquals(0, screen.currentState);
        assertEquals(screen.getString(R.string.discover_new_version), status.getText().toString());
        status.addTextChangedListener(watcher(statuses));
        ((TextView) screen.findViewById(R.id.tv_update_percent_number)).addTextChangedListener(watcher(percents));
        // The remaining lifecycle steps run here, and the watchers are already attached, so no
        // status or percent change is missed.
        controller.start().postCreate(null).resume().visible();

        waitFor(() -> screen.currentState >= 2);
        // After the guard's delay has passed, a tap made now is not dropped as a double click.
        Thread.sleep(NoDoubleClickListener.MIN_CLICK_DELAY_TIME + 100);
        if (screen.currentState == 2) { // its own click came within the double-click guard: the user taps "transfer"
            screen.findViewById(R.id.tv_update_format_confirm).performClick();
        }
        // Both the device's confirm flag and state 5 must be seen, so the install finished on both
        // sides.
        waitFor(() -> cam.upgradeConfirmed && screen.currentState == 5);
        assertEquals(screen.getString(R.string.update_success), statuses.get(statuses.size() - 1));
        String[] order = {screen.getString(R.string.downloading), screen.getString(R.string.download_update_package_finish),
                screen.getString(R.string.transmitting), screen.getString(R.string.transmission_finish),
                screen.getString(R.string.update_success)};
        // Each expected text is searched for only after the previous match, so the order is
        // enforced while other texts may appear in between. With statuses [A, B, X, C] and order
        // A, B, C: A is found at 0 (at=0), B at offset 0 of the rest (at=1), and C at offset 1 of
        // [X, C] (at=3).
        int at = -1;
        for (String s : order) {
            int i = statuses.subList(at + 1, statuses.size()).indexOf(s);
            assertTrue(s + " after " + statuses, i >= 0);
            at += 1 + i;
        }
        assertTrue(percents.contains("100"));
        assertEquals("fw.bin", cam.updInfo.get("uploaded"));
        assertEquals("v3.2.0.9", AppLib.getInstance().devMgr.getCurConnectDev().version);
        // The assertion fails when the confirm appears earlier in the log than the update-info
        // command. It also fails when the confirm is absent but the update-info command is
        // present, because indexOf then returns -1.
        assertFalse(cam.commandLog.indexOf("API_TestUpgradeConfirm") < cam.commandLog.indexOf("API_SetUpdInfo"));
    }

    /**
     * A text is recorded only if it differs from the last one recorded, so repeated sets of the
     * same status or percent count once.
     */
    private static TextWatcher watcher(List<String> into) {
        return new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) {
                String t = s.toString();
                if (into.isEmpty() || !into.get(into.size() - 1).equals(t)) into.add(t);
            }
        };
    }
}
