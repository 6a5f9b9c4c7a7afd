package com.bririrex.app;

import static org.junit.Assert.assertEquals;

import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.bz.hicar.HicarSdkMgr;
import com.bririrex.app.sdk.bz.policy.PolicyInfo;
import com.bririrex.app.sdk.utils.CommonUtil;
import com.bririrex.app.ui.util.p2p.P2PManager;
import com.huawei.smarthome.plugin.communicate.PluginOauthMgr;

/** A device test that first logs in as P2PManager does, for a host device the user has accepted the policy for. */
public abstract class LoggedInTestBase extends DeviceTestBase {

    protected Device login() {
        P2PManager p2p = P2PManager.getInstance();
        PluginOauthMgr.pluginDevice.deviceId = "standin-0001";
        HicarSdkMgr.getInstance().deviceId = PluginOauthMgr.pluginDevice.deviceId;
        CommonUtil.setPolicyState(PluginOauthMgr.pluginDevice.deviceId, PolicyInfo.POLICYTYPE_AGREE);
        p2p.initDevice(PluginOauthMgr.pluginDevice);
        Device dev = P2PManager.device;
        dev.setIpAddr(HOST);
        assertEquals(0, p2p.queryDeviceApiFirst());
        return dev;
    }

    /** Waits up to 20 s for the stand-in to have seen a command. */
    protected void awaitCommand(String cmd) throws InterruptedException {
        for (int i = 0; i < 200 && !cam.commandLog.contains(cmd); i++) Thread.sleep(100);
    }
}
