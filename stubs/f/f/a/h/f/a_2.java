// Stand-in for the FaceUnity beauty SDK (core), kept under the obfuscated name the app calls
// (f.f.a.h.f.a_2): body beauty parameters (slimming strengths) of a bundle.
package f.f.a.h.f;

import java.util.HashMap;
import java.util.Map;

public class a_2 {
    public final f.f.a.e.a_2 bundle;
    private final Map<String, Double> values = new HashMap<>();

    public a_2(f.f.a.e.a_2 bundle) {
        this.bundle = bundle;
    }

    private double get(String key) {
        Double v = values.get(key);
        return v == null ? 0 : v;
    }

    public void s(double v) { values.put("BodySlimStrength", v); }
    public void w(double v) { values.put("LegSlimStrength", v); }
    public void y(double v) { values.put("WaistSlimStrength", v); }
    public void x(double v) { values.put("ShoulderSlimStrength", v); }
    public void u(double v) { values.put("HipSlimStrength", v); }
    public void t(double v) { values.put("HeadSlim", v); }
    public void v(double v) { values.put("LegSlim", v); }

    public double k() { return get("BodySlimStrength"); }
    public double o() { return get("LegSlimStrength"); }
    public double r() { return get("WaistSlimStrength"); }
    public double q() { return get("ShoulderSlimStrength"); }
    public double m() { return get("HipSlimStrength"); }
    public double l() { return get("HeadSlim"); }
    public double n() { return get("LegSlim"); }
}
