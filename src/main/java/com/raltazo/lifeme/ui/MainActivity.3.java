package com.raltazo.lifeme.ui;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.adapter.MyBaseExpandableListAdapter;
import com.raltazo.lifeme.dao.UserDao;
import com.raltazo.lifeme.dao.UserInfosSQLiteDAO;
import com.raltazo.lifeme.entity.BodyFatData;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.entity.UserInfos;
import com.raltazo.lifeme.scan.ExtendedBluetoothDevice;
import com.raltazo.lifeme.ui.customview.DialogResultChoose;
import com.raltazo.lifeme.ui.customview.DialogTips;
import com.raltazo.lifeme.ui.customview.MyCircleGroupMainView;
import com.raltazo.lifeme.ui.customview.MyCircleGroupView;
import com.raltazo.lifeme.ui.customview.MyHealthDialog;
import com.raltazo.lifeme.ui.customview.MyMainListView;
import com.raltazo.lifeme.ui.customview.NewLoadingDialog;
import com.raltazo.lifeme.ui.customview.ShowHistoryDialog;
import com.raltazo.lifeme.ui.customview.YoukeEditDialog;
import com.raltazo.lifeme.utils.HandleData;
import com.raltazo.lifeme.utils.L;
import com.raltazo.lifeme.utils.T;
import com.raltazo.lifeme.wby.OnBodyFatDataListener;
import com.raltazo.lifeme.wby.WBYService;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Main screen. It shows the current user's body-fat readings, runs the BLE scan and service
 * binding for the scale, and hosts the left and right sliding menus. All listed callbacks are
 * routed to this one activity.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener, DialogResultChoose.RecordChooseCallBack,
		MyBaseExpandableListAdapter.ListAdapterWithActCallBack, View.OnTouchListener, GestureDetector.OnGestureListener,
		YoukeEditDialog.YoukeEditCallBack, NewLoadingDialog.DeleteUserDialogCallBack, AdapterView.OnItemClickListener,
		OnBodyFatDataListener, MyMainListView.MainListViewTiaoZhuan, DialogTips.OnQueryListener {
	public static String TAG = "MainActivity";

	private TextView tv_logininandout, tv_show_curdevice, tv_show_rssi;


	private ImageView iv_main_byms_jiaoyin;
	private TextView tv_main_byms_fail;

	private LinearLayout ll_main_setting;
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * This is static, so the flag is shared by every instance of this activity. startLeScanMethod
	 * refuses to start while it is true, and only initScanRunnableConfig clears it.
	 */
	private static boolean isLeScanning = false;

	private Button bt_set_db, bt_rescan_connect, bt_report, bt_history, bt_share;
	/**
	 * RSSI threshold in dBm, always zero or negative. In factory mode the text field holds its
	 * magnitude, so typing 85 gives -85.
	 */
	private int defaultDB = -70;
	private EditText et_set_db;
	// 记录是否掉用过connect
	private boolean hasDoneConnect = false;

	private ExtendedBluetoothDevice extendedBluetoothDevice = null;
	private MyCircleGroupView myCircleGroupView_bmi;

	private MyCircleGroupView myCircleGroupView_bfr;

	private MyCircleGroupMainView myCircleGroupView_wei;
	private MyHealthDialog healthDialog;
	private boolean isChengRenUseBaoyin = false;
	private String SP_Login_Address = "";
	/**
	 * -1 means not logged in; onClick then sends the user to LoginActivity. 1 means logged in;
	 * analysis, history, share and logout are allowed only then.
	 */
	private int LoginAndUserStatus = -1;

	private UserDao userDao;
	private ArrayList<String> nameList;
	private LinearLayout ll_main_sliding;

	// 侧滑现在添加用户
	private SlidingMenu mSlidingMenu;
	private ExpandableListView elv_slid_users;
	private ArrayList<UserInfos> userInfosList = new ArrayList<UserInfos>();
	private SharedPreferences sp;
	private RelativeLayout rl_slid_user_init;
	private MyBaseExpandableListAdapter myBaseExpandableListAdapter;
	private ImageView iv_sl_new_edit_title;
	private UserInfosSQLiteDAO userInfosSQLiteDAO;

	// 新侧滑添加用户
	private LinearLayout ll_slid_adduser;

	private LinearLayout footView;

	// 界面是否暂停，用来控制dialog消失时界面是否刷新
	private boolean pauseUI = false;
	private boolean showRightsliding = false;
	private WBYService.RSCBinder rscBinder = null;

	// 白色框
	private LinearLayout ll_main_white_notfinddevicebutton;

	private ImageView iv_main_share;
	private int scanCount = 1;
	private boolean isFail = false;

	private TextView tv_main_white_connecthint;
	/**
	 * Decides what a tap on tv_main_white_connecthint does: 9 asks to enable Bluetooth, 1 rescans,
	 * 0 rebinds the device, 2 opens history sync, 3 opens the profile editor. Any other value does
	 * nothing.
	 */
	private int actionForTVConnect = -1;
	private UserInfos userInfos_current;

	// 隐藏提示并保存同步到的历史记录
	private Runnable hideSyncHistoryCountRunnable_Conn = new Runnable() {
		@Override
		public void run() {
			tvMainWhiteHintManager(-1, "");
			saveHistoryListInMainACT(rscBinder.getHistoryList());
		}
	};

	@Override
	public void onClick(View v) {
		if (v.equals(myCircleGroupView_wei)) {
			if (LoginAndUserStatus == 1) {
				// The three circle views share this gate: the user must be logged in and the
				// current name must not end with the visitor name. Note that the share button
				// below compares with equals instead.
				if (userInfos_current.getName().endsWith(HandleData.returnYoukeName(SP_Login_Address, userDao))) {
					T.showShort(MainActivity.this, R.string.youkenoanalysisdata);
				} else {
					Intent intent = new Intent(MainActivity.this, AnalysisDataActivity.class);
					intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
					intent.putExtra("AD_defaultShowName", BodyFatData.WEIGHT);
					intent.putStringArrayListExtra("nameList", nameList);
					// currentItem is -3 for weight, -2 for BMI and -1 for body-fat rate.
					intent.putExtra("currentItem", -3);
					startActivity(intent);
				}
			} else {
				T.showShort(this, R.string.fangkenoanalysisdata);
			}
		} else if (v.equals(myCircleGroupView_bmi)) {

			if (LoginAndUserStatus == 1) {
				if (userInfos_current.getName().endsWith(HandleData.returnYoukeName(SP_Login_Address, userDao))) {
					T.showShort(MainActivity.this, R.string.youkenoanalysisdata);
				} else {
					Intent intent = new Intent(MainActivity.this, AnalysisDataActivity.class);
					intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
					intent.putExtra("AD_defaultShowName", BodyFatData.BMI);
					intent.putStringArrayListExtra("nameList", nameList);
					intent.putExtra("currentItem", -2);
					startActivity(intent);
				}
			} else {
				T.showShort(this, R.string.fangkenoanalysisdata);
			}
		} else if (v.equals(myCircleGroupView_bfr)) {
			if (LoginAndUserStatus == 1) {
				if (userInfos_current.getName().endsWith(HandleData.returnYoukeName(SP_Login_Address, userDao))) {
					T.showShort(MainActivity.this, R.string.youkenoanalysisdata);
				} else {
					Intent intent = new Intent(MainActivity.this, AnalysisDataActivity.class);				
					intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
					intent.putExtra("AD_defaultShowName", BodyFatData.BFR);
					intent.putStringArrayListExtra("nameList", nameList);
					intent.putExtra("currentItem", -1);
					startActivity(intent);
				}
			} else {
				T.showShort(this, R.string.fangkenoanalysisdata);
			}
		}

		else if (v.equals(tv_main_white_connecthint)) {
			switch (actionForTVConnect) {
			case 9:// 未打开蓝牙
				if (!isBLEEnabled()) {
					showBLEDialog();
				}
				break;
			case 1:// 未找到设备
				if (isBLEEnabled()) {
					L.i(TAG, "onClick。startLeScan");
					tvMainWhiteHintManager(6, getString(R.string.searching_device));
					initScanRunnableConfig();
					startLeScanMethod();
				} else {
					T.showShort(this, R.string.pls_openble);
				}
				break;
			case 0:
				try {

					// The old connection is torn down in order: disconnect, drop the binder,
					// unbind, stop the service. hasDoneConnect is cleared first, because while it
					// is true startLeScanMethod returns without scanning.
					if (hasDoneConnect) {
						hasDoneConnect = false;
						if (rscBinder != null) {
							rscBinder.disconnect();
							rscBinder = null;
						}
						unbindService(conn);

						Intent service = new Intent(MainActivity.this, WBYService.class);
						stopService(service);
					}

					initScanRunnableConfig();
					Intent intent = new Intent(MainActivity.this, BindDeviceActivity.class);
					intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
					intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_yonghumode);
					intent.putExtra("bind_step", 1);
					startActivity(intent);
				} catch (Exception e) {
				}
				break;
			case 2:// 有历史记录点击去同步
				// The pending hide-and-save is cancelled first, so the history is not saved here
				// while SyncHistoryActivity handles it.
				mHandler.removeCallbacks(hideSyncHistoryCountRunnable_Conn);
				Intent intent2 = new Intent(MainActivity.this, SyncHistoryActivity.class);
				startActivity(intent2);
				break;
			case 3:// 未完成用户信息，去完善
				Intent intent3 = new Intent(MainActivity.this, EditUserNewActivity.class);
				intent3.putExtra("name", userInfos_current.getName());
				startActivity(intent3);
				break;

			default:
				break;
			}
		} else if (v.equals(ll_main_sliding)) {
			mSlidingMenu.toggle();
		} else if (v.equals(ll_main_setting)) {
			rightListToggle();
		} else if (v.equals(ll_slid_adduser)) {
			// The right-hand list holds at most 8 users. Adding is refused once 8 are present.
			if (userInfosList.size() >= 8) {
				T.showShort(MainActivity.this, R.string.cannot_add_more_user);
			} else {
				Intent intent = new Intent(MainActivity.this, EditNewUserActivity.class);
				intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
				intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_edituser);
				startActivity(intent);
			}
		} else if (v.equals(footView)) {
			Intent intent = new Intent(MainActivity.this, YouKeNewEditActivity.class);
			startActivity(intent);
		} else if (v.equals(iv_sl_new_edit_title)) {
			if (LoginAndUserStatus == -1) {
				Intent mIntent = new Intent(MainActivity.this, YouKeNewEditActivity.class);
				mIntent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
				mIntent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_fangke);
				startActivity(mIntent);
			} else if (LoginAndUserStatus == 1) {
				if (userInfos_current.getName().endsWith(HandleData.returnYoukeName(SP_Login_Address, userDao))) {
					Intent intent = new Intent(MainActivity.this, YouKeNewEditActivity.class);
					intent.putExtra("sex", userInfos_current.getSex());
					intent.putExtra("birthday", userInfos_current.getBirthday());
					intent.putExtra("height", (int) userInfos_current.getHeight());
					startActivity(intent);
				} else {
					Intent mIntent = new Intent(this, EditUserNewActivity.class);
					mIntent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
					mIntent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_edituser);
					mIntent.putExtra(StringConstant.IT_ACTSkip_includeData, "modify");
					mIntent.putExtra("name", userInfos_current.getName());
					mIntent.putExtra("sex", userInfos_current.getSex());
					mIntent.putExtra("birthday", userInfos_current.getBirthday());
					mIntent.putExtra("height", userInfos_current.getHeight());
					mIntent.putExtra("target", userInfos_current.getMubiao());
					startActivity(mIntent);
				}
			}
		} else if (v.equals(ll_main_white_notfinddevicebutton)) {
			// 连接帮助页面
			Intent intent = new Intent(MainActivity.this, HelpForConnectActivity.class);
			startActivity(intent);
		} else if (v.equals(iv_main_share)) {
			if (LoginAndUserStatus == 1) {
				Intent intent = new Intent(MainActivity.this, ShareActivity.class);
				intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
				intent.putExtra("weight", userInfos_current.getWeight());

				intent.putExtra("bmi", userInfos_current.getBmi());
				intent.putExtra("bfr", userInfos_current.getBfr());
				intent.putExtra("period", -1);
				// Example output: "07-18 09:05". The year is not included.
				SimpleDateFormat myFmt2 = new SimpleDateFormat("MM-dd HH:mm");
				String date = myFmt2.format(new Date());
				intent.putExtra("date", date);
				startActivity(intent);
			} else {
				T.showShort(this, R.string.ninhaiweidenglu);
			}
		} else if (v.equals(bt_report)) {
			// 健康报告
			healthDialog = new MyHealthDialog(this, R.style.MyDialog, LoginAndUserStatus);
			healthDialog.show();
			bt_report.setVisibility(View.INVISIBLE);
		} else if (v.equals(bt_set_db) || v.equals(bt_rescan_connect)) {
			factoryReConnect();

		} else if (v.equals(tv_logininandout)) {
			if (LoginAndUserStatus == -1) {// 进登录页面
				Intent intent9 = new Intent(MainActivity.this, LoginActivity.class);
				intent9.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
				// finish() comes before startActivity, so Back from the login screen does not
				// return to this activity.
				finish();
				startActivity(intent9);
			} else if (LoginAndUserStatus == 1) {
				DialogTips dlDialog = new DialogTips(MainActivity.this, this, 3);
				dlDialog.show();
			}
		} else if (v.equals(bt_history)) {
			if (LoginAndUserStatus == 1) {
				goHistoryActivity();
			} else {
				T.showShort(this, R.string.fangkebunengshiyongjilu);
			}
		} else if (v.equals(bt_share)) {
			// Only logged-in status continues. Any other status shows a toast and returns before
			// the visitor check.
			if (LoginAndUserStatus == 1) {

			} else {
				T.showShort(this, R.string.fangkebunengshiyongthis);
				return;
			}

			if (userInfos_current.getName().equals(HandleData.returnYoukeName(SP_Login_Address, userDao))) {
				T.showShort(MainActivity.this, R.string.youkenoshare);
			} else {
				Intent intent = new Intent(MainActivity.this, ShareActivity.class);
				intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
				startActivity(intent);
			}
		} else if (v.equals(tv_main_byms_fail)) {
			Intent intent = new Intent(MainActivity.this, HelpForConnectActivity.class);
			startActivity(intent);
		} else if (v.equals(iv_main_byms_jiaoyin)) {
			if (isFail) {
				if (isBLEEnabled()) {
					initScanRunnableConfig();
					startLeScanMethod();
					changeBymsWorkingUI(-1);
				} else {
					T.showShort(this, R.string.pls_openble);
				}
			}
		}
	}

	/**
	 * Works only in factory mode; otherwise nothing happens. Empty input resets the threshold to
	 * -70 and shows 70. Input is clamped to 0..120, so 150 becomes 120 and the threshold becomes
	 * -120. The UI thread then sleeps 500 ms after stopping the service, before the binder is
	 * dropped and a fresh scan starts.
	 */
	private void factoryReConnect() {
		if (L.isFactory) {
			String text_db = et_set_db.getText().toString().trim();
			if (TextUtils.isEmpty(text_db)) {
				defaultDB = -70;
				et_set_db.setText(Math.abs(defaultDB) + "");
			} else {
				int value = Integer.valueOf(text_db);
				if (value > 120) {
					et_set_db.setText("120");
					value = 120;
				} else if (value < 0) {
					et_set_db.setText("0");
					value = 0;
				}
				defaultDB = 0 - value;
			}
			L.i("0718", "onclick.defaultDB=" + defaultDB);
			tv_show_curdevice.setText("暂无");
			tv_show_rssi.setText("暂无");
			extendedBluetoothDevice.address = "";
			if (rscBinder != null) {
				stopService();
				try {
					Thread.sleep(500);
				} catch (Exception e) {
				}
				rscBinder = null;
			}
			initScanRunnableConfig();
			startLeScanMethod();
		}
	}

	/**
	 * 主动发起的一次搜索
	 */
	private synchronized void startLeScanMethod() {
		
		L.i(TAG, "startLeScanMethod.isLeScanning="+isLeScanning );
		if (isLeScanning||hasDoneConnect) {
			L.i(TAG, "startLeScanMethod不做处理");
			return;
		} else {
			L.i(TAG, "startLeScanMethod");
			isLeScanning = true;
			mHandler.post(startLeScan);
		}
	}

	/**
	 * Must run before startLeScanMethod. It clears isLeScanning, without which the next start
	 * would be skipped. It also stops the current scan, drops any queued start and stop runnables,
	 * and resets scanCount to 1.
	 */
	private void initScanRunnableConfig() {
		mBluetoothAdapter.stopLeScan(mLEScanCallback);
		mHandler.removeCallbacks(startLeScan);
		mHandler.removeCallbacks(stopLeScan);
		isLeScanning = false;
		scanCount = 1;
	}

	/**
	 * 初始化线程派发完事了，数据库的数据都查出来了
	 */
	private void finishUserInitThread() {
		L.i("bczinitdata", "完成OKOK");
		L.i(TAG, "finishUserInitThread.完成OKOK");
		rl_slid_user_init.setVisibility(View.GONE);
		// The footer is added only once, and it is added before setAdapter, which older Android
		// versions require for list footers.
		if (footView == null) {
			footView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.listuser_footview, null);
			footView.setOnClickListener(this);
			elv_slid_users.addFooterView(footView);
		}
		myBaseExpandableListAdapter = new MyBaseExpandableListAdapter(userInfosList, this, this);
		elv_slid_users.setAdapter(myBaseExpandableListAdapter);
		// Keeps at most one user group expanded by collapsing every other group.
		elv_slid_users.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				for (int i = 0; i < myBaseExpandableListAdapter.getGroupCount(); i++) {

					if (groupPosition != i) {
						elv_slid_users.collapseGroup(i);
					}
				}
			}
		});

		// If the service is already bound, the listener is reattached and no scan is started.
		// Otherwise a scan starts, but only when Bluetooth is on.
		if (rscBinder != null) {
			hasDoneConnect = true;
			rscBinder.setOnBodyFatDataListener(this);
			tvMainWhiteHintManager(-1, "");
		} else if (isBLEEnabled()) {
			L.i(TAG, "finishUserInitThread。startLeScan");
			initScanRunnableConfig();
			startLeScanMethod();
		}
	}

	/**
	 * Logout confirmed. Clears the stored login address and current user, resets the login mode to
	 * normal, removes the stored QQ account, then opens the login screen.
	 */
	@Override
	public void query() {
		SharedPreferences.Editor editor = sp.edit();
		//设置登录方式为普通方式
		editor.putBoolean("isLoginByThird", false);
		editor.putString(StringConstant.SP_Login_ADDRESS, "");
		editor.putString(StringConstant.SP_CurrentUserName, "");
		editor.commit();

		ShareSDK.initSDK(this);
		Platform pf = ShareSDK.getPlatform(this, QQ.NAME);
		pf.getDb().removeAccount();

		Intent i=new Intent(this, LoginActivity.class);
		i.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, "MainActivity");
		finish();
		startActivity(i);
		
	}

	/**
	 * In factory mode the scale is rescanned at once. Otherwise the hint is set to action 0, so a
	 * tap rebinds, and hasDoneConnect is cleared so that scanning can start again.
	 */
	private void onDisConnect() {
		if (L.isFactory) {
			rscBinder = null;
			factoryReConnect();
		} else {

			tvMainWhiteHintManager(0, getString(R.string.click_to_reconnect));
			rscBinder = null;
			hasDoneConnect = false;
		}
	}

	/**
	 * pauseUI stays true while the dialog is shown and is cleared on dismiss.
	 */
	private void showHistoryDialog() {
		ShowHistoryDialog showHistoryDialog = new ShowHistoryDialog(this);
		showHistoryDialog.setTitle("历史记录");
		showHistoryDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				pauseUI = false;
			}
		});
		showHistoryDialog.show();
		pauseUI = true;
	}

	/**
	 * 弹出右侧用户列表，或者弹下去
	 */
	private void rightListToggle() {
		// showRightsliding is this activity's own record of the menu state; it is updated only
		// here.
		if (showRightsliding) {// true,去除显示
			mSlidingMenu.showContent();
			showRightsliding = false;
		} else {
			mSlidingMenu.showSecondaryMenu();
			showRightsliding = true;
		}
	}

	/**
	 * 右侧滑动列表删除用户
	 */
	private boolean deleteAction(int position) {
		boolean deleteSuccess = false;
		if (position == -1) {
			return deleteSuccess;
		}
		// 判断要删除的用户是不是当前显示的用户
		boolean hasDeleteCurrentUser = false;
		if (userInfos_current.getName().equals(userInfosList.get(position).getName())) {
			hasDeleteCurrentUser = true;
		}
		deleteSuccess = userInfosSQLiteDAO.deleteUser(userInfosList.get(position).getId(), userInfosList.get(position)
				.getDataChartName());
		if (deleteSuccess) {
			userInfosList.remove(position);
			// 如果删除之前数据库中只有一个，则删除后直接进入新用户编辑界面
			if (userInfosList.size() <= 0) {
				SharedPreferences.Editor editor = sp.edit();
				editor.putString(StringConstant.SP_CurrentUserName, "");
				editor.commit();

				Intent intent = new Intent(MainActivity.this, EditNewUserActivity.class);
				intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
				intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_edituser);
				finish();
				startActivity(intent);
			} else {
				if (hasDeleteCurrentUser) {
					// The last remaining user in the list becomes current. The choice is saved and
					// broadcast.
					userInfos_current = userInfosList.get(userInfosList.size() - 1);

					SharedPreferences.Editor editor = sp.edit();
					editor.putString(StringConstant.SP_CurrentUserName, userInfos_current.getName());
					editor.commit();

					isChengRenUseBaoyin = false;
					onCurrentUserChange();
				}

				refreshUIByUserChange();
				myBaseExpandableListAdapter.notifyDataSetChanged();
				int groupSize = elv_slid_users.getCount();
				for (int i = 0; i < groupSize; i++) {
					elv_slid_users.collapseGroup(i);
				}
			}
		}
		return deleteSuccess;
	}

	/**
	 * Returns false when the device has no Bluetooth adapter.
	 */
	private boolean isBLEEnabled() {
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		final BluetoothAdapter adapter = bluetoothManager.getAdapter();
		return adapter != null && adapter.isEnabled();
	}

	/**
	 * 打开蓝牙
	 */
	private void showBLEDialog() {
		L.i("bczbleonoff", TAG + "showBLEDialog");
		Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		// Request code 1 identifies this enable-Bluetooth request in the activity result.
		startActivityForResult(enableIntent, 1);
	}

	/**
	 * 切换用户后刷新界面
	 * */
	private void refreshUIByUserChange() {

		int model = switchUIinChildOrAdult(userInfos_current);

		if (model == 0 || model == 1) {
			changeBymsWorkingUI(-1);
		}

		refreshViewsConcernedToUserInfo(userInfos_current);
	}

	/**
	 * 广播当前用户已改变
	 */
	private void onCurrentUserChange() {
		Intent mIntent = new Intent("com.raltazo.lifeme.BROADCAST_USERCHANGE");
		// Receivers of this broadcast get state 1 with the user-change action.
		mIntent.putExtra("com.raltazo.lifeme.BROADCAST_USERCHANGE_STATE", 1);
		sendBroadcast(mIntent);

	}

}
