/*
 * Drives DownloadMgr and LocalResService against files the device holds, picked by name prefix
 * through deviceFile: a manual image download with listener events, auto-download of event files
 * once the setting is on, a lock video, a device-side delete of a normal event, and a parking
 * snapshot that arrives by push. Success is judged by downloaded, which checks the database row
 * and the file on disk together.
 */
package com.bririrex.app.sdk.bz.albummgr.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bririrex.app.AlbumTestBase;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.GlobalMsgID;
import com.bririrex.app.sdk.api.AbsApi;
import com.bririrex.app.sdk.api.RemoteOptor;
import com.bririrex.app.sdk.bz.albummgr.FileDownloadListener;
import com.bririrex.app.sdk.bz.albummgr.mode.FileLoadInfo;
import com.bririrex.app.sdk.bz.albummgr.mode.VBaseFile;
import com.bririrex.app.sdk.framework.IMsgObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Downloads, device-side delete and the pushed parking snapshot, through LocalResService and its DownloadMgr. */
@RunWith(RobolectricTestRunner.class)
public class DownloadMgrTest extends AlbumTestBase {

    /**
     * Picks videoDao or imageDao by file kind and looks the row up by local path; a file counts as
     * downloaded only with a row marked finished and a non-empty local file, so a row alone or an
     * empty file does not pass.
     */
    private boolean downloaded(VBaseFile f) {
        LocalResService res = AppLib.getInstance().localResMgr;
        VBaseFile row = f.isVideoFile() ? res.videoDao.queryByFilePath(f.getLocalUrl())
                : res.imageDao.queryByFilePath(f.getLocalUrl());
        return row != null && row.getIsDownFinish() && new File(f.getLocalUrl()).length() > 0;
    }

    @Test
    public void manualDownloadBringsTheImageIntoTheAlbumWithProgress() throws Exception {
        VBaseFile snap = deviceFile("A_", false);
        List<String> events = new CopyOnWriteArrayList<>();
        AppLib.getInstance().localResMgr.downMgr.registerListener(new FileDownloadListener() {
            public void onStart(FileLoadInfo i) { events.add("start"); }
            public void onFinish(FileLoadInfo i) { events.add("finish"); }
            public void onDownloadSizeChanged(FileLoadInfo i) { events.add("size"); }
            public void onDownError(FileLoadInfo i) { events.add("error"); }
            public void onCanceled(FileLoadInfo i) { events.add("cancel"); }
        });
        // The listener was registered first so the start event of this download is not missed.
        AppLib.getInstance().localResMgr.downMgr.download(new ArrayList<>(Collections.singletonList(snap)));
        waitFor(() -> downloaded(snap));
        assertTrue(snap.getLocalUrl().contains("/image/"));
        assertEquals(new File(cam.folder, snap.getName()).length(), new File(snap.getLocalUrl()).length());
        waitFor(() -> events.contains("finish"));
        assertTrue(events.toString(), events.contains("start"));
    }

    @Test
    public void turningAutoDownloadOnFetchesEveryEventFile() throws Exception {
        VBaseFile image = deviceFile("G_", false), video = deviceFile("G_", true);
        // Set on the device record before CONFIG_WIFI_AUTO_DOWN_FILE is sent, and no download call
        // follows, so both G_ files must arrive through auto-download alone.
        dev.isAutoDown = true;
        AppLib.getInstance().liveMgr.notifyMessage(GlobalMsgID.CONFIG_WIFI_AUTO_DOWN_FILE, null);
        waitFor(() -> downloaded(image) && downloaded(video));
    }

    @Test
    public void manualDownloadOfALockVideoRuns() throws Exception {
        VBaseFile lock = deviceFile("L_", true);
        assertEquals(3, lock.getType());
        AppLib.getInstance().localResMgr.downMgr.download(new ArrayList<>(Collections.singletonList(lock)));
        waitFor(() -> downloaded(lock));
    }

    @Test
    public void deletingAnUndownloadedNormalEventDeletesItOnTheDevice() throws Exception {
        VBaseFile normal = deviceFile("N_", false);
        List<Integer> msgs = new CopyOnWriteArrayList<>();
        IMsgObserver o = (what, arg) -> msgs.add(what);
        // Registered before deleteFiles so the success message cannot be sent before anyone
        // listens.
        AppLib.getInstance().localResMgr.register(GlobalMsgID.RESOURCE_REMOTE_DELETE_SUCCESS, o);
        AppLib.getInstance().localResMgr.deleteFiles(new ArrayList<>(Collections.singletonList(normal)));
        waitFor(() -> msgs.contains(GlobalMsgID.RESOURCE_REMOTE_DELETE_SUCCESS));
        assertTrue(cam.commandLog.contains("APP_DeleteEvent"));
        // The device's own copy is gone, so the delete reached the device and not only the local
        // album.
        assertFalse(new File(cam.folder, normal.getName()).exists());
    }

    @Test
    public void pushedParkingSnapshotIsDownloadedAtOnce() throws Exception {
        VBaseFile g = deviceFile("G_", false);
        String parking = g.getName().replace("G_", "P_");
        // A P_ copy of an existing G_ image gives the snapshot named in the push real bytes to
        // download.
        Files.copy(new File(cam.folder, g.getName()).toPath(), new File(cam.folder, parking).toPath());
        cam.pushMessage("MSG_ParkingEvent", "{\"imgname\":\"" + parking + "\",\"imgsize\":1000,\"bvideoname\":\"\"}");
        // The MAIL_CMD poll is what delivers the pushed message to the app, as in KeepAliveTest;
        // after it deviceFile can find the P_ file.
        RemoteOptor.synSendCtrlCmd(dev, AbsApi.MAIL_CMD, null);
        VBaseFile p = deviceFile("P_", false);
        assertEquals(8, p.getType());
        waitFor(() -> downloaded(p));
    }
}
