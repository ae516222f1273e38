/*
 * Feeds a wheel picker from either a string list or an inclusive integer range, and the list takes
 * precedence whenever it is non-null. Every constructor passes through the first one, which hands
 * layout, text sizes and colors to the base adapter, and then sets the data source. setTextSize
 * restyles the views the base class currently holds, enlarging and coloring the one whose text
 * matches the selected item.
 */
package com.raltazo.lifeme.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.utils.UtilsSundry;
import com.raltazo.lifeme.wheel.adapter.AbstractWheelTextAdapter;

import java.util.ArrayList;

/** 
 * Wheel adapter for a numeric range or a list of strings.
 */
public class WheelTextAdapter extends AbstractWheelTextAdapter{
	
	// Text settings
	private static int maxTextSize = R.dimen.skin_max_size;
	/**
	 * These are resource ids, resolved through the context each time setTextSize runs.
	 */
	private static int minTextSize = R.dimen.skin_min_size;
	private int currentColor=R.color.theme_color;
	private int color=R.color.theme_color_30;
	
	// Common data
	private int minValue=0;
	private int maxValue=0;
	/**
	 * Null selects range mode.
	 */
	ArrayList<String> list;
	
	public WheelTextAdapter(Context context,int currentItem,int currentColor,int color) {
		super(context, R.layout.item_birth_year, 0,currentItem, maxTextSize, minTextSize,currentColor,color);		
		this.currentColor=currentColor;
		this.color=color;
		// Item text is bound to the tempValue view inside item_birth_year.
		setItemTextResource(R.id.tempValue);
	}
	public WheelTextAdapter(Context context, ArrayList<String> list,int currentItem,int currentColor,int color) {
		this(context,currentItem,currentColor,color);
		this.list = list;
		
	}
	public WheelTextAdapter(Context context,int currentItem,int currentColor,int color, int minValue, int maxValue) {
		this(context,currentItem,currentColor,color);
		// The range is inclusive: minValue 1900 and maxValue 2000 give 101 items, and index 0
		// shows "1900".
		this.minValue = minValue;
		this.maxValue = maxValue;
	}
	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		View view = super.getItem(index, cachedView, parent);
		return view;
	}
	
	@Override
	public int getItemsCount() {
		// With no list and both bounds left at 0, the count is 1.
		return (list != null? list.size() : (maxValue - minValue + 1));
	}
	
	@Override
	public CharSequence getItemText(int index) {
		String text = null;
		if(list!=null){
			// String.valueOf turns a null element into the text "null".
			text = new StringBuilder(String.valueOf(list.get(index))).toString();
		}else{
			// An index outside the range yields null text.
			if (index >= 0 && index < getItemsCount()) {
				int value = minValue + index;
				text = Integer.toString(value);
			} 
		}
		return text;
	}
	/**
	 *
	 * @param curriteItemText 当前item的text文本
	 */
	public void setTextSize(String curriteItemText){
		ArrayList<View> arrayList = getTestViews();//首先获取所有的View
		int size = arrayList.size();
		for (int i = 0; i <size ; i++) {
			TextView tv = (TextView) arrayList.get(i);//获取每个View的TextView对象
			String currentText = tv.getText().toString();//从TextView对象中得到text
			// Matching is by text, so every view showing the same label is highlighted.
			if(curriteItemText.equals(currentText)){
				// The dimension is read in pixels and converted with px2sp because the size is set
				// in SP units.
				float textSize = UtilsSundry.px2sp(context, context.getResources().getDimension(maxTextSize));
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
				tv.setTextColor(context.getResources().getColor(currentColor));
			}
			else{
				float textSize = UtilsSundry.px2sp(context, context.getResources().getDimension(minTextSize));
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
				tv.setTextColor(context.getResources().getColor(color));
			}

		}
	}
}
