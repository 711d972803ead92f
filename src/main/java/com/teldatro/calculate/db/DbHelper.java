/*
 * Opens the SQLite database "jjtools" at schema version 1 and creates its two all-text tables when
 * the file is first made: jjvalue for net value rows and fenhong for dividend rows. init must run
 * before any DAO calls getInstance, which returns null until then.
 */
package com.teldatro.calculate.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {

    public DbHelper(Context context) {
        super(context, "jjtools", null, 1);
    }

    public static DbHelper instance;

    public static DbHelper getInstance() {
        return instance;
    }

    public static void init(Context context) {
        instance = new DbHelper(context);
        // Opening and at once closing a database makes SQLiteOpenHelper create the file and run
        // onCreate now, not on first DAO use.
        instance.getReadableDatabase().close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createNetValueTable(db);
        createDividendTable(db);
    }

    private void createNetValueTable(SQLiteDatabase db) {
        db.execSQL("create table if not exists jjvalue(code text(6) , date text(10),jjjz text(10), ljjz text(10))");
    }

    private void createDividendTable(SQLiteDatabase db) {
        db.execSQL("create table if not exists fenhong(code text(6) , qydjr text(10),cxr text(10), fhffr text(10), money text(10))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
