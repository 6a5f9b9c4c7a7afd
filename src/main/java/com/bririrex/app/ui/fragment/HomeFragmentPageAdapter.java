/*
 * Adapts a fixed list of fragments for a ViewPager: position is the list index, count is the list
 * size, and titles come from an optional parallel list or default to an empty string.
 */
package com.bririrex.app.ui.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class HomeFragmentPageAdapter extends FragmentPagerAdapter {
    private List<AbsFragment> fragmentList;

    /**
     * Null when the two-argument constructor is used; when set, it must have at least as many
     * entries as fragmentList.
     */
    private List<String> mTitleList;

    public HomeFragmentPageAdapter(FragmentManager fm, List<AbsFragment> fragmentList) {
        super(fm);
        this.fragmentList =  fragmentList;
    }

    public HomeFragmentPageAdapter(FragmentManager fm, List<AbsFragment> fragmentList, List<String> titleList) {
        super(fm);
        this.fragmentList =  fragmentList;
        this.mTitleList = titleList;
    }

    @Override
    public Fragment getItem(int position) {
        // The list is stored, not copied, so changes to it affect the adapter.
        return fragmentList.get(position);
    }
    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if(mTitleList!=null) {
            return mTitleList.get(position);
        }
        else {
            return "";
        }
    }
}
