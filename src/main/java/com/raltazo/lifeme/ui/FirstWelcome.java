/*
 * Runs the first-launch guide: five inflated pages in a ViewPager, with a row of dots that marks
 * the current page, and buttons for guest use, login and register on the last page. Each button
 * click first stores the app's version name in the shared preferences file. Guest and register
 * then clear the saved login and open YouKeNewEditActivity or LoginActivity. Login either opens
 * LoginActivity or, when an address is saved, logs in straight from this screen through
 * Network.login. Every onResume also rewrites the launcher-icon PNG in the cache folder and clears
 * old .apk and _iweight files from the download folder.
 */
package com.raltazo.lifeme.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.dao.UserDao;
import com.raltazo.lifeme.db.DatabaseManager;
import com.raltazo.lifeme.entity.StringConstant;
import com.raltazo.lifeme.utils.Network;
import com.raltazo.lifeme.utils.UtilsSundry;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 第一次引导页面
 */
public class FirstWelcome extends Activity implements View.OnClickListener {
	ViewGroup firstwelcome_baseview;
	private ImageView imageView;// 小圆点图片
	/**
	 * One dot per page, in page order, so index i is the dot for page i.
	 */
	private ImageView[] imageViews;// 小圆点图片集合组
	private ViewPager firstwelcome_viewPager;// 展示图片的ViewPager
	/**
	 * Filled once in onCreate and reused; the adapter adds and removes these same View objects
	 * rather than inflating new ones.
	 */
	private ArrayList<View> pageViews;
	private ViewGroup viewPoints;
	public static String TAG="FirstWelcome";
	private UserDao userDao;// 用户信息数据库表
	/**
	 * These two layouts and the two buttons below stay null until the adapter builds the fifth
	 * page.
	 */
	private LinearLayout ll_welcome_btns,ll_welcome_attempt;//包含按钮布局，游客试用布局
	private Button btn_welcome_login,btn_welcome_register;//登录，注册按钮
	private SharedPreferences sp;//保存用户信息，登录信息等
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = getLayoutInflater();
		sp = getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
		pageViews = new ArrayList<View>();
		pageViews.add(inflater.inflate(R.layout.firstwelcome_view1, null));
		pageViews.add(inflater.inflate(R.layout.firstwelcome_view2, null));
		pageViews.add(inflater.inflate(R.layout.firstwelcome_view3, null));
		pageViews.add(inflater.inflate(R.layout.firstwelcome_view4, null));
		pageViews.add(inflater.inflate(R.layout.firstwelcome_view5, null));
		// Sized from pageViews so the dot count always equals the page count.
		imageViews = new ImageView[pageViews.size()];
		firstwelcome_baseview = (ViewGroup) inflater.inflate(R.layout.firstwelcome_baseview, null);
		firstwelcome_viewPager = (ViewPager)firstwelcome_baseview.findViewById(R.id.firstwelcome_viewPager);
		viewPoints = (ViewGroup)firstwelcome_baseview.findViewById(R.id.viewPoints);
		
		userDao = new UserDao(this);
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(FirstWelcome.this);
			// Each dot is 20 by 20 pixels with 5 pixels of padding left and right; only the first
			// starts focused, matching the pager's initial page 0.
			imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
			imageView.setPadding(5, 0, 5, 0);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.firstwelcome_points_focused));
			} else {
				imageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.firstwelcome_points_unfocused));
			}
			viewPoints.addView(imageViews[i]);
		}
		// Set only after all dots have been added to viewPoints inside the base view.
		setContentView(firstwelcome_baseview);
		firstwelcome_viewPager.setAdapter(new NavigationPageAdapter());
		firstwelcome_viewPager.setOnPageChangeListener(new NavigationPageChangeListener());
		// Opens and at once closes the shared database; nothing is read or written between the two
		// calls.
		DatabaseManager.getInstance().openDatabase();
		DatabaseManager.getInstance().closeDatabase();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	protected void onResume() {

		super.onResume();
		// 重新生成分享图标
		sanChuFenxiangTubiaoWenJian();
		// 删除没用的升级文件
		sanChuShengjiWenJin();
	}

	/**
	 * 删除升级时的下载文件
	 */
	private void sanChuShengjiWenJin() {
		File rootfile = new File(StringConstant.SAVE_FILEPATH);
		if (rootfile.exists()) {
			File[] files = rootfile.listFiles();
			// Directories are skipped, so only files directly in the folder are checked.
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					
				}else{
					String name = files[i].getName();
					if (name!=null && name.endsWith(".apk")) {
						// For "12_a_b.apk", the split gives three parts and 12 is read as the
						// version. The file is deleted when 12 <= curVerCode; a non-numeric first
						// part leaves it in place.
						String[] infos = name.split("_");
						// A name that does not split into exactly three parts, such as
						// "update.apk" with one part, is deleted at once.
						if (infos.length==3) {
							try {
								int curVerInt = Integer.valueOf(infos[0]);
								if (curVerInt<=MyApplication.curVerCode) {
									files[i].delete();
								}
							} catch (NumberFormatException e) {
							}
						}else{
							files[i].delete();
						}
					}else if(name!=null && name.endsWith("_iweight")){ 
						//删除以_iweight为标志的文件
						files[i].delete();
					}
				}
			}
		}
	}
	/**
	 * 删除并重新生成分享图标用到的文件
	 */
	private void sanChuFenxiangTubiaoWenJian() {
		// Any existing copy is removed first, so the file is rebuilt from the ic_launcher drawable
		// on every resume.
		File ic_launcher = new File(StringConstant.LOCATION_STORAGE_CACHE+"ic_launcher.png");
		if (ic_launcher.exists()) {
			ic_launcher.delete();
		}
		Bitmap alarm_start = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		try {
			UtilsSundry.saveBitmapToFile(alarm_start, ic_launcher.getAbsolutePath());
		} catch (IOException e) {
		}
	}
	/**
	 * 引导页中，点击跳转游客体验，登录，注册按钮时调用
	 */
	@Override
	public void onClick(View v) {
		// Runs for every click before the branch, so the version name is saved even for a view
		// that falls through to return.
		closeGuide();
		
		if (v.equals(ll_welcome_attempt)) {//游客体验
			// Guest and register both wipe the saved address and user name, while login keeps them
			// because it reads the address back.
			clearSPLoginInfo();
			Intent intent=new Intent(this, YouKeNewEditActivity.class);
			intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
			intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_fangke);
			startActivity(intent);
			this.finish();
		}else if(v.equals(btn_welcome_login)){//登录
			//查询登录信息
			String emailaddress=sp.getString(StringConstant.SP_Login_ADDRESS, "");
			// getString defaults to "", so an empty address means no saved account and the user
			// goes to LoginActivity with mode 1.
			if ("".equals(emailaddress)||emailaddress==null) {
				/*
				 * 跳转到登录页面，并进行登录操作
				 */
				Intent intent=new Intent(this, LoginActivity.class);
				intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
				intent.putExtra("mode", 1);
				intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_denglu);
				startActivity(intent);
				this.finish();
			}else{
				// With a saved address this activity stays open and logs in directly: a
				// third-party account sends an empty password, and any other account sends the
				// password UserDao holds for that address.
				boolean isLoginByThird = sp.getBoolean("isLoginByThird", false);
				if (isLoginByThird) {//第三方登录
				/*
				 * 进行登录操作
				 */
					Network.login(this, emailaddress, "", R.string.is_auto_logging, 6);
				}else{
					String pwd = userDao.findPassword(emailaddress);
					Network.login(this, emailaddress, pwd, R.string.is_auto_logging, 4);
				}
			}
		}else if (v.equals(btn_welcome_register)) {//注册
			clearSPLoginInfo();
			Intent intent=new Intent(this, LoginActivity.class);
			intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
			intent.putExtra("mode", 2);
			intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_zhuce);
			startActivity(intent);
			this.finish();
		}else{
			return;
		}
	}
	/**
	 * 清除登录账号和名字的sp
	 */
	private void clearSPLoginInfo() {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(StringConstant.SP_Login_ADDRESS, "");
		editor.putString(StringConstant.SP_CurrentUserName, "");
		// commit writes synchronously, so the cleared values are stored before the next activity
		// starts.
		editor.commit();
	}
	/**
	 * 离开引导页时，保存版本名
	 */
	private void closeGuide() {
		SharedPreferences.Editor editor = sp.edit();
		String versionName;
		try {
			// If the package is not found, the exception is printed and no version name is saved.
			versionName = getApplicationContext().getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
			editor.putString(StringConstant.SP_CONFIG_VERSIONNAME, versionName);
			editor.commit();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	// 指引页面Adapter
	class NavigationPageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pageViews.size();
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so comparing identity is enough.
			return arg0 == arg1;
		}
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			// Position 4 is the fifth and last page, which holds the buttons; they are found
			// through the pager after that page is added, and listeners are attached each time it
			// is instantiated.
			if (position == 4) {
				ll_welcome_btns = (LinearLayout) container.findViewById(R.id.ll_welcome_btns);
				btn_welcome_login = (Button) container.findViewById(R.id.btn_welcome_login);
				btn_welcome_register = (Button) container.findViewById(R.id.btn_welcome_register);
				ll_welcome_attempt = (LinearLayout) container.findViewById(R.id.ll_welcome_attempt);
				ll_welcome_attempt.setOnClickListener(FirstWelcome.this);
				btn_welcome_login.setOnClickListener(FirstWelcome.this);
				btn_welcome_register.setOnClickListener(FirstWelcome.this);
			}
			return pageViews.get(position);
		}
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}
	}
	// 指引页面更改事件监听器
	class NavigationPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < imageViews.length; i++) {
				// Every dot is set to focused, and then each one except the selected one is reset
				// to unfocused; for example, position 2 leaves only imageViews[2] focused.
				imageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.firstwelcome_points_focused));
				if (position != i) {
					imageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.firstwelcome_points_unfocused));
				}
			}
		}
	}

}
