/*
 * Static helpers for a body-measurement app, with no shared mutable state between calls. They find
 * a fixed five-byte marker in a received byte array and build a guest name from an email and a
 * stored id. The weight and BMI helpers all square shengao/100 and scale it by fixed BMI cut-offs,
 * and the get*Status methods map single metrics to small status codes by sex-specific threshold
 * tables. The Bitmap helpers crop an image to a circle and write PNG files, and the date helpers
 * read "yyyy-MM-dd" strings. returnXianshiAge expects the age produced by returnUserAge, which
 * encodes ages under one year as days divided by 1000.
 */
package com.raltazo.lifeme.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.dao.UserDao;
import com.raltazo.lifeme.entity.StringConstant;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class HandleData {
	/**
	 * Log tag used by the L.i call in returnBmiValue.
	 */
	private static String TAG = "HandleData";
	
	/**
	 * 在数据中查找字节序列 0B FF 26 08 AC 的起始位置，找不到返回 -1
	 * @param bs
	 * @return fh
	 */
	public static int returnBLEdataIndex(byte[] bs){
		// Hex text accumulates here but does not affect the returned index.
		StringBuffer content = new StringBuffer();
		int fh = -1;
		for (int i = 0; i < bs.length; i++) {
			content.append(ParseData.binaryToHex(bs[i])); 
			// The i + 4 bound keeps bs[i+4] inside the array, so a marker cut off at the end is
			// not matched. Each byte becomes a hex string via ParseData.binaryToHex and is
			// compared with the five fixed strings. The first match returns its start index at
			// once, so later occurrences are ignored.
			if (i + 4 < bs.length && "B".equals(ParseData.binaryToHex(bs[i])) && "FF".equals(ParseData.binaryToHex(bs[i+1])) && "26".equals(ParseData.binaryToHex(bs[i+2])) &&
					 "8".equals(ParseData.binaryToHex(bs[i+3])) && "AC".equals(ParseData.binaryToHex(bs[i+4])))  {
				fh = i;
				return fh;
			}
		}
		return fh;
	}
	
	public static String returnYoukeName(String email, UserDao userDao){
		// Without an "@" the split yields the whole string, which is then used as the local part.
		String[] demail = email.split("@");
		// Removes every character outside the regex class, so mostly letters and digits remain;
		// for example "a.b_c" becomes "abc".
		String demail2 = demail[0].replaceAll("[^a-z^A-Z^0-9]", "") ;
		// The lookup uses the full email, while only the filtered local part appears in the name;
		// for example local part "abc" with id 7 gives "youkeabc7".
		int id = userDao.findId(email);
		String name = "youke"+ demail2 + id;
		return name;	
	}
	
	
	/**
	 * 返回标准体重
	 * @param shengao
	 * @param sex 1 男   2  女
	 * @param age
	 * @return
	 */
	public static float returnWeiStandard(float shengao, int sex, float age) {
		// With shengao 170, mi is 1.7 squared, 2.89, and 2.89 * 21 = 60.69 before baoLiuYiWei; sex
		// and age do not affect the result.
		double mi = Math.pow(shengao/100, 2);
		float biaozhun = (float) (mi * 21);
		return UtilsSundry.baoLiuYiWei(biaozhun);
	}

	/**
	 * 根据BMI返回推荐体重
	 * @param bmi
	 * @param shengao
	 * @return
	 */
	public static float returnTuiJianWeight(float bmi, float shengao) {
		double mi = Math.pow(shengao/100, 2);
		// Inverse of returnBmiValue: for bmi 22 and shengao 170, 22 * 2.89 = 63.58 before
		// baoLiuYiWei.
		float biaozhun = (float) (bmi * mi);
		return UtilsSundry.baoLiuYiWei(biaozhun);
	}
	
	/**
	 * 返回体重刻度值
	 * @param shengao
	 * @param sex
	 * @param age
	 * @param weidanwei 体重单位
	 * @return
	 */
	public static String[] returnWeiKedu(float shengao, int sex, float age, int weidanwei){
		double mi = Math.pow(shengao/100, 2);

		// h, s and t are the weights at BMI 18.5, 24 and 28; for shengao 170 these are 53.465,
		// 69.36 and 80.92 before baoLiuYiWei.
		float h = UtilsSundry.baoLiuYiWei((float) (18.5 * mi));
		float s = UtilsSundry.baoLiuYiWei((float) (24 * mi));
		float t = UtilsSundry.baoLiuYiWei((float) (28 * mi));
		// The outer ticks sit 10% above t and 10% below h, so the five values rise in order from
		// h1 to s1.
		float s1 = UtilsSundry.baoLiuYiWei(0.1f*t +t);
		float h1 = UtilsSundry.baoLiuYiWei(h - 0.1f*h);
		
		// Conversion happens after all five kg values are computed: 1 converts with kg2lb and 3
		// with kg2jin; any other unit leaves the kg values as they are.
		switch (weidanwei) {
		case 1: {
			h = UtilsSundry.kg2lb(h);
			s = UtilsSundry.kg2lb(s);
			t = UtilsSundry.kg2lb(t);
			s1 = UtilsSundry.kg2lb(s1);
			h1= UtilsSundry.kg2lb(h1);
			break;
		}
		case 3: {
			h = UtilsSundry.kg2jin(h);
			s = UtilsSundry.kg2jin(s);
			t = UtilsSundry.kg2jin(t);
			s1 = UtilsSundry.kg2jin(s1);
			h1= UtilsSundry.kg2jin(h1);
			break;
		}
		default:
			break;
		}
		// Array order is h1, h, s, t, s1, ascending, so callers can index the ticks by position.
		String[] kedu = new String[5];
		kedu[0] = h1+"";
		kedu[1] = h+"";
		kedu[2] = s+"";
		kedu[3] = t+"";
		kedu[4] = s1+"";
		
		return kedu;
	}
	
	/**
	 * BMI计算
	 * @param age
	 * @param shengao
	 * @param weight
	 * @return
	 */
	public static float returnBmiValue(float age, float shengao, float weight) {
		float bmi = 0;
		// Returns 0 when shengao or weight is zero or age is below StringConstant.Limit_Bmishow;
		// for example 65 kg at 170 gives 65 / 2.89 ≈ 22.49 before baoLiuYiWei.
		if((shengao != 0)&&(weight != 0)&&!(age < StringConstant.Limit_Bmishow)){
			double mi = Math.pow(shengao/100, 2);
			float value = (float) (weight / mi);
			L.i(TAG, "value="+value);
			bmi = UtilsSundry.baoLiuYiWei(value);	
		}
		return bmi;
	}
	
	/**
	 * 判断体重的状态  小于标准最小值为偏轻
	 * @param shengao
	 * @param weight
	 * @param sex
	 * @param age
	 * @return
	 */
	public static int returnWeiStatus(float shengao, float weight, int sex,  float age){
		int status = 0;
		// Zero shengao or weight skips classification and returns 0, the same code as the lightest
		// band.
		if(shengao !=0 && weight !=0){
			double mi = Math.pow(shengao/100, 2);
			//偏轻最大值
			float h = (float) (18.5 * mi);
			float h2 = UtilsSundry.baoLiuYiWei(h);
			//正常最大值
			float s = (float) (24 * mi);
			float s2 = UtilsSundry.baoLiuYiWei(s);
			//偏胖最大值
			float t = (float) (28 * mi);
			float t2 = UtilsSundry.baoLiuYiWei(t);
			
			// s4 and h4 take no part in the status chosen below.
			float s3 = 0.1f*t2 +t2;
			float s4 = UtilsSundry.baoLiuYiWei(s3);
			float h3 = h2 - 0.1f*h2;
			float h4 = UtilsSundry.baoLiuYiWei(h3);
			

			// Bands are half-open, [h2, s2) is 1 and [s2, t2) is 2; a NaN weight fails every
			// comparison and lands on -1.
			if (weight<h2) {
				status = 0 ;
			}else if (weight>=h2&&weight<s2) {
				status = 1;
			}else if (weight>=s2&&weight<t2) {
				status = 2;
			}else if (weight>=t2) {
				status = 3;
			}else {
				status = -1;
			}
		}
		return status;
	}
	
	/** 
	 * BMI状态
	 * @param age
	 * @param shengao
	 * @param weight
	 * @return
	 */
	public static int returnBmiStatus(float age, float shengao, float weight) {
		int status = 0;
		if(shengao !=0 && weight !=0){
			// If age is below the limit used by returnBmiValue, bmi comes back 0 and the status is
			// 0.
			float bmi = returnBmiValue(age, shengao, weight);
			//偏轻
			if (bmi<18.5) {
				status = 0;
			}else if(bmi>=18.5&&bmi<24){
				status = 1;
			}else if(bmi>=24&&bmi<28){
				status = 2;
			}else if(bmi>=28&&bmi<32){
				// BMI 28 and above all map to 3, since the [28, 32) and 32+ branches give the same
				// code.
				status = 3;
			}else if(bmi>=32){
				status = 3;
			}else {
				status = -1;
			}
		}
		return status;
	}
	
	/**
	 * BMI状态
	 * @param bmi
	 * @return
	 */
	public static int returnBmiStatus(float bmi) {
		// Starts at -1, which only survives for a NaN bmi because every real value matches one
		// branch.
		int status = -1;

		//偏轻
		if (bmi<18.5) {
			status = 0;
		}else if(bmi>=18.5&&bmi<24){
			status = 1;
		}else if(bmi>=24&&bmi<28){
			status = 2;
		}else if(bmi>=28&&bmi<32){
			status = 3;
		}else if(bmi>=32){
			status = 3;
		}
		return status;
	}

	
	/**
	 * 转成圆形的图片
	 * @param bitmap
	 * @return
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		L.i("yy", "toRoundBitmap");
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		float left,top,right,bottom,dst_left,dst_top,dst_right,dst_bottom;
		// Keeps a square of side min(width, height). A tall image uses its top square, while a
		// wide one is cut by clip on both sides: 200x100 gives src (50,0,150,100), dst
		// (0,0,100,100) and radius 50.
		if (width <= height) {
			// Integer division runs before the float conversion, so an odd side of 101 gives
			// radius 50.
			roundPx = width / 2;
			top = 0;
			bottom = width;
			left = 0;
			right = width;
			height = width;
			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else {
			roundPx = height / 2;
			float clip = (width - height) / 2;
			left = clip;
			right = width - clip;
			top = 0;
			bottom = height;
			width = height;
			dst_left = 0;
			dst_top = 0;
			dst_right = height;
			dst_bottom = height;
		}
		
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		
		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect src = new Rect((int)left, (int)top, (int)right, (int)bottom);
		final Rect dst = new Rect((int)dst_left, (int)dst_top, (int)dst_right, (int)dst_bottom);
		final RectF rectF = new RectF(dst);
		
		paint.setAntiAlias(true);
		
		// Clears the output to fully transparent so the area outside the circle stays see-through.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		// A rounded rectangle whose corner radius is half the side is a filled circle; it serves
		// as the mask.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		// With SRC_IN the source bitmap is drawn only where the circle has already been painted,
		// which is why the circle must be drawn first.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}

	public static void saveImage(Bitmap bmp, File f) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(f);
			// The quality argument has no effect on PNG, which is lossless; a missing or
			// unwritable path is only printed, and callers get no failure signal.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed in finally so it is released even when compress throws.
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
		
		/**
		 * 返回星期几
		 * */
		public static int returnDay2WeekName(String data){
			SimpleDateFormat format =new SimpleDateFormat("yyyy-MM-dd");
			Calendar cal = Calendar.getInstance();
			try {
				// If parsing fails, cal keeps the current time, so today's values are returned
				// instead of an error.
				cal.setTime(format.parse(data));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); subtracting 1 gives 0 for Sunday
			// through 6 for Saturday.
			return cal.get(Calendar.DAY_OF_WEEK)-1;
		}
		
		/**
		 * 返回当月的第几周
		 * */
		public static int returnDay2WeekSerial(String data){
			SimpleDateFormat format =new SimpleDateFormat("yyyy-MM-dd");
			Calendar cal = Calendar.getInstance();
			try {
				cal.setTime(format.parse(data));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// WEEK_OF_MONTH depends on the default locale's first day of week, so the same date
			// can give different week numbers.
			return cal.get(Calendar.WEEK_OF_MONTH);
		}
		
		
		/**
		 * 返回当前用户的年龄
		 * @param birthday
		 * @return
		 */
	public static float returnUserAge(String birthday){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		float age = 0;
		try{
			Date born_birthday = simpleDateFormat.parse(birthday);
			Calendar cal = Calendar.getInstance();
			int yearNow = cal.get(Calendar.YEAR);
			int monthNow = cal.get(Calendar.MONTH)+1;
			int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
			
			cal.setTime(born_birthday);
			int yearBirth = cal.get(Calendar.YEAR);
			int monthBirth = cal.get(Calendar.MONTH)+1;
			int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
			// Whole years by calendar year, minus one when this year's birthday has not arrived:
			// born in month 8, checked in month 5, gives yearNow - yearBirth - 1.
			age = yearNow - yearBirth;
			if (monthNow <= monthBirth) {
				if (monthNow == monthBirth) {
					if (dayOfMonthNow < dayOfMonthBirth)
						age--;
				} else {
					age--;
				}
			}
			
			// Under one year the value becomes days / 1000, so 200 days gives 0.2;
			// returnXianshiAge relies on this (age < 1) case. A parse failure leaves age 0.
			if(age < 1){
				Date now = new Date();
				long days = (now.getTime()-born_birthday.getTime())/(1000*3600*24);
				L.i("nianji", "days/1000="+days/1000.0f);
				age = days/1000.0f;
			}
		}catch(ParseException e){
			e.printStackTrace();
		}
		return age;
	}
	
	/**
	 * 返回显示年龄，超过一岁显示岁数，  不足一岁显示   月  天数。。。。
	 */
	public static String returnXianshiAge(Context context, float age, String birthday){
		String showage = "";
		// One year or more shows the truncated whole years followed by the R.string.sui text.
		if (age>=1) {
			showage = (int)age+context.getResources().getString(R.string.sui);
		}else{
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			try{
				Date born_birthday = simpleDateFormat.parse(birthday);
				Calendar cal = Calendar.getInstance();
				int yearNow = cal.get(Calendar.YEAR);
				int monthNow = cal.get(Calendar.MONTH)+1;
				int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
				
				cal.setTime(born_birthday);
				int yearBirth = cal.get(Calendar.YEAR);
				int monthBirth = cal.get(Calendar.MONTH)+1;
				int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
				if (monthNow < monthBirth) {
					
					// Adds 12 because the birth month is later in the calendar than the current
					// one. Born month 10 day 15 and checked month 3 day 10 gives 5, then 4 after
					// the day check.
					int getmonth = monthNow-monthBirth+12;
					if (dayOfMonthNow < dayOfMonthBirth ) {
						// Under one full month falls back to a day count since birth with the
						// R.string.tian text.
						if((getmonth-1)<1){
							Date now = new Date();
							long days = (now.getTime()-born_birthday.getTime())/(1000*3600*24);
							showage = (int)days+context.getResources().getString(R.string.tian);
						}else{
							showage = (getmonth-1)+context.getResources().getString(R.string.geyue);
						}
					}else{
						showage = getmonth+context.getResources().getString(R.string.geyue);
					}
				}else if(monthNow == monthBirth){
					// Same month with the day reached means birth this month, so days are shown;
					// otherwise the birthday is just short of a year and the fixed 11 months is
					// shown.
					if (dayOfMonthNow >= dayOfMonthBirth) {
						Date now = new Date();
						long days = (now.getTime()-born_birthday.getTime())/(1000*3600*24);
						showage = (int)days+context.getResources().getString(R.string.tian);
					}else{
						showage = 12-1+context.getResources().getString(R.string.geyue);
					}
				}else{
				
					int getmonth = monthNow-monthBirth;
					if (dayOfMonthNow < dayOfMonthBirth ) {
						if((getmonth-1)<1){
							Date now = new Date();
							long days = (now.getTime()-born_birthday.getTime())/(1000*3600*24);
							showage = (int)days+context.getResources().getString(R.string.tian);
						}else{
							showage = (getmonth-1)+context.getResources().getString(R.string.geyue);
						}
					}else{
						showage = getmonth+context.getResources().getString(R.string.geyue);
					}
				}
			}catch(Exception e){
			}
		  }
		return showage;
	}
	
	
	public static int getBfrStatus(float age, int sex, float bfr) {
		int status = 0;
		// Sex 0 and 2 share one table and 1 uses another; any other value returns 0. Age 30 splits
		// each table, and bfr rises through codes 0 to 3.
		if (sex == 0 || sex == 2) {//女
			if (age < 30) {
				if (bfr < 16) {
					status = 0;
				} else if (bfr >= 16 && bfr < 24) {
					status = 1;
				} else if (bfr >= 24 && bfr < 30) {
					status = 2;
				} else if (bfr >=30){
					status = 3;
				}
			} else {
				if (bfr < 19) {
					status = 0;
				} else if (bfr >= 19 && bfr < 27) {
					status = 1;
				} else if (bfr >= 27 && bfr < 30) {
					status = 2;
				} else if (bfr >=30){
					status = 3;
				}
			}
		} else if (sex == 1) {//男
			if (age < 30) {
				if (bfr < 10) {
					status = 0;
				} else if (bfr >= 10 && bfr < 21) {
					status = 1;
				} else if (bfr >= 21 && bfr < 26) {
					status = 2;
				} else if (bfr >=26){
					status = 3;
				}
			} else {
				if (bfr < 1) {
					status = 0;
				} else if (bfr >= 11 && bfr < 22) {
					status = 1;
				} else if (bfr >= 22 && bfr < 27) {
					status = 2;
				} else if (bfr >=27){
					status = 3;
				}
			}
		}
		return status;
	}
	
	
	public static int getRomStatus(int sex, float rom) {
		int status = 0;
		// Every sex other than 0 or 2 uses the 40/60 thresholds; the middle band is [30, 50) for 0
		// or 2.
		if (sex == 0 || sex == 2) {//女
			if (rom < 30) {
				status = 0;
			} else if (rom >= 30 && rom < 50) {
				status = 1;
			} else if (rom >= 50) {
				status = 2;
			}
		} else  {
			if (rom < 40) {
				status = 0;
			} else if (rom >= 40 && rom < 60) {
				status = 1;
			} else if (rom >= 60) {
				status = 2;
			}
		} 
		return status;
	}
	
	
	public static int getVwcStatus(float age, int sex, float vwc) {
		int status = 0;
		// Only sex decides the table here; age takes no part.
		if (sex == 0 || sex == 2) {//女
			if (vwc < 45) {
				status = 0;
			} else if (vwc >= 45 && vwc < 60) {
				status = 1;
			} else if (vwc >= 60) {
				status = 2;
			}
		} else  {
			if (vwc < 55) {
				status = 0;
			} else if (vwc >= 55 && vwc < 65) {
				status = 1;
			} else if (vwc >= 65) {
				status = 2;
			}
		} 
		return status;
	}
	
	
	public static int getBmStatus(int sex, float weight, float bm) {
		int status = 0;
		if (sex == 0 || sex == 2) {//女
			// Weight band picks the bm range, and 1 means bm inside that range inclusive. A 50 kg
			// case with sex 0 uses [2.1, 2.3], so bm 2.2 gives 1 and 2.4 gives 2.
			if (weight<=45) {
				if (bm < 1.7) {
					status = 0;
				} else if (bm >= 1.7 && bm <= 1.9) {
					status = 1;
				} else if (bm > 1.9) {
					status = 2;
				}
			} else if (weight>45&&weight<=60) {
				if (bm < 2.1f) {
					status = 0;
				} else if (bm >= 2.1f && bm <= 2.3) {
					status = 1;
				} else if (bm > 2.3) {
					status = 2;
				}
			} else if (weight>60) {
				if (bm < 2.4) {
					status = 0;
				} else if (bm >= 2.4 && bm <= 2.6) {
					status = 1;
				} else if (bm > 2.6) {
					status = 2;
				}
			}
		} else  {//男
			if (weight<=60) {
				if (bm < 2.4) {
					status = 0;
				} else if (bm >= 2.4 && bm <= 2.6) {
					status = 1;
				} else if (bm > 2.6) {
					status = 2;
				}
			} else if (weight>60&&weight<=75) {
				if (bm < 2.8f) {
					status = 0;
				} else if (bm >= 2.8f && bm <= 3) {
					status = 1;
				} else if (bm > 3) {
					status = 2;
				}
			} else if (weight>75) {
				if (bm < 3.1f) {
					status = 0;
				} else if (bm >= 3.1f && bm <= 3.3) {
					status = 1;
				} else if (bm > 3.3) {
					status = 2;
				}
			}
		} 
		return status;
	}
	
	
	public static int getUviStatus(float uvi) {
		int status = 0;
		// One table for everyone: below 9 gives 0, [9, 14) gives 1, 14 and above gives 2.
		if (uvi < 9) {
			status = 0;
		} else if (uvi >= 9 && uvi < 14) {
			status = 1;
		} else if (uvi >= 14) {
			status = 2;
		}
		return status;
	}
	
	
	public static int getBmrStatus(float age, int sex, float weight, float bmr) {
		int status = 0;
		float stand;
		// Each age band computes a reference stand from weight, and the status is 0 when bmr is
		// below it, else 1. Sex 0 at age 25 and 55 kg gives 14.7 * 55 + 496 = 1304.5, so bmr 1200
		// gives 0.
		if (sex == 0 || sex == 2) {//女
			if (age < 3) {
				stand = 61 * weight - 51;
				if (stand > bmr) {
					status = 0;
				} else {
					status = 1;
				}
			} else if (age >= 3 && age < 10) {
				stand = 22.5f * weight + 499;
				if (stand > bmr) {
					status = 0;
				} else {
					status = 1;
				}
			} else if (age >= 10 && age < 18) {
				stand = 12.2f * weight + 746 ;
				if (stand > bmr) {
					status = 0;
				} else {
					status = 1;
				}
			} else if (age >= 18 && age < 30) {
				stand = 14.7f * weight + 496;
				if (stand > bmr) {
					status = 0;
				} else {
					status = 1;
				}
			} else {
				stand = 8.7f * weight + 820;
				if (stand > bmr) {
					status = 0;
				} else {
					status = 1;
				}
			}
		} else {//男
			if (age < 3) {
				stand = 60.9f * weight - 54;
				if (stand > bmr) {
					status = 0;
				} else {
					status = 1;
				}
			} else if (age >= 3 && age < 10) {
				stand = 22.7f * weight + 495;
				if (stand > bmr) {
					status = 0;
				} else {
					status = 1;
				}
			} else if (age >= 10 && age < 18) {
				stand = 17.5f * weight + 651 ;
				if (stand > bmr) {
					status = 0;
				} else {
					status = 1;
				}
			} else if (age >= 18 && age < 30) {
				stand = 15.3f * weight + 679;
				if (stand > bmr) {
					status = 0;
				} else {
					status = 1;
				}
			} else {
				stand = 11.6f * weight + 879;
				if (stand > bmr) {
					status = 0;
				} else {
					status = 1;
				}
			}
		}
		return status;
	}
	
	
	public static int getPpStatus(int sex, float pp) {
		int status = 0;
		if (sex == 0 || sex == 2) {//女
			// The middle band is closed at both ends, [14, 16] for sex 0 or 2 and [16, 18]
			// otherwise, and anything above it gives 2.
			if (pp < 14) {
				status = 0;
			} else if (pp >= 14 && pp <= 16) {
				status = 1;
			} else {
				status = 2;
			}
		} else { //男
			if (pp < 16) {
				status = 0;
			} else if (pp >= 16 && pp <= 18) {
				status = 1;
			} else {
				status = 2;
			}
		} 
		return status;
	}
}
