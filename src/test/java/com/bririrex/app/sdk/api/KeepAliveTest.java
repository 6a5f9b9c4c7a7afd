/*
 * Logs in, then checks that a message the device pushes reaches observers of
 * DEVICE_UPDATE_STATUS_CHANGE by two routes: a synchronous MAIL_CMD poll, and a TcpTransport
 * connection whose data goes to QuickMsgHandler. Each route must hand the Device to the observer
 * and set its updateStatus from the pushed status.
 */
package com.bririrex.app.sdk.api;

import static org.junit.Assert.assertEquals;

import com.bririrex.app.LoggedInTestBase;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.GlobalMsgID;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.framework.IMsgObserver;
import com.bririrex.app.sdk.transport.constant.NetworkContast;
import com.bririrex.app.sdk.transport.impl.tcp.TcpTransport;
import com.bririrex.app.sdk.transport.model.ConnInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Mailbox polling and the push channel on 6100, as ShakeHandsServicePlugin runs them. */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest extends LoggedInTestBase {

    @Test
    public void mailboxAndPushReachTheObserver() throws Exception {
        Device dev = login();
        final BlockingQueue<Object> heard = new LinkedBlockingQueue<>();
        AppLib.getInstance().devMgr.register(GlobalMsgID.DEVICE_UPDATE_STATUS_CHANGE, new IMsgObserver() {
            public boolean msgArrival(int msgID, Object data) {
                heard.add(data);
                return false;
            }
        });
        // Queued on the device before the poll, so the MAIL_CMD reply is what carries it to the
        // app.
        cam.pushMessage("MSG_CameraNeedUpdate", "{\"status\":1}");
        assertEquals(0, RemoteOptor.synSendCtrlCmd(dev, AbsApi.MAIL_CMD, null).faultNo);
        assertEquals(dev, heard.poll(1, TimeUnit.SECONDS));
        assertEquals(1, dev.updateStatus);

        TcpTransport push = new TcpTransport();
        push.setDataHandler(new QuickMsgHandler(dev));
        push.enableNio(false);
        ConnInfo conn = new ConnInfo();
        conn.ipAddr = dev.ipAddrStr;
        conn.port = NetworkContast.ctrlPort;
        push.init(conn);
        push.start();
        try {
            Object got = null;
            // Up to 50 tries of 200 ms, about 10 s; the message is pushed again on each try
            // because one sent before the connection is up may not reach the handler. Every copy
            // carries status 2, so whichever copy arrives first gives the same result.
            for (int i = 0; i < 50 && got == null; i++) { // until the connection is up
                cam.pushMessage("MSG_CameraNeedUpdate", "{\"status\":2}");
                got = heard.poll(200, TimeUnit.MILLISECONDS);
            }
            assertEquals(dev, got);
            assertEquals(2, dev.updateStatus);
        } finally {
            // Stops the connection even when an assertion fails, so it does not outlive the test.
            push.stop(true);
        }
    }
}
