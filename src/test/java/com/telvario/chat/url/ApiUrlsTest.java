package com.telvario.chat.url;

import static org.junit.Assert.assertEquals;

import com.telvario.chat.bean.Domain;

import org.junit.Test;

public class ApiUrlsTest {

    @Test
    public void giftImagesFromId50000UseTheImgiftFolderOnTheHostTheServerGave() {
        ApiUrls.applyDomain(new Domain("http://127.0.0.1:1", "http://127.0.0.1:2", "http://127.0.0.1:3",
                "http://127.0.0.1:4", "http://127.0.0.1:5", "http://127.0.0.1:6/?"));

        assertEquals("http://127.0.0.1:4/images/imgift/webp/50000.webp", ApiUrls.getGiftImageUrl(50000));
        assertEquals("http://127.0.0.1:4/images/gift/webp/49999.webp", ApiUrls.getGiftImageUrl(49999));
        assertEquals("http://127.0.0.1:1/passport/domain", ApiUrls.buildApiUrl("/passport/domain"));
        assertEquals("http://127.0.0.1:3/image/index", ApiUrls.getUploadIndexUrl());
    }
}
