package com.alrenix.taxi.search.search.feedback;

/**
 * Counts the answers of the sources of one search; when it was asked for, shows the "no results"
 * toast once every source answered with nothing.
 */
public class SearchFeedbackManager {

    private final ISearchFeedback searchFeedback;
    private int pendingSources;
    private boolean withToast;
    private boolean anyResults;

    public SearchFeedbackManager(ISearchFeedback searchFeedback) {
        this.searchFeedback = searchFeedback;
    }

    /**
     * Call this before the first source answers; it drops the count and results of an earlier
     * search.
     */
    public void searchStarted(int sources, boolean withToast) {
        this.pendingSources = sources;
        this.withToast = withToast;
        this.anyResults = false;
    }

    /**
     * @return true when this was the last source of the search
     */
    public boolean sourceFinished(boolean hasResults) {
        anyResults |= hasResults;
        // Each source must report exactly once; an extra call takes the count below zero and the
        // toast never shows.
        pendingSources--;
        // e.g. three empty sources: the toast shows on the third call.
        if (pendingSources == 0 && withToast && !anyResults) {
            searchFeedback.showToast();
        }
        return pendingSources == 0;
    }

    public interface ISearchFeedback {
        void showToast();
    }
}
