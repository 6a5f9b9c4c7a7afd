/*
 * Runs onStep in a loop on one owning thread, sleeping timeOut milliseconds between steps. resume
 * starts a run on the supplied executor, or on a new Thread named stepName, when stopped; while
 * running, it interrupts the thread instead. The flags isStop and isPause and the thread field are
 * shared by callers and the loop, with check-and-set sections locked on stepName. An interrupt
 * during the sleep makes pause return false, which ends the loop, and run then marks the runnable
 * stopped.
 */
package com.bririrex.app.sdk.utils;

import android.util.Log;

import java.util.concurrent.ExecutorService;

public abstract class VStepRunnable implements Runnable{

    private boolean isStop = true;
    private boolean isPause = true;
    private String stepName;
    /**
     * Pause between steps in milliseconds. forceInterruptPeriod is computed once from this default
     * (5000), so later setTimeOut calls do not change it.
     */
    private long timeOut = 10000;
    private long currentStepTime;
    private long forceInterruptPeriod = timeOut/2;
    private Thread thread;
    private ExecutorService excutor;
    private boolean isOtherExcutor = false;

    public VStepRunnable(String TAG){
        this.stepName = "VStepRunnable_"+TAG;
    }
    
    @Override
    public final void run() {
    	// On an executor, the pool thread that first runs this claims ownership by becoming
    	// thread; any other thread that calls run returns at once.
    	if(isOtherExcutor){
    		isOtherExcutor = false;
    		thread = Thread.currentThread();
    	}
    	if(!Thread.currentThread().equals(thread)){
    		return;
    	}
        VLog.println(Log.VERBOSE, stepName, "runnable is start...");
        try{
            while(!isStop){
            	resetStepTime();
                onStep();
                // Thread.sleep in pause also throws when the interrupt came during onStep, so such
                // an interrupt ends the loop too.
                if(!pause()){
                    break;
                }
            }
        }catch(Exception e){
            VLog.println(Log.ERROR, stepName, "runnable is Exception " + e.getMessage()
            		+ "\n" + VLog.getStackTraceString(e));
        }
        VLog.println(Log.VERBOSE, stepName, "runnable is end...");
        // The loop sets isStop on exit, unless a newer run has taken over, so the next resume()
        // starts a new run instead of trying to wake a finished thread.
        synchronized (stepName) {
            if(Thread.currentThread().equals(thread)){
                isStop = true;
            }
        }
    }
    
    /**
     * 重置步骤时间
     */
    public void resetStepTime(){
        this.currentStepTime = System.currentTimeMillis();
    }

    public abstract void onStep();


    
    public void setExecutor(ExecutorService excutor) {
		this.excutor = excutor;
	}

	/**
	 * A value of 0 or less falls back to 10 seconds.
	 */
	public void setTimeOut(long timeOut){
        if(timeOut <= 0){
            timeOut = 10 * 1000;
        }
        this.timeOut = timeOut;
    }

    /**
     * A value of 0 or less falls back to 5 seconds.
     */
    public void setforceInterruptPeriod(long forceInterruptPeriod){
        if(forceInterruptPeriod <= 0){
            forceInterruptPeriod = 5 * 1000;
        }
        this.forceInterruptPeriod = forceInterruptPeriod;
    }
    
    public void resume(){
        if(isStop){
            synchronized (stepName) {
                // Checked again under the lock, so two concurrent resume calls start only one run.
                if(isStop){
                    isStop = false;
                    isPause = false;
                    //就用指定线程池运行step,不用固定的
                    if(excutor != null && !excutor.isShutdown()){
                    	try{
                    		isOtherExcutor = true;
                    		excutor.submit(this);
                    	}catch(Exception e){
                    		isOtherExcutor = false;
                    		thread = new Thread(this,stepName);
                            thread.start();
                    	}
                    }else{
                    	isOtherExcutor = false;
                        thread = new Thread(this,stepName);
                        thread.start();
                    }
                }
            }
        }else{
            // Interrupts only while the loop sleeps, or when the current step started more than
            // forceInterruptPeriod milliseconds ago.
            if(thread != null && (isPause ||
                    (System.currentTimeMillis() - currentStepTime) > forceInterruptPeriod)){
                thread.interrupt();
            }
        }
    }
    
    /**
     * 获取正在运行本步骤的线程
     */
    public Thread getExcutorThread(){
    	// Returns null while stopped, even if an old thread object is still stored.
    	if(isStop){
    		return null;
    	}
    	return thread;
    	
    }
    
    private boolean pause(){
        // Sleeps only on the owning thread while not stopped. isPause is true during the sleep and
        // cleared in finally, so resume can tell a sleeping worker from a busy one.
        if(!isStop && Thread.currentThread().equals(thread)){
            try {
                isPause = true;
                Thread.sleep(timeOut);
            } catch (Exception e){
                return false;
            }finally{
                isPause = false;
            }
            return true;
        }
        return false;
    }
    
    public void destroy(){
        isStop = true;
        // Clearing thread makes the loop's next pause check fail, so a running loop exits after
        // its current step.
        if(thread != null){
            thread.interrupt();
            thread = null;
        }
    }
}
