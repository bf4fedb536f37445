package com.telvario.chat.biz.input.love;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.xmbtaoliao.chat.R;

/**
 * Picks a picture from the gallery and sends it to the chat.
 */
public class MediaSessionAction extends PictureSessionAction {

    public MediaSessionAction() {
        super(R.drawable.input_action_album, R.string.input_panel_album);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view) {
        Activity activity = getActivity();
        if (activity == null) return;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, makeRequestCode(REQUEST_PICTURE));
    }

    @Override
    protected void onPictureResult(Activity activity, Intent data) {
        if (data != null && data.getData() != null) {
            sendPicture(copyToCache(activity, data.getData()));
        }
    }
}
