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
    public static final List<Activity> launched = new ArrayList<>();
    /** Started intents that name no activity of this app (market, installer, chooser ...). */
    public static final List<Intent> external = new ArrayList<>();
    private static long lastStep;

    private Host() {
    }

    /** Starts the stand-in server (once per JVM) with a fresh state, and gives the device its id and permissions. */
    public static State start(String deviceId) {
        StandInServer.start();
        forgetStatics();
        State state = State.get();
        state.reset();
        launched.clear();
        external.clear();
        lastStep = 0;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
        return state;
    }

    /** The app keeps its managers and its HTTP client in statics, and EventBus its subscribers: a new test's app starts clean. */
    private static void forgetStatics() {
        try {
            for (String name : new String[]{"_module", "_db", "_network", "_httpClient"}) {
                Field field = BaseModule.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes the app's own token record, as a login would have left it. */
    public static void storeToken(String token, String deviceId, String openId) {
        DB db = Engine.findManager("DB");
        TokenBean bean = (TokenBean) db.pullDB("token", TokenBean.class).decrypt(CommonSecurity.dbKey).object();
        bean.token = token;
        bean.deviceId = deviceId;
        bean.weChat_openid = openId;
        bean.save().serialize().encrypt(CommonSecurity.dbKey).commit();
    }

    public static <T extends Activity> T launch(Class<T> cls) {
        T activity = Robolectric.buildActivity(cls).setup().get();
        launched.add(activity);
        return activity;
    }

    /** Runs the main looper, launching started activities, until the condition holds or the time is up. */
    public static boolean runUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            step();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Runs what the main looper holds, moving its clock on as far as real time went since the last step, so timers fire. */
    public static void step() {
        long now = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(lastStep == 0 ? 0 : now - lastStep));
        lastStep = now;
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            Class<? extends Activity> cls = activityClass(intent);
            if (cls == null) {
                external.add(intent);
            } else {
                launched.add(Robolectric.buildActivity(cls, intent).setup().get());
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        if (intent.getComponent() == null) return null;
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** The newest launched activity that is not finishing. */
    public static Activity current() {
        for (int i = launched.size() - 1; i >= 0; i--) {
            if (!launched.get(i).isFinishing()) return launched.get(i);
        }
        return null;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The texts the activity shows, in layout order, joined by " | ". */
    public static String screen(Activity activity) {
        StringBuilder sb = new StringBuilder();
        if (activity != null) texts(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void texts(View view, StringBuilder sb) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(sb.length() > 0 ? " | " : "").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), sb);
        }
    }
}
