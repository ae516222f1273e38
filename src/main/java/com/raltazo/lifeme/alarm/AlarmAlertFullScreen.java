/*
 * Shows a full-screen reminder for an alarm. It reloads the alarm by id, reads the user's stored
 * weight and weight unit, and displays the alarm's target and the distance to it in that unit,
 * with buttons to dismiss or to open the main screen. The window shows over the keyguard and turns
 * the screen on unless the intent sets screen_off. A receiver registered in onCreate and
 * unregistered in onDestroy closes the screen on dismiss or kill broadcasts. Volume, camera and
 * focus keys close it too, while Back does nothing. Closing cancels the notification keyed by the
 * alarm id and stops the alert service.
 */
package com.raltazo.lifeme.alarm;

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

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.dao.UserInfosSQLiteDAO;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.ui.MainActivity;
import com.raltazo.lifeme.utils.UtilsSundry;

public class AlarmAlertFullScreen extends Activity {
	/**
	 * Replaced in onNewIntent.
	 */
	protected Alarm mAlarm;

	/**
	 * Only the value 2 is ever assigned.
	 */
	private int mVolumeBehavior;

	private static final String DEFAULT_SNOOZE = "10";
	private static final String DEFAULT_VOLUME_BEHAVIOR = "2";
	
	/**
	 * Intent extra key; when it is true, the screen-on flags are not added.
	 */
	protected static final String SCREEN_OFF = "screen_off";

	private UserInfosSQLiteDAO userInfosSQLiteDAO = new UserInfosSQLiteDAO();


	public static String TAG="AlarmAlertFullScreen";
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Get the alarm from the intent

		mAlarm = getIntent().getParcelableExtra(
				"intent.extra.alarm");
		// Only the id of the parceled alarm is used; the fields are reloaded from the content
		// resolver.
		mAlarm = Alarms.getAlarm(getContentResolver(),
				mAlarm.id);


		// Get the volume/camera button behavior setting
		mVolumeBehavior = 2;

		// This has to run before setContentView, which happens in updateLayout, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		final Window win = getWindow();
		// Show over the keyguard
		win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		// Turn on the screen unless the intent asks to keep it off
		if (!getIntent().getBooleanExtra(SCREEN_OFF, false)) {
			win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
		}

		/**计算当前的体重与目标的差距*/
		float weight_this = userInfosSQLiteDAO.getWeightOfUser(mAlarm.emailaddress,mAlarm.username);
		// Unit codes as handled below: 0 kg, 1 lb, 2 st, 3 jin; any other value falls back to kg.
		int danwei_this = userInfosSQLiteDAO.getWeiDanWeiOfUser(mAlarm.emailaddress,mAlarm.username);
		float muetarget=mAlarm.mubiao;
		// A positive difference means the weight is above the target. Example: a weight of 70 and
		// a target of 65 give 5.
		float wei_diff=UtilsSundry.baoLiuYiWei(weight_this-muetarget);
		String data_diff = null;
		String weidanwei="kg";
		// The text uses the absolute difference, so the sign shows only through the prefix chosen
		// below.
		switch (danwei_this) {	//防止出现-0.0 的情况
            case 0:
                weidanwei = "kg";
                data_diff = Math.abs(UtilsSundry.baoLiuYiWei(wei_diff)) + "kg";
                break;
            case 1:
                weidanwei = "lb";
                // For lb and jin, both the target and the weight are converted for display. For st
                // they stay in kg because kg2st is applied when the text is built.
                muetarget = UtilsSundry.kg2lb(muetarget);
                weight_this = UtilsSundry.kg2lb(weight_this);
                data_diff = Math.abs(UtilsSundry.kg2lb(wei_diff)) + "lb";
                break;
            case 2:
                weidanwei = "st";
                data_diff = UtilsSundry.kg2st(Math.abs(wei_diff)) + "st";
                break;
            case 3:
                weidanwei =getString(R.string.jin);
                muetarget = UtilsSundry.kg2jin(muetarget);
                weight_this = UtilsSundry.kg2jin(weight_this);
                data_diff = Math.abs(UtilsSundry.kg2jin(wei_diff)) + getString(R.string.jin);
                break;
            default:
                weidanwei = "kg";
                data_diff = Math.abs(UtilsSundry.baoLiuYiWei(wei_diff)) + "kg";
                break;
        }
		String w_diff;
		// A zero difference also takes the xujian prefix. For 70 against 65, the text is xujian
		// followed by "5.0kg".
		if(wei_diff>=0){
			w_diff=getString(R.string.xujian)+data_diff;
		}else{
			w_diff=getString(R.string.xuzeng)+data_diff;
		}

		// The content view must be set before tv_juli can be found.
		updateLayout();

		TextView tv_juli=(TextView)findViewById(R.id.tv_juli);
		// For st, the kg target is formatted with kg2st. Other units use the value converted
		// above.
		tv_juli.setText(getString(R.string.qin_nijuli, (danwei_this == 2 ? UtilsSundry.kg2st(muetarget) : String.valueOf(muetarget)) + weidanwei, w_diff));
		// Register to get the alarm killed/snooze/dismiss intent.
		IntentFilter filter = new IntentFilter("alarm_killed");
		filter.addAction("com.raltazo.lifeme.deskclock.ALARM_SNOOZE");
		filter.addAction("com.raltazo.lifeme.deskclock.ALARM_DISMISS");
		// Registered only after the layout exists, and unregistered in onDestroy.
		registerReceiver(mReceiver, filter);
	}

	private void setTitle() {
		String label = mAlarm.getLabelOrDefault(this);
        TextView title = (TextView) findViewById(R.id.alertTitle);
        title.setText(label);
	}

	private void updateLayout() {
		// Inflating a new layout replaces the whole content view each time.
		setContentView(LayoutInflater.from(this).inflate(R.layout.alarm_alert,
				null));

		/* dismiss button: close notification */
		findViewById(R.id.dismiss).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						dismiss(false);
					}
				});

		/* golook button: goto application interface */
		findViewById(R.id.golook).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// finish runs first, but the activity start below still goes through.
				dismiss(false);
				goLook();
			}
		});
		setTitle();
	}

	protected void goLook() {

		/*开启MainActivity*/
		Intent ite = new Intent(this, MainActivity.class);
		// 传值
		ite.putExtra(StringConstant.IT_ACTSkip_FaQiZhe,TAG);
		// These extras tell MainActivity which screen started it and which mode to open.
		ite.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_yonghumode);
		ite.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		startActivity(ite);
	}

	private NotificationManager getNotificationManager() {
		return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	// Dismiss this alert.
	private void dismiss(boolean killed) {
		// The service told us that the alarm has been killed, do not modify
		// the notification or stop the service.
		if (!killed) {
			// Cancel the notification and stop playing the alarm
			NotificationManager nm = getNotificationManager();
			// AlarmReceiver posts the notification under the same alarm id, so this removes it.
			nm.cancel(mAlarm.id);
			// Setting the package makes the stop intent resolve only within this app.
			stopService(new Intent("com.raltazo.lifeme.deskclock.ALARM_ALERT").setPackage(getPackageName()));
		}
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// It's possible this intent is not for the current alarm, just update
		// the UI.
		Log.v("zhouqing", "AlarmAlert.OnNewIntent()");
		// The new alarm is not reloaded and the weight text is not rebuilt; only the title
		// changes.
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
		Log.v("zhouqing", "AlarmAlert.onDestroy()");
		unregisterReceiver(mReceiver);
	}

	// Don't allow back button to dismiss.
	@Override
	public void onBackPressed() {
	}
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			// Only the exact dismiss action closes the screen. Any other action, including
			// alarm_killed, closes it only when the alarm id matches.
			if (action.equals("com.raltazo.lifeme.deskclock.ALARM_SNOOZE")) {
				// Snooze is ignored here.
			} else if (action.equals("com.raltazo.lifeme.deskclock.ALARM_DISMISS")) {
				dismiss(false);
			} else {
				Alarm alarm = intent.getParcelableExtra(
						"intent.extra.alarm");
				if (alarm != null && mAlarm.id == alarm.id) {
					dismiss(false);
				}
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Do this on key-up to give the user a chance to back out with the BACK
		// key
		boolean up = event.getAction() == KeyEvent.ACTION_UP;
		// Returning true consumes both the down and up events, so these keys do not change the
		// volume while the alert is shown.
		switch (event.getKeyCode()) {
			// Volume keys and camera keys dismiss the alarm
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			case KeyEvent.KEYCODE_CAMERA:
			case KeyEvent.KEYCODE_FOCUS:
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
			default:
				break;
		}
		return super.dispatchKeyEvent(event);
	}
}
