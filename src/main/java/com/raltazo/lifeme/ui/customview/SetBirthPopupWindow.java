/*
 * Bottom popup that lets the user pick a birth date on three linked wheels (year, month and day)
 * and reports it as a year-month-day string. The starting date comes from the given string or from
 * today. setDate, setYear, setMonth and calDays then fix the limits month and day, which decide
 * how many entries the month and day wheels hold. Turning the year wheel rebuilds the month wheel,
 * which in turn rebuilds the day wheel, so no date after today and no day past the month's end is
 * offered. The picked values live in selectYear, selectMonth and selectDay, which the confirm
 * button joins.
 */
package com.raltazo.lifeme.ui.customview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.adapter.WheelTextAdapter;
import com.raltazo.lifeme.wheel.OnWheelChangedListener;
import com.raltazo.lifeme.wheel.OnWheelScrollListener;
import com.raltazo.lifeme.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

public class SetBirthPopupWindow extends PopupWindow implements View.OnClickListener{

	private Context context;
	private OnBirthChangeListener listener;
	/**
	 * Initial date as year, month and day separated by DATE_SPLIT, such as 1990-7-15; when empty
	 * or null, today's date is used instead.
	 */
	private String birth;
	
	/**
	 * The same separator is used to parse the incoming birth string and to join the result, so a
	 * confirmed value can be passed back in as birth.
	 */
	private static final String DATE_SPLIT = "-";
	
	//年龄默认范围1915~
	private static final int startYear = 1915 ;
	
	//滚轮
	private WheelView wv_change_birth_year;
	private WheelView wv_change_birth_month;
	private WheelView wv_change_birth_day;
	// 滚轮适配器
	private WheelTextAdapter mYearAdapter;
	private WheelTextAdapter mMonthAdapter;
	private WheelTextAdapter mDaydapter;
	
	/**
	 * These lists back the wheel adapters; initMonths and initDays clear and refill the month and
	 * day lists in place.
	 */
	private ArrayList<String> arry_years = new ArrayList<String>();
	private ArrayList<String> arry_months = new ArrayList<String>();
	private ArrayList<String> arry_days = new ArrayList<String>();
	
	private String selectYear;
	private String selectMonth;
	private String selectDay;
		
	/**
	 * These start at today's date; setDate overwrites them from the parsed birth string before any
	 * wheel is built.
	 */
	private int currentYear = getYear()	;
	private int currentMonth = getMonth();
	private int currentDay = getDay();
	
	/**
	 * This is set only by setDate, so it is still false when initViews first checks it and
	 * initData runs once per popup.
	 */
	private boolean issetdata=false;

	/**
	 * Upper limits for the month and day wheels. month is 12, or the current month when the year
	 * is the current year. day is the length of the selected month, or today's day when that month
	 * is the current month.
	 */
	private int month;
	private int day;

	public SetBirthPopupWindow(Context mContext,String birth, OnBirthChangeListener listener) {
		super(mContext);
		context=mContext;
		this.birth = birth;
		this.listener = listener;
		
		View view = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.popup_set_birth, null);
		setContentView(view);
		setBackgroundDrawable(null);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// Touch Y is measured in the content view, so a touch released above the top of the panel
		// layout closes the popup; returning true consumes every touch on the root.
		view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int height = view.findViewById(R.id.ll_pop_birth).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
		
		initViews(view);
	}
	

	private void initViews(View view) {
		wv_change_birth_year = (WheelView) view
				.findViewById(R.id.wv_change_birth_year);
		wv_change_birth_month = (WheelView) view
				.findViewById(R.id.wv_change_birth_month);
		wv_change_birth_day = (WheelView) view
				.findViewById(R.id.wv_change_birth_day);
		
		//Init current date
		if(!issetdata){
			initData();
		}
		//Init year
		initYears();
		// setYear returns the wheel index, which is the year minus startYear (1990 gives 75), and
		// as a side effect sets month before initMonths reads it.
		mYearAdapter = new WheelTextAdapter(context, arry_years, setYear(currentYear),R.color.theme_color,R.color.theme_color_30);
		wv_change_birth_year.setVisibleItems(5);
		wv_change_birth_year.setViewAdapter(mYearAdapter);
		wv_change_birth_year.setCurrentItem(setYear(currentYear));
		
		//初始化月份Init Month
		initMonths(month);
		// setMonth calls calDays first, so day holds the month length before initDays runs; for
		// example, February 2000 gives 29 entries.
		mMonthAdapter = new WheelTextAdapter(context, arry_months, setMonth(currentMonth),R.color.theme_color,R.color.theme_color_30);
		wv_change_birth_month.setVisibleItems(5);
		wv_change_birth_month.setViewAdapter(mMonthAdapter);
		wv_change_birth_month.setCurrentItem(setMonth(currentMonth));

		
		//初始化日期Init Day
		initDays(day);
		// Day values start at 1, so day d sits at index d-1.
		mDaydapter = new WheelTextAdapter(context, arry_days, currentDay-1,R.color.theme_color,R.color.theme_color_30);
		wv_change_birth_day.setVisibleItems(5);
		wv_change_birth_day.setViewAdapter(mDaydapter);
		wv_change_birth_day.setCurrentItem(currentDay-1);
		
		//addlistening 选择监听
		wv_change_birth_year.addChangingListener(new OnWheelChangedListener(){
			@Override
			public void onChanged(WheelView wheel, int oldValue,
					int newValue) {
				String currentText = (String)mYearAdapter.getItemText(wheel.getCurrentItem());
				selectYear = currentText;
				mYearAdapter.setTextSize(currentText);
				currentYear = Integer.parseInt(currentText);
				setYear(currentYear);//更新数据
				//更新月份
				updateMonthUI(currentYear);
			}
		});
		
		// The scrolling listeners only resync the selected text and its highlight size once the
		// wheel settles.
		wv_change_birth_year.addScrollingListener(new OnWheelScrollListener(){
			
			public void onScrollingStarted(WheelView wheel) {
				
			};

			public void onScrollingFinished(WheelView wheel) {
				String currentText = (String)mYearAdapter.getItemText(wheel.getCurrentItem());
				selectYear = currentText;
				mYearAdapter.setTextSize(currentText);
			};
		});

		wv_change_birth_month.addChangingListener(new OnWheelChangedListener(){
			@Override
			public void onChanged(WheelView wheel, int oldValue,
					int newValue) {
				String currentText = (String)mMonthAdapter.getItemText(wheel.getCurrentItem());
				selectMonth = currentText;
				mMonthAdapter.setTextSize(currentText);
				// setMonth recomputes day for currentYear and the new month before updateDayUI
				// resizes the day list.
				setMonth(Integer.parseInt(currentText));//更新数据			
				
				//更新日期
				updateDayUI(Integer.parseInt(selectYear),Integer.parseInt(currentText));
			}
		});
		wv_change_birth_month.addScrollingListener(new OnWheelScrollListener(){
			public void onScrollingStarted(WheelView wheel) {
				
			};

			public void onScrollingFinished(WheelView wheel) {
				String currentText = (String)mMonthAdapter.getItemText(wheel.getCurrentItem());
				selectMonth = currentText;
				mMonthAdapter.setTextSize(currentText);
			};
		});
		
		
		
		wv_change_birth_day.addChangingListener(new OnWheelChangedListener(){
			@Override
			public void onChanged(WheelView wheel, int oldValue,
					int newValue) {
				String currentText = (String)mDaydapter.getItemText(wheel.getCurrentItem());
				selectDay = currentText;
				mDaydapter.setTextSize(currentText);
			}
		});
		wv_change_birth_day.addScrollingListener(new OnWheelScrollListener(){
			public void onScrollingStarted(WheelView wheel) {
				
			};

			public void onScrollingFinished(WheelView wheel) {
				String currentText = (String)mDaydapter.getItemText(wheel.getCurrentItem());
				selectDay= currentText;
				mDaydapter.setTextSize(currentText);
			};
		});
		
		
		
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		Button btn_query = (Button) view.findViewById(R.id.btn_query);
		btn_cancel.setOnClickListener(this);
		btn_query.setOnClickListener(this);
	}
	
	

	
	@Override
	public void onClick(View view) {
		// Both buttons close the popup; only the confirm button reports a value.
		dismiss();
		switch (view.getId()) {
		case R.id.btn_query:
			// The result joins the selected strings, for example 1990-7-15, with no zero padding,
			// because the wheel items are plain integers.
			StringBuffer sBuffer = new StringBuffer();
			sBuffer.append(selectYear);
			sBuffer.append(DATE_SPLIT);
			sBuffer.append(selectMonth);
			sBuffer.append(DATE_SPLIT);
			sBuffer.append(selectDay);
			listener.onBirthChanged(sBuffer.toString());
			break;
		case R.id.btn_cancel:
		default:
			break;
		}
	}

	
	public interface OnBirthChangeListener {
		public void onBirthChanged(String birth);
	}
	
	
	//更具年月份更新日期
	private void updateDayUI(int selectYear,int selectMonth){
		// The previous day is kept when possible. In the current month, a day after today moves
		// back to today; otherwise it is cut to the month length, so March 31 moved to February
		// 2023 becomes 28.
		int day = Integer.parseInt(selectDay);
		if (selectYear==getYear()&&selectMonth==getMonth()&&day>getDay()) {
			day = getDay();
			initDays(getDay());
		}else {
			initDays(this.day);
		}
		if(day>this.day)day=this.day;
		mDaydapter = new WheelTextAdapter(context, arry_days, day-1,R.color.theme_color,R.color.theme_color_30);
		wv_change_birth_day.setVisibleItems(5);
		wv_change_birth_day.setViewAdapter(mDaydapter);
		wv_change_birth_day.setCurrentItem(day-1);
	}
	//根据年份更新月份
	private void updateMonthUI(int selectYear){
		// The selected month is kept unless the year is the current one and the month is later
		// than today's, in which case it drops to the current month. this.month was already set by
		// setYear in the year listener.
		int month = Integer.parseInt(selectMonth);
		if(selectYear==getYear()&&month>getMonth()){
			month = getMonth();
			initMonths(getMonth());
		}else{ 
			initMonths(this.month);
		}
		mMonthAdapter = new WheelTextAdapter(context, arry_months, month-1,R.color.theme_color,R.color.theme_color_30);
		wv_change_birth_day.setVisibleItems(5);
		wv_change_birth_month.setViewAdapter(mMonthAdapter);
		wv_change_birth_month.setCurrentItem(month-1);
		// setMonth recalculates day for the new month before updateDayUI sizes the day wheel.
		setMonth(month);
		updateDayUI(selectYear,month);//更新日期
	}


	public void initYears(){
		// Years run from startYear up to the current year inclusive, oldest first, so the index is
		// the year minus startYear.
		for(int i=startYear;i<=getYear();i++){//年龄范围
			arry_years.add(i + "");
		}
	}
	public void initMonths(int month2){
		arry_months.clear();
			for(int i=1; i<=month2;i++){
			arry_months.add(i + "");
		}
	}
	public void initDays(int day2){
		arry_days.clear();
		for(int i=1; i<=day2;i++){
			arry_days.add(i + "");
		}
	}

	/**
	 * Each of these reads a fresh Calendar, so today's date is read again on every call; getMonth
	 * shifts Calendar's 0-based month to the range 1 to 12.
	 */
	public int getYear(){
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.YEAR);
	}
	public int getMonth(){
		Calendar c = Calendar.getInstance();
		int month = c.get(Calendar.MONTH)+1;
		return month;
	}
	public int getDay(){
		Calendar c = Calendar.getInstance();
		int day = c.get(Calendar.DATE);
		return day;
	}
	
	public void initData(){
		if(!TextUtils.isEmpty(birth)){
			String[] dateArr = birth.split(DATE_SPLIT);
			setDate(Integer.valueOf(dateArr[0]),Integer.valueOf(dateArr[1]),Integer.valueOf(dateArr[2]));
		}else{
			setDate(getYear(), getMonth(),  getDay());
		}
	}
	
	public void setDate(int setyear,int getmont,int daya){
		selectYear = setyear+"" ;
		selectMonth =getmont+"" ;
		selectDay = daya+"";
		issetdata=true;
		//从新定义赋值day，month
		currentYear = setyear;
		currentMonth = getmont;
		currentDay = daya;
		if(setyear == getYear()){
			month = getMonth();
		}else{
			month = 12;
		}
	calDays(setyear, getmont);	
	}
	
	//从新定义赋值month
	public int setYear(int setyear){
		// The loop counts steps from startYear until the year matches; a year outside the range
		// yields the count of all years.
		int setYear = 0;
				if(setyear != getYear()){
					month = 12;
				}else{
					month = getMonth();
				}
		for(int i=startYear;i<=getYear();i++){
		if(i == setyear){
			break;
		}
		setYear = setYear+1;
		}
		return setYear;
	}
	//从新定义赋值day
	public int setMonth(int	month){
		// Returns month-1, capped at this.month-1 when month is above the limit; for example,
		// month 7 with a limit of 12 gives 6.
		int monthIndex=0;
			calDays(currentYear, month);
			for(int i= 1;i<this.month;i++){
				if(month == i){
					break;
				}
				monthIndex  = monthIndex +1;
			}
		return monthIndex;
	}
	
	public void calDays(int setyear,int getmont){
		
		// Gregorian leap rule: 2000 is a leap year, 1900 is not, so February 1900 gets 28 days.
		boolean leayyear = (setyear%4==0 && setyear%100!=0) || setyear%400==0;
		for(int i=1;i<=12;i++){
			switch(getmont){
			case 1:
			case 3:
			case 5:
			case 7:
			case 8:
			case 10:
			case 12:
				day = 31;
				break;
			case 4:
			case 6:
			case 9:
			case 11:
				day = 30;
				break;
			case 2:
				if(leayyear){
					day = 29;
				}else{
					day = 28;
				}
				break;
			}
		}
		
		// In the current month the day limit becomes today's day, so no future date can be picked.
		if(setyear==getYear()&&getmont==getMonth()){
			day=getDay();
		}
	}
	

	
}
