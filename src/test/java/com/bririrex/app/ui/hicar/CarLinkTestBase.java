package com.bririrex.app.ui.hicar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bririrex.app.CloudTestBase;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.bz.policy.PolicyInfo;
import com.bririrex.app.sdk.utils.CommonUtil;
import com.bririrex.app.ui.activity.AppRun;
import com.bririrex.app.ui.util.p2p.P2PManager;
import com.huawei.hicar.CarHostStandIn;
import com.huawei.smarthome.plugin.communicate.IRemoteControlCallback;
import com.huawei.smarthome.plugin.communicate.PluginOauthMgr;
import com.huawei.smarthome.plugin.communicate.PluginServiceBinder;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Links the car host stand-in as the host's hiCarStatusChange does. AuthSignUtil refuses
 * the stand-in, so each run begins behind that check: the stand-in is handed to the connector's
 * onServiceConnected, as the system does once the check has passed and the bind is made. The cloud stand-in
 * answers the update checks that car reports start.
 */
public abstract class CarLinkTestBase extends CloudTestBase {
    protected static final String DEVICE_ID = "dev-car-1";
    protected static final String WIFI = "WifiInfo:cam-ssid,cam-pwd-1,plugins50pro,AA:BB:CC:DD:EE:01,uuid-1,SN0001,1.0.1,V1.0.1";
    protected final Application app = RuntimeEnvironment.getApplication();
    protected final List<Integer> replies = new CopyOnWriteArrayList<>();
    protected CarHostStandIn car;
    private static int links;

    /** The car host is there and running; with channel, its package and capability meta-data too. */
    protected void carRunning(boolean channel) throws InterruptedException {
        waitFor(() -> AppLib.getInstance().isInit() && AppLib.getInstance().devMgr != null);
        P2PManager.getInstance().init(app);
        PluginOauthMgr.pluginDevice.deviceId = null; // the host hands its device in with hiCarStatusChange
        car = AppRun.carHost(HOST, channel);
    }

    /** The host's callback: each answer's code goes into replies. */
    protected final IRemoteControlCallback.Stub answers = new IRemoteControlCallback.Stub() {
        @Override
        public void onSuccess(int errCode, String errMsg, String data) {
            replies.add(errCode);
        }

        @Override
        public void onFailure(int errCode, String errMsg, String data) {
            replies.add(errCode);
        }
    };

    protected void hostCalls(String json) throws Exception {
        new PluginServiceBinder(app).call(json, answers);
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        waitFor(null, done);
    }

    /** The host reports the car connected for a device whose privacy terms were agreed. */
    protected void linkCar() throws Exception {
        carRunning(true);
        CommonUtil.setPolicyState(DEVICE_ID, PolicyInfo.POLICYTYPE_AGREE);
        // initHicar drops a start within 100 ms of uptime of the last one, and the clock restarts each test.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10L * ++links));
        hostCalls("{\"functionName\":\"hiCarStatusChange\",\"hiCarStatus\":0,\"deviceId\":\"" + DEVICE_ID + "\"}");
        waitFor(() -> P2PManager.device != null && HOST.equals(P2PManager.device.ipAddrStr));
        waitFor(() -> P2PManager.device.isConnected);
    }

    @After
    public void unlink() {
        HicarServiceMgr.getInstance().clearRes();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
