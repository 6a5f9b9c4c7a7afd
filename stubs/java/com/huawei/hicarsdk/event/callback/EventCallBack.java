/* Stand-in for part of the car host SDK (com.huawei.hicarsdk), which no registry serves: written from its callers in this tree. */
package com.huawei.hicarsdk.event.callback;

import android.os.Bundle;

/**
 * Receives the raw reply bundle of a request to the car host.
 */
public interface EventCallBack {
    void onResult(Bundle result);
}
