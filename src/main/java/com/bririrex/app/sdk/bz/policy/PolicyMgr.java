/*
 * A lazily created singleton that records and checks privacy-policy consent per device id through
 * AppLib's greenDAO session. setPolicyState inserts a new row on each call, so a device's history
 * builds up. isAgreePolicy reads only the newest row by highest id. isOnceAgreePolicy asks whether
 * any agree row exists.
 */
package com.bririrex.app.sdk.bz.policy;

import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.contast.CommContast;
import com.bririrex.app.sdk.utils.VLog;

import java.util.List;

/**
 * 隐私条款
 */
public class PolicyMgr {
    private static final String TAG = "PolicyMgr";

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance.
     */
    private static volatile PolicyMgr instance;

    public static PolicyMgr getInstance() {
        if (instance == null) {
            synchronized (PolicyMgr.class) {
                if (instance == null) {
                    instance = new PolicyMgr();
                }
            }
        }
        return instance;
    }

    private PolicyMgr() {
    }

    /**
     * Set during construction, so AppLib's daoSession must exist before the first getInstance
     * call.
     */
    private PolicyInfoDao policyDao = AppLib.getInstance().daoSession.getPolicyInfoDao();
    public void setPolicyState(String deviceid,int state){
        PolicyInfo policyInfo = new PolicyInfo();
        policyInfo.setDeviceid(deviceid);
        policyInfo.setPolicyState(state);
        policyInfo.setPolicyTime(System.currentTimeMillis());
        policyInfo.setPolicyVersion(CommContast.privacyPolicyVersion);
        policyDao.insert(policyInfo);
        VLog.i(TAG, "setPolicyState:"+policyInfo);
    }

    /**
     * 检查设备是否接受隐私条款
     */
    public boolean isAgreePolicy(String deviceid){
        List<PolicyInfo> list = policyDao.queryBuilder().where(PolicyInfoDao.Properties.Deviceid.eq(deviceid)).orderDesc(PolicyInfoDao.Properties.Id).build().list();
        if (list.isEmpty()){
            return false;
        }
        PolicyInfo info = list.get(0);
        VLog.i(TAG, "isAgreePolicy:"+list);
        // True only when the newest state is agree and its version equals the current
        // CommContast.privacyPolicyVersion. Agreement to an older version gives false.
        return info.getPolicyState()==PolicyInfo.POLICYTYPE_AGREE&&info.getPolicyVersion()== CommContast.privacyPolicyVersion;
    }

    /**
     * 查询设备是否同意过隐私协议
     */
    public boolean isOnceAgreePolicy(String deviceid){
        List<PolicyInfo> list = policyDao.queryBuilder().where(PolicyInfoDao.Properties.Deviceid.eq(deviceid),PolicyInfoDao.Properties.PolicyState.eq(PolicyInfo.POLICYTYPE_AGREE)).build().list();
        if (list.isEmpty()){
            return false;
        }
        VLog.i(TAG, "isOnceAgreePolicy:"+list);
        return true;
    }


}
