/*
 * Turns device replies and pushed mail into VImage and VVideo records and hands them to the
 * download manager or DAOs of LocalResService. Remote listings build up in the shared pendingFiles
 * list: a front-camera query reply clears it and a rear reply appends to it. The front reply must
 * therefore arrive first for both replies to end up together. Event mail is split by camera, with
 * rear-camera files tied to the first associated device when the device is hard-associated. Delete
 * mail removes the named files and broadcasts the change.
 */
package com.bririrex.app.sdk.bz.albummgr.handler;

import android.text.TextUtils;

import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.GlobalMsgID;
import com.bririrex.app.sdk.api.AbsApi;
import com.bririrex.app.sdk.bz.albummgr.mode.VAlbum;
import com.bririrex.app.sdk.bz.albummgr.mode.VBaseFile;
import com.bririrex.app.sdk.bz.albummgr.mode.VImage;
import com.bririrex.app.sdk.bz.albummgr.mode.VVideo;
import com.bririrex.app.sdk.bz.albummgr.service.LocalResService;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.contast.VerConstant;
import com.bririrex.app.sdk.transport.model.JsonRspMsg;
import com.bririrex.app.sdk.transport.model.RspMsg;
import com.bririrex.app.sdk.transport.model.SendMsg;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.VRunnable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResMsgHandlerHelper {
    private static final String TAG = "ResMsgHandlerHelper";
    /**
     * Shared across calls to handlerRemoteResListQuery and passed as-is to updateFiles. It is
     * cleared only when a front-camera query reply arrives.
     */
    List<VBaseFile> pendingFiles = new ArrayList<>();
    /**本地资源管理局*/
    private LocalResService resMgr;

    public ResMsgHandlerHelper(ResMsgHandler handler, LocalResService resMgr) {
        this.resMgr = resMgr;
    }

    /**
     * sendMsg.paramObj must be a List of VBaseFile. The result is a JSON object whose file array
     * holds each getName in list order; for example, files a.jpg and b.mp4 give a two-element
     * array in that order.
     */
    public String getResEventDelDetail(SendMsg sendMsg) {
        JSONObject json = new JSONObject();
        try {
            List<VBaseFile> files = (List<VBaseFile>)sendMsg.paramObj;
            JSONArray array = new JSONArray();
            // The array is attached before it is filled. The JSON object holds the array itself,
            // so names added afterwards still appear in the output.
            json.put("file", array);
            for(VBaseFile file : files) {
                array.put(file.getName());
            }
        } catch (JSONException e) {
            VLog.e(TAG, "", e);
        }
        return json.toString();
    }

    public void handlerRemoteResListQuery(RspMsg rspMsg, AbsApi api) {
        // Replies that are not JSON are dropped without touching pendingFiles.
        if(!(rspMsg instanceof JsonRspMsg)) {
            return;
        }
        // Matched by cmdName, so only the front query resets the list. A rear reply adds to what
        // the front reply collected.
        if(api.cmdName.equals(AbsApi.RES_EVENT_QUERY.cmdName)) {
            this.pendingFiles.clear();
        }
        JSONObject json = ((JsonRspMsg)rspMsg).jsonRstData;
        JSONArray eventArray = json.optJSONArray("event");
        if(eventArray != null) {
            for(int i=0;i<eventArray.length(); i++) {
                JSONObject fileJson = eventArray.optJSONObject(i);
                if(fileJson == null)
                    continue;
                String itemStr;
                VImage image = null;
                // Each event entry may carry an image, a small video and a big video. Missing
                // names read as empty strings and are skipped.
                itemStr = fileJson.optString("imgname");
                if(!StringUtils.isEmpty(itemStr)) {
                    image = new VImage(itemStr, (Device) rspMsg.device);
                    image.setFileSize(fileJson.optLong("imgsize"));
                    this.pendingFiles.add(image);
                }
                itemStr = fileJson.optString("svideoname");
                if(!StringUtils.isEmpty(itemStr)) {
                    VVideo video = new VVideo(itemStr, (Device)rspMsg.device);
                    video.startTime = fileJson.optLong("sstarttime");
                    video.endTime = fileJson.optLong("sendtime");
                    // Duration is end minus start, multiplied by 1000, and is kept only when
                    // positive. Start 100 and end 130 give 30000, while equal or reversed times
                    // leave duration unset.
                    long duration = video.endTime - video.startTime;
                    if(duration > 0) {
                        video.duration = duration*1000;
                    }
                    video.setFileSize(fileJson.optLong("svideosize"));
                    // The small video gets codeRate 2; the big video below gets codeRate 0.
                    video.codeRate = 2;
                    this.pendingFiles.add(video);
                    // The image links to the small video here. A big video in the same entry
                    // overwrites this link.
                    if(image != null) {
                        image.attachVideoUrl = video.getLocalUrl();
                    }
                }
                itemStr = fileJson.optString("bvideoname");
                if(!StringUtils.isEmpty(itemStr)) {
                    VVideo video = new VVideo(itemStr, (Device)rspMsg.device);
                    video.startTime = fileJson.optLong("bstarttime");
                    video.endTime = fileJson.optLong("bendtime");
                    long duration = video.endTime - video.startTime;
                    if(duration > 0) {
                        video.duration = duration*1000;
                    }
                    video.setFileSize(fileJson.optLong("bvideosize"));
                    video.codeRate = 0;
                    this.pendingFiles.add(video);
                    if(image != null) {
                        image.attachVideoUrl = video.getLocalUrl();
                    }
                }
            }
        }

        // Empty means nothing to download across all collected replies. In that case the
        // not-downloaded records of the device's album are deleted, the folders are refreshed and
        // a waiting-file change is broadcast. A rear reply with no events still takes the else
        // branch if the front reply had files.
        if(this.pendingFiles.isEmpty()) {
            VLog.v(TAG, "deleteNoneDownload");
            long albumsId = VAlbum.getIdByDevice((Device) rspMsg.device);
            resMgr.imageDao.deleteNoneDownload(albumsId);
            resMgr.videoDao.deleteNoneDownload(albumsId);
            resMgr.photosModeHandler.updateFolderList();
            resMgr.notifyMessage(GlobalMsgID.RESOURCE_WAIT_DOWNLOAD_FILE_CHANGE,rspMsg.device);
        } else
            resMgr.downMgr.updateFiles((Device) rspMsg.device, this.pendingFiles, true, false);
    }

    /**
     * Builds the files of one event mail and queues them all for background download under the
     * front device.
     */
    public void mailHandleEventOccured(Device device, JSONObject msg) {
        if(!TextUtils.isEmpty(msg.toString()))
            VLog.i(TAG, msg.toString());

        List<VBaseFile> resList = new ArrayList<>();
        // Rear-camera files go to the first associated device only when the device is
        // hard-associated and that list is non-empty. Otherwise every file stays on the front
        // device.
        boolean isSupprotMutiCam = device.isAssociateByHard();
        Device backDev = null;
        Device frontDev = device;
        if(isSupprotMutiCam && device.associationdevList != null && !device.associationdevList.isEmpty())
            backDev = device.associationdevList.get(0);

        VImage image = null;
        //图片
        String fileName = msg.optString("bvideoname");
        String imgName = msg.optString("imgname");
        Device tempDev = frontDev;
        if(VBaseFile.isRearCamFile(imgName) && backDev != null) {
            tempDev = backDev;
        }
        // An image is made only when the mail has no bvideoname, so an event that includes a big
        // video yields videos only.
        if(StringUtils.isEmpty(fileName) && !StringUtils.isEmpty(imgName)) {
            image = new VImage(imgName, tempDev);
            if(VerConstant.isSupportPostCam(device)) {//后台下载前后文件
                image.setIsAssociateFile(true);
            }
            // The album id comes from the device each file was assigned to, so rear files land in
            // the rear device's album.
            image.setAlbumsId(VAlbum.getIdByDevice(tempDev));
            image.setFileSize(msg.optLong("imgsize"));
            resList.add(image);
        }

        //前摄视频
        fileName = msg.optString("svideoname");
        // tempDev is reset before each check, so a rear file only moves that file to the rear
        // device.
        tempDev = frontDev;
        if(VBaseFile.isRearCamFile(fileName) && backDev != null) {
            tempDev = backDev;
        }
        if(!StringUtils.isEmpty(fileName)) {
            VVideo video = new VVideo(fileName, tempDev);
            if(VerConstant.isSupportPostCam(device)) {//后台下载前后文件
                video.setIsAssociateFile(true);
            }
            video.startTime = msg.optLong("sstarttime");
            video.endTime = msg.optLong("sendtime");
            video.setAlbumsId(VAlbum.getIdByDevice(tempDev));
            long duration = video.endTime - video.startTime;
            if(duration > 0) {
                video.duration = duration*1000;
            }
            video.setFileSize(msg.optLong("svideosize"));
            video.codeRate = 2;
            resList.add(video);
            if(image != null)//图片对应的视频
                image.attachVideoUrl = video.getLocalUrl();
        }
        //后摄视频
        fileName = msg.optString("bvideoname");
        tempDev = frontDev;
        if(VBaseFile.isRearCamFile(fileName) && backDev != null) {
            tempDev = backDev;
        }
        if(!StringUtils.isEmpty(fileName)) {
            VVideo video = new VVideo(fileName, tempDev);
            if(VerConstant.isSupportPostCam(device)) {//后台下载前后文件
                video.setIsAssociateFile(true);
            }
            video.startTime = msg.optLong("bstarttime");
            video.endTime = msg.optLong("bendtime");
            video.setAlbumsId(VAlbum.getIdByDevice(tempDev));
            long duration = video.endTime - video.startTime;
            if(duration > 0) {
                video.duration = duration*1000;
            }
            video.setFileSize(msg.optLong("bvideosize"));
            video.codeRate = 0;
            resList.add(video);
            if(image != null)//图片对应的视频，app显示用
                image.attachVideoUrl = video.getLocalUrl();
        }

        //后台下载文件
        resMgr.downMgr.updateFiles(frontDev, resList, true,true);
    }

    /**停车监控事件推送*/
    public void mailHandleParkingEvent(final Device device, final JSONObject msg) {
        // The mail is read inside a VRunnable that is started here. Only the image is handled, and
        // it always stays on the given device with no rear-camera split.
        new VRunnable("mailHandleParkingEvent") {
            @Override
            public void vrun() {
                if(!TextUtils.isEmpty(msg.toString()))
                    VLog.i(TAG, msg.toString());

                VImage image = null;
                //图片
                String fileName = msg.optString("bvideoname");
                String imgName = msg.optString("imgname");
                // Same rule as event mail: an image is built only when bvideoname is empty and
                // imgname is not.
                if(StringUtils.isEmpty(fileName) && !StringUtils.isEmpty(imgName)) {
                    image = new VImage(imgName, device);
                    if(VerConstant.isSupportPostCam(device)) {//后台下载前后文件
                        image.setIsAssociateFile(true);
                    }
                    image.setAlbumsId(VAlbum.getIdByDevice(device));
                    image.setFileSize(msg.optLong("imgsize"));
                }
                //立即下载
                AppLib.getInstance().localResMgr.downMgr.getDeviceDownloadMgr(device).handler.downloadImage(image);
            }
        }.start();
    }

    /**事件被删除*/
    public void mailHandleEventOverdue(Device device, JSONObject msg) {
        // The collected files are both removed from the download manager and sent in the change
        // notice.
        ArrayList<VBaseFile> resList = new ArrayList<VBaseFile>();

        try {
            String fileName = "";
            JSONArray array = msg.optJSONArray("file");
            boolean isSupprotMutiCam = device.isAssociateByHard();
            Device backDev = null;
            if(isSupprotMutiCam && device.associationdevList != null && !device.associationdevList.isEmpty()) {
                backDev = device.associationdevList.get(0);
            }
            Device tempDev = device;
            // tempDev is reset for each name, so one rear file does not move the names after it.
            for(int i = 0;i < array.length();i++) {
                fileName = array.getString(i);
                tempDev = device;
                if(VBaseFile.isRearCamFile(fileName) && backDev != null) {
                    tempDev = backDev;
                }
                // The extension check ignores case: a.jpg and A.JPG both become images, and any
                // other name becomes a video.
                if(fileName.toUpperCase().endsWith(".JPG")) {
                    VImage temp = new VImage(fileName, tempDev);
                    resList.add(temp);
                } else {
                    VVideo temp = new VVideo(fileName, tempDev);
                    resList.add(temp);
                }
            }
            // Runs only if the whole array parsed; a JSONException skips the removal.
            resMgr.downMgr.remove(resList);
        } catch (JSONException e) {
            e.printStackTrace();
            VLog.i(TAG, "mailHandleEventOverdue exception: " + msg.toString(), e);
        }
        // Sent even after an exception, carrying whatever files were parsed before it.
        resMgr.notifyMessage(GlobalMsgID.RESOURCE_REMOTE_FILE_CHANGE,resList);
    }
}
