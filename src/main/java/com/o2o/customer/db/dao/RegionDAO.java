package com.o2o.customer.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.o2o.customer.GlobalParams;
import com.o2o.customer.bean.RegionInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 地区数据库（启动页从 assets 拷贝到应用文件目录的 REGIONS.db）的查询。
 * 表 REGIONS(ID, PARENT, NAME, TYPE)：TYPE 0 国家，1 省，2 市，3 区县；名称不带“省”“市”后缀。
 */
public class RegionDAO {

	private static final String DB_NAME = "REGIONS.db";

	private static SQLiteDatabase openDB() {
		File file = new File(GlobalParams.MAIN.getFilesDir(), DB_NAME);
		return SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
	}

	/** 去掉名称末尾的“省”“市” */
	private static String shortName(String name) {
		if (name != null && name.length() > 1 && (name.endsWith("省") || name.endsWith("市"))) {
			return name.substring(0, name.length() - 1);
		}
		return name;
	}

	private static int queryId(String name, int type) {
		if (name == null) {
			return 0;
		}
		SQLiteDatabase db = openDB();
		try {
			Cursor cursor = db.rawQuery("select ID from REGIONS where TYPE = ? and (NAME = ? or NAME = ?)",
					new String[] { String.valueOf(type), name, shortName(name) });
			try {
				if (cursor.moveToFirst()) {
					return cursor.getInt(0);
				}
				return 0;
			} finally {
				cursor.close();
			}
		} finally {
			db.close();
		}
	}

	private static List<RegionInfo> queryList(String where, String[] args) {
		List<RegionInfo> list = new ArrayList<RegionInfo>();
		SQLiteDatabase db = openDB();
		try {
			Cursor cursor = db.rawQuery("select ID, PARENT, NAME, TYPE from REGIONS where " + where + " order by ID", args);
			try {
				while (cursor.moveToNext()) {
					RegionInfo info = new RegionInfo();
					info.setId(cursor.getInt(0));
					info.setParent(cursor.getInt(1));
					info.setName(cursor.getString(2));
					info.setType(cursor.getInt(3));
					list.add(info);
				}
			} finally {
				cursor.close();
			}
		} finally {
			db.close();
		}
		return list;
	}

	/**
	 * 省的编号，名称带不带“省”“市”都可以；没有时返回 0
	 */
	public static int getProvinceId(String provinceName) {
		return queryId(provinceName, 1);
	}

	/**
	 * 市的编号，名称带不带“市”都可以；没有时返回 0
	 */
	public static int getCityOnId(String cityName) {
		return queryId(cityName, 2);
	}

	/**
	 * 某一级的全部地区：1 省，2 市
	 */
	public static List<RegionInfo> getProvencesOrCity(int type) {
		return queryList("TYPE = ?", new String[] { String.valueOf(type) });
	}

	/**
	 * 上一级为 parentId 的地区（省下的市、市下的区县）
	 */
	public static List<RegionInfo> getProvencesOrCityOnParent(int parentId) {
		return queryList("PARENT = ?", new String[] { String.valueOf(parentId) });
	}
}
