package com.raltazo.lifeme.myinterface;

/**
 * Both values arrive as strings, so the receiver must parse them.
 */
public interface ForCalenderDialogDate {
	/**
	 * 向activity传递选择的日期（天数）
	 * @param date
	 */
	public void getDate(String date);

	/**
	 * 向activity传递选择的月份
	 * @param month
	 */
	public void getMonth(String month);
}
