package com.telvario.chat.biz.db.recent;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

/**
 * Room DAO for RecentResourceInfo rows. Every write runs inside its own transaction and rolls back if
 * the adapter throws.
 */
public final class RecentResourceInfoDaoImpl implements RecentResourceInfoDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<RecentResourceInfo> insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<RecentResourceInfo> updateAdapter;

    public RecentResourceInfoDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<RecentResourceInfo>(database) {
            @Override
            public void bind(SupportSQLiteStatement stmt, RecentResourceInfo value) {
                stmt.bindLong(1, value.getId());
                if (value.getUserId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUserId());
                }
                if (value.getInfo() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getInfo());
                }
            }

            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so an unsaved entity gets an
                // autoincrement id. For example, id 0 inserts as the next rowid, while id 7
                // inserts as 7 and aborts if 7 already exists.
                return "INSERT OR ABORT INTO `RecentResourceInfo` (`id`,`userId`,`info`) VALUES (nullif(?, 0),?,?)";
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<RecentResourceInfo>(database) {
            @Override
            public void bind(SupportSQLiteStatement stmt, RecentResourceInfo value) {
                stmt.bindLong(1, value.getId());
                if (value.getUserId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUserId());
                }
                if (value.getInfo() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getInfo());
                }
                // The fourth parameter is the WHERE key, so an update matches rows by the entity's
                // current id.
                stmt.bindLong(4, value.getId());
            }

            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `RecentResourceInfo` SET `id` = ?,`userId` = ?,`info` = ? WHERE `id` = ?";
            }
        };
    }

    public static List<Class<?>> getDependencies() {
        return Collections.emptyList();
    }

    @Override
    public RecentResourceInfo query(String userId) {
        // With a null userId, == NULL matches no rows, so the result is null.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM RecentResourceInfo WHERE userId == ?", 1);
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        this.database.assertNotSuspendingTransaction();
        RecentResourceInfo _result = null;
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int _cursorIndexOfInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "info");
            // Only the first matching row is returned, even if several rows share the userId; with
            // no match the result is null.
            if (_cursor.moveToFirst()) {
                int _tmpId = _cursor.getInt(_cursorIndexOfId);
                String _tmpUserId = _cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getString(_cursorIndexOfUserId);
                String _tmpInfo = _cursor.isNull(_cursorIndexOfInfo) ? null : _cursor.getString(_cursorIndexOfInfo);
                RecentResourceInfo recentResourceInfo = new RecentResourceInfo(_tmpId, _tmpUserId, _tmpInfo);
                _result = recentResourceInfo;
            }
            // The cursor and the pooled statement are released on both the normal path and the
            // exception path.
            _cursor.close();
            _statement.release();
            return _result;
        } catch (Throwable th) {
            _cursor.close();
            _statement.release();
            throw th;
        }
    }

    @Override
    public void update(RecentResourceInfo... infos) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.updateAdapter.handleMultiple(infos);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void insert(RecentResourceInfo... infos) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(infos);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
