/* Stand-in for part of the car host SDK (com.huawei.hicarsdk), which no registry serves: written from its callers in this tree. */
package com.huawei.hicarsdk.capability.carservice;

import android.os.Bundle;

import com.huawei.hicarsdk.capability.response.Response;
import com.huawei.hicarsdk.util.BundleUtils;

/**
 * A report the car side pushes (event CAR_SERVICE); its text travels under "commandData", the
 * key CarCommandMgr sends commands under.
 */
public class CarDataReport extends Response {
    private static final String COMMAND_DATA = "commandData";

    private String mCarReportData;

    public CarDataReport(Bundle values) {
        super(BundleUtils.getInt(values, "errorCode", 0), BundleUtils.getString(values, "errorDes", ""));
        mCarReportData = BundleUtils.getString(values, COMMAND_DATA);
    }

    public String getCarReportData() {
        return mCarReportData;
    }
}
