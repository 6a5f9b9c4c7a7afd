package com.bririrex.app.sdk.bz.albummgr.handler;

import com.bririrex.app.sdk.bz.albummgr.service.LocalResService;

/**
 * Time-mode handler; like the map mode it keeps the local resource service, and init, reInit and
 * destory have no data of their own to prepare.
 */
public class AlbumTimeModeHandler extends AbsAlbumModeHandler {
    public static final String TAG = "AlbumTimeModeHandler";
    private LocalResService localResSer;

    public AlbumTimeModeHandler(LocalResService resMgr) {
        this.localResSer = resMgr;
    }

    @Override
    public void init() {
    }

    @Override
    public void reInit() {
    }

    @Override
    public void destory() {
    }
}
