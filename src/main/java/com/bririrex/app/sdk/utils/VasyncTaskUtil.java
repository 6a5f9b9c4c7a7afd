/*
 * Starts AsyncTasks through executeOnExecutor on the shared AsyncTask.THREAD_POOL_EXECUTOR on API
 * 11 and above, and through plain execute below that. executor stays null below API 11, where
 * neither method reads it.
 */
package com.bririrex.app.sdk.utils;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

public class VasyncTaskUtil {
	
	
	public static Executor executor = null;
	
	static{
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
			 executor = (ThreadPoolExecutor)AsyncTask.THREAD_POOL_EXECUTOR;
			 // Changes the rejection policy of the process-wide AsyncTask pool, so it applies to
			 // every task run on THREAD_POOL_EXECUTOR, including tasks started elsewhere.
			 if(executor instanceof ThreadPoolExecutor){//异步任务被拒绝时丢弃最旧的。
				 ((ThreadPoolExecutor)executor).setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardOldestPolicy());
			 }
		}
	}
	

	@SuppressLint("NewApi")
	public static void asyncTaskExec(AsyncTask task){
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB){
			 task.execute();
	  }else{
		  task.executeOnExecutor(executor);
	  }
	}
	
	@SuppressLint("NewApi")
	public static void asyncTaskExecParam(AsyncTask task, Object... params){
		// The params are passed unchanged to execute or executeOnExecutor and reach the task's
		// doInBackground.
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB){
			 task.execute(params);
	  }else{
		  task.executeOnExecutor(executor, params);
	  }
	}
}
