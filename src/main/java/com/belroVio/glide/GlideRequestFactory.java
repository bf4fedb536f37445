package com.belroVio.glide;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.e_2;

/**
 * Each method casts the request manager to GlideRequests, which only holds if the configured
 * factory builds GlideRequests instances.
 */
public final class GlideRequestFactory {

    public static GlideRequests withActivity(Activity activity) {
        // Picks the request manager for this Activity, so loads follow its lifecycle.
        return (GlideRequests) e_2.t(activity);
    }

    public static GlideRequests withContext(Context context) {
        return (GlideRequests) e_2.u(context);
    }

    public static GlideRequests with(Context context) {
        return withContext(context);
    }

    public static GlideRequests withView(View view) {
        return (GlideRequests) e_2.v(view);
    }

    public static GlideRequests withFragment(Fragment fragment) {
        return (GlideRequests) e_2.w(fragment);
    }

    public static GlideRequests withFragmentActivity(FragmentActivity fragmentActivity) {
        return (GlideRequests) e_2.x(fragmentActivity);
    }
}
