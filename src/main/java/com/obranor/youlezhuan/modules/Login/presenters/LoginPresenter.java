/*
 * Drives the login screen's WeChat login, device test login, SMS-login hand-off and app exit.
 * WXLogin sends a WeChat authorization request. The returned code arrives in onEventMainThread,
 * which posts wechatLogin. Its reply in onWechatLoginResponse stores the token and user info and
 * then requests home tabs, and homeTabResponse passes those tabs to the Home module through
 * toNextPage. Login posts a device-id test login that onTestWechatLoginResponse handles. The last
 * login request is kept in call so cancle can stop it, and every stored login result is written to
 * the "token" record encrypted with CommonSecurity.dbKey.
 */
package com.obranor.youlezhuan.modules.Login.presenters;

import android.widget.Toast;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.network.annotations.HttpResonse;
import com.obranor.engine.modules.network.interfaces.Call;
import com.obranor.utils.CheckUtil;
import com.obranor.youlezhuan.bean.BaseModelBean;
import com.obranor.youlezhuan.bean.TokenBean;
import com.obranor.youlezhuan.bean.WechatLoginBean;
import com.obranor.youlezhuan.bean.WeiXin;
import com.obranor.youlezhuan.dialogs.IllegalUserDialog;
import com.obranor.youlezhuan.modules.Common.ChannelEnum;
import com.obranor.youlezhuan.modules.Common.CommonErrorCode;
import com.obranor.youlezhuan.modules.Common.CommonSecurity;
import com.obranor.youlezhuan.modules.Login.API;
import com.obranor.youlezhuan.modules.Login.LoginModule;
import com.obranor.youlezhuan.modules.Login.LoginView;
import com.obranor.youlezhuan.modules.Main.bean.HomeTabBean;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class LoginPresenter implements ILoginPresenter{
    private LoginModule module;
    private LoginView view;
    private  String WX_APP_ID = "YOUR_WECHAT_APP_ID";//微信登录appID
    /**
     * Static, so one WeChat API handle is shared by every presenter instance, and WXLogin replaces
     * it on each call.
     */
    private static IWXAPI WXapi;
    /**
     * Holds the most recent wechatLogin or testWechatLogin request so cancle can abort it; the
     * home-tab request is never stored here.
     */
    private Call call;
    String code;
    API api;

    public LoginPresenter(LoginModule module,LoginView view){
        this.module = module;
        this.view = view;
        // Built once here and used for the test login and the home-tab request; onEventMainThread
        // builds its own service for wechatLogin.
        api = this.module.httpClient().buildService(API.class);
    }

    /**
     * Handles the wechatLogin reply. The login button is re-enabled on the UI thread whatever the
     * outcome. Code 1 saves the open id, token, nickname and head image URL into the token record,
     * then requests home tabs with the common channel id and app version, so navigation waits for
     * homeTabResponse. The illegal-user code shows a dialog that back and outside touches cannot
     * close, only its cancel callback, and no failure is reported. Any other code, an exception
     * such as missing data, or a null model ends in didWXLoginFail.
     */
    @HttpResonse(API.wechatLoginProtocol)
    public void onWechatLoginResponse(BaseModelBean<WechatLoginBean> model,Throwable error){
        view.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.rlLoginLogin.setEnabled(true);
            }
        });
        if(model!=null){
            try {
                if (model.getCode() == 1){
                    WechatLoginBean.WechatUserInfoVoBean userInfoVo = model.getData().getWechatUserInfoVo();
                    TokenBean bean = module.db().selectDB("token", TokenBean.class);
                    bean.push();
                    bean.weChat_openid = userInfoVo.getOpenId();
                    bean.token = model.getData().getToken();
                    bean.weChat_nickname = userInfoVo.getNickName();
                    bean.weChat_headimgurl = userInfoVo.getHeadImgUrl();
                    bean.save().serialize().encrypt(CommonSecurity.dbKey).commit();
                    api.homeTabRequest(ChannelEnum.COMMON.getChannelId(),CheckUtil.getVersion(view.getContext()));
                }else if (model.getCode() == CommonErrorCode.illegalUserError){
                    view.getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final IllegalUserDialog illegalUserDialog = new IllegalUserDialog(view.getContext());
                            illegalUserDialog.show();
                            illegalUserDialog.setCancelable(false);
                            illegalUserDialog.setCanceledOnTouchOutside(false);
                            illegalUserDialog.setClicklistener(new IllegalUserDialog.ClickListenerInterface() {
                                @Override
                                public void doCancle() {
                                    illegalUserDialog.dismiss();
                                }
                            });
                        }
                    });
                }else {
                    view.didWXLoginFail();
                }
            } catch (Exception e) {
                view.didWXLoginFail();
            }
        }else {
            view.didWXLoginFail();
        }
    }

    /**
     * Handles the device test login. Code 1 stores the returned data as the token string, reports
     * success and opens Home without a home-tab session. Home is woken before the Login activity
     * finishes and its module is destroyed. A non-1 code, a failed cast or other exception, or a
     * null model reports failure.
     */
    @HttpResonse(API.testWechatLoginProtocol)
    public void onTestWechatLoginResponse(BaseModelBean model,Throwable error){
        if(model!=null){
            try {
                if (model.getCode() == 1){
                    TokenBean bean = module.db().selectDB("token", TokenBean.class);
                    bean.push();
                    bean.token = (String)model.getData();
                    bean.save().serialize().encrypt(CommonSecurity.dbKey).commit();
                    view.didWXLoginSuccess();
                    module.module().wakeUpModule("Home");
                    view.getContext().finish();
                    module.module().destroyModule("Login",null);
                }else {
                    view.didWXLoginFail();
                }
            } catch (Exception e) {
                view.didWXLoginFail();
            }
        }else {
            view.didWXLoginFail();
        }
    }

    /**
     * Reports login success before looking at the result, so the view hears of success even when
     * the tabs cannot be fetched. Every outcome still reaches toNextPage, with null tabs when the
     * code is not 1, the parse throws or the model is null.
     */
    @HttpResonse(API.homeTabProtocol)
    private void homeTabResponse(BaseModelBean<List<HomeTabBean>> result, Throwable error) {
        view.didWXLoginSuccess();
        if(result!=null){
            try {
                if (result.getCode() == 1){
                    // With code 1 but null data it moves on with null tabs, as a failed fetch does.
                    if(result.getData()!=null){
                        toNextPage(result.getData());
                    }else {
                        toNextPage(null);
                    }
                }else {
                    toNextPage(null);
                }
            } catch (Exception e) {
                toNextPage(null);
            }
        }else {
            toNextPage(null);
        }
    }

    /**
     * Waits two seconds on the calling thread. It then opens Home with the tabs under the
     * "homeTab" session key, finishes the login activity and destroys the Login module. If the
     * wait is interrupted, the same three steps run at once, so navigation happens either way.
     */
    private void toNextPage(List<HomeTabBean> list){
        try {
            Thread.sleep(2000);
            module.module().wakeUpModule("Home",new Session().put("homeTab",list));
            view.getContext().finish();
            module.module().destroyModule("Login",null);
        } catch (InterruptedException e) {
            module.module().wakeUpModule("Home",new Session().put("homeTab",list));
            view.getContext().finish();
            module.module().destroyModule("Login",null);
        }
    }

    @Override
    public void WXLogin() {
        // Creates and registers the WeChat API with the app id on each call; the authorization
        // reply is not returned here but delivered later to onEventMainThread.
        WXapi = WXAPIFactory.createWXAPI(view.getContext(), WX_APP_ID, true);
        WXapi.registerApp(WX_APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo is the WeChat scope that grants access to the user's profile.
        req.scope = "snsapi_userinfo";
        //设置应用的状态，此参数可用于防止csrf攻击，也可用于标识用户。
        req.state = "wechat_sdk_demo";
        //向微信上发送请求
        WXapi.sendReq(req);
    }

    @Override
    public void Login() {
        // Reads the device id from the stored token record and posts the test login; the reply
        // goes to onTestWechatLoginResponse.
        TokenBean bean = module.db().selectDB("token", TokenBean.class);
        bean.push();
        call = api.testWechatLogin(bean.deviceId);
    }

    @Override
    public void exitApp() {
        try {
            // Module teardown runs first, and the process exits even if teardown throws because
            // the catch also calls System.exit.
            module.module().destroyAllWakeUpModules(null);
            System.exit(0);
        } catch (Exception e) {
            System.exit(0);
        }
    }


    @Override
    public void smsLogin() {
        // With the "login" type, SmsLoginPresenter either goes to Home or returns to the Login
        // module after a successful SMS login.
        module.module().wakeUpModule("SmsLogin",new Session().put("type","login"));
    }

    @Override
    public void toUserAgree() {
        module.module().wakeUpModule("Pay");
    }

    @Override
    public void cancle() {
        // Null until a login request has been made.
        if(call!=null){
            call.cancel();
        }
    }

    @Subscribe
    public void onEventMainThread(WeiXin event) {
        // Re-enables the login button for every WeChat callback, cancellations included.
        view.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.rlLoginLogin.setEnabled(true);

            }
        });
        // Only the login-callback message carries an authorization code. It is sent to wechatLogin
        // with the common channel id and name plus the device id and phone from the token record,
        // and the reply arrives in onWechatLoginResponse.
        if (event.getMsg().equals("登录回调")) {
            code = event.getCode();//这个code就是授权成功后的code，通过EventBus传递过来。
            Map<String, Object> map = new HashMap<>();
            map.put("code", code);
            TokenBean bean = module.db().selectDB("token", TokenBean.class);
            map.put("channel", ChannelEnum.COMMON.getChannelId());
            map.put("channelName", ChannelEnum.COMMON.getChannelName());
            map.put("deviceId", bean.deviceId);
            map.put("phone",bean.phone);
            call = module.httpClient().buildService(API.class).wechatLogin(bean.deviceId,map);
        }else if (event.getMsg().equals("用户返回授权登录") ||  event.getMsg().equals("用户取消授权登录")||  event.getMsg().equals("用户拒绝授权登录")) {
            if((view.progressDialog!=null)&&view.progressDialog.isShowing()) {
                view.progressDialog.dismiss();
            }
        }
    }

    private void httpFail(){
        view.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if((view.progressDialog!=null)&&view.progressDialog.isShowing()) {
                    view.progressDialog.dismiss();
                }
                Toast.makeText(view.getContext(),"网络加载失败，请重新进入",Toast.LENGTH_SHORT).show();
            }
        });
    }


}
