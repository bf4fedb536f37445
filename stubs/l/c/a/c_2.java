// Stand-in for the Expo/unimodules exported module base (obfuscated l.c.a.c_2): a module bound to
// the context it was made for.
package l.c.a;

import android.content.Context;

public abstract class c_2 {
    private final Context context;

    public c_2(Context context) {
        this.context = context;
    }
}
