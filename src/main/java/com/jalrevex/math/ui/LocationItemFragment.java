/*
 * Shows one tab's list of LocationItem rows in single-choice mode and switches its ContentView
 * between the loading, content, empty and error states. Loads are requested through the parent
 * fragment as LocationItemCallback, and the parent pushes results back through setItems,
 * clearItems or showError. The tab index comes from the fragment arguments, and only the province
 * tab (0) starts loading when its view is created.
 */
package com.jalrevex.math.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.education.j.senior.R;
import com.jalrevex.math.widget.ContentView;
import com.zyt.common.BaseFragment;

import java.util.List;

public class LocationItemFragment extends BaseFragment implements
        AdapterView.OnItemClickListener {

    private ContentView contentView;
    private ListView listView;
    private ArrayAdapter<LocationItem> adapter;
    private LocationItemCallback callback;

    /**
     * The tab index goes into the arguments, so it is still there when the fragment manager
     * re-creates the fragment.
     */
    public static LocationItemFragment newInstance(int tabIndex) {
        LocationItemFragment fragment = new LocationItemFragment();
        Bundle args = new Bundle();
        args.putInt("args-tab-index", tabIndex);
        fragment.setArguments(args);
        return fragment;
    }

    public int getTabIndex() {
        return getArguments().getInt("args-tab-index");
    }

    /**
     * Shows loading first; the parent replaces this with rows or an error when the request
     * finishes. selectedItem is null for the province tab.
     */
    public void onItemSelected(int tabIndex, LocationItem selectedItem) {
        contentView.showLoading();
        callback.loadTab(tabIndex, selectedItem);
    }

    /**
     * Replaces every row, then checks the row that indexOf matches to selectedItem. With no match,
     * no row is newly checked. It always ends in the content state, even for an empty list.
     */
    public void setItems(List items,
                         LocationItem selectedItem) {
        adapter.clear();
        adapter.addAll(items);
        int index = items.indexOf(selectedItem);
        if (index != -1) {
            listView.setItemChecked(index, true);
        }
        showContent();
    }

    public void clearItems() {
        if (adapter.getCount() != 0) {
            adapter.clear();
        }
        contentView.showEmpty();
    }

    public void showError() {
        contentView.showError();
    }

    public void showContent() {
        contentView.showContent();
    }

    @SuppressWarnings({"ConstantConditions", "unchecked"})
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only the parent fragment is checked; the host activity may be anything.
        if (!(getParentFragment() instanceof LocationItemCallback)) {
            throw new IllegalArgumentException(
                    "The fragment that contains LocationItemFragment should implements LocationItemFragment#Callback.");
        }
        callback = (LocationItemCallback) getParentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_location_item, container,
                false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The tapped row is checked before the delayed task is scheduled, so getSelectedItem
        // returns it when that task reads it.
        listView.setItemChecked(position, true);
        callback.showLocationDelayed(getTabIndex(), true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = (ContentView) findView(R.id.content_container);
        listView = (ListView) findView(R.id.content);
        adapter = new ArrayAdapter<LocationItem>(getActivityContext(),
                R.layout.simple_list_item_1, android.R.id.text1);

        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(this);
        // Tabs 1 and 2 do not load on their own; they wait for onPageSelected to pass them a
        // parent item.
        if (getTabIndex() == 0) {
            onItemSelected(0, null);
        }
    }

    public LocationItem getSelectedItem() {
        int position = listView.getCheckedItemPosition();
        // Returns null when no row is checked or the checked position is past the end of the list.
        // For example, position 5 with 3 rows gives null.
        if (position == ListView.INVALID_POSITION || position < 0
                || position >= adapter.getCount()) {
            return null;
        }
        return adapter.getItem(position);
    }

    /**
     * 0 before any load; the parent treats 0 or less as a sign that the tab still needs loading.
     */
    public int getCount() {
        return adapter.getCount();
    }
}
