// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh), not the real library. It holds only
// what this app calls.
package com.scwang.smartrefresh.layout.api;

/**
 * The refresh container as the listeners see it.
 */
public interface RefreshLayout {

    /**
     * Turns the pull-up / end-of-list load-more on or off.
     */
    RefreshLayout setEnableLoadMore(boolean enabled);

    /**
     * Marks that every page has been loaded (true) or clears that mark (false).
     */
    RefreshLayout setNoMoreData(boolean noMoreData);
}
