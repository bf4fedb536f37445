/*
 * Serializable record for one photo with its id, path, name, size and a selection flag.
 * PhotoSelectionHelper puts it into Intent extras.
 */
package com.telvario.chat.biz.photo.model;

import java.io.Serializable;

public class PhotoItem implements Serializable {

    private int id;
    private String path;
    private String name;
    private long size;
    /**
     * Starts unselected and changes only through setSelected.
     */
    private boolean selected = false;

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getId() {
        return id;
    }

    public long getSize() {
        return size;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
