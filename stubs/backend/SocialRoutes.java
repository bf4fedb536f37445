/*
 * Part of the backend stand-in (see BackendServer): the social graph and 1:1 chat routes —
 * follows, fans, friends, black lists, remarks, pins, per-peer settings, intimacy, gifts and
 * backpack, chat rooms and paid messages, topics, truth-or-dare, greets, group sends.
 */
package backend;

import static backend.BackendServer.obj;
import static backend.BackendServer.spend;

import backend.BackendServer.Fail;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class SocialRoutes {

    private static final String[] TOPICS = {"你平时喜欢做什么？", "最近看了什么好电影？", "你喜欢旅行吗？", "说说你的理想型？"};
    private static final String[] TRUTHS = {"你最近一次心动是什么时候？", "你做过最疯狂的事是什么？", "你的初恋是什么样的？"};

    static void register(BackendServer b) {
        State s = b.state;
        // Follows: follow_uid names the one followed.
        b.route("/live/fans/follow", r -> {
            State.User me = r.user();
            State.User to = r.peer("follow_uid", "touid", "tuid");
            if (to == me) throw new Fail(0, "不能关注自己");
            if (to.blacks.contains(me.uid)) throw new Fail(0, "对方已将你拉黑");
            if (me.follows.add(to.uid)) s.followEvents.add(new long[]{me.uid, to.uid, System.currentTimeMillis()});
            if (s.friends(me, to)) NimPush.friends(me.uid, to.uid, true);
            return null;
        });
        // Fans messages: who followed me, newest first.
        b.route("/message/follow", r -> {
            State.User me = r.user();
            List<Object> list = new ArrayList<>();
            for (long[] e : s.followEvents) {
                State.User u = s.users.get((int) e[0]);
                if (e[1] == me.uid && u.follows.contains(me.uid)) {
                    list.add(0, obj("uid", String.valueOf(u.uid), "nickname", u.nickname, "appface", u.appface, "sex", u.sex,
                            "age", u.age, "level", s.level(u.uid, false), "content", "关注了你", "timeline", e[2]));
                }
            }
            return obj("list", BackendServer.array(r.page(list)));
        });
        b.route("/live/fans/cancel_follow", r -> {
            State.User me = r.user(), to = r.peer("follow_uid", "touid", "tuid");
            if (!me.follows.remove(to.uid)) throw new Fail(0, "还未关注");
            if (to.follows.contains(me.uid)) NimPush.friends(me.uid, to.uid, false);
            return null;
        });
        b.route("/live/fans/fans_list", r -> {
            State.User me = r.user();
            return obj("fans_list", s.cards(r.page(s.fans(me.uid)), me));
        });
        b.route("/live/fans/follow_list", r -> {
            State.User me = r.user();
            return obj("follow_list", s.cards(r.page(users(s, me.follows)), me));
        });
        b.route("/v1-1/match/sweet_friend", r -> {
            State.User me = r.user();
            List<State.User> friends = friends(s, me);
            if ("level".equals(r.get("sort"))) friends.sort(Comparator.comparingInt(u -> -s.intimacy(me.uid, u.uid)));
            JSONArray list = s.cards(r.page(friends), me);
            // Each row tells the next sweet level and the diamonds still to give for it.
            for (int i = 0; i < list.length(); i++) {
                JSONObject f = list.getJSONObject(i);
                int next = f.getInt("sweetLevel") + 1;
                f.put("nextSweetLevel", next).put("differ", State.sweetThreshold(next) - s.intimacy(me.uid, f.getInt("uid")));
            }
            return obj("list", list, "count", friends.size());
        });
        b.route("/v1-1/im/contacts", r -> {
            State.User me = r.user();
            return obj("contacts", s.cards(r.page(friends(s, me)), me));
        });
        b.route("/social/im/send_multi", r -> {
            State.User me = r.user();
            return friends(s, me).size();
        });
        b.route("/social/im/send_multi_finish", r -> {
            r.user().settings.put("send_multi_at", String.valueOf(System.currentTimeMillis()));
            return null;
        });

        // Black lists, do-not-disturb, feed blocks, remarks and pins: sets on the account.
        b.route("/user/add_black", r -> toggle(r, r.user().blacks, true));
        b.route("/user/remove_black", r -> toggle(r, r.user().blacks, false));
        b.route("/user/list_black", r -> {
            State.User me = r.user();
            return obj("blacklist", s.cards(r.page(users(s, me.blacks)), me));
        });
        b.route("/user/add_nopush", r -> toggle(r, r.user().noPush, true));
        b.route("/user/remove_nopush", r -> toggle(r, r.user().noPush, false));
        b.route("/feed/users/black", r -> toggle(r, r.user().feedBlacks, true));
        b.route("/feed/users/blackrm", r -> toggle(r, r.user().feedBlacks, false));
        b.route("/social/friend/up", r -> toggle(r, r.user().pinned, "1".equals(r.need("type"))));
        b.route("/social/friend/remark", r -> {
            State.User me = r.user();
            State.User to = r.peer("tuid", "touid");
            String name = r.get("remarkname");
            if (name == null) throw new Fail(0, "缺少参数: remarkname");
            if (name.isEmpty()) me.remarks.remove(to.uid); else me.remarks.put(to.uid, name);
            NimPush.alias(me.uid, to.uid, name.isEmpty() ? null : name);
            return obj("remarkname", name);
        });
        b.route("/social/im/setting", r -> {
            State.User me = r.user();
            State.User to = r.peer("tuid", "touid");
            return obj("isnopush", me.noPush.contains(to.uid) ? 1 : 0, "isfeed", me.feedBlacks.contains(to.uid) ? 1 : 0,
                    "isfollow", me.follows.contains(to.uid) ? 1 : 0, "isblack", me.blacks.contains(to.uid) ? 1 : 0,
                    "isup", me.pinned.contains(to.uid) ? 1 : 0, "remarkname", me.remarks.getOrDefault(to.uid, ""));
        });
        b.route("/social/friend/getMarkerList", r -> {
            State.User me = r.user();
            JSONArray a = new JSONArray();
            for (String id : r.need("touids").split(",")) {
                State.User to = s.users.get(Integer.parseInt(id.trim()));
                if (to == null) continue;
                int level = s.sweetLevel(me.uid, to.uid);
                a.put(obj("uid", to.uid, "level", level, "type", 1, "is_show", level > 0, "icon_type", 1,
                        "finish_rate", Math.min(100, s.intimacy(me.uid, to.uid))));
            }
            return a;
        });
        b.route("/social/friend/level", r -> {
            State.User me = r.user();
            State.User to = r.peer("tuid", "touid");
            int value = s.intimacy(me.uid, to.uid);
            int level = s.sweetLevel(me.uid, to.uid);
            return obj("level", level, "score", value, "level_score", State.sweetThreshold(level), "nextlevel", level + 1,
                    "nextscore", State.sweetThreshold(level + 1),
                    "appface", me.appface, "to_appface", to.appface, "isfriend", s.friends(me, to) ? 1 : 0);
        });

        // Gifts: a catalogue, sending takes diamonds (or backpack items) and records the gift.
        b.route("/social/gift/giftlist", r -> {
            r.user();
            return obj("im_giftlist", giftList(s), "off_giftlist", new JSONArray());
        });
        b.route("/social/gift/send", r -> {
            State.User me = r.user(), to = r.peer("touid", "tuid");
            JSONObject sent = sendGift(s, r, me, to, "im");
            // The peer sees the gift as the gift message (GiftAttachment, type 2) sent in my name.
            State.Gift g = s.gifts.get(sent.getInt("id"));
            NimPush.p2p(me.uid, to.uid, obj("type", 2, "data", obj("giftID", String.valueOf(g.id), "giftNum", sent.getInt("_num"),
                    "giftName", g.name, "pic", giftImg(s, g.id), "bean", sent.getInt("beanNum"), "multiple", 1,
                    "sexLabel", me.sex)).toString());
            return sent;
        });
        b.route("/u/bag/get", r -> {
            State.User me = r.user();
            JSONArray a = new JSONArray();
            for (Map.Entry<Integer, Integer> e : s.bags.getOrDefault(me.uid, Map.of()).entrySet()) {
                State.Gift g = s.gifts.get(e.getKey());
                a.put(obj("id", g.id, "giftid", g.id, "giftId", g.id, "name", g.name, "num", e.getValue(), "giftNum", e.getValue(),
                        "price", g.price, "img", giftImg(s, g.id), "pic", giftImg(s, g.id)));
            }
            return a;
        });

        // Chat: the room config per peer, checks and paid messages.
        b.route("/v3-1/im/chat_room", r -> {
            State.User me = r.user();
            State.User to = r.peer("touid", "tuid");
            return obj("coin", me.coin, "bean", me.bean, "gold", me.gold, "sweetLevel", s.sweetLevel(me.uid, to.uid),
                    "need_verify", "", "hold_im_text", "说点什么吧", "btn_bubble", new JSONArray(), "gift_bubble", new JSONArray(),
                    "online_state", to.token != null, "sexLabel", to.sex, "privateMsg", 0, "btn_audio", 1, "btn_video", 1,
                    "beforeSecond", 0, "noAntiSpam", false, "is_show_video_bubble", false,
                    "checkMinBean", 0, "checkMinSweetLevel", 0, "btn_love_help_ticket", obj("status", me.loveTickets > 0 ? 1 : 0,
                            "title", "助力券", "btn_ok", "使用助力券视频", "btn_fail", "助力券已用完",
                            "tips", new JSONArray().put(obj("type", "text", "color", "mainColor", "content", "剩余" + me.loveTickets + "张，可免费视频1分钟"))));
        });
        b.route("/social/im/event", r -> {
            r.user();
            r.peer("tuid", "touid");
            // The week star: who received the most gift diamonds in the last seven days.
            Map<Integer, Integer> sums = new java.util.HashMap<>();
            for (State.GiftSent g : s.giftsSent) {
                if (g.time > System.currentTimeMillis() - 7 * 86400000L) sums.merge(g.to, s.gifts.get(g.giftId).price * g.num, Integer::sum);
            }
            int star = sums.entrySet().stream().max(Map.Entry.comparingByValue()).map(Map.Entry::getKey).orElse(0);
            State.User u = s.users.get(star);
            int lastGift = 0;
            for (State.GiftSent g : s.giftsSent) if (g.to == star) lastGift = g.giftId;
            return obj("event", new JSONArray(), "weekstar", u == null ? obj() : obj("tuid", String.valueOf(u.uid),
                    "msg", u.nickname + "是本周之星", "giftUrl", giftImg(s, lastGift), "url", s.baseUrl + "/h5/weekstar", "value", sums.get(star)));
        });
        b.route("/v1-1/im/check", r -> {
            State.User me = r.user();
            State.User to = r.peer("touid", "tuid");
            if (to.blacks.contains(me.uid)) throw new Fail(0, "对方已将你拉黑");
            // Numbers (a contact) and pictures only between friends: a gift makes two friends.
            String msg = r.get("msg");
            if (s.sweetLevel(me.uid, to.uid) == 0 && ("pic".equals(r.get("cat")) || (msg != null && msg.matches(".*\\d.*")))) {
                throw new Fail(12, "成为Ta的好友，才可发送数字或图片");
            }
            boolean call = "3".equals(r.get("type")) || "4".equals(r.get("type")) || "audio".equals(r.get("type")) || "video".equals(r.get("type"));
            int price = call ? s.callPrice : s.msgPrice(me, to);
            if (me.coin < price) throw new Fail(-5, "钻石不足，请充值", CallRoutes.check(s, me, to, null, price));
            return CallRoutes.check(s, me, to, null, price);
        });
        b.route("/v1-1/im/chat_spend", r -> {
            State.User me = r.user();
            State.User to = r.peer("touid", "tuid");
            if (to.blacks.contains(me.uid)) throw new Fail(0, "对方已将你拉黑");
            int price = s.msgPrice(me, to);
            spend(me, price);
            to.bean += price;
            s.messages.add(new String[]{String.valueOf(me.uid), String.valueOf(to.uid), r.get("msg") == null ? "" : r.get("msg")});
            return spent(s, me, price);
        });
        b.route("/v1-1/interested/chat_up", r -> {
            State.User me = r.user();
            State.User to = r.peer("touid", "tuid");
            for (String[] m : s.messages) {
                if (m[0].equals(String.valueOf(me.uid)) && m[1].equals(String.valueOf(to.uid))) throw new Fail(-10020, "你们已经聊过了");
            }
            // ChatupResponse's data is a string: no object data, not even on -5.
            if (me.coin < s.msgPrice(me, to)) throw new Fail(-5, "钻石不足，请充值");
            spend(me, s.msgPrice(me, to));
            s.messages.add(new String[]{String.valueOf(me.uid), String.valueOf(to.uid), "chat_up"});
            return null;
        });
        b.route("/social/topic/get", r -> {
            r.user();
            JSONArray a = new JSONArray();
            for (int i = 0; i < TOPICS.length; i++) a.put(obj("id", i + 1, "topic", TOPICS[i], "content", TOPICS[i]));
            return a;
        });
        b.route("/social/topic/send", r -> {
            State.User me = r.user();
            State.User to = r.peer("tuid", "touid");
            int id = r.num("id", -1);
            if (id < 1 || id > TOPICS.length) throw new Fail(0, "话题不存在");
            s.messages.add(new String[]{String.valueOf(me.uid), String.valueOf(to.uid), TOPICS[id - 1]});
            return obj("topic", TOPICS[id - 1]);
        });

        // Truth-or-dare: once the peer agreed to an application, asking costs a message and the
        // question goes to the peer as a custom message from the asker (type 5); an answer pays the
        // price back as love points. Without the peer's agreement the ask is refused with the tip
        // to apply (a type 4 request the peer agrees to).
        b.route("/social/trueordare/ask", r -> {
            State.User me = r.user();
            State.User to = r.peer("tuid", "touid");
            if (!to.truthWith.contains(me.uid)) {
                throw new Fail(-10001, "对方还没有同意和你玩真心话", obj("show_apply_tips", 1, "tips_type", 1,
                        "tips_content", "邀请Ta一起玩真心话，Ta同意后即可提问", "_mycoin", me.coin));
            }
            spend(me, s.msgPrice);
            int q = s.nextId();
            s.messages.add(new String[]{String.valueOf(me.uid), String.valueOf(to.uid), "truth:" + q});
            NimPush.p2p(me.uid, to.uid, question(5, q, TRUTHS[q % TRUTHS.length], "回答后可获得" + s.msgPrice + "爱心", "说真话", "不想说"));
            return obj("_mycoin", me.coin, "show_apply_tips", 0);
        });
        b.route("/social/trueordare/apply", r -> {
            State.User me = r.user();
            State.User to = r.peer("tuid", "touid");
            spend(me, s.msgPrice);
            int q = s.nextId();
            s.messages.add(new String[]{String.valueOf(me.uid), String.valueOf(to.uid), "apply:" + q});
            NimPush.p2p(me.uid, to.uid, question(4, q, me.nickname + "想和你玩真心话", "同意后Ta可以向你提问", "同意", "拒绝"));
            return obj("_mycoin", me.coin, "_price", obj("coin", s.msgPrice, "bean", 0));
        });
        b.route("/social/trueordare/agree", r -> {
            State.User me = r.user();
            String[] m = asked(s, me, "apply:" + r.need("agree_id"));
            if ("1".equals(r.need("answer_id"))) me.truthWith.add(Integer.parseInt(m[0]));
            return obj("_mycoin", me.coin, "_price", obj("coin", 0, "bean", 0));
        });
        b.route("/social/trueordare/answer", r -> {
            State.User me = r.user();
            asked(s, me, "truth:" + r.need("question_id"));
            r.need("answer_id");
            me.bean += s.msgPrice;
            return obj("_mycoin", me.coin, "_price", obj("coin", 0, "bean", s.msgPrice));
        });

        // Greets: a bundle of greets bought with diamonds.
        b.route("/v1-1/greetscore/batchExchangeCfg", r -> {
            State.User me = r.user();
            return obj("scorecfg", obj("times", String.valueOf(me.greets), "tips", "打招呼次数已用完", "price_prefix", "",
                    "price_suffix", "钻石", "price_text", String.valueOf(s.msgPrice * 10), "greet_num", "10", "button_text", "立即购买",
                    "change_state", me.coin >= s.msgPrice * 10),
                    "paymethod", new JSONArray().put(obj("type", "coin", "name", "钻石")));
        });
        b.route("/v1-1/greetscore/batchExchange", r -> {
            State.User me = r.user();
            spend(me, s.msgPrice * 10);
            me.greets += 10;
            return obj("result", 1, "msg", "购买成功", "data", obj("greets", me.greets, "_mycoin", me.coin));
        });
        b.route("/social/autoreply/add", r -> {
            State.User me = r.user();
            me.settings.put("autoreply", ((JSONObject) AccountRoutes.upload(s, r)).getString("url"));
            return null;
        });
        b.route("/social/im/rate", r -> {
            State.User me = r.user();
            // The score (5, 3, 1, or 0 for none) and the chosen tags, which may be none.
            me.settings.put("rate:" + r.peer("touid", "tuid").uid, r.need("score") + "|" + (r.get("rate") == null ? "" : r.get("rate")));
            return null;
        });
    }

    /** A truth-or-dare message's JSON: the question and its two answers (ids 1 and 2). */
    private static String question(int type, int id, String question, String tips, String yes, String no) {
        return obj("type", type, "data", obj("question_id", id, "question", question, "tips", tips, "answers",
                new JSONArray().put(obj("answer_id", 1, "content", yes)).put(obj("answer_id", 2, "content", no)))).toString();
    }

    /** The message {from, to, key} sent to me under key. */
    private static String[] asked(State s, State.User me, String key) throws Fail {
        for (String[] m : s.messages) if (m[2].equals(key) && m[1].equals(String.valueOf(me.uid))) return m;
        throw new Fail(0, "问题不存在");
    }

    static List<State.User> users(State s, Iterable<Integer> ids) {
        List<State.User> out = new ArrayList<>();
        for (int id : ids) if (s.users.containsKey(id)) out.add(s.users.get(id));
        return out;
    }

    static List<State.User> friends(State s, State.User me) {
        List<State.User> out = new ArrayList<>();
        for (State.User u : users(s, me.follows)) if (s.friends(me, u)) out.add(u);
        return out;
    }

    /** Adds the peer to (or removes it from) one of the account's sets. */
    private static Object toggle(BackendServer.Request r, java.util.Set<Integer> set, boolean add) throws Fail {
        int uid = r.peer("touid", "tuid", "follow_uid").uid;
        if (add) set.add(uid); else set.remove(uid);
        return obj("status", add ? 1 : 0);
    }

    static String giftImg(State s, int id) {
        return s.baseUrl + "/images/gift/webp/" + id + ".webp";
    }

    static JSONArray giftList(State s) throws Exception {
        JSONArray a = new JSONArray();
        for (State.Gift g : s.gifts.values()) {
            a.put(obj("giftid", String.valueOf(g.id), "id", g.id, "giftId", g.id, "name", g.name, "price", g.price,
                    "coin", g.price, "effect", 0, "type", 0, "count", 1, "tips", "", "unit_name", "个", "bg", 0, "img", giftImg(s, g.id),
                    "pic", giftImg(s, g.id), "giftUrl", giftImg(s, g.id)));
        }
        return a;
    }

    static JSONObject spent(State s, State.User me, int price) {
        return obj("_mycoin", me.coin, "_mybean", me.bean, "_mygold", me.gold, "price", price, "charmLevel", s.level(me.uid, true));
    }

    /** Sends giftId x giftNum from me to to: from the backpack when from=bag holds it, else diamonds. */
    static JSONObject sendGift(State s, BackendServer.Request r, State.User me, State.User to, String where) throws Exception {
        String idField = r.get("giftId") != null ? "giftId" : "giftid";
        State.Gift g = s.gifts.get(r.num(idField, -1));
        if (g == null) throw new Fail(0, "礼物不存在");
        int num = Math.max(1, r.num("giftNum", r.num("giftnum", 1)));
        if (to == me) throw new Fail(0, "不能给自己送礼物");
        if (to.blacks.contains(me.uid)) throw new Fail(0, "对方已将你拉黑");
        Map<Integer, Integer> bag = s.bags.get(me.uid);
        int cost = g.price * num;
        if ("bag".equals(r.get("from")) && bag != null && bag.getOrDefault(g.id, 0) >= num) {
            bag.merge(g.id, -num, Integer::sum);
            bag.remove(g.id, 0);
            cost = 0;
        } else {
            spend(me, cost);
        }
        to.bean += g.price * num;
        s.giftsSent.add(new State.GiftSent(me.uid, to.uid, g.id, num, where));
        return obj("_mycoin", me.coin, "id", g.id, "giftId", g.id, "_num", num, "isim", "im".equals(where) ? 1 : 0,
                "_price", obj("coin", cost, "bean", g.price * num), "reduceCoin", cost, "multiple", 1, "beanNum", g.price * num,
                "sweetLevel", s.sweetLevel(me.uid, to.uid), "wealthLevel", s.level(me.uid, false),
                "charmLevel", s.level(to.uid, true), "winCoin", 0);
    }
}
