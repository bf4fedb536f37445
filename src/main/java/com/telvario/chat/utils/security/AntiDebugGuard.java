/*
 * Ends the process with System.exit(0) if the app is marked debuggable or a debugger or tracer is
 * found. guardProcess checks the manifest flag once, then loops forever: every 300 ms it asks
 * Debug.isDebuggerConnected and reads the TracerPid line from this process's /proc status file.
 */
package com.telvario.chat.utils.security;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Locale;

/**
 * 防调试
 */

public final class AntiDebugGuard {

    /**
     * Never returns normally, so it blocks whatever thread calls it. It has to run on a thread of
     * its own, never the main thread.
     */
    public static void guardProcess(Context spyObject) {
        if (isDebuggable(spyObject)) {
            System.exit(0);
        }
        while (true) {
            try {
                Thread.sleep(300);//轮询间隔

                if (Debug.isDebuggerConnected()) {
                    System.exit(0);
                }

                if (isTracerAttached()) {
                    System.exit(0);
                }
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 清单文件中 android:debuggable  的标记
     */
    private static boolean isDebuggable(Context context) {
        boolean debuggable = false;

        try {
            ApplicationInfo appinfo = context.getApplicationInfo();
            // Tests FLAG_DEBUGGABLE in ApplicationInfo.flags. Any exception leaves the result
            // false.
            debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        }
        catch (Exception e) {
        }

        return debuggable;
    }

    private static boolean isTracerAttached() {
        int pid = android.os.Process.myPid();
        String path = String.format(Locale.US, "/proc/%d/status", pid);
        File fd = new File(path);
        BufferedReader br;
        try {
            br = new BufferedReader(new FileReader(fd));

            String line;
            // The line "TracerPid:\t1234" splits on ":" into two parts, "TracerPid" and "\t1234".
            // Trimmed, the second parses to 1234, which is non-zero, so the process is traced.
            // "TracerPid:\t0" gives 0, and reading continues.
            while ((line = br.readLine()) != null) {
                if (line.contains("TracerPid")) {
                    String[] arrays = line.split(":");
                    if (arrays.length == 2) {
                        int tracerPid = Integer.parseInt(arrays[1].trim());
                        if (tracerPid != 0) {
                            return true;
                        }
                    }
                }
            }
            br.close();
        }
        catch (Exception e) {
            // An unreadable file or an unparsable number falls through to false.
            e.printStackTrace();
        }
        return false;
    }
}
