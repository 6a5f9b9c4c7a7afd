/* Stand-in for part of the car host SDK (com.huawei.hicarsdk), which no registry serves: written from its callers in this tree. */
package com.huawei.hicarsdk.job;

/**
 * A request that waits for the car host's service: execute runs once it is bound,
 * remoteServiceNotRunning when the host gives no service.
 */
public interface PendingRequest {
    void execute();

    void remoteServiceNotRunning();
}
