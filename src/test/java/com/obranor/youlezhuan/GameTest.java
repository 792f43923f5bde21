/*
 * Drives the game screens end to end under Robolectric. seed gives the server one user with 100
 * coins and several games with their tasks, roles and progress, then stores that user's login.
 * Each test wakes a module the way its caller would, finds the screen by a view id, taps through
 * it, and checks both the shown texts and the server state. Answers arrive asynchronously, so
 * checks poll through Host.runUntil or eventually, and coin totals are read while holding the
 * State lock. Row helpers search only the attached children of a RecyclerView, so a row that is
 * not laid out reads as missing.
 */
package com.obranor.youlezhuan;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obranor.engine.Engine;
import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.db.DB;
import com.obranor.engine.modules.module.Module;
import com.cmcm.cmgame.CmGameSdk;
import com.obranor.youlezhuan.bean.TokenBean;
import com.obranor.youlezhuan.modules.H5GameWeb.H5GameWebView;
import com.obranor.utils.SPUtil;
import com.obranor.youlezhuan.modules.Common.CommonSecurity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.GameRoutes;
import standin.State;
import standin.User;

import static com.obranor.youlezhuan.Host.screenWith;
import static com.obranor.youlezhuan.Host.tap;
import static com.obranor.youlezhuan.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game screens, each woken as its caller in Hall / Me / MyGame wakes it: the native game detail (download,
 * install, launch, claim) and the H5 game detail with its task tabs, small games and the H5 game web view.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /** The app's last answers arrive in this test, not in the next one's app. */
    @After
    public void settle() {
        Host.settle(300);
    }

    /**
     * Upper bound in milliseconds for each wait. A wait that runs out makes its assertTrue fail.
     */
    private static final int WAIT = 8000;
    private User user;
    private GameRoutes.Games games;

    @Before
    public void seed() {
        State state = Host.start("dev-g");
        // The app keeps its download folder in a static made when the class loads; each test has its own storage.
        CommonSecurity.appPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "pceggs" + File.separator;
        // Gives every media source empty info, so the shadow MediaPlayer accepts any source the
        // app sets.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // 100 is the starting coin balance that later totals count from. For example, claims of 30
        // and 200 give 330.
        user = state.addUser("tok-g", "dev-g", "openid-g", "13800000077", 4, 100);
        Host.storeToken("tok-g", "dev-g", "openid-g");
        games = GameRoutes.state();

        // 600_000 is the apk size in bytes. It is shown as 0.57MB, since 600000 / 1048576 ≈ 0.572.
        GameRoutes.Game miner = games.addGame("n1", GameRoutes.NATIVE, "星际矿工", 600_000);
        miner.tags.add("策略");
        miner.tags.add("太空采矿");
        miner.tags.add("多人");
        miner.onlinePlayer = 1234;
        miner.desc = "在小行星带开采矿石，建造你的舰队。";
        miner.taskDesc = "下载安装后创建角色，完成任务即可领取U币。";
        // The fifth value is the task type. The H5 tests show type 0 in the daily tab and 1 in the
        // challenge tab. The rewards 20, 30, 200 and 10 add up to the shown total of 260.
        games.addTask("n1", 101, "下载并安装", 20, 0, GameRoutes.DOWNLOAD);
        games.addTask("n1", 102, "创建角色", 30, 0, GameRoutes.ROLE);
        games.addTask("n1", 103, "累计游戏1小时", 200, 0, "seconds:3600");
        games.addTask("n1", 104, "首次登录", 10, 0, null);
        // State 1 means claimed (已领取) and 0 means done but not yet claimed (领取). A task with no
        // state is judged by its condition, so 创建角色 becomes claimable once the roles below exist.
        games.setTaskState(user, "n1", 104, 1);
        // Coins already earned from this game, shown as 10U币. Claims add to this figure.
        games.progress(user, "n1").earned = 10;
        games.addRole(user, "n1", "区服", "星河一区");
        games.addRole(user, "n1", "等级", "12");
        games.addRole(user, "n1", "角色名", "矿工老王");

        // H5 games are given size 0.
        GameRoutes.Game fairy = games.addGame("h1", GameRoutes.H5, "仙境传说H5", 0);
        fairy.tags.add("角色扮演");
        fairy.tags.add("回合制");
        fairy.subTitle = "经典回合制冒险";
        fairy.desc = "和伙伴一起踏上冒险之旅。";
        // 25000 players are shown as "2万人正在玩".
        fairy.onlinePlayer = 25000;
        fairy.timeStatistic = true;
        games.addTask("h1", 201, "每日登录", 5, 0, GameRoutes.PLAY);
        games.addTask("h1", 202, "今日游戏30秒", 15, 0, "seconds:30");
        games.addTask("h1", 203, "通关第3关", 50, 1, null);
        // 5 + 15 + 50 + 100 = 170, the shown task total for this game.
        games.addTask("h1", 204, "首次充值", 100, 2, null);
        games.setTaskState(user, "h1", 203, 0);
        games.setTaskState(user, "h1", 204, 1);
        // Claiming task 203 (50 coins) raises this 100 to the 150 shown later.
        games.progress(user, "h1").earned = 100;

        // Both tasks have type 0, so this game gets one plain list instead of tabs.
        games.addGame("h2", GameRoutes.H5, "消消乐", 0).onlinePlayer = 800;
        games.addTask("h2", 301, "玩一局", 8, 0, GameRoutes.PLAY).timeStatistic = true;
        games.addTask("h2", 302, "游戏满60秒", 12, 0, "seconds:60");

        GameRoutes.Game jump = games.addGame("m1", GameRoutes.H5, "跳一跳", 0);
        jump.onlinePlayer = 300;
        jump.timeStatistic = true;
        // A 20-second goal, so the 25 seconds of play in the small-game test makes it claimable.
        games.addTask("m1", 501, "玩满20秒", 10, 0, "seconds:20");
        games.addTask("m1", 502, "购买皮肤", 30, 2, null);
    }

    /**
     * Wakes the module as its caller in Hall / Me / MyGame wakes it, with the stored login loaded as the app's start
     * (MainModule) leaves it.
     */
    private static void wake(String module, Session session) {
        // The stored login is decrypted with the app's dbKey and pushed before the wake, so the
        // woken screens send this user's token.
        DB db = Engine.findManager("DB");
        ((TokenBean) db.pullDB("token", TokenBean.class).decrypt(CommonSecurity.dbKey).object()).push();
        ((Module) Engine.findManager("Module")).wakeUpModule(module, session);
    }

    /** Runs the app until the check passes (lists fill in over several layout passes), then checks once more. */
    private static void eventually(Runnable check) {
        Host.runUntil(() -> {
            try {
                check.run();
                return true;
            } catch (AssertionError | RuntimeException notYet) {
                return false;
            }
        }, WAIT);
        // The final run sits outside the catch, so if the wait ran out, the real assertion message
        // fails the test.
        check.run();
    }

    /** The shown row of a list whose text (by textId) is this, or null. */
    private static View row(Activity activity, int listId, int textId, String title) {
        RecyclerView list = activity.findViewById(listId);
        // A list that is hidden, such as the list of another tab, counts as having no such row.
        if (list == null || !list.isShown()) return null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(textId);
            if (name != null && title.equals(name.getText().toString())) return row;
        }
        return null;
    }

    /**
     * Texts of the attached rows in layout order. Unlike row, it does not check that the list is
     * shown.
     */
    private static List<String> rows(Activity activity, int listId, int textId) {
        List<String> texts = new ArrayList<>();
        RecyclerView list = activity.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private static byte[] readAll(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            // An unreadable file fails the test as an assertion rather than as a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    private static String playTaskButton(Activity detail, String title) {
        View row = row(detail, R.id.rv_gamedetail_playtask, R.id.text_item_playtask_type, title);
        return row == null ? null : ((TextView) row.findViewById(R.id.text_item_playtask_get)).getText().toString();
    }

    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type removes the active network, so the app sees no connection at all.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Notes each text the label shows from now on. */
    private static List<String> labels(TextView label) {
        List<String> seen = new ArrayList<>();
        label.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Each text is noted once per change. Setting the same text several times in a row
                // adds one entry.
                if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(s.toString())) seen.add(s.toString());
            }
        });
        return seen;
    }

    private static File apkFile() {
        // The apk is named after the game and kept in appPath, which seed points at this test's
        // storage.
        return new File(CommonSecurity.appPath, "星际矿工.apk");
    }

    private static Intent external(String action) {
        // Host.external holds the intents the app sent outside itself. The first one with the
        // given action is returned.
        for (Intent intent : Host.external) if (action.equals(intent.getAction())) return intent;
        return null;
    }

    private Activity openMiner() {
        wake("GameDetail", new Session().put("gameId", "n1"));
        Activity detail = screenWith(R.id.rv_gamedetail_playtask);
        // Waits until the task list has arrived, marked by 创建角色 showing 领取.
        assertTrue(Host.runUntil(() -> "领取".equals(playTaskButton(detail, "创建角色")), WAIT));
        return detail;
    }

    @Test
    public void nativeDetailShowsTheGameItsRolesTaskStatesAndTheNotice() {
        Activity detail = openMiner();
        assertEquals("星际矿工", text(detail, R.id.text_gamecharacters_name));
        // 600000 / 1048576 ≈ 0.572, shown with two decimals.
        assertEquals("大小： 0.57MB", text(detail, R.id.text_gamecharacters_size));
        // 20 + 30 + 200 + 10 = 260.
        assertEquals("任务总奖励:260U币", text(detail, R.id.text_gamedetail_totalreward));
        assertEquals("10U币", text(detail, R.id.text_gamedetail_earn_unum));
        assertEquals("1234", text(detail, R.id.text_gamedetail_onlineplayer));
        assertEquals("下载安装后创建角色，完成任务即可领取U币。", text(detail, R.id.text_gamedetail_taskmsgdetail));
        // Neither installed nor downloaded, so the button offers to download.
        assertEquals("下载并开始", text(detail, R.id.btn_gamecharacters_begun));
        eventually(() -> {
            assertEquals(List.of("策略", "太空采矿", "多人"), rows(detail, R.id.rv_gamedetail_gametype, R.id.text_item_gamedetail_type_action));
            assertEquals(List.of("区服：星河一区", "等级：12", "角色名：矿工老王"), rows(detail, R.id.rv_gamedetail_usermsg, R.id.text_item_myrole_msg));
            assertEquals("去完成", playTaskButton(detail, "下载并安装"));
            assertEquals("去完成", playTaskButton(detail, "累计游戏1小时"));
            assertEquals("已领取", playTaskButton(detail, "首次登录"));
        });

        tap(detail.findViewById(R.id.text_gamedetail_lookdetail));
        assertTrue(Host.runUntil(() -> Host.dialog() != null, WAIT));
        // Host.screen joins the dialog's texts with " | ", so the notice lists name, tags and
        // description in that order.
        String notice = Host.screen(Host.dialog());
        assertTrue(notice, notice.startsWith("星际矿工 | 策略 太空采矿 多人 | 游戏简介：【星际矿工】 | 在小行星带开采矿石，建造你的舰队。"));
    }

    @Test
    public void onWifiTheApkDownloadsWithProgressAndGoesToTheInstaller() {
        // On Wi-Fi the download starts straight away without asking the user.
        network(ConnectivityManager.TYPE_WIFI);
        // Deleted so the download starts from byte 0 and the progress texts begin at 0.00MB.
        apkFile().delete();
        Activity detail = openMiner();
        TextView label = detail.findViewById(R.id.text_gamedetail_install);
        List<String> labels = labels(label);
        tap(detail.findViewById(R.id.btn_gamecharacters_begun));
        // The steps dialog counts down from the tap: run what is due without moving the clock, so a slow tap reads "(3)".
        shadowOf(Looper.getMainLooper()).idle();
        // The countdown starts at 3, so the steps dialog still reads "(3)".
        assertEquals("试玩步骤 | 1 | 安装并打开【星际矿工】 | 2 | 请注册账号后登录，再回来确认账户信息 | 3 | 账号同步成功后，试玩即可获得奖励 | 我知道了(3)",
                Host.screen(Host.dialog()));
        // The label switches to the install prompt once the download completes.
        assertTrue(Host.runUntil(() -> label.getText().toString().startsWith("安装"), WAIT));
        assertTrue(labels.toString(), labels.contains("0.00MB/0.57MB"));
        // 0.29MB is about half of the file: 300000 / 1048576 ≈ 0.286.
        assertTrue(labels.toString(), labels.contains("0.29MB/0.57MB"));
        // The second-to-last text is the full size. The last one is the install prompt.
        assertEquals("0.57MB/0.57MB", labels.get(labels.size() - 2));
        assertEquals("安装星际矿工开始玩赚", label.getText().toString());
        // The download percentage is stored under the game id. 100 marks a complete file.
        assertEquals(100, SPUtil.getInt("n1"));
        assertTrue(Arrays.equals(games.game("n1").apk, readAll(apkFile())));
        assertTrue(Host.runUntil(() -> external(Intent.ACTION_VIEW) != null, WAIT));
        Intent install = external(Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer intent points at the app's FileProvider authority rather than a file uri.
        assertEquals("com.obranor.youlezhuan.fileprovider", install.getData().getAuthority());
        assertTrue(Host.runUntil(() -> games.progress(user, "n1").downloaded, WAIT));
        // The server notes the download, but task 101 is only made claimable (0), not paid.
        assertEquals(0, games.progress(user, "n1").state(101));
    }

    @Test
    public void withoutNetworkNothingDownloadsAndOnMobileDataTheUserChooses() {
        apkFile().delete();
        network(-1);
        Activity detail = openMiner();
        TextView label = detail.findViewById(R.id.text_gamedetail_install);
        tap(detail.findViewById(R.id.btn_gamecharacters_begun));
        // With no network there is a toast instead of a download.
        assertEquals("请连接网络进行下载", Host.toast());
        Host.step();
        // No range request reached the server, and the begin button stays visible.
        assertTrue(games.downloadRanges.isEmpty());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_gamecharacters_begun).getVisibility());

        network(ConnectivityManager.TYPE_MOBILE);
        tap(detail.findViewById(R.id.btn_gamecharacters_begun));
        // The prompt states the cost in MB from the same 600000-byte size.
        assertEquals("当前正使用移动数据网络，下载将消耗0.57MB流量，建议连接WIFI后自动下载安装",
                ((TextView) Host.find(R.id.text_popup_choose_installtype_size)).getText().toString());
        // Picks the mobile-network option and then confirms. The choice is stored as
        // installApkType "1" in the saved login.
        tap(Host.find(R.id.rl_popup_choose_installtype_net));
        tap(Host.find(R.id.text_popup_choose_installtype_all));
        assertTrue(Host.runUntil(() -> label.getText().toString().equals("安装星际矿工开始玩赚"), WAIT));
        assertEquals("1", Host.storedToken().installApkType);
        assertTrue(Arrays.equals(games.game("n1").apk, readAll(apkFile())));
    }

    @Test
    public void aPausedDownloadKeepsItsProgressAndResumesWithTheRestOfTheFile() throws IOException {
        network(ConnectivityManager.TYPE_WIFI);
        byte[] apk = games.game("n1").apk;
        // An earlier visit got 40% of the file before the user left.
        apkFile().getParentFile().mkdirs();
        // 240000 of 600000 bytes is the 40% stored next to it.
        Files.write(apkFile().toPath(), Arrays.copyOf(apk, 240_000));
        SPUtil.saveInt("n1", 40);
        // Stalled downloads keep the request open, so the second tap can pause in the middle of
        // the transfer.
        games.stallDownloads(true);
        Activity detail = openMiner();
        TextView label = detail.findViewById(R.id.text_gamedetail_install);
        ProgressBar bar = detail.findViewById(R.id.progress_gamedetail);
        // A partial file with saved progress hides the begin button and offers 继续 at 40%.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_gamecharacters_begun).getVisibility());
        assertEquals("继续", label.getText().toString());
        assertEquals(40, bar.getProgress());

        tap(detail.findViewById(R.id.rl_gamedetail_install));
        assertTrue(Host.runUntil(() -> games.downloadRanges.size() == 1, WAIT));
        // The resume asks for bytes from 240000 onward, the length already on disk.
        assertEquals("bytes=240000-", games.downloadRanges.get(0));
        // The second tap pauses while the request is still stalled.
        tap(detail.findViewById(R.id.rl_gamedetail_install));
        games.stallDownloads(false);
        List<String> labels = labels(label);
        // 240000 / 1048576 ≈ 0.229, shown as 0.23MB. The pause landed before any new byte, and the
        // label is back to 继续.
        assertTrue(Host.runUntil(() -> labels.contains("0.23MB/0.57MB") && label.getText().toString().equals("继续"), WAIT));
        // Runs 300 ms more, so a late write would show up in the file length.
        Host.runUntil(() -> false, 300);
        assertEquals(240_000, apkFile().length());

        tap(detail.findViewById(R.id.iv_gamedetail_back));
        assertTrue(detail.isFinishing());
        // Leaving keeps the stored 40, so the next visit resumes from there.
        assertEquals(40, SPUtil.getInt("n1"));

        Activity again = openMiner();
        assertEquals("继续", text(again, R.id.text_gamedetail_install));
        tap(again.findViewById(R.id.rl_gamedetail_install));
        assertTrue(Host.runUntil(() -> text(again, R.id.text_gamedetail_install).equals("安装星际矿工开始玩赚"), WAIT));
        // Both attempts asked for the same range, so the paused attempt appended nothing to the
        // file.
        assertEquals(List.of("bytes=240000-", "bytes=240000-"), games.downloadRanges);
        assertTrue(Arrays.equals(apk, readAll(apkFile())));
        assertTrue(Host.runUntil(() -> external(Intent.ACTION_VIEW) != null, WAIT));
    }

    @Test
    public void anInstalledGameIsEnteredOrIfNotPlayedHereOfferedForUninstall() {
        String pkg = games.game("n1").packageName;
        // The game was played through this app, which the button needs in order to offer 进入游戏.
        games.progress(user, "n1").hasPlayed = true;
        Host.installApp(pkg);
        ComponentName launcher = new ComponentName(pkg, pkg + ".MainActivity");
        // A launcher activity with a MAIN/LAUNCHER filter lets the package manager resolve the
        // game's launch intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, main);
        Activity detail = openMiner();
        Button begin = detail.findViewById(R.id.btn_gamecharacters_begun);
        assertTrue(Host.runUntil(() -> begin.getText().toString().equals("进入游戏"), WAIT));
        tap(begin);
        Host.step();
        Intent launch = external(Intent.ACTION_MAIN);
        assertNotNull(launch);
        assertEquals(launcher, launch.getComponent());
        tap(detail.findViewById(R.id.iv_gamedetail_back));

        // n2 is installed, but the server has no play record for it, so the app treats it as
        // installed from elsewhere.
        games.addGame("n2", GameRoutes.NATIVE, "农场物语", 100_000);
        games.addTask("n2", 401, "下载并安装", 20, 0, GameRoutes.DOWNLOAD);
        Host.installApp(games.game("n2").packageName);
        wake("GameDetail", new Session().put("gameId", "n2"));
        Activity farm = screenWith(R.id.rv_gamedetail_playtask);
        assertTrue(Host.runUntil(() -> text(farm, R.id.text_gamecharacters_name).equals("农场物语"), WAIT));
        assertEquals("下载并开始", text(farm, R.id.btn_gamecharacters_begun));
        tap(farm.findViewById(R.id.btn_gamecharacters_begun));
        assertTrue(Host.screen(Host.dialog()).contains("检测到您已安装该游戏，但不是通过本平台下载的"));
        tap(Host.find(R.id.text_installpop_open));
        Host.step();
        Intent uninstall = external(Intent.ACTION_DELETE);
        // The uninstall intent targets "package:" plus n2's package name.
        assertEquals("package:com.example.game.n2", uninstall.getDataString());
        // Choosing uninstall closes the dialog.
        assertTrue(Host.dialog() == null);
    }

    @Test
    public void claimingATaskPaysItOnceAndARefusedClaimChangesNothing() {
        // Makes tasks 101 and 103 claimable for this test.
        games.setTaskState(user, "n1", 101, 0);
        games.setTaskState(user, "n1", 103, 0);
        Activity detail = openMiner();
        assertEquals("领取", playTaskButton(detail, "下载并安装"));
        TextView claim = row(detail, R.id.rv_gamedetail_playtask, R.id.text_item_playtask_type, "创建角色").findViewById(R.id.text_item_playtask_get);
        tap(claim);
        assertTrue(Host.runUntil(() -> "已领取".equals(playTaskButton(detail, "创建角色")), WAIT));
        // The reward dialog shows the claimed task's 30 coins.
        assertEquals("U币+30", ((TextView) Host.find(R.id.text_rewardsuccess_unum)).getText().toString());
        // 10 already earned + 30 = 40.
        assertEquals("40U币", text(detail, R.id.text_gamedetail_earn_unum));
        synchronized (State.get()) {
            // 100 + 30 = 130. The coin record is titled game name, a full-width colon, then task
            // name.
            assertEquals(130, user.ucoin);
            assertEquals("星际矿工：创建角色", user.coinRecords.get(user.coinRecords.size() - 1).title);
        }
        assertEquals(1, games.progress(user, "n1").state(102));
        // Once the reward dialog closes, a second claim in the same visit adds to the running total.
        assertTrue(Host.runUntil(() -> Host.dialog() == null, WAIT));
        // Claims 累计游戏1小时 (200 coins) in the same visit.
        tap(row(detail, R.id.rv_gamedetail_playtask, R.id.text_item_playtask_type, "累计游戏1小时").findViewById(R.id.text_item_playtask_get));
        assertTrue(Host.runUntil(() -> "已领取".equals(playTaskButton(detail, "累计游戏1小时")), WAIT));
        // 40 + 200 = 240.
        assertEquals("240U币", text(detail, R.id.text_gamedetail_earn_unum));

        // Meanwhile the download task was claimed on another device: the server refuses this claim.
        games.setTaskState(user, "n1", 101, 1);
        // The row still shows 领取, because the app has not seen the server's change.
        TextView second = row(detail, R.id.rv_gamedetail_playtask, R.id.text_item_playtask_type, "下载并安装").findViewById(R.id.text_item_playtask_get);
        tap(second);
        assertTrue(Host.runUntil(() -> "领取失败，请重新领取".equals(Host.toast()), WAIT));
        // A refused claim leaves the button, its enabled state and the earned total unchanged.
        assertEquals("领取", playTaskButton(detail, "下载并安装"));
        assertTrue(second.isEnabled());
        assertEquals("240U币", text(detail, R.id.text_gamedetail_earn_unum));
        synchronized (State.get()) {
            // 100 + 30 + 200 = 330. The refused claim paid nothing.
            assertEquals(330, user.ucoin);
        }
    }

    /** The page the pager shows at this position (a task tab's fragment view). */
    private static View page(Activity detail, int position) {
        ViewPager pager = detail.findViewById(R.id.vp_h5gamedetail);
        if (pager.getAdapter() == null) return null;
        // Null means the tab's fragment has not built its view yet.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    /** The claim button text of a task row in a list, or null while the row is not shown. */
    private static String taskButton(View parent, int listId, String title) {
        RecyclerView list = parent.findViewById(listId);
        // Returns null while the page has no such list, so callers can poll.
        if (list == null) return null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.text_item_h5gamedetail_commontask_name)).getText().toString())) {
                return ((TextView) row.findViewById(R.id.text_item_h5gamedetail_commontask_get)).getText().toString();
            }
        }
        return null;
    }

    private static View taskRow(View parent, int listId, String title) {
        RecyclerView list = parent.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.text_item_h5gamedetail_commontask_name)).getText().toString())) {
                return row.findViewById(R.id.rl_item_h5gamedetail_commontask);
            }
        }
        // Unlike taskButton, a missing row fails straight away, because callers tap the result.
        throw new AssertionError("no row " + title);
    }

    @Test
    public void h5DetailWithSeveralTaskTypesShowsATabPerTypeAndClaimsInATab() {
        wake("H5GameDetail", new Session().put("gameId", "h1").put("gameIcon", GameRoutes.state().game("h1").pageUrl()).put("comeType", "playnow"));
        Activity detail = screenWith(R.id.vp_h5gamedetail);
        // Waits for page 2, the last tab, showing task 204 as claimed.
        assertTrue(Host.runUntil(() -> page(detail, 2) != null && "已领取".equals(taskButton(page(detail, 2), R.id.rv_task_three, "首次充值")), WAIT));
        assertEquals("仙境传说H5", text(detail, R.id.text_h5gamedetail_gamename));
        // Tags are joined with a space after each one, including the last.
        assertEquals("角色扮演 回合制 ", text(detail, R.id.text_h5gamedetail_gametype));
        assertEquals("2万人正在玩", text(detail, R.id.text_h5gamedetail_online));
        assertEquals("经典回合制冒险", text(detail, R.id.text_h5gamedetail_gamesubtitle));
        assertEquals("100U币", text(detail, R.id.text_h5gamedetail_earnunum));
        // 100 earned so far out of a task total of 170.
        assertEquals("任务总奖励:170U币", text(detail, R.id.text_h5gamedetail_totalunum));
        assertEquals("游戏介绍：【仙境传说H5】", text(detail, R.id.text_h5gamedetail_gamenames));
        // Never played: no account yet, so the play times stay hidden.
        assertTrue(detail.findViewById(R.id.text_h5gamedetail_shows).isShown());
        // INVISIBLE rather than GONE, so the play time keeps its space in the layout.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.text_smallgame_todaytime).getVisibility());
        assertTrue(detail.findViewById(R.id.rl_item_h5gamedetail_tasktype1).isShown());
        assertTrue(detail.findViewById(R.id.rl_item_h5gamedetail_tasktype2).isShown());
        assertTrue(detail.findViewById(R.id.rl_item_h5gamedetail_tasktype3).isShown());
        // Three task types (0, 1 and 2) give three tabs. The fourth tab stays GONE.
        assertEquals(View.GONE, detail.findViewById(R.id.rl_item_h5gamedetail_tasktype4).getVisibility());
        // Each tab module's page sits at its own tab's position.
        eventually(() -> {
            // Each tab type has its own list id, and its page sits at that tab's position.
            assertEquals("去完成", taskButton(page(detail, 0), R.id.rv_task_one, "每日登录"));
            assertEquals("去完成", taskButton(page(detail, 0), R.id.rv_task_one, "今日游戏30秒"));
            assertEquals("领取", taskButton(page(detail, 1), R.id.rv_task_two, "通关第3关"));
        });

        ViewPager pager = detail.findViewById(R.id.vp_h5gamedetail);
        tap(detail.findViewById(R.id.rl_item_h5gamedetail_tasktype2));
        Host.step();
        assertEquals(1, pager.getCurrentItem());
        // The chosen tab's text turns red45.
        assertEquals(ContextCompat.getColor(detail, R.color.red45), ((TextView) detail.findViewById(R.id.text_item_h5gamedetail_tasktype2)).getCurrentTextColor());

        tap(taskRow(page(detail, 1), R.id.rv_task_two, "通关第3关"));
        assertTrue(Host.runUntil(() -> "已领取".equals(taskButton(page(detail, 1), R.id.rv_task_two, "通关第3关")), WAIT));
        assertEquals("U币+50", ((TextView) Host.find(R.id.text_rewardsuccess_unum)).getText().toString());
        // 100 + 50 = 150 earned. The user's balance is likewise 100 + 50.
        assertTrue(Host.runUntil(() -> text(detail, R.id.text_h5gamedetail_earnunum).equals("150U币"), WAIT));
        assertEquals(1, games.progress(user, "h1").state(203));
        synchronized (State.get()) {
            assertEquals(150, user.ucoin);
        }

        // Played elsewhere meanwhile: a refresh brings the new play time and the daily task's state to its tab.
        games.progress(user, "h1").hasPlayed = true;
        // 3725 s = 1 h 2 min 5 s, and 90061 s = 1 d 1 h 1 min 1 s, as the texts below show.
        games.progress(user, "h1").todaySeconds = 3725;
        games.progress(user, "h1").totalSeconds = 90061;
        tap(detail.findViewById(R.id.text_h5gamedetail_refresh));
        tap(detail.findViewById(R.id.rl_item_h5gamedetail_tasktype1));
        Host.step();
        assertEquals(0, pager.getCurrentItem());
        eventually(() -> {
            // hasPlayed makes 每日登录 claimable, and 3725 s passes the 30 s goal.
            assertEquals("领取", taskButton(page(detail, 0), R.id.rv_task_one, "每日登录"));
            assertEquals("领取", taskButton(page(detail, 0), R.id.rv_task_one, "今日游戏30秒"));
            assertEquals("1小时2分钟5秒", text(detail, R.id.text_smallgame_todaytime));
            assertEquals("1天1小时1分钟1秒", text(detail, R.id.text_smallgame_totaltime));
        });
    }

    @Test
    public void h5DetailTabsFollowTheOrderInWhichTheServerListsTheTaskTypes() {
        games.addGame("h3", GameRoutes.H5, "三国H5", 0);
        // A type-1 task is listed first, so the challenge tab takes page 0.
        games.addTask("h3", 701, "通关第1关", 10, 1, null);
        games.addTask("h3", 702, "每日登录", 5, 0, GameRoutes.PLAY);
        wake("H5GameDetail", new Session().put("gameId", "h3").put("gameIcon", "").put("comeType", "playnow"));
        Activity detail = screenWith(R.id.vp_h5gamedetail);
        // The challenge tab comes first and is chosen; the daily tab is the second page.
        eventually(() -> {
            assertTrue(detail.findViewById(R.id.rl_item_h5gamedetail_tasktype1).isShown());
            // The challenge list (rv_task_two) sits on page 0.
            assertNotNull(taskButton(page(detail, 0), R.id.rv_task_two, "通关第1关"));
            assertEquals("去完成", taskButton(page(detail, 1), R.id.rv_task_one, "每日登录"));
        });
        // The daily tab view moves the pager to page 1, where the daily list ended up.
        tap(detail.findViewById(R.id.rl_item_h5gamedetail_tasktype1));
        Host.step();
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.vp_h5gamedetail)).getCurrentItem());
    }

    @Test
    public void h5DetailAndItsTabsSleptAndWokenAgainStillGetTheServersAnswers() {
        // Type 3 adds a fourth tab. Tasks 204 and 205 are then made claimable.
        games.addTask("h1", 205, "限时登录", 20, 3, null);
        games.setTaskState(user, "h1", 204, 0);
        games.setTaskState(user, "h1", 205, 0);
        Session open = new Session().put("gameId", "h1").put("gameIcon", "").put("comeType", "playnow");
        wake("H5GameDetail", open);
        Activity detail = screenWith(R.id.vp_h5gamedetail);
        assertTrue(Host.runUntil(() -> page(detail, 1) != null && "领取".equals(taskButton(page(detail, 1), R.id.rv_task_two, "通关第3关")), WAIT));
        // Lets earlier answers land before the modules are put to sleep.
        Host.settle(300);
        // The detail and its tabs sleep; the detail is opened again and a refresh wakes the tabs with the progress.
        Module modules = Engine.findManager("Module");
        // Puts each tab module and the detail to sleep, with a null session.
        for (String name : new String[]{"TaskOne", "TaskTwo", "TaskThree", "TaskFour", "H5GameDetail"}) modules.sleepModule(name, null);
        wake("H5GameDetail", open);
        games.progress(user, "h1").hasPlayed = true;
        games.progress(user, "h1").todaySeconds = 40;
        tap(detail.findViewById(R.id.text_h5gamedetail_refresh));
        assertTrue(Host.runUntil(() -> "领取".equals(taskButton(page(detail, 0), R.id.rv_task_one, "每日登录")), WAIT));
        // 40 seconds is shown as 40秒.
        assertEquals("40秒", text(detail, R.id.text_smallgame_todaytime));
        // Each tab's claim is answered.
        int[] tabs = {R.id.rl_item_h5gamedetail_tasktype1, R.id.rl_item_h5gamedetail_tasktype2, R.id.rl_item_h5gamedetail_tasktype3, R.id.rl_item_h5gamedetail_tasktype4};
        int[] lists = {R.id.rv_task_one, R.id.rv_task_two, R.id.rv_task_three, R.id.rv_task_four};
        String[] claims = {"每日登录", "通关第3关", "首次充值", "限时登录"};
        // For each of the four tabs: choose it, wait for its task to show 领取, claim it, and wait
        // for 已领取.
        for (int i = 0; i < tabs.length; i++) {
            int tab = i;
            tap(detail.findViewById(tabs[tab]));
            assertTrue(Host.runUntil(() -> page(detail, tab) != null && "领取".equals(taskButton(page(detail, tab), lists[tab], claims[tab])), WAIT));
            tap(taskRow(page(detail, tab), lists[tab], claims[tab]));
            assertTrue(claims[tab], Host.runUntil(() -> "已领取".equals(taskButton(page(detail, tab), lists[tab], claims[tab])), WAIT));
        }
        synchronized (State.get()) {
            // 100 + 5 + 50 + 100 + 20 = 275.
            assertEquals(275, user.ucoin);
        }
    }

    @Test
    public void h5DetailTabRowsShowTheirOwnStateOnRowViewsOfOtherRowsAndAClaimAnsweredAfterLeavingIsHarmless() throws InterruptedException {
        games.addGame("h4", GameRoutes.H5, "西游H5", 0);
        // Rows with id -1 stay in the list but are GONE.
        games.addTask("h4", -1, "隐藏任务0", 5, 0, null);
        games.addTask("h4", 801, "新任务0", 5, 0, null);
        games.addTask("h4", 802, "可领任务0", 5, 0, null);
        games.addTask("h4", 803, "已领任务0", 5, 0, null);
        games.addTask("h4", 811, "新任务1", 5, 1, null);
        games.addTask("h4", -1, "隐藏任务1", 5, 1, null);
        games.addTask("h4", 812, "可领任务1", 5, 1, null);
        games.addTask("h4", 813, "已领任务1", 5, 1, null);
        for (int taskId : new int[]{801, 802, 812}) games.setTaskState(user, "h4", taskId, 0);
        for (int taskId : new int[]{803, 813}) games.setTaskState(user, "h4", taskId, 1);
        wake("H5GameDetail", new Session().put("gameId", "h4").put("gameIcon", "").put("comeType", "playnow"));
        Activity detail = screenWith(R.id.vp_h5gamedetail);
        assertTrue(Host.runUntil(() -> page(detail, 0) != null && page(detail, 1) != null, WAIT));
        RecyclerView daily = page(detail, 0).findViewById(R.id.rv_task_one);
        RecyclerView challenge = page(detail, 1).findViewById(R.id.rv_task_two);
        // A claim, a refresh and a claim again bind rows to row views that showed other rows before.
        for (int step = 0; step < 3; step++) {
            // Only the third pass follows a refresh that came after 可领任务0 was claimed.
            boolean refreshed = step == 2;
            Host.settle(300);
            eventually(() -> {
                assertEquals("去完成", taskButton(challenge, R.id.rv_task_two, "新任务1"));
                assertTrue(taskRow(challenge, R.id.rv_task_two, "新任务1").isShown());
                assertEquals(View.GONE, taskRow(challenge, R.id.rv_task_two, "隐藏任务1").getVisibility());
                assertEquals(View.GONE, taskRow(daily, R.id.rv_task_one, "隐藏任务0").getVisibility());
                // 可领任务0 is claimed in pass 1, so it reads 已领取 from pass 2 on.
                assertEquals(refreshed ? "已领取" : "领取", taskButton(daily, R.id.rv_task_one, "可领任务0"));
                assertTrue(taskRow(daily, R.id.rv_task_one, "可领任务0").isShown());
                // Animations must be idle, so a row view is not checked in the middle of a change.
                assertTrue(!daily.getItemAnimator().isRunning() && !challenge.getItemAnimator().isRunning());
            });
            if (step == 0) {
                tap(detail.findViewById(R.id.rl_item_h5gamedetail_tasktype2));
                tap(taskRow(challenge, R.id.rv_task_two, "可领任务1"));
                assertTrue(Host.runUntil(() -> "已领取".equals(taskButton(challenge, R.id.rv_task_two, "可领任务1")) && !challenge.getItemAnimator().isRunning(), WAIT));
                // The refresh rebinds every row after the claim.
                tap(detail.findViewById(R.id.text_h5gamedetail_refresh));
            } else if (step == 1) {
                tap(detail.findViewById(R.id.rl_item_h5gamedetail_tasktype1));
                tap(taskRow(daily, R.id.rv_task_one, "可领任务0"));
            }
        }

        // A claim whose answer comes after the user left and the screen was destroyed.
        games.progress(user, "h4").hasPlayed = false;
        // hasPlayed was cleared just before, so its turning true shows the tap reached the server.
        tap(taskRow(daily, R.id.rv_task_one, "新任务0"));
        // Waits in real time, since the answer is produced off the main thread.
        long end = System.currentTimeMillis() + WAIT;
        while (!games.progress(user, "h4").hasPlayed && System.currentTimeMillis() < end) Thread.sleep(20);
        assertTrue(games.progress(user, "h4").hasPlayed);
        // The screen is left and destroyed before the claim's answer is handled.
        Host.pressBack(detail);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(detail);
        Host.step();
        synchronized (State.get()) {
            // 100 + 5 + 5 + 5 = 115. Each of the three claims is paid once, including the one
            // answered after the screen was gone.
            assertEquals(115, user.ucoin);
        }
    }

    @Test
    public void aStandaloneGameStartsInTheSelfRunGameScreen() {
        games.addGame("s1", GameRoutes.STANDALONE, "方块消除", 0);
        games.addTask("s1", 601, "玩一局", 5, 0, GameRoutes.PLAY);
        wake("GameDetail", new Session().put("gameId", "s1"));
        Activity detail = screenWith(R.id.rv_gamedetail_playtask);
        Button begin = detail.findViewById(R.id.btn_gamecharacters_begun);
        // A standalone game's button reads 开始 instead of offering a download.
        assertTrue(Host.runUntil(() -> begin.getText().toString().equals("开始"), WAIT));
        tap(begin);
        Activity game = screenWith(R.id.web_selfgame);
        assertEquals(games.game("s1").pageUrl(), shadowOf((WebView) game.findViewById(R.id.web_selfgame)).getLastLoadedUrl());
        // The back bar of the self-run screen is hidden for this game.
        assertEquals(View.GONE, game.findViewById(R.id.rl_selfgame_back).getVisibility());
    }

    @Test
    public void h5DetailWithOneTaskTypeShowsOneListAndPlaysAndClaimsFromIt() {
        wake("H5GameDetail", new Session().put("gameId", "h2").put("gameIcon", "").put("comeType", "playnow"));
        Activity screen = screenWith(R.id.rv_h5gamedetail_simplegame);
        View detail = screen.getWindow().getDecorView();
        assertTrue(Host.runUntil(() -> "去完成".equals(taskButton(detail, R.id.rv_h5gamedetail_simplegame, "玩一局")), WAIT));
        assertEquals("日常任务", text(screen, R.id.text_h5gamedetail_taskname));
        // With one task type, the tab row is GONE and the single list is titled 日常任务.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_h5gamedetail_tasktype).getVisibility());

        // A task not done yet starts the game in the web view and records the play.
        tap(taskRow(detail, R.id.rv_h5gamedetail_simplegame, "玩一局"));
        Activity web = screenWith(R.id.webview_h5gameweb);
        // Marks the detail as covered by the web screen, as a real activity change would.
        Host.covered(screen);
        assertEquals(GameRoutes.state().game("h2").pageUrl(), shadowOf((WebView) web.findViewById(R.id.webview_h5gameweb)).getLastLoadedUrl());
        assertTrue(Host.runUntil(() -> games.progress(user, "h2").hasPlayed, WAIT));
        // Starting the game first reports 0 seconds of play.
        assertTrue(Host.runUntil(() -> games.progress(user, "h2").reports.equals(List.of(0L)), WAIT));

        // Leaving the game asks first; back on the detail the progress is fetched again.
        Host.pressBack(web);
        assertTrue(Host.runUntil(() -> Host.find(R.id.text_webexit_cancle) != null, WAIT));
        tap(Host.find(R.id.text_webexit_cancle));
        assertTrue(web.isFinishing());
        // Uncovering the detail makes it fetch the progress again.
        Host.uncovered(screen);
        assertTrue(Host.runUntil(() -> "领取".equals(taskButton(detail, R.id.rv_h5gamedetail_simplegame, "玩一局")), WAIT));
        assertTrue(Host.runUntil(() -> screen.findViewById(R.id.text_smallgame_totaltime).isShown(), WAIT));

        tap(taskRow(detail, R.id.rv_h5gamedetail_simplegame, "玩一局"));
        assertTrue(Host.runUntil(() -> "已领取".equals(taskButton(detail, R.id.rv_h5gamedetail_simplegame, "玩一局")), WAIT));
        assertEquals("U币+8", ((TextView) Host.find(R.id.text_rewardsuccess_unum)).getText().toString());
        // Nothing was earned before, so 0 + 8 = 8. The balance is 100 + 8 = 108.
        assertEquals("8U币", text(screen, R.id.text_h5gamedetail_earnunum));
        synchronized (State.get()) {
            assertEquals(108, user.ucoin);
        }
    }

    @Test
    public void aSmallGameStartsThroughTheSdkReportsItsPlayTimeAndIsRefusedWhenTheSdkLacksIt() {
        // Sets up the SDK account and lists m1 as a game the SDK can start.
        CmGameSdk.INSTANCE.initCmGameAccount();
        CmGameSdk.INSTANCE.setGames(List.of("m1"));
        // comeType "small" picks the small-game layout, and onlineNum is given directly in the
        // session.
        wake("H5GameDetail", new Session().put("gameId", "m1").put("gameIcon", "").put("comeType", "small").put("onlineNum", "300"));
        Activity detail = screenWith(R.id.layout_smallgame);
        assertTrue(Host.runUntil(() -> page(detail, 0) != null && "去完成".equals(taskButton(page(detail, 0), R.id.rv_task_one, "玩满20秒")), WAIT));
        assertEquals("跳一跳", text(detail, R.id.text_smallgame_gamename));
        assertTrue(detail.findViewById(R.id.layout_smallgame).isShown());
        assertEquals(View.GONE, detail.findViewById(R.id.layout_h5game).getVisibility());

        tap(detail.findViewById(R.id.btn_h5gamedetail_begin));
        Host.covered(detail);
        assertTrue(Host.runUntil(() -> games.progress(user, "m1").hasPlayed && games.progress(user, "m1").reports.equals(List.of(0L)), WAIT));
        // 25 seconds in the game, then the SDK reports the play time as the game closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        // Closing the game makes the SDK report the 25 seconds just played.
        CmGameSdk.INSTANCE.exitH5Game();
        assertTrue(Host.runUntil(() -> games.progress(user, "m1").reports.equals(List.of(0L, 25L)), WAIT));
        Host.uncovered(detail);
        // Today's and the total play time both become 25秒, because no time was reported before.
        assertTrue(Host.runUntil(() -> text(detail, R.id.text_smallgame_todaytime).equals("25秒"), WAIT));
        assertEquals("25秒", text(detail, R.id.text_smallgame_totaltime));
        assertTrue(Host.runUntil(() -> "领取".equals(taskButton(page(detail, 0), R.id.rv_task_one, "玩满20秒")), WAIT));
        // The time reports reach no reward handler: no reward dialog, nothing paid.
        assertEquals(null, Host.find(R.id.text_rewardsuccess_unum));
        // The time reports paid nothing, so the balance is still 100.
        synchronized (State.get()) {
            assertEquals(100, user.ucoin);
        }

        // With no game listed in the SDK, the start is refused.
        CmGameSdk.INSTANCE.setGames(List.of());
        tap(detail.findViewById(R.id.btn_h5gamedetail_begin));
        assertEquals("游戏正在维护中", Host.toast());
        Host.runUntil(() -> false, 200);
        // The refused start sent no further report.
        assertEquals(List.of(0L, 25L), games.progress(user, "m1").reports);
    }

    @Test
    public void theH5GameWebViewReportsPlayTimeHandlesPaymentsAndAsksBeforeLeaving() throws Exception {
        wake("H5GameDetail", new Session().put("gameId", "h1").put("gameIcon", "").put("comeType", "playnow"));
        Activity detail = screenWith(R.id.vp_h5gamedetail);
        assertTrue(Host.runUntil(() -> text(detail, R.id.text_h5gamedetail_gamename).equals("仙境传说H5"), WAIT));
        tap(detail.findViewById(R.id.btn_h5gamedetail_begin));
        Activity web = screenWith(R.id.webview_h5gameweb);
        WebView page = web.findViewById(R.id.webview_h5gameweb);
        assertEquals(games.game("h1").pageUrl(), shadowOf(page).getLastLoadedUrl());
        assertTrue(web.findViewById(R.id.ll_h5gameweb_progress).isShown());
        // Finishing the page load hides the progress view.
        shadowOf(page).getWebViewClient().onPageFinished(page, games.game("h1").pageUrl());
        assertEquals(View.GONE, web.findViewById(R.id.ll_h5gameweb_progress).getVisibility());
        // After the load, the view loads a URL that contains "login-qq".
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("login-qq"));
        assertTrue(Host.runUntil(() -> games.progress(user, "h1").reports.equals(List.of(0L)) && games.progress(user, "h1").hasPlayed, WAIT));

        // The page's JavaScript bridge is registered under the name "ylz".
        H5GameWebView ylz = (H5GameWebView) shadowOf(page).getJavascriptInterface("ylz");
        assertEquals("tok-g", ylz.token());
        assertEquals("and", ylz.device());
        assertEquals("https://api.service.example/v2-sdk/", ylz.host());
        // A site the game links to, loaded in the same view, gets no token from the bridge.
        shadowOf(page).getWebViewClient().onPageStarted(page, "http://outside.test/", null);
        assertEquals(null, ylz.token());
        // Returning to the game's own page gives the token back.
        shadowOf(page).getWebViewClient().onPageStarted(page, games.game("h1").pageUrl(), null);
        assertEquals("tok-g", ylz.token());

        // A touch within 30 s of the last report sends nothing; after 45 s of play one sends the 45 s.
        touch(page);
        Field last = H5GameWebView.class.getDeclaredField("oldTime");
        last.setAccessible(true);
        // Moves oldTime back by 45 seconds, so the next touch sees 45 seconds of play since the
        // last report.
        last.setLong(ylz, last.getLong(ylz) - 45);
        touch(page);
        assertTrue(Host.runUntil(() -> games.progress(user, "h1").reports.size() == 2, WAIT));
        long played = games.progress(user, "h1").reports.get(1);
        // 46 is allowed in case a second ticks over between the two touches.
        assertTrue("reported " + played, played >= 45 && played <= 46);
        // The first report was 0, so the total equals this one report.
        assertEquals(played, games.progress(user, "h1").totalSeconds);

        // The page asks for a payment: the user picks WeChat and the page is told so.
        ylz.pay("{\"data\":\"6.00\",\"order\":\"o-1\",\"iorder\":\"i-1\"}");
        assertEquals("6.00", ((TextView) Host.find(R.id.text_choose_paytype_price)).getText().toString());
        tap(Host.find(R.id.rl_choose_paytype_wx));
        // The page gets code "2", the order o-1 and 成功 through notifyStartPay. The chooser then
        // closes.
        assertEquals("javascript:window.iuleH5.notifyStartPay('" + jsonOf("code", "2", "order", "o-1", "msg", "成功") + "')",
                shadowOf(page).getLastLoadedUrl());
        assertEquals(null, Host.find(R.id.text_choose_paytype_price));

        ylz.wxpay("{\"data\":\"https://wx.tenpay.com/pay?prepay_id=p-1\",\"order\":\"o-2\",\"iorder\":\"i-2\"}");
        WebView wxPage = Host.find(R.id.webview_pays);
        assertEquals("https://wx.tenpay.com/pay?prepay_id=p-1", shadowOf(wxPage).getLastLoadedUrl());
        // The WeChat pay page loads its URL with the Referer header set.
        assertEquals("http://pay-referer.example", shadowOf(wxPage).getLastAdditionalHttpHeaders().get("Referer"));
        Host.dialog().dismiss();
        // Covering and then uncovering the web screen makes it tell the page that order o-2
        // succeeded.
        Host.covered(web);
        Host.uncovered(web);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:window.iuleH5.notifyPaySuccess('"));
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("\"order\":\"o-2\""));

        ylz.alipay("{\"data\":\"<form action='https://openapi.alipay.com/gateway.do'></form>\",\"order\":\"o-3\",\"iorder\":\"i-3\"}");
        WebView aliPage = Host.find(R.id.webview_zfbpay);
        // The Alipay form is loaded as HTML data rather than as a URL.
        assertEquals("<form action='https://openapi.alipay.com/gateway.do'></form>", shadowOf(aliPage).getLastLoadDataWithBaseURL().data);
        Host.dialog().dismiss();

        Host.pressBack(web);
        assertTrue(Host.runUntil(() -> Host.find(R.id.text_webexit_stay) != null, WAIT));
        // Stay keeps the web screen. The second back followed by cancel closes it and puts the
        // module to sleep.
        tap(Host.find(R.id.text_webexit_stay));
        assertTrue(!web.isFinishing());
        Host.pressBack(web);
        assertTrue(Host.runUntil(() -> Host.find(R.id.text_webexit_cancle) != null, WAIT));
        tap(Host.find(R.id.text_webexit_cancle));
        assertTrue(web.isFinishing());
        assertTrue(!Host.woken("H5GameWeb"));
    }

    private static void touch(View view) {
        // A DOWN and an UP 50 ms apart at the same point, so the view receives a complete tap.
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0);
        view.dispatchTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0);
        view.dispatchTouchEvent(up);
    }

    private static String jsonOf(String... pairs) {
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        // Keys and values alternate. An odd count throws when reading pairs[i + 1].
        for (int i = 0; i < pairs.length; i += 2) json.put(pairs[i], pairs[i + 1]);
        return json.toString();
    }
}
