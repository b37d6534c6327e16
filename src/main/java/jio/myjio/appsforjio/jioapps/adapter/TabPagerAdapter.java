/*
 * Backs a tabbed pager with fragments and their tab titles, held in two lists that share indexes.
 * Callers add each page with addFragment before the pager reads it; the page count comes from the
 * fragment list.
 */
package jio.myjio.appsforjio.jioapps.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Titles are kept at the same index as their fragment, so getPageTitle(i) names getItem(i).
     */
    private ArrayList<String> titles = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Adding both in one call keeps the two lists the same length and aligned.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }
}
