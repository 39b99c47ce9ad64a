/*
 * Wraps every SQL statement on the USER, DATA and OVERALL tables behind one process-wide instance
 * that holds a single DBOpenHelper. Account methods find, insert, flag and delete USER rows by
 * mobile number or id. Data methods read and write DATA rows by user id and entity id, and the
 * overall methods do the same for OVERALL by entity id. When no row matches, reads return null, -1
 * or a default, which DBOperate uses to choose between insert and update. Only some methods are
 * synchronized on the instance.
 */
package com.elrotro.kh.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elrotro.kh.db.bean.UnitBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 主要是与user表格相关的数据库操作,根据传过来的参数,将表格之间相关联的字段一起操作.
 * 
 * 
 */
public class DBTool {
	private static final String TAG = DBTool.class.getSimpleName();
	/**
	 * volatile lets the double-checked locking in getDBTool publish a fully built instance to
	 * other threads.
	 */
	private volatile static DBTool dbTool;

	/**
	 * The Context is used only on the first call. Later calls return the same instance whatever
	 * context they pass.
	 */
	public static DBTool getDBTool(Context c) {
		if (dbTool == null) {
			synchronized (DBTool.class) {
				if (dbTool == null) {
					dbTool = new DBTool(c);
				}
			}
		}
		return dbTool;
	}

	private DBOpenHelper dbOpenHelper = null;

	// 建立只供自己使用的构造函数
	private DBTool(Context context) {
		this.dbOpenHelper = new DBOpenHelper(context);
	}

	/**
	 * 根据user_id更新数据状态
	 * 
	 * @param userId
	 * @param dataStatus
	 */
	public synchronized void updateUserState(int userId, String dataStatus) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase(); // 更新操作，要获取可写的数据库
		db.execSQL(
				"update USER set DataStatus = ? where user_id = ?",
				new Object[] { dataStatus, userId });
	}

	/**
	 * 根据User_id查询数据状态，查不到时返回2
	 */
	public String findUserStateByuserId(int userId) {
		// Stays 2 when no USER row has this id. Otherwise the stored DataStatus text is read as an
		// int.
		int dataStatus = 2;
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"select DataStatus from USER where user_id = ?",
				new String[] { String.valueOf(userId) });
		if (cursor.moveToFirst()) {
			dataStatus = cursor.getInt(0);
		}
		cursor.close();

		return String.valueOf(dataStatus);
	}

	/**
	 * 通过用户名获取id
	 * 
	 * @param uname
	 * @return
	 */
	public int getId(String uname) {
		int id = -1;
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor = db
				.rawQuery(
						"select user_id from user  where OP_USER_NAME = ? ",
						new String[] { uname });
		if (cursor.moveToFirst()) {
			// SQLite table names are case-insensitive, so user here is the USER table. Returns -1
			// when no account has this name; if several do, the first row returned wins.
			id = (int) cursor.getLong(0);
			cursor.close();
		}else{
			cursor.close();
		}
		return id;
	}

	/**
	 * 向Data_table插入数据
	 * 
	 * @param user_id
	 * @param u
	 */
	public synchronized void insertData(int user_id, UnitBean u) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// Exceptions from the insert are caught and not rethrown, so the method returns normally
		// even when nothing was written.
		try {
			db.execSQL(
					"insert into DATA (user_id, entity_id, information) values (?, ?, ?)",
					new Object[] { user_id, u.entityId, u.information });
		} catch (Exception e) {
		}finally {
		}
	}

	/**
	 * 根据user_id更新data，向Data_table更新数据
	 * 
	 * @param user_id
	 * @param u
	 */
	public void updateData(int user_id, UnitBean u) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase(); // 更新操作，要获取可写的数据库
		db.execSQL(
				"update DATA set information = ? where user_id = ? and entity_id = ?",
				new Object[] { u.information, user_id, u.entityId });
	}

	/**
	 * 根据user_id删除data
	 * 
	 * @param user_id
	 * @return
	 */
	public synchronized long deleteData(int user_id, int entity_id) {
		// Physically removes the matching DATA rows and returns how many were deleted. The
		// one-argument deleteData below only flags the account.
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// 第一个参数为表名，第二个参数为where字句，第三个参数为占位符所要替代的值
		return db.delete("DATA", "USER_ID = ? and ENTITY_ID = ?",
				new String[] { String.valueOf(user_id),
						String.valueOf(entity_id) });
	}

	/**
	 * 查看用户数量
	 * 
	 * @return
	 */
	public long getCount() {
		long count = 0;
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		// Counts only accounts with UserType 2. insertAccount writes UserType 0, so accounts it
		// creates are not counted.
		Cursor cursor = db.rawQuery(
				"select count(*) from user where UserType = 2", new String[] {});

		if (cursor != null && cursor.moveToNext()) {
			count = cursor.getLong(0);
		}
		if (cursor != null) {
			cursor.close();
		}
		return count;
	}

	/**
	 * 查看某用户具体存储的内容数量
	 * 
	 * @param user_id
	 * @return
	 */
	@Deprecated
	public long getDataCount(int user_id) {
		long count = 0;
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from DATA where user_id = ?",
				new String[] { String.valueOf(user_id) });

		if (cursor != null && cursor.moveToNext()) {
			count = cursor.getLong(0);
		}
		if (cursor != null) {
			cursor.close();
		}
		return count;
	}

	/**
	 * 查询data表中user_id和entity_id的数据
	 * 
	 * @param user_id
	 * @param entity_id
	 * @return
	 */
	public synchronized String getData(int user_id, int entity_id) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from DATA where user_id = ? and entity_id = ?",
				new String[] { String.valueOf(user_id),
						String.valueOf(entity_id) });
		if (cursor != null) {
			String data = null;
			// If the pair has duplicate rows, the loop keeps the INFORMATION of the last one
			// (column index 2). Returns null when no row matches.
			while (cursor.moveToNext()) {
				data = cursor.getString(2);
			}
			cursor.close();
			return data;
		}
		return null;
	}

	/**
	 * 查询全局数据
	 * 
	 * @param entity_id
	 * @return
	 */
	public String getOverallData(int entity_id) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		String data = null;

		Cursor cursor = null;
		try {
			cursor = db.rawQuery(
					"select * from OVERALL where entity_id = ?",
					new String[] { String.valueOf(entity_id) });

			if (cursor != null) {

				// Column index 1 is INFORMATION in OVERALL. As in getData, the last matching row
				// wins and null means no row.
				while (cursor.moveToNext()) {
					data = cursor.getString(1);
				}

			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return data;
	}

	/**
	 * 插入全局数据
	 * 
	 * @param u
	 */
	public void insertOverallData(UnitBean u) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.execSQL("insert into OVERALL (entity_id, information) values (?, ?)",
				new Object[] { u.entityId, u.information });
	}

	/**
	 * 更新全局数据
	 * 
	 * @param u
	 */
	public void updateOverallData(UnitBean u) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.execSQL(
				"update OVERALL set information = ? where entity_id = ?",
				new Object[] { u.information, u.entityId });
	}

	/**
	 * 释放数据库资源
	 */
	public void close() {
		// Closes the helper shared by every user of this singleton. SQLiteOpenHelper opens the
		// database again on the next getWritableDatabase or getReadableDatabase call.
		if (dbOpenHelper != null) {
			dbOpenHelper.close();
		}
	}

	public List<UnitBean> findIdToEntity(int user_id) {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from DATA where user_id=?",
				new String[] { String.valueOf(user_id) });
		List<UnitBean> list = new ArrayList<UnitBean>();
		while (cursor.moveToNext()) {
			// The indexes follow the DATA column order USER_ID, ENTITY_ID, INFORMATION.
			// Information stays in its stored, encrypted hex form.
			int entity_id = cursor.getInt(1);
			String information = cursor.getString(2);
			UnitBean unitbean = new UnitBean(entity_id, information);
			list.add(unitbean);
		}
		cursor.close();
		return list;
	}

	/**
	 * 删除用户（标记为已删除）
	 * 
	 * @param user_id
	 */
	public boolean delete(int user_id) {
		// Only flags the USER row. The user's DATA rows are kept until deleteTrueData removes
		// them.
		return deleteData(user_id);
	}

	/**
	 * 删除对应的表格数据,实际上改变一下里面的数据.
	 * 
	 * @param user_id
	 * @return
	 */
	public boolean deleteData(int user_id) {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		int count = 0;
		db = dbOpenHelper.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("IS_DELETE", "1");
			String whereClause = "user_id=?";
			String[] whereArgs = { String.valueOf(user_id) };
			// Sets IS_DELETE to 1. The method returns true when at least one row was updated and
			// false for an unknown id.
			count = db.update("user", values, whereClause, whereArgs);
		} finally {
			if(cursor!=null){
				cursor.close();
			}
		}
		if(count==0){
			return false;
		}
		else{
			return true;
		}
	}

	public long deleteTrueData(int user_id) {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		long count = 0;
		db = dbOpenHelper.getWritableDatabase();
		try {
			// Removes every DATA row of this user in one statement. The USER row stays until
			// deleteTrueAccount.
			db.execSQL("delete from data where user_id = ?",
					new String[] { String.valueOf(user_id) });
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	public long deleteTrueAccount(int user_id) {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		long count = 0;
		db = dbOpenHelper.getWritableDatabase();
		try {
			// Removes the USER row itself, unlike delete, which only flags it. DATA rows are not
			// touched here.
			db.execSQL("delete from user where user_id = ?",
					new String[] { String.valueOf(user_id) });
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	public void insertAccount(String Mobilenum) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// New accounts start with UserType, IS_DELETE and DataStatus all set to 0. USER_ID comes
		// from AUTOINCREMENT.
		db.execSQL(
				"insert into user (OP_USER_NAME,UserType, IS_DELETE, DataStatus) values (?,?,?,?)",
				new Object[] { Mobilenum, "0", "0", "0" });
	}

	public boolean getAccount(String Mobilenum) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from USER where OP_USER_NAME = ?",
				new String[] { Mobilenum });
		// True when any USER row has this name, including rows flagged deleted.
		if (cursor != null && cursor.moveToNext()) {
			cursor.close();
			return true;
		}
		if (cursor != null) {
			cursor.close();
		}
		return false;
	}
}
