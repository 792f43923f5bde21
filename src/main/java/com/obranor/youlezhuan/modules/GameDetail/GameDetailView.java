/*
 * Activity-backed view for the game detail screen. It inflates the layout, binds widgets, reads
 * gameId from the presenter's Session, and wires clicks to the presenter. The first detail load is
 * posted from a background thread to a Handler, which sets isVisible and calls
 * presenter.gameDetail; after that, each onResume reloads through the same call. bindPresenter
 * must run before onCreate, because initView uses the presenter at once. The start, install,
 * progress and create widgets all map to clickInstalls, and both the back icon and the hardware
 * back key call presenter.back.
 */
package com.obranor.youlezhuan.modules.GameDetail;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.ui.widgets.ActivityView;
import com.obranor.engine.modules.ui.widgets.ViewActivity;
import com.obranor.youlezhuan.R;
import com.obranor.youlezhuan.modules.Common.CommonSecurity;
import com.obranor.youlezhuan.modules.GameDetail.presenters.IGameDetailPresenter;

public class GameDetailView extends ActivityView<GameDetailView, ViewActivity> implements View.OnClickListener {

    @BindView(R.id.progress_gamedetail)
    public ProgressBar progressGamedetail;
    @BindView(R.id.text_gamedetail_totalreward)
    public TextView textGamedetailTotalreward;

    @BindView(R.id.view_game_detail_line)
    public View viewGameDetailLine;
    @BindView(R.id.rv_gamedetail_playtask)
    public RecyclerView rvGamedetailPlaytask;
    @BindView(R.id.rl_game_detail_gamemsg)
    public RelativeLayout rlGameDetailGamemsg;
    @BindView(R.id.text_gamedetail_taskmsgdetail)
    public TextView textGamedetailTaskmsgdetail;
    @BindView(R.id.text_gamedetail_rwsm)
    public TextView textGamedetailRwsm;

    @BindView(R.id.text_gamedetail_install)
    public TextView textGamedetailInstall;
    @BindView(R.id.rl_gamedetail_install)
    public RelativeLayout rlGamedetailInstall;
    ViewActivity activity;
    @BindView(R.id.rl_game_detail_title)
    public RelativeLayout rlGameDetailTitle;
    @BindView(R.id.text_gamecharacters_name)
    public TextView textGamecharactersName;

    @BindView(R.id.iv_gamecharacters_logo)
    public ImageView ivGamecharactersLogo;


    @BindView(R.id.rl_game_detail_gameMsgDetail)
    public RelativeLayout rlGameDetailGameMsgDetail;
    @BindView(R.id.iv_gamedetail_back)
    public ImageView ivGamedetailBack;
    @BindView(R.id.text_gamecharacters_size)
    public TextView textGamecharactersSize;

    @BindView(R.id.text_gamedetail_lookdetail)
    public TextView textGamedetailLookdetail;
    @BindView(R.id.rv_gamedetail_usermsg)
    public RecyclerView rvGamedetailUsermsg;
    @BindView(R.id.text_gamedetail_lookall)
    public TextView textGamedetailLookall;
    @BindView(R.id.rv_gamedetail_gametype)
    public RecyclerView rvGamedetailGametype;
    @BindView(R.id.rl_game_detail_earn)
    public RelativeLayout rlGameDetailEarn;
    @BindView(R.id.text_gamedetail_onlineplayer)
    public TextView textGamedetailOnlineplayer;
    @BindView(R.id.text_gamedetail_earn_unum)
    public TextView textGamedetailEarnUnum;
    @BindView(R.id.btn_gamecharacters_begun)
    public Button btnGamecharactersBegun;
    @BindView(R.id.card_gamedetail)
    public CardView cardGamedetail;
    @BindView(R.id.iv_game_detail_userpic)
    public ImageView ivGameDetailUserpic;
    @BindView(R.id.text_game_detail_username)
    public TextView textGameDetailUsername;
    @BindView(R.id.text1_game_detail)
    public TextView text1GameDetail;
    @BindView(R.id.text2_game_detail)
    public TextView text2GameDetail;
    @BindView(R.id.text3_game_detail)
    public TextView text3GameDetail;
    @BindView(R.id.rl_game_detail_creatuser)
    public RelativeLayout rl_game_detail_creatuser;
    public TextView text_creatrole_unum;
    @BindView(R.id.rl_game_detail_usermsg)
    public RelativeLayout rl_game_detail_usermsg;
    @BindView(R.id.text_welfare_create)
    public TextView textWelfareCreate;


    private IGameDetailPresenter presenter;

    /**
     * This is the only message code the handler reacts to.
     */
    private static final int HTTPREQUEST = 0;

    /**
     * Starts empty and is replaced in initView by the Session's "gameId".
     */
    public String gameId = "";
    public String path;
    private Session session;

    @Override
    public void onCreate(GameDetailView data, Session savedInstanceState) {
        setFullContentView(R.layout.activity_game_detail);
        super.onCreate(data, savedInstanceState);
        initView();
    }

    public void bindPresenter(IGameDetailPresenter presenter) {
        this.presenter = presenter;
    }

    private void initView() {
        // If no Session was saved, the getString call below throws a NullPointerException.
        session = presenter.getSession();
        try {
            // The catch only rethrows, so a failed lookup still ends initView.
            gameId = session.getString("gameId");
        } catch (Exception e) {
            throw e;
        }
        activity = getContext();
        // Binding needs the activity, so it must come after activity is set.
        ButterKnife.bind(this, activity);
        {
            // The first two widgets are already bound by ButterKnife and are looked up again here;
            // text_creatrole_unum gets its only value here.
            rl_game_detail_creatuser = (RelativeLayout) activity.findViewById(R.id.rl_game_detail_creatuser);
            rl_game_detail_usermsg = (RelativeLayout) activity.findViewById(R.id.rl_game_detail_usermsg);
            text_creatrole_unum = (TextView) activity.findViewById(R.id.text_creatrole_unum);
        }
        // This sets the collapsed state: two lines with an ending ellipsis, labelled "展开全部", the
        // text onClick compares to decide which way to toggle.
        textGamedetailTaskmsgdetail.setMaxLines(2);
        textGamedetailTaskmsgdetail.setEllipsize(TextUtils.TruncateAt.END);
        textGamedetailLookall.setText("展开全部");
        path = CommonSecurity.appPath;
        initClickListener();
        // The thread only posts a message, so gameDetail runs on the handler's thread after
        // initView has returned.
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
        textGamedetailLookall.setOnClickListener(this);
        textGamedetailLookdetail.setOnClickListener(this);
        ivGamedetailBack.setOnClickListener(this);
        btnGamecharactersBegun.setOnClickListener(this);
        rlGamedetailInstall.setOnClickListener(this);
        progressGamedetail.setOnClickListener(this);
        textWelfareCreate.setOnClickListener(this);
    }

    @Override
    public void onResume(GameDetailView data) {
        super.onResume(data);
        // isVisible stays false until the handler has made the first load, so an onResume that
        // comes before it does not request the details a second time.
        if (isVisible) {
            presenter.gameDetail(getContext());
        }

    }

    private boolean isVisible = false;
    /**
     * Handler() with no Looper uses the Looper of the thread that creates this view, so
     * handleMessage runs on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HTTPREQUEST ) {
                isVisible = true;
                presenter.gameDetail(activity);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_gamedetail_lookdetail:
                // The link is disabled to block repeated taps; nothing in this class enables it
                // again.
                textGamedetailLookdetail.setEnabled(false);
                presenter.lookDetail();
                break;
            case R.id.btn_gamecharacters_begun:
            // These cases fall through, so all four widgets trigger the same install action.
            case R.id.rl_gamedetail_install:
            case R.id.progress_gamedetail:
            case R.id.text_welfare_create:
                presenter.clickInstalls();
                break;
            case R.id.iv_gamedetail_back:
                // Any exception from back is ignored, so the tap just does nothing.
                try {
                    presenter.back();
                } catch (Exception e) {
                }

                break;
            case R.id.text_gamedetail_lookall:
                // The toggle depends on the label text: while it reads "展开全部", a tap expands the
                // text and sets the label to "收回"; otherwise the text collapses back to two lines.
                // Changing either label string without changing this comparison breaks the toggle.
                if (textGamedetailLookall.getText().toString().equals("展开全部")) {
                    // Integer.MAX_VALUE removes the line limit.
                    textGamedetailTaskmsgdetail.setMaxLines(Integer.MAX_VALUE);
                    textGamedetailLookall.setText("收回");
                } else {
                    textGamedetailTaskmsgdetail.setMaxLines(2);
                    textGamedetailTaskmsgdetail.setEllipsize(TextUtils.TruncateAt.END);
                    textGamedetailLookall.setText("展开全部");
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the press, not the release, triggers back. Returning true consumes the key, so the
        // default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            try {
                presenter.back();
            } catch (Exception e) {
            }
            return true;
        }
        // All other keys keep the default behaviour.
        return super.onKeyDown(keyCode, event);
    }
}
