/*
 * Stores account profiles and per-profile measurement tables in a local SQLite database, and reads
 * them back as UserInfos and UserCodes objects. Most methods take the shared connection from
 * DatabaseManager.getInstance().openDatabase(), keep it in the sqLiteDatabase field, work on it,
 * and hand it back with closeDatabase, so each open must be paired with a close. Profiles sit in
 * the table named by UserInfosSQLiteOpenHelper.userInfosTableName and are matched in practice by
 * email plus name. Each profile row names its own measurement table in dataChartName;
 * creatNewTable builds that table and deleteUser, deleteUserByName or deleteTable drop it. Readers
 * rebuild entity objects row by row, the *_HT and year methods reduce rows to averages for charts,
 * and the sync methods select rows by syncflag and later overwrite that flag.
 */
package com.raltazo.iweight.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.raltazo.iweight.db.DatabaseManager;
import com.raltazo.iweight.db.UserInfosSQLiteOpenHelper;
import com.raltazo.iweight.entity.DataInfo;
import com.raltazo.iweight.entity.DaysIncludeWeekInfos;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserCodes;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.entity.WeekNewTimes;
import com.raltazo.iweight.entity.WeekTimes;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.HistoryRecordUtils;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.MatchTools;
import com.raltazo.iweight.utils.Transform;
import com.raltazo.iweight.utils.UtilsSundry;

import java.util.ArrayList;
import java.util.List;

/**
 * A data-access class with no state of its own beyond the connection field below. Callers create
 * it and call its methods in any order, but each method opens and releases the database itself, so
 * one call never relies on a connection left open by an earlier one.
 */
public class UserInfosSQLiteDAO {
	/**
	 * Holds the connection returned by the most recent openDatabase call. Each method reassigns it
	 * on entry. When a method here calls another method of this class (updateUserInfosBySync calls
	 * getLastUser, getAIdForAddNewUser and creatNewTable), the nested call reassigns this field
	 * too.
	 */
	private SQLiteDatabase sqLiteDatabase;

	/**
	 * Only the four-argument constructor sets this; the no-argument constructor leaves it null.
	 */
	private Context context;
	/**
	 * Name of the profile table, taken from the open helper so that both classes refer to the same
	 * table.
	 */
	private String userstable = UserInfosSQLiteOpenHelper.userInfosTableName;
	/**
	 * Log tag used by adduser, getFlag, getDataInfos and the user-number methods.
	 */
	private String TAG = "UsersSQLiteDAO";

	/**
	 * Leaves context null; none of the database methods below read context, so this form works for
	 * every query.
	 */
	public UserInfosSQLiteDAO() {
		super();
	}

	/**
	 * Stores only the context; name, factory and i are accepted but not kept.
	 */
	public UserInfosSQLiteDAO(Context context, String name, SQLiteDatabase.CursorFactory factory, int i) {
		super();
		this.context = context;
	}

	/**
	 * Returns the profile found in the final row that the query for emailAddress yields, or null
	 * when the email has no rows. Age comes from the birthday through HandleData. The BMI value
	 * and the two status codes are computed only when both stored height and weight are above
	 * zero; otherwise they stay at -1. The finally block closes the cursor, ends the transaction
	 * and releases the connection, even when a parse fails.
	 */
	public UserInfos getLastUser(String emailAddress) {
		L.i("yichang", "getLastUser");
		L.i("bczshujuku", "getLastUser");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		UserInfos userInfos = null;
		// The query has no ORDER BY, so "last" means the last row in the order SQLite returns
		// them, not the highest id by contract.
		Cursor cursor = sqLiteDatabase.query(userstable, null, "email=?", new String[] { emailAddress }, null, null,
				null);
		sqLiteDatabase.beginTransaction();
		try {
			if (cursor.moveToLast()) {
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				byte[] bt1 = cursor.getBlob(cursor.getColumnIndex("photo"));
				// The photo column is a blob written by Transform.Bitmap2Bytes in adduser or the
				// sync methods; its length is read directly, so the column must hold bytes for
				// this row.
				Bitmap bitmap = BitmapFactory.decodeByteArray(bt1, 0, bt1.length);
				int sex = cursor.getInt(cursor.getColumnIndex("sex"));
				// A stored sex of 0 is read as 2. Every profile and measurement reader in this
				// class applies the same mapping, so the value handed to HandleData and to the
				// entity is never 0.
				if (sex == 0) {
					sex = 2;
				}
				String birthday = cursor.getString(cursor.getColumnIndex("birthday"));
				String height = cursor.getString(cursor.getColumnIndex("height"));
				String weight = cursor.getString(cursor.getColumnIndex("weight"));
				String dataChartName = cursor.getString(cursor.getColumnIndex("dataChartName"));
				String email = cursor.getString(cursor.getColumnIndex("email"));
				String syncflag = cursor.getString(cursor.getColumnIndex("syncflag"));
				Float mubiao = cursor.getFloat(cursor.getColumnIndex("mubiao"));
				int weidanwei = cursor.getInt(cursor.getColumnIndex("weidanwei"));
				int tdanwei = cursor.getInt(cursor.getColumnIndex("tdanwei"));

				// Height and weight are stored as text, for example "170.0", because the writers
				// append + "" to a float. Text that is not a number makes Float.valueOf throw, and
				// the finally block still releases the database.
				float height1 = Float.valueOf(height);
				float weight1 = Float.valueOf(weight);
				float age = HandleData.returnUserAge(birthday);
				// -1 marks "not computed" here. fillCurrentUser, initusers and the list readers
				// use 0 for the same case, so callers comparing results from different readers see
				// different markers.
				float bmiValue = -1;
				int weiStatus = -1;
				int bmiStatus = -1;
				// Worked case: with height "170" and weight "0", the test fails and bmiValue,
				// weiStatus and bmiStatus keep -1. With height "170" and weight "65", all three
				// come from HandleData.
				if (!(weight1 <= 0) && !(height1 <= 0)) {
					bmiValue = HandleData.returnBmiValue(age, Float.valueOf(height), Float.valueOf(weight));
					weiStatus = HandleData.returnWeiStatus(height1, weight1, sex, age);
					bmiStatus = HandleData.returnBmiStatus(sex, age, height1, weight1);
				}

				float bfr = cursor.getFloat(cursor.getColumnIndex("bfr"));
				float sfr = cursor.getFloat(cursor.getColumnIndex("sfr"));
				float uvi = cursor.getFloat(cursor.getColumnIndex("uvi"));
				float rom = cursor.getFloat(cursor.getColumnIndex("rom"));
				float bmr = cursor.getFloat(cursor.getColumnIndex("bmr"));
				float bm = cursor.getFloat(cursor.getColumnIndex("bm"));
				float vwc = cursor.getFloat(cursor.getColumnIndex("vwc"));
				float bodyage = cursor.getFloat(cursor.getColumnIndex("bodyage"));
				float pp = cursor.getFloat(cursor.getColumnIndex("pp"));
				int number = cursor.getInt(cursor.getColumnIndex("number"));
				float adc = cursor.getFloat(cursor.getColumnIndex("adc"));
				String date = null;
				String localTime = null;
				// The date and time columns are read only when the helper's version constant is at
				// least 5; below that both fields are passed to UserInfos as null.
				if (UserInfosSQLiteOpenHelper.userInfosDBVersion >= 5) {
					date = cursor.getString(cursor.getColumnIndex("date"));
					localTime = cursor.getString(cursor.getColumnIndex("time"));
				}
				userInfos = new UserInfos(id, name, sex, age, birthday, bitmap, height1, weight1, bmiValue, weiStatus,
						bmiStatus, dataChartName, email, syncflag, mubiao, weidanwei, tdanwei, bfr, sfr, uvi, rom, bmr,
						bm, vwc, bodyage, pp, number, adc, date, localTime);
			}
			// The transaction is marked successful whether or not a row was found; nothing is
			// written inside it, so this only lets endTransaction finish normally.
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			cursor.close();
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
		return userInfos;
	}

	/**
	 * 检验该用户是否存在
	 * 
	 * @param userName
	 * @param emailAddress
	 * @return
	 */
	public boolean queryUserExist(String userName, String emailAddress) {
		// Reports whether emailAddress already has a profile whose name equals userName, ignoring
		// letter case. Any name at all under that email is compared, one row at a time, until a
		// match is found.
		L.i("bczshujuku", "queryUserExist");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		// Runs the helper's CreateUserInfosDB statement on the connection before the profile table
		// is queried.
		sqLiteDatabase.execSQL(UserInfosSQLiteOpenHelper.CreateUserInfosDB);
		// Only the name column is fetched, since the comparison below needs nothing else.
		Cursor cursor = sqLiteDatabase.query(userstable, new String[]{"name"}, "email=?", new String[] { emailAddress }, null,
				null, null);
		sqLiteDatabase.beginTransaction();
		try {
			while (cursor.moveToNext()) {
				String userNamei = cursor.getString(cursor.getColumnIndex("name"));
				// Both sides are upper-cased before comparing, so "Tom" and "TOM" count as the
				// same user. isTheUserExist, by contrast, matches the name exactly in SQL.
				if (userName.toUpperCase().equals(userNamei.toUpperCase())) {
					// Returning here still runs the finally block, which ends the transaction and
					// releases the connection.
					return true;
				}
			}
			cursor.close();
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
		return false;
	}

	/**
	 * 得到用户表添加用户的主键
	 * 
	 * @return
	 */
	public int getAIdForAddNewUser() {
		// Derives the id for a new profile as the id of the final row returned plus 1, or 1 when
		// the table is empty. Example: rows returned with ids 1, 2 and 5 give 6.
		// updateUserInfosBySync uses this number inside the new measurement table name.
		L.i("bczshujuku", "getAIdForAddNewUser");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		int a_id = 1;
		Cursor cursor = sqLiteDatabase.query(userstable, new String[] { "id" }, null, null, null, null, null);
		// The query has no ORDER BY, so the result depends on the final row SQLite returns rather
		// than on the largest id.
		if (cursor.moveToLast()) {
			a_id = cursor.getInt(cursor.getColumnIndex("id")) + 1;
		}
		cursor.close();
		DatabaseManager.getInstance().closeDatabase();
		return a_id;
	}

	/**
	 * 根据表名创建新的表
	 * 
	 * @return
	 */
	public boolean creatNewTable(String tabelName) {
		// Creates a measurement table with the given name and returns true. The name is
		// concatenated into the SQL, so it must be a valid SQLite identifier;
		// updateUserInfosBySync builds such a name from "user", the letters and digits of the
		// profile name, and an id. Because of "if not exists", an existing table is left unchanged
		// and true is still returned. A SQLiteException returns false.
		L.i("bczshujuku", "creatNewTable");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		try {
			// These columns are the ones addDataIntoDataTable, insertList and the query methods
			// read and write. height and weight are varchar, so every writer stores them as text
			// and every reader parses them with Float.valueOf.
			String sql = "create table if not exists " + tabelName + " "
					+ "(id integer " + "primary key autoincrement,"
					+ "date varchar(20)," + "time varchar(20),"
					+ "weekname integer," + "weekserial integer,"
					+ "height varchar(20),"
					+ "weight varchar(20)," + "bmi float decimal(3,1),"
					+ "syncflag integer," + "age float,"
					+ "sex integer," + "bfr float," + "sfr float,"
					+ "uvi float," + "rom float," + "bmr float,"
					+ "bm float," + "vwc float," + "bodyage float,"
					+ "pp float,"
					+ "adc float" + ");";
			sqLiteDatabase.execSQL(sql);
			DatabaseManager.getInstance().closeDatabase();
			return true;
		} catch (SQLiteException e) {
			return false;
		}
	}

	/**
	 * 插入用户准备函数
	 * 
	 * @return
	 */
	public boolean adduser(String name, Bitmap headtion, int sex, String birthday, String height, String weight,
			String dataChartName, String email, String synchronousflag, float mubiao, int weidanwei, int tdanwei,
			float bfr, float sfr, float uvi, float rom, float bmr, float bm, float vwc, float bodyage, float pp,
			int number, float adc, String date, String localTime) {
		// Inserts one profile row and reports success when SQLite returns a positive row id. The
		// bitmap is converted to bytes before the database is opened. The whole insert runs inside
		// one transaction that finally ends and releases the connection.
		ContentValues values = new ContentValues();
		byte[] bt1 = Transform.Bitmap2Bytes(headtion);
		L.i(TAG, "adduser");
		L.i("bczshujuku", "adduser");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		sqLiteDatabase.beginTransaction();
		try {
			values.put("name", name);
			values.put("photo", bt1);
			values.put("sex", sex);
			values.put("birthday", birthday);
			values.put("height", height);
			values.put("weight", weight);
			values.put("dataChartName", dataChartName);
			values.put("email", email);
			// The synchronousflag argument is replaced by MatchTools.getCurrentTime(), so the
			// stored syncflag is the insertion time whatever the caller passed.
			synchronousflag = MatchTools.getCurrentTime();
			values.put("syncflag", synchronousflag);
			values.put("mubiao", mubiao);
			values.put("weidanwei", weidanwei);
			values.put("tdanwei", tdanwei);
			values.put("bfr", bfr);
			values.put("sfr", sfr);
			values.put("uvi", uvi);
			values.put("rom", rom);
			values.put("bmr", bmr);
			values.put("bm", bm);
			values.put("vwc", vwc);
			values.put("bodyage", bodyage);
			values.put("pp", pp);
			values.put("number", number);
			values.put("adc", adc);
			values.put("date", date);
			values.put("time", localTime);

			// insert returns the new row id, or -1 when SQLite rejects the row.
			long x = sqLiteDatabase.insert(userstable, null, values);
			sqLiteDatabase.setTransactionSuccessful();
			// Only a positive id counts as success; -1 falls through and the method returns false
			// after the finally block.
			if (x > 0) {
				L.i(TAG, "addusertrue");
				return true;
			}
			L.i(TAG, "adduserfalse");
		} finally {
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
		return false;
	}

	/**
	 * 填充主页的信息
	 */
	public UserInfos fillCurrentUser(String name, String email) {
		// Loads the single profile matching both name and email exactly, or returns null when none
		// matches. When several rows match, only the first one the cursor returns is used. Derived
		// BMI fields are filled the same way as in initusers, except that no age limit is applied
		// here.
		UserInfos userInfos = null;
		L.i("bczshujuku", "fillCurrentUser");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		sqLiteDatabase.beginTransaction();
		try {
			// Unlike getLastUser, the query is issued after beginTransaction, so it runs inside
			// the transaction.
			Cursor cursor = sqLiteDatabase.query(userstable, null, "name=? and email=?", new String[] { name, email },
					null, null, null);
			if (cursor.moveToNext()) {
				L.i("HistoryActivity", "存在用户");
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				String name1 = cursor.getString(cursor.getColumnIndex("name"));
				byte[] bt1 = cursor.getBlob(cursor.getColumnIndex("photo"));
				Bitmap bitmap = BitmapFactory.decodeByteArray(bt1, 0, bt1.length);
				int sex = cursor.getInt(cursor.getColumnIndex("sex"));
				if (sex == 0) {
					sex = 2;
				}
				String birthday = cursor.getString(cursor.getColumnIndex("birthday"));
				String height = cursor.getString(cursor.getColumnIndex("height"));
				String weight = cursor.getString(cursor.getColumnIndex("weight"));
				String dataChartName = cursor.getString(cursor.getColumnIndex("dataChartName"));
				String email1 = cursor.getString(cursor.getColumnIndex("email"));
				String syncflag = cursor.getString(cursor.getColumnIndex("syncflag"));
				L.i("bcz0304", "syncflag=" + syncflag);
				float mubiao = cursor.getFloat(cursor.getColumnIndex("mubiao"));

				int weidanwei = cursor.getInt(cursor.getColumnIndex("weidanwei"));
				int tdanwei = cursor.getInt(cursor.getColumnIndex("tdanwei"));
				// 根据生日，返回年龄
				float age = HandleData.returnUserAge(birthday);
				// 计算得到bmi的状态
				float bmiValue = 0;
				int weiStatus = 0;
				int bmiStatus = 0;
				// Only weight is tested. A weight of 0 or less leaves bmiValue, weiStatus and
				// bmiStatus at 0; a positive weight sends the stored height to HandleData even
				// when that height is 0.
				if (!(Float.valueOf(weight) <= 0)) {
					bmiValue = HandleData.returnBmiValue(age, Float.valueOf(height.trim()),
							Float.valueOf(weight.trim()));
					weiStatus = HandleData.returnWeiStatus(Float.valueOf(height.trim()), Float.valueOf(weight.trim()),
							sex, age);
					bmiStatus = HandleData.returnBmiStatus(sex, age, Float.valueOf(height.trim()),
							Float.valueOf(weight.trim()));
				}
				float bfr = cursor.getFloat(cursor.getColumnIndex("bfr"));
				float sfr = cursor.getFloat(cursor.getColumnIndex("sfr"));
				float uvi = cursor.getFloat(cursor.getColumnIndex("uvi"));
				float rom = cursor.getFloat(cursor.getColumnIndex("rom"));
				float bmr = cursor.getFloat(cursor.getColumnIndex("bmr"));
				float bm = cursor.getFloat(cursor.getColumnIndex("bm"));
				float vwc = cursor.getFloat(cursor.getColumnIndex("vwc"));
				float bodyage = cursor.getFloat(cursor.getColumnIndex("bodyage"));
				float pp = cursor.getFloat(cursor.getColumnIndex("pp"));
				int number = cursor.getInt(cursor.getColumnIndex("number"));
				float adc = cursor.getFloat(cursor.getColumnIndex("adc"));
				String date = null;
				String localTime = null;
				if (UserInfosSQLiteOpenHelper.userInfosDBVersion >= 5) {
					date = cursor.getString(cursor.getColumnIndex("date"));
					localTime = cursor.getString(cursor.getColumnIndex("time"));
				}

				// Height and weight are parsed again from the trimmed text, so the entity holds
				// floats, for example 170.0f for "170.0".
				userInfos = new UserInfos(id, name1, sex, age, birthday, bitmap, Float.valueOf(height.trim()),
						Float.valueOf(weight.trim()), bmiValue, weiStatus, bmiStatus, dataChartName, email1, syncflag,
						mubiao, weidanwei, tdanwei, bfr, sfr, uvi, rom, bmr, bm, vwc, bodyage, pp, number, adc, date,
						localTime);
				L.i("HistoryActivity", "用戶的名字：" + userInfos.getName());
				L.i("HistoryActivity", "用戶的目标：" + mubiao);
			}
			cursor.close();
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
		return userInfos;
	}

	/**
	 * Empties wholeusers and refills it with one UserInfos for each profile row of the email, in
	 * cursor order. The caller's list is changed in place, so any adapter or view holding the same
	 * list sees the new contents at once.
	 */
	public void initusers(ArrayList<UserInfos> wholeusers, String email) {
		L.i("bczshujuku", "initusers");
		// Clearing happens before the database is opened, so if opening or reading fails the
		// caller is left with an empty or partly filled list.
		wholeusers.clear();
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		sqLiteDatabase.beginTransaction();
		try {
			// Every column is fetched, since each row becomes a full UserInfos.
			Cursor cursor = sqLiteDatabase.query(userstable, null, "email=?", new String[] { email }, null, null, null);
			L.i("bczinitdata", "initusers");
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				byte[] bt1 = cursor.getBlob(cursor.getColumnIndex("photo"));
				Bitmap bitmap = BitmapFactory.decodeByteArray(bt1, 0, bt1.length);
				int sex = cursor.getInt(cursor.getColumnIndex("sex"));
				if (sex == 0) {
					sex = 2;
				}
				String birthday = cursor.getString(cursor.getColumnIndex("birthday"));
				String height = cursor.getString(cursor.getColumnIndex("height"));
				String weight = cursor.getString(cursor.getColumnIndex("weight"));
				String dataChartName = cursor.getString(cursor.getColumnIndex("dataChartName"));
				String email1 = cursor.getString(cursor.getColumnIndex("email"));
				String syncflag = cursor.getString(cursor.getColumnIndex("syncflag"));
				L.i("bcz0304", "syncflag=" + syncflag);
				float mubiao = cursor.getFloat(cursor.getColumnIndex("mubiao"));
				int weidanwei = cursor.getInt(cursor.getColumnIndex("weidanwei"));
				int tdanwei = cursor.getInt(cursor.getColumnIndex("tdanwei"));
				// 返回年龄
				float age = HandleData.returnUserAge(birthday);
				// 计算得到bmi的状态
				float bmiValue = 0;
				int weiStatus = 0;
				int bmiStatus = 0;
				if (!(Float.valueOf(weight) <= 0)) {
					// Below the age StringConstant.Limit_Bmishow, bmiValue is forced to 0, while
					// weiStatus and bmiStatus are still computed. Of the profile readers, only
					// this method applies that limit.
					if (age < StringConstant.Limit_Bmishow) {
						bmiValue = 0;
					} else {
						bmiValue = HandleData.returnBmiValue(age, Float.valueOf(height.trim()),
								Float.valueOf(weight.trim()));
					}
					weiStatus = HandleData.returnWeiStatus(Float.valueOf(height.trim()), Float.valueOf(weight.trim()),
							sex, age);
					bmiStatus = HandleData.returnBmiStatus(sex, age, Float.valueOf(height.trim()),
							Float.valueOf(weight.trim()));
				}

				// 用户其他信息的读取
				float bfr = cursor.getFloat(cursor.getColumnIndex("bfr"));
				float sfr = cursor.getFloat(cursor.getColumnIndex("sfr"));
				float uvi = cursor.getFloat(cursor.getColumnIndex("uvi"));
				float rom = cursor.getFloat(cursor.getColumnIndex("rom"));
				float bmr = cursor.getFloat(cursor.getColumnIndex("bmr"));
				float bm = cursor.getFloat(cursor.getColumnIndex("bm"));
				float vwc = cursor.getFloat(cursor.getColumnIndex("vwc"));
				float bodyage = cursor.getFloat(cursor.getColumnIndex("bodyage"));
				float pp = cursor.getFloat(cursor.getColumnIndex("pp"));
				int number = cursor.getInt(cursor.getColumnIndex("number"));
				float adc = cursor.getFloat(cursor.getColumnIndex("adc"));
				String date = null;
				String localTime = null;
				if (UserInfosSQLiteOpenHelper.userInfosDBVersion >= 5) {
					date = cursor.getString(cursor.getColumnIndex("date"));
					localTime = cursor.getString(cursor.getColumnIndex("time"));
				}
				// Values are parsed from the trimmed height and weight text, so surrounding spaces
				// in stored text do not reach Float.valueOf.
				wholeusers.add(new UserInfos(id, name, sex, age, birthday, bitmap, Float.valueOf(height.trim()),
						Float.valueOf(weight.trim()), bmiValue, weiStatus, bmiStatus, dataChartName, email1, syncflag,
						mubiao, weidanwei, tdanwei, bfr, sfr, uvi, rom, bmr, bm, vwc, bodyage, pp, number, adc, date,
						localTime));
			}
			L.i("bczinitdata", "initusers结束");
			cursor.close();
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	/**
	 * 在指定的表中添加数据
	 * 
	 * @return 插入行的id，失败时为-1
	 */
	public long addDataIntoDataTable(String dataChartName, String userCurDate, String curTime, int weekname,
			int weekserial, float height, float weight, float bmi, int syncflag, float age, int sex, float bfr,
			float sfr, float uvi, float rom, float bmr, float bm, float vwc, float bodyage,
			float pp,
			float adc) {

		// Inserts one measurement row into dataChartName and returns SQLite's row id, or -1 when
		// the insert fails. The table must already exist, normally created by creatNewTable. No
		// transaction is used, so the single insert commits on its own.
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		L.i("bczshujuku", "addDataIntoDataTable");
		ContentValues values = new ContentValues();
		values.put("date", userCurDate);
		values.put("time", curTime);
		values.put("weekname", weekname);
		values.put("weekserial", weekserial);
		// Height and weight are stored as text by appending to an empty string: 65.5f becomes
		// "65.5" and 170f becomes "170.0".
		values.put("height", height + "");
		values.put("weight", weight + "");
		// bmi is passed through UtilsSundry.baoLiuYiWei before storing; the chart readers apply
		// the same call again when reading.
		values.put("bmi", UtilsSundry.baoLiuYiWei(bmi));
		// The syncflag column is written as 0 regardless of the syncflag argument. getDataInfos
		// selects exactly the rows with syncflag=0 for upload, and updateFlag later changes the
		// value.
		values.put("syncflag", 0);
		values.put("age", age);
		values.put("sex", sex);

		values.put("bfr", bfr);
		values.put("sfr", sfr);
		values.put("uvi", uvi);
		values.put("rom", rom);
		values.put("bmr", bmr);
		values.put("bm", bm);
		values.put("vwc", vwc);
		values.put("bodyage", bodyage);
		values.put("pp", pp);
		values.put("adc", adc);
		// The table name comes from the caller, so a name that does not exist makes insert fail
		// and return -1.
		long a = sqLiteDatabase.insert(dataChartName, null, values);
		DatabaseManager.getInstance().closeDatabase();
		return a;
	}

	/**
	 * 更新用户信息(数据)
	 * 
	 * @param cur_userInfos
	 * @return a
	 */
	public int updateOneUserInfos(UserInfos cur_userInfos) {
		// Copies the measurement fields of cur_userInfos into the profile row with the same email
		// and name, and stamps syncflag with the current time. It returns the number of rows
		// changed: 0 when no row matches, and more than one if duplicates share that email and
		// name. Name, photo, sex, birthday, height, mubiao and both unit columns are not touched.
		L.i("0701", "updateOneUserInfos");
		L.i("0701", "updateOneUserInfos。本地刷新了一次用户更新时间：" + MatchTools.getCurrentTime());
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		ContentValues values = new ContentValues();
		int a = 0;
		L.i("0701", "updateOneUserInfos。cur_userInfos.name=" + cur_userInfos.getName());
		L.i("0701", "updateOneUserInfos。cur_userInfos.weight=" + cur_userInfos.getWeight());
		// Weight is written as text, the same form adduser and the sync methods use.
		values.put("weight", cur_userInfos.getWeight() + "");
		values.put("syncflag", MatchTools.getCurrentTime());

		values.put("bfr", cur_userInfos.getBfr());
		values.put("sfr", cur_userInfos.getSfr());
		values.put("uvi", cur_userInfos.getUvi());
		values.put("rom", cur_userInfos.getRom());
		values.put("bmr", cur_userInfos.getBmr());
		values.put("bm", cur_userInfos.getBm());
		values.put("vwc", cur_userInfos.getVwc());
		values.put("bodyage", cur_userInfos.getBodyage());
		values.put("pp", cur_userInfos.getPp());
		// adc is written only when positive, so a value of 0 or less keeps whatever adc the row
		// already had.
		if (cur_userInfos.getAdc() > 0) {
			values.put("adc", cur_userInfos.getAdc());
		}
		// date and time are written without the version check used by the readers.
		values.put("date", cur_userInfos.getDate());
		values.put("time", cur_userInfos.getTime());
		String whereClause = "email = ? and name = ?";
		String[] whereArgs = new String[] { cur_userInfos.getEmail(), cur_userInfos.getName() };
		// The WHERE clause uses bound arguments, so names containing quotes are matched literally.
		a = sqLiteDatabase.update(userstable, values, whereClause, whereArgs);
		DatabaseManager.getInstance().closeDatabase();
		return a;
	}

	// 按名字更新或是插入
	/**
	 * @param usersbysync
	 * @param email
	 * @return
	 */
	public String updateUserInfosBySync(List<UserInfos> usersbysync, String email, UserInfosSQLiteDAO mDbDao) {
		// Merges profiles received from a sync into the local table, returning the name of the
		// last profile handled. For each entry it first tries an update by email and name. When no
		// row changes, it inserts a new profile with a fresh measurement table. Inserts are
		// refused once the email has 8 or more rows, and the method then returns
		// getLastUser(email).getName() at once. When the list is empty, the
		// StringConstant.updateUserResult value is returned.
		L.i("bczshujuku", "updateOneUserInfos");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		// This result is replaced by each profile's name after that profile succeeds, so a failed
		// insert returns the name of the previous profile, or this initial value when the first
		// profile fails.
		String usersynnameofindb = StringConstant.updateUserResult;
		for (int i = 0; i < usersbysync.size(); i++) {
			UserInfos temp = usersbysync.get(i);
			ContentValues values = new ContentValues();

			String nameofindb = temp.getName();
			L.i("yy", "更新或插入的用户名为:" + nameofindb);

			// 从图片类型拿到字节流类型
			byte[] ic = Transform.Bitmap2Bytes(temp.getHeadion());
			L.i("yy", "0");
			values.put("photo", ic);
			values.put("sex", temp.getSex());
			values.put("birthday", temp.getBirthday());
			values.put("height", temp.getHeight() + "");
			values.put("weight", temp.getWeight() + "");

			values.put("mubiao", temp.getMubiao());
			values.put("weidanwei", temp.getWeidanwei());
			values.put("tdanwei", temp.getTdanwei());
			values.put("syncflag", temp.getSyncflag());
			int x;
			L.i("yy", "更新下来的该用户的syncflag为:" + temp.getSyncflag());
			String whereClause = "email = ? and name = ?";
			String[] whereArgs = new String[] { temp.getEmail(), temp.getName() };
			// The update writes photo, sex, birthday, height, weight, the target, both unit
			// columns and syncflag; the measurement columns are left alone when the profile
			// already exists.
			x = sqLiteDatabase.update(userstable, values, whereClause, whereArgs);
			// 如果x<=0，不存在该用户，则添加进去
			if (x <= 0) {
				// x is 0 when no row has this email and name, which is treated as "profile not
				// present locally".
				L.i("yy", "更新失败时，没有发现该用户:" + x);
				L.i("yy", "插入的用户名为:" + nameofindb);
				// 判断一下用户数量是否超过最大数
				String wherestring = "email = ?";
				// Counts all profiles of the account email argument, not of temp.getEmail(),
				// before deciding whether to insert.
				String[] wherereplacements = new String[] { email };
				Cursor c = sqLiteDatabase.query(userstable, new String[] { "name" }, wherestring, wherereplacements,
						null, null, null);
				// With 8 or more rows for the email the loop stops here; later entries in
				// usersbysync are not processed.
				if (c.getCount() >= 8) {
					c.close();
					// getLastUser opens and releases its own connection and reassigns
					// sqLiteDatabase. It returns null when the email has no rows; the count test
					// above prevents that case here, since 8 rows exist.
					return getLastUser(email).getName();
				}

				// The values object already holds the update columns; the puts below add the
				// identity and measurement columns, and repeated keys are simply overwritten.
				values.put("name", nameofindb);
				values.put("photo", ic);
				values.put("sex", temp.getSex());
				values.put("birthday", temp.getBirthday());
				values.put("dataChartName", temp.getDataChartName());
				values.put("email", temp.getEmail());
				values.put("syncflag", temp.getSyncflag());
				values.put("height", temp.getHeight() + "");
				values.put("weight", temp.getWeight() + "");
				// getAIdForAddNewUser opens and releases the connection itself, so it runs between
				// the update and the insert with its own open and close pair.
				int newId = getAIdForAddNewUser();
				// The regex keeps ASCII letters and digits, so "Ann 2" with id 4 yields
				// "userAnn24". A name with no ASCII letters or digits yields just "user" followed
				// by the id.
				String name = nameofindb.replaceAll("[^a-z^A-Z^0-9]", "");
				String newTableName = "user" + name + newId;
				// The caller's UserInfos object is changed as well, so its dataChartName matches
				// the stored row after this call.
				temp.setDataChartName(newTableName);
				values.put("dataChartName", newTableName);
				values.put("email", temp.getEmail());
				values.put("mubiao", temp.getMubiao());
				values.put("weidanwei", temp.getWeidanwei());
				values.put("tdanwei", temp.getTdanwei());
				values.put("bfr", temp.getBfr());
				values.put("sfr", temp.getSfr());
				values.put("uvi", temp.getUvi());
				values.put("rom", temp.getRom());
				values.put("bmr", temp.getBmr());
				values.put("bm", temp.getBm());
				values.put("vwc", temp.getVwc());
				values.put("bodyage", temp.getBodyage());
				values.put("pp", temp.getPp());
				// mDbDao.getUserNumberLimit8 picks the first number from 1 up to
				// StringConstant.MaxUserNumber that no profile of this email uses yet; it also
				// opens and releases the connection.
				values.put("number", mDbDao.getUserNumberLimit8(email));
				values.put("adc", temp.getAdc());
				values.put("date", temp.getDate());
				values.put("time", temp.getTime());
				// y is the new row id, or -1 if the insert fails.
				long y = sqLiteDatabase.insert(userstable, null, values);
				// 并创建该表
				creatNewTable(temp.getDataChartName());
				// creatNewTable has already run for temp.getDataChartName() by this point, whether
				// or not the insert succeeded.
				if (y < 0) {
					return usersynnameofindb;
				}
				L.i("yy", "插入成功时插入的位置:" + y);
			} else {
				L.i("yy", "更新成功时更新的位置:" + x);
			}
			// Reached after a successful update or insert, making this profile's name the current
			// result.
			usersynnameofindb = nameofindb;
		}
		DatabaseManager.getInstance().closeDatabase();

		// Returned after the whole list is processed. The early returns above skip the
		// closeDatabase call just before this line.
		return usersynnameofindb;
	}

	/**
	 * 更新用户目标
	 * 
	 * @param email
	 * @param name
	 * @param mubiao
	 * @param vtdanwei
	 * @return a
	 */
	public int updateOneUserMubiao(String email, String name, float mubiao, int vtdanwei) {
		// Sets the target value mubiao for the profile with this email and name, and stamps
		// syncflag with the current time. It returns the number of rows changed, 0 when none
		// match.
		L.i("bczshujuku", "updateOneUserMubiao");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		ContentValues values = new ContentValues();
		int a = 0;
		// The target is written as a float column, unlike height and weight, which are stored as
		// text.
		values.put("mubiao", mubiao);
		values.put("syncflag", MatchTools.getCurrentTime());

		String string = "email = ? and name = ?";
		String[] strings = new String[] { email, name };
		// No transaction is used; SQLite commits the single update on its own.
		a = sqLiteDatabase.update(userstable, values, string, strings);
		DatabaseManager.getInstance().closeDatabase();
		return a;
	}

	/**
	 * 按名字删除用户的函数
	 * 
	 * @param dataChartName
	 * @return
	 */
	public boolean deleteUserByName(String dataChartName, String email, String name) {
		// Deletes the profile row matching email and name, then drops the table named
		// dataChartName. It returns true only when at least one row was deleted and the drop did
		// not throw. No match returns false without dropping anything, and any exception returns
		// false. The finally block releases the connection on every path.
		L.i("bczshujuku", "deleteUser");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		try {
			String where = "email=? and name=?";
			String[] values = { email, name };
			// x is the number of rows deleted.
			int x = sqLiteDatabase.delete(userstable, where, values);
			if (x > 0) {
				// delete当前用户的存储数据
				String sql = "drop table " + dataChartName.toString();
				// dataChartName is concatenated into the statement, so it must be an exact,
				// existing table name; a missing table throws and the catch returns false.
				sqLiteDatabase.execSQL(sql);
				return true;
			}
			return false;
		} catch (Exception e) {
			return false;
		} finally {
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	/**
	 * 按照id删除用户的函数
	 * 
	 * @param id
	 */
	public boolean deleteUser(int id, String dataChartName) {
		// Deletes the profile row with the given id, then drops dataChartName. It returns true
		// only when a row was deleted and the drop succeeded. The table name is taken from the
		// caller, not read from the deleted row, so the two must belong together.
		L.i("bczshujuku", "deleteUser");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		try {
			// The id is passed as a bound string argument; SQLite compares it against the integer
			// column.
			int x = sqLiteDatabase.delete(userstable, "id=?", new String[] { id + "" });
			if (x > 0) {
				// delete当前用户的存储数据
				String sql = "drop table " + dataChartName.toString();
				sqLiteDatabase.execSQL(sql);
				return true;
			}
			return false;
		} catch (Exception e) {
			return false;
		} finally {
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	/**
	 * 删除指定的数据表
	 * 
	 * @param tableName
	 */
	public void deleteTable(String tableName) {
		// Drops tableName outright. There is no "if exists", so an absent table makes execSQL
		// throw to the caller.
		L.i("bczshujuku", "deleteTable");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		// Calling toString on a String returns the same text; a null name throws before any SQL
		// runs.
		String sql = "drop table " + tableName.toString();
		sqLiteDatabase.execSQL(sql);
		DatabaseManager.getInstance().closeDatabase();
	}

	/**
	 * 返回有数据的日期
	 * 
	 */
	public synchronized void getAllRecDate(String dataChartName, ArrayList<DaysIncludeWeekInfos> recDatestimes) {
		// Appends one DaysIncludeWeekInfos per distinct date found in dataChartName, keeping the
		// weekname and weekserial of the first row seen for that date. Declared synchronized, so
		// two threads using the same DAO instance cannot run this method and getAllRecDate_String
		// at the same time.
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		L.i("bczshujuku", "getAllRecDate");
		// No ORDER BY is given, so entries are added in the order SQLite returns the rows.
		Cursor cursor = sqLiteDatabase.query(dataChartName, null, null, null, null, null, null);
		sqLiteDatabase.beginTransaction();
		try {
			DaysIncludeWeekInfos daysIncludeWeekInfos;
			// Duplicates are tracked in this local list, not in recDatestimes, so entries already
			// in the caller's list before the call are not checked. Example: rows dated
			// 2015-03-01, 2015-03-01 and 2015-03-02 add two entries.
			ArrayList<String> tempDays = new ArrayList<String>();
			while (cursor.moveToNext()) {
				String date = cursor.getString(cursor.getColumnIndex("date"));
				int week_name = cursor.getInt(cursor.getColumnIndex("weekname"));
				int week_serial = cursor.getInt(cursor.getColumnIndex("weekserial"));
				// The first row of a date wins, so a later row on the same day with other week
				// values is ignored.
				if (!tempDays.contains(date)) {
					daysIncludeWeekInfos = new DaysIncludeWeekInfos(date, week_name, week_serial);
					tempDays.add(date);
					recDatestimes.add(daysIncludeWeekInfos);
				}
			}
			sqLiteDatabase.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	/**
	 * 返回有数据的日期--String格式
	 * 
	 */
	public synchronized void getAllRecDate_String(String dataChartName, ArrayList<String> months) {
		// Adds each distinct date of dataChartName to months, in row order, as plain strings.
		// Duplicates are checked against months itself, so dates already in the list before the
		// call are not added again.
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		L.i("bczshujuku", "getAllRecDate");
		Cursor cursor = sqLiteDatabase.query(dataChartName, null, null, null, null, null, null);
		sqLiteDatabase.beginTransaction();
		try {
			while (cursor.moveToNext()) {
				String date = cursor.getString(cursor.getColumnIndex("date"));
				int week_name = cursor.getInt(cursor.getColumnIndex("weekname"));
				int week_serial = cursor.getInt(cursor.getColumnIndex("weekserial"));
				// contains is a linear scan, so the cost grows with the product of the row count
				// and the list size.
				if (!months.contains(date)) {
					months.add(date);
				}
			}
			sqLiteDatabase.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	/**
	 * 通过SQL函数返回平均值
	 * 
	 * @param db
	 * @param table_name
	 * @param whereStr
	 * @param db_val
	 * @param val
	 *            没有结果时的返回值
	 * @return
	 */
	public float getAverageByAVG(SQLiteDatabase db, String table_name, String whereStr, String db_val, float val) {
		// Builds "select avg(col) from table where <whereStr> and col>0" and returns the average.
		// Readings of 0 or less are left out: weights 60, 0 and 70 average to 65, not 43.3. Both
		// the table name and the where text are concatenated, so callers supply them pre-quoted,
		// as the *_HT methods do with date strings.
		String sql_avg = "select avg(" + db_val + ")" + " from " + table_name + " where " + whereStr + " and " + db_val
				+ ">0";
		L.i("HistoryTwoActivity", "getAverageByAVG.queryString=" + sql_avg);
		Cursor cursor = db.rawQuery(sql_avg, null);
		// An aggregate without GROUP BY returns one row even when no row matches, so moveToNext
		// succeeds and val is replaced by the value getFloat reads from that row.
		if (cursor.moveToNext()) {
			val = cursor.getFloat(0);
			L.i("HistoryTwoActivity", db_val + "=" + val);
		}

		cursor.close();
		// The caller's val is returned unchanged only when the cursor has no row at all.
		return val;
	}

	/**
	 * 去掉最大值和最小值后返回平均值
	 * 
	 * @param sum
	 * @param count
	 * @param min
	 * @param max
	 * @return
	 */
	public float getAverage(float sum, int count, float min, float max) {
		// Computes a trimmed mean from totals the caller collected: the sum minus one minimum and
		// one maximum, divided by count - 2. Example: sum 300, count 5, min 50, max 70 gives (300
		// - 120) / 3 = 60. A sum of 0 or less returns 0.
		float average = 0;
		if (sum > 0) {
			float maxPlusMin = min + max;
			// 总和不大于最大值与最小值之和时，只取最大值和最小值的平均
			if (sum > maxPlusMin) {
				// This branch divides by count - 2, so callers must only reach it with more than
				// two values.
				average = (sum - min - max) / (count - 2);
			} else {
				// Example: a single reading of 60, counted as both min and max, gives sum 60, not
				// above 120, so (60 + 60) / 2 = 60.
				average = maxPlusMin / 2;
			}
			average = UtilsSundry.baoLiuYiWei(average);
		}
		return average;
	}
	
	// 查询最新的九次数据
	/**
	 * @param dataChartName
	 * @param usercurdatas
	 * @param imperialUnit
	 */
	public void queryDatas_ofNew(String dataChartName, ArrayList<UserCodes> usercurdatas, int imperialUnit) {
		// Fills usercurdatas with the nine newest readings from dataChartName, newest first, each
		// turned into a UserCodes with shortened date and time. imperialUnit is passed through
		// unchanged for the entity to use. A SQLException is printed and swallowed. Other
		// exceptions, such as a number-parse failure, still run the finally block and then reach
		// the caller.
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		L.i("bczshujuku", "queryDatas_ofNew");
		// The order-by argument also carries "limit 9", so the newest nine by date then time are
		// returned. This relies on date and time text sorting in calendar order.
		Cursor cursor = sqLiteDatabase.query(dataChartName, null, null, null, null, null, "date desc,time desc limit 9");
		sqLiteDatabase.beginTransaction();
		try {
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				String date = cursor.getString(cursor.getColumnIndex("date"));
				// substring(5) drops the first five characters, so a stored date of "2015-03-01"
				// becomes "03-01"; a date shorter than five characters throws.
				date = date.substring(5);
				// time取小时和分钟即可
				String time = cursor.getString(cursor.getColumnIndex("time"));
				// The time keeps only its first five characters, so "08:30:15" becomes "08:30".
				time = time.substring(0, 5);
				int week_name = cursor.getInt(cursor.getColumnIndex("weekname"));
				int week_serial = cursor.getInt(cursor.getColumnIndex("weekserial"));
				// Weight is stored as text and parsed here; a null or non-numeric value throws out
				// of the loop.
				float weight = Float.valueOf(cursor.getString(cursor.getColumnIndex("weight")));
				// 四舍五入
				float bmi = UtilsSundry.baoLiuYiWei(cursor.getFloat(cursor.getColumnIndex("bmi")));
				// syncflag is read as an integer and turned into text, so a flag of 0 arrives as
				// "0".
				String syncFlag = "" + cursor.getInt(cursor.getColumnIndex("syncflag"));
				// 如果没有则 避免NULL，改为160
				float height = 160;
				// A null height column falls back to 160 instead of failing the parse.
				String heightString = cursor.getString(cursor.getColumnIndex("height"));
				if (heightString != null) {
					height = Float.valueOf(heightString);
				}

				cursor.getFloat(cursor.getColumnIndex("age"));
				int sex = cursor.getInt(cursor.getColumnIndex("sex"));
				// A stored sex of 0 is passed on as 2, as in the profile readers.
				if (sex == 0) {
					sex = 2;
				}

				float bfr = cursor.getFloat(cursor.getColumnIndex("bfr"));
				float sfr = cursor.getFloat(cursor.getColumnIndex("sfr"));
				float uvi = cursor.getFloat(cursor.getColumnIndex("uvi"));
				float rom = cursor.getFloat(cursor.getColumnIndex("rom"));
				float bmr = cursor.getFloat(cursor.getColumnIndex("bmr"));
				float bm = cursor.getFloat(cursor.getColumnIndex("bm"));
				float vwc = cursor.getFloat(cursor.getColumnIndex("vwc"));
				float bodyage = cursor.getFloat(cursor.getColumnIndex("bodyage"));
				float pp = cursor.getFloat(cursor.getColumnIndex("pp"));
				float adc = cursor.getFloat(cursor.getColumnIndex("adc"));
				// Rows are appended in query order, so the first element is the newest reading.
				usercurdatas.add(new UserCodes(id, date, time, week_name, week_serial, weight, bmi, imperialUnit,
						syncFlag, height, bodyage, sex, bfr, sfr, uvi, rom, bmr, bm, vwc, bodyage, pp, adc));
			}
			sqLiteDatabase.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	/**
	 * 取出每天平均值的数据
	 * 
	 * @param dataChartName
	 * @param imperialUnit
	 * @param usercurdatas
	 * @param months
	 *            要统计的日期
	 */
	public void queryDatas_ofDay_HT(String dataChartName, int imperialUnit, ArrayList<UserCodes> usercurdatas,
			ArrayList<String> months) {
		// For each date string in months, averages the measurement columns of that day with
		// getAverageByAVG and appends one summary UserCodes to usercurdatas. All queries share one
		// transaction that finally ends and releases the connection.
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		sqLiteDatabase.beginTransaction();
		try {
			// One summary is added per entry in months, including days with no rows.
			for (int i = 0; i < months.size(); i++) {
				String db_day = months.get(i);
				// The label drops the first five characters: "2015-03-01" becomes "03-01".
				String showDateString = db_day.substring(5);
				L.i("HistoryTwoActivity", "开始一天的平均值");
				float weight = 0;
				float bmi = 0;

				float bfr = 0;
				float sfr = 0;
				float uvi = 0;
				float rom = 0;
				float bmr = 0;
				float bm = 0;
				float vwc = 0;
				float bodyage = 0;
				float pp = 0;
				float adc = 0;
				// The pattern has no wildcard, so "date like" here matches the whole stored date,
				// ignoring ASCII case.
				weight = getAverageByAVG(sqLiteDatabase, dataChartName, "date like \"" + db_day + "\"",
						"weight", weight);
				bmi = getAverageByAVG(sqLiteDatabase, dataChartName, "date like \"" + db_day + "\"",
						"bmi", bmi);
				bfr = getAverageByAVG(sqLiteDatabase, dataChartName, "date like \"" + db_day + "\"",
						"bfr", bfr);
				sfr = getAverageByAVG(sqLiteDatabase, dataChartName, "date like \"" + db_day + "\"",
						"sfr", sfr);
				uvi = getAverageByAVG(sqLiteDatabase, dataChartName, "date like \"" + db_day + "\"",
						"uvi", uvi);
				rom = getAverageByAVG(sqLiteDatabase, dataChartName, "date like \"" + db_day + "\"",
						"rom", rom);
				bmr = getAverageByAVG(sqLiteDatabase, dataChartName, "date like \"" + db_day + "\"",
						"bmr", bmr);
				bm = getAverageByAVG(sqLiteDatabase, dataChartName, "date like \"" + db_day + "\"",
						"bm", bm);
				vwc = getAverageByAVG(sqLiteDatabase, dataChartName, "date like \"" + db_day + "\"",
						"vwc", vwc);
				bodyage = getAverageByAVG(sqLiteDatabase, dataChartName, "date like \"" + db_day + "\"",
						"bodyage", bodyage);
				pp = getAverageByAVG(sqLiteDatabase, dataChartName, "date like \"" + db_day + "\"",
						"pp", pp);
				
				// The summary has id 0, an empty time, height 0 and sex 1. adc keeps its initial
				// 0, as it is not averaged.
				usercurdatas.add(new UserCodes(0, showDateString, "", 0, 0, weight, bmi, imperialUnit, "", 0,
						bodyage, 1, bfr, sfr, uvi, rom, bmr, bm, vwc, bodyage, pp, adc));
			}
			// Nothing is written, so the success mark only lets endTransaction finish normally.
			sqLiteDatabase.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	// 查询某一天的数据
	/**
	 * @param dataChartName
	 * @param days
	 * @param usercurdatas
	 * @param imperialUnit
	 */
	public void queryDatas_ofDay(String dataChartName, String days, ArrayList<UserCodes> usercurdatas,
			int imperialUnit) {
		// Appends one UserCodes per row whose date matches the LIKE pattern days. A plain date
		// matches that day only; a pattern with % can match a range.
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		// days is a bound argument, so any % or _ in it acts as a LIKE wildcard, not as literal
		// text.
		Cursor cursor = sqLiteDatabase.query(dataChartName, null, "date like ?", new String[] { days }, null, null,
				null);
		sqLiteDatabase.beginTransaction();
		try {
			// Unlike queryDatas_ofNew, this method keeps the full date and the full time text in
			// each entry.
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				String date = cursor.getString(cursor.getColumnIndex("date"));
				String time = cursor.getString(cursor.getColumnIndex("time"));
				int week_name = cursor.getInt(cursor.getColumnIndex("weekname"));
				int week_serial = cursor.getInt(cursor.getColumnIndex("weekserial"));
				float weight = Float.valueOf(cursor.getString(cursor.getColumnIndex("weight")));
				// 四舍五入
				float bmi = UtilsSundry.baoLiuYiWei(cursor.getFloat(cursor.getColumnIndex("bmi")));
				String syncFlag = "" + cursor.getInt(cursor.getColumnIndex("syncflag"));
				float height = 160;
				String heightString = cursor.getString(cursor.getColumnIndex("height"));
				if (heightString != null) {
					height = Float.valueOf(heightString);
				}
				cursor.getFloat(cursor.getColumnIndex("age"));
				int sex = cursor.getInt(cursor.getColumnIndex("sex"));
				if (sex == 0) {
					sex = 2;
				}
				L.i("deletedata", "查询的id=" + id);
				float bfr = cursor.getFloat(cursor.getColumnIndex("bfr"));
				float sfr = cursor.getFloat(cursor.getColumnIndex("sfr"));
				float uvi = cursor.getFloat(cursor.getColumnIndex("uvi"));
				float rom = cursor.getFloat(cursor.getColumnIndex("rom"));
				float bmr = cursor.getFloat(cursor.getColumnIndex("bmr"));
				float bm = cursor.getFloat(cursor.getColumnIndex("bm"));
				float vwc = cursor.getFloat(cursor.getColumnIndex("vwc"));
				float bodyage = cursor.getFloat(cursor.getColumnIndex("bodyage"));
				float pp = cursor.getFloat(cursor.getColumnIndex("pp"));
				float adc = cursor.getFloat(cursor.getColumnIndex("adc"));
				// Entries follow the order SQLite returns, with no sorting applied.
				usercurdatas.add(new UserCodes(id, date, time, week_name, week_serial, weight, bmi, imperialUnit,
						syncFlag, height, bodyage, sex, bfr, sfr, uvi, rom, bmr, bm, vwc, bodyage, pp, adc));
			}
			sqLiteDatabase.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	// 取出每星期平均值的数据
	/**
	 * @param dataChartName
	 * @param imperialUnit
	 * @param usercurdatas
	 * @param months
	 *            要统计的各周
	 */
	public void queryDatas_ofWeek_HT(String dataChartName, int imperialUnit, ArrayList<UserCodes> usercurdatas,
			ArrayList<WeekNewTimes> months) {
		// For each week range in months, averages the measurement columns over the dates from
		// begin to end and appends one summary UserCodes labelled like "03/02-03/08". The
		// averaging uses the same shared connection and transaction for all weeks.
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		sqLiteDatabase.beginTransaction();
		try {
			for (int i = 0; i < months.size(); i++) {
				WeekNewTimes time = months.get(i);
				// Example: begin "2015-03-02" and end "2015-03-08" become "03/02" and "03/08",
				// joined by "-".
				String showDateString = time.getBeginDate().substring(5).replace("-", "/") + "-"
						+ time.getEndDate().substring(5).replace("-", "/");
				L.i("HistoryTwoActivity", "queryDatas_ofWeek_HT。db_day=" + showDateString);
				L.i("HistoryTwoActivity", "开始求一周的平均值");
				float weight = 0;
				float bmi = 0;

				float bfr = 0;
				float sfr = 0;
				float uvi = 0;
				float rom = 0;
				float bmr = 0;
				float bm = 0;
				float vwc = 0;
				float bodyage = 0;
				float pp = 0;
				float adc = 0;
				// BETWEEN compares text and includes both ends, so it matches the days in range
				// when all dates share the same zero-padded format.
				weight = getAverageByAVG(sqLiteDatabase, dataChartName, "date between \"" + time.getBeginDate()
						+ "\" and \"" + time.getEndDate() + "\"", "weight", weight);
				bmi = getAverageByAVG(sqLiteDatabase, dataChartName,
						"date between \"" + time.getBeginDate() + "\" and \"" + time.getEndDate() + "\"",
						"bmi", bmi);
				bfr = getAverageByAVG(sqLiteDatabase, dataChartName, "date between \"" + time.getBeginDate()
						+ "\" and \"" + time.getEndDate() + "\"", "bfr", bfr);
				sfr = getAverageByAVG(sqLiteDatabase, dataChartName, "date between \"" + time.getBeginDate()
						+ "\" and \"" + time.getEndDate() + "\"", "sfr", sfr);
				uvi = getAverageByAVG(sqLiteDatabase, dataChartName, "date between \"" + time.getBeginDate()
						+ "\" and \"" + time.getEndDate() + "\"", "uvi", uvi);
				rom = getAverageByAVG(sqLiteDatabase, dataChartName, "date between \"" + time.getBeginDate()
						+ "\" and \"" + time.getEndDate() + "\"", "rom", rom);
				bmr = getAverageByAVG(sqLiteDatabase, dataChartName, "date between \"" + time.getBeginDate()
						+ "\" and \"" + time.getEndDate() + "\"", "bmr", bmr);
				bm = getAverageByAVG(sqLiteDatabase, dataChartName, "date between \"" + time.getBeginDate() + "\" and \""
						+ time.getEndDate() + "\"", "bm", bm);
				vwc = getAverageByAVG(sqLiteDatabase, dataChartName, "date between \"" + time.getBeginDate()
						+ "\" and \"" + time.getEndDate() + "\"", "vwc", vwc);
				bodyage = getAverageByAVG(sqLiteDatabase, dataChartName, "date between \"" + time.getBeginDate()
						+ "\" and \"" + time.getEndDate() + "\"", "bodyage", bodyage);
				pp = getAverageByAVG(sqLiteDatabase, dataChartName, "date between \"" + time.getBeginDate() + "\" and \""
						+ time.getEndDate() + "\"", "pp", pp);
				L.i("HistoryTwoActivity", "结束求一周的平均值");
				// Same summary shape as the daily version: id 0, empty time, height 0, sex 1, adc
				// 0.
				usercurdatas.add(new UserCodes(0, showDateString, "", 0, 0, weight, bmi, imperialUnit, "", 0,
						bodyage, 1, bfr, sfr, uvi, rom, bmr, bm, vwc, bodyage, pp, adc));
			}
			sqLiteDatabase.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	// 查询一周内的数据
	/**
	 * @param dataChartName
	 * @param time
	 * @param usercurdatas
	 * @param imperialUnit
	 */
	public void queryDatas_ofWeek_New(String dataChartName, WeekNewTimes time, ArrayList<UserCodes> usercurdatas,
			int imperialUnit) {
		// Appends one UserCodes per row dated from time.getBeginDate() to time.getEndDate(), both
		// ends included. The date is shortened by five characters, while the time is kept whole.
		L.i("bczshujuku", "queryDatas_ofWeek");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		L.i("HistoryNewActivity", "sqLiteDatabase=" + sqLiteDatabase);
		L.i("HistoryNewActivity", "dataChartName=" + dataChartName);
		L.i("HistoryNewActivity", "weekTimes=" + time);
		L.i("HistoryNewActivity", "userCurDatas=" + usercurdatas);

		// Begin and end are bound arguments, compared as text by BETWEEN.
		Cursor cursor = sqLiteDatabase.query(dataChartName, null, "date between ? and ?",
				new String[] { time.getBeginDate(), time.getEndDate() }, null, null, null);
		sqLiteDatabase.beginTransaction();
		try {
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				String date = cursor.getString(cursor.getColumnIndex("date"));
				// "2015-03-02" becomes "03-02".
				date = date.substring(5);
				// Unlike queryDatas_ofWeek, the time is not cut to hours and minutes.
				String time1 = cursor.getString(cursor.getColumnIndex("time"));
				int week_name = cursor.getInt(cursor.getColumnIndex("weekname"));
				int week_serial = cursor.getInt(cursor.getColumnIndex("weekserial"));
				float weight = Float.valueOf(cursor.getString(cursor.getColumnIndex("weight")));
				// 四舍五入
				float bmi = UtilsSundry.baoLiuYiWei(cursor.getFloat(cursor.getColumnIndex("bmi")));
				String syncFlag = "" + cursor.getInt(cursor.getColumnIndex("syncflag"));
				float height = 160;
				String heightString = cursor.getString(cursor.getColumnIndex("height"));
				if (heightString != null) {
					height = Float.valueOf(heightString);
				}
				cursor.getFloat(cursor.getColumnIndex("age"));
				int sex = cursor.getInt(cursor.getColumnIndex("sex"));
				if (sex == 0) {
					sex = 2;
				}
				L.i("deletedata", "查询的id=" + id);
				float bfr = cursor.getFloat(cursor.getColumnIndex("bfr"));
				float sfr = cursor.getFloat(cursor.getColumnIndex("sfr"));
				float uvi = cursor.getFloat(cursor.getColumnIndex("uvi"));
				float rom = cursor.getFloat(cursor.getColumnIndex("rom"));
				float bmr = cursor.getFloat(cursor.getColumnIndex("bmr"));
				float bm = cursor.getFloat(cursor.getColumnIndex("bm"));
				float vwc = cursor.getFloat(cursor.getColumnIndex("vwc"));
				float bodyage = cursor.getFloat(cursor.getColumnIndex("bodyage"));
				float pp = cursor.getFloat(cursor.getColumnIndex("pp"));
				float adc = cursor.getFloat(cursor.getColumnIndex("adc"));
				usercurdatas.add(new UserCodes(id, date, time1, week_name, week_serial, weight, bmi, imperialUnit,
						syncFlag, height, bodyage, sex, bfr, sfr, uvi, rom, bmr, bm, vwc, bodyage, pp,
						adc));
			}
			sqLiteDatabase.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	// 查询某月中某一周的数据
	/**
	 * @param dataChartName
	 * @param days
	 * @param usercurdatas
	 * @param imperialUnit
	 */
	public void queryDatas_ofWeek(String dataChartName, WeekTimes days, ArrayList<UserCodes> usercurdatas,
			int imperialUnit) {
		// Appends one UserCodes per row whose date starts with days.getMonth() and whose
		// weekserial equals days.getWeekSerial(). The date loses its first five characters and the
		// time keeps hours and minutes only.
		L.i("bczshujuku", "queryDatas_ofWeek");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		// The month gets a trailing %, so "2015-03" matches "2015-03-01" to "2015-03-31". The week
		// serial is bound as text and compared with the integer column.
		Cursor cursor = sqLiteDatabase.query(dataChartName, null, "date like ? and weekserial=?",
				new String[] { days.getMonth() + "%", days.getWeekSerial() + "" }, null, null, null);
		sqLiteDatabase.beginTransaction();
		try {
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				String date = cursor.getString(cursor.getColumnIndex("date"));
				// A stored date of "2015-03-09" becomes "03-09".
				date = date.substring(5);
				// time取小时和分钟即可
				String time = cursor.getString(cursor.getColumnIndex("time"));
				time = time.substring(0, 5);
				int week_name = cursor.getInt(cursor.getColumnIndex("weekname"));
				int week_serial = cursor.getInt(cursor.getColumnIndex("weekserial"));
				float weight = Float.valueOf(cursor.getString(cursor.getColumnIndex("weight")));
				// 四舍五入
				float bmi = UtilsSundry.baoLiuYiWei(cursor.getFloat(cursor.getColumnIndex("bmi")));
				String syncFlag = "" + cursor.getInt(cursor.getColumnIndex("syncflag"));
				float height = 160;
				String heightString = cursor.getString(cursor.getColumnIndex("height"));
				if (heightString != null) {
					height = Float.valueOf(heightString);
				}
				cursor.getFloat(cursor.getColumnIndex("age"));
				int sex = cursor.getInt(cursor.getColumnIndex("sex"));
				if (sex == 0) {
					sex = 2;
				}
				L.i("deletedata", "查询的id=" + id);
				float bfr = cursor.getFloat(cursor.getColumnIndex("bfr"));
				float sfr = cursor.getFloat(cursor.getColumnIndex("sfr"));
				float uvi = cursor.getFloat(cursor.getColumnIndex("uvi"));
				float rom = cursor.getFloat(cursor.getColumnIndex("rom"));
				float bmr = cursor.getFloat(cursor.getColumnIndex("bmr"));
				float bm = cursor.getFloat(cursor.getColumnIndex("bm"));
				float vwc = cursor.getFloat(cursor.getColumnIndex("vwc"));
				float bodyage = cursor.getFloat(cursor.getColumnIndex("bodyage"));
				float pp = cursor.getFloat(cursor.getColumnIndex("pp"));
				float adc = cursor.getFloat(cursor.getColumnIndex("adc"));
				usercurdatas.add(new UserCodes(id, date, time, week_name, week_serial, weight, bmi, imperialUnit,
						syncFlag, height, bodyage, sex, bfr, sfr, uvi, rom, bmr, bm, vwc, bodyage, pp,
						adc));
			}
			sqLiteDatabase.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	/**
	 * 取出每月平均值的数据
	 * 
	 * @param dataChartName
	 * @param imperialUnit
	 * @param usercurdatas
	 * @param months
	 */
	public void queryDatas_ofMonth_HT(String dataChartName, int imperialUnit, ArrayList<UserCodes> usercurdatas,
			ArrayList<String> months) {
		// For each month prefix in months, averages the measurement columns over all dates
		// starting with that prefix and appends one summary UserCodes.
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		sqLiteDatabase.beginTransaction();
		try {
			for (int i = 0; i < months.size(); i++) {
				String db_month = months.get(i);
				// The label drops the first two characters, so "2015-03" becomes "15-03".
				String showMonthString = db_month.substring(2);
				L.i("HistoryTwoActivity", "开始一月的平均值");
				float weight = 0;
				float bmi = 0;

				float bfr = 0;
				float sfr = 0;
				float uvi = 0;
				float rom = 0;
				float bmr = 0;
				float bm = 0;
				float vwc = 0;
				float bodyage = 0;
				float pp = 0;
				float adc = 0;
				// The trailing % makes this a prefix match on the stored date text.
				weight = getAverageByAVG(sqLiteDatabase, dataChartName, "date like \"" + db_month + "%\"",
						"weight", weight);
				bmi = getAverageByAVG(sqLiteDatabase, dataChartName, "date like \"" + db_month + "%\"",
						"bmi", bmi);
				bfr = getAverageByAVG(sqLiteDatabase, dataChartName, "date like \"" + db_month + "%\"",
						"bfr", bfr);
				sfr = getAverageByAVG(sqLiteDatabase, dataChartName, "date like \"" + db_month + "%\"",
						"sfr", sfr);
				uvi = getAverageByAVG(sqLiteDatabase, dataChartName, "date like \"" + db_month + "%\"",
						"uvi", uvi);
				rom = getAverageByAVG(sqLiteDatabase, dataChartName, "date like \"" + db_month + "%\"",
						"rom", rom);
				bmr = getAverageByAVG(sqLiteDatabase, dataChartName, "date like \"" + db_month + "%\"",
						"bmr", bmr);
				bm = getAverageByAVG(sqLiteDatabase, dataChartName, "date like \"" + db_month + "%\"",
						"bm", bm);
				vwc = getAverageByAVG(sqLiteDatabase, dataChartName, "date like \"" + db_month + "%\"",
						"vwc", vwc);
				bodyage = getAverageByAVG(sqLiteDatabase, dataChartName, "date like \"" + db_month + "%\"",
						"bodyage", bodyage);
				pp = getAverageByAVG(sqLiteDatabase, dataChartName, "date like \"" + db_month + "%\"",
						"pp", pp);
				
				L.i("HistoryTwoActivity", "结束求一月的平均值");
				// The summary has id 0, an empty time, height 0, sex 1 and adc 0.
				usercurdatas.add(new UserCodes(0, showMonthString, "", 0, 0, weight, bmi, imperialUnit, "", 0,
						bodyage, 1, bfr, sfr, uvi, rom, bmr, bm, vwc, bodyage, pp, adc));
			}
			sqLiteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			// This catch takes any Exception, so a parse or SQL failure for one month ends the
			// loop. endTransaction then runs without the success mark.
			e.printStackTrace();
		} finally {
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	/**
	 * 返回所有记录的日期和时间
	 * 
	 * @param dataChartName
	 * @param db_days
	 * @param db_times
	 */
	public void queryAllDateAndTime(String dataChartName, ArrayList<String> db_days, ArrayList<String> db_times) {
		// Appends the shortened date and time of every row in dataChartName to two parallel lists,
		// so index i in db_days and db_times describes the same row.
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		Cursor cursor = sqLiteDatabase.query(dataChartName, null, null, null, null, null, null);
		sqLiteDatabase.beginTransaction();
		try {
			// A row whose date is shorter than five characters, or whose time is shorter than
			// five, throws. That exception is not a SQLException, so it reaches the caller after
			// the finally block.
			while (cursor.moveToNext()) {
				String date = cursor.getString(cursor.getColumnIndex("date"));
				date = date.substring(5);
				// time取小时和分钟即可
				String time = cursor.getString(cursor.getColumnIndex("time"));
				time = time.substring(0, 5);
				// Both lists grow together, one entry each per row.
				db_days.add(date);
				db_times.add(time);
			}
		} catch (SQLException e) {
			// No setTransactionSuccessful call is made. Since this method only reads, ending the
			// transaction without it changes nothing in the database.
			e.printStackTrace();
		} finally {
			cursor.close();
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	/**
	 * 对月的数据的查询
	 * 
	 * @param dataChartName
	 * @param month
	 * @param usercurdatas
	 * @param imperialUnit
	 */
	public void queryDatas_ofMonth_New(String dataChartName, String month, ArrayList<UserCodes> usercurdatas,
			int imperialUnit) {
		// Appends one UserCodes per row whose date starts with month, with the date shortened by
		// five characters and the time cut to hours and minutes. The rows are not sorted.
		L.i("bczshujuku", "queryDatas_ofMonth");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		// "2015-03" becomes the pattern "2015-03%", matching every stored day of that month.
		Cursor cursor = sqLiteDatabase.query(dataChartName, null, "date like ?", new String[] { month + "%" }, null,
				null, null);
		L.i("month", "queryDatas_ofMonth.month=" + month);
		sqLiteDatabase.beginTransaction();
		try {
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				String date = cursor.getString(cursor.getColumnIndex("date"));
				date = date.substring(5);
				// time取小时和分钟即可
				String time = cursor.getString(cursor.getColumnIndex("time"));
				time = time.substring(0, 5);
				int week_name = cursor.getInt(cursor.getColumnIndex("weekname"));
				int week_serial = cursor.getInt(cursor.getColumnIndex("weekserial"));
				float weight = Float.valueOf(cursor.getString(cursor.getColumnIndex("weight")));
				// 四舍五入
				float bmi = UtilsSundry.baoLiuYiWei(cursor.getFloat(cursor.getColumnIndex("bmi")));
				String syncFlag = "" + cursor.getInt(cursor.getColumnIndex("syncflag"));
				float height = 160;
				String heightString = cursor.getString(cursor.getColumnIndex("height"));
				if (heightString != null) {
					height = Float.valueOf(heightString);
				}
				cursor.getFloat(cursor.getColumnIndex("age"));
				int sex = cursor.getInt(cursor.getColumnIndex("sex"));
				if (sex == 0) {
					sex = 2;
				}
				L.i("deletedata", "查询的id=" + id);
				float bfr = cursor.getFloat(cursor.getColumnIndex("bfr"));
				float sfr = cursor.getFloat(cursor.getColumnIndex("sfr"));
				float uvi = cursor.getFloat(cursor.getColumnIndex("uvi"));
				float rom = cursor.getFloat(cursor.getColumnIndex("rom"));
				float bmr = cursor.getFloat(cursor.getColumnIndex("bmr"));
				float bm = cursor.getFloat(cursor.getColumnIndex("bm"));
				float vwc = cursor.getFloat(cursor.getColumnIndex("vwc"));
				float bodyage = cursor.getFloat(cursor.getColumnIndex("bodyage"));
				float pp = cursor.getFloat(cursor.getColumnIndex("pp"));
				float adc = cursor.getFloat(cursor.getColumnIndex("adc"));
				usercurdatas.add(new UserCodes(id, date, time, week_name, week_serial, weight, bmi, imperialUnit,
						syncFlag, height, bodyage, sex, bfr, sfr, uvi, rom, bmr, bm, vwc, bodyage, pp, adc));
			}
			sqLiteDatabase.setTransactionSuccessful();
			L.i("month", "userCurDatas大小=" + usercurdatas.size());
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	/**
	 * 对月的数据的查询
	 * 
	 * @param dataChartName
	 * @param month
	 * @param usercurdatas
	 * @param imperialUnit
	 */
	public void queryDatas_ofMonth(String dataChartName, String month, ArrayList<UserCodes> usercurdatas,
			int imperialUnit) {
		// Does the same work as queryDatas_ofMonth_New: every row of the month, as UserCodes with
		// shortened date and time.
		L.i("bczshujuku", "queryDatas_ofMonth");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		// The month is matched as a text prefix, bound as an argument.
		Cursor cursor = sqLiteDatabase.query(dataChartName, null, "date like ?", new String[] { month + "%" }, null,
				null, null);
		L.i("month", "queryDatas_ofMonth.month=" + month);
		sqLiteDatabase.beginTransaction();
		try {
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				String date = cursor.getString(cursor.getColumnIndex("date"));
				date = date.substring(5);
				// time取小时和分钟即可
				String time = cursor.getString(cursor.getColumnIndex("time"));
				time = time.substring(0, 5);
				int week_name = cursor.getInt(cursor.getColumnIndex("weekname"));
				int week_serial = cursor.getInt(cursor.getColumnIndex("weekserial"));
				float weight = Float.valueOf(cursor.getString(cursor.getColumnIndex("weight")));
				// 四舍五入
				float bmi = UtilsSundry.baoLiuYiWei(cursor.getFloat(cursor.getColumnIndex("bmi")));
				String syncFlag = "" + cursor.getInt(cursor.getColumnIndex("syncflag"));
				float height = 160;
				String heightString = cursor.getString(cursor.getColumnIndex("height"));
				if (heightString != null) {
					height = Float.valueOf(heightString);
				}
				cursor.getFloat(cursor.getColumnIndex("age"));
				int sex = cursor.getInt(cursor.getColumnIndex("sex"));
				if (sex == 0) {
					sex = 2;
				}
				L.i("deletedata", "查询的id=" + id);
				float bfr = cursor.getFloat(cursor.getColumnIndex("bfr"));
				float sfr = cursor.getFloat(cursor.getColumnIndex("sfr"));
				float uvi = cursor.getFloat(cursor.getColumnIndex("uvi"));
				float rom = cursor.getFloat(cursor.getColumnIndex("rom"));
				float bmr = cursor.getFloat(cursor.getColumnIndex("bmr"));
				float bm = cursor.getFloat(cursor.getColumnIndex("bm"));
				float vwc = cursor.getFloat(cursor.getColumnIndex("vwc"));
				float bodyage = cursor.getFloat(cursor.getColumnIndex("bodyage"));
				float pp = cursor.getFloat(cursor.getColumnIndex("pp"));
				float adc = cursor.getFloat(cursor.getColumnIndex("adc"));
				usercurdatas.add(new UserCodes(id, date, time, week_name, week_serial, weight, bmi, imperialUnit,
						syncFlag, height, bodyage, sex, bfr, sfr, uvi, rom, bmr, bm, vwc, bodyage, pp, adc));
			}
			sqLiteDatabase.setTransactionSuccessful();
			L.i("month", "userCurDatas大小=" + usercurdatas.size());
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	/**
	 * 取出每年平均值的数据
	 * 
	 * @param dataChartName
	 * @param imperialUnit
	 * @param usercurdatas
	 * @param months
	 */
	public void queryDatas_ofYear_HT(String dataChartName, int imperialUnit, ArrayList<UserCodes> usercurdatas,
			ArrayList<String> months) {
		// For each year prefix in months, averages the measurement columns over every date
		// starting with it and appends one summary labelled with the prefix unchanged.
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		sqLiteDatabase.beginTransaction();
		try {
			for (int i = 0; i < months.size(); i++) {
				// The entry is used as given, both in the LIKE pattern and as the label, for
				// example "2015".
				String db_year = months.get(i);
				L.i("HistoryTwoActivity", "开始一年的平均值");
				float weight = 0;
				float bmi = 0;

				float bfr = 0;
				float sfr = 0;
				float uvi = 0;
				float rom = 0;
				float bmr = 0;
				float bm = 0;
				float vwc = 0;
				float bodyage = 0;
				float pp = 0;
				float adc = 0;

				// Positive readings only are averaged, as getAverageByAVG adds "col>0".
				weight = getAverageByAVG(sqLiteDatabase, dataChartName, "date like \"" + db_year + "%\"",
						"weight", weight);
				bmi = getAverageByAVG(sqLiteDatabase, dataChartName, "date like \"" + db_year + "%\"",
						"bmi", bmi);
				
				bfr = getAverageByAVG(sqLiteDatabase, dataChartName, "date like \"" + db_year + "%\"",
						"bfr", bfr);
				sfr = getAverageByAVG(sqLiteDatabase, dataChartName, "date like \"" + db_year + "%\"",
						"sfr", sfr);
				uvi = getAverageByAVG(sqLiteDatabase, dataChartName, "date like \"" + db_year + "%\"",
						"uvi", uvi);
				rom = getAverageByAVG(sqLiteDatabase, dataChartName, "date like \"" + db_year + "%\"",
						"rom", rom);
				bmr = getAverageByAVG(sqLiteDatabase, dataChartName, "date like \"" + db_year + "%\"",
						"bmr", bmr);
				bm = getAverageByAVG(sqLiteDatabase, dataChartName, "date like \"" + db_year + "%\"",
						"bm", bm);
				vwc = getAverageByAVG(sqLiteDatabase, dataChartName, "date like \"" + db_year + "%\"",
						"vwc", vwc);
				bodyage = getAverageByAVG(sqLiteDatabase, dataChartName, "date like \"" + db_year + "%\"",
						"bodyage", bodyage);
				pp = getAverageByAVG(sqLiteDatabase, dataChartName, "date like \"" + db_year + "%\"",
						"pp", pp);

				L.i("HistoryTwoActivity", "结束求一年的平均值");
				// Summary shape matches the other *_HT methods: id 0, empty time, height 0, sex 1,
				// adc 0.
				usercurdatas.add(new UserCodes(0, db_year, "", 0, 0, weight, bmi, imperialUnit, "", 0,
						bodyage, 1, bfr, sfr, uvi, rom, bmr, bm, vwc, bodyage, pp, adc));
			}
			sqLiteDatabase.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	/**
	 * 按月计算一年中每个月的平均值，用于柱状图
	 * 
	 * @param dataChartName
	 * @param a_year
	 * @param usercurdatas
	 * @param datesOfWholeYear
	 * @param utype
	 * @param yearOrder
	 *            要统计的数据项
	 * @param bmiValueBarChart
	 * @param timesBarChart
	 */
	public void queryDatas_ofYear_New(String dataChartName, String a_year, ArrayList<UserCodes> usercurdatas,
			ArrayList<String> datesOfWholeYear, int utype, int yearOrder, ArrayList<Float> bmiValueBarChart,
			ArrayList<WeekNewTimes> timesBarChart) {
		// For each month prefix in datesOfWholeYear, reads every row of that month and reduces the
		// values chosen by yearOrder to one trimmed mean for a bar chart. The mean is appended to
		// bmiValueBarChart and a WeekNewTimes(month, month) to timesBarChart, so the two lists
		// stay index-aligned. HistoryRecordUtils.getValueByCursor decides which column each
		// yearOrder reads.
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		L.i("bczshujuku", "queryDatas_ofYear");
		try {
			// The transaction begins inside the try, after the connection was opened; the finally
			// block still ends it.
			sqLiteDatabase.beginTransaction();
			// One bar and one label are added per month, including months with no rows.
			for (int i = 0; i < datesOfWholeYear.size(); i++) {
				L.i("HistoryActivity", "benNianDeYueFen=" + datesOfWholeYear.get(i));
				// Each month gets its own cursor, closed at the end of that iteration.
				Cursor cursor = sqLiteDatabase.query(dataChartName, null, "date like ?",
						new String[] { datesOfWholeYear.get(i) + "%" }, null, null, null);
				// 计算需要最大最小值
				float totalData = 0, maxData = 0, minData = 0;
				// 数据计数, 用于计算平均值.
				int aveDataNumTotal = 0;
				// Each row is folded in once. Its value is added to totalData, and
				// aveDataNumTotal grows by one for a positive value. With one month holding 60
				// and 70, this gives totalData 130, count 2, max 70 and min 60, so the else
				// branch gives (70 + 60) / 2 = 65.
				while (cursor.moveToNext()) {
					// 取出每行数据的数据值,根据用户选择item选择参数.
					float dataValueTemp = HistoryRecordUtils.getValueByCursor(yearOrder, cursor);

					// 第一个非0值同时作为最大值和最小值的初值
					if (maxData == 0 && dataValueTemp != 0) {
						maxData = dataValueTemp;
					}

					if (minData == 0 && dataValueTemp != 0) {
						minData = dataValueTemp;
					}

					// A value equal to or above the current maximum replaces it, since the test is
					// "not greater than".
					if (!(maxData > dataValueTemp)) {
						maxData = dataValueTemp;
					}

					// 叠加数据总和
					totalData += dataValueTemp;

					// Only positive values are counted and can lower the minimum, while totalData
					// also adds zeros and negatives.
					if (dataValueTemp > 0) {
						aveDataNumTotal++;
						// Equal values replace the minimum too, which leaves the result the same.
						if (!(minData < dataValueTemp)) {
							minData = dataValueTemp;
						}
					}
				}
				// 计算平均数据 需要去掉一个最大和一个最小的数据
				float middleVale = maxData + minData;
				// Reset for each month, so no value carries over between bars.
				float averagelvalue = 0;
				// A single reading v gives totalData v, below maxData + minData, so the
				// else branch returns v. A month with no rows leaves all three at 0 and adds 0 to
				// the chart.
				if (totalData > middleVale) {
					// Example with three readings 60, 65 and 70: total 195 is above 130, so (195 -
					// 70 - 60) / (3 - 2) = 65.
					averagelvalue = (totalData - maxData - minData) / (aveDataNumTotal - 2);
					averagelvalue = UtilsSundry.baoLiuYiWei(averagelvalue);
				} else {
					// Also covers two readings, where the total equals max plus min, giving their
					// mean.
					averagelvalue = UtilsSundry.baoLiuYiWei(middleVale / 2);
				}
				// The bar value and the label below are appended together, keeping both lists at
				// the same length.
				bmiValueBarChart.add(averagelvalue);
				timesBarChart.add(new WeekNewTimes(datesOfWholeYear.get(i), datesOfWholeYear.get(i)));
				cursor.close();
			}
			sqLiteDatabase.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	/**
	 * 取出一年中每个月体重最大的一条记录
	 * 
	 * @param dataChartName
	 * @param a_year
	 * @param usercurdatas
	 * @param datesOfWholeYear
	 * @param imperialUnit
	 */
	public void queryDatas_ofYear(String dataChartName, String a_year, ArrayList<UserCodes> usercurdatas,
			ArrayList<String> datesOfWholeYear, int imperialUnit) {
		// For each month prefix in datesOfWholeYear, appends at most one UserCodes: the row that
		// comes first when that month's rows are sorted by weight descending. Months with no rows
		// add nothing, so the result can be shorter than the month list.
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		L.i("bczshujuku", "queryDatas_ofYear");
		Cursor cursor;
		try {
			sqLiteDatabase.beginTransaction();
			for (int i = 0; i < datesOfWholeYear.size(); i++) {
				L.i("HistoryActivity", "benNianDeYueFen=" + datesOfWholeYear.get(i));
				// The ordering and the limit are carried inside the selection string, after the
				// bound date pattern.
				cursor = sqLiteDatabase.query(dataChartName, null, "date like ? order by weight desc limit 1",
						new String[] { datesOfWholeYear.get(i) + "%" }, null, null, null);
				// moveToNext is false for an empty month, which then adds no entry.
				if (cursor.moveToNext()) {
					int id = cursor.getInt(cursor.getColumnIndex("id"));
					String date = cursor.getString(cursor.getColumnIndex("date"));
					date = date.substring(5);
					// time取小时和分钟即可
					String time = cursor.getString(cursor.getColumnIndex("time"));
					time = time.substring(0, 5);
					int week_name = cursor.getInt(cursor.getColumnIndex("weekname"));
					int week_serial = cursor.getInt(cursor.getColumnIndex("weekserial"));
					float weight = Float.valueOf(cursor.getString(cursor.getColumnIndex("weight")));
					// 四舍五入
					float bmi = UtilsSundry.baoLiuYiWei(cursor.getFloat(cursor.getColumnIndex("bmi")));
					String syncFlag = "" + cursor.getInt(cursor.getColumnIndex("syncflag"));
					float height = 160;
					String heightString = cursor.getString(cursor.getColumnIndex("height"));
					if (heightString != null) {
						height = Float.valueOf(heightString);
					}
					cursor.getFloat(cursor.getColumnIndex("age"));
					int sex = cursor.getInt(cursor.getColumnIndex("sex"));
					if (sex == 0) {
						sex = 2;
					}
					L.i("deletedata", "查询的id=" + id);
					float bfr = cursor.getFloat(cursor.getColumnIndex("bfr"));
					float sfr = cursor.getFloat(cursor.getColumnIndex("sfr"));
					float uvi = cursor.getFloat(cursor.getColumnIndex("uvi"));
					float rom = cursor.getFloat(cursor.getColumnIndex("rom"));
					float bmr = cursor.getFloat(cursor.getColumnIndex("bmr"));
					float bm = cursor.getFloat(cursor.getColumnIndex("bm"));
					float vwc = cursor.getFloat(cursor.getColumnIndex("vwc"));
					float bodyage = cursor.getFloat(cursor.getColumnIndex("bodyage"));
					float pp = cursor.getFloat(cursor.getColumnIndex("pp"));
					float adc = cursor.getFloat(cursor.getColumnIndex("adc"));
					usercurdatas.add(new UserCodes(id, date, time, week_name, week_serial, weight, bmi, imperialUnit,
							syncFlag, height, bodyage, sex, bfr, sfr, uvi, rom, bmr, bm, vwc, bodyage, pp,
							adc));
				}
				// Closed on every iteration, whether or not a row was found.
				cursor.close();
			}
			sqLiteDatabase.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	/**
	 * 获取用户的体重
	 * 
	 * @param emailAddress
	 * @param name
	 * @return 默认为0
	 */
	public float getWeightOfUser(String emailAddress, String name) {
		// Returns the weight stored on the first profile row matching email and name, parsed from
		// text, or 0 when no row matches.
		L.i("bczshujuku", "getWeightOfUser");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		try {
			sqLiteDatabase.beginTransaction();
			// 只取第一个
			Cursor cursor = sqLiteDatabase.query(userstable, new String[] { "weight" }, "email=? and name=?",
					new String[] { emailAddress, name }, null, null, null);
			float weight = 0;
			// Only the first matching row is used; duplicates after it are ignored.
			if (cursor.moveToNext()) {
				String weight_string = cursor.getString(cursor.getColumnIndex("weight"));
				// The stored text, for example "65.5", becomes 65.5f.
				weight = Float.valueOf(weight_string);
			}
			cursor.close();
			sqLiteDatabase.setTransactionSuccessful();
			return weight;
		} finally {
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	/**
	 * 按照邮箱和用户名更新用户的体重单位
	 * 
	 * @param emailAddress
	 * @param name
	 * @param weidanwei
	 */
	public void updateOneUserWeiDanWei(String emailAddress, String name, int weidanwei) {
		// Sets only the weidanwei column for the email and name. syncflag is not restamped, unlike
		// updateOneUserMubiao, and the count of changed rows is discarded.
		L.i("bczshujuku", "updateOneUserWeiDanWei");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		ContentValues values = new ContentValues();
		values.put("weidanwei", weidanwei);
		String where = "email=? and name=?";
		String[] values1 = { emailAddress, name };
		// Without a transaction, SQLite commits the single update by itself.
		sqLiteDatabase.update(userstable, values, where, values1);
		DatabaseManager.getInstance().closeDatabase();
	}
	
	/**
	 * 按照邮箱和用户名更新用户的tdanwei
	 * 
	 * @param emailAddress
	 * @param name
	 * @param tdanwei
	 */
	public void updateOneUserTempDanWei(String emailAddress, String name, int tdanwei) {
		// Sets only the tdanwei column for the email and name. syncflag is left as it is, and the
		// result count is discarded.
		L.i("bczshujuku", "updateOneUserTempDanWei");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		ContentValues values = new ContentValues();
		values.put("tdanwei", tdanwei);
		String where = "email=? and name=?";
		String[] values1 = { emailAddress, name };
		sqLiteDatabase.update(userstable, values, where, values1);
		DatabaseManager.getInstance().closeDatabase();
	}

	/**
	 * 获取用户的体重单位
	 * 
	 * @param emailAddress
	 * @param name
	 * @return 默认为0
	 */
	public int getWeiDanWeiOfUser(String emailAddress, String name) {
		// Returns the stored weidanwei of the first row matching email and name, or 0 when none
		// matches.
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		L.i("bczshujuku", "getWeiDanWeiOfUser");
		try {
			sqLiteDatabase.beginTransaction();
			// 只取第一个
			Cursor cursor = sqLiteDatabase.query(userstable, new String[] { "weidanwei" }, "email=? and name=?",
					new String[] { emailAddress, name }, null, null, null);
			// 0 doubles as "no such profile", so callers cannot tell a missing row from a stored
			// 0.
			int weidanwei = 0;
			if (cursor.moveToNext()) {
				weidanwei = cursor.getInt(cursor.getColumnIndex("weidanwei"));
			}
			cursor.close();
			sqLiteDatabase.setTransactionSuccessful();
			return weidanwei;
		} finally {
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
	}
	
	/**
	 * 保存信息
	 * 
	 * @param emailAddress
	 * @param name
	 * @param sex
	 * @param birthday
	 * @param height
	 * @param cropHeadPortrait
	 * @return
	 */
	public int updateUserInfoInEditACTUI(String emailAddress, String name, int sex, String birthday, float height,
			Bitmap cropHeadPortrait) {
		// Saves the fields edited on the profile screen (photo, sex, birthday, height) and
		// restamps syncflag with the current time. It returns the number of rows changed, 0 when
		// email and name match nothing. Name and email serve only to find the row and are never
		// changed.
		L.i("bczshujuku", "updateUserInfoInEditACTUI");
		L.i("bczshujuku", "updateUserInfoInEditACTUI,本地更新用户时间：" + MatchTools.getCurrentTime());
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		ContentValues values = new ContentValues();
		// The bitmap is converted to bytes here, the same form the readers decode with
		// BitmapFactory.
		values.put("photo", Transform.Bitmap2Bytes(cropHeadPortrait));
		values.put("sex", sex);
		values.put("birthday", birthday);

		// Height is stored as text, so 170f is stored as "170.0".
		values.put("height", height + "");
		values.put("syncflag", MatchTools.getCurrentTime());

		String whereClause = "email = ? and name = ?";
		String[] whereArgs = new String[] { emailAddress, name };
		// Without a transaction, the single update commits by itself.
		int result = sqLiteDatabase.update(userstable, values, whereClause, whereArgs);

		DatabaseManager.getInstance().closeDatabase();
		return result;

	}

	/**
	 * 需要同步一部分用户数据，获得用户数据
	 * 
	 * @param email
	 * @param flag1
	 *            标识
	 * @param flag2
	 *            标识
	 * @return users 需上传的用户信息
	 */
	public List<UserInfos> getUsersBySync(String email, int flag1, int flag2) {
		// Returns full UserInfos for every profile of the email whose syncflag text equals flag1
		// or flag2. The returned list is meant for upload to the server.
		L.i("yy", "getUsersBySync");
		L.i("bczshujuku", "getUsersBySync");
		List<UserInfos> users = new ArrayList<UserInfos>();
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		// The IN list takes two bound arguments, so both flags are compared as text against the
		// stored syncflag.
		String selections = "email = ? and syncflag in(?,?)";

		// Both flags go in as strings, for example 0 becomes "0".
		Cursor cursor = sqLiteDatabase.query(userstable, null, selections, new String[] { email, "" + flag1, "" + flag2 },
				null, null, null);
		sqLiteDatabase.beginTransaction();
		try {
			while (cursor.moveToNext()) {
				L.i("yy", "getUsersBySync.发现sync=0和2的数据.");
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				byte[] bt1 = cursor.getBlob(cursor.getColumnIndex("photo"));
				Bitmap bitmap = BitmapFactory.decodeByteArray(bt1, 0, bt1.length);
				int sex = cursor.getInt(cursor.getColumnIndex("sex"));
				if (sex == 0) {
					sex = 2;
				}
				String birthday = cursor.getString(cursor.getColumnIndex("birthday"));
				String height = cursor.getString(cursor.getColumnIndex("height"));
				String weight = cursor.getString(cursor.getColumnIndex("weight"));
				String dataChartName = cursor.getString(cursor.getColumnIndex("dataChartName"));
				String emailAddress = cursor.getString(cursor.getColumnIndex("email"));
				float mubiao = cursor.getFloat(cursor.getColumnIndex("mubiao"));
				int weidanwei = cursor.getInt(cursor.getColumnIndex("weidanwei"));
				int tdanwei = cursor.getInt(cursor.getColumnIndex("tdanwei"));
				String syncflag = cursor.getString(cursor.getColumnIndex("syncflag"));

				float age = HandleData.returnUserAge(birthday);
				// 计算得到bmi的状态
				float bmiValue = 0;
				int weiStatus = 0;
				int bmiStatus = 0;
				// The empty branch leaves the BMI fields at 0 when weight is 0 or less; only a
				// positive weight computes them.
				if (Float.valueOf(weight) <= 0) {
				} else {
					bmiValue = HandleData.returnBmiValue(age, Float.valueOf(height.trim()),
							Float.valueOf(weight.trim()));
					weiStatus = HandleData.returnWeiStatus(Float.valueOf(height.trim()), Float.valueOf(weight.trim()),
							sex, age);
					bmiStatus = HandleData.returnBmiStatus(sex, age, Float.valueOf(height.trim()),
							Float.valueOf(weight.trim()));
				}

				float bfr = cursor.getFloat(cursor.getColumnIndex("bfr"));
				float sfr = cursor.getFloat(cursor.getColumnIndex("sfr"));
				float uvi = cursor.getFloat(cursor.getColumnIndex("uvi"));
				float rom = cursor.getFloat(cursor.getColumnIndex("rom"));
				float bmr = cursor.getFloat(cursor.getColumnIndex("bmr"));
				float bm = cursor.getFloat(cursor.getColumnIndex("bm"));
				float vwc = cursor.getFloat(cursor.getColumnIndex("vwc"));
				float bodyage = cursor.getFloat(cursor.getColumnIndex("bodyage"));
				float pp = cursor.getFloat(cursor.getColumnIndex("pp"));
				int number = cursor.getInt(cursor.getColumnIndex("number"));
				float adc = cursor.getFloat(cursor.getColumnIndex("adc"));
				String date = null;
				String localTime = null;
				if (UserInfosSQLiteOpenHelper.userInfosDBVersion >= 5) {
					date = cursor.getString(cursor.getColumnIndex("date"));
					localTime = cursor.getString(cursor.getColumnIndex("time"));
				}
				users.add(new UserInfos(id, name, sex, age, birthday, bitmap, Float.valueOf(height.trim()),
						Float.valueOf(weight.trim()), bmiValue, weiStatus, bmiStatus, dataChartName, emailAddress,
						syncflag, mubiao, weidanwei, tdanwei, bfr, sfr, uvi, rom, bmr, bm, vwc, bodyage, pp, number, adc,
						date, localTime));
			}
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			cursor.close();
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
		return users;
	}

	/**
	 * 返回该邮箱下所有用户的信息
	 * 
	 * @param emailAddress
	 * @return
	 */

	public ArrayList<UserInfos> getAllUserInfos(String emailAddress) {

		// Returns one UserInfos for every profile of emailAddress, in cursor order, with age and
		// BMI fields derived as in getUsersBySync. An email with no profiles gives an empty list,
		// never null.
		ArrayList<UserInfos> users = new ArrayList<UserInfos>();
		L.i("bczshujuku", "getAllUserInfos");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		// The result covers all syncflag values, unlike getUsersBySync.
		Cursor cursor = sqLiteDatabase.query(userstable, null, "email = ?", new String[] { emailAddress }, null, null,
				null);
		sqLiteDatabase.beginTransaction();
		try {
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				byte[] bt1 = cursor.getBlob(cursor.getColumnIndex("photo"));
				Bitmap bitmap = BitmapFactory.decodeByteArray(bt1, 0, bt1.length);
				int sex = cursor.getInt(cursor.getColumnIndex("sex"));
				if (sex == 0) {
					sex = 2;
				}
				String birthday = cursor.getString(cursor.getColumnIndex("birthday"));
				String height = cursor.getString(cursor.getColumnIndex("height"));
				String weight = cursor.getString(cursor.getColumnIndex("weight"));
				String dataChartName = cursor.getString(cursor.getColumnIndex("dataChartName"));
				String email = cursor.getString(cursor.getColumnIndex("email"));
				float mubiao = cursor.getFloat(cursor.getColumnIndex("mubiao"));
				int weidanwei = cursor.getInt(cursor.getColumnIndex("weidanwei"));
				int tdanwei = cursor.getInt(cursor.getColumnIndex("tdanwei"));
				String syncflag = cursor.getString(cursor.getColumnIndex("syncflag"));
				L.i("yy", "下载数据前获取所有用户的syncflag=" + syncflag);
				float age = HandleData.returnUserAge(birthday);
				// 计算得到bmi的状态
				float bmiValue = 0;
				int weiStatus = 0;
				int bmiStatus = 0;
				if (Float.valueOf(weight) <= 0) {
				} else {
					bmiValue = HandleData.returnBmiValue(age, Float.valueOf(height.trim()),
							Float.valueOf(weight.trim()));
					weiStatus = HandleData.returnWeiStatus(Float.valueOf(height.trim()), Float.valueOf(weight.trim()),
							sex, age);
					bmiStatus = HandleData.returnBmiStatus(sex, age, Float.valueOf(height.trim()),
							Float.valueOf(weight.trim()));
				}
				float bfr = cursor.getFloat(cursor.getColumnIndex("bfr"));
				float sfr = cursor.getFloat(cursor.getColumnIndex("sfr"));
				float uvi = cursor.getFloat(cursor.getColumnIndex("uvi"));
				float rom = cursor.getFloat(cursor.getColumnIndex("rom"));
				float bmr = cursor.getFloat(cursor.getColumnIndex("bmr"));
				float bm = cursor.getFloat(cursor.getColumnIndex("bm"));
				float vwc = cursor.getFloat(cursor.getColumnIndex("vwc"));
				float bodyage = cursor.getFloat(cursor.getColumnIndex("bodyage"));
				float pp = cursor.getFloat(cursor.getColumnIndex("pp"));
				int number = cursor.getInt(cursor.getColumnIndex("number"));
				float adc = cursor.getFloat(cursor.getColumnIndex("adc"));
				String date = null;
				String localTime = null;
				if (UserInfosSQLiteOpenHelper.userInfosDBVersion >= 5) {
					date = cursor.getString(cursor.getColumnIndex("date"));
					localTime = cursor.getString(cursor.getColumnIndex("time"));
				}
				users.add(new UserInfos(id, name, sex, age, birthday, bitmap, Float.valueOf(height.trim()),
						Float.valueOf(weight.trim()), bmiValue, weiStatus, bmiStatus, dataChartName, email, syncflag,
						mubiao, weidanwei, tdanwei, bfr, sfr, uvi, rom, bmr, bm, vwc, bodyage, pp, number, adc, date,
						localTime));
			}
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			cursor.close();
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
		return users;
	}

	/**
	 * 把用户的同步标识更新为1，表示同步到云端服务器成功
	 * 
	 * @param users
	 */
	public void updateFlagUsers(List<UserInfos> users, String emailAddress) {
		// Sets syncflag to 1 on each listed profile, matched by the profile's name and the
		// emailAddress argument rather than the profile's own email. getUsernamesIsSynced later
		// selects exactly the rows with syncflag = 1.
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		L.i("bczshujuku", "updateFlagUsers");
		sqLiteDatabase.beginTransaction();
		try {
			for (int i = 0; i < users.size(); i++) {
				ContentValues values = new ContentValues();
				// A fresh ContentValues per profile, though only syncflag is ever put.
				values.put("syncflag", 1);
				// Names that match no row are skipped silently, since update just returns 0.
				sqLiteDatabase.update(userstable, values, "name = ? and email = ?",
						new String[] { users.get(i).getName(), emailAddress });
			}
			sqLiteDatabase.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}

	}

	/**
	 * 更新本地数据的syncflag
	 */

	public void updateFlag(List<DataInfo> psmlist, String syncFlag) {
		// Writes syncFlag into the measurement row named by each DataInfo's table and id. All
		// updates share one transaction, so a SQLException rolls back every update in the list,
		// not only the failing one.
		L.i("bczshujuku", "updateFlag");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		sqLiteDatabase.beginTransaction();
		try {
			// Each DataInfo carries its own table name, so one call can touch rows of several
			// profiles.
			for (DataInfo ds : psmlist) {
				ContentValues values = new ContentValues();
				values.put("syncflag", syncFlag);
				L.i("yy", "Tablename=" + ds.getTablename());
				L.i("yy", "id=" + ds.getId());
				sqLiteDatabase.update(ds.getTablename(), values, "id = ?", new String[] { String.valueOf(ds.getId()) });
			}
			// Reached only when the loop finishes; the catch skips it, and endTransaction then
			// rolls back.
			sqLiteDatabase.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	/**
	 * 根据用户名和邮箱 在本地user表中查询出该用户的表名
	 * 
	 * @param name
	 * @param emailAddress
	 * @return
	 */
	public String getDataChartName(String name, String emailAddress) {
		// Returns the dataChartName of the profile with this name and email, or null when no row
		// matches. When several rows match, the last one read wins. A SQLiteException while
		// reading also returns null.
		L.i("bczshujuku", "getDataChartName");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		// Here the transaction starts before the query, unlike most readers in this class.
		sqLiteDatabase.beginTransaction();
		Cursor cursor = sqLiteDatabase.query(userstable, new String[] { "dataChartName" }, "name = ? and email = ?",
				new String[] { name, emailAddress }, null, null, null);
		String table = null;
		try {
			// The loop overwrites table on each row, so the final row decides the result.
			while (cursor.moveToNext()) {
				table = cursor.getString(cursor.getColumnIndex("dataChartName"));
			}
			sqLiteDatabase.setTransactionSuccessful();
		} catch (SQLiteException e) {
			e.printStackTrace();
			// The finally block still runs after this return, closing the cursor and releasing the
			// connection.
			return null;
		} finally {
			cursor.close();
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
		return table;
	}

	/**
	 * 根据emailAddress 查询本地user表，得到该邮箱下用户的所有表
	 * 
	 * @param emailAddress
	 * @return
	 */
	public List<String> getAllDataChartName(String emailAddress) {
		// Returns the dataChartName of every profile of the email, in cursor order, one entry per
		// row, including any nulls stored.
		L.i("bczshujuku", "getAllDataChartName");
		List<String> tables = new ArrayList<String>();
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		Cursor cursor = sqLiteDatabase.query(userstable, new String[] { "dataChartName" }, "email = ?",
				new String[] { emailAddress }, null, null, null);
		sqLiteDatabase.beginTransaction();
		try {
			while (cursor.moveToNext()) {
				// Index 0 works because the query asks for the single dataChartName column.
				tables.add(cursor.getString(0));
			}
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			cursor.close();
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
		return tables;
	}

	/**
	 * 根据dataChartName查询本地user表，得到数据表所属的用户名
	 * 
	 * @param dataChartName
	 * @return
	 */
	public String getUserNameByDataChartName(String dataChartName) {
		// Returns the name of the profile that owns dataChartName, or null when none does; if
		// several rows share the table name, the last one read wins.
		L.i("bczshujuku", "getUserNameByDataChartName");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		Cursor cursor = sqLiteDatabase.query(userstable, new String[] { "name" }, "dataChartName = ?",
				new String[] { dataChartName }, null, null, null);
		sqLiteDatabase.beginTransaction();
		String name = null;
		try {
			// Reading column 0 works because only name is selected.
			while (cursor.moveToNext()) {
				name = cursor.getString(0);
			}
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			cursor.close();
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
		return name;
	}

	/**
	 * 获取表中出现过的所有同步时间
	 * 
	 * @param tableName
	 * @return
	 */
	public List<String> getFlag(String tableName) {
		// Returns each distinct syncflag value present in tableName, one entry per distinct value,
		// in the order SQLite gives.
		List<String> flags = new ArrayList<String>();
		L.i("bczshujuku", "getFlag");
		L.i("yy", TAG + ",开始获取同步时间");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		// The leading true makes the query DISTINCT, so many rows sharing one flag contribute one
		// entry.
		Cursor cursor = sqLiteDatabase.query(true, tableName, new String[] { "syncflag" }, null, null, null, null, null,
				null, null);
		sqLiteDatabase.beginTransaction();
		try {
			while (cursor.moveToNext()) {
				String flag = cursor.getString(0);
				L.i("yy", TAG + ",获取到的同步时间=" + flag);

				flags.add(flag);
			}
			sqLiteDatabase.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			sqLiteDatabase.endTransaction();
			cursor.close();
			DatabaseManager.getInstance().closeDatabase();
		}
		return flags;
	}

	// 按照对应的表名，把数据写入数据库中
	public void insertList(String dataChartName, List<UserCodes> list) {
		// Inserts every UserCodes in list into dataChartName within one transaction. Each reading
		// keeps its own syncflag, unlike addDataIntoDataTable, which forces 0.
		L.i("bczshujuku", "insertList");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		// One ContentValues is reused across rows; each iteration puts the same keys, so no value
		// from the previous row survives into the next insert.
		ContentValues values = new ContentValues();
		sqLiteDatabase.beginTransaction();
		try {
			for (UserCodes us : list) {
				values.put("date", us.getDate());
				values.put("time", us.getTime());
				values.put("syncflag", us.getSyncflag());
				values.put("weekname", us.getWeekName());
				values.put("weekserial", us.getWeekSerial());
				values.put("weight", us.getWeight() + "");
				values.put("bmi", us.getBmi());
				values.put("height", us.getHeight() + "");

				values.put("bfr", us.getBfr());
				values.put("sfr", us.getSfr());
				values.put("uvi", us.getUvi());
				values.put("rom", us.getRom());
				values.put("bmr", us.getBmr());
				values.put("bm", us.getBm());
				values.put("vwc", us.getVwc());
				values.put("bodyage", us.getBodyage());
				values.put("pp", us.getPp());
				values.put("adc", us.getAdc());
				// insert reports a failed row by returning -1, and this loop moves on, so the
				// other rows are still committed. The age and sex columns are not set and take
				// their default.
				sqLiteDatabase.insert(dataChartName, null, values);
			}
			// A SQLException from the loop skips this line, so endTransaction rolls back every row
			// of the batch.
			sqLiteDatabase.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	/**
	 * 得到已经同步到云端的user表中的所有用户的名字，返回一个List<String>
	 * 
	 * @param emailAddress
	 * @return
	 */
	public List<String> getUsernamesIsSynced(String emailAddress) {
		// Returns the names of the email's profiles whose syncflag is 1, the value updateFlagUsers
		// and insertList(List<UserInfos>) write after a successful sync.
		List<String> synced = new ArrayList<String>();
		L.i("bczshujuku", "getUsernamesIsSynced");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		Cursor cursor = sqLiteDatabase.query(userstable, new String[] { "name" }, "syncflag = 1 and email = ?",
				new String[] { emailAddress }, null, null, null);
		sqLiteDatabase.beginTransaction();
		try {
			while (cursor.moveToNext()) {
				synced.add(cursor.getString(0));
			}
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			cursor.close();
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
		return synced;
	}

	/**
	 * 把用户列表插入用户表
	 * 
	 * @param userList
	 * @return 最后一个插入的用户名
	 */
	public String insertList(List<UserInfos> userList) {
		// Inserts each downloaded profile into the user table in one transaction and returns the
		// last name in the list, or null for an empty list. Unlike updateUserInfosBySync, it
		// neither creates measurement tables nor writes the number and measurement columns.
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		L.i("bczshujuku", "insertList");
		ContentValues values = new ContentValues();
		sqLiteDatabase.beginTransaction();
		String re = null;
		try {
			for (UserInfos u : userList) {
				String name = u.getName();
				// re tracks the name of the profile being processed, so it is the last name even
				// if that row's insert fails.
				re = name;
				values.put("name", name);
				// 从图片类型拿到字节流类型
				values.put("photo", Transform.Bitmap2Bytes(u.getHeadion()));
				values.put("sex", u.getSex());
				values.put("birthday", u.getBirthday());
				values.put("dataChartName", u.getDataChartName());
				values.put("email", u.getEmail());
				// Every inserted profile is marked 1 as already synced, whatever syncflag the
				// object carries.
				values.put("syncflag", 1);
				values.put("height", u.getHeight() + "");
				values.put("weight", u.getWeight() + "");

				values.put("dataChartName", u.getDataChartName());
				values.put("email", u.getEmail());
				values.put("mubiao", u.getMubiao());
				values.put("weidanwei", u.getWeidanwei());
				values.put("tdanwei", u.getTdanwei());
				values.put("date", u.getDate());
				values.put("time", u.getTime());
				// A failed insert returns -1 and is passed over; later profiles are still
				// inserted.
				sqLiteDatabase.insert(userstable, null, values);
			}
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
		return re;
	}

	/**
	 * 得到指定用户未同步的数据，返回一个List<DataInfo>
	 * 
	 * @param synced
	 * @return
	 */
	public List<DataInfo> getDataInfos(List<UserInfos> synced) {
		// Collects every measurement row with syncflag=0 from each given profile's table into
		// DataInfo objects tagged with the owner's name and table. addDataIntoDataTable writes new
		// readings with syncflag 0, so these are the readings not yet marked by updateFlag.
		List<DataInfo> dataInfos = new ArrayList<DataInfo>();
		L.i("bczshujuku", "getDataInfos");
		L.i("yy", TAG + ",getDataInfos");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		sqLiteDatabase.beginTransaction();
		try {
			for (UserInfos u : synced) {
				String username = u.getName();
				String table = u.getDataChartName();
				// The table comes from the profile's dataChartName, so each profile must already
				// have a table.
				Cursor c = sqLiteDatabase.query(u.getDataChartName(), null, "syncflag=0", null, null, null, null);
				DataInfo dataInfo;
				while (c.moveToNext()) {
					int id = c.getInt(c.getColumnIndex("id"));
					String date = c.getString(c.getColumnIndex("date"));
					String time = c.getString(c.getColumnIndex("time"));
					int weekname = c.getInt(c.getColumnIndex("weekname"));
					int weekserial = c.getInt(c.getColumnIndex("weekserial"));
					// Weight is parsed from its stored text.
					float weight = Float.valueOf(c.getString(c.getColumnIndex("weight")));
					// 四舍五入
					float bmi = UtilsSundry.baoLiuYiWei(c.getFloat(c.getColumnIndex("bmi")));
					// Height is parsed with no 160 fallback, so each selected row must have a
					// numeric height.
					float height = Float.valueOf(c.getString(c.getColumnIndex("height")));

					float bfr = c.getFloat(c.getColumnIndex("bfr"));
					float sfr = c.getFloat(c.getColumnIndex("sfr"));
					float uvi = c.getFloat(c.getColumnIndex("uvi"));
					float rom = c.getFloat(c.getColumnIndex("rom"));
					float bmr = c.getFloat(c.getColumnIndex("bmr"));
					float bm = c.getFloat(c.getColumnIndex("bm"));
					float vwc = c.getFloat(c.getColumnIndex("vwc"));
					float bodyage = c.getFloat(c.getColumnIndex("bodyage"));
					float pp = c.getFloat(c.getColumnIndex("pp"));
					float adc = c.getFloat(c.getColumnIndex("adc"));
					dataInfo = new DataInfo(id, date, time, weekname, weekserial, weight, bmi, username, table, 
							height, bfr, sfr, uvi, rom, bmr, bm, vwc, bodyage, pp, adc);
					dataInfos.add(dataInfo);
				}
			}
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
		return dataInfos;
	}

	/**
	 * 返回该邮箱下年龄小于儿童上限的用户信息
	 * 
	 * @param childUsers
	 * @param emailAddress
	 */

	public void getAllChildUserInfos(ArrayList<UserInfos> childUsers, String emailAddress) {
		// Appends to childUsers every profile of the email whose age, computed from the birthday,
		// is below StringConstant.Limit_isChild. Adult profiles are read and built but not added.
		// Existing list entries are kept, since the list is not cleared.
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		L.i("bczshujuku", "getAllChildUserInfos");
		Cursor cursor = sqLiteDatabase.query(userstable, null, "email = ?", new String[] { emailAddress }, null, null,
				null);
		sqLiteDatabase.beginTransaction();
		try {
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				byte[] bt1 = cursor.getBlob(cursor.getColumnIndex("photo"));
				Bitmap bitmap = BitmapFactory.decodeByteArray(bt1, 0, bt1.length);
				int sex = cursor.getInt(cursor.getColumnIndex("sex"));
				if (sex == 0) {
					sex = 2;
				}
				String birthday = cursor.getString(cursor.getColumnIndex("birthday"));
				String height = cursor.getString(cursor.getColumnIndex("height"));
				String weight = cursor.getString(cursor.getColumnIndex("weight"));
				String dataChartName = cursor.getString(cursor.getColumnIndex("dataChartName"));
				String email = cursor.getString(cursor.getColumnIndex("email"));
				float mubiao = cursor.getFloat(cursor.getColumnIndex("mubiao"));
				int weidanwei = cursor.getInt(cursor.getColumnIndex("weidanwei"));
				int tdanwei = cursor.getInt(cursor.getColumnIndex("tdanwei"));
				String syncflag = cursor.getString(cursor.getColumnIndex("syncflag"));
				L.i("bcz0304", "syncflag=" + syncflag);
				float age = HandleData.returnUserAge(birthday);
				// 计算得到bmi的状态
				float bmiValue = 0;
				int weiStatus = 0;
				int bmiStatus = 0;
				if (Float.valueOf(weight) <= 0) {
				} else {
					bmiValue = HandleData.returnBmiValue(age, Float.valueOf(height.trim()),
							Float.valueOf(weight.trim()));
					weiStatus = HandleData.returnWeiStatus(Float.valueOf(height.trim()), Float.valueOf(weight.trim()),
							sex, age);
					bmiStatus = HandleData.returnBmiStatus(sex, age, Float.valueOf(height.trim()),
							Float.valueOf(weight.trim()));
				}
				float bfr = cursor.getFloat(cursor.getColumnIndex("bfr"));
				float sfr = cursor.getFloat(cursor.getColumnIndex("sfr"));
				float uvi = cursor.getFloat(cursor.getColumnIndex("uvi"));
				float rom = cursor.getFloat(cursor.getColumnIndex("rom"));
				float bmr = cursor.getFloat(cursor.getColumnIndex("bmr"));
				float bm = cursor.getFloat(cursor.getColumnIndex("bm"));
				float vwc = cursor.getFloat(cursor.getColumnIndex("vwc"));
				float bodyage = cursor.getFloat(cursor.getColumnIndex("bodyage"));
				float pp = cursor.getFloat(cursor.getColumnIndex("pp"));
				int number = cursor.getInt(cursor.getColumnIndex("number"));
				float adc = cursor.getFloat(cursor.getColumnIndex("adc"));
				String date = null;
				String localTime = null;
				if (UserInfosSQLiteOpenHelper.userInfosDBVersion >= 5) {
					date = cursor.getString(cursor.getColumnIndex("date"));
					localTime = cursor.getString(cursor.getColumnIndex("time"));
				}
				UserInfos userInfos=new UserInfos(id, name, sex, age, birthday, bitmap, Float.valueOf(height.trim()),
						Float.valueOf(weight.trim()), bmiValue, weiStatus, bmiStatus, dataChartName, email, syncflag,
						mubiao, weidanwei, tdanwei, bfr, sfr, uvi, rom, bmr, bm, vwc, bodyage, pp, number, adc, date,
						localTime);
				// 增加判断年龄条件，如果不满足条件，则不添加进去
				if(age<StringConstant.Limit_isChild){
					// The comparison is strict, so an age exactly at the limit is left out.
					childUsers.add(userInfos);
				}
			}
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			cursor.close();
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	/**
	 * 删除本地数据(按照id删除)
	 * 
	 * @param dataChartName
	 * @param id
	 * @return
	 */
	public boolean deleteData(String dataChartName, int id) {

		// Deletes the reading with the given id from dataChartName. It returns true when at least
		// one row was removed, false when none matched. The finally block releases the connection
		// even when the delete throws.
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		L.i("bczshujuku", "deleteData");
		L.i("deletedata", "dataChartName=" + dataChartName);
		L.i("deletedata", "id=" + id);
		try {
			// The id is bound as text and compared with the integer primary key.
			int x = sqLiteDatabase.delete(dataChartName, "id=?", new String[] { id + "" });
			if (x > 0) {
				return true;
			}
			return false;
		} finally {
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	/**
	 * 用户名在该用户表中是否存在当前用户
	 * 
	 * @param emailAddress
	 * @param name
	 * @return
	 */
	public boolean isTheUserExist(String emailAddress, String name) {
		// Reports whether a profile with exactly this email and name exists. The name match is
		// case-sensitive, unlike queryUserExist. Any exception also gives false.
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		// Only the name column is fetched, since the test needs just the presence of a row.
		Cursor cursor = sqLiteDatabase.query(userstable, new String[] { "name" }, "email=? and name=?",
				new String[] { emailAddress, name }, null, null, null);
		try {
			if (cursor.moveToNext()) {
				return true;
			}
			return false;
		} catch (Exception e) {
			return false;
		} finally {
			cursor.close();
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	/**
	 * 得到用户限量的8的编号
	 * 
	 * @param emailAddress
	 * @return
	 */
	public int getUserNumberLimit8(String emailAddress) {
		// Returns the lowest number from 1 up to StringConstant.MaxUserNumber that no profile of
		// the email uses yet. Example: existing numbers 1, 2 and 4 give 3. When every number in
		// that range is taken, MaxUserNumber itself is returned.
		int i = 1;
		// The upper bound of the search comes from StringConstant.MaxUserNumber.
		int max_number = StringConstant.MaxUserNumber;
		String sNumber = "";
		List<String> numberList = new ArrayList<String>();
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		Cursor cursor = sqLiteDatabase.query(userstable, new String[] { "number" }, "email=?",
				new String[] { emailAddress }, null, null, null);
		// Numbers are kept as strings, and the search below formats candidates the same way, so
		// "3" matches 3.
		while (cursor.moveToNext()) {
			int number = cursor.getInt(0);
			sNumber = number + "";
			L.i("0530", TAG + "。getUserNumberLimit8.已经存在的编号sNumber=" + sNumber);
			numberList.add(sNumber);
		}
		// 找出1到最大用户数之间第一个未使用的编号
		for (i = 1; i < max_number + 1; i++) {
			// Candidates are tried in ascending order, so the first gap wins.
			sNumber = i + "";
			if (!numberList.contains(sNumber)) {
				L.i("0530", TAG + "。getUserNumberLimit8.得到新的编号i=" + i);
				cursor.close();
				DatabaseManager.getInstance().closeDatabase();
				return i;
			}
		}
		cursor.close();
		DatabaseManager.getInstance().closeDatabase();
		// Reached only when all numbers 1 through MaxUserNumber are in use.
		return max_number;
	}

	/**
	 * 删除用户之后，把编号大于被删除用户编号的用户编号减一
	 * 
	 * @param emailAddress
	 * @param number
	 */
	public void updateUsersNumber(String emailAddress, int number) {
		// After a profile with the given number is deleted, lowers by one every number above it
		// under the same email, closing the gap. Example: numbers 1, 2, 3, 4 with 2 deleted become
		// 1, 2, 3. Call it after the delete, or the deleted row would be renumbered too.
		L.i("0530", TAG + "，updateUsersNumber被删除用户的编号=" + number);
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		Cursor cursor = sqLiteDatabase.query(userstable, null, "email=?", new String[] { emailAddress }, null, null,
				null);
		ContentValues values;
		// Rows are updated one at a time by id while this cursor is still open over the same
		// table.
		while (cursor.moveToNext()) {
			int temp_number = cursor.getInt(cursor.getColumnIndex("number"));
			// Numbers at or below the deleted one keep their value.
			if (temp_number > number) {
				L.i("0530", TAG + "，updateUsersNumber.temp_number=" + temp_number + ",该编号对应用户名="
						+ cursor.getString(cursor.getColumnIndex("name")));
				temp_number--;
				values = new ContentValues();
				values.put("number", temp_number);
				// Each update targets the row's id, so profiles that share a number are still
				// changed one at a time.
				sqLiteDatabase.update(userstable, values, "id=?",
						new String[] { cursor.getInt(cursor.getColumnIndex("id")) + "" });
			}
		}
		cursor.close();
		DatabaseManager.getInstance().closeDatabase();
	}

	/**
	 * 找到该表中日期最大的记录的数据
	 * 
	 * @param dataChartName
	 * @return
	 */

	public UserCodes getLastUserCodes(String dataChartName) {
		// Returns the newest reading of dataChartName, by date then time, as a UserCodes with
		// date, time, weight, bmi and the body-composition fields set. It returns null for an
		// empty table. Id, week fields, height, sex and syncflag are left unset.
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		// The table name is concatenated, and ordering by text relies on dates and times sharing
		// one zero-padded format.
		Cursor cur = sqLiteDatabase.rawQuery(
				"select * from " + dataChartName + " order by date desc,time desc limit 1", null);
		// Stays null when the table has no rows.
		UserCodes uc = null;
		L.i("yy", "getLastUserCodes");
		if (cur.moveToNext()) {
			L.i("yy", "下载历史记录之后，tableName=" + dataChartName + ",获取最新的历史数据的时间为：" + cur.getString(cur.getColumnIndex("date"))
					+ " " + cur.getString(cur.getColumnIndex("time")));
			String date = cur.getString(cur.getColumnIndex("date"));
			String time = cur.getString(cur.getColumnIndex("time"));
			float weight = cur.getFloat(cur.getColumnIndex("weight"));
			float bmi = cur.getFloat(cur.getColumnIndex("bmi"));

			float bfr = cur.getFloat(cur.getColumnIndex("bfr"));
			float sfr = cur.getFloat(cur.getColumnIndex("sfr"));
			float uvi = cur.getFloat(cur.getColumnIndex("uvi"));
			float rom = cur.getFloat(cur.getColumnIndex("rom"));
			float bmr = cur.getFloat(cur.getColumnIndex("bmr"));
			float bm = cur.getFloat(cur.getColumnIndex("bm"));
			float vwc = cur.getFloat(cur.getColumnIndex("vwc"));
			float bodyage = cur.getFloat(cur.getColumnIndex("bodyage"));
			float pp = cur.getFloat(cur.getColumnIndex("pp"));
			float adc = cur.getFloat(cur.getColumnIndex("adc"));
			
			// Filled through setters, so fields not set below keep the defaults of UserCodes'
			// no-argument constructor.
			uc = new UserCodes();
			uc.setDate(date);
			uc.setTime(time);
			uc.setWeight(weight);
			uc.setBmi(bmi);

			uc.setBfr(bfr);
			uc.setSfr(sfr);
			uc.setUvi(uvi);
			uc.setRom(rom);
			uc.setBmr(bmr);
			uc.setBm(bm);
			uc.setVwc(vwc);
			uc.setBodyage(bodyage);
			uc.setPp(pp);
			uc.setAdc(adc);
		}
		cur.close();
		return uc;
	}

	/**
	 * 用最新一次的数据更新用户信息，日期也更新。
	 * 
	 * @param curUserCodes
	 * @param emailAddress
	 * @param name
	 * @return
	 */
	public int updateOneUserInfos_byUserCodes(UserCodes curUserCodes, String emailAddress, String name) {
		// Copies a reading into the profile row with this email and name, so the profile shows the
		// latest measurement. A null reading resets weight and every measurement column to 0, and
		// the date and time columns to null. It returns the number of rows changed.
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		ContentValues values = new ContentValues();
		int x = 0;
		// Typically fed from getLastUserCodes; a null from an empty table takes the reset branch.
		if (curUserCodes != null) {
			values.put("weight", curUserCodes.getWeight() + "");

			values.put("bfr", curUserCodes.getBfr());
			values.put("sfr", curUserCodes.getSfr());
			values.put("uvi", curUserCodes.getUvi());
			values.put("rom", curUserCodes.getRom());
			values.put("bmr", curUserCodes.getBmr());
			values.put("bm", curUserCodes.getBm());
			values.put("vwc", curUserCodes.getVwc());
			values.put("bodyage", curUserCodes.getBodyage());
			values.put("pp", curUserCodes.getPp());
			// adc is written only when positive, leaving the stored value in place otherwise.
			if (curUserCodes.getAdc() > 0) {
				values.put("adc", curUserCodes.getAdc());
			}
			// Date and time are copied only when the helper's version constant is at least 5,
			// matching the readers' check.
			if (UserInfosSQLiteOpenHelper.userInfosDBVersion >= 5) {
				values.put("date", curUserCodes.getDate());
				values.put("time", curUserCodes.getTime());
			}
		} else {
			// Weight is reset to the number 0, while the non-null branch writes text.
			values.put("weight", 0);

			values.put("bfr", 0);
			values.put("sfr", 0);
			values.put("uvi", 0);
			values.put("rom", 0);
			values.put("bmr", 0);
			values.put("bm", 0);
			values.put("vwc", 0);
			values.put("bodyage", 0);
			values.put("pp", 0);
			values.put("adc", 0);
			if (UserInfosSQLiteOpenHelper.userInfosDBVersion >= 5) {
				// The casts choose put(String, String), so the columns are set to SQL NULL.
				values.put("date", (String) null);
				values.put("time", (String) null);
			}
		}
		x = sqLiteDatabase.update(userstable, values, "email = ? and name = ?",
				new String[] { emailAddress, name });
		DatabaseManager.getInstance().closeDatabase();
		return x;
	}

	/**
	 * 删除本地的单条数据
	 * 
	 * @param dataChartName
	 * @param date
	 * @param time
	 * @return
	 */
	public boolean deleteSingleData(String dataChartName, String date, String time) {
		// Deletes every reading in dataChartName with exactly this date and time. It returns false
		// only when the delete throws, so a call that matches no row still returns true.
		L.e("20151031", "删除本地单条数据");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		try {
			// The number of rows deleted is not used, so the result does not tell whether anything
			// was removed.
			sqLiteDatabase.delete(dataChartName, "date = ? and time = ?", new String[] { date, time });
		} catch (Exception e) {
			return false;
		} finally {
			DatabaseManager.getInstance().closeDatabase();
		}
		// Reached after the finally block has released the connection.
		return true;
	}

	public void plusValue(float isCloudFlag, float min, int size, float max, float max_help) {
		// 比较结果未被使用
		if (min > 0) {
			// -1, 0 or 1 as min is below, equal to or above max.
			int minVsMax = min > max ? 1 : min == max ? 0 : -1;
			// max_help of 0 makes min the reference, so minVsReference is then 0.
			float reference = max_help == 0 ? min : max_help;
			int minVsReference = min < reference ? -1 : min == reference ? 0 : 1;
		}
	}

}
