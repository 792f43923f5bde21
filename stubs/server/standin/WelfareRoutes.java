// Stand-in for the app's backend (NOT the real server): the welfare endpoints (14-day sign-in, new-user and daily tasks,
// task rewards) and upload_goal, which marks a task's goal met for the WelFare, SelfGame, WithDrawal and TaskDetail pages.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Welfare state per user: the sign-in cycle of 14 consecutive days (a missed day or a finished cycle starts again at
 * day 1; each day's reward is earned as coins) and the user's tasks ("goals"), each with a category that says how its
 * goal is met. A task is finished when its goal is met (upload_goal, or a bound phone for category 4) and received when
 * its reward is claimed, which pays its ucoin once. Daily tasks start unfinished again each day.
 * Tests seed and read it through the public static methods.
 */
public final class WelfareRoutes {
    /** Category of the "bind a phone" task: finished as soon as the user has a phone. */
    public static final int BIND_PHONE = 4;
    /** Category of the "make a withdrawal" task: its goal can only be met once the user has spent coins on one. */
    public static final int WITHDRAWAL = 10;

    private WelfareRoutes() {
    }

    static void register(StandInServer s) {
        s.route("GET", "/v2-and-user/sign_in_rewards", WelfareRoutes::dayRewards)
                .route("GET", "/v2-and-user/sign_in_records", WelfareRoutes::signInState)
                .route("POST", "/v2-and-user/sign_in", WelfareRoutes::signIn)
                .route("GET", "/v2-and-task/goal/new_task", req -> tasks(req, false))
                .route("GET", "/v2-and-task/goal/daily_task", req -> tasks(req, true))
                .route("PUT", "/v2-and-task/goal_record/reward/*", WelfareRoutes::reward)
                .route("PUT", "/v2-and-task/goal_record/upload_goal/*", WelfareRoutes::uploadGoal);
    }

    /** One user's task. */
    public static final class Task {
        public final String goalId;
        public final int category;
        public final boolean daily;
        public String goalTitle;
        public String goalDesc;
        public long ucoin;
        public String buttonText;
        private boolean finished;
        private boolean received;
        /** For a daily task: the day its finished/received flags belong to. */
        private LocalDate day;
        private final User user;

        Task(User user, String goalId, int category, boolean daily, String goalTitle, long ucoin) {
            this.user = user;
            this.goalId = goalId;
            this.category = category;
            this.daily = daily;
            this.goalTitle = goalTitle;
            this.goalDesc = "完成后可领取" + ucoin + "U币";
            this.ucoin = ucoin;
            this.buttonText = defaultButton(category);
        }

        private void rollDay() {
            if (daily && !LocalDate.now().equals(day)) {
                finished = false;
                received = false;
                day = LocalDate.now();
            }
        }

        /** Whether the goal is met (today, for a daily task). */
        public boolean finished() {
            synchronized (State.get()) {
                rollDay();
                return finished || (category == BIND_PHONE && user.phone != null);
            }
        }

        /** Whether the reward was claimed (today, for a daily task). */
        public boolean received() {
            synchronized (State.get()) {
                rollDay();
                return received;
            }
        }

        /** Marks the goal met, as upload_goal does. */
        public void finish() {
            synchronized (State.get()) {
                rollDay();
                finished = true;
            }
        }

        /** Marks the reward claimed without paying it (a task claimed earlier). */
        public void markReceived() {
            synchronized (State.get()) {
                rollDay();
                finished = true;
                received = true;
            }
        }

        JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("goalId", goalId);
            json.addProperty("goalTitle", goalTitle);
            json.addProperty("goalDesc", goalDesc);
            json.addProperty("ucoin", ucoin);
            json.addProperty("buttonText", buttonText);
            json.addProperty("category", category);
            json.addProperty("finishStatus", finished());
            json.addProperty("receiveStatus", received());
            return json;
        }
    }

    private static String defaultButton(int category) {
        switch (category) {
            case 0: case 1: case 2: return "去分享";
            case 4: return "去绑定";
            case 5: case 9: return "去关注";
            case 7: return "去阅读";
            case 10: return "去提现";
            default: return "去完成";
        }
    }

    /** A user's sign-in cycle. */
    static final class Cycle {
        /** Days signed in this cycle (0..14), counting today if signed. */
        int time;
        LocalDate lastSignDay;
        /** Coins earned by signing in, all cycles together. */
        long totalCoin;
    }

    /** Everything the welfare endpoints know; forgotten by State.reset(). */
    static final class WelfareState {
        final List<Long> dayRewards = new ArrayList<>(List.of(10L, 20L, 30L, 40L, 50L, 60L, 70L, 80L, 90L, 100L, 110L, 120L, 150L, 10000L));
        final Map<Long, Cycle> cycles = new HashMap<>();
        final Map<Long, List<Task>> tasks = new HashMap<>();
    }

    private static WelfareState state() {
        return State.get().area(WelfareState.class, WelfareState::new);
    }

    private static Cycle cycle(User user) {
        Cycle cycle = state().cycles.computeIfAbsent(user.id, id -> new Cycle());
        LocalDate today = LocalDate.now();
        // A day missed, or a cycle of 14 finished before today: the next sign-in is day 1 again.
        if (cycle.lastSignDay != null && !cycle.lastSignDay.equals(today)
                && (!cycle.lastSignDay.equals(today.minusDays(1)) || cycle.time >= 14)) {
            cycle.time = 0;
        }
        return cycle;
    }

    // ---- seeding and reading, for tests ----

    /** Sets the 14 day rewards, day 1 first. */
    public static void setDayRewards(long... coins) {
        synchronized (State.get()) {
            List<Long> rewards = state().dayRewards;
            rewards.clear();
            for (long c : coins) rewards.add(c);
        }
    }

    /** The reward of day n (1..14). */
    public static long dayReward(int day) {
        synchronized (State.get()) {
            return state().dayRewards.get(day - 1);
        }
    }

    /**
     * Puts the user part-way through the cycle: days signed so far (today included when signedToday), and the coins
     * earned by signing in until now.
     */
    public static void setCycle(User user, int daysSigned, boolean signedToday, long totalCoin) {
        synchronized (State.get()) {
            Cycle cycle = state().cycles.computeIfAbsent(user.id, id -> new Cycle());
            cycle.time = daysSigned;
            cycle.lastSignDay = daysSigned == 0 ? null : signedToday ? LocalDate.now() : LocalDate.now().minusDays(1);
            cycle.totalCoin = totalCoin;
        }
    }

    /** Days signed in the user's current cycle. */
    public static int daysSigned(User user) {
        synchronized (State.get()) {
            return cycle(user).time;
        }
    }

    public static boolean signedToday(User user) {
        synchronized (State.get()) {
            return LocalDate.now().equals(cycle(user).lastSignDay);
        }
    }

    /** Adds a task to the user's new-user list (daily false) or daily list (daily true). */
    public static Task addTask(User user, boolean daily, String goalId, int category, String title, long ucoin) {
        synchronized (State.get()) {
            Task task = new Task(user, goalId, category, daily, title, ucoin);
            state().tasks.computeIfAbsent(user.id, id -> new ArrayList<>()).add(task);
            return task;
        }
    }

    /** The user's task with this goal id, or null. */
    public static Task task(User user, String goalId) {
        synchronized (State.get()) {
            for (Task task : state().tasks.getOrDefault(user.id, List.of())) {
                if (task.goalId.equals(goalId)) return task;
            }
            return null;
        }
    }

    // ---- handlers ----

    /** The 14 day rewards, as integer strings in "content". Needs no token. */
    private static Reply dayRewards(Req req) {
        JsonArray list = new JsonArray();
        for (long coins : state().dayRewards) {
            JsonObject day = new JsonObject();
            day.addProperty("content", String.valueOf(coins));
            list.add(day);
        }
        return Reply.ok(list);
    }

    /** The user's cycle: time (days signed), signInStatus (1 signed today, 0 not yet), totalCoin. */
    private static Reply signInState(Req req) {
        User user = req.requireUser();
        Cycle cycle = cycle(user);
        boolean signed = LocalDate.now().equals(cycle.lastSignDay);
        JsonObject data = new JsonObject();
        data.addProperty("signInStatus", signed ? 1 : 0);
        data.addProperty("signInStatusContent", signed ? "今日已签到" : "今日未签到");
        data.addProperty("totalCoin", cycle.totalCoin);
        data.addProperty("time", cycle.time);
        return Reply.ok(data);
    }

    /** Body {equipment}: signs today in, paying the next day's reward; a second sign-in on one day is refused. */
    private static Reply signIn(Req req) {
        User user = req.requireUser();
        if (req.field("equipment") == null) return Reply.fail(0, "缺少签到设备");
        Cycle cycle = cycle(user);
        if (LocalDate.now().equals(cycle.lastSignDay)) return Reply.fail(0, "今天已经签到过了，明天再来吧");
        List<Long> rewards = state().dayRewards;
        if (cycle.time >= rewards.size()) return Reply.fail(0, "签到奖励未配置");
        long coins = rewards.get(cycle.time);
        cycle.time++;
        cycle.lastSignDay = LocalDate.now();
        cycle.totalCoin += coins;
        user.earn(coins, "签到第" + cycle.time + "天");
        return Reply.ok("签到成功", null);
    }

    private static Reply tasks(Req req, boolean daily) {
        User user = req.requireUser();
        JsonArray list = new JsonArray();
        for (Task task : state().tasks.getOrDefault(user.id, List.of())) {
            if (task.daily == daily) list.add(task.toJson());
        }
        return Reply.ok(list);
    }

    /** PUT reward/{goalId}: pays a finished task's ucoin once; an unfinished or already claimed task is refused. */
    private static Reply reward(Req req) {
        User user = req.requireUser();
        Task task = task(user, req.tail);
        if (task == null) return Reply.fail(0, "任务不存在");
        if (task.received()) return Reply.fail(0, "奖励已领取，不能重复领取");
        if (!task.finished()) return Reply.fail(0, "任务还未完成，完成后再来领取");
        task.received = true;
        user.earn(task.ucoin, "完成任务：" + task.goalTitle);
        CommonRoutes.addTask(user, task.goalTitle, null, task.ucoin, java.time.LocalDateTime.now());
        return Reply.ok("领取成功", null);
    }

    /**
     * PUT upload_goal/{goalId}: the goal of the task is met (shared, article read, screenshot uploaded, withdrawal made).
     * A withdrawal task is refused until the user has spent coins on a withdrawal.
     */
    private static Reply uploadGoal(Req req) {
        User user = req.requireUser();
        Task task = task(user, req.tail);
        if (task == null) return Reply.fail(0, "任务不存在");
        if (task.category == WITHDRAWAL && user.coinRecords.stream().noneMatch(r -> r.type == 1)) {
            return Reply.fail(0, "还没有提现记录，请先完成提现");
        }
        task.finish();
        return Reply.ok("任务已完成", null);
    }
}
