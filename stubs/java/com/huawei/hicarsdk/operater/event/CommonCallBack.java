/* Stand-in for part of the car host SDK (com.huawei.hicarsdk), which no registry serves: written from its callers in this tree. */
package com.huawei.hicarsdk.operater.event;

import android.os.Bundle;

/**
 * Life-cycle calls from the car host to an app's car operation service.
 */
public interface CommonCallBack {
    boolean isKeepConnect();

    void hiCarStarted(Bundle bundle);

    void hiCarStopped(Bundle bundle);

    void removeCard(int cardId);
}
