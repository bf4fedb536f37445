package com.telvario.chat;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import backend.BackendServer;
import backend.State;

/** A second account for tests of what one user sees of another: it talks to the backend directly. */
public final class Peer {
    private Peer() {
    }

    /** Registers the phone's account through SMS-code login and returns it. */
    public static State.User register(BackendServer b, String phone) throws Exception {
        post(b, null, "/passport/phone_code", "phone", phone);
        JSONObject r = post(b, null, "/passport/login_captcha", "phone", phone, "msg_code", b.state.phoneCodes.get(phone));
        return b.state.users.get(Integer.parseInt(r.getJSONObject("data").getString("uid")));
    }

    /** Posts the fields (name, value pairs) as the user (or nobody) and returns the answer. */
    public static JSONObject post(BackendServer b, State.User as, String path, String... kv) throws Exception {
        StringBuilder form = new StringBuilder();
        if (as != null) form.append("uid=").append(as.uid).append("&token=").append(as.token);
        for (int i = 0; i < kv.length; i += 2) {
            form.append(form.length() > 0 ? "&" : "").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(b.url() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try {
            return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            return new JSONObject(new String(c.getErrorStream().readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
