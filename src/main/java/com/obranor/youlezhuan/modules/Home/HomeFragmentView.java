/*
 * Fragment-level page view for the hall screen. onCreate inflates fragment_hall without attaching
 * it, so the framework can attach it to the container. Butter Knife fills the annotated widget
 * fields from that layout through HomeFragmentView_ViewBinding. bindPresenter stores the presenter
 * that the page's logic goes through.
 */
package com.obranor.youlezhuan.modules.Home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.obranor.engine.modules.ui.widgets.FragmentView;
import com.obranor.utils.ZQImageViewRoundOval;
import com.obranor.youlezhuan.R;
import com.obranor.youlezhuan.bean.PlayNowBean;
import com.obranor.youlezhuan.modules.Home.presenters.IHomeFragmentPresenter;
import com.obranor.youlezhuan.quickadapter.QuickAdapter;

/**
 * hall页面
 */
public class HomeFragmentView extends FragmentView<HomeFragmentView, Fragment> {
    /**
     * 通过bindPresenter绑定的presenter
     */
    private IHomeFragmentPresenter presenter;

    /**
     * These fields are package-visible because HomeFragmentView_ViewBinding assigns them directly.
     * They are null before binding and after unbind.
     */
    @BindView(R.id.rv_hall_play)
    RecyclerView rvHallPlay;
    @BindView(R.id.iv_hall_userpic)
    ZQImageViewRoundOval ivHallUserpic;
    @BindView(R.id.text_hall_unum)
    TextView textHallUnum;
    @BindView(R.id.text_hall_uprice)
    TextView textHallUprice;
    @BindView(R.id.rl_hall_canget)
    RelativeLayout rlHallCanget;
    @BindView(R.id.rl_hall_title)
    RelativeLayout rlHallTitle;
    @BindView(R.id.rl_hall_banner)
    RelativeLayout rlHallBanner;
    @BindView(R.id.text_hall_playnow)
    TextView textHallPlaynow;
    @BindView(R.id.view_hall_playnow)
    View viewHallPlaynow;
    @BindView(R.id.rl_hall_playnow)
    RelativeLayout rlHallPlaynow;
    @BindView(R.id.text_hall_download)
    TextView textHallDownload;
    @BindView(R.id.view_hall_download)
    View viewHallDownload;
    @BindView(R.id.rl_hall_download)
    RelativeLayout rlHallDownload;
    @BindView(R.id.text_hall_playhistory)
    TextView textHallPlayhistory;
    @BindView(R.id.view_hall_playhistory)
    View viewHallPlayhistory;
    @BindView(R.id.rl_hall_playhistory)
    RelativeLayout rlHallPlayhistory;
    @BindView(R.id.rl_hall_listtype)
    LinearLayout rlHallListtype;
    @BindView(R.id.ll_hall_bottom)
    LinearLayout ll_hall_bottom;
    @BindView(R.id.rl_hall_unum)
    RelativeLayout rlHallUnum;
    @BindView(R.id.text_hall_tips)
    TextView text_hall_tips;


    /**
     * 加载fragment_hall布局
     */
    @Override
    protected View onCreate(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, @NonNull Bundle bundle) {
        // Passing false for attachToRoot returns the inflated root itself rather than the
        // container. The container's layout params still apply to it.
        View view = layoutInflater.inflate(R.layout.fragment_hall, viewGroup, false);
        initView();
        return view;

    }

    /**
     * Stores the presenter without checking it; a later call replaces the earlier one.
     */
    public void bindPresenter(IHomeFragmentPresenter presenter) {
        this.presenter = presenter;
    }

    private void initView() {

    }

    QuickAdapter<PlayNowBean> playNowBeanQuickAdapter;
    QuickAdapter<PlayNowBean> selfQuickAdapter;

}
