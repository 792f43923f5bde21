/*
 * Drives the Main module's launch flow, from the permission request to the next screen. Once
 * permissions are granted, it stores the device id in the encrypted "token" record and calls
 * getUserMsg. If any are denied, it shows a dialog that leads to settings and asks again on
 * return. getUserMsg either sends the user-message request or, with an empty token, waits two
 * seconds and routes to Home or Login. A successful user-message response stores today's coins and
 * requests the home tabs, whose response opens SplashActivity. Each failure of the user-message
 * response routes to Login instead.
 */
package com.obranor.youlezhuan.modules.Main.presenters;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.obranor.engine.modules.network.annotations.HttpResonse;
import com.obranor.engine.utils.StringUtil;
import com.obranor.utils.CheckUtil;
import com.obranor.widget.RuntimeRationale;
import com.obranor.youlezhuan.SplashActivity;
import com.obranor.youlezhuan.bean.BaseModelBean;
import com.obranor.youlezhuan.bean.TokenBean;
import com.obranor.youlezhuan.bean.UserMsgBean;
import com.obranor.youlezhuan.modules.Common.ChannelEnum;
import com.obranor.youlezhuan.modules.Common.CommonAPI;
import com.obranor.youlezhuan.modules.Common.CommonSecurity;
import com.obranor.youlezhuan.modules.Main.MainModule;
import com.obranor.youlezhuan.modules.Main.MainView;
import com.obranor.youlezhuan.modules.Main.bean.HomeTabBean;
import com.bumptech.glide.Glide;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Setting;

import java.io.Serializable;
import java.util.List;

public class MainPresenter implements IMainPresenter {

    /**
     * Built once in the constructor from the module's HTTP client; getUserMsg and
     * onUserMsgResponse send requests through it.
     */
    CommonAPI commonAPI;
    private MainView mainView;
    private MainModule mainModule;
    /**
     * Empty until permissions are granted; it then holds the telephony device id, which is also
     * saved into the token record.
     */
    String deviceId = "";

    public MainPresenter(MainModule mainModule,MainView mainView) {
        this.mainModule = mainModule;
        this.mainView = mainView;
        commonAPI = this.mainModule.httpClient().buildService(CommonAPI.class);
    }

    /**
     * Runs when the two-second TimeCount ends. It routes to Home when the stored token has a
     * weChat_openid and to Login otherwise, then finishes this activity, destroys Main and clears
     * Glide's memory cache.
     */
    private void finishSend() {
        TokenBean tokenBean = this.mainModule.db().selectDB("token", TokenBean.class);
        tokenBean.push();
        if (!StringUtil.isNullOrEmpty(tokenBean.weChat_openid)){
            this.mainModule.module().wakeUpModule("Home");
        }else {
            this.mainModule.module().wakeUpModule("Login");
        }
        this.mainView.getContext().finish();
        this.mainModule.module().destroyModule("Main", null);
        // Clearing the image cache is best effort; any exception is ignored.
        try {
            Glide.get(mainView.getContext()).clearMemory();
        } catch (Exception ignored) {
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void requestPermission(String... permissionName) {
        // onGranted runs when every requested permission is granted; otherwise onDenied receives
        // the denied permission names.
        AndPermission.with(mainView.getContext())
                .runtime()
                .permission(permissionName)
                .rationale(new RuntimeRationale())
                .onGranted(new Action<List<String>>() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onAction(List<String> permissions) {
                        TelephonyManager TelephonyMgr =
                                (TelephonyManager) mainView.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                        // getDeviceId needs READ_PHONE_STATE, which is one of the requested
                        // permissions, hence the MissingPermission suppression.
                        deviceId = TelephonyMgr.getDeviceId();

                        // The record is decrypted with the common database key, given the device
                        // id and written back encrypted with the same key, so a later decrypt with
                        // CommonSecurity.dbKey reads the updated value.
                        TokenBean tokenBean = mainModule.db().pullDB("token", TokenBean.class)
                                .decrypt(CommonSecurity.dbKey).object();
                        tokenBean.push();
                        tokenBean.deviceId = deviceId;
                        tokenBean.save().serialize().encrypt(CommonSecurity.dbKey).commit();
                        // Called only after the save, because getUserMsg reads deviceId from the
                        // token record to send with its request.
                        getUserMsg();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> permissions) {
                        showSettingDialog(mainView.getContext(), permissions);
                    }
                })
                .start();
    }
    /**
     * 展示设置对话框
     */
    public void showSettingDialog(Context context, final List<String> permissions) {
        // Lists the readable names that Permission.transformText gives for the denied permissions,
        // one per line under the prompt; two denied permissions give a three-line message. The
        // dialog cannot be cancelled, so its settings button is the only way forward.
        List<String> permissionNames = Permission.transformText(context, permissions);
        String message = "请在设置中允许权限" + "\n" + TextUtils.join("\n", permissionNames);

        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle("权限申请")
                .setMessage(message)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setPermission();
                    }
                })
                .show();
    }

    /**
     * Opens the app's permission settings and, on return, calls requestPermission again with the
     * same five permissions. Another denial therefore shows the dialog once more.
     */
    private void setPermission() {
        AndPermission.with(mainView.getContext())
                .runtime()
                .setting()
                .onComeback(new Setting.Action() {
                    @Override
                    public void onAction() {
                        requestPermission("android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE",
                                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_COARSE_LOCATION","android.permission.ACCESS_FINE_LOCATION");
                    }
                })
                .start();
    }

    /**
     * Used only for its end: onTick does nothing and onFinish calls finishSend. getUserMsg starts
     * it with 2000 ms in total and 1000 ms ticks, so finishSend runs about two seconds later.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            finishSend();
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

    /**
     * A non-empty token sends the user-message request, answered in onUserMsgResponse. An empty
     * token skips the network and reaches finishSend after the countdown.
     */
    public void getUserMsg() {
        TokenBean tokenBean = this.mainModule.db().selectDB("token", TokenBean.class);
        tokenBean.push();
        if (!tokenBean.isEmpty()){
            commonAPI.getUserMsg(tokenBean.token,tokenBean.deviceId);
        }else {
            new TimeCount(2000, 1000).start();
        }
        // Independent of the token check: the avatar and greeting appear whenever a weChat_openid
        // is stored.
        if (!StringUtil.isNullOrEmpty(tokenBean.weChat_openid)){
            mainView.setUserImage(tokenBean.weChat_headimgurl,tokenBean.weChat_nickname);
        }
    }

    /**
     * Handles the user-message result. A null body, a code other than 1, or any exception while
     * reading the nested data sends the user to Login, finishes the activity and destroys Main.
     */
    @HttpResonse(CommonAPI.userMsgProtocol)
    private void onUserMsgResponse(BaseModelBean<UserMsgBean> body, Throwable throwable) {
        if (body != null) {
            try {
                if (body.getCode()==1) {
                    // For example, a loginCount of 12 in the response shows as day 12 in the
                    // view's count line.
                    int loginCount = body.getData().getUser().getLoginCount();
                    mainView.setDataMsg(loginCount);
                    TokenBean tokenBean = this.mainModule.db().pullDB("token", TokenBean.class)
                            .decrypt(CommonSecurity.dbKey).object();
                    tokenBean.push();
                    // todayUcoin is stored with the same decrypt, push, save and encrypt sequence
                    // used for the device id.
                    tokenBean.todayUcoin = body.getData().getTodayUcoin();
                    tokenBean.save().serialize().encrypt(CommonSecurity.dbKey).commit();
                    // Continues the flow; the answer arrives in homeTabResponse.
                    commonAPI.homeTabRequest(ChannelEnum.COMMON.getChannelId(), CheckUtil.getVersion(mainView.getContext()));
                } else {
                    // Token失效，跳转到登录界面
                    mainView.getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mainView.getContext(),"登陆过期，请重新登录",Toast.LENGTH_SHORT).show();
                        }
                    });
                    mainModule.module().wakeUpModule("Login");
                    mainView.getContext().finish();
                    mainModule.module().destroyModule("Main", null);
                }
            }catch (Exception e){
                // 跳转到登录界面
                mainModule.module().wakeUpModule("Login");
                mainView.getContext().finish();
                mainModule.module().destroyModule("Main", null);
            }
        } else {
            mainModule.module().wakeUpModule("Login");
            mainView.getContext().finish();
            mainModule.module().destroyModule("Main", null);
        }
        // Runs after every branch above; the cache clear is posted to the UI thread, which Glide
        // requires for clearMemory.
        mainView.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Glide.get(mainView.getContext()).clearMemory();
            }
        });
    }

    /**
     * Every outcome other than success with data still moves on to SplashActivity, only with a
     * null tab list. That covers a null body, a code other than 1 and an exception.
     */
    @HttpResonse(CommonAPI.homeTabProtocol)
    private void homeTabResponse(final BaseModelBean<List<HomeTabBean>> body, Throwable throwable) {
        try {
            if (body != null && body.getCode()==1) {
                if (body.getData()!=null){
                    toNextPage(body.getData());
                }else {
                    toNextPage(null);
                }
            } else {
                toNextPage(null);
            }
        }catch (Exception e){
            toNextPage(null);
        }
    }

    /**
     * Waits two seconds on the calling thread, then starts SplashActivity with the tab list, which
     * may be null, under the "homeTab" extra. It then finishes this activity and destroys the Main
     * module.
     */
    private void toNextPage(List<HomeTabBean> list){
        try {
            Thread.sleep(2000);
            Intent intent = new Intent(mainView.getContext(), SplashActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("homeTab", (Serializable) list);
            intent.putExtras(bundle);
            mainView.getContext().startActivity(intent);
            mainView.getContext().finish();
            mainModule.module().destroyModule("Main", null);
        } catch (InterruptedException e) {
            Intent intent = new Intent(mainView.getContext(), SplashActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("homeTab", (Serializable) list);
            intent.putExtras(bundle);
            mainView.getContext().startActivity(intent);
            mainView.getContext().finish();
            mainModule.module().destroyModule("Main", null);
        }
    }
}
