// Stand-in for the AsyncStorage community module's helper: reads one value of the key/value table.
package com.reactnativecommunity.asyncstorage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class AsyncLocalStorageUtil {
    /** The value stored under key, or null when there is none. */
    public static String getItemImpl(SQLiteDatabase db, String key) {
        try (Cursor c = db.query(ReactDatabaseSupplier.TABLE, new String[]{"value"}, "key=?",
                new String[]{key}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
