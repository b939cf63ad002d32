/*
 * Drives the composition search screen against the stub server and checks what its list, header,
 * filter panel and status views show. The tests rely on the server answering the keyword 春天 with
 * 15 compositions in pages of 10, with fewer than 10 of them at the 小学 grade. They also rely on it
 * answering an unmatched keyword with none. Each test polls the main looper until the adapter
 * count or a view's visibility reaches the expected state.
 */
package com.jalrevex.math.composition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.education.j.senior.R;
import com.jalrevex.math.TestSupport;
import com.jalrevex.math.module.Composition;
import com.jalrevex.math.ui.CompositionActivity;
import com.jalrevex.math.ui.InputActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Composition search against the stub server: keyword, paging, filters, errors and empty answers. */
@RunWith(RobolectricTestRunner.class)
public class CompositionSearchTest {

    /**
     * A list with no adapter yet counts as zero items, so waits can poll before the first page
     * arrives.
     */
    private static int count(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /**
     * Opens the search screen directly with the keyword in the search_key extra and runs it
     * through to resumed.
     */
    private static CompositionActivity open(String key) {
        Intent intent = new Intent().putExtra("search_key", key);
        return Robolectric.buildActivity(CompositionActivity.class, intent).setup().get();
    }

    @Test
    public void keywordFromHomeLoadsTwoPages() throws Exception {
        TestSupport.server();
        InputActivity input = Robolectric.setupActivity(InputActivity.class);
        EditText edit = input.findViewById(R.id.input_edit);
        edit.setText("春天");
        // Pressing the keyboard search action is expected to start the composition screen with the
        // typed keyword.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent next = shadowOf(input).getNextStartedActivity();
        assertEquals(CompositionActivity.class.getName(), next.getComponent().getClassName());

        CompositionActivity activity = Robolectric.buildActivity(CompositionActivity.class, next).setup().get();
        ListView list = activity.findViewById(R.id.content);
        // The first page holds 10 items.
        TestSupport.waitFor(() -> count(list) == 10);
        assertEquals("春天", ((TextView) activity.findViewById(R.id.header_search)).getText().toString());
        // 15 compositions hold the keyword: scrolling to the end loads the last 5
        list.setSelection(9);
        TestSupport.waitFor(() -> count(list) == 15);
        list.setSelection(14);
        // Once the last of the 15 rows is selected, a further second of looper time must load
        // nothing more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(15, count(list));
    }

    @Test
    public void filterChangeSetsIndicatorAndSearchesAgain() throws Exception {
        TestSupport.server();
        CompositionActivity activity = open("春天");
        ListView list = activity.findViewById(R.id.content);
        TestSupport.waitFor(() -> count(list) == 10);
        TextView grade = activity.findViewById(R.id.filter_grade);
        assertEquals(activity.getString(R.string.filter_grade), grade.getText().toString());

        grade.performClick();
        ListView filters = activity.findViewById(R.id.filter_list);
        // Seven grade choices are expected, and position 1 must set the title to 小学 and the tag to
        // "1".
        assertEquals(7, filters.getAdapter().getCount());
        filters.performItemClick(null, 1, 1);
        assertEquals("小学", grade.getText().toString());
        assertEquals("1", grade.getTag());
        // the posted collapse lets the panel slide out, which searches with the new key
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Every item of the new answer must be at the chosen grade, and there are fewer of them
        // than the keyword's first page.
        TestSupport.waitFor(() -> count(list) > 0 && count(list) < 10);
        for (int i = 0; i < count(list); i++) {
            assertEquals("小学", ((Composition) list.getAdapter().getItem(i)).grade);
        }
        // The filter panel's parent container is gone once the collapse finishes.
        assertEquals(View.GONE, ((View) filters.getParent()).getVisibility());
    }

    @Test
    public void newSearchDropsTheAnswerToTheSearchItReplaces() throws Exception {
        TestSupport.server();
        // Only create() runs here, so the keyword search starts while the activity is still being
        // built. The sleep then lets its first page come back before startSearch replaces it with
        // a grade search.
        ActivityController<CompositionActivity> controller = Robolectric.buildActivity(CompositionActivity.class,
                new Intent().putExtra("search_key", "春天")).create();
        // the keyword's first page is back, not yet handled, when the fragment searches with a grade
        Thread.sleep(500);
        CompositionActivity activity = controller.get();
        activity.startSearch("1", null, null, false);
        controller.start().resume().visible();
        ListView list = activity.findViewById(R.id.content);
        TestSupport.waitFor(() -> count(list) > 0);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // Fewer than 10 items, all at 小学, shows that the keyword's 10-item answer was dropped
        // rather than shown or mixed in.
        assertTrue(count(list) < 10);
        for (int i = 0; i < count(list); i++) {
            assertEquals("小学", ((Composition) list.getAdapter().getItem(i)).grade);
        }
    }

    @Test
    public void errorShowsRetryAndEmptyShowsEmptyView() throws Exception {
        TestSupport.server();
        String base = System.getProperty("jalrevex.api.base");
        // Appending missing/ to the base URL makes requests fail so the error view shows.
        // Restoring the base before tapping it checks that the tap retries.
        System.setProperty("jalrevex.api.base", base + "missing/");
        CompositionActivity activity = open("春天");
        View error = activity.findViewById(R.id.error);
        TestSupport.waitFor(() -> error.getVisibility() == View.VISIBLE);
        System.setProperty("jalrevex.api.base", base);
        error.performClick();
        ListView list = activity.findViewById(R.id.content);
        TestSupport.waitFor(() -> count(list) == 10);
        assertTrue(list.getVisibility() == View.VISIBLE && error.getVisibility() == View.GONE);

        // A keyword with no matches should show the list's empty view.
        CompositionActivity none = open("没有这样的作文");
        View empty = none.findViewById(android.R.id.empty);
        TestSupport.waitFor(() -> empty.getVisibility() == View.VISIBLE);
    }
}
