/*
 * Runs the app from MainActivity for a fixed span of wall-clock time and prints each change of the
 * current screen and toast, so a person can watch the start flow. Host.start must come before
 * addUser and storeToken, and both must come before launch, because the launched app reads the
 * stored token at once. The loop alternates Host.step with a 100 ms sleep and prints only when the
 * screen line or the toast differs from the last one printed.
 */
package com.obranor.youlezhuan;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.State;

/**
 * The start command (README): runs the app under Robolectric from its launcher activity with the stand-in server, and
 * prints what each screen shows as the app moves on. Not part of the test suite.
 * -Dstart.token=T starts as a user the stand-in knows (the token is stored as a login leaves it); without it, as a
 * new user. -Dstart.seconds=N watches for N seconds (default 8).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void run() throws InterruptedException {
        String deviceId = "device-1";
        State state = Host.start(deviceId);
        String token = System.getProperty("start.token");
        if (token != null) {
            state.addUser(token, deviceId, "openid-1", "13800000001", 3, 1200);
            Host.storeToken(token, deviceId, "openid-1");
        }
        Host.launch(MainActivity.class);
        // Integer.getInteger falls back to 8 when the property is absent or not a number, so the
        // default deadline is 8000 ms ahead, which is about 80 passes of the loop.
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("start.seconds", 8);
        String last = "";
        String lastToast = null;
        while (System.currentTimeMillis() < end) {
            Host.step();
            Activity activity = Host.current();
            String shown = activity == null ? "(no screen)" : name(activity) + ": " + Host.screen(activity);
            if (!shown.equals(last)) {
                System.out.println("[screen] " + shown);
                last = shown;
            }
            if (Host.toast() != null && !Host.toast().equals(lastToast)) {
                lastToast = Host.toast();
                System.out.println("[toast] " + lastToast);
            }
            Thread.sleep(100);
        }
    }

    private static String name(Activity activity) {
        // The ____id extra, when present, is shown in brackets, so two screens of the same class
        // can be told apart in the log.
        String tag = activity.getIntent().getStringExtra("____id");
        return activity.getClass().getSimpleName() + (tag == null ? "" : "(" + tag + ")");
    }
}
