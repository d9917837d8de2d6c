package com.jalsaza.refreshlibrary;

/**
 * Told when SwipeToLoadLayout starts loading more (list scrolled to its end, or pulled up there).
 */
public interface OnLoadMoreListener {
    /**
     * Called once per load. No new load or pull starts until setLoadingMore(false).
     */
    void onLoadMore();
}
