// Stand-in for the Expo/unimodules base package (obfuscated l.c.a.b_2): c(context) gives the
// exported modules the package makes for a context; a package exports none unless it overrides it.
package l.c.a;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import l.c.a.m.k_2;

public class b_2 implements k_2 {
    public List<c_2> c(Context context) {
        return Collections.emptyList();
    }
}
