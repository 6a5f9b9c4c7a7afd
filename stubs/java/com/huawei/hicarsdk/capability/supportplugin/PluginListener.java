/* Stand-in for part of the car host SDK (com.huawei.hicarsdk), which no registry serves: written from its callers in this tree. */
package com.huawei.hicarsdk.capability.supportplugin;

import android.os.Bundle;

/**
 * What a plug-in hears from the car host through HiCarCallback.
 */
public interface PluginListener {
    void disconnect();

    void callback(Bundle bundle);

    void removeCard(int id);

    Bundle query(String path, Bundle values);
}
