/*
 * Creates the SQLite database of saved search keys, each with the time it was added, building the
 * table once in onCreate at version 1.
 */
package app.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SearchDbHelper extends SQLiteOpenHelper {
    public static final String TAG = "SQLSearchHelper";
    public static final String DATABASE_NAME = "teacher_search.db";
    public static final String TABLE_NAME = "teacher_search";
    /**
     * search_key is not null and unique, so each key can be stored only once.
     */
    public static final String CREATE_TABLE_SQL = "create table " + TABLE_NAME
            + "(id integer primary key autoincrement,"
            + "search_key varchar(255) not null unique,"
            + "add_time integer);";

    public SearchDbHelper (Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    /**
     * Upgrades do nothing, so the version-1 schema stays as created.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
