/*
 * Part of the backend stand-in (see BackendServer): Qiniu's storage upload server, which the
 * app's uploads reach through the Qiniu SDK stand-in (com.qiniu.android.storage.UploadManager).
 * A form upload (token, key, file) is taken only with a token that /live/Shortvideo/uptoken
 * issued; the file is kept under its key and served under /file/. It answers as Qiniu does: 200
 * {"hash", "key"}, or an HTTP error status with {"error"}.
 */
package backend;

import static backend.BackendServer.obj;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

final class QiniuStorage {
    static final String PATH = "/qiniu/up";

    static void handle(State s, HttpExchange ex) throws IOException {
        BackendServer.Request r = new BackendServer.Request(PATH, s);
        BackendServer.readBody(ex, r);
        int status = 200;
        Object body;
        synchronized (s) {
            byte[] file = r.files.get("file");
            if (!s.upTokens.contains(r.get("token"))) {
                status = 401;
                body = obj("error", "bad token");
            } else if (file == null) {
                status = 400;
                body = obj("error", "file is empty");
            } else {
                s.files.put(r.get("key"), file);
                body = obj("hash", Integer.toHexString(java.util.Arrays.hashCode(file)), "key", r.get("key"));
            }
        }
        byte[] out = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
