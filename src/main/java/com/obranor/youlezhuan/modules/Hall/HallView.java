/*
 * Drives the game hall screen. It inflates and binds the layout once, fills the game lists, and
 * switches between game tabs. It also runs a banner carousel and a rotating tip line, and shows a
 * red-envelope popup with its unlock and share flow. Requests go out through IHallPresenter, and
 * bindHallPresenter must come first because initView reads the session from it. Results come back
 * through public setters such as setBanner, setTips, openRedDialog, openSuccess and setShare. The
 * timing threads only post message codes to the shared handler, so view changes run on that
 * handler's looper. chooseType holds the current tab code (0, 1, 2, 10 or 11), and each tab view
 * has a twin in the floating title row that is restyled along with it.
 */
package com.obranor.youlezhuan.modules.Hall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obranor.engine.Engine;
import com.obranor.engine.base.annotations.Route;
import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.ui.widgets.FragmentView;
import com.obranor.engine.utils.StringUtil;
import com.obranor.utils.CreateZxing;
import com.obranor.utils.SPUtil;
import com.obranor.widget.ShareView;
import com.obranor.widget.WechatShareManager;
import com.obranor.youlezhuan.AppApplication;
import com.obranor.youlezhuan.R;
import com.obranor.youlezhuan.bean.HallBannerBean;
import com.obranor.youlezhuan.bean.RedEnvelopeBean;
import com.obranor.youlezhuan.bean.ShareBean;
import com.obranor.youlezhuan.bean.TipsBean;
import com.obranor.youlezhuan.dialogs.UnclockDialog;
import com.obranor.youlezhuan.modules.Hall.presenters.IHallPresenter;
import com.obranor.youlezhuan.quickadapter.MyViewpagerAdapter;
import com.obranor.youlezhuan.quickadapter.RedbagAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.cmcm.cmgame.CmGameSdk;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 功能：游戏大厅fragment
 */

public class HallView extends FragmentView<HallView, Fragment> implements View.OnClickListener, ViewPager.OnPageChangeListener,
        View.OnTouchListener, MyViewpagerAdapter.OnItemClickListener, RedbagAdapter.OnItemClickListener {

    /**
     * Set through bindHallPresenter. It is read in initView (getSession) before anything else, so
     * it must be bound before onCreate runs, or initView throws on the null reference.
     */
    private IHallPresenter presenter;

    /**
     * Read once in initView. Its "context" entry is cast to FragmentActivity and stored in
     * activity.
     */
    private Session session;
    /**
     * Assigned only when the session is non-null. The layout managers, popup inflation,
     * runOnUiThread calls, dialogs and analytics events all go through this reference.
     */
    FragmentActivity activity;
    @BindView(R.id.iv_hall_userpic)
    public ImageView ivHallUserpic;
    @BindView(R.id.srl_hall_play)
    public SmartRefreshLayout refreshLayout;//刷新加载layout
    @BindView(R.id.rl_hall_canget)
    public RelativeLayout rlHallCanget;//立即领取
    @BindView(R.id.rl_hall_listtype)
    public LinearLayout rlHallListtype;//游戏排列按钮
    @BindView(R.id.rl_hall_listtypes)
    public LinearLayout rlHallListtypes;//游戏排列按钮(悬浮顶着标题栏)

    /**
     * Each tab is a container, a label and an underline view. clear() puts every label back to
     * size 14, normal weight and normalColor, and hides the underline. Selecting a tab sets its
     * label to size 16, bold and chooseColor, and shows its underline.
     */
    @BindView(R.id.rl_hall_playnow)
    public RelativeLayout rlHallPlaynow;//立即赚钱
    @BindView(R.id.text_hall_playnow)
    public TextView textHallPlaynow;
    @BindView(R.id.view_hall_playnow)
    public View viewHallPlaynow;

    /**
     * The twin of rlHallPlaynow in the floating title row. Every branch that styles one of the
     * pair styles the other the same way, so the two rows look identical when the floating row
     * appears.
     */
    @BindView(R.id.rl_hall_playnows)
    public RelativeLayout rlHallPlaynows;//侦听假数据
    @BindView(R.id.text_hall_playnows)
    public TextView textHallPlaynows;
    @BindView(R.id.view_hall_playnows)
    public View viewHallPlaynows;

    @BindView(R.id.rl_hall_download)
    public RelativeLayout rlHallDownload;//下载赚钱
    @BindView(R.id.text_hall_download)
    public TextView textHallDownload;
    @BindView(R.id.view_hall_download)
    public View viewHallDownload;

    @BindView(R.id.rl_hall_downloads)
    public RelativeLayout rlHallDownloads;//侦听假数据
    @BindView(R.id.text_hall_downloads)
    public TextView textHallDownloads;
    @BindView(R.id.view_hall_downloads)
    public View viewHallDownloads;

    @BindView(R.id.rl_hall_playhistory)
    public RelativeLayout rlHallPlayhistory;//我玩过的
    @BindView(R.id.text_hall_playhistory)
    public TextView textHallPlayhistory;
    @BindView(R.id.view_hall_playhistory)
    public View viewHallPlayhistory;

    @BindView(R.id.rl_hall_playhistorys)
    public RelativeLayout rlHallPlayhistorys;//侦听假数据
    @BindView(R.id.text_hall_playhistorys)
    public TextView textHallPlayhistorys;
    @BindView(R.id.view_hall_playhistorys)
    public View viewHallPlayhistorys;


    @BindView(R.id.rl_hall_smallgame)
    public RelativeLayout rlHallSmallgame;//小游戏
    @BindView(R.id.text_hall_smallgame)
    public TextView textHallSmallgame;
    @BindView(R.id.view_hall_smallgame)
    public View viewHallSmallgame;

    @BindView(R.id.rl_hall_smallgames)
    public RelativeLayout rlHallSmallgames;//侦听假数据
    @BindView(R.id.text_hall_smallgames)
    public TextView textHallSmallgames;
    @BindView(R.id.view_hall_smallgames)
    public View viewHallSmallgames;


    /**
     * The main game list inside the NestedScrollView. Its nested scrolling is turned off so the
     * outer scroll view moves it together with the header.
     */
    @BindView(R.id.rv_hall_play)
    public RecyclerView rvHallPlay;//游戏列表
    /**
     * Reassigned four times in initView, once for each vertical list. After initView it refers to
     * the manager attached to rvHallPlay4.
     */
    public LinearLayoutManager layoutManager;
    @BindView(R.id.rl_hall_banner)
    public RelativeLayout rlHallBanner;//轮播图父布局
    @BindView(R.id.rv_hall_play2)
    public RecyclerView rvHallPlay2;//游戏列表(悬浮)
    @BindView(R.id.rv_hall_play3)
    public RecyclerView rvHallPlay3;//游戏列表(悬浮)
    @BindView(R.id.rv_hall_play4)
    public RecyclerView rvHallPlay4;//游戏列表(悬浮)
    @BindView(R.id.rv_hall_play5)
    public RecyclerView rvHallPlay5;//游戏列表(悬浮)
    /**
     * Looked up with findViewById rather than bound. Among the tab handlers, only the download tab
     * (chooseType 0) makes it visible; the others hide it.
     */
    public RecyclerView rv_hall_gametype;//游戏类型
    public RecyclerView rv_hall_gametypes;//游戏类型(悬浮)
    @BindView(R.id.rl_hall_title)
    public RelativeLayout rlHallTitle;//顶部透明titlebar
    @BindView(R.id.rl_hall_unum)
    public RelativeLayout rlHallUnum;//提现入口
    @BindView(R.id.text_hall_redenvelope_type)
    public TextView text_hall_redenvelope_type;
    /**
     * Banner pager, looked up with findViewById. setBanner sizes it and addImageView gives it an
     * adapter.
     */
    public ViewPager vpHall;
    /**
     * Loop flag read by the tip thread and the banner thread on every pass. onDestroy sets it
     * false; setTips and resume set it true. A loop that has already exited is not restarted by
     * setting it back to true.
     */
    private boolean cycle = true;
    /**
     * Counts calls that start the tip thread. Only the call that finds it at 0 starts a thread, so
     * each instance runs at most one tip loop.
     */
    private int tipsRequest = 0;
    /**
     * Same guard as tipsRequest, applied to the banner auto-play thread in setBottomIndicator.
     */
    private int bannerRequest = 0;
    public NestedScrollView nsv_hall;
    /**
     * Height of the top title bar, measured in the post() runnable after layout. Until that runs
     * it is 0, so the floating title row stays hidden until the first measured scroll check.
     */
    private int topTitleHeight = 0;
    /**
     * Becomes true when the handler processes HTTPREQUEST. Before that, resume() does nothing.
     */
    private boolean isVisible = false;
    /**
     * Created lazily by the first openRedDialog that finds no showing popup. It is used to decide
     * whether a tap on rlHallCanget starts a new request.
     */
    private PopupWindow popupWindow;
    /**
     * Created with the coin sound when an unlocked envelope is tapped, and started in openSuccess.
     * Any exception raised while starting it is absorbed by openSuccess's catch.
     */
    MediaPlayer mediaPlayer;
    /**
     * The composed share image most recently delivered by a SUCCESS message.
     */
    Bitmap bitmap = null;
    /**
     * Set by shareBack and cleared once openRedDialog has checked the clicked envelope. It makes
     * the next red-envelope load reopen the unlock dialog while a share channel is still pending.
     */
    private boolean showPop = false;
    /**
     * Current tab code. 0 is download, 1 is play now, 2 is history, 10 is the win-game sub-tab and
     * 11 is the suggest sub-tab. It starts at 11, is passed to presenter.refresh on
     * pull-to-refresh, and makes repeat taps on the selected tab no-ops.
     */
    public int chooseType = 11;
    /**
     * Label color for the selected tab; normalColor below is the color for the others. Both are
     * resolved once in initView from the engine context.
     */
    public int chooseColor;
    public int normalColor;
    /**
     * Handler codes for the share-image download. Their values must not collide with the other
     * codes in the handler switch.
     */
    private static final int FAIL = 814;
    private static final int SUCCESS = 993;
    /**
     * Pager position that the next auto-play step advances from. BANNERREQUEST pre-increments it,
     * and onPageSelected overwrites it with the position actually selected.
     */
    private int currentViewPagerItem;
    MyViewpagerAdapter myViewpagerAdapter;

    //刚进来调用
    @Override
    protected View onCreate(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup, @NonNull Bundle savedInstanceState) {
        // The inflated tree is cached in view. A later onCreate returns the same tree without
        // calling initView again, so listeners, loops and initial requests are set up only once
        // per instance.
        if (view == null){
            view = inflater.inflate(R.layout.fragment_hall, viewGroup, false);
            initView(view);
        }
        return view;
    }

    /**
     * Must run before onCreate, because initView calls presenter.getSession() as its second step.
     */
    public void bindHallPresenter(IHallPresenter presenter) {
        this.presenter = presenter;
    }

    View view;

    /**
     * Order matters: the session is fetched and ButterKnife binds the annotated fields before any
     * of those fields is touched. The initial banner and tips requests are then queued through the
     * handler, so they run after this method returns.
     */
    private void initView(View view) {
        //初始化CmGameSdk单例
        CmGameSdk.INSTANCE.initCmGameAccount();
        session = presenter.getSession();
        // Binds every @BindView field in this object to the inflated tree. Fields read before this
        // line would still be null.
        ButterKnife.bind(HallView.this, view);
        // With no session, activity stays null and the game lists get no layout managers. Later
        // calls that use activity would then fail.
        if (session != null) {
            activity = (FragmentActivity) session.get("context");
            // Each RecyclerView gets its own LinearLayoutManager, because RecyclerView rejects a
            // layout manager that is already attached to another one.
            layoutManager = new LinearLayoutManager(activity);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvHallPlay.setLayoutManager(layoutManager);
            layoutManager = new LinearLayoutManager(activity);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvHallPlay2.setLayoutManager(layoutManager);
            layoutManager = new LinearLayoutManager(activity);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvHallPlay3.setLayoutManager(layoutManager);
            layoutManager = new LinearLayoutManager(activity);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvHallPlay4.setLayoutManager(layoutManager);
            // rvHallPlay5 lays its games out in a 3-column grid instead of a vertical list.
            GridLayoutManager layoutManager2 = new GridLayoutManager(activity, 3);
            rvHallPlay5.setLayoutManager(layoutManager2);
        }
        normalColor = ContextCompat.getColor(Engine.getContext(), R.color.B3);
        chooseColor = ContextCompat.getColor(Engine.getContext(), R.color.red45);
        // These views have no @BindView annotation, so they are looked up by id here after
        // binding.
        ll_hall_bottom = (LinearLayout) view.findViewById(R.id.ll_hall_bottom);//game hot,game type
        text_hall_tips = (TextView) view.findViewById(R.id.text_hall_tips);
        rv_hall_gametype = (RecyclerView) view.findViewById(R.id.rv_hall_gametype);
        rv_hall_gametypes = (RecyclerView) view.findViewById(R.id.rv_hall_gametypes);
        vpHall = (ViewPager) view.findViewById(R.id.vp_hall);
        llHallIndicator = (LinearLayout) view.findViewById(R.id.ll_hall_indicator);
        ll_hall_rvtitle = (LinearLayout) view.findViewById(R.id.ll_hall_rvtitle);
        ll_hall_rvtitles = (LinearLayout) view.findViewById(R.id.ll_hall_rvtitles);
        nsv_hall = (NestedScrollView) view.findViewById(R.id.nsv_hall);
        // Turning off nested scrolling lets each list expand inside the NestedScrollView and
        // scroll with the page instead of on its own.
        rvHallPlay.setNestedScrollingEnabled(false);
        rvHallPlay2.setNestedScrollingEnabled(false);
        rvHallPlay3.setNestedScrollingEnabled(false);
        rvHallPlay4.setNestedScrollingEnabled(false);
        refreshLayout.setEnableRefresh(true);
        // This thread only posts HTTPREQUEST. The handler then marks the view visible and asks the
        // presenter for the banner on its own looper, after initView has returned.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = HTTPREQUEST;
                handler.sendMessage(message);
            }
        }).start();
        // Posts TIPSHTTPREQUEST, which makes the handler ask the presenter for the tips and for
        // the game visibility data.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = TIPSHTTPREQUEST;
                handler.sendMessage(message);
            }
        }).start();

        // getHeight() is 0 until the title bar has been laid out. Posting the read to the view's
        // queue defers it until after layout.
        rlHallTitle.post(new Runnable() {
            @Override
            public void run() {
                topTitleHeight = rlHallTitle.getHeight();
            }
        });
        initClickListener();
    }


    /**
     * Configures the lists, wires every tab and both copies of the sub-tab buttons to onClick, and
     * installs the refresh, load-more and sticky-title scroll listeners.
     */
    private void initClickListener() {
        // The lists are made non-focusable so none of them takes focus, which could otherwise make
        // the enclosing NestedScrollView jump to it.
        rvHallPlay.setFocusableInTouchMode(false);
        rvHallPlay2.setFocusableInTouchMode(false);
        rvHallPlay3.setFocusableInTouchMode(false);
        rvHallPlay4.setFocusableInTouchMode(false);
        rvHallPlay5.setFocusableInTouchMode(false);
        rvHallPlay.setFocusable(false);
        rvHallPlay2.setFocusable(false);
        rvHallPlay3.setFocusable(false);
        rvHallPlay4.setFocusable(false);
        rvHallPlay5.setFocusable(false);
        // setHasFixedSize tells each RecyclerView that adapter content changes do not change its
        // own size.
        rvHallPlay.setHasFixedSize(true);
        rvHallPlay2.setHasFixedSize(true);
        rvHallPlay3.setHasFixedSize(true);
        rvHallPlay4.setHasFixedSize(true);
        rvHallPlay5.setHasFixedSize(true);
        rvHallPlay.setNestedScrollingEnabled(false);
        rvHallPlay2.setNestedScrollingEnabled(false);
        rvHallPlay3.setNestedScrollingEnabled(false);
        rvHallPlay4.setNestedScrollingEnabled(false);
        rvHallPlay5.setNestedScrollingEnabled(false);
        rlHallPlaynow.setOnClickListener(this);
        rlHallDownload.setOnClickListener(this);
        rlHallPlayhistory.setOnClickListener(this);
        rlHallPlaynows.setOnClickListener(this);
        rlHallDownloads.setOnClickListener(this);
        rlHallPlayhistorys.setOnClickListener(this);
        rlHallUnum.setOnClickListener(this);
        rlHallSmallgame.setOnClickListener(this);
        rlHallSmallgames.setOnClickListener(this);
        textHallSuggest.setOnClickListener(this);
        textHallSuggests.setOnClickListener(this);
        textHallWingame.setOnClickListener(this);
        textHallWingames.setOnClickListener(this);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                //加载更多
                presenter.onLoadMoreMsg();
            }
        });
        // Before reloading, load-more is re-enabled and the no-more-data state is cleared, so a
        // tab that had reached its end can page again. The presenter reloads the tab stored in
        // chooseType.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                refreshlayout.setEnableLoadMore(true);
                refreshlayout.setNoMoreData(false);
                presenter.refresh(chooseType);
            }
        });
        // Sticky title row: on each scroll, the on-screen top of the inline title row is compared
        // with the title bar height. For example, with topTitleHeight 150 and a row top of 120,
        // the floating copy is shown and outer nested scrolling is turned off. Once the row top is
        // at 150 or more, the copy is hidden again.
        nsv_hall.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                int[] window = new int[2];
                ll_hall_rvtitle.getLocationOnScreen(window);
                if (window[1] < topTitleHeight) {
                    //悬浮
                    ll_hall_rvtitles.setVisibility(View.VISIBLE);
                    nsv_hall.setNestedScrollingEnabled(false);
                } else {
                    //不悬浮
                    ll_hall_rvtitles.setVisibility(View.GONE);
                    nsv_hall.setNestedScrollingEnabled(true);
                }
            }
        });
        // The claim button also routes to onClick, where taps are ignored while the popup is
        // showing.
        rlHallCanget.setOnClickListener(this);
    }

    /**
     * The withdrawal entry is handled in the outer else. Every other id falls through nested
     * switches: claim first, then the main tabs, then the suggest sub-tab, then the win-game
     * sub-tab. Each tab branch returns early when chooseType already holds its code, so repeat
     * taps do not reload the list.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id != R.id.rl_hall_unum) {
            switch (id) {
                case R.id.rl_hall_canget://立即领取
                    // A new red-envelope request goes out only when no popup exists yet or the
                    // existing one is not showing.
                    if (popupWindow == null) {
                        presenter.getRedbagMsg();
                    } else {
                        if (!popupWindow.isShowing()) {
                            presenter.getRedbagMsg();
                        }
                    }
                    break;
                default:
                    switch (id) {
                        case R.id.rl_hall_download://下载赚钱
                        case R.id.rl_hall_downloads:
                            // Example: chooseType is 11 and the user taps download. chooseType
                            // becomes 0, clear() resets all labels, the small-game row and bottom
                            // area are hidden, both download labels are styled as selected, the
                            // game type lists are shown, and games for tab 0 are requested.
                            if (chooseType != 0) {
                                chooseType = 0;
                                clear();
                                llHallSmallgame.setVisibility(View.GONE);
                                llHallSmallgames.setVisibility(View.GONE);
                                ll_hall_bottom.setVisibility(View.GONE);
                                textHallDownload.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                textHallDownloads.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                textPaint = textHallDownload.getPaint();
                                textPaint.setFakeBoldText(true);
                                textHallDownload.setTextColor(chooseColor);
                                viewHallDownload.setVisibility(View.VISIBLE);
                                rv_hall_gametype.setVisibility(View.VISIBLE);
                                textPaint = textHallDownloads.getPaint();
                                textPaint.setFakeBoldText(true);
                                textHallDownloads.setTextColor(chooseColor);
                                viewHallDownloads.setVisibility(View.VISIBLE);
                                rv_hall_gametypes.setVisibility(View.VISIBLE);
                                textHallDownload.setTextSize(16);
                                textHallDownloads.setTextSize(16);
                                // The second argument is the tab's display label, sent to the
                                // presenter with the tab code.
                                presenter.getNewGame(chooseType, "下载玩赚");
                            }
                            break;
                        case R.id.rl_hall_playhistory://我玩过的
                        case R.id.rl_hall_playhistorys:
                            if (chooseType != 2) {
                                chooseType = 2;
                                clear();
                                llHallSmallgame.setVisibility(View.GONE);
                                llHallSmallgames.setVisibility(View.GONE);
                                ll_hall_bottom.setVisibility(View.GONE);
                                textHallPlayhistory.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                textHallPlayhistorys.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                textPaint = textHallPlayhistory.getPaint();
                                textPaint.setFakeBoldText(true);
                                textHallPlayhistory.setTextColor(chooseColor);
                                viewHallPlayhistory.setVisibility(View.VISIBLE);
                                rv_hall_gametype.setVisibility(View.GONE);
                                textPaint = textHallPlayhistorys.getPaint();
                                textPaint.setFakeBoldText(true);
                                textHallPlayhistorys.setTextColor(chooseColor);
                                viewHallPlayhistorys.setVisibility(View.VISIBLE);
                                rv_hall_gametypes.setVisibility(View.GONE);
                                textHallPlayhistory.setTextSize(16);
                                textHallPlayhistorys.setTextSize(16);
                                presenter.getNewGame(chooseType, "我玩过的");
                            }
                            break;
                        case R.id.rl_hall_playnow://立即赚钱
                        case R.id.rl_hall_playnows:
                            if (chooseType != 1) {
                                chooseType = 1;
                                clear();
                                llHallSmallgame.setVisibility(View.GONE);
                                llHallSmallgames.setVisibility(View.GONE);
                                ll_hall_bottom.setVisibility(View.GONE);
                                textHallPlaynow.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                textHallPlaynows.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                textPaint = textHallPlaynow.getPaint();
                                textPaint.setFakeBoldText(true);
                                textHallPlaynow.setTextColor(chooseColor);
                                viewHallPlaynow.setVisibility(View.VISIBLE);
                                rv_hall_gametype.setVisibility(View.GONE);
                                textPaint = textHallPlaynows.getPaint();
                                textPaint.setFakeBoldText(true);
                                textHallPlaynows.setTextColor(chooseColor);
                                viewHallPlaynows.setVisibility(View.VISIBLE);
                                rv_hall_gametypes.setVisibility(View.GONE);
                                textHallPlaynow.setTextSize(16);
                                textHallPlaynows.setTextSize(16);
                                presenter.getNewGame(chooseType, "立即玩赚");
                            }
                            break;
                        case R.id.rl_hall_smallgame://小游戏
                        case R.id.rl_hall_smallgames:
                            // The small-game button row is shown before the sub-tab is chosen. If
                            // textHallSuggest is visible the suggest sub-tab (11) is selected,
                            // otherwise the win-game sub-tab (10), each only when not already
                            // current.
                            llHallSmallgame.setVisibility(View.VISIBLE);
                            llHallSmallgames.setVisibility(View.VISIBLE);
                            if (textHallSuggest.getVisibility() == View.VISIBLE) {

                                if (chooseType != 11) {
                                    chooseType = 11;
                                    clear();
                                    textHallSmallgame.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                    textHallSmallgames.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                    textHallSuggest.setBackgroundResource(R.drawable.small_game_choose4);
                                    textHallSuggests.setBackgroundResource(R.drawable.small_game_choose4);
                                    textHallWingame.setBackgroundResource(R.drawable.small_game_notchoose4);
                                    textHallWingames.setBackgroundResource(R.drawable.small_game_notchoose4);
                                    textHallSuggest.setTextColor(ContextCompat.getColor(Engine.getContext(), R.color.red45));
                                    textHallSuggests.setTextColor(ContextCompat.getColor(Engine.getContext(), R.color.red45));
                                    textHallWingame.setTextColor(ContextCompat.getColor(Engine.getContext(), R.color.B6));
                                    textHallWingames.setTextColor(ContextCompat.getColor(Engine.getContext(), R.color.B6));
                                    ll_hall_bottom.setVisibility(View.GONE);
                                    textPaint = textHallSmallgame.getPaint();
                                    textPaint.setFakeBoldText(true);
                                    textHallSmallgame.setTextColor(chooseColor);
                                    viewHallSmallgame.setVisibility(View.VISIBLE);
                                    rv_hall_gametype.setVisibility(View.GONE);
                                    textPaint = textHallSmallgames.getPaint();
                                    textPaint.setFakeBoldText(true);
                                    textHallSmallgames.setTextColor(chooseColor);
                                    viewHallSmallgames.setVisibility(View.VISIBLE);
                                    rv_hall_gametypes.setVisibility(View.GONE);
                                    textHallSmallgame.setTextSize(16);
                                    textHallSmallgames.setTextSize(16);
                                    presenter.getNewGame(chooseType, "小游戏");
                                }
                            } else {
                                if (chooseType != 10) {
                                    chooseType = 10;
                                    clear();
                                    textHallSmallgame.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                    textHallSmallgames.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                    textHallSuggest.setBackgroundResource(R.drawable.small_game_notchoose4);
                                    textHallSuggests.setBackgroundResource(R.drawable.small_game_notchoose4);
                                    textHallWingame.setBackgroundResource(R.drawable.small_game_choose4);
                                    textHallWingames.setBackgroundResource(R.drawable.small_game_choose4);
                                    textHallSuggest.setTextColor(ContextCompat.getColor(Engine.getContext(), R.color.B6));
                                    textHallSuggests.setTextColor(ContextCompat.getColor(Engine.getContext(), R.color.B6));
                                    textHallWingame.setTextColor(ContextCompat.getColor(Engine.getContext(), R.color.red45));
                                    textHallWingames.setTextColor(ContextCompat.getColor(Engine.getContext(), R.color.red45));
                                    ll_hall_bottom.setVisibility(View.GONE);
                                    textPaint = textHallSmallgame.getPaint();
                                    textPaint.setFakeBoldText(true);
                                    textHallSmallgame.setTextColor(chooseColor);
                                    viewHallSmallgame.setVisibility(View.VISIBLE);
                                    rv_hall_gametype.setVisibility(View.GONE);
                                    textPaint = textHallSmallgames.getPaint();
                                    textPaint.setFakeBoldText(true);
                                    textHallSmallgames.setTextColor(chooseColor);
                                    viewHallSmallgames.setVisibility(View.VISIBLE);
                                    rv_hall_gametypes.setVisibility(View.GONE);
                                    textHallSmallgame.setTextSize(16);
                                    textHallSmallgames.setTextSize(16);
                                    presenter.getNewGame(chooseType, "游戏赢大奖");
                                }
                            }
                            break;

                        default:
                            switch (id) {
                                // Unlike the main tab branches, this one does not call clear(). It
                                // resets paging itself, then restyles the sub-tab buttons and the
                                // small-game labels.
                                case R.id.text_hall_suggest:
                                case R.id.text_hall_suggests:
                                    if (chooseType != 11) {
                                        chooseType = 11;
                                        refreshLayout.setEnableLoadMore(true);
                                        refreshLayout.setNoMoreData(false);
                                        textHallSuggest.setBackgroundResource(R.drawable.small_game_choose4);
                                        textHallSuggests.setBackgroundResource(R.drawable.small_game_choose4);
                                        textHallWingame.setBackgroundResource(R.drawable.small_game_notchoose4);
                                        textHallWingames.setBackgroundResource(R.drawable.small_game_notchoose4);
                                        textHallSuggest.setTextColor(ContextCompat.getColor(Engine.getContext(), R.color.red45));
                                        textHallSuggests.setTextColor(ContextCompat.getColor(Engine.getContext(), R.color.red45));
                                        textHallWingame.setTextColor(ContextCompat.getColor(Engine.getContext(), R.color.B6));
                                        textHallWingames.setTextColor(ContextCompat.getColor(Engine.getContext(), R.color.B6));
                                        ll_hall_bottom.setVisibility(View.GONE);
                                        textPaint = textHallSmallgame.getPaint();
                                        textPaint.setFakeBoldText(true);
                                        textHallSmallgame.setTextColor(chooseColor);
                                        viewHallSmallgame.setVisibility(View.VISIBLE);
                                        rv_hall_gametype.setVisibility(View.GONE);
                                        textPaint = textHallSmallgames.getPaint();
                                        textPaint.setFakeBoldText(true);
                                        textHallSmallgames.setTextColor(chooseColor);
                                        viewHallSmallgames.setVisibility(View.VISIBLE);
                                        rv_hall_gametypes.setVisibility(View.GONE);
                                        textHallSmallgame.setTextSize(16);
                                        textHallSmallgames.setTextSize(16);
                                        presenter.getNewGame(chooseType, "小游戏");
                                    }
                                    break;
                                default:
                                    switch (id) {
                                        case R.id.text_hall_wingame:
                                        case R.id.text_hall_wingames:
                                            // Switching to the win-game sub-tab only swaps the two
                                            // sub-tab button styles and reloads. The small-game
                                            // tab labels keep the style they already had.
                                            if (chooseType != 10) {
                                                chooseType = 10;
                                                refreshLayout.setEnableLoadMore(true);
                                                refreshLayout.setNoMoreData(false);
                                                textHallSuggest.setBackgroundResource(R.drawable.small_game_notchoose4);
                                                textHallSuggests.setBackgroundResource(R.drawable.small_game_notchoose4);
                                                textHallWingame.setBackgroundResource(R.drawable.small_game_choose4);
                                                textHallWingames.setBackgroundResource(R.drawable.small_game_choose4);
                                                textHallSuggest.setTextColor(ContextCompat.getColor(Engine.getContext(), R.color.B6));
                                                textHallSuggests.setTextColor(ContextCompat.getColor(Engine.getContext(), R.color.B6));
                                                textHallWingame.setTextColor(ContextCompat.getColor(Engine.getContext(), R.color.red45));
                                                textHallWingames.setTextColor(ContextCompat.getColor(Engine.getContext(), R.color.red45));
                                                ll_hall_bottom.setVisibility(View.GONE);
                                                presenter.getNewGame(chooseType, "游戏赢大奖");
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    break;

                            }

                            break;
                    }
                    break;
            }
        } else {
            presenter.toWithDrawal();
        }
    }

    //开启红包,格式化部分popupwindow布局
    public void openRedDialog(List<RedEnvelopeBean> list) {
        try {
            // The list is kept so that later envelope clicks, openUnclockDialog and openSuccess
            // can index into it by position.
            redEnvelopeBeanList = list;
            if (popupWindow != null && popupWindow.isShowing()) {
                redbagAdapter = new RedbagAdapter(activity, redEnvelopeBeanList);
                redbagAdapter.setOnItemClickListener(HallView.this);
                // runOnUiThread runs the block at once when called on the UI thread and posts it
                // otherwise. The adapter swap is always done on that thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rv_redenvelope.setAdapter(redbagAdapter);
                    }
                });
            } else {
                // Inflated with a null parent. The popup's size comes from the PopupWindow
                // constructor below: full width and wrapped height.
                final View contentView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_open_redenvelope, null);
                iv_popup_openredenvelope_close = (ImageView) contentView.findViewById(R.id.iv_popup_openredenvelope_close);
                text_popup_openredenvelope_more = (TextView) contentView.findViewById(R.id.text_popup_openredenvelope_more);
                rv_redenvelope = (RecyclerView) contentView.findViewById(R.id.rv_redenvelope);
                // Envelopes are laid out in a 4-column grid.
                GridLayoutManager layoutManager2 = new GridLayoutManager(activity, 4);
                rv_redenvelope.setLayoutManager(layoutManager2);
                redbagAdapter = new RedbagAdapter(activity, redEnvelopeBeanList);
                redbagAdapter.setOnItemClickListener(HallView.this);
                rv_redenvelope.setAdapter(redbagAdapter);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        popupWindow = new PopupWindow(contentView,
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Focusable and outside-touchable let a touch outside the popup, or the
                        // back key, dismiss it. Those dismissals run the same cleanup as the close
                        // button through the dismiss listener.
                        popupWindow.setTouchable(true);
                        popupWindow.setFocusable(true);
                        popupWindow.setOutsideTouchable(true);
                        popupWindow.showAsDropDown(rlHallCanget);
                        // Runs on every dismissal. It tells the presenter to cancel the pending
                        // claim, stops the countdown and the adapter's pulse animations, and
                        // re-enables the claim button.
                        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                presenter.cancleGetRed();
                                if (countDownTimer != null) {
                                    countDownTimer.cancel();
                                }
                                if (redbagAdapter != null) {
                                    redbagAdapter.stopAllPulses();
                                }
                                rlHallCanget.setEnabled(true);
                            }
                        });
                    }
                });
            }
            // The listeners are set on every call. In the already-showing branch these fields
            // still hold the views from the first inflate, so the same buttons are rewired.
            iv_popup_openredenvelope_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After this cleanup, dismiss() also fires the dismiss listener, so the
                    // cancel, timer and pulse cleanup runs a second time.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            presenter.cancleGetRed();
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            if (redbagAdapter != null) {
                                redbagAdapter.stopAllPulses();
                            }
                            rlHallCanget.setEnabled(true);
                            popupWindow.dismiss();
                        }
                    });
                }
            });

            // Dismisses the popup and asks the presenter to switch to the welfare content.
            text_popup_openredenvelope_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    redbagAdapter.stopAllPulses();
                    rlHallCanget.setEnabled(true);
                    popupWindow.dismiss();
                    //点击更多玩赚
                    presenter.changeWelFare();
                }
            });

            // Runs only after shareBack. The envelope the user tapped is re-read from the fresh
            // list. If its friend, group and moments statuses are all 1 the flag is simply
            // cleared; otherwise the unlock dialog opens again. For example, statuses 1, 0, 1
            // reopen the dialog, which will offer the group share next.
            if (showPop) {
                try {
                    RedEnvelopeBean redEnvelopeBean = redEnvelopeBeanList.get(nowClickPosition);
                    if (redEnvelopeBean.getFriendStatus() == 1 && redEnvelopeBean.getGroupStatus() == 1 && redEnvelopeBean.getFriendCircleStatus() == 1) {
                        //三个都分享完毕了
                        showPop = false;
                    } else {
                        //至少有一个没有分享的
                        //弹出分享弹窗
                        openUnclockDialog(nowClickPosition);
                        showPop = false;
                    }
                } catch (Exception e) {
                    // Exceptions are rethrown unchanged, so they reach the caller of
                    // openRedDialog.
                    throw e;
                }
            }
        } catch (Exception e) {
            throw e;
        }
    }

    //清除用
    public void clear() {
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setNoMoreData(false);
        textHallDownload.setTextSize(14);
        textHallDownloads.setTextSize(14);
        textHallPlaynow.setTextSize(14);
        textHallPlaynows.setTextSize(14);
        textHallPlayhistory.setTextSize(14);
        textHallPlayhistorys.setTextSize(14);
        textHallSmallgame.setTextSize(14);
        textHallSmallgames.setTextSize(14);
        // textPaint is reused as a scratch reference. setFakeBoldText changes the paint belonging
        // to each label it is assigned from.
        textPaint = textHallPlaynow.getPaint();
        textPaint.setFakeBoldText(false);
        textPaint = textHallDownload.getPaint();
        textPaint.setFakeBoldText(false);
        textPaint = textHallPlayhistory.getPaint();
        textPaint.setFakeBoldText(false);
        textPaint = textHallSmallgame.getPaint();
        textPaint.setFakeBoldText(false);
        textHallPlaynow.setTextColor(normalColor);
        textHallDownload.setTextColor(normalColor);
        textHallPlayhistory.setTextColor(normalColor);
        textHallSmallgame.setTextColor(normalColor);
        viewHallPlaynow.setVisibility(View.GONE);
        viewHallDownload.setVisibility(View.GONE);
        viewHallPlayhistory.setVisibility(View.GONE);
        viewHallSmallgame.setVisibility(View.GONE);
        textPaint = textHallPlaynows.getPaint();
        textPaint.setFakeBoldText(false);
        textPaint = textHallDownloads.getPaint();
        textPaint.setFakeBoldText(false);
        textPaint = textHallPlayhistorys.getPaint();
        textPaint.setFakeBoldText(false);
        textPaint = textHallSmallgames.getPaint();
        textPaint.setFakeBoldText(false);
        textHallPlaynows.setTextColor(normalColor);
        textHallDownloads.setTextColor(normalColor);
        textHallPlayhistorys.setTextColor(normalColor);
        textHallSmallgames.setTextColor(normalColor);
        viewHallPlaynows.setVisibility(View.GONE);
        viewHallDownloads.setVisibility(View.GONE);
        viewHallPlayhistorys.setVisibility(View.GONE);
        viewHallSmallgames.setVisibility(View.GONE);
        textHallDownload.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        textHallDownloads.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        textHallPlayhistory.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        textHallPlayhistorys.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        textHallPlaynow.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        textHallPlaynows.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        textHallSmallgame.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        textHallSmallgames.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    //游戏地图上方的提示
    public void setTips(final List<TipsBean> tipsList) {
        cycle = true;
        if (tipsRequest == 0) {
            tipsRequest++;
            // The caller's list is shuffled in place, so the tips rotate in a random order that is
            // fixed for the life of the loop.
            Collections.shuffle(tipsList);
            //迭代
            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Every 10 seconds the next tip is posted, and tipIndex wraps to 0 after the last
                    // one; with 3 tips the order is 0, 1, 2, 0. The loop ends once cycle is false,
                    // at most 10 s after onDestroy.
                    while (cycle) {
                        Message message = new Message();
                        message.what = textHan;
                        // The tip text travels in message.obj. The handler's textHan branch sets
                        // it on text_hall_tips and fades it in.
                        message.obj = tipsList.get(tipIndex).getNoticeContent();
                        handler.sendMessage(message);
                        tipIndex++;
                        if (tipIndex == tipsList.size()) {
                            tipIndex = 0;
                        }
                        try {
                            Thread.sleep(10000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            mThread.start();
        }
    }

    /**
     * Does nothing until the handler has processed HTTPREQUEST. After that it reloads the user's
     * data and sets the loop and auto-play flags true. The loop threads themselves are not started
     * again here.
     */
    public void resume() {
        if (isVisible) {
            presenter.getUserMessage();
            cycle = true;
            isAutoPlay = true;
        }
    }

    @Override
    public void onPause(HallView view) {
        super.onPause(view);
    }

    @Override
    public void onDestroy(HallView view) {
        // Clearing cycle makes both loops leave after their current sleep, and
        // removeCallbacksAndMessages drops any queued tip, banner or share messages. This keeps
        // them from touching the views after destruction.
        cycle = false;
        isAutoPlay = false;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy(view);
    }

    public void setUserPic(String userPic) {
        // The refresh header is set again on every call, using activity as its context.
        refreshLayout.setRefreshHeader(new MaterialHeader(activity));
        // A null or empty URL leaves the current picture in place. Otherwise Glide loads the
        // image, bypassing both its memory and disk caches, and shows it in a circular drawable.
        if (!StringUtil.isNullOrEmpty(userPic)) {
            Glide.with(AppApplication.getInstance()).load(userPic)
                    //转换成bitmap
                    .asBitmap()
                    .centerCrop()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .dontAnimate()
                    .into(new BitmapImageViewTarget(ivHallUserpic) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(AppApplication.getInstance().getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            ivHallUserpic.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        }
    }

    //轮播图
    public void setBanner(final List<HallBannerBean.BannerBean> bannerBeanList) {
        try {
            this.bannerBeanList = bannerBeanList;
            //先设置宽高比,高为宽的一半
            vpHall.setOffscreenPageLimit(bannerBeanList.size());
            // Example: on a 1080 px wide screen the pager is 960 px wide and 480 px high. If the
            // pager has no layout params yet, its height is MATCH_PARENT instead of half the
            // width.
            int vpWidth = (int) (activity.getResources().getDisplayMetrics().widthPixels * 8.0f / 9.0f);
            ViewGroup.LayoutParams ll = vpHall.getLayoutParams();
            if (ll == null) {
                ll = new ViewGroup.LayoutParams(vpWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                ll.width = vpWidth;
                ll.height = vpWidth / 2;
            }
            vpHall.setLayoutParams(ll);
            vpHall.setPageMargin(activity.getResources().getDimensionPixelSize(R.dimen.dp_10));
            addImageView(bannerBeanList);
        } catch (Exception e) {
            throw e;
        }

    }

    /**
     * mItems gets one ImageView per banner, but the adapter is built from the image URL list.
     * Elsewhere mItems is only checked for null in onPageSelected, where it enables the dot
     * updates.
     */
    private void addImageView(List<HallBannerBean.BannerBean> bannerList) {
        mItems = new ArrayList<>();
        List<String> imgUrlList = new ArrayList<>();
        for (int i = 0; i < bannerList.size(); i++) {
            ImageView iv = new ImageView(activity);
            mItems.add(iv);
            imgUrlList.add(bannerList.get(i).getImgUrl());
        }
        myViewpagerAdapter = new MyViewpagerAdapter(imgUrlList, AppApplication.getInstance());
        myViewpagerAdapter.setOnItemClickListener(this);
        vpHall.setAdapter(myViewpagerAdapter);
        //触摸时暂停自动轮播
        vpHall.setOnTouchListener(this);
        //给ViewPager添加监听器
        vpHall.addOnPageChangeListener(this);
        // Auto-play is enabled once a banner list has an adapter. The handler checks this flag
        // before stepping the pager.
        isAutoPlay = true;
        setBottomIndicator();
    }

    //设置轮播底部小圆点的数量、选中状态图片
    private void setBottomIndicator() {
        // Old dots are removed first, so reloading the banner does not add a second set.
        llHallIndicator.removeAllViews();
        mBottomImages = new ImageView[bannerBeanList.size()];
        for (int i = 0; i < mBottomImages.length; i++) {
            ImageView imageView = new ImageView(activity);
            // The dots are sized in raw pixels (16 by 16, with 6 px side margins), so their size
            // does not scale with screen density.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(16, 16);
            params.setMargins(6, 0, 6, 0);
            imageView.setLayoutParams(params);
            if (i == 0) {
                imageView.setImageResource(R.drawable.red_circle);
            } else {
                imageView.setImageResource(R.drawable.white_circle);
            }
            // 全局变量
            mBottomImages[i] = imageView;
            llHallIndicator.addView(imageView);
        }
        //初始位置
        int i = mBottomImages.length - 1;
        // The pager starts on the last banner. With 4 banners it is set to position 3, which also
        // fires onPageSelected(3) and turns dot 3 red.
        vpHall.setCurrentItem(i);
        currentViewPagerItem = i;
        // The auto-play loop is started only by the first banner load; later loads start no second
        // loop. It posts BANNERREQUEST every 5 s until the view is destroyed (cycle false); the
        // handler steps the pager only while isAutoPlay is true.
        if (bannerRequest == 0) {
            bannerRequest++;
            //自动轮播线程
            bannerThread = new Thread() {
                @Override
                public void run() {
                    while (cycle) {
                        handler.sendEmptyMessage(BANNERREQUEST);
                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

            };
            bannerThread.start();
        }
    }

    //当viewpager滑动过程调用
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Dot index is the position modulo the dot count, so any position maps to a dot: with 4 dots,
     * position 6 lights dot 2. An empty banner list leaves zero dots, and the modulo by zero
     * throws into the empty catch.
     */
    @Override
    public void onPageSelected(int position) {
        //更新当前在viewPager的位置
        currentViewPagerItem = position;
        //当左右滑动的时候改变小圆点的状态，选中图片改变
        if (mItems != null) {
            try {
                int index = position % mBottomImages.length;
                for (int i = 0, length = mBottomImages.length; i < length; i++) {
                    if (i == index) {
                        mBottomImages[i].setImageResource(R.drawable.red_circle);
                    } else {
                        mBottomImages[i].setImageResource(R.drawable.white_circle);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Auto-play pauses while a finger is down and resumes on lift or cancel. Returning false
     * leaves the swipe itself to the ViewPager.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isAutoPlay = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isAutoPlay = true;
                break;
        }
        return false;
    }

    /**
     * Set by setBanner. Banner clicks index into it by the position the adapter reports.
     */
    private List<HallBannerBean.BannerBean> bannerBeanList;

    //轮播图点击事件
    @Override
    public void setOnItemClick(View view, int position) {
        MobclickAgent.onEvent(activity, "ylz_click_banner");
        try {
            if (!StringUtil.isNullOrEmpty(bannerBeanList.get(position).getAdId())) {
                presenter.bannerStatis(bannerBeanList.get(position).getAdId());
            }
            if (bannerBeanList.get(position).getType() == 0) {//H5
                if (!StringUtil.isNullOrEmpty(bannerBeanList.get(position).getUrl()) && !StringUtil.isNullOrEmpty(bannerBeanList.get(position).getAdId())) {
                    presenter.toBannerWeb(bannerBeanList.get(position).getUrl(), bannerBeanList.get(position).getAdId());
                }
            } else if (bannerBeanList.get(position).getType() == 1) {//游戏
                if (!StringUtil.isNullOrEmpty(bannerBeanList.get(position).getGameId())) {
                    presenter.toH5Gamedetail(bannerBeanList.get(position).getGameId());
                }
            }
            // Re-enables the clicked view. This is skipped if an exception was thrown above.
            view.setEnabled(true);
        } catch (Exception e) {
        }
    }

    //红包点击事件
    @Override
    public void setOnItemClick(View view, int type, int position) {
        nowClickPosition = position - 1;
        try {
            if (type == 0) {
                //锁定
                openUnclockDialog(nowClickPosition);
            } else if (type == 1) {//解锁
                //打开红包
                if (mediaPlayer != null) mediaPlayer.release();
                mediaPlayer = MediaPlayer.create(activity, R.raw.coin);
                presenter.openRedbag(position);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Position of the next tip. It is shared with the tip thread, advanced after each post, and
     * wrapped to 0 at the end of the list.
     */
    int tipIndex = 0;

    /**
     * Created as a field with the no-argument Handler constructor, so it runs on the looper of the
     * thread that constructs this view. Every worker thread here reaches the views only by sending
     * it a code.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Marks the hall as visible so that resume() starts working, then requests the
                // banner.
                case HTTPREQUEST:
                    isVisible = true;
                    presenter.getBanner();
                    break;
                case BANNERREQUEST:
                    if (isAutoPlay) {
                        // Pre-increment moves the pager one page forward and records the new
                        // target before onPageSelected reports the position actually reached.
                        vpHall.setCurrentItem(++currentViewPagerItem);
                    }
                    break;
                // Fades the tip in over 500 ms. A helper thread then posts sleepHan 5 s later to
                // fade it out, so each tip shows for about 5 s of its 10 s slot. fillAfter keeps
                // the final alpha once the animation stops.
                case textHan:
                    alphaAnimation = new AlphaAnimation(0f,
                            1f);
                    alphaAnimation.setDuration(500);
                    alphaAnimation.setFillAfter(true);
                    text_hall_tips.startAnimation(alphaAnimation);
                    alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            text_hall_tips.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    // The text is set right after the fade-in starts. Visibility is restored in
                    // onAnimationStart, because the previous fade-out left the view GONE.
                    text_hall_tips.setText(msg.obj.toString());
                    // A short-lived thread per tip waits 5 s and posts sleepHan. Each tip
                    // therefore fades out halfway through its 10 s slot.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message message = new Message();
                            message.what = sleepHan;
                            try {
                                Thread.sleep(5000);
                                handler.sendMessage(message);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    break;
                // Fades the tip out over 500 ms. fillAfter keeps it transparent, and at the end it
                // is set GONE until the next tip arrives.
                case sleepHan:
                    alphaAnimation = new AlphaAnimation(1f,
                            0f);
                    alphaAnimation.setDuration(500);
                    alphaAnimation.setFillAfter(true);
                    text_hall_tips.startAnimation(alphaAnimation);
                    alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            text_hall_tips.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    break;
                // Both presenter requests are made from this one message, queued by initView's
                // second thread.
                case TIPSHTTPREQUEST:
                    presenter.getTips();
                    presenter.getGameVisible();
                    break;
                case SUCCESS:
                    // Example: a share request made with type 2 ends up here and calls
                    // shareByWebchat with scene 1; any other type uses scene 0, the same mapping
                    // setShare uses. mShareManager was set in setShare before the download began.
                    bitmap = (Bitmap) msg.obj;
                    //图片压缩
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The image is encoded as JPEG at quality 100, and the bytes are handed to the
                    // share manager before the picture share starts.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    byte[] fileBytes = baos.toByteArray();
                    mShareManager.setBytes(fileBytes);
                    if (shareType == 2) {
                        WechatShareManager.ShareContentPicture shareContentPicture = (WechatShareManager.ShareContentPicture) mShareManager.getShareContentPicture(0, bitmap);
                        mShareManager.shareByWebchat(shareContentPicture, 1);
                    } else {
                        WechatShareManager.ShareContentPicture shareContentPicture2 = (WechatShareManager.ShareContentPicture) mShareManager.getShareContentPicture(0, bitmap);
                        mShareManager.shareByWebchat(shareContentPicture2, 0);
                    }
                    break;
                // Posted by the OkHttp failure callback in setShare. It shows a short toast with
                // the engine's context.
                case FAIL:
                    Toast.makeText(Engine.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private Thread bannerThread;
    /**
     * Every code handled by handler must stay distinct, including FAIL and SUCCESS declared above.
     */
    private static final int HTTPREQUEST = 0;
    /**
     * Sent by the banner thread every 5 s. The handler ignores it while isAutoPlay is false.
     */
    private static final int BANNERREQUEST = 100;
    private static final int TIPSHTTPREQUEST = 3;
    /**
     * textHan carries the tip text in obj; sleepHan carries nothing and only fades the current tip
     * out.
     */
    private static final int textHan = 1;
    private static final int sleepHan = 2;

    List<ImageView> mItems; // 数据源
    private ImageView[] mBottomImages; // 保存底部小圆点（引导图片）的数组
    ImageView iv_popup_openredenvelope_close;//关闭弹窗红包
    TextView text_popup_openredenvelope_more;//更多赚钱
    public LinearLayout llHallIndicator;//轮播下方点点
    public LinearLayout ll_hall_bottom;//游戏最下方
    public LinearLayout ll_hall_rvtitle;//列表标题栏
    public LinearLayout ll_hall_rvtitles;//列表标题栏(悬浮)
    public TextView text_hall_tips;//轮换提示
    public TextPaint textPaint;

    /**
     * Cleared while a finger is on the banner and by onDestroy. It is set again on lift or cancel,
     * by resume and by addImageView.
     */
    boolean isAutoPlay;//是否自动轮播

    /**
     * A new animation replaces this one for every fade-in and fade-out message.
     */
    AlphaAnimation alphaAnimation;

    /**
     * Rebuilt on every openRedDialog. openSuccess refreshes its item at nowClickPosition, and the
     * dismiss paths stop its pulse animations.
     */
    RedbagAdapter redbagAdapter;
    RecyclerView rv_redenvelope;

    /**
     * Replaced by each openRedDialog call. openSuccess marks an item opened by setting its status
     * to 3.
     */
    List<RedEnvelopeBean> redEnvelopeBeanList = new ArrayList<>();
    /**
     * Created by openSuccess to reload the envelope list after 3 s. It is cancelled when the popup
     * closes.
     */
    CountDownTimer countDownTimer;//倒计时
    Thread mThread;//tips隔段时间更新的线程

    /**
     * Index into redEnvelopeBeanList of the envelope tapped last. It is used by openUnclockDialog,
     * the showPop check in openRedDialog and openSuccess.
     */
    private int nowClickPosition = 0;

    private WechatShareManager mShareManager;
    /**
     * Share scene selector read by the SUCCESS branch: 2 uses scene 1, anything else scene 0. It
     * is written by setShare and by the unlock dialog's share action.
     */
    private int shareType = 0;
    //赚钱上方按钮
    @BindView(R.id.ll_hall_smallgame)
    public LinearLayout llHallSmallgame;
    @BindView(R.id.ll_hall_smallgames)
    public LinearLayout llHallSmallgames;
    @BindView(R.id.text_hall_suggest)
    public TextView textHallSuggest;
    @BindView(R.id.text_hall_suggests)
    public TextView textHallSuggests;
    @BindView(R.id.text_hall_wingame)
    public TextView textHallWingame;
    @BindView(R.id.text_hall_wingames)
    public TextView textHallWingames;

    @BindView(R.id.text_hall_unum)
    public TextView textHallUnum;
    @BindView(R.id.text_hall_uprice)
    public TextView textHallUprice;

    /**
     * A null bean does nothing. The type argument only selects the scene: 2 shares with scene 1,
     * anything else with scene 0. Bean type 2 shares a composed picture asynchronously, type 0
     * shares the content as text, and any other value shares a web page built from title, content
     * and url. Exceptions thrown while setting up the share are absorbed.
     */
    public void setShare(ShareBean shareBean, int type) {
        if (shareBean != null) {
            try {
                shareType = type;
                mShareManager = WechatShareManager.getInstance(activity);
                if (shareBean.getType() == 2) {//生成图片+的分享
                    OkHttpClient okHttpClient = new OkHttpClient();
                    // With an empty image URL, a type 2 share does nothing at all.
                    if (!StringUtil.isNullOrEmpty(shareBean.getImgUrl())) {
                        Request request = new Request.Builder().url(shareBean.getImgUrl()).build();
                        Call call = okHttpClient.newCall(request);
                        // The image is downloaded and combined with a QR code of the bean's URL on
                        // OkHttp's callback thread. The finished bitmap goes to handler as
                        // SUCCESS, so the share call runs on the handler's thread. A network
                        // failure posts FAIL, which shows a toast. With an empty image URL nothing
                        // is shared.
                        call.enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                //进行异常处理
                                handler.sendEmptyMessage(FAIL);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // The whole response body is read into memory and decoded. The QR
                                // code is generated from the bean's url and drawn with the
                                // background onto a ShareView, and the result is sent to the
                                // handler as SUCCESS.
                                byte[] pic = response.body().bytes();
                                //获取背景
                                Bitmap bitmapPic = BitmapFactory.decodeByteArray(pic, 0, pic.length);
                                //生成二维码
                                Bitmap zxing = CreateZxing.generateQRCode(shareBean.getUrl());
                                ShareView shareView = new ShareView(activity);
                                shareView.setZxing(zxing);
                                shareView.setBackPic(bitmapPic);
                                Bitmap image = shareView.createImage();
                                Message message = handler.obtainMessage();
                                message.obj = image;
                                message.what = SUCCESS;
                                handler.sendMessage(message);
                            }
                        });
                    }
                } else if (shareBean.getType() == 0) {
                    if (type == 2) {
                        WechatShareManager.ShareContentText shareContentText = (WechatShareManager.ShareContentText) mShareManager.getShareContentText(shareBean.getContent());
                        mShareManager.shareByWebchat(shareContentText, 1);
                    } else {
                        WechatShareManager.ShareContentText shareContentText = (WechatShareManager.ShareContentText) mShareManager.getShareContentText(shareBean.getContent());
                        mShareManager.shareByWebchat(shareContentText, 0);
                    }
                } else {
                    if (type == 2) {
                        WechatShareManager.ShareContentWebpage shareContentWebpag = (WechatShareManager.ShareContentWebpage) mShareManager.getShareContentWebpag(shareBean.getTitle(), shareBean.getContent(), shareBean.getUrl(), 0);
                        mShareManager.shareByWebchat(shareContentWebpag, 1);
                    } else {
                        WechatShareManager.ShareContentWebpage shareContentWebpag = (WechatShareManager.ShareContentWebpage) mShareManager.getShareContentWebpag(shareBean.getTitle(), shareBean.getContent(), shareBean.getUrl(), 0);
                        mShareManager.shareByWebchat(shareContentWebpag, 0);
                    }
                }
            } catch (Exception e) {
            }

        }
    }

    //打开解锁弹窗
    private void openUnclockDialog(final int nowPosition) {
        try {
            final RedEnvelopeBean redEnvelopeBean = redEnvelopeBeanList.get(nowPosition);
            final int friendStatus = redEnvelopeBean.getFriendStatus();
            final int groupStatus = redEnvelopeBean.getGroupStatus();
            final int friendCircleStatus = redEnvelopeBean.getFriendCircleStatus();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final UnclockDialog unclockDialog = new UnclockDialog(activity, friendStatus, groupStatus, friendCircleStatus);
                    unclockDialog.show();
                    // The dialog can't be closed with back or an outside touch, only through its
                    // close or share actions.
                    unclockDialog.setCancelable(false);
                    unclockDialog.setCanceledOnTouchOutside(false);
                    unclockDialog.setClicklistener(new UnclockDialog.ClickListenerInterface() {
                        @Override
                        public void doClose() {
                            unclockDialog.dismiss();
                        }

                        @Override
                        public void doShare() {
                            unclockDialog.dismiss();
                            showPop = false;
                            // The hall marker is saved under the shareType key before the share
                            // request is made.
                            SPUtil.saveString("shareType", "Hall");
                            if (friendStatus == 0) {
                                MobclickAgent.onEvent(activity, "ylz_click_share_wechat");
                                presenter.toShare(0, redEnvelopeBean.getPosition());
                                shareType = 0;
                            } else if (groupStatus == 0) {
                                MobclickAgent.onEvent(activity, "ylz_click_share_wechatgroup");
                                presenter.toShare(1, redEnvelopeBean.getPosition());
                                shareType = 1;
                            } else if (friendCircleStatus == 0) {
                                MobclickAgent.onEvent(activity, "ylz_click_share_wechatfriends");
                                presenter.toShare(2, redEnvelopeBean.getPosition());
                                shareType = 2;
                            }
                            if (popupWindow != null) {
                                popupWindow.dismiss();
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            throw e;
        }
    }

    //分享回调
    public void shareBack() {
        showPop = true;
        presenter.getRedbagMsg();
    }

    //红包开启成功后
    public void openSuccess() {
        redEnvelopeBeanList.get(nowClickPosition).setStatus(3);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    //增加一个音效
                    mediaPlayer.start();
                    if (redbagAdapter != null) {
                        redbagAdapter.notifyItemChanged(nowClickPosition);
                    }
                    presenter.getUserMessage();
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }

                    // A 3 s countdown with a 1 s tick that does nothing. On finish it reloads the
                    // envelope list, so an envelope opened at time 0 is refreshed at about 3 s
                    // unless closing the popup cancels the timer first.
                    countDownTimer = new CountDownTimer(3 * 1000, 1000) {
                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            presenter.getRedbagMsg();
                        }
                    }.start();
                } catch (Exception e) {

                }
            }
        });
    }

    //hall频道弹窗福利
    @Route("changeType")
    public void welFareBack(Session session) {
        if (session != null) {
            String changeType = session.getString("changeType");
            if (!StringUtil.isNullOrEmpty(changeType)) {
                switch (changeType) {
                    case "3":
                        if (chooseType != 1) {
                            chooseType = 1;
                            clear();
                            llHallSmallgame.setVisibility(View.GONE);
                            llHallSmallgames.setVisibility(View.GONE);
                            ll_hall_bottom.setVisibility(View.GONE);
                            textHallPlaynow.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                            textHallPlaynows.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                            textPaint = textHallPlaynow.getPaint();
                            textPaint.setFakeBoldText(true);
                            textHallPlaynow.setTextColor(chooseColor);
                            viewHallPlaynow.setVisibility(View.VISIBLE);
                            rv_hall_gametype.setVisibility(View.GONE);
                            textPaint = textHallPlaynows.getPaint();
                            textPaint.setFakeBoldText(true);
                            textHallPlaynows.setTextColor(chooseColor);
                            viewHallPlaynows.setVisibility(View.VISIBLE);
                            rv_hall_gametypes.setVisibility(View.GONE);
                            textHallPlaynow.setTextSize(16);
                            textHallPlaynows.setTextSize(16);
                            presenter.getNewGame(chooseType, "立即玩赚");
                        }
                        break;
                    case "6":
                        llHallSmallgame.setVisibility(View.VISIBLE);
                        llHallSmallgames.setVisibility(View.VISIBLE);
                        if (textHallWingame.getVisibility() == View.VISIBLE) {
                            if (chooseType != 10) {
                                chooseType = 10;
                                clear();
                                textHallSmallgame.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                textHallSmallgames.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                textHallSuggest.setBackgroundResource(R.drawable.small_game_notchoose4);
                                textHallSuggests.setBackgroundResource(R.drawable.small_game_notchoose4);
                                textHallWingame.setBackgroundResource(R.drawable.small_game_choose4);
                                textHallWingames.setBackgroundResource(R.drawable.small_game_choose4);
                                textHallSuggest.setTextColor(ContextCompat.getColor(Engine.getContext(), R.color.B6));
                                textHallSuggests.setTextColor(ContextCompat.getColor(Engine.getContext(), R.color.B6));
                                textHallWingame.setTextColor(ContextCompat.getColor(Engine.getContext(), R.color.red45));
                                textHallWingames.setTextColor(ContextCompat.getColor(Engine.getContext(), R.color.red45));
                                ll_hall_bottom.setVisibility(View.GONE);
                                textPaint = textHallSmallgame.getPaint();
                                textPaint.setFakeBoldText(true);
                                textHallSmallgame.setTextColor(chooseColor);
                                viewHallSmallgame.setVisibility(View.VISIBLE);
                                rv_hall_gametype.setVisibility(View.GONE);
                                textPaint = textHallSmallgames.getPaint();
                                textPaint.setFakeBoldText(true);
                                textHallSmallgames.setTextColor(chooseColor);
                                viewHallSmallgames.setVisibility(View.VISIBLE);
                                rv_hall_gametypes.setVisibility(View.GONE);
                                textHallSmallgame.setTextSize(16);
                                textHallSmallgames.setTextSize(16);
                                presenter.getNewGame(chooseType, "游戏赢大奖");
                            }
                        }
                        break;
                }
            }
        }
    }
}
