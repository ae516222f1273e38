/*
 * Splash screen that decides which screen opens next. onCreate loads preferences through
 * initConfigs, sets a first-run flag on the application object, starts the Baidu push service and
 * closes the screen when the device lacks Bluetooth LE. onResume schedules chooseAction after
 * TINGLIUSHIJIAN milliseconds, and onStop cancels it. chooseAction reads the sp and loginAddress
 * values that initConfigs filled in, so initConfigs must run first. It may call isUsersExisted,
 * which can write the current user name back to sp.
 */
package com.raltazo.lifeme.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.raltazo.lifeme.R;
import com.raltazo.lifeme.baidupush.Utils;
import com.raltazo.lifeme.dao.UserInfosSQLiteDAO;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.entity.UserInfos;
import com.raltazo.lifeme.utils.L;

public class WelcomeActivity extends Activity implements View.OnClickListener {
	private static String TAG = "WelcomeActivity";
	private SharedPreferences sp;
	String loginAddress;
	private UserInfosSQLiteDAO usersDao;
	// 启动页停留时间(毫秒)
	private int TINGLIUSHIJIAN = 2000;

	/**
	 * Created during activity construction, so the delayed chooseAction runs on the main thread,
	 * where starting activities is allowed.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		L.i("actzhouqi", TAG + ".onCreate");
		// 设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome);
		// Must come before anything that reads sp, loginAddress or usersDao, because all three are
		// assigned here.
		initConfigs();
		PushManager.startWork(getApplicationContext(),
				0,
				Utils.getMetaValue(WelcomeActivity.this, "api_key"));
		PushManager.enableLbs(getApplicationContext());
		// When finish() is called from onCreate, the system skips onResume, so no navigation is
		// scheduled.
		ensureBLESupported();

	}

	private void ensureBLESupported() {
		if (!getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_LONG)
					.show();
			finish();
		}
	}

	private void initConfigs() {
		sp = getSharedPreferences(StringConstant.SPFILE_NAME,
				Context.MODE_PRIVATE);
		// Defaults to "" when no version has been stored yet, so a fresh install never matches the
		// installed version.
		String sp_versionName = sp.getString(
				StringConstant.SP_CONFIG_VERSIONNAME, "");
		loginAddress = sp.getString(StringConstant.SP_Login_ADDRESS, "");
		String versionName = "";
		usersDao = new UserInfosSQLiteDAO();
		try {
			// If this lookup throws, versionName stays "" and the check below treats the launch as
			// a first run.
			versionName = getApplicationContext().getPackageManager()
					.getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		// For example, an installed "1.2" against a stored "1.1" (or nothing stored) sets
		// first-run to true; matching strings set it to false. This method only reads the stored
		// version and never writes it.
		if ("".equals(versionName) || !(versionName.equals(sp_versionName))) {
			((MyApplication) getApplication()).setFirst(true);
		} else {
			((MyApplication) getApplication()).setFirst(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		L.i("actzhouqi", TAG + "onResume=" + this.toString());
		// Clears any runnable left from an earlier resume, so at most one chooseAction is pending.
		mHandler.removeCallbacksAndMessages(null);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				chooseAction();
			}
		}, TINGLIUSHIJIAN);
	}

	/**
	 * Resets the two red point keys; it is called only on the first-run path, before FirstWelcome
	 * opens.
	 */
	private void initRedPointSP() {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("RedPoint_sp_setting_MsgInfo", "");
		editor.putBoolean("RedPoint_sp_setting_newVersion", false);
		editor.commit();
	}

	// 选择跳转界面
	private void chooseAction() {
		// The branches are checked in order and only the first match runs: L.isFactory, then first
		// run, then missing login address, then the stored-user checks.
		if (L.isFactory) {
			// Empties the login address, current user name and bound device keys, then opens
			// MainActivity with fixed height, sex and birthday extras.
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(StringConstant.SP_Login_ADDRESS, "");
			editor.putString(StringConstant.SP_CurrentUserName, "");
			editor.putString(StringConstant.SP_BindDevice_Address, "");
			editor.commit();
			Intent it = new Intent(WelcomeActivity.this, MainActivity.class);
			it.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, "EditNewUserActivity");
			it.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_fangke);
    		it.putExtra("height", 170f);
    		it.putExtra("sex", 1);
    		it.putExtra("birthday", "1990-07-18");
			finish();
			startActivity(it);
		} else if (((MyApplication) getApplicationContext()).isFirst()) {
			initRedPointSP();
			 Intent i = new Intent(WelcomeActivity.this, FirstWelcome.class);
			 i.putExtra(StringConstant.IT_ACTSkip_FaQiZhe,TAG);
			 i.putExtra(StringConstant.IT_ACTSkip_Type,
			 StringConstant.IT_Type_yonghumode);
			 startActivity(i);
			 finish();
		} else if (TextUtils.isEmpty(loginAddress)) {
			// 进入LoginActivity
			Intent it = new Intent(WelcomeActivity.this, LoginActivity.class);
			it.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
			it.putExtra(StringConstant.IT_ACTSkip_Type,
					StringConstant.IT_Type_denglu);
			startActivity(it);
			finish();
		} else {// 判断本地SP文件中是否有名字 ,sp,user表格中是否有用户
			// An empty name falls back to the database; a stored name goes straight to
			// MainActivity.
			String name = sp.getString(StringConstant.SP_CurrentUserName, "");
			if (TextUtils.isEmpty(name)) {
				if (isUsersExisted()) {
					// 进入MainActivity
					Intent it = new Intent(WelcomeActivity.this,
							MainActivity.class);
					it.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
					it.putExtra(StringConstant.IT_ACTSkip_Type,
							StringConstant.IT_Type_yonghumode);
					startActivity(it);
				} else {
					// 进入EdituserActivity
					Intent it = new Intent(WelcomeActivity.this,
							EditNewUserActivity.class);
					it.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
					it.putExtra(StringConstant.IT_ACTSkip_Type,
							StringConstant.IT_Type_edituser);
					startActivity(it);
				}
			} else {
				// 进入MainActivity
				Intent it = new Intent(WelcomeActivity.this, MainActivity.class);
				it.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
				it.putExtra(StringConstant.IT_ACTSkip_Type,
						StringConstant.IT_Type_yonghumode);
				startActivity(it);
			}
			// Runs after either inner branch, so the splash screen closes whichever activity was
			// started.
			finish();
		}
	}

	/**
	 * Looks up the last user for loginAddress and stores that user's name in SP_CurrentUserName,
	 * so the next launch takes the stored-name branch. Returns false on null or on any exception,
	 * which routes to EditNewUserActivity.
	 */
	private boolean isUsersExisted() {
		boolean exist = false;
		try {
			UserInfos users = usersDao.getLastUser(loginAddress);
			if (users != null) {
				L.i("bcznewUI", "users!=null");
				// 获取并保存SP当前名字
				SharedPreferences.Editor editor = sp.edit();
				editor.putString(StringConstant.SP_CurrentUserName,
						users.getName());
				editor.commit();
				exist = true;
			}
		} catch (Exception e) {
		}
		return exist;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onStop() {
		super.onStop();
		L.i("actzhouqi", TAG + ".onStop");
		// Leaving before the delay ends cancels navigation; the next onResume starts the full
		// delay again.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		L.i("actzhouqi", TAG + ".onDestroy");
	}
}
