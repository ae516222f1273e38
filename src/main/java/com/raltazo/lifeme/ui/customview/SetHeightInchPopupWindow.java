/*
 * Bottom popup with two wheels for a height in feet (1 to 8) and inches (0 to 11), started from a
 * height given in centimetres. The centimetre value is turned into wheel positions through
 * UtilsSundry, and 170 is used instead when the value lies outside 50 to 250. The wheel listeners
 * only restyle the centred text. The confirm button reads both wheel positions and hands feet and
 * inches, not centimetres, to the OnInchChangedListener.
 */
package com.raltazo.lifeme.ui.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.adapter.WheelTextAdapter;
import com.raltazo.lifeme.utils.UtilsSundry;
import com.raltazo.lifeme.wheel.OnWheelChangedListener;
import com.raltazo.lifeme.wheel.OnWheelScrollListener;
import com.raltazo.lifeme.wheel.WheelView;

public class SetHeightInchPopupWindow extends PopupWindow implements View.OnClickListener {
	
	private OnInchChangedListener listener;
	
	private static final int DEFAULT_VALUE = 170;
	
	private static final int MIN_VALUE_CM = 50;
	private static final int MAX_VALUE_CM = 250;
	
	private static final int MIN_VALUE = 1;
	private static final int MAX_VALUE = 8;
	
	private Context mContext;
	/**
	 * Starting height in centimetres, checked against MIN_VALUE_CM and MAX_VALUE_CM.
	 */
	private int height;
	
	
	private WheelView wv_feet;
	private WheelView wv_inch;
	/**
	 * Wheel indexes: the feet wheel starts at 1, so its index is feet minus one, while the inch
	 * wheel starts at 0, so its index equals the inches.
	 */
	private int feetCurrentItem = 0;
	private int inchCurrentItem = 0;

	public SetHeightInchPopupWindow(Context context, int height, OnInchChangedListener listener) {
		super(context);
		mContext = context;
		this.height = height;
		this.listener = listener;
		View view = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.popup_set_height_inch, null);
		setContentView(view);
		setBackgroundDrawable(null);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// A touch released above the top of the panel layout closes the popup; every touch on the
		// root is consumed.
		view.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				int height = view.findViewById(R.id.ll_pop_height).getTop();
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
	
	private void initViews(View view){
		// A height below 50 or above 250 falls back to DEFAULT_VALUE, so the wheels still get a
		// start position.
		if (height < MIN_VALUE_CM || height > MAX_VALUE_CM) {
			feetCurrentItem = UtilsSundry.getFeet(DEFAULT_VALUE) - 1;
			inchCurrentItem = UtilsSundry.getInch(DEFAULT_VALUE);
		} else{
			feetCurrentItem = UtilsSundry.getFeet(height) - 1;
			inchCurrentItem = UtilsSundry.getInch(height);
		}
		wv_feet = (WheelView)view.findViewById(R.id.wv_feet);
		// The adapter gets the selected index plus the range MIN_VALUE to MAX_VALUE, and the same
		// index is then set on the wheel.
		final WheelTextAdapter feetAdapter = new WheelTextAdapter(mContext, feetCurrentItem,R.color.theme_color,R.color.theme_color_30,MIN_VALUE,MAX_VALUE);
		wv_feet.setViewAdapter(feetAdapter);
		wv_feet.setVisibleItems(5);
		wv_feet.setCurrentItem(feetCurrentItem);
		// The listeners only pass the centred text to setTextSize so the adapter can restyle it;
		// no value is stored until confirm.
		wv_feet.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String currentText = (String) feetAdapter.getItemText(wheel.getCurrentItem());
				feetAdapter.setTextSize(currentText);
			}

		});
		wv_feet.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				
			}

			public void onScrollingFinished(WheelView wheel) {
				String currentText = (String) feetAdapter.getItemText(wheel.getCurrentItem());
				feetAdapter.setTextSize(currentText);
			}

		});
		
		wv_inch = (WheelView)view.findViewById(R.id.wv_inch);
		final WheelTextAdapter inchAdapter = new WheelTextAdapter(mContext, inchCurrentItem,R.color.theme_color,R.color.theme_color_30,0,11);
		wv_inch.setViewAdapter(inchAdapter);
		wv_inch.setVisibleItems(5);
		wv_inch.setCurrentItem(inchCurrentItem);
		wv_inch.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String currentText = (String) inchAdapter.getItemText(wheel.getCurrentItem());
				inchAdapter.setTextSize(currentText);
			}

		});
		wv_inch.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				
			}

			public void onScrollingFinished(WheelView wheel) {
				String currentText = (String) inchAdapter.getItemText(wheel.getCurrentItem());
				inchAdapter.setTextSize(currentText);
			}

		});
		
		Button btn_cancel = (Button)view.findViewById(R.id.btn_cancel);
		Button btn_query = (Button)view.findViewById(R.id.btn_query);
		btn_cancel.setOnClickListener(this);
		btn_query.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both buttons close the popup; only the confirm button calls back.
		dismiss();
		switch (v.getId()) {
		case R.id.btn_query:
				// The indexes are turned back into values by undoing the offsets: feet is the
				// index plus one, and inches is the index unchanged.
				listener.onInchChanged(wv_feet.getCurrentItem() + 1, wv_inch.getCurrentItem());
			break;
		default:
			break;
		}
	}
	
	public interface OnInchChangedListener {
		public void onInchChanged(int feet,int inch);
	}

}
