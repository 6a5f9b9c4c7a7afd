/*
 * A singleton that pulls data files from a connected device over its file transport: a
 * driving-data text file, and the device log as one full download followed by a delta download
 * every two minutes. Each download runs on its own VRunnable thread, deletes any stale local copy
 * first, and then takes the local file's existence after the call as success. Nothing is requested
 * until HicarSdkMgr reports that the privacy policy has been agreed. Log files land under
 * CAMERA_LOG_FILE and are then renamed into CACHE_PATH_LOG. isStartDownLog and downTimer are state
 * shared by downloadCameraLogTimer, the timer task and stopDownCameraLog.
 */
package com.bririrex.app.sdk.bz.devmgr.service;

import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.bz.albummgr.mode.VAlbum;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.bz.hicar.HicarSdkMgr;
import com.bririrex.app.sdk.bz.phone.bs.StorageMgr;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.VRunnable;
import com.bririrex.app.sdk.utils.VTimer;

import java.io.File;
import java.io.FileWriter;
import java.util.Timer;
import java.util.TimerTask;

public class DeviceDataMgr {
    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a partly built instance.
     */
    private static  volatile  DeviceDataMgr instance;
    public  final static String  DRIVE_DATA_URL = "driveInfo.txt";
    public  final static String  PHONE_FILE_NAME = "ddpplugininfo.log";
    public  static final String CAMERA_LOG_UEL = "downloadTarLog";
    public  static final String CAMERA_LOG_UEL_TEMP = "downloadTempLog";
    private static final String TAG = "DeviceDataMgr";
    /**
     * Public and unsynchronized; it is set when periodic log downloads start and cleared by
     * stopDownCameraLog.
     */
    public  boolean isStartDownLog;
    private Timer downTimer;
    /**
     * 2 × 60 × 1000 = 120000 ms between delta log downloads.
     */
    private static final int  down_period = 2*60*1000;    //ms 2min 下载一次
    private final static String  LOG_FULL_NAME = "h323_log_full.tar.log";
    private final static String  LOG_TEMP_NAME = "h323_log_delta.tar.log";



    private DeviceDataMgr(){

    }

    public static DeviceDataMgr getInstance() {
        if (instance == null ) {
            synchronized (DeviceDataMgr.class) {
                // Checked again under the lock, because another thread may have created the
                // instance between the first check and taking the lock.
                if (instance == null) {
                    instance = new DeviceDataMgr();
                }
            }
        }
        return instance;
    }

    /**
     * 下载驾驶行为日志文件
     */
    public void downloadDriveData(final Device device) {
        if (device == null || !device.isConnected) {
            return ;
        }
        if(!HicarSdkMgr.getInstance().isAgreedPrivacy){
            //同意隐私政策后才做请求
            return;
        }
        new VRunnable("downloadDriveData"){
            @Override
            public void vrun() {
                // One file per device, named from VAlbum.ShortMac of the device plus ".txt".
                String localPath =StorageMgr.DRIVE_DATA_FILE + VAlbum.ShortMac(device) + ".txt";
                File localFile = new File(localPath);
                // Deleting first matters because success is judged only by whether the file exists
                // afterwards; a leftover copy would look like a fresh download.
                if(localFile.exists()){
                    FileUtils.deleteFile(localPath);
                }
                try {
                    // A null listener means no progress callbacks; failures are only logged and
                    // then judged by the existence check below.
                    device.getTransportLayer(Device.FILE_TP).download(DRIVE_DATA_URL, localFile, null,
                            device.isUnLimitBrandWidth());
                } catch (Exception e) {
                    VLog.v(TAG,  e.getMessage());
                }
                if (localFile.exists()&&AppLib.getInstance().devMgr!=null){
                    VLog.i(TAG,"download driveFile success!");
                    // Inside the anonymous runnable, this refers to the VRunnable itself, so that
                    // object is what gets sent with message 143401.
                    AppLib.getInstance().devMgr.notifyMessage(143401, this);
                }else {
                    VLog.i(TAG,"download driveFile fail!");
                }
            }
        }.start();

    }

    /**
     * 下载设备端的日志
     */
    public void downloadCameraLogTimer(final Device device) {
        //先下载一次全量日志，之后每两分钟下载一次增量日志
        if (isStartDownLog ||device == null || !device.isConnected ) {
            return ;
        }
        if(!HicarSdkMgr.getInstance().isAgreedPrivacy){
            //同意隐私政策后才做请求
            return;
        }
        // The flag is set before the timer is created, so repeated calls return early until
        // stopDownCameraLog clears it.
        isStartDownLog = true;
        downTimer = new VTimer("down_log_Timer");
        TimerTask downTimerTask = new TimerTask() {
            @Override
            public void run() {
                // On each tick the task stops the whole timer once the device reports it is
                // disconnected; otherwise it starts a delta download.
                if (!device.isConnected){
                    stopDownCameraLog();
                }else {
                    downloadLogTemp(device);
                }
            }
        };

        // The first delta runs one period after the call, then once every period: started at 0 s,
        // deltas follow at 120 s, 240 s and so on, while the full download starts at once on its
        // own thread.
        downTimer.schedule(downTimerTask,down_period,down_period);
        downloadCameraLog(device);
    }

    /**
     * Cancelling drops the timer, so a later downloadCameraLogTimer call builds a new one.
     */
    public void  stopDownCameraLog(){
        isStartDownLog = false;
        if (downTimer!=null){
            downTimer.cancel();
            downTimer = null;
        }

    }

     private void downloadCameraLog(final Device  device) {
        if ( null == device ) return ;
        new VRunnable("downloadCameraLog") {
            @Override
            public void vrun() {
                String localPath =StorageMgr.CAMERA_LOG_FILE + LOG_FULL_NAME;
                File localFile = new File(localPath);
                if(localFile.exists()){
                    FileUtils.deleteFile(localPath);
                }
                try {
                    // The full log is requested with the unlimited-bandwidth flag set to true; the
                    // delta download passes false.
                    device.getTransportLayer(Device.FILE_TP).download(CAMERA_LOG_UEL, localFile, null,
                            true);
                } catch (Exception e) {
                    VLog.v(TAG,  e.getMessage());
                }
                if (localFile.exists()){
                    VLog.i(TAG,"download CameraLog full success!");
                    // Any older copy at the destination is removed first so the rename has a free
                    // target.
                    File desFileNmae = new File(StorageMgr.CACHE_PATH_LOG + LOG_FULL_NAME);
                    if (desFileNmae.exists()){
                        desFileNmae.delete();
                    }
                    boolean isRename = localFile.renameTo(desFileNmae);
                    int i = 0;
                    // Retries at most 3 more times, 4 attempts in all; if every attempt fails, the
                    // file stays under CAMERA_LOG_FILE and nothing is logged.
                    while (!isRename && i < 3){
                        isRename = localFile.renameTo(desFileNmae);
                        i++;
                    }
                }else {
                    VLog.i(TAG,"download CameraLog full fail!");
                }
            }
        }.start();
    }

    private void downloadLogTemp(final Device  device) {
        if ( null == device ) return ;
        new VRunnable("downloadCameraLogTemp") {
            @Override
            public void vrun() {
                String localPath =StorageMgr.CAMERA_LOG_FILE + LOG_TEMP_NAME;
                File localFile = new File(localPath);
                if(localFile.exists()){
                    FileUtils.deleteFile(localPath);
                }
                try {
                    // Uses a different remote name and local file name from the full download, so
                    // a delta never overwrites the full log.
                    device.getTransportLayer(Device.FILE_TP).download(CAMERA_LOG_UEL_TEMP, localFile, null,
                            false);
                } catch (Exception e) {
                    VLog.v(TAG,  e.getMessage());
                }
                if (localFile.exists()){
                    VLog.i(TAG,"download CameraLog temp success");
                    File desFileNmae = new File(StorageMgr.CACHE_PATH_LOG + LOG_TEMP_NAME);
                    if (desFileNmae.exists()){
                        desFileNmae.delete();
                    }
                    boolean isRename = localFile.renameTo(desFileNmae);
                    int i = 0;
                    while (!isRename && i < 3){
                        isRename = localFile.renameTo(desFileNmae);
                        i++;
                    }
                }else {
                    VLog.i(TAG,"download CameraLog temp fail!");
                }
            }
        }.start();
    }


    public void createFileAndWriteData(String data){
        // The file is deleted before it is opened in append mode, so it ends up holding only this
        // call's data; write errors are logged and the writer is still closed.
        File file = new File(StorageMgr.CACHE_PATH_LOG,PHONE_FILE_NAME);
        if (file.exists()){
            file.delete();
        }
        FileUtils.createIfNoExists(file.getParent());
        FileWriter fw = null;
        try {
            fw = new FileWriter(file, true);
            fw.append(data);
        }catch (Exception e){
            VLog.e(TAG,e);
        }finally {
            IoUtils.closeSilently(fw);
        }
    }

}
