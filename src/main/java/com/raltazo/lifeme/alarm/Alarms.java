package com.raltazo.lifeme.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;

import com.raltazo.lifeme.db.DatabaseManager;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The goal reminders, kept in the alarms table of the app's database, and the one system alarm that
 * wakes AlarmReceiver for the next of them. The ContentResolver arguments are not needed: the table is
 * reached through DatabaseManager.
 */
public class Alarms {
	static final String ALARM_ALERT_ACTION = "com.raltazo.lifeme.deskclock.ALARM_ALERT";
	static final String ALARM_RAW_DATA = "intent.extra.alarm_raw";
	private static final String TABLE = "alarms";
	private static final String PREFERENCES = "AlarmClock";
	private static final String PREF_SNOOZE_ID = "snooze_id";
	private static final String PREF_SNOOZE_TIME = "snooze_time";

	/** Stores a new alarm, gives it its id, and schedules the next alert; returns the id. */
	public static long addAlarm(Context context, Alarm alarm) {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		try {
			alarm.id = (int) db.insert(TABLE, null, createContentValues(alarm));
		} finally {
			DatabaseManager.getInstance().closeDatabase();
		}
		setNextAlert(context);
		return alarm.id;
	}

	/** Writes every field of a stored alarm, and schedules the next alert; returns its next time. */
	public static long setAlarm(Context context, Alarm alarm) {
		if (alarm.id <= 0) {
			// Stored since it was read: found, as theAlarmExist finds it, by its account and slot.
			alarm.id = querySlot(alarm).get(0).id;
		}
		ContentValues values = createContentValues(alarm);
		update(values, alarm.id);
		setNextAlert(context);
		return values.getAsLong("alarmtime");
	}

	public static Alarm getAlarm(ContentResolver contentResolver, int alarmId) {
		ArrayList<Alarm> alarms = query("_id=?", new String[] { String.valueOf(alarmId) });
		return alarms.isEmpty() ? null : alarms.get(0);
	}

	public static ArrayList<Alarm> getAlarmsByNames(ContentResolver contentResolver, String username,
			String emailaddress) {
		return query("username=? and emailaddress=?", new String[] { username, emailaddress });
	}

	/** Whether the alarm is stored: by its id, or else by its account and slot. */
	public static boolean theAlarmExist(ContentResolver contentResolver, Alarm alarm) {
		if (alarm.id > 0) {
			return !query("_id=?", new String[] { String.valueOf(alarm.id) }).isEmpty();
		}
		return !querySlot(alarm).isEmpty();
	}

	private static ArrayList<Alarm> querySlot(Alarm alarm) {
		return query("username=? and emailaddress=? and alarmid=?",
				new String[] { alarm.username, alarm.emailaddress, String.valueOf(alarm.alarmid) });
	}

	/** Switches off the alarms of every other account, so that one account's reminders ring at a time. */
	public static void closeAnotherEnabelAlarm(ContentResolver contentResolver, String username,
			String emailaddress) {
		ContentValues values = new ContentValues();
		values.put("enabled", 0);
		values.put("alarmtime", 0);
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		try {
			db.update(TABLE, values, "enabled=1 and (username<>? or emailaddress<>?)",
					new String[] { username, emailaddress });
		} finally {
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	public static void enableAlarm(Context context, int id, boolean enabled) {
		Alarm alarm = getAlarm(null, id);
		if (alarm == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("enabled", enabled ? 1 : 0);
		values.put("alarmtime", enabled ? calculateAlarm(alarm) : 0);
		update(values, id);
		setNextAlert(context);
	}

	/** Schedules the earliest alert of the enabled alarms, or cancels the alert when none is on. */
	public static void setNextAlert(Context context) {
		Alarm next = null;
		for (Alarm alarm : query("enabled=1", null)) {
			alarm.time = calculateAlarm(alarm);
			if (next == null || alarm.time < next.time) {
				next = alarm;
			}
		}
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlarmReceiver.class).setAction(ALARM_ALERT_ACTION);
		if (next == null) {
			am.cancel(PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT));
			return;
		}
		Parcel out = Parcel.obtain();
		next.writeToParcel(out, 0);
		intent.putExtra(ALARM_RAW_DATA, out.marshall());
		out.recycle();
		am.set(AlarmManager.RTC_WAKEUP, next.time,
				PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT));
	}

	/** Keeps the snooze of an alarm; an id of -1 clears it. */
	public static void saveSnoozeAlert(Context context, int id, long time) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, 0).edit();
		if (id == -1) {
			editor.remove(PREF_SNOOZE_ID).remove(PREF_SNOOZE_TIME);
		} else {
			editor.putInt(PREF_SNOOZE_ID, id).putLong(PREF_SNOOZE_TIME, time);
		}
		editor.commit();
	}

	public static void disableSnoozeAlert(Context context, int id) {
		if (context.getSharedPreferences(PREFERENCES, 0).getInt(PREF_SNOOZE_ID, -1) == id) {
			saveSnoozeAlert(context, -1, -1);
		}
	}

	/** The next time the alarm rings after now: today or a later day its weekdays allow. */
	static long calculateAlarm(Alarm alarm) {
		Calendar c = Calendar.getInstance();
		long now = c.getTimeInMillis();
		c.set(Calendar.HOUR_OF_DAY, alarm.hour);
		c.set(Calendar.MINUTE, alarm.minutes);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		if (c.getTimeInMillis() <= now) {
			c.add(Calendar.DAY_OF_YEAR, 1);
		}
		int addDays = alarm.daysOfWeek.getNextAlarm(c);
		if (addDays > 0) {
			c.add(Calendar.DAY_OF_WEEK, addDays);
		}
		return c.getTimeInMillis();
	}

	private static ContentValues createContentValues(Alarm alarm) {
		ContentValues values = new ContentValues();
		values.put("enabled", alarm.enabled ? 1 : 0);
		values.put("hour", alarm.hour);
		values.put("minutes", alarm.minutes);
		values.put("daysofweek", alarm.daysOfWeek.getCoded());
		values.put("alarmtime", alarm.enabled ? calculateAlarm(alarm) : 0);
		values.put("vibrate", alarm.vibrate ? 1 : 0);
		values.put("message", alarm.label);
		values.put("username", alarm.username);
		values.put("emailaddress", alarm.emailaddress);
		values.put("mubiao", alarm.mubiao);
		values.put("alarmid", alarm.alarmid);
		return values;
	}

	private static void update(ContentValues values, int id) {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		try {
			db.update(TABLE, values, "_id=?", new String[] { String.valueOf(id) });
		} finally {
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	private static ArrayList<Alarm> query(String selection, String[] args) {
		ArrayList<Alarm> alarms = new ArrayList<Alarm>();
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		try {
			Cursor c = db.query(TABLE, null, selection, args, null, null, "alarmid");
			while (c.moveToNext()) {
				alarms.add(new Alarm(c));
			}
			c.close();
		} finally {
			DatabaseManager.getInstance().closeDatabase();
		}
		return alarms;
	}
}
