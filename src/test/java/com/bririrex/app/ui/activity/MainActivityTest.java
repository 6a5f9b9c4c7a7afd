/*
 * Robolectric tests that start the home screen through AppRun's launch with an OS version and host
 * extras, act on it by view id or visible text, and then check screens, database records, camera
 * commands and started intents. Whether a device id has consent decides whether the privacy sheet
 * shows. tapLiveViewOnHome agrees, launches and taps live view, which connects to the camera while
 * disconnected. Each test uses its own device id, so consent set in one test does not carry into
 * another.
 */
package com.bririrex.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.GlobalMsgID;
import com.bririrex.app.sdk.bz.albummgr.mode.VAlbum;
import com.bririrex.app.sdk.bz.albummgr.mode.VImage;
import com.bririrex.app.sdk.bz.policy.PolicyInfo;
import com.bririrex.app.sdk.utils.AESCrypt;
import com.bririrex.app.sdk.utils.CommonUtil;
import com.bririrex.app.ui.util.p2p.P2PManager;
import com.cam.ddpplugins50pro.R;

import org.junit.Test;

/** The jobs of the home screen, each driven from the start as a person would. */
public class MainActivityTest extends AppRun {

    @Test
    public void firstLaunchAsksForPrivacyAgreementAgreeLeadsHomeDisagreeCloses() throws Exception {
        // This id has no consent yet, so the sheet shows. Ticking the box before confirm records
        // agreement and leads to home.
        MainActivity first = launch(phone("EmotionUI_11.0.0"), extras("dev-privacy-1", "Dash cam", 0));
        click("cb_agree_privacy");
        click("tv_confirm");
        idle(1500);
        assertTrue(CommonUtil.isAgreePolicy("dev-privacy-1"));
        assertTrue(texts().contains(first.getString(R.string.playback_video_list)));

        // A second new id gets the sheet again. Cancel finishes home and leaves consent unrecorded
        // for that id.
        MainActivity second = launch(phone("EmotionUI_11.0.0"), extras("dev-privacy-2", "Dash cam", 0));
        click("tv_cancel");
        assertTrue(second.isFinishing());
        assertTrue(!CommonUtil.isAgreePolicy("dev-privacy-2"));
    }

    /** The car card's update link opens the plug-in with isHiCarMode "false": dark background, no agreement asked. */
    @Test
    public void updateGuideLaunchFromTheCarCardGoesStraightToHome() throws Exception {
        Intent intent = extras("dev-update-guide", "Dash cam", 0).putExtra("isHiCarMode", "false");
        MainActivity home = launch(phone("EmotionUI_11.0.0"), intent);
        idle(1500);
        // Home is reached without any consent click, which shows this launch skips the agreement.
        assertEquals(home.getColor(R.color.color_060A0C), ((ColorDrawable) find("activity_bg").getBackground()).getColor());
        assertTrue(texts().contains(home.getString(R.string.playback_video_list)));
    }

    @Test
    public void homeShowsDeviceNameStateAndCardsCountedFromTheDatabase() throws Exception {
        CommonUtil.setPolicyState("dev-home", PolicyInfo.POLICYTYPE_AGREE);
        MainActivity home = launch(phone("EmotionUI_11.0.0"), extras("dev-home", "Family car", 1));
        idle(1500);
        assertEquals("Family car", ((TextView) find("tv_title_content")).getText().toString());
        // No connect has been tried yet, so the state reads unconnected.
        assertEquals(home.getString(R.string.home_connect_state_unconnect), ((TextView) find("connect_state_tv")).getText().toString());

        long album = VAlbum.getIdByDevice(P2PManager.getInstance().device);
        // Two records of type 0 and one of type 1 go into the device's album, so the cards should
        // read (2) and (1). nanoTime keeps the three names distinct.
        for (int type : new int[] {0, 0, 1}) {
            VImage image = new VImage();
            image.setName("event" + System.nanoTime() + ".jpg");
            image.setType(type);
            image.setAlbumsId(album);
            image.setIsDownFinish(true);
            AppLib.getInstance().localResMgr.imageDao.insert(image);
        }
        // The notify comes after all three inserts, so the recount it asks for sees every record.
        AppLib.getInstance().localResMgr.notifyMessage(GlobalMsgID.ALBUM_LOCAL_FILE_NUMBER_CHANGE, null);
        idle(1500);
        assertTrue(texts().toString(), texts().contains("(2)") && texts().contains("(1)"));
    }

    /** On a HUAWEI phone with the car app installed, home's "Car screen" opens the car app's page in the app market. */
    @Test
    public void carScreenOpensTheMarketPage() throws Exception {
        CommonUtil.setPolicyState("dev-car-screen", PolicyInfo.POLICYTYPE_AGREE);
        launch(phone("EmotionUI_11.0.0"), extras("dev-car-screen", "Dash cam", 0));
        idle(1000);
        tap("Car screen");
        // Exactly one intent is expected in left, and it must be an ACTION_VIEW whose data starts
        // with the app-market scheme.
        assertEquals(1, left.size());
        Intent market = left.get(0);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertTrue(market.getDataString(), market.getDataString().startsWith("hiapp://com.huawei.appmarket?"));
    }

    /**
     * With the car app on the phone and hiCarStatus 0, the code logs straight in to the device's address (config.info's
     * device_ip_addr), and the keep-alive service it starts then polls the device's mailbox.
     */
    @Test
    public void connectFromHomeTurnsConnected() throws Exception {
        MainActivity home = tapLiveViewOnHome("dev-connect", 4000);
        assertTrue(P2PManager.getInstance().device.isConnected);
        assertEquals(home.getString(R.string.home_connect_state_connect), ((TextView) find("connect_state_tv")).getText().toString());
        assertTrue(cam.commandLog.toString(), cam.commandLog.toString().contains("API_GetBaseInfo"));
        waitFor("the keep-alive that the connect starts polls the mailbox", () -> cam.commandLog.contains("API_GetMailboxData"));
    }

    /** With the dash cam unreachable, tapping live view ends in the connect-fail tip, a plain sentence. */
    @Test
    public void refusedConnectShowsTheFailTip() throws Exception {
        // With the camera stopped, the connect fails. The second assertion checks that no shown
        // text still holds an unfilled %1$s.
        cam.stop();
        MainActivity home = tapLiveViewOnHome("dev-refused", 6000);
        assertTrue(texts().toString(), texts().contains(home.getString(R.string.connect_fail_tips)));
        assertTrue(texts().toString(), texts().stream().noneMatch(t -> t.contains("%1$s")));
    }

    /** Once connected, live view's snapshot lands in the Snapshots album (its record's thumbnail is decoded as it is saved). */
    @Test
    public void liveViewSnapshotLandsInTheSnapshotsAlbum() throws Exception {
        MainActivity home = tapLiveViewOnHome("dev-snap", 4000);
        click("preview_layout");
        idle(3000);
        assertEquals(LivePlayerActivity.class, stack.peek().get().getClass());
        click("snapshot_btn");
        idle(3000);
        back();
        tap(home.getString(R.string.tab_snapshot_event));
        idle(2000);
        assertEquals(LocalAlbumActivity.class, stack.peek().get().getClass());
        String shot = AppLib.getInstance().localResMgr.imageDao.queryAll().stream().map(VImage::getName)
                .filter(n -> n.startsWith("A_")).max(String::compareTo).get(); // the newest: auto-download brings the device's own
        // Keeps the last six digits as hh:mm:ss. For example, A_ plus eight digits, then 123456
        // and .jpg, becomes 12:34:56, the form the album shows.
        String taken = shot.replaceAll("A_\\d{8}(\\d\\d)(\\d\\d)(\\d\\d)\\.jpg", "$1:$2:$3");
        assertTrue(taken + " in " + texts(), texts().contains(taken));
    }

    @Test
    public void unsupportedOsVersionShowsTheNotSupportedTipInsteadOfHome() throws Exception {
        CommonUtil.setPolicyState("dev-old-os", PolicyInfo.POLICYTYPE_AGREE);
        // This OS version is unsupported, so the not-supported tip replaces home and its confirm
        // finishes the activity.
        MainActivity home = launch(phone("EmotionUI_10.1.0"), extras("dev-old-os", "Dash cam", 0));
        idle(1500);
        assertTrue(texts().contains(home.getString(R.string.connect_hicar_not_support_hicar_transport_tip)));
        click("tv_confirm");
        assertTrue(home.isFinishing());
    }

    @Test
    public void privacyModeAsksForThePinRefusesAWrongOneAndConnectsWithTheRightOne() throws Exception {
        // The camera holds the PIN encrypted with AESCrypt. A wrong PIN leaves the device
        // disconnected with the password-error text. The right PIN connects and sends
        // API_PrivacyModePWD.
        cam.setPrivacyMode(true, AESCrypt.encrypt("246810"));
        MainActivity home = tapLiveViewOnHome("dev-pin", 3000);
        // The PIN goes into et_wifi_name, the same field id that the Wi-Fi password dialog uses.
        TextView pin = (TextView) find("et_wifi_name");
        pin.setText("135790");
        click("tv_confirm");
        idle(2000);
        assertTrue(!P2PManager.getInstance().device.isConnected);
        assertTrue(texts().contains(home.getString(R.string.password_error)));

        pin.setText("246810");
        click("tv_confirm");
        idle(4000);
        assertTrue(P2PManager.getInstance().device.isConnected);
        assertTrue(cam.commandLog.toString().contains("API_PrivacyModePWD"));
    }

    /** Home of a device whose agreement is given, after a tap on live view (which connects while disconnected). */
    private MainActivity tapLiveViewOnHome(String deviceId, long settleMillis) throws Exception {
        // Consent is set first so the privacy sheet does not block the live-view tap. settleMillis
        // lets each caller wait as long as its connect outcome needs.
        CommonUtil.setPolicyState(deviceId, PolicyInfo.POLICYTYPE_AGREE);
        MainActivity home = launch(phone("EmotionUI_11.0.0"), extras(deviceId, "Dash cam", 0));
        idle(1000);
        click("preview_layout");
        idle(settleMillis);
        return home;
    }
}
