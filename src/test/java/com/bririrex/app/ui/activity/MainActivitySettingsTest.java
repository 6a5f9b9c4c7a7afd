/*
 * Robolectric tests that start the plug-in from its splash screen with the host's extras, then use
 * home's after-sales row, the device Wi-Fi password dialog and the fault row. The @Before method
 * overrides the OS property, marks consent given and builds SplashActivity. It then polls the
 * private isCallFinish flag through reflection. Each test therefore begins on a home screen whose
 * setup has finished.
 */
package com.bririrex.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.bz.policy.PolicyInfo;
import com.bririrex.app.sdk.sharedata.VParams;
import com.bririrex.app.ui.util.p2p.P2PManager;
import com.bririrex.app.sdk.utils.CommonUtil;
import com.cam.ddpplugins50pro.R;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSystemProperties;

/** The home screen's parts of this area: the device Wi-Fi password (message 327958), the after-sales and fault rows. */
@RunWith(RobolectricTestRunner.class)
public class MainActivitySettingsTest extends ConnectedDeviceTest {
    private MainActivity home;

    @Before
    public void startFromTheHost() throws Exception {
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_12.0.0"); // a phone the plug-in supports
        CommonUtil.setPolicyState(DEVICE_ID, PolicyInfo.POLICYTYPE_AGREE); // consent given on an earlier start
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("accessId", "access1").putExtra("deviceId", DEVICE_ID).putExtra("deviceName", "Cam")
                .putExtra("deviceRoomName", "Car").putExtra("hiCarStatus", 0);
        // The result is stored in a MainActivity field, so SplashActivity is a subtype of
        // MainActivity and the same instance serves as home.
        home = Robolectric.buildActivity(SplashActivity.class, start).setup().get();
        Field ready = MainActivity.class.getDeclaredField("isCallFinish"); // set as the home screen is set up
        ready.setAccessible(true);
        waitFor(() -> {
            try {
                return ready.getBoolean(home);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void afterSalesOpensTheHostView() throws Exception {
        home.findViewById(R.id.iv_after_sales_service).performClick();
        waitFor(() -> !host.callsOf("openHostView").isEmpty());
        JSONObject call = host.callsOf("openHostView").get(0);
        assertEquals(DEVICE_ID, call.getString("data"));
        assertEquals(10008, call.getInt("targetView"));
    }

    @Test
    public void deviceWifiPasswordTakesEightToThirtyTwoLettersOrDigits() {
        // the camera settings' hotspot-password row (shown in Wi-Fi AP builds) hands over to the home screen
        MoreFunctionActivity more = Robolectric.buildActivity(MoreFunctionActivity.class).setup().get();
        more.findViewById(R.id.cl_modify_password).performClick();
        // The row finishes MoreFunctionActivity at once. The dialog is therefore looked up in the
        // top window, not in that activity.
        assertTrue(more.isFinishing());
        EditText pwd = inTopWindow(R.id.et_wifi_name);
        // Six characters is below the minimum of eight. The tip shows and no API_AuthModify
        // command reaches the camera.
        pwd.setText("short1");
        inTopWindow(R.id.tv_confirm).performClick();
        settle(300);
        assertEquals(View.VISIBLE, inTopWindow(R.id.tv_modify_tips).getVisibility());
        assertFalse(cam.commandLog.contains("API_AuthModify"));

        // Eleven letters and digits fall within 8 to 32, so the camera is expected to store this
        // password.
        pwd.setText("NewPass2024");
        inTopWindow(R.id.tv_confirm).performClick();
        waitFor(() -> "NewPass2024".equals(cam.wifiPwd));
        waitFor(() -> { // the dialog closes 3 s after the device took it
            // Each poll moves the main looper one second ahead, so the 3 s close delay passes
            // within a few polls without real waiting.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return !pwd.isAttachedToWindow();
        });
        // The password must also reach the stored device row, which is read back by device id.
        waitFor(() -> "NewPass2024".equals(AppLib.getInstance().devMgr.devDao.queryDeviceByDeviceId(DEVICE_ID).wifiPwd));
    }

    @Test
    public void faultRowShowsTheStoredReasonAndCopiesTheHotline() {
        String mac = P2PManager.getInstance().device.macAddr;
        // The key embeds the device's MAC address. Value 2 must map to the sensor fault text
        // checked below.
        VParams.putParam(String.format("device_message_resion%s_tagint", mac), 2); // a camera-lens fault
        home.findViewById(R.id.fault_layout).performClick();
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        FaultMessageActivity fault = Robolectric.buildActivity(FaultMessageActivity.class, next).setup().get();
        assertEquals(fault.getString(R.string.fault_reasion_sensor_detail),
                ((TextView) fault.findViewById(R.id.fault_reasion)).getText().toString());
        fault.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = fault.getSystemService(ClipboardManager.class);
        // The copy button must place the same hotline resource that the service screen dials as
        // the clipboard's first item.
        assertEquals(fault.getString(R.string.app_server_call), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
