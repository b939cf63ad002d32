/*
 * Pager adapter with one SchoolListFragment tab per entry of the schools string array, each titled
 * by its entry. Each created or restored list is written back to the owning SchoolFragment's
 * primary, junior or senior field by its position, so the owner can filter, reload and resume
 * them.
 */
package com.jalrevex.math.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.education.j.senior.R;

class SchoolPagerAdapter extends FragmentPagerAdapter
{

    final SchoolFragment owner;
    String schoolNames[];

    public SchoolPagerAdapter(SchoolFragment owner, FragmentManager fragmentManager, Context context)
    {
        super(fragmentManager);
        this.owner = owner;
        schoolNames = context.getResources().getStringArray(R.array.schools);
    }

    // falls back to the second tab when the name is unknown
    int indexOfSchool(String name)
    {
        // Names are matched exactly and case-sensitively; a null name matches nothing and so
        // yields 1.
        for (int i = 0; i < schoolNames.length; i++)
        {
            if (schoolNames[i].equals(name))
                return i;
        }
        return 1;
    }

    @Override
    public Fragment getItem(int i)
    {
        // Positions beyond 2 still get a list but no owner field.
        SchoolListFragment fragment = SchoolListFragment.newInstance(i);
        if (i == 0)
            owner.primaryFragment = fragment;
        else
        if (i == 1)
            owner.juniorFragment = fragment;
        else
        if (i == 2)
            owner.seniorFragment = fragment;
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int i)
    {
        // A list restored with the page comes back without getItem, so it is recorded here too.
        Object fragment = super.instantiateItem(container, i);
        if (i == 0)
            owner.primaryFragment = (SchoolListFragment) fragment;
        else
        if (i == 1)
            owner.juniorFragment = (SchoolListFragment) fragment;
        else
        if (i == 2)
            owner.seniorFragment = (SchoolListFragment) fragment;
        return fragment;
    }

    @Override
    public int getCount()
    {
        // The tab count equals the array length.
        return schoolNames.length;
    }

    @Override
    public CharSequence getPageTitle(int i)
    {
        return schoolNames[i];
    }
}
