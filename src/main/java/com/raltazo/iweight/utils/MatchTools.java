/*
 * Static helpers that move users and measurement records between local entities and the JSON text
 * exchanged with a server, alongside small tools for email checks, MD5 hashing, random codes, sex
 * labels and timestamps. Outgoing users pass through changToSubUserInfo, which turns each photo
 * into Base64 with bitmaptoString, before changeListToJson builds the array; incoming users are
 * rebuilt by parseUsersJsonData, which decodes photos with stringtoBitmap, derives BMI and status
 * through HandleData and takes new ids from the DAO. changeDataInfoToJson and parseDataJsons are
 * the matching pair for measurements. No state is shared, and the parsers print errors and return
 * whatever was built before the failure.
 */
package com.raltazo.iweight.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.JsonReader;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.DataInfo;
import com.raltazo.iweight.entity.NameAndId;
import com.raltazo.iweight.entity.SubUserInfo;
import com.raltazo.iweight.entity.UserCodes;
import com.raltazo.iweight.entity.UserInfos;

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

public class MatchTools {
	private static final String TAG = "MatchTools";
	
	public static boolean isEmail(String strEmail) {
		String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}
	
	public static String makeMD5(String string){
		try {
			MessageDigest instance = MessageDigest.getInstance("MD5");
			// getBytes() uses the platform default charset, so non-ASCII input hashes according to
			// that encoding.
			instance.update(string.getBytes());
			// Signum 1 reads the 16 digest bytes as a positive number; toString(16) drops leading
			// zero digits, so the hex result can be shorter than 32 characters.
			BigInteger bigInteger = new BigInteger(1, instance.digest());
			String string2 = bigInteger.toString(16);
			return string2;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when the digest fails, in which case the input comes back unhashed.
		return string;
	}
	/** 随机生成4位 有数字也有字母的字符串
	 * @return
	 */
	@SuppressWarnings("null")
	public static String getRandom(){
		String baseString = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
		int index = 0,count = 0;
		String str = "";
		String result = "";
		int randCount = baseString.length();
		Random rand = new Random();
		// Four passes: odd i (1 and 3) pick a digit and even i (2 and 4) pick a letter, so every
		// result has the shape digit-letter-digit-letter, e.g. "3a7B".
		for (int i = 1; i < 5; i++) {
			if (i%2!=0) {
				// Draws uniformly from all 62 characters and redraws until the pick fits the
				// wanted class, so a digit needs about 6 draws on average.
				do{
					index = rand.nextInt(randCount);
					count = index + 1;
					str=baseString.substring(index, count);
				}while(!str.matches("[0-9]"));
			}else {
				do{
					index = rand.nextInt(randCount);
					count = index + 1;
					str=baseString.substring(index, count);
				}while(!str.matches("[A-Za-z]"));
			}
			result += str;
		}
		return result;
	}
	
	/**
	 * PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT inserts line breaks
	 * into the output. A null bitmap gives an empty string.
	 */
	public static String bitmaptoString(Bitmap bitmap){  
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream outStream=new ByteArrayOutputStream();  
	    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
	    byte[] bt = outStream.toByteArray();  
	    String string = Base64.encodeToString(bt, Base64.DEFAULT);  
	    return string;
	}  

	public static Bitmap stringtoBitmap(String str){  
	    Bitmap bitmap = null;  
	    try{  
	        // A malformed Base64 string throws and is caught below, giving null; bytes that are
	        // not an image also leave the bitmap null.
	        byte[] bytes = Base64.decode(str, Base64.DEFAULT);  
	        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);  
	    }catch(Exception e){  
	        e.printStackTrace();  
	    }  
	    return bitmap;  
	}
	
	/**将List<UserInfos> 转Json对象
	 * @param list需要上传的本地用户信息
	 * @param email 邮箱
	 * @return
	 */
	public static String changeListToJson(List<UserInfos> list, String email, Context context){
		L.i("yy", "changeListToJson");
		// Photos are Base64-encoded in this step, so each entry carries the full image text.
		List<SubUserInfo> list2 = changToSubUserInfo(list, context);
    	JSONArray jsonArray = new JSONArray();
    	for (int i = 0; i < list2.size(); i++) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("username", list2.get(i).getUsername());
				int sex = list2.get(i).getSex();
				// Only the value 2 is rewritten to 0 for the server; 0, 1 and any other value go
				// out unchanged.
				if (sex==2) {
					sex=0;
				}
				jsonObject.put("sex", sex);
				jsonObject.put("birthday", list2.get(i).getBirthday());
				jsonObject.put("photo", list2.get(i).getPhoto());
				jsonObject.put("emailaddress", email);
				// Height and weight are sent as strings, which parseUsersJsonData later reads back
				// with getString.
				jsonObject.put("height", ""+list2.get(i).getHeight());
				jsonObject.put("weight", ""+list2.get(i).getWeight());
				jsonObject.put("target", list2.get(i).getTarget());
				jsonObject.put("weightUnit", list2.get(i).getWeightUnit());
				jsonObject.put("tmpUnit", list2.get(i).getTmpUnit());
				// The server's updated_time field is filled from the local sync flag.
				jsonObject.put("updated_time", list2.get(i).getSyncflag());
				jsonArray.put(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    	String strJson = jsonArray.toString();
    	L.i(TAG, "changeUserInfoToJson: "+strJson);
    	return strJson;
    }

	
	/**
	 * @param list
	 * @param context上下文
	 * @return
	 */
	public static List<SubUserInfo> changToSubUserInfo(
			List<UserInfos> list, Context context) {
		List<SubUserInfo> list2 = new ArrayList<SubUserInfo>();
		for(UserInfos userInfos:list){
			L.i("yy","上传上去的target="+userInfos.getMubiao());
			SubUserInfo info = new SubUserInfo(userInfos.getName(), 
						userInfos.getSex(), 
						userInfos.getBirthday(), 
						bitmaptoString(userInfos.getHeadion()),
						userInfos.getEmail(),
						userInfos.getHeight(),
						userInfos.getWeight(),
						userInfos.getMubiao(),
						userInfos.getWeidanwei(),
						userInfos.getTdanwei(),
						userInfos.getSyncflag());
			list2.add(info);
		}
		return list2;
	}
	
	/**
	 * 将Json数据解析成相应的元素，并且填充相应的剩余属性
	 * @param jsonStr
	 * @param email 邮箱
	 * @param context
	 * @return
	 */
	public static List<UserInfos> parseUsersJsonData(String jsonStr, String email, Context context, UserInfosSQLiteDAO userInfosSQLiteDAO){
		List<UserInfos> list = new ArrayList<UserInfos>();
        try {
   			String bookid;
        	// Any missing or mistyped required field throws a JSONException that ends the whole
        	// loop, so the list holds only the users parsed before that entry.
        	JSONArray jsonArray = new JSONArray(jsonStr);
        	for (int i = 0; i < jsonArray.length(); i++) {
        		JSONObject jsonObject = jsonArray.getJSONObject(i);
				String username = jsonObject.getString("username");
				int sex = jsonObject.getInt("sex");
				String birthday = jsonObject.getString("birthday");
				Bitmap photo = stringtoBitmap(jsonObject.getString("photo"));
				String height = jsonObject.getString("height");
				String weight = jsonObject.getString("weight");
				float target = (float) jsonObject.getDouble("target");
				int weightUnit = jsonObject.getInt("weightUnit");
				int tmpUnit = jsonObject.getInt("tmpUnit");
				String updatedTime = jsonObject.getString("updated_time");
				//通过weiData获得新的属性，解析失败时其余属性保持默认值
				float weight2 = 0;
				float bfr1 = 0;
				float sfr1 = 0;
				float uvi1 = 0;
				float rom1 = 0;
				float bmr1, bm1, vwc1, bodyage1, pp1;
				bmr1 = bm1 = vwc1= bodyage1 = pp1 = 0;
				float adc0 = 0;
				String date0 = null, time0 = null;
				try{
					JSONObject jsonObject2 = jsonObject.getJSONObject("weiData");
					weight2 = (float) jsonObject2.getDouble("weight");
					bfr1 = (float) jsonObject2.getDouble("bfr");
					sfr1 = (float) jsonObject2.getDouble("sfr");
					uvi1 = (float) jsonObject2.getDouble("uvi");
					rom1 = (float) jsonObject2.getDouble("rom");
					bmr1 = (float) jsonObject2.getDouble("bmr");
					bm1 = (float) jsonObject2.getDouble("bm");
					vwc1 = (float) jsonObject2.getDouble("vwc");
					bodyage1 = (float) jsonObject2.getDouble("bodyage");
					pp1 = (float) jsonObject2.getDouble("pp");
					
					adc0 = (float) jsonObject2.getDouble("adc");
					date0 = jsonObject2.getString("date");
					time0 = jsonObject2.getString("time");
					
					L.i("yy","批量下载用户得到的最新的bfr0="+bfr1);
					L.i("yy","批量下载用户得到的最新的uvi0="+uvi1);
					L.i("yy","批量下载用户得到的最新的rom0="+rom1);
					L.e("20151204","最近一次记录时间："+date0+" "+time0);
					
				}catch(Exception e){
					e.printStackTrace();
				}
				L.i("yy","批量下载用户得到的最新的bfr1="+bfr1);
				
				// A weiData weight of 0 or below, or none at all, falls back to the top-level
				// weight string, e.g. weiData weight 0 with "weight":"65.0" gives 65.0.
				if (Float.valueOf(weight2)<=0) {
					weight2 = Float.parseFloat(weight);
				}
				if (!(Float.valueOf(weight2)<=0)) {
					HandleData.returnBmiStatus(sex, HandleData.returnUserAge(birthday), Float.valueOf(height), Float.valueOf(weight2));
				}
				int bmiStatus = 0;
				int weiStatus = 0;
				float bmiValue = 0;
				// With no positive weight, BMI value and both statuses stay 0 instead of being
				// derived from height, weight, sex and age.
				if (Float.valueOf(weight2)<=0) {
					bmiValue = 0;
					weiStatus = 0;
					bmiStatus = 0;
				}else {
					
					bmiValue = HandleData.returnBmiValue(HandleData.returnUserAge(birthday), Float.valueOf(height), Float.valueOf(weight2));
					weiStatus = HandleData.returnWeiStatus(Float.valueOf(height.trim()), Float.valueOf(weight2), sex, HandleData.returnUserAge(birthday));
					bmiStatus = HandleData.returnBmiStatus(sex, HandleData.returnUserAge(birthday), Float.valueOf(height.trim()), Float.valueOf(weight2));									
				}
				L.i("yy","下载下来的用户体重="+weight2);
				int idForAddNewUser = userInfosSQLiteDAO.getAIdForAddNewUser();
				// The regex keeps only ASCII letters, digits and '^', so "Ann Li" with id 5 gives
				// "userAnnLi5".
				bookid = "user"+username.replaceAll("[^a-z^A-Z^0-9]", "")+idForAddNewUser;
				UserInfos userInfos = new UserInfos(idForAddNewUser, username, sex, 
						HandleData.returnUserAge(birthday), birthday, photo, Float.valueOf(height), Float.valueOf(weight2), bmiValue, 
						weiStatus, bmiStatus, bookid, email, updatedTime, target, weightUnit, tmpUnit, bfr1, sfr1, uvi1, rom1, bmr1, bm1, vwc1, bodyage1, pp1, 0, 
						adc0, date0, time0);
				list.add(userInfos);
			}


		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return list;
    }

	public static int getSexInt(Context context, String sex){
		String string = context.getResources().getString(R.string.girl);
		// Only an exact match with the localized girl label gives 0; any other text, including
		// null, gives 1.
		if (string.equals(sex)) {
			return 0;
		}else {
			return 1;
		}
	}

	public static List<UserCodes> parseDataJsons(String dataJsonStr){
		List<UserCodes> list = new ArrayList<UserCodes>();
		try {
			JSONArray jsonArray = new JSONArray(dataJsonStr);
			for (int i = 0; i < jsonArray.length(); i++) {
				//基本属性
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				// Every key here is required; one missing key stops parsing and returns the
				// records built so far.
				String date = jsonObject.getString("date");
				String time = jsonObject.getString("time");
				int weekname = jsonObject.getInt("weekName");
				int weekserial = jsonObject.getInt("weekSerial");
				// getDouble also accepts numeric strings, such as the quoted values
				// changeDataInfoToJson writes.
				float weight = (float)jsonObject.getDouble("weight");
				float bmi = (float)jsonObject.getDouble("bmi");
				String createdtime = jsonObject.getString("createdtime");
				//扩展属性
				float height = (float)jsonObject.getDouble("height");
				float bfr = (float)jsonObject.getDouble("bfr");
				float sfr = (float)jsonObject.getDouble("sfr");
				float uvi = (float)jsonObject.getDouble("uvi");
				float rom = (float)jsonObject.getDouble("rom");
				float bmr = (float)jsonObject.getDouble("bmr");
				float bm = (float)jsonObject.getDouble("bm");
				float vwc = (float)jsonObject.getDouble("vwc");
				float bodyage = (float)jsonObject.getDouble("bodyage");
				float pp = (float)jsonObject.getDouble("pp");
				float adc = (float)jsonObject.getDouble("adc");
				UserCodes userCodes = new UserCodes(0, date, time, weekname, weekserial, weight, bmi, 0, createdtime, height, 
						0, 0, bfr, sfr, uvi, rom, bmr, bm, vwc, bodyage, pp, adc);
				list.add(userCodes);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public static List<NameAndId> parseNameAndIdJson(String nameAndIds) {
		List<NameAndId> list = new ArrayList<NameAndId>();
		String name = null; 
		int userid = 0;
		// Streams the array with JsonReader instead of building a JSONArray, reading only the
		// username and userid keys of each object.
		JsonReader jsonReader = new JsonReader(new StringReader(nameAndIds));   
		try {
			jsonReader.beginArray();
			while (jsonReader.hasNext()) {
				jsonReader.beginObject();
				while (jsonReader.hasNext()) {
						String tagName = jsonReader.nextName();
						if (tagName.equals("username")) {
		                    name = jsonReader.nextString();
		                    L.i(TAG, "name："+name);
		                } else if (tagName.equals("userid")) {
		                	userid = jsonReader.nextInt();
		                	L.i(TAG, "userid："+userid);
		                }
				}
				NameAndId nameAndId = new NameAndId(name, userid);
				L.i(TAG, "-----------------------------------------");
				list.add(nameAndId);
				jsonReader.endObject();
			}
			jsonReader.endArray();
			jsonReader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
	public static String getSex(Context context, int sex) {
		String string;
		// 0 maps to the girl label and every other value to the boy label, the reverse of
		// getSexInt for the label text.
		if (0==sex) {
			string = context.getResources().getString(R.string.girl);
		}else{
			string = context.getResources().getString(R.string.boy);
		}
		return string;		
	}
	
	@SuppressLint("SimpleDateFormat")
	public static String getCurrentTime() {
		// Local time as 14 digits, year, month, day, hour, minute, second, with no separators.
		String timeFormat = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));		
		return timeFormat;
	}
	
	/**将DataInfo 转Json对象
	 * @param list需要上传的本地测量数据信息，如体重、脂肪等数据信息
	 * @return
	 */
	public static String changeDataInfoToJson(List<DataInfo> list){
		L.i("yy", "changeDataInfoToJson");
    	JSONArray jsonArray = new JSONArray();
    	for (int i = 0; i < list.size(); i++) {
			JSONObject jsonObject = new JSONObject();
			try {
				// Keys mirror those parseDataJsons reads, except that username is added here and
				// createdtime is not sent.
				jsonObject.put("date", list.get(i).getData());
				jsonObject.put("time", list.get(i).getTime());
				jsonObject.put("weekName", list.get(i).getWeekName());
				jsonObject.put("weekSerial", list.get(i).getWeekSerial());
				// Most measurements go out as strings; weekName, weekSerial and bmi stay numeric.
				jsonObject.put("weight", ""+list.get(i).getWeight());
				jsonObject.put("bmi", list.get(i).getBmi());
				jsonObject.put("username", list.get(i).getUsername());
				jsonObject.put("height", ""+list.get(i).getHeight());
				jsonObject.put("bfr", ""+list.get(i).getBfr());
				jsonObject.put("sfr", ""+list.get(i).getSfr());
				jsonObject.put("uvi", ""+list.get(i).getUvi());
				jsonObject.put("rom", ""+list.get(i).getRom());
				jsonObject.put("bmr", ""+list.get(i).getBmr());
				jsonObject.put("bm", ""+list.get(i).getBm());
				jsonObject.put("vwc", ""+list.get(i).getVwc());
				jsonObject.put("bodyage", ""+list.get(i).getBodyage());
				jsonObject.put("pp", ""+list.get(i).getPp());
				jsonObject.put("adc", ""+list.get(i).getAdc());
				
				jsonArray.put(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    	String strJson = jsonArray.toString();
    	L.i(TAG, "changeDataInfoToJson: "+strJson);
    	return strJson;
    }

	public static String listToString(List<?> list){
    	StringBuffer sb=new StringBuffer();
    	    // Joins each element's toString with commas and no trailing comma, so [1, 2, 3] gives
    	    // "1,2,3" and an empty list gives "".
    	    for(int i=0;i<list.size();i++){
    	        sb.append(list.get(i));
    	        if(i!=list.size()-1){
    	            sb.append(",");
    	        }
    	    }
    	    return sb.toString();
    	}
}
