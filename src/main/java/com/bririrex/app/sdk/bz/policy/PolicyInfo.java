/*
 * Entity for one privacy-policy consent record, persisted by PolicyInfoDao. It holds a row id, the
 * time, policy version and state of the choice, and the device id.
 */
package com.bririrex.app.sdk.bz.policy;

import com.bririrex.app.sdk.utils.OSUtils;

public class PolicyInfo {

    /** id */
    public Long    id;
    /** 同意时间 */
    private long policyTime;
    /** 同意的策略版本 */
    private int policyVersion;
    /** 策略是否同意,1同意 2不同意 3删除*/
    private int policyState;

    private String deviceid;

    /**
     * Codes stored in policyState. PolicyMgr compares against POLICYTYPE_AGREE.
     */
    public static int POLICYTYPE_AGREE=1;
    public static int POLICYTYPE_REFUSE=2;
    public static int POLICYTYPE_DELETE=3;

    public PolicyInfo(Long id, long policyTime, int policyVersion, int policyState,String deviceid) {
        this.id = id;
        this.policyTime = policyTime;
        this.policyVersion = policyVersion;
        this.policyState = policyState;
        this.deviceid = deviceid;
    }

    public PolicyInfo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getPolicyTime() {
        return policyTime;
    }

    public void setPolicyTime(long policyTime) {
        this.policyTime = policyTime;
    }

    public int getPolicyVersion() {
        return policyVersion;
    }

    public void setPolicyVersion(int policyVersion) {
        this.policyVersion = policyVersion;
    }

    public int getPolicyState() {
        return policyState;
    }

    public void setPolicyState(int policyState) {
        this.policyState = policyState;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    /**
     * Equality rests on deviceid alone and ignores id, time, version and state. Two distinct
     * records that both have a null deviceid are not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PolicyInfo that = (PolicyInfo) o;

        return deviceid != null ? deviceid.equals(that.deviceid) : false;
    }

    @Override
    public String toString() {
        // Leaves out id, and passes deviceid through OSUtils.getAnonymityLog before it is printed.
        return "PolicyInfo{" +
                " policyTime=" + policyTime +
                ", policyVersion=" + policyVersion +
                ", policyState=" + policyState +
                ", deviceid=" + OSUtils.getAnonymityLog(deviceid) +
                '}';
    }
}
