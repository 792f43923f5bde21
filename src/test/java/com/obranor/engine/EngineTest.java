package com.obranor.engine;

import com.obranor.engine.base.annotations.Route;
import com.obranor.engine.base.classes.Router;
import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.db.DB;
import com.obranor.engine.modules.module.IModule;
import com.obranor.engine.modules.module.Module;
import com.obranor.engine.modules.module.ModuleMetaCollection;
import com.obranor.engine.modules.network.HttpClient;
import com.obranor.engine.modules.network.annotations.HttpResonse;
import com.obranor.youlezhuan.Host;
import com.obranor.youlezhuan.bean.BaseModelBean;
import com.obranor.youlezhuan.bean.TokenBean;
import com.obranor.youlezhuan.bean.UserMsgBean;
import com.obranor.youlezhuan.modules.Common.CommonAPI;
import com.obranor.youlezhuan.modules.Main.MainModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The engine rules the app rests on: module lifecycle, routes, HTTP delivery by protocol, the encrypted DB. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
    static final List<String> calls = new ArrayList<>();

    public static class Probe implements IModule {
        public void onCreate() { calls.add("create"); }
        public void onAwake(Session s) { calls.add("awake"); }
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
                addModuleMeta("Probe", Probe.class, false);
            }
        });
        calls.clear();
        module.wakeUpModule("Probe", new Session().put("n", "1"));
        module.wakeUpModule("Probe", new Session().put("n", "2"));
        module.routeModule("Probe", "go", new Session());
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
        router.route("say", "hello");
        router.route("nobody", "ignored");
        assertEquals("hello", target.got);
        try {
            router.bind(new Target());
            fail("a second binding of the same route name must be refused");
        } catch (UnsupportedOperationException expected) {
        }
    }

    public static class Listener {
        volatile BaseModelBean<UserMsgBean> user;
        volatile boolean tabs;

        @HttpResonse(CommonAPI.userMsgProtocol)
        private void onUser(BaseModelBean<UserMsgBean> body, Throwable t) { user = body; }

        @HttpResonse(CommonAPI.homeTabProtocol)
        private void onTabs(BaseModelBean<Object> body, Throwable t) { tabs = true; }
    }

    @Test
    public void aReplyReachesTheHandlerOfItsProtocolOnly() {
        Host.start("device-9").addUser("token-9", "device-9", "openid-9", "13800000009", 4, 90);
        HttpClient client = new MainModule().httpClient();
        Listener listener = new Listener();
        client.subscribeListeners(listener);
        CommonAPI api = client.buildService(CommonAPI.class);
        api.getUserMsg("token-9", "device-9");
        assertTrue(Host.runUntil(() -> listener.user != null, 10000));
        assertEquals(4, listener.user.getData().getUser().getLoginCount());
        assertTrue(!listener.tabs);
        listener.user = null;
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
        bean.save().serialize().encrypt("right").commit();
        String stored = com.obranor.youlezhuan.AppApplication.getInstance()
                .getSharedPreferences("db-default", 0).getString("token", "");
        assertTrue(!stored.isEmpty() && !stored.contains("secret-token"));
        TokenBean again = (TokenBean) db.pullDB("token", TokenBean.class).decrypt("right").object();
        assertEquals("secret-token", again.token);
        assertNotSame(bean, again);
        TokenBean wrong = (TokenBean) db.pullDB("token", TokenBean.class).decrypt("wrong").object();
        assertEquals("", wrong.token);
    }
}
