package com.bririrex.app.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bririrex.app.ui.activity.ConnectedDeviceTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.bririrex.app.sdk.transport.constant.NetworkContast;
import dashcam.DashCam;

/** The internet check asks the address internet_probe_url sets: an answer reports reachable;
 * no answer goes the reconnect way, which the listener may cancel (65801). */
@RunWith(RobolectricTestRunner.class)
public class NetworkMgrTest extends ConnectedDeviceTest {

    /** Another test class may leave the HTTP port on its own server; the login here uses it. */
    @BeforeClass
    public static void devicePort() {
        NetworkContast.HTTP_PORT = DashCam.HTTP_PORT;
    }

    private final List<String> calls = new CopyOnWriteArrayList<>();

    private NetworkConnectListener listener(boolean cancel) {
        return new NetworkConnectListener() {
            @Override
            public boolean onPreConn(boolean connecting, boolean checked) {
                return false;
            }

            @Override
            public boolean onConnecting() {
                return cancel;
            }

            @Override
            public void onConnectResult(boolean success, boolean checked) {
                calls.add("result " + success);
            }

            @Override
            public void onException(int code) {
                calls.add("exception " + code);
            }
        };
    }

    @Test
    public void aReachableProbeReportsSuccess() {
        new NetworkMgr(RuntimeEnvironment.getApplication()).startInternetConnectTask(listener(false));
        waitFor(() -> !calls.isEmpty());
        settle(300);
        assertEquals("[result true]", calls.toString());
    }

    @Test
    public void anUnreachableProbeCancelledWhileConnectingReports65801() {
        NetworkMgr.INTERNET_PROBE_URL = "http://" + HOST + ":1/";
        NetworkConnectListener cancelling = listener(true);
        new NetworkMgr(RuntimeEnvironment.getApplication()).startInternetConnectTask(cancelling);
        waitFor(() -> calls.size() == 2);
        // the final result is read from the phone's own network state, not from the probe
        assertEquals("exception 65801", calls.get(0));
        assertTrue(calls.get(1).startsWith("result "));
        assertEquals(65801, cancelling.getUCode());
    }
}
