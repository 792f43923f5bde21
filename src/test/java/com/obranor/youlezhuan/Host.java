/*
 * Serves as the shared harness for these Robolectric tests. Every test begins with start, which
 * resets the server state, clears the app's static managers, EventBus's default bus and
 * FileProvider's cache by reflection, then grants permissions and sets the device id. After that,
 * tests launch activities and poll with runUntil. Each poll calls step, which advances the paused
 * main looper by the wall time since the last step and turns every recorded start intent into a
 * built activity or an entry in external. The static lists and lastStep are shared across a test
 * and cleared only by start. The reading helpers inspect the screen, windows, dialogs and stored
 * token, and settle ends a test once the HTTP pool is quiet.
 */
package com.obranor.youlezhuan;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obranor.engine.Engine;
import com.obranor.engine.modules.db.DB;
import com.obranor.youlezhuan.base.BaseModule;
import com.obranor.youlezhuan.bean.TokenBean;
import com.obranor.youlezhuan.modules.Common.CommonSecurity;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import standin.State;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Android's part for tests and the start command: starts the stand-in server, launches every activity the app
 * starts (Robolectric only records them), runs the main looper while the app's HTTP threads answer, and reads what
 * the screen shows.
 */
public final class Host {
    /**
     * Holds every activity built here, in launch order, and is cleared only by start; current
     * scans it from the end.
     */
    public static final List<Activity> launched = new ArrayList<>();
    /** Started intents that name no activity of this app (market, installer, chooser ...). */
    public static final List<Intent> external = new ArrayList<>();
    /**
     * Holds the wall time of the previous step. Zero means no step has run since start, so the
     * first step idles for 0 ms instead of the time since the epoch.
     */
    private static long lastStep;

    private Host() {
    }

    /** Starts the stand-in server (once per JVM) with a fresh state, and gives the device its id and permissions. */
    public static State start(String deviceId) {
        StandInServer.start();
        // Clearing the statics comes first, so the app's next manager lookups build fresh objects
        // instead of reusing the previous test's.
        forgetStatics();
        State state = State.get();
        state.reset();
        // Emptying the lists keeps current and external from returning the previous test's
        // activities and intents.
        launched.clear();
        external.clear();
        lastStep = 0;
        Application app = RuntimeEnvironment.getApplication();
        // These permissions are granted before any activity starts, so the app's permission checks
        // pass without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // This is the id the app reads from TelephonyManager; the tests pass the same id to
        // addUser.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
        return state;
    }

    /**
     * The app keeps its managers and its HTTP client in statics, EventBus its subscribers and FileProvider its roots: a
     * new test's app starts clean.
     */
    private static void forgetStatics() {
        try {
            // The names must match BaseModule's private static fields; if one is renamed,
            // getDeclaredField throws and start fails with IllegalStateException.
            for (String name : new String[]{"_module", "_db", "_network", "_httpClient"}) {
                Field field = BaseModule.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
            // With defaultInstance set to null, the next EventBus.getDefault builds a new bus,
            // dropping any subscribers a previous test's presenters left registered.
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            // FileProvider keeps each authority's roots; every test has its own storage folders.
            Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes the app's own token record, as a login would have left it. */
    public static void storeToken(String token, String deviceId, String openId) {
        // The current record is read first and only three fields change, so the other fields keep
        // their values. The chain then writes the record in the same encrypted form that
        // storedToken decrypts.
        TokenBean bean = storedToken();
        bean.token = token;
        bean.deviceId = deviceId;
        bean.weChat_openid = openId;
        bean.save().serialize().encrypt(CommonSecurity.dbKey).commit();
    }

    /** The app's token record as it is stored (what the next start would read). */
    public static TokenBean storedToken() {
        DB db = Engine.findManager("DB");
        return (TokenBean) db.pullDB("token", TokenBean.class).decrypt(CommonSecurity.dbKey).object();
    }

    public static <T extends Activity> T launch(Class<T> cls) {
        // setup takes the activity through create, start and resume before it is recorded, so
        // current can return it at once.
        T activity = Robolectric.buildActivity(cls).setup().get();
        launched.add(activity);
        return activity;
    }

    /** Runs the main looper, launching started activities, until the condition holds or the time is up. */
    public static boolean runUntil(BooleanSupplier condition, long millis) {
        // The condition is checked after every step, so it is tried at least once even with zero
        // millis. With 5000, polling stops after the first check made once 5 s have passed.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            step();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interruption ends the wait as a failure instead of rethrowing.
                return false;
            }
        }
    }

    /** Runs what the main looper holds, moving its clock on as far as real time went since the last step, so timers fire. */
    public static void step() {
        long now = System.currentTimeMillis();
        // For example, steps at t=1000 and t=1600 idle the looper for 600 ms, so a 2 s delay the
        // app posts fires once about 2 s of real time have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(lastStep == 0 ? 0 : now - lastStep));
        lastStep = now;
        Intent intent;
        // The loop drains every recorded start, including starts made by activities launched in
        // this same loop.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            Class<? extends Activity> cls = activityClass(intent);
            if (cls == null) {
                external.add(intent);
            } else {
                // Building the activity with the intent makes the extras available to its
                // getIntent.
                launched.add(Robolectric.buildActivity(cls, intent).setup().get());
            }
            // Idling after each launch runs what the new activity posted before the next intent is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        // An intent without a component, or one naming a class that is not on the test classpath,
        // counts as external.
        if (intent.getComponent() == null) return null;
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** The newest launched activity that is not finishing. */
    public static Activity current() {
        // The scan runs newest first and skips finishing activities, so when a screen finishes,
        // the one under it becomes current again; it returns null when all are finishing.
        for (int i = launched.size() - 1; i >= 0; i--) {
            if (!launched.get(i).isFinishing()) return launched.get(i);
        }
        return null;
    }

    public static String toast() {
        // Returns the text of the newest toast since the last ShadowToast reset, or null if none
        // was shown.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The newest screen once it holds a view of this id (at most 8 s). */
    public static Activity screenWith(int id) {
        if (!runUntil(() -> current() != null && current().findViewById(id) != null, 8000)) {
            throw new AssertionError("no screen with view " + id);
        }
        return current();
    }

    public static String text(View root, int id) {
        // Both text helpers throw NullPointerException for a missing id and ClassCastException for
        // a view that is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A user's tap: the view must be shown and enabled. */
    public static void tap(View view) {
        // Unlike a bare performClick, this refuses a hidden or disabled view, so a test cannot tap
        // what a user could not reach.
        if (view == null || !view.isShown() || !view.isEnabled()) {
            throw new AssertionError("tapped view " + view + " is not shown and enabled");
        }
        view.performClick();
    }

    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when no dialog was shown or the latest one has been dismissed.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The texts the activity shows, in layout order, joined by " | ". */
    public static String screen(Activity activity) {
        StringBuilder sb = new StringBuilder();
        if (activity != null) texts(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void texts(View view, StringBuilder sb) {
        // isShown also checks the ancestors, so a hidden subtree is skipped as a whole.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Empty texts are skipped and the separator goes only between entries; texts "A", ""
            // and "B" give "A | B".
            sb.append(sb.length() > 0 ? " | " : "").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), sb);
        }
    }

    /** Whether the app's module of this name (as AppModuleCollections names it) is awake now. */
    public static boolean woken(String moduleName) {
        Object meta = meta(moduleName);
        // A name with no meta gives false; a meta whose isWakeUp is not a Boolean throws
        // ClassCastException.
        return meta != null && (Boolean) field(meta, "isWakeUp");
    }

    /** The engine's record of the module of this name (its class, instance and state), or null. */
    public static Object meta(String moduleName) {
        // Reads the Module manager's private map keyed by module name; an unknown name returns
        // null.
        return ((java.util.Map<?, ?>) field(Engine.findManager("Module"), "moduleMetaMap")).get(moduleName);
    }

    /** The value of a field the app keeps to itself. */
    public static Object field(Object target, String name) {
        try {
            // Only fields declared on the runtime class itself are found; an inherited field
            // throws and surfaces as IllegalStateException.
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts a dialog shows, in layout order, joined by " | ". */
    public static String screen(Dialog dialog) {
        StringBuilder sb = new StringBuilder();
        if (dialog != null) texts(dialog.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    /** Makes the package manager report an app as installed (e.g. a game), signed with the given certificates (or a dummy one). */
    public static void installApp(String packageName, android.content.pm.Signature... signatures) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // With no signatures given, the package gets one fixed signature, so a query for its
        // signatures finds a non-empty array.
        info.signatures = signatures.length > 0 ? signatures : new android.content.pm.Signature[]{new android.content.pm.Signature("00")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Installs a stand-in WeChat ("com.tencent.mm", which CheckUtil asks for) signed with the certificate the WeChat
     * opensdk checks for (read from the SDK), so the SDK talks to it; its requests end up in {@link #external}. Its
     * launcher can be opened.
     */
    public static void installWeChat() {
        try {
            // The certificate comes from the SDK's own constant, so it always matches what the SDK
            // looks for.
            Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
            cert.setAccessible(true);
            installApp("com.tencent.mm", new android.content.pm.Signature((String) cert.get(null)));
            // Its launcher, which the app opens after saving a picture for it.
            android.content.ComponentName launcher = new android.content.ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
            android.content.IntentFilter main = new android.content.IntentFilter(Intent.ACTION_MAIN);
            main.addCategory(Intent.CATEGORY_LAUNCHER);
            // The MAIN/LAUNCHER filter lets a lookup of the launch intent for the package resolve
            // to this activity.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, main);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Plays WeChat answering the app (an auth or share response): starts the app's wxapi.WXEntryActivity with the
     * intent WeChat sends, i.e. the response's own bundle (BaseResp.toBundle) plus the opensdk's message extras, token
     * and checksum (computed with the SDK's own function), so IWXAPI.handleIntent accepts it and calls onResp.
     */
    public static Activity wechatResponds(com.tencent.mm.opensdk.modelbase.BaseResp resp) {
        android.os.Bundle extras = new android.os.Bundle();
        // Copies the response's own fields into the extras before the SDK's message extras are
        // added.
        resp.toBundle(extras);
        String content = "weixin://sendresp";
        int sdkVersion = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        String sender = "com.tencent.mm";
        Intent intent = new Intent()
                .setClassName(RuntimeEnvironment.getApplication(), "com.obranor.youlezhuan.wxapi.WXEntryActivity")
                .putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", sender)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, sender));
        // The entry activity is built directly because the intent was never started. step then
        // runs what onResp posted and launches any activities it started.
        Activity entry = Robolectric.buildActivity(com.obranor.youlezhuan.wxapi.WXEntryActivity.class, intent).setup().get();
        launched.add(entry);
        step();
        return entry;
    }

    /** Presses and releases the Back key on the activity, as the system delivers it. */
    public static void pressBack(Activity activity) {
        // Both key-down and key-up are sent, so handling works whichever of the two events the
        // activity reacts to.
        activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
    }

    /** Every window's root view (activities, dialogs, popup windows), oldest first. */
    public static List<View> windows() {
        // Copying the list keeps windows opened or closed later from changing the list a caller
        // iterates.
        return new ArrayList<>(android.view.WindowManagerGlobal.getInstance().getWindowViews());
    }

    /** The view with this id that is shown in the newest window holding one, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(int id) {
        List<View> roots = windows();
        // The newest window is checked first, and a match that is not shown is passed over for
        // older windows.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = roots.get(i).findViewById(id);
            if (view != null && view.isShown()) return (T) view;
        }
        return null;
    }

    /**
     * Puts recorders in place of the named modules of the running app: waking one of them adds its session (null when
     * woken without one) to its list in the map returned, and opens nothing.
     */
    public static java.util.Map<String, List<com.obranor.engine.base.classes.Session>> recordWakeUps(String... names) {
        // Thread-safe containers let the test read the records while whichever thread wakes a
        // module adds to them.
        java.util.Map<String, List<com.obranor.engine.base.classes.Session>> woken = new java.util.concurrent.ConcurrentHashMap<>();
        try {
            for (final String name : names) {
                // Each name must be a module the engine knows, otherwise meta is null and getClass
                // throws NullPointerException.
                Object meta = meta(name);
                Field module = meta.getClass().getDeclaredField("module");
                module.setAccessible(true);
                module.set(meta, new com.obranor.engine.modules.module.IModule() {
                    public void onCreate() {
                    }

                    public void onAwake(com.obranor.engine.base.classes.Session param) {
                    }

                    public void onWakeUp(com.obranor.engine.base.classes.Session param) {
                        // A list is created on the first wake, so a name that is never woken has
                        // no entry rather than an empty list.
                        woken.computeIfAbsent(name, k -> java.util.Collections.synchronizedList(new ArrayList<>())).add(param);
                    }

                    public void onRoute(String route, com.obranor.engine.base.classes.Session param) {
                    }

                    public void onSleep(com.obranor.engine.base.classes.Session param) {
                    }

                    public void onDestroy(com.obranor.engine.base.classes.Session param) {
                    }
                });
                Field init = meta.getClass().getDeclaredField("isInit");
                init.setAccessible(true);
                // The meta is marked initialised so that it reports the recorder as already
                // created.
                init.set(meta, true);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return woken;
    }

    /**
     * Lets the app finish what it started: runs the main looper until the app's HTTP client has had no request
     * running or queued for quietMillis (at most 10 s). Call it at the end of a test (e.g. in an @After), so no answer
     * of this test's server state reaches a presenter after the next test has started its own app.
     */
    public static void settle(long quietMillis) {
        java.util.concurrent.ThreadPoolExecutor pool = httpPool();
        // Ten seconds is the overall cap. quietSince starts now, so even an idle pool waits the
        // full quiet window: with 500, about 500 ms.
        long end = System.currentTimeMillis() + 10000;
        long quietSince = System.currentTimeMillis();
        // A missing pool, meaning the app has not built its client since forgetStatics, returns at
        // once.
        while (pool != null && System.currentTimeMillis() < end) {
            step();
            // A running or queued request restarts the quiet window. For example, work still
            // running at 300 ms pushes the return to about 800 ms.
            if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince >= quietMillis) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static java.util.concurrent.ThreadPoolExecutor httpPool() {
        try {
            Field client = BaseModule.class.getDeclaredField("_httpClient");
            client.setAccessible(true);
            Object httpClient = client.get(null);
            if (httpClient == null) return null;
            Field pool = httpClient.getClass().getDeclaredField("_executorService");
            pool.setAccessible(true);
            Object executor = pool.get(httpClient);
            // An executor that is not a ThreadPoolExecutor gives null, so settle does not wait.
            return executor instanceof java.util.concurrent.ThreadPoolExecutor ? (java.util.concurrent.ThreadPoolExecutor) executor : null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Another screen (the app's or another app's) opened over this one: the system pauses and stops it. */
    public static void covered(Activity activity) {
        // Pause comes before stop, the order in which the system delivers them.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnStop(activity);
    }

    /** The screen over this one went away: the system restarts, starts and resumes it. */
    public static void uncovered(Activity activity) {
        // Restart, start and resume are called in the order in which the system brings a stopped
        // activity back.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnRestart(activity);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnStart(activity);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
    }
}
