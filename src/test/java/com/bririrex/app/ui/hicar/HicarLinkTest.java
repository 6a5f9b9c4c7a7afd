/*
 * Exercises the car-screen jobs that follow the host's status-change call. Most tests first link
 * the car through the base class and then check one effect: the connect reply and device login, a
 * car Wi-Fi report updating the stored device and starting a cloud version check, commands sent to
 * the car, a status-one call clearing the link and cards, a card tap without a channel opening the
 * host's deep link, a car button snapshot landing in the album, and an ADAS state push being
 * stored.
 */
package com.bririrex.app.ui.hicar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.bz.hicar.HicarAdasMgr;
import com.bririrex.app.sdk.bz.hicar.HicarSdkMgr;
import com.bririrex.app.sdk.bz.phone.bs.StorageMgr;
import com.bririrex.app.sdk.sharedata.VParams;
import com.bririrex.app.ui.service.ShakeHandsServicePlugin;
import com.bririrex.app.ui.util.p2p.P2PManager;
import com.huawei.smarthome.plugin.communicate.PluginOauthMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;

import cloud.Cloud;

/** The car-screen jobs, run from the host's hiCarStatusChange with the car host stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HicarLinkTest extends CarLinkTestBase {
    @Test
    public void statusChangeZeroConnectsTheCarOpensTheChannelAndTheDeviceLogsIn() throws Exception {
        linkCar();
        // The first reply code is the host's answer to the status-change call that linkCar makes.
        assertEquals(2000, (int) replies.get(0));
        assertEquals(HOST, PluginOauthMgr.pluginDevice.deviceIp);
        assertEquals(HOST, P2PManager.device.ipAddrStr);
        // The whole command log is the failure message, so a failing run shows every command the
        // device got.
        assertTrue(cam.commandLog.toString(), cam.commandLog.toString().contains("API_RequestSessionID"));
        // The car's id arrives on its own after the link, so it is polled for rather than
        // asserted.
        waitFor(() -> "car-1".equals(PluginOauthMgr.pluginDevice.deviceUdId)); // the car's id comes on its own
    }

    @Test
    public void carWifiReportUpdatesTheDeviceRecordAndTheCommandsReachTheCar() throws Exception {
        linkCar();
        car.reportCarData(WIFI);
        // The report is handled asynchronously, so the database record is polled until it holds
        // the reported values.
        waitFor(() -> {
            Device d = AppLib.getInstance().devMgr.devDao.queryDeviceByDeviceId(DEVICE_ID);
            return d != null && "cam-ssid".equals(d.ssid) && "SN0001".equals(d.sn);
        });
        Device d = AppLib.getInstance().devMgr.devDao.queryDeviceByDeviceId(DEVICE_ID);
        assertEquals("cam-pwd-1", d.wifiPwd);
        assertEquals("V1.0.1", d.version);
        // The report also starts a cloud version check, which carries the MAC address from the
        // report.
        waitFor(() -> cloud.log.stream().anyMatch(l -> l.contains(Cloud.CHECK_VERSION) && l.contains("AA:BB:CC:DD:EE:01")));
        HicarServiceMgr.getInstance().getDeviceWifiInfo();
        // Each command is read back as the latest value the car received under this key.
        assertEquals("get_wifiInfo", car.getValue(102000).getString("commandData"));
        HicarServiceMgr.getInstance().disConnectHicar();
        assertEquals("disconnect_hicar", car.getValue(102000).getString("commandData"));
    }

    @Test
    public void statusChangeOneClearsTheLinkAndRemovesTheCard() throws Exception {
        linkCar();
        // A card is registered and its id stored where the plug-in keeps it, so the status-one
        // call has a card to remove.
        VParams.putParam("card_temp_id_tagint", car.registerCard("p", new Bundle()));
        hostCalls("{\"functionName\":\"hiCarStatusChange\",\"hiCarStatus\":1}");
        assertTrue(car.getCards().isEmpty());
        assertEquals(0, (int) VParams.getParam("card_temp_id_tagint", 0));
        // The device id parameter is expected to be left as an empty string, not removed.
        assertEquals("", VParams.getParam("device_id_tagstring", null));
        assertNull(HicarSdkMgr.getInstance().deviceId);
        assertTrue(!HicarServiceMgr.getInstance().isHicarConnected);
    }

    @Test
    public void updateCardWithoutChannelOpensTheHostDeepLinkAndIsRemoved() throws Exception {
        // There is no channel and no linkCar call here, so no device is connected.
        carRunning(false);
        HicarServiceMgr.getInstance();
        // No link supplies the car's id, so it is set directly.
        PluginOauthMgr.pluginDevice.deviceUdId = "car-1";
        HicarAdasMgr.getInstance().updateGuideCard(true);
        // The card is registered asynchronously; its stored id becomes positive once that is done.
        waitFor(() -> (int) VParams.getParam("card_temp_id_tagint", 0) > 0);
        int id = (int) VParams.getParam("card_temp_id_tagint", 0);
        assertEquals(7, car.getCards().get(id).getInt("cardType"));
        car.tapCard(app, id);
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals("com.huawei.smarthome.activity.DeepLinkActivity", tap.getComponent().getClassName());
        // The data string is the failure message, so a mismatch shows the whole deep link.
        assertTrue(tap.getDataString(), tap.getDataString().contains("pluginName=com.cam.ddpplugins50pro")
                && tap.getDataString().contains("isHiCarMode=false"));
        HicarCardMgr.getInstance().removeCards();
        assertTrue(car.getCards().isEmpty());
        // Removing the cards also resets the stored card id to 0.
        assertEquals(0, (int) VParams.getParam("card_temp_id_tagint", 0));
    }

    @Test
    public void carButtonTakesASnapshotIntoTheAlbum() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        linkCar();
        car.pressButton(0);
        // The album directory is derived from the connected device.
        File dir = new File(StorageMgr.getTrunkPath(P2PManager.device, 0));
        waitFor(() -> {
            // Exactly one file named A_ plus 14 digits plus .jpg must appear.
            String[] names = dir.list((d, n) -> n.matches("A_\\d{14}\\.jpg"));
            return names != null && names.length == 1;
        });
    }

    @Test
    public void adasStatePushIsStored() throws Exception {
        linkCar();
        VApplication.getApplication().isInited = true;
        // The push is sent while the keep-alive service runs; the service is destroyed at the end
        // so it does not outlive the test.
        ServiceController<ShakeHandsServicePlugin> keepAlive = Robolectric.buildService(ShakeHandsServicePlugin.class).create();
        cam.pushMessage("MSG_AdasState", "{\"adasstate\":2}");
        waitFor(() -> HicarAdasMgr.getInstance().adasCameraStatus == 2);
        keepAlive.destroy();
    }
}
