/*
 * Lazily opens one shared writable SQLite database through a singleton helper and caches it until
 * closeDatabase runs, after which the next getDatabase reopens it. Creation and every version
 * change build the t_user table from UserAccountDao's SQL. An upgrade drops the table first, so
 * stored rows do not survive it.
 */
package com.belvotia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "com_android_qtld_provider.db";
    private static final int DB_VERSION = 3;

    private DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    private static DBOpenHelper instance;

    private synchronized static DBOpenHelper getInstance(Context context) {
        if (null == instance) {
            // The first context passed is kept, and later contexts are ignored.
            instance = new DBOpenHelper(context, DB_NAME, null, DB_VERSION);
        }
        return instance;
    }

    private static SQLiteDatabase db;

    public synchronized static SQLiteDatabase getDatabase(Context ctx) {

        if (null == db) {
            db = DBOpenHelper.getInstance(ctx).getWritableDatabase();
        }
        return db;
    }

    public synchronized static void closeDatabase() {

        if (null != db) {
            db.close();
            db = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(UserAccountDao.createTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // The drop is wrapped so that a missing table does not stop the recreate below.
        try {
            db.execSQL("DROP TABLE t_user");
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.execSQL(UserAccountDao.createTableSql());
    }
}
