package com.ys100.modulepage.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pager over a given list of fragments. Pages tell their fragment when it becomes visible
 * (setUserVisibleHint, which the lazy web fragments rely on), and a rebuilt list with new fragment
 * instances replaces every page.
 */
public class SyncFragmentPageAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> mFragments;

    @SuppressWarnings("deprecation")
    public SyncFragmentPageAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        int index = mFragments.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }
}
