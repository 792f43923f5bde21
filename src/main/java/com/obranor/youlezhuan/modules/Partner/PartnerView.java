/*
 * Partner tab screen: it inflates layout_partner once, binds its views with ButterKnife, and
 * forwards user actions and a task refresh to an IPartnerPresenter supplied through
 * bindPartnerPresenter. On first creation a background thread posts a message to the handler,
 * which then calls presenter.setTask. Scrolling the NestedScrollView fades the title bar in as the
 * content moves up. The question image and the upgrade button send their clicks to the presenter.
 */
package com.obranor.youlezhuan.modules.Partner;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obranor.engine.modules.ui.widgets.FragmentView;
import com.obranor.youlezhuan.R;
import com.obranor.youlezhuan.modules.Partner.presenters.IPartnerPresenter;

public class PartnerView extends FragmentView<PartnerView,Fragment> implements View.OnClickListener{

    /**
     * The only message code the handler below acts on.
     */
    private   static final int HTTPREQUEST=0;

    /**
     * Cached root view. onCreate inflates only while it is null, so later calls return the same
     * hierarchy without binding again.
     */
    View view;


    //上部横幅图
    @BindView(R.id.iv_partner_topbanner)
    ImageView ivPartnerTopbanner;

    //升级为合伙人
    @BindView(R.id.iv_partner_upgrade)
    ImageView ivPartnerUpgrade;

    @BindView(R.id.btn_partner_upgrade)
    Button btnPartnerUpgrade;

    @BindView(R.id.rv_partner_task)
    public RecyclerView rvPartnerTask;

    @BindView(R.id.btn_partner_activate)
    Button btnPartnerActivate;

    //顶部标题布局变化
    @BindView(R.id.rl_partner_title)
    RelativeLayout rlPartnerTitle;

    //父布局
    @BindView(R.id.nsv_partner)
    NestedScrollView nsvPartner;

    //了解跳转
    @BindView(R.id.iv_partner_question)
    ImageView ivPartnerQuestion;


    /**
     * Created with the no-argument constructor, so it is tied to the looper of the thread that
     * constructs this view. handleMessage runs there, not on the posting thread.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==HTTPREQUEST){
               // If no presenter has been bound when the message arrives, the task refresh is
               // skipped and not tried again.
               if (presenter!=null){
                   presenter.setTask();
               }
            }
        }
    };

    private IPartnerPresenter presenter;
    @Override
    protected View onCreate(@NonNull LayoutInflater inflater, @NonNull ViewGroup group, @NonNull Bundle savedInstanceState) {
        if(view==null){
            // attachToRoot is false, so group only supplies layout parameters and the view is
            // returned unattached.
            view=inflater.inflate(R.layout.layout_partner,group,false);
            // Binding must come before initView, which uses the bound scroll view, title layout
            // and click targets.
            ButterKnife.bind(this,view);
            initView();
        }
        return view;
    }

    public void bindPartnerPresenter(IPartnerPresenter presenter){
        this.presenter=presenter;
    }

    private void  initView(){
        // The thread only posts the message, so setTask itself runs on the handler's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message=new Message();
                message.what=HTTPREQUEST;
                handler.sendMessage(message);
            }
        }).start();

        nsvPartner.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int i, int i1, int i2, int i3) {
               // Alpha rises in steps of 0.1 for each 10 pixels of scroll: scrollY 0 gives 0, 5
               // gives 0.1, 35 gives 0.4, and 90 or more gives 1.0.
               if(nsvPartner.getScrollY()==0){
                    //滚动到顶部时候
                    rlPartnerTitle.setAlpha(0f);
                }else if(nsvPartner.getScrollY()>0 && nsvPartner.getScrollY()<10){
                    //滚动条滚动时候
                    rlPartnerTitle.setAlpha(0.1f);
                }else if(nsvPartner.getScrollY()<20){
                   //滚动条滚动时候
                   rlPartnerTitle.setAlpha(0.2f);
               }else if(nsvPartner.getScrollY()<30){
                   //滚动条滚动时候
                   rlPartnerTitle.setAlpha(0.3f);
               }else if(nsvPartner.getScrollY()<40){
                   //滚动条滚动时候
                   rlPartnerTitle.setAlpha(0.4f);
               }else if(nsvPartner.getScrollY()<50){
                   //滚动条滚动时候
                   rlPartnerTitle.setAlpha(0.5f);
               }else if(nsvPartner.getScrollY()<60){
                   //滚动条滚动时候
                   rlPartnerTitle.setAlpha(0.6f);
               }else if(nsvPartner.getScrollY()<70){
                   //滚动条滚动时候
                   rlPartnerTitle.setAlpha(0.7f);
               }else if(nsvPartner.getScrollY()<80){
                   //滚动条滚动时候
                   rlPartnerTitle.setAlpha(0.8f);
               }else if(nsvPartner.getScrollY()<90){
                   //滚动条滚动时候
                   rlPartnerTitle.setAlpha(0.9f);
               }else{
                   //滚动条滚动时候
                   rlPartnerTitle.setAlpha(1.0f);
               }
            }
        });

        initClickListener();
    }

    private void  initClickListener(){
        // Only these two views get this listener, and onClick tells them apart by view id.
        ivPartnerQuestion.setOnClickListener(this);
        btnPartnerUpgrade.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_partner_question:
                if(presenter!=null){
                    presenter.openPartnerDetail();
                }
                break;
            case R.id.btn_partner_upgrade:
                presenter.toBecomePartner();
                break;
        }
    }
}
