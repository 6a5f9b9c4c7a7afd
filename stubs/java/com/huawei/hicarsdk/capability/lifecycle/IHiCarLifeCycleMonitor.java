/* Stand-in for part of the car host SDK (com.huawei.hicarsdk), which no registry serves: written from its callers in this tree. */
package com.huawei.hicarsdk.capability.lifecycle;

/**
 * Told when the car projection starts and stops.
 */
public interface IHiCarLifeCycleMonitor {
    void onHiCarStarted();

    void onHiCarStopped();
}
