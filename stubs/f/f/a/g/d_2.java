// Stand-in for the FaceUnity beauty SDK (core), kept under the obfuscated name the app calls
// (f.f.a.g.d_2): log levels and registration. There is no FaceUnity licence server here, so
// registration is always refused through the callback's failure branch.
package f.f.a.g;

import android.content.Context;

import f.f.a.c.b_2;

public final class d_2 {
    /** Registration failure: the licence was refused. */
    public static final int ERROR_LICENCE_REFUSED = 10001;
    static volatile Context context;

    private d_2() {
    }

    public static void e(f.f.a.j.b_2.a_2 level) {
        f.f.a.j.b_2.setKitLevel(level);
    }

    public static void d(f.f.a.j.b_2.a_2 level) {
        f.f.a.j.b_2.setCoreLevel(level);
    }

    public static void c(Context ctx, byte[] authKey, b_2 callback) {
        context = ctx == null ? null : ctx.getApplicationContext();
        f.f.a.j.b_2.log(f.f.a.j.b_2.a_2.ERROR, "licence refused");
        callback.b(ERROR_LICENCE_REFUSED, "licence refused");
    }
}
