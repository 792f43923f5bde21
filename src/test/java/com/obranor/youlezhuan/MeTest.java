/*
 * Drives the Me tab and the pages it opens under Robolectric, checking what each screen shows and
 * which intents for other apps it fires, against server answers scripted through State and
 * CommonRoutes. Every test calls Host.start first, seeds a user and any server answers, then
 * reaches Me through openMe, which stores the token, launches MainActivity, waits for Home and
 * taps the Me tab. A server change made after Me has loaded reaches the page only when it asks
 * again, so tests call backToMe after such changes. Intents for other apps collect in
 * Host.external, which tapForExternal reads by index. The @After hook lets late answers drain
 * before the next test starts.
 */
package com.obranor.youlezhuan;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.obranor.engine.Engine;
import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.db.DB;
import com.obranor.engine.modules.module.Module;
import com.obranor.youlezhuan.bean.TokenBean;
import com.obranor.youlezhuan.modules.Common.CommonSecurity;
import com.obranor.youlezhuan.modules.Me.MeFragmentModule;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.LocalDateTime;
import java.util.Arrays;

import standin.CommonRoutes;
import standin.State;
import standin.User;

import static com.obranor.youlezhuan.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab and what it opens: user info, check update, clean space, invite, rate us, Settings, About, Join WeChat. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // saving to the gallery decodes the file with ImageDecoder, which needs it
public class MeTest {
    /** The app's last answers arrive in this test, not in the next one's app. */
    @After
    public void settle() {
        Host.settle(300);
    }

    /**
     * Passed to Host.start, to the user's record and to the stored token alike, so all three name
     * one device.
     */
    private static final String DEVICE = "device-me";

    // ---- helpers ----

    /** A known user with a stored token; Main launched, Home shown, Me tab tapped and its user info shown. */
    private static Activity openMe(State state, User user) {
        // A no-op hook, so Me is tapped as soon as Home's first answers have settled.
        return openMe(state, user, () -> { });
    }

    /** beforeMe runs once Home's first tab (Hall) has had its answers, e.g. to publish a version only Me sees. */
    private static Activity openMe(State state, User user, Runnable beforeMe) {
        // Stored before MainActivity starts, so the launch already finds the user's token, device
        // and openId.
        Host.storeToken(user.token, DEVICE, user.openId);
        Host.launch(MainActivity.class);
        // Home counts as shown once the current activity holds the mvp_homepage view; the
        // 15-second limit leaves room for startup.
        assertTrue(Host.runUntil(() -> Host.current() != null && Host.current().findViewById(R.id.mvp_homepage) != null, 15000));
        Activity home = Host.current();
        // Settling here lets Hall's requests finish first, so whatever beforeMe changes on the
        // server is answered to Me's requests and not to Hall's.
        Host.settle(300);
        beforeMe.run();
        home.findViewById(R.id.main_tab4).performClick();
        // A non-empty username proves the user-info answer has reached the page, so callers can
        // read the other fields at once.
        assertTrue(Host.runUntil(() -> !text(home, R.id.text_me_username).isEmpty(), 10000));
        return home;
    }

    private static User user(State state, long coins, String phone) {
        // The nickname is set after addUser, and the test that reads it expects it in
        // text_me_username; a null phone leaves the account unbound.
        User user = state.addUser("tok-me", DEVICE, "openid-me", phone, 3, coins);
        user.nickName = "小明";
        return user;
    }

    /** Taps another tab, then Me again: the Me page resumes (rows enabled, user info asked again). */
    private static void backToMe(Activity home) {
        // A single step after each tap lets the tab switch run before the next tap.
        home.findViewById(R.id.main_tab1).performClick();
        Host.step();
        home.findViewById(R.id.main_tab4).performClick();
        Host.step();
    }

    /** Taps the view and returns the first intent for another app started since, or null if none came in time. */
    private static Intent tapForExternal(View view, long millis) {
        // Counting before the tap means only an intent started by this tap is returned, even when
        // earlier taps left entries in Host.external.
        int before = Host.external.size();
        view.performClick();
        Host.runUntil(() -> Host.external.size() > before, millis);
        // On timeout this returns null instead of failing, so each caller chooses whether to
        // assert non-null.
        return Host.external.size() > before ? Host.external.get(before) : null;
    }

    /**
     * Both storage permissions are denied and later granted together in the settings-page test.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /** Answers AndPermission's request screen as the user would: every asked permission refused for good. */
    private static void refuseOnRequestScreen() {
        // AndPermission asks through its own PermissionActivity; the shadow records that request
        // so its code and names can be answered.
        assertTrue(Host.runUntil(() -> Host.current() instanceof PermissionActivity, 5000));
        PermissionActivity screen = (PermissionActivity) Host.current();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        int[] results = new int[asked.requestedPermissions.length];
        // Every result is PERMISSION_DENIED; with the shadow application also denying them, this
        // sends the app on to the settings-page dialog its caller waits for.
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
    }

    // ---- jobs ----

    @Test
    public void mePageShowsTheUserAndRefreshesWhenShownAgain() {
        State state = Host.start(DEVICE);
        User user = user(state, 9999, null);
        CommonRoutes.setConfig("rate", "0.0002");
        Activity home = openMe(state, user);
        // The rate of 0.0002 times 9999 coins is 1.9998, which the page shows rounded to two
        // places as 约2.00元.
        assertTrue(Host.runUntil(() -> text(home, R.id.text_me_uprice).equals("约2.00元"), 5000));
        assertEquals("小明", text(home, R.id.text_me_username));
        assertEquals("9999", text(home, R.id.text_me_unum));
        assertEquals("0", text(home, R.id.text_me_todayunum));
        // With a null phone the bind row reads 未绑定 and the number view stays hidden.
        assertEquals("未绑定", text(home, R.id.text_me_bindphonetype));
        assertFalse(home.findViewById(R.id.text_me_bindphonenum).isShown());
        assertEquals("0", text(home, R.id.text_me_mytask));
        // no newer version on the server: the check-update row says so and cannot be tapped
        assertTrue(Host.runUntil(() -> !home.findViewById(R.id.rl_me_check_update).isEnabled(), 5000));
        assertEquals("当前为最新版本", text(home, R.id.text_me_checktype));
        assertFalse(home.findViewById(R.id.view_me_checktype).isShown());

        // Both changes are made under the state's lock so no request can read one without the
        // other.
        synchronized (state) {
            // 16001 more coins make 26000 in all, and this is the only coin earned today.
            user.earn(16001, "试玩奖励");
            user.phone = "13812345678";
        }
        // One task dated yesterday and one today; the count below is 2, so both are counted
        // whatever their day.
        CommonRoutes.addTask(user, "试玩 A", "", 100, LocalDateTime.now().minusDays(1));
        CommonRoutes.addTask(user, "试玩 B", "", 200, LocalDateTime.now());
        // the engine puts the page to sleep and wakes it again: the answers still reach it
        Engine.<Module>findManager("Module").sleepModule("Me", null);
        backToMe(home);
        // 26000 coins are shown as 2万, and 26000 × 0.0002 = 5.2 is shown as 约5.20元; all three
        // fields must change before the checks go on.
        assertTrue(Host.runUntil(() -> text(home, R.id.text_me_unum).equals("2万") && text(home, R.id.text_me_mytask).equals("2")
                && text(home, R.id.text_me_uprice).equals("约5.20元"), 10000));
        // Today's count equals the single reward of 16001.
        assertEquals("16001", text(home, R.id.text_me_todayunum));
        assertEquals("当前绑定:", text(home, R.id.text_me_bindphonetype));
        // The masked number keeps the first three and the last four digits of 13812345678.
        assertEquals("138****5678", text(home, R.id.text_me_bindphonenum));
        // the phone and the rate reach the stored token record
        TokenBean stored = (TokenBean) ((DB) Engine.findManager("DB")).pullDB("token", TokenBean.class).decrypt(CommonSecurity.dbKey).object();
        assertEquals("13812345678", stored.phone);
        // huilv holds the configured rate string unchanged.
        assertEquals("0.0002", stored.huilv);
        // showing the page again did not add a second download-progress receiver
        int receivers = 0;
        // Counts MyReceive instances among every receiver on the application; after Me is shown
        // twice exactly one must remain.
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver() instanceof MeFragmentModule.MyReceive) receivers++;
        }
        assertEquals(1, receivers);
    }

    @Test
    public void eachMeRowOpensItsModule() {
        State state = Host.start(DEVICE);
        Activity home = openMe(state, user(state, 500, "13812345678"));
        // rows and modules are parallel arrays: the row at index i must wake the module at index
        // i, so both must change together.
        int[] rows = {R.id.rl_me_balance_withdrawal, R.id.rl_me_unum, R.id.rl_me_mytask, R.id.rl_me_bindphone,
                R.id.rl_me_join_wechatgroup, R.id.iv_me_setter, R.id.rl_me_common_question};
        String[] modules = {"WithDrawal", "BalanceDetail", "MyTask", "SmsLogin", "JoinWechat", "Setting", "SelfGame"};
        for (int i = 0; i < rows.length; i++) {
            String module = modules[i];
            // Each module is checked asleep before its tap, so the wake seen afterwards comes from
            // that tap; the module name labels any failure.
            assertFalse(module, Host.woken(module));
            home.findViewById(rows[i]).performClick();
            assertTrue(module, Host.runUntil(() -> Host.woken(module), 5000));
            // the row waits for the page to show again before it opens anything more
            assertFalse(module, home.findViewById(rows[i]).isEnabled());
        }
        // feedback opens the same web page module with the feedback form
        home.findViewById(R.id.rl_me_feedback).performClick();
        assertFalse(home.findViewById(R.id.rl_me_feedback).isEnabled());
    }

    @Test
    public void checkUpdateOffersTheNewerVersionAndDownloadsIt() {
        State state = Host.start(DEVICE);
        // The newer version is published through beforeMe, so Hall has had its answers and only Me
        // sees 1.0.1 with status 1; the escaped \n in the notes reaches the dialog as a real line
        // break.
        Activity home = openMe(state, user(state, 500, null), () -> CommonRoutes.setVersion("1.0.1", 1, "1.修复问题\\n2.更快"));
        assertTrue(Host.runUntil(() -> text(home, R.id.text_me_checktype).equals("检测到新版本"), 5000));
        // The marker view next to the label shows only when a newer version was found.
        assertTrue(home.findViewById(R.id.view_me_checktype).isShown());

        home.findViewById(R.id.rl_me_check_update).performClick();
        assertTrue(Host.runUntil(() -> Host.dialog() != null, 5000));
        // status 1 is a forced update: no "later" button
        assertEquals("发现新版本 V1.0.1 | 1.修复问题\n2.更快 | 立即更新", Host.screen(Host.dialog()));
        // confirm: the download dialog, then the installer with the APK the server served
        Intent installer = tapForExternal(Host.dialog().findViewById(R.id.btn_upload_confirm), 10000);
        assertNotNull(installer);
        // ACTION_VIEW with the package-archive type is the intent that hands an APK to the
        // installer.
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // A non-empty DownLoad/youlezhuan.apk on external storage shows the download finished
        // before the installer was started.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DownLoad/youlezhuan.apk").length() > 0);
    }

    @Test
    public void checkUpdateWaitsForTheVersionAnswer() {
        State state = Host.start(DEVICE);
        User user = user(state, 500, null);
        // openMe's steps are repeated by hand, because openMe waits for the user info and would
        // pass the moment when the row is still disabled.
        Host.storeToken(user.token, DEVICE, user.openId);
        Host.launch(MainActivity.class);
        assertTrue(Host.runUntil(() -> Host.current() != null && Host.current().findViewById(R.id.mvp_homepage) != null, 15000));
        Activity home = Host.current();
        Host.settle(300);
        // Published after Hall has settled, so only Me's request sees the newer version.
        CommonRoutes.setVersion("1.0.1", 1, "修复问题");
        home.findViewById(R.id.main_tab4).performClick();
        // the page shows before its answers: the row takes no tap until the version answer names a newer one
        View row = home.findViewById(R.id.rl_me_check_update);
        // Read right after the tap, before any step runs, so no version answer has arrived yet.
        assertFalse(row.isEnabled());
        // Enabled means the answer named 1.0.1 as newer, as the previous test's dialog shows.
        assertTrue(Host.runUntil(row::isEnabled, 10000));
    }

    @Test
    public void checkUpdateWithStorageRefusedForGoodGoesThroughTheSettingsPage() {
        State state = Host.start(DEVICE);
        // Status 2 this time, so the update dialog offers 以后再说 and downloads in the background.
        Activity home = openMe(state, user(state, 500, null), () -> CommonRoutes.setVersion("1.0.2", 2, "后台更新"));
        // Enabled means the newer version is known, so the tap below leads into the update path.
        assertTrue(Host.runUntil(() -> home.findViewById(R.id.rl_me_check_update).isEnabled(), 5000));
        Application app = RuntimeEnvironment.getApplication();
        // Denied before the tap, so the update path has to ask for storage and meets the refusal.
        shadowOf(app).denyPermissions(STORAGE);

        home.findViewById(R.id.rl_me_check_update).performClick();
        refuseOnRequestScreen();
        // The wait is for an AlertDialog because the settings prompt is one; the update dialog is
        // found by its btn_upload_confirm view instead.
        assertTrue(Host.runUntil(() -> Host.dialog() instanceof AlertDialog, 5000));
        assertEquals("请前往设置允许读写内存卡权限", Host.toast());
        String shown = Host.screen(Host.dialog());
        assertTrue(shown, shown.startsWith("权限申请 | 请在设置中允许权限"));

        // "设置": the system's page for this app; the user allows storage there and comes back
        Intent page = tapForExternal(((AlertDialog) Host.dialog()).getButton(AlertDialog.BUTTON_POSITIVE), 5000);
        assertNotNull(page);
        // The data is package: plus this app's id, which opens the system page for this app.
        assertEquals("package:com.obranor.youlezhuan", page.getDataString());
        shadowOf(app).grantPermissions(STORAGE);
        // The activity in front after the tap is the one that started the settings page, so the
        // result is delivered to it as the user's return.
        Activity bridge = Host.current();
        shadowOf(bridge).receiveResult(page, Activity.RESULT_OK, null);
        // With storage granted after the result, the app goes on to the update dialog it could not
        // show before.
        assertTrue(Host.runUntil(() -> Host.dialog() != null && Host.screen(Host.dialog()).startsWith("发现新版本 V1.0.2"), 5000));
        assertEquals("发现新版本 V1.0.2 | 后台更新 | 以后再说 | 立即更新", Host.screen(Host.dialog()));
        // status 2: the URL is kept and the background service downloads it
        Host.dialog().findViewById(R.id.btn_upload_confirm).performClick();
        Host.step();
        assertEquals("新版本正在后台下载", Host.toast());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals("com.obranor.utils.LoadingService", service.getComponent().getClassName());
        // The saved downloadUrl must equal the URL the server serves for 1.0.2.
        assertEquals(CommonRoutes.downloadUrl("1.0.2"), com.obranor.utils.SPUtil.getString("downloadUrl"));
    }

    @Test
    public void cleanSpaceShowsTheSizeAndEmptiesTheDownloadFolder() throws IOException {
        State state = Host.start(DEVICE);
        // appPath is the folder whose size the page shows and the clean row empties; two files of
        // 1024 bytes each make 2048 bytes, shown as 2.00KB.
        File folder = new File(CommonSecurity.appPath);
        folder.mkdirs();
        for (String name : new String[]{"game1.apk", "game1.apk.cfg"}) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                out.write(new byte[1024]);
            }
        }
        Activity home = openMe(state, user(state, 500, null));
        assertEquals("2.00KB", text(home, R.id.text_me_apksize));

        home.findViewById(R.id.rl_me_clean).performClick();
        Host.step();
        assertEquals("清除成功", Host.toast());
        assertEquals("0B", text(home, R.id.text_me_apksize));
        // The folder is emptied but kept, so listFiles returns an empty array, not null.
        assertEquals(0, folder.listFiles().length);

        // nothing left: a tap does nothing
        ShadowToast.reset();
        home.findViewById(R.id.rl_me_clean).performClick();
        Host.step();
        // The toast record was reset just before this tap, so null means the tap on an empty
        // folder raised no toast.
        assertEquals(null, Host.toast());
    }

    @Test
    public void inviteFriendsSharesWhatTheServerSaysThroughTheChooser() {
        State state = Host.start(DEVICE);
        User user = user(state, 500, null);
        // The first argument picks the share kind: 0 gives text/plain, 1 text/html and 2
        // image/jpeg, as the three taps below show.
        CommonRoutes.setShare(0, "来玩", "一起赚U币", "http://h5.service.example/invite", 0x3366FF);
        Activity home = openMe(state, user);

        Intent chooser = tapForExternal(home.findViewById(R.id.rl_me_invite), 5000);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser's title is the row's label 邀请好友, not the title set on the server.
        assertEquals("邀请好友", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", text.getType());
        String said = text.getStringExtra(Intent.EXTRA_TEXT);
        // an emoji, then the text
        assertTrue(said, said.endsWith("一起赚U币") && said.length() > "一起赚U币".length());

        // Each new share setting is made before backToMe, so the resumed page takes the invite tap
        // and uses the new answer.
        CommonRoutes.setShare(1, "来玩", "一起赚U币 ", "http://h5.service.example/invite", 0x3366FF);
        backToMe(home);
        Intent html = tapForExternal(home.findViewById(R.id.rl_me_invite), 5000).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/html", html.getType());
        // The trailing space in the server's text is kept, and shareUrl(user) follows straight
        // after it with nothing between.
        assertEquals("一起赚U币 " + CommonRoutes.shareUrl(user), html.getStringExtra(Intent.EXTRA_TEXT));

        CommonRoutes.setShare(2, "来玩", "扫码一起赚U币", "http://h5.service.example/invite", 0x3366FF);
        backToMe(home);
        // A longer limit, since the picture has to be built and written before the chooser starts.
        Intent picture = tapForExternal(home.findViewById(R.id.rl_me_invite), 10000).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", picture.getType());
        Uri stream = picture.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream points through the app's file provider at the same DownLoad/share.jpg file
        // checked next.
        assertEquals("content://com.obranor.youlezhuan.fileprovider/external/DownLoad/share.jpg", String.valueOf(stream));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DownLoad/share.jpg").length() > 0);
    }

    @Test
    public void rateUsOpensTheMarketOrSaysThereIsNone() {
        State state = Host.start(DEVICE);
        Activity home = openMe(state, user(state, 500, null));
        // No app handles the market link yet, so the tap only shows a toast.
        home.findViewById(R.id.rl_me_giveprice).performClick();
        Host.step();
        assertEquals("未检测到手机带有应用市场", Host.toast());

        // A resolve entry for this exact intent makes the package manager report a market app, so
        // the next tap starts it.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.obranor.youlezhuan"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.example.store";
        store.activityInfo.name = "com.example.store.Details";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(market, store);
        // backToMe comes after the resolve entry so the row takes a tap again and the app looks
        // for a market anew.
        backToMe(home);
        Intent opened = tapForExternal(home.findViewById(R.id.rl_me_giveprice), 3000);
        assertNotNull(opened);
        assertEquals("market://details?id=com.obranor.youlezhuan", opened.getDataString());
    }

    @Test
    public void settingsShowsTheNoticeSwitchOpensItsDialogsAndLogsOut() {
        State state = Host.start(DEVICE);
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications start off, so Settings first shows the off state with its hint.
        shadowOf(notices).setNotificationsEnabled(false);
        Activity home = openMe(state, user(state, 500, null));
        home.findViewById(R.id.iv_me_setter).performClick();
        // Settings is recognized by its sign-out row once it is the current activity.
        assertTrue(Host.runUntil(() -> Host.current().findViewById(R.id.rl_setter_signout) != null, 5000));
        Activity setting = Host.current();
        // off: left knob and the hint
        assertTrue(setting.findViewById(R.id.view_setting_opennotice_left).isShown());
        assertFalse(setting.findViewById(R.id.view_setting_opennotice_right).isShown());
        assertTrue(setting.findViewById(R.id.text_setting_notice).isShown());

        setting.findViewById(R.id.rl_setter_opennotice).performClick();
        // The dialog shows at once, with title, text and both buttons joined by " | ".
        assertEquals("开启通知 | 开启通知，第一时间获取红包和收益提醒 | 暂不开启 | 去开启", Host.screen(Host.dialog()));
        Intent system = tapForExternal(Host.dialog().findViewById(R.id.btn_opennotice_open), 2000);
        assertEquals(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS, system.getAction());
        // The switch row stays enabled after the dialog hands over to the system page.
        assertTrue(setting.findViewById(R.id.rl_setter_opennotice).isEnabled());

        // back from the system page with notifications on: right knob, and the switch offers to close them
        shadowOf(notices).setNotificationsEnabled(true);
        // Settings reads the notification state when resumed, so the new state shows only after
        // this call.
        resume(setting);
        assertTrue(setting.findViewById(R.id.view_setting_opennotice_right).isShown());
        assertFalse(setting.findViewById(R.id.text_setting_notice).isShown());
        setting.findViewById(R.id.rl_setter_opennotice).performClick();
        assertEquals("关闭通知 | 关闭通知后，将无法及时收到U币到账和活动提醒。确定要去设置中关闭吗？ | 保持开启 | 去关闭", Host.screen(Host.dialog()));
        Host.dialog().findViewById(R.id.btn_closenotice_cancle).performClick();
        // Cancelling closes the dialog and starts nothing.
        assertEquals(null, Host.dialog());
        assertTrue(setting.findViewById(R.id.rl_setter_opennotice).isEnabled());

        setting.findViewById(R.id.rl_setter_signout).performClick();
        // Sign-out lands on the login page, known by its rl_login_login view.
        assertTrue(Host.runUntil(() -> Host.current() != null && Host.current().findViewById(R.id.rl_login_login) != null, 5000));
        assertEquals("退出登录成功", Host.toast());
        assertTrue(setting.isFinishing());
        TokenBean stored = (TokenBean) ((DB) Engine.findManager("DB")).pullDB("token", TokenBean.class).decrypt(CommonSecurity.dbKey).object();
        // The token record stays in the DB but its token becomes empty.
        assertEquals("", stored.token);
    }

    /** The activity comes to the front again (e.g. back from a system page). */
    private static void resume(Activity activity) {
        // Runs the activity's onResume through instrumentation directly, with no pause before it.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
    }

    @Test
    public void aboutShowsTheVersionAndOpensBothWechatPages() {
        State state = Host.start(DEVICE);
        Activity home = openMe(state, user(state, 500, null));
        home.findViewById(R.id.iv_me_setter).performClick();
        assertTrue(Host.runUntil(() -> Host.current().findViewById(R.id.rl_setter_about) != null, 5000));
        Host.current().findViewById(R.id.rl_setter_about).performClick();
        assertTrue(Host.runUntil(() -> Host.current().findViewById(R.id.text_about_version) != null, 5000));
        Activity about = Host.current();
        // The version line shows 当前版本: followed by the app's version, 1.0.0.
        assertEquals("当前版本:1.0.0", text(about, R.id.text_about_version));

        about.findViewById(R.id.rl_about_join_wechatgroup).performClick();
        assertTrue(Host.runUntil(() -> Host.current().findViewById(R.id.text_joinwechat_titlename) != null, 5000));
        assertEquals("加入微信群", text(Host.current(), R.id.text_joinwechat_titlename));
        Host.current().findViewById(R.id.iv_join_wechatgroup_back).performClick();
        // The back button on the group page returns to About itself.
        assertTrue(Host.runUntil(() -> Host.current() == about, 5000));
        // Resumed by hand before the second tap, as a return from the group page would resume it.
        resume(about);

        about.findViewById(R.id.rl_about_wechat_publicaccount).performClick();
        assertTrue(Host.runUntil(() -> Host.current().findViewById(R.id.text_joinwechat_titlename) != null, 5000));
        assertEquals("关注公众号", text(Host.current(), R.id.text_joinwechat_titlename));
    }

    @Test
    public void joinWechatGroupShowsTheQrAndSavesItToTheGallery() throws Exception {
        State state = Host.start(DEVICE);
        // The group entry supplies the QR picture URL built by imageUrl and the two texts shown as
        // content and text3.
        CommonRoutes.setConfig("wechat_group", CommonRoutes.imageUrl("group-qr.png", 0x22AA44), "扫码进群领红包", "群里每天有活动");
        // WeChat is installed first, so after saving the page can open it.
        Host.installWeChat();
        Activity home = openMe(state, user(state, 500, null));
        home.findViewById(R.id.rl_me_join_wechatgroup).performClick();
        assertTrue(Host.runUntil(() -> Host.current().findViewById(R.id.text_joinwechatgroup_content) != null
                && text(Host.current(), R.id.text_joinwechatgroup_content).equals("扫码进群领红包"), 5000));
        Activity page = Host.current();
        assertEquals("加入微信群", text(page, R.id.text_joinwechat_titlename));
        assertEquals("群里每天有活动", text(page, R.id.text_joinwechat_text3));
        ImageView qr = page.findViewById(R.id.iv_join_wechatgroup_grouppic);
        // The QR picture loads after the texts, so its drawable is awaited separately.
        assertTrue(Host.runUntil(() -> qr.getDrawable() != null, 5000));

        // A save writes the picture into wechatgroup on external storage, asks for a media scan of
        // it, shows a toast and then opens WeChat.
        Intent wechat = tapForExternal(page.findViewById(R.id.btn_joinwechatgroup_savepic), 10000);
        assertEquals("保存图片成功", Host.toast());
        // The intent targets WeChat's package, so it opens that app only.
        assertEquals("com.tencent.mm", wechat.getPackage());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "wechatgroup").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        boolean scanned = false;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // The flag stays true once any broadcast matches; the scan must name exactly the saved
            // file's URI.
            scanned |= Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction()) && Uri.fromFile(saved[0]).equals(sent.getData());
        }
        assertTrue(scanned);
        // The save button is enabled again after a successful save.
        assertTrue(page.findViewById(R.id.btn_joinwechatgroup_savepic).isEnabled());
    }

    @Test
    public void joinWechatPublicAccountShowsItsTextsAndASaveWithNoPictureFails() {
        State state = Host.start(DEVICE);
        // the public-account entry names a picture the server does not have
        CommonRoutes.setConfig("wechat_public", "http://images.example/common-files/missing.png", "关注公众号", null);
        openMe(state, user(state, 500, null));
        // WelFare's follow task opens the page this way, with its reward
        Engine.<Module>findManager("Module").wakeUpModule("JoinWechat",
                new Session().put("inComeType", "1").put("uNum", "50"));
        // Woken with uNum 50, the page builds +50U币 and the 关注即送50U币 line from that reward.
        assertTrue(Host.runUntil(() -> Host.current().findViewById(R.id.text_joinwechat_titlename) != null
                && text(Host.current(), R.id.text_joinwechatgroup_contents).startsWith("关注即送"), 5000));
        Activity page = Host.current();
        assertEquals("关注公众号", text(page, R.id.text_joinwechat_titlename));
        assertEquals("+50U币", text(page, R.id.text_joinwechat_unum));
        assertEquals("关注即送50U币，更有惊喜好礼不定期发放！", text(page, R.id.text_joinwechatgroup_contents));
        // In this form the group-content line is hidden and text_joinwechatgroup_contents is shown
        // instead.
        assertFalse(page.findViewById(R.id.text_joinwechatgroup_content).isShown());

        page.findViewById(R.id.btn_joinwechatgroup_savepic).performClick();
        // The failure toast is awaited, since the failed picture load arrives only after the tap.
        assertTrue(Host.runUntil(() -> "保存图片失败，请重新操作".equals(Host.toast()), 5000));
        // The button is enabled again after the failure, so the save can be tried once more.
        assertTrue(page.findViewById(R.id.btn_joinwechatgroup_savepic).isEnabled());
    }
}
