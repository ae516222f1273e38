/*
 * Drives one Bluetooth LE body-fat scale over a vendor GATT service: it connects, finds the write
 * and notify characteristics, enables indications and then runs a chained sync handshake. The
 * handshake is event driven: each write completion in onCharacteristicWrite or each parsed device
 * reply in returnBodyFatData starts the next command. The order is history request (only when a
 * login address is stored), user list, user id, user info, date, time, unit, then a finish
 * broadcast. Incoming notifications split into live frames, which fill the shared bfData and
 * report stages 1, 2 and 3, and history frames, which are collected in historyList until the sync
 * ends. Callbacks must be set before connect, since connect and most GATT events call into them.
 */
package com.raltazo.lifeme.wby;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.raltazo.lifeme.bleprofile.BleManager;
import com.raltazo.lifeme.entity.ZalvotiaWei;
import com.raltazo.lifeme.entity.BleInfo;
import com.raltazo.lifeme.entity.BodyFatData;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.entity.UserInfos;
import com.raltazo.lifeme.utils.ZalvotiaBleConfig;
import com.raltazo.lifeme.utils.L;
import com.raltazo.lifeme.utils.ParseData;
import com.raltazo.lifeme.utils.SyncHistoryRecordListComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.UUID;

public class WBYManager implements BleManager<WBYManagerCallbacks> {
	private final String TAG = "WBYManager";
	private WBYManagerCallbacks mCallbacks;
	private Context mContext;

	private BluetoothDevice mDevice;
	private BluetoothGatt mBluetoothGatt;

	private BluetoothGattCharacteristic mZalvotiaWCharacteristic, mZalvotiaNCharacteristic;

	private static final String ERROR_DISCOVERY_SERVICE = "Error on discovering services";
	private static final String ERROR_WRITE_DESCRIPTOR = "Error on writing descriptor";
	private static final String ERROR_CONNECTION_STATE_CHANGE = "Error on connection state change";
	private static final String ERROR_AUTH_ERROR_WHILE_BONDED = "Phone has lost bonding information";
	private static final String ERROR_READ_CHARACTERISTIC = "Error on reading characteristic";

	/**
	 * Characteristic Value Notify UUID (read-only).
	 */
	public static final UUID ZALVOTIA_NOTIFY_CHARACTERISTIC_UUID = UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb");

	/**
	 * Write characteristic UUID.
	 */
	public static final UUID ZALVOTIA_WRITE_CHARACTERISTIC_UUID = UUID.fromString("0000ffb1-0000-1000-8000-00805f9b34fb");

	/**
	 * Zalvotia Service UUID
	 */
	public static final UUID ZALVOTIA_SERVICE_UUID = UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb");

	/**
	 * Client characteristic configuration descriptor UUID from the Bluetooth standard; writing its
	 * value is what turns on indications for the notify characteristic.
	 */
	private static final UUID DESCR_TWO = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	/**
	 * Action of the broadcast sent once the connect-time sync finishes, carrying the scale address
	 * in the "address" extra.
	 */
	public static String BROADCAST_SYNCFINISH = "BROADCAST_SYNCFINISH";
	/**
	 * Action of the broadcast sent when a "bleInfo" reply arrives, carrying BleInfo.toString() in
	 * the "bleinfo" extra.
	 */
	public static String BROADCAST_BLEINFO = "BROADCAST_BLEINFO";
	
	
	public WBYManager() {
	}

	private static WBYManager managerInstance = null;

	/**
	 * Lazily creates the shared instance; synchronized so two threads calling it at the same
	 * moment cannot each create a manager.
	 */
	public synchronized static WBYManager getHTSManager() {
		if (managerInstance == null) {
			managerInstance = new WBYManager();
		}
		return managerInstance;
	}

	@Override
	public void setGattCallbacks(WBYManagerCallbacks callbacks) {
		this.mCallbacks = callbacks;
	}

	@Override
	public void connect(Context context, BluetoothDevice device) {
		L.i(TAG, "WBYManager.connect.mBluetoothGatt.1=" + mBluetoothGatt + ",device.address=" + device.getAddress());
		// A second connect while a GATT handle exists is ignored, so closeBluetoothGatt must run
		// before reconnecting.
		if (mBluetoothGatt == null) {
			L.i(TAG, "WBYManager.connect.0");
			// autoConnect is false, so this is a direct connection attempt; its state changes
			// arrive in mGattCallback.
			mBluetoothGatt = device.connectGatt(context, false, mGattCallback);
			L.i(TAG, "WBYManager.connect.1");
			mDevice = device;
			mContext = context;
			SharedPreferences sp_login = context
					.getSharedPreferences(StringConstant.SPFILE_NAME, 0);
			String login_address = sp_login.getString(
					StringConstant.SP_Login_ADDRESS, "");
			// A blank or missing stored login address gives -1, anything else gives 1;
			// onDescriptorWrite uses this to decide whether to request history first.
			LoginAndUserStatus = TextUtils.isEmpty(login_address.trim()) ? -1
					: 1;
			SharedPreferences sp = mContext.getSharedPreferences(
					StringConstant.SPFILE_NAME, 0);
			// The bound device type from preferences (2 if none is stored) is used in commands
			// until a live frame supplies the type in byte 1.
			deviceType_int = sp.getInt(
					StringConstant.SP_BindDevice_DeviceType, 2);
			// Snapshot of users that beginHandleList later uses to attach names to history
			// records; requires setGattCallbacks to have been called first.
			userlist_all = mCallbacks.getUserList();
			// Resets per-connection sync state: the handshake is in progress, history packets are
			// collected rather than shown, and last_get_data_time of -1 lets the first
			// history-format result pass the time filter.
			isInConnSyncProcess = true;
			isLastDataInHistroyFormat = false;
			last_get_data_time = -1;
			L.i(TAG, "WBYManager.connect.mBluetoothGatt.2=" + mBluetoothGatt);
		}
	}

	public boolean hasZalvotiaChara() {
		return mZalvotiaWCharacteristic != null;
	}

	private boolean serviceHasZalvotiaUUID(List<BluetoothGattService> services) {
		for (BluetoothGattService s : services) {
			if (s.getUuid().equals(ZALVOTIA_SERVICE_UUID)) {
				L.d(WBYManager.class, "has zalvotia uuid");
				return true;
			}
		}
		L.d(WBYManager.class, "no zalvotia uuid");
		return false;
	}

	/**
	 * Called once services are found and again after bonding completes; the result of the
	 * descriptor write lands in onDescriptorWrite, which starts the sync.
	 */
	private void enableZalvotiaIndication() {
		L.i(TAG, "enableZalvotiaIndication");
		// Local notification routing must be enabled as well as the remote descriptor write,
		// otherwise Android does not deliver onCharacteristicChanged for this characteristic.
		mBluetoothGatt.setCharacteristicNotification(mZalvotiaNCharacteristic, true);

		BluetoothGattDescriptor descriptor = mZalvotiaNCharacteristic.getDescriptor(DESCR_TWO);
		// descriptor 定义了该 char 的特性
		descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);

		mBluetoothGatt.writeDescriptor(descriptor);
		L.i(TAG, "enableZalvotiaIndication sync.......................");
	}

	/**
	 * 同步完成时的逻辑处理
	 */
	private void sentSyncFinishBroadCast() {
		// History records are named, filtered and sorted before the broadcast, so receivers
		// reading getHistoryList see the final list; clearing isInConnSyncProcess stops later
		// success replies from restarting handshake steps.
		beginHandleList();
		retryConnectCount = 0;
		isInConnSyncProcess = false;
		Intent intent = new Intent(BROADCAST_SYNCFINISH);
		intent.putExtra("address", mDevice.getAddress());
		mContext.sendBroadcast(intent);
	}

	/**
	 * 数据处理
	 * 
	 * @param b
	 * 
	 */
	private void handleZalvotiaData(byte[] b) {
		// Frames that pass checkData are live measurement or command-reply frames; every other
		// frame is treated as a history-format frame.
		if (ZalvotiaBleConfig.checkData(b)) {
			// 一开始就必须初始化此数据，获得的值会在换算时使用
			deviceType_int = b[1];
			// Only 0x00, 0x01 and 0x03 keep their own type; any other type byte, including 0x02,
			// is reported as 2. The default label sitting before case 0x03 does not change this,
			// since switch matching ignores label order.
			switch (b[1]) {
			case 0x00:
				returnBodyFatData(0, b);
				break;
			case 0x01:
				returnBodyFatData(1, b);
				break;
			default:
				returnBodyFatData(2, b);
				break;
			case 0x03:
				returnBodyFatData(3, b);
			}
		} else {
			HashMap<String, Object> hashMap = ZalvotiaBleConfig.getHistroyData(b);
			Iterator<Entry<String, Object>> iter = hashMap.entrySet().iterator();

			while (iter.hasNext()) {
				Entry<String, Object> entry = iter.next();
				// After the history phase ends (no_history_data or end_sync_history_data),
				// history-format fat records count as a fresh measurement and are reported as
				// stage 3 instead of being stored.
				if (isLastDataInHistroyFormat) {// 处理真正需要显示的最新数据
					if (entry.getKey().equals("zalvotia_fat")) {
						long cur_time = System.currentTimeMillis();
						L.i(TAG, "收到历史数据格式的数据，当前时间=" + cur_time);
						L.i(TAG, "收到历史数据格式的数据，上次时间=" + last_get_data_time);
						// Integer division means the gap must reach 4 seconds: a 3999 ms gap gives
						// 3, which is not over 3, and is dropped, while 4000 ms gives 4 and
						// passes. With last_get_data_time at -1 the first record passes;
						// vaild_value_send_finished also stamps the time, so a history-format copy
						// of a just-finished live result is suppressed.
						if (Math.abs(cur_time - last_get_data_time) / 1000 > 3) {// 必须大于3秒钟
							last_get_data_time = cur_time;
							L.i(TAG, "this is LastData With HistoryFormat："
									+ ((BodyFatData) entry.getValue()).toString());
							L.i(TAG, "收到历史数据格式的需要显示的最新数据：" + ((BodyFatData) entry.getValue()).toString());
							mCallbacks.setBodyFatData(deviceType_int, 3, (BodyFatData) entry.getValue());
						}
					}
				} else {
					// 以下是过程中累计的数据
					if (entry.getKey().equals("zalvotia_wei")) {
						mCallbacks.setZalvotiaWei((ZalvotiaWei) entry.getValue());
					} else if (entry.getKey().equals("zalvotia_fat")) {
						// During the connect sync every fat record goes into historyList, which
						// beginHandleList processes when the sync finishes, and the UI is told
						// that a sync is running.
						mCallbacks.setResult("duration_sync_history_data");// 正在同步数据信号
						historyList.add((BodyFatData) entry.getValue());
					}
				}
			}
		}
	}

	/**
	 * 设置好deviceType_int之后将收到的体重数据返回给UI使用
	 * 
	 * @param deviceType
	 *            从设备获得的真实类型
	 * 
	 * @param b
	 *            接收到的数据
	 */
	private void returnBodyFatData(int deviceType, byte[] b) {
		// Each key of the parsed map is handled in turn, either filling the shared bfData or
		// forwarding a status string through setResult; the stage passed to setBodyFatData is 1
		// for a changing weight, 2 for a stable weight and 3 once the device signals the values
		// are complete.
		HashMap<String, Object> hashMap = ZalvotiaBleConfig.parseDataType(b);
		Iterator<Entry<String, Object>> iter = hashMap.entrySet().iterator();
		while (iter.hasNext()) {
			Entry<String, Object> entry = iter.next();
			// A changing weight starts a new measurement, so bfData is cleared first; later keys
			// from the same or following frames add to that cleared object.
			if (entry.getKey().equals("change")) {
				L.e(TAG, "体重变化");
				bfData.setAllInit();
				bfData.setWeight((float) entry.getValue());
				if (deviceType == 3) {
					// Only type 3 scales carry a temperature, read from bytes 4 and 5 of the
					// frame.
					bfData.setTemp(ParseData.getTemp(4, 5, b));
					L.i(TAG, "收到温度：" + ParseData.getTemp(4, 5, b));
				}

				if (bfData != null) {
					mCallbacks.setBodyFatData(deviceType, 1, bfData);
				}
			} else if (entry.getKey().equals("stable")) {
				L.e(TAG, "体重稳定");
				bfData.setWeight((float) entry.getValue());
				if (deviceType == 3) {
					bfData.setTemp(ParseData.getTemp(4, 5, b));
					L.i(TAG, "收到温度：" + ParseData.getTemp(4, 5, b));
				}

				if (bfData != null) {
					mCallbacks.setBodyFatData(deviceType, 2, bfData);
				}
			} else if (entry.getKey().equals("adc")) {
				L.e(TAG, "获得了阻抗 ADC = " + (float) entry.getValue());

				if (bfData != null) {
					// The ADC value is stored scaled by ten, so 48.2 from the parser becomes
					// 482.0, both in bfData and in the setADC callback.
					bfData.setAdc(((float) entry.getValue()) * 10);
				}
				mCallbacks.setADC(((float) entry.getValue()) * 10);
			} else if (entry.getKey().equals("wei")) {
				L.e(TAG, "获得了体重 Weight = " + (float) entry.getValue());
				bfData.setWeight((float) entry.getValue());
			} else if (entry.getKey().equals("bmi")) {
				L.e(TAG, "获得了BMI = " + (float) entry.getValue());
				bfData.setBmi((float) entry.getValue());
			} else if (entry.getKey().equals("bfr")) {
				L.e(TAG, "获得了BFR");
				bfData.setBfr((float) entry.getValue());
			} else if (entry.getKey().equals("sfr")) {
				L.e(TAG, "获得了SFR");
				bfData.setSfr((float) entry.getValue());
			} else if (entry.getKey().equals("uvi")) {
				L.e(TAG, "获得了UVI");
				bfData.setUvi((float) entry.getValue());
			} else if (entry.getKey().equals("rom")) {
				L.e(TAG, "获得了ROM");
				bfData.setRom((float) entry.getValue());
			} else if (entry.getKey().equals("bmr")) {
				L.e(TAG, "获得了BMR");
				// user must already be set by syncInfo or onDescriptorWrite before a bmr key
				// arrives, since its age, height and sex are read here.
				float age = user.getAge();

				float height = user.getHeight();
				float weight = bfData.getWeight();

				int sex = user.getSex();

				float Bmr = (float) entry.getValue();
				// Worked example: weight 60, height 170, age 30 give 6550 + (57000000 + 31450000)
				// / 100000 - 141 = 7293.5. If the scale reports 7290, the difference 3.5 is under
				// 10, so for sex code 2 the stored value becomes 7290 - 5895 = 1395; another sex
				// code or a difference of 10 or more keeps the reported value.
				float subdata = Math.abs(6550.0f + (950000.0f * weight + 185000.0f * height) / 100000.0f
						- 47.0f * age / 10.0f - Bmr);
				if (sex == 2 && subdata < 10) {
					Bmr -= 5895;
				}
				bfData.setBmr(Bmr);
			} else if (entry.getKey().equals("bm")) {
				L.e(TAG, "获得了BM");
				bfData.setBm((float) entry.getValue());
			} else if (entry.getKey().equals("vwc")) {
				L.e(TAG, "获得了VMC");
				bfData.setVwc((float) entry.getValue());
			} else if (entry.getKey().equals("age")) {
				L.e(TAG, "获得了AGE");
				// For example "25.3" becomes "253" and then 253; the string must contain a '.',
				// since indexOf returning -1 would make substring throw.
				String age_before = String.valueOf(entry.getValue());
				// 此处计算出来的算法里面小数点后面必须保留一位小数，这里去掉小数点，直接转换成int就可以。
				String age_after = age_before.substring(0, age_before.indexOf("."))
						+ age_before.substring(age_before.indexOf(".") + 1);
				bfData.setBodyage(Integer.valueOf(age_after));
			} else if (entry.getKey().equals("pp")) {
				L.e(TAG, "获得了PP");
				bfData.setPp((float) entry.getValue());
			} else if (entry.getKey().equals("over") && entry.getValue().equals("over")) {
				L.e(TAG, "结束11项和ADC bfData = " + bfData.toString());
			} else if (entry.getKey().equals("weighing_ok")) {
				L.e(TAG, "电量足够，正常工作");
				mCallbacks.setResult((String) entry.getValue());
			} else if (entry.getKey().equals("low_voltage")) {
				L.e(TAG, "低电量");
				mCallbacks.setResult((String) entry.getValue());

			} else if (entry.getKey().equals("weighing_error")) {
				L.e(TAG, "超重");
				mCallbacks.setResult((String) entry.getValue());

			} else if (entry.getKey().equals("weighing_timeout")) {
				L.e(TAG, "测量体重超时");
				mCallbacks.setResult((String) entry.getValue());

			} else if (entry.getKey().equals("weighing_unstabale")) {
				L.e(TAG, "秤不稳定");
				mCallbacks.setResult((String) entry.getValue());

			} else if (entry.getKey().equals("change_unit_success")) {
				L.e(TAG, "设置单位成功");
				mCallbacks.setResult((String) entry.getValue());

			} else if (entry.getKey().equals("change_unit_failed")) {
				L.e(TAG, "设置单位失败");
				mCallbacks.setResult((String) entry.getValue());

			} else if (entry.getKey().equals("set_time_success")) {
				L.e(TAG, "设置时间成功");
				if (isInConnSyncProcess) {
					// At the end of the connect handshake the unit from the user profile is sent
					// and the sync is declared finished; outside the handshake a time reply only
					// reaches setResult.
					changeUnit(user.getWeidanwei());
					sentSyncFinishBroadCast();
				}
				mCallbacks.setResult((String) entry.getValue());
			} else if (entry.getKey().equals("set_time_failed")) {
				L.e(TAG, "设置时间失败");
				mCallbacks.setResult((String) entry.getValue());

			} else if (entry.getKey().equals("set_user_success")) {
				L.e(TAG, "设置用户成功");
				if (isInConnSyncProcess) {
					// During the handshake a user reply moves on to date sync; the date write
					// completion then triggers syncTime in onCharacteristicWrite.
					syncDate();
				}
				mCallbacks.setResult((String) entry.getValue());
			} else if (entry.getKey().equals("set_user_failed")) {
				L.e(TAG, "设置用户失败");
				mCallbacks.setResult((String) entry.getValue());

			} else if (entry.getKey().equals("data_start_send")) {
				L.e(TAG, "体脂数据开始发送");
				mCallbacks.setResult((String) entry.getValue());

			} else if (entry.getKey().equals("data_measured_ing")) {
				L.e(TAG, "体脂肪数据测量中");
				mCallbacks.setResult((String) entry.getValue());

			} else if (entry.getKey().equals("data_error")) {
				L.e(TAG, "体脂数据错误");
				mCallbacks.setResult((String) entry.getValue());

			} else if (entry.getKey().equals("adc_measured_ing")) {
				L.e(TAG, "ADC测量中 adc = " + entry.getValue());
				mCallbacks.setResult((String) entry.getValue());

			} else if (entry.getKey().equals("adc_error")) {
				L.e(TAG, "ADC测量错误");
				mCallbacks.setResult((String) entry.getValue());

			} else if (entry.getKey().equals("no_history_data")) {
				L.e(TAG, "没有历史记录");
				// Both no history and end of history close the history phase and start the
				// user-list upload; from then on history-format fat frames are shown as new
				// results.
				isLastDataInHistroyFormat = true;
				syncUserList();
				mCallbacks.setResult((String) entry.getValue());

			} else if (entry.getKey().equals("begin_sync_history_data")) {
				L.e(TAG, "开始发送历史记录");
				mCallbacks.setResult((String) entry.getValue());

			} else if (entry.getKey().equals("end_sync_history_data")) {
				L.e(TAG, "结束发送历史距离");
				isLastDataInHistroyFormat = true;
				syncUserList();
				mCallbacks.setResult((String) entry.getValue());

			} else if (entry.getKey().equals("user_id")) {
				L.e(TAG, "回传的用户id");
				mCallbacks.setResult((String) entry.getValue());

			} else if (entry.getKey().equals("mcu_date")) { // 年月日时分秒
				// The date without dashes replaces the first six characters of time and the time
				// of day replaces the last six, so a date of "15-11-14" then "10:20:30" yields
				// "151114102030". Each part must be six characters after stripping to keep time
				// twelve long; only mcu_time stores it as the sequence that beginHandleList
				// compares numerically.
				time = ((String) entry.getValue()).replace("-", "") + time.substring(6);
				L.e(TAG, "MCU年月日time=" + time);
				mCallbacks.setResult((String) entry.getValue());

			} else if (entry.getKey().equals("mcu_time")) {
				time = time.substring(0, 6) + ((String) entry.getValue()).replace(":", "");
				L.e(TAG, "MCU时分秒time=" + time);
				bfData.setSequence(time);
				mCallbacks.setResult((String) entry.getValue());

			} else if (entry.getKey().equals("set_userlistsuccess")) {
				L.e(TAG, "设置用户列表成功");
				if (isInConnSyncProcess) {
					// During the handshake a stored user list leads on to the user id and info
					// upload for the current user.
					syncInfo(user);
				}
				mCallbacks.setResult((String) entry.getValue());

			} else if (entry.getKey().equals("set_userlistfail")) {
				L.e(TAG, "设置用户列表失败");
				mCallbacks.setResult((String) entry.getValue());

			} else if (entry.getKey().equals("update_sigle_userinfo_success")) {
				// 更新单个用户信息成功
				mCallbacks.setResult((String) entry.getValue());

			} else if (entry.getKey().equals("update_sigle_userinfo_fail")) {
				mCallbacks.setResult((String) entry.getValue());
			} else if ("vaild_value_send_finished".equals(entry.getKey())) {
				L.e(TAG, "收到结束信号");
				if (bfData != null) {
					// Stamping the time here lets the time filter in handleZalvotiaData drop a
					// history-format copy of this result that follows soon after.
					last_get_data_time = System.currentTimeMillis();
					mCallbacks.setBodyFatData(deviceType, 3, bfData);
				}
				mCallbacks.setResult((String) entry.getValue());
			} else if (entry.getKey().equals("low_power")) {
				L.e(TAG, "低电量");
				mCallbacks.setResult((String) entry.getValue());
			} else if (entry.getKey().equals("bleInfo")) {
				// Reply to queryBle; it is stored and passed on only as a broadcast.
				bleInfo = (BleInfo) entry.getValue();
				Intent intent = new Intent(BROADCAST_BLEINFO);
				intent.putExtra("bleinfo", bleInfo.toString());
				mContext.sendBroadcast(intent);
			} else {
				L.i(TAG, "解析出错");
			}
		}
	}

	private BodyFatData lastBFData = null;

	/**
	 * Runs when the sync finishes. Names each history record after a user in userlist_all whose
	 * sex, height and age all match (the last matching user wins when several do), drops records
	 * left without a name, and sorts the rest with SyncHistoryRecordListComparator.
	 */
	private void beginHandleList() {
		if (historyList != null && historyList.size() > 0) {
			// lastBFData ends as the record with the numerically largest sequence; every sequence
			// must parse as a number, or parseDouble throws.
			lastBFData = historyList.get(0);
			for (int i = 0; i < historyList.size(); i++) {// 用于寻找时间最新的那一个
				L.i("0530", "WBYManager.beginHandlerList.recordlist[" + i + "]=" + historyList.get(i).getName());
				// 赋值名字
				BodyFatData bfdata = historyList.get(i);

				L.i("0530", "WBYManager.beginHandlerList.bfdata.adc=" + bfdata.getAdc());

				if (Double.parseDouble(lastBFData.getSequence()) < Double.parseDouble(bfdata.getSequence())) {
					lastBFData = bfdata;
				}

				for (int j = 0; j < userlist_all.size(); j++) {
					UserInfos ui = userlist_all.get(j);
					if (bfdata.getSex() == ui.getSex() && bfdata.getHeight() == ui.getHeight()
							&& bfdata.getAge() == ui.getAge()) {
						bfdata.setName(ui.getName());
					}
				}
			}
			// 如果没有用户名的则过滤
			int size = historyList.size();
			for (int i = 0; i < size; i++) {
				BodyFatData bfdata = historyList.get(i);
				L.i("0530", "WBYManager.beginHandlerList.过滤无法辨识的名字中bfdata.name=" + bfdata.getName());
				// Stepping i back after a removal keeps the element that shifted into slot i from
				// being skipped; removing slot 2 of five re-checks the new slot 2, and the loop
				// then ends at the reduced size of four.
				if (TextUtils.isEmpty(bfdata.getName())) {
					historyList.remove(i);
					i = i - 1;
					size = size - 1;
				}
			}
			if (L.isDebug) {
				for (int i = 0; i < historyList.size(); i++) {
					L.i("0530", "WBYManager.beginHandlerList.recordlist[" + i + "]=" + historyList.get(i).getName());
				}
			}
			Collections.sort(historyList, new SyncHistoryRecordListComparator());
		}
	}

	@Override
	public void closeBluetoothGatt() {
		try {
			// unregisterReceiver throws when the receiver is not registered, which is the case
			// whenever no bonding was needed or the receiver already unregistered itself.
			mContext.unregisterReceiver(mBondingBroadcastReceiver);
		} catch (Exception e) {
			// the receiver must have been not registered or unregistered before
		}

		if (mBluetoothGatt != null) {
			L.i(TAG, "closeBluetoothGatt.mBluetoothGatt=null");
			mBluetoothGatt.disconnect();
			mBluetoothGatt.close();
			mBluetoothGatt = null;
			// Clearing the characteristics makes hasZalvotiaChara false, so later writeValue calls
			// do nothing until a new connection discovers services again.
			mZalvotiaWCharacteristic = null;
			mZalvotiaNCharacteristic = null;
		}

	}

	/**
	 * 请求历史数据
	 */
	public void getZalvotiaHistoryData() {
		L.i(TAG, "getZalvotiaHistoryData");
		// Cleared before the request so only records from this transfer are collected.
		historyList.clear();
		// Command type 5 for the current device type; the device answers with history frames
		// ending in end_sync_history_data, or with no_history_data.
		byte[] b = ZalvotiaBleConfig.initByteArray(5, null, -1, (byte) deviceType_int);
		writeValue(b);
		if (L.isDebug) {
			for (int i = 0; i < b.length; i++) {
				L.i(TAG, "请求历史记录的请求命令：b[" + i + "] = " + b[i]);
			}
		}

	}

	/**
	 * 同步年月日
	 */
	public void syncZalvotiaTime() {
		syncDate();
	}

	/**
	 * 同步用户信息 初始化用户
	 */
	public void syncInfo(UserInfos user) {
		L.i(TAG, "user.id=" + user.getId() + ",user.sex=" + user.getSex() + ",user.age=" + user.getAge()
				+ ",user.height=" + user.getHeight());
		this.user = user;
		// Both frames are built now: the id frame is written at once and the info frame is kept
		// for onCharacteristicWrite, which sends it once the id write completes.
		userIdByte = ZalvotiaBleConfig.initByteArray(0, user, -1, (byte) deviceType_int);
		userInfoByte = ZalvotiaBleConfig.initByteArray(1, user, -1, (byte) deviceType_int);
		syncUserId();
	}

	/**
	 * 同步用户id
	 */
	public void syncUserId() {

		L.e("20151114", "syncUserId");
		writeValue(userIdByte);
	}

	/**
	 * 同步用户信息
	 */
	public void syncUserInfo() {
		L.e("20151114", "syncUserInfo");
		writeValue(userInfoByte);
	}

	/**
	 * 同步日期
	 */
	public void syncDate() {
		L.e("20151114", "syncDate");
		// Date and time commands use a fixed device byte of 2 rather than deviceType_int; dateByte
		// is kept so the write completion can be matched and followed by syncTime.
		byte[] b = ZalvotiaBleConfig.initByteArray(2, null, -1, (byte) 2);
		dateByte = b;

		writeValue(b);
	}

	public void syncTime() {
		L.e("20151114", "syncTime");
		byte[] b = ZalvotiaBleConfig.initByteArray(3, null, -1, (byte) 2);
		writeValue(b);
	}

	/**
	 * 发送操作蓝牙切换单位
	 */
	public void changeUnit(int danwei) {
		L.i(TAG, "changeUnit");
		// Command type 4 with the unit value passed as the third argument of initByteArray.
		byte[] b = ZalvotiaBleConfig.initByteArray(4, null, danwei, (byte) deviceType_int);

		if (L.isDebug) {
			for (int i = 0; i < b.length; i++) {
				L.i(TAG, "b[" + i + "] = " + b[i]);
			}
		}

		writeValue(b);
	}

	/**
	 * 发送查询指令
	 */
	public void queryBle() {
		// Command type 7; the reply is parsed as the bleInfo key and broadcast.
		byte[] b = ZalvotiaBleConfig.initByteArray(7, null, -1, (byte) deviceType_int);

		for (int i = 0; i < b.length; i++) {
			L.i(TAG, "b[" + i + "] = " + b[i]);
		}

		writeValue(b);
	}

	/**
	 * 通过写特性发送数据（无需响应）
	 */
	public void writeValue(byte[] b) {
		// Writes are dropped without notice before service discovery or after closeBluetoothGatt.
		// The sync steps issue each next write from a write or reply callback rather than back to
		// back.
		if (hasZalvotiaChara()) {
			mZalvotiaWCharacteristic.setValue(b);
			mZalvotiaWCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
			mBluetoothGatt.writeCharacteristic(mZalvotiaWCharacteristic);
		}
	}

	private ArrayList<UserInfos> userList = new ArrayList<UserInfos>();
	private List<byte[]> usersByte = new ArrayList<byte[]>();
	private static int index = 0;

	/**
	 * 设置设备上所有用户
	 */
	public void syncUserList() {
		// Builds one frame per user; the first is written here and the rest are chained from
		// onCharacteristicWrite. With an empty list nothing is written and no finish frame is
		// sent.
		userList = mCallbacks.getUserList();
		L.e(TAG, "syncUserList开始同步用户列表");
		usersByte = ZalvotiaBleConfig.initUserListByte(userList);
		index = 0;

		if (usersByte.size() != 0) {
			writeValue(usersByte.get(index));
		}
	}

	private byte[] userIdByte, dateByte, userInfoByte;

	/**
	 * The same BodyFatData instance is passed to every setBodyFatData call and is reset only when
	 * a change frame arrives.
	 */
	private BodyFatData bfData = new BodyFatData();
	/**
	 * Twelve digits; the first six come from mcu_date and the last six from mcu_time.
	 */
	private String time = "000000000000";
	private BleInfo bleInfo;
	private ArrayList<BodyFatData> historyList = new ArrayList<BodyFatData>();
	private UserInfos user;

	public boolean isInConnSyncProcess = false;
	/**
	 * Set to 0 when a connect-time sync finishes and not otherwise changed in this class.
	 */
	public int retryConnectCount = 3;
	public boolean isLastDataInHistroyFormat = false;// 是否是历史数据格式得到的数据

	/**
	 * Returns the live list, which getZalvotiaHistoryData clears and beginHandleList filters and
	 * sorts in place.
	 */
	public ArrayList<BodyFatData> getHistoryList() {
		return historyList;
	}

	private ArrayList<UserInfos> userlist_all;

	private void sendFinishUserlist() {
		L.e(TAG, "用户列表发送完成");
		// Command type 6 with argument 0, written once the last user-list frame has been
		// confirmed.
		byte[] b = ZalvotiaBleConfig.initByteArray(6, null, 0, (byte) deviceType_int);
		writeValue(b);
	}

	/**
	 * 更新用户信息到称上
	 */
	public void updateUserInfos2BT(UserInfos temp_userinfo) {
		L.i("0530", "WBYManager.updateUserInfos2BT.temp_userinfo。name=" + temp_userinfo.getName() + "\ntemp_userinfo.number="
				+ temp_userinfo.getNumber() + ",temp_userinfo.getweight=" + temp_userinfo.getWeight()
				+ ",temp_userinfo.getadc=" + temp_userinfo.getAdc());
		// A 20-byte frame: header 0xAC, current device type, bytes -3 and 1, then one user record
		// written from offset 4, so a single user is updated without resending the whole list.
		byte[] value = new byte[20];
		byte header = (byte) 0xAC;
		value[0] = header;
		value[1] = (byte) deviceType_int;
		value[2] = -3;
		value[3] = 1;
		ZalvotiaBleConfig.initUserListByteArray(value, 4, temp_userinfo);
		writeValue(value);
	}

	private int LoginAndUserStatus = -1;// -1代表没有绑定云端的，1代表绑定了云端的
	private BroadcastReceiver mBondingBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			// Only the bonded state for the device of the open connection is handled; other
			// devices and bond states are ignored.
			final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			final int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
			final int previousBondState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1);

			L.d(TAG, "Bond state changed for: " + device.getAddress() + " new state: " + bondState + " previous: "
					+ previousBondState);

			if (device.getAddress().equals(mBluetoothGatt.getDevice().getAddress()))
				switch (bondState) {
				case BluetoothDevice.BOND_BONDED:
					if (mZalvotiaWCharacteristic != null) {
						// Retries the descriptor write that failed for lack of authentication now
						// that the link is bonded, then unregisters so the receiver acts only
						// once.
						enableZalvotiaIndication();
					}
					mContext.unregisterReceiver(this);
					mCallbacks.onBonded();
					break;
				}
		}
	};

	private Handler mHandler = new Handler() {
	};
	/**
	 * Time in milliseconds of the last result reported as stage 3; -1 until one is reported.
	 */
	private long last_get_data_time = -1;

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				if (newState == BluetoothProfile.STATE_CONNECTED) {
					// 连接成功，扫描服务
					mBluetoothGatt.discoverServices();
					mCallbacks.onDeviceConnected();
				} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
					// 连接断开
					mCallbacks.onDeviceDisconnected();

				} else {
					L.d(TAG, "连接状态未知");
					// 其他状态未知.
					mCallbacks.onError(ERROR_CONNECTION_STATE_CHANGE, status);

				}
			} else {
				// 建立连接失败
				L.d(TAG, "onConnectionStateChange fail 连接状态失败");
				mCallbacks.onError(ERROR_CONNECTION_STATE_CHANGE, status);
			}
		}

		@Override
		public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {

			if (status == BluetoothGatt.GATT_SUCCESS) {
				L.d(TAG, "onServicesDiscovered Success");
				List<BluetoothGattService> services = gatt.getServices();
				L.i(TAG, "onServicesDiscovered Success.services.size=" + services.size());

				if (services != null && services.size() > 0) {
					if (L.isDebug) {
						for (int i = 0; i < services.size(); i++) {
							L.i(TAG, "services[" + i + "].UUid=" + services.get(i).getUuid());
							List<BluetoothGattCharacteristic> chars = services.get(i).getCharacteristics();
							for (int j = 0; j < chars.size(); j++) {
								L.i(TAG, "services[" + i + "].chars[j].UUid=" + chars.get(j).getUuid());

								List<BluetoothGattDescriptor> descrs = chars.get(j).getDescriptors();
								for (BluetoothGattDescriptor descr : descrs) {
									L.i(TAG, "descr uuid = " + descr.getUuid());
								}
							}
						}
					}

					if (serviceHasZalvotiaUUID(services)) {
						for (BluetoothGattService s : services) {
							if (s.getUuid().equals(ZALVOTIA_SERVICE_UUID)) {
								// If the service lacks a characteristic the field stays null; only
								// a missing write characteristic is reported as an error below.
								mZalvotiaWCharacteristic = s.getCharacteristic(ZALVOTIA_WRITE_CHARACTERISTIC_UUID);
								mZalvotiaNCharacteristic = s.getCharacteristic(ZALVOTIA_NOTIFY_CHARACTERISTIC_UUID);
							}
						}
					}

					if (mZalvotiaWCharacteristic != null) {
						enableZalvotiaIndication();// 使能Indication指令
					} else {
						L.i(TAG, "onServicesDiscoveredy异常未发现合适的UUID");
						mCallbacks.onError(ERROR_DISCOVERY_SERVICE, status);
					}
				} else {
					try {
						L.d(TAG, "onServicesDiscovered 没有发现服务，重新扫描");
						// An empty service list is retried after 300 ms, sleeping on the GATT
						// callback thread, and this repeats for as long as discovery keeps
						// returning no services.
						Thread.sleep(300);
						mBluetoothGatt.discoverServices();
					} catch (Exception e) {
					}
				}

			} else {
				// 建立服务失败
				L.i(TAG, "onServicesDiscoveredy异常.status=" + status);
				mCallbacks.onError(ERROR_DISCOVERY_SERVICE, status);
			}
		}

		/**
		 * 一旦数据从蓝牙服务中读取到了，这个方法将被调用
		 * 
		 * @param gatt
		 * @param characteristic
		 * @param status
		 */
		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				L.i(TAG, "onCharacteristicRead Success");
			} else if (status == 5) {
				L.i(TAG, "onCharacteristicRead失败");
				if (gatt.getDevice().getBondState() != BluetoothDevice.BOND_NONE) {
					Log.w(TAG, ERROR_AUTH_ERROR_WHILE_BONDED);
					mCallbacks.onError(ERROR_AUTH_ERROR_WHILE_BONDED, status);
				}
			} else {
				L.i(TAG, "onCharacteristicRead fail.status=" + status);
				mCallbacks.onError(ERROR_READ_CHARACTERISTIC, status);
			}
		}

		/**
		 * 写特性操作完成时
		 * 
		 * @param gatt
		 * @param characteristic
		 * @param status
		 */
		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				// Only writes to the command characteristic drive the chain; the written value is
				// what identifies which step just completed.
				if (characteristic.getUuid().equals(ZALVOTIA_WRITE_CHARACTERISTIC_UUID)) {
					byte[] b = characteristic.getValue();
					for (int i = 0; i < b.length; i++) {
						L.i(TAG, "ZALVOTIA_WRITE_CHARACTERISTIC_UUID b[" + i + "] = " + ParseData.binaryToHex(b[i]));
					}
					// Writes are chained by comparing the value just written with each expected
					// command. Only one user-list entry is sent at a time, and the next one starts
					// only after the previous write completes. index is static and is reset to 0
					// after the last entry is sent and when a new user-list sync starts.
					if (usersByte.size() != 0) {
						System.out.println("index = " + index);
						if (index < usersByte.size() - 1) {
							if (Arrays.equals(b, usersByte.get(index))) {
								writeValue(usersByte.get(++index));
							}
						} else {
							if (Arrays.equals(b, usersByte.get(index))) {
								sendFinishUserlist();
								index = 0;
							}
						}
					}

					// A completed user id write sends the info frame stored by syncInfo.
					if (Arrays.equals(b, userIdByte)) {
						syncUserInfo();
					}

					// A completed date write sends the time frame.
					if (Arrays.equals(b, dateByte)) {
						syncTime();
					}

				}
			} else {
				L.i(TAG, "onCharacteristicWrite fail.status=" + status);
				// Write failures are reported with the read error text and the GATT status.
				mCallbacks.onError(ERROR_READ_CHARACTERISTIC, status);
			}
		}

		/**
		 * 当远程蓝牙设备的特性改变时产生回调
		 * 
		 * @param gatt
		 * @param characteristic
		 */
		@Override
		public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
			// Every notification also requests an RSSI read, which arrives in onReadRemoteRssi and
			// is passed to onRssiValueReceived.
			gatt.readRemoteRssi();// 读取rssi
			byte[] b = null;
			if (hasZalvotiaChara()) {
				b = characteristic.getValue();
				// History frames are passed through ParseData.getDatas(b, 3) before logging and
				// parsing; live frames go on unchanged.
				if (ZalvotiaBleConfig.isHistoryData(b)) {
					// 判定数据是否是历史记录数据
					L.i("0530", "数据属于历史记录");

					b = ParseData.getDatas(b, 3);
				}
			}
			L.e(TAG, "Changed@@@" + ParseData.getZalvotiaBroadcastDatas(0, b.length, b));
			if (L.isDebug) {
				for (int i = 0; i < b.length; i++) {
					L.i(TAG, "NOTIFY b1[" + i + "] = " + (ParseData.binaryToHex(b[i])));
				}
			}

			// Only payloads of the notify characteristic reach the parser.
			if (characteristic.getUuid().equals(ZALVOTIA_NOTIFY_CHARACTERISTIC_UUID)) {
				handleZalvotiaData(b);
			}
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			mCallbacks.onRssiValueReceived(gatt.getDevice().getName(), gatt.getDevice().getAddress(), rssi);
		}

		@Override
		public void onDescriptorWrite(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor,
				final int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				L.i(TAG, "onDescriptorWrite");

				// The current user is fetched here because syncInfo and the BMR correction in
				// returnBodyFatData both read it.
				user = mCallbacks.getUserInfo();

				if (mZalvotiaWCharacteristic != null) {
					L.i(TAG, "mZalvotiaWCharacteristic != null");
					L.e("test_connection_speed", "开始同步");
					// The logged-in path starts with the history request and later the user-list
					// upload; the other path skips both and goes straight to the user id and info
					// upload.
					if (LoginAndUserStatus == 1) {
						// 有绑定云端的账户时
						getZalvotiaHistoryData();
					}
					else {
						syncInfo(user);
					} // 当未绑定云端时，直接跳过历史数据的同步

				}

			} else if (status == 5) {
				// 未绑定时等待配对完成
				if (gatt.getDevice().getBondState() == BluetoothDevice.BOND_NONE) {
					mCallbacks.onBondingRequired();
					final IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
					mContext.registerReceiver(mBondingBroadcastReceiver, filter);
					return;
				} else {
					Log.w(TAG, ERROR_AUTH_ERROR_WHILE_BONDED);
					mCallbacks.onError(ERROR_AUTH_ERROR_WHILE_BONDED, status);
				}
			} else {
				mCallbacks.onError(ERROR_WRITE_DESCRIPTOR, status);
			}
		}

	};
	/**
	 * Byte 1 of most outgoing commands; overwritten from preferences in connect and by byte 1 of
	 * each live frame.
	 */
	private int deviceType_int = 2;
}
