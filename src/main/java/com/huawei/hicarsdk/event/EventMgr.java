/*
 * Sends events to the host service and reads event values from it through one process-wide
 * HiCarConnector, built from the first context passed in. Both entry points require
 * CommonUtils.checkRemoteServiceAlive and throw RemoteServiceNotRunning otherwise. The actual call
 * is wrapped in a PendingRequest that runs at once when the connector is connected, or is passed
 * to bindRemoteCardService when it is not. sendEvent also stores any callback in ResultStore under
 * a random id written into the params, and a later result delivered to
 * AbstractCarOperationService.onResult finds the callback by that id.
 */
package com.huawei.hicarsdk.event;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hicarsdk.capability.supportplugin.HiCarCallbackMgr;
import com.huawei.hicarsdk.connect.HiCarConnector;
import com.huawei.hicarsdk.constant.ConstantEx;
import com.huawei.hicarsdk.event.callback.EventCallBack;
import com.huawei.hicarsdk.event.callback.ResultStore;
import com.huawei.hicarsdk.exception.RemoteServiceNotRunning;
import com.huawei.hicarsdk.job.PendingRequest;
import com.huawei.hicarsdk.util.CommonUtils;
import com.huawei.hicarsdk.util.LogUtils;

import java.util.UUID;

/**
 * Event entry management class
 */
public class EventMgr {

    private static final String TAG = "EventMgr ";

    private static HiCarConnector sHiCarConnector;

    private EventMgr(){

    }

    public static void sendEvent(final Context context, final int eventId,
            final Bundle params, final EventCallBack callback)
            throws RemoteServiceNotRunning {
        // A null context returns before the liveness check, so nothing is thrown and nothing is
        // sent.
        if (context == null) {
            return;
        }

        if (!CommonUtils.checkRemoteServiceAlive(context)) {
            LogUtils.w(TAG, "hicar not running");
            throw new RemoteServiceNotRunning();
        }

        if (params == null) {
            LogUtils.w(TAG, "params is null");
            return;
        }

        LogUtils.i(TAG,"send event to hicar,event: " + eventId);
        if (callback != null) {
            // A fresh UUID per request keys the callback. The package name falls back to the app's
            // own when HiCarCallbackMgr has none.
            String id = UUID.randomUUID().toString();
            params.putString(ConstantEx.HICAR_EVENT_RESULT_ID, id);
            String packageName = HiCarCallbackMgr.getInstance().getPackageName();
            if (TextUtils.isEmpty(packageName)) {
                packageName = context.getPackageName();
            }
            params.putString("pkgName", packageName);
            params.putString("tag", HiCarCallbackMgr.getInstance()
                    .getTag());
            // The callback is stored before the request goes out, so it is already in place when a
            // result naming this id arrives.
            ResultStore.getInstance().addCallBack(id, callback);
        }

        sendRequest(context, new PendingRequest() {
            @Override
            public void execute() {
                sHiCarConnector.sendEvent(eventId, params);
            }

            @Override
            public void remoteServiceNotRunning() {
            }
        });
    }

    public static void getEventValue(final Context context, final int eventId,
            final EventCallBack callback) throws RemoteServiceNotRunning {
        if (context == null || callback == null) {
            LogUtils.w(TAG, "get event value params is empty!");
            return;
        }

        if (!CommonUtils.checkRemoteServiceAlive(context)) {
            LogUtils.w(TAG, "hicar not running");
            throw new RemoteServiceNotRunning();
        }

        sendRequest(context, new PendingRequest() {
            @Override
            public void execute() {
                // This reads from the connector directly and passes the Bundle straight to the
                // callback, without going through ResultStore.
                Bundle bundle = sHiCarConnector.getEvent(eventId);
                callback.onResult(bundle);
            }

            @Override
            public void remoteServiceNotRunning() {
                // no use
            }
        });
    }

    private static void sendRequest(Context context, PendingRequest executable) {
        // The connector is created lazily from the first context seen and then reused, even for
        // later, different contexts.
        if (sHiCarConnector == null) {
            sHiCarConnector = HiCarConnector.getInstance(context);
        }

        if (!sHiCarConnector.isServiceConnected()) {
            sHiCarConnector.bindRemoteCardService(executable);
        } else {
            executable.execute();
        }
    }
}
