/*
 * Lets the user pick a weight unit (codes 0 to 3, marked by a check on the matching row) and a
 * height unit (0 or 1). onResume loads the weight and temperature codes. They come from
 * SharedPreferences when the current name is the one returnYoukeName gives for this email,
 * otherwise from that user's database row, and onPause writes them back the same way. A weight
 * choice also goes to the bound WBYService at once through changeUnit, while a height choice is
 * saved straight to SharedPreferences. Binding in onResume also makes this screen the service's
 * body-fat data listener.
 */
package com.raltazo.lifeme.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.dao.UserDao;
import com.raltazo.lifeme.dao.UserInfosSQLiteDAO;
import com.raltazo.lifeme.entity.ZalvotiaWei;
import com.raltazo.lifeme.entity.BodyFatData;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.entity.UserInfos;
import com.raltazo.lifeme.utils.HandleData;
import com.raltazo.lifeme.utils.UtilsSundry;
import com.raltazo.lifeme.wby.OnBodyFatDataListener;
import com.raltazo.lifeme.wby.WBYService;

public class UnitSwitchActivity extends Activity implements View.OnClickListener, OnBodyFatDataListener {
	View rootView;
	LinearLayout ll_actionbar_back;
	TextView actionbar_title;
	SharedPreferences sp;
	String email;
	String name;
	UserInfos userInfos_current;
	UserInfosSQLiteDAO userInfosSQLiteDAO;
	private TextView tv_us_kg;
	private TextView tv_us_lb;
	private TextView tv_us_st;
	private TextView tv_us_jin;
	private View view_1;
	private View view_2;
	private View view_3;
	/**
	 * Rows map weidanwei 0 to kg, 1 to lb, 2 to st and 3 to jin; tempdanwei is only loaded and
	 * saved back, and nothing here changes it.
	 */
	private int weidanwei = 0, tempdanwei = 0;
	private TextView tv_us_cm;
	private TextView tv_us_inch;
	/**
	 * Holds -1 until initHeightData runs; while it is -1 no height row is checked.
	 */
	private int heightUnit = -1;
	private String TAG = "UnitSwitchActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initConfigs();
		initHeightData();
		// Inflated before initViewsId because that method finds every view through rootView.
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_unitswitch_one, null);
		initViewsId();
		setContentView(rootView);
	}

	private void initConfigs() {
		sp = getSharedPreferences(StringConstant.SPFILE_NAME, 0);
		userInfosSQLiteDAO = new UserInfosSQLiteDAO();
	}

	private void initViewsId() {
		ll_actionbar_back = (LinearLayout) rootView.findViewById(R.id.il_us_title).findViewById(R.id.ll_actionbar_back);
		ll_actionbar_back.setOnClickListener(this);
		actionbar_title = (TextView) rootView.findViewById(R.id.il_us_title).findViewById(R.id.actionbar_title);
		actionbar_title.setText(getString(R.string.danweiqiehuan));

		view_1 = rootView.findViewById(R.id.view_1);
		view_2 = rootView.findViewById(R.id.view_2);
		view_3 = rootView.findViewById(R.id.view_3);
		tv_us_kg = (TextView) rootView.findViewById(R.id.tv_us_kg);
		tv_us_lb = (TextView) rootView.findViewById(R.id.tv_us_lb);
		tv_us_st = (TextView) rootView.findViewById(R.id.tv_us_st);
		tv_us_jin = (TextView) rootView.findViewById(R.id.tv_us_jin);

		tv_us_cm = (TextView) rootView.findViewById(R.id.tv_us_cm);
		tv_us_inch = (TextView) rootView.findViewById(R.id.tv_us_inch);

		tv_us_cm.setOnClickListener(this);
		tv_us_inch.setOnClickListener(this);

		tv_us_kg.setOnClickListener(this);
		tv_us_lb.setOnClickListener(this);
		tv_us_st.setOnClickListener(this);
		tv_us_jin.setOnClickListener(this);

		/* 韩国地区只支持公斤，中国以外的地区去掉斤 */
		if (UtilsSundry.isKo(this)) {
			weidanwei = 0;
			tv_us_jin.setVisibility(View.GONE);
			tv_us_lb.setVisibility(View.GONE);
			tv_us_st.setVisibility(View.GONE);
			view_1.setVisibility(View.GONE);
			view_2.setVisibility(View.GONE);
			view_3.setVisibility(View.GONE);
		} else if (!UtilsSundry.isKo(this) && !UtilsSundry.isInChina(this)) {
			tv_us_jin.setVisibility(View.GONE);
			view_3.setVisibility(View.GONE);
		} else {
			tv_us_lb.setVisibility(View.VISIBLE);
			tv_us_st.setVisibility(View.VISIBLE);
			view_1.setVisibility(View.VISIBLE);
			view_2.setVisibility(View.VISIBLE);
			view_3.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		email = sp.getString(StringConstant.SP_Login_ADDRESS, "");
		name = sp.getString(StringConstant.SP_CurrentUserName, "");
		// The name from returnYoukeName keeps its units in SharedPreferences with 0 as the
		// default. Any other name reads its row into userInfos_current, and onPause compares
		// against it.
		if (name.equals(HandleData.returnYoukeName(email, new UserDao(this)))) {
			weidanwei = sp.getInt(StringConstant.youke_weidanwei, 0);
			tempdanwei = sp.getInt(StringConstant.youke_tdanwei, 0);
		} else {
			userInfos_current = userInfosSQLiteDAO.fillCurrentUser(name, email);
			weidanwei = userInfos_current.getWeidanwei();
			tempdanwei = userInfos_current.getTdanwei();
		}
		shuaxinUI();
		shuaxinHeightUI();

		Intent startIntent = new Intent(UnitSwitchActivity.this, WBYService.class);
		// Flag 0 does not create the service; rscBinder stays null until a running service
		// connects.
		bindService(startIntent, conn, 0);
	}

	private void shuaxinUI() {
		Drawable right_check = getResources().getDrawable(R.drawable.check_true);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to 48 by 48
		// pixels first; left at their default empty bounds, the check would not appear.
		right_check.setBounds(0, 0, 48, 48);
		// All rows are cleared before the selected one gets the check, so exactly one row is
		// checked for codes 0 to 3 and none for any other value.
		tv_us_kg.setCompoundDrawables(null, null, null, null);
		tv_us_lb.setCompoundDrawables(null, null, null, null);
		tv_us_st.setCompoundDrawables(null, null, null, null);
		tv_us_jin.setCompoundDrawables(null, null, null, null);
		switch (weidanwei) {
		case 0:
			tv_us_kg.setCompoundDrawables(null, null, right_check, null);
			break;
		case 1:
			tv_us_lb.setCompoundDrawables(null, null, right_check, null);
			break;
		case 2:
			tv_us_st.setCompoundDrawables(null, null, right_check, null);
			break;
		case 3:
			tv_us_jin.setCompoundDrawables(null, null, right_check, null);
			break;
		default:
			break;
		}
	}

	private void shuaxinHeightUI() {
		Drawable right_check = getResources().getDrawable(R.drawable.check_true);
		right_check.setBounds(0, 0, 48, 48);
		tv_us_cm.setCompoundDrawables(null, null, null, null);
		tv_us_inch.setCompoundDrawables(null, null, null, null);
		switch (heightUnit) {
		case 0:
			tv_us_cm.setCompoundDrawables(null, null, right_check, null);
			break;
		case 1:
			tv_us_inch.setCompoundDrawables(null, null, right_check, null);
			break;
		default:
			break;
		}
	}

	private void initHeightData() {
		if (UtilsSundry.isEN(this)) {
			// A stored choice wins; without one, English gets 1 (inch) and every other language
			// gets 0 (cm).
			heightUnit = sp.getInt("USER_HEIGHT_UNIT", 1);
		} else {
			heightUnit = sp.getInt("USER_HEIGHT_UNIT", 0);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(ll_actionbar_back)) {
			finish();
		} else if (v.equals(tv_us_kg)) {
			weidanwei = 0;
			shuaxinUI();
			// The new weight unit reaches the service only while bound; it is stored in onPause
			// either way.
			if (rscBinder != null) {
				rscBinder.changeUnit(0);
			}
		} else if (v.equals(tv_us_lb)) {
			weidanwei = 1;
			shuaxinUI();
			if (rscBinder != null)
				rscBinder.changeUnit(1);
		} else if (v.equals(tv_us_st)) {
			weidanwei = 2;
			shuaxinUI();
			if (rscBinder != null)
				rscBinder.changeUnit(2);
		} else if (v.equals(tv_us_jin)) {
			weidanwei = 3;
			shuaxinUI();
			if (rscBinder != null)
				rscBinder.changeUnit(3);
		} else if (v.equals(tv_us_cm)) {
			// Height units bypass the service and are saved immediately.
			heightUnit = 0;
			shuaxinHeightUI();
			saveUnit("USER_HEIGHT_UNIT", 0);
		} else if (v.equals(tv_us_inch)) {
			heightUnit = 1;
			shuaxinHeightUI();
			saveUnit("USER_HEIGHT_UNIT", 1);
		}
	}

	private void saveUnit(String unitKey, int value) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(unitKey, value);
		// commit writes synchronously and returns whether it succeeded; the result is ignored
		// here.
		editor.commit();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onResume binds again; the main screen takes the data listener back on its resume.
		unbindService(conn);
		// Repeats the name check from onResume; the else branch relies on userInfos_current, which
		// onResume sets only for a name that isn't the returnYoukeName one.
		if (name.equals(HandleData.returnYoukeName(email, new UserDao(this)))) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt(StringConstant.youke_weidanwei, weidanwei);
			editor.putInt(StringConstant.youke_tdanwei, tempdanwei);
			editor.commit();
		} else {
			// Only changed codes are written: picking lb (1) and then kg (0) again leaves
			// weidanwei at 0, so nothing is written if the row already held 0.
			if (userInfos_current.getWeidanwei() != weidanwei) {
				userInfosSQLiteDAO.updateOneUserWeiDanWei(email, name, weidanwei);
			}
			if (userInfos_current.getTdanwei() != tempdanwei) {
				userInfosSQLiteDAO.updateOneUserTempDanWei(email, name, tempdanwei);
			}
		}
	}
	private WBYService.RSCBinder rscBinder = null;

	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			rscBinder = (WBYService.RSCBinder) service;
			// Makes this activity the service's body-fat data listener for as long as the screen
			// stays bound.
			rscBinder.setOnBodyFatDataListener(UnitSwitchActivity.this);
		}
	};

	/**
	 * These listener callbacks are empty, so data the service reports while this screen is the
	 * listener goes unused.
	 */
	@Override
	public void getBodyFatData(int deviceType, int status, BodyFatData bfData) {
	}

	@Override
	public void getADC(double adc) {
	}

	@Override
	public void getResult(String result) {
	}

	@Override
	public void getZalvotiaWei(ZalvotiaWei zalvotiaWei) {
	}

	@Override
	public void onRssiReceived(String name, String address, int rssi) {
	}

	@Override
	public void getBleInfo(String bleInfo) {

	}
}
