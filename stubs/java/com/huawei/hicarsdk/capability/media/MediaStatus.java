/* Stand-in for part of the car host SDK (com.huawei.hicarsdk), which no registry serves: written from its callers in this tree. */
package com.huawei.hicarsdk.capability.media;

import android.os.Bundle;

import com.huawei.hicarsdk.capability.response.Response;
import com.huawei.hicarsdk.util.BundleUtils;

/**
 * Media status reply or event from the car host.
 */
public class MediaStatus extends Response {
    public MediaStatus(Bundle data) {
        super(BundleUtils.getInt(data, "errorCode", 501), BundleUtils.getString(data, "errorDes", ""));
    }
}
