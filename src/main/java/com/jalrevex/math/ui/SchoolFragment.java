/*
 * Lets the user pick a school from tabbed lists, one SchoolListFragment per school type in a
 * ViewPager, filtered by search text and scoped to the callback's area code. The host activity
 * must implement SchoolCallback, which holds the location and the chosen school. Through
 * SchoolListHost this fragment reports the area, school and tab that are current and receives the
 * chosen entry. SchoolPagerAdapter fills the primary, junior and senior fields as lists are
 * created, so every use checks them for null. The change flag from newInstance decides whether a
 * choice or a back press ends here or moves on to grade choice.
 */
package com.jalrevex.math.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.education.j.senior.R;
import com.jalrevex.math.widget.ConfirmDialog;
import com.jalrevex.math.widget.DialogButtons;
import com.jalrevex.math.widget.HeaderSearchView;
import com.jalrevex.math.widget.OnSearchListener;
import com.viewpagerindicator.UnderlinePageIndicator;
import com.zyt.common.BaseFragment;
import com.zyt.common.util.TextUtil;

public class SchoolFragment extends BaseFragment
    implements ViewPager.OnPageChangeListener, View.OnClickListener, SchoolListHost, OnSearchListener
{

    SchoolCallback callback;
    private String areaCode;
    private TextView locationView;
    SchoolListFragment primaryFragment;
    SchoolListFragment juniorFragment;
    SchoolListFragment seniorFragment;
    private SchoolPagerAdapter pagerAdapter;
    private HeaderSearchView headerView;
    private View primaryView;
    private View juniorView;
    private View seniorView;
    private ViewPager viewPager;

    /**
     * The flag is kept in the arguments so it survives fragment recreation, and isChangeFlag reads
     * it back.
     */
    public static SchoolFragment newInstance(boolean changeFlag)
    {
        SchoolFragment fragment = new SchoolFragment();
        Bundle args = new Bundle();
        args.putBoolean("args-change-flag", changeFlag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public void onPageSelected(int position)
    {
        // Only the newly selected list is resumed, and a page whose list is not created yet is
        // skipped.
        if (position == 0)
        {
            if (primaryFragment != null)
                primaryFragment.onFragmentResume();
        } else
        if (position == 1)
        {
            if (juniorFragment != null)
                juniorFragment.onFragmentResume();
        } else
        if (position == 2 && seniorFragment != null)
            seniorFragment.onFragmentResume();
    }

    @Override
    public void onAreaSelected(int tabIndex, AreaSelection selection)
    {
        // The school type is the chosen tab's title; for example, tab 0 gives the first entry of
        // the schools array. With the change flag set the host is told of the change, otherwise
        // grade choice follows.
        String schoolType = (String)pagerAdapter.getPageTitle(tabIndex);
        callback.setSchool(selection.name, schoolType);
        if (isChangeFlag())
            callback.onSchoolChanged(true);
        else
            callback.showGrade(true, false);
    }

    @Override
    public void filterSchools(String text)
    {
        // Every created list is filtered, not only the visible one, so switching tabs keeps the
        // same filter.
        if (primaryFragment != null)
            primaryFragment.filter(text);
        if (juniorFragment != null)
            juniorFragment.filter(text);
        if (seniorFragment != null)
            seniorFragment.filter(text);
    }

    public boolean isChangeFlag()
    {
    	// Relies on the arguments set by newInstance.
    	return getArguments().getBoolean("args-change-flag");
    }

    @Override
    public boolean onTabChosen(SchoolListFragment fragment, int tabIndex)
    {
        // Returns true when another tab is opened by clicking its tab view, which moves the pager
        // through onClick. Returns false after resuming the list when that tab is already current.
        boolean switched = true;
        if (tabIndex != viewPager.getCurrentItem())
        {
            if (tabIndex == 0)
                primaryView.performClick();
            else
            if (tabIndex == 1)
                juniorView.performClick();
            else
            if (tabIndex == 2)
                seniorView.performClick();
        } else
        {
            fragment.onFragmentResume();
            switched = false;
        }
        return switched;
    }

    // 当前学校 Callback
    @Override
    public AreaSelection getCurrentSelection()
    {
        // Returns null when no school is stored; otherwise only the name is filled and the second
        // field is empty.
        AreaSelection selection = null;
    	if(!TextUtil.isEmpty(callback.getSchoolName()))
        	selection = new AreaSelection(callback.getSchoolName(), "");
        	
        return selection;
    }

    // 返回当前学校的index
    @Override
    public int getSchoolIndex()
    {
        // A type that matches no tab title maps to tab 1.
        return pagerAdapter.indexOfSchool(callback.getSchoolType());
    }

    @Override
    public String getAreaCode()
    {
        return areaCode;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        if (!(activity instanceof SchoolCallback))
            throw new IllegalArgumentException("The activity that contains SchoolFragment should implements SchoolFragment#Callback.");
        else{
        	callback = (SchoolCallback)activity;
        }
    }

    @Override
    public void onClick(View view)
    {
        if (view == primaryView)
            viewPager.setCurrentItem(0);
        else
        if (view == juniorView)
            viewPager.setCurrentItem(1);
        else
        if (view == seniorView)
            viewPager.setCurrentItem(2);
        else
        if (view == locationView)
            callback.showLocation(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_school, container, false);
    }

    @Override
    public boolean onFragmentBackPressed()
    {
        // Always consumes back. The keyboard is hidden first, then a missing school asks for
        // confirmation, no change flag moves on to grade choice, and only change mode does normal
        // back handling.
        headerView.showSoftInput(false);
        if (TextUtil.isEmpty(callback.getSchoolName()))
        {
            ConfirmDialog dialog = new ConfirmDialog(getActivityContext(), DialogButtons.CANCEL_OK,
                    getString(R.string.tips), getString(R.string.please_choose_school), new ChooseSchoolConfirmListener(this));
            dialog.setCancelText(R.string.choose_next_time);
            dialog.setOkText(R.string.sure);
            dialog.show();
        } else
        if (!isChangeFlag())
        {
            callback.showGrade(true, false);
        } else
        {
            onActivityBackPressed();
        }
        return true;
    }

    @Override
    public void onFragmentResume()
    {
        String areaName = callback.getCityName();
        // a generic city name is replaced by the province
        if (getString(R.string.city_area).equals(areaName) || getString(R.string.town).equals(areaName))
            locationView.setText(callback.getProvinceName() + " " + callback.getDistrictName());
        else
            locationView.setText(callback.getCityName() + " " + callback.getDistrictName());
        // Lists reload only when the area code differs from the last one seen, and since areaCode
        // starts null the first call always reloads. Every created list reloads but only the
        // current page's list resumes; on page 1, for example, only juniorFragment resumes.
        if(areaCode == null || !areaCode.equals(callback.getAreaCode()))
        {
        	areaCode = callback.getAreaCode();
	        int current = viewPager.getCurrentItem();
	        if (primaryFragment != null)
	        {
	            primaryFragment.reload();
	            if (current == 0)
	                primaryFragment.onFragmentResume();
	        }
	        if (juniorFragment != null)
	        {
	            juniorFragment.reload();
	            if (current == 1)
	                juniorFragment.onFragmentResume();
	        }
	        if (seniorFragment != null)
	        {
	            seniorFragment.reload();
	            if (current == 2)
	                seniorFragment.onFragmentResume();
	        }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (ViewPager)findView(R.id.pager);
        // Keeps up to two pages on each side created, so neighbouring lists stay live for
        // filtering and reloading.
        viewPager.setOffscreenPageLimit(2);
        UnderlinePageIndicator indicator = (UnderlinePageIndicator)findView(R.id.indicator);
        indicator.setFades(false);
        pagerAdapter = new SchoolPagerAdapter(this, getChildFragmentManager(), getActivityContext());
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);
        // The indicator holds the pager's page-change listener and passes events on, so this
        // fragment registers through the indicator.
        indicator.setOnPageChangeListener(this);
        headerView = (HeaderSearchView)findView(R.id.header);
        headerView.setSearchListener(new SchoolHeaderListener(this));
        HeaderSearchView searchView = (HeaderSearchView)findView(R.id.header_search);
        searchView.setListener(this);
        // Focus goes to the tab content instead of the search box.
        searchView.clearFocus();
        View contentView = findView(R.id.tab_content);
        contentView.requestFocus();
        primaryView = findView(R.id.primary);
        juniorView = findView(R.id.junior);
        seniorView = findView(R.id.senior);
        primaryView.setOnClickListener(this);
        juniorView.setOnClickListener(this);
        seniorView.setOnClickListener(this);
        locationView = (TextView)findView(R.id.location);
        locationView.setOnClickListener(this);
        // Fills the location text and records the area code once all views exist.
        onFragmentResume();
    }
}
