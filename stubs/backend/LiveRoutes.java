/*
 * Part of the backend stand-in (see BackendServer): live routes — anchor checks and going live,
 * room info and swiping, online lists, chat, barrage, likes and gifts, red bags, treasure boxes,
 * the lucky wheel, admins and bans, link-mic, sharing, room ranks and live records. A room's id
 * is its anchor's uid.
 */
package backend;

import static backend.BackendServer.obj;
import static backend.BackendServer.spend;

import backend.BackendServer.Fail;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class LiveRoutes {

    private static final Random RANDOM = new Random();
    private static final int[][] RED_BAG_PRICES = {{100, 10}, {500, 20}, {1000, 50}};
    private static final String[] RED_BAG_TASKS = {"关注主播", "分享直播间", "送一个礼物"};

    static void register(BackendServer b) {
        State s = b.state;
        // Becoming an anchor: real name and video show make an approved anchor (state 1).
        b.route("/live/anchor/check_rule", r -> anchor(r.user()));
        b.route("/live/anchor/check", r -> {
            JSONObject a = anchor(r.user());
            if (a.getInt("state") != 1) throw new Fail(4, "完成实名认证和视频认证后即可开播");
            return a;
        });
        b.route("/live/anchor/before_live", r -> {
            State.User me = r.user();
            State.Room room = s.room(me.uid);
            if (r.get("roomname") != null) room.name = r.get("roomname");
            return liveStatus(room, me);
        });
        b.route("/live/anchor/change_roomname", r -> {
            s.room(r.user().uid).name = r.need("roomname");
            return null;
        });
        b.route("/live/anchor/change_roombg", r -> {
            State.User me = r.user();
            State.Room room = s.room(me.uid);
            room.bg = ((JSONObject) AccountRoutes.upload(s, r)).getString("url");
            return liveStatus(room, me);
        });
        b.route("/live/anchor/start_live", r -> {
            State.User me = r.user();
            if (anchor(me).getInt("state") != 1) throw new Fail(4, "完成实名认证和视频认证后即可开播");
            State.Room room = s.room(me.uid);
            room.live = true;
            room.sessions++;
            room.liveSince = System.currentTimeMillis();
            room.online.clear();
            room.online.add(me.uid); // the anchor is in their own room
            room.viewers.clear();
            return obj("rtmp", s.baseUrl + "/stream/" + me.uid, "chatRoom", obj("chatRoomid", room.chatRoomid), "roomtoken", "room-" + me.uid,
                    "appface", me.appface, "nickname", me.nickname, "roomid", me.uid, "roomname", room.name);
        });
        b.route("/live/room/on_wheat", r -> {
            State.User me = r.user();
            State.Room room = s.room(me.uid);
            if (!room.live) throw new Fail(0, "当前未在直播");
            room.live = false;
            int income = 0, before = 0;
            for (int v : room.income.values()) income += v;
            for (long[] rec : room.records) before += rec[3];
            long seconds = (System.currentTimeMillis() - room.liveSince) / 1000;
            room.records.add(new long[]{room.liveSince, seconds, room.viewers.size(), income - before});
            // The viewers still in the room hear of the end over the chat room.
            NimPush.roomMessage(room.chatRoomid, 21, null);
            return obj("live_time", String.valueOf(seconds), "view_num", room.viewers.size(), "cash_num", income - before, "gold_num", income - before,
                    "fans_num", s.fans(me.uid).size(), "likes", room.likes);
        });

        // Room info; entering a room puts the viewer on its online list.
        b.route("/live/room/user_chatroom_info", r -> {
            State.User me = r.user();
            State.Room room = liveRoom(s, r.num("roomid", -1));
            room.online.add(me.uid);
            if (me.uid != room.roomid) room.viewers.add(me.uid);
            return roomInfo(s, room, me);
        });
        BackendServer.Route swipe = r -> {
            State.User me = r.user();
            List<State.Room> live = new ArrayList<>();
            for (State.Room room : s.rooms.values()) if (room.live) live.add(room);
            if (live.isEmpty()) throw new Fail(0, "暂无其他直播");
            int at = live.indexOf(s.rooms.get(r.num("roomid", -1)));
            int step = r.path.contains("next") ? 1 : -1;
            State.Room room = live.get(Math.floorMod(at + step, live.size()));
            room.online.add(me.uid);
            return roomInfo(s, room, me);
        };
        b.route("/live/room/get_next_chatroom_info", swipe);
        b.route("/live/room/get_last_chatroom_info", swipe);
        b.route("/live/room/onlinelist", r -> {
            State.User me = r.user();
            State.Room room = liveRoom(s, r.num("roomid", -1));
            List<State.User> users = SocialRoutes.users(s, room.online);
            users.sort((x, y) -> room.income.getOrDefault(y.uid, 0) - room.income.getOrDefault(x.uid, 0));
            return obj("online", users.size(), "tops", s.cards(users.subList(0, Math.min(10, users.size())), me));
        });
        b.route("/live/room/msg", r -> {
            r.user();
            State.Room room = liveRoom(s, Integer.parseInt(r.get("_tail") != null ? r.get("_tail") : r.need("roomid")));
            JSONArray a = new JSONArray();
            for (String[] m : room.messages) {
                State.User u = s.users.get(Integer.parseInt(m[0]));
                a.put(obj("uid", m[0], "nickname", u.nickname, "appface", u.appface, "msg", m[1], "sex", u.sex));
            }
            return a;
        });
        b.route("/live/room/user_tips/v2", r -> {
            State.User me = r.user();
            State.User to = r.peer("tuid", "touid");
            State.Room room = s.rooms.get(r.num("roomid", -1));
            boolean admin = room != null && room.admins.contains(to.uid);
            JSONObject info = s.card(to, me).put("is_admin", admin ? 1 : 0).put("is_block", room != null && room.banned.contains(to.uid) ? 1 : 0)
                    .put("isVerfy", to.videoShow.isEmpty() ? 0 : 1).put("mystery", 0);
            return obj("userinfo", info, "is_admin", room != null && (room.roomid == me.uid || room.admins.contains(me.uid)) ? 1 : 0);
        });

        // Chat, barrage and likes: recorded on the room and posted to its chat room; barrage costs diamonds.
        BackendServer.Route say = r -> {
            State.User me = r.user();
            State.Room room = liveRoom(s, r.num("roomid", -1));
            if (room.banned.contains(me.uid)) throw new Fail(0, "你已被禁言");
            String msg = r.need("msg");
            boolean barrage = r.path.endsWith("sendBarrage");
            if (barrage) spend(me, s.msgPrice * 10);
            room.messages.add(new String[]{String.valueOf(me.uid), msg});
            // The room's other members hear the line in the sender's name; the sender's room shows it from this answer.
            NimPush.roomText(room.chatRoomid, String.valueOf(me.uid), msg, sender(s, me).put("type", barrage ? 5 : 6).put("super_dan", barrage ? 1 : 0));
            return sender(s, me).put("super_dan", barrage ? 1 : 0).put("bindphone", me.phone != null && me.phone.matches("\\d+") ? 0 : 1)
                    .put("_mycoin", me.coin);
        };
        b.route("/live/chat/sendMsg", say);
        b.route("/live/gift/sendBarrage", say);
        b.route("/live/gift/danTips", r -> obj("dan_tips", "弹幕" + s.msgPrice * 10 + "钻石/条，你有" + r.user().coin + "钻石"));
        b.route("/live/gift/sendLike", r -> {
            State.User me = r.user();
            State.Room room = liveRoom(s, r.num("roomid", -1));
            room.likes++;
            // realLike is a flag the app reads: 1 (the viewer's first like in the room) shows their 点亮 line, 2 only a
            // heart; 0 would turn the app to NIM likes for good.
            int realLike = room.likers.add(me.uid) ? 1 : 2;
            // The room's other members see the like in the sender's name, the first as type 3 (which carries the sender's
            // fields to their 点亮 line), later ones as type 1 (a heart only); the sender's room shows it from this answer.
            NimPush.roomCustom(room.chatRoomid, String.valueOf(me.uid), sender(s, me).put("type", realLike == 1 ? 3 : 1).put("realLike", realLike));
            return sender(s, me).put("realLike", realLike).put("super_dan", 0).put("bindphone", 0);
        });
        b.route("/live/gift/gift_list", r -> {
            r.user();
            // Gift 999 is the red bag: the panel opens the red-bag dialog for it.
            return obj("real_gift", SocialRoutes.giftList(s).put(obj("giftid", "999", "name", "红包", "coin", 0, "effect", 0, "giftUrl", "")));
        });
        b.route("/live/gift/sendGift", r -> {
            State.User me = r.user();
            // The live room names the room by its anchor (tuid) and chat room, not by roomid.
            State.Room room = liveRoom(s, r.num("roomid", r.num("tuid", -1)));
            State.User to = r.get("tuid") == null || r.get("tuid").isEmpty() ? s.users.get(room.roomid) : r.peer("tuid");
            JSONObject sent = SocialRoutes.sendGift(s, r, me, to, "live");
            State.Gift g = s.gifts.get(sent.getInt("giftId"));
            room.income.merge(me.uid, sent.getInt("beanNum"), Integer::sum);
            int total = 0;
            for (int v : room.income.values()) total += v;
            room.luckyBeans += sent.getInt("_num");
            JSONObject gift = sender(s, me).put("giftId", g.id).put("giftName", g.name).put("repeatNum", sent.getInt("_num"))
                    .put("historyBeanNum", total).put("score", room.income.get(me.uid)).put("winCoin", 0).put("show", 1)
                    .put("sort", 0).put("supergift", g.price >= 520 ? 1 : 0).put("svgaurl", "").put("rocketExpire", 0);
            // The room's other members see the gift (type 2) in the sender's name; the sender's room shows it from this answer.
            NimPush.roomCustom(room.chatRoomid, String.valueOf(me.uid), new JSONObject(gift.toString()).put("type", 2)
                    .put("giftNum", sent.getInt("_num")).put("multiple", sent.getInt("multiple")));
            return gift.put("richText", new JSONArray()).put("_mycoin", me.coin).put("coin", me.coin).put("gold", me.gold);
        });
        b.route("/live/gift/treasurePrize", r -> {
            State.User me = r.user();
            State.Room room = liveRoom(s, r.num("roomid", -1));
            r.need("hashSign");
            if (room.luckyBeans < 10) throw new Fail(4, "宝箱还未开启");
            room.luckyBeans -= 10;
            int coin = 1 + RANDOM.nextInt(10);
            me.coin += coin;
            return sender(s, me).put("coin", coin).put("msg", me.nickname + "开启宝箱获得" + coin + "钻石");
        });

        // Red bags: the sender pays, viewers snatch shares until none is left.
        b.route("/live/redbag/cfg", r -> {
            r.user();
            JSONArray prices = new JSONArray();
            for (int i = 0; i < RED_BAG_PRICES.length; i++) {
                prices.put(obj("priceid", i + 1, "title", RED_BAG_PRICES[i][0] + "钻石", "tips", RED_BAG_PRICES[i][1] + "个"));
            }
            JSONArray tasks = new JSONArray();
            for (int i = 0; i < RED_BAG_TASKS.length; i++) tasks.put(obj("taskid", i + 1, "title", RED_BAG_TASKS[i]));
            return obj("price", prices, "task", tasks, "tips", "红包由直播间观众抢");
        });
        b.route("/live/redbag/send", r -> {
            State.User me = r.user();
            State.Room room = liveRoom(s, r.num("roomid", -1));
            int p = r.num("priceid", -1) - 1;
            if (p < 0 || p >= RED_BAG_PRICES.length) throw new Fail(0, "红包不存在");
            spend(me, RED_BAG_PRICES[p][0]);
            State.RedBag bag = new State.RedBag(s.nextId(), me.uid, RED_BAG_PRICES[p][0], RED_BAG_PRICES[p][1]);
            bag.taskid = Math.max(1, Math.min(RED_BAG_TASKS.length, r.num("taskid", 1)));
            room.redBags.add(bag);
            // The room's red-bag entry shows how many bags are left to snatch.
            NimPush.roomMessage(room.chatRoomid, 29, obj("msg", me.nickname + "发了一个红包", "redbaginfo", redBagsLeft(room)).toString());
            return obj("result", 1, "msg", "红包已发出", "data",
                    obj("richText", new JSONArray().put(obj("type", "text", "content", me.nickname + "发了一个红包")), "_mycoin", me.coin));
        });
        b.route("/live/redbag/get", r -> {
            State.User me = r.user();
            State.Room room = liveRoom(s, r.num("roomid", -1));
            JSONArray a = new JSONArray(), took = new JSONArray();
            // The bags the user can still snatch come first (the list's first is the one its dialog lets them take), then those they took, marked snatched.
            for (State.RedBag bag : room.redBags) {
                boolean mine = bag.taken.containsKey(me.uid);
                if (bag.taken.size() < bag.count || mine) {
                    State.User from = s.users.get(bag.from);
                    (mine ? took : a).put(obj("id", bag.id, "uid", from.uid, "nickname", from.nickname, "appface", from.appface, "coin", bag.coin,
                            "title", bag.coin + "钻石红包", "taskid", bag.taskid, "tasktitle", RED_BAG_TASKS[bag.taskid - 1],
                            "snatched", mine ? 1 : 0, "countdown", 0));
                }
            }
            for (int i = 0; i < took.length(); i++) a.put(took.get(i));
            return a;
        });
        b.route("/live/redbag/snatch", r -> {
            State.User me = r.user();
            State.Room room = liveRoom(s, r.num("roomid", -1));
            State.RedBag bag = null;
            for (State.RedBag x : room.redBags) if (x.id == r.num("id", -1)) bag = x;
            if (bag == null) throw new Fail(0, "红包不存在");
            if (bag.taken.containsKey(me.uid)) throw new Fail(4, "你已经抢过这个红包了");
            if (bag.taken.size() >= bag.count) throw new Fail(4, "手慢了，红包已被抢完");
            int given = 0;
            for (int v : bag.taken.values()) given += v;
            int left = bag.coin - given, shares = bag.count - bag.taken.size();
            int coin = shares == 1 ? left : Math.max(1, Math.min(left - (shares - 1), 1 + RANDOM.nextInt(Math.max(1, 2 * left / shares))));
            bag.taken.put(me.uid, coin);
            me.coin += coin;
            return sender(s, me).put("coin", coin).put("msg", me.nickname + "抢到" + coin + "钻石");
        });

        // Lucky wheel: lucky beans bought with diamonds, each spin wins a gift into the backpack.
        b.route("/live/wheelsurf/get", r -> wheel(s, r.user(), null));
        b.route("/live/wheelsurf/run", r -> {
            State.User me = r.user();
            int n = Math.max(1, r.num("num", 1));
            if (me.coin < n * s.beanPrice) throw new Fail(-5, "幸运豆不足");
            spend(me, n * s.beanPrice);
            List<State.Gift> won = new ArrayList<>();
            List<State.Gift> all = new ArrayList<>(s.gifts.values());
            for (int i = 0; i < n; i++) {
                State.Gift g = all.get(RANDOM.nextInt(Math.min(3, all.size())));
                won.add(g);
                s.bags.computeIfAbsent(me.uid, k -> new java.util.LinkedHashMap<>()).merge(g.id, 1, Integer::sum);
            }
            return wheel(s, me, won);
        });

        // Moderation: the anchor (or an admin) names admins and bans chat.
        b.route("/live/admin/set", r -> {
            State.Room room = managed(s, r);
            State.User to = r.peer("target_uid", "tuid");
            if (room.admins.size() >= 5) throw new Fail(0, "管理员已达上限");
            room.admins.add(to.uid);
            return null;
        });
        b.route("/live/admin/remove", r -> {
            State.Room room = managed(s, r);
            if (!room.admins.remove(r.peer("target_uid", "tuid").uid)) throw new Fail(0, "该用户不是管理员");
            return null;
        });
        b.route("/live/admin/get", r -> {
            State.User me = r.user();
            State.Room room = liveRoom(s, r.num("roomid", -1));
            return obj("list", s.cards(SocialRoutes.users(s, room.admins), me), "used", room.admins.size(), "max", 5);
        });
        b.route("/live/chat/banChat", r -> {
            State.Room room = managed(s, r);
            int uid = r.peer("tuid", "target_uid").uid;
            room.banned.add(uid);
            // For good (type 2): on the chat room's blacklist, which puts them out of the room.
            if (r.num("type", 1) == 2) NimPush.kickOut(room.chatRoomid, uid);
            return null;
        });
        b.route("/live/chat/unbanChat", r -> {
            State.Room room = managed(s, r);
            if (!room.banned.remove(r.peer("tuid", "target_uid").uid)) throw new Fail(0, "该用户未被禁言");
            return null;
        });
        b.route("/live/chat/getList", r -> {
            State.User me = r.user();
            State.Room room = liveRoom(s, r.num("roomid", -1));
            return obj("list", s.cards(r.page(SocialRoutes.users(s, room.banned)), me), "used", room.banned.size(), "max", 100);
        });

        // Link-mic: viewers ask, the anchor agrees or denies; a sweet level with the anchor is needed.
        b.route("/live/linkmic/check", r -> {
            State.User me = r.user();
            State.Room room = liveRoom(s, r.num("roomid", -1));
            linkCheck(s, room, me);
            return null;
        });
        b.route("/live/linkmic/ask", r -> {
            State.User me = r.user();
            State.Room room = liveRoom(s, r.num("roomid", -1));
            linkCheck(s, room, me);
            room.micAsks.add(me.uid);
            NimPush.systemTip(room.roomid, obj("type", 223, "data", obj("roomid", room.roomid, "uid", me.uid, "appface", me.appface,
                    "nickname", me.nickname, "sex", me.sex, "age", me.age, "msg", me.nickname + "申请连麦")).toString());
            return null;
        });
        b.route("/live/linkmic/level", r -> {
            State.User me = r.user();
            State.Room room = liveRoom(s, r.num("roomid", -1));
            if (!room.micAsks.remove(me.uid) && !room.onMic.remove(me.uid)) throw new Fail(0, "你不在连麦队列中");
            return null;
        });
        b.route("/live/linkmic/getlist", r -> {
            State.User me = r.user();
            State.Room room = liveRoom(s, r.num("roomid", -1));
            return obj("list", s.cards(SocialRoutes.users(s, room.onMic), me));
        });
        b.route("/live/linkmic/mng", r -> {
            State.User me = r.user();
            State.Room room = liveRoom(s, r.num("roomid", -1));
            List<State.User> all = SocialRoutes.users(s, room.onMic);
            all.addAll(SocialRoutes.users(s, room.micAsks));
            JSONArray a = new JSONArray();
            for (State.User u : all) a.put(s.card(u, me).put("state", room.onMic.contains(u.uid) ? 1 : 0));
            return obj("list", a, "used", room.onMic.size(), "max", 3);
        });
        b.route("/live/linkmic/agree", r -> {
            State.Room room = managed(s, r);
            State.User to = r.peer("tuid", "touid");
            if (!room.micAsks.remove(to.uid)) throw new Fail(0, "对方已取消连麦申请");
            if (room.onMic.size() >= 3) throw new Fail(0, "连麦人数已满");
            room.onMic.add(to.uid);
            NimPush.systemTip(to.uid, obj("type", 225, "data", obj("roomtoken", "room-" + room.roomid + "-" + to.uid)).toString());
            return null;
        });
        b.route("/live/linkmic/deny", r -> {
            State.Room room = managed(s, r);
            int uid = r.peer("tuid", "touid").uid;
            boolean asked = room.micAsks.remove(uid);
            if (!asked && !room.onMic.remove(uid)) throw new Fail(0, "对方不在连麦中");
            if (asked) NimPush.systemTip(uid, obj("type", 224, "data", obj("roomid", room.roomid, "msg", "主播拒绝了你的连麦申请")).toString());
            return null;
        });

        // Sharing.
        b.route("/live/share/get", r -> {
            State.User me = r.user();
            State.Room room = liveRoom(s, r.num("roomid", -1));
            State.User anchor = s.users.get(room.roomid);
            String url = s.baseUrl + "/h5/live?roomid=" + room.roomid + "&fromuid=" + me.uid;
            JSONObject item = obj("title", anchor.nickname + "正在直播", "content", room.name, "icon", anchor.appface, "img", room.bg,
                    "sys", 0, "url", url);
            return obj("shareUrl", url, "details", "分享直播间给好友", "shareCfg", item);
        });
        b.route("/live/share/shareNotify", r -> {
            State.User me = r.user();
            State.Room room = liveRoom(s, r.num("roomid", -1));
            room.messages.add(new String[]{String.valueOf(me.uid), "分享了直播间到" + r.get("shareFromWhere")});
            // Every member, the sharer too, is told of the share (…分享了直播间).
            NimPush.roomText(room.chatRoomid, NimPush.SYSTEM, "", obj("type", 18, "uid", me.uid, "nickname", me.nickname));
            return obj("online", room.online.size());
        });

        // Room ranks and records.
        b.route("/live/rank/room_rank", r -> {
            State.User me = r.user();
            int roomid = r.num("roomid", -1);
            long now = System.currentTimeMillis(), week0 = now - 7 * 86400000L;
            // last=1 asks for the week before this one.
            boolean last = r.num("last", 0) == 1;
            long weekFrom = last ? week0 - 7 * 86400000L : week0, weekTo = last ? week0 : Long.MAX_VALUE;
            JSONArray week = rank(s, roomid, weekFrom, weekTo, me), month = rank(s, roomid, now - 30 * 86400000L, Long.MAX_VALUE, me),
                    all = rank(s, roomid, 0, Long.MAX_VALUE, me);
            int mine = 0, mineWeek = 0;
            for (State.GiftSent g : s.giftsSent) {
                if (g.to == roomid && g.from == me.uid) mine += s.gifts.get(g.giftId).price * g.num;
                if (g.to == roomid && g.from == me.uid && g.time >= weekFrom && g.time < weekTo) mineWeek += s.gifts.get(g.giftId).price * g.num;
            }
            // weekTips labels the way into last week's top three above the week list.
            return obj("weekList", week, "weekTips", "上周榜单", "monthList", month, "historyList", all, "myRank", obj("appface", me.appface,
                    "weekRank", position(week, me), "monthRank", position(month, me), "historyRank", position(all, me),
                    "weekScore", mineWeek, "monthScore", mine, "historyScore", mine));
        });
        // Records, 30 a page, newest first: each ended session, and per day what the sessions add up to.
        b.route("/live/record/get", r -> {
            State.Room room = s.room(r.user().uid);
            JSONArray a = new JSONArray();
            for (long[] rec : records(r, new ArrayList<>(room.records))) {
                a.put(obj("live_time", rec[1] / 60 + "分钟", "view_num", rec[2], "gold_num", rec[3], "timeline", day("yyyy-MM-dd HH:mm", rec[0])));
            }
            return obj("list", a);
        });
        b.route("/live/record/collect", r -> {
            State.Room room = s.room(r.user().uid);
            Map<String, long[]> days = new java.util.LinkedHashMap<>();
            for (long[] rec : room.records) {
                long[] d = days.computeIfAbsent(day("yyyy-MM-dd", rec[0]), k -> new long[]{rec[0], 0, 0, 0});
                d[1] += rec[1];
                d[3] += rec[3];
            }
            JSONArray a = new JSONArray();
            for (long[] d : records(r, new ArrayList<>(days.values()))) {
                a.put(obj("live_time", d[1] / 60 + "分钟", "gold_num", d[3], "timeline", day("yyyy-MM-dd", d[0])));
            }
            return a;
        });
    }

    /** The page (30 a page) of records, newest first. */
    private static List<long[]> records(BackendServer.Request r, List<long[]> all) {
        java.util.Collections.reverse(all);
        int from = Math.max(0, (r.num("page", 1) - 1) * 30);
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + 30));
    }

    private static String day(String pattern, long time) {
        return new java.text.SimpleDateFormat(pattern, java.util.Locale.CHINA).format(new java.util.Date(time));
    }

    /** A room the request can act on: the anchor must exist. */
    private static State.Room liveRoom(State s, int roomid) throws Fail {
        if (!s.users.containsKey(roomid)) throw new Fail(0, "直播间不存在");
        return s.room(roomid);
    }

    /** The room of the roomid field when the signed-in user is its anchor or admin. */
    private static State.Room managed(State s, BackendServer.Request r) throws Fail {
        State.User me = r.user();
        State.Room room = liveRoom(s, r.num("roomid", me.uid));
        if (room.roomid != me.uid && !room.admins.contains(me.uid)) throw new Fail(0, "没有管理权限");
        return room;
    }

    private static JSONObject anchor(State.User u) {
        int ok = u.idCard && !u.videoShow.isEmpty() ? 1 : 0;
        // Each item: 2 done, 1 under review, 0 not done.
        return obj("state", ok, "realname", u.idCard ? 2 : 0, "approve", u.videoShow.isEmpty() ? 0 : 2, "qq", u.qq.isEmpty() ? 0 : 2,
                "banner", obj("type", 0, "img", "", "url", ""));
    }

    private static JSONObject liveStatus(State.Room room, State.User me) {
        return obj("roombg", room.bg.isEmpty() ? me.appface : room.bg, "bg_statue", room.bg.isEmpty() ? 0 : 1, "region", "", "roomname", room.name);
    }

    /** The fields a live message from u carries. */
    private static JSONObject sender(State s, State.User u) {
        return obj("uid", u.uid, "nickname", u.nickname, "appface", u.appface, "sex", u.sex, "level", s.level(u.uid, false),
                "costlevel", s.level(u.uid, false), "rcostlevel", s.level(u.uid, true), "mystery", 0);
    }

    private static JSONObject roomInfo(State s, State.Room room, State.User me) throws Exception {
        State.User anchor = s.users.get(room.roomid);
        int income = 0;
        for (int v : room.income.values()) income += v;
        JSONArray admins = new JSONArray();
        for (int a : room.admins) admins.put(String.valueOf(a));
        String stream = s.baseUrl + "/stream/" + room.roomid;
        return sender(s, me).put("roomid", room.roomid).put("numid", anchor.numid).put("room_numid", anchor.numid)
                .put("masterIcon", anchor.appface).put("masterName", anchor.nickname).put("roomname", room.name)
                .put("roombg", room.bg.isEmpty() ? anchor.appface : room.bg).put("chatRoomid", room.chatRoomid)
                .put("pushStream", stream).put("pull_stream", stream).put("islive", room.live ? 1 : 0)
                .put("likeFlag", 0).put("broadcast_err", 0).put("levelBgColor", "").put("score", room.income.getOrDefault(me.uid, 0))
                .put("historyBeanNum", income).put("follow", me.follows.contains(room.roomid) ? 1 : 0)
                .put("event", new JSONArray()).put("admins", admins).put("treasure", new JSONArray()).put("firstPay", 0)
                .put("sort", 0).put("car", 0).put("effect", 0).put("royal_msg", "").put("rocketExpire", 0)
                .put("dayGirlGod", new JSONArray()).put("online", room.online.size())
                .put("pushMsg", anchor.nickname + "开播了，快来看看吧").put("redbag", redBagsLeft(room));
    }

    /** The room's red-bag entry: the bags not yet taken up, ready to snatch; null (no entry) when none is left. */
    private static JSONObject redBagsLeft(State.Room room) {
        int count = 0;
        for (State.RedBag bag : room.redBags) if (bag.taken.size() < bag.count) count++;
        return count == 0 ? null : obj("count", count, "countdown", 0);
    }

    private static void linkCheck(State s, State.Room room, State.User me) throws Fail {
        if (!room.live) throw new Fail(0, "主播未开播");
        if (room.onMic.contains(me.uid)) throw new Fail(6, "你正在连麦中");
        if (room.micAsks.contains(me.uid)) throw new Fail(4, "已申请连麦，请等待主播同意");
        if (s.sweetLevel(me.uid, room.roomid) < 1) throw new Fail(12, "与主播亲密度达到1级才能连麦", obj("need_level", 1));
    }

    private static JSONObject wheel(State s, State.User me, List<State.Gift> won) {
        JSONArray list = new JSONArray();
        int total = 0;
        if (won == null) {
            List<State.Gift> all = new ArrayList<>(s.gifts.values());
            for (int i = 0; i < 12; i++) {
                State.Gift g = all.get(i % all.size());
                list.put(obj("giftid", g.id, "name", g.name, "price", g.price, "pic", SocialRoutes.giftImg(s, g.id), "type", 0));
            }
        } else {
            // The award lists each gift won with its count, and total is the number of gifts won.
            Map<State.Gift, Integer> counts = new java.util.LinkedHashMap<>();
            for (State.Gift g : won) counts.merge(g, 1, Integer::sum);
            counts.forEach((g, n) -> list.put(obj("giftid", g.id, "name", g.name, "price", g.price, "count", String.valueOf(n),
                    "pic", SocialRoutes.giftImg(s, g.id), "type", 0)));
            total = won.size();
        }
        Map<Integer, Integer> bag = s.bags.getOrDefault(me.uid, Map.of());
        int bao = 0;
        for (int v : bag.values()) bao += v;
        return obj("list", list, "total", total, "coin", me.coin, "price", s.beanPrice, "bao_val", Math.min(bao, 100),
                "full_bao_val", 100, "tips", "每" + s.beanPrice + "钻石转一次");
    }

    /** Givers to roomid from a time until another, by diamonds given, best first. */
    private static JSONArray rank(State s, int roomid, long since, long until, State.User viewer) throws Exception {
        Map<Integer, Integer> sums = new java.util.HashMap<>();
        for (State.GiftSent g : s.giftsSent) {
            if (g.to == roomid && g.time >= since && g.time < until) sums.merge(g.from, s.gifts.get(g.giftId).price * g.num, Integer::sum);
        }
        List<Map.Entry<Integer, Integer>> list = new ArrayList<>(sums.entrySet());
        list.sort((x, y) -> y.getValue() - x.getValue());
        JSONArray a = new JSONArray();
        for (Map.Entry<Integer, Integer> e : list) {
            a.put(ranked(s, s.users.get(e.getKey()), viewer, e.getValue()));
        }
        return a;
    }

    /** One entry of a ranking: the user and the diamonds that ranked them. */
    static JSONObject ranked(State s, State.User u, State.User viewer, int value) throws Exception {
        State.Room room = s.rooms.get(u.uid);
        return s.card(u, viewer).put("score", value).put("socre", value).put("value", value).put("ismystery", 0).put("mystery", 0)
                .put("isLive", room != null && room.live ? 1 : 0);
    }

    static int position(JSONArray ranked, State.User u) {
        for (int i = 0; i < ranked.length(); i++) if (ranked.optJSONObject(i).optInt("uid") == u.uid) return i + 1;
        return 0;
    }
}
