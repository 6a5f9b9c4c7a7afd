/*
 * Talks to the server's journey endpoints. Each method builds a JSON POST, attaches the shared
 * session as a Cookie header, sends it and reads the JSON reply. Upload and delete return success
 * as a boolean, the range query folds per-trip records into one DistanceData per day, and the
 * latest-record lookup fills a single DistanceData. Network and parse exceptions are caught and
 * logged, so callers get false, an empty or partly filled list, or null instead of an exception.
 */
package com.bririrex.app.sdk.bz.devmgr.dao;

import com.bririrex.app.sdk.bz.albummgr.mode.DistanceData;
import com.bririrex.app.sdk.bz.devnet.api.ServerRst;
import com.bririrex.app.sdk.bz.usermgr.ServerApiV1;
import com.bririrex.app.sdk.bz.usermgr.service.AbsSrvDao;
import com.bririrex.app.sdk.transport.impl.http.HttpRequest;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.sdk.utils.VLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 行车数据查询
 */

public class JourneyDao extends AbsSrvDao {
    private static final String TAG     = "JourneyDao";
    /**
     * Static and public, so one cookie value is shared by every instance and sent on every
     * request; it stays empty until something assigns it.
     */
    public static String        session = "";

    /**
     * 行车数据接口
     * @param dataRecordedOnNetwork 行车数据
     */
    public boolean reportJourneyData(String dataRecordedOnNetwork){
        boolean rst = false;
        HttpRequest req = HttpRequest.post(ServerApiV1.REPORT_JOURNEY_DATA_URL);
        req.contentType("application/json");
        req.header("Cookie", session);
        try {
            // The caller's string is sent as the body unchanged, so it must already be the JSON
            // the endpoint expects.
            req.send(dataRecordedOnNetwork);
            int code = req.code();
            String json = req.body();
            VLog.i(TAG, String.format("url:%s|params:%s|rsp:%s",
                    "REPORT_JOURNEY_DATA_URL", dataRecordedOnNetwork, code, json));
            JSONObject jsonObj = new JSONObject(json);
            // optInt yields 0 when error_code is absent, so a JSON reply without that key also
            // counts as success; a non-JSON reply throws and the method returns false.
            if(jsonObj.optInt("error_code")==0){
                rst = true;
                VLog.i(TAG, "reportJourneyData success!");
            }
        }catch (Exception e) {
            VLog.e(TAG, e);
        }
        return rst;
    }

    /**
     * 获取行车数据，按天汇总
     * @param uuid 用户uuid
     * @param bssid 设备bssid
     * @param startTime 开始时间
     * @param endTime 结束时间
     */
    public ArrayList<DistanceData> getDistanceList(String uuid, String bssid, long startTime, long endTime) {
        ArrayList<DistanceData> list = new ArrayList<DistanceData>();
        HttpRequest req = HttpRequest.post(ServerApiV1.QUERY_JOURNEY_DATA_URL);
        req.contentType("application/json");
        req.header("Cookie", session);
        try {
            JSONObject params = new JSONObject();
            params.put("uuid", uuid);
            params.put("bssid", bssid);
            params.put("onself", false);
            params.put("startTime", startTime);
            params.put("endTime", endTime);
            req.send(params.toString());
            int code = req.code();
            String json = req.body();
            VLog.i(TAG, String.format("url:%s|params:%s|rsp:%s", "QUERY_JOURNEY_DATA_URL",params.toString(), code));
            ServerRst rst = ServerRst.makeJson(code, json);
            // Only a reply that ServerRst marks successful is parsed. Its result is cast to
            // JSONObject and trips are read from error_info; if that array is absent, length()
            // throws and the still-empty list is returned.
            if (rst.isSuccess()) {
                JSONArray errorInfo = ((JSONObject) rst.result).optJSONArray("error_info");
                DistanceData dt = null;
                long lastDayTime = 0;
                int count = 0;
                // Each record is compared with the first record of the current group, and a new
                // DistanceData starts whenever TimeUtils.isSameDay reports a different day.
                // Same-day records that are not adjacent therefore end up in separate entries.
                for (int i = 0; i < errorInfo.length(); i++) {
                    JSONObject data = errorInfo.optJSONObject(i);
                    long time = data.optLong("time");
                    long duration = data.optLong("duration");
                    Double speed = data.optDouble("speed");
                    Double mileage = data.optDouble("mileage");
                    boolean isCollision = data.optInt("collision") == 1;
                    if (!TimeUtils.isSameDay(lastDayTime, time)) {
                        // lastDayTime is 0 only before the first group, so closing starts from the
                        // second day on. The summed speeds are divided by the trip count, e.g.
                        // trips at 40 and 60 give (40+60)/2 = 50.
                        if (lastDayTime != 0) {
                            dt.avgSpeed /= count;//取车速平均值
                            list.add(dt);
                        }
                        lastDayTime = time;
                        dt = new DistanceData();
                        count = 0;
                    }
                    DistanceData.SingleJourneyDistance unit = new DistanceData.SingleJourneyDistance();
                    unit.avgSpeed = speed;
                    unit.distance = mileage;
                    unit.duration = duration;
                    unit.startTime = time;
                    // duration 以秒为单位
                    unit.endTime = 1000L * duration + time;
                    // totalTime sums raw seconds, and curTime ends up holding the start time of
                    // the day's last processed trip.
                    dt.totalTime += duration;
                    dt.curTime = time;
                    dt.totalDistance += mileage;
                    dt.avgSpeed += speed;
                    // isCollision is set for the day once any of its trips collided.
                    if (isCollision) dt.isCollision = true;
                    count++;
                    if (dt != null) {
                        dt.list.add(unit);
                        // The last record has no successor to close its group, so the final day is
                        // averaged and added here; an empty array adds nothing.
                        if (i == errorInfo.length() - 1) {
                            dt.avgSpeed /=count;//取车速平均值
                            list.add(dt);
                        }
                    }
                }
            }
        } catch (Exception e) {
            VLog.e(TAG, e);
        }
        return list;
    }

    /**
     * 获取最近的行车数据
     * @return 最近一条行车数据，查询失败返回null
     */
    public DistanceData getLastData(String uuid, String bssid) {
        DistanceData dt = new DistanceData();
        // The request asks for the first page of ten records, but only the first element of data
        // is used.
        HttpRequest req = HttpRequest.post(ServerApiV1.REPORT_JOURNEY_DATA_BYPAGE_URL);
        req.contentType("application/json");
        req.header("Cookie", session);
        try {
            JSONObject params = new JSONObject();
            params.put("uuid", uuid);
            params.put("onself", false);   //是否查看自己的行车数据
            params.put("bssid", bssid);
            params.put("pageNum", 1);
            params.put("pageSize", 10);
            req.send(params.toString());
            int code = req.code();
            String json = req.body();
            VLog.i(TAG, String.format("url:%s|params:%s|rsp:%s", "REPORT_JOURNEY_DATA_BYPAGE_URL",params.toString(), code));
            ServerRst rst = ServerRst.makeJson(code, json);
            if (rst.isSuccess()) {
                VLog.v(TAG,"result"+((JSONObject) rst.result).toString());
                // minTime is read from the result object itself, not from the record.
                long minTime = ((JSONObject) rst.result).optLong("minTime");
                JSONArray errorInfo = ((JSONObject) rst.result).optJSONArray("data");
                // When the reply is unsuccessful or data is empty, the freshly created
                // DistanceData with default fields is returned rather than null. null comes only
                // from a thrown exception, including one caused by a missing data array.
                if (errorInfo.length() > 0) {
                    JSONObject data = errorInfo.optJSONObject(0);
                    long time = data.optLong("time");
                    long duration = data.optLong("duration");
                    Double speed = data.optDouble("speed");
                    Double mileage = data.optDouble("mileage");
                    dt.avgSpeed = speed;
                    dt.totalDistance = mileage;
                    dt.curTime = time;
                    dt.totalTime = duration;
                    dt.minTime = minTime;
                }
            }
        } catch (Exception e) {
            VLog.e(TAG, e.getMessage());
            return null;
        }
        return dt;
    }

    /**
     * 删除行车数据
     * @param startTime GMT
     * @param endTime GMT
     */
    public boolean delJourneyData(String uuid, String bssid, long startTime, long endTime){
        boolean rst = false;
        HttpRequest req = HttpRequest.post(ServerApiV1.DEL_JOURNEY_DATA);
        req.contentType("application/json");
        req.header("Cookie", session);
        try {
            JSONObject params = new JSONObject();
            params.put("uuid", uuid);
            params.put("bssid", bssid);
            params.put("startTime", startTime);
            params.put("endTime", endTime);
            req.send(params.toString());
            int code = req.code();
            String json = req.body();
            VLog.v(TAG, String.format("url:%s|params:%s|rsp:%s|rbody:%s", ServerApiV1.DEL_JOURNEY_DATA,
                    params.toString(), code, json));
            JSONObject jsonObj = new JSONObject(json);
            // Uses the same success rule as reportJourneyData: an absent or 0 error_code means the
            // data was deleted.
            if(jsonObj.optInt("error_code")==0){
                rst = true;
            }
        }catch (Exception e) {
            VLog.e(TAG, e);
        }
        return rst;
    }
}
