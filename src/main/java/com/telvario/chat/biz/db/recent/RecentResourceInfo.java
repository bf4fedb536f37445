package com.telvario.chat.biz.db.recent;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Cached info of a recent contact (userId), stored as text. An id of 0 makes Room assign the next id on insert.
 */
@Entity
public class RecentResourceInfo {
    @PrimaryKey(autoGenerate = true)
    private final int id;
    private final String userId;
    private final String info;

    public RecentResourceInfo(int id, String userId, String info) {
        this.id = id;
        this.userId = userId;
        this.info = info;
    }

    public int getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getInfo() {
        return info;
    }

    @NonNull
    @Override
    public String toString() {
        return "RecentResourceInfo{id=" + id + ", userId='" + userId + "', info='" + info + "'}";
    }
}
