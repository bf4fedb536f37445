/*
 * Avatar module that swaps the bundle given to the engine obtained from c_2.h(), remembering the
 * last bundle it handed over.
 */
package com.faceunity.nama.beauty;

import com.faceunity.nama.entity.AvatarBean;
import com.faceunity.nama.module.AvatarModule;
import com.faceunity.nama.source.AvatarSource;

import f.f.a.g.c_2;
import f.f.a.h.l.a_2;

import java.util.ArrayList;

public class AvatarController extends AvatarModule {
    private ArrayList<a_2> history = new ArrayList<>();
    private final c_2 engine = c_2.h();
    public a_2 currentBundle;
    private int type;
    private final ArrayList<AvatarBean> sourceItems;

    public AvatarController(int type) {
        this.type = type;
        sourceItems = AvatarSource.buildAvatars();
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void selectAvatar(AvatarBean item) {
        // A null or blank path calls l().f() and forgets the bundle. Otherwise the new bundle is
        // passed to l().h() together with currentBundle, so that field must hold the bundle last
        // handed over.
        String id = item.getBundlePath();
        if (id==null || id.trim().length()==0) {
            engine.l().f();
            currentBundle = null;
        } else {
            f.f.a.h.l.c.a_2 bundle = new f.f.a.h.l.c.a_2(new f.f.a.e.a_2(id));
            engine.l().h(currentBundle, bundle);
            currentBundle = bundle;

        }
    }

    @Override
    public void setType(int mode) {
        this.type = mode;
    }
}
