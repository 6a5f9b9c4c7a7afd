/*
 * Runs doBackground on VThreadPool and then calls doPost on the main thread, with one VRunnable
 * doing both steps. The status field moves NEW, BG_ING, BG_OK, POST_ING and back to IDLE, and
 * start() throws unless it is IDLE, so one instance runs at most one job at a time. The no-arg and
 * single-argument constructors start at once; the boolean one starts only when autoStart is true.
 * Because of this, onStart runs before any subclass constructor body.
 */
package com.bririrex.app.sdk.utils.bean;

import android.os.Handler;
import android.os.Looper;

import com.bririrex.app.sdk.utils.VRunnable;
import com.bririrex.app.sdk.utils.VThreadPool;

/**
 * 一个任务对象，由线程池控制
 * @param <Params> 输入参数
 * @param <Result> 输出结果
 *
 */
public abstract class VTask<Params, Result> {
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
	 * 任务状态
	 */
	private int status = STATUS_IDLE;
	/**
	 * 任务结果
	 */
	private Result result;
	/**
	 * 调用start()方法传进的参数
	 */
	private Params params;
	private final static Handler handler = new Handler(Looper.getMainLooper());
	
	/**
	 * After the background step the VRunnable posts itself to the main-looper handler, so its next
	 * vrun takes the STATUS_BG_OK branch on the main thread.
	 */
	private VRunnable runnable = new VRunnable("VTask runnable") {
		@Override
		public void vrun() {
			switch (status) {
				case STATUS_NEW:
					status = STATUS_BG_ING;
					result = doBackground(params);
					status = STATUS_BG_OK;
					handler.post(this);
					break;
				case STATUS_BG_OK:
					status = STATUS_POST_ING;
					doPost(result);
					// Status returns to IDLE only after doPost returns, so calling start() from
					// inside doPost throws.
					status = STATUS_IDLE;
					break;
				case STATUS_IDLE:
				default:
					break;
			}
		}
	};
	
	public VTask() {
		start(null);
	}
	
	public VTask(Params params) {
		start(params);
	}
	
	public VTask(boolean autoStart, Params params) {
		if(autoStart) {
			start(params);
		}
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
	 * 启动任务
	 */
	public void start(Params params) {
		// Any state other than IDLE, including a job still posting, makes a restart fail.
		if (status != STATUS_IDLE) {
			throw new RuntimeException("last task is running, can not restart");
		}
		status = STATUS_NEW;
		this.params = params;
		onStart();
		VThreadPool.start(runnable);
	}
	
	/**
	 * 在开始处理新的任务时调用此方法（调用start的线程中），主要用于更新ui等。
	 */
	protected void onStart() {
	}

	/**
	 * 后台运行任务，后台线程中调用，不能操作ui等，用于耗时操作
	 * @param args 开启任务时传入的参数
	 */
	protected abstract Result doBackground(Params args);

	/**
	 * 后台任务结束后在主线程中调用
	 * @param result 任务运行结果
	 */
	protected abstract void doPost(Result result);
}
