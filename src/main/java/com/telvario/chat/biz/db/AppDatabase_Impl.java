/*
 * Supplies the concrete Room database behind AppDatabase, with two tables, VideoBtnBubble and
 * RecentResourceInfo. Room calls createOpenHelper to get a helper whose delegate creates the
 * tables on a fresh file, checks on open that their columns match the expected layout, and records
 * the identity hash Room compares later. createInvalidationTracker registers both table names so
 * changes to them can be observed. Each DAO accessor builds its implementation once, on first use,
 * and returns the same object afterwards.
 */
package com.telvario.chat.biz.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.telvario.chat.biz.db.bubble.VideoBtnBubbleDao;
import com.telvario.chat.biz.db.bubble.VideoBtnBubbleDaoImpl;
import com.telvario.chat.biz.db.recent.RecentResourceInfoDao;
import com.telvario.chat.biz.db.recent.RecentResourceInfoDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * volatile lets the unlocked check in the accessors see a fully built DAO written by another
     * thread.
     */
    private volatile VideoBtnBubbleDao bubbleDao;
    private volatile RecentResourceInfoDao recentDao;

    @Override
    public RecentResourceInfoDao recentResourceInfoDao() {
        RecentResourceInfoDao recentResourceInfoDao;
        if (this.recentDao != null) {
            return this.recentDao;
        }
        // The second null check under the lock stops two threads that both passed the first check
        // from each creating a DAO.
        synchronized (this) {
            if (this.recentDao == null) {
                this.recentDao = new RecentResourceInfoDaoImpl(this);
            }
            recentResourceInfoDao = this.recentDao;
        }
        return recentResourceInfoDao;
    }

    @Override
    public VideoBtnBubbleDao videoBtnBubbleDao() {
        VideoBtnBubbleDao videoBtnBubbleDao;
        if (this.bubbleDao != null) {
            return this.bubbleDao;
        }
        synchronized (this) {
            if (this.bubbleDao == null) {
                this.bubbleDao = new VideoBtnBubbleDaoImpl(this);
            }
            videoBtnBubbleDao = this.bubbleDao;
        }
        return videoBtnBubbleDao;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The two empty maps mean there are no shadow tables and no views; the trailing names are
        // the tables whose writes the tracker reports.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "VideoBtnBubble","RecentResourceInfo");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Version 1 and the two hash strings at the end are what RoomOpenHelper checks against the
        // stored identity; the first hash must equal the one written in createAllTables.
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {

            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // AUTOINCREMENT lets SQLite pick the id when a row is inserted with a NULL id.
                db.execSQL("CREATE TABLE IF NOT EXISTS `VideoBtnBubble` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT, `tagInfo` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `RecentResourceInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT, `info` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on a fixed id keeps a single row holding the identity hash,
                // even when this runs again.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8f12112e003c3f2835544682600927fa')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Registered callbacks are told only after both tables are gone.
                db.execSQL("DROP TABLE IF EXISTS `VideoBtnBubble`");
                db.execSQL("DROP TABLE IF EXISTS `RecentResourceInfo`");
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        AppDatabase_Impl.this.mCallbacks.get(i).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        AppDatabase_Impl.this.mCallbacks.get(i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase is set first so that the invalidation tracker and the callbacks below
                // work against the database just opened.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        AppDatabase_Impl.this.mCallbacks.get(i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Drops any FTS content-sync triggers before a migration runs; neither table here
                // is an FTS table.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Each Column gives the name, SQL type, not-null flag and primary-key position: id
                // is NOT NULL at key position 1, while userId and tagInfo are nullable and outside
                // the key.
                HashMap<String, TableInfo.Column> _columnsVideoBtnBubble = new HashMap<String, TableInfo.Column>(3);
                _columnsVideoBtnBubble.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsVideoBtnBubble.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
                _columnsVideoBtnBubble.put("tagInfo", new TableInfo.Column("tagInfo", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysVideoBtnBubble = new HashSet<TableInfo.ForeignKey>(0);
                HashSet<TableInfo.Index> _indicesVideoBtnBubble = new HashSet<TableInfo.Index>(0);
                TableInfo _infoVideoBtnBubble = new TableInfo("VideoBtnBubble", _columnsVideoBtnBubble, _foreignKeysVideoBtnBubble, _indicesVideoBtnBubble);
                TableInfo _existingVideoBtnBubble = TableInfo.read(db, "VideoBtnBubble");
                // Validation stops at the first table that differs, so a bad VideoBtnBubble hides
                // any mismatch in RecentResourceInfo; the message prints the expected and found
                // layouts.
                if (!_infoVideoBtnBubble.equals(_existingVideoBtnBubble)) {
                    return new RoomOpenHelper.ValidationResult(false, "VideoBtnBubble(com.telvario.chat.biz.db.bubble.VideoBtnBubble).\n Expected:\n" + _infoVideoBtnBubble + "\n Found:\n" + _existingVideoBtnBubble);
                }
                HashMap<String, TableInfo.Column> _columnsRecentResourceInfo = new HashMap<String, TableInfo.Column>(3);
                _columnsRecentResourceInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsRecentResourceInfo.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
                _columnsRecentResourceInfo.put("info", new TableInfo.Column("info", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysRecentResourceInfo = new HashSet<TableInfo.ForeignKey>(0);
                HashSet<TableInfo.Index> _indicesRecentResourceInfo = new HashSet<TableInfo.Index>(0);
                TableInfo _infoRecentResourceInfo = new TableInfo("RecentResourceInfo", _columnsRecentResourceInfo, _foreignKeysRecentResourceInfo, _indicesRecentResourceInfo);
                TableInfo _existingRecentResourceInfo = TableInfo.read(db, "RecentResourceInfo");
                if (!_infoRecentResourceInfo.equals(_existingRecentResourceInfo)) {
                    return new RoomOpenHelper.ValidationResult(false, "RecentResourceInfo(com.telvario.chat.biz.db.recent.RecentResourceInfo).\n Expected:\n" + _infoRecentResourceInfo + "\n Found:\n" + _existingRecentResourceInfo);
                }
                // Reached only when both tables matched column by column, with no foreign keys or
                // indices expected.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "8f12112e003c3f2835544682600927fa", "24b597d3fa988b5739dd66a6232572b5")).build());
    }


    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        // VideoBtnBubbleDaoImpl reports an empty list, so it needs no type converters.
        _typeConvertersMap.put(VideoBtnBubbleDao.class, VideoBtnBubbleDaoImpl.getDependencies());
        _typeConvertersMap.put(RecentResourceInfoDao.class, RecentResourceInfoDaoImpl.getDependencies());
        return _typeConvertersMap;
    }
}
