/*
 * Builds and parses 20-byte Bluetooth frames for a body-fat scale. In these frames, byte 1 is the
 * command, byte 2 is the payload length and the payload starts at byte 3. initByteArray encodes a
 * request for the index the caller picks. parseResult decodes the reply for the same index into a
 * map under the key "result". Measurement replies can span two packets. getDatas(byte[]) keeps the
 * first packet in static state and joins it to the next one in sequence, and getDatas(map, b) then
 * reads the fields from fixed offsets.
 */
package com.raltazo.lifeme.utils;

import com.raltazo.lifeme.entity.BodyFatData;
import com.raltazo.lifeme.entity.UserInfos;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class JDBleConfig {

	public static final byte GET_DEVICE_INFO = (byte) 0xf0;
	public static final byte SYNC_USER_INFO = (byte) 0xf1;
	public static final byte SYNC_TIME = (byte) 0xf2;
	public static final byte GET_DATA_INFO = (byte) 0xf3;

	/** 体脂数据 */
	public static final byte BODY_FAT_DATA = (byte) 0x4;

	public static final String result = "result";
	/**
	 * This state is static and shared. Packets from one scale must therefore be fed in order on
	 * one stream.
	 */
	private static int index1 = -1;
	private static int index2 = -1;
	private static byte[] mByte = null;

	public static byte[] initByteArray(int index, UserInfos user) {
		byte[] b = new byte[20];
		b[0] = 0x00;
		switch (index) {
		case 0:// 客户端要求设备返会设备信息
			b[1] = GET_DEVICE_INFO;
			break;

		case 1:// 同步用户信息
			b[1] = SYNC_USER_INFO;
			b[2] = 5;// 一共5个字节
			// Converting the number to hex and back returns the same value. The (byte) cast then
			// keeps only the low 8 bits, and 0 is sent as 1.
			String id = Integer.toHexString(user.getNumber());
			L.i("WBYManager", "initByteArray.id=" + id);
			int int_id = Integer.valueOf(id, 16);
			if(int_id==0){
				int_id=1;
			}
			b[3] = (byte) ( int_id);
			b[4] = Byte.parseByte(Integer.toHexString(user.getSex()), 16);
			b[5] = (byte) user.getAge();
			byte[] hei = ParseData.setHeight((int) user.getHeight());
			b[6] = hei[0];
			b[7] = hei[1];
			break;

		case 2:// 同步时间
			b[1] = SYNC_TIME;
			b[2] = 6;
			// Uses the "yyMMddHHmmss" string. Each two-digit pair is parsed as a decimal value
			// into one byte; for example, hour "14" is sent as 14.
			String time = getCurrentTime();
			b[3] = Byte.parseByte(time.substring(0, 2));
			b[4] = Byte.parseByte(time.substring(2, 4));
			b[5] = Byte.parseByte(time.substring(4, 6));
			b[6] = Byte.parseByte(time.substring(6, 8));
			b[7] = Byte.parseByte(time.substring(8, 10));
			b[8] = Byte.parseByte(time.substring(10, 12));
			break;

		case 3:// 获取数据
			b[1] = GET_DATA_INFO;
			break;

		default:
			break;
		}
		return b;
	}

	public static HashMap<String, Object> parseResult(int index, byte[] b) {
		L.i(JDBleConfig.class, "parseResult");
		// n is the payload length, so the device-info text is read from b[3] through b[n+2].
		int n = Integer.valueOf(b[2]);
		L.i(JDBleConfig.class, "n = " + n);
		HashMap<String, Object> map = new HashMap<String, Object>();
		switch (index) {
		case 0:// 获取设备信息
			StringBuffer sBuffer = new StringBuffer();
			for (int i = 3; i <= n + 2; i++) {
				L.i(JDBleConfig.class, "b[" + i + "] = " + b[i]);
				String str = ParseData.binaryToHex(b[i]);
				sBuffer.append(str);
			}
			String hexStr = ParseData.convertHexToString(sBuffer.toString());
			L.i(JDBleConfig.class, "sBuffer = " + sBuffer.toString());
			L.i(JDBleConfig.class, "hexStr = " + hexStr);
			map.put(result, hexStr);
			break;

		case 1:// 同步用户信息
			if (Integer.valueOf(b[3]) == 0) {
				map.put(result, true);
			}else{
				map.put(result, false);
			}
			break;

		case 2:// 同步时间
			// Only success is recorded here. On failure the map has no "result" key, unlike case
			// 1, which stores false.
			if (Integer.valueOf(b[3]) == 0) {
				map.put(result, true);
			}
			break;

		case 4:// 数据部分
			L.i("WBYManager","JDBleConfig.parseResult.4");
			map = getDatas(map, b);
			break;

		// Index 3 and any unknown index return an empty map.
		default:
			break;
		}
		return map;
	}

	/** 获取当前时间 */
	public static String getCurrentTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHHmmss");

		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);

		return str;
	}
	/** 获取data数据 */
	public static HashMap<String, Object> getDatas(
			HashMap<String, Object> map, byte[] b) {
		//b[0] + 02040411230001835fd30000640374131e2bb50000fa03371f0200
		// 序列号
		String sequence = ParseData.getSequenceId(3, 9, b);
		// 4-5 体重
		float weight = ParseData.getData(9, 10, b);

		// 6-7 BMI
		float bmi = ParseData.getData(11,12,b);

		// 8-9 体脂率
		float bfr = ParseData.getPercent(ParseData.getData(13,
				14, b));

		// 10-11 皮下脂肪率
		float sfr = ParseData.getData(15, 16, b);

		// 12 -13 内脏脂肪指数
		float uvi = ParseData.getData(17, 18, b);

		// 14-15 肌肉率
		float rom = ParseData.getPercent(ParseData.getData(
				19, 21, b));

		// 16-17 BMR
		float bmr = ParseData.getData(22, 23,b);

		// 18-19 肌肉量
		float bm = ParseData.getData(24, 25,b);

		// 20-21 水含量百分比
		float vwc = ParseData.getPercent(ParseData.getData(26,
				27, b));

		// 22 身体年龄
		float age = ParseData.binaryToDecimal(b[28]);

		// 23-24 蛋白质百分比
		float pp = ParseData.getData(29, 30, b);

		// 25 评分
		int number = ParseData.binaryToDecimal(b[31]);
		L.i("WBYManager","JDBleConfig.getDatas.weight="+weight);
		// adc and the three zero arguments are fixed in the BodyFatData object. Only the scale
		// fields decoded above come from the frame.
		float adc = 0;
		BodyFatData bfData = new BodyFatData(sequence, weight, bmi, bfr, sfr,
				uvi, rom, bmr, bm, vwc, age, pp, number, 0, 0, 0, adc);
		map.put(result, bfData);
		return map;
	}

	/**
	 * For example, a packet with b[0]=1 and b[2]=25 gives count 1. It is stored as mByte and
	 * returned as is, because its own sequence difference is 0. A following packet with b[0]=2 is
	 * appended to it and the joined array is returned. Packets that do not follow on are returned
	 * unchanged.
	 */
	public static byte[] getDatas(byte[] b) {
		byte[] bs;
		index1 = b[0];
		int count = b[2] / 20;
		if (index2 == -1) {
			index2 = index1;
		}
		if (count == 1) {
			mByte = b;
		}
		// 与上一包序号相连时拼接成完整数据
		if (mByte != null && b[0]-mByte[0] == 1) {
			L.i(JDBleConfig.class, "b[0] = "+b[0]);
			L.i(JDBleConfig.class, "mByte[0] = "+mByte[0]);
			bs = ParseData.concat(mByte, b);
			// This clears only the index fields. mByte stays until the next packet with count 1
			// replaces it.
			resetParam(mByte);
		} else {
			bs = b;
		}

		return bs;
	}

	private static void resetParam(byte[] b) {
		index1 = -1;
		index2 = -1;
	}
}
