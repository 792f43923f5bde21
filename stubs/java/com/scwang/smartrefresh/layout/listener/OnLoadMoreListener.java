// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh), not the real library. It holds only
// what this app calls.
package com.scwang.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Called when the content is scrolled to its end, or pulled up past the footer height and released.
 */
public interface OnLoadMoreListener {
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
