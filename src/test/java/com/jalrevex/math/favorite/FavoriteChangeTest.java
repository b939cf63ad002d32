/*
 * Follows one favourite from being added to being removed. It starts on an empty favourites page,
 * and a local broadcast carrying a newly stored entry makes the page prepend it through
 * JavaScript. The fragment registered as the JYTouch interface is then driven directly, standing
 * in for the page's script: jsCallback reveals the web view, and showDetail opens DetailActivity.
 * Removing the entry there deletes its provider row, finishes the detail screen, and makes the
 * list page run removeFavorite and fall back to the empty view.
 */
package com.jalrevex.math.favorite;

import static com.jalrevex.math.TestSupport.waitFor;
import static com.jalrevex.math.favorite.FavoritePagesTest.pageData;
import static com.jalrevex.math.favorite.FavoritePagesTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;

import com.education.j.senior.R;
import com.jalrevex.math.content.HistoryContract;
import com.jalrevex.math.module.FavoriteEntry;
import com.jalrevex.math.ui.DetailActivity;
import com.jalrevex.math.ui.FavoriteActivity;
import com.jalrevex.math.ui.FavoriteFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An answer added from the result screen, then removed from its detail. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteChangeTest {

    @Test
    public void addedFavoriteShowsAndDetailRemovesIt() throws Exception {
        FavoriteActivity activity = Robolectric.setupActivity(FavoriteActivity.class);
        // With nothing stored, the activity settles on the empty view and the first page load
        // yields empty html.
        waitFor(() -> shown(activity, R.id.empty_view));
        WebView all = activity.findViewById(R.id.favorite_webview);
        assertEquals("", pageData(all));
        // The object registered as the JavaScript interface is the FavoriteFragment itself, so the
        // test calls its methods in place of the page script.
        FavoriteFragment page = (FavoriteFragment) shadowOf(all).getJavascriptInterface("JYTouch");

        // as the result screen adds an answer
        FavoriteEntry entry = FavoritePagesTest.store("e7", "物理", "");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(FavoriteFragment.ACTION_ADD_FAVORITE)
                .putExtra(FavoriteFragment.INTENT_EXTRA_FAVORITE, entry));
        // Waits until the fragment asks the page to prepend; getHtmlData then holds the html for
        // the new entry.
        waitFor(() -> "javascript:prependFavorites()".equals(shadowOf(all).getLastLoadedUrl()));
        assertTrue(page.getHtmlData().contains("entry-e7"));
        // jsCallback stands for the page reporting back; the test waits for the web view to
        // replace the empty view only after calling it.
        page.jsCallback();
        waitFor(() -> shown(activity, R.id.favorite_webview));
        assertTrue(!shown(activity, R.id.empty_view));

        // a tap on a favourite no longer stored opens nothing; a tap on the entry then opens its
        // detail with the stored favourite
        page.showDetail(2, "gone");
        waitFor(() -> {
            page.showDetail(2, "e7");
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The captured intent is replayed into a real DetailActivity so its content and remove
        // button can be checked.
        DetailActivity detailActivity = Robolectric.buildActivity(DetailActivity.class, detail).setup().get();
        // The newline in the stored question is expected as <br/> in the detail html.
        assertTrue(shadowOf((WebView) detailActivity.findViewById(R.id.detail_content)).getLastLoadDataWithBaseURL()
                .data.contains("Q-e7<br/>line2"));

        // After removal, the provider has no favourite rows and the list page is expected to call
        // removeFavorite with the entry id.
        detailActivity.findViewById(R.id.detail_remove).performClick();
        assertTrue(detailActivity.isFinishing());
        Cursor c = activity.getContentResolver().query(HistoryContract.FAVORITE_URI, null, null, null, null);
        assertEquals(0, c.getCount());
        c.close();
        waitFor(() -> shown(activity, R.id.empty_view));
        assertEquals("javascript:removeFavorite(\"e7\")", shadowOf(all).getLastLoadedUrl());
    }
}
