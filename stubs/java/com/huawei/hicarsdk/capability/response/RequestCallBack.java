/* Stand-in for part of the car host SDK (com.huawei.hicarsdk), which no registry serves: written from its callers in this tree. */
package com.huawei.hicarsdk.capability.response;

/**
 * Receives the converted reply of one request.
 */
public interface RequestCallBack<T> {
    void onResult(T result);
}
