/*
 * Exercises UserInfosSQLiteDAO on the Robolectric application's database. Members are added with
 * adduser, and each gets its own data table through creatNewTable. Weighings go into those tables,
 * and the day and week queries the history screen uses are checked for their averages and labels.
 * Another test writes a version 3 schema by hand under the helper's database name before the DAO
 * first opens it, so the opening step has to upgrade that file.
 */
package com.raltazo.lifeme.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.raltazo.lifeme.db.UserInfosSQLiteOpenHelper;
import com.raltazo.lifeme.entity.UserCodes;
import com.raltazo.lifeme.entity.UserInfos;
import com.raltazo.lifeme.entity.WeekNewTimes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

/** The DAO as the app uses it, over the database MyApplication sets up. */
@RunWith(RobolectricTestRunner.class)
public class UserInfosSQLiteDAOTest {
	private static final String EMAIL = "anna@example.com";

	private final UserInfosSQLiteDAO dao = new UserInfosSQLiteDAO();

	private void addMember(String name, String table, int number) {
		assertTrue(dao.adduser(name, null, 2, "1990-05-01", "165.0", "60.0", table, EMAIL, "0", 55, 0, 0,
				0, 0, 0, 0, 0, 0, 0, 0, 0, number, 0, null, null));
		assertTrue(dao.creatNewTable(table));
	}

	private void weigh(String table, String date, String time, float weight, float bfr) {
		// The BMI argument is weight / 2.7225, the square of 1.65 m, matching the 165 cm height:
		// 60 kg gives about 22.04.
		assertTrue(dao.addDataIntoDataTable(table, date, time, 0, 0, 165, weight, weight / 2.7225f, 0, 36, 2,
				bfr, 0, 0, 0, 0, 0, 0, 0, 0, 500) > 0);
	}

	@Test
	public void membersAndWeighingsReadBackByDayAndWeek() {
		addMember("Anna", "useranna1", 1);
		addMember("Ben", "userben2", 2);
		weigh("useranna1", "2026-12-01", "08:00:00", 60.0f, 30.0f);
		// A second weighing on the same day, so the day and week results are averages: (60 + 61) /
		// 2 = 60.5 kg and (30 + 32) / 2 = 31 % fat.
		weigh("useranna1", "2026-12-01", "20:00:00", 61.0f, 32.0f);
		weigh("useranna1", "2026-12-09", "08:00:00", 59.0f, 29.0f);

		ArrayList<UserInfos> users = new ArrayList<UserInfos>();
		dao.initusers(users, EMAIL);
		assertEquals(2, users.size());
		// The lookup is given the lower-case name, yet it finds the member added with a capital
		// letter.
		assertTrue(dao.queryUserExist("anna", EMAIL));
		assertEquals("Ben", dao.fillCurrentUser("Ben", EMAIL).getName());

		// As HistoryTwoActivity asks: the recorded days, then one average a day and a week.
		ArrayList<String> days = new ArrayList<String>();
		dao.getAllRecDate_String("useranna1", days);
		// The days are sorted before checking, so the order the DAO returns does not matter. Three
		// rows yield two distinct days.
		Collections.sort(days);
		assertEquals(2, days.size());
		ArrayList<UserCodes> dayCodes = new ArrayList<UserCodes>();
		dao.queryDatas_ofDay_HT("useranna1", 0, dayCodes, days);
		// The day label carries only month and day.
		assertEquals("12-01", dayCodes.get(0).getDate());
		assertEquals(60.5f, dayCodes.get(0).getWeight(), 0.01f);
		assertEquals(31.0f, dayCodes.get(0).getBfr(), 0.01f);
		assertEquals(59.0f, dayCodes.get(1).getWeight(), 0.01f);

		ArrayList<WeekNewTimes> weeks = new ArrayList<WeekNewTimes>();
		// Each week is given as its first and last day. The first week covers both weighings of
		// the first day, and the second covers the later one.
		weeks.add(new WeekNewTimes("2026-11-29", "2026-12-05"));
		weeks.add(new WeekNewTimes("2026-12-06", "2026-12-12"));
		ArrayList<UserCodes> weekCodes = new ArrayList<UserCodes>();
		dao.queryDatas_ofWeek_HT("useranna1", 1, weekCodes, weeks);
		// Week labels are built from the two bounds as MM/dd-MM/dd.
		assertEquals("11/29-12/05", weekCodes.get(0).getDate());
		assertEquals(60.5f, weekCodes.get(0).getWeight(), 0.01f);
		// The code type passed as the second query argument is carried into each result.
		assertEquals(1, weekCodes.get(1).getCode_type());
		assertEquals(59.0f, weekCodes.get(1).getWeight(), 0.01f);

		// Ben's table holds none of Anna's weighings.
		ArrayList<String> benDays = new ArrayList<String>();
		dao.getAllRecDate_String("userben2", benDays);
		assertTrue(benDays.isEmpty());
	}

	@Test
	public void aTableNameThatIsNoIdentifierIsRefused() {
		// A space makes the name no SQL identifier, and creatNewTable returns false instead of
		// creating it.
		assertFalse(dao.creatNewTable("user anna"));
	}

	/** A version 3 database with a member row that has no email opens, upgraded, and keeps that row. */
	@Test
	public void aVersion3DatabaseWithARowWithoutEmailIsUpgraded() {
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(RuntimeEnvironment.getApplication()
				.getDatabasePath(UserInfosSQLiteOpenHelper.userInfosDBName), null);
		// This hand-written layout has no column for the member number. Yet after the DAO opens
		// the file, the row reads back number 1, so the upgrade fills it in.
		old.execSQL("create table userinfos (id integer primary key autoincrement,name varchar(20),photo BLOB,"
				+ "sex integer,birthday varchar(20),height varchar(20),weight varchar(20),dataChartName varchar(20),"
				+ "email varchar(20),syncflag integer,mubiao integer,weidanwei integer,tdanwei integer)");
		// The alarm table is created with the helper's own statement as is.
		old.execSQL(UserInfosSQLiteOpenHelper.CreatAlarmTable);
		old.execSQL("insert into userinfos (name,photo,sex,birthday,height,weight,dataChartName,email,syncflag,"
				+ "mubiao,weidanwei,tdanwei) values ('Anna',x'',2,'1990-05-01','165.0','60.0','useranna1','" + EMAIL
				+ "',0,55,0,0)");
		old.execSQL("insert into userinfos (name,photo,sex,birthday,height,weight,dataChartName,email,syncflag,"
				+ "mubiao,weidanwei,tdanwei) values ('Guest',x'',1,'1980-01-01','175.0','70.0','userguest2',null,"
				+ "0,70,0,0)");
		// SQLiteOpenHelper compares this user version with its own, which is what makes the first
		// open through the DAO run an upgrade.
		old.setVersion(3);
		old.close();

		ArrayList<UserInfos> users = new ArrayList<UserInfos>();
		dao.initusers(users, EMAIL);
		// Only the account's member is listed; the row with a null email matches no account.
		assertEquals(1, users.size());
		assertEquals("Anna", users.get(0).getName());
		assertEquals(1, users.get(0).getNumber());
		// The row with no email is still present after the upgrade.
		assertEquals("Guest", dao.getUserNameByDataChartName("userguest2"));
	}

	/** A goal with a fractional part is listed as it was set. */
	@Test
	public void aGoalWithAFractionIsListedAsSet() {
		addMember("Anna", "useranna1", 1);
		// One row is updated. The goal goes in as a float, and the listing below must keep its .5.
		assertEquals(1, dao.updateOneUserMubiao(EMAIL, "Anna", 55.5f, 0));

		ArrayList<UserInfos> users = new ArrayList<UserInfos>();
		dao.initusers(users, EMAIL);
		assertEquals(55.5f, users.get(0).getMubiao(), 0.001f);
	}
}
