/*
 * Opens the Welfare tab the way a user reaches it, by launching MainActivity with a stored token
 * and tapping the second Home tab, then checks what the tab shows and what its buttons send to the
 * server State. seed builds the user and the sign-in cycle first. openWelfare adds any extra tasks
 * before it stores the token and launches, so the first load already includes them. Rows are found
 * by title among a list's shown children, and coin totals are read from State under its lock.
 */
package com.obranor.youlezhuan;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obranor.engine.Engine;
import com.obranor.engine.modules.db.DB;
import com.obranor.utils.SPUtil;
import com.obranor.youlezhuan.bean.TokenBean;
import com.obranor.youlezhuan.modules.Common.CommonSecurity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

import standin.State;
import standin.User;
import standin.WelfareRoutes;

import static com.obranor.youlezhuan.Host.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Welfare tab (福利) from the Home launch: the load chain, signing in, doing a task by its category, claiming a
 * reward, and an expired login. The user is on day 3 of the 14-day cycle, not yet signed in today, with tasks in
 * every state: to do, finished and unclaimed, claimed.
 */
@RunWith(RobolectricTestRunner.class)
public class WelfareTest {
    /** The app's last answers arrive in this test, not in the next one's app. */
    @After
    public void settle() {
        Host.settle(300);
    }

    /**
     * The number of milliseconds each Host.runUntil in this class may wait.
     */
    private static final int WAIT = 8000;
    private User user;
    /**
     * Set by openWelfare. text, row and waitForScreenWith all look in this activity or compare
     * against it, so openWelfare must run first in every test.
     */
    private Activity home;

    @Before
    public void seed() {
        State state = Host.start("dev-w");
        // Robolectric plays no audio: give every sound (the coin sound) an empty media description so it can start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // The last argument is the starting balance: coins(user) reads 300 before any claim is
        // paid.
        user = state.addUser("tok-w", "dev-w", "openid-w", null, 5, 300);
        // Three days signed, not signed today, 60 coins earned in the cycle. The tab therefore
        // shows 3天 and 60U币, and day 4 is today's slot.
        WelfareRoutes.setCycle(user, 3, false, 60);
        WelfareRoutes.addTask(user, false, "g-share", 0, "分享到朋友圈", 50);
        WelfareRoutes.addTask(user, false, "g-phone", 4, "绑定手机", 100);
        // finish marks a task as done but unclaimed, so its button reads 领取; markReceived marks it
        // as claimed, which gives 已领取 and a disabled row.
        WelfareRoutes.addTask(user, false, "g-read", 7, "阅读文章", 30).finish();
        WelfareRoutes.addTask(user, true, "g-draw", 10, "提现一次", 80).markReceived();
        WelfareRoutes.addTask(user, true, "g-shot", 11, "上传截图", 15).finish();
    }

    /** Launches the app with the stored token, waits for Home and taps the 福利 tab until the task lists show. */
    private void openWelfare(Consumer<User> moreTasks) {
        if (moreTasks != null) moreTasks.accept(user);
        Host.storeToken("tok-w", "dev-w", "openid-w");
        Host.launch(MainActivity.class);
        assertTrue(Host.runUntil(() -> Host.current() != null && Host.current().findViewById(R.id.mvp_homepage) != null, WAIT));
        home = Host.current();
        tap(home.findViewById(R.id.main_tab2));
        // 上传截图 is seeded in every test, so waiting for its row in the daily list shows that the
        // lists have answered before any assertion runs.
        assertTrue(Host.runUntil(() -> row(R.id.rv_welfare_dailytask, "上传截图") != null, WAIT));
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** The row of a task list whose title is this, or null. */
    private View row(int listId, String title) {
        RecyclerView list = home.findViewById(listId);
        // An absent or hidden list gives null, so a runUntil that polls it keeps waiting instead
        // of failing.
        if (list == null || !list.isShown()) return null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.text_item_newtask_name)).getText().toString())) return row;
        }
        return null;
    }

    private static String button(View row) {
        return row == null ? null : ((TextView) row.findViewById(R.id.btn_item_newtask_get)).getText().toString();
    }

    private static String rewardDialog() {
        Dialog dialog = Host.dialog();
        // This is null when no dialog is open or the open dialog has no reward count, so runUntil
        // can poll it at any moment.
        TextView text = dialog == null ? null : dialog.findViewById(R.id.text_rewardsuccess_unum);
        return text == null ? null : text.getText().toString();
    }

    private static long coins(User user) {
        // Read under the State lock, because the server side changes ucoin while it answers the
        // app.
        synchronized (State.get()) {
            return user.ucoin;
        }
    }

    private Activity waitForScreenWith(int id) {
        // Home is excluded so that only a newer screen in front can end the wait.
        assertTrue(Host.runUntil(() -> Host.current() != null && Host.current() != home && Host.current().findViewById(id) != null, WAIT));
        return Host.current();
    }

    @Test
    public void openingTheTabShowsTheCycleAndBothTaskLists() {
        openWelfare(null);
        assertEquals("60U币", text(R.id.text_welfare_getunum));
        assertEquals("3天", text(R.id.text_welfare_signdate));
        assertEquals("连续签到14天，得10930U币！", text(R.id.text1_welfare));
        assertEquals("40", text(R.id.text_item_sign_num4));
        assertEquals("1万U币", text(R.id.text_item_sign_num14));
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_item_sign_type3).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.iv_item_sign_type4).getVisibility());
        // Today's slot is the number of signed days plus one: three days signed and not today
        // gives day 4 the label 今日, and day 5 is still labelled 第5天.
        assertEquals("今日", text(R.id.text_item_sign_date4));
        assertEquals("第5天", text(R.id.text_item_sign_date5));

        assertEquals("去分享", button(row(R.id.rv_welfare_newtask, "分享到朋友圈")));
        assertEquals("去绑定", button(row(R.id.rv_welfare_newtask, "绑定手机")));
        View read = row(R.id.rv_welfare_newtask, "阅读文章");
        assertEquals("领取", button(read));
        assertEquals("+30", ((TextView) read.findViewById(R.id.text_item_playtask_unum)).getText().toString());
        View draw = row(R.id.rv_welfare_dailytask, "提现一次");
        assertEquals("已领取", button(draw));
        assertFalse(draw.isEnabled());
    }

    /** Put to sleep and woken again by its tab, the page still gets its answers and shows the new cycle. */
    @Test
    public void aTabWokenAgainAfterSleepingReloads() {
        openWelfare(null);
        ((com.obranor.engine.modules.module.Module) Engine.findManager("Module")).sleepModule("WelFare", null);
        WelfareRoutes.setCycle(user, 4, false, 100);
        tap(home.findViewById(R.id.main_tab2));
        assertTrue(Host.runUntil(() -> text(R.id.text_welfare_signdate).equals("4天"), WAIT));
        assertEquals("100U币", text(R.id.text_welfare_getunum));
    }

    @Test
    public void aSecondSignInOnADayIsRefusedAndTheNextDaysSignInPaysItsReward() {
        openWelfare(null);
        // Signed in on another phone after this page loaded: the page still offers today's slot, the server refuses it.
        WelfareRoutes.setCycle(user, 4, true, 100);
        View day4 = home.findViewById(R.id.rl_welfare_sign4);
        tap(day4);
        assertTrue(Host.runUntil(() -> ShadowToast.showedToast("今天已经签到过了，明天再来吧"), WAIT));
        // After the refusal the slot is enabled again, its check mark stays hidden and nothing is
        // paid, so the balance is still 300.
        assertTrue("the slot comes back", day4.isEnabled());
        assertEquals(View.GONE, home.findViewById(R.id.iv_item_sign_type4).getVisibility());
        assertEquals(300, coins(user));

        // The next day (day 4 signed yesterday): the tab reloads and offers day 5, whose reward is paid.
        WelfareRoutes.setCycle(user, 4, false, 100);
        tap(home.findViewById(R.id.main_tab2));
        assertTrue(Host.runUntil(() -> text(R.id.text_welfare_signdate).equals("4天"), WAIT));
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_item_sign_type4).getVisibility());
        assertEquals("今日", text(R.id.text_item_sign_date5));
        View day5 = home.findViewById(R.id.rl_welfare_sign5);
        tap(day5);
        // Day 5 pays 50: the dialog shows U币+50, the earned total goes from 100 to 150U币, and the
        // balance goes from 300 to 350.
        assertTrue(Host.runUntil(() -> "U币+50".equals(rewardDialog()), WAIT));
        assertFalse("the sign-in reward cannot be dismissed by hand", shadowOf(Host.dialog()).isCancelable());
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_item_sign_type5).getVisibility());
        assertTrue(Host.runUntil(() -> text(R.id.text_welfare_signdate).equals("5天"), WAIT));
        assertEquals("150U币", text(R.id.text_welfare_getunum));
        assertFalse("today's slot cannot be tapped again", day5.isEnabled());
        assertEquals(350, coins(user));
        assertTrue(WelfareRoutes.signedToday(user));
    }

    @Test
    public void eachCategoryLeadsToItsGoalAndSharingMeetsItThroughWechat() {
        Host.installApp("com.tencent.mm");
        openWelfare(u -> {
            WelfareRoutes.addTask(u, true, "g-group", 5, "加入微信群", 40);
            WelfareRoutes.addTask(u, true, "g-public", 9, "关注公众号", 60);
            WelfareRoutes.addTask(u, true, "g-play", 3, "试玩游戏", 20);
            WelfareRoutes.addTask(u, true, "g-article", 7, "看文章", 10);
            WelfareRoutes.addTask(u, true, "g-cash", 10, "提现到微信", 25);
            WelfareRoutes.addTask(u, true, "g-proof", 11, "晒截图", 35);
        });
        // Share (category 0): the share goes to WeChat, whose answer (via WXEntryActivity) meets the goal.
        tap(row(R.id.rv_welfare_newtask, "分享到朋友圈"));
        // The share records WelFare under shareType before it leaves, so this is checked before
        // WeChat answers.
        assertEquals("WelFare", SPUtil.getString("shareType"));
        assertTrue(Host.runUntil(() -> Host.current() == home, WAIT));
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        Host.wechatResponds(shared);
        assertTrue(Host.runUntil(() -> "领取".equals(button(row(R.id.rv_welfare_newtask, "分享到朋友圈"))), WAIT));
        assertTrue(WelfareRoutes.task(user, "g-share").finished());
        assertFalse(WelfareRoutes.task(user, "g-share").received());

        // Bind a phone (category 4): SmsLogin binds it, returns here, and the bound phone meets the goal.
        tap(row(R.id.rv_welfare_newtask, "绑定手机"));
        Activity sms = waitForScreenWith(R.id.rl_smslogin_inputphone);
        ((TextView) sms.findViewById(R.id.edit_smslogin_phonenum)).setText("13900000009");
        tap(sms.findViewById(R.id.text_smslogin_getcode));
        // The code the server sent is read from State and typed in, as a user would copy it from
        // the message.
        assertTrue(Host.runUntil(() -> State.get().lastSmsCode("13900000009") != null, WAIT));
        ((TextView) sms.findViewById(R.id.edit_smslogin_code)).setText(State.get().lastSmsCode("13900000009"));
        tap(sms.findViewById(R.id.button_smslogin_login));
        assertTrue(Host.runUntil(() -> "领取".equals(button(row(R.id.rv_welfare_newtask, "绑定手机"))), WAIT));
        assertEquals(home, Host.current());

        tap(row(R.id.rv_welfare_dailytask, "看文章"));
        Host.pressBack(waitForScreenWith(R.id.web_selfgame));
        // Leaving the article counts it as read (SelfGame uploads the goal), and the tab reloads.
        assertTrue(Host.runUntil(() -> "领取".equals(button(row(R.id.rv_welfare_dailytask, "看文章"))), WAIT));

        assertTrue(Host.runUntil(() -> Host.current() == home, WAIT));
        // Withdrawal (category 10) and screenshot (category 11) each open their own screen,
        // recognised by a view found only there; back returns to Home each time.
        tap(row(R.id.rv_welfare_dailytask, "提现到微信"));
        Host.pressBack(waitForScreenWith(R.id.text_withdrawal_unum));

        assertTrue(Host.runUntil(() -> Host.current() == home, WAIT));
        tap(row(R.id.rv_welfare_dailytask, "晒截图"));
        Host.pressBack(waitForScreenWith(R.id.btn_taskdetail_screenshots));

        assertTrue(Host.runUntil(() -> Host.current() == home, WAIT));
        tap(row(R.id.rv_welfare_dailytask, "加入微信群"));
        // Categories 5 and 9 share one screen, told apart by the title it shows. For 关注公众号 the
        // screen also shows the reward, so 60 becomes +60U币.
        Activity group = waitForScreenWith(R.id.text_joinwechat_titlename);
        assertEquals("加入微信群", ((TextView) group.findViewById(R.id.text_joinwechat_titlename)).getText().toString());
        Host.pressBack(group);

        assertTrue(Host.runUntil(() -> Host.current() == home, WAIT));
        tap(row(R.id.rv_welfare_dailytask, "关注公众号"));
        Activity pub = waitForScreenWith(R.id.text_joinwechat_titlename);
        assertEquals("关注公众号", ((TextView) pub.findViewById(R.id.text_joinwechat_titlename)).getText().toString());
        assertEquals("+60U币", ((TextView) pub.findViewById(R.id.text_joinwechat_unum)).getText().toString());
        Host.pressBack(pub);

        assertTrue(Host.runUntil(() -> Host.current() == home, WAIT));
        // Category 3 opens no screen. It switches Home to its first tab.
        tap(row(R.id.rv_welfare_dailytask, "试玩游戏"));
        assertTrue(Host.runUntil(() -> home.findViewById(R.id.main_tab1).isSelected(), WAIT));
    }

    @Test
    public void claimingAFinishedTaskPaysItsCoinsOnceAndARefusedClaimPaysNothing() {
        // g-sign is finished before launch, so it loads as claimable. markReceived afterwards
        // makes only the server treat it as claimed.
        openWelfare(u -> WelfareRoutes.addTask(u, true, "g-sign", 3, "玩一局游戏", 5).finish());
        // Claimed on another phone after this page loaded: the server refuses, the row stays to be tried again.
        WelfareRoutes.task(user, "g-sign").markReceived();
        View played = row(R.id.rv_welfare_dailytask, "玩一局游戏");
        tap(played);
        assertTrue(Host.runUntil(() -> ShadowToast.showedToast("奖励已领取，不能重复领取"), WAIT));
        // The refused claim leaves the button at 领取, enables the row again and keeps the balance
        // at 300.
        assertEquals("领取", button(played));
        assertTrue(Host.runUntil(played::isEnabled, WAIT));
        assertEquals(300, coins(user));

        View read = row(R.id.rv_welfare_newtask, "阅读文章");
        tap(read);
        // Claiming 阅读文章 pays 30, so the balance goes from 300 to 330, and the row turns to a
        // disabled 已领取.
        assertTrue(Host.runUntil(() -> "U币+30".equals(rewardDialog()), WAIT));
        assertTrue(Host.runUntil(() -> "已领取".equals(button(row(R.id.rv_welfare_newtask, "阅读文章"))), WAIT));
        assertFalse(row(R.id.rv_welfare_newtask, "阅读文章").isEnabled());
        assertEquals(330, coins(user));
        assertTrue(WelfareRoutes.task(user, "g-read").received());
        // The reward dialog is cancelled so that the next tap reaches the list.
        Host.dialog().cancel();

        // A finished daily task of category 11 is claimed too, not sent to TaskDetail again.
        tap(row(R.id.rv_welfare_dailytask, "上传截图"));
        assertTrue(Host.runUntil(() -> "已领取".equals(button(row(R.id.rv_welfare_dailytask, "上传截图"))), WAIT));
        // The screenshot task pays 15: 330 + 15 = 345.
        assertEquals(345, coins(user));
    }

    @Test
    public void anExpiredLoginReturnsToLogin() {
        openWelfare(null);
        synchronized (State.get()) {
            // Replacing the user's token on the server makes the app's stored token unknown, as a
            // login elsewhere would.
            user.token = "tok-from-another-login";
        }
        // Tapping the tab makes it reload, and that reload is when the replaced token is met.
        tap(home.findViewById(R.id.main_tab2));
        assertTrue(Host.runUntil(() -> Host.current() != null && Host.current().findViewById(R.id.rl_login_login) != null, WAIT));
        assertTrue(ShadowToast.showedToast("登录过期，请重新登录"));
        assertTrue(home.isFinishing());
        DB db = Engine.findManager("DB");
        // The stored token is read back the same way WebTest's wake reads it, and the assertion
        // shows that the app has cleared it.
        TokenBean bean = (TokenBean) db.pullDB("token", TokenBean.class).decrypt(CommonSecurity.dbKey).object();
        assertEquals("", bean.token);
    }
}
