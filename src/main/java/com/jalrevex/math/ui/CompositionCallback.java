package com.jalrevex.math.ui;

/**
 * What CompositionFragment asks of its host: the search itself and its paging state.
 */
interface CompositionCallback {

    boolean hasMorePages();

    /** Returns false only for a load-more with nothing left to load. */
    boolean startSearch(String grade, String subject, String words, boolean loadMore);

    String getSearchKeyword();

    String getIntentSearchKey();
}
