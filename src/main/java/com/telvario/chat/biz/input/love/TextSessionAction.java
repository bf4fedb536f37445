package com.telvario.chat.biz.input.love;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.netease.nim.uikit.common.util.file.AttachmentStore;
import com.xmbtaoliao.chat.R;

import java.io.File;

/**
 * Takes a photo with the camera and sends it to the chat (the picture the camera hands back).
 */
public class TextSessionAction extends PictureSessionAction {

    public TextSessionAction() {
        super(R.drawable.input_action_camera, R.string.input_panel_camera);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view) {
        Activity activity = getActivity();
        if (activity == null) return;
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), makeRequestCode(REQUEST_PICTURE));
    }

    @Override
    protected void onPictureResult(Activity activity, Intent data) {
        Object photo = data == null || data.getExtras() == null ? null : data.getExtras().get("data");
        if (photo instanceof Bitmap) {
            File file = pictureFile(activity);
            if (AttachmentStore.saveBitmap((Bitmap) photo, file.getAbsolutePath(), true)) {
                sendPicture(file);
            }
        }
    }
}
