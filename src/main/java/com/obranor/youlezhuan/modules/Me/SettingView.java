/*
 * Drives the settings screen: notification switch, About, sign-out and back. onCreate sets the
 * layout, runs the base setup, binds the annotated fields against the hosting ViewActivity and
 * attaches one shared click listener to four views. Taps are dispatched by view id. The
 * notification row opens one of two dialogs that both lead to the system permission settings.
 * About and sign-out go to the presenter, and back finishes the activity. onResume calls setNotice
 * so the switch always reflects the current permission state after returning from another screen.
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
import com.obranor.utils.Utils;
import com.obranor.youlezhuan.R;
import com.obranor.youlezhuan.dialogs.CloseNoticeDialog;
import com.obranor.youlezhuan.dialogs.OpenNoticeDialog;
import com.obranor.youlezhuan.modules.Me.presenters.ISettingPresenter;
import com.umeng.analytics.MobclickAgent;

public class SettingView extends ActivityView<SettingView, Activity> implements View.OnClickListener {

    @BindView(R.id.iv_setting_back)
    ImageView ivSettingBack;
    @BindView(R.id.rl_setter_title)
    RelativeLayout rlSetterTitle;
    @BindView(R.id.rl_setter_opennotice)
    RelativeLayout rlSetterOpennotice;
    @BindView(R.id.rl_setter_about)
    RelativeLayout rlSetterAbout;
    @BindView(R.id.rl_setter_signout)
    RelativeLayout rlSetterSignout;
    @BindView(R.id.view_setting_opennotice_left)
    View viewSettingOpennoticeLeft;
    @BindView(R.id.view_setting_opennotice_right)
    View viewSettingOpennoticeRight;
    @BindView(R.id.rl_setting_noticeback)
    RelativeLayout rlSettingNoticeback;
    @BindView(R.id.text_setting_text1)
    TextView textSettingText1;
    @BindView(R.id.text_setting_notice)
    TextView textSettingNotice;
    /**
     * Set in initView from getContext(). It is used for the dialogs, the settings intent and
     * finish, so it is only valid after onCreate.
     */
    ViewActivity activity;
    /**
     * Set through bindPresenter. The About and Sign out taps call it without a null check.
     */
    private ISettingPresenter presenter;

    @Override
    public void onCreate(SettingView view, Session session) {
        // The layout must be in place before initView binds fields, since ButterKnife.bind looks
        // the ids up in the activity's content.
        setFullContentView(R.layout.activity_setting);
        super.onCreate(view, session);
        initView();
        initClickListener();
    }

    public void bindPresenter(ISettingPresenter presenter) {
        this.presenter = presenter;
    }

    private void initView() {
        // Binding against the activity rather than a view means the @BindView ids are searched in
        // the whole window.
        activity = (ViewActivity) getContext();
        ButterKnife.bind(this, activity);
    }

    private void initClickListener() {
        rlSetterOpennotice.setOnClickListener(this);
        rlSetterSignout.setOnClickListener(this);
        rlSetterAbout.setOnClickListener(this);
        ivSettingBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_setter_opennotice:
                // Disabling the row stops a second dialog from stacking on repeated taps. Only the
                // dialogs' doOpen and doCancle callbacks enable it again.
                rlSetterOpennotice.setEnabled(false);
                // When the permission is already on, the close dialog is shown; otherwise the open
                // dialog is shown. In both cases doOpen sends the user to the permission settings,
                // and setNotice on the next resume shows the result.
                if (Utils.isPermissionOpen(activity)) {
                    final CloseNoticeDialog closeNoticeDialog = new CloseNoticeDialog(activity);
                    closeNoticeDialog.show();
                    // Making the dialog non-cancellable forces the user through doOpen or
                    // doCancle. Those are the only paths that re-enable the row.
                    closeNoticeDialog.setCancelable(false);
                    closeNoticeDialog.setCanceledOnTouchOutside(false);
                    closeNoticeDialog.setClicklistener(new CloseNoticeDialog.ClickListenerInterface() {
                        @Override
                        public void doOpen() {
                            closeNoticeDialog.dismiss();
                            Utils.openPermissionSetting(activity);
                            rlSetterOpennotice.setEnabled(true);
                        }

                        @Override
                        public void doCancle() {
                            closeNoticeDialog.dismiss();
                            rlSetterOpennotice.setEnabled(true);
                        }
                    });
                } else {
                    final OpenNoticeDialog openNoticeDialog = new OpenNoticeDialog(activity);
                    openNoticeDialog.show();
                    openNoticeDialog.setCancelable(false);
                    openNoticeDialog.setCanceledOnTouchOutside(false);
                    openNoticeDialog.setClicklistener(new OpenNoticeDialog.ClickListenerInterface() {
                        @Override
                        public void doOpen() {
                            openNoticeDialog.dismiss();
                            Utils.openPermissionSetting(activity);
                            rlSetterOpennotice.setEnabled(true);
                        }

                        @Override
                        public void doCancle() {
                            openNoticeDialog.dismiss();
                            rlSetterOpennotice.setEnabled(true);
                        }
                    });
                }
                break;
            case R.id.rl_setter_about:
                presenter.toAbout();
                break;
            case R.id.rl_setter_signout:
                // The analytics event is sent before signOut, so it is recorded even if signing
                // out fails.
                MobclickAgent.onEvent(activity, "ylz_click_logout");
                presenter.signOut();
                break;
            case R.id.iv_setting_back:
                activity.finish();
                break;
        }
    }

    @Override
    public void onResume(SettingView view) {
        super.onResume(view);
        // Refreshing here picks up a permission change made in system settings while this screen
        // was paused.
        setNotice();
    }

    /**
     * Switches between two states of the toggle. Permission on gives a blue background with the
     * right knob view visible and the hint text hidden. Permission off gives a grey background
     * with the left knob visible and the hint shown.
     */
    public void setNotice() {
        if (Utils.isPermissionOpen(getContext())) {
            rlSettingNoticeback.setBackgroundResource(R.drawable.blue_background15);
            viewSettingOpennoticeLeft.setVisibility(View.GONE);
            viewSettingOpennoticeRight.setVisibility(View.VISIBLE);
            textSettingNotice.setVisibility(View.GONE);
        } else {
            rlSettingNoticeback.setBackgroundResource(R.drawable.f5_background15);
            viewSettingOpennoticeLeft.setVisibility(View.VISIBLE);
            viewSettingOpennoticeRight.setVisibility(View.GONE);
            textSettingNotice.setVisibility(View.VISIBLE);
        }
    }
}
