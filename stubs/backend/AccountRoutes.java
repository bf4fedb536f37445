/*
 * Part of the backend stand-in (see BackendServer): profile routes — profile fields, album and
 * uploads, voice intro, video show and verification, real name, profile space, search, invite,
 * push and privacy settings, reports, app update.
 */
package backend;

import static backend.BackendServer.obj;

import backend.BackendServer.Fail;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class AccountRoutes {

    private static final String[] TRADES = {"IT/互联网", "金融", "教育", "医疗", "文化传媒", "学生", "其他"};
    private static final String[][] TAGS = {{"运动", "旅行", "音乐", "电影"}, {"温柔", "幽默", "阳光", "安静"}};
    private static final String[] QUESTIONS = {"你理想的周末是怎样的？", "你最喜欢的城市？", "你最近在听什么歌？"};
    static final String[] SKILLS = {"唱歌", "游戏", "聊天", "情感"};
    private static final String[][] BEAUTY = {{"color_level", "美白", "0.3"}, {"blur_level", "磨皮", "0.5"},
            {"red_level", "红润", "0.3"}, {"cheek_thinning", "瘦脸", "0.2"}, {"eye_enlarging", "大眼", "0.2"}};
    private static final String[] REPORTS = {"色情低俗", "广告骚扰", "诈骗", "辱骂", "其他"};
    /** The complaint hotline and its hours, shown after a report. */
    private static final String REPORT_HOTLINE = "400-800-1000", REPORT_HOURS = "每天 09:00-21:00";

    static void register(BackendServer b) {
        State s = b.state;
        // Profile fields: each sets what it names and answers the stored value (a plain value where
        // the app reads it as UpdateNameResponse, whose data is a string).
        b.route("/account/update_nickname", r -> {
            State.User u = r.user();
            String name = r.need("nickname").trim();
            if (name.length() > 16) throw new Fail(0, "昵称不能超过16个字");
            u.nickname = name;
            NimPush.profile(u);
            return name; // UpdateNameResponse: data is the string
        });
        b.route("/account/update_intro", r -> {
            r.user().intro = r.need("intro");
            return null;
        });
        b.route("/account/update_birthday", r -> {
            State.User u = r.user();
            int age = Integer.parseInt(r.need("age"));
            if (age < 18 || age > 99) throw new Fail(0, "年龄需在18到99岁之间");
            u.age = age;
            return obj("age", age);
        });
        b.route("/account/update_height", r -> {
            State.User u = r.user();
            u.height = Integer.parseInt(r.need("height").replaceAll("\\D", ""));
            return obj("height", u.height);
        });
        b.route("/account/update_qq", r -> {
            State.User u = r.user();
            if (r.get("qq") == null && r.get("wechat") == null) throw new Fail(0, "缺少参数: qq");
            if (r.get("qq") != null) u.qq = r.get("qq");
            if (r.get("wechat") != null) u.wechat = r.get("wechat");
            return null;
        });
        b.route("/account/get_all_trade", r -> {
            r.user();
            JSONArray a = new JSONArray();
            for (int i = 0; i < TRADES.length; i++) a.put(obj("id", i + 1, "trade_id", i + 1, "name", TRADES[i], "query", TRADES[i]));
            return a;
        });
        b.route("/account/update_trade", r -> {
            State.User u = r.user();
            int id = Integer.parseInt(r.need("trade_id"));
            if (id < 1 || id > TRADES.length) throw new Fail(0, "行业不存在");
            u.tradeId = id;
            return TRADES[id - 1];
        });
        b.route("/account/get_all_tag", r -> {
            State.User u = r.user();
            int cls = r.num("class_id", 1);
            String[] tags = TAGS[Math.floorMod(cls - 1, TAGS.length)];
            List<String> mine = List.of(u.tags.getOrDefault(cls, "").split(","));
            JSONArray a = new JSONArray();
            for (int i = 0; i < tags.length; i++) {
                a.put(obj("id", String.valueOf(i + 1), "name", tags[i], "tag", tags[i], "selected", mine.contains(String.valueOf(i + 1)) ? 1 : 0));
            }
            return a;
        });
        b.route("/account/update_tag", r -> {
            r.user().tags.put(r.num("class_id", 1), r.need("tag"));
            return null;
        });
        b.route("/account/get_all_answer", r -> {
            State.User u = r.user();
            JSONArray a = new JSONArray();
            for (int i = 0; i < QUESTIONS.length; i++) {
                if (!u.answers.containsKey(i + 1)) a.put(obj("id", i + 1, "query_id", i + 1, "query", QUESTIONS[i], "name", QUESTIONS[i]));
            }
            return a;
        });
        b.route("/account/update_answer", r -> {
            State.User u = r.user();
            int id = Integer.parseInt(r.need("id"));
            if (id < 1 || id > QUESTIONS.length) throw new Fail(0, "问题不存在");
            u.answers.put(id, r.need("answer"));
            return null;
        });
        b.route("/account/delete_answer", r -> {
            if (r.user().answers.remove(r.num("id", -1)) == null) throw new Fail(0, "回答不存在");
            return null;
        });
        b.route("/account/userinfo", r -> space(s, r.user(), r.user()));
        b.route("/account/update_confirm", r -> {
            State.User u = r.user();
            String action = r.need("action");
            boolean verified = !u.videoShow.isEmpty();
            return obj("confirm", verified, "msg", verified ? "修改" + ("change_videoshow".equals(action) ? "视频秀" : "照片")
                    + "后需要重新审核，确定修改吗？" : "", "action", action);
        });

        // Album: uploads keep the file under a key; server_photo makes the album the keys (or urls)
        // it lists, in order ("," for none), the first being the avatar.
        b.route("/photo/upload_photo", r -> upload(s, r));
        b.route("/image/index", r -> {
            r.user();
            return ((JSONObject) upload(s, r)).getString("url");
        });
        b.route("/photo/server_photo", r -> {
            State.User u = r.user();
            List<String[]> album = new ArrayList<>();
            for (String key : r.need("keys").split(",")) {
                if (key.isEmpty()) continue;
                String[] had = null;
                for (String[] p : u.photos) if (p[1].equals(key)) had = p;
                String url = key.startsWith("http") ? key : s.baseUrl + "/file/" + key;
                album.add(had != null ? had : new String[]{String.valueOf(s.nextId()), key, url});
            }
            u.photos.clear();
            u.photos.addAll(album);
            if (!album.isEmpty()) u.appface = album.get(0)[2];
            NimPush.profile(u);
            return photos(u);
        });
        b.route("/photo/get_photo", r -> photos(r.user()));

        b.route("/u/voiceintro/get", r -> voice(r.user()));
        b.route("/u/voiceintro/add", r -> {
            State.User u = r.user();
            String url = ((JSONObject) upload(s, r)).getString("url");
            u.voiceUrl = url;
            u.voiceDuration = r.num("duration", r.num("time", 0));
            return voice(u);
        });
        b.route("/live/Shortvideo/uptoken", r -> {
            String token = "up:" + r.user().uid + ":" + s.nextId();
            s.upTokens.add(token);
            return obj("uptoken", token, "domain", s.baseUrl + "/file/");
        });
        // The app sends the key it uploaded the show under; the show is the file's url.
        b.route("/live/approve/upload_video_show", r -> {
            String key = r.need("video_url");
            r.user().videoShow = key.startsWith("http") ? key : s.baseUrl + "/file/" + key;
            return null;
        });
        b.route("/live/approve/get", r -> {
            State.User u = r.user();
            int state = u.videoShow.isEmpty() ? -1 : 1;
            return obj("show_state", state, "state", state, "video_url", u.videoShow, "demo_video_url", s.baseUrl + "/file/demo.mp4",
                    "show_tips", state == 1 ? "视频秀已通过" : "还未上传视频秀", "sex", u.sex, "intro", u.intro);
        });
        // As VideoAuthDialog reads it: state 0 has nothing left to verify (its message is shown), any other asks to verify.
        b.route("/live/approve/get_video_verify_v2", r -> {
            State.User u = r.user();
            boolean done = !u.videoShow.isEmpty();
            return obj("state", done ? 0 : -1, "message", done ? "已完成视频认证" : "完成视频认证后即可使用该功能");
        });
        b.route("/userwelfare/receiveVideoVerifyReward", r -> {
            State.User u = r.user();
            if (u.videoShow.isEmpty()) throw new Fail(0, "请先完成视频认证");
            if (u.settings.put("verify_reward", "1") != null) throw new Fail(0, "奖励已领取");
            u.coin += 20;
            return s.wallet(u);
        });
        b.route("/account/verifyInfo_v2", r -> {
            State.User u = r.user();
            String state = u.videoShow.isEmpty() ? "-1" : "1";
            // As the publish checks read it: "1" passed; state "0" or IDstats "-1" under review (nothing waits here); else not sent.
            return obj("state", state, "IDstats", u.idCard ? "1" : "0");
        });
        b.route("/account/uploadIDcard", r -> {
            State.User u = r.user();
            upload(s, r);
            u.idCard = true;
            return obj("key", "idcard-" + u.uid);
        });

        // Profiles of others.
        BackendServer.Route space = r -> {
            State.User me = r.user();
            State.User to = r.peer("touid", "tuid");
            if (to.blacks.contains(me.uid)) throw new Fail(0, "对方已将你拉黑");
            return space(s, to, me);
        };
        b.route("/v3-1/user/space", space);
        b.route("/user/space", space);
        b.route("/user/search", r -> {
            State.User me = r.user();
            State.User u = s.userByNumid(r.need("numid"));
            if (u == null) throw new Fail(0, "没有找到该用户");
            State.Room room = s.rooms.get(u.uid);
            return s.card(u, me).put("isLive", room != null && room.live ? 1 : 0);
        });
        b.route("/u/skill/cfg", r -> {
            r.user();
            JSONArray a = new JSONArray();
            for (int i = 0; i < SKILLS.length; i++) a.put(obj("sid", i + 1, "name", SKILLS[i], "girl_name", SKILLS[i]));
            return a;
        });
        // The chosen skills become the account's tags, which the skill match and search read.
        b.route("/account/update_skill", r -> {
            State.User u = r.user();
            for (String sid : r.need("sids").split(",")) {
                if (sid.trim().isEmpty()) continue;
                int i = Integer.parseInt(sid.trim());
                if (i < 1 || i > SKILLS.length) throw new Fail(0, "技能不存在");
                u.tags.put(i, SKILLS[i - 1]);
            }
            return null;
        });
        b.route("/invite/get", r -> {
            State.User u = r.user();
            String url = s.baseUrl + "/h5/invite?numid=" + u.numid;
            JSONObject item = obj("title", u.nickname + "邀请你来聊天", "content", "注册填写邀请码" + u.numid, "icon", u.appface,
                    "img", u.appface, "sys", 0, "url", url);
            int invited = 0;
            for (State.User o : s.users.values()) if (String.valueOf(u.uid).equals(o.invitedBy)) invited++;
            return obj("shareUrl", url, "share_url", url, "invited", invited,
                    "shareCfg", obj("shareUrl", url, "pengyou", item.optString("content"), "weixin", item, "qq", item, "qzone", item));
        });
        b.route("/invite/regByInvitePhone", r -> {
            State.User u = r.user();
            State.User inviter = s.userByNumid(r.need("numid"));
            if (inviter == null || inviter == u) throw new Fail(0, "邀请码不存在");
            if (u.invitedBy != null) throw new Fail(0, "已填写过邀请码");
            u.invitedBy = String.valueOf(inviter.uid);
            return obj("result", 1, "msg", "邀请码填写成功");
        });

        // Push and privacy settings: plain per-user switches by type.
        b.route("/pushsetting/get", r -> {
            State.User u = r.user();
            JSONObject o = obj("imdnd", Integer.parseInt(u.settings.getOrDefault("7", "0")));
            for (Map.Entry<String, String> e : u.settings.entrySet()) if (e.getKey().matches("\\d+")) o.put("type" + e.getKey(), e.getValue());
            return o;
        });
        b.route("/pushsetting/set", r -> {
            State.User u = r.user();
            u.settings.put(r.need("type"), r.need("status"));
            return null;
        });
        b.route("/pushsetting/livePushList", r -> {
            State.User u = r.user();
            JSONArray a = new JSONArray();
            for (int id : u.follows) {
                State.User anchor = s.users.get(id);
                a.put(s.card(anchor, u).put("roomid", id).put("status", u.livePushOff.contains(id) ? 1 : 0));
            }
            return obj("list", a);
        });
        b.route("/pushsetting/setLivePush", r -> {
            State.User u = r.user();
            int room = Integer.parseInt(r.need("roomid"));
            if ("0".equals(r.need("status"))) u.livePushOff.remove(room); else u.livePushOff.add(room);
            return null;
        });
        b.route("/pushsetting/strange_tips", r -> {
            State.User u = r.user();
            return obj("costlevel", s.level(u.uid, false), "tips", "");
        });

        b.route("/user/reportCfgNew", r -> {
            r.user();
            JSONArray a = new JSONArray();
            for (int i = 0; i < REPORTS.length; i++) a.put(obj("rid", i + 1, "name", REPORTS[i], "click", false));
            return obj("list", a);
        });
        b.route("/user/add_report", r -> {
            State.User u = r.user();
            State.User to = r.peer("touid", "tuid");
            u.settings.put("report:" + to.uid, r.need("rid"));
            if ("1".equals(r.get("is_black"))) u.blacks.add(to.uid);
            // The page shows the answer's msg as the title and the report info's content, hotline and hours.
            return obj("result", 1, "msg", "举报成功", "data", obj("report_info", obj("content", "你对" + to.nickname
                    + "的举报已提交，我们会尽快核实处理", "hotline", REPORT_HOTLINE, "service_time", REPORT_HOURS)));
        });
        // Type 1 answers "already the newest"; a newer published release answers its own type.
        b.route("/check/update_version", r -> {
            String ver = r.get("ver") == null ? "" : r.get("ver");
            String[] rel = s.release;
            if (rel == null || compareVersions(rel[0], ver) <= 0) rel = new String[]{ver, "1", "", ""};
            return obj("updateType", Integer.parseInt(rel[1]), "newestVersion", rel[0], "updateMessage", rel[2],
                    "updateUrl", rel[3], "jumpUrl", rel[3]);
        });
        // Beauty settings: the camera effects' beauty tab (1) with its face parameters, their default
        // strengths (on a 0-100 bar, style "0") and the item that resets them, and the tab's resource
        // bundle on the file host with its md5; no props (tab 4).
        b.route("/v3-4/beauty/get_beauty_list", r -> {
            r.user();
            JSONArray list = new JSONArray();
            for (int i = 0; i < BEAUTY.length; i++) list.put(beautyItem(100001 + i, BEAUTY[i][0], BEAUTY[i][1], BEAUTY[i][2]));
            byte[] bundle = s.files.get(State.BEAUTY_BUNDLE);
            JSONObject tab = obj("tabid", 1, "title", "美颜", "list", list, "cancel", beautyItem(100000, "", "复原", "0"),
                    "source_url", s.baseUrl + "/file/" + State.BEAUTY_BUNDLE, "source_md5", md5(bundle), "cfg_url", "", "cfg_md5", "");
            return obj("camera_effects", new JSONArray().put(tab), "camera_prop", new JSONArray());
        });
    }

    private static JSONObject beautyItem(int styleid, String key, String name, String value) {
        return obj("styleid", styleid, "key", key, "name", name, "default_value", value, "ratio", "1", "is_style_101", "0",
                "icon_url", "", "selected_icon_url", "", "tips_url", "", "source_url", "", "source_md5", "");
    }

    /** The file's md5 in lower-case hex, as the app's FileMd5Util gives it; empty for no file. */
    private static String md5(byte[] file) {
        if (file == null) return "";
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(file)) hex.append(String.format("%02x", x));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Compares dotted version names part by part as numbers (a missing part is 0). */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private static int num(String part) {
        String digits = part.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /** Stores the first uploaded file and answers its key and url; no file answers an error. */
    static Object upload(State s, BackendServer.Request r) throws Fail {
        if (r.files.isEmpty()) throw new Fail(0, "缺少上传文件");
        String key = "f" + s.nextId();
        s.files.put(key, r.files.values().iterator().next());
        return obj("key", key, "url", s.baseUrl + "/file/" + key);
    }

    private static JSONArray photos(State.User u) {
        JSONArray a = new JSONArray();
        for (String[] p : u.photos) a.put(obj("id", p[0], "key", p[1], "url", p[2], "path", p[2], "img_url", p[2], "state", 1));
        return a;
    }

    private static JSONObject voice(State.User u) {
        return obj("state", u.voiceUrl.isEmpty() ? 0 : 2, "url", u.voiceUrl, "duration", u.voiceDuration);
    }

    /** The tags u and viewer both have (the profile's shared hobbies, a list of names). */
    private static JSONArray sameHobby(State.User u, State.User viewer) {
        JSONArray a = new JSONArray();
        for (Map.Entry<Integer, String> e : u.tags.entrySet()) if (viewer != u && viewer.tags.containsKey(e.getKey())) a.put(e.getValue());
        return a;
    }

    /** The profile page of u as viewer sees it. */
    static JSONObject space(State s, State.User u, State.User viewer) throws Exception {
        JSONObject o = s.card(u, viewer);
        List<String[]> answers = new ArrayList<>();
        for (Map.Entry<Integer, String> e : u.answers.entrySet()) answers.add(new String[]{String.valueOf(e.getKey()), e.getValue()});
        JSONArray ans = new JSONArray();
        for (String[] a : answers) ans.put(obj("query_id", a[0], "query", QUESTIONS[Integer.parseInt(a[0]) - 1], "answer", a[1]));
        State.Room room = s.rooms.get(u.uid);
        boolean live = room != null && room.live;
        o.put("photo", photos(u)).put("voiceintro", voice(u)).put("answer", ans).put("qq", u.qq).put("wechat", u.wechat)
                .put("isLive", live ? 1 : 0).put("chatRoomid", live ? room.chatRoomid : "")
                .put("pullStream", live ? s.baseUrl + "/stream/" + u.uid : "").put("verfy_video", u.videoShow)
                .put("isVerfy", u.videoShow.isEmpty() ? 0 : 1).put("video_url", u.videoShow).put("location", "")
                .put("status", 1).put("realtime_status", 0).put("isfeed", viewer.feedBlacks.contains(u.uid) ? 1 : 0)
                .put("same_hobby", sameHobby(u, viewer)).put("original_name", u.nickname)
                .put("remark_name", viewer.remarks.getOrDefault(u.uid, ""));
        if (viewer != u) {
            // The profile page's action panel: chat-up until the viewer has written to u (then 2).
            boolean wrote = false;
            for (String[] m : s.messages) wrote |= m[0].equals(String.valueOf(viewer.uid)) && m[1].equals(String.valueOf(u.uid));
            o.put("btn_panel", 1).put("btn_chatup", wrote ? 2 : 1).put("btn_msg", 1).put("btn_video", 1);
        }
        if (u.tradeId > 0) o.put("trade", obj("trade_id", u.tradeId, "id", u.tradeId, "name", TRADES[u.tradeId - 1]));
        return o;
    }
}
