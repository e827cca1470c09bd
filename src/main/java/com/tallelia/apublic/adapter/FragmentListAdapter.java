/*
 * Serves a fixed list of Fragments to a state-saving pager, reading each page's tab title and
 * alias from the fragment's arguments.
 */
package com.tallelia.apublic.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class FragmentListAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;

    public FragmentListAdapter(FragmentManager fm, List<Fragment> fragments_) {
        super(fm);
        this.fragments = fragments_;
    }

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
        String title = "";
        // Out-of-range positions and fragments without arguments give an empty title. A title of
        // news becomes NEWS, upper-cased with the default locale.
        if (position < fragments.size() && fragments.get(position).getArguments() != null) {
            title = fragments.get(position).getArguments().getString("title", "");
            title = title.toUpperCase();
        }
        return title;
    }

    public String getAlias(int position) {
        String alias = "";
        if (position < fragments.size() && fragments.get(position).getArguments() != null) {
            // Same lookup as the title, but under alias and left unchanged.
            alias = fragments.get(position).getArguments().getString("alias", "");
        }
        return alias;
    }

}
