/*
 * Timer that records its cancellation so callers can query it with isCancel; cancel also purges
 * cancelled tasks from the queue.
 */
package com.bririrex.app.sdk.utils;

import java.util.Timer;

public class VTimer extends Timer{

    private boolean isCancel = false;

    public VTimer(String timerName) {
        super(timerName);
    }

    @Override
    public void cancel() {
        isCancel = true;
        super.cancel();
        super.purge();
    }

    public boolean isCancel() {
        return isCancel;
    }
}
