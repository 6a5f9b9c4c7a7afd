/*
 * Enumerates the analytics sub-events that StatisticsMgr reports, each carrying the wire id sent
 * as subeventid along with error fields. StatisticsMgr.statisticEvent reads subeventid, errorCode
 * and errorString from a constant and puts them into the report payload.
 */
package com.bririrex.app.sdk.bz.statistics;

public enum StatisticsEvent {

    HICAR_PULL("hicar_source_pull_plugin", 0),
    SMARTHOME_PULL("smarthome_source_pull_plugin", 0),
    DRIVING_JOURNEY("driving_journey", 0),
    DRIVING_RECORD("driving_record", 0),
    REAL_TIME_VIDEO("real_time_video", 0),
    MORE("more", 0),
    RELATED_RECOMMENDATIONS("related_recommendations", 0),
    HICAR_MANAGEMENT("hicar_application_management", 0),
    SCREENSHOT_SHARING("screenshot_sharing", 0),
    VIDEO_SHARING("video_sharing", 0),
    REMOTE_CONTROL("remote_control",0);

    public String subeventid;
    public int errorCode;
    /**
     * Defaults to empty so that constants built with the two-argument constructor still send an
     * errorString value.
     */
    public String errorString = "";
    public String pageName = "";
    /**
     * 页面类型
     */
    public int eventPageType;

    StatisticsEvent(String subeventid, int errorCode) {
        this.subeventid = subeventid;
        this.errorCode = errorCode;
    }

    StatisticsEvent(String subeventid, int errorCode, String errorString, int eventPageType, String pageName) {
        this.subeventid = subeventid;
        this.errorCode = errorCode;
        this.errorString = errorString;
        this.eventPageType = eventPageType;
        this.pageName = pageName;
    }
}
