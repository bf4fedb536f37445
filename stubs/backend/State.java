/*
 * Part of the backend stand-in (see BackendServer): the in-memory state that the routes read and
 * change — accounts and their sessions, phone codes, profiles.
 */
package backend;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class State {

    public static final class User {
        public final int uid;
        public final int numid;
        public String phone;
        public String password;
        public String token;
        public String neteaseToken;
        public String nickname = "";
        public int sex;
        public int age;
        public String appface = "";

        User(int uid) {
            this.uid = uid;
            this.numid = 100000 + uid;
        }
    }

    String baseUrl;
    private int nextUid = 10001;
    public final Map<Integer, User> users = new LinkedHashMap<>();
    /** The last code sent to each phone by /passport/phone_code. */
    public final Map<String, String> phoneCodes = new HashMap<>();
    public final Map<String, String> buvids = new HashMap<>();

    User userByPhone(String phone) {
        for (User u : users.values()) {
            if (phone.equals(u.phone)) return u;
        }
        return null;
    }

    User newUser(String phone) {
        User u = new User(nextUid++);
        u.phone = phone;
        users.put(u.uid, u);
        return u;
    }

    /** A fresh session: a new app token and IM token for the account. */
    void signIn(User u) {
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.neteaseToken = UUID.randomUUID().toString().replace("-", "");
    }
}
