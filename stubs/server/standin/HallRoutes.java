// Stand-in for the app's backend (NOT the real server): the game-hall endpoints (banners, notices, section switches, the
// game catalogues, the played list, red envelopes) and, on the offer-wall host ifsapp.pceggs.com, a plain stand-in for
// that ad service's game list. (constant_config, version and share are CommonRoutes'.)
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Hall state: banners, notices, the six section switches, four game catalogues paged with current/size (h5 play-now,
 * self win-game, liebao small games, app downloads by tag), and per user the played list and the red envelopes. An
 * envelope is locked (status 0) until it was shared to a WeChat friend, a group and moments (unlockShare, one channel
 * each time), then unlocked (1); opening it (3) pays its coins with {@link User#earn}, once the user's next open time
 * has come, and moves that time on by {@link HallState#openInterval}. The offer wall answers its own list per type.
 * Tests seed and read it through {@link #state()}.
 */
public final class HallRoutes {
    /** Where the images named in the answers are served (a host in stubs/hosts). */
    static final String FILES = "http://images.example/hall-files/";

    private HallRoutes() {
    }

    static void register(StandInServer s) {
        s.route("GET", "/v2-and-user/top_banner", HallRoutes::banners)
                .route("GET", "/v2-and-user/notices", HallRoutes::notices)
                .route("GET", "/v2-and-user/interfaces", HallRoutes::interfaces)
                .route("PUT", "/v2-and-user/banner-click", HallRoutes::bannerClick)
                .route("GET", "/v2-and-task/game/h5", req -> games(req, "h5"))
                .route("GET", "/v2-and-task/game/self", req -> games(req, "self"))
                .route("GET", "/v2-and-task/game/liebao", req -> {
                    req.requireUser();
                    return games(req, "liebao");
                })
                .route("GET", "/v2-and-task/game/app", req -> games(req, "app"))
                .route("GET", "/v2-and-task/game-record-pages", HallRoutes::played)
                .route("GET", "/v2-and-user/red_packs", HallRoutes::envelopes)
                .route("GET", "/v2-and-user/red_pack_status", HallRoutes::envelopeStatus)
                .route("PUT", "/v2-and-user/red_pack", HallRoutes::openEnvelope)
                .route("PUT", "/v2-and-user/unlockShare", HallRoutes::unlockShare)
                .route("GET", "/IFS/SDK/SDK_PlayList.ashx", HallRoutes::offerWall)
                .route("GET", "/hall-files/*", HallRoutes::file);
    }

    /** The hall state of the running stand-in (made on first use, forgotten by {@link State#reset()}). */
    public static HallState state() {
        return State.get().area(HallState.class, HallState::new);
    }

    /** A game of a catalogue; the fields are what the hall lists read. */
    public static final class Game {
        public final String gameId;
        public String gameTitle;
        public String gameSubTitle;
        public String iconUrl;
        public long ucoin;
        /** Self games: the page the game runs in. */
        public String url;
        /** Small games: the picture of the grid cell; and the number of players online. */
        public String topBanner;
        public long onlinePlayer;
        /** Download games: days left. */
        public int endTime;
        /** Download games: the tags (推荐, 应用, 快赚, 手游) it is listed under. */
        public final Set<String> tags = new LinkedHashSet<>();

        Game(String gameId, String gameTitle, String gameSubTitle, long ucoin) {
            this.gameId = gameId;
            this.gameTitle = gameTitle;
            this.gameSubTitle = gameSubTitle;
            this.ucoin = ucoin;
            this.iconUrl = image("icon-" + gameId + ".png");
            this.topBanner = image("cell-" + gameId + ".png");
        }

        JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("gameId", gameId);
            json.addProperty("gameTitle", gameTitle);
            json.addProperty("gameSubTitle", gameSubTitle);
            json.addProperty("iconUrl", iconUrl);
            json.addProperty("ucoin", ucoin);
            json.addProperty("url", url);
            json.addProperty("topBanner", topBanner);
            json.addProperty("onlinePlayer", onlinePlayer);
            json.addProperty("endTime", endTime);
            return json;
        }
    }

    /** A game in a user's played list: gameType 0 download game, 1 play-now, 3 small game, 4 web page at url. */
    public static final class Played {
        public final String gameId;
        public String gameTitle;
        public String gameSubTitle;
        public String iconUrl;
        public long ucoin;
        public long totalCoin;
        public int gameType;
        public String url;

        Played(String gameId, String gameTitle, int gameType, long ucoin) {
            this.gameId = gameId;
            this.gameTitle = gameTitle;
            this.gameType = gameType;
            this.ucoin = ucoin;
            this.totalCoin = ucoin;
            this.iconUrl = image("icon-" + gameId + ".png");
        }

        JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("gameId", gameId);
            json.addProperty("gameTitle", gameTitle);
            json.addProperty("gameSubTitle", gameSubTitle);
            json.addProperty("iconUrl", iconUrl);
            json.addProperty("ucoin", ucoin);
            json.addProperty("totalCoin", totalCoin);
            json.addProperty("gameType", gameType);
            json.addProperty("url", url);
            return json;
        }
    }

    /** One of a user's red envelopes: slot position (1-based), status 0 locked, 1 unlocked, 3 opened, its coins. */
    public static final class Envelope {
        public final int position;
        public int status;
        public int friendStatus;
        public int groupStatus;
        public int friendCircleStatus;
        public long coins;

        Envelope(int position, long coins) {
            this.position = position;
            this.coins = coins;
        }

        JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("position", position);
            json.addProperty("status", status);
            json.addProperty("friendStatus", friendStatus);
            json.addProperty("groupStatus", groupStatus);
            json.addProperty("friendCircleStatus", friendCircleStatus);
            json.addProperty("ucoin", coins);
            return json;
        }
    }

    /** One offer of the offer wall: name, intro, icon, reward, H5 page, days left, and the amount earned so far. */
    public static final class Offer {
        public String adname;
        public String intro;
        public String imgurl;
        public long totalmoney;
        public String infourl;
        public int stoptime;
        public double getmoney;

        JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("adname", adname);
            json.addProperty("intro", intro);
            json.addProperty("imgurl", imgurl);
            json.addProperty("totalmoney", totalmoney);
            json.addProperty("infourl", infourl);
            json.addProperty("stoptime", stoptime);
            json.addProperty("getmoney", getmoney);
            return json;
        }
    }

    /** Everything the hall endpoints answer from; change it under {@code synchronized (State.get())} while the app runs. */
    public static final class HallState {
        /** Banners in order: imgUrl, adId, type (0 web page at url, 1 game gameId), url, gameId. */
        public final List<JsonObject> banners = new ArrayList<>();
        public final List<String> notices = new ArrayList<>(List.of("欢迎来到游乐赚，玩游戏赚U币"));
        /** Section switches by interfaceId (1 small games, 2 play-now, 3 download, 4 played, 5 win-game, 6 suggest). */
        public final Map<Integer, Integer> interfaceStatus = new TreeMap<>();
        public final Map<Integer, String> interfaceRemark = new TreeMap<>();
        /** Catalogues by name: h5, self, liebao, app. */
        public final Map<String, List<Game>> catalogues = new HashMap<>();
        /** Per user id: the played list, latest first. */
        public final Map<Long, List<Played>> played = new HashMap<>();
        /** Per user id: the red envelopes, and when the next one may be opened. */
        public final Map<Long, List<Envelope>> envelopes = new HashMap<>();
        public final Map<Long, LocalDateTime> nextOpen = new HashMap<>();
        /** Time between two opened envelopes. */
        public Duration openInterval = Duration.ofHours(2);
        /** Offer-wall lists by type (0 played, 3..6 the download tags). */
        public final Map<Integer, List<Offer>> offers = new HashMap<>();
        /** Clicks counted per banner adId. */
        public final Map<String, Integer> bannerClicks = new HashMap<>();
        /** Requests counted per served image name. */
        public final Map<String, Integer> imageHits = new HashMap<>();

        HallState() {
            String[] remarks = {"小游戏", "立即玩赚", "下载玩赚", "我玩过的", "游戏赢大奖", "推荐小游戏"};
            for (int id = 1; id <= 6; id++) {
                interfaceStatus.put(id, 1);
                interfaceRemark.put(id, remarks[id - 1]);
            }
        }

        /** Adds a banner; its picture is served by the stand-in. */
        public void addBanner(String adId, int type, String url, String gameId) {
            JsonObject banner = new JsonObject();
            banner.addProperty("imgUrl", image("banner-" + adId + ".png"));
            banner.addProperty("adId", adId);
            banner.addProperty("type", type);
            banner.addProperty("url", url);
            banner.addProperty("gameId", gameId);
            banners.add(banner);
        }

        public void setInterface(int interfaceId, int status) {
            interfaceStatus.put(interfaceId, status);
        }

        /** Adds a game to a catalogue (h5, self, liebao, app); download games are listed under the tags given. */
        public Game addGame(String catalogue, String gameId, String title, String subTitle, long ucoin, String... tags) {
            Game game = new Game(gameId, title, subTitle, ucoin);
            game.tags.addAll(List.of(tags));
            catalogues.computeIfAbsent(catalogue, k -> new ArrayList<>()).add(game);
            return game;
        }

        /** Adds a game to the front of the user's played list. */
        public Played addPlayed(User user, String gameId, String title, int gameType, long ucoin) {
            Played record = new Played(gameId, title, gameType, ucoin);
            played.computeIfAbsent(user.id, k -> new ArrayList<>()).add(0, record);
            return record;
        }

        /** The user's envelopes; a user starts with 8 locked ones of 100 coins each. */
        public List<Envelope> envelopes(User user) {
            return envelopes.computeIfAbsent(user.id, k -> {
                List<Envelope> list = new ArrayList<>();
                for (int p = 1; p <= 8; p++) list.add(new Envelope(p, 100));
                return list;
            });
        }

        public Envelope envelope(User user, int position) {
            for (Envelope e : envelopes(user)) if (e.position == position) return e;
            return null;
        }

        /** When the user may open the next envelope (UTC); until set, at once. */
        public LocalDateTime nextOpen(User user) {
            return nextOpen.getOrDefault(user.id, LocalDateTime.MIN);
        }

        /** Adds an offer to the offer wall's list of the type. */
        public Offer addOffer(int type, String adname, String intro, long totalmoney, int stoptime, double getmoney) {
            Offer offer = new Offer();
            offer.adname = adname;
            offer.intro = intro;
            offer.totalmoney = totalmoney;
            offer.stoptime = stoptime;
            offer.getmoney = getmoney;
            offer.imgurl = image("offer-" + type + "-" + adname.hashCode() + ".png");
            offer.infourl = "http://h5.service.example/offer?type=" + type + "&ad=" + (offers.getOrDefault(type, List.of()).size() + 1);
            offers.computeIfAbsent(type, k -> new ArrayList<>()).add(offer);
            return offer;
        }

        public int bannerClicks(String adId) {
            return bannerClicks.getOrDefault(adId, 0);
        }

        /** Requests for a served image, by the URL the stand-in handed out. */
        public int imageHits(String url) {
            return imageHits.getOrDefault(url.substring(url.lastIndexOf('/') + 1), 0);
        }
    }

    // ---- endpoints ----

    /** The banners: {banner:[{imgUrl, adId, type, url, gameId}]}. */
    private static Reply banners(Req req) {
        JsonObject data = new JsonObject();
        JsonArray list = new JsonArray();
        for (JsonObject banner : state().banners) list.add(banner);
        data.add("banner", list);
        return Reply.ok(data);
    }

    /** The notices, as one page: {records:[{noticeContent}], pages}. */
    private static Reply notices(Req req) {
        List<JsonElement> rows = new ArrayList<>();
        for (String notice : state().notices) {
            JsonObject item = new JsonObject();
            item.addProperty("noticeContent", notice);
            rows.add(item);
        }
        return Reply.ok(Reply.page(rows, 1, Math.max(1, rows.size())));
    }

    /** ?channel=&version=: the section switches [{interfaceId, status, remark}]. */
    private static Reply interfaces(Req req) {
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, Integer> entry : state().interfaceStatus.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("interfaceId", entry.getKey());
            item.addProperty("status", entry.getValue());
            item.addProperty("remark", state().interfaceRemark.get(entry.getKey()));
            list.add(item);
        }
        return Reply.ok(list);
    }

    /** ?adId=, token: counts a banner click. */
    private static Reply bannerClick(Req req) {
        req.requireUser();
        String adId = req.query("adId");
        if (adId == null) return Reply.fail(0, "缺少广告id");
        state().bannerClicks.merge(adId, 1, Integer::sum);
        return Reply.ok(null);
    }

    /** ?current=&size= (and for app ?gameTags=): one page of the catalogue {records, total, size, current, pages}. */
    private static Reply games(Req req, String catalogue) {
        String tag = "app".equals(catalogue) ? req.query("gameTags") : null;
        List<JsonElement> rows = new ArrayList<>();
        for (Game game : state().catalogues.getOrDefault(catalogue, List.of())) {
            if (tag == null || game.tags.contains(tag)) rows.add(game.toJson());
        }
        return paged(req, rows);
    }

    /** Token, ?current=&size=: one page of the user's played list. */
    private static Reply played(Req req) {
        User user = req.requireUser();
        List<JsonElement> rows = new ArrayList<>();
        for (Played record : state().played.getOrDefault(user.id, List.of())) rows.add(record.toJson());
        return paged(req, rows);
    }

    /** Token: the user's envelopes [{position, status, friendStatus, groupStatus, friendCircleStatus, ucoin}]. */
    private static Reply envelopes(Req req) {
        User user = req.requireUser();
        JsonArray list = new JsonArray();
        for (Envelope envelope : state().envelopes(user)) list.add(envelope.toJson());
        return Reply.ok(list);
    }

    /**
     * Token: {status, open_time}: status 1 when the user may open an envelope now, else 0 with the time the next may be
     * opened, as UTC wall time "yyyy-MM-dd'T'HH:mm:ss".
     */
    private static Reply envelopeStatus(Req req) {
        User user = req.requireUser();
        LocalDateTime next = state().nextOpen(user);
        JsonObject data = new JsonObject();
        boolean now = !nowUtc().isBefore(next);
        data.addProperty("status", now ? 1 : 0);
        data.addProperty("open_time", now ? null : next.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
        return Reply.ok(data);
    }

    /** ?position=, token: opens an unlocked envelope once the open time has come, paying its coins. */
    private static Reply openEnvelope(Req req) {
        User user = req.requireUser();
        HallState st = state();
        Envelope envelope = st.envelope(user, Req.number(req.query("position"), 0));
        if (envelope == null) return Reply.fail(0, "红包不存在");
        if (envelope.status == 3) return Reply.fail(0, "红包已领取");
        if (envelope.status != 1) return Reply.fail(0, "红包未解锁");
        if (nowUtc().isBefore(st.nextOpen(user))) return Reply.fail(0, "还没到领取时间");
        envelope.status = 3;
        user.earn(envelope.coins, "红包");
        st.nextOpen.put(user.id, nowUtc().plus(st.openInterval));
        return Reply.ok("领取成功", null);
    }

    /**
     * ?code=, token: code is one letter and the Base64 of "position;channel" (1 friend, 2 group, 3 moments); marks that
     * channel shared for the envelope, which unlocks once all three are.
     */
    private static Reply unlockShare(Req req) {
        User user = req.requireUser();
        String code = req.query("code");
        String[] parts;
        try {
            // Req decodes the query like a form, so a '+' of the Base64 arrives as a space.
            String text = new String(Base64.getMimeDecoder().decode(code.substring(1).replace(' ', '+')), StandardCharsets.UTF_8);
            parts = text.trim().split(";");
        } catch (RuntimeException e) {
            return Reply.fail(0, "分享码错误");
        }
        if (parts.length != 2) return Reply.fail(0, "分享码错误");
        Envelope envelope = state().envelope(user, Req.number(parts[0], 0));
        if (envelope == null) return Reply.fail(0, "红包不存在");
        switch (Req.number(parts[1], 0)) {
            case 1:
                envelope.friendStatus = 1;
                break;
            case 2:
                envelope.groupStatus = 1;
                break;
            case 3:
                envelope.friendCircleStatus = 1;
                break;
            default:
                return Reply.fail(0, "分享渠道错误");
        }
        if (envelope.status == 0 && envelope.friendStatus == 1 && envelope.groupStatus == 1 && envelope.friendCircleStatus == 1) {
            envelope.status = 1;
        }
        return Reply.ok(null);
    }

    /**
     * The offer wall (its own envelope {status 0 ok, msg, data:{items}}): ?userid=&pid=&deviceid=&ptype=&keycode=&type=
     * answers the offers of that type, items null when it has none.
     */
    private static Reply offerWall(Req req) {
        JsonObject body = new JsonObject();
        if (req.query("userid") == null || req.query("deviceid") == null || req.query("keycode") == null
                || req.query("type") == null) {
            body.addProperty("status", 1);
            body.addProperty("msg", "参数错误");
        } else {
            JsonArray items = null;
            List<Offer> offers = state().offers.getOrDefault(Req.number(req.query("type"), -1), List.of());
            if (!offers.isEmpty()) {
                items = new JsonArray();
                for (Offer offer : offers) items.add(offer.toJson());
            }
            JsonObject data = new JsonObject();
            data.add("items", items);
            body.addProperty("status", 0);
            body.addProperty("msg", "");
            body.add("data", data);
        }
        return Reply.file(StandInServer.GSON.toJson(body).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    /** A served image: a solid-colour PNG whose colour follows from its name. */
    private static Reply file(Req req) {
        if (!req.tail.endsWith(".png")) return Reply.fail(404, "no such file " + req.tail);
        state().imageHits.merge(req.tail, 1, Integer::sum);
        return Reply.file(CommonRoutes.png(96, 96, req.tail.hashCode() & 0xFFFFFF), "image/png");
    }

    // ---- helpers ----

    private static String image(String name) {
        return FILES + name;
    }

    private static Reply paged(Req req, List<JsonElement> rows) {
        int current = Req.number(req.query("current"), 1);
        int size = Req.number(req.query("size"), 10);
        if (current < 1 || size < 1) return Reply.fail(0, "分页参数错误");
        return Reply.ok(Reply.page(rows, current, size));
    }

    private static LocalDateTime nowUtc() {
        return LocalDateTime.now(ZoneOffset.UTC);
    }
}
