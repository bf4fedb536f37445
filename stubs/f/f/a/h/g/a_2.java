// Stand-in for the FaceUnity beauty SDK (core), kept under the obfuscated name the app calls
// (f.f.a.h.g.a_2): face beauty parameters of a bundle, by parameter name; the filter (b0/a0)
// and blur type (M) included.
package f.f.a.h.g;

import java.util.HashMap;
import java.util.Map;

public class a_2 {
    public final f.f.a.e.a_2 bundle;
    private final Map<String, Double> values = new HashMap<>();
    private String filterName = "origin";

    public a_2(f.f.a.e.a_2 bundle) {
        this.bundle = bundle;
    }

    private double get(String key) {
        Double v = values.get(key);
        return v == null ? 0 : v;
    }

    public void b0(String name) { filterName = name; }
    public void M(int blurType) { values.put("blur_type", (double) blurType); }

    public void U(double v) { values.put("color_level", v); }
    public void L(double v) { values.put("blur_level", v); }
    public void i0(double v) { values.put("red_level", v); }
    public void l0(double v) { values.put("sharpen", v); }
    public void V(double v) { values.put("eye_bright", v); }
    public void n0(double v) { values.put("tooth_whiten", v); }
    public void k0(double v) { values.put("remove_pouch_strength", v); }
    public void j0(double v) { values.put("remove_nasolabial_folds_strength", v); }
    public void R(double v) { values.put("cheek_thinning", v); }
    public void S(double v) { values.put("cheek_v", v); }
    public void P(double v) { values.put("cheek_narrow", v); }
    public void Q(double v) { values.put("cheek_small", v); }
    public void O(double v) { values.put("intensity_cheekbones", v); }
    public void e0(double v) { values.put("intensity_lower_jaw", v); }
    public void X(double v) { values.put("eye_enlarging", v); }
    public void W(double v) { values.put("intensity_eye_circle", v); }
    public void T(double v) { values.put("intensity_chin", v); }
    public void c0(double v) { values.put("intensity_forehead", v); }
    public void g0(double v) { values.put("intensity_nose", v); }
    public void f0(double v) { values.put("intensity_mouth", v); }
    public void N(double v) { values.put("intensity_canthus", v); }
    public void Z(double v) { values.put("intensity_eye_space", v); }
    public void Y(double v) { values.put("intensity_eye_rotate", v); }
    public void d0(double v) { values.put("intensity_long_nose", v); }
    public void h0(double v) { values.put("intensity_philtrum", v); }
    public void m0(double v) { values.put("intensity_smile", v); }
    public void a0(double v) { values.put("filter_level", v); }

    public double s() { return get("color_level"); }
    public double k() { return get("blur_level"); }
    public double F() { return get("red_level"); }
    public double I() { return get("sharpen"); }
    public double t() { return get("eye_bright"); }
    public double K() { return get("tooth_whiten"); }
    public double H() { return get("remove_pouch_strength"); }
    public double G() { return get("remove_nasolabial_folds_strength"); }
    public double p() { return get("cheek_thinning"); }
    public double q() { return get("cheek_v"); }
    public double n() { return get("cheek_narrow"); }
    public double o() { return get("cheek_small"); }
    public double m() { return get("intensity_cheekbones"); }
    public double A() { return get("intensity_lower_jaw"); }
    public double v() { return get("eye_enlarging"); }
    public double u() { return get("intensity_eye_circle"); }
    public double r() { return get("intensity_chin"); }
    public double y() { return get("intensity_forehead"); }
    public double D() { return get("intensity_nose"); }
    public double C() { return get("intensity_mouth"); }
    public double l() { return get("intensity_canthus"); }
    public double x() { return get("intensity_eye_space"); }
    public double w() { return get("intensity_eye_rotate"); }
    public double z() { return get("intensity_long_nose"); }
    public double E() { return get("intensity_philtrum"); }
    public double J() { return get("intensity_smile"); }
}
