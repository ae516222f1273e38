/*
 * Lets the user pick a height on a wheel in a popup that slides up from the bottom and reports the
 * chosen value through a callback. The constructor inflates the layout, sets up the popup with
 * initPopup, clamps the starting height and builds the wheel with initWheel. Wheel index and
 * height are tied by height = index + MIN_VALUE in both directions. initPopup and initWheel are
 * static and package-visible, and take the popup and view as arguments rather than using this
 * instance's fields.
 */
package com.raltazo.lifeme.ui.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.adapter.WheelTextAdapter;
import com.raltazo.lifeme.wheel.OnWheelChangedListener;
import com.raltazo.lifeme.wheel.OnWheelScrollListener;
import com.raltazo.lifeme.wheel.WheelView;

/**
 * Bottom popup with one wheel for a height in cm, 50 to 250. On confirm it reports the height.
 */
public class SetHeightPopupWindow extends PopupWindow implements View.OnClickListener {

	private static final int DEFAULT_VALUE = 170;
	private static final int MIN_VALUE = 50;
	private static final int MAX_VALUE = 250;

	private OnHeightChangedListener listener;
	private WheelView wv_height;

	public SetHeightPopupWindow(Context context, int height, OnHeightChangedListener listener) {
		super(context);
		this.listener = listener;
		View view = LayoutInflater.from(context).inflate(R.layout.popup_set_height, null);
		initPopup(this, view, R.id.ll_pop_height);
		// A height outside 50..250 would give an index that setCurrentItem ignores, so it is
		// replaced by 170, which is index 120.
		if (height < MIN_VALUE || height > MAX_VALUE) {
			height = DEFAULT_VALUE;
		}
		// The index is the height minus MIN_VALUE, so 175 cm becomes item 125, which onClick turns
		// back into 50 + 125.
		wv_height = initWheel(context, view, R.id.wv_height, height - MIN_VALUE, MIN_VALUE, MAX_VALUE);
		view.findViewById(R.id.btn_cancel).setOnClickListener(this);
		view.findViewById(R.id.btn_query).setOnClickListener(this);
	}

	/** Shows the view at the bottom; a touch above the panel closes it. */
	static void initPopup(final PopupWindow popup, final View view, final int panelId) {
		popup.setContentView(view);
		popup.setBackgroundDrawable(null);
		popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setFocusable(true);
		popup.setAnimationStyle(R.style.AnimBottom);
		view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < view.findViewById(panelId).getTop()) {
					popup.dismiss();
				}
				// Returning true consumes every touch that reaches the content view itself,
				// including ACTION_DOWN, which is what lets the matching ACTION_UP arrive here.
				return true;
			}
		});
	}

	/** A wheel of the numbers min to max, at index current, its current number shown large. */
	static WheelView initWheel(Context context, View view, int wheelId, int current, int min, int max) {
		WheelView wheel = (WheelView) view.findViewById(wheelId);
		// The adapter gets the same starting index as the wheel, so its current item is styled
		// from the first frame.
		final WheelTextAdapter adapter = new WheelTextAdapter(context, current, R.color.theme_color,
				R.color.theme_color_30, min, max);
		wheel.setViewAdapter(adapter);
		wheel.setVisibleItems(5);
		// This call comes after setViewAdapter because setCurrentItem ignores every index while no
		// adapter is set; an index of 0 is also ignored, since the wheel already starts there.
		wheel.setCurrentItem(current);
		// Listeners are added after setCurrentItem, so the initial move is not reported to them;
		// afterwards the current item's text is passed to adapter.setTextSize on every change and
		// again when scrolling settles.
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				adapter.setTextSize((String) adapter.getItemText(wheel.getCurrentItem()));
			}
		});
		wheel.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}

			public void onScrollingFinished(WheelView wheel) {
				adapter.setTextSize((String) adapter.getItemText(wheel.getCurrentItem()));
			}
		});
		return wheel;
	}

	@Override
	public void onClick(View v) {
		// Both buttons dismiss first; only the confirm button reports, as MIN_VALUE plus the
		// wheel's index, so item 120 gives 170.
		dismiss();
		if (v.getId() == R.id.btn_query) {
			listener.onHeightChanged(MIN_VALUE + wv_height.getCurrentItem());
		}
	}

	public interface OnHeightChangedListener {
		public void onHeightChanged(int height);
	}
}
