/*
 * An AsyncTask base that holds its owner only weakly and registers itself with the owner when the
 * owner is a weak manager. When the manager finishes it, the reference is cleared and the task
 * cancelled.
 */
package com.bririrex.app.ui.util.widget;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * 防止内存泄漏的AysnTask <br>
 */
public abstract class WAysnTask<T> extends AsyncTask implements IWeakTool<T> {

    private WeakReference<T> weakAty;

    @Override
    public T getT() {
        return weakAty.get();
    }

    public WAysnTask(T obj) {
        weakAty = new WeakReference<T>(obj);
        if (obj instanceof IWeakMgr) {
            ((IWeakMgr) obj).addWeakTool(this);
        }
    }

    @Override
    public void finish(boolean isCancelRuning) {
        weakAty.clear();
        cancel(isCancelRuning);
    }

    @Override
    protected final void onPostExecute(Object result) {
        T obj = getT();
        // If the owner has been collected or cleared, handleResult is skipped and the task stays
        // registered.
        if (obj != null) {
            handleResult(result);
            if (obj instanceof IWeakMgr) {
                ((IWeakMgr) obj).removeWeakTool(this);
            }
        }
    }

    protected abstract void handleResult(Object result);

}
