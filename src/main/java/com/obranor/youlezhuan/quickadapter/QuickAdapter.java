/*
 * Binds each position of a list to a holder built by RViewHolder.get from the one layout id,
 * passing the view type through, and hands that position's item to convert.
 */
package com.obranor.youlezhuan.quickadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView adapter over a caller-owned list, with one item layout. Subclasses only fill a row
 * in convert. The list is used as given, so clearing it and calling notifyDataSetChanged empties
 * the view.
 */
public abstract class QuickAdapter<T> extends RecyclerView.Adapter<RViewHolder> {
    private final Context mContext;
    /**
     * The same list object the caller passed, not a copy, so changes either side makes are seen by
     * both.
     */
    private final List<T> mDatas;
    private final int mLayoutId;

    public QuickAdapter(Context context, List<T> datas, int layoutId) {
        mContext = context;
        mDatas = datas;
        mLayoutId = layoutId;
    }

    @Override
    public RViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return RViewHolder.get(mContext, parent, mLayoutId, viewType);
    }

    @Override
    public void onBindViewHolder(RViewHolder holder, int position) {
        convert(holder, mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list is reported as having no rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Appends a further page of items and refreshes the list.
     */
    public void addList(List<T> list) {
        // Adds to the caller's list too, since mDatas is that list.
        mDatas.addAll(list);
        // A full refresh rather than a ranged insert, so every visible row is bound again.
        notifyDataSetChanged();
    }

    public abstract void convert(RViewHolder holder, T t);
}
