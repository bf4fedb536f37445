package com.telvario.chat.utils;

import android.os.SystemClock;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.telvario.chat.common.utils.Logger;

import org.apache.http.Header;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Map;

/**
 * 文件/图片上传：以 multipart 表单把参数和文件（字段名 field、文件名 fileName）POST 到 url。
 * 回调依次为：开始（总字节数）、进度（已发送字节数）、结果（收到服务端响应时 code 为 UPLOAD_DONE，
 * body 为响应；失败时 code 为 HTTP 状态码或 -1，body 为错误信息）。
 */
public class ImageUploader {
    public static final int UPLOAD_DONE = 5;

    private static final ImageUploader instance = new ImageUploader();
    private final AsyncHttpClient client = new AsyncHttpClient();
    private UploadListener listener;
    private long startTime;
    private long elapsedTime;

    /**
     * 上传回调。各页面按自己的命名实现其中一组，上传器对每个事件调用同一组里的所有名字：
     * 开始 onUploadFailed/onUploadInit/onUploadStatus/onFinish/onUploadStateChanged/onStart，
     * 进度 onUploadProgress/onProgress/onUploadStarted，
     * 结果 onUploadResult/onUploadDone/onResponse/onUploadComplete/onUploadFinished/onError。
     */
    public interface UploadListener {
        default void onUploadFailed(int total) {}
        default void onUploadInit(int total) {}
        default void onUploadStatus(int total) {}
        default void onFinish(int total) {}
        default void onUploadStateChanged(int total) {}
        default void onStart(int total) {}

        default void onUploadProgress(int bytes) {}
        default void onProgress(int bytes) {}
        default void onUploadStarted(int bytes) {}

        default void onUploadResult(int code, String body) {}
        default void onUploadDone(int code, String body) {}
        default void onResponse(int code, String body) {}
        default void onUploadComplete(int code, String body) {}
        default void onUploadFinished(int code, String body) {}
        default void onError(int code, String body) {}
    }

    public static ImageUploader getInstance() {
        return instance;
    }

    public void setUploadListener(UploadListener listener) {
        this.listener = listener;
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    /** 上一次上传耗时（毫秒） */
    public long getElapsedTime() {
        return elapsedTime;
    }

    public long getUploadTime() {
        return elapsedTime;
    }

    public long getElapsedMillis() {
        return elapsedTime;
    }

    public void upload(byte[] bytes, String fileName, String field, String url, Map<String, String> params) {
        send(new ByteArrayInputStream(bytes), bytes.length, fileName, field, url, params, RequestParams.APPLICATION_OCTET_STREAM, 0);
    }

    public void upload(byte[] bytes, String fileName, String field, String url, Map<String, String> params, String contentType, int timeoutMs) {
        send(new ByteArrayInputStream(bytes), bytes.length, fileName, field, url, params, contentType, timeoutMs);
    }

    public void uploadBytes(byte[] bytes, String fileName, String field, String url, Map<String, String> params) {
        upload(bytes, fileName, field, url, params);
    }

    public void upload(File file, String fileName, String field, String url, Map<String, String> params, String contentType) {
        upload(file, fileName, field, url, params, contentType, 0);
    }

    public void upload(File file, String fileName, String field, String url, Map<String, String> params, String contentType, int timeoutMs) {
        try {
            send(new java.io.FileInputStream(file), file.length(), fileName, field, url, params, contentType, timeoutMs);
        } catch (FileNotFoundException e) {
            notifyResult(-1, e.getMessage());
        }
    }

    public void uploadFile(File file, String fileName, String field, String url, Map<String, String> params, String contentType) {
        upload(file, fileName, field, url, params, contentType);
    }

    /** timeoutMs 小于 1000 时用 loopj 的默认超时 */
    private void send(InputStream in, long length, String fileName, String field, String url,
                      Map<String, String> params, String contentType, int timeoutMs) {
        RequestParams requestParams = new RequestParams(params);
        requestParams.put(field, in, fileName, contentType);
        client.setTimeout(timeoutMs);
        startTime = SystemClock.elapsedRealtime();
        notifyStart((int) length);
        Logger.getInstance().info("upload " + fileName + " (" + length + " bytes) to " + url);
        client.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                notifyProgress((int) bytesWritten);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                elapsedTime = SystemClock.elapsedRealtime() - startTime;
                notifyResult(UPLOAD_DONE, body == null ? "" : new String(body));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                elapsedTime = SystemClock.elapsedRealtime() - startTime;
                String msg = body != null ? new String(body) : String.valueOf(error);
                notifyResult(statusCode == 0 ? -1 : statusCode, msg);
            }
        });
    }

    private void notifyStart(int total) {
        UploadListener l = listener;
        if (l != null) {
            l.onUploadFailed(total);
            l.onUploadInit(total);
            l.onUploadStatus(total);
            l.onFinish(total);
            l.onUploadStateChanged(total);
            l.onStart(total);
        }
    }

    private void notifyProgress(int bytes) {
        UploadListener l = listener;
        if (l != null) {
            l.onUploadProgress(bytes);
            l.onProgress(bytes);
            l.onUploadStarted(bytes);
        }
    }

    private void notifyResult(int code, String body) {
        UploadListener l = listener;
        if (l != null) {
            l.onUploadResult(code, body);
            l.onUploadDone(code, body);
            l.onResponse(code, body);
            l.onUploadComplete(code, body);
            l.onUploadFinished(code, body);
            l.onError(code, body);
        }
    }
}
