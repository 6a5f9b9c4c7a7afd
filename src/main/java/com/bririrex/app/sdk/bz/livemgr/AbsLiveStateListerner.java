/*
 * Gives empty default bodies for the started, ended and frame callbacks of the live-state
 * listener, so a subclass overrides only the callbacks it needs.
 */
package com.bririrex.app.sdk.bz.livemgr;

import com.bririrex.app.sdk.bz.livemgr.service.ILiveStateListener;
import com.bririrex.app.sdk.utils.decoder.CacheBitmap;

public abstract class AbsLiveStateListerner implements ILiveStateListener{

	@Override
	public void liveVideoStarted(int devVersion, int errorCode) {
	 // do nothing default
	}

	@Override
	public void liveVideoEnd(int devVersion, int errorCode) {
	 // do nothing default
	}

	@Override
	public void recFrameData(int devVersion, CacheBitmap cacheBitmap) {
	 // do nothing default
	}

}
