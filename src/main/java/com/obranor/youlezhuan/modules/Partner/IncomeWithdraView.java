/*
 * Shows a screen whose seven widgets are bound with ButterKnife after the layout is set. The
 * presenter handed in by bindPresenter is stored, but this class never calls it. The click handler
 * is empty, and no widget registers a listener here.
 */
package com.obranor.youlezhuan.modules.Partner;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.ui.widgets.ActivityView;
import com.obranor.engine.modules.ui.widgets.ViewActivity;
import com.obranor.youlezhuan.R;
import com.obranor.youlezhuan.modules.Partner.presenters.IIncomeWithdrawPresenter;

public class IncomeWithdraView extends ActivityView<IncomeWithdraView, ViewActivity> implements View.OnClickListener {
    @BindView(R.id.iv_income_withdra_back)
    ImageView ivIncomeWithdraBack;
    @BindView(R.id.text_income_withdra_allwithdra)
    TextView textIncomeWithdraAllwithdra;
    @BindView(R.id.text_income_withdraw_name)
    TextView textIncomeWithdrawName;
    @BindView(R.id.text_income_withdraw_phone)
    TextView textIncomeWithdrawPhone;
    @BindView(R.id.text_income_withdraw_update)
    TextView textIncomeWithdrawUpdate;
    @BindView(R.id.text_income_withdraw_question)
    TextView textIncomeWithdrawQuestion;
    @BindView(R.id.btn_income_withdraw_withdraw)
    Button btnIncomeWithdrawWithdraw;

    /**
     * Set through bindPresenter; none of this class's methods read it.
     */
    private IIncomeWithdrawPresenter presenter;
    @Override
    public void onCreate(IncomeWithdraView view, Session session) {
        setFullContentView(R.layout.layout_income_withdra);
        // The layout is set before super.onCreate and before initView, because the ButterKnife
        // lookups need the content view in place.
        super.onCreate(view, session);
        initView();
    }

    public void bindPresenter(IIncomeWithdrawPresenter presenter){
        this.presenter=presenter;
    }
    private void initView(){
        // Fills the seven @BindView fields from the activity's content; a missing id throws.
        ButterKnife.bind(this,getContext());

    }

    @Override
    public void onClick(View v) {

    }
}
