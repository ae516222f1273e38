/*
 * Opens user.db at StringConstant.userDBVersion. On first creation it builds the user table and
 * the defaultuser table. onUpgrade only logs, so raising that version changes no schema.
 */
package com.raltazo.lifeme.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.utils.L;

public class UserSQLiteOpenHelper extends SQLiteOpenHelper{
	public static String TAG = UserSQLiteOpenHelper.class.getSimpleName();
	public UserSQLiteOpenHelper(Context context) {
		super(context, "user.db", null, StringConstant.userDBVersion);
	}

	/** 
	 * 建表等等
	 * 
	 * @param db 
	 */
	@Override 
	public void onCreate(SQLiteDatabase db) {
		L.i(TAG, "DBonCreate");
		// Plain "create table" without "if not exists" works here because onCreate runs only for a
		// new file.
		String sql = "create table user (id integer primary key autoincrement, emailaddress varchar(45), password varchar(200), isremember varchar(20))"; 
		db.execSQL(sql);

		//创建默认用户状态获取表
		sql = StringConstant.CreatDefaultUserPullInfoTable;
		db.execSQL(sql);

	} 

	/**
	 * 版本更改
	 * @param db
	 * @param arg1
	 * @param arg2
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) { 
		L.i(TAG, "onUpgrade");
	}
}
