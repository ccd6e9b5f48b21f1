/*
 * An SQLite store, version 1, that caches each child's app list by usercode and the time that list
 * was last merged. getLastUpdateTime and getAppList read the cache. mergeAppList upserts only the
 * changed apps and records the new time inside one transaction, so the rows and the time are
 * written together. Apps keep the order in which they were first inserted because getAppList sorts
 * by rowid.
 */
package com.caltaro.mother.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.caltaro.mother.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存每个孩子的应用列表和它最后的更新时间
 */
public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context) {
		super(context, "mother.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The composite key allows one row per package per child, and mergeAppList matches rows on
		// the same two columns.
		db.execSQL("CREATE TABLE app (usercode TEXT, package TEXT, name TEXT, icon TEXT, type INTEGER,"
				+ " PRIMARY KEY (usercode, package))");
		// Holds one row per child with the time passed to mergeAppList.
		db.execSQL("CREATE TABLE app_update (usercode TEXT PRIMARY KEY, time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 没有缓存时是 0 */
	public long getLastUpdateTime(String usercode) {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT time FROM app_update WHERE usercode = ?",
				new String[] { usercode });
		// When there is no row, nothing is cached yet and 0 is returned.
		long time = cursor.moveToFirst() ? cursor.getLong(0) : 0;
		cursor.close();
		return time;
	}

	public List<AppInfo> getAppList(String usercode) {
		// ORDER BY rowid returns apps in first-insert order, because an update keeps a row's
		// rowid.
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT package, name, icon, type FROM app WHERE usercode = ? ORDER BY rowid",
				new String[] { usercode });
		List<AppInfo> apps = new ArrayList<AppInfo>();
		while (cursor.moveToNext()) {
			AppInfo app = new AppInfo();
			app.setUsercode(usercode);
			app.setPackageName(cursor.getString(0));
			app.setName(cursor.getString(1));
			app.setIcon(cursor.getString(2));
			app.setType(cursor.getInt(3));
			apps.add(app);
		}
		cursor.close();
		return apps;
	}

	/** 合并变化了的应用，记下更新时间 */
	public void mergeAppList(String usercode, List<AppInfo> changed, long time) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		for (AppInfo app : changed) {
			ContentValues values = new ContentValues();
			values.put("usercode", usercode);
			values.put("package", app.getPackageName());
			values.put("name", app.getName());
			values.put("icon", app.getIcon());
			values.put("type", app.getType());
			// Updates first and inserts only when no row matched, so an existing app keeps its
			// place in the list; apps missing from changed are left untouched.
			if (db.update("app", values, "usercode = ? AND package = ?",
					new String[] { usercode, app.getPackageName() }) == 0) {
				db.insert("app", null, values);
			}
		}
		ContentValues update = new ContentValues();
		update.put("usercode", usercode);
		update.put("time", time);
		// replace overwrites the child's previous time because usercode is the primary key.
		db.replace("app_update", null, update);
		// Marked successful only after all the writes, so endTransaction then commits them.
		db.setTransactionSuccessful();
		db.endTransaction();
	}
}
