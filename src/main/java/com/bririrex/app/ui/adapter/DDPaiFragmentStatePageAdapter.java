/*
 * Supplies a FragmentStatePagerAdapter from a public fragment list and optional tab titles. Empty
 * titles are returned when no title list was given. Every page is reported as changed on refresh,
 * so edits to the list show after notifyDataSetChanged.
 */
package com.bririrex.app.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class DDPaiFragmentStatePageAdapter extends FragmentStatePagerAdapter {

    /**
     * The list is public and read on every getItem and getCount call, so code that edits it must
     * call notifyDataSetChanged afterwards.
     */
    public List<Fragment> fragmentList;
    private List<String> mTitleList;
    private boolean isDelete;

    public DDPaiFragmentStatePageAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    public DDPaiFragmentStatePageAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> mTitleList) {
        super(fm);
        this.fragmentList = fragmentList;
        this.mTitleList = mTitleList;
    }

    @Override
    public Fragment getItem(int position) {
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
            title = mTitleList.get(position);
        }
        return title;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    @Override
    public int getItemPosition(Object object) {
        // 总是重新创建页面，使数据变化后刷新列表
        return POSITION_NONE;
    }

}
