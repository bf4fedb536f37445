/*
 * Body-slim module that exposes seven fields of one f.f.a.h.f.a_2 object by string key. setParam
 * and getParam look the key up in anonymous HashMap subclasses. Their lambdas call private
 * helpers, each forwarding to one slimParams method. setEnabled passes slimParams to engine.s, or
 * null to turn it off. Unknown keys are ignored on write and read as 0.
 */
package com.faceunity.nama.beauty;

import com.faceunity.nama.module.BodySlimModule;
import com.faceunity.nama.source.BodyBeautySource;

import java.util.HashMap;

public class SlimController extends BodySlimModule {
    private final f.f.a.g.c_2 engine = f.f.a.g.c_2.h();
    /**
     * The lambdas reach slimParams only through getSlimParams, and only when invoked. So declaring
     * the field further down does not matter: it is set before construction ends, and so before
     * any setter can be called.
     */
    private final HashMap<String, ValueSetter> setters = new HashMap<String, ValueSetter>() {{
        // Example: setParam("LegSlim", 0.3) runs setLegSlim, which calls slimParams.v(0.3);
        // getParam("LegSlim") calls n().
        put("BodySlimStrength", v -> setBodySlimStrength(v));
        put("LegSlimStrength", v -> setLegSlimStrength(v));
        put("WaistSlimStrength", v -> setWaistSlimStrength(v));
        put("ShoulderSlimStrength", v -> setShoulderSlimStrength(v));
        put("HipSlimStrength", v -> setHipSlimStrength(v));
        put("HeadSlim", v -> setHeadSlim(v));
        put("LegSlim", v -> setLegSlim(v));
    }

        private void setBodySlimStrength(double v) {
            getSlimParams().s(v);
        }

        private void setLegSlimStrength(double v) {
            getSlimParams().w(v);
        }

        private void setWaistSlimStrength(double v) {
            getSlimParams().y(v);
        }

        private void setShoulderSlimStrength(double v) {
            getSlimParams().x(v);
        }

        private void setHipSlimStrength(double v) {
            getSlimParams().u(v);
        }

        private void setHeadSlim(double v) {
            getSlimParams().t(v);
        }

        private void setLegSlim(double v) {
            getSlimParams().v(v);
        }

    };
    /**
     * Keyed by the same seven names as the setter map; each lambda forwards to one slimParams
     * reader method.
     */
    HashMap<String, ValueGetter> getters = new HashMap<String, ValueGetter>() {{
        put("BodySlimStrength", () -> getBodySlimStrength());
        put("LegSlimStrength", () -> getLegSlimStrength());
        put("WaistSlimStrength", () -> getWaistSlimStrength());
        put("ShoulderSlimStrength", () -> getShoulderSlimStrength());
        put("HipSlimStrength", () -> getHipSlimStrength());
        put("HeadSlim", () -> getHeadSlim());
        put("LegSlim", () -> getLegSlim());
    }

        private double getBodySlimStrength() {
            return getSlimParams().k();
        }

        private double getLegSlimStrength() {
            return getSlimParams().o();
        }

        private double getWaistSlimStrength() {
            return getSlimParams().r();
        }

        private double getShoulderSlimStrength() {
            return getSlimParams().q();
        }

        private double getHipSlimStrength() {
            return getSlimParams().m();
        }

        private double getHeadSlim() {
            return getSlimParams().l();
        }

        private double getLegSlim() {
            return getSlimParams().n();
        }
    };

    private f.f.a.h.f.a_2 getSlimParams() {
        return slimParams;
    }

    /**
     * Built once from BodyBeautySource.bundlePath and final, so setParam edits land on the same
     * object that setEnabled(true) hands to the engine.
     */
    public final f.f.a.h.f.a_2 slimParams = new f.f.a.h.f.a_2(new f.f.a.e.a_2(BodyBeautySource.bundlePath));


    @Override
    public void setEnabled(boolean on) {
        if (on) {
            engine.s(slimParams);
        } else {
            engine.s(null);
        }
    }

    @Override
    public double getParam(String param) {
        // The containsKey check returns 0 for unknown keys instead of dereferencing a null getter.
        if (getters.containsKey(param)) {
            return getters.get(param).getValue();
        }
        return 0;
    }

    @Override
    public void setParam(String param, double value) {
        if (setters.containsKey(param)) {
            setters.get(param).setValue(value);
        }
    }

    interface ValueGetter {
        double getValue();
    }

    interface ValueSetter {
        void setValue(double value);
    }
}
