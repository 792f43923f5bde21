/*
 * Fills AboutView's widget fields from a root view and clears them again. The constructor looks up
 * each id with Utils.findRequiredViewAsType, which fails when a view is missing or has another
 * type. The quoted field name it receives goes into that error. unbind nulls the same fields and
 * works only once per binding.
 */
package com.obranor.youlezhuan.modules.Me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obranor.youlezhuan.R;

public class AboutView_ViewBinding implements Unbinder {
    /**
     * The target is held until unbind, which uses null here to mean the bindings are already
     * cleared.
     */
    private AboutView target;

    @UiThread
    public AboutView_ViewBinding(AboutView target, View source) {
        this.target = target;

        // The third argument only names the field in the error message when the lookup fails.
        target.ivAboutBack = Utils.findRequiredViewAsType(source, R.id.iv_about_back, "field 'ivAboutBack'", ImageView.class);
        target.rlAboutTitle = Utils.findRequiredViewAsType(source, R.id.rl_about_title, "field 'rlAboutTitle'", RelativeLayout.class);
        target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
        target.textAboutVersion = Utils.findRequiredViewAsType(source, R.id.text_about_version, "field 'textAboutVersion'", TextView.class);
        target.rlAboutSina = Utils.findRequiredViewAsType(source, R.id.rl_about_sina, "field 'rlAboutSina'", RelativeLayout.class);
        target.rlAboutEmail = Utils.findRequiredViewAsType(source, R.id.rl_about_email, "field 'rlAboutEmail'", RelativeLayout.class);
        target.rlAboutWechatPublicaccount = Utils.findRequiredViewAsType(source, R.id.rl_about_wechat_publicaccount, "field 'rlAboutWechatPublicaccount'", RelativeLayout.class);
        target.rlAboutJoinWechatgroup = Utils.findRequiredViewAsType(source, R.id.rl_about_join_wechatgroup, "field 'rlAboutJoinWechatgroup'", RelativeLayout.class);
        target.rlAboutOfficeWebsite = Utils.findRequiredViewAsType(source, R.id.rl_about_office_website, "field 'rlAboutOfficeWebsite'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AboutView target = this.target;
        // A second call finds target null and throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so a repeated call is caught by the check
        // above.
        this.target = null;

        target.ivAboutBack = null;
        target.rlAboutTitle = null;
        target.imageView = null;
        target.textAboutVersion = null;
        target.rlAboutSina = null;
        target.rlAboutEmail = null;
        target.rlAboutWechatPublicaccount = null;
        target.rlAboutJoinWechatgroup = null;
        target.rlAboutOfficeWebsite = null;
    }
}
