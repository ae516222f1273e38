/*
 * WheelView pairs the calls: one start per gesture, sent on the first real move, and one finish
 * once the settle ends.
 */
package com.raltazo.lifeme.wheel;

/**
 * Called when a drag or fling of a wheel starts, and when the wheel has settled on an item.
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
