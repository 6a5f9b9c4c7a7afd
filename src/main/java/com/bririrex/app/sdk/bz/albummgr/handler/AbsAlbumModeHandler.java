package com.bririrex.app.sdk.bz.albummgr.handler;

/**
 * 相册显示模式数据处理基类
 */
public abstract class AbsAlbumModeHandler {

    public abstract void init();

    public abstract void reInit();

    public abstract void destory();
}
