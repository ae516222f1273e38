/*
 * Static helpers that turn the app's user and measurement records into the JSON sent to the server
 * and back, plus small utilities for email checks, MD5 hashing, random codes, Base64 images,
 * timestamps and sex labels. Upload runs a UserInfos list through changToSubUserInfo, which
 * Base64-encodes each head icon, and then changeListToJson. Download runs the JSON through
 * parseUsersJsonData, which decodes photos with stringtoBitmap, computes BMI figures through
 * HandleData and takes a new id from the DAO for every user. Measurement records travel out
 * through changeDataInfoToJson and back through parseDataJsons. The class keeps no state beyond
 * its log tag.
 */
package com.raltazo.lifeme.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.JsonReader;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.dao.UserInfosSQLiteDAO;
import com.raltazo.lifeme.entity.DataInfo;
import com.raltazo.lifeme.entity.NameAndId;
import com.raltazo.lifeme.entity.SubUserInfo;
import com.raltazo.lifeme.entity.UserCodes;
import com.raltazo.lifeme.entity.UserInfos;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 制作关于类转换
 * 
 * 
 */
public class MatchTools {
	private static final String TAG = "MatchTools";

	/**
	 * 判断是否为邮箱正则表达式
	 * 
	 * @param email
	 * @return
	 */
	public static boolean isEmail(String email) {
		String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";

		Pattern p = Pattern.compile(str);
		// Pattern.matcher throws NullPointerException for a null email.
		Matcher m = p.matcher(email);
		// matches() requires the whole string to fit the pattern, not just a substring.
		return m.matches();
	}

	/**
	 * 将明文转换成MD5密文（十六进制，不补前导零）
	 * 
	 * @param plainText
	 *            明文
	 * @return 密文，出错时返回明文
	 */
	public static String makeMD5(String plainText) {
		String md5code = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so the hash of non-ASCII text depends on
			// the device's charset.
			md.update(plainText.getBytes()); // 计算MD5函数
			// Signum 1 makes the digest a positive number. toString(16) then drops leading zeros,
			// so a digest whose first byte is 0x0a gives 31 hex digits instead of 32.
			BigInteger bigInt = new BigInteger(1, md.digest());
			md5code = bigInt.toString(16);
		} catch (Exception e) {
			e.printStackTrace();
			// If the digest fails, the caller gets the plaintext back unchanged.
			md5code = plainText;
		}
		return md5code;
	}

	/**
	 * get Random CharAndNumr
	 * 
	 * @return
	 */
	public static String getRandom() {
		String str = "";
		String strTable = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
		int len = strTable.length();
		boolean bDone = true;
		Random random = new Random();
		// Builds a 4-character code that alternates digit and letter: positions 1 and 3 are digits
		// and positions 2 and 4 are letters, for example "3k7Q".
		for (int i = 1; i <= 4; i++) {
			if (i % 2 != 0) {
				// 奇数位取一个随机数字
				do {
					// Each draw picks from all 62 characters and repeats until the character is of
					// the required kind. Only 10 of the 62 are digits, so a digit position takes
					// about 6.2 draws on average.
					int intR = random.nextInt(len);// 获取[0,len)的随机数

					String strR = strTable.substring(intR, intR + 1);

					if (strR.matches("[0-9]")) {
						bDone = false;
						str += strR;
					}
				} while (bDone);
			} else {
				// 偶数位取一个随机字母
				do {
					int intR = random.nextInt(len);// 获取[0,len)的随机数

					String strR = strTable.substring(intR, intR + 1);
					if (strR.matches("[A-Za-z]")) {
						bDone = false;
						str += strR;
					}
				} while (bDone);
			}
			// Resetting the flag makes the next position's loop repeat until it finds a match.
			// Without the reset, the loop would run once and could append nothing, giving a
			// shorter code.
			bDone = true;
		}
		return str;
	}

	/**
	 * function:将bitmap图片转换成String
	 * 
	 * @param bitmap
	 * @return
	 */
	public static String bitmaptoString(Bitmap bitmap) {
		// 将Bitmap转换成字符串
		String string = null;
		// A null bitmap yields an empty string rather than null.
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
		byte[] bytes = bStream.toByteArray();
		// Base64.DEFAULT inserts line breaks into long output, and stringtoBitmap decodes with the
		// same flag.
		string = Base64.encodeToString(bytes, Base64.DEFAULT);
		return string;
	}

	/**
	 * function:将String图片转换成bitmap
	 * 
	 * @param string
	 * @return
	 */
	public static Bitmap stringtoBitmap(String string) {
		// 将字符串转换成Bitmap类型
		Bitmap bitmap = null;
		try {
			// Any exception, such as input that is not valid Base64, is caught and leaves the
			// result null. decodeByteArray also returns null when the bytes are not an image.
			byte[] bitmapArray = Base64.decode(string, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * function:将List<UserInfos>对象转换成JSON数据
	 * 
	 * @param list
	 * @return
	 */
	public static String changeListToJson(List<UserInfos> list, String emailaddress, Context context) {
		L.i("yy", "changeListToJson");
		// Conversion comes first so that each photo is already Base64 text when it is put into the
		// JSON.
		List<SubUserInfo> subList = changToSubUserInfo(list, context);
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < subList.size(); i++) {
			JSONObject jsonSubObject = new JSONObject();
			try {
				jsonSubObject.put("username", subList.get(i).getUsername());
				int sex = subList.get(i).getSex();

				// A sex value of 2 is sent as 0 and every other value passes through unchanged, so
				// 1 stays 1.
				if (sex == 2) {
					sex = 0;
				}

				jsonSubObject.put("sex", sex);
				jsonSubObject.put("birthday", subList.get(i).getBirthday());
				jsonSubObject.put("photo", subList.get(i).getPhoto());
				// Every entry carries the emailaddress argument, not the email held on the record.
				jsonSubObject.put("emailaddress", emailaddress);
				// Height and weight are sent as strings, so 170.0f becomes "170.0".
				jsonSubObject.put("height", subList.get(i).getHeight() + "");
				jsonSubObject.put("weight", subList.get(i).getWeight() + "");
				jsonSubObject.put("target", subList.get(i).getTarget());
				jsonSubObject.put("weightUnit", subList.get(i).getWeightUnit());
				jsonSubObject.put("tmpUnit", subList.get(i).getTmpUnit());
				jsonSubObject.put("updated_time", subList.get(i).getSyncflag());

				jsonArray.put(jsonSubObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		// parse java object to json
		String userJSON = jsonArray.toString();
		L.i(TAG, "changeUserInfoToJson: " + userJSON);
		return userJSON;
	}

	/**
	 * 将List<userInfos>转换成List<SubUserInfo>
	 * 
	 * @param userInfosList
	 * @param context
	 * @return
	 */
	public static List<SubUserInfo> changToSubUserInfo(List<UserInfos> userInfosList, Context context) {
		List<SubUserInfo> subUserInfoList = new ArrayList<SubUserInfo>();
		for (UserInfos ui : userInfosList) {
			L.i("yy", "上传上去的target=" + ui.getMubiao());
			// The arguments are positional and must follow SubUserInfo's constructor order. The
			// head icon is stored as Base64 text.
			SubUserInfo su = new SubUserInfo(ui.getName(), ui.getSex(), ui.getBirthday(),
					MatchTools.bitmaptoString(ui.getHeadion()), ui.getEmail(), ui.getHeight(), ui.getWeight(),
					ui.getMubiao(), ui.getWeidanwei(), ui.getTdanwei(), ui.getSyncflag());
			subUserInfoList.add(su);
		}
		return subUserInfoList;
	}

	/**
	 * 将JSON数据转换成List<UserInfos>
	 * 
	 * @param jsonData
	 * @return
	 */
	public static List<UserInfos> parseUsersJsonData(String jsonData, String emailaddress, Context context,
			UserInfosSQLiteDAO userInfosSQLiteDAO) {
		List<UserInfos> parseList = new ArrayList<UserInfos>();
		try {
			// Bad JSON or any missing top-level key (username, sex, birthday, photo, height,
			// weight, target, weightUnit, tmpUnit, updated_time) throws JSONException. That
			// exception is caught at the end, and the users parsed so far are returned.
			JSONArray jArray = new JSONArray(jsonData);

			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jsonObject = jArray.getJSONObject(i);
				String username = jsonObject.getString("username");
				String name = username;
				int sex = jsonObject.getInt("sex");
				String birthday = jsonObject.getString("birthday");
				String photo = jsonObject.getString("photo");
				Bitmap headicon = MatchTools.stringtoBitmap(photo);
				String height = jsonObject.getString("height");
				String weight = jsonObject.getString("weight");
				float mubiao = (float) jsonObject.getDouble("target");
				int weidanwei = jsonObject.getInt("weightUnit");
				int tdanwei = jsonObject.getInt("tmpUnit");
				String syncflag = jsonObject.getString("updated_time");

				float floatWeight = 0F;
				float bfr = 0F;
				float sfr = 0F;
				float uvi = 0F;
				float rom = 0F;
				float bmr = 0F;
				float bodyage = 0F;
				float pp = 0F;
				float adc = 0F;
				float vwc = 0F;
				float bm = 0F;

				String dDate = null;
				String dTime = null;

				// The weiData block is optional. If a key inside it is missing, the values read
				// before that key are kept and the rest stay at their defaults. For example, a
				// missing "bm" keeps weight through bmr but leaves bm to adc at 0 and the date and
				// time null.
				try {
					// 最近一次的测量数据，缺失时保留默认值
					JSONObject json_fatdata = jsonObject.getJSONObject("weiData");
					floatWeight = (float) json_fatdata.getDouble("weight");
					bfr = (float) json_fatdata.getDouble("bfr");
					sfr = (float) json_fatdata.getDouble("sfr");
					uvi = (float) json_fatdata.getDouble("uvi");
					rom = (float) json_fatdata.getDouble("rom");
					bmr = (float) json_fatdata.getDouble("bmr");
					bm = (float) json_fatdata.getDouble("bm");
					vwc = (float) json_fatdata.getDouble("vwc");
					bodyage = (float) json_fatdata.getDouble("bodyage");
					pp = (float) json_fatdata.getDouble("pp");
					adc = (float) json_fatdata.getDouble("adc");

					dDate = json_fatdata.getString("date");
					dTime = json_fatdata.getString("time");
					L.i("yy", "批量下载用户得到的最新的bfr0=" + bfr);
					L.i("yy", "批量下载用户得到的最新的uvi0=" + uvi);
					L.i("yy", "批量下载用户得到的最新的rom0=" + rom);
					L.e("20151204", "最近一次记录时间：" + dDate + " " + dTime);

				} catch (Exception e) {
					e.printStackTrace();
				}

				L.i("yy", "批量下载用户得到的最新的bfr1=" + bfr);
				// When there is no positive latest weight, the profile's weight string is used
				// instead, so weiData weight 0 and weight "65.5" give 65.5. A non-numeric string
				// throws NumberFormatException, which the JSONException handler does not catch.
				if (floatWeight <= 0) {
					floatWeight = Float.parseFloat(weight);
				}
				if (!(Float.valueOf(floatWeight) <= 0)) {
					float f = HandleData.returnBmiStatus(HandleData.returnUserAge(birthday), Float.valueOf(height),
							Float.valueOf(floatWeight));
				}

				float bmi = 0;
				int weight_status = 0;
				int bmi_status = 0;
				// A weight of zero or less leaves BMI and both statuses at 0. Otherwise all three
				// come from HandleData, using the age derived from the birthday.
				if (Float.valueOf(floatWeight) <= 0) {
					bmi = 0;
					weight_status = 0;
					bmi_status = 0;
				} else {
					bmi = HandleData.returnBmiValue(HandleData.returnUserAge(birthday), Float.valueOf(height),
							Float.valueOf(floatWeight));
					weight_status = HandleData.returnWeiStatus(Float.valueOf(height.trim()), Float.valueOf(floatWeight),
							sex, HandleData.returnUserAge(birthday));
					bmi_status = HandleData.returnBmiStatus(HandleData.returnUserAge(birthday),
							Float.valueOf(height.trim()), Float.valueOf(floatWeight));

				}

				L.i("yy", "下载下来的用户体重=" + floatWeight);

				// 用户id
				int id = userInfosSQLiteDAO.getAIdForAddNewUser();

				// 去除特殊字符
				String regEx = "[^a-z^A-Z^0-9]";
				// The negated class removes everything except ASCII letters, digits and '^'. So
				// "Li Na-2" with id 7 gives the chart name "userLiNa27".
				Pattern p = Pattern.compile(regEx);
				Matcher m = p.matcher(username);
				String newname = m.replaceAll("").trim();
				String data_Chart_name = "user" + newname + id;

				// Age is recomputed from the birthday, and name and username are the same string.
				UserInfos userInfos = new UserInfos(id, name, sex, HandleData.returnUserAge(birthday), birthday,
						headicon, Float.valueOf(height), Float.valueOf(floatWeight), bmi, weight_status, bmi_status,
						data_Chart_name, emailaddress, syncflag, mubiao, weidanwei, tdanwei, bfr, sfr, uvi, rom, bmr,
						bm, vwc, bodyage, pp, 0, adc, dDate, dTime);
				parseList.add(userInfos);
			}
			return parseList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return parseList;
	}

	/**
	 * 判断性别
	 * 
	 * @param context
	 * @param string
	 * @return
	 */
	public static int getSexInt(Context context, String string) {
		int sex = 1;
		// Only an exact match with the girl string gives 0. Anything else, including null, gives
		// 1.
		if (context.getResources().getString(R.string.girl).equals(string)) {
			sex = 0;
		}
		return sex;
	}

	/**
	 * 将JSON数据转换成List<UserCodes>
	 * 
	 * @param jsonData
	 * @return
	 */
	public static List<UserCodes> parseDataJsons(String jsonData) {
		List<UserCodes> parseList = new ArrayList<UserCodes>();
		try {
			// Every key is required. One missing key ends the loop, and the records parsed so far
			// are returned.
			JSONArray jArray = new JSONArray(jsonData);

			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jsonObject = jArray.getJSONObject(i);
				String date = jsonObject.getString("date");
				String time = jsonObject.getString("time");

				int weekName = jsonObject.getInt("weekName");
				int weekSerial = jsonObject.getInt("weekSerial");
				float weight = (float) jsonObject.getDouble("weight");
				float bmi = (float) jsonObject.getDouble("bmi");

				String createdtime = jsonObject.getString("createdtime");
				float height = (float) jsonObject.getDouble("height");

				float bfr = (float) jsonObject.getDouble("bfr");
				float sfr = (float) jsonObject.getDouble("sfr");
				float uvi = (float) jsonObject.getDouble("uvi");
				float rom = (float) jsonObject.getDouble("rom");
				float bmr = (float) jsonObject.getDouble("bmr");
				float bm = (float) jsonObject.getDouble("bm");
				float vwc = (float) jsonObject.getDouble("vwc");
				float bodyage = (float) jsonObject.getDouble("bodyage");
				float pp = (float) jsonObject.getDouble("pp");
				float adc = (float) jsonObject.getDouble("adc");

				// Values that the JSON does not carry are passed as 0.
				UserCodes dataInfos = new UserCodes(0, date, time, weekName, weekSerial, weight, bmi, 0, createdtime,
						height, 0.0F, 0, bfr, sfr, uvi, rom, bmr, bm, vwc, bodyage, pp, adc);
				parseList.add(dataInfos);
			}
			return parseList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return parseList;
	}

	/**
	 * Reads a JSON array of objects with the streaming JsonReader and turns each object into one
	 * NameAndId. Any exception, such as malformed JSON, ends parsing and returns the list built so
	 * far.
	 */
	public static List<NameAndId> parseNameAndIdJson(String json) {
		List<NameAndId> parseList = new ArrayList<NameAndId>();
		JsonReader reader = new JsonReader(new StringReader(json));
		try {
			String key = null;
			String name = null;
			int userid = 0;
			reader.beginArray();
			while (reader.hasNext()) {
				reader.beginObject();
				while (reader.hasNext()) {
					key = reader.nextName();
					if (key.equals("username")) {
						name = reader.nextString();
						L.i(TAG, "name：" + name);
					} else if (key.equals("userid")) {
						userid = reader.nextInt();
						L.i(TAG, "userid：" + userid);
					}
				}
				NameAndId nameandid = new NameAndId(name, userid);
				L.i(TAG, "-----------------------------------------");
				parseList.add(nameandid);
				reader.endObject();
			}
			reader.endArray();
			reader.close();
			return parseList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return parseList;
	}

	/**
	 * 判断性别代表的文字意义
	 * 
	 * @param context
	 * @param gender
	 * @return
	 */
	public static String getSex(Context context, int gender) {
		String sex;
		// 0 maps to the girl string, and every other value, including 2, maps to the boy string.
		if (gender == 0) {
			sex = context.getResources().getString(R.string.girl);
		} else {
			sex = context.getResources().getString(R.string.boy);
		}
		return sex;
	}

	/**
	 * 获取当前时间
	 * 
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getCurrentTime() {
		// Produces 14 digits in 24-hour form using the device's default time zone, so a time of
		// 08:05:09 gives a string ending in "080509".
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		return str;
	}

	/**
	 * 将List<DataInfo>转换成JSON格式
	 * 
	 * @param list
	 * @return
	 */
	public static String changeDataInfoToJson(List<DataInfo> list) {
		L.i("yy", "changeDataInfoToJson");
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < list.size(); i++) {
			JSONObject jsonSubObject = new JSONObject();
			try {
				jsonSubObject.put("date", list.get(i).getData());
				jsonSubObject.put("time", list.get(i).getTime());
				jsonSubObject.put("weekName", list.get(i).getWeekName());
				jsonSubObject.put("weekSerial", list.get(i).getWeekSerial());
				// Measurements are sent as strings through concatenation, while weekName,
				// weekSerial and bmi are put with their getters' own types.
				jsonSubObject.put("weight", list.get(i).getWeight() + "");
				jsonSubObject.put("bmi", list.get(i).getBmi());
				jsonSubObject.put("username", list.get(i).getUsername());
				jsonSubObject.put("height", list.get(i).getHeight() + "");

				jsonSubObject.put("bfr", list.get(i).getBfr() + "");
				jsonSubObject.put("sfr", list.get(i).getSfr() + "");
				jsonSubObject.put("uvi", list.get(i).getUvi() + "");
				jsonSubObject.put("rom", list.get(i).getRom() + "");
				jsonSubObject.put("bmr", list.get(i).getBmr() + "");
				jsonSubObject.put("bm", list.get(i).getBm() + "");
				jsonSubObject.put("vwc", list.get(i).getVwc() + "");
				jsonSubObject.put("bodyage", list.get(i).getBodyage() + "");
				jsonSubObject.put("pp", list.get(i).getPp() + "");
				jsonSubObject.put("adc", list.get(i).getAdc() + "");

				jsonArray.put(jsonSubObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		// parse java object to json
		String dataJSON = jsonArray.toString();
		L.i(TAG, "changeDataInfoToJson: " + dataJSON);
		return dataJSON;
	}

	public static String listToString(List<?> list) {
		StringBuffer sb = new StringBuffer();
		// Joins elements with commas and no trailing separator, so [1, 2, 3] gives "1,2,3" and an
		// empty list gives "". Null elements appear as "null".
		for (int i = 0; i < list.size(); i++) {
			sb.append(list.get(i));
			if (i != list.size() - 1) {
				sb.append(",");
			}
		}
		return sb.toString();
	}

}
