/*
 * Queries the favourites store in the background, ten rows per call. On the result it appends them
 * to the fragment's list for that subject and to its WebView. The offset comes from that list, so
 * the next task resumes where the last one ended.
 */
package com.jalrevex.math.ui;

import android.content.ContentResolver;
import android.database.Cursor;

import com.jalrevex.math.content.HistoryContract;
import com.jalrevex.math.content.HistoryContract.Favorites;
import com.jalrevex.math.module.FavoriteEntry;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the next page of a subject's favourites, newest first, and hands the built html to the page.
 */
public class FavoriteLoadTask extends com.zyt.common.content.BaseAsyncTask {
    private static final int PAGE_SIZE = 10;
    private static final String TEMPLATE_MARK = "<!--template-->";

    private final FavoriteFragment fragment;
    private final ContentResolver resolver;
    private final int offset;
    final int subjectIndex;

    public FavoriteLoadTask(FavoriteFragment fragment, int subject) {
        this.fragment = fragment;
        this.subjectIndex = subject;
        this.resolver = fragment.getActivity().getContentResolver();
        // Fixed when the task is built: with 20 entries already loaded, this task fetches rows 21
        // to 30.
        this.offset = ((List<?>) fragment.favoritesBySubject.get(subject)).size();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The template is read only once, lazily on the background thread, and kept on the
        // fragment for later loads.
        if (fragment.htmlTemplate == null) {
            fragment.htmlTemplate = readTemplate();
        }
        String selection = null;
        String[] args = null;
        // The all-subjects page filters nothing. Other pages match the subject name at that index
        // of SUBJECTS.
        if (subjectIndex != FavoriteFragment.SUBJECT_ALL_INDEX) {
            selection = Favorites.SUBJECT_NAME + "=?";
            args = new String[]{SubjectListAdapter.SUBJECTS[subjectIndex]};
        }
        List<FavoriteEntry> page = new ArrayList<FavoriteEntry>();
        // Time descending, then id descending for equal times, keeps the order fixed across pages.
        // While the store is unchanged, LIMIT and OFFSET neither skip nor repeat rows.
        Cursor c = resolver.query(HistoryContract.FAVORITE_URI, null, selection, args, Favorites.TIME + " DESC, "
                + HistoryContract.ID + " DESC LIMIT " + PAGE_SIZE + " OFFSET " + offset);
        try {
            while (c.moveToNext()) {
                page.add(new FavoriteEntry(c));
            }
        } finally {
            c.close();
        }
        return page;
    }

    /** The entry markup between the template marks of assets/favorite.html. */
    private String readTemplate() {
        try {
            InputStream in = fragment.getActivity().getAssets().open("favorite.html");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            String page = out.toString("UTF-8");
            // The template is the text between the first two marks. The search for the closing
            // mark starts past the opening one.
            int start = page.indexOf(TEMPLATE_MARK) + TEMPLATE_MARK.length();
            return page.substring(start, page.indexOf(TEMPLATE_MARK, start));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onTaskResult(Object result) {
        // The subject's list grows before the html is built, so the next task's offset already
        // counts this page.
        List<FavoriteEntry> page = (List<FavoriteEntry>) result;
        ((List<FavoriteEntry>) fragment.favoritesBySubject.get(subjectIndex)).addAll(page);
        fragment.htmlData = fragment.buildHtml(page);
        // A page that has not loaded yet gets no script call; only its subject is refreshed.
        if (fragment.pageLoaded[subjectIndex]) {
            fragment.webViews[subjectIndex].loadUrl("javascript:appendFavorites()");
        }
        fragment.refreshSubject(subjectIndex);
    }
}
