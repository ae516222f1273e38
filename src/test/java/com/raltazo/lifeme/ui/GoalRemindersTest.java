package com.raltazo.lifeme.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.raltazo.lifeme.App;
import com.raltazo.lifeme.R;
import com.raltazo.lifeme.alarm.Alarm;
import com.raltazo.lifeme.alarm.AlarmAlertFullScreen;
import com.raltazo.lifeme.alarm.Alarms;
import com.raltazo.lifeme.dao.UserInfosSQLiteDAO;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;

/** The goal screen's two reminders: stored, scheduled, and what the reminder shows when it rings. */
@RunWith(RobolectricTestRunner.class)
public class GoalRemindersTest {
	private static final String EMAIL = "anna@example.com";

	@Test
	public void aMorningReminderIsStoredScheduledAndRings() throws Exception {
		App.standIns();
		Application app = App.phone();
		App.loggedIn(EMAIL)
				.putString(StringConstant.SP_CurrentUserName, "Anna").commit();
		UserInfosSQLiteDAO dao = new UserInfosSQLiteDAO();
		dao.adduser("Anna", null, 2, "1990-05-01", "165.0", "60.0", "useranna1", EMAIL, "0", 55, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 1, 0, null, null);
		dao.creatNewTable("useranna1");

		// Right menu, third item: the goal screen.
		Activity main = App.start();
		((ListView) main.findViewById(R.id.lv_rs)).performItemClick(null, 2, 2);
		Intent goal = shadowOf(app).getNextStartedActivity();
		ActivityController<MuBiaoActivity> controller = Robolectric.buildActivity(MuBiaoActivity.class, goal).setup();
		MuBiaoActivity screen = controller.get();

		// The time is picked only while the reminder is on.
		screen.findViewById(R.id.tv_mb_vp_time_one).performClick();
		assertEquals(app.getString(R.string.qingdakainaozhongkaiguan), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		// The goal wheel starts at Anna's goal, 55 kg; 58 kg is picked.
		WheelView goalWheel = (WheelView) screen.findViewById(R.id.wv_mubiao);
		assertEquals(54, goalWheel.getCurrentItem());
		goalWheel.setCurrentItem(57);
		screen.findViewById(R.id.tb_morning).performClick();
		screen.findViewById(R.id.tv_mb_vp_time_one).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(7, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("7:05", ((TextView) screen.findViewById(R.id.tv_mb_vp_time_one)).getText().toString());
		screen.findViewById(R.id.ll_actionbar_back).performClick();
		controller.pause().stop().destroy();

		// Both reminders are stored with the goal; the morning one is on, every day, and scheduled.
		ArrayList<Alarm> alarms = Alarms.getAlarmsByNames(app.getContentResolver(), "usertouser", EMAIL);
		assertEquals(2, alarms.size());
		Alarm morning = alarms.get(0);
		assertTrue(morning.enabled);
		assertEquals(7, morning.hour);
		assertEquals(5, morning.minutes);
		assertEquals(127, morning.daysOfWeek.getCoded());
		assertEquals(58f, morning.mubiao, 0.001f);
		assertEquals(58f, dao.fillCurrentUser("Anna", EMAIL).getMubiao(), 0.001f);
		assertFalse(alarms.get(1).enabled);
		ShadowAlarmManager alarmManager = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
		ShadowAlarmManager.ScheduledAlarm scheduled = alarmManager.peekNextScheduledAlarm();
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(scheduled.triggerAtTime);
		assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(5, at.get(Calendar.MINUTE));
		assertTrue(scheduled.triggerAtTime - System.currentTimeMillis() <= 24 * 3600 * 1000L);

		// It rings: a notification with the distance from Anna's 60 kg to the goal, opening the main screen.
		// A frame is pending, so the clock is moved on for the broadcast to pass it.
		scheduled.operation.send();
		App.idle(100);
		Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(morning.id);
		assertEquals(app.getString(R.string.qin_nijuli, "2.0kg"),
				notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(MainActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		// An everyday reminder stays scheduled.
		assertEquals(1, alarmManager.getScheduledAlarms().size());

		// The notification brings up the full-screen alert over the lock screen, with the alarm it reads.
		Intent alert = shadowOf(notification.fullScreenIntent).getSavedIntent();
		assertEquals(AlarmAlertFullScreen.class.getName(), alert.getComponent().getClassName());
		Activity fullScreen = Robolectric.buildActivity(AlarmAlertFullScreen.class, alert).setup().get();
		assertEquals(app.getString(R.string.default_label),
				((TextView) fullScreen.findViewById(R.id.alertTitle)).getText().toString());
		// It names the goal (the string holds one place, so the second value, the distance, is not shown).
		assertEquals(app.getString(R.string.qin_nijuli, "58.0kg"),
				((TextView) fullScreen.findViewById(R.id.tv_juli)).getText().toString());
		fullScreen.findViewById(R.id.dismiss).performClick();
		assertTrue(fullScreen.isFinishing());
		assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(morning.id));
	}

	/** The goal screen stores what is set on it each time it leaves, so nothing waits for it to be destroyed. */
	@Test
	public void theGoalAndRemindersAreStoredEachTimeTheScreenLeaves() throws Exception {
		App.standIns();
		Application app = App.phone();
		App.loggedIn(EMAIL).putString(StringConstant.SP_CurrentUserName, "Anna").commit();
		UserInfosSQLiteDAO dao = new UserInfosSQLiteDAO();
		dao.adduser("Anna", null, 2, "1990-05-01", "165.0", "60.0", "useranna1", EMAIL, "0", 55, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 1, 0, null, null);
		((ListView) App.start().findViewById(R.id.lv_rs)).performItemClick(null, 2, 2);
		ActivityController<MuBiaoActivity> controller = Robolectric.buildActivity(MuBiaoActivity.class,
				shadowOf(app).getNextStartedActivity()).setup();
		MuBiaoActivity screen = controller.get();
		((WheelView) screen.findViewById(R.id.wv_mubiao)).setCurrentItem(57);
		screen.findViewById(R.id.tb_morning).performClick();
		// The user leaves for another app, where the system may end the process.
		controller.pause();
		assertEquals(58f, dao.fillCurrentUser("Anna", EMAIL).getMubiao(), 0.001f);
		assertTrue(Alarms.getAlarmsByNames(app.getContentResolver(), "usertouser", EMAIL).get(0).enabled);

		// Back again, the morning time is changed: the next leave stores it over the alarm stored before.
		controller.resume();
		screen.findViewById(R.id.tv_mb_vp_time_one).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(6, 30);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		controller.pause();
		ArrayList<Alarm> alarms = Alarms.getAlarmsByNames(app.getContentResolver(), "usertouser", EMAIL);
		assertEquals(2, alarms.size());
		assertEquals(6, alarms.get(0).hour);
		assertEquals(30, alarms.get(0).minutes);
	}

	/** For a member who weighs in stone, the full-screen alert names the goal in stone and pounds. */
	@Test
	public void aStoneMembersAlertNamesTheGoalInStone() throws Exception {
		App.standIns();
		Application app = App.phone();
		App.loggedIn(EMAIL).putString(StringConstant.SP_CurrentUserName, "Anna").commit();
		new UserInfosSQLiteDAO().adduser("Anna", null, 2, "1990-05-01", "165.0", "60.0", "useranna1", EMAIL, "0", 55, 2,
				0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, null, null);
		// Anna's reminder, on, with a goal of 58 kg; it rings and its notification brings up the alert.
		Alarm reminder = new Alarm("Anna", EMAIL, 58f, 0);
		reminder.enabled = true;
		Alarms.addAlarm(app, reminder);
		shadowOf((AlarmManager) app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().operation.send();
		App.idle(100);
		Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(reminder.id);
		Activity fullScreen = Robolectric.buildActivity(AlarmAlertFullScreen.class,
				shadowOf(notification.fullScreenIntent).getSavedIntent()).setup().get();
		// 58 kg is 127.9 lb: 9 st 2 lb.
		assertEquals(app.getString(R.string.qin_nijuli, "9:2st"),
				((TextView) fullScreen.findViewById(R.id.tv_juli)).getText().toString());
	}
}
