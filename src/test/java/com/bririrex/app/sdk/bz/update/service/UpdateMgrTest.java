package com.bririrex.app.sdk.bz.update.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bririrex.app.CloudTestBase;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.GlobalMsgID;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.bz.devmgr.router.DDPDeviceRouterImpl;
import com.bririrex.app.sdk.bz.devmgr.router.DeviceRouterService;
import com.bririrex.app.sdk.bz.phone.bs.StorageMgr;
import com.bririrex.app.sdk.bz.update.model.UpdateInfo;
import com.bririrex.app.sdk.transport.exception.TransportException;
import com.bririrex.app.sdk.transport.listener.AbsDownloadProgressListener;
import com.bririrex.app.sdk.transport.listener.UploadProgressListener;
import com.bririrex.app.sdk.utils.EncryptUtils;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class UpdateMgrTest extends CloudTestBase {
    static final String MODEL = "plugins50pro"; // the dash-cam stand-in's model, at v3.2.0.1
    private final List<String> events = new CopyOnWriteArrayList<>();

    static byte[] firmware(int size, long seed) {
        byte[] b = new byte[size];
        new Random(seed).nextBytes(b);
        return b;
    }

    static File localFile() {
        return new File(StorageMgr.CACHE_PATH_TEMP + MODEL + "/big/fw.bin");
    }

    /** Connects without background download and waits for the version check to refresh the update info. */
    private UpdateInfo connectAndCheck() throws Exception {
        List<Object> refreshed = new CopyOnWriteArrayList<>();
        AppLib.getInstance().updateMgr.register(GlobalMsgID.UPDATE_CHECK_STATE_FINISH, (what, arg) -> refreshed.add(arg)); // as the update screens do
        connect(false);
        waitFor(() -> !refreshed.isEmpty());
        AppLib.getInstance().updateMgr.uiUpdateFileDownListener = new AbsDownloadProgressListener() {
            public void onStart(long size) {}
            public void onDownloadSize(long size) {}
            public void onDownError(TransportException e) { events.add("error " + e.errCode); }
            public void onFinish(String file) { events.add("finish"); }
            public void onStopped(String file) {}
            public boolean isInterrupt() { return false; }
        };
        return AppLib.getInstance().updateMgr.updateDao.queryByModel(MODEL);
    }

    private long downloads() {
        return cloud.log.stream().filter(l -> l.startsWith("GET /files/")).count();
    }

    /**
     * After a connect the check fills UPDATE_INFO; with background download on, the firmware is fetched, checked by
     * MD5 and handed to the device (MD5 announced, file uploaded, update info set). The server's delta package is
     * never downloaded, so the full one goes up.
     */
    @Test
    public void connectChecksDownloadsAndHandsTheNewFirmwareToTheDevice() throws Exception {
        byte[] fw = firmware(700_000, 1);
        cloud.publish(MODEL, "v3.2.0.9", "fw.bin", fw, "bigSmallSplit", "v3.0.0.0", "desc", "修复|Fixes");
        cloud.publish(MODEL, "v3.2.0.9", "small/fw_small.bin", firmware(1000, 2));
        connect();

        waitFor(() -> cam.commandLog.contains("API_SetUpdInfo"));
        UpdateInfo row = AppLib.getInstance().updateMgr.updateDao.queryByModel(MODEL);
        assertEquals("v3.2.0.9", row.version);
        assertEquals(700_000, row.fileSize);
        assertEquals("Fixes", row.desEn);
        assertArrayEquals(fw, Files.readAllBytes(localFile().toPath()));
        assertEquals("fw.bin", cam.updInfo.get("uploaded"));
        assertEquals(row.md5Code, cam.updInfo.get("uploadedMd5"));
        assertEquals(row.md5Code, cam.updInfo.get("md5"));
        assertTrue(cam.commandLog.indexOf("API_UpdFileMd5") < cam.commandLog.indexOf("API_SetUpdInfo"));
    }

    /** A package whose MD5 differs from the server's is refused and deleted; a good one is kept and not fetched twice. */
    @Test
    public void wrongChecksumIsRefusedAndAVerifiedFileIsKept() throws Exception {
        byte[] fw = firmware(300_000, 3);
        File onServer = cloud.publish(MODEL, "v3.2.0.9", "fw.bin", fw);
        UpdateMgr mgr = AppLib.getInstance().updateMgr;
        connectAndCheck();

        Files.write(onServer.toPath(), firmware(300_000, 4)); // the package changed after the check
        mgr.startAsynDownloadAllUpdate();
        waitFor(() -> !events.isEmpty() && !mgr.isDownloading); // a second start is ignored while the first runs
        assertEquals("error 4097", events.get(0));
        assertFalse(localFile().exists());

        Files.write(onServer.toPath(), fw);
        events.clear();
        mgr.startAsynDownloadAllUpdate();
        waitFor(() -> !events.isEmpty() && !mgr.isDownloading);
        assertEquals("finish", events.get(0));
        long fetched = downloads();
        mgr.startDownloadFw(mgr.getUpdateInfo(), 0);
        assertEquals(fetched, downloads());
    }

    /**
     * With security 1 the checksum is SHA-256; a verified package then makes the device updatable when it connects
     * (UpdateMgr's connected and update-check callbacks), even though the server also offers a delta package.
     */
    @Test
    public void sha256FirmwareMakesTheConnectedDeviceUpdatable() throws Exception {
        byte[] fw = firmware(200_000, 5);
        cloud.publish(MODEL, "v3.2.0.9", "fw.bin", fw, "security", "1", "bigSmallSplit", "v3.0.0.0");
        cloud.publish(MODEL, "v3.2.0.9", "small/fw_small.bin", firmware(1000, 6));
        UpdateInfo row = connectAndCheck();
        assertEquals(1, row.security);
        assertEquals(EncryptUtils.encryptSHA256ToString(fw).toLowerCase(), row.md5Code.toLowerCase());

        UpdateMgr mgr = AppLib.getInstance().updateMgr;
        mgr.startAsynDownloadAllUpdate();
        waitFor(() -> !events.isEmpty() && !mgr.isDownloading); // stored too
        assertEquals("finish", events.get(0));
        Device dev = connect(false);
        waitFor(() -> dev.updateStatus == 1);
    }

    /** An upload answered with a status other than 200/201 (here 202, taken but not stored) is an error, not a finish. */
    @Test
    public void refusedUploadDoesNotGoOnToFinished() throws Exception {
        cloud.publish(MODEL, "v3.2.0.9", "fw.bin", firmware(100_000, 7));
        UpdateMgr mgr = AppLib.getInstance().updateMgr;
        connectAndCheck();
        mgr.startAsynDownloadAllUpdate();
        waitFor(() -> !events.isEmpty() && !mgr.isDownloading);
        events.clear();
        mgr.listener = new UploadProgressListener() {
            public void onStart(long size) {}
            public void onUploadSize(long size) {}
            public boolean isInterrupt() { return false; }
            public void onUpError(Exception e) { events.add("error"); }
            public void onFinish(String file) { events.add("finish"); }
        };
        HttpServer uploads = HttpServer.create(new InetSocketAddress(HOST, 0), 0);
        uploads.createContext("/UploadFile", ex -> {
            ex.getRequestBody().readAllBytes();
            ex.sendResponseHeaders(202, -1);
            ex.close();
        });
        uploads.start();
        DeviceRouterService routers = DeviceRouterService.getInstance();
        routers.deviceRouter = new DDPDeviceRouterImpl() {
            @Override
            public String getUploadUrl(Device device) {
                return "http://" + HOST + ":" + uploads.getAddress().getPort() + "/UploadFile";
            }
        };
        try {
            mgr.uploadDeviceFw(AppLib.getInstance().devMgr.getCurConnectDev());
            waitFor(() -> !events.isEmpty() && !mgr.isUploading);
        } finally {
            routers.deviceRouter = new DDPDeviceRouterImpl();
            uploads.stop(0);
        }
        assertEquals("[error]", events.toString());
        assertFalse(cam.commandLog.contains("API_SetUpdInfo"));
    }
}
