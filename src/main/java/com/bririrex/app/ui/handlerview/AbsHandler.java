/*
 * Base for helpers that drive an existing view subtree without being a View themselves. It keeps a
 * Context for strings, colours and drawables and a root View for lookups, and subclasses supply
 * refresh, pause, resume and destroy hooks. The visibility, click and background setters do
 * nothing when rootView is null, but findViewById needs a root.
 */
package com.bririrex.app.ui.handlerview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public abstract class AbsHandler{
    protected Context context;
    protected View rootView;

    public AbsHandler(Context context, View rootView){
        this.context = context;
        setRootView(rootView);
    }

    /**
     * The constructor calls this, so an override runs before the subclass's own field initializers
     * have run.
     */
    protected void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public abstract void refreshUI();

    public abstract void onDestroy();

    public abstract void onPause();

    public abstract void onResume();
    
    public String getString(int id) {
        return context.getString(id);
    }
    public String getString(int id , Object ... formatArgs) {
        return context.getString(id , formatArgs);
    }
    
    public int getColor(int id) {
        return context.getResources().getColor(id);
    }

    public Drawable getDrawable(int id) {
        return context.getResources().getDrawable(id);
    }

    public View findViewById(int id) {
        return rootView.findViewById(id);
    }
    
    public View getRootView() {
        return rootView;
    }

    public void setVisibility(int visibility) {
        if (rootView != null) {
            rootView.setVisibility(visibility);
        }
    }

    public void setOnClickListener(View.OnClickListener l) {
        if (rootView != null) {
            rootView.setOnClickListener(l);
        }
    }

    public void setBackgroundResource(int resid) {
        if (rootView != null) {
            rootView.setBackgroundResource(resid);
        }
    }

}
