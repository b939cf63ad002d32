/*
 * Lets the user pick a province, a city and a district in a three-page pager, with one
 * LocationItemFragment list per page. Opening a page or clicking a row leads to loadTab, which
 * holds at most one Volley request and records in currentTab the tab it serves. The JSON answer or
 * error is then routed back to that tab's list. LocationPagerAdapter stores the tab fragments in
 * this fragment's fields. The row checked in one tab supplies the code for the next tab's request,
 * and the title views show the selected names, seeded from the host activity through
 * LocationCallback.
 */
package com.jalrevex.math.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.education.j.senior.R;
import com.jalrevex.math.api.SearchRequests;
import com.jalrevex.math.widget.HeaderSearchView;
import com.viewpagerindicator.UnderlinePageIndicator;
import com.zyt.common.BaseFragment;
import com.zyt.common.NamedRunnable;
import com.zyt.common.util.Lists;
import com.zyt.common.util.TextUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationFragment extends BaseFragment implements ViewPager.OnPageChangeListener,
        View.OnClickListener, Response.Listener<Object>, Response.ErrorListener, LocationItemCallback {


    private ViewPager pager;
    /**
     * Tab index (0 to 2) that the pending or last request was made for. parseLocations and
     * onErrorResponse use it to choose which list receives the result.
     */
    private int currentTab;
    /**
     * The request in flight, set back to null once it is answered or fails. Together with
     * currentTab, it lets loadTab skip a duplicate load of the same tab.
     */
    private Request<?> request;

    /**
     * The last scheduled ShowLocationTask, kept so that a newer call can cancel it before it runs.
     */
    NamedRunnable showLocationTask;
    UnderlinePageIndicator indicator;
    private HeaderSearchView headerView;
    private CheckedTextView provinceView;
    private CheckedTextView cityView;
    private CheckedTextView districtView;
    LocationCallback callback;
    LocationItemFragment provinceFragment;
    LocationItemFragment cityFragment;
    LocationItemFragment districtFragment;
    /**
     * Items handed to setItems so that the matching row gets checked. initDefaults seeds all three
     * with names taken from the host activity.
     */
    LocationItem selectedProvince;
    LocationItem selectedCity;
    LocationItem selectedDistrict;

    public static LocationFragment newInstance() {
        return new LocationFragment();
    }

    /**
     * Page selected: loads the tab's items or shows those already loaded.
     */
    @Override
    public void onPageSelected(int position) {
        // Stays null unless the city tab is opened with a checked province row.
        LocationItem province = null;
        if (position == 0) {
            if (provinceFragment == null)
                return;
            // A tab with no rows starts a load; a tab with rows only shows them, so returning to a
            // tab does not fetch again. The province tab loads without a parent item.
            if (provinceFragment.getCount() <= 0) {
                provinceFragment.onItemSelected(position, null);
            } else {
                provinceFragment.showContent();
            }
        } else if (position == 1) {
            if (cityFragment == null)
                return;
            // The city tab loads only when a province row is checked, and otherwise shows its
            // empty state. For example, a checked province with code c leads to loadTab(1,
            // province) and requestCities(c).
            if (cityFragment.getCount() <= 0) {
                if (provinceFragment != null)
                    province = provinceFragment.getSelectedItem();
                if (province == null) {
                    cityFragment.clearItems();
                } else {
                    cityFragment.onItemSelected(position, province);
                }
            } else {
                cityFragment.showContent();
            }
        } else if (position == 2) {
            if (districtFragment == null)
                return;
            // Same rule one level down: districts need a checked city row.
            if (districtFragment.getCount() <= 0) {
                LocationItem city = null;
                if (cityFragment != null)
                    city = cityFragment.getSelectedItem();
                if (city == null) {
                    districtFragment.clearItems();
                } else {
                    districtFragment.onItemSelected(position, city);
                }
            } else {
                districtFragment.showContent();
            }
        }
        // The header follows the pager's current page. The early returns above skip it while that
        // tab's fragment does not exist yet.
        updateHeader();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void loadTab(int tabIndex, LocationItem selectedItem) {
        // A load for the tab that already has a pending request is ignored; a load for another tab
        // replaces that request. Because the callbacks clear request, the same tab can be loaded
        // again after an answer or an error.
        if (currentTab == tabIndex && request != null)
            return;
        // The previous request is cancelled before it is replaced.
        if (request != null)
            request.cancel();
        // currentTab is set before the request is built, so the answer is routed to this tab.
        if (tabIndex == 0) {
            currentTab = 0;
            request = SearchRequests.getInstance().requestProvinces(this);
        } else if (tabIndex == 1) {
            currentTab = 1;
            // selectedItem must be non-null for tabs 1 and 2. onPageSelected only passes a checked
            // item.
            request = SearchRequests.getInstance()
                    .requestCities(selectedItem.code, this);
        } else if (tabIndex == 2) {
            currentTab = 2;
            request = SearchRequests.getInstance()
                    .requestDistricts(selectedItem.code, this);
        } else {
            // Indices outside 0 to 2 are rejected with an exception before anything is queued, but
            // the previous request has already been cancelled by this point.
            throw new IllegalArgumentException("Unsupported Operation.");
        }
        // The request only runs once it is added to the shared queue; this fragment receives its
        // answer as both listeners.
        SearchRequests.getInstance().getRequestQueue().add(request);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void showLocationDelayed(int currentItem, boolean delayed) {
        // Cancelling the pending task means that, of several clicks made within the delay, only
        // the last one's task runs.
        if (showLocationTask != null)
            scheduler
                    .cancel(showLocationTask);
        showLocationTask = new ShowLocationTask(this, "Show Location",
                this, currentItem);

        // A true argument waits 300 ms; false schedules the task with no delay.
        scheduler
                .schedule(showLocationTask, delayed ? 300 : 0);
    }

    /**
     * Reads the data array into LocationItems. A missing array is handled as a failed load, and
     * entries that are not objects are skipped. Missing fields fall back to what optInt and
     * optString return (0 and an empty string). The list goes to the tab named by currentTab,
     * together with that tab's selected item.
     */
    public void parseLocations(JSONObject rawData) {
        JSONArray locations = rawData.optJSONArray("data");
        if (locations == null) {
            // Passing null takes the ordinary error path: it clears request and shows the error
            // state on the current tab.
            onErrorResponse(null);
            return;
        }
        int size = locations.length();
        // Sized for the whole array, although skipped entries leave the list shorter.
        List<LocationItem> items = Lists.newArrayList(size);

        for (int index = 0; index < size; index++) {
            JSONObject rawItem = locations.optJSONObject(index);
            if (rawItem == null) {
                continue;
            }
            int id = rawItem.optInt("id");
            String code = rawItem.optString("code");
            String name = rawItem.optString("name");
            items.add(new LocationItem(id, code, name));
        }
        if (currentTab == 0) {
            provinceFragment.setItems(items, selectedProvince);
        } else if (currentTab == 1) {
            cityFragment.setItems(items, selectedCity);
        } else if (currentTab == 2) {
            districtFragment.setItems(items, selectedDistrict);
        }
    }

    /**
     * init all defaults data.
     */
    public void initDefaults() {
        // The seeded items carry the ids and codes -1, -2 and -3, with names from the callback.
        // This needs onAttach to have set callback, and updateTitles needs the title views, which
        // onViewCreated finds first.
        selectedProvince = new LocationItem(-1, "-1", callback.getProvinceName());
        selectedCity = new LocationItem(-2, "-2", callback.getCityName());
        selectedDistrict = new LocationItem(-3, "-3", callback.getDistrictName());
        updateTitles();
    }

    public void updateTitles() {
        // Each title falls back to its default label when its item is null or has an empty name.
        if (selectedProvince != null
                && !TextUtil.isEmpty(selectedProvince.name)) {
            provinceView.setText(selectedProvince.name);
        } else {
            provinceView.setText(R.string.province);
        }

        if (selectedCity != null && !TextUtil.isEmpty(selectedCity.name)) {
            cityView.setText(selectedCity.name);
        } else {
            cityView.setText(R.string.city);
        }

        if (selectedDistrict != null
                && !TextUtil.isEmpty(selectedDistrict.name)) {
            districtView.setText(selectedDistrict.name);
        } else {
            districtView.setText(R.string.district);
        }
        updateHeader();
    }

    public void updateHeader() {
        // Follows the pager's current page rather than currentTab, so the header matches the
        // visible page even while another tab's request is pending.
        int idx = pager.getCurrentItem();
        if (idx == 0) {
            headerView.setTitle(R.string.select_loc_province);
        } else if (idx == 1) {
            headerView.setTitle(R.string.select_loc_city);
        } else if (idx == 2) {
            headerView.setTitle(R.string.select_loc_district);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Rejects any host activity that does not implement LocationCallback, so callback is set
        // before initDefaults reads it.
        if (!(activity instanceof LocationCallback)) {
            throw new IllegalArgumentException(
                    "The activity that contains LocationFragment should implements LocationFragment#Callback.");
        }
        callback = (LocationCallback) activity;
    }

    @Override
    public void onClick(View v) {
        // Each title view switches the pager to its page through the indicator; the page change
        // then reaches onPageSelected, which loads that tab if needed.
        if (v == provinceView) {
            indicator.setCurrentItem(0);
        } else if (v == cityView) {
            indicator.setCurrentItem(1);
        } else if (v == districtView) {
            indicator.setCurrentItem(2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_location, container, false);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Clearing the field lets loadTab retry the same tab; the error state is shown on the tab
        // in currentTab.
        request = null;
        if (currentTab == 0) {
            provinceFragment.showError();
        } else if (currentTab == 1) {
            cityFragment.showError();
        } else if (currentTab == 2) {
            districtFragment.showError();
        }
    }

    @Override
    public void onResponse(Object response) {
        // Assumes a JSONObject response; any other type throws ClassCastException.
        // The request is answered, so it is no longer held (loadTab may load this tab again).
        request = null;
        parseLocations((JSONObject) response);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        provinceView = (CheckedTextView) findView(R.id.province);
        cityView = (CheckedTextView) findView(R.id.city);
        districtView = (CheckedTextView) findView(R.id.district);
        provinceView.setOnClickListener(this);
        cityView.setOnClickListener(this);
        districtView.setOnClickListener(this);

        headerView = (HeaderSearchView) findView(R.id.header);
        headerView.setSearchListener(new HeaderSearchListener(this));
        pager = (ViewPager) findView(R.id.pager);
        // A limit of 2 keeps all three tab fragments alive, so the fields set by the adapter keep
        // pointing at lists that hold their loaded rows.
        pager.setOffscreenPageLimit(2);
        pager
                .setAdapter(new LocationPagerAdapter(this,
                        getChildFragmentManager(), getActivityContext()));
        indicator = (UnderlinePageIndicator) findView(R.id.indicator);
        indicator.setFades(false);
        // Page changes are registered on the indicator rather than the pager, because the
        // indicator is bound to the pager just below.
        indicator.setOnPageChangeListener(this);
        indicator.setViewPager(pager, 0);

        // This runs last because updateTitles and updateHeader need the title views and the pager
        // found above.
        initDefaults();
    }
}
