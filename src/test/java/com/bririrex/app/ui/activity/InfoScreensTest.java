package com.bririrex.app.ui.activity;

import static org.junit.Assert.assertEquals;

import com.cam.ddpplugins50pro.R;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The info screens show the device record as the device's base info filled it. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest extends ConnectedDeviceTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void deviceAndVersionInfoShowTheBaseInfo() {
        Activity info = Robolectric.buildActivity(DeviceInfoActivity.class).setup().get();
        assertEquals("02:00:00:00:C0:DE", text(info, R.id.tv_mac)); // kept encrypted, shown decrypted
        assertEquals("SN0000000001", text(info, R.id.tv_serialid));

        Activity version = Robolectric.buildActivity(VersionInfoActivity.class).setup().get();
        assertEquals("v3.2.0.1", text(version, R.id.device_ver_tv));
    }
}
