/*
 * Screen that lists the user's played games page by page, with a search box and pull-up loading.
 * It holds the paging state (next page, page size 8 and the title filter) and asks the presenter
 * for data. The presenter's reply handler calls back setFirstMsg, setMoreMsg or noMoreMsg, and
 * each of these does its UI work through runOnUiThread. The first page is requested at start
 * through the handler, later pages by load-more, and any edit of the search text starts again at
 * page 1.
 */
package com.obranor.youlezhuan.modules.MyGame;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.ui.widgets.ActivityView;
import com.obranor.engine.modules.ui.widgets.ViewActivity;
import com.obranor.youlezhuan.R;
import com.obranor.youlezhuan.bean.MyPlayBean;
import com.obranor.youlezhuan.modules.MyGame.presenters.IMyGamePresenter;
import com.obranor.youlezhuan.quickadapter.QuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.List;

public class MyGameView extends ActivityView<MyGameView,ViewActivity> implements View.OnClickListener {

    /**
     * The `what` code for the message that makes the handler request data.
     */
    private static final int HTTPREQUEST = 0;
    private IMyGamePresenter presenter;
    ViewActivity activity;
    @BindView(R.id.iv_mygame_back)
    ImageView ivMygameBack;
    @BindView(R.id.rl_mygame_title)
    RelativeLayout rlMygameTitle;
    @BindView(R.id.iv_mygame_search)
    ImageView ivMygameSearch;
    @BindView(R.id.rl_mygame_searchbac)
    RelativeLayout rlMygameSearchbac;
    @BindView(R.id.rv_mygame)
    RecyclerView rvMygame;
    @BindView(R.id.srl_mygame)
    SmartRefreshLayout srlMygame;
    @BindView(R.id.edit_mygame_search)
    EditText editMygameSearch;
    @BindView(R.id.ll_mygame_bottom)
    LinearLayout ll_mygame_bottom;

    /**
     * Next page to request. It starts at 1, goes up in setFirstMsg and setMoreMsg once a page
     * arrives, and is reset to 1 by a search.
     */
    private int current = 1;
    private int size = 8;
    /**
     * Title filter sent with each request. It stays null until the search text first changes.
     */
    private String gameTitle = null;

    @Override
    public void onCreate(MyGameView myGameView, Session bundle) {
        // The layout is set before super.onCreate and initView because initView binds the view
        // fields against it.
        setFullContentView(R.layout.activity_my_game);
        super.onCreate(myGameView,bundle);
        initView();
    }

    public void bindPresenter(IMyGamePresenter presenter){
        this.presenter=presenter;
    }

    private void initView(){
        activity= getContext();
        ButterKnife.bind(this,activity);
        editMygameSearch.addTextChangedListener(textWatcher);
        ivMygameBack.setOnClickListener(this);
        setSelfPullLoadMore();
        // The worker thread only posts a message, so the first request (page 1, no filter) is
        // issued from the handler's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = HTTPREQUEST;
                handler.sendMessage(message);
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_mygame_back:
                presenter.back();
                break;
        }
    }

    /**
     * Built when the view object is created, so the no-argument Handler runs messages on that
     * thread's looper.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HTTPREQUEST:
                    presenter.getMoreGame(current,size,gameTitle);
                    break;
            }
        }
    };

    public void setFirstMsg(final QuickAdapter<MyPlayBean.RecordsBean> playNowBeanQuickAdapter){
        // The page is counted here, before the UI post, so the next load-more asks for the
        // following page; after page 1, current becomes 2.
        current++;
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinearLayoutManager layoutManager=new LinearLayoutManager(activity);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                rvMygame.setLayoutManager(layoutManager);
                rvMygame.setAdapter(playNowBeanQuickAdapter);
            }
        });
    }

    public void setMoreMsg(final QuickAdapter<MyPlayBean.RecordsBean> playNowBeanQuickAdapter, final List<MyPlayBean.RecordsBean> recordsBeanList){
        current++;
        getContext().runOnUiThread(new Runnable() {
                                       @Override
                                       public void run() {
                                           // New records are appended to the adapter's existing
                                           // list, and then the footer's loading state is ended.
                                           playNowBeanQuickAdapter.addList(recordsBeanList);
                                           playNowBeanQuickAdapter.notifyDataSetChanged();
                                           srlMygame.finishLoadMore();
                                       }
                                   });
    }

    /**
     * Turns load-more off and shows the bottom footer after the last page. A new search hides the
     * footer and turns load-more on again.
     */
    public void noMoreMsg(){
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                srlMygame.finishLoadMoreWithNoMoreData();
                srlMygame.setEnableLoadMore(false);
                ll_mygame_bottom.setVisibility(View.VISIBLE);
            }
        });
    }

    private void setSelfPullLoadMore() {
        // Only pull-up loading is used and pull-down refresh is off. Each load-more requests the
        // page held in current.
        srlMygame.setEnableRefresh(false);
        srlMygame.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                presenter.getMoreGame(current,size,gameTitle);
            }
        });
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // All spaces are removed, so " my game " filters on "mygame". An empty box gives an
            // empty string, not null.
            gameTitle = editMygameSearch.getText().toString().replace(" ","");
            // A new search restarts at page 1 and undoes noMoreMsg: the footer is hidden,
            // load-more is turned back on and its no-more-data flag is cleared.
            current = 1;
            ll_mygame_bottom.setVisibility(View.GONE);
            srlMygame.setEnableLoadMore(true);
            srlMygame.setNoMoreData(false);
            presenter.getMoreGame(current,size,gameTitle);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // A back-key press goes to the presenter, which finishes the screen, and the event is
        // consumed. Other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            presenter.back();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
