// Stand-in for the FaceUnity beauty SDK (core), kept under the obfuscated name the app calls
// (f.f.a.g.a_2): the AI model holder of the render kit. A model counts as loaded when its bundle
// exists as a file or an app asset. No face tracker runs here, so no face is ever tracked.
package f.f.a.g;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.EnumSet;

public class a_2 {
    private final EnumSet<f.f.a.f.b_2> loaded = EnumSet.noneOf(f.f.a.f.b_2.class);

    public synchronized void g(String bundlePath, f.f.a.f.b_2 type) {
        if (bundlePath != null && exists(bundlePath)) loaded.add(type);
        else f.f.a.j.b_2.log(f.f.a.j.b_2.a_2.ERROR, "AI bundle not found: " + bundlePath);
    }

    private static boolean exists(String path) {
        if (new File(path).isFile()) return true;
        Context ctx = d_2.context;
        if (ctx == null) return false;
        try (InputStream in = ctx.getAssets().open(path)) {
            return in != null;
        } catch (IOException e) {
            return false;
        }
    }

    public synchronized boolean e(f.f.a.f.b_2 type) {
        return loaded.contains(type);
    }

    /** Number of faces tracked in the last frame. */
    public int f() {
        return 0;
    }

    synchronized void clear() {
        loaded.clear();
    }
}
