package com.bririrex.app.ui.fragment;

/**
 * Adds abstract gravity and remind-visibility hooks to tab fragments, with a null title and a
 * no-op appear callback.
 */
public abstract class LiveTabFragment extends AbsTabFragment{

    public abstract void enableGravity(boolean enable, boolean isLeft);
    public abstract void updateRemindVisibility(int visibility);

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void tabFragmentAppear(boolean on) { }
}
