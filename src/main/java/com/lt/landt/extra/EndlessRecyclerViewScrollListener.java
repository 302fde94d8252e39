package com.lt.landt.extra;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page once the last visible row comes within a few rows of the end of the
 * list. Pages are counted from 0; a new adapter or a list that gets shorter (a new search) starts
 * the count again.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    // How many rows may still be below the last visible one before the next page is asked for.
    private static final int VISIBLE_THRESHOLD = 5;

    private final LinearLayoutManager layoutManager;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    // True from a request until the list grows; no second request goes out meanwhile.
    private boolean loading = true;
    private RecyclerView.Adapter adapter;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        // A new adapter, or fewer rows than last seen, means a new list, so pages count from 0
        // again. An empty list stays loading and asks for nothing until rows arrive.
        if (view.getAdapter() != adapter || totalItemCount < previousTotalItemCount) {
            adapter = view.getAdapter();
            currentPage = 0;
            previousTotalItemCount = totalItemCount;
            loading = totalItemCount == 0;
        }
        // The list grew since the last request, so that page has arrived and another may be asked
        // for.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        // With 10 rows, last visible row 6 asks (6 + 5 > 10), but row 2 does not (7 ≤ 10).
        if (!loading && layoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD > totalItemCount) {
            currentPage++;
            loading = true;
            onLoadMore(currentPage, totalItemCount, view);
        }
    }

    /**
     * page is 1 on the first request after a start; totalItemsCount is the row count when asking.
     */
    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
