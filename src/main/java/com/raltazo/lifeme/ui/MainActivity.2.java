package com.raltazo.lifeme.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.adapter.MyBaseExpandableListAdapter;
import com.raltazo.lifeme.dao.UserDao;
import com.raltazo.lifeme.dao.UserInfosSQLiteDAO;
import com.raltazo.lifeme.entity.BodyFatData;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.entity.UserInfos;
import com.raltazo.lifeme.scan.ExtendedBluetoothDevice;
import com.raltazo.lifeme.services.InfosUpAndDownService;
import com.raltazo.lifeme.ui.customview.DialogResultChoose;
import com.raltazo.lifeme.ui.customview.DialogTips;
import com.raltazo.lifeme.ui.customview.MyCircleGroupMainView;
import com.raltazo.lifeme.ui.customview.MyDialog;
import com.raltazo.lifeme.ui.customview.MyMainListView;
import com.raltazo.lifeme.ui.customview.NewLoadingDialog;
import com.raltazo.lifeme.ui.customview.YoukeEditDialog;
import com.raltazo.lifeme.utils.HandleData;
import com.raltazo.lifeme.utils.L;
import com.raltazo.lifeme.utils.ParseData;
import com.raltazo.lifeme.utils.T;
import com.raltazo.lifeme.wby.OnBodyFatDataListener;
import com.raltazo.lifeme.wby.WBYService;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class MainActivity extends FragmentActivity implements View.OnClickListener,
		DialogResultChoose.RecordChooseCallBack, MyBaseExpandableListAdapter.ListAdapterWithActCallBack,
		View.OnTouchListener, GestureDetector.OnGestureListener, YoukeEditDialog.YoukeEditCallBack,
		NewLoadingDialog.DeleteUserDialogCallBack, AdapterView.OnItemClickListener, OnBodyFatDataListener,
		MyMainListView.MainListViewTiaoZhuan, DialogTips.OnQueryListener {
	public static String TAG = "MainActivity";
	private Button bt_report;
	private ArrayList<String> deviceList;
	private SharedPreferences sp;
	private WBYService.RSCBinder rscBinder = null;
	private int isStabilize = -1;
	private int stepfinish = 0;
	private EditText et_set_db;
	/**
	 * Stored as a negative value. Only its absolute value is shown in et_set_db.
	 */
	private int defaultDB = -70;
	private GestureDetector mGestureDetector;
	private SlidingMenu mSlidingMenu;
	private MyBroadcastReceiver myBroadcastReceiver;
	private MyCircleGroupMainView myCircleGroupView_wei;
	private RelativeLayout rl_slid_user_init;
	private View rootView;
	private UserDao userDao;
	private UserInfosSQLiteDAO userInfosSQLiteDAO;
	private Runnable showSyncHistoryCountRunnable_Conn = new Runnable() {
		@Override
		public void run() {
			tvMainWhiteHintManager(8, "");
		}
	};
	/**
	 * Shows the connected device's address, then replaces that hint with hint 8 after 2 seconds.
	 */
	private Runnable showCurSelDeviceHintIn_Con_Runnable = new Runnable() {
		@Override
		public void run() {
			L.e("test_connection_speed", "显示当前连接设备名字");
			tvMainWhiteHintManager(7,
					getString(R.string.cur_device_is) + extendedBluetoothDevice.getAddress());
			myCircleGroupView_wei.stopAnimation();
			myCircleGroupView_wei.setPicture(getResources().getDrawable(R.drawable.iv_circle_group_bg_inner));
			mHandler.postDelayed(showSyncHistoryCountRunnable_Conn, 2000);
		}
	};
	/**
	 * Shows the device's address, then clears the hint after 5 seconds.
	 */
	private Runnable showCurSelDeviceHintIn_Uncon_Runnable = new Runnable() {
		@Override
		public void run() {
			tvMainWhiteHintManager(7,
					getString(R.string.cur_device_is) + extendedBluetoothDevice.getAddress());
			myCircleGroupView_wei.stopAnimation();
			myCircleGroupView_wei.setPicture(getResources().getDrawable(R.drawable.iv_circle_group_bg_inner));
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					tvMainWhiteHintManager(-1, "");
				}
			}, 5000);
		}
	};
	private Intent DeleteUser_Intent = null;
	private int checkBleIsEnable = 1;
	private boolean hasDoneConnect = false;
	private ExtendedBluetoothDevice extendedBluetoothDevice = null;
	private boolean isChengRenUseBaoyin = false;
	private String SP_Login_Address = "";
	private int LoginAndUserStatus = -1;
	private ArrayList<UserInfos> userInfosList = new ArrayList<UserInfos>();
	private ArrayList<UserInfos> childList = new ArrayList<UserInfos>();
	private boolean pauseUI = false;
	private int deleteUserIndex = -1;
	private MyDialog myDialog;
	private int scanCount = 1;
	private boolean hasBinded = false;
	private Animation alpha = null;
	private boolean isNewTest = false;
	private int statusForTVShow = -1;
	private UserInfos userInfos_current;

	/**
	 * Runs on a new thread so database writes stay off the UI thread. Message -8 is posted to
	 * mHandler at the end even when the list is null or empty, so the handler always hears that
	 * the save pass has finished.
	 */
	private void saveHistoryListInMainACT(final ArrayList<BodyFatData> list) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (list != null && list.size() > 0) {
					UserInfosSQLiteDAO uDao = new UserInfosSQLiteDAO();
					for (int i = 0; i < list.size(); i++) {
						BodyFatData bfData = list.get(i);
						if (!TextUtils.isEmpty(bfData.getName())) {
							String time = bfData.getSequence();
							// skip records whose date parts are zero
							if (!"00".equals(time.substring(0, 2)) && !"00".equals(time.substring(2, 4))
									&& !"00".equals(time.substring(4, 6))) {
								UserInfos userInfos = uDao.fillCurrentUser(bfData.getName(), SP_Login_Address);
								String tablename = uDao.getDataChartName(bfData.getName(), SP_Login_Address);
								try {
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									Date date = sdf.parse(ParseData.getTimeBySequence(time)[0] + " "
											+ ParseData.getTimeBySequence(time)[1]);
									Calendar c = Calendar.getInstance();
									c.setTime(date);
									// setTimeZone keeps the instant set above and only recomputes
									// the fields. SimpleDateFormat also parsed in the default
									// zone, so the day does not shift.
									c.setTimeZone(TimeZone.getDefault());
									// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so this
									// gives 0 to 6. For example, a Wednesday is 4 - 1 = 3.
									int weekName = c.get(Calendar.DAY_OF_WEEK) - 1;
									int weekSerial = c.get(Calendar.WEEK_OF_MONTH);
									float bmi = 0.0f;
									// Users younger than Limit_Bmishow get a BMI of 0. A weight of
									// zero or less also leaves it at 0.
									if (userInfos.getAge() < StringConstant.Limit_Bmishow) {
										bmi = 0.0f;
									} else if (bfData.getWeight() > 0.0f) {
										bmi = HandleData.returnBmiValue(userInfos.getAge(), userInfos.getHeight(),
												bfData.getWeight());
									}
									uDao.addDataIntoDataTable(tablename, ParseData.getTimeBySequence(time)[0],
											ParseData.getTimeBySequence(time)[1], weekName, weekSerial,
											userInfos.getHeight(), bfData.getWeight(), bmi, 0, userInfos.getAge(),
											userInfos.getSex(), bfData.getBfr(), bfData.getSfr(), bfData.getUvi(),
											bfData.getRom(), bfData.getBmr(), bfData.getBm(), bfData.getVwc(),
											bfData.getBodyage(), bfData.getPp(), bfData.getAdc());
									L.i(TAG, "主界面插入。userInfos.name=" + userInfos.getName());
									userInfos.setWeight(bfData.getWeight());
									userInfos.setBmi(bmi);
									userInfos.setWei_status(HandleData.returnWeiStatus(userInfos.getHeight(),
											bfData.getWeight(), userInfos.getSex(), userInfos.getAge()));
									userInfos.setBmi_status(HandleData.returnBmiStatus(bfData.getWeight()));
									userInfos.setBfr(bfData.getBfr());
									userInfos.setSfr(bfData.getSfr());
									userInfos.setUvi(bfData.getUvi());
									userInfos.setRom(bfData.getRom());
									userInfos.setBmr(bfData.getBmr());
									userInfos.setBm(bfData.getBm());
									userInfos.setVwc(bfData.getVwc());
									userInfos.setBodyage(bfData.getBodyage());
									userInfos.setPp(bfData.getPp());
									// Only a positive ADC reading replaces the stored one.
									// Otherwise the user's earlier value is kept.
									userInfos.setAdc(bfData.getAdc() > 0.0f ? bfData.getAdc() : userInfos.getAdc());
									uDao.updateOneUserInfos(userInfos);
								} catch (ParseException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
				Message msg = mHandler.obtainMessage();
				msg.what = -8;
				msg.sendToTarget();
			}
		}).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		L.i(TAG, TAG + ".onCreate");
		// This must come before setContentView, which Android enforces by throwing if the order is
		// reversed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = new Intent(StringConstant.closeLoginAndRstUI);
		sendBroadcast(intent);
		initIntent(getIntent());
		initConfigs();
		// This builds rootView, so it has to run before setContentView below.
		initViewsId();
		setContentView(rootView);
		initslidingmenu();
		doOtherInit();
		alpha = AnimationUtils.loadAnimation(MainActivity.this, R.anim.anim_bd_scale_alpha);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		initIntent(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		L.i(TAG, TAG + ".onDestroy");   
		unregisterReceiver(myBroadcastReceiver);
		stopService();
	}

	protected void stopService() {
		// Only acts while bound. hasDoneConnect is cleared so a later resume tries to connect
		// again.
		if (rscBinder != null) {
			rscBinder.disconnect();
			unbindService(conn);
			rscBinder = null;
			hasDoneConnect = false;
			Intent service = new Intent(this, WBYService.class);
			stopService(service);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		bt_report.setVisibility(View.INVISIBLE);
		mHandler.post(stopLeScan);
		mHandler.post(clearBoWenAnimation);
		initScanRunnableConfig();
		// The guest profile is written to preferences only when LoginAndUserStatus is 1 and the
		// current user's name matches the guest name.
		if (LoginAndUserStatus == 1
				&& userInfos_current != null
				&& userInfos_current
						.getName()
						.equals(HandleData
								.returnYoukeName(SP_Login_Address, userDao))) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(StringConstant.youke_birthday,
					userInfos_current.getBirthday());
			editor.putFloat(StringConstant.youke_height,
					userInfos_current.getHeight());
			editor.putInt(StringConstant.youke_sex, userInfos_current.getSex());
			editor.putFloat(StringConstant.youke_weight,
					userInfos_current.getWeight());
			editor.putInt(StringConstant.youke_weidanwei,
					userInfos_current.getWeidanwei());
			editor.putInt(StringConstant.youke_tdanwei,
					userInfos_current.getTdanwei());

			// body
			editor.putFloat(StringConstant.youke_bfr, userInfos_current.getBfr());
			editor.putFloat(StringConstant.youke_sfr, userInfos_current.getSfr());
			editor.putFloat(StringConstant.youke_uvi, userInfos_current.getUvi());
			editor.putFloat(StringConstant.youke_rom, userInfos_current.getRom());
			editor.putFloat(StringConstant.youke_bmr, userInfos_current.getBmr());
			editor.putFloat(StringConstant.youke_bm, userInfos_current.getBm());
			editor.putFloat(StringConstant.youke_vwc, userInfos_current.getVwc());
			editor.putFloat(StringConstant.youke_bodyage, userInfos_current.getBodyage());
			editor.putFloat(StringConstant.youke_pp, userInfos_current.getPp());

			editor.commit();
		}
	}

	@Override
	protected void onActivityResult(final int arg0, final int arg1,
			final Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		L.i(TAG, "onActivityResult，结果吗arg1=" + arg1 + ",请求吗arg0=" + arg0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		L.i(TAG, TAG + ".onResume");
		pauseUI = false;
		rl_slid_user_init.setVisibility(View.VISIBLE);
		// Per-visit state is reset on every resume, before the user and device setup below reads
		// it.
		scanCount = 3;
		deviceList = new ArrayList<String>();
		isNewTest = true;
		isStabilize = -1;
		isChengRenUseBaoyin = false;
		// A placeholder with an empty address, so the hint runnables that call getAddress always
		// have a device to read.
		extendedBluetoothDevice = new ExtendedBluetoothDevice(null, "", 0, true,
				2, "");
		statusForTVShow = -1;
		// 顺序很重要
		// 处理用户列表中的内容：
		initLoginAndUserStatus();
		initCurrentUserInfosWithLogin();
		initUserParamsOnResume();
		// The first-run dialog is tied to an application-wide flag. The flag is cleared even when
		// the dialog is not shown, so the check happens once per process.
		if (((MyApplication) getApplicationContext()).isFirst()) {
			if (userInfos_current.getAge() > StringConstant.Limit_Baoyin && !L.isFactory) {
				myDialog.show();
			}
			((MyApplication) getApplication()).setFirst(false);
		}
		refreshRightSlidingViews(userInfos_current);
		refreshLeftSlidingViews(userInfos_current);

		if (isBLEEnabled()) {
			String bindDeviceAddress = sp.getString(StringConstant.SP_BindDevice_Address, "");
			if (TextUtils.isEmpty(bindDeviceAddress)) {
				hasBinded = false;
				tvMainWhiteHintManager(3, getString(R.string.not_bind_click_to_bind));// 未绑定信息
			} else {
				// 之前绑定过。
				hasBinded = true;
				String address = sp.getString(StringConstant.SP_BindDevice_Address, "");
				// Type 2 is the default when no type was saved. Types 0 and 1 clear hasDoneConnect
				// so a connection is attempted again.
				int deviceType = sp.getInt(StringConstant.SP_BindDevice_DeviceType, 2);
				extendedBluetoothDevice = new ExtendedBluetoothDevice(null, "", 0, false,
						deviceType, address);
				if (deviceType == 1
						|| deviceType == 0) {
					hasDoneConnect = false;
				}
			}
		} else {
			tvMainWhiteHintManager(9, "");
		}
		if (LoginAndUserStatus >= 0) {
			refreshUIByUserChange();
		}
		if (LoginAndUserStatus == 1) {
			userInfosSQLiteDAO.initusers(userInfosList, SP_Login_Address);
			userInfosSQLiteDAO.getAllChildUserInfos(childList, SP_Login_Address);
			
			finishUserInitThread();
		}
		if (LoginAndUserStatus == -1) {
			if (L.isFactory) {
				// The field shows the magnitude of defaultDB, so -70 appears as "70".
				et_set_db.setText(Math.abs(defaultDB) + "");
				if (isBLEEnabled()) {
					L.i(TAG, "onResume。startLeScan");
					initScanRunnableConfig();
					startLeScanMethod();
				}
			} else {
				// An existing binder is reattached to this activity and the current user instead
				// of starting a new scan.
				if (rscBinder != null) {
					hasDoneConnect = true;
					rscBinder.setOnBodyFatDataListener(this);
					rscBinder.setInfo(userInfos_current);
					tvMainWhiteHintManager(-1, "");
				} else {
					if (isBLEEnabled()) {
						L.i(TAG, "onResume。startLeScan");
						initScanRunnableConfig();
						startLeScanMethod();
					}
				}
			}
		}
		// The Bluetooth prompt appears at most once per activity instance, because
		// checkBleIsEnable drops to 0 after the first time.
		if (!isBLEEnabled() && checkBleIsEnable == 1) {
			// 蓝牙不可用的情况下才去开启
			L.i(TAG, TAG + ".onResume.showBLEDialog");
			showBLEDialog();
			checkBleIsEnable = 0;
		} else {
			// 蓝牙可用，可能是推送删除用户过来的，弹出提示
			L.i(TAG, "收到删除用户推送0");
			if (LoginAndUserStatus == 1) {
				L.i(TAG, "收到删除用户推送1");
				// A pending delete-user intent is shown once and then cleared. It is shown only
				// when LoginAndUserStatus is 1 and this branch is reached.
				if (DeleteUser_Intent != null) {
					L.i(TAG, "收到删除用户推送2");
					showDelUserByPushDialog(DeleteUser_Intent);
					DeleteUser_Intent = null;
				}
			}
		}
	}

	@Override
	public void deleteResult(String method, NewLoadingDialog newLoadingDialog) {
		// Any result string other than the four listed counts as a failed delete. The dialog is
		// dismissed in every case.
		if ("success".equals(method)) {
			if (deleteAction(deleteUserIndex)) {
				T.showShort(this, R.string.shanchuchenggong);

			} else {
				T.showShort(this, R.string.shanchushibai);
			}
		} else if ("timeout".equals(method)) {
			T.showShort(this, R.string.time_out);
		} else if ("error".equals(method)) {
			T.showShort(this, R.string.server_error);
		} else if ("disconnect".equals(method)) {
			T.showShort(this, R.string.network_disconnect);
		} else {
			T.showShort(this, R.string.shanchushibai);
		}
		newLoadingDialog.dismiss();
	}

	@Override
	// 游客信息更新后
	public void returnYoukeEditCallBack(UserInfos newUserInfos) {
		userInfos_current = newUserInfos;
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(StringConstant.SP_CurrentUserName,
				userInfos_current.getName());
		editor.putString(StringConstant.youke_birthday,
				userInfos_current.getBirthday());
		editor.putFloat(StringConstant.youke_height,
				userInfos_current.getHeight());
		editor.putInt(StringConstant.youke_sex, userInfos_current.getSex());
		editor.commit();
		isChengRenUseBaoyin = false;
		refreshUIByUserChange();
		onCurrentUserChange();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// A tap is consumed only when stepfinish is 2 and the flag is set or the user is under
		// Limit_Baoyin. In that case it sends message -1 with arg1 = 1.
		if ((isChengRenUseBaoyin || (userInfos_current.getAge() < StringConstant.Limit_Baoyin))
				&& stepfinish == 2) {
			Message msg = mHandler.obtainMessage();
			msg.what = -1;
			msg.arg1 = 1;
			msg.sendToTarget();
			return true;
		}
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * 0 means no recent back press, and 1 means one press within the last 2 seconds.
	 */
	private int mBackKeyPressedTimes = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 拦截back键，连续点两次，退出程序
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mBackKeyPressedTimes == 0) {
				T.showShort(this, R.string.hint_back_to_home);
				mBackKeyPressedTimes = 1;
				mHandler.postDelayed(new Runnable() {
					public void run() {
						mBackKeyPressedTimes = 0;
					}
				}, 2 * 1000);
			} else {
				Intent serviceIntent = new Intent(this,
						InfosUpAndDownService.class);
				startService(serviceIntent);// 启动同步数据服务
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void changeUser(int position) { // 切换用户
		// position indexes userInfosList. The chosen name is saved so it can be restored as the
		// current user.
		userInfos_current = userInfosList.get(position);
		pauseUI = false;
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(StringConstant.SP_CurrentUserName, userInfos_current.getName());
		editor.commit();
		isChengRenUseBaoyin = false;
		// Closes the sliding menu the choice was made from, before the UI refreshes.
		mSlidingMenu.toggle();
		refreshUIByUserChange();
		onCurrentUserChange();
	}

	@Override
	public void deleteUser(int position) { // 删除用户
		showDeleteDialog(position);
	}

	@Override
	public void modifyUser(int position) { // 修改用户信息
		final Intent mIntent = new Intent(this, EditUserNewActivity.class);
		mIntent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, MainActivity.TAG);
		mIntent.putExtra(StringConstant.IT_ACTSkip_Type,
				StringConstant.IT_Type_edituser);
		mIntent.putExtra(StringConstant.IT_ACTSkip_includeData, "modify");
		mIntent.putExtra("name", userInfosList.get(position).getName());
		startActivity(mIntent);
	}

	@Override
	public void insertToCurUser(BodyFatData tempBfData) {
		shujuInsertToCurUser(tempBfData);
	}

	@Override
	public void insertToLastChooserUser(String name, BodyFatData bodyFatData) {
		L.i("0612", "insertToLastChooserUser");
		UserInfos temp_userinfo = null;
		// Matches by exact name, and the first match wins. name is expected to be present in
		// userInfosList.
		for (int i = 0; i < userInfosList.size(); i++) {
			if (name.equals(userInfosList.get(i).getName())) {
				temp_userinfo = userInfosList.get(i);
				break;
			}
		}
		// The data is inserted before this user becomes current, so the refresh below already sees
		// it.
		insertDataToTable(bodyFatData, temp_userinfo);
		userInfos_current = temp_userinfo;
		pauseUI = false;
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(StringConstant.SP_CurrentUserName,
				userInfos_current.getName());
		editor.commit();
		isChengRenUseBaoyin = false;
		refreshUIByUserChange();
		onCurrentUserChange();
	}

}
