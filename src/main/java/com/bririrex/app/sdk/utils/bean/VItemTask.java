/*
 * Runs a subclass's doBackground work on a thread pool and hands the result to postResult through
 * a Handler, using the shared pool and a main-looper Handler when none are given. Each start or
 * cancel takes a fresh value from a per-instance counter. A MyRunnable keeps the value it was
 * created with and checks it before every step, so work from an older start stops before posting.
 * Tasks built with a group name are also put in a static map, and destroyTaskGroup cancels the
 * whole set at once.
 */
package com.bririrex.app.sdk.utils.bean;

import android.os.Handler;
import android.os.Looper;

import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.VLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 一个任务对象，该对象只有两个状态，运行中和未运行，在任务运行中时，可以赋值新的参数并重新启动，会取消当前还未运行的任务，取消时机可以是一个任务组
 */
public abstract class VItemTask<Params, Result> {
    /**
     * 任务结果
     */
    private Result result;
    /**
     * 调用start()方法传进的参数
     */
    private Params params;

    private ThreadPoolExecutor executor;
    private Handler handler;
    /**
     * 任务组名
     */
    private String groupName;
    /**
     * 任务组
     */
    private HashSet<VItemTask> groupTask;
    /**
     * Maps a group name to the tasks bound under it; every access synchronizes on the map itself,
     * and a task stays in its set until destroyTaskGroup removes the whole group.
     */
    private final static HashMap<String, HashSet<VItemTask>> taskGroupMap =
            new HashMap<String, HashSet<VItemTask>>();
    private final static Handler dftHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile so the double-checked creation in getCommExecutor publishes a fully built pool to
     * other threads.
     */
    private static volatile ThreadPoolExecutor commExecutor;
    /**
     * Per-instance source of run flags starting at 1; each getAndIncrement gives a value not used
     * before, so a stale run's saved flag can never match again.
     */
    private final AtomicInteger taskFlagUtil = new AtomicInteger(1);
    /**
     * 当前任务的运行标识，每次start，cancel的时候会重新赋值，只有与当前变量相等的任务才能继续执行。
     */
    private int currentTaskRunFlag = taskFlagUtil.getAndIncrement();
    /**
     * 任务运行体
     */
    private MyRunnable runnable;

    /**
     * A null executor falls back to the shared pool, a null handler to the main-looper handler,
     * and a null groupName leaves the task out of every group.
     */
    public VItemTask(ThreadPoolExecutor executor, Handler handler, String groupName) {
        this.executor = executor;
        this.handler = handler;
        this.groupName = groupName;
        if (executor == null) {
            this.executor = getCommExecutor();
        }
        if (handler == null) {
            this.handler = dftHandler;
        }
        //绑定任务组
        createAndBindGroup(groupName, this);
    }

    /**
     * @param groupName 任务组名
     * @see VItemTask
     */
    public VItemTask(String groupName) {
        this(null, null, groupName);
    }

    /**
     * 获取调用start()方法传进的参数
     *
     * @return Params
     */
    public Params getParams() {
        return params;
    }

    /**
     * 获取任务结果
     *
     * @return Result
     */
    public Result getResult() {
        return result;
    }

    /**
     * 启动任务，如果当前运行的任务（未运行完的）会被取消，无论成功与否，start都会取消掉当前正在运行的，任务。
     *
     * @param params 传入参数
     */
    public void start(Params params) {
        //取消当前任务
        cancel();
        this.params = params;
        result = null;
        // The runnable saves the flag that cancel() just set, so it stays current until the next
        // start, cancel or destroyTaskGroup.
        this.runnable = new MyRunnable(this.currentTaskRunFlag, params);
        // onStart runs on the caller's thread before the work is queued.
        onStart(params);
        runnable.start();
    }

    /**
     * 取消任务，一般在任务启动时调用
     */
    public void cancel() {
        // Nothing is interrupted: a doBackground already running finishes, but its run no longer
        // matches the flag, so its result is neither stored nor posted.
        this.currentTaskRunFlag = taskFlagUtil.getAndIncrement();
    }

    /**
     * 在开始处理新的任务时调用此方法（调用start的线程中），主要用于更新ui等。
     *
     * @param params 开启任务时传入的参数
     */
    protected void onStart(Params params) {
    }

    /**
     * 不能外部调用，交由VItemTask控制，一个postResult必然有一个start。
     * 后台运行任务，后台线程中调用，不能操作ui等，用于耗时操作
     *
     * @param params 开启任务时传入的参数
     */
    protected abstract Result doBackground(Params params);

    /**
     * 不能外部调用，交由VItemTask控制，一个postResult必然有一个start<br>
     * 如果任务未被取消，后台运行结束回调此方法，在此方法中使用返回运行结果。
     *
     * @param res 运行结果
     */
    protected abstract void postResult(Result res);

    /**
     * @return 随机生成的任务组名
     */
    public static final String obtainGroupName() {
        return StringUtils.getRandomString(7);
    }

    /**
     * 创建任务组，并绑定
     */
    private static void createAndBindGroup(String groupName, VItemTask task) {

        // With a null name or task nothing is bound, so such a task can only be cancelled on its
        // own.
        if (groupName == null || task == null) {
            return;
        }
        synchronized (taskGroupMap) {
            HashSet<VItemTask> tasks = taskGroupMap.get(groupName);
            if (tasks == null) {
                tasks = new HashSet<VItemTask>();
                taskGroupMap.put(groupName, tasks);
            }
            tasks.add(task);
        }
    }

    /**
     * @param groupName 摧毁相应的组，并取消组内的所有任务。
     */
    public static void destroyTaskGroup(String groupName) {
        synchronized (taskGroupMap) {
            // Removing the set first means a later task using the same name starts a new group;
            // cancelled tasks can still be started again.
            HashSet<VItemTask> tasks = taskGroupMap.remove(groupName);
            if (tasks != null) {
                for (VItemTask task : tasks) {
                    task.cancel();
                }
            }
        }
    }

    /**
     * @return 公共线程池
     */
    private static ThreadPoolExecutor getCommExecutor() {
        if (commExecutor == null) {
            synchronized (VItemTask.class) {
                if (commExecutor == null) {
                    // Example: with 4 processors the max is 4*2+1 = 9 and the core size becomes 5;
                    // the max is worked out before the core count is raised.
                    int core_cnt = Runtime.getRuntime().availableProcessors();
                    int max_cnt = core_cnt * 2 + 1;
                    core_cnt += 1;

                    // ThreadPoolExecutor only adds threads beyond the core size once these 128
                    // queued slots are full.
                    LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>(128);
                    ThreadFactory threadFactory = new ThreadFactory() {
                        private final AtomicInteger mCount = new AtomicInteger(1);

                        @Override
                        public Thread newThread(Runnable r) {
                            return new Thread(r, "VItemTask #" + mCount.getAndIncrement());
                        }
                    };
                    commExecutor = new ThreadPoolExecutor(core_cnt, max_cnt, 1,
                            TimeUnit.SECONDS, queue, threadFactory);
                    // When the queue is full and all max threads are busy, the oldest queued
                    // runnable is dropped silently, and its task then never calls postResult.
                    commExecutor.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardOldestPolicy());
                }
            }
        }
        return commExecutor;
    }

    /**
     * 任务运行体
     */
    private class MyRunnable implements Runnable {
        int runFlag;
        Params taskParams;
        Result taskResult;

        private MyRunnable(int currentTaskFlag, Params taskParams) {
            this.runFlag = currentTaskFlag;
            this.taskParams = taskParams;
        }

        /**
         * 任务空闲状态
         */
        private static final int STATUS_IDLE = 4;
        /**
         * 任务新建状态
         */
        private static final int STATUS_NEW = 0;
        /**
         * 后台任务执行中
         */
        private static final int STATUS_BG_ING = 1;
        /**
         * 后台任务执行结束
         */
        private static final int STATUS_BG_OK = 2;
        /**
         * post结果中
         */
        private static final int STATUS_POST_ING = 3;
        /**
         * start() moves a runnable from IDLE to NEW; each run() call then moves it one step:
         * background work, posting, delivery.
         */
        private int status = STATUS_IDLE;

        private void start() {
            status = STATUS_NEW;
            // Runs the runnable field, which start() set to this object just before calling.
            executor.execute(runnable);
        }

        @Override
        public void run() {
            // This check guards every step, including the one run on the handler, so a cancel
            // between the post and its delivery still stops postResult.
            if (runFlag != currentTaskRunFlag) {
                return;
            }
            switch (status) {
                case STATUS_NEW:
                    status = STATUS_BG_ING;
                    // Only a run that is still current stores its value in the shared result
                    // field, so getResult() never shows a cancelled run's value. A run that throws
                    // is logged and posts nothing.
                    try {
                        taskResult = doBackground(taskParams);
                    } catch (RuntimeException e) {
                        VLog.e("VItemTask", e);
                        status = STATUS_IDLE;
                        return;
                    }
                    if (runFlag == currentTaskRunFlag) {
                        result = taskResult;
                    }
                    status = STATUS_BG_OK;
                    // Calling run() again on the same worker thread goes straight to the
                    // STATUS_BG_OK branch, which re-checks the flag and posts.
                    run();
                    break;
                case STATUS_BG_OK:
                    status = STATUS_POST_ING;
                    // The same object is posted, so on the handler thread run() enters the
                    // STATUS_POST_ING branch.
                    handler.post(this);
                    break;
                case STATUS_POST_ING:
                    // Delivers this run's own taskResult, not the shared result field.
                    postResult(taskResult);
                    status = STATUS_IDLE;
                    break;
                case STATUS_IDLE:
                default://do nothing
                    break;
            }
        }

    }

}
