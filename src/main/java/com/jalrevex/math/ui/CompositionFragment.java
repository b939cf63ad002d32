/*
 * Shows composition results in a list, with three filter indicators for grade, subject and words.
 * Each indicator's tag holds the selected key, and its text shows the label, or its default title
 * when no filter is set. Tapping an indicator slides one shared filter list in or out, and picking
 * an entry updates that indicator. search and getFilterTags read the three tags for the host. The
 * host must implement CompositionCallback. It runs the requests and calls showResults,
 * showLoading, showEmpty or showError, and scrolling near the list end asks it for the next page.
 */
package com.jalrevex.math.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.education.j.senior.R;
import com.jalrevex.math.analysis.Analytics;
import com.jalrevex.math.module.Composition;
import com.jalrevex.math.widget.ContentView;
import com.jalrevex.math.widget.IndicatorView;
import com.umeng.analytics.MobclickAgent;
import com.zyt.common.BaseFragment;
import com.zyt.common.util.Maps;

import java.util.List;
import java.util.Map;

public class CompositionFragment extends BaseFragment implements View.OnClickListener,
AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * Host activity set in onAttach; every search and paging decision goes through it.
     */
    private CompositionCallback callback;

    private ContentView contentContainer;
    private ListView resultListView;
    private CompositionAdapter resultAdapter;

    private IndicatorView gradeIndicator;
    private IndicatorView subjectIndicator;
    private IndicatorView wordsIndicator;

    /**
     * Inflated from a ViewStub on the first toggle, so it is null until a filter is first opened.
     */
    View filterView;
    ListView filterList;
    private FilterAdapter filterAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_composition, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        gradeIndicator = (IndicatorView)findView(R.id.filter_grade);
        subjectIndicator = (IndicatorView)findView(R.id.filter_subject);
        wordsIndicator = (IndicatorView)findView(R.id.filter_words);
        gradeIndicator.setOnClickListener(this);
        subjectIndicator.setOnClickListener(this);
        wordsIndicator.setOnClickListener(this);

        contentContainer = (ContentView)findView(R.id.content_container);
        resultListView = (ListView)findView(R.id.content);
        resultListView.setOnScrollListener(this);
        resultListView.setOnItemClickListener(this);

        contentContainer.setContentListener(new ContentListener(this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // An activity without CompositionCallback fails on attach rather than on first use.
        if (activity instanceof CompositionCallback) {
            callback = (CompositionCallback)activity;
        } else {
            throw new IllegalArgumentException("Activity use CompositionFragment should implements CompositionCallback");
        }
    }


    /**
     * Numbers the indicators 0 grade, 1 subject, 2 words, where any other view also counts as
     * words. FilterAdapter types and the onFilterItemClick switch use the same numbering.
     */
    private int indexOfIndicator(IndicatorView v) {
        int type = 0;
        if (v == gradeIndicator) {
            type = 0;
        } else if (v == subjectIndicator) {
            type = 1;
        } else {
            type = 2;
        }
        return type;
    }

    private void onResultItemClick(ListView l, View v, int position, long id) {
        if (getActivityContext() != null) {
            Intent intent = new Intent(getActivityContext(), DetailActivity.class);
            Composition c = (Composition)resultAdapter.getItem(position);
            // The fixed subject id 99 is sent both to DetailActivity and to the tracker.
            intent.putExtra("subjectID", 99)
            .putExtra("title", c.title)
            .putExtra("srcUrl", c.srcUrl)
            .putExtra("search_key", callback.getIntentSearchKey())
            .putExtra("content", c.content);
            startActivity(intent);

            // Only set filters enter the event. An unset indicator shows its default title, as
            // onFilterItemClick and restoreFilters arrange, so its text matches the title and it
            // is skipped.
            Map event = Maps.newHashMap();
            if (!getString(R.string.filter_grade).equals(gradeIndicator.getText())) {
                event.put("search_all_grade", gradeIndicator.getText());
            }
            if (!getString(R.string.filter_subject).equals(subjectIndicator.getText())) {
                event.put("search_all_subject", subjectIndicator.getText());
            }
            if (!getString(R.string.filter_words).equals(wordsIndicator.getText())) {
                event.put("search_all_words", wordsIndicator.getText());
            }
            MobclickAgent.onEvent(getActivityContext(), "search_all", event);
            Analytics.getInstance().getSearchTracker().trackCompositionClick(position, "99", c.title, c.srcUrl, c.grade, c.subject, c.words);
        }
    }

    /*********************** FILTER ANIMATOR ***********************/

    void toggleFilter(IndicatorView indicator, boolean cancelled) {

        // One panel and adapter serve all three indicators; the adapter type chooses which options
        // are listed.
        if (filterView == null) {
            filterView = ((ViewStub)findView(R.id.vs_search_filter)).inflate();
            filterList = (ListView)findView(R.id.filter_list);
            filterAdapter = new FilterAdapter();
            filterList.setAdapter(filterAdapter);
            filterList.setOnItemClickListener(this);
            filterView.setOnTouchListener(new FilterTouchListener(this));
        }

        // Other open indicators are collapsed without animation, so at most one is checked and the
        // shared panel shows one list.
        if (indicator != gradeIndicator && gradeIndicator.isChecked()) {
            gradeIndicator.setExpanded(false);
            gradeIndicator.setChecked(false);
        }
        if (indicator != subjectIndicator && subjectIndicator.isChecked()) {
            subjectIndicator.setExpanded(false);
            subjectIndicator.setChecked(false);
        }
        if (indicator != wordsIndicator && wordsIndicator.isChecked()) {
            wordsIndicator.setExpanded(false);
            wordsIndicator.setChecked(false);
        }

        // A null indicator only collapses the others. A checked indicator closes the panel, while
        // an unchecked one opens it, loads its options and checks the entry matching its tag.
        if (indicator != null) {
            if (indicator.isChecked()) {
                indicator.setExpanded(false);
                animateFilter(false, cancelled);
                indicator.setChecked(false);
            } else {
                indicator.setExpanded(true);
                animateFilter(true, false);
                indicator.setChecked(true);

                int type = indexOfIndicator(indicator);
                filterAdapter.setType(getActivityContext(), type);

                // The tag holds the key from onFilterItemClick or restoreFilters, so the current
                // choice is highlighted when the panel opens.
                int selected = filterAdapter.indexOfKey(indicator.getTag());
                if (filterList.getSelectedItemPosition() != selected) {
                    filterList.setItemChecked(selected, true);
                }
            }
        }

    }

    /**
     * Showing makes the panel visible before the list slides in; hiding only starts the slide-out
     * and passes cancelled to its listener.
     */
    private void animateFilter(boolean show, boolean cancelled) {
        if (show) {
            Animation anim = AnimationUtils.loadAnimation(getActivityContext(), R.anim.slide_in_up);
            anim.setAnimationListener(new FilterSlideInListener(this));
            filterView.setVisibility(View.VISIBLE);
            filterList.startAnimation(anim);
        } else {
            Animation anim = AnimationUtils.loadAnimation(getActivityContext(), R.anim.slide_out_up);
            anim.setAnimationListener(new FilterSlideOutListener(this, cancelled));
            filterList.startAnimation(anim);
        }
    }

    private void onFilterItemClick(ListView l, View v, int position, long id) {
        // The adapter type set when the panel opened decides which indicator the item changes.
        FilterItem item = (FilterItem)filterAdapter.getItem(position);
        IndicatorView changeIndicator = null;
        switch(filterAdapter.getType()) {
        case 0:
            changeIndicator = gradeIndicator;
            // The no-limit entry restores the default title, which marks the filter as unset for
            // the click analytics.
            changeIndicator.setText(item.label.equals(getString(R.string.no_limites))
                    ? getString(R.string.filter_grade) : item.label);
            Analytics.getInstance().getSearchTracker().trackGradeFilter(getActivityContext(), item.key);
            break;
        case 1:
            changeIndicator = subjectIndicator;
            changeIndicator.setText(item.label.equals(getString(R.string.no_limites))
                    ? getString(R.string.filter_subject) : item.label);
            Analytics.getInstance().getSearchTracker().trackSubjectFilter(getActivityContext(), item.key);
            break;
        default:
            changeIndicator = wordsIndicator;
            changeIndicator.setText(item.label.equals(getString(R.string.no_limites))
                    ? getString(R.string.filter_words) : item.label);
            Analytics.getInstance().getSearchTracker().trackWordsFilter(getActivityContext(), item.key);
        }
        // The key goes into the tag, where search and getFilterTags read it.
        changeIndicator.setTag(item.key);
        changeIndicator.post(new FilterPostRunnable(this, changeIndicator));
    }


    /**
     * Each key is looked up in its key array, and the label is taken from the value array at the
     * same index, so the arrays must be parallel. A null or unknown key falls back to index 0. For
     * example, a subject key at index 3 sets text from filter_subjects[3] and tag subjectKeys[3].
     */
    public void restoreFilters(String grade, String subject, String words) {
        {
            String[] subjectKeys = getResources().getStringArray(R.array.filter_subject_key);
            int subjectIndex = 0;
            for (subjectIndex = 0; subjectIndex < subjectKeys.length; subjectIndex++) {
                if (subjectKeys[subjectIndex].equals(subject)) {
                    break;
                }
            }
            if (subjectIndex >= subjectKeys.length) {
                subjectIndex = 0;
            }
            String[] subjectValues = getResources().getStringArray(R.array.filter_subjects);
            subjectIndicator.setText(subjectValues[subjectIndex].equals(getString(R.string.no_limites))
                    ? getString(R.string.filter_subject) : subjectValues[subjectIndex]);
            subjectIndicator.setTag(subjectKeys[subjectIndex]);
        }
        {
            String[] gradeKeys = getResources().getStringArray(R.array.filter_grade_key);
            int gradeIndex = 0;
            for (gradeIndex = 0; gradeIndex < gradeKeys.length; gradeIndex++) {
                if (gradeKeys[gradeIndex].equals(grade)) {
                    break;
                }
            }
            if (gradeIndex >= gradeKeys.length) {
                gradeIndex = 0;
            }
            String[] gradeValues = getResources().getStringArray(R.array.filter_grades);
            gradeIndicator.setText(gradeValues[gradeIndex].equals(getString(R.string.no_limites))
                    ? getString(R.string.filter_grade) : gradeValues[gradeIndex]);
            gradeIndicator.setTag(gradeKeys[gradeIndex]);
        }
        {
            String[] wordKeys = getResources().getStringArray(R.array.filter_word_key);
            int wordIndex = 0;
            for (wordIndex = 0; wordIndex < wordKeys.length; wordIndex++) {
                if (wordKeys[wordIndex].equals(words)) {
                    break;
                }
            }
            if (wordIndex >= wordKeys.length) {
                wordIndex = 0;
            }
            String[] wordValues = getResources().getStringArray(R.array.filter_words);
            wordsIndicator.setText(wordValues[wordIndex].equals(getString(R.string.no_limites))
                    ? getString(R.string.filter_words) : wordValues[wordIndex]);
            wordsIndicator.setTag(wordKeys[wordIndex]);
        }
    }

    /********************** COMPOSITION SEARCH HANDLE START **********************/

    public void showResults(List<Composition> compositionList, boolean append) {
        // The adapter is created with the first results; until then the list has none.
        if (resultAdapter == null) {
            resultAdapter = new CompositionAdapter();
            resultListView.setAdapter(resultAdapter);
        }
        // The header keyword is passed to the adapter along with the page.
        resultAdapter.setData(compositionList, callback.getSearchKeyword(), append);
        contentContainer.showContent();
    }

    public void search(boolean loadMore) {
        // Read in grade, subject, words order, the same order getFilterTags returns.
        String grade = (String)gradeIndicator.getTag();
        String subject = (String)subjectIndicator.getTag();
        String words = (String)wordsIndicator.getTag();
        callback.startSearch(grade, subject, words, loadMore);
    }

    public String[] getFilterTags() {
        // The activity reads index 0, 1 and 2 as grade, subject and words, so the order must not
        // change.
        return new String[] {
                (String)gradeIndicator.getTag(),
                (String)subjectIndicator.getTag(),
                (String)wordsIndicator.getTag()
        };
    }

    /********************** COMPOSITION SEARCH HANDLE END **********************/

    @Override
    public boolean onFragmentBackPressed() {
        // Closes the panel first; the hideFilter result is ignored and the base class decides
        // whether back is consumed.
        hideFilter();
        return super.onFragmentBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v == gradeIndicator
                || v == subjectIndicator
                || v == wordsIndicator) {
            toggleFilter((IndicatorView)v, false);
        }
    }

    public boolean hideFilter() {
        // Toggling the checked indicator closes the panel with the slide-out. The method returns
        // true even when nothing was open.
        if (filterView != null && filterView.isShown()) {
            IndicatorView indicator = null;
            if (gradeIndicator.isChecked()) {
                indicator = gradeIndicator;
            } else if (subjectIndicator.isChecked()) {
                indicator = subjectIndicator;
            } else if (wordsIndicator.isChecked()) {
                indicator = wordsIndicator;
            }
            toggleFilter(indicator, false);
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both lists share this listener and are told apart by parent.
        if (parent == filterList) {
            onFilterItemClick((ListView)parent, view, position, id);
        } else if (parent == resultListView) {
            // The event records the 1-based position.
            MobclickAgent.onEvent(getActivityContext(), "result_number_all", String.valueOf(position + 1));
            onResultItemClick((ListView)parent, view, position, id);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {}

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when the last visible row is within one of the end: first 15, 4 visible and 20
        // rows give 15+4+1=20. It runs on every scroll callback, relying on the activity ignoring
        // a pending load-more. An empty list asks nothing because hasMorePages is false before the
        // first page.
        if (firstVisibleItem + visibleItemCount + 1 >= totalItemCount && callback.hasMorePages()) {
            search(true);
        }
    }

    public void scrollToTop() {
        resultListView.smoothScrollToPosition(0);
    }

    public void showError() {
        contentContainer.showError();
    }

    public void showEmpty() {
        contentContainer.showEmpty();
    }

    public void showLoading() {
        contentContainer.showLoading();
    }

}
