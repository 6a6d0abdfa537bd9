package com.jalraro.commnet.listener;

import android.widget.AbsListView;

/**
 * Asks for the next page once the list comes within a few rows of its end, and asks again only
 * after that page's rows have arrived.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {
    private static final int VISIBLE_THRESHOLD = 2;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    private boolean loading = true;

    public abstract void onLoadMore(int page, int totalItemsCount);

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The list shrank (it was cleared and refilled), so paging starts again.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0;
            previousTotalItemCount = 0;
            loading = true;
        }
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
            currentPage++;
        }
        if (!loading && firstVisibleItem + visibleItemCount + VISIBLE_THRESHOLD >= totalItemCount) {
            loading = true;
            onLoadMore(currentPage + 1, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
