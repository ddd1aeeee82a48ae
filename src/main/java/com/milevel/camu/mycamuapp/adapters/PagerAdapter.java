/*
 * Maps each tab position of a view pager to a screen fragment, chosen by the menu code stored at
 * that position in the supplied code list. The constructor keeps the titles, tab count and code
 * list, and getItem, getPageTitle and getCount all read them by the same position index. Tab
 * count, titles and codes are three separate inputs. The caller must keep them aligned, with at
 * least as many titles and codes as the tab count.
 */
package com.milevel.camu.mycamuapp.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.milevel.camu.mycamuapp.AssignmentFragment;
import com.milevel.camu.mycamuapp.AttendanceFragment;
import com.milevel.camu.mycamuapp.BillingFragment;
import com.milevel.camu.mycamuapp.ExamSchedulesFragment;
import com.milevel.camu.mycamuapp.HolidayEventFragment;
import com.milevel.camu.mycamuapp.MenuNoOptedFragment;
import com.milevel.camu.mycamuapp.MessageFragment;
import com.milevel.camu.mycamuapp.StudentServiceFragment;
import com.milevel.camu.mycamuapp.TimeTableNewFragment;
import com.milevel.camu.mycamuapp.TransportFragment;
import com.milevel.camu.mycamuapp.models.Menus;
import com.milevel.camu.mycamuapp.models.Progression;
import com.milevel.camu.mycamuapp.util.NotificationFragment;
import com.milevel.camu.mycamuapp.util.TeachingContentFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PagerAdapter extends FragmentStatePagerAdapter {

    Context context;
    private CharSequence Titles[]; // This will Store the Titles of the Tabs which are Going to be passed when PagerAdapter is created
    private int NumbOfTabs;     // Store the number of tabs, this will also be passed when the PagerAdapter is created

    /**
     * Position-indexed menu codes read by getItem; the constructor replaces this initial empty
     * list with the caller's list, so entries must be non-null for the equals calls.
     */
    private List<String> menuCodeList = new ArrayList<>();
    private HashMap<String, String> countHash = new HashMap<>();
    private Progression progression;
    private Menus menus;

    public PagerAdapter(Context context, FragmentManager fm, CharSequence titles[], int numbOfTabs, Progression progression, List<String> menuCodeList) {
        super(fm);

        this.Titles = titles;
        this.NumbOfTabs = numbOfTabs;
        this.progression = progression;
        this.menuCodeList = menuCodeList;

        // Ensures menus is never null afterwards: a missing progression or missing menus falls
        // back to an empty Menus object.
        if (progression != null && progression.getMenus() != null) {
            menus = progression.getMenus();
        } else {
            menus = new Menus();
        }
    }

    @Override
    public Fragment getItem(int position) {

        // Codes are compared exactly and case-sensitively, and the first match wins; for example a
        // list of ["Attdn", "Bill"] gives AttendanceFragment at 0 and BillingFragment at 1.
        if(menuCodeList.get(position).equals("Assgnmnt")) {

            return new AssignmentFragment();

        }

        else if(menuCodeList.get(position).equals("Attdn")) {

            return new AttendanceFragment();

        }

        else if(menuCodeList.get(position).equals("ExmSchdl")) {

            return new ExamSchedulesFragment();

        }

        else if(menuCodeList.get(position).equals("Holdys")) {

            return new HolidayEventFragment();

        }

        else if(menuCodeList.get(position).equals("Bill")) {

            return new BillingFragment();

        }

        else if(menuCodeList.get(position).equals("TimeTable")) {

            return new TimeTableNewFragment();

        }

        else if(menuCodeList.get(position).equals(Menus.getRoutesCode())) {

            return new TransportFragment();

        }
        else if(menuCodeList.get(position).equals("Message")) {

            return new MessageFragment();

        }
        else if(menuCodeList.get(position).equals("TeachCnt")) {

            return new TeachingContentFragment();

        }
        else if(menuCodeList.get(position).equals("Notification")) {

            return new NotificationFragment();

        }
        else if(menuCodeList.get(position).equals("StudSrvc")) {

            return new StudentServiceFragment();

        }
        else {

            return new MenuNoOptedFragment();
        }
    }

    // This method return the titles for the Tabs in the Tab Strip

    @Override
    public CharSequence getPageTitle(int position) {
        // Throws ArrayIndexOutOfBoundsException if the titles array is shorter than the count
        // returned by getCount.
        return Titles[position];
    }

    // This method return the Number of tabs for the tabs Strip

    @Override
    public int getCount() {
        // Returns the count given at construction, not the size of the title array or code list,
        // so the pager asks for exactly this many positions.
        return NumbOfTabs;
    }
}
