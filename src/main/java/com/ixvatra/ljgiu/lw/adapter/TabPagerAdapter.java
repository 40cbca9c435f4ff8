/*
 * Serves a fixed list of fragment instances to a ViewPager, with titles matched by the same index.
 */
package com.ixvatra.ljgiu.lw.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of fixed fragments with optional titles. Pages get setUserVisibleHint as they come and go,
 * which BaseFragment turns into onVisibleChange / onVisible.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    /**
     * The list is held as given and its instances are returned as they are, so it must not change
     * while the pager uses it.
     */
    private final List<? extends Fragment> fragments;
    private final List<String> titles;

    public TabPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        this(fm, fragments, null);
    }

    /**
     * The deprecated one-argument FragmentPagerAdapter constructor keeps the setUserVisibleHint
     * behaviour.
     */
    @SuppressWarnings("deprecation")
    public TabPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Without titles every page title is null; with titles, the list must be at least as long
        // as fragments.
        return titles == null ? null : titles.get(position);
    }
}
