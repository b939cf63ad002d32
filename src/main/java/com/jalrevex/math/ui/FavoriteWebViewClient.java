package com.jalrevex.math.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Tells the fragment which subject page (the view's tag) has loaded.
 */
public class FavoriteWebViewClient extends WebViewClient {
    private final FavoriteFragment fragment;

    public FavoriteWebViewClient(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        fragment.onPageFinished((Integer) view.getTag(), view, url);
    }
}
