/*
 * Stores and reads profile rows in a shared user table, where a row is found by its email and name
 * columns, and keeps one measurement table per profile, named by that row's dataChartName column.
 * Most methods fetch the database from DatabaseManager.openDatabase(), keep it in the
 * sqLiteDatabase field, do their work and call closeDatabase() before they return. Profile readers
 * turn the stored photo bytes back into a Bitmap and recompute age, bmi and two status values from
 * birthday, height and weight through HandleData. History readers fill lists the caller passes in,
 * either with one UserCodes per stored row or with one averaged UserCodes per day, week, month or
 * year. Sync helpers read and rewrite syncflag columns and merge downloaded profiles into the user
 * table, creating a measurement table for each new one.
 */
package com.raltazo.lifeme.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.raltazo.lifeme.db.DatabaseManager;
import com.raltazo.lifeme.db.UserInfosSQLiteOpenHelper;
import com.raltazo.lifeme.entity.DataInfo;
import com.raltazo.lifeme.entity.DaysIncludeWeekInfos;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.entity.UserCodes;
import com.raltazo.lifeme.entity.UserInfos;
import com.raltazo.lifeme.entity.WeekNewTimes;
import com.raltazo.lifeme.entity.WeekTimes;
import com.raltazo.lifeme.utils.HandleData;
import com.raltazo.lifeme.utils.HistoryRecordUtils;
import com.raltazo.lifeme.utils.L;
import com.raltazo.lifeme.utils.MatchTools;
import com.raltazo.lifeme.utils.Transform;
import com.raltazo.lifeme.utils.UtilsSundry;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no per-profile state. The sqLiteDatabase field is overwritten at the start of nearly every
 * call, so one instance used from several threads shares that field; only getAllRecDate and
 * getAllRecDate_String are synchronized.
 */
public class UserInfosSQLiteDAO {

	private Context context; // 上下文
	/**
	 * Reassigned from DatabaseManager in most methods. getAverageByAVG takes its handle as a
	 * parameter instead, so the averaging methods can pass the one they already opened and keep
	 * all their queries inside one transaction.
	 */
	private SQLiteDatabase sqLiteDatabase; // 数据库
	/**
	 * Copied from the open helper when the object is built; every profile query and update in this
	 * class uses it as the table name.
	 */
	private String userstable = UserInfosSQLiteOpenHelper.userInfosTableName; // 用户信息表名
	private String TAG = "UsersSQLiteDAO";

	public UserInfosSQLiteDAO() {

	}

	public UserInfosSQLiteDAO(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super();
		this.context = context;
	}

	/*
	 * 获取最后一个记录的UserInfos表记录的函数
	 */
	public UserInfos getLastUser(String emailUser) {
		L.i("yichang", "getLastUser");

		L.i("bczshujuku", "getLastUser");
		UserInfos users = null;
		// The matching closeDatabase() sits in the finally block, so it runs even when parsing a
		// column throws.
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		// Fetches every profile under this email with no ORDER BY; moveToLast below then takes
		// whichever row the cursor returns last.
		Cursor cursor = sqLiteDatabase.query(userstable, null, "email=?",
				new String[] { emailUser }, null, null, null);
		sqLiteDatabase.beginTransaction();
		try {
			// With no matching row the method skips the body and returns null.
			if (cursor.moveToLast()) {
				int id = cursor.getInt(cursor.getColumnIndex("id"));

				String name = cursor.getString(cursor.getColumnIndex("name"));
				byte[] blob = cursor.getBlob(cursor.getColumnIndex("photo"));

				// Rebuilds the avatar from the stored bytes; adduser and the sync writers store
				// them through Transform.Bitmap2Bytes.
				Bitmap bitmap = BitmapFactory
						.decodeByteArray(blob, 0, blob.length);

				int sex = cursor.getInt(cursor.getColumnIndex("sex"));

				// A stored sex of 0 is handed on as 2. Every row reader in this class applies the
				// same mapping, so callers see only non-zero sex codes from stored rows.
				if (sex == 0) {
					sex = 2;
				}

				String birthday = cursor.getString(cursor
						.getColumnIndex("birthday"));
				String height = cursor.getString(cursor
						.getColumnIndex("height"));
				String weight = cursor.getString(cursor
						.getColumnIndex("weight"));
				String dateChartName = cursor.getString(cursor
						.getColumnIndex("dataChartName"));
				String email = cursor.getString(cursor.getColumnIndex("email"));
				String syncflag = cursor.getString(cursor
						.getColumnIndex("syncflag"));

				Float mubiao = cursor.getFloat(cursor.getColumnIndex("mubiao"));

				int wei_danwei = cursor.getInt(cursor
						.getColumnIndex("weidanwei"));
				int tdanwei = cursor.getInt(cursor.getColumnIndex("tdanwei"));

				// height and weight are kept as text in the table, so they are parsed with
				// Float.valueOf; text that is not a number throws NumberFormatException out of
				// this method.
				float heighttemp = Float.valueOf(height);

				float weighttemp = Float.valueOf(weight);

				float age = HandleData.returnUserAge(birthday);
				float bmi;

				int wei_status, bmi_status;

				// In this method a height or weight of 0 or less gives -1 for bmi and both
				// statuses. fillCurrentUser and the list readers instead use 0 and test only
				// weight, so the two paths report an unmeasured profile differently.
				if (weighttemp <= 0 || heighttemp <= 0) {
					bmi = -1;
					wei_status = -1;
					bmi_status = -1;
				} else {
					// HandleData takes the age from returnUserAge together with the parsed height
					// and weight; this path passes heighttemp and weighttemp for the status calls
					// and re-parses the strings for the bmi call.
					bmi = HandleData.returnBmiValue(age, Float.valueOf(height),
							Float.valueOf(weight));
					wei_status = HandleData.returnWeiStatus(heighttemp,
							weighttemp, sex, age);
					bmi_status = HandleData.returnBmiStatus(age, heighttemp,
							weighttemp);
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
				String date = null,time = null;
				// The date and time columns are read only when the helper's schema version is 5 or
				// higher; below that both stay null in the UserInfos.
				if (UserInfosSQLiteOpenHelper.userInfosDBVersion >= 5) {
					date = cursor.getString(cursor.getColumnIndex("date"));
					time = cursor.getString(cursor.getColumnIndex("time"));
				}
				users = new UserInfos(id, name, sex, age, birthday, bitmap,
						heighttemp, weighttemp, bmi, wei_status, bmi_status,
						dateChartName, email, syncflag, mubiao.floatValue(),
						wei_danwei, tdanwei, bfr, sfr, uvi, rom, bmr, bm, vwc,
						bodyage, pp, number, adc, date, time);
			}
			// The transaction holds only reads, so marking it successful commits nothing; it only
			// keeps the begin and end calls paired.
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			cursor.close();
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
		return users;
	}

	/*
	 * 查询这个用户是否存在的函数。查询前先执行建表语句，确保用户信息表存在
	 */
	public boolean queryUserExist(String nameUser, String emailUser) {
		L.i("bczshujuku", "queryUserExist");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		sqLiteDatabase
				.execSQL(UserInfosSQLiteOpenHelper.CreateUserInfosDB);
		// Only the name column for this email is fetched; the name test is done in Java rather
		// than in the WHERE clause.
		Cursor cursor = sqLiteDatabase.query(userstable,
				new String[] { "name" }, "email=?",
				new String[] { emailUser }, null, null, null);
		sqLiteDatabase.beginTransaction();
		try {
			while (cursor.moveToNext()) {

				String name = cursor.getString(cursor.getColumnIndex("name"));
				// Both sides are upper-cased, so names that differ only in letter case count as
				// the same profile. fillCurrentUser, isTheUserExist and the updates match name=?
				// in SQL with SQLite's default case-sensitive text comparison instead.
				if (nameUser.toUpperCase().equals(name.toUpperCase())) {
					// Returning here still runs the finally block, which ends the transaction and
					// releases the database without the success mark, which the read does not
					// need.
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

	/*
	 * 获取创建一个新用户时需要插入的新ID
	 */
	public int getAIdForAddNewUser() {
		L.i("bczshujuku", "getAIdForAddNewUser");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		int id;
		// Reads every id with no ORDER BY and takes the id of the last row the cursor yields plus
		// one. Example: ids 3, 4 and 7 in cursor order give 8; an empty table gives 1.
		Cursor cursor = sqLiteDatabase.query(userstable,
				new String[] { "id" }, null, null, null, null, null);
		if (cursor.moveToLast()) {
			id = cursor.getInt(cursor.getColumnIndex("id"));

			id += 1;
		} else {
			id = 1;
		}
		cursor.close();
		DatabaseManager.getInstance().closeDatabase();
		return id;
	}

	/*
	 * 创建一个名为数据表的函数
	 */
	public boolean creatNewTable(String tablename) {
		L.i("bczshujuku", "creatNewTable");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		boolean issuccess = true;
		try {
			// The table name is joined straight into the DDL, so it must be a valid SQLite
			// identifier; updateUserInfosBySync builds one from letters, digits and an id. With
			// "if not exists" a second call for the same name leaves the existing table and its
			// rows alone. height and weight are varchar here, which is why every reader parses
			// them with Float.valueOf.
			String sql = "create table if not exists " + tablename
					+ " (id integer primary key autoincrement," + "date varchar(20)," + "time varchar(20),"
					+ "weekname integer," + "weekserial integer,"
					+ "height varchar(20)," + "weight varchar(20),"
					+ "bmi float decimal(3,1)," + "syncflag integer,"
					+ "age float," + "sex integer," + "bfr float,"
					+ "sfr float," + "uvi float," + "rom float,"
					+ "bmr float," + "bm float," + "vwc float,"
					+ "bodyage float," + "pp float," + "adc float);";
			sqLiteDatabase.execSQL(sql);
			DatabaseManager.getInstance().closeDatabase();
		} catch (SQLiteException e) {
			// A SQLiteException from execSQL is caught and reported as false rather than thrown.
			issuccess = false;
		}
		return issuccess;
	}

	/*
	 * 添加用户到数据库中
	 */
	public boolean adduser(String name, Bitmap headion, int sex,
			String birthday, String Height, String Weight,
			String dataChartName, String email, String syncflag, float mubiao,
			int weidanwei, int tdanwei, float bfr, float sfr, float uvi,
			float rom, float bmr, float bm, float vwc, float bodyage, float pp,
			int number, float adc, String date, String time) {
		// The Bitmap is converted to bytes before the database is opened, so the blob is ready
		// when the row is assembled.
		byte[] photo = Transform.Bitmap2Bytes(headion);

		L.i(TAG, "adduser");
		L.i("bczshujuku", "adduser");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		sqLiteDatabase.beginTransaction();
		try {

			ContentValues values = new ContentValues();
			values.put("name", name);
			values.put("photo", photo);
			values.put("sex", sex);
			values.put("birthday", birthday);
			values.put("height", Height);
			values.put("weight", Weight);
			values.put("dataChartName", dataChartName);
			values.put("email", email);
			// The column is written with MatchTools.getCurrentTime(), not with the syncflag
			// argument; updateOneUserInfos, updateOneUserMubiao and updateUserInfoInEditACTUI
			// write the same kind of value on every local change.
			values.put("syncflag", MatchTools.getCurrentTime());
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
			// date and time go in as given; readers only look at these columns when the schema
			// version is 5 or higher.
			values.put("date", date);
			values.put("time", time);
			// SQLiteDatabase.insert returns the new row id, or -1 when the row could not be
			// written, so a value above 0 is taken as success.
			long reValues = sqLiteDatabase.insert(userstable, null, values);
			// The success mark comes before the result test, so the transaction is committed in
			// both branches; when insert returned -1 there is simply nothing to commit.
			sqLiteDatabase.setTransactionSuccessful();
			if (reValues > 0) {
				L.i(TAG, "addusertrue");
				return true;
			} else {
				L.i(TAG, "adduserfalse");
				return false;
			}

		} finally {
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}

	}

	/*
	 * 根据获取的数据填充一下数据
	 */
	public UserInfos fillCurrentUser(String nameUser, String emailUser) {// 根据获取的数据填充一下数据

		UserInfos cur_users = null;
		L.i("bczshujuku", "fillCurrentUser");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		sqLiteDatabase.beginTransaction();
		try {
			// Name and email must both match exactly; only the first matching row is used and null
			// is returned when there is none.
			Cursor cursor = sqLiteDatabase.query(userstable, null, "name=?"
					+ " and email=?", new String[] { nameUser, emailUser },
					null, null, null);
			if (cursor.moveToNext()) {
				L.i("HistoryActivity", "存在用户");
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				byte[] blob = cursor.getBlob(cursor.getColumnIndex("photo"));

				Bitmap headion = BitmapFactory
						.decodeByteArray(blob, 0, blob.length);

				int sex = cursor.getInt(cursor.getColumnIndex("sex"));
				if (sex == 0) {
					sex = 2;
				}

				String birthday = cursor.getString(cursor
						.getColumnIndex("birthday"));
				String height = cursor.getString(cursor
						.getColumnIndex("height"));
				String weight = cursor.getString(cursor
						.getColumnIndex("weight"));
				String dateChartName = cursor.getString(cursor
						.getColumnIndex("dataChartName"));
				String email = cursor.getString(cursor.getColumnIndex("email"));
				String syncflag = cursor.getString(cursor
						.getColumnIndex("syncflag"));
				L.i("bcz0304", "syncflag=" + syncflag);

				float mubiao = cursor.getFloat(cursor.getColumnIndex("mubiao"));

				int wei_danwei = cursor.getInt(cursor
						.getColumnIndex("weidanwei"));

				int tdanwei = cursor.getInt(cursor.getColumnIndex("tdanwei"));

				float bmi;

				int wei_status, bmi_status;

				float age = HandleData.returnUserAge(birthday);

				// Only weight is tested here: 0 or less gives 0 for bmi and both statuses without
				// calling HandleData. Height is not checked, so a height of 0 with a weight of 60
				// still reaches returnBmiValue.
				if (Float.valueOf(weight) <= 0) {
					bmi = 0;
					wei_status = 0;
					bmi_status = 0;
				} else {

					// The strings are trimmed before parsing; the weight test above parses the raw
					// string, which Float.valueOf also accepts because it ignores leading and
					// trailing whitespace.
					bmi = HandleData.returnBmiValue(age,
							Float.valueOf(height.trim()),
							Float.valueOf(weight.trim()));

					wei_status = HandleData.returnWeiStatus(
							Float.valueOf(height.trim()),
							Float.valueOf(weight.trim()), sex, age);

					bmi_status = HandleData.returnBmiStatus(age,
							Float.valueOf(height.trim()),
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
				String date = null,time = null;
				// Same schema-version gate as getLastUser: below version 5 date and time stay
				// null.
				if (UserInfosSQLiteOpenHelper.userInfosDBVersion >= 5) {
					date = cursor.getString(cursor.getColumnIndex("date"));
					time = cursor.getString(cursor.getColumnIndex("time"));
				}
				// Height and weight are parsed once more for the constructor, so the object holds
				// the same trimmed numbers that fed the bmi and status calls.
				cur_users = new UserInfos(id, name, sex, age, birthday,
						headion, Float.valueOf(height.trim()),
						Float.valueOf(weight.trim()), bmi, wei_status,
						bmi_status, dateChartName, email, syncflag, mubiao,
						wei_danwei, tdanwei, bfr, sfr, uvi, rom, bmr, bm, vwc,
						bodyage, pp, number, adc, date, time);

				L.i("HistoryActivity", "用戶的名字：" + cur_users.getName());

				L.i("HistoryActivity", "用戶的目标：" + mubiao);
			}
			cursor.close();
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
		return cur_users;
	}

	/*
	 * 将数据库中的数据加载到列表中
	 */
	public void initusers(ArrayList<UserInfos> userInfosList, String emailUser) {
		UserInfos cur_users;
		L.i("bczshujuku", "initusers");
		// The caller's list is emptied before reading, so afterwards it holds exactly the profiles
		// stored for this email, in cursor order.
		userInfosList.clear();
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		sqLiteDatabase.beginTransaction();
		try {
			// The query is issued inside the transaction here, whereas getLastUser and
			// getAllUserInfos query first and begin the transaction afterwards.
			Cursor cursor = sqLiteDatabase.query(userstable, null, "email=?",
					new String[] { emailUser }, null, null, null);
			L.i("bczinitdata", "initusers");
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				byte[] blob = cursor.getBlob(cursor.getColumnIndex("photo"));

				Bitmap headion = BitmapFactory
						.decodeByteArray(blob, 0, blob.length);

				int sex = cursor.getInt(cursor.getColumnIndex("sex"));
				if (sex == 0) {
					sex = 2;
				}

				String birthday = cursor.getString(cursor
						.getColumnIndex("birthday"));
				String height = cursor.getString(cursor
						.getColumnIndex("height"));
				String weight = cursor.getString(cursor
						.getColumnIndex("weight"));
				String dateChartName = cursor.getString(cursor
						.getColumnIndex("dataChartName"));
				String email = cursor.getString(cursor.getColumnIndex("email"));
				String syncflag = cursor.getString(cursor
						.getColumnIndex("syncflag"));
				L.i("bcz0304", "syncflag=" + syncflag);

				float mubiao = cursor.getFloat(cursor.getColumnIndex("mubiao"));

				int wei_danwei = cursor.getInt(cursor
						.getColumnIndex("weidanwei"));

				int tdanwei = cursor.getInt(cursor.getColumnIndex("tdanwei"));

				float bmi;

				int wei_status, bmi_status;

				float age = HandleData.returnUserAge(birthday);

				if (Float.valueOf(weight) <= 0) {
					bmi = 0;
					wei_status = 0;
					bmi_status = 0;
				} else {
					// Below StringConstant.Limit_Bmishow years of age bmi is set to 0, but the
					// weight and bmi statuses are still computed from height, weight and age. No
					// other profile reader in this class applies this age test.
					if (age < StringConstant.Limit_Bmishow) {// 低于该年龄不显示BMI
						bmi = 0;
					} else {
						bmi = HandleData.returnBmiValue(age,
								Float.valueOf(height.trim()),
								Float.valueOf(weight.trim()));
					}
					wei_status = HandleData.returnWeiStatus(
							Float.valueOf(height.trim()),
							Float.valueOf(weight.trim()), sex, age);

					bmi_status = HandleData.returnBmiStatus(age,
							Float.valueOf(height.trim()),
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
				String date = null,time = null;
				if (UserInfosSQLiteOpenHelper.userInfosDBVersion >= 5) {
					date = cursor.getString(cursor.getColumnIndex("date"));
					time = cursor.getString(cursor.getColumnIndex("time"));
				}
				cur_users = new UserInfos(id, name, sex, age, birthday,
						headion, Float.valueOf(height.trim()),
						Float.valueOf(weight.trim()), bmi, wei_status,
						bmi_status, dateChartName, email, syncflag, mubiao,
						wei_danwei, tdanwei, bfr, sfr, uvi, rom, bmr, bm, vwc,
						bodyage, pp, number, adc, date, time);
				// One UserInfos is appended per matching row; a parse error in any row stops the
				// loop and leaves the rows read so far in the list.
				userInfosList.add(cur_users);
			}
			L.i("bczinitdata", "initusers结束");
			cursor.close();
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	/*
	 * 获取到用户的数据之后添加用户的数据到用户数据表中
	 */
	public long addDataIntoDataTable(String tablename, String date,
			String time, int weekname, int weekserial, float height,
			float weight, float bmi, int syncflag, float age, int sex,
			float bfr, float sfr, float uvi, float rom, float bmr, float bm,
			float vwc, float bodyage, float pp, float adc) {
		// No transaction is used here; the single insert commits on its own.
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		L.i("bczshujuku", "addDataIntoDataTable");
		long i;
		ContentValues contentValues = new ContentValues();
		contentValues.put("date", date);
		contentValues.put("time", time);
		contentValues.put("weekname", weekname);
		contentValues.put("weekserial", weekserial);
		// Height and weight are written as strings, such as 60.5f becoming "60.5", to suit the
		// varchar columns created in creatNewTable.
		contentValues.put("height", height + "");
		contentValues.put("weight", weight + "");
		// bmi goes through UtilsSundry.baoLiuYiWei before it is stored in the float column.
		contentValues.put("bmi", UtilsSundry.baoLiuYiWei(bmi));
		// Every new measurement row starts with syncflag 0 whatever syncflag argument is passed.
		// getDataInfos collects exactly the rows with syncflag=0, and updateFlag later overwrites
		// the value with a time string.
		contentValues.put("syncflag", 0);
		contentValues.put("age", age);
		contentValues.put("sex", sex);
		contentValues.put("bfr", bfr);
		contentValues.put("sfr", sfr);
		contentValues.put("uvi", uvi);
		contentValues.put("rom", rom);
		contentValues.put("bmr", bmr);
		contentValues.put("bm", bm);
		contentValues.put("vwc", vwc);
		contentValues.put("bodyage", bodyage);
		contentValues.put("pp", pp);
		contentValues.put("adc", adc);

		// Returns the new row id, or -1 when the insert fails; tablename must name a table built
		// by creatNewTable.
		i = sqLiteDatabase.insert(tablename, null, contentValues);
		DatabaseManager.getInstance().closeDatabase();
		return i;
	}

	/*
	 * 用来保存一次测量结果的函数
	 */
	public int updateOneUserInfos(UserInfos cur_userInfos) {
		L.i("0701", "updateOneUserInfos");
		L.i(
				"0701",
				"updateOneUserInfos。本地刷新了一次用户更新时间："
						+ MatchTools.getCurrentTime());
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();

		ContentValues values = new ContentValues();
		L.i("0701", "updateOneUserInfos。cur_userInfos.name="
				+ cur_userInfos.getName());
		L.i("0701", "updateOneUserInfos。cur_userInfos.weight="
				+ cur_userInfos.getWeight());
		// Only weight, the body-composition columns, syncflag and date/time are rewritten; height,
		// birthday, photo and the units keep their stored values.
		values.put("weight", cur_userInfos.getWeight() + "");
		// syncflag receives the current time rather than 0 or 1, the value sync code reads back
		// from the profile row.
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

		// adc is written only when positive, so a measurement without it keeps the profile's
		// previous adc value.
		if (cur_userInfos.getAdc() > 0) {
			values.put("adc", cur_userInfos.getAdc());
		}

		// date and time are written regardless of schema version, unlike
		// updateOneUserInfos_byUserCodes, which gates them on version 5.
		values.put("date", cur_userInfos.getDate());
		values.put("time", cur_userInfos.getTime());
		// Matches on email and name; the return value is the number of rows changed, 0 when no
		// profile matches.
		int result = sqLiteDatabase.update(userstable, values, "email = ? and "
				+ "name = ?", new String[] { cur_userInfos.getEmail(),
				cur_userInfos.getName() });
		DatabaseManager.getInstance().closeDatabase();
		return result;
	}

	/*
	 * 同步下来数据之后更新数据库,并返回最后一个更新的用户名
	 */
	public String updateUserInfosBySync(List<UserInfos> users,
			String emailaddress, UserInfosSQLiteDAO usersDao) {
		L.i("bczshujuku", "updateOneUserInfos");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		// result_forname starts as StringConstant.updateUserResult and becomes each profile's name
		// once it is updated or inserted. The caller therefore gets the last profile handled, or
		// that constant when the list is empty or the first insert fails.
		String result_forname = StringConstant.updateUserResult;
		UserInfos this_user;
		String name;
		ContentValues values;
		for (int i = 0; i < users.size(); i++) {

			this_user = users.get(i);
			values = new ContentValues();

			name = this_user.getName();
			L.i("yy", "更新或插入的用户名为:" + name);

			Bitmap bitmap_get = this_user.getHeadion();
			// The photo bytes are built once and reused for both the update attempt and the insert
			// that may follow.
			byte[] bytes_get = Transform.Bitmap2Bytes(bitmap_get);
			L.i("yy", "0");
			values.put("photo", bytes_get);
			values.put("sex", this_user.getSex());
			values.put("birthday", this_user.getBirthday());
			values.put("height", this_user.getHeight() + "");
			values.put("weight", this_user.getWeight() + "");
			values.put("mubiao", this_user.getMubiao());
			values.put("weidanwei", this_user.getWeidanwei());
			values.put("tdanwei", this_user.getTdanwei());
			// The downloaded syncflag is kept as received, so the local row carries the server's
			// value rather than a fresh local time.
			values.put("syncflag", this_user.getSyncflag());
			L.i("yy", "更新下来的该用户的syncflag为:" + this_user.getSyncflag());
			// Tries an update by email and name first; m is the number of rows changed, 0 when the
			// profile is not stored yet.
			int m = sqLiteDatabase.update(userstable, values,
					"email = ? and " + "name = ?", new String[] {
							this_user.getEmail(), this_user.getName() });
			if (m <= 0) {
				L.i("yy", "更新失败时，没有发现该用户:" + m);
				L.i("yy", "插入的用户名为:" + name);

				// Counts existing profiles under the emailaddress argument, not under
				// this_user.getEmail(). At 8 or more the loop ends, so this profile and every one
				// after it in the list is neither updated nor inserted.
				Cursor cursor = sqLiteDatabase.query(userstable,
						new String[] { "name" }, "email = ?",
						new String[] { emailaddress }, null, null, null);
				if (cursor.getCount() >= 8) {
					cursor.close();
					break;
				}
				// values already holds the update columns; the puts below add the insert-only
				// columns, and a repeated key just replaces the earlier value.
				values.put("name", name);

				values.put("photo", bytes_get);
				values.put("sex", this_user.getSex());
				values.put("birthday", this_user.getBirthday());
				values.put("dataChartName", this_user.getDataChartName());
				values.put("email", this_user.getEmail());
				values.put("syncflag", this_user.getSyncflag());
				values.put("height", this_user.getHeight() + "");
				values.put("weight", this_user.getWeight() + "");

				// 插入表所需信息
				int id = getAIdForAddNewUser();
				// The regex removes every character except ASCII letters, digits and the caret.
				// Example: name "Li Na-2" with 7 as the next id gives the table name "userLiNa27".
				String saveName = name.replaceAll("[^a-z^A-Z^0-9]", "");
				String dataChartName = "user" + saveName + id;

				// The generated table name is written back into the passed UserInfos, so the
				// caller's object matches the stored row.
				this_user.setDataChartName(dataChartName);
				values.put("dataChartName", dataChartName);
				values.put("email", this_user.getEmail());
				values.put("mubiao", this_user.getMubiao());
				values.put("weidanwei", this_user.getWeidanwei());
				values.put("tdanwei", this_user.getTdanwei());
				values.put("bfr", this_user.getBfr());
				values.put("sfr", this_user.getSfr());
				values.put("uvi", this_user.getUvi());
				values.put("rom", this_user.getRom());
				values.put("bmr", this_user.getBmr());
				values.put("bm", this_user.getBm());
				values.put("vwc", this_user.getVwc());
				values.put("bodyage", this_user.getBodyage());
				values.put("pp", this_user.getPp());

				// number is the lowest slot from getUserNumberLimit8 not already used by this
				// email, computed before this row exists.
				values.put("number", usersDao.getUserNumberLimit8(emailaddress));

				values.put("adc", this_user.getAdc());
				values.put("date", this_user.getDate());
				values.put("time", this_user.getTime());

				// 插入用户
				long n = sqLiteDatabase.insert(userstable, null, values);

				// The measurement table is created before the insert result is checked, so it
				// exists even when the profile row could not be written.
				creatNewTable(dataChartName);
				// A failed insert stops the whole merge at once and returns the name of the last
				// profile handled before it.
				if (n < 0) {
					DatabaseManager.getInstance().closeDatabase();
					return result_forname;
				}
				L.i("yy", "插入成功时插入的位置:" + n);
			} else {
				L.i("yy", "更新成功时更新的位置:" + m);
			}
			result_forname = name;
		}
		DatabaseManager.getInstance().closeDatabase();
		return result_forname;
	}

	/*
	 * 更新用户目标的函数
	 */
	public int updateOneUserMubiao(String email, String username, float mubiao,
			int danwei) {
		L.i("bczshujuku", "updateOneUserMubiao");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();

		ContentValues values = new ContentValues();

		// Only mubiao and a fresh syncflag time are set; the weight unit column is changed
		// separately by updateOneUserWeiDanWei.
		values.put("mubiao", mubiao);
		values.put("syncflag", MatchTools.getCurrentTime());

		// Returns the number of profiles changed, 0 when email and name match nothing.
		int result = sqLiteDatabase.update(userstable, values, "email = ? and "
				+ "name = ?", new String[] { email, username });
		DatabaseManager.getInstance().closeDatabase();
		return result;
	}

	/*
	 * 根据邮箱和用户名删除一个用户的函数
	 */
	public boolean deleteUserByName(String dataChartName,
			String emailAddress, String userName) {

		L.i("bczshujuku", "deleteUser");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		try {
			// The profile row is deleted first and the measurement table is dropped only when at
			// least one row went. Any exception, including a failed drop after the row is already
			// gone, is caught and reported as false.
			int result = sqLiteDatabase.delete(userstable, "email=?"
					+ " and name=?", new String[] { emailAddress, userName });
			if (result <= 0) {
				return false;
			}
			// dataChartName is joined into the SQL, so it must be the exact table name; a table
			// that does not exist makes drop throw and the method return false.
			sqLiteDatabase.execSQL("drop table " + dataChartName.toString());// 删除用户的同时删除其对应的数据表
			return true;
		} catch (Exception e) {
		} finally {
			DatabaseManager.getInstance().closeDatabase();
		}
		return false;
	}

	/*
	 * 根据id删除一个用户的函数，根据id删除数据库中的一条记录
	 */
	public boolean deleteUser(int id, String dataChartName) {

		L.i("bczshujuku", "deleteUser");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		try {
			// The id is bound as a string parameter; otherwise this follows deleteUserByName:
			// delete the row, then drop the table only if a row was removed.
			int result = sqLiteDatabase.delete(userstable, "id=?",
					new String[] { id + "" });
			if (result <= 0) {
				return false;
			}
			sqLiteDatabase.execSQL("drop table " + dataChartName.toString());// 删除用户的同时删除其对应的数据表
			return true;
		} catch (Exception e) {
		} finally {
			DatabaseManager.getInstance().closeDatabase();
		}
		return false;
	}

	/*
	 * 由数据表名删除用户数据表的函数
	 */
	public void deleteTable(String dataChartName) {
		L.i("bczshujuku", "deleteTable");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		// Plain "drop table" without "if exists", so a name with no table raises SQLiteException
		// to the caller.
		sqLiteDatabase.execSQL("drop table " + dataChartName.toString());
		DatabaseManager.getInstance().closeDatabase();
	}

	/*
	 * 获取所有记录日期的函数，内部有对已有的日期的防重复保留
	 */
	public synchronized void getAllRecDate(String tablename,
			ArrayList<DaysIncludeWeekInfos> recDates) {
		DaysIncludeWeekInfos thisdayweekinfos;
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		L.i("bczshujuku", "getAllRecDate");
		// Reads every row of the measurement table in cursor order with no ORDER BY.
		Cursor cursor = sqLiteDatabase.query(tablename, null, null, null, null,
				null, null);
		sqLiteDatabase.beginTransaction();
		String date;
		int weekname, weekserial;
		// lishi tracks the dates added during this call, so each distinct date string is added
		// once with the weekname and weekserial of its first row. Example: rows dated A, A, B add
		// two entries. Entries already in recDates before the call are not checked.
		ArrayList<String> lishi = new ArrayList<String>();
		try {
			while (cursor.moveToNext()) {
				date = cursor.getString(cursor.getColumnIndex("date"));
				weekname = cursor.getInt(cursor.getColumnIndex("weekname"));
				weekserial = cursor.getInt(cursor.getColumnIndex("weekserial"));

				if (!lishi.contains(date)) {
					thisdayweekinfos = new DaysIncludeWeekInfos(date, weekname,
							weekserial);
					lishi.add(date);
					recDates.add(thisdayweekinfos);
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
	 * Same scan as getAllRecDate but collects only date strings, and tests against recDates_string
	 * itself, so dates already in that list before the call are skipped as well.
	 */
	public synchronized void getAllRecDate_String(String tablename,
			ArrayList<String> recDates_string) {
		String date;
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		L.i("bczshujuku", "getAllRecDate");
		Cursor cursor = sqLiteDatabase.query(tablename, null, null, null, null,
				null, null);
		sqLiteDatabase.beginTransaction();
		try {
			while (cursor.moveToNext()) {
				date = cursor.getString(cursor.getColumnIndex("date"));
				cursor.getInt(cursor.getColumnIndex("weekname"));
				cursor.getInt(cursor.getColumnIndex("weekserial"));

				if (!recDates_string.contains(date)) {
					recDates_string.add(date);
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

	/*
	 * 通过SQL的AVG语句计算平均值的函数
	 */
	public float getAverageByAVG(SQLiteDatabase sqLiteDatabase,
			String dataChartName, String wherelike, String type, float value) {
		// Builds "select avg(type) from table where wherelike and type>0" by joining strings; type
		// and wherelike go in as SQL text, not bound values. Only positive readings count, so rows
		// of 0, 60 and 62 average to 61.
		String queryString = "select avg(" + type + ") from " + dataChartName
				+ " where " + wherelike + " and " + type + ">0";
		L.i("HistoryTwoActivity", "getAverageByAVG.queryString="
				+ queryString);
		// Runs on the handle passed in rather than the field, so the caller's open transaction
		// covers this query.
		Cursor cursor1 = sqLiteDatabase.rawQuery(queryString, null);
		// If the cursor has no row, value keeps what the caller passed, which every caller in this
		// class sets to 0 first.
		if (cursor1.moveToNext()) {
			value = cursor1.getFloat(0);// 要确保value范围不会超出float范围
			L.i("HistoryTwoActivity", type + "=" + value + "");
		}
		cursor1.close();
		return value;
	}

	/*
	 * 取得平均值的函数
	 */
	public float getAverage(float value, int count, float max, float min) {
		// Treats value as a running total of count readings with max and min as their extremes.
		// Above max+min it drops one max and one min and divides by count-2, otherwise it returns
		// their midpoint. Example: total 183, count 3, max 62, min 60 gives 61; total 120 with max
		// 62 and min 58 gives 60. A total of 0 or less returns 0.
		if (value > 0) {
			value = value > (max + min) ? ((value - max - min) / (count - 2))
					: ((max + min) / 2);
			value = UtilsSundry.baoLiuYiWei(value);
		} else {
			value = 0;
		}
		return value;
	}

	/*
	 * 参与平均值计算的累加值计算函数
	 */
	public void plusValue(float value, float t_value, int count, float max,
			float min) {

		if (t_value > 0) {
			value += t_value;
			count += 1;
		}
	}

	/*
	 * 查询最新9条记录的函数
	 */
	public void queryDatas_ofNew(String dataChartName,
			ArrayList<UserCodes> userCurDatas, int code_period) {
		UserCodes codes;
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		L.i("bczshujuku", "queryDatas_ofNew");
		// The LIMIT 9 travels inside the orderBy string, which query places after ORDER BY, so the
		// nine newest rows by date text and then time text are returned, newest first.
		Cursor cursor = sqLiteDatabase.query(dataChartName, null, null, null,
				null, null, "date desc,time desc limit 9");
		sqLiteDatabase.beginTransaction();
		int id;
		String date, time;
		int weekname, weekserial;

		float weight, bmi;

		String syncflag;
		float height;
		float age;
		int sex;
		float bfr, sfr, uvi, rom, bmr, bm, vwc, bodyage, pp, adc;
		String s_height;
		try {
			while (cursor.moveToNext()) {

				// 从数据库中获取数据
				id = cursor.getInt(cursor.getColumnIndex("id"));

				// substring(5) drops the first five characters of the stored date, so a yyyy-MM-dd
				// value leaves MM-dd; a stored date shorter than five characters throws
				// StringIndexOutOfBoundsException.
				date = cursor.getString(cursor.getColumnIndex("date"))
						.substring(5);

				// substring(0, 5) keeps the first five characters of the time, so HH:mm:ss becomes
				// HH:mm; a shorter stored time throws.
				time = cursor.getString(cursor.getColumnIndex("time"))
						.substring(0, 5);

				weekname = cursor.getInt(cursor.getColumnIndex("weekname"));
				weekserial = cursor.getInt(cursor.getColumnIndex("weekserial"));
				// weight is stored as text and parsed here; text that is not a number throws
				// NumberFormatException, which the SQLException catch does not handle.
				weight = Float.valueOf(cursor.getString(cursor
						.getColumnIndex("weight")));
				bmi = UtilsSundry.baoLiuYiWei(
						cursor.getFloat(cursor.getColumnIndex("bmi")));

				// syncflag is read as an int and turned into text, so a stored "0" becomes "0".
				syncflag = cursor.getInt(cursor.getColumnIndex("syncflag"))
						+ "";

				s_height = cursor.getString(cursor.getColumnIndex("height"));
				// A null height column falls back to 160 so that UserCodes always receives a
				// number.
				height = 160;// 身高初始值
				if (s_height != null) {
					height = Float.valueOf(s_height);
				}

				age = cursor.getFloat(cursor.getColumnIndex("age"));

				sex = cursor.getInt(cursor.getColumnIndex("sex"));
				if (sex == 0) {
					sex = 2;
				}

				bfr = cursor.getFloat(cursor.getColumnIndex("bfr"));
				sfr = cursor.getFloat(cursor.getColumnIndex("sfr"));
				uvi = cursor.getFloat(cursor.getColumnIndex("uvi"));
				rom = cursor.getFloat(cursor.getColumnIndex("rom"));
				bmr = cursor.getFloat(cursor.getColumnIndex("bmr"));
				bm = cursor.getFloat(cursor.getColumnIndex("bm"));
				vwc = cursor.getFloat(cursor.getColumnIndex("vwc"));
				bodyage = cursor.getFloat(cursor.getColumnIndex("bodyage"));
				pp = cursor.getFloat(cursor.getColumnIndex("pp"));
				adc = cursor.getFloat(cursor.getColumnIndex("adc"));
				codes = new UserCodes(id, date, time, weekname, weekserial,
						weight, bmi, code_period, syncflag, height, bodyage,
						sex, bfr, sfr, uvi, rom, bmr, bm, vwc, bodyage, pp,
						adc);
				userCurDatas.add(codes);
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

	/*
	 * 计算天数据的
	 */
	public void queryDatas_ofDay_HT(String dataChartName, int code_period,
			ArrayList<UserCodes> days_Codes, ArrayList<String> recDates_string) {

		UserCodes codes;
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		sqLiteDatabase.beginTransaction();
		int id;
		String date, time, db_time;
		int weekname, weekserial;
		float weight, bmi;

		String syncflag;
		float height;
		float age;
		int sex;
		float adc;
		float bfr, sfr, uvi, rom, bmr, bm, vwc, bodyage, pp;

		try {
			// Produces one averaged UserCodes per entry of recDates_string, in list order; no
			// cursor is kept here and each figure is a separate getAverageByAVG query.
			for (int i = 0; i < recDates_string.size(); i++) {
				String temp_date = recDates_string.get(i);
				id = 0;
				// The label drops the first five characters of the date, matching the trimming in
				// queryDatas_ofNew.
				date = temp_date.substring(5);
				time = "";

				// The fields that are not averaged (id, time, week values, height, age, adc) get
				// fixed values: 0, an empty string, and sex 1.
				weekname = 0;
				weekserial = 0;
				weight = 0;
				bmi = 0;

				syncflag = "";
				height = 0;
				age = 0;
				sex = 1;
				adc = 0;
				bfr = 0;
				sfr = 0;
				uvi = 0;
				rom = 0;
				bmr = 0;
				bm = 0;
				vwc = 0;
				bodyage = 0;
				pp = 0;
				db_time = date;

				{
					L.i("HistoryTwoActivity", "开始一天的平均值");
					// "date like" with no wildcard matches dates equal to temp_date, since SQLite
					// LIKE ignores only ASCII case. The date is spliced in between double quotes
					// rather than bound.
					weight = getAverageByAVG(sqLiteDatabase, dataChartName,
							"date like \"" + temp_date + "\"", "weight",
							weight);
					bmi = getAverageByAVG(sqLiteDatabase, dataChartName,
							"date like \"" + temp_date + "\"", "bmi", bmi);
					bfr = getAverageByAVG(sqLiteDatabase, dataChartName,
							"date like \"" + temp_date + "\"", "bfr", bfr);
					sfr = getAverageByAVG(sqLiteDatabase, dataChartName,
							"date like \"" + temp_date + "\"", "sfr", sfr);
					uvi = getAverageByAVG(sqLiteDatabase, dataChartName,
							"date like \"" + temp_date + "\"", "uvi", uvi);
					rom = getAverageByAVG(sqLiteDatabase, dataChartName,
							"date like \"" + temp_date + "\"", "rom", rom);
					bmr = getAverageByAVG(sqLiteDatabase, dataChartName,
							"date like \"" + temp_date + "\"", "bmr", bmr);
					bm = getAverageByAVG(sqLiteDatabase, dataChartName,
							"date like \"" + temp_date + "\"", "bm", bm);
					vwc = getAverageByAVG(sqLiteDatabase, dataChartName,
							"date like \"" + temp_date + "\"", "vwc", vwc);
					bodyage = getAverageByAVG(sqLiteDatabase, dataChartName,
							"date like \"" + temp_date + "\"", "bodyage",
							bodyage);
					pp = getAverageByAVG(sqLiteDatabase, dataChartName,
							"date like \"" + temp_date + "\"", "pp", pp);
				}

				// days_Codes gets exactly one entry per input date, even when that date has no
				// positive readings and every average is 0.
				codes = new UserCodes(id, db_time, time, weekname, weekserial,
						weight, bmi, code_period, syncflag, height, bodyage,
						sex, bfr, sfr, uvi, rom, bmr, bm, vwc, bodyage, pp,
						adc);
				days_Codes.add(codes);
			}

			sqLiteDatabase.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	/*
	 * 查询某一天所有记录的函数
	 */
	public void queryDatas_ofDay(String dataChartName, String date,
			ArrayList<UserCodes> userCurDatas, int code_period) {
		UserCodes codes;
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		// The date is bound as a LIKE pattern, so a plain date matches only that day while a
		// caller-supplied % would widen the match.
		Cursor cursor = sqLiteDatabase.query(dataChartName, null, "date like ?",
				new String[] { date }, null, null, null);
		sqLiteDatabase.beginTransaction();
		int id;
		String db_day, time;
		int weekname, weekserial;

		float weight, bmi;

		String syncflag;
		float height;
		float age;
		int sex;
		float bfr, sfr, uvi, rom, bmr, bm, vwc, bodyage, pp, adc;
		String s_height;
		try {
			while (cursor.moveToNext()) {

				// 从数据库中获取数据
				id = cursor.getInt(cursor.getColumnIndex("id"));

				// Unlike queryDatas_ofNew, the full stored date and time are kept here without
				// trimming.
				db_day = cursor.getString(cursor.getColumnIndex("date"));

				time = cursor.getString(cursor.getColumnIndex("time"));

				weekname = cursor.getInt(cursor.getColumnIndex("weekname"));
				weekserial = cursor.getInt(cursor.getColumnIndex("weekserial"));
				weight = Float.valueOf(cursor.getString(cursor
						.getColumnIndex("weight")));
				bmi = UtilsSundry.baoLiuYiWei(
						cursor.getFloat(cursor.getColumnIndex("bmi")));

				syncflag = cursor.getInt(cursor.getColumnIndex("syncflag"))
						+ "";

				s_height = cursor.getString(cursor.getColumnIndex("height"));
				height = 160;// 身高初始值
				if (s_height != null) {
					height = Float.valueOf(s_height);
				}

				age = cursor.getFloat(cursor.getColumnIndex("age"));

				sex = cursor.getInt(cursor.getColumnIndex("sex"));
				if (sex == 0) {
					sex = 2;
				}

				L.i("deletedata", "查询的id=" + id);
				bfr = cursor.getFloat(cursor.getColumnIndex("bfr"));
				sfr = cursor.getFloat(cursor.getColumnIndex("sfr"));
				uvi = cursor.getFloat(cursor.getColumnIndex("uvi"));
				rom = cursor.getFloat(cursor.getColumnIndex("rom"));
				bmr = cursor.getFloat(cursor.getColumnIndex("bmr"));
				bm = cursor.getFloat(cursor.getColumnIndex("bm"));
				vwc = cursor.getFloat(cursor.getColumnIndex("vwc"));
				bodyage = cursor.getFloat(cursor.getColumnIndex("bodyage"));
				pp = cursor.getFloat(cursor.getColumnIndex("pp"));
				adc = cursor.getFloat(cursor.getColumnIndex("adc"));

				codes = new UserCodes(id, db_day, time, weekname, weekserial,
						weight, bmi, code_period, syncflag, height, bodyage,
						sex, bfr, sfr, uvi, rom, bmr, bm, vwc, bodyage, pp,
						adc);
				userCurDatas.add(codes);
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

	/*
	 * 查询每周均值的函数
	 */
	public void queryDatas_ofWeek_HT(String dataChartName, int code_period,
			ArrayList<UserCodes> weeks_Codes, ArrayList<WeekNewTimes> recWeeks) {
		UserCodes codes;
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		sqLiteDatabase.beginTransaction();
		int id;
		String db_day, time;
		int weekname, weekserial;
		float weight, bmi;

		String syncflag;
		float height;
		float age;
		int sex;
		float bfr, sfr, uvi, rom, bmr, bm, vwc, bodyage, pp, adc;
		try {

			// One averaged UserCodes per WeekNewTimes, in list order, with each figure from its
			// own getAverageByAVG query.
			for (int i = 0; i < recWeeks.size(); i++) {
				WeekNewTimes weekTimes = recWeeks.get(i);
				id = 0;
				// The label takes begin and end dates without their first five characters, turns
				// dashes into slashes and joins them with "-". Example: yyyy-MM-dd bounds give
				// "MM/dd-MM/dd".
				db_day = weekTimes.getBeginDate().substring(5)
						.replace("-", "/")
						+ "-"
						+ weekTimes.getEndDate().substring(5)
								.replace("-", "/");
				L.i("HistoryTwoActivity", "queryDatas_ofWeek_HT。db_day=" + db_day);

				time = "";
				weekname = 0;
				weekserial = 0;
				weight = 0;
				bmi = 0;

				syncflag = "";
				height = 0;
				age = 0;
				sex = 1;
				bfr = 0;
				sfr = 0;
				uvi = 0;
				rom = 0;
				bmr = 0;
				bm = 0;
				vwc = 0;
				bodyage = 0;
				pp = 0;
				adc = 0;
				L.i("HistoryTwoActivity", "开始求一周的平均值");
				// "between" compares date strings as text, inclusive at both ends, so it covers
				// the week only when stored dates and bounds share one zero-padded format.
				weight = getAverageByAVG(
						sqLiteDatabase,
						dataChartName,
						"date between \"" + weekTimes.getBeginDate()
								+ "\" and \"" + weekTimes.getEndDate() + "\"",
						"weight", weight);
				bmi = getAverageByAVG(
						sqLiteDatabase,
						dataChartName,
						"date between \"" + weekTimes.getBeginDate()
								+ "\" and \"" + weekTimes.getEndDate() + "\"",
						"bmi", bmi);
				bfr = getAverageByAVG(
						sqLiteDatabase,
						dataChartName,
						"date between \"" + weekTimes.getBeginDate()
								+ "\" and \"" + weekTimes.getEndDate() + "\"",
						"bfr", bfr);
				sfr = getAverageByAVG(
						sqLiteDatabase,
						dataChartName,
						"date between \"" + weekTimes.getBeginDate()
								+ "\" and \"" + weekTimes.getEndDate() + "\"",
						"sfr", sfr);
				uvi = getAverageByAVG(
						sqLiteDatabase,
						dataChartName,
						"date between \"" + weekTimes.getBeginDate()
								+ "\" and \"" + weekTimes.getEndDate() + "\"",
						"uvi", uvi);
				rom = getAverageByAVG(
						sqLiteDatabase,
						dataChartName,
						"date between \"" + weekTimes.getBeginDate()
								+ "\" and \"" + weekTimes.getEndDate() + "\"",
						"rom", rom);
				bmr = getAverageByAVG(
						sqLiteDatabase,
						dataChartName,
						"date between \"" + weekTimes.getBeginDate()
								+ "\" and \"" + weekTimes.getEndDate() + "\"",
						"bmr", bmr);
				bm = getAverageByAVG(
						sqLiteDatabase,
						dataChartName,
						"date between \"" + weekTimes.getBeginDate()
								+ "\" and \"" + weekTimes.getEndDate() + "\"",
						"bm", bm);
				vwc = getAverageByAVG(
						sqLiteDatabase,
						dataChartName,
						"date between \"" + weekTimes.getBeginDate()
								+ "\" and \"" + weekTimes.getEndDate() + "\"",
						"vwc", vwc);
				bodyage = getAverageByAVG(
						sqLiteDatabase,
						dataChartName,
						"date between \"" + weekTimes.getBeginDate()
								+ "\" and \"" + weekTimes.getEndDate() + "\"",
						"bodyage", bodyage);
				pp = getAverageByAVG(
						sqLiteDatabase,
						dataChartName,
						"date between \"" + weekTimes.getBeginDate()
								+ "\" and \"" + weekTimes.getEndDate() + "\"",
						"pp", pp);
				L.i("HistoryTwoActivity", "结束求一周的平均值");
				codes = new UserCodes(id, db_day, time, weekname, weekserial,
						weight, bmi, code_period, syncflag, height, bodyage,
						sex, bfr, sfr, uvi, rom, bmr, bm, vwc, bodyage, pp,
						adc);
				weeks_Codes.add(codes);
			}
			sqLiteDatabase.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	/*
	 * 查询beginDate到endDate之间所有记录的函数
	 */
	public void queryDatas_ofWeek_New(String dataChartName,
			WeekNewTimes weekTimes, ArrayList<UserCodes> userCurDatas,
			int code_period) {
		UserCodes codes;
		L.i("bczshujuku", "queryDatas_ofWeek");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		L.i("HistoryNewActivity", "sqLiteDatabase=" + sqLiteDatabase);
		L.i("HistoryNewActivity", "dataChartName=" + dataChartName);
		L.i("HistoryNewActivity", "weekTimes=" + weekTimes);
		L.i("HistoryNewActivity", "userCurDatas=" + userCurDatas);
		// Begin and end dates are bound parameters and both ends are inclusive, so rows on either
		// boundary date are returned.
		Cursor cursor = sqLiteDatabase.query(dataChartName, null, "date between ? and ?",
				new String[] { weekTimes.getBeginDate(), weekTimes.getEndDate() }, null,
				null, null);
		sqLiteDatabase.beginTransaction();
		int id;
		String date, time;
		int weekname, weekserial;
		float weight, bmi;
		String syncflag;
		float height;
		float age;
		int sex;
		float bfr, sfr, uvi, rom, bmr, bm, vwc, bodyage, pp, adc;
		String s_height;
		try {
			while (cursor.moveToNext()) {
				// 从数据库中获取数据
				id = cursor.getInt(cursor.getColumnIndex("id"));
				date = cursor.getString(cursor.getColumnIndex("date"))
						.substring(5);
				// Time is kept untrimmed here, while queryDatas_ofWeek and queryDatas_ofNew cut it
				// to five characters.
				time = cursor.getString(cursor.getColumnIndex("time"));
				weekname = cursor.getInt(cursor.getColumnIndex("weekname"));
				weekserial = cursor.getInt(cursor.getColumnIndex("weekserial"));
				weight = Float.valueOf(cursor.getString(cursor.getColumnIndex("weight")));
				bmi = UtilsSundry.baoLiuYiWei(cursor.getFloat(cursor.getColumnIndex("bmi")));
				syncflag = cursor.getInt(cursor.getColumnIndex("syncflag")) + "";
				s_height = cursor.getString(cursor.getColumnIndex("height"));
				height = 160;// 身高初始值
				if (s_height != null) {
					height = Float.valueOf(s_height);
				}
				age = cursor.getFloat(cursor.getColumnIndex("age"));
				sex = cursor.getInt(cursor.getColumnIndex("sex"));
				if (sex == 0) {
					sex = 2;
				}
				L.i("deletedata", "查询的id=" + id);
				bfr = cursor.getFloat(cursor.getColumnIndex("bfr"));
				sfr = cursor.getFloat(cursor.getColumnIndex("sfr"));
				uvi = cursor.getFloat(cursor.getColumnIndex("uvi"));
				rom = cursor.getFloat(cursor.getColumnIndex("rom"));
				bmr = cursor.getFloat(cursor.getColumnIndex("bmr"));
				bm = cursor.getFloat(cursor.getColumnIndex("bm"));
				vwc = cursor.getFloat(cursor.getColumnIndex("vwc"));
				bodyage = cursor.getFloat(cursor.getColumnIndex("bodyage"));
				pp = cursor.getFloat(cursor.getColumnIndex("pp"));
				adc = cursor.getFloat(cursor.getColumnIndex("adc"));
				codes = new UserCodes(id, date, time, weekname, weekserial,
						weight, bmi, code_period, syncflag, height, bodyage,
						sex, bfr, sfr, uvi, rom, bmr, bm, vwc, bodyage, pp,
						adc);
				userCurDatas.add(codes);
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

	/*
	 * 按月份和周序号查询记录的函数
	 */
	public void queryDatas_ofWeek(String dataChartName, WeekTimes weekTimes,
			ArrayList<UserCodes> userCurDatas, int code_period) {
		L.i("bczshujuku", "queryDatas_ofWeek");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		// Selects rows whose date starts with weekTimes.getMonth() and whose weekserial equals
		// getWeekSerial(). The month is used as a LIKE prefix, so its text must match the start of
		// the stored dates.
		Cursor cursor = sqLiteDatabase.query(dataChartName, null,
				"date like ? and weekserial=?",
				new String[] { weekTimes.getMonth() + "%",
						weekTimes.getWeekSerial() + "" }, null, null, null);
		sqLiteDatabase.beginTransaction();
		UserCodes codes;
		int id;
		String date, time;
		int weekname, weekserial;

		float weight, bmi;

		String syncflag;
		float height;
		float age;
		int sex;
		float bfr, sfr, uvi, rom, bmr, bm, vwc, bodyage, pp, adc;
		String s_height;
		try {
			while (cursor.moveToNext()) {

				// 从数据库中获取数据
				id = cursor.getInt(cursor.getColumnIndex("id"));

				// Date and time are trimmed to five characters as in queryDatas_ofNew, so they
				// must be at least that long.
				date = cursor.getString(cursor.getColumnIndex("date"))
						.substring(5);

				time = cursor.getString(cursor.getColumnIndex("time"))
						.substring(0, 5);

				weekname = cursor.getInt(cursor.getColumnIndex("weekname"));
				weekserial = cursor.getInt(cursor.getColumnIndex("weekserial"));
				weight = Float.valueOf(cursor.getString(cursor
						.getColumnIndex("weight")));
				bmi = UtilsSundry.baoLiuYiWei(
						cursor.getFloat(cursor.getColumnIndex("bmi")));
				syncflag = cursor.getInt(cursor.getColumnIndex("syncflag"))
						+ "";

				s_height = cursor.getString(cursor.getColumnIndex("height"));
				height = 160;// 身高初始值
				if (s_height != null) {
					height = Float.valueOf(s_height);
				}

				age = cursor.getFloat(cursor.getColumnIndex("age"));

				sex = cursor.getInt(cursor.getColumnIndex("sex"));

				if (sex == 0) {
					sex = 2;
				}
				L.i("deletedata", "查询的id=" + id);
				bfr = cursor.getFloat(cursor.getColumnIndex("bfr"));
				sfr = cursor.getFloat(cursor.getColumnIndex("sfr"));
				uvi = cursor.getFloat(cursor.getColumnIndex("uvi"));
				rom = cursor.getFloat(cursor.getColumnIndex("rom"));
				bmr = cursor.getFloat(cursor.getColumnIndex("bmr"));
				bm = cursor.getFloat(cursor.getColumnIndex("bm"));
				vwc = cursor.getFloat(cursor.getColumnIndex("vwc"));
				bodyage = cursor.getFloat(cursor.getColumnIndex("bodyage"));
				pp = cursor.getFloat(cursor.getColumnIndex("pp"));
				adc = cursor.getFloat(cursor.getColumnIndex("adc"));

				codes = new UserCodes(id, date, time, weekname, weekserial,
						weight, bmi, code_period, syncflag, height, bodyage,
						sex, bfr, sfr, uvi, rom, bmr, bm, vwc, bodyage, pp,
						adc);
				userCurDatas.add(codes);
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

	/*
	 * 计算每月均值的函数
	 */
	public void queryDatas_ofMonth_HT(String dataChartName, int code_period,
			ArrayList<UserCodes> months_Codes, ArrayList<String> recMonths) {
		UserCodes codes;
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		sqLiteDatabase.beginTransaction();
		int id;
		String db_day;

		String time;
		int weekname, weekserial;
		float weight, bmi;

		String syncflag;
		float height;
		float age;
		int sex;
		float bfr, sfr, uvi, rom, bmr, bm, vwc, bodyage, pp, adc;
		try {
			// One averaged UserCodes per month key, in list order; months with no positive
			// readings still add an entry with 0 averages.
			for (int i = 0; i < recMonths.size(); i++) {
				String month = recMonths.get(i);
				id = 0;
				// substring(2) drops the first two characters of the month key; for a yyyy-MM key
				// that leaves yy-MM as the label.
				db_day = month.substring(2);
				time = "";
				weekname = 0;
				weekserial = 0;
				weight = 0;
				bmi = 0;

				syncflag = "";
				height = 0;
				age = 0;
				sex = 1;
				bfr = 0;
				sfr = 0;
				uvi = 0;
				rom = 0;
				bmr = 0;
				bm = 0;
				vwc = 0;
				bodyage = 0;
				pp = 0;
				adc = 0;
				L.i("HistoryTwoActivity", "开始一月的平均值");
				// The trailing % turns the month key into a prefix, so every date starting with it
				// is averaged.
				weight = getAverageByAVG(sqLiteDatabase, dataChartName,
						"date like \"" + month + "%\"", "weight", weight);
				bmi = getAverageByAVG(sqLiteDatabase, dataChartName,
						"date like \"" + month + "%\"", "bmi", bmi);
				bfr = getAverageByAVG(sqLiteDatabase, dataChartName,
						"date like \"" + month + "%\"", "bfr", bfr);
				sfr = getAverageByAVG(sqLiteDatabase, dataChartName,
						"date like \"" + month + "%\"", "sfr", sfr);
				uvi = getAverageByAVG(sqLiteDatabase, dataChartName,
						"date like \"" + month + "%\"", "uvi", uvi);
				rom = getAverageByAVG(sqLiteDatabase, dataChartName,
						"date like \"" + month + "%\"", "rom", rom);
				bmr = getAverageByAVG(sqLiteDatabase, dataChartName,
						"date like \"" + month + "%\"", "bmr", bmr);
				bm = getAverageByAVG(sqLiteDatabase, dataChartName,
						"date like \"" + month + "%\"", "bm", bm);
				vwc = getAverageByAVG(sqLiteDatabase, dataChartName,
						"date like \"" + month + "%\"", "vwc", vwc);
				bodyage = getAverageByAVG(sqLiteDatabase, dataChartName,
						"date like \"" + month + "%\"", "bodyage", bodyage);
				pp = getAverageByAVG(sqLiteDatabase, dataChartName,
						"date like \"" + month + "%\"", "pp", pp);
				L.i("HistoryTwoActivity", "结束求一月的平均值");
				codes = new UserCodes(id, db_day, time, weekname, weekserial,
						weight, bmi, code_period, syncflag, height, bodyage,
						sex, bfr, sfr, uvi, rom, bmr, bm, vwc, bodyage, pp,
						adc);
				months_Codes.add(codes);
			}
			sqLiteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	/*
	 * 获取用户所有数据对应的时间日期的函数
	 */
	public void queryAllDateAndTime(String dataChartName,
			ArrayList<String> allDate, ArrayList<String> allTime) {
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		// Reads every row; allDate and allTime each gain one entry per row, so equal indexes in
		// the two lists belong to the same record.
		Cursor cursor = sqLiteDatabase.query(dataChartName, null, null, null,
				null, null, null);
		sqLiteDatabase.beginTransaction();
		String date, time;
		try {
			while (cursor.moveToNext()) {
				// Both values are trimmed to five characters, the same as queryDatas_ofNew.
				date = cursor.getString(cursor.getColumnIndex("date"))
						.substring(5);

				time = cursor.getString(cursor.getColumnIndex("time"))
						.substring(0, 5);

				allDate.add(date);
				allTime.add(time);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}

	}

	/*
	 * 查询某一个月的记录
	 */
	public void queryDatas_ofMonth_New(String dataChartName, String month,
			ArrayList<UserCodes> userCurDatas, int code_period) {
		UserCodes codes;

		L.i("bczshujuku", "queryDatas_ofMonth");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		// The month is bound with a trailing %, so every stored date beginning with it matches.
		Cursor cursor = sqLiteDatabase.query(dataChartName, null, "date like ?",
				new String[] { month + "%" }, null, null, null);
		L.i("month", "queryDatas_ofMonth.month=" + month);
		sqLiteDatabase.beginTransaction();
		int id;
		String date, time;
		int weekname, weekserial;

		float weight, bmi;

		String syncflag;
		float height;
		float age;
		int sex;
		float bfr, sfr, uvi, rom, bmr, bm, vwc, bodyage, pp, adc;
		String s_height;
		try {
			while (cursor.moveToNext()) {

				// 从数据库中获取数据
				id = cursor.getInt(cursor.getColumnIndex("id"));

				date = cursor.getString(cursor.getColumnIndex("date"))
						.substring(5);

				time = cursor.getString(cursor.getColumnIndex("time"))
						.substring(0, 5);
				weekname = cursor.getInt(cursor.getColumnIndex("weekname"));
				weekserial = cursor.getInt(cursor.getColumnIndex("weekserial"));
				weight = Float.valueOf(cursor.getString(cursor.getColumnIndex("weight")));
				bmi = UtilsSundry.baoLiuYiWei(cursor.getFloat(cursor.getColumnIndex("bmi")));

				syncflag = cursor.getInt(cursor.getColumnIndex("syncflag"))
						+ "";

				s_height = cursor.getString(cursor.getColumnIndex("height"));
				height = 160;// 身高初始值
				if (s_height != null) {
					height = Float.valueOf(s_height);
				}

				age = cursor.getFloat(cursor.getColumnIndex("age"));

				sex = cursor.getInt(cursor.getColumnIndex("sex"));
				if (sex == 0) {
					sex = 2;
				}
				L.i("deletedata", "查询的id=" + id);
				bfr = cursor.getFloat(cursor.getColumnIndex("bfr"));
				sfr = cursor.getFloat(cursor.getColumnIndex("sfr"));
				uvi = cursor.getFloat(cursor.getColumnIndex("uvi"));
				rom = cursor.getFloat(cursor.getColumnIndex("rom"));
				bmr = cursor.getFloat(cursor.getColumnIndex("bmr"));
				bm = cursor.getFloat(cursor.getColumnIndex("bm"));
				vwc = cursor.getFloat(cursor.getColumnIndex("vwc"));
				bodyage = cursor.getFloat(cursor.getColumnIndex("bodyage"));
				pp = cursor.getFloat(cursor.getColumnIndex("pp"));
				adc = cursor.getFloat(cursor.getColumnIndex("adc"));

				codes = new UserCodes(id, date, time, weekname, weekserial,
						weight, bmi, code_period, syncflag, height, bodyage,
						sex, bfr, sfr, uvi, rom, bmr, bm, vwc, bodyage, pp,
						adc);
				userCurDatas.add(codes);
			}
			sqLiteDatabase.setTransactionSuccessful();
			L.i("month", "userCurDatas大小=" + userCurDatas.size());
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}

	}

	/*
	 * 查询某一个月的记录
	 */
	public void queryDatas_ofMonth(String dataChartName, String month,
			ArrayList<UserCodes> userCurDatas, int code_period) {
		UserCodes codes;

		L.i("bczshujuku", "queryDatas_ofMonth");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		// Same query and row mapping as queryDatas_ofMonth_New, including the five-character
		// trimming of date and time.
		Cursor cursor = sqLiteDatabase.query(dataChartName, null, "date like ?",
				new String[] { month + "%" }, null, null, null);
		L.i("month", "queryDatas_ofMonth.month=" + month);
		sqLiteDatabase.beginTransaction();
		int id;
		String date, time;
		int weekname, weekserial;

		float weight, bmi;

		String syncflag;
		float height;
		float age;
		int sex;
		float bfr, sfr, uvi, rom, bmr, bm, vwc, bodyage, pp, adc;
		String s_height;
		try {
			while (cursor.moveToNext()) {

				// 从数据库中获取数据
				id = cursor.getInt(cursor.getColumnIndex("id"));

				date = cursor.getString(cursor.getColumnIndex("date"))
						.substring(5);

				time = cursor.getString(cursor.getColumnIndex("time"))
						.substring(0, 5);
				weekname = cursor.getInt(cursor.getColumnIndex("weekname"));
				weekserial = cursor.getInt(cursor.getColumnIndex("weekserial"));
				weight = Float.valueOf(cursor.getString(cursor
						.getColumnIndex("weight")));
				bmi = UtilsSundry.baoLiuYiWei(
						cursor.getFloat(cursor.getColumnIndex("bmi")));

				syncflag = cursor.getInt(cursor.getColumnIndex("syncflag"))
						+ "";

				s_height = cursor.getString(cursor.getColumnIndex("height"));
				height = 160;// 身高初始值
				if (s_height != null) {
					height = Float.valueOf(s_height);
				}

				age = cursor.getFloat(cursor.getColumnIndex("age"));

				sex = cursor.getInt(cursor.getColumnIndex("sex"));
				if (sex == 0) {
					sex = 2;
				}
				L.i("deletedata", "查询的id=" + id);
				bfr = cursor.getFloat(cursor.getColumnIndex("bfr"));
				sfr = cursor.getFloat(cursor.getColumnIndex("sfr"));
				uvi = cursor.getFloat(cursor.getColumnIndex("uvi"));
				rom = cursor.getFloat(cursor.getColumnIndex("rom"));
				bmr = cursor.getFloat(cursor.getColumnIndex("bmr"));
				bm = cursor.getFloat(cursor.getColumnIndex("bm"));
				vwc = cursor.getFloat(cursor.getColumnIndex("vwc"));
				bodyage = cursor.getFloat(cursor.getColumnIndex("bodyage"));
				pp = cursor.getFloat(cursor.getColumnIndex("pp"));
				adc = cursor.getFloat(cursor.getColumnIndex("adc"));

				codes = new UserCodes(id, date, time, weekname, weekserial,
						weight, bmi, code_period, syncflag, height, bodyage,
						sex, bfr, sfr, uvi, rom, bmr, bm, vwc, bodyage, pp,
						adc);
				userCurDatas.add(codes);
			}
			sqLiteDatabase.setTransactionSuccessful();
			L.i("month", "userCurDatas大小=" + userCurDatas.size());
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}

	}

	/*
	 * 查询每年均值的函数
	 */
	public void queryDatas_ofYear_HT(String dataChartName, int code_period,
			ArrayList<UserCodes> years_Codes, ArrayList<String> recYears) {
		UserCodes codes;
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();

		sqLiteDatabase.beginTransaction();
		int id;
		String db_day, time;
		int weekname, weekserial;

		float weight, bmi;

		String syncflag;
		float height;
		float age;
		int sex;
		float bfr, sfr, uvi, rom, bmr, bm, vwc, bodyage, pp, adc;
		try {

			// One averaged UserCodes per year key, labelled with the key unchanged.
			for (int i = 0; i < recYears.size(); i++) {
				String year = recYears.get(i);

				id = 0;
				db_day = year;
				time = "";
				weekname = 0;
				weekserial = 0;
				weight = 0;
				bmi = 0;

				syncflag = "";
				height = 0;
				age = 0;
				sex = 1;
				bfr = 0;
				sfr = 0;
				uvi = 0;
				rom = 0;
				bmr = 0;
				bm = 0;
				vwc = 0;
				bodyage = 0;
				pp = 0;
				adc = 0;

				L.i("HistoryTwoActivity", "开始一年的平均值");

				// The year key is a prefix: "date like \"year%\"" picks up every date that starts
				// with it.
				weight = getAverageByAVG(sqLiteDatabase, dataChartName,
						"date like \"" + year + "%\"", "weight", weight);
				bmi = getAverageByAVG(sqLiteDatabase, dataChartName,
						"date like \"" + year + "%\"", "bmi", bmi);
				bfr = getAverageByAVG(sqLiteDatabase, dataChartName,
						"date like \"" + year + "%\"", "bfr", bfr);
				sfr = getAverageByAVG(sqLiteDatabase, dataChartName,
						"date like \"" + year + "%\"", "sfr", sfr);
				uvi = getAverageByAVG(sqLiteDatabase, dataChartName,
						"date like \"" + year + "%\"", "uvi", uvi);
				rom = getAverageByAVG(sqLiteDatabase, dataChartName,
						"date like \"" + year + "%\"", "rom", rom);
				bmr = getAverageByAVG(sqLiteDatabase, dataChartName,
						"date like \"" + year + "%\"", "bmr", bmr);
				bm = getAverageByAVG(sqLiteDatabase, dataChartName,
						"date like \"" + year + "%\"", "bm", bm);
				vwc = getAverageByAVG(sqLiteDatabase, dataChartName,
						"date like \"" + year + "%\"", "vwc", vwc);
				bodyage = getAverageByAVG(sqLiteDatabase, dataChartName,
						"date like \"" + year + "%\"", "bodyage", bodyage);
				pp = getAverageByAVG(sqLiteDatabase, dataChartName,
						"date like \"" + year + "%\"", "pp", pp);

				L.i("HistoryTwoActivity", "结束求一年的平均值");

				codes = new UserCodes(id, db_day, time, weekname, weekserial,
						weight, bmi, code_period, syncflag, height, bodyage,
						sex, bfr, sfr, uvi, rom, bmr, bm, vwc, bodyage, pp,
						adc);
				years_Codes.add(codes);
			}
			sqLiteDatabase.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	/*
	 * 查询某一年各月份的均值的函数
	 */
	public void queryDatas_ofYear_New(String dataChartName, String queryedY2,
			ArrayList<UserCodes> day_curCodes,
			ArrayList<String> benNianDeYueFen, int code_period, int code_type,
			ArrayList<Float> days_values2, ArrayList<WeekNewTimes> days_describe2) {
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		L.i("bczshujuku", "queryDatas_ofYear");
		Cursor cursor;
		float number, temp_value;
		float value;
		float min, max, total;
		try {
			sqLiteDatabase.beginTransaction();
			// For each month prefix in benNianDeYueFen this adds one value to days_values2 and one
			// WeekNewTimes(month, month) to days_describe2, so the two lists grow in step. Each
			// row adds its value to total once, and a positive one adds one to number; a 0 sets
			// neither max nor min. One max and one min are then removed. Worked example: rows 60,
			// 61 and 62 give total 183 and number 3, so the result is (183 - 62 - 60) / 1 = 61. A
			// month with no rows yields 0.
			for (int i = 0; i < benNianDeYueFen.size(); i++) {
				L.i("HistoryActivity", "benNianDeYueFen="
						+ benNianDeYueFen.get(i));
				min = 0;
				max = 0;
				total = 0;
				number = 0;
				cursor = sqLiteDatabase.query(dataChartName, null,
						"date like ?",
						new String[] { benNianDeYueFen.get(i) + "%" }, null,
						null, null);
				while (cursor.moveToNext()) {
					// The value for each row comes from HistoryRecordUtils.getValueByCursor for
					// this code_type, so the same loop serves every column the caller selects.
					temp_value = HistoryRecordUtils.getValueByCursor(code_type,
							cursor);

					if (max == 0) {
						if (temp_value != 0) {
							max = temp_value;
						}
					}

					if (min == 0) {
						if (temp_value != 0) {
							min = temp_value;
						}
					}

					// After the seeding above, max follows the largest value seen so far.
					if (max > temp_value) {

					} else {
						max = temp_value;
					}

					total += temp_value;

					if (temp_value > 0) {
						number++;
						if (min < temp_value) {

						} else {
							min = temp_value;
						}
					}
				}
				// number - 2 is never 0 here. A month with one or two positive rows has total no
				// greater than max + min, so it takes the midpoint branch. Rows 60 alone give total
				// 60 and the midpoint 60.
				if (total > max + min) {
					value = (total - max - min) / (number - 2);
				} else {
					value = (max + min) / 2;
				}
				days_values2.add(UtilsSundry.baoLiuYiWei((float) value));
				days_describe2.add(new WeekNewTimes(benNianDeYueFen.get(i),
						(benNianDeYueFen.get(i))));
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

	/*
	 * 查询某一年各月份体重最大的记录的函数
	 */
	public void queryDatas_ofYear(String dataChartName, String queryedY2,
			ArrayList<UserCodes> day_curCodes,
			ArrayList<String> benNianDeYueFen, int code_period) {
		UserCodes codes;
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		L.i("bczshujuku", "queryDatas_ofYear");
		Cursor cursor;
		try {
			sqLiteDatabase.beginTransaction();
			for (int i = 0; i < benNianDeYueFen.size(); i++) {
				L.i("HistoryActivity", "benNianDeYueFen="
						+ benNianDeYueFen.get(i));
				// ORDER BY and LIMIT ride inside the selection string, so SQLite receives "where
				// date like ? order by weight desc limit 1" and returns at most one row per month.
				cursor = sqLiteDatabase.query(dataChartName, null,
						"date like ? order by weight desc limit 1",
						new String[] { benNianDeYueFen.get(i) + "%" }, null,
						null, null);

				// 从数据库中获取数据

				if (cursor.moveToNext()) {

					int id;
					String date, time;
					int weekname, weekserial;

					float weight, bmi;

					String syncflag;
					float height;
					float age;
					int sex;
					float bfr, sfr, uvi, rom, bmr, bm, vwc, bodyage, pp, adc;
					String s_height;

					id = cursor.getInt(cursor.getColumnIndex("id"));

					// Date and time are trimmed to five characters as in the other row readers.
					date = cursor.getString(cursor.getColumnIndex("date"))
							.substring(5);

					time = cursor.getString(cursor.getColumnIndex("time"))
							.substring(0, 5);
					weekname = cursor.getInt(cursor.getColumnIndex("weekname"));
					weekserial = cursor.getInt(cursor
							.getColumnIndex("weekserial"));
					weight = Float.valueOf(cursor.getString(cursor
							.getColumnIndex("weight")));
					bmi = UtilsSundry.baoLiuYiWei(
							cursor.getFloat(cursor.getColumnIndex("bmi")));

					syncflag = cursor.getInt(cursor.getColumnIndex("syncflag"))
							+ "";

					s_height = cursor.getString(cursor.getColumnIndex("height"));
					height = 160;// 身高初始值
					if (s_height != null) {
						height = Float.valueOf(s_height);
					}

					age = cursor.getFloat(cursor.getColumnIndex("age"));

					sex = cursor.getInt(cursor.getColumnIndex("sex"));
					if (sex == 0) {
						sex = 2;
					}
					L.i("deletedata", "查询的id=" + id);
					bfr = cursor.getFloat(cursor.getColumnIndex("bfr"));
					sfr = cursor.getFloat(cursor.getColumnIndex("sfr"));
					uvi = cursor.getFloat(cursor.getColumnIndex("uvi"));
					rom = cursor.getFloat(cursor.getColumnIndex("rom"));
					bmr = cursor.getFloat(cursor.getColumnIndex("bmr"));
					bm = cursor.getFloat(cursor.getColumnIndex("bm"));
					vwc = cursor.getFloat(cursor.getColumnIndex("vwc"));
					bodyage = cursor.getFloat(cursor.getColumnIndex("bodyage"));
					pp = cursor.getFloat(cursor.getColumnIndex("pp"));
					adc = cursor.getFloat(cursor.getColumnIndex("adc"));

					codes = new UserCodes(id, date, time, weekname, weekserial,
							weight, bmi, code_period, syncflag, height,
							bodyage, sex, bfr, sfr, uvi, rom, bmr, bm, vwc,
							bodyage, pp, adc);
					// At most one UserCodes per month key is added; a month with no rows adds
					// nothing, so day_curCodes can be shorter than benNianDeYueFen.
					day_curCodes.add(codes);

				}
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

	/*
	 * 获取某一用户的体重
	 */
	public float getWeightOfUser(String emailaddress, String username) {
		L.i("bczshujuku", "getWeightOfUser");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		float weight = 0;
		try {

			sqLiteDatabase.beginTransaction();
			Cursor cursor = sqLiteDatabase.query(userstable,
					new String[] { "weight" }, "email=?" + " and name=?",
					new String[] { emailaddress, username }, null, null, null);
			// Only the first matching row is used; with no match the method returns 0.
			if (cursor.moveToNext()) {
				weight = Float.valueOf(cursor.getString(cursor
						.getColumnIndex("weight")));
			}
			cursor.close();
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
		return weight;

	}

	/*
	 * 更新用户体重单位的函数
	 */
	public void updateOneUserWeiDanWei(String emailAddress, String userName,
			int danWei) {
		L.i("bczshujuku", "updateOneUserWeiDanWei");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("weidanwei", danWei);
		// Changes the unit only; unlike updateOneUserMubiao, syncflag is left as it was.
		sqLiteDatabase.update(userstable, contentValues, "email=?" + " and name=?",
				new String[] { emailAddress, userName });
		DatabaseManager.getInstance().closeDatabase();
	}

	/*
	 * 更新用户体温单位的函数
	 */
	public void updateOneUserTempDanWei(String emailAddress, String userName,
			int danWei) {
		L.i("bczshujuku", "updateOneUserTempDanWei");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("tdanwei", danWei);
		// As with the weight unit, syncflag is not touched.
		sqLiteDatabase.update(userstable, contentValues, "email=?" + " and name=?",
				new String[] { emailAddress, userName });
		DatabaseManager.getInstance().closeDatabase();

	}

	/*
	 * 获取某一用户体重单位的函数
	 */
	public int getWeiDanWeiOfUser(String emailaddress, String username) {
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		L.i("bczshujuku", "getWeiDanWeiOfUser");
		int weidanwei = 0;
		try {

			sqLiteDatabase.beginTransaction();
			Cursor cursor = sqLiteDatabase.query(userstable,
					new String[] { "weidanwei" }, "email=?" + " and name=?",
					new String[] { emailaddress, username }, null, null, null);
			// Returns 0 when email and name match no row.
			if (cursor.moveToNext()) {
				weidanwei = cursor.getInt(cursor.getColumnIndex("weidanwei"));
			}
			cursor.close();
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
		return weidanwei;

	}

	/*
	 * 更新用户头像、性别、生日和身高的函数
	 */
	public int updateUserInfoInEditACTUI(String login_Address, String name,
			int sex, String birthday, float height, Bitmap headion) {
		L.i("bczshujuku", "updateUserInfoInEditACTUI");
		L.i("bczshujuku", "updateUserInfoInEditACTUI,本地更新用户时间："
				+ MatchTools.getCurrentTime());
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		ContentValues values = new ContentValues();
		byte[] bitmap = Transform.Bitmap2Bytes(headion);

		// Replaces photo, sex, birthday and height together; name is part of the key, so this
		// method cannot rename a profile.
		values.put("photo", bitmap);
		values.put("sex", sex);
		values.put("birthday", birthday);
		values.put("height", height + "");
		// The fresh syncflag time marks the row as changed locally.
		values.put("syncflag", MatchTools.getCurrentTime());

		int result = sqLiteDatabase.update(userstable, values, "email = ? and "
				+ "name = ?", new String[] { login_Address, name });
		DatabaseManager.getInstance().closeDatabase();
		return result;
	}

	/*
	 * 根据同步标志获取用户信息的函数
	 */
	public List<UserInfos> getUsersBySync(String emailaddress, int syncflagone,
			int syncflagtwo) {
		L.i("yy", "getUsersBySync");
		L.i("bczshujuku", "getUsersBySync");
		List<UserInfos> list = new ArrayList<UserInfos>();
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		// Selects profiles of this email whose syncflag equals either argument; the two ints are
		// bound as strings.
		Cursor cursor = sqLiteDatabase.query(userstable, null,
				"email = ? and syncflag in(?,?)", new String[] { emailaddress,
						syncflagone + "", syncflagtwo + "" }, null, null, null);
		sqLiteDatabase.beginTransaction();
		try {
			while (cursor.moveToNext()) {
				L.i("yy", "getUsersBySync.发现sync=0和2的数据.");
				int id = cursor.getInt(cursor.getColumnIndex("id"));

				String name = cursor.getString(cursor.getColumnIndex("name"));
				byte[] blob = cursor.getBlob(cursor.getColumnIndex("photo"));

				Bitmap headion = BitmapFactory
						.decodeByteArray(blob, 0, blob.length);

				int sex = cursor.getInt(cursor.getColumnIndex("sex"));
				if (sex == 0) {
					sex = 2;
				}

				String birthday = cursor.getString(cursor
						.getColumnIndex("birthday"));
				String height = cursor.getString(cursor
						.getColumnIndex("height"));
				String weight = cursor.getString(cursor
						.getColumnIndex("weight"));
				String dateChartName = cursor.getString(cursor
						.getColumnIndex("dataChartName"));
				String email = cursor.getString(cursor.getColumnIndex("email"));

				float mubiao = cursor.getFloat(cursor.getColumnIndex("mubiao"));

				int wei_danwei = cursor.getInt(cursor
						.getColumnIndex("weidanwei"));

				int tdanwei = cursor.getInt(cursor.getColumnIndex("tdanwei"));
				String syncflag = cursor.getString(cursor
						.getColumnIndex("syncflag"));
				float bmi;

				int wei_status, bmi_status;

				float age = HandleData.returnUserAge(birthday);

				// Same 0-or-less weight rule as fillCurrentUser: bmi and both statuses become 0
				// and HandleData is not called.
				if (Float.valueOf(weight) <= 0) {
					bmi = 0;
					wei_status = 0;
					bmi_status = 0;
				} else {
					bmi = HandleData.returnBmiValue(age,
							Float.valueOf(height.trim()),
							Float.valueOf(weight.trim()));
					wei_status = HandleData.returnWeiStatus(
							Float.valueOf(height.trim()),
							Float.valueOf(weight.trim()), sex, age);

					bmi_status = HandleData.returnBmiStatus(age,
							Float.valueOf(height.trim()),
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
				String date=null,time=null;
				if(UserInfosSQLiteOpenHelper.userInfosDBVersion >=5){
					date=cursor.getString(cursor.getColumnIndex("date"));
					time =cursor.getString(cursor.getColumnIndex("time"));
				}
				UserInfos cur_users = new UserInfos(id, name, sex, age,
						birthday, headion, Float.valueOf(height.trim()),
						Float.valueOf(weight.trim()), bmi, wei_status,
						bmi_status, dateChartName, email, syncflag, mubiao,
						wei_danwei, tdanwei, bfr, sfr, uvi, rom, bmr, bm, vwc,
						bodyage, pp, number, adc, date, time);
				list.add(cur_users);
			}
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			cursor.close();
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
		return list;
	}

	/*
	 * 获取所有记录的函数
	 */
	public ArrayList<UserInfos> getAllUserInfos(String emailaddress) {
		ArrayList<UserInfos> list = new ArrayList<UserInfos>();
		L.i("bczshujuku", "getAllUserInfos");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		// Same row mapping as getUsersBySync but with no syncflag filter, so every profile of this
		// email is returned.
		Cursor cursor = sqLiteDatabase.query(userstable, null, "email = ?",
				new String[] { emailaddress }, null, null, null);
		sqLiteDatabase.beginTransaction();
		try {
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex("id"));

				String name = cursor.getString(cursor.getColumnIndex("name"));
				byte[] blob = cursor.getBlob(cursor.getColumnIndex("photo"));

				Bitmap headion = BitmapFactory
						.decodeByteArray(blob, 0, blob.length);

				int sex = cursor.getInt(cursor.getColumnIndex("sex"));
				if (sex == 0) {
					sex = 2;
				}

				String birthday = cursor.getString(cursor
						.getColumnIndex("birthday"));
				String height = cursor.getString(cursor
						.getColumnIndex("height"));
				String weight = cursor.getString(cursor
						.getColumnIndex("weight"));
				String dateChartName = cursor.getString(cursor
						.getColumnIndex("dataChartName"));
				String email = cursor.getString(cursor.getColumnIndex("email"));

				float mubiao = cursor.getFloat(cursor.getColumnIndex("mubiao"));

				int wei_danwei = cursor.getInt(cursor
						.getColumnIndex("weidanwei"));

				int tdanwei = cursor.getInt(cursor.getColumnIndex("tdanwei"));

				String syncflag = cursor.getString(cursor
						.getColumnIndex("syncflag"));
				L.i("yy", "下载数据前获取所有用户的syncflag=" + syncflag);

				float bmi;

				int wei_status, bmi_status;

				float age = HandleData.returnUserAge(birthday);

				if (Float.valueOf(weight) <= 0) {
					bmi = 0;
					wei_status = 0;
					bmi_status = 0;
				} else {
					bmi = HandleData.returnBmiValue(age,
							Float.valueOf(height.trim()),
							Float.valueOf(weight.trim()));
					wei_status = HandleData.returnWeiStatus(
							Float.valueOf(height.trim()),
							Float.valueOf(weight.trim()), sex, age);

					bmi_status = HandleData.returnBmiStatus(age,
							Float.valueOf(height.trim()),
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
				String date=null,time=null;
				if(UserInfosSQLiteOpenHelper.userInfosDBVersion >=5){
					date=cursor.getString(cursor.getColumnIndex("date"));
					time =cursor.getString(cursor.getColumnIndex("time"));
				}
				UserInfos cur_users = new UserInfos(id, name, sex, age,
						birthday, headion, Float.valueOf(height.trim()),
						Float.valueOf(weight.trim()), bmi, wei_status,
						bmi_status, dateChartName, email, syncflag, mubiao,
						wei_danwei, tdanwei, bfr, sfr, uvi, rom, bmr, bm, vwc,
						bodyage, pp, number, adc, date, time);
				list.add(cur_users);
			}
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			cursor.close();
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
		return list;
	}

	/*
	 * 将用户的同步标志设为1
	 */
	public void updateFlagUsers(List<UserInfos> users, String emailaddress) {
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		L.i("bczshujuku", "updateFlagUsers");
		sqLiteDatabase.beginTransaction();
		try {
			// Each listed profile is set to syncflag 1 by name within emailaddress; the email
			// stored in each UserInfos is ignored. setTransactionSuccessful runs only after the
			// loop, so an SQLException rolls back every update in the batch.
			for (int i = 0; i < users.size(); i++) {
				ContentValues values = new ContentValues();
				values.put("syncflag", 1);
				sqLiteDatabase.update(userstable, values, "name = ? and "
						+ "email = ?", new String[] { users.get(i).getName(),
						emailaddress });
			}
			sqLiteDatabase.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	/*
	 * 修改每一条记录的同步标志
	 */
	public void updateFlag(List<DataInfo> dataInfos, String time) {
		L.i("bczshujuku", "updateFlag");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		sqLiteDatabase.beginTransaction();
		try {
			for (DataInfo datainfo : dataInfos) {
				ContentValues values = new ContentValues();
				// Writes the given time string into each record's own table by id, so updated rows
				// no longer match the syncflag=0 filter of getDataInfos.
				values.put("syncflag", time);
				L.i("yy", "Tablename=" + datainfo.getTablename());
				L.i("yy", "id=" + datainfo.getId());
				sqLiteDatabase.update(datainfo.getTablename(), values, "id = ?",
						new String[] { datainfo.getId() + "" });
			}
			sqLiteDatabase.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	/*
	 * 从用户信息表中查找相应的数据表名的函数
	 */
	public String getDataChartName(String username, String emailaddress) {
		L.i("bczshujuku", "getDataChartName");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		sqLiteDatabase.beginTransaction();
		String table = null;
		Cursor cursor = sqLiteDatabase.query(userstable,
				new String[] { "dataChartName" }, "name = ? and "
						+ "email = ?", new String[] { username, emailaddress },
				null, null, null);
		try {
			// Walks every match and keeps the last dataChartName; returns null when none matches.
			while (cursor.moveToNext()) {
				table = cursor.getString(cursor
						.getColumnIndex("dataChartName"));
			}
			sqLiteDatabase.setTransactionSuccessful();
			// Returning inside try still runs the finally block, which closes the cursor and ends
			// the transaction after the success mark.
			return table;
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
		return null;
	}

	/*
	 * 从用户信息表中获取所有数据表表名
	 */
	public List<String> getAllDataChartName(String email) {
		L.i("bczshujuku", "getAllDataChartName");
		List<String> list = new ArrayList<String>();
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		Cursor cursor = sqLiteDatabase.query(userstable,
				new String[] { "dataChartName" }, "email = ?",
				new String[] { email }, null, null, null);
		sqLiteDatabase.beginTransaction();
		try {
			while (cursor.moveToNext()) {
				// Index 0 is dataChartName because it is the only projected column.
				String table = cursor.getString(0);
				list.add(table);
			}
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			cursor.close();
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
		return list;
	}

	/*
	 * 根据数据表表名查找姓名的函数
	 */
	public String getUserNameByDataChartName(String dataChartName) {
		String name = null;
		L.i("bczshujuku", "getUserNameByDataChartName");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		Cursor cursor = sqLiteDatabase.query(userstable,
				new String[] { "name" }, "dataChartName = ?",
				new String[] { dataChartName }, null, null, null);
		sqLiteDatabase.beginTransaction();
		try {
			// Keeps the name of the last matching row, or null when no profile uses this table.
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

	/*
	 * 取得上次同步时间
	 */
	public List<String> getFlag(String table) {
		List<String> list = new ArrayList<String>();
		L.i("bczshujuku", "getFlag");
		L.i("yy", TAG + ",开始获取同步时间");
		String time;
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		// The leading true makes the query SELECT DISTINCT, so each syncflag value appears once in
		// the list.
		Cursor cursor = sqLiteDatabase.query(true, table,
				new String[] { "syncflag" }, null, null, null, null, null,
				null, null);
		sqLiteDatabase.beginTransaction();
		try {
			while (cursor.moveToNext()) {
				time = cursor.getString(0);
				L.i("yy", TAG + ",获取到的同步时间=" + time);
				list.add(time);
			}
			sqLiteDatabase.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			sqLiteDatabase.endTransaction();
			cursor.close();
			DatabaseManager.getInstance().closeDatabase();
		}
		return list;
	}

	/*
	 * 插入多条信息到数据库中
	 */
	public void insertList(String table, List<UserCodes> datas) {
		L.i("bczshujuku", "insertList");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		// One ContentValues is reused for every row; each key is put again on every pass, so no
		// value leaks from the previous record.
		ContentValues values = new ContentValues();

		sqLiteDatabase.beginTransaction();
		try {
			for (UserCodes data : datas) {
				values.put("date", data.getDate());
				values.put("time", data.getTime());
				values.put("syncflag", data.getSyncflag());

				values.put("weekname", data.getWeekName());
				values.put("weekserial", data.getWeekSerial());
				values.put("weight", data.getWeight() + "");
				values.put("bmi", data.getBmi());
				values.put("height", data.getHeight() + "");

				values.put("bfr", data.getBfr());
				values.put("sfr", data.getSfr());
				values.put("uvi", data.getUvi());
				values.put("rom", data.getRom());
				values.put("bmr", data.getBmr());
				values.put("bm", data.getBm());
				values.put("vwc", data.getVwc());
				values.put("bodyage", data.getBodyage());
				values.put("pp", data.getPp());
				values.put("adc", data.getAdc());

				// The insert result is not checked, so a row that fails to write does not stop the
				// rest; age and sex are not written.
				sqLiteDatabase.insert(table, null, values);
			}
			sqLiteDatabase.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	/*
	 * 满足同步的用户列表
	 */
	public List<String> getUsernamesIsSynced(String emailaddress) {
		List<String> list = new ArrayList<String>();
		L.i("bczshujuku", "getUsernamesIsSynced");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		// syncflag = 1 is a literal in the selection; only the email is bound.
		Cursor cursor = sqLiteDatabase.query(userstable,
				new String[] { "name" }, "syncflag = 1 and " + "email = ?",
				new String[] { emailaddress }, null, null, null);
		sqLiteDatabase.beginTransaction();
		try {
			while (cursor.moveToNext()) {
				String name = cursor.getString(0);
				list.add(name);
			}
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			cursor.close();
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
		return list;
	}

	/*
	 * 插入多个用户信息表记录的函数
	 */
	public String insertList(List<UserInfos> users) {
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		L.i("bczshujuku", "insertList");
		// One ContentValues is reused; each loop puts the same keys again, so every row gets its
		// own values.
		ContentValues values = new ContentValues();
		sqLiteDatabase.beginTransaction();
		String name = null;
		try {
			for (int i = 0; i < users.size(); i++) {
				UserInfos user = users.get(i);
				name = user.getName();
				values.put("name", name);

				Bitmap bitmap_get = user.getHeadion();
				byte[] bytes_get = Transform.Bitmap2Bytes(bitmap_get);

				values.put("photo", bytes_get);

				values.put("sex", user.getSex());
				values.put("birthday", user.getBirthday());

				values.put("dataChartName", user.getDataChartName());
				values.put("email", user.getEmail());
				// Inserted profiles get syncflag 1, so getUsernamesIsSynced finds them; measured
				// columns and number are not written.
				values.put("syncflag", 1);
				values.put("height", user.getHeight() + "");
				values.put("weight", user.getWeight() + "");
				values.put("dataChartName", user.getDataChartName());
				values.put("email", user.getEmail());
				values.put("mubiao", user.getMubiao());
				values.put("weidanwei", user.getWeidanwei());
				values.put("tdanwei", user.getTdanwei());

				values.put("date", user.getDate());
				values.put("time", user.getTime());

				sqLiteDatabase.insert(userstable, null, values);
			}

			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
		// Returns the name of the last profile in the list, or null for an empty list.
		return name;
	}

	/*
	 * 获取需要同步的记录
	 */
	public List<DataInfo> getDataInfos(List<UserInfos> userInfos) {
		List<DataInfo> listDataInfos = new ArrayList<DataInfo>();
		L.i("bczshujuku", "getDataInfos");
		L.i("yy", TAG + ",getDataInfos");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		sqLiteDatabase.beginTransaction();
		try {
			for (UserInfos user : userInfos) {
				String username = user.getName();
				String tablename = user.getDataChartName();

				// Each profile's own table is read for rows with syncflag=0, the state
				// addDataIntoDataTable gives new rows. The result holds one DataInfo per such row,
				// grouped by profile in list order.
				Cursor cursor = sqLiteDatabase.query(user.getDataChartName(),
						null, "syncflag=0", null, null, null, null);

				while (cursor.moveToNext()) {
					int id = cursor.getInt(cursor.getColumnIndex("id"));

					String data = cursor.getString(cursor.getColumnIndex("date"));
					String time = cursor.getString(cursor.getColumnIndex("time"));

					int weekName = cursor.getInt(cursor.getColumnIndex("weekname"));
					int weekSerial = cursor.getInt(cursor
							.getColumnIndex("weekserial"));
					float weight = Float.valueOf(cursor.getString(cursor
							.getColumnIndex("weight")));
					float bmi = UtilsSundry.baoLiuYiWei(
							cursor.getFloat(cursor.getColumnIndex("bmi")));

					// Height is parsed straight from the text column, with no 160 fallback as in
					// the history readers.
					float height = Float.valueOf(cursor.getString(cursor
							.getColumnIndex("height")));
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

					DataInfo dataInfo = new DataInfo(id, data, time, weekName,
							weekSerial, weight, bmi, username, tablename,
							height, bfr, sfr, uvi, rom, bmr, bm, vwc, bodyage,
							pp, adc);
					listDataInfos.add(dataInfo);
				}
			}
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
		return listDataInfos;
	}

	/*
	 * 获取儿童用户的函数
	 */
	public void getAllChildUserInfos(ArrayList<UserInfos> childlist,
			String sP_Login_Address) {
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		L.i("bczshujuku", "getAllChildUserInfos");
		Cursor cursor = sqLiteDatabase.query(userstable, null, "email = ?",
				new String[] { sP_Login_Address }, null, null, null);
		sqLiteDatabase.beginTransaction();
		try {
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex("id"));

				String name = cursor.getString(cursor.getColumnIndex("name"));
				byte[] blob = cursor.getBlob(cursor.getColumnIndex("photo"));

				Bitmap headion = BitmapFactory
						.decodeByteArray(blob, 0, blob.length);

				int sex = cursor.getInt(cursor.getColumnIndex("sex"));
				if (sex == 0) {
					sex = 2;
				}

				String birthday = cursor.getString(cursor
						.getColumnIndex("birthday"));
				String height = cursor.getString(cursor
						.getColumnIndex("height"));
				String weight = cursor.getString(cursor
						.getColumnIndex("weight"));
				String dateChartName = cursor.getString(cursor
						.getColumnIndex("dataChartName"));
				String email = cursor.getString(cursor.getColumnIndex("email"));

				float mubiao = cursor.getFloat(cursor.getColumnIndex("mubiao"));

				int wei_danwei = cursor.getInt(cursor
						.getColumnIndex("weidanwei"));

				int tdanwei = cursor.getInt(cursor.getColumnIndex("tdanwei"));

				String syncflag = cursor.getString(cursor
						.getColumnIndex("syncflag"));
				L.i("bcz0304", "syncflag=" + syncflag);

				float bmi;

				int wei_status, bmi_status;

				float age = HandleData.returnUserAge(birthday);

				if (Float.valueOf(weight) <= 0) {
					bmi = 0;
					wei_status = 0;
					bmi_status = 0;
				} else {
					bmi = HandleData.returnBmiValue(age,
							Float.valueOf(height.trim()),
							Float.valueOf(weight.trim()));
					wei_status = HandleData.returnWeiStatus(
							Float.valueOf(height.trim()),
							Float.valueOf(weight.trim()), sex, age);

					bmi_status = HandleData.returnBmiStatus(age,
							Float.valueOf(height.trim()),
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
				String date=null,time=null;
				if(UserInfosSQLiteOpenHelper.userInfosDBVersion >=5){
					date=cursor.getString(cursor.getColumnIndex("date"));
					time =cursor.getString(cursor.getColumnIndex("time"));
				}
				UserInfos cur_users = new UserInfos(id, name, sex, age,
						birthday, headion, Float.valueOf(height.trim()),
						Float.valueOf(weight.trim()), bmi, wei_status,
						bmi_status, dateChartName, email, syncflag, mubiao,
						wei_danwei, tdanwei, bfr, sfr, uvi, rom, bmr, bm, vwc,
						bodyage, pp, number, adc, date, time);
				// Only profiles younger than StringConstant.Limit_isChild are added; the full
				// UserInfos is still built for every row. childlist is not cleared first.
				if (age < StringConstant.Limit_isChild) {// 儿童用户
					childlist.add(cur_users);
				}
			}
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			cursor.close();
			sqLiteDatabase.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	/*
	 * 删除表中的一条数据，根据id
	 */
	public boolean deleteData(String dataChartName, int id) {
		int index_forchange = -1;
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		L.i("bczshujuku", "deleteData");
		L.i("deletedata", "dataChartName=" + dataChartName);
		L.i("deletedata", "id=" + id);
		try {
			// delete returns the number of rows removed; any value above 0 means the record
			// existed.
			index_forchange = sqLiteDatabase.delete(dataChartName, "id=?",
					new String[] { id + "" });
		} finally {
			DatabaseManager.getInstance().closeDatabase();
		}
		if (index_forchange > 0) {
			return true;

		} else {
			return false;
		}
	}

	/*
	 * 查询用户是否存在的函数
	 */
	public boolean isTheUserExist(String emailAddress, String userName) {
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		// Exact match on email and name, so names differing only in letter case count as different
		// profiles.
		Cursor cursor = sqLiteDatabase.query(userstable,
				new String[] { "name" }, "email=?" + " and name=?",
				new String[] { emailAddress, userName }, null, null, null);
		try {
			if (cursor.moveToNext()) {
				cursor.close();
				return true;
			}

		} catch (Exception e) {

		} finally {
			cursor.close();
			DatabaseManager.getInstance().closeDatabase();
		}

		return false;
	}

	/*
	 * 增加用户表 number字段，目的是限制用户的个数为8个
	 */
	public int getUserNumberLimit8(String emailAddress) {
		// Returns the smallest slot from 1 to StringConstant.MaxUserNumber not already used by a
		// profile of this email. Example: stored numbers 1, 2 and 4 give 3, and an empty account
		// gives 1. When every slot is taken, MaxUserNumber itself is returned.
		int number = StringConstant.MaxUserNumber;
		ArrayList<String> existList = new ArrayList<String>();
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		Cursor cursor = sqLiteDatabase.query(userstable,
				new String[] { "number" }, "email=?",
				new String[] { emailAddress }, null, null, null);
		String sNumber;
		while (cursor.moveToNext()) {
			// Numbers are kept as strings and compared with i + "", so 3 and "3" match.
			int temp_number = cursor.getInt(0);
			sNumber = temp_number + "";
			L.i("0530", TAG + "。getUserNumberLimit8.已经存在的编号sNumber="
					+ sNumber);
			if (!existList.contains(sNumber)) {
				existList.add(sNumber);
			}
		}

		for (int i = 1; i < number + 1; i++) {
			if (!existList.contains(i + "")) {
				L.i("0530", TAG + "。getUserNumberLimit8.得到新的编号i="
						+ i);
				cursor.close();
				DatabaseManager.getInstance().closeDatabase();
				return i;
			}
		}

		cursor.close();
		DatabaseManager.getInstance().closeDatabase();
		return number;
	}

	/*
	 * 更新用户的number
	 */
	public void updateUsersNumber(String emailAddress, int number) {
		ContentValues contentValues;
		L.i("0530", TAG + "，updateUsersNumber被删除用户的编号="
				+ number);
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		Cursor cursor = sqLiteDatabase.query(userstable, null, "email=?",
				new String[] { emailAddress }, null, null, null);

		// Every profile of this email whose number is above the deleted one moves down by one,
		// closing the gap. Example: numbers 1, 3 and 4 after slot 2 is freed become 1, 2 and 3.
		while (cursor.moveToNext()) {// 遍历所有用户
			int temp_number = cursor.getInt(cursor
					.getColumnIndex("number"));

			if (temp_number > number) {

				L.i(
						"0530",
						TAG + "，updateUsersNumber.temp_number="
								+ temp_number
								+ ",该编号对应用户名="
								+ cursor.getString(cursor
										.getColumnIndex("name")));
				temp_number--;

				contentValues = new ContentValues();
				contentValues.put("number", temp_number);

				// Each row is updated by its own id, so only the profile being looked at changes.
				sqLiteDatabase.update(userstable, contentValues, "id=?",
						new String[] { cursor.getInt(cursor
								.getColumnIndex("id")) + "" });
			}
		}
		cursor.close();
		DatabaseManager.getInstance().closeDatabase();
	}

	/*
	 * 获取数据表中最后一次记录的详细信息
	 */
	public UserCodes getLastUserCodes(String tableName) {
		UserCodes userCodes = null;
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		// Picks the newest row by date text and then time text; returns null when the table is
		// empty.
		Cursor cursor = sqLiteDatabase.rawQuery("select * from " + tableName
				+ " order by date desc,time desc limit 1", null);
		L.i("yy", "getLastUserCodes");
		if (cursor.moveToNext()) {
			L.i(
					"yy",
					"下载历史记录之后，tableName=" + tableName
							+ ",获取最新的历史数据的时间为："
							+ cursor.getString(cursor.getColumnIndex("date"))
							+ " "
							+ cursor.getString(cursor.getColumnIndex("time")));
			String date = cursor.getString(cursor.getColumnIndex("date"));
			String time = cursor.getString(cursor.getColumnIndex("time"));
			// weight is stored as text but read with getFloat, which relies on SQLite converting
			// the text to a number.
			float weight = cursor.getFloat(cursor.getColumnIndex("weight"));
			float bmi = cursor.getFloat(cursor.getColumnIndex("bmi"));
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
			// Only date, time and the measured values are set; every other UserCodes field keeps
			// its default.
			userCodes = new UserCodes();
			userCodes.setDate(date);
			userCodes.setTime(time);
			userCodes.setWeight(weight);
			userCodes.setBmi(bmi);
			userCodes.setBfr(bfr);
			userCodes.setSfr(sfr);
			userCodes.setUvi(uvi);
			userCodes.setRom(rom);
			userCodes.setBmr(bmr);
			userCodes.setBm(bm);
			userCodes.setVwc(vwc);
			userCodes.setBodyage(bodyage);
			userCodes.setPp(pp);
			userCodes.setAdc(adc);
		}
		cursor.close();
		DatabaseManager.getInstance().closeDatabase();
		return userCodes;
	}

	/*
	 * 使用数据记录更新用户的信息
	 */
	public int updateOneUserInfos_byUserCodes(UserCodes lastUserCodes,
			String email, String userName) {
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		ContentValues values = new ContentValues();
		// A record copies its values onto the profile, while null, as getLastUserCodes returns for
		// an empty table, resets the measured columns to 0.
		if (lastUserCodes != null) {
			values.put("weight", lastUserCodes.getWeight() + "");

			values.put("bfr", lastUserCodes.getBfr());
			values.put("sfr", lastUserCodes.getSfr());
			values.put("uvi", lastUserCodes.getUvi());
			values.put("rom", lastUserCodes.getRom());
			values.put("bmr", lastUserCodes.getBmr());
			values.put("bm", lastUserCodes.getBm());
			values.put("vwc", lastUserCodes.getVwc());
			values.put("bodyage", lastUserCodes.getBodyage());
			values.put("pp", lastUserCodes.getPp());

			// adc is copied only when positive, so a record without it leaves the profile's stored
			// adc unchanged.
			if (lastUserCodes.getAdc() > 0) {
				values.put("adc", lastUserCodes.getAdc());
			}
			if (UserInfosSQLiteOpenHelper.userInfosDBVersion >= 5) {
				values.put("date", lastUserCodes.getDate());
				values.put("time", lastUserCodes.getTime());
			}
		} else {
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
				// Explicit nulls clear date and time on schema version 5 or higher.
				String date = null,time = null;
				values.put("date", date);
				values.put("time", time);
			}
		}
		int result = sqLiteDatabase.update(userstable, values,
				"email = ? and " + "name = ?", new String[] { email, userName });

		DatabaseManager.getInstance().closeDatabase();
		return result;
	}

	/**
	 * Deletes every row with exactly this date and time; returns true whenever no exception is
	 * thrown, even if no row matched.
	 */
	public boolean deleteSingleData(String dataChartName, String date,
			String time) {
		L.e("20151031", "删除本地单条数据");
		sqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		try {
			sqLiteDatabase.delete(dataChartName, "date = ? and time = ?",
					new String[] { date, time });
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			DatabaseManager.getInstance().closeDatabase();
		}
	}
}
