/*
 * Opens the local SQLite database that holds the user's profile in a single user_info table. The
 * framework calls onCreate the first time the database is opened, and onCreate runs
 * CREATE_TABLE_SQL. onUpgrade only logs the two version numbers.
 */
package app.decoration;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.util2.Logger;

/**
 * 用户个人信息的本地保存
 * 用户个人信息 如头像，昵称等个人信息的保存，方便使用
 */

public class UserDbHelper extends SQLiteOpenHelper {
    public static final String TAG = "SQLDownloadHelper";
    public static final String DB_NAME = "live_user.db";
    public final static String TABLE_NAME = "user_info";

    public UserDbHelper(Context context) {
        // Schema version 1. Raising it makes SQLiteOpenHelper call onUpgrade, which leaves the
        // existing table unchanged.
        super(context, DB_NAME, null, 1);
    }

    /**
     * userid is unique, so a second insert with the same userid fails instead of adding a row. id
     * is assigned automatically, and singture keeps its name as written.
     */
    public static final String CREATE_TABLE_SQL =
            "create table " + TABLE_NAME + " (" +
                    "id" + " integer primary key autoincrement," +
                    "userid" + " varchar unique," +
                    "phone" + " varchar(255)," +
                    "avatar" + " varchar(255)," +
                    "user_token" + " varchar(255)," +
                    "nickname" + " varchar(255)," +
                    "age" + " varchar," +
                    "sex" + " varchar," +
                    "city" + " varchar," +
                    "parent_id" + " varchar," +
                    "birthday" + " varchar," +
                    "singture" + " varchar" +
                    " );";

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.log(TAG, "onUpgrade-->,oldVersion:"+oldVersion+",newVersion:"+newVersion);
    }
}
