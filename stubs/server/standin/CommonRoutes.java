// Stand-in for the app's backend (NOT the real server): the shared endpoints constant_config, version, share and my_task.
package standin;

import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Endpoints several screens share, as MeAPI, HallAPI, WelFareAPI, SelfGameAPI, PartnerAPI, BalanceAPI, BannerWebAPI and
 * MyTaskAPI call them (served on every host): {@code GET /v2-and-user/constant_config?code=}, {@code GET /v2-and-user/version},
 * {@code GET /v2-and-user/share}, {@code GET /v2-and-task/my_task}, plus the images and APKs their answers point at.
 * The public static methods let a test seed what they answer.
 */
public final class CommonRoutes {
    /** Where the images and APKs named in the answers are served (a host in stubs/hosts). */
    static final String FILES = "http://images.example";

    /** One constant_config entry: content (a number, an image URL, a JSON text ...) and two remarks. */
    public static final class Config {
        public final String content;
        public final String remark;
        public final String remark2;

        Config(String content, String remark, String remark2) {
            this.content = content;
            this.remark = remark;
            this.remark2 = remark2;
        }
    }

    /** The newest app version: its versionId, status (1 in-app download dialog, else background download) and notes. */
    public static final class Version {
        public final String versionId;
        public final int status;
        public final String versionInfo;

        Version(String versionId, int status, String versionInfo) {
            this.versionId = versionId;
            this.status = status;
            this.versionInfo = versionInfo;
        }
    }

    /** The invite / share record: type 0 text, 1 text with link, 2 picture with a QR code of the link. */
    public static final class Share {
        public final int type;
        public final String title;
        public final String content;
        /** Link of the share; each user's answer adds its own inviter id. */
        public final String url;

        Share(int type, String title, String content, String url) {
            this.type = type;
            this.title = title;
            this.content = content;
            this.url = url;
        }
    }

    /** One finished task in a user's history, as my_task lists it. */
    public static final class TaskRecord {
        public final String title;
        public final String iconUrl;
        public final long ucoin;
        public final LocalDateTime when;

        TaskRecord(String title, String iconUrl, long ucoin, LocalDateTime when) {
            this.title = title;
            this.iconUrl = iconUrl;
            this.ucoin = ucoin;
            this.when = when;
        }
    }

    /** Everything these endpoints answer from. */
    static final class CommonState {
        final Map<String, Config> configs = new HashMap<>();
        /** Null: the server knows no version newer than the one asking. */
        Version version;
        Share share;
        /** Images and APKs by file name, served under /common-files/. */
        final Map<String, byte[]> files = new HashMap<>();
        /** Each user's finished tasks (key: user id), oldest first. */
        final Map<Long, List<TaskRecord>> tasks = new HashMap<>();

        CommonState() {
            configs.put("rate", new Config("0.0001", "U币兑换人民币汇率", null));
            configs.put("wechat_group", new Config(image(this, "wechat_group.png", 0x2BAD4A), "扫码加入游乐官方用户群", "群内每天发放U币红包"));
            configs.put("wechat_public", new Config(image(this, "wechat_public.png", 0x1E88E5), "关注游乐公众号", null));
            share = new Share(2, "一起来玩游戏赚U币", "我在游乐小游戏赚U币，快来一起玩", "http://h5.service.example/invite");
            files.put("share.png", png(720, 1280, 0xFFB300));
        }
    }

    private CommonRoutes() {
    }

    static void register(StandInServer s) {
        s.route("GET", "/v2-and-user/constant_config", CommonRoutes::constantConfig)
                .route("GET", "/v2-and-user/version", CommonRoutes::version)
                .route("GET", "/v2-and-user/share", CommonRoutes::share)
                .route("GET", "/v2-and-task/my_task", CommonRoutes::myTask)
                .route("GET", "/common-files/*", CommonRoutes::file);
    }

    static CommonState state() {
        return State.get().area(CommonState.class, CommonState::new);
    }

    // ---- seeding (tests) ----

    /** Sets (or with content null, removes) the config entry answered for ?code=code. */
    public static void setConfig(String code, String content, String remark, String remark2) {
        synchronized (State.get()) {
            if (content == null) state().configs.remove(code);
            else state().configs.put(code, new Config(content, remark, remark2));
        }
    }

    public static void setConfig(String code, String content) {
        setConfig(code, content, null, null);
    }

    public static Config config(String code) {
        synchronized (State.get()) {
            return state().configs.get(code);
        }
    }

    /** Serves a solid-colour PNG (rgb, e.g. 0x2BAD4A) under the name and returns its URL. */
    public static String imageUrl(String name, int rgb) {
        synchronized (State.get()) {
            return image(state(), name, rgb);
        }
    }

    /** Makes versionId (e.g. "1.0.1") the newest version, with an APK served at its downloadUrl; null: no newer one. */
    public static void setVersion(String versionId, int status, String versionInfo) {
        synchronized (State.get()) {
            CommonState st = state();
            st.version = versionId == null ? null : new Version(versionId, status, versionInfo);
            if (versionId != null) st.files.put(apkName(versionId), apk(versionId));
        }
    }

    /** The download URL the version answer names for versionId. */
    public static String downloadUrl(String versionId) {
        return FILES + "/common-files/" + apkName(versionId);
    }

    /** Sets the share record; its picture (type 2) is a solid-colour PNG of the colour given. */
    public static void setShare(int type, String title, String content, String url, int rgb) {
        synchronized (State.get()) {
            CommonState st = state();
            st.share = new Share(type, title, content, url);
            st.files.put("share.png", png(720, 1280, rgb));
        }
    }

    /** The link the share answer gives this user. */
    public static String shareUrl(User user) {
        synchronized (State.get()) {
            return inviteUrl(state().share, user);
        }
    }

    /** Adds a finished task to the user's history (the MyTask list and the Me page's task count read it). */
    public static void addTask(User user, String title, String iconUrl, long ucoin, LocalDateTime when) {
        synchronized (State.get()) {
            tasksOf(user).add(new TaskRecord(title, iconUrl, ucoin, when));
        }
    }

    /** The user's task history, oldest first (the live list: change it under synchronized (State.get())). */
    public static List<TaskRecord> tasks(User user) {
        synchronized (State.get()) {
            return tasksOf(user);
        }
    }

    // ---- handlers ----

    /** ?code=: the entry's content, remark and remark2; an unknown code answers code 0 with a message. */
    private static Reply constantConfig(Req req) {
        String code = req.query("code");
        Config config = code == null ? null : state().configs.get(code);
        if (config == null) return Reply.fail(0, "没有该配置：" + code);
        JsonObject data = new JsonObject();
        data.addProperty("code", code);
        data.addProperty("content", config.content);
        data.addProperty("remark", config.remark);
        data.addProperty("remark2", config.remark2);
        return Reply.ok(data);
    }

    /**
     * ?channel=&versionId=: the newest version record. With none newer seeded, the asking version is the newest one
     * (status 0, no download).
     */
    private static Reply version(Req req) {
        Version latest = state().version;
        JsonObject data = new JsonObject();
        if (latest == null) {
            data.addProperty("versionId", req.query("versionId") == null ? "" : req.query("versionId"));
            data.addProperty("status", 0);
            data.addProperty("downloadUrl", "");
            data.addProperty("versionInfo", "");
        } else {
            data.addProperty("versionId", latest.versionId);
            data.addProperty("status", latest.status);
            data.addProperty("downloadUrl", downloadUrl(latest.versionId));
            data.addProperty("versionInfo", latest.versionInfo);
        }
        data.addProperty("channel", req.query("channel"));
        return Reply.ok(data);
    }

    /** Headers token + deviceId: the share record with this user's invite link and the picture's URL. */
    private static Reply share(Req req) {
        User user = req.requireUser();
        Share share = state().share;
        if (share == null) return Reply.fail(0, "暂无分享内容");
        JsonObject data = new JsonObject();
        data.addProperty("type", share.type);
        data.addProperty("title", share.title);
        data.addProperty("content", share.content);
        data.addProperty("url", inviteUrl(share, user));
        data.addProperty("imgUrl", FILES + "/common-files/share.png");
        return Reply.ok(data);
    }

    /** Headers token + deviceId, ?current=&size=: one page of the user's finished tasks, newest first. */
    private static Reply myTask(Req req) {
        User user = req.requireUser();
        List<TaskRecord> all = new ArrayList<>(tasksOf(user));
        all.sort((a, b) -> b.when.compareTo(a.when));
        List<JsonObject> rows = new ArrayList<>();
        for (TaskRecord task : all) {
            JsonObject item = new JsonObject();
            item.addProperty("title", task.title);
            item.addProperty("iconUrl", task.iconUrl);
            item.addProperty("ucoin", task.ucoin);
            item.addProperty("modifyDate", task.when.toLocalDate().toString());
            item.addProperty("modifyTime", task.when.toLocalTime().withNano(0).toString());
            rows.add(item);
        }
        return Reply.ok(Reply.page(rows, Req.number(req.query("current"), 1), Req.number(req.query("size"), 10)));
    }

    /** An image or APK named in an answer. */
    private static Reply file(Req req) {
        byte[] bytes = state().files.get(req.tail);
        if (bytes == null) return Reply.fail(404, "no such file " + req.tail);
        return Reply.file(bytes, req.tail.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive");
    }

    // ---- helpers ----

    private static List<TaskRecord> tasksOf(User user) {
        return state().tasks.computeIfAbsent(user.id, k -> new ArrayList<>());
    }

    private static String inviteUrl(Share share, User user) {
        if (share == null || share.url == null) return null;
        return share.url + (share.url.contains("?") ? "&" : "?") + "inviter=" + user.id;
    }

    private static String image(CommonState st, String name, int rgb) {
        st.files.put(name, png(240, 240, rgb));
        return FILES + "/common-files/" + name;
    }

    private static String apkName(String versionId) {
        return "youlezhuan-" + versionId + ".apk";
    }

    /** Not a real APK: a few bytes naming the version, enough for a download to finish. */
    private static byte[] apk(String versionId) {
        return ("stand-in apk of youlezhuan " + versionId + "\n").repeat(64).getBytes(StandardCharsets.UTF_8);
    }

    static byte[] png(int width, int height, int rgb) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
