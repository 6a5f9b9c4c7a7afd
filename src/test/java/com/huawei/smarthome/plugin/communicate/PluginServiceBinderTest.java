/*
 * Sends the host's calls through the binder that the plug-in's remote-control service returns from
 * onBind. One test deletes a device and checks that its database row, policy agreement, plug-in
 * device id and cards are gone, with a reply code of 2000. The other sends a message-center jump
 * before the application is initialised and checks the MainActivity start and its flags, then
 * sends a body that is not JSON and checks that the reply code is -1.
 */
package com.huawei.smarthome.plugin.communicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.bz.policy.PolicyInfo;
import com.bririrex.app.sdk.bz.policy.PolicyMgr;
import com.bririrex.app.sdk.sharedata.VParams;
import com.bririrex.app.sdk.utils.CommonUtil;
import com.bririrex.app.ui.activity.MainActivity;
import com.bririrex.app.ui.hicar.CarLinkTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The host's calls into the plug-in, through the binder the manifest's PluginRemoteControlService hands over. */
@RunWith(RobolectricTestRunner.class)
public class PluginServiceBinderTest extends CarLinkTestBase {

    private void hostCallsTheService(String json) throws Exception {
        // Each call sets up a fresh service and binds to it, then wraps the returned binder as the
        // host's interface.
        IBinder binder = Robolectric.setupService(PluginRemoteControlService.class).onBind(new Intent());
        IHostRemoteControlInterface.Stub.asInterface(binder).callV2(json, answers);
    }

    @Test
    public void deleteHomeDeviceRemovesTheDeviceItsPolicyAndCardAndAnswers2000() throws Exception {
        // The car runs without a channel and is not linked, so the device exists only as the
        // inserted database row.
        carRunning(false);
        VParams.putParam("card_temp_id_tagint", car.registerCard("p", new Bundle()));
        Device device = new Device();
        device.setDeviceId("dev-del-1");
        AppLib.getInstance().devMgr.devDao.insert(device);
        CommonUtil.setPolicyState("dev-del-1", PolicyInfo.POLICYTYPE_AGREE);
        // deviceIds is a JSON string that itself holds a JSON array, which is why its quotes are
        // escaped twice.
        hostCallsTheService("{\"functionName\":\"deleteHomeDevice\",\"deviceIds\":\"[{\\\"deviceId\\\":\\\"dev-del-1\\\"}]\"}");
        // The main looper is idled so that work posted by the delete runs before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2000, (int) replies.get(0));
        assertNull(AppLib.getInstance().devMgr.devDao.queryDeviceByDeviceId("dev-del-1"));
        assertFalse(PolicyMgr.getInstance().isAgreePolicy("dev-del-1"));
        assertNull(PluginOauthMgr.pluginDevice.deviceId);
        assertTrue(car.getCards().isEmpty());
    }

    @Test
    public void messageCenterJumpBeforeInitOpensMainActivityWithToFlagAndAMalformedCallFails() throws Exception {
        // Not initialised, the jump is expected to start MainActivity with a to_flag extra instead
        // of going straight to the target.
        VApplication.getApplication().isInited = false;
        hostCallsTheService("{\"functionName\":\"messageCenterJumpPlugin\",\"messageTypeValue\":1,\"deviceId\":\"dev-msg-1\"}");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("LocalAlbumActivity.class", started.getStringExtra("to_flag"));
        // Each flag is checked by masking, so other flags on the intent do not matter.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        hostCallsTheService("not json");
        // The reply is read from the first entry, so the jump call recorded no reply code before
        // this one.
        assertEquals(-1, (int) replies.get(0));
    }
}
