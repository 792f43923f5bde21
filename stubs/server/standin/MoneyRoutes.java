// Stand-in for the app's backend (NOT the real server): coin records, withdrawal amounts and withdrawals, and the games a
// user played (task_records), for BalanceDetail, WithDrawal, MyGame and Me. (my_task, the MyTask list, is CommonRoutes'.)
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Money endpoints. Their own state is the withdrawal amounts on offer (a catalogue, seeded through
 * {@link #setWithdrawConfigs}). Coin records are the users' own {@link User#coinRecords}, written by {@link User#earn}
 * and {@link User#spend} wherever the server credits or debits coins; the games a user played are those of the
 * {@link GameRoutes} catalogue the user has played (its progress: hasPlayed, and the coins earned in it).
 */
public final class MoneyRoutes {
    /** CommonErrorCode.withdrawalError. */
    public static final int WITHDRAWAL_ERROR = -20006;

    private MoneyRoutes() {
    }

    static void register(StandInServer s) {
        s.route("GET", "/v2-and-user/coin_records", MoneyRoutes::coinRecords)
                .route("GET", "/v2-and-user/withdraw_configs", MoneyRoutes::withdrawConfigs)
                .route("POST", "/v2-and-user/withdraw", MoneyRoutes::withdraw)
                .route("GET", "/v2-and-task/task_records", MoneyRoutes::taskRecords);
    }

    /** One withdrawal amount: content coins, status 1 offered (0 not), type 1 a "new user" amount. */
    public static final class WithdrawConfig {
        public final long content;
        public final int status;
        public final int type;

        public WithdrawConfig(long content, int status, int type) {
            this.content = content;
            this.status = status;
            this.type = type;
        }
    }

    private static final class MoneyState {
        final List<WithdrawConfig> configs = new ArrayList<>(List.of(
                new WithdrawConfig(10000, 1, 1), new WithdrawConfig(100000, 1, 0), new WithdrawConfig(300000, 1, 0),
                new WithdrawConfig(500000, 1, 0), new WithdrawConfig(1000000, 0, 0)));
    }

    private static MoneyState state() {
        return State.get().area(MoneyState.class, MoneyState::new);
    }

    // ---- seeding (tests) ----

    /** Replaces the withdrawal amounts on offer. */
    public static void setWithdrawConfigs(WithdrawConfig... configs) {
        synchronized (State.get()) {
            state().configs.clear();
            state().configs.addAll(List.of(configs));
        }
    }

    // ---- endpoints ----

    /**
     * ?type=0|1|2&current=&size=, token: the balance (uCoin) and one page of the coin records, newest first; type 1
     * only spending, 2 only income, 0 all.
     */
    private static Reply coinRecords(Req req) {
        User user = req.requireUser();
        int type = Req.number(req.query("type"), 0);
        List<JsonElement> rows = new ArrayList<>();
        for (int i = user.coinRecords.size() - 1; i >= 0; i--) {
            User.CoinRecord record = user.coinRecords.get(i);
            if (type == 0 || record.type == type) rows.add(record.toJson());
        }
        JsonObject data = new JsonObject();
        data.addProperty("uCoin", user.ucoin);
        data.add("coinRecordVoList", Reply.page(rows, Req.number(req.query("current"), 1), Req.number(req.query("size"), 10)));
        return Reply.ok(data);
    }

    /** ?code=withdraw, token: the withdrawal amounts (all of them; the app offers those with status 1). */
    private static Reply withdrawConfigs(Req req) {
        req.requireUser();
        if (!"withdraw".equals(req.query("code"))) return Reply.fail(0, "配置不存在");
        JsonArray list = new JsonArray();
        for (WithdrawConfig config : state().configs) {
            JsonObject item = new JsonObject();
            item.addProperty("content", config.content);
            item.addProperty("status", config.status);
            item.addProperty("type", config.type);
            list.add(item);
        }
        return Reply.ok(list);
    }

    /**
     * Body {ucoin}, token: withdraws an offered amount. The balance is checked here too (-20006 when short); the coins
     * are taken with {@link User#spend}, which writes the spending record "提现".
     */
    private static Reply withdraw(Req req) {
        User user = req.requireUser();
        long coins;
        try {
            coins = Long.parseLong(req.field("ucoin"));
        } catch (RuntimeException e) {
            return Reply.fail(WITHDRAWAL_ERROR, "提现金额有误");
        }
        boolean offered = false;
        for (WithdrawConfig config : state().configs) offered |= config.status == 1 && config.content == coins;
        if (!offered) return Reply.fail(WITHDRAWAL_ERROR, "提现金额有误");
        if (!user.spend(coins, "提现")) return Reply.fail(WITHDRAWAL_ERROR, "余额不足");
        return Reply.ok("提现申请已提交", null);
    }

    /**
     * ?current=&size=&gameTitle=, token: the games of the catalogue the user has played, in catalogue order, whose title
     * contains gameTitle (if any), each with the coins earned in it.
     */
    private static Reply taskRecords(Req req) {
        User user = req.requireUser();
        String title = req.query("gameTitle");
        GameRoutes.Games games = GameRoutes.state();
        Map<String, GameRoutes.Progress> played = games.progress.getOrDefault(user.id, Map.of());
        List<JsonElement> rows = new ArrayList<>();
        for (GameRoutes.Game game : games.games.values()) {
            GameRoutes.Progress p = played.get(game.gameId);
            if (p == null || !p.hasPlayed) continue;
            if (title != null && !game.title.toLowerCase().contains(title.toLowerCase())) continue;
            JsonObject row = new JsonObject();
            row.addProperty("gameId", game.gameId);
            row.addProperty("gameTitle", game.title);
            row.addProperty("gameSubTitle", game.subTitle);
            row.addProperty("iconUrl", GameRoutes.FILES + game.gameId + "/icon.png");
            row.addProperty("gameType", game.gameType);
            row.addProperty("url", game.url());
            row.addProperty("ucoin", p.earned);
            rows.add(row);
        }
        return Reply.ok(Reply.page(rows, Req.number(req.query("current"), 1), Req.number(req.query("size"), 8)));
    }
}
