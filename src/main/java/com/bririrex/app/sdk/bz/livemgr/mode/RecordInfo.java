/*
 * Tracks elapsed recording time in milliseconds; each start or stop call sets the running flag and
 * sends the new flag to the device manager as a record-status change.
 */
package com.bririrex.app.sdk.bz.livemgr.mode;

import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.GlobalMsgID;
import com.bririrex.app.sdk.utils.TimeUtils;

/**
 * 录制信息类
 *
 */
public class RecordInfo {
	public static final int REC_ON = 1;
	public static final int REC_OFF = 0;

	// 单位ms
	public long times = 0;
	public long startTime = 0;
	public boolean isStarted = false;

	public long getTimes() {
		if (this.isStarted) {
			// While running, elapsed time is recomputed from the wall clock on every call; after
			// stoped it stays frozen.
			this.times = System.currentTimeMillis() - this.startTime;
		}
		return this.times;
	}

	public String getShowTime() {
		return TimeUtils.generateTime(this.getTimes());
	}

	public void stoped() {
		this.times = this.getTimes();
		this.isStarted = false;
		AppLib.getInstance().devMgr.notifyMessage(GlobalMsgID.DEVICE_RECORD_STATUS_CHANGE, Boolean.valueOf(this.isStarted));
	}

	public void started() {
		this.isStarted = true;
		this.times = 0;
		this.startTime = System.currentTimeMillis();
		AppLib.getInstance().devMgr.notifyMessage(GlobalMsgID.DEVICE_RECORD_STATUS_CHANGE, Boolean.valueOf(this.isStarted));
	}

	/**
	 * 
	 * @param times
	 *            秒
	 */
	public void started(long times) {
		this.isStarted = true;
		// The argument is seconds already recorded: 5 gives times of 5000 and a start time 5000 ms
		// back, so getTimes continues from 5 s.
		this.times = times * 1000;
		this.startTime = System.currentTimeMillis() - this.times;
		AppLib.getInstance().devMgr.notifyMessage(GlobalMsgID.DEVICE_RECORD_STATUS_CHANGE, Boolean.valueOf(this.isStarted));
	}
}
