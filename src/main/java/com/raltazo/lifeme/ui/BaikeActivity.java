/*
 * Hosts three swipeable tabs (news, tips, weight reference) in a ViewPager, with header views that
 * switch pages and show which tab is selected. curFragmentIndex is the shared state: header
 * clicks, the page-change listener, the adapter's setPrimaryItem and the "index" intent extra all
 * write it, and shuaxinTextItemColor and the red-point logic read it. A red-point flag kept in
 * SharedPreferences is cleared whenever the news tab (index 0) is current and set by the push
 * broadcast otherwise, with RedPointControl.BaikeControl called after each change. The receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.raltazo.lifeme.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.fragment.CanZhaoFragment;
import com.raltazo.lifeme.fragment.ChangshiFragment;
import com.raltazo.lifeme.fragment.NewsFragment;
import com.raltazo.lifeme.utils.L;
import com.raltazo.lifeme.utils.RedPointControl;

import java.util.ArrayList;

/**
 * 新闻资讯，体重常识，体重参照三个模块
 */
@SuppressLint("NewApi") 
public class BaikeActivity extends FragmentActivity implements View.OnClickListener{
	
	private String TAG = "BaikeActivity";
	
	NewsFragment newsFragment ;
	ChangshiFragment changshiFragment ;
	CanZhaoFragment canZhaoFragment ;
	
	/**
	 * 新闻、贴士、体重参照三个标题
	 */
	RelativeLayout rl_baike_news ;
	TextView tv_baike_news,tv_baike_changshi,tv_baike_tizhongcanzhao;
	
	
	SharedPreferences sp;
	
	/**
	 * 接收推送消息的广播，修改红点的状态
	 */
	private BaikeBroadcastReceiver myBroadcastReceiver;
	
	
	  ArrayList<Fragment> frags = new ArrayList<Fragment>();
	  LinearLayout ll_actionbar_back ;
	  TextView actionbar_title ;
	  
	  View redpoint_baike_news ;
	  
	  ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		sp = getSharedPreferences(StringConstant.SPFILE_NAME, MODE_PRIVATE);
		// The layout is inflated into rootView first because initViewsID looks up every view
		// through rootView, so it must run before setContentView.
		rootView = LayoutInflater.from(BaikeActivity.this).inflate(R.layout.activity_baike, null);
		
		initViewsID();
		setContentView(rootView);
		registerBroadcast();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerBroadcast in onCreate; the receiver field is set there, so it must
		// have run for this call to have a receiver to remove.
		unregisterReceiver(myBroadcastReceiver);
	}
	
	/**
	 * 设置viewpager的数据源等
	 */
	private void setViewPagerConfigs(){
		newsFragment = new NewsFragment();
		changshiFragment = new ChangshiFragment();
		canZhaoFragment = new CanZhaoFragment();
		
		// The order of these adds fixes the page indexes: news 0, tips 1, reference 2, matching
		// the cases in onClick and shuaxinTextItemColor.
		frags.add(newsFragment);
		frags.add(changshiFragment);
		frags.add(canZhaoFragment);
		L.i(TAG, "frags大小="+frags.size());
		pager.setAdapter(new MyPageAdapter(getSupportFragmentManager())); 
		
		
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				L.i("pushlog","onPageSelected");
				// Keeps the shared index in step when the user swipes rather than tapping a
				// header, so the highlight follows the page.
				curFragmentIndex = arg0;
				shuaxinTextItemColor();
			}});
	}
	
	
	/**
	 * 初始化控件资源
	 */
	private void initViewsID(){
		rootView.findViewById(R.id.il_baike_title).setBackgroundColor(getResources().getColor(R.color.theme_color));
		ll_actionbar_back = (LinearLayout) rootView.findViewById(R.id.il_baike_title).findViewById(R.id.ll_actionbar_back);
		ll_actionbar_back.setOnClickListener(this);
		actionbar_title = (TextView) rootView.findViewById(R.id.il_baike_title).findViewById(R.id.actionbar_title);
		actionbar_title.setText(getString(R.string.tizhongbaike));
		
		rl_baike_news = (RelativeLayout) rootView.findViewById(R.id.rl_baike_news);
		rl_baike_news.setOnClickListener(this);
		tv_baike_news = (TextView) rootView.findViewById(R.id.tv_baike_news);
		
		tv_baike_changshi = (TextView) rootView.findViewById(R.id.tv_baike_changshi);
		tv_baike_changshi.setOnClickListener(this);
		
		tv_baike_tizhongcanzhao = (TextView) rootView.findViewById(R.id.tv_baike_tizhongcanzhao);
		tv_baike_tizhongcanzhao.setOnClickListener(this);
		
		pager = (ViewPager) rootView.findViewById(R.id.pager_baike);
		
		redpoint_baike_news = rootView.findViewById(R.id.redpoint_baike_news);
		RedPointControl.BaikeControl(BaikeActivity.this ,redpoint_baike_news );
		
		// The adapter is attached before the "index" extra is read; the page switch itself happens
		// later in onResume via setCurrentItem.
		setViewPagerConfigs();
		
		// A missing extra falls back to 0, opening the news tab.
		curFragmentIndex =  this.getIntent().getIntExtra("index", 0);
	}
	
	
	/**
	 * 注册广播
	 */
	private void registerBroadcast(){
		myBroadcastReceiver = new BaikeBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(StringConstant.pullMessage_broad);
		registerReceiver(myBroadcastReceiver, intentFilter);
	}
	
	
	/**
	 * 通知百科红点提示的状态
	 * @param isOpenRedPoint 是否打开红点的提示
	 */
	private void changeRedPoint(boolean isOpenRedPoint , String type){
		SharedPreferences.Editor editor = sp.edit();
		// The type argument is not written; only the boolean is stored, under one fixed key, and
		// commit() writes it synchronously before the caller redraws the red point.
		editor.putBoolean("RedPoint_sp_info_newPullMessage", isOpenRedPoint);
		editor.commit();
	}
	
	
	/**
	 * 页面进入后需要显示出当前对应的tab页
	 */
	private int curFragmentIndex = 0;
	
	@Override
	protected void onResume() {
		super.onResume();
		
		//刷新红点的显示
		
		pager.setCurrentItem(curFragmentIndex); 
		// Landing on the news tab counts as having seen the news, so the flag is cleared before
		// the red point is redrawn.
		if(curFragmentIndex == 0){
			changeRedPoint(false,null);
		}

		RedPointControl.BaikeControl(BaikeActivity.this ,redpoint_baike_news );
		shuaxinTextItemColor();
		
	}
	
	private void shuaxinTextItemColor(){
		// All three headers are first reset to the unselected colour and background, and the
		// switch then highlights one; an index outside 0 to 2 leaves all three unselected.
		tv_baike_news.setTextColor(getResources().getColor(R.color.theme_color_30));
		tv_baike_news.setBackground(getResources().getDrawable(R.drawable.bg_white_themecolor));
		
		tv_baike_changshi.setTextColor(getResources().getColor(R.color.theme_color_30));
		tv_baike_changshi.setBackground(getResources().getDrawable(R.drawable.bg_white_themecolor));
		
		tv_baike_tizhongcanzhao.setTextColor(getResources().getColor(R.color.theme_color_30));
		tv_baike_tizhongcanzhao.setBackground(getResources().getDrawable(R.drawable.bg_white_themecolor));
		
		switch (curFragmentIndex) {
		case 0:
			tv_baike_news.setTextColor(getResources().getColor(R.color.white));
			tv_baike_news.setBackground(getResources().getDrawable(R.drawable.bg_white_themecolor1));
			break;
		case 1:
			tv_baike_changshi.setTextColor(getResources().getColor(R.color.white));
			tv_baike_changshi.setBackground(getResources().getDrawable(R.drawable.bg_white_themecolor1));
			break;
		case 2:
			tv_baike_tizhongcanzhao.setTextColor(getResources().getColor(R.color.white));
			tv_baike_tizhongcanzhao.setBackground(getResources().getDrawable(R.drawable.bg_white_themecolor1));
			break;
		default:
			break;
		}
	}
	
	
	View rootView;
	@Override
	public void onClick(View v) {
		if (v.equals(ll_actionbar_back)) {
			finish();
		}else if(v.equals(rl_baike_news)){
			// The news tab reacts to clicks on its RelativeLayout container, while the other two
			// tabs react to their TextViews directly.
			curFragmentIndex = 0;
			pager.setCurrentItem(curFragmentIndex); 
			shuaxinTextItemColor();
		}
		else if(v.equals(tv_baike_changshi)){
			curFragmentIndex = 1;
			pager.setCurrentItem(curFragmentIndex); 
			shuaxinTextItemColor();
		}
		else if(v.equals(tv_baike_tizhongcanzhao)){
			curFragmentIndex = 2;
			pager.setCurrentItem(curFragmentIndex); 
			shuaxinTextItemColor();
		}
	}
	
	
	private class MyPageAdapter extends FragmentStatePagerAdapter {
		public MyPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int pos) {
			// Returns the instances created in setViewPagerConfigs instead of building new ones,
			// so each position always maps to the same fragment object.
			return frags.get(pos);
		}

		@Override
		public int getCount() {
			return frags.size();
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			System.out.println("position Destory" + position);
			super.destroyItem(container, position, object);
		}

		
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed and rebuild it whenever
			// the adapter reports a data change.
			return POSITION_NONE;
		}

		/**
		 * 记录当前显示的页，并刷新红点
		 */
		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			L.i("pushlog","setPrimaryItem");
			// The pager calls this each time it settles on a page, so the shared index also
			// follows programmatic page changes, and the red-point check runs on every such call.
			curFragmentIndex = position;
			L.i("pushlog",TAG+"。setPrimaryItem="+curFragmentIndex);
			if(curFragmentIndex == 0){
				changeRedPoint(false,null);
			}
			RedPointControl.BaikeControl(BaikeActivity.this ,redpoint_baike_news );
			super.setPrimaryItem(container, position, object);
		}
	}

	
	/**
	 * 收到了广播后，修改红点的显示
	 */
	private class BaikeBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction();
			if(StringConstant.pullMessage_broad.equals(action)){
				
				L.i("pushlog",TAG+".收到了广播curFragmentIndex="+curFragmentIndex);
				// Example: a push that arrives while the reference tab (index 2) is showing sets
				// the flag to true so the dot appears; the same push on the news tab clears it,
				// since the news is already on screen.
				if(curFragmentIndex == 0){
					changeRedPoint( false,null);
				}else{
					changeRedPoint( true,null);
				}
				
				RedPointControl.BaikeControl(BaikeActivity.this ,redpoint_baike_news );
			}
			
		}
		
	}


}
