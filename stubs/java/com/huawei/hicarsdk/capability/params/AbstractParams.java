/* Stand-in for part of the car host SDK (com.huawei.hicarsdk), which no registry serves: written from its callers in this tree. */
package com.huawei.hicarsdk.capability.params;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hicarsdk.constant.ConstantEx;

/**
 * Parameters of a capability request: a subclass gives its data, getParams adds the caller's
 * package, time stamp and SDK version (the observer keys of ConstantEx).
 */
public abstract class AbstractParams {
    public abstract Bundle getData();

    public Bundle getParams(Context context) {
        Bundle data = getData();
        Bundle bundle = data != null ? new Bundle(data) : new Bundle();
        if (context != null) {
            bundle.putString(ConstantEx.PACKNAME, context.getPackageName());
        }
        bundle.putLong(ConstantEx.TIMESTAMP, System.currentTimeMillis());
        bundle.putString(ConstantEx.VERSION, ConstantEx.CARKIT_VERSION);
        return bundle;
    }
}
