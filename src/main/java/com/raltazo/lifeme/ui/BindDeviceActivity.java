/*
 * Runs a step-based flow for binding a Bluetooth LE device. The shared `step` field drives it, and
 * every transition sets `step` first and then calls `actionByStep`, which shows the views for that
 * step and starts its action. Step 0 shows the bind button. Step 1 runs repeating LE scans, and
 * each new accepted advertiser reaches the handler, moves the screen to step 2 and refreshes the
 * list. A list tap stops scanning and enters step 3, where a delayed runnable saves the chosen
 * device to preferences and opens MainActivity. The skip button clears those preferences instead.
 */
package com.raltazo.lifeme.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.entity.UserInfos;
import com.raltazo.lifeme.scan.ExtendedBluetoothDevice;
import com.raltazo.lifeme.utils.ZalvotiaBleConfig;
import com.raltazo.lifeme.utils.HandleData;
import com.raltazo.lifeme.utils.L;
import com.raltazo.lifeme.utils.ParseData;

import java.util.ArrayList;

/**
 * 绑定设备的Activity
 *
 */
public class BindDeviceActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	public static String TAG = BindDeviceActivity.class.getSimpleName();

	private View rootView;
	// 手机默认蓝牙（用来控制蓝牙的开关等）
	private BluetoothManager mBluetoothManager;
	/**
	 * Fetched once in onCreate and used to start and stop scans; isBLEEnabled looks up its own
	 * adapter instead.
	 */
	private BluetoothAdapter mBluetoothAdapter;

	private ImageView iv_bd_scalelight, iv_bd_scalenolight;
	private LinearLayout ll_bd_tobindnow, ll_bd_deviceslist;
	private TextView tv_bd_hint;
	private ListView lv_bd_deviceslist;
	private FrameLayout fl_bd_devices;
	private RelativeLayout rl_bd_notbind;
	private UserInfos userInfors_cur;
	//绑定设备的流程
	private int step = 0;
	/**
	 * Set true by scanRunnable and cleared by stopScanRunnable; stopScanRunnable only stops and
	 * restarts a scan while this is true.
	 */
	private boolean isScanning = false;
	private Animation alpha = null;
	/**
	 * Rebuilt as a copy of deviceAddList_forCount on every device report; the list adapter and
	 * bindRunnable both index into this list by position.
	 */
	private ArrayList<ExtendedBluetoothDevice> deviceAddList_forAdapter = new ArrayList<ExtendedBluetoothDevice>();
	/**
	 * Accumulates every reported device in arrival order; it is never cleared here.
	 */
	private ArrayList<ExtendedBluetoothDevice> deviceAddList_forCount = new ArrayList<ExtendedBluetoothDevice>();
	private SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//获取Intent传递来的信息
		initIntent(getIntent());
		//获取已经保存好的绑定设备MAC地址（为了识别）
		sp = getSharedPreferences(StringConstant.SPFILE_NAME,Context.MODE_PRIVATE);
		mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		// The root view must be inflated before initViews, because every lookup there goes through
		// rootView.
		rootView = LayoutInflater.from(this).inflate(
				R.layout.activity_binddevice, null);
		// 初始化控件
		initViews();
		setContentView(rootView);
		//获得进入的阶段状态（默认第一阶段）
		step = curIntent.getIntExtra("bind_step", 0);
		// 清空
		deviceAddList_forAdapter.clear();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		// 接收新的Intent
		super.onNewIntent(intent);
		// Only curIntent is replaced, so onResume and the profile forwarding read the new extras
		// while the current step is kept.
		initIntent(intent);
	}

	/**
	 * Holds the latest launch intent; onCreate reads the start step from it, onResume reads the
	 * sender, and both exit paths copy profile extras from it.
	 */
	Intent curIntent = null;

	private void initIntent(Intent intent) {
		//获取Intent传递来的信息
		curIntent = intent;
	}

	// 从填写新用户界面进入时，是否填写了用户信息
	boolean hasinfo = false;

	/**
	 * 初始化各个控件
	 */
	private void initViews() {
		iv_bd_scalelight = (ImageView) rootView
				.findViewById(R.id.iv_bd_scalelight);
		iv_bd_scalenolight = (ImageView) rootView
				.findViewById(R.id.iv_bd_scalenolight);
		tv_bd_hint = (TextView) rootView.findViewById(R.id.tv_bd_hint);
		ll_bd_tobindnow = (LinearLayout) rootView
				.findViewById(R.id.ll_bd_tobindnow);
		ll_bd_deviceslist = (LinearLayout) rootView
				.findViewById(R.id.ll_bd_deviceslist);

		lv_bd_deviceslist = (ListView) rootView
				.findViewById(R.id.lv_bd_deviceslist);
		fl_bd_devices = (FrameLayout) rootView.findViewById(R.id.fl_bd_devices);
		ll_bd_tobindnow.setOnClickListener(this);
		// The adapter reads deviceAddList_forAdapter on each refresh, so it is attached while that
		// list is still empty.
		lv_bd_deviceslist.setAdapter(myBaseAdapter);
		lv_bd_deviceslist.setOnItemClickListener(this);
		rl_bd_notbind = (RelativeLayout) rootView
				.findViewById(R.id.rl_bd_notbind);
		rl_bd_notbind.setOnClickListener(this);
		alpha = AnimationUtils.loadAnimation(this, R.anim.anim_bd_scale_alpha);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// hasinfo is updated only when the sender is EditNewUserActivity; for other senders it
		// keeps its previous value, false at first.
		if (curIntent.getStringExtra(StringConstant.IT_ACTSkip_FaQiZhe).equals("EditNewUserActivity")) {
			hasinfo = curIntent.getBooleanExtra("hasinfo", false);
		}
		// 检查本地蓝牙有没有开启
		if (!isBLEEnabled()) {
			// Uses request code 1. When the user comes back from the system dialog, onResume runs
			// again and re-checks, so actionByStep runs only once Bluetooth is on.
			showBLEDialog();
		} else {
			// 根据不同步骤情况做处理
			actionByStep();
		}
	}

	/**
	 * 打开蓝牙
	 */
	private void showBLEDialog() {
		Intent enableIntent = new Intent(
				BluetoothAdapter.ACTION_REQUEST_ENABLE);
		startActivityForResult(enableIntent, 1);
	}

	/**
	 * 判断蓝牙是否开启
	 * @return
	 */
	private boolean isBLEEnabled() {
		// 获取手机默认蓝牙
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		final BluetoothAdapter adapter = bluetoothManager.getAdapter();
		// A null adapter, meaning the device has no Bluetooth, counts as disabled.
		return adapter != null && adapter.isEnabled();
	}

	// 绑定流程的step：0到1为点击按钮，1到2为找到设备，2到3为点击设备列表中的设备。

	/**
	 * 根据不同step做不同操作
	 */
	@SuppressLint("NewApi")
	private void actionByStep() {
		// The first block sets visibility for the step and the second starts that step's action.
		// Step 1 posts scanRunnable, step 3 schedules bindRunnable if a row was chosen, and step 2
		// changes only views.
		L.i(TAG, "actionByStep.step=" + step);
		// 先进行界面
		if (step == 0) {
			iv_bd_scalelight.clearAnimation();
			tv_bd_hint.setVisibility(View.INVISIBLE);
			ll_bd_deviceslist.setVisibility(View.INVISIBLE);
			ll_bd_tobindnow.setVisibility(View.VISIBLE);
		} else if (step == 1) {
			iv_bd_scalelight.startAnimation(alpha);
			tv_bd_hint.setText(getString(R.string.searching_device));
			tv_bd_hint.setVisibility(View.VISIBLE);
			ll_bd_deviceslist.setVisibility(View.INVISIBLE);
			ll_bd_tobindnow.setVisibility(View.INVISIBLE);
		} else if (step == 2) {
			tv_bd_hint.setText(getString(R.string.find_device));
			tv_bd_hint.setVisibility(View.VISIBLE);
			ll_bd_deviceslist.setVisibility(View.VISIBLE);
			ll_bd_tobindnow.setVisibility(View.INVISIBLE);
		} else if (step == 3) {
			tv_bd_hint.setVisibility(View.VISIBLE);
			tv_bd_hint.setText(getString(R.string.bind_success));
			ll_bd_deviceslist.setVisibility(View.INVISIBLE);
			ll_bd_tobindnow.setVisibility(View.INVISIBLE);
		}

		// 然后再做事件动作
		if (step == 0) {
			// Clearing the selection means that entering step 3 without a list tap schedules no
			// bind.
			positionBind = -1;
		} else if (step == 1) {
			// 执行广播蓝牙操作
			mHandler.post(scanRunnable);
		} else if (step == 2) {

		} else if (step == 3) {
			if (positionBind != -1) {
				// The one-second delay keeps the bind-success hint on screen before bindRunnable
				// saves the device and leaves the activity.
				mHandler.postDelayed(bindRunnable, 1000);

			}

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes pending scan start and stop callbacks and stops any running scan; any exception
		// thrown here is ignored.
		try {
			mHandler.removeCallbacks(scanRunnable);
			mHandler.removeCallbacks(stopScanRunnable);
			mBluetoothAdapter.stopLeScan(mLEScanCallback);
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(ll_bd_tobindnow)) {
			//步骤调整到第二步（扫描附近设备）
			step = 1;
			actionByStep();
		} else if (v.equals(rl_bd_notbind)) {
			// Skipping stores an empty address and device type -2. The pending bind is then
			// cancelled so it cannot overwrite these values afterwards.
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(StringConstant.SP_BindDevice_Address, "");
			editor.putInt(StringConstant.SP_BindDevice_DeviceType, -2);
			editor.commit();
			if (bindRunnable != null) {
				mHandler.removeCallbacks(bindRunnable);
			}
			// 跳转到主页
			Intent intent = new Intent(BindDeviceActivity.this,
					MainActivity.class);
			intent.putExtra(
					StringConstant.IT_ACTSkip_FaQiZhe,
					"BindDeviceActivity");
			intent.putExtra(StringConstant.IT_ACTSkip_includeData,
					"notbindnow");
			// The sender extra is overwritten with EditNewUserActivity, and missing profile extras
			// fall back to height 160, sex 0 and age 25f.
			if (hasinfo) {
				intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe,
						"EditNewUserActivity");
				intent.putExtra("hasinfo", true);
				intent.putExtra("height",
						curIntent.getIntExtra("height", 160));
				intent.putExtra("sex", curIntent.getIntExtra("sex", 0));
				intent.putExtra("age", curIntent.getFloatExtra("age", 25f));
				intent.putExtra("birthday",
						curIntent.getStringExtra("birthday"));
			}
			startActivity(intent);
			finish();
		}

	}

	/**
	 * ListView的监听
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		bindingstatus(position);
	}

	/**
	 * Scanning is stopped first, so no new report can rebuild the list that positionBind indexes.
	 * Then the chosen position is stored and step 3 starts the delayed bind.
	 */
	public void bindingstatus(int position) {
		try {
			mHandler.removeCallbacks(scanRunnable);
			mHandler.removeCallbacks(stopScanRunnable);
			mBluetoothAdapter.stopLeScan(mLEScanCallback);
		} catch (Exception e) {
		}
		positionBind = position;
		step = 3;
		actionByStep();
	}

	/**
	 * Created during activity construction, so it runs on the main thread's looper. Message what 1
	 * carries one newly seen device from the scan callback. Any other value is ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Bundle mBundle = msg.getData();
				if (mBundle != null) {
					String name = mBundle.getString("name");
					int rssi = mBundle.getInt("rssi");
					int deviceType = mBundle.getInt("deviceType");
					String address = mBundle.getString("address");
					ExtendedBluetoothDevice ebd = new ExtendedBluetoothDevice(
							null, name, rssi, false, deviceType, address);
					deviceAddList_forCount.add(ebd);
					if (deviceAddList_forCount.size() > 0) {
						deviceAddList_forAdapter.clear();
						for (int i = 0; i < deviceAddList_forCount.size(); i++) {
							ExtendedBluetoothDevice e = deviceAddList_forCount.get(i);
							deviceAddList_forAdapter.add(e);
						}
						L.i(TAG, "Handler通知刷新列表");
						// Each arriving device forces step 2, so the list shows after the first
						// result, and the adapter refresh follows the view change.
						step = 2;
						actionByStep();
						myBaseAdapter.notifyDataSetChanged();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reads the chosen row from deviceAddList_forAdapter and stores its address and type. It
	 * assigns the field ebd before calling toMainActivity, which reads that field to fill its
	 * extras.
	 */
	private Runnable bindRunnable = new Runnable() {

		@Override
		public void run() {

			ebd = (ExtendedBluetoothDevice) deviceAddList_forAdapter
					.get(positionBind);
			// 设置绑定后的蓝牙地址
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(StringConstant.SP_BindDevice_Address,
					ebd.getAddress());
			editor.putInt(StringConstant.SP_BindDevice_DeviceType,
					ebd.getDeviceType());
			editor.commit();
			toMainActivity();
		}
	};

	/**
	 * Each row shows "name: address" for its position, and a ViewHolder kept in the view tag lets
	 * recycled rows skip findViewById.
	 */
	private BaseAdapter myBaseAdapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.binddevice_list_item, null);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.tv_bd_item_name_address = (TextView) convertView
						.findViewById(R.id.tv_bd_item_name_address);
				convertView.setTag(viewHolder);
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.tv_bd_item_name_address.setText(deviceAddList_forAdapter
					.get(position).getName()
					+ ": "
					+ deviceAddList_forAdapter.get(position).getAddress());
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return deviceAddList_forAdapter.get(position);
		}

		@Override
		public int getCount() {
			return deviceAddList_forAdapter.size();
		}

		class ViewHolder {
			TextView tv_bd_item_name_address;
		}

	};
	/**
	 * Addresses already reported during this activity. It is never cleared, so each device reaches
	 * the handler at most once, even across scan restarts.
	 */
	ArrayList<String> addresslist = new ArrayList<String>();

	// 停止扫描
	private Runnable stopScanRunnable = new Runnable() {

		@Override
		public void run() {
			if (isScanning) {
				isScanning = false;
				if (mBluetoothAdapter != null) {
					mBluetoothAdapter.stopLeScan(mLEScanCallback);
				}
				mHandler.post(scanRunnable);
			}
		}

	};
	// 开始扫描
	private Runnable scanRunnable = new Runnable() {

		@Override
		public void run() {

			isScanning = true;
			if (mBluetoothAdapter != null) {
				mBluetoothAdapter.startLeScan(mLEScanCallback);
			}

			mHandler.postDelayed(stopScanRunnable, 10000);
		}
	};

	/**
	 * 搜索设备的回调操作
	 */
	private BluetoothAdapter.LeScanCallback mLEScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice arg0, int arg1, byte[] arg2) {
			if (arg0 == null) {
				return;
			}
			// The scan record is turned into a two-digit-per-byte hex string, which is used only
			// for logging.
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < arg2.length; i++) {
				String s = ParseData.binaryToHex(arg2[i]);
				if (s.length() == 1) {
					s = "0" + s;
				}
				sb.append(s);
			}
			L.i("guangbolog", "arg0。getname=" + arg0.getName()
					+ ".广播内容sb=" + sb);
			// 得到设备的类型
			int deviceType = ParseData.getDeviceType(arg2);
			L.i(TAG, "onLeScan.deviceType=" + deviceType + ",arg0="
					+ arg0.getAddress());
			// A negative device type from ParseData.getDeviceType drops the advertiser.
			if (deviceType >= 0) {
				boolean isInstant = true;
				// For types 0 and 1, the eight bytes starting four past the index from
				// HandleData.returnBLEdataIndex must pass ZalvotiaBleConfig.checkData, or the
				// advertiser is dropped.
				if (deviceType == 0 || deviceType == 1) {
					int index = HandleData.returnBLEdataIndex(arg2);
					byte[] result = ParseData.subBytes(arg2, index + 4, 8);
					if (!ZalvotiaBleConfig.checkData(result)) {
						isInstant = false;
					}
				}
				if (isInstant) {
					if (!addresslist.contains(arg0.getAddress())) {
						addresslist.add(arg0.getAddress());
						// The device fields go to mHandler in a Bundle, so the list and view
						// updates run on the handler's thread and not in the scan callback.
						Message msg = mHandler.obtainMessage();
						msg.what = 1;
						Bundle mBundle = new Bundle();
						mBundle.putString("name", arg0.getName());
						mBundle.putInt("rssi", arg1);
						mBundle.putInt("deviceType", deviceType);
						mBundle.putString("address", arg0.getAddress());
						msg.setData(mBundle);
						msg.sendToTarget();
					}
				}
			}

		}
	};

	ExtendedBluetoothDevice ebd = null;

	/**
	 * Needs ebd set by bindRunnable. It passes "hasbind", and also the address and type as extras
	 * keyed by the same constants as the preferences.
	 */
	public void toMainActivity() {
		Intent intent = new Intent(BindDeviceActivity.this, MainActivity.class);
		intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe,
				"BindDeviceActivity");
		intent.putExtra(StringConstant.IT_ACTSkip_includeData,
				"hasbind");
		intent.putExtra(StringConstant.SP_BindDevice_Address, ebd.getAddress());
		intent.putExtra(StringConstant.SP_BindDevice_DeviceType,
				ebd.getDeviceType());
		if (hasinfo) {
			intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe,
					"EditNewUserActivity");
			intent.putExtra("hasinfo", true);

			intent.putExtra("height", curIntent.getIntExtra("height", 160));
			intent.putExtra("sex", curIntent.getIntExtra("sex", 0));
			intent.putExtra("age", curIntent.getFloatExtra("age", 25f));
			intent.putExtra("birthday", curIntent.getStringExtra("birthday"));

		}
		startActivity(intent);
		finish();
	}

	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

		}
	};
	/**
	 * -1 means no row is selected; bindingstatus sets it from the list tap, and step 0 resets it.
	 */
	private int positionBind = -1;
}
