package com.norrefen.bluetooth.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one local database and all its tables: weld records (RecordDB), location fixes (GpsDB),
 * the signed-in user (UserInfoDB), and the factory menu's settings and machine numbers
 * (db.DataBaseManager). One helper is shared by the whole process.
 */
public class DBHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "norrefen_bluetooth.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on devices that already have the file.
     * onCreate runs only when the file does not exist yet, so new tables or columns reach existing
     * installs only through onUpgrade.
     */
    public static final int DB_VERSION = 1;

    /** Weld records; one column per Record_Version2 field, plus the row id. */
    public static final String TABLE_RECORD = "record_version2";
    /** Location fixes of machines. */
    public static final String TABLE_GPS = "gps";
    /** The signed-in user: at most one row. */
    public static final String TABLE_USER_INFO = "user_info";
    /** Factory settings: a key and its state. */
    public static final String TABLE_SETL = "setl";
    /** Machine numbers added from the factory menu: remark is the machine number. */
    public static final String TABLE_SYS_USER = "sys_user";

    /**
     * Column names must match the keys RecordDB.toValues writes and fromCursor reads; fromCursor
     * uses getColumnIndexOrThrow, so a renamed column throws on read. isChecked and isUpload
     * default to 0, so a row inserted without them counts as not uploaded.
     */
    private static final String CREATE_RECORD = "CREATE TABLE " + TABLE_RECORD + " ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "date TEXT, "
            + "time TEXT, "
            + "isSuccess INTEGER, "
            + "loss REAL, "
            + "leftFaceAngle REAL, "
            + "rightFaceAngle REAL, "
            + "includedAngle REAL, "
            + "endFaceQuality INTEGER, "
            + "X_coord_leftX INTEGER, "
            + "X_coord_leftTopY INTEGER, "
            + "X_coord_leftBottomY INTEGER, "
            + "X_coord_rightX INTEGER, "
            + "X_coord_rightTopY INTEGER, "
            + "X_coord_rightBottomY INTEGER, "
            + "Y_coord_leftX INTEGER, "
            + "Y_coord_leftTopY INTEGER, "
            + "Y_coord_leftBottomY INTEGER, "
            + "Y_coord_rightX INTEGER, "
            + "Y_coord_rightTopY INTEGER, "
            + "Y_coord_rightBottomY INTEGER, "
            + "currentWeldingParams TEXT, "
            + "cuttingAngleDetection INTEGER, "
            + "cuttingFaceDetection INTEGER, "
            + "autoFocus INTEGER, "
            + "adminMenuParams TEXT, "
            + "batteryVolume INTEGER, "
            + "imgLength INTEGER, "
            + "recorderNumber INTEGER, "
            + "imageTotalFrames INTEGER, "
            + "imageData TEXT, "
            + "saveDate TEXT, "
            + "type TEXT, "
            + "isChecked INTEGER NOT NULL DEFAULT 0, "
            + "isUpload INTEGER NOT NULL DEFAULT 0, "
            + "Machine_id TEXT, "
            + "optime TEXT)";

    private static final String CREATE_GPS = "CREATE TABLE " + TABLE_GPS + " ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "machine_id TEXT, "
            + "address TEXT, "
            + "latitude REAL, "
            + "longitude REAL, "
            + "date TEXT)";

    private static final String CREATE_USER_INFO = "CREATE TABLE " + TABLE_USER_INFO + " ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "uid TEXT, "
            + "mobile TEXT, "
            + "email TEXT, "
            + "real_name TEXT)";

    /**
     * setl_key is UNIQUE, so inserting the same key again fails instead of adding a second row.
     */
    private static final String CREATE_SETL = "CREATE TABLE " + TABLE_SETL + " ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "setl_key TEXT UNIQUE, "
            + "state INTEGER NOT NULL DEFAULT 0)";

    private static final String CREATE_SYS_USER = "CREATE TABLE " + TABLE_SYS_USER + " ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "remark TEXT, "
            + "flag TEXT)";

    /**
     * Set only inside the synchronized getInstance, so every caller shares one helper and one open
     * database.
     */
    private static DBHelper instance;

    /**
     * Holds the application context, so the activity or service passed in is not kept.
     */
    public static synchronized DBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DBHelper(context.getApplicationContext());
        }
        return instance;
    }

    private DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs onCreate inside a transaction, so a failing statement leaves no
        // partial set of tables.
        db.execSQL(CREATE_RECORD);
        db.execSQL(CREATE_GPS);
        db.execSQL(CREATE_USER_INFO);
        db.execSQL(CREATE_SETL);
        db.execSQL(CREATE_SYS_USER);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists so far.
    }
}
