/*
 * Runs one background worker that makes thumbnails for queued videos. addJob and addJobs put each
 * video into two queues, and the worker serves the thumbnail queue first and the low-priority
 * queue only when the first is empty. The worker takes one item at a time under a ReentrantLock
 * and waits on a condition while both queues are empty. For each item it tells listeners about
 * metadata, extracts and compresses a 160x90 frame if the video has no thumbnail image, then
 * reports the thumbnail update. start creates the thread and registers for screen-lock messages;
 * screen off pauses the worker and screen on signals it to go on.
 */
package com.bririrex.app.sdk.utils.thumb;

import android.content.Context;

import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.GlobalMsgID;
import com.bririrex.app.sdk.bz.albummgr.mode.VVideo;
import com.bririrex.app.sdk.bz.phone.model.VScreenLockInfo;
import com.bririrex.app.sdk.bz.video.VideoOperateService;
import com.bririrex.app.sdk.framework.IMsgObserver;
import com.bririrex.app.sdk.sharedata.VSingleFile;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.ImgUtils;
import com.bririrex.app.sdk.utils.VLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 视频缩略图生成线程
 */
public class ThumbnailerUtils implements IMsgObserver, Runnable {
    public static final String TAG = "Thumbnailerler";
    protected Thread thread;
    private final Context mContext;
    /**
     * Number of queue entries added since the last clear or idle period; one video can add up to
     * two, one per queue.
     */
    private int totalCount;
    private final Queue<VVideo> mthumItems = new LinkedList<VVideo>();
    private final Queue<VVideo> mLowItems = new LinkedList<VVideo>();
    /**
     * Read by the worker at the top of each pass and after the all-thumbnails notice; start clears
     * it and stop sets it.
     */
    public boolean isStopping = false;
    
    /**
     * Volatile because msgArrival writes it on the message thread while the worker reads it inside
     * its wait loop.
     */
    private volatile boolean isPauseing = false;
    private final Lock lock = new ReentrantLock();
    private final Condition notEmpty = lock.newCondition();
    private List<IVideoInfoListener> videoListeners = new CopyOnWriteArrayList<IVideoInfoListener>();

    public ThumbnailerUtils(Context context) {
        mContext = context;
    }

    public void start() {
        isStopping = false;
        // A new worker is made only when none exists or the last one ended, so calling start twice
        // does not run two workers.
        if ((thread == null) || (thread.getState() == Thread.State.TERMINATED)) {
            thread = new Thread(this, "ThumbnailerUtils");
            thread.start();
        }
        AppLib.getInstance().phoneMgr.register(GlobalMsgID.PHONE_SCRREN_LOCK_CHANGE, this);
    }

    public void stop() {
        isStopping = true;
        if (thread != null) {
            // The interrupt wakes the worker out of await, which makes run leave its loop.
            thread.interrupt();
        }
        AppLib.getInstance().videoMgr.stopAsync();
        AppLib.getInstance().phoneMgr.unRegister(this);
    }
    
    public void pause() {
        
    }

    public void clearJobs() {
        lock.lock();
        try {
            mthumItems.clear();
            mLowItems.clear();
            totalCount = 0;
        } finally {
            lock.unlock();
        }
    }

    public void addJob(VVideo vVideo) {
        lock.lock();
        try {
            // contains keeps duplicates out of each queue: adding the same video twice leaves
            // totalCount at 2, not 4.
            if (!mthumItems.contains(vVideo)) {
                mthumItems.add(vVideo);
                totalCount++;
            }
            if (!mLowItems.contains(vVideo)) {
                mLowItems.add(vVideo);
                totalCount++;
            }
            // signal wakes the single worker thread if it is waiting for work or paused.
            notEmpty.signal();
        } finally {
            lock.unlock();
        }
        VLog.v(TAG, "Job added: " + vVideo.getLocalUrl());
    }

    public void addJobs(Collection<VVideo> videos) {
        lock.lock();
        try {
            for (VVideo video : videos) {
                if (!mthumItems.contains(video)) {
                    mthumItems.add(video);
                    totalCount++;
                }
                if (!mLowItems.contains(video)) {
                    mLowItems.add(video);
                    totalCount++;
                }
            }
            // A single signal after the whole batch is enough because only one worker waits on
            // this condition.
            notEmpty.signal();
        } finally {
            lock.unlock();
        }
        VLog.v(TAG, "Job added: " + videos.size());
    }
    
    /**
     * Hands out the same LinkedList that the worker polls under the lock, not a copy.
     */
    public Queue<VVideo> getQueue() {
        return mLowItems;
    }

    @Override
    public void run() {
        VLog.v(TAG, "Thumbnailer started");
        try {
            while (!isStopping) {
                lock.lock();
                boolean isBreak = false;
                int progress = totalCount;

                VVideo item = null;
                boolean isThumb = true;
                // A loop rather than an if, so a wakeup with both queues still empty goes back to
                // waiting.
                while (mthumItems.size() == 0 && mLowItems.size() == 0) {
                    try {
                        // Marks the idle point: the count starts again from zero for the next
                        // batch of jobs.
                        totalCount = 0;
                        notEmpty.await();
                    } catch (InterruptedException ex) {
                        VLog.v(TAG, "interruption probably requested by stop()");
                        isBreak = true;
                        // Unlocked here because the break below skips the later unlock.
                        lock.unlock();
                        break;
                    }
                }
                if (isBreak)
                    break;
                // A video comes back from the low-priority queue after its thumbnail pass with
                // isThumb false, which only repeats the listener calls.
                if (mthumItems.size() > 0) {
                    item = mthumItems.poll();
                } else {
                    item = mLowItems.poll();
                    isThumb = false;
                }
                // Paused while holding an item; await releases the lock, and a signal from
                // msgArrival or addJob wakes it to check the flag again. An interrupt here ends
                // the worker after the unlock below.
                while(isPauseing && !isBreak) {
                    try {
                        notEmpty.await();
                    } catch (InterruptedException ex) {
                        VLog.v(TAG, "interruption probably requested by stop()");
                        isBreak = true;
                    }
                }
                lock.unlock();
                if (isBreak)
                    break;
                // A video whose file no longer exists is dropped with no listener calls.
                if (!FileUtils.isFileExist(item.getLocalUrl())) {
                    VLog.v(TAG,"!FileUtils.isFileExist");
                    continue;
                }

                for (IVideoInfoListener videoInfoListener : videoListeners) {
                    videoInfoListener.videoMetaInfoUpdate(item);
                }
                // Frames are extracted only on the thumbnail pass and only when the video has no
                // thumbnail image yet.
                if (item.getThumbImg() == null && isThumb){
                    // Counts the attempt; the count is saved to the video store only while it is
                    // below 1073741823.
                    item.obtainThumbUrlNum = item.obtainThumbUrlNum + 1;
                    // 缩略图生成次数上限
                    if (item.obtainThumbUrlNum < 1073741823) {
                        AppLib.getInstance().localResMgr.videoDao.updateThumbCreateNumByPath(item.getLocalUrl(), item.obtainThumbUrlNum);
                    }
                    String path = item.createThumbPath(true);
                    // Extraction goes to a temporary single-file slot, and delHistorys removes
                    // earlier temporary files before reuse.
                    VSingleFile.SFResult sfResult = VSingleFile.getSingle(
                            VSingleFile.SFKey.thumb_temp_video, ".jpg");
                    sfResult.delHistorys(true);
                    // Takes the frame at time 0 as a 160x90 image.
                    VideoOperateService.extractImgFromVideo(item.getLocalUrl(),
                            sfResult.targetPath,
                            160 + "x" + 90,
                            0,false);
                    // Compression runs only if extraction left a file; the result is written to
                    // the video's thumbnail path and the cached image URL is refreshed.
                    if (new File(sfResult.targetPath).exists()) {
                        ImgUtils.compressImageToMaxEdge(sfResult.targetPath,
                                path, Math.max(160,
                                        90),
                                14400);
                        item.updateCacheImgUrl();
                    }
                }
                for (IVideoInfoListener videoInfoListener : videoListeners) {
                    videoInfoListener.videoThumbUpdate(item);
                }

                // Once a thumbnail pass empties the thumbnail queue, an all-thumbnails message is
                // sent; low-priority items may still follow.
                if(mthumItems.size() == 0 && isThumb) {
                    AppLib.getInstance().localResMgr.notifyMessage(GlobalMsgID.RESOURCE_VIDEO_ALL_THUMB_CRETED, null);
                    if(isStopping)
                        break;
                }
            }
        } catch (Exception ex) {
            VLog.e(TAG, ex);
        }
        VLog.v(TAG, "Thumbnailer stopped");
    }

    public void registerListener(IVideoInfoListener videoInfoListener) {
        videoListeners.add(videoInfoListener);
    }

    public void unRegisterListener(IVideoInfoListener videoInfoListener) {
        videoListeners.remove(videoInfoListener);
    }

    @Override
    public boolean msgArrival(int msgType, Object arg) {
        switch (msgType) {
        // Screen on clears the pause and wakes the worker; screen off sets it, and the worker
        // pauses the next time it takes an item. The method always returns false.
        case GlobalMsgID.PHONE_SCRREN_LOCK_CHANGE:
            VScreenLockInfo lockInfo = (VScreenLockInfo)arg;
            if(!isStopping) {
                VLog.v(TAG, "PHONE_SCRREN_LOCK_CHANGE");
                if(lockInfo.isScrrenOn && isPauseing) {
                    isPauseing = false;
                    // The worker holds the lock only briefly, so waiting for it here does not
                    // stall the message thread and the signal is never skipped.
                    lock.lock();
                    try {
                        notEmpty.signal();
                    } finally {
                        lock.unlock();
                    }
                }
                if(!lockInfo.isScrrenOn && !isPauseing) isPauseing = true;
            }
            break;
        default:
            break;
        }
        return false;
    }
}
