/*
 * Tracks playback data for each connected camera Device: recorded-file lists, the VVideo items
 * built from them, and one lazily created PlaybackMgr for thumbnails, all held in HashMaps keyed
 * by Device. Playback lists are queried from the device with synchronous control commands, and
 * incremental add or delete updates are merged into fresh sorted lists that replace the stored
 * ones. Changes are pushed to listeners registered under integer ids: event 0 carries a list or
 * null, and event 2 carries a playback status. preInit must run first because it creates every
 * map. Device disconnects and association-status messages clear or reset the stored data.
 */
package com.bririrex.app.sdk.bz.livemgr.service;

import android.content.Context;
import android.os.SystemClock;
import android.util.SparseArray;

import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.GlobalMsgID;
import com.bririrex.app.sdk.api.AbsApi;
import com.bririrex.app.sdk.api.RemoteOptor;
import com.bririrex.app.sdk.bz.albummgr.mode.VAlbum;
import com.bririrex.app.sdk.bz.albummgr.mode.VBaseFile;
import com.bririrex.app.sdk.bz.albummgr.mode.VVideo;
import com.bririrex.app.sdk.bz.ddsport.service.SportUtils;
import com.bririrex.app.sdk.bz.devmgr.IDeviceStateListener;
import com.bririrex.app.sdk.bz.devmgr.handler.FeatureSupportChecker;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.bz.devmgr.model.DeviceCap;
import com.bririrex.app.sdk.bz.livemgr.IResolutionRatioListenner;
import com.bririrex.app.sdk.bz.livemgr.mode.DevFileInfo;
import com.bririrex.app.sdk.bz.livemgr.mode.PlaybackFileInfo;
import com.bririrex.app.sdk.bz.phone.bs.StorageMgr;
import com.bririrex.app.sdk.framework.AbsService;
import com.bririrex.app.sdk.framework.IMsgObserver;
import com.bririrex.app.sdk.transport.model.RspMsg;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.VLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实时视频服务
 */
public class LiveVideoService extends AbsService implements IDeviceStateListener, IMsgObserver {
    public final static int    LOCK_VIDEO_NUM_LIMIT   = 10;
    private final static String TAG                    = "LiveVideoService";

    public static final int    DEVICE_ID_PLAYBACK_VIDEO_FRAGMENT = 3;

    /** 抓拍 */
    public static final int NTK_MODE_CAPTURE = 0;
    /** 录像 */
    public static final int NTK_MODE_MOVIE   = 1;
    /** 回放 */
    public static final int NTK_MODE_PLAYBACK = 2;

    /** 实时切换 */
    public static final int LIVE_SWITCH_TYPE     = 1;
    /** 回放切换 */
    public static final int PLAYBACK_SWITCH_TYPE = 2;

    /////////////////PlayMode
    public static final int PLAY_MODE_NONE     = 0;
    /**
     * playbaclLiveSwitch sets this field. A successful PLAYBACK_SWITCH_TYPE gives
     * PLAY_MODE_PLAYBACK, and any other successful switch type gives PLAY_MODE_LIVE.
     */
    public static final int PLAY_MODE_LIVE     = 1;
    public static final int PLAY_MODE_PLAYBACK = 2;

    /**
     * Keyed by a caller-chosen id, so registering twice under one id replaces the earlier
     * listener.
     */
    SparseArray<ILiveStateListener>  liveStateListeners;
    List<IResolutionRatioListenner> resolutionRatioListeners;

    /**
     * Lists stored here have been sorted by setDevVideoFiles, and each store also rebuilds the
     * matching playbackVideoList entry.
     */
    private HashMap<Device, List<DevFileInfo>> devVideoFileLists;
    /**
     * updatePlaybackList replaces each list with a new sorted one rather than editing it, so a
     * reference taken earlier can go stale.
     */
    private HashMap<Device, List<PlaybackFileInfo>> playbackFileLists;


    /**
     * A device's manager is created on first use by getDevPlaybackMgr, and cleanThumb(null, ...)
     * drops every manager.
     */
    private HashMap<Device, PlaybackMgr> playbackMgrs;
    /**
     * Holds VVideo items built from devVideoFileLists by setPlaybackVideo, newest first.
     */
    private HashMap<Device, List<? extends VBaseFile>> playbackVideoList;

    public List<VVideo> videoLocklist;

    private int playMode = PLAY_MODE_NONE;

    public String[] imageUrls;

    /** 查询回放列表次数，用于限制查询失败后的重试次数 */
    public int queryPlaybackListCount;

    /** 回放缩略图缓存文件夹 */
    private String PLAYBACK_THUMB_FOLDER;

    /**
     * The constructor creates no collections, so every map field stays null until preInit runs.
     */
    public LiveVideoService(Context context) {
        super(context);
    }

    /**
     * Creates all containers and subscribes this object as a message observer. msgArrival acts
     * only on the association connect-status message.
     */
    @Override
    public void preInit() {
        liveStateListeners = new SparseArray<ILiveStateListener>();
        resolutionRatioListeners = new ArrayList<IResolutionRatioListenner>();
        playbackFileLists = new HashMap<Device, List<PlaybackFileInfo>>();
        devVideoFileLists = new HashMap<Device, List<DevFileInfo>>();
        playbackVideoList = new HashMap<Device, List<? extends VBaseFile>>();
        videoLocklist = new ArrayList<VVideo>();
        playbackMgrs = new HashMap<Device, PlaybackMgr>();
        AppLib.getInstance().localResMgr.register(GlobalMsgID.RESOURCE_REMOTE_DELETE_SUCCESS, 1000, this);
        AppLib.getInstance().devMgr.register(GlobalMsgID.DEVICE_ASSOCIATION_DEV_CONNECT_STATUS_CHANGE, this);
    }

    @Override
    public void init() {
        // Subscribes to the connected and disconnected callbacks implemented below.
        AppLib.getInstance().devMgr.registerDeviceStateListener(this);
    }

    @Override
    public void initData() {
        PlaybackMgr.clearInexistentDeviceFolder(AppLib.getInstance().devMgr.getDevs());
    }

    /**
     * Matches on name equality, not identity, with a linear scan of videoLocklist.
     */
    public boolean isVideoLocked(VVideo vVideo) {
        for (VVideo vVideoTemp : videoLocklist) {
            if (vVideoTemp.getName().equals(vVideo.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only a zero faultNo copies the new frame rate and stream type into the device's local
     * capacity. Other fields of cap are never copied.
     */
    public RspMsg setDeviceCapacity(Device device, DeviceCap cap) {
        RspMsg rspMsg = RemoteOptor.synSendCtrlCmd(device, AbsApi.LIVE_VIDEO_CAP_SET, cap);
        if(rspMsg.faultNo == 0) {
            device.capacity.curFrameRate = cap.curFrameRate;
            device.capacity.curStreamType = cap.curStreamType;
        }
        return rspMsg;
    }


    /////////////////////////Playback start//////////////////////////////////
    public void queryPlaybackList(Device device) {
      // A first attempt, not a retry, so the retry counter is reset.
      queryPlaybackList(device, false);
    }

    /**
     * Synchronized and reentrant. The retry path calls itself after sleeping, so the lock is held
     * across every wait.
     */
    public synchronized void queryPlaybackList(Device device, boolean isRetry) {
      // Trace: the first call sets 0 and each failure retries with the count raised by one. A
      // failure at count 6 still retries with 7, and a failure at 7 disconnects, so there are 8
      // attempts in all about 3 s apart.
      if (!isRetry) {
        queryPlaybackListCount = 0;
      } else {
        queryPlaybackListCount++;
      }
      RspMsg rspMsg;
      // Refreshed on every call, before the early return below can skip the query.
      device.capacity.isSupportThumb = FeatureSupportChecker.isSupportThumb(device);
      // With devApiType 1 and recording started, nothing is queried, cleared or notified.
      if (device.devApiType == 1
          && device.recordInfo.isStarted) {
        return;
      }
      // Post-cam devices get a single query, and the existing lists are not cleared first.
      if (device.isPostCamDev()) {
        rspMsg = RemoteOptor.synSendCtrlCmd(device, AbsApi.PLAYBACK_FILE_LIST_QUERY_POST_CAM, null);

      } else {
        // The lists are emptied in place before the query so that file entries received during the
        // query start from an empty list.
        AppLib.getInstance().liveMgr.getDevPlaybackList(device).clear();
        AppLib.getInstance().liveMgr.getDevVideoFiles(device).clear();
        // The mode query's response is discarded; success is judged only by the query that
        // follows.
        RemoteOptor.synSendCtrlCmd(device, AbsApi.PLAYBACK_FILE_LIST_QUERY_MODE, null);

        // Non-paged: only the first command's fault decides success, and the second command's
        // result is ignored.
        if (!device.pageStatus) {
          rspMsg = RemoteOptor.synSendCtrlCmd(device, AbsApi.PLAYBACK_FILE_LIST_QUERY, null);
          RemoteOptor.synSendCtrlCmd(device, AbsApi.PLAYBACK_FILE_LIST_QUERY_POST_CAM, null);

        } else {
          // 分页查询，每页512个文件
          int totalCount = device.pageTotalCount;
          // Always one page more than the integer quotient. For example, 600 files gives 2 pages
          // (1–512 and 513–1024), 1024 gives 3, and 0 gives 1.
          int pageCount = (totalCount / 512) + 1;
          Map<String, Integer> map;
          rspMsg = null;
          for (int i = 0; i < pageCount; i++) {
            map = new HashMap<String, Integer>();
            map.put("startnum", 512 * i + 1);
            map.put("endnum", 512 * (i + 1));
            // rspMsg is overwritten on each page, so only the last page's fault is checked below.
            // The rear-camera page results are ignored.
            rspMsg = RemoteOptor.synSendCtrlCmd(device, AbsApi.PLAYBACK_FILE_PAGE_LIST_QUERY, map);
            RemoteOptor.synSendCtrlCmd(device, AbsApi.PLAYBACK_FILE_PAGE_LIST_QUERY_REAR, map);
          }
        }
      }

      if (rspMsg.faultNo == 0) {
        if (device.equals(device.getCurOprDev())) {
          // Listeners are told only when this device is the one currently operated on.
          notifyPlaybackListChanged(0, getDevPlaybackList(device));
        }
      } else {
        // 查询失败, 间隔3s 重新查询, 超过次数则断开设备
        if (device.devApiType != 2) {
          if (queryPlaybackListCount <= 6) {
            SystemClock.sleep(3000);
            queryPlaybackList(device, true);
          } else {
            // Reached once the retry budget above is spent.
            AppLib.getInstance().devMgr.deviceDisconnected(device);
          }
        }
      }
    }

    /**
     * Works on a copy of the stored list, matching entries by their exact start and end pair. The
     * result goes back through setDevVideoFiles, which re-sorts it and rebuilds the VVideo list. A
     * delete that finds no match still stores the copy.
     */
    public synchronized void updateDevVideoFileList(Device device, DevFileInfo devFileInfo, boolean isDelete) {

        List<DevFileInfo> pfileList = new ArrayList<DevFileInfo>();
        pfileList.addAll(getDevVideoFiles(device));

        if (isDelete) {
            for (DevFileInfo fileInfo : pfileList) {
                if (fileInfo.startTime == devFileInfo.startTime && fileInfo.endTime == devFileInfo.endTime) {
                    // The break is required: a for-each loop that kept iterating after a removal
                    // would throw ConcurrentModificationException.
                    pfileList.remove(fileInfo);
                    break;
                }
            }
        } else {
            for (DevFileInfo fileInfo : pfileList) {
                if (fileInfo.startTime == devFileInfo.startTime && fileInfo.endTime == devFileInfo.endTime) {
                    VLog.v(TAG, "devFileInfo exits, return. fileInfo = " + devFileInfo);
                    return;
                }
            }
            int oldListSize = pfileList.size();
            // Inserts after the last entry with an earlier start. Example: starts [10,20,30] with
            // a new start of 25 skips 30, finds 20 at index 1, and inserts at 2 to give
            // [10,20,25,30].
            for (int i = pfileList.size() - 1; i >= 0; i--) {// 降序
                if (pfileList.get(i).startTime < devFileInfo.startTime) {
                    pfileList.add(i + 1, devFileInfo);
                    break;
                }
            }
            // An unchanged size means no earlier start was found, including when the list is
            // empty, so the entry goes to the front.
            if (oldListSize == pfileList.size()) {
                pfileList.add(0, devFileInfo);
            }
        }
        setDevVideoFiles(device, pfileList);
    }


    public synchronized void updatePlaybackList(Device device, PlaybackFileInfo fileInfo) {
        List<PlaybackFileInfo> plist = new ArrayList<PlaybackFileInfo>();
        plist.add(fileInfo);
        updatePlaybackList(device, plist);
    }

    /**
     * 设置播放列表
     *
     * @param pfList
     */
    private synchronized void updatePlaybackList(Device device, List<PlaybackFileInfo> pfList) {
        VLog.v(TAG, "updatePlaybackList pfList = " + pfList);
        // Null or empty input is a no-op, with no notification and no store.
        if (pfList == null || pfList.isEmpty()) {
            return;
        }

        // Builds a separate list of clones of the stored entries, so the stored list is only
        // swapped out at the end.
        List<PlaybackFileInfo> newpfileList = new ArrayList<PlaybackFileInfo>(
                getDevPlaybackList(device).size());
        // 克隆
        for (PlaybackFileInfo pfile : getDevPlaybackList(device)) {
            newpfileList.add((PlaybackFileInfo) pfile.clone());
        }

        for (PlaybackFileInfo fileInfo : pfList) {
            long newFileStartTime = fileInfo.startTime;
            long newFileEndTime = fileInfo.endTime;

            // Only the first stored range that fully contains the deleted range is touched, and
            // deletions spanning two entries are ignored. An exact match removes the entry.
            // Otherwise delPartFile's result is appended if its start is before its end, e.g.
            // deleting 200–300 from 100–500.
            if (fileInfo.isDelete) {// 删除该部时间段文件
                for (PlaybackFileInfo oldFileInfo : newpfileList) {
                    if (newFileStartTime >= oldFileInfo.startTime
                            && newFileEndTime <= oldFileInfo.endTime) {
                        if (newFileStartTime == oldFileInfo.startTime
                                && newFileEndTime == oldFileInfo.endTime) {
                            newpfileList.remove(oldFileInfo);
                            // Breaking right after the removal keeps the for-each loop from
                            // running on a modified list.
                            break;
                        }

                        PlaybackFileInfo file = oldFileInfo.delPartFile(fileInfo);
                        if (file != null && file.startTime < file.endTime) {
                            newpfileList.add(file);
                        }
                        break;
                    }
                }
            } else {// 新增
                // Duplicates are detected with PlaybackFileInfo.equals, and only unseen entries
                // are added.
                int index = newpfileList.indexOf(fileInfo);
                VLog.v(TAG, "newpfileList.indexOf(fileInfo) = " + index);
                if (index == -1) {
                    newpfileList.add(fileInfo);
                }
            }
        }

        // Listeners receive the same list object that is then stored, already sorted by the
        // natural order.
        Collections.sort(newpfileList);
        if (device.equals(device.getCurOprDev())) {
            notifyPlaybackListChanged(0, newpfileList);
        }
        setDevPlaybackList(device, newpfileList);
    }

    /**
     * unknown statuses are dropped. Other statuses go out as event 2.
     */
    public void updatePlaybackStatus(ILiveStateListener.PLAYBACK_STATUS status) {
        if (status == ILiveStateListener.PLAYBACK_STATUS.unknown) {
            return;
        }
        notifyPlaybackListChanged(2, status);
    }
    ////////////////////playback end/////////////////////////


    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public int getPlayMode() {
        return playMode;
    }

    public boolean isPlaybackMode() {
        return playMode == PLAY_MODE_PLAYBACK;
    }

    /**
     * 实时视频切换
     *
     * @param curLiveMode  切换的类型，{@link #LIVE_SWITCH_TYPE}，{@link #PLAYBACK_SWITCH_TYPE}
     * @param playTime     回放时间
     * @return 是否进行鉴权
     */
    public boolean playbaclLiveSwitch (Device device, int curLiveMode, String playTime) {
        RspMsg rspMsg;
        // This payload is used only for PLAYBACK_LIVE_SWITCH. A switch type other than 1 or 2
        // sends it empty.
        JSONObject mJsonObject = new JSONObject();
        try {
            if (curLiveMode == LIVE_SWITCH_TYPE) {
                // Live mode sets the manager's play time to Long.MAX_VALUE, and a null playTime is
                // sent as an empty string.
                getDevPlaybackMgr(device).setCurrentPlayTime(Long.MAX_VALUE);
                mJsonObject.put("switch", "live");
                if (playTime == null) {
                    mJsonObject.put("playtime", "");
                } else {
                    mJsonObject.put("playtime", playTime);
                }

            } else if (curLiveMode == PLAYBACK_SWITCH_TYPE) {
                try {
                    // A null or non-numeric playTime falls back to Long.MAX_VALUE, but the raw
                    // string is still sent. org.json drops a key that is put with a null value.
                    getDevPlaybackMgr(device).setCurrentPlayTime(Long.parseLong(playTime));
                } catch (Exception e) {
                    getDevPlaybackMgr(device).setCurrentPlayTime(Long.MAX_VALUE);
                }
                mJsonObject.put("switch", "playback");
                mJsonObject.put("playtime", playTime);
            }
        } catch (JSONException e) {
            VLog.e(TAG, e);
        }

        // MP4-capable devices switching to playback send DEV_SUPER_DOWNLOAD instead, and the JSON
        // payload goes unused.
        if (device.isSupportMp4() && curLiveMode == PLAYBACK_SWITCH_TYPE) {
            rspMsg = RemoteOptor.synSendCtrlCmd(device, AbsApi.DEV_SUPER_DOWNLOAD, true);
        } else {
            rspMsg = RemoteOptor.synSendCtrlCmd(device, AbsApi.PLAYBACK_LIVE_SWITCH, mJsonObject);
        }
        // The switch is recorded only on success. true means the switch succeeded and
        // isAllowLoginAuth allowed authentication; false covers both a failed switch and a denial.
        if(rspMsg.faultNo == 0){
            device.capacity.curLiveMode = curLiveMode;

            setPlayMode(curLiveMode == PLAYBACK_SWITCH_TYPE? PLAY_MODE_PLAYBACK : PLAY_MODE_LIVE);
            return AppLib.getInstance().devMgr.isAllowLoginAuth(device);
        }

        VLog.e(TAG, "swith to type:" + curLiveMode + " failed.");
        return false;
    }

    /**
     * 通知播放列表发生变化
     *
     * @param evenType 事件类型
     * @param data     事件数据
     */
    public void notifyPlaybackListChanged(int evenType, Object data){
        // Listeners run synchronously on the caller's thread, in ascending key order of the
        // SparseArray.
        VLog.v(TAG, "notifyPlaybackListChanged,eventType:"+evenType);
        for(int i = 0; i < liveStateListeners.size(); i++){
            liveStateListeners.valueAt(i).playbackListUpdate(evenType, data);
        }
    }

    /**
     * A null device clears every device and always notifies. A specific device has its lists
     * emptied, created empty if absent, and listeners are notified only when it is the current
     * operated device.
     */
    public void cleanPlaybackList(Device device) {
        VLog.i(TAG, "cleanPlaybackList");
        if (device == null) {
            for (Map.Entry<Device, List<DevFileInfo>> entry : devVideoFileLists.entrySet()) {
                // Lists are emptied before their entries are removed, so references handed out
                // earlier by the getters also end up empty.
                entry.getValue().clear();
            }
            devVideoFileLists.clear();

            for (Map.Entry<Device, List<PlaybackFileInfo>> entry : playbackFileLists.entrySet()) {
                entry.getValue().clear();
            }
            playbackFileLists.clear();
            for (Map.Entry<Device, List<? extends VBaseFile>> entry : playbackVideoList
                    .entrySet()) {
                entry.getValue().clear();
            }
            playbackVideoList.clear();
            notifyPlaybackListChanged(0, null);
        } else {
            getDevPlaybackList(device).clear();
            getDevVideoFiles(device).clear();
            getPlaybackVideo(device).clear();
            if(device.getCurOprDev().equals(device)){
                notifyPlaybackListChanged(0, null);
            }
        }
    }


    /**
     * With a null device, each manager's failure is logged so the rest still get cleaned. The map
     * is then emptied and managers are recreated on demand. With a specific device the manager is
     * kept and exceptions propagate.
     */
    public void cleanThumb(Device device, boolean retainThumb) {
        if (device == null) {
            for (Map.Entry<Device, PlaybackMgr> entry : playbackMgrs.entrySet()) {
                try {
                    entry.getValue().clearThumb(retainThumb);
                    entry.getValue().stopDownloadThumbTask();
                } catch (Exception e) {
                    VLog.v(TAG, e.toString());
                }
            }
            playbackMgrs.clear();
        } else {
            getDevPlaybackMgr(device).clearThumb(retainThumb);
            getDevPlaybackMgr(device).stopDownloadThumbTask();
        }
    }

    /**
     * A null device restarts tasks for existing managers only, each with its own key. A specific
     * device also starts tasks for its connected associated devices, creating managers as needed.
     */
    public void starDownloadThumbTask(Device device) {
        if (device == null) {
            for (Map.Entry<Device, PlaybackMgr> entry : playbackMgrs.entrySet()) {
                entry.getValue().startDownloadThumbTask(entry.getKey());
            }
        } else {
            getDevPlaybackMgr(device).startDownloadThumbTask(device);
            for (Device associationdev : device.associationdevList) {
                if (associationdev.isConnected) {
                    getDevPlaybackMgr(associationdev).startDownloadThumbTask(associationdev);
                }
            }
        }
    }

    /**
     * Replaces any listener already held under the same id.
     */
    public void registeLiveListener(int deviceid, ILiveStateListener liveStateListener){
        liveStateListeners.put(deviceid, liveStateListener);
    }

    public void unRegisteLiveListener(int deviceid){
        liveStateListeners.remove(deviceid);
    }

    //IDeviceStateListener
    @Override
    public void disconnected(Device device) {
        // Any single disconnect wipes lists and thumbnails for every device, with retainThumb
        // false.
        cleanPlaybackList(null);
        cleanThumb(null,false);
    }

    @Override
    public void connected(Device device) {
        // Long.MAX_VALUE is the same play time that live switching sets.
        getDevPlaybackMgr(device).setCurrentPlayTime(Long.MAX_VALUE);
    }
    
    /**
     * Handles only association status changes. Disconnected associated devices lose their lists
     * and thumbnails, and connected ones get their play time reset. The method returns false on
     * every path.
     */
    @Override
    public boolean msgArrival(int msgID, Object msg) {
        if(msgID == GlobalMsgID.DEVICE_ASSOCIATION_DEV_CONNECT_STATUS_CHANGE) {
            Device dev = (Device)msg;
            if(dev == null) {
                return false;
            }
            for (Device associationdev : dev.associationdevList) {
                if (!associationdev.isConnected) {
                    cleanPlaybackList(associationdev);
                    cleanThumb(associationdev,false);
                } else {
                    getDevPlaybackMgr(associationdev).setCurrentPlayTime(Long.MAX_VALUE);
                }
            }
        }
        
        return false;
    }

    /**
     * Never returns null: a missing entry is created empty and stored, so callers can clear or
     * fill the returned list directly.
     */
    public List<PlaybackFileInfo> getDevPlaybackList(Device device) {
        List<PlaybackFileInfo> pbVideoTmpList = playbackFileLists.get(device);
        if (pbVideoTmpList == null) {
            pbVideoTmpList = new ArrayList<PlaybackFileInfo>();
            playbackFileLists.put(device, pbVideoTmpList);
        }
        return pbVideoTmpList;
    }

    /**
     * Stores the given reference as is, without sorting or copying.
     */
    public void setDevPlaybackList(Device device, List<PlaybackFileInfo> pbVideoTmpList) {
        playbackFileLists.put(device, pbVideoTmpList);
    }

    /**
     * Like getDevPlaybackList, this never returns null, and a missing entry is created and stored.
     */
    public List<DevFileInfo> getDevVideoFiles(Device device) {
        List<DevFileInfo> devVideoFileList = devVideoFileLists.get(device);
        if (devVideoFileList == null) {
            VLog.i(TAG, "getDevVideoFiles dev = " + device + " filelist is null.");
            devVideoFileList = new ArrayList<DevFileInfo>();
            devVideoFileLists.put(device, devVideoFileList);
        }
        return devVideoFileList;
    }

    /**
     * Merges the device's file list with the slave device's list when associated, sorts the
     * result, and walks it from the newest entry. indexStart keeps only the newest indexStart
     * entries: size 10 and indexStart 4 gives start 6 and items 9..6. A value of 0 or one not
     * below the size keeps all entries.
     */
    public Collection<? extends VBaseFile> getDevPlaybackFiles(Device device, int indexStart, boolean isFilter) {
        List<DevFileInfo> devVideoFileList = new ArrayList<DevFileInfo>();
        devVideoFileList.addAll(AppLib.getInstance().liveMgr.getDevVideoFiles(device));
            if (device.isAssociated()) {
                devVideoFileList.addAll(AppLib.getInstance().liveMgr.getDevVideoFiles(device.getSlaveDev()));
            }
            Collections.sort(devVideoFileList);
        List<VBaseFile> pbVideoTmpList = new ArrayList<VBaseFile>();
        PlaybackMgr pbMgr = AppLib.getInstance().liveMgr.getDevPlaybackMgr(device);
        if(pbMgr != null) {
            // This side effect sets the folder field that getNewFolderFilePath requires, and it
            // happens even when the list turns out empty.
            PLAYBACK_THUMB_FOLDER = pbMgr.PLAYBACK_THUMB_FOLDER;
        }
        
        if(devVideoFileList.isEmpty()) {
            return pbVideoTmpList;
        }
        int start = 0;
        if(indexStart > 0 && devVideoFileList.size() > indexStart){
            start = devVideoFileList.size() - indexStart;
        }
        for (int i = devVideoFileList.size() - 1; i >= start; i--) {
            DevFileInfo devFrontFileInfo = devVideoFileList.get(i);
            // The division result is truncated. Example: start 1000, end 1060 and ratio 2 give 30,
            // stored below as 30000. Entries with a non-positive result are skipped.
            long duration = (long)((devFrontFileInfo.endTime - devFrontFileInfo.startTime)/devFrontFileInfo.compressRaito);
            if (duration <= 0) {
                continue;
            }
            VVideo vbFile = new VVideo(devFrontFileInfo.name, device, true);
            vbFile.startTime = devFrontFileInfo.startTime;
            vbFile.endTime = devFrontFileInfo.endTime;
            vbFile.setRemoteUrl(devFrontFileInfo.s3ThumbUrl);
            vbFile.duration = duration * 1000;
            // On associated devices every item is marked as an associate file. A non-empty
            // s3ThumbUrl also divides the duration back, so 30000 becomes 30.
            if (device.isAssociated()) {
                vbFile.setIsAssociateFile(true);
            }
            if (!StringUtils.isEmpty(devFrontFileInfo.s3ThumbUrl)) {
                vbFile.setIsAssociateFile(true);
                vbFile.duration /= 1000;
            }
            vbFile.setCacheImgUrl(getNewFolderFilePath(device, devFrontFileInfo.name, false));
            String filePath = StorageMgr.getTrunkPath(device, 1) + devFrontFileInfo.name;
            // With filtering on, every entry is kept; a local file marks it downloaded and a DB
            // record replaces it. With filtering off, entries whose DB record is deleted or fully
            // downloaded are dropped.
            if (isFilter) {
                File file = new File(filePath);
                if (file.exists()) {
                    vbFile.setIsDownFinish(true);
                    VVideo vvideoDb = AppLib.getInstance().localResMgr.videoDao.queryByFilePath(filePath);
                    if (vvideoDb != null) {
                        vbFile = vvideoDb;
                    }
                } 
            } else {
                VVideo vvideoDb = AppLib.getInstance().localResMgr.videoDao.queryByFilePath(filePath);
                if (vvideoDb != null) {
                    if (vvideoDb.getIsDeleted()) {
                        continue;
                    }
                    if (vvideoDb.getIsDownFinish()) {
                        continue;
                    }
                    vbFile = vvideoDb;
                }
            }
            
            pbVideoTmpList.add(vbFile);
        }
        return pbVideoTmpList;
    }

    /**
     * Returns null until getDevPlaybackFiles has recorded a thumbnail folder, though that folder
     * is not part of the path. The result is CACHE_PATH_PB + ShortMac + "/" + name + "/" + name +
     * ".jpg".
     */
    public String getNewFolderFilePath(Device dev, String mFileName, boolean isCreat) {
        if(PLAYBACK_THUMB_FOLDER == null){
            return null;
        }
        String name = SportUtils.getVideoNameByName(mFileName);
        String folderStr = "";
        if (dev.isAssociated() && VBaseFile.isRearCamFile(mFileName)){
            // For a rear-camera file on an associated device, the name keeps only the text before
            // the first "_A"; for example, abc_A02 gives abc.
            name = name.split("_A")[0];
            folderStr = StorageMgr.CACHE_PATH_PB + VAlbum.ShortMac(dev) + "/" + name;
        } else {
            folderStr = StorageMgr.CACHE_PATH_PB + VAlbum.ShortMac(dev) + "/" + name;
        }
        if (isCreat) {
            FileUtils.createIfNoExists(folderStr);
        }
        return folderStr + "/" + name + ".jpg";
    }


    /**
     * Sorts the caller's list in place and stores that same object. A null list throws in the log
     * line.
     */
    public void setDevVideoFiles(Device device, List<DevFileInfo> devVideoFiles) {
        VLog.v(TAG, "setDevVideoFiles dev = " + device + ", devVideoFiles = " + devVideoFiles.size());
        Collections.sort(devVideoFiles);
        devVideoFileLists.put(device, devVideoFiles);
        setPlaybackVideo(device, devVideoFiles);
    }

    /**
     * Never returns null; a missing entry is created and stored.
     */
    public List<? extends VBaseFile> getPlaybackVideo(Device device) {
      List<? extends VBaseFile> pbVideoTmpList = playbackVideoList.get(device);
        if (pbVideoTmpList == null) {
            pbVideoTmpList = new ArrayList<VBaseFile>();
            playbackVideoList.put(device, pbVideoTmpList);
        }
        return pbVideoTmpList;
    }

    /**
     * A null or empty input returns early, so the previously built VVideo items stay in place.
     */
    private void setPlaybackVideo(Device device, List<DevFileInfo> devVideoFiles) {
        if (devVideoFiles == null || devVideoFiles.isEmpty()) {
            return;
        }

        List<DevFileInfo> devVideoFileListTmp = new ArrayList<DevFileInfo>();
        devVideoFileListTmp.addAll(devVideoFiles);
        Collections.sort(devVideoFileListTmp);
        String pbThumbFolder = null;
        PlaybackMgr pbMgr = getDevPlaybackMgr(device);
        if(pbMgr != null){
            pbThumbFolder = pbMgr.PLAYBACK_THUMB_FOLDER;
        }
        File file;
        List<VVideo> pbVideoTmpList = new ArrayList<VVideo>();
        // 降序
        for (int i = devVideoFileListTmp.size() - 1; i >= 0; i--) {
            DevFileInfo devFileInfo = devVideoFileListTmp.get(i);
            long duration = (long)((devFileInfo.endTime - devFileInfo.startTime)/devFileInfo.compressRaito);
            if (duration <= 0) {
                continue;
            }
            VVideo vVideo = new VVideo(devFileInfo.name, device, true);
            vVideo.startTime = devFileInfo.startTime;
            vVideo.endTime = devFileInfo.endTime;
            vVideo.setRemoteUrl(devFileInfo.s3ThumbUrl);
            vVideo.duration = duration * 1000;
            String thumbFilePath = null;
            // Thumbnail paths here are built under the manager's PLAYBACK_THUMB_FOLDER, not under
            // CACHE_PATH_PB as in getNewFolderFilePath.
            if (pbThumbFolder != null) {
                String name = SportUtils.getVideoNameByName(devFileInfo.name);
                String folderStr = pbThumbFolder + name;
                thumbFilePath = folderStr + "/" + name + ".jpg";
            }
            vVideo.setCacheImgUrl(thumbFilePath);
            String filePath = StorageMgr.getTrunkPath(device, 1)
                    + devFileInfo.name;
            file = new File(filePath);
            // The downloaded flag reflects only whether the local file exists at this moment.
            vVideo.setIsDownFinish(file.exists());
            
            // A non-empty s3ThumbUrl marks the item as an associate file and divides the duration
            // back by 1000.
            if (!StringUtils.isEmpty(devFileInfo.s3ThumbUrl)) {
                vVideo.setIsAssociateFile(true);
                vVideo.duration /= 1000;
            }
            pbVideoTmpList.add(vVideo);
        }
        // Replaces the device's entry with the newly built list.
        playbackVideoList.put(device, pbVideoTmpList);
    }

    /**
     * Never returns null: a missing manager is created and stored, so repeated calls for the same
     * device share one instance.
     */
    public PlaybackMgr getDevPlaybackMgr(Device device) {
        PlaybackMgr pbMgr = playbackMgrs.get(device);
        if(pbMgr == null) {
            pbMgr = new PlaybackMgr();
            playbackMgrs.put(device, pbMgr);
        }
        return pbMgr;
    }
}
