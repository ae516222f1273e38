/*
 * Contract between WheelView and its item source: the item count bounds every index WheelView asks
 * for, and getItem supplies the view for each of those indexes.
 */
package com.raltazo.lifeme.wheel.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the item views of a WheelView.
 */
public interface WheelViewAdapter {
	int getItemsCount();

	/**
	 * Returns the view of the item at index. convertView is an earlier view of this adapter or
	 * null; parent is only used for inflating layout parameters.
	 */
	View getItem(int index, View convertView, ViewGroup parent);
}
