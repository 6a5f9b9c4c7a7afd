/*
 * Holds a screen wake lock on behalf of the phone manager. The constructor fetches the
 * PowerManager. acquireWakeLock creates the lock once and then acquires it. releaseWakeLock and
 * destroy release the lock and drop it, so the next acquire builds a new one.
 */
package com.bririrex.app.sdk.bz.phone.bs;

import android.content.Context;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

import com.bririrex.app.sdk.bz.phone.PhoneMgr;

public class CapacityMgr extends AbsMgr {

	private static final String TAG = "CapacityMrg";

	private PhoneMgr			phoneMrg;
	private Context context;
	/**
	 * 保持屏幕唤醒
	 */
	public  PowerManager powerMrg;
	private WakeLock    mWakeLock;
	public CapacityMgr(PhoneMgr mgr, Context context) {
		phoneMrg = mgr;
		this.context = context;
		init();
	}

	public void init() {
		powerMrg = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
	}

    // 唤醒屏幕用
    public void acquireWakeLock() {
        if (mWakeLock == null) {
            mWakeLock = powerMrg.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    | PowerManager.ON_AFTER_RELEASE, "CapacityMrg");
            // With reference counting off, one release undoes any number of earlier acquires.
            mWakeLock.setReferenceCounted(false);
        }
        mWakeLock.acquire();
    }

    // 锁屏用
    public void releaseWakeLock() {
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }

    }

	@Override
	public void destroy() {
		releaseWakeLock();
	}

}
