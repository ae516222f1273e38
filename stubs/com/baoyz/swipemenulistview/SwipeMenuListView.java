// Stand-in for the SwipeMenuListView library's com.baoyz.swipemenulistview.SwipeMenuListView (no registry serves it);
// written from this app's calls, not the library. A ListView that wraps each row of its adapter so that a row can
// show a menu over its right side: a right-to-left swipe on a row (or smoothOpenMenu(adapter position)) builds the
// row's SwipeMenu through the SwipeMenuCreator and shows its items (background, width, icon); a left-to-right swipe
// closes it, as does any change of the adapter's data. A tap on an item calls
// OnMenuItemClickListener.onMenuItemClick(adapter position, menu, item index); the menu then closes unless it
// returns true. Only one row's menu is open at a time; there is no slide animation.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private final int touchSlop;
	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private int openPosition = INVALID_POSITION;
	private SwipeMenu openMenu;
	private float downX;
	private float downY;
	private int downPosition = INVALID_POSITION;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		this.onMenuItemClickListener = onMenuItemClickListener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		openPosition = INVALID_POSITION;
		openMenu = null;
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	/** Opens the menu of the row at this adapter position, closing any other. */
	public void smoothOpenMenu(int position) {
		// create runs on every opening, on a fresh SwipeMenu, whereas the library builds a row's
		// menu once, when it makes that row's view.
		SwipeMenu menu = new SwipeMenu();
		if (menuCreator != null) {
			menuCreator.create(menu);
		}
		openMenu = menu;
		openPosition = position;
		refreshMenus();
	}

	private void closeMenu() {
		openPosition = INVALID_POSITION;
		openMenu = null;
		refreshMenus();
	}

	private void refreshMenus() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof MenuRow) {
				((MenuRow) getChildAt(i)).showMenu();
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// A touch down elsewhere leaves an open menu open here; the library closes the open menu
		// on such a touch.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
			// pointToPosition counts header views, so with one header a touch on it gives 0 - 1 =
			// -1, and a touch off any row gives INVALID_POSITION (-1) minus the header count; both
			// fail the check below and start no swipe.
			downPosition = pointToPosition((int) downX, (int) downY) - getHeaderViewsCount();
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			float dx = event.getX() - downX;
			// The swipe is judged only at release, from the total travel, which must exceed both
			// the touch slop and the vertical travel; unlike the library, the row does not move
			// with the finger.
			if (downPosition >= 0 && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
				if (dx < 0) {
					smoothOpenMenu(downPosition);
				} else {
					closeMenu();
				}
				// The list gets a cancel instead of the up, so the swipe is not also a row click.
				MotionEvent cancel = MotionEvent.obtain(event);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
		}
		return super.dispatchTouchEvent(event);
	}

	/** Wraps each row view of the app's adapter in a MenuRow. */
	private class MenuAdapter extends BaseAdapter {

		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					openPosition = INVALID_POSITION;
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					openPosition = INVALID_POSITION;
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow(getContext());
			row.bind(position, adapter.getView(position, row.content, row));
			return row;
		}
	}

	/** One row: the app's row view with the menu's item views laid over its right side. */
	private class MenuRow extends FrameLayout {

		private final LinearLayout menuView;
		private View content;
		private int position;

		MenuRow(Context context) {
			super(context);
			menuView = new LinearLayout(context);
			addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
		}

		void bind(int position, View content) {
			this.position = position;
			if (content != this.content) {
				if (this.content != null) {
					removeView(this.content);
				}
				this.content = content;
				addView(content, 0);
			}
			showMenu();
		}

		void showMenu() {
			menuView.removeAllViews();
			final SwipeMenu menu = openMenu;
			if (menu == null || position != openPosition) {
				return;
			}
			for (int i = 0; i < menu.items.size(); i++) {
				SwipeMenuItem item = menu.items.get(i);
				ImageView itemView = new ImageView(getContext());
				itemView.setBackground(item.background);
				if (item.icon != 0) {
					itemView.setImageResource(item.icon);
				}
				itemView.setScaleType(ImageView.ScaleType.CENTER);
				final int rowPosition = position;
				final int index = i;
				itemView.setOnClickListener(view -> {
					if (onMenuItemClickListener == null
							|| !onMenuItemClickListener.onMenuItemClick(rowPosition, menu, index)) {
						closeMenu();
					}
				});
				int width = item.width > 0 ? item.width : LinearLayout.LayoutParams.WRAP_CONTENT;
				menuView.addView(itemView, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
			}
		}
	}
}
