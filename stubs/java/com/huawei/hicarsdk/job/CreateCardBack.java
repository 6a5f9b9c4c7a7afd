/* Stand-in for part of the car host SDK (com.huawei.hicarsdk), which no registry serves: written from its callers in this tree. */
package com.huawei.hicarsdk.job;

/**
 * Result of CardMgr.createCard: the card id the car host gave (-1 on failure).
 */
public interface CreateCardBack {
    void callBack(int cardId);

    void remoteServiceNotRunning();
}
