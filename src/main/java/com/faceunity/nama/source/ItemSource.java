package com.faceunity.nama.source;

import com.faceunity.nama.entity.EffectBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Loaders of the effect items by id: running one puts that item's makeup bundle on the render kit.
 */
public class ItemSource {
    public static final Map<String, Runnable> loaders = new HashMap<>();
    public static final Map<String, String> names = new HashMap<>();

    public static void addItem(String id, EffectBean item, String itemName) {
        names.put(id, itemName);
        loaders.put(id, () -> f.f.a.g.c_2.h().v(new f.f.a.h.i.a_2(new f.f.a.e.a_2(item.getBundlePath()))));
    }
}
