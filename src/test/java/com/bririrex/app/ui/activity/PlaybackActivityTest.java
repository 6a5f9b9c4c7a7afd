/*
 * Tests the playback screen against the test's camera, whose folder holds the recordings.
 * connect() registers a connected device at HOST and requires both re-authentication and the
 * base-info command to return 0. It also hooks a main-looper handler into EventHandler that
 * collects message codes. The single test lists the recordings, waits for a thumbnail, opens one
 * in the viewer and checks what the media player is handed. It then pushes add, switch and delete
 * messages and follows the list. listed() and findItem() read the current state on every call, so
 * they can be polled.
 */
package com.bririrex.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.bririrex.app.DeviceTestBase;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.api.AbsApi;
import com.bririrex.app.sdk.api.RemoteOptor;
import com.bririrex.app.sdk.bz.albummgr.mode.VBaseFile;
import com.bririrex.app.sdk.bz.albummgr.mode.VVideo;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.bz.livemgr.mode.PlaybackFileInfo;
import com.bririrex.app.sdk.bz.livemgr.service.ILiveStateListener;
import com.bririrex.app.sdk.utils.decoder.CacheBitmap;
import com.bririrex.app.sdk.utils.libvlc.EventHandler;
import com.bririrex.app.ui.handlerview.AlbumListDisplay;
import com.bririrex.app.ui.util.p2p.P2PManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Device playback against the dash-cam stand-in: the list, its thumbnails, playing one, and the device's pushes. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackActivityTest extends DeviceTestBase {
    private Device device;
    private ActivityController<PlaybackActivity> c;
    /**
     * A CopyOnWriteArrayList lets the waits iterate over the codes while more are being added.
     */
    private final List<Integer> events = new CopyOnWriteArrayList<>();

    @Before
    public void connect() {
        EventHandler.getInstance().addHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                events.add(msg.what);
            }
        });
        VApplication.getApplication().isInited = true; // as MainActivity, from which the screen is opened, sets it
        device = P2PManager.getInstance().initDevice();
        device.setIpAddr(HOST);
        device.isConnected = true;
        AppLib.getInstance().devMgr.addDevs(device);
        AppLib.getInstance().devMgr.setCurConnectDev(device);
        // Both calls must return 0 before any test starts, so the session and base info are in
        // place.
        assertEquals(0, AppLib.getInstance().devMgr.reAuthOnSessionTimeOut(device, 0, true));
        assertEquals(0, RemoteOptor.synSendCtrlCmd(device, AbsApi.DEV_GET_BASE_INFO, null).faultNo);
    }

    @After
    public void closeScreen() {
        // c stays null when a test fails before building the screen.
        if (c != null) {
            c.pause().stop().destroy();
        }
    }

    private List<String> listed() {
        List<String> names = new ArrayList<>();
        // Rebuilt from liveMgr on each call, so polling sees adds and deletes.
        for (VBaseFile f : AppLib.getInstance().liveMgr.getDevPlaybackFiles(device, 0, false)) {
            names.add(f.getName());
        }
        return names;
    }

    /** The list's item view (the only recording). */
    private static View findItem(View v) {
        // A view tagged with an AlbumListDisplay.Holder that also has a click listener counts as
        // an item. The search is depth-first and returns the first match, or null while the list
        // has none.
        if (v.getTag() instanceof AlbumListDisplay.Holder && v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findItem(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start runs, storage granted: the viewer decodes the cover from the local path
    public void listsRecordingsWithThumbsPlaysOneAndFollowsPushes() throws Exception {
        AppLib.getInstance().localResMgr.hasStoragePermission = true;
        // The camera folder must hold at least one .MP4 file, since videos[0] is used.
        File[] videos = cam.folder.listFiles((d, n) -> n.endsWith(".MP4"));
        String name = videos[0].getName();
        c = Robolectric.buildActivity(PlaybackActivity.class).setup();
        waitFor("list queried page by page",
                () -> cam.commandLog.contains("API_Get_PageFileListStatus") && cam.commandLog.contains("APP_PlaybackPageListReq"));
        waitFor("the recording listed", () -> listed().contains(name));
        VBaseFile listed = AppLib.getInstance().liveMgr.getDevPlaybackFiles(device, 0, false).iterator().next();
        // The thumbnail counts as fetched once the file at the listed file's cache path passes 100
        // bytes.
        waitFor("its _T.jpg thumbnail fetched", () -> new File(listed.getCacheImgUrl()).length() > 100);
        // the album knows it as the device's event video, not downloaded, in the device's video folder
        AppLib.getInstance().localResMgr.videoDao.insert((VVideo) listed);
        // Creates the parent folder of the local path, so the viewer's video folder exists.
        new File(listed.getLocalUrl()).getParentFile().mkdirs();

        // choose it: the player the code picks plays it over HTTP
        String url = "http://" + HOST + ":80/" + name;
        List<DataSource> played = new CopyOnWriteArrayList<>(); // what the player is handed
        ShadowMediaPlayer.setMediaInfoProvider(ds -> { played.add(ds); return AppRun.mediaInfo(ds); }); // the start's player
        waitFor("list shows it", () -> findItem(c.get().getWindow().getDecorView()) != null);
        findItem(c.get().getWindow().getDecorView()).performClick();
        // The item click starts the image-and-video viewer, which is then built from that same
        // intent.
        Intent open = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(ImageAndVideoActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<ImageAndVideoActivity> player = Robolectric.buildActivity(ImageAndVideoActivity.class, open).setup();
        // Waits for event code 260 and for the player to have been given the HTTP URL on port 80.
        waitFor("playing " + url, () -> events.contains(260) && played.contains(DataSource.toDataSource(url)));
        player.pause().stop().destroy();

        // pushes: a new recording, a file switch, and a deletion
        List<Object[]> updates = new CopyOnWriteArrayList<>();
        // Registered under id 9; only playbackListUpdate records anything, as an event type and
        // data pair.
        AppLib.getInstance().liveMgr.registeLiveListener(9, new ILiveStateListener() {
            public void liveVideoStarted(int clientType, int channelId) { }
            public void liveVideoEnd(int clientType, int code) { }
            public void recFrameData(int channelId, CacheBitmap frameData) { }
            public void playbackListUpdate(int eventType, Object data) {
                updates.add(new Object[]{eventType, data});
            }
        });
        // Derives a second recording name, e.g. X_B_0_30.MP4 becomes X_B_0_60.MP4. A name without
        // _B_0_30 stays unchanged, and the copy then fails on the existing file.
        String added = name.replaceFirst("_B_0_30", "_B_0_60");
        Files.copy(videos[0].toPath(), new File(cam.folder, added).toPath());
        // createTime is in milliseconds and the messages use seconds: 5000000 ms gives 5000 s, so
        // starttime is 5060 and endtime 5120.
        long start = listed.getCreateTime() / 1000 + 60;
        cam.pushMessage("MSG_PlaybackListUpdate", "{\"action\":\"add\",\"name\":\"" + added + "\",\"starttime\":\"" + start
                + "\",\"endtime\":\"" + (start + 60) + "\",\"matchval\":0}");
        cam.pushMessage("MSG_PlaybackFileSwitched", "{\"name\":\"" + added + "\",\"starttime\":\"" + start
                + "\",\"endtime\":\"" + (start + 60) + "\"}");
        // The MAIL_CMD goes out after the pushes, and the list checks start only once it returns.
        RemoteOptor.synSendCtrlCmd(device, AbsApi.MAIL_CMD, null);
        waitFor("added", () -> listed().contains(added) && listed().size() == 2);
        // The type test runs first, so the cast to PlaybackFileInfo happens only for type-1
        // updates.
        waitFor("switched", () -> updates.stream().anyMatch(u -> (int) u[0] == 1
                && added.equals(((PlaybackFileInfo) u[1]).name)));
        cam.pushMessage("MSG_PlaybackListUpdate", "{\"action\":\"delete\",\"name\":\"" + added + "\",\"starttime\":\"" + start
                + "\",\"endtime\":\"" + (start + 60) + "\",\"matchval\":0}");
        RemoteOptor.synSendCtrlCmd(device, AbsApi.MAIL_CMD, null);
        // The pushed name must leave the list while the first recording stays.
        waitFor("deleted", () -> !listed().contains(added) && listed().contains(name));
    }
}
