/*
 * Grants storage permission and waits for the local scan before each test, then logs in and checks
 * what the app makes of the device's event list. Each event image must get an imageDao row under
 * trunk path 0 with the device's file size, and the event video a videoDao row under trunk path 1.
 * The second test follows the download listener until the event video finishes, checking its
 * progress events, folder and size.
 */
package com.bririrex.app.sdk.bz.albummgr.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bririrex.app.LoggedInTestBase;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.GlobalMsgID;
import com.bririrex.app.sdk.bz.albummgr.FileDownloadListener;
import com.bririrex.app.sdk.bz.albummgr.mode.FileLoadInfo;
import com.bririrex.app.sdk.bz.albummgr.mode.VImage;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.bz.hicar.HicarState;
import com.bririrex.app.sdk.bz.phone.bs.StorageMgr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The device's event list and its files, fetched when the device connects after storage permission and the local scan. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDownloadMgrTest extends LoggedInTestBase {

    @Before
    public void grantStorage() throws InterruptedException {
        HicarState.ispermissionsSuccess = true; // as MainActivity and PermissionXUtils do on a grant
        AppLib.getInstance().localResMgr.notifyMessage(GlobalMsgID.PERMISSIONS_SUCCESS, null);
        AppLib.getInstance().localResMgr.hasStoragePermission = true;
        // Polls up to 20 s (200 × 100 ms) for the scan flag that freshProcessState reset to false;
        // the wait asserts nothing, so the test still runs if the scan never ends.
        for (int i = 0; i < 200 && !StorageMgr.isLocalResScanEnd; i++) Thread.sleep(100);
    }

    /** The event images the stand-in holds. */
    private static List<String> images(File folder) {
        List<String> names = new ArrayList<>();
        // Keeps names with a G_ or A_ prefix, fourteen digits and .JPG; other prefixes and
        // extensions are left out. The folder must exist, as listFiles gives null otherwise.
        for (File f : folder.listFiles()) if (f.getName().matches("[GA]_\\d{14}\\.JPG")) names.add(f.getName());
        return names;
    }

    @Test
    public void eventListGoesIntoTheDeviceAlbum() throws Exception {
        Device dev = login();
        LocalResService res = AppLib.getInstance().localResMgr;
        List<String> expected = images(cam.folder);
        assertEquals(2, expected.size());
        for (String name : expected) {
            String path = new File(StorageMgr.getTrunkPath(dev, 0), name).getPath();
            // Rows appear as the app fetches the list after login, so each path is polled up to 20
            // s before its size is compared.
            for (int i = 0; i < 200 && res.imageDao.queryByFilePath(path, false) == null; i++) Thread.sleep(100);
            assertEquals(new File(cam.folder, name).length(), res.imageDao.queryByFilePath(path, false).getFileSize());
        }
        // The video name comes from the G_ image: G_<digits>.JPG becomes G_<digits>_B_0_30.MP4.
        String video = expected.get(0).startsWith("G_") ? expected.get(0) : expected.get(1);
        video = video.replace(".JPG", "_B_0_30.MP4");
        assertEquals(30000, res.videoDao.queryByFilePath(new File(StorageMgr.getTrunkPath(dev, 1), video).getPath(), false).duration);
    }

    @Test
    public void eventFilesAreDownloadedWithProgress() throws Exception {
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();
        AppLib.getInstance().localResMgr.downMgr.registerListener(new FileDownloadListener() {
            public void onStart(FileLoadInfo info) { events.add("start " + info.localPath); }
            public void onFinish(FileLoadInfo info) { events.add("finish " + info.localPath); }
            public void onDownloadSizeChanged(FileLoadInfo info) { events.add("size " + info.localPath); }
            public void onDownError(FileLoadInfo info) { events.add("error"); }
            public void onCanceled(FileLoadInfo info) { events.add("cancel"); }
        });
        Device dev = login();
        List<String> seen = new ArrayList<>();
        String e;
        while ((e = events.poll(30, TimeUnit.SECONDS)) != null && !(e.startsWith("finish") && e.endsWith(".MP4"))) seen.add(e);
        assertNotNull(seen.toString(), e); // the event video, after the event images
        File local = new File(e.substring("finish ".length()));
        // The video's first start must come before its last size change, so at least one progress
        // report follows the start.
        assertTrue(seen.toString(), seen.indexOf("start " + local) < seen.lastIndexOf("size " + local));
        assertEquals(new File(StorageMgr.getTrunkPath(dev, 1)), local.getParentFile());
        assertEquals(new File(cam.folder, local.getName()).length(), local.length());
        assertTrue(seen.contains("finish " + new File(StorageMgr.getTrunkPath(dev, 0), images(cam.folder).get(0))));
    }
}
