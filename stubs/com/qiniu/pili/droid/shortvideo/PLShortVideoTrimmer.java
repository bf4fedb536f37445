// Stand-in for the Qiniu short-video trimmer com.qiniu.pili.droid.shortvideo.PLShortVideoTrimmer. No
// codec runs here, so the selected range is not cut: the source file is written to the output path
// on a worker thread, with progress as bytes copied, then success with that path (or failure, or
// cancel after destroy()). PLShortVideoTranscoder writes its output the same way.
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PLShortVideoTrimmer {
    public enum TRIM_MODE { ACCURATE }

    /** The source is missing or unreadable. */
    static final int ERROR_SRC_NOT_FOUND = -1;
    /** The output could not be written. */
    static final int ERROR_IO = -2;

    private final String src, dst;
    private volatile boolean canceled;

    public PLShortVideoTrimmer(Context context, String src, String dst) {
        this.src = src;
        this.dst = dst;
    }

    public void trim(long beginMs, long endMs, TRIM_MODE mode, PLVideoSaveListener listener) {
        if (beginMs < 0 || endMs <= beginMs || !copy(listener)) {
            listener.onSaveVideoFailed(ERROR_SRC_NOT_FOUND);
        }
    }

    /** Cancels a running trim; its listener then gets onSaveVideoCanceled. */
    public void destroy() {
        canceled = true;
    }

    /** Starts writing src to dst; false when there is no source file to read. */
    boolean copy(PLVideoSaveListener listener) {
        File in = src == null ? null : new File(src);
        if (in == null || !in.isFile() || dst == null) return false;
        canceled = false;
        new Thread(() -> copy(in, new File(dst), listener), "pl-shortvideo").start();
        return true;
    }

    private void copy(File in, File out, PLVideoSaveListener listener) {
        File parent = out.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            listener.onSaveVideoFailed(ERROR_IO);
            return;
        }
        long total = Math.max(1, in.length()), done = 0;
        byte[] buffer = new byte[64 * 1024];
        try (InputStream is = new FileInputStream(in); OutputStream os = new FileOutputStream(out)) {
            int n;
            while ((n = is.read(buffer)) > 0 && !canceled) {
                os.write(buffer, 0, n);
                done += n;
                listener.onProgressUpdate(done / (float) total);
            }
        } catch (IOException e) {
            out.delete();
            listener.onSaveVideoFailed(in.exists() ? ERROR_IO : ERROR_SRC_NOT_FOUND);
            return;
        }
        if (canceled) {
            out.delete();
            listener.onSaveVideoCanceled();
        } else {
            listener.onSaveVideoSuccess(out.getAbsolutePath());
        }
    }
}
