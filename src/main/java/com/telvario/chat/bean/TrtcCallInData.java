package com.telvario.chat.bean;

import com.telvario.chat.biz.dating.bean.VideoDatingData;
import com.telvario.chat.biz.p2p.message.attachment.VideoDatingMessage;
import com.telvario.chat.biz.p2p.richtext.TipSegment;

import java.util.ArrayList;
import java.util.List;

/**
 * An incoming one-to-one call in the shape of the video dating card: built from the call's ask
 * attachment and shown by BaseActivity in call mode.
 */
public class TrtcCallInData {
    public String type;
    public String msg;
    public String chatfrom_title;
    public VideoDatingData.UserInfo user_info;
    public List<VideoDatingData.ButtonBubble.Item> button_bubble;
    public String button_text;
    public Boolean can_free;
    public VideoDatingData.Cancel cancel;
    public String price_txt;

    /**
     * The attachment's button bubble segments as card bubble items (type, content, size, colour).
     */
    public static List<VideoDatingData.ButtonBubble.Item> toButtonBubble(VideoDatingMessage message) {
        List<VideoDatingData.ButtonBubble.Item> items = new ArrayList<>();
        for (TipSegment segment : message.getButtonBubble()) {
            VideoDatingData.ButtonBubble.Item item = new VideoDatingData.ButtonBubble.Item();
            item.type = segment.getType();
            item.content = segment.getContent();
            item.size = segment.getSize();
            item.color = segment.getColor();
            items.add(item);
        }
        return items;
    }
}
