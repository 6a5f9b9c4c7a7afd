package com.bririrex.app;

import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.GlobalMsgID;
import com.bririrex.app.sdk.api.AbsApi;
import com.bririrex.app.sdk.api.RemoteOptor;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.bz.hicar.HicarSdkMgr;
import com.bririrex.app.sdk.bz.phone.bs.StorageMgr;

import com.bririrex.app.sdk.bz.albummgr.mode.VBaseFile;
import com.bririrex.app.sdk.bz.albummgr.service.LocalResService;
import com.bririrex.app.ui.util.p2p.P2PManager;

import org.junit.Before;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A device test with the stand-in logged in and connected (the login flow's end state: a session,
 * the current device, connect-success 143412), storage permission and privacy consent given.
 */
public abstract class AlbumTestBase extends DeviceTestBase {
    protected Device dev;
    /** Auto-download setting of the device when it connects. */
    protected boolean autoDown;

    @Before
    public void connectDevice() throws Exception {
        AppLib app = AppLib.getInstance();
        app.localResMgr.hasStoragePermission = true;
        HicarSdkMgr.getInstance().isAgreedPrivacy = true;
        app.localResMgr.notifyMessage(GlobalMsgID.PERMISSIONS_SUCCESS, null);
        waitFor(() -> StorageMgr.isLocalResScanEnd);
        addEventFiles();
        dev = new Device();
        dev.ipAddrStr = HOST;
        dev.macAddr = cam.baseInfo.get("macaddr").toString();
        dev.model = cam.baseInfo.get("model").toString();
        dev.isAutoDown = autoDown;
        RemoteOptor.synSendCtrlCmd(dev, AbsApi.DEV_LOGIN_SESSION_REQ, null);
        dev.isConnected = true;
        app.devMgr.addDevs(dev);
        app.devMgr.setCurConnectDev(dev);
        P2PManager.device = dev;
        VApplication.getApplication().isInited = true; // as MainActivity leaves it
        app.devMgr.notifyMessage(GlobalMsgID.DEVICE_CONNECT_SUCCESS, dev);
    }

    /** Adds a normal-event image (type 1) and a lock video (type 3) next to the stand-in's samples. */
    private void addEventFiles() throws Exception {
        String ts = LocalDateTime.now().minusMinutes(20).format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
        for (File f : cam.folder.listFiles()) {
            String n = f.getName();
            if (n.matches("G_\\d{14}\\.JPG")) {
                Files.copy(f.toPath(), new File(cam.folder, "N_" + ts + ".JPG").toPath());
            } else if (n.matches("G_\\d{14}_B_0_30\\.MP4")) {
                Files.copy(f.toPath(), new File(cam.folder, "L_" + ts + "_B_0_30.MP4").toPath());
            }
        }
    }

    /** The files of the connected device's album that the stand-in listed, by name. */
    protected VBaseFile deviceFile(String prefix, boolean video) throws Exception {
        LocalResService res = AppLib.getInstance().localResMgr;
        VBaseFile[] found = new VBaseFile[1];
        waitFor(() -> {
            List<? extends VBaseFile> all = video ? res.videoDao.queryAll() : res.imageDao.queryAll();
            for (VBaseFile f : all) {
                if (f.getName().startsWith(prefix) && new File(cam.folder, f.getName()).exists()) found[0] = f;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits up to 20 s for the condition, running the main looper meanwhile. */
    protected static void waitFor(Callable<Boolean> c) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!c.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }
}
