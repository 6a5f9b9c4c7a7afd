/*
 * LinearLayout base for composite views. It stores the creating Context for string and drawable
 * lookups and declares abstract refresh, destroy, save-state and low-memory hooks; pause, resume
 * and setContainer default to no-ops. runOnUi posts work onto the application's globalUiHanlder
 * instead of running it inline.
 */
package com.bririrex.app.ui.handlerview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.bririrex.app.VApplication;
import com.bririrex.app.ui.activity.AbsActionbarActivity;
import com.bririrex.app.ui.fragment.AbsFragment;

public abstract class AbsHandlerView extends LinearLayout{
    protected Context context;
    
    public AbsHandlerView(Context context) {
        super(context);
        this.context = context;
    }

    public AbsHandlerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (isInEditMode()) {
            return;
        }
    }

    public AbsHandlerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public abstract void refreshUI();

    public abstract void onDestroy();
    
    public abstract void onSaveInstanceState(Bundle outState);
    
    public abstract void onLowMemory();
    
    public String getString(int id) {
        return context.getString(id);
    }
    
    public Drawable getDrawable(int id) {
        return context.getResources().getDrawable(id);
    }
    
    /**
     * A null runnable is ignored. Any other runnable is queued with post, so it runs later even
     * when called on the handler's own thread.
     */
    public void runOnUi(Runnable runnable) {
        if (runnable != null) {
            VApplication.getApplication().globalUiHanlder.post(runnable);
        }
    }
    
    /**
     * Empty default; subclasses that need the host activity, fragment or saved state override it.
     */
    public void setContainer(AbsActionbarActivity activity, AbsFragment fragment, Bundle savedInstanceState){}
    
    public void onPause() { }
    
    public void onResume() {}
}
