/*
 * Asks the update server whether newer firmware exists for the given models of the connected
 * device. udpateVersionCheck posts one JSON request listing every UpdateInfo and wraps the raw
 * response body for the caller. A code of 0 means HTTP 200, and -1 means any other status or an
 * exception.
 */
package com.bririrex.app.sdk.bz.update.db;

import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.bz.update.model.UpdateInfo;
import com.bririrex.app.sdk.bz.usermgr.ServerApiPre;
import com.bririrex.app.sdk.bz.usermgr.ServerApiV1;
import com.bririrex.app.sdk.bz.usermgr.SvrRstWrapper;
import com.bririrex.app.sdk.transport.impl.http.HttpRequestSpecial;
import com.bririrex.app.sdk.utils.AESCrypt;
import com.bririrex.app.sdk.utils.OSUtils;
import com.bririrex.app.sdk.utils.VLog;

import java.net.HttpURLConnection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateNao {


    private static final String tag = "UpdateNao";

    /**
     * 更新版本检查
     */
    public synchronized SvrRstWrapper<String> udpateVersionCheck(List<UpdateInfo> updateInfos) {
        HttpRequestSpecial hr = HttpRequestSpecial.post(ServerApiV1.update_version_check);
        hr.contentType("application/json");

        try {
            JSONObject json = new JSONObject();
            JSONArray list = new JSONArray();

            // Decrypted once and reused for each entry, since every entry describes the same
            // connected device.
            String sn = AESCrypt.decrypt(AppLib.getInstance().devMgr.getCurConnectDev().sn);
            for (UpdateInfo updateInfo : updateInfos) {
                JSONObject obj = new JSONObject();
                obj.put("model", updateInfo.model);
                obj.put("version", updateInfo.version);
                obj.put("sn", sn);
                obj.put("uuid", "");
                obj.put("devid", AppLib.getInstance().devMgr.getCurConnectDev().getMacAddr());
                list.put(obj);
            }
            // The body has the shape
            // {"data":[{"model":..,"version":..,"sn":..,"uuid":"","devid":<MAC>}, ...]}; an empty
            // list still sends an empty data array.
            json.put("data", list);
            hr.send(json.toString());
            int code = hr.code();
            String body = hr.body();
            VLog.i(tag, String.format("url:%s|param:%s|rsp:%s",
                    OSUtils.getAnonymityLog(ServerApiPre.SERVER_MICRO_URL_PRE, 15) + "/update_version_check",
                    OSUtils.getAnonymityLog(json.toString(), 57,50)+  " ,s**n:" + OSUtils.getAnonymityLog(sn),
                    body + code));
            if (code == HttpURLConnection.HTTP_OK) {
                return new SvrRstWrapper<String>(body, 0);
            } else {
                return new SvrRstWrapper<String>(null, -1);
            }
        } catch (Exception e) {
            // Any failure while building, decrypting or sending ends here and yields the same
            // null/-1 result as a non-200 status.
            VLog.e(tag, e.getMessage());
            return new SvrRstWrapper<String>(null, -1);
        }
    }
}
