package com.jalsaza.refreshlibrary;

/**
 * Told when SwipeToLoadLayout starts a refresh (pulled down past the header, or setRefreshing(true)).
 */
public interface OnRefreshListener {
    /**
     * Called once per refresh. Pulls and load-more stay off until setRefreshing(false).
     */
    void onRefresh();
}
