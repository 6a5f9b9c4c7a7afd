/*
 * Feeds a FragmentPagerAdapter from a fragment list and an optional list of tab titles. The page
 * count follows the fragment list, and without a title list every page gets an empty title.
 */
package com.bririrex.app.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class DDPaiFragmentPageAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragmentList;
    private List<String> mTitleList;

    public DDPaiFragmentPageAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    public DDPaiFragmentPageAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> mTitleList) {
        super(fm);
        this.fragmentList = fragmentList;
        this.mTitleList = mTitleList;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the fragment instance stored in the list. FragmentPagerAdapter asks for it only
        // when no fragment is already attached for that position.
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = "";
        if (mTitleList != null) {
            // Titles are read with the same index as the fragments, so the title list needs at
            // least as many entries as the fragment list.
            title = mTitleList.get(position);
        }
        return title;
    }
}
