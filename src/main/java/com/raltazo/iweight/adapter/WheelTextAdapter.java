/*
 * Supplies the text items of a wheel picker, either from a list of strings or from a contiguous
 * integer range. It restyles the visible items so the selected value is large and in the selected
 * color. Every constructor funnels into the first one, which passes the layout, text-size and
 * color resources to AbstractWheelTextAdapter; the other two then set the list or the range. When
 * a list is set, it takes precedence over the range for both count and item text.
 */
package com.raltazo.iweight.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.utils.UtilsSundry;
import com.raltazo.iweight.wheel.adapter.AbstractWheelTextAdapter;

import java.util.ArrayList;

public class WheelTextAdapter extends AbstractWheelTextAdapter {
	
    // 文本字号
    private static int maxTextSize = R.dimen.skin_max_size;
    /**
     * Both static size fields hold dimension resource ids, resolved to pixels only inside
     * setTextSize.
     */
    private static int minTextSize = R.dimen.skin_min_size;

    /** 选中字体颜色*/
    private int currentColor=R.color.theme_color;
    /** 初始字体颜色*/
    private int color=R.color.theme_color_30;
    /**
     * Range bounds are used only when no list is set, and both default to 0.
     */
    private int minValue=0;
    private int maxValue=0;
    ArrayList<String> list;

    /**
     * 构造函数
     * 
     * @param context
     */
    public WheelTextAdapter(Context context,int currentValue,
    		int curColor,int color) {
        super(context, R.layout.item_birth_year, 0, currentValue,
                maxTextSize, minTextSize, curColor,  color);
        this.currentColor=curColor;
        this.color=color;
        setItemTextResource(R.id.tempValue);
    }
    public WheelTextAdapter(Context context,ArrayList<String> list,
                            int currentValue,int currentColor, int color) {
        this(context,currentValue,currentColor,color);
        this.list = list;
    }   
    public WheelTextAdapter(Context context,int currentValue,
    		int currentColor,int color,int minValue,int maxValue) {
        this(context,currentValue,currentColor,color);
        this.minValue=minValue;
        this.maxValue=maxValue;

    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        return super.getItem(index, cachedView, parent);
    }

    @Override
    public int getItemsCount() {

        if(null!=list){
            return list.size();
        }else{
            // The range is inclusive: min 1900 and max 2000 give 101 items. With the default
            // bounds of 0 and 0, the count is 1.
            return maxValue - minValue + 1;
        }
    }

    @Override
    public CharSequence getItemText(int index) {
        // List items are returned without a bounds check; only the range branch returns null for
        // an out-of-range index.
        if (null!=list){
            String s = "" + list.get(index);
            return s;
        }else if (index >= 0 && index < getItemsCount()) {
            // Example: with min 1900, index 5 yields "1905".
            int value = minValue + index;
            return Integer.toString(value);
        }
        return null;
    }

    /**
     * Compares each view from getTestViews by its text. A match gets the max size and selected
     * color; all others get the min size and base color. getDimension yields pixels, so px2sp
     * converts them before they are applied as SP.
     */
    public void setTextSize(String item) {
        ArrayList<View> arrayList = getTestViews();
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            // Assumes every view from getTestViews is a TextView; any other type throws
            // ClassCastException.
            TextView textvView = (TextView) arrayList.get(i);
            if (item.equals(textvView.getText().toString())) {
                textvView.setTextSize(TypedValue.COMPLEX_UNIT_SP, UtilsSundry.px2sp(context, context.getResources().getDimension(maxTextSize)));
                textvView.setTextColor(context.getResources().getColor(currentColor));
            } else {
                textvView.setTextSize(TypedValue.COMPLEX_UNIT_SP, UtilsSundry.px2sp(context, context.getResources().getDimension(minTextSize)));
                textvView.setTextColor(context.getResources().getColor(color));
            }
        }
    }
}
