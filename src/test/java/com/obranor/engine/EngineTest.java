/*
 * Runs the engine's managers, found through Engine.findManager, under Robolectric with the shared
 * Host. Host seeds users and answers requests, together with StandInServer routes. Lifecycle hooks
 * record into the static calls list. Network handlers set volatile fields from the delivery
 * thread. Tests poll those fields with Host.runUntil, because answers arrive asynchronously.
 */
package com.obranor.engine;

import com.obranor.engine.base.annotations.Route;
import com.obranor.engine.base.classes.Router;
import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.db.DB;
import com.obranor.engine.modules.module.IModule;
import com.obranor.engine.modules.module.Module;
import com.obranor.engine.modules.module.ModuleMetaCollection;
import com.obranor.engine.modules.network.HttpClient;
import com.obranor.engine.modules.network.annotations.GET;
import com.obranor.engine.modules.network.annotations.HttpResonse;
import com.obranor.engine.modules.network.annotations.MapBody;
import com.obranor.engine.modules.network.annotations.PATCH;
import com.obranor.engine.modules.network.annotations.Query;
import com.obranor.engine.modules.network.interfaces.Call;
import com.obranor.engine.modules.ui.widgets.ActivityView;
import com.obranor.engine.modules.ui.widgets.FragmentView;
import com.obranor.engine.modules.ui.widgets.ViewActivity;
import com.obranor.engine.modules.ui.widgets.ViewFragmentActivity;
import com.obranor.youlezhuan.Host;
import com.obranor.youlezhuan.bean.BaseModelBean;
import com.obranor.youlezhuan.bean.TokenBean;
import com.obranor.youlezhuan.bean.UserMsgBean;
import com.obranor.youlezhuan.modules.Common.CommonAPI;
import com.obranor.youlezhuan.modules.Main.MainModule;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.Reply;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The engine rules the app rests on: module lifecycle, routes, HTTP delivery by protocol, the encrypted DB. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
    /**
     * Static because the Module manager builds Probe instances itself, so the test cannot hand one
     * a list. It is cleared before each sequence is recorded.
     */
    static final List<String> calls = new ArrayList<>();

    public static class Probe implements IModule {
        public void onCreate() { calls.add("create"); }
        public void onAwake(Session s) { calls.add("awake"); }
        /**
         * Records the session's "n" value as well, so the list shows which wake carried which
         * session.
         */
        public void onWakeUp(Session s) { calls.add("wake:" + s.getString("n")); }
        public void onRoute(String route, Session s) { calls.add("route:" + route); }
        public void onSleep(Session s) { calls.add("sleep"); }
        public void onDestroy(Session s) { calls.add("destroy"); }
    }

    @Test
    public void aModuleIsCreatedOnceWokenEachTimeAndBuiltAnewAfterDestroy() {
        Module module = Engine.findManager("Module");
        module.loadModuleMetaCollection(new ModuleMetaCollection() {
            @Override
            public void onload() {
                // Registers Probe under the name "Probe", which every call below uses to reach it.
                addModuleMeta("Probe", Probe.class, false);
            }
        });
        calls.clear();
        // The first wake runs create, awake and wake. The second wake on a live module runs only
        // wake.
        module.wakeUpModule("Probe", new Session().put("n", "1"));
        module.wakeUpModule("Probe", new Session().put("n", "2"));
        module.routeModule("Probe", "go", new Session());
        // After destroy, the next wake builds a new instance, so create and awake appear again
        // before "wake:3". No "sleep" appears, because sleepModule is never called.
        module.destroyModule("Probe", new Session());
        module.wakeUpModule("Probe", new Session().put("n", "3"));
        assertEquals(List.of("create", "awake", "wake:1", "wake:2", "route:go", "destroy", "create", "awake", "wake:3"), calls);
    }

    public static class Target {
        String got;

        @Route("say")
        public void say(String word) { got = word; }
    }

    @Test
    public void aRouteReachesItsBoundMethodAndANameCanBeBoundOnce() {
        Router router = new Router();
        Target target = new Target();
        router.bind(target);
        // Routes the word "hello" to the method bound under "say".
        router.route("say", "hello");
        // A route name with no bound method is ignored rather than thrown, so got stays "hello".
        router.route("nobody", "ignored");
        assertEquals("hello", target.got);
        try {
            // Binding the same route name again is refused with UnsupportedOperationException,
            // even from a different Target instance.
            router.bind(new Target());
            fail("a second binding of the same route name must be refused");
        } catch (UnsupportedOperationException expected) {
        }
    }

    public static class Listener {
        /**
         * volatile because the handlers run off the test thread, while the test polls these
         * fields.
         */
        volatile BaseModelBean<UserMsgBean> user;
        volatile boolean tabs;

        /**
         * Handlers may be private. The client finds them by the protocol named in the annotation.
         */
        @HttpResonse(CommonAPI.userMsgProtocol)
        private void onUser(BaseModelBean<UserMsgBean> body, Throwable t) { user = body; }

        @HttpResonse(CommonAPI.homeTabProtocol)
        private void onTabs(BaseModelBean<Object> body, Throwable t) { tabs = true; }
    }

    @Test
    public void aReplyReachesTheHandlerOfItsProtocolOnly() {
        // Seeds a user whose login count is 4, which the first reply must carry.
        Host.start("device-9").addUser("token-9", "device-9", "openid-9", "13800000009", 4, 90);
        HttpClient client = new MainModule().httpClient();
        Listener listener = new Listener();
        client.subscribeListeners(listener);
        CommonAPI api = client.buildService(CommonAPI.class);
        api.getUserMsg("token-9", "device-9");
        assertTrue(Host.runUntil(() -> listener.user != null, 10000));
        assertEquals(4, listener.user.getData().getUser().getLoginCount());
        // The tab handler never ran, so a reply reached only the handler of its own protocol.
        assertTrue(!listener.tabs);
        // Cleared so the wait below sees the second reply, not the first one.
        listener.user = null;
        // An unknown token still produces a delivered reply, with code -20005 in the body and no
        // data.
        api.getUserMsg("token-unknown", "device-9");
        assertTrue(Host.runUntil(() -> listener.user != null, 10000));
        assertEquals(-20005, (int) listener.user.getCode());
        assertNull(listener.user.getData());
    }

    @Test
    public void theDbKeepsARecordUnderItsPasswordAndAWrongPasswordGivesAFreshOne() {
        DB db = Engine.findManager("DB");
        TokenBean bean = (TokenBean) db.pullDB("token", TokenBean.class).decrypt("right").object();
        bean.token = "secret-token";
        // save, serialize, encrypt and commit store the bean under the key "token" in the
        // "db-default" preferences.
        bean.save().serialize().encrypt("right").commit();
        String stored = com.obranor.youlezhuan.AppApplication.getInstance()
                .getSharedPreferences("db-default", 0).getString("token", "");
        // The stored text must exist and must not contain the token in plain form.
        assertTrue(!stored.isEmpty() && !stored.contains("secret-token"));
        TokenBean again = (TokenBean) db.pullDB("token", TokenBean.class).decrypt("right").object();
        assertEquals("secret-token", again.token);
        // Each pull builds a new bean rather than returning the one saved above.
        assertNotSame(bean, again);
        TokenBean wrong = (TokenBean) db.pullDB("token", TokenBean.class).decrypt("wrong").object();
        // Decrypting with the wrong password gives a bean with an empty token rather than an
        // exception.
        assertEquals("", wrong.token);
    }

    public interface EchoAPI {
        String ECHO = "http://api.taskapp.example/engine/echo";

        @HttpResonse(901)
        @PATCH(url = ECHO, protocol = 901)
        Call<BaseModelBean<Map<String, String>>> rename(@MapBody Map<String, Object> body);

        @GET(url = ECHO, protocol = 902)
        Call<BaseModelBean<Map<String, String>>> search(@Query("title") String title);
    }

    public static class EchoListener {
        volatile BaseModelBean<Map<String, String>> patched;
        volatile BaseModelBean<Map<String, String>> found;

        @HttpResonse(901)
        private void onPatched(BaseModelBean<Map<String, String>> body, Throwable t) { patched = body; }

        @HttpResonse(902)
        private void onFound(BaseModelBean<Map<String, String>> body, Throwable t) { found = body; }
    }

    @Test
    public void aPatchCarriesItsMapAndAQueryValueArrivesWhole() {
        Host.start("device-9");
        // The echo routes return the PATCH body and the GET query as data, so the listener sees
        // exactly what arrived at the server.
        StandInServer.start().route("PATCH", "/engine/echo", req -> Reply.ok(req.body))
                .route("GET", "/engine/echo", req -> Reply.ok(req.query));
        HttpClient client = new MainModule().httpClient();
        EchoListener listener = new EchoListener();
        // Unsubscribing a listener that was never subscribed must not fail.
        client.unsubscribeListeners(listener);
        client.subscribeListeners(listener);
        EchoAPI api = client.buildService(EchoAPI.class);
        // Values containing &, = and # check that the map body and the query are encoded, so each
        // value arrives whole and is not split into more keys.
        api.rename(Map.of("title", "tea & cake"));
        api.search("tea & cake = 1#");
        assertTrue(Host.runUntil(() -> listener.patched != null && listener.found != null, 10000));
        assertEquals(Map.of("title", "tea & cake"), listener.patched.getData());
        assertEquals(Map.of("title", "tea & cake = 1#"), listener.found.getData());
    }

    public static class Shown extends ActivityView<Shown, Activity> {
        volatile Session got;

        /**
         * Records the session it is built with, so the test can check the value passed before
         * build.
         */
        @Override
        public void onCreate(Shown view, Session session) { got = session; }
    }

    @Test
    public void aViewGetsItsSessionAndLeavesWithItsHostAndAHostWithoutAViewClosesOnBack() throws Exception {
        Host.start("device-9");
        Shown shown = new Shown();
        shown.session(new Session().put("n", "1"));
        // build opens a host activity. getContext stays null until that activity exists, hence the
        // wait below.
        shown.build();
        assertTrue(Host.runUntil(() -> shown.getContext() != null, 8000));
        assertEquals("1", shown.got.getString("n"));
        Activity host = shown.getContext();
        Host.pressBack(host);
        assertTrue(host.isFinishing());
        // Destroying the host must remove the view from ActivityView's static _views map, which is
        // read by reflection.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(host);
        Field views = ActivityView.class.getDeclaredField("_views");
        views.setAccessible(true);
        assertFalse(((Map<?, ?>) views.get(null)).containsValue(shown));
        for (Class<? extends Activity> cls : List.of(ViewActivity.class, ViewFragmentActivity.class)) {
            // The "____id" extra names a view that does not exist. Such a bare host must still
            // finish on back.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("____id", "gone");
            Activity bare = Robolectric.buildActivity(cls, intent).setup().get();
            Host.pressBack(bare);
            assertTrue(bare.isFinishing());
        }
        // Building a FragmentView without a fragment must return without throwing.
        new FragmentView().build("no fragment");
    }
}
