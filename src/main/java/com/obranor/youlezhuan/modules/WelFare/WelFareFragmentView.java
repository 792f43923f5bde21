/*
 * Drives the welfare screen: a 14-day sign-in strip, a one-time task list, a daily task list and
 * WeChat sharing, all filled from results the presenter hands back. onCreate inflates the layout
 * once, and initView gathers the per-day widgets into four index-aligned lists. It then queues
 * HTTPREQUEST, so the handler asks the presenter for sign-in data. The public setters change views
 * through activity.runOnUiThread, so they may be called from any thread. Taps record state
 * (clickSignPosition, clickNewTask, clickCommonTask, clickRewardType) that setPostSignIn and
 * rewardSuccess later read to update the tapped item, and both of those play the sound created in
 * setDaySign.
 */
package com.obranor.youlezhuan.modules.WelFare;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obranor.engine.Engine;
import com.obranor.engine.modules.ui.widgets.FragmentView;
import com.obranor.engine.utils.StringUtil;
import com.obranor.utils.CreateZxing;
import com.obranor.utils.SPUtil;
import com.obranor.widget.ShareView;
import com.obranor.widget.WechatShareManager;
import com.obranor.youlezhuan.R;
import com.obranor.youlezhuan.bean.DaySignInBean;
import com.obranor.youlezhuan.bean.GetSignInBean;
import com.obranor.youlezhuan.bean.NewTaskBean;
import com.obranor.youlezhuan.bean.ShareBean;
import com.obranor.youlezhuan.dialogs.RewardSuccessDialog;
import com.obranor.youlezhuan.modules.WelFare.presenters.IWelFarePresenter;
import com.obranor.youlezhuan.quickadapter.QuickAdapter;
import com.obranor.youlezhuan.quickadapter.RViewHolder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 福利界面View
 */

public class WelFareFragmentView extends FragmentView<WelFareFragmentView, Fragment> implements View.OnClickListener {
    /**
     * Question-mark icon; initClickListener registers this class's onClick as its listener.
     */
    @BindView(R.id.iv_welfare_question)
    ImageView ivWelfareQuestion;
    @BindView(R.id.ll_welfare_makeunum)
    LinearLayout llWelfareMakeunum;
    /**
     * Title bar whose alpha the scroll listener in initClickListener raises from 0 to 1 while
     * sv_welfare scrolls through its first 90 pixels.
     */
    @BindView(R.id.rl_welfare_title)
    RelativeLayout rl_welfare_title;
    /**
     * Outer scroll view; its vertical offset, read on every scroll change, drives the title alpha.
     */
    @BindView(R.id.sv_welfare)
    ScrollView sv_welfare;
    /**
     * One-time task list; setNewTask installs a fresh adapter and layout manager on each call and
     * hides the list when it gets an empty one.
     */
    @BindView(R.id.rv_welfare_newtask)
    RecyclerView rvWelfareNewtask;
    /**
     * Backing list of the one-time task adapter. setNewTask replaces it, and rewardSuccess
     * searches it by reference to find the row to refresh, so it has to be the same list the
     * current adapter was built with.
     */
    List<NewTaskBean> newTaskBeanList = new ArrayList<>();
    /**
     * Daily task list, managed by setCommonTask the same way rvWelfareNewtask is managed by
     * setNewTask.
     */
    @BindView(R.id.rv_welfare_dailytask)
    RecyclerView rvWelfareDailytask;
    /**
     * Backing list of the daily task adapter; replaced by setCommonTask and searched by reference
     * in rewardSuccess.
     */
    List<NewTaskBean> commonTaskBeanList = new ArrayList<>();
    /**
     * Activity used for runOnUiThread, as adapter context, and for dialogs and toasts. setDaySign,
     * setGetSignIn and setPostSignIn store it, while setNewTask, setCommonTask and rewardSuccess
     * only read it, so those three depend on one of the storing calls having run first.
     */
    Activity activity;
    /**
     * Inflated root view, returned by every onCreate call.
     */
    View view;
    /**
     * Share manager fetched in setShare. The handler's SUCCESS case also uses it; that message is
     * sent only from setShare's download callback, after this field has been set.
     */
    private WechatShareManager mShareManager;
    /**
     * Handler message codes for the share image download. They must stay different from
     * HTTPREQUEST, which the handler treats as the initial load.
     */
    private static final int FAIL = 0X32E;// 失败
    private static final int SUCCESS = 0X3E1;// 成功
    /**
     * Last composed share image, stored by the SUCCESS case before it is compressed and shared.
     */
    Bitmap bitmap = null;
    /**
     * The no-argument Handler constructor ties it to the looper of the thread that creates this
     * object. The worker thread in initView and the OkHttp callback in setShare both hand their
     * results over to that thread through it.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Dispatches on msg.what; HTTPREQUEST, SUCCESS and FAIL are distinct constants, and
            // any other code does nothing.
            switch (msg.what) {
                // HTTPREQUEST is the initial load queued from initView.
                // It is the only place visible becomes true, so resume() reloads only after this
                // has run once.
                case HTTPREQUEST:
                    presenter.getDaySign();
                    visible = true;
                    break;
                case SUCCESS:
                    // The bitmap arrives in msg.obj from setShare's download callback. It is
                    // compressed to JPEG at quality 100 and the bytes go to the share manager
                    // before the picture content is built from the same bitmap.
                    bitmap = (Bitmap) msg.obj;
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    byte[] bitmapByte = baos.toByteArray();
                    mShareManager.setBytes(bitmapByte);
                    // shareType 2 passes 1 to shareByWebchat and any other value passes 0, the
                    // same mapping setShare uses for text and webpage shares; the picture content
                    // itself is built identically in both branches.
                    if (shareType == 2) {
                        WechatShareManager.ShareContentPicture shareContent = (WechatShareManager.ShareContentPicture) mShareManager
                                .getShareContentPicture(0, bitmap);

                        mShareManager.shareByWebchat(shareContent, 1);
                    } else {
                        WechatShareManager.ShareContentPicture shareContent = (WechatShareManager.ShareContentPicture) mShareManager
                                .getShareContentPicture(0, bitmap);

                        mShareManager.shareByWebchat(shareContent, 0);
                    }
                    break;
                case FAIL:
                    // Uses Engine.getContext() for the toast, so this case does not read the
                    // activity field.
                    Toast.makeText(Engine.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    @BindView(R.id.iv_welfare_toptext)
    ImageView ivWelfareToptext;
    @BindView(R.id.rl_welfare_one)
    RelativeLayout rlWelfareOne;
    @BindView(R.id.rl_welfare_date)
    LinearLayout rlWelfareDate;
    @BindView(R.id.rl_welfare_top)
    RelativeLayout rlWelfareTop;
    @BindView(R.id.text1_welfare)
    TextView text1Welfare;
    @BindView(R.id.text_welfare_getunum)
    TextView textWelfareGetunum;
    @BindView(R.id.text_welfare_signdate)
    TextView textWelfareSigndate;
    @BindView(R.id.text_welfare_dailytask)
    TextView textWelfareDailytask;
    @BindView(R.id.text_welfare_newtask)
    TextView textWelfareNewtask;
    /**
     * Date labels of the 14 day cells; setGetSignIn writes 今日 into today's cell. Index i means day
     * i + 1 here and in imageViewList, textList and relativeLayoutList alike.
     */
    List<TextView> textViewList;
    @BindView(R.id.rl_welfare_sign1)
    RelativeLayout rlWelfareSign1;
    @BindView(R.id.rl_welfare_sign2)
    RelativeLayout rlWelfareSign2;
    @BindView(R.id.rl_welfare_sign3)
    RelativeLayout rlWelfareSign3;
    @BindView(R.id.rl_welfare_sign4)
    RelativeLayout rlWelfareSign4;
    @BindView(R.id.rl_welfare_sign5)
    RelativeLayout rlWelfareSign5;
    @BindView(R.id.rl_welfare_sign6)
    RelativeLayout rlWelfareSign6;
    @BindView(R.id.rl_welfare_sign7)
    RelativeLayout rlWelfareSign7;
    @BindView(R.id.rl_welfare_sign8)
    RelativeLayout rlWelfareSign8;
    @BindView(R.id.rl_welfare_sign9)
    RelativeLayout rlWelfareSign9;
    @BindView(R.id.rl_welfare_sign10)
    RelativeLayout rlWelfareSign10;
    @BindView(R.id.rl_welfare_sign11)
    RelativeLayout rlWelfareSign11;
    @BindView(R.id.rl_welfare_sign12)
    RelativeLayout rlWelfareSign12;
    @BindView(R.id.rl_welfare_sign13)
    RelativeLayout rlWelfareSign13;
    @BindView(R.id.rl_welfare_sign14)
    RelativeLayout rlWelfareSign14;
    /**
     * Per-day marker icons. setGetSignIn shows the first getTime() of them and hides the rest, and
     * setPostSignIn shows the tapped one; a hidden marker on today's cell is what makes that cell
     * clickable.
     */
    List<ImageView> imageViewList;
    /**
     * Message code the handler takes as the initial load.
     */
    private static final int HTTPREQUEST = 0;// 请求
    /**
     * Reward labels of the 14 day cells, filled in order by setDaySign from the day reward beans.
     */
    List<TextView> textList;
    /**
     * Tappable day cells; setGetSignIn attaches a sign-in listener to today's cell, and that
     * listener disables the cell before calling the presenter.
     */
    List<RelativeLayout> relativeLayoutList;
    /**
     * Four fields per day for days 1 to 14 follow, all bound by ButterKnife; the num, date and
     * type fields are then reached through the index-aligned lists that initView builds.
     */
    @BindView(R.id.text_item_sign_num1)
    TextView textItemSignNum1;
    @BindView(R.id.text_item_sign_date1)
    TextView textItemSignDate1;
    @BindView(R.id.iv_item_sign_type1)
    ImageView ivItemSignType1;
    @BindView(R.id.iv_item_sign_back1)
    ImageView ivItemSignBack1;
    @BindView(R.id.text_item_sign_num2)
    TextView textItemSignNum2;
    @BindView(R.id.text_item_sign_date2)
    TextView textItemSignDate2;
    @BindView(R.id.iv_item_sign_type2)
    ImageView ivItemSignType2;
    @BindView(R.id.iv_item_sign_back2)
    ImageView ivItemSignBack2;
    @BindView(R.id.text_item_sign_num3)
    TextView textItemSignNum3;
    @BindView(R.id.text_item_sign_date3)
    TextView textItemSignDate3;
    @BindView(R.id.iv_item_sign_type3)
    ImageView ivItemSignType3;
    @BindView(R.id.iv_item_sign_back3)
    ImageView ivItemSignBack3;
    @BindView(R.id.text_item_sign_num4)
    TextView textItemSignNum4;
    @BindView(R.id.text_item_sign_date4)
    TextView textItemSignDate4;
    @BindView(R.id.iv_item_sign_type4)
    ImageView ivItemSignType4;
    @BindView(R.id.iv_item_sign_back4)
    ImageView ivItemSignBack4;
    @BindView(R.id.text_item_sign_num5)
    TextView textItemSignNum5;
    @BindView(R.id.text_item_sign_date5)
    TextView textItemSignDate5;
    @BindView(R.id.iv_item_sign_type5)
    ImageView ivItemSignType5;
    @BindView(R.id.iv_item_sign_back5)
    ImageView ivItemSignBack5;
    @BindView(R.id.text_item_sign_num6)
    TextView textItemSignNum6;
    @BindView(R.id.text_item_sign_date6)
    TextView textItemSignDate6;
    @BindView(R.id.iv_item_sign_type6)
    ImageView ivItemSignType6;
    @BindView(R.id.iv_item_sign_back6)
    ImageView ivItemSignBack6;
    @BindView(R.id.text_item_sign_num7)
    TextView textItemSignNum7;
    @BindView(R.id.text_item_sign_date7)
    TextView textItemSignDate7;
    @BindView(R.id.iv_item_sign_type7)
    ImageView ivItemSignType7;
    @BindView(R.id.iv_item_sign_back7)
    ImageView ivItemSignBack7;
    @BindView(R.id.text_item_sign_num8)
    TextView textItemSignNum8;
    @BindView(R.id.text_item_sign_date8)
    TextView textItemSignDate8;
    @BindView(R.id.iv_item_sign_type8)
    ImageView ivItemSignType8;
    @BindView(R.id.iv_item_sign_back8)
    ImageView ivItemSignBack8;
    @BindView(R.id.text_item_sign_num9)
    TextView textItemSignNum9;
    @BindView(R.id.text_item_sign_date9)
    TextView textItemSignDate9;
    @BindView(R.id.iv_item_sign_type9)
    ImageView ivItemSignType9;
    @BindView(R.id.iv_item_sign_back9)
    ImageView ivItemSignBack9;
    @BindView(R.id.text_item_sign_num10)
    TextView textItemSignNum10;
    @BindView(R.id.text_item_sign_date10)
    TextView textItemSignDate10;
    @BindView(R.id.iv_item_sign_type10)
    ImageView ivItemSignType10;
    @BindView(R.id.iv_item_sign_back10)
    ImageView ivItemSignBack10;
    @BindView(R.id.text_item_sign_num11)
    TextView textItemSignNum11;
    @BindView(R.id.text_item_sign_date11)
    TextView textItemSignDate11;
    @BindView(R.id.iv_item_sign_type11)
    ImageView ivItemSignType11;
    @BindView(R.id.iv_item_sign_back11)
    ImageView ivItemSignBack11;
    @BindView(R.id.text_item_sign_num12)
    TextView textItemSignNum12;
    @BindView(R.id.text_item_sign_date12)
    TextView textItemSignDate12;
    @BindView(R.id.iv_item_sign_type12)
    ImageView ivItemSignType12;
    @BindView(R.id.iv_item_sign_back12)
    ImageView ivItemSignBack12;
    @BindView(R.id.text_item_sign_num13)
    TextView textItemSignNum13;
    @BindView(R.id.text_item_sign_date13)
    TextView textItemSignDate13;
    @BindView(R.id.iv_item_sign_type13)
    ImageView ivItemSignType13;
    @BindView(R.id.iv_item_sign_back13)
    ImageView ivItemSignBack13;
    @BindView(R.id.text_item_sign_num14)
    TextView textItemSignNum14;
    @BindView(R.id.text_item_sign_date14)
    TextView textItemSignDate14;
    @BindView(R.id.iv_item_sign_type14)
    ImageView ivItemSignType14;
    @BindView(R.id.iv_item_sign_back14)
    ImageView ivItemSignBack14;
    /**
     * Adapters for the two task lists. Each is set to null and rebuilt on every setNewTask or
     * setCommonTask call, and rewardSuccess calls notifyItemChanged on whichever one is current.
     */
    QuickAdapter<NewTaskBean> newTaskBeanQuickAdapter;
    QuickAdapter<NewTaskBean> commonTaskBeanQuickAdapter;
    /**
     * Index of the day cell last tapped, set by the listener that setGetSignIn attaches.
     * setPostSignIn uses it to pick both the reward bean in daySignInBeanLists and the marker icon
     * to show.
     */
    private int clickSignPosition = 0;
    private boolean visible = false;
    /**
     * Most recent reward dialog, created by setPostSignIn or rewardSuccess; their timer threads
     * dismiss the dialog held here once 2000 ms have passed.
     */
    RewardSuccessDialog rewardSuccessDialog;
    /**
     * Bean behind the last tapped one-time row; rewardSuccess marks it received when
     * clickRewardType is 0, and shows an error toast while it is still null.
     */
    private NewTaskBean clickNewTask;
    /**
     * Same role as clickNewTask for the daily list, read by rewardSuccess when clickRewardType is
     * not 0.
     */
    private NewTaskBean clickCommonTask;
    /**
     * Share target given to setShare, kept in a field because a picture share finishes later in
     * the handler's SUCCESS case.
     */
    private int shareType;
    /**
     * Coin sound, created once in setDaySign, played by setPostSignIn and rewardSuccess, and
     * released in onDestroy.
     */
    MediaPlayer mediaPlayer;

    @Override
    protected View onCreate(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, @NonNull Bundle savedInstanceState) {
        // The null check means repeated onCreate calls keep the first inflation and binding, so
        // initView and the initial HTTPREQUEST happen once per instance.
        if (view == null) {
            // attachToRoot is false, so the container passed in adds the returned view itself.
            view = layoutInflater.inflate(R.layout.fragment_welfare, viewGroup, false);
            // Binding fills every @BindView field from this view; initView must come after it
            // because it reads those fields.
            ButterKnife.bind(this, view);
            initView();
        }
        return view;
    }


    /**
     * Receives every request from this view. bindPresenter must be called before the HTTPREQUEST
     * message is handled, since that case calls presenter.getDaySign directly.
     */
    private IWelFarePresenter presenter;

    public void bindPresenter(IWelFarePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The four lists are filled in day order, so adding or removing a day cell means changing all
     * four lists together and keeping their positions aligned.
     */
    private void initView() {
        initClickListener();
//        将各个ImageView集合在一块
        imageViewList = new ArrayList<>();
        textViewList = new ArrayList<>();
        imageViewList.add(ivItemSignType1);
        imageViewList.add(ivItemSignType2);
        imageViewList.add(ivItemSignType3);
        imageViewList.add(ivItemSignType4);
        imageViewList.add(ivItemSignType5);
        imageViewList.add(ivItemSignType6);
        imageViewList.add(ivItemSignType7);
        imageViewList.add(ivItemSignType8);
        imageViewList.add(ivItemSignType9);
        imageViewList.add(ivItemSignType10);
        imageViewList.add(ivItemSignType11);
        imageViewList.add(ivItemSignType12);
        imageViewList.add(ivItemSignType13);
        imageViewList.add(ivItemSignType14);

//        将各个TextView集合在一块
        textViewList.add(textItemSignDate1);
        textViewList.add(textItemSignDate2);
        textViewList.add(textItemSignDate3);
        textViewList.add(textItemSignDate4);
        textViewList.add(textItemSignDate5);
        textViewList.add(textItemSignDate6);
        textViewList.add(textItemSignDate7);
        textViewList.add(textItemSignDate8);
        textViewList.add(textItemSignDate9);
        textViewList.add(textItemSignDate10);
        textViewList.add(textItemSignDate11);
        textViewList.add(textItemSignDate12);
        textViewList.add(textItemSignDate13);
        textViewList.add(textItemSignDate14);

//      将每个当天奖励的文本数据框集合
        textList = new ArrayList<>();
        textList.add(textItemSignNum1);
        textList.add(textItemSignNum2);
        textList.add(textItemSignNum3);
        textList.add(textItemSignNum4);
        textList.add(textItemSignNum5);
        textList.add(textItemSignNum6);
        textList.add(textItemSignNum7);
        textList.add(textItemSignNum8);
        textList.add(textItemSignNum9);
        textList.add(textItemSignNum10);
        textList.add(textItemSignNum11);
        textList.add(textItemSignNum12);
        textList.add(textItemSignNum13);
        textList.add(textItemSignNum14);

//        将14个签到内容集合在一起
        relativeLayoutList = new ArrayList<>();
        relativeLayoutList.add(rlWelfareSign1);
        relativeLayoutList.add(rlWelfareSign2);
        relativeLayoutList.add(rlWelfareSign3);
        relativeLayoutList.add(rlWelfareSign4);
        relativeLayoutList.add(rlWelfareSign5);
        relativeLayoutList.add(rlWelfareSign6);
        relativeLayoutList.add(rlWelfareSign7);
        relativeLayoutList.add(rlWelfareSign8);
        relativeLayoutList.add(rlWelfareSign9);
        relativeLayoutList.add(rlWelfareSign10);
        relativeLayoutList.add(rlWelfareSign11);
        relativeLayoutList.add(rlWelfareSign12);
        relativeLayoutList.add(rlWelfareSign13);
        relativeLayoutList.add(rlWelfareSign14);


        // With nested scrolling off the lists do not take part in nested scrolling with a parent;
        // fixed size lets RecyclerView skip resizing itself when adapter contents change.
        rvWelfareNewtask.setNestedScrollingEnabled(false);
        rvWelfareNewtask.setHasFixedSize(true);
        rvWelfareDailytask.setNestedScrollingEnabled(false);
        rvWelfareDailytask.setHasFixedSize(true);
        // The first load goes through the handler instead of a direct call. That way getDaySign
        // runs on the handler's looper after initView has returned. Handling HTTPREQUEST also sets
        // visible, which is what lets resume() reload from then on.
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
     * The scroll listener is registered only on API 23 and above, where
     * View.setOnScrollChangeListener exists; on older versions the title keeps the alpha its
     * layout gives it.
     */
    private void initClickListener() {
        rvWelfareNewtask.setNestedScrollingEnabled(false);
        rvWelfareNewtask.setHasFixedSize(true);
        ivWelfareQuestion.setOnClickListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            sv_welfare.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Alpha rises by 0.1 for each 10 px band of scroll: scrollY 0 gives 0.0, 5
                    // gives 0.1, 25 gives 0.3, 85 gives 0.9, and 90 or more gives 1. The offset is
                    // read from sv_welfare rather than from the scrollY argument.
                    if (sv_welfare.getScrollY() == 0) {
                        rl_welfare_title.setAlpha((float) 0.0);
                    } else if (sv_welfare.getScrollY() > 0 && sv_welfare.getScrollY() < 10) {
                        rl_welfare_title.setAlpha((float) 0.1);
                    } else if (sv_welfare.getScrollY() < 20) {
                        rl_welfare_title.setAlpha((float) 0.2);
                    } else if (sv_welfare.getScrollY() < 30) {
                        rl_welfare_title.setAlpha((float) 0.3);
                    } else if (sv_welfare.getScrollY() < 40) {
                        rl_welfare_title.setAlpha((float) 0.4);
                    } else if (sv_welfare.getScrollY() < 50) {
                        rl_welfare_title.setAlpha((float) 0.5);
                    } else if (sv_welfare.getScrollY() < 60) {
                        rl_welfare_title.setAlpha((float) 0.6);
                    } else if (sv_welfare.getScrollY() < 70) {
                        rl_welfare_title.setAlpha((float) 0.7);
                    } else if (sv_welfare.getScrollY() < 80) {
                        rl_welfare_title.setAlpha((float) 0.8);
                    } else if (sv_welfare.getScrollY() < 90) {
                        rl_welfare_title.setAlpha((float) 0.9);
                    } else {
                        rl_welfare_title.setAlpha(1);
                    }
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        v.getId();
    }


    /**
     * Day reward beans from the last setDaySign call; setPostSignIn reads the entry at
     * clickSignPosition, so their order has to match the day cells.
     */
    List<DaySignInBean> daySignInBeanLists = new LinkedList<>();

    /**
     * Stores the activity and creates (once) the coin sound player used by setPostSignIn and
     * rewardSuccess, so this must run before either of them can play the sound. An empty list
     * leaves the labels and the headline unchanged.
     */
    public void setDaySign(final List<DaySignInBean> daySignInBeanList, Activity activity) {
        this.activity = activity;
        // The player is created only on the first call, from the activity passed in; later calls
        // keep the same player.
        if (mediaPlayer == null) mediaPlayer = MediaPlayer.create(activity, R.raw.coin);
        this.daySignInBeanLists = daySignInBeanList;
        // The try covers only posting the runnable; anything thrown inside run happens later on
        // the UI thread and does not reach this catch.
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (daySignInBeanList.size() > 0){
                        long dayAllPrizeNum = 0;
                        // Entry i fills textList.get(i). Every entry but the last shows its
                        // content as is; the last one is shortened once it reaches 10000, using
                        // integer division, so "25000" becomes "2万U币" and "9999" becomes "9999U币".
                        for (int i = 0; i < daySignInBeanList.size(); i++) {
                            if (i == daySignInBeanList.size() - 1) {
                                StringBuffer stringBuffer = new StringBuffer();
                                Long aLong = Long.valueOf(daySignInBeanList.get(i).getContent());
                                if (aLong >= 10000) {
                                    stringBuffer.append(aLong / 10000);
                                    stringBuffer.append("万U币");
                                } else {
                                    stringBuffer.append(daySignInBeanList.get(i).getContent());
                                    stringBuffer.append("U币");
                                }
                                try {
                                    textList.get(i).setText(stringBuffer.toString());
                                } catch (Exception ex) {
                                    throw ex;
                                }

                            } else {
                                try {
                                    textList.get(i).setText(daySignInBeanList.get(i).getContent());
                                } catch (Exception ex) {
                                    throw ex;
                                }
                            }
                            // Each content is parsed as a long and added to the headline total;
                            // for example, fourteen entries of "100" give "连续签到14天，得1400U币！".
                            dayAllPrizeNum = dayAllPrizeNum + Long.parseLong(daySignInBeanList.get(i).getContent());
                        }
                        StringBuffer stringBuffer = new StringBuffer();
                        stringBuffer.append("连续签到14天，得");
                        stringBuffer.append(dayAllPrizeNum);
                        stringBuffer.append("U币！");
                        text1Welfare.setText(stringBuffer.toString());
                    }
                }
            });
        } catch (Exception ex) {

        }
    }

    /**
     * Shows the total coins and the signed-day count from getSignInBean, then walks all 14 day
     * cells: the first getTime() markers are shown and the rest hidden. Today's cell gets the
     * orange 今日 label and, if its marker is hidden, a sign-in click listener. Also stores activity
     * for later calls.
     */
    public void setGetSignIn(final GetSignInBean getSignInBean, Activity activity) {
        this.activity = activity;
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    StringBuffer allGetUnum = new StringBuffer();
                    allGetUnum.append(getSignInBean.getTotalCoin());
                    allGetUnum.append("U币");
                    textWelfareGetunum.setText(allGetUnum.toString());


                    StringBuffer allSignDate = new StringBuffer();
                    allSignDate.append(getSignInBean.getTime());
                    allSignDate.append("天");
                    textWelfareSigndate.setText(allSignDate.toString());

                    for (int i = 0; i < imageViewList.size(); i++) {
                        if (i < getSignInBean.getTime()) {
                            try {
                                imageViewList.get(i).setVisibility(View.VISIBLE);
                            } catch (Exception ex) {
                                throw ex;
                            }
                        } else {
                            try {
                                imageViewList.get(i).setVisibility(View.GONE);
                            } catch (Exception ex) {
                                throw ex;
                            }
                        }
                        // Today's 1-based day number is getTime() + 1 while getSignInStatus() is
                        // 0, otherwise getTime(). Example: time 3 with status 0 gives 4, so cell
                        // index 3 is labelled and, its marker being hidden (3 < 3 is false),
                        // becomes clickable. Time 3 with another status gives 3, so index 2 is
                        // labelled, but its marker is shown and no listener is set. Time 0 with a
                        // non-zero status, or time 14 with status 0, matches no cell.
                        int signInfo_i = 0;
                        if (getSignInBean.getSignInStatus() == 0) {
                            signInfo_i = getSignInBean.getTime() + 1;
                        } else {
                            signInfo_i = getSignInBean.getTime();
                        }
                        final int finalI = i;
                        if (i + 1 == signInfo_i) {
                            try {
                                textViewList.get(i).setText("今日");
                                textViewList.get(i).setTextColor(ContextCompat.getColor(Engine.getContext(), R.color.orange));
                                // The marker was set just above, so it is hidden exactly when i is
                                // at least getTime(), tying clickability to the signed-day count.
                                if (imageViewList.get(i).getVisibility() == View.GONE) {
                                    relativeLayoutList.get(finalI).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Records which cell was tapped for setPostSignIn,
                                            // then disables the cell before the request, so
                                            // further taps on it send nothing until it is enabled
                                            // again; the cell itself is passed to
                                            // presenter.postSignIn.
                                            clickSignPosition = finalI;
                                            try {
                                                relativeLayoutList.get(finalI).setEnabled(false);
                                                presenter.postSignIn(relativeLayoutList.get(finalI));
                                            } catch (Exception ex) {
                                                throw ex;
                                            }

                                        }
                                    });
                                }
                            } catch (Exception ex) {
                                throw ex;
                            }
                        }
                    }
                }
            });
        } catch (Exception ex) {

        }
    }

    /**
     * Replaces the one-time task list and rebuilds its adapter. A non-empty list shows the header
     * and the list and attaches a new adapter with a vertical LinearLayoutManager on the UI
     * thread; an empty list hides both. With activity or beanList null, the NullPointerException
     * lands in the catch and the views stay as they were.
     */
    public void setNewTask(List<NewTaskBean> beanList) {
        this.newTaskBeanList = beanList;
        newTaskBeanQuickAdapter = null;
        try {
            if (newTaskBeanList.size() > 0) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textWelfareNewtask.setVisibility(View.VISIBLE);
                        rvWelfareNewtask.setVisibility(View.VISIBLE);
                    }
                });
                // The adapter is built on the calling thread; only attaching it happens on the UI
                // thread below.
                newTaskBeanQuickAdapter = new QuickAdapter<NewTaskBean>(activity, newTaskBeanList, R.layout.item_newtask) {
                    @Override
                    public void convert(RViewHolder viewHolder, final NewTaskBean bean) {
                        viewHolder.setText(R.id.text_item_newtask_name, bean.getGoalTitle());
                        StringBuffer stringBuffer = new StringBuffer();
                        stringBuffer.append("+");
                        stringBuffer.append(bean.getUcoin());
                        viewHolder.setText(R.id.text_item_playtask_unum, stringBuffer.toString());
//                receiveStatus (boolean, optional): 是否已经领取,
//                finishStatus (boolean, optional): 是否完成任务

                        if (!bean.isReceiveStatus()) {
                            viewHolder.setEnable(R.id.rl_item_newtask, true);
                            if (bean.isFinishStatus()) {
                                viewHolder.setText(R.id.btn_item_newtask_get, "领取");
                                viewHolder.setBackgroundRes(R.id.btn_item_newtask_get, R.drawable.orange_alpha_background17);
                            } else {
                                viewHolder.setText(R.id.btn_item_newtask_get, bean.getButtonText());
                                viewHolder.setBackgroundRes(R.id.btn_item_newtask_get, R.drawable.newtask_get_background17);
                            }
                            viewHolder.setTextColor(R.id.btn_item_newtask_get, ContextCompat.getColor(activity, R.color.white));
                        } else {
                            viewHolder.setText(R.id.btn_item_newtask_get, "已领取");
                            viewHolder.setEnable(R.id.rl_item_newtask, false);
                            viewHolder.setBackgroundRes(R.id.btn_item_newtask_get, R.drawable.newtask_common_background17);
                            viewHolder.setTextColor(R.id.btn_item_newtask_get, ContextCompat.getColor(activity, R.color.red45));
                        }
                        viewHolder.setText(R.id.text_item_newtask_detail, bean.getGoalDesc());
                        // Each tap first disables the row so it can't be tapped again before the
                        // outcome, and records the bean with clickRewardType 0 so rewardSuccess
                        // updates this list. A finished task claims its reward through getRewards
                        // with its goal id; an unfinished one is routed by category. A category
                        // outside 0 to 11 makes no call and leaves the row disabled until it is
                        // rebound.
                        viewHolder.setOnClickListener(R.id.rl_item_newtask, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                v.setEnabled(false);
                                clickNewTask = bean;
                                clickRewardType = 0;
                                // Categories 0, 1 and 2 first save "WelFare" under the "shareType"
                                // key through SPUtil and then start the matching share; 3, 6 and 8
                                // pass their own number as a string to changeFirstFragment; 5 and
                                // 9 pass the coin amount as text to joinWechat, with 0 or 1 as the
                                // last argument.
                                switch (bean.getCategory()) {
                                    case 0:
//                                分享到朋友圈
                                        if (bean.isFinishStatus()) {
                                            presenter.getRewards(bean.getGoalId(), v);
                                        } else {
                                            SPUtil.saveString("shareType", "WelFare");
                                            presenter.shareWechat(v, bean.getGoalId());
                                        }
                                        break;
                                    case 1:
//                                分享给好友
                                        if (bean.isFinishStatus()) {
                                            presenter.getRewards(bean.getGoalId(), v);
                                        } else {
                                            SPUtil.saveString("shareType", "WelFare");
                                            presenter.shareWechatFriends(v, bean.getGoalId());
                                        }
                                        break;
                                    case 2:
//                                分享到群
                                        if (bean.isFinishStatus()) {
                                            presenter.getRewards(bean.getGoalId(), v);
                                        } else {
                                            SPUtil.saveString("shareType", "WelFare");
                                            presenter.shareWechatGroup(v, bean.getGoalId());
                                        }
                                        break;
                                    case 3:
                                        if (bean.isFinishStatus()) {
                                            presenter.getRewards(bean.getGoalId(), v);
                                        } else {
                                            presenter.changeFirstFragment(v, 3 + "");
                                        }
                                        break;
                                    case 4:
                                        if (bean.isFinishStatus()) {
                                            presenter.getRewards(bean.getGoalId(), v);
                                        } else {
                                            presenter.bindPhone(v);
                                        }
                                        break;
                                    case 5:
//                                        加入微信群
                                        if (bean.isFinishStatus()) {
                                            presenter.getRewards(bean.getGoalId(), v);
                                        } else {
                                            presenter.joinWechat(v, String.valueOf(bean.getUcoin()), 0);
                                        }
                                        break;
                                    case 6:
                                        if (bean.isFinishStatus()) {
                                            presenter.getRewards(bean.getGoalId(), v);
                                        } else {
                                            presenter.changeFirstFragment(v, 6 + "");
                                        }
                                        break;
                                    case 7:
                                        if (bean.isFinishStatus()) {
                                            presenter.getRewards(bean.getGoalId(), v);
                                        } else {
                                            presenter.getMoney(v, "WelFare", bean.getGoalId());
                                        }
                                        break;
                                    case 8:
                                        if (bean.isFinishStatus()) {
                                            presenter.getRewards(bean.getGoalId(), v);
                                        } else {
                                            presenter.changeFirstFragment(v, 8 + "");
                                        }
                                        break;
                                    case 9:
//                                        加入微信公众号
                                        if (bean.isFinishStatus()) {
                                            presenter.getRewards(bean.getGoalId(), v);
                                        } else {
                                            presenter.joinWechat(v, String.valueOf(bean.getUcoin()), 1);
                                        }
                                        break;
                                    case 10:
                                        if (bean.isFinishStatus()) {
                                            presenter.getRewards(bean.getGoalId(), v);
                                        } else {
                                            presenter.toWithDrawal(v, bean.getGoalId());
                                        }
                                        break;
                                    case 11:
//                                        去参与活动
                                        if (bean.isFinishStatus()) {
                                            presenter.getRewards(bean.getGoalId(), v);
                                        } else {
                                            presenter.toTaskDetail(v, bean.getGoalId());
                                        }
                                        break;
                                }
                            }
                        });
                    }

                };
                // A new vertical LinearLayoutManager and the new adapter replace the previous ones
                // on every call.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LinearLayoutManager linearLayoutManger = new LinearLayoutManager(activity);
                        linearLayoutManger.setOrientation(LinearLayoutManager.VERTICAL);
                        rvWelfareNewtask.setLayoutManager(linearLayoutManger);
                        rvWelfareNewtask.setAdapter(newTaskBeanQuickAdapter);
                    }
                });
            } else {
                // An empty list hides both the header and the RecyclerView.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textWelfareNewtask.setVisibility(View.GONE);
                        rvWelfareNewtask.setVisibility(View.GONE);
                    }
                });
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Same flow as setNewTask for the daily task views and commonTaskBeanQuickAdapter; taps here
     * record clickCommonTask and set clickRewardType to 1.
     */
    public void setCommonTask(List<NewTaskBean> beanList) {
        this.commonTaskBeanList = beanList;
        commonTaskBeanQuickAdapter = null;
        try {
            if (commonTaskBeanList.size() > 0) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textWelfareDailytask.setVisibility(View.VISIBLE);
                        rvWelfareDailytask.setVisibility(View.VISIBLE);
                    }
                });
                commonTaskBeanQuickAdapter = new QuickAdapter<NewTaskBean>(activity, commonTaskBeanList, R.layout.item_newtask) {
                    @Override
                    public void convert(RViewHolder viewHolder, final NewTaskBean bean) {
                        viewHolder.setText(R.id.text_item_newtask_name, bean.getGoalTitle());
                        StringBuffer stringBuffer = new StringBuffer();
                        stringBuffer.append("+");
                        stringBuffer.append(bean.getUcoin());
                        viewHolder.setText(R.id.text_item_playtask_unum, stringBuffer.toString());
//                receiveStatus (boolean, optional): 是否已经领取,
//                finishStatus (boolean, optional): 是否完成任务
                        if (!bean.isReceiveStatus()) {
                            viewHolder.setEnable(R.id.rl_item_newtask, true);
                            if (bean.isFinishStatus()) {
                                viewHolder.setText(R.id.btn_item_newtask_get, "领取");
                                viewHolder.setBackgroundRes(R.id.btn_item_newtask_get, R.drawable.orange_alpha_background17);
                            } else {
                                viewHolder.setText(R.id.btn_item_newtask_get, bean.getButtonText());
                                viewHolder.setBackgroundRes(R.id.btn_item_newtask_get, R.drawable.newtask_get_background17);
                            }
                            viewHolder.setTextColor(R.id.btn_item_newtask_get, ContextCompat.getColor(activity, R.color.white));
                        } else {
                            viewHolder.setText(R.id.btn_item_newtask_get, "已领取");
                            viewHolder.setEnable(R.id.rl_item_newtask, false);
                            viewHolder.setBackgroundRes(R.id.btn_item_newtask_get, R.drawable.newtask_common_background17);
                            viewHolder.setTextColor(R.id.btn_item_newtask_get, ContextCompat.getColor(activity, R.color.red45));
                        }
                        viewHolder.setText(R.id.text_item_newtask_detail, bean.getGoalDesc());
                        // Routes taps category for category exactly as the one-time list does;
                        // only the recorded bean and the reward type differ.
                        viewHolder.setOnClickListener(R.id.rl_item_newtask, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                v.setEnabled(false);
                                clickCommonTask = bean;
                                clickRewardType = 1;
                                switch (bean.getCategory()) {
                                    case 0:
//                                分享到朋友圈
                                        if (bean.isFinishStatus()) {
                                            presenter.getRewards(bean.getGoalId(), v);
                                        } else {
                                            SPUtil.saveString("shareType", "WelFare");
                                            presenter.shareWechat(v, bean.getGoalId());
                                        }
                                        break;
                                    case 1:
//                                分享给好友
                                        if (bean.isFinishStatus()) {
                                            presenter.getRewards(bean.getGoalId(), v);
                                        } else {
                                            SPUtil.saveString("shareType", "WelFare");
                                            presenter.shareWechatFriends(v, bean.getGoalId());
                                        }
                                        break;
                                    case 2:
//                                分享到群
                                        if (bean.isFinishStatus()) {
                                            presenter.getRewards(bean.getGoalId(), v);
                                        } else {
                                            SPUtil.saveString("shareType", "WelFare");
                                            presenter.shareWechatGroup(v, bean.getGoalId());
                                        }
                                        break;
                                    case 3:
                                        if (bean.isFinishStatus()) {
                                            presenter.getRewards(bean.getGoalId(), v);
                                        } else {
                                            presenter.changeFirstFragment(v, 3 + "");
                                        }
                                        break;
                                    case 4:
                                        if (bean.isFinishStatus()) {
                                            presenter.getRewards(bean.getGoalId(), v);
                                        } else {
                                            presenter.bindPhone(v);
                                        }
                                        break;
                                    case 5:
//                                        加入微信群
                                        if (bean.isFinishStatus()) {
                                            presenter.getRewards(bean.getGoalId(), v);
                                        } else {
                                            presenter.joinWechat(v, String.valueOf(bean.getUcoin()), 0);
                                        }
                                        break;
                                    case 6:
                                        if (bean.isFinishStatus()) {
                                            presenter.getRewards(bean.getGoalId(), v);
                                        } else {
                                            presenter.changeFirstFragment(v, 6 + "");
                                        }
                                        break;
                                    case 7:
                                        if (bean.isFinishStatus()) {
                                            presenter.getRewards(bean.getGoalId(), v);
                                        } else {
                                            presenter.getMoney(v, "WelFare", bean.getGoalId());
                                        }
                                        break;
                                    case 8:
                                        if (bean.isFinishStatus()) {
                                            presenter.getRewards(bean.getGoalId(), v);
                                        } else {
                                            presenter.changeFirstFragment(v, 8 + "");
                                        }
                                        break;
                                    case 9:
//                                        加入微信公众号
                                        if (bean.isFinishStatus()) {
                                            presenter.getRewards(bean.getGoalId(), v);
                                        } else {
                                            presenter.joinWechat(v, String.valueOf(bean.getUcoin()), 1);
                                        }
                                        break;
                                    case 10:
                                        if (bean.isFinishStatus()) {
                                            presenter.getRewards(bean.getGoalId(), v);
                                        } else {
                                            presenter.toWithDrawal(v, bean.getGoalId());
                                        }
                                        break;
                                    case 11:
//                                        去参与活动
                                        if (bean.isFinishStatus()) {
                                            presenter.getRewards(bean.getGoalId(), v);
                                        } else {
                                            presenter.toTaskDetail(v, bean.getGoalId());
                                        }
                                        break;
                                }
                            }
                        });
                    }

                };
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LinearLayoutManager linearLayoutManger = new LinearLayoutManager(activity);
                        linearLayoutManger.setOrientation(LinearLayoutManager.VERTICAL);
                        rvWelfareDailytask.setLayoutManager(linearLayoutManger);
                        rvWelfareDailytask.setAdapter(commonTaskBeanQuickAdapter);
                    }
                });
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textWelfareDailytask.setVisibility(View.GONE);
                        rvWelfareDailytask.setVisibility(View.GONE);
                    }
                });
            }

        } catch (Exception ex) {

        }
    }


    /**
     * Reads the bean at clickSignPosition from the list stored by setDaySign, shows that cell's
     * marker and a dialog with the bean's content, and plays the coin sound. The lookup runs
     * before posting, so an index outside daySignInBeanLists is caught here and nothing is shown.
     */
    public void setPostSignIn(Activity activity) {
        this.activity = activity;
        try {
            final DaySignInBean daySignInBean = daySignInBeanLists.get(clickSignPosition);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    imageViewList.get(clickSignPosition).setVisibility(View.VISIBLE);
                    rewardSuccessDialog = new RewardSuccessDialog(activity, daySignInBean.getContent());
                    rewardSuccessDialog.show();
                    // Cancelling is turned off here, unlike the dialog in rewardSuccess, so back
                    // presses and outside taps don't close it; the timer below dismisses it.
                    rewardSuccessDialog.setCancelable(false);
                    rewardSuccessDialog.setCanceledOnTouchOutside(false);
                    mediaPlayer.start();
                    // The timer sleeps on its own thread so the UI thread is not held for the 2000
                    // ms, and calls dismiss from that thread when it wakes.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(2000);
                                rewardSuccessDialog.dismiss();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            });
        } catch (Exception ex) {

        }
    }

    /**
     * Shares bean through WeChat according to its type: 2 builds a picture from a download, 0
     * shares bean.getContent() as text, and any other type shares a webpage built from title,
     * content and url. Text and webpage shares go out on the calling thread, while picture shares
     * finish later in the handler. shareType 2 passes 1 to shareByWebchat and anything else passes
     * 0.
     */
    public void setShare(final ShareBean bean, final Activity activity, final int shareType) {
        try {
            this.shareType = shareType;
            mShareManager = WechatShareManager.getInstance(activity);
            if (bean.getType() == 2) {
                //图片分享
                OkHttpClient client = new OkHttpClient();
                // When the image url is null or empty, nothing is shared, with no fallback to
                // another share type.
                if (!StringUtil.isNullOrEmpty(bean.getImgUrl())) {
                    // The download runs on OkHttp's callback thread. The background image, the QR
                    // code of bean.getUrl() and the content text are composed there into one
                    // bitmap, which is then handed to the handler as SUCCESS. A network failure
                    // posts FAIL, which shows a toast.
                    client.newCall(new Request.Builder().url(bean.getImgUrl()).build()).enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            handler.sendEmptyMessage(FAIL);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            byte[] b = response.body().bytes();
                            Bitmap bitmapNet = BitmapFactory.decodeByteArray(b, 0, b.length);
                            Bitmap bitmapQR = CreateZxing.generateQRCode(bean.getUrl());
                            ShareView shareView = new ShareView(activity);
                            shareView.setZxing(bitmapQR);
                            shareView.setBackPic(bitmapNet);
                            shareView.setText(bean.getContent());
                            // createImage renders the composed ShareView into the bitmap sent to
                            // the handler; this local bitmap shadows the field, which the SUCCESS
                            // case sets.
                            Bitmap bitmap = shareView.createImage();
                            // obtainMessage takes a pooled Message already targeted at this
                            // handler.
                            Message obtain = handler.obtainMessage();
                            obtain.obj = bitmap;
                            obtain.what = SUCCESS;
                            handler.sendMessage(obtain);
                        }
                    });
                }
            } else if (bean.getType() == 0) {
                //文字分享
                if (shareType == 2) {
                    WechatShareManager.ShareContentText shareContent1 = (WechatShareManager.ShareContentText) mShareManager
                            .getShareContentText(bean.getContent());

                    mShareManager.shareByWebchat(shareContent1, 1);
                } else {
                    WechatShareManager.ShareContentText shareContent = (WechatShareManager.ShareContentText) mShareManager
                            .getShareContentText(bean.getContent());

                    mShareManager.shareByWebchat(shareContent, 0);
                }
            } else {
                if (shareType == 2) {
                    WechatShareManager.ShareContentWebpage shareContent = (WechatShareManager.ShareContentWebpage) mShareManager
                            .getShareContentWebpag(bean.getTitle(), bean.getContent(),
                                    bean.getUrl(), 0);

                    mShareManager.shareByWebchat(shareContent, 1);
                } else {
                    WechatShareManager.ShareContentWebpage shareContent = (WechatShareManager.ShareContentWebpage) mShareManager
                            .getShareContentWebpag(bean.getTitle(), bean.getContent(),
                                    bean.getUrl(), 0);

                    mShareManager.shareByWebchat(shareContent, 0);

                }
            }
        } catch (Exception ex) {

        }
    }

    //    奖励类型(0==newtask,1==commontask)
    private int clickRewardType = 0;

    /**
     * Marks the last tapped task as received, refreshes its row, and shows a dialog with the
     * task's coin amount and the coin sound, closing it after 2000 ms. clickRewardType picks the
     * list: 0 means the one-time list, anything else the daily list. If no task is recorded for
     * that list, a toast asks the user to claim again.
     */
    public void rewardSuccess() {
        try {
            if (clickRewardType == 0) {
                if (clickNewTask != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            clickNewTask.setReceiveStatus(true);
                            // The row is found by reference rather than equals, so the bean must
                            // come from the current list. The last match wins, and if the bean is
                            // absent, position 0 is refreshed; notifyItemChanged makes the adapter
                            // rebind the row, which then shows 已领取.
                            int changePosition = 0;
                            for (int i = 0; i < newTaskBeanList.size(); i++) {
                                if (newTaskBeanList.get(i) == clickNewTask) {
                                    changePosition = i;
                                }
                            }
                            newTaskBeanQuickAdapter.notifyItemChanged(changePosition);
                            rewardSuccessDialog = new RewardSuccessDialog(activity, String.valueOf(clickNewTask.getUcoin()));
                            rewardSuccessDialog.show();
                            // Unlike the sign-in dialog, this one can be closed by a back press or
                            // an outside tap before the timer fires.
                            rewardSuccessDialog.setCancelable(true);
                            rewardSuccessDialog.setCanceledOnTouchOutside(true);
                            mediaPlayer.start();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(2000);
                                        rewardSuccessDialog.dismiss();
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "领取出错，请重新领取", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            } else {
                // Same steps for the daily list, using clickCommonTask, commonTaskBeanList and
                // commonTaskBeanQuickAdapter.
                if (clickCommonTask != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            clickCommonTask.setReceiveStatus(true);
                            int changePosition = 0;
                            for (int i = 0; i < commonTaskBeanList.size(); i++) {
                                if (commonTaskBeanList.get(i) == clickCommonTask) {
                                    changePosition = i;
                                }
                            }
                            commonTaskBeanQuickAdapter.notifyItemChanged(changePosition);
                            rewardSuccessDialog = new RewardSuccessDialog(activity, String.valueOf(clickCommonTask.getUcoin()));
                            rewardSuccessDialog.show();
                            rewardSuccessDialog.setCancelable(true);
                            rewardSuccessDialog.setCanceledOnTouchOutside(true);
                            mediaPlayer.start();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(2000);
                                        rewardSuccessDialog.dismiss();
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "领取出错，请重新领取", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }
        } catch (Exception ex) {

        }
    }

    /**
     * Requests the sign-in data again, but only once the initial HTTPREQUEST has been handled, so
     * an early call cannot duplicate the first load.
     */
    public void resume() {
        if (visible) {
            presenter.getDaySign();
        }
    }

    @Override
    public void onDestroy(WelFareFragmentView fragmentView) {
        // Releases the coin player and clears the field, so a later setDaySign would create a new
        // one; an exception from release is ignored and the base class cleanup still runs.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception ex) {

            }
        }
        super.onDestroy(fragmentView);
    }

}
