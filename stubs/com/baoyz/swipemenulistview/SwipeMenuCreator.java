// Stand-in for the SwipeMenuListView library's com.baoyz.swipemenulistview.SwipeMenuCreator (no registry serves it);
// written from this app's calls, not the library. SwipeMenuListView calls create each time it opens a row's menu.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
