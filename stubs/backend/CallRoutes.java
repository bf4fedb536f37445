/*
 * Part of the backend stand-in (see BackendServer): 1v1 call routes — NIM and TRTC calls (ask,
 * accept, deny, per-minute billing, end), video dating match tasks, quick-match missions and the
 * flash-chat and skill match lists. A call is charged per minute begun to the man of the two (else
 * the caller) and credited to the other.
 */
package backend;

import static backend.BackendServer.obj;
import static backend.BackendServer.spend;

import backend.BackendServer.Fail;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.liteav.trtc.impl.TRTCCloudImpl;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class CallRoutes {

    /** The types of calls that a dating match and a mission start. */
    private static final String MATCH = "match", MISSION = "mission";

    static void register(BackendServer b) {
        State s = b.state;
        Set<Integer> matching = s.matching;
        Set<Integer> missions = s.missions;
        // The kind of call each mission host offers, as its ask named it.
        Map<Integer, Integer> missionTypes = new HashMap<>();

        // NIM calls and TRTC calls: the price check, then ask creates the call.
        b.route("/v1-1/im/get_im_price", r -> {
            State.User me = r.user(), to = r.peer("touid", "tuid");
            State.User payer = to.sex == 1 && me.sex != 1 ? to : me;
            JSONObject o = check(s, me, to, null, s.callPrice);
            if (payer.coin < s.callPrice) throw new Fail(-5, "钻石不足，请充值", o);
            return o;
        });
        BackendServer.Route ask = r -> {
            State.User me = r.user();
            State.User to = r.peer("touid", "tuid");
            if (to == me) throw new Fail(0, "不能呼叫自己");
            if (to.blacks.contains(me.uid)) throw new Fail(0, "对方已将你拉黑");
            for (State.Call c : s.calls.values()) {
                if ((c.from == to.uid || c.to == to.uid) && ("start".equals(c.state) || "talk".equals(c.state))) throw new Fail(4, "对方正忙，请稍后再试");
            }
            State.User payer = to.sex == 1 && me.sex != 1 ? to : me;
            if (payer.coin < s.callPrice) throw new Fail(-5, payer == me ? "钻石不足，请充值" : "对方余额不足", check(s, me, to, null, s.callPrice));
            State.Call c = newCall(s, me, to, r.get("type"));
            return check(s, me, to, c, s.callPrice);
        };
        b.route("/social/im/askforrealtime", ask);
        // A TRTC call's invite reaches the callee as the server's 660 push, with its room credentials.
        b.route("/v3-1/videochat/realtime_ask", r -> {
            JSONObject o = (JSONObject) ask.answer(r);
            State.User me = r.user(), to = r.peer("touid", "tuid");
            State.Call c = s.calls.get(o.getString("rt_id"));
            JSONObject invite = trtc(c, to).put("type", r.num("type", 3)).put("touid", String.valueOf(me.uid))
                    .put("userId", String.valueOf(to.uid)).put("stateTime", System.currentTimeMillis() / 1000)
                    .put("chatfrom", r.get("chat_from")).put("price_txt", s.callPrice + "钻石/分钟").put("video_call_mode", 0)
                    .put("user_info", obj("appface", me.appface, "nick_name", me.nickname, "age", String.valueOf(me.age)));
            NimPush.systemTip(to.uid, obj("type", 660, "data", invite).toString());
            return o;
        });
        b.route("/social/im/accept_realtime", r -> {
            State.User me = r.user();
            State.Call c = call(s, r, me);
            if (!"ask".equals(c.state)) throw new Fail(0, "通话已接听或已结束");
            c.state = "talk";
            c.since = SystemClock.elapsedRealtime();
            return check(s, me, s.users.get(c.from), c, s.callPrice);
        });
        BackendServer.Route deny = r -> {
            State.User me = r.user();
            State.Call c = find(s, r);
            if (c != null && (c.from == me.uid || c.to == me.uid)) c.state = "deny";
            return check(s, me, c == null ? me : s.users.get(c.from == me.uid ? c.to : c.from), c, s.callPrice);
        };
        b.route("/social/im/deny_realtime", deny);
        // The caller giving up a TRTC call while it rings: the server tells the callee (its 662 push) to close the invite.
        // The callee refusing it: the server dismisses the call's room, which the waiting caller is in.
        b.route("/v3-1/videochat/realtime_deny", r -> {
            State.Call c = find(s, r);
            boolean cancel = c != null && "ask".equals(c.state) && c.from == r.user().uid;
            boolean refuse = c != null && "ask".equals(c.state) && c.to == r.user().uid;
            Object o = deny.answer(r);
            if (cancel) NimPush.systemTip(c.to, obj("type", 662, "data", obj("roomId", c.id, "type", c.type, "touid", String.valueOf(c.from),
                    "state", "cancel", "stateTime", System.currentTimeMillis() / 1000)).toString());
            if (refuse) TRTCCloudImpl.dismissRoom(Integer.parseInt(c.id));
            return o;
        });
        b.route("/v1-1/videochat/realtime_deny", deny);
        // The call's cost is asked for once it has ended (hang-up): the server ends it too.
        b.route("/social/im/getsessioncost", r -> {
            State.User me = r.user();
            State.Call c = call(s, r, me);
            c.state = "end";
            JSONObject o = check(s, me, s.users.get(c.from == me.uid ? c.to : c.from), c, s.callPrice);
            return obj("result", 1, "msg", "本次通话" + c.minutes + "分钟，" + (c.payer == me.uid ? "消费" : "收益") + c.charged
                    + (c.payer == me.uid ? "钻石" : "积分"), "data", o);
        });
        BackendServer.Route start = r -> {
            State.User me = r.user();
            State.Call c = call(s, r, me);
            State.User payer = s.users.get(c.payer);
            if (payer.coin < s.callPrice) throw new Fail(-5, "钻石不足，请充值", obj("state", "wait", "_mycoin", payer.coin));
            c.state = "start";
            if (c.since == 0) c.since = SystemClock.elapsedRealtime();
            return obj("state", "start", "stateTime", System.currentTimeMillis() / 1000, "rt_id", c.id, "callid", c.id,
                    "price", s.callPrice, "bean", s.callPrice, "price_txt", s.callPrice + "钻石/分钟", "checkInterval", 60000,
                    "checkStartAt", 0, "checkStartCount", 0, "checkStartInterval", 60000, "tipstimeout", 0, "illegal", 0,
                    "recordVideo", false, "recordAudio", false, "recordMode", 0, "_mybean", me.bean, "_mycoin", me.coin,
                    "_mygold", me.gold, "_sex", String.valueOf(me.sex));
        };
        // A dating session starts when the one who agreed asks: the server's 608 push (rt_id and the
        // heartbeat's interval) tells the one who waited on the matching screen.
        b.route("/v1-1/videochat/realtime_start", r -> {
            JSONObject o = (JSONObject) start.answer(r);
            State.Call c = call(s, r, r.user());
            if (MATCH.equals(c.type)) NimPush.systemTip(c.from == r.user().uid ? c.to : c.from,
                    obj("type", 608, "data", obj("rt_id", c.id, "checkInterval", o.get("checkInterval"))).toString());
            return o;
        });
        // A TRTC call is billed once both sides have asked: the first waits, and the server's 661
        // push (billing start) tells it when the other asks.
        b.route("/v3-1/videochat/realtime_start", r -> {
            State.User me = r.user();
            State.Call c = call(s, r, me);
            c.started.add(me.uid);
            if (c.started.size() < 2) return obj("state", "wait", "_mycoin", me.coin);
            JSONObject o = (JSONObject) start.answer(r);
            NimPush.systemTip(c.from == me.uid ? c.to : c.from, obj("type", 661, "data", obj("roomId", c.id, "type", c.type,
                    "touid", String.valueOf(me.uid), "state", "start", "stateTime", o.get("stateTime"))).toString());
            return o;
        });
        // Billing by the call's time, counted from when it was answered: each minute begun is charged
        // once, whichever side's heartbeat asks and how often; too small a balance ends the call with -5.
        BackendServer.Route bill = r -> {
            State.User me = r.user();
            charge(s, call(s, r, me));
            return SocialRoutes.spent(s, me, s.callPrice);
        };
        b.route("/v1-1/im/realtime_spend", bill);
        b.route("/v3-1/videochat/realtime_spend", bill);
        // A dating session's heartbeat is the app's 233 message to the server's account 10013 (its
        // rt_id the session), sent every checkInterval from realtime_start: it bills the session as
        // realtime_spend bills a call, and realtime_end tells its minutes and what they came to.
        NimPush.receive("10013", tip -> {
            synchronized (s) {
                State.Call c = s.calls.get(tip.optJSONObject("data").optString("rt_id"));
                try {
                    if (c != null) charge(s, c);
                } catch (Fail ended) {
                    // A heartbeat has no answer: one for a session ended, or that the balance can't pay, charges nothing.
                }
            }
        });
        b.route("/social/im/illegal", r -> {
            State.User me = r.user();
            call(s, r, me).checked.add(r.need("file_key"));
            return SocialRoutes.spent(s, me, 0);
        });
        // Ending a TRTC call, the server dismisses its room: whoever is still in it is put out (the
        // other side's own end request that follows finds the call ended).
        b.route("/v3-1/videochat/realtime_end", r -> {
            State.User me = r.user();
            State.Call c = call(s, r, me);
            if (!"end".equals(c.state)) TRTCCloudImpl.dismissRoom(Integer.parseInt(c.id));
            c.state = "end";
            return obj("btn_txt", "知道了", "action", "", "tips", "通话时长" + c.minutes + "分钟", "tips2", "",
                    "message", (c.payer == me.uid ? "消费" : "收益") + c.charged, "giftid", 0,
                    "tuid", String.valueOf(c.from == me.uid ? c.to : c.from), "rt_id", c.id);
        });
        // A dating session's end dismisses no room: the other side hears the one who ended leave it.
        b.route("/v1-1/videochat/realtime_end", r -> {
            State.User me = r.user();
            State.Call c = call(s, r, me);
            c.state = "end";
            State.User other = s.users.get(c.from == me.uid ? c.to : c.from);
            return obj("page_type", 1, "to_head", other.appface, "to_nickname", other.nickname, "chat_time", c.minutes + "分钟",
                    "button_text_again", "再次匹配", "button_text_continue", "继续聊天",
                    "tips", new JSONArray(), "content", new JSONArray().put(obj("type", "text", "content",
                            (c.payer == me.uid ? "消费" : "收益") + c.charged, "color", "", "size", "")));
        });

        // Video dating: a match task waits until one of the other sex starts one too.
        b.route("/v3-3/videoMatch/check", r -> {
            State.User me = r.user();
            if (me.sex == 0) throw new Fail(0, "请先完善性别");
            return null;
        });
        // The texts of the dating screens; the waiting one tells how many are waiting. The first
        // recharge offer (is_first_pay) stands until the user has a paid order. While matching, the
        // screen counts down (start.tips, the time their second part) and its retain dialog asks
        // with tips_wait_popup.title (the time second), then countdown_end_tips; the dialog's
        // buttons read success.no_income_popup.button_text_wait (stay) and tips_popup.button_text (leave).
        // A card's matching screen shows start.tips_list one after another, then closes. Once the
        // match is answered the matching screen's start button reads success.ticket_tip_popup.title.
        // A woman's reward is open: her session shows a red packet whose tips read
        // start.task_reward_popup, counts down success.countdown seconds (the retain dialog reading
        // no_income_popup in the first minute, task_tips_popup after, its title's second part the
        // minutes left), then shows success.reward_popup.title. That dialog's stay button reads
        // no_reward_popup.button_text_wait; in the first minute its leave button reads
        // task_tips_popup.button_text_wait, after the reward tips_wait_popup.button_text_cancel.
        // start.from_head is the matching screen's own head.
        BackendServer.Route init = r -> {
            State.User me = r.user();
            boolean firstPay = s.orders.values().stream().noneMatch(o -> o.uid == me.uid && o.paid);
            return obj("reward_status", me.sex == 2 ? "open" : "close", "wait", obj("button_text", "取消匹配", "tips", new JSONArray()),
                    "start", obj("button_text", "取消匹配", "from_head", me.appface, "tips", tips("预计", "00:25", "内为你匹配到对象"),
                            "task_reward_popup", obj("title", "约会红包", "desc", tips("和对方聊满", s.rewardSeconds + "秒", "即可领取红包奖励")),
                            "countdown_end_tips", "马上就能匹配成功，确定要取消匹配吗？",
                            "tips_list", new JSONArray().put(obj("title", "正在为你寻找心动对象", "show_time", 3, "is_loading", true))
                                    .put(obj("title", "对方正在赶来", "show_time", 5, "is_loading", true)),
                            "tips_wait_popup", obj("title", tips("再等", "00:25", "就能匹配成功，确定要取消匹配吗？"),
                                    "button_text_wait", "继续等待", "button_text_cancel", "离开")),
                    "success", obj("reason_list", new JSONArray().put("对方不说话").put("画面不雅").put("其他"),
                            "free_tips_msg", matching.size() + "人正在匹配", "is_first_pay", firstPay,
                            "no_reward_popup", obj("title", "本次约会的奖励已结算，确定要离开吗？", "button_text_wait", "继续聊天",
                                    "button_text_cancel", "残忍离开"),
                            "no_income_popup", obj("title", tips("再坚持", "一会儿", "就能领取红包"), "desc", tips("现在离开将拿不到红包"),
                                    "button_text_wait", "继续等待", "button_text_cancel", "残忍离开"), "tips_popup", obj("button_text", "残忍离开"),
                            "countdown", s.rewardSeconds,
                            "task_tips_popup", obj("title", tips("再聊", "3", "分钟即可领取红包"), "desc", tips("现在离开将拿不到红包"),
                                    "button_text_wait", "残忍离开", "button_text_cancel", "残忍离开"),
                            "reward_popup", obj("title", tips("恭喜完成约会，", "红包奖励", "已发放")),
                            "ticket_tip_popup", obj("title", "匹配成功，约会即将开始")));
        };
        b.route("/v3-3/videoMatch/boy_init", init);
        b.route("/v3-1/videoMatch/match_task_init", init);
        b.route("/v1-1/videochat/matchtask_start", r -> {
            State.User me = r.user();
            if (me.sex == 1 && me.coin < s.callPrice) throw new Fail(-5, "钻石不足，请充值");
            if (matching.contains(me.uid)) throw new Fail(4, "正在匹配中");
            matching.add(me.uid);
            // The invite (system tip 601) goes to each signed-in user of the other sex.
            JSONObject invite = obj("uid", String.valueOf(me.uid), "action", "agree", "appface", me.appface, "tips", me.nickname + "邀请你视频约会",
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "timeout", 15);
            for (State.User u : others(s, me)) NimPush.systemTip(u.uid, obj("type", 601, "data", invite).toString());
            return obj("waiting", matching.size());
        });
        b.route("/v1-1/videochat/matchtask_cancel", r -> {
            if (!matching.remove(r.user().uid)) throw new Fail(0, "没有进行中的匹配");
            return null;
        });
        b.route("/v1-1/videochat/matchtask_agree", r -> {
            State.User me = r.user();
            State.User from = r.peer("fromuid", "touid");
            if (!matching.remove(from.uid)) throw new Fail(0, "对方已取消匹配");
            matching.remove(me.uid);
            State.User caller = from.sex == 1 ? from : me;
            State.Call c = newCall(s, caller, caller == me ? from : me, MATCH);
            // The one waiting on the matching screen hears that the match was answered (611: the
            // partner's avatar and the matched screen's tips; the app resets its engine there), then
            // of the match made (610: partner and room), which enters the room.
            NimPush.systemTip(from.uid, obj("type", 611, "data", obj("rt_id", c.id, "toUid", String.valueOf(me.uid),
                    "to_head", me.appface, "tips", tips("匹配成功，", me.nickname, "正在进入约会").toString())).toString());
            NimPush.systemTip(from.uid, obj("type", 610, "data", obj("rt_id", c.id, "toUid", String.valueOf(me.uid),
                    "trtc_info", trtc(c, from))).toString());
            return obj("rt_id", c.id, "tips", "匹配成功", "action", "", "recordMode", 0, "fromuid", String.valueOf(from.uid),
                    "deny_reason", new JSONArray(), "trtc_info", trtc(c, me));
        });

        // Quick-match missions: a host offers, one other user applies or denies. Too few diamonds
        // refuse only a host who may pay: apply bills a man who takes a woman's offer, so a woman never pays.
        b.route("/social/mission/", r -> {
            State.User me = r.user();
            if (me.sex != 2 && me.coin < s.callPrice) throw new Fail(-3, "钻石不足" + s.callPrice + "，无法发起速配");
            return obj("tips_content", new JSONArray().put("正在为你寻找有缘人…").put("请保持在线"), "tips_chatting", "速配中", "id", me.uid);
        });
        b.route("/social/mission/ask", r -> {
            State.User me = r.user();
            if (me.sex != 2 && me.coin < s.callPrice) throw new Fail(-3, "钻石不足" + s.callPrice + "，无法发起速配");
            missions.add(me.uid);
            missionTypes.put(me.uid, r.num("type", 4));
            // The offer (system tip 218) goes to each signed-in user of the other sex; 219 withdraws it.
            List<State.User> to = others(s, me);
            for (State.User u : to) NimPush.systemTip(u.uid, obj("type", 218, "data", obj("id", me.uid)).toString());
            // The host hears how many it went to (220) after the answer: the screen reads the count only once it shows the answer.
            String count = obj("type", 220, "data", obj("count", to.size())).toString();
            new Handler(Looper.getMainLooper()).postDelayed(() -> NimPush.systemTip(me.uid, count), 500);
            return null;
        });
        b.route("/social/mission/leave", r -> {
            State.User me = r.user();
            if (missions.remove(me.uid)) for (State.User u : others(s, me)) NimPush.systemTip(u.uid, obj("type", 219, "data", obj("id", me.uid)).toString());
            return null;
        });
        // The offer card: the host, the kind of call (3 audio, 4 video), its price and how long it stands (seconds).
        b.route("/social/mission/get", r -> {
            State.User me = r.user();
            State.User host = s.users.get(r.num("id", -1));
            if (host == null || !missions.contains(host.uid)) throw new Fail(0, "速配已结束");
            int type = missionTypes.getOrDefault(host.uid, 4);
            return s.card(host, me).put("id", host.uid).put("price", s.callPrice).put("boy", host.sex == 1).put("girl", host.sex != 1)
                    .put("type", type).put("timeout", 30).put("content", host.nickname + "邀请你" + (type == 3 ? "语音" : "视频") + "速配")
                    .put("price_content", s.callPrice + "钻石/分钟").put("verfy_video", host.videoShow).put("screenshot", host.appface);
        });
        b.route("/social/mission/apply", r -> {
            State.User me = r.user();
            State.User host = s.users.get(r.num("id", -1));
            if (host == null || !missions.contains(host.uid)) throw new Fail(0, "速配已结束");
            State.User payer = me.sex == 1 && host.sex != 1 ? me : host;
            if (payer.coin < s.callPrice) throw new Fail(-5, payer == me ? "钻石不足，请充值" : "对方余额不足");
            missions.remove(host.uid);
            for (State.User u : others(s, host)) if (u != me) NimPush.systemTip(u.uid, obj("type", 219, "data", obj("id", host.uid)).toString());
            State.Call c = newCall(s, host, me, MISSION);
            return check(s, me, host, c, s.callPrice);
        });
        b.route("/social/mission/deny", r -> {
            r.user();
            if (!missions.contains(r.num("id", -1))) throw new Fail(0, "速配已结束");
            return null;
        });

        // Match lists: online users of the other sex, paged; by skill, those whose intro or tags name it.
        BackendServer.Route match = r -> {
            State.User me = r.user();
            int sid = r.num("sid", 0);
            String skill = r.get("skillname") != null ? r.get("skillname")
                    : sid > 0 && sid <= AccountRoutes.SKILLS.length ? AccountRoutes.SKILLS[sid - 1] : null;
            // Flash chat plays the users' video shows: it lists only those who have one.
            boolean fast = r.path.endsWith("/fast");
            List<State.User> list = new ArrayList<>();
            for (State.User u : s.users.values()) {
                if (u == me || u.token == null || (me.sex != 0 && u.sex == me.sex) || me.blacks.contains(u.uid)) continue;
                if (fast && u.videoShow.isEmpty()) continue;
                if (skill == null || u.intro.contains(skill) || u.tags.values().stream().anyMatch(t -> t.contains(skill))) list.add(u);
            }
            JSONArray cards = s.cards(r.page(list), me);
            for (int i = 0; fast && i < cards.length(); i++) {
                State.User u = s.users.get(cards.getJSONObject(i).getInt("uid"));
                State.Room room = s.rooms.get(u.uid);
                cards.getJSONObject(i).put("online", u.token != null ? 1 : 0).put("verfy_video", u.videoShow).put("screenshot", u.appface).put("appface_webp", u.appface)
                        .put("isLive", room != null && room.live ? 1 : 0).put("price_video", String.valueOf(s.callPrice)).put("price_voice", String.valueOf(s.callPrice));
            }
            return obj("list", cards);
        };
        b.route("/v1-1/match/fast", match);
        b.route("/v1-1/match/skill", match);
        b.route("/u/skill/search", match);
    }

    /** Charges each minute begun of the call's time, counted from when it was answered, that is not charged yet. */
    private static void charge(State s, State.Call c) throws Fail {
        if (!"start".equals(c.state) && !"talk".equals(c.state)) throw new Fail(0, "通话已结束");
        for (long due = (SystemClock.elapsedRealtime() - c.since) / 60000 + 1; c.minutes < due; c.minutes++) {
            spend(s.users.get(c.payer), s.callPrice);
            s.users.get(c.payer == c.from ? c.to : c.from).bean += s.callPrice;
            c.charged += s.callPrice;
        }
    }

    /** The signed-in users of the other sex, to whom the server pushes dating invites and mission offers. */
    private static List<State.User> others(State s, State.User me) {
        List<State.User> list = new ArrayList<>();
        for (State.User u : s.users.values()) if (u != me && u.token != null && u.sex != 0 && u.sex != me.sex) list.add(u);
        return list;
    }

    private static State.Call newCall(State s, State.User from, State.User to, String type) {
        State.Call c = new State.Call(String.valueOf(100000 + s.nextId()), from.uid, to.uid, type == null ? "" : type);
        c.payer = to.sex == 1 && from.sex != 1 ? to.uid : from.uid;
        s.calls.put(c.id, c);
        return c;
    }

    private static State.Call find(State s, BackendServer.Request r) {
        for (String f : new String[]{"rt_id", "callid", "roomId", "id"}) {
            if (r.get(f) != null && s.calls.containsKey(r.get(f))) return s.calls.get(r.get(f));
        }
        return null;
    }

    /** The call the request names, which must be one of me; else an error. */
    private static State.Call call(State s, BackendServer.Request r, State.User me) throws Fail {
        State.Call c = find(s, r);
        if (c == null || (c.from != me.uid && c.to != me.uid)) throw new Fail(0, "通话不存在");
        return c;
    }

    /** A dating text of coloured parts, the second (a time or a name) picked out. */
    private static JSONArray tips(String... parts) {
        JSONArray a = new JSONArray();
        for (int i = 0; i < parts.length; i++) a.put(obj("type", "text", "content", parts[i], "color", i == 1 ? "#FFD200" : "#FFFFFF"));
        return a;
    }

    private static JSONObject trtc(State.Call c, State.User me) {
        return obj("roomId", c.id, "sdkAppId", 1400000001L, "userSig", "sig-" + me.uid + "-" + c.id,
                "privateMapKey", "pmk-" + me.uid + "-" + c.id, "privateMapKeyExpire", 0, "privateMapKeyRole", "");
    }

    /** The ImCheck a call or check answers: price, balance and, for a call, its ids. */
    static JSONObject check(State s, State.User me, State.User to, State.Call c, int price) {
        JSONObject o = obj("price", price, "price_txt", price + "钻石/分钟", "income", price, "_mycoin", me.coin,
                "checkInterval", 60000, "checkStartAt", 0, "checkStartCount", 0, "checkStartInterval", 60000, "illegal", s.checkCalls ? 1 : 0,
                "recordMode", 0, "recordAudio", false, "recordVideo", false, "_hangup_msg", "", "touid", to.uid,
                "sweetLevel", s.sweetLevel(me.uid, to.uid));
        if (c != null) {
            JSONObject t = trtc(c, me);
            try {
                for (String k : new String[]{"roomId", "sdkAppId", "userSig", "privateMapKey", "privateMapKeyExpire", "privateMapKeyRole"}) o.put(k, t.get(k));
                o.put("rt_id", c.id).put("userId", String.valueOf(me.uid)).put("stateTime", System.currentTimeMillis() / 1000);
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return o;
    }
}
