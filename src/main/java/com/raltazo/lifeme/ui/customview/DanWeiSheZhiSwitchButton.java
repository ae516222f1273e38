/*
 * Draws a rounded track and a circular thumb from the checked flag alone. A touch records x on
 * ACTION_DOWN and decides on ACTION_UP: a short movement counts as a tap, a longer one as a drag.
 * Move and cancel events are ignored, so a cancelled gesture leaves the state unchanged.
 */
package com.raltazo.lifeme.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Two-position switch of the unit settings. Checked puts the thumb on the left (the first unit,
 * kg or °C), unchecked on the right. A tap flips it, a drag puts it on the side it ends on; both
 * tell the OnChangeListener when the state changes. setChecked does not.
 */
public class DanWeiSheZhiSwitchButton extends View {

	private static final int TRACK_COLOR = 0xFF26A69A;
	private static final int THUMB_COLOR = 0xFFFFFFFF;

	private boolean checked;
	private OnChangeListener onChangeListener;
	private float downX;
	/**
	 * Scaled per device; a release farther than this from the press counts as a drag rather than a
	 * tap.
	 */
	private int touchSlop;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF track = new RectF();

	public interface OnChangeListener {
		void onChange(DanWeiSheZhiSwitchButton sb, boolean state);
	}

	public DanWeiSheZhiSwitchButton(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public DanWeiSheZhiSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public DanWeiSheZhiSwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnChangeListener(OnChangeListener listener) {
		onChangeListener = listener;
	}

	/**
	 * Only stores the state and redraws, so code that sets the initial value does not trigger
	 * onChange.
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for 50x28 dp, which resolveSize keeps within the parent's limits. For example, at
		// density 2 that is 100x56 px.
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float height = getHeight();
		track.set(0, 0, getWidth(), height);
		paint.setColor(TRACK_COLOR);
		canvas.drawRoundRect(track, height / 2, height / 2, paint);
		// Comes to 0.4 times the height, leaving a rim of height/10 around the thumb. For example,
		// a height of 56 gives a radius of 22.4.
		float radius = height / 2 - height / 10;
		// A thumb centred height/2 in from an end touches that end's rounded cap.
		float centerX = checked ? height / 2 : getWidth() - height / 2;
		paint.setColor(THUMB_COLOR);
		canvas.drawCircle(centerX, height / 2, radius, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false when disabled lets the parent handle the touch.
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			boolean state = !checked;
			// A drag is decided by the release point: the left half means checked. For example,
			// with width 100, a release at x 30 gives true.
			if (Math.abs(event.getX() - downX) > touchSlop) {
				state = event.getX() < getWidth() / 2;
			}
			// Ends where the state did not change, such as a drag released on the side the thumb
			// is already on, without calling the listener.
			if (state != checked) {
				setChecked(state);
				if (onChangeListener != null) {
					onChangeListener.onChange(this, state);
				}
			}
			break;
		}
		// Claiming ACTION_DOWN is what makes the view receive the later ACTION_UP.
		return true;
	}
}
