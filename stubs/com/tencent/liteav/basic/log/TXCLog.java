// Stand-in for the Tencent LiteAV internal logger com.tencent.liteav.basic.log.TXCLog. After init()
// lines go to files/liteav/txc.log under the context TXCCommonUtil holds; the console (logcat)
// copy can be switched off.
package com.tencent.liteav.basic.log;

import android.content.Context;
import android.util.Log;

import com.tencent.liteav.basic.util.TXCCommonUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public final class TXCLog {
    private static volatile boolean consoleEnabled = true;
    private static volatile File logFile;

    private TXCLog() {
    }

    public static void init() {
        Context context = TXCCommonUtil.getAppContext();
        if (context == null) return;
        File dir = new File(context.getFilesDir(), "liteav");
        if (dir.isDirectory() || dir.mkdirs()) logFile = new File(dir, "txc.log");
    }

    public static void setConsoleEnabled(boolean enabled) {
        consoleEnabled = enabled;
    }

    public static void w(String tag, String msg) {
        if (consoleEnabled) Log.w(tag, msg);
        File file = logFile;
        if (file == null) return;
        synchronized (TXCLog.class) {
            try (FileWriter out = new FileWriter(file, true)) {
                out.write(System.currentTimeMillis() + " W/" + tag + ": " + msg + "\n");
            } catch (IOException e) {
                Log.w("TXCLog", "log file not writable: " + e.getMessage());
            }
        }
    }
}
