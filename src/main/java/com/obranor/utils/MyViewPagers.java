/*
 * Reuses MyViewPager.PageAdapter with titles, so the page count follows the title list and pages
 * can be swapped through pushPage. Pages hand in their root views with setObjectForPosition.
 * resetHeight stores which view sizes the pager and requests layout; onMeasure then measures that
 * view at full height and forces the pager to it. Swiping is left on here.
 */
package com.obranor.utils;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.obranor.engine.modules.ui.widgets.ViewFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Swipeable task pager of the H5 game detail screen (one titled page per task type). It sits in a
 * scrolling screen, so its height follows the page shown: each page registers its view
 * (setObjectForPosition) and resetHeight picks the page whose height is used.
 */
public class MyViewPagers extends ViewPager {
    /**
     * Keyed by position; a view registered again for the same position replaces the earlier one.
     */
    private final Map<Integer, View> pageViews = new HashMap<>();
    private MyViewPager.PageAdapter pageAdapter;
    /**
     * Position whose view sets the height. It starts at 0 and changes only through resetHeight,
     * not when the user swipes.
     */
    private int current;

    public MyViewPagers(Context context) {
        super(context);
    }

    public MyViewPagers(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initAdapter(FragmentManager fragmentManager, ViewFragment[] fragments, List<String> titles) {
        pageAdapter = new MyViewPager.PageAdapter(fragmentManager, fragments, titles);
        setAdapter(pageAdapter);
    }

    /**
     * Replaces the page at position with the task module's fragment.
     */
    public void pushPage(int position, ViewFragment fragment) {
        pageAdapter.setPage(position, fragment);
    }

    public void setObjectForPosition(View view, int position) {
        pageViews.put(position, view);
    }

    /**
     * Measures the pager again to the height of the page at position.
     */
    public void resetHeight(int position) {
        current = position;
        // Nothing is measured here; the new height is worked out in the onMeasure that this layout
        // request brings.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Until a view is registered for current, the pager measures like a normal ViewPager with
        // the parent's spec.
        View page = pageViews.get(current);
        if (page != null) {
            // UNSPECIFIED lets the page report its full content height instead of being limited by
            // the pager's bounds.
            page.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // EXACTLY pins the pager to that height; a page measuring 1200 px makes the pager 1200
            // px tall inside the scrolling parent.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(page.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
