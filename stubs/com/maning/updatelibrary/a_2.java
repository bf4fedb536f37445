// Stand-in for the maning update library's InstallUtils (com.maning.updatelibrary, not served),
// under the short names the code calls: e = check install permission, i = open the install
// permission setting, h = install an apk, n = the downloader (k url, j path, l callback, m start,
// f = a url asked for while a download was running, taken once).
package com.maning.updatelibrary;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class a_2 {
    public interface f_2 {
        void a();

        void b();
    }

    public interface d_2 {
        void onStart();

        void c(String path);

        void a(Exception e);

        void b(long total, long current);

        void cancel();
    }

    public interface e_2 {
        void a(Exception e);

        void onSuccess();
    }

    private static a_2 instance;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Context context;
    private String url, path, pendingUrl;
    private d_2 callback;
    private volatile boolean downloading;

    private a_2(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized a_2 n(Context context) {
        if (instance == null) {
            instance = new a_2(context);
        }
        return instance;
    }

    public a_2 k(String apkUrl) {
        if (downloading) {
            pendingUrl = apkUrl;
        } else {
            url = apkUrl;
        }
        return this;
    }

    public a_2 j(String apkPath) {
        if (!downloading) {
            path = apkPath;
        }
        return this;
    }

    public a_2 l(d_2 callBack) {
        if (!downloading) {
            callback = callBack;
        }
        return this;
    }

    public synchronized String f() {
        String next = pendingUrl;
        pendingUrl = null;
        return next;
    }

    public void m() {
        if (downloading) {
            return;
        }
        downloading = true;
        final String from = url, to = path;
        final d_2 cb = callback;
        if (cb != null) {
            cb.onStart();
        }
        new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(from).openConnection();
                long total = conn.getContentLengthLong(), done = 0;
                File out = new File(to);
                if (out.getParentFile() != null) {
                    out.getParentFile().mkdirs();
                }
                try (InputStream in = conn.getInputStream(); OutputStream os = new FileOutputStream(out)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        os.write(buf, 0, n);
                        done += n;
                        final long d = done;
                        if (cb != null) {
                            MAIN.post(() -> cb.b(total, d));
                        }
                    }
                } finally {
                    conn.disconnect();
                }
                downloading = false;
                if (cb != null) {
                    MAIN.post(() -> cb.c(to));
                }
            } catch (Exception e) {
                downloading = false;
                if (cb != null) {
                    MAIN.post(() -> cb.a(e));
                }
            }
        }).start();
    }

    private static boolean canInstall(Activity activity) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O || activity.getPackageManager().canRequestPackageInstalls();
    }

    public static void e(Activity activity, f_2 callBack) {
        if (canInstall(activity)) {
            callBack.a();
        } else {
            callBack.b();
        }
    }

    /** Opens the system page for "install unknown apps"; the answer is read when the activity resumes. */
    public static void i(final Activity activity, final f_2 callBack) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            callBack.a();
            return;
        }
        final Application app = activity.getApplication();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity a) {
                if (a != activity) {
                    return;
                }
                app.unregisterActivityLifecycleCallbacks(this);
                e(activity, callBack);
            }

            public void onActivityCreated(Activity a, Bundle b) {
            }

            public void onActivityStarted(Activity a) {
            }

            public void onActivityPaused(Activity a) {
            }

            public void onActivityStopped(Activity a) {
            }

            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }

            public void onActivityDestroyed(Activity a) {
                if (a == activity) {
                    app.unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
        activity.startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + activity.getPackageName())));
    }

    public static void h(Activity activity, String apkPath, e_2 callBack) {
        try {
            File file = new File(apkPath);
            if (!file.exists()) {
                throw new java.io.FileNotFoundException(apkPath);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);
            callBack.onSuccess();
        } catch (Exception e) {
            callBack.a(e);
        }
    }
}
