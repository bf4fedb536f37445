/*
 * Starts image loads into ImageViews through GlideRequestFactory and skips the load when the
 * context is null or its activity is already destroyed. Each public method runs that liveness
 * check first. It then builds a request for the URL, optionally with placeholder and error images
 * or a crop-and-round transform.
 */
package com.telvario.chat.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.belroVio.glide.GlideRequestFactory;

public class GlideImageUtils {

    /**
     * Only activities can report that they are destroyed. Any other non-null context, such as the
     * application context, counts as alive.
     */
    private static boolean isContextAlive(Context context) {
        if (context == null) {
            return false;
        }
        boolean alive;
        if (context instanceof FragmentActivity) {
            alive = !((FragmentActivity) context).isDestroyed();
        } else if (context instanceof Activity) {
            alive = !((Activity) context).isDestroyed();
        } else {
            alive = true;
        }
        return alive;
    }

    public static void displayImage(Context context, String url, ImageView imageView) {
        if (isContextAlive(context)) {
            GlideRequestFactory.withContext(context)
                    .load(url)
                    .into(imageView);
        }
    }

    /**
     * The width argument goes to placeholder and the height argument goes to error, in that order.
     */
    public static void displayImageSized(Context context, String url, ImageView imageView, int width, int height) {
        if (isContextAlive(context)) {
            // Shows the first drawable while loading and the second when the load fails.
            GlideRequestFactory.withContext(context)
                    .load(url)
                    .placeholder(width)
                    .error(height)
                    .into(imageView);
        }
    }

    public static void displayRoundedImage(Context context, String url, ImageView imageView, int radius) {
        if (isContextAlive(context)) {
            RequestOptions requestOptions = new RequestOptions();
            // The image is center-cropped before its corners are rounded, so the corners are cut
            // from the filled area. RoundedCorners takes its radius in pixels.
            requestOptions.transform(new CenterCrop(), new RoundedCorners(radius));
            GlideRequestFactory.withContext(context)
                    .load(url)
                    .apply(requestOptions)
                    .into(imageView);
        }
    }
}
