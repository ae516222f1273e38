/*
 * Keeps per-user image pull records in SQLite, one table per account named "pullrecord" plus that
 * account's row id in the "user" table. Callers resolve that name with getTableName, then pass it
 * to the read and write methods. Both insert methods split a combined key into an 8-character date
 * and a trailing number. They ask existSingleInfo whether a matching row exists, then update it or
 * insert a new one, so XML details and image size can arrive in either order. The sqLiteDatabase
 * field is reassigned by every method and holds the handle opened last.
 */
package com.raltazo.lifeme.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raltazo.lifeme.db.UserSQLiteOpenHelper;
import com.raltazo.lifeme.entity.PullMessageOfDB;
import com.raltazo.lifeme.utils.L;

import java.util.ArrayList;

public class PullInfoDao {
	private UserSQLiteOpenHelper pullInfoOpenHelper;
	private SQLiteDatabase sqLiteDatabase;

	/**
	 * Only the context is used to build the helper; no database is opened until a method runs.
	 */
	public PullInfoDao(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super();
		L.i("bczdb", "PullInfoDao");
		this.pullInfoOpenHelper = new UserSQLiteOpenHelper(context);
	}

	/**
	 * 获取放在数据库中的图片拉去记录
	 * 
	 * @return
	 */
	public ArrayList<PullMessageOfDB> getPullMessageOfDB(String tablename) {
		// Returns every row of the given table in storage order with no filter; an empty table
		// yields an empty list.
		ArrayList<PullMessageOfDB> pullMessageOfDBs = new ArrayList<PullMessageOfDB>();
		sqLiteDatabase = pullInfoOpenHelper.getReadableDatabase();
		Cursor cursor = sqLiteDatabase
				.query(tablename, null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			PullMessageOfDB pullMessageOfDB = new PullMessageOfDB();
			pullMessageOfDB.setId(cursor.getInt(cursor.getColumnIndex("id")));
			pullMessageOfDB.setDate(cursor.getString(cursor
					.getColumnIndex("date")));
			pullMessageOfDB.setNumber(cursor.getString(cursor
					.getColumnIndex("number")));
			pullMessageOfDB.setTitle(cursor.getString(cursor
					.getColumnIndex("title")));
			pullMessageOfDB.setImgSize(cursor.getString(cursor
					.getColumnIndex("imgSize")));
			pullMessageOfDB.setWebUrl(cursor.getString(cursor
					.getColumnIndex("webUrl")));
			pullMessageOfDBs.add(pullMessageOfDB);
		}
		return pullMessageOfDBs;
	}

	/**
	 * 根据邮箱地址获取存放图片记录的表名
	 * 
	 * @param emailAddress
	 * @return
	 */
	public String getTableName(String emailAddress) {
		// Stays null when no user has this address; e.g. a user row with id 3 maps to
		// "pullrecord3", the table UserDao.add created for it.
		String tabelName = null;
		sqLiteDatabase = pullInfoOpenHelper.getReadableDatabase();
		Cursor cursor = sqLiteDatabase.query("user", null,
				"emailaddress=?", new String[] { emailAddress }, null, null,
				null);
		if (cursor.moveToNext()) {
			tabelName = "pullrecord"
					+ cursor.getInt(cursor.getColumnIndex("id"));
		}
		return tabelName;
	}

	/**
	 * 插入一条完整的图片拉取记录,前提是判断这条图片有没有存在，如果存在，就更新，没存在就插入
	 * 
	 * @param places
	 * @return
	 */
	public boolean insertSingleInfoOfXML(String tableName,
			ArrayList<String> places) {
		boolean b = false;
		// An empty name falls back to "defaultUser"; a null name throws from equals.
		if (tableName.equals("")) {
			tableName = "defaultUser";
		}
		sqLiteDatabase = pullInfoOpenHelper.getWritableDatabase();
		// The first element must be at least 8 characters, e.g. "abcdefgh12" splits into date
		// "abcdefgh" and number "12"; shorter input throws StringIndexOutOfBoundsException.
		String date = places.get(0).substring(0, 8);
		String number = places.get(0).substring(8);
		// Any result other than -1 means a row exists, including -2 for a row inserted earlier by
		// insertSingleInfoOfIMG without a title. The update then writes only title and webUrl, so
		// a stored imgSize is kept.
		if (existSingleInfo(tableName, date, number) != -1) {
			String title = places.get(1);
			String webUrl = places.get(2);
			ContentValues values = new ContentValues();
			values.put("title", title);
			values.put("webUrl", webUrl);
			int i = sqLiteDatabase.update(tableName, values, "date=? and number=?", new String[]{date,number});
			// update returns the count of changed rows, so 0 rows still counts as success here.
			if (i >= 0) {
				b = true;
			} else {
				L.i("bczpull", "更新已经存在的某条消息失败");
			}

		} else {
			// Needs at least three elements in places; imgSize stays empty until
			// insertSingleInfoOfIMG fills it.
			ContentValues values = new ContentValues();
			values.put("date", date);
			values.put("number", number);
			values.put("title", places.get(1));
			values.put("webUrl", places.get(2));
			// insert returns -1 on failure, so any non-negative row id means the row was written.
			if (sqLiteDatabase.insert(tableName, null, values) >= 0) {
				b = true;
			} else {
				L.i("bczpull", "未存在该条信息，然后插入信息失败");
			}

		}
		return b;
	}

	/**
	 * 查找是否存在该条近日信息
	 * 
	 * @param date
	 * @param number
	 * @return
	 */
	public int existSingleInfo(String tableName, String date, String number) {
		// Scans rows with the given date in cursor order and stops at the first whose number
		// matches. It returns that row's id if its title is set, -2 if the title is null, and -1
		// if no row matches. A null number never matches.
		sqLiteDatabase = pullInfoOpenHelper.getReadableDatabase();
		L.i("bczpull", "existSingleInfo.tableName=" + tableName);
		Cursor cursor = sqLiteDatabase.query(tableName, null, "date=?",
				new String[] { date }, null, null, null);
		while (cursor.moveToNext()) {
			String num = cursor.getString(cursor.getColumnIndex("number"));
			String title = cursor.getString(cursor.getColumnIndex("title"));
			if (number != null && number.equals(num)) {
				if (title != null) {
					// 如果存在此数据，但是可能没有imgSize，所以只返回一个Id值
					int id = cursor.getInt(cursor.getColumnIndex("id"));
					cursor.close();
					return id;
				} else {
					cursor.close();
					return -2;
				}
			}

		}
		cursor.close();
		return -1;
	}

	/**
	 * 未实现，始终返回 false
	 * 
	 * @param tableNameByEmailAddress
	 * @param daTe
	 * @param numBer
	 * @param places
	 * @return
	 */
	public boolean updateSingleInfoOfXML(String tableNameByEmailAddress,
			String daTe, String numBer, ArrayList<String> places) {
		return false;

	}

	/**
	 * 插入一条完整的图片拉取记录的图片,,前提是判断这条信息的imgSize有没有存在，如果存在，就更新，没存在就插入
	 * 
	 * @param dateAndNumber
	 * @param imgSize
	 * @return
	 */
	public boolean insertSingleInfoOfIMG(String tableName, String dateAndNumber,
			long imgSize) {
		boolean b = false;
		if (tableName.equals("")) {
			tableName = "defaultUser";
		}
		sqLiteDatabase = pullInfoOpenHelper.getWritableDatabase();
		// Uses the same 8-character date split as insertSingleInfoOfXML, so both methods address
		// the same row for the same key.
		String date = dateAndNumber.substring(0, 8);
		String number = dateAndNumber.substring(8);
		int existSingleInfo = existSingleInfo(tableName, date, number);
		// Both an id and -2 update in place, touching only imgSize. The insert branch creates a
		// row with no title, which existSingleInfo later reports as -2.
		if (existSingleInfo != -1) {
			ContentValues values = new ContentValues();
			values.put("imgSize", Long.valueOf(imgSize));
			int i  = sqLiteDatabase.update(tableName, values, "date=? and number=?", new String[]{date,number});
			if (i >= 0) {
				b = true;
			} else {
				L.i("bczpull", "更新已经存在的某条消息的imgSize失败");
			}
		} else {
			ContentValues values = new ContentValues();
			values.put("date", date);
			values.put("number", number);
			values.put("imgSize", Long.valueOf(imgSize));
			if (sqLiteDatabase.insert(tableName, null, values) >= 0) {
				b = true;
			} else {
				L.i("bczpull", "未存在该条信息，然后插入信息的imgSize失败");
			}

		}
		return b;
	}

	/**
	 * 获取天数，大概有多少天，但是，不能重复
	 * 
	 * @param tableName
	 * @return
	 */
	public ArrayList<String> getLocationDaysList(String tableName) {
		// Collects distinct dates in first-seen order; the contains check is linear, so cost grows
		// with the square of the row count.
		ArrayList<String> strings = new ArrayList<String>();
		sqLiteDatabase = pullInfoOpenHelper.getReadableDatabase();
		Cursor cursor = sqLiteDatabase.query(tableName, new String[] { "date" },
				null, null, null, null, null);
		while (cursor.moveToNext()) {
			// Index 0 is safe because the projection asks only for the date column.
			String string = cursor.getString(0);
			if (!strings.contains(string)) {
				strings.add(string);
			}
		}
		return strings;
	}
}
