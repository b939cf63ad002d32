/*
 * Runs a paged composition search for the hosted CompositionFragment. The fragment asks for pages
 * through startSearch, which keeps one request in flight, and handleResponse feeds each reply back
 * to the fragment. loadMode, pageIndex and totalCount are shared across these calls. They decide
 * whether a page replaces or extends the list and whether more pages remain. Keyword and filters
 * come from the current intent, so new intents and InputActivity results are adopted with
 * setIntent before handleIntent runs again.
 */
package com.jalrevex.math.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.education.j.senior.R;
import com.jalrevex.math.module.Composition;
import com.jalrevex.math.api.SearchRequests;
import com.jalrevex.math.widget.HeaderSearchView;
import com.jalrevex.math.widget.SearchListener;
import com.zyt.common.util.Lists;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompositionActivity extends SwipableActivity implements Response.Listener<Object>, Response.ErrorListener, CompositionCallback, SearchListener {

    private HeaderSearchView searchView;
    /**
     * Last request sent; it is cancelled when replaced or on destroy.
     */
    private Request<?> request;
    private int pageSize = 10;
    /**
     * Which LOAD_ kind of request is pending; it is reset to LOAD_NONE when a reply or an error
     * arrives.
     */
    private int loadMode = 0;
    /**
     * Pages received for the current search, which is also the zero-based page index sent next.
     */
    private int pageIndex;
    private int totalCount;
    private CompositionFragment compositionFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_composition);

        initSwipeBack();
        searchView = (HeaderSearchView) findView(R.id.header_search_view);
        searchView.setSearchListener(this);
        searchView.setRightViewVisible(false);

        // Looked up by tag, so the fragment must already be attached before handleIntent uses it.
        compositionFragment = ((CompositionFragment)getSupportFragmentManager().findFragmentByTag("CompositionFragment"));
        handleIntent(getIntent());
    }

    private void handleIntent(Intent intent) {
        {
            boolean enableKeys = intent.getBooleanExtra("args-enable-keyword", true);
            if (enableKeys) {
                String searchKey = intent.getStringExtra("search_key");
                searchView.setSearchKeyword(searchKey);
            }
        }
        {
            // Filters are read through getIntent() while other extras come from the argument;
            // every caller sets the intent first, so they match.
            String grade = getIntent().getStringExtra("args-grade-key");
            String subject = getIntent().getStringExtra("args-subject-key");
            String words = getIntent().getStringExtra("args-words-key");
            compositionFragment.restoreFilters(grade, subject, words);
        }
        {
            // A result passed in by the caller is shown as the first page without a request;
            // otherwise the fragment starts a fresh search.
            String searchResult = intent.getStringExtra("args-result");
            if (!TextUtils.isEmpty(searchResult)) {
                try {
                    loadMode = LOAD_SEARCH;
                    pageIndex = 0;
                    compositionFragment.scrollToTop();
                    handleResponse(new JSONObject(searchResult));
                } catch (JSONException e) {
                    // IGNORE
                }
            } else {
                compositionFragment.search(false);
            }
        }
    }

    /*********************** COMPOSITION SEARCH HANDLE START ***********************/

    public void handleResponse(JSONObject response) {
        JSONObject errObj = response.optJSONObject("Error");
        // optInt gives 0 for a missing msg, so an Error object without msg counts as success,
        // while a missing Error object is a failure.
        boolean success = errObj != null && errObj.optInt("msg") == 0;
        if (!success) {
            compositionFragment.showError();
            loadMode = LOAD_NONE;
            return;
        }

        int count = response.optInt("Count");
        if (count <= 0) {
            compositionFragment.showEmpty();
            loadMode = LOAD_NONE;
            return;
        }

        totalCount = count;
        // Only accepted pages advance the index that hasMorePages and the next request use.
        pageIndex++;

        List<Composition> compositionList = Lists.newArrayList();
        JSONArray data = response.optJSONArray("Data");
        int len = data.length();
        for (int i = 0; i < len; i++) {
            try {
                Composition c = new Composition(data.getJSONObject(i));
                compositionList.add(c);
            } catch (JSONException e) {
                // keep the items parsed so far
                break;
            }
        }

        // a new search replaces the list, loading more appends to it
        compositionFragment.showResults(compositionList, loadMode != LOAD_SEARCH);
        loadMode = LOAD_NONE;

    }

    private static final int LOAD_NONE      = 0;
    private static final int LOAD_SEARCH    = 1;
    private static final int LOAD_MORE      = 2;

    /**************************** COMPOSITION FRAGMENT CALLBACK ************************/

    @Override
    public boolean hasMorePages() {
        // With pageSize 10 and totalCount 25, pages 1 and 2 (10 and 20 items) leave more, but
        // after page 3, 30 is not below 25. It is always false before the first page.
        return pageIndex > 0 && totalCount > 0 && pageIndex * pageSize < totalCount;
    }
    @Override
    public boolean startSearch(String grade, String subject, String words, boolean loadMore) {

        if (loadMore && !hasMorePages()) {
            return false;
        }

        // A load-more already in flight is reported as started without a new request, since the
        // scroll listener asks repeatedly.
        if (loadMore && loadMode == LOAD_MORE && request != null) {
            return true;
        }

        // A fresh search resets paging, so page 0 is requested and its reply replaces the list.
        if (!loadMore) {
            pageIndex = 0;
            totalCount = 0;
            loadMode = LOAD_SEARCH;
        } else {
            loadMode = LOAD_MORE;
        }

        // A late answer to the replaced request must not be taken for this one.
        if (request != null)
            request.cancel();
        // The keyword comes from the intent, not the search box; it changes only when a new intent
        // is adopted.
        String searchKey = getIntent().getStringExtra("search_key");
        request = SearchRequests.getInstance().newCompositionRequest(searchKey, grade, subject, words, pageIndex, pageSize, this);
        SearchRequests.getInstance().getRequestQueue().add(request);

        // Loading more keeps the current list on screen instead of showing the loading state.
        if (!loadMore) {
            compositionFragment.showLoading();
        }

        return true;
    }

    @Override
    public String getSearchKeyword() {
        return searchView.getSearchKeyword();
    }

    @Override
    public String getIntentSearchKey() {
        return getIntent().getStringExtra("search_key");
    }

    /****************************** HEADER SEARCH VIEW LISTENER **************************/

    @Override
    public void onLeftViewClick(TextView tv, boolean hasFocus) {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onRightViewClick(TextView tv, boolean hasFocus) {
        // not used
    }

    @Override
    public void onSearchViewClick(EditText et, boolean hasFocus) {
        Intent intent = new Intent(getActivityContext(), InputActivity.class);
        String keyword = searchView.getSearchKeyword();
        String[] filter = compositionFragment.getFilterTags();
        intent.putExtra("search_key", keyword);
        intent.putExtra("args-grade-key", filter[0]);
        intent.putExtra("args-subject-key", filter[1]);
        intent.putExtra("args-words-key", filter[2]);
        // Request code 240 is matched in onActivityResult, which adopts the returned intent and
        // searches again.
        startActivityForResult(intent, 240);
        compositionFragment.hideFilter();
    }

    @Override
    public void onKeyboardSearchClick(boolean keyWordsLength) {
        // not used
    }

    @Override
    public void doSearch(HeaderSearchView sv, String keyword) {
        // not used
    }

    /****************************** ACTIVITY CALL FRAGMENT *************************************/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 240 && resultCode == RESULT_OK) {
            // setIntent must come first because handleIntent and startSearch read extras through
            // getIntent().
            setIntent(data);
            handleIntent(data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops Volley from delivering a reply to the fragment after the activity is
        // gone.
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Clearing loadMode lets the next load-more pass the pending-request check in startSearch.
        loadMode = LOAD_NONE;
        compositionFragment.showError();
    }

    @Override
    public void onResponse(Object response) {
        // The composition request is expected to deliver a JSONObject.
        handleResponse((JSONObject)response);
    }
}
