/*
 * Base for text wheel adapters. A subclass supplies getItemsCount and getItemText; getItem
 * inflates or reuses the item layout, finds its TextView, and sets its text, pixel size and colour
 * from dimension and colour resources. The styling is fixed by the currentItem passed to the
 * constructor, not by the wheel's position, so restyling after a scroll goes through the list of
 * TextViews.
 */
package com.raltazo.lifeme.wheel.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Wheel adapter whose items are inflated from a layout and show text. The sizes and colours are
 * resource ids: the item at currentItem gets maxTextSize and currentColor, every other item
 * minTextSize and color. Each TextView handed out is kept in a list (getTestViews) so that a
 * subclass can restyle all of them later.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected Context context;
	private LayoutInflater inflater;

	private int itemResource;
	// 0 means the root of itemResource is the TextView.
	private int itemTextResource;

	private int currentItem;
	private int maxTextSize;
	private int minTextSize;
	private int currentColor;
	private int color;

	/**
	 * Every distinct TextView that getItem has returned, in the order first seen.
	 */
	private ArrayList<View> textViews = new ArrayList<View>();

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource,
			int currentItem, int maxTextSize, int minTextSize, int currentColor, int color) {
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
		this.currentItem = currentItem;
		this.maxTextSize = maxTextSize;
		this.minTextSize = minTextSize;
		this.currentColor = currentColor;
		this.color = color;
	}

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	/**
	 * Returns the text of the item at index, or null for none.
	 */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// An index outside 0..count-1 gives null rather than a view.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		View view = convertView != null ? convertView : inflater.inflate(itemResource, parent, false);
		// With itemTextResource 0, the cast throws ClassCastException if the inflated root is not
		// a TextView.
		TextView textView = itemTextResource == 0 ? (TextView) view : (TextView) view.findViewById(itemTextResource);
		CharSequence text = getItemText(index);
		// A null text is shown as empty.
		textView.setText(text == null ? "" : text);
		boolean current = index == currentItem;
		// getDimension already converts to pixels, so the size is set in COMPLEX_UNIT_PX to avoid
		// scaling it a second time.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				context.getResources().getDimension(current ? maxTextSize : minTextSize));
		// currentColor and color are resource ids, resolved here on every call.
		textView.setTextColor(context.getResources().getColor(current ? currentColor : color));
		// The check keeps the TextView of a reused convertView from being listed twice.
		if (!textViews.contains(textView)) {
			textViews.add(textView);
		}
		return view;
	}

	/**
	 * All TextViews handed out so far, each once.
	 */
	public ArrayList<View> getTestViews() {
		return textViews;
	}
}
