/*
 * Shows the screen for joining a WeChat group or following a public account, chosen by the
 * session's "inComeType": "0" gives the group layout and any other value gives the account layout.
 * The account layout can add a U-coin bonus read from "uNum". After setting up the layout,
 * initView posts REQUEST, and the handler asks the presenter for the image. The presenter answers
 * through getImage, which loads the picture with Glide and fills the texts on the UI thread. The
 * save button gives the handler and imageUrl to the presenter and asks for storage permissions;
 * save progress comes back as handler messages that turn the button off and on.
 */
package com.obranor.youlezhuan.modules.Me;

import android.Manifest;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.ui.widgets.ActivityView;
import com.obranor.engine.modules.ui.widgets.ViewActivity;
import com.obranor.engine.utils.StringUtil;
import com.obranor.utils.CheckUtil;
import com.obranor.youlezhuan.R;
import com.obranor.youlezhuan.bean.JoinWechatGroupBean;
import com.obranor.youlezhuan.modules.Me.presenters.IJoinWechatPresenter;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

public class JoinWechatView extends ActivityView<JoinWechatView,Activity> implements View.OnClickListener{

    /**
     * initView sets this from getContext; the handler and getImage use it for toasts, Glide and
     * launching apps.
     */
    ViewActivity activity;
    private ImageView iv_join_wechatgroup_back;
    private ImageView iv_join_wechatgroup_grouppic;
    private TextView text_joinwechatgroup_content;
    private Button btn_joinwechatgroup_savepic;
    private TextView text_joinwechat_text2;
    private TextView text_joinwechat_text3;
    private TextView text_joinwechat_text4;
    private TextView text_joinwechat_text2s;
    /**
     * This is null until getImage sets it, so a save tap before the image has loaded passes null
     * to the presenter.
     */
    String imageUrl;
    private IJoinWechatPresenter presenter;
    // Handles image saving progress and triggers the image request
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message message) {
            // SAVE_BEGIN disables the save button, and SAVE_SUCCESS or SAVE_FAILURE enable it
            // again, so only one save runs at a time. The save codes come through the handler
            // given to the presenter in onClick.
            switch (message.what){
                case SAVE_SUCCESS:
                    Toast.makeText(activity, "保存图片成功", Toast.LENGTH_SHORT).show();
                    btn_joinwechatgroup_savepic.setEnabled(true);
                    // After a successful save, WeChat is launched by its package name if it is
                    // installed, so the user can pick the saved image there; otherwise a toast
                    // asks the user to install it.
                    if (CheckUtil.isWeixinAvilible(activity)){
                        CheckUtil.startApp(activity, "com.tencent.mm");
                    }else{
                        Toast.makeText(activity, "您还没有安装微信，请先安装微信客户端", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case SAVE_FAILURE:
                    Toast.makeText(activity, "保存图片失败，请重新操作", Toast.LENGTH_SHORT).show();
                    btn_joinwechatgroup_savepic.setEnabled(true);
                    break;
                case SAVE_BEGIN:
                    btn_joinwechatgroup_savepic.setEnabled(false);
                    Toast.makeText(activity, "开始保存图片", Toast.LENGTH_SHORT).show();
                    break;
                case REQUEST:
                    // The image is requested for the current inComeType, so the group and account
                    // screens can get different pictures.
                    presenter.getImage(inComeType);
                    break;
            }
        }
    };
    /**
     * The four message codes only need to be distinct, because handleMessage switches on them.
     */
    private static final int SAVE_SUCCESS = 0 ;
    private static final int SAVE_FAILURE = 1 ;
    private static final int SAVE_BEGIN = 2 ;
    private static final int REQUEST = 3 ;
    private TextView text_joinwechatgroup_contents;
    String uNum;
    private TextView text_joinwechat_unum;
    StringBuffer stringBuffer;
    private TextView text_joinwechat_titlename;
    private LinearLayout ll_joinwechat_text3;
    private LinearLayout ll_joinwechat_top;
    private LinearLayout ll_joinwechat_text3s;
    String inComeType;
    String context;


    @Override
    public void onCreate(JoinWechatView joinWechatView, Session session) {
        // The layout is set before super.onCreate and initView, because initView finds every
        // widget in it.
        setFullContentView(R.layout.activity_join_wechat_group);
        super.onCreate(joinWechatView, session);
        initView();
    }

    public void bindPresenter(IJoinWechatPresenter presenter){
        this.presenter = presenter;
    }

    private void initView(){
        // The session comes from the presenter, so bindPresenter must run first. With no session
        // or no "inComeType" key, inComeType stays null and the equals check below throws.
        Session session = presenter.getSession();
        if (session!=null){

            inComeType = session.getString("inComeType");

        }
        activity = (ViewActivity) getContext();
        // The widgets are looked up with findViewById below, because none of them are annotated
        // for ButterKnife.
        ButterKnife.bind(this,activity);
        iv_join_wechatgroup_back = (ImageView) activity.findViewById(R.id.iv_join_wechatgroup_back);
        iv_join_wechatgroup_grouppic = (ImageView) activity.findViewById(R.id.iv_join_wechatgroup_grouppic);
        text_joinwechatgroup_content = (TextView) activity.findViewById(R.id.text_joinwechatgroup_content);
        text_joinwechatgroup_contents = (TextView) activity.findViewById(R.id.text_joinwechatgroup_contents);
        btn_joinwechatgroup_savepic = (Button) activity.findViewById(R.id.btn_joinwechatgroup_savepic);
        text_joinwechat_text2 = (TextView) activity.findViewById(R.id.text_joinwechat_text2);
        text_joinwechat_text2s = (TextView) activity.findViewById(R.id.text_joinwechat_text2s);
        ll_joinwechat_text3 = (LinearLayout) activity.findViewById(R.id.ll_joinwechat_text3);
        ll_joinwechat_text3s = (LinearLayout) activity.findViewById(R.id.ll_joinwechat_text3s);
        text_joinwechat_text3 = (TextView) activity.findViewById(R.id.text_joinwechat_text3);
        text_joinwechat_text4 = (TextView) activity.findViewById(R.id.text_joinwechat_text4);
        ll_joinwechat_top = (LinearLayout) activity.findViewById(R.id.ll_joinwechat_top);
        text_joinwechat_titlename = (TextView) activity.findViewById(R.id.text_joinwechat_titlename);
        text_joinwechat_unum = (TextView) activity.findViewById(R.id.text_joinwechat_unum);
        iv_join_wechatgroup_back.setOnClickListener(this);
        btn_joinwechatgroup_savepic.setOnClickListener(this);

        // Only the exact string "0" selects the group layout; every other value, including "1",
        // shows the account layout.
        if (inComeType.equals("0")){

            text_joinwechat_unum = (TextView) activity.findViewById(R.id.text_joinwechat_unum);
            text_joinwechat_text2.setText(Html.fromHtml("<font color='#333333'>2.打开微信“扫一扫”，点击右上角“…”，从相册选取二维码图片识别，验证消息填“</font><font color='#FF4545'>游乐小游戏用户</font><font color='#333333'>”即可</font>"));
            text_joinwechat_text2.setVisibility(View.VISIBLE);
            text_joinwechat_text2s.setVisibility(View.GONE);
            ll_joinwechat_text3.setVisibility(View.VISIBLE);
            ll_joinwechat_text3s.setVisibility(View.GONE);
            text_joinwechat_text4.setVisibility(View.GONE);
            ll_joinwechat_top.setVisibility(View.GONE);
            text_joinwechatgroup_content.setVisibility(View.VISIBLE);
            text_joinwechatgroup_contents.setVisibility(View.GONE);
            text_joinwechat_titlename.setText("加入微信群");
        }else{
            text_joinwechat_text2.setVisibility(View.GONE);
            text_joinwechat_text2s.setVisibility(View.VISIBLE);
            ll_joinwechat_text3.setVisibility(View.GONE);
            ll_joinwechat_text3s.setVisibility(View.VISIBLE);
            text_joinwechat_text4.setVisibility(View.VISIBLE);
            ll_joinwechat_top.setVisibility(View.VISIBLE);
            text_joinwechatgroup_contents.setVisibility(View.VISIBLE);
            text_joinwechatgroup_content.setVisibility(View.GONE);
            text_joinwechat_titlename.setText("关注公众号");
            // uNum is read only in the account branch, so it stays null on the group screen, and
            // getImage relies on that.
            if (session!=null){
                uNum = session.getString("uNum");
            }
            // For example, uNum "50" shows "+50U币"; a null or empty uNum hides the label.
            if (!StringUtil.isNullOrEmpty(uNum)){

                stringBuffer = new StringBuffer();
                stringBuffer.append("+").append(uNum).append("U币");
                text_joinwechat_unum.setText(stringBuffer.toString());
                text_joinwechat_unum.setVisibility(View.VISIBLE);
            }else{

                text_joinwechat_unum.setVisibility(View.GONE);
            }
        }
        // The background thread only posts REQUEST, so the presenter call runs later on the
        // handler's thread, after initView has returned.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = REQUEST;
                mHandler.sendMessage(message);
            }
        }).start();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_join_wechatgroup_back:
                presenter.back();
                break;
            case R.id.btn_joinwechatgroup_savepic:
                MobclickAgent.onEvent(activity,"ylz_click_savepic");
                // The handler and the current imageUrl are given to the presenter before
                // permissions are requested, so the save can report back through mHandler.
                presenter.setHandler(mHandler,imageUrl);
                presenter.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
        }
    }

    public void getImage(JoinWechatGroupBean joinWechatGroup){
        // The bean may arrive off the UI thread, so every view update is posted to runOnUiThread.
        this.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The bean's content is the image URL that Glide loads and that a later save tap
                // passes on.
                imageUrl = joinWechatGroup.getContent();
                Glide.with(activity).load(imageUrl).into(iv_join_wechatgroup_grouppic);
                // In the group layout the save button appears only now, after the data has
                // arrived; remark2 is shown only when it is non-empty.
                if (inComeType.equals("0")){
                    text_joinwechatgroup_content.setText(joinWechatGroup.getRemark());
                    btn_joinwechatgroup_savepic.setVisibility(View.VISIBLE);
                    if (!StringUtil.isNullOrEmpty(joinWechatGroup.getRemark2())){
                        text_joinwechat_text3.setText(joinWechatGroup.getRemark2());
                        ll_joinwechat_text3.setVisibility(View.VISIBLE);
                    }
                }else if (!StringUtil.isNullOrEmpty(uNum)){


                        stringBuffer = new StringBuffer();
                        stringBuffer.append("关注即送").append(uNum).append("U币")
                                .append("，更有惊喜好礼不定期发放！");
                        text_joinwechatgroup_contents.setText(stringBuffer.toString());

                }

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on key down calls presenter.back and returns false; every other key goes to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction()
                == KeyEvent.ACTION_DOWN) {
            //这这里可以写返回键的操作
            presenter.back();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
