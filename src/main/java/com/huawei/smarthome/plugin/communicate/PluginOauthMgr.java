/*
 * Gets a server session for the plugin from a code delivered to a result callback, then keeps that
 * session alive. On success the callback stores the code in the shared static pluginDevice. On a
 * worker thread it then registers an HTTP request listener once and calls oauthToServer. That call
 * posts a signed request and, if accepted, saves the open id and the session cookie into
 * JourneyDao.session. Later, when a non-checkVersion request is created and the session is past
 * its refresh window, the listener runs oauthToServer again on that thread, and 200 responses that
 * sent the current cookie push the window forward.
 */
package com.huawei.smarthome.plugin.communicate;

import android.content.Context;

import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.GlobalMsgID;
import com.bririrex.app.sdk.bz.devmgr.dao.JourneyDao;
import com.bririrex.app.sdk.bz.devnet.api.ServerRst;
import com.bririrex.app.sdk.bz.usermgr.ServerApiPre;
import com.bririrex.app.sdk.bz.usermgr.ServerApiV1;
import com.bririrex.app.sdk.bz.usermgr.service.ServerUtils;
import com.bririrex.app.sdk.contast.CommContast;
import com.bririrex.app.sdk.sharedata.VParams;
import com.bririrex.app.sdk.transport.impl.http.HttpRequest;
import com.bririrex.app.sdk.transport.listener.OnHttpRequestCreateListener;
import com.bririrex.app.sdk.utils.AESCrypt;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.VRunnable;
import com.bririrex.app.sdk.utils.VThreadPool;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONObject;

public class PluginOauthMgr {

    private static final String TAG = "PluginOauthMgr";
    /**
     * Assigned only under LOCK; volatile so the unsynchronised first check in getInstance sees a
     * fully built instance.
     */
    private static volatile PluginOauthMgr mInstance;
    /**
     * Guards both singleton creation and the one-time listener registration flag.
     */
    private static final Object LOCK = new Object();

    /**
     * Static and public, so PluginServiceBinder writes deviceId here while this class fills in the
     * code, open id and success flag.
     */
    public static PluginDevice pluginDevice = new PluginDevice();

    /**
     * Wall-clock time of the last session obtained or confirmed; it stays 0 until the first
     * success, so the listener treats the session as expired until then.
     */
    private volatile long lastSessionRefreshTime;
    /**
     * Set at the start of every listener-driven re-auth attempt, whatever its outcome, so attempts
     * are spaced at least 20 s apart.
     */
    private volatile long lastSessionOauthFailTime;
    private boolean isHttpListenerAdded = false;
    /**
     * Session lifetime in ms (180 s); the listener refreshes once 15 s of it remain, that is after
     * 165 s.
     */
    private static long LOGON_SESSION_TIMEOUT = 180000L;
    public boolean isOauthing = false;

    private PluginOauthMgr() {
    }

    public static PluginOauthMgr getInstance() {

        if (mInstance == null) {
            synchronized (LOCK) {
                if (mInstance == null) {
                    mInstance = new PluginOauthMgr();
                }
            }
        }
        return mInstance;
    }

    private IPluginAIDLResultCallback iCallback = new IPluginAIDLResultCallback() {
        @Override
        public void onSuccess(int code, String msg, String str) {
            VLog.i(TAG, "getHmsCode() onSuccess code = " + code);
            // The code arrives in msg; the third argument is not used.
            pluginDevice.hmsCode = msg;
            isOauthing = false;
            /*给别的地方判断是否授权成功*/
            VParams.putParam("isauth_success_tagboolean", true);
            // When this flag is set, the code is kept but no server session is requested.
            if (CommContast.notSportJourneyData) {
                return;
            }
            VThreadPool.start(new VRunnable("oauthToServer_thread") {
                @Override
                public void vrun() {
                    // The listener is registered only once, on the first success.
                    PluginOauthMgr.this.initHttpRequestCreateListener();
                    if (PluginOauthMgr.this.oauthToServer() == 0) {
                        AppLib.getInstance().devMgr.notifyMessage(GlobalMsgID.GET_SESSION_SUCCESS, null);
                    }
                }
            });
        }

        @Override
        public void onFailure(int code, String errMsg, String str) {
            VLog.i(TAG, "getHmsCode() onFailure code = " + code + ",errMsg = " + errMsg + ",response = " + str);
            isOauthing = false;
            // The success flag persists in VParams, so a failure after any earlier success does
            // not raise PLUGIN_OAUTH_FAIL.
            if (!(boolean) VParams.getParam("isauth_success_tagboolean", false)) {
                AppLib.getInstance().phoneMgr.notifyMessage(GlobalMsgID.PLUGIN_OAUTH_FAIL, null);
            }
        }
    };


    /**
     * Blocking network call that returns 0 when a session was obtained, and -1 when no code is
     * stored, the server rejects the request or any exception is thrown.
     */
    public int oauthToServer() {
        if (pluginDevice.hmsCode == null) {
            return -1;
        }
        HttpRequest req = HttpRequest.post(ServerApiV1.GET_HUAWEI_OPENID);
        req.contentType("application/json");
        try {
            long timestamp = System.currentTimeMillis();
            // The signature uses the second fifth of the code: with a 20-character code the slice
            // length is 4 and substring(4, 8) is taken, while a code shorter than 5 characters
            // gives an empty slice.
            int subHmsCodeLength = pluginDevice.hmsCode.length() / 5;
            String subHmsCode = pluginDevice.hmsCode.substring(subHmsCodeLength, subHmsCodeLength * 2);
            String signature = AESCrypt.encrypt(pluginDevice.subAppId + subHmsCode + timestamp);
            JSONObject object = new JSONObject();
            object.put("appId", pluginDevice.subAppId);
            object.put("code", pluginDevice.hmsCode);
            object.put("timestamp", timestamp);
            object.put("signature", signature);
            object.put("security", 1);
            req.send(object.toString());
            // rsp holds the HTTP status for logging and parsing, then is replaced by 0 or -1 as
            // the return value.
            int rsp = req.code();
            String rspBody = req.body();
            VLog.v(TAG, String.format("url:%s|rsp:%s", ServerApiV1.GET_HUAWEI_OPENID, rsp));
            ServerRst rst = ServerRst.makeJson(rsp, rspBody);
            if (rst.isSuccess()) {
                pluginDevice.openId = ((JSONObject) rst.result).optString("open_id");
                pluginDevice.isOauthSuccess = true;
                // Stored as a ready-to-send cookie string; onResponseCode compares outgoing Cookie
                // headers with this exact value.
                JourneyDao.session =  "JSESSIONID=" + ((JSONObject) rst.result).optString("session");
                lastSessionRefreshTime = System.currentTimeMillis();
                rsp = 0;
            } else {
                ServerUtils.handleErrRsp(rspBody);
                rsp = -1;
            }
            return rsp;
        } catch (Exception e) {
            VLog.e(TAG, e);
        }
        return -1;
    }


    public void initOauth(Context context) {
    }

    /**
     * A flag set under LOCK makes repeated calls return early, so at most one listener is added.
     */
    public void initHttpRequestCreateListener() {
        synchronized (LOCK) {
            if (isHttpListenerAdded) {
                return;
            }
            isHttpListenerAdded = true;
        }
        ArrayList<String> prefixs = new ArrayList<>();
        prefixs.add(ServerApiPre.SERVER_MICRO_URL_PRE);
        HttpRequest.addOnHttpRequestCreateListener(new OnHttpRequestCreateListener(prefixs) {

            // Per-listener flag that stops overlapping re-auths and makes onResponseCode ignore
            // responses while one runs.
            volatile boolean isReAuthing = false;

            @Override
            public void onRequestCreate(int eqCode, String url, String pamrams) {

                // Requests whose URL contains checkVersion never trigger a re-auth.
                if (!url.contains("checkVersion")) {
                    synchronized (this) {
                        if (isReAuthing) {
                            return;
                        }
                        //不需要重新登录
                        if ((System.currentTimeMillis() - lastSessionRefreshTime) < (LOGON_SESSION_TIMEOUT - 15000L)){
                            return;
                        }
                        //上次请求登录失败，缩短请求重试时间
                        if ((System.currentTimeMillis() - lastSessionOauthFailTime) < (20000L)) {
                            return;
                        }
                        isReAuthing = true;
                        // Example: with a session from t=0 and no earlier attempt, a request at
                        // t=170000 passes both checks and starts an attempt, and any request
                        // before t=190000 is then skipped even if that attempt failed.
                        lastSessionOauthFailTime = System.currentTimeMillis();
                    }
                    try {
                        //请求登陆
                        VLog.i(TAG, "oauthToServer time out，oauthToServer:" + oauthToServer());
                    } catch (Exception e) {
                        VLog.e(TAG, e);
                    } finally {
                        // Cleared in finally so an exception inside oauthToServer cannot block all
                        // later re-auths.
                        isReAuthing = false;
                    }
                }
            }

            @Override
            public void onResponseCode(int eqCode, String url, String pamrams, int responseCode, HttpURLConnection reponseHeader) {
                if (responseCode == 200) {
                    if (isReAuthing) {
                        return;
                    }

                    // The Cookie header that was sent is read back; if it equals the current
                    // session, a 200 reply shows the session is still valid.
                    String cookie = reponseHeader.getRequestProperty("Cookie");
                    if (JourneyDao.session != null && JourneyDao.session.equals(cookie)) {
                        //刷新成功
                        lastSessionRefreshTime = System.currentTimeMillis();
                    }
                }
            }

            @Override
            public void onResponseBody(int eqCode, String url, String pamrams, String responseBody) {
            }
        });
    }
}
