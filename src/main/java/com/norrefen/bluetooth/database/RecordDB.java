/*
 * Stores Record_Version2 beans as rows of DBHelper's record table and hands back the ones whose
 * isUpload column is 0. A record moves through it in order: save inserts it and writes the new row
 * id into the bean, queryNoUpload pages through pending rows by id, listsToString turns a page
 * into JSON, and modifyState sets isUpload to 1 by id. modifyState matches on id, so it can only
 * mark beans whose id came from save or fromCursor. toValues and fromCursor are the two column
 * mappings and must stay in step with the table's CREATE statement.
 */
package com.norrefen.bluetooth.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.norrefen.bluetooth.bean.Record_Version2;

import java.util.ArrayList;
import java.util.List;

/**
 * Weld records read from the splicer, kept until AutoSyncService has uploaded them.
 */
public class RecordDB {

    private static final String TAG = "RecordDB";

    private RecordDB() {
    }

    /**
     * Inserts the record as a new row (its own id is ignored) and sets the bean's id to the new
     * row id. Returns false when the record is null or the insert fails.
     */
    public static boolean save(Context context, Record_Version2 record) {
        if (record == null) {
            return false;
        }
        try {
            SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
            // toValues leaves out id, so AUTOINCREMENT picks it; insert reports a failed insert by
            // returning -1 rather than throwing.
            long rowId = db.insert(DBHelper.TABLE_RECORD, null, toValues(record));
            if (rowId == -1) {
                return false;
            }
            // This id is the key modifyState later uses to find the row.
            record.setId((int) rowId);
            return true;
        } catch (Exception e) {
            // Exceptions, for example from opening the database, are logged and turned into false,
            // so callers only need to check the returned boolean.
            Log.e(TAG, "save failed", e);
            return false;
        }
    }

    /**
     * Records not yet uploaded, oldest first: at most limit of them, skipping the first offset.
     * Never null; empty when there are none.
     */
    public static List<Record_Version2> queryNoUpload(Context context, int offset, int limit) {
        List<Record_Version2> records = new ArrayList<>();
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        // Limit and offset are bound as text and SQLite reads them as integers; ORDER BY id keeps
        // the pages in insert order. Marked rows drop out of this filter: with limit 20, marking
        // the first page and then asking for offset 20 starts at the 41st pending row of the
        // original set.
        Cursor cursor = db.rawQuery("SELECT * FROM " + DBHelper.TABLE_RECORD
                        + " WHERE isUpload = 0 ORDER BY id LIMIT ? OFFSET ?",
                new String[]{String.valueOf(limit), String.valueOf(offset)});
        try {
            while (cursor.moveToNext()) {
                records.add(fromCursor(cursor));
            }
        } finally {
            // Closing in finally releases the cursor even when fromCursor throws on a missing
            // column.
            cursor.close();
        }
        return records;
    }

    /**
     * The records as a JSON array (fastjson), the form up_fusion_batch sends. A null list gives
     * "[]".
     */
    public static String listsToString(List<Record_Version2> records) {
        if (records == null) {
            return "[]";
        }
        // fastjson builds the JSON from the bean's getters, so the field names follow
        // Record_Version2 and not the table's column names.
        return JSON.toJSONString(records);
    }

    /**
     * Marks the records uploaded, both in the table (by id) and in the beans.
     */
    public static void modifyState(Context context, List<Record_Version2> records) {
        // Returning early on null or empty avoids opening the database and a transaction for no
        // work.
        if (records == null || records.isEmpty()) {
            return;
        }
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        // One ContentValues serves every row, because each update writes the same single column.
        ContentValues values = new ContentValues();
        values.put("isUpload", 1);
        // All updates commit together; if one throws, endTransaction runs without
        // setTransactionSuccessful and every update in the batch is rolled back.
        db.beginTransaction();
        try {
            for (Record_Version2 record : records) {
                // Null entries are skipped rather than failing the whole batch.
                if (record == null) {
                    continue;
                }
                // A bean whose id matches no row updates nothing and raises no error.
                db.update(DBHelper.TABLE_RECORD, values, "id = ?",
                        new String[]{String.valueOf(record.getId())});
                // The bean is flagged too, so a caller still holding the list sees the new state
                // without reading the table again.
                record.setUpload(true);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static ContentValues toValues(Record_Version2 r) {
        // Each field goes to the column of the same name. Booleans are stored as 1 or 0, which
        // suits the INTEGER NOT NULL DEFAULT 0 columns.
        ContentValues v = new ContentValues();
        v.put("date", r.getDate());
        v.put("time", r.getTime());
        v.put("isSuccess", r.getIsSuccess());
        v.put("loss", r.getLoss());
        v.put("leftFaceAngle", r.getLeftFaceAngle());
        v.put("rightFaceAngle", r.getRightFaceAngle());
        v.put("includedAngle", r.getIncludedAngle());
        v.put("endFaceQuality", r.getEndFaceQuality());
        v.put("X_coord_leftX", r.getX_coord_leftX());
        v.put("X_coord_leftTopY", r.getX_coord_leftTopY());
        v.put("X_coord_leftBottomY", r.getX_coord_leftBottomY());
        v.put("X_coord_rightX", r.getX_coord_rightX());
        v.put("X_coord_rightTopY", r.getX_coord_rightTopY());
        v.put("X_coord_rightBottomY", r.getX_coord_rightBottomY());
        v.put("Y_coord_leftX", r.getY_coord_leftX());
        v.put("Y_coord_leftTopY", r.getY_coord_leftTopY());
        v.put("Y_coord_leftBottomY", r.getY_coord_leftBottomY());
        v.put("Y_coord_rightX", r.getY_coord_rightX());
        v.put("Y_coord_rightTopY", r.getY_coord_rightTopY());
        v.put("Y_coord_rightBottomY", r.getY_coord_rightBottomY());
        v.put("currentWeldingParams", r.getCurrentWeldingParams());
        v.put("cuttingAngleDetection", r.getCuttingAngleDetection());
        v.put("cuttingFaceDetection", r.getCuttingFaceDetection());
        v.put("autoFocus", r.getAutoFocus());
        v.put("adminMenuParams", r.getAdminMenuParams());
        v.put("batteryVolume", r.getBatteryVolume());
        v.put("imgLength", r.getImgLength());
        v.put("recorderNumber", r.getRecorderNumber());
        v.put("imageTotalFrames", r.getImageTotalFrames());
        v.put("imageData", r.getImageData());
        v.put("saveDate", r.getSaveDate());
        v.put("type", r.getType());
        v.put("isChecked", r.isChecked() ? 1 : 0);
        v.put("isUpload", r.isUpload() ? 1 : 0);
        v.put("Machine_id", r.getMachine_id());
        v.put("optime", r.getOptime());
        return v;
    }

    private static Record_Version2 fromCursor(Cursor c) {
        // Reads the row at the cursor's current position. Columns are looked up by name, so the
        // column order of SELECT * does not matter, but a missing name makes getColumnIndexOrThrow
        // throw.
        Record_Version2 r = new Record_Version2();
        r.setId(c.getInt(c.getColumnIndexOrThrow("id")));
        r.setDate(c.getString(c.getColumnIndexOrThrow("date")));
        r.setTime(c.getString(c.getColumnIndexOrThrow("time")));
        r.setIsSuccess(c.getInt(c.getColumnIndexOrThrow("isSuccess")));
        r.setLoss(c.getDouble(c.getColumnIndexOrThrow("loss")));
        r.setLeftFaceAngle(c.getDouble(c.getColumnIndexOrThrow("leftFaceAngle")));
        r.setRightFaceAngle(c.getDouble(c.getColumnIndexOrThrow("rightFaceAngle")));
        r.setIncludedAngle(c.getDouble(c.getColumnIndexOrThrow("includedAngle")));
        r.setEndFaceQuality(c.getInt(c.getColumnIndexOrThrow("endFaceQuality")));
        r.setX_coord_leftX(c.getInt(c.getColumnIndexOrThrow("X_coord_leftX")));
        r.setX_coord_leftTopY(c.getInt(c.getColumnIndexOrThrow("X_coord_leftTopY")));
        r.setX_coord_leftBottomY(c.getInt(c.getColumnIndexOrThrow("X_coord_leftBottomY")));
        r.setX_coord_rightX(c.getInt(c.getColumnIndexOrThrow("X_coord_rightX")));
        r.setX_coord_rightTopY(c.getInt(c.getColumnIndexOrThrow("X_coord_rightTopY")));
        r.setX_coord_rightBottomY(c.getInt(c.getColumnIndexOrThrow("X_coord_rightBottomY")));
        r.setY_coord_leftX(c.getInt(c.getColumnIndexOrThrow("Y_coord_leftX")));
        r.setY_coord_leftTopY(c.getInt(c.getColumnIndexOrThrow("Y_coord_leftTopY")));
        r.setY_coord_leftBottomY(c.getInt(c.getColumnIndexOrThrow("Y_coord_leftBottomY")));
        r.setY_coord_rightX(c.getInt(c.getColumnIndexOrThrow("Y_coord_rightX")));
        r.setY_coord_rightTopY(c.getInt(c.getColumnIndexOrThrow("Y_coord_rightTopY")));
        r.setY_coord_rightBottomY(c.getInt(c.getColumnIndexOrThrow("Y_coord_rightBottomY")));
        r.setCurrentWeldingParams(c.getString(c.getColumnIndexOrThrow("currentWeldingParams")));
        r.setCuttingAngleDetection(c.getInt(c.getColumnIndexOrThrow("cuttingAngleDetection")));
        r.setCuttingFaceDetection(c.getInt(c.getColumnIndexOrThrow("cuttingFaceDetection")));
        r.setAutoFocus(c.getInt(c.getColumnIndexOrThrow("autoFocus")));
        r.setAdminMenuParams(c.getString(c.getColumnIndexOrThrow("adminMenuParams")));
        r.setBatteryVolume(c.getInt(c.getColumnIndexOrThrow("batteryVolume")));
        r.setImgLength(c.getInt(c.getColumnIndexOrThrow("imgLength")));
        r.setRecorderNumber(c.getInt(c.getColumnIndexOrThrow("recorderNumber")));
        r.setImageTotalFrames(c.getInt(c.getColumnIndexOrThrow("imageTotalFrames")));
        r.setImageData(c.getString(c.getColumnIndexOrThrow("imageData")));
        r.setSaveDate(c.getString(c.getColumnIndexOrThrow("saveDate")));
        r.setType(c.getString(c.getColumnIndexOrThrow("type")));
        // Any nonzero value reads as true, the inverse of the 1/0 that toValues writes.
        r.setChecked(c.getInt(c.getColumnIndexOrThrow("isChecked")) != 0);
        r.setUpload(c.getInt(c.getColumnIndexOrThrow("isUpload")) != 0);
        r.setMachine_id(c.getString(c.getColumnIndexOrThrow("Machine_id")));
        r.setOptime(c.getString(c.getColumnIndexOrThrow("optime")));
        return r;
    }
}
