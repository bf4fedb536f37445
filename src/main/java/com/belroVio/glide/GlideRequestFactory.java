/*
 * Entry points that obtain Glide's request manager for an activity, context, view or fragment and
 * cast it to GlideRequests; the manager follows the lifecycle of what is passed in.
 */
package com.belroVio.glide;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

public final class GlideRequestFactory {

    public static GlideRequests withActivity(Activity activity) {
        // Each cast throws ClassCastException if Glide hands back a plain RequestManager rather
        // than a GlideRequests.
        return (GlideRequests) Glide.with(activity);
    }

    public static GlideRequests withContext(Context context) {
        return (GlideRequests) Glide.with(context);
    }

    public static GlideRequests with(Context context) {
        return withContext(context);
    }

    public static GlideRequests withView(View view) {
        return (GlideRequests) Glide.with(view);
    }

    public static GlideRequests withFragment(Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    public static GlideRequests withFragmentActivity(FragmentActivity fragmentActivity) {
        return (GlideRequests) Glide.with(fragmentActivity);
    }
}
