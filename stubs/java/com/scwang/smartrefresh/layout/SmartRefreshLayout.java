// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh), not the real library. It holds only
// what this app calls, with a plain pull-down / pull-up behaviour.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Vertical container around one content view (the first child in XML), with a header above it and
 * a footer below it, both 0 px high while idle.
 * <ul>
 * <li>Pulling down while the content is at its top opens the header; released past the header
 * height it calls {@link OnRefreshListener} and stays open until {@link #finishRefresh()}.</li>
 * <li>Pulling up while the content is at its end opens the footer; released past the footer height
 * it calls {@link OnLoadMoreListener}. Scrolling the content to its end does the same. The footer
 * stays open until {@link #finishLoadMore()} or {@link #finishLoadMoreWithNoMoreData()}; after the
 * latter a pull-up only shows "没有更多数据了" until {@link #setNoMoreData(boolean) setNoMoreData(false)}.</li>
 * </ul>
 * The pulled distance is the finger distance times the drag rate (0.5; 0 stops any pull). The
 * finish calls may come from any thread: off the main thread they are posted to it.
 */
public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {

    private static final int IDLE = 0, PULL_DOWN = 1, PULL_UP = 2, REFRESHING = 3, LOADING = 4;

    private View header;
    private View footer;
    private View content;
    private int state = IDLE;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean noMoreData = false;
    private float dragRate = 0.5f;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private float downY;
    private int pullOffset;
    private final int touchSlop;
    private final int headerHeight;
    private final int footerHeight;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The header, content and footer are stacked by LinearLayout here, so a pull resizes the
        // header or footer; the library's SmartRefreshLayout extends ViewGroup directly and lays
        // out its children itself.
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        headerHeight = (int) (60 * density);
        footerHeight = (int) (50 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        TextView defaultHeader = new TextView(context);
        defaultHeader.setGravity(Gravity.CENTER);
        defaultHeader.setTextSize(14);
        defaultHeader.setTextColor(0xFF999999);
        header = defaultHeader;
        footer = new ClassicsFooter(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
        if (content != null) {
            // The content takes all the room the header and footer leave.
            content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
            // Scroll-change listeners on a view exist from API 23; below that only a pull-up loads.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                content.setOnScrollChangeListener(new OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        // Scrolled down to the end: load the next page.
                        if (state == IDLE && loadMoreListener != null && enableLoadMore && !noMoreData
                                && v.canScrollVertically(-1) && !v.canScrollVertically(1)) {
                            startLoadMore();
                        }
                    }
                });
            }
        }
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setNoMoreData(final boolean noMore) {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                noMoreData = noMore;
            }
        });
        return this;
    }

    /**
     * Finger distance to pulled distance; 0 turns the pull (and its bounce) off.
     */
    public SmartRefreshLayout setDragRate(float rate) {
        dragRate = rate;
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    /**
     * Replaces the view shown in the pulled-down area.
     */
    public SmartRefreshLayout setRefreshHeader(final View newHeader) {
        // Any View is taken here, and only a TextView gets the state texts; the library's
        // setRefreshHeader and setRefreshFooter take a RefreshHeader or RefreshFooter, which it
        // tells of each pull state.
        onUiThread(new Runnable() {
            @Override
            public void run() {
                int height = header.getLayoutParams() == null ? 0 : header.getLayoutParams().height;
                removeView(header);
                header = newHeader;
                addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, height));
            }
        });
        return this;
    }

    /**
     * Replaces the view shown in the pulled-up area.
     */
    public SmartRefreshLayout setRefreshFooter(final View newFooter) {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                int height = footer.getLayoutParams() == null ? 0 : footer.getLayoutParams().height;
                removeView(footer);
                footer = newFooter;
                addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, height));
            }
        });
        return this;
    }

    /**
     * Ends a refresh: the header closes.
     */
    public SmartRefreshLayout finishRefresh() {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                if (state == REFRESHING) {
                    state = IDLE;
                    // The header closes in one step. The library's finishRefresh animates the
                    // header back, as it also does on finishLoadMore and on a release short of the
                    // threshold, so no closing animation shows here.
                    setHeight(header, 0);
                }
            }
        });
        return this;
    }

    /**
     * Ends a load-more: the footer closes and further pages may load.
     */
    public SmartRefreshLayout finishLoadMore() {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                if (state == LOADING) {
                    state = IDLE;
                    setHeight(footer, 0);
                }
            }
        });
        return this;
    }

    /**
     * Ends a load-more and marks that no page is left.
     */
    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                noMoreData = true;
                if (state == LOADING) {
                    state = IDLE;
                    setHeight(footer, 0);
                }
            }
        });
        return this;
    }

    /**
     * Only these touch events start a pull here. The library's layout also implements
     * NestedScrollingParent, so nested-scrolling content such as RecyclerView can pull it through
     * nested-scroll callbacks.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                return startPull(ev.getY());
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (state == IDLE) {
                    startPull(ev.getY());
                }
                float dy = ev.getY() - downY;
                if (state == PULL_DOWN) {
                    pullOffset = (int) Math.max(0, dy * dragRate);
                    setHeight(header, pullOffset);
                    setText(header, pullOffset >= headerHeight ? "释放立即刷新" : "下拉刷新");
                } else if (state == PULL_UP) {
                    pullOffset = (int) Math.max(0, -dy * dragRate);
                    setHeight(footer, pullOffset);
                    setText(footer, noMoreData ? "没有更多数据了"
                            : pullOffset >= footerHeight ? "释放立即加载" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
        }
        return true;
    }

    /**
     * Starts a pull once the finger has moved past the touch slop towards a side the content
     * cannot scroll to. Returns true when a pull started.
     */
    private boolean startPull(float y) {
        if (state != IDLE || content == null) {
            return false;
        }
        float dy = y - downY;
        if (dy > touchSlop && enableRefresh && !content.canScrollVertically(-1)) {
            state = PULL_DOWN;
        } else if (dy < -touchSlop && enableLoadMore && !content.canScrollVertically(1)) {
            state = PULL_UP;
        } else {
            return false;
        }
        downY = y;
        pullOffset = 0;
        return true;
    }

    private void release() {
        if (state == PULL_DOWN) {
            if (pullOffset >= headerHeight) {
                startRefresh();
            } else {
                state = IDLE;
                setHeight(header, 0);
            }
        } else if (state == PULL_UP) {
            if (pullOffset >= footerHeight && !noMoreData) {
                startLoadMore();
            } else {
                state = IDLE;
                setHeight(footer, 0);
            }
        }
        pullOffset = 0;
    }

    private void startRefresh() {
        state = REFRESHING;
        setHeight(header, headerHeight);
        setText(header, "正在刷新...");
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        } else {
            finishRefresh();
        }
    }

    private void startLoadMore() {
        state = LOADING;
        setHeight(footer, footerHeight);
        setText(footer, "正在加载...");
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        } else {
            finishLoadMore();
        }
    }

    private static void setHeight(View view, int height) {
        android.view.ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null && lp.height != height) {
            lp.height = height;
            view.setLayoutParams(lp);
        }
    }

    private static void setText(View view, String text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    /**
     * Runs now on the main thread, otherwise posts to it.
     */
    private void onUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            post(r);
        }
    }
}
