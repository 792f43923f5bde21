// Stand-in for the app's backend (NOT the real server): everything it knows, in memory.
package standin;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * In-memory state of the stand-in backend: users, WeChat auth codes, SMS codes and home-tab visibility. The public
 * methods let a test seed it and read it; handlers compute every answer from it.
 */
public final class State {
    private static final State INSTANCE = new State();

    private final SecureRandom random = new SecureRandom();
    private final List<User> users = new ArrayList<>();
    private final Map<String, User> wechatCodes = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<Integer, Integer> tabs = new TreeMap<>();
    private long nextId;
    private final Map<Class<?>, Object> areas = new HashMap<>();

    private State() {
        reset();
    }

    public static State get() {
        return INSTANCE;
    }

    /** Forgets everything: no users, no codes, tabs 1..4 all visible. */
    public synchronized void reset() {
        users.clear();
        wechatCodes.clear();
        smsCodes.clear();
        tabs.clear();
        for (int id = 1; id <= 4; id++) tabs.put(id, 1);
        nextId = 1;
        areas.clear();
    }

    /** An area's own state (games, tasks, envelopes ...), made on first use and forgotten by {@link #reset()}. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T area(Class<T> type, java.util.function.Supplier<T> make) {
        return (T) areas.computeIfAbsent(type, k -> make.get());
    }

    /** Adds a user; today already counts as one of its loginCount days, and its coins are its balance. */
    public synchronized User addUser(String token, String deviceId, String openId, String phone, int loginCount, long coins) {
        User user = newUser();
        user.token = token;
        user.deviceId = deviceId;
        user.openId = openId;
        user.phone = phone;
        user.loginCount = loginCount;
        user.lastLoginDay = LocalDate.now();
        user.ucoin = coins;
        return user;
    }

    /** Makes a WeChat auth code stand for this user. */
    public synchronized void mapWechatCode(String code, User user) {
        wechatCodes.put(code, user);
    }

    /** Marks a user illegal (WeChat login answers -20007). */
    public synchronized void markIllegal(User user) {
        user.illegal = true;
    }

    /** Sets a home tab's status (id 1..4; 1 visible, 0 hidden). */
    public synchronized void setTabStatus(int id, int status) {
        tabs.put(id, status);
    }

    /** The last SMS code sent to a phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    public synchronized User userByToken(String token) {
        if (token == null) return null;
        for (User user : users) if (token.equals(user.token)) return user;
        return null;
    }

    public synchronized User userByPhone(String phone) {
        if (phone == null) return null;
        for (User user : users) if (phone.equals(user.phone)) return user;
        return null;
    }

    public synchronized User userByOpenId(String openId) {
        if (openId == null) return null;
        for (User user : users) if (openId.equals(user.openId)) return user;
        return null;
    }

    public synchronized List<User> users() {
        return new ArrayList<>(users);
    }

    synchronized Map<Integer, Integer> tabs() {
        return new TreeMap<>(tabs);
    }

    synchronized User userByWechatCode(String code) {
        return wechatCodes.get(code);
    }

    /** A new user with its own openid and nickname, no token yet. */
    synchronized User newUser() {
        User user = new User(nextId++);
        user.openId = "o" + hex(14);
        user.nickName = "用户" + user.id;
        users.add(user);
        return user;
    }

    /** The user's token, issuing one if it has none. */
    synchronized String tokenOf(User user) {
        if (user.token == null) user.token = "tk" + hex(16);
        return user.token;
    }

    /** Issues a new 6-digit SMS code for the phone, replacing any earlier one, and logs it (the "SMS"). */
    synchronized String sendSmsCode(String phone) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(phone, code);
        System.out.println("[stand-in] SMS to " + phone + ": your code is " + code);
        return code;
    }

    /** True if the code is the one last sent to the phone; a matching code is used up. */
    synchronized boolean useSmsCode(String phone, String code) {
        if (phone == null || code == null || !code.equals(smsCodes.get(phone))) return false;
        smsCodes.remove(phone);
        return true;
    }

    /** Gives the phone to this user, taking it from any other holder. */
    synchronized void bindPhone(User user, String phone) {
        User holder = userByPhone(phone);
        if (holder != null && holder != user) holder.phone = null;
        user.phone = phone;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
