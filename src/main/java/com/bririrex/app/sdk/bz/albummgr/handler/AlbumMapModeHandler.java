/*
 * Map-mode handler that keeps the given LocalResService and does nothing on init, reInit or
 * destory, whose bodies are all empty.
 */
package com.bririrex.app.sdk.bz.albummgr.handler;

import com.bririrex.app.sdk.bz.albummgr.service.LocalResService;

public class AlbumMapModeHandler extends AbsAlbumModeHandler {
    public static final String TAG = "AlbumMapModeHandler";
    private LocalResService localResSer;

    public AlbumMapModeHandler(LocalResService resMgr) {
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
