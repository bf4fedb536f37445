/*
 * Payload with a text message under "msg" and a list of links under "link", with type value 230.
 * parseData rebuilds each link as a KefuLink from its "title" and "url". Any exception is logged
 * at debug level and ends parsing, keeping whatever was set before it.
 */
package com.telvario.chat.biz.p2p.message.attachment;

import com.telvario.chat.bean.KefuLink;
import com.telvario.chat.common.utils.Logger;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class KefuLinkAttachment extends BaseAttachment {

    private String message;
    private List<KefuLink> links;

    public KefuLinkAttachment() {
        super(230);
    }

    @Override
    protected JSONObject buildData() {
        JSONObject data = new JSONObject();
        data.put("msg",message);
        // The KefuLink objects go to fastjson as they are, so their JSON form follows fastjson's
        // handling of KefuLink. parseData reads back only "title" and "url".
        data.put("link",links);
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        try {
            message = data.getString("msg");

            JSONArray array = data.getJSONArray("link");
            // When "link" is absent, links is not replaced, so a fresh object keeps it null rather
            // than an empty list.
            if (array != null){
                links = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    // A non-object element makes this cast throw. The catch then ends parsing, and
                    // links keeps the items added before it.
                    JSONObject item = (JSONObject) array.get(i);
                    KefuLink link = new KefuLink();
                    link.setTitle(item.getString("title"));
                    link.setUrl(item.getString("url"));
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
