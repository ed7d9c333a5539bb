package com.norrefen.bluetooth.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.norrefen.bluetooth.database.DBHelper;

/**
 * The factory menu's local tables: setl(setl_key, state) and sys_user(remark, flag), in the app's
 * database (database.DBHelper). Table and column names are the caller's fixed strings; values are
 * always bound as parameters.
 */
public class DataBaseManager {

    private static final String TAG = "DataBaseManager";

    private static DataBaseManager instance;

    private final DBHelper helper;

    public static synchronized DataBaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new DataBaseManager(context);
        }
        return instance;
    }

    private DataBaseManager(Context context) {
        // Shares the process-wide DBHelper, so these tables live in the same file as the weld
        // records.
        helper = DBHelper.getInstance(context);
    }

    /**
     * The state column of the row of table whose keyCol equals key, or 0 when there is no such
     * row.
     */
    public int getStat(String table, String keyCol, String key) {
        // Only the first matching row is read. In setl, setl_key is UNIQUE, so there is at most
        // one.
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT state FROM " + table + " WHERE " + keyCol + " = ?", new String[]{key});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Runs one operation on table: "del" deletes the rows whose col equals val. Returns true when
     * at least one row was changed; false for an unknown operation or on an error.
     */
    public boolean toMethod_exeSQL(String op, String table, String col, String val) {
        try {
            if ("del".equals(op)) {
                // delete returns the number of rows removed; no match gives false, the same as an
                // error.
                return helper.getWritableDatabase().delete(table, col + " = ?", new String[]{val}) > 0;
            }
            // Any op other than "del" (case-sensitive) changes nothing.
            Log.e(TAG, "toMethod_exeSQL: unknown op " + op);
            return false;
        } catch (Exception e) {
            Log.e(TAG, "toMethod_exeSQL failed", e);
            return false;
        }
    }

    /**
     * Adds a factory machine number (hex text) to sys_user with the given flag.
     */
    public boolean addFactoryUser(String hexMachineNo, String flag) {
        try {
            ContentValues values = new ContentValues();
            values.put("remark", hexMachineNo);
            values.put("flag", flag);
            SQLiteDatabase db = helper.getWritableDatabase();
            // sys_user has no unique column, so adding the same machine number twice makes two
            // rows.
            return db.insert(DBHelper.TABLE_SYS_USER, null, values) != -1;
        } catch (Exception e) {
            Log.e(TAG, "addFactoryUser failed", e);
            return false;
        }
    }
}
