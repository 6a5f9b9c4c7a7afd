package com.bririrex.app.ui.activity;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.bririrex.app.AlbumTestBase;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.api.AbsApi;
import com.bririrex.app.sdk.api.RemoteOptor;
import com.bririrex.app.sdk.bz.albummgr.mode.VBaseFile;
import com.bririrex.app.sdk.bz.albummgr.service.DeviceDownloadMgr;
import com.bririrex.app.ui.handlerview.AlbumListDisplay;
import com.cam.ddpplugins50pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/** The urgent-events album screen's "on the device" page: the stand-in's list, and pushed events. */
@RunWith(RobolectricTestRunner.class)
public class LocalAlbumActivityTest extends AlbumTestBase {
    private LocalAlbumActivity screen;

    private AdapterView<?> urgentOnDeviceGrid() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalAlbumActivity.class)
                .putExtra("local_album_activity_current_item", 0);
        ActivityController<LocalAlbumActivity> c = Robolectric.buildActivity(LocalAlbumActivity.class, intent).setup();
        screen = c.get();
        Fragment onDevice = c.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getArguments() != null && f.getArguments().getBoolean("is_from_live")).findFirst().get();
        return onDevice.getView().findViewById(R.id.gridview);
    }

    /** The names of the files the page's AlbumListDisplay shows. */
    private static String shownFiles(AdapterView<?> grid) throws Exception {
        View v = grid;
        while (!(v instanceof AlbumListDisplay)) v = (View) v.getParent();
        Field f = AlbumListDisplay.class.getDeclaredField("fileList");
        f.setAccessible(true);
        return String.valueOf(f.get(v));
    }

    @Test
    public void urgentTabListsTheDeviceEventsWithThumbnails() throws Exception {
        VBaseFile video = deviceFile("G_", true);
        AdapterView<?> grid = urgentOnDeviceGrid();
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 2);
        waitFor(() -> new File(video.createThumbPath(false)).length() > 0);
    }

    @Test
    public void longPressedEventsDownloadWhole() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        VBaseFile image = deviceFile("G_", false), video = deviceFile("G_", true);
        AdapterView<?> grid = urgentOnDeviceGrid();
        waitFor(() -> shownFiles(grid).contains(image.getName()) && shownFiles(grid).contains(video.getName()));
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        ViewGroup row = (ViewGroup) grid.getChildAt(1); // under the day's header: the event's image and video
        row.getChildAt(0).performLongClick();
        row.getChildAt(1).performClick();
        screen.findViewById(R.id.iv_title_right).performClick(); // download, while the device page selects
        waitFor(() -> new File(image.getLocalUrl()).length() == new File(cam.folder, image.getName()).length()
                && new File(video.getLocalUrl()).length() == new File(cam.folder, video.getName()).length());
        // the page ends the manual download once both are in; both pages' finish posts run here, not in the next test
        waitFor(() -> !DeviceDownloadMgr.isManualDownload);
        long settled = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > settled);
    }

    @Test
    public void pushedEventsAddToAndLeaveTheList() throws Exception {
        VBaseFile g = deviceFile("G_", false);
        AdapterView<?> grid = urgentOnDeviceGrid();
        String name = g.getName().replace("G_", "U_").replace(".JPG", "_1.JPG");
        Files.copy(new File(cam.folder, g.getName()).toPath(), new File(cam.folder, name).toPath());
        cam.pushMessage("MSG_EventOccured", "{\"imgname\":\"" + name + "\",\"imgsize\":1000,\"bvideoname\":\"\",\"svideoname\":\"\"}");
        RemoteOptor.synSendCtrlCmd(dev, AbsApi.MAIL_CMD, null);
        waitFor(() -> shownFiles(grid).contains(name));
        // a device deletes an event long after reporting it: let the page finish loading the new one first
        long settled = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > settled);

        new File(cam.folder, name).delete();
        cam.pushMessage("MSG_DeleteEvent", "{\"file\":[\"" + name + "\"]}");
        RemoteOptor.synSendCtrlCmd(dev, AbsApi.MAIL_CMD, null);
        // the record leaves the album; which open page reloads at once is a race between its pages
        // (the first to delete the record reloads), so the screen is opened again
        waitFor(() -> AppLib.getInstance().localResMgr.imageDao.queryByFileName(name) == null);
        AdapterView<?> again = urgentOnDeviceGrid();
        waitFor(() -> shownFiles(again).contains(g.getName()) && !shownFiles(again).contains(name));
    }
}
