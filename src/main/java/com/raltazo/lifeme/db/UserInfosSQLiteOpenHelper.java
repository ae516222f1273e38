/*
 * Creates and migrates the users.db SQLite file, which holds the userinfos and alarms tables.
 * SQLiteOpenHelper calls onCreate for a new file and onUpgrade when the stored version is below
 * userInfosDBVersion. onUpgrade runs its numbered steps in order and ends by calling onCreate,
 * whose "if not exists" statements only add tables that are still missing. tableIsExist and
 * checkColumnExist read sqlite_master or a zero-row query, so that addColumn and the alarm step
 * skip changes already made.
 */
package com.raltazo.lifeme.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raltazo.lifeme.utils.L;

import java.util.ArrayList;

/**
 * 数据库的维护类
 */
public class UserInfosSQLiteOpenHelper extends SQLiteOpenHelper {
	//建表
	public static String CreateUserInfosDB = "create table if not exists userinfos "
			+ "(id integer primary key autoincrement,name varchar(20)," +
			"photo BLOB,sex integer,birthday varchar(20),height varchar(20)," +
			"weight varchar(20),dataChartName varchar(20),email varchar(20),syncflag integer," +
			"mubiao integer,weidanwei integer,tdanwei integer," +
			"bfr float,sfr float,uvi float,rom float,bmr float,bm float,vwc float,bodyage float," +
			"pp float,number integer,adc float, date varchar(20), time varchare(20));";
		
	/**
	 * Column names that onUpgrade adds to userinfos; CreateUserInfosDB already declares both, so a
	 * newly created table skips the add.
	 */
	private static final String COLUMN_DATE = "date";
	private static final String COLUMN_TIME = "time";

	public static String userInfosDBName = "users.db";
	public static String userInfosTableName = "userinfos";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on the next open, with the stored version
	 * as oldVersion and this value as newVersion.
	 */
	public static int userInfosDBVersion = 5;

    //添加闹钟表
    public static String CreatAlarmTable = "CREATE TABLE if not exists alarms (_id INTEGER PRIMARY KEY,hour INTEGER, minutes INTEGER, daysofweek INTEGER, alarmtime INTEGER, enabled INTEGER, vibrate INTEGER, message TEXT, alert TEXT,username varchar(20),emailaddress varchar(20),mubiao float,alarmid INTEGER);";


    private String TAG =UserInfosSQLiteOpenHelper.class.getSimpleName();

	/** 
	 * 构造函数 
	 *  
	 * @param context 
	 */
	public UserInfosSQLiteOpenHelper(Context context) {
		super(context, userInfosDBName, null, userInfosDBVersion);
	}

	/*
	 * 构造方法2 带数据库错误处理器。
	 */
	public UserInfosSQLiteOpenHelper(Context context, DatabaseErrorHandler errorHandler) {
		// Same as the first constructor, but the platform calls the given handler if it finds the
		// file corrupt.
		super(context, userInfosDBName, null, userInfosDBVersion, errorHandler);
	}

	@Override 
	public void onCreate(SQLiteDatabase db) {
		L.i(TAG, TAG + ".onCreate");
		L.i("bczshujuku", "数据库创建onCreate");
		// Both statements use "if not exists", which lets onUpgrade call this method again at its
		// end without failing on tables that already exist.
		db.execSQL(CreateUserInfosDB);
        db.execSQL(CreatAlarmTable);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		L.i(TAG, TAG + ".onUpgrade");

		//1.直接更改闹铃表
        if (oldVersion < 3) {
        	// Runs only for files below version 3; the column check stops the ALTER from running
        	// on an alarms table that already has alarmid, because ALTER TABLE ADD throws on a
        	// duplicate column.
        	boolean result = checkColumnExist(db, "alarms", "alarmid");
        	if (!result) {
	            String alarm = "alter table alarms add alarmid INTEGER";
	            db.execSQL(alarm);
	            //将原用户的闹铃id更新为0
	            String alarm_a = "update alarms set alarmid=0";
	            db.execSQL(alarm_a);
	            
	            //将原先用户的闹铃时间设置为每天都有
	            String alarm_b = "update alarms set daysofweek=127";
	            // 127 is 1111111 in binary, which sets all seven bits of daysofweek.
	            db.execSQL(alarm_b);
        	}
        }
        
		//2.为旧表添加新的字段。
		if (oldVersion<=3) {
			// Every table except alarms and the two SQLite/Android bookkeeping tables gets the new
			// columns. This must happen before the renumbering below, which writes to the number
			// column.
			Cursor cursor = db.rawQuery("select name from sqlite_master where type='table' order by name", null);
	        while (cursor.moveToNext()) {
	        	//遍历数据库中所有表
	            String tableName = cursor.getString(0);
	            L.i(TAG,"tableName="+tableName);
	            //跳过闹铃表和系统表，其余表添加新字段。
	            if("alarms".equals(tableName)||"android_metadata".equals(tableName)||"sqlite_sequence".equals(tableName)) {
	            	continue;
	            } else {
	            	alterMultParamsToTable(db,tableName);
	            }
	        }	               
			
			//将原用户编号更新为新的编号，且不重复、编号顺序。
            //逻辑：获取用户，若email相同，认为是同一个用。按照顺序更新
			
			ArrayList<String> arrEmailKinds = new ArrayList<String>();
			// Gathers each distinct email once, including a single null if any row has no email;
			// these are the groups to renumber.
			Cursor cursor_kinds = db.rawQuery("select distinct email from " + userInfosTableName, null);
			while (cursor_kinds.moveToNext()) {
				arrEmailKinds.add(cursor_kinds.getString(0));
				L.i("0530", TAG +"。onUpgrade。"+"更新老数据库中用户编号。email=" + cursor_kinds.getString(0));
			}
			
			for (int i = 0; i < arrEmailKinds.size(); i++) {
				String emailNums = arrEmailKinds.get(i);
				// A null email needs the "is null" form, because in SQL "email=?" never matches
				// NULL.
				Cursor cursor_nums = emailNums == null
						? db.query(userInfosTableName, null, "email is null", null, null, null, null)
						: db.query(userInfosTableName, null, "email=?", new String[] {emailNums}, null, null, null);
				// Numbers restart at 1 for each email group and follow the cursor's row order; for
				// example, three rows with email a get 1, 2 and 3, and one row with email b gets
				// 1.
				int number_base = 1;
				while (cursor_nums.moveToNext()) {
					ContentValues values = new ContentValues();
					values.put("number", number_base);
					db.update(userInfosTableName, values, "id=?", new String[]{cursor_nums.getInt(cursor_nums.getColumnIndex("id"))+""});
					L.i("0530", TAG +"。onUpgrade。"+"更新老数据库中用户编号。email=" + emailNums 
							+ "，被插入number="+ number_base
							+ ",被更新的id=" + cursor_nums.getInt(cursor_nums.getColumnIndex("id"))
							+ ",用户名字=" + cursor_nums.getString(cursor_nums.getColumnIndex("name")));
					number_base++;
				}
			}
			

        }
        
        // Both constructors pass userInfosDBVersion as the version, so this step runs on every
        // upgrade unless that field is reassigned; addColumn's checks turn it into a no-op where
        // date and time already exist.
        if(newVersion==userInfosDBVersion) {
        	L.e("数据库升级，版本号：" + userInfosDBVersion);
        	// If userinfos does not exist yet, addColumn skips it, and the onCreate call that
        	// follows creates it with both columns already in its schema.
        	addColumn(db, userInfosTableName,COLUMN_DATE);
        	addColumn(db, userInfosTableName,COLUMN_TIME);
        }
                
		//3.创建新版本的所需的表格
		onCreate(db);
	}
	
    /** 
     * 添加字段到某各个的表中 
     */  
    private void addColumn(SQLiteDatabase db, String tableName, String columnName)   
    {  
        // The column is added with no declared type, which SQLite accepts.
        String sql;  
        // 确保该表已经存在  
        if (tableIsExist(db, tableName))  
        {  
            // 确保该字段在该表中不存在  
            if (!checkColumnExist(db, tableName, columnName))  
            {  
                // 组装添加字段的sql 语句  
                sql = "alter table " + tableName + " add " + columnName;  
  
                // 执行添加字段操作  
                db.execSQL(sql);  
  
                L.i("FinalDao", "添加字段！");  
            }  
            else  
            {  
                L.i("FinalDao", "字段已存在！");  
            }  
        }  
        else  
        {  
            L.i("FinalDao", "表不存在！");  
        }  
    }  
  
    /** 
     * 判断某张表是否存在 
     */  
    private boolean tableIsExist(SQLiteDatabase db, String tableName)   
    {  
        // Stays false both when the table is missing and when the query throws; the exception is
        // only printed.
        boolean result = false;  
  
        Cursor cursor = null;  
  
        try  
        {  
            // 拼接sql语句，表名作为参数绑定  
            String sql = "SELECT COUNT(*) AS c FROM sqlite_master WHERE type ="  
                    + "'table' AND name = ? ";  
  
            // 游标初始表判断表是否存在  
            cursor = db.rawQuery(sql, new String[] {tableName});  
  
            // 如果存在则返回true  
            if (cursor != null && cursor.moveToNext())   
            {  
                int count = cursor.getInt(0);  
                if (count > 0)   
                {  
                    result = true;  
                }  
            }  
  
        }   
        catch (Exception e)   
        {  
            e.printStackTrace();  
        }  
        finally   
        {  
            // 关闭游标  
            if (cursor != null)   
            {  
                cursor.close();  
            }  
        }  
  
        return result;  
    }  


    /** 
     * 添加多个字段到指定的表
     */
	public void alterMultParamsToTable(SQLiteDatabase db, String tableName) {
		// The table must have none of these eleven columns yet, because ADD on an existing name
		// throws and the adds after it are not reached.
		String info_bfr = "alter table " + tableName
				+ " add bfr float";
		db.execSQL(info_bfr);
		String info_sfr = "alter table " + tableName
				+ " add sfr float";
		db.execSQL(info_sfr);
		String info_uvi = "alter table " + tableName
				+ " add uvi float";
		db.execSQL(info_uvi);
		String info_rom = "alter table " + tableName
				+ " add rom float";
		db.execSQL(info_rom);
		String info_bmr = "alter table " + tableName
				+ " add bmr float";
		db.execSQL(info_bmr);
		String info_bm = "alter table " + tableName
				+ " add bm float";
		db.execSQL(info_bm);
		String info_vwc = "alter table " + tableName
				+ " add vwc float";
		db.execSQL(info_vwc);
		String info_bodyage = "alter table " + tableName
				+ " add bodyage float";
		db.execSQL(info_bodyage);
		String info_pp = "alter table " + tableName
				+ " add pp float";
		db.execSQL(info_pp);
		String info_number = "alter table " + tableName
				+ " add number integer";
		db.execSQL(info_number);
		String info_adc = "alter table " + tableName
				+ " add adc float";
		db.execSQL(info_adc);
		
		// Sets ten of the new columns to 0 in every row; number stays NULL here and, for
		// userinfos, is filled by the renumbering in onUpgrade.
		String update_info = "update " + tableName	+ " set bfr=0, sfr=0, uvi=0, rom=0, bmr=0, bm=0, vwc=0, bodyage=0, pp=0, adc=0";
		db.execSQL(update_info);
	}
	
	/** 
	  * 判断某张表中是否存在某字段
	  *  
	  * @param db 
	  * @param tableName 表名
	  * @param columnName 字段名
	  * @return
	  */  
	 public static boolean checkColumnExist(SQLiteDatabase db, String tableName, String columnName) {  
	     // LIMIT 0 returns no rows but still carries the table's column names, so getColumnIndex
	     // can test for the column; any exception, such as a missing table, leaves the result
	     // false.
	     boolean result = false ;  
	     Cursor cursor = null ;  
	       
	     try{  
	         cursor = db.rawQuery( "SELECT * FROM " +  
	                 tableName + " LIMIT 0" , null );  
	         result = cursor != null && cursor.getColumnIndex(columnName) != -1 ;  
	     }catch (Exception e){  
	       
	     }finally{  
	         if (null != cursor && !cursor.isClosed()){  
	             cursor.close();   
	         }  
	     }  
	     return result ;  
	}  
}
