/*
 * Applies a selected EffectBean option: it runs the loader registered for the option and sets item
 * and filter intensities on objects obtained from c_2.h().
 */
package com.faceunity.nama.beauty;

import android.text.TextUtils;

import com.faceunity.nama.entity.EffectBean;
import com.faceunity.nama.source.ItemSource;

import f.f.a.g.c_2;

public class ItemController {
    private c_2 engine = c_2.h();
    private int mode;
    private EffectBean.Option selectedItem;

    public ItemController(int mode) {
        this.mode = mode;
    }

    public void setIntensity(double v) {
    	if(engine.i()!=null)engine.i().x(v);
        if(engine.g()!=null)engine.g().a0(v);
    }

    /**
     * setItem must run first, because selectedItem is dereferenced here. An id with no entry in
     * ItemSource.loaders runs nothing. The filter intensity is written to g() after setIntensity,
     * so with item 0.8 and filter 0.5 the last a0 value on g() is 0.5.
     */
    public void applyItem() {
        String id = selectedItem.getId();
        if (id == null) {
            engine.v(null);
        } else {

            Runnable r = ItemSource.loaders.get(id);
            if (r != null) r.run();
            setIntensity(selectedItem.getIntensity());
        }
        if(engine.g()!=null) {
            String bundle = selectedItem.getFilterName();
            double intensity = selectedItem.getFilterIntensity();
            if (!TextUtils.isEmpty(bundle)) engine.g().b0(bundle);
            engine.g().a0(intensity);
        }
    }

    public void setItem(EffectBean.Option item) {
        this.selectedItem = item;
        applyItem();
    }
}
