/*
 * Checks whether the phone can reach the internet and, when it cannot, keeps checking until it
 * can, reporting progress to a NetworkConnectListener. It uses two sources: the connection flags
 * of the WifiHandler taken from P2PManager, and an HTTP probe (pingBaidu) that counts only a 200
 * response from INTERNET_PROBE_URL as success. startInternetConnectTask first asks the listener,
 * then runs isNetWorkAvailable on a worker thread. Only if that probe fails does it start an
 * AsyncTask that repeats the probe until success, cancellation or timeout. Results reach the main
 * thread through a Handler or onPostExecute.
 */
package com.bririrex.app.ui.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.bririrex.app.sdk.bz.phone.bs.AbsMgr;
import com.bririrex.app.sdk.utils.SystemUtils;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.ui.util.p2p.P2PManager;

import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Enumeration;

public class NetworkMgr extends AbsMgr {

    /**
     * 连接网络超时时间
     **/
    public static final int CONNECT_TIME_OUT = 20000;
    /**
     * 后台连接设备超时
     **/
    public static final int BG_DEV_CONNECT_TIME_OUT = 40000;

    /**
     * 手机连接wifi成功
     */
    public static final int ACTION_CAMERA_WIFI_CONNECTED = 2;
    /**
     * 相机wifi连接断开
     */
    public static final int ACTION_CAMERA_WIFI_DISCONNECTED = 1;
    /**
     * 手机能连接上internet了
     */
    public static final int ACTION_INTERNET_CONNECTED = 3;

    public static final String VYOU_MSTAR_DFT_IPADDR = "192.72.1.1";

    private static final String TAG = "NetworkMgr";
    public Context context;
    public WifiHandler wifiHandler;
    private int lastNetworkAction = ACTION_CAMERA_WIFI_DISCONNECTED;

    /** The address the internet probe asks; config.info's internet_probe_url may point it elsewhere. */
    public static String INTERNET_PROBE_URL = "https://www.baidu.com";

    /**
     * The WifiHandler is read from the P2PManager singleton once, here. If it is null at that
     * moment, both connectivity checks always return false, and a failed probe ends
     * runConnectCheck in its exception path with 65808.
     */
    public NetworkMgr(Context context) {
        this.context = context;
        this.wifiHandler = P2PManager.getInstance().wifiHandler;
    }

    @Override
    public void init() {

    }

    /**
     * 当前手机是否已经通过wifi连接到互联网
     */
    public boolean isInternetWifiConnected() {
        if (wifiHandler == null) {
            return false;
        }
        return wifiHandler.isConnectedWifi2Intenet();
    }

    public void startInternetConnectTask(NetworkConnectListener listener) {
        // Without a listener nobody gets a result, so an already connected phone needs no probe.
        // With a listener, onPreConn sees both flags first, and returning true ends the task
        // before any network I/O.
        if (listener == null && isInternetConnected()) {
            return;
        }
        if (listener != null) {
            VLog.i(TAG, "[startInternetConnectTask] onPreConn " + " ipv4:" + getLocalIp(false));
            if (listener.onPreConn(isInternetConnected(), isInternetWifiConnected())) {
                VLog.v(TAG, "pre conn, internet ok, return.");
                return;
            }
        }
        // The Comparable serves only as a one-argument callback: compareTo receives the probe
        // result on the main thread, and its return value is ignored.
        NetworkMgr.this.isNetWorkAvailable(new Comparable<Boolean>() {
            @Override
            public int compareTo(Boolean available) {
                VLog.i(TAG, "[startInternetConnectTask] isNetWorkAvailable " + " ipv4:" + getLocalIp(false) + " available: " + available);
                if (available) {
                    if (listener != null)
                        listener.onConnectResult(available, available && isInternetWifiConnected());
                    return 0;
                }

                // The first probe failed, so polling moves to the background; onPostExecute runs
                // handleConnectCode on the main thread with the code runConnectCheck returned.
                SystemUtils.asyncTaskExec(new AsyncTask() {
                    @Override
                    @SuppressLint("StaticFieldLeak")
                    protected Object doInBackground(Object[] objects) {
                        return runConnectCheck(objects);
                    }

                    @Override
                    protected void onPostExecute(Object obj) {
                        handleConnectCode((Integer) obj);
                    }

                    @SuppressLint("StaticFieldLeak")
                    protected Integer runConnectCheck(Object... params) {
                        try {
                            int errCode = 0;
                            if (pingBaidu()) {
                                errCode = 65792;
                            } else {
                                if (listener != null && listener.onConnecting()) {
                                    errCode = 65801;
                                    return errCode;
                                }
                                wifiHandler.disconnectAp();
                                long connTime = 0;
                                // connTime is advanced before the comparison, so the body runs for
                                // connTime 300, 600, up to 19800: at most 66 probes. Each may wait
                                // up to 2 s in pingBaidu plus the 300 ms sleep, so elapsed time
                                // can far exceed CONNECT_TIME_OUT. A break leaves connTime below
                                // 20000, so the check after the loop matches only when the loop
                                // stops at 20100.
                                while ((connTime += 300) < CONNECT_TIME_OUT) {
                                    if (pingBaidu()) {
                                        errCode = 65792;
                                        break;
                                    }
                                    Thread.sleep(300);
                                    if (listener != null && listener.onConnecting()) {
                                        errCode = 65801;//手动取消
                                        break;
                                    }
                                }
                                if (connTime >= CONNECT_TIME_OUT) {
                                    errCode = 65796;//超时（连接失败）
                                }
                            }
                            return errCode;
                        } catch (Exception e) {
                            VLog.e(TAG, "connect wifi exception.", e);
                        }
                        return 65808;
                    }

                    // setUCode always gets the code first, and onException fires for every code
                    // except 65792. onConnectResult then reports the WifiHandler flags read fresh,
                    // not the probe outcome.
                    protected void handleConnectCode(Integer errCode) {
                        VLog.i(TAG, "[startInternetConnectTask] onConnectResult " + " ipv4:" + getLocalIp(false) + " errCode: " + errCode);
                        if (listener == null) {
                            return;
                        }
                        listener.setUCode(errCode);
                        if (errCode != 65792) {
                            listener.onException(errCode);
                        }
                        boolean internet = isInternetConnected();
                        listener.onConnectResult(internet, internet && isInternetWifiConnected());
                    }
                });


                return 0;
            }
        });

    }

    public boolean isInternetConnected() {
        if (wifiHandler == null) {
            return false;
        }
        return wifiHandler.isConnectedMobile() || wifiHandler.isConnectedWifi2Intenet();
    }

    /**
     * Walks interfaces and their addresses in enumeration order and returns the first non-loopback
     * address of the requested family as text. Returns null when none matches or anything is
     * thrown.
     */
    public String getLocalIp(boolean useIPv6) {
        try {
            for (Enumeration<NetworkInterface> niEnum = NetworkInterface.getNetworkInterfaces(); niEnum.hasMoreElements(); ) {
                NetworkInterface intf = niEnum.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String hostAddress = inetAddress.getHostAddress();
                        if (useIPv6 && inetAddress instanceof Inet6Address) {
                            return hostAddress;
                        }
                        if (!useIPv6 && inetAddress instanceof Inet4Address) {
                            return hostAddress;
                        }
                    }
                }
            }
        } catch (Throwable ex) {
            VLog.e(TAG, ex);
        }
        return null;
    }

    /**
     * Runs one probe on a new thread and posts a Message to a Handler on the main looper. arg1 0
     * means reachable and -1 means failed or threw; the finally block ensures the message is
     * posted either way.
     */
    public void isNetWorkAvailable(final Comparable<Boolean> callback) {

        final Handler handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (callback != null)
                    callback.compareTo(msg.arg1 == 0);
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                try {
                    if (pingBaidu()) {
                        msg.arg1 = 0;
                    } else {
                        msg.arg1 = -1;
                    }
                } catch (Exception e) {
                    msg.arg1 = -1;
                    e.printStackTrace();
                } finally {
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Waits at most 2 s for the request thread. If it has not finished, responseCode still holds
     * its default 0 and the result is false; any status other than 200 also counts as unreachable.
     */
    private boolean pingBaidu() throws InterruptedException {
        Connection connection = new Connection(INTERNET_PROBE_URL);
        Thread thread = new Thread(connection);
        thread.start();
        thread.join(2000);// 设置当前线程阻塞2s用于等待http请求拿到返回值
        if (connection.get() == 200) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Holds one probe's status code. set and get are synchronized so a value written on the probe
     * thread is visible to the thread that joined it.
     */
    private class Connection implements Runnable {

        private String urlStr;
        private int responseCode;

        public Connection(String urlStr) {
            this.urlStr = urlStr;
        }

        @Override
        public void run() {
            VLog.v(TAG, "Connection start");
            HttpURLConnection connection = null;
            try {
                URL url = new URL(urlStr);
                connection = (HttpURLConnection) url.openConnection();
                // Connect and read each time out after 500 ms, well inside the 2 s join. A slow
                // host therefore usually ends in an exception, which leaves the code at 0.
                connection.setConnectTimeout(500);
                connection.setReadTimeout(500);

                set(connection.getResponseCode());// 从这个方法返回的时候才能知道是否可以ping通，这时候给responseCode赋值
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            VLog.v(TAG, "Connection end");
        }

        public synchronized void set(int code) {// 同步
            VLog.v(TAG, "responseCode = " + code);
            this.responseCode = code;
        }

        public synchronized int get() {// 同步
            return responseCode;
        }
    }

    @Override
    public void destroy() {

    }

}
