/* Stand-in for the NetEase NIM SDK (not served): a plain recorder without a microphone: it makes the record file in the cache, times the
 * recording and reports it to the callback; the maximum length is watched on the main looper. */
package com.netease.nimlib.sdk.media.record;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

public class AudioRecorder {
    private final Context context;
    private final RecordType type;
    private final int maxSeconds;
    private final IAudioRecordCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private File file;
    private long startedAt;

    public AudioRecorder(Context context, RecordType type, int maxSeconds, IAudioRecordCallback callback) {
        this.context = context;
        this.type = type;
        this.maxSeconds = maxSeconds;
        this.callback = callback;
    }

    public void startRecord() {
        if (isRecording()) {
            return;
        }
        callback.onRecordReady();
        File dir = new File(context.getCacheDir(), "nim/audio");
        File f = new File(dir, System.currentTimeMillis() + type.getFileSuffix());
        try {
            if (!dir.isDirectory() && !dir.mkdirs() || !f.createNewFile()) {
                throw new IOException("cannot create " + f);
            }
        } catch (IOException e) {
            callback.onRecordFail();
            return;
        }
        file = f;
        startedAt = SystemClock.elapsedRealtime();
        callback.onRecordStart(f, type);
        final File current = f;
        handler.postDelayed(() -> {
            if (file == current) {
                callback.onRecordReachedMaxTime(maxSeconds);
            }
        }, maxSeconds * 1000L);
    }

    public boolean isRecording() {
        return file != null;
    }

    public void completeRecord(boolean cancel) {
        if (isRecording()) {
            finish(!cancel, SystemClock.elapsedRealtime() - startedAt);
        }
    }

    /** Ends a recording stopped at its maximum length (seconds), keeping it if success. */
    public void handleEndRecord(boolean success, int duration) {
        if (isRecording()) {
            finish(success, duration * 1000L);
        }
    }

    private void finish(boolean keep, long length) {
        File f = file;
        file = null;
        if (keep) {
            callback.onRecordSuccess(f, length, type);
        } else {
            f.delete();
            callback.onRecordCancel();
        }
    }
}
