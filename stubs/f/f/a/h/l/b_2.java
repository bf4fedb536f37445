// Stand-in for the FaceUnity beauty SDK (core), kept under the obfuscated name the app calls
// (f.f.a.h.l.b_2): the props shown on the face, in order.
package f.f.a.h.l;

import java.util.ArrayList;
import java.util.List;

public class b_2 {
    private final List<a_2> props = new ArrayList<>();

    /** Removes all props. */
    public synchronized void f() {
        props.clear();
    }

    /** Puts next in the place of previous (or adds it when previous is null or not shown). */
    public synchronized void h(a_2 previous, a_2 next) {
        int at = previous == null ? -1 : props.indexOf(previous);
        if (at >= 0) props.set(at, next);
        else props.add(next);
    }
}
