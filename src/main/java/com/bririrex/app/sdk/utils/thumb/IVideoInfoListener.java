/*
 * Callbacks told when a video's metadata or its thumbnail has been updated.
 */
package com.bririrex.app.sdk.utils.thumb;

import com.bririrex.app.sdk.bz.albummgr.mode.VVideo;

/**
 * 视频信息/缩略图更新监听
 */
public interface IVideoInfoListener {

    void videoMetaInfoUpdate(VVideo video);

    void videoThumbUpdate(VVideo video);
}
