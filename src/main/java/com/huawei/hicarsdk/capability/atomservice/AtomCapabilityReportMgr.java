/*
 * Sends atom-capability reports as one shared instance, through the post method of
 * CapabilityService. reportAtomCapability first checks its arguments: a missing callback ends the
 * call, and a missing context or params is answered at once through the callback with an error
 * bundle. Otherwise it posts a data bundle that nests params next to the capability type, tagged
 * as ATOM_CAPABILITY. A callback adapter hands the response bundle to the caller unchanged.
 */
package com.huawei.hicarsdk.capability.atomservice;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hicarsdk.capability.CapabilityEnum;
import com.huawei.hicarsdk.capability.params.AbstractParams;
import com.huawei.hicarsdk.capability.response.RequestCallBack;
import com.huawei.hicarsdk.event.AbstractEventCallback;
import com.huawei.hicarsdk.event.CapabilityService;
import com.huawei.hicarsdk.util.LogUtils;

/**
 *  与Hicar原子服务能力相关的对外提供的SDK管理类
 */
public class AtomCapabilityReportMgr extends CapabilityService {
    private static final String TAG = "AtomCapability ";

    private static final String CAPABILITY_TYPE = "capabilityType";

    private static final String PARAM_KEY = "atomCapabilityParams";

    /**
     * Created lazily inside the synchronized getInstance, so concurrent first calls still create
     * only one instance.
     */
    private static AtomCapabilityReportMgr sInstance = null;

    private AtomCapabilityReportMgr() {
        super();
    }

    public static synchronized AtomCapabilityReportMgr getInstance() {
        if (sInstance == null) {
            sInstance = new AtomCapabilityReportMgr();
        }
        return sInstance;
    }

    /**
     * 上报原子能力接口，携带capabilityType与参数发往Hicar。
     */
    public void reportAtomCapability(Context context, int capabilityType, Bundle params
        , RequestCallBack<Bundle> callBack) {
        // Without a callback there is nowhere to deliver a result, so the call only logs and
        // returns without posting anything.
        if (null == callBack) {
            LogUtils.w(TAG, "reportAtomCapability callback is null");
            return;
        }
        // A missing context or params is reported synchronously through the callback as errorCode
        // 500, and nothing is posted.
        if (null == context || null == params) {
            LogUtils.w(TAG, "reportAtomCapability params is null");
            Bundle resultBundle = new Bundle();
            resultBundle.putInt("errorCode", 500);
            callBack.onResult(resultBundle);
            return;
        }
        LogUtils.i(TAG, "reportAtomCapability to hicar capabilityType " + capabilityType);
        post(context, new AbstractParams() {
            @Override
            public Bundle getData() {
                // A new bundle is built on each getData call. It nests params under
                // "atomCapabilityParams" next to the int "capabilityType", so the receiver gets
                // both together.
                Bundle bundle = new Bundle();
                bundle.putParcelable(PARAM_KEY, params);
                bundle.putInt(CAPABILITY_TYPE, capabilityType);
                return bundle;
            }
        }, new AbstractEventCallback<Bundle>(callBack) {
            @Override
            public Bundle conversionResponse(Bundle response) {
                // Returns the response bundle as-is instead of converting it to another type,
                // since the caller's callback is typed on Bundle.
                return response;
            }
        }, CapabilityEnum.ATOM_CAPABILITY);
    }
}
