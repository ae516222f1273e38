/*
 * Drives one scale over Bluetooth LE GATT. connect opens the link, service discovery picks out the
 * write and notify characteristics of the scale service, and the descriptor write that turns on
 * indications starts a connect sync. Each step of that sync is started by the one before it:
 * either by the write callback seeing the bytes it just wrote, or by a status key parsed from a
 * notification. With a saved login address the chain runs history request, history frames, user
 * list entries, user id, user info, date, time, unit, then a finish broadcast; without one it
 * starts at the user id. Notifications go through handleZalvotiaData, either to live measurement
 * parsing or to history parsing. Those feed BodyFatData to the callbacks and to historyList, using
 * fields that every GATT callback shares.
 */
package com.raltazo.iweight.wby;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.raltazo.iweight.bleprofile.BleManager;
import com.raltazo.iweight.entity.ZalvotiaWei;
import com.raltazo.iweight.entity.BleInfo;
import com.raltazo.iweight.entity.BodyFatData;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.utils.ZalvotiaBleConfig;
import com.raltazo.iweight.utils.L;
import com.raltazo.iweight.utils.ParseData;
import com.raltazo.iweight.utils.SyncHistoryRecordListComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Manages one Zalvotia scale over GATT: it connects, enables indications, runs the connect sync
 * sequence and turns notifications into callbacks and broadcasts.
 */
public class WBYManager implements BleManager<WBYManagerCallbacks> {

	/**
	 * Action of the broadcast sent when a bleInfo reply is parsed; the extra "bleinfo" holds the
	 * BleInfo's toString text.
	 */
	public static String BROADCAST_BLEINFO = "BROADCAST_BLEINFO";//广播同步蓝牙信息的命令
	/**
	 * Action of the broadcast sent by sentSyncFinishBroadCast when the connect sync ends; the
	 * extra "address" holds the device address.
	 */
	public static String BROADCAST_SYNCFINISH = "BROADCAST_SYNCFINISH";//同步完成的广播

	/**
	 * onServicesDiscovered looks for this service; only its write and notify characteristics below
	 * are used.
	 */
	public final static UUID ZALVOTIA_SERVICE_UUID = UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb");
	public final static UUID ZALVOTIA_NOTIFY_CHARACTERISTIC_UUID = UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb");
	public final static UUID ZALVOTIA_WRITE_CHARACTERISTIC_UUID = UUID.fromString("0000ffb1-0000-1000-8000-00805f9b34fb");
	/**
	 * Client characteristic configuration descriptor of the notify characteristic; writing the
	 * indication value to it is what leads to onDescriptorWrite and the start of the sync.
	 */
	private static final UUID DESCR_TWO = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	/**
	 * These texts are passed to onError together with the GATT status that caused them.
	 */
	private static final String ERROR_CONNECTION_STATE_CHANGE = "Error on connection state change";
	private static final String ERROR_DISCOVERY_SERVICE = "Error on discovering services";
	private static final String ERROR_WRITE_DESCRIPTOR = "Error on writing descriptor";
	private static final String ERROR_READ_CHARACTERISTIC = "Error on reading characteristic";
	private static final String ERROR_AUTH_ERROR_WHILE_BONDED = "Phone has lost bonding information";


	private final String TAG = "WBYManager";

	/**
	 * Filled lazily by getHTSManager; the constructor is public, so other instances can still be
	 * made, and they share the static index.
	 */
	private static WBYManager managerInstance = null;
	/**
	 * Position in usersByte of the entry being written. It is static, so it is shared by every
	 * instance and lasts across reconnects until the last entry is confirmed or a new user list sync starts.
	 */
	private static int index = 0;

	/**
	 * Set by connect and cleared by sentSyncFinishBroadCast. While it is true, the success replies
	 * for the user list, the user and the time each trigger the next sync step instead of only
	 * being reported.
	 */
	public boolean isInConnSyncProcess = false;//是否处于连接同步过程中
	public int retryConnectCount = 3;//链接失败后尝试重连的次数

	/**
	 * 最后一条数据是历史数据格式
	 */
	public boolean isLastDataInHistroyFormat = false;
	/**
	 * Synchronized so that two threads asking at once do not build two instances.
	 */
	public static synchronized WBYManager getHTSManager() {
		if (managerInstance == null) {
			managerInstance = new WBYManager();
		}
		return managerInstance;
	}


	public WBYManager() {
	}

	/**
	 * 发送用户列表完成应答
	 */
	private void sendFinishUserlist(){
		L.e("WBYManager","用户列表发送完成");
		// Command code 6 with no user and the current device type; it is sent once the last user
		// list entry has been written and seen again in onCharacteristicWrite.
		byte[] b = ZalvotiaBleConfig.initByteArray(6,null,0,(byte)deviceType_int);
		writeValue(b);
	}
	/**
	 * Rebuilds the entry frames from the callback's user list and restarts at entry 0. Only the
	 * first entry is written here; onCharacteristicWrite sends each later one. With an empty list
	 * nothing is written, so no finish message follows.
	 */
	public void syncUserList() {//同步用户列表
		userList = mCallbacks.getUserList();
		L.e("WBYManager", "syncUserList开始同步用户列表");
		usersByte = ZalvotiaBleConfig.initUserListByte(userList);
		index = 0;
		if(usersByte.size() != 0){
			writeValue(usersByte.get(index));
		}
	}
	
	public void syncInfo(UserInfos temp_user) {
		L.i(TAG,
				"user.id=" + temp_user.getId() + ",user.sex=" + temp_user.getSex() + ",user.age=" + temp_user.getAge() + ",user.height=" + temp_user.getHeight());
		// The user is kept because the BMR correction and the unit change after the time sync read
		// it later.
		this.user = temp_user;
		// Both frames are kept in fields so that onCharacteristicWrite can compare the written
		// value with userIdByte and follow the id with the info frame.
		userIdByte = ZalvotiaBleConfig.initByteArray(0, this.user,
				-1, (byte) deviceType_int);
		userInfoByte = ZalvotiaBleConfig.initByteArray(1, this.user,
				-1, (byte) deviceType_int);

		syncUserId();
	}

	@Override
	public void setGattCallbacks(WBYManagerCallbacks callbacks) {
		this.mCallbacks = callbacks;
	}

	/**
	 * Returns at once while a GATT handle exists, so closeBluetoothGatt must run before a new
	 * connect. autoConnect is false, so the link is attempted once and not kept waiting. The rest
	 * resets the per-connection state that the sync relies on.
	 */
	@Override
	public void connect(Context mContext, BluetoothDevice device) {
		L.i(TAG, "WBYManager.connect.mBluetoothGatt.1=" + mBluetoothGatt + ",device.address=" + device.getAddress());
		if (mBluetoothGatt != null) {
			return;
		}
		L.i(TAG, "WBYManager.connect.0");
		mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback);
		L.i(TAG, "WBYManager.connect.1");
		this.mDevice = device;
		this.mContext = mContext;

		// 判断当前模式下是否有用户
		SharedPreferences loginsp = mContext.getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
		String address = loginsp.getString(StringConstant.SP_Login_ADDRESS, "").trim();
		// A non-empty saved login address makes onDescriptorWrite start with the history request;
		// otherwise it goes straight to syncInfo.
		LoginAndUserStatus = TextUtils.isEmpty(address) ? -1 : 1;


		// Device type 2 is used when no bound type was saved; the first live frame overwrites it
		// in handleZalvotiaData.
		deviceType_int = mContext.getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE).getInt(StringConstant.SP_BindDevice_DeviceType, 2);
		// Snapshot of users that beginHandleList uses to put names on history records.
		userlist_all = mCallbacks.getUserList();
		isInConnSyncProcess = true;
		isLastDataInHistroyFormat = false;
		// -1 makes the first history-format measurement pass the three second gap test in
		// handleZalvotiaData.
		last_get_data_time = -1;

		L.i(TAG, "WBYManager.connect.mBluetoothGatt.2=" + mBluetoothGatt);
	}

	/**
	 * Returns <code>true</code> if the Zalvotia write characteristic has been found on the device
	 * 
	 * @return
	 */
	public boolean hasZalvotiaChara() {
		return mZalvotiaWCharacteristic != null;
	}

	/**
	 * Checks whether the list contains the Zalvotia service UUID
	 * 
	 * @param services
	 *            the list of services
	 * @return <code>true</code> if list contains the Zalvotia service UUID
	 */
	private boolean serviceHasZalvotiaUUID(List<BluetoothGattService> services) {

		// Returns on the first service whose UUID matches; an empty list gives false.
		for (BluetoothGattService bluetoothGattService : services) {
			UUID uuid = bluetoothGattService.getUuid();
			if (uuid.equals(ZALVOTIA_SERVICE_UUID)) {// zalvotia
				L.d(WBYManager.class, "has zalvotia uuid");
				return true;
			}
			
		}
		L.d(WBYManager.class, "no zalvotia uuid");
		return false;
	}

	private void enableZalvotiaIndication() {
		L.i(TAG, "enableZalvotiaIndication");
			// Both the local notification flag and the descriptor write are needed: the flag
			// routes incoming values to onCharacteristicChanged, and the descriptor tells the
			// scale to send them. The descriptor's write callback continues the sync.
			mBluetoothGatt.setCharacteristicNotification(mZalvotiaNCharacteristic, true);
		// 初始化 Descriptor
			BluetoothGattDescriptor descriptorTwo = mZalvotiaNCharacteristic.getDescriptor(DESCR_TWO);
			descriptorTwo.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
			mBluetoothGatt.writeDescriptor(descriptorTwo);
		L.i(TAG,"enableZalvotiaIndication sync.......................");
	}

	/**
	 * 发送同步完成的广播
	 */
	private void sentSyncFinishBroadCast(){
		// The history list is tidied before the finish broadcast, so listeners that react to it
		// and call getHistoryList get the named and sorted records.
		beginHandleList();
		// Set to 0 once the sync finishes.
		retryConnectCount = 0;
		isInConnSyncProcess = false;
		Intent intent = new Intent(BROADCAST_SYNCFINISH);
		intent.putExtra("address", mDevice.getAddress());
		mContext.sendBroadcast(intent);
	}
	/**
	 * 解析接受到的数据
	 * @param result
	 */
	private void handleZalvotiaData(byte[] result) {
		// checkData decides whether the frame is a live measurement or status frame; the others
		// are parsed as history records.
		if (ZalvotiaBleConfig.checkData(result)) {
			// The device type is taken from byte 1 of each live frame and used by later commands.
			// Values outside 0 to 3 are stored as they are but parsed as type 2.
			deviceType_int = result[1];
			switch(result[1]) {
				case 0:
					returnBodyFatData(0, result);
					break;
				case 1:
					returnBodyFatData(1, result);
					break;
				case 2:
					returnBodyFatData(2, result);
					break;
				case 3:
					returnBodyFatData(3, result);
					break;
				default:
					returnBodyFatData(2, result);
					break;
			}
			
		} else {
			// History frames arrive in two phases. During the history sync, fat records are
			// collected into historyList. Once the history end or no-history key has set
			// isLastDataInHistroyFormat, the same format is treated as a live result.
			Map<String, Object> datas = ZalvotiaBleConfig.getHistroyData(result);
			for (Map.Entry<String, Object> d : datas.entrySet()) {
				if (isLastDataInHistroyFormat) {
					if (d.getKey().equals("zalvotia_fat")) {
						long temp_get_data_time = System.currentTimeMillis();
						L.i(TAG, "收到历史数据格式的数据，当前时间=" + temp_get_data_time);
						L.i(TAG, "收到历史数据格式的数据，上次时间=" + last_get_data_time);
						// Integer division means at least 4000 ms must pass. For example, last
						// shown at 10000 ms and now 13500 gives 3500 / 1000 = 3, so the record is
						// dropped; at 14000 ms it gives 4 and is shown. last_get_data_time is also
						// set when a live result finishes, so a history-format copy that follows
						// soon after is not shown twice.
						if(Math.abs(temp_get_data_time - last_get_data_time)/1000 > 3){//时间差大于3秒才显示
							last_get_data_time = temp_get_data_time;
							BodyFatData temp_bf = (BodyFatData) d.getValue();
							L.i(TAG, "this is LastData With HistoryFormat：" + temp_bf.toString());
							L.i(TAG, "收到历史数据格式的需要显示的最新数据：" + temp_bf.toString());
							mCallbacks.setBodyFatData(deviceType_int, 3, (BodyFatData)d.getValue());
						}
				    }
				} else {
					if (d.getKey().equals("zalvotia_wei")) {
						mCallbacks.setZalvotiaWei((ZalvotiaWei)d.getValue());
					}
					else if (d.getKey().equals("zalvotia_fat")) {
						// Each collected record also reports a progress key to the callbacks.
						mCallbacks.setResult("duration_sync_history_data");
						historyList.add((BodyFatData)d.getValue());
					}
				}
				
			}
		}
	}
	private void returnBodyFatData(int deviceType, byte[] result){
		// parseDataType turns the frame into keyed values. Every key updates the shared bfData,
		// reports to the callbacks, or moves the connect sync on; unknown keys are only logged.
		Map<String, Object> datas = ZalvotiaBleConfig.parseDataType(result);
		for (Map.Entry<String, Object> m : datas.entrySet()) {
			// A weight change begins a new measurement: bfData is cleared, then given the new
			// weight and reported with stage 1.
			if (m.getKey().equals("change")) {
				L.e(TAG, "体重变化");
				bfData.setAllInit();
				bfData.setWeight((Float) m.getValue());
				// Only type 3 frames carry a temperature, read by ParseData.getTemp with arguments
				// 4 and 5.
				if(deviceType == 3){
					bfData.setTemp(ParseData.getTemp(4,
							5,result));
					L.i(TAG, "收到温度："+ParseData.getTemp(4,
							5,result));
				}
				if(bfData != null)
					mCallbacks.setBodyFatData(deviceType,1,bfData);
			}// 稳定
			else if (m.getKey().equals("stable")) {
				L.e(TAG, "体重稳定");
				bfData.setWeight((Float) m.getValue());
				if(deviceType == 3){
					bfData.setTemp(ParseData.getTemp(4,
							5,result));
					L.i(TAG, "收到温度："+ParseData.getTemp(4,
							5,result));
				}
				if(bfData != null)
					mCallbacks.setBodyFatData(deviceType,2, bfData);
			}
			else if (m.getKey().equals("adc")) {
				// The raw value is scaled by ten both where it is stored and where it is reported;
				// for example, 50.2 becomes 502.
				L.e(TAG, "获得了阻抗 ADC = " + (Float)m.getValue());
				if(bfData != null)
					bfData.setAdc(((Float)m.getValue()) * 10);
				mCallbacks.setADC(((Float)m.getValue()) * 10);
			}
			else if (m.getKey().equals("wei")) {
				L.e(TAG, "获得了体重 Weight = " + (Float)m.getValue());
				bfData.setWeight((Float)m.getValue());
			}
			else if (m.getKey().equals("bmi")) {
				L.e(TAG, "获得了BMI = " + (Float)m.getValue());
				bfData.setBmi((Float)m.getValue());
			}
			else if (m.getKey().equals("bfr")) {
				L.e(TAG, "获得了BFR");
				bfData.setBfr((Float)m.getValue());
			}
			else if (m.getKey().equals("sfr")) {
				L.e(TAG, "获得了SFR");
				bfData.setSfr((Float)m.getValue());
			}
			else if (m.getKey().equals("uvi")) {
				L.e(TAG, "获得了UVI");
				bfData.setUvi((Float)m.getValue());
			}
			else if (m.getKey().equals("rom")) {
				L.e(TAG, "获得了ROM");
				bfData.setRom((Float)m.getValue());
			}
			else if (m.getKey().equals("bmr")) {
				L.e(TAG, "获得了BMR");
				// The reported BMR is compared with a value worked out from the current user and
				// the weight. With weight 60, height 170 and age 30, that value is (57000000 +
				// 31450000) / 100000 + 6550 - 141 = 7293.5. If the scale sends 7300, the
				// difference is 6.5, which is under 10, so for sex 2 it becomes 7300 - 5895 =
				// 1405.
				float age = user.getAge();
				float height = user.getHeight();
				float weight = bfData.getWeight();
				int sex = user.getSex();
				float bmr = (Float)m.getValue();
				float diff = Math.abs((weight * 950000.0f + height * 185000.0f) / 100000.0f + 6550.0f
						- age * 47.0f / 10.0f - bmr);
				if (sex == 2 && diff < 10.0f) {
					bmr -= 5895.0f;
				}
				bfData.setBmr(bmr);
			}
			else if (m.getKey().equals("bm")) {
				L.e(TAG, "获得了BM");
				bfData.setBm((Float)m.getValue());
			}
			else if (m.getKey().equals("vwc")) {
				L.e(TAG, "获得了VMC");
				bfData.setVwc((Float)m.getValue());
			}
			else if (m.getKey().equals("age")) {
				L.e(TAG, "获得了AGE");
				String ageStr = String.valueOf(m.getValue());
				// The dot is removed from the value's text: 2.5 turns into 25. The text must
				// contain a dot, otherwise substring fails.
				ageStr = ageStr.substring(0, ageStr.indexOf(".")) + ageStr.substring(ageStr.indexOf(".")+1);
				bfData.setBodyage(Integer.valueOf(ageStr));
			}
			else if (m.getKey().equals("pp")) {
				L.e(TAG, "获得了PP");
				bfData.setPp((Float)m.getValue());
			}
			else if (m.getKey().equals("over") 
					&& m.getValue().equals("over")) {
				L.e(TAG, "结束11项和ADC bfData = " + bfData.toString());
			}
			else if (m.getKey().equals("weighing_ok")) {
				L.e(TAG, "电量足够，正常工作");
				mCallbacks.setResult((String)m.getValue());
			}
			else if (m.getKey().equals("low_voltage")) {
				L.e(TAG, "低电量");
				mCallbacks.setResult((String)m.getValue());
			}
			else if (m.getKey().equals("weighing_error")) {
				L.e(TAG, "超重");
				mCallbacks.setResult((String)m.getValue());
			}
			else if (m.getKey().equals("weighing_timeout")) {
				L.e(TAG, "测量体重超时");
				mCallbacks.setResult((String)m.getValue());
			}
			else if (m.getKey().equals("weighing_unstabale")) {
				L.e(TAG, "秤不稳定");
				mCallbacks.setResult((String)m.getValue());
			}
			else if (m.getKey().equals("change_unit_success")) {
				L.e(TAG, "设置单位成功");
				mCallbacks.setResult((String)m.getValue());
			}
			else if (m.getKey().equals("change_unit_failed")) {
				L.e(TAG, "设置单位失败");
				mCallbacks.setResult((String)m.getValue());
			}
			else if (m.getKey().equals("set_time_success")) {
				L.e(TAG, "设置时间成功");
				// In the connect sync, a confirmed time is followed by the user's unit and then by
				// the finish broadcast, which ends the sync.
				if(isInConnSyncProcess){
					changeUnit(user.getWeidanwei());
					sentSyncFinishBroadCast();
				}
				mCallbacks.setResult((String)m.getValue());
			}
			else if (m.getKey().equals("set_time_failed")) {
				L.e(TAG, "设置时间失败");
				mCallbacks.setResult((String)m.getValue());
			}
			else if (m.getKey().equals("set_user_success")) {
				L.e(TAG, "设置用户成功");
				// In the connect sync, a confirmed user is followed by the date write;
				// onCharacteristicWrite then sends the time.
				if(isInConnSyncProcess){
					syncDate();
				}
				mCallbacks.setResult((String)m.getValue());
			}
			else if (m.getKey().equals("set_user_failed")) {
				L.e(TAG, "设置用户失败");
				mCallbacks.setResult((String)m.getValue());
			}
			else if (m.getKey().equals("data_start_send")) {
				L.e(TAG, "体脂数据开始发送");
				mCallbacks.setResult((String)m.getValue());
			}
			else if (m.getKey().equals("data_measured_ing")) {
				L.e(TAG, "体脂肪数据测量中");
				mCallbacks.setResult((String)m.getValue());
			}
			else if (m.getKey().equals("data_error")) {
				L.e(TAG, "体脂数据错误");
				mCallbacks.setResult((String)m.getValue());
			}
			else if (m.getKey().equals("adc_measured_ing")) {
				L.e(TAG, "ADC测量中 adc = " + m.getValue());
				mCallbacks.setResult((String)m.getValue());
			}
			else if (m.getKey().equals("adc_error")) {
				L.e(TAG, "ADC测量错误");
				mCallbacks.setResult((String)m.getValue());
			}
			else if (m.getKey().equals("no_history_data")) {
				L.e(TAG, "没有历史记录");
				// With no history, the sync goes on exactly as after the end of the history: later
				// history-format frames count as live, and the user list is sent.
				isLastDataInHistroyFormat = true;
				syncUserList();
				mCallbacks.setResult((String)m.getValue());
			}
			else if (m.getKey().equals("begin_sync_history_data")) {
				L.e(TAG, "开始发送历史记录");
				mCallbacks.setResult((String)m.getValue());
			}
			else if (m.getKey().equals("end_sync_history_data")) {
				L.e(TAG, "结束发送历史距离");
				// Same path as when there is no history.
				isLastDataInHistroyFormat = true;
				syncUserList();
				mCallbacks.setResult((String)m.getValue());
			}
			else if (m.getKey().equals("user_id")) {
				L.e(TAG, "回传的用户id");
				mCallbacks.setResult((String)m.getValue());
			}
			else if (m.getKey().equals("mcu_date")) {
				// time is a 12 character text; the date text without dashes replaces the first
				// part and the last six characters are kept. The date text must come to six
				// characters so the length stays 12.
				time = ((String)m.getValue()).replace("-", "") + time.substring(6);
				L.e(TAG, "MCU年月日time="+time);
				mCallbacks.setResult((String)m.getValue());
			}
			else if (m.getKey().equals("mcu_time")) {
				// The first six characters are kept and the time of day without colons is
				// appended; the result becomes the sequence of bfData, which beginHandleList later
				// parses as a number.
				time = time.substring(0, 6) + ((String)m.getValue()).replace(":", "");
				L.e(TAG, "MCU时分秒time="+time);
				bfData.setSequence(time);
				mCallbacks.setResult((String)m.getValue());
			}
			else if (m.getKey().equals("set_userlistsuccess")) {//设置用户列表成功
				L.e(TAG, "设置用户列表成功");
				// After the user list is confirmed, the sync continues with the current user's id
				// and info.
				if(isInConnSyncProcess){
					syncInfo(user);
				}
				mCallbacks.setResult((String)m.getValue());
			}
			else if (m.getKey().equals("set_userlistfail")) {//设置用户列表失败
				L.e(TAG, "设置用户列表失败");
				mCallbacks.setResult((String)m.getValue());
			}else if (m.getKey().equals("update_sigle_userinfo_success")) {//更新单个用户信息成功
				mCallbacks.setResult((String)m.getValue());
			}else if (m.getKey().equals("update_sigle_userinfo_fail")) {//更新单个用户信息失败
				mCallbacks.setResult((String)m.getValue());
			}
			else if ("vaild_value_send_finished".equals(m.getKey())) {
				L.e(TAG, "收到结束信号");
				// The final result is reported with stage 3, and its time is recorded so that a
				// history-format copy within the next four seconds is not shown again.
				if(bfData != null){
					last_get_data_time = System.currentTimeMillis();
					mCallbacks.setBodyFatData(deviceType,3,bfData);
				}
				mCallbacks.setResult((String)m.getValue());
			}
			else if (m.getKey().equals("low_power")){
				L.e(TAG, "低电量");
				mCallbacks.setResult((String)m.getValue());
			}
			else if (m.getKey().equals("bleInfo")){
				// Kept in a field and broadcast as text; this is the reply to queryBle.
				bleInfo = (BleInfo)m.getValue();
				Intent intent = new Intent(BROADCAST_BLEINFO);
				intent.putExtra("bleinfo",bleInfo.toString());
				mContext.sendBroadcast(intent);
			}
			else if (m.getKey().equals("request_disconnect")){
				String value = (String)m.getValue();
				L.i(TAG,"value = " + value);
				// The link is dropped only when the value matches the key text.
				if(TextUtils.equals(value,"request_disconnect")){
					disconnect();
				}
			}
			else {
				L.i(TAG,"解析出错");
			}
		}
	}

	/**
	 * 整理历史记录：找出最新的一条，按用户信息匹配名字，去掉无法匹配的记录并排序
	 */
	private void beginHandleList() {
		// The newest record, the one with the largest sequence parsed as a number, goes into
		// lastBFData, and each record gets a name from a user with the same sex, height and age.
		// The inner loop does not stop, so if several users match, the last one in userlist_all
		// wins.
		if (historyList != null && historyList.size() > 0) {
			lastBFData = historyList.get(0);
			for (int i = 0; i < historyList.size(); i++) {
				L.i("0530", "WBYManager.beginHandlerList.recordlist[" + i + "]=" + historyList.get(i).getName());
				BodyFatData bfdata = historyList.get(i);
				L.i("0530", "WBYManager.beginHandlerList.bfdata.adc=" + bfdata.getAdc());
				// Sequences must be numeric text, or parseDouble throws.
				if (Double.parseDouble(lastBFData.getSequence()) < Double.parseDouble(bfdata.getSequence())) {
					lastBFData = bfdata;
				}
				for (int j = 0; j < userlist_all.size(); j++) {
					UserInfos infos = userlist_all.get(j);
					if (bfdata.getSex() == infos.getSex() && bfdata.getHeight() == infos.getHeight()
							&& bfdata.getAge() == infos.getAge()) {
						bfdata.setName(infos.getName());
					}
				}
			}
			int size = historyList.size();
			// Records left without a name are removed in place. i and size both step back so that
			// the element shifted into slot i is checked next. For example, removing slot 1 of 3
			// re-checks the old slot 2 as slot 1 with size 2.
			for (int i = 0; i < size; i++) {
				BodyFatData bfdata = historyList.get(i);
				L.i("0530", "WBYManager.beginHandlerList.过滤无法辨识的名字中bfdata.name=" + bfdata.getName());
				if (TextUtils.isEmpty(bfdata.getName())) {
					historyList.remove(i);
					i--;
					size--;
				}
			}
			if (L.isDebug) {
				for (int i = 0; i < historyList.size(); i++) {
					L.i("0530", "WBYManager.beginHandlerList.recordlist[" + i + "]=" + historyList.get(i).getName());
				}
			}
			// The order comes from SyncHistoryRecordListComparator.
			Collections.sort(historyList, new SyncHistoryRecordListComparator());
		}
	}

	private BleInfo bleInfo;
	private UserInfos user;
	private byte[] userIdByte;
	private byte[] userInfoByte;
	private byte[] dateByte;
	private BluetoothDevice mDevice;
	private BluetoothGatt mBluetoothGatt;
	private Context mContext;
	private WBYManagerCallbacks mCallbacks;
	private BluetoothGattCharacteristic mZalvotiaWCharacteristic; // 服务端写入数据
	private BluetoothGattCharacteristic mZalvotiaNCharacteristic; // 通知
	private ArrayList<UserInfos> userList = new ArrayList<UserInfos>();


		private BodyFatData bfData = new BodyFatData();
	private String time = "000000000000";

	private int LoginAndUserStatus = -1; //当前模式下是否有用户的校验状态，1表示有用户，-1表示没有用户
	private int deviceType_int = 2;//默认设备类型

	private long last_get_data_time = -1;//最后一次收到测量数据的时间

	private ArrayList<BodyFatData> historyList = new ArrayList<BodyFatData>();
	private ArrayList<UserInfos> userlist_all;

	private List<byte[]> usersByte = new ArrayList<byte[]>();

	private BodyFatData lastBFData = null;

	/**
	 * All GATT events for this connection come through here. They drive the sync by reading and
	 * writing the shared fields above.
	 */
	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				if (newState == BluetoothGatt.STATE_CONNECTED) {
					// Service discovery starts right after a successful connect; everything else
					// waits for its callback.
					mBluetoothGatt.discoverServices();
					mCallbacks.onDeviceConnected();
				} else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
					mCallbacks.onDeviceDisconnected();
				} else {
					L.d(TAG, "连接状态未知");
					mCallbacks.onError(ERROR_CONNECTION_STATE_CHANGE, status);
				}
			} else {
				L.d(TAG, "onConnectionStateChange fail 连接状态失败");
				mCallbacks.onError(ERROR_CONNECTION_STATE_CHANGE, status);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				L.d(TAG, "onServicesDiscovered Success");

				List<BluetoothGattService> services = gatt.getServices();
				L.i(TAG, "onServicesDiscovered Success.services.size=" + services.size());
				// An empty service list is retried after 300 ms instead of being reported as an
				// error.
				if (services != null && services.size() > 0) {
					if(L.isDebug){
						for (int i = 0; i < services.size(); i++) {
							L.i(TAG, "services[" + i + "].UUid=" + services.get(i).getUuid());
							List<BluetoothGattCharacteristic> chars = services.get(i).getCharacteristics();

							for (int j = 0; j < chars.size(); j++) {
								L.i(TAG, "services[" + i + "].chars[j].UUid=" + chars.get(j).getUuid());
								List<BluetoothGattDescriptor> descrs = chars.get(j).getDescriptors();
								for (BluetoothGattDescriptor bluetoothGattDescriptor : descrs) {
									L.i(TAG, "descr uuid = " + bluetoothGattDescriptor.getUuid());
								}
							}
						}
					}
					// Both characteristics are taken from the matching service. Only the write one
					// is checked below, and enableZalvotiaIndication uses the notify one.
					if (serviceHasZalvotiaUUID(services)) {
						for (BluetoothGattService bluetoothGattService : services) {
							UUID uuid = bluetoothGattService.getUuid();
							if (uuid.equals(ZALVOTIA_SERVICE_UUID)) {// zalvotia
								mZalvotiaWCharacteristic = bluetoothGattService.getCharacteristic(ZALVOTIA_WRITE_CHARACTERISTIC_UUID);
								mZalvotiaNCharacteristic = bluetoothGattService.getCharacteristic(ZALVOTIA_NOTIFY_CHARACTERISTIC_UUID);
							}
						}
					}
					
					// 开启通知
					if (mZalvotiaWCharacteristic != null) {
						// Turns on indications, which continues the flow in onDescriptorWrite.
						enableZalvotiaIndication();
					} else {
						L.i(TAG, "onServicesDiscoveredy异常未发现合适的UUID");
						mCallbacks.onError(ERROR_DISCOVERY_SERVICE, status);
					}
				}else{// 没有发现服务，稍后重新发现
					try {
						L.d(TAG, "onServicesDiscovered 没有发现服务，重新扫描");
						// This sleep blocks the callback thread for 300 ms before discovery is
						// asked for again.
						Thread.sleep(300);
						mBluetoothGatt.discoverServices();
					} catch (Exception r) {
						
					}
				}
			} else {
				L.i(TAG, "onServicesDiscoveredy异常.status=" + status);
				mCallbacks.onError(ERROR_DISCOVERY_SERVICE, status);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				L.i(TAG, "onCharacteristicRead Success");
			} else if (status == BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION) {
				L.i(TAG, "onCharacteristicRead失败");
				// An authentication failure is reported only when a bond exists, because the bond
				// information on the phone no longer fits the device.
				final boolean bonded = gatt.getDevice().getBondState() != BluetoothDevice.BOND_NONE;
				if (bonded) {
					Log.w(TAG, ERROR_AUTH_ERROR_WHILE_BONDED);
					mCallbacks.onError(ERROR_AUTH_ERROR_WHILE_BONDED, status);
				}
			} else {
				L.i(TAG, "onCharacteristicRead fail.status=" + status);
				mCallbacks.onError(ERROR_READ_CHARACTERISTIC, status);
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				// With WRITE_TYPE_NO_RESPONSE this callback confirms that the local write was
				// done. The characteristic's value is the frame just written, and it is compared
				// with the frames that wait in the sync chain.
				if (characteristic.getUuid().equals(ZALVOTIA_WRITE_CHARACTERISTIC_UUID)) {
					byte[] b = characteristic.getValue();
					for(int i = 0; i < b.length; i++) {
						L.i(TAG, "ZALVOTIA_WRITE_CHARACTERISTIC_UUID b[" + i + "] = "  + ParseData.binaryToHex(b[i]));
					}
					// 用户列表逐条发送，上一条写入成功后发送下一条
					if(usersByte.size() != 0){
						System.out.println("index = "+index);
						// Before the last entry, the next entry is sent only if the echo matches
						// the current one. This keeps the entries in order, with one write at a
						// time.
						if(index < usersByte.size()-1){
							if(Arrays.equals(b,usersByte.get(index))){
								byte[] esByte = usersByte.get(++index);
								writeValue(esByte);
							}
						}else{
							// After the last entry, the finish frame is sent and index goes back
							// to 0 for the next list.
							if(Arrays.equals(b,usersByte.get(index))){
								sendFinishUserlist();
								index = 0;
							}
						}
					}
					// A written user id is followed by the user info frame.
					if(Arrays.equals(b, userIdByte)){
						syncUserInfo();
					}
					// A written date is followed by the time frame.
					if (Arrays.equals(b, dateByte)) {
						syncTime();
					}
				}
			} else {
				L.i(TAG, "onCharacteristicWrite fail.status=" + status);
				mCallbacks.onError(ERROR_READ_CHARACTERISTIC, status);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			byte[] txValue = null;
			// Each notification also asks for the RSSI, which arrives in onReadRemoteRssi.
			gatt.readRemoteRssi();
			if (hasZalvotiaChara()) {
				txValue = characteristic.getValue();
				// History frames are cut down with ParseData.getDatas(txValue, 3) before they are
				// parsed.
				if(ZalvotiaBleConfig.isHistoryData(txValue)){
					L.i("0530","数据属于历史记录");
					txValue = ParseData.getDatas(txValue,3);
				}
			}
			
			L.e(TAG, "Changed@@@" + ParseData.getZalvotiaBroadcastDatas(0, txValue.length, txValue));

			if(L.isDebug){
				for (int i = 0; i < txValue.length; i++) {
					L.i(TAG, "NOTIFY b1[" + i + "] = "  + ParseData.binaryToHex(txValue[i]));
				}
			}
			// Only values from the notify characteristic are parsed.
			if (characteristic.getUuid().equals(ZALVOTIA_NOTIFY_CHARACTERISTIC_UUID)) {
				handleZalvotiaData(txValue);
			}
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			mCallbacks.onRssiValueReceived(gatt.getDevice().getName(),gatt.getDevice().getAddress(), rssi);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				L.i(TAG, "onDescriptorWrite");

				// The current user is fetched again on each indication setup, so a reconnect uses
				// the latest user.
				user = mCallbacks.getUserInfo();
				if (mZalvotiaWCharacteristic != null) {
					L.i(TAG, "mZalvotiaWCharacteristic != null");
					// With a saved login address the sync starts by asking for history; without
					// one it starts with the user id and skips the history and the user list.
					if(LoginAndUserStatus == 1){
						getZalvotiaHistoryData();
					}else
						syncInfo(user);
				}
			} else if (status == BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION) {
				final boolean bonded = gatt.getDevice().getBondState() != BluetoothDevice.BOND_NONE;
				// Without a bond, the caller is told that bonding is needed, and the bond receiver
				// retries the indication setup once bonding ends.
				if (bonded == false) {
					mCallbacks.onBondingRequired();
					// Register bonding broadcast receiver
					final IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
					mContext.registerReceiver(mBondingBroadcastReceiver, filter);

				} else {
					Log.w(TAG, ERROR_AUTH_ERROR_WHILE_BONDED);
					mCallbacks.onError(ERROR_AUTH_ERROR_WHILE_BONDED, status);
				}
			} else {
				mCallbacks.onError(ERROR_WRITE_DESCRIPTOR, status);
			}
		}
	};
	private Handler mHandler = new Handler() {
	};

	/**
	 * 监听绑定状态变化
	 */
	private BroadcastReceiver mBondingBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			// Bond changes for other devices are ignored by comparing addresses with the open GATT
			// device.
			final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			final int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
			final int previousBondState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1);
			L.d(TAG, "Bond state changed for: " + device.getAddress() + " new state: " + bondState + " previous: " + previousBondState);

			if (!device.getAddress().equals(mBluetoothGatt.getDevice().getAddress()))
				return;

			// Only the bonded state acts; the receiver then unregisters itself and tells the
			// caller.
			if (bondState == BluetoothDevice.BOND_BONDED) {
				if (mZalvotiaWCharacteristic != null) {
					enableZalvotiaIndication();
				}
				// Unregister bonding broadcast receiver
				mContext.unregisterReceiver(this);
				mCallbacks.onBonded();
			}
		}
	};

	@Override
	public void closeBluetoothGatt() {
		L.e(TAG,"closeBluetoothGatt");
		try {
			// The receiver is only registered when bonding was needed; unregistering one that is
			// not registered throws, which is why the try block is there.
			mContext.unregisterReceiver(mBondingBroadcastReceiver);
		} catch (Exception e) {
		}
		// Clearing the handle and both characteristics lets connect open a new link, and it makes
		// writeValue do nothing until the next discovery.
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
			mZalvotiaWCharacteristic = null;
			mZalvotiaNCharacteristic = null;
		}
	}

	@Override
	public void disconnect(){
		L.e(TAG,"disconnect方法被调用");
		// This only asks for a disconnect; the handle stays until closeBluetoothGatt runs.
		if(mBluetoothGatt != null)
			mBluetoothGatt.disconnect();
	}
	
	public void getZalvotiaHistoryData(){
		L.i(TAG, "getZalvotiaHistoryData");
		// The list is cleared before the request, so it holds only records from this sync.
		historyList.clear();
		// Command code 5 with the current device type; the replies come back as history frames.
		byte[] b = ZalvotiaBleConfig.initByteArray(5, null, -1, (byte) deviceType_int);
		writeValue(b);
		if(L.isDebug){
			for (int i = 0; i < b.length; i++) {
				L.i(TAG, "请求历史记录的请求命令：b[" + i + "] = "  + (int)b[i]);
			}
		}
	}
	
	public void syncZalvotiaTime() {
		syncDate();
	}

	public void syncUserId() {
		L.e("20151114", "syncUserId");
		writeValue(userIdByte);
	}

	public void syncUserInfo() {
		L.e("20151114", "syncUserInfo");
		writeValue(userInfoByte);
	}

	public void syncDate() {
		L.e("20151114", "syncDate");
		// The date frame is kept in dateByte so that onCharacteristicWrite can tell when it was
		// written and send the time. Date and time are both built with device type byte 2,
		// whatever deviceType_int is.
		dateByte = ZalvotiaBleConfig.initByteArray(2, null, -1,
				(byte) 2);
		writeValue(dateByte);
	}
	
		public void syncTime() {
		L.e("20151114", "syncTime");
		byte[] b = ZalvotiaBleConfig.initByteArray(3, null, -1,
		(byte) 2);
		writeValue(b);
	}

	// 查询蓝牙信息
	public void queryBle() {
		// Command code 7; the reply is parsed under the bleInfo key and broadcast.
		byte[] b = ZalvotiaBleConfig.initByteArray(7, null, -1, (byte)deviceType_int);
		for (int i = 0; i < b.length; i++) {
			L.i(TAG, "b[" + i + "] = " + (int)b[i]);
		}
		writeValue(b);
	}

	/**
	 * 向写特征值写入数据
	 */
	public void writeValue(byte[] value) {
		// Nothing is sent until discovery has found the write characteristic. Writes go without a
		// response; the next sync step still waits for onCharacteristicWrite.
		if (hasZalvotiaChara()) {
			mZalvotiaWCharacteristic.setValue(value);
			mZalvotiaWCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
			mBluetoothGatt.writeCharacteristic(mZalvotiaWCharacteristic);
		}
	}

	public void changeUnit(int unit) {
		L.i(TAG, "changeUnit");
		// Command code 4 with the unit as its value.
		byte[] b = ZalvotiaBleConfig.initByteArray(4, null,
				unit, (byte) deviceType_int);
		if(L.isDebug){
			for (int i = 0; i < b.length; i++) {
				L.i(TAG, "b[" + i + "] = " + (int)b[i]);
			}
		}
		writeValue(b);
	}

	/**
	 * This is the same list object that the sync fills and beginHandleList filters and sorts.
	 */
	public ArrayList<BodyFatData> getHistoryList(){
		return historyList;
	}

	public void updateUserInfos2BT(UserInfos temp_userinfo){
		L.i("0530","WBYManager.updateUserInfos2BT.temp_userinfo。name="+temp_userinfo.getName()
		+"\ntemp_userinfo.number="+temp_userinfo.getNumber()
		+",temp_userinfo.getweight="+temp_userinfo.getWeight()
		+",temp_userinfo.getadc="+temp_userinfo.getAdc());
		// A 20 byte frame. After the first four fixed bytes, which hold the device type at
		// position 1, initUserListByteArray fills the rest starting at offset 4.
		byte[] b = new byte[20];
		int startindex = 0;
		b[startindex++] = (byte) 0x0AC;
		b[startindex++] = (byte) deviceType_int;
		b[startindex++] = (byte) 0x0FD;
		b[startindex++] = (byte) 0x01;
		ZalvotiaBleConfig.initUserListByteArray(b,startindex,temp_userinfo);
		writeValue(b);
	}
}
