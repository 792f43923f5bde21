/*
 * Runs the welfare page: it sends the page's HTTP requests through WelFareAPI and pushes the
 * results into WelFareFragmentView. Responses come back to the private methods tagged
 * @HttpResonse, matched by protocol constant. Loading is a chain: the day-sign-in list response
 * requests sign-in data, whose response requests new tasks, whose response requests common tasks.
 * Each next request goes out before the current result is inspected. Sharing stores goalId and
 * shareType, fetches the share data, and reports completion when a WeiXin event arrives. Every
 * handler treats CommonErrorCode.loginDateError the same way: it clears the stored login, closes
 * the modules and opens Login.
 */
package com.obranor.youlezhuan.modules.WelFare.presenters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.network.annotations.HttpResonse;
import com.obranor.utils.CheckUtil;
import com.obranor.youlezhuan.R;
import com.obranor.youlezhuan.bean.BaseModelBean;
import com.obranor.youlezhuan.bean.DaySignInBean;
import com.obranor.youlezhuan.bean.GetSignInBean;
import com.obranor.youlezhuan.bean.NewTaskBean;
import com.obranor.youlezhuan.bean.ShareBean;
import com.obranor.youlezhuan.bean.TokenBean;
import com.obranor.youlezhuan.bean.WeiXin;
import com.obranor.youlezhuan.modules.Common.CommonErrorCode;
import com.obranor.youlezhuan.modules.Common.CommonSecurity;
import com.obranor.youlezhuan.modules.WelFare.WelFareAPI;
import com.obranor.youlezhuan.modules.WelFare.WelFareFragmentView;
import com.obranor.youlezhuan.modules.WelFare.WelFareModule;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * Keeps state in fields that later asynchronous callbacks read, so a response always sees the
 * values set by the most recent user action, not the action that sent the request.
 */
public class WelFarePresenter implements IWelFarePresenter {
    private WelFareModule module;
    private WelFareFragmentView view;
    WelFareAPI api;
    /**
     * Token record loaded from the local db; every request sends its token and deviceId, and the
     * session-expiry branches blank token and weChat_openid here before saving it back encrypted.
     */
    TokenBean bean;
    /**
     * Set only by postSignIn; the sign-in failure branches re-enable it so the user can retry,
     * while the success branch leaves it as the caller set it.
     */
    RelativeLayout signRelativeLayout;
    //只处理发给本页面的分享回调
    private String eventBusType="WelFare";
    //当前选择的分享方式
    private int shareType;
    /**
     * Stored by the share methods so onEventMainThread can send it with shareResponse once the
     * share callback event arrives.
     */
    private String goalId;
    /**
     * Most recently clicked control; setViewCanClick and getShareResponse re-enable whichever view
     * is stored here when their runnable runs.
     */
    private View clickView;
    /**
     * Share-choice dialog built in showShareDialog; the item listeners close it through this
     * field.
     */
    Dialog dialogs;
    //微信，朋友，朋友圈
    RelativeLayout rl_item_sharechoose_wechat,rl_item_sharechoose_wechatfriends,rl_item_sharechoose_wechatgroup;

    /**
     * The "token" record must exist in the db when the presenter is built, because push() is
     * called on it directly; the API service is created once here and reused for every request.
     */
    public WelFarePresenter(WelFareModule module, WelFareFragmentView view) {
        this.module = module;
        this.view = view;
        this.bean = this.module.db().selectDB("token", TokenBean.class);
        this.bean.push();
        this.api = this.module.httpClient().buildService(WelFareAPI.class);
    }

    /**
     * First step of the load chain: its response handler, getDaySignResponse, requests sign-in
     * data, which in turn leads to the new-task and common-task requests.
     */
    @Override
    public void getDaySign() {
        api.getDaySignIn();
    }

    /**
     * Also sent by getDaySignResponse and, after a successful sign-in, by postSignInResponse, so
     * the sign-in view refreshes in both cases.
     */
    @Override
    public void getSignIn() {
        api.getSignIn(bean.token, bean.deviceId);
    }

    /**
     * The layout is kept so postSignInResponse can re-enable it on failure; the body holds one
     * fixed entry, equipment=android.
     */
    @Override
    public void postSignIn(RelativeLayout signRelativeLayout) {
        this.signRelativeLayout = signRelativeLayout;
        Map<String, Object> map = new HashMap<>();
        map.put("equipment", "android");
        api.postSignIn(bean.token, bean.deviceId, map);
    }

    @Override
    public void getShare() {
        api.getShareType(bean.token, bean.deviceId);
    }

    /**
     * Sets shareType to 0 before requesting share data, because getShareResponse reads shareType
     * when the reply arrives and passes it to view.setShare. If CheckUtil.isWeixinAvilible returns
     * false, no request is sent and only a toast is shown.
     */
    @Override
    public void shareWechat(View view, String goalId) {
        clickView = view;
        this.goalId = goalId;
        if(CheckUtil.isWeixinAvilible(module.activity)){
            shareType = 0;
            getShare();
        }else{
            //没安装微信
            module.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(module.activity,"您还没有安装微信，请先安装微信客户端",Toast.LENGTH_SHORT).show();
                }
            });
        }
        setViewCanClick();
    }

    /**
     * Same flow as shareWechat with shareType 1.
     */
    @Override
    public void shareWechatFriends(View view, String goalId) {
        clickView = view;
        this.goalId = goalId;
        if(CheckUtil.isWeixinAvilible(module.activity)){
            shareType = 1;
            getShare();
        }else{
            //没安装微信
            module.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(module.activity,"您还没有安装微信，请先安装微信客户端",Toast.LENGTH_SHORT).show();
                }
            });
        }
        setViewCanClick();
    }

    /**
     * Same flow as shareWechat with shareType 2.
     */
    @Override
    public void shareWechatGroup(View view, String goalId) {
        clickView = view;
        this.goalId = goalId;
        if(CheckUtil.isWeixinAvilible(module.activity)){
            shareType  = 2;
            getShare();
        }else{
            //没安装微信
            module.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(module.activity,"您还没有安装微信，请先安装微信客户端",Toast.LENGTH_SHORT).show();
                }
            });
        }
        setViewCanClick();
    }

    /**
     * Opens the SmsLogin module with type=welfare; the clicked view is re-enabled right away
     * rather than after the module finishes.
     */
    @Override
    public void bindPhone(View view) {
        clickView = view;
        module.module().wakeUpModule("SmsLogin",new Session().put("type","welfare"));
        setViewCanClick();
    }

    /**
     * Session values are strings here, so inComeType is converted with String.valueOf before it is
     * passed to JoinWechat.
     */
    @Override
    public void joinWechat(View view,String uNum,int inComeType) {
        clickView = view;
        module.module().wakeUpModule("JoinWechat",new Session().put("inComeType",String.valueOf(inComeType)).put("uNum",uNum));
        setViewCanClick();
    }

    /**
     * Routes a "change" command to the already running Home module instead of waking a new one;
     * changeType tells Home which change to make.
     */
    @Override
    public void changeFirstFragment(View view,String changeType) {
        clickView = view;
        module.module().routeModule("Home","change",new Session().put("change","change").put("changeType",changeType));
        setViewCanClick();
    }

    /**
     * Sends the claim request and re-enables the view at once; the result arrives later in
     * getRewardMsg.
     */
    @Override
    public void getRewards(String goalId,View view) {
        clickView = view;
        api.getGoalTask(bean.token,bean.deviceId,goalId);
        setViewCanClick();

    }

    @Override
    public void toTaskDetail(View view,String goalId) {
        clickView = view;
        module.module().wakeUpModule("TaskDetail",new Session().put("goalId",goalId));
        setViewCanClick();
    }

    /**
     * Opens SelfGame with a fixed page address, type "1" and the goal id.
     */
    @Override
    public void getMoney(View view,String fromModule,String goalId) {
        clickView = view;
        module.module().wakeUpModule("SelfGame",new Session().put("selfUrl","https://mp.weixin.qq.com/s/21DAnXyc0dqF0Wbh1ccZpQ")
                .put("type","1").put("goalId",goalId));
        setViewCanClick();
    }

    /**
     * Unlike the other launchers, this one never touches clickView, so it neither stores nor
     * re-enables the clicked view; intType is passed as an int, not a string.
     */
    @Override
    public void toWithDrawal(View view, String goalId) {
        module.module().wakeUpModule("WithDrawal",new Session().put("intType",3).put("goalId",goalId));
    }

    /**
     * Re-enabling is posted to the UI thread, and clickView is read when the runnable runs, so the
     * view re-enabled is whichever one is stored at that moment.
     */
    private void setViewCanClick() {
        module.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                clickView.setEnabled(true);
            }
        });
    }

    /**
     * Builds a bottom sheet with three share choices; each choice closes the dialog, then sets
     * shareType and requests share data the same way the share methods do.
     */
    private void showShareDialog(final Activity context) {
        LayoutInflater inflaters = LayoutInflater.from(context);
        final RelativeLayout layout = (RelativeLayout) inflaters.inflate(R.layout.item_share_choose, null);
        dialogs = new AlertDialog.Builder(context, R.style.ActionSheetDialogStyle).create();//创建AlertDialog对象
        dialogs.show();//显示对话框
        // The content is replaced after show() because AlertDialog installs its own content when
        // it is first shown, which would overwrite a layout set earlier.
        dialogs.getWindow().setContentView(layout);//自定义对话框
        //获得窗体对象
        Window window = dialogs.getWindow();
        //获得屏幕对象
        Display display = window.getWindowManager().getDefaultDisplay();
        //获得对话框的属性并恢复到对话框
        WindowManager.LayoutParams params = window.getAttributes();
        //设置位置在底部
        params.gravity = Gravity.BOTTOM;
        //设置对话框宽度为屏幕宽度
        params.width = display.getWidth() * 1;
        // With the width taken from the display, a 1080-pixel-wide screen gives a 1080-pixel-wide
        // dialog attached to the bottom edge.
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        dialogs.setCancelable(true);
        dialogs.setCanceledOnTouchOutside(true);
        rl_item_sharechoose_wechat = (RelativeLayout) layout.findViewById(R.id.rl_item_sharechoose_wechat);
        rl_item_sharechoose_wechatgroup = (RelativeLayout) layout.findViewById(R.id.rl_item_sharechoose_wechatgroup);
        rl_item_sharechoose_wechatfriends = (RelativeLayout) layout.findViewById(R.id.rl_item_sharechoose_wechatfriends);
        // Click listeners run on the UI thread, so these toasts are shown directly without
        // runOnUiThread.
        rl_item_sharechoose_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogs.dismiss();
                if(CheckUtil.isWeixinAvilible(context)){
                    shareType = 0;
                    //0微好友，1微信圈，2微信组
                    getShare();
                }else{
                    Toast.makeText(context,"您还没有安装微信，请先安装微信客户端",Toast.LENGTH_SHORT).show();
                }
            }
        });
        rl_item_sharechoose_wechatgroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogs.dismiss();
                if(CheckUtil.isWeixinAvilible(context)){
                    shareType = 1;
                    //0微好友，1微信圈，2微信组
                    getShare();
                }else{
                    Toast.makeText(context,"您还没有安装微信，请先安装微信客户端",Toast.LENGTH_SHORT).show();
                }
            }
        });
        rl_item_sharechoose_wechatfriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogs.dismiss();
                if(CheckUtil.isWeixinAvilible(context)){
                    shareType = 2;
                    //0微好友，1微信圈，2微信组
                    getShare();
                }else{
                    Toast.makeText(context,"您还没有安装微信，请先安装微信客户端",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //获取每日签到打卡数据
    @HttpResonse(WelFareAPI.signInProtocol)
    private void getSignInResponse(BaseModelBean<GetSignInBean> baseModelBean, Throwable throwable){
        // Sent first, whatever the response holds, so the new-task list still loads when sign-in
        // data fails or is null.
        api.getNewTask(bean.token,bean.deviceId);
        if (baseModelBean != null){
            try {
                if (baseModelBean.getCode() == 1){
                    view.setGetSignIn(baseModelBean.getData(),module.activity);
                }else if (baseModelBean.getCode() == CommonErrorCode.loginDateError){
                    // Session expired: blank the stored credentials and save them encrypted with
                    // CommonSecurity.dbKey, show a toast, close every woken module, finish this
                    // activity, and only then open Login.
                    bean.token = "";
                    bean.weChat_openid = "";
                    bean.save().serialize().encrypt(CommonSecurity.dbKey).commit();
                    module.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(module.activity, "登录过期，请重新登录", Toast.LENGTH_SHORT).show();
                        }
                    });
                    module.module().destroyAllWakeUpModules(null);
                    module.activity.finish();
                    module.module().wakeUpModule("Login");
                }else{
                    module.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(module.activity, baseModelBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }catch (Exception e){
                // Any exception while applying the data, including one thrown by the view, ends in
                // the generic network-failure toast.
                httpFail();
            }
        }else{
            httpFail();
        }
    }

    //获取每日签到列表数据
    @HttpResonse(WelFareAPI.daySignInProtocol)
    private void getDaySignResponse(BaseModelBean<List<DaySignInBean>> baseModelBean, Throwable throwable){
        // Continues the chain before this result is checked, so sign-in data is requested even
        // when the day list fails.
        getSignIn();
        if (baseModelBean != null){
            try {
                if (baseModelBean.getCode() == 1){
                    //赋值
                    view.setDaySign(baseModelBean.getData(),module.activity);
                }else if (baseModelBean.getCode() == CommonErrorCode.loginDateError){
                    bean.token = "";
                    bean.weChat_openid = "";
                    bean.save().serialize().encrypt(CommonSecurity.dbKey).commit();
                    module.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(module.activity, "登录过期，请重新登录", Toast.LENGTH_SHORT).show();
                        }
                    });
                    module.module().destroyAllWakeUpModules(null);
                    module.activity.finish();
                    module.module().wakeUpModule("Login");
                }else{
                    module.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(module.activity, baseModelBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }catch (Exception e){
                httpFail();
            }
        }else{
            httpFail();
        }
    }

    /**
     * Plain sign-in result: success refreshes the sign-in data and tells the view; every failure
     * path re-enables signRelativeLayout so the user can sign in again.
     */
    @HttpResonse(WelFareAPI.postSignInProtocol)
    private void postSignInResponse(BaseModelBean baseModelBean, Throwable throwable){
        if (baseModelBean != null){
            try {
                if (baseModelBean.getCode() == 1){
                    // Requests fresh sign-in data first, so the view's state is reloaded from the
                    // server after the update.
                    api.getSignIn(bean.token,bean.deviceId);
                    view.setPostSignIn(module.activity);
                }else if (baseModelBean.getCode() == CommonErrorCode.loginDateError){
                    bean.token = "";
                    bean.weChat_openid = "";
                    bean.save().serialize().encrypt(CommonSecurity.dbKey).commit();
                    module.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(module.activity, "登录过期，请重新登录", Toast.LENGTH_SHORT).show();
                        }
                    });
                    module.module().destroyAllWakeUpModules(null);
                    module.activity.finish();
                    module.module().wakeUpModule("Login");
                }else{
                    module.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the UI thread because it changes a view, just like the toast
                            // shown next to it.
                            signRelativeLayout.setEnabled(true);
                            Toast.makeText(module.activity, baseModelBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }catch (Exception e){
                module.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        signRelativeLayout.setEnabled(true);
                        Toast.makeText(module.activity, "签到失败，请重新签到", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }else {
            module.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    signRelativeLayout.setEnabled(true);
                    Toast.makeText(module.activity, "签到失败，请重新签到", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    //获取分享类型
    @HttpResonse(WelFareAPI.shareProtocol)
    private void getShareResponse(BaseModelBean<ShareBean> baseModelBean,Throwable throwable){
        // The clicked share view is re-enabled before the result is checked, so it comes back
        // whether the request succeeded, failed or arrived null.
        module.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                clickView.setEnabled(true);
            }
        });
        if (baseModelBean != null){
            try {
                if (baseModelBean.getCode() == 1){
                    // shareType is the value the most recent share action set, 0, 1 or 2, and
                    // view.setShare receives it unchanged.
                    view.setShare(baseModelBean.getData(),module.activity,shareType);
                }else if (baseModelBean.getCode() == CommonErrorCode.loginDateError){
                    bean.token = "";
                    bean.weChat_openid = "";
                    bean.save().serialize().encrypt(CommonSecurity.dbKey).commit();
                    module.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(module.activity, "登录过期，请重新登录", Toast.LENGTH_SHORT).show();
                        }
                    });
                    module.module().destroyAllWakeUpModules(null);
                    module.activity.finish();
                    module.module().wakeUpModule("Login");
                }else{
                    module.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(module.activity, baseModelBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }catch (Exception e){
                httpFail();
            }
        }else{
            httpFail();
        }
    }

    /**
     * The parameter shadows the bean field, so the token record is reached through this.bean
     * throughout this method.
     */
    @HttpResonse(WelFareAPI.newTaskProtocol)
    private void newTaskMsg(BaseModelBean<List<NewTaskBean>> bean,Throwable throwable){
        // Last link in the chain: common tasks are requested before this result is checked, so
        // they load even when new tasks fail.
        api.getCommonTask(this.bean.token,this.bean.deviceId);
        if (bean != null){
            try {
                if (bean.getCode() == 1){
                    view.setNewTask(bean.getData());
                }else if (bean.getCode() == CommonErrorCode.loginDateError){
                    this.bean.token = "";
                    this.bean.weChat_openid = "";
                    this.bean.save().serialize().encrypt(CommonSecurity.dbKey).commit();
                    module.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(module.activity, "登录过期，请重新登录", Toast.LENGTH_SHORT).show();
                        }
                    });
                    module.module().destroyAllWakeUpModules(null);
                    module.activity.finish();
                    module.module().wakeUpModule("Login");
                }else{
                    module.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(module.activity, bean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }catch (Exception e){
                module.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(module.activity, "新人任务获取失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }else{
            module.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(module.activity, "新人任务获取失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * End of the load chain; it sends no further request and shows its own failure toast instead
     * of httpFail.
     */
    @HttpResonse(WelFareAPI.commonTaskProtocol)
    private void commonTaskMsg(BaseModelBean<List<NewTaskBean>> bean, Throwable throwable){
        if (bean != null){
            try {
                if (bean.getCode() == 1){
                    view.setCommonTask(bean.getData());
                }else if (bean.getCode() == CommonErrorCode.loginDateError){
                    this.bean.token = "";
                    this.bean.weChat_openid = "";
                    this.bean.save().serialize().encrypt(CommonSecurity.dbKey).commit();
                    module.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(module.activity, "登录过期，请重新登录", Toast.LENGTH_SHORT).show();
                        }
                    });
                    module.module().destroyAllWakeUpModules(null);
                    module.activity.finish();
                    module.module().wakeUpModule("Login");
                }else{
                    module.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(module.activity, bean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }catch (Exception e){
                module.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(module.activity, "日常任务获取失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }else{
            module.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(module.activity, "日常任务获取失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Outcome of getRewards; only success calls view.rewardSuccess, and failures show a toast
     * asking the user to claim again.
     */
    @HttpResonse(WelFareAPI.goalRewardProtocol)
    private void getRewardMsg(BaseModelBean bean,Throwable throwable){
        if (bean != null){
            try {
                if (bean.getCode() == 1){
                    view.rewardSuccess();
                }else if (bean.getCode() == CommonErrorCode.loginDateError){
                    this.bean.token = "";
                    this.bean.weChat_openid = "";
                    this.bean.save().serialize().encrypt(CommonSecurity.dbKey).commit();
                    module.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(module.activity, "登录过期，请重新登录", Toast.LENGTH_SHORT).show();
                        }
                    });
                    module.module().destroyAllWakeUpModules(null);
                    module.activity.finish();
                    module.module().wakeUpModule("Login");
                }else{
                    module.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(module.activity, bean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }catch (Exception e){
                module.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(module.activity, "领取奖励失败，请重新领取", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }else{
            module.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(module.activity, "领取奖励失败，请重新领取", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
    /**
     * EventBus delivers every WeiXin event to this subscriber; only the message text marked for
     * this page triggers the report.
     */
    @Subscribe
    public void onEventMainThread(WeiXin weiXin) {
        if (weiXin.getMsg().equals("分享回调WelFare") && eventBusType.equals("WelFare")) {
            // Sends the goalId stored by the last share action, so a second share started before
            // this event arrives replaces the goal being reported.
            api.shareResponse(goalId, this.bean.token, this.bean.deviceId);
        }
    }

    @HttpResonse(WelFareAPI.shareTaskProtocol)
    private void shareResponseMsg(BaseModelBean bean, Throwable throwable) {
        if (bean != null) {
            try {
                if (bean.getCode() == 1) {
                    // After a successful report the whole load chain starts again from the day
                    // sign-in list, so every section is refreshed.
                    api.getDaySignIn();
                } else if (bean.getCode() == CommonErrorCode.loginDateError) {
                    this.bean.token = "";
                    this.bean.weChat_openid = "";
                    this.bean.save().serialize().encrypt(CommonSecurity.dbKey).commit();
                    module.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(module.activity, "登录过期，请重新登录", Toast.LENGTH_SHORT).show();
                        }
                    });
                    module.module().destroyAllWakeUpModules(null);
                    module.activity.finish();
                    module.module().wakeUpModule("Login");
                } else {
                    module.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(module.activity, bean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (Exception e) {
                httpFail();
            }
        } else {
            httpFail();
        }
    }

    /**
     * Shared fallback for null responses and exceptions; it is posted to the UI thread because
     * response handlers call it without switching threads first.
     */
    private void httpFail() {
            module.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(module.activity, "网络加载失败，请重新进入", Toast.LENGTH_SHORT).show();
                }
            });
    }
}
