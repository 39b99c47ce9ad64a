/*
 * Creates and upgrades the local SQLite database with three tables: USER holds accounts, DATA
 * holds encrypted values keyed by user id and entity id, and OVERALL holds values keyed by entity
 * id alone.
 */
package com.elrotro.kh.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 
 * 数据库  工具类
 *
 */
public class DBOpenHelper extends SQLiteOpenHelper {
	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade, which drops every table along with
	 * its rows.
	 */
	private static final int VERSION = 1;
	private static final String DBNAME = "CmsKh.db";
	public DBOpenHelper(Context context) {
		super( context, DBNAME, null, VERSION );
	
	}
	
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE USER(" +
				"USER_ID INTEGER PRIMARY KEY AUTOINCREMENT, "+
				"OP_USER_NAME VARCHAR(30)," +                  //账户名（手机号码）
				"UserType VARCHAR(30), "+
				"IS_DELETE VARCHAR(30), " +                    //是否删除账户
				"DataStatus VARCHAR(30));"	);          //数据状态
		// DATA has no primary key or unique constraint, so it is up to callers to check first that
		// a user and entity pair is not already stored.
		db.execSQL("CREATE TABLE DATA(" +
				"USER_ID INTEGER NOT NULL, "+                             
				"ENTITY_ID INTEGER, "+                       //数据键值
				"INFORMATION VARCHAR(1000));");              //加密后的数据
		db.execSQL("CREATE TABLE OVERALL(" +
				"ENTITY_ID INTEGER , "+                       //数据键值
				"INFORMATION TEXT);");              //数据
	}


	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(newVersion > oldVersion){
			db.execSQL("DROP TABLE IF EXISTS USER");
			db.execSQL("DROP TABLE IF EXISTS DATA");
			db.execSQL("DROP TABLE IF EXISTS OVERALL");
			onCreate(db);
		}
	}
}
