package com.norrefen.bluetooth.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrefen.bluetooth.bean.UserInfo_Version2;

/**
 * The signed-in user, kept locally: the table holds at most one row.
 */
public class UserInfoDB {

    private UserInfoDB() {
    }

    /**
     * The saved user, or null when none is saved (nobody signed in, or signed out).
     */
    public static UserInfo_Version2 get(Context context) {
        // Newest row first with limit "1", so only the last inserted row is read even if more
        // exist.
        Cursor cursor = DBHelper.getInstance(context).getReadableDatabase().query(
                DBHelper.TABLE_USER_INFO, new String[]{"uid", "mobile", "email", "real_name"},
                null, null, null, null, "id DESC", "1");
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            UserInfo_Version2 user = new UserInfo_Version2();
            // Indices follow the column array passed to query above.
            user.setUid(cursor.getString(0));
            user.setMobile(cursor.getString(1));
            user.setEmail(cursor.getString(2));
            user.setReal_name(cursor.getString(3));
            return user;
        } finally {
            cursor.close();
        }
    }

    /**
     * Keeps the signed-in user (ui.LoginActivity): the row replaces any user saved before.
     */
    public static void save(Context context, UserInfo_Version2 user) {
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        db.beginTransaction();
        try {
            // Delete and insert run in one transaction, so no reader sees the table empty between
            // them, and the table keeps at most one row.
            db.delete(DBHelper.TABLE_USER_INFO, null, null);
            ContentValues values = new ContentValues();
            values.put("uid", user.getUid());
            values.put("mobile", user.getMobile());
            values.put("email", user.getEmail());
            values.put("real_name", user.getReal_name());
            db.insert(DBHelper.TABLE_USER_INFO, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Forgets the saved user (logout, language change).
     */
    public static void delete(Context context) {
        // Removes every row; get then returns null.
        DBHelper.getInstance(context).getWritableDatabase().delete(DBHelper.TABLE_USER_INFO, null, null);
    }
}
