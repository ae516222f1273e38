/*
 * Stores saved accounts in the "user" table with email address, password and a remember flag
 * written as 1 or 0. Every method opens a database from the helper and closes it before returning.
 * add also creates the matching pullrecord table that PullInfoDao reads and writes. Lookups by
 * address take the last matching row when several exist.
 */
package com.raltazo.lifeme.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raltazo.lifeme.db.UserSQLiteOpenHelper;
import com.raltazo.lifeme.entity.User;
import com.raltazo.lifeme.utils.L;

import java.util.ArrayList;
import java.util.List;

public class UserDao {
	private UserSQLiteOpenHelper helper;

	/**
	 * The helper is created here, and each method opens its own database through it.
	 */
	public UserDao(Context context) {
		helper = new UserSQLiteOpenHelper(context);
	}

	/**
	 * 向数据库中添加一条用户信息
	 * 
	 * @param emailaddress
	 * @param password
	 * @param isremember
	 */
	public void add(String emailaddress, String password, boolean isremember) {
		SQLiteDatabase db = helper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("emailaddress", emailaddress);
		values.put("password", password);
		values.put("isremember", isremember);
		// The new row id becomes the suffix of the record table, e.g. id 5 produces pullrecord5,
		// which PullInfoDao.getTableName resolves from the same row.
		long id = db.insert("user", null, values);
		// 根据id建立一个表格
		L.i("bczpull", "id=" + id);
		// These columns are the ones PullInfoDao reads and writes; imgSize is declared varchar
		// although a long is stored into it.
		String sql = "create table pullrecord" + id
				+ " (id integer primary key autoincrement,"
				+ "date varchar(20),number varchar(20),title varchar(100),"
				+ "imgSize varchar(20)," + "webUrl varchar(100))";
		// A plain create table fails with an SQLException if a table of that name already exists.
		db.execSQL(sql);
		db.close();
	}

	/**
	 * 根据邮件地址从数据库中查找用户信息
	 * 
	 * @param emailaddress
	 * @return
	 */
	public boolean find(String emailaddress) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("user", null, "emailaddress = ?",
				new String[] { emailaddress }, null, null, null);
		// True as soon as one row matches; the row's contents are not read.
		boolean result = cursor.moveToNext();
		cursor.close();
		db.close();
		return result;
	}

	/**
	 * 根据邮件地址更新密码和选择状态
	 * 
	 * @param emailaddress
	 * @param password
	 * @param isremember
	 */
	public void update(String emailaddress, String password, boolean isremember) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("password", password);
		values.put("isremember", isremember);
		// Only rows already holding this address change; an unknown address inserts nothing.
		db.update("user", values, "emailaddress = ?",
				new String[] { emailaddress });
		db.close();
	}

	/**
	 * 根据邮箱地址删除用户
	 * 
	 * @param emailaddress
	 */
	public void delete(String emailaddress) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Only the user row is removed; its pullrecord table is left in place.
		db.delete("user", "emailaddress = ?", new String[] { emailaddress });
		db.close();
	}

	/**
	 * 查找出所有保存过的用户信息
	 * 
	 * @return
	 */
	public List<User> findAll() {
		// Returns every saved account, whether or not it chose to be remembered.
		List<User> persons = new ArrayList<User>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("user", null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			String emailaddress = cursor.getString(cursor
					.getColumnIndex("emailaddress"));
			String password = cursor.getString(cursor
					.getColumnIndex("password"));
			boolean isremember = false;
			// Any stored value other than 1, including 0, yields false.
			if (cursor.getInt(cursor.getColumnIndex("isremember")) == 1) {
				isremember = true;
			} else if (cursor.getInt(cursor.getColumnIndex("isremember")) == 0) {
				isremember = false;
			}
			User user = new User(id, emailaddress, password, isremember);
			persons.add(user);
		}
		cursor.close();
		db.close();
		return persons;
	}

	/**
	 * 根据邮件地址查找出密码
	 * 
	 * @param emailaddress
	 * @return
	 */
	public String findPassword(String emailaddress) {
		String password = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("user", new String[] { "password" },
				"emailaddress = ?", new String[] { emailaddress }, null, null,
				null);
		// The loop overwrites on each row, so with duplicate addresses the last row's password
		// wins; null when none match.
		while (cursor.moveToNext()) {
			password = cursor.getString(cursor.getColumnIndex("password"));
		}
		cursor.close();
		db.close();
		return password;
	}

	/**
	 * Returns false when no row matches; otherwise the last matching row decides, true only for a
	 * stored 1.
	 */
	public Boolean findIsRemember(String emailaddress) {
		boolean isremember = false;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("user", new String[] { "isremember" },
				"emailaddress = ?", new String[] { emailaddress }, null, null,
				null);
		while (cursor.moveToNext()) {
			int result = cursor.getInt(cursor.getColumnIndex("isremember"));
			if (result == 1) {
				isremember = true;
			} else {
				isremember = false;
			}
		}
		cursor.close();
		db.close();
		return isremember;
	}

	/**
	 * 根据邮箱地址查出主键id
	 * 
	 * @param emailaddress
	 * @return
	 */
	public int findId(String emailaddress) {
		// Returns 0 when no row matches this address.
		int id = 0;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("user", new String[] { "id" },
				"emailaddress = ?", new String[] { emailaddress }, null, null,
				null);
		while (cursor.moveToNext()) {
			id = cursor.getInt(cursor.getColumnIndex("id"));
		}
		cursor.close();
		db.close();
		return id;

	}

	/**
	 * 查找出选中了自动登录的所有用户信息
	 * 
	 * @return
	 */
	public List<User> findUsers() {
		List<User> persons = new ArrayList<User>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// Filters to accounts whose remember flag was stored as 1.
		Cursor cursor = db.query("user", null, "isremember = ?",
				new String[] { "1" }, null, null, null);
		while (cursor.moveToNext()) {
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			String emailaddress = cursor.getString(cursor
					.getColumnIndex("emailaddress"));
			String password = cursor.getString(cursor
					.getColumnIndex("password"));
			boolean isremember = false;
			if (cursor.getInt(cursor.getColumnIndex("isremember")) == 1) {
				isremember = true;
			} else if (cursor.getInt(cursor.getColumnIndex("isremember")) == 0) {
				isremember = false;
			}
			User user = new User(id, emailaddress, password, isremember);
			persons.add(user);
		}
		cursor.close();
		db.close();
		return persons;
	}
}
