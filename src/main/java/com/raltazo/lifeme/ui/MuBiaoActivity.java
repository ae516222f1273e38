/*
 * Shows a goal-weight wheel and two alarm slots for the current user, then writes the toggles,
 * times and goal back when the screen pauses. initConfigs must run before the layout is built,
 * because initViewsId reads true_mubiao and both later steps use the per-slot arrays that
 * initConfigs sizes. initOther then copies the alarm times into the text views that initViewsId
 * collected. The toggle listeners, TimeSet and onChanged only change this in-memory state.
 * insertInfoToAlarm, run from onPause, turns that state into alarm updates or inserts through
 * Alarms and stores the goal through UserInfosSQLiteDAO.
 */
package com.raltazo.lifeme.ui;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.alarm.Alarm;
import com.raltazo.lifeme.alarm.Alarm.DaysOfWeek;
import com.raltazo.lifeme.alarm.Alarms;
import com.raltazo.lifeme.dao.UserInfosSQLiteDAO;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.entity.UserInfos;
import com.raltazo.lifeme.utils.AlarmComparator;
import com.raltazo.lifeme.utils.HandleData;
import com.raltazo.lifeme.utils.L;
import com.zcw.togglebutton.ToggleButton;
import com.zcw.togglebutton.ToggleButton.OnToggleChanged;

import java.util.ArrayList;
import java.util.Collections;

import com.raltazo.lifeme.adapter.WheelTextAdapter;
import com.raltazo.lifeme.wheel.OnWheelChangedListener;
import com.raltazo.lifeme.wheel.WheelView;

/**
 * Keeps a weekly alarm for each of AlarmsCounts slots: index 0 is the morning toggle and time,
 * index 1 the evening ones. It also keeps a goal weight, and writes all of them back in
 * onPause.
 */
public class MuBiaoActivity extends Activity implements OnClickListener,
		OnWheelChangedListener {
	/**
	 * Tag passed to L for this screen's log lines.
	 */
	public static String TAG = "MuBiaoActivityNew";
	private View rootView;
	private RelativeLayout il_mb_new_title;
	private LinearLayout ll_actionbar_back;
	private TextView actionbar_title;
	private ToggleButton tb_morning, tb_evening;
	private int index_viewPager = 0;
	private float true_mubiao = 0;// 最终设置的目标体重值
	private SharedPreferences sp;
	private UserInfosSQLiteDAO userInfosSQLiteDAO;
	private ArrayList<Alarm> mOriginalAlarms = new ArrayList<Alarm>();
	/**
	 * Holds 1 for on, 0 for off and -1 for a slot without an alarm; setImages treats -1 the same
	 * as off.
	 */
	private int[] naoZhongStatusList = new int[0];// 因为有多个闹钟，所以，把闹钟的状态用数组进行保存
	private ArrayList<DaysOfWeek> mDaysOfWeekList = new ArrayList<DaysOfWeek>();
	/**
	 * Hour per slot, paired by index with minutesOfHourLiset; initConfigs starts each slot at
	 * 22:00 before reading the stored alarms.
	 */
	private int[] hourOfDayList = new int[0];
	private int[] minutesOfHourLiset = new int[0];
	private DaysOfWeek mDaysOfWeek = new DaysOfWeek(0);
	/**
	 * Every per-slot array and list here must have at least this many entries, while the toggles,
	 * text views and onClick are wired for exactly slots 0 and 1.
	 */
	private int AlarmsCounts = 2;
	/**
	 * Only ever all true; insertInfoToAlarm copies it into each slot's DaysOfWeek, so every saved
	 * alarm repeats on all seven days whatever days it had before.
	 */
	private boolean[] zhouqiList = { true, true, true, true, true, true, true };
	/**
	 * Filled in initViewsId in slot order, so list index equals slot index; tb_list follows the
	 * same rule.
	 */
	private ArrayList<TextView> tv_settimeList = new ArrayList<TextView>();
	private ArrayList<ToggleButton> tb_list = new ArrayList<ToggleButton>();
	private TextView tv_mb_vp_time_one, tv_mb_vp_time_two;
	private UserInfos userInfos_current;
	private String userName;
	private String emailAddress;
	/**
	 * Name that alarms are looked up and created under, together with emailAddress.
	 */
	private String fixName = "usertouser";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which is why it runs ahead of the inflate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Runs before initViewsId because the wheel's starting item comes from true_mubiao and the
		// toggle listeners write into arrays sized here.
		initConfigs();
		rootView = LayoutInflater.from(this).inflate(
				R.layout.activity_mubiao, null);
		setContentView(rootView);
		initViewsId();
		initOther();
	}

	/**
	 * Depends on initConfigs having padded mOriginalAlarms to AlarmsCounts entries, or get(i)
	 * would go out of range.
	 */
	private void initOther() {
		for (int i = 0; i < AlarmsCounts; i++) {
			Alarm alarm = mOriginalAlarms.get(i);
			if (alarm != null) {
				hourOfDayList[i] = alarm.hour;
				minutesOfHourLiset[i] = alarm.minutes;
				// Hours are not padded and minutes are: hour 7, minute 5 gives "7:05".
				String time = alarm.hour + ":" + alarm.minutes;
				if (alarm.minutes < 10) {
					time = alarm.hour + ":0" + alarm.minutes;
				}
				tv_settimeList.get(i).setText(time);
			}
		}
		setImages();
	}

	private void initViewsId() {
		// The goal wheel, 1 to 180 kg, starts at the goal worked out in initConfigs.
		WheelView wv_mubiao = (WheelView) findViewById(R.id.wv_mubiao);
		// Wheel items are indexed from zero and show value plus one; a goal of 60.7 casts to 60
		// and selects item 59, so the fraction is dropped.
		wv_mubiao.setViewAdapter(new WheelTextAdapter(this, (int) true_mubiao - 1, R.color.theme_color,
				R.color.theme_color_30, 1, 180));
		wv_mubiao.setCurrentItem((int) true_mubiao - 1);
		wv_mubiao.addChangingListener(this);
		tb_morning = (ToggleButton) findViewById(R.id.tb_morning);
		// Stores the new state for slot 0, then setImages recolours the time and sets this same
		// toggle again.
		tb_morning.setOnToggleChanged(new OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				if (on) {
					naoZhongStatusList[0] = 1;
				} else {
					naoZhongStatusList[0] = 0;
				}
				setImages();
			}
		});
		tb_evening = (ToggleButton) findViewById(R.id.tb_evening);
		tb_evening.setOnToggleChanged(new OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				if (on) {
					naoZhongStatusList[1] = 1;
				} else {
					naoZhongStatusList[1] = 0;
				}
				setImages();
			}
		});
		// Adding order fixes the slot index that setImages uses.
		tb_list.add(tb_morning);
		tb_list.add(tb_evening);
		tv_mb_vp_time_one = (TextView) findViewById(R.id.tv_mb_vp_time_one);
		tv_mb_vp_time_one.setOnClickListener(this);
		tv_mb_vp_time_two = (TextView) findViewById(R.id.tv_mb_vp_time_two);
		tv_mb_vp_time_two.setOnClickListener(this);
		tv_settimeList.add(tv_mb_vp_time_one);
		tv_settimeList.add(tv_mb_vp_time_two);
		// Back button and title are looked up inside the included title layout, not the whole
		// window.
		il_mb_new_title = (RelativeLayout) rootView
				.findViewById(R.id.il_mb_new_title);
		ll_actionbar_back = (LinearLayout) il_mb_new_title
				.findViewById(R.id.ll_actionbar_back);
		ll_actionbar_back.setOnClickListener(this);
		actionbar_title = (TextView) il_mb_new_title
				.findViewById(R.id.actionbar_title);
		actionbar_title.setText(getResources().getString(
				R.string.mubiaotixing));
	}

	/**
	 * Reads naoZhongStatusList, so it is valid only after initConfigs has filled it.
	 */
	private void setImages() {
		/** 根据所有闹钟的状态，设置时间文字颜色以及闹钟开关状态 **/
		for (int i = 0; i < AlarmsCounts; i++) {
			L.i(TAG, "setImages.naoZhongStatusList[" + i + "]="
					+ naoZhongStatusList[i]);
			if (naoZhongStatusList[i] == 1) {
				tv_settimeList.get(i).setTextColor(
						getResources().getColor(R.color.white));
				tb_list.get(i).setToggleOn();
			} else {
				tv_settimeList.get(i).setTextColor(
						getResources().getColor(R.color.white_40));
				tb_list.get(i).setToggleOff();
			}
		}
	}

	private void initConfigs() {
		userInfosSQLiteDAO = new UserInfosSQLiteDAO();
		sp = getSharedPreferences(StringConstant.SPFILE_NAME,
				Context.MODE_PRIVATE);
		index_viewPager = 0;
		// An empty string is used when nothing is stored for the current user.
		userName = sp.getString(StringConstant.SP_CurrentUserName, "");
		emailAddress = sp.getString(StringConstant.SP_Login_ADDRESS, "");
		userInfos_current = userInfosSQLiteDAO.fillCurrentUser(userName,
				emailAddress);
		// A stored goal of 0 means none was set, and one is then worked out below.
		true_mubiao = userInfos_current.getMubiao();
		/**
		 * 1.若未曾设置目标，默认按照换算BMI发给用户推荐的体重来设置目标提醒体重 2.若曾设置过目标体重，则取之前设置过得目标体重
		 */
		if (true_mubiao == 0) {
			// Standard weight for height, sex and age is the default; only an adult with a known
			// weight can get a different one.
			true_mubiao = HandleData.returnWeiStandard(
					userInfos_current.getHeight(), userInfos_current.getSex(),
					userInfos_current.getAge());
			if (userInfos_current.getWeight() != 0) {
				/** 判断用户处于的BMI状态 **/
				int bmi_status = HandleData.returnBmiStatus(
						userInfos_current.getAge(),
						userInfos_current.getHeight(),
						userInfos_current.getWeight());
				// Below Limit_Bmishow the BMI status is ignored and the standard weight is kept.
				if (userInfos_current.getAge() < StringConstant.Limit_Bmishow) {
					true_mubiao = HandleData.returnWeiStandard(
							userInfos_current.getHeight(),
							userInfos_current.getSex(),
							userInfos_current.getAge());
				} else {
					// Status 1 keeps the standard weight; below 1 uses returnTuiJianWeight with
					// 18.5 and the height, above 1 uses it with 23.9.
					if (bmi_status == 1) {
						true_mubiao = HandleData.returnWeiStandard(
								userInfos_current.getHeight(),
								userInfos_current.getSex(),
								userInfos_current.getAge());
					} else if (bmi_status < 1) {
						true_mubiao = HandleData.returnTuiJianWeight(18.5f,
								userInfos_current.getHeight());
					} else if (bmi_status > 1) {
						true_mubiao = HandleData.returnTuiJianWeight(23.9f,
								userInfos_current.getHeight());
					}
				}
			} else {
				true_mubiao = HandleData.returnWeiStandard(
						userInfos_current.getHeight(),
						userInfos_current.getSex(), userInfos_current.getAge());
			}
		}
		mOriginalAlarms = Alarms.getAlarmsByNames(getContentResolver(),
				fixName, emailAddress);// 只要拿到发给自己的闹钟，一个或多个都行
		// Fresh arrays of AlarmsCounts entries; each slot starts at -1, 22:00 and an empty
		// DaysOfWeek until a stored alarm overwrites it.
		naoZhongStatusList = new int[AlarmsCounts];
		hourOfDayList = new int[AlarmsCounts];
		minutesOfHourLiset = new int[AlarmsCounts];
		for (int i = 0; i < AlarmsCounts; i++) {
			naoZhongStatusList[i] = -1;
			DaysOfWeek daysOfWeek = new DaysOfWeek(0);
			mDaysOfWeekList.add(daysOfWeek);
			hourOfDayList[i] = 22;
			minutesOfHourLiset[i] = 0;
			// Reset on every pass, which leaves the same all-true array as a single reset.
			zhouqiList = new boolean[] { true, true, true, true, true, true,
					true };
		}
		// Missing slots get new Alarm objects whose last argument is the slot index, which
		// saveAlarm later passes on as alarmid: with one stored alarm, only index 1 is created.
		if (mOriginalAlarms == null || mOriginalAlarms.size() < AlarmsCounts) {
			/** 若保存的闹钟不足，则新建闹钟补足 **/
			if (mOriginalAlarms == null) {
				mOriginalAlarms = new ArrayList<Alarm>();
				for (int i = 0; i < AlarmsCounts; i++) {
					Alarm alarms = new Alarm(fixName, userInfos_current
							.getEmail(), true_mubiao, i);
					mOriginalAlarms.add(alarms);
				}
			} else {
				int sub_value = AlarmsCounts - mOriginalAlarms.size();
				if (sub_value > 0) {
					for (int i = mOriginalAlarms.size(); i < AlarmsCounts; i++) {
						Alarm alarms = new Alarm(fixName, userInfos_current
								.getEmail(), true_mubiao, i);
						mOriginalAlarms.add(alarms);
					}
				}
			}
		}
		// After sorting, slot i is the i-th alarm in AlarmComparator order, and the toggles and
		// times follow that order.
		Collections.sort(mOriginalAlarms, new AlarmComparator());
		for (Alarm alarm : mOriginalAlarms) {
			L.i("naozhong", "初始化后闹钟序列号分别为:" + alarm.alarmid);
		}
		// Alarms beyond AlarmsCounts are ignored; a found alarm sets the slot to 1 or 0 from its
		// enabled flag.
		for (int i = 0; i < AlarmsCounts; i++) {
			Alarm alarm = mOriginalAlarms.get(i);
			if (alarm != null) {
				L.i("naozhong", "alarm序列号=" + alarm.alarmid + ",闹钟是否使能="
						+ alarm.enabled);
				if (alarm.enabled) {
					naoZhongStatusList[i] = 1;
				} else {
					naoZhongStatusList[i] = 0;
				}
				// These stored days are overwritten from zhouqiList in insertInfoToAlarm before
				// anything is saved.
				mDaysOfWeekList.get(i).set(alarm.daysOfWeek);
				hourOfDayList[i] = alarm.hour;
				minutesOfHourLiset[i] = alarm.minutes;
			} else {
				naoZhongStatusList[i] = -1;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Runs each time the screen leaves, so toggles and times picked on it are written before
		// the process can be killed.
		insertInfoToAlarm();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void insertInfoToAlarm() {
		// Read once so every slot and the user record get the same goal, even if the wheel moves
		// meanwhile.
		float mubiao = true_mubiao;
		L.i("mubiao", "insertInfoToAlarm.true_mubiao被实际插入数据库的值="
				+ mubiao);
		for (int i = 0; i < AlarmsCounts; i++) {
			boolean enable = false;
			if (naoZhongStatusList[i] == 1) {
				enable = true;
			}
			int hour, minutes;
			// Non-empty text means the slot's time is taken from the arrays, which TimeSet keeps
			// in step with the text.
			String time_s = tv_settimeList.get(i).getText().toString().trim();
			if (!TextUtils.isEmpty(time_s)) {
				hour = hourOfDayList[i];
				minutes = minutesOfHourLiset[i];
			} else {
				hour = mOriginalAlarms.get(i).hour;
				minutes = mOriginalAlarms.get(i).minutes;
			}
			// The list's own DaysOfWeek object is changed in place and then handed to the alarm,
			// not copied.
			DaysOfWeek Linshi_mDaysofWeek = mDaysOfWeekList.get(i);
			for (int j = 0; j < 7; j++) {
				if (zhouqiList[j]) {
					Linshi_mDaysofWeek.set(j, true);
				} else {
					Linshi_mDaysofWeek.set(j, false);
				}
			}
			// An alarm found by theAlarmExist is changed with updateAlarm; otherwise saveAlarm
			// adds a new one. An enabled slot first calls closeAnotherEnabelAlarm for this name
			// and address.
			if (Alarms.theAlarmExist(getContentResolver(), mOriginalAlarms
					.get(i))) {
				if (enable) {
					Alarms.closeAnotherEnabelAlarm(getContentResolver(),
							fixName, emailAddress);
					updateAlarm(mOriginalAlarms.get(i), enable, mubiao, hour,
							minutes, Linshi_mDaysofWeek);
				} else {
					updateAlarm(mOriginalAlarms.get(i), enable, mubiao, hour,
							minutes, Linshi_mDaysofWeek);
				}
			} else {
				if (enable) {
					Alarms.closeAnotherEnabelAlarm(getContentResolver(),
							fixName, emailAddress);
					saveAlarm(enable, mubiao, hour, minutes,
							mOriginalAlarms.get(i).alarmid,
							Linshi_mDaysofWeek);
				} else {
					saveAlarm(enable, mubiao, hour, minutes,
							mOriginalAlarms.get(i).alarmid,
							Linshi_mDaysofWeek);
				}
			}
		}

		// 将目标体重插入个人信息数据库中
		updateUserInfosTable_mubiao_danwei(mubiao, 0);
	}

	private void updateUserInfosTable_mubiao_danwei(float mubiao, int danwei) {
		userInfosSQLiteDAO.updateOneUserMubiao(emailAddress, userName, mubiao,
				danwei);
	}

	private void updateAlarm(Alarm alarm, boolean enabled, float mubiao,
			int hour, int minutes, DaysOfWeek daysOfWeek) {
		// Changes the alarm object in mOriginalAlarms itself, so later passes see the new values.
		alarm.enabled = enabled;
		alarm.daysOfWeek = daysOfWeek;
		alarm.hour = hour;
		alarm.minutes = minutes;
		alarm.mubiao = mubiao;
		Alarms.setAlarm(this, alarm);
	}

	private void saveAlarm(boolean enabled, float mubiao, int hour,
			int minutes, int alarmid, DaysOfWeek daysOfWeek) {
		Alarm alarm = new Alarm(fixName, emailAddress, mubiao, alarmid);
		// Set to -1 before addAlarm, while alarmid keeps the slot's own id.
		alarm.id = -1;
		alarm.enabled = enabled;
		alarm.hour = hour;
		alarm.minutes = minutes;
		alarm.daysOfWeek = daysOfWeek;
		alarm.vibrate = true;
		alarm.label = "";
		alarm.mubiao = mubiao;
		alarm.alarmid = alarmid;
		L.i("naozhong", "saveAlarm.闹钟id=" + alarm.alarmid);
		Alarms.addAlarm(this, alarm);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(ll_actionbar_back)) {
			finish();
		} else if (v.equals(tv_mb_vp_time_one)) {
			// The picker opens only for a slot that is switched on; otherwise a toast asks the
			// user to turn it on.
			if (naoZhongStatusList[0] != 1) {
				Toast.makeText(MuBiaoActivity.this,
						getString(R.string.qingdakainaozhongkaiguan),
						Toast.LENGTH_SHORT).show();
			} else {
				String time = tv_mb_vp_time_one.getText().toString();
				if (TextUtils.isEmpty(time)) {
					// With no time shown, slot 0 opens at 8:00 and slot 1 at 22:00; otherwise the
					// picker starts from the arrays.
					new TimePickerDialog(this, new TimeSet(0), 8, 0,
							DateFormat.is24HourFormat(this)).show();
				} else {
					new TimePickerDialog(this, new TimeSet(0),
							hourOfDayList[0], minutesOfHourLiset[0],
							DateFormat.is24HourFormat(this)).show();
				}
			}
		} else if (v.equals(tv_mb_vp_time_two)) {
			if (naoZhongStatusList[1] != 1) {
				Toast.makeText(MuBiaoActivity.this,
						getString(R.string.qingdakainaozhongkaiguan),
						Toast.LENGTH_SHORT).show();
			} else {
				String time = tv_mb_vp_time_two.getText().toString();
				if (TextUtils.isEmpty(time)) {
					new TimePickerDialog(this, new TimeSet(1), 22, 0,
							DateFormat.is24HourFormat(this)).show();
				} else {
					new TimePickerDialog(this, new TimeSet(1),
							hourOfDayList[1], minutesOfHourLiset[1],
							DateFormat.is24HourFormat(this)).show();
				}
			}
		}
	}

	/**
	 * Carries the slot index so one listener class serves both time views.
	 */
	private class TimeSet implements OnTimeSetListener {
		int id = 0;

		public TimeSet(int id) {
			this.id = id;
		}

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			Log.i("bcz", "hourOfDay=" + hourOfDay + ":minute=" + minute);
			// Only changes the in-memory values. They reach the alarm in onPause.
			hourOfDayList[id] = hourOfDay;
			minutesOfHourLiset[id] = minute;
			// Same format as initOther: 21 and 3 give "21:03".
			String time = hourOfDay + ":" + minute;
			if (minute < 10) {
				time = hourOfDay + ":0" + minute;
			}
			tv_settimeList.get(id).setText(time);
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Converts the item index back to kilograms: item 59 gives 60. Nothing is saved until
		// onPause.
		true_mubiao = newValue + 1;
		L.i(TAG, "onChanged.newValue=" + newValue);
	}
}
