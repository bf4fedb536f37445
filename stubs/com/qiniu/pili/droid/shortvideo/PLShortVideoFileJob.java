// Part of the Qiniu short-video stand-ins (PLShortVideoTrimmer, PLShortVideoTranscoder): no codec
// runs here, so both write the source file to the output path on a worker thread, reporting
// progress as bytes copied, then success with the output path, failure, or cancel.
package com.qiniu.pili.droid.shortvideo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class PLShortVideoFileJob {
    /** The source is missing or unreadable. */
    static final int ERROR_SRC_NOT_FOUND = -1;
    /** The output could not be written. */
    static final int ERROR_IO = -2;

    private volatile boolean canceled;
    private Thread worker;

    boolean start(String src, String dst, PLVideoSaveListener listener) {
        File in = new File(src);
        if (!in.isFile() || dst == null) return false;
        canceled = false;
        worker = new Thread(() -> copy(in, new File(dst), listener), "pl-shortvideo");
        worker.start();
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
            while ((n = is.read(buffer)) > 0) {
                if (canceled) break;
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

    void cancel() {
        canceled = true;
    }
}
