package com.jalrevex.math.ui;

import android.webkit.WebView;

import com.zyt.common.NamedRunnable;

/**
 * A loaded page asks for the entries built so far.
 */
public class PageUpdateRunnable extends NamedRunnable {
    private final WebView view;

    public PageUpdateRunnable(FavoriteFragment outer, String name, FavoriteFragment fragment, WebView view, int tag) {
        super(name);
        this.view = view;
    }

    @Override
    protected void execute() {
        view.loadUrl("javascript:appendFavorites()");
    }
}
