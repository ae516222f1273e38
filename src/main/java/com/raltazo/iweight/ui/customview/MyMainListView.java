/*
 * Detects a further upward drag once the list is already scrolled to its very end and reports it
 * through MainListViewTiaoZhuan. onScroll sets isBottom when the last item is on screen with its
 * bottom edge at the list's bottom. onTouchEvent sets isDownAlreadyBottom when a touch starts at
 * the bottom or moves upward there. When the scroll state then becomes touch scrolling with both
 * flags set, the callback fires if one is registered.
 */
package com.raltazo.iweight.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.raltazo.iweight.utils.L;

/**
 * 自定义listview，滑到底部后继续上拉时触发跳转回调
 */
public class MyMainListView extends ListView implements AbsListView.OnScrollListener {
	//变量声明
	public static String TAG = "MyMainListView";
	private Context context;
	public int totalItemCount=0;
	public int lastVisibleItem=0;
	public boolean isBottom=false;
	public boolean isDownAlreadyBottom = false;
	private float Y = 0;
	public MyMainListView(Context context, AttributeSet attrs,
						  int defStyle) {

		super(context, attrs, defStyle);
		init(context);
	}
	public MyMainListView(Context context) {
		this(context, null);
		init(context);
	}
	public MyMainListView(Context context, AttributeSet attrs) {

		this(context, attrs, android.R.attr.listViewStyle);
		init(context);
	}
	private void init(Context context) {
		this.context=context;
		//设置滑动事件
		this.setOnScrollListener(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		L.i(TAG,"onScrollStateChanged.scrollState="+scrollState);
		switch (scrollState){
			case 0://闲置状态
				break;
			case 1://滚动状态
				if(isBottom&&isDownAlreadyBottom){
					L.i(TAG,"可以跳转了");
					if(mainListViewTiaoZhuan!=null){
						mainListViewTiaoZhuan.mainListViewTiaoZhuan();
					}
				}
				break;
			case 2://飞滚动状态
				break;
		}
	}

	MainListViewTiaoZhuan mainListViewTiaoZhuan;

	public interface  MainListViewTiaoZhuan{
		void mainListViewTiaoZhuan();
	}

	public void setMainListViewTiaoZhuan(MainListViewTiaoZhuan mainListViewTiaoZhuan) {
		this.mainListViewTiaoZhuan = mainListViewTiaoZhuan;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// With first item 7 and 5 visible, lastVisibleItem is 12, which equals a total of 12 only
		// when the final item is showing; the child check then requires that item to be fully
		// revealed.
		lastVisibleItem = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;
		isBottom=false;
		if (this.lastVisibleItem == totalItemCount) {

			View LastItemView = view.getChildAt(view.getChildCount() - 1);
			if (LastItemView!=null && LastItemView.getBottom() == view.getHeight()) {
				isBottom = true;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Reset on every event, so the flag reflects only the current one; Y keeps the first down
		// position until ACTION_UP clears it, and a move with Yc at or below 0, such as 500 to
		// 450, counts as pulling past the end.
		isDownAlreadyBottom = false;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				float y = event.getY();
				if (Y == 0) {
					Y = y;
				}
				if (isBottom) {
					isDownAlreadyBottom = true;
				}
				break;
			case MotionEvent.ACTION_UP:
				Y = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				if (this.isBottom) {
					float Yc = event.getY() - Y;
					if (Yc > 0) {
						isDownAlreadyBottom = false;
					}else{
						isDownAlreadyBottom = true;
					}
				}

				break;
		}
		return super.onTouchEvent(event);
	}

}
