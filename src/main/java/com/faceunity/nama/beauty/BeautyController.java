/*
 * Face-beauty module that holds one a_2 parameter object and exposes its fields by string key.
 * Values are written onto params through the key maps built in initSetters. They reach the engine
 * only when setEnabled(true) or applyParams passes params to engine.t, and setEnabled(false)
 * passes null instead. Until initSetters runs, getParam returns 0 and setParam does nothing.
 */
package com.faceunity.nama.beauty;

import com.faceunity.nama.module.FaceBeautyModule;
import com.faceunity.nama.source.FaceBeautySource;

import f.f.a.h.g.a_2;

import java.util.HashMap;

public class BeautyController extends FaceBeautyModule {

    /**
     * FaceBeautyManager replaces this whole object when it builds the parameters from a bundle
     * path.
     */
    public a_2 params = FaceBeautySource.createDefault();
    private int level = 0;
    private f.f.a.g.c_2 engine = f.f.a.g.c_2.h();
    private HashMap<String, ValueSetter> setters = null;
    private HashMap<String, ValueGetter> getters = null;

    @Override
    public void setEnabled(boolean on) {
        if (on) {
            engine.t(params);
        } else {
            engine.t(null);
        }
    }


    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public double getParam(String param) {
        if (getters != null && getters.containsKey(param)) {
            ValueGetter valueGetter = getters.get(param);
            if (valueGetter != null) {
                return valueGetter.getValue();
            }
        }
        return 0;
    }

    @Override
    public void setFilter(String param, double value, int level) {
        params.b0(param);
        params.a0(value);
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public void setFilterIntensity(double v) {
        this.params.a0(v);
    }

    @Override
    public void setParam(String param, double value) {
        if (setters!=null && setters.containsKey(param)) {
            ValueSetter valueSetter = setters.get(param);
            if (valueSetter != null) {
                valueSetter.setValue(value);
            }
        }
    }

    public void applyParams() {
        engine.t(params);
    }

    /**
     * Each method reference binds to the params object present when this runs. After params is
     * reassigned, this must run again for setParam and getParam to reach the new object.
     */
    public void initSetters() {
        setters = new HashMap<String, ValueSetter>() {{
            put("color_level", params::U);
            put("blur_level", params::L);
            put("red_level", params::i0);
            put("sharpen", params::l0);
            put("eye_bright", params::V);
            put("tooth_whiten", params::n0);
            put("remove_pouch_strength", params::k0);
            put("remove_nasolabial_folds_strength", params::j0);
            put("face_shape_level", params::l0);
            put("cheek_thinning", params::R);
            put("cheek_v", params::S);
            put("cheek_narrow", params::P);
            put("cheek_small", params::Q);
            put("intensity_cheekbones", params::O);
            put("intensity_lower_jaw", params::e0);
            put("eye_enlarging", params::X);
            put("intensity_eye_circle", params::W);
            put("intensity_chin", params::T);
            put("intensity_forehead", params::c0);
            put("intensity_nose", params::g0);
            put("intensity_mouth", params::f0);
            put("intensity_canthus", params::N);
            put("intensity_eye_space", params::Z);
            put("intensity_eye_rotate", params::Y);
            put("intensity_long_nose", params::d0);
            put("intensity_philtrum", params::h0);
            put("intensity_smile", params::m0);
        }};
        // Uses the same keys as the setter map, each bound to a reader method on the same params
        // object.
        getters = new HashMap<String, ValueGetter>() {{
            put("color_level", params::s);
            put("blur_level", params::k);
            put("red_level", params::F);
            put("sharpen", params::I);
            put("eye_bright", params::t);
            put("tooth_whiten", params::K);
            put("remove_pouch_strength", params::H);
            put("remove_nasolabial_folds_strength", params::G);
            put("face_shape_level", params::I);
            put("cheek_thinning", params::p);
            put("cheek_v", params::q);
            put("cheek_narrow", params::n);
            put("cheek_small", params::o);
            put("intensity_cheekbones", params::m);
            put("intensity_lower_jaw", params::A);
            put("eye_enlarging", params::v);
            put("intensity_eye_circle", params::u);
            put("intensity_chin", params::r);
            put("intensity_forehead", params::y);
            put("intensity_nose", params::D);
            put("intensity_mouth", params::C);
            put("intensity_canthus", params::l);
            put("intensity_eye_space", params::x);
            put("intensity_eye_rotate", params::w);
            put("intensity_long_nose", params::z);
            put("intensity_philtrum", params::E);
            put("intensity_smile", params::J);
        }};
    }

    /**
     * ValueGetter and ValueSetter are single-method interfaces, so a_2's methods fit into the maps
     * as method references.
     */
    interface ValueGetter {
        double getValue();
    }

    interface ValueSetter {
        void setValue(double v);
    }
}
