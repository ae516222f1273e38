/*
 * Encodes outgoing command frames for a weighing device and decodes its replies into string-keyed
 * maps. initByteArray builds an 8-byte frame of FLAG, device type, command, three argument bytes,
 * a marker and a checksum from getByte7. checkData validates a received frame's checksum, and
 * parseDataType switches on the marker at b[6] and passes the frame to getData, getDeviceStatus
 * and their helpers. Each parser returns a new HashMap holding a decoded value or, for status
 * events, its own key as the value, and returns an empty map when nothing matches. History records
 * go through getHistroyData, whose check in isHistoryData keeps the previous frame in the static
 * preByte, so frames must be checked in arrival order.
 */
package com.raltazo.lifeme.utils;

import com.raltazo.lifeme.entity.ZalvotiaWei;
import com.raltazo.lifeme.entity.BleInfo;
import com.raltazo.lifeme.entity.BodyFatData;
import com.raltazo.lifeme.entity.UserInfos;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZalvotiaBleConfig {

	/**
	 * Device-type codes; initByteArray copies its deviceType argument into b[1] unchanged.
	 */
	public static final byte DEVICE_UNKNOW = -1;
	public static final byte DEVICE_WEI = 0;
	public static final byte DEVICE_WEI_TMP = 1;
	public static final byte DEVICE_FAT = 2;
	public static final byte DEVICE_FAT_TMP = 3;

	/**
	 * Every frame starts with FLAG, and getByte7 and checkData compute a checksum only when b[0]
	 * equals it.
	 */
	public static final byte FLAG 				= (byte) 0xAC;//flag
	public static final byte SETTING 			= (byte) 0xCC;//0xCC,设置参数
	public static final byte DATA 				= (byte) 0xCB;//发送数据
	public static final byte SYNC_USER_ID 		= (byte) 0xFA;
	public static final byte SYNC_USER_INFO 	= (byte) 0xFB;
	public static final byte SYNC_DATE 			= (byte) 0xFD;
	public static final byte SYNC_TIME 			= (byte) 0xFC;

	/**
	 * Marker values read at b[6] of a received frame, where parseDataType switches on them.
	 */
	public static final byte WEI_STA 			= (byte) 0xCA;//发送稳定的重量值
	public static final byte WEI_CHANGE 		= (byte) 0xCE;//变化的数据
	public static final byte ADC 				= (byte) 0xFD;//发送ADC
	public static final byte FAT_DATA_OR_SETTING 	= (byte) 0xFE;//发送脂肪数据或设置状态
	public static final int DEVICE_JD 			= -1;

	/**
	 * As a signed byte this is 0xFF; isHistoryData looks for it at b[2] of a history frame.
	 */
	public static final byte HISTORY_CMD 			= -1;//发送历史数据命令

	/**
	 * Written to b[6] of history and user-list requests, and matched at b[6] by parseDataType for
	 * their replies.
	 */
	public static final byte GET_HISTORY_DATA 		= -49;//0xCF,获取历史数据
	public static final byte SET_USERLIST 			= -4;
	/**
	 * These match the b[3] codes that parseDataType reads after 0xFC in b[2] of a GET_HISTORY_DATA
	 * reply.
	 */
	public static final byte SET_USERLISTSUCCESS 	= 0;
	public static final byte SET_USERLISTFAIL 		= 1;
	public static final byte UPDATE_SINGLE_USER_INFO_SUCCESS = 2;
	public static final byte UPDATE_SINGLE_USER_INFO_FAIL 	 = 3;
	public static final byte SYNC_USER_LIST 				 = -3;
	public static final byte RECEIVE_OVER 					 = -4;


	/**
	 * Keys of the maps the parsers return; for status events the key is also stored as the value,
	 * so the key's presence is the signal.
	 */
	public static final String get_bleInfo 			 = "bleInfo";
	public static final String stable 				 = "stable";
	public static final String weighing_ok 			 = "weighing_ok";
	public static final String low_power 			 = "low_power";
	public static final String low_voltage 			 = "low_voltage";
	public static final String weighing_error 		 = "weighing_error";
	public static final String weighing_timeout 	 = "weighing_timeout";
	public static final String weighing_unstabale 	 = "weighing_unstabale";
	public static final String data_start_send 		 = "data_start_send";
	public static final String data_measured_ing 	 = "data_measured_ing";
	public static final String data_error 			 = "data_error";
	public static final String rom 					 = "rom";
	public static final String bmi 					 = "bmi";
	public static final String bm 					 = "bm";
	public static final String bmr 					 = "bmr";
	public static final String bfr 					 = "bfr";
	public static final String sfr 					 = "sfr";
	public static final String vwc 					 = "vwc";
	public static final String pp 					 = "pp";
	public static final String uvi 					 = "uvi";
	public static final String age 					 = "age";

	public static final String change 			= "change";
	public static final String wei 				= "wei";
	public static final String adc				= "adc";
	public static final String adc_measured_ing	= "adc_measured_ing";
	public static final String adc_error		= "adc_error";

	public static final String zalvotia_fat		= "zalvotia_fat";
	public static final String zalvotia_wei		= "zalvotia_wei";
	public static final String mcu_date			= "mcu_date";
	public static final String mcu_time			= "mcu_time";
	public static final String user_id			= "user_id";
	public static final String set_user_success	= "set_user_success";//设置用户信息成功
	public static final String set_user_failed	= "set_user_failed";//设置用户信息失败
	public static final String set_time_success	= "set_time_success";//设置时间成功
	public static final String set_time_failed	= "set_time_failed";//设置时间失败
	public static final String vaild_value_send_finished = "vaild_value_send_finished";//有效值发送完成

	public static final String change_unit_success 	= "change_unit_success";//更改单位成功
	public static final String change_unit_failed 	= "change_unit_failed";//更改单位失败

	public static final String begin_sync_history_data	= "begin_sync_history_data";
	public static final String end_sync_history_data	= "end_sync_history_data";
	public static final String duration_sync_history_data = "duration_sync_history_data";
	public static final String no_history_data			= "no_history_data";
	public static final String set_userlist 			= "set_userlist";
	public static final String set_userlistsuccess 		= "set_userlistsuccess";
	public static final String set_userlistfail 		= "set_userlistfail";
	public static final String update_sigle_userinfo_success = "update_sigle_userinfo_success";
	public static final String update_sigle_userinfo_fail = "update_sigle_userinfo_fail";
	public static final String over 					= "over";






	/**
	 * Builds one 8-byte command frame: b[2] is the command, b[3..5] its arguments, b[6] is SETTING
	 * or GET_HISTORY_DATA, and b[7] is the checksum. users is read only for types 0 and 1, so it
	 * may be null for the others. unit matters only for type 4. A type outside 0–7 leaves b[2..6]
	 * at zero but still gets a checksum.
	 */
	public static  byte[] initByteArray(int type, UserInfos users, int unit ,byte deviceType){
		L.i(ZalvotiaBleConfig.class, "initByteArray");
		if (users != null) {
			L.i(ZalvotiaBleConfig.class, "users = "+users.toString());  
		}
		byte[] b = new byte[8];
		b[0] = FLAG;
		b[1] = deviceType;
		// Both strings are read as three two-digit fields at offsets 0, 2 and 4, so each needs at
		// least six digits; a time of 093015 becomes 9, 30 and 15.
		String time = ParseData.getTime();
		String date = ParseData.getDate();

		switch (type) {
		case 0:
			b[2] = SYNC_USER_ID;
			// The narrowing cast keeps only the low 8 bits, so a value above 127 goes out as a
			// negative byte and a value above 255 wraps.
			b[3] = (byte)users.getNumber();
			b[6] = SETTING;
			break;
		case 1:
			b[2] = SYNC_USER_INFO;
			b[3] = (byte)users.getSex();
			b[4] = (byte)users.getAge();
			b[5] = (byte)users.getHeight();
			b[6] = SETTING;
			break;
		case 2:
			b[2] = SYNC_DATE;
			b[3] = Integer.valueOf(date.substring(0, 2)).byteValue();
			b[4] = Integer.valueOf(date.substring(2, 4)).byteValue();
			b[5] = Integer.valueOf(date.substring(4, 6)).byteValue();
			b[6] = SETTING;
			break;
		case 3:
			b[2] = SYNC_TIME;
			b[3] = Integer.valueOf(time.substring(0, 2)).byteValue();
			b[4] = Integer.valueOf(time.substring(2, 4)).byteValue();
			b[5] = Integer.valueOf(time.substring(4, 6)).byteValue();
			b[6] = SETTING;
			break;

		case 4:
			b[2] = FAT_DATA_OR_SETTING;
			b[3] = 0x06;
			// A unit code outside 0–3 gives -1 and leaves b[4] at 0, the same byte as kg.
			byte cmd = changeUnitCmd(unit);
			if (cmd !=  -1) {
				b[4] = cmd;
			}
			b[6] = SETTING;
			break;

		case 5:
			// Only the command pair is set here; b[3..5] stay 0.
			b[2] = HISTORY_CMD;
			b[6] = GET_HISTORY_DATA;
			break;

		case 6:
			b[2] = SYNC_USER_LIST;
			b[3] = 2;
			b[4] = 0;
			b[5] = 0;
			b[6] = GET_HISTORY_DATA;
			break;

		case 7:
			// 0xF7 is the same b[2] code that getDeviceStatus decodes into a BleInfo.
			b[2] = (byte)0xF7;
			b[3] = 0;
			b[4] = 0;
			b[5] = 0;
			b[6] = SETTING;
			break;
		}
		// The checksum must be written last, because it sums b[2..6].
		b[7] = getByte7(b);
		for (int i = 0; i < b.length; i++) {
			L.i(ZalvotiaBleConfig.class, "b["+i+"] = "+b[i]);
		}

		return b;
	}


	/**
	 * Unit indexes 0–3 map to the same byte value; anything else returns -1, which initByteArray
	 * treats as no unit.
	 */
	public static byte changeUnitCmd(int unit) {
		L.i(ZalvotiaBleConfig.class, "changeUnitCmd");
		switch (unit) {
		case 0:
			return 0x00;//kg
		case 1:
			return 1;//lb
		case 2:
			return 2;//ST
		case 3:
			return 3;//JIN
		default:
			break;
		}
		return -1;
	}

	/**
	 * Sums b[2] through b[6] as signed bytes and keeps the low 8 bits. b[0], b[1] and b[7] are not
	 * included. For a time frame 0xFC, 9, 30, 15, 0xCC the sum is -4+9+30+15-52 = -2, and -2 &
	 * 0xff = 254, which is stored as (byte)-2. If b[0] is not FLAG, it returns -1.
	 */
	public static byte getByte7(byte[] b){
		L.i(ZalvotiaBleConfig.class, "getByte7");
		int result = 0;
		if (b[0] == FLAG) {
			for (int i = 2; i < 7; i++) {
				result += b[i];
			}
			result = result & 0xff;
			return (byte)result;
		}
		return -1;
	}
	//计算和值进行校验
	public static boolean checkData(byte[] b){
		// Recomputes the same b[2..6] sum as getByte7 and compares it with b[7] as converted by
		// ParseData.binaryToDecimal. A frame whose b[0] is not FLAG fails, and a frame shorter
		// than 8 bytes throws ArrayIndexOutOfBoundsException.
		L.i(ZalvotiaBleConfig.class, "2------------checkData");
		int result = 0;
		if (b[0] == FLAG) {
			for (int i = 2; i < 7; i++) {
				result += b[i];
			}
			result = result & 0xff;
			L.i(ZalvotiaBleConfig.class, "result = "+result);
			L.i(ZalvotiaBleConfig.class, "b[7] = "+ParseData.binaryToDecimal(b[7]));
			return (result == ParseData.binaryToDecimal(b[7]) ? true : false);
		}
		return false;
	}

	/**
	 * The case labels compile because the markers are constant bytes. An unknown marker, or an
	 * unmatched sub-code in any branch, returns an empty map rather than null.
	 */
	public static HashMap<String, Object> parseDataType(byte[] b){
		L.i(ZalvotiaBleConfig.class, "parseDataType");
		HashMap<String, Object> map = new HashMap<String, Object>();
		switch (b[6]) {
		case SETTING:
			L.i(ZalvotiaBleConfig.class, "SETTING");
			map = getDeviceStatus(b);
			break;
		case DATA:
			L.i(ZalvotiaBleConfig.class, "DATA");
			map = getData(b);
			break;
		case WEI_STA:
			L.i(ZalvotiaBleConfig.class, "WEI_STA");
			// A weight reading sits in bytes 2–3, not 4–5 as in DATA frames.
			map.put(stable, ParseData.getData(2, 3, b));//稳定
			break;
		case WEI_CHANGE:
			L.i(ZalvotiaBleConfig.class, "WEI_CHANGE");
			map.put(change, ParseData.getData(2, 3, b));//变化数值
			break;

		case GET_HISTORY_DATA:
			L.i(ZalvotiaBleConfig.class, "GET_HISTORY_DATA");
			// The reply is identified by b[2] and b[3]: 0xFE with 0–2 reports history progress,
			// and 0xFC with 0–3 reports the user-list result. Any other pair leaves the map empty.
			if (b[2] == (byte)0xFE && b[3] == 0) {
				map.put(no_history_data, no_history_data);//没有历史数据
			}else if (b[2] == (byte)0xFE && b[3] == 1) {
				map.put(begin_sync_history_data, begin_sync_history_data);//开始同步历史数据
			}else if (b[2] == (byte)0xFE && b[3] == 2){
				map.put(end_sync_history_data, end_sync_history_data);//结束同步历史数据
			}else if (b[2] == (byte)0xFC && b[3] == 0) {
				map.put(set_userlistsuccess, set_userlistsuccess);//设置用户信息成功
			}else if (b[2] == (byte)0xFC && b[3] == 1) {
				map.put(set_userlistfail, set_userlistfail);//设置用户信息失败
			}else if (b[2] == (byte)0xFC && b[3] == 2) {
				map.put(update_sigle_userinfo_success, update_sigle_userinfo_success);//更新某个用户信息成功
			}else if (b[2] == (byte)0xFC && b[3] == 3) {
				map.put(update_sigle_userinfo_fail, update_sigle_userinfo_fail);//更新某个用户信息失败
			}

			break;
		default:
			break;
		}
		return map;
	}

	/**
	 * Handles DATA frames, where b[2] picks the payload. In received frames 0xFA carries hour,
	 * minute and second, and 0xFB carries year, month and day, whatever those bytes mean in
	 * outgoing frames.
	 */
	public static HashMap<String, Object> getData(byte[] b){
		L.i(ZalvotiaBleConfig.class, "3----------------getData");
		HashMap<String, Object> map = new HashMap<String, Object>();
		switch (b[2]) {
		case (byte)0xFA:
			L.i("0605","收到时分秒");
			map = getDateOrTime(1, mcu_time, b);
			break;
		case (byte)0xFB:
			L.i("0605","收到年月日");
			map = getDateOrTime(0, mcu_date, b);
			break;
		case (byte)0xFC:
			map = getUserId(b);
			break;
		case (byte)0xFD:
			map = getADC(b);
			break;
		case (byte)0xFE:
			map = getBodyFatData(b);
			break;

		default:
			break;
		}
		return map;
	}

	/**
	 * 0x7F in b[3] means no matching user. Otherwise the id is stored as the text "user_id N", so
	 * the map value is a String, not a number.
	 */
	public static HashMap<String, Object> getUserId(byte[] b){
		L.i(ZalvotiaBleConfig.class, "getUserId");
		HashMap<String, Object> map = new HashMap<String, Object>();
		if (b[3] == (byte)0x7F) {
			map.put(user_id, "no matching user");//user_id
		}else {
			map.put(user_id, "user_id "+ParseData.binaryToDecimal(b[3]));//user_id
		}
		return map;
	}

	/**
	 * Type 0 joins b[3..5] with '-' under mcu_date, and type 1 joins them with ':' under mcu_time.
	 * Each field goes through ParseData.addZero. Any other type returns an empty map.
	 */
	public static HashMap<String, Object> getDateOrTime(int type, String str,byte[] b){
		L.i(ZalvotiaBleConfig.class, "getDateOrTime");
		HashMap<String, Object> map = new HashMap<String, Object>();
		StringBuffer sBuffer = new StringBuffer();
		String yearOrHour = String.valueOf(ParseData.binaryToDecimal(b[3]));
		String monthOrMinute = String.valueOf(ParseData.binaryToDecimal(b[4]));
		String dayOrSecond = String.valueOf(ParseData.binaryToDecimal(b[5]));
		switch (type) {
		case 0:
			sBuffer.append(ParseData.addZero(yearOrHour));
			sBuffer.append("-");
			sBuffer.append(ParseData.addZero(monthOrMinute));
			sBuffer.append("-");
			sBuffer.append(ParseData.addZero(dayOrSecond));
			L.i(ZalvotiaBleConfig.class, "sBuffer.toString() = "+sBuffer.toString());
			map.put(mcu_date, sBuffer.toString());
			break;
		case 1:
			sBuffer.append(ParseData.addZero(yearOrHour));
			sBuffer.append(":");
			sBuffer.append(ParseData.addZero(monthOrMinute));
			sBuffer.append(":");
			sBuffer.append(ParseData.addZero(dayOrSecond));
			L.i(ZalvotiaBleConfig.class, "sBuffer.toString() = "+sBuffer.toString());
			map.put(mcu_time, sBuffer.toString());
			break;
		default:
			break;
		}

		return map;

	}

	/**
	 * b[3] is the status: 0 means still measuring, 1 means a valid value in bytes 4–5, and 0xFF
	 * means failure. Other values give an empty map.
	 */
	public static HashMap<String, Object> getADC(byte[] b){
		L.i(ZalvotiaBleConfig.class, "-----------------getADC");
		HashMap<String, Object> map = new HashMap<String, Object>();
		switch (b[3]) {
		case 0:
			map.put(adc_measured_ing, adc_measured_ing);//正在测量ADC
			break;
		case 1:
			map.put(adc, ParseData.getData(4, 5, b));//有效的 ADC 值
			break;
		case (byte) 0xFF:
			map.put(adc_error, adc_error);//adc 测量失败
			break;
		default:
			break;
		}
		for(Map.Entry<String, Object> m:map.entrySet()){
			L.i(ZalvotiaBleConfig.class, "entry.key="+m.getKey()+",entry.value="+m.getValue());
		}
		return map;

	}


	/**
	 * b[3] names which body-composition value bytes 4–5 hold. Codes 0xFC–0xFF are markers that
	 * store their key as the value, and unknown codes give an empty map.
	 */
	public static HashMap<String, Object> getBodyFatData(byte[] b){
		L.i(ZalvotiaBleConfig.class, "4-----------------getBodyFatData");
		HashMap<String, Object> map = new HashMap<String, Object>();

		switch (b[3]) {
		case 0:
			map.put(wei, ParseData.getData(4, 5, b));//体重数据
			break;
		case 1:
			map.put(bmi, ParseData.getData(4, 5, b));//BMI数据
			break;
		case 2:
			map.put(bfr, ParseData.getData(4, 5, b));//体脂肪率数据
			break;
		case 3:
			map.put(sfr, ParseData.getData(4, 5, b));//皮下脂肪率数据
			break;
		case 4:
			float data = ParseData.getData(4, 5, b);
			// This value is multiplied by 10 before it is stored, as getHistoryFatData does for
			// the same field; case 6 below does the same for bmr.
			map.put(uvi, data * 10);//内脏脂肪数据
			break;
		case 5:
			map.put(rom, ParseData.getData(4, 5, b));//肌肉率数据
			break;
		case 6:
			float data1 = ParseData.getData(4, 5, b);
			map.put(bmr, data1 * 10);//基础代谢数据
			break;
		case 7:
			map.put(bm, ParseData.getData(4, 5, b));//骨量数据
			break;
		case 8:
			map.put(vwc, ParseData.getData(4, 5, b));//身体水分数据
			break;
		case 9:
			map.put(age, ParseData.getData(4, 5, b));//年龄数据
			break;
		case 10:
			map.put(pp, ParseData.getData(4, 5, b));//蛋白质数据
			break;
		case (byte) 0xFD:
			map.put(data_start_send, data_start_send);
			break;
		case (byte) 0xFE:
			map.put(data_measured_ing, data_measured_ing);
			break;
		case (byte)0xFF :
			map.put(data_error, data_error);
			break;
		case (byte)0xFC:
			map.put(over, over);
			break;
		default:
			break;
		}

		return map;

	}

	/**
	 * A SETTING reply is either the device-info frame (b[2] 0xF7) or a status code in b[3].
	 */
	public static  HashMap<String, Object> getDeviceStatus(byte[] b){
		L.i(ZalvotiaBleConfig.class, "-----------------getDeviceStatus");
		HashMap<String, Object> map = new HashMap<String, Object>();
		if (b[2] == (byte)0xF7) {
			// The upper nibble of b[3] plus 15 gives the year and the lower nibble gives the
			// month. For example, 0x4C (76) gives 76/16+15 = 19 and 76%16 = 12.
			int year = (ParseData.binaryToDecimal(b[3]) / 16) + 15;
			int month = ParseData.binaryToDecimal(b[3]) % 16;
			int day = ParseData.binaryToDecimal(b[4]);
			float verNumber = (float)ParseData.binaryToDecimal(b[5]);
			// Divides by 10 and rounds half-up to one decimal, so b[5] = 23 gives 2.3.
			verNumber =  (float)(new BigDecimal(verNumber / 10).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue());
			
			BleInfo bleInfo = new BleInfo(year, month, day, verNumber);
			map.put(get_bleInfo, bleInfo);//更新设备蓝牙信息
		}else {
			// Code 6 hands off to getChangeUnitStatus, which reads b[4]. Codes not listed here,
			// such as 11–15, give an empty map.
			switch (b[3]) {
			case 0:
				map.put(weighing_ok, weighing_ok);//测量结束
				break;
			case 1:
				map.put(low_power, low_power);//电池电量低警告
				break;
			case 2:
				map.put(low_voltage, low_voltage);//电源电压低警告
				break;
			case 3:
				map.put(weighing_error, weighing_error);//测量过程错误
				break;
			case 4:
				map.put(weighing_timeout, weighing_timeout);//设备自动关闭
				break;
			case 5:
				map.put(weighing_unstabale, weighing_unstabale);//测量过程中不稳定数据
				break;
			case 6:
				map = getChangeUnitStatus(b);
				break;
			case 7:
				map.put(set_time_success, set_time_success);//设置时间 time 成功
				break;
			case 8:
				map.put(set_time_failed, set_time_failed);//设置时间 time 失败
				break;
			case 9:
				map.put(set_user_success, set_user_success);//设置用户信息成功
				break;
			case 10:
				map.put(set_user_failed, set_user_failed);//设置用户信息失败
				break;
			case 16:
				map.put(vaild_value_send_finished, vaild_value_send_finished);//有效数值发送完成
				break;
			}
		}
		return map;
	}

	/**
	 * 0xFE in b[4] means success and 0xFF means failure; any other value returns an empty map.
	 */
	public static  HashMap<String, Object> getChangeUnitStatus(byte[] b){
		L.i(ZalvotiaBleConfig.class, "-----------------getChangeUnitStatus");
		HashMap<String, Object> map = new HashMap<String, Object>();
		switch (b[4]) {
		case (byte)0xFE:
			map.put(change_unit_success, change_unit_success);//更改单位成功
			break;
		case (byte)0xFF:
			map.put(change_unit_failed, change_unit_failed);//更改单位失败
			break;
		}

		return map;

	}

	/**
	 * A frame counts as history if it starts with FLAG and has HISTORY_CMD at b[2], or if it
	 * starts with 1. A matching frame longer than 8 bytes is stored in preByte and accepted. A
	 * short one is accepted only when it starts with 1 and preByte holds a FLAG/HISTORY_CMD frame
	 * whose b[3] is 0; that uses up preByte. Every other outcome clears preByte, so a continuation
	 * is paired only if it is the very next frame checked.
	 */
	public static boolean isHistoryData(byte[] b){
		L.i(ZalvotiaBleConfig.class, "isHistoryData");
		if ((b[0] == FLAG && b[2] == HISTORY_CMD ) || (b[0] == 1)) {
			if (b.length > 8) {
				preByte = b;
				return true;
			}else{
				if (preByte != null) {
					if (preByte[0] == FLAG && preByte[2] == HISTORY_CMD && preByte[3] == 0 && b[0] == 1) {
						preByte = null;
						return true;
					}else {
						preByte = null;
						return false;
					}
				}
			}
		}
		preByte = null;
		return false;
	}

	/**
	 * Static state shared by every caller. It holds the last long history frame until the next
	 * call to isHistoryData.
	 */
	private static byte[] preByte = null;

	/**
	 * Returns b[4] when it is 1 or 2 for a frame that isHistoryData accepts, and -1 otherwise.
	 * Because it calls isHistoryData, it also changes preByte: a short continuation frame returns
	 * its pack number once, but -1 if it is checked again.
	 */
	public static int getDataPackNumber(byte[] b){
		L.i(ZalvotiaBleConfig.class, "getDataPackNumber");
		int result = -1;
		if (isHistoryData(b)) {
			switch (b[4]) {
			case 1:
				result = 1;
				break;
			case 2:
				result = 2;
			}
		}
		return result;
	}

	/**
	 * Pack 1 with b[4] equal to 1 is decoded as a weight record and pack 2 as a body-fat record.
	 * Any other frame gives an empty map, and preByte is updated either way.
	 */
	public static HashMap<String,Object> getHistroyData(byte[] data){
		L.i(ZalvotiaBleConfig.class, "getHistroyData");
		HashMap<String, Object> map = new HashMap<String, Object>();
		switch (getDataPackNumber(data)) {
		case 1:
			switch (data[4]) {
			case 1:
				map = getHistoryWeiData(data);
				break;

			default:
				break;
			}
			break;
		case 2:
			map = getHistoryFatData(data);
			break;
		default:
			break;
		}

		return map;
	}

	/**
	 * Fixed offsets: time from getSequenceId over 7–13, weight from bytes 13–14, temperature from
	 * 15–16 via getTemp, adc from 17–18, and a count byte at 19. The frame must be at least 20
	 * bytes long.
	 */
	public static HashMap<String,Object> getHistoryWeiData(byte[] b){
		L.i(ZalvotiaBleConfig.class, "getHistoryWeiData");
		HashMap<String, Object> map = new HashMap<String, Object>();
		String time 	= ParseData.getSequenceId(7, 13, b);
		double weidata	= ParseData.getData(13, 14, b);
		double temp 	= getTemp(15, 16, b);
		double adc 		= ParseData.getData(17, 18, b);
		int number 		= ParseData.binaryToDecimal(b[19]);

		ZalvotiaWei zalvotiaWei = new ZalvotiaWei(time, weidata, temp, adc, number);
		map.put(zalvotia_wei, zalvotiaWei);//构造成AicareWei，然后放入到map里
		L.i(ZalvotiaBleConfig.class, zalvotiaWei.toString());
		return map;
	}

	/**
	 * Fixed offsets run from 6 up to 39. bfr, rom and vwc pass through ParseData.getPercent, and
	 * uvi, bmr and adc are multiplied by 10. age comes from b[31], while the separate age2 field
	 * comes from b[36].
	 */
	public static HashMap<String,Object> getHistoryFatData(byte[] b){
		L.i(ZalvotiaBleConfig.class, "getHistoryFatData");
		HashMap<String, Object> map = new HashMap<String, Object>();
		String time 	= ParseData.getSequenceId(6, 12, b);
		float wei		= ParseData.getData(12, 13, b);
		float bmi 		= ParseData.getData(14, 15, b);
		float bfr 		= ParseData.getPercent(ParseData.getData(16, 17, b));
		float sfr		= ParseData.getData(18, 19, b);
		float uvi		= ParseData.getData(21, 22, b) * 10;
		float rom 		= ParseData.getPercent(ParseData.getData(23, 24, b));
		float bmr		= ParseData.getData(25, 26, b) * 10;
		float bm 		= ParseData.getData(27, 28, b);
		float vwc 		= ParseData.getPercent(ParseData.getData(29, 30, b));
		float age		= ParseData.binaryToDecimal(b[31]);
		float pp 		= ParseData.getData(32, 33, b);
		int user_id		= ParseData.binaryToDecimal(b[34]);
		int sex 		= ParseData.binaryToDecimal(b[35]);
		int age2 		= ParseData.binaryToDecimal(b[36]);
		int height 		= ParseData.binaryToDecimal(b[37]);
		float adc		= ParseData.getData(38, 39, b) * 10;

		BodyFatData bodyFatData = new BodyFatData(time, wei, bmi, bfr, sfr,
				uvi, rom, bmr, bm, vwc, age, pp, user_id,sex, age2, height, adc);
		map.put(zalvotia_fat, bodyFatData);//构造成BodyFatData，然后放入到map里

		return map;
	}


	/**
	 * Takes b[first] as a bit string. The first four characters become a sign marker, and the last
	 * four become the high byte of a two-byte value whose low byte is b[second]. A marker of 15
	 * (all ones) puts a '-' in front. The number is built as text and parsed back into a double.
	 */
	public static double getTemp(int first, int second, byte[] b){
		L.i(ZalvotiaBleConfig.class, "getTemp");
		StringBuffer sBuffer = new StringBuffer();
		String str = ParseData.byteToBit(b[first]);
		byte unit = ParseData.bitToByte(str.substring(0, 4));
		byte high = ParseData.bitToByte(str.substring(4, 8));

		byte[] tempArr = {high, b[second]};
		double tempDou = ParseData.getData(0, 1, tempArr);
		L.i(ZalvotiaBleConfig.class, "temp unit = "+unit);
		L.i(ZalvotiaBleConfig.class, "temp high = "+high);

		if (unit == 15) {
			sBuffer.append("-");
		}
		sBuffer.append(tempDou);
		return Double.parseDouble(sBuffer.toString());
	}



	/**
	 * Packs two users into each 20-byte frame: a header of FLAG, 2, SYNC_USER_LIST, 0, then the
	 * first user at 4–11 and the second at 12–19. With three users you get two frames, and the
	 * second frame's upper slot stays zero. An empty list returns an empty list. These frames are
	 * not passed through getByte7.
	 */
	public static List<byte[]> initUserListByte(List<UserInfos> userList) {
		List<byte[]> bytes = new ArrayList<byte[]>();
		byte[] b = new byte[0];
		for (int i = 0; i < userList.size(); i++) {
			if (i % 2 == 0) {
				b = new byte[20];
				b[0] = FLAG;
				b[1] = 2;
				b[2] = SYNC_USER_LIST;
				b[3] = 0;
				initUserListByteArray(b, 4, userList.get(i));
				// The last user of an odd-sized list is added now, because no odd index follows to
				// add the frame.
				if (i == (userList.size() - 1)) {
					bytes.add(b);
				}
			}else {
				initUserListByteArray(b, 12, userList.get(i));
				bytes.add(b);
			}
		}

		return bytes;
	}

	/**
	 * Writes 8 bytes starting at index: number, sex, age and height, then weight×10 and adc, each
	 * as a high byte followed by a low byte. A weight of 65.5 gives 655, which is stored as 2 and
	 * 143 (held as -113).
	 */
	public static void initUserListByteArray( byte[] b,int index,UserInfos userInfos){
		b[index++] = (byte) userInfos.getNumber();
		b[index++] = (byte) userInfos.getSex();
		b[index++] = (byte) userInfos.getAge();
		b[index++] = (byte) userInfos.getHeight();

		float data = userInfos.getWeight() * 10;
		// The cast truncates, so a float product just below a whole number drops by one; values
		// above 65535 lose their upper bits when the high byte is narrowed.
		int temp_value = (int) data;
		int hei_value,low_value;
		hei_value = temp_value / 256;
		low_value = temp_value % 256;
		b[index++] = (byte) hei_value;
		b[index++] = (byte) low_value;

		temp_value = (int)userInfos.getAdc();
		hei_value = temp_value / 256;
		low_value = temp_value % 256;
		b[index++] = (byte) hei_value;
		b[index++] = (byte) low_value;
	}
}
