package com.bririrex.app.ui.util.widget;

/**
 * A tool that holds its owner weakly and can be finished by it.
 */
public interface IWeakTool<T> {

    /** The owner, or null once it is gone. */
    T getT();

    void finish(boolean isCancelRuning);
}
