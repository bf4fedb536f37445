/*
 * SQLiteOpenHelper for a local database file with four message tables: official, fans, match and
 * super like. onCreate builds each table from a column-name array, and each array index is tied to
 * a fixed type in the matching CREATE string. onUpgrade drops all four tables and recreates them,
 * so a schema change discards stored rows. Each delete method opens the database, clears one table
 * and closes it, storing the handle in the shared db field; deleteAll runs the four in turn.
 */
package com.netease.nim.uikit.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class KitDBHelper extends SQLiteOpenHelper {

    private final static String DB_NAME = "system_message.db";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on the next open, which empties
     * every table.
     */
    private final static int DB_VERSION = 1;

    /**
     * Holds whichever handle was opened last: onCreate stores the framework's handle, and each
     * delete method replaces it and then closes it.
     */
    private SQLiteDatabase db;

    //===================表名=====================
    private final String OFFICIAL_MESSAGE_TABLE = "official_table";
    private final String FANS_MESSAGE_TABLE = "fans_table";
    private final String MATCH_MESSAGE_TABLE = "match_table";
    private final String SUPER_LIKE_TABLE = "super_like_table";

    //===================表字段==================
    public final String[] OFFICIAL_MESSAGE_TABLE_COLUMNS = new String[]{
            "id",
            "cat","uid","timeline",
            "content","title", "url"};

    /**
     * The SQL is built by index, so the array order decides the types: index 0 becomes the
     * autoincrement key and index 1 gives "cat text,". The declared type "long" matches none of
     * SQLite's type keywords, so that column gets NUMERIC affinity.
     */
    private final String OFFICIAL_MESSAGE_TABLE_SQL = "create table "+ OFFICIAL_MESSAGE_TABLE +
            "("+OFFICIAL_MESSAGE_TABLE_COLUMNS[0]+" integer primary key autoincrement,"+
            OFFICIAL_MESSAGE_TABLE_COLUMNS[1]+" text,"+OFFICIAL_MESSAGE_TABLE_COLUMNS[2]+" text,"+
            OFFICIAL_MESSAGE_TABLE_COLUMNS[3]+" long,"+OFFICIAL_MESSAGE_TABLE_COLUMNS[4]+" text,"+
            OFFICIAL_MESSAGE_TABLE_COLUMNS[5]+" text,"+OFFICIAL_MESSAGE_TABLE_COLUMNS[6]+" text"+
            ")";


    /**
     * Only this table names its key "_id"; the other three tables use "id".
     */
    public final String[] FANS_MESSAGE_TABLE_COLUMNS = new String[]{
            "_id",
            "content","cat",
            "nickname","appface","sex","age",
            "level","timeline","uid"
    };

    /**
     * Appending a name to the column array does not add it to the table. This string must also
     * reference the new index, and DB_VERSION must rise so existing databases are rebuilt.
     */
    private final String FANS_MESSAGE_TABLE_SQL =  "create table "+ FANS_MESSAGE_TABLE +
            "("+FANS_MESSAGE_TABLE_COLUMNS[0]+" integer primary key autoincrement,"+FANS_MESSAGE_TABLE_COLUMNS[1]+" text,"+
            FANS_MESSAGE_TABLE_COLUMNS[2]+" integer,"+FANS_MESSAGE_TABLE_COLUMNS[3]+" text,"+FANS_MESSAGE_TABLE_COLUMNS[4]+" text,"+
            FANS_MESSAGE_TABLE_COLUMNS[5]+" integer,"+FANS_MESSAGE_TABLE_COLUMNS[6]+" integer,"+
            FANS_MESSAGE_TABLE_COLUMNS[7]+" integer,"+FANS_MESSAGE_TABLE_COLUMNS[8]+" long,"+FANS_MESSAGE_TABLE_COLUMNS[9]+" integer"+
            ")";


    public final String[] MATCH_MESSAGE_TABLE_COLUMNS = new String[]{
            "id",
            "content","cat",
            "nickname","appface","sex","age",
            "level","timeline","uid"};


    private final String MATCH_MESSAGE_TABLE_SQL =  "create table "+ MATCH_MESSAGE_TABLE +
            "("+MATCH_MESSAGE_TABLE_COLUMNS[0]+" integer primary key autoincrement,"+MATCH_MESSAGE_TABLE_COLUMNS[1]+" text,"+
            MATCH_MESSAGE_TABLE_COLUMNS[2]+" integer,"+MATCH_MESSAGE_TABLE_COLUMNS[3]+" text,"+MATCH_MESSAGE_TABLE_COLUMNS[4]+" text,"+
            MATCH_MESSAGE_TABLE_COLUMNS[5]+" integer,"+MATCH_MESSAGE_TABLE_COLUMNS[6]+" integer,"+
            MATCH_MESSAGE_TABLE_COLUMNS[7]+" integer,"+MATCH_MESSAGE_TABLE_COLUMNS[8]+" long,"+MATCH_MESSAGE_TABLE_COLUMNS[9]+" integer"+
            ")";


    /**
     * These are the same columns as the match table, plus who_send at index 10, which is declared
     * integer in the SQL below.
     */
    public final String[] SUPER_LIKE_TABLE_COLUMNS = new String[]{
            "id",
            "content","cat",
            "nickname","appface","sex","age",
            "level","timeline","uid","who_send"};


    private final String SUPER_LIKE_TABLE_SQL =  "create table "+ SUPER_LIKE_TABLE +
            "("+SUPER_LIKE_TABLE_COLUMNS[0]+" integer primary key autoincrement,"+SUPER_LIKE_TABLE_COLUMNS[1]+" text,"+
            SUPER_LIKE_TABLE_COLUMNS[2]+" integer,"+ SUPER_LIKE_TABLE_COLUMNS[3]+" text,"+ SUPER_LIKE_TABLE_COLUMNS[4]+" text,"+
            SUPER_LIKE_TABLE_COLUMNS[5]+" integer,"+ SUPER_LIKE_TABLE_COLUMNS[6]+" integer,"+
            SUPER_LIKE_TABLE_COLUMNS[7]+" integer,"+SUPER_LIKE_TABLE_COLUMNS[8]+" long,"+SUPER_LIKE_TABLE_COLUMNS[9]+" integer,"+
            SUPER_LIKE_TABLE_COLUMNS[10]+" integer"+
            ")";

    public KitDBHelper(Context context) {
        // SQLiteOpenHelper opens the file lazily, running onCreate or onUpgrade only when a
        // database is first requested.
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Removes the rows from all four tables but keeps the tables, with each table going through
     * its own open, delete and close cycle.
     */
    public void deleteAll(){
        deleteFansAll();
        deleteMatchAll();
        deleteOfficialAll();
        deleteSuperAll();
    }

    public void deleteFansAll(){
        db = getReadableDatabase();
        // A null where-clause deletes every row, but AUTOINCREMENT keeps its counter, so later ids
        // keep counting up.
        db.delete(FANS_MESSAGE_TABLE,null,null);
        // Because of this close, the next call opens the database again.
        db.close();
    }

    public void deleteMatchAll(){
        db = getReadableDatabase();
        db.delete(MATCH_MESSAGE_TABLE,null,null);
        db.close();
    }

    public void deleteOfficialAll(){
        db = getReadableDatabase();
        db.delete(OFFICIAL_MESSAGE_TABLE,null,null);
        db.close();
    }

    public void deleteSuperAll(){
        db = getReadableDatabase();
        db.delete(SUPER_LIKE_TABLE,null,null);
        db.close();
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // Keeps the handle passed in by the framework. The four CREATE strings lack IF NOT EXISTS,
        // so they only work on a database without these tables.
        this.db = db;
        db.execSQL(OFFICIAL_MESSAGE_TABLE_SQL);
        db.execSQL(FANS_MESSAGE_TABLE_SQL);
        db.execSQL(MATCH_MESSAGE_TABLE_SQL);
        db.execSQL(SUPER_LIKE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion != oldVersion) {
            db.execSQL("DROP TABLE IF EXISTS "+OFFICIAL_MESSAGE_TABLE);
            db.execSQL("DROP TABLE IF EXISTS "+FANS_MESSAGE_TABLE);
            db.execSQL("DROP TABLE IF EXISTS "+MATCH_MESSAGE_TABLE);
            db.execSQL("DROP TABLE IF EXISTS "+SUPER_LIKE_TABLE);
            // The tables are dropped first, so the plain CREATE statements in onCreate succeed,
            // and the tables come back empty on the same handle.
            onCreate(db);
        }
    }
}
