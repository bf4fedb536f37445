package com.belroVio.glide;

import android.content.Context;

/**
 * Entry point named as Glide's generated API: with(context) gives the app's GlideRequests.
 */
public final class GlideApp {
    public static GlideRequests with(Context context) {
        return GlideRequestFactory.withContext(context);
    }
}
