/*
 * Stores one login record per openid in a local SQLite table and reads it back into a
 * SessionState. All methods share one cached database handle, which each method opens lazily on
 * first use and close() releases. saveUserInfo checks hasUser first and then either inserts a row
 * or delegates to updateUserInfo. The schema is created by onCreate and adjusted by onUpgrade
 * according to the DB_VERSION passed to the SQLiteOpenHelper constructor.
 */
package com.telvario.chat.logindb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.session.SessionState;

public class UserLoginDbHelper extends SQLiteOpenHelper {

    private Logger logger = Logger.getInstance();

    /**
     * Passed to the SQLiteOpenHelper constructor; when the file on disk has a lower version,
     * opening it runs onUpgrade with the stored version and this one.
     */
    private final static int DB_VERSION = 3;
    /**
     * Cached handle reused by every query method; it is null until first opened and again after
     * close(), and onCreate sets it directly to the handle being created.
     */
    private SQLiteDatabase database;

    public static String[] columns = new String[]{
            "uid",
            "token",
            "openid",
    };

    public UserLoginDbHelper(Context context) {
        // All records live in the database file named here; the null factory means cursors come
        // from SQLite's default factory.
        super(context, "love_club.db", null, DB_VERSION);
    }

    /**
     * 判断是否存在当前用户
     *
     * @param openId 用户的openid
     * @return 是否存在
     **/
    public boolean hasUser(String openId) {
        if (database == null) {
            database = getReadableDatabase();
        }
        // The openid is bound as a query argument rather than concatenated into the SQL, so quotes
        // inside it do not change the statement.
        String[] selectionArgs = {openId};
        Cursor cursor = database.rawQuery(
                "select * from UserLoginInfoTb where openid= ?",
                selectionArgs);
        // Returns true as soon as one matching row exists; the cursor is closed on both return
        // paths.
        if (cursor.moveToNext()) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * 关闭数据库
     **/
    @Override
    public void close() {
        // Closes only the cached handle and does not call super.close(). The field is cleared,
        // so later calls reopen the database instead of reusing the closed handle.
        if (database != null) {
            database.close();
            database = null;
        }
    }

    /**
     * 将用户的登录信息保存在登录表里
     *
     * @param loginUser 当前登录用户信息
     *                  openId
     **/
    public void saveUserInfo(SessionState loginUser, String openId) {
        if (database == null) {
            database = getWritableDatabase();
        }
        // UserLoginInfoTb has no unique constraint on openid, so this check is what keeps a
        // repeated save of the same openid from adding a second row. hasUser reuses the handle
        // just opened here.
        if (!hasUser(openId)) {
            ContentValues contentValues = new ContentValues();
            // SessionState getters map to columns by position, not by name: status goes to uid,
            // channel to token, nickname to nickname, and appface to appface. queryUserInfo must
            // keep the same mapping.
            contentValues.put("uid", loginUser.getUid());
            contentValues.put("token", loginUser.getChannel());
            contentValues.put("openid", openId);
            contentValues.put("nickname", loginUser.getNickname());
            contentValues.put("appface", loginUser.getAppface());
            // On insert the gender is stored whatever its value, including 0, whereas
            // updateUserInfo skips it when it is not positive.
            contentValues.put("sex", loginUser.getGender());

            database.insert("UserLoginInfoTb", null, contentValues);
        } else {
            updateUserInfo(loginUser, openId);
        }
    }

    /***查询用户信息**/
    public SessionState queryUserInfo(String openId) {
        if (database == null) {
            database = getReadableDatabase();
        }
        String[] selectionArgs = {openId};
        Cursor cursor = database.rawQuery(
                "select * from UserLoginInfoTb where openid= ?",
                selectionArgs);
        // Stays null when no row matches the openid, so callers get null rather than an empty
        // state.
        SessionState userInfo = null;
        if (cursor.moveToNext()) {
            int uid = cursor.getInt(cursor.getColumnIndex("uid"));
            // The row's values are written onto the object returned by SessionState.getInstance(),
            // not onto a new instance; the uid column goes to setStatus and the openid column to
            // setAvatarUrl.
            userInfo = SessionState.getInstance();
            userInfo.setStatus(uid);
            userInfo.setChannel(cursor.getString(cursor.getColumnIndex("token")));
            userInfo.setAvatarUrl(cursor.getString(cursor.getColumnIndex("openid")));
            userInfo.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
            userInfo.setAppface(cursor.getString(cursor.getColumnIndex("appface")));
            userInfo.setGender(cursor.getInt(cursor.getColumnIndex("sex")));

        }
        cursor.close();
        return userInfo;
    }

    /**
     * 更新用户登录信息，性别只在大于0时更新
     *
     * @param loginUser 当前登录用户信息
     *                  openId  用来匹配要更新的记录
     **/
    public void updateUserInfo(SessionState loginUser, String openId) {
        if (database == null) {
            database = getWritableDatabase();
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("uid", loginUser.getUid());
        contentValues.put("token", loginUser.getChannel());
        contentValues.put("openid", openId);
        contentValues.put("nickname", loginUser.getNickname());
        contentValues.put("appface", loginUser.getAppface());
        // A gender of 0 or below leaves the stored sex column untouched. For example, saving
        // gender 0 after gender 2 keeps 2 in the row.
        if (loginUser.getGender() > 0) {
            contentValues.put("sex", loginUser.getGender());
        }
        String[] params = new String[]{openId};
        // Rows are matched by openid; if none matches, update changes nothing and no row is
        // inserted.
        database.update("UserLoginInfoTb", contentValues,
                "openid = ?", params);
    }

    /**
     * 创建登录信息表
     **/
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Caches the handle being created in the shared field.
        database = db;
        final String CREATE_USER_LOGIN_TB =
                " create table UserLoginInfoTb( uid integer, token text, imei text, macaddress text, openid text not null, nickname text, appface text ,sex integer);";

        // openid is declared not null, so an insert with a null openid fails and insert returns
        // -1. Tables made here already have imei and macaddress, so onUpgrade never has to add
        // them to this table.
        db.execSQL(CREATE_USER_LOGIN_TB);
        logger.debug("CREATE_USER_LOGIN_TB " + CREATE_USER_LOGIN_TB);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
        // Each branch needs newVer > oldVer and is otherwise chosen by the value of newVer: an
        // upgrade to 2 adds the two text columns, and an upgrade to 3 drops ThirdInfoTb.
        if (newVer == 2 && newVer > oldVer) {
            db.execSQL("AlTER TABLE UserLoginInfoTb ADD imei text");
            db.execSQL("AlTER TABLE UserLoginInfoTb ADD macaddress text");
        } else if (newVer == 3 && newVer > oldVer) {
            db.execSQL("DROP TABLE IF EXISTS ThirdInfoTb");
        }
    }
}
