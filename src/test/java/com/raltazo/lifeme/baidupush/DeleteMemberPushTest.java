/*
 * Drives the member-deletion push end to end. Three members are stored for the logged-in account
 * and the app is started. push() then broadcasts the push message action. onTop() sets the
 * reported running task, and that decides the outcome. With MainActivity on top, a confirm dialog
 * appears and its positive button deletes the member. With another screen on top, a notification
 * carries the name and email as extras of an intent for MainActivity.
 */
package com.raltazo.lifeme.baidupush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;

import com.raltazo.lifeme.App;
import com.raltazo.lifeme.R;
import com.raltazo.lifeme.dao.UserInfosSQLiteDAO;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.ui.BaikeActivity;
import com.raltazo.lifeme.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

/**
 * A "delete member" push for this account, sent through the push stand-in's message broadcast (the message
 * reaches MyPushMessageReceiver's handling).
 */
@RunWith(RobolectricTestRunner.class)
public class DeleteMemberPushTest {
	private static final String EMAIL = "push-fay@example.com";

	private final UserInfosSQLiteDAO dao = new UserInfosSQLiteDAO();

	/**
	 * Stores a member row for the test account whose data table name is "user" + name + number,
	 * then creates that table. The number is used both in the table name and as the member number.
	 */
	private void addMember(String name, int number) {
		dao.adduser(name, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 0, "1990-01-01", "165.0", "0",
				"user" + name + number, EMAIL, "", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, number, 0, null, null);
		dao.creatNewTable("user" + name + number);
	}

	private static void push(Application app, String name, String email) {
		Intent message = new Intent("com.baidu.android.pushservice.action.MESSAGE");
		// The message extra is a JSON object whose custom_content value is a string holding a
		// second JSON object with deleteuser and email.
		message.putExtra("message", "{\"custom_content\":\"{\\\"deleteuser\\\":\\\"" + name + "\\\",\\\"email\\\":\\\""
				+ email + "\\\"}\"}");
		app.sendBroadcast(message);
		// Broadcasts are delivered through the main looper, so the test idles before checking what
		// the handling did.
		App.idle(100);
	}

	private static void onTop(Application app, Class<?> activity) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, activity);
		// A single task is reported, with the given activity as its top, so code asking
		// ActivityManager for running tasks sees that activity in front.
		shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
	}

	@Test
	public void theMainScreenAsksAndDeletesTheMemberOrANotificationLeadsThere() throws Exception {
		App.standIns();
		Application app = App.phone();
		App.loggedIn(EMAIL).commit();
		addMember("Fay", 1);
		addMember("Gus", 2);
		addMember("Hal", 3);
		App.start();
		onTop(app, MainActivity.class);

		// A message for another account changes nothing.
		push(app, "Gus", "someone-else@example.com");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(dao.isTheUserExist(EMAIL, "Gus"));

		push(app, "Gus", EMAIL);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.del_user_bypush, "Gus"), shadowOf(dialog).getMessage().toString());
		// Clicking the positive button performs the deletion; the other members are left as they
		// were.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.idle(100);
		assertFalse(dao.isTheUserExist(EMAIL, "Gus"));
		assertTrue(dao.isTheUserExist(EMAIL, "Fay"));

		// Another screen on top: a notification that opens the main screen with the member to delete.
		onTop(app, BaikeActivity.class);
		push(app, "Hal", EMAIL);
		// The notification's content PendingIntent is unpacked to check which activity it opens
		// and with which extras.
		Notification notice = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		Intent opens = shadowOf(notice.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
		assertEquals("Hal", opens.getStringExtra("deleteuser"));
		assertEquals(EMAIL, opens.getStringExtra("email"));
	}
}
