/* Stand-in for part of the car host SDK (com.huawei.hicarsdk), which no registry serves: written from its callers in this tree. */
package com.huawei.hicarsdk.capability.response;

/**
 * Receives the events the car host pushes for a listened capability, and the end of the link.
 */
public interface CarEventListener<T> {
    void onListener(T event);

    void onDisconnect();
}
