/*
 * Robolectric tests of the live-view screen decoding the camera's stream over TCP: the first
 * frame, the switch from front to rear, a saved snapshot, and the screen closing after the stream
 * stops. Setup registers a pass-through video/avc decoder that copies each input frame into
 * decoded. It also adds a main-looper handler on EventHandler that records each message code in
 * events. Both lists are copy-on-write because decoder and player threads add to them while the
 * test thread reads. connect() then registers the device as connected and current. Each test
 * builds the activity, and closeScreen destroys it unless the test already did.
 */
package com.bririrex.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.bririrex.app.DeviceTestBase;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.bz.phone.bs.StorageMgr;
import com.bririrex.app.sdk.utils.libvlc.EventHandler;
import com.bririrex.app.ui.util.p2p.P2PManager;
import com.cam.ddpplugins50pro.R;

import android.os.Handler;
import android.os.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Live view against the dash-cam stand-in: the TCP player with the MediaCodec decoder. A SurfaceView has no
 * Surface under Robolectric, so the shadow below hands it one (no pixels); the codec passes frames through.
 */
@RunWith(RobolectricTestRunner.class)
// The receiver's silence timer is read from Robolectric's clock in the instrumented TCP package.
@Config(shadows = LivePlayerActivityTest.ShadowLiveSurfaceView.class,
        instrumentedPackages = "com.bririrex.app.sdk.transport.impl.tcp")
public class LivePlayerActivityTest extends DeviceTestBase {
    private final List<byte[]> decoded = new CopyOnWriteArrayList<>();
    private final List<Integer> events = new CopyOnWriteArrayList<>();
    private Device device;
    /**
     * Set back to null by a test that destroys the screen itself, so closeScreen does not destroy
     * it twice.
     */
    private ActivityController<LivePlayerActivity> c;

    @Implements(SurfaceView.class)
    public static class ShadowLiveSurfaceView extends ShadowSurfaceView {
        /**
         * Each shadowed SurfaceView creates one Surface with its shadow, and every getHolder call
         * returns a holder that hands back that same Surface.
         */
        private final Surface surface = new Surface(new SurfaceTexture(0));
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return surface;
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    @Before
    public void connect() {
        // Input and output buffers are 64 KiB each. The lambda copies the whole input into decoded
        // and writes it to the output unchanged.
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024, (in, out) -> {
            byte[] frame = new byte[in.remaining()];
            in.get(frame);
            decoded.add(frame);
            out.put(frame);
        }));
        // The handler runs on the main looper, so a code reaches events only after that looper
        // handles the message.
        EventHandler.getInstance().addHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                events.add(msg.what);
            }
        });
        device = P2PManager.getInstance().initDevice();
        device.setIpAddr(HOST);
        // The connected flag is set directly. The reAuth call below must then return 0 for this
        // device, or setup fails.
        device.isConnected = true;
        device.setIsHasRear(true); // as API_GetRearCamConnectInfo reports a rear camera
        AppLib.getInstance().devMgr.addDevs(device);
        AppLib.getInstance().devMgr.setCurConnectDev(device);
        assertEquals(0, AppLib.getInstance().devMgr.reAuthOnSessionTimeOut(device, 0, true));
    }

    @After
    public void closeScreen() {
        if (c != null) {
            c.pause().stop().destroy();
        }
    }

    /** Camera index the stand-in writes after the slice header of each frame. */
    private static int camera(byte[] frame) {
        // The index is read 2 bytes before the last 2048 bytes when byte 4 is 0x67 (an SPS after a
        // four-byte start code), otherwise before the last 256. For example, a 5000-byte SPS frame
        // is read at 5000 - 2048 - 2 = 2950.
        return frame[frame.length - (frame[4] == 0x67 ? 2048 : 256) - 2];
    }

    @Test
    public void liveViewStreamsFrontThenRearAndSnapshotsIntoTheAlbum() throws Exception {
        c = Robolectric.buildActivity(LivePlayerActivity.class).setup();
        LivePlayerActivity a = c.get();
        // The camera must report preview on and at least one frame must be decoded before
        // decoded.get(0) is read.
        waitFor("preview on and front frames decoded", () -> "on".equals(cam.liveState) && !decoded.isEmpty());
        byte[] first = decoded.get(0);
        assertEquals("decoding starts at a key frame with SPS", 0x67, first[4]);
        assertEquals(0, camera(first));
        waitFor("first-frame event", () -> events.contains(0));

        int beforeSwitch = decoded.size();
        a.findViewById(R.id.iv_font_rear_change).performClick();
        // The port is checked right after the click, so the switch must update avDataPort
        // synchronously on the main thread.
        assertEquals(6202, device.avDataPort);
        // Only frames after the click count, so a late front frame cannot satisfy the wait.
        waitFor("rear frames decoded", () -> decoded.stream().skip(beforeSwitch).anyMatch(f -> camera(f) == 1));

        a.findViewById(R.id.snapshot_btn).performClick();
        File dir = new File(StorageMgr.getTrunkPath(device, 0));
        waitFor("rear snapshot saved", () -> {
            // Exactly one file named B_ plus fourteen digits and .jpg must exist, with an image
            // record at its path. A second save would fail the wait.
            File[] files = dir.listFiles((d, n) -> n.matches("B_\\d{14}\\.jpg"));
            return files != null && files.length == 1
                    && AppLib.getInstance().localResMgr.imageDao.queryByFilePath(files[0].getAbsolutePath()) != null;
        });
        waitFor("thumb shows it", () -> a.findViewById(R.id.iv_snapshot_thumb).getTag(R.id.iv_snapshot_thumb) != null);

        // The test tears the screen down itself and clears c, so closeScreen skips it and the
        // camera can be seen turning preview off.
        c.pause().stop().destroy();
        c = null;
        waitFor("preview off", () -> "off".equals(cam.liveState));
    }

    @Test
    public void fortySecondsOfSilenceRaises266AndClosesTheScreen() throws Exception {
        c = Robolectric.buildActivity(LivePlayerActivity.class).setup();
        waitFor("frames decoded", () -> !decoded.isEmpty());
        cam.stop();
        // the silence starts at the last frame the camera sent, which can still be on its way
        waitFor("the camera's stream ended and its frames decoded", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().startsWith("dashcam-live")) && decoded.size() == cam.liveFrames);
        // 39 s is one second under the 40 s limit. The real sleep gives other threads time to run
        // before the main looper is drained and checked.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(39));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("no error before 40 s", !events.contains(266) && !c.get().isFinishing());
        // Two more seconds bring the total to 41 s, past the limit, so code 266 and a finishing
        // screen are now expected.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        waitFor("error 266 and the screen closes", () -> events.contains(266) && c.get().isFinishing());
    }
}
