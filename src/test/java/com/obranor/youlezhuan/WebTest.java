/*
 * Drives the app's web screens by waking their modules directly, and checks what they load, what
 * they show, and what they send to the server State or to WeChat. seed starts a fresh State for
 * one user with a read goal and a screenshot goal and stores that user's token; wake loads that
 * token before each wake. Calls from the page go through the JavaScript interfaces exposed by
 * Robolectric's WebView shadow. Outgoing intents are read from Host.external by index, counting
 * from its size before the action.
 */
package com.obranor.youlezhuan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.obranor.engine.Engine;
import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.db.DB;
import com.obranor.engine.modules.module.Module;
import com.obranor.youlezhuan.bean.TokenBean;
import com.obranor.youlezhuan.modules.BannerWeb.BannerWebView;
import com.obranor.youlezhuan.modules.Common.CommonSecurity;
import com.obranor.youlezhuan.modules.SelfGameWeb.SelfGameView;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import standin.CommonRoutes;
import standin.State;
import standin.User;
import standin.WelfareRoutes;

import static com.obranor.youlezhuan.Host.screenWith;
import static com.obranor.youlezhuan.Host.tap;
import static com.obranor.youlezhuan.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The in-app web screens, each woken as its caller wakes it: the self-run game / page (SelfGame, from Hall, GameDetail
 * and WelFare), the banner page (BannerWeb, from Hall) with the Web page it opens, and the screenshot goal
 * (TaskDetail, from WelFare).
 */
@RunWith(RobolectricTestRunner.class)
public class WebTest {
    /** The app's last answers arrive in this test, not in the next one's app. */
    @After
    public void settle() {
        Host.settle(300);
    }

    /**
     * The upper bound, in milliseconds, passed to every Host.runUntil in this class.
     */
    private static final int WAIT = 8000;
    private User user;

    @Before
    public void seed() {
        State state = Host.start("dev-web");
        // Kept so that tests can read this user's goals after the app has reported them.
        user = state.addUser("tok-web", "dev-web", "openid-web", "13800000088", 9, 500);
        Host.storeToken("tok-web", "dev-web", "openid-web");
        // Tests refer to these two goals by id: g-read for the article page and g-shot for the
        // screenshot upload. Any other id, such as g-none or g-gone, is unknown to the server.
        WelfareRoutes.addTask(user, false, "g-read", 7, "阅读文章", 30);
        WelfareRoutes.addTask(user, true, "g-shot", 11, "上传截图", 15);
    }

    /** Wakes the module as its caller does, with the stored login loaded as the app's start (MainModule) leaves it. */
    private static void wake(String module, Session session) {
        // Launch through MainActivity is skipped here, so the stored token is pulled, decrypted
        // with the app's CommonSecurity.dbKey and pushed before the wake, and the module's
        // requests go out with that login in place.
        DB db = Engine.findManager("DB");
        ((TokenBean) db.pullDB("token", TokenBean.class).decrypt(CommonSecurity.dbKey).object()).push();
        ((Module) Engine.findManager("Module")).wakeUpModule(module, session);
    }

    private static String loaded(WebView web) {
        // This returns the URL of the last loadUrl on the view. The app's javascript: callbacks to
        // the page show up here too, which is how the tests below see them.
        return shadowOf(web).getLastLoadedUrl();
    }

    /** The page calls the bridge as a web view does, on the bridge's own thread; then the main looper runs. */
    private static void fromPage(Runnable call) throws InterruptedException {
        // The call runs on a thread named like a web view's bridge thread; join makes sure the
        // call has finished before Host.step runs whatever it left on the main looper.
        Thread bridge = new Thread(call, "JavaBridge");
        bridge.start();
        bridge.join();
        Host.step();
    }

    @Test
    public void aSelfRunGameLoadsBehindItsLogoUntilItOpensSharesThroughWeChatAndAsksBeforeLeaving() throws Exception {
        String url = "http://h5.service.example/self/tetris?openid=openid-web&titleName=方块消除";
        // Type "0" opens SelfGame as a game: the back bar stays hidden and the progress overlay
        // shows until the page reports that it has opened. The read test below uses type "1",
        // which shows the back bar.
        wake("SelfGame", new Session().put("selfUrl", url).put("type", "0")
                .put("imageurl", CommonRoutes.imageUrl("tetris.png", 0x8E24AA)).put("titleName", "方块消除"));
        Activity game = screenWith(R.id.web_selfgame);
        WebView web = game.findViewById(R.id.web_selfgame);
        assertEquals(url, loaded(web));
        assertEquals(View.GONE, game.findViewById(R.id.rl_selfgame_back).getVisibility());
        assertTrue(game.findViewById(R.id.ll_selfgame_progress).isShown());
        assertEquals("方块消除", text(game, R.id.text_selfgame_name));
        // The progress counter climbs by itself while the page loads; a value of at least 1 shows
        // the counter is running before the page has reported anything.
        assertTrue(Host.runUntil(() -> Integer.parseInt(text(game, R.id.text_selfgame_pregress)) >= 1, WAIT));

        // The object registered under ylz is what the game page calls, so calling its methods
        // directly plays the part of the page.
        SelfGameView ylz = (SelfGameView) shadowOf(web).getJavascriptInterface("ylz");
        ylz.openGameSucc();
        // Host.step runs before the overlay is checked, so anything queued by openGameSucc has
        // taken effect.
        Host.step();
        assertEquals(View.GONE, game.findViewById(R.id.ll_selfgame_progress).getVisibility());

        // The floating back handle slides out on a tap and back, half transparent, two seconds later.
        View handle = game.findViewById(R.id.rl_selfgame_btnback);
        tap(game.findViewById(R.id.btn_selfgame_know));
        tap(game.findViewById(R.id.iv_selfgame_btnback));
        assertEquals(1.0f, handle.getAlpha(), 0);
        assertTrue(Host.runUntil(() -> handle.getAlpha() == 0.5f, WAIT));

        // A WeChat payment link on a device without WeChat leaves the game as it is.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=p-9"));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        assertFalse(game.isFinishing());

        // The game asks to share: the user picks a WeChat friend; WeChat gets the server's web page to share.
        CommonRoutes.setShare(1, "方块消除挑战赛", "我在方块消除拿了高分，来挑战我", "http://h5.service.example/invite", 0x43A047);
        Host.installWeChat();
        fromPage(ylz::doShare);
        // The size is taken before the share so the new intent is found at exactly this index,
        // whatever was sent earlier in the test.
        int sent = Host.external.size();
        tap(Host.find(R.id.ll_item_sharechoose_wechat));
        assertTrue(Host.runUntil(() -> Host.external.size() > sent, WAIT));
        Intent share = Host.external.get(sent);
        assertEquals("com.tencent.mm", share.getComponent().getPackageName());
        // Scene 0 is a chat with one friend, matching the friend choice; the moments choice
        // further down gives scene 1.
        assertEquals(0, share.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        // The answer WeChat would send back is built by hand with ERR_OK; the page hears of the
        // success as a javascript: call loaded into the game view.
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        Host.wechatResponds(shared);
        assertTrue(Host.runUntil(() -> "javascript:window.jsBrige.onShareSucc()".equals(loaded(web)), WAIT));

        // Buying coins opens the payment page; back in the game, the page is told to check the result.
        ylz.zfbBuyCoin("<form action='https://openapi.alipay.com/gateway.do'></form>");
        Host.step();
        assertEquals("<form action='https://openapi.alipay.com/gateway.do'></form>",
                shadowOf((WebView) Host.find(R.id.webview_zfbpay)).getLastLoadDataWithBaseURL().data);
        // Dismissing the payment dialog and then covering and uncovering the game is how the
        // return from payment reaches the activity. The page is told to check the result with the
        // state completed, so the last load is checked with no wait.
        Host.dialog().dismiss();
        Host.covered(game);
        Host.uncovered(game);
        assertEquals("javascript:window.jsBrige.onNotifyPayResult('completed')", loaded(web));

        // A picture share to moments: WeChat gets the server's picture with the link's QR code, and the page hears back.
        CommonRoutes.setShare(2, "方块消除挑战赛", "扫码来挑战我", "http://h5.service.example/invite", 0x3366FF);
        fromPage(ylz::doShare);
        int posted = Host.external.size();
        tap(Host.find(R.id.ll_item_sharechoose_circleoffriends));
        assertTrue(Host.runUntil(() -> Host.external.size() > posted, WAIT));
        assertEquals(1, Host.external.get(posted).getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        // The picture kept in the bridge's bitmap field, read by name through Host.field, is 720
        // pixels wide.
        assertEquals(720, ((Bitmap) Host.field(ylz, "bitmap")).getWidth());
        Host.wechatResponds(shared);
        assertTrue(Host.runUntil(() -> "javascript:window.jsBrige.onShareSucc()".equals(loaded(web)), WAIT));

        // exitH5Game opens a confirmation first. Tapping text_webexit_cancle in it is what
        // finishes the game, and afterwards the SelfGame module is no longer woken.
        ylz.exitH5Game();
        Host.step();
        tap(Host.find(R.id.text_webexit_cancle));
        assertTrue(game.isFinishing());
        assertFalse(Host.woken("SelfGame"));
    }

    @Test
    public void readingTheArticleCompletesItsGoalAndBackReturnsToWelfareButAnUnknownGoalDoesNot() {
        // Every later wake of WelFare is collected under its module name. The key stays absent
        // while no wake has happened, which the refused-screenshot test relies on.
        Map<String, List<Session>> woken = Host.recordWakeUps("WelFare");
        String article = "https://mp.weixin.qq.com/s/21DAnXyc0dqF0Wbh1ccZpQ";
        // Type "1" with a goalId makes SelfGame report the goal to the server by itself, with no
        // call from the page, so the test only waits for the toast.
        wake("SelfGame", new Session().put("selfUrl", article).put("type", "1").put("goalId", "g-read"));
        Activity page = screenWith(R.id.web_selfgame);
        assertTrue(Host.runUntil(() -> "任务完成".equals(Host.toast()), WAIT));
        // State is locked while the goal is read, the same lock that other reads of server data in
        // these tests take.
        synchronized (State.get()) {
            assertTrue(WelfareRoutes.task(user, "g-read").finished());
        }
        assertTrue(page.findViewById(R.id.rl_selfgame_back).isShown());
        assertEquals(article, loaded(page.findViewById(R.id.web_selfgame)));
        tap(page.findViewById(R.id.text_selfgame_back));
        assertTrue(page.isFinishing());
        assertEquals(1, woken.get("WelFare").size());

        // This second page is a new activity. Because g-none is unknown, the server answers with
        // the missing-goal toast, and going back finishes the page without waking WelFare, so the
        // count stays at 1.
        wake("SelfGame", new Session().put("selfUrl", article).put("type", "1").put("goalId", "g-none"));
        Activity other = screenWith(R.id.web_selfgame);
        assertTrue(other != page);
        assertTrue(Host.runUntil(() -> "任务不存在".equals(Host.toast()), WAIT));
        tap(other.findViewById(R.id.text_selfgame_back));
        assertTrue(other.isFinishing());
        assertEquals(1, woken.get("WelFare").size());
    }

    @Test
    public void aBannerPageTakesItsTitleColoursFromTheServerAndOpensAGameInTheWebScreen() {
        // setConfig ties a JSON settings string to the ad id. The page fetches it by adId and
        // applies the title, the title colour, the bar colour and the back icon.
        CommonRoutes.setConfig("ad-7", "{\"back_color_android\":\"#FF5722\",\"banner_title\":\"签到领红包\","
                + "\"banner_title_color\":\"#FFFFFF\",\"back_button_color\":\"white\"}");
        wake("BannerWeb", new Session().put("bannerUrl", "http://h5.service.example/banner/7").put("adId", "ad-7"));
        Activity banner = screenWith(R.id.web_bannerweb);
        assertTrue(Host.runUntil(() -> text(banner, R.id.text_bannerweb_titlename).equals("签到领红包"), WAIT));
        // A six-digit #RRGGBB string comes back fully opaque, so #FF5722 is expected as
        // 0xFFFF5722, and #FFFFFF as 0xFFFFFFFF on the next line.
        assertEquals(0xFFFF5722, ((ColorDrawable) banner.findViewById(R.id.rl_bannerweb_title).getBackground()).getColor());
        assertEquals(0xFFFFFFFF, ((TextView) banner.findViewById(R.id.text_bannerweb_titlename)).getCurrentTextColor());
        // back_button_color white gives the back_white icon; the drawable's shadow reports which
        // resource the drawable was made from.
        assertEquals(R.mipmap.back_white, shadowOf(((ImageView) banner.findViewById(R.id.iv_bannerweb_back)).getDrawable()).getCreatedFromResId());
        WebView web = banner.findViewById(R.id.web_bannerweb);
        assertEquals("http://h5.service.example/banner/7", loaded(web));

        // A site the banner page leads to cannot open pages in the Web screen through the bridge.
        BannerWebView topic = (BannerWebView) shadowOf(web).getJavascriptInterface("ylz_topic");
        WebViewClient client = shadowOf(web).getWebViewClient();
        // onPageStarted is called by hand to set which page the bridge sees itself on. With an
        // outside host, beginGame wakes nothing, and the banner's own URL is restored afterwards
        // so the next beginGame is accepted.
        client.onPageStarted(web, "http://outside.test/offer", null);
        topic.beginGame("{\"infourl\":\"http://outside.test/x\",\"adname\":\"x\",\"imgurl\":\"\"}");
        Host.step();
        assertFalse(Host.woken("Web"));
        client.onPageStarted(web, "http://h5.service.example/banner/7", null);

        // The page starts a game: it opens in the Web screen with its name and icon.
        String icon = CommonRoutes.imageUrl("wheel.png", 0xFDD835);
        // beginGame takes a JSON string with infourl, adname and imgurl and opens the Web screen
        // with that address, title and icon.
        topic.beginGame("{\"infourl\":\"http://h5.service.example/wheel\",\"adname\":\"幸运转盘\",\"imgurl\":\"" + icon + "\"}");
        Activity game = screenWith(R.id.web_web);
        WebView page = game.findViewById(R.id.web_web);
        assertEquals("幸运转盘", text(game, R.id.text_web_title));
        assertTrue(game.findViewById(R.id.iv_web_logo).isShown());
        assertEquals("http://h5.service.example/wheel", loaded(page));

        // Back steps back in the page first, then closes the screen; the banner page stays.
        shadowOf(page).setCanGoBack(true);
        tap(game.findViewById(R.id.iv_web_back));
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(game.isFinishing());
        shadowOf(page).setCanGoBack(false);
        tap(game.findViewById(R.id.iv_web_back));
        assertTrue(game.isFinishing());
        assertFalse(Host.woken("Web"));
        assertFalse(banner.isFinishing());

        // The Web screen opens again, this time from Hall with only a url, and closes with 关闭.
        wake("Web", new Session().put("url", "http://h5.service.example/checkin"));
        Activity again = screenWith(R.id.web_web);
        assertTrue(again != game);
        assertEquals("http://h5.service.example/checkin", loaded(again.findViewById(R.id.web_web)));
        assertEquals(View.GONE, again.findViewById(R.id.iv_web_logo).getVisibility());
        tap(again.findViewById(R.id.text_web_close));
        assertTrue(again.isFinishing());

        tap(banner.findViewById(R.id.iv_bannerweb_back));
        assertTrue(banner.isFinishing());
        assertFalse(Host.woken("BannerWeb"));
    }

    @Test
    public void aBannerKeepsItsDefaultsWhereTheServerGivesNoSettingsOrAMalformedColour() {
        wake("BannerWeb", new Session().put("bannerUrl", "http://h5.service.example/banner/8").put("adId", "ad-unknown"));
        Activity banner = screenWith(R.id.web_bannerweb);
        String title = text(banner, R.id.text_bannerweb_titlename);
        // A condition that is always false simply runs the app for 500 ms. For an adId with no
        // settings, the title read at once must be unchanged after that time.
        Host.runUntil(() -> false, 500);
        assertEquals(title, text(banner, R.id.text_bannerweb_titlename));
        assertEquals("http://h5.service.example/banner/8", loaded(banner.findViewById(R.id.web_bannerweb)));

        // A malformed colour is skipped; the title still comes from the server.
        tap(banner.findViewById(R.id.iv_bannerweb_back));
        // #FF57 has four hex digits, neither six nor eight, so it is no colour. The title in the
        // same settings must still be applied.
        CommonRoutes.setConfig("ad-9", "{\"back_color_android\":\"#FF57\",\"banner_title\":\"限时活动\"}");
        wake("BannerWeb", new Session().put("bannerUrl", "http://h5.service.example/banner/9").put("adId", "ad-9"));
        Activity other = screenWith(R.id.web_bannerweb);
        assertTrue(other != banner);
        assertTrue(Host.runUntil(() -> text(other, R.id.text_bannerweb_titlename).equals("限时活动"), WAIT));
    }

    @Test
    public void anUploadedScreenshotCompletesItsGoalAndBackReturnsToWelfare() {
        Map<String, List<Session>> woken = Host.recordWakeUps("WelFare");
        wake("TaskDetail", new Session().put("goalId", "g-shot"));
        Activity detail = screenWith(R.id.btn_taskdetail_screenshots);
        // The evaluation button sends the user to the store page for this package; its intent is
        // the last one recorded in Host.external.
        tap(detail.findViewById(R.id.btn_taskdetail_evaluation));
        Host.step();
        Intent market = Host.external.get(Host.external.size() - 1);
        assertEquals(Uri.parse("market://details?id=com.obranor.youlezhuan"), market.getData());

        tap(detail.findViewById(R.id.btn_taskdetail_screenshots));
        // The upload button starts a picker for a result. The test waits for the picker, takes it
        // off the queue and answers it with a content Uri, as a gallery would, and that answer
        // starts the upload.
        assertTrue(Host.runUntil(() -> shadowOf(detail).peekNextStartedActivityForResult() != null, WAIT));
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertTrue(Host.runUntil(() -> "上传成功".equals(Host.toast()), WAIT));
        synchronized (State.get()) {
            assertTrue(WelfareRoutes.task(user, "g-shot").finished());
        }
        tap(detail.findViewById(R.id.iv_taskdetail_back));
        assertTrue(detail.isFinishing());
        assertEquals(1, woken.get("WelFare").size());
    }

    @Test
    public void aScreenshotForAGoalTheServerDoesNotKnowIsRefused() {
        Map<String, List<Session>> woken = Host.recordWakeUps("WelFare");
        // g-gone is not seeded, so the server refuses the upload. No WelFare wake is ever
        // recorded, so get returns null rather than an empty list.
        wake("TaskDetail", new Session().put("goalId", "g-gone"));
        Activity detail = screenWith(R.id.btn_taskdetail_screenshots);
        tap(detail.findViewById(R.id.btn_taskdetail_screenshots));
        assertTrue(Host.runUntil(() -> shadowOf(detail).peekNextStartedActivityForResult() != null, WAIT));
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/8")));
        assertTrue(Host.runUntil(() -> "任务不存在".equals(Host.toast()), WAIT));
        tap(detail.findViewById(R.id.iv_taskdetail_back));
        assertTrue(detail.isFinishing());
        assertNull(woken.get("WelFare"));
    }
}
