package com.telvario.chat.biz.p2p.message.attachment;

import com.telvario.chat.bean.KefuLink;
import com.telvario.chat.common.utils.Logger;
import f.a.a.b_2;
import f.a.a.e_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Type 230. If "link" is missing, links stays null, so getLinks callers must handle null.
 */
public class KefuLinkAttachment extends BaseAttachment {

    private String message;
    private List<KefuLink> links;

    public KefuLinkAttachment() {
        super(230);
    }

    @Override
    protected e_2 buildData() {
        e_2 data = new e_2();
        data.put("msg",message);
        data.put("link",links);
        return data;
    }

    @Override
    protected void parseData(e_2 data) {
        try {
            message = data.x("msg");

            b_2 array = data.s("link");
            if (array != null){
                links = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    // A non-matching element throws ClassCastException, which is caught below and
                    // leaves links partly filled.
                    e_2 item = (e_2) array.get(i);
                    KefuLink link = new KefuLink();
                    link.setTitle(item.x("title"));
                    link.setUrl(item.x("url"));
                    links.add(link);
                }
            }

        } catch (Exception e) {
            Logger.getInstance().debugException(e);
        }
    }

    public List<KefuLink> getLinks() {
        return links;
    }

    public String getMessage() {
        return message;
    }



}
