/*
 * Holds the result code of an air conditioning query or event, together with the per-unit infos
 * read from it.
 */
package com.huawei.hicarsdk.capability.control.airconditioning;

import com.huawei.hicarsdk.capability.response.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于获取空调信息反馈与车机空调数据变化监听
 */
public class AirConditioningResponse extends Response {
    private static final int DEFAULT_AIR_SIZE = 2;
    /**
     * Starts empty and is never null; the capacity of 2 only sizes the initial array.
     */
    private List<AirConditioningInfo> mInfoList = new ArrayList<>(DEFAULT_AIR_SIZE);

    public AirConditioningResponse(int errorCode, String errorDes) {
        super(errorCode, errorDes);
    }

    /**
     * add空调列表进入
     *
     * @param infoList List<AirConditioningInfo>
     */
    protected void addInfoList(List<AirConditioningInfo> infoList) {
        // Null or empty input is ignored; otherwise entries are appended, so repeated calls
        // accumulate.
        if (infoList != null && infoList.size() != 0) {
            mInfoList.addAll(infoList);
        }
    }

    /**
     * 获取空调返回信息列表
     *
     * @return List<AirConditioningInfo> 空调返回信息列表
     */
    public List<AirConditioningInfo> getAirConditioningInfoList() {
        return mInfoList;
    }
}
