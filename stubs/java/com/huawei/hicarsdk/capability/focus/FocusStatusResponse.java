/* Stand-in for part of the car host SDK (com.huawei.hicarsdk), which no registry serves: written from its callers in this tree. */
package com.huawei.hicarsdk.capability.focus;

import com.huawei.hicarsdk.capability.response.Response;

/**
 * Call focus reply: the error code and, for call focus, its status.
 */
public class FocusStatusResponse extends Response {
    private FocusStatusEnum mStatusEnum;

    public FocusStatusResponse(int errorCode, String errDes) {
        super(errorCode, errDes);
    }

    public void setStatusEnum(FocusStatusEnum statusEnum) {
        mStatusEnum = statusEnum;
    }

    public FocusStatusEnum getStatusEnum() {
        return mStatusEnum;
    }
}
