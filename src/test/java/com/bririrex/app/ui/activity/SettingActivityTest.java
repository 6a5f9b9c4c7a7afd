/*
 * Tests the settings screen for the connected device stored under DEVICE_ID. Renaming, choosing a
 * room and deleting go through dialogs reached with inTopWindow, and are checked both in the
 * host's maps and on the screen's labels. The storage cap and auto-download flags are checked on
 * the stored device, which stored() reads again on every call. The last test follows each info row
 * to its screen and checks that sharing the report log sends a zip holding the system log once.
 */
package com.bririrex.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.utils.VLog;
import com.cam.ddpplugins50pro.R;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

/** The settings screen: host-side name, room and deletion, and the phone-side settings kept with the device. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends ConnectedDeviceTest {

    private Device stored() {
        // Queried afresh each time, so it shows the saved device after every change and null after
        // deletion.
        return AppLib.getInstance().devMgr.devDao.queryDeviceByDeviceId(DEVICE_ID);
    }

    @Test
    public void renameAndRoomGoToTheHost() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        a.findViewById(R.id.rl_device_name).performClick();
        EditText name = inTopWindow(R.id.et_wifi_name);
        // brackets are among the special characters a name can't hold
        name.setText("Cam[1]");
        // The bracketed name is refused with a tip, and nothing reaches the host.
        inTopWindow(R.id.tv_confirm).performClick();
        assertEquals(a.getString(R.string.name_can_not_contain_special_characters),
                ((TextView) inTopWindow(R.id.tv_modify_tips)).getText().toString());
        name.setText("Family car");
        inTopWindow(R.id.tv_confirm).performClick();
        waitFor(() -> "Family car".equals(host.deviceNames.get(DEVICE_ID)));
        waitFor(() -> "Family car".equals(((TextView) a.findViewById(R.id.tv_device_name)).getText().toString()));

        String[] rooms = a.getResources().getStringArray(R.array.setting_device_room);
        a.findViewById(R.id.rl_device_place).performClick();
        // This room row is expected to come back as rooms[5], both on the host and on the label.
        inTopWindow(R.id.rl_shufang).performClick();
        inTopWindow(R.id.tv_confirm).performClick();
        waitFor(() -> rooms[5].equals(host.roomNames.get(DEVICE_ID)));
        waitFor(() -> rooms[5].equals(((TextView) a.findViewById(R.id.tv_device_place)).getText().toString()));

        // confirming the picker untouched keeps the current room
        host.roomNames.clear();
        // The map was cleared first, so containsKey proves that confirming the untouched picker
        // sent a new request, and its value must still be rooms[5].
        a.findViewById(R.id.rl_device_place).performClick();
        inTopWindow(R.id.tv_confirm).performClick();
        waitFor(() -> host.roomNames.containsKey(DEVICE_ID));
        assertEquals(rooms[5], host.roomNames.get(DEVICE_ID));
    }

    @Test
    public void storageCapAndAutoDownloadAreKeptWithTheDevice() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        String[] caps = a.getResources().getStringArray(R.array.setting_storage_mode);
        TextView capLabel = a.findViewById(R.id.tv_storage_info_value);
        assertEquals(caps[1], capLabel.getText().toString());

        // lowering the cap asks first
        a.findViewById(R.id.rl_storage_info).performClick();
        pickWheelRow(0);
        // Lowering the cap needs this confirm; the raise below goes through without one.
        inTopWindow(R.id.tv_confirm).performClick();
        // localMaxStorage holds the chosen row index, here 0.
        waitFor(() -> stored().localMaxStorage == 0);
        assertEquals(caps[0], capLabel.getText().toString());
        // raising it does not
        a.findViewById(R.id.rl_storage_info).performClick();
        pickWheelRow(3);
        waitFor(() -> stored().localMaxStorage == 3);
        assertEquals(caps[3], capLabel.getText().toString());

        // The flags are read before toggling; each click flips one and saves it at once, since the
        // asserts below do not wait.
        boolean album = stored().isAutoDown, firmware = stored().isAutoDownFileOnBgRun;
        a.findViewById(R.id.btn_auto_download).performClick();
        a.findViewById(R.id.btn_auto_download_update_file).performClick();
        assertEquals(!album, stored().isAutoDown);
        assertEquals(!firmware, stored().isAutoDownFileOnBgRun);
    }

    @Test
    public void deleteRemovesTheDeviceFromHostThenLocally() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertNotNull(stored());
        a.findViewById(R.id.rl_del_device).performClick();
        inTopWindow(R.id.tv_confirm).performClick();
        waitFor(() -> host.deletedDevices.contains(DEVICE_ID));
        waitFor(() -> stored() == null);
    }

    @Test
    public void infoRowsOpenTheirScreensAndReportLogSharesAZip() throws Exception {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // rows and screens are paired by index and must stay the same length.
        int[] rows = {R.id.rl_version_info, R.id.rl_about_device, R.id.rl_device_info, R.id.rl_service_info, R.id.rl_report_log};
        @SuppressWarnings("unchecked") Class<? extends android.app.Activity>[] screens = new Class[] {VersionInfoActivity.class, AboutDeviceActivity.class, DeviceInfoActivity.class,
                ServiceInfoActivity.class, ReportLogActivity.class};
        for (int i = 0; i < rows.length; i++) {
            a.findViewById(rows[i]).performClick();
            Intent next = Shadows.shadowOf(a).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Building each screen from its intent checks that it opens.
            Robolectric.buildActivity(screens[i], next).setup();
        }

        // the log folder holds the system log beside the app's own: the zip has each file once
        java.nio.file.Files.write(new File(VLog.SYS_LOG_PATH).toPath(), "sys".getBytes());
        ReportLogActivity report = Robolectric.buildActivity(ReportLogActivity.class).setup().get();
        report.findViewById(R.id.btn_report_log).performClick();
        // The share starts later, so the test waits for it before reading the intent.
        waitFor(() -> Shadows.shadowOf(report).peekNextStartedActivity() != null);
        Intent chooser = Shadows.shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(".zip"));
        // The zip is written beside the system log, and exactly one must exist there.
        File[] zips = new File(VLog.SYS_LOG_PATH).getParentFile().listFiles((d, n) -> n.endsWith(".zip"));
        assertEquals(1, zips.length);
        List<String> names = new ArrayList<>();
        try (ZipFile zip = new ZipFile(zips[0])) {
            zip.stream().forEach(e -> names.add(e.getName()));
        }
        // The entry names serve as the failure message; vyou_sys.txt must occur exactly once.
        assertEquals(names.toString(), 1, names.stream().filter("vyou_sys.txt"::equals).count());
    }
}
