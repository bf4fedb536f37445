// Stand-in for the FaceUnity beauty SDK (core), kept under the obfuscated name the app calls
// (f.f.a.h.l.a_2): a prop loaded from a bundle.
package f.f.a.h.l;

public abstract class a_2 {
    public final f.f.a.e.a_2 bundle;

    protected a_2(f.f.a.e.a_2 bundle) {
        this.bundle = bundle;
    }
}
