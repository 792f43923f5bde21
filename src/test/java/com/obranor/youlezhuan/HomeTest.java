/*
 * Drives the app's home screen under Robolectric through Host. Each test gives its own device id
 * to openHome, which resets the server state and the app's statics, seeds a user and stores that
 * user's token so that Main goes straight to Home. The test then taps tabs, routes module messages
 * or presses Back, and polls the main looper until the expected module page appears. Pages are
 * found through the pager's FragmentPagerAdapter and the view ids each module inflates.
 * visibleModule reads which module the app last recorded as shown, from its encrypted token
 * record.
 */
package com.obranor.youlezhuan;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obranor.engine.Engine;
import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.db.DB;
import com.obranor.engine.modules.module.Module;
import com.obranor.utils.MyViewPager;
import com.obranor.youlezhuan.bean.TokenBean;
import com.obranor.youlezhuan.bean.WeiXin;
import com.obranor.youlezhuan.modules.Common.CommonSecurity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The Home shell: tabs shown per the server's list, a tap wakes the tab's module and shows its page, routes, back to leave. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /** No answer to this test's requests may reach the next test's app. */
    @After
    public void settle() {
        // Host.settle waits until the app's HTTP pool has been idle for this many milliseconds,
        // with a cap of 10 s.
        Host.settle(500);
    }

    /**
     * The order matches pager positions, so index i is both tab i and pager item i; the tests rely
     * on this, for example main_tab4 with item 3.
     */
    private static final int[] TABS = {R.id.main_tab1, R.id.main_tab2, R.id.main_tab3, R.id.main_tab4};

    /** A known user with a stored token: Main, then Home with the server's tabs. */
    private static Activity openHome(String deviceId) {
        // Host.start clears the previous app's statics and the server state, so it must run before
        // the user is added and the token is stored.
        State state = Host.start(deviceId);
        state.addUser("tok-" + deviceId, deviceId, "openid-" + deviceId, "13800000009", 5, 100);
        // With this tab setting the third tab is hidden and the others show, as the first test
        // asserts.
        state.setTabStatus(3, 0);
        // The token is written after the reset so that it lands in the fresh DB. Main then finds
        // it and opens Home instead of Login.
        Host.storeToken("tok-" + deviceId, deviceId, "openid-" + deviceId);
        Host.launch(MainActivity.class);
        // Polls for up to 10 s for the newest unfinished activity to hold the pager.
        assertTrue(Host.runUntil(() -> Host.current() != null && Host.current().findViewById(R.id.mvp_homepage) != null, 10000));
        return Host.current();
    }

    private static MyViewPager pager(Activity home) {
        return home.findViewById(R.id.mvp_homepage);
    }

    /** The page the pager shows now, once its module's view is in it. */
    private static View page(Activity home) {
        MyViewPager pager = pager(home);
        // The fragment's view stays null until its module has put its layout in place, so pageHas
        // checks for null and callers poll instead of reading once.
        Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        return fragment.getView();
    }

    private static boolean pageHas(Activity home, int id) {
        View page = page(home);
        return page != null && page.findViewById(id) != null;
    }

    /**
     * Returns the index in TABS of the selected tab, or -1 if none is selected; a second selected
     * tab fails the assertion inside the loop.
     */
    private static int selectedTab(Activity home) {
        int selected = -1;
        for (int i = 0; i < TABS.length; i++) {
            if (home.findViewById(TABS[i]).isSelected()) {
                assertEquals("one tab selected", -1, selected);
                selected = i;
            }
        }
        return selected;
    }

    private static int labelColour(Activity home, int tab) {
        // The tab's label must be its first child and a TextView, otherwise the casts throw.
        return ((TextView) ((ViewGroup) home.findViewById(tab)).getChildAt(0)).getCurrentTextColor();
    }

    private static String visibleModule() {
        DB db = Engine.findManager("DB");
        // Decrypts the same stored record as Host.storedToken, so it reflects what the app last
        // saved, not what is merely on screen.
        return ((TokenBean) db.pullDB("token", TokenBean.class).decrypt(CommonSecurity.dbKey).object()).visibleModule;
    }

    @Test
    public void tabsFollowTheServersListAndATapShowsItsModulesPage() {
        Activity home = openHome("device-h1");
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_tab1).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.main_tab3).getVisibility());
        // On opening, the first tab is selected and the hall page loads, with Hall recorded as
        // visible.
        assertEquals(0, selectedTab(home));
        assertTrue(Host.runUntil(() -> pageHas(home, R.id.srl_hall_play), 5000));
        assertEquals("Hall", visibleModule());
        int selectedColour = labelColour(home, R.id.main_tab1);
        int otherColour = labelColour(home, R.id.main_tab2);
        // The two captured colours differ here, so the swap checked after the next tap proves that
        // the highlight moved.
        assertTrue(selectedColour != otherColour);

        // performClick returns true only when a click listener is set, so this also checks that
        // the tab is wired.
        assertTrue(home.findViewById(R.id.main_tab2).performClick());
        assertTrue(Host.runUntil(() -> pageHas(home, R.id.sv_welfare), 5000));
        assertEquals(1, pager(home).getCurrentItem());
        assertEquals(1, selectedTab(home));
        assertEquals("WelFare", visibleModule());
        // The selected colour moved to the second tab, and the first tab now has the unselected
        // one.
        assertEquals(selectedColour, labelColour(home, R.id.main_tab2));
        assertEquals(otherColour, labelColour(home, R.id.main_tab1));

        assertTrue(home.findViewById(R.id.main_tab4).performClick());
        assertTrue(Host.runUntil(() -> pageHas(home, R.id.iv_me_userpic), 5000));
        // The fourth tab maps to item 3 although the third tab is hidden, so hidden tabs keep
        // their pager slots.
        assertEquals(3, pager(home).getCurrentItem());
        assertEquals(3, selectedTab(home));
        assertEquals("Me", visibleModule());
    }

    @Test
    public void routesChangeAndChangesSwitchTabs() {
        Activity home = openHome("device-h2");
        Module module = Engine.findManager("Module");
        // The test starts from the Me tab so that each of the two routes below causes a visible
        // switch.
        assertTrue(home.findViewById(R.id.main_tab4).performClick());
        assertTrue(Host.runUntil(() -> pageHas(home, R.id.iv_me_userpic), 5000));

        // As Hall's presenter sends it: to the welfare tab.
        module.routeModule("Home", "changes", new Session().put("changes", "changes"));
        assertTrue(Host.runUntil(() -> pageHas(home, R.id.sv_welfare), 5000));
        assertEquals(1, selectedTab(home));

        // As WelFare's presenter sends it: back to the hall tab.
        module.routeModule("Home", "change", new Session().put("change", "change").put("changeType", "3"));
        assertTrue(Host.runUntil(() -> pageHas(home, R.id.srl_hall_play), 5000));
        // With changeType "3", the change route selects pager item 0 and records Hall as the
        // visible module again.
        assertEquals(0, pager(home).getCurrentItem());
        assertEquals(0, selectedTab(home));
        assertEquals("Hall", visibleModule());
    }

    /** System.exit is caught here (a security manager refusing it), so the test JVM lives on. */
    private static final class ExitRefused extends SecurityException {
        private static final long serialVersionUID = 1L;
        /**
         * Holds the exit code the app passed, which the test expects to be 0.
         */
        final int status;

        ExitRefused(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }

    @Test
    public void twoBackPressesWithinTwoSecondsLeaveTheApp() throws InterruptedException {
        // The previous manager is restored in finally, so later tests in the same JVM run without
        // this one.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Both checkPermission overloads allow everything, so this manager refuses nothing but
            // exit.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitRefused(status);
            }
        });
        try {
            Activity home = openHome("device-h3");
            // Waits until a WeiXin subscriber exists, so the final check that none remains shows
            // it was unregistered rather than never registered.
            assertTrue(Host.runUntil(() -> EventBus.getDefault().hasSubscriberForEvent(WeiXin.class), 5000));
            // The expected hint ends with the app's name, read from resources.
            String hint = "再按一次退出" + home.getString(R.string.app_name);

            Host.pressBack(home);
            assertEquals(hint, Host.toast());
            assertFalse(home.isFinishing());

            // Too late for a second press (the app reads the wall clock): the hint again, and its 2 s start over.
            Thread.sleep(2100);
            // The reset means the next assertion sees a toast shown after this point; otherwise
            // the earlier identical hint would still satisfy it.
            ShadowToast.reset();
            Host.pressBack(home);
            assertEquals(hint, Host.toast());
            assertFalse(home.isFinishing());

            try {
                // This press comes within 2 s of the previous one, so the app calls System.exit
                // and the manager turns that call into ExitRefused.
                Host.pressBack(home);
                fail("the second press within 2 s should leave");
            } catch (ExitRefused exit) {
                assertEquals(0, exit.status);
            }
            // The woken modules were destroyed first: Hall's presenter no longer waits for WeChat's answers.
            assertFalse(EventBus.getDefault().hasSubscriberForEvent(WeiXin.class));
        } finally {
            System.setSecurityManager(before);
        }
    }
}
