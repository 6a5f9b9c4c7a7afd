/*
 * Pairs the screen-on and screen-locking flags. isPhoneBg counts the phone as in the background
 * when the screen is off or locking.
 */
package com.bririrex.app.sdk.bz.phone.model;

/**
 * 锁屏信息
 *
 */
public class VScreenLockInfo {
	
	public boolean isScrrenOn = true;
    public boolean isScreenLocking = false;
    
    public VScreenLockInfo() {

    }
    
    public VScreenLockInfo(boolean screenOn, boolean screenLocking) {
		isScrrenOn = screenOn;
		isScreenLocking = screenLocking;
	}

	public boolean isPhoneBg(){
        return !isScrrenOn || isScreenLocking;
    }

    @Override
    public String toString() {
        return "VScreenLockInfo [isScrrenOn=" + isScrrenOn + ", isScreenLocking=" + isScreenLocking + "]";
    }
}
