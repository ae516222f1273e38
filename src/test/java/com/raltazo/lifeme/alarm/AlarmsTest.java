/*
 * Checks Alarms against Robolectric's AlarmManager shadow. Alarms built by the helper are stored
 * through Alarms.addAlarm, and the next scheduled PendingIntent is inspected for its trigger time
 * and its parcelled Alarm. The stored row is then read back, and finally the alarm is disabled.
 * The steps share state: both added alarms stay stored under the same account for the rest of the
 * test.
 */
package com.raltazo.lifeme.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

/** The goal reminders as Alarms keeps and schedules them. */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {
	private static final String EMAIL = "anna@example.com";

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The shadow records every alarm set on the application's AlarmManager, so
	 * peekNextScheduledAlarm shows what Alarms scheduled.
	 */
	private final ShadowAlarmManager alarmManager = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

	/** A reminder at the given time on the given weekdays (bit 0 is Monday). */
	private Alarm alarm(boolean enabled, Calendar at, int... days) {
		Alarm alarm = new Alarm("usertouser", EMAIL, 58.5f, 0);
		alarm.enabled = enabled;
		alarm.hour = at.get(Calendar.HOUR_OF_DAY);
		alarm.minutes = at.get(Calendar.MINUTE);
		for (int day : days) {
			alarm.daysOfWeek.set(day, true);
		}
		return alarm;
	}

	@Test
	public void theNextAlertFallsOnTheNextChosenWeekdayOnceTodaysTimeHasPassed() {
		Calendar now = Calendar.getInstance();
		// Maps Calendar.DAY_OF_WEEK, Sunday 1 to Saturday 7, onto the helper's Monday-based bits.
		// For example, Monday 2 gives (2+5)%7 = 0 and Sunday 1 gives 6.
		int today = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7;

		// Switched off, a reminder is stored but nothing is scheduled.
		Alarms.addAlarm(app, alarm(false, now, today));
		assertNull(alarmManager.peekNextScheduledAlarm());

		// On today and three days on, at this minute: today's time has passed, so three days on.
		Alarm alarm = alarm(true, now, today, (today + 3) % 7);
		int id = (int) Alarms.addAlarm(app, alarm);
		Calendar expected = (Calendar) now.clone();
		expected.set(Calendar.SECOND, 0);
		expected.set(Calendar.MILLISECOND, 0);
		// The alarm's hour and minute are copied from now, so the expected trigger is now with
		// seconds and milliseconds cleared, moved three days ahead.
		expected.add(Calendar.DAY_OF_YEAR, 3);
		ShadowAlarmManager.ScheduledAlarm scheduled = alarmManager.peekNextScheduledAlarm();
		// Exactly one scheduled alarm: the disabled alarm added first contributed none.
		assertEquals(1, alarmManager.getScheduledAlarms().size());
		assertEquals(expected.getTimeInMillis(), scheduled.triggerAtTime);

		// The broadcast carries the alarm with its fire time, as AlarmReceiver reads it.
		Intent broadcast = shadowOf(scheduled.operation).getSavedIntent();
		assertEquals("com.raltazo.lifeme.deskclock.ALARM_ALERT", broadcast.getAction());
		byte[] raw = broadcast.getByteArrayExtra("intent.extra.alarm_raw");
		// The Alarm travels as marshalled Parcel bytes, and the read position must be reset to 0
		// after unmarshall before CREATOR reads it.
		Parcel in = Parcel.obtain();
		in.unmarshall(raw, 0, raw.length);
		in.setDataPosition(0);
		Alarm sent = Alarm.CREATOR.createFromParcel(in);
		assertEquals(id, sent.id);
		assertEquals(expected.getTimeInMillis(), sent.time);

		// Stored, it reads back with its goal weight, by id and by account.
		assertEquals(58.5f, Alarms.getAlarm(app.getContentResolver(), id).mubiao, 0.001f);
		// Two rows: the disabled alarm from the first step is stored under the same names as well.
		assertEquals(2, Alarms.getAlarmsByNames(app.getContentResolver(), "usertouser", EMAIL).size());

		// Switched off, it is no longer scheduled.
		Alarms.enableAlarm(app, id, false);
		assertNull(alarmManager.peekNextScheduledAlarm());
	}
}
