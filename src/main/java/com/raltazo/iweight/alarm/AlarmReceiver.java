/*
 * Handles the alarm broadcast: it ignores other actions, rebuilds the Alarm from raw parcel bytes,
 * updates scheduling, drops alarms delivered too late, and posts a reminder with the user's
 * distance from the target weight. Scheduling runs before the stale check, so a late one-shot
 * alarm is still disabled and a repeating one is still rescheduled. The notification uses the
 * alarm id, the same id the full-screen alert cancels on dismiss, and tapping it opens
 * MainActivity with alarm_id.
 */
package com.raltazo.iweight.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.ui.MainActivity;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.UtilsSundry;

/**
 * Receives alarm broadcasts and posts a weighing reminder notification.
 */
public class AlarmReceiver extends BroadcastReceiver {

	/** If the alarm is older than STALE_WINDOW, ignore. */
    private final static int STALE_WINDOW = 30 * 60 * 1000;

	@Override
	public void onReceive(Context context, Intent intent) {
		// alarm_killed needs no work here, and cancel_snooze clears the saved snooze by storing -1
		// for both values.
		if ("alarm_killed".equals(intent.getAction())) {
			return;
		} else if ("cancel_snooze".equals(intent.getAction())) {
			Alarms.saveSnoozeAlert(context, -1, -1);
			return;
		} else if (!"com.raltazo.lifeme.deskclock.ALARM_ALERT".equals(intent.getAction())) {
			return;
		}
		Alarm alarm = null;
		// 数据被打包
		byte[] data = intent.getByteArrayExtra("intent.extra.alarm_raw");
		if (data != null) {
			// The bytes go into a fresh Parcel that is rewound to position 0, so CREATOR reads
			// from the start rather than from the end of the unmarshalled data.
			Parcel in = Parcel.obtain();
			in.unmarshall(data, 0, data.length);
			in.setDataPosition(0);
			alarm = Alarm.CREATOR.createFromParcel(in);
		}

		// An unreadable alarm still calls setNextAlert, so later alarms stay scheduled.
		if (alarm == null) {
			Log.v("liuyang", "Failed to parse the alarm from the intent");
			Alarms.setNextAlert(context);
			return;
		}
		L.i("naozhong", "收到闹钟广播alarm.id=" + alarm.id);
		L.i("naozhong", "收到闹钟广播alarm.序列号id=" + alarm.alarmid);

		Alarms.disableSnoozeAlert(context, alarm.id);

		if (!alarm.daysOfWeek.isRepeatSet()) {
			// this is an one-shot alarm
			Alarms.enableAlarm(context, alarm.id, false);
		} else {
			// this is a weekly alarm
			Alarms.setNextAlert(context);
		}
		/* 如果闹钟是陈旧的即当前时间大于设定时间 忽略 */
		if ((System.currentTimeMillis() > (alarm.time + STALE_WINDOW))) {
			// Reached when more than 30 * 60 * 1000 = 1,800,000 ms have passed since alarm.time:
			// an alarm 1,800,001 ms late stops here, while one exactly 1,800,000 ms late is still
			// shown.
			Log.v("liuyang", "Ignoring stale alarm");
			return;
		}

		// Keeps the CPU awake while the notification is built; this method does not release the
		// lock.
		AlarmAlertWakeLock.acquireCpuWakeLock(context);
		// close system dialogs
		context.sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));

		// although we can take this from the alarm object, verify it from the
		// database
		Alarm updateAlarm = Alarms.getAlarm(context.getContentResolver(),
				alarm.id);

		// update alert text
		String weightts = ""; // 带单位的体重
		
		String usernameTextString = null; // 用户名字
														// 区别是给哪个用户称体重
		float Currentweight;// 当前体重 kg

		UserInfosSQLiteDAO userInfosSQLiteDAO = new UserInfosSQLiteDAO();
		
		// Name, weight, unit and target all come from the database copy updateAlarm, not from the
		// parcelled alarm.
		usernameTextString = updateAlarm.username;
		Currentweight = userInfosSQLiteDAO.getWeightOfUser(updateAlarm.emailaddress, usernameTextString); // 当前体重
		
		int weiDanWeiOfUser = userInfosSQLiteDAO.getWeiDanWeiOfUser(
				updateAlarm.emailaddress, usernameTextString); // 称单位 0是kg 1是lb
		                                               // 2是stlb 3是斤

		float juli = UtilsSundry.baoLiuYiWei(Math.abs(Currentweight - updateAlarm.mubiao));// 取正数 保留一位小数

		// weightts stays empty for unit codes outside 0 to 3.
		switch (weiDanWeiOfUser) {
		case 0:// 千克
			weightts = juli+ "kg";
			break;
		case 1:// 磅
			juli = UtilsSundry.kg2lb(juli);// 转为磅
			weightts = juli+ "lb";
			break;
		case 2:// st
			// Whole stones in the gap, from the pound value divided by 14 and truncated: 10 lb
			// gives 0, so pounds are shown, and 30 lb gives 2, so kg2st is shown.
			int st = (int) (UtilsSundry.kg2lb(juli) / 14f);
			if (st > 0) {
				weightts = UtilsSundry.kg2st(juli)+ "st";
			} else {
				weightts = UtilsSundry.kg2lb(juli)+ "lb";
			}
			break;
		case 3:// 斤
			juli = UtilsSundry.kg2jin(juli);// 转为斤
			weightts = juli + context.getString(R.string.jin);
			break;
		}

		long when = System.currentTimeMillis();
		
		// 点击通知之后 唤醒应用程序
		Intent launchintent = new Intent(context, MainActivity.class);
		launchintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		launchintent.putExtra("alarm_id", updateAlarm.id);// 将Alarm的id传进去
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every alarm and
		// overwrites its alarm_id extra with the latest id.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				launchintent, PendingIntent.FLAG_UPDATE_CURRENT);
		// 来通知状态栏
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context);
		builder.setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL)
				.setWhen(when).setSmallIcon(R.mipmap.ic_launcher)
				.setTicker(context.getResources().getString(R.string.default_label))
				.setContentTitle(
						context.getString(R.string.gaishangchenla))
				.setContentText(context.getString(R.string.qin_nijuli, weightts ));
                     
		// Replaces the DEFAULT_ALL set above, so only the default sound and lights are requested.
		builder.setDefaults(Notification.DEFAULT_SOUND
				| Notification.DEFAULT_LIGHTS);
		builder.setContentIntent(pendingIntent);
		builder.setContentInfo("");

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posting under an id that is already shown replaces that notification instead of adding a
		// second one.
		notificationManager.notify(updateAlarm.id, builder.build());
	}

	private NotificationManager getNotificationManager(Context context) {
		return (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
