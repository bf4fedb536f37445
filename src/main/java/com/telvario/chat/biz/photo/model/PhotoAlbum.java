/*
 * Serializable holder for one album's id, name, cover path, folder path and list of photos, with
 * plain getters and setters.
 */
package com.telvario.chat.biz.photo.model;

import java.io.Serializable;
import java.util.List;

public class PhotoAlbum implements Serializable {

    private int id;
    private String name;
    private String coverPath;
    private String folderPath;
    private List<PhotoItem> photos;

    public String getName() {
        return name;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public int getId() {
        return id;
    }

    public List<PhotoItem> getPhotos() {
        return photos;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPhotos(List<PhotoItem> photos) {
        // The list reference is stored as given, so later changes made through the caller's list
        // show up here too.
        this.photos = photos;
    }
}
