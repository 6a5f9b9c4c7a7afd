/*
 * Gathers helper operations for a camera device reached through P2PManager and for the host plugin
 * data channel. It opens an app-store page chosen by the phone manufacturer, checks whether a
 * package is installed and whether storage permission is held, downloads a snapshot image from the
 * device's IP, reads the device MAC from an HTTP command endpoint, and reports the MAC and warning
 * messages as JSON through PluginAIDLManager. snapshoot checks storage permission before doing
 * anything else. The instance keeps a cached permission flag, a lazily built date format, and the
 * last tag and time used to detect repeated actions.
 */
package com.bririrex.app.ui.hicar;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.huawei.smarthome.plugin.communicate.IPluginAIDLResultCallback;
import com.huawei.smarthome.plugin.communicate.PluginAIDLManager;
import com.huawei.smarthome.plugin.communicate.PluginDevice;
import com.qihoo360.replugin.RePlugin;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.api.AbsApi;
import com.bririrex.app.sdk.api.RemoteOptor;
import com.bririrex.app.sdk.bz.albummgr.service.LocalResService;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.bz.hicar.HicarState;
import com.bririrex.app.sdk.bz.phone.bs.StorageMgr;
import com.bririrex.app.sdk.transport.utils.HttpDownloader;
import com.bririrex.app.sdk.utils.AESCrypt;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.VRunnable;
import com.bririrex.app.ui.util.p2p.P2PManager;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class HicarServiceHandler {
    private static final String TAG = HicarServiceHandler.class.getSimpleName();

    /**
     * Last tag passed to isRepeatedTag and the uptime in milliseconds when it was passed.
     */
    private String mRunTag;
    private long mRunTime;
    /**
     * Repeat window in milliseconds: the same tag seen again within 100 ms of the previous call
     * counts as a repeat.
     */
    private long timeOut = 100;
    /**
     * Only a granted result sticks, so after a denial the permission is checked again on each
     * call.
     */
    private boolean isHasPermission = false;

    /**
     * Picks one of two hardcoded deep links by exact match on Build.MANUFACTURER; on any other
     * manufacturer nothing is opened.
     */
    public void startHicarMarket(Context context){
        //判断手机是华为 打开华为应用商店
        if (Build.MANUFACTURER.equals("HUAWEI")) {
            String urlHuawei = "hiapp://com.huawei.appmarket?activityName=activityUri|webview.activity&params={\"params\":[{\"name\":\"url\",\"type\":\"String\",\"value\":\"https%3A%2F%2Fuowap.hicloud.com%2Fappdl-uomp-cn%2Fcampaignpreview%2F5bfc2318-9de0-4878-a477-7906bd1f49ff%2Findex.html%3FcampaignId%3D58668\"},{\"name\":\"uri\",\"type\":\"String\",\"value\":\"external_webview\"}]}&channelId=4000000";
            deepLinkJump(context, urlHuawei);
        } else if (Build.MANUFACTURER.equals("HONOR")) {
            //判断手机是荣耀 打开荣耀应用商店
            String urlHonor = "hiapp://com.huawei.appmarket?activityName=activityUri|webview.activity&params={\"params\":[{\"name\":\"url\",\"type\":\"String\",\"value\":\"https%3A%2F%2Fuowap.hicloud.com%2Fappdl-uomp-cn%2Fcampaignpreview%2Fde33028c-b8c2-4e69-8af9-7a1eda2992f5%2Findex.html%3FcampaignId%3D58668%26pushId%3D$$wotaskid$$\"},{\"name\":\"uri\",\"type\":\"String\",\"value\":\"external_webview\"}]}&channelId=4000000";
            deepLinkJump(context, urlHonor);
        }
    }

    /*跳转对应应用商店指定页面*/
    private void deepLinkJump(Context context, String url){
        Uri uri = Uri.parse(url);
        Intent intent= new Intent(Intent.ACTION_VIEW, uri);
        // Android throws ActivityNotFoundException here if no installed app handles the URI, and
        // this method does not catch it.
        context.startActivity(intent);
    }

    /**
     * getApplicationInfo throws when the package is unknown; any exception is taken to mean the
     * app is not installed.
     */
    public boolean isInstallApp(Context context, String packageName){
        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
        }
        catch (Exception e) {
            return false;
        }
        return true;
    }
    /**
     * A null context returns false without touching the cached flag.
     */
    public boolean hasExternalStoragePermission(Context context) {
        if(context == null){
            return false;
        }
        if(isHasPermission){
            return true;
        }
        // The permission is checked for the host app's package from RePlugin, not for the package
        // of the context passed in.
        int perm = context.getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                RePlugin.getHostContext().getPackageName());
        isHasPermission = perm == PackageManager.PERMISSION_GRANTED;
        // The result is also published to the shared HicarState flag so that other code can read
        // it.
        HicarState.ispermissionsSuccess = isHasPermission;
        VLog.i(TAG, "hasExternalStoragePermission:" + isHasPermission);
        return isHasPermission;
    }

    /**
     * Built on first use by snapshoot and then reused.
     */
    private SimpleDateFormat format;
    /**
     * 抓拍摄像机图片
     */
    public void snapshoot(Context context){
        boolean hasStoragePermission = hasExternalStoragePermission(context);
        if(!hasStoragePermission){
            return;
        }
        if(format == null){
            format = new SimpleDateFormat("yyyyMMddHHmmss");
        }
        // The file name is "A_" plus the current local time as year through seconds with no
        // separators, plus ".jpg"; it serves both as the local file name and as the path requested
        // from the device.
        String fileName =  "A_"+format.format(new Date())+".jpg";
        String filePath = StorageMgr.getTrunkPath(P2PManager.getInstance().device, 0) + fileName;
        // The device is reached by plain HTTP on its IP address, with the file name as the URL
        // path.
        String fileUrl = "http://" + P2PManager.getInstance().device.ipAddrStr + "/" +fileName;

        HttpDownloader download = new HttpDownloader(true, 25);
        //抓拍图片优先
        download.bandwidthMode = 1;
        try {
            File f = new File(filePath);
            download.downloadFile(fileUrl, f, null, true);
            // The file is registered with the local resource manager only if the download left it
            // on disk; an exception just logs and skips saving.
            if(f.exists()) {
                AppLib.getInstance().localResMgr.saveDownFile(f, false, P2PManager.getInstance().device);
                VLog.v(TAG, "snapshoot success:" + filePath);
            }
        } catch (Exception e) {
            VLog.e(TAG, e);
        }
    }
    /**
     * Returns the device's macaddr or null when the request fails, the status is not 200, parsing
     * fails, or the payload is too small.
     */
    public String getDeviceMac(String ip) {
        String result = null;
        // Sentinel logged when an exception occurs before any HTTP status has been read.
        int responseCode = -888881;
        HttpURLConnection urlConnection = null;
        try {
            String strUrl = String.format("http://%s/vcam/cmd.cgi?cmd=API_GetBaseInfo", ip);
            URL url = new URL(strUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            // Connect timeout is 3000 ms and read timeout is 1500 ms.
            urlConnection.setConnectTimeout(1000 * 3);
            urlConnection.setReadTimeout(1000 * 1 + 500);

            responseCode = urlConnection.getResponseCode();

            if(responseCode != HttpURLConnection.HTTP_OK){
                VLog.i(TAG, "[getDeviceMac]　request http failed: " + responseCode);
                return null;
            }else{
                // The buffer is sized from Content-Length, so a response without that header gives
                // -1 here and the exception is logged and null returned. The body is read until
                // the buffer is full or the stream ends.
                byte[] buf = new byte[urlConnection.getContentLength()];
                InputStream in = urlConnection.getInputStream();
                int off = 0;
                int n;
                while (off < buf.length && (n = in.read(buf, off, buf.length - off)) > 0) {
                    off += n;
                }
                result = new String(buf);
                JSONObject json = new JSONObject(result);

                // The "data" member is itself parsed as JSON text; when it is missing, "{}" parses
                // to an empty object, which the size check below rejects.
                json = new JSONObject(json.optString("data", "{}"));

                // An object with fewer than five keys is treated as incomplete; for example, one
                // holding only macaddr returns null.
                if(json.length() < 5){
                    return null;
                }else{
                    // optString yields an empty string, not null, when a payload with five or more
                    // keys lacks macaddr.
                    return json.optString("macaddr");
                }
            }
        } catch (Exception e) {
            VLog.e(TAG, "[getDeviceMac]　catch　Exception: "+responseCode+"　" + result, e);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }

    /**
     * Callback shared by every reportDeviceMac call; both outcomes are only logged.
     */
    private IPluginAIDLResultCallback iCallback = new IPluginAIDLResultCallback() {
        @Override
        public void onSuccess(int code, String msg, String response) {
            //Device plug-in Plugins to receive data events callback successfully.
            VLog.v(TAG, "reportDeviceMac code = " + code + ",msg = " + msg + ",response = " + response);
        }

        @Override
        public void onFailure(int errcode, String errMsg, String response) {
            //Device plug-in Plugins receive data events callback failed.
            VLog.v(TAG, "reportDeviceMac errcode = " + errcode + ",errMsg = " + errMsg + ",response = " + response);
        }
    };


    /**
     * 上报devicMac地址
     * @param device
     */
    public void reportDeviceMac(Context context, PluginDevice device) {
        // Both the device id and the MAC must be non-empty, otherwise nothing is reported.
        if(TextUtils.isEmpty(device.deviceUdId) || TextUtils.isEmpty(device.macAddr)){
            VLog.i(TAG, "deviceUdId or macAddr null");
            return;
        }
        try {
            final JSONObject service = new JSONObject();
            JSONArray serviceArray = new JSONArray();
            JSONObject serviceObject = new JSONObject();
            serviceObject.put("sid", "deviceInfo");
            JSONObject dataObject = new JSONObject();
            dataObject.put("devMac", device.macAddr);
            serviceObject.put("data", dataObject);
            serviceArray.put(serviceObject);
            // The message takes the form
            // {"services":[{"sid":"deviceInfo","data":{"devMac":mac}}]}.
            service.put("services", serviceArray);

            final String message = service.toString();
            PluginAIDLManager.getInstance().reportDeviceData("123", device.deviceUdId, message, context, iCallback);

        } catch (Exception e) {
            VLog.e(TAG, "", e);
        }
    }

    /**
     * Builds one warningMessage service entry for each element of msgs and reports all of them in
     * a single call; an empty array still sends an empty services list.
     */
    public void reportDeviceMsg(Context context, final JSONArray msgs, Device device){
        try {
            // The device id is obtained by decrypting the device serial; a failure here or a
            // non-object element in msgs is logged and nothing is sent.
            String deviceUdid = AESCrypt.decrypt(device.sn);
            final JSONObject service = new JSONObject();
            JSONArray serviceArray = new JSONArray();
            for(int i=0; i<msgs.length(); i++){
                JSONObject json = msgs.getJSONObject(i);
                // optInt and optLong give 0 when msgtype or time is missing.
                int msgType = json.optInt("msgtype");
                long time = json.optLong("time");
                JSONObject serviceObject = new JSONObject();
                serviceObject.put("sid", "warningMessage");
                JSONObject dataObject = new JSONObject();
                dataObject.put("code",msgType);
                // time is in seconds and is multiplied by 1000 for the formatter; for example, 1
                // becomes 1000 ms.
                dataObject.put("time", TimeUtils.formatYYMMddData(time * 1000));
                serviceObject.put("data", dataObject);
                serviceArray.put(serviceObject);
            }
            service.put("services", serviceArray);
            final String message = service.toString();
            // The clear command is sent only after the report succeeds, so on failure the device
            // messages stay in place.
            PluginAIDLManager.getInstance().reportDeviceData("123", deviceUdid, message, context, new IPluginAIDLResultCallback() {
                @Override
                public void onSuccess(int code, String msg, String response) {
                    //Device plug-in Plugins to receive data events callback successfully.
                    new VRunnable("clear warning msg") {
                        @Override
                        public void vrun() {
                            // Runs on a new VRunnable thread, sending the same msgs array to the
                            // device currently held by P2PManager rather than to the device
                            // parameter.
                            RemoteOptor.synSendCtrlCmd(P2PManager.getInstance().device,AbsApi.DEV_DEVICE_WARNING_MSG_CLEAR, msgs);
                        }
                    }.start();
                }

                @Override
                public void onFailure(int errcode, String errMsg, String response) {
                    //Device plug-in Plugins receive data events callback failed.
                    VLog.e(TAG, "reportDeviceMsg errcode = " + errcode + ",errMsg = " + errMsg + ",response = " + response);
                }
            });
        } catch (Exception e) {
            VLog.e(TAG, "", e);
        }
    }
    /**
     * 排除连续操作
     */
    protected boolean isRepeatedTag(String tag) {
        // An empty tag is never a repeat and leaves the stored state unchanged.
        if(TextUtils.isEmpty(tag)){
            return false;
        }
        boolean result = false;
        if(tag.equals(mRunTag) && (SystemClock.uptimeMillis() - mRunTime) <= timeOut){
            result = true;
        }
        mRunTag = tag;
        mRunTime = SystemClock.uptimeMillis();
        return result;
    }

}
