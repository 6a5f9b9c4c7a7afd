/*
 * Exposes a binder stub that the bound host package calls to report start and stop, card removal,
 * request results, value changes and media commands, and routes each call to an abstract hook or
 * to the SDK's shared managers. Both binder entries check the caller first. The calling uid must
 * map to the expected host package name, and while that uid is not yet cached,
 * AuthSignUtil.checkSign must also pass. After that the uid is kept in a process-wide set, so
 * later calls skip the signature check. Media commands are answered by sending a reply event
 * through EventMgr that echoes the request's requestId.
 */
package com.huawei.hicarsdk.controller;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.huawei.hicarsdk.ICarOperateMgr;
import com.huawei.hicarsdk.builder.CardMgr;
import com.huawei.hicarsdk.constant.ConstantEx;
import com.huawei.hicarsdk.event.EventMgr;
import com.huawei.hicarsdk.event.callback.MediaCallBack;
import com.huawei.hicarsdk.event.callback.ResultStore;
import com.huawei.hicarsdk.exception.RemoteServiceNotRunning;
import com.huawei.hicarsdk.listen.ListenCentre;
import com.huawei.hicarsdk.operater.event.CommonCallBack;
import com.huawei.hicarsdk.operater.onclick.EventCallBack;
import com.huawei.hicarsdk.sign.AuthSignUtil;
import com.huawei.hicarsdk.util.BundleUtils;
import com.huawei.hicarsdk.util.LogUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * REC service start entry class
 */
public abstract class AbstractCarOperationService extends Service
        implements MediaCallBack, CommonCallBack, EventCallBack {
    private static final String TAG = "AbstractCarOperationService ";
    private static final String HICAR_PACKAGE_NAME = "com.huawei.hicar";
    /**
     * Holds the uids that have passed checkSign. It is static, so it outlives any one service
     * instance, and synchronized because binder calls arrive on binder threads.
     */
    private static final Set<Integer> AUTH_RESULTES = Collections.synchronizedSet(new HashSet<>(1));
    private ICarOperateMgr.Stub mCarOperateMgr = new ICarOperateMgr.Stub() {
        @Override
        public boolean keepConnect() {
            // The uid is read first because Binder.getCallingUid identifies the caller only while
            // the incoming transaction is being handled.
            int uid = Binder.getCallingUid();
            if (!checkSign(uid)) {
                return false;
            }

            // Caching the uid lets later checkSign calls skip AuthSignUtil. Because it is a set, a
            // second add from a racing call is harmless.
            if (!AUTH_RESULTES.contains(uid)) {
                AUTH_RESULTES.add(uid);
            }

            // Only a caller that passed checkSign reaches isKeepConnect; any other caller gets
            // false.
            return isKeepConnect();
        }

        @Override
        public void callBack(String action, Bundle bundle) {
            int uid = Binder.getCallingUid();
            // A null or empty action is dropped before the caller check, so the package lookup is
            // never done for it.
            if (TextUtils.isEmpty(action)) {
                LogUtils.w(TAG, "action is empty!");
                return;
            }

            if (!checkSign(uid)) {
                return;
            }

            if (!AUTH_RESULTES.contains(uid)) {
                AUTH_RESULTES.add(uid);
            }

            LogUtils.i(TAG, "callback action: " + action);

            switch (action) {
                case ConstantEx.COMMONEVENT_HICAR_START:
                    hiCarStarted(bundle);
                    return;
                case ConstantEx.COMMONEVENT_HICAR_STOP:
                    // The stop hook runs first, then CardMgr and ListenCentre are disconnected, in
                    // that order.
                    hiCarStopped(bundle);
                    CardMgr.disconnect();
                    ListenCentre.getInstance().disconnectToService();
                    return;
                case ConstantEx.COMMONEVENT_HICAR_REMOVECARD:
                    // Without a bundle nothing is removed. A bundle without cardId passes
                    // CARD_ID_FAILED (-1) to removeCard.
                    if (bundle != null) {
                        removeCard(
                                bundle.getInt("cardId", ConstantEx.CARD_ID_FAILED)
                        );
                    }
                    return;
                case ConstantEx.HICAR_CALLBACK:
                    callBackApp(bundle);
                    return;
                case ConstantEx.HICAR_ON_RESULT:
                    onResult(bundle);
                    return;
                case ConstantEx.HICAR_ON_EVENT_CHANGE:
                    onEventChanged(bundle);
                    return;
                case ConstantEx.HICAR_MEDIA_EVENT:
                    // A null bundle is skipped because both media and onMediaResult read from it.
                    if (bundle != null) {
                        Bundle data = media(bundle);
                        onMediaResult(bundle, data);
                    }
                    return;
                default:
                    return;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mCarOperateMgr;
    }

    private void onMediaResult(Bundle requestBundle, Bundle data) {
        // Echoes the request's requestId into the reply. EventMgr.sendEvent is then given a null
        // callback, so no serializedId is attached and nothing is stored in ResultStore.
        data.putString(ConstantEx.HICAR_MEDIA_EVENT_REQUEST_ID,
                BundleUtils.getString(requestBundle,
                        ConstantEx.HICAR_MEDIA_EVENT_REQUEST_ID));
        try {
            EventMgr.sendEvent(getApplicationContext(),
                    ConstantEx.HICAR_MEDIA_EVENT_RESPONSE, data, null);
        } catch (RemoteServiceNotRunning e) {
            LogUtils.w(TAG, "onMediaResult, remoteServicNotRunning!");
        }
    }

    private Bundle media(Bundle extras) {
        String mediaAction = BundleUtils.getString(extras,
                ConstantEx.HICAR_MEDIA_ACTION);
        // For an unrecognised MediaAction, an empty Bundle is returned; it still gets the
        // requestId and is sent back.
        switch (mediaAction) {
            case ConstantEx.HICAR_MEDIA_ACTION_CALL_MEDIA_START:
                return callMediaStart(extras);
            case ConstantEx.HICAR_MEDIA_ACTION_CALL_MEDIA_DESTROY:
                return callMediaDestroy(extras);
            case ConstantEx.HICAR_MEDIA_ACTION_CALL_MEDIA_RESTART:
                return callMediaRestart(extras);
            default:
                return new Bundle();
        }
    }

    private void onEventChanged(Bundle bundle) {
        ListenCentre.getInstance().eventChanged(bundle);
    }

    private void onResult(Bundle bundle) {
        // Results are routed by the serializedId that EventMgr.sendEvent wrote into the original
        // request, and ResultStore uses it to find the stored callback. A bundle without that id
        // is only logged.
        String id = BundleUtils.getString(bundle, ConstantEx.HICAR_EVENT_RESULT_ID);
        if (TextUtils.isEmpty(id)) {
            LogUtils.w(TAG, "cant find result id");
            return;
        }

        LogUtils.i(TAG, "call back: " + id);
        ResultStore.getInstance().callBack(id, bundle);
    }

    private boolean checkSign(int uid) {
        PackageManager packageManager = getApplicationContext().getPackageManager();
        if (packageManager == null) {
            return false;
        }

        String pkgName = packageManager.getNameForUid(uid);
        // TextUtils.equals treats a null name as unequal, so a uid with no package name fails
        // here.
        if (!TextUtils.equals(HICAR_PACKAGE_NAME, pkgName)) {
            return false;
        }

        // AuthSignUtil.checkSign is consulted only for uids not yet in AUTH_RESULTES. Once a uid
        // is cached, it passes on the package name alone.
        if (!AUTH_RESULTES.contains(uid)) {
            if (!AuthSignUtil.checkSign(getApplicationContext())) {
                LogUtils.w(TAG, "caller check digest failed!");
                return false;
            }
        }

        return true;
    }
}
