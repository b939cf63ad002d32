/*
 * Builds one html body for a WebView, either from the extras or from a favourite entry. A removal
 * deletes the row and broadcasts it so FavoriteChangeReceiver can update the favourite page, then
 * this screen finishes.
 */
package com.jalrevex.math.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.education.j.senior.R;
import com.jalrevex.math.content.HistoryContract;
import com.jalrevex.math.content.HistoryContract.Favorites;
import com.jalrevex.math.module.FavoriteEntry;
import com.jalrevex.math.util.QuestionFormatter;

/**
 * Shows a text's title, content and source (extras title, content, srcUrl), or, with the
 * "favorite" extra, a favourite question that can be removed from the favourites.
 */
public class DetailActivity extends SwipableActivity {
    private FavoriteEntry favorite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        initSwipeBack();
        Intent intent = getIntent();
        // A favourite entry takes priority. Whether one is present decides the title, the content
        // and whether the remove button shows.
        favorite = (FavoriteEntry) intent.getSerializableExtra(FavoriteFragment.INTENT_EXTRA_FAVORITE);
        String content = intent.getStringExtra("content");
        String srcUrl = intent.getStringExtra("srcUrl");
        if (favorite != null) {
            setTitle(favorite.subjectName);
            StringBuilder builder = new StringBuilder(QuestionFormatter.format(favorite.question));
            for (int i = 0; i < favorite.options.size(); i++) {
                // Options are lettered from 'A' by index, so the third option (i = 2) reads "C.
                // ...", each on its own line.
                builder.append("<br/>").append((char) ('A' + i)).append(". ")
                        .append(QuestionFormatter.format(favorite.options.get(i)));
            }
            content = builder.toString();
            View remove = findViewById(R.id.detail_remove);
            remove.setVisibility(View.VISIBLE);
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeFavorite();
                }
            });
        } else {
            setTitle(intent.getStringExtra("title"));
        }
        initHeader();
        WebView contentView = (WebView) findViewById(R.id.detail_content);
        // The source url is loaded only when there is no content. Otherwise the content is
        // rendered as html, and the url is still shown as text below it.
        if (content == null && srcUrl != null) {
            contentView.loadUrl(srcUrl);
        } else {
            contentView.loadDataWithBaseURL(null, QuestionFormatter.format(content), "text/html", "utf-8", null);
        }
        ((TextView) findViewById(R.id.detail_src)).setText(srcUrl);
    }

    /** Deletes the favourite from the store, tells the favourite page and leaves. */
    void removeFavorite() {
        // Matches the row by the favourite's entryId, not by its row id.
        getContentResolver().delete(HistoryContract.FAVORITE_URI, Favorites.ENTRY_ID + "=?",
                new String[]{favorite.entryId});
        // A local broadcast stays inside this app's process. It carries the entry so the favourite
        // page knows which one to drop.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(FavoriteFragment.ACTION_REMOVE_FAVORITE)
                .putExtra(FavoriteFragment.INTENT_EXTRA_FAVORITE, favorite));
        finish();
    }
}
