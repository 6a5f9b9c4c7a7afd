/*
 * Keeps one lazily created ThreadPoolExecutor, with 15 core threads, 45 maximum, a queue of 1 and
 * a 1-second keep-alive by default, plus the set of tasks currently executing, which beforeExecute
 * and afterExecute maintain. start submits a VRunnable. When the pool rejects it, the handler
 * throws with the names of the running tasks. For the first two rejections start builds a new pool
 * with the current sizes, points VLog's worker at it, shuts the old one down and resubmits.
 * errorTime is static and reset only when a new instance is created.
 */
package com.bririrex.app.sdk.utils;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class VThreadPool {
    static String                logTag          = "VThreadPool";
    static volatile VThreadPool  instance;
    static int                   corePoolSize    = 15;
    static int                   maxPoolSize     = 45;
    /**
     * With the defaults, 15 busy core threads plus 1 queued task plus 30 extra threads accept 46
     * tasks in flight; the 47th is rejected.
     */
    static int                   queueSize       = 1;
    private ThreadPoolExecutor   threadPool;
    private HashSet<Runnable>    workers         = new HashSet<>();

    private static int           errorTime = 0;

    private VThreadPool() {
        initThreadPool();
    }

    /**
     * Double-checked creation; the volatile field makes a fully built instance visible to threads
     * that skip the lock.
     */
    public static VThreadPool getInstance() {
        if (instance == null) {
            synchronized (VThreadPool.class) {
                if (instance == null) {
                    instance = new VThreadPool();
                    errorTime = 0;
                }
            }
        }
        return instance;
    }

    /**
     * shutdown lets queued and running tasks finish. A new instance and pool are then built with
     * the current sizes.
     */
    public void reset() {
        if (threadPool != null && !threadPool.isShutdown()) {
            threadPool.shutdown();
        }
        instance = null;

        getInstance();
    }

    /**
     * Static synchronized on the class, the same monitor getInstance locks, so a recovery and a
     * first creation cannot interleave.
     */
    public synchronized static void start(VRunnable run) {
        try {
            getInstance().threadPool.submit(run);
        } catch (RejectedExecutionException e) {
            errorTime++;
            VLog.i(logTag, "errorTime:" + errorTime);
            // The third rejection since the instance was created is rethrown to the caller.
            if (errorTime > 2) {
                throw e;
            }
            // Captured before initThreadPool overwrites the field, so the old pool can still be
            // shut down and awaited.
            final ThreadPoolExecutor oldthreadPool = getInstance().threadPool;
            getInstance().initThreadPool();
            // Moves VLog's worker to the new pool for its next run.
            VLog.setExecutor(getInstance().getThreadPool());
            oldthreadPool.shutdown();
            getInstance().threadPool.submit(run);
            // Waits on the old pool in a worker of the new pool until its remaining tasks finish,
            // for at most 10 minutes.
            getInstance().threadPool.submit(new VRunnable("Stop oldthreadPool") {
                @Override
                public void vrun() {
                    try {
                        oldthreadPool.awaitTermination(10, TimeUnit.MINUTES);
                    } catch (Exception e1) {
                        VLog.e(logTag, e1);
                    }
                }
            });
        }
    }

    /**
     * Sizes only take effect when a pool is built. If an instance already exists, getInstance does
     * not rebuild it, and the values apply at the next recovery or reset.
     */
    public static void init(int coreSize, int maxSize, int qSize){
        corePoolSize = coreSize;
        maxPoolSize = maxSize;
        queueSize = qSize;
        getInstance();
    }

    private void initThreadPool() {
        threadPool = new ThreadPoolExecutor(corePoolSize, maxPoolSize,
                1, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(queueSize)) {
             @Override
             protected void beforeExecute(Thread t, Runnable runnable) {
                 synchronized (workers) {
                     // The runnable here is the FutureTask that submit created, not the VRunnable
                     // itself; getName unwraps it.
                     workers.add(runnable);
                 }
                 super.beforeExecute(t, runnable);
             }

             @Override
             protected void afterExecute(Runnable runnable, Throwable throwable) {
                 synchronized (workers) {
                     workers.remove(runnable);
                 }
                 super.afterExecute(runnable, throwable);
             }
        };
        threadPool.setRejectedExecutionHandler(new MyRejectedExecutionHandler());
    }

    public HashSet<Runnable> getWorkers() {
        synchronized (workers) {
            // Returns a copy made under the lock, so callers can iterate while workers change.
            return new HashSet<Runnable>(workers);
        }
    }

    class MyRejectedExecutionHandler implements RejectedExecutionHandler {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
            // Lists the names of the running tasks, then throws the exception that start catches.
            // A failure while listing is swallowed so the exception is still thrown.
            StringBuilder builder = new StringBuilder("\n");
            try{
                synchronized (workers) {
                    for (Runnable run : workers) {
                        builder.append(getName(run));
                        builder.append("\n");
                    }
                }
            }catch(Exception ee){
            }
            throw new RejectedExecutionException(builder + "Task " + r.toString() + " rejected from " +
                    e.toString() + ",errorTime:"+errorTime);
        }
    }

    public static String getName(Runnable r) {
        try {
        	if(r==null){
        		return "*unknown*_futureTask_null";
        	}
            // Reads private fields by name: the FutureTask's callable, then the adapter's task. A
            // class without these fields or an access failure yields the getname_exception marker.
            Field callableField = r.getClass().getDeclaredField("callable");
            callableField.setAccessible(true);
            Object callable = callableField.get(r);
            if(callable == null){
            	return "*unknown*_runnableAdapter_null";
            }
            Field taskField = callable.getClass().getDeclaredField("task");
            taskField.setAccessible(true);
            Object task = taskField.get(callable);
            if(task == null){
            	return "*unknown*_vRunnable_null";
            }
            if(task instanceof VRunnable){
            	return ((VRunnable)task).getName();
            }
            return "*unknown*_vRunnable_notFound";
        }catch(Exception e){
        	return "*unknown*_getname_exception";
        }

    }
    @Deprecated
    public ThreadPoolExecutor getThreadPool() {
        return threadPool;
    }
}
