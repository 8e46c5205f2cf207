/*
 * Creates the SQLite database that holds one report row per course, with per-skill text fields,
 * the path and duration of a recording, and free content; the table is built in onCreate at
 * version 1.
 */
package app.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.util2.Logger;

public class ReportDbHelper extends SQLiteOpenHelper {
    public static final String TAG = "SQLReportHelper";
    public static final String DATABASE_NAME = "vimo_report.db";
    public static final String TABLE_NAME = "vimo_report";
    /**
     * course_id is unique, so each course keeps at most one report row and a second insert for the
     * same course fails.
     */
    public static final String CREATE_TABLE_SQL = "create table " + TABLE_NAME + " ("
            + "id integer primary key autoincrement,"
            + "course_id varchar unique,"
            + "rhythm_control varchar,"
            + "read_music varchar,"
            + "fingering varchar,"
            + "sitting varchar,"
            + "expression varchar,"
            + "record_file_path varchar(255),"
            + "record_file_durtion varchar,"
            + "content varchar" + " );";

    public ReportDbHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrades only log the two versions and leave the table unchanged.
        Logger.log(TAG, "onUpgrade-->,oldVersion:" + oldVersion + ",newVersion:" + newVersion);
    }
}
