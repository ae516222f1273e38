/*
 * Shows a five-page swipeable welcome guide with a row of dot indicators, and on the last page
 * offers guest, login and register entry points. onCreate inflates the pages and dots, then hands
 * the page list to NavigationPageAdapter and the dots to NavigationPageChangeListener, so both
 * depend on pageViews and imageViews keeping the same size and order. Each time the activity
 * resumes, it deletes stale update packages and rewrites a cached copy of the launcher icon. A
 * click on the last page first stores the installed version name in preferences, then starts
 * another activity or an automatic login through Network.login.
 */
package com.raltazo.iweight.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserDao;
import com.raltazo.iweight.db.DatabaseManager;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.utils.Network;
import com.raltazo.iweight.utils.UtilsSundry;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 首次开启app的欢迎页
 */
public class FirstWelcome extends Activity implements OnClickListener {
	/**
	 * Sent as the IT_ACTSkip_FaQiZhe extra so the started activity can tell it was opened from
	 * here.
	 */
	public static String TAG = "FirstWelcome";
	private SharedPreferences sp;
	private UserDao userDao;

	private ViewGroup firstwelcome_baseview;//底图
	private ViewPager firstwelcome_viewPager;
	/**
	 * The adapter's page count and the number of indicator dots both come from this list's size.
	 */
	private ArrayList<View> pageViews;

	private ViewGroup viewPoints;
	private ImageView imageView;
	/**
	 * One dot per page, indexed by page position.
	 */
	private ImageView[] imageViews;

	//第5页
	private LinearLayout ll_welcome_btns;
	/**
	 * Stays null until the adapter instantiates page index 4; onClick matches the clicked view
	 * against these fields.
	 */
	private Button btn_welcome_login;
	private Button btn_welcome_register;
	private LinearLayout ll_welcome_attempt;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = getLayoutInflater();
		sp = this.getSharedPreferences(StringConstant.SPFILE_NAME, MODE_PRIVATE);

		//页数据
		pageViews = new ArrayList<View>();
		pageViews.add(inflater.inflate(R.layout.firstwelcome_view1, null));
		pageViews.add(inflater.inflate(R.layout.firstwelcome_view2, null));
		pageViews.add(inflater.inflate(R.layout.firstwelcome_view3, null));
		pageViews.add(inflater.inflate(R.layout.firstwelcome_view4, null));
		pageViews.add(inflater.inflate(R.layout.firstwelcome_view5, null));
		//页标签
		imageViews = new ImageView[pageViews.size()];

		//底图
		firstwelcome_baseview = (ViewGroup) inflater.inflate(R.layout.firstwelcome_baseview, null);
		firstwelcome_viewPager = (ViewPager) firstwelcome_baseview
				.findViewById(R.id.firstwelcome_viewPager);
		viewPoints = (ViewGroup) firstwelcome_baseview.findViewById(R.id.viewPoints);
		userDao = new UserDao(this);

		// The pager opens on page 0, so only the first dot starts in the focused state.
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(this);
			// Width and height are raw pixels (20 x 20), not density-independent units.
			imageView.setLayoutParams(new LayoutParams(20, 20));
			imageView.setPadding(5, 0, 5, 0);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setImageDrawable(getResources().getDrawable(
						R.drawable.firstwelcome_points_focused));
			} else {
				imageViews[i].setImageDrawable(getResources().getDrawable(
						R.drawable.firstwelcome_points_unfocused));
			}
			viewPoints.addView(imageViews[i]);
		}

		// The dots are added before the base view is shown, so they are visible from the first
		// frame.
		setContentView(firstwelcome_baseview);
		firstwelcome_viewPager.setAdapter(new NavigationPageAdapter());
		firstwelcome_viewPager.setOnPageChangeListener(new NavigationPageChangeListener());
		
		// Opens and immediately closes the shared database without running any query in between.
		DatabaseManager.getInstance().openDatabase();
		DatabaseManager.getInstance().closeDatabase();

	}

	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Both clean-up steps run on every resume, not only the first time the activity is created.
	 */
	protected void onResume() {
		super.onResume();
		//清除可能存在的分享图标文件并重新创建
		sanChuFenxiangTubiaoWenJian();
		// 进来欢迎页也进行版本更新的删除
		sanChuShengjiWenJin();
	}

	//删除更新文件
	private void sanChuShengjiWenJin() {
		// Only plain files directly inside this directory are checked; subdirectories and their
		// contents are left alone.
		File updatefileDir = new File(StringConstant.SAVE_FILEPATH);
		if (updatefileDir.exists()) {
			File[] files = updatefileDir.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					if (!files[i].isDirectory()) {
						String fileName = files[i].getName();
						// An ".apk" whose name does not split into exactly three parts is deleted
						// outright. A file ending in "_iweight" is also deleted. Any other file is
						// kept.
						if (fileName != null && fileName.endsWith(".apk")) {
							String[] fileNameSplit = fileName.split("_");
							if (fileNameSplit.length == 3) {// 规定格式的更新包
								// The file name is split on "_" and must have exactly three parts,
								// the first being a version code. For example, "12_a_b.apk" gives
								// 12 and is deleted when 12 <= MyApplication.curVerCode. A
								// non-numeric first part leaves the file in place.
								try {
									Integer verCodeInFile = Integer.valueOf(fileNameSplit[0]);
									if (verCodeInFile <= MyApplication.curVerCode) {
										files[i].delete();// 删除
									}
								} catch (NumberFormatException e) {
								}
							} else {
								// 未规定格式的更新文件，删除 
								files[i].delete();
							}
						} else if (fileName != null && fileName.endsWith("_iweight")) {
							files[i].delete();
						}
					}
				}
			}
		}
	}

	//删除原有的并复制自定义图标文件用于分享 
	private void sanChuFenxiangTubiaoWenJian() {
		// The old file is removed first, then rewritten from the current launcher icon. If the
		// save throws an IOException, the error is swallowed and no icon file may be left.
		File bitmapFile = new File(StringConstant.LOCATION_STORAGE_CACHE + "ic_launcher.png");
		if (bitmapFile.exists())
			bitmapFile.delete();

		Bitmap b = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);
		try {
			UtilsSundry.saveBitmapToFile(b, bitmapFile.getAbsolutePath());
		} catch (IOException e) {
		}
	}

	/**
	 * 点击事件处理
	 * */
	public void onClick(View v) {
		// This runs before any branch, so the version name is recorded even when the clicked view
		// matches none of the three controls.
		closeGuide();
		// Views do not override equals, so this is an identity check against the field set in
		// instantiateItem.
		if (v.equals(ll_welcome_attempt)) {//游客
			// 游客只要清空信息即可
			clearSPLoginInfo();

			Intent intent = new Intent(FirstWelcome.this, YouKeNewEditActivity.class);
			intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
			intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_fangke);
			startActivity(intent);
			FirstWelcome.this.finish();

		} else if (v.equals(btn_welcome_login)) {//登陆
			// An empty stored address sends the user to the login screen with mode 1. A non-empty
			// one triggers an automatic login, and this activity is not finished on that path.
			String lastUserName = sp.getString(StringConstant.SP_Login_ADDRESS, "");
			if (lastUserName == null || "".equals(lastUserName)) {
				// 进入登陆界面
				Intent intent = new Intent(FirstWelcome.this, LoginActivity.class);
				intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
				intent.putExtra("mode", 1);
				intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_denglu);
				startActivity(intent);
				FirstWelcome.this.finish();
			} else {
				// 自动登陆
				if (sp.getBoolean("isLoginByThird", false)) {
					// 第三方登陆模式的
					Network.login(FirstWelcome.this, lastUserName, "", R.string.is_auto_logging, 6);
				} else {
					String pass = userDao.findPassword(lastUserName);
					Network.login(FirstWelcome.this, lastUserName, pass, R.string.is_auto_logging, 4);
				}
			}
		} else if (v.equals(btn_welcome_register)) {//注册
			// 清空上次登陆用户
			clearSPLoginInfo();

			// 进入注册流程
			Intent intent = new Intent(FirstWelcome.this, LoginActivity.class);
			intent.putExtra(StringConstant.IT_ACTSkip_FaQiZhe, TAG);
			intent.putExtra("mode", 2);
			intent.putExtra(StringConstant.IT_ACTSkip_Type, StringConstant.IT_Type_zhuce);
			startActivity(intent);
			FirstWelcome.this.finish();
		}
	}

	// 清空上次登陆用户
	private void clearSPLoginInfo() {
		// Blanking the address makes a later login click open LoginActivity instead of logging in
		// automatically.
		Editor et = sp.edit();
		et.putString(StringConstant.SP_Login_ADDRESS, "");
		et.putString(StringConstant.SP_CurrentUserName, "");
		et.commit();
	}

	/**
	 * 设置记录
	 */
	private void closeGuide() {
		// If the package lookup fails, nothing is committed and the stored version name keeps its
		// previous value.
		Editor et = sp.edit();
		try {
			String versionName = getApplicationContext().getPackageManager().getPackageInfo(
					getPackageName(),
					0).versionName;
			et.putString(StringConstant.SP_CONFIG_VERSIONNAME, versionName);
			et.commit();
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	//内部类，页切换监听器
	class NavigationPageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// 设置底部小点选中状态 
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[i].setImageDrawable(getResources().getDrawable(
						R.drawable.firstwelcome_points_focused));

				if (position != i) {
					imageViews[i].setImageDrawable(getResources().getDrawable(
							R.drawable.firstwelcome_points_unfocused));
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

	}

	//内部类，页适配器
	class NavigationPageAdapter extends PagerAdapter {
		public int getCount() {
			return pageViews.size();
		}

		//创建 
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(pageViews.get(arg1));
			// 如果是最后一种，则加点击事件
			if (arg1 == 4) {
				// Index 4 is the fifth and last page; the hard-coded 4 must change if pages are
				// added or removed. The lookups go through the pager, which finds these views
				// inside the page that was just added.
				ll_welcome_btns = (LinearLayout) arg0.findViewById(R.id.ll_welcome_btns);
				btn_welcome_login = (Button) arg0.findViewById(R.id.btn_welcome_login);
				btn_welcome_register = (Button) arg0.findViewById(R.id.btn_welcome_register);
				ll_welcome_attempt = (LinearLayout) arg0.findViewById(R.id.ll_welcome_attempt);
				// 监听三个不同事件
				ll_welcome_attempt.setOnClickListener(FirstWelcome.this);
				btn_welcome_login.setOnClickListener(FirstWelcome.this);
				btn_welcome_register.setOnClickListener(FirstWelcome.this);
			}
			// The page view itself is returned as the key, which is what the identity test in
			// isViewFromObject relies on.
			return pageViews.get(arg1);
		}

		//销毁 
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(pageViews.get(arg1));
		}

		//是否有效 
		public boolean isViewFromObject(View arg0, Object arg1) {
			// This is true only when the object is the very view that instantiateItem returned for
			// that page.
			return arg0 == arg1;
		}

	}

}
