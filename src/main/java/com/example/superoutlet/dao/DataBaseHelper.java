package com.example.superoutlet.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.superoutlet.Base.BaseApplication;
import com.example.superoutlet.Bean.DaoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The local search history: one row per search, in the order they were made.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "search_history.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "history";

    private static DataBaseHelper instance;

    private DataBaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * The one helper of the app, opened on the application context.
     */
    public static synchronized DataBaseHelper getInstance() {
        if (instance == null) {
            instance = new DataBaseHelper(BaseApplication.getMainContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, history TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * Every row, oldest first.
     */
    public List<DaoBean> select() {
        List<DaoBean> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"_id", "history"},
                null, null, null, null, "_id ASC");
        try {
            while (cursor.moveToNext()) {
                list.add(new DaoBean(cursor.getLong(0), cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Adds a row; the database gives it its id.
     */
    public void insert(DaoBean bean) {
        ContentValues values = new ContentValues();
        values.put("history", bean.getHistory());
        getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * Removes every row.
     */
    public void delete() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    /**
     * Removes the row of this bean's id.
     */
    public void delete2(DaoBean bean) {
        getWritableDatabase().delete(TABLE, "_id = ?", new String[]{String.valueOf(bean.getId())});
    }
}
