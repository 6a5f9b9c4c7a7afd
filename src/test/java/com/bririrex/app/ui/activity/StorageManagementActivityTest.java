/*
 * Tests the storage screen, reached from the camera-settings screen through its storage row.
 * openFromCameraSettings asks for the device's storage info, checks the row is visible, and builds
 * the storage screen from the intent the row starts. The tests compare the labels with the
 * P2PManager.device fields and the camera's reported values, and format each storage. They also
 * check that a refused format opens its error screen only once.
 */
package com.bririrex.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.ui.util.p2p.P2PManager;
import com.cam.ddpplugins50pro.R;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Internal storage and TF card: capacities and file counts from the device, and formatting each one. */
@RunWith(RobolectricTestRunner.class)
public class StorageManagementActivityTest extends ConnectedDeviceTest {
    private StorageManagementActivity screen;

    @Before
    public void openFromCameraSettings() {
        queryAfterConnect(); // the device's storage info: built-in storage and a TF card
        MoreFunctionActivity more = Robolectric.buildActivity(MoreFunctionActivity.class).setup().get();
        assertEquals(View.VISIBLE, more.findViewById(R.id.rl_device_storage_info_1).getVisibility());
        more.findViewById(R.id.rl_device_storage_info_1).performClick();
        Intent next = Shadows.shadowOf(more).getNextStartedActivity();
        // The screen is built from the intent the row starts, the way a user reaches it.
        screen = Robolectric.buildActivity(StorageManagementActivity.class, next).setup().get();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void countsComeFromTheDeviceAndFormattingClearsEachStorage() {
        // Waits for the count command and the TF video count on the device, and then for the label
        // to show that count.
        waitFor(() -> cam.commandLog.contains("API_GetStorageFileCount") && P2PManager.device.extStorageVideoNum != null);
        waitFor(() -> screen.getString(R.string.total_video, P2PManager.device.extStorageVideoNum).equals(text(R.id.tv_tf_total_video)));
        Device dev = P2PManager.device;
        assertEquals(screen.getString(R.string.storage_total, cam.baseInfo.get("emmc")), text(R.id.tv_emmc_total_capacity));
        assertEquals(screen.getString(R.string.storage_total, cam.storageInfo().get("extSdCapacityString")), text(R.id.tv_tf_total_capacity));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_emmc_format_confirm).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_tf_format_confirm).getVisibility());
        // The built-in storage photo count must not start at "0", so the later "0" proves that
        // formatting cleared it.
        assertNotEquals("0", dev.firstStoragePhotoNum);
        assertEquals(screen.getString(R.string.total_picture, dev.firstStoragePhotoNum), text(R.id.tv_emmc_total_picture));
        assertEquals(screen.getString(R.string.total_video, dev.firstStorageVideoNum), text(R.id.tv_emmc_total_video));
        assertEquals(screen.getString(R.string.total_video, dev.extStorageVideoNum), text(R.id.tv_tf_total_video));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_tf_total_picture).getVisibility());
        assertEquals(screen.getString(R.string.total_picture, dev.extStoragePhotoNum), text(R.id.tv_tf_total_picture));

        screen.findViewById(R.id.tv_emmc_format_confirm).performClick();
        inTopWindow(R.id.tv_confirm).performClick();
        waitFor(() -> screen.getString(R.string.total_picture, "0").equals(text(R.id.tv_emmc_total_picture)));
        // Exactly one format command per storage: API_MmcFormat here, and
        // API_MmcFormatSecondStorage for the TF card below.
        assertEquals(1, cam.commandLog.stream().filter("API_MmcFormat"::equals).count());

        String extPhotos = dev.extStoragePhotoNum;
        // As above, the TF count must not start at "0" before its format.
        assertNotEquals("0", extPhotos);
        screen.findViewById(R.id.tv_tf_format_confirm).performClick();
        inTopWindow(R.id.tv_confirm).performClick();
        waitFor(() -> "0".equals(P2PManager.device.extStoragePhotoNum));
        assertEquals(1, cam.commandLog.stream().filter("API_MmcFormatSecondStorage"::equals).count());
    }

    @Test
    public void aFailedFormatOpensTheErrorScreenForThatStorage() {
        settle(300);
        cam.expireSession(); // the device refuses the format
        screen.findViewById(R.id.tv_emmc_format_confirm).performClick();
        inTopWindow(R.id.tv_confirm).performClick();
        waitFor(() -> Shadows.shadowOf(screen).peekNextStartedActivity() != null);
        // A pause after the first start lets any second start surface before the null check.
        settle(1000);
        Intent error = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(TFCardFormatErrorActivity.class.getName(), error.getComponent().getClassName());
        assertNull(Shadows.shadowOf(screen).getNextStartedActivity()); // once
        TFCardFormatErrorActivity tip = Robolectric.buildActivity(TFCardFormatErrorActivity.class, error).setup().get();
        // The error screen shows the built-in storage tip, because the built-in format was the one
        // refused.
        assertEquals(tip.getString(R.string.emmc_format_error_tip_content),
                ((TextView) tip.findViewById(R.id.tv_storage_format_error_content)).getText().toString());
    }
}
