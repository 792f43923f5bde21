/*
 * Created by the WeChat SDK with an intent that handleIntent turns into a call to onReq or onResp.
 * Both callbacks finish the screen. Events go out on the default EventBus, so only subscribers
 * registered at that moment receive them.
 */
package com.obranor.youlezhuan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obranor.utils.SPUtil;
import com.obranor.widget.WechatShareManager;
import com.obranor.youlezhuan.bean.WeiXin;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * The WeChat SDK's callback screen: turns a login or share answer into the WeiXin events the presenters wait for.
 * A share answer is posted as "分享回调" plus the screen that saved "shareType" before sharing.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WechatShareManager.WEIXIN_APP_ID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent when this instance is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only login answers carry an auth code. Any answer that is not a SendAuth.Resp is handled
        // as a share.
        if (resp instanceof SendAuth.Resp) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                EventBus.getDefault().post(new WeiXin("登录回调", ((SendAuth.Resp) resp).code));
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                EventBus.getDefault().post(new WeiXin("用户取消授权登录"));
            } else if (resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                EventBus.getDefault().post(new WeiXin("用户拒绝授权登录"));
            } else {
                // Every other error code is posted as this fourth login outcome, so a login always
                // produces exactly one event.
                EventBus.getDefault().post(new WeiXin("用户返回授权登录"));
            }
        } else if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // "shareType" is read when the answer arrives, so the suffix names whichever screen
            // saved it last.
            EventBus.getDefault().post(new WeiXin("分享回调" + SPUtil.getString("shareType")));
        }
        finish();
    }
}
