/*
 * Covers login and phone flows under Robolectric. Each test calls Host.start with its own device
 * id, seeds users in the server state, then opens Login or Home through MainActivity. WeChat is
 * played by Host.installWeChat, so the app's install check and the SDK request succeed, and by
 * Host.wechatResponds, which delivers an auth or share response to the app's WXEntryActivity. SMS
 * flows read the code the server recorded with lastSmsCode and type it back. Assertions check
 * toasts, which activity is current, the encrypted token record and the server's user records.
 */
package com.obranor.youlezhuan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obranor.engine.Engine;
import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.module.Module;
import com.obranor.utils.ProgressDialog;
import com.obranor.utils.SPUtil;
import com.obranor.youlezhuan.bean.TokenBean;
import com.obranor.youlezhuan.bean.WeiXin;
import com.obranor.youlezhuan.dialogs.IllegalUserDialog;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.State;
import standin.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login screen: WeChat login (with WeChat played by a delivered response), SMS login and phone binding, the user agreement. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /** No answer to this test's requests may reach the next test's app. */
    @After
    public void settle() {
        Host.settle(500);
    }

    private static boolean shows(int id) {
        Activity activity = Host.current();
        // The view must be shown, not just present in the hierarchy, since covered or hidden views
        // would otherwise count.
        return activity != null && activity.findViewById(id) != null && activity.findViewById(id).isShown();
    }

    /** A new device: Main finds no token and opens Login (its 2 s wait is run on the looper's clock at once). */
    private static Activity openLogin() {
        Host.launch(MainActivity.class);
        assertTrue(Host.runUntil(() -> {
            // Each poll also moves the looper clock on by 500 ms beyond step's wall-time advance,
            // so Main's wait passes after a few polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return shows(R.id.rl_login_login);
        }, 10000));
        return Host.current();
    }

    /** A known user with its token stored: Main, then Home. */
    private static Activity openHome(State state, String token, String deviceId) {
        // These users have no phone, which the binding tests rely on to bind one.
        state.addUser(token, deviceId, "openid-" + token, null, 3, 0);
        Host.storeToken(token, deviceId, "openid-" + token);
        Host.launch(MainActivity.class);
        assertTrue(Host.runUntil(() -> shows(R.id.mvp_homepage), 10000));
        return Host.current();
    }

    private static void tap(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
        // The step that follows launches any activity the tap started and runs what it posted.
        Host.step();
    }

    /** Ticks the agreement box (a CheckBox without a listener, read when the login button is tapped). */
    private static void tick(Activity login) {
        CheckBox box = login.findViewById(R.id.cb_login);
        // performClick toggles the box. It starts unchecked, so a second tick would uncheck it and
        // fail the assertion.
        box.performClick();
        assertTrue(box.isChecked());
    }

    private static boolean toastShown(String text) {
        return ShadowToast.showedToast(text);
    }

    private static SendAuth.Resp auth(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "wechat_sdk_demo";
        return resp;
    }

    private static Dialog latest(Class<? extends Dialog> type) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when the latest dialog is of another type, even if an older dialog of the
        // given type is still showing.
        return type.isInstance(dialog) ? dialog : null;
    }

    @Test
    public void wechatLoginNeedsTheAgreementAndWeChatAndACancelJustClosesTheDialog() {
        Host.start("device-w0");
        Activity login = openLogin();

        tap(login, R.id.rl_login_login);
        // Without the tick, the tap only shows a toast and sends no request.
        assertEquals("请阅读并同意用户协议后登录", Host.toast());

        tick(login);
        tap(login, R.id.rl_login_login);
        // WeChat is not installed yet, so the tap shows a toast and no progress dialog appears.
        assertEquals("您还没有安装微信，请先安装微信客户端", Host.toast());
        assertNull(latest(ProgressDialog.class));

        Host.installWeChat();
        tap(login, R.id.rl_login_login);
        // The last external intent is the SDK's request to the WeChat package, carrying the
        // snsapi_userinfo scope.
        Intent request = Host.external.get(Host.external.size() - 1);
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", request.getStringExtra("_wxapi_sendauth_req_scope"));
        Dialog progress = latest(ProgressDialog.class);
        assertNotNull(progress);
        assertTrue(progress.isShowing());
        // While the request waits for WeChat, the progress dialog shows and the login button stays
        // disabled until an answer arrives.
        assertFalse(login.findViewById(R.id.rl_login_login).isEnabled());

        Activity entry = Host.wechatResponds(auth(BaseResp.ErrCode.ERR_USER_CANCEL, null));
        // The entry activity finishes itself once it has handled the response.
        assertTrue(entry.isFinishing());
        assertTrue(Host.runUntil(() -> !progress.isShowing(), 3000));
        assertTrue(login.findViewById(R.id.rl_login_login).isEnabled());
        assertEquals(login, Host.current());
        assertTrue(Host.storedToken().token.isEmpty());
    }

    @Test
    public void wechatLoginStoresTheUserAndOpensHome() {
        State state = Host.start("device-w1");
        // The user is registered under another device; after login it carries this device's id, as
        // checked further down.
        User user = state.addUser("tok-w1", "device-old", "openid-w1", null, 4, 0);
        user.nickName = "小明";
        user.headImgUrl = "http://images.example/w1.png";
        state.mapWechatCode("wxcode-1", user);
        // This tab setting hides the second tab, as asserted on Home at the end.
        state.setTabStatus(2, 0);
        Host.installWeChat();
        Activity login = openLogin();
        // The engine puts the login module to sleep and wakes it again: the login answer still reaches it.
        Module module = Engine.findManager("Module");
        module.sleepModule("Login", null);
        module.wakeUpModule("Login");
        tick(login);
        tap(login, R.id.rl_login_login);

        Host.wechatResponds(auth(BaseResp.ErrCode.ERR_OK, "wxcode-1"));

        assertTrue(Host.runUntil(() -> shows(R.id.mvp_homepage), 10000));
        assertTrue(toastShown("微信登录成功"));
        assertTrue(login.isFinishing());
        TokenBean bean = Host.storedToken();
        assertEquals("tok-w1", bean.token);
        assertEquals("openid-w1", bean.weChat_openid);
        assertEquals("小明", bean.weChat_nickname);
        assertEquals("http://images.example/w1.png", bean.weChat_headimgurl);
        // The server record now holds the device that logged in, not the one it was created with.
        assertEquals("device-w1", user.deviceId);
        Activity home = Host.current();
        assertEquals(View.GONE, home.findViewById(R.id.main_tab2).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_tab4).getVisibility());
    }

    @Test
    public void anIllegalWeChatUserGetsTheDialogAndStaysOnLogin() {
        State state = Host.start("device-w2");
        User user = state.addUser("tok-w2", "device-w2", "openid-w2", null, 1, 0);
        state.markIllegal(user);
        state.mapWechatCode("wxcode-2", user);
        Host.installWeChat();
        Activity login = openLogin();
        tick(login);
        tap(login, R.id.rl_login_login);

        Host.wechatResponds(auth(BaseResp.ErrCode.ERR_OK, "wxcode-2"));

        assertTrue(Host.runUntil(() -> latest(IllegalUserDialog.class) != null, 5000));
        Dialog dialog = latest(IllegalUserDialog.class);
        assertTrue(dialog.isShowing());
        // The cancel button must carry a label, and tapping it dismisses the dialog.
        assertTrue(((TextView) dialog.findViewById(R.id.btn_illegaluser_cancle)).getText().length() > 0);
        assertTrue(dialog.findViewById(R.id.btn_illegaluser_cancle).performClick());
        assertFalse(dialog.isShowing());
        assertEquals(login, Host.current());
        assertTrue(login.findViewById(R.id.rl_login_login).isEnabled());
        assertTrue(Host.storedToken().token.isEmpty());
    }

    /** Opens SMS login from the Login screen and asks a code for the phone; returns the code the stand-in "texted". */
    private static Activity openSmsLogin(Activity login) {
        tap(login, R.id.text_login_smslogin);
        assertTrue(Host.runUntil(() -> shows(R.id.edit_smslogin_phonenum), 5000));
        return Host.current();
    }

    private static String requestCode(Activity sms, String phone) {
        ((EditText) sms.findViewById(R.id.edit_smslogin_phonenum)).setText(phone);
        tap(sms, R.id.text_smslogin_getcode);
        // Waits for both the server recording a code for the phone and the app's success toast.
        assertTrue(Host.runUntil(() -> State.get().lastSmsCode(phone) != null && toastShown("短信成功发送"), 5000));
        return State.get().lastSmsCode(phone);
    }

    private static void submitCode(Activity sms, String code) {
        ((EditText) sms.findViewById(R.id.edit_smslogin_code)).setText(code);
        assertTrue(sms.findViewById(R.id.button_smslogin_login).isEnabled());
        tap(sms, R.id.button_smslogin_login);
    }

    @Test
    public void smsLoginChecksThePhoneAndTheCodeAndAKnownPhoneOpensHome() {
        State state = Host.start("device-s1");
        User user = state.addUser("tok-s1", "device-s1", "openid-s1", "13900000001", 2, 0);
        user.nickName = "老用户";
        Activity login = openLogin();
        Activity sms = openSmsLogin(login);
        assertTrue(Host.screen(sms).contains("短信登录"));

        ((EditText) sms.findViewById(R.id.edit_smslogin_phonenum)).setText("1390000001");
        tap(sms, R.id.text_smslogin_getcode);
        assertEquals("请输入正确手机号", Host.toast());
        assertNull(state.lastSmsCode("1390000001"));

        String code = requestCode(sms, "13900000001");
        TextView getCode = sms.findViewById(R.id.text_smslogin_getcode);
        // After a successful request, the button shows a countdown label.
        assertTrue(getCode.getText().toString().startsWith("重新获取("));

        // The wrong code always differs from the real one: a real "000000" gets "111111", anything
        // else gets "000000".
        submitCode(sms, code.equals("000000") ? "111111" : "000000");
        assertTrue(Host.runUntil(() -> toastShown("验证码错误或已失效"), 5000));
        // A wrong code keeps the SMS screen open.
        assertEquals(sms, Host.current());

        submitCode(sms, code);
        assertTrue(Host.runUntil(() -> shows(R.id.mvp_homepage), 10000));
        assertTrue(toastShown("短信登录成功"));
        assertTrue(sms.isFinishing());
        TokenBean bean = Host.storedToken();
        assertEquals("tok-s1", bean.token);
        assertEquals("13900000001", bean.phone);
        assertEquals("openid-s1", bean.weChat_openid);
        assertEquals("老用户", bean.weChat_nickname);
    }

    @Test
    public void aNewPhoneGoesBackToLoginAndTheWeChatLoginThenBindsIt() {
        State state = Host.start("device-s2");
        Host.installWeChat();
        Activity login = openLogin();
        Activity sms = openSmsLogin(login);
        submitCode(sms, requestCode(sms, "13700000002"));

        // An unknown phone ends the SMS screen back on Login with the success toast, yet no server
        // user has that phone yet.
        assertTrue(Host.runUntil(() -> Host.current() == login, 5000));
        assertTrue(sms.isFinishing());
        assertTrue(toastShown("短信登录成功"));
        assertNull(state.userByPhone("13700000002"));

        tick(login);
        tap(login, R.id.rl_login_login);
        Host.wechatResponds(auth(BaseResp.ErrCode.ERR_OK, "wxcode-new"));
        assertTrue(Host.runUntil(() -> shows(R.id.mvp_homepage), 10000));
        // The later WeChat login, with a code the server has no mapping for, ends with a server
        // user that holds the phone from the SMS step.
        User created = state.userByPhone("13700000002");
        assertNotNull(created);
        assertEquals(created.token, Host.storedToken().token);
        assertEquals(created.openId, Host.storedToken().weChat_openid);
    }

    @Test
    public void theUserAgreementOpensAndBackClosesIt() {
        Host.start("device-a1");
        Activity login = openLogin();

        tap(login, R.id.text_login_agreement);
        assertTrue(Host.runUntil(() -> shows(R.id.webview_pay), 5000));
        Activity pay = Host.current();
        assertTrue(Host.screen(pay).contains("用户协议"));
        WebView web = pay.findViewById(R.id.webview_pay);
        assertEquals("http://h5.service.example/#/user-protocol", shadowOf(web).getLastLoadedUrl());
        Host.pressBack(pay);
        Host.step();
        assertTrue(pay.isFinishing());
        assertEquals(login, Host.current());

        tap(login, R.id.text_login_agreement);
        assertTrue(Host.runUntil(() -> Host.current() != login && shows(R.id.webview_pay), 5000));
        Activity again = Host.current();
        tap(again, R.id.iv_useragree_back);
        assertTrue(again.isFinishing());
        assertEquals(login, Host.current());
    }

    @Test
    public void bindingAPhoneFromMeShowsItThereAndTheSameNumberIsNotBoundAgain() {
        State state = Host.start("device-b1");
        Activity home = openHome(state, "tok-b1", "device-b1");
        assertTrue(home.findViewById(R.id.main_tab4).performClick());
        assertTrue(Host.runUntil(() -> shows(R.id.rl_me_bindphone), 5000));

        tap(home, R.id.rl_me_bindphone);
        assertTrue(Host.runUntil(() -> shows(R.id.edit_smslogin_phonenum), 5000));
        Activity sms = Host.current();
        assertTrue(Host.screen(sms).contains("绑定手机号"));
        submitCode(sms, requestCode(sms, "13600000003"));

        assertTrue(Host.runUntil(() -> toastShown("绑定手机号成功") && Host.current() == home, 5000));
        assertTrue(sms.isFinishing());
        assertEquals("13600000003", state.userByToken("tok-b1").phone);
        // The number is masked, keeping the first three and last four digits: 13600000003 shows as
        // 136****0003.
        assertTrue(Host.runUntil(() -> ((TextView) home.findViewById(R.id.text_me_bindphonenum)).getText().toString().equals("136****0003"), 3000));

        tap(home, R.id.rl_me_bindphone);
        assertTrue(Host.runUntil(() -> Host.current() != home && shows(R.id.edit_smslogin_phonenum), 5000));
        Activity change = Host.current();
        assertTrue(Host.screen(change).contains("修改手机号"));
        ((EditText) change.findViewById(R.id.edit_smslogin_phonenum)).setText("13600000003");
        tap(change, R.id.text_smslogin_getcode);
        // Asking for the number already bound gives a toast and no code is sent.
        assertEquals("你已绑定此手机号", Host.toast());
        assertNull(state.lastSmsCode("13600000003"));
    }

    @Test
    public void bindingForWelfareAndVerifyingForWithdrawalReturnToHome() {
        State state = Host.start("device-b2");
        // Another user already owns this number, so trying to bind it fails.
        state.addUser("tok-other", "device-x", "openid-other", "13500000004", 1, 0);
        Activity home = openHome(state, "tok-b2", "device-b2");
        Module module = Engine.findManager("Module");
        assertTrue(home.findViewById(R.id.main_tab2).performClick());
        assertTrue(Host.runUntil(() -> shows(R.id.sv_welfare), 5000));

        // As WelFare's "bind phone" task opens it.
        module.wakeUpModule("SmsLogin", new Session().put("type", "welfare"));
        assertTrue(Host.runUntil(() -> shows(R.id.edit_smslogin_phonenum), 5000));
        Activity bind = Host.current();
        assertTrue(Host.screen(bind).contains("绑定手机号"));
        ((EditText) bind.findViewById(R.id.edit_smslogin_phonenum)).setText("13500000004");
        tap(bind, R.id.text_smslogin_getcode);
        assertTrue(Host.runUntil(() -> toastShown("该手机号已绑定其他账号"), 5000));
        TextView getCode = bind.findViewById(R.id.text_smslogin_getcode);
        // Sixty seconds of looper time let the countdown started by the failed request run out and
        // restore the button's label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新获取", getCode.getText().toString());
        submitCode(bind, requestCode(bind, "13500000005"));
        // The SmsLogin module must also be asleep again once Home is current.
        assertTrue(Host.runUntil(() -> toastShown("绑定手机号成功") && Host.current() == home && !Host.woken("SmsLogin"), 5000));
        assertEquals("13500000005", state.userByToken("tok-b2").phone);
        assertTrue(shows(R.id.sv_welfare));

        // As the withdrawal page opens it when no phone is known.
        module.wakeUpModule("SmsLogin", new Session().put("type", "withdrawal"));
        assertTrue(Host.runUntil(() -> Host.current() != home && shows(R.id.edit_smslogin_phonenum), 5000));
        Activity verify = Host.current();
        assertTrue(Host.screen(verify).contains("验证手机号"));
        submitCode(verify, requestCode(verify, "13500000005"));
        assertTrue(Host.runUntil(() -> toastShown("验证手机号成功") && Host.current() == home, 5000));
        // Stored for the next start, when the withdrawal page reads it.
        assertEquals("13500000005", Host.storedToken().phone);
    }

    /** Records what the WeChat callback posts, as the presenters waiting for it would get it. */
    public static final class Posted {
        /**
         * Holds the posted messages in the order they arrived.
         */
        final List<String> messages = new ArrayList<>();

        @Subscribe
        public void onEvent(WeiXin event) {
            messages.add(event.getMsg());
        }
    }

    @Test
    public void aShareAnswerFromWeChatIsPostedForTheScreenThatShared() {
        Host.start("device-sh");
        Posted posted = new Posted();
        EventBus.getDefault().register(posted);
        // The message posted for a share is a fixed prefix followed by this stored shareType, as
        // the final assertion shows.
        SPUtil.saveString("shareType", "WelFare");

        SendMessageToWX.Resp cancelled = new SendMessageToWX.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        assertTrue(Host.wechatResponds(cancelled).isFinishing());
        // A cancelled share posts nothing.
        assertTrue(posted.messages.isEmpty());

        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        assertTrue(Host.wechatResponds(shared).isFinishing());
        assertEquals(Collections.singletonList("分享回调WelFare"), posted.messages);
    }
}
