/*
 * Returns a list of fifteen module objects typed as k_2, newly built on each call. Several classes
 * share the simple name b_2, so all but one are written with full package names.
 */
package com.telvario.chat.modules;

import expo.modules.av.d_2;
import expo.modules.filesystem.c_2;
import expo.modules.imagepicker.e_2;
import expo.modules.location.v;
import expo.modules.updates.i_2;

import g.a.a.b_2;
import g.a.g.g_2;

import java.util.Arrays;
import java.util.List;

import l.c.a.m.k_2;

public class ModuleProvider {

    /**
     * Arrays.asList returns a fixed-size list, so callers can replace entries but cannot add or
     * remove them.
     */
    public List<k_2> getModules() {
        return Arrays.asList(
                new b_2(),
                new d_2(),
                new expo.modules.camera.b_2(),
                new g.a.b.b_2(),
                new g.a.c.b_2(),
                new c_2(),
                new g.a.d.b_2(),
                new expo.modules.imageloader.b_2(),
                new g.a.e.b_2(),
                new e_2(),
                new g_2(),
                new v(),
                new expo.modules.permissions.b_2(),
                new i_2(),
                new g.a.h.b_2()
        );
    }
}
