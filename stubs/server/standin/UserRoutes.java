// Stand-in for the app's backend (NOT the real server): the /v2-and-user endpoints (start-up, login, SMS, home tabs).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * User endpoints of the stand-in backend, as CommonAPI, Login/API and HallAPI call them (served on every host).
 */
final class UserRoutes {
    private static final String BASE = "/v2-and-user/";

    private UserRoutes() {
    }

    static void register(StandInServer s) {
        s.route("GET", BASE + "user", UserRoutes::user)
                .route("GET", BASE + "tabs", UserRoutes::tabs)
                .route("POST", BASE + "wechat_user", UserRoutes::wechatUser)
                .route("POST", BASE + "validate_code", UserRoutes::sendCode)
                .route("POST", BASE + "bind_code", UserRoutes::sendBindCode)
                .route("POST", BASE + "phone_user", UserRoutes::phoneUser);
    }

    /** Headers token + deviceId: the user, its loginCount (this day counted) and today's coins. */
    private static Reply user(Req req) {
        User user = req.requireUser();
        if (req.header("deviceId") != null) user.deviceId = req.header("deviceId");
        user.countLoginDay();
        JsonObject data = new JsonObject();
        data.add("user", user.toJson());
        data.addProperty("todayUcoin", user.todayUcoin());
        return Reply.ok(data);
    }

    /** ?channel=&version=: the four home tabs with their status (1 visible). */
    private static Reply tabs(Req req) {
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, Integer> tab : State.get().tabs().entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("id", tab.getKey());
            item.addProperty("status", tab.getValue());
            list.add(item);
        }
        return Reply.ok(list);
    }

    /** Body {code, channel, channelName, deviceId, phone}: the WeChat code's user (created if new) and its token. */
    private static Reply wechatUser(Req req) {
        State state = State.get();
        String code = req.field("code");
        if (code == null) return Reply.fail(0, "缺少微信授权码");
        User user = state.userByWechatCode(code);
        if (user == null) {
            user = state.newUser();
            state.mapWechatCode(code, user);
        }
        if (user.illegal) return Reply.fail(Reply.ILLEGAL_USER, "该账号存在异常，已被禁止登录");
        String deviceId = req.field("deviceId") != null ? req.field("deviceId") : req.header("deviceId");
        if (deviceId != null) user.deviceId = deviceId;
        String phone = req.field("phone");
        if (phone != null) state.bindPhone(user, phone);
        user.countLoginDay();
        JsonObject info = new JsonObject();
        info.addProperty("openId", user.openId);
        info.addProperty("nickName", user.nickName);
        info.addProperty("headImgUrl", user.headImgUrl);
        JsonObject data = new JsonObject();
        data.addProperty("token", state.tokenOf(user));
        data.add("wechatUserInfoVo", info);
        return Reply.ok(data);
    }

    /** Body {phone}: sends (logs) a new SMS code to the phone (login, withdrawal check). */
    private static Reply sendCode(Req req) {
        String phone = req.field("phone");
        if (phone == null || !phone.matches("1\\d{10}")) return Reply.fail(0, "请输入正确手机号");
        State.get().sendSmsCode(phone);
        return Reply.ok("短信发送成功", null);
    }

    /** Body {phone}: like validate_code, for binding or changing a phone; a phone some user already holds gets no code. */
    private static Reply sendBindCode(Req req) {
        if (State.get().userByPhone(req.field("phone")) != null) return Reply.fail(0, "该手机号已绑定其他账号");
        return sendCode(req);
    }

    /**
     * Body {code, phone, place, deviceId}, header token: checks the SMS code. Without a known token (SMS login) a phone
     * held by a user answers msg "old" with that user and its token, a new phone msg "new" and no data. With a token
     * (binding, changing or verifying the user's phone) the phone is bound to that user, unless another user holds it.
     */
    private static Reply phoneUser(Req req) {
        State state = State.get();
        String phone = req.field("phone");
        if (phone == null || !state.useSmsCode(phone, req.field("code"))) return Reply.fail(0, "验证码错误或已失效");
        User holder = state.userByPhone(phone);
        User caller = req.user();
        if (caller != null && caller != holder) {
            if (holder != null) return Reply.fail(0, "该手机号已绑定其他账号");
            state.bindPhone(caller, phone);
            return Reply.ok("new", tokenAndUser(caller));
        }
        if (holder != null) {
            holder.countLoginDay();
            return Reply.ok("old", tokenAndUser(holder));
        }
        return Reply.ok("new", null);
    }

    private static JsonObject tokenAndUser(User user) {
        JsonObject data = new JsonObject();
        data.addProperty("newToken", State.get().tokenOf(user));
        data.add("user", user.toJson());
        return data;
    }
}
