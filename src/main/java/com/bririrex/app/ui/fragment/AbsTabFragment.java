/*
 * Base for tab pages that records when its view has been created and offers overridable defaults
 * for tab hosts: no custom view, menu id 0, sliding allowed and no warning.
 */
package com.bririrex.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

public abstract class AbsTabFragment  extends AbsFragment {
    /**
     * Set true right after super.onCreateView returns; setInitOk can override it.
     */
    private boolean isInitOk = false;
    protected boolean visible = true;
    private View rootView;

    public abstract void tabFragmentAppear(boolean on);

    public View getCustomView() {
        return null;
    }

    /**
     * 获取动态菜单
     * @return
     */
    public int getOptionsMenu() {
        return 0;
    }

    /**
     * 是否允许切屏
     * @return
     */
    public boolean isAllowSlide() {
        return true;
    }

    /**
     * 是否有缺省警告
     * @return
     */
    public boolean isHasWarn() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        isInitOk = true;
        return root;
    }

    public boolean isInitOk() {
        return isInitOk;
    }

    public void setInitOk(boolean initOk) {
        isInitOk = initOk;
    }

    public View getRootView(){
        return rootView;
    }

    /**
     * The flag is always stored, but the view only changes while rootView is non-null.
     */
    public void setVisibility(boolean visible){
        this.visible = visible;
        if(rootView !=null)
            rootView.setVisibility(this.visible ? View.VISIBLE:View.GONE);
    }
    /**
     * Empty by default; subclasses override it to adjust the menu.
     */
    public void onOptionsMenuShow(Menu menu, boolean show) {

    }
}
