/*
 * Each bind first stops any pulse left on the reused holder, then sets the background and label
 * from the status, and starts a pulse only for unlocked cells. Every holder ever created is kept,
 * so stopAllPulses also reaches cells that are currently unbound. The click listener captures the
 * status at bind time and reads the position at click time. onViewRecycled stops the animator as a
 * cell leaves the screen, so an infinite pulse never outlives its cell.
 */
package com.obranor.youlezhuan.quickadapter;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obranor.youlezhuan.R;
import com.obranor.youlezhuan.bean.RedEnvelopeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid cells of the hall red-envelope popup. A cell shows whether its envelope is locked (status
 * 0, needs shares), unlocked (status 1, can be opened; the cell pulses) or opened (status 3).
 * A tap on a locked or unlocked cell reports (type, position): type 0 locked, 1 unlocked;
 * position is the 1-based cell position, one ahead of the list index. Opened cells ignore taps.
 */
public class RedbagAdapter extends RecyclerView.Adapter<RedbagAdapter.RedbagHolder> {

    /**
     * Any status other than 1 and 3, such as 0, is drawn as locked with the 待解锁 label.
     */
    private static final int STATUS_UNLOCKED = 1;
    private static final int STATUS_OPENED = 3;

    private Context context;
    private List<RedEnvelopeBean> list;
    private OnItemClickListener onItemClickListener;
    /** Holders created by this adapter, so their pulse animations can all be stopped at once. */
    private final List<RedbagHolder> holders = new ArrayList<>();

    public RedbagAdapter(Context context, List<RedEnvelopeBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Stops the pulse animation of every cell, e.g. when the popup closes.
     */
    public void stopAllPulses() {
        for (RedbagHolder holder : holders) {
            holder.stopPulse();
        }
    }

    @Override
    public RedbagHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_redbag, parent, false);
        RedbagHolder holder = new RedbagHolder(itemView);
        // Holders are only ever added, never removed. The list therefore grows with the number of
        // holders the RecyclerView creates, not with the number of items.
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RedbagHolder holder, int position) {
        RedEnvelopeBean bean = list.get(position);
        // Captured as a final local so the click reports the state the cell was drawn with, even
        // if the bean changes before the next bind.
        final int status = bean.getStatus();
        // A recycled holder may still be pulsing for the cell it showed before. Stopping first
        // ties the animation to this cell's status only.
        holder.stopPulse();
        if (status == STATUS_OPENED) {
            holder.rl_item_redbag.setBackgroundResource(R.drawable.cd_background17);
            holder.text_item_redbag_type.setText("已领取");
        } else if (status == STATUS_UNLOCKED) {
            holder.rl_item_redbag.setBackgroundResource(R.drawable.red45_background12);
            holder.text_item_redbag_type.setText("开");
            holder.startPulse();
        } else {
            holder.rl_item_redbag.setBackgroundResource(R.drawable.red45_background12);
            holder.text_item_redbag_type.setText("待解锁");
        }
        holder.rl_item_redbag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so a cell moved after binding still reports
                // its current place. NO_POSITION means the holder is being removed, and the tap is
                // dropped.
                int adapterPosition = holder.getAdapterPosition();
                if (onItemClickListener == null || adapterPosition == RecyclerView.NO_POSITION
                        || status == STATUS_OPENED) {
                    return;
                }
                // Example: tapping the third cell (index 2) while it is unlocked reports type 1
                // and position 3. The same cell while locked reports type 0 and position 3.
                onItemClickListener.setOnItemClick(v, status == STATUS_UNLOCKED ? 1 : 0, adapterPosition + 1);
            }
        });
    }

    @Override
    public void onViewRecycled(RedbagHolder holder) {
        // The animator repeats forever, so it must be cancelled here or it keeps running on a cell
        // that is off screen.
        holder.stopPulse();
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public interface OnItemClickListener {
        void setOnItemClick(View view, int type, int position);
    }

    static class RedbagHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_item_redbag;
        TextView text_item_redbag_type;
        private ObjectAnimator pulse;

        RedbagHolder(View itemView) {
            super(itemView);
            rl_item_redbag = (RelativeLayout) itemView.findViewById(R.id.rl_item_redbag);
            text_item_redbag_type = (TextView) itemView.findViewById(R.id.text_item_redbag_type);
        }

        void startPulse() {
            // Scales from 1 to 1.1 over 600 ms and back again in REVERSE mode, so one swell and
            // shrink takes 1200 ms.
            pulse = ObjectAnimator.ofPropertyValuesHolder(rl_item_redbag,
                    PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.1f),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.1f));
            pulse.setDuration(600);
            pulse.setRepeatMode(ValueAnimator.REVERSE);
            pulse.setRepeatCount(ValueAnimator.INFINITE);
            pulse.start();
        }

        void stopPulse() {
            // pulse is set to null so a second stop, or a stop on a cell that never pulsed, does
            // nothing.
            if (pulse != null) {
                pulse.cancel();
                pulse = null;
            }
            // Cancelling leaves the view at whatever scale it had reached, for example 1.05, so
            // the scale is put back to 1 by hand.
            rl_item_redbag.setScaleX(1f);
            rl_item_redbag.setScaleY(1f);
        }
    }
}
