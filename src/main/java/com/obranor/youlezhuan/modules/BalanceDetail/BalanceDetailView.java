/*
 * Shows the user's coin balance, its converted cash value and a paged list of coin records that
 * can be filtered by type and loaded by pulling up. The view holds the paging state (current page,
 * page size, total pages, selected type) and asks the presenter for pages. The presenter answers
 * through getBalanceDetailMsg, which builds or extends the list adapter and then asks for the
 * exchange rate, which arrives in setHuiLv. Tab clicks, onResume and the balanceType route all
 * restart at page 1, through clear or a direct request.
 */
package com.obranor.youlezhuan.modules.BalanceDetail;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obranor.engine.base.annotations.Route;
import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.ui.widgets.ActivityView;
import com.obranor.engine.modules.ui.widgets.ViewActivity;
import com.obranor.engine.utils.StringUtil;
import com.obranor.youlezhuan.R;
import com.obranor.youlezhuan.bean.BalanceDetailBean;
import com.obranor.youlezhuan.bean.ConstantConfigBean;
import com.obranor.youlezhuan.modules.BalanceDetail.presenters.IBalanceDetailPresenter;
import com.obranor.youlezhuan.quickadapter.QuickAdapter;
import com.obranor.youlezhuan.quickadapter.RViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class BalanceDetailView extends ActivityView<BalanceDetailView, ViewActivity> implements View.OnClickListener {
    private IBalanceDetailPresenter presenter;
    @BindView(R.id.rl_balance_detail_title)
    RelativeLayout rlBalanceDetailTitle;
    @BindView(R.id.text_balance_detail_uname)
    TextView textBalanceDetailUname;
    @BindView(R.id.text_balance_detail_uprice)
    TextView textBalanceDetailUprice;
    @BindView(R.id.text_balance_detail_unum)
    TextView textBalanceDetailUnum;
    @BindView(R.id.rl_balance_detail_topmsg)
    RelativeLayout rlBalanceDetailTopmsg;
    @BindView(R.id.text_balance_detail_text1)
    TextView textBalanceDetailText1;
    @BindView(R.id.text_balance_detail_all)
    public TextView textBalanceDetailAll;
    @BindView(R.id.text_balance_detail_income)
    public TextView textBalanceDetailIncome;
    @BindView(R.id.text_balance_detail_spending)
    public TextView textBalanceDetailSpending;
    @BindView(R.id.rl_balance_detail_balancetype)
    RelativeLayout rlBalanceDetailBalancetype;
    @BindView(R.id.rv_balance_detail)
    RecyclerView rvBalanceDetail;
    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;
    @BindView(R.id.iv_balancedetail_back)
    ImageView ivBalancedetailBack;
    @BindView(R.id.text_balancedetail_withdrawal)
    TextView textBalancedetailWithdrawal;

    //页数
    // 总页数
    private int current = 1,size = 10,totalPage,type = 0;
    /**
     * Message code that handler turns into the first page request.
     */
    private static final int HTTPREQUEST = 0;
    /**
     * Balance from the latest response. setHuiLv multiplies it by the rate, and
     * getBalanceDetailMsg sets it before it requests the rate.
     */
    private long uNum = 0;
    /**
     * Holds only the records of the most recently received page, not everything the list shows.
     */
    List<BalanceDetailBean.CoinRecordVoListBean.RecordsBean> recordsBeanList;
    ViewActivity activity;
    QuickAdapter<BalanceDetailBean.CoinRecordVoListBean.RecordsBean> balanceDetailQuickAdapter;
    /**
     * Set by the balanceType route. While it is true, each onResume switches back to type 0 and
     * reloads from page 1.
     */
    private boolean viewRefresh = false;
    @Override
    public void onCreate(BalanceDetailView view, Session session) {
        super.onCreate(view, session);
        // The layout must be in place before initView, because ButterKnife finds the bound fields
        // among the activity's views.
        setFullContentView(R.layout.activity_balance_detail);
        initView();
    }

    public void bindPresenter(IBalanceDetailPresenter presenter) {
        this.presenter = presenter;
    }

    private void initView() {
        activity = getContext();
        ButterKnife.bind(this, activity);
        MobclickAgent.onEvent(activity,"ylz_click_balancedetail");
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        rvBalanceDetail.setLayoutManager(manager);
        textBalanceDetailAll.setOnClickListener(this);
        textBalanceDetailIncome.setOnClickListener(this);
        textBalanceDetailSpending.setOnClickListener(this);
        ivBalancedetailBack.setOnClickListener(this);
        textBalancedetailWithdrawal.setOnClickListener(this);
        setPullLoadMore();
        // The first request is not sent directly. A new thread posts HTTPREQUEST to handler, so
        // requestBalance runs later in handleMessage.
        current = 1;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = HTTPREQUEST;
                handler.sendMessage(message);
            }
        }).start();
    }
    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that constructed this view.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HTTPREQUEST) {
                // Requests page current (1 after initView) of the selected type. presenter must
                // already be bound, or this throws NullPointerException.
                presenter.requestBalance(type, current, size);
            }
        }
    };
    @Override
    public void onResume(BalanceDetailView view) {
        // Re-enables the buttons that onClick disabled, such as withdrawal after the user comes
        // back from that screen.
        textBalanceDetailAll.setEnabled(true);
        textBalanceDetailIncome.setEnabled(true);
        textBalanceDetailSpending.setEnabled(true);
        textBalancedetailWithdrawal.setEnabled(true);
        if (viewRefresh){
            type = 0;
            clear(type);
            // clear leaves every tab in the unselected style, so the selected style is applied
            // after it.
            textBalanceDetailAll.setBackgroundResource(R.drawable.red45_background12);
            textBalanceDetailAll.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_balance_detail_all:
                // Clicking the tab that is already selected does nothing. The codes are 0 for all,
                // 2 for income and 1 for spending. A clicked tab stays disabled until
                // getBalanceDetailMsg re-enables the tabs on the next response.
                if (type != 0) {
                    textBalanceDetailAll.setEnabled(false);
                    type = 0;
                    clear(type);
                    textBalanceDetailAll.setBackgroundResource(R.drawable.red45_background12);
                    textBalanceDetailAll.setTextColor(ContextCompat.getColor(activity, R.color.white));
                }
                break;
            case R.id.text_balance_detail_income:
                if (type != 2) {
                    textBalanceDetailIncome.setEnabled(false);
                    type = 2;
                    clear(type);
                    textBalanceDetailIncome.setBackgroundResource(R.drawable.red45_background12);
                    textBalanceDetailIncome.setTextColor(ContextCompat.getColor(activity, R.color.white));
                }
                break;
            case R.id.text_balance_detail_spending:
                if (type != 1) {
                    textBalanceDetailSpending.setEnabled(false);
                    type = 1;
                    clear(type);
                    textBalanceDetailSpending.setBackgroundResource(R.drawable.red45_background12);
                    textBalanceDetailSpending.setTextColor(ContextCompat.getColor(activity, R.color.white));
                }
                break;
            case R.id.iv_balancedetail_back:
                presenter.back();
                break;
            case R.id.text_balancedetail_withdrawal:
                // Disabled so repeat taps do nothing; onResume enables it again.
                textBalancedetailWithdrawal.setEnabled(false);
                presenter.toWithDrawal();
                break;
        }
    }

    /**
     * 清空数据，清空显示，全部恢复未选中样式，重新请求
     */
    private void clear(int type) {
        // Page 1 makes the next response count as a first page in getBalanceDetailMsg, which then
        // builds a new adapter.
        current = 1;
        textBalanceDetailAll.setBackgroundResource(R.drawable.white_background12);
        textBalanceDetailIncome.setBackgroundResource(R.drawable.white_background12);
        textBalanceDetailSpending.setBackgroundResource(R.drawable.white_background12);
        textBalanceDetailAll.setTextColor(ContextCompat.getColor(activity, R.color.B75));
        textBalanceDetailIncome.setTextColor(ContextCompat.getColor(activity, R.color.B75));
        textBalanceDetailSpending.setTextColor(ContextCompat.getColor(activity, R.color.B75));
        if (recordsBeanList != null) {
            recordsBeanList.clear();
            if (balanceDetailQuickAdapter != null) {
                balanceDetailQuickAdapter.notifyDataSetChanged();
            }
            // The list is emptied and the display notified first, so old rows disappear before the
            // new first page arrives.
            balanceDetailQuickAdapter = null;
        }
        // Turns load-more back on in case an earlier type had reached its last page.
        refresh.setNoMoreData(false);
        presenter.requestBalance(type, current, size);
    }

    /**
     * 获取余额明细，并设置显示
     *
     * @param balanceDetailBean 余额明细信息数据
     */
    public void getBalanceDetailMsg(final BalanceDetailBean balanceDetailBean) {
        // UI changes in this method are posted with runOnUiThread, while the paging fields are
        // updated directly on the calling thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                textBalanceDetailAll.setEnabled(true);
                textBalanceDetailIncome.setEnabled(true);
                textBalanceDetailSpending.setEnabled(true);
            }
        });
        uNum = balanceDetailBean.getuCoin();
        // current is advanced before it is tested. A page-1 response leaves it at 2 and builds the
        // adapter, and later pages leave it above 2 and append. The new value is also the page
        // that the next load-more sends.
        current++;
        totalPage = balanceDetailBean.getCoinRecordVoList().getPages();
        recordsBeanList = new ArrayList<>();
        recordsBeanList = balanceDetailBean.getCoinRecordVoList().getRecords();
        // Example: clear sets current to 1, this response raises it to 2, and this branch replaces
        // any earlier adapter with one over this page's records.
        if (current == 2) {
            balanceDetailQuickAdapter = new QuickAdapter<BalanceDetailBean.CoinRecordVoListBean.RecordsBean>(activity, recordsBeanList, R.layout.item_balance_detail) {
                @Override
                public void convert(RViewHolder helper, BalanceDetailBean.CoinRecordVoListBean.RecordsBean item) {
                    // Records with status 0 are hidden rather than removed, so they still take a
                    // position in the adapter.
                    if (item.getStatus() == 0) {
                        helper.setVisible(R.id.rl_item_balancedetail, false);
                    } else {
                        helper.setVisible(R.id.rl_item_balancedetail, true);
                        // Type 1 always shows a minus sign: 30 shows as "-30" and -30 stays "-30",
                        // in red. Type 2 shows "+30" in blue. Any other type leaves the amount
                        // text and color unchanged.
                        if (item.getType() == 1) {
                            if (item.getUcoin() < 0) {
                                helper.setText(R.id.text_item_balancedetail_num, String.valueOf(item.getUcoin()));
                            } else {
                                helper.setText(R.id.text_item_balancedetail_num, new StringBuffer().append("-").append(item.getUcoin()).toString());
                            }
                            helper.setTextColor(R.id.text_item_balancedetail_num, ContextCompat.getColor(activity, R.color.red21));
                        } else if (item.getType() == 2) {
                            helper.setText(R.id.text_item_balancedetail_num, new StringBuffer().append("+").append(item.getUcoin()).toString());
                            helper.setTextColor(R.id.text_item_balancedetail_num, ContextCompat.getColor(activity, R.color.u_blue));
                        }
                        // Title and time are set only when they are non-empty; otherwise the
                        // holder keeps whatever text it had.
                        if (!StringUtil.isNullOrEmpty(item.getTitle())) {
                            helper.setText(R.id.text_item_balancedetail_type, item.getTitle());
                        }
                        if (!StringUtil.isNullOrEmpty(item.getCreateTime())) {
                            helper.setText(R.id.text_item_balancedetail_time, item.getCreateTime());
                        }
                    }
                }
            };
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The balance number on screen is refreshed only on page-1 responses.
                    textBalanceDetailUnum.setText(String.valueOf(uNum));
                    rvBalanceDetail.setAdapter(balanceDetailQuickAdapter);
                }
            });
        } else if (current > 2) {
            // Copied into a final local so the Runnable can capture it.
            final List<BalanceDetailBean.CoinRecordVoListBean.RecordsBean> finalRecordsBeanList = recordsBeanList;
            getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    balanceDetailQuickAdapter.addList(finalRecordsBeanList);
                    balanceDetailQuickAdapter.notifyDataSetChanged();
                    // Stops the load-more indicator. Only appended pages need this, since page 1
                    // is not started by a pull.
                    refresh.finishLoadMore();
                }
            });
        }
        // Example: with pages = 3, the third page leaves current at 4, so load-more is switched
        // off. With pages = 0, the first response already switches it off.
        if (current > totalPage) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refresh.finishLoadMoreWithNoMoreData();
                }
            });
        }
        // Every page response, not just the first, asks for the rate again; setHuiLv receives the
        // answer.
        presenter.constantsConfig();
    }

    /**
     * 获取汇率,见余额换算成人民币
     *
     * @param constantConfigBean 汇率数据
     */
    public void setHuiLv(ConstantConfigBean constantConfigBean) {
        // content holds the rate as text. A non-numeric value makes parseDouble throw
        // NumberFormatException.
        final String content = constantConfigBean.getContent();
        if (!StringUtil.isNullOrEmpty(content)) {
            double huiLv = Double.parseDouble(content);
            // Example: a uNum of 1500 and a rate of 0.001 give 1.5, which "#0.00" shows as 1.50
            // between the 约 and 元 text. A product of zero or less leaves the label as it was.
            final double price = uNum * huiLv;
            final DecimalFormat df = new DecimalFormat("#0.00");
            if (price > 0) {
                getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textBalanceDetailUprice.setVisibility(View.VISIBLE);
                        StringBuffer uprice = new StringBuffer().append("约").append(df.format(price)).append("元");
                        textBalanceDetailUprice.setText(uprice.toString());
                    }
                });
            }
        }
    }


    /**
     * 关闭下拉刷新，设置上拉加载
     */
    private void setPullLoadMore() {
        // Only pull-up loading is used. Each load-more asks for page current, which the previous
        // response has already advanced, with the selected type.
        refresh.setEnableRefresh(false);
        refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                presenter.requestBalance(type, current, size);
            }
        });
    }

    @Route(value =  "balanceType")
    public void onWithDrawalBack(Session session){
        // The session must hold a Boolean under "balanceType". A missing value throws
        // NullPointerException on unboxing. The field also makes onResume reset to the "all" tab.
        viewRefresh = (Boolean) session.get("balanceType");
        // Reloads page 1 of the selected type without calling clear. That response sets current to
        // 2 and installs a new adapter, so earlier pages drop out of view.
        if (viewRefresh){
            current = 1;
            presenter.requestBalance(type, current, size);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled only on key down. It is consumed (returns true) after presenter.back(),
        // and other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            try {
                presenter.back();
                return true;
            } catch (NullPointerException e) {
                throw e;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
