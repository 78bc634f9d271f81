/*
 * Supplies a ViewPager with fragments from a list the caller passes in, with page titles read from
 * a second list at the same index; getCount follows the fragment list only.
 */
package com.example.superoutlet.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of fragments for a ViewPager, with the tab titles at the same indexes.
 */
public class Vpadapter extends FragmentPagerAdapter {

    /**
     * Both lists are held by reference, not copied, so the caller's later changes show up on the
     * next getItem or getCount.
     */
    private ArrayList<Fragment> mFragments;
    private ArrayList<String> mTitles;

    public Vpadapter(FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<String> titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The titles list must be at least as long as the fragment list, or get throws
        // IndexOutOfBoundsException for the extra pages.
        return mTitles.get(position);
    }
}
