package com.telvario.chat.biz.db.bubble;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

@Dao
public interface VideoBtnBubbleDao {

    @Query("SELECT * FROM VideoBtnBubble WHERE userId == :userId")
    VideoBtnBubble queryByUserId(String userId);

    @Update
    void update(VideoBtnBubble... videoBtnBubbles);

    @Insert
    void insert(VideoBtnBubble... videoBtnBubbles);
}
