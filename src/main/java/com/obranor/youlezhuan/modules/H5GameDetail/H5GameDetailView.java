/*
 * Shows one game's detail screen, fills it from the GameMsgBean the presenter returns, launches
 * the game, and tracks task rewards and play time. The session's "comeType" picks the layout:
 * "small" swaps in the small-game layout and launches through CmGameSdk, while other values go
 * through the presenter's web launch. Tasks from the bean are grouped by type. A single type shows
 * a vertical list, and several types show tab headers over a ViewPager whose pages the presenter
 * fills through didH5FragmentChanged. The callbacks setGameMsg, gameProcessSuccess, rewardSuccess,
 * rewardFail and changeEarnUnums post their view changes through runOnUiThread and share gameId,
 * gameUrl, gameTaskInfo, taskType, titleList, clickTaskTypeName and earnUnum. The presenter must
 * be bound before onCreate, because initView reads its session.
 */
package com.obranor.youlezhuan.modules.H5GameDetail;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.ui.widgets.ActivityView;
import com.obranor.engine.modules.ui.widgets.ViewFragment;
import com.obranor.engine.utils.StringUtil;
import com.obranor.utils.MyViewPagers;
import com.obranor.utils.ProgressDialog;
import com.obranor.youlezhuan.AppApplication;
import com.obranor.youlezhuan.R;
import com.obranor.youlezhuan.dialogs.RewardSuccessDialog;
import com.obranor.youlezhuan.modules.H5GameDetail.bean.GameMsgBean;
import com.obranor.youlezhuan.modules.H5GameDetail.bean.H5GameProcessBean;
import com.obranor.youlezhuan.modules.H5GameDetail.bean.TaskTypeBean;
import com.obranor.youlezhuan.modules.H5GameDetail.presenters.IH5GameDetailPresenter;
import com.obranor.youlezhuan.quickadapter.QuickAdapter;
import com.obranor.youlezhuan.quickadapter.RViewHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.IGamePlayTimeCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Activity-backed view that is also the click listener for every tappable control. onClick
 * dispatches each tap by view id.
 */
public class H5GameDetailView extends ActivityView<H5GameDetailView, FragmentActivity> implements View.OnClickListener {

    /**
     * Set by bindH5Presenter. Every request and navigation goes through it, and initView
     * dereferences it at once, so binding must come before onCreate.
     */
    private IH5GameDetailPresenter presenter;
    private ImageView iv_h5gamedetail_back;
    private LinearLayout ll_h5_gamedetail_lookmore;
    private LinearLayout ll_h5gamedetail_gamedetail;
    private RelativeLayout ll_h5gamedetail_packup;
    private TextView text_h5gamedetail_gamename;
    private TextView text_h5gamedetail_gametype;
    private TextView text_h5gamedetail_gamesubtitle;
    private TextView text_h5gamedetail_earnunum;
    private TextView text_h5gamedetail_totalunum;
    private TextView text_h5gamedetail_online;
    private ImageView iv_h5gamedetail_toppic;
    private ImageView iv_h5gamedetail_gamepic;
    private RecyclerView rv_h5gamedetail_pic;
    private TextView text_h5gamedetail_gamenames;
    private TextView text_h5gamedetail_gamedesc;
    private RelativeLayout rl_h5gamedetail_playtype;
    private TextView text_h5gamedetail_shows;
    private TextView text_h5gamedetail_taskname;
    private RecyclerView rv_h5gamedetail_simplegame;
    private Button btn_h5gamedetail_begin;
    /**
     * Screenshot adapter. It is built only in the "playnow" branch of setGameMsg and attached to
     * rv_h5gamedetail_pic on the UI thread when the bean has screenshots.
     */
    QuickAdapter<String> imageQuickAdapter;
    private RelativeLayout layout_h5game;
    private RelativeLayout layout_smallgame;
    private ImageView iv_smallgame_back;
    private TextView text_smallgame_gamename;
    private TextView text_smallgame_online;
    private TextView text_smallgame_gametype;
    private TextView text_smallgame_gamedesc;
    private ImageView iv_smallgame_gamepic;
    private TextView text_smallgame_todaytime;
    private TextView text_smallgame_totaltime;
    private TextView text_h5gamedetail_zhxx;
    private TextView text_h5gamedetail_refresh;
    private RelativeLayout rl_h5gamedetail_title;
    private NestedScrollView nsv_h5gamedetail;
    private RelativeLayout rl_smallgame_title;
    private ImageView iv_title_back;
    private TextView text_h5gamedetail_one;
    private TextView text_h5gamedetail_two;
    /**
     * List adapter used only when all tasks share one type. gameProcessSuccess and rewardSuccess
     * notify it after changing task status in gameTaskInfo, which it shares as its data list.
     */
    QuickAdapter<GameMsgBean.TaskInfoBean> taskInfoBeanQuickAdapter;
    private LinearLayout ll_h5gamedetail_tasktype;
    private RelativeLayout rl_item_h5gamedetail_tasktype1;
    private TextView text_item_h5gamedetail_tasktype1;
    private View view_item_h5gamedetail_tasktype1;
    private RelativeLayout rl_item_h5gamedetail_tasktype2;
    private TextView text_item_h5gamedetail_tasktype2;
    private View view_item_h5gamedetail_tasktype2;
    private RelativeLayout rl_item_h5gamedetail_tasktype3;
    private TextView text_item_h5gamedetail_tasktype3;
    private View view_item_h5gamedetail_tasktype3;
    private RelativeLayout rl_item_h5gamedetail_tasktype4;
    private TextView text_item_h5gamedetail_tasktype4;
    private View view_item_h5gamedetail_tasktype4;
    /**
     * Tab names in ViewPager order, one per distinct task type. setMyPage and onPageSelected turn
     * names into positions and back, so its order must match the pager pages.
     */
    List<String> titleList = new ArrayList<>();
    /**
     * Task list from the latest GameMsgBean. Status changes are written onto these objects, so the
     * single-type adapter, which holds the same list, shows them after a notify.
     */
    List<GameMsgBean.TaskInfoBean> gameTaskInfo;
    /**
     * Replaced by a new dialog on each progress request. gameProcessSuccess cancels whichever
     * instance is current when it is showing.
     */
    public ProgressDialog progressDialog;
    /**
     * One bean per distinct task type, in first-seen order. The first one has chooseType 1, which
     * marks it as selected by default.
     */
    List<TaskTypeBean> taskTypeBeanList = new ArrayList<>();

    /**
     * Read from the session at init, then replaced by the bean's id when that id is non-empty.
     * Most presenter calls are skipped while it is null or empty.
     */
    private String gameId;
    /**
     * Web address for launching the game. It is only set from a non-empty bean url, so it stays
     * null until then.
     */
    private String gameUrl;
    /**
     * Distinct task type codes in first-seen order. Its size decides between the single-list and
     * the tabbed layout in setGameMsg, and again in gameProcessSuccess.
     */
    List<Integer> taskType;
    private FragmentActivity activity;
    /**
     * Always four pages, one for each possible task type, whatever the number of types present.
     */
    private ViewFragment[] fragments;
    private MyViewPagers vp_h5gamedetail;
    private Session session;
    /**
     * Running coin total shown in text_h5gamedetail_earnunum. setGameMsg sets it from the bean,
     * and rewardSuccess and changeEarnUnums add clickEarnUnum to it.
     */
    private long earnUnum = 0 ;
    MediaPlayer mediaPlayer;
    RewardSuccessDialog rewardSuccessDialog;
    /**
     * True once initView has run. onResume re-enables buttons only after the views have been
     * looked up.
     */
    private boolean viewVisible = false;
    /**
     * Layout mode from the session. "small" selects the small-game layout and "playnow" selects
     * the full detail layout with the scroll fade. Every other value, or empty, keeps the layout
     * as inflated.
     */
    private String comeType = "";
    /**
     * False until the first onStop. After that, every onResume asks for fresh progress, for
     * example after returning from the game.
     */
    private boolean canRefresh = false;
    /**
     * Copied from the bean. It decides whether the start button reports play time for small games
     * and is passed to the web launch.
     */
    private boolean timeStatistical = false;
    /**
     * Task row whose reward claim is pending. It is disabled on click and enabled again by
     * rewardFail or onResume.
     */
    private View clickView;
    /**
     * Name of the selected tab. It stays empty until the tabbed headers are built, so header taps
     * before then, or in the single-type layout, are ignored.
     */
    private String clickTaskTypeName = "";
    /**
     * Defaults to 1 and is replaced by the bean's value. In "playnow" mode it becomes -1 when the
     * bean says the game was played. It is passed unchanged to the presenter calls.
     */
    private int selfPopulate = 1;
    /**
     * Coins to add on the next credit. It is set from the clicked task in a reward claim, or from
     * the session in changeEarnUnums.
     */
    private long clickEarnUnum = 0 ;
    /**
     * Task object of the pending claim. rewardSuccess finds it in gameTaskInfo by identity, not by
     * id.
     */
    private GameMsgBean.TaskInfoBean clickGameTask;

    /**
     * Inflates the layout, runs the base setup, then looks up views and starts the detail request.
     */
    @SuppressLint("NewApi")
    @Override
    public void onCreate(H5GameDetailView h5GameDetailView, Session session) {
        // The content view must be set before initView's findViewById calls, or every lookup would
        // return null.
        super.setFullContentView(R.layout.layout_h5_gamedetail);
        super.onCreate(h5GameDetailView, session);
        initView();
    }

    public void bindH5Presenter(IH5GameDetailPresenter ph5) {
        this.presenter = ph5;
    }


    @SuppressLint("NewApi")
    private void initView() {
        viewVisible = true;
        // The presenter supplies the session that carries "gameId" and "comeType". This is why
        // bindH5Presenter has to run first.
        session = this.presenter.getSession();
        activity = this.getContext();
        vp_h5gamedetail = activity.findViewById(R.id.vp_h5gamedetail);
        iv_h5gamedetail_back = activity.findViewById(R.id.iv_h5gamedetail_back);
        ll_h5_gamedetail_lookmore = activity.findViewById(R.id.ll_h5_gamedetail_lookmore);
        ll_h5gamedetail_gamedetail = activity.findViewById(R.id.ll_h5gamedetail_gamedetail);
        ll_h5gamedetail_packup = activity.findViewById(R.id.ll_h5gamedetail_packup);
        text_h5gamedetail_gamename = activity.findViewById(R.id.text_h5gamedetail_gamename);
        text_h5gamedetail_online = activity.findViewById(R.id.text_h5gamedetail_online);
        text_h5gamedetail_gametype = activity.findViewById(R.id.text_h5gamedetail_gametype);
        text_h5gamedetail_gamesubtitle = activity.findViewById(R.id.text_h5gamedetail_gamesubtitle);
        text_h5gamedetail_earnunum = activity.findViewById(R.id.text_h5gamedetail_earnunum);
        text_h5gamedetail_totalunum = activity.findViewById(R.id.text_h5gamedetail_totalunum);
        iv_h5gamedetail_toppic = activity.findViewById(R.id.iv_h5gamedetail_toppic);
        iv_h5gamedetail_gamepic = activity.findViewById(R.id.iv_h5gamedetail_gamepic);
        rv_h5gamedetail_pic = activity.findViewById(R.id.rv_h5gamedetail_pic);
        text_h5gamedetail_gamenames = activity.findViewById(R.id.text_h5gamedetail_gamenames);
        text_h5gamedetail_gamedesc = activity.findViewById(R.id.text_h5gamedetail_gamedesc);
        rl_h5gamedetail_playtype = activity.findViewById(R.id.rl_h5gamedetail_playtype);
        text_h5gamedetail_shows = activity.findViewById(R.id.text_h5gamedetail_shows);
        text_h5gamedetail_taskname = activity.findViewById(R.id.text_h5gamedetail_taskname);
        rv_h5gamedetail_simplegame = activity.findViewById(R.id.rv_h5gamedetail_simplegame);
        btn_h5gamedetail_begin = activity.findViewById(R.id.btn_h5gamedetail_begin);
        layout_h5game = activity.findViewById(R.id.layout_h5game);
        layout_smallgame = activity.findViewById(R.id.layout_smallgame);
        iv_smallgame_back = activity.findViewById(R.id.iv_smallgame_back);
        text_smallgame_gamename = activity.findViewById(R.id.text_smallgame_gamename);
        text_smallgame_online = activity.findViewById(R.id.text_smallgame_online);
        text_smallgame_gametype = activity.findViewById(R.id.text_smallgame_gametype);
        text_smallgame_gamedesc = activity.findViewById(R.id.text_smallgame_gamedesc);
        iv_smallgame_gamepic = activity.findViewById(R.id.iv_smallgame_gamepic);
        text_smallgame_todaytime = activity.findViewById(R.id.text_smallgame_todaytime);
        text_smallgame_totaltime = activity.findViewById(R.id.text_smallgame_totaltime);
        text_h5gamedetail_zhxx = activity.findViewById(R.id.text_h5gamedetail_zhxx);
        text_h5gamedetail_refresh = activity.findViewById(R.id.text_h5gamedetail_refresh);
        text_h5gamedetail_one = activity.findViewById(R.id.text_h5gamedetail_one);
        text_h5gamedetail_two = activity.findViewById(R.id.text_h5gamedetail_two);
        ll_h5gamedetail_tasktype = activity.findViewById(R.id.ll_h5gamedetail_tasktype);
        rl_item_h5gamedetail_tasktype1 = activity.findViewById(R.id.rl_item_h5gamedetail_tasktype1);
        text_item_h5gamedetail_tasktype1 = activity.findViewById(R.id.text_item_h5gamedetail_tasktype1);
        view_item_h5gamedetail_tasktype1 = activity.findViewById(R.id.view_item_h5gamedetail_tasktype1);
        rl_item_h5gamedetail_tasktype2 = activity.findViewById(R.id.rl_item_h5gamedetail_tasktype2);
        text_item_h5gamedetail_tasktype2 = activity.findViewById(R.id.text_item_h5gamedetail_tasktype2);
        view_item_h5gamedetail_tasktype2 = activity.findViewById(R.id.view_item_h5gamedetail_tasktype2);
        rl_item_h5gamedetail_tasktype3 = activity.findViewById(R.id.rl_item_h5gamedetail_tasktype3);
        text_item_h5gamedetail_tasktype3 = activity.findViewById(R.id.text_item_h5gamedetail_tasktype3);
        view_item_h5gamedetail_tasktype3 = activity.findViewById(R.id.view_item_h5gamedetail_tasktype3);
        rl_item_h5gamedetail_tasktype4 = activity.findViewById(R.id.rl_item_h5gamedetail_tasktype4);
        text_item_h5gamedetail_tasktype4 = activity.findViewById(R.id.text_item_h5gamedetail_tasktype4);
        view_item_h5gamedetail_tasktype4 = activity.findViewById(R.id.view_item_h5gamedetail_tasktype4);
        rl_h5gamedetail_title = activity.findViewById(R.id.rl_h5gamedetail_title);
        nsv_h5gamedetail = activity.findViewById(R.id.nsv_h5gamedetail);
        rl_smallgame_title = activity.findViewById(R.id.rl_smallgame_title);
        iv_title_back = activity.findViewById(R.id.iv_title_back);


        // The full description starts collapsed. The look-more and pack-up taps switch it.
        ll_h5gamedetail_gamedetail.setVisibility(View.GONE);

        // With no session, gameId stays null and comeType stays empty. No detail request is made,
        // and the layout keeps its inflated visibility.
        if(session != null){

            gameId = session.getString("gameId");
            comeType = session.getString("comeType");

            if(!StringUtil.isNullOrEmpty(comeType)){

                // "small" hides the detail layout and shows the small-game layout with its title.
                // Any other non-empty value only hides the small-game title.
                if(comeType.equals("small")){
                    layout_h5game.setVisibility(View.GONE);
                    layout_smallgame.setVisibility(View.VISIBLE);
                    rl_smallgame_title.setVisibility(View.VISIBLE);
                }else {
                    rl_smallgame_title.setVisibility(View.GONE);
                }
            }
        }

        // The presenter replies through setGameMsg, which fills the screen and builds the task
        // section.
        if(!StringUtil.isNullOrEmpty(gameId)){
            presenter.gameMsg(gameId);
        }

        // Coin sound that rewardSuccess plays. onDestroy releases it.
        mediaPlayer = MediaPlayer.create(activity, R.raw.coin);

        initClickListener();

    }

    /**
     * Asks the presenter to fill the page at this position, handing it the current shared state:
     * titles, tasks, url, id, mode and selfPopulate. Nothing happens while gameId is empty.
     */
    private void clickTab(int position) {

        if(!StringUtil.isNullOrEmpty(gameId)){
            presenter.didH5FragmentChanged(position, vp_h5gamedetail, titleList,gameTaskInfo,gameUrl,gameId,comeType,selfPopulate);
        }
    }

    /**
     * Registers this view for every tappable control. The title fade is added only in "playnow"
     * mode.
     */
    private void initClickListener() {
        iv_h5gamedetail_back.setOnClickListener(this);
        ll_h5_gamedetail_lookmore.setOnClickListener(this);
        ll_h5gamedetail_packup.setOnClickListener(this);
        btn_h5gamedetail_begin.setOnClickListener(this);
        iv_smallgame_back.setOnClickListener(this);
        text_h5gamedetail_refresh.setOnClickListener(this);
        rl_item_h5gamedetail_tasktype1.setOnClickListener(this);
        rl_item_h5gamedetail_tasktype2.setOnClickListener(this);
        rl_item_h5gamedetail_tasktype3.setOnClickListener(this);
        rl_item_h5gamedetail_tasktype4.setOnClickListener(this);
        iv_title_back.setOnClickListener(this);

        // The title bar fades in with scrolling only in "playnow" mode, and only on API 23 or
        // higher, where View.setOnScrollChangeListener exists. Below that, the title keeps the
        // alpha from the layout.
        if(!StringUtil.isNullOrEmpty(comeType) && comeType.equals("playnow")){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                nsv_h5gamedetail.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View view, int i, int i1, int i2,
                                               int i3) {

                        // Alpha rises by 0.1 for each 10 px of scroll and is fully opaque from 90
                        // px. For example, scrollY 35 fails the <10, <20 and <30 tests and gets
                        // 0.4 from the <40 branch, while scrollY 0 makes the title fully
                        // transparent.
                        if(nsv_h5gamedetail.getScrollY() == 0){
                            rl_h5gamedetail_title.setAlpha(0f);
                        }else if (nsv_h5gamedetail.getScrollY() >0 &&nsv_h5gamedetail.getScrollY() <10){
                            rl_h5gamedetail_title.setAlpha(0.1f);
                        } else if(nsv_h5gamedetail.getScrollY() <20){
                            rl_h5gamedetail_title.setAlpha(0.2f);
                        } else if(nsv_h5gamedetail.getScrollY() <30){
                            rl_h5gamedetail_title.setAlpha(0.3f);
                        }else if(nsv_h5gamedetail.getScrollY() <40){
                            rl_h5gamedetail_title.setAlpha(0.4f);
                        }else if(nsv_h5gamedetail.getScrollY() <50){
                            rl_h5gamedetail_title.setAlpha(0.5f);
                        }else if(nsv_h5gamedetail.getScrollY() <60){
                            rl_h5gamedetail_title.setAlpha(0.6f);
                        }else if(nsv_h5gamedetail.getScrollY() <70){
                            rl_h5gamedetail_title.setAlpha(0.7f);
                        }else if(nsv_h5gamedetail.getScrollY() <80){
                            rl_h5gamedetail_title.setAlpha(0.8f);
                        }else if(nsv_h5gamedetail.getScrollY() <90){
                            rl_h5gamedetail_title.setAlpha(0.9f);
                        }else {
                            rl_h5gamedetail_title.setAlpha(1f);
                        }
                    }
                });
            }

        }

    }

    /**
     * Routes every click by view id. Task rows inside the list have their own listeners in
     * setGameMsg.
     */
    @SuppressLint("NewApi")
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_h5gamedetail_back:
            case R.id.iv_smallgame_back:
                presenter.back();
                break;
            case R.id.ll_h5_gamedetail_lookmore:

                // Any animation attached to the detail panel is dropped first, so the visibility
                // switch shows at once.
                ll_h5gamedetail_gamedetail.setAnimation(null);
                ll_h5gamedetail_gamedetail.clearAnimation();
                ll_h5_gamedetail_lookmore.setVisibility(View.GONE);
                ll_h5gamedetail_gamedetail.setVisibility(View.VISIBLE);


                break;
            case R.id.ll_h5gamedetail_packup:
                ll_h5gamedetail_gamedetail.setAnimation(null);
                ll_h5gamedetail_gamedetail.clearAnimation();
                ll_h5_gamedetail_lookmore.setVisibility(View.VISIBLE);
                ll_h5gamedetail_gamedetail.setVisibility(View.GONE);
                break;
            // Launches the game in the way the mode selects, then records the visit through
            // addGame.
            case R.id.btn_h5gamedetail_begin:
                // Disabled so a second tap cannot launch the game twice. onResume enables it
                // again, or the refusal below when no game opens.
                btn_h5gamedetail_begin.setEnabled(false);
                // Only "small" uses CmGameSdk. Other non-empty modes, and an empty mode, both use
                // the presenter's web launch.
                if(!StringUtil.isNullOrEmpty(comeType)){

                    if(comeType.equals("small")){
                        // Small games are launched through CmGameSdk only when the SDK reports the
                        // game. Otherwise a toast is shown and the button is enabled again.
                        if(CmGameSdk.INSTANCE.hasGame(gameId)){
                            CmGameSdk.INSTANCE.startH5Game(gameId);

                            // Play time is reported only when the bean enables time statistics. A
                            // first report of 0 is sent at launch, and each SDK callback then
                            // forwards its playTime through startSmallTime.
                            if(timeStatistical){
                                startSmallTime(0);
                                CmGameSdk.INSTANCE.setGamePlayTimeCallback(new IGamePlayTimeCallback() {
                                    @Override
                                    public void gamePlayTimeCallback(String gameKey, int playTime) {
                                        startSmallTime(playTime);
                                    }
                                });
                            }
                        }else {
                            getContext().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getContext(),"游戏正在维护中",Toast.LENGTH_SHORT).show();
                                    btn_h5gamedetail_begin.setEnabled(true);
                                }
                            });
                        }
                    }else {
                        // The web launch gets the bean's timeStatistical flag and selfPopulate, so
                        // setGameMsg must have run for these to hold the server's values.
                        presenter.toH5GameWeb(gameUrl,gameId,timeStatistical,comeType,selfPopulate);
                    }

                }else {
                    presenter.toH5GameWeb(gameUrl,gameId,timeStatistical,comeType,selfPopulate);
                }


                // addGame runs after every launch attempt with a non-empty gameId, including the
                // case where the SDK has no game and the toast is shown.
                if(!StringUtil.isNullOrEmpty(gameId)){
                    presenter.addGame(gameId);
                }



                break;
            case R.id.text_h5gamedetail_refresh:
                // A new progress dialog is shown for each refresh, and gameProcessSuccess cancels
                // it when the reply arrives.
                if(!StringUtil.isNullOrEmpty(gameId)){
                    // A new progress dialog is shown for each refresh, and gameProcessSuccess
                    // cancels it when the reply arrives.
                    progressDialog = new ProgressDialog(getContext());
                    progressDialog.show();
                    presenter.getGameProcess(gameId);
                }

                break;
            case R.id.iv_title_back:
                // Any exception thrown by back() is discarded, so the title back arrow never ends
                // the screen with an error.
                try {
                    presenter.back();
                }catch (Exception e){

                }
                break;
            case R.id.rl_item_h5gamedetail_tasktype1:

                // A header tap does something only when a tab is already selected and it is not
                // this one. It resets all header styles, records the new name, and moves the
                // pager. The pager's onPageSelected then styles the chosen header.
                if(!StringUtil.isNullOrEmpty(clickTaskTypeName) && !clickTaskTypeName.equals("日常任务")){
                    clear();
                    clickTaskTypeName = "日常任务";
                    setMyPage();

                }
                break;
            case R.id.rl_item_h5gamedetail_tasktype2:
                // Same rule for the second header: ignored when no tab is selected yet or it is
                // already selected.
                if(!StringUtil.isNullOrEmpty(clickTaskTypeName) && !clickTaskTypeName.equals("挑战任务")){
                    clear();
                    clickTaskTypeName = "挑战任务";
                   setMyPage();

                }
                break;
            case R.id.rl_item_h5gamedetail_tasktype3:
                // Same rule for the third header.
                if(!StringUtil.isNullOrEmpty(clickTaskTypeName) && !clickTaskTypeName.equals("充值任务")){
                    clear();
                    clickTaskTypeName = "充值任务";
                    setMyPage();

                }
                break;
            case R.id.rl_item_h5gamedetail_tasktype4:
                // Same rule for the fourth header.
                if(!StringUtil.isNullOrEmpty(clickTaskTypeName) && !clickTaskTypeName.equals("限时任务")){
                    clear();
                    clickTaskTypeName = "限时任务";
                    setMyPage();

                }
                break;
        }

    }

    /**
     * Resets all four tab headers to the unselected colour, underline and normal weight. Every
     * caller then styles the one selected header, so at most one looks selected.
     */
    private void clear() {
        text_item_h5gamedetail_tasktype1.setTextColor(ContextCompat.getColor(getContext(), R.color.B6));
        text_item_h5gamedetail_tasktype2.setTextColor(ContextCompat.getColor(getContext(), R.color.B6));
        text_item_h5gamedetail_tasktype3.setTextColor(ContextCompat.getColor(getContext(), R.color.B6));
        text_item_h5gamedetail_tasktype4.setTextColor(ContextCompat.getColor(getContext(), R.color.B6));
        view_item_h5gamedetail_tasktype1.setBackgroundResource(R.drawable.white_background6);
        view_item_h5gamedetail_tasktype2.setBackgroundResource(R.drawable.white_background6);
        view_item_h5gamedetail_tasktype3.setBackgroundResource(R.drawable.white_background6);
        view_item_h5gamedetail_tasktype4.setBackgroundResource(R.drawable.white_background6);

        text_item_h5gamedetail_tasktype1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        text_item_h5gamedetail_tasktype2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        text_item_h5gamedetail_tasktype3.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        text_item_h5gamedetail_tasktype4.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    /**
     * Moves the pager, without animation, to the index whose title equals clickTaskTypeName. For
     * example, with titleList holding "挑战任务" then "限时任务" and the name "限时任务", it selects index 1.
     * A name not in the list leaves the pager where it is.
     */
    private void setMyPage() {
        if(!StringUtil.isNullOrEmpty(clickTaskTypeName) && titleList != null){

            for (int i = 0; i < titleList.size(); i++) {
                if(titleList.get(i).equals(clickTaskTypeName)){
                    // A page change from here also fires onPageSelected, which asks the presenter
                    // to fill the page and restyles the headers.
                    vp_h5gamedetail.setCurrentItem(i,false);
                }
            }

        }
    }

    /**
     * The back key is handed to the presenter and consumed, so the activity never handles it
     * itself. Other keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            presenter.back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Re-enables the start button and any task row disabled by a launch or claim, since returning
     * to this screen ends that action.
     */
    @Override
    public void onResume(H5GameDetailView h5GameDetailView) {
        if(viewVisible){
            if(clickView != null){
                clickView.setEnabled(true);
            }

            btn_h5gamedetail_begin.setEnabled(true);
        }

        // The first resume after creation skips this, because only onStop sets canRefresh. Later
        // resumes show a dialog and ask for fresh progress, which arrives in gameProcessSuccess.
        if(canRefresh){
            if(!StringUtil.isNullOrEmpty(gameId)){

                progressDialog = new ProgressDialog(getContext());
                progressDialog.show();

                presenter.getGameProcess(gameId);
            }

        }
        super.onResume(h5GameDetailView);
    }

    /**
     * Marks that the screen has left the foreground, so the next onResume refreshes progress.
     */
    @Override
    public void onStop(H5GameDetailView h5GameDetailView) {
        canRefresh = true;
        super.onStop(h5GameDetailView);

    }

    /**
     * Fills the screen from the detail reply. It reads the flags, fills the small or "playnow"
     * layout, then groups tasks by type into either one list or tabs. The task section runs only
     * when comeType is non-empty, and with an unknown mode only the task section runs.
     */
    public void setGameMsg(GameMsgBean gameMsgBean) {

        // The screenshot list is set to scroll horizontally. This is posted to the UI thread like
        // every other view change here.
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                rv_h5gamedetail_pic.setLayoutManager(layoutManager);
            }
        });

        // These two flags are set before any posted work, so later launches and page requests use
        // the bean's values.
        timeStatistical = gameMsgBean.isTimeStatistic();
        selfPopulate = gameMsgBean.getSelfPopulate();

        if(!StringUtil.isNullOrEmpty(comeType)){

            if(comeType.equals("small")){
                getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if(!StringUtil.isNullOrEmpty(gameMsgBean.getGameTitle())){
                            text_smallgame_gamename.setText(gameMsgBean.getGameTitle());
                        }

                        // Counts of 10000 or more are shown in whole units of 万 by integer
                        // division, so 25600 shows 2. Smaller counts get a random offset from
                        // nextInt(60)-30, that is -30 to 29, so 500 shows between 470 and 529.
                        if(gameMsgBean.getOnlinePlayer() >= 10000){
                            text_smallgame_online.setText(gameMsgBean.getOnlinePlayer()/10000+"万人正在玩");
                        }else {
                            Random random = new Random();
                            text_smallgame_online.setText(gameMsgBean.getOnlinePlayer()+ (random.nextInt(60)-30) +"人正在玩");
                        }

                        // gameUrl and gameId are replaced inside the posted runnable, so they
                        // change only when it runs on the UI thread.
                        if(!StringUtil.isNullOrEmpty(gameMsgBean.getUrl())){
                            gameUrl = gameMsgBean.getUrl();
                        }

                        if(!StringUtil.isNullOrEmpty(gameMsgBean.getGameId())){
                            gameId = gameMsgBean.getGameId();
                        }

                        List<String> gameTags = gameMsgBean.getGameTags();

                        // Each tag is followed by a space, and the size is appended after "| "
                        // when present. Tags "a" and "b" with size "12M" give "a b | 12M". With no
                        // tags only the size is shown, or an empty label.
                        StringBuffer stringBuffer =  new StringBuffer();
                        if(gameTags != null && gameTags.size() > 0){

                            for (String tag : gameTags) {
                                stringBuffer.append(tag);
                                stringBuffer.append(" ");
                            }

                            if(!StringUtil.isNullOrEmpty(gameMsgBean.getGameSize())){
                                stringBuffer.append("| ");
                                stringBuffer.append(gameMsgBean.getGameSize());
                            }

                            text_smallgame_gametype.setText(stringBuffer.toString());

                        }else {
                            if(!StringUtil.isNullOrEmpty(gameMsgBean.getGameSize())){
                                stringBuffer.append(gameMsgBean.getGameSize());
                            }
                            text_smallgame_gametype.setText(stringBuffer.toString());
                        }

                        if(!StringUtil.isNullOrEmpty(gameMsgBean.getGameSubTitle())){
                            text_smallgame_gamedesc.setText(gameMsgBean.getGameSubTitle());
                        }
                        // The earned total is both shown and stored here. Later rewards add to
                        // this stored value.
                        text_h5gamedetail_earnunum.setText(gameMsgBean.getEarnedUCoin()+"U币");
                        earnUnum = gameMsgBean.getEarnedUCoin();
                        text_h5gamedetail_totalunum.setText("任务总奖励:"+gameMsgBean.getTotalUCoin()+"U币");

                        // The icon loads as a bitmap through the application context and is shown
                        // with corners rounded to a 20 px radius. The placeholder shows until the
                        // load finishes.
                        if(!StringUtil.isNullOrEmpty(gameMsgBean.getIconUrl())){
                            Glide.with(AppApplication.getInstance())
                                    .load(gameMsgBean.getIconUrl())
                                    .asBitmap()
                                    .centerCrop()
                                    .placeholder(R.mipmap.game_null_pic)
                                    .dontAnimate()
                                    .into(new BitmapImageViewTarget(iv_smallgame_gamepic) {
                                        @Override
                                        protected void setResource(Bitmap resource) {
                                            RoundedBitmapDrawable circularBitmapDrawable =
                                                    RoundedBitmapDrawableFactory.create(AppApplication.getInstance().getResources(), resource);
                                            circularBitmapDrawable.setCornerRadius(20);
                                            iv_smallgame_gamepic.setImageDrawable(circularBitmapDrawable);
                                        }
                                    });
                        }


                    }
                });
            }else if(comeType.equals("playnow")){

                // A game already played forces selfPopulate to -1, overriding the value the bean
                // gave.
                if(gameMsgBean.isHasPlayed()){
                    selfPopulate = -1;
                }

                List<String> gameTags = gameMsgBean.getGameTags();

                // The tag text is built off the UI thread and read in the runnable below. An empty
                // result hides the type label.
                StringBuffer stringBuffer =  new StringBuffer();
                if(gameTags != null && gameTags.size() > 0){

                    for (String tag : gameTags) {
                        stringBuffer.append(tag);
                        stringBuffer.append(" ");
                    }

                }else {
                    stringBuffer.append("");
                }

                earnUnum = gameMsgBean.getEarnedUCoin();

                List<String> gameDescImg = gameMsgBean.getGameDescImg();

               //处理游戏截图
                if(gameDescImg != null && gameDescImg.size() >0){

                    // removeAll with a list holding one null removes every null entry from the
                    // bean's screenshot list in place. The adapter still hides entries that are
                    // empty strings.
                    List<String> nulls = new ArrayList<>();
                    nulls.add(null);
                    gameDescImg.removeAll(nulls);


                    // The adapter is built here but attached only on the UI thread below, and only
                    // when screenshots remain.
                    imageQuickAdapter = new QuickAdapter<String>(getContext(),gameDescImg,R.layout.item_image) {
                        @Override
                        public void convert(RViewHolder holder, String s) {

                            if(!StringUtil.isNullOrEmpty(s)){
                                holder.setImageUrl(R.id.iv_item_image,s,H5GameDetailView.this.getContext(),0);
                                holder.setVisible(R.id.iv_item_image,true);
                            }else {
                                holder.setVisible(R.id.iv_item_image,false);
                            }
                        }
                    };

                }

                getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if(!StringUtil.isNullOrEmpty(stringBuffer.toString())){
                            text_h5gamedetail_gametype.setText(stringBuffer.toString());
                            text_h5gamedetail_gametype.setVisibility(View.VISIBLE);
                        }else {
                            text_h5gamedetail_gametype.setVisibility(View.GONE);
                        }

                        if(!StringUtil.isNullOrEmpty(gameMsgBean.getGameTitle())){
                            text_h5gamedetail_gamename.setText(gameMsgBean.getGameTitle());
                            text_h5gamedetail_gamenames.setText("游戏介绍：【"+gameMsgBean.getGameTitle()+"】");
                        }

                        if(gameMsgBean.getOnlinePlayer() >= 10000){
                            text_h5gamedetail_online.setText(gameMsgBean.getOnlinePlayer()/10000+"万人正在玩");
                        }else {
                            Random random = new Random();
                            text_h5gamedetail_online.setText(gameMsgBean.getOnlinePlayer()+ (random.nextInt(60)-30) +"人正在玩");
                        }

                        if(!StringUtil.isNullOrEmpty(gameMsgBean.getUrl())){
                            gameUrl = gameMsgBean.getUrl();
                        }

                        if(!StringUtil.isNullOrEmpty(gameMsgBean.getGameId())){
                            gameId = gameMsgBean.getGameId();
                        }

                        if(!StringUtil.isNullOrEmpty(gameMsgBean.getGameSubTitle())){
                            text_h5gamedetail_gamesubtitle.setText(gameMsgBean.getGameSubTitle());
                        }


                        text_h5gamedetail_earnunum.setText(gameMsgBean.getEarnedUCoin()+"U币");
                        text_h5gamedetail_totalunum.setText("任务总奖励:"+gameMsgBean.getTotalUCoin()+"U币");

                        // The banner skips both the memory and the disk cache, so each detail load
                        // fetches it again.
                        if(!StringUtil.isNullOrEmpty(gameMsgBean.getTopBanner())){
                            Glide.with(getContext()).load(gameMsgBean.getTopBanner())
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .into(iv_h5gamedetail_toppic);
                        }

                        if(!StringUtil.isNullOrEmpty(gameMsgBean.getIconUrl())){
                            Glide.with(AppApplication.getInstance())
                                    .load(gameMsgBean.getIconUrl())
                                    .asBitmap()
                                    .centerCrop()
                                    .placeholder(R.mipmap.game_null_pic)
                                    .dontAnimate()
                                    .into(new BitmapImageViewTarget(iv_h5gamedetail_gamepic) {
                                        @Override
                                        protected void setResource(Bitmap resource) {
                                            RoundedBitmapDrawable circularBitmapDrawable =
                                                    RoundedBitmapDrawableFactory.create(AppApplication.getInstance().getResources(), resource);
                                            circularBitmapDrawable.setCornerRadius(20);
                                            iv_h5gamedetail_gamepic.setImageDrawable(circularBitmapDrawable);
                                        }
                                    });
                        }

                        if(gameDescImg != null && gameDescImg.size() >0){
                            rv_h5gamedetail_pic.setVisibility(View.VISIBLE);
                            rv_h5gamedetail_pic.setAdapter(imageQuickAdapter);
                        }



                        if(!StringUtil.isNullOrEmpty(gameMsgBean.getGameDesc())){
                            text_h5gamedetail_gamedesc.setText(gameMsgBean.getGameDesc());
                        }

                        // Game type 1 hides the play-type row. Every other type shows it.
                        if(gameMsgBean.getGameType() == 1){
                            rl_h5gamedetail_playtype.setVisibility(View.GONE);
                        }else {
                            rl_h5gamedetail_playtype.setVisibility(View.VISIBLE);

                        }



                    }
                });

            }

            //处理任务
            gameTaskInfo = gameMsgBean.getTaskInfo();
            // Collects distinct type codes in first-seen order. For example, tasks typed 0, 2, 0,
            // 1 give 0, 2, 1, which means three tabs in that order.
            taskType = new ArrayList<>();
            for (GameMsgBean.TaskInfoBean taskInfoBean : gameTaskInfo) {
                if(!taskType.contains(taskInfoBean.getType())){
                    taskType.add(taskInfoBean.getType());
                }
            }

            if(taskType.size()>0){
                // One type means a vertical list of every task. More than one means tab headers
                // over the pager.
                if(taskType.size() == 1){
                    //单任务
                    final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
                    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    // Each row shows title, "+" coins, an optional description, and a button whose
                    // look depends on task status.
                    taskInfoBeanQuickAdapter = new QuickAdapter<GameMsgBean.TaskInfoBean>(getContext(), gameTaskInfo, R.layout.item_h5gamedetail_commontask) {
                        @Override
                        public void convert(RViewHolder holder, final GameMsgBean.TaskInfoBean item) {

                            if(!StringUtil.isNullOrEmpty(item.getTaskTitle())){
                                holder.setText(R.id.text_item_h5gamedetail_commontask_name,item.getTaskTitle());
                            }

                            holder.setText(R.id.text_item_h5gamedetail_commontask_unum,new StringBuffer().append("+")
                                    .append(item.getUcoin()).toString());

                            if(!StringUtil.isNullOrEmpty(item.getTaskDesc())){
                                holder.setText(R.id.text_item_h5gamedetail_commontask_msg,item.getTaskDesc());
                                holder.setVisible(R.id.text_item_h5gamedetail_commontask_msg,true);
                            }else {
                                holder.setVisible(R.id.text_item_h5gamedetail_commontask_msg,false);
                            }

                            // A null status is normalised to -1, so the equals checks below work
                            // and the row shows its "去完成" state.
                            if(item.getTaskStatus() == null){
                                item.setTaskStatus(-1);
                            }

                            // Status 1 shows a disabled claimed button, status 0 an enabled claim
                            // button, and any other value an enabled to-do button. The row icon is
                            // visible only for 0 and 1.
                            if(item.getTaskStatus().equals(1)){
                                //已领取
                                holder.setBackgroundRes(R.id.text_item_h5gamedetail_commontask_get,R.drawable.cd_background17);
                                holder.setText(R.id.text_item_h5gamedetail_commontask_get,"已领取");
                                holder.setTextColor(R.id.text_item_h5gamedetail_commontask_get,ContextCompat.getColor(H5GameDetailView.this.activity,R.color.white));
                                holder.setEnable(R.id.text_item_h5gamedetail_commontask_get,false);
                                holder.setVisible(R.id.iv_item_h5gamedetail_commontask,true);
                            }else if(item.getTaskStatus().equals(0)){
                                holder.setBackgroundRes(R.id.text_item_h5gamedetail_commontask_get,R.drawable.orange_alpha_background17);
                                holder.setText(R.id.text_item_h5gamedetail_commontask_get,"领取");
                                holder.setTextColor(R.id.text_item_h5gamedetail_commontask_get,ContextCompat.getColor(H5GameDetailView.this.activity,R.color.white));
                                holder.setEnable(R.id.text_item_h5gamedetail_commontask_get,true);
                                holder.setVisible(R.id.iv_item_h5gamedetail_commontask,true);
                            }else{
                                holder.setBackgroundRes(R.id.text_item_h5gamedetail_commontask_get,R.drawable.newtask_get_background17);
                                holder.setText(R.id.text_item_h5gamedetail_commontask_get,"去完成");
                                holder.setTextColor(R.id.text_item_h5gamedetail_commontask_get,ContextCompat.getColor(H5GameDetailView.this.activity,R.color.white));
                                holder.setEnable(R.id.text_item_h5gamedetail_commontask_get,true);
                                holder.setVisible(R.id.iv_item_h5gamedetail_commontask,false);
                            }

                            // A task id of -1 hides the whole row, while the task stays in the
                            // list.
                            if(item.getTaskId().equals(-1)){
                                holder.setVisible(R.id.rl_item_h5gamedetail_commontask,false);
                            }else{
                                holder.setVisible(R.id.rl_item_h5gamedetail_commontask,true);
                            }



                            // A row tap with status -1 launches the game, status 0 claims the
                            // reward, and status 1 does nothing.
                            holder.setOnClickListener(R.id.rl_item_h5gamedetail_commontask, new View.OnClickListener() {
                                @Override
                                public void onClick(final View view) {
                                    //点击当前任务

                                    if(item.getTaskStatus().equals(-1)){

                                        // Unlike the start button, a small-game launch from a row
                                        // always reports play time. A web launch uses the task's
                                        // own timeStatistic flag rather than the bean's.
                                        if(!StringUtil.isNullOrEmpty(comeType)){

                                            if(comeType.equals("small")){
                                                if(CmGameSdk.INSTANCE.hasGame(gameId)){
                                                    CmGameSdk.INSTANCE.startH5Game(gameId);
                                                    startSmallTime(0);
                                                    CmGameSdk.INSTANCE.setGamePlayTimeCallback(new IGamePlayTimeCallback() {
                                                        @Override
                                                        public void gamePlayTimeCallback(String gameKey, int playTime) {
                                                            startSmallTime(playTime);
                                                        }
                                                    });
                                                }else {
                                                    H5GameDetailView.this.getContext().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Toast.makeText(H5GameDetailView.this.getContext(),"游戏正在维护中",Toast.LENGTH_SHORT).show();
                                                        }
                                                    });
                                                }
                                            }else {
                                                presenter.toH5GameWeb(gameUrl,gameId,item.isTimeStatistic(),comeType,selfPopulate);
                                            }

                                        }else {
                                            presenter.toH5GameWeb(gameUrl,gameId,item.isTimeStatistic(),comeType,selfPopulate);
                                        }

                                        // The visit is recorded after the launch attempt, as the
                                        // start button does.
                                        if(!StringUtil.isNullOrEmpty(gameId)){
                                            presenter.addGame(gameId);
                                        }

                                    }else if(item.getTaskStatus().equals(0)){
                                        //点击当前任务领取
                                        clickView = view;
                                        // The row stays disabled until rewardFail or onResume. The
                                        // task and its coins are kept for rewardSuccess to mark
                                        // and credit.
                                        clickView.setEnabled(false);
                                        clickGameTask = item;
                                        clickEarnUnum = item.getUcoin();
                                        presenter.getReward(item);
                                    }



                                }
                            });


                        }
                    };


                    // Only the first type is used, and with one type that is the only one. A code
                    // outside 0 to 3 leaves the title empty.
                    String title = "";
                    for (int i = 0; i < taskType.size(); i++) {
                        if(i == 0){
                            if(taskType.get(i) == 0){
                                title= "日常任务";
                            }else if(taskType.get(i) == 1){
                                title= "挑战任务";
                            }else if(taskType.get(i) == 2){
                                title= "充值任务";
                            }else if(taskType.get(i) == 3){
                                title = "限时任务";
                            }
                        }
                    }
                    // Effectively final copy for the runnable to capture.
                    String finalName = title;
                    getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Single-type layout: the headers and pager are hidden, and the title
                            // and plain list are shown.
                            ll_h5gamedetail_tasktype.setVisibility(View.GONE);
                            text_h5gamedetail_taskname.setVisibility(View.VISIBLE);
                            text_h5gamedetail_taskname.setText(finalName);
                            vp_h5gamedetail.setVisibility(View.GONE);
                            rv_h5gamedetail_simplegame.setVisibility(View.VISIBLE);
                            rv_h5gamedetail_simplegame.setLayoutManager(linearLayoutManager);
                            rv_h5gamedetail_simplegame.setAdapter(taskInfoBeanQuickAdapter);
                        }
                    });
                }else {
                    //多任务
                    taskTypeBeanList = new ArrayList<>();
                    // The first distinct type gets chooseType 1, so it is selected by default.
                    // Later types get 0. Codes 0 to 3 map to the four header names.
                    TaskTypeBean taskTypeBean = null;
                    for (int i = 0; i < taskType.size(); i++) {
                        if(i == 0){
                            if(taskType.get(i) == 0){
                                taskTypeBean = new TaskTypeBean("日常任务",1);
                            }else if(taskType.get(i) == 1){
                                taskTypeBean = new TaskTypeBean("挑战任务",1);
                            }else if(taskType.get(i) == 2){
                                taskTypeBean = new TaskTypeBean("充值任务",1);
                            }else if(taskType.get(i) == 3){
                                taskTypeBean = new TaskTypeBean("限时任务",1);
                            }
                            taskTypeBeanList.add(taskTypeBean);
                        }else {
                            if(taskType.get(i) == 0){
                                taskTypeBean = new TaskTypeBean("日常任务",0);
                            }else if(taskType.get(i) == 1){
                                taskTypeBean = new TaskTypeBean("挑战任务",0);
                            }else if(taskType.get(i) == 2){
                                taskTypeBean = new TaskTypeBean("充值任务",0);
                            }else if(taskType.get(i) == 3){
                                taskTypeBean = new TaskTypeBean("限时任务",0);
                            }
                            taskTypeBeanList.add(taskTypeBean);
                        }
                    }

                    // Replaced with an empty list here and filled only when the runnable below
                    // runs, so readers of titleList before then see no titles.
                    titleList = new ArrayList<>();

                    getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Each type shows its header and appends its name, so titleList order
                            // matches taskType order and the pager pages.
                            for (TaskTypeBean typeBean : taskTypeBeanList) {

                                if(typeBean.getName().equals("日常任务")){
                                    rl_item_h5gamedetail_tasktype1.setVisibility(View.VISIBLE);
                                }else if(typeBean.getName().equals("挑战任务")){
                                    rl_item_h5gamedetail_tasktype2.setVisibility(View.VISIBLE);
                                }else if(typeBean.getName().equals("充值任务")){
                                    rl_item_h5gamedetail_tasktype3.setVisibility(View.VISIBLE);
                                }else if(typeBean.getName().equals("限时任务")){
                                    rl_item_h5gamedetail_tasktype4.setVisibility(View.VISIBLE);
                                }

                                // The default type gets the selected style, and its name becomes
                                // clickTaskTypeName. This also enables header taps from then on.
                                if(typeBean.getChooseType() == 1){
                                    //默认选中
                                    if(typeBean.getName().equals("日常任务")){
                                        text_item_h5gamedetail_tasktype1.setTextColor(ContextCompat.getColor(getContext(), R.color.red45));
                                        view_item_h5gamedetail_tasktype1.setBackgroundResource(R.drawable.red45_background2);
                                        clickTaskTypeName = "日常任务";
                                        text_item_h5gamedetail_tasktype1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                    }else if(typeBean.getName().equals("挑战任务")){
                                        text_item_h5gamedetail_tasktype2.setTextColor(ContextCompat.getColor(getContext(), R.color.red45));
                                        view_item_h5gamedetail_tasktype2.setBackgroundResource(R.drawable.red45_background2);
                                        clickTaskTypeName = "挑战任务";
                                        text_item_h5gamedetail_tasktype2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                    }else if(typeBean.getName().equals("充值任务")){
                                        text_item_h5gamedetail_tasktype3.setTextColor(ContextCompat.getColor(getContext(), R.color.red45));
                                        view_item_h5gamedetail_tasktype3.setBackgroundResource(R.drawable.red45_background2);
                                        clickTaskTypeName = "充值任务";
                                        text_item_h5gamedetail_tasktype3.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                    }else if(typeBean.getName().equals("限时任务")){
                                        text_item_h5gamedetail_tasktype4.setTextColor(ContextCompat.getColor(getContext(), R.color.red45));
                                        view_item_h5gamedetail_tasktype4.setBackgroundResource(R.drawable.red45_background2);
                                        clickTaskTypeName = "限时任务";
                                        text_item_h5gamedetail_tasktype4.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                    }
                                }

                                titleList.add(typeBean.getName());
                            }


                            ll_h5gamedetail_tasktype.setVisibility(View.VISIBLE);
                            text_h5gamedetail_taskname.setVisibility(View.GONE);
                            vp_h5gamedetail.setVisibility(View.VISIBLE);
                            rv_h5gamedetail_simplegame.setVisibility(View.GONE);

                            GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, taskTypeBeanList.size());

                            // Up to four pages stay alive offscreen, which covers every task type.
                            vp_h5gamedetail.setOffscreenPageLimit(4);

                            fragments = new ViewFragment[4];
                            for (int i = 0; i < 4; i++) {
                                fragments[i] = new ViewFragment();
                            }
                            //初始化适配器
                            vp_h5gamedetail.initAdapter(getContext().getSupportFragmentManager(), fragments, titleList);

                            // The page listener is registered only after this call, so the first
                            // page is filled directly here.
                            clickTab(0);

                            vp_h5gamedetail.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                                @Override
                                public void onPageSelected(final int position) {
                                    Log.e("sdfsdf", "dsfsdfsdf:" + position+"");
                                    vp_h5gamedetail.resetHeight(position);
                                    clickTab(position);
                                    clear();

                                    // Stays -1 for a title outside the four names, and then no
                                    // header is styled after clear().
                                    int positions = -1;
                                    String name = titleList.get(position);
                                    switch(name){
                                        case "日常任务":
                                            positions = 0;
                                            break;
                                        case "挑战任务":
                                            positions = 1;
                                            break;
                                        case "充值任务":
                                            positions = 2;
                                            break;
                                        case "限时任务":
                                            positions = 3;
                                            break;
                                    }
                                    switch (positions){
                                        case 0:
                                            text_item_h5gamedetail_tasktype1.setTextColor(ContextCompat.getColor(getContext(), R.color.red45));
                                            view_item_h5gamedetail_tasktype1.setBackgroundResource(R.drawable.red45_background2);
                                            clickTaskTypeName = "日常任务";
                                            text_item_h5gamedetail_tasktype1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                            break;
                                        case 1:
                                            text_item_h5gamedetail_tasktype2.setTextColor(ContextCompat.getColor(getContext(), R.color.red45));
                                            view_item_h5gamedetail_tasktype2.setBackgroundResource(R.drawable.red45_background2);
                                            clickTaskTypeName = "挑战任务";
                                            text_item_h5gamedetail_tasktype2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                            break;
                                        case 2:
                                            text_item_h5gamedetail_tasktype3.setTextColor(ContextCompat.getColor(getContext(), R.color.red45));
                                            view_item_h5gamedetail_tasktype3.setBackgroundResource(R.drawable.red45_background2);
                                            clickTaskTypeName = "充值任务";
                                            text_item_h5gamedetail_tasktype3.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                            break;
                                        case 3:
                                            text_item_h5gamedetail_tasktype4.setTextColor(ContextCompat.getColor(getContext(), R.color.red45));
                                            view_item_h5gamedetail_tasktype4.setBackgroundResource(R.drawable.red45_background2);
                                            clickTaskTypeName = "限时任务";
                                            text_item_h5gamedetail_tasktype4.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                            break;
                                    }

                                }

                                @Override
                                public void onPageScrolled(int arg0, float arg1, int arg2) {

                                }

                                @Override
                                public void onPageScrollStateChanged(int arg0) {

                                }
                            });

                        }
                    });


                }

            }else {
                //无任务
                getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With no tasks, only the header row is hidden. The pager and list keep
                        // their layout visibility.
                        ll_h5gamedetail_tasktype.setVisibility(View.GONE);
                    }
                });

            }



        }
    }

    /**
     * Shows play-time progress and merges task statuses from the progress reply. Any exception
     * thrown inside is discarded, leaving the screen as it was.
     */
    public void gameProcessSuccess(H5GameProcessBean h5gameProcessBean) {

        try {
            List<H5GameProcessBean.TaskInfoBean> taskInfoBeans = h5gameProcessBean.getTaskInfo();
            int todayTime = h5gameProcessBean.getTodayTime();
            int sumTime = h5gameProcessBean.getSumTime();

            // Today and total both -1 shows the placeholder text and hides all four time fields.
            if(todayTime == -1 && sumTime == -1){
                getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        text_h5gamedetail_shows.setVisibility(View.VISIBLE);
                        text_h5gamedetail_one.setVisibility(View.INVISIBLE);
                        text_h5gamedetail_two.setVisibility(View.INVISIBLE);
                        text_smallgame_todaytime.setVisibility(View.INVISIBLE);
                        text_smallgame_totaltime.setVisibility(View.INVISIBLE);
                    }
                });
            }else {
                StringBuffer todayTimeBuffer = new StringBuffer();

                // Seconds are split into hours, minutes and seconds, and zero parts are left out.
                // For example, 3725 gives "1小时2分钟5秒". Zero or less leaves the buffer empty.
                if(todayTime > 0){

                    int hour = todayTime/3600;
                    int minute = (todayTime%3600)/60;
                    int second = (todayTime%3600)%60;

                    if(hour > 0){
                        todayTimeBuffer.append(hour);
                        todayTimeBuffer.append("小时");
                    }

                    if(minute > 0){
                        todayTimeBuffer.append(minute);
                        todayTimeBuffer.append("分钟");
                    }

                    if(second>0){
                        todayTimeBuffer.append(second);
                        todayTimeBuffer.append("秒");
                    }

                }

                StringBuffer sumTimeBuffer = new StringBuffer();

                if(sumTime > 0){

                    // The total also counts days, with hours taken as total hours minus 24 per
                    // day. For example, 90061 gives day 1, hour 25-24=1, minute 1 and second 1,
                    // that is "1天1小时1分钟1秒".
                    int day = sumTime/86400;
                    int hour = sumTime/3600 - day *24;
                    int minute = (sumTime%3600)/60;
                    int second = (sumTime%3600)%60;

                    if(day > 0){
                        sumTimeBuffer.append(day);
                        sumTimeBuffer.append("天");
                    }

                    if(hour > 0){
                        sumTimeBuffer.append(hour);
                        sumTimeBuffer.append("小时");
                    }

                    if(minute > 0){
                        sumTimeBuffer.append(minute);
                        sumTimeBuffer.append("分钟");
                    }

                    if(second>0){
                        sumTimeBuffer.append(second);
                        sumTimeBuffer.append("秒");
                    }

                }

                getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Closes the dialog from the refresh or resume that asked for this reply.
                        if(progressDialog != null){
                            if(progressDialog.isShowing()){
                                progressDialog.cancel();
                            }
                        }

                        text_h5gamedetail_zhxx.setText("账号信息");
                        text_h5gamedetail_shows.setVisibility(View.INVISIBLE);
                        text_h5gamedetail_one.setVisibility(View.VISIBLE);
                        text_h5gamedetail_two.setVisibility(View.VISIBLE);
                        text_smallgame_todaytime.setVisibility(View.VISIBLE);
                        text_smallgame_totaltime.setVisibility(View.VISIBLE);

                        // An empty buffer leaves the field's previous text in place.
                        if (todayTimeBuffer != null && todayTimeBuffer.toString().length() > 0) {
                            text_smallgame_todaytime.setText(todayTimeBuffer.toString());
                        }

                        if (sumTimeBuffer != null && sumTimeBuffer.toString().length() > 0) {
                            text_smallgame_totaltime.setText(sumTimeBuffer.toString());
                        }

                    }
                });

            }

            // Status is merged only when the reply lists tasks. The layout choice uses taskType
            // from the last setGameMsg.
            if(taskInfoBeans.size() > 0){

                if(taskType.size() == 1){
                    //单任务

                    for (H5GameProcessBean.TaskInfoBean taskInfoBean : taskInfoBeans) {

                        for (GameMsgBean.TaskInfoBean gameMsgBeanTaskInfoBean : gameTaskInfo) {
                            // Copies the reply's status onto every gameTaskInfo entry with the
                            // same task id. The list adapter redraws from those objects.
                            if(taskInfoBean.getTaskId() == gameMsgBeanTaskInfoBean.getTaskId()){
                                gameMsgBeanTaskInfoBean.setTaskStatus(taskInfoBean.getTaskStatus());
                            }
                        }

                        // A redraw is posted once per reply task, not once per reply.
                        getContext().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                taskInfoBeanQuickAdapter.notifyDataSetChanged();
                            }
                        });
                    }

                }else {
                    //多任务
                    presenter.passBean(h5gameProcessBean,titleList);
                }



            }
        }catch (Exception e){

        }


    }

    /**
     * Marks the claimed task, adds its coins to the total, shows the reward dialog and sound, and
     * records the game visit.
     */
    public void rewardSuccess() {
        if(!StringUtil.isNullOrEmpty(gameId)){
            presenter.addGame(gameId);
        }

        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                for (int i = 0; i < gameTaskInfo.size(); i++) {

                    // The match is by identity with the object saved at click time. If a later
                    // setGameMsg replaced gameTaskInfo, no entry matches and no row changes.
                    if(gameTaskInfo.get(i) == clickGameTask){
                        gameTaskInfo.get(i).setTaskStatus(1);
                        taskInfoBeanQuickAdapter.notifyItemChanged(i);
                    }

                }

                // The new total is shown, then stored. For example, an earnUnum of 120 and a claim
                // of 30 show "150U币" and store 150.
                StringBuffer stringBuffer = new StringBuffer()
                        .append(earnUnum+clickEarnUnum).append("U币");

                text_h5gamedetail_earnunum.setText(stringBuffer.toString());

                earnUnum = earnUnum+clickEarnUnum;

                rewardSuccessDialog = new RewardSuccessDialog(activity,String.valueOf(clickEarnUnum));
                rewardSuccessDialog.show();
                rewardSuccessDialog.setCancelable(true);
                rewardSuccessDialog.setCanceledOnTouchOutside(true);
                // The sound is skipped once onDestroy has released and cleared the player.
                if(mediaPlayer != null){
                    mediaPlayer.start();
                }

                // A background thread waits 2000 ms and then dismisses the dialog. An interrupt
                // dismisses it early.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(2000);
                            rewardSuccessDialog.dismiss();
                        } catch (InterruptedException e) {
                            if (rewardSuccessDialog != null) {
                                rewardSuccessDialog.dismiss();
                            }
                        }
                    }
                }).start();

            }
        });


    }

    /**
     * Shows a retry toast and re-enables the claimed row so the user can try again.
     */
    public void rewardFail() {

        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(),"领取失败，请重新领取",Toast.LENGTH_SHORT).show();
                if(clickView != null){
                    clickView.setEnabled(true);
                }
            }
        });


    }

    /**
     * Credits coins passed back in a session under "earnUnum". The value must be a Long, because
     * it is cast to long. Zero or a negative amount leaves the total unchanged but still
     * overwrites clickEarnUnum.
     */
    public void changeEarnUnums(Session session) {

        if(session != null){
            clickEarnUnum = (long) session.get("earnUnum");

            if(clickEarnUnum > 0 ){
                getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        StringBuffer stringBuffer = new StringBuffer()
                                .append(earnUnum+clickEarnUnum).append("U币");

                        text_h5gamedetail_earnunum.setText(stringBuffer.toString());

                        // The stored total is updated only in the runnable, after the new text is
                        // shown.
                        earnUnum = earnUnum+clickEarnUnum;
                    }
                });
            }

        }

    }

    /**
     * Sends the game id and a duration to the presenter's timer. It is called with 0 at a
     * small-game launch and with each playTime the SDK reports.
     */
    private void startSmallTime(int duration){
        Map<String,Object> map = new HashMap();
        map.put("gameId",gameId);
        map.put("duration",duration);
        presenter.startTime(map);

    }

    /**
     * Requests the detail again. The reply comes back through setGameMsg, which rebuilds the
     * fields and the task section.
     */
    public void refreshView() {
        //刷新界面
        if(!StringUtil.isNullOrEmpty(gameId)){
            presenter.gameMsg(gameId);
        }

    }

    @Override
    public void onDestroy(H5GameDetailView h5GameDetailView) {

        // Releases the coin player and clears the field, so a later rewardSuccess skips the sound.
        // Any exception from release is discarded.
        if(mediaPlayer != null){
            try {
                mediaPlayer.release();
                mediaPlayer = null;
            }catch (Exception e){

            }
        }
        super.onDestroy(h5GameDetailView);
    }

}
