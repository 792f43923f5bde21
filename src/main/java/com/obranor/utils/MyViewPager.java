/*
 * MyViewPager is a ViewPager that ignores touches and takes its pages from PageAdapter, a
 * FragmentPagerAdapter whose items can be swapped after they were shown. PageAdapter keeps a
 * parallel array of item ids. setPage changes both the fragment and its id and calls
 * notifyDataSetChanged, so the pager asks getItemPosition, drops the old fragment, and asks
 * getItem for the new one under a new tag. initAdapter must run before pushPage.
 */
package com.obranor.utils;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.obranor.engine.modules.ui.widgets.ViewFragment;

import java.util.List;

/**
 * Pager of the home screen. It starts with one empty ViewFragment per tab (initAdapter); each tab
 * module, when first woken, puts its own fragment at its position (pushPage). Pages change only
 * through the tabs, which also wake the tab's module, so swiping is switched off.
 */
public class MyViewPager extends ViewPager {
    private PageAdapter pageAdapter;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initAdapter(FragmentManager fragmentManager, ViewFragment[] fragments) {
        // No titles are given, so getCount is the length of fragments.
        pageAdapter = new PageAdapter(fragmentManager, fragments, null);
        setAdapter(pageAdapter);
    }

    /**
     * Replaces the page at position; a page already shown is swapped for the new fragment.
     */
    public void pushPage(int position, ViewFragment fragment) {
        // Throws if initAdapter has not run yet; position must lie inside the fragments array.
        pageAdapter.setPage(position, fragment);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never takes touches away from children, so views inside a page still get them.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Consumes nothing, so a swipe cannot change the page; only code calling setCurrentItem
        // can.
        return false;
    }

    /**
     * Fragment pages that can be replaced after the pager showed them: every fragment gets its own
     * item id (so the FragmentManager tag changes) and a fragment no longer held reports
     * POSITION_NONE.
     */
    static class PageAdapter extends FragmentPagerAdapter {
        /**
         * Static, so it is shared by every PageAdapter, those of MyViewPagers included, and ids
         * stay distinct across adapters.
         */
        private static long nextId = 0;

        private final ViewFragment[] fragments;
        private final long[] ids;
        private final List<String> titles;

        PageAdapter(FragmentManager fragmentManager, ViewFragment[] fragments, List<String> titles) {
            super(fragmentManager);
            this.fragments = fragments;
            this.titles = titles;
            ids = new long[fragments.length];
            for (int i = 0; i < fragments.length; i++) {
                // Each starting page gets a fresh id; two adapters of three pages get 0 to 2 and 3
                // to 5.
                ids[i] = nextId++;
            }
        }

        void setPage(int position, ViewFragment fragment) {
            fragments[position] = fragment;
            // FragmentPagerAdapter tags a fragment by its item id. Without a new id, it would find
            // the old fragment in the FragmentManager and reuse it instead of calling getItem.
            ids[position] = nextId++;
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public long getItemId(int position) {
            return ids[position];
        }

        @Override
        public int getItemPosition(Object object) {
            for (int i = 0; i < getCount(); i++) {
                // Compared by identity: a fragment still in the array keeps its slot, and one
                // replaced by setPage is no longer found.
                if (fragments[i] == object) {
                    return i;
                }
            }
            // POSITION_NONE makes the pager destroy this item and create the one now at its
            // position.
            return POSITION_NONE;
        }

        /**
         * With titles, only as many pages as titles; otherwise one page per fragment.
         */
        @Override
        public int getCount() {
            // With titles, the fragments array must hold at least titles.size() entries, because
            // getItem indexes it by position.
            return titles == null ? fragments.length : titles.size();
        }
    }
}
