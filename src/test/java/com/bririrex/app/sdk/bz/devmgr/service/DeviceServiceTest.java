/*
 * Logs in to the DashCam instance and checks the device service's jobs: the session, base info and
 * listener call that login leaves, the order of commands it sends, a saved setting read back, an
 * SD card format resetting file counts, and a new login after the device forgets the session.
 */
package com.bririrex.app.sdk.bz.devmgr.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bririrex.app.LoggedInTestBase;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.api.AbsApi;
import com.bririrex.app.sdk.api.RemoteOptor;
import com.bririrex.app.sdk.bz.devmgr.IDeviceStateListener;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.bz.devmgr.model.GeneralParam;
import com.bririrex.app.sdk.utils.AESCrypt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The device service's jobs against the dash-cam stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceServiceTest extends LoggedInTestBase {

    @Test
    public void loginStoresSessionAndBaseInfoAndTellsListeners() throws Exception {
        final List<Device> heard = new CopyOnWriteArrayList<>();
        // Registered before login so the connected call made during it is heard; the list must end
        // up holding dev exactly once.
        AppLib.getInstance().devMgr.registerDeviceStateListener(new IDeviceStateListener() {
            public void connected(Device device) { heard.add(device); }
            public void disconnected(Device device) { }
        });
        Device dev = login();
        assertEquals(cam.session, dev.session);
        assertEquals("plugins50pro", dev.model);
        assertEquals("v3.2.0.1", dev.version);
        // MAC address and serial number are stored encrypted; decrypting must give the values the
        // device reported.
        assertEquals("02:00:00:00:c0:de", AESCrypt.decrypt(dev.macAddr));
        assertEquals("SN0000000001", AESCrypt.decrypt(dev.sn));
        assertEquals(Arrays.asList(dev), heard);
        // Waits for the date sync so the command log is complete before its order is checked; the
        // sync must come after the four login commands.
        awaitCommand("API_SyncDate");
        assertEquals(Arrays.asList("API_PrivacyMode", "API_RequestSessionID", "API_RequestCertificate",
                "API_GetBaseInfo"), cam.commandLog.subList(0, 4));
        assertTrue(cam.commandLog.indexOf("API_SyncDate") > 3);
        assertTrue(cam.syncedDate.contains("\"date\""));
    }

    @Test
    public void savedSettingComesBackOnTheNextQuery() {
        Device dev = login();
        DeviceService devMgr = AppLib.getInstance().devMgr;
        String[] keys = {"speaker_turn"};
        // The device starts at 75; after saving 30 the query returns 30, and the save also writes
        // it to dev.params.sound.
        assertEquals(75, devMgr.generalQueryParams(dev, keys).jsonRstData.optInt("speaker_turn"));
        GeneralParam param = new GeneralParam.Builder().param("speaker_turn", 30).build();
        assertEquals(0, devMgr.generalSaveParams(dev, param).faultNo);
        assertEquals(30, devMgr.generalQueryParams(dev, keys).jsonRstData.optInt("speaker_turn"));
        assertEquals(30, dev.params.sound);
    }

    @Test
    public void formatClearsTheDeviceCounts() {
        Device dev = login();
        // A count query fills firstStoragePhotoNum: 2 photos before the format, then 0 photos and
        // 0 videos after it.
        RemoteOptor.synSendCtrlCmd(dev, AbsApi.DEV_GET_STORAGE_FILE_COUNT, null);
        assertEquals("2", dev.firstStoragePhotoNum);
        assertEquals(0, AppLib.getInstance().devMgr.formatDeviceSDCard(dev).faultNo);
        assertTrue(cam.commandLog.contains("API_MmcFormat"));
        RemoteOptor.synSendCtrlCmd(dev, AbsApi.DEV_GET_STORAGE_FILE_COUNT, null);
        assertEquals("0", dev.firstStoragePhotoNum);
        assertEquals("0", dev.firstStorageVideoNum);
    }

    @Test
    public void sessionErrorLogsInAgain() throws Exception {
        Device dev = login();
        // Waiting for the sync keeps the login's own commands from landing after the query whose
        // tail is inspected below.
        awaitCommand("API_SyncDate");
        cam.session = "restarted"; // the camera restarted and forgot the session
        // The query sent with the forgotten session fails with this fault code and is not retried,
        // but it sets off a new session request and then a certificate request, so dev.session
        // matches the device again and the next query returns 0.
        assertEquals(0x77000045, RemoteOptor.synSendCtrlCmd(dev, AbsApi.DEV_GENERAL_QUERY_PARAM,
                new String[]{"speaker_turn"}).faultNo);
        List<String> after = cam.commandLog.subList(cam.commandLog.lastIndexOf("API_GeneralQuery"), cam.commandLog.size());
        assertTrue(after.indexOf("API_RequestSessionID") > 0);
        assertTrue(after.indexOf("API_RequestCertificate") > after.indexOf("API_RequestSessionID"));
        assertEquals(cam.session, dev.session);
        assertEquals(0, AppLib.getInstance().devMgr.generalQueryParams(dev, new String[]{"speaker_turn"}).faultNo);
    }
}
