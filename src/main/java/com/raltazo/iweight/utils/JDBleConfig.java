/*
 * Builds 20-byte command frames for a Bluetooth scale and parses its replies into maps under the
 * key "result". Byte 1 holds the command, byte 2 the payload length, and the payload starts at
 * byte 3. getDatas(byte[]) keeps static state (index1, index2 and mByte) between calls, so it must
 * get frames in arrival order to join a two-frame body-fat packet before parseResult type 4
 * decodes it.
 */
package com.raltazo.iweight.utils;

import com.raltazo.iweight.entity.BodyFatData;
import com.raltazo.iweight.entity.UserInfos;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * JD蓝牙设备的指令配置与数据解析
 */
public class JDBleConfig {
	public static final byte GET_DEVICE_INFO = (byte) 0xF0;	//获取设备信息
	public static final byte SYNC_USER_INFO = (byte) 0xF1;	//同步用户信息
	public static final byte SYNC_TIME = (byte) 0xF2;	//同步时间
	public static final byte GET_DATA_INFO = (byte) 0xF3;//获取数据
	//用户脂肪数据获取
	public static final byte BODY_FAT_DATA = (byte) 0x04;

	public final static String result = "result";

	private static int index1 = -1;
	private static int index2 = -1;
	private static byte[] mByte=null;
	/**
	 * 设置蓝牙设备属性–>写入
	 * @param i
	 * @param info
	 * @return
	 */
	public static byte[] initByteArray(int i, UserInfos info) {
		// Positions not set below stay zero, so types 0 and 3 send a bare command byte.
		byte[] byteArray = new byte[20];//数组初始化为全0
		byteArray[0] = 0;
		switch (i) {
		case 0://获取设备名称
			byteArray[1] = GET_DEVICE_INFO;
			break;
		case 1://同步用户信息
			byteArray[1] = SYNC_USER_INFO;
			byteArray[2] = 5;//长度不包括包头两位
			// The hex round trip gives back the same number, the cast keeps only its low 8 bits,
			// and id 0 is sent as 1.
			String idStr = Integer.toHexString(info.getNumber());
			L.i("WBYManager", "initByteArray.id="+idStr);
			int id = Integer.valueOf(idStr, 16);
			byteArray[3] = (byte) (id==0?1:id);
			// Sex is parsed from its hex text, so values above 127 make Byte.parseByte throw.
			byteArray[4] = Byte.parseByte(Integer.toHexString(info.getSex()),16);
			byteArray[5] = (byte) info.getAge();
			byte[] setHeight = ParseData.setHeight((int)info.getHeight());
			byteArray[6] = setHeight[0];
			byteArray[7] = setHeight[1];
			break;
		case 2://同步时间
			byteArray[1] = SYNC_TIME;
			byteArray[2] = 6;
			// The "yyMMddHHmmss" text has six two-digit pairs, and each pair is sent as one byte,
			// e.g. "09" becomes 9.
			String time = getCurrentTime();
			byteArray[3] = Byte.parseByte(time.substring(0, 2));
			byteArray[4] = Byte.parseByte(time.substring(2, 4));
			byteArray[5] = Byte.parseByte(time.substring(4, 6));
			byteArray[6] = Byte.parseByte(time.substring(6, 8));
			byteArray[7] = Byte.parseByte(time.substring(8, 10));
			byteArray[8] = Byte.parseByte(time.substring(10, 12));
			break;

		case 3:
			byteArray[1] = GET_DATA_INFO;
			break;
		default:
			break;
		}
		return byteArray;
	}

	/**
	 * 返回 HashMap
	 * @param type
	 * @param b
	 * @return
	 */
	public static HashMap<String, Object> parseResult(int type, byte[] b) {
		L.i(JDBleConfig.class, "parseResult");
		// b[2] is the payload length, so type 0 reads bytes 3 to n+2 as hex-encoded text.
		int n = Integer.valueOf(b[2]);
		L.i(JDBleConfig.class, "n = "+n);
		HashMap<String, Object> map = new HashMap<String,Object>();
		switch (type) {
		case 0://获取设备信息
			StringBuffer buffer = new StringBuffer();
			for (int i = 3;i <= n + 2;i ++){
				L.i(JDBleConfig.class, "b["+i+"] = "+b[i]);
				buffer.append(ParseData.binaryToHex(b[i]));
			}
			String convertHexToString = ParseData.convertHexToString(buffer.toString());
			String sBuffer = buffer.toString();
			L.i(JDBleConfig.class, "sBuffer = "+sBuffer);
			L.i(JDBleConfig.class, "hexStr = "+convertHexToString);
			map.put(result, convertHexToString);
			break;
		case 1://同步用户
			int i = Integer.valueOf(b[3]);
			if (i==0) {
				map.put(result, true);
			}else{
				map.put(result, false);
			}
			break;
		case 2://同步时间
			int tag = Integer.valueOf(b[3]);
			// A non-zero status leaves the map empty here, while type 1 stores false instead.
			if (tag==0) {
				map.put(result, true);
			}
			break;
		case 3://获取数据
			break;
			//用户脂肪数据
		case 4:
			L.i("WBYManager", "JDBleConfig.parseResult.4");
			// With no break, control falls into default, which does nothing.
			map =getDatas(map, b);
		default:
			break;
		}
		return map;
	}

	public static String getCurrentTime() {
		Date curDate = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHHmmss");
		return formatter.format(curDate);
	}

	/**
	 * 解析一包完整数据
	 * @param map
	 * @param b
	 * @return
	 */
	public static HashMap<String, Object> getDatas(HashMap<String,Object> map,
			byte[] b) {
		// Offsets follow a fixed layout up to b[31], so the array must hold at least 32 bytes, as
		// a joined pair of 20-byte frames does.
		String id = ParseData.getSequenceId(3, 9, b);
		float weight = ParseData.getData(9, 10, b);
		float height = ParseData.getData(11, 12, b);
		float bfr = ParseData.getPercent(ParseData.getData(13, 14, b));
		float sfr = ParseData.getData(15, 16, b);
		float uvi = ParseData.getData(17, 18, b);
		float rom = ParseData.getPercent(ParseData.getData(19, 21, b));
		float bm = ParseData.getData(22, 23, b);
		float vwc = ParseData.getData(24, 25, b);
		float pp = ParseData.getPercent(ParseData.getData(26 ,27, b));
		float bmr = ParseData.binaryToDecimal(b[28]);
		float visFat = ParseData.getData(29, 30, b);
		int bodyage = ParseData.binaryToDecimal(b[31]);
		L.i("WBYManager", "JDBleConfig.getDatas.weight="+weight);
		BodyFatData data = new BodyFatData(id, weight, height, bfr, sfr, uvi,
				rom, bm, vwc, pp, bmr, visFat, bodyage, 0,0,0,0);
		map.put(result, data);
		return map;
	}

	public static byte[] getDatas(byte[] dataBytes) {
		 index1=dataBytes[0];
		 // A length byte from 20 to 39 gives pNumber 1, which marks this as the first frame of a
		 // two-frame packet and stores it.
		 int pNumber = dataBytes[2]/20;
		 if (index2==-1) {
			 index2=index1;
		}
		if (pNumber==1) {
			mByte = dataBytes;
		}
		//存在两帧的包 并且上一帧的组不为空，
		if (mByte!=null&&(dataBytes[0]-mByte[0]==1)){
			byte s1 = dataBytes[0];
			L.i(JDBleConfig.class, "b[0] = "+s1);
			byte s2 = mByte[0];
			L.i(JDBleConfig.class, "mByte[0] = "+s2);
			byte[] newData = ParseData.concat(mByte, dataBytes);
			// Only the indexes are reset, and mByte stays set until another first frame replaces
			// it.
			resetParam(mByte);
			return newData;
		}
		return dataBytes;
	
	}
	/**
	 * 拼接结束后重置索引
	 * @param bytes 
	 */
	private static void resetParam(byte[] bytes) {
		index1=-1;
		index2=-1;
	}

}
