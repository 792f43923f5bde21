// Stand-in for the app's backend (NOT the real server): one account held in memory.
package standin;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * An account of the stand-in backend. Fields are public so a test can seed and read them; change them under
 * {@code synchronized (State.get())} if the server may be answering at the same time.
 */
public final class User {
    public final long id;
    public String token;
    public String deviceId;
    public String openId;
    public String phone;
    public String nickName;
    public String headImgUrl = "";
    /** Number of distinct days the user has opened the app or logged in. */
    public int loginCount;
    /** Last day counted in loginCount. */
    public LocalDate lastLoginDay;
    /** Coin balance. */
    public long ucoin;
    /** Coins earned on {@link #coinDay}. */
    public long todayUcoin;
    public LocalDate coinDay;
    /** An illegal user is refused WeChat login with code -20007. */
    public boolean illegal;

    User(long id) {
        this.id = id;
    }

    /** Counts today as a login day if it is not counted yet. */
    void countLoginDay() {
        LocalDate today = LocalDate.now();
        if (!today.equals(lastLoginDay)) {
            loginCount++;
            lastLoginDay = today;
        }
    }

    /** Coins earned today (0 once the day has changed). */
    public long todayUcoin() {
        return LocalDate.now().equals(coinDay) ? todayUcoin : 0;
    }

    /**
     * One credit or debit of coins, as the balance page (BalanceDetailView) reads it: type 2 income with a positive
     * ucoin ("+n"), type 1 spending with a negative ucoin (shown as it is, "-n"); status 1 is shown, 0 hidden.
     */
    public static final class CoinRecord {
        public final int type;
        public final long ucoin;
        public final String title;
        public final String createTime;
        public int status = 1;

        CoinRecord(int type, long ucoin, String title) {
            this.type = type;
            this.ucoin = ucoin;
            this.title = title;
            this.createTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        }

        /** The record as coin_records lists it. */
        JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("type", type);
            json.addProperty("status", status);
            json.addProperty("ucoin", ucoin);
            json.addProperty("title", title);
            json.addProperty("createTime", createTime);
            return json;
        }
    }

    /** Every credit and debit, oldest first. */
    public final List<CoinRecord> coinRecords = new ArrayList<>();

    /** Adds earned coins to the balance and to today's earnings, and records the credit. */
    public void earn(long coins, String title) {
        todayUcoin = todayUcoin() + coins;
        coinDay = LocalDate.now();
        ucoin += coins;
        coinRecords.add(new CoinRecord(2, coins, title));
    }

    /** Takes coins from the balance and records the debit; false (and nothing taken) when the balance is short. */
    public boolean spend(long coins, String title) {
        if (coins > ucoin) return false;
        ucoin -= coins;
        coinRecords.add(new CoinRecord(1, -coins, title));
        return true;
    }

    /** The user object as the app's beans read it. */
    JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.addProperty("openId", openId);
        json.addProperty("nickName", nickName);
        json.addProperty("headImgUrl", headImgUrl);
        json.addProperty("phone", phone);
        json.addProperty("loginCount", loginCount);
        json.addProperty("ucoin", ucoin);
        return json;
    }
}
