/*
 * Provides the two login-screen tabs to a ViewPager: sign-in at position 0 and registration for
 * any other position. The caller supplies the tab count and titles. getItem builds a fresh
 * fragment each time the pager asks for one, and FragmentStatePagerAdapter handles saving and
 * restoring their state.
 */
package com.milevel.camu.mycamuapp.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.milevel.camu.mycamuapp.RegisterFragment;
import com.milevel.camu.mycamuapp.SignInFragment;

public class LoginPagerAdapter extends FragmentStatePagerAdapter {

    CharSequence[] Titles;
    int NumbOfTabs;

    public LoginPagerAdapter(FragmentManager fm, CharSequence[] Titles, int NumbOfTabs) {
        super(fm);
        this.Titles = Titles;
        this.NumbOfTabs = NumbOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 returns RegisterFragment, so a tab count above 2 would repeat
        // the registration screen.
        if (position == 0) {
            SignInFragment tab1 = new SignInFragment();
            return tab1;
        } else {
            RegisterFragment tab2 = new RegisterFragment();
            return tab2;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles must hold at least NumbOfTabs entries, because each position indexes the array
        // directly.
        return Titles[position];
    }

    @Override
    public int getCount() {
        return NumbOfTabs;
    }

}
