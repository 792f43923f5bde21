/*
 * Drives the app's money screens under Robolectric against server routes whose records the test
 * seeds, then checks both what the screens show and what the server recorded. Each test first
 * calls user() to start the host for one device, add a user and store its token with a coin rate,
 * then opens a screen by waking a module by name or by tapping through MainActivity. It waits for
 * views with Host.runUntil and reads list rows through row(), which binds a fresh view holder and
 * joins that holder's visible texts. The tests hold the State lock whenever they change or read a
 * user's coin records. settle() runs after every test.
 */
package com.obranor.youlezhuan;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obranor.engine.Engine;
import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.db.DB;
import com.obranor.engine.modules.module.Module;
import com.obranor.youlezhuan.bean.TokenBean;
import com.obranor.youlezhuan.modules.Common.CommonSecurity;
import com.obranor.youlezhuan.modules.GameDetail.GameDetailView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import standin.CommonRoutes;
import standin.GameRoutes;
import standin.MoneyRoutes;
import standin.State;
import standin.User;
import standin.WelfareRoutes;

import static com.obranor.youlezhuan.Host.tap;
import static com.obranor.youlezhuan.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Balance detail, withdrawal, my games (from Me's recent-play strip) and my tasks, each woken as its caller wakes it. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {
    /** The app's last answers arrive in this test, not in the next one's app. */
    @After
    public void settle() {
        Host.settle(300);
    }

    /**
     * The device id is passed both to Host.start and to the stored token, so the seeded user and
     * the token the app reads belong to the same device.
     */
    private static final String DEVICE = "device-money";

    // ---- helpers ----

    /**
     * A known user with a stored token and the coin rate Hall/Me would have stored ("0.0001": 10000 coins = 1 元), the
     * token record loaded as Main loads it at start.
     */
    private static User user(long coins) {
        // Host.start returns the server-side State for this device; every test begins here before
        // seeding anything.
        State state = Host.start(DEVICE);
        // The last argument becomes the user's starting balance, which the withdrawal tests later
        // read back as user.ucoin.
        User user = state.addUser("tok-money", DEVICE, "openid-money", "13800000008", 3, coins);
        Host.storeToken(user.token, DEVICE, user.openId);
        DB db = Engine.findManager("DB");
        // The token record is stored encrypted with CommonSecurity.dbKey, so it is decrypted with
        // that key before the edit and encrypted again before the commit below.
        TokenBean bean = (TokenBean) db.pullDB("token", TokenBean.class).decrypt(CommonSecurity.dbKey).object();
        // At 0.0001 yuan a coin, 12091 coins shows as 约1.21元 and 150000 coins as 约15.00元.
        bean.huilv = "0.0001";
        bean.save().serialize().encrypt(CommonSecurity.dbKey).commit();
        // as Main leaves it for every later screen
        bean.push();
        // The server config gets the same rate as the stored record, so any rate the app reads
        // from either source agrees.
        CommonRoutes.setConfig("rate", "0.0001");
        return user;
    }

    /** Wakes a module by name with the session its caller puts, and waits for the screen that shows the view. */
    private static Activity wake(String name, Session session, int viewId) {
        ((Module) Engine.findManager("Module")).wakeUpModule(name, session);
        return showing(viewId);
    }

    /** Waits for the screen that shows this view. */
    private static Activity showing(int viewId) {
        // runUntil returns false on timeout, so the assertion fails the test; once it passes,
        // Host.current() is the activity holding the view.
        assertTrue(Host.runUntil(() -> Host.current() != null && Host.current().findViewById(viewId) != null, 10000));
        return Host.current();
    }

    private static int count(RecyclerView list) {
        // Returns -1 while no adapter is set, so a wait for a given count stays false until then,
        // and rows() loops zero times.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The texts row i of the list shows (bound as the list binds it), joined by " | ". */
    @SuppressWarnings("unchecked")
    private static String row(RecyclerView list, int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // A new holder is created and bound instead of reading an on-screen child, so rows
        // scrolled out of view can still be read.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        StringBuilder sb = new StringBuilder();
        texts(holder.itemView, sb);
        return sb.toString();
    }

    private static void texts(View view, StringBuilder sb) {
        // Views that are not VISIBLE are skipped together with their children, so hidden labels
        // never reach the joined text.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty TextViews add nothing, and texts are collected depth first in layout order, e.g.
        // "进入 | 星星消除1 | 已赚  | 100U币".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(sb.length() > 0 ? " | " : "").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), sb);
        }
    }

    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < count(list); i++) rows.add(row(list, i));
        return rows;
    }

    /** Scrolls the list to its end as a finger would (the refresh layout then loads the next page, if any). */
    private static void scrollToEnd(RecyclerView list) {
        // The large scroll is repeated until the list has children and cannot scroll further down,
        // because loading a page adds rows and moves the end.
        assertTrue(Host.runUntil(() -> {
            list.scrollBy(0, 100000);
            return list.getChildCount() > 0 && !list.canScrollVertically(1);
        }, 5000));
    }

    /** Scrolls the list to its end, pulls it up past that and reads what the footer says while pulled, then lets go. */
    private static String pullUp(SmartRefreshLayout layout) {
        // Child 1 of the refresh layout is taken as the list, and its last child is taken as the
        // footer whose text is read below.
        RecyclerView list = (RecyclerView) layout.getChildAt(1);
        scrollToEnd(list);
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f, y = layout.getHeight() - 20;
        // The synthetic gesture presses near the bottom, moves 60 px and then 400 px upward, reads
        // the footer while the list is pulled, and only then releases.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y - 60, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y - 400, 0));
        String said = ((TextView) layout.getChildAt(layout.getChildCount() - 1)).getText().toString();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y - 400, 0));
        // Host.step lets the layout handle the release before the footer text is returned.
        Host.step();
        return said;
    }

    private static boolean spent(User user, String title) {
        synchronized (State.get()) {
            // Looks for a record with type 1 and the given title; the tests use it to tell whether
            // a withdrawal was recorded against the user.
            return user.coinRecords.stream().anyMatch(r -> r.type == 1 && r.title.equals(title));
        }
    }

    /** The withdrawal screen once its balance and its amount tiles are shown. */
    private static Activity withdrawalShowing(Activity screen, String balance, int tiles) {
        RecyclerView grid = screen.findViewById(R.id.rv_withdrawal);
        // All three conditions must hold together: the balance text, the tile count and the
        // withdraw button being shown.
        assertTrue(Host.runUntil(() -> text(screen, R.id.text_withdrawal_unum).equals(balance) && count(grid) == tiles
                && screen.findViewById(R.id.rl_withdrawal_withdrawal).isShown(), 10000));
        return screen;
    }

    /** Taps tile i of the amount grid, then the withdraw button. */
    private static void withdraw(Activity screen, int tile) {
        RecyclerView grid = screen.findViewById(R.id.rv_withdrawal);
        Host.runUntil(() -> grid.getChildCount() > tile, 3000);
        // The tile is clicked first so it is selected before the withdraw button acts on the
        // selection.
        grid.getChildAt(tile).findViewById(R.id.rl_item_choosedrawal_type).performClick();
        Host.step();
        screen.findViewById(R.id.rl_withdrawal_withdrawal).performClick();
    }

    private static String dialogText(int id) {
        Dialog dialog = Host.dialog();
        // Returns null when no dialog is up, so the waits that call this simply keep polling.
        return dialog == null ? null : ((TextView) dialog.findViewById(id)).getText().toString();
    }

    // ---- jobs ----

    /** Me's "U币" wakes BalanceDetail: balance, "约X元", records newest first, paged by 10 to "no more", tabs filter. */
    @Test
    public void balanceDetailPagesTheCoinRecordsAndFiltersThemByTab() {
        // Starting from zero coins means the balance comes only from the records seeded below.
        User user = user(0);
        synchronized (State.get()) {
            // Thirteen earnings of 1001 through 1013 coins add up to 13 × 1000 + 91 = 13091.
            for (int i = 1; i <= 13; i++) user.earn(1000 + i, "试玩奖励" + i);
            user.spend(400, "兑换道具");
            // This is the newest record, so it is listed first.
            user.spend(600, "提现");
        }
        Activity screen = wake("BalanceDetail", null, R.id.rv_balance_detail);
        RecyclerView list = screen.findViewById(R.id.rv_balance_detail);
        SmartRefreshLayout refresh = screen.findViewById(R.id.refresh);

        // balance 13091 - 1000 = 12091 coins, at 0.0001 a coin
        assertTrue(Host.runUntil(() -> count(list) == 10 && screen.findViewById(R.id.text_balance_detail_uprice).isShown(), 10000));
        assertEquals("12091", text(screen, R.id.text_balance_detail_unum));
        // 12091 × 0.0001 = 1.2091 yuan, shown rounded to two decimals.
        assertEquals("约1.21元", text(screen, R.id.text_balance_detail_uprice));
        List<String> rows = rows(list);
        assertTrue(rows.get(0), rows.get(0).startsWith("-600 | 提现 | "));
        assertTrue(rows.get(1).startsWith("-400 | 兑换道具 | "));
        assertTrue(rows.get(2).startsWith("+1013 | 试玩奖励13 | "));

        scrollToEnd(list);
        // The second page holds the remaining 5 of the 15 records.
        assertTrue(Host.runUntil(() -> count(list) == 15, 10000));
        assertTrue(row(list, 14).startsWith("+1001 | 试玩奖励1 | "));
        // The pull reports no more data, and the next line confirms that it added no rows.
        assertEquals("没有更多数据了", pullUp(refresh));
        assertEquals(15, count(list));

        // The income tab lists only the 13 earnings: 10 on the first page and 3 after scrolling.
        screen.findViewById(R.id.text_balance_detail_income).performClick();
        assertTrue(Host.runUntil(() -> count(list) == 10, 10000));
        scrollToEnd(list);
        assertTrue(Host.runUntil(() -> count(list) == 13, 10000));
        for (String row : rows(list)) assertTrue(row, row.startsWith("+"));

        screen.findViewById(R.id.text_balance_detail_spending).performClick();
        // The spending tab's two records fit on one page, so pulling up again reports no more
        // data.
        assertTrue(Host.runUntil(() -> count(list) == 2, 10000));
        assertEquals(List.of("-600", "-400"), List.of(row(list, 0).split(" \\| ")[0], row(list, 1).split(" \\| ")[0]));
        assertEquals("没有更多数据了", pullUp(refresh));
    }

    /**
     * BalanceDetail's "提现" wakes WithDrawal (intType 0): balance and yuan, tiles with status 1 (first preselected);
     * a withdrawal debits the server, shows the success dialog, and back reloads the balance page.
     */
    @Test
    public void withdrawalFromBalanceDetailDebitsAndTheBalancePageReloadsOnReturn() {
        User user = user(0);
        synchronized (State.get()) {
            user.earn(150000, "试玩奖励");
        }
        // Only configs whose second value is 1 become tiles, so the 50000 config is left out and 3
        // tiles show.
        MoneyRoutes.setWithdrawConfigs(new MoneyRoutes.WithdrawConfig(10000, 1, 1), new MoneyRoutes.WithdrawConfig(100000, 1, 0),
                new MoneyRoutes.WithdrawConfig(300000, 1, 0), new MoneyRoutes.WithdrawConfig(50000, 0, 0));
        Activity balance = wake("BalanceDetail", null, R.id.rv_balance_detail);
        assertTrue(Host.runUntil(() -> text(balance, R.id.text_balance_detail_unum).equals("150000"), 10000));

        balance.findViewById(R.id.text_balancedetail_withdrawal).performClick();
        Activity screen = withdrawalShowing(showing(R.id.rv_withdrawal), "150000", 3);
        assertEquals("约15.00元", text(screen, R.id.text_withdrawal_uprice));
        RecyclerView grid = screen.findViewById(R.id.rv_withdrawal);
        // At the stored rate, 10000 coins is 1 元, 100000 is 10 元 and 300000 is 30 元.
        assertEquals(List.of("1 元 | 10000 U币", "10 元 | 100000 U币", "30 元 | 300000 U币"), rows(grid));

        // Tile 1 is the 100000-coin amount, so 150000 − 100000 leaves 50000 and the dialog shows
        // 10元.
        withdraw(screen, 1);
        assertTrue(Host.runUntil(() -> "提现成功".equals(dialogText(R.id.text_withdrawal_result_title)), 10000));
        assertEquals("10元", dialogText(R.id.text_withdrawal_result_money));
        assertEquals(50000, user.ucoin);
        assertTrue(spent(user, "提现"));
        Host.dialog().findViewById(R.id.btn_withdrawal_result_close).performClick();
        assertNull(Host.dialog());
        assertTrue(Host.runUntil(() -> text(screen, R.id.text_withdrawal_unum).equals("50000"), 10000));

        screen.findViewById(R.id.iv_withdrawal_back).performClick();
        // Going back must reload the balance page; its list then holds the earning plus the new
        // withdrawal, with the withdrawal first.
        assertTrue(Host.runUntil(() -> Host.current() == balance && text(balance, R.id.text_balance_detail_unum).equals("50000"), 10000));
        RecyclerView list = balance.findViewById(R.id.rv_balance_detail);
        assertTrue(Host.runUntil(() -> count(list) == 2, 10000));
        assertTrue(row(list, 0).startsWith("-100000 | 提现 | "));
    }

    /**
     * Me's "余额提现" wakes WithDrawal (intType 1). An amount above the balance is stopped on the client (toast, no
     * request); one the server finds above its balance (spent elsewhere meanwhile) is refused there (fail dialog).
     */
    @Test
    public void anAmountAboveTheBalanceIsRefused() {
        User user = user(150000);
        // intType 1 is what Me's "余额提现" puts in the session.
        Activity screen = withdrawalShowing(wake("WithDrawal", new Session().put("intType", 1), R.id.rv_withdrawal), "150000", 4);

        // Tile 2 must be an amount above the 150000 balance; the client stops it with a toast, so
        // neither the balance nor the records change.
        withdraw(screen, 2);
        assertTrue(Host.runUntil(() -> "余额小于提现金额，快去玩游戏赚U币吧~".equals(Host.toast()), 5000));
        // With a condition that never holds, runUntil always waits the full 500 ms, which gives a
        // stray dialog time to appear before the check that none did.
        Host.runUntil(() -> false, 500);
        assertNull(Host.dialog());
        assertEquals(150000, user.ucoin);
        assertFalse(spent(user, "提现"));

        synchronized (State.get()) {
            // The server balance drops to 30000 while the screen still shows 150000, so the next
            // amount passes the client check and only the server refuses it.
            user.spend(120000, "兑换道具");
        }
        withdraw(screen, 1);
        assertTrue(Host.runUntil(() -> "提现失败".equals(dialogText(R.id.text_withdrawal_result_title)), 10000));
        assertEquals(30000, user.ucoin);
        assertFalse(spent(user, "提现"));
    }

    /** WelFare's withdrawal task wakes WithDrawal (intType 3, goalId): after the withdrawal the goal is marked. */
    @Test
    public void aWithdrawalForAWelfareGoalMarksTheGoal() {
        User user = user(150000);
        // The goal id given here must match the session's goalId, so that the withdrawal marks
        // this task as finished.
        WelfareRoutes.Task task = WelfareRoutes.addTask(user, false, "goal-withdraw", WelfareRoutes.WITHDRAWAL, "完成一次提现", 500);
        Activity screen = withdrawalShowing(wake("WithDrawal", new Session().put("intType", 3).put("goalId", "goal-withdraw"),
                R.id.rv_withdrawal), "150000", 4);

        // the first tile (10000) is preselected
        screen.findViewById(R.id.rl_withdrawal_withdrawal).performClick();
        // A withdrawal made for a goal answers with this toast; 10000 coins is debited, so 150000
        // becomes 140000.
        assertTrue(Host.runUntil(() -> "提现任务完成".equals(Host.toast()), 10000));
        assertEquals("1元", dialogText(R.id.text_withdrawal_result_money));
        assertEquals(140000, user.ucoin);
        assertTrue(task.finished());
    }

    /**
     * Me's recent-play strip shows the first 4 played games and a "more" tile: a game opens its GameDetail; "more" opens
     * MyGame: 8 a page to the "no more" footer, search by title as typed, "enter" opens GameDetail.
     */
    @Test
    public void recentPlayOpensAGameAndMyGamesPageSearchAndEnter() {
        User user = user(0);
        GameRoutes.Games games = GameRoutes.state();
        // g1–g9 are titled 星星消除1–9 and earned 100·i coins, g10 极速跑酷 earned 50, and g11 跑酷达人 earned
        // 0.
        for (int i = 1; i <= 11; i++) {
            games.addGame("g" + i, GameRoutes.H5, i <= 9 ? "星星消除" + i : i == 10 ? "极速跑酷" : "跑酷达人", 0);
            // played (the user started it through the app) and earned coins in it
            games.progress(user, "g" + i).hasPlayed = true;
            games.progress(user, "g" + i).earned = i == 11 ? 0 : i <= 9 ? 100 * i : 50;
        }
        // g12 is never played, so it must appear neither in the strip nor in any search result.
        games.addGame("g12", GameRoutes.H5, "星星消除未玩", 0);
        Host.launch(MainActivity.class);
        Activity home = showing(R.id.mvp_homepage);
        home.findViewById(R.id.main_tab4).performClick();
        RecyclerView strip = home.findViewById(R.id.rv_me_recentplay);
        // The strip's 5 items are the first 4 played games plus the "more" tile, which sits at
        // position 4.
        assertTrue(Host.runUntil(() -> strip.isShown() && count(strip) == 5 && strip.getChildCount() == 5, 10000));
        tap(strip.getChildAt(0).findViewById(R.id.iv_item_recentplay));
        assertTrue(Host.runUntil(() -> Host.current() != home, 10000));
        assertEquals("g1", gameDetailOf(Host.current()).gameId);
        Host.pressBack(Host.current());
        assertTrue(Host.runUntil(() -> Host.current() == home, 10000));
        tap(strip.getChildAt(4).findViewById(R.id.iv_item_recentplay));
        Activity screen = showing(R.id.rv_mygame);
        RecyclerView list = screen.findViewById(R.id.rv_mygame);
        View noMore = screen.findViewById(R.id.ll_mygame_bottom);

        assertTrue(Host.runUntil(() -> count(list) == 8, 10000));
        assertEquals("进入 | 星星消除1 | 已赚  | 100U币", row(list, 0));
        assertFalse(noMore.isShown());
        scrollToEnd(list);
        // The 11 played games fill one page of 8 and a second page of 3; the "no more" footer
        // shows only after the last page.
        assertTrue(Host.runUntil(() -> count(list) == 11 && noMore.isShown(), 10000));
        assertEquals("进入 | 跑酷达人 | 已赚  | 0U币", row(list, 10));

        EditText search = screen.findViewById(R.id.edit_mygame_search);
        // "消除" matches the 9 played 星星消除 games (the unplayed g12 stays out), which load as 8 and
        // then 1.
        search.setText("消除");
        assertTrue(Host.runUntil(() -> count(list) == 8 && row(list, 0).startsWith("进入 | 星星消除1 | "), 10000));
        assertFalse(noMore.isShown());
        scrollToEnd(list);
        assertTrue(Host.runUntil(() -> count(list) == 9 && noMore.isShown(), 10000));
        for (String row : rows(list)) assertTrue(row, row.startsWith("进入 | 星星消除") && !row.contains("未玩"));
        // Typed with a space, "跑 酷" still matches both 跑酷 titles, and 极速跑酷 is listed first.
        search.setText("跑 酷");
        assertTrue(Host.runUntil(() -> count(list) == 2 && row(list, 0).equals("进入 | 极速跑酷 | 已赚  | 50U币"), 10000));

        // The enter button is clicked on a laid-out holder, so the test waits until row 0 has one.
        assertTrue(Host.runUntil(() -> list.findViewHolderForAdapterPosition(0) != null, 5000));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_item_mygame_enter).performClick();
        assertTrue(Host.runUntil(() -> Host.current() != screen, 10000));
        assertEquals("g10", gameDetailOf(Host.current()).gameId);
    }

    private static GameDetailView gameDetailOf(Activity activity) {
        // Reads the activity's field named "view" reflectively to learn which game the detail
        // screen was opened for.
        return (GameDetailView) Host.field(activity, "view");
    }

    /** Me's "我的任务" wakes MyTask: 10 a page, newest first, a day header with the day's total on a day's first row. */
    @Test
    public void myTasksGroupByDayAcrossPages() {
        User user = user(0);
        String icon = CommonRoutes.imageUrl("task.png", 0xCC3366);
        // Starting at 9:00 keeps every plusMinutes offset within its own day.
        LocalDateTime today = LocalDate.now().atTime(9, 0);
        // The day totals are 4 × 100 = 400 today, 5 × 20 = 100 yesterday and 4 × 7 = 28 the day
        // before, 13 tasks in all.
        for (int i = 0; i < 4; i++) CommonRoutes.addTask(user, "今日任务" + i, icon, 100, today.plusMinutes(i));
        for (int i = 0; i < 5; i++) CommonRoutes.addTask(user, "昨日任务" + i, icon, 20, today.minusDays(1).plusMinutes(i));
        for (int i = 0; i < 4; i++) CommonRoutes.addTask(user, "前日任务" + i, icon, 7, today.minusDays(2).plusMinutes(i));
        Activity screen = wake("MyTask", null, R.id.rv_mygame);
        RecyclerView list = screen.findViewById(R.id.rv_mygame);
        SmartRefreshLayout refresh = screen.findViewById(R.id.srl_mygame);

        // The first page of 10 holds today's 4 tasks (rows 0–3), yesterday's 5 (rows 4–8) and the
        // day before's newest task (row 9).
        assertTrue(Host.runUntil(() -> count(list) == 10, 10000));
        String day0 = today.toLocalDate().toString(), day1 = today.minusDays(1).toLocalDate().toString();
        String day2 = today.minusDays(2).toLocalDate().toString();
        // Times vary from run to run, so any " | HH:mm" or " | HH:mm:ss" part is stripped before
        // comparing; a day's first row carries the date and the day's total ahead of the task's
        // own amount.
        assertEquals(day0 + " | +400U币 | +100U币 | 今日任务3", row(list, 0).replaceAll(" \\| \\d\\d:\\d\\d(:\\d\\d)?", ""));
        assertEquals("+100U币 | 今日任务2", row(list, 1).replaceAll(" \\| \\d\\d:\\d\\d(:\\d\\d)?", ""));
        assertTrue(row(list, 4).startsWith(day1 + " | +100U币 | "));
        // the last day's first row is on page 1: its total covers the rows loaded so far, then the whole day
        assertTrue(row(list, 9).startsWith(day2 + " | +7U币 | "));

        scrollToEnd(list);
        assertTrue(Host.runUntil(() -> count(list) == 13, 10000));
        // Once page 2 loads, row 9's header total grows from 7 to the whole day's 28.
        assertTrue(row(list, 9), row(list, 9).startsWith(day2 + " | +28U币 | "));
        assertEquals("+7U币 | 前日任务0", row(list, 12).replaceAll(" \\| \\d\\d:\\d\\d(:\\d\\d)?", ""));
        assertEquals("没有更多数据了", pullUp(refresh));
        assertEquals(13, count(list));
    }
}
