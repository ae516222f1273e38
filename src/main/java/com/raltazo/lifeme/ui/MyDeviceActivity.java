/*
 * Shows the state of the paired device: whether a device address is saved as bound in shared
 * preferences, and whether WBYService is currently connected. onCreate reads the saved binding,
 * listens for the connection-state broadcast and binds to the service if it is already running.
 * Taps on the bind row open a DialogTips dialog, or go straight to BindDeviceActivity when no
 * service is bound. The dialog answers come back through query, ok and cancel. rscBinder and
 * serviceBound are shared by all paths: they must be cleared before the activity unbinds itself so
 * that onDestroy does not unbind a second time.
 */
package com.raltazo.lifeme.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.ui.customview.DialogTips;
import com.raltazo.lifeme.wby.WBYService;

public class MyDeviceActivity extends Activity implements View.OnClickListener,
		DialogTips.OnQueryListener, DialogTips.OnUserChooseListener {
	public static String TAG = "MyDeviceActivity";
	private SharedPreferences sp;
	private ImageView iv_md_device;
	private RelativeLayout rl_md_connectstatus;
	private TextView tv_md_contectstatus;
	private RelativeLayout rl_md_bindstatus;
	private TextView tv_md_bindstatus;
	private String deviceAddress;
	private TextView tv_md_bindstatus_address;
	private LinearLayout ll_actionbar_back;
	private TextView tv_actionbar_title;
	/**
	 * Set to 1 by a state-1 broadcast or a service connection, and back to 0 by a state-0
	 * broadcast or the delayed reset after disconnecting.
	 */
	private int action_connect = 0; // 0 not_connect;1disconnect
	/**
	 * Chooses what a tap on the bind row does: 0 starts binding, 1 asks to unbind. It is kept in
	 * step with hasBind by initViewsID and changeUnbindThings.
	 */
	private int action_bind = 0; // 0 to_bind ;1unbind
	private boolean hasBind = false;
	private View rootView;
	/**
	 * True only while this activity holds a binding made in onCreate; it lets onDestroy skip
	 * unbindService once showDisDialog or cancel has already unbound.
	 */
	private boolean serviceBound = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutInflater.from(this).inflate(
				R.layout.activity_mydevice, null));
		sp = getSharedPreferences(StringConstant.SPFILE_NAME,
				Context.MODE_PRIVATE);
		action_connect = 0;
		initViewsID();
		registerBroadCastReceiver();
		Intent it = new Intent(MyDeviceActivity.this, WBYService.class);
		// 绑定这个服务（不自动创建）
		serviceBound = getApplicationContext().bindService(it, conn, 0);
	}

	private void initViewsID() {
		iv_md_device = (ImageView) findViewById(R.id.iv_md_device);
		rl_md_connectstatus = (RelativeLayout) findViewById(R.id.rl_md_connectstatus);
		rl_md_bindstatus = (RelativeLayout) findViewById(R.id.rl_md_bindstatus);
		tv_md_contectstatus = (TextView) findViewById(R.id.tv_md_contectstatus);
		tv_md_bindstatus = (TextView) findViewById(R.id.tv_md_bindstatus);
		rl_md_connectstatus.setOnClickListener(this);
		rl_md_bindstatus.setOnClickListener(this);
		tv_md_bindstatus_address = (TextView) findViewById(R.id.tv_md_bindstatus_address);

		ll_actionbar_back = (LinearLayout) findViewById(R.id.il_md)
				.findViewById(R.id.ll_actionbar_back);
		tv_actionbar_title = (TextView) findViewById(R.id.il_md).findViewById(
				R.id.actionbar_title);
		ll_actionbar_back.setOnClickListener(this);
		tv_actionbar_title.setText(getString(R.string.mydevice));
		// A missing key and an empty saved address both count as not bound, which is also how
		// changeUnbindThings records an unbind.
		if (TextUtils.isEmpty(sp.getString(
				StringConstant.SP_BindDevice_Address, ""))) {
			hasBind = false;
		} else {
			hasBind = true;
		}
		if (hasBind) {
			action_bind = 1;
			tv_md_bindstatus.setText(getString(R.string.hint_unbind_device));
			tv_md_bindstatus_address.setText(sp.getString(
					StringConstant.SP_BindDevice_Address, ""));
			tv_md_bindstatus_address.setVisibility(View.VISIBLE);
		} else {
			action_bind = 0;
			tv_md_bindstatus.setText(getString(R.string.to_bind_long));
			tv_md_bindstatus_address.setVisibility(View.GONE);
		}
		// The screen always starts as not connected; it switches only when onServiceConnected or a
		// state-1 broadcast arrives.
		tv_md_contectstatus.setText(getString(R.string.not_connect));
		rl_md_connectstatus.setVisibility(View.GONE);
		iv_md_device.setImageResource(R.drawable.icon_md_notconnect);
		rl_md_connectstatus.setVisibility(View.GONE);
	}

	/**
	 * 注册广播接收者，接收连接状态广播
	 */
	public void registerBroadCastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.raltazo.lifeme.BROADCAST_CONNECTION_STATE");
		registerReceiver(broadcastReceiver, intentFilter);
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.raltazo.lifeme.BROADCAST_CONNECTION_STATE")) {
				// The extra defaults to 0 when it is absent, so an intent without it is treated as
				// a disconnect; values other than 0 and 1 leave the screen unchanged.
				int action_int = intent.getIntExtra(
						"com.raltazo.lifeme.EXTRA_CONNECTION_STATE", 0);
				if (action_int == 1) {
					action_connect = 1;
					tv_md_contectstatus
							.setText(getString(R.string.disconnect));
					iv_md_device.setImageResource(R.drawable.icon_bd_scalenolight);
				} else if (action_int == 0) {
					action_connect = 0;
					tv_md_contectstatus
							.setText(getString(R.string.not_connect));
					rl_md_connectstatus.setVisibility(View.GONE);
					iv_md_device.setImageResource(R.drawable.icon_md_notconnect);
				}
			}
		}
	};
	private WBYService.RSCBinder rscBinder = null;
	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			rscBinder = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// 服务绑定成功才执行的连接绘制方法
			rscBinder = (WBYService.RSCBinder) service;
			// 如果服务绑定成功，则进入连接状态
			action_connect = 1;
			// The live device address is kept so the bind dialog and ok() can offer and save it.
			deviceAddress = rscBinder.getDeviceAddress();
			tv_md_contectstatus.setText(getString(R.string.disconnect));
			rl_md_connectstatus.setVisibility(View.GONE);
			// When a device is already bound, the saved address stays on screen; otherwise the
			// connected device's address is shown as the current device.
			if (!hasBind) {
				tv_md_bindstatus.setText(getString(R.string.cur_device_is));
				Log.e(TAG, deviceAddress + "");
				tv_md_bindstatus_address.setText(deviceAddress + "");
				tv_md_bindstatus_address.setVisibility(View.VISIBLE);
			}
			iv_md_device.setImageResource(R.drawable.icon_bd_scalenolight);
		}
	};

	@Override
	public void onClick(View v) {
		if (v.equals(ll_actionbar_back)) {
			finish();
		} else if (v.equals(rl_md_bindstatus)) {
			// With no service bound there is no live device to offer, so the user goes straight to
			// the binding flow at step 1 and this screen closes.
			if (action_bind == 0) {// 去绑定
				if (rscBinder == null) {
					Intent it = new Intent(this, BindDeviceActivity.class);
					it.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
					it.putExtra("bind_step", 1);
					startActivity(it);
					finish();
				} else {
					// 显示绑定对话框
					showBindDialog();
				}
			} else {// 去解绑定
					// 申请解绑定
				showUnbindDialog();
			}
		}
	}

	private void showBindDialog() {
		DialogTips dialog = new DialogTips(this, this, 2, deviceAddress);
		dialog.show();
	}

	private void showUnbindDialog() {
		boolean isConnect = false;
		if (rscBinder != null) {
			isConnect = true;
		}
		// The dialog is told whether a connection exists, using rscBinder as the test.
		DialogTips dialog = new DialogTips(this, this, 1, isConnect);
		dialog.show();
	}

	/**
	 * 1.如果有连接，则断开连接 2.解除绑定
	 */
	protected void unbindAction() {
		// A live connection must be torn down first; without one, only the saved binding is
		// cleared.
		if (rscBinder != null) {// 说明有连接
			showDisDialog();
		} else {
			changeUnbindThings();
		}
	}

	ProgressDialog progressDialog = null;
	private Handler mHandler = new Handler();

	public void showDisDialog() {
		// Cleared first so that no later tap treats the service as connected while the disconnect
		// is in progress.
		rscBinder = null;
		// 显示断开进度对话框
		progressDialog = ProgressDialog.show(MyDeviceActivity.this, "",
				getString(R.string.md_disconnecting));
		// 申请断开连接
		Intent it = new Intent("com.raltazo.lifeme.BROADCAST_CONNECTION_STATE");
		it.putExtra("com.raltazo.lifeme.EXTRA_CONNECTION_STATE", 0);
		sendBroadcast(it);
		Intent intent = new Intent(MyDeviceActivity.this, WBYService.class);
		// The unbind goes through the application context because the bind in onCreate used that
		// context.
		getApplicationContext().unbindService(conn);
		serviceBound = false;
		stopService(intent);
		// 变ui
		changeUnbindThings();
		// After 1500 ms the progress dialog is dismissed and the not-connected state is shown
		// again. The null check skips the reset if no dialog was ever shown.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (progressDialog != null) {
					progressDialog.dismiss();
					iv_md_device
							.setImageResource(R.drawable.icon_md_notconnect);
					tv_md_contectstatus.setText(getString(R.string.not_connect));
					rl_md_connectstatus.setVisibility(View.GONE);
					action_connect = 0;
				}
			}
		}, 1500);
	}

	private void changeUnbindThings() {
		SharedPreferences.Editor e = sp.edit();
		e.putString(StringConstant.SP_BindDevice_Address, "");
		// The device type is reset to the value 3 together with the cleared address; commit writes
		// synchronously before the UI is updated.
		e.putInt(StringConstant.SP_BindDevice_DeviceType, 3);
		e.commit();
		tv_md_bindstatus.setText(getString(R.string.to_bind_long));
		tv_md_bindstatus_address.setVisibility(View.GONE);
		hasBind = false;
		action_bind = 0;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
		// The guard stops a second unbindService call after showDisDialog or cancel has already
		// unbound and cleared the flag.
		if (serviceBound) {
			getApplicationContext().unbindService(conn);
			serviceBound = false;
		}
	}

	@Override
	public void query() {
		// 直接解绑定操作
		unbindAction();
	}

	@Override
	public void ok() {
		// 点击确定的操作，保存当前设备地址为绑定设备
		SharedPreferences.Editor e = sp.edit();
		// Saves the address captured in onServiceConnected as the bound device; the screen then
		// closes instead of refreshing.
		e.putString(StringConstant.SP_BindDevice_Address, deviceAddress);
		e.commit();
		finish();
	}

	@Override
	public void cancel() {
		// 开启新界面进行连接

		// 先断开当前这个
		rscBinder = null;
		Intent it = new Intent("com.raltazo.lifeme.BROADCAST_CONNECTION_STATE");
		it.putExtra("com.raltazo.lifeme.EXTRA_CONNECTION_STATE", 0);
		sendBroadcast(it);
		Intent intent = new Intent(MyDeviceActivity.this, WBYService.class);
		getApplicationContext().unbindService(conn);
		serviceBound = false;
		stopService(intent);
		// 然后跳转
		Intent it1 = new Intent(this, BindDeviceActivity.class);
		it1.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
		it1.putExtra("bind_step", 1);
		startActivity(it1);
		finish();
	}

}
