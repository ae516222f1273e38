/*
 * Reduces a list of measurement records to one averaged value per distinct date for a chosen
 * measurement type. getValue picks the field for a type index from 0 to 10, and getValueByCursor
 * reads the same fields from the current row of a database cursor. setDaysValuesListOfMonth
 * appends to two caller-supplied lists in step, so days_values[i] and days_describe[i] always
 * describe the same date.
 */
package com.raltazo.iweight.utils;

import android.database.Cursor;

import com.raltazo.iweight.entity.UserCodes;
import com.raltazo.iweight.entity.WeekNewTimes;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 设置历史记录的值
 */
public class HistoryRecordUtils {

	/**
	 * 通过传入的数据，对数据进行处理，保存每天的平均数
	 * 
	 * @param valueType
	 *            测量值的类型，如：体重，BMI
	 * @param userCodeList
	 *            测量记录
	 * @param days_values
	 *            每天的测量数据平均数
	 * @param days_describe
	 *            每天的起止日期
	 */

	public static void setDaysValuesListOfMonth(int page,int valueType,ArrayList<UserCodes> userCodeList,
			ArrayList<Float> days_values, ArrayList<WeekNewTimes> days_describe) {
		// Collects each distinct date once, in first-seen order; contains is a linear scan.
		ArrayList<String> daysList = new ArrayList<String>();

		// 循环拿出每一天
		int size=userCodeList.size();
		for (int i = 0; i < size; i++) {
			 if (!daysList.contains(userCodeList.get(i).getDate())) {
				 daysList.add(userCodeList.get(i).getDate());
			 }
		}

		for (int m = 0; m < daysList.size(); m++) {
			L.i("HistoryNewActivity", "HistoryRecordUtils.0.daysList["+ m + "]=" + daysList.get(m));
		}

		// The sort compares date strings as text, which is chronological only when every date has
		// the same fixed-width format.
		Collections.sort(daysList);

		int daysOfmonth = daysList.size();
		// Each day rescans the full record list, so the work grows as days × records.
		for (int i = 0; i < daysOfmonth; i++) {

			// 当天总测量次数
			float number = 0;
			// 当天数据总和
			float totalValue = 0;
			// 当天的最小值
			float minValue = 0;
			// 当天的最大值
			float maxValue = 0;

			// 遍历所有测量数据
			int usersize=userCodeList.size();
			for (int j = 0; j < usersize; j++) {
				// 拿出来一个测量纪录
				UserCodes mUserCodes = userCodeList.get(j);
				// 如果与本日的测量纪录符合
				if (mUserCodes.getDate().equals(daysList.get(i))) {

					float value=getValue(valueType, mUserCodes);
					// Zero marks min and max as unset, so the first non-zero reading seeds both
					// and zero readings never pull the minimum down.
					if (maxValue==0&&value!=0) {
						maxValue=value;
					}
					if (minValue==0&&value!=0) {
						minValue=value;
					}
						
					if (maxValue <= value) {
						maxValue = value;
					}
					totalValue += value;

					// Only positive readings are counted and can lower the minimum; zero readings
					// add nothing to the total.
					if (value > 0) {
						number = number + 1;
						if (minValue >= value) {
							minValue = value;
						}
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
			
			
			float averageValue = 0;
			// Drops one max and one min and averages the rest. Readings 60, 61, 65 give a total of
			// 186, which exceeds 125, so the result is (186-65-60)/1 = 61. Readings 60 and 62 give
			// 122, not above 122, so the result is 61. A single 60 gives 60.
			if (totalValue > (maxValue + minValue)) {
				averageValue = (totalValue - maxValue - minValue)/ (number - 2);
			} else {
				averageValue = (maxValue + minValue) / 2;
			}
			
			days_values.add(UtilsSundry.baoLiuYiWei(averageValue));
		
			// Each entry begins and ends on the same date, because one entry stands for one day.
			days_describe.add(new WeekNewTimes(daysList.get(i),
					daysList.get(i)));

		}

		for (int m = 0; m < days_values.size(); m++) {
			L.i("HistoryNewActivity", "HistoryRecordUtils.0.days_values["+ m + "]=" + days_values.get(m));
		}

		for (int m = 0; m < days_describe.size(); m++) {
			L.i("HistoryNewActivity", "HistoryRecordUtils.0.days_describe["+ m + "]=" + "begintime="+ days_describe.get(m).getBeginDate() + "," + "endtime="+ days_describe.get(m).getEndDate());
		}

	}
	
	/**
	 * Maps the type index to a UserCodes field; an unknown index yields 0, which the daily loop
	 * treats as a missing reading.
	 */
	public static float getValue(int valueType, UserCodes mUserCodes) {
		float value=0;
		switch (valueType) {
		case 0:
			value=mUserCodes.getWeight();
			break;
		case 1:
			value=mUserCodes.getBmi();
			break;
		case 2:
			value=mUserCodes.getBfr();
			break;
		case 3:
			value=mUserCodes.getSfr();
			break;
		case 4:
			value=mUserCodes.getUvi();
			break;
		case 5:
			value=mUserCodes.getRom();
			break;
		case 6:
			value=mUserCodes.getBmr();
			break;
		case 7:
			value=mUserCodes.getBm();
			break;
		case 8:
			value=mUserCodes.getVwc();
			break;
		case 9:
			value=mUserCodes.getBodyage();
			break;
		case 10:
			value=mUserCodes.getPp();
			break;
		default:
			break;
		}
		return value;
	}
	
	/**
	 * 从游标的当前记录中读取指定类型的测量值
	 * @param valueType
	 * @param cursor
	 * @return
	 */
	public static float getValueByCursor(int valueType,Cursor cursor) {
		// Reads from the cursor's current row only. Weight is stored as text and parsed, so a
		// non-numeric value throws NumberFormatException. BMI passes through
		// UtilsSundry.baoLiuYiWei, the other fields are returned as stored, and an unknown type
		// gives 0.
		float value = 0;
		switch (valueType) {
		case 0:
			String weightstr = cursor.getString(cursor.getColumnIndex("weight"));
			value = Float.valueOf(weightstr);

			break;
		case 1:
			float bmi = cursor.getFloat(cursor.getColumnIndex("bmi"));
			value = UtilsSundry.baoLiuYiWei(bmi);
			break;
		case 2:
			value = cursor.getFloat(cursor.getColumnIndex("bfr"));

			break;
		case 3:
			value = cursor.getFloat(cursor.getColumnIndex("sfr"));

			break;
		case 4:
			value = cursor.getFloat(cursor.getColumnIndex("uvi"));

			break;
		case 5:
			value = cursor.getFloat(cursor.getColumnIndex("rom"));

			break;
		case 6:
			value = cursor.getFloat(cursor.getColumnIndex("bmr"));

			break;
		case 7:
			value = cursor.getFloat(cursor.getColumnIndex("bm"));

			break;
		case 8:
			value = cursor.getFloat(cursor.getColumnIndex("vwc"));

			break;
		case 9:
			value = cursor.getFloat(cursor.getColumnIndex("bodyage"));

			break;
		case 10:
			value = cursor.getFloat(cursor.getColumnIndex("pp"));

			break;
		default:
			break;
		}
		return value;
	}

}
