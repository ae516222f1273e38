/*
 * Shows a full-screen alert over the lock screen when a weighing alarm fires, telling the user how
 * far the stored current weight is from the alarm's target weight, in the user's chosen unit.
 * onCreate reloads the alarm by id and reads weight and unit through UserInfosSQLiteDAO. It builds
 * the text, then inflates the layout through updateLayout before filling tv_juli. The dismiss and
 * golook buttons, the volume, focus and camera keys, and broadcasts caught by mReceiver all lead
 * to dismiss, which cancels the notification posted under the alarm id and stops the alert service
 * before finishing. mReceiver is registered at the end of onCreate and unregistered in onDestroy.
 */
package com.raltazo.iweight.alarm;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.ui.MainActivity;
import com.raltazo.iweight.utils.UtilsSundry;

/**
 * Full screen alarm alert that shows over the lock screen and tells the user
 * how far the current weight is from the target weight.
 */
public class AlarmAlertFullScreen extends Activity {

	public static String TAG = "AlarmAlertFullScreen";

	private static final String DEFAULT_SNOOZE = "10";
	/**
	 * Parsed once into mVolumeBehavior in onCreate; 2 is the value dispatchKeyEvent checks.
	 */
	private static final String DEFAULT_VOLUME_BEHAVIOR = "2";
	/**
	 * Intent extra key; when it is true, onCreate skips the flags that turn the screen on and keep
	 * it on.
	 */
	protected static final String SCREEN_OFF = "screen_off";
	protected Alarm mAlarm;
	private int mVolumeBehavior;
	
	private UserInfosSQLiteDAO userInfosSQLiteDAO = new UserInfosSQLiteDAO();// 用户基本数据
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Only the id of the parcelled alarm is used, because the next step replaces it with the
		// database copy; a missing extra leaves mAlarm null and reading its id throws.
		mAlarm = getIntent().getParcelableExtra("intent.extra.alarm");

		// 从数据库重新读取闹钟
		mAlarm = Alarms.getAlarm(getContentResolver(), mAlarm.id);

		mVolumeBehavior = Integer.parseInt(DEFAULT_VOLUME_BEHAVIOR);

		// Must run before updateLayout calls setContentView, since window features can only be
		// requested before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		final Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

		if (!getIntent().getBooleanExtra(SCREEN_OFF, false)) {
			window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
		}

		float Currentweight = userInfosSQLiteDAO.getWeightOfUser(mAlarm.emailaddress,
				mAlarm.username); // 当前体重 kg
		int weiDanWeiOfUser = userInfosSQLiteDAO.getWeiDanWeiOfUser(  
				mAlarm.emailaddress, mAlarm.username); // 称单位 0是kg 1是lb 2是stlb 3是斤

		String gaishangTextString = null; // 改善状态
		
		//设置默认
		float juli = mAlarm.mubiao;// 目标体重
		String danweiTextString = "kg"; // 单位
		// Positive when above target: current 72.5 and mubiao 70 give jl 2.5, which later selects
		// the xujian prefix, while current 68 gives -2 and selects xuzeng.
		float jl = Currentweight - mAlarm.mubiao;

		jl = UtilsSundry.baoLiuYiWei(jl);// 保留一位小数

		// Each case sets the unit label and the unsigned gap text. The lb and jin cases also
		// convert juli, but the st case leaves juli in kg because the tv_juli text converts it
		// with kg2st. Unit codes outside 0 to 3 fall back to kg.
		switch (weiDanWeiOfUser) {
		case 0:// 千克
			danweiTextString = "kg";
			gaishangTextString = Math.abs(UtilsSundry.baoLiuYiWei(jl)) + "kg";
			break;
		case 1:// 磅
			danweiTextString = "lb";
			juli = UtilsSundry.kg2lb(juli);
			Currentweight = UtilsSundry.kg2lb(Currentweight);// 当前体重转为磅
			gaishangTextString = Math.abs(UtilsSundry.kg2lb(jl)) + "lb";
			break;
		case 2:// st
			danweiTextString = "st";
			gaishangTextString = UtilsSundry.kg2st(Math.abs(jl)) + "st";
			break;
		case 3:// 斤
			danweiTextString = getString(R.string.jin);
			juli = UtilsSundry.kg2jin(juli);
			Currentweight = UtilsSundry.kg2jin(Currentweight);

			gaishangTextString = Math.abs(UtilsSundry.kg2jin(jl))
					+ getString(R.string.jin);
			break;
		default:
			danweiTextString = "kg";
			gaishangTextString = Math.abs(UtilsSundry.baoLiuYiWei(jl)) + "kg";
			break;
		}

		// Only the display text was made absolute, so jl still carries its sign here; a gap of
		// exactly 0 counts as xujian.
		if (jl >= 0) {// 当前体重不低于目标 需要减
			gaishangTextString = getString(R.string.xujian) + gaishangTextString;
		} else {// 当前体重低于目标 需要增
			gaishangTextString = getString(R.string.xuzeng) + gaishangTextString;
		}
		
		// Must come before the findViewById below, since it inflates and sets the layout that
		// holds tv_juli.
		updateLayout();
		((TextView)findViewById(R.id.tv_juli)).setText(getString(R.string.qin_nijuli, (weiDanWeiOfUser == 2 ? UtilsSundry.kg2st(juli) : String.valueOf(juli)) + danweiTextString,gaishangTextString ));

		// Catches alarm_killed plus the snooze and dismiss actions; mReceiver decides which of
		// them close the alert.
		IntentFilter filter = new IntentFilter("alarm_killed");
		filter.addAction("com.raltazo.lifeme.deskclock.ALARM_SNOOZE");
		filter.addAction("com.raltazo.lifeme.deskclock.ALARM_DISMISS");
		registerReceiver(mReceiver, filter);
	}

	/**
	 * Reads the label from mAlarm, so onNewIntent calls it again after swapping the alarm.
	 */
	private void setTitle() {
		String label = mAlarm.getLabelOrDefault(this);
		((TextView) findViewById(R.id.alertTitle)).setText(label);
	}

	private void updateLayout() {

		LayoutInflater inflater = LayoutInflater.from(this);

		setContentView(inflater.inflate(R.layout.alarm_alert, null));

		/* dismiss button closes the alert */
		View snooze = findViewById(R.id.dismiss);
		snooze.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passing false makes dismiss also cancel the notification and stop the alert
				// service.
				AlarmAlertFullScreen.this.dismiss(false);
			}
		});
		
		// 去看看
		View golook = findViewById(R.id.golook);
		golook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlarmAlertFullScreen.this.dismiss(false);
				// finish inside dismiss takes effect later, so this activity can still launch
				// MainActivity afterwards.
				goLook();
			}
		});

		setTitle();
	}

	// 去看看体重数据
	protected void goLook() {
		// 跳到活动界面 我的用户界面
		Intent intent_main = new Intent(AlarmAlertFullScreen.this,
				MainActivity.class);
		// Marks this screen as the sender and asks MainActivity for the IT_Type_yonghumode view.
		intent_main.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
		intent_main.putExtra(StringConstant.IT_ACTSkip_Type,
				StringConstant.IT_Type_yonghumode);
		intent_main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent_main);
	}

	private NotificationManager getNotificationManager() {
		return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	// Dismiss the alarm.
	private void dismiss(boolean killed) {
		// When the alarm has been killed, do not modify the notification
		// or stop the service.
		if (!killed) {
			// Cancel the notification and stop the alert service
			NotificationManager nm = getNotificationManager();
			// Same id AlarmReceiver uses when it posts the reminder notification.
			nm.cancel(mAlarm.id);
			stopService(new Intent("com.raltazo.lifeme.deskclock.ALARM_ALERT"));
		}
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.v("liuyang", "AlarmAlert.OnNewIntent()");
		// Swaps in the new alarm without reloading it from the database or redrawing the weight
		// text; only the title is refreshed.
		mAlarm = intent.getParcelableExtra("intent.extra.alarm");
		setTitle();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.v("liuyang", "AlarmAlert.onDestroy()");
		unregisterReceiver(mReceiver);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key release dismisses; the press is still consumed by returning true, so these
		// keys do nothing else while the alert is up.
		boolean up = event.getAction() == KeyEvent.ACTION_UP;
		switch (event.getKeyCode()) {
		// Volume keys and camera keys dismiss the alarm
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_FOCUS:
		case KeyEvent.KEYCODE_CAMERA:
			if (up) {
				dismiss(false);
				switch (mVolumeBehavior) {
				case 2:
					dismiss(false);
					break;

				default:
					break;
				}
			}
			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	// The back key is ignored while the alert is shown.
	@Override
	public void onBackPressed() {
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Dismiss always closes the alert; any action other than snooze or dismiss
			// (alarm_killed, given the filter) closes it only when its alarm extra has the same id
			// as mAlarm.
			String action = intent.getAction();
			// Snooze leaves the alert open
			if (!action.equals("com.raltazo.lifeme.deskclock.ALARM_SNOOZE")) {
				if (action.equals("com.raltazo.lifeme.deskclock.ALARM_DISMISS")) {
					AlarmAlertFullScreen.this.dismiss(false);
				} else {
					Alarm alarm = intent
							.getParcelableExtra("intent.extra.alarm");
					if (alarm != null && mAlarm.id == alarm.id) {
						AlarmAlertFullScreen.this.dismiss(false);
					}
				}
			}
		}
	};
}
