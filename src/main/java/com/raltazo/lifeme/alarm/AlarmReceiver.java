package com.raltazo.lifeme.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Parcel;
import android.util.Log;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.dao.UserInfosSQLiteDAO;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.ui.MainActivity;
import com.raltazo.lifeme.utils.L;
import com.raltazo.lifeme.utils.UtilsSundry;

/**
 * Handles the alarm broadcast: it reschedules, then posts a notification with the distance to the
 * target weight, which brings up the full-screen alert.
 */
public class AlarmReceiver extends BroadcastReceiver {
	/** If the alarm is older than STALE_WINDOW, ignore. */
	private final static int STALE_WINDOW = 30 * 60 * 1000;

	@Override
	public void onReceive(final Context context, Intent intent) {
		/* this is the ALARM_KILLED action */
		if ("alarm_killed".equals(intent.getAction())) {
			return;
		} else if ("cancel_snooze".equals(intent.getAction())) {
			Alarms.saveSnoozeAlert(context, -1, -1);
			return;
		} else if (!"com.raltazo.lifeme.deskclock.ALARM_ALERT".equals(intent.getAction())) {
			return;
		}
		/* this is the ALARM action */
		final byte[] data = intent.getByteArrayExtra("intent.extra.alarm_raw");
		Alarm alarm = null;
		if (data != null) {
			Parcel in = Parcel.obtain();
			in.unmarshall(data, 0, data.length);
			// unmarshall leaves the read position at the end, so it must be rewound before CREATOR
			// reads.
			in.setDataPosition(0);
			alarm = Alarm.CREATOR.createFromParcel(in);
		}

		if (alarm == null) {
			Log.v("zhouqing", "Failed to parse the alarm from the intent");
			// Make sure we set the next alert if needed.
			Alarms.setNextAlert(context);
			return;
		}else {
			L.i("naozhong", "收到闹钟广播alarm.id="+alarm.id);
			L.i("naozhong", "收到闹钟广播alarm.序列号id="+alarm.alarmid);
		}
		
		// Disable the snooze alert if this alarm is the snooze.
		Alarms.disableSnoozeAlert(context, alarm.id);

		// Disable this alarm if it does not repeat.
		if (!alarm.daysOfWeek.isRepeatSet()) {
			Alarms.enableAlarm(context, alarm.id, false);
		} else {
			// Enable the next alert if there is one.
			Alarms.setNextAlert(context);
		}

		// Ignore alarms that are older than STALE_WINDOW.
		long now = System.currentTimeMillis();
		// STALE_WINDOW is 30*60*1000 = 1,800,000 ms, which is 30 minutes after the scheduled time.
		if (now > alarm.time + STALE_WINDOW) {
			Log.v("zhouqing", "Ignoring stale alarm");
			return;
		}
		
		// Hold a cpu wake lock.
		AlarmAlertWakeLock.acquireCpuWakeLock(context);

		/* Close dialogs and window shade */
		Intent closeDialogs = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		context.sendBroadcast(closeDialogs);

		/**
		 * 闹钟响了并且要发出要通知
		 */
		alarm =Alarms.getAlarm( context.getContentResolver(), alarm.id);
		UserInfosSQLiteDAO userInfosSQLiteDAO=new UserInfosSQLiteDAO();				
		SharedPreferences sp=context.getSharedPreferences(StringConstant.SPFILE_NAME, 0);
		// The user name saved in SharedPreferences is used; alarm.username applies only when none
		// is saved.
		float weight_this = userInfosSQLiteDAO.getWeightOfUser(alarm.emailaddress, sp.getString(StringConstant.SP_CurrentUserName, alarm.username));
		int danwei_this = userInfosSQLiteDAO.getWeiDanWeiOfUser(alarm.emailaddress, sp.getString(StringConstant.SP_CurrentUserName, alarm.username));
		float muetarget=alarm.mubiao;
		// The absolute value is taken before any unit conversion, so the notification shows the
		// distance without direction.
		float float_weichaju = UtilsSundry.baoLiuYiWei( Math.abs(weight_this - muetarget));
		String string_weichaju="";
		switch (danwei_this) {
			case 0:
				string_weichaju=float_weichaju+"kg";
				break;
			case 1:
				string_weichaju=  UtilsSundry.kg2lb(float_weichaju)+"lb";
				break;
			case 2:
				// 14 lb make one stone, so stone is used only from one whole stone up. About 5 kg
				// (roughly 11 lb) stays in lb; about 10 kg (roughly 22 lb) becomes st.
				if((int)( UtilsSundry.kg2lb(float_weichaju)/14)>0){
					string_weichaju=  UtilsSundry.kg2st(float_weichaju)+"st";
				}else{
					string_weichaju=  UtilsSundry.kg2lb(float_weichaju)+"lb";
				}
				break;
			case 3:
				string_weichaju=  UtilsSundry.kg2jin(float_weichaju)+context.getString(R.string.jin);
				break;
			// An unknown unit leaves the distance text empty.
			default:
				break;
		}
		NotificationManager nm = getNotificationManager(context);
		Notification notification = new Notification(R.drawable.ic_launcher, context.getString(R.string.default_label), System.currentTimeMillis());
		
		notification.defaults|=Notification.DEFAULT_LIGHTS; 
		notification.defaults|=Notification.DEFAULT_VIBRATE;
		// Plain assignment clears any earlier flags; FLAG_SHOW_LIGHTS is then added on top.
		notification.flags=Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.sound = Uri.parse("android.resource://"
				+ context.getPackageName() + "/" + R.raw.yao);
		
		Intent viewAlarm = new Intent(context, MainActivity.class);
		viewAlarm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		viewAlarm.putExtra("alarm_id", alarm.id);

		// The request code is the alarm id, so each alarm keeps its own PendingIntent.
		// FLAG_UPDATE_CURRENT refreshes its extras.
		PendingIntent intent2 = PendingIntent.getActivity(context, alarm.id,
				viewAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, context.getString(R.string.gaishangchenla),context.getString(R.string.qin_nijuli,string_weichaju), intent2);
		// The full-screen alert shows the reminder over the lock screen.
		Intent alert = new Intent(context, AlarmAlertFullScreen.class).putExtra("intent.extra.alarm", alarm);
		notification.fullScreenIntent = PendingIntent.getActivity(context, alarm.id, alert, 0);
		// The alarm id is reused as the notification id, which AlarmAlertFullScreen cancels on
		// dismiss.
		nm.notify(alarm.id, notification);
	}

	private NotificationManager getNotificationManager(Context context) {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
