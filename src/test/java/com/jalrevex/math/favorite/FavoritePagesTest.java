/*
 * Stores three favourites across two subjects through the content provider and checks what
 * FavoriteActivity's web pages receive. The all-subjects page gets html for every entry, newest
 * first, built from a template. A subject picked in the popup gets its own web view with only that
 * subject's entries, or the empty view when it has none. The static helpers are shared with
 * FavoriteChangeTest: store inserts an entry, pageData fakes a finished page load and reads the
 * html the fragment hands over, and shown checks visibility.
 */
package com.jalrevex.math.favorite;

import static com.jalrevex.math.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.education.j.senior.R;
import com.jalrevex.math.content.HistoryContract;
import com.jalrevex.math.module.FavoriteEntry;
import com.jalrevex.math.ui.FavoriteActivity;
import com.jalrevex.math.ui.FavoriteFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** Stored favourites of two subjects: the html the pages get, and the subject popup. */
@RunWith(RobolectricTestRunner.class)
public class FavoritePagesTest {

    /**
     * Every entry gets subjectId 2, yet the subject page below leaves out the physics entry, so
     * subject pages do not separate entries by that field alone.
     */
    static FavoriteEntry store(String id, String subject, String options) throws Exception {
        FavoriteEntry entry = new FavoriteEntry(new JSONObject().put("entryId", id).put("subjectId", 2)
                .put("subjectName", subject).put("question", "Q-" + id + "\nline2<img src=\"/f/" + id + ".jpg\">").put("options", options));
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(HistoryContract.FAVORITE_URI, entry.toContentValues());
        // The 5 ms pause keeps successive inserts apart in time, which the strict newest-first
        // order checks depend on.
        Thread.sleep(5);
        return entry;
    }

    /** What the page gets once loaded: its onPageFinished, then JYTouch.getHtmlData(). */
    static String pageData(WebView page) {
        ShadowWebView shadow = shadowOf(page);
        // No page really loads under Robolectric, so onPageFinished is called by hand; idling the
        // looper then runs what it posts, ending in the appendFavorites call.
        shadow.getWebViewClient().onPageFinished(page, "file:///android_asset/favorite.html");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("javascript:appendFavorites()", shadow.getLastLoadedUrl());
        // The fragment's html is read after the page asks for it, as the page script would.
        return ((FavoriteFragment) shadow.getJavascriptInterface("JYTouch")).getHtmlData();
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void pagesOfTwoSubjectsAndSubjectSwitch() throws Exception {
        store("m1", "数学", "A. 1<br/>B. 2");
        store("p1", "物理", "");
        store("m2", "数学", "");
        FavoriteActivity activity = Robolectric.setupActivity(FavoriteActivity.class);
        WebView all = activity.findViewById(R.id.favorite_webview);
        assertEquals("file:///android_asset/favorite.html", shadowOf(all).getLastLoadedUrl());
        waitFor(() -> shown(activity, R.id.favorite_webview));
        // With entries stored, neither the cover view nor the empty view is shown.
        assertFalse(shown(activity, R.id.cover_view) || shown(activity, R.id.empty_view));

        String html = pageData(all);
        // newest first, every entry once, from the template with its placeholders filled
        assertTrue(html.indexOf("entry-m2") < html.indexOf("entry-p1"));
        assertTrue(html.indexOf("entry-p1") < html.indexOf("entry-m1"));
        assertTrue(html.contains("JYTouch.showDetail(2, 'm1')"));
        assertTrue(html.contains("Q-m1<br/>line2<img src=\"http://www.mathsite.example/f/m1.jpg\">"));
        // The options "A. 1<br/>B. 2" are split at <br/>, and each option's code and text go into
        // separate spans.
        assertTrue(html.contains("<span class=\"option-code\">B.</span><span class=\"option-item\">2</span>"));
        assertFalse(html.contains("placeholder$"));
        // A second load of the same page gets an empty string, so the html is handed over only
        // once.
        assertEquals("", pageData(all));

        TextView subject = activity.findViewById(R.id.tv_subject_view);
        // Popup row 1 is 数学 and row 3 is 化学, as the header text checks confirm.
        pick(activity, 1);
        assertEquals("数学", subject.getText().toString());
        // Choosing a subject hides the all-subjects web view in favour of that subject's own web
        // view.
        assertFalse(shown(activity, R.id.favorite_webview));
        waitFor(() -> shown(activity, R.id.math_webview));
        html = pageData(activity.findViewById(R.id.math_webview));
        assertTrue(html.contains("entry-m2") && html.contains("entry-m1"));
        assertFalse(html.contains("entry-p1"));

        // a subject without favourites shows the empty view
        pick(activity, 3);
        assertEquals("化学", subject.getText().toString());
        waitFor(() -> shown(activity, R.id.empty_view));
        assertFalse(shown(activity, R.id.math_webview) || shown(activity, R.id.chem_webview));
    }

    /**
     * Opens the subject popup by clicking its container, then clicks a row in the latest popup's
     * ListView, passing the position as both position and id with no row view.
     */
    private static void pick(Activity activity, int position) {
        activity.findViewById(R.id.tv_subject_container).performClick();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView();
        list.performItemClick(null, position, position);
    }
}
