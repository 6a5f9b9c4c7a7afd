/*
 * Runnable base that wraps the subclass's vrun between start and end INFO lines logged through
 * VLog. An Exception goes to VLog and onException, and onEnd runs on both paths. start submits the
 * object to VThreadPool, whose rejection messages show TAG via getName.
 */
package com.bririrex.app.sdk.utils;

public abstract class VRunnable implements Runnable{
    private String TAG = "VRunnable";
    
    public VRunnable(String TAG){
        this.TAG = TAG;
    }
    
    public String getName(){
    	return this.TAG + "";
    }
    
    @Override
    public void run() {
        VLog.i(TAG, "runnable  is start.");
        try{
            vrun();
        }catch(Exception e){
        	VLog.e(TAG,e);
        	this.onException(e);
        }
        this.onEnd();
        VLog.i(TAG, "runnable  is end.");
    }
    
    public void start(){
    	VThreadPool.start(this);
    }
    
    public abstract void vrun();
    protected void onEnd(){}
    protected void onException(Exception e){}
}
