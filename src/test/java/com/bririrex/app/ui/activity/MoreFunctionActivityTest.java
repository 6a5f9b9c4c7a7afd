/*
 * Tests the camera-settings screen against the test's camera object. Its settings map feeds the
 * screen's query and receives each save, and its commandLog lists the commands it receives. Every
 * test goes through open(), then acts on a view and waits for the value on the device side. The
 * refusal cases call cam.expireSession() so the device turns down saves and formats.
 */
package com.bririrex.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cam.ddpplugins50pro.R;

import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Set;

/** The camera settings screen: read with API_GeneralQuery, each row saved with API_GeneralSave. */
@RunWith(RobolectricTestRunner.class)
public class MoreFunctionActivityTest extends ConnectedDeviceTest {

    /** Opens the screen and waits until the device's answer to the query is on it. */
    private ActivityController<MoreFunctionActivity> open() {
        // The query count is taken before building, so the wait below sees this screen's own query
        // even when an earlier screen already sent one.
        int queries = count("API_GeneralQuery");
        ActivityController<MoreFunctionActivity> c = Robolectric.buildActivity(MoreFunctionActivity.class).setup();
        waitFor(() -> count("API_GeneralQuery") > queries);
        // Reaches the activity's weakMgr field and its weakTools set by reflection; the set is
        // read live, so the wait below sees it empty once the query task is gone.
        Set<?> tasks = ReflectionHelpers.getField(ReflectionHelpers.getField(c.get(), "weakMgr"), "weakTools");
        waitFor(tasks::isEmpty); // the query task has put the answer on the screen
        return c;
    }

    private int count(String cmd) {
        return (int) cam.commandLog.stream().filter(cmd::equals).count();
    }

    private String setting(String key) {
        // String.valueOf turns a number into text and a missing key into "null", so every setting
        // can be compared as a string, e.g. 3 becomes "3".
        return String.valueOf(cam.settings.get(key));
    }

    @Test
    public void aSwitchIsSavedAndSurvivesReopening() {
        // Seeded before opening, so the query answer shows the switch on.
        cam.settings.put("mic_switch", "on");
        ActivityController<MoreFunctionActivity> c = open();
        CompoundButton mic = c.get().findViewById(R.id.micro_img);
        assertTrue(mic.isChecked());
        mic.performClick();
        waitFor(() -> "off".equals(setting("mic_switch")));
        // The first screen is torn down fully, so the reopened one can take its state only from
        // the device.
        c.pause().stop().destroy();

        MoreFunctionActivity again = open().get();
        assertFalse(((CompoundButton) again.findViewById(R.id.micro_img)).isChecked());
    }

    @Test
    public void wheelRowsSaveTheDeviceValue() {
        cam.settings.put("gsensor_mode", 2);
        MoreFunctionActivity a = open().get();
        String[] levels = a.getResources().getStringArray(R.array.gravity_sensor_mode);
        TextView level = a.findViewById(R.id.tv_collsion_sensity);
        // Device value 2 shows as levels[1]; rows run from 3 downward, so row 0 means 3 and the
        // label becomes levels[0].
        assertEquals(levels[1], level.getText().toString());
        a.findViewById(R.id.rl_collision_adjust).performClick();
        pickWheelRow(0); // rows run from the highest device value down
        waitFor(() -> "3".equals(setting("gsensor_mode")));
        waitFor(() -> levels[0].equals(level.getText().toString()));

        a.findViewById(R.id.rl_video_relate).performClick();
        pickWheelRow(3);
        // Row 3 of the video wheel sets both event times to 15.
        waitFor(() -> "15".equals(setting("event_before_time")) && "15".equals(setting("event_after_time")));
    }

    @Test
    public void aRefusedSaveRevertsTheRowOnce() {
        MoreFunctionActivity a = open().get();
        CompoundButton sound = a.findViewById(R.id.switch_sound);
        assertTrue(sound.isChecked());
        cam.expireSession(); // the device now refuses every command
        int saves = count("API_GeneralSave");
        sound.performClick();
        waitFor(() -> count("API_GeneralSave") > saves);
        waitFor(sound::isChecked);
        // The pause leaves time for a retry or a second revert to show; the switch must still be
        // on, with exactly one more save and speaker_turn unchanged at "75".
        settle(1500);
        assertTrue(sound.isChecked());
        assertEquals(saves + 1, count("API_GeneralSave"));
        assertEquals("75", setting("speaker_turn"));
    }

    @Test
    public void aRefusedFormatOpensTheErrorScreenOnce() {
        MoreFunctionActivity a = open().get();
        cam.expireSession(); // the device refuses the format
        a.findViewById(R.id.rl_device_storage_info).performClick();
        inTopWindow(R.id.tv_confirm).performClick();
        waitFor(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null);
        // The pause after the first start lets a second start of the error screen surface, which
        // the null check below would catch.
        settle(1000);
        assertEquals(TFCardFormatErrorActivity.class.getName(),
                Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertNull(Shadows.shadowOf(a).getNextStartedActivity());
        assertEquals(1, count("API_MmcFormat"));
    }
}
