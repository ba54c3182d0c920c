/*
 * Stores crash reports and failed-upload records in a local SQLite database through one shared
 * helper. crashInfo rows are keyed by a caller-chosen filename: insertData writes a row, queryData
 * reads it back by column position and deleteData removes it. failedInfo rows are tagged with
 * Constant.gameId. insertFailedInfo deletes the oldest row before inserting once 200 rows are
 * stored for the current game, and queryFailInfo and deleteFailedInfoData read and remove those
 * rows.
 */
package com.yh.crashsdk.crash_sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.yh.crashsdk.bean.FailedInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared helper over crash.db, schema version 3. Every data method uses mDb, so openReadLink or
 * openWriteLink must run first, and again after closeLink.
 */
public class CrashDbHlper extends SQLiteOpenHelper {

    private static CrashDbHlper dbHlper;
    private final String TABLE_NAME = "crashInfo";
    private final String FAILED_TABLE_NAME = "failedInfo";
    /**
     * Holds the one connection that every data method shares. It is null until an open method
     * runs, and null again after closeLink.
     */
    private SQLiteDatabase mDb = null;
    private String TAG = "CrashSdk";

    private CrashDbHlper(Context context) {
        super(context, "crash.db", null, 3);
    }

    /**
     * 单例方法
     */
    public static CrashDbHlper getInstance(Context context) {
        // Keeps the first caller's context; contexts passed in later calls are ignored once the
        // instance exists.
        if (dbHlper == null) {
            dbHlper = new CrashDbHlper(context);
        }
        return dbHlper;
    }

    /**
     * 关闭数据库链接
     */
    public void closeLink() {
        // Does nothing when not open. Clears mDb so the next open call reconnects.
        if (this.mDb == null || !this.mDb.isOpen()) {
            return;
        } else {
            this.mDb.close();
            this.mDb = null;
        }
    }

    /**
     * 删除数据
     *
     * @param filename 用于标识表中的一条数据
     */
    public int deleteData(String filename) {
        // Removes every crashInfo row with this filename and returns how many were removed, which
        // is 0 if none matched.
        return mDb.delete(TABLE_NAME, "filename=?", new String[]{filename});
    }

    /**
     * 删除失败数据
     */
    public int deleteFailedInfoData(int idx_id) {
        return mDb.delete(FAILED_TABLE_NAME, "_id=?", new String[]{idx_id + ""});

    }

    public void deleteFirstData(String tableName) {
        // Removes the row with the smallest _id, which under AUTOINCREMENT is the earliest
        // inserted, across the whole table whatever its gameId. On an empty table the subquery
        // returns nothing and no row is removed.
        String sql = "DELETE FROM " + tableName + " WHERE _id = (SELECT _id FROM " + tableName + " ORDER BY _id ASC LIMIT 1)";
        mDb.execSQL(sql);
    }

    /**
     * 插入数据
     */
    public long insertData(Map<String, Object> data, String filename) {
        // An empty map returns -1 without touching the database, the same value insert returns
        // when it fails.
        if (data.size() <= 0) {
            return -1;
        }
        ContentValues values = new ContentValues();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            // These four columns are declared LONG, so their values must be Long objects or the
            // cast throws. Every other value is stored through toString, so a null value throws as
            // well.
            if (entry.getKey().equals("luaMem") || entry.getKey().equals("monoMem") || entry.getKey().equals("unityMem") || entry.getKey().equals("timestamp")) {
                values.put(entry.getKey(), (Long) entry.getValue());
            } else {
                values.put(entry.getKey(), entry.getValue().toString());
            }
        }
        // Added after the loop, so filename overrides any filename key in the map; it is also the
        // key that queryData and deleteData look up later.
        values.put("filename", filename);
        return mDb.insert(TABLE_NAME, "", values);
    }

    /**
     * 插入失败信息
     */
    public long insertFailedInfo(int failedType, String failedInfo) {
        // Null or empty text returns -1 with nothing inserted or deleted.
        if (TextUtils.isEmpty(failedInfo)) {
            return -1;
        }
        // The count covers only the current game's rows. For example, with 200 rows that all
        // belong to this game, one is deleted and the new one is added, leaving 200.
        if (queryFailInfo().size() >= MAX_COUNT) {
            //达到上限时删除最早的一条
            deleteFirstData(FAILED_TABLE_NAME);
        }
        ContentValues values = new ContentValues();
        // Read from Constant when the row is inserted, so queryFailInfo later sees only the rows
        // written under the gameId current at query time.
        values.put("gameId", Constant.gameId);
        values.put("type", failedType);
        values.put("info", failedInfo);
        return mDb.insert(FAILED_TABLE_NAME, "", values);
    }

    private final int MAX_COUNT = 200;

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // On a new database this drop finds nothing. Only crashInfo is dropped here; failedInfo is
        // only created if it is absent.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
        // The column order fixes the cursor positions that queryData reads: _id is 0, gameId 1
        // through batchNo 33, and filename 34 is never read back. Inserting a column anywhere but
        // the end shifts every later index.
        String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS crashInfo("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + "gameId VARCHAR,"
                + "project VARCHAR,"
                + "platform VARCHAR,"
                + "identifier VARCHAR,"
                + "version VARCHAR,"
                + "clientVersion VARCHAR,"
                + "channelId VARCHAR,"
                + "subChannelId VARCHAR,"
                + "cpuCore VARCHAR,"
                + "cpuType VARCHAR,"
                + "memSize VARCHAR,"
                + "macAddr VARCHAR,"
                + "brand VARCHAR,"
                + "model VARCHAR,"
                + "os VARCHAR,"
                + "logLevel VARCHAR,"
                + "reportType VARCHAR,"
                + "time VARCHAR,"
                + "luaMem LONG,"
                + "monoMem LONG,"
                + "unityMem LONG,"
                + "uid VARCHAR,"
                + "ulv VARCHAR,"
                + "uname VARCHAR,"
                + "serverName VARCHAR,"
                + "serverIp VARCHAR,"
                + "wifi VARCHAR,"
                + "isFight VARCHAR,"
                + "dungeonId VARCHAR,"
                + "teamMode VARCHAR,"
                + "mapName VARCHAR,"
                + "timestamp LONG,"
                + "batchNo VARCHAR,"
                + "filename VARCHAR);";
        sqLiteDatabase.execSQL(CREATE_TABLE);
        String failedInfo = "CREATE TABLE IF NOT EXISTS failedInfo(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "gameId VARCHAR," +
                "type INTEGER," +
                "info VARCHAR);";
        sqLiteDatabase.execSQL(failedInfo);
    }

    /**
     * The body is empty, so moving to version 3 from an older version leaves the existing tables
     * and rows unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    /**
     * 打开只读链接
     */
    public SQLiteDatabase openReadLink() {
        // Reuses mDb while it is open, whichever method opened it, so a call here after
        // openWriteLink returns the writable connection.
        if (this.mDb == null || (!this.mDb.isOpen())) {
            this.mDb = dbHlper.getReadableDatabase();
        }
        return mDb;
    }

    /**
     * 打开可写连接
     */
    public SQLiteDatabase openWriteLink() {
        if (this.mDb == null || (!this.mDb.isOpen())) {
            this.mDb = dbHlper.getWritableDatabase();
        }
        return mDb;
    }

    /**
     * 查询数据
     */
    public Map<String, Object> queryData(String filename) {
        // Copies only the first matching row; with no match the map is empty. The LONG columns
        // come back as Long, which matches what insertData expects for those keys.
        String sql = " SELECT * FROM crashInfo WHERE filename = ? ;";
        Cursor cursor = mDb.rawQuery(sql, new String[]{filename});
        Map<String, Object> data = new HashMap<>();
        if (cursor != null && cursor.moveToNext()) {
            data.put("gameId", cursor.getString(1));
            data.put("project", cursor.getString(2));
            data.put("platform", cursor.getString(3));
            data.put("identifier", cursor.getString(4));
            data.put("version", cursor.getString(5));
            data.put("clientVersion", cursor.getString(6));
            data.put("channelId", cursor.getString(7));
            data.put("subChannelId", cursor.getString(8));
            data.put("cpuCore", cursor.getString(9));
            data.put("cpuType", cursor.getString(10));
            data.put("memSize", cursor.getString(11));
            data.put("macAddr", cursor.getString(12));
            data.put("brand", cursor.getString(13));
            data.put("model", cursor.getString(14));
            data.put("os", cursor.getString(15));
            data.put("logLevel", cursor.getString(16));
            data.put("reportType", cursor.getString(17));
            data.put("time", cursor.getString(18));
            data.put("luaMem", cursor.getLong(19));
            data.put("monoMem", cursor.getLong(20));
            data.put("unityMem", cursor.getLong(21));
            data.put("uid", cursor.getString(22));
            data.put("ulv", cursor.getString(23));
            data.put("uname", cursor.getString(24));
            data.put("serverName", cursor.getString(25));
            data.put("serverIp", cursor.getString(26));
            data.put("wifi", cursor.getString(27));
            data.put("isFight", cursor.getString(28));
            data.put("dungeonId", cursor.getString(29));
            data.put("teamMode", cursor.getString(30));
            data.put("mapName", cursor.getString(31));
            data.put("timestamp", cursor.getLong(32));
            data.put("batchNo", cursor.getString(33));
        }
        if (cursor != null) {
            cursor.close();
        }

        return data;
    }

    /**
     * 查询对应游戏的失败数据
     */
    public List<FailedInfoBean> queryFailInfo() {
        // Returns only rows tagged with the current Constant.gameId, read by position in the order
        // _id, gameId, type, info.
        String sql = " SELECT * FROM failedInfo WHERE gameId ='" + Constant.gameId + "' ;";
        Cursor cursor = mDb.rawQuery(sql, null);
        List<FailedInfoBean> failedInfoBeans = new ArrayList<>();

        if (cursor != null) {
            while (cursor.moveToNext()) {
                FailedInfoBean failedInfoBean = new FailedInfoBean();
                failedInfoBean.setId(cursor.getInt(0));
                failedInfoBean.setGameId(cursor.getString(1));
                failedInfoBean.setType(cursor.getInt(2));
                failedInfoBean.setFailedInfo(cursor.getString(3));
                failedInfoBeans.add(failedInfoBean);
            }
            cursor.close();
        }
        return failedInfoBeans;
    }

}
