package com.faceunity.nama.b;

import com.faceunity.nama.beauty.FaceBeautyManager;
import com.faceunity.nama.d.d_2;
import com.faceunity.nama.entity.EffectBean;

import java.io.File;
import java.util.Map;

/**
 * The beauty handle the prop panel drives: short names over FaceBeautyManager for parameters (h),
 * the light-makeup item and its intensity (i, c), the filter and its intensity (g, f), the
 * beauty bundle on/off (d), a tab's whole makeup list (b) and release (a).
 */
public class q1 extends FaceBeautyManager {
    public q1(int mode) {
        super(mode);
    }

    public void h(Map<String, Double> params) {
        setBeautyParams(params);
    }

    public void c(double intensity) {
        setItemIntensity(intensity);
    }

    /** Applies one makeup entry: its bundle (when it has one), filter and intensity. */
    public void i(d_2.a_2 config) {
        String id = config.c() == null ? null : config.b();
        setItem(new EffectBean.Option(id, config.e(), config.d(), config.e()));
    }

    public void g(String filterName, double intensity) {
        setBeautyParam(filterName, intensity);
    }

    public void f(double intensity) {
        setBeautyIntensity(intensity);
    }

    public void d(boolean on) {
        loadBeautyBundle(on);
    }

    /** Starts the face beauty from the bundle at bundlePath with the given parameters. */
    public void e(Map<String, Double> params, String bundlePath) {
        initFaceBeauty(params, bundlePath);
        beautyParams.applyParams();
    }

    /** Puts the prop bundle at path on the render kit. */
    public void j(String path) {
        loadAvatar(path);
    }

    public void a() {
        release();
    }

    /** Registers every makeup entry of a tab; entry bundles are relative to directory. */
    public void b(String effectBundlePath, d_2 entries, String directory) {
        for (d_2.a_2 entry : entries.a()) {
            String bundle = entry.c() == null ? effectBundlePath : directory + File.separator + entry.c();
            loadItem(entry.b(), new EffectBean(bundle), entry.b());
        }
    }
}
