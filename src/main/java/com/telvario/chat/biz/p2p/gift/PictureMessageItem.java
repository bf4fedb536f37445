/*
 * Shows an image message through ThumbMessageItem, using the URL itself as the thumbnail path and
 * opening the picture viewer on a tap.
 */
package com.telvario.chat.biz.p2p.gift;

import com.telvario.chat.biz.media.WatchMessagePictureActivity;
import com.xmbtaoliao.chat.R;

public class PictureMessageItem extends ThumbMessageItem {

    @Override
    protected void onContentClicked() {
        WatchMessagePictureActivity.start(context, message);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.nim_message_item_picture;
    }

    @Override
    protected String resolveThumbPath(String url){
        return url;
    }
}
