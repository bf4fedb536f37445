/*
 * Loads typefaces from app assets and applies them to a whole view tree through a lazily created
 * singleton. setFont loads or reuses the typeface for an asset path, then walks down from the
 * root, setting it on every TextView it finds. Loaded typefaces are held in a map of soft
 * references keyed by path, so the collector may drop them and a later call reloads them.
 */
package com.telvario.chat.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class FontManager {
    public static Typeface defaultTypeface = Typeface.DEFAULT;
    private static FontManager instance;
    private Map<String, SoftReference<Typeface>> typefaceCache = new HashMap();

    private FontManager() {
    }

    private Typeface loadTypeface(Context context, String fontName) {
        Typeface typeface = null;
        SoftReference<Typeface> softReference = this.typefaceCache.get(fontName);
        if (softReference != null) {
            // If the typeface behind a reference has been collected, the code falls through to
            // reload the asset and replace the stale entry.
            typeface = (Typeface) softReference.get();
            if (typeface != null) {
                return typeface;
            }
        }

        typeface = Typeface.createFromAsset(context.getAssets(), fontName);
        this.typefaceCache.put(fontName, new SoftReference(typeface));
        return typeface;
    }

    public static FontManager getInstance() {
        if (instance == null) {
            synchronized (FontManager.class) {
                if (instance == null) {
                    instance = new FontManager();
                }
            }
        }
        return instance;
    }

    private void applyTypeface(View view, Typeface typeface) {
        if (view != null && typeface != null) {
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                // The view's current style is kept so bold or italic text stays that way. Style 0,
                // normal, is used when the view has no typeface.
                textView.setTypeface(typeface, textView.getTypeface() != null ? textView.getTypeface().getStyle() : 0);
            } else if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;

                for (int i = 0; i < viewGroup.getChildCount(); ++i) {
                    applyTypeface(viewGroup.getChildAt(i), typeface);
                }
            }

        }
    }

    public void setFont(View rootView, final String typefacePath) {
        // rootView must be non-null, because its context is read before applyTypeface checks for
        // null.
        applyTypeface(rootView, this.loadTypeface(rootView.getContext(), typefacePath));
    }
}
