/*
 * Shows a screen with the user's round avatar and name, and sends back navigation to a presenter.
 * onCreate sets the layout, lets the base class run, and then binds the widgets with ButterKnife.
 * Next it asks the presenter for the user picture and registers click listeners. Results come back
 * through setUserPic, which may be called from any thread because it posts its work to the UI
 * thread. Both the back image and the hardware back key lead to presenter.back().
 */
package com.obranor.youlezhuan.modules.Partner;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.ui.widgets.ActivityView;
import com.obranor.engine.modules.ui.widgets.ViewActivity;
import com.obranor.engine.utils.StringUtil;
import com.obranor.youlezhuan.R;
import com.obranor.youlezhuan.modules.Partner.presenters.IBecomePartnerPresenter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

public class BecomePartnerView extends ActivityView<BecomePartnerView,ViewActivity> implements View.OnClickListener {
    @BindView(R.id.iv_become_partner_back)
    ImageView ivBecomePartnerBack;
    @BindView(R.id.iv_become_partner_userpic)
    ImageView ivBecomePartnerUserpic;
    @BindView(R.id.text_become_partner_username)
    TextView textBecomePartnerUsername;
    @BindView(R.id.text_become_partner_open)
    TextView textBecomePartnerOpen;
    @BindView(R.id.ll_become_partner_one)
    LinearLayout llBecomePartnerOne;
    @BindView(R.id.ll_become_partner_two)
    LinearLayout llBecomePartnerTwo;
    @BindView(R.id.iv_become_partner_onepic)
    ImageView ivBecomePartnerOnepic;
    @BindView(R.id.iv_become_partner_twopic)
    ImageView ivBecomePartnerTwopic;
    @BindView(R.id.iv_become_partner_threepic)
    ImageView ivBecomePartnerThreepic;
    @BindView(R.id.iv_become_partner_fourpic)
    ImageView ivBecomePartnerFourpic;
    @BindView(R.id.rl_become_partner_one)
    RelativeLayout rlBecomePartnerOne;
    @BindView(R.id.ll_become_partner_three)
    LinearLayout llBecomePartnerThree;
    @BindView(R.id.rv_become_partner_game)
    RecyclerView rvBecomePartnerGame;
    @BindView(R.id.rl_become_partner_two)
    RelativeLayout rlBecomePartnerTwo;
    @BindView(R.id.ll_become_partner_four)
    LinearLayout llBecomePartnerFour;

    /**
     * This must be set before onCreate runs, because initView calls getUserPic on it straight
     * away.
     */
    private IBecomePartnerPresenter presenter;
    @Override
    public void onCreate(BecomePartnerView view, Session session) {
        setFullContentView(R.layout.layout_become_partner);
        super.onCreate(view, session);
        // initView has to run after setFullContentView, because ButterKnife looks the bound ids up
        // in the activity's content and fails if the layout isn't there.
        initView();
    }

    public void bindPresenter(IBecomePartnerPresenter presenter){
        this.presenter=presenter;
    }
    private void initView(){
        ButterKnife.bind(this,getContext());
        // Asks the presenter for the picture. setUserPic is this view's entry point for showing a
        // picture URL and a name.
        presenter.getUserPic();
        initClickListener();
    }
    private void initClickListener(){
        ivBecomePartnerBack.setOnClickListener(this);
        textBecomePartnerOpen.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back image's id leads to an action; a click from any other widget does nothing.
        if (v.getId()==R.id.iv_become_partner_back){
            try {
                // Any exception from back() is swallowed so that a tap can never crash the screen.
                presenter.back();
            } catch (Exception e) {}
        }
    }

    public void setUserPic(final String imageUrl,final String userName){
        // Glide and setText must run on the UI thread, so the whole update is posted there
        // whichever thread the caller is on.
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The image loads as a bitmap, is cropped to fill the view, and shows the horn_pic
                // placeholder until the bitmap arrives.
                Glide.with(getContext()).load(imageUrl).asBitmap().centerCrop().
                        placeholder(R.mipmap.horn_pic).
                        into(new BitmapImageViewTarget(ivBecomePartnerUserpic) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                // Overriding setResource swaps Glide's plain bitmap for a circular
                                // drawable, so the avatar is drawn as a circle.
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(getContext().getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                ivBecomePartnerUserpic.setImageDrawable(circularBitmapDrawable);
                            }
                        });
                // A null or empty name leaves the current username text unchanged rather than
                // blanking it.
                if (!StringUtil.isNullOrEmpty(userName)){
                    textBecomePartnerUsername.setText(userName);
                }
                }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down event is handled, so one press calls back() once and not again on
        // key-up. Returning true consumes the key, so the default back behaviour never runs; all
        // other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            try {
                presenter.back();
            } catch (Exception e) {}
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
