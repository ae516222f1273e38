/*
 * WheelView calls it with the item indexes before and after a change, whether the change comes
 * from a drag, an animation frame or setCurrentItem.
 */
package com.raltazo.lifeme.wheel;

/**
 * Called when the current item of a wheel changes.
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
