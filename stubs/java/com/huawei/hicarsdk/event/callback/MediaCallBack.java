/* Stand-in for part of the car host SDK (com.huawei.hicarsdk), which no registry serves: written from its callers in this tree. */
package com.huawei.hicarsdk.event.callback;

import android.os.Bundle;

/**
 * Media requests from the car host, answered with a reply bundle.
 */
public interface MediaCallBack {
    Bundle callMediaStart(Bundle extras);

    Bundle callMediaDestroy(Bundle extras);

    Bundle callMediaRestart(Bundle extras);
}
