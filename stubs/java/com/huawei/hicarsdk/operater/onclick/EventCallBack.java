/* Stand-in for part of the car host SDK (com.huawei.hicarsdk), which no registry serves: written from its callers in this tree. */
package com.huawei.hicarsdk.operater.onclick;

import android.os.Bundle;

/**
 * A press on a card the app put on the car screen.
 */
public interface EventCallBack {
    void callBackApp(Bundle bundle);
}
