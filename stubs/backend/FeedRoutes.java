/*
 * Part of the backend stand-in (see BackendServer): sweet-circle feed routes — publish, list,
 * detail, a user's feed, delete, likes and the likes list, gifts on a post — and the ranking
 * routes, all computed from the posts, likes and gifts in the state.
 */
package backend;

import static backend.BackendServer.obj;

import backend.BackendServer.Fail;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class FeedRoutes {

    static void register(BackendServer b) {
        State s = b.state;
        b.route("/feed/dynamic/add", r -> {
            State.User me = r.user();
            String content = r.get("content") == null ? "" : r.get("content");
            String imgs = r.get("imgs") == null ? "" : r.get("imgs");
            String video = r.get("video") == null ? "" : r.get("video");
            if (content.isEmpty() && imgs.isEmpty() && video.isEmpty()) throw new Fail(0, "请输入内容或选择图片");
            if (content.length() > 500) throw new Fail(-10009, "内容不能超过500字");
            State.Feed f = new State.Feed(s.nextId(), me.uid);
            f.content = content;
            f.video = video;
            f.type = !video.isEmpty() ? "video" : "pic";
            f.visible = r.num("visible", 0);
            for (String i : imgs.split("\\|")) if (!i.isEmpty()) f.imgs.add(i);
            s.feeds.put(f.id, f);
            return feed(s, f, me);
        });
        b.route("/feed/dynamic/delete", r -> {
            State.User me = r.user();
            State.Feed f = find(s, r, me);
            if (f.uid != me.uid) throw new Fail(0, "只能删除自己的动态");
            s.feeds.remove(f.id);
            return null;
        });
        b.route("/feed/dynamic/detail", r -> {
            State.User me = r.user();
            return feed(s, find(s, r, me), me);
        });
        b.route("/feed/dynamic/flist", r -> {
            State.User me = r.user();
            List<State.Feed> list = new ArrayList<>();
            for (State.Feed f : s.feeds.values()) if (visible(s, f, me)) list.add(0, f);
            return page(s, r, list, me);
        });
        b.route("/feed/dynamic/fuserlist", r -> {
            State.User me = r.user();
            State.User to = r.peer("tuid", "touid");
            List<State.Feed> list = new ArrayList<>();
            for (State.Feed f : s.feeds.values()) if (f.uid == to.uid && visible(s, f, me)) list.add(0, f);
            return page(s, r, list, me);
        });
        b.route("/feed/social/zan", r -> {
            State.User me = r.user();
            State.Feed f = find(s, r, me);
            if (!f.likes.add(me.uid)) throw new Fail(0, "已经赞过了");
            f.likedAt.put(me.uid, System.currentTimeMillis());
            return null;
        });
        b.route("/feed/social/unzan", r -> {
            State.User me = r.user();
            if (!find(s, r, me).likes.remove(me.uid)) throw new Fail(0, "还没有赞过");
            return null;
        });
        // Likes on my posts, newest post first: one entry per liker, at the like's time. The list
        // holds the likes new since the page was last opened (its first page marks the opening);
        // type 1, the page's follow-up list, the earlier ones.
        b.route("/feed/social/zanlist", r -> {
            State.User me = r.user();
            boolean earlier = "1".equals(r.get("type"));
            if (!earlier && r.num("page", 1) == 1) {
                me.likesSeenBefore = me.likesSeen;
                me.likesSeen = System.currentTimeMillis();
            }
            List<Object> list = new ArrayList<>();
            for (State.Feed f : s.feeds.values()) {
                if (f.uid != me.uid) continue;
                for (int uid : f.likes) {
                    if (f.likedAt.getOrDefault(uid, 0L) <= me.likesSeenBefore != earlier) continue;
                    State.User u = s.users.get(uid);
                    list.add(0, feed(s, f, me).put("uid", String.valueOf(u.uid)).put("uname", u.nickname).put("appface", u.appface)
                            .put("sex", u.sex).put("type", "zan").put("time", PayRoutes.date(f.likedAt.get(uid))));
                }
            }
            List<Object> page = r.page(list);
            return obj("list", BackendServer.array(page), "islast", r.num("page", 1) * 20 >= list.size() ? 1 : 0,
                    "love", obj("appface", me.appface, "isnew", 0, "num", list.size()));
        });
        b.route("/feed/social/sendgift", r -> {
            State.User me = r.user();
            State.Feed f = find(s, r, me);
            JSONObject sent = SocialRoutes.sendGift(s, r, me, s.users.get(f.uid), "feed");
            State.Gift g = s.gifts.get(sent.getInt("giftId"));
            f.comments.add(new String[]{String.valueOf(me.uid), "gift", String.valueOf(g.id), String.valueOf(sent.getInt("_num"))});
            return sent;
        });

        // Rankings: diamonds given (cost) or received (rcost) in the period daytype names.
        b.route("/rank/getrank", r -> {
            State.User me = r.user();
            boolean received = "rcost".equals(r.get("type"));
            long span = period(r.get("daytype"));
            long now = System.currentTimeMillis();
            long to = "1".equals(r.get("last")) ? now - span : now;
            JSONArray rank = rank(s, received, to - span, to, me, null);
            int mine = LiveRoutes.position(rank, me);
            return obj("rank", rank, "my_appface", me.appface, "my_rank", mine, "show_score", 1,
                    "my_value", mine > 0 ? rank.getJSONObject(mine - 1).getInt("score") : 0);
        });
        // A user's best givers this week (last=1: last week), this month and ever.
        b.route("/rank/user_top1_rank", r -> {
            State.User me = r.user();
            State.User u = r.peer("tuid", "touid");
            long now = System.currentTimeMillis();
            long to = "1".equals(r.get("last")) ? now - period("week") : now;
            return obj("weekList", rank(s, false, to - period("week"), to, me, u.uid),
                    "monthList", rank(s, false, now - period("month"), now, me, u.uid),
                    "historyList", rank(s, false, 0, now, me, u.uid));
        });
        b.route("/user/school_center_v2", r -> {
            State.User me = r.user();
            int wealth = s.level(me.uid, false), charm = s.level(me.uid, true);
            return obj("appface", me.appface, "nickname", me.nickname, "currWealthLevel", wealth, "lastWealthLevel", wealth,
                    "maxWealthLevel", 30, "currCharmLevel", charm, "lastCharmLevel", charm, "maxCharmLevel", 30,
                    "maxSweetLevel", State.MAX_SWEET_LEVEL, "wealthPercent", 0, "charmPercent", 0,
                    "nextWealthNeedExp", 10 << wealth, "nextCharmNeedExp", 10 << charm);
        });
    }

    private static long period(String daytype) {
        long hour = 3600000L;
        return "hour".equals(daytype) ? hour : "week".equals(daytype) ? 7 * 24 * hour : "month".equals(daytype) ? 30 * 24 * hour : 24 * hour;
    }

    /** Users ranked by diamonds given (or received) between two times, optionally only to one user. */
    private static JSONArray rank(State s, boolean received, long from, long to, State.User viewer, Integer toUid) throws Exception {
        Map<Integer, Integer> sums = new HashMap<>();
        for (State.GiftSent g : s.giftsSent) {
            if (g.time < from || g.time > to || (toUid != null && g.to != toUid)) continue;
            sums.merge(received ? g.to : g.from, s.gifts.get(g.giftId).price * g.num, Integer::sum);
        }
        List<Map.Entry<Integer, Integer>> list = new ArrayList<>(sums.entrySet());
        list.sort((x, y) -> y.getValue() - x.getValue());
        JSONArray a = new JSONArray();
        for (Map.Entry<Integer, Integer> e : list.subList(0, Math.min(50, list.size()))) {
            a.put(LiveRoutes.ranked(s, s.users.get(e.getKey()), viewer, e.getValue()).put("rank", a.length() + 1));
        }
        return a;
    }

    private static State.Feed find(State s, BackendServer.Request r, State.User me) throws Fail {
        State.Feed f = s.feeds.get(r.num("dynamic_id", -1));
        if (f == null || !visible(s, f, me)) throw new Fail(0, "动态不存在或已删除");
        return f;
    }

    /** Visible 0: everyone, 1: only the author (the publish page's two choices); never across a black list. */
    private static boolean visible(State s, State.Feed f, State.User me) {
        if (f.uid == me.uid) return true;
        State.User author = s.users.get(f.uid);
        if (author.blacks.contains(me.uid) || me.feedBlacks.contains(f.uid)) return false;
        return f.visible == 0;
    }

    private static JSONObject page(State s, BackendServer.Request r, List<State.Feed> list, State.User me) throws Exception {
        JSONArray a = new JSONArray();
        for (State.Feed f : r.page(list)) a.put(feed(s, f, me));
        return obj("list", a, "islast", r.num("page", 1) * 20 >= list.size() ? 1 : 0);
    }

    static JSONObject feed(State s, State.Feed f, State.User me) throws Exception {
        State.User u = s.users.get(f.uid);
        JSONArray imgs = new JSONArray();
        for (String i : f.imgs) imgs.put(obj("url", i, "url2", i, "post", i, "width", 0, "height", 0));
        JSONArray comments = new JSONArray();
        for (String[] c : f.comments) {
            State.User from = s.users.get(Integer.parseInt(c[0]));
            State.Gift g = s.gifts.get(Integer.parseInt(c[2]));
            comments.put(obj("uid", c[0], "uname", from.nickname, "type", c[1], "giftid", c[2], "giftname", g.name, "giftnum", c[3],
                    "content", "送出" + g.name + "x" + c[3]));
        }
        State.Room room = s.rooms.get(u.uid);
        JSONObject o = obj("dynamic_id", String.valueOf(f.id), "uid", String.valueOf(u.uid), "uname", u.nickname, "appface", u.appface,
                "sex", u.sex, "level", s.level(u.uid, false), "charmLevel", s.level(u.uid, true), "wealthLevel", s.level(u.uid, false),
                "content", f.content, "type", f.type, "imgs", imgs, "comments", comments, "commentsflg", comments.length() > 0 ? 1 : 0,
                "visible", f.visible, "zannum", f.likes.size(), "zanflg", f.likes.contains(me.uid) ? 1 : 0, "viewnum", 0,
                "time", PayRoutes.date(f.time), "onlineflg", u.token != null ? 1 : 0, "liveflg", room != null && room.live ? 1 : 0,
                "noticeflg", me.follows.contains(u.uid) ? 1 : 0, "tjflg", 0);
        if (f.video != null && !f.video.isEmpty()) o.put("video", obj("url", f.video, "url2", f.video, "post", "", "width", 0, "height", 0));
        return o;
    }
}
