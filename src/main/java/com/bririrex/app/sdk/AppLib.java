/*
 * Holds one shared set of service objects and starts them in ordered phases. getInstance creates
 * the shared instance on first use. preUiInit opens the SQLite database and stores a greenDAO
 * session. firstInit creates seven services and runs preInit on all of them: three on worker
 * threads and four on the calling thread. It waits until the workers report done, runs init on
 * every service, marks start-up finished, and then launches a background pass that calls initData
 * on each service. isInit reports whether that sequence has completed.
 */
package com.bririrex.app.sdk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.bririrex.app.sdk.bz.alarmmgr.service.AlarmService;
import com.bririrex.app.sdk.bz.albummgr.mode.DaoMaster;
import com.bririrex.app.sdk.bz.albummgr.mode.DaoSession;
import com.bririrex.app.sdk.bz.albummgr.service.LocalResService;
import com.bririrex.app.sdk.bz.devmgr.service.DeviceService;
import com.bririrex.app.sdk.bz.livemgr.service.LiveVideoService;
import com.bririrex.app.sdk.bz.phone.PhoneMgr;
import com.bririrex.app.sdk.bz.phone.bs.StorageMgr;
import com.bririrex.app.sdk.bz.update.service.UpdateMgr;
import com.bririrex.app.sdk.bz.video.VideoOperateService;
import com.bririrex.app.sdk.contast.CommContast;
import com.bririrex.app.sdk.framework.AbsService;
import com.bririrex.app.sdk.sharedata.VSingleFile;
import com.bririrex.app.sdk.utils.LogcatUtils;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.VRunnable;

import java.util.ArrayList;

/**
 * 类描述：应用统一调度类，负责各服务的初始化
 * 初始化分为3个阶段：
 *   1：preInit
 *   2：init
 *   3：initData（在子线程中执行）
 */
public class AppLib {
    public Context appContext;
    public Handler globalHandler;

    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * constructed object.
     */
    private volatile static AppLib instance;

    public PhoneMgr phoneMgr;
    public VideoOperateService videoMgr;
    public AlarmService alarmMgr;
    public UpdateMgr updateMgr;

    public LiveVideoService liveMgr;
    public LocalResService localResMgr;
    public DeviceService devMgr;
    
    public DaoSession daoSession;

    /**
     * Cleared only after firstInit's init phase, and isInit reports false while it is true.
     */
    private boolean waitIniting=true;
    
    public String appVer = "";
    
    /**
     * Static, set by the constructor and never reset in the code here, so after the first
     * construction getInstance creates a new object only when instance is null.
     */
    private static volatile boolean inited = false;
    public AppLib() {
        inited = true;
        waitIniting = true;
    }

    public static AppLib getInstance() {
        // The outer check skips the lock once an instance exists. The inner null check, made under
        // the class lock, stops two threads from each building one.
        if (instance == null || !inited) {
            synchronized (AppLib.class) {
                if (instance == null) {
                    instance = new AppLib();
                }
            }
        }
        return instance;
    }

    public void destroy() {
        // Only drops the shared reference. The next getInstance builds a fresh object whose
        // services stay null until firstInit runs again.
        instance = null;
    }

    public void preUiInit(Context context,String chipID) {
        String dbName = "ddp";
        // The chip ID picks the database file: "plugin" maps to ddp.db, and any other value such
        // as "x1" gives x1.db.
        if ("plugin".equals(chipID))
            dbName = "ddp";
        else 
            dbName = chipID;
        DDPaiDaoMaster devOpenHelper = new DDPaiDaoMaster(context, dbName + ".db");
        // Asking for a writable database runs the helper's create or upgrade path before the
        // session is built.
        SQLiteDatabase db = devOpenHelper.getWritableDatabase();
        daoSession = new DaoMaster(db).newSession();
    }

    public void initDelay() {
        //延迟清理无效文件
        VSingleFile.cleanFolder(false);
        LogcatUtils.cleanLogcatFile(StorageMgr.CACHE_PATH_LOG, CommContast.CRASH_FILE_MAX_NUM);
    }
    
    public synchronized void firstInit() {
        // A non-null alarmMgr means an earlier call built the services. Because the method is
        // synchronized, a concurrent caller waits for that call and then returns without repeating
        // start-up.
        if(alarmMgr != null)
            return;
        
        // The list order sets the order of the preInit and init loops and of the delayed initData
        // pass.
        final ArrayList<AbsService> list = new ArrayList<AbsService>();
        
        ArrayList<InitStatus> statusList = new ArrayList<InitStatus>();
        
        long t1 = System.currentTimeMillis();
        alarmMgr = new AlarmService(appContext);
        list.add(alarmMgr);
        
        phoneMgr =  new PhoneMgr(appContext);
        list.add(phoneMgr);
        
        updateMgr = new UpdateMgr(appContext);
        list.add(updateMgr);
        
        devMgr = new DeviceService(appContext);
        list.add(devMgr);

        liveMgr =  new LiveVideoService(appContext);
        list.add(liveMgr);
       
        localResMgr = new LocalResService(appContext);
        list.add(localResMgr);
        
        videoMgr = new VideoOperateService(appContext);
        list.add(videoMgr);
        VLog.i("firstInit", "******* step 1 --- new ******* " + (System.currentTimeMillis() - t1));
        //手机、本地资源、设备三个服务先在子线程中预初始化
        InitStatus phoneStatus = new InitStatus(1);
        // doInitOnThread returns the same object it was given, so statusList holds the flag that
        // the worker thread will set.
        phoneStatus = doInitOnThread(phoneStatus, phoneMgr);
        statusList.add(phoneStatus);
        InitStatus albumStatus = new InitStatus(1);
        albumStatus = doInitOnThread(albumStatus, localResMgr);
        statusList.add(albumStatus);
        InitStatus devStatus = new InitStatus(1);
        devStatus = doInitOnThread(devStatus, devMgr);
        statusList.add(devStatus);
        
        final VRunnable initDataRunnable = new VRunnable("doInitOnThread_start_init_data") {           
            @Override
            public void vrun() 
            {
                // Runs only after init completes. It waits 1000 ms and then spaces the initData
                // threads 200 ms apart, so the seventh starts about 1000 + 7×200 = 2400 ms after
                // launch. Nothing waits on these threads.
                TimeUtils.sleep(1000);
                for(AbsService s:list) {
                    TimeUtils.sleep(200);
                    doInitOnThread(new InitStatus(3), s);
                }
            }           
        };
        //注意：初始化的阶段的划分，确保“未初始化好时调用有可能出错的方法也是安全的”
        t1 = System.currentTimeMillis();
        for(AbsService s:list) {
            // These three already run preInit on worker threads, so they are skipped here to avoid
            // calling it twice.
            if(phoneMgr == s || localResMgr == s || devMgr == s)
                continue;
            s.preInit();
        }
        // Blocks until the three background preInit calls are done, so init never starts before
        // every service has finished preInit.
        waitInitOk(statusList);
        statusList.clear();
        VLog.v("firstInit", "******* step 2 --- preInit ******* " + (System.currentTimeMillis() - t1));
        
        t1 = System.currentTimeMillis();
        for(AbsService s:list) {
            s.init();
        }
        // statusList is empty after the clear, so this returns at once; each init call above ran
        // on this thread.
        waitInitOk(statusList);
        waitIniting = false;
        VLog.i("firstInit", "******* step 3 --- init ******* " + (System.currentTimeMillis() - t1));
        initDataRunnable.start();
    }

    /**
     * Polls every 10 ms, restarting the scan at the first unfinished status. It returns only when
     * all statuses are done, and returns immediately with no sleep for an empty list.
     */
    private void waitInitOk(ArrayList<InitStatus> initList) {
        boolean allDone = false;
        while (!allDone) {
            allDone = true;
            for(InitStatus status:initList) {
                if(!status.done) {
                    TimeUtils.sleep(10);
                    allDone = false;
                    break;
                }
            }
        }
    }

    private InitStatus doInitOnThread(final InitStatus status, 
            final AbsService service) {
        // The thread name joins the stage and the service tag; for example, stage 1 for a service
        // tagged Dev gives doInitOnThread_1_Dev.
        VRunnable runnable = new VRunnable("doInitOnThread_"+status.stage + "_" + service.TAG) {           
            @Override
            public void vrun() 
            {
                switch(status.stage) {
                case 1:
                    service.preInit();
                    break;
                case 2:
                    service.init();
                    break;
                case 3:
                    service.initData();
                }
                // In developer mode, done is set only when the stage call returns without
                // throwing. Otherwise it is set from the runnable's onEnd hook.
                if(GlobalConfig.IS_DEV_MODE)
                    status.done = true;
            }
            @Override
            protected void onEnd() {
                super.onEnd();
                if(!GlobalConfig.IS_DEV_MODE)
                    status.done = true;
            }         
        };
        runnable.start();
        return status;
    }

    /**
     * A stage of 1, 2 or 3 selects preInit, init or initData, and any other value runs nothing.
     * done is volatile so that the polling in waitInitOk sees the worker's write.
     */
    static class InitStatus {
        int stage;
        volatile boolean done;
        InitStatus(int stage) {
            super();
            this.stage = stage;
        }
    }

    public boolean isInit() {
        // True only when an instance was constructed, appContext is non-null and firstInit has
        // finished its init phase. The initData pass may still be running.
        if(!inited)
            return false;
        
        if (appContext == null)
            return false;
        else {
            return !waitIniting;
        }
    }

}
