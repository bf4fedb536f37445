// Stand-in for an Expo exported module (obfuscated g.a.a.a_2) that the app's ModuleRegistry makes
// with a context; no JS engine calls it here.
package g.a.a;

import android.content.Context;

import l.c.a.c_2;

public class a_2 extends c_2 {
    public a_2(Context context) {
        super(context);
    }
}
