/*
 * Runs the SMS verification screen: requesting a code, the 60-second resend countdown, submitting
 * the login and routing afterwards. onGetCode and onUpDateGetCode send code requests, and their
 * replies land in getCodeResponse and upDateGetCodeMsg. onSmsLogin posts the login, and its reply
 * in smsLoginResponse saves to the encrypted token record and opens a module chosen by the type
 * passed in. phoneNum and type are remembered from the request calls for the response handlers to
 * read. Network and parse failures show a generic toast through httpFail.
 */
package com.obranor.youlezhuan.modules.Login.presenters;

import android.os.CountDownTimer;
import android.widget.TextView;
import android.widget.Toast;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.network.annotations.HttpResonse;
import com.obranor.youlezhuan.bean.BaseModelBean;
import com.obranor.youlezhuan.bean.SmsLoginBean;
import com.obranor.youlezhuan.bean.TokenBean;
import com.obranor.youlezhuan.modules.Common.CommonSecurity;
import com.obranor.youlezhuan.modules.Login.API;
import com.obranor.youlezhuan.modules.Login.SmsLoginModule;
import com.obranor.youlezhuan.modules.Login.SmsLoginView;

import java.util.Map;

public class SmsLoginPresenter implements ISmsLoginPresenter{
    private SmsLoginModule smsLoginModule;
    private SmsLoginView smsLoginView;
    /**
     * Phone from the last code or login request; it is saved into the token record after a
     * successful login.
     */
    private String phoneNum;
    /**
     * Destination key read by smsLoginResponse: mefragment, login, welfare or withdrawal.
     */
    private String type;
    private Session session;
    TimeCount timeCount;
    /**
     * Loaded once in the constructor and supplies the token and device id sent with the login;
     * smsLoginResponse loads a fresh copy before saving.
     */
    TokenBean bean;
    API api;
    /**
     * Label the countdown writes to; it must be set before the timer starts, which beginTime
     * ensures.
     */
    private TextView textView;
    public SmsLoginPresenter(SmsLoginModule smsLoginModule,SmsLoginView smsLoginView){
        this.smsLoginModule = smsLoginModule;
        this.smsLoginView = smsLoginView;
        api = this.smsLoginModule.httpClient().buildService(API.class);
        bean = this.smsLoginModule.db().selectDB("token", TokenBean.class);
        bean.push();
    }


    @Override
    public void beginTime(TextView textView) {
        this.textView = textView;
        // Sixty seconds in one-second ticks.
        timeCount = new TimeCount(60000,1000);
        timeCount.start();
    }

    /**
     * Countdown that drives the resend label; as an inner class it can reach textView and
     * smsLoginView.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            //步骤1：初始化CountDownTimer对象
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            //步骤2：倒计时过程相应的逻辑
            textView.setText("重新获取" + "("+millisUntilFinished / 1000+")");
        }

        @Override
        public void onFinish() {
            //步骤3：倒计时结束后的逻辑
            smsLoginView.finishSend();
        }
    }

    @Override
    public void onGetCode(Map<String, Object> params) {
        // The phone is kept so the login reply can store it; the reply arrives in getCodeResponse.
        phoneNum = (String) params.get("phone");
        api.smsGet(params);
    }

    @Override
    public void onSmsLogin(Map<String, Object> params, final String type) {
        phoneNum = (String) params.get("phone");
        // Puts the device id into the caller's map before sending; the token and device id come
        // from the record read in the constructor.
        params.put("deviceId",bean.deviceId);
        api.login(bean.token,bean.deviceId,params);
        // Assigned after the request is sent; smsLoginResponse reads it to choose the next screen.
        this.type = type;
    }

    @Override
    public void onFinish() {
        // Null if beginTime was never called; cancelling stops the timer from updating the view
        // after the activity has finished.
        if(timeCount!=null){
            timeCount.cancel();
        }
        smsLoginView.getContext().finish();
        smsLoginModule.module().destroyModule("SmsLogin",null);
    }

    @Override
    public void onUpDateGetCode(Map<String, Object> params) {
        phoneNum = (String) params.get("phone");
        // Same as onGetCode but through the update endpoint; the reply goes to upDateGetCodeMsg.
        api.upDatesmsGet(params);
    }

    @Override
    public void saveSession(Session session) {
        // Only kept for getSession; nothing else in this class reads it.
        this.session = session;
    }

    @Override
    public Session getSession() {
        return session;
    }

    @HttpResonse(API.getCodeProtocol)
    private void getCodeResponse(final BaseModelBean baseModelBean, Throwable error) {
        if(baseModelBean!=null) {
            try {
                if (baseModelBean.getCode() == 1) {
                    smsLoginView.getCode(baseModelBean);
                }else {
                        smsLoginView.getContext().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(smsLoginView.getContext(),baseModelBean.getMsg(),Toast.LENGTH_SHORT).show();
                            }
                        });
                }
            } catch (Exception e) {
                httpFail();
            }
        }else {
            httpFail();
        }
    }

    @HttpResonse(API.smsLoginProtocol)
    private void smsLoginResponse(final BaseModelBean<SmsLoginBean> baseModelBean,Throwable error){
        // The button and progress dialog are reset on the UI thread before the result is checked,
        // so they recover on failure too.
        smsLoginView.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                smsLoginView.buttonSmsloginLogin.setEnabled(true);
                if((smsLoginView.progressDialog!=null)&&smsLoginView.progressDialog.isShowing()) {
                    smsLoginView.progressDialog.dismiss();
                }
            }
        });
        if(baseModelBean!=null) {
            try {
                if (baseModelBean.getCode() == 1) {
                    // Reloads the token record instead of using the constructor's copy before
                    // writing to it.
                    TokenBean bean = smsLoginModule.db().selectDB("token", TokenBean.class);
                    bean.push();
                    smsLoginView.smsLogin(baseModelBean);
                    // The activity finishes before the type branch, so each branch only saves and
                    // routes.
                    smsLoginView.getContext().finish();
                    // A null type throws here and falls to the catch, which shows the failure
                    // toast.
                    if(type.equals("mefragment")){
                        bean.phone = phoneNum;
                        bean.save().serialize().encrypt(CommonSecurity.dbKey).commit();
                        smsLoginModule.module().routeModule("Me","phone",new Session().put("phone",phoneNum));
                        smsLoginModule.module().destroyModule("SmsLogin",null);
                    }else if(type.equals("login")){
                        // "old" marks an existing account: its new token and profile replace the
                        // stored values and Home opens. Any other message saves only the entered
                        // phone and returns to the Login module.
                        if(baseModelBean.getMsg().equals("old")){
                            SmsLoginBean data = baseModelBean.getData();
                            SmsLoginBean.UserBean user = data.getUser();
                            bean.token = data.getNewToken();
                            bean.phone  = user.getPhone();
                            bean.weChat_nickname = user.getNickName();
                            bean.weChat_headimgurl = user.getHeadImgUrl();
                            bean.weChat_openid = user.getOpenId();
                            bean.save().serialize().encrypt(CommonSecurity.dbKey).commit();
                            smsLoginModule.module().wakeUpModule("Home");
                        }else {
                            bean.phone = phoneNum;
                            bean.save().serialize().encrypt(CommonSecurity.dbKey).commit();
                            smsLoginModule.module().wakeUpModule("Login");
                        }

                        smsLoginModule.module().destroyModule("SmsLogin",null);
                    }else if (type.equals("welfare")){
                        bean.phone = phoneNum;
                        bean.save().serialize().encrypt(CommonSecurity.dbKey).commit();
                        smsLoginModule.module().destroyModule("SmsLogin",null);
                        smsLoginModule.module().wakeUpModule("WelFare");
                    }else if (type.equals("withdrawal")){
                        bean.phone = phoneNum;
                        bean.save().serialize().encrypt(CommonSecurity.dbKey).commit();
                        // Passes the phone to the withdrawal screen under the withdrawalphone key.
                        smsLoginModule.module().routeModule("WithDrawal","withdrawalphone",new Session().put("withdrawalphone",phoneNum));
                        smsLoginModule.module().destroyModule("SmsLogin",null);
                    }
                }else {
                    smsLoginView.getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(smsLoginView.getContext(),baseModelBean.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (Exception e) {
                httpFail();
            }
        }else {
            httpFail();
        }
    }

    @HttpResonse(API.upDateCodeProtocols)
    private void upDateGetCodeMsg(final BaseModelBean baseModelBean,Throwable error){
        if(baseModelBean!=null) {
            try {
                if (baseModelBean.getCode() == 1) {
                    smsLoginView.getCode(baseModelBean);
                }else {
                    smsLoginView.getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(smsLoginView.getContext(),baseModelBean.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (Exception e) {
                httpFail();
            }
        }else {
            httpFail();
        }
    }

    /**
     * Posts the toast to the UI thread, like every toast in this class.
     */
    private void httpFail(){
        smsLoginView.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(smsLoginView.getContext(),"网络加载失败，请重新进入",Toast.LENGTH_SHORT).show();
            }
        });
    }

}
