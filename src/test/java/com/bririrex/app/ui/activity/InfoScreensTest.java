/*
 * Robolectric tests that open the device-info, version, about and service screens on the connected
 * device that ConnectedDeviceTest prepares, then check what the screens show or start. Each test
 * builds its activities directly and reads views by id through text(). Where a screen starts
 * another, the test takes the queued Intent and builds the next activity from it. This keeps every
 * check on the main thread and avoids a real launch.
 */
package com.bririrex.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bririrex.app.LegacyMediaStore;
import com.cam.ddpplugins50pro.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** The info screens show the device record as the device's base info filled it. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest extends ConnectedDeviceTest {

    /**
     * The cast is unchecked. A wrong id fails with a NullPointerException or ClassCastException,
     * not with an assertion message.
     */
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

    @Test
    public void versionInfoShowsTheCarSdkVersionTheDeviceGives() {
        // The query runs before the screen is built, so the screen reads the SDK version after the
        // camera has been asked for it.
        queryAfterConnect();
        Activity version = Robolectric.buildActivity(VersionInfoActivity.class).setup().get();
        assertEquals(cam.hicarSdkVersion, text(version, R.id.tv_hicar_sdk_version));
    }

    @Test
    public void aboutOpensTheNamedPageOnceTheInternetAnswers() {
        Activity about = Robolectric.buildActivity(AboutDeviceActivity.class).setup().get();
        about.findViewById(R.id.rl_privcay_layout).performClick();
        // The click starts the next screen only after an asynchronous answer. The test therefore
        // polls until a started activity is queued. peekNextStartedActivity leaves it in place,
        // and getNextStartedActivity below takes it.
        waitFor(() -> Shadows.shadowOf(about).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(about).getNextStartedActivity();
        Activity web = Robolectric.buildActivity(WebActivity.class, next).setup().get();
        ViewGroup frame = web.findViewById(R.id.activity_bg);
        WebView page = (WebView) frame.getChildAt(frame.getChildCount() - 1); // the activity adds it last
        // The expected URL is the string resource itself, so the check follows any change to that
        // resource.
        assertEquals(about.getString(R.string.app_treaty_address_url), Shadows.shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void serviceInfoDialsAndTheWeChatScreenSavesItsCode() {
        Activity service = Robolectric.buildActivity(ServiceInfoActivity.class).setup().get();
        service.findViewById(R.id.app_server_hotline_layout).performClick();
        Intent dial = Shadows.shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + service.getString(R.string.app_server_call), dial.getDataString());

        service.findViewById(R.id.ddpai_wechat_public_layout).performClick();
        Intent next = Shadows.shadowOf(service).getNextStartedActivity();
        // Storage is marked mounted before the save screen is built, so the public DCIM folder is
        // available when the save runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone's own storage
        LegacyMediaStore media = LegacyMediaStore.install();
        Activity weChat = Robolectric.buildActivity(WeChatPublicActivity.class, next).setup().get();
        weChat.findViewById(R.id.tv_wechat_public_save).performClick();
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "vendor_wechat_qrcode.jpg");
        // A non-empty file shows the image bytes were written, not only that the file was created.
        // The media store must also have recorded this path first.
        assertTrue(saved.length() > 0);
        assertEquals(saved.getPath(), media.paths.get(0));
    }
}
