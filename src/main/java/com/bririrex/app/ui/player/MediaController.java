package com.bririrex.app.ui.player;

import android.view.View;

import com.bririrex.app.sdk.player.AbsMediaPlayerLib;
import com.bririrex.app.sdk.utils.VCallBack;
import com.bririrex.app.ui.activity.AbsActionbarActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the player controllers: owns the on-screen controls (OSD) of a player screen, shows and
 * hides them and tells the listeners when it does. Subclasses find their views in
 * {@link #initOsd(View)}.
 */
public abstract class MediaController {

    /** Told each time the controls are shown or hidden. */
    public interface OsdShowListener {
        void osdShowSwitch(boolean isShow);
    }

    protected AbsActionbarActivity activity;
    protected AbsMediaPlayerLib mediaPlayerLib;
    /** The view that holds the controls; set by {@link #init()}. */
    public View mOsdRoot;
    private final View msgBarlyt;
    private final List<OsdShowListener> osdListeners = new ArrayList<OsdShowListener>();

    /**
     * @param msgBarlyt the view that holds the controls' layout
     */
    public MediaController(AbsActionbarActivity activity, AbsMediaPlayerLib mediaPlayerLib, View msgBarlyt) {
        this.activity = activity;
        this.mediaPlayerLib = mediaPlayerLib;
        this.msgBarlyt = msgBarlyt;
    }

    /** Takes the controls' view and lets the subclass set it up. */
    public void init() {
        mOsdRoot = msgBarlyt;
        initOsd(mOsdRoot);
    }

    protected void initOsd(View osdRoot) {
    }

    public void updateMediaPlayerLib(AbsMediaPlayerLib mediaPlayerLib) {
        this.mediaPlayerLib = mediaPlayerLib;
    }

    public void addOsdListener(OsdShowListener listener) {
        if (listener != null && !osdListeners.contains(listener)) {
            osdListeners.add(listener);
        }
    }

    public boolean isShowing() {
        return mOsdRoot != null && mOsdRoot.getVisibility() == View.VISIBLE;
    }

    /** Whether the controls may be hidden (by a tap or after a while). */
    public boolean isSupportHide() {
        return true;
    }

    public void show() {
        showPre();
        setOsdMenuVisibile(true);
    }

    /**
     * @param lockTimer passed on to {@link #hidePre(boolean)}
     */
    public void hide(boolean lockTimer) {
        hidePre(lockTimer);
        setOsdMenuVisibile(false);
    }

    /** Called before the controls are shown. */
    public void showPre() {
    }

    /** Called before the controls are hidden. */
    public void hidePre(boolean lockTimer) {
    }

    public void setOsdMenuVisibile(boolean visible) {
        if (mOsdRoot == null) {
            return;
        }
        boolean changed = isShowing() != visible;
        mOsdRoot.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (changed) {
            for (OsdShowListener listener : new ArrayList<OsdShowListener>(osdListeners)) {
                listener.osdShowSwitch(visible);
            }
        }
    }

    /**
     * Leaves the controls before the screen closes.
     *
     * @param callback told later with true when the screen may close, if this returns false
     * @return true when the screen may close at once
     */
    public boolean exitOsd(boolean isExit, VCallBack callback) {
        return true;
    }

    public void destroy() {
        osdListeners.clear();
    }
}
