package com.telvario.chat.biz.db.recent;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

@Dao
public interface RecentResourceInfoDao {

    @Query("SELECT * FROM RecentResourceInfo WHERE userId == :userId")
    RecentResourceInfo query(String userId);

    @Update
    void update(RecentResourceInfo... infos);

    @Insert
    void insert(RecentResourceInfo... infos);
}
