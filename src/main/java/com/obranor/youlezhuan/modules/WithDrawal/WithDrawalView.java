/*
 * Runs the withdrawal screen. After the layout is set, it reads intType and goalId from the
 * session, then asks the presenter for the user's coin balance and the list of withdrawal amounts.
 * The presenter sends results back through setUserMsg and setUnumList, which store uNum and
 * chooseuNum and fill a three-column grid. The withdraw button submits chooseuNum through the
 * presenter, and the outcome comes back as withDrawalSuccess or withDrawalFail. UI updates are
 * posted to the activity's UI thread, and back presses go to presenter.back.
 */
package com.obranor.youlezhuan.modules.WithDrawal;

import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.ui.widgets.ActivityView;
import com.obranor.engine.modules.ui.widgets.ViewActivity;
import com.obranor.engine.utils.StringUtil;
import com.obranor.youlezhuan.R;
import com.obranor.youlezhuan.bean.ConstantConfigsBean;
import com.obranor.youlezhuan.bean.UserMsgBean;
import com.obranor.youlezhuan.dialogs.WithDrawalSuccessDialog;
import com.obranor.youlezhuan.modules.WithDrawal.presenters.IWithDrawalPresenter;
import com.obranor.youlezhuan.quickadapter.QuickAdapter;
import com.obranor.youlezhuan.quickadapter.RViewHolder;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WithDrawalView extends ActivityView<WithDrawalView, ViewActivity> implements  View.OnClickListener {
    @BindView(R.id.iv_withdrawal_back)
    ImageView ivWithdrawalBack;
    @BindView(R.id.rl_withdrawal_title)
    RelativeLayout rlWithdrawalTitle;
    @BindView(R.id.text1_withdrawal)
    TextView text1Withdrawal;
    @BindView(R.id.text_withdrawal_unum)
    TextView textWithdrawalUnum;
    @BindView(R.id.rv_withdrawal)
    RecyclerView rvWithdrawal;
    @BindView(R.id.ll_withdrawal_attention)
    LinearLayout llWithdrawalAttention;
    @BindView(R.id.rl_withdrawal_withdrawal)
    public
    RelativeLayout rlWithdrawalWithdrawal;
    private IWithDrawalPresenter presenter;
    /**
     * 拥有的U币数
     */
    private long uNum = 0;
    /**
     * 选择的U币数
     */
    private long chooseuNum = 0;
    Session session;
    ViewActivity activity;
    QuickAdapter<ConstantConfigsBean> constantConfigsBeanQuickAdapter;
    /**
     * 提现列表
     */
    List<ConstantConfigsBean> withDrawalList = new ArrayList<>();
    /**
     * The value is read from the session in initView. The cast needs an Integer under intType,
     * because a missing entry unboxes null and throws.
     */
    private int intType = 0;
    private String goalId = "";
    TextView text_withdrawal_attention1,text_withdrawal_attention3,text_withdrawal_uprice;
    /**
     * The coin-to-yuan rate is set only when a grid row is bound in convert. withDrawalSuccess
     * multiplies chooseuNum by it, so it stays 0 until a row has been bound.
     */
    double huilv;
    /**
     * The flag becomes true after a successful withdrawal and is passed to presenter.back together
     * with intType when leaving the screen.
     */
    private boolean isWithDrawal = false;

    private static final int HTTPREQUEST = 0;


    public WithDrawalView() {

    }
    public void onCreate(WithDrawalView view, Session session){
        // The layout is set first so that the views initView looks up exist.
        setFullContentView(R.layout.activity_with_drawal);
        super.onCreate(view,session);
        initView();
    }

    public void bindPresenter(IWithDrawalPresenter presenter){
        this.presenter = presenter;
    }

    private void initView(){
        // The session comes from the presenter, so bindPresenter must run before onCreate. With a
        // null session, intType stays 0 and goalId stays empty.
        session = presenter.getSession();
        if(session != null){
            intType = (int) session.get("intType");
            goalId = session.getString("goalId");
        }
        activity = getContext();
        text_withdrawal_uprice = (TextView) activity.findViewById(R.id.text_withdrawal_uprice);
        text_withdrawal_attention1 = (TextView) activity.findViewById(R.id.text_withdrawal_attention1);
        text_withdrawal_attention3 = (TextView) activity.findViewById((R.id.text_withdrawal_attention3));
        // This binds the @BindView fields, and it must come before the setOnClickListener calls
        // below, which use those fields.
        ButterKnife.bind(this, activity);
        // Html.fromHtml turns the font tags into colored spans, so the middle phrase shows in a
        // different color from the gray text around it.
        text_withdrawal_attention1.setText(Html.fromHtml("<font color='#999999'>"+"1. 10元以上提现将"+"</font>"+"<font color='#FF4545'>"+"在3个工作日内"+"</font>"+"<font color='#999999'>"+"审核到账,请耐心等待"+"</font>"));
        text_withdrawal_attention3.setText(Html.fromHtml("<font color='#999999'>"+"3. 请确保"+"</font>"+"<font color='#FF4545'>"+"微信号已实名且绑定银行卡"+"</font>"+"<font color='#999999'>"+"，为了您的资金安全考虑,更换手机号可能会导致无法提现,请谨慎换号!"+"</font>"));
        GridLayoutManager manager = new GridLayoutManager(activity, 3);
        rvWithdrawal.setLayoutManager(manager);
        ivWithdrawalBack.setOnClickListener(this);
        rlWithdrawalWithdrawal.setOnClickListener(this);
        // The thread only posts a message. The handler then runs the two presenter requests on the
        // looper it was created on, not on this thread.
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
     * Created without a looper argument, the handler is tied to the looper of the thread that
     * constructs the view.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what){
                case HTTPREQUEST:
                    //用户信息
                    presenter.getUserMsg();
                    //提现列表
                    presenter.getWithDrawal();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_withdrawal_back:
                presenter.back(intType,isWithDrawal);
                break;
            case R.id.rl_withdrawal_withdrawal:
                // A withdrawal larger than the balance is blocked, while an equal amount passes;
                // for example, choosing 500 with a balance of 500 proceeds.
                if (chooseuNum > uNum){
                    getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getContext(),"余额小于提现金额，快去玩游戏赚U币吧~",Toast.LENGTH_SHORT).show();
                        }
                    });
                }else {
                    // The button is disabled before the request so that repeated taps do not send
                    // it again.
                    rlWithdrawalWithdrawal.setEnabled(false);
                    beginWithdrawal();
                }
                break;
        }
    }

    /**
     * 开始提现
     */
    public void beginWithdrawal(){
        MobclickAgent.onEvent(activity,"ylz_click_withdrawal");
        // The request body holds one entry, ucoin, with the chosen coin count as a long.
        Map<String,Object> map = new HashMap<>();
        map.put("ucoin",chooseuNum);
        presenter.withDrawalMoney(map);
    }

    /**
     * 用户信息
     */
    public void setUserMsg(final UserMsgBean userMsg, final String huiLv) {
        try {
            getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UserMsgBean.UserBean user = userMsg.getUser();
                    uNum = user.getUcoin();
                    // The rate arrives as a string, and this parse runs inside the posted
                    // runnable, so the surrounding try covers only the posting.
                    double hl = Double.parseDouble(huiLv);
                    double money = hl * uNum;
                    // For example, a balance of 25000 at rate 0.0001 gives 2.5, shown as 约2.50元
                    // with two fixed decimals.
                    DecimalFormat decimalFormat = new DecimalFormat("#0.00");
                    StringBuffer stringBuffer = new StringBuffer().append("约")
                            .append(decimalFormat.format(money)).append("元");
                    text_withdrawal_uprice.setVisibility(View.VISIBLE);
                    text_withdrawal_uprice.setText(stringBuffer.toString());
                    textWithdrawalUnum.setText(String.valueOf(uNum));
                }
            });
        } catch (Exception ignored) {

        }
    }

    /**
     * 可提现U币规则
     */
    public void setUnumList(List<ConstantConfigsBean> list, final String huiLv) {
        try {
            // This builds a fresh list holding only entries with status 1; entries with any other
            // status are dropped.
            withDrawalList = new ArrayList<>();
            for (ConstantConfigsBean bean:list){
                if (bean.getStatus() == 1){
                    withDrawalList.add(bean);
                }
            }
            // The first kept entry starts selected (chooseType 0) and sets chooseuNum, and every
            // other entry gets 1. With no kept entries, chooseuNum keeps its previous value.
            for (int i =0;i < withDrawalList.size(); i++){
                ConstantConfigsBean bean = withDrawalList.get(i);
                if (i == 0) {
                    bean.setChooseType(0);
                    chooseuNum = bean.getContent();
                }
                else
                    bean.setChooseType(1);
            }

            constantConfigsBeanQuickAdapter = new QuickAdapter<ConstantConfigsBean>(
                    activity, withDrawalList, R.layout.item_withdrawal_choosemoney) {
                @Override
                public void convert(RViewHolder helper, final ConstantConfigsBean item) {
                    helper.setText(R.id.text_item_choosedrawal_unum, new StringBuffer().append(item.getContent()).append(" U币").toString());
                    StringBuffer stringBuffer = new StringBuffer();
                    // The rate is parsed again on each bind, and it is also kept in huilv for
                    // withDrawalSuccess.
                    huilv = Double.parseDouble(huiLv);
                    double money = item.getContent() * huilv;
                    // The cast truncates: content 5 at rate 0.5 gives 2.5, shown as 2 元.
                    int money1 = (int) money;
                    helper.setText(R.id.text_item_choosedrawal_type,stringBuffer.append(money1).append(" 元").toString());
                    // chooseType 0 marks the selected cell and gets red text. Type 1 switches to
                    // the alternate pair of backgrounds in both the selected and unselected
                    // states.
                    if (item.getChooseType() == 0){
                        if (item.getType() == 1){
                            helper.setBackgroundRes(R.id.rl_item_choosedrawal_type,R.mipmap.new_selected);
                        }else {
                            helper.setBackgroundRes(R.id.rl_item_choosedrawal_type,R.mipmap.selected);
                        }
                        helper.setTextColor(R.id.text_item_choosedrawal_type, ContextCompat.getColor(activity,R.color.red29));
                    }else {
                        if (item.getType() == 1){
                            helper.setBackgroundRes(R.id.rl_item_choosedrawal_type,R.mipmap.new_notselected);
                        }else {
                            helper.setBackgroundRes(R.id.rl_item_choosedrawal_type,R.mipmap.notselected);
                        }
                        helper.setTextColor(R.id.text_item_choosedrawal_type, ContextCompat.getColor(activity,R.color.black));
                    }
                    helper.setOnClickListener(R.id.rl_item_choosedrawal_type, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            for (int i =0;i < withDrawalList.size(); i++){
                                ConstantConfigsBean bean = withDrawalList.get(i);
                                // Rows are matched by reference, so only the clicked object
                                // becomes selected and its content becomes chooseuNum.
                                if (item == bean){
                                    bean.setChooseType(0);
                                    chooseuNum = bean.getContent();
                                }else {
                                    bean.setChooseType(1);
                                }
                            }
                            // Every row is rebound so that backgrounds and text colors follow the
                            // new selection.
                            constantConfigsBeanQuickAdapter.notifyDataSetChanged();
                        }
                    });
                }
            };
            // Only attaching the adapter and showing the notes and the button run on the UI
            // thread; the filtering above runs on the calling thread.
            getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rvWithdrawal.setAdapter(constantConfigsBeanQuickAdapter);
                    llWithdrawalAttention.setVisibility(View.VISIBLE);
                    rlWithdrawalWithdrawal.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception ignored) {

        }
    }

    /**
     * 提现成功
     */
    public void withDrawalSuccess() {
        MobclickAgent.onEvent(activity,"ylz_click_withdrawal_success");
        isWithDrawal = true;
        try {
            getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A goal record is uploaded only when the screen was opened with a non-empty
                    // goalId.
                    if (!StringUtil.isNullOrEmpty(goalId))
                        presenter.withDrawalTask(goalId);
                    // This uses the same truncation as the grid; for example, 5 coins at rate 0.5
                    // shows 2.
                    double money = chooseuNum * huilv;
                    int money1 = (int) money;
                    final WithDrawalSuccessDialog withDrawalSuccessDialog = new WithDrawalSuccessDialog(getContext(),String.valueOf(money1),0);
                    withDrawalSuccessDialog.show();
                    withDrawalSuccessDialog.setCancelable(false);
                    withDrawalSuccessDialog.setCanceledOnTouchOutside(false);
                    withDrawalSuccessDialog.setClicklistener(new WithDrawalSuccessDialog.ClickListenerInterface() {
                        @Override
                        public void doClose() {
                            withDrawalSuccessDialog.dismiss();
                        }
                    });
                }
            });
            // Both data sets are reloaded, and when the new list arrives setUnumList resets the
            // selection to the first entry.
            presenter.getUserMsg();
            presenter.getWithDrawal();
        } catch (Exception ignored) {

        }
    }

    /**
     * 提现失败
     */
    public void withDrawalFail() {
        MobclickAgent.onEvent(activity,"ylz_click_withdrawal_fail");
        try {
            getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The same dialog class, given 1 and an empty amount instead of 0 and a value,
                    // is used for the failure case.
                    final WithDrawalSuccessDialog withDrawalSuccessDialog = new WithDrawalSuccessDialog(getContext(),"",1);
                    withDrawalSuccessDialog.show();
                    withDrawalSuccessDialog.setCancelable(false);
                    withDrawalSuccessDialog.setCanceledOnTouchOutside(false);
                    withDrawalSuccessDialog.setClicklistener(new WithDrawalSuccessDialog.ClickListenerInterface() {
                        @Override
                        public void doClose() {
                            withDrawalSuccessDialog.dismiss();
                        }
                    });
                }
            });
        } catch (Exception ignored) {

        }
    }

    /**
     * 返回按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the ACTION_DOWN of the back key is consumed and routed to presenter.back.
                // ACTION_UP and all other keys go to the superclass.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    try {
                        presenter.back(intType,isWithDrawal);
                    } catch (Exception ignored) {

                    }
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

}
