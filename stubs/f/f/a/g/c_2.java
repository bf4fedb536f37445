// Stand-in for the FaceUnity beauty SDK (core), kept under the obfuscated name the app calls
// (f.f.a.g.c_2): the render kit singleton. It holds the face beauty (t/g), body beauty (s),
// makeup (v/i) and props (l) the app sets. No beauty renderer runs here: n() hands the input image
// and texture back unchanged.
package f.f.a.g;

import f.f.a.e.d_2;
import f.f.a.e.e_2;

public class c_2 {
    private static c_2 instance;
    public static final Companion b_4 = new Companion();

    private final a_2 aiController = new a_2();
    private final f.f.a.h.l.b_2 props = new f.f.a.h.l.b_2();
    private f.f.a.h.g.a_2 faceBeauty;
    private f.f.a.h.f.a_2 bodyBeauty;
    private f.f.a.h.i.a_2 makeup;

    public static final class Companion {
        public c_2 a() {
            return h();
        }
    }

    public static synchronized c_2 h() {
        if (instance == null) instance = new c_2();
        return instance;
    }

    public a_2 f() {
        return aiController;
    }

    public f.f.a.h.l.b_2 l() {
        return props;
    }

    public void t(f.f.a.h.g.a_2 beauty) {
        faceBeauty = beauty;
    }

    public f.f.a.h.g.a_2 g() {
        return faceBeauty;
    }

    public void s(f.f.a.h.f.a_2 beauty) {
        bodyBeauty = beauty;
    }

    public void v(f.f.a.h.i.a_2 makeup) {
        this.makeup = makeup;
    }

    public f.f.a.h.i.a_2 i() {
        return makeup;
    }

    public e_2 n(d_2 input) {
        return input.render();
    }

    /** Drops everything set on the kit and the loaded models. */
    public void m() {
        faceBeauty = null;
        bodyBeauty = null;
        makeup = null;
        props.f();
        aiController.clear();
    }
}
