/*
 * A lazily created singleton that holds the active device router and finds a device by probing one
 * fixed default address. deviceDiscovery calls pingHostByQueryInfo on that address and, only when
 * it succeeds, sets the device's API type and IP address to match. The router field is public and
 * can be replaced; getDeviceRouter puts the DDP implementation back only when the field is null.
 */
package com.bririrex.app.sdk.bz.devmgr.router;

import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.framework.ManufacturerEnum;
import com.bririrex.app.sdk.transport.constant.NetworkContast;
import com.bririrex.app.sdk.utils.OSUtils;
import com.bririrex.app.sdk.utils.VLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONObject;

/**
 * 设备的路由服务
 */
public class DeviceRouterService {
    public static final String TAG = "DeviceRouterService";
    public IBaseDeviceRouter deviceRouter;
    public static final int CONNECT_TIMEOUT = 3 * 1000;

    /**
     * Holder class idiom: the nested class is loaded on the first getInstance call, and JVM class
     * initialisation creates the instance exactly once without explicit locking.
     */
    private static class DeviceRouterServiceInstance {
        public static DeviceRouterService mDeviceRouterService = new DeviceRouterService();
    }

    public static DeviceRouterService getInstance() {
        return DeviceRouterServiceInstance.mDeviceRouterService;
    }

    private DeviceRouterService() {
        deviceRouter = new DDPDeviceRouterImpl();
    }

    public boolean deviceDiscovery(Device deviceOld) {
        // Only the default address is tried, and the passed device is changed only when the probe
        // succeeds.
        if (pingHostByQueryInfo(NetworkContast.VYOU_DFT_IPADDR)) {
            deviceOld.devApiType = ManufacturerEnum.VYOU_WIFI_NOR.apiType;
            deviceOld.setIpAddr(NetworkContast.VYOU_DFT_IPADDR);
            return true;
        }
        return false;
    }

    /**
     * Returns true only when the POST gets HTTP 200 and the body's "data" field parses as a JSON
     * object with at least 3 keys; any timeout or other exception yields false. It waits up to
     * 3000 ms to connect and 1500 ms to read.
     */
    public boolean pingHostByQueryInfo(String host) {
        String script = "http://%s/vcam/cmd.cgi?cmd=API_GetBaseInfo";
        String targetUrl = String.format(script, host);
        // This value stays in place and shows up in the timeout log when no response code was ever
        // received.
        int code = -888881;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(targetUrl).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout((int) (CONNECT_TIMEOUT * 0.5));
            conn.setRequestMethod("POST");
            code = conn.getResponseCode();

            if (code != 200) {
                VLog.i(TAG, "[pingHostByQueryInfo]　request http failed: " + host + " " + code);
                return false;
            } else {
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try {
                    byte[] buf = new byte[1024];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
                // Bytes are decoded with the platform default charset.
                String cnt = new String(out.toByteArray());
                JSONObject json = new JSONObject(cnt);

                // A missing "data" becomes "{}", whose length 0 fails the check below; a nested
                // object comes back as its JSON text and is parsed again.
                JSONObject json2 = new JSONObject(json.optString("data", "{}"));
                if (json2.length() < 3)
                    return false;

                VLog.v(TAG, "pingHostByQueryInfo:data:" + json2.toString());
                return true;
            }
            
        } catch (SocketTimeoutException e) {
            // The host is masked by OSUtils.getAnonymityLog before it is logged.
            VLog.i(TAG, "[pingHostByQueryInfo]　catch　Timeout: " + OSUtils.getAnonymityLog(host, 6) + " " + code);
        } catch (Exception e) {
            VLog.e(TAG, "[pingHostByQueryInfo]　catch　Exception: "+ OSUtils.getAnonymityLog(host, 6) + " " + e);
        } finally {
            // This runs on every exit path, including the early returns inside the try block.
            if (conn != null) {
                conn.disconnect();
            }
        }

        return false;
    }

    /**
     * The device argument is unused; this only restores the default router when the field was set
     * to null.
     */
    public void getDeviceRouter(Device device) {
        if (deviceRouter == null) {
            deviceRouter = new DDPDeviceRouterImpl();
        }

    }

}
