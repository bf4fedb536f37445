/*
 * Part of the backend stand-in (see BackendServer): start-up, domain and account routes —
 * config, host switch, device id, phone codes, sign-up and login, profile completion.
 */
package backend;

import static backend.BackendServer.obj;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Random;
import java.util.UUID;

final class PassportRoutes {

    private static final Random RANDOM = new Random();

    static void register(BackendServer b) {
        State s = b.state;
        // The domain switch answers with this server's own address for every host; the check says
        // it is in effect once the hosts have moved (State.domainMoved).
        b.route("/passport/domain_check", r -> obj("effect", s.domainMoved ? 1 : 0));
        b.route("/passport/domain", r -> {
            State.User u = s.users.get(r.num("uid", -1));
            return obj("domain", domain(s.baseUrl), "token", u == null ? "" : u.token,
                    "uid", u == null ? "" : String.valueOf(u.uid),
                    "netease_token", u == null ? "" : u.neteaseToken,
                    "nickname", u == null ? "" : u.nickname, "sex", u == null ? 0 : u.sex,
                    "appface", u == null ? "" : u.appface, "regfrom", "", "type", "");
        });
        b.route("/trace/getbuvid", r -> {
            String key = r.get("imei") + "/" + r.get("android_id") + "/" + r.get("oaid");
            return obj("buvid", s.buvids.computeIfAbsent(key, k -> UUID.randomUUID().toString()));
        });
        b.route("/trace/log/netease_login_fail", r -> null);
        b.route("/trace/index/netease_fail", r -> null);

        b.route("/passport/phone_code", r -> {
            // The voice code (code_type 10) goes to the signed-in account's own phone.
            String phone = "10".equals(r.get("code_type")) ? r.user().phone : r.need("phone");
            if (phone == null || ("10".equals(r.get("code_type")) && !phone.matches("\\d+"))) throw new BackendServer.Fail(24, "请先绑定手机");
            if (!phone.matches("\\d{6,15}")) throw new BackendServer.Fail(0, "手机号格式不正确");
            s.phoneCodes.put(phone, String.format("%04d", RANDOM.nextInt(10000)));
            return null;
        });
        b.route("/passport/login_captcha", r -> {
            String phone = r.need("phone");
            checkCode(s, phone, r.need("msg_code"));
            State.User u = s.userByPhone(phone);
            boolean reg = u == null;
            if (reg) u = s.newUser(phone);
            return login(s, u, reg);
        });
        b.route("/passport/new_phone_reg", r -> {
            String phone = r.need("phone");
            checkCode(s, phone, r.need("msg_code"));
            if (s.userByPhone(phone) != null) throw new BackendServer.Fail(0, "该手机号已注册");
            State.User u = s.newUser(phone);
            u.password = r.need("password");
            return login(s, u, true);
        });
        b.route("/passport/reset_password", r -> {
            String phone = r.need("phone");
            checkCode(s, phone, r.need("msg_code"));
            State.User u = s.userByPhone(phone);
            if (u == null) throw new BackendServer.Fail(0, "该手机号未注册");
            u.password = r.need("password");
            return null;
        });
        b.route("/passport/phone_login", r -> {
            State.User u = s.userByPhone(r.need("phone"));
            if (u == null || u.password == null || !u.password.equals(r.get("password"))) {
                throw new BackendServer.Fail(0, "手机号或密码错误");
            }
            return login(s, u, false);
        });
        // Third-party logins: the account is keyed by what the provider hands over.
        b.route("/passport/login_onekey", r -> {
            if (r.get("code") == null || r.get("code").isEmpty()) throw new BackendServer.Fail(-500, "一键登录失败，请使用验证码登录");
            return external(s, "onekey:" + r.get("code"));
        });
        b.route("/passport/login_wechat", r -> external(s, "wx:" + r.need("code")));
        b.route("/passport/login_huawei", r -> {
            r.need("accessToken");
            return external(s, "hw:" + r.need("openid"));
        });
        b.route("/passport/guest_login", r -> external(s, "guest:" + r.need("mm")));
        b.route("/passport/bind_phone", r -> {
            State.User u = r.user();
            String phone = r.need("phone");
            checkCode(s, phone, r.need("code"));
            State.User other = s.userByPhone(phone);
            if (other != null && other != u) throw new BackendServer.Fail(0, "该手机号已绑定其他账号");
            u.phone = phone;
            return obj("result", 1, "msg", "绑定成功");
        });
        b.route("/passport/bind_phone_onekey", r -> {
            State.User u = r.user();
            u.phone = "onekey:" + r.need("code");
            return obj("result", 1, "msg", "绑定成功", "data", login(s, u, false));
        });
        b.route("/u/passport/checkVoiceVerify", r -> {
            State.User u = r.user();
            if (u.phone == null || !u.phone.matches("\\d+")) throw new BackendServer.Fail(24, "请先绑定手机");
            checkCode(s, u.phone, r.need("code"));
            u.settings.put("voice_verified", "1");
            return null;
        });
        b.route("/passport/update", r -> {
            State.User u = r.user();
            String name = r.need("nickname");
            u.nickname = name;
            u.sex = r.num("sex", u.sex);
            u.age = r.num("age", u.age);
            NimPush.profile(u);
            State.User inviter = r.get("invitationcode") == null ? null : s.userByNumid(r.get("invitationcode"));
            if (inviter != null && inviter != u) u.invitedBy = String.valueOf(inviter.uid);
            return null;
        });
        // The big gifts' animations to download: every catalogue gift that has one.
        b.route("/v3-2/cfg/initCfg", r -> {
            State.User u = s.users.get(r.num("uid", -1));
            JSONArray big = new JSONArray();
            for (State.Gift g : s.gifts.values()) {
                if (g.svga != null) big.put(obj("giftid", String.valueOf(g.id), "version", g.version, "url", s.baseUrl + "/file/" + g.svga));
            }
            return obj("sex", u == null ? "0" : String.valueOf(u.sex), "default_pay", "wechatpay",
                    "video_call_mode", 0, "match_channel_type", 0, "gift_quota", 0,
                    "new_user_guide_status", 0, "hiddencall", false,
                    "invite_url", s.baseUrl + "/h5/invite", "make_url", s.baseUrl + "/event/make?uid=" + r.num("uid", 0),
                    "biggift", big);
        });
    }

    private static Object external(State s, String key) throws BackendServer.Fail {
        State.User u = s.userByPhone(key);
        boolean reg = u == null;
        if (reg) u = s.newUser(key);
        return login(s, u, reg);
    }

    private static void checkCode(State s, String phone, String code) throws BackendServer.Fail {
        if (!code.equals(s.phoneCodes.get(phone))) throw new BackendServer.Fail(0, "验证码错误");
        s.phoneCodes.remove(phone);
    }

    private static Object login(State s, State.User u, boolean reg) throws BackendServer.Fail {
        // -100 is the login pages' blocked-account answer (LoginManager shows AccountBlockDialog).
        if (u.blocked) throw new BackendServer.Fail(-100, "该账号已被封禁，请联系客服");
        s.signIn(u);
        return obj("type", reg ? "reg" : "login", "uid", u.uid, "numid", u.numid, "token", u.token,
                "netease_token", u.neteaseToken, "nickname", u.nickname, "sex", u.sex,
                "appface", u.appface);
    }

    /** The Domain the app's host switch takes: every host is this server. */
    private static JSONObject domain(String me) {
        return obj("https", me, "image", me, "upload", me, "gift", me, "room_msg", me, "news", me + "/?");
    }
}
