package com.bririrex.app.sdk.bz.livemgr;

/**
 * 预览分辨率变化监听
 */
public interface IResolutionRatioListenner {
}
