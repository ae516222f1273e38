/*
 * A ListView that fires a MainListViewTiaoZhuan callback when the user keeps dragging upward while
 * the list is already scrolled to its very end. onScroll keeps isBottom current, and onTouchEvent
 * records whether the current touch went down or moved upward while at the bottom.
 * onScrollStateChanged invokes the callback when a touch scroll starts with both flags set. The
 * view registers itself as its own scroll listener, so a later call to setOnScrollListener from
 * outside would replace it.
 */
package com.raltazo.lifeme.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.raltazo.lifeme.utils.L;

public class MyMainListView extends ListView implements AbsListView.OnScrollListener {
public static String TAG =MyMainListView.class.getSimpleName();
	
	private Context context;
	public int totalItemCount = 0 ;
	public int  lastVisibleItem  = 0;
	public boolean isBottom = false;
	public boolean isDownAlreadyBottom = false;
	
	/**
	 * The y of the first ACTION_DOWN in a gesture; 0 means unset, and ACTION_UP resets it to 0.
	 */
	private float Y=0;
	
	
	public MyMainListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * This chains through the three-argument constructor, which already calls init, so init runs
	 * twice; the second call only re-assigns the same values.
	 */
	public MyMainListView(Context context) {
		this(context, null);
		init(context);
	}

	public MyMainListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
		init(context);
	}

	
	private void init(Context context){
		this.context = context;
		
		this.setOnScrollListener(this);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
//        SCROLL_STATE_IDLE：停止滑动状态
//        SCROLL_STATE_TOUCH_SCROLL：手指触摸滑动状态
//        SCROLL_STATE_FLING：手指在滑动过程中离开时的状态
		L.i(TAG, "onScrollStateChanged.scrollState="+scrollState);
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			if(isBottom && isDownAlreadyBottom){
				L.i(TAG, "可以跳转了");
				if( mainListViewTiaoZhuan != null){
				mainListViewTiaoZhuan.mainListViewTiaoZhuan() ;
				}
			}
			break ;
		default:
			break;
		}
	}
	
	MainListViewTiaoZhuan mainListViewTiaoZhuan ;
	public void setMainListViewTiaoZhuan(MainListViewTiaoZhuan mainListViewTiaoZhuan){		
		this.mainListViewTiaoZhuan = mainListViewTiaoZhuan ;
	}
	
	public interface MainListViewTiaoZhuan{
		void mainListViewTiaoZhuan();
	}
	
	/**
	 * isBottom 仅在最后一项的底部与列表底部对齐时为 true。
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, firstVisibleItem 5, visibleItemCount 5 and totalItemCount 10 give
		// lastVisibleItem 10, meaning the last row is at least partly on screen. The pixel check
		// below then requires that row's bottom edge to sit flush with the list's inner bottom.
		lastVisibleItem = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;
		isBottom = false ; 
		if (lastVisibleItem == totalItemCount) {// 说明滑到了最后。
			View lastItemView = view.getChildAt(view.getChildCount() - 1);
			if (lastItemView != null
					&& lastItemView.getBottom() == view.getHeight() - view.getPaddingBottom()) {
				isBottom = true ; 
			}		
		}		
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Cleared on every event, so the flag holds only what the current event sets; ACTION_UP
		// and any other action leave it false.
		isDownAlreadyBottom = false ;
	    switch (ev.getAction()) {
	    case MotionEvent.ACTION_DOWN:
	        float cur_Y0 = ev.getY();
	        if (Y == 0) {
	            Y = cur_Y0;
	        }
	        if(isBottom){
        	isDownAlreadyBottom = true ;//记住按下值
	        }
	        break;
	    case MotionEvent.ACTION_MOVE:
	    	if(isBottom){ 
	    		float cur_Y = ev.getY();
	    		// A delta of 0 or less counts as an upward drag at the bottom and keeps the flag
	    		// set.
	    		if((cur_Y- Y)>0){//向下滑动
	    			isDownAlreadyBottom = false ;
	    		}else {
	    			isDownAlreadyBottom = true ;
				}
	    	}
	        break;
	    case MotionEvent.ACTION_UP:
	        Y = 0;
	        break;
	    }
	    return super.onTouchEvent(ev);

	}
	

}
