/*
 * Stand-in for the app's backend (its HTTP API servers can't be had here): one small HTTP server
 * on 127.0.0.1 at a free port, run by the start command and the tests. The app is pointed at it
 * through its own host switch (ApiUrls.baseUrl and ApiUrls.applyDomain with the Domain that
 * /passport/domain answers). Every answer is computed from the request and the in-memory State
 * that earlier calls changed; the routes live in the *Routes classes beside this one.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class BackendServer {

    /** One route: answers the JSON body for a request, or throws Fail for an error answer. */
    public interface Route {
        Object answer(Request request) throws Exception;
    }

    /** An error answer: {"result": code, "msg": message}, with data where the caller reads it. */
    public static final class Fail extends Exception {
        final int code;
        final Object data;

        public Fail(int code, String msg) {
            this(code, msg, null);
        }

        public Fail(int code, String msg, Object data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    /** A request as the routes see it: path, the query and form fields, uploaded files. */
    public static final class Request {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        final State state;

        Request(String path, State state) {
            this.path = path;
            this.state = state;
        }

        public String get(String name) {
            return params.get(name);
        }

        public String need(String name) throws Fail {
            String v = params.get(name);
            if (v == null || v.isEmpty()) throw new Fail(0, "缺少参数: " + name);
            return v;
        }

        public int num(String name, int fallback) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        /** The signed-in user named by the uid and token fields; -1 answers "log in again". */
        public State.User user() throws Fail {
            State.User u = state.users.get(num("uid", -1));
            if (u == null || u.token == null || !u.token.equals(params.get("token"))) {
                throw new Fail(-1, "登录已过期，请重新登录");
            }
            return u;
        }

        /** The other user named by the first of these fields present; unknown answers an error. */
        public State.User peer(String... names) throws Fail {
            for (String n : names) {
                String v = params.get(n);
                if (v == null || v.isEmpty()) continue;
                State.User u = state.users.get(num(n, -1));
                if (u == null) throw new Fail(0, "用户不存在");
                return u;
            }
            throw new Fail(0, "缺少参数: " + names[0]);
        }

        /** The 1-based page of 20 that the page field names. */
        public <T> java.util.List<T> page(java.util.List<T> all) {
            int from = Math.max(0, (num("page", 1) - 1) * 20);
            return from >= all.size() ? new java.util.ArrayList<>() : all.subList(from, Math.min(all.size(), from + 20));
        }
    }

    /** Takes diamonds from a wallet; too small a balance answers -5, which opens recharge. */
    static void spend(State.User u, int coins) throws Fail {
        if (u.coin < coins) throw new Fail(-5, "钻石不足，请充值", obj("_mycoin", u.coin, "coin", u.coin, "price", coins));
        u.coin -= coins;
    }

    public final State state = new State();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private HttpServer server;

    /** Starts on 127.0.0.1 at a free port with every route registered. */
    public static BackendServer start() throws IOException {
        BackendServer b = new BackendServer();
        b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        b.server.createContext("/", b::handle);
        b.server.createContext(QiniuStorage.PATH, ex -> QiniuStorage.handle(b.state, ex));
        b.server.setExecutor(Executors.newCachedThreadPool());
        b.state.baseUrl = "http://127.0.0.1:" + b.server.getAddress().getPort();
        PassportRoutes.register(b);
        AccountRoutes.register(b);
        SocialRoutes.register(b);
        CallRoutes.register(b);
        LiveRoutes.register(b);
        PayRoutes.register(b);
        FeedRoutes.register(b);
        b.server.start();
        return b;
    }

    public String url() {
        return state.baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/file/")) {
            byte[] file;
            synchronized (state) {
                file = state.files.get(path.substring(6));
            }
            ex.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
            try (OutputStream os = ex.getResponseBody()) {
                if (file != null) os.write(file);
            }
            return;
        }
        Request req = new Request(path, state);
        int status = 200;
        Object body;
        try {
            parseForm(ex.getRequestURI().getRawQuery(), req.params);
            readBody(ex, req);
            Route route = routes.get(path);
            int slash = path.lastIndexOf('/');
            if (route == null && slash > 0 && routes.containsKey(path.substring(0, slash))) {
                // A path with an id on the end (e.g. /live/room/msg/<roomid>): the id is _tail.
                route = routes.get(path.substring(0, slash));
                req.params.put("_tail", path.substring(slash + 1));
            }
            if (route == null) {
                status = 404;
                body = obj("result", 0, "msg", "no such path: " + path);
            } else {
                Object data;
                synchronized (state) {
                    data = route.answer(req);
                }
                body = data instanceof JSONObject && ((JSONObject) data).has("result") ? data : ok(data);
            }
        } catch (Fail f) {
            body = f.data == null ? obj("result", f.code, "msg", f.getMessage()) : obj("result", f.code, "msg", f.getMessage(), "data", f.data);
        } catch (Exception e) {
            status = 500;
            body = obj("result", 0, "msg", String.valueOf(e));
        }
        byte[] out = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** {"result":1,"msg":"ok","data":data}, without data when it is null. */
    static JSONObject ok(Object data) {
        return data == null ? obj("result", 1, "msg", "ok") : obj("result", 1, "msg", "ok", "data", data);
    }

    /** A JSON object from name, value pairs. */
    public static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            into.put(k, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static void readBody(HttpExchange ex, Request req) throws IOException {
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            in.transferTo(buf);
            body = buf.toByteArray();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), req);
        } else if (body.length > 0 && type != null && !type.contains("urlencoded") && !type.contains("json") && !type.startsWith("text")) {
            req.files.put("file", body); // a raw upload body
        } else if (body.length > 0) {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                try {
                    JSONObject o = new JSONObject(text);
                    for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                        String k = it.next();
                        req.params.put(k, String.valueOf(o.get(k)));
                    }
                } catch (JSONException e) {
                    throw new IOException(e);
                }
            } else {
                parseForm(text, req.params);
            }
        }
    }

    /** Splits a multipart body: parts with a filename go to files, the others to params. */
    private static void parseMultipart(byte[] body, String boundary, Request req) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary)) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = attr(headers, "name");
            if (name == null) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (attr(headers, "filename") != null) {
                req.files.put(name, bytes);
            } else {
                req.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String headers, String name) {
        int i = headers.indexOf(" " + name + "=\"");
        if (i < 0) i = headers.indexOf(";" + name + "=\"");
        if (i < 0) return null;
        int start = i + name.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    static JSONArray array(Iterable<?> items) {
        JSONArray a = new JSONArray();
        for (Object o : items) a.put(o);
        return a;
    }
}
