/*
 * Shows the query, either a photo or a keyword, and sends one search request through
 * SearchRequests' queue. This activity is the listener for both the result and the error. A
 * response with code 1 fills ResultAdapter. No network, an error or another code calls openError,
 * which starts ErrorActivity with a History and finishes this screen. addFavorite stores an answer
 * and broadcasts it.
 */
package com.jalrevex.math.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.education.j.senior.R;
import com.jalrevex.math.JalrevexApplication;
import com.jalrevex.math.api.SearchRequests;
import com.jalrevex.math.content.HistoryContract;
import com.jalrevex.math.module.FavoriteEntry;
import com.jalrevex.math.module.History;
import com.jalrevex.math.widget.ToastUtil;

import org.json.JSONObject;

import java.io.File;

/**
 * Asks the server for the questions matching a photo (args-image-path) or a keyword (search_key)
 * and lists their answers; each can be added to the favourites. Without a network or on a failed
 * request it hands over to ErrorActivity.
 */
public class ResultActivity extends SwipableActivity implements Response.Listener<Object>, Response.ErrorListener {

    private String keyword;
    private String imagePath;
    private Request<?> request;
    private ResultAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        initSwipeBack();
        keyword = getIntent().getStringExtra("search_key");
        imagePath = getIntent().getStringExtra("args-image-path");
        // A photo search shows the image, and any other search shows the keyword.
        if (imagePath != null) {
            ((ImageView) findView(R.id.query_image)).setImageURI(Uri.fromFile(new File(imagePath)));
        } else {
            ((TextView) findView(R.id.query_text)).setText(keyword);
        }
        adapter = new ResultAdapter(this);
        ((ListView) findView(R.id.result_list)).setAdapter(adapter);

        // Without a network no request is sent, and ErrorActivity gets "no_network".
        if (!JalrevexApplication.getInstance().isNetworkAvailable()) {
            openError("no_network");
            return;
        }
        // Both values are passed; for a photo search the keyword extra may be absent, and for a
        // keyword search imagePath is null.
        request = SearchRequests.getInstance().newQuestionRequest(keyword, imagePath, this);
        SearchRequests.getInstance().getRequestQueue().add(request);
    }

    /** ErrorActivity gets the query as a History to search again from. */
    private void openError(String errorCode) {
        History history = new History();
        // A keyword search gives type 1 and a photo search gives type 0.
        history.type = imagePath == null ? 1 : 0;
        history.text = keyword;
        history.searchKey = keyword;
        history.imagePath = imagePath;
        history.time = System.currentTimeMillis();
        Intent intent = new Intent(this, ErrorActivity.class);
        intent.putExtra("error_code", errorCode);
        intent.putExtra("HistoryEntity", history);
        startActivity(intent);
        // Finishing means back from ErrorActivity does not return to an empty result list.
        finish();
    }

    void addFavorite(JSONObject answer) {
        FavoriteEntry entry = new FavoriteEntry(answer);
        // The entry is stored in the provider first. The broadcast then lets a FavoriteFragment
        // listening for ACTION_ADD_FAVORITE add it without a query.
        getContentResolver().insert(HistoryContract.FAVORITE_URI, entry.toContentValues());
        Intent intent = new Intent(FavoriteFragment.ACTION_ADD_FAVORITE);
        intent.putExtra(FavoriteFragment.INTENT_EXTRA_FAVORITE, entry);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        ToastUtil.makeTextRes(this, R.string.result_favorite_added, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(Object response) {
        // Cleared so that onDestroy does not cancel a finished request.
        request = null;
        JSONObject json = (JSONObject) response;
        // A missing code reads as 0, so it fails like any code other than 1.
        if (json.optInt("code") != 1) {
            openError("network_error");
            return;
        }
        adapter.setData(json.optJSONArray("data"));
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        request = null;
        openError("network_error");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A request still pending is cancelled so that its listener is not called after destroy.
        if (request != null) {
            request.cancel();
            request = null;
        }
    }
}
