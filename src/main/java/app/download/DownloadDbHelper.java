/*
 * Creates the SQLite database that keeps one row per download URL, holding bytes received, total
 * size, file name, update time and percent progress; the table is built once in onCreate and the
 * database stays at version 1.
 */
package app.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.util2.Logger;

/**
 * 类的描述: 下载文件数据库
 *
 */
public class DownloadDbHelper extends SQLiteOpenHelper {
    public static final String TAG = "SQLDownloadHelper";
    public static final String DATABASE_NAME = "lezhuan_download.db";
    public static final String TABLE_NAME = "lezhuan_download";
    /**
     * The unique constraint on url means a second insert for the same address fails instead of
     * adding a duplicate row, so each URL has one progress record.
     */
    public static final String CREATE_TABLE_SQL = "create table " + TABLE_NAME + " ("
            + "id integer primary key autoincrement,"
            + "url varchar(255) unique,"
            + "current_length integer,"
            + "total_length integer,"
            + "file_name varchar(255),"
            + "update_time integer,"
            + "progress integer );";

    public DownloadDbHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrades only log the two version numbers; the table is left as it is.
        Logger.log(TAG, "onUpgrade-->,oldVersion:" + oldVersion + ",newVersion:" + newVersion);
    }
}
