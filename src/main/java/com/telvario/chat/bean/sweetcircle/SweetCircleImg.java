/*
 * Describes one media item: three text fields and an integer width and height, which stay 0 until
 * set. It does not extend SweetCircleItem, because SweetCircleDynamic embeds it, both in its image
 * list and as its video. Serializable lets it travel with that parent.
 */
package com.telvario.chat.bean.sweetcircle;

import java.io.Serializable;

public class SweetCircleImg implements Serializable {
    private int height;

    private String post;

    private String url;

    private String url2;

    private int width;

    public int getHeight() {
        return height;
    }

    public String getPost() {
        return post;
    }

    public String getUrl() {
        return url;
    }

    public String getUrl2() {
        return url2;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrl2(String url2) {
        this.url2 = url2;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
