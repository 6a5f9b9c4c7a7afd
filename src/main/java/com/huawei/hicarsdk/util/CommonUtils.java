/*
 * Reports whether the remote car-connection service is running and whether this app holds a
 * connection to its card service. checkHiCarScreencastAndBind reads a global setting and then,
 * when a bind is needed, blocks the calling thread for up to 500 ms while a bind callback hands
 * its result over through a queue. checkRemoteServiceAlive reads the same status from a content
 * provider through the plugin framework's provider client, and falls back to the global setting
 * when no cursor comes back.
 */
package com.huawei.hicarsdk.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;

import com.huawei.hicarsdk.connect.HiCarConnector;
import com.huawei.hicarsdk.job.PendingRequest;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.loader.p.PluginProviderClient;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * common utils
 */

public class CommonUtils {
    /**
     * timeout, unit is ms, means 0.5s
     */
    private static final long DEFAULT_TIMEOUT = 500;
    /**
     * getRunningStatus queries this URI; its rows carry a column named like the global setting
     * that is read when the query yields no cursor.
     */
    private static final String CONTENT_URL = "content://com.huawei.hicar.mobile"
            + ".provider.RunningStatusProvider/hicar_running_status";
    private static final String TAG = "CommonUtils ";

    private CommonUtils() {
    }

    /**
     * check hicar screencast state and bind hicar remote card service
     *
     * @param context - context
     * @return result     - hicar screencast connection status
     */
    public static boolean checkHiCarScreencastAndBind(Context context) {
        if (context == null) {
            return false;
        }

        // The default of -1 means an absent setting counts as not running; only the exact value 1
        // lets the check continue.
        int remoteServiceAlive = Settings.Global.getInt(context.getContentResolver(),
                "hicar_running_status", -1);
        if (remoteServiceAlive != 1) {
            LogUtils.i(TAG, "HiCar not running!");
            return false;
        }

        // Fast path: an already connected connector needs no bind and no waiting.
        if (HiCarConnector.getInstance(context).isServiceConnected()) {
            LogUtils.i(TAG, "hicar connector is connected!");
            return true;
        }

        // Passes the bind outcome from the callback to this blocked thread: execute offers 1 and
        // remoteServiceNotRunning offers -1.
        final LinkedBlockingQueue<Integer> queue = new LinkedBlockingQueue<>();
        HiCarConnector.getInstance(context).bindRemoteCardService(new PendingRequest() {
            @Override
            public void execute() {
                queue.add(1);
            }

            @Override
            public void remoteServiceNotRunning() {
                queue.add(-1);
            }
        });

        try {
            // poll returns null if neither callback arrives within 500 ms, so a timeout yields
            // false; a 1 yields true and a -1 yields false.
            Integer result = queue.poll(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
            return result != null && result == 1;
        } catch (InterruptedException e) {
            LogUtils.e(TAG, "connect hicar time out failed!");
            return false;
        }
    }

    /**
     * check remote service alive
     *
     * @param context - context
     * @return alive result
     */
    public static boolean checkRemoteServiceAlive(Context context) {
        if (context == null) {
            return false;
        }

        int result = getRunningStatus(context);
        // Both 1 and 3 count as alive, so for example a status of 2 or the -1 fallback returns
        // false.
        return result == 1 || result == 3;
    }

    /**
     * get running status int value
     *
     * @param context - context
     * @return running status
     */
    private static int getRunningStatus(Context context) {
        int result = -1;
        Cursor cursor = null;
        Uri uri = Uri.parse(CONTENT_URL);
        try {
            // A SecurityException leaves cursor null, which takes the settings fallback below.
            cursor = PluginProviderClient.query(RePlugin.getPluginContext(),
                    uri,
                    null,
                    null,
                    null,
                    null);
        } catch (SecurityException e) {
            LogUtils.e(TAG, "getRunningStatus, security exception, no permission");
        }

        if (cursor == null) {
            LogUtils.i(TAG, "getRunningStatus, cursor is null");
            // Uses the same setting and -1 default as checkHiCarScreencastAndBind.
            return Settings.Global.getInt(context.getContentResolver(),
                    "hicar_running_status", -1);
        }

        // When several rows come back the last row's value wins; with no rows the result stays -1.
        while (cursor.moveToNext()) {
            result = cursor.getInt(cursor.getColumnIndex("hicar_running_status"));
        }
        cursor.close();
        return result;
    }
}
