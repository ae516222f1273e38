// Stand-in for the SwipeMenuListView library's com.baoyz.swipemenulistview.SwipeMenu (no registry serves it);
// written from this app's calls, not the library. The items a SwipeMenuCreator adds for one row, in order.
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

	final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	SwipeMenu() {
	}

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}
}
