/* Stand-in for part of the car host SDK (com.huawei.hicarsdk), which no registry serves: written from its callers in this tree. */
package com.huawei.hicarsdk.capability.response;

/**
 * Base of every reply from the car host: an error code (0 = success) and its description.
 */
public class Response {
    private int mErrorCode;
    private String mErrorDes;

    public Response(int errorCode, String errDes) {
        mErrorCode = errorCode;
        mErrorDes = errDes;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorDesc() {
        return mErrorDes;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{errorCode=" + mErrorCode + ", errorDes=" + mErrorDes + "}";
    }
}
