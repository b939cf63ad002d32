package com.jalrevex.math.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.education.j.senior.R;
import com.jalrevex.math.api.SearchRequests;
import com.jalrevex.math.widget.ContentView;
import com.zyt.common.BaseFragment;
import com.zyt.common.util.Lists;
import com.zyt.common.util.TextUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One tab of SchoolFragment: the schools of one type in the host's area, from the server,
 * narrowed by the search text. The parent fragment must implement SchoolListHost.
 */
public class SchoolListFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        View.OnClickListener, Response.Listener<Object>, Response.ErrorListener {

    private SchoolListHost host;
    private ContentView contentView;
    private ListView listView;
    private ArrayAdapter<AreaSelection> adapter;
    private final List<AreaSelection> schools = Lists.newArrayList();
    private String keyword = "";
    /** A load was started for the current area (false: load on the next resume). */
    private boolean loaded;
    private Request<?> request;

    /** type: the tab index, 0 primary, 1 junior, 2 senior (the server's school type). */
    public static SchoolListFragment newInstance(int type) {
        SchoolListFragment fragment = new SchoolListFragment();
        Bundle args = new Bundle();
        args.putInt("args-type", type);
        fragment.setArguments(args);
        return fragment;
    }

    public int getType() {
        return getArguments().getInt("args-type");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        host = (SchoolListHost) getParentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // the same views as a location tab: a ContentView around a ListView
        return inflater.inflate(R.layout.fragment_location_item, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = (ContentView) findView(R.id.content_container);
        contentView.setContentListener(this);
        listView = (ListView) findView(R.id.content);
        adapter = new ArrayAdapter<AreaSelection>(getActivityContext(), R.layout.simple_list_item_1, android.R.id.text1);
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(this);
        loaded = false;
    }

    /** Loads the schools unless they are loaded for the current area already. */
    @Override
    public void onFragmentResume() {
        if (!loaded && contentView != null)
            load();
    }

    /** The area changed: the list loads again on its next resume. */
    public void reload() {
        cancelRequest();
        loaded = false;
        schools.clear();
        if (adapter != null)
            adapter.clear();
    }

    /** Shows the schools whose name holds the text. */
    public void filter(String text) {
        keyword = text;
        if (adapter == null)
            return;
        listView.clearChoices();
        adapter.clear();
        for (AreaSelection school : schools) {
            if (school.name.contains(text))
                adapter.add(school);
        }
        if (loaded && request == null) {
            if (adapter.isEmpty())
                contentView.showEmpty();
            else
                contentView.showContent();
        }
    }

    private void load() {
        cancelRequest();
        loaded = true;
        String areaCode = host.getAreaCode();
        // no area chosen yet: nothing to list
        if (TextUtil.isEmpty(areaCode)) {
            contentView.showEmpty();
            return;
        }
        contentView.showLoading();
        request = SearchRequests.getInstance().requestSchools(areaCode, getType(), this);
        SearchRequests.getInstance().getRequestQueue().add(request);
    }

    private void cancelRequest() {
        if (request != null)
            request.cancel();
        request = null;
    }

    /** Retry after an error. */
    @Override
    public void onClick(View v) {
        load();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        listView.setItemChecked(position, true);
        host.onAreaSelected(getType(), adapter.getItem(position));
    }

    @Override
    public void onResponse(Object response) {
        JSONObject json = (JSONObject) response;
        JSONArray data = json.optJSONArray("data");
        if (json.optInt("code") != 1 || data == null) {
            onErrorResponse(null);
            return;
        }
        request = null;
        schools.clear();
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            schools.add(new AreaSelection(item.optString("name"), item.optString("id")));
        }
        filter(keyword);
        // the stored school's list shows its tab with the school checked
        AreaSelection current = host.getCurrentSelection();
        if (current == null || getType() != host.getSchoolIndex())
            return;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).name.equals(current.name)) {
                listView.setItemChecked(i, true);
                host.onTabChosen(this, getType());
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        request = null;
        loaded = false;
        contentView.showError();
    }
}
