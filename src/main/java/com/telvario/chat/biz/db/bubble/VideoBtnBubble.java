package com.telvario.chat.biz.db.bubble;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Per peer (userId) state of the video-call button bubble in a chat, as JSON in tagInfo. An id of 0 makes Room assign the next id on insert.
 */
@Entity
public class VideoBtnBubble {
    @PrimaryKey(autoGenerate = true)
    private final int id;
    private final String userId;
    private final String tagInfo;

    public VideoBtnBubble(int id, String userId, String tagInfo) {
        this.id = id;
        this.userId = userId;
        this.tagInfo = tagInfo;
    }

    public int getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getTagInfo() {
        return tagInfo;
    }

    @NonNull
    @Override
    public String toString() {
        return "VideoBtnBubble{id=" + id + ", userId='" + userId + "', tagInfo='" + tagInfo + "'}";
    }
}
