/* Stand-in for part of the car host SDK (com.huawei.hicarsdk), which no registry serves: written from its callers in this tree. */
package com.huawei.hicarsdk.capability.carvoice;

import android.os.Bundle;

import com.huawei.hicarsdk.capability.params.AbstractParams;

/**
 * A voice task sent to the car host: the caller's task data as given.
 */
public class CarVoiceTask extends AbstractParams {
    private Bundle mTask;

    public CarVoiceTask(Bundle task) {
        mTask = task;
    }

    @Override
    public Bundle getData() {
        return mTask != null ? new Bundle(mTask) : new Bundle();
    }
}
