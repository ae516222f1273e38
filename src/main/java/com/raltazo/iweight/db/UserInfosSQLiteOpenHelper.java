/*
 * Creates and migrates the SQLite file users.db, which holds a userinfos table for user profiles
 * and body measurements and an alarms table. onCreate runs the two CREATE TABLE IF NOT EXISTS
 * statements. onUpgrade runs in stages chosen by the old version: it adds and seeds alarmid in
 * alarms, adds the measurement columns to every user table and numbers the rows per email, then
 * adds the date and time columns. It ends by calling onCreate so any missing table is built.
 * tableIsExist and checkColumnExist are the checks that stop an ALTER from adding a column twice.
 */
package com.raltazo.iweight.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raltazo.iweight.utils.L;

import java.util.ArrayList;

public class UserInfosSQLiteOpenHelper extends SQLiteOpenHelper {
	private String TAG = "UserInfosSQLiteOpenHelper";
	public static String userInfosTableName = "userinfos";
	private static final String COLUMN_DATE = "date";
	private static final String COLUMN_TIME = "time";
	public static String userInfosDBName = "users.db";
	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade with the version already on disk; a
	 * fresh install runs only onCreate.
	 */
	public static int userInfosDBVersion = 5;
	/**
	 * Each user row holds profile fields plus float measurement columns; number is filled per
	 * email, counting from 1, during the upgrade from version 3 or lower.
	 */
	public static String CreateUserInfosDB = "create table if not exists userinfos " +
			"(" +
			"id integer primary key autoincrement," +
			"name varchar(20)," +
			"photo BLOB," +
			"sex integer," +
			"birthday varchar(20)," +
			"height varchar(20)," +
			"weight varchar(20)," +
			"dataChartName varchar(20)," +
			"email varchar(20)," +
			"syncflag integer," +
			"mubiao integer," +
			"weidanwei integer," +
			"tdanwei integer," +
			"bfr float," +
			"sfr float," +
			"uvi float," +
			"rom float," +
			"bmr float," +
			"bm float," +
			"vwc float,"+
			"bodyage float," +
			"pp float," +
			"number integer," +//用户属于第几个用户
			"adc float, " +
			"date varchar(20), " +
			"time varchare(20)" +
			");";
	
	public static String CreatAlarmTable = "CREATE TABLE if not exists alarms (" +
			"_id INTEGER PRIMARY KEY," +
			"hour INTEGER, " +//小时
			"minutes INTEGER, " +//分钟
			"daysofweek INTEGER, " +
			"alarmtime INTEGER, " +
			"enabled INTEGER, " +//是否启用闹钟
			"vibrate INTEGER, " +//是否同时震动提醒
			"message TEXT, " +
			"alert TEXT,"+
			"username varchar(20),"+
			"emailaddress varchar(20),"+
			"mubiao float,"+
			"alarmid INTEGER" +
			");";

	//调用这个构造方法生成数据库
	public UserInfosSQLiteOpenHelper(Context context) {
		super(context, userInfosDBName, null, userInfosDBVersion);
	}
	
	/**
	 * Same database and version as the one-argument constructor, but SQLite corruption is reported
	 * to the supplied handler.
	 */
	public UserInfosSQLiteOpenHelper(Context context,DatabaseErrorHandler handler) {
		super(context, userInfosDBName, null, userInfosDBVersion,
				handler);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		L.i(TAG,TAG+".onCreate");
		//users.db数据库第一次生成的时候执行
		//用户数据库
		L.i("bczshujuku", "数据库创建onCreate");
		// Both statements use IF NOT EXISTS, so onUpgrade can call this method again without
		// touching tables that already exist.
		db.execSQL(CreateUserInfosDB);
		//闹钟数据库
		db.execSQL(CreatAlarmTable);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		L.i(TAG,TAG+".onUpgrade");
		//当数据库的版本好发生变化的时候执行
		//数据库升级，添加数据库字段
		if(oldVersion<3){
			if(!checkColumnExist(db, "alarms", "alarmid")){
				db.execSQL("alter table alarms add alarmid INTEGER");
				db.execSQL("update alarms set alarmid=0");
				db.execSQL("update alarms set daysofweek=127");
			}
		}
		// Version 3 itself also passes this test, so an upgrade from 2 runs both this block and
		// the one above.
		if(oldVersion<=3){
			//不删除以前的数据，使用更新字段，而不是重建数据库
			String sqlQuery = "select name from sqlite_master where type='table' order by name";
			Cursor cuTable = db.rawQuery(sqlQuery, null);
			while (cuTable.moveToNext()) { //遍历出表名
				String name = cuTable.getString(0);
                L.i(TAG,"tableName="+name);
				// SQLite's own bookkeeping tables and alarms are skipped, so only user tables get
				// the extra columns.
				if(!"alarms".equals(name) && !"android_metadata".equals(name)
						&& !"sqlite_sequence".equals(name)) {
					alterMultParamsToTable(db, name);
				}//也没有删除原有的数据
			}
			//到这里，已经添加了新的字段，但是还没有更新原有的数据给新的字段。
			//然后要更新新的字段的数据
			//首先计算几个用户条目，依次存储下来
			ArrayList<String> emailList = new ArrayList<>();
			Cursor cuTabledata = db.rawQuery("select distinct email from "+userInfosTableName, null);
			while(cuTabledata.moveToNext()){
				emailList.add(cuTabledata.getString(0));
				L.i("0530",TAG+"。onUpgrade。更新老数据库中用户编号。email="+cuTabledata.getString(0));
			}
			//依次修改各条目
			for(int j = 0; j<emailList.size();j++){
				String email = emailList.get(j);
				// A null email needs "is null", because "email=?" never matches NULL in SQL.
				Cursor cuT = db.query(userInfosTableName, null, email == null ? "email is null" : "email=?", email == null ? null : new String[]{email}, null, null, null);
				// The counter restarts for each email, so three rows sharing one address get
				// number 1, 2 and 3 in cursor order.
				int index = 1;
				while(cuT.moveToNext()){
					ContentValues cv = new ContentValues();
					cv.put("number",index);
					db.update(userInfosTableName, cv, "id=?", new String[]{cuT.getInt(cuT.getColumnIndex("id"))+""});
					L.i("0530",TAG+"。onUpgrade。更新老数据库中用户编号。email="+email+
							"，被插入number="+index+",被更新的id="+cuT.getInt(cuT.getColumnIndex("id"))+",用户名字="+cuT.getString(cuT.getColumnIndex("name")));
					index++;
				}
			}
		}
		// Both constructors pass userInfosDBVersion, so this branch runs on every upgrade;
		// addColumn skips columns that are already present.
		if(newVersion==userInfosDBVersion){
			L.e("数据库升级，版本号："+userInfosDBVersion);
				addColumn(db, userInfosTableName,COLUMN_DATE);
				addColumn(db, userInfosTableName, COLUMN_TIME);
		}
		//调用onCreate建立不存在的表
		onCreate(db);
	}

	/**
	 * The column is added without a type; nothing happens when the table is missing or already has
	 * the column.
	 */
	private void addColumn(SQLiteDatabase db, String tableName,String column) {
		if(this.tableIsExist(db, tableName)){
			//表存在，判断某字段是否存在
			if(!checkColumnExist(db, tableName, column)){
				//字段不存在
				db.execSQL("alter table "+tableName+" add "+column);
				L.i("FinalDao", "添加字段！");
			}else{
				L.i("FinalDao", "字段已存在！");
			}
		}else{
			L.i("FinalDao", "表不存在！");
		}
	}

	/**
	 * Counts matching sqlite_master entries; a query error is printed and the method returns
	 * false.
	 */
	private boolean tableIsExist(SQLiteDatabase db,String tableName){
		boolean result = false;
		Cursor c = null;
		try {
			String sql = "SELECT COUNT(*) AS c FROM sqlite_master WHERE type ='table' AND name =?";
			c = db.rawQuery(sql, new String[]{tableName});
			if(c!=null&&c.moveToNext()){
				int count = c.getInt(0);
				if(count>0){
					result = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c!=null){
				c.close();
			}
		}
		return result;
	}
	
	/**
	 * Adds eleven columns and sets ten of them to 0; number stays null until onUpgrade numbers the
	 * rows.
	 */
	public void alterMultParamsToTable(SQLiteDatabase db,String tableName){
		db.execSQL("alter table "+tableName+" add bfr float");
		db.execSQL("alter table "+tableName+" add sfr float");
		db.execSQL("alter table "+tableName+" add uvi float");
		db.execSQL("alter table "+tableName+" add rom float");
		db.execSQL("alter table "+tableName+" add bmr float");
		db.execSQL("alter table "+tableName+" add bm float");
		db.execSQL("alter table "+tableName+" add vwc float");
		db.execSQL("alter table "+tableName+" add bodyage float");
		db.execSQL("alter table "+tableName+" add pp float");
		db.execSQL("alter table "+tableName+" add number integer");
		db.execSQL("alter table "+tableName+" add adc float");
		
		db.execSQL("update "+tableName+" set bfr=0, sfr=0, uvi=0, rom=0, bmr=0, bm=0, vwc=0, bodyage=0, pp=0, adc=0");
	}
	
	public static boolean checkColumnExist(SQLiteDatabase db, String tableName, String columnName){
		boolean result = false;
		Cursor cursor = null;
		try{
			// LIMIT 0 returns the column names without any rows; an exception, such as a missing
			// table, leaves the result false.
			cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null );
			if(cursor != null){
			result = cursor.getColumnIndex(columnName) != -1 ? true : false;
		}
		}catch (Exception e){
		}finally{
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		return result; 
	}

}
