/*
 * Part of the backend stand-in (see BackendServer): the in-memory state that the routes read and
 * change — accounts and their sessions, phone codes, profiles and albums, the social graph,
 * wallets and gifts, feeds, live rooms, calls and pay orders. Tests may read and change it; pay
 * orders only become paid through markPaid.
 */
package backend;

import static backend.BackendServer.obj;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class State {

    public static final class User {
        public final int uid;
        public final int numid;
        public String phone;
        public String password;
        /** Blocked by the operators: its logins are refused. None is unless a test blocks it. */
        public boolean blocked;
        public String token;
        public String neteaseToken;
        public String nickname = "";
        public int sex;
        public int age;
        public int height;
        public String appface = "";
        public String intro = "";
        public String qq = "";
        public String wechat = "";
        public int tradeId;
        public String voiceUrl = "";
        public int voiceDuration;
        public String videoShow = "";
        /** Diamonds (coin), love points earned (bean) and gold. */
        public int coin;
        public int bean;
        public int gold;
        public int greets;
        /** Love-help tickets (a free video minute); none unless a test awards them. */
        public int loveTickets;
        public boolean idCard;
        public String invitedBy;
        public final List<String[]> photos = new ArrayList<>();
        public final Map<Integer, String> tags = new HashMap<>();
        public final Map<Integer, String> answers = new LinkedHashMap<>();
        public final Set<Integer> follows = new LinkedHashSet<>();
        public final Set<Integer> blacks = new LinkedHashSet<>();
        public final Set<Integer> noPush = new LinkedHashSet<>();
        public final Set<Integer> feedBlacks = new LinkedHashSet<>();
        public final Set<Integer> pinned = new LinkedHashSet<>();
        /** Users whose truth-or-dare application this user agreed to. */
        public final Set<Integer> truthWith = new LinkedHashSet<>();
        /** Anchors whose go-live push this user turned off. */
        public final Set<Integer> livePushOff = new LinkedHashSet<>();
        public final Map<Integer, String> remarks = new HashMap<>();
        public final Map<String, String> settings = new HashMap<>();
        /** When the likes list was last opened, and the time before that (likes since then are new). */
        public long likesSeen, likesSeenBefore;
        /** Medals awarded to the user: {hid, title, exp}; a test may award them. */
        public final List<String[]> medals = new ArrayList<>();

        User(int uid) {
            this.uid = uid;
            this.numid = 100000 + uid;
        }
    }

    public static final class Gift {
        public final int id;
        public final String name;
        public final int price;
        /** A big gift's animation: its file's key on the file host, and its version; null for others. */
        public String svga;
        public int version;

        public Gift(int id, String name, int price) {
            this.id = id;
            this.name = name;
            this.price = price;
        }
    }

    /** One gift sent: who to whom, which, how many, where ("im", "live", "feed", "call"). */
    public static final class GiftSent {
        public final int from, to, giftId, num;
        public final String where;
        public final long time = System.currentTimeMillis();

        GiftSent(int from, int to, int giftId, int num, String where) {
            this.from = from;
            this.to = to;
            this.giftId = giftId;
            this.num = num;
            this.where = where;
        }
    }

    public static final class Feed {
        public final int id;
        public final int uid;
        public String content, type, video;
        public int visible;
        public final List<String> imgs = new ArrayList<>();
        public final Set<Integer> likes = new LinkedHashSet<>();
        public final Map<Integer, Long> likedAt = new HashMap<>();
        public final List<String[]> comments = new ArrayList<>();
        public final long time = System.currentTimeMillis();

        Feed(int id, int uid) {
            this.id = id;
            this.uid = uid;
        }
    }

    public static final class Room {
        public final int roomid;
        public final String chatRoomid;
        public String name = "", bg = "";
        public boolean live;
        public int likes;
        /** The viewers who have liked the room: only a viewer's first like is a new one (realLike 1). */
        public final Set<Integer> likers = new LinkedHashSet<>();
        public final Set<Integer> online = new LinkedHashSet<>();
        public final Set<Integer> admins = new LinkedHashSet<>();
        public final Set<Integer> banned = new LinkedHashSet<>();
        public final Set<Integer> micAsks = new LinkedHashSet<>();
        public final Set<Integer> onMic = new LinkedHashSet<>();
        public final List<String[]> messages = new ArrayList<>();
        public final Map<Integer, Integer> income = new HashMap<>();
        public final List<RedBag> redBags = new ArrayList<>();
        public int luckyBeans;
        public int sessions;
        public long liveSince;
        /** Ended sessions: {start time, seconds, viewers, diamonds given}. */
        public final List<long[]> records = new ArrayList<>();
        public final Set<Integer> viewers = new LinkedHashSet<>();

        Room(int roomid) {
            this.roomid = roomid;
            this.chatRoomid = String.valueOf(900000 + roomid);
        }
    }

    public static final class RedBag {
        public final int id, from, coin, count;
        public int taskid;
        public final Map<Integer, Integer> taken = new LinkedHashMap<>();

        RedBag(int id, int from, int coin, int count) {
            this.id = id;
            this.from = from;
            this.coin = coin;
            this.count = count;
        }
    }

    /** A 1v1 call or dating session: who calls whom, the kind, and what was charged so far. */
    public static final class Call {
        public final String id;
        public final int from, to;
        public final String type;
        /** Who pays: the man of the two, else the caller. */
        public int payer;
        public String state = "ask";
        public int charged, minutes;
        /** When the call was answered (its billing begins), on the clock the app's timers run by (SystemClock), ms. */
        public long since;
        /** Who asked to start billing (a TRTC call starts when both have). */
        public final Set<Integer> started = new LinkedHashSet<>();
        /** The snapshots of the call reported for checking (file keys). */
        public final List<String> checked = new ArrayList<>();

        Call(String id, int from, int to, String type) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.type = type;
        }
    }

    public static final class Order {
        public final String id;
        public final int uid, fee, coin;
        public final String payType;
        public final long time = System.currentTimeMillis();
        public boolean paid;

        Order(String id, int uid, int fee, int coin, String payType) {
            this.id = id;
            this.uid = uid;
            this.fee = fee;
            this.coin = coin;
            this.payType = payType;
        }
    }

    String baseUrl;
    /** The API hosts moved: /passport/domain_check answers effect 1 (a test sets it). */
    public boolean domainMoved;
    /** Past the accounts the app reserves (10000-10099: system, sweet circle, customer service). */
    private int nextUid = 20001;
    private int nextId = 1;
    public final Map<Integer, User> users = new LinkedHashMap<>();
    /** The last code sent to each phone by /passport/phone_code. */
    public final Map<String, String> phoneCodes = new HashMap<>();
    public final Map<String, String> buvids = new HashMap<>();
    /** Uploaded files by key, served under /file/; the file host also holds the beauty bundle and the default avatar. */
    public final Map<String, byte[]> files = new HashMap<>();
    /** The upload tokens issued; the storage server (QiniuStorage) takes uploads only with these. */
    public final Set<String> upTokens = new LinkedHashSet<>();
    /** The beauty tab's resource bundle: a zip holding the face beautification bundle. */
    public static final String BEAUTY_BUNDLE = "sdk_bundle.zip";
    /** The default avatar every new account has until it uploads its own: a plain grey square. */
    public static final String DEFAULT_AVATAR = "default_avatar.png";
    /** Backpack gifts: uid to gift id to count. */
    public final Map<Integer, Map<Integer, Integer>> bags = new HashMap<>();
    /** The gift catalogue; a test may add to it. */
    public final Map<Integer, Gift> gifts = new LinkedHashMap<>();
    public final List<GiftSent> giftsSent = new ArrayList<>();
    public final Map<Integer, Feed> feeds = new LinkedHashMap<>();
    public final Map<Integer, Room> rooms = new LinkedHashMap<>();
    public final Map<String, Call> calls = new LinkedHashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    /** Users waiting in a video dating match task; hosts offering a quick-match mission. */
    public final Set<Integer> matching = new LinkedHashSet<>(), missions = new LinkedHashSet<>();
    /** Messages sent through the checked paths: {from, to, text}. */
    public final List<String[]> messages = new ArrayList<>();
    /** Cash-outs {uid, yuan, time}: made on the income web page (initCfg's make_url), none unless a test adds one. */
    public final List<long[]> cashOuts = new ArrayList<>();
    /** Follow events: {from, to, time}. */
    public final List<long[]> followEvents = new ArrayList<>();
    /** The newest published release {version, update type 2-5, notes, APK url}; none until a test publishes one. */
    public String[] release;
    /** Video calls are checked by snapshots: the ImCheck's illegal is 1 (a test sets it). */
    public boolean checkCalls;
    /** Prices in diamonds: one paid message, one call minute, one lucky bean; and coin per yuan. */
    public int msgPrice = 1, callPrice = 10, beanPrice = 10, rate = 10;
    /** How long a woman stays in a dating session for its reward (success.countdown), in seconds; a test may shorten it. */
    public int rewardSeconds = 180;

    public State() {
        String[] names = {"玫瑰", "棒棒糖", "爱心", "香吻", "跑车", "城堡"};
        int[] prices = {1, 5, 10, 52, 520, 1314};
        for (int i = 0; i < names.length; i++) gifts.put(i + 1, new Gift(i + 1, names[i], prices[i]));
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(zip)) {
            z.putNextEntry(new ZipEntry("hy_xx_face_beautification_v741.bundle"));
            z.write(new byte[]{1});
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        files.put(BEAUTY_BUNDLE, zip.toByteArray());
        files.put(DEFAULT_AVATAR, java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFElEQVR42mM4QyJgGNUwqmH4agAAWfdkH0+lDlAAAAAASUVORK5CYII="));
        // The friend card the friend tip sends.
        gifts.put(10005, new Gift(10005, "好友卡", 10));
    }

    /** Marks a pay order paid and credits its diamonds; the only way an order becomes paid. */
    public synchronized boolean markPaid(String orderId) {
        Order o = orders.get(orderId);
        if (o == null || o.paid) return false;
        o.paid = true;
        users.get(o.uid).coin += o.coin;
        return true;
    }

    int nextId() {
        return nextId++;
    }

    public User userByPhone(String phone) {
        for (User u : users.values()) {
            if (phone.equals(u.phone)) return u;
        }
        return null;
    }

    User userByNumid(String numid) {
        for (User u : users.values()) {
            if (String.valueOf(u.numid).equals(numid) || String.valueOf(u.uid).equals(numid)) return u;
        }
        return null;
    }

    User newUser(String phone) {
        User u = new User(nextUid++);
        u.phone = phone;
        // A new account has the default avatar, on its profile and on the IM account made for it.
        u.appface = baseUrl + "/file/" + DEFAULT_AVATAR;
        users.put(u.uid, u);
        NimPush.profile(u);
        return u;
    }

    /** A fresh session: a new app token and IM token for the account. */
    void signIn(User u) {
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.neteaseToken = UUID.randomUUID().toString().replace("-", "");
    }

    Room room(int roomid) {
        return rooms.computeIfAbsent(roomid, Room::new);
    }

    /** What one message from a to b costs: a woman writing to a man writes free. */
    int msgPrice(User a, User b) {
        return a.sex == 2 && b.sex == 1 ? 0 : msgPrice;
    }

    boolean friends(User a, User b) {
        return a.follows.contains(b.uid) && b.follows.contains(a.uid);
    }

    /** Diamonds given between two users, both ways: the ground of intimacy. */
    int intimacy(int a, int b) {
        int sum = 0;
        for (GiftSent g : giftsSent) {
            if ((g.from == a && g.to == b) || (g.from == b && g.to == a)) sum += gifts.get(g.giftId).price * g.num;
        }
        return sum;
    }

    /** The highest sweet level. */
    static final int MAX_SWEET_LEVEL = 10;

    int sweetLevel(int a, int b) {
        int v = intimacy(a, b);
        int level = v > 0 ? 1 : 0;
        for (int step = 10; v >= step && level < MAX_SWEET_LEVEL; step *= 3) level++;
        return level;
    }

    /** The intimacy a sweet level starts at: 1 for level 1, then 10, 30, 90... */
    static int sweetThreshold(int level) {
        int t = level <= 0 ? 0 : 1;
        for (int i = 2, step = 10; i <= level; i++, step *= 3) t = step;
        return t;
    }

    /** Wealth level from diamonds a user gave, charm level from diamonds received. */
    int level(int uid, boolean received) {
        int sum = 0;
        for (GiftSent g : giftsSent) {
            if ((received ? g.to : g.from) == uid) sum += gifts.get(g.giftId).price * g.num;
        }
        int level = 0;
        for (int step = 10; sum >= step && level < 30; step *= 2) level++;
        return level;
    }

    /** A user as the lists and profile screens read one, seen by viewer (may be null). */
    JSONObject card(User u, User viewer) {
        JSONObject o = obj("uid", u.uid, "touid", u.uid, "numid", u.numid, "nickname", u.nickname,
                "appface", u.appface, "sex", u.sex, "age", u.age, "height", u.height, "intro", u.intro,
                "wealthLevel", level(u.uid, false), "charmLevel", level(u.uid, true),
                "costlevel", level(u.uid, false), "rcostlevel", level(u.uid, true),
                "level", level(u.uid, false), "online_state", u.token != null, "onlineflg", u.token != null ? 1 : 0,
                "fans", fans(u.uid).size(), "follows", u.follows.size(), "honor", obj("u", new JSONArray(), "color", "", "medal", medals(u)),
                "invisible", 0, "beforeSecond", 0);
        if (viewer != null) {
            try {
                o.put("isfollow", viewer.follows.contains(u.uid) ? 1 : 0);
                o.put("isFollow", viewer.follows.contains(u.uid) ? 1 : 0);
                o.put("follow", viewer.follows.contains(u.uid) ? 1 : 0);
                o.put("isfriend", friends(viewer, u) ? 1 : 0);
                o.put("isfans", u.follows.contains(viewer.uid) ? 1 : 0);
                o.put("isblack", viewer.blacks.contains(u.uid) ? 1 : 0);
                o.put("remarkname", viewer.remarks.getOrDefault(u.uid, ""));
                o.put("sweetLevel", sweetLevel(viewer.uid, u.uid));
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return o;
    }

    private static JSONArray medals(User u) {
        JSONArray a = new JSONArray();
        for (String[] m : u.medals) a.put(obj("hid", Integer.parseInt(m[0]), "title", m[1], "exp", m[2]));
        return a;
    }

    List<User> fans(int uid) {
        List<User> out = new ArrayList<>();
        for (User u : users.values()) if (u.follows.contains(uid)) out.add(u);
        return out;
    }

    JSONArray cards(Iterable<User> list, User viewer) {
        JSONArray a = new JSONArray();
        for (User u : list) a.put(card(u, viewer));
        return a;
    }

    JSONObject wallet(User u) {
        return obj("coin", u.coin, "bean", u.bean, "gold", u.gold, "_mycoin", u.coin, "_mybean", u.bean,
                "_mygold", u.gold, "rate", rate);
    }
}
