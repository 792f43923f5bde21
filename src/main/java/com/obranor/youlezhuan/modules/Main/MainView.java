/*
 * Full-screen launch view that looks up its widgets, records an analytics event and then asks the
 * presenter for runtime permissions. initView starts a background thread whose only job is to post
 * a requestNum message to the handler. The handler's callback then passes five permission names to
 * the bound presenter. setUserImage and setDataMsg post their widget changes through
 * runOnUiThread, so callers on any thread can use them.
 */
package com.obranor.youlezhuan.modules.Main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.ui.widgets.ActivityView;
import com.obranor.engine.utils.StringUtil;
import com.obranor.youlezhuan.MainActivity;
import com.obranor.youlezhuan.R;
import com.obranor.youlezhuan.modules.Main.presenters.IMainPresenter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.umeng.analytics.MobclickAgent;

public class MainView extends ActivityView<MainView,Activity> {
    /**
     * Assigned in initView from getContext(); setUserImage and setDataMsg use it, so neither may
     * run before onCreate.
     */
    MainActivity activity;

    /**
     * Null until bindMainPresenter is called; the handler dereferences it when the requestNum
     * message arrives.
     */
    private IMainPresenter presenter;
    @BindView(R.id.text_main_title)
    TextView textMainTitle;
    @BindView(R.id.iv_main_olduser)
    ImageView ivMainOlduser;
    @BindView(R.id.text_main_name)
    TextView textMainName;
    @BindView(R.id.rl_main_olduser)
    LinearLayout rlMainOlduser;
    @BindView(R.id.iv_main)
    ImageView ivMain;
    @BindView(R.id.text_main_appname)
    TextView textMainAppname;
    @BindView(R.id.text_main_logincount)
    TextView textMainLogincount;
    /**
     * The only message code the handler acts on; messages with any other what value are ignored.
     */
    private static final int requestNum = 0;
    /**
     * Created as the view is initialised, so it binds to the Looper of the thread that constructs
     * the view.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == requestNum) {
                presenter.requestPermission("android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE", "android.permission.ACCESS_COARSE_LOCATION","android.permission.ACCESS_FINE_LOCATION");
            }
            // Returning false lets the Handler's own handleMessage also run after this callback.
            return false;
        }
    });

    @Override
    public void onCreate(MainView lview, Session session) {
        // 隐藏顶部导航栏，全屏显示
        setFullContentView(R.layout.activity_main);
        initView();
    }

    public void bindMainPresenter(IMainPresenter presenter){
        this.presenter = presenter;
    }

    private void initView() {
        activity = (MainActivity) getContext();
        // The findViewById calls below each assign a widget field from the activity, and they need
        // the layout set in onCreate to be in place first.
        ButterKnife.bind(activity);
        textMainTitle=(TextView) getContext().findViewById(R.id.text_main_title);
        ivMainOlduser=(ImageView) getContext().findViewById(R.id.iv_main_olduser);
        textMainName=(TextView) getContext().findViewById(R.id.text_main_name);
        rlMainOlduser=(LinearLayout) getContext().findViewById(R.id.rl_main_olduser);
        ivMain=(ImageView) getContext().findViewById(R.id.iv_main);
        textMainAppname=(TextView) getContext().findViewById(R.id.text_main_appname);
        textMainLogincount=(TextView) getContext().findViewById(R.id.text_main_logincount);
        //添加统计点
        MobclickAgent.onEvent(activity, "ylz_click_intoapp");
        // Posting the message from another thread defers the permission request to the handler's
        // looper, after initView and onCreate have returned.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = new Message(); //创建一个消息
                message.what = requestNum; //设置这个消息的标志
                handler.sendMessage(message); //像handler发出这个消息
            }
        }).start();
    }

    /**
     * Switches the header from the plain title to the returning-user block: it hides
     * textMainTitle, shows rlMainOlduser, loads the avatar with user_pic as placeholder, and shows
     * a greeting.
     */
    public void setUserImage(final String imageurl, final String nickName){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                textMainTitle.setVisibility(View.GONE);
                rlMainOlduser.setVisibility(View.VISIBLE);
                Glide.with(activity).load(imageurl)
                        .asBitmap()
                        .centerCrop()
                        .placeholder(R.mipmap.user_pic).into(new BitmapImageViewTarget(ivMainOlduser) {
                    // Replaces the plain bitmap with a circular RoundedBitmapDrawable, so the
                    // centre-cropped avatar is drawn as a circle.
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        ivMainOlduser.setImageDrawable(circularBitmapDrawable);
                    }
                });
                StringBuffer buffer = new StringBuffer();
                // A null or empty nickName gives the greeting alone; a nickName of "abc" gives the
                // greeting followed by abc.
                if (!StringUtil.isNullOrEmpty(nickName)){
                    buffer.append("欢迎回来，").append(nickName);
                }else {
                    buffer.append("欢迎回来");
                }
                textMainName.setVisibility(View.VISIBLE);
                textMainName.setText(buffer.toString());
            }
        });
    }

    /**
     * For example, a loginCount of 5 produces "这是你玩游戏赚钱的第5天".
     */
    public void setDataMsg(final int loginCount){
        // Like setUserImage, the update is posted to the UI thread, whatever thread the caller
        // runs on.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StringBuffer buffer = new StringBuffer();
                buffer.append("这是你玩游戏赚钱的第").append(loginCount).append("天");
                textMainLogincount.setVisibility(View.VISIBLE);
                textMainLogincount.setText(buffer.toString());
            }
        });
    }
}
