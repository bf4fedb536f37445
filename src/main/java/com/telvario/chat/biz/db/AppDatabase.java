package com.telvario.chat.biz.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.telvario.chat.biz.db.bubble.VideoBtnBubble;
import com.telvario.chat.biz.db.bubble.VideoBtnBubbleDao;
import com.telvario.chat.biz.db.recent.RecentResourceInfo;
import com.telvario.chat.biz.db.recent.RecentResourceInfoDao;

/**
 * The app's own Room database; AppDatabase_Impl is its implementation.
 */
@Database(entities = {VideoBtnBubble.class, RecentResourceInfo.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    public abstract VideoBtnBubbleDao videoBtnBubbleDao();

    public abstract RecentResourceInfoDao recentResourceInfoDao();

    /** Deletes every row of both tables in one transaction. */
    @Override
    public void clearAllTables() {
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            db.execSQL("DELETE FROM `VideoBtnBubble`");
            db.execSQL("DELETE FROM `RecentResourceInfo`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }
}
