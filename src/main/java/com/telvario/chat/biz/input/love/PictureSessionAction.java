package com.telvario.chat.biz.input.love;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base of the actions that send a picture: the picture a started screen returns (a content Uri,
 * or the file given to the camera) is copied to the app's cache and sent as an image message.
 */
abstract class PictureSessionAction extends BaseInputAction {
    protected static final int REQUEST_PICTURE = 1;

    PictureSessionAction(int iconResId, int titleId) {
        super(iconResId, titleId);
    }

    protected File pictureFile(Activity activity) {
        File dir = new File(activity.getCacheDir(), "im_pictures");
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + ".jpg");
    }

    protected void sendPicture(File file) {
        ModuleProxy proxy = inputContainer() == null ? null : inputContainer().proxy.get();
        if (proxy == null || file == null || !file.exists() || file.length() == 0) {
            return;
        }
        IMMessage message = MessageBuilder.createImageMessage(inputContainer().account, inputContainer().sessionType, file, file.getName());
        proxy.sendMessage(message, null);
    }

    protected File copyToCache(Activity activity, Uri uri) {
        File file = pictureFile(activity);
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) return null;
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Activity activity = getActivity();
        if (requestCode != REQUEST_PICTURE || resultCode != Activity.RESULT_OK || activity == null) {
            return;
        }
        onPictureResult(activity, data);
    }

    protected abstract void onPictureResult(Activity activity, Intent data);
}
