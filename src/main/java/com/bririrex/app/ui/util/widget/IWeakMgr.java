package com.bririrex.app.ui.util.widget;

/**
 * Owner of weak tools (tasks that hold their owner weakly): tools register while they run and
 * unregister when they finish, so the owner can finish them all when it is destroyed.
 */
public interface IWeakMgr {

    void addWeakTool(IWeakTool weakTool);

    void removeWeakTool(IWeakTool weakTool);
}
