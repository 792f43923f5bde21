/*
 * Checks which screen follows MainActivity at start, depending on the token stored before launch
 * and the users the server State knows. Each test calls Host.start with its own device id, then
 * seeds State and the stored token, and only then launches, because MainActivity reads both as it
 * starts. Later screens are awaited with Host.runUntil, which polls a condition for up to 10
 * seconds, since they only appear once server answers have come back.
 */
package com.obranor.youlezhuan;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start: Main, then Login for a new user, Home for a known one, Login again for an expired token. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /** The app's last answers arrive in this test, not in the next one's app. */
    @After
    public void settle() {
        Host.settle(300);
    }

    /**
     * This is true only when there is a current activity and that activity contains the view id,
     * so it also checks which screen is in front.
     */
    private static boolean shows(int id) {
        Activity activity = Host.current();
        return activity != null && activity.findViewById(id) != null;
    }

    @Test
    public void newUserSeesMainThenLogin() {
        Host.start("device-1");
        Host.launch(MainActivity.class);
        assertTrue(shows(R.id.text_main_title));
        assertTrue(Host.runUntil(() -> shows(R.id.rl_login_login), 10000));
    }

    @Test
    public void knownUserSeesItsDayCountThenHomeWithTheServersTabs() {
        State state = Host.start("device-2");
        state.addUser("token-2", "device-2", "openid-2", "13800000002", 7, 500);
        // The tab status set here is the server answer that the last two assertions expect Home to
        // follow: main_tab1 visible and main_tab3 gone.
        state.setTabStatus(3, 0);
        Host.storeToken("token-2", "device-2", "openid-2");
        Activity main = Host.launch(MainActivity.class);
        TextView count = main.findViewById(R.id.text_main_logincount);
        assertTrue(Host.runUntil(() -> count.getText().toString().equals("这是你玩游戏赚钱的第7天"), 10000));
        assertTrue(Host.runUntil(() -> shows(R.id.mvp_homepage), 10000));
        Activity home = Host.current();
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_tab1).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.main_tab3).getVisibility());
    }

    @Test
    public void unknownTokenGoesToLoginWithTheExpiryToast() {
        Host.start("device-3");
        // A token the State never had, with an empty openid, so the server answers as for an
        // expired login.
        Host.storeToken("token-nobody-knows", "device-3", "");
        Host.launch(MainActivity.class);
        assertTrue(Host.runUntil(() -> shows(R.id.rl_login_login), 10000));
        assertEquals("登陆过期，请重新登录", Host.toast());
    }
}
