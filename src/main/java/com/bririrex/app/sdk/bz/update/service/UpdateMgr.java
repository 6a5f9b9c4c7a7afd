/*
 * Keeps the list of pending app and device updates, downloads and verifies their packages, and
 * sends a verified package to the connected device. A version check asks the device and then the
 * server: upateVersionCheck fills the request entries from the server JSON, checkDevUpdate merges
 * them into updateDao and allNeedDownInfos, and handleResult may start a background download.
 * startDownloadFw fetches one package at a time, saving resume block state in each UpdateInfo, and
 * checks it by MD5 or SHA-256. uploadDeviceFw then pushes the package and upListener sends the
 * install info. Flags keep downloads and uploads from overlapping, and preInit must run before
 * init.
 */
package com.bririrex.app.sdk.bz.update.service;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.GlobalConfig;
import com.bririrex.app.sdk.GlobalMsgID;
import com.bririrex.app.sdk.api.AbsApi;
import com.bririrex.app.sdk.api.RemoteOptor;
import com.bririrex.app.sdk.bz.albummgr.mode.FileLoadInfo;
import com.bririrex.app.sdk.bz.devmgr.IDeviceStateListener;
import com.bririrex.app.sdk.bz.devmgr.IDeviceUpdateListener;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.bz.devmgr.router.DeviceRouterService;
import com.bririrex.app.sdk.bz.devnet.api.ServerRst;
import com.bririrex.app.sdk.bz.hicar.HicarAdasMgr;
import com.bririrex.app.sdk.bz.phone.bs.StorageMgr;
import com.bririrex.app.sdk.bz.update.db.UpdateDao;
import com.bririrex.app.sdk.bz.update.db.UpdateNao;
import com.bririrex.app.sdk.bz.update.model.UpdateInfo;
import com.bririrex.app.sdk.bz.usermgr.SvrRstWrapper;
import com.bririrex.app.sdk.contast.UpdateContast;
import com.bririrex.app.sdk.framework.AbsService;
import com.bririrex.app.sdk.framework.IMsgObserver;
import com.bririrex.app.sdk.transport.exception.TransportException;
import com.bririrex.app.sdk.transport.listener.AbsDownloadProgressListener;
import com.bririrex.app.sdk.transport.listener.DownloadProgressListener;
import com.bririrex.app.sdk.transport.listener.UploadProgressListener;
import com.bririrex.app.sdk.transport.model.RspMsg;
import com.bririrex.app.sdk.transport.utils.HttpFileUploader;
import com.bririrex.app.sdk.transport.utils.httpparalleldownload.ParallelDownloader;
import com.bririrex.app.sdk.utils.CommonUtil;
import com.bririrex.app.sdk.utils.EncryptUtils;
import com.bririrex.app.sdk.utils.LaotanFileUtils;
import com.bririrex.app.sdk.utils.MD5Utils;
import com.bririrex.app.sdk.utils.OSUtils;
import com.bririrex.app.sdk.utils.RSAUtils;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.VRunnable;
import com.bririrex.app.sdk.utils.VThreadPool;
import com.bririrex.app.sdk.utils.bean.VTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 固件升级相关
 */
public class UpdateMgr extends AbsService implements IDeviceStateListener, IDeviceUpdateListener, IMsgObserver {
    private static final String  TAG                  = "UpdateMgr";
    /**
     * A host-formatted upload address; uploadDeviceFw takes its URL from the device router rather
     * than from this constant.
     */
    public static final String   UPDATE_URI           ="http://%s/UploadFile";
    public static final int      DEFAULT_UPDATE_PACKAGE_SIZE     = 10;                      
    /**
     * Passed as the final constructor argument of each ParallelDownloader built in
     * startDownloadFw.
     */
    public static final int      DOWN_BLOCK         =1;
    /**
     * Codes 1, 2 and 3 mirror the results of judgeDeviceUpgradeType: full package only, partial
     * package only, or both for a mix of devices. That method and getNeedDownFiles compare against
     * the literal values.
     */
    public static final int      SDK_UPDATE_TYPE    = 1;
    public static final int      PART_UPDATE_TYPE   = 2;
    public static final int      BOTH_UPDATE_TYPE   = 3;

    /**
     * Install time carried into the fallback UpdateInfo that getUpdateInfo builds.
     * doUdpateVersionCheck resets it to 0 when the device gives no usable version.
     */
    public int bigUpdateTime;
    /**
     * Description carried into that same fallback UpdateInfo, and cleared to null together with
     * bigUpdateTime.
     */
    public String des;

    //检测连网标识位,正在检测连网的时候检测最新更新信息
    public static boolean isConnectInternetCheck=false;
    
    /**
     * Persistent update records, looked up by model. It is created in preInit, so nothing here may
     * use it earlier.
     */
    public UpdateDao            updateDao;
    /**
     * Pending updates for the app and known devices. forceRefreshUpdateInfo and checkDevUpdate
     * replace its contents in place. Readers copy it into a new list before iterating, because the
     * synchronized wrapper only guards single calls.
     */
    public List<UpdateInfo> allNeedDownInfos;
    
    /**
     * Assigned anew for each upload in uploadDeviceFw; stopUpload only tests that one has been
     * created.
     */
    private HttpFileUploader        fwUploader;                                     // 固件上传器
    /**
     * Handed to the uploader through upListener.isInterrupt. stopUpload sets it and uploadDeviceFw
     * clears it before each new upload.
     */
    private boolean isStopInterrupt;
    /**
     * Set by upListener.onUpError and cleared before each upload, so a finish callback that
     * follows an error skips the install command.
     */
    private boolean isUpError;
    public List<String> updateDialogIsShowList =new ArrayList<>();  //已经弹过窗口的更新devid信息
    public boolean isCheckVersion = false;   //是否检查过升级
    /**
     * Volatile because downAllDeviceUpdateFile sets it inside a synchronized block on a worker
     * thread and clears it outside that block. startAsynDownloadAllUpdate and the version-check
     * task read it without locking.
     */
    public volatile boolean isDownloading = false;   //是否当前正在下载
    /**
     * Set before the upload runnable starts and cleared in its onEnd, so a second uploadDeviceFw
     * call made while one is running is ignored.
     */
    public boolean isUploading = false;   //是否当前正在上传
    public boolean isAllowCheck = true;   //是否允许检查
    /**
     * Set by startDownloadFw only when the package belongs to the app's own update model. While it
     * is true, every further startDownloadFw call returns at once; the method's finally clears it.
     */
    public boolean isDownAppFileing = false;   //是否当前正在下载app的升级包
    /**
     * While true, device connects and update checks skip the refresh, and an internet-connected
     * message no longer sets isConnectInternetCheck.
     */
    public boolean isOnUpdateActivity = false;

    /**
     * Only passes the context up; the working objects are created in preInit.
     */
    public UpdateMgr(Context context) {
        super(context);
    }
    
    @Override
    public void preInit() {
        // The wrapper keeps single add, clear and get calls atomic across threads. Iteration is
        // not covered, which is why the readers below iterate over copies.
        allNeedDownInfos = Collections.synchronizedList(new UpdateInfoList<UpdateInfo>());
        updateDao = new UpdateDao(mContext);
        updateNao = new UpdateNao();
        // In msgArrival, an edog status change rebuilds the pending list, while an
        // internet-connected event only sets the static check flag.
        AppLib.getInstance().devMgr.register(GlobalMsgID.DEVICE_EDOG_STATUS_CHANGE,1000,this);
        AppLib.getInstance().phoneMgr.register(GlobalMsgID.PHONE_INTERNET_CONNECTED,this);
    }

    @Override
    public void init() {
        //清零下载状态块信息
        forceRefreshUpdateInfo();
        // The pending list was just rebuilt, so only still-pending records lose their saved block
        // id and size. The next startDownloadFw passes these empty fields to ParallelDownloader,
        // discarding resume state saved before this run.
        for(UpdateInfo info:allNeedDownInfos) {
            info.blockId = "";
            info.blockDownSize = "";
            updateDao.update(info);
        }
  
        AppLib.getInstance().devMgr.registerDeviceStateListener(this);
        AppLib.getInstance().devMgr.registerDeviceUpdateListener(this);
        
        // Only the first pending entry is checked, and only as a full package (type 1). Validity
        // is judged on the file named by fileName under CACHE_PATH_TEMP, and a failing result
        // deletes the file at localFilePath.
        if(!allNeedDownInfos.isEmpty()) {
            //判断升级文件是否可用
            boolean isFwFileValid = AppLib.getInstance().updateMgr.isUpdateFwCorrect(allNeedDownInfos.get(0), 1);
            if(!isFwFileValid) {
                File fwFile = new File(allNeedDownInfos.get(0).localFilePath);
                fwFile.delete();
            }
        }
    }

    /**
     * Nothing is loaded here; init already rebuilds the pending list from the database.
     */
    @Override
    public void initData() {

    }

    /**
     * 根据数据库中的升级信息和当前设备版本，重新整理需要下载的升级信息
     */
    public void forceRefreshUpdateInfo() {
        VLog.i(TAG, "before forceRefreshUpdateInfo()");
        // Builds the pending list purely from stored records and the known devices, with no
        // network call. Device models are matched ignoring case, while the app model must match
        // exactly.
        List<Device> devices = AppLib.getInstance().devMgr.getDevs();
        List<UpdateInfo> dbInfos = updateDao.queryAll();
        List<UpdateInfo> needInfos = new ArrayList<>();
        for (UpdateInfo info : dbInfos) {
            // Records without a download URL never become pending.
            if (isUpdateInfoInvalid(info)) {
                continue;
            }
            //app的升级信息
            if (info.updateType == 0) {
                // Type 0 records are app packages and count only for this app's update model.
                // Example: appVer 1.2.0 against a record at 1.3.0 gives isLower true, so the
                // record is added with isNeedUpdate set.
                if (!info.model.equals(GlobalConfig.appMode.getUpdateModel())) {
                    continue;
                }
                info.isNeedUpdate = isLower(AppLib.getInstance().appVer, info.version);
                if (info.isNeedUpdate) {
                    needInfos.add(info);
                }
                VLog.i(TAG, "current.app.version:" + AppLib.getInstance().appVer + " database.info:" + info);
                continue;
            }
            // Only device types 1 and 2 go on to device matching; any other type is dropped.
            if (info.updateType != 1 && info.updateType != 2) {
                continue;
            }
            //设备的升级信息
            for (Device device : devices) {
                // Skips devices for which isOtherBinded or isAssociateByHardChild is true, or
                // whose devType is not 1. The contains check stops a record from being added twice
                // when several devices share its model.
                if (!device.isOtherBinded() && !device.isAssociateByHardChild() && device.devType == 1
                        && !needInfos.contains(info)) {
                    // A main-model match compares the device firmware version, and continue then
                    // skips the edog check for this same device.
                    if (info.model.equalsIgnoreCase(device.model)) {
                        if (isLower(device.version, info.version)) {
                            info.isNeedUpdate = true;
                            needInfos.add(info);
                        }
                        VLog.i(TAG, "current.vyou.dev.version:" + device.version + " database.info:" + info);
                        continue;
                    }
                    if (info.model.equalsIgnoreCase(device.eDogModel)) {
                        // An edog record becomes pending when the edog version is lower, or when
                        // eDogStatus equals 1 even if the versions match.
                        if (isLower(device.eDogVersion, info.version) || device.eDogStatus == 1) {
                            info.isNeedUpdate = true;
                            needInfos.add(info);
                        }
                        VLog.i(TAG, "current.vyou.edog.version:" + device.eDogVersion + " database.info:" + info);
                    }
                }
            }
        }
        // clear and addAll keep the same list object, so code holding a reference to
        // allNeedDownInfos sees the new contents.
        allNeedDownInfos.clear();
        allNeedDownInfos.addAll(needInfos);
        VLog.i(TAG, "after forceRefreshUpdateInfo allNeedDownInfos:" + allNeedDownInfos.toString());
    }
    
    /**
     * 下载的升级文件是否有效
     * @param type:value of (1,0)为全量，(2)为差量
     */
    public static boolean isUpdateFwCorrect(UpdateInfo info,int type) {
        // Looks for the package only under CACHE_PATH_TEMP, using filePartName for type 2 and
        // fileName otherwise, so the stored localFilePath is not consulted. A missing file always
        // gives false.
        File fwFile;
        if (type == 2) {
            fwFile = new File(StorageMgr.CACHE_PATH_TEMP + info.filePartName);
        } else {
            fwFile = new File(StorageMgr.CACHE_PATH_TEMP + info.fileName);
        }
        VLog.i(TAG, "fwFile.getAbsolutePath():"+fwFile.getAbsolutePath() + " type:" + type);
        if(fwFile != null && fwFile.exists()){
            // A file with no stored hash for its type counts as valid as soon as it exists. For
            // example, type 1 with an empty md5Code returns true without hashing.
            if (((type == 1) || (type == 0)) && StringUtils.isEmpty(info.md5Code)) {
                return true;
            }else if(type == 2 && StringUtils.isEmpty(info.md5PartCode)){
                return true;
            }
            //加密固件对比SHA256值
            if (info.security == 1) {
                // For secured packages, md5Code and md5PartCode are compared as SHA-256 values
                // through RSAUtils.SHA256Equals. The whole file is read into memory to hash it.
                String s_sha256 = EncryptUtils.encryptSHA256ToString(LaotanFileUtils.readFile2Bytes(fwFile));
                if (RSAUtils.SHA256Equals(s_sha256, type == 2 ? info.md5PartCode : info.md5Code)) {
                    return true;
                }
            } else {
                //对比md5值
                String s_md5 = MD5Utils.getFileMd5(fwFile);
                VLog.v(TAG,"--md5:::file:"+s_md5);
                // Plain packages compare MD5 ignoring case, so an upper-case hex value from the
                // server still matches.
                if ((type == 2 ? info.md5PartCode : info.md5Code).equalsIgnoreCase(s_md5)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 用于判断更新信息是否无效
     */
    private boolean isUpdateInfoInvalid(UpdateInfo info) {
        // Used by forceRefreshUpdateInfo and checkDevUpdate; a null or empty URL marks the record
        // unusable.
        return info.downloadUrl == null || "".equals(info.downloadUrl);
    }


    /**
     * 比较是否相同版本号, curVer < inVer return true
     */
    public static boolean isLower(String curVer, String inVer) {
        // An unknown current version counts as older than anything, so an empty curVer returns
        // true even when inVer is also empty. An empty target with a known current version returns
        // false.
        if (StringUtils.isEmpty(curVer)) {
            return true;
        }
        if (StringUtils.isEmpty(inVer)) {
            return false;
        }

        int rst = CommonUtil.versionCompare(curVer, inVer);
        VLog.i(TAG, "isLower curVer = " + curVer + ",inVer = " + inVer + ",  CommonUtil.versionCompare rst = " + rst);
        // True only when versionCompare reports a negative result; equal versions give false.
        return rst < 0;
    }

    //检查全量升级
    private void checkDevUpdate(List<UpdateInfo> checkList) {
        VLog.i(TAG, "checkDevUpdate allNeedDownInfos.clear():");
        // The list is cleared before the null check, so a null checkList leaves no pending updates
        // at all.
        allNeedDownInfos.clear();
        if(checkList==null)
            return;
        //检查版本
        List<Device> devices = AppLib.getInstance().devMgr.getDevs();

        // Only full-package records (updateType 1) are merged. The checkList entries were filled
        // in place by upateVersionCheck.
        for(UpdateInfo serverInfo:checkList) {
            if(isUpdateInfoInvalid(serverInfo))
                continue;
            //判断全量升级
            if(serverInfo.updateType == 1) {
                VLog.i(TAG,serverInfo.toString());
                // A server entry for a new model is stored as-is. For a known model it replaces
                // the stored entry when the version or MD5 changed, keeping the database id and
                // calling fileInvalid(1) on it.
                UpdateInfo updateInfo = updateDao.queryByModel(serverInfo.model);
                if (updateInfo == null) {
                    updateDao.insert(serverInfo);
                    updateInfo = serverInfo;
                } else {
                    boolean isNeedUpdate = isNeedUpdateDbInfo(updateInfo,serverInfo);
                    if (isNeedUpdate) {
                        VLog.i(TAG, "isNeedUpdateDbInfo(dbInfo, info)");
                        serverInfo.id = updateInfo.id;
                        serverInfo.fileInvalid(1);
                        updateDao.updateByModel(serverInfo);
                        updateInfo = serverInfo;
                    }

                    // When the server record replaced the stored one above, this compares the same
                    // object. It only writes when an unchanged stored record has a different
                    // description.
                    if (!updateInfo.des.equals(serverInfo.des)) {
                        updateInfo.setDes(serverInfo.des);
                        updateDao.updateByModel(updateInfo);
                    }
                }
                //判断版本
                if (updateInfo.model.equalsIgnoreCase(AppLib.getInstance().devMgr.getCurConnectDev().model)) {
                    if (isLower(AppLib.getInstance().devMgr.getCurConnectDev().version, updateInfo.version)) {
                        updateInfo.isNeedUpdate = true;
                        allNeedDownInfos.add(updateInfo);

                        File localFile = new File(updateInfo.localFilePath);
                        if (!localFile.exists()) {
                            updateInfo.isDownload = false;
                            updateInfo.fileName = updateInfo.model + "/big"
                                    + updateInfo.downloadUrl.substring(updateInfo.downloadUrl.lastIndexOf("/"));
                            updateDao.updateByModel(updateInfo);
                        }
                    }
                    VLog.i(TAG, "current.vyou.dev.version:" + AppLib.getInstance().devMgr.getCurConnectDev().version + " server.info:" + serverInfo);
                }
            }
        }

        //有效信息
        List<UpdateInfo> debugInfos = updateDao.queryAll();
        VLog.i(TAG, "after checkDevUpdate debugInfos:" + debugInfos.toString());
        //数据库有升级版本号，但是版本号没升级，则说明该信息已经过时
        if(allNeedDownInfos.isEmpty()){
            // With nothing pending, every stored record whose version is newer than the connected
            // device's version is deleted, whatever its model, and the table is read again for the
            // log.
            for(UpdateInfo info:debugInfos){
                if(isLower(AppLib.getInstance().devMgr.getCurConnectDev().version,info.version)){
                    AppLib.getInstance().updateMgr.updateDao.deleteByUpdateInfo(info);
                }
            }
            debugInfos = updateDao.queryAll();
            VLog.i(TAG, "after checkDevUpdate debugInfos  debugInfosDelete:" + debugInfos.toString());
        }
    }

    //校验的升级信息范围
    private List<UpdateInfo> getNeedCheckVersionInfos() {
        // Returns a single entry describing the connected device with its current version.
        // upateVersionCheck later overwrites that entry's version and package fields with the
        // server's data.
        List<UpdateInfo> checkList = new ArrayList<UpdateInfo>();
        Device currDev = AppLib.getInstance().devMgr.getCurConnectDev();

        //当前连接的行车仪的
        UpdateInfo devInfo = new UpdateInfo();
        devInfo.updateType = 1;
        devInfo.model = currDev.model;
        devInfo.deviceName = currDev.deviceName;
        devInfo.version = currDev.version;
        checkList.add(devInfo);
        return checkList;
    }

    /**
     * Runs the version check in a VTask. doBackground optionally asks the device for its update
     * info, queries the server, merges the result and removes a bad local package. doPost then
     * reports completion and may start an automatic download. With justCheckServer true, the
     * device query is skipped.
     */
    public void doUdpateVersionCheck(boolean justCheckServer){
        new VTask() {
            @Override
            protected Object doBackground(Object param) {
                try {
                    Device dev = AppLib.getInstance().devMgr.getCurConnectDev();

                    // The device query is skipped when only the server should be asked.
                    if (!justCheckServer) {
                        //获取设备最新版本信息
                        RspMsg rstMsg = null;
                        // A disconnected device leaves rstMsg null, which falls into the branch
                        // below.
                        if (dev.isConnected) {
                            rstMsg = RemoteOptor.synSendCtrlCmd(dev, AbsApi.DEV_SEND_GET_UPD_INFO, null);
                            if (rstMsg.faultNo == 1996488773) {//重试一次
                                rstMsg = RemoteOptor.synSendCtrlCmd(dev, AbsApi.DEV_SEND_GET_UPD_INFO, null);
                            }
                            // The device record is saved after the query, whatever its result.
                            AppLib.getInstance().devMgr.devDao.update(dev);
                        }
                        // With no usable reply and no stored version, displayVersion is copied
                        // into version, and the cached description and install time are reset.
                        if (rstMsg == null || rstMsg.faultNo != 0) {
                            if(StringUtils.isEmpty(dev.version)) {
                                des = null;
                                bigUpdateTime = 0;
                                dev.version = dev.displayVersion;
                            }
                        }
                    }

                    //取得要比较版本的设备列表
                    List<UpdateInfo> checkList = getNeedCheckVersionInfos();
                    VLog.i(TAG, "before check version from server:infos:" + checkList.toString() + " isAutoDownFileOnBgRun:" + dev.isAutoDownFileOnBgRun);
                    //向服务器请求获取产品所有的升级信息
                    SystemClock.sleep(1*1000);
                    // Zero means the server answered and the JSON parsed. upateVersionCheck
                    // returns -1 on a parse error, or the server's own fault number otherwise.
                    int rst = upateVersionCheck(checkList);
                    if (rst == 0) {
                        checkDevUpdate(checkList);

                        //本地已有的升级文件校验不通过，则删除
                        UpdateInfo updateInfo = getDevUpdateInfo(dev);
                        if (updateInfo != null) {
                            // Fills in the default path when none was stored, matching the
                            // location isUpdateFwCorrect checks.
                            if (StringUtils.isEmpty(updateInfo.localFilePath)) {
                                updateInfo.localFilePath = StorageMgr.CACHE_PATH_TEMP + updateInfo.fileName;
                            }
                            File localFile = new File(updateInfo.localFilePath);
                            // A failing local package is removed only when no download or upload
                            // is running and no partial block size is saved, so an interrupted
                            // download with saved progress is kept.
                            if (localFile != null && localFile.exists() && !isUpdateFwCorrect(updateInfo, 1) && !isDownloading && !isUploading
                                    && StringUtils.isEmpty(updateInfo.blockDownSize)) {
                                VLog.i(TAG, "delete old update file:" + localFile.getAbsolutePath());
                                localFile.delete();
                            }
                        }
                        return true;
                    }
                } catch (Exception e) {
                    // Any exception makes the task report false, so doPost falls back to the local
                    // refresh.
                    VLog.e(TAG, e);
                }
                return false;
            }

            @Override
            protected void doPost(Object result) {
                // doBackground only ever returns a Boolean, so the cast holds.
                handleResult((Boolean) result);
            }

            /**整理升级信息*/
            protected void handleResult(Boolean result) {
                // On failure the pending list is rebuilt from stored records instead of the server
                // answer. UPDATE_CHECK_STATE_FINISH is sent in both cases.
                if (result) {
                    VLog.i(TAG, "after judge update allNeedDownInfos:" + allNeedDownInfos.toString());
                } else {
                    //再检查一次本地的升级信息
                    forceRefreshUpdateInfo();
                }

                //更新数据信息
                notifyMessage(GlobalMsgID.UPDATE_CHECK_STATE_FINISH, true);

                //如果有行车仪需要更新
                if(!AppLib.getInstance().updateMgr.allNeedDownInfos.isEmpty()) {
                    // getUpdateInfo never returns null. When no record fits, it builds one
                    // carrying the device's own version, which normally fails the isLower check
                    // below.
                    UpdateInfo updateInfo = getUpdateInfo();
                    //再次确认当前版本
                    if (isLower(AppLib.getInstance().devMgr.getCurConnectDev().version, updateInfo.version)) {
                        HicarAdasMgr.getInstance().updateGuideCard(true);
                        //行车记录仪开启自动下载时，直接下载行车记录仪的固件
                        if (AppLib.getInstance().devMgr.getCurConnectDev().isAutoDownFileOnBgRun
                                && !OSUtils.isUnSupportHicarChannelMode(mContext)) {
                            // Auto-download with a supported channel mode starts downloading
                            // without sending the state-change message.
                            VLog.i(TAG, "AppLib.getInstance().phoneMgr.netMgr.isInternetWifiConnected()");
                            startAsynDownloadAllUpdate();
                        } else {
                            // Reached when auto-download is off or the channel mode is
                            // unsupported. In the unsupported case auto-download still starts, and
                            // the state-change message is sent either way.
                            if (OSUtils.isUnSupportHicarChannelMode(mContext)
                                    && AppLib.getInstance().devMgr.getCurConnectDev().isAutoDownFileOnBgRun) {
                                startAsynDownloadAllUpdate();
                            }
                            notifyMessage(GlobalMsgID.UPDATE_STATE_CHANGE, null);
                        }
                    }
                }
            }
        };
    }

    /**
     * Created in preInit; sends the version request whose raw reply upateVersionCheck parses.
     */
    private UpdateNao updateNao;

    /**
     * 向服务器查询升级信息，并填充到传入的列表中
     */
    private int upateVersionCheck(List<UpdateInfo> infos) {
        // A nonzero server fault number is returned unchanged; only a zero result is parsed.
        SvrRstWrapper res = updateNao.udpateVersionCheck(infos);
        if (res.faultNo == 0) {
            //返回固件数组
            try {
                // Parsing the raw text first makes malformed JSON throw JSONException, which
                // returns -1.
                new JSONObject((String) res.obj);
                ServerRst rst = ServerRst.makeJson(200, (String)res.obj);
                JSONObject data = (JSONObject) rst.result;
                JSONArray dataArr = data.getJSONArray("data");
                // Each server item updates every request entry of the same model, ignoring case.
                // Items with no matching model are ignored, and entries with no item keep a null
                // downloadUrl, so checkDevUpdate skips them as invalid.
                for (int i = 0; i < dataArr.length(); i++) {
                    JSONObject item = dataArr.getJSONObject(i);
                    String desModel = item.getString("model");
                    for (UpdateInfo info : infos) {
                        if (info.model != null && info.model.equalsIgnoreCase(desModel)) {
                            // getString, getLong and getInt throw when a key is missing, so an
                            // item lacking any of these fields makes the whole call return -1. The
                            // opt fields below default to empty or 0.
                            info.version = item.getString("version");
                            info.downloadUrl = item.getString("downloadPath");
                            info.fileSize = item.getLong("size");
                            info.md5Code = item.getString("md5");
                            info.bigUpdateTime = item.getLong("installTime");
                            info.security = item.getInt("security");
                            //行车仪差量升级
                            info.partVersion = item.getString("bigSmallSplit");
                            info.downPartLoadUrl = item.getString("smallPath");
                            info.partFileSize = item.getLong("smallSize");
                            info.md5PartCode = item.getString("smallMd5");
                            info.smallUpdateTime = item.getLong("smallTime");

                            info.suggest = item.optInt("suggest");
                            String descStr = item.optString("desc");
                            info.des = item.optString("desc");
                            info.desEn = item.optString("descEn");
                            // For desc "A|B", des becomes A and desEn becomes B unless descEn was
                            // given. "A|" splits into one part, so des keeps the whole string.
                            if (descStr.contains("|")) {
                                String[] array = descStr.split("\\|");
                                if (array.length >= 2) {
                                    String descCn = array[0];
                                    String descEn = array[1];
                                    info.des = descCn;
                                    if (TextUtils.isEmpty(info.desEn)) {
                                        info.desEn = descEn;
                                    }
                                }
                            }

                            info.desFr = item.optString("descFr");
                            info.desCn = item.optString("descCn");
                            info.desCnt = item.optString("descTw");
                            info.desIt = item.optString("descIt");
                            info.desPt = item.optString("descPt");
                            info.desEs = item.optString("descEs");
                            info.desRu = item.optString("descRu");
                            info.desDe = item.optString("descDe");
                        }
                    }
                }
            } catch (JSONException e) {
                VLog.e(TAG, e);
                return -1;
            }
        }
        return res.faultNo;
    }
    
    /**
     * 判断数据库里面的信息是否已经更新，如果服务器版本和 最大块MD5码和从服务器获取的不一样，则更新数据库信息
     */
    private boolean isNeedUpdateDbInfo(UpdateInfo database,UpdateInfo modifyNew) {
        // Version differences ignore case. An MD5 difference counts only when both sides have one
        // and is compared case-sensitively, so a missing MD5 never forces an update.
        return !database.version.equalsIgnoreCase(modifyNew.version)                                            //版本号
                || (database.md5Code != null&&modifyNew.md5Code != null&&!database.md5Code.equals(modifyNew.md5Code));   //MD5
    }
    /**
     * 判断数据库里面的差量信息是否已经更新，如果服务器版本和 md5码和数据库获取的不一样，则更新数据库信息
     */
    private boolean isNeedUpdateDbPartInfo(UpdateInfo database,UpdateInfo modifyNew) {
        // Same rule as isNeedUpdateDbInfo, applied to the partial package's hash.
        return !database.version.equalsIgnoreCase(modifyNew.version)                                            //版本号
                || (database.md5PartCode != null&&modifyNew.md5PartCode != null&&!database.md5PartCode.equals(modifyNew.md5PartCode));   //MD5
    }

    /**
     * #desc# 确认所有升级文件都已下载完成
     */
    public boolean isAllUpdateFileReady(){
        // Works on a snapshot of the pending list, and an empty list counts as ready. Each entry
        // is asked whether the package kinds judgeDeviceUpgradeType picks for it are downloaded.
        List<UpdateInfo> tmpUpInfoList=new ArrayList<>();
        tmpUpInfoList.addAll(allNeedDownInfos);
        for(UpdateInfo tmpInfo:tmpUpInfoList){
            int updateType = judgeDeviceUpgradeType(tmpInfo);
            VLog.i(TAG, "isAllUpdateFileReady updateType:" + updateType + "  info:" + tmpInfo.toString());
            if(!tmpInfo.isUdpateDowned(updateType)) {
                return false;
            }
        }
        return true;
    }

    /**
     * #desc# 判断该行车仪是否需要升级
     */
    public boolean isDevNedUpdate(Device dev){
        VLog.i(TAG,"isDevNedUpdate:"+allNeedDownInfos.toString());
        List<UpdateInfo> tmpUpInfoList=new ArrayList<>();
        tmpUpInfoList.addAll(allNeedDownInfos);
        for(UpdateInfo tmpInfo:tmpUpInfoList){
            // Matches either the main model or the edog model, ignoring case.
            if((dev.model!=null&&dev.model.equalsIgnoreCase(tmpInfo.model))||
                    dev.eDogModel!=null&&dev.eDogModel.equalsIgnoreCase(tmpInfo.model)){
                return true;
            }
        }
        return false;
    }
    /**
     * #desc# 根据设备返回对应升级信息
     */
    public UpdateInfo getDevUpdateInfo(Device device){
        List<UpdateInfo> tmpUpInfoList=new ArrayList<>();
        tmpUpInfoList.addAll(allNeedDownInfos);
        for(UpdateInfo info:tmpUpInfoList){
            // Returns the first pending entry matching the device's main model. Edog models are
            // not considered, and a null or empty model gives null.
            if((device.model!=null&&!StringUtils.isEmpty(device.model)&&device.model.equalsIgnoreCase(info.model))){
                return info;
            }
        }
        return null;
    }

    /**
     * #desc# 仅仅判断该行车仪是否需要升级
     */
    public boolean isOnlyDevNedUpdate(Device dev){
        List<UpdateInfo> tmpUpInfoList=new ArrayList<>();
        tmpUpInfoList.addAll(allNeedDownInfos);
        for(UpdateInfo tmpInfo:tmpUpInfoList){
            // Same match as getDevUpdateInfo, so, unlike isDevNedUpdate, a pending edog package
            // does not count.
            if((dev.model!=null&&!StringUtils.isEmpty(dev.model)&&dev.model.equalsIgnoreCase(tmpInfo.model))){
                return true;
            }
        }
        return false;
    }

    /**
     * 判断设备存在新的升级信息
     */
    public boolean isDeviceNeedUpdate(Device device){
        // Reads the stored record instead of the pending list, so it can be true even when the
        // device has no entry in allNeedDownInfos. uploadDeviceFw uses it to choose between main
        // and edog packages.
        UpdateInfo info = updateDao.queryByModel(device.model);
        if(info == null) {
            return false;
        }
        if(isLower(device.version, info.version)) {
            return true;
        }
        return false;
    }

    /**
    * #desc# 从服务器获取设备最新的更新版本信息
    */
    public void asynUpdateAllUpdateVerInfo(){
        // Defaults to asking the device before the server.
        asynUpdateAllUpdateVerInfo(false);
    }
    public void asynUpdateAllUpdateVerInfo(boolean justCheckServer) {
        doUdpateVersionCheck(justCheckServer);
    }

    /**
     * #desc# （同步）下载所有设备升级文件，包括部分,会判断下载条件
     */
    private void downAllDeviceUpdateFile() {
        // Checking and setting isDownloading under one lock lets only one caller proceed. Other
        // callers return at once, as does any call with nothing pending.
        synchronized (this) {
            if(isDownloading || allNeedDownInfos.isEmpty()){
                return;
            }
            isDownloading = true;
        }
        // Iterates a copy; type 0 makes startDownloadFw fetch each entry's full package.
        for(UpdateInfo info:new ArrayList<>(allNeedDownInfos)) {
            startDownloadFw(info,0);
        }
        isDownloading = false;
        // After the downloads, the connected device's package is verified once more and uploaded
        // only when the device is connected and auto-download is on.
        UpdateInfo updateInfo = getUpdateInfo();
        if(StringUtils.isEmpty(updateInfo.localFilePath)) {
            updateInfo.localFilePath = StorageMgr.CACHE_PATH_TEMP + updateInfo.fileName;
        }
        if(AppLib.getInstance().devMgr.getCurConnectDev().isConnected&&AppLib.getInstance().devMgr.getCurConnectDev().isAutoDownFileOnBgRun) {
            // This check reads the file at localFilePath instead of the CACHE_PATH_TEMP name used
            // by isUpdateFwCorrect, with SHA-256 for secured packages and MD5 otherwise.
            boolean isFwFileValid = updateInfo.security == 1 ? RSAUtils.SHA256Equals(EncryptUtils.encryptSHA256ToString(LaotanFileUtils.readFile2Bytes(new File(updateInfo.localFilePath))), updateInfo.md5Code)
                    : updateInfo.md5Code.equalsIgnoreCase(MD5Utils.getFileMd5(new File(updateInfo.localFilePath)));
            if (isFwFileValid)
                uploadDeviceFw(AppLib.getInstance().devMgr.getCurConnectDev());
        }
    }

    /**
     * #desc# App判断设备是否需要差量升级
     */
    public int judgeDeviceUpgradeType(UpdateInfo tmpInfo){
        // A null device list means full package. Otherwise every known device with the entry's
        // model votes: full when there is no partial version or the device is below it, partial
        // when it is at or above the partial version but not yet at the latest.
        List<Device> tmpDevList=AppLib.getInstance().devMgr.getDevs();
        if(tmpDevList==null){
            return 1;
        }

        Boolean isExistBig=false;
        Boolean isExitSmall=false;
        //搜出相同型号设备的固件情况
        List<Device> sameModeDevList=new ArrayList<>();
        for (Device tmpDev:tmpDevList){
            if(tmpInfo.model.equalsIgnoreCase( tmpDev.model)){
                sameModeDevList.add(tmpDev);
            }
        }

        for (Device tmpDev:sameModeDevList){
            //没有差量固件或当前版本比差量固件版本低，则需要全量
            if(StringUtils.isEmpty(tmpInfo.partVersion)||isLower(tmpDev.version,tmpInfo.partVersion)){
                isExistBig=true;
            }else {
                //当前版本是否等于最新版本，不是支持差量
                if(!tmpDev.version.equalsIgnoreCase(tmpInfo.version)){
                    isExitSmall=true;
                }
            }
        }
        // Example with partVersion 2.0 and version 2.5: devices at 1.8 and 2.1 give 3, only 1.8
        // gives 1, and only 2.1 gives 2. A device already at 2.5, or no same-model device at all,
        // gives 1.
        if(isExistBig&&isExitSmall){
            return 3;
        }else if(isExistBig&&!isExitSmall){
            return 1;
        }else if(!isExistBig&&isExitSmall){
            return 2;
        }
        return 1;
    }

    /**
     * #desc# 全局只有一个下载任务
     */
    private ParallelDownloader fwLoader = null;
    /**
     * Asks the active ParallelDownloader to stop and does nothing when none is running. This is
     * the only way a download ends early, since the download listener's isInterrupt always returns
     * false.
     */
    public void stopDownload() {
        if (fwLoader != null) {
            VLog.i(TAG, "start to stop cur download...");
            fwLoader.stopDownload();
        }
    }
    /**
     * 暂停上传任务
     */
    public void stopUpload(){
        // Only raises isStopInterrupt, which upListener.isInterrupt reports to the uploader.
        // Nothing happens before an upload has created fwUploader.
        if (fwUploader != null) {
            VLog.i(TAG, "start to stop cur stopUpload...");
            isStopInterrupt=true;
        }
    }

    /**
     * Receives forwarded upload progress, finish and error events; every use checks it for null.
     */
    public UploadProgressListener listener;
    /**
     * Receives forwarded download events, with objTag set to the UpdateInfo being downloaded.
     */
    public AbsDownloadProgressListener uiUpdateFileDownListener;

    /**
     * #desc# 异步下载设备（所有）升级文件
     */
    public void startAsynDownloadAllUpdate(){
        // Early exit without locking; downAllDeviceUpdateFile repeats the check under its lock.
        if(isDownloading){
            return;
        }
        VThreadPool.start(new VRunnable("downall_updatefile") {
            @Override
            public void vrun() {
                downAllDeviceUpdateFile();
            }
        });
    }

    /**
    * #desc# 下载升级文件失败，将数据库存入无效字段
    */
    private void invalidUpdateInfo(UpdateInfo info, int uploadType) {
        //删除无效的升级文件和数据库信息
        if (uploadType == 2) {
            // fileInvalid receives 2 for a partial package and 1 for anything else. Nothing is
            // saved here; the finally in startDownloadFw persists the record.
            info.fileInvalid(2);
        } else {
            info.fileInvalid(1);
        }
    }

    /**
     * #desc# 下载设备升级文件
     */
    public void startDownloadFw(final UpdateInfo info, final int type){
        VLog.i(TAG, "startDownloadFw:" + info.toString() + ",type:" + type + ",isDownloading:" + isDownloading);
        // While an app package download runs, every call returns immediately. The flag is set only
        // for the app's own model, so device downloads do not block one another through it.
        if(isDownAppFileing){
            return;
        }
        isDownAppFileing = info.model.equals(GlobalConfig.appMode.getUpdateModel());
        //检查剩余空间
        if(!LaotanFileUtils.checkFreeSpace()) {
            // Low space is reported through phoneMgr, and the flag is cleared before returning
            // because the finally below is not reached on this path.
            AppLib.getInstance().phoneMgr.notifyMessage(GlobalMsgID.SD_NOT_FREE_SPACE, this);
            isDownAppFileing = false;
            return;
        }

        final File localFile;
        // Type 2 targets the partial file name and any other type the full one, both under
        // CACHE_PATH_TEMP.
        if (type == 2) {
            localFile = new File(StorageMgr.CACHE_PATH_TEMP + info.filePartName);
        } else {
            localFile = new File(StorageMgr.CACHE_PATH_TEMP + info.fileName);
        }

        // A file that already matches the stored hash is not downloaded again.
        String fileCode = type == 2 ? info.md5PartCode : info.md5Code;
        boolean isCorrect = info.security == 1 ? RSAUtils.SHA256Equals(EncryptUtils.encryptSHA256ToString(LaotanFileUtils.readFile2Bytes(localFile)), fileCode)
                : fileCode.equalsIgnoreCase(MD5Utils.getFileMd5(localFile));
        if (isCorrect) {
            isDownAppFileing = false;
            return;
        }
        DownloadProgressListener listener = new DownloadProgressListener() {
            @Override
            public void onStart(long fileSize) {
                VLog.v(TAG, "DownloadProgressListener onStart fileSize:" + fileSize);

                // The size the downloader reports replaces the stored size and is saved at once.
                if(type == 2) {
                    info.partFileSize = fileSize;
                    updateDao.update(info);
                } else {
                    info.fileSize = fileSize;
                    updateDao.update(info);
                }
                if(uiUpdateFileDownListener != null) {
                    uiUpdateFileDownListener.objTag = info;
                    uiUpdateFileDownListener.onStart(fileSize);
                }
            }

            @Override
            public void onDownloadSize(long size) {
                VLog.i(TAG, "DownloadProgressListener size:"+size);
                // Progress is kept only in memory; the finally block saves the record when the
                // download returns.
                if(type == 2) {
                    info.curPartDownloadSize = size;
                } else {
                    info.curDownloadSize = size;
                }
                if(uiUpdateFileDownListener != null) {
                    // objTag is set only if still empty, so an entry attached in onStart is kept.
                    if (uiUpdateFileDownListener.objTag == null) {
                        uiUpdateFileDownListener.objTag = info;
                    }
                    uiUpdateFileDownListener.onDownloadSize(size);
                }
            }

            @Override
            public void onDownError(TransportException ste) {
                VLog.e(TAG, "DownloadProgressListener onDownError:"+ste);
                if(type == 2) {
                    info.partDownErrcode = ste.errCode;
                    // Status 3 and the error code are recorded for the package kind that failed.
                    // The downloader's block ids and sizes go into blockId and blockDownSize
                    // whatever the type, ready for the next ParallelDownloader.
                    info.partDownLoadStatus = 3;
                } else {
                    info.downErrcode = ste.errCode;
                    info.downLoadStatus = 3;
                }

                VLog.e(TAG, info.fileName + " onDownError " + ste.errCode, ste);
                String[] temp = fwLoader.getBlockIdsAndSizes();
                info.blockId = temp[0];
                info.blockDownSize = temp[1];

                if(uiUpdateFileDownListener != null) {
                    uiUpdateFileDownListener.onDownError(ste);
                }
            }

            @Override
            public void onFinish(String downFile) throws IOException {
                VLog.i(TAG, "DownloadProgressListener downedFile:"+downFile);

                // On finish, a full package keeps its block ids but drops the saved size, while a
                // partial package keeps both.
                String[] temp = fwLoader.getBlockIdsAndSizes();
                if(type == 2) {
                    info.blockPartId = temp[0];
                    info.blockPartDownSize = temp[1];
                }else{
                    info.blockId = temp[0];
                    info.blockDownSize = "";
                }
                // Nothing below runs when downLoadStatus equals 2. Otherwise the local path is
                // recorded and the file verified before it is marked downloaded.
                if(!(info.downLoadStatus == 2)){
                    if(type == 2){
                        info.localPartFilePath = localFile.getAbsolutePath();
                    }else {
                        info.localFilePath = localFile.getAbsolutePath();
                    }
                    
                    boolean isFwCorrect = isUpdateFwCorrect(info,type);
                    if (isFwCorrect) {
                        if (type == 2) {
                            info.isPartDownload = true;
                        } else {
                            info.isDownload = true;
                        }
                        isAllUpdateFileReady();
                        //下载完成
                        if(uiUpdateFileDownListener != null) {
                            uiUpdateFileDownListener.onFinish(downFile);
                        }
                    } else {
                        VLog.i(TAG, "isUpdateFwCorrect(info,type) is false");
                        // A failed check invalidates the record and reports error 4097 to the UI
                        // even though the transfer completed.
                        invalidUpdateInfo(info, type);
                        //下载完成,文件校验未通过
                        if (uiUpdateFileDownListener != null) {
                            uiUpdateFileDownListener.onDownError(new TransportException(4097));
                        }
                    }
                }
                VLog.i(TAG, "after startDownloadFw info:" + info.toString() +"  type:" + type);
            }
			@Override
            public void onStopped(String stopPath) {
                VLog.i(TAG, "DownloadProgressListener onStopped:"+stopPath);
                //暂停要把下载块信息存起来.
                String[] temp = fwLoader.getBlockIdsAndSizes();
                info.blockId = temp[0];
                info.blockDownSize = temp[1];
                AppLib.getInstance().updateMgr.updateDao.update(info);
            }

            @Override
            public boolean isInterrupt() {
                // Always false, so only stopDownload ends a transfer early.
                return false;
            }
        };
        try {
            if (type == 2) {
                // The saved block ids and sizes are handed to the new downloader, and its reported
                // size replaces the stored one.
                fwLoader = new ParallelDownloader(info.downPartLoadUrl, info.blockPartId, info.blockPartDownSize, localFile,DOWN_BLOCK);
                info.partFileSize = fwLoader.getFileSize();
            } else {
                fwLoader = new ParallelDownloader(info.downloadUrl, info.blockId, info.blockDownSize, localFile,DOWN_BLOCK);
                info.fileSize = fwLoader.getFileSize();
            }
            // The listener callbacks read fwLoader, so they must fire before the finally below
            // sets it to null.
            fwLoader.startDownload(listener);
        } catch (Exception e) {
            // Construction or start failures are logged and reported to the UI as error 4097.
            VLog.e(TAG, e);
            if (uiUpdateFileDownListener != null) {
                uiUpdateFileDownListener.onDownError(new TransportException(4097));
            }
        } finally {
            // Runs on every outcome: drops the downloader reference, saves the record by model and
            // releases the app download flag.
            fwLoader = null;
            updateDao.updateByModel(info);
            isDownAppFileing = false;
        }
    }

    /**
     * @des 当前行车仪的固件是否可更新，不判断联网状态
     **/
    public boolean checkDeviceNowUpdate(Device dev) {
        // Requires a connected device of devType 1 whose SD card can take an install.
        if (dev == null || !dev.isConnected || dev.devType != 1 || !dev.isSdCardCanInstall()) {
            return false;
        }

        //1.$需要升级$已下载$固件正确
        UpdateInfo info = updateDao.queryByModel(dev.model);
        // Uses only the stored record for the main model. When judgeDevUpPart says no, the full
        // file at localFilePath must exist and pass the type 1 check. When it says yes, the
        // partial file must exist and pass the type 2 check.
        if (info != null && isLower(dev.version, info.version)) {
            if (!judgeDevUpPart(dev, info)) {
                File file = new File(info.localFilePath);
                if (!file.exists() || !isUpdateFwCorrect(info, 1)) {
                    return false;
                }
            } else if(!isLower(dev.version,info.partVersion)){
                File file_smalll = new File(info.localPartFilePath);
                if (!file_smalll.exists() || !isUpdateFwCorrect(info, 2)) {
                    return false;
                }
            }
            
            //发送通知，通知UI是否更改升级图标
            AppLib.getInstance().devMgr.notifyMessage(GlobalMsgID.DEVICE_UPDATE_STATUS_CHANGE, dev);
            return true;
        }
        return false;
    }


    /**
     * @des 判断当前设备是否可更新，包括文件是否下载完成、是差量还是全量、关键参数
    **/
    public boolean checkDeviceUpdateable(Device dev) {
        // Unlike checkDeviceNowUpdate, connection and SD card state are not checked and no message
        // is sent.
        if (dev == null || dev.devType != 1) {
            return false;
        }

        String devModel = dev.model;
        if(devModel == null) {
            return false;
        }

        //1.$需要升级$已下载$固件正确
        UpdateInfo info = updateDao.queryByModel(devModel);
        if (info != null && isLower(dev.version, info.version)) {

            // Full package when there is no partial version or the device is below it. A device at
            // or above the partial version needs the partial file, and a null partial path counts
            // as not downloaded.
            if (StringUtils.isEmpty(info.partVersion)||isLower(dev.version,info.partVersion)) {
                //判断最大块的升级文件是否下载完成
                File file = new File(info.localFilePath);
                if (!file.exists() || !isUpdateFwCorrect(info, 1)) {
                    return false;
                }
            } else if(!isLower(dev.version,info.partVersion)) { //行车仪不低于差量版本，则检查差量文件
                //没下载
                if(info.localPartFilePath == null) {
                    return false;
                }
                File file_smalll = new File(info.localPartFilePath);
                if(!(file_smalll.exists() && isUpdateFwCorrect(info, 2))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public boolean judgeDevUpPart(Device device, UpdateInfo tmpInfo) {
        // Partial update only when a partial version and a partial path exist and the device is
        // not below the partial version. With partVersion 2.0, a device at 2.1 gives true and one
        // at 1.9 gives false.
        if (StringUtils.isEmpty(tmpInfo.partVersion) || StringUtils.isEmpty(tmpInfo.localPartFilePath)){
            return false;
        }else if(isLower(device.version,tmpInfo.partVersion)){
            return false;
        }
        return true;
    }

    /**
     * #desc# 上传行车仪（全量）升级文件，前提是已经确定文件和网络条件可用
     */
    public void uploadDeviceFw(final Device device) {
        VLog.i(TAG, "uploadDeviceFw device:" + device.toString() + " isAutoDownFileOnBgRun:" + device.isAutoDownFileOnBgRun);
        // isUploading is set before the worker starts, so a second call while one is queued or
        // running returns here; the runnable's onEnd clears it.
        if(isUploading) {
            VLog.w(TAG, "uploadDeviceFw-------------------");
            return;
        }
        isUploading = true;
        VThreadPool.start(new VRunnable("upload_updatefile") {
            @Override
            public void vrun() {
                try{
                    VLog.i(TAG, "uploadDeviceFw device:" + device.toString());
                    UpdateInfo info;
                    boolean isEDog = true;
                    // If the stored main-model record does not call for an update, the edog record
                    // is used instead. isEDog stays true in that case and rules out a partial
                    // update.
                    if(!isDeviceNeedUpdate(device)){
                        info = updateDao.queryByModel(device.eDogModel);
                    } else {
                        info = updateDao.queryByModel(device.model);
                        isEDog = false;
                    }
                    
                    // With no stored record, the check is reported finished and nothing is
                    // uploaded.
                    if(info == null){
                        notifyMessage(GlobalMsgID.UPDATE_CHECK_STATE_FINISH, true);
                        return;
                    }

                    /**判断该行车仪是否需要差量升级*/
                    boolean isPartUp=false;
                    File file = null;
                    if(!isEDog) {
                        isPartUp=judgeDevUpPart(device,info);
                        VLog.i(TAG,  "isPartUp:" + isPartUp);

                    }
                    // localFilePath is reset to the default location before the full package
                    // check.
                    info.localFilePath = StorageMgr.CACHE_PATH_TEMP + info.fileName;
                    if(isEDog||!isPartUp) {
                        file = new File(info.localFilePath);
                        if (!file.exists() || !isUpdateFwCorrect(info, 1)) {
                            if (listener != null) {
                                listener.onUpError(null);
                            }
                            return;
                        }
                    } else if(isPartUp){
                        file = new File(info.localPartFilePath);
                        if (!file.exists() || !isUpdateFwCorrect(info, 2)) {
                            if (listener != null) {
                                listener.onUpError(null);
                            }
                            return;
                        }
                    }

                    /**通知行车仪更新*/
                    RspMsg uploadMsg=null;
                    // The device is told about the package first, with the partial or full variant
                    // of the command, and retried once on one specific fault code. The upload
                    // starts only when the reply is 0.
                    if(isPartUp) {
                        uploadMsg = AppLib.getInstance().devMgr.sendUpdatePartFileMD5code(device, info);
                        if(uploadMsg.faultNo == 1996488773) {
                            uploadMsg = AppLib.getInstance().devMgr.sendUpdatePartFileMD5code(device, info);
                        }
                    } else {
                        uploadMsg = AppLib.getInstance().devMgr.sendUpdateFileMD5CodeAndUpdateInfo(device,info);
                        if(uploadMsg.faultNo == 1996488773) {
                            uploadMsg = AppLib.getInstance().devMgr.sendUpdateFileMD5CodeAndUpdateInfo(device, info);
                        }
                    }

                    if(uploadMsg.faultNo == 0) {
                        //设备发下载任务之前判断设备路由信息
                        DeviceRouterService.getInstance().getDeviceRouter(device);
                        String uploadUrl = DeviceRouterService.getInstance().deviceRouter.getUploadUrl(device);
                        fwUploader = new HttpFileUploader();
                        VLog.i(TAG, "fwUploader.startUpload uploadUrl:" + OSUtils.getAnonymityLog(uploadUrl,17));
                        // Both flags are cleared right before starting, so an earlier stop or
                        // error does not affect this upload.
                        isStopInterrupt=false;
                        isUpError=false;
                        fwUploader.startUpload(uploadUrl, file, upListener);
                    } else {
                        if (listener != null) {
                            listener.onUpError(null);
                        }
                    }
                } catch (Exception e) {
                    // Exceptions are handed to the UI listener as an upload error.
                    VLog.e(TAG, e);
                    if (listener != null) {
                        listener.onUpError(e);
                    }
                }
            }

            @Override
            protected void onEnd() {
                super.onEnd();
                isUploading = false;
            }
        });
    }

    /**
     * Bridges HttpFileUploader events to the UI listener. Once the file is on the device, it sends
     * the install info for the connected device.
     */
    private UploadProgressListener upListener = new UploadProgressListener() {
        @Override
        public void onStart(long fileSize) {
            VLog.i(TAG, " onStart：fileSize"+fileSize);

            if(listener!=null){
                listener.onStart( fileSize);
            }
        }

        @Override
        public void onUploadSize(long size) {
            VLog.i(TAG, "upListener onUploadSize："+"size"+size);

            if(listener!=null){
                listener.onUploadSize(size);
            }
        }

        @Override
        public void onFinish(String uploadFile) {
            VLog.i(TAG, "onFinish："+"uploadFile"+uploadFile);
            if (isUpError) {
                return;
            }
            //设置升级信息失败时再重试一次
            RspMsg msg = RemoteOptor.synSendCtrlCmd(AppLib.getInstance().devMgr.getCurConnectDev(),AbsApi.DEV_SEND_SET_UPD_INFO, getUpdateInfo());
            // One specific fault code triggers an immediate retry; any other nonzero fault waits
            // five seconds and retries once.
            if( msg.faultNo == 1996488773){
                msg = RemoteOptor.synSendCtrlCmd(AppLib.getInstance().devMgr.getCurConnectDev(),AbsApi.DEV_SEND_SET_UPD_INFO, getUpdateInfo());
            }else if(msg.faultNo != 0) {
                SystemClock.sleep(5000);
                msg = RemoteOptor.synSendCtrlCmd(AppLib.getInstance().devMgr.getCurConnectDev(),AbsApi.DEV_SEND_SET_UPD_INFO, getUpdateInfo());
            }
            if(msg.faultNo == 0){
                // With auto-download on, the connected device's in-memory version is set to the
                // package version, so later isLower checks treat it as current.
                if(AppLib.getInstance().devMgr.getCurConnectDev().isAutoDownFileOnBgRun){
                    //记录升级包的版本
                    AppLib.getInstance().devMgr.getCurConnectDev().version = getUpdateInfo().version;
                }
                if(listener!=null){
                    listener.onFinish(uploadFile);
                }
                
            }else{
                if(listener!=null){
                    listener.onUpError(null);
                }
            }

        }

        @Override
        public void onUpError(Exception e) {
            VLog.e(TAG, "onUpError"+e);
            // Marks the upload as failed so a following onFinish sends nothing to the device.
            isUpError = true;
            if(listener!=null){
                listener.onUpError(e);
            }
            
        }

        @Override
        public boolean isInterrupt() {
            return isStopInterrupt;
        }
    };

    @Override
    public void checkDeviceUpdate(final Device device) {
        VLog.i(TAG, "checkDeviceUpdates");
        // Skipped while the update screen is open. Otherwise the pending list is rebuilt before
        // the device's update status is set.
        if(isOnUpdateActivity){
            return;
        }
        forceRefreshUpdateInfo();
        checkUpdate(device);
    }

    @Override
    public void connected(final Device device) {
        VLog.i(TAG, "connected start");
        // Same refresh and status step as checkDeviceUpdate, skipped under the same condition.
        if(!isOnUpdateActivity){
            forceRefreshUpdateInfo();
            checkUpdate(device);
        }
        VLog.i(TAG, "connected end");
    }

    /**
     * No action on disconnect; pending updates and stored records stay as they were.
     */
    @Override
    public void disconnected(Device device) {

    }



    /**
     * #desc# 根据设备当前是否可更新设置其更新状态
     */
    public void checkUpdate(Device dev) {
        // updateStatus becomes 1 when checkDeviceNowUpdate passes, and -1 otherwise.
        if(checkDeviceNowUpdate(dev)) {
            dev.updateStatus = 1;
        } else {
            dev.updateStatus = -1;
        }
    }
    
    /**
    * #desc# 升级描述文件下载路径
    */
    private Set<String> getUpdateDesFileUrl(List<Device> devList){
        // The device list is not read; the set always holds just UpdateContast.UPDATE_VER_URL.
        Set<String> desUrlList = new HashSet<String>();
        desUrlList.add(UpdateContast.UPDATE_VER_URL);
        return desUrlList;
    }

    //准备下载的文件列表，参数表示是否需要重新下载
    public List<FileLoadInfo> getNeedDownFiles(boolean isRedown){
        // For each pending entry, type 3 adds the partial then the full package, type 2 only the
        // partial, and type 1 only the full. isRedown true keeps already-downloaded files in the
        // list.
        List<FileLoadInfo> needDownloadInfos=new ArrayList<>();
        List<UpdateInfo> tmpUpInfoList=new ArrayList<>();
        tmpUpInfoList.addAll(allNeedDownInfos);
        for(UpdateInfo tmpInfo:tmpUpInfoList){
            int updateType = judgeDeviceUpgradeType(tmpInfo);
            if(updateType == 3){
                addLoadInfos(needDownloadInfos,tmpInfo,2,isRedown);
                addLoadInfos(needDownloadInfos,tmpInfo,1,isRedown);
            }else if(updateType == 2){
                addLoadInfos(needDownloadInfos,tmpInfo,2,isRedown);
            }else if(updateType == 1){
                addLoadInfos(needDownloadInfos,tmpInfo,1,isRedown);
            }
        }
        return needDownloadInfos;
    }

    private void addLoadInfos(List<FileLoadInfo> needDownloadInfos, UpdateInfo info, int type, boolean isRedown) {
        FileLoadInfo updateLoadInfo = new FileLoadInfo();
        if(type == 2){
            updateLoadInfo.fileSize = info.partFileSize;
            updateLoadInfo.loadSize = info.curPartDownloadSize;
            updateLoadInfo.localPath = info.localPartFilePath;
            updateLoadInfo.remotePath = info.downPartLoadUrl;

            // An entry is skipped only when its local file exists, its downloaded flag is set and
            // no redownload was asked. Any type other than 1 or 2 adds nothing.
            if(info.localPartFilePath != null &&new File(info.localPartFilePath).exists() &&info.isPartDownload&&!isRedown){
                return;
            }
            needDownloadInfos.add(updateLoadInfo);
        }else if(type == 1){
            updateLoadInfo.fileSize = info.fileSize;
            updateLoadInfo.loadSize = info.curDownloadSize;
            updateLoadInfo.localPath = info.localFilePath;
            updateLoadInfo.remotePath = info.downloadUrl;

            if(info.localFilePath != null && new File(info.localFilePath).exists() && info.isDownload&&!isRedown){
                return;
            }
            needDownloadInfos.add(updateLoadInfo);
        }
    }

    @Override
    public boolean msgArrival(int msgId, Object data) {
        // Returns false for every message.
        switch (msgId) {
            case GlobalMsgID.DEVICE_EDOG_STATUS_CHANGE:
                forceRefreshUpdateInfo();
                break;
            case GlobalMsgID.PHONE_INTERNET_CONNECTED:
                if(!isOnUpdateActivity) {
                    isConnectInternetCheck=true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /*
    *  #desc# 判断设备（包括关联的设备）是否需要提示升级
    * */
    public boolean isDeviceNedForUpdateTip(Device connectDev) {
        //非关联设备单独处理
        if (connectDev != null && !connectDev.isAssociated() && connectDev.isNeedForceUpdate()
                && isOnlyDevNedUpdate(connectDev)) {
            // A device outside any association needs both the forced-update flag and a pending
            // main-model package.
            return true;
        }

        //n+1的单独处理
        if(connectDev!=null&&connectDev.isAssociaParentSelf()
                &&((connectDev.isNeedForceUpdate()&&isOnlyDevNedUpdate(connectDev))||
                (connectDev.getSlaveDev().isNeedForceUpdate()&&isOnlyDevNedUpdate(connectDev.getSlaveDev())))){
            // On the parent side of an association, the tip shows when this device or its slave
            // device both needs a forced update and has a pending main-model package.
            return true;
        }
        if(connectDev!=null&&connectDev.isAssociaChildSelf()
                &&((connectDev.isNeedForceUpdate()&&isOnlyDevNedUpdate(connectDev)))){
            // A child-side device is judged only on its own forced-update need and pending
            // package.
            return true;
        }
        return false;
    }

    /**
     * @des 从全部更新信息获取当前需要更新的信息
     **/
    public UpdateInfo getUpdateInfo(){
        UpdateInfo updateInfo;
        // Prefers the pending entry for the connected device's model, which is null when none
        // matches, then the stored record for that model.
        if(!AppLib.getInstance().updateMgr.allNeedDownInfos.isEmpty()){
            updateInfo = AppLib.getInstance().updateMgr.getDevUpdateInfo(AppLib.getInstance().devMgr.getCurConnectDev());
        }else if(!StringUtils.isEmpty(AppLib.getInstance().devMgr.getCurConnectDev().model)){
            updateInfo = AppLib.getInstance().updateMgr.updateDao.queryByModel(AppLib.getInstance().devMgr.getCurConnectDev().model);
        }else {
            updateInfo=null;
        }

        // A missing record, or one older than the device, yields a new record with the cached
        // description and install time and the device's own version. For example, a 1.0 record on
        // a device at 1.2 returns version 1.2. An equal version is returned as is, and null is
        // never returned.
        if(updateInfo==null||isLower(updateInfo.version,AppLib.getInstance().devMgr.getCurConnectDev().version)){
            updateInfo = new UpdateInfo();
            updateInfo.des = !StringUtils.isEmpty(des)?des:null;
            updateInfo.bigUpdateTime = bigUpdateTime;
            updateInfo.version = AppLib.getInstance().devMgr.getCurConnectDev().version;
        }
        return updateInfo;
    }
}
