/*
 * Returns a one-element, fixed-size list holding a single g.a.a.a_2 built from the Context passed
 * to c.
 */
package com.telvario.chat.module;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import l.c.a.b_2;
import l.c.a.c_2;

public class ModuleRegistry extends b_2 {

    @Override
    public List<c_2> c(Context context) {
        return Collections.<c_2>singletonList(
            new g.a.a.a_2(context)
        );
    }
}
