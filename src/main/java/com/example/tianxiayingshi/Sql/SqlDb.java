/*
 * Opens jilu.db at schema version 1. On first creation it makes the jilu table, which stores each
 * search string as a row under an autoincrement _id.
 */
package com.example.tianxiayingshi.Sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 搜索记录: table "jilu", one search a row in column "jilu".
 */
public class SqlDb extends SQLiteOpenHelper {

    public SqlDb(Context context) {
        super(context, "jilu.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table jilu(_id integer primary key autoincrement, jilu text)");
    }

    /**
     * Called only when the version passed to the constructor is higher than the stored one; at
     * version 1 it does nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
