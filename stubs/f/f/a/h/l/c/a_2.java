// Stand-in for the FaceUnity beauty SDK (core), kept under the obfuscated name the app calls
// (f.f.a.h.l.c.a_2): a face prop (sticker/avatar) from a bundle.
package f.f.a.h.l.c;

public class a_2 extends f.f.a.h.l.a_2 {
    public a_2(f.f.a.e.a_2 bundle) {
        super(bundle);
    }
}
