package com.telvario.chat.biz.db

import androidx.room.Room
import com.belroVio.ContextApplication
import com.telvario.chat.biz.db.bubble.VideoBtnBubbleDao
import com.telvario.chat.biz.db.recent.RecentResourceInfoDao

/**
 * The one AppDatabase of the process, opened on first use. Its callers read and write small rows
 * from the main thread, so main-thread queries are allowed.
 */
object AppDatabaseHolder {
    private const val DB_NAME = "app_database.db"

    private val database: AppDatabase by lazy {
        Room.databaseBuilder(ContextApplication.getAppContext(), AppDatabase::class.java, DB_NAME)
                .allowMainThreadQueries()
                .build()
    }

    fun getVideoBtnBubbleDao(): VideoBtnBubbleDao = database.videoBtnBubbleDao()

    fun getRecentResourceInfoDao(): RecentResourceInfoDao = database.recentResourceInfoDao()
}
