/*
 * Opens the library's SQLite file as a single helper shared by the whole app, built from the
 * application context. Its one table holds a row per download, keyed by downloadId. TableDownload
 * maps DownloadBean fields to columns for insert, update, delete and a full read. Its methods call
 * the helper's own getWritableDatabase and getReadableDatabase, which is why it is an inner class.
 */
package com.lg.common.libary.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lg.common.libary.download.bean.DownloadBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's SQLite database. Its one table keeps the downloads, one row per download id.
 */
public class DataBase extends SQLiteOpenHelper {

    private static final String DOWNLOAD = "download";
    private static DataBase sInstance;
    private final TableDownload mTableDownload = new TableDownload();

    private DataBase(Context context) {
        // Version 1. Raising it runs onUpgrade on installs that already have the file.
        super(context, "lg_common.db", null, 1);
    }

    public static synchronized DataBase getInstance(Context context) {
        if (sInstance == null) {
            // The application context keeps the singleton from holding on to the first caller's
            // activity.
            sInstance = new DataBase(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + DOWNLOAD + " (downloadId INTEGER PRIMARY KEY, downloadurl TEXT, name TEXT,"
                + " packageName TEXT, status INTEGER, currentLength INTEGER, length INTEGER, fileName TEXT,"
                + " mimeType TEXT, lastModify INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table and rebuilds it, so every saved download row is lost.
        db.execSQL("DROP TABLE IF EXISTS " + DOWNLOAD);
        onCreate(db);
    }

    public TableDownload getTableDownload() {
        return mTableDownload;
    }

    /** The download rows, keyed by the bean's download id. */
    public class TableDownload {

        public void insert(DownloadBean bean) {
            // CONFLICT_REPLACE makes an insert with an existing downloadId overwrite that row
            // instead of failing.
            getWritableDatabase().insertWithOnConflict(DOWNLOAD, null, values(bean), SQLiteDatabase.CONFLICT_REPLACE);
        }

        public void update(DownloadBean bean) {
            // Only the row with the bean's id changes. If there is no such row, nothing is written
            // and no row is added.
            getWritableDatabase().update(DOWNLOAD, values(bean), "downloadId=?", idArgs(bean));
        }

        public void delete(DownloadBean bean) {
            getWritableDatabase().delete(DOWNLOAD, "downloadId=?", idArgs(bean));
        }

        public List<DownloadBean> queryAll() {
            List<DownloadBean> list = new ArrayList<DownloadBean>();
            // Ordered by lastModify, oldest first. DownloadDataManager depends on this when two
            // rows share a URL.
            Cursor c = getReadableDatabase().query(DOWNLOAD, null, null, null, null, null, "lastModify");
            try {
                while (c.moveToNext()) {
                    DownloadBean bean = new DownloadBean();
                    // Columns are looked up by name, so they do not depend on the order in the
                    // CREATE statement.
                    bean.setDownloadId(c.getLong(c.getColumnIndex("downloadId")));
                    bean.setDownloadurl(c.getString(c.getColumnIndex("downloadurl")));
                    bean.setName(c.getString(c.getColumnIndex("name")));
                    bean.setPackageName(c.getString(c.getColumnIndex("packageName")));
                    bean.setStatus(c.getInt(c.getColumnIndex("status")));
                    bean.setCurrentLength(c.getLong(c.getColumnIndex("currentLength")));
                    bean.setLength(c.getLong(c.getColumnIndex("length")));
                    bean.setFileName(c.getString(c.getColumnIndex("fileName")));
                    bean.setMimeType(c.getString(c.getColumnIndex("mimeType")));
                    bean.setLastModify(c.getLong(c.getColumnIndex("lastModify")));
                    list.add(bean);
                }
            } finally {
                // The finally block closes the cursor even if reading a row throws.
                c.close();
            }
            return list;
        }

        private String[] idArgs(DownloadBean bean) {
            // SQLite binds the id as a string argument and compares it with the INTEGER key under
            // column affinity.
            return new String[]{String.valueOf(bean.getDownloadId())};
        }

        /**
         * The column names here must match onCreate and queryAll. A name missing from the table
         * makes insert and update fail.
         */
        private ContentValues values(DownloadBean bean) {
            ContentValues v = new ContentValues();
            v.put("downloadId", bean.getDownloadId());
            v.put("downloadurl", bean.getDownloadurl());
            v.put("name", bean.getName());
            v.put("packageName", bean.getPackageName());
            v.put("status", bean.getStatus());
            v.put("currentLength", bean.getCurrentLength());
            v.put("length", bean.getLength());
            v.put("fileName", bean.getFileName());
            v.put("mimeType", bean.getMimeType());
            v.put("lastModify", bean.getLastModify());
            return v;
        }
    }
}
