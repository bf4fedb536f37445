/*
 * Video message row built on ThumbMessageItem. The thumbnail comes from a frame extracted from the
 * video file into the attachment's save path. Tapping the row opens WatchVideoActivity for this
 * message.
 */
package com.telvario.chat.biz.p2p.gift;

import com.netease.nim.uikit.common.util.media.BitmapDecoder;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.telvario.chat.biz.media.WatchVideoActivity;
import com.xmbtaoliao.chat.R;

public class VideoMessageItem extends ThumbMessageItem {

    @Override
    protected String resolveThumbPath(String path) {
        VideoAttachment v = (VideoAttachment) message.getAttachment();
        String thumb = v.getThumbPathForSave();
        // If extraction fails, null is returned instead of the save path.
        boolean ret = BitmapDecoder.extractThumbnail(path, thumb);
        return ret ? thumb : null;
    }

    @Override
    protected void onContentClicked() {
        WatchVideoActivity.start(context, this.message);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.nim_message_item_video;
    }

}
