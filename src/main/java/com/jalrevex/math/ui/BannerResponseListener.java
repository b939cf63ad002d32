/*
 * Handles the banner request for HomeFragment and acts on success only.
 */
package com.jalrevex.math.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

/** Sets the banner count from the server's banners; an error keeps the first two. */
class BannerResponseListener implements Response.Listener<Object>, Response.ErrorListener {

    final HomeFragment fragment;

    BannerResponseListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object response) {
        JSONArray data = ((JSONObject) response).optJSONArray("data");
        if (data != null) {
            // At least two pages are kept: one banner from the server still gives 2, and five give
            // 5. A response without a data array leaves the count alone.
            fragment.bannerCount = Math.max(2, data.length());
            fragment.refreshBanners();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
