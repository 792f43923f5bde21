/*
 * Shows the about screen: it inflates the layout, binds its widgets with ButterKnife, writes the
 * version line and sends taps on the back icon and the two WeChat rows to the presenter. A tapped
 * WeChat row is disabled at once and enabled again in onResume. A second tap therefore cannot
 * start another request until the screen returns to the front. bindAboutPresenter must run before
 * any click, since onClick calls the presenter without a null check.
 */
package com.obranor.youlezhuan.modules.Me;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.ui.widgets.ActivityView;
import com.obranor.engine.modules.ui.widgets.ViewActivity;
import com.obranor.utils.CheckUtil;
import com.obranor.youlezhuan.R;
import com.obranor.youlezhuan.modules.Common.CommonSecurity;
import com.obranor.youlezhuan.modules.Me.presenters.IAboutPresenter;

public class AboutView extends ActivityView<AboutView,Activity> implements View.OnClickListener{

    ViewActivity activity;
    @BindView(R.id.iv_about_back)
    ImageView ivAboutBack;
    @BindView(R.id.rl_about_title)
    RelativeLayout rlAboutTitle;
    @BindView(R.id.imageView)
    ImageView imageView;
    @BindView(R.id.text_about_version)
    TextView textAboutVersion;
    @BindView(R.id.rl_about_sina)
    RelativeLayout rlAboutSina;
    @BindView(R.id.rl_about_email)
    RelativeLayout rlAboutEmail;
    @BindView(R.id.rl_about_wechat_publicaccount)
    public RelativeLayout rlAboutWechatPublicaccount;
    @BindView(R.id.rl_about_join_wechatgroup)
    public RelativeLayout rlAboutJoinWechatgroup;
    @BindView(R.id.rl_about_office_website)
    RelativeLayout rlAboutOfficeWebsite;
    private IAboutPresenter presenter;

    @Override
    public void onCreate(AboutView aboutView, Session session) {
        // The layout is set before super.onCreate and initView, because the ButterKnife binding in
        // initView looks the widgets up in this layout.
        setFullContentView(R.layout.activity_about);
        super.onCreate(aboutView, session);
        initView();
    }

    public void bindAboutPresenter(IAboutPresenter presenter){
        this.presenter = presenter;
    }

    private void initView(){
        // getContext is cast to ViewActivity, and the binding searches that activity's view tree
        // for the annotated ids.
        activity = (ViewActivity) getContext();
        ButterKnife.bind(this,activity);

        StringBuffer stringBuffer = new StringBuffer();
        // The label, then the version from CheckUtil, then CommonSecurity.app_environment are
        // joined with no separator.
        stringBuffer = stringBuffer.append("当前版本:")
                .append(CheckUtil.getVersion(getContext()))
                .append(CommonSecurity.app_environment);
        textAboutVersion.setText(stringBuffer.toString());
        initClickListener();
    }

    private void initClickListener(){
        // Only these three views get this listener, so onClick handles just their ids.
        ivAboutBack.setOnClickListener(this);
        rlAboutJoinWechatgroup.setOnClickListener(this);
        rlAboutWechatPublicaccount.setOnClickListener(this);
    }

    @Override
    public void onResume(AboutView aboutView) {
        // This enables both rows again that onClick disabled, so they can be tapped once more
        // after the user comes back.
        rlAboutJoinWechatgroup.setEnabled(true);
        rlAboutWechatPublicaccount.setEnabled(true);
        super.onResume(aboutView);
    }

    @Override
    public void onClick(View v) {
        // Ids without a case are ignored.
        switch (v.getId()){
            case R.id.iv_about_back:
                presenter.back();
                break;
            case R.id.rl_about_join_wechatgroup:
                // joinWechat gets 0 for the group row and 1 for the public-account row.
                rlAboutJoinWechatgroup.setEnabled(false);
                //加入微信群
                presenter.joinWechat(0);
                break;
            case R.id.rl_about_wechat_publicaccount:
                rlAboutWechatPublicaccount.setEnabled(false);
                //关注微信公众号
                presenter.joinWechat(1);
                break;
        }
    }
}
