/*
 * Each constructor sets FOCUS_BLOCK_DESCENDANTS right after super, so the setting holds whether
 * the picker is made in code or inflated from XML.
 */
package com.raltazo.lifeme.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * NumberPicker whose number cannot take focus, so scrolling or tapping it never opens the
 * keyboard.
 */
public class CustomNumberPicker extends NumberPicker {

	public CustomNumberPicker(Context context) {
		super(context);
		// With focus blocked, the inner text field cannot be focused, so a value cannot be typed
		// in either.
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
	}

	public CustomNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
	}

	public CustomNumberPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
	}
}
