// Stand-in for ByteDance AlphaPlayer (transparent MP4 gift player), under the obfuscated name the app calls
// (com.ss.ugc.android.alpha_player.c.b_2): the player configuration: context, lifecycle owner and
// view type (d).
package com.ss.ugc.android.alpha_player.c;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

public class b_2 {
    final Context context;
    final LifecycleOwner owner;
    a_2 viewType = a_2.GL_SURFACE_VIEW;

    public b_2(Context context, LifecycleOwner owner) {
        this.context = context;
        this.owner = owner;
    }

    public void d(a_2 viewType) {
        this.viewType = viewType;
    }

    public Context getContext() {
        return context;
    }

    public LifecycleOwner getOwner() {
        return owner;
    }

    public a_2 getViewType() {
        return viewType;
    }
}
