package com.bririrex.app.ui.util.widget;

import com.bririrex.app.sdk.utils.bean.VTask;

import java.lang.ref.WeakReference;

/**
 * 弱引用VTask
 * 防止内存泄露 <p>
 */
public abstract class WeakVTask<T, Params, Result> {
    protected WeakReference<T> weakTarget;
    private int flag = 0;

    public WeakVTask(T t) {
        this.weakTarget = new WeakReference<>(t);
    }

    public final void startVTask() {
        startVTask(false);
    }

    /**
     * A non-repeat call made while a task is running only raises flag, so bursts collapse into one
     * follow-up run. Example: three calls during one run give flag 3, then one rerun.
     */
    public final void startVTask(final boolean isRepeat) {
        if (!isRepeat) {
            if (flag != 0) {
                flag++;
                return;
            }
            flag++;
        }
        new VTask<Params, Result>() {
            @Override
            protected Result doBackground(Params param) {
                return runBackground(param);
            }

            @Override
            protected void doPost(Result result) {
                T aty = weakTarget.get();
                if (aty != null) {
                    onPostResult(result);
                }
                // Every run, repeat or not, holds flag while it executes, so calls made during a
                // rerun are collapsed too.
                flag--;
                if (flag > 0) {
                    // Collapse pending calls into the rerun, because startVTask(true) skips the flag check.
                    flag = 1;
                    startVTask(true);
                }
            }
        };

    }

    protected abstract Result runBackground(Params param);

    protected abstract void onPostResult(Result result);

}
