package media.picker.core;

import android.app.Activity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.telvario.chat.utils.GlideEngine;

/**
 * Opens the gallery to pick up to maxNum images, compressed when asked. The result comes back to
 * the activity's onActivityResult with request code 188 (PictureConfig.CHOOSE_REQUEST) and is read
 * with PictureSelector.obtainMultipleResult.
 */
public class ImagePicker {
    public static void open(Activity activity, int maxNum, boolean compress) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(maxNum)
                .selectionMode(maxNum > 1 ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)
                .isCompress(compress)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }
}
