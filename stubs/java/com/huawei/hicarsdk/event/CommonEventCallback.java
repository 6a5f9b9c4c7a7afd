/* Stand-in for part of the car host SDK (com.huawei.hicarsdk), which no registry serves: written from its callers in this tree. */
package com.huawei.hicarsdk.event;

import android.os.Bundle;

import com.huawei.hicarsdk.capability.response.RequestCallBack;
import com.huawei.hicarsdk.capability.response.Response;
import com.huawei.hicarsdk.util.BundleUtils;

/**
 * Turns a reply bundle into a plain Response (errorCode, 501 when missing; errorDes).
 */
public class CommonEventCallback extends AbstractEventCallback<Response> {
    public CommonEventCallback(RequestCallBack<Response> callBack) {
        super(callBack);
    }

    @Override
    public Response conversionResponse(Bundle source) {
        return new Response(BundleUtils.getInt(source, "errorCode", 501),
                BundleUtils.getString(source, "errorDes", ""));
    }
}
