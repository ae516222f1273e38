// Stand-in for the SlidingMenu library's com.jeremyfeinstein.slidingmenu.lib.SlidingMenu (no registry serves it);
// written from this app's calls, not the library. A RelativeLayout that holds the activity's content and a left and
// a right menu laid over it, at most one shown at a time; a tap on the content beside an open menu closes it.
// The behind offset limits each menu's width to this layout's width minus the offset. Mode, touch mode, shadow and
// fade settings are only kept: no sliding animation, shadow or fade is drawn.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class SlidingMenu extends RelativeLayout {

	public static final int LEFT_RIGHT = 2;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_CONTENT = 1;

	private final FrameLayout menu;
	private final FrameLayout secondaryMenu;
	private int behindOffset;
	private int mode = LEFT_RIGHT;
	private int touchModeAbove = TOUCHMODE_FULLSCREEN;
	private Drawable shadowDrawable;
	private Drawable secondaryShadowDrawable;
	private int shadowWidth;
	private boolean fadeEnabled;
	private float fadeDegree;

	public SlidingMenu(Context context) {
		super(context);
		menu = addMenuFrame(ALIGN_PARENT_LEFT);
		secondaryMenu = addMenuFrame(ALIGN_PARENT_RIGHT);
	}

	private FrameLayout addMenuFrame(int alignRule) {
		FrameLayout frame = new FrameLayout(getContext());
		frame.setVisibility(GONE);
		// Touches on an open menu stay in it and do not reach the content below.
		frame.setClickable(true);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(alignRule);
		addView(frame, params);
		return frame;
	}

	public void setMenu(int layoutRes) {
		menu.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, menu, true);
	}

	public void setSecondaryMenu(int layoutRes) {
		secondaryMenu.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, secondaryMenu, true);
	}

	/** Moves the activity's content views under this layout, which takes their place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle is ignored and only the content views move; in the library only
		// SLIDING_CONTENT does this, while SLIDING_WINDOW moves the decor view's child instead.
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		int index = 0;
		while (contentParent.getChildCount() > 0) {
			View content = contentParent.getChildAt(0);
			contentParent.removeViewAt(0);
			addView(content, index++, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		contentParent.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Closes the open menu, or opens the left menu when none is open. */
	public void toggle() {
		if (menu.getVisibility() == VISIBLE || secondaryMenu.getVisibility() == VISIBLE) {
			showContent();
		} else {
			menu.setVisibility(VISIBLE);
		}
	}

	public void showSecondaryMenu() {
		menu.setVisibility(GONE);
		secondaryMenu.setVisibility(VISIBLE);
	}

	public void showContent() {
		menu.setVisibility(GONE);
		secondaryMenu.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		View openMenu = menu.getVisibility() == VISIBLE ? menu
				: secondaryMenu.getVisibility() == VISIBLE ? secondaryMenu : null;
		if (openMenu != null && event.getActionMasked() == MotionEvent.ACTION_DOWN
				&& (event.getX() < openMenu.getLeft() || event.getX() >= openMenu.getRight())) {
			showContent();
			return true;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int menuWidth = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - behindOffset);
		menu.getLayoutParams().width = menuWidth;
		secondaryMenu.getLayoutParams().width = menuWidth;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setBehindOffset(int offset) {
		behindOffset = offset;
		requestLayout();
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchMode) {
		// Stored only: no drag opens a menu here, whereas in the library TOUCHMODE_FULLSCREEN lets
		// a drag anywhere on the content open one.
		touchModeAbove = touchMode;
	}

	public void setShadowDrawable(Drawable drawable) {
		shadowDrawable = drawable;
	}

	public void setSecondaryShadowDrawable(Drawable drawable) {
		secondaryShadowDrawable = drawable;
	}

	public void setShadowWidthRes(int dimenRes) {
		shadowWidth = getResources().getDimensionPixelSize(dimenRes);
	}

	public void setFadeEnabled(boolean enabled) {
		fadeEnabled = enabled;
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}
}
