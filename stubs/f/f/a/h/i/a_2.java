// Stand-in for the FaceUnity beauty SDK (core), kept under the obfuscated name the app calls
// (f.f.a.h.i.a_2): a makeup effect and its intensity.
package f.f.a.h.i;

public class a_2 {
    public final f.f.a.e.a_2 bundle;
    private double intensity = 1.0;

    public a_2(f.f.a.e.a_2 bundle) {
        this.bundle = bundle;
    }

    public void x(double intensity) {
        this.intensity = intensity;
    }
}
