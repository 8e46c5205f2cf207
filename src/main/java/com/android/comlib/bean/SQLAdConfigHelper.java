/*
 * Opens the SQLite database ad_config.db at schema version 1 and builds the single ad_config table
 * when the database is first created.
 */
package com.android.comlib.bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLAdConfigHelper extends SQLiteOpenHelper
{
	public static final String DB_NAME        = "ad_config.db";
	/**
	 * adid is declared unique, so the database rejects a second row with the same adid; both
	 * counts are stored as text.
	 */
	public static final String CREATE_TABLE   = "create table ad_config(id integer primary key autoincrement,adid varchar(255) unique,total_num varchar(255),current_num varchar(255));";
	public static final String TABLE_NAME     = "ad_config";
	
	
	public SQLAdConfigHelper(Context context)
	{
		super(context, DB_NAME, null,1);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL(CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		
	}
}
