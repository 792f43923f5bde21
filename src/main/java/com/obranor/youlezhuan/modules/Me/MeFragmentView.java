/*
 * Renders a user profile screen and sends its taps to an IMePresenter, which answers by calling
 * the public set methods here: setUserMsg, setHuiLv, setMyGame, setVersion, setMyTaskNum and
 * cleanSuccess. The first onCreate inflates and binds the layout, and initView starts a thread
 * that posts a message to mHandler. The handler then asks the presenter for user info, the app
 * version and the recent games. The user-info reply stores the coin count and requests a
 * conversion rate, which setHuiLv multiplies by that stored count. The callbacks post their view
 * changes through runOnUiThread on the Activity they receive. The update row stays disabled until
 * setVersion finds a higher server version; a tap on it requests storage permissions, then opens
 * an update dialog.
 */
package com.obranor.youlezhuan.modules.Me;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obranor.engine.base.annotations.Route;
import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.ui.widgets.FragmentView;
import com.obranor.utils.CheckUtil;
import com.obranor.utils.FileSizeUtil;
import com.obranor.utils.LoadingService;
import com.obranor.utils.SPUtil;
import com.obranor.utils.UpdateManager;
import com.obranor.widget.RuntimeRationale;
import com.obranor.youlezhuan.R;
import com.obranor.youlezhuan.bean.ConstantConfigBean;
import com.obranor.youlezhuan.bean.MyPlayBean;
import com.obranor.youlezhuan.bean.TokenBean;
import com.obranor.youlezhuan.bean.UserMsgBean;
import com.obranor.youlezhuan.bean.VersionBean;
import com.obranor.youlezhuan.dialogs.UpLoadDialog;
import com.obranor.youlezhuan.modules.Common.CommonSecurity;
import com.obranor.youlezhuan.modules.Me.presenters.IMePresenter;
import com.obranor.youlezhuan.quickadapter.QuickAdapter;
import com.obranor.youlezhuan.quickadapter.RViewHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Setting;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the bound views and the state the callbacks share: the activity and token bean, the coin
 * count, and the version data that openUpdatePop reads later.
 */
public class MeFragmentView extends FragmentView<MeFragmentView, Fragment> implements View.OnClickListener {
    @BindView(R.id.ll_me_usermsg)
    LinearLayout llMeUsermsg;
    @BindView(R.id.iv_me_setter)
    ImageView ivMeSetter;
    @BindView(R.id.iv_me_userpic)
    ImageView ivMeUserpic;
    @BindView(R.id.text_me_username)
    TextView textMeUsername;
    @BindView(R.id.text_me_unum)
    TextView textMeUnum;

    @BindView(R.id.text_me_bindphonetype)
    TextView textMeBindphonetype;
    @BindView(R.id.text_me_bindphonenum)
    TextView textMeBindphonenum;

    @BindView(R.id.text_me_apksize)
    TextView textMeApksize;
    @BindView(R.id.text_me_checktype)
    TextView textMeChecktype;

    @BindView(R.id.text_me_uprice)
    TextView textMeUprice;
    @BindView(R.id.ll_me_uprice)
    LinearLayout llMeUprice;

    @BindView(R.id.rl_me_unum)
    RelativeLayout rlMeUnum;
    @BindView(R.id.rl_me_balance_withdrawal)
    RelativeLayout rlMeBalanceWithdrawal;
    @BindView(R.id.rl_me_bindphone)
    RelativeLayout rlMeBindphone;
    @BindView(R.id.rl_me_giveprice)
    RelativeLayout rlMeGiveprice;
    @BindView(R.id.rl_me_check_update)
    RelativeLayout rlMeCheckUpdate;
    @BindView(R.id.rl_me_join_wechatgroup)
    RelativeLayout rlMeJoinWechatgroup;
    @BindView(R.id.rl_me_clean)
    RelativeLayout rlMeClean;
    @BindView(R.id.rl_me_invite)
    RelativeLayout rlMeInvite;
    @BindView(R.id.rl_me_recentplay)
    RelativeLayout rlMeRecentplay;
    @BindView(R.id.rv_me_recentplay)
    RecyclerView rvMeRecentplay;
    @BindView(R.id.rl_me_mytask)
    RelativeLayout rlMeMytask;
    @BindView(R.id.text_me_mytask)
    TextView textMeMytask;

    @BindView(R.id.text_me_recentplay)
    TextView textMeRecentplay;

    @BindView(R.id.view_me_checktype)
    View viewMeChecktype;
    @BindView(R.id.text_me_todayunum)
    public TextView textMeTodayunum;
    @BindView(R.id.iv_me_one)
    ImageView ivMeOne;
    @BindView(R.id.iv_me_two)
    ImageView ivMeTwo;
    @BindView(R.id.iv_me_three)
    ImageView ivMeThree;
    @BindView(R.id.iv_me_four)
    ImageView ivMeFour;
    @BindView(R.id.iv_me_balance_withdrawal)
    ImageView ivMeBalanceWithdrawal;
    @BindView(R.id.iv_me_bindphone)
    ImageView ivMeBindphone;
    @BindView(R.id.iv_me_six)
    ImageView ivMeSix;
    @BindView(R.id.iv_me_seven)
    ImageView ivMeSeven;
    @BindView(R.id.iv_me_eight)
    ImageView ivMeEight;

    @BindView(R.id.rl_me_common_question)
    RelativeLayout rl_me_common_question;

    @BindView(R.id.rl_me_feedback)
    RelativeLayout rl_me_feedback;

    Activity activity;
    TokenBean bean;

    private String fileStr;

    private IMePresenter presenter;
    /**
     * Version strings with their dots removed, parsed as ints; setVersion compares them to decide
     * whether an update is offered.
     */
    int versionNum = 0;
    int updateVersionNum = 0;


    View view;

    /**
     * Coin count written by setUserMsg and read by setHuiLv. The value survives between calls, so
     * the rate is always multiplied by the latest count received.
     */
    private long uNum = 0;
    /**
     * Set only when the coin count is 10000 or more, where it holds the count divided by 10000 and
     * truncated.
     */
    private int uPrice = 0;
    /**
     * Counts how many times the initial fetch has run in mHandler; onResume refetches user info
     * only once this is positive.
     */
    private int requestUserMsg = 0;

    @Override
    protected View onCreate(@NonNull LayoutInflater inflater, @NonNull ViewGroup container, @NonNull Bundle savedInstanceState) {
        // The view is cached, so inflating, binding and the initial fetch in initView happen only
        // on the first call; later calls return the same view.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_me, container, false);
            ButterKnife.bind(this, view);
            initView();
            initClickListener();

        }
        return view;
    }


    /**
     * Must run before mHandler handles its HTTPNUM message and before any tap, since those paths
     * call presenter without a null check.
     */
    public void bindMePresenter(IMePresenter presenter) {
        this.presenter = presenter;
    }

    VersionBean modelVersion;

    private void initView() {
        // The same path feeds the size label here and cleanApp in onClick.
        fileStr = CommonSecurity.appPath;
        textMeApksize.setText(FileSizeUtil.getAutoFolderOrFileSize(fileStr));
        // The thread only posts a message. The presenter requests run later in
        // mHandler.handleMessage, on the handler's looper thread, after initView has returned.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message m = new Message();
                m.what = HTTPNUM;
                mHandler.sendMessage(m);
            }
        }).start();
    }

    private void initClickListener() {
        rlMeBalanceWithdrawal.setOnClickListener(this);
        rlMeGiveprice.setOnClickListener(this);
        rlMeBindphone.setOnClickListener(this);
        rlMeCheckUpdate.setOnClickListener(this);
        rlMeJoinWechatgroup.setOnClickListener(this);
        rlMeUnum.setOnClickListener(this);
        rlMeClean.setOnClickListener(this);
        ivMeSetter.setOnClickListener(this);
        rlMeInvite.setOnClickListener(this);
        rlMeMytask.setOnClickListener(this);
        rl_me_common_question.setOnClickListener(this);
        rl_me_feedback.setOnClickListener(this);
        // Off until setVersion reports a newer version, so no tap reaches openUpdatePop before it.
        rlMeCheckUpdate.setEnabled(false);
    }


    /**
     * The what code of the single message that mHandler handles.
     */
    private static final int HTTPNUM = 0;

    /**
     * Re-enables the ten rows that onClick disables before navigating, so each can be tapped
     * again. The update and clean rows are left alone because onClick never disables them.
     */
    @Override
    public void onResume(MeFragmentView component) {
        rlMeBalanceWithdrawal.setEnabled(true);
        rlMeInvite.setEnabled(true);
        rlMeBindphone.setEnabled(true);
        rlMeGiveprice.setEnabled(true);
        rlMeJoinWechatgroup.setEnabled(true);
        rlMeUnum.setEnabled(true);
        ivMeSetter.setEnabled(true);
        rlMeMytask.setEnabled(true);
        rl_me_common_question.setEnabled(true);
        rl_me_feedback.setEnabled(true);
        // A resume that comes before the initial message has run does not request user info ahead
        // of it.
        if (requestUserMsg > 0) {
            presenter.getUserMsg();
        }
    }

    /**
     * Turns true once the initial fetch has started; until then resume() does nothing.
     */
    private boolean isVisible = false;
    /**
     * Created without a Looper argument, so it is bound to the looper of the thread that
     * constructs this object.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HTTPNUM:
                    isVisible = true;
                    // Makes later onResume calls refetch user info.
                    requestUserMsg++;
                    presenter.getUserMsg();
                    presenter.getVersion();
                    presenter.getMyGame(1, 4, null);
                    break;
            }
        }
    };

    /**
     * Does the same re-enabling and refetch as onResume, but only after the initial fetch has
     * begun.
     */
    public void resume() {
        if (isVisible) {
            rlMeBalanceWithdrawal.setEnabled(true);
            rlMeInvite.setEnabled(true);
            rlMeBindphone.setEnabled(true);
            rlMeGiveprice.setEnabled(true);
            rlMeJoinWechatgroup.setEnabled(true);
            rlMeUnum.setEnabled(true);
            ivMeSetter.setEnabled(true);
            rlMeMytask.setEnabled(true);
            rl_me_common_question.setEnabled(true);
            rl_me_feedback.setEnabled(true);
            presenter.getUserMsg();
        }
    }

    /**
     * Each navigating row is disabled before its presenter call, so a quick second tap cannot
     * start the same action twice. onResume or resume turns the rows back on.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_me_balance_withdrawal://余额提现
                rlMeBalanceWithdrawal.setEnabled(false);
                presenter.toWithDrawal();

                break;
            case R.id.iv_me_setter://设置
                ivMeSetter.setEnabled(false);
                presenter.toSetting();
                break;
            case R.id.rl_me_unum://U币
                rlMeUnum.setEnabled(false);
                presenter.clickUnum();
                break;

            case R.id.rl_me_bindphone://手机绑定
                rlMeBindphone.setEnabled(false);
                presenter.bindPhone();
                break;

            case R.id.rl_me_giveprice://给我们评价
                MobclickAgent.onEvent(activity, "ylz_click_giveprice");
                rlMeGiveprice.setEnabled(false);
                presenter.toMarket();
                break;

            case R.id.rl_me_join_wechatgroup://加入微信群
                rlMeJoinWechatgroup.setEnabled(false);
                presenter.joinWechat();
                break;

            case R.id.rl_me_check_update://检查更新

                // Reset on each tap so the denial toast in requestPermission is shown once for
                // this tap.
                requestPerNum = 0;
                requestPermission(Permission.WRITE_EXTERNAL_STORAGE, Permission.READ_EXTERNAL_STORAGE);
                break;

            case R.id.rl_me_clean://清理空间
                // Cleaning is skipped while the label reads exactly "0B", the text cleanSuccess
                // writes. Nothing here measures the size again after cleaning, so later taps do
                // nothing.
                if (!textMeApksize.getText().toString().equals("0B")) {
                    MobclickAgent.onEvent(activity, "ylz_click_clearapk");
                    presenter.cleanApp(fileStr);
                }

                break;

            case R.id.rl_me_invite://邀请好友
                MobclickAgent.onEvent(activity, "ylz_click_invite_friends");
                rlMeInvite.setEnabled(false);
                presenter.inviteFriends();
                break;

            case R.id.rl_me_mytask://我的任务
                rlMeMytask.setEnabled(false);
                presenter.toMyTask();
                break;

            case R.id.rl_me_common_question://常见问题
                rl_me_common_question.setEnabled(false);
                presenter.toCommonQuestion();
                break;

            case R.id.rl_me_feedback://意见反馈
                MobclickAgent.onEvent(activity, "ylz_click_help");
                rl_me_feedback.setEnabled(false);
                presenter.feedback();
                break;
        }
    }

    /**
     * Set by setVersion and handed to the download step in openUpdatePop.
     */
    String downloadUrl;

    /**
     * Shows the user's profile and coins, stores the phone number if one is bound, then asks the
     * presenter for the conversion rate. The UI work is posted to the activity, while getHuiLv is
     * called at once, without waiting for that runnable.
     */
    public void setUserMsg(final UserMsgBean userMsgBean, final Activity activity, final TokenBean tokenBean) {
        // activity (also assigned by setVersion) and bean are assigned here. The analytics calls in
        // onClick, the permission flow and onSmsNumberChanged all use them.
        this.activity = activity;
        this.bean = tokenBean;
        final UserMsgBean.UserBean userBean = userMsgBean.getUser();
        // uNum is written before getHuiLv below, whose reply (setHuiLv) multiplies the rate by it.
        uNum = userBean.getUcoin();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                textMeTodayunum.setText(String.valueOf(userMsgBean.getTodayUcoin()));
                // The head image is loaded as a bitmap, center-cropped, with a placeholder while
                // loading, then drawn as a circle through RoundedBitmapDrawable.
                Glide.with(activity).load(userBean.getHeadImgUrl()).asBitmap().centerCrop().placeholder(R.mipmap.user_pic).dontAnimate().into(new BitmapImageViewTarget(ivMeUserpic) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        ivMeUserpic.setImageDrawable(circularBitmapDrawable);
                    }
                });

                // Counts of 10000 or more are shown in units of 万 with truncation: 25000 becomes
                // "2万", and 9999 is shown as "9999".
                if (userBean.getUcoin() >= 10000) {
                    uPrice = (int) (userBean.getUcoin() / 10000);
                    StringBuffer str = new StringBuffer();
                    str.append(uPrice).append("万");
                    textMeUnum.setText(str.toString());

                } else if (userBean.getUcoin() < 10000) {
                    textMeUnum.setText(String.valueOf(userBean.getUcoin()));
                }
                // An empty nickname leaves whatever text the label already has.
                if (!TextUtils.isEmpty(userBean.getNickName())) {
                    textMeUsername.setText(userBean.getNickName());
                }
                // A bound phone is shown masked in blue. It is also copied into the token bean,
                // which is saved, serialized and encrypted with CommonSecurity.dbKey.
                if (userBean.getPhone() != null && !userBean.getPhone().equals("")) {

                    textMeBindphonetype.setText("当前绑定:");
                    textMeBindphonenum.setVisibility(View.VISIBLE);
                    String phone = userBean.getPhone();
                    // The phone needs at least 7 characters, or substring throws.
                    // Characters 3 to 6 are masked: "13812345678" becomes "138****5678".
                    textMeBindphonenum.setText(phone.substring(0, 3) + "****" + phone.substring(7));
                    textMeBindphonetype.setTextColor(ContextCompat.getColor(activity, R.color.blue));
                    textMeBindphonenum.setTextColor(ContextCompat.getColor(activity, R.color.blue));
                    tokenBean.phone = phone;
                    tokenBean.save().serialize().encrypt(CommonSecurity.dbKey).commit();
                }
            }
        });

        presenter.getHuiLv();
    }

    /**
     * The config content is parsed as a double, so text that is not numeric throws
     * NumberFormatException. For example, a rate of 0.0001 times 25000 coins gives 2.5, shown as
     * "约2.50元".
     */
    public void setHuiLv(ConstantConfigBean configBean, final Activity activity) {
        double rate = Double.parseDouble(configBean.getContent());
        // "#0.00" keeps at least one integer digit and exactly two decimals, so 0.5 formats as
        // "0.50".
        final DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        final double price = rate * uNum;

        // A zero result, from zero coins or a zero rate, leaves the price row as it was and does
        // not show it.
        if (price > 0) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    llMeUprice.setVisibility(View.VISIBLE);
                    StringBuffer str = new StringBuffer();
                    str.append("约").append(decimalFormat.format(price)).append("元");
                    textMeUprice.setText(str.toString());
                }
            });
        }
    }


    /**
     * Builds the recent-games grid. Each record is marked type 0 and one type-1 "more" tile is
     * added at the end, so 3 records give 4 tiles and an empty list gives only the "more" tile.
     */
    public void setMyGame(MyPlayBean myPlayBean, final Activity activity) {
        List<MyPlayBean.RecordsBean> beanList = new ArrayList<>();
        List<MyPlayBean.RecordsBean> list = myPlayBean.getRecords();
        MyPlayBean.RecordsBean moreBean;
        // the extra trailing item (type 1) is the "more" entry
        for (int i = 0; i <= list.size(); i++) {
            if (i == list.size()) {
                moreBean = new MyPlayBean.RecordsBean(1);
            } else {
                moreBean = list.get(i);
                moreBean.setType(0);
            }
            beanList.add(moreBean);
        }
        // The adapter is built on the calling thread, but it is attached to the RecyclerView with
        // a 5-column grid only on the UI thread.
        final QuickAdapter<MyPlayBean.RecordsBean> myPlayBeanQuickAdapter = new QuickAdapter<MyPlayBean.RecordsBean>(activity, beanList, R.layout.item_recentplay) {
            @Override
            public void convert(RViewHolder helper, final MyPlayBean.RecordsBean item) {
                // Game tiles load their icon URL, with a fallback image; the "more" tile uses a
                // fixed image.
                if (item.getType() == 0) {
                    helper.setImageUrl(R.id.iv_item_recentplay, item.getIconUrl(), activity, R.mipmap.game_null_pic);
                } else {
                    helper.setImageResource(R.id.iv_item_recentplay, R.mipmap.recentplay_more_pic);
                }
                helper.setOnClickListener(R.id.iv_item_recentplay, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tile is disabled only for the length of the synchronous clickGame
                        // call and then enabled again at once.
                        v.setEnabled(false);
                        // The presenter gets the type so it can tell a game tile from the "more"
                        // tile. For the "more" tile, gameId is whatever RecordsBean(1) holds.
                        presenter.clickGame(item.getType(), item.getGameId());
                        v.setEnabled(true);
                    }
                });
            }
        };
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rlMeRecentplay.setVisibility(View.VISIBLE);
                GridLayoutManager layoutManager = new GridLayoutManager(activity, 5);
                rvMeRecentplay.setLayoutManager(layoutManager);
                rvMeRecentplay.setAdapter(myPlayBeanQuickAdapter);
            }
        });

    }

    /**
     * Local and server version strings, trimmed; updateVersion is also the version shown in the
     * update dialog.
     */
    private String version;
    String updateVersion;

    /**
     * Stores the server version data and sets the update row's text, marker and enabled state.
     */
    public void setVersion(VersionBean model, Activity activity) {
        // The update dialog and the permission flow need it, even when no user info came back.
        this.activity = activity;
        modelVersion = model;
        version = CheckUtil.getVersion(activity).trim();
        updateVersion = modelVersion.getVersionId().trim();
        // Dots are removed and the digits parsed as ints: local "1.2.3" becomes 123 and server
        // "1.3.0" becomes 130, and 130 > 123 marks an update. A local version holding other
        // characters throws NumberFormatException.
        upvers = updateVersion.replace(".", "");
        vers = version.replace(".", "");
        // Passed to UpLoadDialog, and it chooses the download path in openUpdatePop.
        states = modelVersion.getStatus();
        versionNum = Integer.parseInt(vers);
        // With an empty server version, updateVersionNum keeps its previous value (0 at first), so
        // no update is reported.
        if (!TextUtils.isEmpty(updateVersion)) {
            updateVersionNum = Integer.parseInt(upvers);
        }

        downloadUrl = modelVersion.getDownloadUrl();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An equal or lower server number keeps the row disabled, so openUpdatePop cannot
                // be reached.
                if (updateVersionNum > versionNum) {
                    textMeChecktype.setText("检测到新版本");
                    viewMeChecktype.setVisibility(View.VISIBLE);
                    rlMeCheckUpdate.setEnabled(true);
                } else {
                    textMeChecktype.setText("当前为最新版本");
                    viewMeChecktype.setVisibility(View.GONE);
                    rlMeCheckUpdate.setEnabled(false);
                }
            }
        });

    }

    /**
     * Version state from setVersion that openUpdatePop reads: the status code and the dot-free
     * version strings.
     */
    int states;
    String vers;
    String upvers;

    /**
     * Shows the task count the presenter reports, posted to the UI thread.
     */
    public void setMyTaskNum(final int num, final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                textMeMytask.setText(String.valueOf(num));
            }
        });
    }


    /**
     * Handles the "phone" route: it masks the new number like setUserMsg and saves it to the token
     * bean. It needs activity and bean to be set by setUserMsg first, and a number of at least 7
     * characters.
     */
    @Route("phone")
    public void onSmsNumberChanged(Session session) {
        final String phoneNum = session.getString("phone");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                textMeBindphonetype.setText("当前绑定:");
                textMeBindphonenum.setVisibility(View.VISIBLE);
                textMeBindphonenum.setText(phoneNum.substring(0, 3) + "****" + phoneNum.substring(7));
                textMeBindphonetype.setTextColor(ContextCompat.getColor(activity, R.color.blue));
                textMeBindphonenum.setTextColor(ContextCompat.getColor(activity, R.color.blue));
                // The cached token bean is updated, then saved, serialized and encrypted with
                // CommonSecurity.dbKey.
                bean.phone = phoneNum;
                bean.save().serialize().encrypt(CommonSecurity.dbKey).commit();
            }
        });
    }

    /**
     * Limits the denial toast to one per update tap. Returning from settings does not reset it, so
     * the toast does not show again there.
     */
    int requestPerNum = 0;

    /**
     * Asks for the given runtime permissions, with RuntimeRationale shown when a rationale is
     * needed. If they are granted, the update dialog opens.
     */
    private void requestPermission(String... permissions) {
        AndPermission.with(activity)
                .runtime()
                .permission(permissions)
                .rationale(new RuntimeRationale())
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        openUpdatePop();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> permissions) {
                        if (requestPerNum == 0) {
                            ++requestPerNum;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity, "请前往设置允许读写内存卡权限", Toast.LENGTH_SHORT).show();
                                }
                            });

                        }
                        // A permanent denial leads to the settings dialog; any other denial ends
                        // after the toast.
                        boolean hasPermanentDenied = AndPermission.hasAlwaysDeniedPermission(activity, permissions);
                        if (hasPermanentDenied) {
                            // 这些权限被用户总是拒绝。
                            showSettingDialog(activity, permissions);
                        }

                    }
                }).start();
    }

    /**
     * Lists the denied permissions by their readable names, one per line, in a dialog that cannot
     * be dismissed except through its buttons. "取消" only closes it.
     */
    public void showSettingDialog(Context context, final List<String> permissions) {
        List<String> permissionNames = Permission.transformText(context, permissions);
        String message = "请在设置中允许权限\n" + TextUtils.join("\n", permissionNames);

        new AlertDialog.Builder(context).setCancelable(false).setTitle("权限申请").setMessage(message).setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setPermission();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    /**
     * Opens the app's permission settings; on return it requests the permissions again, so a grant
     * made there opens the update dialog.
     */
    private void setPermission() {
        AndPermission.with(activity)
                .runtime()
                .setting()
                .onComeback(new Setting.Action() {
                    @Override
                    public void onAction() {
                        requestPermission(Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE);
                    }
                })
                .start();
    }

    private void openUpdatePop() {
        // The version notes carry literal backslash-n pairs, which are turned into real line
        // breaks before display.
        final UpLoadDialog builder = new UpLoadDialog(activity, updateVersion, modelVersion.getVersionInfo().replace("\\n", "\n"), states);
        builder.show();
        // Touching outside or pressing back cannot close the dialog; only its two buttons do.
        builder.setCanceledOnTouchOutside(false);
        builder.setCancelable(false);
        builder.setClicklistener(new UpLoadDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                builder.dismiss();
                // Status 1 opens an UpdateManager download dialog for downloadUrl. Any other
                // status saves the URL under "downloadUrl" in SPUtil and starts LoadingService's
                // download.
                if (states == 1) {
                    UpdateManager manager = new UpdateManager(activity, downloadUrl, states);
                    manager.showDownloadDialog();
                    manager.setClicklistener(new UpdateManager.ClickListenerInterface() {
                        @Override
                        public void doCancle() {
                        }
                    });
                } else {
                    SPUtil.saveString("downloadUrl", downloadUrl);
                    LoadingService.startDownload(activity);
                }

            }

            @Override
            public void doCancle() {
                builder.dismiss();
            }
        });
    }

    /**
     * Sets the size label to "0B", which makes later taps on the clean row do nothing.
     */
    public void cleanSuccess(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                textMeApksize.setText("0B");
            }
        });

    }

}
