/*
 * Shows the user's task history as a paged list that loads more on an upward pull. Records are
 * grouped under date headers, each carrying that date's total earnings. initView posts a message
 * to a Handler, which asks the presenter for the first page; later pages come from the load-more
 * listener. The presenter passes each page to setMsg, which advances the page counter, marks new
 * dates, recomputes totals over every loaded record, and then either builds the adapter or appends
 * to it.
 */
package com.obranor.youlezhuan.modules.MyTask;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.ui.widgets.ActivityView;
import com.obranor.engine.modules.ui.widgets.ViewActivity;
import com.obranor.youlezhuan.R;
import com.obranor.youlezhuan.bean.MyTaskBean;
import com.obranor.youlezhuan.modules.MyTask.presenters.IMyTaskPresenter;
import com.obranor.youlezhuan.quickadapter.QuickAdapter;
import com.obranor.youlezhuan.quickadapter.RViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class MyTaskView extends ActivityView<MyTaskView,ViewActivity> implements View.OnClickListener {

    private IMyTaskPresenter presenter;

    @BindView(R.id.iv_mytask_back)
    ImageView ivMytaskBack;
    @BindView(R.id.rl_mytask_title)
    RelativeLayout rlMytaskTitle;
    @BindView(R.id.rv_mygame)
    RecyclerView rvMygame;
    @BindView(R.id.srl_mygame)
    SmartRefreshLayout srlMygame;

    ViewActivity activity;

    //获取我做过的任务数据集合
    List<MyTaskBean.RecordsBean> recordsBeanList;
    //页码
    private int current = 1;
    /**
     * Page count from the latest response; setMsg compares it with current to detect the last
     * page.
     */
    private int totalPage;
    //recyclerview适配器
    QuickAdapter<MyTaskBean.RecordsBean> recordsBeanQuickAdapter;

    private static final int HTTPREQUEST = 0;
    /**
     * Created on the thread that builds the view, so handleMessage runs there and turns
     * HTTPREQUEST into a request for the page held in current.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HTTPREQUEST) {
                presenter.getMyTask(current);
            }
        }
    };
    /**
     * Dates that already have a header, in first-seen order across all pages, so a date continuing
     * from an earlier page gets no second header.
     */
    List<String> stringList = new ArrayList<>();
    /**
     * Records of every page loaded so far, so a date's total also counts its records on later pages.
     */
    List<MyTaskBean.RecordsBean> loadedList = new ArrayList<>();

    /**
     * initView binds views by id, so it runs only after the layout has been set.
     */
    @Override
    public void onCreate(MyTaskView binder, Session launcherSession) {
        setFullContentView(R.layout.activity_my_task);
        super.onCreate(binder, launcherSession);
        initView();
    }

    public void bindPresenter(IMyTaskPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Resets paging to page 1, binds the annotated fields to the activity's views and configures
     * the list. The first request is posted through the handler from a new thread rather than made
     * directly.
     */
    private void initView() {
        current = 1;
        activity = getContext();
        ButterKnife.bind(this,activity);
        initClickListener();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        rvMygame.setLayoutManager(linearLayoutManager);
        setPullLoadMore();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = HTTPREQUEST;
                handler.sendMessage(message);
            }
        }).start();
    }

    private void initClickListener() {
        ivMytaskBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_mytask_back:
                presenter.back();
                break;
        }
    }

    /**
     * Handles one page from the presenter, and every view change is posted with runOnUiThread.
     * Example: with totalPage 3, the first call moves current from 1 to 2 and builds the adapter,
     * and the third call moves it to 4, which ends loading.
     */
    public void setMsg(MyTaskBean myTaskBean) {
        current++;
        recordsBeanList = myTaskBean.getRecords();
        loadedList.addAll(recordsBeanList);
        totalPage = myTaskBean.getPages();
        //判断日期是否分割显示
        for (MyTaskBean.RecordsBean recordsBean:recordsBeanList) {
            // A record gets LookData 1 (show the header) only when its date has not appeared on
            // this page or an earlier one; for example, dates A, A, B give 1, 0, 1.
            if(! stringList.contains(recordsBean.getModifyDate())) {
                recordsBean.setLookData(1);
                stringList.add(recordsBean.getModifyDate());
            } else {
                recordsBean.setLookData(0);
            }
        }
        //计算每日总收益
        for (String s:stringList) {
            // Totals cover the records of all loaded pages, so a date that continues onto this page
            // updates the total on its header row from an earlier page.
            long totalUcoin = 0;
            // The first pass sums Ucoin for the date, and the second writes that sum to every
            // loaded record of the date. For example, Ucoin 5 on page 1 and 3 on page 2, both on
            // date A, give 8 on each.
            for (MyTaskBean.RecordsBean recordsBean:loadedList) {
                if(s.equals(recordsBean.getModifyDate())) {
                    totalUcoin += recordsBean.getUcoin();
                }
            }
            for (MyTaskBean.RecordsBean recordsBean:loadedList) {
                if(s.equals(recordsBean.getModifyDate())) {
                    recordsBean.setTotalUcoin(totalUcoin);
                }
            }
        }

        // current is 2 only right after page 1 is handled, so the adapter is built once; an empty
        // first page builds none.
        if(current == 2) {
            if(recordsBeanList.size() > 0) {
                // Binds one record. The date row, with its date and total, shows only for LookData
                // 1, while the icon, time, own earning and title are set on every row.
                recordsBeanQuickAdapter = new QuickAdapter<MyTaskBean.RecordsBean>(getContext(), recordsBeanList, R.layout.item_mytask_history) {
                @Override
                public void convert(RViewHolder holder, MyTaskBean.RecordsBean recordsBean) {
                    StringBuffer stringBuffer = new StringBuffer();
                    if(recordsBean.getLookData() == 1) {
                        holder.setVisible(R.id.rl_mytask_data,true);
                        holder.setText(R.id.text_mytask_data,recordsBean.getModifyDate());
                        stringBuffer.append("+");
                        stringBuffer.append(recordsBean.getTotalUcoin());
                        stringBuffer.append("U币");
                        holder.setText(R.id.text_mytask_unum,stringBuffer.toString());
                    } else {
                        holder.setVisible(R.id.rl_mytask_data,false);
                    }
                    holder.setRadiusImageUrl(R.id.iv_mytask_icon,recordsBean.getIconUrl(),getContext(),R.mipmap.mytask_null_pic,20f);
                    holder.setText(R.id.text_mytask_time,recordsBean.getModifyTime());
                    StringBuffer stringBuffer2 = new StringBuffer();
                    stringBuffer2.append("+");
                    stringBuffer2.append(recordsBean.getUcoin());
                    stringBuffer2.append("U币");
                    holder.setText(R.id.text_mytask_earnunum,stringBuffer2.toString());
                    holder.setText(R.id.text_mytask_content,recordsBean.getTitle());
                }
            };
            }
            // setMsg is reached from the HTTP response callback, so attaching the adapter is
            // posted to the main thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rvMygame.setAdapter(recordsBeanQuickAdapter);
                }
            });

        }else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Only the new page is appended. notifyDataSetChanged also redraws earlier
                        // header rows whose date totals just changed.
                        recordsBeanQuickAdapter.addList(recordsBeanList);
                        recordsBeanQuickAdapter.notifyDataSetChanged();
                    } catch (Exception e){}
                    srlMygame.finishLoadMore();
                }
            });
        }
        // current names the next page, so passing totalPage means the last page is loaded; for
        // example, totalPage 1 gives current 2 after the first page.
        if (current > totalPage) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //提示没有更多数据了
                    srlMygame.finishLoadMoreWithNoMoreData();
                    //消除底部回弹效果
                    srlMygame.setDragRate(0);
                }
            });
        }
    }

    /**
     * 设置加载更多
     */
    private void setPullLoadMore() {
        //禁用下拉刷新，只进行上拉加载
        srlMygame.setEnableRefresh(false);
        // current already points past the last loaded page because setMsg increments it.
        srlMygame.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                presenter.getMyTask(current);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on key-down leaves through the presenter and consumes the event; other keys go to
        // the base class.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            presenter.back();
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
