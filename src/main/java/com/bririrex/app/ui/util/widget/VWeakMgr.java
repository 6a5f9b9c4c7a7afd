/*
 * Keeps a set of weak tools registered by their owners and finishes them all once on destroy. Adds
 * and removes lock on the set, and after destroy both are ignored while further destroy calls
 * return at once.
 */
package com.bririrex.app.ui.util.widget;

import java.util.HashSet;

public class VWeakMgr implements IWeakMgr {

    private HashSet<IWeakTool> weakTools = new HashSet<IWeakTool>();
    private boolean isDestroy = false;

    @Override
    public void addWeakTool(IWeakTool weakTool) {
        if (isDestroy || weakTool == null) {
            return;
        }
        synchronized(weakTools) {
            weakTools.add(weakTool);
        }
    }

    @Override
    public void removeWeakTool(IWeakTool weakTool) {
        if (isDestroy) {
            return;
        }
        synchronized(weakTools) {
            weakTools.remove(weakTool);
        }
    }

    public void destroy(boolean isCancelRuning) {
        if (isDestroy) {
            return;
        }
        isDestroy = true;
        synchronized(weakTools) {
            for (IWeakTool item : weakTools) {
                try {
                    // A tool that throws is skipped so the rest still get finished.
                    item.finish(isCancelRuning);
                }catch (Exception e){
                    //ignore
                }
            }
        }
        weakTools.clear();
    }
}
