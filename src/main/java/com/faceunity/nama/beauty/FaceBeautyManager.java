/*
 * Facade that owns the beauty, body-slim, item and avatar controllers and drives the face-beauty
 * parameters. initFaceBeauty must run before setBeautyParams, because the key maps it builds do
 * not exist until then. setBeautyParam and setBeautyIntensity remember the last filter name and
 * intensity. loadBeautyBundle uses them to rebuild the parameters from beautyBundlePath and apply
 * them at once. loadAvatar and release manage a bundle through engine.l(), tracked in currentItem
 * separately from avatarController.currentBundle.
 */
package com.faceunity.nama.beauty;

import android.text.TextUtils;

import com.faceunity.nama.entity.EffectBean;
import com.faceunity.nama.source.ItemSource;

import f.f.a.g.c_2;
import f.f.a.h.l.a_2;

import java.io.File;
import java.util.Map;

public class FaceBeautyManager {
    public static String faceBundlePath = "model" + File.separator + "ai_face_processor.bundle";
    public static String humanBundlePath = "model" + File.separator + "ai_human_processor.bundle";
    public static  String beautyBundlePath = "graphics" + File.separator + "face_beautification.bundle";
    private c_2 engine = c_2.h();
    public BeautyController beautyParams = new BeautyController();
    public SlimController slimController = new SlimController();
    public ItemController itemController = new ItemController(0);
    public AvatarController avatarController = new AvatarController(0);
    private double intensity;
    private a_2 currentItem;
    private String itemName;

    public FaceBeautyManager(int mode) {}


    public void release(){
        engine.l().f();
        // Cleared so the next loadAvatar passes null as the previous bundle.
        currentItem = null;
    }

    public void loadItem(String id, EffectBean item,String itemName) {
        // A null item is skipped rather than registered.
        if(item!=null)ItemSource.addItem(id,item,itemName);
    }

    public void setItemIntensity(double value) {
        itemController.setIntensity(value);
    }

    public void loadBeautyBundle(boolean isBeautyOn) {
        f.f.a.h.g.a_2 params = new f.f.a.h.g.a_2(new f.f.a.e.a_2(beautyBundlePath));
        if (!TextUtils.isEmpty(itemName)) {
            params.b0(itemName);
        }
        params.a0(intensity);

        this.beautyParams.params = params;
        this.beautyParams.applyParams();
    }

    /**
     * Defaults are written first and beautyMaps afterwards, so map entries win: for example,
     * {"blur_level": 6.0} replaces the 4.2 set through L. Nothing is sent to the engine here.
     */
    public void initFaceBeauty(Map<String, Double> beautyMaps, String bundlePath) {
        long timeStart = System.currentTimeMillis();
        f.f.a.h.g.a_2 params = new f.f.a.h.g.a_2(new f.f.a.e.a_2(bundlePath));
        String s = "加载 FaceBeauty 资源耗时是：" + (System.currentTimeMillis() - timeStart);
        params.b0("ziran1");
        params.a0(0.4);
        params.M(2);
        params.L(4.2);
        params.U(0.3);
        params.i0(0.3);
        params.l0(0.2);
        params.S(0.5);
        params.X(0.4);
        params.T(0.3);
        params.c0(0.3);
        params.g0(0.5);
        params.f0(0.4);
        this.beautyParams.params = params;
        // Must follow the assignment above, because the key maps bind to whichever params object
        // is current when they are built.
        beautyParams.initSetters();
        for (Map.Entry<String, Double> entry : beautyMaps.entrySet()) {
            beautyParams.setParam(entry.getKey(), entry.getValue());
        }
    }

    public void setBeautyIntensity(double v) {
        this.intensity = v;
        this.beautyParams.setFilterIntensity(intensity);
    }

    public void setBeautyParam(String key, double v) {
        // Stored for loadBeautyBundle, which reapplies this filter name and intensity to a freshly
        // built parameter object.
        this.itemName = key;
        this.intensity = v;
        this.beautyParams.setFilter(key, v, 0);
    }

    public void setBeautyParams(Map<String, Double> beautyMaps) {
        for (Map.Entry<String, Double> entry : beautyMaps.entrySet()) {
            String s = "key = " + entry.getKey() + ", value = " + entry.getValue();
            this.beautyParams.setParam(entry.getKey(), entry.getValue());
        }
    }

    public void setItem(EffectBean.Option item) {
        itemController.setItem(item);
    }

    public void loadAvatar(String bundlePath){
        f.f.a.h.l.c.a_2 bundle = new f.f.a.h.l.c.a_2(new f.f.a.e.a_2(bundlePath));
        engine.l().h(currentItem, bundle);
        currentItem = bundle;
    }
}
