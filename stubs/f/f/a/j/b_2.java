// Stand-in for the FaceUnity beauty SDK (core), kept under the obfuscated name the app calls
// (f.f.a.j.b_2): the SDK logger and its levels (a_2).
package f.f.a.j;

import android.util.Log;

public final class b_2 {
    public enum a_2 { VERBOSE, DEBUG, INFO, WARN, ERROR, OFF }

    static volatile a_2 kitLevel = a_2.WARN, coreLevel = a_2.WARN;

    private b_2() {
    }

    public static void setKitLevel(a_2 level) {
        kitLevel = level;
    }

    public static void setCoreLevel(a_2 level) {
        coreLevel = level;
    }

    /** Logs when level is at or above the kit's level. */
    public static void log(a_2 level, String msg) {
        if (level.ordinal() >= kitLevel.ordinal() && level != a_2.OFF) Log.println(Log.VERBOSE + level.ordinal(), "FaceUnity", msg);
    }
}
