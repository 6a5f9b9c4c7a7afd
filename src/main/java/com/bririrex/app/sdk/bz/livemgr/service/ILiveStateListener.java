package com.bririrex.app.sdk.bz.livemgr.service;

import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.utils.decoder.CacheBitmap;

/**
 * 实时视频/回放状态监听
 */
public interface ILiveStateListener {

    /**
     * 设备的播放状态：实时预览或回放
     */
    enum PLAYBACK_STATUS {
        unknown, live, playback;

        /**
         * Maps the "switch" value of a MSG_PlaybackLiveSwitch mail to a status and keeps the
         * device's current play time in step, the same way LiveVideoService.playbaclLiveSwitch
         * does for a switch the app asks for: live plays at Long.MAX_VALUE, playback at the given
         * time (Long.MAX_VALUE when it is not a number).
         */
        public static PLAYBACK_STATUS getPlaybackStatus(String switchKey, String playTime, Device dev) {
            PLAYBACK_STATUS status;
            if ("live".equals(switchKey)) {
                status = live;
            } else if ("playback".equals(switchKey)) {
                status = playback;
            } else {
                return unknown;
            }
            if (dev != null && AppLib.getInstance().liveMgr != null) {
                long time = Long.MAX_VALUE;
                if (status == playback) {
                    try {
                        time = Long.parseLong(playTime);
                    } catch (Exception e) {
                        time = Long.MAX_VALUE;
                    }
                }
                AppLib.getInstance().liveMgr.getDevPlaybackMgr(dev).setCurrentPlayTime(time);
            }
            return status;
        }
    }

    void liveVideoStarted(int clientType, int channelId);

    void liveVideoEnd(int clientType, int code);

    void recFrameData(int channelId, CacheBitmap frameData);

    void playbackListUpdate(int eventType, Object data);
}
