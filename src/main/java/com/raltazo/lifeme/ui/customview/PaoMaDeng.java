/*
 * A TextView whose isFocused always returns true, so marquee scrolling runs without the view ever
 * actually holding focus.
 */
package com.raltazo.lifeme.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class PaoMaDeng extends TextView {

	
	public PaoMaDeng(Context context) {
		super(context);
	}
	public PaoMaDeng(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public PaoMaDeng(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	public boolean isFocused() {
		/**而不用系统的方法（系统的方法只有获得焦点的时候才会走动画）*/
		return true;
	}

}
