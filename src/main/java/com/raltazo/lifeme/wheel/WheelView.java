/*
 * Custom vertical picker drawn entirely in onDraw. Item views come from the adapter and are cached
 * by index; they are measured and drawn one by one around the current index, never added as
 * children. The position is currentItem plus scrollingOffset in pixels. doScroll keeps the offset
 * within half a slot, moving currentItem and notifying changing listeners as items cross the
 * middle. On release, a Scroller fling or a short settle runs scrollStep each frame, and the
 * settle ends in finishScrolling, which reports the end to scroll listeners.
 */
package com.raltazo.lifeme.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.raltazo.lifeme.wheel.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel that shows visibleItems items of a WheelViewAdapter, the current item in a
 * highlighted band in the middle. Drags and flings move the current item; on release the wheel
 * settles on an item.
 */
public class WheelView extends View {

	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	/**
	 * Length in ms of the settle animation that justify starts.
	 */
	private static final int SETTLE_DURATION = 300;
	// The band behind the current item and its two lines.
	private static final int BAND_COLOR = 0x14000000;
	private static final int LINE_COLOR = 0xFFBDBDBD;

	private WheelViewAdapter viewAdapter;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	/**
	 * Changed only by setCurrentItem and doScroll; setViewAdapter leaves it as it is, even when
	 * the new adapter has fewer items.
	 */
	private int currentItem = 0;

	// Item views by index: the adapter is asked once per index until the next setViewAdapter.
	private SparseArray<View> itemViews = new SparseArray<View>();
	// Only lends its layout parameters to the inflated items; nothing is added to it.
	private LinearLayout itemsParent;
	/**
	 * Slot height in px, where 0 means not yet measured. getItemHeight fills it lazily, and
	 * setViewAdapter and setVisibleItems reset it.
	 */
	private int itemHeight = 0;

	// How far (px) the items are moved down from their rest position.
	private int scrollingOffset = 0;
	/**
	 * True between an onScrollingStarted and its matching onScrollingFinished, so each is sent
	 * only once per gesture.
	 */
	private boolean scrollingPerformed;
	/**
	 * True while the settle animation runs; when the scroller stops, scrollStep uses it to choose
	 * between finishing and starting a settle.
	 */
	private boolean justifying;
	private Scroller scroller;
	/**
	 * Scroller y already applied; each frame passes only the difference to doScroll.
	 */
	private int lastScrollY;
	/**
	 * Touch y of the last applied move. It advances by the whole-pixel delta only, so a fractional
	 * remainder carries into the next move.
	 */
	private float lastTouchY;
	private VelocityTracker velocityTracker;
	/**
	 * Speed in px per second that a release must exceed to fling instead of settling.
	 */
	private int minFlingVelocity;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		itemsParent = new LinearLayout(context);
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
		// The stroke width is the display density in px, at least 1, so the band lines are about 1
		// dp thick.
		paint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
	}

	/**
	 * Replaces the adapter and drops the item views of the old one. The current index is kept.
	 */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		// The cached views belong to the old adapter, so they are dropped and the slot height is
		// measured again from the new adapter's items.
		itemViews.clear();
		itemHeight = 0;
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		// The slot height depends on which items around the current one are measured, so it is
		// measured again for the new count.
		itemHeight = 0;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Makes index the current item and tells the changing listeners. An index outside the
	 * adapter's items, or the current one, is ignored.
	 */
	public void setCurrentItem(int index) {
		// Returning early on the current index means listeners hear only real changes; while no
		// adapter is set, every call is ignored.
		if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		// Any partial scroll is dropped, so the new item sits exactly in the middle. Scroll
		// listeners are not told, and a running fling or settle keeps going.
		scrollingOffset = 0;
		notifyChangingListeners(old, currentItem);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private void notifyChangingListeners(int oldValue, int newValue) {
		// Listeners run synchronously, in the order they were added, inside whatever call moved
		// the item: setCurrentItem, a touch move or an animation frame.
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	private View getItemView(int index) {
		// Each index gets one view, created once and then reused. The adapter is never passed a
		// convertView, so an AbstractWheelTextAdapter inflates a new view each time.
		View view = itemViews.get(index);
		if (view == null) {
			view = viewAdapter.getItem(index, null, itemsParent);
			itemViews.put(index, view);
		}
		return view;
	}

	/**
	 * Measures an item at the given width (0: its own), and at the height of its layout
	 * parameters if they give one.
	 */
	private void measureItem(View view, int width) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Without a positive height in its layout parameters, the item is measured UNSPECIFIED and
		// takes its content height; MATCH_PARENT and WRAP_CONTENT are negative and fall into this
		// case.
		int heightSpec = params != null && params.height > 0
				? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int widthSpec = width > 0
				? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(widthSpec, heightSpec);
	}

	/**
	 * The height of one slot: the tallest of the items around the current one, measured once per
	 * adapter. 0 while there are no items.
	 */
	private int getItemHeight() {
		if (itemHeight == 0 && viewAdapter != null && viewAdapter.getItemsCount() > 0) {
			int count = viewAdapter.getItemsCount();
			// middle is clamped into the item range, so an index kept from a larger adapter still
			// measures existing items. With visibleItems 5 and current 0, items 0..2 are measured.
			int middle = Math.min(Math.max(currentItem, 0), count - 1);
			int first = Math.max(0, middle - visibleItems / 2);
			int last = Math.min(count - 1, middle + visibleItems / 2);
			for (int i = first; i <= last; i++) {
				View view = getItemView(i);
				measureItem(view, 0);
				// The slot fits the tallest measured item, so none of those is cut; items outside
				// this range are not considered.
				itemHeight = Math.max(itemHeight, view.getMeasuredHeight());
			}
		}
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The wanted height is exactly visibleItems slots, so 5 items of 40 px ask for 200 px;
		// resolveSize then fits that to the parent's spec.
		int height = getItemHeight() * visibleItems;
		int width = 0;
		// Only cached views count, which after getItemHeight are the items around the current one.
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY && height > 0) {
			// wrap_content: as wide as the widest measured item
			for (int i = 0; i < itemViews.size(); i++) {
				View view = itemViews.valueAt(i);
				measureItem(view, 0);
				width = Math.max(width, view.getMeasuredWidth());
			}
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getItemHeight();
		// Nothing is drawn until there are items with a measured height; this also guards the
		// division by height below.
		if (height == 0) {
			return;
		}
		int width = getWidth();
		int center = getHeight() / 2;
		// The band is one slot tall and centred vertically: a 200 px view with 40 px slots gets a
		// band from 80 to 120.
		int bandTop = center - height / 2;
		paint.setColor(BAND_COLOR);
		canvas.drawRect(0, bandTop, width, bandTop + height, paint);
		paint.setColor(LINE_COLOR);
		canvas.drawLine(0, bandTop, width, bandTop, paint);
		canvas.drawLine(0, bandTop + height, width, bandTop + height, paint);

		int count = viewAdapter.getItemsCount();
		// Enough items on each side to cover half the view, plus one for the partial item that
		// scrollingOffset reveals. A centre of 100 with 40 px slots gives 3, so items
		// current-3..current+3 are drawn.
		int half = center / height + 1;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			if (i < 0 || i >= count) {
				continue;
			}
			View view = getItemView(i);
			// Items have no parent, so they are measured at the wheel's width each frame and laid
			// out at 0,0; the canvas translation places them.
			measureItem(view, width);
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			// Each item's centre sits (i - currentItem) slots from the middle, plus the offset.
			// With centre 100, slot 40 and offset 10, the next item, 40 px tall, starts at 100 +
			// 40 + 10 - 20 = 130.
			int top = center + (i - currentItem) * height + scrollingOffset - view.getMeasuredHeight() / 2;
			// save and restore undo the translation before the next item is drawn.
			canvas.save();
			canvas.translate(0, top);
			view.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false before any item is measured lets the touch pass on, and it keeps
		// doScroll from ever running with a zero slot height.
		if (!isEnabled() || getItemHeight() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				// Stops a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// A touch stops any fling or settle where it is. The offset stays, the gesture
			// continues from there, and the next release decides afresh between fling and settle.
			removeCallbacks(scrollStep);
			scroller.forceFinished(true);
			justifying = false;
			lastTouchY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			int delta = (int) (event.getY() - lastTouchY);
			if (delta != 0) {
				lastTouchY += delta;
				// startScrolling sends onScrollingStarted only on the first real move of a
				// gesture.
				startScrolling();
				doScroll(delta);
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity is in px per second. The tracker is recycled on every UP or CANCEL and
			// obtained again on the next event.
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			// A cancelled gesture never flings; it only settles.
			if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(velocity) > minFlingVelocity) {
				fling(velocity);
			} else {
				justify();
			}
			break;
		}
		return true;
	}

	/**
	 * Moves the items by delta px (down when positive). Each time an item passes the middle it
	 * becomes the current one; past the first and last item the wheel gives half an item at most.
	 */
	private void doScroll(int delta) {
		// Example with 40 px slots: an offset of 15 plus a delta of 10 gives 25, which is over 20.
		// The item before becomes current and the offset becomes -15, so the picture does not
		// jump.
		int height = getItemHeight();
		int count = viewAdapter.getItemsCount();
		int item = currentItem;
		scrollingOffset += delta;
		while (scrollingOffset > height / 2 && item > 0) {
			item--;
			scrollingOffset -= height;
		}
		while (scrollingOffset < -height / 2 && item < count - 1) {
			item++;
			scrollingOffset += height;
		}
		// This has effect only at the first or last item; elsewhere the loops have already left
		// the offset within half a slot.
		scrollingOffset = Math.max(-height / 2, Math.min(height / 2, scrollingOffset));
		if (item != currentItem) {
			int old = currentItem;
			currentItem = item;
			// Listeners get one call per doScroll even when a fast move passes several items, for
			// example old 10 and new 13.
			notifyChangingListeners(old, item);
		}
	}

	private void fling(int velocity) {
		startScrolling();
		int height = getItemHeight();
		int count = viewAdapter.getItemsCount();
		// The fling stops at the first or last item.
		int minY = -(count - 1 - currentItem) * height - scrollingOffset;
		int maxY = currentItem * height - scrollingOffset;
		justifying = false;
		lastScrollY = 0;
		// Math.min and Math.max with 0 keep the start position 0 inside the range when the offset
		// already lies past an end.
		scroller.fling(0, 0, 0, velocity, 0, 0, Math.min(minY, 0), Math.max(maxY, 0));
		removeCallbacks(scrollStep);
		// Any queued step is removed first so only one chain runs; postOnAnimation runs the step
		// on the next display frame.
		postOnAnimation(scrollStep);
	}

	/**
	 * Scrolls the nearest item into the middle, then reports the end of scrolling.
	 */
	private void justify() {
		justifying = true;
		// Already centred, so there is no animation and the end is reported at once.
		if (scrollingOffset == 0) {
			finishScrolling();
			return;
		}
		lastScrollY = 0;
		// Scrolls by minus the offset, so an offset of 15 moves up 15 px over SETTLE_DURATION ms
		// and brings the current item, the nearest one, to the middle.
		scroller.startScroll(0, 0, 0, -scrollingOffset, SETTLE_DURATION);
		removeCallbacks(scrollStep);
		postOnAnimation(scrollStep);
	}

	private final Runnable scrollStep = new Runnable() {
		public void run() {
			if (scroller.computeScrollOffset()) {
				int y = scroller.getCurrY();
				doScroll(y - lastScrollY);
				lastScrollY = y;
				// A fling is ended as soon as it reaches its final y, so the check below starts
				// the settle on this same frame.
				if (!justifying && y == scroller.getFinalY()) {
					scroller.forceFinished(true);
				}
				invalidate();
			}
			// The chain runs fling, then settle, then finish: a finished fling starts justify, and
			// a finished settle calls finishScrolling.
			if (!scroller.isFinished()) {
				postOnAnimation(this);
			} else if (justifying) {
				finishScrolling();
			} else {
				justify();
			}
		}
	};

	private void startScrolling() {
		if (!scrollingPerformed) {
			scrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		justifying = false;
		invalidate();
		// A scroll end is reported only after a reported start, so a tap with no move sends
		// neither call.
		if (scrollingPerformed) {
			scrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}
}
