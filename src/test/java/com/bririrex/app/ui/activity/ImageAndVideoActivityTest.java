/*
 * Tests ImageAndVideoActivity on album files taken from the device. The first test auto-downloads
 * two images and opens the viewer on both from the local album. On the second image it checks
 * favouriting and unfavouriting, sharing through a chooser with a media-store URI, and deleting
 * through the confirmation popup. It also checks that a viewer opened on an unrecorded file
 * finishes at once. The second test grants storage permissions, opens the viewer from live on a
 * lock video, taps download, and checks that the download dialog shows and that the local copy
 * grows to the device copy's length.
 */
package com.bririrex.app.ui.activity;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.PopupWindow;

import androidx.viewpager.widget.ViewPager;

import com.bririrex.app.AlbumTestBase;
import com.bririrex.app.LegacyMediaStore;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.GlobalMsgID;
import com.bririrex.app.sdk.bz.albummgr.mode.VAlbum;
import com.bririrex.app.sdk.bz.albummgr.mode.VBaseFile;
import com.bririrex.app.sdk.bz.albummgr.service.LocalResService;
import com.bririrex.app.ui.util.ShareUtils;
import com.cam.ddpplugins50pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/** The viewer on two downloaded images (page, favourite and unfavourite, share, delete locally), and on a device lock video (download). */
@RunWith(RobolectricTestRunner.class)
public class ImageAndVideoActivityTest extends AlbumTestBase {
    @Test
    public void pageFavouriteShareAndDeleteDownloadedImages() throws Exception {
        LocalResService res = AppLib.getInstance().localResMgr;
        VBaseFile snap = deviceFile("A_", false), urgent = deviceFile("G_", false);
        // Enabling auto-download and posting this message starts both downloads. The wait then
        // lasts until both records report that they are finished.
        dev.isAutoDown = true;
        AppLib.getInstance().liveMgr.notifyMessage(GlobalMsgID.CONFIG_WIFI_AUTO_DOWN_FILE, null);
        waitFor(() -> res.imageDao.queryByFilePath(urgent.getLocalUrl()).getIsDownFinish()
                && res.imageDao.queryByFilePath(snap.getLocalUrl()).getIsDownFinish());

        // The pages follow this order. Moving to page 1 puts urgent on screen, and the favourite,
        // share and delete steps all act on it.
        AppLib.getInstance().liveMgr.imageUrls = new String[]{snap.getLocalUrl(), urgent.getLocalUrl()};
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageAndVideoActivity.class)
                .putExtra("key_download_image_position", 0).putExtra("key_is_from_local_album", true)
                .putExtra("file_list_key", -30L);
        ImageAndVideoActivity a = Robolectric.buildActivity(ImageAndVideoActivity.class, intent).setup().get();
        ((ViewPager) a.findViewById(R.id.rv_download_image)).setCurrentItem(1);

        // a file the album holds no record of closes its viewer, with nothing to show
        String[] shown = AppLib.getInstance().liveMgr.imageUrls;
        // A path with no album record. The original list is restored afterwards, so the first
        // viewer keeps its pages.
        AppLib.getInstance().liveMgr.imageUrls = new String[]{new File(snap.getLocalUrl()).getParent() + "/A_unknown.jpg"};
        assertTrue(Robolectric.buildActivity(ImageAndVideoActivity.class, intent).setup().get().isFinishing());
        AppLib.getInstance().liveMgr.imageUrls = shown;
        shadowIdle();

        long album = VAlbum.getIdByDevice(dev);
        // The first click favourites the shown image and the second clears it. The album's
        // favourite count goes from 1 back to 0.
        a.findViewById(R.id.tv_collect).performClick();
        assertTrue(res.imageDao.queryByFilePath(urgent.getLocalUrl()).getIsFave());
        assertEquals(1, res.imageDao.queryAllExistFave(true, album).size());
        a.findViewById(R.id.tv_collect).performClick();
        assertEquals(0, res.imageDao.queryAllExistFave(true, album).size());

        LegacyMediaStore media = LegacyMediaStore.install();
        ShareUtils.getInstance().init(a); // MainActivity hands itself in
        a.findViewById(R.id.btn_share_image).performClick();
        Intent chooser = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertEquals("content://media/external/images/media/1", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // The media store recorded the file on screen, urgent, as its first path.
        assertEquals(urgent.getLocalUrl(), media.paths.get(0));

        a.findViewById(R.id.tv_delete).performClick();
        // The confirmation popup is a private field, so it is read by reflection.
        Field f = ImageAndVideoActivity.class.getDeclaredField("popupWindowDelete");
        f.setAccessible(true);
        PopupWindow confirm = (PopupWindow) f.get(a);
        confirm.getContentView().findViewById(R.id.tv_confirm).performClick();
        assertFalse(new File(urgent.getLocalUrl()).exists());
        // The file leaves the disk, but its record stays and is marked deleted.
        assertTrue(res.imageDao.queryByFilePath(urgent.getLocalUrl()).getIsDeleted());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start runs: the viewer decodes the video's cover from its path
    public void viewerDownloadsALockVideoWholeThroughItsDialog() throws Exception {
        // Storage permissions are granted before the download is tapped.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        VBaseFile lock = deviceFile("L_", true);
        AppLib.getInstance().liveMgr.imageUrls = new String[]{lock.getLocalUrl()};
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageAndVideoActivity.class)
                .putExtra("is_from_live", true).putExtra("file_list_key", VAlbum.getIdByDevice(dev));
        ImageAndVideoActivity a = Robolectric.buildActivity(ImageAndVideoActivity.class, intent).setup().get();
        shadowIdle();
        a.findViewById(R.id.btn_download_image).performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // the download is queued 500 ms later
        Field f = ImageAndVideoActivity.class.getDeclaredField("bottomDialogDownload");
        f.setAccessible(true);
        // The download dialog must still be showing while the file downloads.
        assertTrue(((PopupWindow) f.get(a)).isShowing());
        // The download counts as whole once the local file's length equals the copy in the device
        // folder.
        waitFor(() -> new File(lock.getLocalUrl()).length() == new File(cam.folder, lock.getName()).length());
    }

    private static void shadowIdle() {
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }
}
