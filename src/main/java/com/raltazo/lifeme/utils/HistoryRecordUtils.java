/*
 * Computes per-day averages for history charts from one month of measurement records, and reads a
 * single measurement type from either an entity or a database cursor. setDaysValuesListOfMonth
 * groups records by their date string and uses getValue to pick the measurement chosen by
 * code_type. It then appends one averaged value and one matching date range per day to lists owned
 * by the caller. getValueByCursor uses the same 0–10 code_type mapping, but reads the value from
 * column names in the current cursor row.
 */
package com.raltazo.lifeme.utils;

import android.database.Cursor;

import com.raltazo.lifeme.entity.UserCodes;
import com.raltazo.lifeme.entity.WeekNewTimes;

import java.util.ArrayList;
import java.util.Collections;

//历史记录的一些计算
public class HistoryRecordUtils {
	/**
	 * 填充那些以天为单位的历史记录的数据
	 * @param days_curCodes  一个月的数据
	 * @param days_values  每个周期的value
	 * @param days_describe 每个周期的描述，
	 */
	public static void setDaysValuesListOfMonth(int code_period,int code_type,ArrayList<UserCodes> days_curCodes,ArrayList<Float> days_values,ArrayList<WeekNewTimes> days_describe){
		//同一个月，根据日期，到底有多少天有记录？
		ArrayList<String> daysList=new ArrayList<String>();
		//循环，不重复加到daysList里面，做为days
		for(int i=0;i<days_curCodes.size();i++){
			// Date strings are compared exactly, so records from the same day become one group
			// only if their date strings are identical.
			if(!daysList.contains(days_curCodes.get(i).getDate())){
				daysList.add(days_curCodes.get(i).getDate());
			}
		}
		for(int i=0;i<daysList.size();i++){
			L.i("HistoryNewActivity", "HistoryRecordUtils.0.daysList["+i+"]="+daysList.get(i));
		}
		// The dates are sorted as strings, so the output is in chronological order only when every
		// date string has the same fixed-width format.
		Collections.sort(daysList);
		//循环本月有记录的天数
		for(int i=0;i<daysList.size();i++){
			// Each accumulator is reset for every day. A reading of 0 does not set the first max
			// or min, and it is not counted in number.
			float maxValue=0;
			float minValue=0;
			float totalValue=0;//总值
			float number=0;   //记录的有效数量
			for(int j=0;j<days_curCodes.size();j++){
				UserCodes tempUserCodes=days_curCodes.get(j);
				//如果本月历史记录里面的日期和这一天相同
				if(tempUserCodes.getDate().equals(daysList.get(i))){
					float temp_value =getValue(code_type, tempUserCodes);
					if(maxValue==0&&temp_value!=0){maxValue=temp_value;}
					if(minValue==0&&temp_value!=0){minValue=temp_value;}
					if(maxValue>temp_value){}else{maxValue=temp_value;}
					totalValue=totalValue+temp_value;
					if(temp_value>0){
						number=number+1;
						if(minValue <temp_value){}else {minValue=temp_value;}
					}
					L.i("HistoryNewActivity", "HistoryRecordUtils.maxValue="+maxValue);
					L.i("HistoryNewActivity", "HistoryRecordUtils.minValue="+minValue);
					L.i("HistoryNewActivity", "HistoryRecordUtils.totalValue="+totalValue);
					L.i("HistoryNewActivity", "HistoryRecordUtils.number="+number);
				}
			}
			L.i("HistoryNewActivity", "HistoryRecordUtils.maxValue==="+maxValue);
			L.i("HistoryNewActivity", "HistoryRecordUtils.minValue==="+minValue);
			L.i("HistoryNewActivity", "HistoryRecordUtils.totalValue==="+totalValue);
			L.i("HistoryNewActivity", "HistoryRecordUtils.number==="+number);
			float average=0;
			// Worked example: readings 60, 62 and 64 give max 64, min 60 and total 186, which is
			// more than 124, so the average is (186-64-60)/1 = 62. A single reading of 60 gives
			// max = min = total = 60, which falls to the else branch and yields 60. Readings 60
			// and 62 give total 122, equal to max+min, so the average is 61.
			if(totalValue>maxValue+minValue){
				average=(totalValue-maxValue-minValue)/(number-2);//忽略一个最大值，一个最小值
			}else{
				//取最大值和最小值的平均
				average=(maxValue+minValue)/2;
			}
			//均值保留一位小数
			days_values.add(UtilsSundry.baoLiuYiWei(average));
			// Begin and end are the same date, so each entry stays at the same index as its value
			// in days_values.
			days_describe.add(new WeekNewTimes(daysList.get(i),daysList.get(i)));
		}
		for(int i=0;i<days_values.size();i++){
			L.i("HistoryNewActivity", "HistoryRecordUtils.0.days_values["+i+"]="+days_values.get(i));
		}
		for(int i=0;i<days_describe.size();i++){
			L.i("HistoryNewActivity", "HistoryRecordUtils.0.days_describe["+i+"]="+"begintime="+days_describe.get(i).getBeginDate()+",endtime="+days_describe.get(i).getEndDate());
		}
	}
	/**
	 * Codes 0–10 select one measurement field. Any other code returns 0, which the averaging code
	 * treats as a non-reading.
	 */
	public static float getValue(int code_type,UserCodes userCodes){
		float value=0;
		switch (code_type) {
		case 0:value=userCodes.getWeight();break;
		case 1:value=userCodes.getBmi();break;
		case 2:value=userCodes.getBfr();break;
		case 3:value=userCodes.getSfr();break;
		case 4:value=userCodes.getUvi();break;
		case 5:value=userCodes.getRom();break;
		case 6:value=userCodes.getBmr();break;
		case 7:value=userCodes.getBm();break;
		case 8:value=userCodes.getVwc();break;
		case 9:value=userCodes.getBodyage();break;
		case 10:value=userCodes.getPp();break;
		default:break;
		}
		return value;
	}
	public static float getValueByCursor(int code_type,Cursor cursor){
		float value=0;
		switch (code_type) {
		// Weight is read as text and parsed, so a non-numeric or null cell throws instead of
		// returning 0.
		case 0:value=Float.valueOf((cursor.getString(cursor.getColumnIndex("weight"))));break;//体重
		// Only BMI is passed through UtilsSundry.baoLiuYiWei here; the other columns are returned
		// as stored.
		case 1:value=UtilsSundry.baoLiuYiWei((cursor.getFloat(cursor.getColumnIndex("bmi"))));break;
		case 2:value=(cursor.getFloat(cursor.getColumnIndex("bfr")));break;//体脂率
		case 3:value=(cursor.getFloat(cursor.getColumnIndex("sfr")));break;//皮下脂肪率
		case 4:value=(cursor.getFloat(cursor.getColumnIndex("uvi")));break;//内脏脂肪等级		
		case 5:value=(cursor.getFloat(cursor.getColumnIndex("rom")));break;//肌肉率
		case 6:value=(cursor.getFloat(cursor.getColumnIndex("bmr")));break;//基础代谢	
		case 7:value=(cursor.getFloat(cursor.getColumnIndex("bm")));break;//肌肉量	
		case 8:value=(cursor.getFloat(cursor.getColumnIndex("vwc")));break;//水分率
		case 9:value=(cursor.getFloat(cursor.getColumnIndex("bodyage")));break;//体年龄	
		case 10:value=(cursor.getFloat(cursor.getColumnIndex("pp")));break;//蛋白质
		default:break;
		}
		return value;
	}
}
