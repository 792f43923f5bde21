/*
 * Robolectric tests that drive the Hall tab of Home from a cold launch and check what it shows,
 * what it sends to the route side and which modules it wakes. seed() fills the route state in
 * HallRoutes and the stored token before each test. home() launches MainActivity, waits for the
 * first section list and only then starts recording wake-ups of the TARGETS modules, so last()
 * works only after home(). Tests then tap views and check the recorded sessions, the shared State,
 * the dialogs and the external intents kept by Host. Any change to the route state while the app
 * runs is made inside synchronized (State.get()), and section() and some tests hold that lock so
 * the answers wait until a tap has been handled.
 */
package com.obranor.youlezhuan;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obranor.engine.base.classes.Session;
import com.obranor.utils.LoadingService;
import com.obranor.youlezhuan.bean.TokenBean;
import com.obranor.youlezhuan.modules.Common.CommonSecurity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import standin.CommonRoutes;
import standin.HallRoutes;
import standin.State;
import standin.User;

import static com.obranor.youlezhuan.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Hall tab, each job started from the Home launch (stored token, MainActivity, on to Home with Hall as its first
 * page) on stand-in data with banners, notices, games of every section, a played list, offers and red envelopes.
 */
@RunWith(RobolectricTestRunner.class)
public class HallTest {
    /** The app's last answers arrive in this test, not in the next one's app. */
    @After
    public void settle() {
        Host.settle(300);
    }

    /**
     * The token, device and openid go both into the route-side user and into the stored token, so
     * the launch signs in as that user and goes straight on to Home.
     */
    private static final String TOKEN = "tok-hall";
    private static final String DEVICE = "dev-hall";
    private static final String OPENID = "openid-hall";
    /**
     * Modules whose wake-ups home() records; a module opened by a test but missing here has no
     * entry in woken, so last() fails its assertNotNull.
     */
    private static final String[] TARGETS = {"BalanceDetail", "BannerWeb", "H5GameDetail", "GameDetail", "Web", "SelfGame"};

    /**
     * The seeded account; tests read its ucoin and coinRecords to see what the app's calls changed
     * on the route side.
     */
    private User user;
    private HallRoutes.HallState hall;
    /**
     * Filled by home() and replaced on each call, so it holds only the wake-ups after Home was
     * shown.
     */
    private Map<String, List<Session>> woken;

    @Before
    public void seed() {
        // The app's users are on China time, which the red-envelope countdown assumes.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        // Host.start is called before any route state is filled, because the State it returns is
        // where addUser puts the user.
        State state = Host.start(DEVICE);
        // The last argument is the coin balance: the header shows 12340, and opening one red
        // envelope raises it by 100 to 12440.
        user = state.addUser(TOKEN, DEVICE, OPENID, "13800000009", 5, 12340);
        // With this rate the header turns coins into yuan: 12340 × 0.001 = 12.34, shown as
        // 约12.34元.
        CommonRoutes.setConfig("rate", "0.001");
        hall = HallRoutes.state();
        // Three banners: ad-1 and ad-3 of type 0 carry a web address, and ad-2 of type 1 carries
        // the game h5-1; the header test clicks the first two.
        hall.addBanner("ad-1", 0, "http://h5.service.example/activity/1", null);
        hall.addBanner("ad-2", 1, null, "h5-1");
        hall.addBanner("ad-3", 0, "http://h5.service.example/activity/3", null);
        // Cleared so that only the two notices below can show; the header test waits for the tips
        // text to be one of them.
        hall.notices.clear();
        hall.notices.add("用户小王刚刚提现了10元");
        hall.notices.add("用户小李今天赚了5000U币");
        // 20 small games: the first page shows 15, and the small-games test trims the list to 17
        // so the second page brings exactly 2.
        for (int i = 1; i <= 20; i++) hall.addGame("liebao", "lb-" + i, "小游戏" + i, null, 0).onlinePlayer = 1000 + i;
        // Earnings of 500 × i, so h5-3 shows +1500U币 in the play-now list.
        for (int i = 1; i <= 3; i++) hall.addGame("h5", "h5-" + i, "H5游戏" + i, "好玩的H5游戏" + i, 500 * i);
        // Each self game has its own address; the win-game check expects self-2's address as the
        // base of the SelfGame url.
        for (int i = 1; i <= 2; i++) hall.addGame("self", "self-" + i, "赢大奖" + i, "玩游戏赢大奖" + i, 0).url = "http://h5.service.example/self/" + i;
        // The title splits into name and period on screen: 疯狂赛车 and 第12期. The 25800 coins show as
        // +2万U币, and endTime 3 shows as 剩余3天.
        HallRoutes.Game racing = hall.addGame("app", "app-1", "疯狂赛车12期", "赛车手游", 25800, "推荐", "手游");
        racing.endTime = 3;
        // app-2 to app-10 all under 推荐, with only app-2 and app-3 also under 应用. So 推荐 holds 10
        // games with app-1 and 应用 holds 2, as the tab checks count.
        for (int i = 2; i <= 10; i++) hall.addGame("app", "app-" + i, "下载游戏" + i, "下载试玩" + i, 100 * i, i <= 3 ? new String[]{"推荐", "应用"} : new String[]{"推荐"});
        // Eight offers of type 3 earning 3001 to 3008. The first 5 complete the first 推荐 page of
        // 15, and the other 3 come as the next page.
        for (int i = 1; i <= 8; i++) hall.addOffer(3, "推荐广告" + i, "试玩送U币" + i, 3000 + i, 5, 0);
        hall.addOffer(4, "应用广告1", "注册送U币", 4000, 2, 0);
        // The one offer of type 0 closes the played list. Its 2.5 is shown at rate 0.001 as 2.5 /
        // 0.001 = 2500U币.
        hall.addOffer(0, "玩过的广告", "已在玩", 6000, 7, 2.5);
        // A played game with no earnings: its coin row is hidden and this subtitle shows instead.
        hall.addPlayed(user, "h5-2", "H5游戏2", 1, 0).gameSubTitle = "还没赚到U币";
        hall.addPlayed(user, "app-1", "疯狂赛车", 0, 300);
        // The red envelopes are set up in three states: the first can be opened (开), the second
        // was already opened (已领取), and the third is locked (待解锁) with its friend share already
        // done.
        List<HallRoutes.Envelope> envelopes = hall.envelopes(user);
        envelopes.get(0).status = 1;
        envelopes.get(1).status = 3;
        envelopes.get(2).friendStatus = 1;
        // Stored last, once the user it names exists, so MainActivity finds a token for that user
        // at launch.
        Host.storeToken(TOKEN, DEVICE, OPENID);
    }

    /** Launches the app with the stored token and runs until Home shows the Hall page with its first section. */
    private Activity home(int firstList, int rows) {
        Host.launch(MainActivity.class);
        // Waits up to 20 s because the launch goes through MainActivity first. Rows counts the
        // first section's adapter items, not the laid-out children.
        assertTrue("Home with the Hall page", Host.runUntil(() -> count(firstList) == rows, 20000));
        // Recording starts only after Home is shown, so only the wake-ups caused by the test's own
        // taps are recorded.
        woken = Host.recordWakeUps(TARGETS);
        return Host.current();
    }

    @Test
    public void headerShowsCoinsAndYuanAndOpensBalanceDetailAndBannersAndNoticesTurn() {
        String avatar = "http://images.example/hall-files/avatar-hall.png";
        // The avatar is written into the stored token and saved before launch, so the header reads
        // it when Home starts; imageHits counts the requests for that address.
        TokenBean stored = Host.storedToken();
        stored.weChat_headimgurl = avatar;
        stored.save().serialize().encrypt(CommonSecurity.dbKey).commit();
        Activity home = home(R.id.rv_hall_play5, 15);
        assertTrue("avatar loaded", Host.runUntil(() -> hall.imageHits(avatar) > 0, 5000));
        TextView coins = home.findViewById(R.id.text_hall_unum);
        TextView yuan = home.findViewById(R.id.text_hall_uprice);
        // Waits for both the coin text and the yuan text to show, because the yuan line is only
        // shown once its value is known.
        assertTrue(Host.runUntil(() -> coins.getText().toString().equals("12340") && yuan.isShown(), 5000));
        assertEquals("约12.34元", yuan.getText().toString());
        home.findViewById(R.id.rl_hall_unum).performClick();
        assertTrue(woken.containsKey("BalanceDetail"));

        TextView tips = home.findViewById(R.id.text_hall_tips);
        assertTrue(Host.runUntil(() -> hall.notices.contains(tips.getText().toString()), 3000));

        ViewPager pager = home.findViewById(R.id.vp_hall);
        // One indicator dot per banner.
        assertEquals(3, ((ViewGroup) home.findViewById(R.id.ll_hall_indicator)).getChildCount());
        // The pager starts on the last banner (page 2), steps on at once and then every 5 s.
        assertTrue(Host.runUntil(() -> pager.getCurrentItem() >= 3, 3000));
        int shown = pager.getCurrentItem();
        assertTrue("auto-advance", Host.runUntil(() -> pager.getCurrentItem() == shown + 1, 7000));
        // Page p shows banner p % 3: 0 a web page, 1 a game.
        int webPage = shown + 1 - (shown + 1) % 3;
        // page() finds the child by its pager position, because the children's order in the pager
        // need not follow the positions.
        page(pager, webPage).performClick();
        assertTrue(Host.runUntil(() -> hall.bannerClicks("ad-1") == 1, 5000));
        Session web = last("BannerWeb");
        assertEquals("http://h5.service.example/activity/1", web.getString("bannerUrl"));
        assertEquals("ad-1", web.getString("adId"));
        page(pager, webPage + 1).performClick();
        assertTrue(Host.runUntil(() -> hall.bannerClicks("ad-2") == 1, 5000));
        Session game = last("H5GameDetail");
        assertEquals("h5-1", game.getString("gameId"));
        // A banner game opens H5GameDetail with the same comeType as the play-now list.
        assertEquals("playnow", game.getString("comeType"));

        // The user holds the banner past the next 5 s tick: it stays. Let go, it moves on again; and so after a touch
        // that is cancelled.
        touch(pager, MotionEvent.ACTION_DOWN);
        int held = pager.getCurrentItem();
        // The wait is expected to run out: for 6 s, longer than the 5 s tick, the page must not
        // change.
        assertFalse("held", Host.runUntil(() -> pager.getCurrentItem() != held, 6000));
        touch(pager, MotionEvent.ACTION_UP);
        int lifted = pager.getCurrentItem();
        assertTrue("auto-advance after a hold", Host.runUntil(() -> pager.getCurrentItem() > lifted, 7000));
        touch(pager, MotionEvent.ACTION_DOWN);
        touch(pager, MotionEvent.ACTION_CANCEL);
        int cancelled = pager.getCurrentItem();
        assertTrue("auto-advance after a cancelled touch", Host.runUntil(() -> pager.getCurrentItem() > cancelled, 7000));
    }

    @Test
    public void smallGamesPageInsertedRowsThenWinGameOpensSelfGameAndRefreshReloads() {
        synchronized (State.get()) {
            // Leaves 17 small games. The lock keeps the route side from reading the list while it
            // changes.
            hall.catalogues.get("liebao").subList(17, 20).clear();
        }
        Activity home = home(R.id.rv_hall_play5, 15);
        RecyclerView grid = home.findViewById(R.id.rv_hall_play5);
        assertTrue(Host.runUntil(() -> grid.getChildCount() == 15, 5000));
        assertEquals("小游戏1", text(grid.getChildAt(0), R.id.text_item_smallgame_gamename));
        assertTrue(grid.getChildAt(1).findViewById(R.id.iv_item_smallgame_recentplay).isShown());
        assertFalse(grid.getChildAt(2).findViewById(R.id.iv_item_smallgame_recentplay).isShown());
        // The online count shows with the suffix 人在玩; the grid has no fixed number here, only the
        // pattern.
        assertTrue(text(grid.getChildAt(0), R.id.text_item_smallgame_unum).matches("\\d+人在玩"));
        List<String> notices = new ArrayList<>();
        // Registered after the first page is laid out, so it records only what the load of the
        // next page reports. The expected single "inserted 15+2" also shows that the rows already
        // there got no change notices.
        grid.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int start, int count) {
                notices.add("changed " + start + "+" + count);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notices.add("inserted " + start + "+" + count);
            }
        });
        // Kept so the check after the load can show that row 14 was not rebound to other data.
        String lastRow = text(grid.getChildAt(14), R.id.text_item_smallgame_unum);
        // Page 1's pictures are in, so none of them asks for a layout later: the two new rows are laid out on their own.
        assertTrue(Host.runUntil(() -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (!(((ImageView) grid.getChildAt(i).findViewById(R.id.iv_item_smallgame)).getDrawable() instanceof RoundedBitmapDrawable)) return false;
            }
            return true;
        }, 5000));
        pullUp(home);
        // 15 rows from the first page plus the 2 remaining games.
        showsRows(R.id.rv_hall_play5, 17);
        assertEquals(List.of("inserted 15+2"), notices);
        assertEquals(lastRow, text(grid.getChildAt(14), R.id.text_item_smallgame_unum));
        assertEquals("小游戏17", text(grid.getChildAt(16), R.id.text_item_smallgame_gamename));
        // The bottom bar shows once the list has no more pages.
        assertTrue(Host.runUntil(() -> home.findViewById(R.id.ll_hall_bottom).isShown(), 3000));
        grid.getChildAt(16).performClick();
        Session small = last("H5GameDetail");
        assertEquals("lb-17", small.getString("gameId"));
        assertEquals("small", small.getString("comeType"));
        // The session's onlineNum plus the suffix must equal the row text, so the count passed on
        // is the one shown.
        assertEquals(text(grid.getChildAt(16), R.id.text_item_smallgame_unum), small.getString("onlineNum") + "人在玩");

        section(home.findViewById(R.id.text_hall_wingame));
        // Switching sections hides the small-games grid and loads the two self games.
        assertTrue(Host.runUntil(() -> count(R.id.rv_hall_play3) == 2, 5000));
        assertFalse(grid.isShown());
        RecyclerView self = home.findViewById(R.id.rv_hall_play3);
        assertTrue(Host.runUntil(() -> self.getChildCount() == 2, 3000));
        assertEquals("玩游戏赢大奖2", text(self.getChildAt(1), R.id.text_item_selfgame_msg));
        self.getChildAt(1).performClick();
        Session selfGame = last("SelfGame");
        // The SelfGame address is the game's url with openid, nickname, an empty imageurl (this
        // test stores no avatar), the title and a fixed channel appended.
        assertEquals("http://h5.service.example/self/2?openid=" + OPENID + "&nickname=" + user.nickName
                + "&imageurl=&titleName=赢大奖2&channelid=1&channelname=common", selfGame.getString("selfUrl"));
        assertEquals("0", selfGame.getString("type"));
        assertEquals("赢大奖2", selfGame.getString("titleName"));

        synchronized (State.get()) {
            // Added under the lock while Home is open, so only a reload can show it.
            hall.addGame("self", "self-3", "赢大奖3", "新上架", 0).url = "http://h5.service.example/self/3";
        }
        pullDown(home);
        // A pull down from the top reloads page 1 of the open section, which now has 3 self games.
        assertTrue("pull-to-refresh reloads page 1", Host.runUntil(() -> count(R.id.rv_hall_play3) == 3, 5000));
    }

    @Test
    public void playNowDownloadAndPlayedListsFillFromTheOfferWallAndOpenTheirTargets() {
        Activity home = home(R.id.rv_hall_play5, 15);
        section(home.findViewById(R.id.rl_hall_playnow));
        showsRows(R.id.rv_hall_play2, 3);
        RecyclerView playNow = home.findViewById(R.id.rv_hall_play2);
        assertEquals("H5游戏3", text(playNow.getChildAt(2), R.id.text_item_hallgames_name));
        assertEquals("+1500U币", text(playNow.getChildAt(2), R.id.text_item_hallgames_money));
        playNow.getChildAt(2).performClick();
        Session h5 = last("H5GameDetail");
        assertEquals("h5-3", h5.getString("gameId"));
        assertEquals("playnow", h5.getString("comeType"));
        // The play-now row passes its game's icon address to the detail module.
        assertEquals(hall.catalogues.get("h5").get(2).iconUrl, h5.getString("gameIcon"));

        // 10 server games under 推荐 and 5 of the 8 offers of type 3 make the first page.
        section(home.findViewById(R.id.rl_hall_download));
        showsRows(R.id.rv_hall_play, 15);
        RecyclerView download = home.findViewById(R.id.rv_hall_play);
        // The server games come first in the list, so row 0 is app-1 and row 10 is the first
        // offer.
        View racing = download.getChildAt(0);
        assertEquals("疯狂赛车", text(racing, R.id.text_item_hallgames_name));
        assertEquals("第12期|剩余3天", text(racing, R.id.text_item_hallgame_leftdata));
        assertEquals("+2万U币", text(racing, R.id.text_item_hallgames_money));
        View offer = download.getChildAt(10);
        assertEquals("推荐广告1", text(offer, R.id.text_item_hallgames_name));
        assertEquals("+3001U币", text(offer, R.id.text_item_hallgames_money));
        racing.performClick();
        assertEquals("app-1", last("GameDetail").getString("gameId"));
        offer.performClick();
        Session web = last("Web");
        // The offer wall is keyed by offer type; type 3 fills the 推荐 list.
        HallRoutes.Offer first = hall.offers.get(3).get(0);
        assertEquals(first.infourl, web.getString("url"));
        assertEquals("推荐广告1", web.getString("gameName"));
        assertEquals(first.imgurl, web.getString("imageUrl"));
        // The other 3 offers come as the next page, and the list ends.
        pullUp(home);
        // 15 rows plus the 3 remaining type-3 offers gives 18, and then the list ends.
        assertTrue(Host.runUntil(() -> count(R.id.rv_hall_play) == 18, 5000));
        assertTrue(Host.runUntil(() -> home.findViewById(R.id.ll_hall_bottom).isShown(), 3000));

        RecyclerView tags = home.findViewById(R.id.rv_hall_gametype);
        // One tab per game type; the second one is 应用.
        assertTrue(Host.runUntil(() -> tags.getChildCount() == 4, 3000));
        assertEquals("应用", text(tags.getChildAt(1), R.id.text_item_gametype));
        tags.getChildAt(1).findViewById(R.id.text_item_gametype).performClick();
        // 2 server games under 应用 and the one offer of type 4.
        showsRows(R.id.rv_hall_play, 3);
        assertEquals("应用广告1", text(download.getChildAt(2), R.id.text_item_hallgames_name));

        section(home.findViewById(R.id.rl_hall_playhistory));
        checkPlayedList(home);
    }

    @Test
    public void aShortLaterPageIsCompletedByTheOfferWallWithoutRepeatingItsGames() {
        // 20 games under 推荐: a full first page of 15, then 5 and the 8 offers of type 3.
        for (int i = 11; i <= 20; i++) hall.addGame("app", "app-" + i, "下载游戏" + i, "下载试玩" + i, 100 * i, "推荐");
        // 20 played games: 15, then 5 and the offer of type 0.
        for (int i = 1; i <= 18; i++) hall.addPlayed(user, "app-" + (i + 2), "下载游戏" + (i + 2), 0, 10 * i);
        Activity home = home(R.id.rv_hall_play5, 15);
        section(home.findViewById(R.id.rl_hall_download));
        showsRows(R.id.rv_hall_play, 15);
        pullUp(home);
        assertTrue(Host.runUntil(() -> home.findViewById(R.id.ll_hall_bottom).isShown(), 5000));
        // 20 games + 8 offers = 28 rows. The second page holds games 16 to 20 and then all 8
        // offers, with none of the first 15 games again.
        showsRows(R.id.rv_hall_play, 28);

        section(home.findViewById(R.id.rl_hall_playhistory));
        showsRows(R.id.rv_hall_play4, 15);
        pullUp(home);
        assertTrue(Host.runUntil(() -> home.findViewById(R.id.ll_hall_bottom).isShown(), 5000));
        // 20 played games give 15 on page 1. Page 2 holds the last 5 and the one type-0 offer: 15
        // + 5 + 1 = 21.
        showsRows(R.id.rv_hall_play4, 21);
    }

    @Test
    public void aGameTypeTabTappedWhileTheNextPageLoadsShowsOnlyThatTabsGames() {
        // 20 games under 推荐: a full first page, and a second one to load.
        for (int i = 11; i <= 20; i++) hall.addGame("app", "app-" + i, "下载游戏" + i, "下载试玩" + i, 100 * i, "推荐");
        Activity home = home(R.id.rv_hall_play5, 15);
        section(home.findViewById(R.id.rl_hall_download));
        showsRows(R.id.rv_hall_play, 15);
        RecyclerView tags = home.findViewById(R.id.rv_hall_gametype);
        assertTrue(Host.runUntil(() -> tags.getChildCount() == 4, 3000));
        com.scwang.smartrefresh.layout.SmartRefreshLayout refresh = home.findViewById(R.id.srl_hall_play);
        // Holding the lock keeps the route side from answering page 2 of 推荐 until after the tab
        // tap.
        synchronized (State.get()) {
            // Page 2 of 推荐 is asked for and not answered yet when the user taps 应用.
            pullUp(home);
            // The footer is loading (the layout's state 4): the request is sent.
            assertTrue(Host.runUntil(() -> (int) Host.field(refresh, "state") == 4, 3000));
            // The condition never holds, so this only runs the app for 300 ms to let the request
            // go out.
            Host.runUntil(() -> false, 300);
            tags.getChildAt(1).findViewById(R.id.text_item_gametype).performClick();
        }
        // 2 server games under 应用 and the one offer of type 4, and nothing of 推荐.
        assertTrue(Host.runUntil(() -> home.findViewById(R.id.ll_hall_bottom).isShown(), 5000));
        // Gives any late 推荐 page a chance to arrive before the rows are counted, so a stray append
        // would show up here.
        Host.settle(300);
        // Only the 应用 rows remain: app-2, app-3 and the type-4 offer.
        showsRows(R.id.rv_hall_play, 3);
        RecyclerView download = home.findViewById(R.id.rv_hall_play);
        assertEquals("下载游戏2", text(download.getChildAt(0), R.id.text_item_hallgames_name));
        assertEquals("应用广告1", text(download.getChildAt(2), R.id.text_item_hallgames_name));
    }

    @Test
    public void playedListIsRequestedWhenItIsTheDefaultSection() {
        // With small games, play-now and download switched off, the played list is the section Hall opens on.
        for (int id = 1; id <= 3; id++) hall.setInterface(id, 0);
        // A returning user: the rate an earlier run stored, which shows the offer's earnings in coins.
        TokenBean stored = Host.storedToken();
        // Here the rate comes only from the stored token, not from the config, and it is saved
        // before launch so Home reads it.
        stored.huilv = "0.001";
        stored.save().serialize().encrypt(CommonSecurity.dbKey).commit();
        // Home's first list is now the played list, with its 3 rows.
        Activity home = home(R.id.rv_hall_play4, 3);
        // The small-games header is hidden while its interfaces are off.
        assertFalse(home.findViewById(R.id.rl_hall_smallgame).isShown());
        checkPlayedList(home);
        // Pull-to-refresh reloads the section that is open, with the game played since.
        synchronized (State.get()) {
            // Added under the lock while Home is open, so only the pull-to-refresh can bring it
            // in.
            hall.addPlayed(user, "app-2", "下载游戏2", 0, 200);
        }
        pullDown(home);
        showsRows(R.id.rv_hall_play4, 4);
    }

    @Test
    public void winGameIsRequestedWhenItIsTheDefaultSection() {
        // With the suggested small games switched off, the small-games section opens on win-game.
        hall.setInterface(6, 0);
        // With interface 6 off, the first list Home waits for is the 2 self games.
        Activity home = home(R.id.rv_hall_play3, 2);
        assertTrue(home.findViewById(R.id.rv_hall_play3).isShown());
    }

    private void checkPlayedList(Activity home) {
        // The 2 played games, then the offer of type 0 with its earnings in coins (2.5 / 0.001).
        showsRows(R.id.rv_hall_play4, 3);
        RecyclerView played = home.findViewById(R.id.rv_hall_play4);
        // app-1 comes first in the list and shows its 300 coins.
        assertEquals("疯狂赛车", text(played.getChildAt(0), R.id.text_item_mygame_gamename));
        assertEquals("300U币", text(played.getChildAt(0), R.id.text_item_mygame_unum));
        assertEquals("还没赚到U币", text(played.getChildAt(1), R.id.text_item_mygame_msg));
        // The played H5 game has no earnings, so its coin row is hidden.
        assertFalse(played.getChildAt(1).findViewById(R.id.ll_item_mygame_unum).isShown());
        assertEquals("2500U币", text(played.getChildAt(2), R.id.text_item_mygame_unum));
        assertTrue(home.findViewById(R.id.ll_hall_bottom).isShown());
        // Each kind of row opens its own module: an app game opens GameDetail, an H5 game opens
        // H5GameDetail with comeType playnow, and an offer opens Web with its info address.
        played.getChildAt(0).performClick();
        assertEquals("app-1", last("GameDetail").getString("gameId"));
        played.getChildAt(1).performClick();
        assertEquals("h5-2", last("H5GameDetail").getString("gameId"));
        assertEquals("playnow", last("H5GameDetail").getString("comeType"));
        played.getChildAt(2).performClick();
        assertEquals(hall.offers.get(0).get(0).infourl, last("Web").getString("url"));
    }

    @Test
    public void redEnvelopesOpenWithCoinsAndUnlockByThreeWechatShares() {
        // The device plays the coin sound (any media lasts 500 ms here).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Activity home = home(R.id.rv_hall_play5, 15);
        TextView label = home.findViewById(R.id.text_hall_redenvelope_type);
        // The header label reads 可领取 while an envelope can be opened.
        assertTrue(Host.runUntil(() -> label.getText().toString().equals("可领取"), 5000));
        home.findViewById(R.id.rl_hall_canget).performClick();
        // The envelope dialog lays out 8 cells.
        assertTrue(Host.runUntil(() -> envelopeCells() == 8, 5000));
        assertEquals("开", cellText(0));
        assertEquals("已领取", cellText(1));
        assertEquals("待解锁", cellText(2));

        // Open the unlocked one: its 100 coins are paid, and the next one opens in 2 hours.
        cell(0).performClick();
        TextView coins = home.findViewById(R.id.text_hall_unum);
        // 12340 + 100 = 12440, checked both on the header and on the route-side user.
        assertTrue(Host.runUntil(() -> coins.getText().toString().equals("12440"), 5000));
        assertEquals(12440, user.ucoin);
        ShadowMediaPlayer.State sound = shadowOf(coinSound()).getState();
        // Either state is accepted, because the 500 ms sound may have ended by the time of the
        // check.
        assertTrue("coin sound " + sound, sound == ShadowMediaPlayer.State.STARTED || sound == ShadowMediaPlayer.State.PLAYBACK_COMPLETED);
        assertEquals("红包", user.coinRecords.get(user.coinRecords.size() - 1).title);
        assertTrue(Host.runUntil(() -> "已领取".equals(cellText(0)), 5000));
        // The header turns into the 2-hour countdown, so just after opening it reads 1:59 and some
        // seconds.
        assertTrue(Host.runUntil(() -> label.getText().toString().matches("1:59:\\d\\d"), 5000));

        // The locked one was shared to a friend: the dialog offers the group, then moments.
        Host.installWeChat();
        cell(2).performClick();
        assertTrue(Host.runUntil(() -> shareButton("分享到微信群"), 3000));
        assertEquals("已分享", text(Host.dialog().getWindow().getDecorView(), R.id.text_unclock_friend));
        assertEquals("未分享", text(Host.dialog().getWindow().getDecorView(), R.id.text_unclock_group));
        // The number of external intents before the tap, so wechatShare() looks only at what the
        // tap sent.
        int sent = Host.external.size();
        Host.dialog().findViewById(R.id.btn_unclock_share).performClick();
        // The envelope grid closes once the share is sent.
        assertTrue(Host.runUntil(() -> envelopeCells() == 0, 3000));
        // WeChat gets the share picture (the server's image with a QR code of the share link) for a chat.
        assertEquals(0, wechatShare(sent).getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        // The composed share picture is read from the Hall view's bitmap field and is 720 px wide.
        assertEquals(720, sharePicture().getWidth());
        // A successful WeChat answer makes the app report the group share, which the route side
        // records as groupStatus 1.
        Host.wechatResponds(shared());
        assertTrue(Host.runUntil(() -> hall.envelope(user, 3).groupStatus == 1, 5000));
        assertTrue(Host.runUntil(() -> shareButton("分享到朋友圈"), 5000));
        sent = Host.external.size();
        Host.dialog().findViewById(R.id.btn_unclock_share).performClick();
        // Scene 1 is moments, the last of the three shares.
        assertEquals("moments", 1, wechatShare(sent).getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        Host.wechatResponds(shared());
        // After the third share the route side unlocks the envelope, and the grid comes back with
        // its 8 cells.
        assertTrue(Host.runUntil(() -> hall.envelope(user, 3).status == 1 && envelopeCells() == 8, 5000));
        assertTrue(Host.runUntil(() -> "开".equals(cellText(2)), 3000));
        // With all three shares done, the unlock dialog is not shown again.
        assertNull("all three shared: no dialog", Host.dialog());
    }

    @Test
    public void newerVersionAsksToUpdateAndDownloadsTheServersFile() {
        // The notes carry a backslash and an n as two characters; the dialog shows them as a line
        // break, as the check below expects.
        CommonRoutes.setVersion("1.0.1", 1, "1.修复已知问题\\n2.新增小游戏");
        home(R.id.rv_hall_play5, 15);
        assertTrue(Host.runUntil(() -> Host.dialog() != null && Host.dialog().findViewById(R.id.text_upload_version) != null, 5000));
        Dialog update = Host.dialog();
        assertEquals("发现新版本 V1.0.1", text(update.getWindow().getDecorView(), R.id.text_upload_version));
        assertEquals("1.修复已知问题\n2.新增小游戏", text(update.getWindow().getDecorView(), R.id.text_upload_info));
        // Status 1 hides the cancel button, so the user can only update.
        assertFalse("forced update", update.findViewById(R.id.btn_upload_cancle).isShown());
        update.findViewById(R.id.btn_upload_confirm).performClick();
        assertTrue("installer", Host.runUntil(() -> installer() != null, 10000));
        // The installer intent points at the downloaded file by its name.
        assertTrue(installer().getData().toString().endsWith("youlezhuan.apk"));
    }

    @Test
    public void updateWithStatusZeroDownloadsInTheBackground() {
        CommonRoutes.setVersion("1.0.2", 0, "后台更新");
        home(R.id.rv_hall_play5, 15);
        assertTrue(Host.runUntil(() -> Host.dialog() != null && Host.dialog().findViewById(R.id.btn_upload_cancle) != null, 5000));
        // Status 0 shows the cancel button, and confirming hands the download to LoadingService.
        assertTrue(Host.dialog().findViewById(R.id.btn_upload_cancle).isShown());
        Host.dialog().findViewById(R.id.btn_upload_confirm).performClick();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LoadingService.class.getName(), service.getComponent().getClassName());
        assertEquals("新版本正在后台下载", Host.toast());
        List<String> broadcasts = new ArrayList<>();
        // Registered before the service runs, so the broadcast sent when the download ends is
        // caught.
        RuntimeEnvironment.getApplication().registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new android.content.IntentFilter("android.intent.action.loading_over"));
        // Robolectric records a started service without running it, so the test builds it from the
        // recorded intent and starts it by hand.
        Robolectric.buildService(LoadingService.class, service).create().startCommand(0, 1);
        assertTrue(Host.runUntil(() -> installer() != null && !broadcasts.isEmpty(), 10000));
    }

    @Test
    public void notificationsOffAsksToOpenThemAndOpensTheSetting() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The app finds notifications off at start and asks the user to turn them on.
        shadowOf(manager).setNotificationsEnabled(false);
        home(R.id.rv_hall_play5, 15);
        assertTrue(Host.runUntil(() -> Host.dialog() != null && Host.dialog().findViewById(R.id.btn_opennotice_open) != null, 5000));
        // The stored token records that the request was shown.
        assertEquals("true", Host.storedToken().openNotice);
        Host.dialog().findViewById(R.id.btn_opennotice_open).performClick();
        assertNull(Host.dialog());
        // One step lets the settings intent go out after the dialog closes.
        Host.step();
        Intent setting = Host.external.get(Host.external.size() - 1);
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", setting.getAction());
    }

    @Test
    public void expiredTokenOnAHallCallGoesBackToLogin() {
        Activity home = home(R.id.rv_hall_play5, 15);
        // Hall is put to sleep and woken again, as the engine does for a module in the background: it still gets its
        // answers.
        com.obranor.engine.modules.module.Module modules = com.obranor.engine.Engine.findManager("Module");
        // A sleep and a wake of the Hall module before the call show that Hall still gets its
        // answers afterwards.
        modules.sleepModule("Hall", null);
        modules.wakeUpModule("Hall", null);
        synchronized (State.get()) {
            // The route side no longer knows the token, so the next Hall call is refused as
            // expired.
            user.token = null;
        }
        // Opening the envelopes makes a Hall call with the old token.
        home.findViewById(R.id.rl_hall_canget).performClick();
        assertTrue(Host.runUntil(() -> Host.current() != null && Host.current().findViewById(R.id.rl_login_login) != null, 8000));
        assertEquals("登录过期，请重新登录", Host.toast());
        assertTrue(home.isFinishing());
        // The stored token is blanked, so the next launch goes to login.
        assertEquals("", Host.storedToken().token);
    }

    // ---- helpers ----

    /** The session the module was last woken with. */
    private Session last(String module) {
        List<Session> sessions = woken.get(module);
        assertNotNull(module + " woken", sessions);
        // The newest session, since a module can be woken more than once in a test.
        return sessions.get(sessions.size() - 1);
    }

    /**
     * Taps a section tab. The server answers once the tap is handled, as over a network: Hall sends the section's
     * request before it clears the old lists, so an answer within that moment would be cleared with them.
     */
    private static void section(View tab) {
        // The lock holds the answer back until the click handler has returned, as the comment
        // above explains.
        synchronized (State.get()) {
            tab.performClick();
        }
    }

    /** Waits until the list is shown with this many items, all laid out. */
    private static void showsRows(int listId, int n) {
        // Both the adapter count and the laid-out children must match; either one is −1 while the
        // list is hidden, so a hidden list never passes.
        boolean ok = Host.runUntil(() -> count(listId) == n && rows(listId) == n, 5000);
        assertTrue("rows: " + count(listId) + " items, " + rows(listId) + " laid out, wanted " + n, ok);
    }

    private static int count(int listId) {
        RecyclerView list = list(listId);
        // −1 for a hidden list or one with no adapter yet, which no expected count can match.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static int rows(int listId) {
        RecyclerView list = list(listId);
        return list == null ? -1 : list.getChildCount();
    }

    /** The list of the screen in front, if it is shown. */
    private static RecyclerView list(int listId) {
        Activity activity = Host.current();
        RecyclerView list = activity == null ? null : activity.findViewById(listId);
        // A list that is not shown counts as absent, so the helpers only see the section that is
        // open.
        return list != null && list.isShown() ? list : null;
    }

    /** The page the pager shows at this position. */
    private static View page(ViewPager pager, int position) {
        try {
            // The page position is held in a private field of ViewPager.LayoutParams, read here by
            // reflection.
            Field field = ViewPager.LayoutParams.class.getDeclaredField("position");
            field.setAccessible(true);
            for (int i = 0; i < pager.getChildCount(); i++) {
                View child = pager.getChildAt(i);
                if (field.getInt(child.getLayoutParams()) == position) return child;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Reached when the position is not among the pages the pager keeps as children.
        throw new AssertionError("no page " + position);
    }

    private static int envelopeCells() {
        RecyclerView grid = Host.find(R.id.rv_redenvelope);
        // 0 when the envelope grid is not on screen, which lets tests wait for the dialog to close
        // or open.
        return grid == null ? 0 : grid.getChildCount();
    }

    private static View cell(int index) {
        RecyclerView grid = Host.find(R.id.rv_redenvelope);
        // The click listener sits on the inner layout of each cell, not on the row itself.
        return grid.getChildAt(index).findViewById(R.id.rl_item_redbag);
    }

    private static String cellText(int index) {
        return text(cell(index), R.id.text_item_redbag_type);
    }

    private static boolean shareButton(String text) {
        Dialog dialog = Host.dialog();
        View button = dialog == null ? null : dialog.findViewById(R.id.btn_unclock_share);
        // True only while a dialog is shown whose share button reads the given text; the text
        // names the next share step.
        return button != null && ((TextView) button).getText().toString().equals(text);
    }

    /** The request the app sent WeChat after the first `sent` external intents. */
    private static Intent wechatShare(int sent) {
        // Waits for an intent past the baseline, then takes the first new one and checks it went
        // to the WeChat package.
        assertTrue("share sent to WeChat", Host.runUntil(() -> Host.external.size() > sent, 8000));
        Intent request = Host.external.get(sent);
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        return request;
    }

    private static SendMessageToWX.Resp shared() {
        // A successful WeChat response, handed to the app by Host.wechatResponds.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        return resp;
    }

    /** The picture Hall composed for a picture share, or null. */
    private static Bitmap sharePicture() {
        return (Bitmap) hallViewField("bitmap");
    }

    /** The player Hall made for the coin sound. */
    private static MediaPlayer coinSound() {
        return (MediaPlayer) hallViewField("mediaPlayer");
    }

    private static Object hallViewField(String name) {
        // Goes through Hall's meta, its module and that module's view to the named field; it
        // breaks if any of these fields is renamed.
        return Host.field(Host.field(Host.field(Host.meta("Hall"), "module"), "view"), name);
    }

    /** The newest installer intent the app started, or null. */
    private static Intent installer() {
        // Scans from the newest intent back, and picks it by the Android package MIME type.
        for (int i = Host.external.size() - 1; i >= 0; i--) {
            Intent intent = Host.external.get(i);
            if ("application/vnd.android.package-archive".equals(intent.getType())) return intent;
        }
        return null;
    }

    private static void pullDown(Activity home) {
        // A drag from y 100 down to y 700 on the refresh layout is a pull-to-refresh.
        drag(home.findViewById(R.id.srl_hall_play), 100, 700);
    }

    /** Scrolls the page to its end and pulls up: the next page loads (by the scroll or by the pull). */
    private static void pullUp(Activity home) {
        View page = home.findViewById(R.id.nsv_hall);
        // Scrolling far past the end leaves the page at its bottom, where a pull up loads more;
        // one step lets the scroll take effect before the drag.
        page.scrollTo(0, 1000000);
        Host.step();
        drag(home.findViewById(R.id.srl_hall_play), 700, 100);
    }

    /** A finger at the middle of the view, as the view's touch listener gets it: down, up or cancelled. */
    private static void touch(View view, int action) {
        long t = SystemClock.uptimeMillis();
        // Calls the view's touch listener directly rather than dispatching, so the pager's own
        // paging logic never sees the event.
        shadowOf(view).getOnTouchListener().onTouch(view, MotionEvent.obtain(t, t, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    private static void drag(View view, int fromY, int toY) {
        long t = SystemClock.uptimeMillis();
        // Moves in 20 px steps in the drag's direction. Example: 700 to 100 sends moves at 680,
        // 660 and on down to 100, which is 30 moves, and then the up at 100.
        int step = fromY < toY ? 20 : -20;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int y = fromY + step; fromY < toY ? y <= toY : y >= toY; y += step) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, toY, 0));
        // One step lets the layout act on the release.
        Host.step();
    }
}
