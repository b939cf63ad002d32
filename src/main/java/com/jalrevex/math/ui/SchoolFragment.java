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

/**
 * School picker with one tab per school list. The host activity must implement SchoolCallback.
 */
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
     * If the flag is true, choosing a school ends with onSchoolChanged. If it is false, the flow
     * moves on to the grade screen.
     */
    public static SchoolFragment newInstance(boolean flag)
    {
        SchoolFragment schoolfragment = new SchoolFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("args-change-flag", flag);
        schoolfragment.setArguments(bundle);
        return schoolfragment;
    }

    @Override
    public void onPageScrollStateChanged(int i)
    {
    }

    @Override
    public void onPageScrolled(int i, float f, int j)
    {
    }

    @Override
    public void onPageSelected(int i)
    {
        // A tab list that has not been created yet is null and is skipped.
        if (i == 0)
        {
            if (primaryFragment != null)
                primaryFragment.onFragmentResume();
        } else
        if (i == 1)
        {
            if (juniorFragment != null)
                juniorFragment.onFragmentResume();
        } else
        if (i == 2 && seniorFragment != null)
            seniorFragment.onFragmentResume();
    }

    @Override
    public void onAreaSelected(int i, AreaSelection areaselection)
    {
        // The tab title is stored as the school type, and getSchoolIndex maps it back through
        // indexOfSchool.
        String s = (String)pagerAdapter.getPageTitle(i);
        callback.setSchool(areaselection.name, s);
        if (isChangeFlag())
            callback.onSchoolChanged(true);
        else
            callback.showGrade(true, false);
    }

    @Override
    public void filterSchools(String s)
    {
        // The filter goes to every list created so far, not only the visible one.
        if (primaryFragment != null)
            primaryFragment.filter(s);
        if (juniorFragment != null)
            juniorFragment.filter(s);
        if (seniorFragment != null)
            seniorFragment.filter(s);
    }

    public boolean isChangeFlag()
    {
    	// Needs arguments set by newInstance, because getArguments() is null otherwise.
    	return getArguments().getBoolean("args-change-flag");
    }

    @Override
    public boolean onTabChosen(SchoolListFragment schoollistfragment, int i)
    {
        boolean flag = true;
        // Switching tabs goes through the tab view's click, so onClick moves the pager, and the
        // result is true. If the tab is already current, its list is only resumed and the result
        // is false.
        if (i != viewPager.getCurrentItem())
        {
            if (i == 0)
                primaryView.performClick();
            else
            if (i == 1)
                juniorView.performClick();
            else
            if (i == 2)
                seniorView.performClick();
        } else
        {
            schoollistfragment.onFragmentResume();
            flag = false;
        }
        return flag;
    }

    // 当前学校 Callback
    @Override
    public AreaSelection getCurrentSelection()
    {
        // Null when no school is stored. The selection carries only the name, with an empty second
        // value.
        AreaSelection areselection= null;
    	if(!TextUtil.isEmpty(callback.getSchoolName()))
        	areselection = new AreaSelection(callback.getSchoolName(), "");
        	
        return areselection;
    }

    // 返回当前学校的index
    @Override
    public int getSchoolIndex()
    {
        String schoolName = callback.getSchoolType();
        return pagerAdapter.indexOfSchool(schoolName);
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
        boolean bool = activity instanceof SchoolCallback;
        if (!bool)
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
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        return layoutinflater.inflate(R.layout.fragment_school, viewgroup, false);
    }

    @Override
    public boolean onFragmentBackPressed()
    {
        // Hides the keyboard first. Every branch returns true, so this fragment always consumes
        // the back press.
        headerView.showSoftInput(false);
        // With no school chosen yet, the user confirms before leaving; the negative button reads
        // "choose next time".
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
        // Lists reload only when the area code changes. Because areaCode starts null, the first
        // resume always counts as a change. Only the visible tab is also resumed.
        if(areaCode == null || !areaCode.equals(callback.getAreaCode()))
        {
        	areaCode = callback.getAreaCode();
	        int i = viewPager.getCurrentItem();
	        if (primaryFragment != null)
	        {
	            primaryFragment.reload();
	            if (i == 0)
	                primaryFragment.onFragmentResume();
	        }
	        if (juniorFragment != null)
	        {
	            juniorFragment.reload();
	            if (i == 1)
	                juniorFragment.onFragmentResume();
	        }
	        if (seniorFragment != null)
	        {
	            seniorFragment.reload();
	            if (i == 2)
	                seniorFragment.onFragmentResume();
	        }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        viewPager = (ViewPager)findView(R.id.pager);
        // With three tabs, a limit of 2 keeps every page in memory instead of rebuilding it on
        // swipe.
        viewPager.setOffscreenPageLimit(2);
        UnderlinePageIndicator underlinepageindicator = (UnderlinePageIndicator)findView(R.id.indicator);
        underlinepageindicator.setFades(false);
        pagerAdapter = new SchoolPagerAdapter(this, getChildFragmentManager(), getActivityContext());
        viewPager.setAdapter(pagerAdapter);
        underlinepageindicator.setViewPager(viewPager);
        // The page listener is set on the indicator, which passes the pager's page changes on to
        // it.
        underlinepageindicator.setOnPageChangeListener(this);
        headerView = (HeaderSearchView)findView(R.id.header);
        headerView.setSearchListener(new SchoolHeaderListener(this));
        HeaderSearchView headersearchview = (HeaderSearchView)findView(R.id.header_search);
        headersearchview.setListener(this);
        // Focus moves to the tab content so the search field does not start focused.
        headersearchview.clearFocus();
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
        // Runs the resume logic once the views exist. This fills the location text and caches the
        // area code.
        onFragmentResume();
    }
}
