/* Stand-in for part of the car host SDK (com.huawei.hicarsdk), which no registry serves: written from its callers in this tree. */
package com.huawei.hicarsdk.exception;

/**
 * Thrown when the car host's service is not running.
 */
public class RemoteServiceNotRunning extends Exception {
    public RemoteServiceNotRunning() {
        super("HiCar remote service not running");
    }
}
