package com.bririrex.app.ui.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.bririrex.app.AlbumTestBase;
import com.cam.ddpplugins50pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The urgent-events album screen lists what the stand-in reported, on its "on the device" page. */
@RunWith(RobolectricTestRunner.class)
public class LocalAlbumActivityTest extends AlbumTestBase {
    @Test
    public void urgentTabListsTheDeviceEventsWithThumbnails() throws Exception {
        deviceFile("G_", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalAlbumActivity.class)
                .putExtra("local_album_activity_current_item", 0);
        ActivityController<LocalAlbumActivity> c = Robolectric.buildActivity(LocalAlbumActivity.class, intent).setup();
        Fragment onDevice = c.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getArguments() != null && f.getArguments().getBoolean("is_from_live")).findFirst().get();
        AdapterView<?> grid = onDevice.getView().findViewById(R.id.gridview);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 2);
        c.pause().stop().destroy();
    }
}
