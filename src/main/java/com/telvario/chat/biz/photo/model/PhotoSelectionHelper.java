/*
 * Moves photo lists between screens in two ways: as ArrayList extras on an Intent under
 * photo_list, selected_image_list and is_original, or through two static fields. Builders copy the
 * given lists into new ArrayLists, so the extras do not share the caller's list object. Readers
 * cast the extra back to a list and return null when it is missing or not a List.
 */
package com.telvario.chat.biz.photo.model;

import android.content.Intent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoSelectionHelper {
    /**
     * Static fields shared by every caller. They hold the copies made by the last cacheSelection
     * call until the next one replaces them.
     */
    public static ArrayList<PhotoItem> cachedPhotos;
    public static ArrayList<PhotoItem> cachedSelectedPhotos;

    public static final List<PhotoItem> getPhotoList(Intent intent) {
        return toList(intent.getSerializableExtra("photo_list"));
    }

    public static final List<PhotoItem> getSelectedPhotoList(Intent intent) {
        return toList(intent.getSerializableExtra("selected_image_list"));
    }

    public static final List<PhotoItem> getCachedPhotos() {
        return cachedPhotos;
    }

    public static final List<PhotoItem> getCachedSelectedPhotos() {
        return cachedSelectedPhotos;
    }

    public static final Intent buildPhotoIntent(List<PhotoItem> photos, boolean isOriginal) {
        Intent intent = new Intent();
        intent.putExtra("photo_list", new ArrayList<PhotoItem>(photos));
        intent.putExtra("is_original", isOriginal);
        return intent;
    }

    /**
     * Stores copies in the static fields and returns an Intent with no extras. Receivers read the
     * lists through getCachedPhotos and getCachedSelectedPhotos, not from the Intent.
     */
    public static final Intent cacheSelection(
            List<PhotoItem> photos,
            List<PhotoItem> selectedPhotos) {
        Intent intent = new Intent();
        cachedPhotos = new ArrayList<PhotoItem>(photos);
        cachedSelectedPhotos = new ArrayList<PhotoItem>(selectedPhotos);
        return intent;
    }

    public static final Intent buildSelectionIntent(
            List<PhotoItem> photos,
            List<PhotoItem> selectedPhotos,
            boolean isOriginal) {
        Intent intent = new Intent();
        intent.putExtra("photo_list", new ArrayList<PhotoItem>(photos));
        intent.putExtra("selected_image_list", new ArrayList<PhotoItem>(selectedPhotos));
        intent.putExtra("is_original", isOriginal);
        return intent;
    }

    /**
     * The cast is unchecked, so element types are not verified here.
     */
    private static final List<PhotoItem> toList(Serializable value) {
        if (value != null && value instanceof List) {
            return (List<PhotoItem>) value;
        }
        return null;
    }

}
