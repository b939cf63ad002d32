/*
 * A web screen with swipe-back. The header's left view goes back, and its right view opens a share
 * dialog for the current page. Back steps through the WebView's history before it leaves the
 * activity.
 */
package com.jalrevex.math.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.education.j.senior.R;
import com.jalrevex.math.module.ShareContent;
import com.jalrevex.math.widget.HeaderSearchView;
import com.jalrevex.math.widget.HeaderViewListener;
import com.jalrevex.math.widget.ShareDialog;

/**
 * Shows the page at the "url" extra. The header reads "back_text"; "show_title" puts the page's
 * title there once loaded, and "not_show_share" hides the share button.
 */
public class BrowserActivity extends SwipableActivity {

    private WebView webView;
    private HeaderSearchView header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        initSwipeBack();
        header = (HeaderSearchView) findViewById(R.id.header);
        header.setTitle(getIntent().getStringExtra("back_text"));
        header.setRightViewVisible(!getIntent().getBooleanExtra("not_show_share", false));
        // Both header taps go through this activity's own back and share methods, so the header's
        // back obeys the same history rule as the device key.
        header.setSearchListener(new HeaderViewListener() {
            @Override
            public void onLeftViewClick(TextView tv, boolean hasFocus) {
                onBackPressed();
            }

            @Override
            public void onRightViewClick(TextView tv, boolean hasFocus) {
                share();
            }
        });
        webView = (WebView) findViewById(R.id.web);
        webView.getSettings().setJavaScriptEnabled(true);
        // Final so the WebViewClient below can read it. onPageFinished runs for each page reached,
        // so the title follows the links the user opens.
        final boolean showTitle = getIntent().getBooleanExtra("show_title", false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (showTitle && view.getTitle() != null) {
                    header.setTitle(view.getTitle());
                }
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    /**
     * Shares whatever page is shown now, with its title and url taken at tap time rather than the
     * ones first loaded from the extras.
     */
    void share() {
        ShareContent content = new ShareContent();
        content.setTitle(webView.getTitle());
        content.setText(String.valueOf(webView.getTitle()));
        content.setTargetUrl(webView.getUrl());
        ShareDialog dialog = new ShareDialog(this);
        dialog.setContent(content);
        dialog.setShareListener(new ShareListener(this));
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // The activity closes only when the WebView has no earlier page, and it slides out to the
        // right as it goes.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }
}
