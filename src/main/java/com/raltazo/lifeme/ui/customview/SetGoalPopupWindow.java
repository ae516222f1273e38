/*
 * Builds its view with the static helpers initPopup and initWheel from SetHeightPopupWindow, so
 * changes to those helpers change this popup too. The wheel shows items from index 0 upward, and a
 * goal maps to index goal - MIN_VALUE and back again on confirm.
 */
package com.raltazo.lifeme.ui.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.wheel.WheelView;

/**
 * Bottom popup with one wheel for a goal weight in kg, 1 to 180. On confirm it reports the goal.
 */
public class SetGoalPopupWindow extends PopupWindow implements View.OnClickListener {

	private static final int DEFAULT_VALUE = 65;
	private static final int MIN_VALUE = 1;
	private static final int MAX_VALUE = 180;

	/**
	 * Called without a null check, so a listener must be given whenever confirm can be pressed.
	 */
	private OnGoalChangedListener listener;
	private WheelView wv_goal;

	public SetGoalPopupWindow(Context context, int goal, OnGoalChangedListener listener) {
		super(context);
		this.listener = listener;
		View view = LayoutInflater.from(context).inflate(R.layout.popup_set_goal, null);
		SetHeightPopupWindow.initPopup(this, view, R.id.ll_pop_goal);
		// Replaces any goal outside 1 to 180, such as an unset 0, with 65 before the wheel is
		// positioned.
		if (goal < MIN_VALUE || goal > MAX_VALUE) {
			goal = DEFAULT_VALUE;
		}
		// Turns the goal into a wheel index: a goal of 70 becomes index 69.
		wv_goal = SetHeightPopupWindow.initWheel(context, view, R.id.wv_goal, goal - MIN_VALUE, MIN_VALUE,
				MAX_VALUE);
		view.findViewById(R.id.btn_cancel).setOnClickListener(this);
		view.findViewById(R.id.btn_query).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both buttons close the popup first; only confirm then reports a goal, turning index 69
		// back into 1 + 69 = 70.
		dismiss();
		if (v.getId() == R.id.btn_query) {
			listener.onGoalListener(MIN_VALUE + wv_goal.getCurrentItem());
		}
	}

	public interface OnGoalChangedListener {
		public void onGoalListener(int goal);
	}
}
