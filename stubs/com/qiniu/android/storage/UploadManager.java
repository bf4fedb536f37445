// Stand-in for qiniu-android-sdk's UploadManager (Qiniu's cloud storage can't be reached here):
// a form upload as the SDK makes it, a multipart POST of the token, the key, the options' extra
// fields and the file to the storage server that Configuration.upHost names (the backend
// stand-in's), on a thread of its own; the completion handler gets the outcome on the main thread.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

public final class UploadManager {
    private final Configuration config;

    public UploadManager(Configuration config) {
        this.config = config;
    }

    public void put(String filePath, String key, String token, UpCompletionHandler completionHandler, UploadOptions options) {
        new Thread(() -> {
            byte[] data;
            try {
                data = Files.readAllBytes(new File(filePath).toPath());
            } catch (IOException | RuntimeException e) {
                done(completionHandler, key, new ResponseInfo(ResponseInfo.InvalidFile, e.toString()), null);
                return;
            }
            if (options.cancellationSignal.isCancelled()) {
                done(completionHandler, key, new ResponseInfo(ResponseInfo.Cancelled, "cancelled by user"), null);
                return;
            }
            try {
                HttpURLConnection c = post(key, token, data, options);
                int status = c.getResponseCode();
                InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                if (in != null) in.transferTo(body);
                JSONObject response = new JSONObject(body.toString("UTF-8"));
                if (status == 200) options.progressHandler.progress(key, 1.0);
                done(completionHandler, key, new ResponseInfo(status, status == 200 ? null : response.optString("error")), response);
            } catch (IOException | JSONException e) {
                done(completionHandler, key, new ResponseInfo(ResponseInfo.NetworkError, e.toString()), null);
            }
        }).start();
    }

    private static void done(UpCompletionHandler handler, String key, ResponseInfo info, JSONObject response) {
        new Handler(Looper.getMainLooper()).post(() -> handler.complete(key, info, response));
    }

    private HttpURLConnection post(String key, String token, byte[] data, UploadOptions options) throws IOException {
        String boundary = "qiniu" + System.nanoTime();
        HttpURLConnection c = (HttpURLConnection) new URL(config.host).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        StringBuilder fields = new StringBuilder();
        field(fields, boundary, "token", token);
        field(fields, boundary, "key", key);
        for (Map.Entry<String, String> e : options.params.entrySet()) field(fields, boundary, e.getKey(), e.getValue());
        fields.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"")
                .append(key).append("\"\r\nContent-Type: ")
                .append(options.mimeType == null ? "application/octet-stream" : options.mimeType).append("\r\n\r\n");
        try (OutputStream out = c.getOutputStream()) {
            out.write(fields.toString().getBytes(StandardCharsets.UTF_8));
            out.write(data);
            out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        return c;
    }

    private static void field(StringBuilder to, String boundary, String name, String value) {
        to.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(name)
                .append("\"\r\n\r\n").append(value).append("\r\n");
    }
}
