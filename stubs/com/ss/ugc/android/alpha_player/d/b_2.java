// Stand-in for ByteDance AlphaPlayer (transparent MP4 gift player), under the obfuscated name the app calls
// (com.ss.ugc.android.alpha_player.d.b_2): the system media player. No decoder runs here: it reads
// the file's size and length with MediaMetadataRetriever and reports the end after that length
// (at once when the length is unknown).
package com.ss.ugc.android.alpha_player.d;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

public class b_2 {
    public interface Listener {
        void onPrepared(int width, int height);

        void onCompletion();

        void onError(int what, String message);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;

    public void play(final String path, final Listener listener) {
        stop();
        new Thread(() -> {
            MediaMetadataRetriever r = new MediaMetadataRetriever();
            long duration;
            int w, h;
            try {
                r.setDataSource(path);
                duration = parse(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                w = (int) parse(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                h = (int) parse(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            } catch (RuntimeException e) {
                handler.post(() -> listener.onError(-1, "cannot open " + path));
                return;
            } finally {
                try {
                    r.release();
                } catch (Exception ignored) {
                }
            }
            handler.post(() -> {
                listener.onPrepared(w, h);
                pending = listener::onCompletion;
                handler.postDelayed(pending, Math.max(0, duration));
            });
        }, "alpha-player").start();
    }

    private static long parse(String v) {
        try {
            return v == null ? 0 : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void stop() {
        if (pending != null) handler.removeCallbacks(pending);
        pending = null;
    }
}
