/*
 * Shows a bottom popup with a number wheel for picking a height from 50 to 250. The chosen value
 * is reported through HeightPopCallBackTwo when the confirm text is tapped. The constructor
 * inflates the view, wires the confirm tap and a touch handler, and sets size, focus, animation
 * and background, so the caller only has to show the popup.
 */
package com.raltazo.lifeme.ui.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raltazo.lifeme.R;

public class HeightPopWindowTwo extends PopupWindow {

	Context context = null;

	CustomNumberPicker wheels;
	TextView tv_wheels, tv_wheels_que;

	HeightPopCallBackTwo heightPopCallBack;

	View rootView;

	// 输入控件的回调
	public interface HeightPopCallBackTwo {
		/**
		 * index<br>
		 * 0：是确定的方法<br>
		 */
		public void setHeight(int index, int height);

	}

	public HeightPopWindowTwo(Context context, HeightPopCallBackTwo heightPopCallBack, int currentHeight) {
		super(context);
		this.heightPopCallBack = heightPopCallBack;
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.pop_height_view, null);
		wheels = (CustomNumberPicker) rootView.findViewById(R.id.wheels);
		tv_wheels = (TextView) rootView.findViewById(R.id.tv_wheels);
		tv_wheels_que = (TextView) rootView.findViewById(R.id.tv_wheels_queding);
		tv_wheels_que.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Index 0 marks confirm. The value is read from the wheel at the moment of the
				// tap.
				heightPopCallBack.setHeight(0, wheels.getValue());
				dismiss();
			}
		});
		tv_wheels.setTextSize(10);
		wheels.setMinValue(50);
		wheels.setMaxValue(250);
		wheels.setValue(currentHeight);
		wheels.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			}
		});

		setContentView(rootView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		// A fully transparent background, so only the inflated layout's own drawing shows.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);
		// 点击选择器上方的区域时关闭弹窗
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The wheel's top and the touch y are both in rootView coordinates. An ACTION_UP
				// above the wheel dismisses the popup. Returning true consumes every touch on the
				// root.
				int height = rootView.findViewById(R.id.wheels).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
	}
}
